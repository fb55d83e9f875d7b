/*
 * Bundles the user actions on one Weibo post: opening the comment, reply, share and repost screens
 * and asking the service helper to change the favorite. Both constructors end with a WbPost and
 * capture its favorite flag. The SNSPost form looks the full post up in the database by its
 * content id. Each Fire method has a ByNewTask twin that adds FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when the Context is not an Activity.
 */
package com.teltario.davinci.SNS.api.weibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.BroadcastShare;
import com.teltario.davinci.SNS.ui.PlurkReply;
import com.teltario.davinci.SNS.ui.WbRepost;
import com.teltario.davinci.SNS.ui.WeiboCommentAndReply;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class WeiboAction {
	
		SNSPostItemAction mSNSPostItemAction;
	 	Context mContext;
		WbPost mPost ;
		BuddyBuzzServiceHelper mService;
		boolean IsLike = false;
		
		public WeiboAction(Context context, WbPost post){
			mSNSPostItemAction = new SNSPostItemAction(context);
			mContext = context;
			mService = BuddyBuzzServiceHelper.getInstance(mContext);
			mPost = post;
			IsLike = mPost.getFavorited();
		}
		
		/**
		 * The database query must find the post, since its favorite flag is read straight away.
		 */
		public WeiboAction(Context context, SNSPost SNSpost){
			mSNSPostItemAction = new SNSPostItemAction(context);
			mContext = context;
			mService = BuddyBuzzServiceHelper.getInstance(mContext);
			WbPost post = DatabaseUtils.queryWeiboPost(mContext, SNSpost.SNS_getPostContent().getId());
			mPost = post;
			IsLike = mPost.getFavorited();
		}
	
		public void FireCommentIntentByNewTask(){
			
			Intent intent = new Intent(mContext, PlurkReply.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PostId", mPost.SNS_getPostContent().getId());
			mContext.startActivity(intent);

		}
		
		public void FireCommentIntent(){
			Intent intent = new Intent(mContext, PlurkReply.class);
			intent.putExtra("PostId", mPost.SNS_getPostContent().getId());
			intent.putExtra("PostId", mPost.SNS_getPostContent().getId());
			mContext.startActivity(intent);
		}
		
	public void FireShareIntentByNewTask(){
			
			Intent intent = new Intent(mContext, BroadcastShare.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("MESSAGE", mPost.SNS_getPostContent().getMessage());
			mContext.startActivity(intent);

		}
		
		/**
		 * Passes the post's message text, not its id, to the share screen under "MESSAGE".
		 */
		public void FireShareIntent(){
			Intent intent = new Intent(mContext, BroadcastShare.class);
			intent.putExtra("MESSAGE", mPost.SNS_getPostContent().getMessage());
			mContext.startActivity(intent);
		}
		
		
	/**
	 * Sends the favorite state captured when this object was built, together with the post id, to
	 * the service helper.
	 */
	public void startAddFavoriteAsyncTask(){
			mService.WeiboAddFavorite(IsLike, mPost.SNS_getPostContent().getId());
		}
	
	/**
	 * Always starts a new task. It passes the id from getRepostId, or the post's own id when that
	 * is null or empty.
	 */
	public void startRepostAsyncTask(){
    	Intent intent = new Intent( mContext, WbRepost.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String rip = mPost.getRepostId();
		if(TextUtils.isEmpty(rip)) rip = mPost.SNS_getPostContent().getId();
		intent.putExtra("PostId", rip);
		mContext.startActivity(intent);
	}

	public void FireReplyIntent(){
		    Intent intent = new Intent( mContext, WeiboCommentAndReply.class);
			intent.putExtra("PostId", mPost.SNS_getPostContent().getId());
			intent.putExtra("PostId", mPost.SNS_getPostContent().getId());
			mContext.startActivity(intent);
	}
	
	
	public void FireReplyIntentByNewTask(){
		    Intent intent = new Intent( mContext, WeiboCommentAndReply.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PostId", mPost.SNS_getPostContent().getId());
			intent.putExtra("PostId", mPost.SNS_getPostContent().getId());
			mContext.startActivity(intent);
	}
	
}
