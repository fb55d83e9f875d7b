/*
 * Bound service that exposes an Authenticator to the system: onCreate builds it, and onBind
 * returns its binder for every intent. The Android lifecycle runs onCreate before onBind, so the
 * field is set by the time a client binds.
 */
package com.teltario.davinci.SNS.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teltario.davinci.SNS.utils.LogUtils;

public class RenrenAuthService extends Service {
    private static final String TAG = RenrenAuthService.class.getSimpleName();
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        LogUtils.d(TAG, "Renren Authentication Service started.");
        // One Authenticator is created per service instance, with this service passed as its
        // context.
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "Renren Authentication Service stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG,
                "getBinder()...  returning the AccountAuthenticator binder for intent "
                        + intent);
        // The intent is used only in the log message; every bind receives the same authenticator
        // binder.
        return mAuthenticator.getIBinder();
    }
}
