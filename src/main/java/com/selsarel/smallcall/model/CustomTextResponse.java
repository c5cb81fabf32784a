/*
 * Holds the custom text responses and the index of the default one in static fields shared by the
 * whole process, and writes each change through to Prefs. loadCustomTextResponses must run first,
 * since the other methods read the list without a null check. Adding refuses once ten responses
 * are stored, and removing refuses when fewer than two are left.
 */
package com.selsarel.smallcall.model;

import android.content.Context;

import com.selsarel.smallcall.R;
import com.selsarel.smallcall.utils.Prefs;

import java.util.ArrayList;

public class CustomTextResponse {

	private static ArrayList<String> customTextResponses = null;
	private static int defaultResponseIndex = 0;

	public static void loadCustomTextResponses(Context context) {
		// Loading happens only once per process; later calls keep the in-memory list.
		if (customTextResponses == null) {
			customTextResponses = Prefs.getCustomTextResponseArray(context);
			defaultResponseIndex = Prefs
					.getDefaultCustomTextResponseIndex(context);

			// With nothing stored, the list is seeded with one default response, saved, and made
			// the default at index 0.
			if (customTextResponses == null) {
				customTextResponses = new ArrayList<String>();
				customTextResponses.add(context.getResources().getString(
						R.string.default_custom_text_response));
				Prefs.saveCustomTextResponseArray(customTextResponses, context);
				Prefs.setDefaultCustomTextResponse(context, 0);
			}
		}
	}

	public static int getCustomTextResponseCount() {
		return customTextResponses.size();
	}

	public static String getCustomTextResponse(int i) {
		return customTextResponses.get(i);
	}

	public static String getDefaultCustomTextResponse() {
		// A default index at or past the end returns an empty string rather than throwing.
		if (customTextResponses.size() > defaultResponseIndex) {
			return customTextResponses.get(defaultResponseIndex);
		} else {
			return "";
		}
	}

	public static int getDefaultCustomTextResponseIndex() {
		return defaultResponseIndex;
	}

	public static boolean addCustomTextResponse(Context context, String textResponse) {
		boolean success = true;
		// More than 9 means 10 are already stored, the maximum.
		if (getCustomTextResponseCount() > 9) {
			success = false;
		} else {
			customTextResponses.add(textResponse);
			Prefs.saveCustomTextResponseArray(customTextResponses, context);
		}
		return success;
	}

	public static boolean removeCustomTextResponse(Context context,
			int position){
		boolean success = true;
		if(getCustomTextResponseCount() < 2){
			success = false;
		}else{
			customTextResponses.remove(position);
			Prefs.saveCustomTextResponseArray(customTextResponses, context);
			// If the default was the last item and is removed, the default moves to the new last
			// item. With 3 items and default 2, removing 2 leaves size 2, so the default becomes
			// 1. Removing a row before the default moves the index down with its response.
			if((position == defaultResponseIndex && customTextResponses.size() == defaultResponseIndex)
					|| position < defaultResponseIndex){
				Prefs.setDefaultCustomTextResponse(context, --defaultResponseIndex);
			}
		}
		return success;
	}
	
	public static boolean editCustomTextResponse(Context context,
			int position, String textResponse) {
		boolean success = true;

		if(position < 0 || position >= customTextResponses.size()){
			success = false;
		}
		else{
			// Removing then inserting at the same index replaces the entry in place, so the other
			// responses and the default index keep their positions.
			customTextResponses.remove(position);
			customTextResponses.add(position, textResponse);
			Prefs.saveCustomTextResponseArray(customTextResponses, context);
		}
		return success;
	}

	public static boolean setDefaultCustomTextResponseIndex(Context context,
			int position) {
		boolean success = true;
		
		// Accepts only 0 to size - 1; with 3 responses, 3 is rejected and nothing is saved.
		if(position < 0 || position > customTextResponses.size() - 1){
			success = false;
		}else{
			defaultResponseIndex = position;
			Prefs.setDefaultCustomTextResponse(context, position);
		}
		
		return success;
	}
	
}
