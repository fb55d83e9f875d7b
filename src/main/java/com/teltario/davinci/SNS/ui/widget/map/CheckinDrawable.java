/*
 * Wraps the location pin image as a single-checkin marker, with bounds set to the image's
 * intrinsic size.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;

import com.teltario.davinci.SNS.R;

public class CheckinDrawable extends BuddyBuzzDrawable {

	public CheckinDrawable(final Context context) {
		mDrawable = context.getResources().getDrawable(R.drawable.location_pin);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
		// Stores minus half the intrinsic width and height as the padding offsets; for example, a
		// 40x60 pin gives -20 and -30, and integer division makes a 41-wide pin also give -20.
		mDrawableLeftPadding = - mDrawable.getIntrinsicWidth()/2;
		mDrawableTopPadding = - mDrawable.getIntrinsicHeight()/2;
	}

}
