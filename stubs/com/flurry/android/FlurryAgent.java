/*
 * Stand-in for the Flurry analytics agent, an outside service that can't be had here. Each call
 * only logs what it is given.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session: " + context.getClass().getName() + " " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session: " + context.getClass().getName());
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "error " + errorId + ": " + message + " " + errorClass);
	}
}
