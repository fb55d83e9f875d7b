/*
 * Loads the comments of one post from Facebook, Plurk, Weibo or Renren on a plain worker thread,
 * chosen by a source code, and stores them in the database. The network check and any
 * disconnection warning run in the constructor, on the thread that creates the task. run then
 * skips fetching when offline but still broadcasts COMMENT_FINISHED. For Facebook, a second thread
 * then fills in each comment's author from cached or newly fetched user data and stores the
 * comment again, so it can finish after the broadcast.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.api.facebook.Comment;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.plurk.Reply;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbComment;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class GetCommentsTask extends Thread {
	private static final String TAG = GetCommentsTask.class.getSimpleName();
	
	private Context c;
	// Facebook
	private FacebookApi fbapi;
	// Plurk
	private PlurkApi plurkapi;
	// Weibo
	private WbApi weiboapi;
	// Renren
	private RenrenApi renrenapi;

	private String mPostId, mUserId;
	private int mOffset;
	private int mSource, mPostType;
	boolean isConnected = true;

	public GetCommentsTask(Context ctx, FacebookApi fapi, PlurkApi papi, WbApi wapi, RenrenApi rapi, String id, int source,
			int ptype, String userid, int offset) {
		c = ctx;
		fbapi = fapi;
		plurkapi = papi;
		weiboapi = wapi;
		renrenapi = rapi;

		mPostId = id;
		mSource = source;
		mOffset = offset;
		mPostType = ptype; // For renren only
		mUserId = userid; // For renren only
		
		// Connectivity is checked once, at construction, and run() relies on this result even if
		// connectivity changes before start().
		isConnected = BuddyBuzzService.IsNetworkConnected(c);
		if(!isConnected){
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		}
	}

	@Override
	public void run() {
		LogUtils.d(TAG, "run");
		if(isConnected){
			// Source codes are 0 Facebook, 2 Plurk, 3 Weibo and 4 Renren, and any other value
			// fetches nothing.
			switch (mSource) {
			case 0:
				getFacebookComment();
				break;
			case 2:
				getPlurkReplies();
				break;
			case 3:
				getWeiboComments(mOffset);
				break;
			case 4:
				getRenrenComment();
				break;
			}
		}
		// Sent in every case, including offline runs and failed fetches, so listeners always get a
		// finish signal.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
		c.sendBroadcast(intent);
	}

	private void getFacebookComment() {
		try {
			// Comments are first stored with the author data the response carried, and the requery
			// thread then fills in the authors. If the fetch throws, the exception is only logged
			// and no requery thread starts.
			List<Comment> rl = fbapi.getCommentsFromPostId(mPostId, -1, mOffset);
			if (rl != null && rl.size() > 0) {
				DatabaseUtils.insertFacebookComments(c, mPostId, rl);
				new requeryFbUserThread0(mPostId, rl).start();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void getPlurkReplies() { 
		List<Reply> rl = plurkapi.getPlurkResponsesByOffset(mPostId, mOffset, true);
		
		// Unlike the other sources, the result is stored without a null or empty check, and errors
		// are not caught here.
		DatabaseUtils.insertPlurkReplies(c, rl);
	}

	private void getWeiboComments(int offset){
		try {
			// The post id must parse as a long. A NumberFormatException is caught by the general
			// catch and only logged.
			List<WbComment> rl = weiboapi.getComments(Long.parseLong(mPostId), offset);
			DatabaseUtils.insertWeiboComments(c, mPostId, rl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getRenrenComment(){
		// The post type and user id from the constructor are passed only on this Renren path.
		List<RenrenComment> rc = renrenapi.getCommentsFromPostId(mPostId, mPostType, mUserId, mOffset);
		DatabaseUtils.insertRenrenComments(c, mPostId, rc);
	}
	
	/**
	 * Works on the same list that was just stored, and removes each comment once it has been
	 * stored again with a complete author. Comments whose author still has no image URL after both
	 * passes stay in the list and keep the data stored first.
	 */
	private class requeryFbUserThread0 extends Thread {
		List<Comment> cl;
		String pid;

		public requeryFbUserThread0(String _pid, List<Comment> _cl) {
			cl = _cl;
			pid = _pid;
		}

		@Override
		public void run() {
			// step 1: use users already cached in the database
			List<User> uids = new ArrayList<User>();
			Iterator<Comment> it = cl.iterator();
			LogUtils.d("CommentCount", "A-CommentCount = " + cl.size());
			while (it.hasNext()) {
				Comment comment = it.next();
				String uid = comment.getCommentFrom().SNS_getUserId();
				User u = DatabaseUtils.queryFacebookUser(c, uid);
				// A cached user counts as complete only with a non-empty image URL; otherwise its
				// id is queued for the batch fetch below.
				if(u.SNS_getUserImageUrl() != null && !u.SNS_getUserImageUrl().isEmpty()){
					comment.setCommentFrom(u); // assign data
					DatabaseUtils.insertFacebookComment(c, pid, comment);
					it.remove();
				}else{
					uids.add(new User(uid));
				}
			}
			// step 2: fetch the remaining users from Facebook
			if (uids.size() != 0) {
				try {

					// All queued users are fetched in one request and saved. The remaining
					// comments are then checked again against the database with the same
					// completeness test.
					List<User> us = fbapi.getUser(uids);
					DatabaseUtils.insertFacebookUsers(c, us);
					it = cl.iterator();
					while (it.hasNext()) {
						Comment comment = it.next();
						String uid = comment.getCommentFrom().SNS_getUserId();
						User u = DatabaseUtils.queryFacebookUser(c, uid);
						if (u.SNS_getUserImageUrl() != null && !u.SNS_getUserImageUrl().isEmpty()) {
							comment.setCommentFrom(u); // assign data
							DatabaseUtils.insertFacebookComment(c, pid, comment);
							it.remove();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
