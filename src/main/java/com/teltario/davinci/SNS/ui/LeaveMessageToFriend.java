/*
 * Opens a screen for leaving a message to a friend, filling fields inherited from
 * BaseBroadcastActivity from the launching intent and enabling only service 0 for posting. A
 * missing message becomes an empty string and is trimmed, and a PHOTO extra is turned into a file
 * path. If service 0 is not logged in, checkLogin opens the login page, and onResume closes the
 * screen on a later resume that still finds no login.
 */
package com.teltario.davinci.SNS.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.teltario.davinci.SNS.Login.SNSHomePage;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

public class LeaveMessageToFriend extends BaseBroadcastActivity
{
    private boolean isTryLogin = false;
    final String PhotoTag = "PHOTO";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_leave_message);

        uid = getIntent().getStringExtra("USERID");

        mStatusMessage = getIntent().getStringExtra("MESSAGE");

        if (mStatusMessage == null)
            mStatusMessage = "";

        mStatusMessage = mStatusMessage.trim();

        Uri uri = (Uri) getIntent().getParcelableExtra(PhotoTag);

        if (uri != null)
        {
            selectedImagePath = super.getPath((Uri) getIntent().getParcelableExtra(PhotoTag));
            LogUtils.d("LeaveMessageToFriend", "Img Path = " + selectedImagePath);
        }

        facebook_control_status = 0;
        plurk_control_status = -1;
        twitter_control_status = -1;
        weibo_control_status = -1;
        renren_control_status = -1;

        initView();
    }

    @Override
    protected void checkLogin()
    {
        if (!AppUtils.isServiceLogin(mContext, 0))
        {
            Intent i = new Intent(this, SNSHomePage.class);
            i.putExtra("com.teltario.davinci.SNS.data.SERVICE", 0);
            startActivity(i);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!AppUtils.isServiceLogin(mContext, 0))
        {
            // The first resume without a login only marks the attempt, which leaves the user time
            // to log in on the login page; any later resume without a login closes the screen.
            if (!isTryLogin)
            {
                isTryLogin = true;
            }
            else
            {
                finish();
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is inflated again and initView rebuilds its views, so they match the new
        // configuration.
        setContentView(R.layout.sns_leave_message);
        initView();
        super.onConfigurationChanged(newConfig);
    }
}
