/*
 * Copies friends and posts stored in the app's database into the device's contacts, and friends'
 * birthdays and events into its calendar, for one social-network account per sync run.
 * onPerformSync picks a branch by authority and then by account type. Each network's friends
 * method fills mUsers, and its posts method then reads mUsers to fill mPosts, so the friends call
 * must come first. ContactManager consumes both lists, and clearData empties them afterwards. The
 * calendar branch collects Event objects in a fresh mEvents and hands them to CalendarManager;
 * account types without a branch return without syncing anything.
 */
package com.teltario.davinci.SNS.accountsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.storage.Event;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	private static final String TAG = SyncAdapter.class.getSimpleName();

	/**
	 * These labels are used only to build the log messages in onPerformSync.
	 */
	private class AccountTypeName {
		private static final String FACEBOOK = "facebook";
		private static final String PLURK = "plurk";
		private static final String TWITTER = "twitter";
		private static final String WEIBO = "weibo";
		private static final String RENREN = "renren";
	}

	private Context mContext;
	private static int POSTS_LIMIT_OF_USER = 5;//the number of posts load from database at one time
	/**
	 * The most query groups syncFacebookPosts splits users into; users beyond this count share
	 * groups rather than adding more.
	 */
	private static int QUERY_POSTS_SPLIT_LIMIT = 100;

	/**
	 * The typed friend lists hold the same objects that are copied into mUsers as SNSUser for
	 * ContactManager.
	 */
	private List<User> mFacebookUsers;
	private List<PlurkUser> mPlurkUsers;
	private List<TweetUser> mTwitterUsers;
	private List<WbUser> mWeiboUsers;
	private List<RenrenUser> mRenrenUsers;
	
	/**
	 * Shared between the sync methods and ContactManager within one run; they are replaced by the
	 * next friends and posts calls and emptied by clearData.
	 */
	private List<SNSUser> mUsers;
	private List<SNSPost> mPosts;
	/**
	 * Created anew at the start of every calendar sync, so events never carry over between runs.
	 */
	private List<Event> mEvents;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		LogUtils.d(TAG,"onPerformSync");
		String accounttype = null;
		if (authority.equals(ContactsContract.AUTHORITY)) {
			if (account.type.equals("com.teltario.davinci.SNS.account.facebook")) {
				accounttype = AccountTypeName.FACEBOOK;
				syncFacebookFriends();
				syncFacebookPosts();
			} else if (account.type.equals("com.teltario.davinci.SNS.account.plurk")) {
				accounttype = AccountTypeName.PLURK;
				syncPlurkFriends();
				syncPlurkPosts();
			} else if (account.type.equals("com.teltario.davinci.SNS.account.twitter")) {
				accounttype = AccountTypeName.TWITTER;
				syncTwitterFriends();
				syncTwitterPosts();
			} else if (account.type.equals("com.teltario.davinci.SNS.account.weibo")) {
				accounttype = AccountTypeName.WEIBO;
				syncWeiboFriends();
				syncWeiboPosts();
			} else if (account.type.equals("com.teltario.davinci.SNS.account.renren")){
				accounttype = AccountTypeName.RENREN;
				syncRenrenFriends();
				syncRenrenPosts();
			}else{
				// An unrecognised account type leaves before ContactManager runs, so no contacts
				// are touched and clearData is not called.
				return;
			}
			LogUtils.d(TAG, "sync " +accounttype+ " friends and posts done");

			// Both contact calls below depend on mUsers and mPosts having been filled by the
			// branch chosen above.
			ContactManager.syncContacts(mContext, account, mUsers);
			LogUtils.d(TAG, "sync " +accounttype+ " contacts done");

			ContactManager.syncStatuses(mContext, account, mPosts);
			LogUtils.d(TAG, "sync " +accounttype+ " statuses done");
			
			// Stream items are written only on API 15 and later; any exception is printed and
			// swallowed, so clearData still runs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					ContactManager.syncStreamItems(mContext, account, mPosts);
					LogUtils.d(TAG, "sync " +accounttype+ " stream item done");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			clearData();
		}
		else if (authority.equals(CalendarContract.AUTHORITY) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mEvents = new ArrayList<Event>();
			if (account.type.equals("com.teltario.davinci.SNS.account.facebook")) {
				accounttype = AccountTypeName.FACEBOOK;
				syncFacebookEvents();
				syncFacebookFriendsBirthday();
			} else if (account.type.equals("com.teltario.davinci.SNS.account.plurk")) {
				accounttype = AccountTypeName.PLURK;
				syncPlurkFriendsBirthday();
			} else if (account.type.equals("com.teltario.davinci.SNS.account.renren")){
				accounttype = AccountTypeName.RENREN;
				syncRenrenFriendsBirthday();
			}else{
				return;
			}
			
			CalendarManager.syncCalendar(mContext, account);
			CalendarManager.syncEvents(mContext, account, mEvents);
			LogUtils.d(TAG, "sync " +accounttype+ " calendar done");
		}
	}

	/**
	 * Empties the lists but keeps the references, skipping any list not yet created; mEvents is
	 * not cleared here.
	 */
	private void clearData() {
		if (mFacebookUsers != null)
			mFacebookUsers.clear();
		if (mPlurkUsers != null)
			mPlurkUsers.clear();
		if (mTwitterUsers != null)
			mTwitterUsers.clear();
		if (mWeiboUsers != null)
			mWeiboUsers.clear();
		if (mRenrenUsers != null)
			mRenrenUsers.clear();		
		if (mUsers != null)
			mUsers.clear();
		if (mPosts != null)
			mPosts.clear();
	}

	/**
	 * Birthdays are rewritten in place on the queried user objects before they are copied into
	 * mUsers, so contacts receive the reformatted value.
	 */
	private void syncFacebookFriends() {
		LogUtils.d(TAG,"syncFacebookFriends");
		mFacebookUsers = DatabaseUtils.queryFacebookBuddies(mContext);
		for(SNSUser user : mFacebookUsers){
			String sbirthday = user.SNS_getUserBirthday();
			if (!TextUtils.isEmpty(sbirthday)){
				// A year is present only as a third part, MM/dd/yyyy. Without a year the date is
				// written as "--MM-dd" so that no year is made up, e.g. a birthday with a year gives
				// 1990-03-05 and one without gives --03-05.
				boolean hasBirthYear = sbirthday.split("/").length == 3;//birthday format : MM/dd/yyyy or MM/dd
				Date birthday = TimeDataTransfer.parserFacebookTimeStampForBirthday(sbirthday);
				user.SNS_setUserBirthday(TimeDataTransfer.formatDate(birthday, hasBirthYear ? "yyyy-MM-dd" : "--MM-dd"));
			}
		}
		mUsers = new ArrayList<SNSUser>();
		mUsers.addAll(mFacebookUsers);
	}

	/**
	 * Each user at index i goes to group i % QUERY_POSTS_SPLIT_LIMIT, and one posts query runs per
	 * group. With 250 users, groups 0 to 49 get three users each (for example, 0, 100 and 200) and
	 * groups 50 to 99 get two. With no users, no query runs and mPosts ends up empty.
	 */
	private void syncFacebookPosts() {
		LogUtils.v(TAG,"syncFacebookPosts");
		// spread the users over at most QUERY_POSTS_SPLIT_LIMIT groups, one query per group
		List<List<SNSUser>> splitUsers = new ArrayList<List<SNSUser>>();
		for(int i = 0 ;i < mUsers.size();i++){
			// For i below the limit, splitUsers.size() equals i, so exactly one new group is
			// added; after that, every group already exists.
			if(splitUsers.size() < i % QUERY_POSTS_SPLIT_LIMIT + 1)
				splitUsers.add(new ArrayList<SNSUser>());
			splitUsers.get(i % QUERY_POSTS_SPLIT_LIMIT).add(mUsers.get(i));
		}
		// Posts are appended group by group, so they come out grouped by query rather than in one
		// overall order.
		mPosts = new ArrayList<SNSPost>();
		for(List<SNSUser> users : splitUsers){
			mPosts.addAll(DatabaseUtils.queryPostByUsers(
					mContext, users, 0
						, new ArticleQueryLimit(POSTS_LIMIT_OF_USER)));
		}
	}

	/**
	 * Unlike the Facebook path, every non-empty birthday is formatted with a year.
	 */
	private void syncPlurkFriends() {
		LogUtils.d(TAG, "syncPlurkFriends");
		mPlurkUsers = DatabaseUtils.queryPlurkBuddies(mContext);
		for(SNSUser user : mPlurkUsers){
			String sbirthday = user.SNS_getUserBirthday();
			if (!TextUtils.isEmpty(sbirthday))
				user.SNS_setUserBirthday(TimeDataTransfer.formatDate(
						TimeDataTransfer.parserPlurkTimeStampForBirthday(sbirthday), "yyyy-MM-dd"));
		}
		mUsers = new ArrayList<SNSUser>();
		mUsers.addAll(mPlurkUsers);
	}

	/**
	 * Reads mUsers, so syncPlurkFriends must have run first in the same pass; the same holds for
	 * the other posts methods.
	 */
	private void syncPlurkPosts() {
		LogUtils.v(TAG, "syncPlurkPosts");
		mPosts = DatabaseUtils.queryPostByUsers(
				mContext, mUsers, 2, new ArticleQueryLimit(POSTS_LIMIT_OF_USER));
	}

	/**
	 * Twitter users' birthdays are passed on unchanged.
	 */
	private void syncTwitterFriends() {
		LogUtils.d(TAG, "syncTwitterFriends");
		mTwitterUsers = DatabaseUtils.queryTwitterBuddies(mContext);
		mUsers = new ArrayList<SNSUser>();
		for(SNSUser user : mTwitterUsers){
			mUsers.add(user);
		}
	}

	private void syncTwitterPosts() {
		LogUtils.v(TAG, "syncTwitterPosts");
		mPosts = DatabaseUtils.queryPostByUsers(
				mContext, mUsers, 1, new ArticleQueryLimit(POSTS_LIMIT_OF_USER));
	}

	private void syncWeiboFriends() {
		LogUtils.d(TAG, "syncWeiboFriends");
		mWeiboUsers = DatabaseUtils.queryWeiboBuddies(mContext);
		mUsers = new ArrayList<SNSUser>();
		mUsers.addAll(mWeiboUsers);
	}

	private void syncWeiboPosts() {
		mPosts = DatabaseUtils.queryPostByUsers(
				mContext, mUsers, 3, new ArticleQueryLimit(POSTS_LIMIT_OF_USER));
	}

	private void syncRenrenFriends() {
		LogUtils.d(TAG, "syncRenrenFriends");
		mRenrenUsers = DatabaseUtils.queryRenrenBuddies(mContext);		
		for(SNSUser user : mRenrenUsers){
			String sbirthday = user.SNS_getUserBirthday();
			if (!TextUtils.isEmpty(sbirthday))
				user.SNS_setUserBirthday(TimeDataTransfer.formatDate(
						TimeDataTransfer.parserRenrenTimeStampForBirthday(sbirthday), "yyyy-MM-dd"));
		}
		mUsers = new ArrayList<SNSUser>();
		mUsers.addAll(mRenrenUsers);
	}
	
	private void syncRenrenPosts() {
		mPosts = DatabaseUtils.queryPostByUsers(
				mContext, mUsers, 4, new ArticleQueryLimit(POSTS_LIMIT_OF_USER));
	}

	/**
	 * Facebook event.
	 */
	private void syncFacebookEvents() {
		LogUtils.d(TAG, "syncFacebookEvents");
		mEvents.addAll(DatabaseUtils.queryFacebookEvents(mContext));
	}
	
	/**
	 * Queries the buddies again, because mUsers is not filled in the calendar branch. A friend is
	 * skipped unless their id, birthday and name are all non-empty. The unconverted birthday
	 * string is parsed into the start date, and FREQ=YEARLY makes the event repeat every year from
	 * that date.
	 */
	private void syncFacebookFriendsBirthday(){
		LogUtils.d(TAG, "syncFacebookFriendsBirthday");
		List<User> friends = DatabaseUtils.queryFacebookBuddies(mContext);
		for(User friend : friends){
			String suserId = friend.SNS_getUserId();
			String sbirthday = friend.SNS_getUserBirthday();
			String suserName = friend.SNS_getUserName();
			if(!TextUtils.isEmpty(suserId)&&!TextUtils.isEmpty(sbirthday)&&!TextUtils.isEmpty(suserName)){
				String id = suserId;
				Date starttime = TimeDataTransfer.parserFacebookTimeStampForBirthday(sbirthday);				
				String title = suserName + "'s Birthday";
				String rrule = "FREQ=YEARLY";
				mEvents.add(new Event(id, title, starttime, rrule));
			}
		}				
	}
	/**
	 * Same as the Facebook birthday method, but uses the Plurk birthday parser.
	 */
	private void syncPlurkFriendsBirthday(){
		LogUtils.d(TAG, "syncPlurkFriendsBirthday");
		List<PlurkUser> friends = DatabaseUtils.queryPlurkBuddies(mContext);
		for(PlurkUser friend : friends){
			String suserId = friend.SNS_getUserId();
			String sbirthday = friend.SNS_getUserBirthday();
			String suserName = friend.SNS_getUserName();
			if(!TextUtils.isEmpty(suserId)&&!TextUtils.isEmpty(sbirthday)&&!TextUtils.isEmpty(suserName)){
				String id = suserId;
				Date starttime = TimeDataTransfer.parserPlurkTimeStampForBirthday(sbirthday);				
				String title = suserName + "'s Birthday";
				String rrule = "FREQ=YEARLY";
				mEvents.add(new Event(id, title, starttime, rrule));

			}
		}				
	}
	/**
	 * Same as the Facebook birthday method, but uses the Renren birthday parser.
	 */
	private void syncRenrenFriendsBirthday(){
		LogUtils.d(TAG, "syncRenrenFriendsBirthday");
		List<RenrenUser> friends = DatabaseUtils.queryRenrenBuddies(mContext);
		for(RenrenUser friend : friends){
			String suserId = friend.SNS_getUserId();
			String sbirthday = friend.SNS_getUserBirthday();
			String suserName = friend.SNS_getUserName();
			if(!TextUtils.isEmpty(suserId)&&!TextUtils.isEmpty(sbirthday)&&!TextUtils.isEmpty(suserName)){
				String id = suserId;
				Date starttime = TimeDataTransfer.parserRenrenTimeStampForBirthday(sbirthday);				
				String title = suserName + "'s Birthday";
				String rrule = "FREQ=YEARLY";
				mEvents.add(new Event(id, title, starttime, rrule));

			}
		}				
	}
}
