package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.teltario.davinci.SNS.ui.flip.HideGLContentListener;
import com.teltario.davinci.SNS.ui.flip.UpdateFrameListener;

/**
 * Photo list inside a fun-fact brick. While it scrolls the flip page's GL picture is hidden so the
 * live list shows; when it comes to rest the page's picture is taken again.
 */
public class FunfactPhotoListView extends ListView implements AbsListView.OnScrollListener {
	private HideGLContentListener mHideGLContentListener;
	private UpdateFrameListener mUpdateFrameListener;

	public FunfactPhotoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHideGLContent(HideGLContentListener listener) {
		mHideGLContentListener = listener;
	}

	public void setUpdateFrameListener(UpdateFrameListener listener) {
		mUpdateFrameListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			if (mHideGLContentListener != null)
				mHideGLContentListener.hideGLConetent();
		} else if (mUpdateFrameListener != null) {
			mUpdateFrameListener.updateCurrentFrameImmediately();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
