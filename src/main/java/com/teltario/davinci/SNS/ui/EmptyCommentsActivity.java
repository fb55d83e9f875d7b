/*
 * Opens the comment view for a contacts stream item and then closes itself, with no UI of its own.
 * onCreate takes the stream item id from the last path segment of the intent data. It looks up
 * that item's raw contact and its SYNC1 value, then the raw contact's account type, and hands
 * SYNC1 to the matching network's comment viewer through SNSPostItemAction. The path is kept in
 * the saved state so a recreated instance can repeat the launch.
 */
package com.teltario.davinci.SNS.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class EmptyCommentsActivity extends AsusThemeActivity{
    private static final String TAG = EmptyCommentsActivity.class.getSimpleName();
    private static final String PATH = "path";
    private String mPath;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState){
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Intent data takes precedence; the path saved in onSaveInstanceState is used only when
        // the data string is empty.
        if(!TextUtils.isEmpty(getIntent().getDataString())){
            mPath = getIntent().getDataString();
        }else{
            mPath = savedInstanceState.getString(PATH);
        }
        if(!TextUtils.isEmpty(mPath))
            launchActivity();
        else
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // A non-empty path means onCreate already fired the viewer, so the activity closes the
        // first time it reaches the front; an unmatched account type launches nothing but still
        // closes.
        if(!TextUtils.isEmpty(mPath)){
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        outState.putString(PATH, mPath);
    }

    @Override
    public void onDestroy(){
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void launchActivity(){
        // For a data string ending in /42 this yields "42", used as the stream item's _id.
        String streamItemId = mPath.substring(mPath.lastIndexOf('/')+1);
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.StreamItems.CONTENT_URI, new String[]{ContactsContract.StreamItems.RAW_CONTACT_ID, ContactsContract.StreamItems.SYNC1}, "_id = ?", new String[]{streamItemId}, null);
        cursor.moveToFirst();
        String rawContactId = cursor.getString(0);
        String POST_ID = cursor.getString(1);
        cursor.close();
        // The raw contact's ACCOUNT_TYPE, read into accountName, picks the viewer by matching the
        // app's own account type strings below.
        cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE},
                "_id = ?", new String[]{rawContactId}, null);
        cursor.moveToFirst();
        String accountName = cursor.getString(0);
        cursor.close();
        SNSPostItemAction action = new SNSPostItemAction(EmptyCommentsActivity.this);
        if(accountName.equals("com.teltario.davinci.SNS.account.facebook"))
            action.FireFacebookCommentViewerIntent(POST_ID, -1);
        else if(accountName.equals("com.teltario.davinci.SNS.account.plurk"))
            action.FirePlurkCommentViewerIntent(POST_ID, -1);
        else if(accountName.equals("com.teltario.davinci.SNS.account.twitter"))
            action.FireTwitterCommentViewerIntent(POST_ID, -1);
        else if(accountName.equals("com.teltario.davinci.SNS.account.weibo"))
            action.FireWeiboCommentViewerIntent(POST_ID, -1);
        else if(accountName.equals("com.teltario.davinci.SNS.account.renren"))
            action.FireRenrenCommentViewerIntent(POST_ID, -1);
    }
}
