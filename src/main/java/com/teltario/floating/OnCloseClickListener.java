/*
 * Click handler that starts the given service Intent after adding a "BY_CLOSE_BUTTON" extra
 * holding the clicked view's root view string.
 */
package com.teltario.floating;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class OnCloseClickListener implements View.OnClickListener {
    private Context mContext;
    private Intent mServiceIntent;

    public OnCloseClickListener(Context context, Intent intent) {
        mContext = context;
        mServiceIntent = intent;
    }

    @Override
    public void onClick(View v) {
        // The same Intent object is reused, so each click overwrites the previous extra.
        mServiceIntent.putExtra("BY_CLOSE_BUTTON", v.getRootView().toString());
        mContext.startService(mServiceIntent);
    }
}
