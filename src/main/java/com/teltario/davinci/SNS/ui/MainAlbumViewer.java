/*
 * Shows one album's photos in a grid backed by a database cursor and fetches missing thumbnails.
 * onCreate loads the album for service type 0 or 4, closes the screen when the album cannot be
 * shown, binds the cursor adapter and asks the service helper to fetch the album's photos. When
 * the finish broadcast arrives, the cursor is swapped for a fresh one and a thread queues one
 * download task per photo on a five-thread pool; each finished download refreshes the grid on the
 * UI thread. onDestroy stops that thread, detaches the adapter and shuts the pool down.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSAlbum;
import com.teltario.davinci.SNS.ui.widget.GridImageAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.TextEditor;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainAlbumViewer extends AsusThemeActivity {

	private static final String TAG = MainAlbumViewer.class.getSimpleName();

	private Thread mDownloadThread = null;

	private GridView mImageGrid;
	private SNSAlbum mAlbum;
	private BuddyBuzzServiceHelper mService = null;
	private boolean mQuit = false;
	private GridImageAdapter mImageAdapter = null;
	private String aid;
	private int mServiceType;
	private ExecutorService getPhotos = Executors.newFixedThreadPool(5);

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
		}
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    LogUtils.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.photo_grid_view);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.davinci.SNS.action.GET_ALBUM_PHOTOS_FINISHED");
		filter.addAction("com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR");
		// Registered before any early finish below; onDestroy unregisters unconditionally, so
		// registration must come first.
		registerReceiver(mReceiver, filter);

		mService = BuddyBuzzServiceHelper.getInstance(this);

		Intent intent = getIntent();
		// -2 is the default when the extra is missing. Only types 0 and 4 load an album; any other
		// type leaves mAlbum null and closes the screen.
		mServiceType = intent.getIntExtra("serviceType", -2);

		if (intent.hasExtra("albumId")) {
			aid = intent.getStringExtra("albumId");
			if (mServiceType == 0) {
			    mAlbum = DatabaseUtils.queryFacebookAlbum(this, aid);
			} else if (mServiceType == 4) {
			    mAlbum = DatabaseUtils.queryRenrenAlbum(this, aid);
			}


			if (mAlbum == null) {
				finish();
				return;
			} else if (mAlbum.getAlbumPhotoCount() <= 0 && mAlbum.getAlbumLink() != null
					&& !mAlbum.getAlbumLink().isEmpty()) {
				// An album with no photos but with a link is opened in a viewer for that link
				// instead of the grid.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAlbum.getAlbumLink())));
				finish();
				return;
			}
			if (aid == null || aid.isEmpty()) {
				finish();
				return;
			}

			// For a password-protected album whose owner is not the current service 4 user, cached
			// photo rows are deleted before the cursor is opened.
			if (mAlbum.getmHasPassword() && !mAlbum.getAlbumFrom().SNS_getUserId().equals(AppUtils.getUserId(this, 4))) {
				DatabaseUtils.deletePhotoCursor(this, aid, mServiceType);
			}

			Cursor newcursor = DatabaseUtils.getPhotoCursor(this, aid, mServiceType);
			mImageAdapter = new GridImageAdapter(this, mAlbum.getAlbumId(), newcursor, mServiceType);
			mImageGrid = (GridView) findViewById(R.id.PhoneImageGrid);

			mImageGrid.setAdapter(mImageAdapter);

			init();

			// The grid shows cached rows at once; this fetch ends with the
			// GET_ALBUM_PHOTOS_FINISHED broadcast handled below.
			mService.GetPhotosOfAlbum(aid, mServiceType, null);
		} else {
			finish();
			return;
		}

		// enable home as up
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}

	private Runnable download(final String purl, final String imgpath) {

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// A photo whose file already exists is skipped, so repeated passes fetch only
				// missing thumbnails. The UI refresh is posted only after a download has run.
				File tempf = new File(imgpath);
				if (!tempf.exists()) {
					ImageDownloadManager.ImageDownload(purl, imgpath);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mImageAdapter != null) {
								mImageAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		};
		return r;
	}

	private void downloadThumbnail() {
		mDownloadThread = new Thread(new Runnable() {
			public void run() {
				try {
					// Holds the adapter lock while walking a separate cursor of its own. mQuit and
					// the isClosed() check let the walk stop when the activity is destroyed.
					synchronized (mImageAdapter) {
						Cursor c = DatabaseUtils.getPhotoCursor(MainAlbumViewer.this, aid, mServiceType);
						if (c == null)
							return;
						try {
							if (c.getCount() <= 0)
								return;
							int count = c.getCount();

							// mQuit, set in onDestroy, ends the loop early. Photos without a
							// thumbnail URL are skipped, and each file is named after its photo id
							// with a .jpg suffix.
							for (int i = 0; i < count && !mQuit; i++) {
								Photo temp_photo = null;
								if (!c.isClosed()) {
									c.moveToPosition(i);
									temp_photo = new Photo(c);
								}
								if (temp_photo == null)
									continue;
								String PhotoId = temp_photo.getPhotoId();
								String PhotoUrl = temp_photo.getThumbnailUrl();
								if (PhotoUrl == null || PhotoUrl.length() == 0) {
									continue;
								}
								String img = ImageDownloadManager.AlbumImageDir + "/" + PhotoId + ".jpg";
								getPhotos.execute(download(PhotoUrl, img));

							}
						} finally {
							c.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		mDownloadThread.start();
	}

	@Override
	public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
		unregisterReceiver(mReceiver);
		if (mDownloadThread != null) {
			// Waits at most 3000 ms for the thumbnail thread after asking it to stop. Tasks
			// already queued on the pool still run after shutdown, because shutdown does not
			// cancel submitted tasks.
			mQuit = true;
			try {
				mDownloadThread.join(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (mImageGrid != null) {
			mImageGrid.setAdapter(null);
			mImageGrid = null;
		}

		if (mImageAdapter != null) {
			mImageAdapter.changeCursor(null);
			mImageAdapter.cleanup();
		}

		getPhotos.shutdown();
		getPhotos = null;

		super.onDestroy();

	}

	private void init() {

		String AlbumDescription = mAlbum.getAlbumDescription();
		// Missing description and name become empty strings before they are combined. For a count
		// of 12, the count line reads "12 photos".
		if (AlbumDescription == null)
			AlbumDescription = "";
		String AlbumName = mAlbum.getAlbumName();
		if (AlbumName == null)
			AlbumName = "";

		Spannable s_message = TextEditor.ColorAlbumName(this, AlbumName, AlbumDescription);

		TextView tv_AlbumDescription = (TextView) findViewById(R.id.tv_photo_grid_view_album_description);
		tv_AlbumDescription.setText(s_message);
		TextView tv_PhotoNum = (TextView) findViewById(R.id.tv_photo_grid_view_album_img_num);
		tv_PhotoNum.setText(Integer.toString(mAlbum.getAlbumPhotoCount()) + " photos");
		TextView tv_PostedTime = (TextView) findViewById(R.id.tv_photo_grid_view_album_created_time);
		Date mCreateTime = mAlbum.getAlbumCreatedTime();
		if (mCreateTime != null)
			tv_PostedTime.setText(mAlbum.getAlbumCreatedTime().toLocaleString());
		else
			tv_PostedTime.setText("");
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.teltario.davinci.SNS.action.GET_ALBUM_PHOTOS_FINISHED".equals(action)) {
				// Hides the window progress, swaps in a fresh cursor, then starts a new thumbnail
				// pass over the album.
				setProgressBarIndeterminateVisibility(false);
				updateCursorAdapter();
				downloadThumbnail();
			} else if ("com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR".equals(action)) {
				finish();
				return;
			}
		}
	};

	private void updateCursorAdapter() {
		Cursor newcursor = DatabaseUtils.getPhotoCursor(this, aid, mServiceType);
		mImageAdapter.changeCursor(newcursor);
	}
}
