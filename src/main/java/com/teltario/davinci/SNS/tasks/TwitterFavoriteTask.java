/*
 * Toggles a Twitter favorite in the background: mFavorite tells whether the post is currently a
 * favorite, and the task removes it if so and adds it otherwise. The local flag is flipped before
 * the request and restored when the request reports failure.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class TwitterFavoriteTask extends AsyncTask<String, Integer, String>
{

	private TwitterApi api;
	private Context mContext;
	private String mPostId;
	private boolean mFavorite;

	public TwitterFavoriteTask(Context c, TwitterApi tapi, String postid, boolean like)
	{
		api = tapi;
		mContext = c;
		mPostId = postid;
		mFavorite = like;
	}

	protected String doInBackground(String... params)
	{
		String result = null;
		if (!BuddyBuzzService.IsNetworkConnected(mContext))
		{
			_Tweet t = DatabaseUtils.queryTwitterPost(mContext, mPostId);
			DatabaseUtils.insertTwitterPost(mContext, t);
		}
		else
		{
			_Tweet post = DatabaseUtils.queryTwitterPost(mContext, mPostId);
			// When the post is not cached, this returns "Fail" and no request is sent.
			if (post == null)
			{
				return "Fail";
			}
			long lpid = 0;
			try
			{
				// A non-numeric id leaves lpid at 0, and that 0 is still sent to the API.
				lpid = Long.parseLong(mPostId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Update the local state first and restore it if the request fails
			if (mFavorite)
			{
				post.setIsFavorite(false);
				DatabaseUtils.insertTwitterPost(mContext, post);
				boolean success = api.removeFavorite(lpid);
				if (!success)
				{
					post.setIsFavorite(true);
					DatabaseUtils.insertTwitterPost(mContext, post);
				}
			}
			else
			{
				post.setIsFavorite(true);
				DatabaseUtils.insertTwitterPost(mContext, post);
				boolean success = api.addFavorite(lpid);
				if (!success)
				{
					post.setIsFavorite(false);
					DatabaseUtils.insertTwitterPost(mContext, post);
				}
			}
			result = "doAction_PLURK_MuteAsyncTask OK!";
		}
		return result;
	}

	protected void onPostExecute(String result)
	{
	}


}
