/*
 * Groups checkins for the map, anchored at the first checkin's place coordinates in 1E6 units. The
 * first checkin becomes the group's main object and its first member. The overrides let the base
 * group read the place, id and marker of each member by casting it to SNSCheckin.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.teltario.davinci.SNS.storage.SNSCheckin;
import com.teltario.davinci.SNS.storage.SNSPlace;

public class CheckinGroup extends BuddyBuzzGroup {

	public CheckinGroup(final Context context, final SNSCheckin firstCheckin) {
		super(context, firstCheckin.getPlace().getLat1E6(), firstCheckin.getPlace().getLong1E6());

		this.mMainObject = firstCheckin;
		this.addObject(firstCheckin);
	}

	@Override
	protected SNSPlace getPlace(final Object object) {
		// Every object added to this group must be an SNSCheckin, or this cast throws.
		return ((SNSCheckin)object).getPlace();
	}

	@Override
	protected String getId(final Object object) {
		return ((SNSCheckin)object).getId();
	}

	@Override
	protected Drawable getSingleDrawable() {
		return new CheckinDrawable(mContext);
	}

}
