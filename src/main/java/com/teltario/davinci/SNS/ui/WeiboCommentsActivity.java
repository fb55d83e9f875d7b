/*
 * Shows one Weibo post, found in the local database by the "PostId" extra, above its comment list,
 * and lets the user favorite, share, repost and comment on it. onCreate picks a layout from the
 * post type, runs the shared initView and then the type-specific init, and clicks the load-more
 * button once to start the first comment fetch through the service helper. Results come back in
 * two ways. A broadcast resets the load-more spinner and input box, and content observers re-read
 * the post row or swap in a fresh comment cursor. mLoadmoreButton and mLoadmoreView exist only
 * after initView, so the initial click and observer registration must come after it.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboAction;
import com.teltario.davinci.SNS.api.weibo.WeiboUtils;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.widget.AnimRotateDrawable;
import com.teltario.davinci.SNS.ui.widget.CommentViewerAdapter;
import com.teltario.davinci.SNS.ui.widget.EmbedCommentView;
import com.teltario.davinci.SNS.ui.widget.SNSTextView;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

public class WeiboCommentsActivity extends AsusThemeListActivity {

	public static final String TAG = WeiboCommentsActivity.class.getSimpleName();

	protected CommentViewerAdapter mCommentViewerAdapter;

	private Button mLoadmoreButton;

	private View mLoadmoreView;

	/**
	 * Kept as a field so updatePostView can re-enable it; its click handler disables it while the
	 * favorite task runs.
	 */
	ImageButton btn_fav; // for update view after add like

	protected SNSPostItemAction mSNSPostItemAction;

	protected BuddyBuzzServiceHelper mService;

	protected Context mContext;

	protected WeiboAction WeiboAct;

	private PostObserver mPostObserver = null;

	private CommentObserver mCommentObserver = null;

	/**
	 * Copy of the post's favorited flag; initView uses it to choose the on or off favorite icon,
	 * and updatePostView refreshes it.
	 */
	protected boolean IsLike = false;

	/**
	 * Taken from the "page" extra, with -1 when it is absent. Page 0 in landscape on a non-phone
	 * closes the screen at once; -1 and 2 get the framed comment background.
	 */
	protected int fromPage = -1;

	/**
	 * Null until onCreate finds the post; updatePostView replaces it with a fresh copy on each
	 * post-table change and finishes if the row is gone.
	 */
	protected WbPost mUserPost = null;

	/**
	 * Registered in onCreate before any early finish, so the unconditional unregister in onDestroy
	 * always has a match.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {

				if (mLoadmoreButton != null) {
					// Index 0 is the left compound drawable, which only the load-more click sets,
					// always to an AnimRotateDrawable; a null there means no load is in progress.
					Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
					mLoadmoreButton.setEnabled(true);
					if (ds[0] != null) {
						AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
						ad.stop();
						mLoadmoreButton.setCompoundDrawables(null, null, null,
								null);
					}
				}
				if (mLoadmoreView != null) {
					// Load-more stays visible while fewer rows are loaded than the post's comment
					// total; for example, 30 of 45 shows it and 45 of 45 hides it.
					if (mCommentViewerAdapter.getCount() < mUserPost
							.getCommentsCount())
						mLoadmoreView.setVisibility(View.VISIBLE);
					else
						mLoadmoreView.setVisibility(View.GONE);
				}
			} else if ("com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED".equals(action)) {

				// Sent when a comment has been posted, so the typed text is cleared.
				EditText et_msg = (EditText) findViewById(R.id.et_comment);
				if (et_msg != null)
					et_msg.setText("");

			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			break;
		}
		// Reports every item as handled, including ones that fall to default.
		return true;
	}

	/**
	 * The home-as-up arrow enabled here is what onOptionsItemSelected turns into finish().
	 */
	private void setActionBarFace(boolean isChildPage) {
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);
	}

	@Override
	public void onDestroy() {

		unregisterReceiver(mReceiver);

		// Observers stay null when onCreate finished early, so these checks keep onDestroy from
		// unregistering something never registered.
		if (mPostObserver != null)
			this.getContentResolver().unregisterContentObserver(mPostObserver);
		if (mCommentObserver != null)
			this.getContentResolver().unregisterContentObserver(
					mCommentObserver);

		if (mCommentViewerAdapter != null) {
			// Clearing the cursor first lets CursorAdapter close the comment cursor before the
			// adapter's own cleanup.
			mCommentViewerAdapter.changeCursor(null);
			mCommentViewerAdapter.cleanup();
		}
		ImageEditor.recycleBitmapDrawable(this);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtils.d(TAG, "onCreate");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
		filter.addAction("com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED");
		this.registerReceiver(mReceiver, filter);

		mService = BuddyBuzzServiceHelper.getInstance(this);

		Intent intent = getIntent();
		fromPage = intent.getIntExtra("page", -1);

		// On a non-phone device in landscape opened from page 0, the activity returns
		// RESULT_CANCELED at once, handing back any draft saved by onSaveInstanceState. On a first
		// launch savedInstanceState is null and the extra is null.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				&& (fromPage == 0) && !AppUtils.isPhoneModel(this)) {

			intent.putExtra("commentsMessage",
					savedInstanceState != null ? savedInstanceState.getString("commentsMessage") : null);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();

		} else {

			mContext = this;
			mSNSPostItemAction = new SNSPostItemAction(mContext);

			String pid = intent.getStringExtra("PostId");
			if ((pid == null) || pid.isEmpty()) {

				finish();

			} else {

				mUserPost = DatabaseUtils.queryWeiboPost(this, pid);
				if (mUserPost == null) {

					finish();

				} else {

					// Cached comments for this post are deleted before the cursor opens, so the
					// list starts empty and fills only as the service writes newly fetched
					// comments.
					DatabaseUtils.deleteWeiboComments(mContext, pid);
					Cursor cursor = DatabaseUtils.getCommentCursor(mContext,
							mUserPost.SNS_getPostContent().getId(), 3);

					mCommentViewerAdapter = new CommentViewerAdapter(mContext,
							cursor, mUserPost);
					setListAdapter(mCommentViewerAdapter);

					WeiboAct = new WeiboAction(mContext, mUserPost);
					IsLike = mUserPost.getFavorited();

					String SNSType = mUserPost.SNS_getPostContent()
							.getPostType();

					// Each branch sets its layout before initView because initView looks up views
					// that exist in every comment-viewer layout. An unknown type returns right
					// away, so no load click or observers happen.
					if (SNSType.equals("status")) {
						setContentView(R.layout.weibo_comment_viewer_status);
						initView();
						initStatusView();
					} else if (SNSType.equals("link")) {
						setContentView(R.layout.weibo_comment_viewer_link);
						initView();
						initLinkView();
					} else if (SNSType.equals("video")) {
						setContentView(R.layout.weibo_comment_viewer_video);
						initView();
						initVideoView();
					} else if (SNSType.equals("photo")) {
						setContentView(R.layout.weibo_comment_viewer_photo);
						initView();
						initPhotoView();
					} else if (SNSType.equals("checkin")) {
						setContentView(R.layout.weibo_comment_viewer_checkin);
						initView();
						initCheckinView();
					} else {
						finish();
						return;
					}

					String defaultComment = intent
							.getStringExtra("defaultComment");

					if (!TextUtils.isEmpty(defaultComment)) {
						EditText et_msg = (EditText) findViewById(R.id.et_comment);
						et_msg.setText(defaultComment);
					}

					// Only pages -1 and 2 get the framed background with 10 px padding on each
					// side.
					if ((fromPage == -1) || (fromPage == 2)) {
						View v = findViewById(R.id.comment_view_bg);
						Drawable d = getResources().getDrawable(
								R.drawable.info_wb_horizontal);
						v.setBackgroundDrawable(d);
						v.setPadding(10, 10, 10, 10);
					}
					// Runs the listener set in initView: it starts the spinner and calls
					// LoadWeiboReplyThread, which asks for offset 0 because the adapter is empty
					// after the delete.
					mLoadmoreButton.performClick();
					registerObserver();
					setActionBarFace(true);
				}
			}
		}
	}

	/**
	 * The saved draft is read back only in onCreate's landscape early-finish branch, where it is
	 * passed to the caller.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		EditText et_comment = (EditText) this.findViewById(R.id.et_comment);
		outState.putString("commentsMessage", et_comment.getText().toString());
	}// onSaveInstanceState

	private void initCheckinView() {

		TextView tv_myPost = (TextView) findViewById(R.id.tv_weibo_checkin_message);
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage == null)
			PostMessage = "";
		// A leading "-" is put before the check-in message before formatting.
		tv_myPost.setText(WeiboUtils.formatContent("-" + PostMessage, mContext));
		tv_myPost.setMovementMethod(LinkMovementMethod.getInstance());

		TextView tv_actor = (TextView) findViewById(R.id.tv_wb_checkin_actor);
		tv_actor.setText(mUserPost.SNS_getPosterName());

		TextView tv_place = (TextView) findViewById(R.id.tv_place_name);
		// Assumes a check-in post always carries a check-in with a place.
		tv_place.setText(mUserPost.getCheckin().getPlace().getName());
	}

	private void initStatusView() {

		TextView tv_myPost = (TextView) findViewById(R.id.tv_weibo_status_message);
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage == null)
			PostMessage = "";
		Spannable s_message = TextEditor.ColorUserName(mContext,
				mUserPost.SNS_getPosterName(), PostMessage);
		tv_myPost.setText(WeiboUtils.formatContent(s_message, mContext));
		tv_myPost.setMovementMethod(LinkMovementMethod.getInstance());

		View item = findViewById(R.id.l_repost);
		// The repost panel is hidden by default and shown only when initRepostView finds the
		// reposted post in the database.
		item.setVisibility(View.GONE);

		String rid = mUserPost.getRepostId();
		if (!TextUtils.isEmpty(rid)) {

			initRepostView(item, rid);
		}
	}

	private void initRepostView(View v, final String rpid) {

		// If the reposted post is not stored locally, nothing is drawn and the panel stays hidden.
		WbPost rp = DatabaseUtils.queryWeiboPost(mContext, rpid);
		if (rp != null) {

			// Starts downloading the reposted post's images; if the photo has not arrived yet,
			// showImage fails below and a transparent image is used.
			ImageDownloadManager.openWeiboImageDownloadThread(rp, null);

			// v is already the l_repost view, and View.findViewById matches the view itself, so
			// item is that same view.
			View item = v.findViewById(R.id.l_repost);

			// user name
			TextView tv_un = (TextView) item.findViewById(R.id.tv_username);
			String name = rp.getPostFrom().SNS_getUserName();
			tv_un.setText("@" + name);

			// message
			SNSTextView tv_ms = (SNSTextView) item.findViewById(R.id.tv_msg);
			String m = rp.getMessage();
			tv_ms.setText(WeiboUtils.formatContent(m, mContext));
			tv_ms.setMovementMethod(LinkMovementMethod.getInstance());

			String thisPostType = rp.SNS_getPostContent().getPostType();
			View iv_frame = v.findViewById(R.id.iv_photo_frame);
			iv_frame.setVisibility(View.GONE);

			if (thisPostType.equals("photo")) {

				iv_frame.setVisibility(View.VISIBLE);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_photo);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						Intent i = new Intent(mContext, WeiboPhotoViewer.class);
						i.putExtra("PostId", rpid);
						mContext.startActivity(i);
					}
				});

				// The photo path is AlbumImageDir + "/" + postId + ".jpg", the same naming
				// WeiboPhotoViewer reads when this thumbnail is tapped.
				String photoImagePath = new StringBuilder(String
						.valueOf(ImageDownloadManager.AlbumImageDir))
						.append("/").append(rp.getPostId()).append(".jpg")
						.toString();
				int thumbsize = mContext.getResources().getInteger(
						R.integer.ap_thumb);
				if (!ImageEditor.showImage(photoImagePath, iv, thumbsize))
					iv.setImageResource(android.R.color.transparent);
			}

			item.setVisibility(View.VISIBLE);
		}
	}

	private void initLinkView() {

		ImageView iv_LinkImg = (ImageView) findViewById(R.id.iv_weibo_linkview);

		TextView tv_myPost = (TextView) findViewById(R.id.tv_weibo_link_message);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage == null)
			PostMessage = "";

		Spannable s_message = TextEditor.ColorUserName(mContext,
				mUserPost.SNS_getPosterName(), PostMessage);
		tv_myPost.setText(WeiboUtils.formatContent(s_message, mContext));
		tv_myPost.setMovementMethod(LinkMovementMethod.getInstance());

		iv_LinkImg.setVisibility(View.VISIBLE);
		// The link preview is read from LinkImageDir/<content id>.jpg at size 150; if it cannot be
		// shown, the image view is hidden instead of left blank.
		if (!ImageEditor
				.showImage(new StringBuilder(
						String.valueOf(ImageDownloadManager.LinkImageDir))
						.append("/")
						.append(mUserPost.SNS_getPostContent().getId())
						.append(".jpg").toString(), iv_LinkImg, 150)) {

			iv_LinkImg.setVisibility(View.GONE);
		}
	}

	private void initVideoView() {

		ImageView iv_videoImg = (ImageView) findViewById(R.id.iv_weibo_videoview);

		TextView tv_myPost = (TextView) findViewById(R.id.tv_weibo_video_message);

		TextView tv_VideoUrl = (TextView) findViewById(R.id.tv_video_url);

		TextView tv_VideoName = (TextView) findViewById(R.id.tv_video_name);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage == null)
			PostMessage = "";

		Spannable s_message = TextEditor.ColorUserName(mContext,
				mUserPost.SNS_getPosterName(), PostMessage);
		tv_myPost.setText(WeiboUtils.formatContent(s_message, mContext));
		tv_myPost.setMovementMethod(LinkMovementMethod.getInstance());

		final WbPost p = mUserPost;
		String Filename = new StringBuilder(
				String.valueOf(ImageDownloadManager.VideoImageDir)).append("/")
				.append(p.getPostId()).append(".jpg").toString();
		File f = new File(Filename);
		// The thumbnail is set only if the file is already on disk; otherwise the layout's default
		// image stays.
		if (f.exists()) {
			iv_videoImg.setImageDrawable(ImageEditor.getImageDrawable(Filename));
		}

		iv_videoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A post without a link makes the tap do nothing.
				String uri = p.getPostLink();
				if (uri != null)
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(uri)));
			}
		});

		tv_VideoUrl.setText(TextEditor.addUnderline(this, p.getPostLink()));
		tv_VideoName.setText(p.getPostLink());
	}

	private void initPhotoView() {

		ImageView iv_photoImg = (ImageView) findViewById(R.id.iv_weibo_photo);

		// hide share button for weibo photo
		ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);

		TextView tv_myPost = (TextView) findViewById(R.id.tv_weibo_photo_message);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage == null)
			PostMessage = "";
		Spannable s_message = TextEditor.ColorUserName(mContext,
				mUserPost.SNS_getPosterName(), PostMessage);
		tv_myPost.setText(WeiboUtils.formatContent(s_message, mContext));
		tv_myPost.setMovementMethod(LinkMovementMethod.getInstance());

		// The result is ignored, so a missing photo just leaves the view as inflated.
		ImageEditor.showImage(
				new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir))
						.append("/").append(mUserPost.SNS_getPostContent().getId())
						.append(".jpg").toString(), iv_photoImg, 200);

		iv_photoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSNSPostItemAction.FireWeiboPhotoViewerIntent(mUserPost
						.getPostId());
			}
		});
	}

	/**
	 * Shared setup for all post types, also re-run by updatePostView after each post-row change,
	 * so it must stay safe to repeat: it reassigns views and listeners instead of adding to them.
	 */
	protected void initView() {

		ImageView iv_ProfileImg;
		ImageButton btn_repost, btn_share;
		TextView tv_PostedTime, tv_RepostNum;
		String PostedTime;

		iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
		btn_fav = (ImageButton) findViewById(R.id.ib_favorite);
		btn_repost = (ImageButton) findViewById(R.id.ib_repost);
		btn_share = (ImageButton) findViewById(R.id.ib_share);
		tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
		tv_RepostNum = (TextView) findViewById(R.id.tv_repost_num);
		mSNSPostItemAction.setNumView(tv_RepostNum,
				mUserPost.getRepostCount());

		mLoadmoreButton = (Button) this
				.findViewById(R.id.b_weibo_load_more_reply);
		mLoadmoreView = this.findViewById(R.id.btn_load_more);

		PostedTime = TimeDataTransfer.getDiffDate(mContext,
				mUserPost.SNS_getCreatedTime());

		// Falls back to the default contact picture when the cached profile image cannot be shown.
		if (!ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(),
				iv_ProfileImg, 100)) {
			iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}

		tv_PostedTime.setText(PostedTime);

		if (IsLike)
			btn_fav.setImageResource(R.drawable.bn_add_favorite_on);
		else
			btn_fav.setImageResource(R.drawable.bn_add_favorite_res);

		btn_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_fav.setEnabled(false);
				WeiboAct.startAddFavoriteAsyncTask();
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WeiboAct.FireShareIntent();
			}
		});

		btn_repost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				WeiboAct.startRepostAsyncTask();
			}
		});

		// A post without a poster id closes the screen. On that path the embedded comment box and
		// the load-more listener are never set up, so the later performClick in onCreate has no
		// listener to run.
		String tempuid = mUserPost.SNS_getPosterId();
		if (tempuid == null) {
			finish();
		} else {
			EmbedCommentView.embedWeiboViewInit(this,
					findViewById(android.R.id.content), mService, mUserPost);

			// Same visibility rule as the broadcast receiver, applied from the adapter's current
			// count.
			if (mUserPost.getCommentsCount() > mCommentViewerAdapter.getCount())
				mLoadmoreView.setVisibility(View.VISIBLE);
			else
				mLoadmoreView.setVisibility(View.GONE);

			// When initView re-runs during a load, the spinner is stopped and load-more is hidden.
			// The COMMENT_FINISHED broadcast later re-enables the button and decides its
			// visibility again.
			Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
			if (ds[0] != null) {
				AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
				ad.stop();
				mLoadmoreButton.setCompoundDrawables(null, null, null, null);
				mLoadmoreView.setVisibility(View.GONE);
			}

			mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new rotating spinner is built on each click and sized to its intrinsic
					// bounds; a drawable without bounds set would not be drawn as a compound
					// drawable.
					Resources resources = mContext.getResources();
					AnimRotateDrawable ad = new AnimRotateDrawable(resources,
							R.drawable.spinner_black_16);
					ad.setBounds(0, 0, ad.getIntrinsicWidth(),
							ad.getIntrinsicHeight());
					mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
					mLoadmoreButton.setCompoundDrawablePadding(10);
					ad.start();

					LoadWeiboReplyThread();
				}
			});
		}
	}

	/**
	 * The post observer watches the whole post table URI, while the comment observer watches only
	 * CONTENT_URI/<this post's content id>. Any earlier observer is unregistered first so a repeat
	 * call cannot leave two listeners.
	 */
	private void registerObserver() {

		if (mPostObserver != null)
			this.getContentResolver().unregisterContentObserver(mPostObserver);
		// The Handler is made on the calling UI thread, so onChange and the view updates it
		// triggers run there.
		mPostObserver = new PostObserver(this, new Handler());
		this.getContentResolver().registerContentObserver(
				PostColumns.CONTENT_URI, false, mPostObserver);

		if (mCommentObserver != null)
			this.getContentResolver().unregisterContentObserver(
					mCommentObserver);
		mCommentObserver = new CommentObserver(this, new Handler());

		Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI,
				mUserPost.SNS_getPostContent().getId());
		this.getContentResolver().registerContentObserver(content_uri, false,
				mCommentObserver);
	}

	/**
	 * Re-reads the post by content id after any post-table change, then rebuilds WeiboAction so
	 * later favorite, share or repost actions use the fresh row.
	 */
	private void updatePostView() {

		mUserPost = DatabaseUtils.queryWeiboPost(mContext, mUserPost
				.SNS_getPostContent().getId());
		if (mUserPost == null) {
			finish();
			return;
		}
		WeiboAct = new WeiboAction(mContext, mUserPost);
		IsLike = mUserPost.getFavorited();
		initView();
		// Ends the disable done by the favorite click; the stored post changing is taken as the
		// favorite task's completion.
		btn_fav.setEnabled(true);
	}

	private void updateCommentView() {
		// Same query and argument 3 as onCreate; changeCursor swaps the list to the new rows and
		// closes the old cursor.
		Cursor c = DatabaseUtils.getCommentCursor(mContext, mUserPost
				.SNS_getPostContent().getId(), 3);
		mCommentViewerAdapter.changeCursor(c);
	}

	/**
	 * Comment fetches are paged by the service using an offset computed from the rows already
	 * loaded.
	 */
	public void LoadWeiboReplyThread() {

		mLoadmoreButton.setEnabled(false);
		String pid = mUserPost.SNS_getPostContent().getId();
		int i = 0;

		// Integer division means the offset stays 0 until at least 30 rows are loaded: 12 rows
		// gives offset 0, and 45 gives offset 45.
		if ((mCommentViewerAdapter.getCount() / 30) >= 1) {
			i = mCommentViewerAdapter.getCount();
		}
		mService.getWeiboComments(pid, i);
	}

	private class PostObserver extends ContentObserver {

		public PostObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.v(TAG, "onChange");
			super.onChange(selfChange);
			// Skips work during teardown and before the adapter exists.
			if (!isFinishing() && (mCommentViewerAdapter != null)) {
				updatePostView();
			}
		}
	}

	private class CommentObserver extends ContentObserver {

		public CommentObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.v(TAG, "onChange");
			super.onChange(selfChange);
			// Refreshes the comment list unless the activity is finishing.
			if (!isFinishing()) {
				updateCommentView();
			}
		}
	}
}
