/*
 * Shows one Twitter post on a detail screen and keeps its favorite and retweet buttons in step
 * with the stored post. onCreate reads the post id and the "page" extra from the launching intent
 * and loads the post. It builds the status or link content, then initView fills the header and
 * adds the button bar through initBar and refreshBar. A favorite or retweet click disables both
 * buttons and starts a TwitterAction task. A content observer on the post table then calls update,
 * which reloads the post, rebuilds the TwitterAction, redraws the icons and enables both buttons
 * again.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.twitter.TwitterAction;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

public class WhatHotTwitterPost extends AsusThemeActivity {


    public static final String TAG = WhatHotTwitterPost.class.getSimpleName();

    SNSPostItemAction mSNSPostItemAction;
    /**
     * Bound to the current mUserPost; update replaces it so later clicks act on the freshly loaded
     * post.
     */
    TwitterAction mTwitterAct;

    private ImageButton mBtnReply, mBtnFavorite,mBtnRetweet,mBtnShare;
    
    BuddyBuzzServiceHelper mService;	
	private Context mContext;

    private LayoutInflater mInflater;
    private PostObserver mPostObserver = null;
    /**
     * Null until onCreate loads the post; every later method reads it without a check, which holds
     * because onCreate finishes before building any view when loading fails.
     */
    private _Tweet mUserPost = null;
    /**
     * Poster's numeric id as a string, compared in initBar with the logged-in user id.
     */
    String uid;


    /**
     * Cached from the post and refreshed in update; mIsRetweet decides whether a retweet click
     * retweets or undoes the retweet.
     */
    boolean mIsRetweet = false;
    boolean mIsLike = false;
    /**
     * Stays -1 when the intent has no "page" extra; the value 2 makes both onCreate and update
     * read from the mention table.
     */
    int fromPage=-1;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The up arrow enabled in setActionBarFace closes the screen; every item, handled or not,
    	// returns true.
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		finish();
			break;
    	default:
    		break;
    	}

        return true;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mInflater = (LayoutInflater) mContext
                .getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
        
        mService = BuddyBuzzServiceHelper.getInstance(this);
		
		Intent intent = getIntent();
		fromPage = intent.getIntExtra("page",-1);
		String pid = intent.getStringExtra("PostId");
		// A missing or empty id ends the screen, and the return stops the rest of onCreate from
		// running on a finishing activity.
		if (pid == null || pid.isEmpty()) {
			finish();
			return;
		}

		_Tweet t = null;
		
		// page 2 shows posts from the mention list
		if(fromPage == 2)
		{
	        t = DatabaseUtils.queryTwitterPostFromMention(this,pid);
		}
		else
		{
			t = DatabaseUtils.queryTwitterPost(this,  pid);
		}
		// No matching row also ends the screen before any view or observer is set up.
		if (t == null) {
			finish();
			return;
		}
        uid = Long.toString(t.getPoster().getId());      
		mUserPost = t;
		mTwitterAct = new TwitterAction(mContext,mUserPost);
		mIsRetweet = t.IsRetweetByMe();
		mIsLike = t.IsFavorite();


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the inflated content is centered inside rl_content.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // "status" posts use the status layout; "link", "video" and "photo" share the link layout.
        String SNSType = t.SNS_getPostContent().getPostType();
        if (SNSType.equals("status")) {
            setContentView(R.layout.whathot_2nd_layout);
            RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);

            LinearLayout contentLayout = (LinearLayout) mInflater.inflate(
                    R.layout.whathot_2nd_content_status, null);
            
            
            rl_content.addView(contentLayout, params);
            
            // Runs after addView so that views inside the inflated content can be found by id.
            initView();
            
            initStatusView();
            
        } else if (SNSType.equals("link") || SNSType.equals("video")
                || SNSType.equals("photo")) {
            setContentView(R.layout.whathot_2nd_layout);

            RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.rl_content);

            LinearLayout contentLayout = (LinearLayout) mInflater.inflate(
                    R.layout.whathot_2nd_content_link, null);
            
            rl_content.addView(contentLayout, params);
            
            initView();
            initLinkView();
        }

        // Opened without a "page" extra (-1) or from mentions (2), the comment area gets the
        // Twitter background with 10-pixel padding.
        if(fromPage == -1 || fromPage == 2)
	    {
            View v =findViewById(R.id.comment_view_bg);
            Drawable d = getResources().getDrawable(R.drawable.info_twitter_horizontal);
            v.setBackgroundDrawable(d);        	
            v.setPadding(10, 10, 10, 10);
	    }

        // Registered after the bar is built, because update touches the buttons that initBar
        // creates.
        registerObserver();

        setActionBarFace(true);
        

    }

    /**
     * Shows only the message text; the URL, link name, description and link frame are all hidden,
     * even for video and photo posts.
     */
    private void initLinkView() {
    	
        TextView tv_myPost = (TextView) findViewById(R.id.tv_link_message);
        TextView tv_LinkUrl = (TextView) findViewById(R.id.tv_link_url);
     
        
        String PostMessage = mUserPost.SNS_getPostContent().getMessage();
        
        tv_myPost.setText(PostMessage);
        tv_LinkUrl.setVisibility(View.GONE);
        TextView tv_link_description = (TextView) findViewById(R.id.tv_link_description);
        TextView tv_link_name = (TextView) findViewById(R.id.tv_link_name);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.r_link_frame);

        tv_link_description.setVisibility(View.GONE);
        tv_link_name.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
    }


	private void initStatusView() {
        String PostMessage = mUserPost.SNS_getPostContent().getMessage();
        TextView tv_myPost = (TextView) findViewById(R.id.tv_status_message);
        tv_myPost.setText(PostMessage);
    }

	private void setActionBarFace(boolean isChildPage) {
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
        bar.setBackgroundDrawable(myDrawable);
	}

    @Override
    public void onDestroy() {
        // The null check covers an activity that finished early in onCreate, before
        // registerObserver ran.
        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }
        ImageEditor.recycleBitmapDrawable(this);
        super.onDestroy();
    }

    protected void initView() {

        ImageView iv_ProfileImg = (ImageView) findViewById(R.id.iv_contact_profile);
        TextView tv_PostedTime = (TextView) findViewById(R.id.tv_post_time);
        TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        
        // Creation time turned into a text relative to now.
        String PostedTime = TimeDataTransfer.getDiffDate(mContext, mUserPost.SNS_getCreatedTime());
        // Falls back to the default contact picture when showImage reports failure.
        if(!ImageEditor.showImage(mUserPost.SNS_getUserLocalImageUrl(), iv_ProfileImg,100))
        	iv_ProfileImg.setImageResource(R.drawable.contact_picture_s);
        String userName =mUserPost.SNS_getPosterName();
        
        tv_PostedTime.setText(PostedTime);
        Drawable d = getResources().getDrawable(R.drawable.ic_twitter_xs);
        tv_PostedTime.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        tv_user_name.setText(userName);
        
    	// initBar must come first, since refreshBar uses the buttons that initBar looks up.
    	initBar();
    	refreshBar();
    }
    
    private void initBar(){
    	
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        
        
        RelativeLayout rl_bottom_bar = (RelativeLayout)findViewById(R.id.rl_bottom_bar);
        // The Twitter bar is inflated without a parent and added full width, so the button lookups
        // below only work after addView.
        View v_twitter_bar = mInflater.inflate(R.layout.whathot_2nd_bar_twitter, null);
	    
        rl_bottom_bar.addView(v_twitter_bar,params);
        
        mBtnReply = (ImageButton) findViewById(R.id.ib_twitter_reply);
        mBtnReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	mTwitterAct.FireReplyIntent();
            }
             
        }
        );
        
        
        mBtnFavorite = (ImageButton) findViewById(R.id.ib_twitter_favorite);
        mBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Both buttons stay disabled until update runs after a change to the post table,
            	// which keeps repeated taps from starting more tasks.
            	mBtnFavorite.setEnabled(false);
            	mBtnRetweet.setEnabled(false);
            	mTwitterAct.startFavoriteAsyncTask();

            }
        });  
        
        mBtnRetweet = (ImageButton) findViewById(R.id.ib_twitter_retweet);
        mBtnRetweet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	mBtnFavorite.setEnabled(false);
            	mBtnRetweet.setEnabled(false);
            	// The cached flag picks between retweet and undo; it is not flipped here, only
            	// reloaded in update.
            	if(!mIsRetweet)
            		mTwitterAct.startRetweetAsyncTask();
            	else
            		mTwitterAct.startUndoretweetAsyncTask();
            }
             
        });
        
        // no retweet button on the logged-in Twitter user's own posts
        if(uid.equals(AppUtils.getUserId(mContext,1)))
        {
        	mBtnRetweet.setVisibility(View.GONE);
        }
        
        mBtnShare = (ImageButton) findViewById(R.id.ib_twitter_share);
        mBtnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTwitterAct.FireShareIntent();
            }
             
        });
    }
    /**
     * Sets the icons from the cached flags only; it does not touch the buttons' enabled state.
     */
    private void refreshBar()
    {
    	if(mIsLike)
    	{
    		mBtnFavorite.setImageResource(R.drawable.bar_favorite_on);
    	}
    	else
    	{
    		mBtnFavorite.setImageResource(R.drawable.bar_favorite_res);
    	}
    	if(mIsRetweet)
    	{
    		mBtnRetweet.setImageResource(R.drawable.bar_retweet_click);
    	}
    	else
    	{
    		mBtnRetweet.setImageResource(R.drawable.bar_retweet_normal);
    	}
    
    }
    private void registerObserver() {
        // Drops any earlier observer so that one activity never has two registered at once.
        if (mPostObserver != null) {
            getContentResolver().unregisterContentObserver(mPostObserver);
        }
        // The Handler is bound to the thread running onCreate, so onChange and update run on the
        // UI thread.
        mPostObserver = new PostObserver(this, new Handler());

        // Passing false means changes under child URIs of CONTENT_URI are not reported, only
        // notifications on CONTENT_URI itself.
        getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false,
                mPostObserver);
    }

    private class PostObserver extends ContentObserver {
        public PostObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Skips reloading once the activity is finishing.
            if (!isFinishing())
                update();
        }

    }

	public void update() {
		// Reloads by the post's content id from the same table that onCreate chose with fromPage.
		_Tweet post = fromPage == 2
				? DatabaseUtils.queryTwitterPostFromMention(mContext, mUserPost.SNS_getPostContent()
                .getId())
				: DatabaseUtils.queryTwitterPost(mContext, mUserPost.SNS_getPostContent()
                .getId());
		// If the row is gone, the old post and icons stay and both buttons remain disabled.
		if (post == null) {
			return;
		}
		mUserPost = post;
		mTwitterAct = new TwitterAction(mContext,mUserPost);
		mIsLike = mUserPost.IsFavorite();
		mIsRetweet = mUserPost.IsRetweetByMe(); 
		refreshBar();
		mBtnFavorite.setEnabled(true);
		mBtnRetweet.setEnabled(true);
	}
}
