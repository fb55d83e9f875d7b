/*
 * Turns taps on a social-network post item into screen launches and status lookups. An instance
 * wraps one Context, and the constructor loads localized comment, like and reply labels into
 * static fields that every instance shares. Each Fire method builds an explicit Intent for a
 * photo, album, comment or profile screen. Comment screens come in three forms per service: a
 * plain start, a start-for-result with request code 1 that needs the Context to be an Activity,
 * and a new-task route through SNSNewsFeed that names the target screen in an "action" extra. The
 * Plurk checks read mute and favorite state from the local database rather than from the object
 * passed in.
 */
package com.teltario.davinci.SNS.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.AboutUserInfo;
import com.teltario.davinci.SNS.ui.FacebookCommentsActivity;
import com.teltario.davinci.SNS.ui.MainAlbumViewer;
import com.teltario.davinci.SNS.ui.MainPhotoViewer;
import com.teltario.davinci.SNS.ui.PlurkCommentsActivity;
import com.teltario.davinci.SNS.ui.PlurkPhotoViewer;
import com.teltario.davinci.SNS.ui.RenrenCommentsActivity;
import com.teltario.davinci.SNS.ui.SNSNewsFeed;
import com.teltario.davinci.SNS.ui.ShowDialog;
import com.teltario.davinci.SNS.ui.TwitterCommentsActivity;
import com.teltario.davinci.SNS.ui.WeiboCommentsActivity;
import com.teltario.davinci.SNS.ui.WeiboPhotoViewer;

import java.util.ArrayList;
import java.util.List;

public class SNSPostItemAction {
	
	/**
	 * Used both to read resources and to start activities; the start-for-result variants cast it
	 * to Activity, so those calls need an Activity here.
	 */
	Context mContext;
	
	/**
	 * Intent extra key names for callers and receiving screens; within this class only PhotoId is
	 * used as a key.
	 */
	public final static String IndexOfAlbum = "IndexOfAlbum";
	public final static String PhotoId      = "PhotoId";
	public final static String CommentViewerIndex      = "CommentViewerIndex";
	public final static String IS_MUTE      = "IS_MUTE";
	public final static String IS_MY_LIKE   = "IS_MY_LIKE";
	public final static String IS_RETWEET   = "IS_RETWEET";
	public final static String SNSTYPE   = "SNSTYPE";
	public final static String USERID = "USERID";
	public final static String USERNAME = "USERNAME";

	boolean canBeOpen = true;
	
	/**
	 * The labels are static, so every instance shares them: they stay empty until the first
	 * constructor runs, and each later constructor reloads them from its own Context's resources.
	 */
	static String str_comment_s = "";
	static String str_comment_p = "";
	static String str_people_like_s = "";
	static String str_people_like_p = "";
	static String str_reply_s = "";
	static String str_reply_p = "";
	public static String str_people_who_like_this = "";
	
	public SNSPostItemAction(Context context){
		mContext = context;
		
		getSNSString();
	}
	
	/**
	 * Reads every label from the current Context's resources; because the fields are static, this
	 * refresh applies to all instances at once.
	 */
	private void getSNSString(){
		Resources r = mContext.getResources();
		str_comment_s = r.getString(R.string.comment_s);
		str_comment_p = r.getString(R.string.comment_p);
		str_people_like_s = r.getString(R.string.people_like_this_s);
		str_people_like_p = r.getString(R.string.people_like_this_p);
		str_reply_s = r.getString(R.string.reply_s);
		str_reply_p = r.getString(R.string.reply_p);
		str_people_who_like_this = r.getString(R.string.people_who_like_this);
	}
	
	/**
	 * Starts the album viewer with the album id and service type as extras; aid is not checked, so
	 * a null id is passed through as is.
	 */
	public void FireAlbumViewerIntent(String aid, int serviceType){
		Intent i = new Intent(mContext, MainAlbumViewer.class);
		i.putExtra("albumId", aid);
		i.putExtra("serviceType", serviceType);
		mContext.startActivity(i);
	}
	
	/**
	 * Does nothing when aid is null or empty, so a photo without an album never opens the viewer;
	 * pid itself is not checked. The from and type values go under fully qualified extra keys,
	 * unlike the plain keys used elsewhere here.
	 */
	public void FirePhotoViewerIntent(String pid, String aid, String from, int type){

    	if(aid!=null && !aid.isEmpty()){
				Intent i = new Intent(mContext, MainPhotoViewer.class);
				i.putExtra(PhotoId, pid);
				i.putExtra("aid", aid);
				i.putExtra("com.teltario.davinci.SNS.data.FROM", from);
				i.putExtra("com.teltario.davinci.SNS.data.SERVICE", type);
				mContext.startActivity(i);
		}
	}
	
	/**
	 * A null pid does nothing. The screen is started with startActivity, so no result comes back
	 * to the caller.
	 */
	public void FireFacebookCommentViewerIntent(String pid, int whichPage){
    	if(pid!=null){
			Intent i = new Intent(mContext, FacebookCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			mContext.startActivity(i);
    	}
	}

	/**
	 * Same as the two-argument form, but adds defaultComment only when it is non-empty and starts
	 * for result with request code 1. The cast means mContext must be an Activity, or this throws
	 * ClassCastException.
	 */
	public void FireFacebookCommentViewerIntent(String pid, String defaultComment, int whichPage){
        if(pid!=null){
            Intent i = new Intent(mContext, FacebookCommentsActivity.class);
            i.putExtra("PostId", pid);
            i.putExtra("page", whichPage);
            if(!TextUtils.isEmpty(defaultComment))
                i.putExtra("defaultComment", defaultComment);
            ((Activity)mContext).startActivityForResult(i, 1);
        }
    }

	/**
	 * Goes through SNSNewsFeed rather than straight to comments. NEW_TASK lets a non-Activity
	 * Context start it, CLEAR_TOP drops screens above an existing feed, and the target class
	 * travels as a Serializable "action" extra. No page extra is set.
	 */
	public void FireFacebookCommentViewerIntentByNewTask(String pid){
		if(pid!=null){
			Intent i = new Intent(mContext, SNSNewsFeed.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("action", FacebookCommentsActivity.class);
			i.putExtra("PostId", pid);
			mContext.startActivity(i);
		}
	}
	
	/**
	 * Twitter counterpart of the plain comment start; a null pid does nothing.
	 */
	public void FireTwitterCommentViewerIntent(String pid, int whichPage){
	    if(pid!=null){
            Intent i = new Intent(mContext, TwitterCommentsActivity.class);
            i.putExtra("PostId", pid);
            i.putExtra("page", whichPage);
            mContext.startActivity(i);
        }
    }

	/**
	 * Start-for-result with request code 1; mContext must be an Activity, and an empty
	 * defaultComment adds no extra.
	 */
	public void FireTwitterCommentViewerIntent(String pid, String defaultComment, int whichPage){
		if(pid!=null){
			Intent i = new Intent(mContext, TwitterCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			if(!TextUtils.isEmpty(defaultComment))
				i.putExtra("defaultComment", defaultComment);
			((Activity)mContext).startActivityForResult(i, 1);
		}
	}

	/**
	 * Routes to Twitter comments through SNSNewsFeed in a new task, with the target class in the
	 * "action" extra.
	 */
	public void FireTwitterCommentViewerIntentByNewTask(String pid){
		if(pid!=null){
			Intent i = new Intent(mContext, SNSNewsFeed.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("action", TwitterCommentsActivity.class);
			i.putExtra("PostId", pid);
			mContext.startActivity(i);
		}
	}
	
	/**
	 * Plurk plain comment start; a null pid does nothing and no result is returned.
	 */
	public void FirePlurkCommentViewerIntent(String pid, int whichPage){
    	if(pid!=null){
			Intent i = new Intent(mContext, PlurkCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			mContext.startActivity(i);
    	}
    }

	/**
	 * Plurk start-for-result with request code 1; it needs mContext to be an Activity.
	 */
	public void FirePlurkCommentViewerIntent(String pid, String defaultComment, int whichPage){
		if(pid!=null){
			Intent i = new Intent(mContext, PlurkCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			if(!TextUtils.isEmpty(defaultComment))
				i.putExtra("defaultComment", defaultComment);
			((Activity)mContext).startActivityForResult(i, 1);
		}
	}

	/**
	 * New-task route to Plurk comments through SNSNewsFeed; no page extra is set.
	 */
	public void FirePlurkCommentViewerIntentByNewTask(String pid){
		if(pid!=null){
			Intent i = new Intent(mContext, SNSNewsFeed.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("action", PlurkCommentsActivity.class);
			i.putExtra("PostId", pid);
			mContext.startActivity(i);
		}
	}
	
	/**
	 * Unlike the comment launchers, this does not null-check pid before starting the Plurk photo
	 * viewer.
	 */
	public void FirePlurkPhotoViewerIntent(String pid){
        Intent i = new Intent(mContext, PlurkPhotoViewer.class);
        i.putExtra("PostId", pid);
        mContext.startActivity(i);
    }

	/**
	 * Renren start-for-result with request code 1; the Activity cast applies here too.
	 */
	public void FireRenrenCommentViewerIntent(String pid, String defaultComment, int whichPage){
		if(pid!=null){
			Intent i = new Intent(mContext, RenrenCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			if(!TextUtils.isEmpty(defaultComment))
				i.putExtra("defaultComment", defaultComment);
			((Activity)mContext).startActivityForResult(i, 1);
		}
	}

	/**
	 * New-task route to Renren comments through SNSNewsFeed.
	 */
	public void FireRenrenCommentViewerIntentByNewTask(String pid){
		if(pid!=null){
			Intent i = new Intent(mContext, SNSNewsFeed.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("action", RenrenCommentsActivity.class);
			i.putExtra("PostId", pid);
			mContext.startActivity(i);
		}
	}

	/**
	 * Static, so it runs without an instance and uses the passed Context. A null user, or a source
	 * outside 0 to 4, returns without starting anything. For 0 to 4 the type extra equals the
	 * source; for example, source 3 puts type 3.
	 */
	public static void FireAboutUserInfoIntent(Context c, SNSUser user){
		if(user==null)
			return;
		
		Intent i = new Intent(c, AboutUserInfo.class);
		i.putExtra("uid", user.SNS_getUserId());
		i.putExtra("relationType", user.SNS_getMyRelation());
		
		int type = user.SNS_getUserSource();
		if(type==0)
			i.putExtra("type", 0);
		else if(type==2)
			i.putExtra("type", 2);
		else if(type==1)
			i.putExtra("type", 1);
		else if(type==3)
			i.putExtra("type", 3);
		else if(type==4)
			i.putExtra("type", 4);
		else
			return;
		
		c.startActivity(i);
	}
	
	/**
	 * Reads the like flag straight from the Facebook post; p must not be null.
	 */
	public boolean Facebook_IsMyLike(Post p){
		return p.user_likes;
	}
	
	/**
	 * Looks the post up in the local Plurk table by its content id and ignores the passed object's
	 * own fields. Returns false when the argument is null or no stored row matches.
	 */
	public boolean Plurk_isMuted(SNSPost mSNSPost){
		
		boolean is_mute = false;
		
		if(mSNSPost!=null){
			
			Plurk p = DatabaseUtils.queryPlurkPost(mContext, mSNSPost.SNS_getPostContent().getId());
			// an unread state of 2 marks a muted plurk
			if(p!=null)
				if(p.getIs_Unread()==2)
					is_mute	= true;
		}
		
		return is_mute;
	}

	/**
	 * Overload for a Plurk object: p is replaced by the stored copy, so a mute state set only on
	 * the passed object is not seen.
	 */
	public boolean Plurk_isMuted(Plurk p){
		boolean is_mute = false;
		if(p != null){
			p = DatabaseUtils.queryPlurkPost(mContext, p.SNS_getPostContent().getId());
			if(p != null && p.getIs_Unread() == 2)
				is_mute	= true;
		}
		return is_mute;
	}
	
	/**
	 * Returns the stored Plurk favorite flag, using the same lookup as Plurk_isLike. Inside this
	 * method, DatabaseUtils still names the class, because a method name never shadows a type name
	 * in Java.
	 */
	public boolean DatabaseUtils(SNSPost mSNSPost){
		
		boolean is_like = false;
		
		if(mSNSPost!=null){
			
			Plurk p = DatabaseUtils.queryPlurkPost(mContext, mSNSPost.SNS_getPostContent().getId());
			if(p!=null)
				is_like	= p.getFavorite();
		}
		
		return is_like;
	}
	
	/**
	 * True only when a stored Plurk row exists for the post's content id and its favorite flag is
	 * set.
	 */
	public boolean Plurk_isLike(SNSPost mSNSPost){
		
		boolean is_like = false;
		
		if(mSNSPost!=null){
			
			Plurk p = DatabaseUtils.queryPlurkPost(mContext, mSNSPost.SNS_getPostContent().getId());
			if(p!=null)
				is_like	= p.getFavorite();
		}
		
		return is_like;
	}
	
	/**
	 * Makes the view visible first, then hides it for zero or writes the count for a positive
	 * number. For example, 5 shows "5" and 0 hides the view, while a negative number leaves it
	 * visible with whatever text it had.
	 */
	public void setNumView(TextView v, int num){
		v.setVisibility(View.VISIBLE);
		
		if(num==0)
			v.setVisibility(View.GONE);
		else if(num>0)
			v.setText(Integer.toString(num));
	}
	
	/**
	 * Hands the likes dialog for the post to the shared service helper, with null as the second
	 * argument.
	 */
	public void openAlertDialog(String pid){
		BuddyBuzzServiceHelper.getInstance(mContext).OpenPostLikesDialog(pid, null);
	}
	
	/**
	 * The list is cast to ArrayList for the Parcelable extra, so tag must be an ArrayList or the
	 * call throws ClassCastException. NEW_TASK lets c be a non-Activity Context.
	 */
	public void openAlertDialogForTags(Context c, List<User> tag, String pid){
		
		Intent i = new Intent(c, ShowDialog.class);
		i.putParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST_TAGS", (ArrayList<? extends Parcelable>) tag);
		
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("PostId", pid);
		c.startActivity(i);
	}
	
	/**
	 * Weibo photo viewer launch; pid is passed through without a null check.
	 */
	public void FireWeiboPhotoViewerIntent(String pid){
		Intent i = new Intent(mContext, WeiboPhotoViewer.class);
		i.putExtra("PostId", pid);
		mContext.startActivity(i);
	}
	
	/**
	 * Weibo plain comment start; a null pid does nothing.
	 */
	public void FireWeiboCommentViewerIntent(String pid, int whichPage){
		if(pid!=null){
			Intent i = new Intent(mContext, WeiboCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			mContext.startActivity(i);
		}
	}

	/**
	 * Weibo start-for-result with request code 1; mContext must be an Activity.
	 */
	public void FireWeiboCommentViewerIntent(String pid, String defaultComment, int whichPage){
		if(pid!=null){
			Intent i = new Intent(mContext, WeiboCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			if(!TextUtils.isEmpty(defaultComment))
				i.putExtra("defaultComment", defaultComment);
			((Activity)mContext).startActivityForResult(i, 1);
		}
	}

	/**
	 * New-task route to Weibo comments through SNSNewsFeed, with the target class in the "action"
	 * extra.
	 */
	public void FireWeiboCommentViewerIntentByNewTask(String pid){
		if(pid!=null){
			Intent i = new Intent(mContext, SNSNewsFeed.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("action", WeiboCommentsActivity.class);
			i.putExtra("PostId", pid);
			mContext.startActivity(i);
		}
	}

	/**
	 * Renren plain comment start; a null pid does nothing and no result is returned.
	 */
	public void FireRenrenCommentViewerIntent(String pid, int whichPage){
		if(pid!=null){
			Intent i = new Intent(mContext, RenrenCommentsActivity.class);
			i.putExtra("PostId", pid);
			i.putExtra("page", whichPage);
			mContext.startActivity(i);
		}
	}
	
}
