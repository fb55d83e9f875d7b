/*
 * Checkins tab that hosts the checkin map activity inside a fragment and labels itself with a
 * fixed English string.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.app.Activity;

import com.teltario.davinci.SNS.ui.BuddyBuzzTab;

public class CheckinFragment extends ActivityHostFragment implements BuddyBuzzTab {

	@Override
	protected Class<? extends Activity> getActivityClass() {
		return FakeCheckinMapActivity.class;
	}

	@Override
	public String getText() {
		return "Checkins";
	}

}
