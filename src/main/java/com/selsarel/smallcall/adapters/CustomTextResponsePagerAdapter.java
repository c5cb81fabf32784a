/*
 * Builds one ViewPager page per custom text response, each a TextView showing the response in the
 * italic font loaded once in the constructor. instantiateItem creates and adds the page and
 * returns the view itself, which is why isViewFromObject compares by identity and destroyItem
 * removes that same object. Long presses on each page go to the context passed in.
 */
package com.selsarel.smallcall.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selsarel.smallcall.R;
import com.selsarel.smallcall.model.CustomTextResponse;
import com.selsarel.smallcall.utils.Log;

/**
 * Pages the custom text responses as long-clickable text views.
 *
 */
public class CustomTextResponsePagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private Typeface gothamBookItalic;
	private View.OnLongClickListener listener;

	public CustomTextResponsePagerAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must implement View.OnLongClickListener, or this cast throws
		// ClassCastException.
		listener = (View.OnLongClickListener) context;
		
		gothamBookItalic= Typeface.createFromAsset(context.getAssets(), "fonts/gothambookitalic.ttf");
	}

	@Override
	public int getCount() {		
		return CustomTextResponse.getCustomTextResponseCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		String textResponse = CustomTextResponse.getCustomTextResponse(position);
		Log.i(textResponse);
		
		TextView itemView = (TextView) inflater.inflate(R.layout.swipe_text_response, null);
		itemView.setText(textResponse);
		itemView.setOnLongClickListener(listener);
		// The tag carries the page's position so the long-click listener can tell which response
		// was pressed.
		itemView.setTag(position);
		itemView.setTypeface(gothamBookItalic);
		
		((ViewPager) collection).addView(itemView, 0);
		
		return itemView;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((TextView) view);
	}

}
