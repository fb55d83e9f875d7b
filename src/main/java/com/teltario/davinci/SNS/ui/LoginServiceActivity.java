/*
 * Activity that signs the user in to or out of one of five social services, picked by an integer
 * intent extra, and on success adds or removes a matching Android account. onCreate reads the
 * service type, registers a broadcast receiver and builds one of five screens. Types 1 and 2 use a
 * username and password form, types 0 and 3 run an OAuth page in a WebView, and type 4 hands off
 * to the Renren SDK with a listener. Every path passes the token or credentials to
 * BuddyBuzzServiceHelper and then waits for one of three broadcast actions. mReceiver handles
 * those by dismissing the shared progress dialog and calling finishLogin, finishLogout or a
 * warning dialog.
 */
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
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.davinci.SNS.api.weibo.sdk.android.Weibo;
import com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboAuthListener;
import com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboDialogError;
import com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboException;
import com.teltario.davinci.SNS.api.weibo.sdk.android.util.Utility;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DialogEditor;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;

import java.lang.ref.WeakReference;

/**
 * Extends AccountAuthenticatorActivity so that the bundle given to setAccountAuthenticatorResult
 * in finishLogin goes back to the AccountManager caller when the activity finishes.
 */
public class LoginServiceActivity extends AccountAuthenticatorActivity{

    private final static String TAG = LoginServiceActivity.class.getSimpleName();

    /**
     * onActivityResult accepts this request code as well as 0. With this code the extras are
     * inspected whatever the resultCode is.
     */
    private final static int DEFAULT_AUTH_ACTIVITY_CODE = 32665;

    /**
     * Set only by the Twitter and Plurk form screens. Their text is read when the login button is
     * clicked.
     */
    EditText et_account, et_password;
    
    /**
     * One dialog is shared by every screen. Each inflate method sets its message (loading or
     * logout) before any click can show it.
     */
    ProgressDialog mSpinner = null;
    private BuddyBuzzServiceHelper mService;
    /**
     * Passed unchanged to every perform*Login call on the service helper. The default true holds
     * only until onCreate reads the intent extra.
     */
    boolean fromHome =true;
    /**
     * Values 0 to 4 pick the service. When the extra is missing it is -1, which matches no case in
     * onCreate, so no content view is set.
     */
    private int mServiceType;
    private Weibo mWeibo;
    private WeiboLoginListener mWeiboLoginListener;
    private FbLoginListener mFbLoginListener;
    WebView mFbWebView,mWeiboWebView;
    SharedPreferences sp;
    /**
     * tempFb is created only for type 0 and tempren only for type 4. rl exists only while a Renren
     * SDK login is pending.
     */
    FacebookApi tempFb;
    RenrenApi tempren;
    RenrenLoginListener rl = null;
    
    
    /**
     * The action bar's up arrow (android.R.id.home) closes the screen. True is returned for every
     * item, so the menu event is always consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * The order matters: the receiver is registered first, then the extras are read, then mSpinner
     * is built, and only then is the service screen inflated, because every inflate method uses
     * mSpinner.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for login/logout result broadcasts
        IntentFilter filter = new IntentFilter();
        // These three actions are the only way a login or logout started through mService comes
        // back to this screen.
        filter.addAction("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN");
        filter.addAction("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGOUT");
        filter.addAction("com.teltario.davinci.SNS.action.FAIL");
        // From API 33 the receiver is registered as not exported. On older releases only senders
        // holding the named permission can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, "com.teltario.davinci.SNS.permission.LOGIN_RESULT", null);
        }

        // Shows the up arrow that onOptionsItemSelected turns into finish().
        ActionBar bar = getActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        mServiceType = getIntent().getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -1);
        fromHome = getIntent().getBooleanExtra("com.teltario.davinci.SNS.data.FROM_HOME", true);

        mService = BuddyBuzzServiceHelper.getInstance(this);

        mSpinner = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so only mReceiver, the WebView clients or FbLoginListener
        // can hide it.
        mSpinner.setCancelable(false);

        switch (mServiceType) {
            case 0: // Facebook
                // The FacebookApi instance must exist before inflateFbView, whose not-logged-in
                // branch calls tempFb.Login.
                tempFb = new FacebookApi(this, null);
                inflateFbView();
                break;

            case 1: // Twitter
                inflateTwitterView();
                break;

            case 2: // Plurk
                inflatePlurkView();
                break;

            case 3: // Weibo
                inflateWeiboView();
                break;

            case 4: // Renren
            	// tempren must exist before inflateRenrenView, which starts the SDK login with it,
            	// and before onRestart checks isLogin.
            	tempren = new RenrenApi(this);
                inflateRenrenView();
                break;
        }
    }
    
    /**
     * This runs when the user comes back to this activity, for example after leaving the Renren
     * SDK login screen.
     */
    @Override
    protected void onRestart(){
    	super.onRestart();
    	// If a Renren login is still not complete on return, it is treated as a cancel.
    	// rl.onLoginCanceled then finishes the activity.
    	if(mServiceType == 4&&tempren.isLogin()==false){
    		rl.onLoginCanceled();
    	}
    	
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        if(mFbLoginListener != null)
            mFbLoginListener = null;
        
        // Both WebViews have their child views removed and are destroyed so their native resources
        // are released. The fields are then nulled along with the listeners they reference.
        if(mFbWebView != null){
            mFbWebView.removeAllViews();
            mFbWebView.destroy();
            mFbWebView = null;
        }
        
        if(mWeiboLoginListener != null)
            mWeiboLoginListener = null;
        
        if(mWeiboWebView != null){
            mWeiboWebView.removeAllViews();
            mWeiboWebView.destroy();
            mWeiboWebView = null;
        }
        if(rl != null)
        	rl = null;
    }

    /**
     * Handles the result of the Facebook hosted-auth activity and routes it to mFbLoginListener.
     * That listener only exists on the not-logged-in Facebook path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0
                || requestCode == DEFAULT_AUTH_ACTIVITY_CODE) {
            // Because of the second condition, a result with DEFAULT_AUTH_ACTIVITY_CODE never
            // reaches the RESULT_CANCELED branch below. For example, requestCode 0 with
            // RESULT_CANCELED and null data ends in onCancel, but the same result with 32665 and
            // null data does nothing.
            if (resultCode == Activity.RESULT_OK
                    || requestCode == DEFAULT_AUTH_ACTIVITY_CODE) {
                // When an accepted result has no data, nothing happens and the screen stays as it
                // is.
                if (data != null) {
                    // If the activity returns with an error, handle it
                    String error = data.getStringExtra("error");
                    // The error is read from "error" first and from "error_type" only when that is
                    // absent.
                    if (error == null) {
                        error = data.getStringExtra("error_type");
                    }
                    if (error != null) {
                        // When hosted auth reports itself disabled, the code falls back to loading
                        // the OAuth page in mFbWebView.
                        if (error.equals("service_disabled") || error.equals("AndroidAuthKillSwitchException")) {
                            LogUtils.d(TAG,"Facebook-authorize Hosted auth currently disabled. Retrying dialog auth...");
                            setUpWebView(mFbWebView);
                        } else if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                            LogUtils.d(TAG,"Facebook-authorize Login canceled by user.");
                            mFbLoginListener.onCancel();
                        } else {
                            LogUtils.d(TAG,"Facebook-authorize Login failed: " + error);
                            mFbLoginListener.onFacebookError(new FacebookError(error));
                        }
                    } else {
                        // If no error, call listener's onComplete()
                        mFbLoginListener.onComplete(data.getExtras());
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Canceled result: report the error if there is one,
                // otherwise call listener's onCancel()
                if (data != null) {
                    LogUtils.d(TAG,"Facebook-authorize Login failed: "+ data.getStringExtra("error"));
                    // error_code defaults to -1 when the extra is missing. FbLoginListener.onError
                    // shows the message in a warning dialog.
                    mFbLoginListener.onError(new DialogError( data.getStringExtra("error"), data.getIntExtra("error_code", -1), data .getStringExtra("failing_url")));
                } else {
                    LogUtils.d(TAG,"Facebook-authorize Login canceled by user.");
                    mFbLoginListener.onCancel();
                }
            }
        }
    }

    /**
     * Builds the shared login form with a Twitter background. It pre-fills the stored name and
     * password and switches the button between logout and login based on the stored login flag.
     */
    private void inflateTwitterView(){
    	try{
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.login, null);
            v.setBackgroundResource(R.color.twitter_bg);
            setContentView(v);

            et_account = (EditText) findViewById(R.id.et_login_account);
            et_password = (EditText) findViewById(R.id.et_login_password);        
            final Button btn_login = (Button)findViewById(R.id.btn_login);
            Button btn_back = (Button)findViewById(R.id.btn_back);        
            btn_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            getActionBar().setTitle(R.string.twitter_account_insert);

            // The name is stored in plain form, while the password is stored encrypted and read
            // back below.
            String name = AppUtils.getStringSharedPreference(this, "twitter_user_name");
            String psd_crypto = AppUtils.getStringSharedPreference(this, "twitter_password");
            String psd = "";
            // The password is decrypted only when a non-empty value is stored. Otherwise the field
            // gets "", and a null result from decrypt also becomes "".
            if (psd_crypto!= null && !psd_crypto.isEmpty()) {
                psd = SimpleCrypto.decrypt("twitter", psd_crypto);
            }

            et_account.setText(name == null?"":name);
            
            et_password.setText(psd == null?"":psd);
            // Whether the service is logged in decides the mode. Logged in means the fields are
            // locked and the button logs out. Otherwise the fields are editable and the button
            // submits them.
            if(AppUtils.isServiceLogin(this, mServiceType)){
                et_account.setEnabled(false);
                et_password.setEnabled(false);
                // TYPE_NULL keeps the soft keyboard from opening on the disabled account field.
                et_account.setInputType(InputType.TYPE_NULL);
                btn_login.setText(R.string.button_logout);
                String message = getString( R.string.action_logout );
                mSpinner.setMessage(message);
                btn_login.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSpinner.show();
                        mService.performTwitterLogout();
                    }
                });
            }else{            
                String message = getString( R.string.action_loading );
                mSpinner.setMessage(message);
                et_account.setEnabled(true);
                et_password.setEnabled(true);
                btn_login.setText(R.string.button_login);
                btn_login.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSpinner.show();
                        // The field text is read at click time, so edits made after the screen
                        // opens are what gets sent.
                        mService.performTwitterLogin(et_account.getText().toString(), et_password.getText().toString(), fromHome);
                    }
                });
            }
    	}catch (Exception e) { e.printStackTrace(); }  
    }
    
    /**
     * Same flow as inflateTwitterView, but with the Plurk background, title, preference keys,
     * decrypt argument and helper calls.
     */
    private void inflatePlurkView(){
    	try{
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.login, null);
            v.setBackgroundResource(R.color.plurk_bg);
            setContentView(v);

            et_account = (EditText) findViewById(R.id.et_login_account);
            et_password = (EditText) findViewById(R.id.et_login_password);        
            final Button btn_login = (Button)findViewById(R.id.btn_login);
            Button btn_back = (Button)findViewById(R.id.btn_back);        
            btn_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            getActionBar().setTitle(R.string.plurk_account_insert);

            String name = AppUtils.getStringSharedPreference(this, "plurk_user_name");
            String psd_crypto = AppUtils.getStringSharedPreference(this, "plurk_password");
            String psd = "";
            if (psd_crypto!= null && !psd_crypto.isEmpty()) {
                psd = SimpleCrypto.decrypt("plurk", psd_crypto);
            }

            et_account.setText(name == null?"":name);
            
            et_password.setText(psd == null?"":psd);
            if(AppUtils.isServiceLogin(this, mServiceType)){
                et_account.setEnabled(false);
                et_password.setEnabled(false);
                et_account.setInputType(InputType.TYPE_NULL);
                btn_login.setText(R.string.button_logout);
                String message = getString( R.string.action_logout );
                mSpinner.setMessage(message);
                btn_login.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSpinner.show();
                        mService.performPlurkLogout();
                    }
                });
            }else{            
                String message = getString( R.string.action_loading );
                mSpinner.setMessage(message);
                et_account.setEnabled(true);
                et_password.setEnabled(true);
                btn_login.setText(R.string.button_login);
                btn_login.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSpinner.show();
                        mService.performPlurkLogin(et_account.getText().toString(), et_password.getText().toString(), fromHome);
                    }
                });
            }
    	}catch (Exception e) { e.printStackTrace(); }  
    }
    
	//Setup Facebook
	private void inflateFbView(){

		// When Facebook is already logged in, the plain logout layout is shown. Otherwise a
		// WebView login is prepared.
		if(AppUtils.isServiceLogin(this,mServiceType)){
			setContentView(R.layout.fb_logout);
			
			final Button btn_login = (Button)findViewById(R.id.btn_login);
			Button btn_back = (Button)findViewById(R.id.btn_back);
			
			String message = getString( R.string.action_logout );
			mSpinner.setMessage(message);
			btn_login.setText(R.string.button_logout);
			btn_login.setOnClickListener(new OnClickListener() {
           	 	@Override
           	 	public void onClick(View v) {
           	 		mSpinner.show();
           	 		mService.performFbLogout();
           	 	}
         	});
			
			btn_back.setOnClickListener(new OnClickListener() {
				@Override
		         public void onClick(View arg0) {
		            finish();
		         }
		     });
			
		}else{                
                String message = getString( R.string.action_loading );
                mSpinner.setMessage(message);  
                // The listener is created before the WebViewClient because the client keeps this
                // reference for all its callbacks.
                mFbLoginListener = new FbLoginListener(this);		
                setContentView(R.layout.fb_login_webview);
				mFbWebView = (WebView)findViewById(R.id.webview);
                mFbWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                mFbWebView.setBackgroundColor(getResources().getColor(R.color.facebook_bg));
                mFbWebView.setWebViewClient(new FbWebViewClient(mFbWebView, this, mSpinner, mFbLoginListener));            

                WebSettings webSettings = mFbWebView.getSettings();
                // JavaScript is turned on so the OAuth page can run in the WebView.
                webSettings.setJavaScriptEnabled(true);

                // A stored encrypted token skips the web page entirely. It is decrypted and sent
                // straight to performFbLogin, and the result arrives via mReceiver.
                String token_crypto = AppUtils.getStringSharedPreference(this, "fb_token");                 
                if (token_crypto!= null && !token_crypto.isEmpty()) {
                    try{
                        String token = SimpleCrypto.decrypt("facebook", token_crypto);
                        mSpinner.show();
                        mService.performFbLogin(token, fromHome);                   
                    }catch (Exception e) { e.printStackTrace(); }                
                }else{
                    // tempFb.Login reports whether web login should go ahead. Only when it returns
                    // true is the auth URL loaded into the WebView.
                    Boolean workingOnLogin = tempFb.Login(this);
                    if(workingOnLogin){
                        setUpWebView(mFbWebView);
                    }
                } 

		}
	}
	
	// setup Facebook webview
	private void setUpWebView(WebView webView){
		// CookieSyncManager is set up before the page loads, and WeiboLoginListener later syncs
		// through it.
		CookieSyncManager.createInstance(LoginServiceActivity.this);		
        String url = FacebookApi.getAuthenticationURL();
        LogUtils.d(TAG,"Facebook login URL:" + url);
        // A null WebView or a null auth URL makes this method do nothing.
        if(webView != null && url != null){
        	final String tempurl = url;
            final WebView tempwebView = webView;
            // The load is posted with runOnUiThread, so loadUrl runs on the main thread whatever
            // thread calls setUpWebView.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	tempwebView.loadUrl(tempurl);

                }
            });
            
            
        }
        
	}

	/**
	 * The Weibo WebView starts out INVISIBLE. WeiboWebViewClient.onPageFinished makes it visible
	 * once the first page has loaded.
	 */
	private void initWeiboWebView(){
		mWeiboWebView = (WebView) findViewById(R.id.weibo_webview);
		mWeiboWebView.setVerticalScrollBarEnabled(false);
		mWeiboWebView.setHorizontalScrollBarEnabled(false);
		mWeiboWebView.getSettings().setJavaScriptEnabled(true);
		mWeiboWebView.setWebViewClient(new WeiboWebViewClient());
		mWeiboWebView.setVisibility(View.INVISIBLE);			
	}
	
	//Setup Weibo
	private void inflateWeiboView(){        
		// The Weibo instance is fetched with an app key and a redirect URL. WeiboWebViewClient
		// watches for Weibo.redirecturl to catch the OAuth reply.
		mWeibo = Weibo.getInstance( "YOUR_WEIBO_APP_KEY" ,"http://www.vendor.example");
		if (AppUtils.isServiceLogin(this, mServiceType )) {           
			setContentView(R.layout.fb_logout);
			findViewById(R.id.bg).setBackgroundResource(R.color.wb_bg);
			final Button btn_login = (Button)findViewById(R.id.btn_login);
			Button btn_back = (Button)findViewById(R.id.btn_back);      
			String message = getString( R.string.action_logout );
			mSpinner.setMessage(message);
			btn_login.setText(R.string.button_logout);
			btn_login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSpinner.show();
					mService.performWeiboLogout();
				}
			});

			btn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}else {
			setContentView(R.layout.weibo_login_webview);

			String message = getString(R.string.action_loading);
			mSpinner.setMessage(message);

			String token_crypto = AppUtils.getStringSharedPreference(this, "weibo_token");        			
			String ext = AppUtils.getStringSharedPreference(this, "weibo_expiresTime");

			// This makes sure mWeibo holds a token object, so the stored values below have
			// somewhere to go.
			Oauth2AccessToken accessToken = mWeibo.getAccessToken();
			if (accessToken == null) {
				accessToken = new Oauth2AccessToken();
				mWeibo.setAccessToken(accessToken);
			}
			// When both a token and an expiry time are stored, they are restored into the token.
			// The service is then marked logged in and the activity finishes without calling the
			// service helper or setting a result. A decrypt or parse failure is printed, and the
			// flag is still set.
			if (!TextUtils.isEmpty(token_crypto) && !TextUtils.isEmpty(ext)) {
				try {
					String token = SimpleCrypto.decrypt("weibo", token_crypto); 
					accessToken.setToken(token);
					accessToken.setExpiresTime(Long.parseLong(ext));				
				} catch (Exception e) {
					e.printStackTrace();
				}
				AppUtils.setServiceLogin(this, 3, true);

				finish();
				
			} else {
				// The WebView and listener are created lazily, once each, before the Weibo auth
				// URL is loaded.
				if (mWeiboWebView == null) {
					initWeiboWebView();
				}			
				if (mWeiboLoginListener == null) {
					mWeiboLoginListener = new WeiboLoginListener();
				}
				mWeiboWebView.loadUrl(mWeibo.getUrl());			
			}
		}
	}
		
	/**
	 * Receives the outcome of the Weibo OAuth redirect from handleWeiboRedirectUrl and
	 * WeiboWebViewClient.onReceivedError.
	 */
	class WeiboLoginListener implements WeiboAuthListener {
	    @Override
	    public void onComplete(Bundle values) {
                // 移动设备端认证成功，并获得access token
                CookieSyncManager.getInstance().sync();
 
                // The token object held by mWeibo is reused. One created here because it is absent
                // is not stored back on mWeibo.
                Oauth2AccessToken accessToken = mWeibo.getAccessToken();
                if (accessToken == null) {
                    accessToken = new Oauth2AccessToken();
                }
                accessToken.setToken(values.getString("access_token"));
                // expires_in is a relative value given as a string. getExpiresTime below reports
                // the absolute expiry that is sent to the helper.
                accessToken.setExpiresIn(values.getString("expires_in"));
                accessToken.setRefreshToken(values.getString("refresh_token"));
 
                // A valid session goes to performWeiboLogin. Otherwise the failure goes to
                // onWeiboException, which only prints it, so the page stays open.
                if (accessToken.isSessionValid()) {
                    Log.d("Weibo-authorize", "Login Success! expires=" + accessToken.getExpiresTime());
                    
                    mService.performWeiboLogin(accessToken.getToken(),accessToken.getExpiresTime(),fromHome);
                } else {
                	Log.d("Weibo-authorize", "Failed to receive access token");
                	mWeiboLoginListener.onWeiboException( new WeiboException("Failed to receive access token.") );    
                }
	    }
 
	    /**
	     * Errors from the page load are only printed. The activity stays open on the WebView.
	     */
	    @Override
	    public void onError(WeiboDialogError e) {
	        e.printStackTrace();
	    }
 
	    /**
	     * Called when the redirect carries error=access_denied. It closes the screen without
	     * setting a result.
	     */
	    @Override
	    public void onCancel() {
	         LogUtils.d("WeiboLogin", "onCancel");
	         finish();
	    }
 
	    @Override
	    public void onWeiboException(WeiboException e) {
	         e.printStackTrace();
	    }
	}

	/**
	 * Parses the redirect URL's parameters into a Bundle and picks the listener callback from the
	 * "error" and "error_code" entries.
	 */
	private void handleWeiboRedirectUrl(WebView view, String url) {
		Bundle values = Utility.parseUrl(url);        
        String error = values.getString("error");
        String error_code = values.getString("error_code");

        // With neither key present the redirect counts as a success, and the whole bundle, token
        // included, goes to onComplete.
        if (error == null && error_code == null) {
			mWeiboLoginListener.onComplete(values);
		} else if (error.equals("access_denied")) {
			// 用户或授权服务器拒绝授予数据访问权限
			mWeiboLoginListener.onCancel();
		} else {
			// A missing error_code becomes 0. For example, a redirect with
			// error=invalid_request&error_code=21323 gives WeiboException("invalid_request",
			// 21323), while error=invalid_request alone gives code 0.
			if (error_code == null) {
				mWeiboLoginListener.onWeiboException(new WeiboException(error, 0));
			} else {
				mWeiboLoginListener.onWeiboException(new WeiboException(error, Integer.parseInt(error_code)));
			}
		}
	}
	
	/**
	 * Drives the Weibo OAuth page. It intercepts the redirect URL, hands sms: links to the
	 * messaging app, cancels any load that raises an SSL error, and ties the spinner to page
	 * loads.
	 */
	private class WeiboWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL was handled here. Only sms: links take that
			// path, and every other URL returns false and loads normally.
			boolean flag = true;
			Log.d(TAG, "Redirect URL: " + url);						
			
			//如果拦截成功，返回true； 如不拦截还返回false
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				// The scheme prefix is stripped to get the address. For example, "sms:12345"
				// becomes the address "12345".
				sendIntent.putExtra("address", url.replace("sms:",""));      
				sendIntent.setType("vnd.android-dir/mms-sms");
				try{
				    startActivity(sendIntent);                    
				}catch (Exception e) { 
				    e.printStackTrace(); 
                    // When no activity can take the SMS intent, a toast is shown instead.
                    Toast.makeText(LoginServiceActivity.this, R.string.renren_function_sms_not_support, Toast.LENGTH_LONG).show();
				}
			}
			else{ 
			    flag = false;
			}
			
			return flag;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Load errors are passed to the listener, whose onError only prints them.
			mWeiboLoginListener.onError(new WeiboDialogError(description, errorCode, failingUrl));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted URL: " + url);
			// Catch the OAuth redirect before the page loads
			if (url.startsWith(Weibo.redirecturl)) {																		
				handleWeiboRedirectUrl(view, url);
				view.stopLoading();				
				return;
			}
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			// The spinner is dismissed only if it is showing. The WebView is revealed after every
			// page finishes, the first one included.
			if ( mSpinner.isShowing() ) {
				mSpinner.dismiss();
			}			
			mWeiboWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels that page load.
			handler.cancel();
		}
		
	}
	
    // Setup Renren
    private void inflateRenrenView() {
        // When Renren is logged in, the logout layout with the Renren background is shown.
        // Otherwise the same layout is used as a bare backdrop behind the SDK login.
        if (AppUtils.isServiceLogin(this, mServiceType)) {
            setContentView(R.layout.fb_logout);

            View bg = findViewById(R.id.bg);
            bg.setBackgroundResource(R.color.renren_bg);
            final Button btn_login = (Button) findViewById(R.id.btn_login);
            Button btn_back = (Button) findViewById(R.id.btn_back);

            String message = getString(R.string.action_logout);
            mSpinner.setMessage(message);
            btn_login.setText(R.string.button_logout);
            btn_login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSpinner.show();
                    mService.performRenrenLogout();
                }
            });

            btn_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }else{
        	setContentView(R.layout.fb_logout);

            View bg = findViewById(R.id.bg);
            bg.setBackgroundResource(R.color.renren_bg);
            final Button btn_login = (Button) findViewById(R.id.btn_login);
            Button btn_back = (Button) findViewById(R.id.btn_back);
            // Both buttons are hidden, since the SDK login reports back only through rl:
            // onLoginSuccess, onLoginCanceled, or onRestart calling onLoginCanceled.
            btn_login.setVisibility(View.GONE);
            btn_back.setVisibility(View.GONE);            
            rl = new RenrenLoginListener(this);
            tempren.login(this, rl);
            }
    } 

	/**
	 * Ends every login or logout that goes through mService. The progress dialog is hidden first,
	 * whichever of the three actions arrived.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        final String action = intent.getAction();
	        
            if(mSpinner.isShowing()){
                mSpinner.dismiss();
            }
	        
	        // The message extra is used only by the FAIL branch, as the warning text.
	        String msg = intent.getStringExtra("com.teltario.davinci.SNS.data.DATA_MESSAGE");
	        if ("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN".equals(action)) {
	            String[] account = intent.getStringArrayExtra("com.teltario.davinci.SNS.key.account");
	            // When the service-type extra is missing, -2 matches no case in finishLogin. The
	            // result is then set with empty extras and the activity still finishes.
	            int serviceType = intent.getIntExtra("com.teltario.davinci.SNS.key.servicetype", -2);
	            finishLogin(serviceType, account);
	        }else if ("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGOUT".equals(action)) {
	            String[] account = intent.getStringArrayExtra("com.teltario.davinci.SNS.key.account");
	            int serviceType = intent.getIntExtra("com.teltario.davinci.SNS.key.servicetype", -2);
	            finishLogout(serviceType, account);
	        }else if ("com.teltario.davinci.SNS.action.FAIL".equals(action)) {	                        
	            try{
	                // No dialog is shown if the activity is already finishing. Errors while
	                // building or showing it are printed.
	                if(!LoginServiceActivity.this.isFinishing()){
	                    DialogEditor.getWarningDialogWithFinishActivity(LoginServiceActivity.this, msg).show();
	                }
	            }catch (Exception e) {
	                e.printStackTrace();
	            }	            
	        }
	    }
	};

    /**
     * Handles Facebook login outcomes from both onActivityResult and FbWebViewClient, and reports
     * them through the given activity.
     */
    private final class FbLoginListener implements Facebook.DialogListener {

        Activity activity;

        public FbLoginListener (Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            // The spinner is shown only if it is not already up, because FbWebViewClient may have
            // dismissed it when the redirect page finished.
            if(!mSpinner.isShowing()){
                mSpinner.show();
            }
            mService.performFbLogin(token, fromHome);
        }
        /**
         * Shows the Facebook error message in a DialogEditor warning dialog. Any exception while
         * doing so is printed.
         */
        @Override
        public void onFacebookError(FacebookError e) {
            try{
                DialogEditor.getWarningDialogWithFinishActivity(activity, e.getMessage()).show();
            }catch (Exception ex) { ex.printStackTrace(); }  
        }

        @Override
        public void onError(DialogError e) {
            try{
                String err = e.getMessage();
                DialogEditor.getWarningDialogWithFinishActivity(activity, err).show();
            }catch (Exception ex) { ex.printStackTrace(); }  
        }

        /**
         * A user cancel simply closes the activity, with no result set.
         */
        @Override
        public void onCancel() {
            try{
                activity.finish();
            }catch (Exception e) { e.printStackTrace(); }  
        }
    }
    
    public class FbWebViewClient extends WebViewClient {
        private final String TAG = FbWebViewClient.class.getSimpleName();
        /**
         * Any URL containing this text stays in the WebView, which is how the OAuth dialog pages
         * keep loading there.
         */
        final String DISPLAY_STRING = "touch";
        protected WeakReference<Activity> activityRef;
        ProgressDialog mSpr;
        WebView mWebView;
        FbLoginListener lis;

        public FbWebViewClient( WebView webView, Activity activity, ProgressDialog progressDialog, FbLoginListener listener) {
            // The activity is held only weakly. The client uses it to start ACTION_VIEW intents
            // for URLs it does not keep.
            activityRef = new WeakReference<Activity>(activity);    
            mSpr = progressDialog;
            mWebView = webView;
            lis = listener;
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Activity activity = activityRef.get();
            boolean flag = true;
            // The success redirect is parsed like the hosted-auth result: "error", then
            // "error_type". No error means success, an access-denied error means cancel, and
            // anything else is a Facebook error.
            if (url.startsWith("fbconnect://success")) {                
                Bundle values = Util.parseUrl(url);
                String error = values.getString("error");
                if (error == null) {
                    error = values.getString("error_type");
                }
                if (error == null) {
                    lis.onComplete(values);
                } else if (error.equals("access_denied")|| error.equals("OAuthAccessDeniedException")) {
                    lis.onCancel();
                } else {
                    lis.onFacebookError(new FacebookError(error));
                }
            } else if (url.startsWith("fbconnect://cancel")) {
                lis.onCancel();
            } else if(url.contains(DISPLAY_STRING)){
                return false;
            } else if (url != null) {
                // URLs that are not fbconnect redirects and do not contain "touch" are sent to an
                // outside app via ACTION_VIEW, and the WebView does not load them.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // True is returned on every path except the "touch" case, so the WebView loads nothing
            // else by itself.
            return flag;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);    
            LogUtils.d(TAG,"errCode = "+errorCode+" "+description);
            // The listener shows the description in a warning dialog.
            lis.onError(new DialogError(description, errorCode, failingUrl));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);            
            try{
                // The spinner is shown on every page start and dismissed on every finish.
                // Exceptions from show or dismiss are swallowed.
                mSpr.show();
            }catch (Exception e){
                e.getStackTrace();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try{
                mSpr.dismiss();
            }catch (Exception e){
                e.getStackTrace();
            }

        }
    }    
    
    /**
     * Receives the result of tempren.login, started in inflateRenrenView. onRestart also calls
     * onLoginCanceled.
     */
    private final class RenrenLoginListener implements RMConnectCenter.LoginListener {

        private final Activity activity;
        public RenrenLoginListener(Activity activity) {
        	this.activity = activity;
        }

        /**
         * Closes the activity with no result set, whether the SDK reported the cancel or onRestart
         * inferred it.
         */
        @Override
		public void onLoginCanceled() {
        	activity.finish();
		}

		/**
		 * tempren.finishLogin is called first. Then the access token and expiry are read from
		 * getMyInfo and passed to performRenrenLogin, whose result arrives through mReceiver.
		 */
		@Override
		public void onLoginSuccess() {
			tempren.finishLogin();
			
			String token = tempren.getMyInfo().getAccessToken();
			long ext = tempren.getMyInfo().getExpiredIn();
			mService.performRenrenLogin(token, ext, fromHome);
		}

    }
 
 // 传递登陆结果..
    private void finishLogin(int service, String[] parms){
       // parms[0] is the account name and parms[1] the password stored with the account. Both come
       // from the FINISH_SINGLE_LOGIN broadcast.
       AccountManager accountManager = AccountManager.get(this);
       Intent intent = new Intent();
       switch(service){
       case 0: // Facebook

           final Account accountFb = new Account(parms[0], "com.teltario.davinci.SNS.account.facebook");
           // addAccountExplicitly returns false when the account already exists. The result is not
           // checked, so the remaining steps run either way.
           accountManager.addAccountExplicitly(accountFb, parms[1], null);  
           ContentResolver.setSyncAutomatically(accountFb, ContactsContract.AUTHORITY, true);
           // Calendar sync is turned on only for Facebook, Plurk and Renren accounts. Twitter and
           // Weibo accounts get contacts sync only.
           ContentResolver.setSyncAutomatically(accountFb, CalendarContract.AUTHORITY, true);
           
           intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, parms[0]);
           intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.teltario.davinci.SNS.account.facebook");          
           break;
       case 1: // Twitter

           final Account accountTwitter = new Account(parms[0], "com.teltario.davinci.SNS.account.twitter");
           accountManager.addAccountExplicitly(accountTwitter, parms[1], null);            
           ContentResolver.setSyncAutomatically(accountTwitter, ContactsContract.AUTHORITY, true);
           
           intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, parms[0]);
           intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.teltario.davinci.SNS.account.twitter");
           break;
       case 2: // Plurk
           final Account accountPlurk = new Account(parms[0], "com.teltario.davinci.SNS.account.plurk");
           accountManager.addAccountExplicitly(accountPlurk, parms[1], null);
           ContentResolver.setSyncAutomatically(accountPlurk, ContactsContract.AUTHORITY, true);
           ContentResolver.setSyncAutomatically(accountPlurk, CalendarContract.AUTHORITY, true);
           
           intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, parms[0]);
           intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.teltario.davinci.SNS.account.plurk");
           break;
        case 3: // Weibo
            final Account accountWeibo = new Account(parms[0], "com.teltario.davinci.SNS.account.weibo");
            accountManager.addAccountExplicitly(accountWeibo, parms[1], null);
            ContentResolver.setSyncAutomatically(accountWeibo, ContactsContract.AUTHORITY, true);
            
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, parms[0]);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.teltario.davinci.SNS.account.weibo");
            break;
        case 4: // Renren
            final Account accountRenren = new Account(parms[0], "com.teltario.davinci.SNS.account.renren");
            accountManager.addAccountExplicitly(accountRenren, parms[1], null);
            ContentResolver.setSyncAutomatically(accountRenren, ContactsContract.AUTHORITY, true);
            ContentResolver.setSyncAutomatically(accountRenren, CalendarContract.AUTHORITY, true);
            
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, parms[0]);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.teltario.davinci.SNS.account.renren");
            break;
       }
       // The account name and type become the authenticator result for the AccountManager caller
       // and the RESULT_OK data for a startActivityForResult caller. After that the activity
       // finishes.
       setAccountAuthenticatorResult(intent.getExtras());
 	   setResult(Activity.RESULT_OK, intent);
 	   finish();
	}
    
    /**
     * Removes the account with the broadcast name parms[0] and the service-specific type. With no
     * callback, the removal is not awaited, and the activity finishes without setting a result.
     */
    private void finishLogout(int service, String[] parms){
        AccountManager accountManager = AccountManager.get(this);
        switch(service){
        case 0: // Facebook

            final Account accountFb = new Account(parms[0], "com.teltario.davinci.SNS.account.facebook");
            accountManager.removeAccount(accountFb, null, null);  
            
            break;
        case 1: // Twitter

            final Account accountTwitter = new Account(parms[0], "com.teltario.davinci.SNS.account.twitter");
            accountManager.removeAccount(accountTwitter, null, null);            
            break;
        case 2: // Plurk
            final Account accountPlurk = new Account(parms[0], "com.teltario.davinci.SNS.account.plurk");
            accountManager.removeAccount(accountPlurk, null, null);
            
            break;
        case 3: // Weibo
            final Account accountWeibo = new Account(parms[0], "com.teltario.davinci.SNS.account.weibo");
            accountManager.removeAccount(accountWeibo, null, null);
            break;
        case 4: // Renren
            final Account accountRenren = new Account(parms[0], "com.teltario.davinci.SNS.account.renren");
            accountManager.removeAccount(accountRenren, null, null);
            break;
        }
        finish();
     }

}
