/*
 * Shows one Facebook post from the local database with its comments underneath, and lets the user
 * like it, share it, load more comments and type a comment. onCreate reads the post id from the
 * intent and builds a comment cursor adapter. It then picks a layout by post type, runs initView
 * for the shared header and one type-specific init method, and registers observers. Two
 * ContentObservers refresh the header and swap the comment cursor when the database changes. A
 * broadcast receiver stops the load-more spinner when a comment fetch ends and clears the comment
 * box when a post completes.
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
import com.teltario.davinci.SNS.api.facebook.FacebookAction;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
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

public class FacebookCommentsActivity extends AsusThemeListActivity{
	public static final String TAG = FacebookCommentsActivity.class.getSimpleName();

	/**
	 * Runs like and share for mUserPost; it is rebuilt in updatePostView so it always acts on the
	 * most recently loaded copy of the post.
	 */
	protected FacebookAction FacebookAct;
	protected Context mContext;
	/**
	 * Loaded by id in onCreate and replaced on every post-table change; every init method reads
	 * it, and a null result from the database makes the activity finish.
	 */
	protected Post mUserPost;
	/**
	 * The two observers are kept in fields so registerObserver can drop an earlier instance before
	 * adding a new one, and onDestroy can unregister them.
	 */
	private PostObserver mPostObserver=null;
	private CommentObserver mCommentObserver=null;
	protected BuddyBuzzServiceHelper mService=null;
	protected CommentViewerAdapter mCommentViewerAdapter;

	/**
	 * Set from mUserPost before initView runs, because initView picks the on or off like icon from
	 * it.
	 */
	protected boolean IsMyLike = false;
	/**
	 * Holds the "page" extra, or -1 when absent. A value of 0 in landscape on a non-phone device
	 * makes onCreate hand the intent back at once, and -1 or 2 gives the comment area a framed
	 * background.
	 */
	protected int fromPage = -1;
	protected SNSPostItemAction mSNSPostItemAction =null;
	/**
	 * The button starts a comment fetch and shows a spinner; mLoadmoreView wraps it and is shown
	 * only while the post reports more comments than the list holds.
	 */
	private Button mLoadmoreButton;
	private View mLoadmoreView;
	
	/**
	 * Home (the up arrow enabled in setActionBarFace) closes the activity; every item returns
	 * true, so no selection reaches the superclass.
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
	 * Turns on the home and up affordances that onOptionsItemSelected answers with finish(), and
	 * sets the bar background drawable.
	 */
	private void setActionBarFace(boolean isChildPage) {
		ActionBar  bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);
	}
	
	@Override
	public void onDestroy()
	{
		// Unregistered without a check because onCreate registers the receiver before any path
		// that can finish early.
		this.unregisterReceiver(mReceiver);
		// Observers and adapter exist only when onCreate got through to a found post, so each is
		// null-checked.
		if(mPostObserver!=null)getContentResolver().unregisterContentObserver(mPostObserver);
		if(mCommentObserver!=null)getContentResolver().unregisterContentObserver(mCommentObserver);
		if(mCommentViewerAdapter!=null){
			// CursorAdapter.changeCursor(null) closes the current comment cursor before the
			// adapter's own cleanup.
			mCommentViewerAdapter.changeCursor(null);
			mCommentViewerAdapter.cleanup();
		}
		ImageEditor.recycleBitmapDrawable(this);
		super.onDestroy(); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered first, so the unconditional unregister in onDestroy always
		// has a matching registration, even when onCreate finishes early below.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
		filter.addAction("com.teltario.davinci.SNS.action.POST_FINISGED");
		this.registerReceiver(mReceiver, filter);
		mService=BuddyBuzzServiceHelper.getInstance(this);
		mContext = this;
		Intent intent = getIntent();
        fromPage = intent.getIntExtra("page", -1);
		// On a non-phone device in landscape, opened from page 0, the activity sets no layout. It
		// returns RESULT_CANCELED with the original intent and finishes.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&&fromPage==0&&!AppUtils.isPhoneModel(this)){
			// Carries a draft saved under "commentsMessage" by onSaveInstanceState back to the
			// caller in the returned intent.
			if(savedInstanceState!=null)intent.putExtra("commentsMessage",savedInstanceState.getString("commentsMessage"));//restore
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
	     }else{
	    	 mContext = this; 
	         mSNSPostItemAction = new SNSPostItemAction(mContext);
	         //get Post id
	         String pid = intent.getStringExtra("PostId");

	         // A missing or empty PostId ends the activity before any database query.
	         if (pid == null || pid.isEmpty()) {
	             finish();
	         } else {        	
	             //get the post info from DB
	             mUserPost = DatabaseUtils.queryFacebookPost(this, pid);
	             //if cant find post data in DB
	             if (mUserPost == null) {
	                 finish();
	             } else {
	            	 // The adapter must exist before initView, which compares its count with the
	            	 // post's comment count to decide whether to show load-more.
	            	 Cursor cursor = DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(), 0);
	            	 mCommentViewerAdapter = new CommentViewerAdapter(mContext, cursor,(Post)mUserPost);
	     			 setListAdapter(mCommentViewerAdapter);
	                 FacebookAct = new FacebookAction(mContext, mUserPost);
	                 IsMyLike = mSNSPostItemAction.Facebook_IsMyLike(mUserPost);
	                 String SNSType = mUserPost.SNS_getPostContent().getPostType();
					 // Every layout must contain the ids used by initView and EmbedCommentView
					 // (like, share, like count, time, load-more, et_comment), since those shared
					 // views are set up for all types.
					 if (SNSType.equals("link")) {
					     //Link
					     setContentView(R.layout.fb_comment_viewer_link);
					     initView();
					     initLinkView();
					 } else if (SNSType.equals("checkin")) {
					     //Checkin
					     setContentView(R.layout.fb_comment_viewer_checkin);
					     initView();
					     initCheckinView();					     
					 } else if (SNSType.equals("video")) {
					     //Video
					     setContentView(R.layout.fb_comment_viewer_video);
						 initView();
						 initVideoView();
					 } else if (SNSType.equals("photo")) {
					     //Photo
					     setContentView(R.layout.fb_comment_viewer_photo);
						 initView();
						 initPhotoView();
					 } else {
					     //status, and any other type, uses the status layout
					     setContentView(R.layout.fb_comment_viewer_status);
					     initView();            //init the mutual Views
					     initStatusView();
					 }
				     // A non-empty "defaultComment" extra is put into the comment box after the
				     // layout exists.
				     String defaultComment= intent.getStringExtra("defaultComment");
				     if(!TextUtils.isEmpty(defaultComment)){
						 EditText et_msg = (EditText) findViewById(R.id.et_comment);
						 et_msg.setText(defaultComment);			     
				     }
				     // Page -1 (no extra) or 2 gets the horizontal framed background with 10 px
				     // padding on all sides.
				     if(fromPage==-1||fromPage==2){
				    	 View v = findViewById(R.id.comment_view_bg);
						 Drawable d = getResources().getDrawable(R.drawable.info_fb_horizontal);
						 v.setBackgroundDrawable(d);
						 v.setPadding(10, 10, 10, 10);
				     }	
				     // With no stored comments, the click runs the listener that initView
				     // attached, so the first batch is requested with the spinner already showing.
				     if(mCommentViewerAdapter.getCount()==0){
				    	 mLoadmoreButton.performClick();
				     }
				     setActionBarFace(true);
	                	// Observers are registered last, once mUserPost is known, because the
	                	// comment URI includes the post id.
	                	registerObserver();
	             }
	         }
	     }	
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The draft text is saved under "commentsMessage", the key onCreate reads back when it
        // returns early in landscape.
        super.onSaveInstanceState(outState);
        EditText et_msg =(EditText)this.findViewById(R.id.et_comment);
        outState.putString("commentsMessage", et_msg.getText().toString());
    }
	
	private void initStatusView(){
		TextView tv_myPost = (TextView) findViewById(R.id.tv_fb_status_message);
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		// A null message becomes a single space so ColorUserNameForFB always receives text after
		// the poster and target names.
		if (PostMessage == null) PostMessage = " ";
		// Set the Name and the content of Post
		Spannable s_message = TextEditor.ColorUserNameForFB(mContext,
					mUserPost.SNS_getPosterName(),
					mUserPost.SNS_getTargetName(),
					PostMessage);

		tv_myPost.setText(s_message);
	}
	
	/**
	 * Shows the message, title and description of a video post with a cached thumbnail; tapping
	 * the thumbnail opens the source URL in whatever app handles ACTION_VIEW.
	 */
	private void initVideoView(){
		ImageView iv_VideoImg= (ImageView)findViewById(R.id.iv_fb_videoview);
		TextView tv_myPost = (TextView) findViewById(R.id.tv_fb_video_message);
		TextView tv_VideoName= (TextView)findViewById(R.id.tv_video_name);
		TextView tv_VideoDescription = (TextView)findViewById(R.id.tv_video_description);

		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		if (PostMessage == null) PostMessage = "";
		// Set the Name and the content of Post
		Spannable s_message = TextEditor.ColorUserNameForFB(mContext,
					mUserPost.SNS_getPosterName(),
					mUserPost.SNS_getTargetName(),
					PostMessage);
		
		String mPostId = mUserPost.SNS_getPostContent().getId();
		// The thumbnail path is built from the post id, e.g. id "12_34" gives VideoImageDir +
		// "/12_34.jpg".
		final String VideoFilename = ImageDownloadManager.VideoImageDir + "/" + mPostId +".jpg";
		String VideoDescription = mUserPost.SNS_getPostContent().getDescription();
		Post p = (Post)mUserPost;
		String VideoName = p.getPostTitle();
		final String VideoUrl = p.getPostSourceURL();
		ImageEditor.showImage(VideoFilename,iv_VideoImg, 100);
		iv_VideoImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// With no source URL the tap does nothing rather than parsing null.
				if(VideoUrl!=null){
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse(VideoUrl)));
				}
			}
		});
		tv_VideoName.setText(VideoName);
		tv_myPost.setText(s_message);
		
		tv_VideoDescription.setText(VideoDescription);
		
		// A null or empty description hides its view entirely (GONE), so it takes no space.
		if(VideoDescription==null||VideoDescription.isEmpty()){
			tv_VideoDescription.setVisibility(View.GONE);
		}else{
			tv_VideoDescription.setVisibility(View.VISIBLE);
		}
	} 
	
	/**
	 * Shows a link post: coloured message, cached preview image, underlined URL, title and
	 * description.
	 */
	private void initLinkView(){
		TextView tv_myPost = (TextView) findViewById(R.id.tv_fb_link_message);
		final String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		Spannable s_message = TextEditor.ColorUserNameForFB(mContext,
					mUserPost.SNS_getPosterName(),
					mUserPost.SNS_getTargetName(),
					PostMessage != null ? PostMessage : " ");
		tv_myPost.setText(s_message);
		
		ImageView iv_LinkImage = (ImageView)findViewById(R.id.iv_fb_linkview);
		TextView tv_LinkHost = (TextView)findViewById(R.id.tv_link_url);
		TextView tv_LinkName = (TextView)findViewById(R.id.tv_link_name);
		TextView tv_LinkContent = (TextView)findViewById(R.id.tv_link_description);

		String mPostId = mUserPost.SNS_getPostContent().getId();
		
		final String LinkFilename = ImageDownloadManager.LinkImageDir + "/" + mPostId +".jpg";
		String LinkContext = mUserPost.SNS_getPostContent().getDescription();
		final String LinkUrl = mUserPost.SNS_getPostContent().getLink();
		Post p = (Post)mUserPost;
		String LinkName = p.getPostTitle();
		// The preview view is hidden when showImage returns false for the file
		// LinkImageDir/<postId>.jpg.
		if(!ImageEditor.showImage(LinkFilename,iv_LinkImage, 200)){
			iv_LinkImage.setVisibility(View.GONE);
		}
		// The underlined URL text is the tap target; a null link leaves the tap without effect.
		tv_LinkHost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if(LinkUrl!=null){
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse(LinkUrl)));
				}
			}
		});
		tv_LinkHost.setText(TextEditor.addUnderline(this, LinkUrl));
		tv_LinkName.setText(LinkName);
		tv_LinkContent.setText(LinkContext);

		
		if(LinkContext==null||LinkContext.isEmpty()){
			tv_LinkContent.setVisibility(View.GONE);
		}else{
			tv_LinkContent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills a check-in post: actor, place, dash-prefixed message and tagged users; sharing is
	 * hidden for this type.
	 */
	private void initCheckinView() {
		TextView tv_Msg = (TextView)findViewById(R.id.tv_fb_checkin_message);
		TextView tv_Actor =(TextView)findViewById(R.id.tv_fb_checkin_actor);
		TextView tv_Place_Name =(TextView)findViewById(R.id.tv_place_name);
		TextView tv_Tags =(TextView)findViewById(R.id.tv_fb_checkin_tags);
		TextView tv_Tags_and =(TextView)findViewById(R.id.tv_fb_checkin_tags_and);
		ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);
		
		btn_share.setVisibility(View.GONE);
		String PostMessage = mUserPost.SNS_getPostContent().getMessage();
		// A non-empty message gets a leading dash, e.g. "Great food" becomes "-Great food"; null
		// or empty shows nothing.
		if (PostMessage != null && !PostMessage.isEmpty()) {
			PostMessage = "-" + PostMessage;
		}  else PostMessage = "";
	
		tv_Msg.setText(PostMessage);

		String actorName = mUserPost.SNS_getPosterName();
		
		tv_Actor.setText(actorName);
		tv_Place_Name.setText(mUserPost.get_Checkin().getPlace().getName());
		// Tapping the place opens a geo URI built as "geo:" + latitude + "," + longitude, read
		// from the post when tapped.
		tv_Place_Name.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String uri	= "geo:" + mUserPost.get_Checkin().getPlace().getLat() + "," 
								  + mUserPost.get_Checkin().getPlace().getLong();
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			}
		});
		
		Post p = (Post)(mUserPost);
		// getTags() must not be null, since its size is read directly.
		final List<User> myTags = p.get_Checkin().getTags();
		int tagsNum = myTags.size();
		if ( tagsNum> 0) {
            tv_Tags=(TextView)findViewById(R.id.tv_fb_checkin_tags);
            tv_Tags_and=(TextView)findViewById(R.id.tv_fb_checkin_tags_and);
			tv_Tags.setVisibility(View.VISIBLE);
    		tv_Tags_and.setVisibility(View.VISIBLE);
			// With several tags the "/number/" marker in tag_others is replaced by the count, e.g.
			// 3 tags give the string with "3" in place, and a tap lists them all in a dialog.
			if (tagsNum > 1) {
				String otherStr = mContext.getString(R.string.tag_others);
				tv_Tags.setText(otherStr.replace("/number/", Integer.toString(tagsNum)));
				tv_Tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSNSPostItemAction.openAlertDialogForTags(mContext, myTags, null);
					}
				});
			} else {
				// Exactly one tag shows that user's name, and a tap opens that user's info.
				final User u = (User)p.get_Checkin().getTags().get(0);
				String tagName = u.SNS_getUserName();
				tv_Tags.setText(tagName);
				tv_Tags.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					   SNSPostItemAction.FireAboutUserInfoIntent(mContext, u);
					} 
				});
			}
		} else {
			// With no tags the views are made INVISIBLE, not GONE, so the row keeps its space.
			tv_Tags.setVisibility(View.INVISIBLE);
    		tv_Tags_and.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows a photo post: message, optional album name and up to three thumbnails in fixed slots.
	 */
	private void initPhotoView() {
		final String PostMessage;
		TextView tv_myPost = (TextView) findViewById(R.id.tv_fb_photo_message);
		TextView tv_AlbumName= (TextView)findViewById(R.id.tv_album_name);
		ImageButton btn_share = (ImageButton) findViewById(R.id.ib_share);
		btn_share.setVisibility(View.GONE);
		final ImageView iv_photo1 = (ImageView)findViewById(R.id.iv_fb_photo1);
		final ImageView iv_photo2 = (ImageView)findViewById(R.id.iv_fb_photo2);
		final ImageView iv_photo3 = (ImageView)findViewById(R.id.iv_fb_photo3);
		
		final View iv_photo1_frame = (View)findViewById(R.id.iv_fb_photo1_frame);
		final View iv_photo2_frame = (View)findViewById(R.id.iv_fb_photo2_frame);
		final View iv_photo3_frame = (View)findViewById(R.id.iv_fb_photo3_frame);
		
		final  String AlbumName = mUserPost.SNS_getPostContent().getName();

		PostMessage = mUserPost.SNS_getPostContent().getMessage();
		Spannable s_message = TextEditor.ColorUserNameForFB(mContext,
				mUserPost.SNS_getPosterName(),
				mUserPost.SNS_getTargetName(),
				PostMessage != null ? PostMessage : "");
		tv_myPost.setText(s_message);
		
		tv_AlbumName.setText(AlbumName);
		// An absent or empty album name hides the row; tapping it opens the album viewer with the
		// post's album id.
		if(AlbumName == null || AlbumName.length() <= 0) {
			tv_AlbumName.setVisibility(View.GONE);
		} else {
			tv_AlbumName.setVisibility(View.VISIBLE);
		}
		tv_AlbumName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSNSPostItemAction.FireAlbumViewerIntent(mUserPost.getAlbumId(), 0);
			}	   	
		});
	
		Post temp_post = (Post)mUserPost;
		final List<Photo> temp_photoList  = temp_post.Photos;
		final int PhotoCount = temp_photoList.size();
		// Each slot follows the same rule: the frame appears when the photo has a non-empty
		// thumbnail URL, but the image and its tap action appear only when
		// AlbumImageDir/<photoId>.jpg already exists on disk.
		if(PhotoCount > 0) {
			String smallUrl = temp_photoList.get(0).getThumbnailUrl();
			if(smallUrl != null && smallUrl.length() > 0){				
				iv_photo1_frame.setVisibility(View.VISIBLE);				
				String Filename = ImageDownloadManager.AlbumImageDir+ "/" +
						temp_photoList.get(0).getPhotoId() +".jpg";
			
				File f = new File(Filename);
				if(f.exists()){
					iv_photo1.setVisibility(View.VISIBLE);
					ImageEditor.showImage(Filename,iv_photo1, 200);
					iv_photo1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0){
							mSNSPostItemAction.FirePhotoViewerIntent(temp_photoList.get(0).getPhotoId(),
									mUserPost.getAlbumId(),"com.teltario.davinci.SNS.data.FROM_POSTS",0);
						}	   	
					});
				}
			}
		}
		
		// Second slot, used only when the list holds at least two photos; a list of one leaves
		// slots two and three untouched.
		if(PhotoCount > 1) {
			String smallUrl = temp_photoList.get(1).getThumbnailUrl();
			if(smallUrl != null && smallUrl.length() > 0){		
				iv_photo2_frame.setVisibility(View.VISIBLE);		
				String Filename = ImageDownloadManager.AlbumImageDir + "/" + 
						temp_photoList.get(1).getPhotoId() +".jpg";	
			
				File f = new File(Filename);
				if(f.exists()){
					iv_photo2.setVisibility(View.VISIBLE);
					ImageEditor.showImage(Filename,iv_photo2, 200);
					iv_photo2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0){
							mSNSPostItemAction.FirePhotoViewerIntent(temp_photoList.get(1).getPhotoId(),
									mUserPost.getAlbumId(),"com.teltario.davinci.SNS.data.FROM_POSTS",0);
						}	   	
					});
				}
			}
		}
		// Third slot; photos beyond the third are not shown here.
		if(PhotoCount > 2) {
			String smallUrl = temp_photoList.get(2).getThumbnailUrl();
			if(smallUrl != null && smallUrl.length() > 0){
				iv_photo3_frame.setVisibility(View.VISIBLE);
				
				String Filename = ImageDownloadManager.AlbumImageDir + "/" +
						temp_photoList.get(2).getPhotoId() +".jpg";
			
				File f = new File(Filename);
				if(f.exists()){
					iv_photo3.setVisibility(View.VISIBLE);
					ImageEditor.showImage(Filename,iv_photo3, 200);
					iv_photo3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0){
							mSNSPostItemAction.FirePhotoViewerIntent(
									temp_photoList.get(2).getPhotoId(),
									mUserPost.getAlbumId(),
									"com.teltario.davinci.SNS.data.FROM_POSTS",0);
						}	   	
	
					});
				}
		  }
		}
	}
	
	/**
	 * Sets up the header views shared by all post types and the load-more button. updatePostView
	 * runs it again, so every step must be safe to repeat: listeners are reassigned and any
	 * leftover spinner is removed.
	 */
	protected  void initView(){
		ImageView iv_ProfileImg = (ImageView)findViewById(R.id.iv_contact_profile);
		TextView tv_LikeNum = (TextView)findViewById(R.id.tv_like_num);
		TextView tv_PostedTime = (TextView)findViewById(R.id.tv_post_time);
		final ImageButton btn_like = (ImageButton)findViewById(R.id.ib_like);
		ImageButton btn_share = (ImageButton)findViewById(R.id.ib_share);
		mLoadmoreButton=(Button) findViewById(R.id.b_fb_load_more_comment);
		mLoadmoreView = findViewById(R.id.btn_load_more);
		int LikeNum = mUserPost.SNS_getPostContent().getLikeNum();
		String PostedTime = TimeDataTransfer.getDiffDate(mContext, mUserPost.SNS_getCreatedTime());
		// Set the profile picture
		ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(),iv_ProfileImg, 100);
		tv_PostedTime.setText(PostedTime);	
		mSNSPostItemAction.setNumView(tv_LikeNum,LikeNum);
		// Tapping the like count opens a dialog for this post id, creating the item action first
		// if it is missing.
		tv_LikeNum.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(mSNSPostItemAction==null) mSNSPostItemAction = new SNSPostItemAction(mContext);
				mSNSPostItemAction.openAlertDialog(mUserPost.SNS_getPostContent().getId());
			}
		});
		//set like button image
		if (IsMyLike) {
			btn_like.setImageResource(R.drawable.bn_like_on);
		} else {
			btn_like.setImageResource(R.drawable.bn_like_res);
		}
		//like setOnClickListener
		btn_like.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
	            // The like button stays disabled until a post-table change runs updatePostView,
	            // which re-enables it.
	            btn_like.setEnabled(false);
	            FacebookAct.startLikeAsyncTask();
			}
		});
		//Share Facebook
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				FacebookAct.FireShareIntent();
            }
        });
        EmbedCommentView.embedFbViewInit(this,findViewById(android.R.id.content), mService, mUserPost);    
        // Load-more is shown only when the post's stored comment count exceeds the rows in the
        // list, e.g. 45 against 30 shows it and 30 against 30 hides it.
        if(mUserPost.getPostCommentsCount()>mCommentViewerAdapter.getCount()){
        	mLoadmoreView.setVisibility(View.VISIBLE);
        }else{
        	mLoadmoreView.setVisibility(View.GONE);
        }
        // A spinner left from an earlier click is stopped and removed. The cast holds because only
        // the click listener below sets a left drawable.
        Drawable[] ds =mLoadmoreButton.getCompoundDrawables();
        if(ds[0] != null){
        	AnimRotateDrawable ad = (AnimRotateDrawable)ds[0];
        	ad.stop();
        	mLoadmoreButton.setCompoundDrawables(null, null, null, null);
        }
    	mLoadmoreButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Resources resources = mContext.getResources();
				// The spinner is sized to its intrinsic bounds, which setCompoundDrawables needs,
				// and sits 10 px from the text while the button is disabled.
				AnimRotateDrawable ad= new AnimRotateDrawable(resources ,R.drawable.spinner_black_16);
        		ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
        		mLoadmoreButton.setCompoundDrawables(ad, null, null, null);
        		mLoadmoreButton.setCompoundDrawablePadding(10);                            					
        		mLoadmoreButton.setEnabled(false);
        		ad.start();
        		LoadFBCommentThread();
    		}    		
    	});
	}	
	
	/**
	 * Asks the service for more comments on this post. The button stays disabled until a
	 * COMMENT_FINISHED broadcast re-enables it.
	 */
	public void LoadFBCommentThread(){
		mLoadmoreButton.setEnabled(false);
		String pid=mUserPost.SNS_getPostContent().getId();
		// Integer division makes the offset 0 below 30 rows and the current row count from 30 up,
		// e.g. 12 rows give 0, 30 give 30, 47 give 47.
		int i=(int)(mCommentViewerAdapter.getCount()/30)>=1?mCommentViewerAdapter.getCount():0;
		mService.getFbComments(pid,i);		
	}
	
	 /**
	  * The post observer watches the whole post table URI. The comment observer watches the
	  * comment URI with this post id appended, so only changes to this post's comments reach it.
	  */
	 private void registerObserver() {
		 if(mPostObserver != null) 
			 getContentResolver().unregisterContentObserver(mPostObserver);
		 // Handlers created here bind to the main thread's looper, so both onChange callbacks run
		 // on the UI thread and may touch views.
		 mPostObserver = new PostObserver(this, new Handler());
		 getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false,
				 mPostObserver);
		 if(mCommentObserver!=null) getContentResolver().unregisterContentObserver(mCommentObserver);
		 mCommentObserver = new CommentObserver(this, new Handler());
		 Uri content_uri=Uri.withAppendedPath(CommentColumns.CONTENT_URI, mUserPost.SNS_getPostContent().getId());
		 getContentResolver().registerContentObserver(content_uri,false, mCommentObserver);
	 }
		private class PostObserver extends ContentObserver {
			public PostObserver(Context context, Handler handler) {
	            super(handler);
	        }
	        @Override
	        public void onChange(boolean selfChange) {
	        	 LogUtils.v(TAG, "onChange");
	             super.onChange(selfChange);
	             // Skipped while finishing or before the adapter exists, since updatePostView
	             // reruns initView, which reads the adapter count.
	             if(!isFinishing() && mCommentViewerAdapter!=null) {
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
	        	 LogUtils.v(TAG, "onChange");
	             super.onChange(selfChange);
	             // Swaps the comment cursor unless the activity is finishing.
	             if(!isFinishing()) {
	            	 updateCommentView();
	             }
	        }
		}
	
		 /**
		  * Reloads the post after any post-table change. If the post is gone the activity closes;
		  * otherwise like state, the action helper and the shared header are rebuilt.
		  * Type-specific views are not redrawn here.
		  */
		 private void updatePostView(){
			 mUserPost=DatabaseUtils.queryFacebookPost(mContext, mUserPost.SNS_getPostContent().getId());
	         if (mUserPost == null) {
	             finish();
	             return;
	         } 
	         IsMyLike = mSNSPostItemAction.Facebook_IsMyLike(mUserPost);
	         FacebookAct = new FacebookAction(mContext, mUserPost);
	         initView();
	         ((ImageButton)findViewById(R.id.ib_like)).setEnabled(true);
		 }
		  private void updateCommentView() {
			  // A fresh cursor for the same post replaces the old one; CursorAdapter.changeCursor
			  // closes the previous cursor.
			  Cursor c=DatabaseUtils.getCommentCursor(mContext, mUserPost.SNS_getPostContent().getId(), 0);
			  mCommentViewerAdapter.changeCursor(c);
		  }
        /**
         * The action strings tested here must match the two added to the filter in onCreate
         * character for character, or the broadcast never matches a branch.
         */
        private BroadcastReceiver mReceiver = new BroadcastReceiver(){
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			String action = intent.getAction();
    			LogUtils.d(TAG, "receive action: "+action);
    			// A finished comment fetch stops and removes the spinner and re-enables the
    			// button. It then shows load-more only while the list still has fewer rows than
    			// mUserPost reports.
    			if("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)){
    				if(mLoadmoreButton!=null){
		        		Drawable[] ds =mLoadmoreButton.getCompoundDrawables();
		        		mLoadmoreButton.setEnabled(true);
		        		if(ds[0] != null){
		        			AnimRotateDrawable ad=(AnimRotateDrawable)ds[0];
		        			ad.stop();
		        			mLoadmoreButton.setCompoundDrawables(null, null, null, null);
		        		}
    				}

        			if (mLoadmoreView != null) {
        				if (mCommentViewerAdapter.getCount()
        						< mUserPost.getPostCommentsCount()) {
        					mLoadmoreView.setVisibility(View.VISIBLE);
        				}
        				else {
        					mLoadmoreView.setVisibility(View.GONE);
        				}
        			}          			
    			}else if("com.teltario.davinci.SNS.action.POST_FINISGED".equals(action)){
    	    	      EditText et_msg = (EditText) findViewById(R.id.et_comment);
    	    	      if (et_msg != null) {
    	    	         et_msg.setText("");
    	    	      }	      
    			}
    		}
        };//receiver
}
