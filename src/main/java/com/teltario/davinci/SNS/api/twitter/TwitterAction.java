/*
 * Wraps one tweet for UI actions. Each constructor resolves a _Tweet, either given directly or
 * looked up in the database by post id, copies its retweet and favourite flags, and keeps it as s.
 * The Fire* methods open the share or reply screens using data from s. The start* methods hand s,
 * its id or a retweet id to the service helper to favourite, retweet or undo a retweet.
 */
package com.teltario.davinci.SNS.api.twitter;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.BroadcastShare;
import com.teltario.davinci.SNS.ui.TwitterReply;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class TwitterAction extends TwitterRealtimeUpdateListener{
	
	SNSPostItemAction mSNSPostItemAction;
    boolean   IsRetweet;
    /**
     * When no tweet is found, this stays false, as does IsRetweet by default.
     */
    boolean   IsLike = false;	
    SNSPost   s;
	Context   mContext;
	BuddyBuzzServiceHelper mService;
	
	/**
	 * With a null tweet, s becomes a new _Tweet, so s itself is never null afterwards.
	 */
	public TwitterAction(Context context, _Tweet mTweet){
		mSNSPostItemAction = new SNSPostItemAction(context);
		if (mTweet != null) {
			this.IsRetweet = mTweet.IsRetweetByMe();
			this.IsLike = mTweet.IsFavorite();
			this.s = mTweet;
		}else{
			_Tweet mNewTweet = new _Tweet();
			this.s = mNewTweet;
		}
		mContext= context;
		// The helper comes from getInstance(mContext) rather than being constructed here.
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
	}
	
	public TwitterAction(Context mContext, SNSPost snsPost) {
		mSNSPostItemAction = new SNSPostItemAction(mContext);
		this.mContext= mContext;
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
		// Looks up the stored tweet by the post's content id; snsPost itself is not kept.
		_Tweet mTweet = DatabaseUtils.queryTwitterPost(mContext, snsPost.SNS_getPostContent().getId());
		if (mTweet != null) {
			this.IsRetweet = mTweet.IsRetweetByMe();
			this.IsLike = mTweet.IsFavorite();
			this.s = mTweet;
		} else {
			_Tweet mNewTweet = new _Tweet();
			this.s = mNewTweet;
		}
	}

    public void FireShareIntentByNewTask(){
        Intent i = new Intent(mContext, BroadcastShare.class);
        // Android needs this flag when the context is not an Activity; FireShareIntent leaves it
        // out and so needs an Activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MESSAGE", s.SNS_getPostContent().getMessage());
        mContext.startActivity(i);
    }
    
    public void FireShareIntent(){
        Intent i = new Intent(mContext, BroadcastShare.class);
        i.putExtra("MESSAGE", s.SNS_getPostContent().getMessage());
        mContext.startActivity(i);
    }

    public void FireReplyIntentByNewTask(){    	
        Intent i = new Intent(mContext, TwitterReply.class);	
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
        // TwitterReply must read the post id under this same "PostId" key.
        i.putExtra("PostId", s.SNS_getPostContent().getId());	
        mContext.startActivity(i);	
    }
    
    public void FireReplyIntent(){    	
        Intent i = new Intent(mContext, TwitterReply.class);	
        i.putExtra("PostId", s.SNS_getPostContent().getId());	
        mContext.startActivity(i);	
    }
    
    public void startFavoriteAsyncTask() {
    	// Sends the current IsLike value; this method does not change the flag afterwards.
    	mService.TwitterFavoritePost(s.SNS_getPostContent().getId(), this.IsLike );	
	}
    
    /**
     * This overload takes a retweet id, while the no-argument form hands the whole post s to the
     * service.
     */
    public void startUndoretweetAsyncTask(Long _reTweet) {
    	mService.TwitterUndoRetweet(_reTweet);	
	}
    
    public void startUndoretweetAsyncTask() {
    	mService.TwitterUndoRetweet(s);
	}
    
    public void startRetweetAsyncTask(){    	
    	mService.TwitterRetweet(s);
    }
}
