/*
 * Opens the photo viewer for a contacts stream item photo and then closes itself, with no UI of
 * its own. Three queries chain from the photo id in the intent data. The stream item photo row
 * gives its stream item id and the SYNC1 and SYNC2 values passed as album and photo ids. The
 * stream item gives the raw contact, and the raw contact gives the account type, which picks the
 * SNSPostItemAction call. The path is saved so a recreated instance can repeat the launch.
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

public class EmptyPhotoViewer extends AsusThemeActivity{
    private static final String TAG = EmptyPhotoViewer.class.getSimpleName();
    private static final String PATH = "path";
    private String mPath;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState){
    	LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Intent data takes precedence; the saved path is used only when the data string is empty.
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
        // With a path set, the launch already happened in onCreate, so the activity finishes on
        // its first resume instead of staying open behind the viewer.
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
        LogUtils.d(TAG, "uri = " + mPath);
        // content://com.android.contacts/stream_item_photos/11
        String streamItemPhotoId = mPath.substring(mPath.lastIndexOf('/')+1);
        ContentResolver resolver = getContentResolver();
        // The selection qualifies _id with the stream_item_photos table name; for the example URI
        // above the selected id is "11".
        Cursor cursor = resolver.query(ContactsContract.StreamItems.CONTENT_PHOTO_URI, new String[]{ContactsContract.StreamItemPhotos.STREAM_ITEM_ID, 
                ContactsContract.StreamItemPhotos.SYNC1, ContactsContract.StreamItemPhotos.SYNC2, ContactsContract.StreamItemPhotos.SYNC3},
                "stream_item_photos._id = ?", new String[]{streamItemPhotoId}, null);
        cursor.moveToFirst();
        String streamItemId = cursor.getString(0);
        String albumId = cursor.getString(1);
        String photoId = cursor.getString(2);
        cursor.close();
        cursor = resolver.query(ContactsContract.StreamItems.CONTENT_URI, new String[]{ContactsContract.StreamItems.RAW_CONTACT_ID}, "_id = ?", new String[]{streamItemId}, null);
        cursor.moveToFirst();
        String rawContactId = cursor.getString(0);
        cursor.close();
        cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE},
                "_id = ?", new String[]{rawContactId}, null);
        cursor.moveToFirst();
        String accountType = cursor.getString(0);
        cursor.close();
        SNSPostItemAction action = new SNSPostItemAction(EmptyPhotoViewer.this);
        // Facebook and Renren both use the generic photo viewer with photo and album ids,
        // differing only in the last argument; Plurk needs only the photo id; any other account
        // type opens nothing.
        if(accountType.equals("com.teltario.davinci.SNS.account.facebook"))
        	action.FirePhotoViewerIntent(photoId, albumId, "com.teltario.davinci.SNS.data.FROM_POSTS", 0);
        else if(accountType.equals("com.teltario.davinci.SNS.account.plurk"))
        	action.FirePlurkPhotoViewerIntent(photoId);
        else if(accountType.equals("com.teltario.davinci.SNS.account.renren"))
        	action.FirePhotoViewerIntent(photoId, albumId, "com.teltario.davinci.SNS.data.FROM_POSTS", 4);
    }	
}
