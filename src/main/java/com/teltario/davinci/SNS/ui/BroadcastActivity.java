/*
 * A status-update composer built on the shared broadcast screen, filled from the launching intent
 * before its views are set up. onCreate inflates the layout and reads a shared image path or
 * shared text from an ACTION_SEND intent into the inherited selectedImagePath and mStatusMessage
 * fields. An optional "defaulttext" extra replaces that text, and only then does initView run, so
 * both fields are set before the views are built. Leaving the screen asks for confirmation when
 * there is typed text or a chosen image.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.utils.ThemeUtils;

import java.io.File;
import java.io.IOException;

public class BroadcastActivity extends BaseBroadcastActivity {

	/**
	 * Asks before throwing away a draft: the dialog is shown only when the message box has text or
	 * an image path is set, otherwise the activity finishes at once. The dialog cannot be
	 * cancelled, so the user must pick yes, which finishes, or no, which stays.
	 */
	@Override
	public void getWarningDialogWithFinishActivity(int fromWhere) {
		if (mContext == null)
			return;
		String headerTitle = mContext.getResources().getString(
				R.string.action_warning);
		String errMessage = mContext.getResources().getString(
				R.string.warning_discard_message);
		String str_yes = mContext.getResources().getString(R.string.action_yes);
		String str_no = mContext.getResources().getString(R.string.action_no);
		AlertDialog dialog = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme()
				)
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
		dialog.setCancelable(false);
		// If the message view is not bound yet, the method returns without showing the dialog or
		// finishing.
		if (et_Message == null) return;
		String tempPath = et_Message.getText().toString();
		if (tempPath.length() > 0 || selectedImagePath != null) {
			dialog.show();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_broadcast);
		// The intent is parsed before initView so that the inherited fields it fills already hold
		// their values when the views are set up.
		LaunchForShare();
		initView();
		renameActionBarTitle();
	}
	
	private void renameActionBarTitle(){
    	ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.button_broadcast_update);
	}
	
	/**
	 * Only ACTION_SEND is handled, and EXTRA_STREAM wins over EXTRA_TEXT because the text branch
	 * is an else-if. A non-empty "defaulttext" extra is applied last and overrides any shared
	 * text, whatever the action.
	 */
	private void LaunchForShare(){
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();

		if (Intent.ACTION_SEND.equals(action)) {
			if (extras.containsKey(Intent.EXTRA_STREAM)) {
				try {
					// Get resource path from intent callee
					Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
					// A media-store content URI is turned into a file path through the DATA column
					// of the cursor's first row. Any exception in this block is logged and leaves
					// selectedImagePath as it was.
					if(uri.toString().startsWith("content://media"))
					{
						String[] projection = { MediaColumns.DATA };
						Cursor cursor = BroadcastActivity.this
								.getContentResolver().query(uri, projection,
										null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaColumns.DATA);
						cursor.moveToFirst();
						selectedImagePath = cursor.getString(column_index);
						cursor.close();
					}else
					if(uri.toString().startsWith("file:///"))
					{
						// A file URI is accepted only when its path lies outside this app's own
						// data directory.
						String path = uri.getPath();
						if (path != null && !isInAppDataDir(path))
							selectedImagePath = path;
					}
				} catch (Exception e) {
					Log.e(getClass().getName(), e.toString());
				}
			} else if (extras.containsKey(Intent.EXTRA_TEXT)) {
				String tempMsg = intent.getStringExtra(Intent.EXTRA_TEXT);
				
				if(tempMsg!=null)
					mStatusMessage = tempMsg;
			}
		}
		String defaluttext=getIntent().getStringExtra("defaulttext");
	    if(!TextUtils.isEmpty(defaluttext))
	    	mStatusMessage=defaluttext;
	}

	/**
	 * Both paths are made canonical first, so ".." parts and links are resolved before comparing.
	 * The path counts as inside when it equals the data directory or starts with it plus a
	 * separator. With a data directory of /d/app, /d/app/x is inside but /d/app2 is not.
	 */
	private boolean isInAppDataDir(String path) throws IOException {
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
	}
	

	/**
	 * The layout is inflated again and the views rebound before the superclass handles the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setContentView(R.layout.sns_broadcast);
		initView();
		super.onConfigurationChanged(newConfig);
	}

}
