/*
 * Lets the user write a message, optionally attach one image or location details, and post it to
 * whichever of five social networks are logged in and switched on. onCreate registers the
 * post-finished receiver, checks login and restores attachment state, and onStart calls initView
 * to bind the input, the per-network toggle icons, the counter and the share button. The attach
 * dialogs record the kind of attachment in Attach_type before launching a picker, and
 * onActivityResult uses that field to read the result. selectedImagePath and the five control
 * status fields are shared by setCounterView and checkSNSFilterStatus, which together decide the
 * counter colour and whether sharing is allowed. Sharing shows a blocking spinner and hands
 * everything to mService; the receiver then dismisses the spinner and closes the screen.
 */
package com.teltario.davinci.SNS.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import a68.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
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

import com.teltario.davinci.SNS.Login.SNSHomePage;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.ThemeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/** Base screen for composing a message and posting it to the logged-in social networks. **/

public class BaseBroadcastActivity extends AsusThemeActivity {
 /**
  * Per-network toggle state: SHOW means the network is included in the next post, HIND means the
  * user switched it off, and initView sets UNDEFINE when the network is not logged in.
  */
 public int facebook_control_status = control_status.SHOW;
 public int plurk_control_status = control_status.SHOW;
 public int twitter_control_status = control_status.SHOW;
 public int weibo_control_status = control_status.SHOW;
 public int renren_control_status = control_status.SHOW;
 
 /**
  * Constants for the five control status fields; only SHOW counts when deciding what to post or
  * whether the length limit applies.
  */
 class control_status {
  static final int UNDEFINE = -1;
  /** facebook twitter plurk weibo renren control status **/
  static final int SHOW = 0;
  static final int HIND = 1;
 }
 
 /**
  * Values stored in Attach_type. Every picker is started with request code 1, so this field, not
  * the request code, tells onActivityResult how to read the result.
  */
 final int ATTACH_PHOTO = 0;
 final int ATTACH_CAMERA = 1;
 final int ATTACH_LOCATION = 2;
 /**
  * Characters charged for an attached image when counting. For example, 100 typed characters plus
  * an image count as 145 against the 140 limit.
  */
 final int truncateSize = 45;
 
 // address, map link, map screenshot
 final boolean[] Location_selections = {true, true, true};

 final int fromBackKey = 0;
 final int fromHomeIcon = 1;

 /**
  * Width and height, in pixels, of the thumbnail drawn at the left of the input and of the
  * drawable requested from ImageEditor.
  */
 final int comImgSize = 250;
 final int comImgPadding = 10;

 Context mContext;

 /** for ui **/
 EditText et_Message;
 /**
  * Copy of the input text, kept up to date by the text watcher, so that initView can put the text
  * back each time the views are rebound in onStart.
  */
 String mStatusMessage = "";
 private ProgressDialog mSpinner;

 /**
  * Path of the attached image; an empty string means no image, and the length checks elsewhere
  * depend on that.
  */
 String selectedImagePath = "";
 String uid;
 BuddyBuzzServiceHelper mService = null;

 /**
  * When the post-finished action arrives, hides the sending spinner and closes the screen. It is
  * registered in onCreate and unregistered in onDestroy.
  */
 private BroadcastReceiver mReceiver = new BroadcastReceiver() {
  @Override
  public void onReceive(Context context, Intent intent) {
   String action = intent.getAction();
   if ("com.teltario.davinci.SNS.action.POST_FINISGED".equals(action)) {
    setProgress(false);
    finish();
   }
  }
 };

 /**
  * Back with typed text or an attached image asks before discarding. Returning true consumes the
  * key, so the default finish does not happen.
  */
 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 if (keyCode == KeyEvent.KEYCODE_BACK
			 && (et_Message.getText().toString().length() > 0 || selectedImagePath.length() > 0)) {
		 getWarningDialogWithFinishActivity(fromBackKey);
		 return true;
	 }
	 return super.onKeyDown(keyCode, event);
 }

 /**
  * Builds a confirmation dialog in which Yes finishes the activity and No only closes the dialog.
  * It is not cancelable, so the user must pick one. It does nothing when there is no context or
  * the activity is already finishing.
  */
 public void getWarningDialogWithFinishActivity(int fromWhere) {
	 if (mContext == null || isFinishing())
		 return;

	 // show warning pop up
	 String headerTitle = mContext.getResources().getString(R.string.action_warning);
	 String errMessage = mContext.getResources().getString(R.string.warning_discard_message);
	 String str_yes = mContext.getResources().getString(R.string.action_yes);
	 String str_no = mContext.getResources().getString(R.string.action_no);

	 AlertDialog dialog = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme())
	 .setIconAttribute(android.R.attr.alertDialogIcon)
	 .setTitle(headerTitle)
	 .setMessage(errMessage)
	 .setPositiveButton(str_yes, new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int whichButton) {
			 finish();
		 }
	 })
	 .setNegativeButton(str_no, new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int whichButton) {}
	 }).create();

	 dialog.setCancelable(false);

	 // Closes without asking when the text is empty and the path is null; otherwise the dialog is
	 // shown.
	 if (et_Message.getText().toString().length() <= 0
			 && selectedImagePath == null)
		 finish();
	 else
		 dialog.show();
 }

 /**
  * The action-bar up arrow finishes straight away when nothing was entered, and asks first
  * otherwise. Every item is reported as handled.
  */
 public boolean onOptionsItemSelected(MenuItem item) {
  switch (item.getItemId()) {
  case android.R.id.home:
   if (et_Message.getText().toString().length() <= 0
     && selectedImagePath.length() <= 0)
    finish();
   else {
    getWarningDialogWithFinishActivity(fromHomeIcon);
   }
   break;
  default:
   break;
  }
  return true;
 }

 /**
  * Only successful results are used. A photo is resolved from the returned URI. A camera shot is
  * read from outputFileUri, which was set before launch or restored in onCreate. A location result
  * first shows the format dialog. The counter and share button are then refreshed for the new
  * attachment.
  */
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  if (resultCode == RESULT_OK) {
   switch (Attach_type) {
   case ATTACH_PHOTO:
    if (data != null) selectedImagePath = getPhotoData(data);
    break;
   case ATTACH_CAMERA:
    selectedImagePath = outputFileUri.getPath();
    break;
   case ATTACH_LOCATION:
    ShowLocationAlert(data);
    break;
   default:
    break;
   }
   setCounterView(et_Message.getText().toString());
   checkSNSFilterStatus();
  }
 }

 /**
  * Resolves the picked URI to a file path through getPath and shows a thumbnail. The result is ""
  * whenever there is no path or the image cannot be decoded, so no attachment is recorded. For
  * gallery URIs the copy is made on another thread, so here the file may not exist yet; getPath's
  * UI callback then sets the path and thumbnail once it loads.
  */
 public String getPhotoData(Intent mIntent) {
  Uri selectedImageUri = mIntent.getData();
  String ImagePath = "";
  ImagePath = getPath(selectedImageUri);

  if (ImagePath == null)
   ImagePath = "";
  else {
   Drawable drawable = ImageEditor.getImageDrawable(ImagePath,  comImgSize);
   if (drawable == null) {
    ImagePath = "";
   }
   else {
    drawable.setBounds( 0,  0,  comImgSize,  comImgSize);
    et_Message.setCompoundDrawablePadding(comImgPadding);
    et_Message.setCompoundDrawables(drawable, null, null, null);
   }
  }
  return ImagePath;
 }

 /**
  * Appends the picked address and map link to the message, one per line, as chosen in
  * Location_selections. With both chosen, "Hi" becomes "Hi", a blank line, the address, then the
  * link, each followed by a newline.
  */
 private void getLocationData(Intent mIntent) {
  String address = mIntent
    .getStringExtra("extra_address_line");
  String googleUrl = mIntent
    .getStringExtra("extra_googlemap_url");
  String oriMsg = et_Message.getText().toString();
  String output = "";

  if (Location_selections[0]) output += address + "\n";
  if (Location_selections[1]) output += googleUrl + "\n";

  // Keeps the text already typed and adds a newline before the location lines.
  et_Message.setText(oriMsg + "\n" + output);

  // The map screenshot becomes the image attachment, replacing any photo chosen earlier, and is
  // taken from the result intent's data URI.
  if (Location_selections[2]) {
   Uri selectedLocationUri = mIntent.getData();
   selectedImagePath = getPath(selectedLocationUri);
   if (selectedImagePath == null) selectedImagePath = "";

   Drawable drawable = ImageEditor.getImageDrawable(selectedImagePath, comImgSize);
   if (drawable != null) {
    drawable.setBounds(0, 0, comImgSize, comImgSize);
    et_Message.setCompoundDrawablePadding(comImgPadding);
    et_Message.setCompoundDrawables(drawable, null, null, null);
   }
  }
 }

 /**
  * Maps a content or file URI to a local image path. Three URI families are handled, and any other
  * leaves mpath empty. The result is mpath only when it ends in .png or .jpg, in any letter case;
  * otherwise a toast is shown and null is returned.
  */
 public String getPath(final Uri uri) {
  String result = null;
  String UriStr = uri.toString();
  String mpath = "";

  // Gallery URIs give no readable file path, so the image is decoded from the stream and
  // re-encoded as JPEG at quality 100 into the broadcast image directory, named "<current
  // millis>-small.jpg". The spinner blocks input until the copy finishes.
  if (UriStr.startsWith("content://com.google.android.gallery3d")
    || UriStr.startsWith("content://com.android.gallery3d")) {
   // gallery images are copied to a local file in the background
   Date date = new Date();
   String time = Long.toString(date.getTime());
   mpath = ImageDownloadManager.BroadcastImageDir + "/" + time
     + "-small.jpg";
   final String copypath = mpath;
   setProgress(true);
   new Thread(new Runnable() {
    public void run() {
     try {
      InputStream input = getContentResolver().openInputStream(
        uri);
      Bitmap bitmap = (BitmapFactory.decodeStream(input));
      FileOutputStream out = new FileOutputStream(copypath);
      if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
     }
     catch (FileNotFoundException e) {
      e.printStackTrace();
     }
     // Back on the UI thread because views are touched. The path is adopted only if the copied
     // file decodes, and then the counter and button state are refreshed for the image.
     runOnUiThread(new Runnable() {
      @Override
       public void run() {
        Drawable drawable =
          ImageEditor.getImageDrawable(copypath, comImgSize);
        if (drawable != null) {
         selectedImagePath = copypath;
         drawable.setBounds(0, 0, comImgSize, comImgSize);
         et_Message.setCompoundDrawablePadding(comImgPadding);
         et_Message.setCompoundDrawables(drawable, null, null,
           null);
        }
        setCounterView(et_Message.getText().toString());
        checkSNSFilterStatus();
        setProgress(false);
       }
     });
    }
   }).start();
  }
  else if (UriStr.startsWith("content://media")) {
   // Media-store URIs are queried for the DATA column, and the first row gives the file path.
   String[] projection = { MediaStore.Images.Media.DATA };
   Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
   int column_index = cursor
     .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
   cursor.moveToFirst();
   mpath = cursor.getString(column_index);
   cursor.close();
  }
  else if (UriStr.startsWith("file:///")) {
   // File URIs already carry the path.
   mpath = uri.getPath();
  }
  // The gallery copy path always ends in ".jpg", so it passes this check even before the file is
  // written.
  if (mpath.toLowerCase().endsWith(".png")
    || mpath.toLowerCase().endsWith(".jpg"))
   result = mpath;
  else
   Toast.makeText(this,
     getString(R.string.warning_image_type),
     Toast.LENGTH_LONG).show();

  return result;
 }

 /**
  * Set by the fire*Intent methods just before a picker starts, and saved with the instance state
  * so that a result arriving after recreation is still read correctly.
  */
 int Attach_type;

 /**
  * Target file for the camera, set in fireCameraIntent and restored in onCreate.
  */
 Uri outputFileUri;

 /**
  * Unregisters the receiver that onCreate registered. The broadcast image directory is deleted
  * only when a spinner was created and is no longer showing; if no spinner was ever created,
  * nothing is deleted.
  */
 @Override
 public void onDestroy() {
  super.onDestroy();
  unregisterReceiver(mReceiver);
  if (mSpinner != null && !mSpinner.isShowing())
   ImageDownloadManager.DeleteBroadcastImageDir();
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  mContext = this;
  // The helper obtained here is the one the share click posts through.
  mService = BuddyBuzzServiceHelper.getInstance(mContext);

  setActionBarFace(true);

  IntentFilter filter = new IntentFilter();
  filter.addAction("com.teltario.davinci.SNS.action.POST_FINISGED");
  // Registered before checkLogin, so onDestroy's unregister still has a matching registration when
  // checkLogin finishes the activity immediately.
  registerReceiver(mReceiver, filter);

  checkLogin();

  // A saved camera URI overrides the saved image path when the last attach was the camera. A
  // capture result can arrive after the activity has been recreated, and the URI is the only
  // record of where the photo went.
  if (savedInstanceState != null) {
   selectedImagePath = savedInstanceState.getString("selectedImagePath");
   Attach_type = savedInstanceState.getInt("Attach_type", Attach_type);
   String fileUri = savedInstanceState.getString("outputFileUri");
   if (!TextUtils.isEmpty(fileUri)) {
    outputFileUri = Uri.parse(fileUri);
    if (Attach_type == ATTACH_CAMERA) selectedImagePath = outputFileUri.getPath();
   }
   // Shows the spinner again if a post was in progress when the state was saved, so the screen
   // stays blocked until the post-finished broadcast arrives.
   if (savedInstanceState.getBoolean("isBroadcasting", false)) {
    setProgress(true);
   }
  }
 }

 /**
  * Sends a user who is not logged in to the home page and closes this screen.
  */
 protected void checkLogin() {
  if (!AppUtils.isAppLogin(this)) {
   Intent intent = new Intent(this, SNSHomePage.class);
   startActivity(intent);
   finish();
  }
 }

 /**
  * Saves the attachment state that onCreate reads back. The camera URI is written only once the
  * camera has been launched, and isBroadcasting only while the spinner is showing.
  */
 @Override
 protected void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);

  outState.putString("selectedImagePath", selectedImagePath);
  outState.putInt("Attach_type", Attach_type);
  if (outputFileUri != null) {
   outState.putString("outputFileUri", outputFileUri.toString());
  }
  if (mSpinner != null && mSpinner.isShowing()) {
   outState.putBoolean("isBroadcasting", true);
  }
 }

 TextView tv_counter;

 /**
  * Shows "count/140". The count is the text length, plus truncateSize when an image is attached,
  * and it turns red above 140. For example, 120 characters with an image show "165/140" in red,
  * and without one "120/140" in the normal colour. tv_counter must already be bound by initView.
  */
 protected void setCounterView(String msg) {
  int strLen = msg.length();
  String strCount;
  if (selectedImagePath != null && selectedImagePath.length() > 0) {
   strCount = Integer.toString(strLen + truncateSize)
     + "/140";

   if (strLen + truncateSize <= 140) {
    int color = getResources().getColor(R.color.broadcast_text);
    tv_counter.setTextColor(color);
   }
   else {
    int color =
      getResources().getColor(android.R.color.holo_red_light);
    tv_counter.setTextColor(color);
   }
  }
  else {
   strCount = Integer.toString(strLen)
     + "/140";
   if (strLen <= 140) {
    int color = getResources().getColor(R.color.broadcast_text);
    tv_counter.setTextColor(color);
   }
   else {
    int color =
      getResources().getColor(android.R.color.holo_red_light);
    tv_counter.setTextColor(color);
   }
  }
  tv_counter.setText(strCount);
 }

 /**
  * Views are rebound on every start, which restores the text from mStatusMessage and updates the
  * toggle icons against the current login state.
  */
 @Override
 protected void onStart() {
  super.onStart();
  initView();
 }

 /**
  * Turns on the up arrow; presses reach onOptionsItemSelected as android.R.id.home.
  */
 private void setActionBarFace(boolean isChildPage) {
  ActionBar bar = this.getActionBar();
  bar.setDisplayShowHomeEnabled(true);
  bar.setDisplayHomeAsUpEnabled(true);

  Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);
  bar.setBackgroundDrawable(myDrawable);
 }

 /**
  * Registers a selection listener on the input with the model-specific ClipboardManager. Selecting
  * a clip of type "text/image" uses its data as the image path and draws a thumbnail. Every
  * selection is logged and shown in a toast.
  */
 @SuppressLint("A68ClipboardAPI")
  private void setClipboard() {
  final ClipboardManager.OnClipboardSelectedListener listener =
    new ClipboardManager.OnClipboardSelectedListener() {
     private final String TAG = ClipboardManager.class.getSimpleName();
     @Override
      public void onClipDataSelected(String mineType, String data) {
      LogUtils.d(TAG, "onClipDataSelected minetype = " + mineType + ", data = " + data);
      Toast.makeText(
        BaseBroadcastActivity.this,
        "MimeType = " + mineType + " \nData = " + data,
        Toast.LENGTH_LONG).show();

      // Clips of other types only produce the toast and leave the attachment unchanged.
      if (mineType.equals("text/image")) {
       selectedImagePath = data;

       if (selectedImagePath != null) {
        Drawable drawable = ImageEditor.getImageDrawable(selectedImagePath, comImgSize);
        if (drawable != null) {
         drawable.setBounds(0, 0, comImgSize, comImgSize);
         et_Message.setCompoundDrawablePadding(comImgPadding);
         et_Message.setCompoundDrawables(
           drawable, null, null, null);
        }
        checkSNSFilterStatus();
       }
      }
     }

     @Override
      public void onClipboardOpen() {
      LogUtils.d(TAG, "onClipboardOpen");
     }
     @Override
      public void onClipboardClose() {
     }
    };

  ClipboardManager.setSupportInputType(et_Message, 3);
  ClipboardManager.setClipboardSelectedListener(et_Message, listener);
 }

 /**
  * Binds every view that the other methods read, so it must run before setCounterView or
  * checkSNSFilterStatus can be used; onStart calls it.
  */
 protected void initView() {
  et_Message = (EditText) findViewById(R.id.et_sns_share_input);

  if (et_Message != null) {
   et_Message.setText(mStatusMessage);

   // Each edit copies the text into mStatusMessage, recounts and re-evaluates the share button.
   et_Message.addTextChangedListener(new TextWatcher() {
    public void afterTextChanged(Editable arg0) {
    }

    public void beforeTextChanged(CharSequence arg0, int arg1,
      int arg2, int arg3) {
    }

    public void onTextChanged(CharSequence arg0, int arg1,
      int arg2, int arg3) {
     mStatusMessage = et_Message.getText().toString();
     setCounterView(mStatusMessage);
     checkSNSFilterStatus();
    }

   });
  }

  // clipboard image selection is only available on the A68 model
  if (AppUtils.getModelName().equals("A68".toLowerCase())) {
   setClipboard();
  }

  // The five network blocks follow one pattern: index 0 is Facebook, 1 Twitter, 2 Plurk, 3 Weibo
  // and 4 Renren. A network that is not logged in is hidden and marked UNDEFINE. A logged-in one
  // becomes SHOW if it was UNDEFINE, otherwise it keeps the user's earlier choice, and its icon
  // shows on or off to match.
  iv_Facebook = (ImageView) findViewById(R.id.iv_sns_share_fb);
  if (iv_Facebook != null) {
   iv_Facebook.setOnClickListener(SnsTypeCheck);
   iv_Facebook.setImageResource(R.drawable.icon_log_in_fb_on);
   if (!AppUtils.isServiceLogin(this, 0)) {
    iv_Facebook.setVisibility(View.GONE);
    facebook_control_status = control_status.UNDEFINE;
   }
   else {
    iv_Facebook.setVisibility(View.VISIBLE);
    if (facebook_control_status == control_status.UNDEFINE)
     facebook_control_status = control_status.SHOW;
    if (facebook_control_status == control_status.HIND)
     iv_Facebook.setImageResource(R.drawable.icon_log_in_fb_off);
    else
    if (facebook_control_status == control_status.SHOW)
     iv_Facebook.setImageResource(R.drawable.icon_log_in_fb_on);
   }
  }

  // Same pattern as above for service index 1.
  iv_Twitter = (ImageView) findViewById(R.id.iv_sns_share_twitter);
  if (iv_Twitter != null) {
   iv_Twitter.setOnClickListener(SnsTypeCheck);
   iv_Twitter.setImageResource(R.drawable.icon_log_in_twitter_on);
   iv_Twitter.setVisibility(View.VISIBLE);
   if (!AppUtils.isServiceLogin(this, 1)) {
    iv_Twitter.setVisibility(View.GONE);
    twitter_control_status = control_status.UNDEFINE;
   }
   else {
    iv_Twitter.setVisibility(View.VISIBLE);
    if (twitter_control_status == control_status.UNDEFINE)
     twitter_control_status = control_status.SHOW;
    if (twitter_control_status == control_status.HIND)
     iv_Twitter.setImageResource(R.drawable.icon_log_in_twitter_off);
    else
    if (twitter_control_status == control_status.SHOW)
     iv_Twitter.setImageResource(R.drawable.icon_log_in_twitter_on);
   }
  }

  // Same pattern for service index 2.
  iv_Plurk = (ImageView) findViewById(R.id.iv_sns_share_plurk);
  if (iv_Plurk != null) {
   iv_Plurk.setOnClickListener(SnsTypeCheck);
   iv_Plurk.setImageResource(R.drawable.icon_log_in_plurk_on);
   iv_Plurk.setVisibility(View.VISIBLE);
   if (!AppUtils.isServiceLogin(this, 2)) {
    iv_Plurk.setVisibility(View.GONE);
    plurk_control_status = control_status.UNDEFINE;
   }
   else {
    iv_Plurk.setVisibility(View.VISIBLE);
    if (plurk_control_status == control_status.UNDEFINE)
     plurk_control_status = control_status.SHOW;
    if (plurk_control_status == control_status.HIND)
     iv_Plurk.setImageResource(R.drawable.icon_log_in_plurk_off);
    else
    if (plurk_control_status == control_status.SHOW) 
     iv_Plurk.setImageResource(R.drawable.icon_log_in_plurk_on);
   }
  }

  // Same pattern for service index 3.
  iv_Weibo = (ImageView) findViewById(R.id.iv_sns_share_weibo);
  if (iv_Weibo != null) {
   iv_Weibo.setOnClickListener(SnsTypeCheck);
   iv_Weibo.setImageResource(R.drawable.icon_log_in_weibo_on);
   iv_Weibo.setVisibility(View.VISIBLE);
   if (!AppUtils.isServiceLogin(this, 3)) {
    iv_Weibo.setVisibility(View.GONE);
    weibo_control_status = control_status.UNDEFINE;
   }
   else {
    iv_Weibo.setVisibility(View.VISIBLE);
    if (weibo_control_status == control_status.UNDEFINE)
     weibo_control_status = control_status.SHOW;
    if (weibo_control_status == control_status.HIND)
     iv_Weibo.setImageResource(R.drawable.icon_log_in_weibo_off);
    else
    if (weibo_control_status == control_status.SHOW)
     iv_Weibo.setImageResource(R.drawable.icon_log_in_weibo_on);
   }
  }

  // Same pattern for service index 4.
  iv_Renren = (ImageView) findViewById(R.id.iv_sns_share_renren);
  if (iv_Renren != null) {
   iv_Renren.setOnClickListener(SnsTypeCheck);
   iv_Renren.setImageResource(R.drawable.icon_log_in_renren_on);
   if (!AppUtils.isServiceLogin(this, 4)) {
    iv_Renren.setVisibility(View.GONE);
    renren_control_status = control_status.UNDEFINE;
   }
   else {
    iv_Renren.setVisibility(View.VISIBLE);
    if (renren_control_status == control_status.UNDEFINE)
     renren_control_status = control_status.SHOW;
    if (renren_control_status == control_status.HIND)
     iv_Renren.setImageResource(R.drawable.icon_log_in_renren_off);
    else
    if (renren_control_status == control_status.SHOW) 
     iv_Renren.setImageResource(R.drawable.icon_log_in_renren_on);
   }
  }

  // Bound before the first counter update, which reads it.
  tv_counter = (TextView) findViewById(R.id.tv_word_counter);
  setCounterView(mStatusMessage);

  // add attachments
  ImageButton ib_attach =
    (ImageButton) findViewById(R.id.ib_sns_share_attach);
  // The attach and share buttons use the same listener as the network icons, which tells them
  // apart by view id.
  ib_attach.setOnClickListener(SnsTypeCheck);

  btn_share = (Button) findViewById(R.id.b_sns_share);
  btn_share.setOnClickListener(SnsTypeCheck);
  // Needs btn_share and et_Message, both bound above.
  checkSNSFilterStatus();

  // Views are new after each start, so a path kept from before, such as a restored camera photo,
  // gets its thumbnail redrawn here.
  if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
   Drawable drawable = ImageEditor.getImageDrawableFromCameraResult(selectedImagePath, comImgSize);
   if (drawable != null) {
    drawable.setBounds(0, 0, comImgSize, comImgSize);
    et_Message.setCompoundDrawablePadding(comImgPadding);
    et_Message.setCompoundDrawables(drawable, null, null, null);
   }
  }
 }

 ImageView iv_Facebook, iv_Plurk, iv_Twitter, iv_Weibo, iv_Renren;
 Button btn_share;

 /**
  * One click handler for the five network icons, the attach button and the share button. An icon
  * toggles only while its network is logged in: SHOW becomes HIND, and any other value becomes
  * SHOW.
  */
 View.OnClickListener SnsTypeCheck = new View.OnClickListener() {
  public void onClick(View v) {
   int ViewId = v.getId();

   boolean fb_login = AppUtils.isServiceLogin(mContext, 0);
   boolean pl_login = AppUtils.isServiceLogin(mContext, 2);
   boolean tt_login = AppUtils.isServiceLogin(mContext, 1);
   boolean wb_login = AppUtils.isServiceLogin(mContext, 3);
   boolean rr_login = AppUtils.isServiceLogin(mContext, 4);

   switch (ViewId) {
   case R.id.iv_sns_share_fb:
    if (fb_login) {
     int temp_status = facebook_control_status;
     if (temp_status != control_status.SHOW) {
      iv_Facebook.setImageResource(R.drawable.icon_log_in_fb_on);
      facebook_control_status = control_status.SHOW;
     }
     else {
      iv_Facebook.setImageResource(R.drawable.icon_log_in_fb_off);
      facebook_control_status = control_status.HIND;
     }
    }
    checkSNSFilterStatus();
    break;
   case R.id.iv_sns_share_plurk:
    if (pl_login) {
     int temp_status = plurk_control_status;
     if (temp_status != control_status.SHOW) {
      iv_Plurk.setImageResource(R.drawable.icon_log_in_plurk_on);
      plurk_control_status = control_status.SHOW;
     }
     else {
      iv_Plurk.setImageResource(R.drawable.icon_log_in_plurk_off);
      plurk_control_status = control_status.HIND;
     }
    }
    checkSNSFilterStatus();
    break;
   case R.id.iv_sns_share_twitter:
    if (tt_login) {
     int temp_status = twitter_control_status;
     if (temp_status != control_status.SHOW) {
      iv_Twitter.setImageResource(R.drawable.icon_log_in_twitter_on);
      twitter_control_status = control_status.SHOW;
     }
     else {
      iv_Twitter.setImageResource(R.drawable.icon_log_in_twitter_off);
      twitter_control_status = control_status.HIND;
     }
    }
    checkSNSFilterStatus();
    break;
   case R.id.iv_sns_share_weibo:
    if (wb_login) {
     int temp_status = weibo_control_status;
     if (temp_status != control_status.SHOW) {
      iv_Weibo.setImageResource(R.drawable.icon_log_in_weibo_on);
      weibo_control_status = control_status.SHOW;
     }
     else {
      iv_Weibo.setImageResource(R.drawable.icon_log_in_weibo_off);
      weibo_control_status = control_status.HIND;
     }
    }
    checkSNSFilterStatus();
    break;
   case R.id.iv_sns_share_renren:
    if (rr_login) {
     int temp_status = renren_control_status;
     if (temp_status != control_status.SHOW) {
      iv_Renren.setImageResource(R.drawable.icon_log_in_renren_on);
      renren_control_status = control_status.SHOW;
     }
     else {
      iv_Renren.setImageResource(R.drawable.icon_log_in_renren_off);
      renren_control_status = control_status.HIND;
     }
    }
    checkSNSFilterStatus();
    break;
   case R.id.ib_sns_share_attach:
    ShowAttachAlert();
    break;
   // Disables the button and shows the spinner so a post cannot be sent twice. A network is posted
   // to only if it is logged in and set to SHOW.
   case R.id.b_sns_share:
    btn_share.setEnabled(false);
    setProgress(true);

    boolean f_post =
      AppUtils.isServiceLogin(mContext, 0) && facebook_control_status == control_status.SHOW;

    boolean t_post =
      AppUtils.isServiceLogin(mContext, 1) && twitter_control_status == control_status.SHOW;

    boolean p_post =
      AppUtils.isServiceLogin(mContext, 2) && plurk_control_status == control_status.SHOW;

    boolean w_post =
      AppUtils.isServiceLogin(mContext, 3) && weibo_control_status == control_status.SHOW;

    boolean r_post =
      AppUtils.isServiceLogin(mContext, 4) && renren_control_status == control_status.SHOW;

    Date date = new Date();
    String time = Long.toString(date.getTime());
    String temp_path =
      ImageDownloadManager.BroadcastImageDir + "/" + time + "-small.jpg";
    // The image is passed through ImageEditor.getResizeImage into a new timestamped file in the
    // broadcast image directory, and selectedImagePath is replaced by the value it returns.
    if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
     selectedImagePath = ImageEditor.getResizeImage(selectedImagePath,
       1200, temp_path, 100);
    }

    String temp_message = et_Message.getText().toString();
    // The flags are passed in the order Facebook, Twitter, Plurk, Weibo, Renren. Completion comes
    // back through the receiver, not through a return value.
    mService.post(temp_message, selectedImagePath, uid,
        f_post, t_post, p_post, w_post, r_post);
  }
  }
 };

 /**
  * Enables sharing, then disables it if the text is empty, or if the length limit is exceeded
  * while at least one logged-in network is on. The limit is 140 characters without an image, or
  * 140 minus truncateSize (95) with one. For example, 100 characters with an image count as 145,
  * so the button is disabled. The method always returns true.
  */
 public boolean checkSNSFilterStatus() {
  if (iv_Facebook != null || iv_Plurk != null || iv_Twitter != null
    || iv_Weibo != null || iv_Renren != null) {
   btn_share.setEnabled(true);

   String msg = et_Message.getText().toString();
   // The else-if chain disables the button as soon as any one logged-in network is switched on, so
   // its order has no effect on the result.
   if (msg.length() - 140 > 0
     && selectedImagePath.isEmpty()) {
    if (AppUtils.isServiceLogin(this, 0)
      && (facebook_control_status == control_status.SHOW)) {
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 2)
      && (plurk_control_status == control_status.SHOW)){
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 1)
      && (twitter_control_status == control_status.SHOW)){
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 3)
      && (weibo_control_status == control_status.SHOW)){
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 4)
      && (renren_control_status == control_status.SHOW)){
     btn_share.setEnabled(false);
    }
   }

   if (msg.length() + truncateSize
     - 140 > 0
     && !selectedImagePath.isEmpty()) {
    if (AppUtils.isServiceLogin(this, 0)
      && (facebook_control_status == control_status.SHOW)) {
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 2)
      && (plurk_control_status == control_status.SHOW)) {
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 1)
      && (twitter_control_status == control_status.SHOW)) {
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 3)
      && (weibo_control_status == control_status.SHOW)) {
     btn_share.setEnabled(false);
    }
    else if (AppUtils.isServiceLogin(this, 4)
      && (renren_control_status == control_status.SHOW)) {
     btn_share.setEnabled(false);
    }
   }

   if (TextUtils.isEmpty(msg)) {
    btn_share.setEnabled(false);
   }
  }
  return true;
 }

 /**
  * The location option is offered only when some installed activity handles the location-picker
  * action; otherwise the list has only the photo entry, so index 1 cannot be chosen.
  */
 private void ShowAttachAlert() {
  String[] itemsWithLocation =
    { getResources().getString(
      R.string.alert_attach_title_add_attachments_photo),
      getResources().getString(R.string.user_info_location) };

  String[] items2 =
    { getResources().getString(R.string.alert_attach_title_add_attachments_photo) };

  Intent intent = new Intent("com.teltario.davinci.locationpicker.action.LOCATION_PICKER");
  PackageManager pm = getPackageManager();
  List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

  String AlertTitle =
    getResources().getString(R.string.alert_attach_title_add_attachments);

  AlertDialog.Builder builder =
    new AlertDialog.Builder(this, ThemeUtils.getAlertDialogTheme());
  builder.setTitle(AlertTitle);
  builder.setItems(
    activities.size() <= 0 ? items2 : itemsWithLocation,
    new DialogInterface.OnClickListener() {
     @Override
      public void onClick(DialogInterface dialog, int which) {
      switch (which) {
      case 0:
       ShowPhotoSourceAlert();
       break;
      case 1:
       fireLocationIntent();
       break;
      default:
       break;
      }
     }
    });
  builder.show();
 }

 /**
  * Chooses between the gallery picker and the camera.
  */
 private void ShowPhotoSourceAlert() {
  String[] items1 =
    { getResources().getString(
      R.string.alert_attach_title_add_attachments_gallery),
      getResources().getString(
        R.string.alert_attach_title_add_attachments_camera) };

  String AlertTitle =
    getResources().getString(
      R.string.alert_attach_title_add_attachments_source);

  AlertDialog.Builder builder =
    new AlertDialog.Builder(this, ThemeUtils.getAlertDialogTheme());
  builder.setTitle(AlertTitle);
  builder.setItems(items1,
    new DialogInterface.OnClickListener() {
     @Override
      public void onClick(DialogInterface dialog, int which) {
      switch (which) {
      case 0: {
       firePhotoIntent();
       break;
      }
      case 1: {
       fireCameraIntent();
       break;
      }
      default: {
       break;
      }
      }
     }
    });
  builder.show();
 }

 /**
  * The checkboxes are bound to the Location_selections array, so choices are kept for the next
  * location within this activity. Only OK applies the result; dismissing the dialog adds nothing.
  */
 private void ShowLocationAlert(final Intent data) {
  String[] items = {
    getResources().getString(R.string.alert_attach_title_location_format_address),
    getResources().getString(R.string.alert_attach_title_location_format_link),
    getResources().getString(R.string.alert_attach_title_location_format_map_screenshot) };

  String AlertTitle =
    getResources()
    .getString(R.string.alert_attach_title_location_format);
  String ButtonTitle = getResources().getString(R.string.alert_ok);

  AlertDialog.Builder builder =
    new AlertDialog.Builder(this, ThemeUtils.getAlertDialogTheme());
  builder.setTitle(AlertTitle);
  builder.setMultiChoiceItems(items, Location_selections,
    new DialogInterface.OnMultiChoiceClickListener() {
     public void onClick(DialogInterface dialog, int which,
       boolean isChecked) {
      Location_selections[which] = isChecked;
     }
   })
   .setPositiveButton(ButtonTitle, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
     getLocationData(data);
     setCounterView(et_Message.getText().toString());
     checkSNSFilterStatus();
    }
   });

  builder.show();
 }

 /**
  * Picks any image; onActivityResult passes the returned intent to getPhotoData.
  */
 private void firePhotoIntent() {
  Attach_type = ATTACH_PHOTO;
  Intent intent = new Intent(Intent.ACTION_PICK);
  intent.setType("image/*");
  startActivityForResult(intent, 1);
 }

 /**
  * The camera writes to a timestamped file named BuddyBuzz_<millis>.jpg in the root of external
  * storage. onActivityResult takes the path from outputFileUri, not from the result intent.
  */
 private void fireCameraIntent() {
  Attach_type = ATTACH_CAMERA;
  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
  Date date = new Date();
  File tmpFile =
    new File(Environment.getExternalStorageDirectory(), "/BuddyBuzz_" + date.getTime() +".jpg");
  outputFileUri = Uri.fromFile(tmpFile);
  intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
  startActivityForResult(intent, 1);
 }

 /**
  * The boolean extras ask the picker for its data URI, address line and map URL; getLocationData
  * reads the address and URL back under the same keys.
  */
 private void fireLocationIntent() {
  Attach_type = ATTACH_LOCATION;
  Intent intent =
    new Intent("com.teltario.davinci.locationpicker.action.LOCATION_PICKER");
  intent.putExtra("extra_data", true);
  intent.putExtra("extra_address_line", true);
  intent.putExtra("extra_googlemap_url", true);
  startActivityForResult(intent, 1);
 }

 /**
  * Showing creates a new non-cancelable dialog on every call, so only a hide call, from the
  * receiver or the gallery copy, removes it. Hiding acts only when a dialog exists, has a window
  * and is showing, and any exception from dismiss is caught and ignored.
  */
 private void setProgress(boolean show) {
  if (show) {
   mSpinner = new ProgressDialog(this, 3);
   mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
   String message = getString(R.string.action_sending);
   mSpinner.setMessage(message);
   mSpinner.setCancelable(false);
   mSpinner.show();
  }
  else if (mSpinner != null && mSpinner.getWindow() != null
    && mSpinner.isShowing()) {
   try {
    mSpinner.dismiss();
   } catch (Exception e) {
    e.getStackTrace();
   }
  }
 }

}
