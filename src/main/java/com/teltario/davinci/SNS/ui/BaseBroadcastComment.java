/*
 * Provides a comment entry screen whose send step is left to subclasses through broadcastComment.
 * onCreate loads the layout, registers a receiver for the post-finished action and wires the
 * input, live counter and send button. Pressing send shows a non-cancelable spinner and passes the
 * typed text to broadcastComment. When the finished broadcast arrives, the spinner is dismissed
 * and the screen closes. Back and the up arrow both go through a discard prompt that appears only
 * when text has been entered.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.ThemeUtils;

public abstract class BaseBroadcastComment extends AsusThemeActivity {
	
	protected String mTargetPostId;
	protected BuddyBuzzServiceHelper mService = null;
	private int mCommentLength = 0;
	/**
	 * Must be set by the subclass before init runs in onCreate; it feeds the length filter and
	 * counter, and at 0 the filter accepts no characters.
	 */
	protected int MAX_COMMENT_LENGTH;
	private Context mContext; 
	private ProgressDialog mSpinner;
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			if ("com.teltario.davinci.SNS.action.POST_FINISGED".equals(action)) {
				// On completion the spinner is hidden and the screen closes.
				setProgress(false);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;

		setContentView(R.layout.sns_comment);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.POST_FINISGED");
		// Paired with the unregister in onDestroy.
		this.registerReceiver(mReceiver, filter);
		mService = BuddyBuzzServiceHelper.getInstance(this);	

		// Must follow setContentView, since init looks up views in this layout.
		init();

		setActionBarFace(true);
	
	}
	
	
	@SuppressWarnings("deprecation")
	private void setActionBarFace(boolean isChildPage) {

		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.action_comment);
		
		Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = getActionBar();
		// Repeats the home and up flags on every start, not only at creation.
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void init() {
		final TextView tv_counter = (TextView) findViewById(R.id.tv_word_counter);
		final TextView btn_comment = (Button) findViewById(R.id.b_sns_comment);
		final EditText et_comment = (EditText) findViewById(R.id.et_sns_comment_input);

		tv_counter.setText(mCommentLength + "/" + MAX_COMMENT_LENGTH);
		// Send stays disabled until the watcher sees at least one character.
		btn_comment.setEnabled(false);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spinner first, then the subclass send; only the finished broadcast clears the
				// spinner.
				setProgress(true);
				broadcastComment(et_comment.getText().toString());
			}
		});

		et_comment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_COMMENT_LENGTH) });
		et_comment.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length comes from the field's full text: typing "hi" with a limit of 140 shows
				// "2/140" and enables send, and deleting back to empty disables it again.
				mCommentLength = et_comment.getText().toString().length();
				tv_counter.setText(mCommentLength + "/" + MAX_COMMENT_LENGTH);

				if (mCommentLength > 0)
					btn_comment.setEnabled(true);
				else
					btn_comment.setEnabled(false);
			}
		});

		// Set after the watcher is attached, so a default text updates the counter and enables
		// send at once.
		String defaluttext = getIntent().getStringExtra("defaulttext");
		if (!TextUtils.isEmpty(defaluttext))
			et_comment.setText(defaluttext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super skips the inherited back handling; the prompt
			// decides whether to finish.
			getWarningDialogWithFinishActivity();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	public void getWarningDialogWithFinishActivity() {
		// mContext is set in onCreate, so before then this does nothing.
		if (mContext != null) {
			String headertitle = mContext.getResources().getString(R.string.action_warning);
			String errmsg = mContext.getResources().getString(R.string.warning_discard_message);
			String str_yes = mContext.getResources().getString(R.string.action_yes);
			String str_no = mContext.getResources().getString(R.string.action_no);

			// Ask before discarding a non-empty comment
			AlertDialog warningAlert = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme())
					.setIconAttribute(android.R.attr.alertDialogIcon).setTitle(headertitle).setMessage(errmsg)
					.setPositiveButton(str_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).setNegativeButton(str_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create();

			// Not cancelable, so only Yes or No closes the prompt; No just dismisses it.
			warningAlert.setCancelable(false);
			
			// The dialog is built every time but shown only for non-empty text; an empty field
			// closes the screen directly.
			if(mCommentLength > 0)
				warningAlert.show();
			else
				finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // app icon
			getWarningDialogWithFinishActivity();
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered after the base teardown.
		unregisterReceiver(mReceiver);
	}
	
	private void setProgress(final boolean show) {
		// Posted to the UI thread because it is called both from a click and from the broadcast
		// receiver.
		runOnUiThread(new Runnable() {
			public void run() {
				if (show) {

					String message = "";
					// Each show creates a new dialog and replaces the previous reference.
					mSpinner = new ProgressDialog(BaseBroadcastComment.this, ProgressDialog.THEME_HOLO_LIGHT);
					mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

					message = getString(R.string.action_sending);

					mSpinner.setMessage(message);
					mSpinner.setCancelable(false);
					mSpinner.show();

				} else {
					// Dismisses only a dialog that exists, has a window and is showing; any
					// exception from dismiss is caught and dropped.
					if (mSpinner != null && mSpinner.getWindow() != null) {
						if (mSpinner.isShowing()) {
							try {
								mSpinner.dismiss();
							} catch (Exception e) {
								e.getStackTrace();
							}							
						}
					}
				}
			}
		});
	}	
	
	/**
	 * Subclasses send content here; the spinner and screen close only when the post-finished
	 * broadcast arrives.
	 */
	protected abstract void broadcastComment(String content);
}
