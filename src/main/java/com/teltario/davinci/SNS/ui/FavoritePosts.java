/*
 * Shows two action-bar tabs: posts marked as favorite, and the latest posts of the current user's
 * favorite buddies. Each tab has its own cursor adapter, built from DatabaseUtils queries limited
 * by the current search text. On each resume the activity asks BuddyBuzzServiceHelper for both
 * streams and shows a progress bar until a broadcast for each request has arrived. A content
 * observer on the post URI requeries both cursors when posts change. The static selectedTab label
 * decides which adapter the search filter and runQuery act on, and search mode (action bar mode 2)
 * hides the tabs and the add button.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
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
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.widget.SNSPostAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.List;

public class FavoritePosts extends BasePostsActivity
        implements FilterQueryProvider, View.OnClickListener {
    public static final String TAG = FavoritePosts.class.getSimpleName();
    /**
     * Holds the label text of the chosen tab and is static, so the choice survives recreating this
     * activity within the same process; it stays null until setTabFace first runs outside search
     * mode.
     */
    static String selectedTab;
    private FriendPostObserver mFriendPostObserver = null;
    private BuddyBuzzServiceHelper mServiceHelper;
    private List<SNSUser> mBuddies;
    public SNSPostAdapter mBuddyPostAdapter = null;
    public SNSPostAdapter mFavPostAdapter = null;
    /**
     * Both flags must be true before the progress bar hides; updateStream resets them to false at
     * the start of each refresh round.
     */
    boolean getFavPostFinished = false;
    boolean getPostOfFavBuddiesFinished = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "receive action: " + action);
            if ("com.teltario.davinci.SNS.action.GET_STREAM_OF_FAVORITE_BUDDY_FINISHED".equals(action)) {
                // Only the buddy adapter is notified here; the favorite-post adapter gets new data
                // when the content observer requeries.
                getPostOfFavBuddiesFinished  = true;
                mBuddyPostAdapter.notifyDataSetChanged();
            }
            if ("com.teltario.davinci.SNS.action.GET_FAVORITE_STREAM_FINISHED".equals(action)) {
                getFavPostFinished = true;
            }
            // Both flags are tested after either action, so the broadcasts may arrive in any order
            // and the bar hides on whichever comes second.
            if (getPostOfFavBuddiesFinished && getFavPostFinished ) {
                setGummyProgressBar(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.GET_STREAM_OF_FAVORITE_BUDDY_FINISHED");
        filter.addAction("com.teltario.davinci.SNS.action.GET_FAVORITE_STREAM_FINISHED");
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        registerReceiver(mReceiver, filter);
        setActionBarFace(true, R.layout.favorite_page_action_bar);
        mServiceHelper = BuddyBuzzServiceHelper.getInstance(this);
        registerObserver();

        String[] fromColumns = {
                "source",
                "post_id",
                "post_from",
                "post_to",
                "message",
                "created_time",
        };
        int[] toLayoutIDs = { };

        /* create adapter for posts */
        int[] source = AppUtils.getCurrentLoginService(this);
        // mCurrentSearchText comes from the base class and limits the rows each query returns.
        Cursor myFavPostCursor = DatabaseUtils.getPostCursorByFavorite(this, source,
                new ArticleQueryLimit(mCurrentSearchText));
        mFavPostAdapter = new SNSPostAdapter(this, R.layout.post_list,
                myFavPostCursor, fromColumns, toLayoutIDs, 1);
        // Both adapters share this activity as their filter provider, so runQuery chooses the
        // query from selectedTab, not from which adapter called it.
        mFavPostAdapter.setFilterQueryProvider(this);

        // Query the favorite buddies of current login user.
        mBuddies = DatabaseUtils.queryFavoriteBuddies(this, source);
        Cursor myBuddyPostCursor = DatabaseUtils.getLatestPostCursorByUsers(this, mBuddies, -1,
            new ArticleQueryLimit(mCurrentSearchText));

        mBuddyPostAdapter = new SNSPostAdapter(this, R.layout.post_list,
                myBuddyPostCursor, fromColumns, toLayoutIDs, 1);

        mBuddyPostAdapter.setFilterQueryProvider(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int[] source = AppUtils.getCurrentLoginService(this);
        // The favorite buddy list is reloaded on every resume because AddFavoriteBuddies, opened
        // from the add button, can change it.
        mBuddies = DatabaseUtils.queryFavoriteBuddies(this, source);
        updateStream();
    }

    @Override
    protected void setActionBarFace(boolean isChildPage, int layoutId) {
        super.setActionBarFace(isChildPage, layoutId);
        ActionBar actionBar = getActionBar();
        ViewGroup ab_layout = (ViewGroup) actionBar.getCustomView();
        ImageButton ib_add = (ImageButton) ab_layout.findViewById(R.id.action_add);
        ib_add.setOnClickListener(this);
        ImageButton search = (ImageButton) ab_layout.findViewById(R.id.action_search);
        search.setOnClickListener(this);
        // Tabs are rebuilt after the custom action bar view is set up.
        setTabFace();
    }

    private void setTabFace() {
        try {
            ActionBar actionBar = getActionBar();
            // All tabs are removed first so repeated calls from changeActionBarMode never add
            // duplicate tabs.
            actionBar.removeAllTabs();
            // tabs are hidden while in search mode
            if (mActionBarMode != 2) {
                String fav_post = getResources().getString(R.string.menu_title_favorite_post);
                String fav_buddy = getResources().getString(R.string.favorite_buddy);
                FavoritePostTabFragment postFragment = new FavoritePostTabFragment(fav_post);
                FavoritePostTabFragment buddyFragment = new FavoritePostTabFragment(fav_buddy);
                TabListener postTab = new TabListener(postFragment);
                TabListener buddyTab = new TabListener(buddyFragment);
                // On first display the favorite-post tab is the default.
                if (selectedTab == null) {
                   selectedTab = fav_post;
                }

                int navigationMode = actionBar.getNavigationMode()| ActionBar.NAVIGATION_MODE_TABS;
                actionBar.setNavigationMode(navigationMode);
                // The second addTab argument marks the tab whose label equals selectedTab as
                // selected, which fires that tab's onTabSelected.
                actionBar.addTab(actionBar.newTab().setText(fav_post).setTabListener(postTab),
                        selectedTab.equals(fav_post));
                actionBar.addTab(actionBar.newTab().setText(fav_buddy).setTabListener(buddyTab),
                        selectedTab.equals(fav_buddy));
            }
        } catch(IllegalStateException e) {
            // On IllegalStateException the tabs stay removed and the error is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");

        // The observer is removed before the cursors are dropped, so no later onChange requery
        // follows teardown.
        if (mFriendPostObserver != null) {
            getContentResolver().unregisterContentObserver(mFriendPostObserver);
        }

        if(mFavPostAdapter !=  null) {
            mFavPostAdapter.changeCursor(null);
        }

        if(mBuddyPostAdapter !=  null) {
            mBuddyPostAdapter.changeCursor(null);
        }

        unregisterReceiver(mReceiver);

        super.onDestroy();
    }

    @Override
    protected boolean changeActionBarMode(int newActionBarMode) {
        // This must be computed before the super call, because super updates mActionBarMode. Going
        // from search (2) to normal (0): mActionBarMode is still 2 here, so resetActionBar is
        // true, and after the call it is 0.
        boolean resetActionBar = newActionBarMode == 2
                || mActionBarMode == 2;
        boolean modeChange = super.changeActionBarMode(newActionBarMode);
        if (modeChange && resetActionBar) {
            View v_add = findViewById(R.id.action_add);
            // The add button shows outside search and is removed from layout in search; setTabFace
            // then either rebuilds the tabs or leaves them cleared.
            if (mActionBarMode != 2)
                v_add.setVisibility(View.VISIBLE);
            else
                v_add.setVisibility(View.GONE);
            setTabFace();
        }

        return modeChange;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch(itemId) {
        case android.R.id.home:
            // Home leaves search mode (to mode 0) instead of closing the activity while searching.
            if(mActionBarMode != 2)
                finish();
            else
                changeActionBarMode(0);
            break;
        }

        // True is returned for every item, including ids not handled above.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.action_add:
            Intent i = new Intent(this, AddFavoriteBuddies.class);
            startActivity(i);
            break;
        case R.id.action_search:
            // Mode 2 is search mode, which hides the tabs and the add button via
            // changeActionBarMode.
            changeActionBarMode(2);
            break;
        }
    }

    private void registerObserver() {
        LogUtils.d(TAG, "registerObserver");
        if (mFriendPostObserver != null) {
            getContentResolver().unregisterContentObserver(mFriendPostObserver);
        }
        // The Handler is created on the thread running onCreate, so onChange and the requery it
        // starts run on the UI thread.
        mFriendPostObserver = new FriendPostObserver(new Handler());
        Uri content_uri = Uri.withAppendedPath(PostColumns.CONTENT_URI, null);
        // With notifyForDescendants false, only notifications for exactly this URI reach the
        // observer.
        getContentResolver().registerContentObserver(content_uri, false, mFriendPostObserver);
    }

    private void updateStream() {
        // The flags are reset before the requests go out, so a true left from an earlier round
        // cannot hide the bar early.
        setGummyProgressBar(View.VISIBLE);
        getFavPostFinished = false;
        getPostOfFavBuddiesFinished = false;
        mServiceHelper.getFavoriteStream();
        mServiceHelper.getStreamOfFavoriteBuddy();
     }

    private class FriendPostObserver extends ContentObserver {
         public FriendPostObserver(Handler handler) {
             super(handler);
         }

         @Override
         public void onChange(boolean selfChange) {
             LogUtils.v(TAG, "onChange");
             super.onChange(selfChange);
             // Once the activity is finishing, no new cursors are created.
             if(!isFinishing())
                 updateCursorAdapter();
         }
    }

    /**
     * Reloads the favorite buddies, then builds fresh cursors for both tabs with the current
     * search text and swaps them into the adapters.
     */
    public void updateCursorAdapter() {
        // use current login user as user
        LogUtils.v(TAG, "updateCursorAdapter");
        int[] source = AppUtils.getCurrentLoginService(this);
        mBuddies = DatabaseUtils.queryFavoriteBuddies(this, source);
        // Query the table with populated user data
        Cursor cursor = DatabaseUtils.getLatestPostCursorByUsers(this, mBuddies, -1,
                new ArticleQueryLimit(mCurrentSearchText));
        // Set Cursor object into the buddy post adapter
        mBuddyPostAdapter.changeCursor(cursor);

        Cursor favPostCursor = DatabaseUtils.getPostCursorByFavorite(this, source,
                new ArticleQueryLimit(mCurrentSearchText));
        mFavPostAdapter.changeCursor(favPostCursor);
    }

    @Override
    public void loadingMorePosts() {

    }

    @Override
    public void loadingNewPosts() {
        updateStream();
    }

    private void resetUIByTab() {
        // Called after selectedTab is updated. The add button, which opens AddFavoriteBuddies, is
        // hidden on the favorite-post tab and shown on the buddy tab.
        View v_add = findViewById(R.id.action_add);
        String fav_post = getResources().getString(R.string.menu_title_favorite_post);
        if (selectedTab.equals(fav_post))
            v_add.setVisibility(View.GONE);
        else
            v_add.setVisibility(View.VISIBLE);
    }

    private class TabListener implements ActionBar.TabListener {
        private FavoritePostTabFragment mFragment;

        public TabListener(FavoritePostTabFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            try {
                // selectedTab gets the fragment's text, which was built from the same string
                // resource as the tab label, so the equals checks elsewhere match.
                selectedTab = mFragment.getText();
                // The fragment's text doubles as its tag in the container.
                ft.replace(R.id.fragment_content, mFragment, mFragment.getText());
                resetUIByTab();
            }catch(Exception e) {}
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){}
        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft){}
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        Cursor cursor;
        int[ ] source = AppUtils.getCurrentLoginService(this);
        String fav_post = getResources().getString(R.string.menu_title_favorite_post);
        if (selectedTab.equals(fav_post)) {
            cursor = DatabaseUtils
                    .getPostCursorByFavorite(this, source,
                            new ArticleQueryLimit(constraint.toString()));
        } else {
            mBuddies = DatabaseUtils.queryFavoriteBuddies(this, source);
            cursor = DatabaseUtils.getLatestPostCursorByUsers(this, mBuddies, -1,
                    new ArticleQueryLimit(constraint.toString()));
        }
        return cursor;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The filter is given the mCurrentSearchText field, not the query argument, and only the
        // adapter of the chosen tab is filtered.
        super.onQueryTextChange(query);
        String fav_post = getResources().getString(R.string.menu_title_favorite_post);
        if (selectedTab.equals(fav_post))
            mFavPostAdapter.getFilter().filter(mCurrentSearchText);
        else
            mBuddyPostAdapter.getFilter().filter(mCurrentSearchText);
        return true;
    }
}
