/*
 * Shows one Renren post from the local database above a list of its comments, and lets the user
 * fetch more comments page by page. onCreate reads the post id from the launching intent, loads
 * the post, and builds a CommentViewerAdapter over a comment cursor. It then chooses a layout by
 * post type and runs the shared initView before the type-specific init. The load-more button shows
 * a spinner and asks BuddyBuzzServiceHelper for the next page. A COMMENT_FINISHED broadcast stops
 * the spinner, and two content observers requery the post and its comments when their rows change.
 * onDestroy releases the receiver, the observers and the cursor that onCreate set up.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.renren.RenrenAction;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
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
import java.util.List;

/**
 * The ListActivity adapter is the comment adapter set in onCreate. The activity needs a "PostId"
 * extra naming a Renren post already stored in the database, or it finishes at once.
 */
public class RenrenCommentsActivity extends AsusThemeListActivity {
    public static final String TAG = RenrenCommentsActivity.class.getSimpleName();
    /**
     * Shared service helper used to request comment pages and to mark notifications read.
     */
    protected BuddyBuzzServiceHelper mService;
    /**
     * Both observers stay null until registerObserver runs at the end of a successful onCreate, so
     * onDestroy must null-check them for the early-finish paths.
     */
    private PostObserver mPostObserver = null;
    private CommentObserver mCommentObserver = null;

    protected CommentViewerAdapter mCommentViewerAdapter;
    protected Context mContext;
    /**
     * Replaced by a fresh database copy each time the posts table changes (see updatePostView); it
     * stays null when onCreate finishes early.
     */
    protected RenrenPost mUserPost = null;
    protected String uid;
    protected boolean IsMyFavorite = false;
    protected SNSPostItemAction mSNSPostItemAction;

    /**
     * Refreshes the post header whenever anything under the posts content URI changes; it is
     * delivered on the Handler created in registerObserver.
     */
    private class PostObserver extends ContentObserver {

        public PostObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            // A non-null adapter means onCreate got past the post lookup, so the header views
            // exist to rebuild.
            if (!isFinishing() && mCommentViewerAdapter != null) {
                updatePostView();
            }
        }
    }

    /**
     * Requeries the comment list when this post's comment URI is notified, for example after a
     * service fetch stores a new page.
     */
    private class CommentObserver extends ContentObserver {

        public CommentObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            if (!isFinishing()) {
                updateCommentView();
            }
        }
    }

    /**
     * Source screen from the "page" extra, -1 when absent. The value 0 enables the landscape early
     * exit, -1 and 2 get a framed background, and 2 also marks notifications read.
     */
    protected int fromPage = -1;
    /**
     * Registered first thing in onCreate and unregistered unconditionally in onDestroy, so the two
     * calls stay paired even when the activity finishes before building its views.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "receive action: " + action);

            // Sent when a comment fetch started by LoadRenrenCommentThread ends. The button is
            // re-enabled here because the click listener disabled it.
            if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
                if (mLoadmoreButton != null) {
                    Drawable[] ds = mLoadmoreButton.getCompoundDrawables();

                    mLoadmoreButton.setEnabled(true);

                    // Slot 0 is the left compound drawable, which is set only by the load-more
                    // click listener to an AnimRotateDrawable; that is why the cast holds.
                    if (ds[0] != null) {
                        AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
                        ad.stop();
                        mLoadmoreButton.setCompoundDrawables(null, null, null, null);
                    }
                }
                if (mLoadmoreView != null) {
                    // Keeps the button while fewer rows are loaded than the post reports. For
                    // example, 30 loaded of 45 keeps it visible, and 45 of 45 hides it.
                    if (mCommentViewerAdapter.getCount() < mUserPost.getCommentsCount()) {
                        mLoadmoreView.setVisibility(View.VISIBLE);
                    } else {
                        mLoadmoreView.setVisibility(View.GONE);
                    }
                }
            } else if ("com.teltario.davinci.SNS.action.POST_FINISGED".equals(action)) {
                // The id is looked up at receive time because each type layout supplies its own
                // et_comment view.
                EditText et_msg = (EditText) findViewById(R.id.et_comment);
                if (et_msg != null) {
                    et_msg.setText("");
                }
            }

        }
    };

    protected RenrenAction RenrenAct;
    private Button mLoadmoreButton;
    private View mLoadmoreView;

    /**
     * Returns true for every item, so no item falls through to the superclass; only the up/home
     * item acts, by closing the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Turns on home-as-up so that tapping the app icon delivers android.R.id.home to
     * onOptionsItemSelected.
     */
    private void setActionBarFace(boolean isChildPage) {

        ActionBar bar = getActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        Drawable myDrawable = this.getResources().getDrawable(R.drawable.act_bar_bg);
        bar.setBackgroundDrawable(myDrawable);
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(mReceiver);
        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }
        if (mCommentObserver != null) {
            getContentResolver().unregisterContentObserver(mCommentObserver);
        }
        // Detaches the comment cursor from the adapter before the adapter's own cleanup, so
        // nothing keeps reading it after the activity is gone.
        if (mCommentViewerAdapter != null) {
            mCommentViewerAdapter.changeCursor(null);
            mCommentViewerAdapter.cleanup();
        }
        super.onDestroy();
        // Runs after super.onDestroy, once the views no longer draw the bitmaps it recycles.
        ImageEditor.recycleBitmapDrawable(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
        filter.addAction("com.teltario.davinci.SNS.action.POST_FINISGED");
        this.registerReceiver(mReceiver, filter);

        mService = BuddyBuzzServiceHelper.getInstance(this);
        mContext = this;

        final Intent intent = this.getIntent();
        fromPage = intent.getIntExtra("page", -1);

        // A landscape launch from page 0 on a non-phone device builds no UI here. It returns
        // RESULT_CANCELED to the caller with any draft comment saved by onSaveInstanceState under
        // "commentsMessage", or null on a first launch.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && fromPage == 0 && !AppUtils.isPhoneModel(this)) {
            intent.putExtra("commentsMessage", savedInstanceState != null
                    ? savedInstanceState.getString("commentsMessage") : null);

            this.setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            mContext = this;
            mSNSPostItemAction = new SNSPostItemAction(mContext);

            String pid = intent.getStringExtra("PostId");
            // A missing or empty id, or a post not found in the database, ends the activity before
            // any layout or observer is set up.
            if (pid == null || pid.isEmpty()) {
                finish();
            } else {
                mUserPost = DatabaseUtils.queryRenrenPost(this, pid);

                if (mUserPost == null) {
                    finish();
                } else {
                    // The comment cursor is keyed by the post id with the same 4 that
                    // updateCommentView and the page fetch use.
                    Cursor cursor = DatabaseUtils.getCommentCursor(mContext, pid, 4);
                    mCommentViewerAdapter = new CommentViewerAdapter(mContext, cursor, mUserPost);
                    setListAdapter(mCommentViewerAdapter);

                    RenrenAct = new RenrenAction(mContext, mUserPost);
                    // Each type has its own layout; initView must follow setContentView because it
                    // binds mLoadmoreButton and mLoadmoreView, which later lines and the type init
                    // rely on.
                    String SNSType = mUserPost.SNS_getPostContent().getPostType();
                    if (SNSType.equals("status")) {
                        setContentView(R.layout.renren_comment_viewer_status);
                        initView();
                        initStatusView();
                    } else if (SNSType.equals("link")) {
                        setContentView(R.layout.renren_comment_viewer_link);
                        initView();
                        initLinkView();
                    } else if (SNSType.equals("checkin")) {
                        setContentView(R.layout.renren_comment_viewer_checkin);
                        initView();
                        initCheckinView();
                    } else if (SNSType.equals("video")) {
                        setContentView(R.layout.renren_comment_viewer_video);
                        initView();
                        initVideoView();
                    } else if (SNSType.equals("photo")) {
                        setContentView(R.layout.renren_comment_viewer_photo);
                        initView();
                        initPhotoView();
                    }

                    // Pre-fills the input with text the caller passed in; an empty or null extra
                    // leaves it untouched.
                    String defaultComment = intent.getStringExtra("defaultComment");
                    if (!TextUtils.isEmpty(defaultComment)) {
                        EditText et_msg = (EditText) findViewById(R.id.et_comment);
                        et_msg.setText(defaultComment);
                    }

                    // Launches without a page extra (-1) and from notifications (2) draw the post
                    // in a framed box with 10px padding.
                    if (fromPage == -1 || fromPage == 2) {
                        View v = (View) findViewById(R.id.comment_view_bg);
                        Drawable d = this.getResources().getDrawable(R.drawable.info_renren_horizontal);
                        v.setBackgroundDrawable(d);
                        v.setPadding(10, 10, 10, 10);
                    }

                    // mark the notification to be "read" mode.
                    if (fromPage == 2) {

                        // Both the single notification id and the grouped ids go to the service,
                        // which marks them read.
                        String nids = intent.getStringExtra("MORE_NOTIFICATION_ID");
                        String nid = intent.getStringExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID");
                        mService.setRenrenNotificationRead(nid, nids);
                    }

                    // Simulates a tap so the first comment page is requested through the same
                    // listener path: spinner, disabled button, then LoadRenrenCommentThread.
                    mLoadmoreButton.performClick();
                    setActionBarFace(true);
                    // Observers are registered last, after mUserPost is known to be non-null,
                    // since the comment URI is built from its content id.
                    registerObserver();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The draft is saved under "commentsMessage", which onCreate reads back only in its
        // landscape early-exit branch.
        outState.putString("commentsMessage", ((EditText) findViewById(R.id.et_comment)).getText()
                .toString());
    }

    /**
     * Fills the photo layout: it hides share and shows the message, the album title and up to
     * three cached thumbnails, each opening the photo viewer.
     */
    private void initPhotoView() {

        TextView tv_myPost = (TextView) findViewById(R.id.tv_renren_photo_message);
        TextView tv_AlbumName = (TextView) findViewById(R.id.tv_album_name);
        final ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);
        btn_share.setVisibility(View.GONE);
        ImageView iv_photo1 = (ImageView) findViewById(R.id.iv_renren_photo1);
        ImageView iv_photo2 = (ImageView) findViewById(R.id.iv_renren_photo2);
        ImageView iv_photo3 = (ImageView) findViewById(R.id.iv_renren_photo3);
        View iv_photo1_frame = (View) findViewById(R.id.iv_renren_photo1_frame);
        View iv_photo2_frame = (View) findViewById(R.id.iv_renren_photo2_frame);
        View iv_photo3_frame = (View) findViewById(R.id.iv_renren_photo3_frame);

        String AlbumName = mUserPost.getTitle();

        String PostMessage = mUserPost.getMessage();

        if (PostMessage == null)
            PostMessage = "";
        
        // Font Color
        Spannable s_message = TextEditor.ColorUserNameForFB(mContext, mUserPost.getPostFrom()
                .SNS_getUserName(), mUserPost.SNS_getTargetName(), PostMessage);
        tv_myPost.setText(s_message);

        tv_AlbumName.setText(AlbumName);
        RenrenPost temp_post = mUserPost;
        List<RenrenPhoto> photos = temp_post.getPhotos();
        String aid;
        // "0" is the sentinel for an unknown album; every album or photo click then shows the
        // "data not exist" toast instead of opening a viewer.
        if (photos.size() == 0) {
            aid = "0";
        } else {
            // The album id comes from the stored record of the first photo, not from the post
            // itself.
            aid = DatabaseUtils.queryRenrenPhotoByPhotoId(
                    this, photos.get(0).getPhotoId()).getAlbumId();
        }

        // An empty or null title hides the album link entirely.
        if (AlbumName != null && AlbumName.length() > 0) {
            tv_AlbumName.setVisibility(View.VISIBLE);
        } else {
            tv_AlbumName.setVisibility(View.GONE);
            
        }
        final String albumId = aid;
        tv_AlbumName.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (!albumId.equals("0")) {
                    mSNSPostItemAction.FireAlbumViewerIntent(albumId, 4);
                } else {
                  Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
                }
            }
        });

        final List<RenrenPhoto> temp_photoList = temp_post.getPhotos();
        int PhotoCount = temp_photoList.size();

        String Filename, smallUrl;

        // A photo's frame appears when its thumbnail URL is non-empty, but the image and its click
        // only appear when AlbumImageDir/<photoId>.jpg exists locally. For example, photo id 123
        // needs the file ".../123.jpg". Photos past the third are not shown.
        if (PhotoCount > 0) {
            smallUrl = temp_photoList.get(0).getThumbnailUrl();
            if ((smallUrl != null) && (smallUrl.length() > 0)) {
            	iv_photo1_frame.setVisibility(View.VISIBLE);
            	Filename = ImageDownloadManager.AlbumImageDir + "/" + temp_photoList.get(0).getPhotoId() + ".jpg";
                File f = new File(Filename);
                if (f.exists()) {
                	iv_photo1.setVisibility(View.VISIBLE);
                    ImageEditor.showImage(Filename, iv_photo1, 200);
                    iv_photo1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!albumId.equals("0")) {
                                mSNSPostItemAction.FirePhotoViewerIntent(temp_photoList.get(0).getPhotoId(), albumId, "com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                            } else {
                              Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
        if (PhotoCount > 1) {
            smallUrl = temp_photoList.get(1).getThumbnailUrl();
            if ((smallUrl != null) && (smallUrl.length() > 0)) {
            	iv_photo2_frame.setVisibility(View.VISIBLE);
            	Filename = ImageDownloadManager.AlbumImageDir + "/" + temp_photoList.get(1).getPhotoId() + ".jpg";
                File f = new File(Filename);
                if (f.exists()) {
                	iv_photo2.setVisibility(View.VISIBLE);
                    ImageEditor.showImage(Filename, iv_photo2, 200);
                    iv_photo2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!albumId.equals("0")) {
                                mSNSPostItemAction.FirePhotoViewerIntent(temp_photoList.get(1).getPhotoId(), albumId, "com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                            } else {
                              Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
        if (PhotoCount > 2) {
            smallUrl = temp_photoList.get(2).getThumbnailUrl();
            if ((smallUrl != null) && (smallUrl.length() > 0)) {
            	iv_photo3_frame.setVisibility(View.VISIBLE);
            	Filename = ImageDownloadManager.AlbumImageDir + "/" + temp_photoList.get(2).getPhotoId() + ".jpg";
                File f = new File(Filename);
                if (f.exists()) {
                	iv_photo3.setVisibility(View.VISIBLE);
                    ImageEditor.showImage(Filename, iv_photo3, 200);
                    iv_photo3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!albumId.equals("0")) {
                                mSNSPostItemAction.FirePhotoViewerIntent(temp_photoList.get(2).getPhotoId(), albumId, "com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                            } else {
                              Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills the video layout: the thumbnail opens the post link in an external viewer, with the
     * title, the message and an optional description.
     */
    private void initVideoView() {

        final ImageView iv_VideoImg = (ImageView) findViewById(R.id.iv_renren_videoview);
        TextView tv_myPost = (TextView) findViewById(R.id.tv_renren_video_message);
        TextView tv_VideoName = (TextView) findViewById(R.id.tv_video_name);
        TextView tv_VideoDescription = (TextView) findViewById(R.id.tv_video_description);

        String PostMessage = mUserPost.getMessage();

        if (PostMessage == null)
            PostMessage = "";

        Spannable s_message = TextEditor.ColorUserNameForFB(mContext, mUserPost.getPostFrom()
                .SNS_getUserName(),
                mUserPost.SNS_getTargetName(), PostMessage);

        String mPostId = mUserPost.getPostId();

        // The thumbnail is read from VideoImageDir under the post id, such as ".../<postId>.jpg",
        // and not under the content id that the link view uses.
        String VideoFilename = ImageDownloadManager.VideoImageDir
                + "/" + mPostId + ".jpg";
        String VideoDescription = mUserPost.getDescription();
        String VideoName = mUserPost.getTitle();
        final String VideoUrl = mUserPost.getLink();

        ImageEditor.showImage(VideoFilename, iv_VideoImg, 100);
        iv_VideoImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A null link makes the tap do nothing rather than fire an intent with no data.
                if (VideoUrl != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(VideoUrl)));
                }
            }
        });

        tv_VideoName.setText(VideoName);
        tv_myPost.setText(s_message);

        tv_VideoDescription.setText(VideoDescription);

        // The description row collapses when it is null or empty, so no blank line takes space.
        if (VideoDescription != null && !VideoDescription.isEmpty()) {
            tv_VideoDescription.setVisibility(View.VISIBLE);
        } else {
            tv_VideoDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the check-in layout: it hides share and favorite, and the place name opens a map at
     * the stored coordinates.
     */
    private void initCheckinView() {

        TextView tv_Msg = (TextView) findViewById(R.id.tv_renren_checkin_message);
        TextView tv_Actor = (TextView) findViewById(R.id.tv_renren_checkin_actor);
        TextView tv_Place_Name = (TextView) findViewById(R.id.tv_place_name);
        final ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);
        btn_share.setVisibility(View.GONE);

        ImageButton btn_favorite = (ImageButton) findViewById(R.id.ib_favorite);
        btn_favorite.setVisibility(View.GONE);

        String PostMessage = mUserPost.getMessage();

        // A non-empty message is shown after a dash, so "Great food" becomes "-Great food"; a null
        // or empty message shows nothing.
        if (PostMessage != null && !PostMessage.isEmpty()) {
            PostMessage = "-" + PostMessage;
        } else {
            PostMessage = "";
        }

        tv_Msg.setText(PostMessage);

        String actorName = mUserPost.getPostFrom().SNS_getUserName();
        tv_Actor.setText(actorName);
        tv_Place_Name.setText(mUserPost.getTitle());
        tv_Place_Name.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The geo URI is built at tap time from the current mUserPost. For example,
                // latitude 39.9 and longitude 116.4 give "geo:39.9,116.4".
                String uri = "geo:" +
                        mUserPost.getCheckin().getPlace().getLat() + ","
                        + mUserPost.getCheckin().getPlace().getLong();

                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                        .parse(uri)));

            }
        });
    }

    /**
     * Fills the link layout, which serves both shared links and blog entries: blogs render their
     * HTML description in a WebView, and links show name, host and description.
     */
    private void initLinkView() {

        boolean isBlogType = false;

        // Either type check is enough to treat the post as a blog.
        if (RenrenContentUtils.isBlogType(mUserPost.getRenrenPostType())
                || RenrenContentUtils.isBlogTypeByShareType(mUserPost.getRenrenPostType())) {
            isBlogType = true;
        }

        TextView tv_myPost = (TextView) findViewById(R.id.tv_renren_link_message);

        String PostMessage = mUserPost.getMessage();

        // For blogs the title takes the place of the message line.
        if (isBlogType) {
            PostMessage = mUserPost.getTitle();
        }

        // A null message becomes a single space, as in the status view, before the user names are
        // colored.
        if (PostMessage == null)
            PostMessage = " ";

        Spannable s_message = TextEditor.ColorUserNameForFB(mContext, mUserPost.getPostFrom()
                .SNS_getUserName(),
                mUserPost.SNS_getTargetName(), PostMessage);
        tv_myPost.setText(s_message);

        ImageView iv_LinkImage = (ImageView) findViewById(R.id.iv_renren_linkview);
        TextView tv_LinkHost = (TextView) findViewById(R.id.tv_link_url);
        TextView tv_LinkName = (TextView) findViewById(R.id.tv_link_name);
        TextView tv_LinkContent = (TextView) findViewById(R.id.tv_link_description);
        WebView tv_BlogContent = (WebView) findViewById(R.id.tv_blog_content);

        String mPostId = mUserPost.SNS_getPostContent().getId();
        String LinkFilename = ImageDownloadManager.LinkImageDir + "/" + mPostId + ".jpg";
        String LinkContext = mUserPost.getDescription();
        String LinkUrl = mUserPost.getLink();
        String LinkName = mUserPost.getTitle();

        // The preview image is read from LinkImageDir under the content id; when showImage reports
        // failure, the image view is removed from the layout.
        if (!ImageEditor.showImage(LinkFilename, iv_LinkImage, 200)) {
            iv_LinkImage.setVisibility(View.GONE);
        }

        tv_LinkHost.setText(TextEditor.addUnderline(this, LinkUrl));
        tv_LinkName.setText(LinkName);
        tv_LinkContent.setText(LinkContext);

        if (LinkContext != null && !LinkContext.isEmpty()) {
            tv_LinkContent.setVisibility(View.VISIBLE);
        } else {
            tv_LinkContent.setVisibility(View.GONE);
        }

        // The blog HTML is loaded with no base URL and a single-column layout so it wraps to the
        // screen width. The plain description and name views give way to the WebView.
        if (isBlogType) {
            WebSettings webset = tv_BlogContent.getSettings();
            webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            tv_BlogContent.loadDataWithBaseURL(null, mUserPost.getDescription(), "text/html",
                    "UTF-8", null);
            tv_LinkContent.setVisibility(View.GONE);
            tv_LinkName.setVisibility(View.GONE);
            tv_BlogContent.setVisibility(View.VISIBLE);
        } else {
            tv_LinkContent.setVisibility(View.VISIBLE);
            tv_LinkName.setVisibility(View.VISIBLE);
            tv_BlogContent.setVisibility(View.GONE);

        }

    }

    /**
     * Fills the status layout with the colored message and always hides the favorite button.
     */
    protected void initStatusView() {

        TextView tv_myPost = (TextView) findViewById(R.id.tv_renren_status_message);

        String PostMessage = mUserPost.getMessage();

        if (PostMessage == null)
            PostMessage = " ";

        Spannable s_message = TextEditor.ColorUserNameForFB(mContext, mUserPost.getPostFrom()
                .SNS_getUserName(), mUserPost.SNS_getTargetName(), PostMessage);
        tv_myPost.setText(s_message);
        
        this.findViewById(R.id.ib_favorite).setVisibility(View.GONE);
    }

    /**
     * Binds the header and comment controls shared by every layout. It runs once from onCreate and
     * again from updatePostView after each post change, so every listener and the load-more state
     * are set afresh from the current mUserPost.
     */
    protected void initView() {
        ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
        TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
        final ImageButton btn_favorite = (ImageButton) findViewById(R.id.ib_favorite);
        final ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);

        mLoadmoreButton = (Button) findViewById(R.id.b_renren_load_more_comment);
        mLoadmoreView = findViewById(R.id.btn_load_more);

        // Shows the creation time relative to now, as TimeDataTransfer formats it.
        String PostedTime = TimeDataTransfer.getDiffDate(mContext, mUserPost.SNS_getCreatedTime());
        ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(), iv_ProfileImg, 100);

        tv_PostedTime.setText(PostedTime);
        btn_favorite.setImageResource(R.drawable.bn_add_favorite_res);

        // The button stays disabled after a tap until updatePostView re-enables it, which happens
        // when the favorite change updates the posts table.
        btn_favorite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                btn_favorite.setEnabled(false);
                RenrenAct.startFavoriteAsyncTask();
            }
        });

        // A post already marked as favorite hides the button.
        if (mUserPost.getIsMyFavorite()) {
            btn_favorite.setVisibility(View.GONE);
        }
        btn_share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                RenrenAct.FireShareIntent();
            }
        });
        
        // Wires the embedded comment input in the content root to the service and the current
        // post.
        EmbedCommentView.embedRenrenViewInit(this, findViewById(android.R.id.content), mService,
                mUserPost);

        // Uses the same rule as the broadcast receiver: the button shows while the adapter holds
        // fewer rows than the post's comment count.
        if (mUserPost.getCommentsCount() > mCommentViewerAdapter.getCount()) {
            mLoadmoreView.setVisibility(View.VISIBLE);
        } else {
            mLoadmoreView.setVisibility(View.GONE);
        }

        // Clears a spinner left from an earlier click when initView runs again, so a rebuilt
        // header doesn't keep animating.
        Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
        if (ds[0] != null) {
            AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
            ad.stop();
            mLoadmoreButton.setCompoundDrawables(null, null, null, null);
        }
        // Each tap shows a 16px spinner left of the label with 10px padding, disables the button,
        // and starts the fetch. The COMMENT_FINISHED broadcast undoes the first two.
        mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Resources resources = mContext.getResources();
                AnimRotateDrawable ad = new AnimRotateDrawable(resources,
                        R.drawable.spinner_black_16);
                ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
                mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
                mLoadmoreButton.setCompoundDrawablePadding(10);
                mLoadmoreButton.setEnabled(false);

                ad.start();

                RenrenCommentsActivity.this.LoadRenrenCommentThread();
            }
        });
    }

    /**
     * Runs on the calling thread and only computes a page and hands the request to the service.
     * The results arrive later through the comment observer, and the completion arrives through
     * the broadcast.
     */
    public void LoadRenrenCommentThread() {

        mLoadmoreButton.setEnabled(false);
        int pageNumber;
        // The page is the loaded comment count divided by 30, rounded down, plus 1. For
        // example, 0 or 29 comments give page 1, 30 to 59 give 2, and 60 gives 3.
        if ((mCommentViewerAdapter.getCount() / 30) >= 1)
            pageNumber = mCommentViewerAdapter.getCount() / 30 + 1;
        else {
            pageNumber = 1;
        }
        // The service receives the post and the 1-based page number worked out above.
        mService.getRenrenComments(mUserPost, pageNumber);
    }

    /**
     * Reloads the post by its content id and rebuilds its action helper and header. If the post
     * has been deleted, the activity closes instead.
     */
    private void updatePostView() {
        mUserPost = DatabaseUtils.queryRenrenPost(this, mUserPost.SNS_getPostContent().getId());
        if (mUserPost == null) {
            finish();
            return;
        }
        RenrenAct = new RenrenAction(mContext, mUserPost);
        initView();
        ((ImageButton) findViewById(R.id.ib_favorite)).setEnabled(true);
    }

    /**
     * Works out the key the comments are stored under. Album and page-photo posts use the first
     * photo's album id, photo posts use the first photo's id, and all other posts use the content
     * id. With no photos the list is left unchanged.
     */
    private void updateCommentView() {
        String cid = "";

        if (RenrenContentUtils.isPagePhotoType(mUserPost.getRenrenPostType())
                || RenrenContentUtils.isAlbumType(mUserPost.getRenrenPostType())) {
            List<RenrenPhoto> photos = mUserPost.getPhotos();
            if (photos.size() == 0)
                return;
            RenrenPhoto tempp = DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, photos
                    .get(0).getPhotoId());
            cid = tempp.getAlbumId();
        } else if (RenrenContentUtils.isPhotoType(mUserPost.getRenrenPostType())) {
            if (mUserPost.getPhotos().size() == 0)
                return;
            cid = mUserPost.getPhotos().get(0).getPhotoId();
        } else {
            cid = mUserPost.SNS_getPostContent().getId();
        }

        // Swapping the cursor refreshes the list in place, and the load-more state stays with the
        // broadcast.
        Cursor c = DatabaseUtils.getCommentCursor(mContext, cid, 4);
        mCommentViewerAdapter.changeCursor(c);
    }

    /**
     * Registers both observers, first dropping any earlier ones so repeated calls never leave
     * duplicates.
     */
    private void registerObserver() {

        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }
        // A Handler made here binds to the main looper, so onChange can touch views directly.
        mPostObserver = new PostObserver(this, new Handler());
        // With notifyForDescendants false, only notifications on the posts URI itself reach this
        // observer.
        getContentResolver()
                .registerContentObserver(PostColumns.CONTENT_URI, false, mPostObserver);

        if (mCommentObserver != null) {
            getContentResolver().unregisterContentObserver(mCommentObserver);
        }
        mCommentObserver = new CommentObserver(this, new Handler());

        // The comment observer listens on CommentColumns.CONTENT_URI plus the post's content id,
        // which is the key used for non-photo posts in updateCommentView.
        Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI,
                mUserPost.SNS_getPostContent().getId());
        getContentResolver().registerContentObserver(content_uri, false, mCommentObserver);
    }
}
