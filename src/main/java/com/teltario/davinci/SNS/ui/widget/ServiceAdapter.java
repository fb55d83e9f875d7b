package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of services to log in to. Each row shows the service name and an on or off icon for its
 * login state.
 */
public class ServiceAdapter extends BaseAdapter {

	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Integer> services = new ArrayList<Integer>();
	private List<String> mTypes = new ArrayList<String>();
	
	public ServiceAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// mTypes and services are parallel lists, so the same index gives a row's name and service
		// code. On CN builds only codes 3 and 4 are listed, so position 0 is code 3; the position
		// is not the code.
		if(!AppUtils.isCnSKU()){
			mTypes.add(context.getResources().getString(R.string.sns_type_name_facebook));
			services.add(0);
			mTypes.add(context.getResources().getString(R.string.sns_type_name_twitter));
			services.add(1);
			mTypes.add(context.getResources().getString(R.string.sns_type_name_plurk));
			services.add(2);
			mTypes.add(context.getResources().getString(R.string.sns_type_name_weibo));
			services.add(3);
			mTypes.add(context.getResources().getString(R.string.sns_type_name_renren));
			services.add(4);
		}else{
			mTypes.add(context.getResources().getString(R.string.sns_type_name_weibo));
			services.add(3);
			mTypes.add(context.getResources().getString(R.string.sns_type_name_renren));
			services.add(4);
		}
	}
	
	/** Return the number of items in the service list. */
	@Override
	public int getCount() {
		return mTypes.size();
	}

	/** Return the item at position. */
	@Override
	public Object getItem(int position) {
		// Returns the position. The service code is in the row's ViewHolder.service.
		return position;
	}

	/** Return the item id at position. */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/** 
	 * using ViewHolder pattern to prevent redundant lookup  of elements in the View
	 */
	public static class ViewHolder { 
        ImageView SNSTypeIcon;
        TextView SNSTypeName;
        public int service;
    } 

	/** Return the view that will be used to display at position. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Try to recycle an existing view if it is not null. Otherwise,
		// create a new one.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_service_item, null);
		} 

		// Better performance by reducing the number of calls to findViewById()
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// If holder is null set up for the initial view layout.
		if (holder == null) {
			// Built once per inflated view and stored with setTag at the end of getView.
			holder = new ViewHolder();

			// Get the reference to the ImageView showing the service icon.
			holder.SNSTypeIcon = (ImageView) convertView.findViewById(R.id.iv_login_page_icon);

			// Get the reference to the TextView showing the service name.
			holder.SNSTypeName = (TextView) convertView.findViewById(R.id.tv_login_page_provider);

		}
		
		holder.SNSTypeName.setText(mTypes.get(position).toString());
		// Login state is read on every bind, so notifyDataSetChanged refreshes the icons. Codes
		// outside 0..4 leave the icon unchanged.
		switch(services.get(position)){
			case 0:
				if(AppUtils.isServiceLogin(mContext, 0))
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_fb_on);
				else
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_fb_off);
				break;
			case 1:
				if(AppUtils.isServiceLogin(mContext, 1))
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_twitter_on);
				else
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_twitter_off);
				break;
			case 2:
				if(AppUtils.isServiceLogin(mContext, 2))
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_plurk_on);
				else
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_plurk_off);
				break;
			case 3:
				if(AppUtils.isServiceLogin(mContext, 3))
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_weibo_on);
				else
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_weibo_off);
				break;
			case 4:
				if(AppUtils.isServiceLogin(mContext, 4))
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_renren_on);
				else
					holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_renren_off);
				break;
			default:
				break;
				
		}
		
		holder.SNSTypeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Lets click handlers read the service code from the row view.
		holder.service = services.get(position);
		convertView.setTag(holder);

		return convertView;
	}

}
