/*
 * Account authenticator for five social-network account types, each mapped to a service index
 * checked through AppUtils.isServiceLogin: facebook 0, twitter 1, plurk 2, weibo 3, renren 4.
 * Adding an account either returns an intent that opens SNSHomePage with the chosen index or, if
 * that service is already logged in, posts a warning toast and returns an empty bundle, so a
 * second account for a logged-in service is refused. Removing an account first asks
 * BuddyBuzzServiceHelper to log the matching service out. The constructor stores its context in a
 * static field that is shared by all instances and read by the static toast handler, so the most
 * recently built instance's context is the one used.
 */
package com.teltario.davinci.SNS.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teltario.davinci.SNS.Login.SNSHomePage;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Message code for mHandler; the message's obj carries the already-resolved text to show.
     */
    private static final int SHOW_TOAST = 0;
    private static Context mContext;
    private static final String TAG = Authenticator.class.getSimpleName();
    private BuddyBuzzServiceHelper mServiceHelper;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
        mServiceHelper = BuddyBuzzServiceHelper.getInstance(context);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * so toasts are shown on that thread rather than on the thread calling addAccount.
     */
    private static Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message m)
        {
            switch (m.what)
            {
                case SHOW_TOAST:
                    Toast.makeText(mContext, (String) m.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
 
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
            Account account, Bundle options) throws NetworkErrorException {
        LogUtils.d(TAG, "confirmCredentials"); 
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
            String accountType) {
        LogUtils.d(TAG, "editProperties");
        return null;
    }

    @Override
    public Bundle getAccountRemovalAllowed(
            AccountAuthenticatorResponse response, Account account)
            throws NetworkErrorException {
            LogUtils.d(TAG, "getAccountRemovalAllowed");

        // A logout happens only when the type matches one of the five and AppUtils reports that
        // service's index as logged in; any other type, or a service that is not logged in, falls
        // through with nothing done.
        String accountType = account.type;

        if (accountType.equals("com.teltario.davinci.SNS.account.facebook") && 
                AppUtils.isServiceLogin(mContext, 0)) {
            mServiceHelper.performFbLogout();
        } else if (accountType.equals("com.teltario.davinci.SNS.account.plurk") && 
                AppUtils.isServiceLogin(mContext, 2)) {
            mServiceHelper.performPlurkLogout();
        } else if (accountType.equals("com.teltario.davinci.SNS.account.twitter") && 
                AppUtils.isServiceLogin(mContext, 1)) {
            mServiceHelper.performTwitterLogout();
        } else if (accountType.equals("com.teltario.davinci.SNS.account.weibo") &&
                AppUtils.isServiceLogin(mContext, 3)) {
            mServiceHelper.performWeiboLogout();
        } else if (accountType.equals("com.teltario.davinci.SNS.account.renren") &&
                AppUtils.isServiceLogin(mContext, 4)) {
            mServiceHelper.performRenrenLogout();
        }
        
        // Whether removal is allowed is then left to the base implementation, after any logout has
        // already been requested.
        return super.getAccountRemovalAllowed(response, account);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
            String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        LogUtils.d(TAG, "addAccount");

        final Bundle bundle = new Bundle();
        // The intent targets the login screen and carries the response, the standard
        // AccountManager handle through which an activity returns its result.
        final Intent intent = new Intent();
        intent.setClassName(mContext, SNSHomePage.class.getName());
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                response);

        if (accountType.equals("com.teltario.davinci.SNS.account.facebook")) {
        if (AppUtils.isServiceLogin(mContext, 0))
        {
            String message = mContext.getResources().getString(R.string.warning_single_fb_account);
            // Message.obtain takes a pooled message holding SHOW_TOAST and the text, and the
            // handler shows it on its own looper thread.
            Message m = Message.obtain(mHandler, SHOW_TOAST, message);
            mHandler.sendMessage(m);
                    // An empty bundle has no KEY_INTENT, so no login screen is opened for a
                    // service that is already logged in.
                    return bundle;
        }
            // The service index is passed as an extra under this key; the other branches put 2, 1,
            // 3 and 4.
            intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", 0);
        } else if (accountType.equals("com.teltario.davinci.SNS.account.plurk")) {
            if (AppUtils.isServiceLogin(mContext, 2))
            {
                String message = mContext.getResources().getString(R.string.warning_single_plurk_account);
                Message m = Message.obtain(mHandler, SHOW_TOAST, message);
                mHandler.sendMessage(m);
                    return bundle;
            }
            intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", 2);
        } else if (accountType.equals("com.teltario.davinci.SNS.account.twitter")) {
            if (AppUtils.isServiceLogin(mContext, 1))
            {
                String message = mContext.getResources().getString(R.string.warning_single_twitter_account);
                Message m = Message.obtain(mHandler, SHOW_TOAST, message);
            mHandler.sendMessage(m);
            return bundle;
            }
            intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", 1);
        } else if (accountType.equals("com.teltario.davinci.SNS.account.weibo")) {
            if (AppUtils.isServiceLogin(mContext, 3))
            {
                String message = mContext.getResources().getString(R.string.warning_single_weibo_account);
                Message m = Message.obtain(mHandler, SHOW_TOAST, message);
                mHandler.sendMessage(m);
                    return bundle;
            }
            intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", 3);
        } else if (accountType.equals("com.teltario.davinci.SNS.account.renren")) {
            if (AppUtils.isServiceLogin(mContext, 4))
            {
                String message = mContext.getResources().getString(R.string.warning_single_renren_account);
                Message m = Message.obtain(mHandler, SHOW_TOAST, message);
                mHandler.sendMessage(m);
                return bundle;
            }
            intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", 4);
        } else
    {
            // Unknown account types also get an empty bundle, so nothing is launched.
            return bundle;
    }

    // This is reached only when a known type has passed its single-account check.
    bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    return bundle;
    }

    /**
     * Like confirmCredentials, editProperties and getAuthTokenLabel, this only logs and returns
     * null; hasFeatures and updateCredentials return null without logging.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
            Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {
        LogUtils.d(TAG, "getAuthToken");
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        LogUtils.d(TAG, "getAuthTokenLabel");
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
            Account account, String[] features) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
            Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {
        return null;
    }

}
