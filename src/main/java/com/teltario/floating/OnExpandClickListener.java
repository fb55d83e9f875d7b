package com.teltario.floating;

import android.view.View;

/**
 * Hands a click on the expand button to the window's owner, which knows how to expand it.
 */
public class OnExpandClickListener implements View.OnClickListener {

    public interface OnExpandClickCallBack {
        void OnExpandClickCallBack();
    }

    private OnExpandClickCallBack mCallBack;

    public OnExpandClickListener(OnExpandClickCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        mCallBack.OnExpandClickCallBack();
    }
}
