package com.selsarel.smallcall.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class Utils
{
	/**
	 * Enables or disables every view inside the group, however deep.
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled)
	{
		for(int i = 0; i < viewGroup.getChildCount(); i++)
		{
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if(view instanceof ViewGroup)
			{
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}
	}
	
	/**
	 * Applies an alpha from 0 to 255 to the view's background, image or text, and to every view
	 * inside it.
	 */
	@SuppressWarnings("deprecation")
	public static void setAlphaRecursive(int alpha, View view)
	{
		if(view.getBackground() != null)
		{
			view.getBackground().mutate().setAlpha(alpha);
		}
		
		if(view instanceof ImageView)
		{
			((ImageView) view).setAlpha(alpha);
		}
		else if(view instanceof TextView)
		{
			TextView textView = (TextView) view;
			textView.setTextColor(textView.getTextColors().withAlpha(alpha));
		}
		
		if(view instanceof ViewGroup)
		{
			ViewGroup viewGroup = (ViewGroup) view;
			for(int i = 0; i < viewGroup.getChildCount(); i++)
			{
				setAlphaRecursive(alpha, viewGroup.getChildAt(i));
			}
		}
	}
}
