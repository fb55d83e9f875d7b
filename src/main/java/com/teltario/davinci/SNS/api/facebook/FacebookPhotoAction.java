/*
 * Implements the shared photo action interface for facebook photos. Likes go through the service
 * helper keyed by the photo's object id, and tags come from the local database by photo id.
 * Comments and the likes dialog are opened for the object id.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPhotoAction;
import com.teltario.davinci.SNS.storage.SNSPhotoTag;
import com.teltario.davinci.SNS.ui.FacebookComment;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class FacebookPhotoAction implements SNSPhotoAction{

	BuddyBuzzServiceHelper mService;
	Context mContext;
	SNSPhoto photo;
	String str_people_who_like_this;
	
	public FacebookPhotoAction(Context context,SNSPhoto _photo) {
		mService = BuddyBuzzServiceHelper.getInstance(context);
		mContext = context;
		photo = _photo;
		str_people_who_like_this=mContext
				.getString(R.string.people_who_like_this);
	}

	@Override
	public void startLikeAsyncTask() {
		mService.likePhoto(photo.getObjectId(), isLike());
	}

	@Override
	public void startFavoriteAsyncTask() {
	}

	/**
	 * The photo must be a facebook Photo, as it is cast to read its like flag; startLikeAsyncTask
	 * relies on this too.
	 */
	@Override
	public boolean isLike() {
		Photo fp = (Photo) photo;
		return fp.mIsUserLike;
	}

	@Override
	public List<SNSPhotoTag> getTags() {
		List<SNSPhotoTag> pts = DatabaseUtils.queryFacebookPhotoTags(mContext,
				photo.getPhotoId());
		return pts;
	}

	@Override
	public void startComment() {
		Intent i = new Intent(mContext, FacebookComment.class);
		i.putExtra("ObjId", photo.getObjectId());
		mContext.startActivity(i);
	}

	/**
	 * Passes null as the first argument and only the photo's object id.
	 */
	@Override
	public void openAlertDialog() {
		mService.OpenPostLikesDialog(null,photo.getObjectId());
	}

}
