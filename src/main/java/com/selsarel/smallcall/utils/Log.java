/*
 * Static logging helpers that write under one fixed tag to android.util.Log and return its result.
 * Both error variants also report the message to FlurryAgent as an error event.
 */
package com.selsarel.smallcall.utils;

import com.flurry.android.FlurryAgent;

public class Log
{
	private static String TAG = "Small Call";
	
	public static int i(String msg)
	{
		return android.util.Log.i(TAG, msg);
	}

	public static int e(String msg)
	{
		FlurryAgent.onError("e", msg, "");
		return android.util.Log.e(TAG, msg);
	}

	public static int e(String msg, Throwable tr)
	{
		// A throwable with no message adds the text "null" to the reported string.
		FlurryAgent.onError("e", msg + " " + tr.getMessage(), "");
		return android.util.Log.e(TAG, msg, tr);
	}

	public static int w(String msg)
	{
		return android.util.Log.w(TAG, msg);
	}

	public static int w(String msg, Throwable tr)
	{
		return android.util.Log.w(TAG, msg, tr);
	}

	public static int v(String msg)
	{
		return android.util.Log.v(TAG, msg);
	}

	public static int v(String msg, Throwable tr)
	{
		return android.util.Log.v(TAG, msg, tr);
	}

	public static int d(String msg)
	{
		return android.util.Log.d(TAG, msg);
	}

}
