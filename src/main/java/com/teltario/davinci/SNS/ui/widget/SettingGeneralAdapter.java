package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two fixed rows: update frequency at position 0, photo quality at 1. mSettingItem order must
 * match the switch in getView.
 */
public class SettingGeneralAdapter extends BaseAdapter {
	
	// The mInflater used to inflate the View
	private LayoutInflater mInflater;
	public List<String> mSettingItem = new ArrayList<String>();
	
	Context mContext;
	String mUpdateFrequency = "NONE";
	String mPhotoQuality = "NONE";
	int freq = 0;
	int qual = 0;

	// Contructor which initializes the Context sent to the Adapter to this
	// class's Context.
	public SettingGeneralAdapter(Context context) {
		// We need a LayoutInflater to manipulate/create the View
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mSettingItem.add(context.getResources().getString(R.string.general_settings_update_frequency));
		mSettingItem.add(context.getResources().getString(R.string.general_settings_photo_quaity));
	}
	
	// Sets the string of each name and value of each title
	private void setString(){
		freq = AppUtils.getIntegerSharedPreference(mContext, "com.teltario.davinci.SNS.pref.UPDATE_FREQ") ;
        qual = AppUtils.getIntegerSharedPreference(mContext,  "com.teltario.davinci.SNS.pref.PHOTO_QUAL");
        
        // update interval in milliseconds
        switch( freq )
        {
        case 1800000:
            mUpdateFrequency = mContext.getResources().getString(R.string.every_30_minutes);
            break;
        case 3600000:
        	
        	mUpdateFrequency = mContext.getResources().getString(R.string.every_1_hour);
        	break;
        case 7200000:
        	mUpdateFrequency = mContext.getResources().getString(R.string.every_2_hours);
        	break;
        case 14400000:
        	mUpdateFrequency = mContext.getResources().getString(R.string.every_4_hours);
        	break;
        case 28800000:
        	mUpdateFrequency = mContext.getResources().getString(R.string.every_8_hours);
        	break;
        case 43200000:
        	mUpdateFrequency = mContext.getResources().getString(R.string.every_12_hours);
        	break;
        case 86400000:
        	mUpdateFrequency = mContext.getResources().getString(R.string.once_a_day);
        	break;
        }
        
        switch( qual )
        {
        case 80:
        	mPhotoQuality = mContext.getResources().getString(R.string.qual_low);
        	break;
        case 90:
        	mPhotoQuality = mContext.getResources().getString(R.string.qual_medium);
        	break;
        case 100:
        	mPhotoQuality = mContext.getResources().getString(R.string.qual_high);
        	break;
        }
	}

	// The number of Views to render
	@Override
	public int getCount() {
		return mSettingItem.size();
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

	// Return a View that displays the data at the specified position in the
	// data set
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the view is not recycled, we need to inflate it
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.setting_general_item, null);
		}
		// Runs for every row, so preference changes appear after notifyDataSetChanged.
		setString();
		TextView settings_item = (TextView) convertView.findViewById(R.id.tv_general_settings_item);
		TextView selected_value = (TextView) convertView.findViewById(R.id.tv_general_setting_selected_value);
		
		settings_item.setText(mSettingItem.get(position).toString());
		
		switch(position){
			case 0:
				// On "NONE" the value view keeps whatever text it last had, from the layout or a
				// previous bind.
				if(!mUpdateFrequency.equals("NONE"))
					selected_value.setText(mUpdateFrequency);
				break;
			
			case 1:
				if(!mPhotoQuality.equals("NONE"))
					selected_value.setText(mPhotoQuality);
				break;
		}
		
		return convertView;
	}
}
