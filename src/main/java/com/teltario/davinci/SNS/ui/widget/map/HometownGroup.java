/*
 * Map group anchored at a user's hometown, given in microdegrees; that user becomes the main
 * object and first member, and members are read by location and user id.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSUser;

public class HometownGroup extends BuddyBuzzGroup {
	
	public HometownGroup(Context context, SNSUser user) {
		super(context, user.SNS_getUserLocation().getLat1E6(), user.SNS_getUserLocation().getLong1E6());
		mMainObject = (user);
		this.addObject(user);
	}
	
	@Override
	protected SNSPlace getPlace(Object object) {
		return ((SNSUser) object).SNS_getUserLocation();
	}
	
	@Override
	protected String getId(Object object) {
		return ((SNSUser) object).SNS_getUserId();
	}

	@Override
	protected Drawable getSingleDrawable() {
		// The single-marker icon always depicts the main user, not later members.
		return new HometownDrawable(mContext, (SNSUser)mMainObject);
	}
}
