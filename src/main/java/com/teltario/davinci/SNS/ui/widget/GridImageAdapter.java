/*
 * Fills a photo grid from a Cursor of album photos, reading one Photo per cell. getView inflates
 * the cell layout and reads the row under a lock. It shows the comment and like counts only when
 * they are positive, loads the file AlbumImageDir/<photoId>.jpg through a private ImageLoader, and
 * opens the photo viewer on tap. cleanup releases the context, inflater and image cache, and the
 * adapter must not be used after that.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

public class GridImageAdapter extends CursorAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, given to the ImageLoader as its cache size.
	 */
	private final int CACHE_SIZE_BYTE = 5 * 1024 * 1024;
    private String mAlbumId;
    private int serviceType;

	public GridImageAdapter(Context c, String albumId, Cursor data,
			int ServiceType) {
		super(c, data, 0);
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mAlbumId = albumId;
        serviceType = ServiceType;
		mImageLoader = new ImageLoader(mContext, CACHE_SIZE_BYTE, null);
	}

	public void cleanup() {
		mContext = null;
		mAlbumId = null;
		mInflater = null;
		mImageLoader.clearCache();
		mImageLoader = null;
	}

	/**
	 * getView below does its own inflating and binding, so CursorAdapter's default path through
	 * newView and bindView is not taken.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.geideview_item_layout,
					null);
		}
		if (getCursor() != null) {
            Photo p = null;
            // Moving the cursor and reading the row happen in one synchronized block, so no other
            // synchronized(this) code can move the cursor between the two steps. A position past
            // the count leaves p null and the cell unchanged.
            synchronized (this) {
                if (getCursor().getCount() > position) {
                    getCursor().moveToPosition(position);
                    p = new Photo(getCursor());
                }
            }
			if (p != null) {
				 // The final copy lets the click listener capture this cell's photo.
				 final Photo temp = p;
				TextView tv_comment_num = (TextView) convertView
						.findViewById(R.id.tv_photo_viewer_comment);
				TextView tv_like_num = (TextView) convertView
						.findViewById(R.id.tv_photo_viewer_like);
				if (p.getPhotoCommentsCount() > 0) {
					tv_comment_num
							.setText(Integer.toString(p.getPhotoCommentsCount()));
					tv_comment_num.setVisibility(View.VISIBLE);
				} else {
					tv_comment_num.setVisibility(View.GONE);
				}
				if (p.getPhotoLikesCount() > 0) {
					tv_like_num.setText(Integer.toString(p.getPhotoLikesCount()));
					tv_like_num.setVisibility(View.VISIBLE);
				} else {
					tv_like_num.setVisibility(View.GONE);
				}

				ImageView iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo_viewer_img);
				
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					       // A tap passes the photo id, the album id, an origin marker and the
					       // service type to SNSPostItemAction.
					       SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction(mContext);
						   mSNSPostItemAction.FirePhotoViewerIntent(temp.getPhotoId(), mAlbumId, "com.teltario.davinci.SNS.data.FROM_ALBUM",serviceType);
					}
				};

				iv_photo.setOnClickListener(listener);
				
				String Filename = ImageDownloadManager.AlbumImageDir + "/"
						+ p.getPhotoId() + ".jpg";
				iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// If no image can be shown, the drawable is cleared so that a recycled cell does
				// not keep the previous photo.
				if (mImageLoader.DisplayImage(Filename, iv_photo, 150) == false) {
					iv_photo.setImageDrawable(null);
				}
				convertView.setTag(position);
			}
		}
		return convertView;
	}
}
