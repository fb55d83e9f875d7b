/*
 * Shows one of several dialogs over a transparent full-screen view, chosen by which extras the
 * launching intent carries: users who liked or were tagged in a post, a Facebook permission
 * warning, a check-in provider picker, or an album password prompt. onCreate checks each extra in
 * turn, so more than one dialog can open, and the shared dialog field then holds the last one
 * created. A download-finished broadcast and a content observer on the user table both refresh the
 * user list adapter. Every dialog finishes the activity when confirmed or cancelled, and tapping
 * the background view does the same.
 */
package com.teltario.davinci.SNS.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.database.UserColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.ui.widget.CheckinProviderAdapter;
import com.teltario.davinci.SNS.ui.widget.SimpleUserAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowDialog extends AsusThemeActivity{
	public static final String TAG = ShowDialog.class.getSimpleName();
	/**
	 * Replaced by the parcelable list from the intent when likes or tags are requested.
	 */
	List<User> users = new ArrayList<User>();
	
	/**
	 * Set by the likes and tags dialogs. It is released in onDestroy and refreshed by the receiver
	 * and the observer.
	 */
	SimpleUserAdapter adapter;
	String str_people_who_like_this;
	/**
	 * Only one registration is kept: registerObserver unregisters any earlier observer before
	 * creating a new one.
	 */
	private UserObserver mObserver = null;
	
	String PostId;
	
	/**
	 * Refreshes the user list when the download-finished action arrives. The null check covers
	 * intents that opened no user list.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.teltario.davinci.SNS.action.DOWNLOAD_FINISGED".equals(action)){
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
    protected void onDestroy(){
    	// The observer is unregistered before the adapter is cleaned up, so a late change
    	// notification does not reach an adapter that has been released.
    	if(mObserver != null){
    		getContentResolver().unregisterContentObserver(mObserver);
    	}
    	
    	if(adapter != null){
    		adapter.cleanup();
    		adapter = null;
    	}
    	
    	// Matches the unconditional registration at the start of onCreate.
    	unregisterReceiver(mReceiver);
    	super.onDestroy();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Register broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.DOWNLOAD_FINISGED");
        // The receiver is registered before any dialog opens, so a download that finishes while a
        // list is shown still triggers a refresh.
        this.registerReceiver(mReceiver, filter);
        
        // The transparent layout makes the dialog look as if it sits over the calling screen. Its
        // click listener below lets a tap outside close everything.
        final View globalView = getLayoutInflater().inflate(R.layout.transparent, null);
        setContentView(globalView);
	   	Intent intent = getIntent();
	   	// These checks are independent ifs, not else-ifs, so an intent carrying several of these
	   	// extras opens several dialogs.
	   	if(intent.hasExtra("com.teltario.davinci.SNS.data.POST_LIKES")){
	   		users = intent.getParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST_LIKES");
	   		PostId = intent.getStringExtra("PostId");
	   		str_people_who_like_this = getString(R.string.people_who_like_this);
	   		
	   		openAlertDialogForLikes(this, users);
	   	}
	   	
	   	if(intent.hasExtra("com.teltario.davinci.SNS.data.POST_TAGS")){
	   		users = intent.getParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST_TAGS");
	   		PostId = intent.getStringExtra("PostId");
	   		str_people_who_like_this = getString(R.string.people_who_like_this);
	   		
	   		openAlertDialogForTags(this, users);
	   	}
	   	
	   	if(intent.hasExtra("com.teltario.davinci.SNS.data.FACEBOOK_PERMISSIONS_DENY")){
	   		openPermissionDenyDialog(ShowDialog.this);
	   	}
	   	
	   	if(intent.hasExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT")){
	   		openCheckinProviderAlert();
	   	}
	   	
	   	if (intent.hasExtra("com.teltario.davinci.SNS.action.INPUT_ALBUM_PASSWORD")) {
	   		String title = getResources().getString(R.string.album_password_request);
	   		String albumId = intent.getStringExtra("com.teltario.davinci.SNS.data.ALBUM_ID");
	   		// -2 is passed on unchanged when the intent has no service extra.
	   		int serviceType = intent.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -2);
	   		openAlbumInputPasswordDialog(ShowDialog.this, albumId, serviceType, title);
	   	}
	   	
	   	// The error case reuses the same password prompt with a different title, so the user can
	   	// try again.
	   	if (intent.hasExtra("com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR")) {
	   		String title = getResources().getString(R.string.album_password_error);
	   		String albumId = intent.getStringExtra("com.teltario.davinci.SNS.data.ALBUM_ID");
	   		int serviceType = intent.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -2);
	   		openAlbumInputPasswordDialog(ShowDialog.this, albumId, serviceType, title);
	   	}
	   	
	   	registerObserver();
	   	
	   	globalView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
	   	});
	}


/**
 * If there are no providers, no dialog opens and the transparent activity stays until it is
 * tapped. With exactly one provider, the location list opens directly and no dialog is shown.
 */
private void openCheckinProviderAlert(){
    	int[] checkinProviders = AppUtils.getCurrentCheckinProvider(this);
    	
    	if(checkinProviders != null){
    		if(checkinProviders.length == 1){
    			Intent intent = new Intent(this, SNS_LocationList.class);
    			intent.putExtra("source", checkinProviders[0]);
    			startActivity(intent);
    			finish();
    		}else{
		    	// This local adapter hides the field, so the observer's refresh does not apply to
		    	// the provider list.
		    	CheckinProviderAdapter adapter = new CheckinProviderAdapter(this);
		    	
		    	final AlertDialog dialog = new AlertDialog.Builder(ShowDialog.this, ThemeUtils.getAlertDialogTheme())
	            	.setAdapter(adapter, null)
	            	.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
	            	})
	            	.create();
		    	dialog.setTitle(R.string.selete_checkin_provider);	
		    	final ListView listView = dialog.getListView();	    	
				
		    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ShowDialog.this, SNS_LocationList.class);
						// The list position is used directly as an index into checkinProviders, so
						// row i always starts the location list for checkinProviders[i].
						intent.putExtra("source", checkinProviders[position]);
						startActivity(intent);
						
						dialog.dismiss();
						finish();
					}
		        });
				
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// Detaching the adapter on cancel releases the list's rows before the
						// activity finishes.
						listView.setAdapter(null);
						finish();
					}
		        });
		    	// A failure to show is only logged. If it happens, the activity stays open with no
		    	// dialog.
		    	try{
		    		dialog.show();
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
    		}
    	}
    }


	private void openPermissionDenyDialog(Context ctx){
		
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx, ThemeUtils.getAlertDialogTheme());
     	String headerTitle = getResources().getString(R.string.action_warning);
     	alertDialogBuilder.setTitle(headerTitle);
     	
     	String msg = getResources().getString(R.string.fb_permission_deny);
     	String strOk = getResources().getString(R.string.action_ok);
     	
     	// The dialog cannot be cancelled, so the OK button is the only way it finishes the
     	// activity.
     	alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton(strOk, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
            	 finish();
             }
         });
         AlertDialog alertDialog = alertDialogBuilder.create();
         alertDialog.show();
	}
	
	/**
	 * Shared by the tags, likes and password dialogs. UserObserver reads it to find the current
	 * list adapter.
	 */
	AlertDialog dialog;
	public void openAlertDialogForTags(Context ctx, final List<User> taggedUsers){
		// A null or empty list opens nothing, and the activity stays until the background is
		// tapped.
		if(taggedUsers == null || taggedUsers.size() == 0)
			return;
		
		adapter = new SimpleUserAdapter(ctx, taggedUsers);
    	dialog = new AlertDialog.Builder(ctx, ThemeUtils.getAlertDialogTheme())
        	.setAdapter(adapter, null)
        	.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
        	})
        	.create();
    	
    	final ListView listView = dialog.getListView();
		// Tapping a tagged user opens that user's info but leaves the dialog open. The row
		// position indexes the same list that backs the adapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    User tempU = taggedUsers.get(position);
		        SNSPostItemAction.FireAboutUserInfoIntent(ShowDialog.this,tempU);
			}
        });
		listView.setAdapter(adapter);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				listView.setAdapter(null);
				finish();
			}
        });
    	
    	try{
    		dialog.show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	public void openAlertDialogForLikes(Context context, List<User> likeUsers){	
		if(likeUsers == null || likeUsers.size()==0)
			return;
		
		adapter = new SimpleUserAdapter(context, likeUsers);
		
		// Unlike the tags dialog, this one has a title and no OK button, so it closes only through
		// cancel.
		dialog = new AlertDialog.Builder(context, ThemeUtils.getAlertDialogTheme()).setTitle(str_people_who_like_this).setAdapter(
				adapter, null).create();

		
		final ListView listView = dialog.getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The user id comes from the row view's tag rather than from likeUsers, so it
				// depends on SimpleUserAdapter storing a ViewTag on each row.
				SimpleUserAdapter.ViewTag tag = (SimpleUserAdapter.ViewTag)v.getTag();
				SNSPostItemAction.FireAboutUserInfoIntent(ShowDialog.this, new User(tag.userId, null));
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				listView.setAdapter(null);
				finish();
			}
        });
		
    	try{
    		dialog.show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	public void openAlbumInputPasswordDialog(final Context context, final String albumId, final int serviceType, String title) {
		final EditText pass = new EditText(context);
		int defaultType = pass.getInputType();
		pass.setTextColor(Color.BLACK);
		// The password variation is OR-ed onto the EditText's default input type, so the text is
		// masked while the field keeps its text class.
		pass.setInputType( defaultType | InputType.TYPE_TEXT_VARIATION_PASSWORD );

	    dialog = new AlertDialog.Builder(context, ThemeUtils.getAlertDialogTheme()).setTitle(title)
	        .setView(pass, 20, 20, 20, 20)
	        .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int whichButton){
	            	String password = pass.getText().toString();
              		BuddyBuzzServiceHelper buddyBuzzService =  BuddyBuzzServiceHelper.getInstance(context);
              		
              		// Starts the album photo request with the entered password. An empty field is
              		// sent as an empty string.
              		buddyBuzzService.GetPhotosOfAlbum(albumId, serviceType, password);
              		ShowDialog.this.finish();
	            }
	        }).setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int whichButton) {
	            	// Cancel broadcasts the password-error action so other receivers learn that no
	            	// password was given.
	            	Intent intent = new Intent("com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR");
	            	context.sendBroadcast(intent);
              		ShowDialog.this.finish();
	            }
	        })
	        .setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back sends the same error broadcast as Cancel. Returning false leaves the
					// normal back handling to the dialog.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Intent intent = new Intent("com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR");
		            	context.sendBroadcast(intent);
              			ShowDialog.this.finish();
					}
					return false;
				}
			})
	        .create();
	    
		try{
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}
	
	private void registerObserver(){
    	if(mObserver != null)
    		getContentResolver().unregisterContentObserver(mObserver);
    	mObserver = new UserObserver(this, new Handler());
    	// With notifyForDescendants set to false, only notifications for this exact URI reach the
    	// observer, not those for child URIs.
    	getContentResolver().registerContentObserver(UserColumns.CONTENT_URI, false, mObserver);
    }
    
    /**
     * The Handler is created in onCreate, so onChange runs on the main thread and may touch the
     * list view directly.
     */
    private class UserObserver extends ContentObserver{
    	
    	public UserObserver(Context context, Handler handler) {
    		super(handler);
    	}
    
    	@Override
		public void onChange(boolean selfChange) {
    		LogUtils.v(TAG, "onChange");
    		super.onChange(selfChange);
    		
    		// The adapter is taken from whichever dialog was created last. For the password dialog
    		// the list view is normally null, so nothing is refreshed.
    		if(dialog != null){
    			ListView listView = dialog.getListView();
    			if(listView != null){
    				 adapter = (SimpleUserAdapter)listView.getAdapter();
	    			 if(!isFinishing() && adapter != null)
	    		         adapter.notifyDataSetChanged();
    			}
    		}
		}
    }
}
