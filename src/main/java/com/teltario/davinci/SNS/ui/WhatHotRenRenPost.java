/*
 * Shows one Renren post in a detail screen, with its comment list below and a bottom bar for like,
 * comment, share and showing or hiding the comments. onCreate looks the post up by the "PostId"
 * intent extra, binds a comment cursor to the list adapter, then inflates one of four content
 * layouts by post type and fills it; a missing id, a missing post or an unknown type finishes the
 * activity instead. Comment loading is a page request to the service helper, guarded by
 * mIsLoadingComment; a COMMENT_FINISHED broadcast clears that flag, stops the spinner and decides
 * whether the load-more row stays visible. Two content observers reload the post (comment count,
 * like button) and the comment cursor when the database changes, and onDestroy releases both
 * observers and the receiver.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.renren.RenrenAction;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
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
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

/**
 * Detail screen for a single Renren post; it is a list activity so the comment adapter can be
 * installed with setListAdapter.
 */
public class WhatHotRenRenPost extends AsusThemeListActivity{
	public static final String TAG = WhatHotRenRenPost.class.getSimpleName();
	/**
	 * Both observers stay null until registerObserver runs, which the early-finish paths in
	 * onCreate skip, hence the null checks in onDestroy.
	 */
	private PostObserver mPostObserver = null;
	private CommentObserver mCommentObserver = null;
	/**
	 * The load-more button also hosts the loading spinner: an AnimRotateDrawable goes into its
	 * left compound slot, and initCommentView and the receiver stop and remove it from there.
	 */
	private Button mLoadmoreButton;
	private View mCommentView;
	private Button mBtnCmtControl;
	private ImageButton mBtnLike;
	private ImageButton mBtnComment;
	private ImageButton mBtnShare;
	protected Context mContext;
	protected RenrenPost mUserPost;
	protected RenrenAction mRenRenAct;
    protected BuddyBuzzServiceHelper mService = null;
    protected int fromPage = -1;
	protected CommentViewerAdapter mCommentViewerAdapter;
    protected SNSPostItemAction mSNSPostItemAction=null;
    /**
     * Joined with the comment count in refreshBar; 7 comments gives "[comment] 7", which
     * TextEditor.FigureForRenRen turns into the styled button label.
     */
    private String mCmtTag="[comment]";
    private String mPostInfo="";
    /**
     * True from the moment a comment page is requested until the COMMENT_FINISHED broadcast
     * arrives, so repeated clicks cannot send overlapping requests.
     */
    private boolean mIsLoadingComment=false;
    
    /**
     * The two blank views are always shown when the comment list is hidden and hidden when it is
     * shown.
     */
    private View mBlankView1;
    private View mBlankView2;
    /**
     * Row holding the load-more button; shown only while the post reports more comments than the
     * adapter holds.
     */
    private View mLoadmoreView;
    private LayoutInflater mInflater;
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Up/Home is handled, but true is returned for every item, so no item is passed on as
        // unhandled.
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            finish();
	            break;
        }
        return true;
    }
    
    /**
     * Enabling home-as-up is what makes the action bar send android.R.id.home to
     * onOptionsItemSelected.
     */
    private void setActionBarFace(boolean isChildPage){
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);		
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
        bar.setBackgroundDrawable(myDrawable);
	}
	@Override
	public void onDestroy(){
    	// The receiver is registered at the very start of onCreate, before any early finish, so
    	// this unconditional unregister always has a matching registration.
    	unregisterReceiver(mReceiver);
    	if(mPostObserver !=null)
    		getContentResolver().unregisterContentObserver(mPostObserver);
    	if(mCommentObserver!=null)
    		getContentResolver().unregisterContentObserver(mCommentObserver);
    	if(mCommentViewerAdapter!=null)
    		{
    		// The cursor is detached from the adapter before cleanup so the list no longer reads
    		// from it while the activity is torn down.
    		mCommentViewerAdapter.changeCursor(null);
    		mCommentViewerAdapter.cleanup();
    		}
    	ImageEditor.recycleBitmapDrawable(this);
    	super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
    	filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
    	// Registered before the post lookup so a finished comment load is heard however the rest
    	// of onCreate goes.
    	registerReceiver(mReceiver,filter);
    	
    	mService = BuddyBuzzServiceHelper.getInstance(this);
		mContext = this;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Intent intent = getIntent();
		// Defaults to -1 when the launching intent carries no "page" extra.
		fromPage = intent.getIntExtra("page", -1);
		// Get post from passed in data
		mContext=this;
        mSNSPostItemAction=new SNSPostItemAction(mContext);
		
        String id = intent.getStringExtra("PostId");
		// A null or empty id leaves nothing to show, so the activity closes before any layout is
		// set.
		if( id==null || id.isEmpty() ){
            finish();
            return;
        } else {
        	// Query DatabaseUtils for the Renren post matching the ID
			mUserPost = DatabaseUtils.queryRenrenPost(this, id);
    		if(mUserPost == null)
    		{
    			finish();
    			return;
    		}
			//Retrieve a cursor for the Master Comment Table
			Cursor cursor = DatabaseUtils.getCommentCursor(mContext,mUserPost.SNS_getPostContent().getId(),4);
			mCommentViewerAdapter = new CommentViewerAdapter(mContext, cursor, mUserPost);
			setListAdapter(mCommentViewerAdapter);
			mRenRenAct = new RenrenAction(mContext, mUserPost);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, turning the centre rule on for the inflated content.
            params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
			String SNSType = mUserPost.SNS_getPostContent().getPostType();
			LogUtils.d(TAG, "SNSType:%s", SNSType);
			// Each branch sets the same base layout and adds type-specific content to rl_content;
			// initView must run before the type init and before the performClick below because it
			// binds mLoadmoreButton and the bottom bar.
			if(SNSType.equals("status")){
				setContentView(R.layout.whathot_2nd_layout);  
				RelativeLayout rl_content = (RelativeLayout)findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout)mInflater.inflate(R.layout.whathot_2nd_content_status, null);  
				rl_content.addView(contentLayout, params);
				initView();
				initStatusView();
			}else if(SNSType.equals("link")){
				setContentView(R.layout.whathot_2nd_layout);  
				RelativeLayout rl_content = (RelativeLayout)findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout)mInflater.inflate(R.layout.whathot_2nd_content_link, null);  
				rl_content.addView(contentLayout, params);
				initView();
				initLinkView();
			}else if(SNSType.equals("video")){
				setContentView(R.layout.whathot_2nd_layout);  
				RelativeLayout rl_content = (RelativeLayout)findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout)mInflater.inflate(R.layout.whathot_2nd_content_video, null);  
				rl_content.addView(contentLayout, params);
				initView();
				initVideoView();
			}else if(SNSType.equals("checkin")){
				setContentView(R.layout.whathot_2nd_layout);  
				RelativeLayout rl_content = (RelativeLayout)findViewById(R.id.rl_content);
				LinearLayout contentLayout = (LinearLayout)mInflater.inflate(R.layout.whathot_2nd_content_checkin, null);  
				rl_content.addView(contentLayout, params);
				initView();
				initCheckinView();
			}else{
				finish();
				return;
			}
			// With nothing cached, the first page is fetched at once through the load-more click
			// handler, which starts the spinner and sends the request.
			if(mCommentViewerAdapter.getCount() == 0)
				mLoadmoreButton.performClick();
			setActionBarFace(true);
		}
        // Only reached when a post was found and its type is known.
        registerObserver();
	}
	private void initStatusView(){
		TextView tv_myPost = (TextView) findViewById(R.id.tv_status_message);
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		// A null or empty message hides the view rather than leaving an empty line.
		if(PostMessage != null && !PostMessage.isEmpty()){
			tv_myPost.setVisibility(View.VISIBLE);
			tv_myPost.setText(PostMessage);
		}else{
			tv_myPost.setVisibility(View.GONE);
		}
	}
	private void initVideoView(){
		ImageView iv_VideoImg = (ImageView) findViewById(R.id.iv_videoview);
		TextView tv_myPost = (TextView) findViewById(R.id.tv_video_message);
		TextView tv_VideoUrl = (TextView) findViewById(R.id.tv_video_url);
		TextView tv_VideoName = (TextView) findViewById(R.id.tv_video_name);
		TextView tv_VideoDescription = (TextView) findViewById(R.id.tv_video_description);
		//drawable preparation
		String videoFilename = ImageDownloadManager.VideoImageDir + "/" + (mUserPost.SNS_getPostContent().getId()) + ".jpg";
		final String videoUrl;
		String videoDescription = mUserPost.SNS_getPostContent().getDescription();
		String videoName;
		String postMessage = mUserPost.SNS_getPostContent().getMessage();
		tv_myPost.setText(postMessage);
		if(postMessage != null && !postMessage.isEmpty()){
			tv_myPost.setVisibility(View.VISIBLE);
			tv_myPost.setText(postMessage);
		}else{
			tv_myPost.setVisibility(View.GONE);
		}
		videoName = mUserPost.SNS_getPostContent().getName();
		videoUrl = mUserPost.SNS_getPostContent().getLink();
		
		ImageEditor.showImage(videoFilename, iv_VideoImg, 100);
		iv_VideoImg.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// With no link the tap does nothing instead of parsing a null URI.
        		if(videoUrl != null)
        		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(videoUrl)));
        	}
        });
		tv_VideoName.setText(videoName);
		tv_VideoUrl.setText(TextEditor.addUnderline(this, videoUrl));
		tv_VideoDescription.setText(videoDescription);
		if(videoDescription != null && !videoDescription.isEmpty())
			tv_VideoDescription.setVisibility(View.VISIBLE);
		else
			tv_VideoDescription.setVisibility(View.GONE);
		
	}
	private void initLinkView(){
		ImageView iv_LinkImage = (ImageView) findViewById(R.id.iv_linkview);
		TextView tv_myPost = (TextView) findViewById(R.id.tv_link_message);
		TextView tv_LinkHost = (TextView) findViewById(R.id.tv_link_url);
		TextView tv_LinkName = (TextView) findViewById(R.id.tv_link_name);
		TextView tv_LinkContent = (TextView) findViewById(R.id.tv_link_description);
		WebView wv_linkBlog = (WebView) findViewById(R.id.wv_link_blog);
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if(PostMessage != null && !PostMessage.isEmpty()){
			tv_myPost.setVisibility(View.VISIBLE);
			tv_myPost.setText(PostMessage);
		}else{
			tv_myPost.setVisibility(View.GONE);
		}
		String mPostId = mUserPost.SNS_getPostContent().getId();
		final String LinkFilename = ImageDownloadManager.LinkImageDir + "/" + mPostId + ".jpg";
		String LinkContext = mUserPost.SNS_getPostContent().getDescription();
		final String LinkUrl = mUserPost.SNS_getPostContent().getLink();
		String LinkName;
		RenrenPost post = mUserPost;
		LinkName = post.getTitle();
		
		// When showImage reports false, the surrounding frame is hidden too, so no empty image box
		// remains.
		if(!ImageEditor.showImage(LinkFilename, iv_LinkImage, 200)){
			findViewById(R.id.r_link_frame).setVisibility(View.GONE);
			iv_LinkImage.setVisibility(View.GONE); 
		}
		tv_LinkHost.setOnClickListener(new View.OnClickListener(){
		  	@Override
	    	public void onClick(View v) {
	    		if(LinkUrl != null)
	    		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(LinkUrl)));
	    	}
		});
		tv_LinkHost.setText(TextEditor.addUnderline(this, LinkUrl));
		tv_LinkName.setText(LinkName);
		//check whether the post is a blog
		boolean isBlogType = RenrenContentUtils.isBlogType(mUserPost.getRenrenPostType())||RenrenContentUtils.isBlogTypeByShareType(mUserPost.getRenrenPostType());
		if(isBlogType){
			//show blog using webview
			tv_LinkContent.setVisibility(View.GONE);
			WebSettings webset = wv_linkBlog.getSettings();
	        webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// A null base URL and the HTML MIME type render the description as markup; note this
			// branch reads mUserPost.getDescription(), while the text branch uses the post
			// content's description.
			wv_linkBlog.loadDataWithBaseURL(null, mUserPost.getDescription(), "text/html", "UTF-8", null);
	        wv_linkBlog.setVisibility(View.VISIBLE);
	        tv_LinkContent.setVisibility(View.GONE);
		}else{
			wv_linkBlog.setVisibility(View.GONE);
			if(LinkContext != null&& !LinkContext.isEmpty()){
				tv_LinkContent.setText(LinkContext);
				tv_LinkContent.setVisibility(View.VISIBLE);
			}else{
				tv_LinkContent.setVisibility(View.GONE);
			}
		}
		
	}
	private void initCheckinView(){
		TextView tv_msg = (TextView) findViewById(R.id.tv_checkin_message);
		TextView tv_Place_Name = (TextView) findViewById(R.id.tv_place_name);
		String postMessage = mUserPost.SNS_getPostContent().getMessage();
		if(postMessage != null&& !postMessage.isEmpty()){
			// A message is shown with a leading dash, e.g. "Great food" becomes "-Great food".
			postMessage = "-"+postMessage;
			tv_msg.setText(postMessage);
		}else{
			tv_msg.setVisibility(View.GONE);
		}
		tv_Place_Name.setText(mUserPost.getTitle());
		tv_Place_Name.setOnClickListener(new View.OnClickListener(){
		  	@Override
	    	public void onClick(View v) {
				// Coordinates are read from mUserPost at click time, so a post reloaded by
				// updatePostView is used; latitude 31.2 and longitude 121.5 give "geo:31.2,121.5".
				String uri = "geo:"+mUserPost.getCheckin().getPlace().getLat()+","+mUserPost.getCheckin().getPlace().getLong();
	    		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri)));
	    	}
		});
	}
	private void initView(){
		ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
		TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
		TextView tv_userName =  (TextView) findViewById(R.id.tv_user_name);
		String postedTime;
		// Converts the post's creation time into a time text relative to now through
		// TimeDataTransfer.
		postedTime = TimeDataTransfer.getDiffDate(mContext,mUserPost.SNS_getCreatedTime());
		// If the locally stored profile image cannot be shown, the default contact picture is
		// used.
		if(!ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(), iv_ProfileImg, 100)){
			iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}
		Drawable d = this.getResources().getDrawable(R.drawable.ic_renren_xs);
		tv_PostedTime.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		tv_PostedTime.setText(postedTime);
		tv_userName.setText(mUserPost.SNS_getPosterName());
		// Order matters: initCommentView reads the adapter set in onCreate, and refreshBar writes
		// to mBtnCmtControl, which initBar binds.
		initCommentView();
		initBar();
		refreshBar();
	}

	private void initCommentView(){
		mCommentView = findViewById(R.id.comment_list);
		mLoadmoreButton = (Button) findViewById(R.id.b_load_more_comment);
		mLoadmoreView = findViewById(R.id.btn_load_more);
		// E.g. the post reports 12 comments and 4 are cached, so the load-more row is shown.
		if(mUserPost.SNS_getPostContent().getCommentNum() > mCommentViewerAdapter.getCount())
			mLoadmoreView.setVisibility(View.VISIBLE);
		else
			mLoadmoreView.setVisibility(View.GONE);
		// Index 0 is the left compound drawable; any spinner still there is stopped and removed,
		// and the cast relies on this class being what puts drawables in that slot.
		Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
		if(ds[0] != null) {
			AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
			ad.stop();
			mLoadmoreButton.setCompoundDrawables(null, null, null, null);
		}
		mLoadmoreButton.setOnClickListener(new View.OnClickListener(){
		  	@Override
	    	public void onClick(View v) {
      	     	 Resources resources =mContext.getResources();
      	     	 // Clicking starts a spinner on the button and then asks for the next comment
      	     	 // page.
      	     	 AnimRotateDrawable ad=new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
      	     	 ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
      	     	 mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
      	     	 mLoadmoreButton.setCompoundDrawablePadding(10);
      	     	 ad.start();
                 LoadRenrenCommentThread();
	    	}
		});
	}
	View.OnClickListener mCommentClickListener =new View.OnClickListener(){
	  	@Override
    	public void onClick(View v) {
	  		// Toggles the comment list; opening it also asks for comments, which the loading flag
	  		// blocks if a request is already running.
	  		int vis = mCommentView.getVisibility();
	  		if(vis != View.VISIBLE){
				LoadRenrenCommentThread();
	  			mCommentView.setVisibility(View.VISIBLE);
	  			if(mBlankView2 != null && mBlankView1 != null){
	  				mBlankView2.setVisibility(View.GONE);
	  				mBlankView1.setVisibility(View.GONE);
	  			}
	  		}
	  		else{
	  			mCommentView.setVisibility(View.GONE);
	  			if(mBlankView2 != null && mBlankView1 != null){
	  				mBlankView2.setVisibility(View.VISIBLE);
	  				mBlankView1.setVisibility(View.VISIBLE);
	  			}
				}
	  		}
        };
    private View.OnClickListener mLikeClickListener = new View.OnClickListener(){
  	  @Override
  	  public void onClick(View v) {
  		// The like button stays disabled until updatePostView runs after the post row changes,
  		// which is the only place it is re-enabled.
  		mBtnLike.setEnabled(false);
  		mRenRenAct.startFavoriteAsyncTask();
  	  }
    };
    private View.OnClickListener mCommentIntentClickListener = new View.OnClickListener(){
    	  @Override
    	  public void onClick(View v) {
    		  // Comment and share are both handed to RenrenAction, which is rebuilt whenever the
    		  // post reloads.
    		  mRenRenAct.FireCommentIntent();
    	  }
      };
    private View.OnClickListener mShareIntentClickListener = new View.OnClickListener(){
    	  @Override
    	  public void onClick(View v) {
	    		  mRenRenAct.FireShareIntent();
    	  }
      };
    private void initBar(){
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
    	RelativeLayout rl_bottom_bar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
    	// The Renren action bar is inflated into the bottom bar, full width and centred, before
    	// its buttons are looked up.
    	View v_renren_bar = (View)mInflater.inflate(R.layout.whathot_2nd_bar_renren, null);
    	rl_bottom_bar.addView(v_renren_bar,params);
    	mBtnCmtControl=(Button)findViewById(R.id.b_renren_comment_control);
		// blank_1 goes to mBlankView2 and blank_2 to mBlankView1; both are always toggled
		// together, so the swap has no effect.
		mBlankView2 = findViewById(R.id.blank_1);
	    mBlankView1 = findViewById(R.id.blank_2);
    	mBtnCmtControl.setOnClickListener(mCommentClickListener);
		mBtnLike = (ImageButton) findViewById(R.id.ib_renren_like);
		mBtnLike.setOnClickListener(mLikeClickListener);
		mBtnComment = (ImageButton) findViewById(R.id.ib_renren_comment);
		mBtnComment.setOnClickListener(mCommentIntentClickListener);
		mBtnShare = (ImageButton) findViewById(R.id.ib_renren_share);
		// Check-in posts hide the share button and get no share listener.
		if(mUserPost.SNS_getPostContent().getPostType().equals("checkin")){
			mBtnShare.setVisibility(View.GONE);
		}else{
		mBtnShare.setOnClickListener(mShareIntentClickListener);
		}
    }
    	private void refreshBar(){
    		int num_comment = mUserPost.SNS_getPostContent().getCommentNum();
    		mPostInfo = mCmtTag + " " + Integer.toString(num_comment);
    	    SpannableStringBuilder ss = TextEditor.FigureForRenRen(mContext, mPostInfo);
    	    mBtnCmtControl.setText(ss);
    	}
    	private void registerObserver()
    	  {
               // Any earlier observer is removed first, so calling this again cannot leave
               // duplicate registrations.
               if(mPostObserver !=null)
                    getContentResolver().unregisterContentObserver(mPostObserver);
               mPostObserver = new PostObserver(this, new Handler());
               // With notifyForDescendants false, only notifications for exactly the post table
               // URI reach this observer.
               getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false, mPostObserver);
               if(mCommentObserver !=null)
                    getContentResolver().unregisterContentObserver(mCommentObserver);
              mCommentObserver = new CommentObserver(this, new Handler());
              // Comments are watched under the post id appended to the comment URI, e.g.
              // CommentColumns.CONTENT_URI + "/123".
              Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI,mUserPost.SNS_getPostContent().getId());
              getContentResolver().registerContentObserver(content_uri,false, mCommentObserver);
    	    
    	  }
    		/*
    		* Observers to fire when updates to the
    		* read comment list occur
    		*/
    		private class PostObserver extends ContentObserver
    		{

    			/**
    			 * The Handler is created on the thread calling registerObserver (the UI thread
    			 * from onCreate), so onChange runs on that thread and may touch views.
    			 */
    			public PostObserver(Context context, Handler handler)
    			{
                        super(handler);
    			}

    			@Override
    			public void onChange(boolean selfChange)
    			{
                        super.onChange(selfChange);
                        // Skipped while finishing; the adapter check guards the window before
                        // onCreate set it.
                        if (!isFinishing() && mCommentViewerAdapter!=null)
                        	updatePostView();
    			}
    		}
    	  private class CommentObserver extends ContentObserver
    		{
    			public CommentObserver(Context context, Handler handler)
    			{
                        super(handler);
    			}

    			@Override
    			public void onChange(boolean selfChange)
    			{
                        super.onChange(selfChange);
                        if (!isFinishing())
                          updateCommentView();
    			}
    		}
    	  //for update the post content
    	    private void updatePostView(){
			// Pull the associated post out of the database
    		RenrenPost post=DatabaseUtils.queryRenrenPost(mContext, mUserPost.SNS_getPostContent().getId());
    		// If the post is gone from the database, the screen keeps showing the copy it already
    		// has.
    		if(post == null)
    			return;
    		mUserPost=post;
			// RenrenAction is rebuilt so later like, comment and share actions use the fresh post.
			mRenRenAct = new RenrenAction(mContext, mUserPost);
			mBtnLike.setEnabled(true);
			refreshBar();
    	    }
    	  //for update the comment content
    	  private void updateCommentView(){
			// Swaps in a fresh cursor so the list shows the comments just written to the database.
			Cursor c=DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(), 4);
			mCommentViewerAdapter.changeCursor(c);
      	  }
    	  //load the comments
    	  private void LoadRenrenCommentThread(){
    		  int page=1;
    		  // The button is disabled even when a load is already running; only the
    		  // COMMENT_FINISHED receiver enables it again.
    		  mLoadmoreButton.setEnabled(false);
    		  if(!mIsLoadingComment){
                  mIsLoadingComment=true;
                  showLoading();
                  // Page is cached count / 30 plus 1. For example, 0 to 29 cached gives page
                  // 1, 30 to 59 gives 2, and 95 gives 4.
                  page=(mCommentViewerAdapter.getCount()/30>=1)?mCommentViewerAdapter.getCount()/30+1:page;
                  // The request is sent once per flag cycle; the end of the load is known only
                  // through the broadcast handled in mReceiver.
                  mService.getRenrenComments(mUserPost , page);
    		  }
    	  }
    	  private void showLoading(){
       	     Resources resources =mContext.getResources();
       	     AnimRotateDrawable ad=new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
       	     ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
       	     mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
       	     mLoadmoreButton.setCompoundDrawablePadding(10);
       	     ad.start();

    	  }
    	  private BroadcastReceiver mReceiver=new BroadcastReceiver(){

    			@Override
    			public void onReceive(Context context, Intent intent) {
    				String action = intent.getAction();
    				// Any other action is ignored; the filter in onCreate only registers this one.
    				if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
                          mIsLoadingComment=false;
                          if (mLoadmoreButton != null) {
                          	// Stops and removes the spinner from the left slot, the same way
                          	// initCommentView clears it.
                          	Drawable[] ds = mLoadmoreButton.getCompoundDrawables();
                          	mLoadmoreButton.setEnabled(true);
                          	if(ds[0] != null) {
                          		AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
                          		ad.stop();
                          		mLoadmoreButton.setCompoundDrawables(null, null, null, null);
                          	}
                          }
                          if (mLoadmoreView != null) {
	                          // Compares cached rows with mUserPost.getCommentsCount(), whereas
	                          // initCommentView uses the post content's getCommentNum for the same
	                          // choice.
	                          if(mCommentViewerAdapter.getCount() < mUserPost.getCommentsCount()){
	                          	mLoadmoreView.setVisibility(View.VISIBLE);
	                          }else{
	                          	mLoadmoreView.setVisibility(View.GONE);
	                          }
                          }
    		   		}
    			}
           };
		

}
