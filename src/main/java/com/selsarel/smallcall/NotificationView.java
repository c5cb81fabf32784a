/*
 * Shows a small centered banner saying whether a message was sent or failed, chosen by the
 * NOTIFICATION extra, and closes it after 2.5 s with RESULT_OK. While resumed, it counts as an
 * open screen through the application's increaseScreens and decreaseScreens pair. Once attached to
 * a window, it resizes that window to a 502 by 112 shape scaled to fit the display.
 */
package com.selsarel.smallcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarel.smallcall.utils.Log;

public class NotificationView extends Activity {
	
	public static final String NOTIFICATION = "notification";

	public static final int MESSAGE_SENT = 0;
	public static final int MESSAGE_FAILED = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_view);
		
		Log.i("created notification view");
		
		// A missing extra shows the sent message; an unknown value leaves the layout's own text
		// and icon.
		int notification = getIntent().getIntExtra(NOTIFICATION, MESSAGE_SENT);
		setUpNotification(notification);
		
		Handler closeHandler = new Handler();
		// Closes after 2500 ms; pressing back earlier closes it without setting a result.
		closeHandler.postDelayed(new Runnable() {
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		}, 2500);
	}
	
	@Override
	protected void onResume() {
		// Paired with decreaseScreens in onPause, so the application's count covers only the time
		// this banner is resumed.
		super.onResume();
		((SmallCallApplication)NotificationView.this.getApplication()).increaseScreens();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		((SmallCallApplication)NotificationView.this.getApplication()).decreaseScreens();
	}
	
	protected void setUpNotification(int notification) {
		switch (notification) {
		case MESSAGE_FAILED:
			((TextView)findViewById(R.id.message)).setText("Sending Failed!");
			((ImageView)findViewById(R.id.icon)).setImageResource(R.drawable.x);
			break;
			
		case MESSAGE_SENT:
			((TextView)findViewById(R.id.message)).setText("Message Sent!");
			((ImageView)findViewById(R.id.icon)).setImageResource(R.drawable.text);
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		int screenWidth;
        // Display.getSize is missing on older releases, which throw NoSuchMethodError; getWidth
        // supplies the same width there.
        try {
            Point size = new Point();

            display.getSize(size);

            screenWidth = size.x;

        } catch (NoSuchMethodError ignore) { // Older device
        	screenWidth = display.getWidth();
        }
		
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		// Displays wider than 502 px get the full 502 by 112 banner; narrower ones get a 15 px
		// margin on each side and keep the 502:112 ratio. For example, width 400 gives 370 by
		// (int)(370 * 112 / 502.0) = 82, and a width of exactly 502 takes the narrow case, giving
		// 472 by 105.
		lp.width = (screenWidth > 502) ? 502 : screenWidth - (15 * 2);
    	lp.height = (screenWidth > 502) ? 112 : (int) ((screenWidth - (15 * 2)) * 112/502.0);
		windowManager.updateViewLayout(view, lp);
	}
	
	@Override
	public void onBackPressed() {
        finish();
    }
	
}
