/*
 * Feeds the custom text responses to a ListView, one row per response, reading
 * CustomTextResponse's static list on each call rather than keeping a copy. getView inflates a row
 * once, caches its two text views in a ViewHolder stored as the view's tag, and on reuse only
 * rebinds them. A row shows the default label only when its position equals the stored default
 * index.
 */
package com.selsarel.smallcall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsarel.smallcall.R;
import com.selsarel.smallcall.model.CustomTextResponse;
import com.selsarel.smallcall.utils.Log;

public class CustomTextResponseAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	public CustomTextResponseAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		Log.i("Count: " + CustomTextResponse.getCustomTextResponseCount());
		return CustomTextResponse.getCustomTextResponseCount();
	}

	@Override
	public Object getItem(int i) {
		return CustomTextResponse.getCustomTextResponse(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the hash of the response text, so it follows the text rather than the row.
		return CustomTextResponse.getCustomTextResponse(i).hashCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Log.i("get view position: " + position);
		
		String customTextResponse = CustomTextResponse.getCustomTextResponse(position);
		int defaultCustomTextResponseIndex = CustomTextResponse.getDefaultCustomTextResponseIndex();
		
		Log.i("default index: " + defaultCustomTextResponseIndex);
		
		ViewHolder holder;
		
		// A null view means no recycled row is available, so one is inflated and its holder built;
		// otherwise the holder saved in the tag is reused.
		if(view == null){
			view = inflater.inflate(R.layout.settings_text_response, null);
			holder = new ViewHolder();
			holder.defaultTextView = (TextView) view.findViewById(R.id.default_label);
			holder.responseTextView = (TextView) view.findViewById(R.id.text_response);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Show default text response label if this is the default response
		if(defaultCustomTextResponseIndex == position){
			holder.defaultTextView.setVisibility(View.VISIBLE);
		}else{
			holder.defaultTextView.setVisibility(View.GONE);
		}
		
		holder.responseTextView.setText(customTextResponse);
		
		return view;
	}
	
	class ViewHolder{
		TextView defaultTextView;
		TextView responseTextView;
	}

}
