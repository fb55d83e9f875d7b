/*
 * Shows a dashboard of tiles, each built from a database cursor and faded in over its previous
 * content. ExcuteAcyncTask runs queryDb on a background thread to get six cursors and passes them
 * to initView0 on the UI thread. initView0 starts image downloads, builds each tile with a refresh
 * method that closes its cursor, and hands the view to Animate2. onResume, a posts content
 * observer, a one-minute timer and finished full-size downloads all request rebuilds, and the
 * shared working flag drops those requests for five seconds after each rebuild. The shared count
 * field rotates which row a tile shows, and onPause stops the observer, timer and download pool
 * that onResume creates.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.Login.SNSHomePage;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FbNotification;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.renren.RenrenNotification;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.widget.ImageTransition;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.FunfactUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LotoNumber;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Tile views are built and attached only on the UI thread, while database queries and full-size
 * photo downloads run on other threads that hop back with runOnUiThread or the handler field.
 */
public class DashboardActivity30 extends AsusThemeActivity {

	public static final String TAG = DashboardActivity30.class.getSimpleName();

	private ImageLoader mImageLoader;
	/**
	 * Registered in onResume via registerObserver and unregistered and nulled in onPause, so at
	 * most one observer is registered at a time.
	 */
	private NewsFeedObserver mObserver = null;
	/**
	 * Rotation counter shared by all tiles. ExcuteAcyncTask raises it once per rebuild and resets
	 * it to 0 after it passes 100, so it stays in 0..100. Post and notification tiles show row
	 * count % min(querySize, rows), and the fun fact tile uses count % 12 for an unknown sign.
	 */
	private int count = 0;
	
	/**
	 * Serves both as the row limit of the three post queries in queryDb and as the upper bound of
	 * the rotation modulus, so a tile cycles through at most its first five rows even when a
	 * cursor returns more.
	 */
	private final int querySize = 5; 
	/**
	 * Pool for full-size image downloads; created in onResume and shut down in onPause, so views
	 * built after a pause must not assume it still accepts tasks.
	 */
	ExecutorService es;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dashboard_activity_30);
		// Created before the first rebuild in onResume; refreshView treats a null loader like an
		// empty cursor and shows the loading tile.
		mImageLoader = new ImageLoader(this);
		setActionBar();

		// Launching with this extra opens the check-in selection dialog at once, with the same
		// extra the check-in action button sends.
		if (getIntent().hasExtra("com.teltario.davinci.SNS.action.LAUNCH_SHOW_CHECKIN_DIALOG")) {
			Intent i = new Intent(DashboardActivity30.this, ShowDialog.class);
			i.putExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT", true);
			startActivity(i);
		}
		// Overwrites the 800/500 field defaults before onResume triggers the first refresh, so
		// every tile uses the resource sizes.
		hot_size = getResources().getInteger(R.integer.ap_dashboard_hot_size);
		feed_size = getResources().getInteger(R.integer.ap_dashboard_feed_size);
	}

	@Override
	protected void onPause() {
		// Stops the observer, the timer and the download pool; each is recreated in onResume.
		super.onPause();
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
		if (timer != null) {
			// A cancelled Timer cannot take new tasks, so it is also nulled here and onResume
			// builds a fresh one.
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (es != null){
			// shutdown lets queued and running downloads finish but refuses new ones; the photo
			// builders either test isShutdown or catch the rejection.
			es.shutdown();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImageLoader != null) {
			mImageLoader.clearCache();
		}
	}

	/**
	 * Returns a pool task that downloads a larger version of a source-0 photo to imgDes. If the
	 * file exists afterwards, it requests a rebuild on the UI thread so the builders pick the
	 * full-size path over the thumbnail. The URL swaps every "_s.jpg" for "_n.jpg", e.g.
	 * ".../123_s.jpg" becomes ".../123_n.jpg"; a URL without that text is used unchanged. A
	 * rebuild requested while working is set is dropped, and the full-size image then appears on a
	 * later rebuild.
	 */
	private Runnable getDownloadImgRunnable(final String smallImgUrl,
			final String imgDes) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				String surl = smallImgUrl.replace("_s.jpg", "_n.jpg");
				ImageDownloadManager.ImageDownload(surl, imgDes);
				File file = new File(imgDes);
				if (file.exists()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ExcuteAcyncTask();		
						}});
				}
			}
		};
		return run;
	}

	/**
	 * Same flow as getDownloadImgRunnable for source-4 photos, except that the thumbnail URL is
	 * passed unchanged to ImageDownloadForRenRen.
	 */
	private Runnable getDownloadImgRunnableForRenRen(final String thumbnailUrl,
			final String imgDes) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ImageDownloadManager.ImageDownloadForRenRen(thumbnailUrl, imgDes, false);
				File file = new File(imgDes);
				if (file.exists()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ExcuteAcyncTask();		
						}});
				}
			}
		};
		return run;
	}
	/**
	 * Stacks insertView on top of the RelativeLayout with id currentVid and fades it in over 1000
	 * ms. After the fade it removes the oldest child when more than two remain, so the old tile
	 * stays visible underneath until the new one is opaque. Every caller passes the parent view's
	 * own id, and View.findViewById then returns currentView itself. The target must be a
	 * RelativeLayout or the cast fails.
	 */
	public void Animate2(int currentVid, View currentView, View insertView) {
		final int vid = currentVid;
		final View view = currentView;
		final RelativeLayout item = (RelativeLayout) view.findViewById(vid);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// setAnimation only starts the fade when the view is next drawn, so the view stays
		// invisible until the animation is attached.
		insertView.setVisibility(View.INVISIBLE);
		item.addView(insertView, param);
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);
		insertView.setAnimation(fadeIn);
		insertView.setVisibility(View.VISIBLE);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posted so the removal runs after the callback returns, because onAnimationEnd is
				// called while the view tree is being drawn.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						// drop the oldest child once the new one has faded in
						synchronized (item) {
							// Rapid rebuilds can stack several views, and each finished fade
							// removes only one of them; index 0 is the earliest added.
							if (item.getChildCount() > 2) {
								View rv = item.getChildAt(0);
								item.removeView(rv);
								ImageEditor.recycleRecursive(rv);
							}
						}
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});

	}

	/**
	 * Placeholder for the hot tile when there is no cursor, no rows, or a row that yields no view.
	 */
	private View refreshHotLoadingView() {
		View child = getLayoutInflater().inflate(R.layout.hot_loading, null);

		return child;
	}

	/**
	 * Builds the large hot tile for a photo post. Sources 0 and 4 show up to three album photos.
	 * The first is drawn at hot_size from the full-size file when that exists, or else from the
	 * thumbnail while a full-size download is queued. The second and third are thumbnails at size
	 * 100. Sources 2 and 3 show one image named after the post id, source 1 gets no
	 * source-specific setup, and every source ends with the post message.
	 */
	private View refreshHotPhotoView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.hot_photo, null);
		TextView tv_userName = (TextView) child.findViewById(R.id.tv_user_name);
		String name = s.SNS_getPosterName();
		tv_userName.setText(name);
		TextView tv_time = (TextView) child.findViewById(R.id.tv_posted_time);
		String time = TimeDataTransfer.getDiffDate(this, s.SNS_getCreatedTime());
		tv_time.setText(time);

		ImageView iv_bg = (ImageView) child.findViewById(R.id.iv_profile);
		String Filename = s.SNS_getUserLocalImageUrl();
		ImageEditor.showImage(Filename, iv_bg, 100);
		iv_bg.setVisibility(View.VISIBLE);

		ImageView iv_source = (ImageView) child.findViewById(R.id.iv_source);
		TextView tv_commentCnt = (TextView) child
				.findViewById(R.id.tv_comment_cnt);
		TextView tv_likeCnt = (TextView) child.findViewById(R.id.tv_like_cnt);

		if (s.SNS_getSource() == 0) {
			iv_source.setImageResource(R.drawable.ic_facebook_xs);
			iv_source.setVisibility(View.VISIBLE);

			View albumV = (View) child.findViewById(R.id.l_album);
			albumV.setVisibility(View.VISIBLE);

			String c_cnt = Integer.toString(s.SNS_getPostContent()
					.getCommentNum());
			tv_commentCnt.setText(c_cnt);
			tv_commentCnt.setVisibility(View.VISIBLE);
			String l_cnt = Integer.toString(s.SNS_getPostContent().getLikeNum());
			tv_likeCnt.setText(l_cnt);
			tv_likeCnt.setVisibility(View.VISIBLE);

			// refreshHotView builds every source-0 row as a Post, so this cast holds.
			Post temp_post = (Post) s;
			List<Photo> photoList = temp_post.Photos;
			int PhotoCount = photoList.size();

			// The second and third frames start hidden and are shown only when there are enough
			// photos; with two photos, frames one and two show.
			View iv_p2_frame = (View) child.findViewById(R.id.iv_photo02_fram);
			iv_p2_frame.setVisibility(View.GONE);
			View iv_p3_frame = (View) child.findViewById(R.id.iv_photo03_fram);
			iv_p3_frame.setVisibility(View.GONE);
			if (PhotoCount > 0) {
				String photoId = photoList.get(0).getPhotoId();
				ImageView v = (ImageView) child.findViewById(R.id.iv_photo01);
				String fl = ImageDownloadManager.FullSizeAlbumImageDir + "/"
						+ photoId + ".jpg";
				String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
						+ ".jpg";
				String f;
				// Once a full-size download finishes, its rebuild makes this tile again and this
				// test then picks the full-size file.
				if (new File(fl).exists()) {
					f = fl;
				} else {
					f = fs;
					try {
						// After onPause the pool is shut down, so the download is skipped and the
						// thumbnail stays.
						if (!es.isShutdown()) {
						es.submit(getDownloadImgRunnable(
								photoList.get(0).getThumbnailUrl(), fl), rejectedExecutionHandler);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mImageLoader.DisplayImage(f, v, hot_size);
			}
			if (PhotoCount > 1) {
				iv_p2_frame.setVisibility(View.VISIBLE);
				String photoId = photoList.get(1).getPhotoId();
				ImageView v = (ImageView) child.findViewById(R.id.iv_photo02);
				String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
						+ ".jpg";
				mImageLoader.DisplayImage(fs, v, 100);
			}
			if (PhotoCount > 2) {
				iv_p3_frame.setVisibility(View.VISIBLE);
				String photoId = photoList.get(2).getPhotoId();
				ImageView v = (ImageView) child.findViewById(R.id.iv_photo03);
				String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
						+ ".jpg";
				mImageLoader.DisplayImage(fs, v, 100);
			}
			TextView tv_albumName = (TextView) child
					.findViewById(R.id.tv_album_name);
			String aname = s.SNS_getPostContent().getName();
			tv_albumName.setText(aname);
		} else if (s.SNS_getSource() == 2) {
			View albumV = (View) child.findViewById(R.id.l_album);
			albumV.setVisibility(View.GONE);
			iv_source.setImageResource(R.drawable.ic_plurk_xs);
			iv_source.setVisibility(View.VISIBLE);
			tv_commentCnt.setText(Integer.toString(s.SNS_getPostContent()
					.getRepliesNum()));
			tv_likeCnt.setVisibility(View.GONE);

			ImageView v = (ImageView) child.findViewById(R.id.iv_photo01);
			String f = ImageDownloadManager.AlbumImageDir
					+ "/"
					+ s.SNS_getPostContent().getId()
					+ ".jpg";
			mImageLoader.DisplayImage(f, v, hot_size);
		} else if (s.SNS_getSource() == 3) {
			View albumV = (View) child.findViewById(R.id.l_album);
			albumV.setVisibility(View.GONE);

			iv_source.setImageResource(R.drawable.ic_weibo_xs);
			iv_source.setVisibility(View.VISIBLE);
			String c_cnt = Integer.toString(s.SNS_getPostContent()
					.getCommentNum());
			tv_commentCnt.setText(c_cnt);
			tv_likeCnt.setVisibility(View.GONE);

			ImageView v = (ImageView) child.findViewById(R.id.iv_photo01);
			String f = ImageDownloadManager.AlbumImageDir
					+ "/"
					+ s.SNS_getPostContent().getId()
					+ ".jpg";
			mImageLoader.DisplayImage(f, v, hot_size);
		} else if (s.SNS_getSource() == 4) {
			View albumV = (View) child.findViewById(R.id.l_album);
			albumV.setVisibility(View.VISIBLE);

			iv_source.setImageResource(R.drawable.ic_renren_xs);
			iv_source.setVisibility(View.VISIBLE);
			tv_commentCnt.setText(Integer.toString(s.SNS_getPostContent()
					.getCommentNum()));
			tv_likeCnt.setVisibility(View.GONE);

			// refreshHotView builds every source-4 row as a RenrenPost, so this cast holds.
			RenrenPost post = (RenrenPost) s;
			List<RenrenPhoto> photoList = post.getPhotos();
			int PhotoCount = photoList.size();

			View iv_p2_frame = (View) child.findViewById(R.id.iv_photo02_fram);
			iv_p2_frame.setVisibility(View.GONE);
			View iv_p3_frame = (View) child.findViewById(R.id.iv_photo03_fram);
			iv_p3_frame.setVisibility(View.GONE);
			if (PhotoCount > 0) {
				String photoId = photoList.get(0).getPhotoId();
				ImageView v = (ImageView) child.findViewById(R.id.iv_photo01);
				String fl = ImageDownloadManager.FullSizeAlbumImageDir + "/"
						+ photoId + ".jpg";
				String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
						+ ".jpg";
				String f;
				if (new File(fl).exists()) {
					f = fl;
				} else {
					f = fs;
					try {
						// After onPause the pool rejects new tasks with
						// RejectedExecutionException; the catch below absorbs it and the thumbnail
						// stays.
						es.submit(getDownloadImgRunnableForRenRen(photoList
								.get(0).getThumbnailUrl(), fl), rejectedExecutionHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mImageLoader.DisplayImage(f, v, hot_size);
			}
			if (PhotoCount > 1) {
				iv_p2_frame.setVisibility(View.VISIBLE);
				String photoId = photoList.get(1).getPhotoId();
				ImageView v = (ImageView) child.findViewById(R.id.iv_photo02);
				String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
						+ ".jpg";
				mImageLoader.DisplayImage(fs, v, 100);
			}
			if (PhotoCount > 2) {
				iv_p3_frame.setVisibility(View.VISIBLE);
				String photoId = photoList.get(2).getPhotoId();
				ImageView v = (ImageView) child.findViewById(R.id.iv_photo03);
				String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
						+ ".jpg";
				mImageLoader.DisplayImage(fs, v, 100);
			}
			TextView tv_albumName = (TextView) child
					.findViewById(R.id.tv_album_name);
			tv_albumName.setVisibility(View.GONE);
		}
		// Set for every source, even when the message is empty.
		TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
		String msg = s.SNS_getPostContent().getMessage();
		tv_msg.setText(msg);
		return child;
	}

	/**
	 * A hot status tile is the hot_status layout filled only by setBasicInfo.
	 */
	private View refreshHotStatusView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.hot_status, null);
		child = setBasicInfo(child, s);
		return child;
	}

	/**
	 * Replaces tv_msg with a check-in summary made of a tag line, a place line and the message,
	 * each added only when non-empty. With one tag named T, place P and message M, the text is "&
	 * T\nat P\nM". With 3 tags, the first line is the tag_others string with "/number/" replaced
	 * by 3. A RenrenPost gets only the place and message, and a WbPost or any other type gets
	 * empty text.
	 */
	private void checkMsgSetting(View v, SNSPost s) {
		TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		String checkinMsg = "";
		if (s instanceof Post) {
			Post post = (Post) s;
			List<User> myTags = post.get_Checkin().getTags();
			int tagsNum = myTags.size();
			// Made visible only when there is a place; otherwise tv_msg keeps the visibility the
			// caller left, e.g. GONE from setBasicInfo for an empty message.
			if (!TextUtils.isEmpty(post.get_Checkin().getPlace().getName())) {
				tv_msg.setVisibility(View.VISIBLE);
			}

			if (tagsNum > 0) {
				if (tagsNum > 1) {
					String otherStr = this.getString(R.string.tag_others);
					checkinMsg = otherStr.replace("/number/",
							Integer.toString(tagsNum));
				} else {
					User u = post.get_Checkin().getTags().get(0);
					String tagName = u.SNS_getUserName();
					checkinMsg = "& " + tagName;
				}
				checkinMsg += "\n";
			}

			if (!TextUtils.isEmpty(post.get_Checkin().getPlace().getName())) {
				checkinMsg += "at " + post.get_Checkin().getPlace().getName();
				checkinMsg += "\n";
			}

			if (!TextUtils.isEmpty(s.SNS_getPostContent().getMessage())) {
				checkinMsg += s.SNS_getPostContent().getMessage();
			}

		} else if (s instanceof WbPost) {
		} else if (s instanceof RenrenPost) {
			RenrenPost post = (RenrenPost) s;
			if (!TextUtils.isEmpty(post.getCheckin().getPlace().getName())) {
				checkinMsg += "at " + post.getCheckin().getPlace().getName();
				checkinMsg += "\n";
			}

			if (!TextUtils.isEmpty(s.SNS_getPostContent().getMessage())) {
				checkinMsg += s.SNS_getPostContent().getMessage();
			}
		}
		tv_msg.setText(checkinMsg);
	}

	/**
	 * Uses the same layout as a status, then checkMsgSetting overwrites the message text that
	 * setBasicInfo put in.
	 */
	private View refreshHotCheckinView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.hot_status, null);
		child = setBasicInfo(child, s);
		checkMsgSetting(child, s);
		return child;
	}

	/**
	 * Link tile: the setBasicInfo header, a preview stored under the post id in LinkImageDir, the
	 * link name when present, and the link URL underlined by TextEditor.
	 */
	private View refreshHotLinkView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.hot_link, null);
		child = setBasicInfo(child, s);

		View frame = (View) child.findViewById(R.id.r_link_frame);
		ImageView iv_link_photo = (ImageView) child
				.findViewById(R.id.iv_link_photo);
		String f = ImageDownloadManager.LinkImageDir
				+ "/"
				+ s.SNS_getPostContent().getId()
				+ ".jpg";
		// The boolean from showImage decides whether the preview frame is shown; when it is, the
		// loader then sets the same file at size 200.
		if (!ImageEditor.showImage(f, iv_link_photo, 120)) {
			frame.setVisibility(View.GONE);
			iv_link_photo.setVisibility(View.GONE);
		} else {
			frame.setVisibility(View.VISIBLE);
			iv_link_photo.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(f, iv_link_photo, 200);
		}
		TextView tv_link_name = (TextView) child.findViewById(R.id.tv_link_name);
		String name = s.SNS_getPostContent().getName();
		if (name == null || name.isEmpty()) {
			tv_link_name.setVisibility(View.GONE);
		} else {
			tv_link_name.setText(name);
			tv_link_name.setVisibility(View.VISIBLE);
		}
		TextView tv_link_url = (TextView) child.findViewById(R.id.tv_link_url);
		tv_link_url.setText(TextEditor.addUnderline(this, s.SNS_getPostContent()
				.getLink()));
		return child;
	}

	/**
	 * Video tile on the hot_link layout. It works like refreshHotLinkView, but the preview comes
	 * from VideoImageDir, the sizes are swapped (showImage at 200, loader at 120) and a play mark
	 * is shown over a found preview.
	 */
	private View refreshHotVideoView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.hot_link, null);
		child = setBasicInfo(child, s);

		View frame = (View) child.findViewById(R.id.r_link_frame);
		ImageView iv_link_photo = (ImageView) child
				.findViewById(R.id.iv_link_photo);
		String f = ImageDownloadManager.VideoImageDir
				+ "/"
				+ s.SNS_getPostContent().getId()
				+ ".jpg";
		if (!ImageEditor.showImage(f, iv_link_photo, 200)) {
			frame.setVisibility(View.GONE);
			iv_link_photo.setVisibility(View.GONE);
		} else {
			frame.setVisibility(View.VISIBLE);
			iv_link_photo.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(f, iv_link_photo, 120);
			ImageView iv_player_mark = (ImageView) child
					.findViewById(R.id.iv_play_mark);
			iv_player_mark.setVisibility(View.VISIBLE);
		}
		TextView tv_link_name = (TextView) child.findViewById(R.id.tv_link_name);
		String name = s.SNS_getPostContent().getName();
		if (name == null || name.isEmpty()) {
			tv_link_name.setVisibility(View.GONE);
		} else {
			tv_link_name.setText(name);
			tv_link_name.setVisibility(View.VISIBLE);
		}
		TextView tv_link_url = (TextView) child.findViewById(R.id.tv_link_url);
		tv_link_url.setText(TextEditor.addUnderline(this, s.SNS_getPostContent()
				.getLink()));
		return child;
	}

	/**
	 * Fills the header shared by the hot layouts and returns the view it was given. That header
	 * holds the message (hidden when null or empty), poster name, relative time, profile image,
	 * source icon and counters. Source 0 shows comments and likes, 1 shows replies with a retweet
	 * icon, 2 shows replies, and 3 and 4 show comments. Likes are hidden for every source but 0.
	 */
	private View setBasicInfo(View v, SNSPost s) {
		TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		String msg = s.SNS_getPostContent().getMessage();
		if (msg == null || msg.isEmpty()) {
			tv_msg.setVisibility(View.GONE);
		} else {
			tv_msg.setText(msg);
			tv_msg.setVisibility(View.VISIBLE);
		}
		TextView tv_userName = (TextView) v.findViewById(R.id.tv_user_name);
		String name = s.SNS_getPosterName();
		tv_userName.setText(name);
		TextView tv_time = (TextView) v.findViewById(R.id.tv_posted_time);
		String time = TimeDataTransfer.getDiffDate(this, s.SNS_getCreatedTime());
		tv_time.setText(time);

		ImageView iv_bg = (ImageView) v.findViewById(R.id.iv_profile);
		String Filename = s.SNS_getUserLocalImageUrl();
		ImageEditor.showImage(Filename, iv_bg, 100);

		ImageView iv_source = (ImageView) v.findViewById(R.id.iv_source);
		TextView tv_commentCnt = (TextView) v.findViewById(R.id.tv_comment_cnt);
		TextView tv_likeCnt = (TextView) v.findViewById(R.id.tv_like_cnt);

		if (s.SNS_getSource() == 0) {
			iv_source.setImageResource(R.drawable.ic_facebook_xs);
			iv_source.setVisibility(View.VISIBLE);

			String c_cnt = Integer.toString(s.SNS_getPostContent()
					.getCommentNum());
			tv_commentCnt.setText(c_cnt);
			tv_commentCnt.setVisibility(View.VISIBLE);
			String l_cnt = Integer.toString(s.SNS_getPostContent().getLikeNum());
			tv_likeCnt.setText(l_cnt);
			tv_likeCnt.setVisibility(View.VISIBLE);

		} else if (s.SNS_getSource() == 1) {
			iv_source.setImageResource(R.drawable.ic_twitter_xs);
			iv_source.setVisibility(View.VISIBLE);

			String c_cnt = Integer.toString(s.SNS_getPostContent()
					.getRepliesNum());
			tv_commentCnt.setText(c_cnt);
			tv_commentCnt.setVisibility(View.VISIBLE);
			tv_commentCnt.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_retweet, 0, 0, 0);
			tv_likeCnt.setVisibility(View.GONE);

		} else if (s.SNS_getSource() == 2) {
			iv_source.setImageResource(R.drawable.ic_plurk_xs);
			iv_source.setVisibility(View.VISIBLE);

			String c_cnt = Integer.toString(s.SNS_getPostContent()
					.getRepliesNum());
			tv_commentCnt.setText(c_cnt);
			tv_likeCnt.setVisibility(View.GONE);

		} else if (s.SNS_getSource() == 4) {
			iv_source.setImageResource(R.drawable.ic_renren_xs);
			iv_source.setVisibility(View.VISIBLE);

			String c_cnt = Integer.toString(s.SNS_getPostContent()
					.getCommentNum());
			tv_commentCnt.setText(c_cnt);
			tv_likeCnt.setVisibility(View.GONE);
		} else if (s.SNS_getSource() == 3) {
			iv_source.setImageResource(R.drawable.ic_weibo_xs);
			iv_source.setVisibility(View.VISIBLE);

			String c_cnt = Integer.toString(s.SNS_getPostContent()
					.getCommentNum());
			tv_commentCnt.setText(c_cnt);
			tv_likeCnt.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Placeholder for the small tiles, used whenever a cursor or row gives no post view.
	 */
	private View refreshLoadingView() {
		View child = getLayoutInflater().inflate(R.layout.home_icon_loading, null);
		return child;
	}

	/**
	 * Small tile for text posts. The poster's image fills the background at feed_size, the corner
	 * profile icon is hidden, and an unknown source keeps the layout's icon. It is also used for
	 * every source-1 row and for link posts without a stored preview.
	 */
	private View refreshStatusView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.home_icon_post, null);
		ImageView iv_bg = (ImageView) child.findViewById(R.id.iv_bg);
		String Filename = s.SNS_getUserLocalImageUrl();
		ImageEditor.showImage(Filename, iv_bg, feed_size);
		ImageView iv_profile = (ImageView) child.findViewById(R.id.iv_profile);
		iv_profile.setVisibility(View.GONE);
		TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
		String msg = s.SNS_getPostContent().getMessage();
		tv_msg.setText(msg);

		ImageView iv_src = (ImageView) child.findViewById(R.id.iv_source);
		if (s.SNS_getSource() == 0) {
			iv_src.setImageResource(R.drawable.ic_facebook_xs);
		} else if (s.SNS_getSource() == 2) {
			iv_src.setImageResource(R.drawable.ic_plurk_xs);
		} else if (s.SNS_getSource() == 1) {
			iv_src.setImageResource(R.drawable.ic_twitter_xs);
		} else if (s.SNS_getSource() == 3) {
			iv_src.setImageResource(R.drawable.ic_weibo_xs);
		} else if (s.SNS_getSource() == 4) {
			iv_src.setImageResource(R.drawable.ic_renren_xs);
		}
		return child;
	}

	/**
	 * Small tile for photo posts. Sources 0 and 4 use the first photo as the background,
	 * preferring the full-size file and otherwise the thumbnail plus a queued download. Sources 2
	 * and 3 use the image named after the post id. The poster image becomes the corner icon. A
	 * source-0 or source-4 post with no photos leaves the background unset and the layout's icon
	 * in place.
	 */
	private View refreshPhotoView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.home_icon_post, null);

		ImageView iv_src = (ImageView) child.findViewById(R.id.iv_source);
		iv_src.setVisibility(View.VISIBLE);

		ImageView iv_bg = (ImageView) child.findViewById(R.id.iv_bg);
		String Filename;
		if (s.SNS_getSource() == 0) {

			Post temp_post = (Post) s;
			List<Photo> photoList = temp_post.Photos;
			int PhotoCount = photoList.size();
			if (PhotoCount > 0) {
				String photoId = photoList.get(0).getPhotoId();
				String f;
				String fl = ImageDownloadManager.FullSizeAlbumImageDir + "/"
						+ photoId + ".jpg";
				String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
						+ ".jpg";
				// Same full-size or thumbnail choice as in refreshHotPhotoView, drawn at
				// feed_size.
				if (new File(fl).exists()) {
					f = fl;
				} else {
					f = fs;
					try {
						if (!es.isShutdown()) {
						es.submit(getDownloadImgRunnable(
								photoList.get(0).getThumbnailUrl(), fl), rejectedExecutionHandler);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mImageLoader.DisplayImage(f, iv_bg, feed_size);
				iv_src.setImageResource(R.drawable.ic_facebook_xs);
			}
		} else if (s.SNS_getSource() == 2) {
			Filename = ImageDownloadManager.AlbumImageDir
					+ "/"
					+ s.SNS_getPostContent().getId()
					+ ".jpg";
			mImageLoader.DisplayImage(Filename, iv_bg, feed_size);
			iv_src.setImageResource(R.drawable.ic_plurk_xs);
		} else if (s.SNS_getSource() == 3) {
			Filename = ImageDownloadManager.AlbumImageDir
					+ "/"
					+ s.SNS_getPostContent().getId()
					+ ".jpg";
			mImageLoader.DisplayImage(Filename, iv_bg, feed_size);
			iv_src.setImageResource(R.drawable.ic_weibo_xs);
		} else if (s.SNS_getSource() == 4) {
			RenrenPost post = (RenrenPost) s;
			List<RenrenPhoto> photoList = post.getPhotos();
			if (photoList.size() > 0) {
				String photoId = photoList.get(0).getPhotoId();
				String displayPath;
				String fullsizePath = ImageDownloadManager.FullSizeAlbumImageDir
						+ "/" + photoId + ".jpg";
				String thumbnailPath = ImageDownloadManager.AlbumImageDir + "/"
						+ photoId + ".jpg";
				if (new File(fullsizePath).exists()) {
					displayPath = fullsizePath;
				} else {
					displayPath = thumbnailPath;
					try {
						es.submit(getDownloadImgRunnableForRenRen(photoList
								.get(0).getThumbnailUrl(), fullsizePath), rejectedExecutionHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mImageLoader.DisplayImage(displayPath, iv_bg, feed_size);
				iv_src.setImageResource(R.drawable.ic_renren_xs);
			}
		}

		ImageView iv_profile = (ImageView) child.findViewById(R.id.iv_profile);
		Filename = s.SNS_getUserLocalImageUrl();
		ImageEditor.showImage(Filename, iv_profile, 100);
		iv_profile.setVisibility(View.VISIBLE);

		TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
		String msg = s.SNS_getPostContent().getMessage();
		tv_msg.setText(msg);
		return child;
	}

	/**
	 * The video thumbnail stored under the post id becomes the background and the poster image the
	 * corner icon, followed by the message and source icon.
	 */
	private View refreshVideoView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.home_icon_post, null);
		ImageView iv_bg = (ImageView) child.findViewById(R.id.iv_bg);
		String Filename = ImageDownloadManager.VideoImageDir
				+ "/"
				+ s.SNS_getPostContent().getId()
				+ ".jpg";
		mImageLoader.DisplayImage(Filename, iv_bg, feed_size);
		ImageView iv_profile = (ImageView) child.findViewById(R.id.iv_profile);
		ImageEditor.showImage(s.SNS_getUserLocalImageUrl(), iv_profile, 100);
		iv_profile.setVisibility(View.VISIBLE);

		TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
		String msg = s.SNS_getPostContent().getMessage();
		tv_msg.setText(msg);
		ImageView iv_src = (ImageView) child.findViewById(R.id.iv_source);
		iv_src.setVisibility(View.VISIBLE);
		if (s.SNS_getSource() == 0) {
			iv_src.setImageResource(R.drawable.ic_facebook_xs);
		} else if (s.SNS_getSource() == 2) {
			iv_src.setImageResource(R.drawable.ic_plurk_xs);
		} else if (s.SNS_getSource() == 1) {
			iv_src.setImageResource(R.drawable.ic_twitter_xs);
		} else if (s.SNS_getSource() == 3) {
			iv_src.setImageResource(R.drawable.ic_weibo_xs);
		} else if (s.SNS_getSource() == 4) {
			iv_src.setImageResource(R.drawable.ic_renren_xs);
		}
		return child;
	}

	/**
	 * Uses the stored link preview as the background when the file exists; otherwise the inflated
	 * view is dropped and a status tile is returned instead.
	 */
	private View refreshLinkView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.home_icon_post, null);
		ImageView iv_bg = (ImageView) child.findViewById(R.id.iv_bg);
		String Filename = ImageDownloadManager.LinkImageDir + "/"
				+ s.SNS_getPostContent().getId()
				+ ".jpg";
		File f = new File(Filename);
		if (!f.exists()) {
			child = refreshStatusView(s);
		} else {
			mImageLoader.DisplayImage(Filename, iv_bg, feed_size);
			ImageView iv_profile = (ImageView) child
					.findViewById(R.id.iv_profile);
			ImageEditor.showImage(s.SNS_getUserLocalImageUrl(), iv_profile, 100);
			iv_profile.setVisibility(View.VISIBLE);

			TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
			String msg = s.SNS_getPostContent().getMessage();
			tv_msg.setText(msg);
			ImageView iv_src = (ImageView) child.findViewById(R.id.iv_source);
			iv_src.setVisibility(View.VISIBLE);
			if (s.SNS_getSource() == 0) {
				iv_src.setImageResource(R.drawable.ic_facebook_xs);
			} else if (s.SNS_getSource() == 2) {
				iv_src.setImageResource(R.drawable.ic_plurk_xs);
			} else if (s.SNS_getSource() == 1) {
				iv_src.setImageResource(R.drawable.ic_twitter_xs);
			} else if (s.SNS_getSource() == 3) {
				iv_src.setImageResource(R.drawable.ic_weibo_xs);
			}
		}
		return child;
	}

	/**
	 * Small check-in tile: the poster image as background, no corner icon, and an icon chosen by
	 * class instead of by source code.
	 */
	private View refreshCheckinView(SNSPost s) {
		View child = getLayoutInflater().inflate(R.layout.home_icon_post, null);

		ImageView iv_bg = (ImageView) child.findViewById(R.id.iv_bg);
		String Filename = s.SNS_getUserLocalImageUrl();
		ImageEditor.showImage(Filename, iv_bg, feed_size);

		ImageView iv_profile = (ImageView) child.findViewById(R.id.iv_profile);
		iv_profile.setVisibility(View.GONE);

		TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
		String msg = s.SNS_getPostContent().getMessage();
		// Placeholder text; checkMsgSetting below replaces it.
		tv_msg.setText(msg);

		ImageView iv_src = (ImageView) child.findViewById(R.id.iv_source);
		iv_src.setVisibility(View.VISIBLE);
		if (s instanceof Post) {
			iv_src.setImageResource(R.drawable.ic_facebook_xs);
		}
		if (s instanceof RenrenPost) {
			iv_src.setImageResource(R.drawable.ic_renren_xs);
		}
		checkMsgSetting(child, s);
		return child;
	}

	/**
	 * Builds one small post tile from cursor c and fades it into parentView, with sid as the
	 * string resource for its title. It turns the rotated row into the post class for its source
	 * column and picks a builder by post type. A missing cursor, no rows, a null loader, an
	 * unknown source or an unknown post type all give the loading tile. The cursor is closed here,
	 * so any other use of it, such as downloadImage, must come first.
	 */
	private void refreshView(Cursor c, View parentView, int sid, int vid,
			View.OnClickListener cl) {
		View insertView = null;
		if (c != null && c.getCount() > 0 && mImageLoader != null) {
			int curSize = c.getCount();
			// With 8 rows base is 5 and count 12 picks row 2; with 2 rows base is 2 and the same
			// count picks row 0.
			int base = (querySize <= curSize)? querySize : curSize;
			int pos = count%base;
			if (c.moveToPosition(pos)) {// current Cursor index
				// Source codes map to classes as 0 Post, 1 _Tweet, 2 Plurk, 3 WbPost and 4
				// RenrenPost. Source-1 rows skip the post-type switch and always become status
				// tiles.
				int thistype = c.getInt(c.getColumnIndex("source"));
				SNSPost s = null;
				if (thistype == 0) {
					s = new Post(c);
				} else if (thistype == 1) {
					s = new _Tweet(c);
				} else if (thistype == 2) {
					s = new Plurk(c);
				} else if (thistype == 3) {
					s = new WbPost(c);
				} else if (thistype == 4) {
					s = new RenrenPost(c);
				}
				if (s == null) {

				} else if (thistype == 1) {
					insertView = refreshStatusView(s);
				} else {
					String ptype = s.SNS_getPostContent().getPostType();
					if (ptype.equals("status")) {
						insertView = refreshStatusView(s);
					} else if (ptype.equals("checkin")) {
						insertView = refreshCheckinView(s);
					} else if (ptype.equals("photo")) {
						insertView = refreshPhotoView(s);
					} else if (ptype.equals("video")) {
						insertView = refreshVideoView(s);
					} else if (ptype.equals("link")) {
						insertView = refreshLinkView(s);
					}
				}
			}
		} else {
			insertView = refreshLoadingView();
		}
		if (insertView == null) {
			insertView = refreshLoadingView();
		}
		if (c != null) {
			c.close();
		}
		// Both the post layout and the loading layout must contain tv_title and ib_mask, since
		// every tile gets a title and the click listener.
		TextView tv_title = (TextView) insertView.findViewById(R.id.tv_title);
		tv_title.setText(sid);
		ImageButton ib_mask = (ImageButton) insertView.findViewById(R.id.ib_mask);
		ib_mask.setOnClickListener(cl);
		Animate2(vid, parentView, insertView);
	}

	/**
	 * Size arguments passed to the image loader and ImageEditor for the hot tile and the small
	 * tiles; onCreate replaces these defaults with resource integers.
	 */
	int hot_size = 800;
	int feed_size = 500;
	/**
	 * Hot-tile counterpart of refreshView using the hot builders, with the same row rotation,
	 * fallbacks and cursor closing. Unlike refreshView, source-1 rows also go through the
	 * post-type switch, no title is set and the loader is not checked.
	 */
	private void refreshHotView(Cursor c, View parentView, View.OnClickListener cl) {
		View insertView = null;
		if (c != null && c.getCount() > 0) {
			int curSize = c.getCount();
			int base = (querySize <= curSize)? querySize : curSize;
			int pos = count%base;
			if (c.moveToPosition(pos)) {// current Cursor index
				int thistype = c.getInt(c.getColumnIndex("source"));
				SNSPost s = null;
				if (thistype == 0) {
					s = new Post(c);
				} else if (thistype == 1) {
					s = new _Tweet(c);
				} else if (thistype == 2) {
					s = new Plurk(c);
				} else if (thistype == 3) {
					s = new WbPost(c);
				} else if (thistype == 4) {
					s = new RenrenPost(c);
				}
				if (s == null) {

				} else {
					String ptype = s.SNS_getPostContent().getPostType();
					if (ptype.equals("status")) {
						insertView = refreshHotStatusView(s);
					} else if (ptype.equals("checkin")) {
						insertView = refreshHotCheckinView(s);
					} else if (ptype.equals("photo")) {
						insertView = refreshHotPhotoView(s);
					} else if (ptype.equals("video")) {
						insertView = refreshHotVideoView(s);
					} else if (ptype.equals("link")) {
						insertView = refreshHotLinkView(s);
					}
				}
			}
		} else {
			insertView = refreshHotLoadingView();
		}
		if (insertView == null) {
			insertView = refreshHotLoadingView();
		}
		if (c != null) {
			c.close();
		}
		ImageButton imagebutton_mask = (ImageButton) insertView
				.findViewById(R.id.ib_mask);
		imagebutton_mask.setOnClickListener(cl);
		Animate2(R.id.l_whatshot, parentView, insertView);
	}

	/**
	 * Fills up to six avatar slots, it1 to it6, with users at row indices drawn from a LotoNumber
	 * built with bounds 0 and rows-1, and shows the total friend count. With 10 rows all six slots
	 * fill and the text says 10; with 3 rows only it1 to it3 fill. A null cursor gives the loading
	 * tile, and an empty one keeps the friends layout with nothing filled.
	 */
	private void refreshFriendsView(Cursor c, View parentView, int vid,
			View.OnClickListener cl) {
		View child = null;
		child = getLayoutInflater().inflate(R.layout.home_icon_friends, null);
		if (c != null) {
			if (c.getCount() > 0) {
				// This local count shadows the rotation field, so the field is left unchanged
				// here.
				int count;
				if (c.getCount() <= 6) {
					count = c.getCount();
				} else {
					count = 6;
				}

				TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
				String msg = this.getString(R.string.buddylist_msg).replace(
						"/number/", Integer.toString(c.getCount()));
				tv_msg.setText(msg);

				LotoNumber loto = new LotoNumber(0, c.getCount() - 1);
				User u;
				Drawable d;
				View view;
				ImageTransition iv;
				if (count > 0) {
					int v1 = loto.getNextNumber();
					c.moveToPosition(v1);
					u = new User(c);
					view = child.findViewById(R.id.it1);
					iv = (ImageTransition) view.findViewById(R.id.it);
					String f = u.SNS_getUserLocalImageUrl();
					d = ImageEditor.getImageDrawable(f, 100);
					iv.startTransition(d);
					// Each filled slot lowers count, so later blocks stop once min(rows, 6) slots
					// are used.
					count--;
				}
				if (count > 0) {
					int v2 = loto.getNextNumber();
					c.moveToPosition(v2);
					u = new User(c);
					view = child.findViewById(R.id.it2);
					iv = (ImageTransition) view.findViewById(R.id.it);
					String f = u.SNS_getUserLocalImageUrl();
					d = ImageEditor.getImageDrawable(f, 100);
					iv.startTransition(d);
					count--;
				}
				if (count > 0) {

					int v3 = loto.getNextNumber();
					c.moveToPosition(v3);
					u = new User(c);
					view = child.findViewById(R.id.it3);
					iv = (ImageTransition) view.findViewById(R.id.it);
					String f = u.SNS_getUserLocalImageUrl();
					d = ImageEditor.getImageDrawable(f, 100);
					iv.startTransition(d);
					count--;
				}
				if (count > 0) {

					int v4 = loto.getNextNumber();
					c.moveToPosition(v4);
					u = new User(c);
					view = child.findViewById(R.id.it4);
					iv = (ImageTransition) view.findViewById(R.id.it);
					String f = u.SNS_getUserLocalImageUrl();
					d = ImageEditor.getImageDrawable(f, 100);
					iv.startTransition(d);
					count--;
				}
				if (count > 0) {

					int v5 = loto.getNextNumber();
					c.moveToPosition(v5);
					u = new User(c);
					view = child.findViewById(R.id.it5);
					iv = (ImageTransition) view.findViewById(R.id.it);
					String f = u.SNS_getUserLocalImageUrl();
					d = ImageEditor.getImageDrawable(f, 100);
					iv.startTransition(d);
					count--;
				}
				if (count > 0) {
					int v6 = loto.getNextNumber();
					c.moveToPosition(v6);
					u = new User(c);
					view = child.findViewById(R.id.it6);
					iv = (ImageTransition) view.findViewById(R.id.it);
					String f = u.SNS_getUserLocalImageUrl();
					d = ImageEditor.getImageDrawable(f, 100);
					iv.startTransition(d);
					count--;
				}
			}

		} else {
			child = refreshLoadingView();
		}
		if (c != null) {
			c.close();
		}
		TextView tv_title = (TextView) child.findViewById(R.id.tv_title);
		tv_title.setText(R.string.home_buddies);
		ImageButton ib_mask = (ImageButton) child.findViewById(R.id.ib_mask);
		ib_mask.setOnClickListener(cl);
		Animate2(vid, parentView, child);
	}

	/**
	 * Notification tile: an unread badge shown only for a positive count, then the rotated row's
	 * sender image and text. Source 0 uses the title text from FbNotification. Source 4 appends
	 * the RenrenNotification title to the sender name before coloring it with the body, and other
	 * sources color the sender name with the body. With no rows the tile shows no_notifications.
	 */
	private void refreshNotificationView(Cursor c, View parentView, int unread,
			int vid, View.OnClickListener cl) {
		View child = getLayoutInflater().inflate(R.layout.home_icon_post, null);
		ImageView iv_profile = (ImageView) child.findViewById(R.id.iv_profile);
		iv_profile.setVisibility(View.GONE);

		TextView tv_count = (TextView) child.findViewById(R.id.tv_num);
		tv_count.setText(Integer.toString(unread));
		if (unread > 0) {
			tv_count.setVisibility(View.VISIBLE);
		} else {
			tv_count.setVisibility(View.GONE);
		}

		TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
		if (c != null && c.getCount() > 0) {
			int curSize = c.getCount();
			int base = (querySize <= curSize)? querySize : curSize;
			int pos = count%base;
			if (c.moveToPosition(pos)) {
				// Read first to get the source and sender image; the source-specific objects are
				// then built from the same row.
				SNSNotification s = new SNSNotification(c);
				String path = s.SNS_getUserLocalImageUrl();
				ImageView iv_bg = (ImageView) child.findViewById(R.id.iv_bg);
				ImageEditor.showImage(path, iv_bg, 100);

				Spanned msg;
				if (s.getSource() == 0) {
					FbNotification s1 = new FbNotification(c);
					msg = ((FbNotification) s1).getTitleText();
					tv_msg.setText(msg);
				} else if (s.getSource() == 4) {
					s = new RenrenNotification(c);
					String attachedName = ((RenrenNotification) s)
							.getTitleText();
					// A missing title becomes "" so that concatenating it does not add the text
					// "null" after the sender name.
					if (TextUtils.isEmpty(attachedName))
						attachedName = "";
					Spannable msg0 = TextEditor.ColorUserName(this, s.getSender().SNS_getUserName()+ attachedName,s.getBodyText());
					tv_msg.setText(msg0);
				} else {
					Spannable msg0 = TextEditor.ColorUserName(this, s.getSender().SNS_getUserName(),s.getBodyText());
					tv_msg.setText(msg0);
				}
			}
		} else {

			tv_msg.setText(R.string.no_notifications);
		}
		if (c != null) {
			c.close();
		}

		TextView tv_title = (TextView) child.findViewById(R.id.tv_title);
		tv_title.setText(R.string.menu_title_notification);
		ImageButton ib_mask = (ImageButton) child.findViewById(R.id.ib_mask);
		ib_mask.setOnClickListener(cl);
		Animate2(vid, parentView, child);
	}

	/**
	 * Builds the fun-fact tile from the login services and zodiac data. A null service list adds
	 * nothing to the screen. Otherwise the tile shows the user's sign image and the count of
	 * friends with that sign, or cycles the image with count % 12 when the sign is unknown.
	 */
	private void refreshFunfactView(View parentView, int unread, int vid,
			View.OnClickListener cl) {
		View child = getLayoutInflater().inflate(R.layout.home_icon_funfact,
				null);

		TextView tv_msg = (TextView) child.findViewById(R.id.tv_msg);
		ImageView iv_con = (ImageView) child.findViewById(R.id.iv_con);

		int[] source = AppUtils.getCurrentLoginService(this);
		if (source != null) {
			// Only a list holding exactly the single code 1 gets the no-info text, with no image
			// and no click listener; code 1 together with others goes on to the sign image.
			if (source.length == 1 && source[0] == 1) {
				tv_msg.setText(R.string.funfact_no_info);
				tv_msg.setVisibility(View.VISIBLE);
				iv_con.setImageBitmap(null);

				Animate2(vid, parentView, child);
			} else {
				int post;
				Constants.Sign s = FunfactUtils.getMySign(this);
				// unknown sign: cycle through the zodiac images
				if (s.ordinal() == Constants.Sign.Unknown.ordinal())
					post = count % 12;
				else
					post = s.ordinal();
				Map<Constants.Sign, List<SNSUser>> m = FunfactUtils.getFriendsSignMap(this);
				// The friend count is shown only for a known sign present in the map; 4 friends
				// with the same sign gives funfact_zodiac_count formatted with 4.
				if (s.ordinal() == Constants.Sign.Unknown.ordinal()
						|| m.get(s) == null) {
					tv_msg.setVisibility(View.GONE);
				} else {
					String msg = String.format(
							this.getString(R.string.funfact_zodiac_count),
							m.get(s).size());
					tv_msg.setText(msg);
					tv_msg.setVisibility(View.VISIBLE);
				}

				Drawable d = null;
				// The case numbers must follow the ordinal order of Constants.Sign, because post
				// holds s.ordinal() for a known sign; a value outside 0..11 leaves d null and
				// clears the image.
				switch (post) {
				case 0:
					d = getResources().getDrawable(R.drawable.d_aquarius);
					break;
				case 1:
					d = getResources().getDrawable(R.drawable.d_aries);
					break;
				case 2:
					d = getResources().getDrawable(R.drawable.d_cancer);
					break;
				case 3:
					d = getResources().getDrawable(R.drawable.d_capricorn);
					break;
				case 4:
					d = getResources().getDrawable(R.drawable.d_gemini);
					break;
				case 5:
					d = getResources().getDrawable(R.drawable.d_leo);
					break;
				case 6:
					d = getResources().getDrawable(R.drawable.d_libra);
					break;
				case 7:
					d = getResources().getDrawable(R.drawable.d_pisces);
					break;
				case 8:
					d = getResources().getDrawable(R.drawable.d_sagittarius);
					break;
				case 9:
					d = getResources().getDrawable(R.drawable.d_scorpio);
					break;
				case 10:
					d = getResources().getDrawable(R.drawable.d_taurus);
					break;
				case 11:
					d = getResources().getDrawable(R.drawable.d_virgo);
					break;
				}
				iv_con.setImageDrawable(d);

				ImageButton ib_mask = (ImageButton) child
						.findViewById(R.id.ib_mask);
				ib_mask.setOnClickListener(cl);
				Animate2(vid, parentView, child);
			}
		}
	}

	/**
	 * Each tile's ib_mask button gets one of these listeners, which opens the list screen for that
	 * tile.
	 */
	View.OnClickListener clOfNewsUpdate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(DashboardActivity30.this, SNSNewsFeed.class);
			startActivity(i);
		}
	};

	View.OnClickListener clOfMyBoard = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(DashboardActivity30.this, MyPosts.class);
			startActivity(i);
		}
	};

	View.OnClickListener clOfMyFavorite = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(DashboardActivity30.this, FavoritePosts.class);
			startActivity(i);
		}
	};

	View.OnClickListener clOfNotification = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(DashboardActivity30.this, NotificationList.class);
			startActivity(i);
		}
	};

	View.OnClickListener clOfFriends = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(DashboardActivity30.this, FriendsList.class);
			startActivity(i);
		}
	};

	View.OnClickListener clOfFunfact = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DashboardActivity30.this, FunfactActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Created with the activity on the UI thread, so timer ticks posted here run ExcuteAcyncTask
	 * on the UI thread.
	 */
	Handler handler = new Handler();

	/**
	 * Replaced in onResume after onPause has cancelled it.
	 */
	Timer timer = new Timer();

	final int duration = 1000;
	/**
	 * Set by initView0 and cleared by its helper thread five seconds later. ExcuteAcyncTask, the
	 * timer task and the observer all skip rebuilding while it is true.
	 */
	boolean working = false;

	/**
	 * Runs on the rebuild thread and returns six cursors in the fixed order initView0 expects, all
	 * limited to the current login services. They are: 0 posts by weight from the last week, 1
	 * posts by type, 2 posts by user (these three limited to querySize), 3 users by relation 1, 4
	 * favorites and 5 notifications. Each is closed by the refresh method it is handed to.
	 */
	private Cursor[] queryDb() {
		Cursor c[] = new Cursor[6];
		int[] source = AppUtils.getCurrentLoginService(this);
		long currentTime = System.currentTimeMillis();
		// 7*24*60*60*1000 = 604,800,000 ms fits in an int, so the product does not overflow before
		// it is subtracted from the long time.
		long oneWeekAgo = currentTime - 7 * 24 * 60 * 60 * 1000;
	
		c[0] = DatabaseUtils.getPostCursorByWeight(this,
				null, source, new ArticleQueryLimit(oneWeekAgo, currentTime,
						querySize));
		c[1] = DatabaseUtils.getPostCursorByType(this, null, source, new ArticleQueryLimit(querySize));
		c[2] = DatabaseUtils.getPostCursorByUser(this, source, new ArticleQueryLimit(querySize));
		
		c[3] = DatabaseUtils.getUserCursorByRelation(this, 1, source, false);
		c[4] = DatabaseUtils.getPostCursorByFavorite(this, source, new ArticleQueryLimit());
		c[5] = DatabaseUtils.getNotificationCursor(this, null, source, new ArticleQueryLimit());
		return c;
	}

	/**
	 * Walks every row of a post cursor and starts the download for that row's source. Any
	 * exception is swallowed, so a failing row ends only the remaining downloads and not the
	 * rebuild. Moving the cursor here is why the refresh methods reposition it with
	 * moveToPosition.
	 */
	private void downloadImage(Cursor c) {
		try {
			if (c != null && c.getCount() > 0) {
				for (int i = 0; i < c.getCount(); i++) {
					if (c.moveToPosition(i)) {
						int thistype = c
								.getInt(c
										.getColumnIndex("source"));
						if (thistype == 0) {
							ImageDownloadManager.openFacebookImageDownloadThread(
									new Post(c), null);
						} else if (thistype == 1) {
							{
								ImageDownloadManager.openTwitterImageDownloadThread(
										new _Tweet(c), null);
							}
						} else if (thistype == 2) {
							ImageDownloadManager.openPlurkImageDownloadThread(
									new Plurk(c), null);
						} else if (thistype == 3) {
							ImageDownloadManager.openWeiboImageDownloadThread(
									new WbPost(c), null);
						} else if (thistype == 4) {
							ImageDownloadManager.openRenrenImageDownloadThread(
									new RenrenPost(c), null);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Row count of the last hot cursor, or 0 when it was null; written by initView0.
	 */
	int c_hot_size = 0;

	/**
	 * Runs on the UI thread with the cursors from queryDb and rebuilds every tile in turn.
	 * downloadImage must run on a cursor before its refresh call, since each refresh closes its
	 * cursor; the friends and notification cursors get no downloads. working is set first so that
	 * triggers during and shortly after the rebuild are dropped.
	 */
	private void initView0(Cursor[] c) {
		working = true;

		View v_hot = (View) findViewById(R.id.l_whatshot);
		if (c[0] != null) {
			c_hot_size = c[0].getCount();
		} else {
			c_hot_size = 0;
		}

		downloadImage(c[0]);
		refreshHotView(c[0], v_hot, clOfWhathot);

		View v_news = (View) findViewById(R.id.l_news_updates);
		downloadImage(c[1]);
		refreshView(c[1], v_news, R.string.home_news_updates,
				R.id.l_news_updates, clOfNewsUpdate);
		View v_my_board = (View) findViewById(R.id.l_my_board);
		downloadImage(c[2]);
		refreshView(c[2], v_my_board, R.string.tab_title_my_post,
				R.id.l_my_board, clOfMyBoard);
		View v_friends = (View) findViewById(R.id.l_my_friends);
		refreshFriendsView(c[3], v_friends, R.id.l_my_friends, clOfFriends);
		View v_favorite = (View) findViewById(R.id.l_my_favorites);
		downloadImage(c[4]);
		refreshView(c[4], v_favorite, R.string.home_my_favorites,
				R.id.l_my_favorites, clOfMyFavorite);
		View v_notif = (View) findViewById(R.id.l_notification);
		// The unread count is queried here on the UI thread, and it only drives the notification
		// badge.
		int[] source = AppUtils.getCurrentLoginService(this);
		int unreadCount = DatabaseUtils.getNotificationUnReadCount(this,
				source);
		refreshNotificationView(c[5], v_notif, unreadCount, R.id.l_notification,
				clOfNotification);

		View v_fun = (View) findViewById(R.id.l_funfact);
		refreshFunfactView(v_fun, unreadCount, R.id.l_funfact, clOfFunfact);

		// keep further refreshes blocked for a few seconds
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Rebuild requests within these five seconds are dropped, not queued.
					Thread.sleep(5000);
					working = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	View.OnClickListener clOfWhathot = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(DashboardActivity30.this, WhatHotActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Shared by the three action-bar buttons and dispatched by view id. The post button opens
	 * BroadcastActivity with UserId "me", and the check-in button opens the same dialog as the
	 * launch extra in onCreate.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i;
			int id = v.getId();
			switch (id) {
			case R.id.action_post:
				i = new Intent(DashboardActivity30.this, BroadcastActivity.class);
				i.putExtra("UserId", "me");
				
				startActivity(i);
				break;
			case R.id.action_checkin:
				i = new Intent(DashboardActivity30.this, ShowDialog.class);
				i.putExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT", true);
				startActivity(i);
				break;
			case R.id.action_setting:
				startActivity(new Intent(DashboardActivity30.this, SettingActivity.class));
				break;
			}

		}
	};

	/**
	 * Shows the title plus a custom view aligned right, then finds its three buttons through the
	 * activity. The buttons belong to the action bar's custom view, so the lookups must follow
	 * setCustomView.
	 */
	private void setActionBar() {
		View ActionBarCustomView = getLayoutInflater().inflate(
				R.layout.home_page_action_bar, null);
		ActionBar bar = getActionBar();
		bar.setTitle(R.string.app_name);
		int opt = bar.getDisplayOptions();
		// ORs in the two flags so the existing display options are kept.
		opt = opt | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM;
		bar.setCustomView(ActionBarCustomView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.MATCH_PARENT,
						Gravity.RIGHT));
		bar.setDisplayOptions(opt);
		ImageButton post = (ImageButton) findViewById(R.id.action_post);
		post.setOnClickListener(mOnClickListener);
		ImageButton checkin = (ImageButton) findViewById(R.id.action_checkin);
		checkin.setOnClickListener(mOnClickListener);
		ImageButton setting = (ImageButton) findViewById(R.id.action_setting);
		setting.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new pool on every resume, because the one from the previous resume was shut down in
		// onPause and a shut-down executor cannot take new tasks.
		es = Executors.newFixedThreadPool(5);
		// The pool must exist before this first rebuild because the photo builders submit
		// downloads to it.
		ExcuteAcyncTask();
		registerObserver();
		// Null only after onPause; on the first resume the Timer from the field initializer is
		// used.
		if (timer== null){
			timer = new Timer();
		}
		// The first tick comes after 3000 ms and then every 60000 ms; a tick is dropped while
		// working is set.
		timer.schedule(getTimerTask(), 3000, 60000);
		ImageButton ib_checkin = (ImageButton) findViewById(R.id.action_checkin);
		// Check-in is enabled only while a check-in provider is set.
		if (AppUtils.getCurrentCheckinProvider(this) != null) {
			ib_checkin.setEnabled(true);
		} else {
			ib_checkin.setEnabled(false);
		}

		// Without a login the user is sent to SNSHomePage and this activity finishes; onPause then
		// stops the rebuild triggers started above.
		if (!AppUtils.isAppLogin(this)) {
			startActivity(new Intent(this, SNSHomePage.class));
			finish();
		}
	}

	/**
	 * Requests a rebuild when the posts content URI reports a change, unless the activity is
	 * finishing or working is set. Its callbacks run on the Handler given at registration, which
	 * registerObserver creates on the UI thread.
	 */
	private class NewsFeedObserver extends ContentObserver {

		public NewsFeedObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				if (!DashboardActivity30.this.isFinishing() && !working) {
					ExcuteAcyncTask();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Unregisters any earlier observer first so repeated calls never leave two registered.
	 * notifyForDescendants is false, so changes reported only on URIs below
	 * PostColumns.CONTENT_URI are not delivered.
	 */
	private void registerObserver() {
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		mObserver = new NewsFeedObserver(this, new Handler());
		getContentResolver().registerContentObserver(PostColumns.CONTENT_URI,
				false, mObserver);
	}

	/**
	 * The timer thread only posts to handler, so the working check and ExcuteAcyncTask run on the
	 * UI thread.
	 */
	public TimerTask getTimerTask() {
		TimerTask task = new TimerTask() {

			@Override
			public void run() {

				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!working) {
							ExcuteAcyncTask();
						}
					}
				});
			}
		};
		return task;
	}

	/**
	 * Starts one rebuild unless working is set. It advances count (101 wraps to 0, so values run
	 * 0..100), queries on a new thread and passes the cursors to initView0 on the UI thread.
	 */
	private void ExcuteAcyncTask() {
		if (!working) {
			count++;
			if (count > 100) {
				count = 0;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {

					final Cursor[] c = queryDb();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initView0(c);
						}
					});
				}
			}).start();

		}
	}
	/**
	 * When invoked, blocks the calling thread until the task fits into the executor's queue; if
	 * that thread is interrupted, the trace is printed and the task is dropped.
	 */
	RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {

		@Override
		public void rejectedExecution(Runnable r,
				ThreadPoolExecutor executor) {
			try {
				executor.getQueue().put(r);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};
}
