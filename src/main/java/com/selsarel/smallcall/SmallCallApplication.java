package com.selsarel.smallcall;

import android.app.Application;
import android.os.Handler;

import com.selsarel.smallcall.utils.Log;

/**
 * Keeps a count of visible screens. A handler is used to delay decreasing
 * the screensVisible count by a second.
 *
 */
public class SmallCallApplication extends Application {

	private Handler handler;
	private int screensVisible = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();		
		handler = new Handler();
	}
	
	public void increaseScreens(){
		screensVisible++;
		Log.i("visible+: " + screensVisible);
	}
	
	/**
	 * The decrease runs a second later, so moving from one screen to the next raises the count
	 * before lowering it and never briefly reaches zero.
	 */
	public void decreaseScreens(){
		
	    handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// Keeps the count from going below zero.
				if(screensVisible != 0)
					screensVisible--;
				
				Log.i("visible-: " + screensVisible);
			}
			
		}, 1000);
	}
	
	public int getScreenCount(){
		Log.i("visible: " + screensVisible);
		return screensVisible;
	}
}
