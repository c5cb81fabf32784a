/*
 * Stand-in for HoloEverywhere's Switch, which no registry here serves: the platform's Switch under
 * the name that Small Call's layout uses.
 */
package com.WazaBe.HoloEverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
