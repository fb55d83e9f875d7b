/*
 * Shows a feed of social-network posts read from the local post database, filtered by post type
 * through a spinner and by source service through five toggle buttons in the action bar. Filter
 * state (mPageIndex and the static mShow* flags) is turned into a type string and a source array,
 * passed to DatabaseUtils.getPostCursorByType, and swapped into mSNSPostAdapter by
 * updateCursorAdapter. Re-queries run after a toggle, a spinner change, a search-text filter, each
 * onStart and each change to the post table seen by NewsFeedObserver. A broadcast receiver hides
 * progress when timeline or buffer tasks finish. Scrolling to the top is posted to mHandler as a
 * GoToTopRunnable.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.tasks.TimelineTask;
import com.teltario.davinci.SNS.ui.widget.SNSPostAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.ArrayList;

public class SNSNewsFeed extends BasePostsActivity implements FilterQueryProvider,View.OnClickListener{

    public static final String TAG = SNSNewsFeed.class.getSimpleName();
    /**
     * Request code checked in onActivityResult; a result with this code, result code 0 and
     * non-null data puts the returned comment message back into the comments fragment.
     */
    public static final int REQUEST_GOTO_COMMENT_VIEWER = 1;

    /* Page indexes of the post type filter in the news stream,
     * each page shows the posts of one type.
     * ex. PAGE_STREAM shows the posts of every type.(show all)
     */
    public static final int PAGE_STREAM = 0;
    public static final int PAGE_STATUS = 1;
    public static final int PAGE_PHOTO = 2;
    public static final int PAGE_VIDEO = 3;
    public static final int PAGE_LINK = 4;
    public static final int PAGE_CHECKIN = 5;


    /**
     * Observer on the post table, created by registerObserver and unregistered in onDestroy; a new
     * one replaces the old rather than stacking.
     */
    private NewsFeedObserver mObserver = null;
    /**
     * Main-thread handler created in onCreate before the receiver is registered, because the
     * receiver and the click listeners post GoToTopRunnable through it; a null handler here would
     * throw on the first broadcast.
     */
    private Handler mHandler = null;

    /**
     * Index into the PAGE_* constants; getCurrentPostType maps it to the type string used in
     * queries.
     */
    private int mPageIndex = 0;
    /**
     * These flags are static, so each flag's SOURCE_STATUS value outlives this activity instance
     * and is read again by the next instance's InitSNSFilter; getCurrentPostSource turns every
     * flag equal to SHOW into a source index.
     */
    public static int mShowFacebook = 0;
    public static int mShowPlurk = 0;
    public static int mShowTwitter = 0;
    public static int mShowWeibo = 0;
    public static int mShowRenren = 0;
    /**
     * Re-fetched and re-wired by InitSNSFilter on every onStart, so they stay null until the first
     * onStart.
     */
    ImageButton ib_facebook_control;
    ImageButton ib_plurk_control;
    ImageButton ib_twitter_control;
    ImageButton ib_weibo_control;
    ImageButton ib_renren_control;
    /**
     * Set by setSpinner so the first onItemSelected the spinner fires after its listener is
     * installed is ignored; without it, setting up the spinner would trigger an extra re-query and
     * scroll to the top.
     */
    private boolean mFirst = true;

    /**
     * Per-service display state: SHOW includes the service's posts, HIND excludes them while it
     * stays logged in, and UNDEFINE marks a service that InitSNSFilter found logged out.
     */
    class SOURCE_STATUS{
        final static int SHOW = 0;
        final static int HIND = 1;
        final static int UNDEFINE = -1;
    }

    /**
     * Post index selected on the first onStart; it comes from saved state ("curChoice", default 1)
     * or from the launching intent ("mCurCheckPosition", default 1).
     */
    private int pos = 0;
    /**
     * Lets onStart apply pos only once, unless onCreate sets it again for a page switch.
     */
    private boolean firstOnStart = true;
    /**
     * Set when a finished timeline asks to go to the top "later"; the next onStart posts one more
     * GoToTopRunnable and clears it.
     */
    private boolean mGototopLater = false;

    private BuddyBuzzServiceHelper mService;
    private BuddyBuzzTaskManager mTaskManager;

    /**
     * Toggles one service's source filter. The service indexes 0 to 4 match the values
     * getCurrentPostSource emits. If the service is logged out, its flag is set to SHOW and the
     * login screen opens, so that InitSNSFilter shows the service as on after a successful login.
     * The inner break leaves the switch, so the toggle and re-query are skipped, but the scroll to
     * the top at the end still runs.
     */
    View.OnClickListener SNSFilterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewid = v.getId();
            switch (viewid) {
                case R.id.action_bar_facebook_icon:
                    boolean isLogin = AppUtils.isServiceLogin(SNSNewsFeed.this, 0);
                    if (isLogin == false) {
                        mShowFacebook = SOURCE_STATUS.SHOW;
                        Intent login = new Intent();
                        login.setClassName(getApplicationContext(), LoginServiceActivity.class.getName());
                        login.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
                        login.putExtra("com.teltario.davinci.SNS.data.SERVICE",
                                0);
                        startActivity(login);
                        break;
                    }
                    // Only SHOW and HIND flip; a flag still at UNDEFINE is left as it is, though
                    // the re-query below still runs.
                    if (mShowFacebook == SOURCE_STATUS.SHOW) {
                        ib_facebook_control.setImageResource(R.drawable.icon_log_in_fb_off);
                        mShowFacebook = SOURCE_STATUS.HIND;
                    } else if (mShowFacebook == SOURCE_STATUS.HIND) {
                        ib_facebook_control.setImageResource(R.drawable.icon_log_in_fb_on);
                        mShowFacebook = SOURCE_STATUS.SHOW;
                    }
                    updateCursorAdapter();
                    break;
                case R.id.action_bar_twitter_icon:
                    isLogin = AppUtils.isServiceLogin(SNSNewsFeed.this, 1);
                    if (isLogin == false) {
                        mShowTwitter = SOURCE_STATUS.SHOW;
                        Intent login = new Intent();
                        login.setClassName(getApplicationContext(), LoginServiceActivity.class.getName());
                        login.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
                        login.putExtra("com.teltario.davinci.SNS.data.SERVICE",
                                1);
                        startActivity(login);
                        break;
                    }
                    if (mShowTwitter == SOURCE_STATUS.SHOW) {
                        ib_twitter_control.setImageResource(R.drawable.icon_log_in_twitter_off);
                        mShowTwitter = SOURCE_STATUS.HIND;
                    } else if (mShowTwitter == SOURCE_STATUS.HIND) {
                        ib_twitter_control.setImageResource(R.drawable.icon_log_in_twitter_on);
                        mShowTwitter = SOURCE_STATUS.SHOW;
                    }
                    updateCursorAdapter();
                    break;
                case R.id.action_bar_plurk_icon:
                    isLogin = AppUtils.isServiceLogin(SNSNewsFeed.this, 2);
                    if (isLogin == false) {
                        mShowPlurk = SOURCE_STATUS.SHOW;
                        Intent login = new Intent();
                        login.setClassName(getApplicationContext(),
                                LoginServiceActivity.class.getName());
                        login.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
                        login.putExtra("com.teltario.davinci.SNS.data.SERVICE", 2);
                        startActivity(login);
                        break;
                    }

                    if (mShowPlurk == SOURCE_STATUS.SHOW) {
                        ib_plurk_control.setImageResource(R.drawable.icon_log_in_plurk_off);
                        mShowPlurk = SOURCE_STATUS.HIND;
                    } else if (mShowPlurk == SOURCE_STATUS.HIND) {
                        ib_plurk_control.setImageResource(R.drawable.icon_log_in_plurk_on);
                        mShowPlurk = SOURCE_STATUS.SHOW;
                    }
                    updateCursorAdapter();
                    break;
                case R.id.action_bar_weibo_icon:
                    isLogin = AppUtils.isServiceLogin(SNSNewsFeed.this, 3);
                    if (isLogin == false) {
                        mShowWeibo = SOURCE_STATUS.SHOW;
                        Intent login = new Intent();
                        login.setClassName(getApplicationContext(),
                                LoginServiceActivity.class.getName());
                        login.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
                        login.putExtra("com.teltario.davinci.SNS.data.SERVICE", 3);
                        startActivity(login);
                        break;
                    }
                    if (mShowWeibo == SOURCE_STATUS.SHOW) {
                        ib_weibo_control.setImageResource(R.drawable.icon_log_in_weibo_off);
                        mShowWeibo = SOURCE_STATUS.HIND;
                    } else if (mShowWeibo == SOURCE_STATUS.HIND) {
                        ib_weibo_control.setImageResource(R.drawable.icon_log_in_weibo_on);
                        mShowWeibo = SOURCE_STATUS.SHOW;
                    }
                    updateCursorAdapter();
                    break;
                case R.id.action_bar_renren_icon:
                    isLogin = AppUtils.isServiceLogin(SNSNewsFeed.this, 4);
                    if (isLogin == false) {
                        mShowRenren = SOURCE_STATUS.SHOW;
                        Intent login = new Intent();
                        login.setClassName(getApplicationContext(), LoginServiceActivity.class.getName());
                        login.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
                        login.putExtra("com.teltario.davinci.SNS.data.SERVICE", 4);
                        startActivity(login);
                        break;
                    }
                    if (mShowRenren == SOURCE_STATUS.SHOW) {
                        ib_renren_control.setImageResource(R.drawable.icon_log_in_renren_off);
                        mShowRenren = SOURCE_STATUS.HIND;
                    } else if (mShowRenren == SOURCE_STATUS.HIND) {
                        ib_renren_control.setImageResource(R.drawable.icon_log_in_renren_on);
                        mShowRenren = SOURCE_STATUS.SHOW;
                    }
                    updateCursorAdapter();
                    break;
                // Views other than the five service buttons return here, so they never trigger the
                // scroll to the top.
                default:
                    return;
            }
            /* go to top */
            mHandler.post(new GoToTopRunnable());
        }
    };

    /**
     * Selects post 0 and shows its details; it does nothing while the posts fragment is null, so
     * an early post is harmless.
     */
    class GoToTopRunnable implements Runnable{

        @Override
        public void run() {
            if (mPostsFragment != null) {
                mPostsFragment.setPostPosition(0);
                mPostsFragment.showDetails(0);
            }
        }

    }

    /**
     * TIMELINE_FINISHED hides the progress bar and the load-more footer, then reads the GOTO_TOP
     * extra. With "now", it scrolls after a 500 ms delay. With "later", it queues a scroll at the
     * front of the handler queue and also sets mGototopLater so the next onStart scrolls again.
     * Any other value leaves the position alone. BUFFERSTREAM_FINISHED always scrolls to the top
     * and hides the progress bar.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.v(TAG, "receive action " + action);
            if ("com.teltario.davinci.SNS.action.TIMELINE_FINISHED".equals(action)) {
                // The overridden setGummyProgressBar also refreshes the unread-buffer header, so
                // the buffer count updates here too.
                setGummyProgressBar(View.INVISIBLE);
                showLoadingMore(false);
                String gotoTop = intent.getStringExtra("com.teltario.davinci.SNS.data.GOTO_TOP");
                if(gotoTop.equals("now"))
                    mHandler.postDelayed(new GoToTopRunnable(), 500);
                else if(gotoTop.equals("later")){
                    mHandler.postAtFrontOfQueue(new GoToTopRunnable());
                    mGototopLater = true;
                }
            }
            else if ("com.teltario.davinci.SNS.action.BUFFERSTREAM_FINISHED".equals(action)) {
                mHandler.post(new GoToTopRunnable());
                setGummyProgressBar(View.INVISIBLE);
            }
        }
    };

    /**
     * Home leaves mode 2, the mode the search button enters, by switching to mode 0. In any other
     * mode it asks the service to insert the buffered stream before finishing. Both paths still go
     * on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
                case android.R.id.home:
                    if(mActionBarMode == 2){
                        changeActionBarMode(0);    // Reset the action bar
                    }
                    else {
                        mService.insertStreamBuffer();
                        finish();       // Close SNSNewsFeed
                    }
                    break;
                default:
                    break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Handles the action-bar buttons wired up in setActionBarFace and the read-buffer header wired
     * up in setStreamBufferVisbility.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.action_search:
                changeActionBarMode(2);
                break;
            case R.id.readbuffer:
                // The progress bar shown here is hidden again by the receiver when
                // BUFFERSTREAM_FINISHED arrives.
                setGummyProgressBar(View.VISIBLE);
                mService.insertStreamBuffer();
                break;
            case R.id.action_post:
                Intent intent = new Intent(getApplicationContext(), BroadcastActivity.class);
                intent.putExtra("UserId", "me");
                startActivity(intent);
                break;
            case R.id.action_checkin:
                Intent check_intent = new Intent(this, ShowDialog.class);
                check_intent.putExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT", true);
                startActivity(check_intent);
                break;
            default:
                break;
        }
    }
    /**
     * The buffered stream is inserted only when not in mode 2; in mode 2 back goes straight to the
     * superclass.
     */
    @Override
    public void onBackPressed() {
        if(this.mActionBarMode != 2) {
            mService.insertStreamBuffer();
        }
        super.onBackPressed();
    }

    /**
     * On the first start the saved or forwarded position is selected; on later starts only a
     * pending "later" scroll is replayed. InitSNSFilter then rebuilds the source buttons from
     * current login state and re-queries, so logins made in other screens show up on return. The
     * progress bar shows only while a TimelineTask is still running.
     */
    @Override
    protected void onStart() {
        LogUtils.d(TAG, "onStart");
        super.onStart();

        if(mPostsFragment!=null && firstOnStart){
            firstOnStart = false;
            mPostsFragment.setPostPosition(pos);
            mPostsFragment.showDetails(pos);
        }else if(mPostsFragment!=null && mGototopLater){
            mGototopLater = false;
            mHandler.post(new GoToTopRunnable());
        }

        InitSNSFilter();

        ImageButton ib_checkin = (ImageButton) this.findViewById(R.id.action_checkin);
        // Check-in is enabled only when AppUtils reports a current check-in provider.
        if (AppUtils.getCurrentCheckinProvider(this) != null) {
            ib_checkin.setEnabled(true);
        } else {
            ib_checkin.setEnabled(false);
        }

        if (mTaskManager.isTaskExcuting(TimelineTask.TAG)) {
            setGummyProgressBar(View.VISIBLE);
        } else {
            setGummyProgressBar(View.INVISIBLE);
        }
    }

    /**
     * Steps run in this order: the handler and singletons, the receiver registration, and the
     * action bar (which builds the spinner). Saved state is then restored and any forwarded launch
     * is handled. The spinner selection is set, and the initial cursor and adapter are built
     * before the observer is registered, so the first onChange always finds an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.fragment_layout);

        mHandler = new Handler();
        mService = BuddyBuzzServiceHelper.getInstance(this);
        mTaskManager = BuddyBuzzTaskManager.getInstance(this);

        mPageIndex = PAGE_STREAM;

        /* listen for the timeline and stream buffer tasks to finish */
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.teltario.davinci.SNS.action.TIMELINE_FINISHED");
        intentfilter.addAction("com.teltario.davinci.SNS.action.BUFFERSTREAM_FINISHED");
        registerReceiver(mReceiver, intentfilter);

        setActionBarFace(true, R.layout.stream_page_action_bar);
        int curIndex = 0;
        String commentMessage = null;
        if (savedInstanceState != null) {
            // Missing keys default to position 1, page 0 and a visible-post count of 0.
            pos = savedInstanceState.getInt("curChoice", 1);
            curIndex = savedInstanceState.getInt("pageIndex",
                    0);
            int visblePostsCount = savedInstanceState.getInt("postlimit", 0);
            // Writing the restored count back to AppUtils makes the query below and every later
            // re-query use the same limit.
            AppUtils.setVisablePostsCount(this, visblePostsCount);
            commentMessage = savedInstanceState.getString("commentsMessage");
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            // An "action" extra holds an activity class to open on top of this one with a copy of
            // this intent. The extra is removed afterwards so it is not handled a second time.
            // When the target is another class, the stream page is shown and pos is taken from the
            // intent.
            Class<?> class_name = (Class<?>) intent.getSerializableExtra("action");
            if (class_name != null) {
                Intent i = new Intent(intent);
                i.setClass(this, class_name);
                startActivity(i);
                intent.removeExtra("action");
                if (doNeedToPageSwitch(class_name)) {
                    curIndex = PAGE_STREAM;
                    pos = intent.getIntExtra("mCurCheckPosition", 1);
                    firstOnStart = true;
                }
            }
        }
        mPageIndex = curIndex;
        Spinner s1 = (Spinner) findViewById(R.id.spinner00);
        // setSelection here does not reload by itself; the spinner listener skips its first call
        // through mFirst.
        s1.setSelection(mPageIndex);

        String type = getCurrentPostType();
        int[] source = getCurrentPostSource();
        int limit = AppUtils.getVisablePostsCount(this);
        Cursor datacursor = DatabaseUtils.getPostCursorByType(this, type, source,
                new ArticleQueryLimit(limit, mCurrentSearchText));

        // The single "source" column is mapped to an empty view-id array, so no column is bound to
        // a view by id through these arrays.
        String[] fromColumns = {"source"};
        int[] toLayoutIDs = new int[]{};
        mSNSPostAdapter = new SNSPostAdapter(this, R.layout.post_list, datacursor, fromColumns, toLayoutIDs, 0);
        // Makes the adapter's filter call runQuery, so search filtering goes through the same type
        // and source filters.
        mSNSPostAdapter.setFilterQueryProvider(this);
        registerObserver();
        // A non-empty saved comment message means a comment viewer was open; it is reopened at the
        // restored position.
        if (!TextUtils.isEmpty(commentMessage)) {
            mPostsFragment.openCommentViewer(pos, commentMessage);
        }
    }

    /**
     * Keys match the ones onCreate reads: pageIndex, postlimit, curChoice and commentsMessage, the
     * last only when a comments fragment exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageIndex", mPageIndex);
        outState.putInt("postlimit", AppUtils.getVisablePostsCount(this));
        outState.putInt("curChoice", mPostsFragment.getPostIndex());
        CommentsFragment commentsFragment = mPostsFragment.getCommentsFragment();
        if (commentsFragment != null) {
            outState.putString("commentsMessage", commentsFragment.getCommentsMessage());
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        if (mObserver != null) {
		    getContentResolver().unregisterContentObserver(mObserver);
		    mObserver = null;
        }

        if (mSNSPostAdapter != null) {
            // Changing to a null cursor detaches the adapter from the current query cursor;
            // CursorAdapter.changeCursor also closes the old cursor.
            mSNSPostAdapter.changeCursor(null);
        }

        unregisterReceiver(mReceiver);
        // To reset the posts shown to default value.
        AppUtils.setVisablePostsCount(this, 20);
        super.onDestroy();
    }

    /**
     * For each service, the flag is reconciled with its login state. A logged-out service becomes
     * UNDEFINE with the off icon, HIND stays off, SHOW stays on, and a logged-in UNDEFINE is
     * promoted to SHOW. So a service that has just logged in starts out shown. Listeners are
     * re-attached on every call, and the method ends with a re-query.
     */
    private void InitSNSFilter(){
        View btn_filter_group = findViewById(R.id.type_filter);
        btn_filter_group.setVisibility(View.VISIBLE);

        ib_facebook_control = (ImageButton) findViewById(R.id.action_bar_facebook_icon);
        ib_twitter_control = (ImageButton) findViewById(R.id.action_bar_twitter_icon);
        ib_plurk_control = (ImageButton) findViewById(R.id.action_bar_plurk_icon);
        ib_weibo_control = (ImageButton) findViewById(R.id.action_bar_weibo_icon);
        ib_renren_control = (ImageButton) findViewById(R.id.action_bar_renren_icon);

        ib_facebook_control.setOnClickListener(SNSFilterListener);
        ib_twitter_control.setOnClickListener(SNSFilterListener);
        ib_plurk_control.setOnClickListener(SNSFilterListener);
        ib_weibo_control.setOnClickListener(SNSFilterListener);
        ib_renren_control.setOnClickListener(SNSFilterListener);

        boolean fb_login = AppUtils.isServiceLogin(this, 0);
        boolean pl_login = AppUtils.isServiceLogin(this, 2);
        boolean tt_login = AppUtils.isServiceLogin(this, 1);
        boolean wb_login = AppUtils.isServiceLogin(this, 3);
        boolean rr_login = AppUtils.isServiceLogin(this, 4);

        if (fb_login == false) {
            ib_facebook_control.setImageResource(R.drawable.icon_log_in_fb_off);
            mShowFacebook = SOURCE_STATUS.UNDEFINE;
        } else if (mShowFacebook == SOURCE_STATUS.HIND && fb_login == true) {
            ib_facebook_control.setImageResource(R.drawable.icon_log_in_fb_off);
            mShowFacebook = SOURCE_STATUS.HIND;
        } else if (mShowFacebook == SOURCE_STATUS.SHOW && fb_login == true) {
            ib_facebook_control.setImageResource(R.drawable.icon_log_in_fb_on);
            mShowFacebook = SOURCE_STATUS.SHOW;
        } else if (mShowFacebook == SOURCE_STATUS.UNDEFINE && fb_login == true){
            ib_facebook_control.setImageResource(R.drawable.icon_log_in_fb_on);
            mShowFacebook = SOURCE_STATUS.SHOW;
        }

        if (tt_login == false) {
            ib_twitter_control.setImageResource(R.drawable.icon_log_in_twitter_off);
            mShowTwitter = SOURCE_STATUS.UNDEFINE;
        } else if (mShowTwitter == SOURCE_STATUS.HIND && tt_login == true) {
            ib_twitter_control.setImageResource(R.drawable.icon_log_in_twitter_off);
            mShowTwitter = SOURCE_STATUS.HIND;
        } else if (mShowTwitter == SOURCE_STATUS.SHOW && tt_login == true) {
            ib_twitter_control.setImageResource(R.drawable.icon_log_in_twitter_on);
            mShowTwitter = SOURCE_STATUS.SHOW;
        } else if (mShowTwitter == SOURCE_STATUS.UNDEFINE && tt_login == true) {
            ib_twitter_control.setImageResource(R.drawable.icon_log_in_twitter_on);
            mShowTwitter = SOURCE_STATUS.SHOW;
        }

        if (wb_login == false) {
            ib_weibo_control.setImageResource(R.drawable.icon_log_in_weibo_off);
            mShowWeibo = SOURCE_STATUS.UNDEFINE;
        } else if (mShowWeibo == SOURCE_STATUS.HIND && wb_login == true) {
            ib_weibo_control.setImageResource(R.drawable.icon_log_in_weibo_off);
            mShowWeibo = SOURCE_STATUS.HIND;
        } else if (mShowWeibo == SOURCE_STATUS.SHOW && wb_login == true) {
            ib_weibo_control.setImageResource(R.drawable.icon_log_in_weibo_on);
            mShowWeibo = SOURCE_STATUS.SHOW;
        } else if (mShowWeibo == SOURCE_STATUS.UNDEFINE && wb_login == true) {
            ib_weibo_control.setImageResource(R.drawable.icon_log_in_weibo_on);
            mShowWeibo = SOURCE_STATUS.SHOW;
        }

        if (pl_login == false) {
            ib_plurk_control.setImageResource(R.drawable.icon_log_in_plurk_off);
            mShowPlurk = SOURCE_STATUS.UNDEFINE;
        } else if (mShowPlurk == SOURCE_STATUS.HIND && pl_login == true) {
            ib_plurk_control.setImageResource(R.drawable.icon_log_in_plurk_off);
            mShowPlurk = SOURCE_STATUS.HIND;
        } else if (mShowPlurk == SOURCE_STATUS.SHOW && pl_login == true) {
            ib_plurk_control.setImageResource(R.drawable.icon_log_in_plurk_on);
            mShowPlurk = SOURCE_STATUS.SHOW;
        } else if (mShowPlurk == SOURCE_STATUS.UNDEFINE && pl_login == true) {
            ib_plurk_control.setImageResource(R.drawable.icon_log_in_plurk_on);
            mShowPlurk = SOURCE_STATUS.SHOW;
        }

        if (rr_login == false) {
            ib_renren_control.setImageResource(R.drawable.icon_log_in_renren_off);
            mShowRenren = SOURCE_STATUS.UNDEFINE;
        } else if (mShowRenren == SOURCE_STATUS.HIND && rr_login == true) {
            ib_renren_control.setImageResource(R.drawable.icon_log_in_renren_off);
            mShowRenren = SOURCE_STATUS.HIND;
        } else if (mShowRenren == SOURCE_STATUS.SHOW && rr_login == true) {
            ib_renren_control.setImageResource(R.drawable.icon_log_in_renren_on);
            mShowRenren = SOURCE_STATUS.SHOW;
        } else if (mShowRenren == SOURCE_STATUS.UNDEFINE && rr_login == true) {
            ib_renren_control.setImageResource(R.drawable.icon_log_in_renren_on);
            mShowRenren = SOURCE_STATUS.SHOW;
        }

        // This only hides the three buttons; their flags keep the values set above and still feed
        // getCurrentPostSource.
        if (AppUtils.isCnSKU()) {
            ib_facebook_control.setVisibility(View.GONE);
            ib_twitter_control.setVisibility(View.GONE);
            ib_plurk_control.setVisibility(View.GONE);
        }

        updateCursorAdapter();
    }

    @Override
    public void initGummyListView() {
        super.initGummyListView();
        mGummyListView.setEmptyHeadVisibility(View.VISIBLE);
    }

    /**
     * The buffered stream is emptied before a fresh timeline load, so the read-buffer header hides
     * on the next progress-bar update while the buffer is still empty.
     */
    @Override
    public void loadingNewPosts() {
        mTaskManager.setBufferStream(new ArrayList<>());
        setGummyProgressBar(View.VISIBLE);
        mService.performTimeline(0,
                0L);
    }
    @Override
    public void loadingMorePosts() {
        showLoadingMore(true);
        setGummyProgressBar(View.VISIBLE);
        mService.performTimeline(1,
                0L);
    }

    /**
     * The buffer header is refreshed with VISIBLE whatever value is passed, so it appears whenever
     * the buffer holds posts, even while the progress bar is being hidden.
     */
    @Override
    protected void setGummyProgressBar(int value) {
        setStreamBufferVisbility(View.VISIBLE);
        super.setGummyProgressBar(value);
    }
    /**
     * With a non-empty buffer and VISIBLE, it shows the read-buffer header with the buffer size
     * formatted into R.string.readbuffer (for example, 3 buffered posts gives that string filled
     * with 3) and wires its click to onClick. Any other case removes the header.
     */
    private void setStreamBufferVisbility(int value) {
        if(!mTaskManager.getBufferStream().isEmpty() && value == View.VISIBLE) {
            mGummyListView.setExtraHeadVisibility(View.VISIBLE, R.layout.gummy_readbuffer);
            int buffersize = mTaskManager.getBufferStream().size();
            TextView buffer = (TextView) mGummyListView.findViewById(R.id.tv_readbuffer);
            View read = mGummyListView.findViewById(R.id.readbuffer);
            read.setOnClickListener(this);
            buffer.setText(getString(R.string.readbuffer, buffersize));

        }
        else
            mGummyListView.setExtraHeadVisibility(View.GONE, -1);
    }
    /**
     * After the base class sets the action-bar layout, the post, check-in and search buttons are
     * routed to this activity's onClick, and the type spinner is rebuilt.
     */
    @Override
    protected void setActionBarFace(boolean oneline, int actionBarFaceID) {
        super.setActionBarFace(oneline, actionBarFaceID);
        ActionBar ac = getActionBar();
        ViewGroup actionBarCustomView = (ViewGroup) ac.getCustomView();
        ImageButton ib_post = (ImageButton)  actionBarCustomView.findViewById(R.id.action_post);
        ib_post.setOnClickListener(this);

        ImageButton ib_checkin = (ImageButton)actionBarCustomView.findViewById(R.id.action_checkin);
        ib_checkin.setOnClickListener(this);

        ImageButton ib_search = (ImageButton)actionBarCustomView.findViewById(R.id.action_search);
        ib_search.setOnClickListener(this);

        setSpinner();
    }
    /**
     * The six titles follow the PAGE_* order, so a spinner position can be stored directly as
     * mPageIndex.
     */
    private void setSpinner(){
        mFirst = true;

        String[] types = new String[]{getResources().getString(R.string.tab_title_stream),
                getResources().getString(R.string.tab_title_status),
                getResources().getString(R.string.tab_title_photo),
                getResources().getString(R.string.tab_title_video),
                getResources().getString(R.string.tab_title_link),
                getResources().getString(R.string.checkin_map_tab)};
        TitleActionBarListSpinnerAdapter sa = new TitleActionBarListSpinnerAdapter(SNSNewsFeed.this, types);
        Spinner s1 = (Spinner) findViewById(R.id.spinner00);
        s1.setVisibility(View.VISIBLE);
        s1.setAdapter(sa);
        s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.d(TAG, "onItemSelected");
            if (mFirst) {
                mFirst = false;
            }else{
                mPageIndex = position;
                updateCursorAdapter();
                mHandler.post(new GoToTopRunnable());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
        });
    }
    /**
     * true shows the list footer and false removes it with GONE.
     */
    public void showLoadingMore(boolean isInstall){
        int visable = isInstall ? View.VISIBLE : View.GONE;
        mGummyListView.setFootVisibility(visable);
    }
    /**
     * The warning view shows only when the count is 0, which updateCursorAdapter passes when no
     * source is selected.
     */
    void setWaring(int filterSize){
        TextView tv_waring = (TextView) findViewById(R.id.tv_waring);
        if(filterSize == 0){
            tv_waring.setVisibility(View.VISIBLE);
        }else{
            tv_waring.setVisibility(View.GONE);
        }
    }

    /**
     * The old mode is read before the superclass changes it, so both entering and leaving mode 2
     * reset the widgets. For example, going from 0 to 2 hides post, check-in and the spinner, and
     * going from 2 to 0 shows them again. A change between two other modes, such as 0 to 1, leaves
     * them as they are.
     */
    @Override
    protected boolean changeActionBarMode(int actionBarMode) {
        boolean resetActionBar = false;
        if(actionBarMode == 2 || this.mActionBarMode == 2)
            resetActionBar = true;
        boolean modechanged = super.changeActionBarMode(actionBarMode);
        if(modechanged && resetActionBar){
            ImageButton ib_post = (ImageButton) findViewById(R.id.action_post);
            ImageButton ib_checkin = (ImageButton) findViewById(R.id.action_checkin);
            Spinner sp_fliter = (Spinner) findViewById(R.id.spinner00);
            if(this.mActionBarMode != 2) {
                ib_checkin.setVisibility(View.VISIBLE);
                ib_post.setVisibility(View.VISIBLE);
                sp_fliter.setVisibility(View.VISIBLE);
            }else{
                ib_checkin.setVisibility(View.GONE);
                ib_post.setVisibility(View.GONE);
                sp_fliter.setVisibility(View.GONE);
            }
        }
        return modechanged;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if(data != null && requestCode == REQUEST_GOTO_COMMENT_VIEWER && resultCode == 0){
            String messages = data.getStringExtra("commentsMessage");
            mPostsFragment.getCommentsFragment().setCommentsMessage(messages);
        }
    }

    /**
     * True when the forwarded class is not this activity's own component class.
     */
    private boolean doNeedToPageSwitch(Class<?> class_name) {
        String str_main_class = SNSNewsFeed.this.getComponentName().getClassName();
        return class_name != null && !class_name.getName().equals(str_main_class);
    }

    /**
     * Any earlier observer is removed first, so only one observer is ever registered. Passing
     * false for descendants means only notifications on PostColumns.CONTENT_URI itself are
     * delivered, on the handler created here.
     */
    private void registerObserver(){
        LogUtils.d(TAG, "registerObserver");
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }

    	mObserver = new NewsFeedObserver(this, new Handler());
        getContentResolver().registerContentObserver(
        		PostColumns.CONTENT_URI,
                false,
                mObserver);
    }

    /**
     * Re-queries with the current page, sources, visible-post limit and search text, then swaps
     * the result into the adapter. A leading -2 means no service is shown, so the warning gets 0.
     * For example, sources {0, 3} pass 2 and the warning is hidden.
     */
    public void updateCursorAdapter() {
        int limit = AppUtils.getVisablePostsCount(this);
        String type = getCurrentPostType();
        int[] source = getCurrentPostSource();
        setWaring(source[0] == -2 ? 0 : source.length);
        Cursor datacursor = DatabaseUtils.getPostCursorByType(this, type, source,
                new ArticleQueryLimit(limit, mCurrentSearchText));
        mSNSPostAdapter.changeCursor(datacursor);
    }

    /**
     * The stream page and any unknown index give null, so the query is not limited to one type.
     */
    private String getCurrentPostType() {
        String type = null;
        switch(mPageIndex) {
            case PAGE_STREAM:
                type = null;
                break;
            case PAGE_STATUS:
                type = "status";
                break;
            case PAGE_PHOTO:
                type = "photo";
                break;
            case PAGE_VIDEO:
                type = "video";
                break;
            case PAGE_LINK:
                type = "link";
                break;
            case PAGE_CHECKIN:
                type = "checkin";
                break;
        }
        return type;
    }

    /**
     * Sources are added in index order 0 to 4. When none is SHOW, the single value -2 is added, so
     * the list always has at least one entry and source[0] can be read safely. For example, SHOW
     * for services 1 and 4 gives {1, 4}, and no SHOW at all gives {-2}.
     */
    private int[] getCurrentPostSource() {
        ArrayList<Integer> source_list = new ArrayList<Integer>();
        if (mShowFacebook == SOURCE_STATUS.SHOW) {
            source_list.add(0);
        }
        if (mShowTwitter == SOURCE_STATUS.SHOW) {
            source_list.add(1);
        }
        if (mShowPlurk == SOURCE_STATUS.SHOW) {
            source_list.add(2);
        }
        if (mShowWeibo == SOURCE_STATUS.SHOW) {
            source_list.add(3);
        }
        if (mShowRenren == SOURCE_STATUS.SHOW) {
            source_list.add(4);
        }
        // no service shown
        if((mShowFacebook != SOURCE_STATUS.SHOW)
        && (mShowTwitter != SOURCE_STATUS.SHOW)
        && (mShowPlurk != SOURCE_STATUS.SHOW)
        && (mShowWeibo != SOURCE_STATUS.SHOW)
        && (mShowRenren != SOURCE_STATUS.SHOW)) {
            source_list.add(-2);
        }

        int[] source = null;
        if (source_list.size() > 0) {
            source = new int[source_list.size()];
        }
        for (int i = 0; i < source_list.size(); i++) {
            source[i] = source_list.get(i);
        }
        return source;
    }

	/**
	 * Called by the adapter's filter, which CursorAdapter runs off the main thread. It uses the
	 * filter constraint as the search text instead of mCurrentSearchText.
	 */
	@Override
    public Cursor runQuery(CharSequence constraint) {
        String type = getCurrentPostType();
        int[] source = getCurrentPostSource();
        int limit = AppUtils.getVisablePostsCount(this);
        return DatabaseUtils.getPostCursorByType(this, type, source,
                new ArticleQueryLimit(limit, constraint.toString()));
    }

    /**
     * The filter is run with mCurrentSearchText after the superclass has handled the new text, and
     * the text reaches runQuery as the constraint.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        super.onQueryTextChange(newText);
        mSNSPostAdapter.getFilter().filter(mCurrentSearchText);
        return true;
    }

    /**
     * Re-queries the feed and forces the detail pane to refresh when the post table changes, but
     * only while the activity is not finishing and the adapter exists. Exceptions are caught and
     * printed, so a failed refresh does not propagate out of the callback.
     */
    private class NewsFeedObserver extends ContentObserver{

		public NewsFeedObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
        public void onChange(boolean selfChange) {
    		LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            try {
    			if (!SNSNewsFeed.this.isFinishing()
    					&& mSNSPostAdapter != null){
                    updateCursorAdapter();
                    mPostsFragment.ForceRefreshDetail();
    			}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
