/*
 * Shows one Facebook post from the local database, picked by the "PostId" intent extra, with a
 * type-specific content block (link, checkin, video, or a status fallback), a bottom bar for like,
 * comment and share, and a paged comment list. Comments are read from a database cursor. Asking
 * for more goes through BuddyBuzzServiceHelper.getFbComments, and the service's COMMENT_FINISHED
 * broadcast clears the loading state. Two content observers, one on the post table and one on this
 * post's comment URI, re-query and refresh the bar, the like count and the adapter cursor.
 * onCreate must build the adapter before the views, and it registers the observers last. onDestroy
 * undoes the receiver, the observers and the cursor.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookAction;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.widget.AnimRotateDrawable;
import com.teltario.davinci.SNS.ui.widget.CommentViewerAdapter;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.util.List;

public class WhatHotFacebookPost extends AsusThemeListActivity {

	public static final String TAG = WhatHotFacebookPost.class.getSimpleName();

	/**
	 * Both observers stay null until registerObserver runs. onDestroy unregisters only the
	 * non-null ones, so an early finish leaves nothing to undo.
	 */
	private PostObserver mPostObserver = null;
	private CommentObserver mCommentObserver = null;

	protected BuddyBuzzServiceHelper mService = null;

	protected Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Every view reads the post from this field. updatePostView replaces it whenever the post
	 * table changes and the post can still be queried.
	 */
	protected Post mUserPost;
	/**
	 * Chooses between the "on" and normal like icon in refreshBar. It is recomputed after every
	 * post update.
	 */
	protected boolean mIsMyLike = false;

	protected CommentViewerAdapter mCommentViewerAdapter;
	/**
	 * Taken from the "page" extra and -1 when absent. Values -1 and 2 give the comment area the
	 * horizontal background.
	 */
	protected int fromPage = -1;

	protected SNSPostItemAction mSNSPostItemAction = null;
	protected FacebookAction mFacebookAct;
	private Button mLoadmoreButton, mBtnCmtControl;
	private ImageButton mBtnLike, mBtnShare, mBtnComment;

	private View mLoadmoreView;
	private View mCommentView, mBlankView1, mBlankView2;

	/**
	 * Marker text placed before each count in mPostInfo. refreshBar passes the whole string to
	 * TextEditor.FigureForFB, which builds the text for the comment control button.
	 */
	private String mCmtTag = "[comment]";
	private String mLikeTag = "[like]";
	private String mPostInfo = "";

	/**
	 * True from the moment LoadFBCommentThread sends a request until the COMMENT_FINISHED
	 * broadcast arrives. While it is set, further requests are dropped.
	 */
	private boolean mIsLoadingComment = false;

	/**
	 * The home/up item finishes the activity. Every item, handled or not, reports true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			break;

		}
		return true;
	}

	/**
	 * Turning on home-as-up is what sends android.R.id.home clicks to onOptionsItemSelected.
	 */
	private void setActionBarFace(boolean isChildPage) {
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);

	}

	/**
	 * Set in initCommentView, so refreshCommentLike checks it for null before using it.
	 */
	private TextView mTvLikeNumWithStr;

	@Override
	public void onDestroy() {
		// The receiver is registered before any early finish() in onCreate, so this unregister
		// always has a matching registration.
		unregisterReceiver(mReceiver);
		if (null != mPostObserver) {
			getContentResolver().unregisterContentObserver(mPostObserver);
		}
		if (null != mCommentObserver) {
			getContentResolver().unregisterContentObserver(mCommentObserver);
		}

		if (null != mCommentViewerAdapter) {
			// Detaches the comment cursor from the adapter before the adapter's own cleanup runs.
			mCommentViewerAdapter.changeCursor(null);
			mCommentViewerAdapter.cleanup();
		}

		super.onDestroy();
		ImageEditor.recycleBitmapDrawable(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Registered first, ahead of the post-id checks, which is why onDestroy can always
		// unregister it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
		registerReceiver(mReceiver, filter);

		mService = BuddyBuzzServiceHelper.getInstance(this);

		mContext = this;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = getIntent();
		fromPage = intent.getIntExtra("page", -1);

		mStrPeopleLikeP = getString(R.string.people_like_this_p);
		mStrPeopleLikeS = getString(R.string.people_like_this_s);
		mContext = this;
		mSNSPostItemAction = new SNSPostItemAction(mContext);
		String pid = intent.getStringExtra("PostId");

		// Without a post id, or with an id that has no row in the database, the activity finishes
		// without building any views.
		if (pid == null || pid.isEmpty()) {
			finish();
		} else {
			mUserPost = DatabaseUtils.queryFacebookPost(this, pid);
			if (mUserPost == null) {
				finish();
				return;
			}

			// The cursor holds this post's locally stored comments. Its row count drives paging
			// and the load-more decision.
			Cursor cursor = DatabaseUtils
					.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(), 0);

			// The adapter has to exist before initView, because initCommentView compares the
			// post's comment count with mCommentViewerAdapter.getCount().
			mCommentViewerAdapter = new CommentViewerAdapter(mContext, cursor, mUserPost);

			setListAdapter(mCommentViewerAdapter);

			mFacebookAct = new FacebookAction(mContext, mUserPost);
			mIsMyLike = mSNSPostItemAction.Facebook_IsMyLike(mUserPost);

			// Centered wrap-content params, shared by all four branches, for the content block
			// inserted into rl_content.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			// Every branch sets the same frame layout and inserts a type-specific content layout.
			// It then runs initView for the shared header, comments and bar, and only after that
			// the type's own init, which looks up ids that exist only inside the inserted content.
			String SNSType = mUserPost.SNS_getPostContent().getPostType();
			if (SNSType.equals("link")) {
				setContentView(R.layout.whathot_2nd_layout);
				RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout) mInflater.inflate(R.layout.whathot_2nd_content_link, null);
				rl_content.addView(contentLayout, params);
				initView();
				initLinkView();
			} else if (SNSType.equals("checkin")) {
				setContentView(R.layout.whathot_2nd_layout);
				RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout) mInflater.inflate(R.layout.whathot_2nd_content_checkin,
						null);
				rl_content.addView(contentLayout, params);
				initView();
				initCheckinView();
			} else if (SNSType.equals("video")) {
				setContentView(R.layout.whathot_2nd_layout);
				RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout) mInflater.inflate(R.layout.whathot_2nd_content_video, null);
				rl_content.addView(contentLayout, params);
				initView();
				initVideoView();
			} else {
				// status, and any other type, uses the status layout
				setContentView(R.layout.whathot_2nd_layout);
				RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout) mInflater.inflate(R.layout.whathot_2nd_content_status,
						null);
				rl_content.addView(contentLayout, params);
				initView();
				initStatusView();
			}

			if (fromPage == -1 || fromPage == 2) {
				View v = findViewById(R.id.comment_view_bg);
				Drawable d = getResources().getDrawable(R.drawable.info_fb_horizontal);
				v.setBackgroundDrawable(d);
				v.setPadding(10, 10, 10, 10);
			}
			// With no cached comments, a simulated tap on load-more shows the spinner and fetches
			// the first page. This works only because initView has already assigned
			// mLoadmoreButton.
			if (mCommentViewerAdapter.getCount() == 0)
				mLoadmoreButton.performClick();

			setActionBarFace(true);

			// Observers are registered last because their callbacks touch mBtnLike, mBtnCmtControl
			// and the adapter, which exist only after the views are built.
			registerObserver();

		}

	}// onCreate End

	/**
	 * A status post shows only its message, and the message view is hidden when the text is null
	 * or empty.
	 */
	private void initStatusView() {

		TextView tv_myPost = (TextView) findViewById(R.id.tv_status_message);
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();

		if (PostMessage != null && !PostMessage.isEmpty()) {
			tv_myPost.setVisibility(View.VISIBLE);
			tv_myPost.setText(PostMessage);
		} else {
			tv_myPost.setVisibility(View.GONE);
		}
	}

	/**
	 * The thumbnail comes from VideoImageDir/<postId>.jpg. Tapping it opens getPostSourceURL in a
	 * viewer, while the name, link and description are shown as plain text.
	 */
	private void initVideoView() {

		ImageView iv_VideoImg = (ImageView) findViewById(R.id.iv_videoview);
		TextView tv_myPost = (TextView) findViewById(R.id.tv_video_message);
		TextView tv_VideoName = (TextView) findViewById(R.id.tv_video_name);
		TextView tv_VideoUrl = (TextView) findViewById(R.id.tv_video_url);
		TextView tv_VideoDescription = (TextView) findViewById(R.id.tv_video_description);

		String VideoFilename = ImageDownloadManager.VideoImageDir + "/"
				+ mUserPost.SNS_getPostContent().getId() + ".jpg";

		String VideoDescription = mUserPost.SNS_getPostContent().getDescription();

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage != null && !PostMessage.isEmpty()) {
			tv_myPost.setVisibility(View.VISIBLE);
			tv_myPost.setText(PostMessage);
		} else {
			tv_myPost.setVisibility(View.GONE);
		}

		Post p = (Post) mUserPost;
		final String VideoName = p.SNS_getPostContent().getName();
		LogUtils.d("FunfactBrick", "VideoName:%s", VideoName);

		final String ViedoLink = p.SNS_getPostContent().getLink();
		final String VideoUrl = p.getPostSourceURL();
		ImageEditor.showImage(VideoFilename, iv_VideoImg, 100);
		iv_VideoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (VideoUrl != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VideoUrl)));
				}
			}
		});

		// show the title and link only when present
		if (!TextUtils.isEmpty(VideoName))
			tv_VideoName.setVisibility(View.VISIBLE);

		// When the name or link is empty, its view keeps the visibility set in the layout. The
		// text is assigned either way.
		if (!TextUtils.isEmpty(ViedoLink))
			tv_VideoUrl.setVisibility(View.VISIBLE);

		tv_VideoName.setText(VideoName);
		tv_VideoUrl.setText(ViedoLink);
		tv_VideoDescription.setText(VideoDescription);
		if (null != VideoDescription && !VideoDescription.isEmpty()) {
			tv_VideoDescription.setVisibility(View.VISIBLE);
		} else {
			tv_VideoDescription.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the link image from LinkImageDir/<postId>.jpg, the title, the description, and an
	 * underlined URL that opens in a viewer when tapped.
	 */
	private void initLinkView() {

		ImageView iv_LinkImage = (ImageView) findViewById(R.id.iv_linkview);
		TextView tv_myPost = (TextView) findViewById(R.id.tv_link_message);
		TextView tv_LinkHost = (TextView) findViewById(R.id.tv_link_url);
		TextView tv_LinkName = (TextView) findViewById(R.id.tv_link_name);
		TextView tv_LinkContent = (TextView) findViewById(R.id.tv_link_description);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage != null && !PostMessage.isEmpty()) {
			tv_myPost.setVisibility(View.VISIBLE);
			tv_myPost.setText(PostMessage);
		} else {
			tv_myPost.setVisibility(View.GONE);
		}

		final String mPostId = mUserPost.SNS_getPostContent().getId();
		String LinkFilename = ImageDownloadManager.LinkImageDir + "/" + mPostId + ".jpg";
		String LinkContext = mUserPost.SNS_getPostContent().getDescription();

		final String LinkUrl = mUserPost.SNS_getPostContent().getLink();
		Post p = (Post) mUserPost;
		String LinkName = p.getPostTitle();

		// When showImage reports failure, both the image and its surrounding frame are hidden, so
		// no empty box remains.
		if (!ImageEditor.showImage(LinkFilename, iv_LinkImage, 200)) {

			findViewById(R.id.r_link_frame).setVisibility(View.GONE);
			iv_LinkImage.setVisibility(View.GONE);
		}

		tv_LinkHost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LinkUrl != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LinkUrl)));
				}
			}
		});
		tv_LinkHost.setText(TextEditor.addUnderline(this, LinkUrl));
		tv_LinkName.setText(LinkName);
		tv_LinkContent.setText(LinkContext);
		if (null != LinkContext && !LinkContext.isEmpty()) {
			tv_LinkContent.setVisibility(View.VISIBLE);
		} else {
			tv_LinkContent.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills in the checkin message, the place name and the tagged users. Tapping the place opens a
	 * map intent, and tapping the tags opens user info.
	 */
	private void initCheckinView() {

		TextView tv_Msg = (TextView) findViewById(R.id.tv_checkin_message);
		TextView tv_Place_Name = (TextView) findViewById(R.id.tv_place_name);
		TextView view = (TextView) findViewById(R.id.tv_checkin_tags);
		TextView tv_Tags_and = (TextView) findViewById(R.id.tv_checkin_tags_and);
		String postMessage = mUserPost.SNS_getPostContent().getMessage();
		if (null != postMessage && !postMessage.isEmpty()) {
			// The message gets a leading dash, so "Lunch" is shown as "-Lunch".
			postMessage = "-" + postMessage;
			tv_Msg.setText(postMessage);
		} else {
			tv_Msg.setVisibility(View.GONE);
		}

		tv_Place_Name.setText(mUserPost.get_Checkin().getPlace().getName());
		tv_Place_Name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a geo URI from the place coordinates, such as "geo:25.03,121.56", for an
				// ACTION_VIEW intent.
				String uri = "geo:" + mUserPost.get_Checkin().getPlace().getLat() + ","
						+ mUserPost.get_Checkin().getPlace().getLong();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}
		});
		final Post p = (Post) mUserPost;
		final List<User> myTags = p.get_Checkin().getTags();
		int tagsNum = myTags.size();
		// One tag shows the "and" label plus that user's name, which opens their info when tapped.
		// Two or more tags hide "and", put the count into the "/number/" slot of tag_others (3
		// tags replace it with "3"), and open a list dialog when tapped. With no tags, only "and"
		// is hidden.
		if (tagsNum > 0) {
			tv_Tags_and = (TextView) findViewById(R.id.tv_checkin_tags_and);
			TextView tv_Tags = (TextView) findViewById(R.id.tv_checkin_tags);
			tv_Tags.setVisibility(View.VISIBLE);

			if (tagsNum > 1) {
				tv_Tags_and.setVisibility(View.GONE);
				String otherStr = mContext.getString(R.string.tag_others);
				tv_Tags.setText(otherStr.replace("/number/", Integer.toString(tagsNum)));
				tv_Tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSNSPostItemAction.openAlertDialogForTags(mContext, myTags, null);
					}
				});

			} else {
				tv_Tags_and.setVisibility(View.VISIBLE);
				final User u = (User) p.get_Checkin().getTags().get(0);
				String tagName = u.SNS_getUserName();
				tv_Tags.setText(tagName);
				tv_Tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SNSPostItemAction.FireAboutUserInfoIntent(mContext, u);
					}
				});
			}

		} else {

			tv_Tags_and.setVisibility(View.GONE);
			tv_Tags_and.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the header shared by every post type, then builds the comment area and the bar.
	 * initBar must run before refreshBar, since refreshBar writes to mBtnLike and mBtnCmtControl,
	 * which initBar assigns.
	 */
	private void initView() {

		ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
		TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);

		TextView tv_userName = (TextView) findViewById(R.id.tv_user_name);

		// Turns the creation time into text relative to now.
		String postedTime = TimeDataTransfer.getDiffDate(mContext, mUserPost.SNS_getCreatedTime());

		// Uses the default contact picture when the local profile image cannot be shown.
		if (!ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(), iv_ProfileImg, 100)) {
			iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}

		Drawable d = getResources().getDrawable(R.drawable.ic_facebook_xs);

		tv_PostedTime.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		tv_PostedTime.setText(postedTime);

		tv_userName.setText(mUserPost.SNS_getPosterName());

		initCommentView();
		initBar();
		refreshBar();

	}

	/**
	 * The load-more row is shown only while the post reports more comments than the adapter holds.
	 * For example, 45 against 30 shows it, and 30 against 30 hides it.
	 */
	private void initCommentView() {
		mCommentView = findViewById(R.id.comment_list);
		mLoadmoreButton = (Button) findViewById(R.id.b_load_more_comment);

		mLoadmoreView = findViewById(R.id.btn_load_more);
		if (mUserPost.SNS_getPostContent().getCommentNum() > mCommentViewerAdapter.getCount()) {
			mLoadmoreView.setVisibility(View.VISIBLE);
		} else {
			mLoadmoreView.setVisibility(View.GONE);
		}

		// Index 0 is the left compound drawable. A spinner left over from an earlier load is
		// stopped and removed so the button starts plain.
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		if (ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null, null);

		}
		// Each tap puts a rotating spinner on the button's left, then asks for the next page. The
		// COMMENT_FINISHED broadcast removes the spinner.
		mLoadmoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources resources = mContext.getResources();
				AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
				ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
				mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
				// add padding between text and drawable
				mLoadmoreButton.setCompoundDrawablePadding(10);

				ad.start();
				LoadFBCommentThread();
			}
		});

		mTvLikeNumWithStr = (TextView) findViewById(R.id.tv_fb_comment_list_like);
		mTvLikeNumWithStr.setVisibility(View.VISIBLE);
		mTvLikeNumWithStr.setEnabled(true);
		// Tapping opens the likers dialog for this post id and then disables the text.
		mTvLikeNumWithStr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == mSNSPostItemAction) {
					mSNSPostItemAction = new SNSPostItemAction(mContext);
				}
				mSNSPostItemAction.openAlertDialog(mUserPost.SNS_getPostContent().getId());
				mTvLikeNumWithStr.setEnabled(false);
			}
		});

		refreshCommentLike();
	}

	/**
	 * Inflates the Facebook bar into rl_bottom_bar and only then looks up its buttons, because
	 * findViewById searches only views already attached to the window.
	 */
	private void initBar() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		RelativeLayout rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);

		View v_fb_bar = mInflater.inflate(R.layout.whathot_2nd_bar_fb, null);
		rl_bottom_bar.addView(v_fb_bar, params);

		mBtnCmtControl = (Button) findViewById(R.id.b_fb_comment_control);

		// These two spacer views are hidden while the comment list is open and shown again when it
		// closes.
		mBlankView2 = (View) findViewById(R.id.blank_1);
		mBlankView1 = (View) findViewById(R.id.blank_2);

		mBtnCmtControl.setOnClickListener(mCommentClickListener);

		mBtnLike = (ImageButton) findViewById(R.id.ib_fb_like);
		// The like button stays disabled after a tap until updatePostView re-enables it, which
		// happens once the post row changes.
		mBtnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnLike.setEnabled(false);
				mFacebookAct.startLikeAsyncTask();
			}
		});

		mBtnComment = (ImageButton) findViewById(R.id.ib_fb_comment);
		mBtnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFacebookAct.FireCommentIntent();
			}
		});

		mBtnShare = (ImageButton) findViewById(R.id.ib_fb_share);
		// Checkin posts get no share button and no share listener.
		if (mUserPost.SNS_getPostContent().getPostType().equals("checkin")) {
			mBtnShare.setVisibility(View.GONE);
		} else {

			mBtnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mFacebookAct.FireShareIntent();
				}
			});
		}

	}

	/**
	 * Toggles the comment list. Opening it also requests comments and hides the spacers, and
	 * closing it shows the spacers again.
	 */
	View.OnClickListener mCommentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vis = mCommentView.getVisibility();
			if (vis != View.VISIBLE) {
				// first load comment
				LoadFBCommentThread();
				mCommentView.setVisibility(View.VISIBLE);

				if (mBlankView2 != null && mBlankView1 != null) {
					mBlankView2.setVisibility(View.GONE);
					mBlankView1.setVisibility(View.GONE);
				}

			} else {
				mCommentView.setVisibility(View.GONE);
				if (mBlankView2 != null && mBlankView1 != null) {
					mBlankView2.setVisibility(View.VISIBLE);
					mBlankView1.setVisibility(View.VISIBLE);
				}

			}

		}

	};

	/**
	 * Sets the like icon from mIsMyLike and the counts text. With 3 comments and 12 likes,
	 * mPostInfo becomes "[comment] 3  [like] 12".
	 */
	private void refreshBar() {

		if (mIsMyLike) {
			mBtnLike.setImageResource(R.drawable.bar_like_on);
		} else {
			mBtnLike.setImageResource(R.drawable.bar_like_res);
		}

		int num_comment = mUserPost.SNS_getPostContent().getCommentNum();
		int num_like = mUserPost.SNS_getPostContent().getLikeNum();

		mPostInfo = mCmtTag + " " + Integer.toString(num_comment) + "  " + mLikeTag + " " + Integer.toString(num_like);

		SpannableStringBuilder ss = TextEditor.FigureForFB(mContext, mPostInfo);

		mBtnCmtControl.setText(ss);
	}

	/**
	 * Counts above 1 use the plural string, and 0 or 1 use the singular, so 1 like reads "1 "
	 * followed by the singular text.
	 */
	private void refreshCommentLike() {
		int num_like = mUserPost.SNS_getPostContent().getLikeNum();

		if (mTvLikeNumWithStr != null) {
			if (num_like > 1) {
				mTvLikeNumWithStr.setText(Integer.toString(num_like) + " " + mStrPeopleLikeP);
			} else {
				mTvLikeNumWithStr.setText(Integer.toString(num_like) + " " + mStrPeopleLikeS);
			}
		}

	}

	/**
	 * Each previous observer is unregistered before it is replaced, so calling this again leaves
	 * one of each. The post observer watches the whole post table, and the comment observer
	 * watches CommentColumns.CONTENT_URI/<postId>. Both pass false, so changes on child URIs are
	 * not reported.
	 */
	private void registerObserver() {

		if (null != mPostObserver)
			getContentResolver().unregisterContentObserver(mPostObserver);
		mPostObserver = new PostObserver(this, new Handler());
		getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false, mPostObserver);

		if (null != mCommentObserver)
			getContentResolver().unregisterContentObserver(mCommentObserver);
		mCommentObserver = new CommentObserver(this, new Handler());
		final Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI,
				mUserPost.SNS_getPostContent().getId());
		getContentResolver().registerContentObserver(content_uri, false, mCommentObserver);

	}

	/**
	 * Re-reads the post after any change to the post table, and keeps the old data if the row is
	 * gone. FacebookAction is rebuilt because it was constructed with the previous Post object.
	 */
	private void updatePostView() {
		Post post = DatabaseUtils.queryFacebookPost(mContext,
				mUserPost.SNS_getPostContent().getId());
		if (post == null) {
			return;
		}
		mUserPost = post;

		mIsMyLike = mSNSPostItemAction.Facebook_IsMyLike(mUserPost);
		mFacebookAct = new FacebookAction(mContext, mUserPost);
		mBtnLike.setEnabled(true);
		refreshBar();
		refreshCommentLike();
	}

	/**
	 * Swaps in a fresh comment cursor so the list shows rows newly written by the service.
	 */
	private void updateCommentView() {
		final Cursor cursor = DatabaseUtils.getCommentCursor(mContext,
				mUserPost.SNS_getPostContent().getId(), 0);
		mCommentViewerAdapter.changeCursor(cursor);
	}

	/**
	 * Asks the service for comments starting at an offset. The offset stays 0 until the adapter
	 * holds at least 30 rows, and from then on it equals the row count. So 12 rows ask from 0,
	 * while 30 rows ask from 30 and 45 rows from 45. Results come back through the database and
	 * the broadcast, not through a return value.
	 */
	private void LoadFBCommentThread() {

		// The button is disabled before the loading check, so a tap during a load also leaves it
		// disabled until COMMENT_FINISHED.
		mLoadmoreButton.setEnabled(false);

		if (mIsLoadingComment) {
			return;
		}

		mIsLoadingComment = true;
		int start = 0;
		showLoading();

		String pid = mUserPost.SNS_getPostContent().getId();
		if (mCommentViewerAdapter.getCount() / 30 >= 1) {
			start = mCommentViewerAdapter.getCount();
		}
		mService.getFbComments(pid, start);

	}

	/**
	 * The Handler is created in registerObserver during onCreate, so onChange runs on the UI
	 * thread. Nothing is touched once the activity is finishing.
	 */
	private class CommentObserver extends ContentObserver {
		public CommentObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (!isFinishing()) {
				updateCommentView();
			}
		}
	}

	/**
	 * Refreshes the post only when the adapter exists, which holds only after onCreate has passed
	 * the post lookup.
	 */
	private class PostObserver extends ContentObserver {

		public PostObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (!isFinishing()) {
				if (null != mCommentViewerAdapter) {
					updatePostView();
				}
			}
		}
	}

	/**
	 * Same spinner setup as the load-more click. It is called for every request, including those
	 * sent from the comment control button.
	 */
	private void showLoading() {
		Resources resources = mContext.getResources();
		AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
		ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
		mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
		// add padding between text and drawable
		mLoadmoreButton.setCompoundDrawablePadding(10);
		ad.start();
	}

	/**
	 * On COMMENT_FINISHED, clears the loading flag, re-enables load-more, and stops and removes
	 * the spinner. It then shows the load-more row only while getPostCommentsCount exceeds the
	 * rows in the adapter.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
				mIsLoadingComment = false;
				if (null != mLoadmoreButton) {
					Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
					mLoadmoreButton.setEnabled(true);

					if (ds[0] != null) {
						AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
						ad.stop();

						// stop the spinner
						mLoadmoreButton.setCompoundDrawables(null, null, null, null);
					}
				}

				if (mLoadmoreView != null) {
					if (mCommentViewerAdapter.getCount() < mUserPost.getPostCommentsCount()) {
						mLoadmoreView.setVisibility(View.VISIBLE);
					} else {
						mLoadmoreView.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * Singular and plural suffixes for the like count, loaded in onCreate before any view calls
	 * refreshCommentLike.
	 */
	private String mStrPeopleLikeP;
	private String mStrPeopleLikeS;

}
