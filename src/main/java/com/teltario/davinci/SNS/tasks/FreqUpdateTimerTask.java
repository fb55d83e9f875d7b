/*
 * Runs the periodic refresh of friends, streams, timelines, notifications and events when any
 * login flag is set and the network is up. A status flag lets the owner pause it. Ticks while
 * paused only record that an update is pending, which needUpdate reports and resumeTimerTask does
 * not replay.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;

import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FreqUpdateTimerTask extends TimerTask {

	public static final String TAG = FreqUpdateTimerTask.class.getSimpleName();
	/**
	 * A single static Timer shared by all instances, so the sleeps in run delay every other task
	 * scheduled on it.
	 */
	public static Timer timer = new Timer();
	private BuddyBuzzTaskManager mManager;
	private BuddyBuzzServiceHelper mServiceHelper;
	private Context mContext;
	/**
	 * Static and 0 until the first tick that passes both checks; it is set before the refresh
	 * calls start.
	 */
	private static long last_update_time = 0;

	private class Status {
		private static final int RUNNING = 0;
		private static final int PAUSING = 1;
		private static final int NEED_UPDATE = 2;
	}
	
	private boolean mJustLogin = false;

	private int mCurrentStatus = Status.RUNNING;

	public FreqUpdateTimerTask(Context c, BuddyBuzzTaskManager manager, boolean justLogin) {
		mContext = c;
		mManager = manager;
		mJustLogin = justLogin;
		mServiceHelper = BuddyBuzzServiceHelper.getInstance(mContext);
	}

	@Override
	public void run() {
		if (mCurrentStatus != Status.RUNNING) {
			// Paused: remember that an update is pending
			mCurrentStatus = Status.NEED_UPDATE;
			LogUtils.d(TAG, "execute freq update later...");
		} else {
			boolean hasAnyLoginData = false;
			boolean[] loginData = AppUtils.hasLoginData(mContext);

			// Any one of the five login flags is enough; with all five false the tick does
			// nothing.
			if (loginData[0] || loginData[1] || loginData[2] || loginData[3] || loginData[4]) {
				hasAnyLoginData = true;
			}
			boolean isNetworkConnected = BuddyBuzzService.IsNetworkConnected(mContext);
			if (isNetworkConnected && hasAnyLoginData) {
				Date d = new Date();
				last_update_time = d.getTime();
				LogUtils.d(TAG, "execute freq update");
				mManager.startFreqUpdate();
				mServiceHelper.getFriendsAndStreams();
				// Only the first refresh after a login takes this branch, since the flag is
				// cleared here.
				if(mJustLogin){
					mServiceHelper.performTimeline(3, 0);
					mJustLogin = false;
					try {
						// Blocks the timer thread for 3 s between batches of requests; an
						// interrupt is only printed and the next batch still runs.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mServiceHelper.getFavoriteStream();
					mServiceHelper.getMeAndStreams();
				}else{
					mServiceHelper.performTimeline(2, 0);
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mServiceHelper.getNotifications();
				mServiceHelper.getEvents();
			}
		}
	}

	public boolean needUpdate() {
		return mCurrentStatus == Status.NEED_UPDATE;
	}

	public void resumeTimerTask() {
		mCurrentStatus = Status.RUNNING;
	}

	public void pauseTimerTask() {
		mCurrentStatus = Status.PAUSING;
	}

	public static long getLastUpdateTime() {
		return last_update_time;
	}
}
