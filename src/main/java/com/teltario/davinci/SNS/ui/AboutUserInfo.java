/*
 * Shows one social-network user's profile page, with that user's posts, an optional photo gallery
 * and an info tab. onCreate reads the user id, service type (0 to 4) and relation type from the
 * launching intent or from a contacts data row, picks a layout, builds the action-bar tabs through
 * init, asks the service helper to refresh the stream and albums, and then binds database cursors
 * to the post and album adapters. Broadcasts announcing finished tasks update the action-bar mode
 * and progress bars through resetUIByTab. Content observers on the post, user and album tables
 * swap in fresh cursors or redraw the info fragment. Search mode (action-bar mode 2) rebuilds the
 * tabs and filters posts through runQuery.
 */
package com.teltario.davinci.SNS.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.database.AlbumColumns;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.database.UserColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.tasks.GetFbUserAlbumsTask;
import com.teltario.davinci.SNS.tasks.GetGroupPageStreamTask;
import com.teltario.davinci.SNS.tasks.GetUserStreamTask;
import com.teltario.davinci.SNS.ui.widget.AlbumListAdapter;
import com.teltario.davinci.SNS.ui.widget.SNSPostAdapter;
import com.teltario.davinci.SNS.ui.widget.TabContentFragment;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutUserInfo extends BasePostsActivity implements FilterQueryProvider,View.OnClickListener {
	private static final String TAG = AboutUserInfo.class.getSimpleName();
	private Context mContext;
	/**
	 * Set by getIntentExtra or readDataString before any layout or query uses it.
	 */
	private String mUserId = null;
	private String mUserName = null;
	/**
	 * Stays -1 until parsed; 0 to 4 select the Facebook, Twitter, Plurk, Weibo and Renren layouts
	 * and account types respectively.
	 */
	private int mServiceType = -1;
	/**
	 * The values 4 and 5 send Facebook post loading and queries to the group/page stream, and 4
	 * also drops the gallery tab and album fetch.
	 */
	private int mRelationType = -1;

	/**
	 * Cached result of isFavoriteBuddy, refreshed by AdjustLikeBuddyButton; onClick reads it to
	 * decide whether to add or remove.
	 */
	private boolean IsMyLike;

	private TabContentFragment postFragment = null;
	private TabContentFragment infoFragment = null;
	private TabContentFragment galleryFragment = null;

	private List<SNSPost> mPosts = new ArrayList<SNSPost>();
	private SNSPostAdapter mSNSPostAdapter = null;
	private AlbumListAdapter mAdapter = null;
	
	private BuddyBuzzServiceHelper mService;		
	private BuddyBuzzTaskManager mTaskManager;
	private UserPostObserver mUserPostObserver;
	private UserInfoObserver mInfoObserver;
	private UserAlbumObserver mAlbumObserver;
	/**
	 * Static, so it is shared by every instance of this activity and outlives it; holds the
	 * display text of the selected tab and is compared against the string resources.
	 */
	private static String mSelectedTab;

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case android.R.id.home:
				 // In search mode the home button only leaves search (back to mode 0); otherwise
				 // it closes the activity.
				 if (mActionBarMode == 2)
					 changeActionBarMode(0);
				 else 
					 finish();
				 break;
		}
		// Reports every item as handled, including ids other than home.
		return true;
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.action_search:
				changeActionBarMode(2);
				break;
			case R.id.iv_post:
				{
	                Intent i = new Intent(mContext, LeaveMessageToFriend.class);
	                i.putExtra("USERID", mUserId);
	                startActivity(i);
				}
				break;
			case R.id.iv_fav:		
				{
					// Toggles the stored favorite state, then AdjustLikeBuddyButton re-queries the
					// database, so the icon reflects what was actually stored.
					if(IsMyLike)
						DatabaseUtils.removeFavoriteBuddy((Context) AboutUserInfo.this, mUserId); 
					else
						DatabaseUtils.addFavoriteBuddy((Context) AboutUserInfo.this, mUserId);
					
					AdjustLikeBuddyButton();
				}
				break;
			case R.id.action_refresh:
				loadingPhotos();			
				break;
		}
	}
		
	/**
	 * The refresh container is shown only while the gallery tab is selected. On that tab the
	 * progress bar and refresh button swap: VISIBLE shows progress and hides refresh, INVISIBLE
	 * does the reverse, and GONE hides progress but leaves refresh untouched. On any other tab the
	 * whole container is hidden whatever visibility is passed.
	 */
	private void setGalleryProgressBar(int visibility){
		View outside = (View) findViewById(R.id.refresh);
		View progress = (View) findViewById(R.id.progressbar);
		View refresh = (View) findViewById(R.id.action_refresh);
		String gallery = getString(R.string.info_page_gallery);
		if(mSelectedTab.equals(gallery)){
			outside.setVisibility(View.VISIBLE);
			progress.setVisibility(visibility);
			if(visibility == View.VISIBLE)
				refresh.setVisibility(View.INVISIBLE);
			else if(visibility == View.INVISIBLE)
				refresh.setVisibility(View.VISIBLE);
		}else{
			outside.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected boolean changeActionBarMode(int mode) {
		boolean modeIsChange = false;
		// Computed before the super call, because super changes mActionBarMode; for example, going
		// from 2 to 0 still sees the old value 2 here.
		boolean setMyTab = false;
		
		// the tabs are rebuilt when entering or leaving search mode
		if(mode == 2 || mActionBarMode == 2)
			setMyTab = true;
		
		modeIsChange = super.changeActionBarMode(mode);
		
		// setTabFace runs only when the mode actually changed, so a repeated request for the same
		// mode does not rebuild the tabs.
		if(modeIsChange && setMyTab){
			setTabFace();
		}


		return modeIsChange;
	}	
	
	@Override
	public void onDestroy() {	
		// unregister all observers
		if (mAlbumObserver != null) {
			getContentResolver().unregisterContentObserver(mAlbumObserver);
		}
		
		if (mInfoObserver != null) {
			getContentResolver().unregisterContentObserver(mInfoObserver);
		}
		
		if (mUserPostObserver != null) {
			getContentResolver().unregisterContentObserver(mUserPostObserver);
		}
		
        if (mSNSPostAdapter != null) {
			// Passing a null cursor lets the adapter drop the current one.
			mSNSPostAdapter.changeCursor(null);
			mSNSPostAdapter.clear();	
		}
		
        if (mAdapter != null) { 
			mAdapter.changeCursor(null); 
			mAdapter.cleanup(); }
		
		// The receiver is registered unconditionally in onCreate, so it is always unregistered
		// here.
		unregisterReceiver(mReceiver); 
		super.onDestroy();
		// release bitmap drawable resource
		ImageEditor.recycleBitmapDrawable(this);
		return ;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;

        // register the receiver 
        IntentFilter filter = new IntentFilter();              
        filter.addAction("com.teltario.davinci.SNS.action.GET_USER_STREAM_FINISHED");
        filter.addAction("com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS_FINISHED");        
        filter.addAction("com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS_FINISHED");
        filter.addAction("com.teltario.davinci.SNS.action.GET_GROUP_AND_PAGE_STREAM_FINISHED");
        registerReceiver(mReceiver, filter);
        
        // service helper
		mService = BuddyBuzzServiceHelper.getInstance(mContext);
		// Task Manager
		mTaskManager = BuddyBuzzTaskManager.getInstance(mContext);

        Intent i = getIntent();
        // Must run before setContentView, since the layout is chosen by the parsed service type.
        getIntentExtra(i);	       
        
 	   // If the service type is outside 0 to 4, no layout is set and the findViewById calls in
 	   // init return null.
 	   if (mServiceType == 0)
		   setContentView(R.layout.fb_about_user);
 	   else if  (mServiceType == 1)
 		   setContentView(R.layout.twitter_about_user);
 	   else if  (mServiceType == 2)
 		   setContentView(R.layout.plurk_about_user);
 	   else if  (mServiceType == 3)
 		   setContentView(R.layout.weibo_about_user);
 	   else if  (mServiceType == 4)
 		   setContentView(R.layout.renren_about_user);
        // init builds the tabs through setActionBarFace and setTabFace, which creates
        // infoFragment; loadingNewPosts depends on that fragment already existing.
        init();

        loadingNewPosts();
        loadingPhotos();

        // get DB cursor
        Cursor myCursor = null;
	    // The same branch is repeated in updateCursorAdapter and runQuery: Facebook with relation
	    // 4 or 5 lists posts addressed to the id, and every other case lists posts by the user. A
	    // failure of the by-user query leaves the cursor null.
	    if (mServiceType == 0 && (mRelationType == 4 || mRelationType == 5))
	    	myCursor = DatabaseUtils.getPostCursorByUserPostTo(this, mUserId, mServiceType, new ArticleQueryLimit(mCurrentSearchText));
	    else {
            try {
                 myCursor = DatabaseUtils.getPostCursorByUserId(this, mUserId, mServiceType, new ArticleQueryLimit(mCurrentSearchText));
                 } catch(Exception e) {
                   e.printStackTrace();
                    }
            }
        String[] from = new String[] {"source", "post_id", 
        							  "post_from", "post_to",  
        							  "message", "created_time"};
 		int[] to = new int[0];
 		
        // The post adapter is built only after the loads above have started. Until then
        // UserPostObserver sees a null adapter and skips its update.
        mSNSPostAdapter = new SNSPostAdapter(this, R.layout.post_list, myCursor, from, to, -1); 
        mSNSPostAdapter.setFilterQueryProvider(this);
		// Observers are registered once the post adapter exists. The album observer is registered
		// only for types 0 and 4, matching the album adapter created below.
		registerObserver();
        if (mServiceType == 0 || mServiceType == 4)
        {        		
            Cursor albumCursor = DatabaseUtils.getAlbumsCursorByUid(this, mUserId, mServiceType);
    		mAdapter = new AlbumListAdapter(this, R.layout.gallery, albumCursor, new String[] {}, new int[] {}, R.color.fb_album_gray, mServiceType); 
        }

    }
	
	public ListAdapter getAdapter()
	{
		return mSNSPostAdapter;
	}
	
	public BaseAdapter getAlbumAdapter()
	{
		return mAdapter;
	}
	
	/**
	 * Returns the same id as mUserId for callers outside the activity.
	 */
	public String getUserId_2(){
		return mUserId;
	}
	
	// parser intent
	private void getIntentExtra(Intent i) {
		String uri = i.getDataString();
		// The parsing and the reset of mPosts happen under this lock, which is taken on the list
		// object held at entry.
		synchronized (mPosts) {
			// A data string means the activity was opened from a contacts row; otherwise the ids
			// come from the type, uid and relationType extras.
			if(!TextUtils.isEmpty(uri))
			{
				LogUtils.d(TAG, uri);
				readDataString(uri);					
			}	
			else
			{
				int type = i.getIntExtra("type", -1);
				String userid = i.getStringExtra("uid");
				int relationid = i.getIntExtra("relationType", -1);
			
				// The extras are copied only when all three clauses hold. On a fresh activity the
				// fields are -1, null and -1, so all three are true and the extras are taken. If
				// any one value matches the current state, none of the three fields change.
				if((mServiceType == -1 || mServiceType != type) && 
						(mUserId == null || !mUserId.equals(userid)) &&
						(mRelationType == -1 || mRelationType != relationid))
				{
					mServiceType = type;
					mUserId = userid;
					mRelationType = relationid;
				}
			}
			mPosts = new ArrayList<SNSPost>();
		}		
	}		
		
	// launched from a contacts data row: resolve user id, account type and initial tab
	@TargetApi(15)
	private void readDataString(String u)
	{
		final String Data_Column_Name = "data2";
		String mRawContactId = null;
		String mAccountType = null;
		String tab = null;

		// The data row id is the text after the last slash, so a data string ending in /42 gives
		// 42.
		String id = u.substring(u.lastIndexOf('/')+1);
		ContentResolver contentResolver = getContentResolver();					
    	String[] columnsToReturn = 
    	{ 
    		ContactsContract.Data.RAW_CONTACT_ID,
    		ContactsContract.Data.DATA1, 
    		Data_Column_Name
    	};

    	// The data row supplies the raw contact id (column 0), the user id stored in DATA1 (column
    	// 1) and the action string in data2 (column 2). The first row is read without checking
    	// moveToFirst's result.
    	Cursor contactCursor = contentResolver.query(
    			ContactsContract.Data.CONTENT_URI,		//The content URI of the data table		        
    			columnsToReturn,				//The columns to return for each row   		        
    			ContactsContract.Data._ID + " = ?",		//Selection criteria   		        
    			new String[] {id},				//Selection arguments   		        
    			null							//The sort order for the returned rows
    			);		
    	contactCursor.moveToFirst();    	

		mRawContactId = contactCursor.getString(0);
		mUserId = contactCursor.getString(1);
		tab = contactCursor.getString(2);
		contactCursor.close();

    	// The raw contact's account type decides the service type; an unmatched type leaves
    	// mServiceType unchanged.
    	Cursor account = contentResolver.query(
    			ContactsContract.RawContacts.CONTENT_URI,				//The content URI of the raw contacts table                  
    			new String[] { ContactsContract.RawContacts.ACCOUNT_TYPE },				//The columns to return for each row                     
    			ContactsContract.RawContacts._ID + " = ?",		//Selection criteria                     
    			new String[] {mRawContactId},				//Selection arguments                     
    			null							//The sort order for the returned rows
    			);                             		
    	account.moveToFirst();                       
    	mAccountType = account.getString(0);
    	account.close();

    	if(mAccountType.equals("com.teltario.davinci.SNS.account.facebook"))
    		mServiceType = 0;
    	else if(mAccountType.equals("com.teltario.davinci.SNS.account.plurk"))
    		mServiceType = 2;
    	else if(mAccountType.equals("com.teltario.davinci.SNS.account.twitter"))
    		mServiceType = 1;
    	else if(mAccountType.equals("com.teltario.davinci.SNS.account.weibo"))
    		mServiceType = 3;
    	else if(mAccountType.equals("com.teltario.davinci.SNS.account.renren"))
    		mServiceType = 4;

    	// The data2 action picks the opening tab. Any other value leaves mSelectedTab as it was,
    	// and setTabFace later falls back to the posts tab.
    	if(tab.equals("com.teltario.davinci.SNS.action.VIEW_WALL_PHOTOS"))
			mSelectedTab = getResources().getString(R.string.info_page_gallery);
		else if(tab.equals("com.teltario.davinci.SNS.action.VIEW_WALL_INFO"))
			mSelectedTab = getResources().getString(R.string.info_page_info);
	}
	
	@Override
	protected void setActionBarFace(boolean isBackStack, int navigateFlags) {
    	super.setActionBarFace(isBackStack, navigateFlags);
    	final ActionBar bar = getActionBar();    	
    	// The custom view comes from the layout passed in; init passes refresh_action_bar, which
    	// holds the refresh and search buttons.
    	ViewGroup view = (ViewGroup) bar.getCustomView();
		ImageButton refresh = (ImageButton) view.findViewById(R.id.action_refresh);
		refresh.setOnClickListener(this);
		ImageButton search = (ImageButton) view.findViewById(R.id.action_search);
		search.setOnClickListener(this);
		
		// The tabs are rebuilt each time the action-bar face is set.
		setTabFace();

	}
	
	private void setTabFace(){
		final ActionBar bar = getActionBar();
    	
		// All tabs are removed first. In search mode (2) none are added back, so the bar shows no
		// tabs while searching.
		bar.removeAllTabs();
		
		// The posts tab label depends on the service: the wall for 0 and 4, plurks for 2, tweets
		// for 1, weibo for 3. Any other type leaves it empty.
		String postwall = "";

		if (mServiceType == 0)
			postwall = getResources().getString(R.string.info_page_wall);
		else if (mServiceType == 2)
			postwall = getResources().getString(R.string.info_page_plurks);
		else if (mServiceType == 1)
			postwall = getResources().getString(R.string.info_page_tweets);
		else if (mServiceType == 3)
			postwall = getResources().getString(R.string.info_page_weibo);
		else if (mServiceType == 4)
			postwall = getResources().getString(R.string.info_page_wall);
		String info = getResources().getString(R.string.info_page_info);
		String gallery = getResources().getString(R.string.info_page_gallery);
		
		// New fragments are made on every rebuild, so infoFragment and postFragment always point
		// at the latest tab set.
		Bundle args = new Bundle();
		args.putString("text", postwall);
		args.putInt("type", mServiceType);
		postFragment = new TabContentFragment();		
		postFragment.setArguments(args);
		
		args = new Bundle();
		args.putString("text", info);
		args.putInt("type", mServiceType);   		
		infoFragment = new TabContentFragment();		
		infoFragment.setArguments(args);
	
		TabListener postTab = new TabListener(postFragment);
		TabListener infoTab = new TabListener(infoFragment);
		
		if(mActionBarMode != 2){
			// The stored tab is kept only if it is info, or if it is the gallery and a gallery tab
			// will exist (service 0 or 4 with relation not 4); otherwise posts are selected. For
			// example, a gallery selection with service 0 and relation 4 falls back to the posts
			// tab.
			if(mSelectedTab == null || (!mSelectedTab.equals(info)
					&& !(mSelectedTab.equals(gallery) && (mServiceType == 0 || mServiceType == 4) && mRelationType != 4)))
				mSelectedTab = postwall;
			
			int navType = bar.getNavigationMode();
			// Setting the tabs flag with OR changes standard navigation mode into tabs mode.
			navType = navType | ActionBar.NAVIGATION_MODE_TABS; 
			bar.setNavigationMode(navType);
	    	// Tabs are added in the order posts, gallery (when present), info; the one whose label
	    	// equals mSelectedTab is added as selected.
	    	bar.addTab(bar.newTab().setText(postwall).setTabListener(postTab),mSelectedTab.equals(postwall)? true:false);

			// Same condition as the gallery check above and in loadingPhotos, so the gallery tab
			// appears only when albums are fetched.
			if((mServiceType == 0 || mServiceType == 4)
				&& mRelationType != 4){
				args = new Bundle();
				args.putString("text", gallery);
				args.putInt("type", mServiceType);
			    galleryFragment = new TabContentFragment();
				galleryFragment.setArguments(args);
				TabListener galleryTab = new TabListener(galleryFragment);
				bar.addTab(bar.newTab().setText(gallery).setTabListener(galleryTab), mSelectedTab.equals(gallery)? true:false);
			}
			
	    	bar.addTab(bar.newTab().setText(info).setTabListener(infoTab), mSelectedTab.equals(info)? true:false);

		}
	}	
	
	public void init() 
	{
		setActionBarFace(true, R.layout.refresh_action_bar); 
    	AdjustLikeBuddyButton();
		
		ImageView iv_fav = (ImageView) findViewById(R.id.iv_fav);
		iv_fav.setOnClickListener(this);
		
		// For Facebook the leave-message button is hidden, so the LeaveMessageToFriend path in
		// onClick is used only by the other services.
		if(mServiceType == 0)
		{
			ImageView iv_post = (ImageView) findViewById(R.id.iv_post);
			iv_post.setVisibility(View.GONE);
		}
		
		if(mServiceType == 0)
		{
			User user = DatabaseUtils.queryFacebookUser((Context) AboutUserInfo.this, mUserId);
			mUserName = user.SNS_getUserName();
			setUserProfile(user.SNS_getUserLocalImageUrl());
		}
		else if(mServiceType == 2)
		{
			PlurkUser user = DatabaseUtils.queryPlurkUser((Context) AboutUserInfo.this, mUserId);
			mUserName = user.SNS_getUserName();
			setUserProfile(user.SNS_getUserLocalImageUrl());
		}
		else if(mServiceType == 1)
		{
			TweetUser user = DatabaseUtils.queryTwitterUser((Context) AboutUserInfo.this, mUserId);
			// For services 1, 3 and 4, a user missing from the database returns here, before the
			// name label is set.
			if(user == null)
				return;
			mUserName = user.getName();
			setUserProfile(user.SNS_getUserLocalImageUrl());
		}
		else if(mServiceType == 3)
		{
			WbUser user = DatabaseUtils.queryWeiboUser((Context) AboutUserInfo.this, mUserId);
			if(user == null)
				return;
			mUserName = user.SNS_getUserName();
			setUserProfile(user.SNS_getUserLocalImageUrl());
		}
		else if(mServiceType == 4)
		{
			RenrenUser user = DatabaseUtils.queryRenrenUser((Context) AboutUserInfo.this, mUserId);
			if(user == null)
				return;
			mUserName = user.SNS_getUserName();
			setUserProfile(user.SNS_getUserLocalImageUrl());
		}		
		
		// mUserName starts as null, so the label shows null text if no branch above assigned it.
		TextView tv_user_name = (TextView) findViewById(R.id.iv_profile_username);
		tv_user_name.setText(mUserName);
	}
	
	private void AdjustLikeBuddyButton()
	{
		// Called from init and after each favorite toggle; a layout without iv_fav still updates
		// IsMyLike.
		IsMyLike = DatabaseUtils.isFavoriteBuddy((Context) AboutUserInfo.this, mUserId);		
		
		ImageView iv_fav = (ImageView) findViewById(R.id.iv_fav);
    	if(iv_fav != null){
    		if(IsMyLike)
    			iv_fav.setImageResource(R.drawable.favorite_buddy_on);
    		else
    			iv_fav.setImageResource(R.drawable.favorite_buddy_res);
    	}
	}
	
	private void setUserProfile(String prof){
		ImageView iv_user_profile = (ImageView) findViewById(R.id.iv_profile_img);
		ImageEditor.showImage(prof, iv_user_profile, 186);
	}
	
	/**
	 * Copies each Post into a new SNSPost list in the same order; for example, three posts give a
	 * three-element list of the same objects.
	 */
	public List<SNSPost> PostToSNSPost(List<Post> mPost)
	{
		List<SNSPost> mSNSPostList = new ArrayList<SNSPost>();
		for (int i=0;i< mPost.size();i++)
			mSNSPostList.add(mPost.get(i));
		return mSNSPostList;		
	}
	
	private void registerObserver()
	{
		LogUtils.d(TAG, "registerObserver");
		// register observer
		if (mUserPostObserver != null) {		
			getContentResolver().unregisterContentObserver(mUserPostObserver);
		}
		
		mUserPostObserver = new UserPostObserver(new Handler()); 
		// With notifyForDescendants false, only notifications on this exact URI reach the
		// observer, not those on child URIs.
		getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false, mUserPostObserver);
		
		if (mInfoObserver != null) {
			getContentResolver().unregisterContentObserver(mInfoObserver);
		}
		
		mInfoObserver = new UserInfoObserver(new Handler());
		getContentResolver().registerContentObserver(UserColumns.CONTENT_URI, false, mInfoObserver);

		if (mServiceType == 0 || mServiceType == 4) {
			if (mAlbumObserver != null) {
				getContentResolver().unregisterContentObserver(mAlbumObserver);
			}
			
			mAlbumObserver = new UserAlbumObserver(new Handler());
			getContentResolver().registerContentObserver(AlbumColumns.CONTENT_URI, false, mAlbumObserver);
		}
	}	
	
    private class UserPostObserver extends ContentObserver {
        public UserPostObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
        	LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            
            // Skipped while finishing, or before onCreate has built the post adapter.
            if (!isFinishing() && mSNSPostAdapter != null) {
        		updateCursorAdapter();
            }
        }
    }	
    
	/**
	 * Re-runs the post query with the current search text and swaps the new cursor into the
	 * adapter.
	 */
	public void updateCursorAdapter() {
		LogUtils.v(TAG, "updateCursorAdapter");
		Cursor cursor = null;
		
	    if (mServiceType == 0 && (mRelationType == 4 || mRelationType == 5))
	    	cursor = DatabaseUtils.getPostCursorByUserPostTo((Context)AboutUserInfo.this, mUserId, mServiceType, new ArticleQueryLimit(mCurrentSearchText));
	    else{
            try {
                cursor = DatabaseUtils.getPostCursorByUserId((Context)AboutUserInfo.this, mUserId, mServiceType, new ArticleQueryLimit(mCurrentSearchText));
                } catch(Exception e) {
                  e.printStackTrace();
                }
	     }
		mSNSPostAdapter.changeCursor(cursor);
	}
	
    private class UserInfoObserver extends ContentObserver {
        public UserInfoObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
        	LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            
            // The whole info fragment is reloaded from the database on any change to the user
            // table, not only when this user changes.
            if (!isFinishing()) {
                if (mServiceType == 0) {
    				infoFragment.setFacebookInfoByDb(mContext, mUserId);
    			} else if (mServiceType == 1) {
    				infoFragment.setTwitterInfo(mContext, mUserId);
    			} else if (mServiceType == 2) {
    				infoFragment.setPlurkInfoByDb(mContext, mUserId);
    			} else if (mServiceType == 3) {
    				infoFragment.setWeiboInfoByDb(mContext, mUserId);
    			} else if (mServiceType == 4) {
                    infoFragment.setRenrenInfoByDb(mContext, mUserId);
                }
              }
        }
    }	
    
    private class UserAlbumObserver extends ContentObserver {
        public UserAlbumObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
        	LogUtils.v(TAG, "onChange");
            super.onChange(selfChange);
            
            if (!isFinishing() && mAdapter != null) {
        		updateAlbumCursorAdapter();
            }
        }
    }    
    
	/**
	 * Re-queries this user's albums and swaps the cursor in; the observer calls it only when
	 * mAdapter exists, which is for types 0 and 4.
	 */
	public void updateAlbumCursorAdapter() {
		LogUtils.v(TAG, "updateAlbumCursorAdapter");
		Cursor cursor = null;

        cursor = DatabaseUtils.getAlbumsCursorByUid((Context)AboutUserInfo.this, mUserId, mServiceType);
        mAdapter.changeCursor(cursor);
	}    
 	
	@Override
	public void loadingNewPosts() {
		
		// The post progress bar stays visible until a finish broadcast makes resetUIByTab check
		// the task state.
		setGummyProgressBar(View.VISIBLE);
		
		// fetch the user's info and stream
		if (mServiceType == 0) {			
			// The info fragment is filled from local data right away, while the stream request
			// goes to the service helper and its result arrives through the post observer and
			// broadcasts.
			infoFragment.setFacebookInfoByDb(mContext, mUserId);
		
		    if (mRelationType == 4 || mRelationType == 5)
		    {
		    	mService.GetGroupPageStream(mUserId, mRelationType);
			} else {
			    mService.GetUserStream(mUserId,0);
			}
		} else if (mServiceType == 1) {
			infoFragment.setTwitterInfo(mContext, mUserId);
			mService.GetUserStream(mUserId,1);
		} else if (mServiceType == 2) {	
			infoFragment.setPlurkInfoByDb(mContext, mUserId);
			mService.GetUserStream(mUserId,2);
		} else if (mServiceType == 3) {	
			infoFragment.setWeiboInfoByDb(mContext, mUserId);
			mService.GetUserStream(mUserId,3);
		} else if (mServiceType == 4) {   
			infoFragment.setRenrenInfoByDb(mContext, mUserId);
			mService.GetUserStream(mUserId,4);
		}
	}

	@Override
	public void loadingMorePosts() {		
	}
	
	public void loadingPhotos()
	{
		// The progress bar is shown even for services with no album fetch; it is visible only
		// while the gallery tab is selected.
		setGalleryProgressBar(View.VISIBLE);
		
		if (mServiceType == 0) {
			// Relation 4 has no gallery tab, so its albums are not requested.
			if (mRelationType != 4)
				mService.getUserAllAlbums(mUserId);
		} else if (mServiceType == 4) {
			mService.getRenrenUserAllAlbums(mUserId);
		}
	}	
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				String action = intent.getAction();
				
				// All four finish actions lead to the same refresh of the action bar and progress
				// bars for the current tab.
				if ("com.teltario.davinci.SNS.action.GET_USER_STREAM_FINISHED".equals(action)) {
					resetUIByTab();
					
				} else if ("com.teltario.davinci.SNS.action.GET_GROUP_AND_PAGE_STREAM_FINISHED".equals(action)) {
					resetUIByTab();
				} else if ("com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS_FINISHED".equals(action)) {
					resetUIByTab();
				} else if ("com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS_FINISHED".equals(action)) {
					resetUIByTab();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Gallery and info tabs use action-bar mode 1 and the posts tab uses mode 0. Progress bars
	 * follow whether the relevant task is still running: the album task for the gallery tab, and
	 * the user-stream or group/page-stream task for posts.
	 */
	private void resetUIByTab(){
		String gallery = getString(R.string.info_page_gallery);
		String info = getResources().getString(R.string.info_page_info);
		if(mSelectedTab.equals(gallery)){
			changeActionBarMode(1);		
			if(mTaskManager.isTaskExcuting(GetFbUserAlbumsTask.TAG))
				setGalleryProgressBar(View.VISIBLE);
			else
				setGalleryProgressBar(View.INVISIBLE);
			
		}else if(mSelectedTab.equals(info)){
			changeActionBarMode(1);
			setGalleryProgressBar(View.GONE);
		}else{
			changeActionBarMode(0);
			boolean isTaskExcuting = mTaskManager.isTaskExcuting(GetUserStreamTask.TAG);
			// Facebook with relation 4 or 5 loads through the group/page stream, so that task's
			// state replaces the user-stream check.
			if(mServiceType == 0 && (mRelationType == 4 || mRelationType == 5))
				isTaskExcuting = mTaskManager.isTaskExcuting(GetGroupPageStreamTask.TAG);
			
			setGalleryProgressBar(View.GONE);
			if(isTaskExcuting)
				setGummyProgressBar(View.VISIBLE);
			else
				setGummyProgressBar(View.INVISIBLE);
		}
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
	    Cursor cursor = null;
		if (mServiceType == 0 && (mRelationType == 4 || mRelationType == 5))
	    	cursor = DatabaseUtils.getPostCursorByUserPostTo((Context) AboutUserInfo.this, mUserId, mServiceType, new ArticleQueryLimit(constraint.toString()));
		else{
	        try {
	             cursor = DatabaseUtils.getPostCursorByUserId((Context) AboutUserInfo.this, mUserId, mServiceType, new ArticleQueryLimit(constraint.toString()));
	             } catch(Exception e) {
	               e.printStackTrace();
	            }
		    }
		return cursor;
	}	
	
	@Override
	public boolean onQueryTextChange(String newText) {
		super.onQueryTextChange(newText);
		// The filter is given mCurrentSearchText rather than newText, and its query runs through
		// runQuery.
		mSNSPostAdapter.getFilter().filter(this.mCurrentSearchText);	
		return true;
	}
    
	// Tab listener class
	private class TabListener implements ActionBar.TabListener {
        private final TabContentFragment mFragment;
  
		public TabListener(TabContentFragment fragment) {
            mFragment = fragment;
        }
        
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        	try{

                // The selected tab is identified by the fragment's text, the same label setTabFace
                // compares.
                mSelectedTab = mFragment.getText();
            	// The fragment is tagged with its label, so each tab's fragment replaces the
            	// previous one in fragment_content.
            	ft.replace(R.id.fragment_content, mFragment, mFragment.getText());
            	
            	resetUIByTab();
            }catch(Exception e){}            
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            
        }
    }
}
