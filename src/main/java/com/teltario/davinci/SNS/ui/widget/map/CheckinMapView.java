/*
 * Map view that pops up an info panel for a tapped checkin group and fills it from the stored post
 * behind the group's main checkin. showItemInfo closes any open panel and creates an image loader.
 * It then positions the single reused panel next to the marker according to screen orientation,
 * recentres the map and fills the panel by checkin source. closeItemInfo detaches the panel and
 * drops the loader and its cache. updateItemInfo closes the panel once the shown checkin appears
 * inside a group of more than one.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Checkin;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.renren.RenrenCheckin;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.weibo.WbCheckin;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSCheckin;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class CheckinMapView extends BuddyBuzzMapView {

	/**
	 * Inflated once in the constructor and reused for every popup; it is attached to the map only
	 * while a group is shown.
	 */
	private View mCheckinInfoView;
	/**
	 * Group whose panel is open, or null when none is; updateItemInfo reads it to find the shown
	 * checkin's id.
	 */
	private CheckinGroup mShownCheckinGroup;

	public CheckinMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context is cast to Activity to reach its inflater, so this view must be created with
		// an Activity context; the panel is inflated unattached so it can be added later with map
		// layout params.
		mCheckinInfoView = ((Activity)context).getLayoutInflater().inflate(R.layout.checkin_map_info, this, false);
	}

	/**
	 * Swaps the per-source content layout into the shared panel, then fills it through ret, the
	 * panel root; sources other than 0, 4 and 3 leave the content area empty.
	 */
	private void initCheckinInfoView(SNSCheckin checkin, View ret)
	{
		ViewGroup content = (ViewGroup)mCheckinInfoView.findViewById(R.id.rl_checkin_info_content);
		// The panel is reused, so the previous checkin's content must be removed before the new
		// layout is added.
		content.removeAllViews();

		LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
		// source 0: Facebook, 4: Renren, 3: Weibo
		if (checkin.getSource() == 0) {
			content.addView(inflater.inflate(R.layout.checkin_map_info_fb_content, null));
			// The cast relies on source 0 rows having been built as Checkin, which the cursor path
			// of CheckinZoomLevelAdapter does.
			initFacebookCheckinInfoView((Checkin)checkin, ret);
		} else if (checkin.getSource() == 4) {
			content.addView(inflater.inflate(R.layout.checkin_map_info_renren_content, null));
			initRenrenCheckinInfoView((RenrenCheckin)checkin, ret);
		} else if (checkin.getSource() == 3) {
			content.addView(inflater.inflate(R.layout.checkin_map_info_weibo_content, null));
			initWeiboCheckinInfoView((WbCheckin)checkin, ret);
		}
	}

	/**
	 * Looks up the stored post containing this checkin by id and source, then fills the profile
	 * picture, like and comment counts, relative time, message, actor, place, tagged friends and
	 * up to three photos.
	 */
	private void initFacebookCheckinInfoView(Checkin checkin, View ret)
	{
		Post post = (Post)DatabaseUtils.queryPostByCheckin(mContext, checkin.getId(), checkin.getSource());
		SNSPostItemAction postItemAction = new SNSPostItemAction(mContext);

		ImageView profile = (ImageView)ret.findViewById(R.id.iv_contact_profile);
		String profileImagePath = post.getPostFrom().SNS_getUserLocalImageUrl();
		// When DisplayImage returns false the default contact picture is shown instead.
		if (!mImageLoader.DisplayImage(profileImagePath, profile)) {
			profile.setImageResource(R.drawable.contact_picture_s);
		}

		TextView likeNum = (TextView) ret.findViewById(R.id.tv_like_num);
		postItemAction.setNumView(likeNum, post.getLikeNum());

		TextView commentNum = (TextView) ret.findViewById(R.id.tv_comment_num);
		postItemAction.setNumView(commentNum, post.getPostCommentsCount());

		ImageView moreaction = (ImageView)ret.findViewById(R.id.ib_more_action);
		// The more-actions button from the shared post layout is hidden in this popup.
		moreaction.setVisibility(View.GONE);

		TextView createTime = (TextView) ret.findViewById(R.id.tv_post_time);
		createTime.setText(TimeDataTransfer.getDiffDate(mContext, post.SNS_getCreatedTime()));

		TextView message = (TextView) ret.findViewById(R.id.tv_fb_checkin_message);
		String postMessage = post.getPostMessage();
		// A null or empty message hides the view; otherwise the message gets a leading dash, so
		// "Great food" becomes "-Great food".
		if (TextUtils.isEmpty(postMessage)) {
			postMessage = "";
			message.setVisibility(View.GONE);
		} else {
			postMessage = "-" + postMessage;
			message.setVisibility(View.VISIBLE);
		}
		message.setText(postMessage);

		TextView actor = (TextView) ret.findViewById(R.id.tv_fb_checkin_actor);
		String actorName = checkin.getAuthor().SNS_getUserName();
		// A missing author name is shown as an empty string rather than passing null to setText.
		if (actorName == null)
			actorName = "";
		actor.setText(actorName);

		TextView placeName = (TextView) ret.findViewById(R.id.tv_place_name);
		placeName.setText(checkin.getPlace().getName());

		TextView tag = (TextView) ret.findViewById(R.id.tv_fb_checkin_tags);
		TextView tagAnd = (TextView) ret.findViewById(R.id.tv_fb_checkin_tags_and);
		List<User> tagList = checkin.getTags();
		// One tag shows that friend's name, and two or more show the tag_others string with
		// "/number/" replaced by the count, so 3 tags put "3" in its place. With no tags, both
		// views become INVISIBLE, which keeps their layout space.
		if (tagList.size() > 0) {
			tag.setVisibility(View.VISIBLE);
			tagAnd.setVisibility(View.VISIBLE);
			if (tagList.size() > 1) {
				String otherStr = mContext.getString(R.string.tag_others);
				tag.setText(otherStr.replace("/number/", Integer.toString(tagList.size())));
			} else {
				String tagName = tagList.get(0).SNS_getUserName();
				tag.setText(tagName);
			}
		} else {
			tag.setVisibility(View.INVISIBLE);
			tagAnd.setVisibility(View.INVISIBLE);
		}

		// The photo section is only made visible when the post has at least one photo.
		if (post.Photos.size() > 0) {
			ret.findViewById(R.id.checkin_photo_content).setVisibility(View.VISIBLE);

			TextView albumName = (TextView) ret.findViewById(R.id.tv_album_name);
			String aname = post.SNS_getPostContent().getName();
			// The album name view is shown only for a non-empty name, though its text is set
			// either way.
			if (aname != null && aname.length() > 0)
				albumName.setVisibility(View.VISIBLE);
			else
				albumName.setVisibility(View.GONE);
			albumName.setText(aname);

			List<Photo> photoList = post.Photos;
			int PhotoCount = photoList.size();

			// Each of the three slots starts hidden and is shown only if the list has that many
			// photos and that photo has a non-empty thumbnail URL; photos beyond the third are not
			// shown.
			View photoFram1 = ret.findViewById(R.id.iv_fb_photo1_frame);
			ImageView photo1 = (ImageView)ret.findViewById(R.id.iv_fb_photo1);
			photoFram1.setVisibility(View.GONE);
			photo1.setVisibility(View.GONE);
			if (PhotoCount > 0) {
				String photoId = photoList.get(0).getPhotoId();
				String smallUrl = photoList.get(0).getThumbnailUrl();
				if (smallUrl != null && smallUrl.length() > 0) {
					photo1.setVisibility(View.VISIBLE);
					photoFram1.setVisibility(View.VISIBLE);
					// The image is read from the album image directory as <photoId>.jpg; the
					// thumbnail URL only decides whether the slot appears.
					String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + photoId + ".jpg";
					if (!mImageLoader.DisplayImage(photoImagePath, photo1, 80)) {
						// If the file can't be displayed, the slot keeps its frame but shows a
						// transparent image.
						photo1.setImageResource(android.R.color.transparent);
					}
				}
			}

			View photoFram2 = ret.findViewById(R.id.iv_fb_photo2_frame);
			ImageView photo2 = (ImageView)ret.findViewById(R.id.iv_fb_photo2);
			photoFram2.setVisibility(View.GONE);
			photo2.setVisibility(View.GONE);
			if (PhotoCount > 1) {
				String photoId = photoList.get(1).getPhotoId();
				String smallUrl = photoList.get(1).getThumbnailUrl();
				if (smallUrl != null && smallUrl.length() > 0) {
					photoFram2.setVisibility(View.VISIBLE);
					photo2.setVisibility(View.VISIBLE);
					String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + photoId + ".jpg";
					if (!mImageLoader.DisplayImage(photoImagePath, photo2, 80)) {
						photo2.setImageResource(android.R.color.transparent);
					}
				}
			}

			View photoFram3 = ret.findViewById(R.id.iv_fb_photo3_frame);
			ImageView photo3 = (ImageView)ret.findViewById(R.id.iv_fb_photo3);
			photoFram3.setVisibility(View.GONE);
			photo3.setVisibility(View.GONE);
			if (PhotoCount > 2) {
				String photoId = photoList.get(2).getPhotoId();
				String smallUrl = photoList.get(2).getThumbnailUrl();
				if (smallUrl != null && smallUrl.length() > 0) {
					photoFram3.setVisibility(View.VISIBLE);
					photo3.setVisibility(View.VISIBLE);
					String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + photoId + ".jpg";
					if (!mImageLoader.DisplayImage(photoImagePath, photo3, 80)) {
						photo3.setImageResource(android.R.color.transparent);
					}
				}
			}
		}
	}

	/**
	 * Follows the Facebook fill with comment and repost counts and no tags or photos.
	 */
	private void initWeiboCheckinInfoView(WbCheckin checkin, View ret)
	{
		WbPost post = (WbPost)DatabaseUtils.queryPostByCheckin(mContext, checkin.getId(), checkin.getSource());
		SNSPostItemAction postItemAction = new SNSPostItemAction(mContext);

		LogUtils.d("Alex", "initWeiboCheckinInfoView post from " + post.getPostFrom());

		ImageView profile = (ImageView)ret.findViewById(R.id.iv_contact_profile);
		String profileImagePath = post.getPostFrom().SNS_getUserLocalImageUrl();
		if (!mImageLoader.DisplayImage(profileImagePath, profile)) {
			profile.setImageResource(R.drawable.contact_picture_s);
		}

		TextView countNum = (TextView) ret.findViewById(R.id.tv_comment_num);
		postItemAction.setNumView(countNum, post.getCommentsCount());

		// Despite the variable name, this view shows the repost count.
		TextView likeNum = (TextView) ret.findViewById(R.id.tv_repost_num);
		postItemAction.setNumView(likeNum, post.getRepostCount());

		TextView createTime = (TextView) ret.findViewById(R.id.tv_post_time);
		createTime.setText(TimeDataTransfer.getDiffDate(mContext, post.SNS_getCreatedTime()));

		TextView message = (TextView) ret.findViewById(R.id.tv_weibo_checkin_message);
		String postMessage = post.getMessage();
		if (TextUtils.isEmpty(postMessage)) {
			postMessage = "";
			message.setVisibility(View.GONE);
		} else {
			postMessage = "-" + postMessage;
			message.setVisibility(View.VISIBLE);
		}
		message.setText(postMessage);

		TextView actor = (TextView) ret.findViewById(R.id.tv_wb_checkin_actor);
		String actorName = checkin.getAuthor().SNS_getUserName();
		if (actorName == null)
			actorName = "";
		actor.setText(actorName);

		TextView placeName = (TextView) ret.findViewById(R.id.tv_place_name);
		placeName.setText(checkin.getPlace().getName());
	}

	/**
	 * Follows the same pattern, showing only the comment count, which is taken from the post
	 * content rather than the post itself.
	 */
	private void initRenrenCheckinInfoView(RenrenCheckin checkin, View ret)
	{
		RenrenPost post = (RenrenPost)DatabaseUtils.queryPostByCheckin(mContext, checkin.getId(), checkin.getSource());
		SNSPostItemAction postItemAction = new SNSPostItemAction(mContext);

		ImageView profile = (ImageView)ret.findViewById(R.id.iv_contact_profile);
		String profileImagePath = post.getPostFrom().SNS_getUserLocalImageUrl();
		if (!mImageLoader.DisplayImage(profileImagePath, profile)) {
			profile.setImageResource(R.drawable.contact_picture_s);
		}

		TextView countNum = (TextView) ret.findViewById(R.id.tv_comment_num);
		postItemAction.setNumView(countNum, post.SNS_getPostContent().getCommentNum());

		TextView createTime = (TextView) ret.findViewById(R.id.tv_post_time);
		createTime.setText(TimeDataTransfer.getDiffDate(mContext, post.SNS_getCreatedTime()));

		TextView message = (TextView) ret.findViewById(R.id.tv_renren_checkin_message);
		String postMessage = post.getMessage();
		if (TextUtils.isEmpty(postMessage)) {
			postMessage = "";
			message.setVisibility(View.GONE);
		} else {
			postMessage = "-" + postMessage;
			message.setVisibility(View.VISIBLE);
		}
		message.setText(postMessage);

		TextView actor = (TextView) ret.findViewById(R.id.tv_renren_checkin_actor);
		String actorName = checkin.getAuthor().SNS_getUserName();
		if (actorName == null)
			actorName = "";
		actor.setText(actorName);

		TextView placeName = (TextView) ret.findViewById(R.id.tv_place_name);
		placeName.setText(checkin.getPlace().getName());
	}

	@Override
	public void showItemInfo(OverlayItem item) {
		LogUtils.d("CheckinMapView", "showItemInfo");
		// Closing first detaches any panel already shown, because the one reused view can't have
		// two parents, and it also discards the previous loader.
		closeItemInfo();

		// The loader is created lazily here because closeItemInfo sets it to null.
		if (mImageLoader == null)
			mImageLoader = new ImageLoader(mContext);

		mShownCheckinGroup = (CheckinGroup)item;

		// The marker is cast to CheckinDrawable, which CheckinGroup supplies as its single marker;
		// its size is used to offset the panel from the pin.
		int markerHeight = ((CheckinDrawable)item.getMarker(0)).getDrawableHeight();
		int markerWidth = ((CheckinDrawable)item.getMarker(0)).getDrawableWidth();
		int infoHeight = mContext.getResources().getDimensionPixelSize(R.dimen.checkin_map_info_height);
		int infoWidth = mContext.getResources().getDimensionPixelSize(R.dimen.checkin_map_info_width);
		int sundis = mContext.getResources().getDimensionPixelSize(R.dimen.checkin_map_info_pin_subdis);

		MapView.LayoutParams params;
		// In portrait, the panel's bottom centre sits on the point, raised by half the marker
		// height (-30 for a 60 px pin). In landscape, the panel's left edge, vertically centred,
		// starts half the marker width minus the pin_subdis dimension to the right of the point.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params = new MapView.LayoutParams(infoWidth
					, infoHeight,
					item.getPoint(), 0, -markerHeight/2, MapView.LayoutParams.BOTTOM_CENTER);
		} else {
			params = new MapView.LayoutParams(infoWidth
					, infoHeight,
					item.getPoint(), markerWidth/2 - sundis, 0,
					MapView.LayoutParams.LEFT | MapView.LayoutParams.CENTER_VERTICAL);
		}

		getController().animateTo(item.getPoint());

		// Only the group's main object is shown, even when the group holds several checkins.
		initCheckinInfoView((SNSCheckin)mShownCheckinGroup.getMainObject(), mCheckinInfoView);
		// The panel is filled before it is attached with the computed placement.
		this.addView(mCheckinInfoView, params);
	}

	/**
	 * Detaches the panel and clears the shown group, then clears and drops the loader so the next
	 * showItemInfo builds a fresh one.
	 */
	@Override
	public void closeItemInfo() {
		LogUtils.d("CheckinMapView", "closeItemInfo");
		this.removeView(mCheckinInfoView);
		mShownCheckinGroup = null;
		if (mImageLoader != null) {
			mImageLoader.clearCache();
			mImageLoader = null;
		}
	}

	/**
	 * Expects a List of CheckinGroup. For each group with more than one member, it closes the
	 * panel if any member has the shown checkin's id. The id is captured first, so the comparison
	 * still works after closeItemInfo nulls the shown group. Single-member groups never close the
	 * panel.
	 */
	@Override
	public void updateItemInfo(Object groups) {
		LogUtils.d("CheckinMapView", "updateItemInfo");
		if (mShownCheckinGroup != null) {
			String shownCheckinId = ((SNSCheckin)mShownCheckinGroup.getMainObject()).getId();
			for (CheckinGroup group : (List<CheckinGroup>)groups) {
				if (group.getGroupCount() > 1) {
					for (Object object : group.getObjects()) {
						if (shownCheckinId.equals(((SNSCheckin)object).getId())) {
							closeItemInfo();
						}
					}
				}
			}
		}
	}

}
