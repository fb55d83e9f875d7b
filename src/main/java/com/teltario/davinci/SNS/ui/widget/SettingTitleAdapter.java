package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;

/**
 * Three fixed titles, in order account, general and about. The position is the index into mTitle.
 */
public class SettingTitleAdapter extends BaseAdapter{
	
	// The mInflater used to inflate the View
	private LayoutInflater mInflater;
	int mItemSelected = 0;
	String[] mTitle;
	
	// Contructor which initializes the Context sent to the Adapter to this
	// class's Context.
	public SettingTitleAdapter(Context context) {
		// We need a LayoutInflater to manipulate/create the View
		mInflater = LayoutInflater.from(context);
		mTitle = new String[3];
		mTitle[0] = context.getString(R.string.account_settings);
		mTitle[1] = context.getString(R.string.general_settings);
		mTitle[2] = context.getString(R.string.setting_about);
	}
	
	// The number of Views to render
	@Override
	public int getCount() {
		return mTitle.length;
	}

	// The data represented by the view position
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	// The view id used to identify the item
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Redraws so only the row at position has an opaque background. A position outside 0..2 leaves
	 * every row transparent.
	 */
	public void selectItem(int position){
		mItemSelected = position;
		notifyDataSetChanged();
	}
	// Return a View that displays the data at the specified position in the
	// data set
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the view is not recycled, we need to inflate it
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.setting_title_item, null);
		}
		
		TextView settings_title = (TextView) convertView.findViewById(R.id.tv_setting_title);
		settings_title.setText(mTitle[position]);
		// highlight the selected title by showing its background
		if(mItemSelected == position){
			// Highlighting works by background alpha, so setting_title_item needs a non-null
			// background.
			convertView.getBackground().setAlpha(255);
		}else if(mItemSelected != position){
			convertView.getBackground().setAlpha(0);
		}
		
		
		return convertView;
	}
}
