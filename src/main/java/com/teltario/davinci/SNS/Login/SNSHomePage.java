/*
 * Runs the start screen that lists the social services and leads to the dashboard. On creation it
 * checks the device brand, shows the licence agreement until it is accepted, and writes default
 * settings. If login data is stored, it starts a background login and waits for a finish-login
 * broadcast before moving on. A service index in the launching intent skips the automatic login
 * and hands the intent to the per-service login screen.
 */
package com.teltario.davinci.SNS.Login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.tasks.FreqUpdateTimerTask;
import com.teltario.davinci.SNS.ui.AsusThemeListActivity;
import com.teltario.davinci.SNS.ui.DashboardActivity30;
import com.teltario.davinci.SNS.ui.LoginServiceActivity;
import com.teltario.davinci.SNS.ui.widget.SNSWebView;
import com.teltario.davinci.SNS.ui.widget.ServiceAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DialogEditor;
import com.teltario.davinci.SNS.utils.ThemeUtils;

import java.util.Locale;

public class SNSHomePage extends AsusThemeListActivity {

    public final static String TAG = SNSHomePage.class.getSimpleName();

    ServiceAdapter adapter;
    Button b_start;
    /**
     * Set when no stored login data existed at start; it stops the finish-login broadcast from
     * opening the dashboard, so the user leaves through the start button.
     */
    boolean isFirstTimeLogin;
    /**
     * Guards the automatic login in onCreate so performLogin starts at most once.
     */
    boolean logined = false;
    /**
     * Mirrors the agreement checkbox; it is saved in onSaveInstanceState and read back in
     * onCreate, so a recreated screen shows the dialog with the same state.
     */
    private boolean isAgreeEULAChecked;
    private BuddyBuzzServiceHelper mService;
    private ProgressDialog mSpinner;
    private AccountAuthenticatorResponse mAuthenticatorResponse;
    /**
     * Service index from the launching intent, or -1 when none was given; any other value routes
     * this screen to the per-service login flow.
     */
    private int mAutoAddServiceType;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows and the start button each time the screen returns, so changes made
        // while another screen was in front are shown.
        updateView();
    }

    private void updateView() {
        adapter.notifyDataSetChanged();
        if (b_start != null) {
            if (AppUtils.isAppLogin(this))
                b_start.setEnabled(true);
            else
                b_start.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ThemeUtils.retrieveAsusThemeId(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_service_fragment);


        adapter = new ServiceAdapter(this);
        setListAdapter(adapter);
        b_start = (Button)findViewById(R.id.btn_start);
        b_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doneLogin();
            }
        });

        if (AppUtils.isAppLogin(this)) {
            b_start.setEnabled(true);
        }

        mAutoAddServiceType = getIntent().getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -1);
        // Non-null only when the launching intent carries an authenticator response, which the
        // agreement dialog's cancel button then notifies.
        mAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        
        boolean ret = checkModelName();
        boolean eula = AppUtils.getBooleanSharedPreference(SNSHomePage.this, "com.teltario.davinci.SNS.pref.EULA");
        
        // The agreement dialog takes priority: when both apply, forwarding waits for its OK
        // button. On a non-matching device neither branch runs, but the rest of onCreate still
        // does.
        if (ret && !eula) {
            if(savedInstanceState!=null){
                isAgreeEULAChecked = savedInstanceState.getBoolean("isAgreeEULAChecked", false);
            }
            getEULA(this);
        } else if (ret && (mAutoAddServiceType != -1)) {
            forwardIntent();
        }

        initSetting();

        mService = BuddyBuzzServiceHelper.getInstance(this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mReceiver, new IntentFilter("com.teltario.davinci.SNS.action.FINISH_LOGIN"));
        mSpinner = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(getString(R.string.action_login));
        // Not cancelable, so the finish-login broadcast is what dismisses it.
        mSpinner.setCancelable(false);
        
        // When a service was requested, no automatic login is started.
        if (mAutoAddServiceType != -1) {
            return;
        }      
        if (AppUtils.isAppInitialized(this)) {
          doneLogin();
        } else {      
          // One flag per service index 0 to 4; any true flag means saved login data exists and a
          // login is attempted.
          boolean[] b = AppUtils.hasLoginData(this);
          if (!logined && (b[0] || b[1] || b[2] || b[3] || b[4])) {
              logined = true;
              if (!isFinishing()) {
                  mSpinner.show();
                  mService.performLogin(b);
              }
          } else {
              isFirstTimeLogin = true;
          }
        }

    }

    @Override
    protected void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAgreeEULAChecked", isAgreeEULAChecked);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Relies on the adapter storing a ViewHolder as each row's tag; its service field selects
        // the service for the login screen.
        ServiceAdapter.ViewHolder vh = (ServiceAdapter.ViewHolder)v.getTag();
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), LoginServiceActivity.class.getName());
        intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", vh.service);
        startActivity(intent);
    }

    private void initSetting() {
        // 99999999 marks a preference that has not been set yet
        int update_freq = AppUtils.getIntegerSharedPreference(this, "com.teltario.davinci.SNS.pref.UPDATE_FREQ");
        // For example, a fresh install reads 99999999 and stores 14400000, while any other stored
        // value is kept, so repeated creates leave chosen values untouched.
        if (update_freq == 99999999) {
            Bundle values = new Bundle();
            values.clear();
            values.putInt("com.teltario.davinci.SNS.pref.UPDATE_FREQ", 14400000);
            AppUtils.saveIntegerSharedPreference(this, values);
        }
        int photo_qual = AppUtils.getIntegerSharedPreference(this, "com.teltario.davinci.SNS.pref.PHOTO_QUAL");
        if (photo_qual == 99999999) {
            Bundle values = new Bundle();
            values.clear();
            values.putInt("com.teltario.davinci.SNS.pref.PHOTO_QUAL", 90);
            AppUtils.saveIntegerSharedPreference(this, values);
        }
    }

    private boolean checkModelName() {
        String brand = SystemProperties.get("ro.product.brand");
        String manufacturer = SystemProperties.get("ro.product.manufacturer");
        boolean isAsus = false;

        // The brand must equal "asus" exactly, while the manufacturer is compared ignoring case;
        // either match is enough.
        if (("asus").equals(brand) ||
                ("asus").equalsIgnoreCase(manufacturer)) {
            isAsus = true;
        }

        if (!isAsus) {
            // Shows the wrong-model dialog as a side effect, and onCreate then skips both the
            // agreement and the forwarding branches.
            DialogEditor.getWrongModel(SNSHomePage.this).show();
        }
        return isAsus;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    public Dialog getEULA(final Activity mContext) {
        String ok = mContext.getString(R.string.alert_ok);
        String cancel = mContext.getString(R.string.alert_cancel);
        View eulaView = LayoutInflater.from(mContext).inflate(R.layout.eula, null);

        final CheckBox agreeCheck = (CheckBox) eulaView.findViewById(R.id.cb_eula);
        agreeCheck.setChecked(isAgreeEULAChecked);
        final SNSWebView wv_eula = (SNSWebView) eulaView.findViewById(R.id.wv_eula);
        wv_eula.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

        // Devices set to Taiwan get the localized agreement page, and every other country gets the
        // default page.
        String country = Locale.getDefault().getCountry();
        if (country.equals(Locale.TAIWAN.getCountry())) {
            wv_eula.loadUrl("file:///android_asset/eula-doc-tw.htm");
        } else {
            wv_eula.loadUrl("file:///android_asset/eula-doc.htm");
        }
        wv_eula.getSettings().setDefaultTextEncodingName("utf-8");

        AlertDialog dialog = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme()).setTitle(R.string.eula_title).setView(eulaView)
                .setPositiveButton(ok, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Acts only while the box is checked, so acceptance is saved only with
                        // agreement.
                        if (isAgreeEULAChecked) {
                            saveEULAPreference(true, mContext);
                            dialog.dismiss();
                            // Completes a service request that onCreate held back while the
                            // agreement was pending.
                            if (mAutoAddServiceType != -1) {
                                forwardIntent();
                            }
                        }
                    }
                }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports cancellation to the account request, if there is one, before
                        // closing the screen.
                        if (mAuthenticatorResponse != null) {
                            mAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
                        }
                        mContext.finish();
                    }
                }).create();

        // Back and outside taps cannot dismiss it; the user must accept or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Read after show, since the dialog creates its buttons when shown; it starts enabled only
        // if the restored checkbox state was checked.
        final Button okBtn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setEnabled(isAgreeEULAChecked);

        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeEULAChecked = isChecked;
                okBtn.setEnabled(isChecked);
            }
        });
        return dialog;
    }

    public void doneLogin() {
        // Once the app is marked initialized, later launches of this screen come straight here
        // from onCreate.
        AppUtils.setAppInitialized(this, true);
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), DashboardActivity30.class.getName());
        startActivity(intent);

        BuddyBuzzServiceHelper mServiceHelper = BuddyBuzzServiceHelper.getInstance(getBaseContext());
        // A last update time of 0 starts one update now; otherwise no update is started here.
        if (FreqUpdateTimerTask.getLastUpdateTime() == 0) {
            mServiceHelper.performFreqUpdate();
        }

        finish();
    }

    private static void saveEULAPreference(boolean value, Activity mContext) {
        Bundle values = new Bundle();
        values.clear();
        values.putBoolean("com.teltario.davinci.SNS.pref.EULA", value);
        AppUtils.saveBooleanSharedPreference(mContext, values);
    }

    private boolean switchToDashboardActivity() {
        // True when AppUtils reports any of the service indexes 0 to 4 as logged in.
        if (AppUtils.isServiceLogin(SNSHomePage.this, 0) ||
                AppUtils.isServiceLogin(SNSHomePage.this, 1) ||
                AppUtils.isServiceLogin(SNSHomePage.this, 2) ||
                AppUtils.isServiceLogin(SNSHomePage.this, 3) ||
                AppUtils.isServiceLogin(SNSHomePage.this, 4)) {
            return true;
        }
        return false;
    }

    private void forwardIntent() {
        // Reuses the launching intent so its extras, including the service index and any
        // authenticator response, reach the login screen.
        Intent intent = getIntent();
        intent.setClassName(this, LoginServiceActivity.class.getName());
        // Unlike list-row clicks, which set no such extra, this hand-off carries FROM_HOME as
        // false.
        intent.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
        startActivity(intent);
        finish();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teltario.davinci.SNS.action.FINISH_LOGIN".equals(action)) {
                if (mSpinner.isShowing()) {
                    mSpinner.dismiss();
                }
                updateView();
                // Moves on only when a service is now logged in and stored login data existed at
                // start.
                if (switchToDashboardActivity() && !isFirstTimeLogin) {
                    doneLogin();
                }
            }
        }
    };
}
