/*
 * Supplies an Android home-screen collection widget with one row per cached social-network post,
 * read from a local database cursor. The service returns a factory for each bind. The factory
 * loads a cursor of posts in onCreate and again in each onDataSetChanged. For each requested
 * position, getViewAt chooses a layout from the row's post type, rebuilds the row as a
 * network-specific post from its source number, and hands it to that network's builder, which
 * fills text, counts, cached images and click fill-in intents. getCount, getViewAt and
 * onDataSetChanged lock the factory instance, so a refresh cannot swap the cursor while a row is
 * being built. Row images are decoded from files already on disk, named after post or photo ids
 * under the download manager's directories; when a file is absent, its slot is hidden or left at
 * the layout default.
 */
package com.teltario.davinci.SNS.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboUtils;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;
import java.util.List;

/**
 * Widget collection service whose only work is creating a row factory when the host binds to it.
 */
public class SNSWidgetService extends RemoteViewsService {

	/**
	 * Row cap for each refresh: updateCursor wraps it in an ArticleQueryLimit for the post query,
	 * so it bounds how many rows the widget list can show.
	 */
	private static final int	MAX_POST_LIMIT	= 50;
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each bind gets a new factory, and with it a separate cursor; factories share no state
		// except the service context.
		return (new StreamRemoteViewsFactory(this, intent));
	}

	/**
	 * Row factory driven by the widget host. The host calls onCreate first, which loads the
	 * cursor, then getCount and getViewAt for each visible position, onDataSetChanged after a
	 * refresh request, and onDestroy last, which closes the cursor.
	 */
	private class StreamRemoteViewsFactory implements RemoteViewsFactory {

		/**
		 * Cursor shared by every row build and replaced by updateCursor. It is null when no login
		 * service is returned, and getCount then reports 0 rows.
		 */
		private Cursor		mDataCursor;
		/**
		 * Context used to build RemoteViews package names, load strings and run the database
		 * helpers.
		 */
		private Context		mContext;

		public StreamRemoteViewsFactory(Context context, Intent intent) {
			// The cursor is not opened here; it stays null until the host calls onCreate.
			mContext = context;
			intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		}

		@Override
		public int getCount() {
			synchronized (this) {
				// A null cursor counts as an empty list, so the host shows no rows instead of
				// reading a missing cursor.
				return ((mDataCursor == null) ? 0 : mDataCursor.getCount());
			}
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are plain cursor positions; because hasStableIds returns true, the host
			// treats the item at a given position as the same item across refreshes.
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			// Returning null lets the host show its default loading view while a row is built.
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			// The lock matches onDataSetChanged, so updateCursor cannot close or replace
			// mDataCursor between moveToPosition and the post constructors reading the row.
			synchronized (this) {
				RemoteViews rv = null;
				// Positions at or past the count are skipped and null is returned; for example,
				// with 3 rows, position 3 fails the check.
				if (mDataCursor != null && mDataCursor.getCount() > position) {
					// The post constructors below read the cursor's current row, so the move must
					// come first.
					mDataCursor.moveToPosition(position);
					SNSPost post = new SNSPost(mDataCursor);
					// A generic SNSPost is built first only to learn the source and type; the
					// network-specific object is built afterwards from the same row.
					int source = post.SNS_getSource();

					// The layout is chosen before the network builders run, and those builders set
					// view ids that exist only in the matching layout; for example, a photo row
					// needs iv_photo_first from wg_listitem_photo.
					rv = initRemoteView(post);
					// source: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
					if (source == 0) {
						// Replacing post means the profile image and time lines below also read
						// through the network subclass, not the generic object.
						post = new Post(mDataCursor);
						rv = getFacebookRemoteView(rv, post);
					} else if (source == 2) {
						post = new Plurk(mDataCursor);
						rv = getPlurkRemoteView(rv, post);
					} else if (source == 1) {
						post = new _Tweet(mDataCursor);
						rv = getTwitterRemoteView(rv, post);
					} else if (source == 3) {
						post = new WbPost(mDataCursor);
						rv = getWeiboRemoteView(rv, post);
					} else if (source == 4) {
						post = new RenrenPost(mDataCursor);
						rv = getRenrenRemoteView(rv, post);
					}

					// Set User Picture
					String filename = post.SNS_getUserLocalImageUrl();
					// Profile picture path comes from the post. An existing file is decoded and
					// set only when decoding yields a bitmap. A missing file shows the bundled
					// contact placeholder.
					File file = new File(filename);
					if (file.exists()) {
						Bitmap b = ImageEditor.getImageBitmap(filename, 100);
						if (b != null)
							rv.setImageViewBitmap(R.id.iv_profile_img, b);
					} else {
						rv.setImageViewResource(R.id.iv_profile_img, R.drawable.contact_picture_s);
					}
					// set broadcast time
					rv.setTextViewText(R.id.tv_broadcast_time, TimeDataTransfer.getDiffDate(mContext, post.SNS_getCreatedTime()));
				}
				// Null when the position was out of range; otherwise the fully built row.
				return rv;
			}
		}

		private RemoteViews initRemoteView(SNSPost post) {
			RemoteViews rv = null;
			// Picks one of five list-item layouts by post type: status, link, photo, video and
			// checkin. Any other type leaves rv null.
			String type = post.SNS_getType();
			if (type.equals("status")) {
				rv = new RemoteViews(mContext.getPackageName(), R.layout.wg_listitem_status);

			} else if (type.equals("link")) {
				rv = new RemoteViews(mContext.getPackageName(), R.layout.wg_listitem_link);
			} else if (type.equals("photo")) {
				rv = new RemoteViews(mContext.getPackageName(), R.layout.wg_listitem_photo);
			} else if (type.equals("video")) {
				rv = new RemoteViews(mContext.getPackageName(), R.layout.wg_listitem_video);
			} else if (type.equals("checkin")) {
				rv = new RemoteViews(mContext.getPackageName(), R.layout.wg_listitem_checkin);
			}
			return rv;
		}

		/**
		 * Builds the Plurk row: adds the Plurk info strip to the action area, shows the reply
		 * count, fills the body by post type, and attaches the two click fill-in intents. Plurk
		 * posts have no checkin branch, so types other than the four listed keep the layout
		 * defaults in the body.
		 */
		private RemoteViews getPlurkRemoteView(RemoteViews rv, SNSPost post) {
			// initial
			rv.removeAllViews(R.id.wg_acitons);
			// Existing children of wg_acitons are cleared first, so the action area holds exactly
			// one Plurk info strip.
			rv.addView(R.id.wg_acitons, new RemoteViews(getPackageName(), R.layout.wg_plurk_review_info));
			rv.setImageViewResource(R.id.iv_profile_source, R.drawable.widget_icon_plurk);

			// reply num
			int rc = post.SNS_getPostContent().getRepliesNum();
			// The reply count is shown only when positive; for example, 3 shows "3" and 0 hides
			// the field with GONE.
			if (rc > 0) {
				rv.setTextViewText(R.id.tv_reply_number, Integer.toString(rc));
				rv.setViewVisibility(R.id.tv_reply_number, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_reply_number, View.GONE);
			}

			String type = post.SNS_getPostContent().getPostType();

			if (type.equals("status")) {
				rv = getPlurkStatusRemoteView(rv, post);
			} else if (type.equals("link")) {
				rv = getPlurkLinkRemoteView(rv, post);
			} else if (type.equals("photo")) {
				rv = getPlurkPhotoRemoteView(rv, post);
			} else if (type.equals("video")) {
				rv = getPlurkVideoRemoteView(rv, post);
			}

			//set Intent
			String pid = post.SNS_getPostContent().getId();

			//set action bar 
			Intent fillInIntent = new Intent();
			// The host merges fill-in intents into the collection's pending-intent template. A tap
			// on the more-action icon carries the action-bar type, the FROM_ACTION origin and the
			// post id.
			Bundle bundle = new Bundle();
			bundle.putString(Constants.EXTRA_ACTION_BAR_TYPE, Constants.EXTRA_PLURK_ACTION_BAR);
			bundle.putString(Constants.FROM_WHERE, Constants.FROM_ACTION);
			bundle.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent.putExtras(bundle);
			rv.setOnClickFillInIntent(R.id.iv_more_action, fillInIntent);

			//set content
			Intent fillInIntent1 = new Intent();
			// A tap on the content area carries the comment-viewer type and the FROM_COMMENT_VIEW
			// origin, so the same post id opens the comment view instead of the action bar.
			Bundle bundle1 = new Bundle();
			bundle1.putString(Constants.EXTRA_COMMENT_VIEWER_TYPE, Constants.EXTRA_COMMENT_VIEWER_PLURK);
			bundle1.putString(Constants.FROM_WHERE, Constants.FROM_COMMENT_VIEW);
			bundle1.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent1.putExtras(bundle1);
			rv.setOnClickFillInIntent(R.id.wg_content, fillInIntent1);

			return rv;

		}

		/**
		 * Builds the Twitter row. The action area is only cleared, with no info strip added and no
		 * count fields touched, and both fill-in intents are then set as for the other networks.
		 */
		private RemoteViews getTwitterRemoteView(RemoteViews rv, SNSPost post) {
			// initial
			rv.removeAllViews(R.id.wg_acitons);
			rv.setImageViewResource(R.id.iv_profile_source, R.drawable.widget_icon_twitter);

			// The type comes from the post content here, while initRemoteView used SNS_getType;
			// both must agree for the body builder's view ids to exist.
			String type = post.SNS_getPostContent().getPostType();

			if (type.equals("status")) {
				rv = getTwitterStatusRemoteView(rv, post);
			} else if (type.equals("link")) {
				rv = getTwitterLinkRemoteView(rv, post);
			} else if (type.equals("photo")) {
				rv = getTwitterPhotoRemoteView(rv, post);
			} else if (type.equals("video")) {
				rv = getTwitterVideoRemoteView(rv, post);
			}

			//set Intent
			String pid = post.SNS_getPostContent().getId();

			//set action bar 
			Intent fillInIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(Constants.EXTRA_ACTION_BAR_TYPE, Constants.EXTRA_TWITTER_ACTION_BAR);
			bundle.putString(Constants.FROM_WHERE, Constants.FROM_ACTION);
			bundle.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent.putExtras(bundle);
			rv.setOnClickFillInIntent(R.id.iv_more_action, fillInIntent);

			//set content
			Intent fillInIntent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString(Constants.EXTRA_COMMENT_VIEWER_TYPE, Constants.EXTRA_COMMENT_VIEWER_TWITTER);
			bundle1.putString(Constants.FROM_WHERE, Constants.FROM_COMMENT_VIEW);
			bundle1.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent1.putExtras(bundle1);
			rv.setOnClickFillInIntent(R.id.wg_content, fillInIntent1);

			return rv;

		}

		/**
		 * Plurk status body: a null message becomes "" before coloring, so WG_ColorUserName always
		 * gets a message string. The repost block is hidden.
		 */
		private RemoteViews getPlurkStatusRemoteView(RemoteViews rv, SNSPost post) {
			// status
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_status_message, s_message);
			rv.setViewVisibility(R.id.wg_layout_repost, View.GONE);

			return rv;
		}

		/**
		 * Plurk link body: message colored with the poster name, URL text hidden, link name shown
		 * only when non-empty, and a thumbnail loaded from the link image directory under the post
		 * id.
		 */
		private RemoteViews getPlurkLinkRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_link_message, s_message);
			rv.setViewVisibility(R.id.tv_link_url, View.GONE);

			// The cast holds because getViewAt builds a Plurk object for source 2 before calling
			// this builder chain.
			Plurk plurk = (Plurk) post;

			// Link name
			String ln = plurk.getContent().getLinkName();
			// Empty and null link names both hide the view; for example, "" gives GONE.
			if (ln != null && !ln.isEmpty()) {
				rv.setTextViewText(R.id.tv_link_name, plurk.getContent().getLinkName());
				rv.setViewVisibility(R.id.tv_link_name, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_link_name, View.GONE);
			}

			// Set Image
			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.LinkImageDir)).append("/").append(post.SNS_getPostContent().getId())
					.append(".jpg").toString();

			// Hidden first, so both a missing file and a failed decode leave the thumbnail hidden;
			// it becomes visible only after a bitmap is set.
			rv.setViewVisibility(R.id.iv_link_img, View.GONE);

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null) {
					rv.setImageViewBitmap(R.id.iv_link_img, b);
					rv.setViewVisibility(R.id.iv_link_img, View.VISIBLE);
				}
			}
			return rv;
		}

		/**
		 * Plurk photo body: one cached photo named after the post id, with the second and third
		 * photo slots always hidden.
		 */
		private RemoteViews getPlurkPhotoRemoteView(RemoteViews rv, SNSPost post) {

			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_photo_message, s_message);

			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(post.SNS_getPostContent().getId())
					.append(".jpg").toString();

			// default
			rv.setViewVisibility(R.id.iv_photo_first, View.INVISIBLE);

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null) {
					rv.setImageViewBitmap(R.id.iv_photo_first, b);
				}
				// When the file exists, the image and frame are made visible even if decoding
				// returned null, which leaves the layout's own image in the frame.
				rv.setViewVisibility(R.id.iv_photo_first, View.VISIBLE);
				rv.setViewVisibility(R.id.iv_photo_first_frame, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.iv_photo_first, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_first_frame, View.GONE);
			}

			rv.setViewVisibility(R.id.iv_photo_second, View.GONE);
			rv.setViewVisibility(R.id.iv_photo_second_frame, View.GONE);
			rv.setViewVisibility(R.id.iv_photo_third, View.GONE);
			rv.setViewVisibility(R.id.iv_photo_third_frame, View.GONE);
			
			return rv;
		}

		/**
		 * Plurk video body: the thumbnail is set only when the file exists and decodes; otherwise
		 * there is no else branch and the layout's image stays.
		 */
		private RemoteViews getPlurkVideoRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_video_message, s_message);

			// Set Image
			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.VideoImageDir)).append("/").append(post.SNS_getPostContent().getId())
					.append(".jpg").toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null)
					rv.setImageViewBitmap(R.id.iv_video_img, b);
			}
			return rv;
		}

		/**
		 * Twitter status body: same message handling as Plurk status, with the repost block
		 * hidden.
		 */
		private RemoteViews getTwitterStatusRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_status_message, s_message);
			rv.setViewVisibility(R.id.wg_layout_repost, View.GONE);

			return rv;
		}

		/**
		 * Twitter photo body: no picture is loaded. Instead the tweet is queried again from the
		 * database by id, and its image source URL is shown as underlined text, hidden when null
		 * or empty.
		 */
		private RemoteViews getTwitterPhotoRemoteView(RemoteViews rv, SNSPost post) {

			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_photo_message, s_message);

			_Tweet t = DatabaseUtils.queryTwitterPost(mContext, post.SNS_getPostContent().getId());
			String imgUrl = t.getContent().getImgSrc();
			if (!TextUtils.isEmpty(imgUrl)) {
				rv.setViewVisibility(R.id.tv_photo_url, View.VISIBLE);
				rv.setTextViewText(R.id.tv_photo_url, TextEditor.addUnderline(mContext, imgUrl));
			} else {
				rv.setViewVisibility(R.id.tv_photo_url, View.GONE);
			}

			return rv;
		}

		/**
		 * Twitter link body: only the colored message is shown; URL, thumbnail, link name and
		 * description are all set to GONE.
		 */
		private RemoteViews getTwitterLinkRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_link_message, s_message);

			rv.setViewVisibility(R.id.tv_link_url, View.GONE);
			//default
			rv.setViewVisibility(R.id.iv_link_img, View.GONE);
			rv.setViewVisibility(R.id.tv_link_name, View.GONE);
			rv.setViewVisibility(R.id.tv_link_description, View.GONE);

			return rv;
		}

		/**
		 * Twitter video body: only the message is set; the thumbnail and other video fields keep
		 * the layout defaults.
		 */
		private RemoteViews getTwitterVideoRemoteView(RemoteViews rv, SNSPost post) {

			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_video_message, s_message);

			return rv;
		}

		/**
		 * Builds the Facebook row: info strip, like and comment counts, body by one of five types
		 * including checkin, then the two fill-in intents carrying the Facebook action-bar and
		 * comment-viewer types.
		 */
		private RemoteViews getFacebookRemoteView(RemoteViews rv, SNSPost post) {
			// initial
			rv.removeAllViews(R.id.wg_acitons);
			rv.addView(R.id.wg_acitons, new RemoteViews(getPackageName(), R.layout.wg_fb_review_info));
			rv.setImageViewResource(R.id.iv_profile_source, R.drawable.widget_icon_fb);

			// like num
			int lc = post.SNS_getPostContent().getLikeNum();
			// Each count shows only when positive; for example, 12 likes and 0 comments shows "12"
			// and hides the comment field.
			if (lc > 0) {
				rv.setTextViewText(R.id.tv_like_num, Integer.toString(lc));
				rv.setViewVisibility(R.id.tv_like_num, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_like_num, View.GONE);
			}

			// comment num
			int cc = post.SNS_getPostContent().getCommentNum();
			if (cc > 0) {
				rv.setTextViewText(R.id.tv_comment_num, Integer.toString(cc));
				rv.setViewVisibility(R.id.tv_comment_num, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_comment_num, View.GONE);
			}

			String type = post.SNS_getPostContent().getPostType();

			if (type.equals("status")) {
				rv = getFacebookStatusRemoteView(rv, post);
			} else if (type.equals("link")) {
				rv = getFacebookLinkRemoteView(rv, post);
			} else if (type.equals("photo")) {
				rv = getFacebookPhotoRemoteView(rv, post);
			} else if (type.equals("video")) {
				rv = getFacebookVideoRemoteView(rv, post);
			} else if (type.equals("checkin")) {
				rv = getFacebookCheckinRemoteView(rv, post);
			}

			//set Intent
			String pid = post.SNS_getPostContent().getId();

			//set action bar 
			Intent fillInIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(Constants.EXTRA_ACTION_BAR_TYPE, Constants.EXTRA_FACEBOOK_ACTION_BAR);
			bundle.putString(Constants.FROM_WHERE, Constants.FROM_ACTION);
			bundle.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent.putExtras(bundle);
			rv.setOnClickFillInIntent(R.id.iv_more_action, fillInIntent);

			//set content
			Intent fillInIntent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString(Constants.EXTRA_COMMENT_VIEWER_TYPE, Constants.EXTRA_COMMENT_VIEWER_FACEBOOK);
			bundle1.putString(Constants.FROM_WHERE, Constants.FROM_COMMENT_VIEW);
			bundle1.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent1.putExtras(bundle1);
			rv.setOnClickFillInIntent(R.id.wg_content, fillInIntent1);

			return rv;
		}

		private RemoteViews getFacebookStatusRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			// The Facebook coloring variant also takes the target name, unlike the other networks'
			// WG_ColorUserName.
			Spannable s_message = TextEditor.WG_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), PostMessage);
			rv.setTextViewText(R.id.tv_status_message, s_message);
			rv.setViewVisibility(R.id.wg_layout_repost,View.GONE);
			
			return rv;
		}

		private RemoteViews getFacebookCheckinRemoteView(RemoteViews rv, SNSPost post) {
			// Checkin data lives on the Facebook Post subclass, so this cast relies on getViewAt
			// having built a Post for source 0.
			Post p = (Post) post;
			//set place name
			String placeStr = p.get_Checkin().getPlace().getName();
			rv.setTextViewText(R.id.tv_place_name, placeStr);

			//set actor name
			String actorName = post.SNS_getPosterName();
			actorName = (actorName == null) ? "" : actorName;
			rv.setTextViewText(R.id.tv_checkin_actor, actorName);

			//set tag name
			List<User> myTags = p.get_Checkin().getTags();
			int tagsNum = myTags.size();
			// Tag text depends on the tag count. One tag shows that user's name. More than one
			// uses the tag_others string with "/number/" replaced by the count; for example, 4
			// tags substitute "4".
			if (tagsNum > 0) {
				rv.setViewVisibility(R.id.tv_checkin_tags, View.VISIBLE);
				rv.setViewVisibility(R.id.tv_checkin_tags_and, View.VISIBLE);
				if (tagsNum > 1) {
					String otherStr = mContext.getString(R.string.tag_others);
					rv.setTextViewText(R.id.tv_checkin_tags, otherStr.replace("/number/", (Integer.toString(tagsNum))));
				} else {
					User u = p.get_Checkin().getTags().get(0);
					String tagName = u.SNS_getUserName();
					rv.setTextViewText(R.id.tv_checkin_tags, tagName);
				}
			} else {
				// INVISIBLE keeps the tag views' space in the layout, unlike the GONE used
				// elsewhere.
				rv.setViewVisibility(R.id.tv_checkin_tags, View.INVISIBLE);
				rv.setViewVisibility(R.id.tv_checkin_tags_and, View.INVISIBLE);
			}

			//set message
			String PostMessage = post.SNS_getPostContent().getMessage();
			// A non-empty message gets a leading dash, so "Great view" becomes "-Great view"; null
			// or empty becomes "".
			if (PostMessage != null && !PostMessage.isEmpty()) {
				PostMessage = "-" + PostMessage;
			} else {
				PostMessage = "";
			}
			rv.setTextViewText(R.id.tv_checkin_message, PostMessage);
			
			return rv;
		}

		private RemoteViews getFacebookVideoRemoteView(RemoteViews rv, SNSPost post) {
			// Facebook video body: thumbnail from the video image directory named by getPostID,
			// the video name set as-is, the description shown only when non-empty, and the colored
			// message.
			Post p = (Post) post;
			//set image
			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.VideoImageDir)).append("/").append((p.getPostID())).append(".jpg")
					.toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null) {
					rv.setImageViewBitmap(R.id.iv_video_img, b);
				}
			} else {
				// A missing thumbnail is made INVISIBLE, keeping its space; a file that fails to
				// decode leaves the layout image.
				rv.setViewVisibility(R.id.iv_video_img, View.INVISIBLE);
			}

			//set video description
			rv.setTextViewText(R.id.tv_video_name, post.SNS_getPostContent().getName());
			String vdes = post.SNS_getPostContent().getDescription();
			rv.setTextViewText(R.id.tv_video_description, vdes);
			if (vdes != null && !vdes.isEmpty()) {
				rv.setViewVisibility(R.id.tv_video_description, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_video_description, View.GONE);
			}

			// Set message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), PostMessage);
			rv.setTextViewText(R.id.tv_video_message, s_message);

			return rv;
		}

		/**
		 * Facebook photo body: album name shown when non-empty, colored message, and up to three
		 * photo slots filled from the post's photo list.
		 */
		private RemoteViews getFacebookPhotoRemoteView(RemoteViews rv, SNSPost post) {

			//set album/cover name	
			String aname = post.SNS_getPostContent().getName();
			rv.setTextViewText(R.id.tv_album_name, aname);
			if (aname != null && !aname.isEmpty()) {
				rv.setViewVisibility(R.id.tv_album_name, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_album_name, View.GONE);
			}
			// Set message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), PostMessage);
			rv.setTextViewText(R.id.tv_photo_message, s_message);

			Post p = (Post) post;

			List<Photo> photoList = p.Photos;
			// Slot n (0-based) is filled only when the list holds more than n photos and the file
			// named after that photo's id exists. For example, with 2 photos and the second file
			// missing, the first shows while the second and third are GONE.
			int PhotoCount = photoList.size();

			//set first photo
			if (PhotoCount > 0) {
				// Each photo file is AlbumImageDir + "/" + photoId + ".jpg", the same naming the
				// other builders use with post ids.
				String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(photoList.get(0).getPhotoId())
						.append(".jpg").toString();

				File file = new File(filename);
				if (file.exists()) {
					Bitmap b = ImageEditor.getImageBitmap(filename, 100);
					if (b != null) {
						rv.setImageViewBitmap(R.id.iv_photo_first, b);
					}
					rv.setViewVisibility(R.id.iv_photo_first, View.VISIBLE);
					rv.setViewVisibility(R.id.iv_photo_first_frame, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.iv_photo_first, View.GONE);
					rv.setViewVisibility(R.id.iv_photo_first_frame, View.GONE);
				}
			} else {
				rv.setViewVisibility(R.id.iv_photo_first, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_first_frame, View.GONE);
			}

			//set second photo
			if (PhotoCount > 1) {
				String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(photoList.get(1).getPhotoId())
						.append(".jpg").toString();

				File file = new File(filename);
				if (file.exists()) {
					Bitmap b = ImageEditor.getImageBitmap(filename, 100);
					if (b != null)
						rv.setImageViewBitmap(R.id.iv_photo_second, b);

					rv.setViewVisibility(R.id.iv_photo_second, View.VISIBLE);
					rv.setViewVisibility(R.id.iv_photo_second_frame, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.iv_photo_second, View.GONE);
					rv.setViewVisibility(R.id.iv_photo_second_frame, View.GONE);
				}
			} else {
				rv.setViewVisibility(R.id.iv_photo_second, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_second_frame, View.GONE);
			}

			//set third photo

			if (PhotoCount > 2) {
				String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(photoList.get(2).getPhotoId())
						.append(".jpg").toString();

				File file = new File(filename);
				if (file.exists()) {
					rv.setViewVisibility(R.id.iv_photo_third, View.VISIBLE);
					Bitmap b = ImageEditor.getImageBitmap(filename, 100);
					if (b != null)
						rv.setImageViewBitmap(R.id.iv_photo_third, b);
					rv.setViewVisibility(R.id.iv_photo_third, View.VISIBLE);
					rv.setViewVisibility(R.id.iv_photo_third_frame, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.iv_photo_third, View.GONE);
					rv.setViewVisibility(R.id.iv_photo_third_frame, View.GONE);
				}
			} else {
				rv.setViewVisibility(R.id.iv_photo_third, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_third_frame, View.GONE);
			}

			return rv;
		}

		/**
		 * Facebook link body: colored message, link name set without a visibility check,
		 * description shown only when non-empty, underlined link URL, and a thumbnail keyed by
		 * post id.
		 */
		private RemoteViews getFacebookLinkRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), PostMessage);
			rv.setTextViewText(R.id.tv_link_message, s_message);

			//set link name
			rv.setTextViewText(R.id.tv_link_name, post.SNS_getPostContent().getName());

			//set link description
			String des = post.SNS_getPostContent().getDescription();
			rv.setTextViewText(R.id.tv_link_description, des);
			if (des != null && !des.isEmpty()) {
				rv.setViewVisibility(R.id.tv_link_description, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_link_description, View.GONE);
			}

			//set link url
			rv.setTextViewText(R.id.tv_link_url, TextEditor.addUnderline(mContext, post.SNS_getPostContent().getLink()));

			//set link image
			Post p = (Post) post;
			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.LinkImageDir)).append("/").append(p.getPostID()).append(".jpg")
					.toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null)
					rv.setImageViewBitmap(R.id.iv_link_img, b);
			} else {
				// Only a missing file hides the thumbnail; a file that fails to decode keeps the
				// view at its layout visibility.
				rv.setViewVisibility(R.id.iv_link_img, View.GONE);
			}
			return rv;
		}

		/**
		 * Builds the Weibo row: info strip, repost and comment counts, body by type, then fill-in
		 * intents with the Weibo action-bar and comment-viewer types.
		 */
		private RemoteViews getWeiboRemoteView(RemoteViews rv, SNSPost post) {
			// initial
			rv.removeAllViews(R.id.wg_acitons);
			rv.addView(R.id.wg_acitons, new RemoteViews(getPackageName(), R.layout.wg_weibo_review_info));
			rv.setImageViewResource(R.id.iv_profile_source, R.drawable.widget_icon_weibo);

			// repost num
			int rc = ((WbPost) post).getRepostCount();
			if (rc > 0) {
				rv.setTextViewText(R.id.tv_repost_num, Integer.toString(rc));
				rv.setViewVisibility(R.id.tv_repost_num, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_repost_num, View.GONE);
			}

			// comment num
			int cc = post.SNS_getPostContent().getCommentNum();
			if (cc > 0) {
				rv.setTextViewText(R.id.tv_comment_num, Integer.toString(cc));
				rv.setViewVisibility(R.id.tv_comment_num, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_comment_num, View.GONE);
			}

			String type = post.SNS_getPostContent().getPostType();

			if (type.equals("status")) {
				rv = getWeiboStatusRemoteView(rv, post);
			} else if (type.equals("link")) {
				rv = getWeiboLinkRemoteView(rv, post);
			} else if (type.equals("photo")) {
				rv = getWeiboPhotoRemoteView(rv, post);
			} else if (type.equals("video")) {
				rv = getWeiboVideoRemoteView(rv, post);
			} else if (type.equals("checkin")) {
				rv = getWeiboCheckinRemoteView(rv, post);
			}

			//set Intent
			String pid = post.SNS_getPostContent().getId();

			//set action bar 
			Intent fillInIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(Constants.EXTRA_ACTION_BAR_TYPE, Constants.EXTRA_WEIBO_ACTION_BAR);
			bundle.putString(Constants.FROM_WHERE, Constants.FROM_ACTION);
			bundle.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent.putExtras(bundle);
			rv.setOnClickFillInIntent(R.id.iv_more_action, fillInIntent);

			//set content
			Intent fillInIntent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString(Constants.EXTRA_COMMENT_VIEWER_TYPE, Constants.EXTRA_COMMENT_VIEWER_WEIBO);
			bundle1.putString(Constants.FROM_WHERE, Constants.FROM_COMMENT_VIEW);
			bundle1.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent1.putExtras(bundle1);

			rv.setOnClickFillInIntent(R.id.wg_content, fillInIntent1);

			return rv;
		}

		/**
		 * Weibo status body: the colored message is passed through WeiboUtils.formatWidgetContent
		 * before display. When the post has a repost id, the repost block is filled from the
		 * reposted post.
		 */
		private RemoteViews getWeiboStatusRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String message = post.SNS_getPostContent().getMessage();
			message = (message == null) ? "" : message;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), message);
			rv.setTextViewText(R.id.tv_status_message, WeiboUtils.formatWidgetContent(s_message, mContext));

			//set repost information
			String repostId = ((WbPost) post).getRepostId();
			// An empty or null repost id hides the whole repost block in the else branch.
			if (!TextUtils.isEmpty(repostId)) {
				rv.setViewVisibility(R.id.wg_layout_repost, View.VISIBLE);

				//set repost username
				WbPost repost = DatabaseUtils.queryWeiboPost(mContext, repostId);
				ImageDownloadManager.openWeiboImageDownloadThread(repost, null);
				// The repost's author is shown as "@" plus the user name, for example "@name".
				rv.setTextViewText(R.id.tv_username, "@" + (repost.getPostFrom()).SNS_getUserName());
				rv.setTextViewText(R.id.tv_msg, WeiboUtils.formatWidgetContent(repost.getMessage(), mContext));

				String type = repost.SNS_getPostContent().getPostType();
				//set default
				rv.setViewVisibility(R.id.iv_photo_frame, View.GONE);

				if (type.equals("photo")) {
					rv.setViewVisibility(R.id.iv_photo_frame, View.VISIBLE);
					// The repost photo file is named after the reposted post's id, not the outer
					// post's id.
					String photoImagePath = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(repost.getPostId())
							.append(".jpg").toString();
					File f = new File(photoImagePath);
					if (f.exists()) {
						Bitmap photo = ImageEditor.getImageBitmap(photoImagePath, 100);
						rv.setImageViewBitmap(R.id.iv_photo, photo);
						rv.setViewVisibility(R.id.iv_photo, View.VISIBLE);
					} else {
						rv.setViewVisibility(R.id.iv_photo, View.GONE);
					}
				}
			} else {
				rv.setViewVisibility(R.id.wg_layout_repost, View.GONE);
			}

			return rv;
		}

		/**
		 * Weibo checkin body: place name from the post's checkin, actor name, and a dash-prefixed
		 * message; unlike Facebook, no tag handling.
		 */
		private RemoteViews getWeiboCheckinRemoteView(RemoteViews rv, SNSPost post) {
			WbPost p = (WbPost) post;

			//set place name
			String placeStr = p.getCheckin().getPlace().getName();
			rv.setTextViewText(R.id.tv_place_name, placeStr);

			//set actor name
			String actorName = post.SNS_getPosterName();
			actorName = (actorName == null) ? "" : actorName;
			rv.setTextViewText(R.id.tv_checkin_actor, actorName);

			//set message
			String PostMessage = post.SNS_getPostContent().getMessage();
			if (PostMessage != null && !PostMessage.isEmpty()) {
				PostMessage = "-" + PostMessage;
			} else {
				PostMessage = "";
			}
			rv.setTextViewText(R.id.tv_checkin_message, PostMessage);

			return rv;
		}

		/**
		 * Weibo video body: formatted message, thumbnail keyed by post id and INVISIBLE when
		 * missing, video name, and a description shown only when non-empty.
		 */
		private RemoteViews getWeiboVideoRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String message = post.SNS_getPostContent().getMessage();
			message = (message == null) ? "" : message;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), message);
			rv.setTextViewText(R.id.tv_video_message, WeiboUtils.formatWidgetContent(s_message, mContext));

			WbPost p = (WbPost) post;

			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.VideoImageDir)).append("/").append(p.getPostId()).append(".jpg")
					.toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null)
					rv.setImageViewBitmap(R.id.iv_video_img, b);
			} else {
				rv.setViewVisibility(R.id.iv_video_img, View.INVISIBLE);
			}

			//set video description
			rv.setTextViewText(R.id.tv_video_name, post.SNS_getPostContent().getName());
			String vdes = post.SNS_getPostContent().getDescription();
			rv.setTextViewText(R.id.tv_video_description, vdes);
			if (vdes != null && !vdes.isEmpty()) {
				rv.setViewVisibility(R.id.tv_video_description, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_video_description, View.GONE);
			}

			return rv;
		}

		/**
		 * Weibo photo body: formatted message, album name shown when non-empty, one photo named
		 * after the post id, and the second and third slots always hidden.
		 */
		private RemoteViews getWeiboPhotoRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String message = post.SNS_getPostContent().getMessage();
			message = (message == null) ? "" : message;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), message);
			rv.setTextViewText(R.id.tv_photo_message, WeiboUtils.formatWidgetContent(s_message, mContext));

			//set photo album name
			String aname = post.SNS_getPostContent().getName();
			rv.setTextViewText(R.id.tv_album_name, aname);
			if (aname != null && !aname.isEmpty()) {
				rv.setViewVisibility(R.id.tv_album_name, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_album_name, View.GONE);
			}

			WbPost p = (WbPost) post;

			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(p.getPostId()).append(".jpg")
					.toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null) {
					rv.setImageViewBitmap(R.id.iv_photo_first, b);
				}
				rv.setViewVisibility(R.id.iv_photo_first, View.VISIBLE);
				rv.setViewVisibility(R.id.iv_photo_first_frame, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.iv_photo_first, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_first_frame, View.GONE);
			}

			rv.setViewVisibility(R.id.iv_photo_second, View.GONE);
			rv.setViewVisibility(R.id.iv_photo_second_frame, View.GONE);
			rv.setViewVisibility(R.id.iv_photo_third, View.GONE);
			rv.setViewVisibility(R.id.iv_photo_third_frame, View.GONE);
			
			return rv;
		}

		/**
		 * Weibo link body: formatted message, link name, description shown only when non-empty,
		 * URL text hidden, and a thumbnail keyed by post id that is hidden when the file is
		 * missing.
		 */
		private RemoteViews getWeiboLinkRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String message = post.SNS_getPostContent().getMessage();
			message = (message == null) ? "" : message;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), message);
			rv.setTextViewText(R.id.tv_link_message, WeiboUtils.formatWidgetContent(s_message, mContext));

			//set link name
			rv.setTextViewText(R.id.tv_link_name, post.SNS_getPostContent().getName());

			//set link description
			String des = post.SNS_getPostContent().getDescription();
			rv.setTextViewText(R.id.tv_link_description, des);
			if (des != null && !des.isEmpty()) {
				rv.setViewVisibility(R.id.tv_link_description, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_link_description, View.GONE);
			}

			rv.setViewVisibility(R.id.tv_link_url, View.GONE);

			//set link image
			WbPost p = (WbPost) post;
			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.LinkImageDir)).append("/").append(p.getPostId()).append(".jpg")
					.toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null)
					rv.setImageViewBitmap(R.id.iv_link_img, b);
			} else {
				rv.setViewVisibility(R.id.iv_link_img, View.GONE);
			}

			return rv;
		}

		/**
		 * Builds the Renren row: info strip, comment count only, body by type, then fill-in
		 * intents with the Renren action-bar and comment-viewer types.
		 */
		private RemoteViews getRenrenRemoteView(RemoteViews rv, SNSPost post) {
			// initial
			rv.removeAllViews(R.id.wg_acitons);
			rv.addView(R.id.wg_acitons, new RemoteViews(getPackageName(), R.layout.wg_renren_review_info));
			rv.setImageViewResource(R.id.iv_profile_source, R.drawable.widget_icon_renren);

			// comment num
			int cc = post.SNS_getPostContent().getCommentNum();
			if (cc > 0) {
				rv.setTextViewText(R.id.tv_comment_num, Integer.toString(cc));
				rv.setViewVisibility(R.id.tv_comment_num, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_comment_num, View.GONE);
			}

			String type = post.SNS_getPostContent().getPostType();

			if (type.equals("status")) {
				rv = getRenrenStatusRemoteView(rv, post);
			} else if (type.equals("link")) {
				rv = getRenrenLinkRemoteView(rv, post);
			} else if (type.equals("photo")) {
				rv = getRenrenPhotoRemoteView(rv, post);
			} else if (type.equals("video")) {
				rv = getRenrenVideoRemoteView(rv, post);
			} else if (type.equals("checkin")) {
				rv = getRenrenCheckinRemoteView(rv, post);
			}

			//set Intent
			String pid = post.SNS_getPostContent().getId();

			//set action bar 
			Intent fillInIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(Constants.EXTRA_ACTION_BAR_TYPE, Constants.EXTRA_RENREN_ACTION_BAR);
			bundle.putString(Constants.FROM_WHERE, Constants.FROM_ACTION);
			bundle.putString(Constants.EXTRA_DATA_ID, pid);
			fillInIntent.putExtras(bundle);
			rv.setOnClickFillInIntent(R.id.iv_more_action, fillInIntent);

			//set content
			Intent fillInIntent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString(Constants.EXTRA_COMMENT_VIEWER_TYPE, Constants.EXTRA_COMMENT_VIEWER_RENREN);
			bundle1.putString(Constants.FROM_WHERE, Constants.FROM_COMMENT_VIEW);
			bundle1.putString(Constants.EXTRA_DATA_ID, pid);

			fillInIntent1.putExtras(bundle1);

			rv.setOnClickFillInIntent(R.id.wg_content, fillInIntent1);
			return rv;
		}

		/**
		 * Renren status body: same handling as the Plurk and Twitter status bodies.
		 */
		private RemoteViews getRenrenStatusRemoteView(RemoteViews rv, SNSPost post) {
			// Set Name & Message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_status_message, s_message);
			rv.setViewVisibility(R.id.wg_layout_repost, View.GONE);
			
			return rv;
		}

		/**
		 * Renren checkin body: the place name is the post's title rather than a place object,
		 * followed by the actor name and a dash-prefixed message.
		 */
		private RemoteViews getRenrenCheckinRemoteView(RemoteViews rv, SNSPost post) {
			//set place name
			RenrenPost p = (RenrenPost) post;
			String placeStr = p.getTitle();
			rv.setTextViewText(R.id.tv_place_name, placeStr);

			//set actor name
			String actorName = post.SNS_getPosterName();
			actorName = (actorName == null) ? "" : actorName;
			rv.setTextViewText(R.id.tv_checkin_actor, actorName);

			//set message
			String PostMessage = post.SNS_getPostContent().getMessage();
			if (PostMessage != null && !PostMessage.isEmpty()) {
				PostMessage = "-" + PostMessage;
			} else {
				PostMessage = "";
			}
			rv.setTextViewText(R.id.tv_checkin_message, PostMessage);
			
			return rv;
		}

		/**
		 * Renren video body: same steps as the Facebook video body, but the file is keyed by
		 * getPostId and the message uses the plain coloring without a target name.
		 */
		private RemoteViews getRenrenVideoRemoteView(RemoteViews rv, SNSPost post) {
			//set image
			RenrenPost p = (RenrenPost) post;

			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.VideoImageDir)).append("/").append((p.getPostId())).append(".jpg")
					.toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null) {
					rv.setImageViewBitmap(R.id.iv_video_img, b);
				}
			} else {
				rv.setViewVisibility(R.id.iv_video_img, View.INVISIBLE);
			}

			//set video description
			rv.setTextViewText(R.id.tv_video_name, post.SNS_getPostContent().getName());
			String vdes = post.SNS_getPostContent().getDescription();
			rv.setTextViewText(R.id.tv_video_description, vdes);
			if (vdes != null && !vdes.isEmpty()) {
				rv.setViewVisibility(R.id.tv_video_description, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_video_description, View.GONE);
			}

			// Set message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_video_message, s_message);

			return rv;
		}

		/**
		 * Renren photo body: same three-slot logic as the Facebook photo body, driven by the
		 * RenrenPost photo list.
		 */
		private RemoteViews getRenrenPhotoRemoteView(RemoteViews rv, SNSPost post) {

			//set photo album name
			String aname = post.SNS_getPostContent().getName();
			rv.setTextViewText(R.id.tv_album_name, aname);
			if (aname != null && !aname.isEmpty()) {
				rv.setViewVisibility(R.id.tv_album_name, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_album_name, View.GONE);
			}

			// Set message
			String PostMessage = post.SNS_getPostContent().getMessage();
			PostMessage = (PostMessage == null) ? "" : PostMessage;
			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_photo_message, s_message);

			RenrenPost p = (RenrenPost) post;

			List<RenrenPhoto> photoList = p.getPhotos();
			int PhotoCount = photoList.size();

			//set first photo
			if (PhotoCount > 0) {
				String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(photoList.get(0).getPhotoId())
						.append(".jpg").toString();

				File file = new File(filename);
				if (file.exists()) {
					Bitmap b = ImageEditor.getImageBitmap(filename, 100);
					if (b != null) {
						rv.setImageViewBitmap(R.id.iv_photo_first, b);
					}
					rv.setViewVisibility(R.id.iv_photo_first, View.VISIBLE);
					rv.setViewVisibility(R.id.iv_photo_first_frame, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.iv_photo_first, View.GONE);
					rv.setViewVisibility(R.id.iv_photo_first_frame, View.GONE);
				}
			} else {
				rv.setViewVisibility(R.id.iv_photo_first, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_first_frame, View.GONE);
			}

			//set second photo
			if (PhotoCount > 1) {
				String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(photoList.get(1).getPhotoId())
						.append(".jpg").toString();

				File file = new File(filename);
				if (file.exists()) {
					Bitmap b = ImageEditor.getImageBitmap(filename, 100);
					if (b != null)
						rv.setImageViewBitmap(R.id.iv_photo_second, b);

					rv.setViewVisibility(R.id.iv_photo_second, View.VISIBLE);
					rv.setViewVisibility(R.id.iv_photo_second_frame, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.iv_photo_second, View.GONE);
					rv.setViewVisibility(R.id.iv_photo_second_frame, View.GONE);
				}
			} else {
				rv.setViewVisibility(R.id.iv_photo_second, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_second_frame, View.GONE);
			}
			
			//set third photo

			if (PhotoCount > 2) {
				String filename = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir)).append("/").append(photoList.get(2).getPhotoId())
						.append(".jpg").toString();

				File file = new File(filename);
				if (file.exists()) {
					rv.setViewVisibility(R.id.iv_photo_third, View.VISIBLE);
					Bitmap b = ImageEditor.getImageBitmap(filename, 100);
					if (b != null)
						rv.setImageViewBitmap(R.id.iv_photo_third, b);
					rv.setViewVisibility(R.id.iv_photo_third, View.VISIBLE);
					rv.setViewVisibility(R.id.iv_photo_third_frame, View.VISIBLE);
				} else {
					rv.setViewVisibility(R.id.iv_photo_third, View.GONE);
					rv.setViewVisibility(R.id.iv_photo_third_frame, View.GONE);
				}
			} else {
				rv.setViewVisibility(R.id.iv_photo_third, View.GONE);
				rv.setViewVisibility(R.id.iv_photo_third_frame, View.GONE);
			}

			return rv;
		}

		/**
		 * Renren link body. Blog-type posts, detected by either RenrenContentUtils check on the
		 * Renren post type, shift fields around: the name becomes the headline message, the
		 * link-name view is hidden, and the message becomes the description. Other posts use
		 * message, name and description in their own views.
		 */
		private RemoteViews getRenrenLinkRemoteView(RemoteViews rv, SNSPost post) {

			//set message
			RenrenPost p = (RenrenPost) post;
			boolean isBlogType = false;
			// For example, a blog with name "Trip" and message "Day one" shows the poster plus
			// "Trip" as the message and "Day one" as the description.
			if (RenrenContentUtils.isBlogType(p.getRenrenPostType()) || RenrenContentUtils.isBlogTypeByShareType(p.getRenrenPostType()))
				isBlogType = true;

			String PostMessage = null;
			if (isBlogType) {
				PostMessage = post.SNS_getPostContent().getName();
			} else {
				PostMessage = post.SNS_getPostContent().getMessage();
			}

			PostMessage = (PostMessage == null) ? "" : PostMessage;

			Spannable s_message = TextEditor.WG_ColorUserName(mContext, post.SNS_getPosterName(), PostMessage);
			rv.setTextViewText(R.id.tv_link_message, s_message);

			//set link name

			String name = null;
			if (isBlogType) {
				// Forcing null makes the isEmpty check below hide the link-name view for blogs.
				name = null;
			} else {
				name = post.SNS_getPostContent().getName();
			}

			if (!TextUtils.isEmpty(name)) {
				rv.setTextViewText(R.id.tv_link_name, name);
				rv.setViewVisibility(R.id.tv_link_name, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_link_name, View.GONE);
			}

			//set link description
			String des = null;
			if (isBlogType) {
				des = post.SNS_getPostContent().getMessage();
			} else {
				des = post.SNS_getPostContent().getDescription();
			}
			// TextUtils.isEmpty treats null and "" alike, so either hides the description.
			if (!TextUtils.isEmpty(des)) {
				rv.setTextViewText(R.id.tv_link_description, des);
				rv.setViewVisibility(R.id.tv_link_description, View.VISIBLE);
			} else {
				rv.setViewVisibility(R.id.tv_link_description, View.GONE);
			}

			//set link url
			rv.setTextViewText(R.id.tv_link_url, TextEditor.addUnderline(mContext, post.SNS_getPostContent().getLink()));

			//set link image
			String filename = new StringBuilder(String.valueOf(ImageDownloadManager.LinkImageDir)).append("/").append(p.getPostId()).append(".jpg")
					.toString();

			File file = new File(filename);
			if (file.exists()) {
				Bitmap b = ImageEditor.getImageBitmap(filename, 100);
				if (b != null)
					rv.setImageViewBitmap(R.id.iv_link_img, b);
			} else {
				rv.setViewVisibility(R.id.iv_link_img, View.GONE);
			}

			return rv;
		}

		@Override
		public int getViewTypeCount() {

			// Number of view types reported to the host; initRemoteView inflates five distinct
			// layouts, which stays within this count.
			return (10);
		}

		@Override
		public boolean hasStableIds() {
			// Declares ids stable, pairing with getItemId returning the row position.
			return (true);
		}

		@Override
		public void onCreate() {
			// The first query runs here, before the host asks for getCount.
			updateCursor();
		}

		@Override
		public void onDataSetChanged() {
			// Re-queries under the same lock as getCount and getViewAt, so readers see either the
			// old cursor or the new one, never a closed one mid-read.
			synchronized (this) {
				updateCursor();
			}
		}

		@Override
		public void onDestroy() {
			// Closes the cursor only when one exists and is still open, so repeated teardown does
			// not close it twice.
			if (mDataCursor != null && !mDataCursor.isClosed()) {
				mDataCursor.close();
			}
		}

		/**
		 * Replaces mDataCursor with a fresh query of posts from the services that AppUtils reports
		 * as logged in.
		 */
		private void updateCursor() {
			int source[] = AppUtils.getCurrentLoginService(mContext);
			// With no login service, the cursor becomes null and getCount drops to 0, giving an
			// empty widget.
			if (source == null) {
				mDataCursor = null;
			} else {
				// The previous cursor is closed before the new query is assigned, so only one open
				// cursor belongs to this factory after a refresh.
				if (mDataCursor != null && !mDataCursor.isClosed())
					mDataCursor.close();
				// Query filtered by the login source array, with a null second argument and a
				// MAX_POST_LIMIT row limit.
				mDataCursor = DatabaseUtils.getPostCursorByType(mContext, null, source, new ArticleQueryLimit(MAX_POST_LIMIT));
			}
		}

	}
}
