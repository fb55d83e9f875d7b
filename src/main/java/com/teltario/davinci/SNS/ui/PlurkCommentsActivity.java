/*
 * Shows one Plurk post with its replies. onCreate looks the post up by the PostId extra, picks a
 * layout by post type and fills a list adapter from the local comment table. Replies are fetched
 * in pages through BuddyBuzzServiceHelper. The activity never receives that result directly:
 * content observers on the post and comment URIs re-query the database, and broadcasts end the
 * load-more spinner and clear the reply box. initView must run after setContentView because it
 * looks up views, and it runs again whenever the post row changes, so like and mute state follow
 * the database.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkAction;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.widget.AnimRotateDrawable;
import com.teltario.davinci.SNS.ui.widget.CommentViewerAdapter;
import com.teltario.davinci.SNS.ui.widget.EmbedCommentView;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

/**
 * Every post-type branch of onCreate uses the shared initView for the header, like, mute, share
 * and load-more controls, then adds one type-specific init method.
 */
public class PlurkCommentsActivity extends AsusThemeListActivity {
    /* TAG */
    public static final String TAG = PlurkCommentsActivity.class.getSimpleName();

    /* 底部action */
    protected PlurkAction PlurkAct;
    /**
     * Assigned in initView. Tapping either button disables both, and both are re-enabled only in
     * updatePostView, so no second like or mute can start until the post row changes.
     */
    protected ImageButton btn_like;
    protected ImageButton btn_mute;

    /**
     * Answers whether the current user has liked or muted the post; it is asked again in
     * updatePostView.
     */
    protected SNSPostItemAction mSNSPostItemAction;
    /* cursor */
    protected CommentViewerAdapter mCommentViewerAdapter;

    /* context */
    protected Context mContext;

    /* service */
    protected BuddyBuzzServiceHelper mService;

    /**
     * Starts a reply load. While a load runs, its left compound drawable holds the spinner, which
     * the receiver and initView check in order to end it.
     */
    private Button mLoadmoreButton;
    /**
     * Container of the load-more button; it is shown only while the adapter holds fewer rows than
     * the post's response count.
     */
    private View mLoadmoreView;

    /**
     * Kept so that registerObserver and onDestroy can unregister them. They stay null until
     * registerObserver runs, which happens only when a post was found.
     */
    private PostObserver mPostObserver = null;
    private CommentObserver mCommentObserver = null;

    protected boolean IsLike = false;
    protected boolean IsMute = false;

    /**
     * Page passed by the caller in the page extra, -1 when the extra is absent. A value of 0
     * triggers the landscape hand-back in onCreate, and -1 or 2 adds the framed background.
     */
    protected int fromPage = -1;

    /**
     * Re-read from the database in updatePostView; every view and action on the page is built from
     * it.
     */
    protected Plurk mUserPost = null;

    /**
     * Registered in onCreate before any early finish and unregistered in onDestroy, so it stays
     * live for the whole activity lifetime.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
                /*載入完畢 恢復顏色*/
                if (mLoadmoreButton != null) {
                    // Index 0 is the left drawable, where the load-more click handler puts the
                    // spinner; a null there means no load was running.
                    Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
                    mLoadmoreButton.setEnabled(true);
                    if (ds[0] != null) {
                        // Stop the loading animation.
                        AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
                        ad.stop();
                        mLoadmoreButton.setCompoundDrawables(null, null, null, null);
                    }
                }

                /*如果沒有更多了 則把loadmore 隱藏*/
                if (mLoadmoreView != null) {
                    // Example: 30 rows shown against a response count of 50 keeps load-more
                    // visible, while 50 of 50 hides it.
                    if (mCommentViewerAdapter.getCount() < mUserPost.getResponse_Count()) {
                        mLoadmoreView.setVisibility(View.VISIBLE);
                    } else {
                        mLoadmoreView.setVisibility(View.GONE);
                    }
                }

            } else if ("com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED".equals(action)) {
                /* 清空回復内容 */
                EditText et_msg = (EditText) findViewById(R.id.et_comment);
                if (et_msg != null) {
                    // Empties the draft once the reply-finished broadcast arrives, so the next
                    // reply starts blank.
                    et_msg.setText("");
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every menu item, not only for home.
        return true;
    }

    /**
     * Turns on the up affordance, which onOptionsItemSelected handles by finishing, and applies
     * the app's action bar background.
     */
    private void setActionBarFace(boolean isChildPage) {
        ActionBar bar = getActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);

        bar.setBackgroundDrawable(myDrawable);
    }

    @Override
    public void onDestroy() {
        // Unregistered unconditionally because onCreate registers it before any path can finish.
        unregisterReceiver(mReceiver);

        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }
        if (mCommentObserver != null) {
            getContentResolver().unregisterContentObserver(mCommentObserver);
        }

        if (mCommentViewerAdapter != null) {
            // Passing null to changeCursor drops the comment cursor before the adapter's own
            // cleanup runs.
            mCommentViewerAdapter.changeCursor(null);
            mCommentViewerAdapter.cleanup();
        }

        ImageEditor.recycleBitmapDrawable(this);

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(TAG, "onCreate");

        // Registered first so the receiver exists on every path, matching the unconditional
        // unregister in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
        filter.addAction("com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED");
        registerReceiver(mReceiver, filter);

        Intent intent = null;
        mService = BuddyBuzzServiceHelper.getInstance(this);
        intent = getIntent();

        fromPage = intent.getIntExtra("page", -1);
        int orientation = this.getResources().getConfiguration().orientation;
        /*如果在橫式的時候動作跳到此page
        * 回到前一個page 並把 comment message 傳遞回去 */
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE)
                && (fromPage == 0)
                && !(AppUtils.isPhoneModel(this))) {
            // Hands the unsent draft, taken from saved state, back to the caller. On a fresh start
            // there is no saved state, so null is passed.
            intent.putExtra("commentsMessage",
                    savedInstanceState != null ? savedInstanceState.getString("commentsMessage") : null);
            // Returns the launching intent, now carrying the draft, as the result before
            // finishing.
            setResult(Activity.RESULT_CANCELED, intent);
            this.finish();
        } else {
            mContext = this;
            mSNSPostItemAction = new SNSPostItemAction(mContext);

            /*表示從外部載入時, 是否從message viewer 還是 back from notification or wall 進來*/
            String pid = intent.getStringExtra("PostId");

            // Without a post id there is nothing to show, so the activity closes and mUserPost and
            // the adapter stay null.
            if (pid == null || pid.isEmpty()) {
                this.finish();
            } else {

                /*取得此post的資訊*/
                mUserPost = DatabaseUtils.queryPlurkPost(this, pid);
                if (mUserPost == null) {
                    this.finish();
                } else {
                    /*drawing data to listview*/
                    Cursor cursor = DatabaseUtils.getCommentCursor(mContext,
                            mUserPost.SNS_getPostContent().getId(), 2);
                    // The adapter is created before any layout so that initView, called next, can
                    // compare its count with the response count.
                    mCommentViewerAdapter = new CommentViewerAdapter(mContext, cursor, mUserPost);
                    setListAdapter(mCommentViewerAdapter);

                    // Like, mute and share all go through this object, which is tied to the
                    // current mUserPost.
                    PlurkAct = new PlurkAction(mContext, mUserPost);
                    IsLike = mSNSPostItemAction.Plurk_isLike(mUserPost);
                    IsMute = mSNSPostItemAction.Plurk_isMuted(mUserPost);
                    /* 因為評論要因應每種類的widget,所以必須要去決定每個伴隨的view */
                    String SNSType = mUserPost.SNS_getPostContent().getPostType();
                    // Each post type has its own layout. The shared initView must follow
                    // setContentView because it looks up views in that layout.
                    if (SNSType.equals("status")) {
                        setContentView(R.layout.plurk_comment_viewer_status);
                        initView();
                        initStatusView();
                    } else if (SNSType.equals("link")) {
                        setContentView(R.layout.plurk_comment_viewer_link);
                        initView();
                        initLinkView();
                    } else if (SNSType.equals("video")) {
                        setContentView(R.layout.plurk_comment_viewer_video);
                        initView();
                        initVideoView();
                    } else if (SNSType.equals("photo")) {
                        setContentView(R.layout.plurk_comment_viewer_photo);
                        initView();
                        initPhotoView();
                    }

                    /*填入預設的 回復内容*/
                    String defaultComment = intent.getStringExtra("defaultComment");
                    // A missing or empty defaultComment extra leaves the reply box as the layout
                    // defines it.
                    if (!TextUtils.isEmpty(defaultComment)) {
                        EditText et_msg = (EditText) findViewById(R.id.et_comment);
                        et_msg.setText(defaultComment);
                    }

                    /*表示是從wall 那層過來的*/
                    if (fromPage == -1 || fromPage == 2) {
                        // When launched with page -1 or 2, the post gets a framed background and
                        // 10 px of padding on each side.
                        View v = (View) findViewById(R.id.comment_view_bg);
                        Drawable d =(Drawable) getResources().getDrawable(R.drawable.info_plurk_horizontal);
                        v.setBackgroundDrawable(d);
                        v.setPadding(10, 10, 10, 10);
                    }

                    /*没有回复时直接载入回复*/
                    if (mCommentViewerAdapter.getCount() == 0) {
                        // With no cached replies, the first page is fetched at once through the
                        // same click handler a user tap would trigger, so the spinner appears.
                        mLoadmoreButton.performClick();
                    }
                    // Observers are registered only after the adapter exists, because their
                    // callbacks use it and mUserPost.
                    registerObserver();

                    setActionBarFace(true);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the draft reply so that a recreated activity taking the landscape path can return
        // it to the caller.
        outState.putString("commentsMessage", ((EditText) findViewById(R.id.et_comment)).getText().toString());
    }

    /**
     * Status posts show only the message, with the poster's name colored by TextEditor. A null
     * message becomes an empty string so ColorUserName always gets text.
     */
    private void initStatusView() {
        TextView tv_myPost = (TextView) findViewById(R.id.tv_plurk_status_message);

        String PostMessage = mUserPost.SNS_getPostContent().getMessage();
        if (PostMessage == null) {
            PostMessage = "";
        }
        Spannable s_message = TextEditor.ColorUserName(mContext,
                mUserPost.SNS_getPosterName(), PostMessage);
        tv_myPost.setText(s_message);
    }

    /**
     * Link posts add the link name and a cached preview image named after the post id. The image
     * view is hidden when showImage reports it could not show the file.
     */
    private void initLinkView() {
        ImageView iv_LinkImg = (ImageView) findViewById(R.id.iv_plurk_linkview);
        TextView tv_myPost = (TextView) findViewById(R.id.tv_plurk_link_message);
        TextView tv_LinkName = (TextView) findViewById(R.id.tv_link_name);
        final Plurk p = mUserPost;

        String PostMessage = mUserPost.SNS_getPostContent().getMessage();
        if (PostMessage == null) {
            PostMessage = "";
        }
        Spannable s_message = TextEditor.ColorUserName(mContext,
                mUserPost.SNS_getPosterName(), PostMessage);
        tv_myPost.setText(s_message);
        tv_LinkName.setText(p.getContent().getLinkName());

        iv_LinkImg.setVisibility(View.VISIBLE);
        if (!ImageEditor.showImage(ImageDownloadManager.LinkImageDir + "/"
                + mUserPost.SNS_getPostContent().getId() + ".jpg", iv_LinkImg, 150)) {
            iv_LinkImg.setVisibility(View.GONE);
        }
    }

    /**
     * Video posts load a cached thumbnail named after the plurk id, not the post content id that
     * links and photos use. A tap opens the YouTube source with ACTION_VIEW.
     */
    private void initVideoView() {

        ImageView iv_videoImg = (ImageView) findViewById(R.id.iv_plurk_videoview);
        TextView tv_myPost = (TextView) findViewById(R.id.tv_plurk_video_message);
        TextView tv_VideoName = (TextView) findViewById(R.id.tv_video_name);
        final Plurk p = mUserPost;
        String PostMessage = mUserPost.SNS_getPostContent().getMessage();

        if (PostMessage == null) {
            PostMessage = "";
        }

        Spannable s_message = TextEditor.ColorUserName(mContext,
                mUserPost.SNS_getPosterName(), PostMessage);
        tv_myPost.setText(s_message);

        String Filename = ImageDownloadManager.VideoImageDir + "/" + p.getPlurk_Id()
                + ".jpg";
        File f = new File(Filename);
        // If the thumbnail is not cached, the image view keeps whatever its layout defines.
        if (f.exists()) {
            iv_videoImg.setImageDrawable(ImageEditor.getImageDrawable(Filename));
        }

        iv_videoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String uri = p.getContent().getYouTubeSrc();
                // A null source makes the tap do nothing.
                if (uri != null) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mContext.startActivity(it);
                }
            }
        });

        // 長影片需要提供影片名稱來幫助使用者了解影片
        String vn = p.getContent().getVideoName();
        tv_VideoName.setText(vn);
        // The name row is hidden when the name is null or empty.
        tv_VideoName.setVisibility(TextUtils.isEmpty(vn) ? View.GONE : View.VISIBLE);
    }

    /**
     * Photo posts show the album image named after the post id. The share button is hidden for
     * this type, even though initView has given it a listener.
     */
    private void initPhotoView() {
        ImageView iv_photoImg = (ImageView) findViewById(R.id.iv_plurk_photo);
        ImageButton ib_share = (ImageButton) findViewById(R.id.ib_share);
        TextView tv_myPost = (TextView) findViewById(R.id.tv_plurk_photo_message);
        String PostMessage = mUserPost.SNS_getPostContent().getMessage();
        if (PostMessage == null) {
            PostMessage = "";
        }
        Spannable s_message = TextEditor
                .ColorUserName(mContext, mUserPost.SNS_getPosterName(), PostMessage);
        tv_myPost.setText(s_message);

        ib_share.setVisibility(View.GONE);
        ImageEditor.showImage(ImageDownloadManager.AlbumImageDir + "/"
                + mUserPost.SNS_getPostContent().getId() + ".jpg", iv_photoImg, 200);

        iv_photoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

    }

    /**
     * Runs once per layout from onCreate and again from updatePostView, so every listener and
     * image is re-applied from the current mUserPost. IsLike and IsMute must already be set before
     * each call.
     */
    protected void initView() {
        ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
        btn_like = (ImageButton) findViewById(R.id.ib_add_to_like);
        ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);
        btn_mute = (ImageButton) findViewById(R.id.ib_mute);
        TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
        mLoadmoreButton = (Button) findViewById(R.id.b_plurk_load_more_reply);
        mLoadmoreView = (View) findViewById(R.id.btn_load_more);

        String PostedTime = TimeDataTransfer.getDiffDate(mContext,
                mUserPost.SNS_getCreatedTime());

        /* 載入大頭貼 */
        if (!ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(), iv_ProfileImg, 100)) {
            iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
        }

        tv_PostedTime.setText(PostedTime);
        /* 填入喜歡/取消喜歡設定 */
        if (IsLike) {
            btn_like.setImageResource(R.drawable.bn_add_like_on);
        } else {
            btn_like.setImageResource(R.drawable.bn_add_like_res);
        }

        /* like 與取消like */
        btn_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both buttons are disabled so like and mute cannot overlap; updatePostView
                // re-enables them once the post row changes.
                btn_like.setEnabled(false);
                btn_mute.setEnabled(false);
                PlurkAct.startLikeAsyncTask();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PlurkAct.FireShareIntent();
            }
        });

        /* 填入mute/取消mute 設定 */
        if (IsMute) {
            btn_mute.setImageResource(R.drawable.bn_mute_on);
        } else {
            btn_mute.setImageResource(R.drawable.bn_mute_res);
        }

        // The poster's user id decides whether mute applies; a null id closes the activity.
        String tempuid = mUserPost.getPosterData().SNS_getUserId();

        /* 如果是列自已的 隱藏mute按鈕 */
        if (tempuid == null) {
            this.finish();
        } else {
            // The comparison uses the account id from AppUtils.getUserId with the same 2 that is
            // passed to getCommentCursor; on a match the mute button is removed.
            if (tempuid.equals(AppUtils.getUserId(mContext, 2))) {
                btn_mute.setVisibility(View.GONE);
            }

            /* 設定mute /取消 mute 事件 */
            btn_mute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    btn_like.setEnabled(false);
                    btn_mute.setEnabled(false);
                    PlurkAct.startMuteAsyncTask();
                }
            });

            EmbedCommentView.embedPlurkViewInit(this, findViewById(android.R.id.content), mService, mUserPost);

            // Applies the same visibility rule as the broadcast receiver each time the view is
            // built.
            if (mUserPost.getResponse_Count() > mCommentViewerAdapter.getCount()) {
                mLoadmoreView.setVisibility(View.VISIBLE);
            } else {
                mLoadmoreView.setVisibility(View.GONE);
            }

            Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
            // A spinner still on the button means initView is re-running during a load. The
            // spinner is stopped and the load-more row hidden until the finish broadcast sets its
            // visibility again.
            if (ds[0] != null) {
                // Stop the loading animation.
                AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
                ad.stop();
                mLoadmoreButton.setCompoundDrawables(null, null, null, null);
                mLoadmoreView.setVisibility(View.GONE);
            }
            mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Resources resources = mContext.getResources();
                    AnimRotateDrawable ad = new AnimRotateDrawable(
                            resources, R.drawable.spinner_black_16);
                    // Bounds must be set because setCompoundDrawables draws the drawable at
                    // exactly the bounds it already has.
                    ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
                    mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
                    mLoadmoreButton.setCompoundDrawablePadding(10);

                    ad.start();
                    // Starts the fetch; the spinner keeps running until the COMMENT_FINISHED
                    // broadcast stops it.
                    LoadPlurkReplyThread();
                }
            });
        }
    }

    /**
     * Drops any earlier observers before registering new ones, so repeated calls never stack
     * registrations.
     */
    private void registerObserver() {
        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }
        // The Handler is built on the UI thread inside onCreate, so onChange callbacks run there
        // and may touch views.
        mPostObserver = new PostObserver(PlurkCommentsActivity.this, new Handler());
        // With notifyForDescendants set to false, only notifications on exactly this URI trigger
        // it, and each one re-reads this post.
        getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false,
                mPostObserver);

        if (mCommentObserver != null) {
            getContentResolver().unregisterContentObserver(mCommentObserver);
        }
        mCommentObserver = new CommentObserver(PlurkCommentsActivity.this, new Handler());
        // Comment notifications are scoped to this post by appending its id to the comment URI.
        Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI,
                mUserPost.SNS_getPostContent().getId());
        getContentResolver().registerContentObserver(content_uri, false, mCommentObserver);
    }

    private void updatePostView() {
        // Re-reads the post by its id; if the row is gone, the activity closes.
        mUserPost = DatabaseUtils.queryPlurkPost(mContext, mUserPost.SNS_getPostContent().getId());
        if (mUserPost == null) {
            this.finish();
            return;
        }
        // PlurkAction and the like and mute flags are rebuilt first so that initView renders the
        // new state.
        PlurkAct = new PlurkAction(mContext, mUserPost);
        IsLike = mSNSPostItemAction.Plurk_isLike(mUserPost);
        IsMute = mSNSPostItemAction.Plurk_isMuted(mUserPost);

        initView();
        btn_like.setEnabled(true);
        btn_mute.setEnabled(true);
    }

    private void updateCommentView() {
        Cursor c = DatabaseUtils.getCommentCursor(mContext,
                mUserPost.SNS_getPostContent().getId(), 2);
        // Swaps in a fresh cursor for the same post so the list reflects newly stored replies.
        mCommentViewerAdapter.changeCursor(c);
    }

    private class CommentObserver extends ContentObserver {

        public CommentObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            // Notifications that arrive while the activity is finishing are ignored, so no work is
            // done on views being torn down.
            if (isFinishing()) {
                return;
            }

            updateCommentView();
        }
    }

    private class PostObserver extends ContentObserver {

        public PostObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            if (isFinishing()) {
                return;
            }

            if (mCommentViewerAdapter != null) {
                updatePostView();
            }
        }
    }

    /**
     * 预载回复讯息数量 = 載入comment 的一連串動作
     */
    public void LoadPlurkReplyThread() {
        // Stays disabled until the COMMENT_FINISHED broadcast re-enables it, so a second tap
        // cannot start an overlapping fetch.
        mLoadmoreButton.setEnabled(false);
        String pid = mUserPost.SNS_getPostContent().getId();
        // The offset is the current row count once at least 30 rows are loaded, otherwise 0.
        // Example: 12 rows gives 12/30 = 0, so offset 0; 45 rows gives 45/30 = 1, so offset 45.
        int i = (mCommentViewerAdapter.getCount() / 30 >= 1) ?
                mCommentViewerAdapter.getCount() : 0;
        // Results come back through the comment observer and the finish broadcast, not as a return
        // value.
        mService.getPlurkReplies(pid, i);
    }

}
