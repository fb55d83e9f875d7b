/*
 * Composes a reply to a tweet loaded from the database by the "PostId" extra. onCreate builds an
 * "@screenName " prefix, and init wires the character counter, a length filter and the send
 * button. Sending shows a progress dialog and passes the text, prefix and tweet id to
 * BuddyBuzzServiceHelper.TwitterReply. The activity then waits for the TWITTER_REPLY_FINISHED
 * broadcast to dismiss the dialog and close. The back key and the up arrow both go through
 * getWarningDialogWithFinishActivity, which asks before discarding typed text.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.twitter.TwitterAction;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ThemeUtils;

import twitter4j.TwitterException;

public class TwitterReply extends AsusThemeActivity {

	final int fromBackKey = 0;
	final int fromHomeIcon = 1;
	Context mContext;

	Button btn_reply;
	EditText et_reply;
	TextView tv_counter;
	BuddyBuzzServiceHelper mService = null;
	_Tweet t;
	String postid;
	TextView tv_posterName = null;
	String posterName = "";
	TwitterAction TwitterAct;
	String reply_msg = "";

    private ProgressDialog mDialog;
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While FinishActivity is false the back key is not passed to the superclass, so the
		// dialog or the direct finish decides whether the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getWarningDialogWithFinishActivity(fromBackKey);
			if (!FinishActivity)
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	Boolean FinishActivity = false;

	public void getWarningDialogWithFinishActivity(int fromWhere) {
		// Returns early before onCreate has set mContext.
		if (mContext == null)
			return;
		String headerTitle = mContext.getResources().getString(
				R.string.action_warning);
		String errMessage = mContext.getResources().getString(
				R.string.warning_discard_message);
		String str_yes = mContext.getResources()
				.getString(R.string.action_yes);
		String str_no = mContext.getResources().getString(R.string.action_no);

		AlertDialog ret = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme())
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(headerTitle)
				.setMessage(errMessage)
				.setPositiveButton(str_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish ();
							}
						})
				.setNegativeButton(str_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int whichButton) {
								
							}
						}).create();
		// The dialog cannot be dismissed by back or outside touch; "No" closes it and leaves the
		// activity open.
		ret.setCancelable(false);

		// Only ask for confirmation when there is text to discard
		if (et_reply.getText().toString().length() > 0) {
			ret.show();
		} else {
			finish ();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getWarningDialogWithFinishActivity(fromHomeIcon);
				break;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.twitter_broadcast_reply);
		setActionBarFace(true);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED");
		registerReceiver(mReceiver, filter);
		mService = BuddyBuzzServiceHelper.getInstance ((Context)this);
		
		String pid = this.getIntent().getStringExtra("PostId");
		
		if (pid == null) {
			finish ();
			return;
		}
		
		t = DatabaseUtils.queryTwitterPost (TwitterReply.this, pid);
		if (t == null) {
			finish ();
			return;
		}
		
		postid = t.getTweetID();
		// Screen name "bob" gives the prefix "@bob ", five characters, including the trailing
		// space.
		posterName = "@" + t.getPoster().getScreenName() + " ";

		// If init throws, the exception is only printed and the activity stays open with whatever
		// views were set up by then.
		try {
			init();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
	}
	
	private void setActionBarFace (boolean isChildPage)
    {
    	ActionBar bar = getActionBar();
    	bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle (R.string.action_reply);
        
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
        bar.setBackgroundDrawable(myDrawable);
    }
	
	@Override
	protected void onStart() {
		// Re-applies the up arrow each time the activity starts, as setActionBarFace did in
		// onCreate.
		super.onStart();

		ActionBar ab = getActionBar();
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
	}

	private void init() throws IllegalStateException, TwitterException {
		tv_counter = (TextView) findViewById(R.id.TV_broadcast_reply_counter);
		// The first count is reply_msg plus prefix; with an empty reply and "@bob " it shows
		// "5/140".
		tv_counter.setText(Integer.toString(reply_msg.length()
				+ posterName.length())
				+ "/" + 140);

		tv_posterName = (TextView) findViewById(R.id.tv_poster_name);
		tv_posterName.setText(posterName);

		btn_reply = (Button) findViewById(R.id.B_broadcast_reply);
		// Sending stays off until text is typed; onTextChanged toggles it.
		btn_reply.setEnabled(false);
		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setProgress(true);
				// The reply text is read at click time; the prefix and tweet id travel to the
				// service as separate arguments.
				reply_msg = et_reply.getText().toString();
				mService.TwitterReply (reply_msg, posterName, postid); 
			}
		});

		et_reply = (EditText) findViewById(R.id.ET_broadcast_reply);
		// The "@name " prefix counts towards the 140 character limit
		InputFilter[] FilterArray = new InputFilter[1];
		// The limit leaves room for the prefix plus one character; with "@bob " the field accepts
		// 140 - 5 - 1 = 134 characters.
		FilterArray[0] = new InputFilter.LengthFilter(
				(140 - posterName.length() - 1));
		et_reply.setFilters(FilterArray);
		et_reply.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				reply_msg = et_reply.getText().toString();
				// Counts reply, prefix and one extra: "hi" with "@bob " shows 2 + 5 + 1 = 8, so a
				// full 134-character reply reads "140/140".
				tv_counter
						.setText(Integer.toString(reply_msg.length()
								+ posterName.length() + 1)
								+ "/" + 140);

				if (reply_msg.length() == 0) {
					btn_reply.setEnabled(false);
				} else {
					btn_reply.setEnabled(true);
				}
			}
		});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED".equals(action)) {
				// Dismissing the dialog before finish keeps it from outliving the activity window.
				setProgress(false);

				finish ();
			}
		}
	};
	
	private void setProgress(final boolean b) {
        // Posting to the UI thread lets this be called from any thread; true always creates and
        // shows a new non-cancelable dialog, false dismisses only one that is still showing, and
        // any exception from dismiss is swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (b) {
                    mDialog = new ProgressDialog(TwitterReply.this,
                            AlertDialog.THEME_HOLO_LIGHT);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    String message = getString(R.string.action_sending);
                    mDialog.setMessage(message);
                    mDialog.setCancelable(false);
                    mDialog.show();
                } else if (mDialog != null && mDialog.getWindow() != null && mDialog.isShowing()) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
        });
    }
	
}
