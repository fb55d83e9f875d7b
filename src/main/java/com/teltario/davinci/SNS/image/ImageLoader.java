package com.teltario.davinci.SNS.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files on a pool of five threads, keeps decoded bitmaps in a MemoryCache and
 * posts them to the main thread.
 */
public class ImageLoader {
	private MemoryCache mMemoryCache;
	/**
	 * Maps each view to the URL it last asked for. Weak keys let views be collected, and a newer
	 * request for the same view replaces the older one.
	 */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private OnImageLoadedListener mListener;
	private boolean disableLoadImage = false;

	// thread pool
	private ExecutorService mExecutorService;
	/**
	 * Main-looper handler, because setImageBitmap must run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());// handler to
																	// display
																	// images
																	// in UI
																	// thread

	public ImageLoader(Context context, OnImageLoadedListener l) {
		this(context, -1, l);

	}
	
	public ImageLoader(Context context) {
		this(context, -1, null);

	}

	public ImageLoader(Context context, long cachesize, OnImageLoadedListener l) {
		mExecutorService = Executors.newFixedThreadPool(5);
		if (l != null) {
			mListener = l;
		}
		// A cachesize of zero or less falls back to MemoryCache's default constructor.
		if (cachesize > 0) {
			mMemoryCache = new MemoryCache(cachesize);
		} else {

			mMemoryCache = new MemoryCache();
		}
	}

	/**
	 * Display the image by the URL. The size of the image will show according
	 * to the size of the ImageView
	 * 
	 * @param url
	 *            the URL to load the image
	 * @param imageView
	 *            the image view with finite size.
	 * @return if the image is loaded from the cache.
	 */
	public boolean DisplayImage(String url, ImageView imageView) {
		// Size is the longer side of the view's current drawable, e.g. a 48x64 placeholder gives
		// 64. 100 is used when there is no drawable or its size is unknown.
		int size = 100;
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			int h = drawable.getIntrinsicHeight();
			int w = drawable.getIntrinsicWidth();
			size = h > w ? h : w;

			if (size <= 0) {
				// default size if it could not get image view size
				size = 100;
			}
		}
		return DisplayImage(url, imageView, size);
	}

	/**
	 * Display the image by the URL. The size of the image will show according
	 * to the size user set
	 * 
	 * @param url
	 *            the URL to load the image
	 * @param imageView
	 *            the image view
	 * @param perf
	 *            the preferred size of the image
	 * @return if the image is loaded from the cache.
	 */
	public boolean DisplayImage(String url, ImageView imageView, int perf) {
		PhotoToLoad p = new PhotoToLoad(url, imageView, perf);
		return DisplayImage(p);
	}

	/**
	 * Display the image by the URL. The size of the image will show according
	 * to the size user set
	 * 
	 * @param p
	 *            the URL, image view and preferred size of the image
	 * @return if the image is loaded from the cache.
	 */
	public boolean DisplayImage(PhotoToLoad p) {
		boolean result = false;
		// Registered before the cache check, so a pending load for an earlier URL on this view
		// gets dropped.
		mImageViews.put(p.imageView, p.url);
		// check cache
		Bitmap bitmap = mMemoryCache.get(p.url);
		if (bitmap != null && !bitmap.isRecycled()) {
			result = true;
			p.imageView.setImageBitmap(bitmap);
		} else {
			// Cache hits are still shown while loading is disabled. Only misses are skipped.
			if (disableLoadImage) {
				return result;
			}
			// The executor is null after clearCache, and from then on misses are never loaded.
			if (mExecutorService != null) {
				mExecutorService.submit(new PhotosLoader(p));
			}
		}
		return result;
	}

	/**
	 * The url is read as a local file path. Returns null if the file is missing or cannot be
	 * decoded.
	 */
	private Bitmap getBitmap(String filePath, int perf) {
		File f = new File(filePath);
		if (f.exists()) {
			Bitmap b = decodeFile(f, perf);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	// decode the file and display the file with specific size
	private Bitmap decodeFile(File f, int rec) {
		// decode only
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);

		// Calculate the scale of the image display
		int scale = 1;
		int size = (o.outHeight > o.outWidth) ? o.outHeight : o.outWidth;
		if (size > rec) {
			// Integer division, e.g. 1000x800 with rec 300 gives 1000 / 300 = 3. BitmapFactory
			// uses powers of two for inSampleSize, so the actual reduction can be 2. rec must be
			// positive.
			scale = size / rec;
		}
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), op);
	}

	private class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public int perf;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}

		public PhotoToLoad(String u, ImageView i, int rect) {
			this(u, i);
			perf = rect;
		}
	}

	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;

		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			// Checked before decoding and again after, so a view rebound to another URL meanwhile
			// never gets this bitmap.
			if (ignoreImageView(photoToLoad))
				return;
			Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.perf);

			// onLoadedFail runs on the worker thread, not the UI thread. The run still continues,
			// and BitmapDisplayer shows nothing for a null bitmap.
			if (bmp == null) {
				if (mListener != null) {
					mListener.onLoadedFail(photoToLoad.imageView);
				}
			}

			mMemoryCache.put(photoToLoad.url, bmp);
			if (ignoreImageView(photoToLoad))
				return;
			BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
			mHandler.post(bd);
		}
	}

	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		public void run() {
			// Checked a third time on the UI thread, since the view may have been rebound while
			// the post was queued.
			if (ignoreImageView(photoToLoad))
				return;
			if (bitmap != null && !bitmap.isRecycled()) {
				photoToLoad.imageView.setImageBitmap(bitmap);
				if (mListener != null) {
					mListener.onLoadedSuccess(photoToLoad.imageView);
				}
			}
		}
	}

	/**
	 * True when the view no longer wants this URL, either because it was collected from the weak
	 * map or because a newer URL replaced this one.
	 */
	boolean ignoreImageView(PhotoToLoad photoToLoad) {
		String tag = mImageViews.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shuts the pool down for good. Already submitted tasks still run, but new misses are no
	 * longer loaded.
	 */
	public void clearCache() {
		mMemoryCache.clear();
		if (mExecutorService != null) {
			mExecutorService.shutdown();
			mExecutorService = null;
		}
	}

	/**
	 * Disable load the image. It would not load the image in the memory when
	 * call the DisplayImage Method
	 */
	public void disableLoadImage() {
		disableLoadImage = true;
	}

	/**
	 * Enable to load the image. It would load the image in the memory when call
	 * the DisplayImage Method
	 */
	public void enableLoadImage() {
		disableLoadImage = false;
	}

	/**
	 * Set the call back method when the image loaded by the display method
	 */
	public interface OnImageLoadedListener {
		void onLoadedFail(ImageView iv);

		void onLoadedSuccess(ImageView iv);

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. It stops at the first exception without
	 * reporting it, and both streams stay open for the caller to close.
	 */
	public void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {

		}
	}

}
