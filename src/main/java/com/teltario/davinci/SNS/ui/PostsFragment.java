/*
 * List fragment showing the host BasePostsActivity's shared post adapter. In landscape it runs in
 * dual pane, filling the activity's details container with a CommentsFragment that follows the
 * current post; otherwise a tap opens a comment viewer chosen by the post's source. Scrolling
 * drives most of the logic: a fling pauses image loading, and coming to rest picks a new current
 * post and schedules a detail refresh one second later through mShowDetailHandler. Touch scrolling
 * near the end can trigger loading more, at most once a second, and a downward fling briefly shows
 * a button that jumps back to the first post.
 */
package com.teltario.davinci.SNS.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.widget.GummyListView;
import com.teltario.davinci.SNS.ui.widget.SNSPostAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class PostsFragment extends ListFragment {
	private static final String TAG = PostsFragment.class.getSimpleName();

	private GestureDetector mGestureDetector;
	private final int MSG_SHOW_DETAIL = 1;
	/**
	 * Index of the current post, counted without header rows; it is shared by the selection, the
	 * triangle marker and the details pane.
	 */
	int mCurCheckPosition = 0;
	/**
	 * Time in milliseconds of the last load-more trigger, used to keep triggers at least one
	 * second apart.
	 */
	long mLastLoadingTime = 0;
	/**
	 * True when the last scroll gesture moved the finger down the screen; set by
	 * myGestureListener.
	 */
	boolean mScrollDown = false;
	boolean mDualPane;
	ImageButton top = null;
	CommentsFragment mCommentsFragment = null;

	SNSPostItemAction mSNSPostItemAction;
	GummyListView mListView = null;

	private ImageLoader mImageLoader;

	BasePostsActivity mContext;

	@Override
	public void onDestroy() {
		// Removes any pending delayed refresh so it cannot run after mContext is cleared below.
		mShowDetailHandler.removeMessages(MSG_SHOW_DETAIL);
		mContext = null;
		mGestureDetector = null;
		if (mImageLoader != null) {
			mImageLoader.clearCache();
			mImageLoader = null;
		}
		super.onDestroy();
	}

	/**
	 * Moves to post p only when p differs from the list's selected item or from the stored
	 * position; a negative p is stored but neither scrolls the list nor moves the marker.
	 */
	public void setPostIndex(int p) {
		int idx = -1;

		if (mListView != null) {
			idx = mListView.getSelectedItemPosition();
		}
		if (idx != p || mCurCheckPosition != p) {
			mCurCheckPosition = p;
			if (mListView != null && p >= 0) {
				mListView.setSelection(mCurCheckPosition);

				SNSPostAdapter adapter = (SNSPostAdapter) mListView
						.getListAdapter();
				if (adapter != null) {
					adapter.setTriVisibilityIndex(mCurCheckPosition);
				}
			}
		}
	}
	
	public void setPostPosition(int index) {
		mCurCheckPosition = index;
		if(mListView!=null){
			SNSPostAdapter adapter = (SNSPostAdapter) mListView.getListAdapter();
			if (adapter != null) {
				adapter.setTriVisibilityIndex(mCurCheckPosition);
			}
			
			// Unlike setPostIndex, this stores and scrolls whenever the list exists, placing the
			// row at the very top.
			mListView.setSelectionFromTop(index, 0);
		}
	}

	public int getPostIndex() {
		return mCurCheckPosition;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext was set in onAttach, which runs before this.
		mImageLoader = new ImageLoader(mContext);
		setListAdapter(((BasePostsActivity) mContext).mSNSPostAdapter);
		ListViewInit();

		// Dual pane means landscape; only then is single choice mode set and the details pane
		// filled for the current post.
		mDualPane = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (mDualPane) {
			getListView()
					.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			showDetails(mCurCheckPosition);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BasePostsActivity or this cast fails; the host then gets a reference
		// to this fragment.
		mContext = (BasePostsActivity) activity;
		mSNSPostItemAction = new SNSPostItemAction(mContext);
		mContext.setPostsFragment(this);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gummy_list, container, false);
	
		GummyListView LV =  (GummyListView) v.findViewById(android.R.id.list);
		LV.setAdapter( ((BasePostsActivity) mContext).mSNSPostAdapter   );
		
		top = (ImageButton) v.findViewById(R.id.ib_top);
		
		return v;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Click positions include header rows; for example, with one header, position 3 becomes
		// post index 2.
		mCurCheckPosition = position - mListView.getHeaderCount();
		if (v != null) {
			ImageView iv = (ImageView) v.findViewById(R.id.iv_triangle);
			if (iv != null) {
				GummyListView gummyView = (GummyListView) l;
				SNSPostAdapter adapter = (SNSPostAdapter) gummyView
						.getListAdapter();
				if (adapter != null) {
					adapter.setTriVisibilityIndex(mCurCheckPosition);
				}
			}
		}
		// On a dual-pane device that is not a phone, a tap cancels any pending scroll refresh and
		// updates the details pane at once; otherwise it opens the comment viewer.
		if (mDualPane && !AppUtils.isPhoneModel(mContext)) {
			mShowDetailHandler.removeMessages(MSG_SHOW_DETAIL);
			showDetails(mCurCheckPosition);
		} else {
			openCommentViewer(mCurCheckPosition, null);
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; it runs the refresh posted when
	 * scrolling stops.
	 */
	private Handler mShowDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_DETAIL:
				refreshDetailPageByScroll();
				break;
			}
		}
	};

	public void ListViewInit() {
		mListView = (GummyListView) getListView();
		mListView.setFocusable(true);
		mListView.setFastScrollEnabled(true);
		mListView.setSelection(mCurCheckPosition);
		mGestureDetector = new GestureDetector(mContext, new myGestureListener());
		// The touch listener only feeds the gesture detector and returns false, so the list still
		// handles scrolling and clicks itself.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (mGestureDetector != null)
					mGestureDetector.onTouchEvent(ev);
				return false;
			}
		});
		mListView.setOnScrollListener(mScrollListener);
	}

	class myGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceY is the previous y minus the current y, so a negative value means the
			// finger moved down.
			mScrollDown = (distanceY < 0);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// For example, a finger moving from y 100 to y 180 gives 80, which is over the
			// 50-pixel limit. The button is set up only when it is not already visible, and only
			// then is true returned.
			if (e2 != null && e1 != null && (e2.getY() - e1.getY()) > 50f) { // fling
																				// down
				if (top != null) {
					if (top.getVisibility() != View.VISIBLE) {
						top.setVisibility(View.VISIBLE);
						top.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								setPostPosition(0);
								showDetails(0);
								top.setVisibility(View.GONE);
							}});
						// hide the "top" button again after five seconds
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
									if (mContext != null)
										synchronized (mContext) {
											mContext.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													top.setVisibility(View.GONE);
												}
											});
										}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
						return true;
					}
				}
			}
			return false;
		}
	

	}

	
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Coming to rest re-enables image loading and redraws the rows after loading was
				// paused during a fling.
				mImageLoader.enableLoadImage();
				SNSPostAdapter adapter = (SNSPostAdapter) mListView
						.getListAdapter();
				adapter.notifyDataSetChanged();
				// Picks the row just below the topmost visible post. For example, first visible 5,
				// last visible 9 and one header give 4, then 5. At the top, -1 is clamped to 0 and
				// becomes 1 if a second row is visible.
				int firstPos = view.getFirstVisiblePosition()
						- mListView.getHeaderCount();
				int lastPos = view.getLastVisiblePosition()
						- mListView.getHeaderCount();
				int curPos = 0;
				firstPos = (firstPos < 0) ? 0 : firstPos;
				firstPos = (firstPos + 1 <= lastPos) ? firstPos + 1
						: firstPos;

				// Stops here when that post is already current, leaving the marker and the details
				// pane as they are.
				if (mCurCheckPosition == firstPos) {
					return;
				}

				// curPos stays 0, so the marker is shown on the topmost child view.
				View childView = view.getChildAt(curPos);
				if (childView != null) {
					mCurCheckPosition = firstPos;
					View tri = childView.findViewById(R.id.iv_triangle);
					if (tri != null) {
						tri.setVisibility(View.VISIBLE);
					}

					// A refresh is scheduled only for a nonzero index inside the adapter; for
					// example, index 5 needs at least 6 posts. It fires after 1000 ms unless new
					// touch scrolling removes it.
					boolean enableShowDetailPage = (mCurCheckPosition != 0 && (((BasePostsActivity) mContext).mSNSPostAdapter
							.getCount() >= (mCurCheckPosition + 1)));

					if (enableShowDetailPage) {
						mShowDetailHandler.sendEmptyMessageDelayed(
								MSG_SHOW_DETAIL, 1 * 1000);
					}
				}
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

				mShowDetailHandler.removeMessages(MSG_SHOW_DETAIL);

				GummyListView gummyView;
				int index = view.getLastVisiblePosition();

				SNSPostAdapter adapter = (SNSPostAdapter) mListView
						.getListAdapter();

				int count = 0;
				if (adapter != null) {
					count = adapter.getCount();
				}

				// Load-more needs four things: the last visible position must equal count plus 4,
				// and the last gesture must not have moved the finger down. There must also be
				// more than 1000 ms since the last trigger, no load in progress and a non-empty
				// post list.
				if ((index == (count + 4)) && mScrollDown == false) {
					long now = System.currentTimeMillis();
					boolean isPostEmpty = (mContext.getPostsCount() == 0) ? true
							: false;
					if ((now > (mLastLoadingTime + 1000))
							&& !mContext.isLoadingNow()&& isPostEmpty == false ) {
						gummyView = (GummyListView) view;
						gummyView.setTopOrBottom(false, true);
						mLastLoadingTime = System.currentTimeMillis();
					}
				}

			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				// Image loading stays paused until scrolling comes to rest.
				mImageLoader.disableLoadImage();
			}
		}
	};


	/**
	 * Acts only in dual pane with the details container present. The first call creates the
	 * CommentsFragment and swaps it in with a transaction; later calls ask it for a view for index
	 * and put that view into the container. An index outside 0 to count - 1 empties the container,
	 * and so does a null view while the adapter's THIS_PAGE is 0.
	 */
	public void showDetails(int index) {
		if (mContext != null) {
			ViewGroup v = (ViewGroup) mContext.findViewById(R.id.details);
			if (mDualPane && v != null) {
				if (mCommentsFragment == null) {
					mCommentsFragment = CommentsFragment.newInstance(index,
								mContext);
					FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
					ft.replace(R.id.details, mCommentsFragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				} else {
					ViewGroup detailsContainer = (ViewGroup) mContext
							.findViewById(R.id.details);
					if (detailsContainer != null) {
						if (((BasePostsActivity) mContext).mSNSPostAdapter
								.getCount() >= (index + 1) && index > -1) {
							View rightView = null;
							rightView = mCommentsFragment
									.setRightPageView(index);
							if (detailsContainer != null && rightView != null) {
								detailsContainer.removeAllViews();
								detailsContainer.addView(rightView);
							}
							SNSPostAdapter adapter = (SNSPostAdapter) mListView
									.getListAdapter();
							if (rightView == null
									&& adapter.THIS_PAGE == 0) {
								detailsContainer.removeAllViews();
							}
						} else {
							detailsContainer.removeAllViews();
						}
					}
				}

			}
		}
	}

	/**
	 * Redraws the details pane for the current post.
	 */
	public void ForceRefreshDetail() {
		showDetails(mCurCheckPosition);
	}

	/**
	 * Runs from the delayed MSG_SHOW_DETAIL message. It does nothing outside dual pane or before
	 * the list is set up; otherwise it moves the marker, then refreshes the details pane.
	 */
	void refreshDetailPageByScroll() {
		LogUtils.d(TAG, "refreshDetailPageByScroll");
		if (!mDualPane) {
			return;
		}
		if (mListView == null) {
			return;
		}
		SNSPostAdapter adapter = (SNSPostAdapter) mListView.getListAdapter();
		if (adapter != null) {
			adapter.setTriVisibilityIndex(mCurCheckPosition);
		}
		showDetails(mCurCheckPosition);
	}

	/**
	 * Ignores positions outside the adapter. Otherwise it moves the adapter's shared cursor to the
	 * post, reads it into an SNSPost and fires the comment viewer intent for its source; any other
	 * source code opens nothing.
	 */
	public void openCommentViewer(int position, String defaultComment) {
		if (((BasePostsActivity) mContext).mSNSPostAdapter.getCount() > position && position >= 0) {
			((BasePostsActivity) mContext).mSNSPostAdapter
					.getCursor().moveToPosition(position);
			SNSPost post = new SNSPost(
					((BasePostsActivity) mContext).mSNSPostAdapter
							.getCursor());
			int postType = post.SNS_getSource();
			String postId = post.SNS_getPostContent().getId();
			// post source: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
			if (postType == 0) {
		    	mSNSPostItemAction.FireFacebookCommentViewerIntent(postId, defaultComment,0);
			} else if (postType == 1) {
		    	mSNSPostItemAction.FireTwitterCommentViewerIntent(postId, defaultComment,0);
			} else if (postType == 2) {	
				mSNSPostItemAction.FirePlurkCommentViewerIntent(postId, defaultComment,0);
			} else if (postType == 4) {
				mSNSPostItemAction.FireRenrenCommentViewerIntent(postId, defaultComment,0);
			} else if (postType == 3) {
				mSNSPostItemAction.FireWeiboCommentViewerIntent(postId, defaultComment,0);
			}
		}
	}
	
	public CommentsFragment getCommentsFragment()
	{
		return mCommentsFragment;
	}
}
