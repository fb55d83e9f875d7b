/*
 * Shows one Facebook photo post, chosen by the "PostId" intent extra, with a header (poster, time,
 * album name, message), up to three photos, a comment list read from a database cursor, and a
 * bottom bar with like and comment buttons. onCreate loads the post and builds the adapter and
 * views, then registers content observers so that database changes to posts and to this post's
 * comments refresh the bar and the list. Comment fetching goes through the service helper. A
 * COMMENT_FINISHED broadcast then clears the loading state, stops the spinner and decides whether
 * the load-more row stays. Each photo first shows its small cached file while a background thread
 * fetches a larger one, and photo setup runs again once that file arrives.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookAction;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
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
import com.teltario.davinci.SNS.utils.StringUtils;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;
import java.util.List;

public class WhatHotFacebookPhoto extends AsusThemeListActivity {
	public static final String TAG = WhatHotFacebookPhoto.class.getSimpleName();
	/**
	 * Kept as fields so registerObserver and onDestroy can unregister the exact instances that
	 * were registered.
	 */
	private PostObserver mPostObserver = null;
	private CommentObserver mCommentObserver = null;
	protected BuddyBuzzServiceHelper mService = null;
	protected Post mUserPost;
	/**
	 * Whether the current user has liked this post; it picks the like icon and is recomputed each
	 * time the post row is re-read.
	 */
	protected boolean mIsMyLike = false;
	/**
	 * Taken from the "page" extra; the values -1 and 2 get the framed comment background in
	 * onCreate.
	 */
	protected int fromPage = -1;
	private LayoutInflater mInflater;
	protected SNSPostItemAction mSNSPostItemAction = null;
	protected FacebookAction mFacebookAct;
	private Button mBtnCmtControl;
	private ImageButton mBtnLike;
	private ImageButton mBtnComment;
	private View mBlankView1;
	private View mBlankView2;
	private Button mLoadmoreButton;
	private View mLoadmoreView;
	private View mCommentView;
	private TextView mTvLikeNumWithStr;
	/**
	 * Plural and singular suffixes for the like count; refreshCommentLike chooses between them by
	 * count.
	 */
	private String mStrPeopleLikeP;
	private String mStrPeopleLikeS;
	protected Context mContext;
	protected CommentViewerAdapter mCommentViewerAdapter;
	/**
	 * Placeholder tags embedded in mPhotoInfo, which is then handed to TextEditor.FigureForFB to
	 * build the bar button's text.
	 */
	private String  mCmtTag = "[comment]";
	private String mLikeTag = "[like]";

	private String mPhotoInfo = "";
	/**
	 * Set while a getFbComments request is pending, so further taps don't send duplicate requests;
	 * only the COMMENT_FINISHED broadcast clears it.
	 */
	private boolean mIsLoadingComment = false;
    /**
     * Stops repeated photo taps from launching several viewers; onResume clears it when the user
     * comes back.
     */
    private boolean mIsStartPhotoViewer = false;
	/**
	 * The following code is for action bar background.
	 * */
	private void setActionBarFace(boolean isChildPage){
    	
    	ActionBar bar = getActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        
    	Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);

    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		// Only the up/home item is handled, and it closes the screen; every item returns true.
		switch  (item.getItemId()) {  
            case android.R.id.home:
            	finish();
                break;  
        }
		
		return true;
    }

	@Override
	public void onDestroy() {
		// The receiver is registered before onCreate's early finish() paths, so it must be
		// unregistered here in every case; the observers and adapter may not exist if onCreate
		// returned early, hence the null checks.
		unregisterReceiver(mReceiver);
		
		if (mPostObserver != null) {
			getContentResolver().unregisterContentObserver(mPostObserver);
		}
		if (mCommentObserver != null) {
			getContentResolver().unregisterContentObserver(mCommentObserver);
		}
		if(mCommentViewerAdapter != null)
		{
			// Detaches the comment cursor from the adapter before the adapter's own cleanup.
			mCommentViewerAdapter.changeCursor(null);
			mCommentViewerAdapter.cleanup();
		}
		ImageEditor.recycleBitmapDrawable(this);
		super.onDestroy();
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	// Re-arms the photo tap guard after returning from the photo viewer.
    	mIsStartPhotoViewer = false;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
    	// Registered before the early returns below, which is why onDestroy can unregister it
    	// unconditionally.
    	registerReceiver(mReceiver, filter);
    	
		mService = BuddyBuzzServiceHelper.getInstance(this);
		mContext = this;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Intent intent	= this.getIntent();
		fromPage = intent.getIntExtra("page", -1);
		mStrPeopleLikeP = getString(R.string.people_like_this_p);
		mStrPeopleLikeS = getString(R.string.people_like_this_s);

		mContext = this;
		mSNSPostItemAction = new SNSPostItemAction(mContext);
		
		String pid = intent.getStringExtra("PostId");
		// With no post id there is nothing to show, so the activity closes at once.
		if(pid == null || pid.isEmpty())
		{
			finish();
			return;
		}
		// The post must already be in the local database; if the query returns null the screen
		// closes.
		mUserPost = DatabaseUtils.queryFacebookPost(this, pid);
		if(mUserPost == null)
		{
			finish();
			return;
		}

		// The comment cursor is keyed by the post content id; the adapter must exist before
		// initView, because initCommentView compares its row count with the post's comment count.
		Cursor cursor = DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(),0);
		
		mCommentViewerAdapter = new CommentViewerAdapter(mContext, cursor,mUserPost);
		setListAdapter(mCommentViewerAdapter);
		mFacebookAct = new FacebookAction(mContext, mUserPost);
		mIsMyLike = mSNSPostItemAction.Facebook_IsMyLike(mUserPost);
		
		setContentView(R.layout.whathot_2nd_photo);

		// initView must run before initPhotoView and the performClick below, since both rely on
		// views and listeners it sets up.
		initView();
		initPhotoView(mUserPost.Photos.size());

		if(fromPage == -1 || fromPage == 2)
		{
			View v = findViewById(R.id.comment_view_bg);
			Drawable d = getResources().getDrawable(R.drawable.info_fb_horizontal);
			v.setBackgroundDrawable(d);
			v.setPadding(10, 10, 10, 10);
		}
		
		// With no cached comments, a simulated tap on load-more shows the spinner and starts the
		// first fetch.
		if(mCommentViewerAdapter.getCount() == 0)
		{
			mLoadmoreButton.performClick();
		}
		setActionBarFace(true);
		// Observers are registered last, because their callbacks touch mBtnLike and the adapter,
		// which exist only from this point.
		registerObserver();
	}

    protected void initView() {
		ImageView iv_ProfileImg;
		TextView	tv_PostedTime;
		TextView	tv_userName;
		TextView tv_msg;
		TextView tv_albumName;
		iv_ProfileImg =	(ImageView) findViewById(R.id.iv_contact_profile);
		tv_PostedTime	=	(TextView)	findViewById(R.id.tv_post_time);
		tv_userName =	(TextView)	findViewById(R.id.tv_user_name);
		tv_albumName=(TextView)findViewById(R.id.tv_album_name);
		tv_msg=(TextView)findViewById(R.id.tv_msg);
 
		String name = this.mUserPost.SNS_getPosterName();
		String postedTime = TimeDataTransfer.getDiffDate(this.mContext, this.mUserPost.SNS_getCreatedTime());
		String filename = this.mUserPost.SNS_getUserLocalImageUrl();
		String albumName=this.mUserPost.SNS_getPostContent().getName();
		String msg=this.mUserPost.SNS_getPostContent().getMessage();
		
		// The album name opens the album viewer for this post's album.
		StringUtils.settupTextViewByContent(tv_albumName, albumName);
		tv_albumName.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				mSNSPostItemAction.FireAlbumViewerIntent(mUserPost.getAlbumId(), 0);
			}
		});	
		tv_msg.setText(msg);
		
		ImageEditor.showImage(filename,iv_ProfileImg,100);

		Drawable d = getResources().getDrawable(R.drawable.ic_facebook_xs);
		tv_PostedTime.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		tv_PostedTime.setText(postedTime);
		tv_userName.setText(name);
		
		// initBar must come before refreshBar, because it inflates the bar and looks up mBtnLike
		// and mBtnCmtControl.
		initCommentView();
		initBar();
		refreshBar();
    }
    
    private void initCommentView() {
		mCommentView = findViewById(R.id.comment_list);
		mLoadmoreButton = (Button) findViewById(R.id.b_load_more_comment);
		mLoadmoreView = findViewById(R.id.btn_load_more);
		// The load-more row appears only while the post reports more comments than the cursor
		// holds, e.g. 45 reported against 30 rows means visible, and 30 against 30 means gone.
		if(this.mUserPost.SNS_getPostContent().getCommentNum() > mCommentViewerAdapter.getCount()){
			mLoadmoreView.setVisibility(View.VISIBLE);
		} else {
			mLoadmoreView.setVisibility(View.GONE);
		}
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		// If a left drawable is already set, it is taken to be a spinner from an earlier load, so
		// it is stopped and removed before the listener is attached.
		if(ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable)ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null, null);
		}
		mLoadmoreButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Resources resources = mContext.getResources();
				AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
				ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
				mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
				mLoadmoreButton.setCompoundDrawablePadding(10);
				ad.start();
				// LoadFBCommentThread then disables the button; the COMMENT_FINISHED receiver
				// enables it again and removes the spinner.
				LoadFBCommentThread();
			}
		});
		
		mTvLikeNumWithStr = (TextView)findViewById(R.id.tv_fb_comment_list_like);
		
			// The like-count line is always shown; tapping it opens the likes dialog for this post
			// and disables the line.
			mTvLikeNumWithStr.setVisibility(View.VISIBLE);
			mTvLikeNumWithStr.setEnabled(true);
			mTvLikeNumWithStr.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if(mSNSPostItemAction == null)
					{
						mSNSPostItemAction= new SNSPostItemAction(mContext);
					}
					mSNSPostItemAction.openAlertDialog(mUserPost.SNS_getPostContent().getId());
					mTvLikeNumWithStr.setEnabled(false);
				}
			});
		
	
		refreshCommentLike();
	}

	private void initBar() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		RelativeLayout rl_bottom_bar = (RelativeLayout)findViewById(R.id.rl_bottom_bar);
		View	v_fb_bar	=	mInflater.inflate(R.layout.whathot_2nd_bar_fb, null);
		// The bar layout is inflated and attached first, so the findViewById calls below can find
		// its buttons.
		rl_bottom_bar.addView(v_fb_bar, params);
		
		mBlankView1 = findViewById(R.id.blank_1);
		mBlankView2 = findViewById(R.id.blank_2);
		
		mBtnCmtControl = (Button) findViewById(R.id.b_fb_comment_control);
		mBtnCmtControl.setOnClickListener(mCommentClickListener);

		mBtnLike = (ImageButton) findViewById(R.id.ib_fb_like);
		mBtnLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disabled until a post-table change triggers updatePostView, which re-enables it.
				mBtnLike.setEnabled(false);
				mFacebookAct.startLikeAsyncTask();
			}
		});
		
		mBtnComment = (ImageButton) findViewById(R.id.ib_fb_comment);
		mBtnComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mFacebookAct.FireCommentIntent();
			}
		});
	}

	private void refreshBar() {
		if(mIsMyLike) {
			mBtnLike.setImageResource(R.drawable.bar_like_on); 
		} else {
			mBtnLike.setImageResource(R.drawable.bar_like_res);
		}
		
		int num_comment = mUserPost.SNS_getPostContent().getCommentNum();
		int num_like = mUserPost.SNS_getPostContent().getLikeNum();
		
		// For 5 comments and 12 likes this builds "[comment] 5  [like] 12".
		mPhotoInfo =mCmtTag+" "+Integer.toString(num_comment) +"  " + mLikeTag+" "+Integer.toString(num_like);
		SpannableStringBuilder ss= TextEditor.FigureForFB(mContext, mPhotoInfo);
		mBtnCmtControl.setText(ss);
	}

	private void refreshCommentLike() {
		int num_like = mUserPost.SNS_getPostContent().getLikeNum();
		if(mTvLikeNumWithStr != null) {
			// Counts of 0 or 1 take the singular string and 2 or more take the plural, e.g. 1
			// gives "1 " + mStrPeopleLikeS.
			if(num_like > 1) {
				mTvLikeNumWithStr.setText(Integer.toString(num_like) + " " + mStrPeopleLikeP);
			} else {
				mTvLikeNumWithStr.setText(Integer.toString(num_like) + " " + mStrPeopleLikeS);
			}
		}
	}
	
	private void registerObserver() {
		// Any earlier observer is removed first, so calling this again never leaves two observers
		// registered on the same URI.
		if (mPostObserver != null) {
			this.getContentResolver().unregisterContentObserver(mPostObserver);
		}
		mPostObserver = new PostObserver(this, new Handler());
		// With notifyForDescendants false, this observer only hears notifications sent to
		// PostColumns.CONTENT_URI itself, not to child URIs under it.
		this.getContentResolver().registerContentObserver(PostColumns.CONTENT_URI,
				false, mPostObserver);
		
		if (mCommentObserver != null) {
			this.getContentResolver().unregisterContentObserver(mCommentObserver);
		}
		mCommentObserver = new CommentObserver(this, new Handler());
		// Comment changes are watched on the comment URI with this post's id appended, so
		// notifications for other posts' comments are not received.
		Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI, mUserPost.SNS_getPostContent().getId());
		this.getContentResolver().registerContentObserver(content_uri,
				false, mCommentObserver);
	}
	
	private class PostObserver extends ContentObserver {

		public PostObserver(Context context, Handler handler) {
			// Callbacks are delivered through this Handler; it is created on the main thread in
			// onCreate, so onChange may update views directly.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
	        super.onChange(selfChange);
	        // Skips refreshes while the activity is finishing, when views and the adapter are
	        // being torn down.
	        if(!WhatHotFacebookPhoto.this.isFinishing() && mCommentViewerAdapter != null) {
	        	updatePostView();
	        }
	    }
	}
	
	private class CommentObserver extends ContentObserver {

		public CommentObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
	        super.onChange(selfChange);

	        if(!WhatHotFacebookPhoto.this.isFinishing()) {
	        	 updateCommentView();
	        }
	    }
	}
	
	private void updatePostView() {
		// Re-reads the post by id; if the row is gone, the current post and views are kept as they
		// are.
		Post post = DatabaseUtils.queryFacebookPost(mContext, mUserPost.SNS_getPostContent().getId());
		if(post == null) {
			return;
		}
		mUserPost = post;
		mIsMyLike = mSNSPostItemAction.Facebook_IsMyLike(mUserPost);
		// A fresh FacebookAction is built so that later like and comment actions work on the
		// updated post object.
		mFacebookAct = new FacebookAction(mContext, mUserPost);
		mBtnLike.setEnabled(true);
		refreshBar();
		refreshCommentLike();
	}
	
	private void updateCommentView() {
		// A new comment cursor is swapped into the adapter, which refreshes the list.
		Cursor c = DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(),0);
		mCommentViewerAdapter.changeCursor(c);
	}
	
	View.OnClickListener mCommentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the comment list. Opening it also starts a comment fetch and hides the two
			// blank spacer views, while closing it shows them again.
			int vis = mCommentView.getVisibility();
			if (vis != View.VISIBLE) {
				LoadFBCommentThread();
				mCommentView.setVisibility(View.VISIBLE);
				if(mBlankView2 != null && mBlankView1 != null) {
					mBlankView2.setVisibility(View.GONE);
					mBlankView1.setVisibility(View.GONE);
				}
			}
			else {
				mCommentView.setVisibility(View.GONE);
				if(mBlankView2 != null && mBlankView1 != null) {
					mBlankView2.setVisibility(View.VISIBLE);
					mBlankView1.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	private void LoadFBCommentThread()
	{
		// The button is disabled even when a load is already pending; only the finish broadcast
		// enables it again.
		mLoadmoreButton.setEnabled(false);
		if(!mIsLoadingComment)
		{
			mIsLoadingComment = true;
			int pos = 0;
			showLoading();
			String pid = mUserPost.SNS_getPostContent().getId();
			pos =mCommentViewerAdapter.getCount();
			// Offsets under 30 are sent as 0, e.g. 12 cached rows give 0, while 30 or 45 pass
			// through unchanged as the starting position.
			if((pos / 30) < 1) pos = 0;
			mService.getFbComments(pid,pos);
		}
	}

	private void showLoading() {
		Resources resources = mContext.getResources();
		AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
		ad.setBounds(0, 0,ad.getIntrinsicWidth(),ad.getIntrinsicHeight());
		mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
		mLoadmoreButton.setCompoundDrawablePadding(10);
		ad.start();	
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action))
			{
				// Clears the pending flag, so the next tap or toggle can fetch again.
				mIsLoadingComment = false;
				if(mLoadmoreButton != null)
				{
					Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
					mLoadmoreButton.setEnabled(true);
					// Removes the spinner that showLoading or the load-more click placed on the
					// button's left side.
					if(ds[0] != null) {
						AnimRotateDrawable ad = (AnimRotateDrawable)ds[0];
						ad.stop();
						mLoadmoreButton.setCompoundDrawables(null, null, null, null);
					}
				}
				if(mLoadmoreView != null)
				{
					// After a load, the load-more row stays only while fewer rows are cached than
					// the post's comment count.
					if(mCommentViewerAdapter.getCount() < mUserPost.getPostCommentsCount())
					{
						mLoadmoreView.setVisibility(View.VISIBLE);
					} else {
						mLoadmoreView.setVisibility(View.GONE);
					}
				}
			}
		}
	};

    private void initPhotoView(int photoCount) {
		Post temp_post = mUserPost;
		final List<Photo> photoList = temp_post.Photos;
		
		// The cases fall through on purpose: 3 sets up image 3, then 2, then 1; a count of 2 sets
		// up images 2 and 1, and any count outside 1 to 3 sets up nothing.
		switch(photoCount){
			case 3:
				View rl3 = findViewById(R.id.relative_3);
				final ImageButton ib3 = (ImageButton) findViewById(R.id.image_3);
				ProgressBar pb3 = (ProgressBar) findViewById(R.id.progress_3);
				View divide2 = findViewById(R.id.divide2);
				rl3.setVisibility(View.VISIBLE);
				// Only the third photo's container and divider are revealed here; the shared
				// images container is revealed in case 2, which a count of 3 also reaches.
				divide2.setVisibility(View.VISIBLE);
				ib3.setVisibility(View.VISIBLE);
				ib3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
                        if(!mIsStartPhotoViewer) {
                            mIsStartPhotoViewer = true;
                            // Each button opens the viewer at its own photo index (2, 1 or 0),
                            // with the post's album id and the FROM_POSTS source string.
                            mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(2).getPhotoId(), mUserPost.getAlbumId(),"com.teltario.davinci.SNS.data.FROM_POSTS", 0);
                        }
					}
				});
				setImageView(ib3, pb3, 2);
			case 2:
				View rl2 = findViewById(R.id.relative_2);
				final ImageButton ib2 = (ImageButton) findViewById(R.id.image_2);
				ProgressBar pb2 = (ProgressBar) findViewById(R.id.progress_2);
				View divide1 = findViewById(R.id.divide1);
				View images = findViewById(R.id.images);
				rl2.setVisibility(View.VISIBLE);
				divide1.setVisibility(View.VISIBLE);
				images.setVisibility(View.VISIBLE);
				ib2.setVisibility(View.VISIBLE);
				ib2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
                        if(!mIsStartPhotoViewer) {
                            mIsStartPhotoViewer = true;
                            mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(1).getPhotoId(), mUserPost.getAlbumId(),"com.teltario.davinci.SNS.data.FROM_POSTS", 0);
                        }
					}
				});
				setImageView(ib2, pb2, 1);
			case 1:
				final ImageButton ib1 = (ImageButton) findViewById(R.id.image_1);
				ProgressBar pb1 = (ProgressBar) findViewById(R.id.progress_1);
				ib1.setVisibility(View.VISIBLE);
				ib1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
                        if(!mIsStartPhotoViewer) {
                            mIsStartPhotoViewer = true;
                            mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(0).getPhotoId(), mUserPost.getAlbumId(),"com.teltario.davinci.SNS.data.FROM_POSTS", 0);
                        }
					}
				});
				setImageView(ib1, pb1, 0);
				break;
		}
	}
	
	private void setImageView(ImageButton imageView, ProgressBar progressBar, int index) {
		Post temp_post = mUserPost;
		final List<Photo> photoList = temp_post.Photos;
		
		String photoId = photoList.get(index).getPhotoId();
		// Two cache paths are built from the photo id: a full-size file is preferred, otherwise
		// the album-size file is shown and a larger download begins.
		String fl = ImageDownloadManager.FullSizeAlbumImageDir+"/"+photoId+".jpg";
		String fs = ImageDownloadManager.AlbumImageDir+"/"+photoId+".jpg";
		String f = fs;
		if(new File(fl).exists())
		{
			f = fl;
			LogUtils.d(TAG,"fl:%s ",fl);
			// The progress bar is hidden only once the full-size file exists on disk.
			progressBar.setVisibility(View.GONE);
		} else {
			LogUtils.d(TAG,"fs:%s ",fs);
			progressBar.setVisibility(View.VISIBLE);
			openThreadToDownloadLargeImg(photoList.get(index).getThumbnailUrl(),fl);
		}
		// When the full-size file is missing, this shows the album-size path, which may not exist
		// yet either.
		ImageEditor.showImage(f,imageView,1000);
	}

	private void openThreadToDownloadLargeImg(final String smallImgUrl, final String imgDes) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The larger image's URL is made by swapping the thumbnail URL's "_s.jpg" suffix
				// for "_n.jpg".
				String surl = smallImgUrl.replace("_s.jpg", "_n.jpg");
				ImageDownloadManager.ImageDownload(surl, imgDes);
				// The UI is refreshed only if the download produced the target file; otherwise the
				// small image stays and the progress bar stays visible.
				if(new File(imgDes).exists()) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Reruns photo setup on the main thread, which now finds this photo's
							// full-size file. Any photo still missing its file starts another
							// download.
							initPhotoView(mUserPost.Photos.size());
						}
					});
				}
			}
		}).start();
	}
}
