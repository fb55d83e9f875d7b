/*
 * Shows friends for the source array AppUtils.getCurrentLoginService returns, in a list where each
 * tap flips that friend's favorite flag and writes the change to the user database at once.
 * onCreate registers a content observer on the user table, builds the cursor adapter, asks the
 * service helper to fetch friends and streams, and registers a receiver for the finished
 * broadcast. A database change makes the observer build a new cursor, while the broadcast only
 * redraws the list. Search text goes through the adapter's filter to runQuery, which builds a
 * cursor with the same relation and source arguments. onDestroy undoes the registrations and
 * detaches the cursor.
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
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.database.UserColumns;
import com.teltario.davinci.SNS.database.UserQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.widget.FriendsListAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

public class AddFavoriteBuddies extends BuddyBuzzActivity implements FilterQueryProvider, View.OnClickListener {
	public static final String TAG = AddFavoriteBuddies.class.getSimpleName();
	private BuddyBuzzServiceHelper mServiceHelper = null;
	private FriendsListAdapter mFriendsListAdapter;
	/**
	 * Registered on UserColumns.CONTENT_URI in registerObserver and unregistered in onDestroy;
	 * null until onCreate runs.
	 */
	private FriendsObserver mFriendsObserver = null;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.d(TAG, "receive action: " + action);
			if ("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM_FINISHED".equals(action)) {
				// Only redraws rows from the current cursor; new rows come from the observer's
				// requery.
				mFriendsListAdapter.notifyDataSetChanged();
			}
		}
	};
    AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	mFriendsListAdapter.clickListItem(v);  
	    	// save value into user db
	    	SNSUser user = mFriendsListAdapter.getUserDataAt(position);
	    	
	    	int favorite;
    		// Toggle: a stored 1 becomes 0 and any other value, such as 0, becomes 1; the new
    		// value is set on the user object from the adapter and then written by user id through
    		// addFavoriteBuddy or removeFavoriteBuddy.
    		if (user.SNS_getFavorite() == 1)
    			favorite = 0;
    		else
    			favorite = 1;
    		
    		user.SNS_setFavorite(favorite);
    		
	    	if(favorite == 1)
	    		DatabaseUtils.addFavoriteBuddy(AddFavoriteBuddies.this, user.SNS_getUserId());
	    	else
	    		DatabaseUtils.removeFavoriteBuddy(AddFavoriteBuddies.this, user.SNS_getUserId());
		}		
	};
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: // app icon
            // Mode 2 is the mode the search button enters, so the first press of up ends the
            // search by returning to mode 0 and a later press finishes the screen.
            if (mActionBarMode == 2) {
            	changeActionBarMode(0);
            } else {
            	this.finish();
            }
            break;
        default:
            break;
        }    
        // Returns true for every item, so no item reaches the inherited handler.
        return true;
    }
    
    @Override
    public void onClick(View v){
    	switch(v.getId()){
    	case R.id.action_search:
			changeActionBarMode(2);
			break;
			
    	case R.id.action_done:
    		finish();
    		break;
    	}
    }
    
    @Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: receiver, observer, then the cursor, all before the base
		// class is destroyed.
		unregisterReceiver(mReceiver);
   		if (mFriendsObserver != null) {
   			getContentResolver().unregisterContentObserver(mFriendsObserver);
   		}
		if (mFriendsListAdapter !=null ) {
			// A null cursor detaches the adapter from its query before its own data is cleared.
			mFriendsListAdapter.changeCursor(null);
			mFriendsListAdapter.clear();			
		}
		
		super.onDestroy();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_list);
        mServiceHelper = BuddyBuzzServiceHelper.getInstance(this);
        
        // Registered before the first cursor is built, so a database write during loading still
        // triggers a requery.
        registerObserver();
        
        // from names one column while to holds no view ids, so row binding is left to
        // FriendsListAdapter.
        String[] from = new String[] { "source" };
        int[] to = new int[] { };
        
        int[] source = AppUtils.getCurrentLoginService(this);
        // The boolean tells the query whether there is search text; it is true when
        // mCurrentSearchText is null or empty.
        Cursor cursor = DatabaseUtils.getUserCursorByRelation(this, 1, source, TextUtils.isEmpty(mCurrentSearchText), new UserQueryLimit(mCurrentSearchText));
        mFriendsListAdapter = new FriendsListAdapter(this, R.layout.lv_friends_layout, cursor, from, to);
        // Makes this activity the filter's query source, so each filter call ends in runQuery.
        mFriendsListAdapter.setFilterQueryProvider(this);

        ListView lv = (ListView) findViewById(R.id.lv_friends);
        lv.setTextFilterEnabled(true);
        lv.setFastScrollEnabled(true);
        lv.setAdapter(mFriendsListAdapter);
        lv.setOnItemClickListener(mClickListener);
        
        ImageButton ibListControl = (ImageButton) findViewById(R.id.ib_list_control);
        // INVISIBLE hides the control but keeps its space in the layout.
        ibListControl.setVisibility(View.INVISIBLE);
        
        setActionBarFace(true, R.layout.friend_page_action_bar_add);
    	// Starts the fetch; its completion arrives through the receiver registered next, and
    	// database writes through the observer.
    	updateFriends();
    	
    	final IntentFilter filter = new IntentFilter("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM_FINISHED");
        registerReceiver(mReceiver, filter);
    }
    
    @Override
    protected void setActionBarFace(boolean isChildPage, int layoutResourceId) {
    	super.setActionBarFace(isChildPage, layoutResourceId);
    	   	
    	ActionBar actionBar = getActionBar();
    	
    	ViewGroup customNav = (ViewGroup) actionBar.getCustomView();
    	// Looked up inside the custom action bar view installed by the base call, so this must
    	// come after super.setActionBarFace.
    	ProgressBar mProgressBar = (ProgressBar) customNav.findViewById(R.id.progressbar);
    	mProgressBar.setVisibility(View.GONE);
    	
    	ImageButton ibSearch = (ImageButton) customNav.findViewById(R.id.action_search);
    	// Both buttons route to onClick: search enters mode 2 and done finishes.
    	ibSearch.setOnClickListener(this);
    	
    	TextView tvDone = (TextView) customNav.findViewById(R.id.action_done);
    	tvDone.setOnClickListener(this);
	}
    
    private void updateFriends() {
    	mServiceHelper.getFriendsAndStreams();
    }
    
    /**
     * Builds a new cursor for the current search text and hands it to the adapter through
     * changeCursor.
     */
    public void updateBuddiesCursorAdapter() {
    	int[] source = AppUtils.getCurrentLoginService(this);
    	Cursor cursor = DatabaseUtils.getUserCursorByRelation(this, 1, source, TextUtils.isEmpty(mCurrentSearchText), new UserQueryLimit(mCurrentSearchText));
    	mFriendsListAdapter.changeCursor(cursor);
    }
    
    private void registerObserver() {
    	LogUtils.d(TAG, "registerObserver");
    	// Drops any earlier observer first, so repeated calls never leave two registered.
    	if (mFriendsObserver != null) {
    		getContentResolver().unregisterContentObserver(mFriendsObserver);
    	}
    	// A Handler made on the calling thread delivers onChange on that thread's looper; onCreate
    	// calls this, so it is the main thread.
    	mFriendsObserver = new FriendsObserver(this, new Handler());
    	getContentResolver().registerContentObserver(UserColumns.CONTENT_URI, false, mFriendsObserver);
    }
    
    private class FriendsObserver extends ContentObserver {
    	public FriendsObserver(Context context, Handler handler) {
    		super(handler);
    	}
    	
    	@Override
    	public void onChange(boolean selfChange) {
    		LogUtils.v(TAG, "onChange");    		
    		super.onChange(selfChange);
    		// Skips the requery once the activity is finishing, since the adapter is about to be
    		// detached.
    		if (!AddFavoriteBuddies.this.isFinishing()) {
    			updateBuddiesCursorAdapter();
    		}
    	}
    }
    
    @Override
	protected boolean changeActionBarMode(int newActionBarMode) {
		boolean resetActionBar = false;
		// The flag is set when entering or leaving mode 2: 0 to 2 sets it through the new mode and
		// 2 to 0 through the old one, while moves between other modes leave done alone.
		if (newActionBarMode == 2 || mActionBarMode == 2) {
			resetActionBar = true;
		}
		boolean modeChange = super.changeActionBarMode(newActionBarMode);
        if (modeChange && resetActionBar) {
            TextView tvDone = (TextView) findViewById(R.id.action_done);
            // mActionBarMode is read after the base call, so done is hidden while the mode is 2
            // and shown otherwise.
            if (mActionBarMode != 2) {
                tvDone.setVisibility(View.VISIBLE);   
            } else {
                tvDone.setVisibility(View.GONE);
            }
        }
        return modeChange;
	}
    
	@Override
	public Cursor runQuery(CharSequence constraint) {
		int[] source = AppUtils.getCurrentLoginService(this);
		String searchkey = constraint.toString();
		Cursor cursor = DatabaseUtils.getUserCursorByRelation(this, 1, source, TextUtils.isEmpty(searchkey), new UserQueryLimit(searchkey));
        return cursor;
	}
	
	@Override
	public boolean onQueryTextChange(String key) {
		super.onQueryTextChange(key);
		
		Filter filter = mFriendsListAdapter.getFilter();
		// Filters on mCurrentSearchText, read after the inherited handler has run, not on the key
		// argument.
		filter.filter(mCurrentSearchText);
		return true;
	}	
}
