/*
 * Owns a LocalActivityManager created in onCreate and forwards each life-cycle step to it. It
 * saves the embedded activities' state in onSaveInstanceState and hands that state back when the
 * fragment is re-created.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.app.Fragment;
import android.app.LocalActivityManager;
import android.os.Bundle;

/**
 * A fragment that runs activities inside it through a LocalActivityManager, which follows the
 * fragment's life cycle.
 */
public class LocalActivityManagerFragment extends Fragment {
	/**
	 * Key under which the manager's own state bundle sits inside the fragment's saved state.
	 */
	private static final String KEY_STATE_BUNDLE = "localActivityManagerState";

	private LocalActivityManager mLocalActivityManager;

	protected LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(KEY_STATE_BUNDLE) : null;
		// true makes the manager single-mode. getLocalActivityManager returns null before this
		// line runs.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		mLocalActivityManager.dispatchCreate(state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activities are ending or only
		// pausing.
		mLocalActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
	}
}
