/*
 * Builds a scrolling page with two album grids, one for each of two services, and shows each grid
 * only when AppUtils reports that service as logged in (service numbers 0 and 4). Both grid
 * adapters come from the hosting MyPosts activity. Tapping an album with a non-empty id opens the
 * album viewer, passing the same service number that the login check used.
 */
package com.teltario.davinci.SNS.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.ui.widget.AlbumListAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class tempFragment extends Fragment {
	View v;
	MyPosts mContext;
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container,
	Bundle saveInstanceState){
		// The cast needs the host activity to be MyPosts; any other host throws
		// ClassCastException.
		mContext = (MyPosts) getActivity();
		// Inflated with attachToRoot false and returned, so the framework attaches it to
		// container.
		v = (ScrollView) inflater.inflate(R.layout.gallery_2, container, false);
		TextView fb_tv = (TextView) v.findViewById(R.id.tv_fb_album_title);
		TextView renren_tv = (TextView) v.findViewById(R.id.tv_renren_album_title);
		
		GridView mFAlbums = (GridView) v.findViewById(R.id.album_grid_fb);
		GridView mRAlbums = (GridView) v.findViewById(R.id.album_grid_renren);
		// Facebook albums
		if (AppUtils.isServiceLogin(mContext, 0)) {
			fb_tv.setVisibility(View.VISIBLE);
			mFAlbums.setAdapter(mContext.getFacebookAlbumAdapter());
			mFAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	                @Override
	                public void onItemClick(AdapterView<?> arg0, View arg1,
	                        int arg2, long arg3) {
	                	// The tag must be the AlbumListAdapter.ViewHolder set by the adapter; a
	                	// null or empty album id makes the tap do nothing.
	                	AlbumListAdapter.ViewHolder vh = (AlbumListAdapter.ViewHolder)arg1.getTag();
	                	String aid = vh.aid;
	            		if (aid!= null && !aid.isEmpty())
	            		{
		            		SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction(mContext);
		            		mSNSPostItemAction.FireAlbumViewerIntent(aid, 0);
	            		}
	                }
	                
	            });
		}			
		else
		{
			// When the service is not logged in, its title and grid are hidden, so the page shows
			// only the other service.
			fb_tv.setVisibility(View.GONE);
			mFAlbums.setVisibility(View.GONE);
		}
		
		// Renren albums
		if (AppUtils.isServiceLogin(mContext, 4)) {
			renren_tv.setVisibility(View.VISIBLE);
			mRAlbums.setVisibility(View.VISIBLE);
			mRAlbums.setAdapter(mContext.getRenrenAlbumAdapter());
			mRAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	                @Override
	                public void onItemClick(AdapterView<?> arg0, View arg1,
	                        int arg2, long arg3) {
	                	AlbumListAdapter.ViewHolder vh = (AlbumListAdapter.ViewHolder)arg1.getTag();
	                	String aid = vh.aid;
	            		if (aid!= null && !aid.isEmpty())
	            		{
		            		SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction(mContext);
		            		mSNSPostItemAction.FireAlbumViewerIntent(aid, 4);
	            		}
	                }
	                
	            });
		}
		else
		{
			renren_tv.setVisibility(View.GONE);
			mRAlbums.setVisibility(View.GONE);
		}
		
	    return v;
	}
	
	
	
}
