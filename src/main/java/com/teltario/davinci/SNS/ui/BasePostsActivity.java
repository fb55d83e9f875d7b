/*
 * Supplies shared pull-to-refresh and load-more wiring for post list screens. On every start it
 * finds the GummyListView, from the attached PostsFragment if one is set or otherwise from
 * android.R.id.list, and points its refresh and load-more callbacks at the abstract
 * loadingNewPosts and loadingMorePosts. Subclasses drive the loading indicator through
 * setGummyProgressBar, which also records the state isLoadingNow reports.
 */
package com.teltario.davinci.SNS.ui;

import android.view.View;

import com.teltario.davinci.SNS.ui.widget.GummyListView;
import com.teltario.davinci.SNS.ui.widget.SNSPostAdapter;
import com.teltario.davinci.SNS.utils.LogUtils;

public abstract class BasePostsActivity extends BuddyBuzzActivity {
	private static final String TAG = BasePostsActivity.class.getSimpleName();
	
	protected GummyListView mGummyListView;
	protected SNSPostAdapter mSNSPostAdapter = null;
	protected PostsFragment mPostsFragment = null;
	protected boolean showProgress = false;
	public static boolean keep = false;
	
	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the listeners are rebound to whichever list is current, for
		// example after setPostsFragment.
		initGummyListView();
	}

	public void setList(SNSPostAdapter adapter) {
		mSNSPostAdapter = adapter;
		mSNSPostAdapter.notifyDataSetChanged();
	}
	
	public void setPostsFragment(PostsFragment fragment) {
		mPostsFragment = fragment;
	}
	
	@Override
	protected void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		if (mSNSPostAdapter != null) {
			mSNSPostAdapter.clear();
		}
		
		super.onDestroy();
	}	

	public boolean isLoadingNow() {
		return showProgress;
	}

	public void initGummyListView() {
		final GummyListView gummyListView = getGummyListView();
		initGummyListView(gummyListView);
	}
	
	public void initGummyListView(GummyListView gummyListView) {		
		mGummyListView = gummyListView;
		if (mGummyListView != null) {
			mGummyListView.setOnRefreshListener(new GummyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadingNewPosts();
				}
			});

			mGummyListView.setOnLoadMoreListener(new GummyListView.OnLoadMoreListener() {
				@Override
				public void onLoad() {
					loadingMorePosts();
				}
			});
		}
	}
	
	public abstract void loadingMorePosts();

	public abstract void loadingNewPosts();
	
	protected void setGummyProgressBar(int visibility) {
		if (mGummyListView != null) {
			// Only VISIBLE counts as loading; GONE clears the flag but, unlike INVISIBLE, leaves
			// the list's loading and load-more states untouched.
			showProgress = (visibility == View.VISIBLE);
			if (visibility == View.VISIBLE) {
				mGummyListView.change2LoadingState();
	        } else if (visibility == View.INVISIBLE) {
				mGummyListView.finishLoading();
				mGummyListView.finishLoadMore();
	        }
		}
	}

	public GummyListView getGummyListView() {
		GummyListView gummyListView;
		// A failed fragment lookup or cast falls back to the activity's own list id.
		try {
			if (mPostsFragment != null) {
				gummyListView = (GummyListView)mPostsFragment.getListView();
			} else {
				gummyListView = (GummyListView)findViewById(android.R.id.list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			gummyListView = (GummyListView)findViewById(android.R.id.list);
		}

		return gummyListView;
	}

    protected int getPostsCount() {
    	// Zero until both the adapter and the list view are set.
    	return ((mSNSPostAdapter == null || mGummyListView == null) ? 0 : mSNSPostAdapter.getCount());
    }
}
