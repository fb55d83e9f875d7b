/*
 * A RelativeLayout whose two constructors each create an ImageViewTouch from the given context and
 * keep it in iv_photo.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyPhotoView extends RelativeLayout {
	
	ImageViewTouch iv_photo;
	RelativeLayout v_tag;
	
	public MyPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		iv_photo = new ImageViewTouch(context);
		
	}
	
	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		iv_photo = new ImageViewTouch(context);
		
		
	}


}
