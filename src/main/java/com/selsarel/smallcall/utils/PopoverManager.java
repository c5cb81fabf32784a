/*
 * Sizes and places a view as a system alert overlay and adds it to the window manager. Width comes
 * from the display's shorter side and height from that width; gravity and alpha come from stored
 * preferences.
 */
package com.selsarel.smallcall.utils;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class PopoverManager
{
	private static final double BG_RATIO = 2.59927797833935;
	
	@SuppressLint("NewApi")
	public static void initializePopover(WindowManager windowManager, View view)
	{
		Display display = windowManager.getDefaultDisplay();
		int width = 0;
		try
		{
			Point size = new Point();
			display.getSize(size);
			// Taking the shorter side keeps the width the same in portrait and landscape: 720x1280
			// and 1280x720 both give 720.
			if(size.x > size.y)
			{
				width = size.y;
			}
			else
			{
				width = size.x;	
			}
		}
		catch(NoSuchMethodError e)
		{
			// Display.getSize is unavailable on older platforms
			if(display.getWidth() > display.getHeight())
			{
				width = display.getHeight();
			}
			else
			{
				width = display.getWidth();
			}
		}
		
		// Not focusable and not touch modal, so key input and touches outside the overlay still
		// reach the windows beneath.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,  LayoutParams.TYPE_SYSTEM_ALERT, 
				LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		
		params.gravity = Prefs.getCallBarPositionGravity(view.getContext());
		
		params.x = 10;
        params.y = 10;
        params.width = width;
        // The int cast truncates, e.g. width 500 gives height 192.
        params.height = (int) (width/BG_RATIO);

        // Maps the opacity percent to 0–255 with integer division: 100 gives 255, 50 gives 127.
        Utils.setAlphaRecursive((255 * Prefs.getOpacity(view.getContext())) / 100, view);
        
        windowManager.addView(view, params);
	}
}
