/*
 * Loads image files into Bitmaps or Drawables, scaled to a size limit or to the screen and, for
 * camera files, turned upright from the EXIF orientation. It also writes a reduced JPEG copy of an
 * image. Most loaders first read only the image bounds, then decode with an integer inSampleSize
 * equal to the longer side divided by the requested size. showImage tags each ImageView it fills
 * with TAG_BITMAP_RECYCLE. recycleRecursive frees bitmaps only in views that carry that tag, so
 * the two must be used together.
 */
package com.teltario.davinci.SNS.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageEditor {

    /**
     * Marker that showImage sets on an ImageView; only views with this exact string tag have their
     * bitmaps recycled.
     */
    public static final String TAG_BITMAP_RECYCLE = "bitmap_recycle_tag";
    private static final String TAG = ImageEditor.class.getSimpleName();

    /**
     * 根據檔案路徑，取得 bitmap
     */
    public static Bitmap getImageBitmap(String url, int perf) {
        // The first decode fills only outWidth and outHeight. For example, a 3000×2000 file with
        // perf 800 gives 3000/800 = 3 as the sample size. perf must be nonzero, because zero
        // throws ArithmeticException.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int h = options.outHeight;
        int w = options.outWidth;
        int max_length;
        if (h > w) {
            max_length = h;
        } else {
            max_length = w;
        }
        int ratio = max_length / perf;
        if (ratio < 1) {
            ratio = 1;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = ratio;
        Bitmap g_bitmap;
        g_bitmap = BitmapFactory.decodeFile(url, options);
        return g_bitmap;
    }

    /**
     * True only when both sides are strictly larger than 500 pixels; a file that cannot be read
     * gives false.
     */
    public static boolean IsLargePhoto(String url)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int h = options.outHeight;
        int w = options.outWidth;
        if(h > 500 && w > 500)
            return true;
        else
            return false;
    }

    /**
     * 根據檔案路徑設定 imageView
     *
     * @return Drawable 是否已經顯示
     */
    public static boolean showImage(String uri, ImageView imageView, int perf) {
        // For an empty uri the method returns false and leaves the view untouched.
        boolean bImageAvaliable = false;
        Drawable drawable = null;
        if (!TextUtils.isEmpty(uri)) {
        		//recycle first then show new image, to avoid OOM.
            recycleRecursive(imageView);
            drawable = ImageEditor.getImageDrawable(uri, perf);
            // Set even when null, which clears the view when decoding fails.
            imageView.setImageDrawable(drawable);
            if (drawable != null) {
                bImageAvaliable = true;
                // The tag is set only after a successful load, so a later recycleRecursive frees
                // just bitmaps that this class created.
                imageView.setTag(TAG_BITMAP_RECYCLE); //use this tag for recycle
            }          
        }

        return bImageAvaliable;
    }

    /**
     * 根據檔案路徑，取得 Drawable
     */
    public static Drawable getImageDrawable(String url, int perf) {
        // Returns null when the file does not exist or cannot be decoded; sampling works as in
        // getImageBitmap(String, int).
        File f = new File(url);
        Drawable drawable = null;
        Bitmap g_bitmap;
        if (f.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap temp = BitmapFactory.decodeFile(url, options);
            int h = options.outHeight;
            int w = options.outWidth;
            int max_length;
            if (h > w) {
                max_length = h;
            } else {
                max_length = w;
            }
            int ratio = max_length / perf;
            if (ratio < 1) {
                ratio = 1;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = ratio;
            g_bitmap = BitmapFactory.decodeFile(url, options);

            if (g_bitmap != null) {
                drawable = new BitmapDrawable(g_bitmap);
                // BitmapDrawable 已使用 decodeFile 取出的 Bitmap
                // 因此，回收由 inJustDecodeBounds 所 Bitmap 資源
                if (temp != null) {
                    if (!temp.isRecycled()) {
                        temp.recycle();
                    }
                }
            }

        }

        return drawable;
    }
    
    /**
     * Like getImageDrawable(String, int), but it also turns the sampled bitmap to match the EXIF
     * orientation. Rotating after sampling means the smaller bitmap is the one rotated.
     */
    public static Drawable getImageDrawableFromCameraResult(String url, int perf) {
        File f = new File(url);
        Drawable drawable = null;
        Bitmap g_bitmap;
        if (!f.exists())
        	return drawable;
        	
        Matrix matrix = new Matrix();
        ExifInterface exif;
			try {
				exif = new ExifInterface(url);
      		int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
      		int rotateDegrees = exifOrientationToDegress(exifOrientation);
      		if (rotateDegrees != 0) {
      			matrix.preRotate(rotateDegrees);
      		} 
			} catch (IOException e) {
			    e.printStackTrace();
			}
			
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap temp = BitmapFactory.decodeFile(url, options);
        int h = options.outHeight;
        int w = options.outWidth;
        int max_length;
        if (h > w) {
            max_length = h;
        } else {
            max_length = w;
        }
        int ratio = max_length / perf;
        if (ratio < 1) {
            ratio = 1;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = ratio;
        g_bitmap = BitmapFactory.decodeFile(url, options);
  
        if (g_bitmap == null) {
        	return drawable;
        }
        else {
        	g_bitmap = Bitmap.createBitmap(g_bitmap, 0, 0,g_bitmap.getWidth(), g_bitmap.getHeight(), matrix, true);
          drawable = new BitmapDrawable(g_bitmap);
          // BitmapDrawable 已使用 decodeFile 取出的 Bitmap
          // 因此，回收由 inJustDecodeBounds 所 Bitmap 資源
          if (temp != null) {
            if (!temp.isRecycled()) {
                temp.recycle();
            }
        	}
        }

        return drawable;
  }

    /**
     * 根據檔案路徑，取得 Drawable
     */
    public static Drawable getImageDrawable(String url) {
        // Decodes at full size with no sampling, so large files give large bitmaps; the result is
        // null if decoding fails.
        Drawable drawable = null;
        Bitmap g_bitmap;
        g_bitmap = BitmapFactory.decodeFile(url);
        if (g_bitmap == null) {
            return drawable;
        } else {
            drawable = new BitmapDrawable(g_bitmap);
            return drawable;
        }

    }

    /**
     * 根據檔案路徑，取得 bitmap
     */
    public static Bitmap getImageBitmap(String url,Context c) {
        // Decodes at full size, then scales up or down to fit the default display while keeping
        // the aspect ratio; the result is null if the file is missing or cannot be decoded.
        File f = new File(url);
        Bitmap g_bitmap;
        Bitmap newBit = null;

        if (f.exists()) {
            g_bitmap = BitmapFactory.decodeFile(url);
            if (g_bitmap == null) {
            	LogUtils.v(TAG,"g_bitmap == null");
            } else {
                int h = g_bitmap.getHeight();
                int w = g_bitmap.getWidth();
                float scale = getMaxScaleSize(w, h,c);
                w = (int) (w * scale);
                h = (int) (h * scale);
                newBit = Bitmap.createScaledBitmap(g_bitmap, w, h, true);
            }
        }
        return newBit;
    }

    /**
     * 根據檔案路徑，取得 bitmap
     */
    public static Bitmap getImageBitmap(String url) {
        File f = new File(url);

        Bitmap g_bitmap = null;

        if (f.exists()) {
            g_bitmap = BitmapFactory.decodeFile(url);
            if (g_bitmap == null) {
            	LogUtils.v(TAG,"g_bitmap == null");
            }
        }
        return g_bitmap;
    }

    /**
     * 產生縮小圖
     */
    public static String getResizeImage(String path_to_file, int pref, String SmallImagePath, int photoQual)
    {
        // This options object does not set inJustDecodeBounds, so the decode at the next step
        // reads the whole image while it fills outHeight and outWidth.
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            File f = new File(path_to_file);
            if (!f.exists()) {
                return null;
            } else {
                BitmapFactory.decodeFile(path_to_file, options);
                InputStream is = new FileInputStream(path_to_file);
                int h = options.outHeight;
                int w = options.outWidth;
                // pref squared over the pixel area, applied to each side and capped at 1 so the
                // image is never enlarged. For example, pref 1000 on a 2000×2000 image gives 0.25,
                // so the output is 500×500.
                float scale = ((float) pref * pref) / ((float) h * w);
                if (scale > 1) {
                    scale = 1.0f;
                }
                is.close();
                is = new FileInputStream(path_to_file);
                is.close();
                // Width and height were measured from the file before rotation; the bitmap scaled
                // below has already been rotated by EXIF.
                Bitmap largeBitmap = decodeBitmapWithExif(path_to_file);
                if (largeBitmap == null) {
                    return null;
                } else {
                    w = (int) (scale * w);
                    h = (int) (scale * h);
                    largeBitmap = Bitmap.createScaledBitmap(largeBitmap, w, h, true);
                }
                // Writes a JPEG at photoQual quality over SmallImagePath; the stream is closed
                // even when compress throws.
                FileOutputStream out = new FileOutputStream(SmallImagePath);
                try {
                    largeBitmap.compress(Bitmap.CompressFormat.JPEG, photoQual, out);
                } finally {
                    out.close();
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // null comes back when the source is missing or cannot be decoded, or when an
        // IOException was caught.
        return SmallImagePath;
    }

    /**
     * Decodes at full size and rotates by the EXIF orientation. The result is null if the file is
     * missing or cannot be decoded; if EXIF cannot be read, the image comes back unrotated.
     */
    public static Bitmap decodeBitmapWithExif(String url) {
        File f = new File(url);
        Bitmap g_bitmap = null;
        if (!f.exists()) {
            return null;
        }
        Matrix matrix = new Matrix();
        ExifInterface exif;
        try {
            exif = new ExifInterface(url);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotateDegrees = exifOrientationToDegress(exifOrientation);
            if (rotateDegrees != 0) {
                matrix.preRotate(rotateDegrees);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        g_bitmap = BitmapFactory.decodeFile(url);
        if (g_bitmap == null) {
            return null;
        }
        g_bitmap = Bitmap.createBitmap(g_bitmap, 0, 0, g_bitmap.getWidth(), g_bitmap.getHeight(), matrix, true);
        return g_bitmap;
    }

    /**
     * Only the three pure-rotation EXIF codes map to degrees; normal, flipped, transposed or
     * unknown values all give 0.
     */
    private static int exifOrientationToDegress(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Returns the smaller of the width and height ratios so the image fits on both sides. For
     * example, 2000×1000 on a 480×800 screen gives min(0.24, 0.8) = 0.24, which is 480×240.
     */
    private static float getMaxScaleSize(float w, float h,Context c)
    {
        int[] ssize = getScreenSize(c);
        float rate1 = ssize[0] / w;
        float rate2 = ssize[1] / h;
        if (rate1 >= rate2) {
            return rate2;
        } else {
            return rate1;
        }
    }

    private static int[] getScreenSize(Context c)
    {
        // Index 0 holds the width and index 1 the height of the default display, in pixels.
        int[] screen = new int[2];
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        screen[0] = width;
        screen[1] = height;
        return screen;
    }

    public static void recycleBitmapDrawable(Activity activity) {
        // Scan the whole content view for image views tagged for recycling
        View v = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        recycleRecursive(v);
    }

    /**
     * Walks the view tree depth first; ImageView is tested first, and a ViewGroup only passes the
     * walk on to its children. After a tagged bitmap is recycled the view still holds it, so the
     * caller must set a new drawable or stop drawing that view.
     */
    public static void recycleRecursive(View view) {
        if (view instanceof ImageView) {
        		// A missing or non-String tag leaves the view alone.
        		if(view.getTag() instanceof String) {
        			String tag = (String) view.getTag();
	            if (tag != null && tag.equals(TAG_BITMAP_RECYCLE)) {
	            		Drawable drawable = ((ImageView)view).getDrawable(); 
	            		if(drawable != null && drawable instanceof BitmapDrawable) {
	            			BitmapDrawable bd = (BitmapDrawable) drawable;
	            			if (!bd.getBitmap().isRecycled()) {
	                        bd.getBitmap().recycle();
	                    }
	            		}
	            		else {
	            			LogUtils.d(TAG, "Cannot recycle bitmap, please check it.");
	            		}            		
	            }            		
        	  }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleRecursive(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
