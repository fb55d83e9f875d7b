/*
 * Activity listing the logged-in user's own wall posts, photo albums for services 0 and 4, and, on
 * some builds, a check-in map, each in an action-bar tab. onCreate builds a post adapter over a
 * database cursor and album adapters for each service that is logged in, then registers content
 * observers and a broadcast receiver, and starts network loads when executTime is null or older
 * than ten minutes. The loads report back by broadcast, which frees the task and refreshes
 * progress indicators through resetUIByTab. The observers requery cursors only while the matching
 * tab is shown. The static selectedTab, holding the current tab's title, is shared by the tab
 * listeners, the observers and the progress helpers.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.database.AlbumColumns;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.tasks.GetFbUserAlbumsTask;
import com.teltario.davinci.SNS.tasks.GetMyWallTask;
import com.teltario.davinci.SNS.ui.widget.AlbumListAdapter;
import com.teltario.davinci.SNS.ui.widget.SNSPostAdapter;
import com.teltario.davinci.SNS.ui.widget.map.CheckinFragment;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.Date;

public class MyPosts extends BasePostsActivity implements FilterQueryProvider,
        View.OnClickListener {
    public static final String TAG = MyPosts.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of the activity; while it is null, onCreate always
     * reloads.
     */
    static Date executTime = null;
    /**
     * Title text of the current tab, static so it persists after the activity is recreated; set by
     * onTabSelected and defaulted to the post tab in setTabFace.
     */
    static String selectedTab = null;

    BuddyBuzzServiceHelper mService;
    /**
     * Cleared in onCreate and set in onDestroy.
     */
    boolean isParserCancelled = false;

    private BuddyBuzzTaskManager mTaskManager;

    // albums
    AlbumListAdapter mFacebookAdapter = null;
    AlbumListAdapter mRenrenAdapter = null;

    private WallObserver mWallObs = null;
    private AlbumObserver mAlbumObs = null;

    /**
     * True from loadingCheckins until the UPDATE_CHECKIN_FINISH broadcast arrives.
     */
    public boolean isLoadingCheckins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        setActionBarFace(true, R.layout.refresh_action_bar);
        mService = BuddyBuzzServiceHelper.getInstance(this);
        mTaskManager = BuddyBuzzTaskManager.getInstance(this);

        isParserCancelled = false;

        // register observer
        registerObserver();

        // broadcast receiver
        IntentFilter filter = new IntentFilter();
        // Each action here is matched by a branch in mReceiver; the receiver is unregistered in
        // onDestroy.
        filter.addAction("com.teltario.davinci.SNS.action.POST_FINISGED");
        filter.addAction("com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS_FINISHED");
        filter.addAction("com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS_FINISHED");
        filter.addAction("com.teltario.davinci.SNS.action.UPDATE_CHECKIN_FINISH");
        registerReceiver(mReceiver, filter);

        int[] source = AppUtils.getCurrentLoginService(this);
        // The wall query is filtered by the logged-in services and by the current search text, the
        // same query that updateWallCursorAdapter and runQuery rebuild.
        Cursor myCursor = DatabaseUtils.getPostCursorByUserWall(this, source,
                new ArticleQueryLimit(mCurrentSearchText));

        String[] fromColumns = {
                "source", // 0
                "post_id", // 1
                "post_from", // 2
                "post_to", // 3
                "message", // 4
                "created_time" // 5
        };

        int[] toLayoutIDs = {};

        mSNSPostAdapter = new SNSPostAdapter(this,
                R.layout.post_list, myCursor, fromColumns, toLayoutIDs,
                1);

        // The adapter's filter calls back into runQuery below to get a freshly filtered cursor.
        mSNSPostAdapter.setFilterQueryProvider(this);

        // An album adapter is created only if its service is logged in at creation time; otherwise
        // it stays null, and its getter and the update path skip it.
        if (AppUtils.isServiceLogin(this, 0)) {
            int[] albumsource = {
                    0
            };
            Cursor albumCursor = DatabaseUtils.getAlbumsCursorByUserWall(this,
                    albumsource[0]);

            mFacebookAdapter = new AlbumListAdapter(this, R.layout.gallery,
                    albumCursor, new String[] {}, new int[] {},
                    R.color.fb_album_gray, 0);
        }

        if (AppUtils.isServiceLogin(this, 4)) {
            int[] albumsource = {
                    4
            };
            Cursor albumCursor = DatabaseUtils.getAlbumsCursorByUserWall(this,
                    albumsource[0]);

            mRenrenAdapter = new AlbumListAdapter(this, R.layout.gallery,
                    albumCursor, new String[] {}, new int[] {},
                    R.color.fb_album_gray, 4);
        }

        Date now = new Date();
        // The threshold is 10*60*1000 = 600000 ms; for example, an executTime 540000 ms ago skips
        // all three loads.
        if (executTime == null
                || now.getTime() - executTime.getTime() > 10 * 60 * 1000) {
            loadingNewPosts();
            loadingPhotos();
            loadingCheckins();
        }
    }

    @Override
    protected void setActionBarFace(boolean isChildPage, int layoutId) {
        super.setActionBarFace(isChildPage, layoutId);
        ActionBar actionBar = getActionBar();

        // The custom layout must contain both action_refresh and action_search; clicks on either
        // are routed to onClick.
        ViewGroup actionBarCustomView =
                (ViewGroup) actionBar.getCustomView();
        ImageButton refresh =
                (ImageButton) actionBarCustomView.findViewById(R.id.action_refresh);
        refresh.setOnClickListener(this);
        ImageButton search =
                (ImageButton) actionBarCustomView.findViewById(R.id.action_search);
        search.setOnClickListener(this);

        setTabFace();
    }

    private void setTabFace() {
        try {
            ActionBar actionBar = getActionBar();
            // Existing tabs are cleared first so repeated rebuilds do not stack duplicates.
            actionBar.removeAllTabs();

            // no tabs while in search mode
            if (mActionBarMode != 2) {
                String postwall = getResources().getString(
                        R.string.tab_title_my_post);
                String gallery = getResources().getString(
                        R.string.info_page_gallery);
                String checkin = getResources().getString(
                        R.string.checkin_map_tab);
                // With no stored tab, the post tab is selected on first display.
                if (selectedTab == null) {
                    selectedTab = postwall;
                }
                // Each fragment receives its tab title, which becomes selectedTab on selection and
                // picks the fragment's content.
                TabListener postTab = new TabListener(new MyPostTabFragment(
                        postwall));
                TabListener galleryTab = new TabListener(new MyPostTabFragment(
                        gallery));
                int navigationMode = actionBar.getNavigationMode();
                navigationMode |= ActionBar.NAVIGATION_MODE_TABS;
                actionBar.setNavigationMode(navigationMode);
                // The last argument reselects whichever tab matches the stored selectedTab, so a
                // rebuild keeps the user's tab.
                actionBar.addTab(
                        actionBar.newTab()
                                .setText(postwall).setTabListener(postTab),
                        0, selectedTab.equals(postwall));
                actionBar.addTab(
                        actionBar.newTab()
                                .setText(gallery)
                                .setTabListener(galleryTab), 1,
                        selectedTab.equals(gallery));

                // SKU check for locating
                if (!AppUtils.isCnSKU()) {

                    // The cast in onTabSelected requires CheckinFragment to be a BuddyBuzzTab;
                    // otherwise the catch there prints the error and the content is not replaced.
                    if (AppUtils.isAsusBrand()) {
                        TabListener checkinTab = new TabListener(
                                new CheckinFragment());
                        actionBar.addTab(
                                actionBar.newTab()
                                        .setText(checkin)
                                        .setTabListener(checkinTab), 2,
                                selectedTab.equals(checkin));
                    }
                }
            }
        } catch (IllegalStateException e) {
            // Tab operations that throw IllegalStateException leave the tabs partly built and are
            // only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Observers are removed before the cursors are dropped so no onChange requeries during
        // teardown.
        if (mWallObs != null) {
            getContentResolver().unregisterContentObserver(mWallObs);
        }
        if (mAlbumObs != null) {
            getContentResolver().unregisterContentObserver(mAlbumObs);
        }
        isParserCancelled = true;

        if (mSNSPostAdapter != null) {
            // Passing null detaches the cursor from the adapter before the activity is destroyed.
            mSNSPostAdapter.changeCursor(null);
        }

        if (mFacebookAdapter != null) {
            mFacebookAdapter.changeCursor(null);
            mFacebookAdapter.cleanup();
        }

        if (mRenrenAdapter != null) {
            mRenrenAdapter.changeCursor(null);
            mRenrenAdapter.cleanup();
        }

        unregisterReceiver(mReceiver);

        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // In search mode, Home leaves search (mode 0) instead of closing the activity.
                if (mActionBarMode == 2) {
                    changeActionBarMode(0);
                } else {
                    finish();
                }
                break;
        }
        // Reports every item as handled, including ids not listed in the switch.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_search:
                changeActionBarMode(2);
                break;
            case R.id.action_refresh:
                // Refresh reloads only the albums, not the wall or check-ins.
                loadingPhotos();
                break;
        }
    }

    public ListAdapter getAdapter() {
        return mSNSPostAdapter;
    }

    public BaseAdapter getFacebookAlbumAdapter() {
        return mFacebookAdapter;
    }

    public BaseAdapter getRenrenAlbumAdapter() {
        return mRenrenAdapter;
    }

    /**
     * action is a View visibility value. On the gallery tab, VISIBLE shows progress and hides the
     * refresh button, INVISIBLE does the reverse, and GONE hides progress while leaving the
     * refresh button unchanged. On any other tab the whole container is hidden.
     */
    private void setGalleryProgressBar(int action) {
        View outside = findViewById(R.id.refresh);
        View progress = findViewById(R.id.progressbar);
        View refresh = findViewById(R.id.action_refresh);
        String gallery = getString(R.string.info_page_gallery);

        if (selectedTab.equals(gallery)) {
            outside.setVisibility(View.VISIBLE);
            progress.setVisibility(action);
            if (action == View.VISIBLE) {
                refresh.setVisibility(View.INVISIBLE);
            } else if (action == View.INVISIBLE) {
                refresh.setVisibility(View.VISIBLE);
            }
        } else {
            outside.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean changeActionBarMode(int newActionBarMode) {

        // tabs are rebuilt when entering or leaving search mode
        boolean bSetTabFlag = ((newActionBarMode == 2 || mActionBarMode == 2) ?
                true : false);
        boolean bResult = super.changeActionBarMode(newActionBarMode);

        // Tabs are rebuilt only when super accepted the mode change.
        if (bResult && bSetTabFlag) {
            setTabFace();
        }

        return bResult;
    }

    private void registerObserver() {
        LogUtils.d(TAG, "registerObserver");
        // Any earlier observer is removed first so each URI has only one observer from this
        // activity.
        if (mWallObs != null) {
            getContentResolver().unregisterContentObserver(mWallObs);
        }
        // The Handler is created on the thread running onCreate, so onChange is posted back to it.
        mWallObs = new WallObserver(this, new Handler());
        // With notifyForDescendants false, changes reported on child URIs of this one are not
        // delivered.
        getContentResolver().registerContentObserver(
                PostColumns.CONTENT_URI, false,
                mWallObs);

        if (mAlbumObs != null) {
            getContentResolver().unregisterContentObserver(mAlbumObs);
        }
        mAlbumObs = new AlbumObserver(this, new Handler());
        getContentResolver().registerContentObserver(
                AlbumColumns.CONTENT_URI, false,
                mAlbumObs);
    }

    /**
     * Called from WallObserver; the new cursor uses the current search text, so the list stays
     * filtered after the data changes.
     */
    public void updateWallCursorAdapter() {
        LogUtils.d(TAG, "updateWallCursorAdapter");
        int[] source = AppUtils.getCurrentLoginService(this);
        Cursor cursor =
                DatabaseUtils.getPostCursorByUserWall(this, source,
                        new ArticleQueryLimit(mCurrentSearchText));
        mSNSPostAdapter.changeCursor(cursor);
    }

    public void updateAlbumCursorAdapter() {

        // Login is checked again here; a service that has logged out since creation keeps its old
        // cursor.
        if (AppUtils.isServiceLogin(this, 0)) {
            // update album cursor
            int[] albumsource = {
                0
            };
            // The adapter exists only if service 0 was logged in at creation.
            if (mFacebookAdapter != null) {
                Cursor albumCursor =
                        DatabaseUtils.getAlbumsCursorByUserWall(this, albumsource);
                mFacebookAdapter.changeCursor(albumCursor);
            }
        }

        if (AppUtils.isServiceLogin(this, 4)) {
            // update album cursor
            int[] albumsource = {
                4
            };
            if (mRenrenAdapter != null) {
                Cursor albumCursor =
                        DatabaseUtils.getAlbumsCursorByUserWall(this, albumsource);
                mRenrenAdapter.changeCursor(albumCursor);
            }
        }
    }

    @Override
    public void loadingMorePosts() {
    }

    @Override
    public void loadingNewPosts() {
        // The progress bar stays up until the POST_FINISGED broadcast runs resetUIByTab.
        setGummyProgressBar(View.VISIBLE);
        mService.getMyWall();
    }

    public void loadingPhotos() {
        // Each logged-in service starts its own album fetch, and both use the same gallery
        // progress indicator.
        if (AppUtils.isServiceLogin(this, 0)) {
            setGalleryProgressBar(View.VISIBLE);
            mService.getUserAllAlbums(null);
        }

        if (AppUtils.isServiceLogin(this, 4)) {
            setGalleryProgressBar(View.VISIBLE);
            mService.getRenrenUserAllAlbums(null);
        }
    }


    public void loadingCheckins() {
        isLoadingCheckins = true;
        mService.performCheckinUpdate();
    }

    /**
     * Picks the action-bar mode and progress state from selectedTab: mode 1 for gallery and
     * check-in, mode 0 for posts. Gallery progress follows only GetFbUserAlbumsTask; for example,
     * with Gallery selected and that task still running, the spinner stays visible.
     */
    private void resetUIByTab() {
        String gallery = getString(R.string.info_page_gallery);
        String checkin = getString(R.string.checkin_map_tab);

        if (selectedTab.equals(gallery)) {
            changeActionBarMode(1);
            if (mTaskManager.isTaskExcuting(GetFbUserAlbumsTask.TAG)) {
                setGalleryProgressBar(View.VISIBLE);
            } else {
                setGalleryProgressBar(View.INVISIBLE);
            }
        } else if (selectedTab.equals(checkin)) {
            changeActionBarMode(1);
            setGalleryProgressBar(View.GONE);
        } else {
            changeActionBarMode(0);
            setGalleryProgressBar(View.GONE);
            if (mTaskManager.isTaskExcuting(GetMyWallTask.TAG)) {
                setGummyProgressBar(View.VISIBLE);
            } else {
                setGummyProgressBar(View.INVISIBLE);
            }
        }
    }

    /**
     * Each listener keeps one fragment instance for the life of its tab, so switching tabs reuses
     * the same fragment.
     */
    private class TabListener implements ActionBar.TabListener {
        private Fragment mFragment;

        public TabListener(Fragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            try {
                selectedTab = ((BuddyBuzzTab) mFragment).getText();
                // The fragment is tagged with its tab title.
                ft.replace(R.id.fragment_content, mFragment, selectedTab);

                // My Post and Gallery tab switch actionbar
                resetUIByTab();
            } catch (Exception e) {
                // Any failure is only printed, leaving the previous content in place.
                e.printStackTrace();
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    /**
     * Each finished-load action releases its task through GCTask and then resets the tab UI; the
     * check-in action only clears isLoadingCheckins.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teltario.davinci.SNS.action.POST_FINISGED".equals(action)) {
                mService.GCTask("com.teltario.davinci.SNS.data.GC_GetMyWallTask");
                resetUIByTab();
            } else if ("com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS_FINISHED"
                    .equals(action)) {
                mService.GCTask("com.teltario.davinci.SNS.data.GC_GetFbUserAlbumsTask");
                resetUIByTab();
            } else if ("com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS_FINISHED"
                    .equals(action)) {
                mService.GCTask("com.teltario.davinci.SNS.data.GC_GetRenrenUserAlbumsTask");
                resetUIByTab();
            } else if ("com.teltario.davinci.SNS.action.UPDATE_CHECKIN_FINISH"
                    .equals(action)) {
                isLoadingCheckins = false;
            }
        }
    };

    private class WallObserver extends ContentObserver {

        public WallObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            String bulletin_board = getResources().getString(R.string.tab_title_my_post);
            if (!isFinishing()
                    && mSNSPostAdapter != null
                    && MyPosts.selectedTab.equals(bulletin_board)) {
                updateWallCursorAdapter();
            }
        }

    }

    private class AlbumObserver extends ContentObserver {

        public AlbumObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            String gallery = getResources().getString(R.string.info_page_gallery);
            // Runs if at least one album adapter exists; updateAlbumCursorAdapter then skips
            // whichever one is null.
            if (!isFinishing()
                    && (mFacebookAdapter != null || mRenrenAdapter != null)
                    && MyPosts.selectedTab.equals(gallery)) {
                updateAlbumCursorAdapter();
            }
        }

    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        int[] source = AppUtils.getCurrentLoginService(this);
        Cursor myCursor = DatabaseUtils.getPostCursorByUserWall(this, source,
                new ArticleQueryLimit(constraint.toString()));
        return myCursor;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        super.onQueryTextChange(newText);
        // Filters on mCurrentSearchText rather than newText, so super must update that field
        // before this line runs.
        mSNSPostAdapter.getFilter().filter(mCurrentSearchText);
        return true;
    }

}
