/*
 * A check-in screen that posts a message, a place and optional tagged friends through the service
 * helper, then waits for the result by broadcast. The place and the source network come from the
 * launching intent. A receiver registered in onCreate and unregistered in onDestroy handles a
 * finished check-in, with a toast and RESULT_OK on success or a dialog on failure, as well as a
 * newly picked location. ViewObjectInit rebuilds the view bindings from place, tagfriends, myMsg
 * and source, so it runs again whenever one of these changes or the layout is inflated again.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckinActivity extends AsusThemeActivity {

	BuddyBuzzServiceHelper mService;
	Context mContext;
	SNSPlace place;
	Button btn_tags, btn_location;
	/**
	 * Friends to tag; replaced as a whole by the list the tag picker returns for request code 0.
	 */
	List<User> tagfriends = new ArrayList<User>();
	/**
	 * Message text kept outside the view, so it survives inflating the layout again and is written
	 * back into the box by ViewObjectInit.
	 */
	String myMsg = "";
	TextView tv_actor, tv_counter;
	Button btn_upload;
	EditText et_message;
	ImageButton btn_addTag;
	final int fromBackKey = 0;
	final int fromHomeIcon = 1;
	Boolean FinishActivity = false;
	Intent intent;
	private ProgressDialog mSpinner;
	/**
	 * One click handler for all four buttons. The two tag buttons open the picker with the current
	 * tags and ask for a result, and the location button brings the location list to the front.
	 * The check-in button shows a spinner that cannot be cancelled, sends the check-in and
	 * disables itself until the finished broadcast re-enables it.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.b_tags:
			case R.id.ib_add_friends:
				Intent intent = new Intent(CheckinActivity.this,
						AddTags.class);
				intent.putParcelableArrayListExtra("tags",
						(ArrayList<? extends Parcelable>) tagfriends);
				startActivityForResult(intent, 0);
				break;
			case R.id.b_location:
				intent = new Intent(CheckinActivity.this,
						SNS_LocationList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case R.id.b_sns_checkin:
				CheckinActivity.this.setProgress(true);
				String msg = et_message.getText().toString();
				// source 3: Weibo
				if (source == 3) {
					String atPlace = getString(R.string.weibo_location_at);
				}
				mService.checkin(source, msg, place, tagfriends);
				btn_upload.setEnabled(false);
				break;

			}

		}

	};
	/**
	 * Source network id from the intent, default 0; ViewObjectInit picks the icon from it.
	 */
	int source = 0;

	/**
	 * Back always goes through the discard check. Unless FinishActivity is true, false is returned
	 * without calling the superclass, so the default Back handling is skipped and the dialog or
	 * its direct finish decides instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getWarningDialogWithFinishActivity(fromBackKey);
			if (!FinishActivity)
				return ret;
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_checkin);
		intent = getIntent();
		place = intent.getParcelableExtra("place");
		source = intent.getIntExtra("source", 0);
		mContext = this;
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
		// Registered before any check-in can be sent, so the finished broadcast and location picks
		// are not missed.
		IntentFilter theFilter = new IntentFilter();
		theFilter.addAction("com.teltario.davinci.SNS.action.LOCATION_PICK");
		theFilter.addAction("com.teltario.davinci.SNS.action.CHECKIN_FINISGED");
		registerReceiver(mReceiver, theFilter);
		ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
        ab.setBackgroundDrawable(myDrawable);
		ViewObjectInit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setContentView(R.layout.sns_checkin);
		ViewObjectInit();
		super.onConfigurationChanged(newConfig);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The result extra defaults to false, so a finished broadcast without it is treated as
			// a failure.
			boolean ret = intent.getBooleanExtra("com.teltario.davinci.SNS.data.RESULT",
					false);
			if ("com.teltario.davinci.SNS.action.CHECKIN_FINISGED".equals(action)) {
				// The button and spinner are reset for both outcomes before the result is
				// reported.
				btn_upload.setEnabled(true);
				setProgress(false);
				String t = getString(R.string.checkin_success);
				if (ret) {
					Toast.makeText(CheckinActivity.this, t,
							Toast.LENGTH_LONG).show();
					((Activity) mContext).setResult(RESULT_OK);
					finish();
				} else {
					getCheckinFailDialog().show();
				}
			}
			if ("com.teltario.davinci.SNS.action.LOCATION_PICK".equals(action)) {
				// A picked location replaces the place and redraws the views, which updates the
				// location button text.
				place = intent.getParcelableExtra("place");
				ViewObjectInit();
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void ViewObjectInit() {
		btn_tags = (Button) findViewById(R.id.b_tags);
		btn_location = (Button) findViewById(R.id.b_location);
		btn_addTag = (ImageButton) findViewById(R.id.ib_add_friends);
		btn_upload = (Button) findViewById(R.id.b_sns_checkin);

		tv_actor = (TextView) findViewById(R.id.tv_actor_name);
		tv_counter = (TextView) findViewById(R.id.tv_word_counter);
		et_message = (EditText) findViewById(R.id.et_input);

		btn_tags.setOnClickListener(listener);
		btn_location.setOnClickListener(listener);
		btn_addTag.setOnClickListener(listener);
		btn_upload.setOnClickListener(listener);

		// source 0: Facebook
		String actorName = AppUtils.getUserName(mContext, 0);

		// Tag label rules: with no friends the tag button is hidden. With one friend the actor
		// line reads "Name & " and the button shows that friend. With three friends, "/number/" in
		// the tag_others string becomes "3".
		if (tagfriends.size() == 0) {
			btn_tags.setVisibility(Button.INVISIBLE);
			tv_actor.setText(actorName);
		} else if (tagfriends.size() == 1) {
			btn_tags.setVisibility(Button.VISIBLE);
			tv_actor.setText(actorName + " & ");
			btn_tags.setText(tagfriends.get(0).SNS_getUserName());
		} else if (tagfriends.size() > 1) {
			btn_tags.setVisibility(Button.VISIBLE);
			tv_actor.setText(actorName);
			btn_tags.setText(getString(R.string.tag_others).replace(
					"/number/", Integer.toString(tagfriends.size())));
		}

		ImageView iv_source = (ImageView) findViewById(R.id.iv_source);
		Drawable sicon = null;
		// sources: 0 Facebook, 3 Weibo, 4 Renren
		if (source == 0) {
			sicon = getResources().getDrawable(
					R.drawable.icon_log_in_fb_on);
		} else if (source == 3) {
			sicon = getResources().getDrawable(
					R.drawable.icon_log_in_weibo_on);
			btn_addTag.setVisibility(View.GONE);
		} else if (source == 4) {
			sicon = getResources().getDrawable(
					R.drawable.icon_log_in_renren_on);
		}
		iv_source.setImageDrawable(sicon);
		
		et_message.setText(myMsg);
		// The counter shows the length against 1000, for example "12/1000". It is only a display,
		// and nothing here limits the length.
		tv_counter
				.setText(myMsg.length() + "/1000");
		// The intent must carry a "place" extra, because its name is read here with no null check.
		btn_location.setText(place.getName());

		et_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Keeps myMsg in step with the box, so the discard check and later rebuilds see
				// the latest text.
				myMsg = et_message.getText().toString();
				tv_counter.setText(myMsg.length() + "/1000");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 with returned data updates the tags; a result without data keeps the old
		// list.
		if (requestCode == 0 && data != null) {
			tagfriends = data.getParcelableArrayListExtra("tags");
			ViewObjectInit();
		}
	}

	/**
	 * Shows the discard dialog only when myMsg has text, otherwise finishes straight away. The
	 * dialog cannot be cancelled: yes finishes, no stays.
	 */
	public void getWarningDialogWithFinishActivity(int fromWhere) {
		if (mContext == null)
			return;
		String headerTitle = mContext.getResources().getString(
				R.string.action_warning);
		String errMessage = mContext.getResources().getString(
				R.string.warning_discard_message);
		String str_yes = mContext.getResources().getString(R.string.action_yes);
		String str_no = mContext.getResources().getString(R.string.action_no);
		AlertDialog ret = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme())
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(headerTitle)
				.setMessage(errMessage)
				.setPositiveButton(str_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})
				.setNegativeButton(str_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		ret.setCancelable(false);
		if (myMsg.length() > 0) {
			ret.show();
		} else {
			finish();
		}
	}

	/**
	 * Home and up go through the same discard check, and every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getWarningDialogWithFinishActivity(fromHomeIcon);
			break;
		}

		return true;
	}

    /**
     * true builds and shows a new spinner that cannot be cancelled. false dismisses it only if it
     * exists, has a window and is showing, and ignores any error from dismissing it.
     */
    private void setProgress(boolean show) {
        if(show) {
            mSpinner = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            String message = getString(R.string.action_sending);
            mSpinner.setMessage(message);
            mSpinner.setCancelable(false);
            mSpinner.show();
        }else{
            if(mSpinner!=null && mSpinner.getWindow()!=null && mSpinner.isShowing()){
                try{
                    mSpinner.dismiss();
                }catch(Exception e){
                    e.getStackTrace();
                }
            }
        }
    }
    
	/**
	 * One OK button that only closes the dialog; the screen stays open with the check-in button
	 * enabled again, so the user can retry.
	 */
	private AlertDialog getCheckinFailDialog() {
		String ok = getString(R.string.action_ok);
		String title = getString(R.string.action_warning);
		String _message = getString(R.string.checkin_fail);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemeUtils.getAlertDialogTheme());
		builder.setTitle(title);
		builder.setMessage(_message);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog al = builder.create();
		return al;
	}
}
