/*
 * Reads and writes the app's settings and saved state in the default SharedPreferences, with a
 * static getter and setter per key. Every setter writes synchronously with commit and returns
 * whether the write succeeded. Getters supply a default when a key is absent: feature switches
 * default to on and opacity to 100. Saved modes and volumes default to -100, and text-message
 * fields to null. Custom text responses are stored as a count plus one string per index, and debug
 * dumps of received bundles are stored as single strings.
 */
package com.selsarel.smallcall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Set;

public class Prefs
{
	/**
	 * Preference keys; changing any of these strings leaves values already saved under the old key
	 * unread.
	 */
	private static final String ENABLE_SMALL_CALL = "enablesmallcall";
	private static final String OPACITY = "opacity";
	private static final String ENABLE_INCOMING_CALLS = "enableincomingcalls";
	private static final String DECLINE_ACTION = "declineaction";
	private static final String DEBUG_CALL_INFORMATION = "debugcallinfo";
	private static final String DEBUG_BTF_INFORMATION = "bringtofrontinfo";
	private static final String DEBUG_TEXT_INFORMATION = "debugtextinfo";
	private static final String CALL_BAR_POSITION = "callbarposition";
	private static final String CUSTOM_TEXT_RESPONSE = "customtextresponse";
	private static final String CUSTOM_TEXT_RESPONSE_SIZE = "customtextresponsesize";
	private static final String DEFAULT_CUSTOM_TEXT_RESPONSE = "defaultcustomtextresponse";
	private static final String ENABLE_TEXT = "enabletext";
	private static final String LAST_TEXT_MESSAGE = "lasttextmessage";
	private static final String LAST_TEXT_MESSAGE_SENDER = "lasttextmessagesender";
	private static final String LAST_TEXT_MESSAGE_NUMBER = "lasttextmessagenumber";
	private static final String PHONE_IS_RINGING = "phoneisringing";
	private static final String RINGER_MODE = "ringermode";
	private static final String VIBRATE_MODE = "vibratemode";
	private static final String VIBRATE_IN_SILENT = "vibrateinsilent";
	private static final String RING_STREAM_VOLUME = "ringstreamvolume";
	
	/**
	 * Values stored under the decline-action key; getDeclineAction falls back to DECLINE_SILENCE.
	 */
	public static final int DECLINE_SILENCE = 0;
	public static final int DECLINE_VOICEMAIL = 1;
	public static final int DECLINE_HANGUP = 2;
	
	/**
	 * These three debug getters return an empty string, not null, when nothing has been saved.
	 */
	public static String getBTFInformation(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(DEBUG_BTF_INFORMATION, "");
	}
	
	public static String getCallInformation(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(DEBUG_CALL_INFORMATION, "");
	}
	
	public static String getTextInformation(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(DEBUG_TEXT_INFORMATION, "");
	}
	
	/**
	 * Stores the string as given, whereas the other debug setters build theirs from a Bundle.
	 */
	public static void setBTFInformation(Context context, String btfInfo)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(DEBUG_BTF_INFORMATION, btfInfo);
		editor.commit();
	}
	
	public static void saveCallInformation(Context context, Bundle data)
	{
		// Dumps every extra of the bundle with no leading info line.
		saveBundle(context, data, DEBUG_CALL_INFORMATION, null);
	}
	
	public static void saveTextInformation(Context context, Bundle data, int numPDUs, String from, String msg)
	{
		// Example: 2 PDUs with message Hi give "PDU Count: 2, Originating address: " then the
		// sender, then ", Message: Hi", which saveBundle places first.
		String info = "PDU Count: " + numPDUs + ", Originating address: " + from + ", Message: " + msg;
		saveBundle(context, data, DEBUG_TEXT_INFORMATION, info);
	}
	
	/**
	 * Writes one key:value line per bundle entry, after an optional "Extra info: " line, replacing
	 * any earlier dump under preferenceKey. data must be non-null, and entry order follows the
	 * bundle's key set.
	 */
	private static void saveBundle(Context context, Bundle data, String preferenceKey, String info)
	{
		Set<String> keys = data.keySet();
		StringBuilder sb = new StringBuilder();
		
		if(info != null)
		{
			sb.append("Extra info: ");
			sb.append(info);
		}
		for(String key : keys)
		{
			// A newline is added only between entries, so with info null and extras a=1 and b=2
			// the result is "a:1\nb:2"; with info present, the first entry also starts a new line.
			if(sb.length() != 0)
			{
				sb.append("\n");
			}
			sb.append(key);
			sb.append(":");
			// StringBuilder appends a null value as the text "null".
			sb.append(data.get(key));
		}
		
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(preferenceKey, sb.toString());
		editor.commit();
	}
	
	public static boolean isSmallCallEnabled(Context context)
	{
		// Master switch, enabled when never set; the two feature checks below also require it.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_SMALL_CALL, true);
	}
	
	public static int getOpacity(Context context)
	{
		// Percent that PopoverManager turns into overlay alpha; defaults to fully opaque at 100.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(OPACITY, 100);
	}
	
	public static boolean isEnabledForIncomingCalls(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// True only when both the master switch and the incoming-call switch are on; each defaults
		// to true.
		return prefs.getBoolean(ENABLE_SMALL_CALL, true) && prefs.getBoolean(ENABLE_INCOMING_CALLS, true);
	}
	
	public static int getDeclineAction(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(DECLINE_ACTION, DECLINE_SILENCE);
	}
	
	public static int getCallBarPosition(Context context)
	{
		// Raw stored index; getCallBarPositionGravity maps it to a Gravity value.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CALL_BAR_POSITION, 2);
	}
	
	public static int getCallBarPositionGravity(Context context)
	{
		// Maps 0 to TOP, 1 to CENTER, and 2 or any other stored number to BOTTOM, so a stored 7
		// yields BOTTOM. It reads the key directly, with the same default of 2 as
		// getCallBarPosition.
		int callBarPosition = PreferenceManager.getDefaultSharedPreferences(context).getInt(CALL_BAR_POSITION, 2);
		int gravity;
		
		switch(callBarPosition)
		{
			case 0:
			{
				gravity = Gravity.TOP;
				break;
			}
			case 1:
			{
				gravity = Gravity.CENTER;
				break;
			}
			case 2:
			default:
			{
				gravity = Gravity.BOTTOM;
				break;
			}
		}
		
		return gravity;
	}
	
	public static ArrayList<String> getCustomTextResponseArray(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Returns null rather than an empty list when the stored count is zero or absent, so
		// callers must check for null. Otherwise it reads customtextresponse_0 up to
		// customtextresponse_(size-1), and a missing index yields a null element.
		int size = prefs.getInt(CUSTOM_TEXT_RESPONSE_SIZE, 0);
		ArrayList<String> customTextResponses;
		
		if(size == 0)
		{
			customTextResponses = null;
		}
		else
		{
			customTextResponses = new ArrayList<String>();
			
			for(int i = 0; i < size; i++)
			{
				customTextResponses.add(prefs.getString(CUSTOM_TEXT_RESPONSE + "_" + i, null));
			}
		}
		
		return customTextResponses;
	}
	
	public static int getDefaultCustomTextResponseIndex(Context context)
	{
		// TextResponseService passes this index straight to its pager's setCurrentItem; the
		// default is the first response.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(DEFAULT_CUSTOM_TEXT_RESPONSE, 0);
	} 
	
	public static boolean isEnabledForText(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same two-switch rule as isEnabledForIncomingCalls, using the text switch.
		return prefs.getBoolean(ENABLE_SMALL_CALL, true) && prefs.getBoolean(ENABLE_TEXT, true);
	}
	
	public static int getCustomTextResponseCount(Context context)
	{
		// Reads the same count key that bounds getCustomTextResponseArray, so a count of 0 matches
		// a null array. TextResponseService uses it to show or hide its arrows.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CUSTOM_TEXT_RESPONSE_SIZE, 0);
	}
	
	public static String getLastTextMessage(Context context)
	{
		// These three return null when nothing was saved or after clearLastTextMessage.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_TEXT_MESSAGE, null);
	}
	
	public static String getLastTextMessageSender(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_TEXT_MESSAGE_SENDER, null);
	}
	
	public static String getLastTextMessageNumber(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_TEXT_MESSAGE_NUMBER, null);
	}
	
	public static boolean isPhoneRingingBeingHandled(Context context)
	{
		// Defaults to false, so a flag never written reads as not being handled.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PHONE_IS_RINGING, false);
	}
	
	public static int getRingerMode(Context context)
	{
		// These four return -100 when the key is absent, so -100 means no value was stored unless
		// -100 itself was saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(RINGER_MODE, -100);
	}
	
	public static int getVibrateMode(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(VIBRATE_MODE, -100);
	}
	
	public static int getVibrateInSilent(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(VIBRATE_IN_SILENT, -100);
	}
	
	public static int getRingStreamVolume(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(RING_STREAM_VOLUME, -100);
	}
	
	public static boolean setSmallCallEnabled(Context context, boolean enabled)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(ENABLE_SMALL_CALL, enabled);
		// Returns commit's result: true once written to storage, false if the write failed.
		return editor.commit();
	}
	
	public static boolean setOpacity(Context context, int opacity)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Stored unchanged; PopoverManager treats it as a percent when computing alpha.
		editor.putInt(OPACITY, opacity);
		return editor.commit();
	}
	
	public static boolean setEnabledForIncomingCalls(Context context, boolean enabled)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(ENABLE_INCOMING_CALLS, enabled);
		return editor.commit();
	}
	
	public static boolean setDeclineAction(Context context, int declineAction)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(DECLINE_ACTION, declineAction);
		return editor.commit();
	}
	
	public static boolean setCallBarPosition(Context context, int position)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Stores the raw index; values other than 0, 1 and 2 read back as BOTTOM gravity.
		editor.putInt(CALL_BAR_POSITION, position);
		return editor.commit();
	}
	
	public static boolean saveCustomTextResponseArray(ArrayList<String> customTextResponses, Context context)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		// The count and every string go in one commit. Saving fewer items than before leaves the
		// higher-index keys in place, but readers stop at the new count: saving 2 after 4 leaves
		// _2 and _3 unread.
		editor.putInt(CUSTOM_TEXT_RESPONSE_SIZE, customTextResponses.size());
		
		for(int i = 0; i < customTextResponses.size(); i++)
		{
			editor.putString(CUSTOM_TEXT_RESPONSE + "_" + i, customTextResponses.get(i));
		}
		
		return editor.commit();
	}
	
	public static boolean setDefaultCustomTextResponse(Context context, int responseIndex)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(DEFAULT_CUSTOM_TEXT_RESPONSE, responseIndex);
		return editor.commit();
	}
	
	public static boolean setEnabledForText(Context context, boolean enabled)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(ENABLE_TEXT, enabled);
		return editor.commit();
	}
	
	public static boolean clearLastTextMessage(Context context)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Putting null for a key removes it in SharedPreferences, so the getters fall back to
		// their null default.
		editor.putString(LAST_TEXT_MESSAGE, null);
		editor.putString(LAST_TEXT_MESSAGE_SENDER, null);
		editor.putString(LAST_TEXT_MESSAGE_NUMBER, null);
		return editor.commit();
	}
	
	public static boolean setLastTextMessage(Context context, String message, String sender, String number)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// All three fields are written in one commit, so a reader sees them updated together.
		editor.putString(LAST_TEXT_MESSAGE, message);
		editor.putString(LAST_TEXT_MESSAGE_SENDER, sender);
		editor.putString(LAST_TEXT_MESSAGE_NUMBER, number);
		return editor.commit();
	}
	
	public static boolean setPhoneRingingIsBeingHandled(Context context, boolean phoneIsRinging)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Read back by isPhoneRingingBeingHandled and stays as written until set again.
		editor.putBoolean(PHONE_IS_RINGING, phoneIsRinging);
		return editor.commit();
	}
	
	public static boolean setRingerMode(Context context, int ringerMode)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Stored as given; getRingerMode returns -100 if this was never called.
		editor.putInt(RINGER_MODE, ringerMode);
		return editor.commit();
	}
	
	public static boolean setVibrateMode(Context context, int vibrateMode)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(VIBRATE_MODE, vibrateMode);
		return editor.commit();
	}
	
	public static boolean setVibrateInSilent(Context context, int vibrateInSilent)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(VIBRATE_IN_SILENT, vibrateInSilent);
		return editor.commit();
	}
	
	public static boolean setRingStreamVolume(Context context, int ringStreamVolume)
	{
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(RING_STREAM_VOLUME, ringStreamVolume);
		return editor.commit();
	}
}
