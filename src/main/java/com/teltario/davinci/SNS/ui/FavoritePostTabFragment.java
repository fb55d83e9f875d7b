/*
 * Shows one of two favorites tabs inside a FavoritePosts activity, chosen by matching the tab's
 * title text against the favorite-post and favorite-buddy strings. onCreateView points the
 * activity's list at that tab's adapter and inflates a container. It then swaps a PostsFragment
 * into that container, creating the fragment and registering it with the activity once. onStart
 * later shows or hides the empty-list message for the chosen tab.
 */
package com.teltario.davinci.SNS.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class FavoritePostTabFragment extends Fragment {
	FavoritePosts mContext;
	GridView mAlbums;
	String fav_post, fav_buddy;
	View fragView = null;
	PostsFragment fav_post_pf = null;
	PostsFragment fav_buddy_pf = null;

	private String mText;

	/**
	 * With the default title the tab shows content only if that text equals one of the two
	 * resource strings compared in onCreateView.
	 */
	public FavoritePostTabFragment() {
		mText = "Bulletin Board";
	}

	public FavoritePostTabFragment(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}


	@Override
	public void onStart() {
		super.onStart();
		mContext = (FavoritePosts) getActivity();
		TextView mTextView = ((TextView) mContext.findViewById(R.id.tv_no_buddy));
		if(mTextView != null){
			// fav_post and fav_buddy are filled in onCreateView, which runs before onStart, so
			// these comparisons see the resource strings.
			if (mText.equals(fav_post)) {
				String mStr = mContext.getResources().getString(R.string.no_favorite_posts);
				// The posts tab counts the adapter it installed, while the buddy tab queries the
				// database for favorite buddies of the logged-in services each time it starts.
				int size = mContext.mFavPostAdapter.getCount();

				if(size == 0){
					mTextView.setText(mStr);
					mTextView.setVisibility(View.VISIBLE);
				} else {
					mTextView.setVisibility(View.GONE);
				}
			} else if (mText.equals(fav_buddy)) {
				String mStr = mContext.getResources().getString(R.string.no_buddy);
				int[] mList = AppUtils.getCurrentLoginService(mContext);
				List<SNSUser> ListUser = DatabaseUtils.queryFavoriteBuddies(mContext, mList);
				int size = ListUser.size();
				
				if(size == 0){
					mTextView.setText(mStr);
					mTextView.setVisibility(View.VISIBLE);
				} else {
					mTextView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = (FavoritePosts) getActivity();

		fav_buddy = getResources().getString(R.string.favorite_buddy);
		fav_post = getResources().getString(R.string.menu_title_favorite_post);
		FrameLayout mFrameLayout;

		if (mText.equals(fav_post)) {
			mContext.setList(mContext.mFavPostAdapter);
			fragView = inflater.inflate(R.layout.mypost_fragment_layout, container, false);
			mFrameLayout = (FrameLayout) fragView.findViewById(R.id.titles);
			// Created once per fragment instance and reused, so later onCreateView calls put the
			// same PostsFragment back into the new container.
			if (fav_post_pf == null) {
				fav_post_pf = new PostsFragment();
				mContext.setPostsFragment(fav_post_pf);
			} 
			FragmentTransaction mFrag = getFragmentManager().beginTransaction();
			mFrag.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right);
			mFrag.replace(mFrameLayout.getId(), fav_post_pf);
			mFrag.commit();
		} else if (mText.equals(fav_buddy)) {
			mContext.setList(mContext.mBuddyPostAdapter);
			fragView = inflater.inflate(R.layout.mypost_fragment_layout, container, false);
			mFrameLayout = (FrameLayout) fragView.findViewById(R.id.titles);
			if (fav_buddy_pf == null) {
				fav_buddy_pf = new PostsFragment();
				mContext.setPostsFragment(fav_buddy_pf);
			}
			FragmentTransaction mFrag = getFragmentManager().beginTransaction();
			// Uses the reverse animation pair of the posts tab.
			mFrag.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_in_left);
			mFrag.replace(mFrameLayout.getId(), fav_buddy_pf);
			mFrag.commit();
		}
		// For a title matching neither string nothing is inflated and the previous view is
		// returned, which is null on first use.
		return fragView;
	}
}
