/*
 * Swaps an image using two stacked ImageViews taken from the inflated layout: startTransition puts
 * the new drawable on iv_new, hides iv_past and attaches a 3-second fade-out to it. When the fade
 * ends, iv_past takes the new drawable and is shown again, so it holds the latest image for the
 * next call.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltario.davinci.SNS.R;

public class ImageTransition extends RelativeLayout {

    ImageView iv_past;
    ImageView iv_new;

    Drawable d_new;
    Drawable d_past;

    public ImageTransition(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);

    }

    public ImageTransition(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	// The inflated children must carry these ids, and startTransition needs this to have run, or
	// it dereferences null views.
	iv_past = (ImageView) findViewById(R.id.iv_past);
	iv_new = (ImageView) findViewById(R.id.iv_new);
    }

    public void startTransition(final Drawable newd) {
	d_new = newd;
	iv_new.setImageDrawable(d_new);

	int fadeOutDuration = 3000;

	iv_past.setVisibility(View.INVISIBLE);

	Animation fadeOut = new AlphaAnimation(1, 0); // Change alpha from
	// fully visible to
	// invisible
	fadeOut.setInterpolator(new AccelerateInterpolator());
	fadeOut.setDuration(fadeOutDuration);

	// setAnimation attaches the fade without starting it, unlike startAnimation.
	iv_past.setAnimation(fadeOut);
	
	fadeOut.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationEnd(Animation animation) {
		iv_past.setImageDrawable(newd);
		iv_past.setVisibility(View.VISIBLE);
		d_past = newd;
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {
	    }
	});

    }

}
