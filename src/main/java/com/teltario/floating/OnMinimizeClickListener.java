/*
 * Closes a floating window when a view inside it is clicked, by removing that view's root from the
 * system window manager at once.
 */
package com.teltario.floating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class OnMinimizeClickListener implements View.OnClickListener{

    private Context mContext;

	public OnMinimizeClickListener(Context applicationContext) {
		mContext = applicationContext;
	}

	@Override
	public void onClick(View v) {
		// Acts only when the root's layout parameters are WindowManager.LayoutParams; otherwise
		// the click is ignored.
		if(WindowManager.LayoutParams.class.isInstance(v.getRootView().getLayoutParams()))
		{
			final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(v.getRootView());
		}
	}

}
