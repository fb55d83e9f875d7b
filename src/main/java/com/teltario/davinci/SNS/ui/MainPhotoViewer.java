/*
 * Shows an album's photos in a swipeable pager, with a caption, an "n/total" label, like, comment
 * and tag controls, and a comment list. It uses the Facebook types when serviceType is 0 and the
 * Renren types when it is 4. onCreate builds the layout, registers for the album and photo
 * download broadcasts, then either asks the service for the album or calls openLock, which loads
 * the album cursor, finds the requested photo and calls initViewer. Each page change rebuilds the
 * photo action, requests the full photo and its comments, and re-registers the content observers.
 * Those observers and the GET_PHOTO_FINISHED broadcast then refresh counts, comments and tags, all
 * reading the shared indexOfAlbum position.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.facebook.FacebookPhotoAction;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPhotoAction;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.PhotoColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPhotoAction;
import com.teltario.davinci.SNS.storage.SNSPhotoTag;
import com.teltario.davinci.SNS.ui.widget.BasicView;
import com.teltario.davinci.SNS.ui.widget.CommentViewerAdapterForPhotoViewer;
import com.teltario.davinci.SNS.ui.widget.ImageViewTouch;
import com.teltario.davinci.SNS.ui.widget.PhotoAdapter;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.TextEditor;

import java.util.List;

public class MainPhotoViewer extends AsusThemeListActivity {
	
	private static final String TAG = MainPhotoViewer.class.getSimpleName();

	/**
	 * Album id from the launching intent; openLock and onConfigurationChanged query the photo
	 * cursor with it, and being static it is shared by every instance of this activity.
	 */
	static String _aid;
	/**
	 * Marker placed before the comment count in photo_info, which TextEditor turns into the text
	 * of the counts button.
	 */
	public static final String cmt_tag = "[comment]";
	public static final String like_tag = "[like]";

	Context mContext;
	BuddyBuzzServiceHelper mService;
	/**
	 * Id of the photo the viewer was opened on; openLock scans the album cursor for it to choose
	 * the starting page.
	 */
	String mPhotoId;
	String Str_people_like_p;
	String Str_people_like_s;
	CommentViewerAdapterForPhotoViewer mCommentAdapter;
	
	PhotoAdapter mAdapter;
	SNSPhotoAction mSNSPhotoAction;
	SingleCommentObserver mSingleCommentObserver;
	PhotoObserver mPhotoObserver;
	TextView tv_photo_desc;
	TextView tv_photo_index;
	TextView tv_like_num_with_str;

	Button btn_cmt_control;
	Button btn_tag;

	ImageButton btn_like;
	ImageButton btn_comment;

	BasicView mBasicView;
	Album mAlbum;
	/**
	 * Counts text handed to TextEditor; page changes and the update methods rebuild it, and
	 * initFacebookViewer and initRenrenViewer reuse whatever value it holds.
	 */
	String photo_info = "";
	String intent_from;

	/**
	 * Cursor position of the page on screen; the observers, isCurrentPhoto, ShowTags and HideTags
	 * all read the row at this index.
	 */
	int indexOfAlbum = 0;
	int num_like;
	int num_comment;
	/**
	 * Defaults to -2 when the intent lacks the extra, in which case onCreate sets no layout.
	 */
	int serviceType ;

	View comment_view;

	OnClickListener myCommentClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 0:看見
			// 8:不見
			int vis = comment_view.getVisibility();
			// Any state other than VISIBLE (GONE or INVISIBLE) counts as hidden, so one tap always
			// shows a hidden panel.
			if (vis != 0) {
				comment_view.setVisibility(View.VISIBLE);
			} else {
				comment_view.setVisibility(View.GONE);
			}
		}

	};

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Disabled until GET_PHOTO_FINISHED arrives for the new photo and enables it again.
			btn_tag.setEnabled(false);

			if (mAdapter != null) {
				Cursor currentCursor = mAdapter.getCursor();
				// The photo objects below read the cursor's current row, so it must sit on the
				// selected page first.
				currentCursor.moveToPosition(arg0);
				btn_cmt_control = (Button) findViewById(R.id.b_comment_control);
				
				// Plain SNSPhoto so temp_p is never null when serviceType is neither 0 nor 4.
				SNSPhoto temp_p = new SNSPhoto();

				if (serviceType == 0) {
					Photo tempp = new Photo(currentCursor);
					mSNSPhotoAction = new FacebookPhotoAction(mContext, tempp);
					temp_p = tempp;

					// Counts show zero until the download finishes and updateFacebookViewer writes
					// the real numbers.
					photo_info = cmt_tag + " " + 0 + "  " + like_tag + " "
							+ 0 ;
					SpannableStringBuilder ss = TextEditor.FigureForFB(mContext,
							photo_info);
					btn_cmt_control.setText(ss);

				} else if (serviceType == 4) {
					RenrenPhoto tempp = new RenrenPhoto(currentCursor);
					mSNSPhotoAction = new RenrenPhotoAction(mContext, tempp);
					temp_p = tempp;

					photo_info = cmt_tag + " " + 0;
					SpannableStringBuilder ss = TextEditor.FigureForRenren(mContext,
							photo_info);
					btn_cmt_control.setText(ss);

				}
				
				tv_photo_desc = (TextView) findViewById(R.id.tv_photo_desc);
				tv_photo_desc.setText(temp_p.getPhotoName());

				indexOfAlbum = arg0;
				
				tv_photo_index = (TextView) findViewById(R.id.tv_photo_index);

				// One-based label: page 0 of a 12-photo cursor shows "1/12".
				String temp = new StringBuilder(String.valueOf(Integer.toString(arg0 + 1)))
						.append("/").append(Integer.toString(currentCursor.getCount()))
						.toString();
				
				tv_photo_index.setText(temp);
				
				// Starts the download whose GET_PHOTO_FINISHED broadcast fills in this page; the
				// observers are then moved to this photo's object id.
				mService.downloadFullSizePhotoAndComments(temp_p);
				registerObserver(temp_p.getObjectId());
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			// The album has arrived, so openLock reloads the cursor and jumps to the requested
			// photo.
			if ("com.teltario.davinci.SNS.action.GET_ALBUM_FINISHED".equals(action)) {
				openLock();
			}
			if ("com.teltario.davinci.SNS.action.GET_PHOTO_FINISHED".equals(action)) {
				String _pid = intent.getStringExtra("com.teltario.davinci.SNS.data.PHOTO_ID");
				// A finished download for a page the user has swiped away from is dropped, so it
				// cannot overwrite the counts of the page on screen.
				if (!isCurrentPhoto(_pid)) {
					return;
				}
				SNSPhoto temp_p = new SNSPhoto();
				// Comments are keyed by object id for Facebook and by photo id for Renren; "0"
				// remains only for other service types.
				String getcommentId = "0";
				
				if (serviceType == 0) {
					Photo p = DatabaseUtils.queryFacebookPhotoByPid(mContext, _pid);
					updateFacebookViewer(p);
					temp_p =p;
					getcommentId = temp_p.getObjectId();
				} else if (serviceType == 4) {
					RenrenPhoto p = DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, _pid);
					updateRenrenViewer(p);
					temp_p = p;
					getcommentId = temp_p.getPhotoId();
				}
				
				if (mCommentAdapter != null) {
					Cursor comments = DatabaseUtils.getCommentCursor(mContext, getcommentId, serviceType);
					mCommentAdapter.changeCursor(comments);
				}
				registerObserver(temp_p.getObjectId());
				 
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				btn_tag.setEnabled(true);
				// The overlay is redrawn when the button does not read the display label, meaning
				// tags are currently shown; otherwise it is hidden.
				if(mSNSPhotoAction.getTags().size()>0){
					String title= (String) btn_tag.getText();
					String displayStr =mContext.getString(R.string.action_display_tags);
					if(!title.equals(displayStr)){
						ShowTags();
					}else{
						HideTags();
					}
				}
			}
		}
	};

	/**
	 * Compares pid with the photo id of the row at indexOfAlbum. When there is no adapter, cursor
	 * or row, or the service type is unknown, it returns true, so the broadcast is handled rather
	 * than dropped.
	 */
	private boolean isCurrentPhoto(String pid) {
		if (mAdapter == null || pid == null) {
			return true;
		}
		Cursor c = mAdapter.getCursor();
		if (c == null || !c.moveToPosition(indexOfAlbum)) {
			return true;
		}
		SNSPhoto p;
		if (serviceType == 0) {
			p = new Photo(c);
		} else if (serviceType == 4) {
			p = new RenrenPhoto(c);
		} else {
			return true;
		}
		return pid.equals(p.getPhotoId());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home (up) button closes the viewer; every item is reported as handled by returning
		// true.
		case android.R.id.home:
			finish();
			break;
		default:
		}
		return true;
	}

	/**
	 * A single tap on the image toggles the action bar and bottom bar with 500 ms fades, but only
	 * while the comment panel is GONE, so the bars stay put while comments are open.
	 */
	ImageViewTouch.SingleTapDitector mSingleTapDitector = new ImageViewTouch.SingleTapDitector() {

		@Override
		public void Up() {

			int vis = comment_view.getVisibility();
			// 8:收起來
			if (vis == View.GONE) {

				ActionBar ab = getActionBar();
				View v = findViewById(R.id.v_bottom_bar);

				AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
				fadeOut.setDuration(500);
				AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(500);

				if (ab.isShowing()) {

					ab.hide();
					v.setAnimation(fadeOut);
					v.setVisibility(View.GONE);

				} else {

					ab.show();
					v.setAnimation(fadeIn);
					v.setVisibility(View.VISIBLE);
				}
			}

		}
	};
	
	/**
	 * Sizes the tag overlay to the image's on-screen size and places one label per tag. f[0] is
	 * the matrix's x scale and is applied to both axes; for example, an 800x600 drawable at scale
	 * 0.5 gives a 400x300 overlay centred in its parent.
	 */
	private void ShowTags(){
		
		if (mAdapter != null) {
			View v = mAdapter.getViewItem(indexOfAlbum);
			if(v!=null){
				ImageViewTouch imgV= (ImageViewTouch) v
			        .findViewById(R.id.iv_photo);
				imgV.setSingleTapDitector(mSingleTapDitector);
				Matrix m = imgV.getImageMatrix();
				float[] f = new float[9];
				m.getValues(f);
				Drawable d = imgV.getDrawable();
				final float W = d.getIntrinsicWidth() * f[0];
				final float H = d.getIntrinsicHeight() * f[0];
				final RelativeLayout rv = (RelativeLayout) v
						.findViewById(R.id.tag_layout);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Tapping the overlay hides it, but the tag button keeps its label, so the next
				// tagControl click still follows that label.
				rv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						rv.setVisibility(View.GONE);
					}
				});
				params.height = (int) H;
				params.width = (int) W;
				// -1 is RelativeLayout.TRUE, which turns the centring rule on.
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				rv.setLayoutParams(params);
				// Earlier labels are cleared so that showing the tags again does not stack
				// duplicates.
				rv.removeAllViewsInLayout();
				if (mSNSPhotoAction != null) {
					List<SNSPhotoTag> pt = mSNSPhotoAction.getTags();
					
					for (int k = 0; k < pt.size(); k++) {
						SNSPhotoTag temptag = pt.get(k);
						String name = temptag.getUserName();
						String id = temptag.getUserId();
						float x = temptag.getXcoord();
						float y = temptag.getYcoord();
						// Tag coordinates are divided by 100 and used as fractions of the overlay;
						// for example, x = 25 on a 400-wide overlay becomes a left margin of 100.
						tagName(rv, name, id, (int) W, (int) H, x / 100,
								y / 100);
					}
					// The overlay appears only when the photo has at least one tag.
					if (pt.size() > 0) {
						rv.setVisibility(View.VISIBLE);
					} else {
						rv.setVisibility(View.GONE);
					}
				}
			}
		}
			
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the overlay keeps its layout space.
	 */
	private void HideTags(){
		
		if (mAdapter != null) {
			View v = mAdapter.getViewItem(indexOfAlbum);
			if(v!=null){
				RelativeLayout rv = (RelativeLayout) v
						.findViewById(R.id.tag_layout);
				rv.setVisibility(View.INVISIBLE);
			}
		}
			
	}

	/**
	 * Inflates one tag label whose click opens AboutUserInfo with type 0 and the tagged user's id.
	 * Margins are the fractions times the overlay size, truncated to int: w = 400 and rateW = 0.25
	 * give a left margin of 100.
	 */
	private void tagName(RelativeLayout container, String name,
			final String id, int w, int h, double rateW, double rateH) {
		TextView tv = (TextView) LayoutInflater.from(this).inflate(
				R.layout.tag, null);
		tv.setText(name);
		tv.setTag(id);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, 
						AboutUserInfo.class);
				i.putExtra("type", 0);
				i.putExtra("uid", id);
				startActivity(i);
			}
		});
		int tagH = (int) (h * rateH);
		int tagW = (int) (w * rateW);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = tagW;
		params.topMargin = tagH;
		container.addView(tv, params);
	}

	/**
	 * Releases both adapters, the broadcast receiver and both content observers; the comment
	 * adapter's cursor is detached before its cleanup.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mAdapter!=null){
			mAdapter.cleanup();
		}
		if (mCommentAdapter != null){
			mCommentAdapter.changeCursor(null);
			mCommentAdapter.cleanup();
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mSingleCommentObserver != null) {
			getContentResolver().unregisterContentObserver(mSingleCommentObserver);
		}
		if (mPhotoObserver != null) {
			getContentResolver().unregisterContentObserver(mPhotoObserver);
		}
	}

	/**
	 * Re-inflates the layout for the new configuration, reattaches the comment adapter and pager
	 * listener, and rebuilds the photo adapter from a fresh album cursor at indexOfAlbum before
	 * rerunning initViewer. With a null or empty cursor, the newly inflated pager gets no adapter.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (serviceType == 0){
			setContentView(R.layout.fb_photo_viewer_for_viewpager);
			if (tv_like_num_with_str != null) {
				// Counts above 1 use the plural string; 0 and 1 use the singular.
				if (num_like > 1) {
					tv_like_num_with_str.setText(new StringBuilder(String
							.valueOf(Integer.toString(num_like))).append(" ")
							.append(Str_people_like_p).toString());
				} else {
					tv_like_num_with_str.setText(new StringBuilder(String
							.valueOf(Integer.toString(num_like))).append(" ")
							.append(Str_people_like_s).toString());
				}
			}
		} else if(serviceType == 4){
			setContentView(R.layout.renren_photo_viewer_for_viewpager);
		}
		comment_view = findViewById(R.id.layout_like);
		if (mCommentAdapter != null) {
			setListAdapter(mCommentAdapter);
		}
		mBasicView = (BasicView) findViewById(R.id.basicview);
		mBasicView.setCurrentItem(indexOfAlbum, false);
		mBasicView.setOnPageChangeListener(listener);

		Cursor currentCursor = DatabaseUtils.getPhotoCursor(MainPhotoViewer.this, _aid, serviceType);
		
		if (currentCursor == null || currentCursor.getCount() == 0) {
			super.onConfigurationChanged(newConfig);
		} else {
			mAdapter = new PhotoAdapter(mContext, currentCursor,
					mSingleTapDitector);
			mBasicView.setAdapter(mAdapter);
			mBasicView.setCurrentItem(indexOfAlbum, false);

			initViewer(mBasicView.getCurrentItem());
			
			super.onConfigurationChanged(newConfig);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service helper must exist before any page change or openLock, since both call it.
		mService = BuddyBuzzServiceHelper.getInstance(this);
		Intent i = getIntent();
		mPhotoId = i.getStringExtra("PhotoId");
		// Observers are registered before any photo is known; page changes and finished downloads
		// re-register them with the photo's object id.
		registerObserver("1");
		_aid = i.getStringExtra("aid");
		intent_from = i.getStringExtra("com.teltario.davinci.SNS.data.FROM");
		serviceType = i.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -2);
		if (serviceType == 0){
			setContentView(R.layout.fb_photo_viewer_for_viewpager);
			initBaseFacebookView();
		} else if(serviceType == 4){
			setContentView(R.layout.renren_photo_viewer_for_viewpager);
			initBaseRenrenView();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.GET_ALBUM_FINISHED");
		filter.addAction("com.teltario.davinci.SNS.action.GET_PHOTO_FINISHED");
		registerReceiver(mReceiver, filter);
		
		// Must be set before initAdapter, which passes mContext to PhotoAdapter.
		mContext = this;
		comment_view = findViewById(R.id.layout_like);
		mBasicView = (BasicView) findViewById(R.id.basicview);
		mBasicView.setCurrentItem(indexOfAlbum, false);
		mBasicView.setOnPageChangeListener(listener);
		// The first adapter is built from the single photo id; openLock replaces it with one over
		// the whole album cursor.
		initAdapter();
		refaceActionBar();

		btn_tag = (Button) findViewById(R.id.btn_action_tag);
		btn_tag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tagControl();
			}
		});
		// When opened from posts, the album is fetched first and GET_ALBUM_FINISHED triggers
		// openLock; otherwise the stored album is opened at once.
		if (intent_from.equals("com.teltario.davinci.SNS.data.FROM_POSTS")) {
			mService.getAlbum(_aid, serviceType);
		} else {
			openLock();
		}
	}

	private void initAdapter(){
		mAdapter = new PhotoAdapter(mContext, mPhotoId, mSingleTapDitector);
		mBasicView.setAdapter(mAdapter);
	}
	
	/**
	 * Adds the custom tag view to the action bar by OR-ing DISPLAY_SHOW_CUSTOM into the existing
	 * options, so the home and up settings made above are kept.
	 */
	private void refaceActionBar() {
		
		final View mActionBarCustomView = getLayoutInflater().inflate(
				R.layout.photo_page_action_bar_tag, null);
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("");
		Drawable myDrawable = getResources()
				.getDrawable(R.drawable.act_bar_bg);
		bar.setBackgroundDrawable(myDrawable);

		int opt = bar.getDisplayOptions();
		opt |= ActionBar.DISPLAY_SHOW_CUSTOM;
		bar.setCustomView(
				mActionBarCustomView,
				new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		bar.setDisplayOptions(opt);
		
	}

	/**
	 * The button text holds the state: the display label means tags are hidden. A click flips the
	 * description, overlay and label together, and nothing happens until a viewer has set
	 * tv_photo_desc.
	 */
	private void tagControl() {
		
		if (tv_photo_desc != null) {
			String title= (String) btn_tag.getText();
			String displayStr =mContext.getString(R.string.action_display_tags);
			String hideStr =mContext.getString(R.string.action_hide_tags);
			
			if(title.equals(displayStr )){
				tv_photo_desc.setVisibility(View.VISIBLE);
				btn_tag.setText(hideStr );
				ShowTags();
			}else{
				tv_photo_desc.setVisibility(View.GONE);
				btn_tag.setText(displayStr);
				HideTags();
			}
			
		}
		
	}
	
	//Just Photo Description And People like some things.
	private void initBaseFacebookView(){
		// Both like strings are loaded here because updateFacebookViewer and
		// onConfigurationChanged pick between them by count.
		Str_people_like_p =getString( R.string.people_like_this_p);
		Str_people_like_s =getString( R.string.people_like_this_s);
		photo_info = cmt_tag + " " + 0 + "  " + like_tag + " "
				+ 0 ;
		SpannableStringBuilder ss = TextEditor.FigureForFB(this,
				photo_info);
		btn_cmt_control = (Button) findViewById(R.id.b_comment_control);
		btn_cmt_control.setText(ss);
		
		tv_like_num_with_str = (TextView) findViewById(R.id.tv_photo_grid_view_like);
		tv_like_num_with_str.setText(new StringBuilder(String.valueOf(Integer
				.toString(0))).append(" ").append(Str_people_like_s).toString());
		
	}
	
	private void initBaseRenrenView(){
		// Renren shows only a comment count, so the like text and its divider are hidden.
		photo_info = cmt_tag + " " + 0 ;
		SpannableStringBuilder ss = TextEditor.FigureForRenren(this,
				photo_info);
		btn_cmt_control = (Button) findViewById(R.id.b_comment_control);
		btn_cmt_control.setText(ss);
		
		tv_like_num_with_str = (TextView) findViewById(R.id.tv_photo_grid_view_like);
		tv_like_num_with_str.setVisibility(View.GONE);
		ImageView tv_like_num_with_str_divider = (ImageView) findViewById(R.id.like_divider);
		tv_like_num_with_str_divider.setVisibility(View.GONE);
	}
	
	private void initFacebookViewer(int index){
		
			// Does nothing when the cursor is missing or index is past its last row.
			Cursor currentCursor = mAdapter.getCursor();
			
			if (currentCursor == null || currentCursor.getCount() <= index) {
			} else {
				currentCursor.moveToPosition(index);
				Photo temp_p = new Photo(currentCursor);
				mSNSPhotoAction = new FacebookPhotoAction(mContext, temp_p);
				
				tv_photo_index = (TextView) findViewById(R.id.tv_photo_index);
				
				String temp = new StringBuilder(String.valueOf(Integer.toString(index + 1)))
						.append("/").append(Integer.toString(currentCursor.getCount()))
						.toString();
				tv_photo_index.setText(temp);
				
				tv_like_num_with_str = (TextView) findViewById(R.id.tv_photo_grid_view_like);

				// Clicking the like count opens the action's dialog and disables itself until
				// initFacebookViewer runs again.
				tv_like_num_with_str.setEnabled(true);
				tv_like_num_with_str.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mSNSPhotoAction.openAlertDialog();
						tv_like_num_with_str.setEnabled(false);
					}
				});

				btn_comment = (ImageButton) findViewById(R.id.btn_comment);
				btn_like = (ImageButton) findViewById(R.id.btn_like);
				btn_cmt_control = (Button) findViewById(R.id.b_comment_control);
				SpannableStringBuilder ss = TextEditor.FigureForFB(this, photo_info);
				btn_cmt_control.setText(ss);

				btn_cmt_control.setOnClickListener(myCommentClickListener);
				btn_comment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mSNSPhotoAction.startComment();
					}
				});

				tv_photo_desc = (TextView) findViewById(R.id.tv_photo_desc);
				tv_photo_desc.setText(temp_p.getPhotoName());
                
				// Like and tag stay disabled until the runnable below re-enables them.
				btn_like.setEnabled(false);
				btn_tag.setEnabled(false);
				// The thread only posts back to the UI thread, so isLike and getTags run there
				// once the current message finishes.
				new Thread(new Runnable() {

					@Override
					public void run() {
						MainPhotoViewer.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// only Facebook Photo has photo like.
								// Renren Photo doesn't has photo like.
								if (mSNSPhotoAction.isLike()) {
									btn_like.setImageResource(R.drawable.bar_like_on);
								} else {
									btn_like.setImageResource(R.drawable.bar_like_res);
								}

								btn_like.setEnabled(true);
								btn_like.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										btn_like.setEnabled(false);
										mSNSPhotoAction.startLikeAsyncTask();

									}
								});

								btn_tag.setEnabled(true);
								if (mSNSPhotoAction.getTags().size() > 0 ) {
									String title = (String) btn_tag.getText();
									String displayStr = mContext
											.getString(R.string.action_display_tags);
									if (!title.equals(displayStr)) {
										ShowTags();
									} else {
										HideTags();
									}
								}
							}
						});
					}
				}).start();

				// Facebook comments are looked up by the photo's object id.
				Cursor comments = DatabaseUtils.getCommentCursor(mContext, temp_p.getObjectId(), serviceType);
				mCommentAdapter = new CommentViewerAdapterForPhotoViewer(this,
						comments, temp_p, serviceType);
				setListAdapter(mCommentAdapter);
			}
			
	}
	
	/**
	 * Same setup as initFacebookViewer, but btn_like is bound to the favorite button and starts
	 * the favorite task instead of a like.
	 */
	private void initRenrenViewer(int index){
		
		Cursor currentCursor = mAdapter.getCursor();
		if (currentCursor == null || currentCursor.getCount() <= index) {
		} else {
			currentCursor.moveToPosition(index);
			RenrenPhoto temp_p = new RenrenPhoto(currentCursor);
			mSNSPhotoAction = new RenrenPhotoAction(mContext, temp_p);
			
			tv_photo_index = (TextView) findViewById(R.id.tv_photo_index);
			
			String temp = new StringBuilder(String.valueOf(Integer.toString(index + 1)))
					.append("/").append(Integer.toString(currentCursor.getCount()))
					.toString();
			tv_photo_index.setText(temp);
			
			tv_like_num_with_str = (TextView) findViewById(R.id.tv_photo_grid_view_like);

			tv_like_num_with_str.setVisibility(View.GONE);
			ImageView tv_like_num_with_str_divider = (ImageView) findViewById(R.id.like_divider);
			tv_like_num_with_str_divider.setVisibility(View.GONE);
			
			btn_comment = (ImageButton) findViewById(R.id.btn_comment);
			btn_like = (ImageButton) findViewById(R.id.btn_favorite);
			btn_cmt_control = (Button) findViewById(R.id.b_comment_control);
			SpannableStringBuilder ss = TextEditor.FigureForRenren(this, photo_info);
			btn_cmt_control.setText(ss);
			btn_cmt_control.setOnClickListener(myCommentClickListener);
			btn_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mSNSPhotoAction.startComment();
				}
			});

			tv_photo_desc = (TextView) findViewById(R.id.tv_photo_desc);
			tv_photo_desc.setText(temp_p.getPhotoName());
            
			btn_like.setEnabled(false);
			btn_tag.setEnabled(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					MainPhotoViewer.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// only Facebook Photo has photo like.
							// Renren Photo doesn't has photo like.
							btn_like.setImageResource(R.drawable.bar_favorite_res);
							btn_like.setEnabled(true);
							btn_like.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mSNSPhotoAction.startFavoriteAsyncTask();
								}
							});

							btn_tag.setEnabled(true);
							if (mSNSPhotoAction.getTags().size() > 0) {
								String title = (String) btn_tag.getText();
								String displayStr = mContext
										.getString(R.string.action_display_tags);
								if (!title.equals(displayStr)) {
									ShowTags();
								} else {
									HideTags();
								}
							}
						}
					});
				}
			}).start();

			// Renren comments are looked up by photo id, not object id.
			Cursor comments = DatabaseUtils.getCommentCursor(mContext, temp_p.getPhotoId(), serviceType);
			mCommentAdapter = new CommentViewerAdapterForPhotoViewer(this,
					comments, temp_p, serviceType);
			setListAdapter(mCommentAdapter);
		}
		
	}

	private void initViewer(int index) {

		if (mAdapter != null) {
			if (serviceType == 0){
				initFacebookViewer(index);
			} else if(serviceType == 4){
				initRenrenViewer(index);
			}

			// Load-more and its divider are hidden for both services.
			Button btn_Load_more =(Button)findViewById(R.id.b_fb_load_more_comment);
			btn_Load_more.setVisibility(View.GONE);
			ImageView iv_devider =(ImageView)findViewById(R.id.iv_comment_divider);
			iv_devider.setVisibility(View.GONE);


		}
	}

	/**
	 * Replaces both observers. The comment observer watches CommentColumns.CONTENT_URI with oid
	 * appended and no descendants (oid "123" gives CONTENT_URI/123); the photo observer watches
	 * the whole photo table.
	 */
	private void registerObserver(String oid) {

		if (mSingleCommentObserver != null) {
			getContentResolver().unregisterContentObserver(
					mSingleCommentObserver);
		}

		mSingleCommentObserver = new SingleCommentObserver(new Handler());
		Uri uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI, oid);
		getContentResolver().registerContentObserver(uri, false,
				mSingleCommentObserver);

		if (mPhotoObserver != null) {
			getContentResolver().unregisterContentObserver(mPhotoObserver);
		}
		mPhotoObserver = new PhotoObserver(new Handler());
		getContentResolver().registerContentObserver(PhotoColumns.CONTENT_URI,
				false, mPhotoObserver);
	}

	/**
	 * Reloads the comment list for the row at indexOfAlbum, skipping the work while the activity
	 * is finishing or when that row does not exist.
	 */
	private class SingleCommentObserver extends ContentObserver {

		public SingleCommentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.v(TAG, "onChange-SingleCommentObserver");
			super.onChange(selfChange);

			if (mAdapter != null) {

				Cursor currentCursor = mAdapter.getCursor();
				if (currentCursor != null) {
					boolean success = currentCursor.moveToPosition(indexOfAlbum);
					if (MainPhotoViewer.this.isFinishing() == false
							&& success == true) {
						SNSPhoto temp_p = new SNSPhoto();
						String getcommentId = "0";
						
						if (serviceType == 0) {
							Photo tempp = new Photo(currentCursor);
							temp_p = tempp;
							getcommentId = temp_p.getObjectId();
						} else if (serviceType == 4) {
							RenrenPhoto tempp = new RenrenPhoto(currentCursor);
							temp_p = tempp;
							getcommentId = temp_p.getPhotoId();
						}
						
						Cursor comments = DatabaseUtils.getCommentCursor(mContext, getcommentId, serviceType);
						mCommentAdapter.changeCursor(comments);
					}
				}
			}
		}
	}

	/**
	 * Requeries the pager cursor so it reflects the changed table, then reloads the current photo
	 * by id and refreshes its counts.
	 */
	private class PhotoObserver extends ContentObserver {

		public PhotoObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.v(TAG, "onChange-PhotoObserver");
			super.onChange(selfChange);

			if (mAdapter != null) {
				Cursor currentCursor = mAdapter.getCursor();
				if (currentCursor != null) {
					currentCursor.requery();
					boolean success = currentCursor.moveToPosition(indexOfAlbum);
					if (MainPhotoViewer.this.isFinishing() == false
							&& success == true) {
						
						if (serviceType == 0) {
							Photo temp_p = new Photo(currentCursor);
							// The full record is read by id because the cursor row may not carry
							// every field the update needs.
							temp_p = DatabaseUtils.queryFacebookPhoto(mContext, temp_p.getObjectId());
							updateFacebookViewer(temp_p);
						} else if (serviceType == 4) {
							RenrenPhoto temp_p = new RenrenPhoto(currentCursor);
							temp_p = DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, temp_p.getPhotoId());
							updateRenrenViewer(temp_p);
						}
					}
				}
			}

		}
	}

	
	/**
	 * Reads likes and comments from the photo, rebuilds the action and the counts text, and sets
	 * the like icon. For example, 3 comments and 5 likes give "[comment] 3  [like] 5" and the
	 * plural like string, since 5 > 1.
	 */
	private void updateFacebookViewer(Photo temp_p){

		num_like = temp_p.getPhotoLikesCount();
		num_comment = temp_p.getPhotoCommentsCount();
		
		mSNSPhotoAction = new FacebookPhotoAction(mContext, temp_p);

		photo_info = cmt_tag + " " + Integer.toString(num_comment) + "  " + like_tag + " "
				+ Integer.toString(num_like);
		SpannableStringBuilder ss = TextEditor.FigureForFB(this,
				photo_info);
		btn_cmt_control.setText(ss);

		if (mSNSPhotoAction.isLike()) {
			btn_like.setImageResource(R.drawable.bar_like_on);
		} else {
			btn_like.setImageResource(R.drawable.bar_like_res);
		}
		// Re-enables the button that a like click disabled.
		btn_like.setEnabled(true);

		if (tv_like_num_with_str != null) {
			if (num_like > 1) {
				tv_like_num_with_str.setText(new StringBuilder(String
						.valueOf(Integer.toString(num_like))).append(" ")
						.append(Str_people_like_p).toString());
			} else {
				tv_like_num_with_str.setText(new StringBuilder(String
						.valueOf(Integer.toString(num_like))).append(" ")
						.append(Str_people_like_s).toString());
			}
		}
		
	}
	
	/**
	 * Only the comment count is refreshed; Renren has no like count.
	 */
	private void updateRenrenViewer(RenrenPhoto temp_p){
		
		num_comment = temp_p.getPhotoCommentsCount();
		
		photo_info = cmt_tag + " " + Integer.toString(num_comment) ;
		SpannableStringBuilder ss = TextEditor.FigureForRenren(this,
				photo_info);
		btn_cmt_control.setText(ss);
		
	}
	
	/**
	 * A null cursor shows the network warning and closes the viewer. An empty album leaves the
	 * first single-photo adapter in place. Otherwise it swaps in an album adapter, finds mPhotoId
	 * by a linear scan, opens that page and requests its download.
	 */
	private void openLock() {
		Cursor currentCursor = DatabaseUtils.getPhotoCursor(MainPhotoViewer.this, _aid, serviceType);
		if (currentCursor == null) {
			BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
			MainPhotoViewer.this.finish();
		}
		// album is zero
		else if (currentCursor.getCount() == 0) {
		} else {
			// The old adapter is cleaned up before it is replaced.
			mAdapter.cleanup();
			mAdapter = new PhotoAdapter(mContext, currentCursor,
					mSingleTapDitector);
			mBasicView.setAdapter(mAdapter);

			SNSPhoto photo = new SNSPhoto();
			if (serviceType == 0){
				for (int i = 0; i < currentCursor.getCount(); i++) {
					currentCursor.moveToPosition(i);
					photo = new Photo(currentCursor);
					// If no row matches, indexOfAlbum keeps its previous value, which starts at 0.
					if (photo.getPhotoId().equals(mPhotoId)) {
						indexOfAlbum = i;
						break;
					}
				}
			} else if(serviceType == 4) {
				for (int i = 0; i < currentCursor.getCount(); i++) {
					currentCursor.moveToPosition(i);
					photo = new RenrenPhoto(currentCursor);
					if (photo.getPhotoId().equals(mPhotoId)) {
						indexOfAlbum = i;
						break;
					}
				}
			}			
			mBasicView.setCurrentItem(indexOfAlbum, false);
			initViewer(indexOfAlbum);
			// photo holds the row where the scan stopped: the match, or the last row when none
			// matched.
			mService.downloadFullSizePhotoAndComments(photo);
		}

	}
}
