/*
 * Shows one tweet from the local database, picked by the "PostId" extra, in a layout chosen by its
 * post type, with favorite, retweet and share buttons and an embedded comment box. onCreate
 * registers a broadcast receiver that clears the comment box when a reply finishes, and a
 * ContentObserver on the posts URI. Each change there reloads the tweet in update(), rebuilds the
 * button images and listeners through initView() and re-enables the buttons that a click disabled.
 * The "page" extra picks the table to read (2 reads mentions) and the background styling, and
 * makes a landscape tablet opened from page 0 just return the saved comment and close. onDestroy
 * unregisters both listeners.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.twitter.TwitterAction;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.ui.widget.EmbedCommentView;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

public class TwitterCommentsActivity extends AsusThemeActivity {
	public static final String TAG = TwitterCommentsActivity.class.getSimpleName ();
	Context mContext;
	BuddyBuzzServiceHelper mService;
	private PostObserver mPostObserver = null;
	_Tweet mUserPost = null;
	SNSPostItemAction mSNSPostItemAction;
	/**
	 * Poster id as a decimal string, compared in initView with the signed-in user's id to decide
	 * whether retweeting is offered.
	 */
	String uid;
	ImageButton btn_favorite;
	ImageButton btn_retweet;
	TwitterAction TwitterAct;
	/**
	 * Both flags mirror the loaded tweet and are refreshed by update(); the retweet click reads
	 * IsRetweet to choose between retweet and undo.
	 */
	boolean IsRetweet = false;
	boolean IsLike = false;
	/**
	 * Holds -1 when the intent has no "page" extra; 2 means the tweet comes from the mention
	 * table, and 0 triggers the landscape-tablet early exit.
	 */
	int fromPage = -1;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow has an action, but true is returned for every item, so other items are
		// consumed without effect.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction ("com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED");
		registerReceiver(mReceiver, filter);
		
		mContext = this;
		mService = BuddyBuzzServiceHelper.getInstance(this);
		
		Intent intent = getIntent();
		fromPage = intent.getIntExtra("page", -1);
		
		if ((getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) 
				&& (fromPage == 0) && !AppUtils.isPhoneModel(mContext)) {
			// Landscape on tablets: hand the typed comment back to the caller and close
			intent.putExtra("commentsMessage", (savedInstanceState == null) ? null : savedInstanceState.getString("commentsMessage"));
			this.setResult(RESULT_CANCELED, intent);
			this.finish ();
		} else {		
			String pid = intent.getStringExtra("PostId");
			
			if ((pid == null) || (pid.isEmpty ())) {
				finish ();
				return;
			}
			
			_Tweet t;
			// Page 2 reads the mention table and every other page reads the main tweet table; a
			// missing row closes the activity in both cases.
			if (fromPage == 2) {
				t = DatabaseUtils.queryTwitterPostFromMention (this, pid);
				if (t == null) {
					finish ();
					return;
				}
			} else { 
				t = DatabaseUtils.queryTwitterPost (this, pid);
				if (t == null) {
					finish ();
					return;
				}
			}
			

			uid = Long.toString(t.getPoster().getId());
			mUserPost = t;
			TwitterAct = new TwitterAction(mContext, mUserPost);
			IsRetweet = t.IsRetweetByMe ();
			IsLike = t.IsFavorite();
			String SNSType = t.SNS_getPostContent().getPostType();
			
			// initView must run after setContentView because it looks up views in the inflated
			// layout; each type-specific init then fills that layout's message view.
			if (SNSType.equals("status")) {
				setContentView(R.layout.twitter_comment_viewer_status);
				initView();
				initStatusView();
			} else if (SNSType.equals("link")) {
				setContentView(R.layout.twitter_comment_viewer_link);
				initView();
				initLinkView();
			} else if (SNSType.equals("video")) {
				setContentView(R.layout.twitter_comment_viewer_video);
				initView();
				initVideoView();
			} else if (SNSType.equals("photo")) {
				setContentView(R.layout.twitter_comment_viewer_photo);
				initView();
				initPhotoView();		
			}
			
			String defaultComment = intent.getStringExtra("defaultComment");
			
			if (TextUtils.isEmpty(defaultComment)==false) {
				EditText et_msg = (EditText) findViewById(R.id.et_comment);
				et_msg.setText(defaultComment);
			}
			
			// Pages -1 and 2 get the horizontal Twitter background with 10 px padding on every
			// side.
			if ((fromPage == -1) || (fromPage == 2)) {
				View v = (View)findViewById(R.id.comment_view_bg);
				Drawable d = getResources().getDrawable(R.drawable.info_twitter_horizontal);
			    v.setBackgroundDrawable(d);
				v.setPadding(10, 10, 10, 10);
			}
			
			// The observer is registered only after the views exist, because its update() calls
			// initView on them.
			registerObserver();
			setActionBarFace(true);
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putString("commentsMessage", ((EditText) findViewById(R.id.et_comment)).getText().toString());
    }

	/**
	 * Photo posts hide the share button; a null message becomes an empty string before the
	 * poster's name is coloured inside it.
	 */
	private void initPhotoView() {
		ImageButton btn_share = (ImageButton)findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		TextView tv_myPost = (TextView) findViewById(R.id.tv_twitter_photo_message);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();

		if (PostMessage == null) {
			PostMessage = "";
		}

		Spannable s_message = TextEditor.ColorUserName(
				mContext, mUserPost.SNS_getPosterName(), PostMessage);

		tv_myPost.setText(s_message);
	}

	/**
	 * Same message handling as the photo view, but the share button stays visible.
	 */
	private void initVideoView() {
		TextView tv_myPost = (TextView) findViewById(R.id.tv_twitter_video_message);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();

		if (PostMessage == null) {
			PostMessage = "";
		}

		Spannable s_message = TextEditor.ColorUserName(
				mContext, mUserPost.SNS_getPosterName(), PostMessage);

		tv_myPost.setText(s_message);
	}

	private void initLinkView() {
		TextView tv_myPost = (TextView) findViewById(R.id.tv_twitter_link_message);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();

		if (PostMessage == null) {
			PostMessage = "";
		}

		Spannable s_message = TextEditor.ColorUserName(
				mContext, mUserPost.SNS_getPosterName(), PostMessage);

		tv_myPost.setText(s_message);
	}

	private void initStatusView() {
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();

		if (PostMessage == null) {
			PostMessage = "";
		}

		Spannable s_message = TextEditor.ColorUserName(
				mContext, mUserPost.SNS_getPosterName(), PostMessage);

		TextView tv_myPost = (TextView) findViewById(R.id.tv_twitter_status_message);
				
		tv_myPost.setText(s_message);
	}

	
	
	/**
	 * Enabling the up arrow is what routes the home item to onOptionsItemSelected.
	 */
	private void setActionBarFace (boolean isChildPage)
    {
    	ActionBar bar = getActionBar();
    	bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
        bar.setBackgroundDrawable(myDrawable);
    }

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED".equals(action)) {
				EditText et_msg = (EditText) findViewById(R.id.et_comment);
				// The null check covers the landscape early exit, where the receiver is registered
				// but no layout with the comment box was set.
				if (et_msg != null)
					et_msg.setText("");
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mReceiver);
		// mPostObserver stays null when onCreate returned early, so it is only unregistered if it
		// was created.
		if (mPostObserver != null)
			getContentResolver().unregisterContentObserver(mPostObserver);
		ImageEditor.recycleBitmapDrawable(this);
	}

	
	
	/**
	 * Runs from both onCreate and update(), so it reassigns images and click listeners each time;
	 * it needs mUserPost, uid and TwitterAct set first.
	 */
	protected void initView() {
		ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
		btn_favorite = (ImageButton) findViewById(R.id.ib_favorite);
		ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);
		btn_retweet = (ImageButton) findViewById(R.id.ib_retweet);
		TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
				
		String PostedTime = TimeDataTransfer.getDiffDate(
				 mContext, mUserPost.SNS_getCreatedTime());
		
		if (!ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(), iv_ProfileImg, 100))
			iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);

		tv_PostedTime.setText(PostedTime);
		
		if (IsLike) {
			btn_favorite.setImageResource(R.drawable.bn_add_favorite_on);
		} else {
			btn_favorite.setImageResource(R.drawable.bn_add_favorite_res);
		}
		
		btn_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both buttons stay disabled until the content observer fires and update()
				// re-enables them, which blocks a second action on a stale state.
				btn_favorite.setEnabled(false);
				btn_retweet.setEnabled(false);				
				TwitterAct.startFavoriteAsyncTask();
			}
		});
		
		if (IsRetweet) {
			btn_retweet.setImageResource(R.drawable.bn_retweet_on);	
		} else {
			btn_retweet.setImageResource(R.drawable.bn_retweet_res);
		}
				
		btn_retweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btn_favorite.setEnabled(false);
				btn_retweet.setEnabled(false);				
				// The current IsRetweet value picks the task: not yet retweeted starts a retweet,
				// otherwise the retweet is undone.
				if (!IsRetweet) {
					TwitterAct.startRetweetAsyncTask();
				} else {
					TwitterAct.startUndoretweetAsyncTask();
				}
				
			}
		});
		
		// Own posts cannot be retweeted
		if (uid.equals (AppUtils.getUserId (mContext, 1))) {
			btn_retweet.setVisibility(View.GONE);
		}
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TwitterAct.FireShareIntent();
			}
		});

		// Embeds the comment box under the post, with the post and the service helper passed in so
		// it can act on this tweet.
		EmbedCommentView.embedTwitterViewInit(this, findViewById(android.R.id.content), mService, mUserPost);
	}

	private void registerObserver() {
		// Removing an earlier observer first keeps repeated calls from stacking observers on the
		// same URI.
		if (mPostObserver != null)
			getContentResolver().unregisterContentObserver(mPostObserver);
		
		mPostObserver = new PostObserver(this, new Handler());
		getContentResolver().registerContentObserver(
				PostColumns.CONTENT_URI, false, mPostObserver);
	}

	private class PostObserver extends ContentObserver {

		public PostObserver(Context context, Handler handler) {
			// The Handler is created on the main thread in registerObserver, so onChange runs
			// there and may touch views.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.v(TAG, "onChange");
			super.onChange(selfChange);
			// Skipping the update while finishing avoids re-querying and rebuilding views for an
			// activity that is closing.
			if (!isFinishing())
				update();
		}
	}

	public void update() {
		// The re-query uses the same table choice as onCreate, keyed by the post content id; a
		// deleted row closes the activity.
		mUserPost = (fromPage == 2)
				? DatabaseUtils.queryTwitterPostFromMention(mContext, mUserPost.SNS_getPostContent().getId())
				: DatabaseUtils.queryTwitterPost(mContext, mUserPost.SNS_getPostContent().getId());
		if (mUserPost == null) {
			finish ();
			return;
		}
		TwitterAct = new TwitterAction(mContext, mUserPost);
		IsLike = mUserPost.IsFavorite();
		IsRetweet = mUserPost.IsRetweetByMe ();
		initView();
		// Re-enables the buttons that a favorite or retweet click disabled.
		btn_favorite.setEnabled(true);
		btn_retweet.setEnabled(true);

	}
	
}
