/*
 * Adds a Renren post, or the album or photo behind it, to the user's favorites on a background
 * thread, and toasts a failure message on the UI thread. doInBackground picks the favorite type
 * from the source type and may swap the target id for an album or photo id when the photos belong
 * to the user. It then calls the API and, on success, rewrites the cached post with its favorite
 * flag set. The success field links the two phases: onPostExecute shows the toast whenever it is
 * still false, including the offline and early "Fail" paths.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class RenrenFavoriteTask extends AsyncTask<String, Integer, String>
{
	private Context mContext;
	private RenrenApi mRenrenApi;
	/**
	 * Target id sent to addFavorite; the posts-list path may replace it with an album id or a
	 * photo id before the call.
	 */
	private String mPostId;
	private String mUserId;
	private String mFrom;
	private int mSourceType;
	/**
	 * Set only by the addFavorite call on the background thread, and read in onPostExecute after
	 * doInBackground returns.
	 */
	boolean success;

	public RenrenFavoriteTask(Context c, RenrenApi wapi, String postid, String userid, int sourcetype, String from)
	{
		mRenrenApi = wapi;
		mContext = c;
		mPostId = postid;
		mUserId = userid;
		mSourceType = sourcetype;
		mFrom = from;
	}

	protected String doInBackground(String... params)
	{
		String result = null;
		if (!BuddyBuzzService.IsNetworkConnected(mContext))
		{
			// Offline, no request is made: the cached post is read and written back as is, and
			// success stays false, so the failure toast appears.
			RenrenPost post = DatabaseUtils.queryRenrenPost(mContext, mPostId);
			DatabaseUtils.insertRenrenPost(mContext, post, null);
		}
		else
		{
			RenrenPost post = null;
			int favoriteType = RenrenContentUtils.getShareTypeByPostType(mSourceType);
			// Only this origin loads the cached post and inspects its photos; other origins
			// favorite mPostId with the type derived from the source type.
			if (mFrom.equals("com.teltario.davinci.SNS.data.FROM_POSTS"))
			{
				post = DatabaseUtils.queryRenrenPost(mContext, mPostId);
				if (post == null)
				{
					return "Fail";
				}
				// When the photos belong to the user, favorite the album or photo itself
				List<RenrenPhoto> photos = post.getPhotos();
				if(RenrenContentUtils.isAlbumTypeByShareType(favoriteType)){
					if(photos.size()==0){
						return "Fail";
					}
					// Ownership is checked through the first photo's stored row: if its poster's
					// id equals mUserId, the album id becomes the target.
					RenrenPhoto tempp=DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, photos.get(0).getPhotoId());
					if (tempp.getPhotoFrom().SNS_getUserId().equals(mUserId))
					{
						mPostId = tempp.getAlbumId();
					}
				}
				else if(RenrenContentUtils.isPagePhotoType(mSourceType) && photos.size()>1){
					RenrenPhoto tempp=DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, photos.get(0).getPhotoId());
					if (tempp.getPhotoFrom().SNS_getUserId().equals(mUserId))
					{
						mPostId = tempp.getAlbumId();
					}
					// The multi-photo page case always sends the fixed type 136, whoever owns the
					// photos.
					favoriteType = 136;
				}
				else if(RenrenContentUtils.isPhotoTypeByShareType(favoriteType)){
					RenrenPhoto tempp=DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, photos.get(0).getPhotoId());
					if (tempp.getPhotoFrom().SNS_getUserId().equals(mUserId))
					{
						mPostId = photos.get(0).getPhotoId();
					}
				}
			}
			success = mRenrenApi.addFavorite(mPostId, mUserId, favoriteType);
			// post stays null unless the call came from the posts list, so only that path rewrites
			// the cached post, now one of the favorites.
			if (success && post != null)
			{
				post.setIsMyFavorite(true);
				DatabaseUtils.insertRenrenPost(mContext, post, null);
			}
			result = "RenrenFavoriteTask OK!";
		}
		return result;
	}

	protected void onPostExecute(String result)
	{
		if (!success)
		{
			Toast.makeText(mContext, R.string.renren_broadcast_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
