/*
 * Screen for writing a reply to one Plurk post: it loads the post named by the "PostId" extra,
 * lets the user pick a qualifier and type text, and passes both to BuddyBuzzServiceHelper when the
 * reply button is pressed. A progress dialog stays up until a PLURK_REPLY_FINISHED broadcast
 * arrives, and that broadcast's receiver closes the dialog and then the activity. The back key and
 * the action bar home icon both run a discard check, which asks for confirmation only when the
 * text box is not empty.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ThemeUtils;

public class PlurkReply extends AsusThemeActivity {

	Context mContext;

	EditText et_reply;

	TextView tv_UserName;
	TextView tv_counter;

	BuddyBuzzServiceHelper mService = null;

	Spinner mSpinner;

	String[] arr;
	String[] eng_arr;
	Button btn_reply;

	Plurk mPlurk;
	String postid;
	String plurk_qual;
	/**
	 * onKeyDown hands the back key on to the default handling only while this is true.
	 */
	Boolean FinishActivity = false;
	public ProgressDialog mDialog;

	final int fromBackKey = 0;
	final int fromHomeIcon = 1;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back first runs the discard check; while FinishActivity is false, super is skipped and
        // false is returned, so leaving is up to that check.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	getWarningDialogWithFinishActivity(fromBackKey);
	        	 if(FinishActivity)
	        		 return super.onKeyDown(keyCode, event);
	        	 else
	        		 return false;
        }
        else
        {
        	return super.onKeyDown(keyCode, event);
        }
    }
	
	/**
	 * Finishes at once when the reply box is empty; otherwise it shows a Yes/No dialog where Yes
	 * finishes and No only closes the dialog. Nothing happens while mContext is still null, which
	 * it is until onCreate sets it.
	 */
	public void getWarningDialogWithFinishActivity(int fromWhere) {

		if (mContext != null) {

			String headerTitle = mContext.getResources().getString(
					R.string.action_warning);
			String errMessage = mContext.getResources().getString(
					R.string.warning_discard_message);
			String str_yes = mContext.getResources().getString(
					R.string.action_yes);
			String str_no = mContext.getResources()
					.getString(R.string.action_no);

			AlertDialog ret = new AlertDialog.Builder(mContext , ThemeUtils.getAlertDialogTheme()).setIconAttribute(android.R.attr.alertDialogIcon)
					.setTitle(headerTitle).setMessage(errMessage)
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

			// Not cancelable, so the dialog can only be closed by choosing Yes or No.
			ret.setCancelable(false);
			
			if ( et_reply.getText().toString().length() > 0 )
			{
				ret.show();
			}	    				
			else
			{
				finish();	
			}
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	        case android.R.id.home:
	            getWarningDialogWithFinishActivity(fromHomeIcon);
	            break;
	        default:
	            break;
    	}
        return true;
    }
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.sns_reply);
		// The post id is needed for the database lookup, and the reply button sends it later.
		postid = getIntent().getStringExtra("PostId");
		mPlurk = DatabaseUtils.queryPlurkPost(mContext, postid);
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
		// init looks up every widget in the sns_reply layout, so it must run after setContentView.
		init();
		setActionBarFace(true);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Only the reply-finished action is handled: it hides the sending dialog and then closes the
	 * screen.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED".equals(action)) {
				setProgress(false);
				finish();
			}
		}
	};
	
	
	protected void setActionBarFace(boolean isChildPage) {
		final ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.action_reply);
		
		Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);
	}

	/**
	 * The text watcher is attached before any default text is set, so that setText already updates
	 * the counter and the button.
	 */
	private void init() {
		arr = getResources().getStringArray(R.array.plurk_qualifier);
		eng_arr = getResources()
				.getStringArray(R.array.plurk_qualifier_eng);

		mSpinner = (Spinner) findViewById(R.id.spinner_plurk_qual);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.plurk_qualifier, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The shown array and plurk_qualifier_eng are treated as parallel, so the chosen
				// row's index picks the qualifier that is sent.
				plurk_qual = eng_arr[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Preselects row 16, which makes the listener above set plurk_qual from eng_arr[16]; both
		// arrays need at least 17 entries.
		mSpinner.setSelection(16);

		tv_UserName = (TextView) findViewById(R.id.tv_reply_username);
		tv_UserName.setText(AppUtils.getUserName(mContext, 2));
		mSpinner = (Spinner) findViewById(R.id.spinner_plurk_qual);

		tv_counter = (TextView) findViewById(R.id.tv_word_counter);

		btn_reply = (Button) findViewById(R.id.b_sns_reply);
		// Starts disabled; the text watcher enables it once the box holds at least one character.
		btn_reply.setEnabled(false);
		
		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sending dialog shown here is closed by the PLURK_REPLY_FINISHED receiver.
				setProgress(true);
				String _msg = et_reply.getText().toString();
				mService.PlurkReply(postid, _msg, plurk_qual);
			}
		});

		et_reply = (EditText) findViewById(R.id.et_sns_comment_input);
		et_reply.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole box, not the changed span. For example, 5 characters show
				// "5/140" and enable the button, while 0 characters show "0/140" and disable it.
				String temp = et_reply.getText().toString();
				tv_counter.setText(Integer.toString((temp.length())) + "/"
						+ 140);
				if (temp.length() > 0) {
					btn_reply.setEnabled(true);
				} else {
					btn_reply.setEnabled(false);
				}
			}
		});

		String defaluttext = getIntent().getStringExtra("defaulttext");
		if ( !TextUtils.isEmpty(defaluttext) )
		{
			et_reply.setText(defaluttext);
		}
	}
	
	/**
	 * Runs on the UI thread so that callers on any thread can use it. Showing builds a new dialog
	 * into mDialog each time. Hiding acts only if a dialog exists, still has a window and is
	 * showing, and it ignores any exception from dismiss.
	 */
	private void setProgress(final boolean show) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (show) {
					mDialog = new ProgressDialog(PlurkReply.this,
							ProgressDialog.THEME_HOLO_LIGHT);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					String message = PlurkReply.this
							.getString(R.string.action_sending);
					mDialog.setMessage(message);

					mDialog.setCancelable(false);
					mDialog.show();
				} else {
					if (mDialog != null && mDialog.getWindow() != null) {
						if (mDialog.isShowing()) {
							try{
								mDialog.dismiss();
							}catch(Exception e){
								e.getStackTrace();
							}
						}
					}
				}
			}
		});
	}
}
