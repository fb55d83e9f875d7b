/*
 * Turns a Renren post into user actions: sharing its text through BroadcastShare, opening its
 * comments in RenrenComments, or asking the background service helper to favorite it. Each action
 * reads fields from the wrapped post r at call time. The ByNewTask variants differ only in adding
 * FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is started from a non-Activity
 * context.
 */
package com.teltario.davinci.SNS.api.renren;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.BroadcastShare;
import com.teltario.davinci.SNS.ui.RenrenComments;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class RenrenAction {
    Context mContext;
    SNSPostItemAction mSNSPostItemAction;
    BuddyBuzzServiceHelper mService;
    RenrenPost r;

    /**
     * Casts to RenrenPost, so passing any other SNSPost subtype throws ClassCastException.
     */
    public RenrenAction(Context context, SNSPost post) {
        this(context, (RenrenPost) post);
    }

    public RenrenAction(Context context, RenrenPost p) {
        mSNSPostItemAction = new SNSPostItemAction(context);
        mContext = context;
        r = p;

        mService = BuddyBuzzServiceHelper.getInstance(mContext);
    }

    /**
     * The share text depends on the post type. A status sends the message, a link sends the link,
     * and a video sends the title, a space and the link. Any other type returns without starting
     * an activity.
     */
    public void FireShareIntentByNewTask() {

        Intent intent = new Intent(mContext, BroadcastShare.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = r.SNS_getPostContent().getPostType();
        if (type.equals("status")) {
            intent.putExtra(
                    "MESSAGE", 
                    r.SNS_getPostContent().getMessage());
        } else if (type.equals("link")) {
            intent.putExtra(
                    "MESSAGE", 
                    r.SNS_getPostContent().getLink());
        } else if (type.equals("video")) {
            intent.putExtra(
                    "MESSAGE",
                    r.getTitle()+ " "+r.getLink());
        } else {
            return;
        }
        mContext.startActivity(intent);
    }

    /**
     * Uses the same type-to-text mapping as FireShareIntentByNewTask but without the new-task
     * flag, so mContext must be able to start activities directly.
     */
    public void FireShareIntent() {
        Intent intent = new Intent(mContext, BroadcastShare.class);
        String type = r.SNS_getPostContent().getPostType();
        if (type.equals("status")) {
            intent.putExtra(
                    "MESSAGE", 
                    r.SNS_getPostContent().getMessage());
        } else if (type.equals("link")) {
            intent.putExtra(
                    "MESSAGE", 
                    r.SNS_getPostContent().getLink());
        } else if (type.equals("video")) {
            intent.putExtra(
                    "MESSAGE",
                    r.getTitle()+ " "+r.getLink());
        } else {
            return;
        }
        mContext.startActivity(intent);
    }

    public void FireCommentIntentByNewTask() {
        // Passes the whole post, as FireCommentIntent does.
        Intent i = new Intent(mContext, RenrenComments.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(
                "com.teltario.davinci.SNS.data.POST", 
                r);
        mContext.startActivity(i);
    }

    public void FireCommentIntent() {
        Intent i = new Intent(mContext, RenrenComments.class);
        i.putExtra("com.teltario.davinci.SNS.data.POST", r);
        mContext.startActivity(i);
    }

    public void startFavoriteAsyncTask() {
        // Passes the content id, the poster id and the Renren post type, plus the FROM_POSTS
        // source constant string.
        mService.addFavoriteRenrenPost(r.SNS_getPostContent().getId(), r.SNS_getPosterId(), r.getRenrenPostType(),
                "com.teltario.davinci.SNS.data.FROM_POSTS");
    }
}
