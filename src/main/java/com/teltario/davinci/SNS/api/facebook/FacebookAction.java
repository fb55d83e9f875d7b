/*
 * Turns a single feed post into user actions: sharing its content through the broadcast share
 * screen, opening the comment screen for it, and toggling its like through the service helper.
 * Both constructors read the like state once, at construction, and every action uses the post and
 * context given then. The ByNewTask variants add the new-task flag so they can start an activity
 * from a context that is not an Activity.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.BroadcastShare;
import com.teltario.davinci.SNS.ui.FacebookComment;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class FacebookAction {
	boolean IsMyLike = false;
	SNSPostItemAction mSNSPostItemAction;
	SNSPost mPost;
	Context mContext;
	BuddyBuzzServiceHelper mService;

	public FacebookAction(Context context, Post post) {
		mSNSPostItemAction = new SNSPostItemAction(context);
		mContext = context;
		mPost = post;
		IsMyLike = mSNSPostItemAction.Facebook_IsMyLike(post);
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
	}

	/**
	 * The post must be a facebook Post, since it is cast to one to read the like state.
	 */
	public FacebookAction(Context context, SNSPost post) {
		mSNSPostItemAction = new SNSPostItemAction(context);
		mContext = context;
		mPost = post;
		IsMyLike = mSNSPostItemAction.Facebook_IsMyLike((Post) post);
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
	}

	/**
	 * Picks the share text by post type: a status sends its message, a link its URL, and a video
	 * its title and source URL joined by a space; any other type starts nothing.
	 */
	public void FireShareIntentByNewTask() {
		String PostType = mPost.SNS_getPostContent().getPostType();
		if (PostType.equals("status")) {
			Intent i = new Intent(mContext, BroadcastShare.class);
			i.putExtra(
					"MESSAGE",
					(String) (mPost.SNS_getPostContent()
							.getMessage()));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
		if (PostType.equals("link")) {
			Intent i = new Intent(mContext, BroadcastShare.class);
			i.putExtra(
					"MESSAGE",
					(String) (mPost.SNS_getPostContent()
							.getLink()));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
		if (PostType.equals("video")) {
			Post p = (Post) mPost;
			String VideoName = p.getPostTitle();
			String VideoUrl = p.getPostSourceURL();
			Intent i = new Intent(mContext, BroadcastShare.class);
			i.putExtra("MESSAGE", VideoName + " " + VideoUrl);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	public void FireShareIntent() {
		String PostType = mPost.SNS_getPostContent().getPostType();
		if (PostType.equals("status")) {
			Intent i = new Intent(mContext, BroadcastShare.class);
			i.putExtra(
					"MESSAGE",
					(String) (mPost.SNS_getPostContent()
							.getMessage()));
			mContext.startActivity(i);
		}
		if (PostType.equals("link")) {
			Intent i = new Intent(mContext, BroadcastShare.class);
			i.putExtra(
					"MESSAGE",
					(String) (mPost.SNS_getPostContent()
							.getLink()));
			mContext.startActivity(i);
		}
		// Unlike the new-task variant, the video text here joins the title with the post content's
		// link rather than the source URL.
		if (PostType.equals("video")) {
			Post p = (Post) mPost;
			String VideoName = p.getPostTitle();
			Intent i = new Intent(mContext, BroadcastShare.class);
			i.putExtra(
					"MESSAGE",
					VideoName
							+ " "
							+ (String) (mPost.SNS_getPostContent()
									.getLink()));
			mContext.startActivity(i);
		}
	}

	public void FireCommentIntentByNewTask() {
		Intent i = new Intent(mContext, FacebookComment.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("PostId", mPost.SNS_getPostContent().getId());
		mContext.startActivity(i);
	}

	public void FireCommentIntent() {
		Intent i = new Intent(mContext, FacebookComment.class);
		i.putExtra("PostId", mPost.SNS_getPostContent().getId());
		mContext.startActivity(i);
	}

	/**
	 * Passes the like state captured at construction, so the service decides whether to like or
	 * unlike; this method does not change that field afterwards.
	 */
	public void startLikeAsyncTask() {
		mService.likePost(mPost.SNS_getPostContent().getId(), IsMyLike);
	}
}
