/*
 * Reposts a locally stored post with an editable comment, showing a preview of the original above
 * the input box. onCreate registers for the post-finished broadcast, reads the "PostId" extra,
 * fills the preview from the database and wires the comment box, counter and send button. Send
 * shows a blocking progress dialog and hands the post id and text to the service helper. The
 * dialog stays until the finished broadcast arrives, which dismisses it and closes the screen. The
 * back key and the action bar home button both go through the discard check, which reads the
 * comment length that the text watcher keeps up to date.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboUtils;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.widget.SNSTextView;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.ThemeUtils;

public class WbRepost extends AsusThemeActivity {
	private Context mContext;
	private ProgressDialog mSpinner;
	
	protected BuddyBuzzServiceHelper mService = null;
    //Comment String Lenght
    private int mCommentLength =0;
    //Maximum comment length
    protected int MAX_COMMENT_LENGTH = 140;
    
    String pid = "";
    protected String mTargetPostId;
    /**
     * Registered in onCreate and unregistered in onDestroy; this broadcast is the only path that
     * dismisses the sending dialog and finishes the screen after a send, so the screen stays
     * blocked until it arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.teltario.davinci.SNS.action.POST_FINISGED".equals(action)) {
            	setProgress(false);
                finish();
            }
        }
    };
	
	
	// When back button is pressed, ask whether to leave if a comment
	// has been entered; otherwise just leave.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown, so the default finish is skipped and whether to
		// leave is decided only by the discard check.
		boolean keycdoeawswer=false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			getWarningDialogWithFinishActivity();
		}else{
			keycdoeawswer = super.onKeyDown(keyCode, event);
		}
		return	keycdoeawswer;
	}
	//Show Dialog for asking to make sure want to leave or not
	public void getWarningDialogWithFinishActivity() {
		// The dialog is built every time but shown only when the comment has text; with a zero
		// length the activity finishes at once. Because init prefills the box with the repost
		// label, an untouched box with non-empty prefilled text still asks before leaving.
		if(mContext!=null){
        	String headerTitle = mContext.getResources().getString(R.string.action_warning);
            String errMessage = mContext.getResources().getString(
                    R.string.warning_discard_message);
           String str_yes  = mContext.getResources().getString(R.string.action_yes);
           String str_no = mContext.getResources().getString(R.string.action_no);
           
            AlertDialog ret = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme())
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(headerTitle)
                    .setMessage(errMessage)
                    .setPositiveButton(str_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            finish();
                        }
                    }).setNegativeButton(str_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                        }
                    }).create();
            // Not cancelable, so only Yes (finish) or No (stay, no action) closes it.
            ret.setCancelable(false);
            if(mCommentLength>0){
            	ret.show();
            }else{
            	finish();
            }
        }
	}
	
	 //Using to make sure key back is aaction bar
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				case android.R.id.home:
				{
					getWarningDialogWithFinishActivity();
					break;
				}
				default:
					break;
			}
			// Every item is reported as handled, including ones that fall to the default branch.
			return true;
		}
		
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws, so the two must stay matched.
        unregisterReceiver(mReceiver);
        ImageEditor.recycleBitmapDrawable(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout must be set before init, which looks up all views by id.
		setContentView(R.layout.wb_brocast_repost);
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.POST_FINISGED");
        registerReceiver(mReceiver, filter);
	   	mService = BuddyBuzzServiceHelper.getInstance(this);
	   		
	   		// Read before init because both the preview lookup and the send button's click handler
	   		// use pid.
	   		pid = getIntent().getStringExtra("PostId");
	   		
	   	init();
	   	setActionBarFace(true);
	}
	private void setActionBarFace(boolean isChildPage){
    	ActionBar bar = getActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(R.string.action_repost);
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
        bar.setBackgroundDrawable(myDrawable);
    }
	@Override
    protected void onStart() {
        super.onStart();
    	ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true); 
    }
	private void init(){
		//Initial Repost's item
		View item = findViewById(R.id.l_repost);
		initRepostView(item,pid);
		
		//Conten views
		final TextView tv_counter = (TextView) findViewById(R.id.tv_word_counter);
		final TextView btn_comment = (Button) findViewById(R.id.b_sns_share);
		final EditText et_comment = (EditText) findViewById(R.id.et_sns_share_input);
		// Prefills the repost label and counts it, so the counter starts at that label's length,
		// e.g. a 2-character label shows "2/140".
		et_comment.setText(R.string.action_repost);
		mCommentLength = et_comment.getText().toString().length();
		tv_counter.setText(new StringBuilder(String.valueOf(mCommentLength)).append("/")
                .append(MAX_COMMENT_LENGTH).toString());
		
		// Setting Listener
		btn_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setProgress(true);
				mService.WeiboRepost(pid, et_comment.getText().toString());
	        }
	    });
		// Set text length filter
        et_comment.setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
		
		// Add change listener
	    et_comment.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length is taken from the EditText, not from s; typing 12 characters sets the
				// counter to "12/140", and clearing the box disables the send button.
				mCommentLength = et_comment.getText().toString().length();
				tv_counter.setText(new StringBuilder(String.valueOf(mCommentLength)).append("/")
                        .append(MAX_COMMENT_LENGTH).toString());
				// If nessassary to DisableAction
                if(mCommentLength ==0 || mCommentLength > MAX_COMMENT_LENGTH){
                	btn_comment.setEnabled(false);
                }else{
                	btn_comment.setEnabled(true);
                }
			}
	    });
	    
	}
	private void initRepostView(View v,final String rpid){
		//Retrieve post data from DB
		final WbPost rp = DatabaseUtils.queryWeiboPost(mContext, rpid);
		//download Image
		if(rp!=null){
			ImageDownloadManager.openWeiboImageDownloadThread(rp,null);
			
			View item = v.findViewById(R.id.l_repost);
			//Set title
			TextView tv_un = (TextView) item.findViewById(R.id.tv_username);
			String name = rp.getPostFrom().SNS_getUserName();
			tv_un.setText("@"+name);
			//Set Message
			SNSTextView tv_ms = (SNSTextView) item.findViewById(R.id.tv_msg);
			String m = rp.getMessage();
			
			tv_ms.setText(WeiboUtils.formatContent(m, mContext));
			tv_ms.setMovementMethod(LinkMovementMethod.getInstance());
			//Set Picture
			String thisPostType = rp.SNS_getPostContent().getPostType();
			final View iv_frame = v.findViewById(R.id.iv_photo_frame);
			// The photo frame is hidden by default and shown only when the post type is "photo".
			iv_frame.setVisibility(View.GONE);
			
			if(thisPostType.equals("photo"))
			{
				iv_frame.setVisibility(View.VISIBLE);
				ImageView iv = (ImageView)v.findViewById(R.id.iv_photo);
				iv.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View arg0) {
		                Intent i = new Intent(mContext, WeiboPhotoViewer.class);
		                i.putExtra("PostId", rpid);
		                mContext.startActivity(i);
		            }
		        });
				// Builds the thumbnail path from the album directory and post id, e.g. id 123
				// gives AlbumImageDir + "/123.jpg".
				String photoImagePath = new StringBuilder(String.valueOf(ImageDownloadManager.AlbumImageDir))
		        .append("/").append(rp.getPostId()).append(".jpg").toString();
		        int thumbsize = mContext.getResources().getInteger(R.integer.ap_thumb);		
																								
				// When showImage reports failure, the view is cleared to transparent so no stale
				// image shows.
				if(!ImageEditor.showImage(photoImagePath,iv,thumbsize)){
					iv.setImageResource(android.R.color.transparent);
				}
			}
			
			
			item.setVisibility(View.VISIBLE);
	
		}
	}
	/**
	 * Posted to the UI thread so it can be called from the click handler or the broadcast
	 * receiver; true creates a new dialog on each call, false dismisses only a dialog that is
	 * still attached and showing, and any exception from dismiss is caught.
	 */
	private void setProgress(final boolean b){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(b){
	        		mSpinner = new ProgressDialog(WbRepost.this,ProgressDialog.THEME_HOLO_LIGHT);
	        		
	        		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                String message =mContext.getString(R.string.action_sending); 
	                mSpinner.setMessage(message);
	                mSpinner.setCancelable(false);
	                mSpinner.show();
            	}else{
            		if(mSpinner != null && mSpinner.getWindow() != null && mSpinner.isShowing()) {
            	    	try {
            	    		mSpinner.dismiss();
            			} catch (Exception e) {
            				e.getStackTrace();
            			}
            		}
            	}
            }
		});
	}
}
