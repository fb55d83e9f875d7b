/*
 * Lists the check-in providers returned by AppUtils as rows of icon plus name. The constructor
 * maps each provider code once into a display name in mTypes. getView reads the same source array
 * by position to choose the icon, so row order follows the source array. Views are reused through
 * convertView, with a ViewHolder kept in the tag.
 */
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
 * Adapter listing the current check-in providers.
 * Provider types: 0 Facebook, 3 Weibo, 4 Renren.
 */
public class CheckinProviderAdapter extends BaseAdapter {

    /**
     * Holds display names in the order of source; unknown codes add no entry.
     */
    private List<String> mTypes = new ArrayList<String>();

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Provider codes, read again in getView to pick each row's icon.
     */
    int[] source;

    public CheckinProviderAdapter(Context c){
        mInflater = LayoutInflater.from(c);
        mContext = c;
        source = AppUtils.getCurrentCheckinProvider(mContext);

        for(int i=0; i<source.length; i++){
	        if(source[i] == 0)
	            mTypes.add(c.getResources().getString(R.string.sns_type_name_facebook));
	        else if(source[i] == 3)
	            mTypes.add(c.getResources().getString(R.string.sns_type_name_weibo));
	        else if(source[i] == 4)
	            mTypes.add(c.getResources().getString(R.string.sns_type_name_renren));
        }
    }
    
    public int getCount() {
        return mTypes.size();
    }

    /**
     * Both return the position; callers map it back through source to get a provider code.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
    	    convertView = mInflater.inflate(R.layout.select_service_item, null);
        }
        // A recycled view already carries its holder, so the id lookups happen once per inflated
        // view.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        if(holder == null){
            holder  = new ViewHolder();
            holder.SNSTypeIcon = (ImageView)convertView.findViewById(R.id.iv_login_page_icon);
            holder.SNSTypeName = (TextView)convertView.findViewById(R.id.tv_login_page_provider);
        }
        holder.SNSTypeName.setText(mTypes.get(position).toString());
        
        switch(source[position]) {
	        case 0:
	        	holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_fb_on);
	            break;
	        case 3:
	        	holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_weibo_on);
	            break;
	        case 4:
	        	holder.SNSTypeIcon.setImageResource(R.drawable.icon_log_in_renren_on);
	            break;
	        // Unknown codes leave the icon unchanged, which on a reused view is the previous row's
	        // icon.
	        default:
	            break;
        }
        holder.SNSTypeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        convertView.setTag(holder);
        return convertView;
    }

    static class ViewHolder {
        ImageView SNSTypeIcon ;
        TextView SNSTypeName ;
    }

}
