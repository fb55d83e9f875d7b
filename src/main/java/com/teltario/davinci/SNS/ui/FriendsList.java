/*
 * Activity showing two lists of users read from the user content provider: a main list chosen by a
 * spinner page and narrowed by search text, and a collapsible "me" list. Refresh asks the service
 * helper to fetch friends, me and follow/fans data. Content observers on the user URI re-query
 * both cursors when rows change, and a broadcast marking the end of the fetch swaps the progress
 * bar back to the refresh button. mPageIndex is shared state: getCurrentPageRelation and
 * getCurrentPageSource both read it to build every main-list query, including filter queries from
 * runQuery.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.database.UserColumns;
import com.teltario.davinci.SNS.database.UserQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.tasks.GetFriendListStreamTask;
import com.teltario.davinci.SNS.ui.widget.FriendsListAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendsList extends BuddyBuzzActivity implements
	FilterQueryProvider, View.OnClickListener {

    public static final String TAG = FriendsList.class.getSimpleName();

    /**
     * Values stored in mPageIndex, not spinner positions. setSpinner maps positions to these
     * values, so with login sources {1} the spinner holds [friends, following, followers] and
     * position 2 becomes FILTER_TWITTER_FOLLOWERS (4).
     */
    private static final int FILTER_ALL_FRIENDS = 0;
    private static final int FILTER_FACEBOOK_GROUPS = 1;
    private static final int FILTER_FACEBOOK_PAGES = 2;
    private static final int FILTER_TWITTER_FOLLOWING = 3;
    private static final int FILTER_TWITTER_FOLLOWERS = 4;
    private static final int FILTER_PLURK_FOLLOW = 5;
    private static final int FILTER_PLURK_FANS = 6;
    private static final int FILTER_WEIBO_FANS = 7;
    private static final int FILTER_RENREN_PAGES = 8;

    private FriendsListAdapter mFriendsListAdapter;
    private FriendsListAdapter mMeListAdapter;

    private BuddyBuzzServiceHelper mServiceHelper = null;

    private FriendsObserver mFriendsObserver = null;
    private MeObserver mMeObserver = null;
    /**
     * Saved in onSaveInstanceState and restored near the end of onCreate, after the first
     * main-list query has already used the all-friends page.
     */
    private int mPageIndex = FILTER_ALL_FRIENDS;

    private ListView mFriendsList;
    private ListView mMeList;
    private ImageButton mDropdown;

    private BuddyBuzzTaskManager mTaskManager;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy. It only reacts to the
     * finished action, which hides the progress bar and notifies both adapters.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    LogUtils.d(TAG, "receive action: " + action);
	    if ("com.teltario.davinci.SNS.action.FRIENDSHIP_LIST_AND_STREAM_FINISHED"
		    .equals(action)) {
		    setProgressBar(ProgressBar.INVISIBLE);
		    mFriendsListAdapter.notifyDataSetChanged();
		    mMeListAdapter.notifyDataSetChanged();
	    }
	}
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:
	    // In search mode (2), Up leaves search and returns to mode 0 instead of finishing the
	    // activity.
	    if (mActionBarMode == 2) {
		changeActionBarMode(0);
		break;
	    }
	    this.finish();
	    break;
	default:
	    break;
	}

	return true;
    }

    @Override
    protected void onDestroy() {
	// Receiver and observers are removed before the adapters drop their cursors, so no late
	// callback re-queries into an adapter being torn down.
	unregisterReceiver(mReceiver);
	
	if (mFriendsObserver != null) {
	    getContentResolver().unregisterContentObserver(mFriendsObserver);    
	}
	if (mMeObserver != null) {
	    getContentResolver().unregisterContentObserver(mMeObserver);
	}
	
	if ( mFriendsListAdapter != null){
	    mFriendsListAdapter.changeCursor(null);
	    mFriendsListAdapter.clear();
	}
	if (mMeListAdapter != null){
	    mMeListAdapter.changeCursor(null);
	    mMeListAdapter.clear();
	}
	super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt("pageIndex", mPageIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {    
	super.onCreate(savedInstanceState);

	setContentView(R.layout.friends_list);

	mServiceHelper = BuddyBuzzServiceHelper.getInstance(this);
	mTaskManager = BuddyBuzzTaskManager.getInstance(this);

	registerObserver();

	// Only "source" is listed and no view ids are given, so nothing is bound by column here.
	String[] fromColumns = new String[] { "source" };
	int[] toLayoutIDs = new int[] {};

	int[] source = AppUtils.getCurrentLoginService(this);
	// First main query: relation 1 over every logged-in source. The flag is true when there is no
	// search text, and the limit carries that text.
	Cursor friendsCursor = DatabaseUtils
		.getUserCursorByRelation(
			this,
			1,
			source,
			TextUtils.isEmpty(mCurrentSearchText) ? true : false,
			new UserQueryLimit(mCurrentSearchText));
	mFriendsListAdapter = new FriendsListAdapter(this,
		R.layout.lv_friends_layout, friendsCursor, fromColumns,
		toLayoutIDs);
	mFriendsListAdapter.setFilterQueryProvider(this);

	// The me list always uses relation 2 over all logged-in sources with no search limit, and it
	// ignores the spinner page.
	Cursor meCursor = DatabaseUtils.getUserCursorByRelation(
		this, 2, source, false);
	mMeListAdapter = new FriendsListAdapter(this, R.layout.lv_my_layout,
		meCursor, fromColumns, toLayoutIDs);

	mFriendsList = (ListView) findViewById(R.id.lv_friends);
	// Text filtering reaches runQuery because this activity is the adapter's FilterQueryProvider.
	mFriendsList.setTextFilterEnabled(true);
	mFriendsList.setFastScrollEnabled(true);
	mFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1,
		    int position, long arg3) {
		// The clicked position is turned into an SNSUser and handed to FireAboutUserInfoIntent.
		// The me list below does the same with its own adapter.
		SNSUser user = mFriendsListAdapter.getUserDataAt(position);
		SNSPostItemAction.FireAboutUserInfoIntent(FriendsList.this, user);
	    }
	});

	mMeList = (ListView) findViewById(R.id.lv_my);
	mMeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1,
		    int position, long arg3) {
		SNSUser user = mMeListAdapter.getUserDataAt(position);
		SNSPostItemAction.FireAboutUserInfoIntent(FriendsList.this, user);
	    }
	});

	mDropdown = (ImageButton) findViewById(R.id.ib_list_control);
	mDropdown.setVisibility(View.VISIBLE);
	mDropdown.setOnClickListener(this);

	mFriendsList.setAdapter(mFriendsListAdapter);
	mMeList.setAdapter(mMeListAdapter);

	// Must follow adapter creation: setSpinner installs a listener whose onItemSelected calls
	// updateCursorAdapter, which uses mFriendsListAdapter.
	setActionBarFace(true, R.layout.friend_page_action_bar);
	
	// Runs after the action bar face is set, because setProgressBar looks up the refresh button
	// and progress bar views.
	updateFriends();
	
	if (savedInstanceState != null) {
	    mPageIndex = savedInstanceState.getInt("pageIndex",
		    FILTER_ALL_FRIENDS);
	}
	
	IntentFilter filter = new IntentFilter(
		"com.teltario.davinci.SNS.action.FRIENDSHIP_LIST_AND_STREAM_FINISHED");
	registerReceiver(mReceiver, filter);
    }

    @Override
    protected void setActionBarFace(boolean isChildPage, int layoutId) {
	super.setActionBarFace(isChildPage, layoutId);

	// a view for action bar
	ActionBar actionBar = getActionBar();

	// Relies on the superclass having installed a custom view from layoutId. The refresh and
	// search buttons are looked up inside it.
	ViewGroup actionBarCustomView = (ViewGroup) actionBar.getCustomView();

	ImageButton refresh = (ImageButton) actionBarCustomView
		.findViewById(R.id.action_refresh);
	refresh.setOnClickListener(this);

	ImageButton ib_search = (ImageButton) actionBarCustomView
		.findViewById(R.id.action_search);
	ib_search.setOnClickListener(this);
	
	setSpinner();
    }

    private void setSpinner() {

	// Builds two parallel lists: types holds the labels and filtertypes holds the filter
	// constants, kept at the same index. The all-friends entry is always first. When sources is
	// null, no spinner is configured.
	int[] sources = AppUtils.getCurrentLoginService(this);
	if (sources != null) {
	    List<String> types = new ArrayList<String>();
	    final List<Integer> filtertypes = new ArrayList<Integer>();
	    types.add(getResources().getString(R.string.tab_title_friends));
	    filtertypes.add(FILTER_ALL_FRIENDS);
	    
	    for (int source : sources) {
		// Source 0 and sources 1 and 2 each add two entries; sources 3 and 4 add one. Other values
		// add nothing.
		if (source == 0) {
		    types.add(getResources().getString(R.string.tab_title_groups));
		    filtertypes.add(FILTER_FACEBOOK_GROUPS);
		    types.add(getResources().getString(R.string.tab_title_pages));
		    filtertypes.add(FILTER_FACEBOOK_PAGES);
		} else if (source == 1) {
		    types.add(getResources().getString(R.string.tab_title_following));
		    filtertypes.add(FILTER_TWITTER_FOLLOWING);
		    types.add(getResources().getString(R.string.tab_title_followers));
		    filtertypes.add(FILTER_TWITTER_FOLLOWERS);
		} else if (source == 2) {
		    types.add(getResources().getString(R.string.tab_title_follow));
		    filtertypes.add(FILTER_PLURK_FOLLOW);
		    types.add(getResources().getString(R.string.tab_title_fans));
		    filtertypes.add(FILTER_PLURK_FANS);
		} else if (source == 3) {
		    types.add(getResources().getString(R.string.tab_title_weibo_fans));
		    filtertypes.add(FILTER_WEIBO_FANS);
		} else if (source == 4) {
		    types.add(getResources().getString(R.string.tab_title_renren_pages));
		    filtertypes.add(FILTER_RENREN_PAGES);
		}
	    }
	    
	    TitleActionBarListSpinnerAdapter sa = new TitleActionBarListSpinnerAdapter(
			    this, StringUtils.toArray(types));
	    Spinner s1 = (Spinner) findViewById(R.id.spinner01);
	    s1.setAdapter(sa);
	    s1.setVisibility(View.VISIBLE);
	    s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
			int index, long id) {
		    // Converts the spinner position into a filter constant through the parallel list, then
		    // re-queries the main list.
		    mPageIndex = filtertypes.get(index);

		    updateCursorAdapter();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	    });
	    
	}
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.action_search:
	    changeActionBarMode(2);
	    break;
	case R.id.action_refresh:
	    updateFriends();
	    break;
	case R.id.ib_list_control:
	    // Toggles the me list between VISIBLE and GONE and swaps the dropdown icon to match.
	    int visibility = mMeList.getVisibility();
	    if (visibility == View.VISIBLE) {
		mMeList.setVisibility(View.GONE);
		mDropdown.setImageResource(R.drawable.list_off);
	    } else {
		mMeList.setVisibility(View.VISIBLE);
		mDropdown.setImageResource(R.drawable.list_on);
	    }
	    break;
	}
    }

    /**
     * Both observers watch the same URI without descendants. Any change to it re-queries both
     * lists, and the isFinishing check skips the re-query during teardown.
     */
    private class FriendsObserver extends ContentObserver {
	public FriendsObserver(Context context, Handler handler) {
	    super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
	    super.onChange(selfChange);

	    if (!isFinishing()) {
		updateCursorAdapter();
	    }
	}
    }
    
    private class MeObserver extends ContentObserver {
	public MeObserver(Context context, Handler handler) {
	    super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
	    super.onChange(selfChange);

	    if (!isFinishing()) {
		updateMeCursorAdapter();
	    }
	}
    }

    /**
     * Shows the progress bar until the finished broadcast arrives, then starts the three fetches
     * through the service helper.
     */
    private void updateFriends() {
	setProgressBar(ProgressBar.VISIBLE);
	mServiceHelper.getFriendsAndStreams();
	mServiceHelper.getMeAndStreams();
	mServiceHelper.getUserFollowAndFans();
    }
    
    /**
     * Rebuilds the me cursor with the same relation 2 query used in onCreate and swaps it into the
     * adapter.
     */
    public void updateMeCursorAdapter(){
	int[] source = AppUtils.getCurrentLoginService(this);
	Cursor cursor = DatabaseUtils.getUserCursorByRelation(
		FriendsList.this, 2,
		source, false);
	mMeListAdapter.changeCursor(cursor);
    }

    public void updateCursorAdapter() {
	// Uses the current page's relation and source plus the search text, the same way runQuery
	// does, so refreshes keep the current filter.
	int relation = getCurrentPageRelation();
	int[] source = getCurrentPageSource();
	Cursor cursor = DatabaseUtils.getUserCursorByRelation(
		FriendsList.this, relation,
		source, (TextUtils.isEmpty(mCurrentSearchText) ? true : false),
		new UserQueryLimit(mCurrentSearchText));
	mFriendsListAdapter.changeCursor(cursor);
    }

    private void setProgressBar(int visibility) {
	ImageButton refresh = (ImageButton) findViewById(R.id.action_refresh);
	ProgressBar progress = (ProgressBar) findViewById(R.id.progressbar);
	// VISIBLE shows progress in place of refresh, and INVISIBLE does the reverse. Any other value
	// hides both, which is what search mode uses.
	if (visibility == ProgressBar.VISIBLE) {
	    progress.setVisibility(View.VISIBLE);
	    refresh.setVisibility(View.INVISIBLE);
	} else if (visibility == ProgressBar.INVISIBLE) {
	    progress.setVisibility(View.INVISIBLE);
	    refresh.setVisibility(View.VISIBLE);
	} else {
	    progress.setVisibility(View.GONE);
	    refresh.setVisibility(View.GONE);
	}
    }

    private void registerObserver() {
	LogUtils.d(TAG, "registerObserver");
	// Each existing observer is unregistered before a new one is created, so repeated calls never
	// leave duplicate registrations.
	if (mFriendsObserver != null) {
	    getContentResolver().unregisterContentObserver(mFriendsObserver);
	}
	mFriendsObserver = new FriendsObserver(FriendsList.this, new Handler());
	getContentResolver().registerContentObserver(UserColumns.CONTENT_URI,
		false, mFriendsObserver);
	
	if (mMeObserver != null) {
	    getContentResolver().unregisterContentObserver(mMeObserver);
	}
	mMeObserver = new MeObserver(FriendsList.this, new Handler());
	getContentResolver().registerContentObserver(UserColumns.CONTENT_URI,
		false, mMeObserver);
    }

    private int getCurrentPageRelation() {
	// Maps the page to a relation code. For example, FILTER_PLURK_FOLLOW (5) gives 4 and
	// FILTER_WEIBO_FANS (7) gives 5. An index outside the cases returns -1.
	int relation = -1;
	switch (mPageIndex) {
	case FILTER_ALL_FRIENDS:
	case FILTER_TWITTER_FOLLOWING:
	    relation = 1;
	    break;
	case FILTER_FACEBOOK_GROUPS:
	case FILTER_PLURK_FOLLOW:
	    relation = 4;
	    break;
	case FILTER_FACEBOOK_PAGES:
	case FILTER_TWITTER_FOLLOWERS:
	case FILTER_PLURK_FANS:
	case FILTER_WEIBO_FANS:
	case FILTER_RENREN_PAGES:
	    relation = 5;
	    break;
	}
	return relation;
    }

    private int[] getCurrentPageSource() {
	// All friends queries every logged-in source, and every other page queries a single source. An
	// index outside the cases returns null.
	int[] source = null;
	switch (mPageIndex) {
	case FILTER_ALL_FRIENDS:
	    source = AppUtils.getCurrentLoginService(this);
	    break;
	case FILTER_FACEBOOK_GROUPS:
	case FILTER_FACEBOOK_PAGES:
	    source = new int[] {0};
	    break;
	case FILTER_TWITTER_FOLLOWING:
	case FILTER_TWITTER_FOLLOWERS:
	    source = new int[] {1};
	    break;
	case FILTER_PLURK_FOLLOW:
	case FILTER_PLURK_FANS:
	    source = new int[] {2};
	    break;
	case FILTER_WEIBO_FANS:
	    source = new int[] {3};
	    break;
	case FILTER_RENREN_PAGES:
	    source = new int[] {4};
	    break;	    
	}
	return source;
    }

    @Override
    protected boolean changeActionBarMode(int newActionBarMode) {

	// The action bar is only reworked when entering or leaving mode 2, and only if the superclass
	// reports that the mode actually changed.
	boolean resetActionBar = false;

	if (newActionBarMode == 2
		|| mActionBarMode == 2) {
	    resetActionBar = true;
	}

	boolean modeChange = super.changeActionBarMode(newActionBarMode);

	if (modeChange && resetActionBar) {
	    Spinner fliter = (Spinner) findViewById(R.id.spinner01);

	    // On leaving search, the progress bar comes back only while GetFriendListStreamTask is
	    // still executing, because its finished broadcast may not have arrived yet. Otherwise the
	    // refresh button comes back.
	    if (mActionBarMode != 2) {
		// not in search mode

		if (mTaskManager.isTaskExcuting(GetFriendListStreamTask.TAG)) {
		    // not completed, reset to progress bar
		    setProgressBar(ProgressBar.VISIBLE);
		} else {
		    setProgressBar(ProgressBar.INVISIBLE);
		}

		fliter.setVisibility(View.VISIBLE);

	    } else {
		// enter search mode

		setProgressBar(ProgressBar.GONE);

		fliter.setVisibility(View.GONE);

	    }
	}

	return modeChange;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
	int relation = getCurrentPageRelation();
	int[] source = getCurrentPageSource();;
	// The constraint comes from the adapter's filter. An empty key sets the flag to true, matching
	// how updateCursorAdapter treats empty search text.
	String searchkey = constraint.toString();
	return DatabaseUtils.getUserCursorByRelation(this, relation, source, TextUtils.isEmpty(searchkey)? true : false, new UserQueryLimit(searchkey));
    }

    @Override
    public boolean onQueryTextChange(String query) {
	super.onQueryTextChange(query);
	// Filters with mCurrentSearchText rather than query, after the superclass call. The filter
	// then calls runQuery and swaps the resulting cursor into the friends adapter.
	mFriendsListAdapter.getFilter()
		.filter(mCurrentSearchText);

	return true;
    }

}
