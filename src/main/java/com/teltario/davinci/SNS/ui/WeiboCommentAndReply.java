/*
 * Comments on a stored post or replies to one of its comments, reusing the parent reply screen's
 * counter, button, input, selector and dialog fields. onCreate reads the "PostId", "CommentId" and
 * "USERNAME" extras, loads the post, wires the input and registers for the comment-finished
 * broadcast. Send shows a blocking progress dialog, prefixes the text with a reply tag when a
 * comment id was given, and passes it to the service helper; the broadcast then dismisses the
 * dialog and finishes.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class WeiboCommentAndReply extends PlurkReply {
	
	/**
	 * Null or empty means a plain comment on the post; otherwise the message becomes a reply
	 * addressed to receiverName.
	 */
	String commentId;
	WbPost mPost;
	String receiverName;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED".equals(action)) {
            	setProgress(false);
                finish();
            }
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		mContext = this;
	    setContentView(R.layout.sns_reply);
	    Intent i = getIntent();
	    
	    postid = i.getStringExtra("PostId");
	    commentId = i.getStringExtra("CommentId");
	    receiverName = i.getStringExtra("USERNAME");
	    
	    mPost = DatabaseUtils.queryWeiboPost(mContext, postid);
	    
	    mService = BuddyBuzzServiceHelper.getInstance(mContext);
	    init();
	    setActionBarFace(true);
	    
	    
	    IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED");
        // Pairs with unregisterReceiver in onDestroy; both must stay matched.
        registerReceiver(mReceiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	private void init(){
		// The inherited selector is hidden because this screen never reads it.
		mSpinner = (Spinner) findViewById(R.id.spinner_plurk_qual);
		mSpinner.setVisibility(View.GONE);
		tv_counter = (TextView) findViewById(R.id.tv_word_counter);
		btn_reply = (Button) findViewById(R.id.b_sns_reply);
		// Starts disabled; the watcher enables it once there is text, including text set from
		// "defaulttext" below.
		btn_reply.setEnabled(false);
		btn_reply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setProgress(true);
    			String _msg = et_reply.getText().toString();
    			// Reply example: receiverName "user1" and text "hi" become the action_reply string
    			// followed by "@user1: hi".
    			if(!TextUtils.isEmpty(commentId)){
    				_msg = new StringBuilder(getString(R.string.action_reply)).append("@").append(receiverName).
    								append(": ").append(_msg).toString();
    			}
    			mService.AddWeiboComment(postid, commentId, _msg);
            }
        });
		et_reply = (EditText) findViewById(R.id.et_sns_comment_input);
		et_reply.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = et_reply.getText().toString();
                // The denominator is the literal 140 and no length filter is set here; only an
                // empty box disables the button.
                tv_counter.setText(new StringBuilder(String.valueOf(Integer.toString(temp.length()))).append("/").append("140").toString());
                if(temp.length() >0){
            		btn_reply.setEnabled(true);
                }else{
                	btn_reply.setEnabled(false);
                }
			}
            
        });
		
		// Set after the watcher is attached, so a default text also updates the counter and
		// enables the button.
		String defaluttext = getIntent().getStringExtra("defaulttext"); 
	        		  
	    //set default text
	    if(!TextUtils.isEmpty(defaluttext)){
	        et_reply.setText(defaluttext);
	    }
	} 
	/**
	 * Runs on the UI thread; true creates a new non-cancelable dialog, false dismisses it only if
	 * it is still attached and showing, catching any exception from dismiss.
	 */
	private void setProgress(final boolean b){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(b){
	        		mDialog = new ProgressDialog(WeiboCommentAndReply.this,ProgressDialog.THEME_HOLO_LIGHT);
	        		
	        		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                String message =mContext.getString(R.string.action_sending); 
	                mDialog.setMessage(message);
	                mDialog.setCancelable(false);
	                mDialog.show();
            	}else{
            		if(mDialog != null && mDialog.getWindow() != null && mDialog.isShowing()) {
            	    	try {
            	    		mDialog.dismiss();
            			} catch (Exception e) {
            				e.getStackTrace();
            			}
            		}
            	}
            }
		});
	}
}
