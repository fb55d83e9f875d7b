/*
 * Toggles a Weibo post's favorite state optimistically: the cached post is updated first, the
 * server is called, and the cache is reverted when the call reports failure. mFavorite is the
 * state before the toggle, so true removes the favorite and false adds it. Offline, the cached
 * post is only written back unchanged.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class WeiboFavoriteTask extends AsyncTask<String, Integer, String> {
	private WbApi api;
	private Context mContext;
	private String mPostId;
	private boolean mFavorite;
	public WeiboFavoriteTask(Context c , WbApi wapi,String postid,boolean like) {
		api = wapi;
		mContext = c;
		mPostId = postid;
		mFavorite = like;
	}
	@Override
	protected String doInBackground(String... params) {
		if (!BuddyBuzzService.IsNetworkConnected(mContext)) {
			WbPost w = DatabaseUtils.queryWeiboPost(mContext, mPostId);
			DatabaseUtils.insertWeiboPost(mContext, w);
			return null;
		}
		WbPost w = DatabaseUtils.queryWeiboPost(mContext, mPostId);
		// Returns "Fail" without calling the server when the post is not in the cache.
		if (w == null) {
			return "Fail";
		}
		long lpid = 0;
		try {
			// A non-numeric id leaves lpid at 0, and that value is still sent to the api.
			lpid = Long.parseLong(mPostId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mFavorite){
			w.setFavorited(false);
			DatabaseUtils.insertWeiboPost(mContext, w);
			boolean success = api.removeFavorite(lpid);
			if(!success){
				w.setFavorited(true);
				DatabaseUtils.insertWeiboPost(mContext, w);
			}
		}else{
			w.setFavorited(true);
			DatabaseUtils.insertWeiboPost(mContext, w);
			boolean success = api.addFavorite(lpid);
			if(!success){
				w.setFavorited(false);
				DatabaseUtils.insertWeiboPost(mContext, w);
			}
		}
		return "WeiboFavoriteTask OK!";
	}

	@Override
	protected void onPostExecute(String result) {
	}

}
