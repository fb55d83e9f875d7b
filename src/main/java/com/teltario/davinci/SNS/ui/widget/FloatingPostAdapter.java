/*
 * Binds rows of a cursor of social-network posts to list rows, with one layout for each content
 * kind: status, link, video, photo and check-in. getView turns the cursor row at a position into a
 * service-specific post object through getPostDataAt, then inflates a row or reuses one whose tag
 * holds a view holder. It dispatches on the post's source to a per-service method, which
 * dispatches again on the post type to fill the row body and, for most services, swaps in a
 * reactions strip with counts. After that it fills the avatar, the time and the action button that
 * every row shares. Tapping that button broadcasts the tapped post inside the app.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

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
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.widget.viewholder.CheckinViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.LinkViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.PhotoViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.StatusViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.VideoViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.ViewHolderBase;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;
import java.util.List;

/**
 * Rows are built by hand in getView rather than through the from/to column mapping handed to the
 * superclass. The cursor must expose an integer source column, because getPostDataAt reads it to
 * pick which post class to build for each row.
 */
public class FloatingPostAdapter extends SimpleCursorAdapter {
	/**
	 * Created from the constructor's context and reused for every row layout and every reactions
	 * strip inflated later.
	 */
	private LayoutInflater mInflater;
	/**
	 * Kept for resource strings, text styling helpers, the local Weibo post lookup and sending the
	 * action broadcast.
	 */
	private Context mContext;
	/**
	 * One image loader per adapter; every avatar, photo, link and video thumbnail goes through it,
	 * and clear() empties its cache.
	 */
	private ImageLoader mImageLoader;

	public FloatingPostAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		// A flags value of 0 passes neither auto-requery nor content-observer registration, so the
		// adapter only sees new data when a cursor is swapped in from outside.
		super(context, layout, c, from, to, 0);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);		
	}

	@Override
	public int getCount() {
		// Synchronized on the adapter instance; a missing cursor counts as 0 rows, so the list
		// shows nothing instead of failing on a null cursor.
		synchronized (this) {
			Cursor c = getCursor();
			return (c == null) ? 0 : c.getCount();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a post; callers that need the row's data use
		// getPostDataAt with that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever rows before it are added or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The list keeps this many recycle pools, but getItemViewType is not overridden here, so
		// getView itself compares each recycled row's holder against the post's type before
		// reusing it.
		return 14;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when the cursor is missing or the position is at or past its count; for
        // example, position 10 with a 10-row cursor returns null.
        View v = null;
        if (getCursor() != null && getCursor().getCount() > position) {
    		// A new post object is built from the cursor on every bind, and this moves the shared
    		// cursor to the requested row.
    		SNSPost post = this.getPostDataAt(position);
    		
    		// With nothing to recycle, getConvertView inflates the layout matching the post's
    		// generic type and tags it with a fresh holder.
    		if (convertView == null) {
    			convertView = (View) getConvertView(post);	    			
    		} else {
    			// A recycled row carries the holder that getConvertView put in its tag. If the
    			// holder's content type differs from the post's type, for example a recycled
    			// "photo" row offered for a "status" post, a fresh row is inflated because the two
    			// layouts have different views.
    			ViewHolderBase convertViewholder = (ViewHolderBase) convertView.getTag();
    			if (!convertViewholder.getServiceContentType().equals(post.SNS_getType())) {
    				convertView = (View) getConvertView(post);
    			}
    		}
    
    		// 0 = Facebook, 1 = Twitter, 2 = Plurk, 3 = Weibo, 4 = Renren
    		int source = post.SNS_getSource();
    		// The service helper may hand back a different view than it received, so its result
    		// replaces convertView before the service icon is looked up on it.
    		if (source == 0) {
    			convertView = (View) getFacebookView( convertView , post, position);
    			ImageView serviceImg = (ImageView) convertView.findViewById(R.id.iv_contact_icon);
    			serviceImg.setImageResource(R.drawable.contact_icon_fb);
    		} else if (source == 1) {
    			convertView = (View) getTwitterView( convertView , post, position);
    			ImageView serviceImg = (ImageView) convertView.findViewById(R.id.iv_contact_icon);
    			serviceImg.setImageResource(R.drawable.contact_icon_twitter);
    		} else if (source == 2) {
    			convertView = (View) getPlurkView( convertView , post, position);
    			ImageView serviceImg = (ImageView) convertView.findViewById(R.id.iv_contact_icon);
    			serviceImg.setImageResource(R.drawable.contact_icon_plurk);	    			
    		} else if (source == 3) {
    			convertView = (View) getWeiboView( convertView , post, position);
    			ImageView serviceImg = (ImageView) convertView.findViewById(R.id.iv_contact_icon);
    			serviceImg.setImageResource(R.drawable.contact_icon_weibo);	    			
    		} else if (source == 4) {
    			convertView = (View) getRenrenView( convertView, post, position);
    			ImageView serviceImg = (ImageView) convertView.findViewById(R.id.iv_contact_icon);
    			serviceImg.setImageResource(R.drawable.contact_icon_renren);
    		}

    		// The holder is read again here because the service helper may have replaced the row
    		// view and its tag.
    		ViewHolderBase baseholder = (ViewHolderBase) convertView.getTag();
    		
    		//Avatar			
    		baseholder.ProfileImg = (ImageView) convertView.findViewById(R.id.iv_profile_img);
    		// The avatar comes from a local file path. When DisplayImage reports false, the
    		// generic contact picture is shown so a recycled row never keeps someone else's face.
    		String profileImagePath = post.SNS_getUserLocalImageUrl();
    		if (!mImageLoader.DisplayImage(profileImagePath, (baseholder.ProfileImg))) {
    			baseholder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
    		}
    
    		baseholder.CreatedTime = (TextView) convertView.findViewById(R.id.tv_broadcast_time);
    		// TimeDataTransfer turns the post's creation time into text relative to now, using the
    		// context for its strings.
    		baseholder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, post.SNS_getCreatedTime()));
    		
    		baseholder.ActionImg = (ImageView) convertView.findViewById(R.id.iv_more_action);
    		// The post is stored in the button's tag so the single shared listener can tell which
    		// row was tapped without keeping any per-row state.
    		baseholder.ActionImg.setTag(post);
    		baseholder.ActionImg.setOnClickListener(mActionClickListener);
                        
    		v = convertView;
        }
		return v;
	}
	
	/**
	 * Picks the layout and holder from the post's generic type string. A type outside the five
	 * known values leaves convertView null, and the row cannot be built in that case.
	 */
	private View getConvertView( SNSPost post ) {
		View convertView = null;
		final String type = post.SNS_getType();
		
		if (type.equals("status")) {
			// Each holder starts with empty view fields; the binders below fill them through
			// findViewById on every bind.
			convertView = mInflater.inflate(R.layout.fw_listitem_status, null);
			convertView.setTag(new StatusViewHolder());
		} else if (type.equals("link")) {
			convertView = mInflater.inflate( R.layout.fw_listitem_link, null);
			convertView.setTag(new LinkViewHolder());					
		} else if (type.equals("video")) {
			convertView = mInflater.inflate( R.layout.fw_listitem_video, null);
			convertView.setTag(new VideoViewHolder());
		} else if (type.equals("photo")) {
			convertView = mInflater.inflate( R.layout.fw_listitem_photo, null);
			convertView.setTag(new PhotoViewHolder());
		} else if (type.equals("checkin")) {
			convertView = mInflater.inflate(R.layout.fw_listitem_checkin, null);
			convertView.setTag(new CheckinViewHolder());					
		}
		return convertView;
	}

	/**
	 * The Facebook reactions strip is inflated fresh on every bind. removeAllViews runs first so a
	 * recycled row does not stack its old strip next to the new one.
	 */
	private View getFacebookView( View convertView, SNSPost post, int position ) {
		
		View facebookInfo = mInflater.inflate( R.layout.fw_fb_review_info, null);
		ViewGroup vg_reactions = (ViewGroup) convertView.findViewById(R.id.fw_reactions);
		vg_reactions.removeAllViews();
		vg_reactions.addView(facebookInfo);			
		
		// The service-level post type decides which body binder runs; a type outside the five
		// handled ones leaves the body as it was inflated or recycled.
		String FacebookPostType = post.SNS_getPostContent().getPostType();		
		if (FacebookPostType.equals("status")) {
			convertView = (View) getFacebookStatusView( convertView, post, position);

		} else if (FacebookPostType.equals("link")) {
			convertView = (View) getFacebookLinkView( convertView, post, position);

		} else if (FacebookPostType.equals("photo")) {
			convertView = (View) getFacebookPhotoView( convertView, post, position);

		} else if (FacebookPostType.equals("video")) {
			convertView = (View) getFacebookVideoView( convertView, post, position);

		} else if (FacebookPostType.equals("checkin")) {
			convertView = (View) getFacebookCheckinView( convertView, post, position);

		}
		
		// ---FLOOR---
		ViewHolderBase baseholder = (ViewHolderBase) convertView.getTag();
		
		// The count views are looked up again after the body binder returns, because they live in
		// the strip added just above.
		baseholder.SecondReactionsNum = (TextView) convertView.findViewById( R.id.tv_like_num );
		// A count of 0 hides the view; for example, 5 likes shows "5" and 0 likes removes the like
		// count from the layout.
		if (post.SNS_getPostContent().getLikeNum() > 0) {
			baseholder.SecondReactionsNum.setText(String.valueOf(post.SNS_getPostContent().getLikeNum()));
		} else {
			baseholder.SecondReactionsNum.setVisibility( View.GONE );
		}

		baseholder.FirstReactionsNum = (TextView) convertView.findViewById( R.id.tv_comment_num );
		if (post.SNS_getPostContent().getCommentNum() > 0) {
			baseholder.FirstReactionsNum.setText(String.valueOf(post.SNS_getPostContent().getCommentNum()));
		} else {
			baseholder.FirstReactionsNum.setVisibility( View.GONE );
		}
		
		return convertView;
	}
	
	/**
	 * Follows the same pattern as Facebook, but the Plurk strip carries only a reply count, and no
	 * check-in binder exists for Plurk.
	 */
	private View getPlurkView( View convertView, SNSPost post, int position ) {
		
		View plurkInfo = mInflater.inflate( R.layout.fw_plurk_review_info, null);
		ViewGroup vg_reactions = (ViewGroup) convertView.findViewById(R.id.fw_reactions);
		vg_reactions.removeAllViews();
		vg_reactions.addView(plurkInfo);		

		String PlurkPostType = post.SNS_getPostContent().getPostType();	        
		if (PlurkPostType.equals("status")) {
			convertView = (View) getPlurkStatusView( convertView, post, position);

		} else if (PlurkPostType.equals("link")) {
			convertView = (View) getPlurkLinkView( convertView, post, position);

		} else if (PlurkPostType.equals("photo")) {
			convertView = (View) getPlurkPhotoView( convertView, post, position);

		} else if (PlurkPostType.equals("video")) {
			convertView = (View) getPlurkVideoView( convertView, post, position);
		}
		
		// ---FLOOR---
		ViewHolderBase baseholder = (ViewHolderBase) convertView.getTag();
		
		// Replies go into FirstReactionsNum, the same holder field that Facebook, Weibo and Renren
		// use for their comment count.
		baseholder.FirstReactionsNum = (TextView) convertView.findViewById( R.id.tv_reply_number );
		if (post.SNS_getPostContent().getRepliesNum() > 0) {
			baseholder.FirstReactionsNum.setText(String.valueOf(post.SNS_getPostContent().getRepliesNum()));
		} else {
			baseholder.FirstReactionsNum.setVisibility( View.GONE );
		}			
		
		return convertView;
	}

	/**
	 * Twitter rows get no reactions strip and no counts; only the body binder for the post type
	 * runs.
	 */
	private View getTwitterView( View convertView, SNSPost post, int position ) {

		String TwitterPostType = post.SNS_getPostContent().getPostType();		
		if (TwitterPostType.equals("status")) {
			convertView = (View) getTwitterStatusView( convertView, post, position);

		} else if (TwitterPostType.equals("link")) {
			convertView = (View) getTwitterLinkView( convertView, post, position);

		} else if (TwitterPostType.equals("photo")) {
			convertView = (View) getTwitterPhotoView( convertView, post, position);

		} else if (TwitterPostType.equals("video")) {
			convertView = (View) getTwitterVideoView( convertView, post, position);
		}
		
		return convertView;
	}

	/**
	 * Weibo rows show two counts: comments first and reposts second.
	 */
	private View getWeiboView( View convertView, SNSPost post, int position ) {
		View weiboInfo = mInflater.inflate( R.layout.fw_weibo_review_info, null);
		ViewGroup vg_reactions = (ViewGroup) convertView.findViewById(R.id.fw_reactions);
		vg_reactions.removeAllViews();
		vg_reactions.addView(weiboInfo);

		String thisPostType = post.SNS_getPostContent().getPostType();
		if (thisPostType.equals("status")) {
			convertView = (View) getWeiboStatusView( convertView, post, position);

		} else if (thisPostType.equals("photo")) {
			convertView = (View) getWeiboPhotoView( convertView, post, position);

		} else if (thisPostType.equals("link")) {
			convertView = (View) getWeiboLinkView( convertView, post, position);

		} else if (thisPostType.equals("video")) {
			convertView = (View) getWeiboVideoView( convertView, post, position);

		} else if (thisPostType.equals("checkin")) {
			convertView = (View) getWeiboCheckinView( convertView, post, position);

		}
		
		// ---FLOOR---
		ViewHolderBase baseholder = (ViewHolderBase) convertView.getTag();
		
		baseholder.FirstReactionsNum = (TextView) convertView.findViewById( R.id.tv_comment_num );
		if (post.SNS_getPostContent().getCommentNum() > 0) {
			baseholder.FirstReactionsNum.setText(String.valueOf(post.SNS_getPostContent().getCommentNum()));
		} else {
			baseholder.FirstReactionsNum.setVisibility( View.GONE );
		}

		baseholder.SecondReactionsNum = (TextView) convertView.findViewById( R.id.tv_repost_num );
		// The repost count is read by casting to WbPost; only rows whose source is 3 reach this
		// method, and getPostDataAt builds a WbPost for exactly that source.
		int repost_cnt = ((WbPost) post).getRepostCount();
		if (repost_cnt > 0) {
			baseholder.SecondReactionsNum.setText(String.valueOf(repost_cnt));
		} else {
			baseholder.SecondReactionsNum.setVisibility( View.GONE );
		}
		
		return convertView;
	}

	/**
	 * Follows the same strip-then-body pattern as the other services, with only a comment count in
	 * the Renren strip.
	 */
	private View getRenrenView(View convertView, SNSPost post, int position) {
		View renrenInfo = mInflater.inflate( R.layout.fw_renren_review_info, null);
		ViewGroup vg_reactions = (ViewGroup) convertView.findViewById(R.id.fw_reactions);
		vg_reactions.removeAllViews();
		vg_reactions.addView(renrenInfo);

		String thisPostType = post.SNS_getPostContent().getPostType();
		if (thisPostType.equals("photo")) {
			convertView = (View) getRenrenPhotoView( convertView, post, position);
			
		} else if (thisPostType.equals("link")) {
			convertView = (View) getRenrenLinkView( convertView, post, position);

		} else if (thisPostType.equals("video")) {
			convertView = (View) getRenrenVideoView( convertView, post, position);
			
		} else if (thisPostType.equals("status")) {
			convertView = (View) getRenrenStatusView( convertView, post, position);

		} else if (thisPostType.equals("checkin")) {
			convertView = (View) getRenrenCheckinView( convertView, post, position);
		}
		
		// ---FLOOR---
		ViewHolderBase baseholder = (ViewHolderBase) convertView.getTag();
		
		baseholder.FirstReactionsNum = (TextView) convertView.findViewById( R.id.tv_comment_num );
		if (post.SNS_getPostContent().getCommentNum() > 0) {
			baseholder.FirstReactionsNum.setText(String.valueOf(post.SNS_getPostContent().getCommentNum()));
		} else {
			baseholder.FirstReactionsNum.setVisibility( View.GONE );
		}
		
		return convertView;
	}

	private View getPlurkStatusView(View convertView, SNSPost post, int position) {		
		
		// Each body binder relies on getView having given it a row whose tag holds the matching
		// holder subclass; the cast fails on any other tag.
		StatusViewHolder holder = (StatusViewHolder)convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_status_message);
		// A null message becomes an empty string before styling, so TextEditor always gets text
		// and the poster name still appears.
		String message = post.SNS_getPostContent().getMessage();
		if (message == null)
			message = "";
		// FW_ColorUserName builds the styled text from the poster's name together with the
		// message.
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), message);
		holder.Message.setText(s_message);

		// Repost is assigned only by the Weibo status binder. On a fresh holder it is null; on a
		// holder last used for a Weibo repost, this hides the repost box.
		if (holder.Repost != null) {
			holder.Repost.setVisibility( View.GONE );
		}
		
		return convertView;
	}
	
	
	private View getPlurkLinkView(View convertView, SNSPost post, int position) {

		LinkViewHolder holder = (LinkViewHolder)convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_link_message);
		String message = post.SNS_getPostContent().getMessage();
		if (message == null)
			message = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), message);
		holder.Message.setText(s_message);

		// The cast holds because only rows whose source is 2 reach the Plurk binders, and
		// getPostDataAt builds a Plurk for that source.
		Plurk plurk = (Plurk) post;
		// linkName
		holder.LinkName = (TextView) convertView.findViewById(R.id.tv_link_name);
		String name = plurk.getContent().getLinkName();
		if (TextUtils.isEmpty(name)) {
			holder.LinkName.setVisibility(View.GONE);
		} else {
			holder.LinkName.setText(name);
			holder.LinkName.setVisibility(View.VISIBLE);
		}

		holder.LinkImage = (ImageView) convertView.findViewById(R.id.iv_link_img);
		String photoLink = plurk.getContent().getImgSrc();
		if (TextUtils.isEmpty(photoLink) || !photoLink.toLowerCase().startsWith("http")) {
			holder.LinkImage.setVisibility(View.GONE);
		} else {
			holder.LinkImage.setVisibility(View.VISIBLE);
		}
		// The local thumbnail path is the link image folder, a slash, the content id and ".jpg";
		// id "42" gives LinkImageDir/42.jpg. The load is attempted even when the view was just
		// hidden, and 150 is passed on to the loader unchanged.
		String linkImagePath = ImageDownloadManager.LinkImageDir + "/" +post.SNS_getPostContent().getId()+ ".jpg";
		if (!mImageLoader.DisplayImage(linkImagePath, (holder.LinkImage), 150)) {
			holder.LinkImage.setImageResource(android.R.color.transparent);
		}
		
		// Description and URL are assigned only by the Facebook, Weibo and Renren link binders, so
		// these checks hide leftovers from a holder those binders filled earlier.
		if (holder.LinkDescription != null) {
			holder.LinkDescription.setVisibility(View.GONE);
		}
		
		if (holder.LinkUrl != null) {
			holder.LinkUrl.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private View getPlurkPhotoView(View convertView, SNSPost post, int position) {

		PhotoViewHolder holder = (PhotoViewHolder)convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_photo_message);
		String message = post.SNS_getPostContent().getMessage();
		if (message == null)
			message = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), message);
		holder.Message.setText(s_message);

		// The first photo view is always made visible, but its frame is shown only when the album
		// file for this content id exists on disk.
		holder.Photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_first);
		holder.Photo1.setVisibility(View.VISIBLE);

		// The Plurk photo is one file per post in the album folder, named by the content id plus
		// ".jpg".
		String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" +post.SNS_getPostContent().getId()+ ".jpg";
		File f = new File(photoImagePath);
		if (f.exists()) {
			View photoFram1 = convertView.findViewById(R.id.iv_photo_first_frame);
			photoFram1.setVisibility( View.VISIBLE );
			if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo1))) {
				holder.Photo1.setImageResource(android.R.color.transparent);
			}
		}
		
		if (holder.PhotoUrl != null) {
			holder.PhotoUrl.setVisibility(View.GONE);
		}		

		if (holder.AlbumName != null) {
			holder.AlbumName.setVisibility(View.GONE);
		}

		// The second and third frames are always hidden here; Photo2 and Photo3 are set only by
		// the Facebook and Renren photo binders, which explains the null checks.
		convertView.findViewById(R.id.iv_photo_second_frame).setVisibility( View.GONE );
		if (holder.Photo2 != null)
			holder.Photo2.setVisibility(View.GONE);
		convertView.findViewById(R.id.iv_photo_third_frame).setVisibility( View.GONE );
		if (holder.Photo3 != null)
			holder.Photo3.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private View getPlurkVideoView(View convertView, SNSPost post, int position) {
		VideoViewHolder holder = (VideoViewHolder)convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_video_message);
		String message = post.SNS_getPostContent().getMessage();
		if (message == null)
			message = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), message);
		holder.Message.setText(s_message);

		holder.VideoImage = (ImageView) convertView.findViewById(R.id.iv_videoview);
		holder.VideoImage.setVisibility(View.VISIBLE);

		// The video thumbnail is looked up by content id in the video folder; when loading fails,
		// the view is cleared to transparent so an old thumbnail does not linger.
		String photoImagePath = ImageDownloadManager.VideoImageDir + "/" +post.SNS_getPostContent().getId()+ ".jpg";
		if (!mImageLoader.DisplayImage(photoImagePath, (holder.VideoImage))) {
			holder.VideoImage.setImageResource(android.R.color.transparent);
		}

		return convertView;
	}
	
	private View getTwitterStatusView(View convertView, SNSPost post, int position) {
		
		StatusViewHolder holder = (StatusViewHolder)convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_status_message);
		// Same message handling as the other services: null becomes empty, and the poster name is
		// styled in.
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(s_message);
		
		if (holder.Repost != null) {
			holder.Repost.setVisibility( View.GONE );
		}

		return convertView;
	}

	private View getTwitterPhotoView(View convertView, SNSPost post, int position) {
		PhotoViewHolder holder;
		// Unlike the other binders, this one checks the holder's kind before casting. A mismatched
		// holder causes a fresh photo layout to be inflated, paired with a new holder.
		if (convertView != null) {
			ViewHolderBase base = (ViewHolderBase)convertView.getTag();
			// 1 is the photo view holder type
			if (base.getViewHolderType() == 1) {
				holder = (PhotoViewHolder) base;
			} else {
				convertView = mInflater.inflate(R.layout.fw_listitem_photo, null);
				holder = new PhotoViewHolder();
			}
		} else {
			convertView = mInflater.inflate(R.layout.fw_listitem_photo, null);
			holder = new PhotoViewHolder();
		}

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_photo_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(s_message);

		_Tweet tweet = (_Tweet) post;
		holder.PhotoUrl = (TextView) convertView.findViewById(R.id.tv_photo_url);
		// The tweet's image source is shown underlined as text; Twitter photo rows show this URL
		// line rather than a loaded image.
		String photourl = tweet.getContent().getImgSrc();
		if (!TextUtils.isEmpty(photourl)) {
			holder.PhotoUrl.setVisibility( View.VISIBLE );
			holder.PhotoUrl.setText(TextEditor.addUnderline(mContext, photourl));
		} else {
			holder.PhotoUrl.setVisibility( View.GONE );
		}

		// Photo album
		holder.AlbumName.setVisibility( View.GONE );

		// Photo frame
		convertView.findViewById(R.id.iv_photo_second_frame).setVisibility(View.GONE);
		holder.Photo2.setVisibility(View.GONE);
		
		convertView.findViewById(R.id.iv_photo_third_frame).setVisibility(View.GONE);
		holder.Photo3.setVisibility(View.GONE);
		
		return convertView;
	}

	private View getTwitterLinkView( View convertView, SNSPost post, int position) {

		// Twitter link rows show only the message; each link field a previous binder may have set
		// on this holder is hidden when present.
		LinkViewHolder  holder = (LinkViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_link_message);
		String message = post.SNS_getPostContent().getMessage();
		if (message == null)
			message = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), message);
		holder.Message.setText(s_message);

		if (holder.LinkImage != null) {
			holder.LinkImage.setVisibility(View.GONE);
		}

		if (holder.LinkName != null) {
			holder.LinkName.setVisibility(View.GONE);
		}

		if (holder.LinkDescription != null) {
			holder.LinkDescription.setVisibility(View.GONE);
		}

		if (holder.LinkUrl != null) {
			holder.LinkUrl.setVisibility(View.GONE);
		}

		return convertView;
	}

	private View getTwitterVideoView(View convertView, SNSPost post, int position) {

		// Only the message is filled for Twitter video rows; the thumbnail and the name and
		// description fields are left as the row had them.
		VideoViewHolder holder = (VideoViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_video_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(s_message);

		return convertView;
	}

	private View getFacebookStatusView(View convertView, SNSPost post, int position) {

		StatusViewHolder holder = (StatusViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_status_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		// The Facebook styling variant also receives the target name, so a post made on someone
		// else's wall names both people.
		Spannable s_message = TextEditor.FW_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), postMessage);
		holder.Message.setText(s_message);
		
		if (holder.Repost != null) {
			holder.Repost.setVisibility( View.GONE );
		}

		return convertView;
	}

	private View getFacebookCheckinView(View convertView, SNSPost post, int position) {
		
		CheckinViewHolder holder = (CheckinViewHolder) convertView.getTag();

		// str holds, in turn, the check-in message, the actor's name and the tags text, all on the
		// same row.
		String str = "", postMessage;
		
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_checkin_message);
		postMessage = post.SNS_getPostContent().getMessage();
		// An empty message hides the line; otherwise a dash is prefixed, so "Great food" becomes
		// "-Great food".
		if( TextUtils.isEmpty(postMessage) ) {
			str = "";
			holder.Message.setVisibility( View.GONE );
		} else {
			postMessage = "-" + postMessage;
			str = postMessage;
			holder.Message.setVisibility( View.VISIBLE );
		}
		holder.Message.setText(str);

		Post fb_post = (Post)post;
		
		// Host place
		holder.PlaceName = (TextView) convertView.findViewById(R.id.tv_place_name);
		// The place name comes from the check-in's place; this chain assumes the Facebook post
		// carries both a check-in and a place.
		holder.PlaceName.setText(fb_post.get_Checkin().getPlace().getName());

		// Creator
		holder.ActorName = (TextView) convertView.findViewById(R.id.tv_checkin_actor);
		str = post.SNS_getPosterName();
		if (str == null)
			str = "";
		holder.ActorName.setText(str);

		// Tagged users with the "and" text
		held_tags_and:
		{
			// Tag users & places
			List<User> myTags = fb_post.get_Checkin().getTags();
			int tagsNum = myTags.size();
			if (tagsNum > 0) {
				holder.Tags = (TextView) convertView.findViewById(R.id.tv_checkin_tags);		
				TextView and = (TextView) convertView.findViewById(R.id.tv_checkin_tags_and);		
				holder.Tags.setVisibility( View.VISIBLE );
				and.setVisibility( View.VISIBLE );
				// With several tags, the tag_others string gets its "/number/" marker replaced by
				// the count; 3 tags gives that string with "3" in place of the marker. A single
				// tag shows that user's name instead.
				if (tagsNum > 1) {
					String otherStr = mContext.getString(R.string.tag_others);
					str = otherStr.replace("/number/", java.lang.Integer.toString(tagsNum));
				} else {
					User user = (User)fb_post.get_Checkin().getTags().get(0);
					str = user.SNS_getUserName();
				}
			} else {
				holder.Tags = (TextView) convertView.findViewById(R.id.tv_checkin_tags);		
				TextView and = (TextView) convertView.findViewById(R.id.tv_checkin_tags_and);		
				holder.Tags.setVisibility( View.INVISIBLE );
				and.setVisibility( View.INVISIBLE );
				break held_tags_and;
			}
			
			holder.Tags.setText(str);
		}
		
		return convertView;
	}

	private View getFacebookVideoView(View convertView, SNSPost post, int position) {
		
		VideoViewHolder holder = (VideoViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_video_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), postMessage);
		holder.Message.setText(s_message);

		Post fb_post = (Post)post;
				
		holder.VideoImage = (ImageView) convertView.findViewById(R.id.iv_video_img);
		// Facebook video thumbnails are named by getPostID rather than by the content id used for
		// Plurk.
		String videoImagePath = ImageDownloadManager.VideoImageDir + "/" +fb_post.getPostID()+ ".jpg";
		if (!mImageLoader.DisplayImage(videoImagePath, (holder.VideoImage))) {
			holder.VideoImage.setImageResource(android.R.color.transparent);
		}
		
		holder.VideoName = (TextView) convertView.findViewById(R.id.tv_video_name);
		holder.VideoName.setText(post.SNS_getPostContent().getName());
		
		String videoDes = post.SNS_getPostContent().getDescription();		
		holder.VideoDescription = (TextView) convertView.findViewById(R.id.tv_video_description);
		// The description's visibility follows whether it is empty, and its text is set in both
		// cases so a hidden view holds no stale text.
		if (TextUtils.isEmpty(videoDes)) {
			holder.VideoDescription.setVisibility( View.GONE );
		} else {
			holder.VideoDescription.setVisibility( View.VISIBLE );
		}
		holder.VideoDescription.setText(post.SNS_getPostContent().getDescription());
		return convertView;
	}

	private View getFacebookPhotoView(View convertView, SNSPost post, int position) {
		
		PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_photo_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), postMessage);
		holder.Message.setText(s_message);		
		
		// Photo album
		holder.AlbumName = (TextView) convertView.findViewById(R.id.tv_album_name);
		// The album name is shown only when non-empty; its text is set even when it is null.
		String aname = post.SNS_getPostContent().getName();
		if (aname != null && aname.length() > 0) {
			holder.AlbumName.setVisibility(View.VISIBLE);
		} else {
			holder.AlbumName.setVisibility(View.GONE);
		}
		holder.AlbumName.setText(aname);

		Post fb_post = (Post)post;
		// Up to three photos from the post's list are shown; any further photos are not displayed
		// in the row.
		List<Photo> photoList = fb_post.Photos;
		int PhotoCount = photoList.size();
		
		// Photo frame
		View photoFram1 = convertView.findViewById(R.id.iv_photo_first_frame);
		holder.Photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_first);
		// Each slot is hidden first and shown again only when the list is long enough and that
		// photo has a non-empty thumbnail URL. With 2 photos, slots 1 and 2 show and slot 3 stays
		// hidden; a photo with an empty thumbnail URL leaves its slot hidden.
		photoFram1.setVisibility( View.GONE );
		holder.Photo1.setVisibility(View.GONE);
		if ( PhotoCount > 0 ){

			String Photo1ID = photoList.get(0).getPhotoId();
			String Photo1smallUrl = photoList.get(0).getThumbnailUrl();
			if ( Photo1smallUrl != null && Photo1smallUrl.length() > 0 ) {
				holder.Photo1.setVisibility(View.VISIBLE);
				photoFram1.setVisibility( View.VISIBLE );
				// Each slot's local file is named by that photo's own id, not by the post id.
				String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + Photo1ID + ".jpg";
				if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo1))) {
					holder.Photo1.setImageResource(android.R.color.transparent);
				}
			}
		}

		// Photo frame
		View photoFram2 = convertView.findViewById(R.id.iv_photo_second_frame);
		holder.Photo2 = (ImageView) convertView.findViewById(R.id.iv_photo_second);
		photoFram2.setVisibility( View.GONE );
		holder.Photo2.setVisibility(View.GONE);
		if ( PhotoCount > 1 ){

            String Photo2ID = photoList.get(1).getPhotoId();
            String Photo2smallUrl = photoList.get(1).getThumbnailUrl();
            if ( Photo2smallUrl != null && Photo2smallUrl.length() > 0 ) {
                photoFram2.setVisibility( View.VISIBLE );
            	holder.Photo2.setVisibility(View.VISIBLE);
                String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + Photo2ID + ".jpg";
                if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo2))) {
                    holder.Photo2.setImageResource(android.R.color.transparent);
                }
            }
		}
		
		// Photo frame
		View photoFram3 = convertView.findViewById(R.id.iv_photo_third_frame);
		holder.Photo3 = (ImageView) convertView.findViewById(R.id.iv_photo_third);
		photoFram3.setVisibility( View.GONE );
		holder.Photo3.setVisibility(View.GONE);
		if ( PhotoCount > 2 ){

            String Photo3ID = photoList.get(2).getPhotoId();
            String Photo3smallUrl = photoList.get(2).getThumbnailUrl();
            if ( Photo3smallUrl != null && Photo3smallUrl.length() > 0 ) {
                photoFram3.setVisibility(View.VISIBLE);
            	holder.Photo3.setVisibility(View.VISIBLE);
                String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + Photo3ID + ".jpg";
                if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo3))) {
                    holder.Photo3.setImageResource(android.R.color.transparent);
                }
            }
		}
		
		// PhotoUrl is set only by the Twitter photo binder, so it is hidden here when a recycled
		// holder carries it.
		if (holder.PhotoUrl != null) {
			holder.PhotoUrl.setVisibility( View.GONE );
		}		
		
		return convertView;
	}

	private View getFacebookLinkView(View convertView, SNSPost post, int position) {

		LinkViewHolder holder = (LinkViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_link_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserNameForFB(mContext, post.SNS_getPosterName(), post.SNS_getTargetName(), postMessage);
		holder.Message.setText(s_message);

		// linkName
		holder.LinkName = (TextView) convertView.findViewById(R.id.tv_link_name);
		// The link name, description and URL are each hidden when empty and shown otherwise, so a
		// recycled row cannot show an earlier post's link details.
		String name = post.SNS_getPostContent().getName();
		if (TextUtils.isEmpty(name)) {
			holder.LinkName.setVisibility(View.GONE);
		} else {
			holder.LinkName.setText(name);
			holder.LinkName.setVisibility(View.VISIBLE);
		}

		String linkDes = post.SNS_getPostContent().getDescription();
		holder.LinkDescription = (TextView) convertView.findViewById(R.id.tv_link_description);
		if (TextUtils.isEmpty(linkDes)) {
			holder.LinkDescription.setVisibility(View.GONE);
		} else {
			holder.LinkDescription.setVisibility(View.VISIBLE);
		}
		holder.LinkDescription.setText(linkDes);

		String linkUrl = post.SNS_getPostContent().getLink();
		holder.LinkUrl = (TextView) convertView.findViewById(R.id.tv_link_url);
		holder.LinkUrl.setText(TextEditor.addUnderline(mContext, post.SNS_getPostContent().getLink()));
		holder.LinkUrl.setText(linkUrl);
		if (TextUtils.isEmpty(linkUrl)) {
			holder.LinkUrl.setVisibility(View.GONE);
		} else {
			holder.LinkUrl.setVisibility(View.VISIBLE);
		}

		Post fb_post = (Post)post;
		holder.LinkImage = (ImageView) convertView.findViewById(R.id.iv_link_img);
		// The link image is shown only when the file named by the post id already exists on disk;
		// otherwise the view is hidden rather than left blank.
		String linkImagePath = ImageDownloadManager.LinkImageDir + "/" +fb_post.getPostID()+ ".jpg";
		File f = new File(linkImagePath);
		if (f.exists()) {
			holder.LinkImage.setVisibility(View.VISIBLE);
			if (!mImageLoader.DisplayImage(linkImagePath, (holder.LinkImage), 150)) {
				holder.LinkImage.setImageResource(android.R.color.transparent);
			}
		} else {
			holder.LinkImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View getWeiboStatusView(View convertView, SNSPost post, int position) {

		StatusViewHolder holder = (StatusViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_status_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		
		// WeiboUtils.formatContent reworks the styled text, and LinkMovementMethod makes clickable
		// spans inside it respond to taps.
		holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
		holder.Message.setMovementMethod(LinkMovementMethod.getInstance());
		
		// A non-empty repost id means this post quotes another one; the quoted post is read from
		// the local database by that id.
		final String repostId = ((WbPost)post).getRepostId();
		holder.Repost = convertView.findViewById(R.id.fw_layout_repost);
		if (!TextUtils.isEmpty(repostId)) {
			holder.Repost.setVisibility( View.VISIBLE );
			
			WbPost repost= DatabaseUtils.queryWeiboPost(mContext, repostId);
			// A download for the quoted post's images is started here, so its photo may only
			// appear on a later bind, once the file exists.
			ImageDownloadManager.openWeiboImageDownloadThread(repost, null);
			
			TextView tv_username = (TextView) holder.Repost.findViewById( R.id.tv_username );
			// The quoted author is shown as "@" followed by the user name.
			tv_username.setText("@" + repost.getPostFrom().SNS_getUserName());

			TextView tv_msg = (TextView) holder.Repost.findViewById( R.id.tv_msg );
			
			tv_msg.setText(WeiboUtils.formatContent(repost.getMessage(), mContext));
			tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
			
			String type = repost.SNS_getPostContent().getPostType();
			View iv_photo_frame = holder.Repost.findViewById( R.id.iv_photo_frame );
			ImageView iv_photo = (ImageView) holder.Repost.findViewById( R.id.iv_photo );
			// The repost photo frame is hidden first and shown only for a quoted photo post whose
			// album file, named by its post id, exists.
			iv_photo_frame.setVisibility( View.GONE );
			if (type.equals("photo")) {				
				final String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + repost.getPostId() + ".jpg";
				File f = new File(photoImagePath);
				if (f.exists()) {
					iv_photo_frame.setVisibility( View.VISIBLE );
					if (!mImageLoader.DisplayImage(photoImagePath, (iv_photo))) {
						iv_photo.setImageResource(android.R.color.transparent);
					}
				}
			}
		} else {
			holder.Repost.setVisibility( View.GONE );
		}

		return convertView;
	}
	
	/**
	 * Same message and actor handling as the Facebook check-in, but without a tags section; the
	 * place comes from the Weibo check-in's place.
	 */
	private View getWeiboCheckinView(View convertView, SNSPost post, int position) {
		
		CheckinViewHolder holder = (CheckinViewHolder) convertView.getTag();
		
		String str = "", postMessage;
		
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_checkin_message);
		postMessage = post.SNS_getPostContent().getMessage();
		if( TextUtils.isEmpty(postMessage) ) {
			str = "";
			holder.Message.setVisibility( View.GONE );
		} else {
			postMessage = "-" + postMessage;
			str = postMessage;
			holder.Message.setVisibility( View.VISIBLE );
		}
		holder.Message.setText(str);
		
		WbPost wbpost = (WbPost)post;
		
		// Host place
		holder.PlaceName = (TextView) convertView.findViewById(R.id.tv_place_name);
		holder.PlaceName.setText(wbpost.getCheckin().getPlace().getName());

		// Creator
		holder.ActorName = (TextView) convertView.findViewById(R.id.tv_checkin_actor);
		str = post.SNS_getPosterName();
		if (str == null)
			str = "";
		holder.ActorName.setText(str);
		
		return convertView;
	}

	private View getWeiboVideoView(View convertView, SNSPost post, int position) {
		VideoViewHolder holder = (VideoViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_video_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
		holder.Message.setMovementMethod(LinkMovementMethod.getInstance());

		WbPost weibo_post = (WbPost)post;
				
		holder.VideoImage = (ImageView) convertView.findViewById(R.id.iv_video_img);
		// The Weibo video thumbnail is named by the Weibo post id.
		String videoImagePath = ImageDownloadManager.VideoImageDir + "/" +weibo_post.getPostId()+ ".jpg";
		if (!mImageLoader.DisplayImage(videoImagePath, (holder.VideoImage))) {
			holder.VideoImage.setImageResource(android.R.color.transparent);
		}
		
		holder.VideoName = (TextView) convertView.findViewById(R.id.tv_video_name);
		holder.VideoName.setText(post.SNS_getPostContent().getName());	

		String videoDes = post.SNS_getPostContent().getDescription();		
		holder.VideoDescription = (TextView) convertView.findViewById(R.id.tv_video_description);
		if (TextUtils.isEmpty(videoDes)) {
			holder.VideoDescription.setVisibility( View.GONE );
		} else {
			holder.VideoDescription.setVisibility( View.VISIBLE );
		}
		holder.VideoDescription.setText(post.SNS_getPostContent().getDescription());
		return convertView;
	}

	private View getWeiboPhotoView(View convertView, SNSPost post, int position) {
		
		PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_photo_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
		holder.Message.setMovementMethod(LinkMovementMethod.getInstance());

		// Photo album
		holder.AlbumName = (TextView) convertView.findViewById(R.id.tv_album_name);
		String aname = post.SNS_getPostContent().getName();
		if (aname != null && aname.length() > 0) {
			holder.AlbumName.setVisibility(View.VISIBLE);
		} else {
			holder.AlbumName.setVisibility(View.GONE);
		}
		holder.AlbumName.setText(aname);

		WbPost weibo_post = (WbPost)post;

		// Weibo photo rows show a single image named by post id; the first photo view is always
		// visible, and its frame only when the file exists.
		holder.Photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_first);
		holder.Photo1.setVisibility(View.VISIBLE);
		String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" +weibo_post.getPostId()+ ".jpg";
		File f = new File(photoImagePath);
		if (f.exists()) {
			View photoFram1 = convertView.findViewById(R.id.iv_photo_first_frame);
			photoFram1.setVisibility( View.VISIBLE );
			if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo1))) {
				holder.Photo1.setImageResource(android.R.color.transparent);
			}
		}
		
		if (holder.PhotoUrl != null) {
			holder.PhotoUrl.setVisibility( View.GONE );
		}		

		// Photo frame
		convertView.findViewById(R.id.iv_photo_second_frame).setVisibility( View.GONE );
		if (holder.Photo2 != null)
			holder.Photo2.setVisibility(View.GONE);
		
		convertView.findViewById(R.id.iv_photo_third_frame).setVisibility( View.GONE );
		if (holder.Photo3 != null)
			holder.Photo3.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private View getWeiboLinkView(View convertView, SNSPost post, int position) {

		LinkViewHolder holder = (LinkViewHolder) convertView.getTag();

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_link_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
		holder.Message.setMovementMethod(LinkMovementMethod.getInstance());

		String name = post.SNS_getPostContent().getName();
		holder.LinkName = (TextView) convertView.findViewById(R.id.tv_link_name);
		// The name is set before its visibility is decided, so a hidden link name also carries no
		// stale text.
		holder.LinkName.setText(name);		
		if (TextUtils.isEmpty(name)) {
			holder.LinkName.setVisibility(View.GONE);
		} else {
			holder.LinkName.setVisibility(View.VISIBLE);
		}		

		String linkDes = post.SNS_getPostContent().getDescription();
		holder.LinkDescription = (TextView) convertView.findViewById(R.id.tv_link_description);
		if (TextUtils.isEmpty(linkDes)) {
			holder.LinkDescription.setVisibility(View.GONE);
		} else {
			holder.LinkDescription.setVisibility(View.VISIBLE);
		}
		holder.LinkDescription.setText(linkDes);

		WbPost weibo_post = (WbPost)post;
		holder.LinkImage = (ImageView) convertView.findViewById(R.id.iv_link_img);
		String linkImagePath = ImageDownloadManager.LinkImageDir + "/" +weibo_post.getPostId()+ ".jpg";
		File f = new File(linkImagePath);
		if (f.exists()) {
			holder.LinkImage.setVisibility(View.VISIBLE);
			if (!mImageLoader.DisplayImage(linkImagePath, (holder.LinkImage), 150)) {
				holder.LinkImage.setImageResource(android.R.color.transparent);
			}
		} else {
			holder.LinkImage.setVisibility(View.GONE);
		}

		// Weibo link rows never show a URL line; LinkUrl is hidden when an earlier binder assigned
		// it.
		if (holder.LinkUrl != null) {
			holder.LinkUrl.setVisibility( View.GONE );
		}		
		
		return convertView;
	}

	private View getRenrenStatusView(View convertView, SNSPost post, int position) {
		
		// The Renren status binder mirrors the Twitter and Plurk ones: styled message, and any
		// leftover repost box hidden.
		StatusViewHolder holder = (StatusViewHolder)convertView.getTag();		

		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_status_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(s_message);
		
		if (holder.Repost != null) {
			holder.Repost.setVisibility( View.GONE );
		}

		return convertView;
	}
	
	private View getRenrenCheckinView(View convertView, SNSPost post, int position) {
		CheckinViewHolder holder = (CheckinViewHolder) convertView.getTag();
		
		String str = "", postMessage;
		
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_checkin_message);
		postMessage = post.SNS_getPostContent().getMessage();
		if( TextUtils.isEmpty(postMessage) ) {
			str = "";
			holder.Message.setVisibility( View.GONE );
		} else {
			postMessage = "-" + postMessage;
			str = postMessage;
			holder.Message.setVisibility( View.VISIBLE );
		}
		holder.Message.setText(str);
		
		RenrenPost renren_post = (RenrenPost)post;
		
		// Host place
		holder.PlaceName = (TextView) convertView.findViewById(R.id.tv_place_name);
		// The place line shows the Renren post's title, since this binder reads no place object.
		holder.PlaceName.setText(renren_post.getTitle());

		// Creator
		holder.ActorName = (TextView) convertView.findViewById(R.id.tv_checkin_actor);
		str = post.SNS_getPosterName();
		if (str == null)
			str = "";
		holder.ActorName.setText(str);		
		
		return convertView;
	}

	private View getRenrenVideoView(View convertView, SNSPost post, int position) {
		VideoViewHolder holder = (VideoViewHolder)convertView.getTag();		

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_video_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(s_message);

		RenrenPost renren_post = (RenrenPost)post;

		holder.VideoImage = (ImageView) convertView.findViewById(R.id.iv_video_img);
		// Renren video thumbnails are looked up by the Renren post id in the video folder.
		String videoImagePath = ImageDownloadManager.VideoImageDir + "/" +renren_post.getPostId()+ ".jpg";
		if (!mImageLoader.DisplayImage(videoImagePath, (holder.VideoImage))) {
			holder.VideoImage.setImageResource(android.R.color.transparent);
		}
		
		holder.VideoName = (TextView) convertView.findViewById(R.id.tv_video_name);
		holder.VideoName.setText(post.SNS_getPostContent().getName());
		
		String videoDes = post.SNS_getPostContent().getDescription();		
		holder.VideoDescription = (TextView) convertView.findViewById(R.id.tv_video_description);
		if (TextUtils.isEmpty(videoDes)) {
			holder.VideoDescription.setVisibility( View.GONE );
		} else {
			holder.VideoDescription.setVisibility( View.VISIBLE );
		}
		holder.VideoDescription.setText(post.SNS_getPostContent().getDescription());
		
		return convertView;
	}

	private View getRenrenPhotoView(View convertView, SNSPost post, int position) {
		
		PhotoViewHolder holder = (PhotoViewHolder)convertView.getTag();

		// Message
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_photo_message);
		String postMessage = post.SNS_getPostContent().getMessage();
		if (postMessage == null)
			postMessage = "";
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(s_message);

		// Photo album
		holder.AlbumName = (TextView) convertView.findViewById(R.id.tv_album_name);
		String aname = post.SNS_getPostContent().getName();
		if (aname != null && aname.length() > 0) {
			holder.AlbumName.setVisibility(View.VISIBLE);
		} else {
			holder.AlbumName.setVisibility(View.GONE);
		}
		holder.AlbumName.setText(aname);

		RenrenPost renren_post = (RenrenPost)post;
		// Same three-slot logic as the Facebook photo binder, reading the Renren post's photo
		// list; each slot is shown only when it exists and has a thumbnail URL.
		List<RenrenPhoto> photoList = renren_post.getPhotos();
		int PhotoCount = photoList.size();
		
		// Photo frame
		View photoFram1 = convertView.findViewById(R.id.iv_photo_first_frame);
		holder.Photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_first);
		photoFram1.setVisibility( View.GONE );
		holder.Photo1.setVisibility(View.GONE);
		if ( PhotoCount > 0 ){
			String Photo1ID = photoList.get(0).getPhotoId();
            String Photo1smallUrl = photoList.get(0).getThumbnailUrl();
            if ( Photo1smallUrl != null && Photo1smallUrl.length() > 0 ) {
                holder.Photo1.setVisibility(View.VISIBLE);
                photoFram1.setVisibility( View.VISIBLE );
                String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + Photo1ID + ".jpg";
                if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo1))) {
                    holder.Photo1.setImageResource(android.R.color.transparent);
                }
            }
		}

		// Photo frame
		View photoFram2 = convertView.findViewById(R.id.iv_photo_second_frame);
		holder.Photo2 = (ImageView) convertView.findViewById(R.id.iv_photo_second);
		photoFram2.setVisibility( View.GONE );
		holder.Photo2.setVisibility(View.GONE);
		if ( PhotoCount > 1 ){

            String Photo2ID = photoList.get(1).getPhotoId();
            String Photo2smallUrl = photoList.get(1).getThumbnailUrl();
            if ( Photo2smallUrl != null && Photo2smallUrl.length() > 0 ) {
                photoFram2.setVisibility( View.VISIBLE );
            	holder.Photo2.setVisibility(View.VISIBLE);
                String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + Photo2ID + ".jpg";
                if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo2))) {
                    holder.Photo2.setImageResource(android.R.color.transparent);
                }
            }
		}
		
		// Photo frame
		View photoFram3 = convertView.findViewById(R.id.iv_photo_third_frame);
		holder.Photo3 = (ImageView) convertView.findViewById(R.id.iv_photo_third);
		photoFram3.setVisibility( View.GONE );
		holder.Photo3.setVisibility(View.GONE);
		if ( PhotoCount > 2 ){

            String Photo3ID = photoList.get(2).getPhotoId();
            String Photo3smallUrl = photoList.get(2).getThumbnailUrl();
            if ( Photo3smallUrl != null && Photo3smallUrl.length() > 0 ) {
                photoFram3.setVisibility(View.VISIBLE);
            	holder.Photo3.setVisibility(View.VISIBLE);
                String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + Photo3ID + ".jpg";
                if (!mImageLoader.DisplayImage(photoImagePath, (holder.Photo3))) {
                    holder.Photo3.setImageResource(android.R.color.transparent);
                }
            }
		}
		
		if (holder.PhotoUrl != null) {
			holder.PhotoUrl.setVisibility( View.GONE );
		}		
		
		return convertView;
	}
	
	private View getRenrenLinkView(View convertView, SNSPost post, int position) {
		LinkViewHolder holder = (LinkViewHolder) convertView.getTag();
		
		RenrenPost renren_post = (RenrenPost)post;
		boolean isBlogType = false;
		// A post counts as a blog if either RenrenContentUtils check accepts its Renren post type.
		if (RenrenContentUtils.isBlogType(renren_post.getRenrenPostType()) || 
				RenrenContentUtils.isBlogTypeByShareType(renren_post.getRenrenPostType())) {
			isBlogType = true;
		}
		
		holder.Message = (SNSTextView) convertView.findViewById(R.id.tv_link_message);
		String postMessage = null;
		// For a blog, the name becomes the message line, the message becomes the description and
		// the link name stays hidden. For other posts, message, name and description go to their
		// usual places.
		if (isBlogType) {
			postMessage = post.SNS_getPostContent().getName();
		} else {
			postMessage = post.SNS_getPostContent().getMessage();
		}
		if (postMessage == null) {
			postMessage = "";
		}
		Spannable s_message = TextEditor.FW_ColorUserName(mContext, post.SNS_getPosterName(), postMessage);
		holder.Message.setText(s_message);

		// Blog posts show no link name
		String name = null;
		if (isBlogType) {
			name = null;
		} else {
			name = post.SNS_getPostContent().getName();
		}
		
		holder.LinkName = (TextView) convertView.findViewById(R.id.tv_link_name);
		holder.LinkName.setText(name);
		if (TextUtils.isEmpty(name)) {
			holder.LinkName.setVisibility(View.GONE);
		} else {
			holder.LinkName.setVisibility(View.VISIBLE);
		}

		String linkDes = null;
		if (isBlogType) {
			linkDes = post.SNS_getPostContent().getMessage();
		} else {
			linkDes = post.SNS_getPostContent().getDescription();
		}		
		holder.LinkDescription = (TextView) convertView.findViewById(R.id.tv_link_description);
		if (TextUtils.isEmpty(linkDes)) {
			holder.LinkDescription.setVisibility(View.GONE);
		} else {
			holder.LinkDescription.setVisibility(View.VISIBLE);
		}
		holder.LinkDescription.setText(linkDes);
		
		String linkUrl = post.SNS_getPostContent().getLink();
		holder.LinkUrl = (TextView) convertView.findViewById(R.id.tv_link_url);
		holder.LinkUrl.setText(TextEditor.addUnderline(mContext, post.SNS_getPostContent().getLink()));
		holder.LinkUrl.setText(linkUrl);
		if (TextUtils.isEmpty(linkUrl)) {
			holder.LinkUrl.setVisibility(View.GONE);
		} else {
			holder.LinkUrl.setVisibility(View.VISIBLE);
		}

		holder.LinkImage = (ImageView) convertView.findViewById(R.id.iv_link_img);
		// The link image is named by the Renren post id and shown only when that file already
		// exists.
		String linkImagePath = ImageDownloadManager.LinkImageDir + "/" +renren_post.getPostId()+ ".jpg";
		File f = new File(linkImagePath);
		if (f.exists()) {
			holder.LinkImage.setVisibility(View.VISIBLE);
			if (!mImageLoader.DisplayImage(linkImagePath, (holder.LinkImage), 150)) {
				holder.LinkImage.setImageResource(android.R.color.transparent);
			}
		} else {
			holder.LinkImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	public SNSPost getPostDataAt(int position){
		// Moves the adapter's shared cursor, so after this call the cursor points at this row for
		// any other reader. Callers must pass a position within range; getView checks this first.
		getCursor().moveToPosition(position);		
		int columnIndex = getCursor().getColumnIndex( "source" );
		int thistype = getCursor().getInt(columnIndex);
		
		SNSPost post = null;
		// Source values 0 to 4 each build their own post class from the current cursor row; any
		// other value returns null.
		if( thistype == 0) {
			post = new Post( getCursor());
		} else if( thistype == 1) {
			post = new _Tweet( getCursor());
		} else if( thistype == 2) {
			post = new Plurk( getCursor());
		} else if( thistype == 3) {
			post = new WbPost( getCursor());
		} else if( thistype == 4) {
			post = new RenrenPost( getCursor());
		}
		
		return post;
	}
		
	public void clear() {
		// Only the image loader's cache is emptied; the cursor and the rows built from it are
		// untouched.
		mImageLoader.clearCache();
		
	}
	
	public int getPosition( SNSPost post ) {
		// Scans every row, building a post object for each and comparing content ids, so the cost
		// grows with the cursor size.
		String postId = post.SNS_getPostContent().getId();
		for( int i= 0 ; i < getCursor().getCount() ; i++ ) {
			final String checkId = getPostDataAt(i).SNS_getPostContent().getId();
			if( postId.equals(checkId) ) {
				return i;
			}
		}
		// Returns 0 when no row matches, which is the same value returned when the match is the
		// first row.
		return 0;
	}
	
	/**
	 * One listener is shared by every row's action button; it relies on getView having stored the
	 * post in the button's tag.
	 */
	private View.OnClickListener mActionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SNSPost post = (SNSPost) v.getTag();
			Intent intent = new Intent(Constants.ACTION_FLOATING_SHOW_ABAR);
			intent.putExtra("com.teltario.davinci.SNS.data.POST", post);
			// setPackage limits delivery to receivers in this app's own package, and the tapped
			// post travels in the intent's extras.
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	};
}
