/*
 * Adapts a list of InfoItem title/value pairs to rows that each hold two text views, for the
 * profile info tab.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
    List<TabContentFragment.InfoItem> mInfoItem = new ArrayList<TabContentFragment.InfoItem>();
    private int maxWidth = -1;

    private LayoutInflater mInflater;

    public UserInfoAdapter(Context context, List<TabContentFragment.InfoItem> infos) {
        // Keeps the caller's list instead of copying it, so changes the fragment makes to that
        // list show up on the next layout pass.
        mInfoItem = infos;

        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<TabContentFragment.InfoItem> infos) {
    	// Only swaps the list reference; the caller must call notifyDataSetChanged, as
    	// TabContentFragment does.
    	mInfoItem = infos;
    }
    
    @Override
    public int getCount() {
    	return mInfoItem.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    Context mContext;
    
    static class ViewHolder {
        TextView title;
        TextView description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused. The widest title
        // width seen so far is recorded in maxWidth.
        View view = mInflater.inflate(R.layout.info_item_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView)view.findViewById(R.id.tv_info_item_title);
        holder.description = (TextView)view.findViewById(R.id.tv_info_item_description);
        holder.title.setText((mInfoItem.get(position)).Title);
        holder.description.setText((mInfoItem.get(position)).Description);
        int w = holder.title.getWidth();
        if (w > maxWidth)
        	maxWidth = w;
        view.setTag(holder);
        return view;
    }
}
