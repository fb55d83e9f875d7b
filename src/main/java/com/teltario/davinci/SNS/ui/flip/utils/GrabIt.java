/*
 * Renders Android views into bitmaps and writes bitmaps to numbered files on external storage. The
 * three capture methods share the same guards. A null view, or one with zero width or height,
 * yields null and a log line, so callers must handle a null result. Two of them draw the view onto
 * a new bitmap's Canvas, and one copies the view's drawing cache. The save helpers all end in
 * saveStream, which names files from a shared static counter.
 */
package com.teltario.davinci.SNS.ui.flip.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class GrabIt {

	private static final String TAG = GrabIt.class.getSimpleName();
	private static final boolean DEBUG = true;
	/**
	 * Incremented before each save, so the first file is 1, then 2, and so on; it is static and
	 * lasts as long as the process.
	 */
	private static int mSaveCount = 0;
	
	private GrabIt() {
	}

	public static Bitmap takeViewShotRGB565(View view) {
		Bitmap viewShot = null;
		if (view == null) {
			LogUtils.e(TAG, "View is null !!");
		} else {
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				// RGB_565 stores 2 bytes per pixel with no alpha channel, so a 100x200 view costs
				// 40,000 bytes, half the ARGB_8888 size, and transparent areas come out opaque.
				viewShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

				Canvas canvas = new Canvas(viewShot);

				view.draw(canvas);
			} else {
				LogUtils.d(TAG, "View size is uncorrect !!");
			}
		}
		return viewShot;
	}

	public static Bitmap takeViewShotARGB8888(View view) {

		Bitmap viewShot = null;
		if (view == null) {
			LogUtils.e(TAG, "View is null !!");
		} else {
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				// copy the view's drawing cache into a 32 bits per pixel bitmap
				view.buildDrawingCache();
				viewShot = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
				// Destroying the cache after copying leaves the returned bitmap as the only copy
				// kept; passing false to copy makes it immutable.
				view.destroyDrawingCache();
			} else {
				LogUtils.d(TAG, "View size is uncorrect !!");
			}
		}
		return viewShot;
	}
	
	public static Bitmap takeViewShotARGB8888_(View view) {
		
		Bitmap viewShot = null;
		if (view == null) {
			LogUtils.e(TAG, "View is null !!");
		} else {
			if (view.getWidth() > 0 && view.getHeight() > 0) {
				// Failures are caught and printed: if createBitmap throws, the result stays null,
				// and if draw throws, the already created bitmap is returned.
				try{
					viewShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(viewShot);
					view.draw(canvas);
				} catch (Exception e) {
			        e.printStackTrace();
			    }
			} else {
				LogUtils.d(TAG, "View size is uncorrect !!");
			}
		}
		return viewShot;
	}
	
	
	public static void saveStream(Bitmap bitmap){
		mSaveCount++;
		String bmpPath = "/sdcard/" + String.valueOf(mSaveCount) + ".bmp";
		
		File myDrawFile = new File(bmpPath);
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myDrawFile));
		    // PNG is lossless, so the quality value of 100 has no effect on the output.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		    bos.flush();
		    bos.close();	
		}catch (Exception e) {
	        e.printStackTrace();
	        LogUtils.d(TAG, "Save bitmap error!");
	    }
		
		if(DEBUG) LogUtils.d(TAG, "Save bitmap %s ok!",bmpPath);
    }
	
	public static void saveViewBitmap(final View view) {
		 final Thread t = new Thread(new Runnable() {
			 @Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				view.draw(canvas);
				saveStream(bitmap);
			}
		});
		t.run();
	}
	
	public static void saveBitmap(final Bitmap bitmap) {
		final Thread t = new Thread(new Runnable() {
			 @Override
			public void run() {
				saveStream(bitmap);
			}
		});
		t.run();
	}
}
