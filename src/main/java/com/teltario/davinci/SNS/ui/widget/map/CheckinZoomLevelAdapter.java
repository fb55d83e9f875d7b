/*
 * Builds the list of map-placeable checkins for the zoom-level grouping base class, either from a
 * database cursor or from a ready list. Only checkins whose place has both latitude and longitude
 * are kept, and each kept point is passed to computeSphere before being added. Both paths hold the
 * lock on mObjectList while filling it.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.database.Cursor;

import com.teltario.davinci.SNS.api.facebook.Checkin;
import com.teltario.davinci.SNS.api.renren.RenrenCheckin;
import com.teltario.davinci.SNS.api.weibo.WbCheckin;
import com.teltario.davinci.SNS.storage.SNSCheckin;

import java.util.List;

public class CheckinZoomLevelAdapter extends BuddyBuzzZoomLevelAdapter {

	public CheckinZoomLevelAdapter(Context context, final Cursor cursor) {
		super(context, cursor);
	}

	public CheckinZoomLevelAdapter(Context context, List<SNSCheckin> checkins) {
		super(context, checkins);
	}

	@Override
	protected void setObjectList(Cursor cursor) {
		synchronized (mObjectList) {
			// Reads from the cursor's current position onward and, unlike the list path, adds to
			// the list without clearing it first.
			while (cursor.moveToNext()) {
				// A generic checkin is read first only to learn its source; the row is then read
				// again as the source-specific type, and any other source stays generic.
				SNSCheckin checkin  = new SNSCheckin(cursor);

				// source 0: Facebook, 4: Renren, 3: Weibo
				if (checkin.getSource() == 0) {
					checkin = new Checkin(cursor);
				} else if (checkin.getSource() == 4) {
					checkin = new RenrenCheckin(cursor);
				} else if (checkin.getSource() == 3) {
					checkin = new WbCheckin(cursor);
				}

				if (checkin.getPlace().getLat() != null && checkin.getPlace().getLong() != null) {
					int latitude = checkin.getPlace().getLat1E6();
					int longitude = checkin.getPlace().getLong1E6();
					this.computeSphere(latitude, longitude);
					mObjectList.add(checkin);
				}
			}
		}
	}

	@Override
	protected void setObjectList(List<?> checkins) {
		synchronized (mObjectList) {
			// Replaces the whole list, so checkins from an earlier fill are dropped.
			mObjectList.clear();
			for (Object object: checkins) {
				SNSCheckin checkin = (SNSCheckin)object;
				if (checkin.getPlace().getLat() != null && checkin.getPlace().getLong() != null) {
					int latitude = checkin.getPlace().getLat1E6();
					int longitude = checkin.getPlace().getLong1E6();
					this.computeSphere(latitude, longitude);
					mObjectList.add(checkin);
				}
			}
		}
	}

}
