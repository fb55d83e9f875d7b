/*
 * Fills the shared object list with friends to be grouped on the map, widening the bounding sphere
 * via computeSphere for each one added. The list's lock is held while filling, so other code
 * locking the same list never sees it half-built.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.database.Cursor;

import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.List;

public class HometownZoomLevelAdapter extends BuddyBuzzZoomLevelAdapter {

	public HometownZoomLevelAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	public HometownZoomLevelAdapter(Context context, List<SNSUser> allFriends) {
		super(context, allFriends);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void setObjectList(Cursor cursor) {
		synchronized (mObjectList) {
			// Each row is first read as a generic SNSUser to get its source code, then rebuilt as
			// the matching subclass (0 User, 1 TweetUser, 2 PlurkUser, 3 WbUser, 4 RenrenUser);
			// any other code keeps the generic user.
			while (cursor.moveToNext()) {
				SNSUser user = new SNSUser(cursor);
				if (user.SNS_getUserSource() == 0) {
					user = new User(cursor);
				} else if (user.SNS_getUserSource() == 1) {
					user = new TweetUser(cursor);
				} else if (user.SNS_getUserSource() == 2) {
					user = new PlurkUser(cursor);
				}else if(user.SNS_getUserSource() == 4){
					user = new RenrenUser(cursor);
				}else if(user.SNS_getUserSource() == 3){
					user = new WbUser(cursor);
				}

				// skip users without a location
				if (user.SNS_getUserLocation() != null && user.SNS_getUserLocation().getLat() != null && user.SNS_getUserLocation().getLong() != null) {
					int latitude = user.SNS_getUserLocation().getLat1E6();
					int longitude = user.SNS_getUserLocation().getLong1E6();
					computeSphere(latitude, longitude);
					mObjectList.add(user);
				}

			}
		}
	}

	@Override
	protected void setObjectList(List<?> list) {
		// Unlike the cursor path there is no location check, so every element must be an SNSUser
		// with a located place.
		synchronized (mObjectList) {
			mObjectList.addAll(list);
			for (Object object : list) {
				int latitude = ((SNSUser) object).SNS_getUserLocation().getLat1E6();
				int longitude = ((SNSUser) object).SNS_getUserLocation().getLong1E6();
				computeSphere(latitude, longitude);
			}
		}
	} 

}
