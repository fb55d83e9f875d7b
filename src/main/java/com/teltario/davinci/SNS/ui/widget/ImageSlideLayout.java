/*
 * Wraps an ImageSwitcher that animates to each new image: the incoming one zooms in over 2 seconds
 * while the outgoing one fades out in half a second. init builds the switcher with two ImageViews
 * that start with the layout's background drawable, and showImage passes each drawable to it after
 * storing its bitmap in a MemoryCache that cleanup empties.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.image.MemoryCache;

public class ImageSlideLayout extends LinearLayout {

    /**
     * Periods are in seconds; init multiplies by 1000 for setDuration.
     */
    public static final float IMAGE_ANIMATION_IN_PERIOD = 2f;
    public static final float IMAGE_ANIMATION_OUT_PERIOD = 0.5f;
    private static final long CACHE_SIZE = 5000000;

    private Context mContext;
    private ImageSwitcher mSwitcher;
    private MemoryCache mCache;

    public ImageSlideLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;
	mCache = new MemoryCache(CACHE_SIZE);
	init();
    }

    public void init() {
	mSwitcher = new ImageSwitcher(mContext);
	Animation in = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
	in.setDuration((long) (IMAGE_ANIMATION_IN_PERIOD * 1000));
	Animation out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
	out.setDuration((long) (IMAGE_ANIMATION_OUT_PERIOD * 1000));

	// The first view appears without playing the zoom-in.
	mSwitcher.setAnimateFirstView(false);
	mSwitcher.setInAnimation(in);
	mSwitcher.setOutAnimation(out);

	LayoutParams lParams = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	// add two different imageview to image switcher
	ImageView iv = new ImageView(mContext);
	iv.setImageDrawable(getBackground());
	iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	// ImageSwitcher alternates between these two children; setImageDrawable puts the image on the
	// hidden one and shows it.
	mSwitcher.addView(iv, 0, lParams);

	iv = new ImageView(mContext);
	iv.setImageDrawable(getBackground());
	iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	mSwitcher.addView(iv, 1, lParams);

	mSwitcher.setDisplayedChild(0);
	addView(mSwitcher, lParams);

    }

    public void showImage(Drawable d) {
	// d must be a BitmapDrawable or the cast throws ClassCastException; the cache key is the
	// drawable's toString.
	mCache.put(d.toString(), ((BitmapDrawable) d).getBitmap());
	mSwitcher.setImageDrawable(d);
    }

    public void cleanup() {
	mCache.clear();
    }
}
