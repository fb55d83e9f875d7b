/*
 * Shows the detail and comment pane for one post from the hosting activity's post list. It picks
 * the post by the "index" argument and reads its "source" column to build a network-specific
 * layout. Each action button is wired to that network's action class, and the same comment adapter
 * is bound to a database cursor of the post's comments. A ContentObserver re-queries that cursor
 * whenever the comments table changes, and fetches go through the service helper. A broadcast
 * receiver ends the load-more spinner when a fetch finishes and clears the typed comment when a
 * post or reply completes.
 */
package com.teltario.davinci.SNS.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookAction;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkAction;
import com.teltario.davinci.SNS.api.renren.RenrenAction;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TwitterAction;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboAction;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.widget.AnimRotateDrawable;
import com.teltario.davinci.SNS.ui.widget.CommentViewerAdapter;
import com.teltario.davinci.SNS.ui.widget.EmbedCommentLayout;
import com.teltario.davinci.SNS.ui.widget.EmbedCommentView;
import com.teltario.davinci.SNS.ui.widget.SNSPostAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.List;

/**
 * Fragment that owns one inflated comment view at a time; the fields below are reassigned each
 * time setRightPageView builds a new view, so they always refer to the most recent post shown.
 */
public class CommentsFragment extends Fragment implements
		EmbedCommentLayout.OnSoftKeyboardListener {

	public static final String TAG = CommentsFragment.class.getSimpleName();

	/**
	 * Hosting activity; only the newInstance path sets it, so a fragment built through the
	 * no-argument constructor keeps it null and onCreateView returns no view.
	 */
	BasePostsActivity mContext;

	BuddyBuzzServiceHelper mService;

	/**
	 * At most one observer is registered at a time; registerObserver drops the previous one before
	 * adding a new one.
	 */
	private CommentObserver mObserver;

	/**
	 * Created on the first updateCursorAdapter call and reused afterwards by swapping cursor and
	 * post, so it must exist before any getCount call in the Show methods.
	 */
	private CommentViewerAdapter mCommentViewerAdapter;

	/**
	 * Container that holds the load-more button; shown only while fewer comments are loaded than
	 * mTotalComments.
	 */
	private View mLoadmoreView;

	/**
	 * Comment total reported by the post itself (not the local row count); compared against the
	 * adapter count to decide whether more can be loaded.
	 */
	private int mTotalComments;

	private View mCommentView;

	/**
	 * Lives from onStart to onStop; the receiver runs on the main thread, so it can touch the
	 * views directly.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.d(TAG, "receive action: " + action);

			// A finished comment fetch stops the spinner that loadmoreComment placed as the
			// button's left drawable and re-enables the button that the Load* methods disabled.
			if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
				if (mLoadmoreButton != null) {
					Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
					mLoadmoreButton.setEnabled(true);
					if (ds[0] != null) {
						// The cast assumes that any left drawable on this button was set by
						// loadmoreComment.
						AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
						ad.stop();
						mLoadmoreButton.setCompoundDrawables(null, null, null, null);
					}
				}

				if (mLoadmoreView != null) {
					// Recomputes visibility with the refreshed adapter count; for example, 30
					// loaded of 42 keeps the button visible, while 42 of 42 hides it.
					if (mCommentViewerAdapter.getCount() < mTotalComments) {
						mLoadmoreView.setVisibility(View.VISIBLE);
					}else{
						mLoadmoreView.setVisibility(View.GONE);
					}
				}
			}
			else if ("com.teltario.davinci.SNS.action.POST_FINISGED".equals(action) ||
					"com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED".equals(action) ||
					"com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED".equals(action) ||
					"com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED".equals(action)){
				// A completed post or reply clears the comment box so the sent text is not left
				// behind.
				setCommentsMessage("");
			}
		}
	};

	/**
	 * No-argument constructor for framework recreation; it leaves mContext and mService null.
	 */
	public CommentsFragment() {
		super();
	}

	public static CommentsFragment newInstance(int index,
			BasePostsActivity c) {
		// The activity-taking constructor is needed so mContext and mService are set before
		// onCreateView runs.
		CommentsFragment cf = new CommentsFragment(c);

		Bundle args = new Bundle();
		args.putInt("index", index);
		cf.setArguments(args);

		return cf;
	}

	public CommentsFragment(BasePostsActivity c) {
		super();
		mContext = c;
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
	}

	@Override
	public void onDestroy() {
		// unregister the cursor observer
		if (mObserver != null && mContext != null) {
			// Stops re-queries once the fragment is gone; the observer is registered against the
			// activity's resolver, not the fragment.
			mContext.getContentResolver().unregisterContentObserver(mObserver);
		}

		if (mCommentViewerAdapter != null) {
			// Detaching the cursor before cleanup lets the adapter release it while it is no
			// longer displayed.
			mCommentViewerAdapter.changeCursor(null);
			mCommentViewerAdapter.cleanup();
		}

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No container means the fragment is not being placed in a layout, so no view is built.
		if (container == null || mContext == null)
			return null;

		int index = getArguments().getInt("index", 0);
		SNSPostAdapter a = ((BasePostsActivity)mContext).mSNSPostAdapter;
		int c = a.getCount();
		// Rejects an index outside the post cursor; for example, with 3 posts, index 3 gives 3 < 4
		// and returns null, while index 2 passes.
		if (c < index + 1 || c <= 0 || index <= -1)
			return null;

		// The position is checked above because setRightPageView moves the shared post cursor to
		// it without a bounds check.
		return setRightPageView(index);
	}

	@Override
	public void onStart() {
		super.onStart();
		//Register BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
		filter.addAction("com.teltario.davinci.SNS.action.POST_FINISGED");
		filter.addAction("com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED");
		filter.addAction("com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED");
		filter.addAction("com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED");
		// Paired with the unregister in onStop so the receiver is registered only while the
		// fragment is started.
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onStop() {
		//unregister BroadcastReceiver
        getActivity().unregisterReceiver(mReceiver);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
   		if (mCommentViewerAdapter != null) {
			// Drops the comment cursor with the view; the adapter object itself is kept for a
			// possible later view.
			mCommentViewerAdapter.changeCursor(null);
   		}
		super.onDestroyView();
	}

	public View setRightPageView(int _index) {
		if (mContext == null)
			return null;

		SNSPostAdapter a = ((BasePostsActivity)mContext).mSNSPostAdapter;
		if (a != null) {
			Cursor cursor = a.getCursor();
			// This repositions the activity's shared post cursor, so the post object must be built
			// from it right away, before anything else moves it.
			cursor.moveToPosition(_index);

			int thistype = cursor
					.getInt(cursor.getColumnIndex("source"));
			View retV = null;

			// 0: Facebook, 1: Twitter, 2: Plurk, 3: Weibo, 4: Renren
			if (thistype == 0) {
				SNSPost post = new Post(cursor);
				retV = ShowFacebookCommentView(post, _index);
				// Each branch builds the view first so that mLoadmoreButton and the adapter exist
				// before the fetch starts and reads them.
				loadmoreComment(post);
			} else if (thistype == 1) {
				SNSPost post = new _Tweet(cursor);
				retV = ShowTwitterCommentView(post, _index);
				loadmoreComment(post);
			} else if (thistype == 2) {
				SNSPost post = new Plurk(cursor);
				retV = ShowPlurkCommentView(post, _index);
				loadmoreComment(post);
			} else if (thistype == 3) {
				SNSPost post = new WbPost(cursor);
				retV = ShowWeiboCommentView(post, _index);
				loadmoreComment(post);
			} else if (thistype == 4){
				SNSPost post = new RenrenPost(cursor);
				retV = ShowRenrenCommentView(post, _index);
				loadmoreComment(post);
			}
			// An unknown source value leaves retV null, so the fragment shows nothing.
			return retV;
		}

		return null;
	}

	/**
	 * Starts a spinner on the load-more button and asks the service for the next batch, but only
	 * when the user is logged in to the post's own network; otherwise nothing happens. Source 1
	 * has no branch here, so for those posts this method does nothing.
	 */
	private void loadmoreComment(SNSPost s) {
		if (AppUtils.isServiceLogin(mContext, 0)
				&& s.SNS_getSource() == 0) {
			Resources resources = mContext.getResources();
			AnimRotateDrawable ad = new AnimRotateDrawable(resources,
					R.drawable.spinner_black_16);
			// A drawable set through setCompoundDrawables has no size of its own; without bounds
			// it would draw with zero size.
			ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
			mLoadmoreButton.setCompoundDrawablePadding(10);
			mLoadmoreButton
					.setCompoundDrawables(ad, null, null, null);
			ad.start();
			LoadFBCommentThread(s);

		} else if (AppUtils.isServiceLogin(mContext, 2)
				&& s.SNS_getSource() == 2) {
			Resources resources = mContext.getResources();
			AnimRotateDrawable ad = new AnimRotateDrawable(resources,
					R.drawable.spinner_black_16);
			ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
			mLoadmoreButton
					.setCompoundDrawables(ad, null, null, null);
			mLoadmoreButton.setCompoundDrawablePadding(10);
			ad.start();
			LoadPlurkReplyThread(s);

		} else if (AppUtils.isServiceLogin(mContext, 3)
				&& s.SNS_getSource() == 3) {
			Resources resources = mContext.getResources();
			AnimRotateDrawable ad = new AnimRotateDrawable(resources,
					R.drawable.spinner_black_16);
			ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
			mLoadmoreButton
					.setCompoundDrawables(ad, null, null, null);
			mLoadmoreButton.setCompoundDrawablePadding(10);
			ad.start();
			LoadWeiboReplyThread(s);

		} else if (AppUtils.isServiceLogin(mContext, 4)
				&& s.SNS_getSource() == 4) {
			Resources resources = mContext.getResources();
			AnimRotateDrawable ad = new AnimRotateDrawable(resources,
					R.drawable.spinner_black_16);
			ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
			mLoadmoreButton.setCompoundDrawablePadding(10);
			mLoadmoreButton
					.setCompoundDrawables(ad, null, null, null);
			ad.start();
			LoadRenrenCommentThread(s);
		}
	}

	private View ShowWeiboCommentView(final SNSPost s, int index) {
		// The Weibo view follows the same sequence as the others: inflate, bind the adapter and
		// observer, reset the load-more button, set the button states, then attach the list.
		final WeiboAction mWeiboAct = new WeiboAction(mContext, s);
		s.SNS_getPosterId();

		//TODO if we use ONE layout XML, there will be some conditions here...
		mCommentView = LayoutInflater.from(mContext).inflate(
				R.layout.land_weibo_comment_list, null);
		mCommentView.setVisibility(View.VISIBLE);
		// Only an EmbedCommentLayout root can report keyboard changes, which drive
		// onSoftKeyboardShown and onSoftKeyboardHidden.
		if (mCommentView instanceof EmbedCommentLayout) {
			((EmbedCommentLayout)mCommentView).setOnSoftKeyboardListener(this);
		}

		mLoadmoreView = mCommentView.findViewById(R.id.btn_load_more);

		// Must come before the getCount comparison below, because it creates the adapter on first
		// use.
		updateCursorAdapter(s);
		registerObserver(s);

		mLoadmoreButton = (Button) mCommentView
				.findViewById(R.id.b_load_more);
		// Any left drawable on the freshly found button is stopped and removed so the button
		// starts without a running spinner.
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		if (ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null,
					null);
		}

		// The click captures this post, so repeated clicks keep paging the same post's comments.
		mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadmoreComment(s);
			}

		});

		WbPost p = null;
		boolean IsLike = false;
		p = (WbPost) s;
		if (p != null) {
			IsLike = p.getFavorited();
			mTotalComments = p.getCommentsCount();
		}
		// For example, a post reporting 50 comments with 30 in the database shows load-more; 50 of
		// 50 hides it.
		if (mTotalComments > mCommentViewerAdapter.getCount()) {
			mLoadmoreView.setVisibility(View.VISIBLE);
		} else {
			mLoadmoreView.setVisibility(View.GONE);
		}


		final ImageButton btn_Add_to_Like = (ImageButton) mCommentView
				.findViewById(R.id.b_fav);

		if (IsLike) {
			btn_Add_to_Like.setImageResource(R.drawable.bn_add_favorite_on);

		} else {
			btn_Add_to_Like.setImageResource(R.drawable.bn_add_favorite_res);
		}

		btn_Add_to_Like.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Disabled until the async task finishes, so a second tap cannot send a duplicate
				// request.
				btn_Add_to_Like.setEnabled(false);
				mWeiboAct.startAddFavoriteAsyncTask();
			}

		});

		ImageButton button = (ImageButton) mCommentView
				.findViewById(R.id.b_mute);

		ImageButton btn_Share = (ImageButton) mCommentView
				.findViewById(R.id.b_share);
		btn_Share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mWeiboAct.FireShareIntent();
			}

		});

		EmbedCommentView.embedWeiboViewInit(mContext, mCommentView, mService, p);

		// Photo posts do not offer sharing here.
		if (s.SNS_getPostContent().getPostType().equals("photo")) {
			btn_Share.setVisibility(View.GONE);
		}

		ListView replyList = (ListView) mCommentView
				.findViewById(android.R.id.list);
		// Binding the shared adapter means that later cursor swaps from the observer update this
		// list in place.
		replyList.setAdapter(mCommentViewerAdapter);
		return mCommentView;

	}

	private View ShowPlurkCommentView(final SNSPost s, int index) {

		final PlurkAction mPlurkAct = new PlurkAction(mContext, s);
		// Compared below with the logged-in Plurk user id to decide whether mute is offered.
		String uid = s.SNS_getPosterId();

		//TODO if we use ONE layout XML, there will be some conditions here...
		mCommentView = LayoutInflater.from(mContext).inflate(
				R.layout.land_plurk_comment_list, null);
		mCommentView.setVisibility(View.VISIBLE);
		if (mCommentView instanceof EmbedCommentLayout) {
			((EmbedCommentLayout)mCommentView).setOnSoftKeyboardListener(this);
		}

		mLoadmoreView = mCommentView.findViewById(R.id.btn_load_more);

		updateCursorAdapter(s);
		registerObserver(s);

		mLoadmoreButton = (Button) mCommentView
				.findViewById(R.id.b_load_more);
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		if (ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null,
					null);
		}

		mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadmoreComment(s);
			}

		});

		Plurk p = null;
		boolean IsLike = false;
		boolean IsMute = false;
		p = (Plurk) s;
		if (p != null) {
			// unread state 2 means the plurk is muted
			if (p.getIs_Unread() == 2) {
				IsMute = true;
			} else {
				IsMute = false;
			}
			IsLike = p.getFavorite();
			// The post's response count becomes the load-more target, just as the comment count
			// does for the other networks.
			mTotalComments = p.getResponse_Count();
		}
		if (mTotalComments > mCommentViewerAdapter.getCount()) {
			mLoadmoreView.setVisibility(View.VISIBLE);
		} else {
			mLoadmoreView.setVisibility(View.GONE);
		}


		final ImageButton btn_Add_to_Like = (ImageButton) mCommentView
				.findViewById(R.id.b_add_to_like);

		if (IsLike) {
			btn_Add_to_Like.setImageResource(R.drawable.bn_add_like_on);

		} else {
			btn_Add_to_Like.setImageResource(R.drawable.bn_add_like_res);
		}

		btn_Add_to_Like.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				btn_Add_to_Like.setEnabled(false);
				mPlurkAct.startLikeAsyncTask();
			}

		});

		final ImageButton btn_Mute = (ImageButton) mCommentView
				.findViewById(R.id.b_mute);
		if (IsMute) {
			btn_Mute.setImageResource(R.drawable.bn_mute_on);
		} else {
			btn_Mute.setImageResource(R.drawable.bn_mute_res);
		}
		
		// The user's own plurk cannot be muted, so the mute button is hidden.
		if(AppUtils.getUserId(mContext, 2).equals(uid) ){
			btn_Mute.setVisibility(View.GONE);
		}


		btn_Mute.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Disabled while the request runs to avoid a double toggle.
				btn_Mute.setEnabled(false);
				mPlurkAct.startMuteAsyncTask();
			}

		});

		ImageButton btn_Share = (ImageButton) mCommentView
				.findViewById(R.id.b_share);
		btn_Share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mPlurkAct.FireShareIntent();
			}

		});
		EmbedCommentView.embedPlurkViewInit(mContext, mCommentView, mService, p);

		if (s.SNS_getPostContent().getPostType().equals("photo")) {
			btn_Share.setVisibility(View.GONE);
		}

		ListView replyList = (ListView) mCommentView
				.findViewById(android.R.id.list);
		replyList.setAdapter(mCommentViewerAdapter);
		return mCommentView;

	}

	// show twitter details
	private View ShowTwitterCommentView(final SNSPost s, int position) {
		// Unlike the other networks, this view neither binds the comment adapter nor sets
		// mLoadmoreButton or mLoadmoreView; it only sets up the favorite, retweet and share
		// actions and the embedded reply box.
		final TwitterAction mTwitterAct = new TwitterAction(mContext, s);
		mCommentView = LayoutInflater.from(mContext).inflate(
				R.layout.land_twitter_comment_list, null);
		mCommentView.setVisibility(View.VISIBLE);
		if (mCommentView instanceof EmbedCommentLayout) {
			((EmbedCommentLayout)mCommentView).setOnSoftKeyboardListener(this);
		}

		_Tweet t = (_Tweet) s;
		// Converting the numeric poster id to a string lets it be compared with the stored user id
		// for service 1.
		String uid = Long.toString(t.getPoster().getId());
		boolean IsRetweet = t.IsRetweetByMe();
		boolean IsLike = t.IsFavorite();

		final ImageButton btn_Like = (ImageButton) mCommentView
				.findViewById(R.id.b_favorite);

		if (IsLike) {
			btn_Like.setImageResource(R.drawable.bn_add_favorite_on);
		} else {
			btn_Like.setImageResource(R.drawable.bn_add_favorite_res);
		}

		btn_Like.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Disabled until the favorite request completes.
				btn_Like.setEnabled(false);
				mTwitterAct.startFavoriteAsyncTask();
			}

		});

		final ImageButton btn_Retweet = (ImageButton) mCommentView
				.findViewById(R.id.b_retweet);
		if (IsRetweet) {
			btn_Retweet.setImageResource(R.drawable.bn_retweet_on);
		} else {
			btn_Retweet.setImageResource(R.drawable.bn_retweet_res);
		}

		// own tweets cannot be retweeted
		if(AppUtils.getUserId(mContext, 1).equals(uid) ){
			btn_Retweet.setVisibility(View.GONE);
		}
		
		btn_Retweet.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				btn_Retweet.setEnabled(false);
				mTwitterAct.startRetweetAsyncTask();
			}

		});

		ImageButton btn_Share = (ImageButton) mCommentView
				.findViewById(R.id.b_share);
		btn_Share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mTwitterAct.FireShareIntent();
			}

		});
		EmbedCommentView.embedTwitterViewInit(mContext, mCommentView, mService, t);

		if (s.SNS_getPostContent().getPostType().equals("photo")) {
			btn_Share.setVisibility(View.GONE);
		}

		return mCommentView;

	}

	// show facebook details
	private View ShowFacebookCommentView(final SNSPost s, int index) {
		// Facebook is the only network whose comment total is read before the adapter is set up;
		// the order is safe because the count is compared only after updateCursorAdapter runs.
		final FacebookAction mFacebookAct = new FacebookAction(mContext, s);

		//TODO if we use ONE layout XML, there will be some conditions here...
		mCommentView = LayoutInflater.from(mContext).inflate(
				R.layout.land_fb_comment_list, null);
		mCommentView.setVisibility(View.VISIBLE);
		if (mCommentView instanceof EmbedCommentLayout) {
			((EmbedCommentLayout)mCommentView).setOnSoftKeyboardListener(this);
		}

		mLoadmoreView = mCommentView.findViewById(R.id.btn_load_more);

		Post p = (Post) s;
		mTotalComments = p.getPostCommentsCount();

		updateCursorAdapter(s);
		registerObserver(s);

		if (mTotalComments > mCommentViewerAdapter.getCount()) {
			mLoadmoreView.setVisibility(View.VISIBLE);
		} else {
			mLoadmoreView.setVisibility(View.GONE);
		}

		mLoadmoreButton = (Button) mCommentView
				.findViewById(R.id.b_load_more);
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		if (ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null, null);
		}
		mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadmoreComment(s);
			}

		});
		
		// Reflects whether the current user already likes the post.
		boolean IsMyLike = p.user_likes;
		final ImageButton btn_Like = (ImageButton) mCommentView
				.findViewById(R.id.b_like);
		if (IsMyLike) {
			btn_Like.setImageResource(R.drawable.bn_like_on);
		} else {
			btn_Like.setImageResource(R.drawable.bn_like_res);
		}

		btn_Like.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				btn_Like.setEnabled(false);
				mFacebookAct.startLikeAsyncTask();
			}

		});

		ImageButton btn_Share = (ImageButton) mCommentView
				.findViewById(R.id.b_share);
		btn_Share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mFacebookAct.FireShareIntent();
			}

		});
		EmbedCommentView.embedFbViewInit(mContext, mCommentView, mService, p);

		// Neither photo nor check-in posts offer the share button.
		if (s.SNS_getPostContent().getPostType().equals("photo")
				|| s.SNS_getPostContent().getPostType().equals("checkin")) {
			btn_Share.setVisibility(View.GONE);
		}

		ListView commentList = (ListView) mCommentView
				.findViewById(android.R.id.list);
		commentList.setAdapter(mCommentViewerAdapter);

		return mCommentView;
	}

	// show renren details
	private View ShowRenrenCommentView(final SNSPost s, int index) {
		// The favorite button is not disabled on click here, unlike the Like buttons of the other
		// networks.
		final RenrenAction mRenrenAct = new RenrenAction(mContext, s);

		//TODO if we use ONE layout XML, there will be some conditions here...
		mCommentView = LayoutInflater.from(mContext).inflate(
				R.layout.land_renren_comment_list, null);
		mCommentView.setVisibility(View.VISIBLE);
		if (mCommentView instanceof EmbedCommentLayout) {
			((EmbedCommentLayout)mCommentView).setOnSoftKeyboardListener(this);
		}

		mLoadmoreView = mCommentView.findViewById(R.id.btn_load_more);

		RenrenPost p = (RenrenPost) s;
		mTotalComments = p.getCommentsCount();

		updateCursorAdapter(s);
		registerObserver(s);

		if (mTotalComments > mCommentViewerAdapter.getCount()) {
			mLoadmoreView.setVisibility(View.VISIBLE);
		} else {
			mLoadmoreView.setVisibility(View.GONE);
		}
		
		mLoadmoreButton = (Button) mCommentView
				.findViewById(R.id.b_load_more);
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		if (ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null,
					null);
		}

		mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadmoreComment(s);
			}

		});

		ImageButton btn_favorite = (ImageButton) mCommentView
				.findViewById(R.id.b_favorite);
		btn_favorite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mRenrenAct.startFavoriteAsyncTask();
			}

		});

		ImageButton btn_Share = (ImageButton) mCommentView
				.findViewById(R.id.b_share);
		btn_Share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mRenrenAct.FireShareIntent();
			}

		});
		EmbedCommentView.embedRenrenViewInit(mContext, mCommentView, mService, p);

		// Post types other than photo, checkin and status keep the visibility that the layout
		// gives these two buttons.
		if (s.SNS_getPostContent().getPostType().equals("photo")) {
			btn_Share.setVisibility(View.GONE);
			btn_favorite.setVisibility(View.VISIBLE);
		} else if (s.SNS_getPostContent().getPostType().equals("checkin")) {
			btn_Share.setVisibility(View.GONE);
			btn_favorite.setVisibility(View.GONE);
		} else if (s.SNS_getPostContent().getPostType().equals("status")) {
			btn_Share.setVisibility(View.VISIBLE);
			btn_favorite.setVisibility(View.GONE);
		}
		
		// A post that is already a favorite hides the favorite button even for photos, after the
		// type rules above.
		if(p.getIsMyFavorite()){
			btn_favorite.setVisibility(View.GONE);
		}

		ListView commentList = (ListView) mCommentView
				.findViewById(android.R.id.list);
		commentList.setAdapter(mCommentViewerAdapter);

		return mCommentView;
	}

	public void LoadFBCommentThread(SNSPost sp) {
		// Re-enabled by the COMMENT_FINISHED broadcast, so only one fetch is started per click.
		mLoadmoreButton.setEnabled(false);

		String pid = sp.SNS_getPostContent().getId();
		int i = 0;

		// Fewer than 30 loaded rows request from offset 0 again, and 30 or more request from the
		// current count; for example, 12 loaded gives offset 0 and 45 loaded gives offset 45.
		if ((mCommentViewerAdapter.getCount() / 30) >= 1) {
			i = mCommentViewerAdapter.getCount();
		}

		mService.getFbComments(pid, i);
		return;
	}

	public void LoadPlurkReplyThread(SNSPost sp) {
		// Uses the same offset rule as Facebook: under 30 rows restarts at 0, otherwise continues
		// at the row count.
		mLoadmoreButton.setEnabled(false);

		String pid = sp.SNS_getPostContent().getId();
		int i = 0;

		if ((mCommentViewerAdapter.getCount() / 30) >= 1) {
			i = mCommentViewerAdapter.getCount(); // startOffset
		}

		mService.getPlurkReplies(pid, i);
		return;
	}

	public void LoadWeiboReplyThread(SNSPost sp) {
		// Uses the same offset rule as Facebook and Plurk, but calls the Weibo fetch.
		mLoadmoreButton.setEnabled(false);

		String pid = sp.SNS_getPostContent().getId();
		int i = 0;
		if ((mCommentViewerAdapter.getCount() / 30) >= 1) {
			i = mCommentViewerAdapter.getCount(); // startOffset
		}

		mService.getWeiboComments(pid, i);
		return;
	}

	public void LoadRenrenCommentThread(SNSPost sp) {

		mLoadmoreButton.setEnabled(false);

		int i = 0;
		// Renren is asked for a page number instead of an offset: count / 30 plus 1. For
		// example, 10 loaded gives page 1, 45 gives page 2, and 60 gives page 3.
		if ((mCommentViewerAdapter.getCount() / 30) >= 1) {
			i = mCommentViewerAdapter.getCount() / 30 + 1;
		}
		else{
			i = 1;
		}
		// The whole RenrenPost is passed because the service needs more than the post id to find
		// its comments.
		mService.getRenrenComments((RenrenPost) sp, i);
		return;
	}

    /**
     * Assigned by each Show method except the Twitter one and read by loadmoreComment, the Load*
     * methods and the receiver.
     */
    private Button mLoadmoreButton;

	private void registerObserver(SNSPost s) {
		if (mObserver != null){
			mContext.getContentResolver().unregisterContentObserver(mObserver);
		}

		// The Handler is created on the calling thread, which here is the main thread, so onChange
		// and the cursor swap run there.
		mObserver = new CommentObserver(new Handler(), s);
		// With descendants set to false, only notifications on exactly this URI trigger a refresh.
		mContext.getContentResolver().registerContentObserver(
				CommentColumns.CONTENT_URI, false, mObserver);
	}

	public void updateCursorAdapter(SNSPost s) {
		if (mContext == null)
			return;

		// while we register a change on comment db, the observer will update
		// this cursor
		String pid = s.SNS_getPostContent().getId();
		// Renren comments are keyed by something other than the post id for photo-type posts, so
		// pid is redirected before the query.
		if (s.SNS_getSource() == 4) {
			RenrenPost rp = (RenrenPost) s;
			if (RenrenContentUtils.isAlbumType(rp.getRenrenPostType())
					|| RenrenContentUtils.isPagePhotoType(rp
							.getRenrenPostType())) {
				List<RenrenPhoto> photos = rp.getPhotos();
				RenrenPhoto tempp;
				if (photos.size() != 0) {
					// Album and page-photo posts take their comments from the album of the first
					// photo, found through the local photo table; an empty photo list keeps the
					// post id.
					tempp = DatabaseUtils.queryRenrenPhotoByPhotoId(mContext,
							photos.get(0).getPhotoId());
					pid = tempp.getAlbumId();
				}

			} else if (RenrenContentUtils.isPhotoType(rp.getRenrenPostType())) {
				// A single-photo post keys its comments by the first photo's id; this branch reads
				// get(0) without checking the list size.
				pid = rp.getPhotos().get(0).getPhotoId();
			}
		}
		Cursor cursor = DatabaseUtils.getCommentCursor(mContext,
				pid, s.SNS_getSource());
		if (mCommentViewerAdapter == null) {
			mCommentViewerAdapter = new CommentViewerAdapter(mContext,
					cursor, s);
		} else {
			// Reusing the adapter keeps any ListView already bound to it and updates the post it
			// renders for.
			mCommentViewerAdapter.changeCursorAndPost(cursor, s);
		}

	}

	/**
	 * Returns the draft typed in the comment box, or an empty string when no view or box exists.
	 */
	public String getCommentsMessage() {
		if (mCommentView != null){
			EditText et_msg = (EditText)mCommentView.findViewById(R.id.et_comment);
			if (et_msg != null)
				return et_msg.getText().toString();
		}

		return "";
	}

	/**
	 * Does nothing when there is no view or the layout has no comment box.
	 */
	public void setCommentsMessage(String commentsMessage) {
		if (mCommentView != null){
			EditText et_msg = (EditText)mCommentView.findViewById(R.id.et_comment);
			if (et_msg != null)
				et_msg.setText(commentsMessage);
		}
	}


	@Override
	public void onSoftKeyboardShown() {
		// Both views are looked up in mCommentView, so this expects a view to have been built.
		final View reactions = mCommentView.findViewById(R.id.comment_reactions);
		final View title = mCommentView.findViewById(R.id.comment_list_title);

		if(reactions.getVisibility() == View.VISIBLE){
			// Hides the reaction bar and the title while the keyboard is up to leave room for the
			// list and the input; only views that are VISIBLE are changed.
			reactions.setVisibility(View.GONE);
		}
		
		if(title.getVisibility() == View.VISIBLE){
			title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSoftKeyboardHidden() {
		final View reactions = mCommentView.findViewById(R.id.comment_reactions);
		final View title = mCommentView.findViewById(R.id.comment_list_title);
		
		// Restores only views that are GONE, which reverses the hide done when the keyboard was
		// shown.
		if(reactions.getVisibility() == View.GONE){
			reactions.setVisibility(View.VISIBLE);
		}
		
		if(title.getVisibility() == View.GONE){
			title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the post the observer was created for, so each change re-queries that post's comments
	 * even if other fields have moved on.
	 */
	private class CommentObserver extends ContentObserver {

		SNSPost currentPost;

		public CommentObserver(Handler handler, SNSPost post) {
			super(handler);
			currentPost = post;
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.v(TAG, "onChange");
			super.onChange(selfChange);
			// Every change to the comments table rebuilds the cursor and swaps it into the shared
			// adapter, which is how newly fetched comments appear.
			updateCursorAdapter(currentPost);
		}

	}

}
