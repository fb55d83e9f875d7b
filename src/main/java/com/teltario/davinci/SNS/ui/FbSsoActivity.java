package com.teltario.davinci.SNS.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DialogEditor;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.lang.ref.WeakReference;

public class FbSsoActivity extends AccountAuthenticatorActivity {

    private static final String TAG = FbSsoActivity.class.getSimpleName();

    /**
     * onActivityResult accepts this request code and 0. Results with this code are handled even
     * when resultCode is not RESULT_OK.
     */
    private static final int DEFAULT_AUTH_ACTIVITY_CODE = 32665;
    
    /**
     * Used as the fallback when the FINISH_SINGLE_LOGIN broadcast has no service type extra. No
     * case in finishLogin matches it, so no account is added.
     */
    private static final int LOGIN_NONE = -2;
    
    WebView mWebView;
    LoginDialogListener mFbLoginListener;
    ProgressDialog mSpinner = null;
    private int mServiceType;
    private BuddyBuzzServiceHelper mService;
    
    /**
     * Created in onCreate with a null second argument. Its Login(this) result decides whether the
     * authentication URL is loaded.
     */
    FacebookApi tempFb;

    /**
     * Read from the launching intent (default true) and passed unchanged to every performFbLogin
     * call.
     */
    boolean fromHome = true;
    SharedPreferences sp;
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The receiver is registered before any login can start, so no result broadcast is missed;
        // onDestroy unregisters it. On Android 13+ the broadcasts must come from this app, and on
        // earlier versions the sender must hold the LOGIN_RESULT permission.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN");
        filter.addAction("com.teltario.davinci.SNS.action.FAIL");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, "com.teltario.davinci.SNS.permission.LOGIN_RESULT", null);
        }
        
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent. inflateFbView uses it to choose between the
        // logout and login screens.
        mServiceType = getIntent().getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -1);
        fromHome = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FROM_HOME", true);

        mService = BuddyBuzzServiceHelper.getInstance(this);
        
        // The spinner cannot be dismissed by the user; only mReceiver or the WebView page
        // callbacks dismiss it.
        mSpinner = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setCancelable(false);
        
        tempFb = new FacebookApi(this, null);
        
        // returnFBToken finishes the activity only when a non-empty encrypted token is stored.
        if(AppUtils.isServiceLogin(this, 0))
            returnFBToken();
        else
            inflateFbView();
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Matches the registration in onCreate. mWebView is null on the logout screen, hence the
        // null check before it is destroyed.
        unregisterReceiver(mReceiver);
        if(mFbLoginListener != null) mFbLoginListener = null;
        if(mWebView != null){
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0 && requestCode != DEFAULT_AUTH_ACTIVITY_CODE)
            return;

        if (resultCode == RESULT_OK || requestCode == DEFAULT_AUTH_ACTIVITY_CODE) {
            if (data != null) {
                String error = data.getStringExtra("error");
                if (error == null)
                    error = data.getStringExtra("error_type");

                if (error != null) {
                    // When hosted authorization is disabled, login falls back to loading the
                    // authentication URL in the WebView.
                    if (error.equals("service_disabled") || error.equals("AndroidAuthKillSwitchException")) {
                        LogUtils.d(TAG, "Facebook-authorize Hosted auth currently disabled. Retrying dialog auth...");
                        setUpWebView(mWebView);
                    } else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                        LogUtils.d(TAG, "Facebook-authorize Login canceled by user.");
                        mFbLoginListener.onCancel();
                    } else {
                        LogUtils.d(TAG, "Facebook-authorize Login failed: " + error);
                        mFbLoginListener.onFacebookError(new FacebookError(error));
                    }
                } else {
                    // With no error, all result extras go to onComplete, which reads
                    // "access_token" from them.
                    mFbLoginListener.onComplete(data.getExtras());
                }
                
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                LogUtils.d(TAG, "Facebook-authorize Login failed: " + data.getStringExtra("error"));
                mFbLoginListener.onError(new DialogError(data.getStringExtra("error"), data.getIntExtra("error_code", -1), data.getStringExtra("failing_url")));
            } else {
                LogUtils.d(TAG, "Facebook-authorize Login canceled by user.");
                mFbLoginListener.onCancel();
            }
        }
    }

    /**
     * Chooses the layout from the login state of mServiceType. On the logout screen, the spinner
     * stays visible after the logout request until mReceiver dismisses it.
     */
    private void inflateFbView() {
        if(AppUtils.isServiceLogin(this, mServiceType)) {
            setContentView(R.layout.fb_logout);
            Button btn_login = (Button) findViewById(R.id.btn_login);
            Button btn_back = (Button) findViewById(R.id.btn_back);

            String message = getString(R.string.action_logout);
            mSpinner.setMessage(message);
            
            btn_login.setText(R.string.button_logout);
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSpinner.show();
                    mService.performFbLogout();
                }
            });
            btn_back.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            
        } else {
            String message = getString(R.string.action_loading);
            mSpinner.setMessage(message);
            // The listener is created only on the login path, where the WebView client and
            // onActivityResult report to it.
            mFbLoginListener = new LoginDialogListener(this);
    
            setContentView(R.layout.fb_login_webview);
            mWebView = (WebView) findViewById(R.id.webview);
            
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            
            mWebView.setBackgroundColor(getResources().getColor(R.color.facebook_bg));
            // The client shares this activity's spinner and listener, so page loads and login
            // callbacks drive the same dialog.
            mWebView.setWebViewClient(new FbWebViewClient(mWebView, this, mSpinner, mFbLoginListener));
            final WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
    
            // A stored token is decrypted with the key "facebook" and used to log in directly,
            // without loading the WebView. If decryption fails, the exception is only printed and
            // the WebView stays empty.
            String token_crypto = AppUtils.getStringSharedPreference(this, "fb_token");
            if(token_crypto != null && !token_crypto.isEmpty()) {
                try {
                    String token = SimpleCrypto.decrypt("facebook", token_crypto);
                    mSpinner.show();
                    mService.performFbLogin(token, fromHome);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The authentication URL is loaded only when tempFb.Login returns true.
                if(tempFb.Login(this)) {
                    setUpWebView(mWebView);
                }
            }
        }
    }
    
    /**
     * The cookie manager instance is created before the URL is loaded. A null WebView or URL means
     * nothing is loaded. runOnUiThread runs the load at once when called on the UI thread and
     * posts it otherwise.
     */
    private void setUpWebView(WebView webView) {
        CookieSyncManager.createInstance(this);
        final String url = FacebookApi.getAuthenticationURL();
        LogUtils.d(TAG, "Facebook login URL:" + url);
        if(webView != null && url != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }
    
    /**
     * Receives the login result broadcasts.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(mSpinner.isShowing()) {
                mSpinner.dismiss();
            }
            String msg = intent.getStringExtra("com.teltario.davinci.SNS.data.DATA_MESSAGE");
            if("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN".equals(action)) {
                String[] account = intent.getStringArrayExtra("com.teltario.davinci.SNS.key.account");
                int serviceType = intent.getIntExtra("com.teltario.davinci.SNS.key.servicetype", LOGIN_NONE);
                finishLogin(serviceType, account);
            } else if("com.teltario.davinci.SNS.action.FAIL".equals(action)){
                try {
                    if(!isFinishing())
                        DialogEditor.getWarningDialogWithFinishActivity(FbSsoActivity.this, msg).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * For service 0, parms[0] becomes the account name and parms[1] the password given to
     * addAccountExplicitly, and automatic contacts and calendar sync are enabled. For any other
     * service the intent has no extras. When a token is stored, returnFBToken then replaces the
     * result intent with one carrying only FB_TOKEN, while the authenticator result keeps the
     * account bundle.
     */
    private void finishLogin(int service, String[] parms) {
        AccountManager accountManager = AccountManager.get(this);
        Intent intent = new Intent();
        Account account;
        switch (service) {
        case 0:
            account = new Account(parms[0], "com.teltario.davinci.SNS.account.facebook");
            accountManager.addAccountExplicitly(account, parms[1], null);
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
            ContentResolver.setSyncAutomatically(account, CalendarContract.AUTHORITY, true);
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, parms[0]);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.teltario.davinci.SNS.account.facebook");
            break;

        default:
            break;
        }
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        returnFBToken();
        finish();
    }
    
    /**
     * A null or empty stored token leaves the result and the activity unchanged. A decryption
     * failure still finishes, with whatever result was set before.
     */
    private void returnFBToken() {
        String token_crypto = AppUtils.getStringSharedPreference(this, "fb_token");
        if(token_crypto != null && !token_crypto.isEmpty()) {
            try {
                String token = SimpleCrypto.decrypt("facebook", token_crypto);
                Intent back = new Intent();
                back.putExtra("com.teltario.davinci.SNS.data.FB_TOKEN", token);
                setResult(RESULT_OK, back);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }
    
    /**
     * Turns Facebook login callbacks into actions on this activity: starting the service login,
     * showing a warning dialog, or finishing.
     */
    private final class LoginDialogListener implements Facebook.DialogListener {
        Activity activity;
        public LoginDialogListener(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            // The spinner may already have been dismissed by onPageFinished, so it is shown again
            // while the service login runs. The outcome arrives later in mReceiver.
            if(!mSpinner.isShowing())
                mSpinner.show();
            mService.performFbLogin(token, fromHome);
        }
 
        @Override
        public void onFacebookError(FacebookError error) {
            try {
                // Any exception from building or showing the dialog, for example after the window
                // is gone, is only printed.
                DialogEditor.getWarningDialogWithFinishActivity(activity, error.getMessage()).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onError(DialogError error) {
            try {
                String err = error.getMessage();
                DialogEditor.getWarningDialogWithFinishActivity(activity, err).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
 
        @Override
        public void onCancel() {
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * FbWebViewClient implemented for WebView use.
     */
    public class FbWebViewClient extends WebViewClient {
        /**
         * The activity is held through a WeakReference, while the spinner, WebView and listener
         * are held strongly.
         */
        private final String TAG = FbWebViewClient.class.getSimpleName();
        protected WeakReference<Activity> activityRef;
        final String DISPLAY_STRING = "touch";
 
        ProgressDialog mSpr;
        WebView mWebView;
        LoginDialogListener lis;
        
        public FbWebViewClient(WebView wv, Activity activity, ProgressDialog pd, LoginDialogListener l) {
            activityRef = new WeakReference<Activity>(activity);
            mSpr = pd;
            mWebView = wv;
            lis = l;
            
        }
 
        /**
         * Checks the given url to see if it is a successful login or not.
         * Otherwise opens it in a browser unless it is a dialog page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = true;
            Activity activity = activityRef.get();
 
            if (url.startsWith("fbconnect://success")) {
                Bundle values = Util.parseUrl(url);
 
                String error = values.getString("error");
                if (error == null) {
                    error = values.getString("error_type");
                }
 
                if (error == null) {
                    lis.onComplete(values);
 
                } else if (error.equals("access_denied") ||
                        error.equals("OAuthAccessDeniedException")) {
                    lis.onCancel();
                } else {
                
                    lis.onFacebookError(new FacebookError(error));
                }
            } else if (url.startsWith("fbconnect://cancel")) {
                lis.onCancel();
            } else if (url.contains(DISPLAY_STRING)) {
                ret = false;
            } else if (url != null){
                // Launch non-dialog URLs in a full browser.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return ret;
        }
 
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d(TAG, "errCode = " + errorCode + " " + description);
            // Every load error is forwarded to the listener as a DialogError, which shows a
            // warning dialog.
            lis.onError(new DialogError(description, errorCode, failingUrl));
        }
 
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                // The spinner is shown on every page start and dismissed in onPageFinished.
                // Exceptions from a dialog whose window is gone are swallowed.
                mSpr.show();
            } catch (Exception e) {
                e.getStackTrace();
            }
            
        }
 
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try{
                mSpr.dismiss();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
