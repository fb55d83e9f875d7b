/*
 * Exposes an Authenticator to the system through binding. onCreate builds one per service
 * instance, and onBind returns its binder, which relies on onCreate having run first, as the
 * Service lifecycle ensures.
 */
package com.teltario.davinci.SNS.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teltario.davinci.SNS.utils.LogUtils;

public class WeiboAuthService extends Service{
    // Instance field that stores the authenticator object
    private Authenticator mAuthenticator;
    private static final String TAG = WeiboAuthService.class.getSimpleName();
    
    @Override
    public void onCreate() {
    	LogUtils.d(TAG,"Weibo Authentication Service started.");     
        mAuthenticator = new Authenticator(this);       
    }

    @Override
    public void onDestroy() {
    	LogUtils.d(TAG,"Weibo Authentication Service stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
    	LogUtils.d(TAG,"getBinder()...  returning the AccountAuthenticator binder for intent "
                + intent);
        // Every bind gets the binder of the same authenticator, whatever the intent.
        return mAuthenticator.getIBinder();
    }
}
