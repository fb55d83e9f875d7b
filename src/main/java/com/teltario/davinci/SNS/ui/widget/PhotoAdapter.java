/*
 * Supplies ViewPager pages that show locally stored photos, either one page per cursor row or a
 * single page for one photo id given at construction. For each page, instantiateItem resolves a
 * photo id to a file path with getSuitPath and checks a small in-memory bitmap cache. On a miss it
 * decodes the file from disk, and when no bitmap can be had it shows an animated loading drawable.
 * Created pages are kept by position in photoViews until destroyItem drops them. cleanup closes
 * the cursor and empties the cache.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.utils.ImageEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

public class PhotoAdapter extends PagerAdapter {
	
	List<String> imgPath = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Keyed by file path. Values replaced or evicted are recycled by entryRemoved, which is why
	 * lookups also check isRecycled.
	 */
	LruCache<String, Bitmap> mBitmap;
	/**
	 * Read only when the cache is built, so changing it afterwards does not resize an existing
	 * cache.
	 */
	int cacheSize = 5;
	/**
	 * Chooses cursor mode or single-photo mode; getCount, getCursor and instantiateItem all branch
	 * on it.
	 */
	boolean dataByCursor = true;
	private Cursor mCursor;
	private String mpid = null;
	ImageViewTouch.SingleTapDitector mSingleTapDitector;
	private ImageViewTouch.ImageViewTouchListener mListener;
	private Map<Integer, View> photoViews;
	
	public PhotoAdapter(Context context,String pid,ImageViewTouch.SingleTapDitector singleTapDitector) {
		dataByCursor = false;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mpid = pid;
		mSingleTapDitector = singleTapDitector;
		photoViews = Collections.synchronizedMap(new HashMap<Integer, View>());
		mBitmap = new LruCache<String,Bitmap>(cacheSize){
			@Override
			public int sizeOf(String key, Bitmap value) {
				// Every bitmap counts as 1 whatever its byte size, so the cache holds at most
				// cacheSize (5) bitmaps. Putting a sixth distinct path evicts the least recently
				// used one.
				return 1;
			}
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Skips bitmaps already recycled, so a second recycle is never attempted.
				if(!oldValue.isRecycled())
					oldValue.recycle();
			}
			
		};
	}
	
	public PhotoAdapter(Context context,Cursor cursor,ImageViewTouch.SingleTapDitector singleTapDitector) {
		dataByCursor = true;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCursor = cursor;
		mSingleTapDitector = singleTapDitector;
		photoViews = Collections.synchronizedMap(new HashMap<Integer, View>());
		mBitmap = new LruCache<String,Bitmap>(cacheSize){
			@Override
			public int sizeOf(String key, Bitmap value) {
				return 1;
			}
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				if(!oldValue.isRecycled())
					oldValue.recycle();
			}
			
		};
	}
	
	/**
	 * Swaps the cursor under the adapter's lock and returns the previous one without closing it,
	 * so the caller must close it. It does not call notifyDataSetChanged.
	 */
	public Cursor changeCursor(Cursor cursor) {
        Cursor old = null;
        synchronized (this) {
            old = mCursor;
            mCursor = cursor;
        }
        return old;
    }
	
	public Cursor getCursor() {
		if(dataByCursor){
	        synchronized (this) {
	            return mCursor;
	        }
		}else{
			return null;
		}
    }
	
	/**
	 * evictAll runs entryRemoved for each entry, recycling every cached bitmap. With mCursor null,
	 * getCount returns 0 in cursor mode.
	 */
	public void cleanup(){
		if(mCursor != null)
			mCursor.close();
		mCursor = null;
		if(mBitmap != null)
			mBitmap.evictAll();
	}
	
	@Override
	public void destroyItem(View collection, int position, Object object) {
		((ViewPager) collection).removeView((MyPhotoView) object);
		// Keeps getViewItem from returning a page that has been taken out of the pager.
		photoViews.remove(position);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		if(dataByCursor){
			return mCursor == null ? 0 : mCursor.getCount();
		}else{
			// Single-photo mode always has exactly one page.
			return 1;
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Makes ViewPager destroy and recreate every page on notifyDataSetChanged, so a new cursor
		// or a newly saved file is picked up.
		return POSITION_NONE;
	}
	
	/**
	 * Prefers the full-size file. For pid "42" it returns FullSizeAlbumImageDir/42.jpg when that
	 * file exists. Otherwise it returns AlbumImageDir/42.jpg without checking that this file
	 * exists.
	 */
	public String getSuitPath(String pid){
		String normalPath = ImageDownloadManager.AlbumImageDir + "/" + pid + ".jpg";
		String fullPath = ImageDownloadManager.FullSizeAlbumImageDir + "/" + pid + ".jpg";
		File file = new File(fullPath);
		if(file.exists())
			return fullPath;
		return normalPath;
	}
	
	@Override
	public View instantiateItem(View collection, int position) {
		//mix photo view and progress view
		View mixPhoView = mInflater.inflate(R.layout.photo_for_viewpager,null);
		String img = null;
		ImageViewTouch iv= null;
		ImageView pv = null;
		String pid = null;
		if(dataByCursor){
			// Relies on position being below the cursor's count, as getCount reports it.
			mCursor.moveToPosition(position);
			SNSPhoto photo =  new SNSPhoto(mCursor);
			pid = photo.getPhotoId();
			img = getSuitPath(pid);
			
			iv = (ImageViewTouch) mixPhoView.findViewById(R.id.iv_photo);
			iv.setListener(mListener);
			iv.setSingleTapDitector(mSingleTapDitector);
			Bitmap bitmap = mBitmap.get(img);
			boolean cacheInMemory = true;
			// Counts as a hit only for a non-null, unrecycled bitmap; anything else is decoded
			// again from disk.
			if(bitmap == null || bitmap.isRecycled()){
				cacheInMemory = false;
				bitmap = ImageEditor.getImageBitmap(img, mContext);
			}
			if(bitmap != null){
				iv.setImageBitmap(bitmap);
				// Only freshly decoded bitmaps are stored, so a cache hit is not put back into the
				// cache.
				if(!cacheInMemory){
					mBitmap.put(img, bitmap);
				}
			}else{
				//set loading view
				AnimRotateDrawable rotate = new AnimRotateDrawable(mContext.getResources(), R.drawable.loading); 
		        rotate.setBounds(0, 0, rotate.getIntrinsicWidth(), rotate.getIntrinsicHeight()); 
		        iv.setImageDrawable(rotate);
		        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                rotate.start();
			}
			// The map lets getViewItem find a page by position; destroyItem removes destroyed
			// pages.
			photoViews.put(position, mixPhoView);
			((ViewPager) collection).addView(mixPhoView);
		}else{
			img = getSuitPath(mpid);
			iv = (ImageViewTouch) mixPhoView.findViewById(R.id.iv_photo);
			iv.setListener(mListener);
			iv.setSingleTapDitector(mSingleTapDitector);
			// In single-photo mode the progress view is shown with the loading drawable whether or
			// not a bitmap was decoded.
			pv = (ImageView) mixPhoView.findViewById(R.id.iv_progress);
			pv.setVisibility(View.VISIBLE);
			
			Bitmap bitmap = mBitmap.get(img);
			boolean cacheInMemory = true;
			if(bitmap == null || bitmap.isRecycled()){
				cacheInMemory = false;
				bitmap = ImageEditor.getImageBitmap(img, mContext);
			}
			if(bitmap != null){
				iv.setImageBitmap(bitmap);
				if(!cacheInMemory){
					mBitmap.put(img, bitmap);
				}
			}
			AnimRotateDrawable rotate = new AnimRotateDrawable(mContext.getResources(), R.drawable.loading); 
	        rotate.setBounds(0, 0, rotate.getIntrinsicWidth(), rotate.getIntrinsicHeight()); 
	        pv.setImageDrawable(rotate);
	        pv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rotate.start();
			photoViews.put(position, mixPhoView);
			((ViewPager) collection).addView(mixPhoView);
		}
		return mixPhoView;
	}
	
	public View getViewItem(int position){
		return photoViews.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((MyPhotoView) arg1);
	}
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
	
	/**
	 * Read only in instantiateItem, so pages already created keep the listener they were given.
	 */
	public void setPhotoListener(ImageViewTouch.ImageViewTouchListener listener){
		mListener = listener;
	}
}
