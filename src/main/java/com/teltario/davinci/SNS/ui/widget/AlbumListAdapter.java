/*
 * Shows a grid of photo albums from a database cursor. Rows are converted into SNSAlbum objects
 * (Facebook or Renren, chosen by service type) and kept in mAlbums, which is rebuilt whenever the
 * cursor is replaced. getCount reads the cursor while getView reads the list, so both must come
 * from the same cursor. Each cell gets its cover from a local image file through ImageLoader, plus
 * a name with photo count and a formatted date. Call cleanup only once the adapter is no longer
 * used.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.renren.RenrenAlbum;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSAlbum;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumListAdapter extends SimpleCursorAdapter {

	private List<SNSAlbum> mAlbums = new ArrayList<SNSAlbum>();

	private LayoutInflater mInflater;
	private Context mContext;
	private int mColor;
	private ImageLoader mImageLoader;

	private int mServiceType;

	public static class ViewHolder {
		public String aid;
		ImageView iv_cover;
		TextView tv_album_name;
		TextView tv_created_time;
	}

	public AlbumListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int resColor,
			int serviceType) {
		// Flags 0 turns off automatic requery and content observing, so new data arrives only
		// through swapCursor or changeCursor.
		super(
				context,
				layout,
				c,
				from,
				to,
				0);

		mInflater = LayoutInflater.from(context);
		mContext = context;
		mServiceType = serviceType;
		mAlbums = CursorToAlbumList(c);
		// Resolves the resource id in resColor to the text color applied to both labels.
		mColor = mContext.getResources().getColor(resColor);
		mImageLoader = new ImageLoader(context);
	}

	// release the held references
	public void cleanup() {
		// After this, mAlbums and mInflater are null, so getView must not be called again.
		mAlbums.clear();
		mAlbums = null;
		mInflater = null;
		mContext = null;
		mImageLoader.clearCache();
		mImageLoader = null;
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		// The list is rebuilt before the super call, so it already matches the new cursor when the
		// view is notified.
		mAlbums = CursorToAlbumList(c);
		return super.swapCursor(c);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		mAlbums = CursorToAlbumList(cursor);
		super.changeCursor(cursor);
	}

	// service type 0: Facebook, 4: Renren
	private List<SNSAlbum> CursorToAlbumList(Cursor inputC) {
		List<SNSAlbum> ret = new ArrayList<SNSAlbum>();

		if (inputC != null) {
			if (mServiceType == 0) {
				// Each row is read by moving the cursor to it, so the cursor is left on its last
				// row; any other service type gives an empty list.
				for (int i = 0; i < inputC.getCount(); i++) {
					inputC.moveToPosition(i);
					Album a = new Album(inputC);
					ret.add(a);
				}
			} else if (mServiceType == 4) {
				for (int i = 0; i < inputC.getCount(); i++) {
					inputC.moveToPosition(i);
					RenrenAlbum a = new RenrenAlbum(inputC);
					ret.add(a);
				}
			}
		}
		return ret;
	}

	@Override
	public int getCount() {
		synchronized (this) {
			return getCursor() == null ? 0 : getCursor().getCount();
		}
	}

	@Override
	public Object getItem(int position) {
		// Both return the position itself, not album data; the album id is available through the
		// ViewHolder tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		SNSAlbum a = null;
		synchronized (this) {
			a = mAlbums.get(position);
		}
		String albumName = a.getAlbumName();
		Date d = a.getAlbumCreatedTime();

		// A new layout is inflated on every call and convertView is not reused; the ViewHolder is
		// stored as the tag so holder.aid can be read from a clicked cell.
		convertView = mInflater.inflate(R.layout.album_gride_item, null);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
		holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
		holder.tv_created_time = (TextView) convertView.findViewById(R.id.tv_created_time);

		holder.iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Example: cover id "123" gives AlbumImageDir + "/123.jpg".
		String Filename = ImageDownloadManager.AlbumImageDir + "/" + a.getAlbumCoverId() + ".jpg";
		if (!mImageLoader.DisplayImage(Filename, holder.iv_cover, 150)) {
			holder.iv_cover.setImageDrawable(null);
		}

		// locked albums of other Renren users show a lock icon
		if (a.getmHasPassword()) {
			// The owner is compared with the Renren user id (service 4); for a locked album owned
			// by someone else, the lock image replaces whatever cover was set above.
			if (!a.getAlbumFrom().SNS_getUserId().equals(AppUtils.getUserId(mContext, 4))) {
				holder.iv_cover.setImageResource(R.drawable.album_locked);
			}
		}
		// Example: name "Trip" with 12 photos shows "Trip (12)".
		holder.tv_album_name.setText(albumName + " (" + a.getAlbumPhotoCount() + ")");
		holder.tv_created_time.setText(TimeDataTransfer.formatDate(d, "yyyy/MM/dd"));
		holder.tv_album_name.setTextColor(mColor);
		holder.tv_created_time.setTextColor(mColor);

		holder.aid = a.getAlbumId();

		convertView.setTag(holder);
		return convertView;
	}

}
