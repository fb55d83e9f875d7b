/*
 * Feeds a list view from a list of SNSPlace, inflating location_item rows and filling in their
 * name and street text views. The list is held by reference, not copied.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.storage.SNSPlace;

import java.util.List;

/**
 * The places found near the user or by a search: one row each, its name over its street.
 */
public class LocationAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private List<SNSPlace> mPlaces;

	public LocationAdapter(Context context, List<SNSPlace> places) {
		mInflater = LayoutInflater.from(context);
		mPlaces = places;
	}

	/**
	 * Swaps the list without notifying observers. The view shows the new data only after
	 * notifyDataSetChanged.
	 */
	public void resetData(List<SNSPlace> places) {
		mPlaces = places;
	}

	@Override
	public int getCount() {
		// The list must not be null, because size and get go straight to it.
		return mPlaces.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Both texts are set every time, so nothing from its
		// last place remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.location_item, parent, false);
		}
		SNSPlace place = mPlaces.get(position);
		((TextView) convertView.findViewById(R.id.tv_place_name)).setText(place.getName());
		((TextView) convertView.findViewById(R.id.tv_place_desc)).setText(place.getStreet());
		return convertView;
	}
}
