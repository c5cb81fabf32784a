/*
 * Thin static wrappers forwarding analytics session start and end to FlurryAgent, supplying the
 * app id on start.
 */
package com.selsarel.smallcall.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class Flurry
{
	private static String FLURRY_APP_ID = "YOUR_FLURRY_API_KEY";
	
	public static void onStartSession(Context context)
	{
		FlurryAgent.onStartSession(context, FLURRY_APP_ID);
	}
	
	public static void onEndSession(Context context)
	{
		FlurryAgent.onEndSession(context);
	}
}
