/*
 * Retweets a stored Twitter post in the background. It marks the post as retweeted by the user in
 * the local cache before the request and clears that mark if the retweet does not succeed. When
 * offline, the cached tweet is only rewritten unchanged, and onPostExecute shows a network
 * warning.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class RetweetTask extends AsyncTask<String, Integer, String>
{
	Context c;
	TwitterApi api;
	boolean success = false;
	SNSPost post;
	boolean isConnected=true;
	
	public RetweetTask(Context ctx, TwitterApi tapi, SNSPost p)
	{
		this.c = ctx;
		this.api = tapi;
		this.post = p;
	}

	@Override
	protected String doInBackground(String... params)
	{		
		String result = null;
		if (!BuddyBuzzService.IsNetworkConnected(c))
		{
			isConnected=false;
			_Tweet t = DatabaseUtils.queryTwitterPost(c, post.SNS_getPostContent().getId());
			DatabaseUtils.insertTwitterPost(c, t);
		}
		else
		{
			// When the Twitter service is not logged in, this returns "fail" without touching the
			// cache.
			if (!AppUtils.isServiceLogin(c, 1))
			{
				return "fail";
			}
			try
			{
				// A non-numeric post id throws here, before any cache change, and goes to the
				// catch; success stays false, so the rollback below still rewrites the mark as
				// false.
				long statueid = Long.parseLong(post.SNS_getPostContent().getId());

				_Tweet t = DatabaseUtils.queryTwitterPost(c, post.SNS_getPostContent().getId());
				t.setIsRetweetByMe(true);
				DatabaseUtils.insertTwitterPost(c, t);

				twitter4j.Status rets = api.ReTweet(statueid);

				// The original row records the new retweet's id, and the returned status is stored
				// as a separate tweet. A null status throws at getId and ends in the catch,
				// leaving success false.
				t._reTweet = rets.getId();
				DatabaseUtils.insertTwitterPost(c, t);
				DatabaseUtils.insertTwitterPost(c, new _Tweet(rets));

				success = (rets == null) ? false : true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Roll back the local retweet mark when the retweet failed
			if (!success)
			{
				_Tweet t = DatabaseUtils.queryTwitterPost(c, post.SNS_getPostContent().getId());
				t.setIsRetweetByMe(false);
				DatabaseUtils.insertTwitterPost(c, t);
			}
			result = "RetweetTask OK!";
		}
		return result;
	}

	protected void onPostExecute(String result)
	{
		if(!isConnected){
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		}
	}
}
