/*
 * Tracks which background tasks are running and coordinates one frequent-update round made of six
 * task types. Tasks call registerExcutingTask when they start and unregisterExcutingTask when they
 * end. startFreqUpdate loads the set of names still pending for a round, and each unregister
 * removes its name from that set. When the set empties, finishFreqUpdate ends the round and
 * requests contact and calendar syncs for the SNS accounts. The single shared instance also keeps
 * a buffered list of posts that callers replace and read.
 */
package com.teltario.davinci.SNS.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.tasks.GetEventsTask;
import com.teltario.davinci.SNS.tasks.GetFavoriteStreamTask;
import com.teltario.davinci.SNS.tasks.GetFriendListStreamTask;
import com.teltario.davinci.SNS.tasks.GetMyStreamTask;
import com.teltario.davinci.SNS.tasks.GetNotificationsTask;
import com.teltario.davinci.SNS.tasks.TimelineTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuddyBuzzTaskManager {
	
	/**
	 * Simple class names of the tasks in one round; the round ends only after every one of these
	 * six names has been unregistered.
	 */
	private final String[] FREQUPDATE_TASKS = new String[]{TimelineTask.class.getSimpleName(),
														GetNotificationsTask.class.getSimpleName(),
														GetMyStreamTask.class.getSimpleName(),
														GetFriendListStreamTask.class.getSimpleName(),
														GetFavoriteStreamTask.class.getSimpleName(),
														GetEventsTask.class.getSimpleName()};
	private static volatile BuddyBuzzTaskManager mInstance;
	private Context mContext;
	private boolean isFreqUpdating;
	private List<String> mFreqUpdateTasks;
	
	private List<SNSPost> mBufferStream = new ArrayList<SNSPost>();
	private List<String> mCommonTasks;
	
	private BuddyBuzzTaskManager(Context context) {
		mContext = context;
		mCommonTasks = new ArrayList<String>();
	}
	
	/**
	 * Double-checked locking on the volatile field creates the instance once; the Context passed
	 * on the first call is kept, and contexts passed later are ignored.
	 */
	public static BuddyBuzzTaskManager getInstance(Context context) {
		 if (mInstance == null) { 
			 synchronized (BuddyBuzzTaskManager.class) {
				 if (mInstance == null) {
					 mInstance = new BuddyBuzzTaskManager(context); 
				 } 
			 } 
		 } 
		 return mInstance;
	}

	public void startFreqUpdate() {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and would
		// throw on the removals in unregisterExcutingTask.
		mFreqUpdateTasks = new ArrayList<String>(Arrays.asList(FREQUPDATE_TASKS));
		isFreqUpdating = true;
	}

	public void finishFreqUpdate() {
		// Clearing the flag and the pending list means late unregister calls for this round cannot
		// trigger a second finish.
		isFreqUpdating = false;
		mFreqUpdateTasks.clear();
		syncAccounts();
	}
	
	// Requests an immediate sync of contacts (and calendar where supported) for the first account of each SNS type
	private void syncAccounts() {
		Bundle extras = new Bundle();
		// The expedited and manual extras ask each sync to run now rather than wait for the
		// scheduler and sync settings; only the first account of each type is synced, and a type
		// with no accounts is skipped.
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		AccountManager accountMgr = AccountManager.get(mContext);  
		final Account[] fbaccounts = accountMgr.getAccountsByType("com.teltario.davinci.SNS.account.facebook");
		if (fbaccounts.length >0) {
			ContentResolver.requestSync(fbaccounts[0], ContactsContract.AUTHORITY, extras);
			ContentResolver.requestSync(fbaccounts[0], CalendarContract.AUTHORITY, extras);
		}
		final Account[] plurkaccounts = accountMgr.getAccountsByType("com.teltario.davinci.SNS.account.plurk");
		if (plurkaccounts.length >0) {
			ContentResolver.requestSync(plurkaccounts[0], ContactsContract.AUTHORITY, extras);
			ContentResolver.requestSync(plurkaccounts[0], CalendarContract.AUTHORITY, extras);
		}
		// These last three account types request a contacts sync only, with no calendar sync.
		final Account[] twitteraccounts = accountMgr.getAccountsByType("com.teltario.davinci.SNS.account.twitter");
		if (twitteraccounts.length >0) {
			ContentResolver.requestSync(twitteraccounts[0], ContactsContract.AUTHORITY, extras);
		}
		final Account[] weiboaccounts = accountMgr.getAccountsByType("com.teltario.davinci.SNS.account.weibo");
		if (weiboaccounts.length >0) {
			ContentResolver.requestSync(weiboaccounts[0], ContactsContract.AUTHORITY, extras);
		}
		final Account[] renrenaccounts = accountMgr.getAccountsByType("com.teltario.davinci.SNS.account.renren");
		if (renrenaccounts.length >0) {
			ContentResolver.requestSync(renrenaccounts[0], ContactsContract.AUTHORITY, extras);
		}
	}
	
	/**
	 * Copies into the existing list, so a list already handed out by getBufferStream shows the new
	 * posts.
	 */
	public void setBufferStream(List<SNSPost> stream) {
		mBufferStream.clear();
		mBufferStream.addAll(stream);
	}
	
	public List<SNSPost> getBufferStream() {
		return mBufferStream;
	}
	
	/**
	 * Duplicates are ignored, so a single unregister call clears a name however often it was
	 * registered.
	 */
	public void registerExcutingTask(String taskname) {
		if (!mCommonTasks.contains(taskname)) {
			mCommonTasks.add(taskname);
		}
	}
	
	public void unregisterExcutingTask(String taskname) {
		if (mCommonTasks != null && mCommonTasks.contains(taskname)) {
			mCommonTasks.remove(taskname);
		}
		
		// For example, after startFreqUpdate six names are pending, and the sixth matching
		// unregister empties the list and calls finishFreqUpdate. Names outside the round, or any
		// name while no round is active, are only removed from mCommonTasks.
		if (mFreqUpdateTasks != null && mFreqUpdateTasks.contains(taskname) && isFreqUpdating) {
			mFreqUpdateTasks.remove(taskname);
			if (mFreqUpdateTasks.isEmpty()) {
				finishFreqUpdate();
			}
		}
	}
	
	/**
	 * True from registration until the matching unregister; names are compared by String equality.
	 */
	public boolean isTaskExcuting(String taskname) {
		return mCommonTasks.contains(taskname);
	}
}
