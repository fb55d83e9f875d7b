/*
 * Shows one Plurk post, looked up by the "PostId" intent extra, with its comment list and a bottom
 * bar of reply, like, mute and share buttons. onCreate loads the post from the database and wraps
 * a comment cursor in an adapter. It then picks a layout by post type (status, link, video or
 * photo) and calls initView, which builds the header, the comment controls and the bar. Loading
 * replies sends a request through the service helper and sets mIsLoadingReply. A COMMENT_FINISHED
 * broadcast clears that flag and the spinner. Two content observers re-read the post and the
 * comment cursor whenever those database rows change.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkAction;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.widget.AnimRotateDrawable;
import com.teltario.davinci.SNS.ui.widget.CommentViewerAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

public class WhatHotPlurkPost extends AsusThemeListActivity 
{
	public static final String TAG = WhatHotPlurkPost.class.getSimpleName();

	/**
	 * Registered in registerObserver and unregistered in onDestroy; either may still be null if
	 * onCreate finished early.
	 */
	private PostObserver mPostObserver = null;
	private CommentObserver mCommentObserver = null;
	protected boolean							mIsLike = false;
	protected boolean							mIsMute = false;
	/**
	 * Read from the "page" extra; -1 (no extra) or 2 gives the comment area the horizontal
	 * background in onCreate.
	 */
	protected int fromPage = -1;
	protected Plurk mUserPost = null;
	protected Context mContext;
	protected SNSPostItemAction mSNSPostItemAction;
	protected PlurkAction mPlurkAct;
	protected CommentViewerAdapter mCommentViewerAdapter;
	protected BuddyBuzzServiceHelper mService;
	private String mPostInfo;
	private View mBlankView1;
	private View mBlankView2;
	private LayoutInflater mInflater;
	/**
	 * Prefix of the comment-count label that refreshBar passes to TextEditor.FigureForPlurk.
	 */
	private String mCmtTag = "[comment]";
	/**
	 * True from the moment LoadPlurkReplyThread sends a request until the COMMENT_FINISHED
	 * broadcast arrives, so only one reply request runs at a time.
	 */
	private boolean mIsLoadingReply = false;
	private View mLoadmoreView;
	private Button mLoadmoreButton;
	/**
	 * Set when the photo viewer is launched so repeated taps start it only once; onResume clears
	 * it.
	 */
	private boolean mIsStartPhotoViewer = false;
	/**
	 * Ends the loading state started by LoadPlurkReplyThread: clears the flag, re-enables the
	 * load-more button and removes its spinner.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED"
					.equals(action)) {
				mIsLoadingReply = false;
				if (mLoadmoreButton != null) {
					Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
					mLoadmoreButton.setEnabled(true);
					// The left compound drawable is only ever the AnimRotateDrawable set by
					// showLoading or the load-more click, which is why the cast holds.
					if (ds[0] != null) {
						AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
						ad.stop();
						mLoadmoreButton.setCompoundDrawables(null, null, null,
								null);
					}
				}
				if (mLoadmoreView != null) {
					// Load-more stays visible while fewer rows are cached than the post's response
					// count; for example, 30 of 45 shows it and 45 of 45 hides it.
					if (mCommentViewerAdapter.getCount() < mUserPost
							.getResponse_Count()) {
						mLoadmoreView.setVisibility(View.VISIBLE);
					} else {
						mLoadmoreView.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   switch (item.getItemId()) {
	      case android.R.id.home:
	         // app icon in action bar clicked; go home
	        finish();
	         break;
	      default:
	         break;
	   }

	   // Returns true for every item, so any menu selection counts as handled here.
	   return true;
	}
	
	/**
	 * Shows the up arrow; tapping it reaches onOptionsItemSelected as android.R.id.home, which
	 * finishes the activity.
	 */
	private void setActionBarFace(boolean isChildPage) {
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);
	}	
	
    @Override
    public void onDestroy() 
    {
    	// The receiver is registered at the top of onCreate, before either early finish, so it is
    	// registered on every path that reaches here; the other members may be null, hence the
    	// checks.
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
		// Allows the photo image to open the viewer again after returning from it.
		mIsStartPhotoViewer = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
		// Registered before the PostId checks so that onDestroy's unconditional unregister always
		// has a matching registration.
		registerReceiver(mReceiver, filter);
		mService = BuddyBuzzServiceHelper.getInstance(this);
		Intent intent = getIntent();		
		fromPage = intent.getIntExtra("page", -1);
		mSNSPostItemAction = new SNSPostItemAction(mContext);
		
		// A missing or empty PostId, or a post not found in the database, closes the activity
		// before any layout is set.
		String pid = intent.getStringExtra("PostId");
		if(pid == null || pid.isEmpty())
		{
			finish();
			return;
		}
		
        mUserPost = DatabaseUtils.queryPlurkPost(this, pid);
        if (mUserPost == null) 
		{
        	finish();
        	return;
        }		
		
		Cursor cursor = DatabaseUtils.getCommentCursor(mContext, 
				mUserPost.SNS_getPostContent().getId(), 2);
		mCommentViewerAdapter = new CommentViewerAdapter(mContext,cursor, mUserPost);
		setListAdapter(mCommentViewerAdapter);
	
		mPlurkAct = new PlurkAction(mContext, mUserPost);
		
		mIsLike = mSNSPostItemAction.Plurk_isLike(mUserPost);
		mIsMute = mSNSPostItemAction.Plurk_isMuted(mUserPost);
		
		// Centres the type-specific content inside rl_content; the photo branch uses its own
		// layout and does not use these params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		String SNSType = mUserPost.SNS_getPostContent().getPostType();
		LogUtils.d(TAG,"SNSType:%s",SNSType);
		
		// A type other than these four sets no content view and leaves the views unbuilt.
		if(SNSType.equals("status"))
		{
		   setContentView(R.layout.whathot_2nd_layout);
		   RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		   LinearLayout contentLayout = (LinearLayout) mInflater.inflate(R.layout.whathot_2nd_content_status, null); 
		   rl_content.addView(contentLayout, params);
		   initView();
		   initStatusView();
		}
		else if(SNSType.equals("link"))
		{
		   setContentView(R.layout.whathot_2nd_layout);
		   RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		   LinearLayout contentLayout = (LinearLayout) mInflater.inflate(R.layout.whathot_2nd_content_link, null);
		   rl_content.addView(contentLayout, params);
		   initView();
		   initLinkView();							
		}
		else if(SNSType.equals("video"))
		{
		   setContentView(R.layout.whathot_2nd_layout);
		   RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		   LinearLayout contentLayout = (LinearLayout) mInflater.inflate(R.layout.whathot_2nd_content_video, null); 
		   rl_content.addView(contentLayout, params);
		   initView();	
		   initVideoView();
		}
		else if(SNSType.equals("photo"))
		{
		   setContentView(R.layout.whathot_2nd_photo);
		   initView();		   
		   initPhotoView();
		}
				
		
        if(fromPage == -1 || fromPage == 2)
        {
	       View v = (View) findViewById(R.id.comment_view_bg);                                       
	       Drawable d = getResources().getDrawable(R.drawable.info_plurk_horizontal);   
	       v.setBackgroundDrawable(d);  
	       v.setPadding(10, 10, 10, 10);
	       
        }

        // With no cached comments, a simulated click starts the spinner and fetches the first page
        // straight away.
        if (mCommentViewerAdapter.getCount() == 0)
         {
    		mLoadmoreButton.performClick();
         }
        
        // Observers are registered only after the adapter and the bar buttons exist, because their
        // callbacks update both.
        registerObserver();
        
        setActionBarFace(true);
	 }

	 private void initStatusView()
	 {
		 TextView tv_myPost;
		 tv_myPost = (TextView) findViewById(R.id.tv_status_message);
		 String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		 tv_myPost.setText(PostMessage);		 
	 }
	 
	 private void initLinkView()
	 {
		    ImageView iv_LinkImg;
			RelativeLayout frame;
			TextView tv_myPost;
			TextView tv_LinkUrl;
			TextView tv_LinkName;
			TextView tv_LinkContent;
			
			iv_LinkImg = (ImageView) findViewById(R.id.iv_linkview);
			frame = (RelativeLayout)findViewById(R.id.r_link_frame);
			tv_myPost = (TextView) findViewById(R.id.tv_link_message);
			tv_LinkUrl = (TextView) findViewById(R.id.tv_link_url);
			tv_LinkName = (TextView) findViewById(R.id.tv_link_name);
			tv_LinkContent = (TextView) findViewById(R.id.tv_link_description);
			tv_LinkContent.setVisibility(View.GONE);
			final Plurk p = mUserPost;
				    		     		     		     
			String postMessage = mUserPost.SNS_getPostContent().getMessage();
			tv_myPost.setText(postMessage);					    			
			
			tv_LinkUrl.setVisibility(View.GONE);
					          	               		
			// An empty or missing link name hides the name view rather than showing a blank line.
			String linkName = p.getContent().getLinkName();
			if(linkName == null || linkName.isEmpty())
			{
			    tv_LinkName.setVisibility(View.GONE);	
			}
			else
			{
				tv_LinkName
							.setText(p.getContent().getLinkName());
				tv_LinkName.setVisibility(View.VISIBLE);
			}

			
			// When the post's cached link image, named by post id, cannot be shown, the whole link
			// frame is hidden.
			if (!ImageEditor.showImage(
					ImageDownloadManager.LinkImageDir + "/"
							+ mUserPost.SNS_getPostContent().getId()
							+ ".jpg", iv_LinkImg, 150))
			{
				frame.setVisibility(View.GONE);
			}
		    else
		    {
		    	iv_LinkImg.setVisibility(View.VISIBLE);
		    }
	 }
	 
	 private void initVideoView()
	 {
		 ImageView iv_videoImg;
		 TextView tv_myPost;
		 TextView tv_VideoUrl;
		 TextView tv_VideoName;
		 TextView tv_VideoDescription;
		 iv_videoImg = (ImageView) findViewById(R.id.iv_videoview);
		 tv_myPost = (TextView) findViewById(R.id.tv_video_message);
		 tv_VideoUrl = (TextView) findViewById(R.id.tv_video_url);
		 tv_VideoName = (TextView) findViewById(R.id.tv_video_name);
		 tv_VideoDescription = (TextView) findViewById(R.id.tv_video_description);
		 String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		 tv_myPost.setText(PostMessage);
		 tv_VideoDescription.setVisibility(View.GONE);

		 final Plurk p = mUserPost;
		 
		
		
		 // The video thumbnail file is keyed by the plurk id, not by the content id used for link
		 // and album images.
		 ImageEditor.showImage(ImageDownloadManager.VideoImageDir + "/" +
                 p.getPlurk_Id() +
                 ".jpg", iv_videoImg, 100);     
		 
		 // Tapping the thumbnail opens the YouTube source with ACTION_VIEW; a null source does
		 // nothing.
		 iv_videoImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) 
				{				
					String uri = p.getContent().getYouTubeSrc();
					if(uri != null)
				     mContext.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				}
			});
		    
		 tv_VideoUrl.setText(TextEditor.addUnderline(this, p.getContent().getYouTubeSrc()));
		 tv_VideoName.setText(p.getContent().getVideoName());
	 }

	 private void initPhotoView()
	 {
		 ImageView iv_photoImg;
		 TextView tv_myPost;
		 TextView tv_albumName;
		 iv_photoImg = (ImageView) findViewById(R.id.image_1);
		 tv_myPost = (TextView) findViewById(R.id.tv_msg);
		 tv_albumName = (TextView) findViewById(R.id.tv_album_name);
		 String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		 tv_myPost.setText(PostMessage);
		 tv_albumName.setVisibility(View.GONE);
		 
		 final String photoId = mUserPost.SNS_getPostContent().getId();
		 
		 // Local path of the large photo, built from AlbumImageDir and the post id.
		 String fs = ImageDownloadManager.AlbumImageDir + "/" + photoId
				+ ".jpg";
		 
		 File f = new File(fs);
		 // If the file is missing, a background download starts and showImage still runs now;
		 // initPhotoView runs again once the file is on disk.
		 if(f.exists() == false)
		 {
		   openThreadToDownloadLargeImg(mUserPost.getContent().getImgSrc(), fs);		  
		 }
		 ImageEditor.showImage(fs, iv_photoImg, 1000);	
	        //this part is to start the photoviewer.
		 iv_photoImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) 
				{		
					// Guards against launching the viewer more than once before onResume resets
					// the flag.
					if(!mIsStartPhotoViewer)
					{
						mIsStartPhotoViewer = true;
						mSNSPostItemAction.FirePlurkPhotoViewerIntent(photoId);	
					}
							}
			});

	 }
		 
	 private void openThreadToDownloadLargeImg(final String smallImgUrl, final String imgDes)
	 {
			new Thread( new Runnable() 
			{				
				@Override
				public void run() 
				{
					// Derives the larger image URL from the small one, for example ".../abc_s.jpg"
					// becomes ".../abc_n.jpg"; a URL without "_s.jpg" is downloaded unchanged.
					String surl = smallImgUrl.replace("_s.jpg", "_n.jpg");
					ImageDownloadManager.ImageDownload(surl, imgDes);
					File f = new File(imgDes);
					if(f.exists())
				    {
					   // Views may only be touched on the UI thread. The rerun finds the file and
					   // shows it without starting a new download.
					   runOnUiThread(new Runnable()
					   {

						@Override
						public void run() 
						{
						   initPhotoView();							
						}
					   });
				    }
				}
			}).start();
	 }
	 
	/**
	 * Fills the shared header, then calls initCommentView, initBar and refreshBar in that order.
	 * refreshBar needs mBtnMute and mBtnCmtControl, which initBar creates.
	 */
	private void initView()
	{
		ImageView iv_ProfileImg;
		TextView tv_PostedTime;
		TextView tv_userName;
		iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
		tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
		tv_userName = (TextView) findViewById(R.id.tv_user_name);
		String postedTime = TimeDataTransfer.getDiffDate(mContext, mUserPost.SNS_getCreatedTime());
		if (!ImageEditor.showImage(
				mUserPost.SNS_getUserLocalImageUrl(),
				iv_ProfileImg, 100))
		{
			// Falls back to the default contact picture when the poster's local image cannot be
			// shown.
			iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}
		Drawable d = getResources().getDrawable(R.drawable.ic_plurk_xs);
		tv_PostedTime.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		tv_PostedTime.setText(postedTime);
		tv_userName.setText(mUserPost.SNS_getPosterName());
		
		initCommentView();
	    initBar();
		refreshBar();
	}	
	
    /**
     * Toggles the comment list. Showing it also requests replies and hides both blank spacers;
     * hiding it restores the spacers.
     */
    View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) 
        {        	
    		int vis = mCommentView.getVisibility();
    		if(vis != View.VISIBLE)
    		{
    			LoadPlurkReplyThread();
    			mCommentView.setVisibility(View.VISIBLE);
    			if(mBlankView2 != null && mBlankView1!= null)
    			{
    				mBlankView2.setVisibility(View.GONE);
    				mBlankView1.setVisibility(View.GONE);
    			}
    		}
    		else
    		{
    			mCommentView.setVisibility(View.GONE);
    			if(mBlankView2 != null && mBlankView1!= null)
    			{
    				mBlankView2.setVisibility(View.VISIBLE);
    				mBlankView1.setVisibility(View.VISIBLE);
    			}
    		}
	   }
    };
	
    
    private Button mBtnCmtControl;
    private ImageButton mBtnReply;
    private ImageButton mBtnLike;
    private ImageButton mBtnMute;
    private ImageButton mBtnShare;
    private View mCommentView;
    
	/**
	 * Must run before onCreate's performClick, because it assigns mLoadmoreButton and attaches its
	 * click listener.
	 */
	private void initCommentView()
	{	
		mCommentView = (View)findViewById(R.id.comment_list);	
		mLoadmoreButton = (Button) findViewById(R.id.b_load_more_comment);	
		mLoadmoreView = (View) findViewById(R.id.btn_load_more);
		if (mUserPost.getResponse_Count() > mCommentViewerAdapter.getCount()) {
			mLoadmoreView.setVisibility(View.VISIBLE);
		} else {
			mLoadmoreView.setVisibility(View.GONE);
		}
		// Clears any spinner left on the button before the first load.
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		if (ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null, null);
		}
		// Shows a spinner, then requests replies; LoadPlurkReplyThread calls showLoading again
		// only when no request is running.
		mLoadmoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Resources resources = mContext.getResources();
				AnimRotateDrawable ad = new AnimRotateDrawable(resources,
						R.drawable.spinner_black_16);
				ad.setBounds(0, 0, ad.getIntrinsicWidth(),
						ad.getIntrinsicHeight());
				mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
				mLoadmoreButton.setCompoundDrawablePadding(10);
				ad.start();
				LoadPlurkReplyThread();
			}
		});		
	}	
	
	private void initBar()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		RelativeLayout rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);

		View v_plurk_bar = (View) mInflater.inflate(
				R.layout.whathot_2nd_bar_plurk, null);
		rl_bottom_bar.addView(v_plurk_bar, params);	
		
		mBtnCmtControl = (Button) findViewById(R.id.b_plurk_comment_control);
		// blank_1 goes to mBlankView2 and blank_2 to mBlankView1. They are always toggled
		// together, so the swap has no effect.
		mBlankView2 = (View) findViewById(R.id.blank_1);
		mBlankView1 = (View) findViewById(R.id.blank_2);
		mBtnCmtControl.setOnClickListener(mCommentClickListener);			
			
	    mBtnReply = (ImageButton) findViewById(R.id.ib_plurk_reply);
	    mBtnReply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mPlurkAct.FireReplyIntent();
			}
		});
	    
		mBtnLike = (ImageButton) findViewById(R.id.ib_plurk_add_like);
		mBtnLike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Like and mute stay disabled until updatePostView re-enables them after the post
				// observer sees the change.
				mBtnLike.setEnabled(false);
				mBtnMute.setEnabled(false);
				mPlurkAct.startLikeAsyncTask();
			}
		});	
		mBtnMute = (ImageButton) findViewById(R.id.ib_plurk_mute);	
		// The mute button is hidden when the poster's id equals the current user's id.
		String tempuid = mUserPost.getPosterData().SNS_getUserId();
		// the own posts cannot be muted
		if(tempuid.equals(AppUtils.getUserId(mContext, 2)))
		{
			mBtnMute.setVisibility(View.GONE);
		}
		mBtnMute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mBtnLike.setEnabled(false);
				mBtnMute.setEnabled(false);
				mPlurkAct.startMuteAsyncTask();
			}
		});

		mBtnShare = (ImageButton) findViewById(R.id.ib_plurk_share);
		// Sharing is offered for every type except photo.
		if (!mUserPost.SNS_getPostContent().getPostType().equals("photo")) {
			mBtnShare.setVisibility(View.VISIBLE);
			mBtnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					mPlurkAct.FireShareIntent();
				}
			});
		} else {
			mBtnShare.setVisibility(View.GONE);
		}
	}
		
	/**
	 * Sets the mute icon from mIsMute and the comment label from the reply count; for example, 12
	 * replies gives "[comment] 12" before formatting.
	 */
	private void refreshBar()
	{
		if (mIsMute) {
			mBtnMute.setImageResource(R.drawable.bar_mute_on);
		} else {
			mBtnMute.setImageResource(R.drawable.bar_mute_res);
		}
		
		int num_comment = mUserPost.SNS_getPostContent().getRepliesNum();
		mPostInfo = mCmtTag + " " + Integer.toString(num_comment);
		SpannableStringBuilder ss = TextEditor.FigureForPlurk(mContext, mPostInfo);		
		mBtnCmtControl.setText(ss);		
	}
	
	/**
	 * Unregisters any previous observer before replacing it, so a repeated call never leaves two
	 * registered. Both use notifyForDescendants false, so the comment observer fires only for the
	 * URI with this post's id appended.
	 */
	private void registerObserver() {
		// Post Observer
		if (mPostObserver != null) {
			getContentResolver().unregisterContentObserver(mPostObserver);
		}
		mPostObserver = new PostObserver(this, new Handler());
		getContentResolver().registerContentObserver(PostColumns.CONTENT_URI,
				false, mPostObserver);
		// Comment Observer
		if (mCommentObserver != null) {
			getContentResolver().unregisterContentObserver(mCommentObserver);
		}
		mCommentObserver = new CommentObserver(this, new Handler());
		Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI,
				mUserPost.SNS_getPostContent().getId());
		getContentResolver().registerContentObserver(content_uri, false,
				mCommentObserver);		
	}
	
	/**
	 * Re-reads the post after a database change; if it is gone, the old state is kept. Otherwise
	 * PlurkAction is rebuilt so later actions use the fresh post, and like and mute become usable
	 * again.
	 */
	private void updatePostView() {
		Plurk post = DatabaseUtils.queryPlurkPost(mContext,
				mUserPost.SNS_getPostContent().getId());
		if (post == null) {
			return;
		}
		mUserPost = post;
		mPlurkAct = new PlurkAction(mContext, mUserPost);
		mIsLike = mSNSPostItemAction.Plurk_isLike(mUserPost);
		mIsMute = mSNSPostItemAction.Plurk_isMuted(mUserPost);
		mBtnLike.setEnabled(true);
		mBtnMute.setEnabled(true);
		refreshBar();
	}
	
	/**
	 * Swaps in a fresh cursor for this post's comments so the list shows rows added by the reply
	 * download.
	 */
	private void updateCommentView() {
		Cursor c = DatabaseUtils.getCommentCursor(mContext, mUserPost
				.SNS_getPostContent().getId(), 2);
		mCommentViewerAdapter.changeCursor(c);		
	}
	
	public void LoadPlurkReplyThread() {
		// Disabled on every call, even while a request is already running; only the
		// COMMENT_FINISHED broadcast re-enables it.
		mLoadmoreButton.setEnabled(false);
		if (!mIsLoadingReply) {
			mIsLoadingReply = true;
			showLoading();
			int replyStart = 0;
			String pid = mUserPost.SNS_getPostContent().getId();
			// Requests from offset 0 until at least 30 rows are cached, then from the current
			// count; 0 to 29 rows give 0, and 45 rows give 45.
			if (mCommentViewerAdapter.getCount() / 30 >= 1) {
				replyStart = mCommentViewerAdapter.getCount();
			}
			mService.getPlurkReplies(pid, replyStart);
		}
	}
	
	/**
	 * Same spinner setup as the load-more click listener, so either path leaves a stoppable
	 * drawable on the button.
	 */
	private void showLoading() {
		Resources resources = mContext.getResources();
		AnimRotateDrawable ad = new AnimRotateDrawable(resources,
				R.drawable.spinner_black_16);
		ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
		mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
		mLoadmoreButton.setCompoundDrawablePadding(10);
		ad.start();
	}
	
	private class PostObserver extends ContentObserver {
		public PostObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Ignores changes once the activity is finishing or before the adapter exists.
			if (!isFinishing() && mCommentViewerAdapter != null) {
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
			// Re-queries the comments on any change under this post's comment URI unless the
			// activity is finishing.
			if (!isFinishing()) {
				updateCommentView();
			}
		}
	}
}
