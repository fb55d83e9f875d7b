/*
 * Fills a floating comment-viewer page with one post from Plurk, Facebook, Twitter, Weibo or
 * Renren. appendPageCotent inflates the floating frame, puts a page layout inside it and records
 * that layout id on a stack the caller passes in. appendChildLayout then swaps sub-layouts into
 * containers of that page. Per network, an init…CommentViewer method fills the action bar (plus a
 * reactions area for Facebook and Weibo) and wires its buttons to the hosting
 * FloatingBuddyBuzzService. A matching init…CommentViewerContent method picks a builder from the
 * post's type string, and that builder inflates a post layout into post_layout and binds text,
 * cached images and view intents. The class keeps no state between calls; state lives in the views
 * and the stack.
 */
package com.teltario.davinci.SNS.floating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;

import java.util.List;
import java.util.Stack;

/**
 * Holds static helpers only and declares no fields. Each method works on the Context, root view
 * and post it is given. Every method that casts the Context expects it to be a
 * FloatingBuddyBuzzService. Every method that casts the post expects it to be the network's own
 * post class, and any other object throws ClassCastException.
 */
public class FloatingPageUtils {


	/**
	 * Builds a new page each time it is called: a fresh floating_layout frame with the layout
	 * named by layoutId inflated into its floating_content container. The frame is passed to the
	 * service's initFrameView before it is returned. layoutstack belongs to the caller and is only
	 * appended to here, never popped.
	 */
	public static View appendPageCotent(Context context, int layoutId, Stack<Integer> layoutstack) {
		
		// contains compares boxed Integers by value, so an id is stored at most once. For example,
		// a stack [A] becomes [A, B] after opening B, and opening A again leaves [A, B] unchanged
		// rather than adding a second A.
		if(!layoutstack.contains(layoutId)) {
			layoutstack.push(layoutId);
		}
		
		//inflate the floating layout
		View parent = ((LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.floating_layout, null , false);
		//inflate the sub layout
		View contentView = ((LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( layoutId, null , false);
		// Inflating with a null root drops the layout_width and layout_height of the sub layout's
		// XML root, so explicit MATCH_PARENT params are set here to make the page fill the
		// floating_content LinearLayout.
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The cast requires floating_content in floating_layout to be a LinearLayout; another view
		// type there would throw ClassCastException.
		LinearLayout content = (LinearLayout) parent.findViewById( R.id.floating_content);
		// Clears anything floating_layout declares inside floating_content, so the container ends
		// up holding exactly the one inflated page.
		content.removeAllViews();
		content.addView(contentView);
		// The layout id is stored as the container's tag, so later code can read back which page
		// layout the frame is showing.
		content.setTag(layoutId);
		
		((FloatingBuddyBuzzService)context).initFrameView(parent);

		// The frame is returned detached; the caller decides where it is attached.
		return parent;
	}
	
	// append child layout to the page
	public static void appendChildLayout(Context context, View pageRoot, int cotainerId, int layoutId) {
		
		// Replaces whatever the container holds with a freshly inflated layoutId, so calling a
		// builder twice swaps content instead of stacking it. Because the root is null and addView
		// gets no params, the child gets the container's default layout params, not those written
		// in its XML.
		View contentView = ((LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( layoutId, null , false);
		
		// cotainerId must name a ViewGroup under pageRoot; a missing id gives null and a non-group
		// view fails the cast below.
		View content = pageRoot.findViewById(cotainerId);
		((ViewGroup) content).removeAllViews();
		((ViewGroup) content).addView(contentView);	
		// As in appendPageCotent, the container is tagged with the layout id it now holds.
		content.setTag(layoutId);
	}
	
	// --- plurk comment viewer ---
	public static void initPlurkCommentViewer(Context context, View rootView, SNSPost post) {

		// append actions layout
		appendChildLayout(context, rootView, R.id.actions_layout, R.layout.fw_plurk_more_action);
		
		// The cast requires post to be a Plurk; the Plurk-specific like, mute and poster lookups
		// below depend on it.
		Plurk plurk = (Plurk) post;
		// SNSPostItemAction supplies the like and mute state that picks the button icons; a new
		// one is made per call.
		SNSPostItemAction postItemAction = new SNSPostItemAction(context);
		ImageView sourceImg = (ImageView) rootView.findViewById(R.id.iv_contact_icon);
		ImageButton btn_reply = (ImageButton) rootView.findViewById(R.id.ib_reply);
		ImageButton btn_like = (ImageButton) rootView.findViewById(R.id.ib_add_to_like);
		ImageButton btn_mute = (ImageButton) rootView.findViewById(R.id.ib_mute);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		TextView tv_loadmore = (TextView) rootView.findViewById(R.id.tv_load_more_comment);
		
		sourceImg.setImageResource(R.drawable.contact_icon_plurk);
		btn_reply.setVisibility(View.VISIBLE);
		// The same service object is the click listener for reply, like, mute, share and
		// load-more, so it gets every one of these clicks with the clicked view as its argument.
		btn_reply.setOnClickListener(((FloatingBuddyBuzzService)context));
		// The icon shows the current state: the "on" drawable when Plurk_isLike reports true, the
		// normal drawable otherwise. The service's click handling has to keep it in step after a
		// toggle.
		int like_res = postItemAction.Plurk_isLike(plurk) ? R.drawable.fw_bn_add_like_on : R.drawable.fw_bn_add_like_res;
		btn_like.setImageResource(like_res);
		btn_like.setOnClickListener(((FloatingBuddyBuzzService)context));
		// The poster id is read through getPosterData, so that object must be non-null for the
		// comparison below.
		String posterId = plurk.getPosterData().SNS_getUserId();
		// A post whose poster id equals the value AppUtils.getUserId returns for argument 2 loses
		// its mute button, which then gets no icon and no listener. Every other post gets a mute
		// button reflecting Plurk_isMuted.
		if (posterId.equals(AppUtils.getUserId(context, 2))) {
			btn_mute.setVisibility(View.GONE);
		} else {
			int mute_res = postItemAction.Plurk_isMuted(plurk) ? R.drawable.fw_bn_mute_on : R.drawable.fw_bn_mute_res;
			btn_mute.setImageResource(mute_res);
			btn_mute.setOnClickListener(((FloatingBuddyBuzzService)context));
		}
		btn_share.setOnClickListener(((FloatingBuddyBuzzService)context));
		// The shared load-more row is labelled with the reply wording for Plurk; Facebook is the
		// only network here that uses the comment wording.
		tv_loadmore.setText(R.string.action_load_more_reply);
		tv_loadmore.setOnClickListener(((FloatingBuddyBuzzService)context));
		
	}
	
	/**
	 * Chooses the Plurk builder from the type string. postType must be non-null because equals is
	 * called on it. A type other than status, link, video or photo matches nothing, and
	 * post_layout keeps whatever it held before.
	 */
	public static void initPlurkCommentViewerContent(Context context, View rootView, SNSPost post) {
		
		String postType = post.SNS_getPostContent().getPostType();
		
		if(postType.equals("status")) {
			initPlurkStatusCommentView(context, rootView, post);
		} else if(postType.equals("link")) {
			initPlurkLinkCommentView(context, rootView, post);
		} else if(postType.equals("video")) {
			initPlurkVideoCommentView(context, rootView, post);
		} else if(postType.equals("photo")) {
			initPlurkPhotoCommentView(context, rootView, post);
		}
	}
	
	/**
	 * Shows a plain Plurk status: the poster name and message go through TextEditor.ColorUserName
	 * and into tv_status_message.
	 */
	public static void initPlurkStatusCommentView(Context context, View rootView, SNSPost post) {
		// append status layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_status);

		String postMessage = post.SNS_getPostContent().getMessage();
		// A null message becomes the empty string, so ColorUserName gets the poster name with no
		// text rather than null.
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
 			
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_status_message);	
		tv_content.setText(postContent);	
	}
	
	/**
	 * Shows a Plurk link post: message text, underlined link URL that opens a viewer when tapped,
	 * link name, and a cached preview image when one is stored.
	 */
	public static void initPlurkLinkCommentView(Context context, View rootView, SNSPost post) {
		// append link layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_link);
		
		ImageView iv_linkImg = (ImageView) rootView.findViewById(R.id.iv_link_img);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_link_message);
		TextView tv_linkUrl = (TextView) rootView.findViewById(R.id.tv_link_url);
		TextView tv_linkName = (TextView) rootView.findViewById(R.id.tv_link_name);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
					
		tv_content.setText(postContent);
		
		// The link URL is held in a final local so the click listener below captures the value
		// read now, not a value read at tap time.
		Plurk plurk = (Plurk) post;
		final String postLinkUrl = plurk.getContent().getLinkSrc();
		SpannableString underlineUrl = TextEditor.addUnderline(context, postLinkUrl);
		tv_linkUrl.setText(underlineUrl);
		tv_linkUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty or null URL makes the tap do nothing instead of parsing an empty Uri.
				if(!TextUtils.isEmpty(postLinkUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postLinkUrl));
					// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
					// Context that is not an Activity, which is the case for the hosting service.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}		
		});		
		tv_linkName.setText(plurk.getContent().getLinkName());
		
		// show link img
		iv_linkImg.setVisibility(View.VISIBLE);
		// The preview is looked up by post id in the link image directory; for a post id "123" the
		// path is LinkImageDir + "/123.jpg".
		final String postId = post.SNS_getPostContent().getId();
		String filepath = ImageDownloadManager.LinkImageDir + "/" + postId + ".jpg";
		// The image view was made visible just above, so the boolean from showImage alone decides
		// whether it stays shown.
		boolean image_exist = ImageEditor.showImage(filepath, iv_linkImg, 150);
		if(!image_exist) {
			iv_linkImg.setVisibility(View.GONE);
		}	
	}
	
	
	/**
	 * Shows a Plurk video post: message text, cached thumbnail that opens the video URL when
	 * tapped, and the URL as underlined text.
	 */
	public static void initPlurkVideoCommentView(Context context, View rootView, SNSPost post) {
		// append video layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_video);
				
		ImageView iv_videoImg = (ImageView) rootView.findViewById(R.id.iv_videoview);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_video_message);
		TextView tv_VideoUrl = (TextView) rootView.findViewById(R.id.tv_video_url);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
			
		tv_content.setText(postContent);	
		
		Plurk plurk = (Plurk) post;
		// The URL comes from getYouTubeSrc and is captured final for the thumbnail's listener.
		final String postVideoUrl = plurk.getContent().getYouTubeSrc();
		
		final String postId = post.SNS_getPostContent().getId();
		// Thumbnails are cached per post id in the video image directory, so post id "77" gives
		// VideoImageDir + "/77.jpg".
		String filepath = ImageDownloadManager.VideoImageDir + "/" + postId + ".jpg";
		boolean image_exist = ImageEditor.showImage(filepath, iv_videoImg, 100);
		// When showImage reports false the thumbnail is removed from layout, which also removes
		// its tap target; the underlined URL text below has no listener of its own.
		if(!image_exist) {
			iv_videoImg.setVisibility(View.GONE);
		}
		
		iv_videoImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Tapping does nothing when the video URL is null or empty.
				if(!TextUtils.isEmpty(postVideoUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postVideoUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});
		
		// The URL text is set after the listener is wired; the order does not matter because the
		// listener is attached to the thumbnail, not this text.
		SpannableString underlineUrl = TextEditor.addUnderline(context, postVideoUrl);
		tv_VideoUrl.setText(underlineUrl);		
	}
	
	/**
	 * Shows a Plurk photo post with a single cached photo taken from the album directory under the
	 * post's id.
	 */
	public static void initPlurkPhotoCommentView(Context context, View rootView, SNSPost post) {
		// append photo layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_photo);
					
		ImageView iv_photo = (ImageView) rootView.findViewById(R.id.iv_photo_first);
		View iv_photo_frame = rootView.findViewById(R.id.iv_photo_first_frame);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_photo_message);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		// ib_share is looked up under rootView and hidden for photo posts; the layout that
		// supplies it must already be attached, or findViewById returns null here.
		btn_share.setVisibility(View.GONE);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
				
		tv_content.setText(postContent);
		
		final String postId = post.SNS_getPostContent().getId();
		// For post id "55" the photo is expected at AlbumImageDir + "/55.jpg".
		String filepath = ImageDownloadManager.AlbumImageDir + "/" + postId + ".jpg";
		boolean image_exist = ImageEditor.showImage(filepath, iv_photo, 200);
		// Both the frame and the image are hidden when no file was shown, so no empty frame is
		// left on the page; the frame is made visible only when the photo loaded.
		if(!image_exist) {
			iv_photo_frame.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
		} else {
			iv_photo_frame.setVisibility(View.VISIBLE);
		}	
	}
	
	
	// --- facebook comment viewer ---
	public static void initFacebookCommentViewer(Context context, View rootView, SNSPost post) {

		// append actions and reactions layouts
		appendChildLayout(context, rootView, R.id.actions_layout, R.layout.fw_fb_more_action);
		// Facebook fills two containers: the action bar and a reactions area that holds the like
		// count.
		appendChildLayout(context, rootView, R.id.reactions_layout, R.layout.fw_fb_post_reactions);
		
		// The cast requires a Facebook Post, needed for Facebook_IsMyLike below.
		Post fbpost = (Post) post;
		SNSPostItemAction postItemAction = new SNSPostItemAction(context);
		ImageView sourceImg = (ImageView) rootView.findViewById(R.id.iv_contact_icon);
		ImageButton btn_comment = (ImageButton) rootView.findViewById(R.id.ib_comment);
		ImageButton btn_like = (ImageButton) rootView.findViewById(R.id.ib_like);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		TextView tv_likeNum = (TextView) rootView.findViewById(R.id.tv_like_num);
		TextView tv_loadmore = (TextView) rootView.findViewById(R.id.tv_load_more_comment);
		
		sourceImg.setImageResource(R.drawable.contact_icon_fb);
		btn_comment.setVisibility(View.VISIBLE);
		btn_comment.setOnClickListener((FloatingBuddyBuzzService)context);
		// The like icon is "on" when Facebook_IsMyLike reports that the current user likes the
		// post.
		int like_res = postItemAction.Facebook_IsMyLike(fbpost) ? R.drawable.fw_bn_like_on : R.drawable.fw_bn_like_res;
		btn_like.setImageResource(like_res);
		btn_like.setOnClickListener(((FloatingBuddyBuzzService)context));
		btn_share.setOnClickListener(((FloatingBuddyBuzzService)context));
		// setNumView receives the like count from the post content and formats it into
		// tv_like_num, which comes from the reactions layout appended above.
		int likeNum = post.SNS_getPostContent().getLikeNum();
		postItemAction.setNumView(tv_likeNum, likeNum);
		// Facebook is the one network here whose load-more row uses the comment wording instead of
		// the reply wording.
		tv_loadmore.setText(R.string.action_load_more_comment);
		tv_loadmore.setOnClickListener(((FloatingBuddyBuzzService)context));
	}
	
	/**
	 * Chooses the Facebook builder from the type string; besides status, link, video and photo,
	 * Facebook also handles checkin. Any other non-null type leaves post_layout unchanged, and a
	 * null type throws.
	 */
	public static void initFacebookCommentViewerContent(Context context, View rootView, SNSPost post) {
		String postType = post.SNS_getPostContent().getPostType();
		
		if(postType.equals("status")) {
			initFacebookStatusCommentView(context, rootView, post);
		} else if(postType.equals("link")) {
			initFacebookLinkCommentView(context, rootView, post);
		} else if(postType.equals("checkin")) {
			initFacebookCheckinCommentView(context, rootView, post);
		} else if(postType.equals("video")) {
			initFacebookVideoCommentView(context, rootView, post);
		} else if(postType.equals("photo")) {
			initFacebookPhotoCommentView(context, rootView, post);
		}	
	}
	
	/**
	 * Shows a Facebook status using ColorUserName, without the target name that the link, video
	 * and photo builders add.
	 */
	public static void initFacebookStatusCommentView(Context context, View rootView, final SNSPost post) {
		// append status layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_status);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
 			
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_status_message);	
		tv_content.setText(postContent);	
		
	}
	
	/**
	 * Shows a Facebook link post: message, preview image, tappable underlined URL, title and an
	 * optional description.
	 */
	public static void initFacebookLinkCommentView(Context context, View rootView, final SNSPost post) {
		// append link layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_link);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_link_message);
		TextView tv_linkUrl = (TextView) rootView.findViewById(R.id.tv_link_url);
		TextView tv_linkName = (TextView) rootView.findViewById(R.id.tv_link_name);
		TextView tv_linkDesc = (TextView) rootView.findViewById(R.id.tv_link_description);
		ImageView iv_linkImg = (ImageView) rootView.findViewById(R.id.iv_link_img);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		// ColorUserNameForFB also receives SNS_getTargetName, so the message text can include the
		// post's target alongside the poster.
		Spannable postContent = TextEditor.ColorUserNameForFB(context, posterName, post.SNS_getTargetName(), postMessage);
		tv_content.setText(postContent);
				
		final String postLinkDesc = post.SNS_getPostContent().getDescription();
		final String postLinkUrl = post.SNS_getPostContent().getLink();
		
		Post fbpost = (Post) post;
		// The link title comes from the Facebook-specific getPostTitle, not from the shared post
		// content name.
		final String postLinkName = fbpost.getPostTitle();
		
		String postId = post.SNS_getPostContent().getId();
		String filepath = ImageDownloadManager.LinkImageDir + "/" + postId + ".jpg";
		// The preview is cached per post id in the link directory; it is hidden when showImage
		// reports false.
		boolean image_exist = ImageEditor.showImage(filepath, iv_linkImg, 200);
		if(!image_exist) {
			iv_linkImg.setVisibility(View.GONE);
		}
		
		tv_linkUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only null is checked here; unlike the Plurk builders, an empty string would
				// still be parsed and started.
				if(postLinkUrl != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postLinkUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});	
		
		SpannableString underlineUrl = TextEditor.addUnderline(context, postLinkUrl);
		tv_linkUrl.setText(underlineUrl);
		tv_linkName.setText(postLinkName);
		tv_linkDesc.setText(postLinkDesc);
		
		// The description row is collapsed when the text is null or empty, so the layout closes up
		// around the title.
		if (!TextUtils.isEmpty(postLinkDesc)) {
			tv_linkDesc.setVisibility(View.VISIBLE);
		} else {
			tv_linkDesc.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows a Facebook check-in: optional message, poster name, a place name that opens a map when
	 * tapped, and a summary of tagged users.
	 */
	public static void initFacebookCheckinCommentView(Context context, View rootView, final SNSPost post) {
		// append checkin layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_checkin);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_checkin_message);
		TextView tv_actor = (TextView) rootView.findViewById(R.id.tv_checkin_actor);
		TextView tv_placeName = (TextView) rootView.findViewById(R.id.tv_place_name);
		TextView tv_tags = (TextView) rootView.findViewById(R.id.tv_checkin_tags);
		TextView tv_tagsConnector = (TextView) rootView.findViewById(R.id.tv_checkin_tags_and);	
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		// A non-empty message gets a leading dash so it reads after the actor and place, for
		// example "lunch" becomes "-lunch"; a null or empty message is shown as nothing.
		if(TextUtils.isEmpty(postMessage)) {
			postMessage = "";
		} else {
			postMessage = "-" + postMessage;
		}
		tv_content.setText(postMessage);
		
		String posterName = post.SNS_getPosterName();
		tv_actor.setText(posterName);
		
		final Post fbpost = (Post) post;
		// get_Checkin and its place must be non-null for the place name to be read.
		tv_placeName.setText(fbpost.get_Checkin().getPlace().getName());
		tv_placeName.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The geo URI is built at tap time from the place's coordinates; latitude 25.03
				// and longitude 121.56 give "geo:25.03,121.56", which map apps handle through
				// ACTION_VIEW.
				String uri = "geo:" + fbpost.get_Checkin().getPlace().getLat() + "," + fbpost.get_Checkin().getPlace().getLong();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		
		// The tag count picks the display: zero hides the tags and connector, one shows that
		// user's name, more shows a counted phrase.
		int tagsNum = fbpost.get_Checkin().getTags().size();
		if(tagsNum > 0) {
			tv_tags.setVisibility(View.VISIBLE);
			tv_tagsConnector.setVisibility(View.VISIBLE);
			if(tagsNum > 1) {
				// The tag_others string holds the placeholder "/number/", which is replaced with
				// the count, so four tags turn "/number/" into "4".
				String otherStr = context.getString(R.string.tag_others);
				tv_tags.setText(otherStr.replace("/number/", Integer.toString(tagsNum)));
			} else {
				// The single tag is cast to User to read its name; the tag list must hold User
				// objects.
				User u = (User) fbpost.get_Checkin().getTags().get(0);
				String tagName = u.SNS_getUserName();
				tv_tags.setText(tagName);
			}
		} else {		
			// INVISIBLE rather than GONE keeps the space the tag views take, so the rest of the
			// check-in row does not shift.
			tv_tags.setVisibility(View.INVISIBLE);
			tv_tagsConnector.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows a Facebook video post: message, cached thumbnail that opens the source URL when
	 * tapped, video title and optional description.
	 */
	public static void initFacebookVideoCommentView(Context context, View rootView, final SNSPost post) {
		// append video layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_video);
		
		ImageView iv_videoImg = (ImageView) rootView.findViewById(R.id.iv_video_img);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_video_message);
		TextView tv_videoName = (TextView) rootView.findViewById(R.id.tv_video_name);
		TextView tv_videoDesc = (TextView) rootView.findViewById(R.id.tv_video_description);
	
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		
		Spannable postContent = TextEditor.ColorUserNameForFB(context, posterName, post.SNS_getTargetName(), postMessage);
		tv_content.setText(postContent);
		
		String postId = post.SNS_getPostContent().getId();
		String filepath = ImageDownloadManager.VideoImageDir + "/" + postId + ".jpg";
		final String postVideoDesc = post.SNS_getPostContent().getDescription();
		Post fbpost = (Post) post;
		final String postVideoName = fbpost.getPostTitle();
		// The tap target uses getPostSourceURL, while the title comes from getPostTitle; both are
		// Facebook Post methods.
		final String postVideoUrl = fbpost.getPostSourceURL();
		ImageEditor.showImage(filepath, iv_videoImg, 100);
		
		iv_videoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a null URL is skipped on tap.
				if(postVideoUrl != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postVideoUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});
		tv_videoName.setText(postVideoName);
		tv_videoDesc.setText(postVideoDesc);
		// The description row is shown only for non-empty text.
		if (!TextUtils.isEmpty(postVideoDesc)) {
			tv_videoDesc.setVisibility(View.VISIBLE);
		} else {
			tv_videoDesc.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a Facebook photo post: album name, message, and up to three cached photos laid out in
	 * the first, second and third slots.
	 */
	public static void initFacebookPhotoCommentView(Context context, View rootView, final SNSPost post) {
		// append photo layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_photo);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_photo_message);
		TextView tv_albumName = (TextView) rootView.findViewById(R.id.tv_album_name);
		ImageView iv_photo1 = (ImageView) rootView.findViewById(R.id.iv_photo_first);
		ImageView iv_photo2 = (ImageView) rootView.findViewById(R.id.iv_photo_second);
		ImageView iv_photo3 = (ImageView) rootView.findViewById(R.id.iv_photo_third);
		View iv_photo1_frame = rootView.findViewById(R.id.iv_photo_first_frame);
		View iv_photo2_frame = rootView.findViewById(R.id.iv_photo_second_frame);
		View iv_photo3_frame = rootView.findViewById(R.id.iv_photo_third_frame);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		String albumName = post.SNS_getPostContent().getName();
		tv_albumName.setText(albumName);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserNameForFB(context, posterName, post.SNS_getTargetName(), postMessage);
		tv_content.setText(postContent);
		
		// The album name row is kept only when the name is non-null and non-empty; it was set just
		// above either way.
		if(albumName!=null && (albumName.length() > 0)){
			tv_albumName.setVisibility(View.VISIBLE);
		} else {
			tv_albumName.setVisibility(View.GONE);
		}
		
		Post fbpost = (Post) post;
		// The photo list is read straight from the Post's Photos field and must be non-null for
		// size to work.
		List<Photo> photoList = fbpost.Photos;
		int PhotoCount = photoList.size();
		
		// Only the first three photos are considered: with five photos slots 1 to 3 fill, and with
		// two photos the third slot is left as the layout declares it.
		if(PhotoCount > 0) {
			// A slot's frame is shown when that photo has a thumbnail URL; the image inside
			// becomes visible only when the cached file named by the photo's own id, not the post
			// id, was shown.
			String smallUrl = photoList.get(0).getThumbnailUrl();
			if(!TextUtils.isEmpty(smallUrl)) {
				iv_photo1_frame.setVisibility(View.VISIBLE);
				String filepath = ImageDownloadManager.AlbumImageDir + "/" + photoList.get(0).getPhotoId() + ".jpg";
				boolean image_exist = ImageEditor.showImage(filepath, iv_photo1, 200);
				if(image_exist) {
					iv_photo1.setVisibility(View.VISIBLE);
				}	
			}
		}
		
		// Same rule for the second slot, using the second photo's id in the album directory.
		if(PhotoCount > 1) {
			String smallUrl = photoList.get(1).getThumbnailUrl();
			if(!TextUtils.isEmpty(smallUrl)) {
				iv_photo2_frame.setVisibility(View.VISIBLE);
				String filepath = ImageDownloadManager.AlbumImageDir + "/" + photoList.get(1).getPhotoId() + ".jpg";
				boolean image_exist = ImageEditor.showImage(filepath, iv_photo2, 200);
				if(image_exist) {
					iv_photo2.setVisibility(View.VISIBLE);
				}	
			}
		}
		
		// Same rule for the third slot, using the third photo's id.
		if(PhotoCount > 2) {
			String smallUrl = photoList.get(2).getThumbnailUrl();
			if(!TextUtils.isEmpty(smallUrl)) {
				iv_photo3_frame.setVisibility(View.VISIBLE);
				String filepath = ImageDownloadManager.AlbumImageDir + "/" + photoList.get(2).getPhotoId() + ".jpg";
				boolean image_exist = ImageEditor.showImage(filepath, iv_photo3, 200);
				if(image_exist) {
					iv_photo3.setVisibility(View.VISIBLE);
				}	
			}
		}
	}
	

	// --- twitter comment viewer ---
	public static void initTwitterCommentViewer(Context context, View rootView, final SNSPost post) {

		// append actions layout
		appendChildLayout(context, rootView, R.id.actions_layout, R.layout.fw_twitter_more_action);
		
		// The cast requires a _Tweet, which supplies the favorite, retweet and poster data below.
		final _Tweet tweet = (_Tweet) post;
		ImageView sourceImg = (ImageView) rootView.findViewById(R.id.iv_contact_icon);
		ImageButton btn_reply = (ImageButton) rootView.findViewById(R.id.ib_reply);
		ImageButton btn_favorite = (ImageButton) rootView.findViewById(R.id.ib_favorite);
		ImageButton btn_retweet = (ImageButton) rootView.findViewById(R.id.ib_retweet);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		
		sourceImg.setImageResource(R.drawable.contact_icon_twitter);
		btn_reply.setVisibility(View.VISIBLE);
		btn_reply.setOnClickListener(((FloatingBuddyBuzzService)context));
		// The favorite icon reflects IsFavorite on the tweet itself, not a separate action helper
		// as in Plurk and Facebook.
		int favorite_res = tweet.IsFavorite() ? R.drawable.fw_bn_add_favorite_on : R.drawable.fw_bn_add_favorite_res;
		btn_favorite.setImageResource(favorite_res);
		btn_favorite.setOnClickListener(((FloatingBuddyBuzzService)context));
		// The numeric poster id is turned into a string so it can be compared with the string from
		// AppUtils.getUserId with argument 1; for id 42 the comparison uses "42".
		String posterId = Long.toString(tweet.getPoster().getId());
		// When the ids match, the retweet button is removed and gets no listener; otherwise its
		// icon follows IsRetweetByMe.
		if (posterId.equals(AppUtils.getUserId(context, 1))) {
			btn_retweet.setVisibility(View.GONE);
		} else {
			int retweet_res = tweet.IsRetweetByMe() ? R.drawable.fw_bn_retweet_on : R.drawable.fw_bn_retweet_res;
			btn_retweet.setImageResource(retweet_res);
			btn_retweet.setOnClickListener(((FloatingBuddyBuzzService)context));
		}
		// Twitter's action bar has no load-more row and no reactions area, so only these buttons
		// are wired.
		btn_share.setOnClickListener(((FloatingBuddyBuzzService)context));	
	}
	
	/**
	 * Chooses the Twitter builder; status, link, photo and video are handled, and any other
	 * non-null type changes nothing.
	 */
	public static void initTwitterCommentViewerContent(Context context, View rootView, SNSPost post) {
		
		String postType = post.SNS_getPostContent().getPostType();
		
		if(postType.equals("status")) {
			initTwitterStatusCommentView(context, rootView, post);
		} else if(postType.equals("link")) {
			initTwitterLinkCommentView(context, rootView, post);
		} else if(postType.equals("photo")) {
			initTwitterPhotoCommentView(context, rootView, post);
		} else if(postType.equals("video")) {
			initTwitterVideoCommentView(context, rootView, post);
		}
	}
	
	/**
	 * Shows a plain tweet: poster name and message through ColorUserName, with a null message
	 * treated as empty.
	 */
	public static void initTwitterStatusCommentView(Context context, View rootView, SNSPost post) {
		// append status layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_status);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_status_message);	
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);							
		tv_content.setText(postContent);	
	}
	
	/**
	 * Shows a tweet with a link: message text and the link source as underlined, tappable text.
	 */
	public static void initTwitterLinkCommentView(Context context, View rootView, final SNSPost post) {
		// append link layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_link);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_link_message);
		TextView tv_linkUrl = (TextView) rootView.findViewById(R.id.tv_link_url);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);							
		tv_content.setText(postContent);
		
		final _Tweet tweet = (_Tweet) post;
		// The displayed URL is read once here, while the listener reads it again when tapped.
		tv_linkUrl.setText(TextEditor.addUnderline(context, tweet.getContent().getLinkSrc()));
		tv_linkUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reading the link at tap time means a change to the tweet's content after binding
				// is what opens; empty or null links are ignored.
				String uri = tweet.getContent().getLinkSrc();
				if(!TextUtils.isEmpty(uri)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}	
			}
		});
	}
	
	/**
	 * Shows a tweet with a photo as message text plus an underlined photo URL; no image file is
	 * loaded for Twitter photos.
	 */
	public static void initTwitterPhotoCommentView(Context context, View rootView, final SNSPost post) {
		// append photo layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_photo);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_photo_message);
		TextView tv_photoUrl = (TextView) rootView.findViewById(R.id.tv_photo_url);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);							
		tv_content.setText(postContent);

		final _Tweet tweet = (_Tweet) post;
		String photourl = tweet.getContent().getImgSrc();
		// The URL row is shown and wired only when the image source is non-empty; otherwise it is
		// removed from layout.
		if(!TextUtils.isEmpty(photourl)) {
			tv_photoUrl.setVisibility(View.VISIBLE);
			tv_photoUrl.setText(TextEditor.addUnderline(context, photourl));
			tv_photoUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The image source is read again at tap time and checked once more for
					// emptiness.
					String uri = tweet.getContent().getImgSrc();
					if(!TextUtils.isEmpty(uri)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}	
				}
			});
			
		} else {
			tv_photoUrl.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Shows a tweet with a video as message text and an underlined, tappable video URL; no
	 * thumbnail is loaded here.
	 */
	public static void initTwitterVideoCommentView(Context context, View rootView, final SNSPost post) {
		// append video layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_video);
	
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_video_message);
		TextView tv_VideoUrl = (TextView) rootView.findViewById(R.id.tv_video_url);
				
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
		tv_content.setText(postContent);
		
		final _Tweet tweet = (_Tweet) post;
		// The URL text comes from getYouTubeSrc on the tweet content.
		tv_VideoUrl.setText(TextEditor.addUnderline(context, tweet.getContent().getYouTubeSrc()));
		tv_VideoUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The URL is reread at tap time and only a null value is skipped.
				String uri = tweet.getContent().getYouTubeSrc();
				if(uri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});
	}
	
	
	// --- weibo comment viewer ---
	public static void initWeiboCommentViewer(Context context, View rootView, final SNSPost post) {	

		// append actions and reactions layouts
		appendChildLayout(context, rootView, R.id.actions_layout, R.layout.fw_weibo_more_action);
		// Weibo fills the action bar and a reactions area; the reactions area supplies
		// tv_repost_num used below.
		appendChildLayout(context, rootView, R.id.reactions_layout, R.layout.fw_weibo_post_reactions);
		
		// The cast requires a WbPost for the favorite flag and repost count.
		final WbPost wpost = (WbPost) post;
		SNSPostItemAction postItemAction = new SNSPostItemAction(context);
		ImageView sourceImg = (ImageView) rootView.findViewById(R.id.iv_contact_icon);
		ImageButton btn_reply = (ImageButton) rootView.findViewById(R.id.ib_reply);
		ImageButton btn_favorite = (ImageButton) rootView.findViewById(R.id.ib_favorite);
		ImageButton btn_repost = (ImageButton) rootView.findViewById(R.id.ib_repost);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		TextView tv_repostNum = (TextView) rootView.findViewById(R.id.tv_repost_num);
		TextView tv_loadmore = (TextView) rootView.findViewById(R.id.tv_load_more_comment);
		
		sourceImg.setImageResource(R.drawable.contact_icon_weibo);
		btn_reply.setVisibility(View.VISIBLE);
		btn_reply.setOnClickListener((FloatingBuddyBuzzService)context);
		
		// The favorite icon is "on" when getFavorited is true.
		int favorite_res = wpost.getFavorited() ? R.drawable.fw_bn_add_favorite_on : R.drawable.fw_bn_add_favorite_res;
		btn_favorite.setImageResource(favorite_res);
		btn_favorite.setOnClickListener((FloatingBuddyBuzzService)context);
		
		// The repost button always gets the shared listener; unlike Twitter's retweet there is no
		// own-post check here.
		btn_repost.setOnClickListener((FloatingBuddyBuzzService)context);
		btn_share.setOnClickListener((FloatingBuddyBuzzService)context);
		
		int repostNum = wpost.getRepostCount();
		// setNumView formats the repost count into the reactions area.
		postItemAction.setNumView(tv_repostNum, repostNum);
		tv_loadmore.setText(R.string.action_load_more_reply);
		tv_loadmore.setOnClickListener(((FloatingBuddyBuzzService)context));
		
	}
	
	/**
	 * Chooses the Weibo builder; status, link, video, photo and checkin are handled, and any other
	 * non-null type changes nothing.
	 */
	public static void initWeiboCommentViewerContent(Context context, View rootView, SNSPost post) {
		String postType = post.SNS_getPostContent().getPostType();
		
		if(postType.equals("status")) {
			initWeiboStatusCommentView(context, rootView, post);
		} else if(postType.equals("link")) {
			initWeiboLinkCommentView(context, rootView, post);
		} else if(postType.equals("video")) {
			initWeiboVideoCommentView(context, rootView, post);
		} else if(postType.equals("photo")) {
			initWeiboPhotoCommentView(context, rootView, post);
		} else if(postType.equals("checkin")) {
			initWeiboCheckinCommentView(context, rootView, post);
		}
	}
	
	/**
	 * Shows a Weibo status and, when the post reposts another one, a nested box with the original
	 * author, text and photo.
	 */
	public static void initWeiboStatusCommentView(Context context, View rootView, SNSPost post) {
		// append status layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_status);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		final String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_status_message);	
		// The colored text is passed through WeiboUtils.formatContent before display; every Weibo
		// builder here except checkin does the same.
		tv_content.setText(WeiboUtils.formatContent(postContent, context));

		
		// add repost content
		final String repostId = ((WbPost) post).getRepostId();
		View lo_repost = rootView.findViewById(R.id.fw_layout_repost);
		if(!TextUtils.isEmpty(repostId)) {
			lo_repost.setVisibility(View.VISIBLE);
			
			// The original is read from the local database, so it must already be stored there;
			// the result is dereferenced right away.
			WbPost repost = DatabaseUtils.queryWeiboPost(context, repostId);
			// An image download thread is started for the original post each time this view is
			// built.
			ImageDownloadManager.openWeiboImageDownloadThread(repost, null);
			
			TextView tv_username = (TextView) lo_repost.findViewById(R.id.tv_username);
			// The original author is shown with an "@" prefix, so user "alice" appears as
			// "@alice".
			tv_username.setText("@" + repost.getPostFrom().SNS_getUserName());
			
			TextView tv_msg = (TextView) lo_repost.findViewById(R.id.tv_msg);
			tv_msg.setText(WeiboUtils.formatContent(repost.getMessage(), context));
			
			String type = repost.SNS_getPostContent().getPostType();
			View iv_photo_frame = lo_repost.findViewById(R.id.iv_photo_frame);
			ImageView iv_photo = (ImageView) lo_repost.findViewById(R.id.iv_photo);
			// The photo frame is hidden first, so only a photo-type original whose cached file is
			// shown makes it visible again.
			iv_photo_frame.setVisibility(View.GONE);
			if(type.equals("photo")) {
				// The original's photo is looked up by its own post id in the album directory.
				String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + repost.getPostId() + ".jpg";
				boolean image_exist = ImageEditor.showImage(photoImagePath, iv_photo, 200);
				if(image_exist) {
					iv_photo_frame.setVisibility(View.VISIBLE);
				}	
			} 
		} else {
			// Posts that are not reposts get the repost box removed from layout.
			lo_repost.setVisibility(View.GONE);
		}	
		
	}
	
	/**
	 * Shows a Weibo link post: formatted message, preview image, tappable underlined URL, link
	 * name and optional description.
	 */
	public static void initWeiboLinkCommentView(Context context, View rootView, final SNSPost post) {
		// append link layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_link);

		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_link_message);
		TextView tv_linkUrl = (TextView) rootView.findViewById(R.id.tv_link_url);
		TextView tv_linkName = (TextView) rootView.findViewById(R.id.tv_link_name);
		TextView tv_linkDesc = (TextView) rootView.findViewById(R.id.tv_link_description);
		ImageView iv_linkImg = (ImageView) rootView.findViewById(R.id.iv_link_img);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
		tv_content.setText(WeiboUtils.formatContent(postContent, context));
		
		final String postLinkDesc = post.SNS_getPostContent().getDescription();
		final String postLinkUrl = post.SNS_getPostContent().getLink();
		WbPost wbpost = (WbPost) post;
		// The link name is taken from the shared post content name, not a Weibo-specific title.
		String postLinkName = wbpost.SNS_getPostContent().getName();
		String postId = post.SNS_getPostContent().getId();
		String filepath = ImageDownloadManager.LinkImageDir + "/" + postId + ".jpg";
		// The preview file is named after the post id in the link directory and is hidden when
		// showImage reports false.
		boolean image_exist = ImageEditor.showImage(filepath, iv_linkImg, 200);
		if(!image_exist) {
			iv_linkImg.setVisibility(View.GONE);
		}			
		tv_linkUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only null is checked before opening the link.
				if(postLinkUrl != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postLinkUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});
		SpannableString underlineUrl = TextEditor.addUnderline(context, postLinkUrl);
		tv_linkUrl.setText(underlineUrl);
		tv_linkName.setText(postLinkName);
		tv_linkDesc.setText(postLinkDesc);
		// The description row is collapsed when empty.
		if(!TextUtils.isEmpty(postLinkDesc)) {
			tv_linkDesc.setVisibility(View.VISIBLE);
		} else {
			tv_linkDesc.setVisibility(View.GONE);
		}		
		
	}
	
	/**
	 * Shows a Weibo check-in with the same dash-prefixed message and actor layout as Facebook, but
	 * without a tags row.
	 */
	public static void initWeiboCheckinCommentView(Context context, View rootView, final SNSPost post) {
		// append checkin layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_checkin);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_checkin_message);
		TextView tv_actor = (TextView) rootView.findViewById(R.id.tv_checkin_actor);
		TextView tv_placeName = (TextView) rootView.findViewById(R.id.tv_place_name);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		String postMessage = post.SNS_getPostContent().getMessage();

		if(TextUtils.isEmpty(postMessage)) {
			postMessage = "";
		} else {
			postMessage = "-" + postMessage;
		}
		tv_content.setText(postMessage);
		
		String posterName = post.SNS_getPosterName();
		tv_actor.setText(posterName);
		
		final WbPost wbpost = (WbPost) post;
		// getCheckin and its place must be non-null for the name to be read.
		tv_placeName.setText(wbpost.getCheckin().getPlace().getName());
		tv_placeName.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// As with Facebook, the geo URI is assembled at tap time from the place's latitude
				// and longitude.
				String uri = "geo:" + wbpost.getCheckin().getPlace().getLat() + "," + wbpost.getCheckin().getPlace().getLong();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});	
	}
	
	/**
	 * Shows a Weibo video post: formatted message, cached thumbnail that opens the post link when
	 * tapped, name and optional description.
	 */
	public static void initWeiboVideoCommentView(Context context, View rootView, final SNSPost post) {
		// append video layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_video);
		
		ImageView iv_videoImg = (ImageView) rootView.findViewById(R.id.iv_video_img);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_video_message);
		TextView tv_videoName = (TextView) rootView.findViewById(R.id.tv_video_name);
		TextView tv_videoDesc = (TextView) rootView.findViewById(R.id.tv_video_description);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
		tv_content.setText(WeiboUtils.formatContent(postContent, context));
		
		String postId = post.SNS_getPostContent().getId();
		String filepath = ImageDownloadManager.VideoImageDir + "/" +postId + ".jpg";
		final String postVideoDesc = post.SNS_getPostContent().getDescription();
		WbPost wbpost = (WbPost) post;
		final String postVideoName = wbpost.SNS_getPostContent().getName();
		// The tap target is the post link from getPostLink, not a separate video source field.
		final String postVideoUrl = wbpost.getPostLink();
		ImageEditor.showImage(filepath, iv_videoImg, 100);
		
		iv_videoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a null link is skipped.
				if(postVideoUrl != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postVideoUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});		
		tv_videoName.setText(postVideoName);
		tv_videoDesc.setText(postVideoDesc);
		// The description row is shown only for non-empty text.
		if(!TextUtils.isEmpty(postVideoDesc)) {
			tv_videoDesc.setVisibility(View.VISIBLE);
		} else {
			tv_videoDesc.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Shows a Weibo photo post with a single photo cached under the post id.
	 */
	public static void initWeiboPhotoCommentView(Context context, View rootView, SNSPost post) {
		// append photo layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_photo);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_photo_message);
		TextView tv_albumName = (TextView) rootView.findViewById(R.id.tv_album_name);
		ImageView iv_photo = (ImageView) rootView.findViewById(R.id.iv_photo_first);
		View iv_photo_frame = rootView.findViewById(R.id.iv_photo_first_frame);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		String albumName = post.SNS_getPostContent().getName();
		tv_albumName.setText(albumName);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
		tv_content.setText(WeiboUtils.formatContent(postContent, context));
		
		// The album name row is kept only for a non-empty name.
		if(albumName!=null && (albumName.length() > 0)){
			tv_albumName.setVisibility(View.VISIBLE);
		} else {
			tv_albumName.setVisibility(View.GONE);
		}
		
		WbPost wbpost = (WbPost) post;

		// The photo is forced visible before loading, so the showImage result alone decides
		// whether it and its frame stay.
		iv_photo.setVisibility(View.VISIBLE);
		// The file name uses getPostId on the WbPost, so post "900" maps to AlbumImageDir +
		// "/900.jpg".
		String photoImagePath = ImageDownloadManager.AlbumImageDir + "/" + wbpost.getPostId() + ".jpg";
		boolean image_exist = ImageEditor.showImage(photoImagePath, iv_photo, 200);
		if(!image_exist) {
			iv_photo_frame.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
		} else {
			iv_photo_frame.setVisibility(View.VISIBLE);
		}
		
	}

	
	// --- renren comment viewer ---
	public static void initRenrenCommentViewer(Context context, View rootView, SNSPost post) {

		// append actions layout
		appendChildLayout(context, rootView, R.id.actions_layout, R.layout.fw_renren_more_action);

		// The cast requires a RenrenPost for the type and favorite flag.
		RenrenPost rpost = (RenrenPost) post;
		ImageView sourceImg = (ImageView) rootView.findViewById(R.id.iv_contact_icon);
		ImageButton btn_comment = (ImageButton) rootView.findViewById(R.id.ib_comment);
		ImageButton btn_favorite = (ImageButton) rootView.findViewById(R.id.ib_favorite);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		TextView tv_loadmore = (TextView) rootView.findViewById(R.id.tv_load_more_comment);
		
		sourceImg.setImageResource(R.drawable.contact_icon_renren);
		btn_comment.setVisibility(View.VISIBLE);
		btn_comment.setOnClickListener(((FloatingBuddyBuzzService)context));
		// Posts whose getType is "status" get no favorite button; every other type shows it with
		// an icon from getIsMyFavorite and the shared listener.
		if (rpost.getType().equals("status")) {
			btn_favorite.setVisibility(View.GONE);
		} else {
			btn_favorite.setVisibility(View.VISIBLE);
			int favorite_res = rpost.getIsMyFavorite() ? R.drawable.fw_bn_add_favorite_on : R.drawable.fw_bn_add_favorite_res;
			btn_favorite.setImageResource(favorite_res);
			btn_favorite.setOnClickListener(((FloatingBuddyBuzzService)context));
		}

		// Share and load-more are wired for every Renren post; the load-more row uses the reply
		// wording.
		btn_share.setOnClickListener(((FloatingBuddyBuzzService)context));
		tv_loadmore.setText(R.string.action_load_more_reply);
		tv_loadmore.setOnClickListener(((FloatingBuddyBuzzService)context));
		
	}
	
	/**
	 * Chooses the Renren builder; status, link, checkin, video and photo are handled, and any
	 * other non-null type changes nothing.
	 */
	public static void initRenrenCommentViewerContent(Context context, View rootView, SNSPost post) {
		String postType = post.SNS_getPostContent().getPostType();
		
		if(postType.equals("status")) {
			initRenrenStatusCommentView(context, rootView, post);
		} else if(postType.equals("link")) {
			initRenrenLinkCommentView(context, rootView, post);
		} else if(postType.equals("checkin")) {
			initRenrenCheckinCommentView(context, rootView, post);
		} else if(postType.equals("video")) {
			initRenrenVideoCommentView(context, rootView, post);
		} else if(postType.equals("photo")) {
			initRenrenPhotoCommentView(context, rootView, post);
		}
		
	}
	
	/**
	 * Shows a Renren status as the poster name and message through ColorUserName.
	 */
	public static void initRenrenStatusCommentView(Context context, View rootView, SNSPost post) {
		// append status layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_status);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		final String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_status_message);	
		tv_content.setText(postContent);
		
	}
	
	/**
	 * Shows a Renren link post, either as a normal link card or, for blog-type posts, with the
	 * blog body rendered in a WebView.
	 */
	public static void initRenrenLinkCommentView(Context context, View rootView, final SNSPost post) {
		// append link layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_link);

		final RenrenPost rrpost = (RenrenPost) post;
		// A post counts as a blog when either RenrenContentUtils check accepts its Renren post
		// type.
		boolean isBlogType = (RenrenContentUtils.isBlogType(rrpost.getRenrenPostType()) || RenrenContentUtils.isBlogTypeByShareType(rrpost.getRenrenPostType()));
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_link_message);
		TextView tv_linkUrl = (TextView) rootView.findViewById(R.id.tv_link_url);
		TextView tv_linkName = (TextView) rootView.findViewById(R.id.tv_link_name);
		TextView tv_linkDesc = (TextView) rootView.findViewById(R.id.tv_link_description);
		ImageView iv_linkImg = (ImageView) rootView.findViewById(R.id.iv_link_img);
		WebView wv_linkBlog = (WebView) rootView.findViewById(R.id.wv_link_blog);
		
		// For blogs, the content name serves as the visible message; for other posts, the message
		// does.
		String postMessage = isBlogType ? post.SNS_getPostContent().getName() : 
										  post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
					
		tv_content.setText(postContent);
		
		// Fields are swapped for blogs: the message becomes the description, while ordinary links
		// use the description field.
		final String postLinkDesc = isBlogType ? post.SNS_getPostContent().getMessage() : 
												 post.SNS_getPostContent().getDescription();
		final String postLinkUrl = post.SNS_getPostContent().getLink();
		// Blogs get no link name, so the name row is hidden by the empty check below.
		String postLinkName = isBlogType ? null : post.SNS_getPostContent().getName();
		String postId = post.SNS_getPostContent().getId();
		String filepath = ImageDownloadManager.LinkImageDir + "/" + postId + ".jpg";
		// The preview is cached per post id in the link directory and hidden when showImage
		// reports false.
		boolean image_exist = ImageEditor.showImage(filepath, iv_linkImg, 200);
		if(!image_exist) {
			iv_linkImg.setVisibility(View.GONE);
		}	
		tv_linkUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a null URL is skipped on tap.
				if(postLinkUrl != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postLinkUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});
		SpannableString underlineUrl = TextEditor.addUnderline(context, postLinkUrl);
		// The URL row is shown only when the underlined text is non-empty; a null or empty result
		// from addUnderline hides it.
		if(!TextUtils.isEmpty(underlineUrl)) {
			tv_linkUrl.setText(underlineUrl);
			tv_linkUrl.setVisibility(View.VISIBLE);
		} else {
			tv_linkUrl.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(postLinkName)) {
			tv_linkName.setText(postLinkName);
			tv_linkName.setVisibility(View.VISIBLE);
		} else {
			tv_linkName.setVisibility(View.GONE);
		}
		// These empty checks set visibility first, but the blog branch below decides the final
		// visibility of the name and description rows.
		if(!TextUtils.isEmpty(postLinkDesc)) {
			tv_linkDesc.setText(postLinkDesc);
			tv_linkDesc.setVisibility(View.VISIBLE);
		} else {
			tv_linkDesc.setVisibility(View.GONE);
		}	
		// For blogs the name and description rows are hidden and the WebView is shown; otherwise
		// both rows are made visible and the WebView is hidden, whatever the checks above chose.
		if(isBlogType) { // show blog
			WebSettings webset = wv_linkBlog.getSettings();
			// SINGLE_COLUMN layout makes the WebView fit the blog content to the view's width.
			webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// The blog HTML from getDescription is loaded as UTF-8 text/html with no base URL, so
			// relative links in it have nothing to resolve against.
			wv_linkBlog.loadDataWithBaseURL(null, rrpost.getDescription() , "text/html" ,"UTF-8", null);
			tv_linkDesc.setVisibility(View.GONE);
			tv_linkName.setVisibility(View.GONE);
			wv_linkBlog.setVisibility(View.VISIBLE);
		} else {
			tv_linkDesc.setVisibility(View.VISIBLE);
			tv_linkName.setVisibility(View.VISIBLE);
			wv_linkBlog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a Renren check-in with the dash-prefixed message, actor name, and a place line that
	 * opens a map.
	 */
	public static void initRenrenCheckinCommentView(Context context, View rootView, final SNSPost post) {
		// append checkin layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_checkin);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_checkin_message);
		TextView tv_actor = (TextView) rootView.findViewById(R.id.tv_checkin_actor);
		TextView tv_placeName = (TextView) rootView.findViewById(R.id.tv_place_name);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(TextUtils.isEmpty(postMessage)) {
			postMessage = "";
		} else {
			postMessage = "-" + postMessage;
		}
		tv_content.setText(postMessage);
		
		String posterName = post.SNS_getPosterName();
		tv_actor.setText(posterName);
		
		final RenrenPost rrpost = (RenrenPost) post;
		// The shown place name comes from the post title, while the map coordinates come from
		// getCheckin at tap time.
		tv_placeName.setText(rrpost.getTitle());
		tv_placeName.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// getCheckin and its place must be non-null when the place is tapped, since the
				// URI is built then.
				String uri = "geo:" + rrpost.getCheckin().getPlace().getLat() + "," + rrpost.getCheckin().getPlace().getLong();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});	
			
	}
	
	/**
	 * Shows a Renren video post: message, cached thumbnail that opens the post link, name and
	 * optional description.
	 */
	public static void initRenrenVideoCommentView(Context context, View rootView, SNSPost post) {
		// append video layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_video);
	
		ImageView iv_videoImg = (ImageView) rootView.findViewById(R.id.iv_video_img);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_video_message);
		TextView tv_videoName = (TextView) rootView.findViewById(R.id.tv_video_name);
		TextView tv_videoDesc = (TextView) rootView.findViewById(R.id.tv_video_description);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		Spannable postContent = TextEditor.ColorUserName(context, posterName, postMessage);
		tv_content.setText(postContent);
		
		String postId = post.SNS_getPostContent().getId();
		String filepath = ImageDownloadManager.VideoImageDir + "/" +postId + ".jpg";
		final String postVideoDesc = post.SNS_getPostContent().getDescription();
		RenrenPost rrpost = (RenrenPost) post;
		final String postVideoName = rrpost.SNS_getPostContent().getName();
		// The tap target is the RenrenPost's link.
		final String postVideoUrl = rrpost.getLink();
		ImageEditor.showImage(filepath, iv_videoImg, 100);
		
		iv_videoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(postVideoUrl != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postVideoUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		});		
		tv_videoName.setText(postVideoName);
		tv_videoDesc.setText(postVideoDesc);
		// The description row is collapsed when empty.
		if(!TextUtils.isEmpty(postVideoDesc)) {
			tv_videoDesc.setVisibility(View.VISIBLE);
		} else {
			tv_videoDesc.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows a Renren photo post: album name, message with target name, and up to three cached
	 * photos in fixed slots.
	 */
	public static void initRenrenPhotoCommentView(Context context, View rootView, final SNSPost post) {
		// append photo layout
		appendChildLayout(context, rootView, R.id.post_layout, R.layout.fw_post_photo);
		
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_photo_message);
		TextView tv_albumName = (TextView) rootView.findViewById(R.id.tv_album_name);
		ImageView iv_photo1 = (ImageView) rootView.findViewById(R.id.iv_photo_first);
		ImageView iv_photo2 = (ImageView) rootView.findViewById(R.id.iv_photo_second);
		ImageView iv_photo3 = (ImageView) rootView.findViewById(R.id.iv_photo_third);
		View iv_photo1_frame = rootView.findViewById(R.id.iv_photo_first_frame);
		View iv_photo2_frame = rootView.findViewById(R.id.iv_photo_second_frame);
		View iv_photo3_frame = rootView.findViewById(R.id.iv_photo_third_frame);
		ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		
		String albumName = post.SNS_getPostContent().getName();
		tv_albumName.setText(albumName);
		
		String postMessage = post.SNS_getPostContent().getMessage();
		if(postMessage == null) postMessage = "";
		String posterName = post.SNS_getPosterName();
		// Like Facebook, this uses ColorUserNameForFB so the target name is included.
		Spannable postContent = TextEditor.ColorUserNameForFB(context, posterName, post.SNS_getTargetName(), postMessage);
		tv_content.setText(postContent);
		
		if(albumName!=null && (albumName.length() > 0)){
			tv_albumName.setVisibility(View.VISIBLE);
		} else {
			tv_albumName.setVisibility(View.GONE);
		}
		
		final RenrenPost rrpost = (RenrenPost) post;
		// getPhotos must return a non-null list; only its first three entries are used.
		List<RenrenPhoto> photoList = rrpost.getPhotos();
		int PhotoCount = photoList.size();
		
		// A slot's frame appears when the photo has a thumbnail URL, and its image appears only
		// when the file named by the photo id was shown.
		if(PhotoCount > 0) {
			String smallUrl = photoList.get(0).getThumbnailUrl();
			if(!TextUtils.isEmpty(smallUrl)) {
				iv_photo1_frame.setVisibility(View.VISIBLE);
				String filepath = ImageDownloadManager.AlbumImageDir + "/" + photoList.get(0).getPhotoId() + ".jpg";
				boolean image_exist = ImageEditor.showImage(filepath, iv_photo1, 200);
				if(image_exist) {
					iv_photo1.setVisibility(View.VISIBLE);
				}	
			}
		}
		
		// Same rule for the second slot.
		if(PhotoCount > 1) {
			String smallUrl = photoList.get(1).getThumbnailUrl();
			if(!TextUtils.isEmpty(smallUrl)) {
				iv_photo2_frame.setVisibility(View.VISIBLE);
				String filepath = ImageDownloadManager.AlbumImageDir + "/" + photoList.get(1).getPhotoId() + ".jpg";
				boolean image_exist = ImageEditor.showImage(filepath, iv_photo2, 200);
				if(image_exist) {
					iv_photo2.setVisibility(View.VISIBLE);
				}	
			}
		}
		
		// Same rule for the third slot; photos past the third are not shown.
		if(PhotoCount > 2) {
			String smallUrl = photoList.get(2).getThumbnailUrl();
			if(!TextUtils.isEmpty(smallUrl)) {
				iv_photo3_frame.setVisibility(View.VISIBLE);
				String filepath = ImageDownloadManager.AlbumImageDir + "/" + photoList.get(2).getPhotoId() + ".jpg";
				boolean image_exist = ImageEditor.showImage(filepath, iv_photo3, 200);
				if(image_exist) {
					iv_photo3.setVisibility(View.VISIBLE);
				}	
			}
		}
	}
}
