package com.teltario.davinci.SNS.storage;

import java.util.List;

/**
 * What the photo viewer can do with the photo it shows, per service.
 */
public interface SNSPhotoAction {

	void startLikeAsyncTask();

	void startFavoriteAsyncTask();

	boolean isLike();

	List<SNSPhotoTag> getTags();

	void startComment();

	void openAlertDialog();
}
