/*
 * Map view whose item tap opens the tapped group's main user's info screen instead of an in-map
 * popup; closing and updating item info do nothing. Each layout pass reports the stored brick
 * index to the update listener, so setUpdateListener has to be called before the first layout.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.flip.UpdateFrameListener;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.google.android.maps.OverlayItem;

public class HometownMapView extends BuddyBuzzMapView {
	
	private UpdateFrameListener mUpdateFrameListener;
	private int mBrickIndex = 0;
	
	public HometownMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void showItemInfo(OverlayItem group) {
		SNSPostItemAction.FireAboutUserInfoIntent(mContext, (SNSUser)((HometownGroup)group).getMainObject());
	}

	@Override
	public void closeItemInfo() {
	}

	@Override
	public void updateItemInfo(Object object) {
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d("ABu-HometownMapView", "update frame by brick index:"+mBrickIndex);
		mUpdateFrameListener.updateFrame(mBrickIndex);
	}
	
	public void setUpdateListener(UpdateFrameListener listener, int brickIdx){
		mUpdateFrameListener = listener;
		mBrickIndex = brickIdx;
	}
}
