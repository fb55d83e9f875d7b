/*
 * Shows one Renren photo post as a detail screen: the post is loaded from the local database by
 * the "PostId" intent extra, and the screen fills a header, up to three photo slots, a bottom
 * action bar and a comment list bound to a database cursor. Comment pages are requested from
 * BuddyBuzzServiceHelper, and the COMMENT_FINISHED broadcast ends each request by stopping the
 * spinner and re-enabling load-more. Two content observers keep the screen current: post changes
 * reload the post and the bar, and comment changes swap the adapter's cursor. Each photo shows its
 * local full-size file when present; otherwise it shows the small album file and downloads the
 * full-size file on a worker thread, then rebuilds the photo slots. onCreate must set the content
 * view before any view setup, and it registers the observers last; onDestroy undoes the receiver,
 * observers and cursor.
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
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.renren.RenrenAction;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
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

public class WhatHotRenRenPhoto extends AsusThemeListActivity {
	public static final String TAG = WhatHotRenRenPhoto.class.getSimpleName();

	/**
	 * Both observers stay null until registerObserver runs, and onCreate can finish before that,
	 * so onDestroy checks each one before unregistering it.
	 */
	private PostObserver mPostObserver = null;
	private CommentObserver mCommentObserver = null;

	/**
	 * Called on the Handler passed in registerObserver, which is created on the main thread, so
	 * updatePostView can touch views directly.
	 */
	private class PostObserver extends ContentObserver {

		public PostObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Skips the refresh while the activity is finishing, and when the adapter was never
			// created.
			if (!isFinishing() && mCommentViewerAdapter != null) {
				updatePostView();
			}
		}

	}

	/**
	 * Watches only this post's comment URI; it is registered after the adapter exists, so
	 * updateCommentView can use it without a null check.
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

	protected BuddyBuzzServiceHelper mService = null;

	protected Context mContext;

	protected RenrenAction mRenrenAct;

	/**
	 * Stays -1 when the launching intent has no "page" extra.
	 */
	protected int fromPage = -1;

	protected RenrenPost mUserPost;

	protected CommentViewerAdapter mCommentViewerAdapter;
	private LayoutInflater mInflater;

	protected SNSPostItemAction mSNSPostItemAction = null;
	/**
	 * Returns true for every item; only the home/up item acts, and it closes the screen.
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
	 * Turns on the home-as-up affordance, which makes a tap reach the android.R.id.home branch of
	 * onOptionsItemSelected.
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
		// The receiver is unregistered without a check because onCreate registers it before any
		// path that can finish early.
		unregisterReceiver(mReceiver);
		if (mPostObserver != null) {
			getContentResolver().unregisterContentObserver(mPostObserver);
		}
		if (mCommentObserver != null) {
			getContentResolver().unregisterContentObserver(mCommentObserver);
		}
    if (mCommentViewerAdapter != null) {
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
      // Clears the guard that blocks a second photo-viewer launch, so photo taps work again after
      // returning to this screen.
      mIsStartPhotoViewer= false;
  }
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       // Registered before the PostId checks, so the registration exists on every path that later
       // reaches onDestroy.
       IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
      registerReceiver(mReceiver, filter);
        
		mService = BuddyBuzzServiceHelper.getInstance(this);
		mContext = this;
		
		 mInflater = (LayoutInflater) mContext
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Intent intent = getIntent();
		fromPage = intent.getIntExtra("page", -1);
		mContext = this;
		mSNSPostItemAction = new SNSPostItemAction(mContext);
		String pid = intent.getStringExtra("PostId");
		// A missing or empty id closes the screen before any view or adapter is set up.
		if (pid == null || pid.isEmpty()) {
			finish();
		} else {
			mUserPost = DatabaseUtils.queryRenrenPost(this, pid);
			if (mUserPost == null) {
				finish();
			} else {
				// 4 is the RenRen network type
				Cursor cursor = DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(), 4);
				mCommentViewerAdapter = new CommentViewerAdapter(mContext, cursor, mUserPost);
				setListAdapter(mCommentViewerAdapter);

				mRenrenAct = new RenrenAction(mContext, mUserPost);

				mRenrenPhotos = mUserPost.getPhotos();
				// "0" marks "no album": it is used when the post has no photos, and the album and
				// photo tap handlers treat it as such. Otherwise the album comes from the first
				// photo's database record.
				mAlbumId = mRenrenPhotos.size() == 0 ? "0" : DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, mRenrenPhotos.get(0).getPhotoId()).getAlbumId();
				 // The layout must be in place before initView and initPhotoView, because both
				 // look up views by id.
				 setContentView(R.layout.whathot_2nd_photo);
				 initView();
				 initPhotoView();
				 // With no cached comments, the first page is fetched through the load-more
				 // button's click handler, which also starts its spinner.
				 if (mCommentViewerAdapter.getCount() == 0) {
				     mLoadmoreButton.performClick();
				 }
				

setActionBarFace(true);
				

				// Registered last, because both observers read mUserPost and the adapter.
				registerObserver();
			}
		}

	}


	/**
	 * Fills the header from mUserPost, then builds the comment section and the bottom bar. initBar
	 * must run before refreshBar, because refreshBar writes to the button that initBar looks up.
	 */
	protected void initView() {

		ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
		TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
		TextView tv_userName  = (TextView)findViewById(R.id.tv_user_name);
		TextView tv_albumName = (TextView)findViewById(R.id.tv_album_name);
		TextView tv_msg = (TextView)findViewById(R.id.tv_msg);
		String name = mUserPost.SNS_getPosterName();
		String postedTime = TimeDataTransfer.getDiffDate(mContext, mUserPost.SNS_getCreatedTime());
		String filename = mUserPost.SNS_getUserLocalImageUrl();
		String albumName = mUserPost.SNS_getPostContent().getName();
		String msg = mUserPost.SNS_getPostContent().getMessage();
		
		StringUtils.settupTextViewByContent(tv_albumName, albumName);
		tv_albumName.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
            	// A null album id does nothing, "0" shows a not-found toast, and any other id
            	// opens the album viewer with network type 4.
            	if (mAlbumId == null || mAlbumId.equals("0")) {
            		
            	
                if("0".equals(mAlbumId)){
                    Toast.makeText(mContext,R.string.data_not_exit_or_data_be_deleted,Toast.LENGTH_SHORT).show();
                }            	} else  {
                mSNSPostItemAction.FireAlbumViewerIntent(mAlbumId,4);
            }
        }
   });
		tv_msg.setText(msg);
		
		// Falls back to the default contact picture when showImage reports that it could not
		// display the file.
		if (!ImageEditor.showImage(filename, iv_ProfileImg, 100)) {
			iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}
		
		Drawable d = getResources().getDrawable(R.drawable.ic_renren_xs);
		tv_PostedTime.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		tv_PostedTime.setText(postedTime);
		tv_userName.setText(name);
        initCommentView();
        initBar();
        refreshBar();
	}

	private Button mLoadmoreButton;
	private View mLoadmoreView;
	private View mCommentView;

	/**
	 * Shows the load-more row only when the post's comment count is higher than the rows already
	 * in the adapter. For example, a count of 45 with 30 loaded rows shows it, and 30 with 30
	 * hides it.
	 */
	private void initCommentView() {
		
		mCommentView = findViewById(R.id.comment_list);
        mLoadmoreButton = (Button) findViewById(R.id.b_load_more_comment);
        mLoadmoreView = findViewById(R.id.btn_load_more);
        if (mUserPost.SNS_getPostContent().getCommentNum() > mCommentViewerAdapter.getCount()) {
            mLoadmoreView.setVisibility(View.VISIBLE);
        } else {
            mLoadmoreView.setVisibility(View.GONE);
        }
        // Index 0 is the left compound drawable, where the spinner sits; any spinner left over is
        // stopped and removed.
        Drawable ds[] = mLoadmoreButton.getCompoundDrawables();
        if (ds[0] != null) {
            AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
            ad.stop();
            mLoadmoreButton.setCompoundDrawables(null, null, null, null);
        }
        // The spinner set here stays until the COMMENT_FINISHED receiver stops it.
        mLoadmoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = mContext.getResources();
                AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
                ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
                mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
                mLoadmoreButton.setCompoundDrawablePadding(10);
                ad.start();
                  LoadRenrenCommentThread();
            }
        });

	}

    /**
     * True from the moment a page request is sent until the COMMENT_FINISHED broadcast arrives; it
     * keeps a second request from starting while one is pending.
     */
    private boolean mIsLoadingComment = false;
    private String mAlbumId;
    private List<RenrenPhoto> mRenrenPhotos;
    
	private void initBar() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
		// The bar's buttons are looked up only after it is added to rl_bottom_bar, because
		// findViewById on the activity reaches them only once they are attached.
		View v_renren_bar = (View) mInflater.inflate(R.layout.whathot_2nd_bar_renren, null);
		
		rl_bottom_bar.addView(v_renren_bar,params);
		
		mBlankView1 = findViewById(R.id.blank_1);
        mBlankView2 = findViewById(R.id.blank_2);
		
		mBtnCmtControl = (Button) findViewById(R.id.b_renren_comment_control);
		mBtnCmtControl.setOnClickListener(mCommentClickListener);

		mBtnLike = (ImageButton) findViewById(R.id.ib_renren_like);
		mBtnLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The like button stays disabled until the post observer fires and updatePostView
				// re-enables it.
				mBtnLike.setEnabled(false);
				mRenrenAct.startFavoriteAsyncTask();
			}

		});

		mBtnComment = (ImageButton) findViewById(R.id.ib_renren_comment);
		mBtnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mRenrenAct.FireCommentIntent();
			}

		});
	}
    /**
     * Opening the comment list also requests a page of comments. The two blank views always take
     * the opposite visibility to the list, and that swap is skipped if either blank view is
     * absent.
     */
    View.OnClickListener mCommentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vis = mCommentView.getVisibility();
            if (vis != View.VISIBLE) {
                    LoadRenrenCommentThread();

                mCommentView.setVisibility(View.VISIBLE);
                if(mBlankView2 != null && mBlankView1 != null){
                    mBlankView2.setVisibility(View.GONE);
                    mBlankView1.setVisibility(View.GONE);
                }
            } else {
                
                mCommentView.setVisibility(View.GONE);
                if(mBlankView2 != null && mBlankView1 != null){
                    mBlankView2.setVisibility(View.VISIBLE);
                    mBlankView1.setVisibility(View.VISIBLE);
                }
            }
        }
    };

	private View mBlankView1;

    private View mBlankView2;
	private Button mBtnCmtControl;
	private ImageButton mBtnLike;
	private ImageButton mBtnComment;
	private String mCmtTag = "[comment]";
	private String mPhotoInfo = "";

	private void refreshBar() {
		/**
		 * Refreshes the comment count shown on the bar.
		 * sample :
		 * [comment] 1
		 */
		int num_comment = mUserPost.SNS_getPostContent().getCommentNum();
		mPhotoInfo = new StringBuilder(mCmtTag).append(" ").append(Integer.toString(num_comment)).toString();
		SpannableStringBuilder ss = TextEditor.FigureForRenRen(mContext, mPhotoInfo);
		mBtnCmtControl.setText(ss);
	}

	/**
	 * Any earlier observer is unregistered first, so repeated calls never leave duplicates. Both
	 * registrations pass false for descendants, so each observer hears only its exact URI.
	 */
	private void registerObserver() {
		if (mPostObserver != null) {
			getContentResolver().unregisterContentObserver(mPostObserver);
		}
		mPostObserver = new PostObserver(this, new Handler());
		getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false, mPostObserver);
		if (mCommentObserver != null) {
			getContentResolver().unregisterContentObserver(mCommentObserver);
		}
		mCommentObserver = new CommentObserver(this, new Handler());
		Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI, mUserPost.SNS_getPostContent().getId());
		getContentResolver().registerContentObserver(content_uri, false, mCommentObserver);
	}

	private void updatePostView() {
		// Re-reads the post by id. If it is gone from the database, the screen closes.
		RenrenPost post = DatabaseUtils.queryRenrenPost(mContext, mUserPost.SNS_getPostContent().getId());
		if (post == null) {
			finish();
			return;
		}
		mUserPost = post;
		// RenrenAction is rebuilt so that later like and comment actions work on the fresh post.
		mRenrenAct = new RenrenAction(mContext, mUserPost);
        mBtnLike.setEnabled(true);
        refreshBar();
	}

	private void updateCommentView() {
		Cursor c = DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(), 4);
		// Swapping the cursor lets the list show rows written since the last query.
		mCommentViewerAdapter.changeCursor(c);
		LogUtils.d(TAG, "updateCommentView():%d", c.getCount());
	}

	private void LoadRenrenCommentThread() {
        // The button is disabled even when a request is already running; only the receiver enables
        // it again.
        mLoadmoreButton.setEnabled(false);
        if (!mIsLoadingComment) {
            mIsLoadingComment = true;
            showLoading();
            int pageIndex = 1;
            // Comments are requested in pages of 30, and pageIndex is loaded rows divided by 30,
            // plus 1. For example, 0 to 29 rows give page 1, 30 gives page 2 and 95
            // gives page 4.
            if (mCommentViewerAdapter.getCount() / 30 >= 1)
                pageIndex = mCommentViewerAdapter.getCount() / 30 + 1;

            // The request completes asynchronously, and its end is signalled by the
            // COMMENT_FINISHED broadcast.
            mService.getRenrenComments(mUserPost, pageIndex);

        }
    }
    /**
     * Ends a comment request: it clears the loading flag, re-enables load-more and stops its
     * spinner, then shows or hides the load-more row by comparing loaded rows with the post's
     * comment total.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
                    LogUtils.d(TAG, "ACTION_COMMENT_FINISHED");
                    mIsLoadingComment = false;
                    if (mLoadmoreButton != null) {
                        Drawable ds[] = mLoadmoreButton.getCompoundDrawables();
                        mLoadmoreButton.setEnabled(true);
                        if (ds[0] != null) {
                            AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
                            ad.stop();
                            mLoadmoreButton.setCompoundDrawables(null, null, null, null);
                        }
                    }
                    if(mLoadmoreView != null) {
                        if (mCommentViewerAdapter.getCount() < mUserPost.getCommentsCount()) {
                            mLoadmoreView.setVisibility(View.VISIBLE);
                        } else {
                            mLoadmoreView.setVisibility(View.GONE);
                        }
                    }
            }
        }
    };

    /**
     * Puts the same rotating spinner on the load-more button as its click handler does, sized to
     * the drawable's intrinsic bounds.
     */
    private void showLoading() {
        Resources resources = mContext.getResources();
        AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
        ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
        mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
        mLoadmoreButton.setCompoundDrawablePadding(10);
        ad.start();
    }
    /**
     * Set on the first photo tap and cleared in onResume, so quick repeated taps launch the viewer
     * only once.
     */
    private boolean mIsStartPhotoViewer = false;
    /**
     * Runs from onCreate and again on the UI thread after each full-size download. With 2 photos,
     * case 2 sets up slot 2 and then falls into case 1 for slot 1. A count of 0, or more than 3,
     * takes the default branch and touches no slot.
     */
    private void initPhotoView() {
        
		// Cases fall through so that every lower photo slot is set up as well.
		switch (mRenrenPhotos.size()) {
		case 3:{
            View rl3 = findViewById(R.id.relative_3);
            ImageButton ib3 = (ImageButton)findViewById(R.id.image_3);
            ProgressBar pb3 = (ProgressBar)findViewById(R.id.progress_3);
            View divide2 = findViewById(R.id.divide2);
            rl3.setVisibility(View.VISIBLE);
            divide2.setVisibility(View.VISIBLE);
            ib3.setVisibility(View.VISIBLE);
            ib3.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Opens the viewer only when the post has a real album id and no viewer launch
                    // is already under way; the same guard repeats for slots 2 and 1.
                    if ((mAlbumId!= null && !mAlbumId.equals("0")) && !mIsStartPhotoViewer) {
                        mIsStartPhotoViewer = true;
                        mSNSPostItemAction.FirePhotoViewerIntent(mRenrenPhotos.get(2).getPhotoId(),mAlbumId,"com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                    }
                }
            });
            setImageView(ib3,pb3, mRenrenPhotos.get(2));
        }
		case 2: {
			View rl2 = findViewById(R.id.relative_2);
			ImageButton ib2 = (ImageButton)findViewById(R.id.image_2);
			ProgressBar pb2 = (ProgressBar)findViewById(R.id.progress_2);
			View divide1 = findViewById(R.id.divide1);
			View images = findViewById(R.id.images);

			rl2.setVisibility(View.VISIBLE);
			divide1.setVisibility(View.VISIBLE);
			images.setVisibility(View.VISIBLE);
			ib2.setVisibility(View.VISIBLE);
			ib2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if ((mAlbumId != null && !mAlbumId.equals("0")) && !mIsStartPhotoViewer) {
                        mIsStartPhotoViewer = true;
                        mSNSPostItemAction.FirePhotoViewerIntent(mRenrenPhotos.get(1).getPhotoId(),mAlbumId,"com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                    }
                }
			});
			setImageView(ib2,pb2, mRenrenPhotos.get(1));
		}
		case 1: {
            ImageButton ib1 = (ImageButton)findViewById(R.id.image_1);
            ProgressBar pb1 = (ProgressBar)findViewById(R.id.progress_1);
            ib1.setVisibility(View.VISIBLE);
            ib1.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View view) {
                   if ((mAlbumId != null  && !mAlbumId.equals("0")) && !mIsStartPhotoViewer) {
                        mIsStartPhotoViewer =true;
                       mSNSPostItemAction.FirePhotoViewerIntent(mRenrenPhotos.get(0).getPhotoId(),mAlbumId,"com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                   }
               }
            });
            setImageView(ib1,pb1, mRenrenPhotos.get(0));
            break;
        }
		default:
			break;
		}

	}
	
	/**
	 * Builds two candidate files named after the photo id: the full-size copy in
	 * FullSizeAlbumImageDir and the smaller copy in AlbumImageDir. If the full-size file exists,
	 * it is shown and the progress bar is hidden. Otherwise the smaller file is shown, the
	 * progress bar stays visible, and a download of the full-size copy starts.
	 */
	private void setImageView(ImageButton ib1,ProgressBar pb1, RenrenPhoto rrp) {
		String photoId = rrp.getPhotoId();
		String fl = new StringBuilder(ImageDownloadManager.FullSizeAlbumImageDir).append("/").append(photoId).append(".jpg").toString();
		String fs = new StringBuilder(ImageDownloadManager.AlbumImageDir).append("/").append(photoId).append(".jpg").toString();
		
		String f;
		final String url;
		if (new File(fl).exists()) {
		    f = fl;
      pb1.setVisibility(View.GONE);
			
		} else {
            f = fs;
      pb1.setVisibility(View.VISIBLE);
			url = rrp.getThumbnailUrl();
			// The thumbnail URL is the download source, and the full-size path is the destination.
			openThreadToDownloadLargeImg(url, fl);
		}
		
		ImageEditor.showImage(f, ib1,1000);
		
	}

	/**
	 * Downloads on a new thread so the main thread does not wait on the network. The views are
	 * rebuilt through runOnUiThread, and only when the destination file exists after the download.
	 */
	private void openThreadToDownloadLargeImg(final String thumbnailUrl, final String imgDes) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ImageDownloadManager.ImageDownloadForRenRen(thumbnailUrl, imgDes, false);
				if (new File(imgDes).exists()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							initPhotoView();
						}

					});
				}
			}

		});
		thread.start();
	}

}
