package com.teltario.davinci.SNS.api.plurk;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.BroadcastShare;
import com.teltario.davinci.SNS.ui.PlurkReply;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

/**
 * Item actions of Plurk post. The actions include reply, share, like and mute.
 */
public class PlurkAction {

	/** The context of activity. */
	Context mContext = null;

	/** Use for database. */
	SNSPostItemAction mSNSPostItemAction = null;

	/** Use for dispatch addition async task to operate item weather be liked and be muted. */
	BuddyBuzzServiceHelper mService = null;

	/** The plurk object. */
	SNSPost mPost = null;

	/** The boolean flag, if current plurk object be liked. */
	boolean IsLike = false;

	/** The boolean flag, if current plurk object be muted. */
	boolean IsMute = false;

	/**
	 * Instantiates a new plurk action.
	 *
	 * @param context the context of activity
	 * @param plurk the plurk
	 */
	public PlurkAction( Context context , Plurk plurk ){
		mSNSPostItemAction = new SNSPostItemAction( context );
		mContext = context;
		mService = BuddyBuzzServiceHelper.getInstance( mContext );

		mPost = plurk;
		// Like and mute state are captured once here. Later changes are not seen unless a new
		// PlurkAction is built.
		IsLike = mSNSPostItemAction.Plurk_isLike( mPost );
		IsMute = mSNSPostItemAction.Plurk_isMuted( mPost );
	}

	/**
	 * Instantiates a new plurk action.
	 *
	 * @param context the context of activity
	 * @param mSNSPost the new plurk action
	 */
	public PlurkAction( Context context , SNSPost mSNSPost ){
		mSNSPostItemAction = new SNSPostItemAction( context );
		mContext = context;
		mService = BuddyBuzzServiceHelper.getInstance( mContext );

		// The post is reloaded from the database by id. The given SNSPost supplies only that id.
		Plurk plurk = DatabaseUtils.queryPlurkPost( mContext , mSNSPost.SNS_getPostContent().getId() ); 
		mPost = plurk;
		IsLike = mSNSPostItemAction.Plurk_isLike( mPost );
		IsMute = mSNSPostItemAction.Plurk_isMuted( mPost );
	}

	/**
	 * Fire reply intent by new task.
	 */
	public void FireReplyIntentByNewTask(){
		Intent i = new Intent( mContext, PlurkReply.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when mContext is not an Activity, such as a
		// service or application context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("PostId",mPost.SNS_getPostContent().getId() );
		mContext.startActivity(i);
	}

	/**
	 * Fire reply intent.*/
	public void FireReplyIntent(){
		Intent i = new Intent( mContext, PlurkReply.class);
		i.putExtra("PostId",mPost.SNS_getPostContent().getId() );
		i.putExtra("PostId",mPost.SNS_getPostContent().getId() );
		mContext.startActivity(i);
	}

	/**
	 * Fire share intent by new task.
	 */
	public void FireShareIntentByNewTask(){
		Intent i = new Intent( mContext, BroadcastShare.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("MESSAGE",mPost.SNS_getPostContent().getMessage() );
		mContext.startActivity(i);
	}

	/**
	 * Fire share intent.*/
	public void FireShareIntent(){
		Intent i = new Intent( mContext, BroadcastShare.class);
		i.putExtra("MESSAGE",mPost.SNS_getPostContent().getMessage() );
		mContext.startActivity(i);
	}

	/**
	 * Start mute async task.
	 */
	public void startMuteAsyncTask(){
		// Sends the mute state read at construction, not a desired new state.
		mService.PlurkMute( IsMute , mPost.SNS_getPostContent().getId() );
	}

	/**
	 * Start like async task.
	 */
	public void startLikeAsyncTask(){
		// Sends the like state read at construction, not a desired new state.
		mService.PlurkLike( IsLike , mPost.SNS_getPostContent().getId() );
	}
}
