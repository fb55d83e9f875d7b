package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.flip.FrameDispatcher;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.widget.WhatHotBrickAdapter;
import com.teltario.davinci.SNS.ui.widget.WhatHotFrameAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.ArrayList;

public class WhatHotActivity extends AsusThemeActivity {
	private static final String TAG = WhatHotActivity.class.getSimpleName();

	/**
	 * Key for the WhatHot size.
	 */
	public static final String KEY_WHAT_HOT_SIZE = "com.teltario.davinci.SNS.whathotsize";

	/**
	 * The maximum number of whathot posts queried.
	 */
	private static final int POST_QUERY_SIZE = 1000;

	/**
	 * Filter types for displaying the WhatHot grid: top posts or photos,
     * of one day or of one week.
     */
	public static final int TYPE_TOP_DAY = 0;
	public static final int TYPE_TOP_WEEK = 1;
	public static final int TYPE_PHOTO_DAY = 2;
	public static final int TYPE_PHOTO_WEEK = 3;
	
	/**
     * Post types for the query.
     */
	private static final String SELECT_ALL = null;
	private static final String SELECT_PHOTO = "photo";

	/**
	 * The variable is used for saving and passing the current status of the WhatHotActivity.
	 */
	private int mWhatHotFilterType = TYPE_TOP_DAY;
	
	/**
	 * Records whether the activity has been paused, so that we can decide
     * to close the activity or not when it comes back again.
     */
	private boolean mIsOnPause = false;
	
	/**
	 * The object is for accessing and handling the contents of SNS.
	 */
	private volatile ArrayList<SNSPost> mSNSPosts = new ArrayList<SNSPost>();
	
	/**
	 * Ensure that there is a new WhatHot when login account is changed. 
	 */
	private String mUserId;
	
	/**
	 * Control all flipping events.
	 */
	private FrameDispatcher mFrameDispatcher;
	private WhatHotBrickAdapter mPostAdapter;
	private WhatHotFrameAdapter mFrameAdapter;
	
	private Spinner mSpinner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar();

		new Thread(new Runnable() {
			@Override
			public void run() {
				initPostCursor();
				// Rebuild the frames on the UI thread once the posts are loaded.
				runOnUiThread(new Runnable() {
					@Override
					public void run() { resetWhatHot(); }
				});
			}
		}).start();

		// These adapters and this dispatcher are shown until the background load finishes and
		// resetWhatHot replaces them. onResume and onPause rely on mFrameDispatcher being
		// non-null.
		mPostAdapter = new WhatHotBrickAdapter(this, mSNSPosts);
		mFrameAdapter = new WhatHotFrameAdapter(this, mPostAdapter);
		mFrameDispatcher = new FrameDispatcher(this, mPostAdapter,
				mFrameAdapter);

		// These lookups run before setContentView, so the spinner and the buttons looked up in
		// setActionBar come from the action bar's custom view.
		mSpinner = (Spinner)findViewById(R.id.whathot_filter_spinner);
		String[] spinnerList = {
				getResources().getString(R.string.top_of_day),
				getResources().getString(R.string.top_of_week),
				getResources().getString(R.string.photo_of_day),
				getResources().getString(R.string.photo_of_week)
		};
		String[] spinnerListWithoutPhoto = {
				getResources().getString(R.string.top_of_day),
				getResources().getString(R.string.top_of_week)
		};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, isAnyPhoto() ? spinnerList : spinnerListWithoutPhoto);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(mWhatHotFilterListener);
		
		setContentView(mFrameDispatcher);
		mUserId = AppUtils.getUserId(this, 0);
	}
	
	/**
	 * Query the requester posts according to conditions like weight, write time
     * and the post type.
     */
	public synchronized void initPostCursor() {
		// Building a new list makes a filter change replace the earlier posts rather than append
		// to them.
		ArrayList<SNSPost> posts = new ArrayList<SNSPost>();
		int[] sources = AppUtils.getCurrentLoginService(this);
		long now = System.currentTimeMillis();
		long start = getTimeStart();
		String type = getPostType();
		ArticleQueryLimit limit = new ArticleQueryLimit(start, now,
				POST_QUERY_SIZE);
		Cursor cursor = DatabaseUtils.getPostCursorByWeight(this, type,
				sources, limit);
		// A null or empty cursor leaves mSNSPosts empty.
		if (cursor == null || cursor.getCount() == 0) {
			mSNSPosts = posts;
			return;
		}

		try {
			while (cursor.moveToNext()) {
				SNSPost p = null;
				int columnIndex = cursor
						.getColumnIndex("source");
				int source = cursor.getInt(columnIndex);
				// Source codes 0 to 4 each map to one post class; a row with any other source
				// yields no post and is skipped.
				if (source == 0) {
					p = new Post(cursor);
				} else if (source == 1) {
					p = new _Tweet(cursor);
				} else if (source == 2) {
					p = new Plurk(cursor);
				} else if (source == 3) {
					p = new WbPost(cursor);
				} else if (source == 4) {
					p = new RenrenPost(cursor);
				}

				if (p != null) {
					posts.add(p);
				}
			}
		} finally {
			cursor.close();
		}
		mSNSPosts = posts;
		LogUtils.d(TAG, "==> Get SNS %d posts !!", posts.size());
	}
	
	/**
	 * The method is for deciding the starting day(Today or one week ago). 
	 * @return millis
	 */
	private long getTimeStart() {
		long begin = System.currentTimeMillis();
		if (mWhatHotFilterType == TYPE_TOP_DAY || mWhatHotFilterType == TYPE_PHOTO_DAY) {
			// 86400000 ms is 24 hours; the week filters use 604800000 ms, which is 7 × 86400000.
			begin -= 86400000L;
		} else {
			begin -= 604800000L;
		}
		return begin;
	}
	
	/**
	 * Decide the type of data which needs to be loaded.
	 */
	private String getPostType() {
		// SELECT_ALL is null, so the two "top" filters pass a null type and the photo filters pass
		// "photo".
		return mWhatHotFilterType == TYPE_TOP_DAY || mWhatHotFilterType == TYPE_TOP_WEEK ? SELECT_ALL : SELECT_PHOTO;
	}

	/**
	 * Any logged-in service other than service 1 offers photo filters.
	 */
	private boolean isAnyPhoto() {
		boolean isAnyPhoto = false;
		int[] currentLoginService = AppUtils.getCurrentLoginService(this);
		if(currentLoginService != null){
			for (int service : currentLoginService) {
				// Photo filters are offered when at least one logged-in service is not service 1.
				// With no services, or only service 1, the spinner shows just the two "top"
				// entries.
				if (service != 1) {
					isAnyPhoto = true;
					break;
				}
			}
		}
		return isAnyPhoto;
	}

	/**
	 * Rebuild the frames from the loaded posts.
	 */
	private void resetWhatHot(){
		// Reset the current dispatcher before it is replaced. This method changes the content
		// view, so it runs only from runOnUiThread.
		mFrameDispatcher.resetFrame();
		mPostAdapter = new WhatHotBrickAdapter(this, mSNSPosts);
		mFrameAdapter = new WhatHotFrameAdapter(this, mPostAdapter);
		mFrameDispatcher = new FrameDispatcher(this, mPostAdapter,
				mFrameAdapter);
		setContentView(mFrameDispatcher);
	}
	
	/**
	 * Initialize actionBar and related buttons.
	 */
	private void setActionBar() {
		View customView = getLayoutInflater().inflate(R.layout.whathot_1st_action_bar, null);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		int options = actionBar.getDisplayOptions();
		// The flags are OR-ed into the current options so the home and up settings made above are
		// kept.
		options |= ActionBar.DISPLAY_SHOW_CUSTOM;
		options |= ActionBar.DISPLAY_SHOW_TITLE;
		actionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT));
		actionBar.setDisplayOptions(options);

		ImageButton postButton = (ImageButton)findViewById(R.id.action_post);
		postButton.setOnClickListener(mOnClickListener);

		ImageButton checkinButton = (ImageButton)findViewById(R.id.action_checkin);
		// Check-in stays hidden unless at least one check-in provider is returned.
		checkinButton.setVisibility(View.GONE);

		int[] checkinProviders = AppUtils.getCurrentCheckinProvider(this);
		if (checkinProviders != null && checkinProviders.length > 0) {
			checkinButton.setOnClickListener(mOnClickListener);
			checkinButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returning true consumes every menu item, not only home.
		return true;
	}
	
	@Override
	protected void onResume() {
		LogUtils.d(TAG, "onResume()");

		super.onResume();
		
		final String userId = AppUtils.getUserId(this, 0);
		// Finish only when returning from a pause with a different user id. TextUtils.equals
		// treats two nulls as equal.
		if (mIsOnPause && !TextUtils.equals(userId, mUserId)) {
			finish();
		}
		mIsOnPause = false;
		mFrameDispatcher.onResume();
	}
	
	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause()");

		super.onPause();
		mIsOnPause = true;
		mFrameDispatcher.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsOnPause = false;
	}
	
	private AdapterView.OnItemSelectedListener mWhatHotFilterListener =  new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Spinner positions are used directly as TYPE_* values, so the spinner lists must keep
			// the order 0 to 3. Selecting the current position again, including the initial
			// position 0, starts no reload.
			if(mWhatHotFilterType != position){
				mWhatHotFilterType = position;
				new Thread(new Runnable() {
					@Override
					public void run() {
						initPostCursor();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								resetWhatHot();
							}
						});
					}
				}).start();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * OnClickListener which responds to the action bar buttons.
     */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.action_post:
				Intent post = new Intent(WhatHotActivity.this, BroadcastActivity.class);
				// always set "UserId" as "me"
				post.putExtra("UserId", "me");
				WhatHotActivity.this.startActivity(post);
				break;
				
			case R.id.action_checkin:
				Intent checkin = new Intent(WhatHotActivity.this, ShowDialog.class);
				checkin.putExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT", true);
				WhatHotActivity.this.startActivity(checkin);
				break;
			}
		}
	};
}
