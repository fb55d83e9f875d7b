/*
 * Shows one Weibo post, picked by the "PostId" intent extra and read from the local database,
 * under a header with the poster's name, picture and time, followed by a comment list backed by a
 * database cursor. onCreate picks a content layout by post type, then builds the comment area and
 * the bottom action bar, and may start a first comment load. Comment loads go through the service
 * helper. The end of a load arrives as a COMMENT_FINISHED broadcast that resets the load-more
 * button, while content observers on the post and comment URIs refresh the bar and the cursor when
 * the database changes. Missing images are downloaded on background threads and drawn back on the
 * UI thread. onDestroy undoes the receiver and observer registrations made in onCreate.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboAction;
import com.teltario.davinci.SNS.api.weibo.WeiboUtils;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.widget.AnimRotateDrawable;
import com.teltario.davinci.SNS.ui.widget.CommentViewerAdapter;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

/**
 * List activity whose list adapter is the comment adapter; the post itself is drawn by the layouts
 * inflated around that list.
 */
public class WhatHotWeiboPost extends AsusThemeListActivity {

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageButton mBtnComment;
    private ImageButton mBtnFavorite;
    private ImageButton mBtnRepost;
    private ImageButton mBtnShare;
    private SNSPostItemAction mSNSPostItemAction;
    private CommentViewerAdapter mCommentViewerAdapter;
    private BuddyBuzzServiceHelper mService;
    private WeiboAction mWeiboAct;
    public final static String TAG = WhatHotWeiboPost.class.getSimpleName();
    private View mBlankView1;
    private View mBlankView2;
    private Button mBtnCmtControl;
    /**
     * Counts text for the comment-control button, rebuilt by refreshBar from the two tag strings
     * and the post's current counts.
     */
    private String mPostInfo;
    private PostObserver mPostObserver = null;
    private CommentObserver mCommentObserver = null;
    /**
     * Favorite state, copied from the post in onCreate and in updatePostView; refreshBar reads it
     * to choose the favorite icon.
     */
    private boolean mIsLike = false;
    /**
     * Value of the "page" extra, or -1 when the extra is absent; only the values -1 and 2 change
     * the comment-area background in onCreate.
     */
    private int fromPage = -1;
    /**
     * The post on screen. onCreate sets it and updatePostView replaces it with a fresh database
     * copy; most methods read it and assume it is not null.
     */
    private WbPost mUserPost = null;    
    private String mCmtTag = "[comment]";
    private String mRepostTag = "[repost]";
    /**
     * Set when a comment request is sent and cleared by the COMMENT_FINISHED broadcast, so that
     * only one request is outstanding at a time.
     */
    private boolean mIsLoadingReply = false;
    /**
     * Stops a second photo viewer from being launched by quick repeated taps; onResume clears it
     * when the user returns.
     */
    private boolean mIsStartPhotoViewer = false;

    private View mCommentView;
    /**
     * Row holding the load-more button; it is visible only while the adapter holds fewer comments
     * than the post's comment count.
     */
    private View mLoadmoreView;
    private Button mLoadmoreButton;

    /**
     * Ends a comment load. It re-enables the load-more button, clears the busy flag, stops the
     * spinner and decides whether more comments remain to be loaded.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
                mIsLoadingReply = false;
                if (null != mLoadmoreButton) {
                    // The left compound drawable, when present, is the AnimRotateDrawable set by
                    // showLoading or the load-more click, so it is stopped before it is removed.
                    Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
                    mLoadmoreButton.setEnabled(true);
                    if (null != ds[0]) {
                        AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
                        ad.stop();
                        mLoadmoreButton.setCompoundDrawables(null, null, null, null);
                    }
                }

                /* Show the load-more view only while comments remain */
                if (mLoadmoreView != null) {

                    /* Check if the count is less than total reply */
                    if (mCommentViewerAdapter.getCount() < mUserPost.getCommentsCount()) {
                        // For example, 5 cached comments against a post count of 12 leaves the row
                        // visible; 12 of 12 hides it.
                        mLoadmoreView.setVisibility(View.VISIBLE);
                    } else {
                        mLoadmoreView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Up/home closes the screen. Every item is reported as handled, whichever id it has.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Turns on the up affordance and applies the action-bar background; the flag argument does not
     * change what it does.
     */
    private void setActionBarFace(boolean isChildPage) {
        ActionBar bar = getActionBar();
        
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
        bar.setBackgroundDrawable(myDrawable);        
    }

    /**
     * Reverses onCreate's setup. The receiver is always unregistered because onCreate registers it
     * before any early finish. The observers and adapter are checked for null because early
     * finishes skip creating them.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }

        if (mCommentObserver != null) {
            getContentResolver().unregisterContentObserver(mCommentObserver);
        }

        if (mCommentViewerAdapter != null) {
            // Gives the adapter a null cursor before its own cleanup, so the list no longer refers
            // to the comment cursor.
            mCommentViewerAdapter.changeCursor(null);
            mCommentViewerAdapter.cleanup();
        }
        ImageEditor.recycleBitmapDrawable(this);
        super.onDestroy();
    }

    /**
     * Reopens the photo-tap guard after returning from the photo viewer or any other activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsStartPhotoViewer = false;
    }

    /**
     * Builds the screen in a set order. It registers the receiver, loads the post, attaches the
     * comment adapter, inflates the layout for the post type, then initialises the header,
     * comments and bar, triggers a first load if needed and registers the observers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
        // Registered before any finish() path so that the unconditional unregister in onDestroy
        // always has a matching registration.
        registerReceiver(mReceiver, filter);

        mService = BuddyBuzzServiceHelper.getInstance(this);

        /* Get PostId from intent */
        Intent intent = getIntent();
        fromPage = intent.getIntExtra("page", -1);

        mSNSPostItemAction = new SNSPostItemAction(mContext);

        String pid = intent.getStringExtra("PostId");

        // With no post id there is nothing to show. finish() does not return, so the rest of the
        // method sits in the else branch.
        if (null == pid || pid.isEmpty()) {
            finish();
        } else {
            /* Get the WbPost */
            mUserPost = DatabaseUtils.queryWeiboPost(this, pid);

            if (null == mUserPost) {
                finish();
            } else {

                // Cursor over the comments stored for this post; the same argument 3 is passed
                // again when updateCommentView re-queries.
                Cursor cursor = DatabaseUtils.getCommentCursor(mContext,
                        mUserPost.SNS_getPostContent().getId(),
                        3);
                mCommentViewerAdapter = new CommentViewerAdapter(mContext,
                        cursor, mUserPost);
                setListAdapter(mCommentViewerAdapter);

                /* Open the action */
                mWeiboAct = new WeiboAction(mContext, mUserPost);
                // The action helper wraps the current post and is rebuilt whenever updatePostView
                // loads a newer copy.
                mIsLike = mUserPost.getFavorited();

                /* Add specific layout depends on the type of post */
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centering rule shared by every type-specific content layout added into
                // rl_content.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // Five post types are supported. Four of them inflate their own content into the
                // common layout, and photo uses a separate layout. Each branch calls initView
                // before its type-specific init, because initView creates the comment and bar
                // views that later steps use.
                String SNSType = mUserPost.SNS_getPostContent().getPostType();
                LogUtils.d(TAG, "SNSType:%s", SNSType);

                if (SNSType.equals("status")) {
                    setContentView(R.layout.whathot_2nd_layout);

                    RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
                    LinearLayout contentLayout = (LinearLayout) mInflater
                            .inflate(R.layout.whathot_2nd_content_status, null);
                    rl_content.addView(contentLayout, params);
                    initView();
                    initStatusView();
                } else if (SNSType.equals("link")) {
                    setContentView(R.layout.whathot_2nd_layout);

                    RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
                    LinearLayout contentLayout = (LinearLayout) mInflater
                            .inflate(R.layout.whathot_2nd_content_link, null);
                    rl_content.addView(contentLayout, params);
                    initView();
                    initLinkView();
                } else if (SNSType.equals("video")) {
                    setContentView(R.layout.whathot_2nd_layout);

                    RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
                    LinearLayout contentLayout = (LinearLayout) mInflater
                            .inflate(R.layout.whathot_2nd_content_video, null);
                    rl_content.addView(contentLayout, params);
                    initView();
                    initVideoView();
                } else if (SNSType.equals("photo")) {
                    // The photo layout already contains its image and message views, so nothing is
                    // inserted into rl_content.
                    setContentView(R.layout.whathot_2nd_photo);

                    initView();
                    initPhotoView();

                } else if (SNSType.equals("checkin")) {
                    setContentView(R.layout.whathot_2nd_layout);
                    RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
                    LinearLayout contentLayout = (LinearLayout) mInflater
                            .inflate(R.layout.whathot_2nd_content_checkin, null);
                    rl_content.addView(contentLayout, params);
                    initView();
                    initCheckinView();
                } else {
                    // An unsupported type closes the screen and returns before the observers are
                    // registered; onDestroy's null checks cover this.
                    finish();
                    return;
                }

                /* For these source pages, revise the margin of comment view (by drawable) */
                if (fromPage == -1 || fromPage == 2) {
                    View v = findViewById(R.id.comment_view_bg);
                    Drawable d = getResources().getDrawable(R.drawable.info_wb_horizontal);
                    v.setBackgroundDrawable(d);
                    v.setPadding(10, 10, 10, 10);
                }

                if (mCommentViewerAdapter.getCount() == 0) {
                    // With no cached comments, this simulated tap starts the spinner and the first
                    // request. It relies on initView having set mLoadmoreButton in every surviving
                    // branch.
                    mLoadmoreButton.performClick();
                }
                registerObserver();
                setActionBarFace(true);
            }

        }
    }

    /**
     * Prefixes the check-in message with "-" before formatting and makes its links clickable; an
     * empty message hides the text view. The place name comes from the post's check-in record.
     */
    private void initCheckinView() {
        TextView tv_msg = (TextView) findViewById(R.id.tv_checkin_message);
        String postMessage = mUserPost.SNS_getPostContent().getMessage();
        if (postMessage == null || postMessage.isEmpty()) {
            tv_msg.setVisibility(View.GONE);
        } else {
            tv_msg.setText(WeiboUtils.formatContent("-" + postMessage, mContext));
            tv_msg.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView tv_place = (TextView) findViewById(R.id.tv_place_name);
        tv_place.setText(mUserPost.getCheckin().getPlace().getName());
    }

    /**
     * Formats the post text, and appends a quoted view of the original post when this one is a
     * repost.
     */
    private void initStatusView() {
        TextView tv_myPost = (TextView) findViewById(R.id.tv_status_message);
        String postMessage = mUserPost.SNS_getPostContent().getMessage();
        tv_myPost.setText(WeiboUtils.formatContent(postMessage, mContext));

        String rpid = mUserPost.getRepostId();
        if (!TextUtils.isEmpty(rpid)) {
            addRepostView(rpid);
        }
    }

    /**
     * Shows the reposted original from the database: "@" plus the author's name, the formatted
     * text and, for photo posts, a clickable thumbnail. The thumbnail is read from
     * AlbumImageDir/<postId>.jpg. If that file is missing, it is downloaded in the background and
     * the view stays hidden until the download callback shows it.
     */
    private void addRepostView(final String rpid) {
        WbPost rp = DatabaseUtils.queryWeiboPost(mContext, rpid);
        // Hands the original post to the download manager's image thread, passing null as its
        // second argument.
        ImageDownloadManager.openWeiboImageDownloadThread(rp, null);

        RelativeLayout rl_content = (RelativeLayout) mInflater.inflate(
                R.layout.whathot_2nd_weibo_repost, null);

        TextView tv_un = (TextView) rl_content.findViewById(R.id.tv_repost_username);
        String name = rp.getPostFrom().SNS_getUserName();
        tv_un.setText("@" + name);

        TextView tv_ms = (TextView) rl_content.findViewById(R.id.tv_repost_msg);
        String m = rp.getMessage();
        tv_ms.setText(WeiboUtils.formatContent(m, mContext));

        ImageView iv_photo = (ImageView) rl_content.findViewById(R.id.iv_repost_photo);
        {
            if (rp.SNS_getPostContent().getPostType().equals("photo")) {
                iv_photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The viewer receives the original post's id, not the id of the post on
                        // screen.
                        Intent i = new Intent(mContext, WeiboPhotoViewer.class);
                        i.putExtra("PostId", rpid);
                        mContext.startActivity(i);
                    }
                });
                iv_photo.setVisibility(View.VISIBLE);
                String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                        + rp.getPostId() + ".jpg";

                File f = new File(photoImagePath);
                if (f.exists()) {
                    LogUtils.d(TAG, "photoImagePath:%s", photoImagePath);
                    // showImage returns false when the image cannot be drawn at size 150, and the
                    // view is then hidden rather than left empty.
                    if (!ImageEditor.showImage(photoImagePath, iv_photo, 150)) {
                        iv_photo.setVisibility(View.GONE);
                    } else
                        iv_photo.setVisibility(View.VISIBLE);

                } else {
                    openThreadToDownloadRepostImg(rp.getPostPictureURL(), photoImagePath);
                    iv_photo.setVisibility(View.GONE);
                }
            } else {
                iv_photo.setVisibility(View.GONE);
            }
        }

        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // The repost block is appended below the status content inside ll_content.
        ll_content.addView(rl_content);
    }

    /**
     * Link posts show only the formatted message and an optional preview image. The web view,
     * description and URL views are hidden, and the image frame appears only if
     * LinkImageDir/<contentId>.jpg can be drawn.
     */
    private void initLinkView() {
        ImageView iv_LinkImg = (ImageView) findViewById(R.id.iv_linkview);
        RelativeLayout r_link_frame = (RelativeLayout) findViewById(R.id.r_link_frame);
        TextView tv_myPost = (TextView) findViewById(R.id.tv_link_message);
        TextView tv_LinkUrl = (TextView) findViewById(R.id.tv_link_url);
        TextView tv_LinkContent = (TextView) findViewById(R.id.tv_link_description);
        WebView wv_linkBlog = (WebView) findViewById(R.id.wv_link_blog);

        wv_linkBlog.setVisibility(View.GONE);
        tv_LinkContent.setVisibility(View.GONE);

        tv_myPost.setText(WeiboUtils.formatContent(mUserPost.SNS_getPostContent()
                .getMessage(), mContext));
        tv_LinkUrl.setVisibility(View.GONE);
        
        String linkImg = ImageDownloadManager.LinkImageDir + "/"
                + mUserPost.SNS_getPostContent().getId() + ".jpg";

        if (!ImageEditor.showImage(linkImg, iv_LinkImg, 150)) {
            r_link_frame.setVisibility(View.GONE);
        } else {
            r_link_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the message, hides the description and loads VideoImageDir/<contentId>.jpg into the
     * thumbnail view, which is then left GONE.
     */
    private void initVideoView() {
        ImageView iv_videoImg = (ImageView) findViewById(R.id.iv_videoview);
        TextView tv_myPost = (TextView) findViewById(R.id.tv_video_message);
        TextView tv_VideoUrl = (TextView) findViewById(R.id.tv_video_url);
        TextView tv_VideoName = (TextView) findViewById(R.id.tv_video_name);
        TextView tv_VideoDescription = (TextView) findViewById(R.id.tv_video_description);

        String postMessage = mUserPost.SNS_getPostContent().getMessage();
        tv_myPost.setText(WeiboUtils.formatContent(postMessage, mContext));
        tv_VideoDescription.setVisibility(View.GONE);

        WbPost p = mUserPost;
        String imageFileName = ImageDownloadManager.VideoImageDir + "/"
                + p.SNS_getPostContent().getId() + ".jpg";

        ImageEditor.showImage(imageFileName, iv_videoImg, 100);
        iv_videoImg.setVisibility(View.GONE);
    }

    /**
     * Shows the photo post. It can run twice: once from onCreate and again from the download
     * callback once the large image is on disk. Each run redraws the image and sets the same tap
     * listener again.
     */
    private void initPhotoView() {

        ImageView iv_photoImg = (ImageView) findViewById(R.id.image_1);
        TextView tv_myPost = (TextView) findViewById(R.id.tv_msg);
        TextView tv_albumName = (TextView) findViewById(R.id.tv_album_name);

        String postMessage = mUserPost.SNS_getPostContent().getMessage();
        tv_myPost.setText(WeiboUtils.formatContent(postMessage, mContext));
        tv_albumName.setVisibility(View.GONE);

        final String photoId = mUserPost.SNS_getPostContent().getId();
        String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId + ".jpg";

        File f = new File(fs);
        // When the file is missing, the download starts but showImage below still runs on the
        // absent path; the second run after the download fills in the picture.
        if (!f.exists()) {
            openThreadToDownloadLargeImg(mUserPost.getPostPictureURL(), fs);

        }

        // Size 1000 here, against 150 or 100 for thumbnails, so the full photo is drawn larger.
        ImageEditor.showImage(fs, iv_photoImg, 1000);
        iv_photoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mIsStartPhotoViewer) {
                    mIsStartPhotoViewer = true;
                    // The guard flag is set before the launch so that a second tap, before
                    // onResume clears it, does nothing.
                    mSNSPostItemAction.FireWeiboPhotoViewerIntent(photoId);
                }

            }
        });
    }

    /**
     * Downloads the larger variant of a photo and then rebuilds the photo view on the UI thread.
     * The URL is derived by swapping "_s.jpg" for "_n.jpg", so ".../abc_s.jpg" becomes
     * ".../abc_n.jpg"; a URL without that suffix is fetched unchanged.
     */
    private void openThreadToDownloadLargeImg(final String smallImgUrl, final String imgDes) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String surl = smallImgUrl.replace("_s.jpg", "_n.jpg");
                ImageDownloadManager.ImageDownload(surl, imgDes);

                final File f = new File(imgDes);
                // Checking for the file, not for a download result, means a failed download leaves
                // the view as it was.
                if (f.exists()) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            initPhotoView();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Background download of the repost thumbnail. It then draws the image into the repost image
     * view found by id in the activity, and only makes it visible if showImage succeeds.
     */
    private void openThreadToDownloadRepostImg(final String imgUrl, final String imgDes) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtils.d(TAG, "imgUrl:%s", imgUrl);
                ImageDownloadManager.ImageDownload(imgUrl, imgDes);

                final File f = new File(imgDes);
                // After a successful download, the existing repost image view is updated on the UI
                // thread with the image now on disk.
                if (f.exists()) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // findViewById returns the first view with this id, which is the one
                            // repost block that addRepostView adds.
                            ImageView iv = (ImageView) findViewById(R.id.iv_repost_photo);
                            if (ImageEditor.showImage(imgDes, iv, 150)) {
                                iv.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Fills the common header, then builds the comment area and bar. refreshBar has to come after
     * initBar because it writes to mBtnFavorite and mBtnCmtControl, which initBar assigns.
     */
    private void initView() {
        ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
        TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
        TextView tv_userName = (TextView) findViewById(R.id.tv_user_name);

        String postedTime = TimeDataTransfer.getDiffDate(mContext, mUserPost.SNS_getCreatedTime());

        // When the poster's local profile image cannot be drawn, the default contact picture is
        // used.
        if (!ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(), iv_ProfileImg, 100)) {
            iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
        }

        Drawable d = getResources().getDrawable(R.drawable.ic_weibo_xs);
        tv_PostedTime.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        tv_PostedTime.setText(postedTime);

        tv_userName.setText(mUserPost.SNS_getPosterName());

        initCommentView();
        initBar();
        refreshBar();
    }

    /**
     * Binds the comment list and load-more views. The row is shown only while the post reports
     * more comments than the adapter holds, for example 10 against 3. A spinner left on the button
     * is stopped and removed, and a tap starts a spinner and a request.
     */
    private void initCommentView() {
        mCommentView = findViewById(R.id.comment_list);
        mLoadmoreButton = (Button) findViewById(R.id.b_load_more_comment);
        mLoadmoreView = (View) findViewById(R.id.btn_load_more);

        if (mUserPost.getCommentsCount() > mCommentViewerAdapter.getCount()) {
            mLoadmoreView.setVisibility(View.VISIBLE);
        } else {
            mLoadmoreView.setVisibility(View.GONE);
        }

        Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
        if (null != ds[0]) {

            AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
            ad.stop();

            mLoadmoreButton.setCompoundDrawables(null, null, null, null);
        }

        mLoadmoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Loading Progress */
                Resources resources = mContext.getResources();
                AnimRotateDrawable ad = new AnimRotateDrawable(resources,
                        R.drawable.spinner_black_16);
                ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
                mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
                mLoadmoreButton.setCompoundDrawablePadding(10);
                ad.start();

                LoadWeiboReplyThread();

            }
        });
    }

    /**
     * Inflates the Weibo action bar into rl_bottom_bar and wires its buttons. The comment-control
     * button toggles the comment list, and the comment button opens the reply screen through the
     * action helper.
     */
    private void initBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);

        View v_weibo_bar = mInflater.inflate(R.layout.whathot_2nd_bar_weibo, null);
        rl_bottom_bar.addView(v_weibo_bar, params);

        mBtnCmtControl = (Button) findViewById(R.id.b_weibo_comment_control);
        mBlankView2 = (View) findViewById(R.id.blank_1);
        mBlankView1 = (View) findViewById(R.id.blank_2);

        mBtnCmtControl.setOnClickListener(mCommentClickListener);

        mBtnComment = (ImageButton) findViewById(R.id.ib_weibo_comment);
        mBtnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mWeiboAct.FireReplyIntent();
            }
        });

        mBtnFavorite = (ImageButton) findViewById(R.id.ib_weibo_favorite);
        mBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorite and repost each disable both buttons until updatePostView re-enables
                // them, which happens when the post row changes in the database.
                mBtnFavorite.setEnabled(false);
                mBtnRepost.setEnabled(false);
                mWeiboAct.startAddFavoriteAsyncTask();
            }
        });

        mBtnRepost = (ImageButton) findViewById(R.id.ib_weibo_repost);
        mBtnRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnFavorite.setEnabled(false);
                mBtnRepost.setEnabled(false);
                mWeiboAct.startRepostAsyncTask();
            }
        });

        mBtnShare = (ImageButton) findViewById(R.id.ib_weibo_share);
        // Share is offered for every type except photo.
        if (mUserPost.SNS_getPostContent().getPostType().equals("photo") == false) {
            mBtnShare.setVisibility(View.VISIBLE);
            mBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWeiboAct.FireShareIntent();
                }
            });
        } else {
            mBtnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the favorite icon from mIsLike and rebuilds the counts label. For example, 12 comments
     * and 4 reposts give "[comment]12 [repost]4", which TextEditor.FigureForWeibo turns into the
     * styled text of the button.
     */
    private void refreshBar() {
        if (mIsLike) {
            mBtnFavorite.setImageResource(R.drawable.bar_favorite_on);
        } else {
            mBtnFavorite.setImageResource(R.drawable.bar_favorite_res);
        }

        int cmtNum = mUserPost.getCommentsCount();
        int repostNum = mUserPost.getRepostCount();
        mPostInfo = mCmtTag + Integer.toString(cmtNum) + " " + mRepostTag
                + Integer.toString(repostNum);
        SpannableStringBuilder ss = TextEditor.FigureForWeibo(mContext, mPostInfo);
        mBtnCmtControl.setText(ss);

    }

    /**
     * Toggles the comment list. Opening it also requests comments and hides the two blank spacer
     * views; closing it brings the spacers back.
     */
    View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vis = mCommentView.getVisibility();

            if (vis != View.VISIBLE) {
                LoadWeiboReplyThread();
                mCommentView.setVisibility(View.VISIBLE);
                if (mBlankView2 != null && mBlankView1 != null) {
                    mBlankView2.setVisibility(View.GONE);
                    mBlankView1.setVisibility(View.GONE);
                }

            } else {
                mCommentView.setVisibility(View.GONE);
                if (mBlankView2 != null && mBlankView1 != null) {
                    mBlankView2.setVisibility(View.VISIBLE);
                    mBlankView1.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * Refreshes the comment cursor when comment rows for this post change. The Handler is created
     * on the UI thread in registerObserver, so onChange runs there, and it does nothing once the
     * activity is finishing.
     */
    private class CommentObserver extends ContentObserver {

        public CommentObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (!isFinishing()) {
                updateCommentView();
            }
        }
    }

    /**
     * Reloads the post when post data changes, skipping the reload while finishing or before the
     * adapter exists.
     */
    private class PostObserver extends ContentObserver {

        public PostObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!isFinishing()) {
                if (mCommentViewerAdapter != null) {
                    updatePostView();
                }
            }
        }
    }

    /**
     * Registers both observers, first unregistering any earlier ones so that repeated calls do not
     * stack. The post observer watches the whole post URI without descendants. The comment
     * observer watches the comment URI with this post's id appended.
     */
    private void registerObserver() {
        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }
        mPostObserver = new PostObserver(this, new Handler());
        getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false,
                mPostObserver);

        if (mCommentObserver != null) {
            getContentResolver().unregisterContentObserver(mCommentObserver);
        }
        mCommentObserver = new CommentObserver(this, new Handler());
        Uri content_uri = android.net.Uri.withAppendedPath(CommentColumns.CONTENT_URI, mUserPost
                .SNS_getPostContent().getId());
        getContentResolver().registerContentObserver(content_uri, false, mCommentObserver);
    }

    /**
     * Re-reads the post by id and, if it is found, swaps in the new copy, rebuilds the action
     * helper, re-reads the favorite state, re-enables favorite and repost and redraws the bar. A
     * missing row leaves the screen unchanged.
     */
    private void updatePostView() {
        WbPost post = DatabaseUtils.queryWeiboPost(mContext, mUserPost.SNS_getPostContent().getId());
        if (post == null) {
            return;
        }
        mUserPost = post;

        /* Refresh the action */
        mWeiboAct = new WeiboAction(mContext, mUserPost);
        mIsLike = mUserPost.getFavorited();

        /* Refresh the bar */
        mBtnFavorite.setEnabled(true);
        mBtnRepost.setEnabled(true);
        refreshBar();
    }

    /**
     * Swaps in a new comment cursor for the same post, using the same arguments as onCreate.
     */
    private void updateCommentView() {
        Cursor c = DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(),
                3);
        mCommentViewerAdapter.changeCursor(c);
    }

    /**
     * Requests comments from the service. The button is disabled even when a request is already
     * outstanding, and the COMMENT_FINISHED broadcast enables it again. The busy flag ensures that
     * only one request is sent at a time.
     */
    public void LoadWeiboReplyThread() {
        /* Set the loading button to Loading */
        mLoadmoreButton.setEnabled(false);

        if (!mIsLoadingReply) {
            mIsLoadingReply = true;
            showLoading();
            String pid = mUserPost.SNS_getPostContent().getId();
            int startIndex = 0;
            // Below 30 cached comments the request starts at index 0, while at 30 or more it
            // continues from the current count: 12 cached gives 0, 45 cached gives 45.
            if (mCommentViewerAdapter.getCount() / 30 >= 1) {
                startIndex = mCommentViewerAdapter.getCount();
            }
            mService.getWeiboComments(pid, startIndex);
        }
    }

    /**
     * Puts a started rotating spinner at the left of the load-more button, with 10 pixels of
     * padding; the COMMENT_FINISHED receiver stops and removes it.
     */
    private void showLoading() {
        /* Loading Progress */
        Resources resources = mContext.getResources();
        AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
        ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
        mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
        mLoadmoreButton.setCompoundDrawablePadding(10);
        ad.start();
    }

}
