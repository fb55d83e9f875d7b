/*
 * Shows an action bar for one post on one of five social networks and runs the action the user
 * picks. onCreate inflates the layout, ActionBarInit finds every bar and button and gives them all
 * one shared listener, and showActionBar then reads the intent, loads the post from the database,
 * builds the matching action object and shows only that network's bar at the requested offset and
 * height. Icons are switched to their "on" images from the post's current like, favourite, retweet
 * or mute state, and some buttons are hidden for the user's own posts or for certain post types. A
 * button tap calls the action object and closes the activity; a tap on the root view closes it
 * with no action.
 */
package com.teltario.davinci.SNS.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookAction;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkAction;
import com.teltario.davinci.SNS.api.renren.RenrenAction;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TwitterAction;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboAction;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class ActionBarControl extends AsusThemeActivity {
	public static final String ACTIONBAR = "com.teltario.davinci.SNS.ShowActionBar";
	/**
	 * Keys of the intent extras read in showActionBar: the type picks the network (0 to 4), PostId
	 * names the post to load, and LOCATE_Y and LOCATE_H give the bar's top offset and height.
	 */
	public static final String ACTIONBAR_TYPE = "ACTIONBAR_TYPE";
	public static final String PostId = "PostId";
	public static final String MESSAGE = "MESSAGE";
	public static final String ACTIONBAR_LOCATE_Y = "ACTIONBAR_LOCATE_Y";
	public static final String ACTIONBAR_LOCATE_H = "ACTIONBAR_LOCATE_H";

	/**
	 * The five bar containers, each holding one network's buttons, plus the inflated root view
	 * that closes the activity when tapped.
	 */
	View v_facebook_action, v_twitter_action, v_plurk_action, v_weibo_action,
			v_renren_action, v_tab_background, globalView;
	
	ImageButton v_facebook_action_comment, v_facebook_action_like,
			v_facebook_action_share, 
			v_twitter_action_reply, v_twitter_action_like, v_twitter_action_share, v_twitter_action_retweet,
			v_plurk_action_reply, v_plurk_action_like, v_plurk_action_mute, v_plurk_action_share, 
			v_weibo_action_reply, v_weibo_action_fav, v_weibo_action_share, v_weibo_action_repost,
			v_renren_action_comment, v_renren_action_favorite, v_renren_action_share;
	
	/**
	 * Same object as this activity; passed to the database queries and to each action object.
	 */
	Context mContext;
	int index;
	/**
	 * Post state read in showActionBar and used there only to pick the "on" icons.
	 */
	boolean retweet, like, mute;

	SNSPostItemAction mSNSPostItemAction;

	/**
	 * The loaded post as its common type, set in every branch of showActionBar so the post-type
	 * check at its end can run for any network.
	 */
	SNSPost s;
	/**
	 * Only the field for the requested network is built, in the matching branch of showActionBar;
	 * each case of ActionButtonListener calls the field for its own network.
	 */
	TwitterAction TwitterAct;
	FacebookAction FacebookAct;
	PlurkAction PlurkAct;
	WeiboAction WeiboAct;
	RenrenAction RenrenAct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalView = getLayoutInflater().inflate(
				R.layout.action_bar_activity_layout, null);
		setContentView(globalView);

		mContext = this;
		// Helper used by showActionBar to look up Facebook like state and Plurk like and mute
		// state.
		mSNSPostItemAction = new SNSPostItemAction(this);
		// ActionBarInit must run first, because showActionBar reads the view fields it fills.
		ActionBarInit();
		showActionBar();
		// Clicks on a button or bar are handled by that view's own listener, so this handler runs
		// for taps on the root outside the bars and closes without any action.
		globalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shared by every button and every bar container and dispatched on view id. Like, favourite,
	 * retweet, repost and mute start background tasks in the action object, while reply, comment
	 * and share fire intents. The container ids match no case and fall to default.
	 */
	View.OnClickListener ActionButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int view_id = v.getId();
			switch (view_id) {
			case R.id.ibtn_twitter_action_reply:
				TwitterAct.FireReplyIntent();
				break;
			case R.id.ibtn_twitter_action_favorite:
				TwitterAct.startFavoriteAsyncTask();
				break;
			case R.id.ibtn_twitter_action_share:
				TwitterAct.FireShareIntent();
				break;
			case R.id.ibtn_twitter_action_retweet:
				TwitterAct.startRetweetAsyncTask();
				break;
			case R.id.ibtn_facebook_action_comment:
				FacebookAct.FireCommentIntent();
				break;
			case R.id.ibtn_facebook_action_like:
				FacebookAct.startLikeAsyncTask();
				break;
			case R.id.ibtn_facebook_action_share:
				FacebookAct.FireShareIntent();
				break;
			case R.id.ibtn_plurk_action_reply:
				PlurkAct.FireReplyIntent();
				break;
			case R.id.ibtn_plurk_action_like:
				PlurkAct.startLikeAsyncTask();
				break;
			case R.id.ibtn_plurk_action_mute:
				PlurkAct.startMuteAsyncTask();
				break;
			case R.id.ibtn_plurk_action_share:
				PlurkAct.FireShareIntent();
				break;
			case R.id.ibtn_weibo_action_reply:
				WeiboAct.FireReplyIntent();
				break;
			case R.id.ibtn_weibo_action_favorite:
				WeiboAct.startAddFavoriteAsyncTask();
				break;
			case R.id.ibtn_weibo_action_repost:
				WeiboAct.startRepostAsyncTask();
				break;
			case R.id.ibtn_weibo_action_share:
				WeiboAct.FireShareIntent();
				break;
			case R.id.ibtn_renren_action_comment:
				RenrenAct.FireCommentIntent();
				break;
			case R.id.ibtn_renren_action_favorite:
				RenrenAct.startFavoriteAsyncTask();
				break;
			case R.id.ibtn_renren_action_share:
				RenrenAct.FireShareIntent();
				break;
			default:
				break;
			}
			// Runs after every case, default included, so any tap on a bar closes the activity
			// once its action has been started.
			finish();
		}
	};

	/**
	 * Each id must exist in action_bar_activity_layout: findViewById returns null for a missing
	 * id, and the setOnClickListener call that follows would throw.
	 */
	private void ActionBarInit() {
		v_facebook_action = findViewById(R.id.facebook_include_action_bar);
		v_facebook_action.setOnClickListener(ActionButtonListener);

		v_twitter_action = findViewById(R.id.twitter_include_action_bar);
		v_twitter_action.setOnClickListener(ActionButtonListener);

		v_plurk_action = findViewById(R.id.plurk_include_action_bar);
		v_plurk_action.setOnClickListener(ActionButtonListener);

		v_weibo_action = findViewById(R.id.weibo_include_action_bar);
		v_weibo_action.setOnClickListener(ActionButtonListener);
		
		v_renren_action = findViewById(R.id.renren_include_action_bar);
		v_renren_action.setOnClickListener(ActionButtonListener);
		
		v_facebook_action_comment = (ImageButton) findViewById(R.id.ibtn_facebook_action_comment);
		v_facebook_action_comment.setOnClickListener(ActionButtonListener);

		v_facebook_action_like = (ImageButton) findViewById(R.id.ibtn_facebook_action_like);
		v_facebook_action_like.setOnClickListener(ActionButtonListener);

		v_facebook_action_share = (ImageButton) findViewById(R.id.ibtn_facebook_action_share);
		v_facebook_action_share.setOnClickListener(ActionButtonListener);

		v_plurk_action_reply = (ImageButton) findViewById(R.id.ibtn_plurk_action_reply);
		v_plurk_action_reply.setOnClickListener(ActionButtonListener);

		v_plurk_action_like = (ImageButton) findViewById(R.id.ibtn_plurk_action_like);
		v_plurk_action_like.setOnClickListener(ActionButtonListener);

		v_plurk_action_mute = (ImageButton) findViewById(R.id.ibtn_plurk_action_mute);
		v_plurk_action_mute.setOnClickListener(ActionButtonListener);

		v_plurk_action_share = (ImageButton) findViewById(R.id.ibtn_plurk_action_share);
		v_plurk_action_share.setOnClickListener(ActionButtonListener);

		v_twitter_action_reply = (ImageButton) findViewById(R.id.ibtn_twitter_action_reply);
		v_twitter_action_reply.setOnClickListener(ActionButtonListener);

		v_twitter_action_like = (ImageButton) findViewById(R.id.ibtn_twitter_action_favorite);
		v_twitter_action_like.setOnClickListener(ActionButtonListener);

		v_twitter_action_share = (ImageButton) findViewById(R.id.ibtn_twitter_action_share);
		v_twitter_action_share.setOnClickListener(ActionButtonListener);

		v_twitter_action_retweet = (ImageButton) findViewById(R.id.ibtn_twitter_action_retweet);
		v_twitter_action_retweet.setOnClickListener(ActionButtonListener);

		v_weibo_action_reply = (ImageButton) findViewById(R.id.ibtn_weibo_action_reply);
		v_weibo_action_reply.setOnClickListener(ActionButtonListener);

		v_weibo_action_fav = (ImageButton) findViewById(R.id.ibtn_weibo_action_favorite);
		v_weibo_action_fav.setOnClickListener(ActionButtonListener);

		v_weibo_action_share = (ImageButton) findViewById(R.id.ibtn_weibo_action_share);
		v_weibo_action_share.setOnClickListener(ActionButtonListener);

		v_weibo_action_repost = (ImageButton) findViewById(R.id.ibtn_weibo_action_repost);
		v_weibo_action_repost.setOnClickListener(ActionButtonListener);
		
		v_renren_action_comment = (ImageButton) findViewById(R.id.ibtn_renren_action_comment);
		v_renren_action_comment.setOnClickListener(ActionButtonListener);
		
		v_renren_action_favorite = (ImageButton) findViewById(R.id.ibtn_renren_action_favorite);
		v_renren_action_favorite.setOnClickListener(ActionButtonListener);
		
		v_renren_action_share = (ImageButton) findViewById(R.id.ibtn_renren_action_share);
		v_renren_action_share.setOnClickListener(ActionButtonListener);
	}

	/**
	 * Every branch follows one pattern: load the post by PostId, build the network's action
	 * object, move and show its bar, then set icons and hide buttons that do not apply.
	 */
	private void showActionBar() {
		Intent intent = getIntent();
		// The default of -1 matches none of the branches below.
		int action_type = intent.getIntExtra(ACTIONBAR_TYPE, -1);
		// Missing extras default to 0, which puts the bar at the top with zero height.
		int locate_y = intent.getIntExtra(ACTIONBAR_LOCATE_Y, 0);
		int locate_h = intent.getIntExtra(ACTIONBAR_LOCATE_H, 0);

		// action_type: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
		if (action_type == 0) {

			String pid = intent.getStringExtra(PostId);
			Post p = DatabaseUtils.queryFacebookPost(mContext, pid);
			s = p;

			FacebookAct = new FacebookAction(mContext, p);

			// The cast requires the bar's parent to be a RelativeLayout. With locate_y 420 and
			// locate_h 120, the bar gets a 420 px top margin and a height of 120 px, and its other
			// margins are 0.
			RelativeLayout.LayoutParams v_facebook_action_L = (RelativeLayout.LayoutParams) v_facebook_action
					.getLayoutParams();
			v_facebook_action_L.setMargins(0, locate_y, 0, 0);
			v_facebook_action_L.height = locate_h;
			v_facebook_action.setLayoutParams(v_facebook_action_L);
			v_facebook_action.setVisibility(View.VISIBLE);

			// Facebook like state comes from the helper, while Twitter and Weibo read it from the
			// post object itself.
			like = mSNSPostItemAction.Facebook_IsMyLike(p);
			if (like)
				v_facebook_action_like.setImageResource(R.drawable.bn_like_on);
		} else if (action_type == 1) {
			String pid = intent.getStringExtra(PostId);
			_Tweet t = DatabaseUtils.queryTwitterPost(mContext, pid);
			// The poster id is a long, so it is turned into a string to compare with the stored
			// user id below.
			String uid = Long.toString(t.getPoster().getId());
			s = t;

			TwitterAct = new TwitterAction(mContext, t);

			RelativeLayout.LayoutParams v_twitter_action_L = (RelativeLayout.LayoutParams) v_twitter_action
					.getLayoutParams();
			v_twitter_action_L.setMargins(0, locate_y, 0, 0);
			v_twitter_action_L.height = locate_h;
			v_twitter_action.setLayoutParams(v_twitter_action_L);
			v_twitter_action.setVisibility(View.VISIBLE);

			retweet = t.IsRetweetByMe();
			like = t.IsFavorite();

			if (like)
				v_twitter_action_like
						.setImageResource(R.drawable.bn_add_favorite_on);
			if (retweet)
				v_twitter_action_retweet.setImageResource(R.drawable.bn_retweet_on);

			// The second argument to getUserId matches this branch's type (1). When the signed-in
			// user wrote the tweet, the retweet button and its divider are hidden.
			if (AppUtils.getUserId(mContext, 1)
					.equals(uid)) {
				v_twitter_action_retweet.setVisibility(View.GONE);
				View divider = findViewById(R.id.iv_divider12_t);
				divider.setVisibility(View.GONE);
			}
		} else if (action_type == 2) {
			String pid = intent.getStringExtra(PostId);
			Plurk p = DatabaseUtils.queryPlurkPost(mContext, pid);
			String uid = p.getPosterData().SNS_getUserId();
			s = p;

			PlurkAct = new PlurkAction(mContext, p);

			RelativeLayout.LayoutParams v_plurk_action_L = (RelativeLayout.LayoutParams) v_plurk_action
					.getLayoutParams();
			v_plurk_action_L.setMargins(0, locate_y, 0, 0);
			v_plurk_action_L.height = locate_h;
			v_plurk_action.setLayoutParams(v_plurk_action_L);
			v_plurk_action.setVisibility(View.VISIBLE);

			// The helper takes the post in its common type, s, which was assigned just above.
			mute = mSNSPostItemAction.Plurk_isMuted(s);
			like = mSNSPostItemAction.Plurk_isLike(s);

			if (mute)
				v_plurk_action_mute.setImageResource(R.drawable.bn_mute_on);
			if (like)
				v_plurk_action_like.setImageResource(R.drawable.bn_add_like_on);

			// Same own-post check as Twitter, using type 2, but here the mute button and its
			// divider are hidden.
			if (AppUtils.getUserId(mContext, 2).equals(
					uid)) {
				v_plurk_action_mute.setVisibility(View.GONE);
				View divider = findViewById(R.id.iv_divider12_p);
				divider.setVisibility(View.GONE);
			}
		} else if (action_type == 3) {
			String pid = intent.getStringExtra(PostId);
			WbPost p = DatabaseUtils.queryWeiboPost(mContext, pid);
			s = p;

			WeiboAct = new WeiboAction(mContext, p);

			RelativeLayout.LayoutParams v_weibo_action_L = (RelativeLayout.LayoutParams) v_weibo_action
					.getLayoutParams();
			v_weibo_action_L.setMargins(0, locate_y, 0, 0);
			v_weibo_action_L.height = locate_h;
			v_weibo_action.setLayoutParams(v_weibo_action_L);
			v_weibo_action.setVisibility(View.VISIBLE);

			// Weibo has no own-post check; only the favourite icon reflects the current state.
			like = p.getFavorited();

			if (like)
				v_weibo_action_fav
						.setImageResource(R.drawable.bn_add_favorite_on);
		} else if (action_type == 4){
			String pid = intent.getStringExtra(PostId);
			RenrenPost p = DatabaseUtils.queryRenrenPost(mContext, pid);
			s = p;
			
			RenrenAct = new RenrenAction(mContext, p);
			
			RelativeLayout.LayoutParams v_renren_action_L = (RelativeLayout.LayoutParams) v_renren_action
					.getLayoutParams();
			v_renren_action_L.setMargins(0, locate_y, 0, 0);
			v_renren_action_L.height = locate_h;
			v_renren_action.setLayoutParams(v_renren_action_L);
			v_renren_action.setVisibility(View.VISIBLE);
			
			// Renren's favourite button is removed for status and checkin posts and for posts
			// already favourited, so it has no "on" icon state. The divider beside it goes with
			// it.
			if (s.SNS_getPostContent().getPostType().equals("status") ||
					s.SNS_getPostContent().getPostType().equals("checkin")||
					p.getIsMyFavorite()){
				v_renren_action_favorite.setVisibility(View.GONE);
				View divider_r = findViewById(R.id.iv_divider01_r);
				divider_r.setVisibility(View.GONE);
			}
		}

		// For photo and checkin posts, the share button and the divider beside it are hidden on
		// all five bars, whichever network was requested. For a Renren checkin, this runs after
		// the favourite check above, so both Renren dividers end up hidden.
		if (s.SNS_getPostContent().getPostType().equals("photo")||
				s.SNS_getPostContent().getPostType().equals("checkin")) {
			v_facebook_action_share.setVisibility(View.GONE);
			v_plurk_action_share.setVisibility(View.GONE);
			v_twitter_action_share.setVisibility(View.GONE);
			v_weibo_action_share.setVisibility(View.GONE);
			v_renren_action_share.setVisibility(View.GONE);

			View divider_t = findViewById(R.id.iv_divider23_t);
			divider_t.setVisibility(View.GONE);

			View divider_p = findViewById(R.id.iv_divider23_p);
			divider_p.setVisibility(View.GONE);

			View divider_f = findViewById(R.id.iv_divider12_f);
			divider_f.setVisibility(View.GONE);

			View divider_w = findViewById(R.id.iv_divider23_w);
			divider_w.setVisibility(View.GONE);
			
			View divider_r = findViewById(R.id.iv_divider12_r);
			divider_r.setVisibility(View.GONE);
		}
	}
}
