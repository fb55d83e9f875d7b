/*
 * Shows stored social-network notifications in a searchable list, read from a cursor limited to
 * the currently logged-in services and the current search text. onCreate builds the adapter and
 * watches the notification table so that any change requeries the cursor. It then asks the service
 * helper to fetch notifications and shows progress until the completion broadcast arrives. Tapping
 * a row picks a screen from the row's type column, and onDestroy marks everything read before
 * releasing the observer, cursor and receiver.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FbNotification;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.PlurkNotification;
import com.teltario.davinci.SNS.api.renren.RenrenNotification;
import com.teltario.davinci.SNS.api.twitter.TwitterNotification;
import com.teltario.davinci.SNS.api.weibo.WbNotification;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.NotificationColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.ui.widget.GummyListView;
import com.teltario.davinci.SNS.ui.widget.NotificationAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

public class NotificationList extends BasePostsActivity implements
        FilterQueryProvider {
    public static final String TAG = NotificationList.class.getSimpleName();
    private NotificationAdapter mNotificationAdapter;
    private Context mContext;
    private BuddyBuzzServiceHelper mServiceHelper;
    private NotificationObserver mObserver;
    public static final String broadcast_intent_filter = "refresh_notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);

        setActionBarFace(true, R.layout.refresh_action_bar);
        int[] services = AppUtils.getCurrentLoginService(this);
    	// The initial query passes null as the second argument and wraps the base class's current
    	// search text in the limit.
    	Cursor myCursor = DatabaseUtils.getNotificationCursor(this, null, services, new ArticleQueryLimit(mCurrentSearchText));
        String[] fromColumns = {
            "title",
        };
        // No view ids are given, so the "title" column has no target view in this mapping.
        int[] toViews = {
        };
        mNotificationAdapter = new NotificationAdapter(
                this,
                R.layout.notification_item,
                myCursor,
                fromColumns,
                toViews,
                0);
        // With this activity as provider, every getFilter().filter(...) call ends up in runQuery
        // below.
        mNotificationAdapter.setFilterQueryProvider(this);
        registerObserver();
        
        mGummyListView = (GummyListView) findViewById(android.R.id.list);
        mGummyListView.setAdapter(mNotificationAdapter);
        mGummyListView.setOnItemClickListener(mOnItemClickListener);
        // mServiceHelper must be set before updateNotification, which calls it immediately.
        mContext = this;
        mServiceHelper = BuddyBuzzServiceHelper.getInstance(this);
        updateNotification();
    }
    
    @Override
    protected void onDestroy() {
        // This runs first, while mServiceHelper is still usable, before the listeners and cursor
        // are torn down.
        readAllNotifications();
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
        if (mNotificationAdapter != null) {
            // changeCursor(null) makes the adapter close its current cursor and hold none.
            mNotificationAdapter.changeCursor(null);
            mNotificationAdapter.cleanup();
        }
        if (mReceiver != null) {
        	unregisterReceiver(mReceiver);
        	mReceiver = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Control falls into the empty default, so every menu item, home or not, is reported as
        // handled.
        case android.R.id.home:
            // Leaving search mode takes precedence over closing the screen
            if (mActionBarMode == 2) {
                changeActionBarMode(0);
            } else {
            	finish();
            }
        default:
        }
        return true;
    }
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
            // List positions include header views, so they are shifted to cursor rows. With one
            // header, position 3 becomes row 2. A tap on the header gives -1, moveToPosition
            // fails, and nothing happens.
            int realPost = pos - mGummyListView.getHeaderCount();
            Cursor tempCursor = mNotificationAdapter.getCursor();
            SNSNotification n;
            if (tempCursor.moveToPosition(realPost)) {
                // Column 1 selects the notification class. Here 0 is Facebook, 1 Twitter, 2 Plurk,
                // 3 Weibo and 4 Renren; any other value gets the generic SNSNotification.
                int notificationType = tempCursor.getInt(1);
                if (notificationType == 0) {
                    n = new FbNotification(tempCursor);
                	    String pid = ((FbNotification) n).getObjectId();
                	    // If the post is found in the local database, its comments screen opens.
                	    // Otherwise the notification's link opens in a browser. If the link is
                	    // null, nothing opens, but the read and update calls still run.
                	    Post p2 = DatabaseUtils.queryFacebookPost(NotificationList.this, pid);
                    if (p2!=null) {
                    	    Intent i = new Intent(NotificationList.this, FacebookCommentsActivity.class);
                        i.putExtra("PostId", pid);
                        i.putExtra("page", 2);
                        startActivity(i);
                    } else {
                        String href = ((FbNotification) n).getHref();
                        if (href!=null) {
                            Uri u = Uri.parse(href);
                            startActivity(new Intent(Intent.ACTION_VIEW, u));                    	}
                    }
                    // Facebook checks the unread flag and passes the notification id. Plurk,
                    // below, calls its helper unconditionally with the object id instead.
                    if (n.getIsUnread()) {
                    	    mServiceHelper.setFBNotificationRead(n.getNotificationId());
                    }
                    
                } else if (notificationType == 2) {
                    n = new PlurkNotification(tempCursor);
                    Intent i = new Intent(NotificationList.this, PlurkCommentsActivity.class);
                    i.putExtra("PostId", n.getObjectId());
                    i.putExtra("page", 2);
                    startActivity(i);
                    mServiceHelper.setPlurkNotificationRead(n.getObjectId());
                    
                } else if (notificationType == 1) { 
                    n = new TwitterNotification(tempCursor);
                    Intent i = new Intent(NotificationList.this, TwitterCommentsActivity.class);
                    i.putExtra("PostId", n.getObjectId());
                    i.putExtra("page", 2);
                    startActivity(i);
                    
                } else if (notificationType == 3) {
                    n = new WbNotification(tempCursor);
                    Intent i = new Intent(NotificationList.this, WeiboCommentsActivity.class);
                    i.putExtra("PostId", n.getObjectId());
                    i.putExtra("page", 2);
                    startActivity(i);
                } else if (notificationType == 4) {
                    n = new RenrenNotification(tempCursor);
                    Intent i = new Intent(NotificationList.this, RenrenCommentsActivity.class);
                    i.putExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID", n.getNotificationId());
                    i.putExtra("PostId", n.getObjectId());
                    // Renren also receives the notification id and the title HTML, the latter
                    // under the MORE_NOTIFICATION_ID key.
                    i.putExtra("MORE_NOTIFICATION_ID", n.getTitleHtml());
                    i.putExtra("page", 2);
                    startActivity(i);
                } else {
                	    // Unknown types open nothing, but the row is still updated below.
                	    n = new SNSNotification(tempCursor);
                }
                // This runs after every branch, including the unknown-type one, with the row's
                // type and 0.
                DatabaseUtils.updateNotification(NotificationList.this, n.getNotificationId(), notificationType, 0);
            }
        }
    };
    
    private void registerObserver() {
        LogUtils.d(TAG, "registerObserver");
        // The previous observer is dropped so that only one observer requeries on each change.
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }
        mObserver = new NotificationObserver(new Handler());
        // With notifyForDescendants false, only changes reported on exactly this URI trigger
        // onChange.
        getContentResolver().registerContentObserver(NotificationColumns.CONTENT_URI,
                false, mObserver);
    }

    private class NotificationObserver extends ContentObserver {

        public NotificationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            // Requerying is skipped once the activity is finishing, since onDestroy is about to
            // clear the adapter's cursor.
            if (!isFinishing() && mNotificationAdapter != null) {
                updateCursorAdapter();
            }
        }
    }
    
    /**
     * This builds a new cursor from the current services and search text, so a login change or
     * search is reflected. changeCursor closes the previous cursor.
     */
    private void updateCursorAdapter() {
        int[] services = AppUtils.getCurrentLoginService(this);
        Cursor myCursor = DatabaseUtils.getNotificationCursor(this, null, services, new ArticleQueryLimit(mCurrentSearchText));
        mNotificationAdapter.changeCursor(myCursor);
    }
    
    private void updateNotification() {
        LogUtils.d(TAG, "updateNotification");
        // Progress is set to state 0 here; the receiver sets state 4 when the fetch-done broadcast
        // arrives.
        setGummyProgressBar(0);
        IntentFilter filter = new IntentFilter("com.teltario.davinci.SNS.action.GET_NOTIFICATION_DONE");
        // Each call registers the same receiver again. onDestroy unregisters it once.
        registerReceiver(mReceiver, filter);
        // The fetch is asynchronous. The list itself refreshes through the content observer, not
        // through this receiver.
        mServiceHelper.getNotifications();
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "onReceive action: " + action);
            // The registered filter admits only this action, so action is non-null here.
            if (action.equals("com.teltario.davinci.SNS.action.GET_NOTIFICATION_DONE")) {
                setGummyProgressBar(4);
            }
        }
    };
    
    private void readAllNotifications() {
        mServiceHelper.setAllNotificationsToRead();
    }

    @Override
	public void loadingNewPosts() {
		// A refresh repeats the fetch and its progress/receiver cycle.
		updateNotification();
	}

	@Override
	public void loadingMorePosts() {
	}
	
	@Override
    protected void setActionBarFace(boolean goBackIcon, int actionBarLayout) {
        super.setActionBarFace(goBackIcon, actionBarLayout);
        ActionBar actionBar = getActionBar();
        // This relies on the base class having installed a custom view that contains
        // R.id.action_search.
        ViewGroup v = (ViewGroup) actionBar.getCustomView();
        ImageButton imgButton = (ImageButton) v.findViewById(R.id.action_search);
        imgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search button switches to mode 2, the same mode that the home button leaves.
                changeActionBarMode(2);
            }

        });
    }
	
	@Override
    public Cursor runQuery(CharSequence constraint) {
        int[] services = AppUtils.getCurrentLoginService(this);  
        return DatabaseUtils.getNotificationCursor(this, null, services, new ArticleQueryLimit(constraint.toString()));
    }
    
    @Override
    public boolean onQueryTextChange(String searchText) {
        super.onQueryTextChange(searchText);
        // This filters with mCurrentSearchText, the base class field that updateCursorAdapter also
        // reads, so observer requeries keep the same search.
        mNotificationAdapter.getFilter().filter(mCurrentSearchText);
        return true;
    }
}
