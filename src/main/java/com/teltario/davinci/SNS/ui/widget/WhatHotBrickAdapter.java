/*
 * Builds the tile views for a flip-style grid of trending social posts and opens a detail screen
 * when a tile is tapped. The constructor that takes a filter type queries the local database for
 * weighted posts from the last one or seven days, optionally limited to photos, and wraps each row
 * in a per-network post object; the other full constructor copies a given list instead. getViews
 * sorts a slice of that list so photo posts come first, then inflates one view per post, choosing
 * a layout by network and post type. Images are read from local files through ImageLoader. Missing
 * photos are fetched on a one-thread executor, with a synchronized URL list to avoid queuing the
 * same URL twice, and finished images ask the UpdateFrameListener to redraw that tile's position.
 * A shared flag blocks repeated taps until onResume clears it, and release empties the image cache
 * and shuts the executor down.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboUtils;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.WhatHotActivity;
import com.teltario.davinci.SNS.ui.WhatHotFacebookPhoto;
import com.teltario.davinci.SNS.ui.WhatHotFacebookPost;
import com.teltario.davinci.SNS.ui.WhatHotPlurkPost;
import com.teltario.davinci.SNS.ui.WhatHotRenRenPhoto;
import com.teltario.davinci.SNS.ui.WhatHotRenRenPost;
import com.teltario.davinci.SNS.ui.WhatHotTwitterPost;
import com.teltario.davinci.SNS.ui.WhatHotWeiboPost;
import com.teltario.davinci.SNS.ui.flip.BrickAdapter;
import com.teltario.davinci.SNS.ui.flip.HideGLContentListener;
import com.teltario.davinci.SNS.ui.flip.UpdateFrameListener;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.StringUtils;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Positions passed around this class are indexes into mSNSPosts, and they are also stored as
 * Integer tags on ImageViews so image callbacks know which frame to refresh.
 */
public class WhatHotBrickAdapter extends BrickAdapter {
    private static final String TAG = WhatHotBrickAdapter.class.getSimpleName();
    /**
     * Only the two cursor-count logs in initPostCursor check this flag; the other LogUtils calls
     * log regardless.
     */
    private static final boolean DEBUG = true;

    /**
     * URLs with a download task still pending. The UI thread adds to it before submitting and
     * worker threads remove from it, which is why the list is synchronized. An entry is removed
     * only after its target file exists; until then, later tiles asking for the same URL do not
     * submit it again.
     */
    private List<String> mDownloadQuene = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Set by the constructors that take a filter type or a post list, as a fixed pool of
     * ES_POOL_SIZE threads, so downloads run one after another in submission order.
     */
    ExecutorService executer;
    /**
     * When invoked, re-queues a rejected task by blocking on the pool's own work queue instead of
     * throwing, so the calling thread waits until there is room.
     */
    RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // this will block if the queue is full
            try {
                // put blocks while the queue is full; if the wait is interrupted, the stack trace
                // is printed and the task is not queued.
                executor.getQueue().put(r);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * These sizes are passed as the third argument of ImageLoader.DisplayImage: large photo tiles
     * use 1000, thumbnails and avatars in setBasicInfo use 100, link images 120, and video and
     * repost images 150.
     */
    private static final int IMG_QUILTY_PHOTO = 1000;
    private static final int IMG_QUILTY_PROFILE = 100;
    private static final int IMG_QUILTY_LINK = 120; //for resize bitmap
    private static final int IMG_QUILTY_THUBNAIL = 100;
    private static final int IMG_QUILTY_VIDEO = 150; // for resize bitmap
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, given to the ImageLoader cache in both full
     * constructors.
     */
    private static final long CACHE_SIZE_BYTE = 10 * 1024 * 1024; //10 M
    /**
     * Upper bound on rows requested from the weighted post query, passed through
     * ArticleQueryLimit.
     */
    private static final int POST_QUERY_SIZE = 1000;

    /**
     * Used both as the query filter in the photo modes and to test post types in addRepostView and
     * startSecondLayer.
     */
    private static final String SELECT_PHOTO = "photo";

    /**
     * Filter modes for the type constructor. DAY versus WEEK picks the time window in
     * getTimeStart, and TOP versus PHOTO picks the type filter in getPostType. Any other value
     * falls into the seven-day window and the photo filter.
     */
    public static final int TYPE_TOP_DAY = 0;
    public static final int TYPE_TOP_WEEK = 1;
    public static final int TYPE_PHOTO_DAY = 2;
    public static final int TYPE_PHOTO_WEEK = 3;
    /**
     * Indexes into the whathot_msg_column_maxline resource array, chosen by whether a link tile
     * shows its image, and also used for Weibo status tiles without a repost.
     */
    private static final int INDEX_MSG_LINES_WITH_PHOTO = 0;
    private static final int INDEX_MSG_LINES_WITHOUT_PHOTO = 1;

    /**
     * Indexes into whathot_msg_column_maxline_with_repost. Entries 0 and 2 limit the main Weibo
     * message with and without a repost photo; entries 1 and 3 limit the repost text itself.
     */
    private static final int INDEX_MSG_LINES_WITH_REPOST_PHOTO = 0;
    private static final int INDEX_REPOST_LINES_WITH_RPOST = 1;
    private static final int INDEX_MSG_LINES_WITH_RPOST_NO_PHOTO = 2;
    private static final int INDEX_REPOST_LINES_WITH_RPOST_NO_PHOTO = 3;
    /**
     * A single worker keeps image downloads sequential.
     */
    private static final int ES_POOL_SIZE = 1;
    /**
     * In the TOP modes, null is handed to the query instead of a type string.
     */
    private static final String SELECT_ALL = null;
    /**
     * Download runnables cast this to WhatHotActivity and startSecondLayer casts it to Activity,
     * so it has to be an activity context.
     */
    private Context mContext;
    /**
     * Only the type constructor sets this; the list constructor leaves it at 0, which would read
     * as TYPE_TOP_DAY.
     */
    private int mFilterType;
    /**
     * Per-column maximum line counts loaded from resources, indexed by the INDEX_ constants above.
     */
    private int[] mMessageMaxLine, mMassageMaxLineWithRepost;
    /**
     * Backing list for every position. getViews sorts slices of it in place, so the order of posts
     * can change after views are requested.
     */
    private ArrayList<SNSPost> mSNSPosts = new ArrayList<SNSPost>();
    private SNSPostSorting mSPostSorting = new SNSPostSorting();
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * Set through setUpdateListener. Image callbacks and download runnables call it without a null
     * check, so it must be set before any image finishes loading.
     */
    private UpdateFrameListener mUpdateListener;
    /**
     * Reads the Integer position tag that each tile method puts on an ImageView before calling
     * DisplayImage, and asks the frame at that position to redraw. Views without a tag are
     * skipped. A failed load does nothing.
     */
    private ImageLoader.OnImageLoadedListener mImageLoadedListener = new ImageLoader.OnImageLoadedListener() {

        @Override
        public void onLoadedSuccess(ImageView imageView) {
            if ((null != imageView) && (null != imageView.getTag())) {
                int position = (Integer) imageView.getTag();
                LogUtils.d(TAG, "view.getTag():%d", position);
                mUpdateListener.updateFrame(position);
            }
        }

        @Override
        public void onLoadedFail(ImageView view) {
        }

    };
    /**
     * Set when a tile tap starts a detail screen, so further taps are ignored; cleared by onResume
     * or when startSecondLayer finds no post id.
     */
    private boolean mIsIntoSecondLayer = false;

    /**
     * Puts photo posts ahead of all others and treats every other pair as equal. Collections.sort
     * is stable, so other relative order is kept: [status A, photo B, link C, photo D] becomes [B,
     * D, A, C].
     */
    class SNSPostSorting implements Comparator<SNSPost> {

        @Override
        public int compare(SNSPost lhs, SNSPost rhs) {
            //### move photo to front ######
            if (lhs.SNS_getPostContent().getPostType().equals("photo")
                    && !rhs.SNS_getPostContent().getPostType().equals("photo")) {
                return -1;
            } else if (!lhs.SNS_getPostContent().getPostType().equals("photo")
                    && rhs.SNS_getPostContent().getPostType().equals("photo")) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Sets none of this class's fields; the inflater, image loader, executor and line-limit arrays
     * are set only by the other two constructors.
     */
    public WhatHotBrickAdapter(Context context) {
        super(context);
    }

    /**
     * Runs the database query synchronously on the calling thread, then creates the download
     * executor.
     */
    public WhatHotBrickAdapter(Context context, int type) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFilterType = type;
        mImageLoader = new ImageLoader(mContext, CACHE_SIZE_BYTE, mImageLoadedListener);
        // get display layout configuration
        Resources resources = mContext.getResources();
        // Both arrays must have enough entries for the INDEX_ constants: at least two in the first
        // and four in the second.
        mMessageMaxLine = resources.getIntArray(R.array.whathot_msg_column_maxline);
        mMassageMaxLineWithRepost = resources
                .getIntArray(R.array.whathot_msg_column_maxline_with_repost);

        // Fills mSNSPosts from the weighted query for the current filter type.
        initPostCursor();
        mDownloadQuene.clear();
        executer = Executors.newFixedThreadPool(ES_POOL_SIZE);
    }

    /**
     * Copies the given list into a new ArrayList, so sorting in getViews reorders the copy and not
     * the caller's list.
     */
    public WhatHotBrickAdapter(Context context, ArrayList<SNSPost> posts) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = new ImageLoader(mContext, CACHE_SIZE_BYTE, mImageLoadedListener);
        // get display layout configuration
        Resources resources = mContext.getResources();
        mMessageMaxLine = resources.getIntArray(R.array.whathot_msg_column_maxline);
        mMassageMaxLineWithRepost = resources
                .getIntArray(R.array.whathot_msg_column_maxline_with_repost);

        // init post array
        mSNSPosts = new ArrayList<SNSPost>(posts);

        LogUtils.d(TAG, "mPostCount:%d", mSNSPosts.size());

        mDownloadQuene.clear();
        executer = Executors.newFixedThreadPool(ES_POOL_SIZE);
    }

    /**
     * After shutdown the executor accepts no new tasks, so getViews must not be called once this
     * has run. Downloads that were already queued still finish.
     */
    @Override
    public void release() {
        if (mImageLoader != null) {
            mImageLoader.clearCache();
        }
        executer.shutdown();
        mDownloadQuene.clear();
    }

    /**
     * Hide notifications are not used by this adapter.
     */
    @Override
    public void setHideListener(HideGLContentListener hideGLContentListener) {
    }

    /**
     * Called when the screen becomes active again, for example after a detail activity closes, so
     * taps open detail screens again.
     */
    @Override
    public void onResume() {

        mIsIntoSecondLayer = false;

    }

    @Override
    public int getCount() {
        return mSNSPosts.size();
    }

    /**
     * The subList is a view of mSNSPosts, so sorting it reorders the backing list in the range
     * startIndex to startIndex + brickCount - 1. Positions passed to getPostView and later to
     * getSNSPost therefore match the sorted order. The range must fit within getCount(). For
     * example, startIndex 4 and brickCount 3 sorts and builds positions 4, 5 and 6.
     */
    @Override
    public ArrayList<View> getViews(int startIndex, View convertView, ViewGroup parent,
            int brickCount) {
        List<SNSPost> posts = mSNSPosts.subList(startIndex, startIndex + brickCount);


        //#### Sort By type ####
        Collections.sort(posts, mSPostSorting);

        ArrayList<View> postViews = new ArrayList<View>();
        for (int offset = 0; offset < brickCount; offset++) {
            // getPostView returns null for a post type it has no layout for, and that null is
            // added to the list as it is.
            postViews.add(getPostView(posts.get(offset), startIndex + offset));
        }
        return postViews;
    }

    public SNSPost getSNSPost(int index) {
        return mSNSPosts.get(index);
    }

    @Override
    public void setUpdateListener(UpdateFrameListener listener) {
        mUpdateListener = listener;
    }

    /**
     * Returns epoch milliseconds. One day is 86,400,000 ms and seven days is 604,800,000 ms; both
     * fit in an int, so the int multiplication does not overflow.
     */
    private long getTimeStart() {
        long timeStart;
        long cDate = System.currentTimeMillis();
        if (mFilterType == TYPE_TOP_DAY || mFilterType == TYPE_PHOTO_DAY) {
            timeStart = cDate - (1 * 24 * 60 * 60 * 1000);
        } else {
            timeStart = cDate - (7 * 24 * 60 * 60 * 1000); // 7 day
        }
        return timeStart;
    }

    private String getPostType() {
        String type;
        if (mFilterType == TYPE_TOP_DAY || mFilterType == TYPE_TOP_WEEK) {
            type = SELECT_ALL;
        } else {
            type = SELECT_PHOTO;
        }

        return type;
    }

    /**
     * Each call appends to mSNSPosts without clearing it first. The sources to include come from
     * AppUtils.getCurrentLoginService, and the window runs from getTimeStart() to now.
     */
    public void initPostCursor() {
        Cursor cursor;
        int[] source = AppUtils.getCurrentLoginService(mContext);
        long timeEnd = System.currentTimeMillis();
        long timeStart = getTimeStart();
        String ptype = getPostType();
        cursor = DatabaseUtils.getPostCursorByWeight(mContext, ptype, source,
                new ArticleQueryLimit(timeStart, timeEnd, POST_QUERY_SIZE));

        // With no cursor or no rows, the post list stays empty and getCount() returns 0.
        if ((null == cursor) || (cursor.getCount() == 0)) {
            return;
        }
        if (DEBUG)
            LogUtils.d(TAG, "cursor.getCount():%d", cursor.getCount());
        try {
            int source_index;
            while (cursor.moveToNext()) {
                SNSPost s = null;
                // The column index is looked up again for every row and is read as the network
                // code.
                source_index = cursor.getColumnIndex("source");
                int type = cursor.getInt(source_index);
                // source: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
                if (type == 0) {
                    s = new Post(cursor);
                } else if (type == 1) {
                    s = new _Tweet(cursor);
                } else if (type == 2) {
                    s = new Plurk(cursor);
                } else if (type == 3) {
                    s = new WbPost(cursor);
                } else if (type == 4) {
                    s = new RenrenPost(cursor);
                }
                // Rows whose source code is outside 0 to 4 produce no post and are skipped.
                if (s != null) {
                    mSNSPosts.add(s);
                }
            }
        } finally {
            // The cursor is closed even if a post constructor throws while reading a row.
            cursor.close();
        }
        if (DEBUG)
            LogUtils.d(TAG, "==> Get SNS %d posts !!", mSNSPosts.size());
    }

    /**
     * Twitter posts (source 1) use the status layout whatever their type. Other networks dispatch
     * on the type string, and unknown types or a null post return null.
     */
    private View getPostView(SNSPost post, int pos) {
        int SNSType;
        View v = null;
        if (null == post) {
            return v;
        }
        SNSType = post.SNS_getSource();
        String ptype = post.SNS_getPostContent().getPostType();
        LogUtils.d(TAG, "ptype:%s", ptype);
        if (SNSType == 1) {
            v = refreshHotStatusView(post, pos);
        } else {
            if (ptype.equals("status")) {
                v = refreshHotStatusView(post, pos);
            } else if (ptype.equals("checkin")) {
                v = refreshHotCheckinView(post, pos);
            } else if (ptype.equals("photo")) {
                v = refreshHotPhotoView(post, pos);
            } else if (ptype.equals("video")) {
                v = refreshHotVideoView(post, pos);
            } else if (ptype.equals("link")) {
                v = refreshHotLinkView(post, pos);
            }
        }

        return v;
    }

    /**
     * Only Weibo posts (source 3) get an explicit message line limit here; other sources keep the
     * layout's default. For a Weibo repost, the limit depends on whether addRepostView showed a
     * repost photo.
     */
    private View refreshHotStatusView(SNSPost post, int position) {
        View v = mInflater.inflate(R.layout.whathot_1st_grid_status, null);
        v = setBasicInfo(v, post, position);

        // check message (maximum lines depending on existing repost)
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        String msg = post.SNS_getPostContent().getMessage();
        // add repost view & init tv_msg max lines if it has repost
        switch (post.SNS_getSource()) {
            case 3:
                WbPost wp = (WbPost) post;
                String rpid = wp.getRepostId();
                if (!TextUtils.isEmpty(rpid)) {
                    // Passes the main message length so addRepostView can size the repost block;
                    // it returns true only when a local repost photo was found and displayed.
                    boolean isRepostWithPhoto = addRepostView(v, rpid, msg.length(), position);
                    if (isRepostWithPhoto) {
                        tv_msg.setMaxLines(mMassageMaxLineWithRepost[INDEX_MSG_LINES_WITH_REPOST_PHOTO]);
                    } else {
                        tv_msg.setMaxLines(mMassageMaxLineWithRepost[INDEX_MSG_LINES_WITH_RPOST_NO_PHOTO]);
                    }
                } else {
                    tv_msg.setMaxLines(mMessageMaxLine[INDEX_MSG_LINES_WITHOUT_PHOTO]);
                }
        }

        if ((msg != null) && (!msg.isEmpty())) {
            //set Hashtag
            tv_msg.setText(WeiboUtils.formatContent(msg, mContext));
            tv_msg.setVisibility(View.VISIBLE);
        } else {
            tv_msg.setVisibility(View.GONE);
        }

        // The full-tile mask button receives the tap that opens the detail screen.
        Button v_mask = (Button) v.findViewById(R.id.post_click_mask);
        v_mask.setOnClickListener(getClickListener(post));
        return v;
    }

    /**
     * Loads the reposted Weibo post by id from the database, starts its image download, and
     * appends a repost block to the tile's ll_content. The repost photo is shown only if its file
     * already exists when the tile is built; the download started here does not update this view
     * afterwards. Returns whether that photo was shown.
     */
    private boolean addRepostView(View parent, String rpid, int msgLength, int position) {
        LogUtils.d(TAG, "getRepostView");
        boolean isRepostWithPhoto = false;
        WbPost rp = DatabaseUtils.queryWeiboPost(mContext, rpid);
        // Starts the network's image download for the reposted post, with null as the second
        // argument.
        ImageDownloadManager.openWeiboImageDownloadThread(rp, null);

        RelativeLayout rl_content = (RelativeLayout) mInflater.inflate(
                R.layout.whathot_1st_weibo_repost, null);

        // Name
        TextView tv_repost_un = (TextView) rl_content.findViewById(R.id.tv_repost_username);
        String name = rp.getPostFrom().SNS_getUserName();
        tv_repost_un.setText("@" + name);

        // Photo
        String thisPostType = rp.SNS_getPostContent().getPostType();
        ImageView iv_repost_photo = (ImageView) rl_content.findViewById(R.id.iv_repost_photo);
        // if no photo, hide iv_repost_photo , else show up
        if (thisPostType.equals(SELECT_PHOTO)) {
            // Repost photos are looked up at AlbumImageDir/<repost post id>.jpg.
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                    + rp.getPostId() + ".jpg";
            File f = new File(photoImagePath);
            if (f.exists()) {
                isRepostWithPhoto = true;
                // The tag lets mImageLoadedListener refresh this tile's frame once the repost
                // image is decoded.
                iv_repost_photo.setTag(Integer.valueOf(position));
                mImageLoader.DisplayImage(photoImagePath, iv_repost_photo,
                        IMG_QUILTY_VIDEO);
                iv_repost_photo.setVisibility(View.VISIBLE);
            } else {
                iv_repost_photo.setVisibility(View.GONE);
            }
        } else {
            iv_repost_photo.setVisibility(View.GONE);
        }
        // Message
        TextView tv_repost_msg = (TextView) rl_content.findViewById(R.id.tv_repost_msg);
        String repost_msg = rp.getMessage();

        // Chooses repost text entry 1 when a repost photo is shown and entry 3 otherwise.
        if (isRepostWithPhoto) {
            tv_repost_msg.setMaxLines(mMassageMaxLineWithRepost[INDEX_REPOST_LINES_WITH_RPOST]);
        } else {
            tv_repost_msg
                    .setMaxLines(mMassageMaxLineWithRepost[INDEX_REPOST_LINES_WITH_RPOST_NO_PHOTO]);
        }
        tv_repost_msg.setText(WeiboUtils.formatContent(repost_msg, mContext));

        int repost_msg_layout;
        // The repost block wraps its content when its text is longer than the main message and
        // fills the width otherwise. For example, with a 40-character message and a 60-character
        // repost the block wraps; with a 60-character message and a 40-character repost it fills
        // the width.
        if (repost_msg.length() > msgLength) {
            repost_msg_layout = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            repost_msg_layout = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                repost_msg_layout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // The inflated status layout must contain ll_content, or this lookup returns null.
        LinearLayout ll_content = (LinearLayout) parent.findViewById(R.id.ll_content);
        ll_content.addView(rl_content, params);
        return isRepostWithPhoto;
    }

    /**
     * Check-ins reuse the status layout; checkMsgSetting builds their text per network.
     */
    private View refreshHotCheckinView(SNSPost post, int position) {
        View v = mInflater.inflate(R.layout.whathot_1st_grid_status, null);
        v = setBasicInfo(v, post, position);
        checkMsgSetting(v, post);

        Button v_mask = (Button) v.findViewById(R.id.post_click_mask);
        v_mask.setOnClickListener(getClickListener(post));
        return v;
    }

    /**
     * Link image is read from LinkImageDir/<content id>.jpg. DisplayImage is called whether or not
     * the file exists, but visibility and the message line limit follow the file's existence at
     * build time.
     */
    private View refreshHotLinkView(SNSPost post, int position) {
        View v = mInflater.inflate(R.layout.whathot_1st_grid_link, null);

        v = setBasicInfo(v, post, position);

        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        ImageView iv_link_photo = (ImageView) v.findViewById(R.id.iv_link_photo);
        ImageView iv_play_mark = (ImageView) v.findViewById(R.id.iv_play_mark);
        TextView tv_link_name = (TextView) v.findViewById(R.id.tv_link_name);
        TextView tv_link_url = (TextView) v.findViewById(R.id.tv_link_url);
        iv_play_mark.setVisibility(View.GONE); // only for video

        String f = ImageDownloadManager.LinkImageDir + "/" +
                post.SNS_getPostContent().getId() + ".jpg";
        File filePath = new File(f);

        iv_link_photo.setTag(Integer.valueOf(position));
        mImageLoader.DisplayImage(f, iv_link_photo, IMG_QUILTY_LINK);
        if (filePath.exists()) {
            iv_link_photo.setVisibility(View.VISIBLE);
            tv_msg.setMaxLines(mMessageMaxLine[INDEX_MSG_LINES_WITH_PHOTO]);
        } else {
            iv_link_photo.setVisibility(View.GONE);
            tv_msg.setMaxLines(mMessageMaxLine[INDEX_MSG_LINES_WITHOUT_PHOTO]);
        }

        String msg = post.SNS_getPostContent().getMessage();
        if ((msg != null) && (!msg.isEmpty())) {
            tv_msg.setText(WeiboUtils.formatContent(msg, mContext));
            tv_msg.setVisibility(View.VISIBLE);
        } else {
            tv_msg.setVisibility(View.GONE);
        }

        String name = "";
        // Plurk (source 2) takes the link title from its content object; the others use the post
        // content name.
        if (post.SNS_getSource() == 2) {
            name = ((Plurk) post).getContent().getLinkName();
        } else {
            name = post.SNS_getPostContent().getName();
        }
        if ((name != null) && (!name.isEmpty())) {
            tv_link_name.setMaxLines(1);
            tv_link_name.setText(name);
            tv_link_name.setVisibility(View.VISIBLE);
        } else {
            tv_link_name.setVisibility(View.GONE);
        }

        // The underlined URL row is shown for Facebook (0) and Renren (4) and hidden for the
        // others.
        if (post.SNS_getSource() == 0 || post.SNS_getSource() == 4) {
            tv_link_url.setVisibility(View.VISIBLE);
            tv_link_url.setText(TextEditor.addUnderline(mContext,
                    post.SNS_getPostContent().getLink()));
        } else {
            tv_link_url.setVisibility(View.GONE);
        }

        Button v_mask = (Button) v.findViewById(R.id.post_click_mask);
        v_mask.setOnClickListener(getClickListener(post));

        return v;
    }

    /**
     * Builds a video tile in the link layout. The thumbnail and play mark are shown together only
     * when VideoImageDir/<content id>.jpg exists. The message is set as raw text without
     * formatContent. setBasicInfo runs after the message is set, and the URL row's visibility is
     * left to the layout.
     */
    private View refreshHotVideoView(SNSPost post, int position) {
        View v = mInflater.inflate(R.layout.whathot_1st_grid_link, null);

        ImageView iv_play_mark = (ImageView) v.findViewById(R.id.iv_play_mark);
        ImageView iv_link_photo = (ImageView) v.findViewById(R.id.iv_link_photo);

        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);

        String uri = ImageDownloadManager.VideoImageDir + "/" +
                post.SNS_getPostContent().getId() + ".jpg";

        iv_link_photo.setTag(Integer.valueOf(position));
        mImageLoader.DisplayImage(uri, iv_link_photo, IMG_QUILTY_VIDEO);
        File f = new File(uri);
        if (f.exists()) {
            iv_play_mark.setVisibility(View.VISIBLE);
            iv_link_photo.setVisibility(View.VISIBLE);
        } else {
            iv_play_mark.setVisibility(View.GONE);
            iv_link_photo.setVisibility(View.GONE);
        }

        String msg = post.SNS_getPostContent().getMessage();
        if ((msg != null) && (!msg.isEmpty())) {
            tv_msg.setText(msg);
            tv_msg.setVisibility(View.VISIBLE);
        } else {
            tv_msg.setVisibility(View.GONE);
        }

        v = setBasicInfo(v, post, position);

        TextView tv_link_name = (TextView) v.findViewById(R.id.tv_link_name);
        String name = post.SNS_getPostContent().getName();
        if ((name != null) && (!name.isEmpty())) {
            tv_link_name.setText(name);
            tv_link_name.setVisibility(View.VISIBLE);
        } else {
            tv_link_name.setVisibility(View.GONE);
        }

        TextView tv_link_url = (TextView) v.findViewById(R.id.tv_link_url);
        tv_link_url.setText(TextEditor.addUnderline(mContext, post.SNS_getPostContent()
                .getLink()));

        Button v_mask = (Button) v.findViewById(R.id.post_click_mask);
        v_mask.setOnClickListener(getClickListener(post));

        return v;
    }

    /**
     * Fills the header directly instead of calling setBasicInfo, so the avatar uses the large
     * photo size and no profile fetch is started. Facebook shows up to three album photos, with
     * the first at full size. Renren downloads only its first photo. Plurk and Weibo show one
     * picture. A missing file shows the spinner and queues a download, unless that URL is already
     * pending.
     */
    private View refreshHotPhotoView(SNSPost post, int position) {
        View v = mInflater.inflate(R.layout.whathot_1st_grid_photo, null);

        // Header info
        ImageView iv_bg = (ImageView) v.findViewById(R.id.iv_profile);
        TextView tv_userName = (TextView) v.findViewById(R.id.tv_user_name);
        TextView tv_time = (TextView) v.findViewById(R.id.tv_posted_time);

        String time = TimeDataTransfer
                .getDiffDate(mContext, post.SNS_getCreatedTime());
        tv_time.setText(time);

        tv_userName.setText(post.SNS_getPosterName());
        String Filename = post.SNS_getUserLocalImageUrl();
        iv_bg.setVisibility(View.VISIBLE);
        iv_bg.setTag(Integer.valueOf(position));
        mImageLoader.DisplayImage(Filename, iv_bg, IMG_QUILTY_PHOTO);

        // Album Info
        ImageView iv_source = (ImageView) v.findViewById(R.id.iv_source);
        TextView tv_album_name = (TextView) v.findViewById(R.id.tv_album_name);
        TextView tv_likeCnt = (TextView) v.findViewById(R.id.tv_like_cnt);
        TextView tv_commentCnt = (TextView) v.findViewById(R.id.tv_comment_cnt);

        ProgressBar loading = (ProgressBar) v.findViewById(R.id.whathot_loading);

        ImageView iv_p1 = (ImageView) v.findViewById(R.id.iv_photo01);
        ImageView iv_p2 = (ImageView) v.findViewById(R.id.iv_photo02);
        ImageView iv_p3 = (ImageView) v.findViewById(R.id.iv_photo03);

        String photoId;
        // The full-size cover comes from FullSizeAlbumImageDir and the second and third photos
        // from AlbumImageDir thumbnails, all named <photo id>.jpg.
        if (post.SNS_getSource() == 0) {
            iv_source.setImageResource(R.drawable.ic_facebook_xs);
            iv_source.setVisibility(View.VISIBLE);

            tv_album_name.setVisibility(View.VISIBLE);
            tv_commentCnt.setText(Integer.toString(post.SNS_getPostContent().getCommentNum()));
            tv_commentCnt.setVisibility(View.VISIBLE);

            String l_cnt = Integer.toString(post.SNS_getPostContent().getLikeNum());
            tv_likeCnt.setText(l_cnt);
            tv_likeCnt.setVisibility(View.VISIBLE);
            Post temp_post = (Post) post;
            List<Photo> photoList = temp_post.Photos;
            int photoCount = photoList.size();

            // Start with the extra slots hidden; the photo count below shows them again.
            iv_p2.setVisibility(View.GONE);
            iv_p3.setVisibility(View.GONE);
            if (photoCount > 0) {
                // Auto find cover list image
                photoId = photoList.get(0).getPhotoId();
                String f = ImageDownloadManager.FullSizeAlbumImageDir + "/" + photoId
                        + ".jpg";

                File filePath = new File(f);
                if (filePath.exists()) {
                    iv_p1.setTag(Integer.valueOf(position));
                    if (mImageLoader.DisplayImage(f, iv_p1, IMG_QUILTY_PHOTO)) {

                    }
                    loading.setVisibility(View.GONE);

                } else {
                    String smallImgUrl = photoList.get(0).getThumbnailUrl();
                    // change _s.jpg to _n.jpg
                    String imgUrl = smallImgUrl.replace("_s.jpg", "_n.jpg");
                    loading.setVisibility(View.VISIBLE);
                    // If the URL is already pending, nothing is submitted. The queued task keeps
                    // the image view and spinner from the tile that first asked for it.
                    if (!mDownloadQuene.contains(imgUrl)) {
                        mDownloadQuene.add(imgUrl);
                        Runnable r = getDownloadImgRunnable(imgUrl, f, iv_p1, loading, position,
                                IMG_QUILTY_PHOTO);
                        // The runnable downloads to f, then displays it in iv_p1 and hides the
                        // spinner.
                        executer.submit(r, rejectedExecutionHandler);
                    } else {
                        LogUtils.d(TAG, "[DisRunnable] position:_%d", position);
                    }
                }
            }

            // Thumbnails use the thumbnail URL unchanged and pass no spinner, so nothing is shown
            // while they load.
            if (photoCount > 1) {
                iv_p2.setVisibility(View.VISIBLE);
                photoId = photoList.get(1).getPhotoId();
                String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
                        + ".jpg";
                File filePathS = new File(fs);
                if (filePathS.exists()) {
                    iv_p2.setTag(Integer.valueOf(position));
                    mImageLoader.DisplayImage(fs, iv_p2, IMG_QUILTY_THUBNAIL);
                } else {// always use thumbnail
                    String smallImgUrl = photoList.get(1).getThumbnailUrl();
                    if (!mDownloadQuene.contains(smallImgUrl)) {
                        mDownloadQuene.add(smallImgUrl);
                        Runnable r = getDownloadImgRunnable(smallImgUrl, fs, iv_p2, null, position,
                                IMG_QUILTY_THUBNAIL);
                        executer.submit(r, rejectedExecutionHandler);
                    }
                }
            }

            if (photoCount > 2) {
                iv_p3.setVisibility(View.VISIBLE);
                photoId = photoList.get(2).getPhotoId();
                String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
                        + ".jpg";
                File filePathS = new File(fs);
                if (filePathS.exists()) {
                    iv_p3.setTag(Integer.valueOf(position));
                    mImageLoader.DisplayImage(fs, iv_p3, IMG_QUILTY_THUBNAIL);
                } else {
                    String smallImgUrl = photoList.get(2).getThumbnailUrl();
                    if (!mDownloadQuene.contains(smallImgUrl)) {
                        mDownloadQuene.add(smallImgUrl);
                        Runnable r = getDownloadImgRunnable(smallImgUrl, fs, iv_p3, null, position,
                                IMG_QUILTY_THUBNAIL);
                        executer.submit(r, rejectedExecutionHandler);

                    }
                }

            }

            String aname = post.SNS_getPostContent().getName();
            tv_album_name.setText(aname);

        } else if (post.SNS_getSource() == 4) {
            iv_source.setImageResource(R.drawable.ic_renren_xs);
            iv_source.setVisibility(View.VISIBLE);
            tv_album_name.setVisibility(View.VISIBLE);
            tv_commentCnt.setText(Integer.toString(post.SNS_getPostContent().getCommentNum()));
            tv_commentCnt.setVisibility(View.VISIBLE);
            // Renren tiles have no like count, only comments.
            tv_likeCnt.setVisibility(View.GONE);

            RenrenPost temp_post = (RenrenPost) post;
            List<RenrenPhoto> photoList = temp_post.getPhotos();
            int photoCount = photoList.size();
            LogUtils.d(TAG, "photoCount:%d", photoCount);
            iv_p2.setVisibility(View.GONE);
            iv_p3.setVisibility(View.GONE);
            if (photoCount > 0) {

                // Auto find cover list image
                photoId = photoList.get(0).getPhotoId();
                String uri = ImageDownloadManager.FullSizeAlbumImageDir
                        + "/" + photoId + ".jpg";

                File filePath = new File(uri);

                if (filePath.exists()) {
                    iv_p1.setTag(Integer.valueOf(position));
                    mImageLoader.DisplayImage(uri, iv_p1, IMG_QUILTY_PHOTO);
                    loading.setVisibility(View.GONE);
                } else {

                    String tempUrl = photoList.get(0).getThumbnailUrl();
                    loading.setVisibility(View.VISIBLE);
                    if (!mDownloadQuene.contains(tempUrl)) {
                        mDownloadQuene.add(tempUrl);
                        // Renren's cover goes through its own downloader, which saves from the
                        // thumbnail URL into the full-size path.
                        Runnable r = getDownloadImgRunnableForRenRen(tempUrl, uri, iv_p1, loading, position);
                        executer.submit(r, rejectedExecutionHandler);
                    } else {
                        LogUtils.d(TAG, "[DisRunnable] position:_%d", position);
                    }

                }
            }

            // Renren's second and third photos are displayed from AlbumImageDir directly, with no
            // file check and no download.
            if (photoCount > 1) {
                photoId = photoList.get(1).getPhotoId();
                String fs = ImageDownloadManager.AlbumImageDir + "/"
                        + photoId + ".jpg";
                iv_p2.setVisibility(View.VISIBLE);
                iv_p2.setTag(Integer.valueOf(position));
                mImageLoader.DisplayImage(fs, iv_p2, IMG_QUILTY_THUBNAIL);

            }

            if (photoCount > 2) {
                photoId = photoList.get(2).getPhotoId();
                String fs = ImageDownloadManager.AlbumImageDir + "/"
                        + photoId + ".jpg";
                iv_p3.setVisibility(View.VISIBLE);
                iv_p3.setTag(Integer.valueOf(position));
                mImageLoader.DisplayImage(fs, iv_p3, IMG_QUILTY_THUBNAIL);
            }

            String albumName = post.SNS_getPostContent().getName();
            tv_album_name.setText(albumName);

        } else if (post.SNS_getSource() == 2) {
            // Plurk shows one picture named after the post content id, and its reply count goes in
            // the comment field.
            Plurk temp = (Plurk) post;
            tv_album_name.setVisibility(View.GONE);
            iv_p2.setVisibility(View.GONE);
            iv_p3.setVisibility(View.GONE);

            iv_source.setImageResource(R.drawable.ic_plurk_xs);
            iv_source.setVisibility(View.VISIBLE);
            tv_commentCnt.setText(Integer.toString(post.SNS_getPostContent().getRepliesNum()));
            tv_likeCnt.setVisibility(View.GONE);

            String f = ImageDownloadManager.AlbumImageDir + "/" + post.SNS_getPostContent().getId()
                    + ".jpg";
            File filePath = new File(f);
            if (filePath.exists()) {
                iv_p1.setTag(Integer.valueOf(position));
                mImageLoader.DisplayImage(f, iv_p1, IMG_QUILTY_PHOTO);
                loading.setVisibility(View.GONE);
            } else {
                LogUtils.d(TAG, "not exist");
                loading.setVisibility(View.VISIBLE);
                // The image URL comes from the Plurk content and gets the same _s to _n rewrite as
                // Facebook's cover.
                String smallImgUrl = temp.getContent().getImgSrc();
                // change _s.jpg to _n.jpg
                String imgUrl = smallImgUrl.replace("_s.jpg", "_n.jpg");
                if (!mDownloadQuene.contains(imgUrl)) {

                    mDownloadQuene.add(imgUrl);
                    Runnable r = getDownloadImgRunnable(imgUrl, f, iv_p1, loading, position,
                            IMG_QUILTY_PHOTO);
                    executer.submit(r, rejectedExecutionHandler);

                }
            }
        } else if (post.SNS_getSource() == 3) {
            WbPost temp = (WbPost) post;
            tv_album_name.setVisibility(View.GONE);
            iv_p2.setVisibility(View.GONE);
            iv_p3.setVisibility(View.GONE);

            iv_source.setImageResource(R.drawable.ic_weibo_xs);
            iv_source.setVisibility(View.VISIBLE);

            tv_commentCnt.setText(Integer.toString(post.SNS_getPostContent().getCommentNum()));

            // On Weibo the like field is reused to show the repost count, with the repost icon
            // drawn to its left.
            Drawable d_repost = mContext.getResources().getDrawable(R.drawable.icon_repost_w);
            tv_likeCnt.setText(String.valueOf(temp.getRepostCount()));
            tv_likeCnt.setCompoundDrawablesWithIntrinsicBounds(d_repost, null, null, null);
            tv_likeCnt.setVisibility(View.VISIBLE);

            // filename
            String f = ImageDownloadManager.AlbumImageDir + "/" + post.SNS_getPostContent().getId()
                    + ".jpg";
            File filePath = new File(f);
            if (filePath.exists()) {
                LogUtils.d(TAG, "f:%s", f);
                loading.setVisibility(View.GONE);
                // display
                iv_p1.setTag(Integer.valueOf(position));
                mImageLoader.DisplayImage(f, iv_p1, IMG_QUILTY_PHOTO);
            } else {
                loading.setVisibility(View.VISIBLE);
                // Weibo's picture URL is rewritten the same way before the pending-URL check.
                String smallImgUrl = temp.getPostPictureURL();

                String imgUrl = smallImgUrl.replace("_s.jpg", "_n.jpg");
                if (!mDownloadQuene.contains(imgUrl)) {
                    mDownloadQuene.add(imgUrl);
                    Runnable r = getDownloadImgRunnable(imgUrl, f, iv_p1, loading, position,
                            IMG_QUILTY_PHOTO);
                    executer.submit(r, rejectedExecutionHandler);
                }
            }
        }

        // check message
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        String msg = post.SNS_getPostContent().getMessage();
        // StringUtils.settupTextViewByContent decides how the message view is filled or hidden for
        // photo tiles.
        StringUtils.settupTextViewByContent(tv_msg, msg);
        Button v_mask = (Button) v.findViewById(R.id.post_click_mask);
        v_mask.setOnClickListener(getClickListener(post));

        return v;
    }

    /**
     * Runs on the executor thread. It downloads synchronously to imgDes and treats the file's
     * existence as success. On success it removes the URL from the pending list, tags the view,
     * displays the image and asks for a redraw when DisplayImage returns true. The spinner is
     * hidden on the UI thread only while the position is still inside the adapter's head-to-tail
     * range. If the file never appears, the URL stays pending.
     */
    private Runnable getDownloadImgRunnable(final String imgUrl, final String imgDes,
            final ImageView iv, final ProgressBar progressBar, final int brickPosition, final int quilty) {
        return new Runnable() {

            @Override
            public void run() {
                LogUtils.d(TAG, "[Runnable] download position:_%d (Head:%d, Tail:%d)",
                        brickPosition, getHeadIndex(), getTailIndex());
                ImageDownloadManager.ImageDownload(imgUrl, imgDes);
                File filePath = new File(imgDes);

                if (filePath.exists()) {
                    LogUtils.d(TAG, "download finish #############################");
                    mDownloadQuene.remove(imgUrl);
                    iv.setTag(Integer.valueOf(brickPosition));

                    // updateFrame is called from the worker thread here, not the UI thread.
                    if (mImageLoader.DisplayImage(imgDes, iv, quilty)) {
                        mUpdateListener.updateFrame(brickPosition);

                    }

                    ((WhatHotActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, with head 4 and tail 9, position 7 hides its spinner
                            // but position 12 leaves it alone.
                            if ((brickPosition >= getHeadIndex()) && (brickPosition <= getTailIndex())) {
                                // Thumbnail downloads pass a null progress bar, so this check
                                // skips them.
                                if (null != progressBar) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }

                    });
                }

            }

        };
    }

    /**
     * Same flow as getDownloadImgRunnable, but uses ImageDownloadManager.ImageDownloadForRenRen
     * with false as its third argument and a fixed large image size. The progress bar is used
     * without a null check; the only caller passes the tile's spinner.
     */
    private Runnable getDownloadImgRunnableForRenRen(final String thumbnailUrl, final String imgDes,
            final ImageView iv, final ProgressBar progressBar, final int brickPosition) {
        return new Runnable() {

            @Override
            public void run() {
                LogUtils.d(TAG, "[Runnable] download position:_%d (Head:%d, Tail:%d)",
                        brickPosition, getHeadIndex(), getTailIndex());
                ImageDownloadManager.ImageDownloadForRenRen(thumbnailUrl, imgDes, false);
                File filePath = new File(imgDes);

                if (filePath.exists()) {
                    LogUtils.d(TAG, "download finish #############################");
                    mDownloadQuene.remove(thumbnailUrl);
                    iv.setTag(Integer.valueOf(brickPosition));

                    if (mImageLoader.DisplayImage(imgDes, iv, IMG_QUILTY_PHOTO)) {
                        mUpdateListener.updateFrame(brickPosition);

                    }

                    ((WhatHotActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(TAG, "[Runnable] update position:_%d (Head:%d, Tail:%d)",
                                    brickPosition, getHeadIndex(), getTailIndex());
                            if ((brickPosition >= getHeadIndex()) && (brickPosition <= getTailIndex())) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Fills the shared header (name, relative time, avatar) and footer (network icon and counts)
     * for non-photo tiles, and returns the same view so callers can reassign it. Twitter shows its
     * reply count with a retweet icon. Weibo shows its repost count in the like field. Plurk,
     * Twitter and Renren hide the like field.
     */
    private View setBasicInfo(View v, SNSPost post, int position) {

        // Header info
        TextView tv_userName = (TextView) v.findViewById(R.id.tv_user_name);
        String name = post.SNS_getPosterName();
        tv_userName.setText(name);
        TextView tv_time = (TextView) v.findViewById(R.id.tv_posted_time);
        String time = TimeDataTransfer.getDiffDate(mContext, post.SNS_getCreatedTime());
        tv_time.setText(time);
        ImageView iv_bg = (ImageView) v.findViewById(R.id.iv_profile);
        String Filename = post.SNS_getUserLocalImageUrl();
        iv_bg.setTag(Integer.valueOf(position));
        // The avatar comes from the post's local image path; the tag lets the loaded callback
        // redraw this position.
        mImageLoader.DisplayImage(Filename, iv_bg, IMG_QUILTY_THUBNAIL);

        // Footer info
        ImageView iv_source = (ImageView) v.findViewById(R.id.iv_source);
        TextView tv_commentCnt = (TextView) v.findViewById(R.id.tv_comment_cnt);
        TextView tv_likeCnt = (TextView) v.findViewById(R.id.tv_like_cnt);
        // change to multline, do not show ...
        if (!ViewUtils.isPhoneModel(mContext)) {
            tv_commentCnt.setSingleLine(false);
        }

        if (post.SNS_getSource() == 0) {
            iv_source.setImageResource(R.drawable.ic_facebook_xs);
            iv_source.setVisibility(View.VISIBLE);
            String c_cnt = Integer.toString(post.SNS_getPostContent().getCommentNum());
            tv_commentCnt.setText(c_cnt);
            tv_commentCnt.setVisibility(View.VISIBLE);

            String l_cnt = Integer.toString(post.SNS_getPostContent().getLikeNum());
            tv_likeCnt.setText(l_cnt);
            tv_likeCnt.setVisibility(View.VISIBLE);

        } else if (post.SNS_getSource() == 1) {
            iv_source.setImageResource(R.drawable.ic_twitter_xs);
            iv_source.setVisibility(View.VISIBLE);
            String c_cnt = Integer.toString(post.SNS_getPostContent().getRepliesNum());
            tv_commentCnt.setText(c_cnt);
            tv_commentCnt.setVisibility(View.VISIBLE);
            tv_commentCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_retweet, 0,
                    0, 0);
            tv_likeCnt.setVisibility(View.GONE);
        } else if (post.SNS_getSource() == 2) {
            iv_source.setImageResource(R.drawable.ic_plurk_xs);
            iv_source.setVisibility(View.VISIBLE);
            String c_cnt = Integer.toString(post.SNS_getPostContent().getRepliesNum());
            tv_commentCnt.setText(c_cnt);
            tv_likeCnt.setVisibility(View.GONE);
        } else if (post.SNS_getSource() == 3) {
            WbPost temp = (WbPost) post;
            iv_source.setImageResource(R.drawable.ic_weibo_xs);
            iv_source.setVisibility(View.VISIBLE);
            String c_cnt = Integer.toString(post.SNS_getPostContent().getCommentNum());
            tv_commentCnt.setText(c_cnt);
            Drawable d_repost = mContext.getResources().getDrawable(R.drawable.icon_repost_normal);
            if (tv_likeCnt == null) {
                LogUtils.d(TAG, "tv_likeCnt == null");
            }

            tv_likeCnt.setText(String.valueOf(temp.getRepostCount()));
            tv_likeCnt.setCompoundDrawablesWithIntrinsicBounds(d_repost, null, null, null);
            tv_likeCnt.setVisibility(View.VISIBLE);
        } else if (post.SNS_getSource() == 4) {
            iv_source.setImageResource(R.drawable.ic_renren_xs);
            iv_source.setVisibility(View.VISIBLE);
            String c_cnt = Integer.toString(post.SNS_getPostContent().getCommentNum());
            tv_commentCnt.setText(c_cnt);
            tv_likeCnt.setVisibility(View.GONE);
        }

        // Hands the post to ImageDownloadManager.openGetProfileThread each time a non-photo tile
        // is built.
        ImageDownloadManager.openGetProfileThread(post);

        return v;
    }

    /**
     * Builds check-in text per network. For Facebook it is an optional tag line, "-at <place>",
     * then "\n- <message>", with at most 3 lines. Weibo has no tag line and at most 2 lines.
     * Renren uses its title as the place and "\n-" with no space, and keeps the layout's line
     * limit. Other sources leave the text unset.
     */
    private void checkMsgSetting(View v, SNSPost post) {
        // check message
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        if (post.SNS_getSource() == 0) {

            Post temp_post = (Post) post;
            List<User> myTags = temp_post.get_Checkin().getTags();
            int tagsNum = myTags.size();

            String checkinMsg = "";
            // Facebook makes the text visible only when a place name exists; otherwise visibility
            // stays as the layout sets it.
            if (!TextUtils.isEmpty(temp_post.get_Checkin().getPlace().getName())) {
                tv_msg.setVisibility(View.VISIBLE);
            }

            if (tagsNum > 0) {
                // With three tags the tag_others string has "/number/" replaced by "3"; with one
                // tag the line is "& <name>". Each is followed by a newline.
                if (tagsNum > 1) {
                    String otherStr = mContext.getString(R.string.tag_others);
                    checkinMsg = otherStr.replace("/number/", Integer.toString(tagsNum))
                            + "\n";
                } else {
                    User u = temp_post.get_Checkin().getTags().get(0);
                    String tagName = u.SNS_getUserName();
                    checkinMsg = "& " + tagName + "\n";
                }
            }
            tv_msg.setMaxLines(3);

            if (!TextUtils.isEmpty(temp_post.get_Checkin().getPlace().getName())) {
                checkinMsg += "-at " + temp_post.get_Checkin().getPlace().getName();
            }

            if (!TextUtils.isEmpty(post.SNS_getPostContent().getMessage())) {
                checkinMsg += "\n- " + post.SNS_getPostContent().getMessage();
            }
            tv_msg.setText(checkinMsg);
        } else if (post.SNS_getSource() == 3) {
            WbPost temp_post = (WbPost) post;
            String checkinMsg = "";

            tv_msg.setMaxLines(2);
            // With no place name, the Weibo text starts with the newline before "- <message>".
            if (!TextUtils.isEmpty(temp_post.getCheckin().getPlace().getName())) {
                checkinMsg += "-at " + temp_post.getCheckin().getPlace().getName();
            }

            if (!TextUtils.isEmpty(post.SNS_getPostContent().getMessage())) {
                checkinMsg += "\n- " + post.SNS_getPostContent().getMessage();
            }
            tv_msg.setText(checkinMsg);

        } else if (post.SNS_getSource() == 4) {
            RenrenPost temp_post = (RenrenPost) post;
            String place = temp_post.getTitle();
            String postMessage = temp_post.getMessage();
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(place)) {
                sb.append("-at " + place);
            }
            if (!TextUtils.isEmpty(postMessage)) {
                sb.append("\n-" + postMessage);
            }

            tv_msg.setText(sb);
        }

    }

    /**
     * Each tile gets its own listener bound to its post, but every listener shares the
     * mIsIntoSecondLayer flag.
     */
    private View.OnClickListener getClickListener(final SNSPost post) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsIntoSecondLayer) {
                    // The flag is set before startSecondLayer, which clears it again when it
                    // returns early for a null post id. Otherwise further taps stay ignored until
                    // onResume resets it.
                    mIsIntoSecondLayer = true;
                    startSecondLayer(post);
                }

            }
        };
    }

    /**
     * Chooses the detail activity from the network code, and for Facebook and Renren also from
     * whether the post is a photo. It then starts that activity with the post id and page 0. After
     * a launch the tap flag stays set until onResume.
     */
    private void startSecondLayer(SNSPost post) {
        int str_sns_type = post.SNS_getSource();

        String pid = post.SNS_getPostContent().getId();
        if (pid == null) {
            LogUtils.d(TAG + "click", "SNS_getPostContent.getId() is null");
            mIsIntoSecondLayer = false;
            return;
        }
        @SuppressWarnings("rawtypes")
        Class activity = null;

        switch (str_sns_type) {
            case 0:
                if (post.SNS_getPostContent().getPostType().equals(SELECT_PHOTO)) {
                    activity = WhatHotFacebookPhoto.class;
                } else {
                    activity = WhatHotFacebookPost.class;
                }
                break;
            case 1:
                activity = WhatHotTwitterPost.class;
                break;
            case 2:
                activity = WhatHotPlurkPost.class;
                break;
            case 3:
                activity = WhatHotWeiboPost.class;
                break;
            case 4:
                if (post.SNS_getPostContent().getPostType().equals(SELECT_PHOTO)) {
                    activity = WhatHotRenRenPhoto.class;
                } else {
                    activity = WhatHotRenRenPost.class;
                }
                break;

            default:
                break;
        }

        // The activity class comes from the switch above; codes outside 0 to 4 leave it null.
        Intent i = new Intent(mContext, activity);
        // The detail screens receive the post id under "PostId" and the starting page under
        // "page".
        i.putExtra("PostId", pid);
        i.putExtra("page", 0);
        ((Activity) mContext).startActivity(i);
    }
}
