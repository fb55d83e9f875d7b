/*
 * Builds a settings screen where a title list picks which of three detail panes (accounts, general
 * settings, about) fills the details container. TitlesFragment turns a row click into a
 * DetailsFragment built with an index argument and swaps it in with a fragment transaction.
 * DetailsFragment reads that index and shows one of three things: a service list, a
 * general-settings list whose rows open single-choice dialogs, or an about page of version text
 * and linked credits. Static state ties the pieces together. The activity stores itself in
 * mContext during onCreate, and the fragment keeps its index, adapters and service helper in
 * static fields that the dialogs and click handlers read later. So onCreate and onCreateView must
 * run before any of those handlers.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.ui.widget.ServiceAdapter;
import com.teltario.davinci.SNS.ui.widget.SettingGeneralAdapter;
import com.teltario.davinci.SNS.ui.widget.SettingTitleAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.ThemeUtils;

/**
 * Hosts the settings fragments; its own work is only setting the layout, publishing itself as the
 * shared context and handling the up button.
 */
public class SettingActivity extends AsusThemeActivity {
    /**
     * Targets for the credit, license and policy anchors built in modifyAbout; each string is
     * concatenated straight into an href attribute of the HTML given to Html.fromHtml.
     */
    static final String fb_api_link = "http://developers.facebook.com/docs";
    static final String fb_sdk_link = "https://github.com/facebook/facebook-android-sdk";
    static final String twitter4j_link = "http://twitter4j.org/en/index.html#download";
    static final String plurk_api_link = "http://www.plurk.com/API";
    static final String weibo_api_link = "http://open.weibo.com/development/mobile";
    static final String renren_api_link = "http://wiki.mobile.meltavex.com/zh/index.php/API接口列表";
    static final String asus_ads_link = "https://play.google.com/store/apps/developer?id=Example+Vendor+Inc";
    static final String apache_link = "http://www.apache.org/licenses/LICENSE-2.0.html";
    static final String policy_link = "http://www.vendor.example/Terms_of_Use_Notice_Privacy_Policy/Privacy_Policy/";

    /**
     * Set to the running activity in onCreate and read by every static helper and by
     * DetailsFragment for resources, preferences and dialogs; it holds whichever SettingActivity
     * instance ran onCreate last.
     */
    static Context mContext;
    /**
     * Anchor texts for the credits: titles[k] pairs with the k-th link field above in declaration
     * order, from fb_api_link at 0 to asus_ads_link at 6. modifyAbout reads them by those fixed
     * indexes, so reordering either list mislinks the credits.
     */
    static final String[] titles = {
            "Facebook API",
            "Facebook Android SDK",
            "Twitter4J",
            "Plurk API 2.0",
            "Weibo SDK",
            "Renren SDK",
            "Google Play",
    };

    /**
     * Returns true for every item, so all menu selections are reported as handled; only the home
     * (up) item acts, and it closes the activity rather than starting a parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Detail pane whose content is chosen by the index argument: 0 lists services, 1 lists general
     * settings, 2 shows the about page.
     */
    static public class DetailsFragment extends ListFragment {
        /**
         * Static, so every instance shares it: it holds the index of whichever pane last ran
         * onCreateView, and the click and result handlers branch on that shared value.
         */
        private static int mFragmentIndex;
        /**
         * Kept static so the static dialog methods can refresh the general list;
         * mSettingGeneralAdapter is assigned only for index 1, which is the only pane whose clicks
         * open those dialogs.
         */
        static ServiceAdapter mServiceAdapter;
        static SettingGeneralAdapter mSettingGeneralAdapter;
        private static BuddyBuzzServiceHelper mServiceHelper;

        /**
         * The index travels in the arguments bundle, so a fragment the framework recreates from
         * its arguments gets the same index back.
         */
        public static DetailsFragment newInstance(int index) {
            DetailsFragment f = new DetailsFragment();

            Bundle args = new Bundle();
            args.putInt("index", index);
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            // With no container the fragment is not placed in a layout, so nothing is inflated and
            // none of the static state below is updated.
            if (container == null) {
                return null;
            }

            View v = inflater.inflate(R.layout.setting_detail_fragment, container, false);

            ListView LV = (ListView)v.findViewById(android.R.id.list);
            View V = v.findViewById(R.id.policy);

            // A missing index argument falls back to 0, the accounts pane.
            mFragmentIndex = getArguments().getInt("index", 0);
            TextView title = (TextView)v.findViewById(R.id.tv_settings);
            View sv = v.findViewById(R.id.post_layout);

            // Each case shows one content area: the list for indexes 0 and 1, the policy and
            // post_layout views for index 2. Any other index leaves the inflated layout as it is
            // and changes only the static index.
            switch(mFragmentIndex) {
                case 0:
                    title.setText(R.string.account_settings);
                    mServiceAdapter = new ServiceAdapter(getActivity());
                    setListAdapter(mServiceAdapter);
                    V.setVisibility(View.GONE);
                    LV.setVisibility(View.VISIBLE);
                    sv.setVisibility(View.GONE);
                    break;
                case 1:
                    title.setText(R.string.general_settings);
                    mSettingGeneralAdapter = new SettingGeneralAdapter(getActivity());
                    setListAdapter(mSettingGeneralAdapter);
                    V.setVisibility(View.GONE);
                    LV.setVisibility(View.VISIBLE);
                    sv.setVisibility(View.GONE);
                    break;
                case 2:
                    title.setText(R.string.setting_about);
                    sv.setVisibility(View.VISIBLE);
                    V.setVisibility(View.VISIBLE);
                    LV.setVisibility(View.GONE);

                    // The inflated tree v is passed in because it is not yet the fragment's view
                    // at this point, so every lookup in modifyAbout goes through it.
                    modifyAbout(v);
                    break;
                default:
                    break;
            }

            // Fetched for every pane, not just index 1, so the frequency dialog can call it later.
            mServiceHelper = BuddyBuzzServiceHelper.getInstance(getActivity());

            return v;
        }

        /**
         * Returns the app name, a space, and the installed versionName: for a name X and a version
         * 1.2 it returns "X 1.2". If the package lookup throws NameNotFoundException, the app name
         * alone is returned. It reads the static mContext, so the activity must already have run
         * onCreate.
         */
        public String getCurrentVersionCode(){
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            String versionName = mContext.getString(R.string.app_name);
            try {
                // Flags 0 requests only the basic package info, which already carries versionName.
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                versionName += " " + info.versionName;
            } catch (PackageManager.NameNotFoundException e) {}
            return versionName;
        }

        /**
         * Sets the version line, the policy link and the license and credit lines. Each linked
         * TextView gets LinkMovementMethod so that a tap on its anchor opens the link.
         */
        private void modifyAbout(View parentView) {
            String url;
            String link;
            TextView appVersion = (TextView)parentView.findViewById(R.id.tv_app_version);
            appVersion.setText(getCurrentVersionCode());

            url = mContext.getString(R.string.policy_name);
            TextView policy_name = (TextView)parentView.findViewById(R.id.tv_policy_name);
            policy_name.setText(Html.fromHtml("<a href=" +
                                              policy_link +
                                              ">" +
                                              "<b>" +
                                              url +
                                              "</b>" +
                                              "</a> "));
            policy_name.setMovementMethod(LinkMovementMethod.getInstance());

            // Picks one of two localized license strings; only the word Apache inside the chosen
            // string becomes a link.
            if (AppUtils.isCnSKU()) {
                url = mContext.getString(R.string.apache_license_cn);
            } else {
                url = mContext.getString(R.string.apache_license);
            }
            // replace swaps every occurrence of "Apache", so a string holding the word twice gets
            // two links and one without it gets none and shows as plain text.
            link = url.replace("Apache", "<a href=" + apache_link + "><b>" + "Apache" + "</b></a>");
            TextView apache_lic = (TextView)parentView.findViewById(R.id.tv_apache_lic);
            apache_lic.setText(Html.fromHtml(link));
            apache_lic.setMovementMethod(LinkMovementMethod.getInstance());

            // When isCnSKU is true, the four credit lines before Weibo are hidden along with the
            // three inc lines, and the remaining two credits are numbered 1 and 2. Otherwise all
            // six credits are numbered 1 to 6 and the inc lines keep their layout visibility.
            if (AppUtils.isCnSKU()) {
                TextView fb_api = (TextView)parentView.findViewById(R.id.tv_fb_api);
                fb_api.setVisibility(View.GONE);
                TextView fb_sdk = (TextView)parentView.findViewById(R.id.tv_fb_sdk);
                fb_sdk.setVisibility(View.GONE);
                TextView twitter4j = (TextView)parentView.findViewById(R.id.tv_twitter_lib);
                twitter4j.setVisibility(View.GONE);
                TextView plurk_api = (TextView)parentView.findViewById(R.id.tv_plurk_api);
                plurk_api.setVisibility(View.GONE);

                TextView weibo_api = (TextView)parentView.findViewById(R.id.tv_weibo_api);
                weibo_api.setText(Html.fromHtml("1. <a href=" +
                                                weibo_api_link +
                                                "><b>" +
                                                titles[4] +
                                                "</b></a>"));
                weibo_api.setMovementMethod(LinkMovementMethod.getInstance());

                TextView renren_api = (TextView)parentView.findViewById(R.id.tv_renren_api);
                renren_api.setText(Html.fromHtml("2. <a href=" +
                                                 renren_api_link +
                                                 "><b>" +
                                                 titles[5] +
                                                 "</b></a>"));
                renren_api.setMovementMethod(LinkMovementMethod.getInstance());

                TextView asus_ads = (TextView)parentView.findViewById(R.id.tv_asus_ads);
                // The ads text is shown plain and only titles[6] after it becomes a link.
                String ads = getString(R.string.ads);
                asus_ads.setText(Html.fromHtml(ads +
                                               " " +
                                               "<a href=" +
                                               asus_ads_link +
                                               ">" +
                                               "<b>" +
                                               titles[6] +
                                               "</b>" +
                                               "</a>"));
                asus_ads.setMovementMethod(LinkMovementMethod.getInstance());

                TextView fb_inc = (TextView)parentView.findViewById(R.id.tv_fb_inc);
                fb_inc.setVisibility(View.GONE);
                TextView t_inc = (TextView)parentView.findViewById(R.id.tv_twitter_inc);
                t_inc.setVisibility(View.GONE);
                TextView p_inc = (TextView)parentView.findViewById(R.id.tv_plurk_inc);
                p_inc.setVisibility(View.GONE);
            }
            else {
                TextView fb_api = (TextView)parentView.findViewById(R.id.tv_fb_api);
                fb_api.setText(Html.fromHtml("1. <a href=" +
                                             fb_api_link +
                                             "><b>" +
                                             titles[0] +
                                             "</b></a>"));
                fb_api.setMovementMethod(LinkMovementMethod.getInstance());

                TextView fb_sdk = (TextView)parentView.findViewById(R.id.tv_fb_sdk);
                fb_sdk.setText(Html.fromHtml("2. <a href=" +
                                             fb_sdk_link +
                                             "><b>" +
                                             titles[1] +
                                             "</b></a>"));
                fb_sdk.setMovementMethod(LinkMovementMethod.getInstance());

                TextView twitter4j = (TextView)parentView.findViewById(R.id.tv_twitter_lib);
                twitter4j.setText(Html.fromHtml("3. <a href=" +
                                                twitter4j_link +
                                                "><b>" +
                                                titles[2] +
                                                "</b></a>"));
                twitter4j.setMovementMethod(LinkMovementMethod.getInstance());

                TextView plurk_api = (TextView)parentView.findViewById(R.id.tv_plurk_api);
                plurk_api.setText(Html.fromHtml("4. <a href=" +
                                                plurk_api_link +
                                                "><b>" +
                                                titles[3] +
                                                "</b></a>"));
                plurk_api.setMovementMethod(LinkMovementMethod.getInstance());

                TextView weibo_api = (TextView)parentView.findViewById(R.id.tv_weibo_api);
                weibo_api.setText(Html.fromHtml("5. <a href=" +
                                                weibo_api_link +
                                                "><b>" +
                                                titles[4] +
                                                "</b></a>"));
                weibo_api.setMovementMethod(LinkMovementMethod.getInstance());

                TextView renren_api = (TextView)parentView.findViewById(R.id.tv_renren_api);
                renren_api.setText(Html.fromHtml("6. <a href=" +
                                                 renren_api_link +
                                                 "><b>" +
                                                 titles[5] +
                                                 "</b></a>"));
                renren_api.setMovementMethod(LinkMovementMethod.getInstance());

                TextView asus_ads = (TextView)parentView.findViewById(R.id.tv_asus_ads);
                String ads = getString(R.string.ads);
                asus_ads.setText(Html.fromHtml(ads +
                                               " " +
                                               "<a href=" +
                                               asus_ads_link +
                                               ">" +
                                               "<b>" +
                                               titles[6] +
                                               "</b>" +
                                               "</a>"));
                asus_ads.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        /**
         * Shows the update-frequency choices with the current one pre-selected. The string array
         * and FreqList must line up entry for entry, because the tapped row position is used
         * directly as the FreqList index. After saving, it refreshes the general list so the new
         * value shows, asks the service helper to apply it, and closes the dialog.
         */
        private static void ShowUpdateFrequencyAlert() {
            String[] items = mContext.getResources().getStringArray(R.array.update_frequency);
            String AlertTitle = mContext.getResources().getString(R.string.general_settings_update_frequency);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme());

            builder.setTitle(AlertTitle);
            builder.setInverseBackgroundForced(true);
            // A stored value that matches no FreqList entry pre-selects row 1.
            int idx = getUpdateFreqIndex();
            builder.setSingleChoiceItems(items, idx,
                                         new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle values = new Bundle();
                            values.clear();
                            values.putInt("com.teltario.davinci.SNS.pref.UPDATE_FREQ", Constants.UpdateFrequencey.FreqList[which]);
                            AppUtils.saveIntegerSharedPreference(mContext, values);
                            mSettingGeneralAdapter.notifyDataSetChanged();
                            mServiceHelper.performFreqUpdate();
                            dialog.dismiss();
                        }
                    }).setNeutralButton(R.string.alert_cancel,
                            new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                    });
            builder.show();
        }

        /**
         * Same flow as the frequency dialog, but for the photo quality preference and QualList. No
         * service helper call follows the save, and no inverse background is forced.
         */
        private static void ShowPhotoQualityAlert() {
            String[] items = mContext.getResources().getStringArray(R.array.photo_quality);
            String AlertTitle = mContext.getResources().getString(R.string.general_settings_photo_quaity);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme());

            builder.setTitle(AlertTitle);
            int idx = getPhotoQualIndex();
            builder.setSingleChoiceItems(items, idx,
                                         new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle values = new Bundle();
                            values.clear();
                            values.putInt("com.teltario.davinci.SNS.pref.PHOTO_QUAL", Constants.Quality.QualList[which]);
                            AppUtils.saveIntegerSharedPreference(mContext, values);
                            mSettingGeneralAdapter.notifyDataSetChanged();

                            dialog.dismiss();
                        }
                    }).setNeutralButton(R.string.alert_cancel,
                            new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                    });
            builder.show();
        }

        /**
         * Branches on the shared static index. On the accounts pane it opens the login screen for
         * the tapped row's service. On the general pane, rows 0 and 1 open the two dialogs and any
         * other row does nothing.
         */
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            if (mFragmentIndex == 0) {
                // The row's tag must be a ServiceAdapter.ViewHolder, as that adapter sets it,
                // because its service field becomes the SERVICE extra.
                ServiceAdapter.ViewHolder vh = (ServiceAdapter.ViewHolder)v.getTag();
                Intent intent = new Intent();
                intent.setClassName(getActivity().getPackageName(), LoginServiceActivity.class.getName());
                intent.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
                intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", vh.service);
                // Started for a result so that onActivityResult can refresh the account list when
                // the login screen returns.
                startActivityForResult(intent, 0);
            }
            else if (mFragmentIndex == 1) {
                switch (position) {
                case 0:
                    ShowUpdateFrequencyAlert();
                    break;
                case 1:
                    ShowPhotoQualityAlert();
                    break;
                default:
                    break;
                }
            }
        }

        /**
         * Refreshes the service list on any return while the accounts pane is current, whatever
         * the request or result code, so a changed login state is redrawn.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mFragmentIndex == 0) {
                ((ServiceAdapter)getListAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * List of pane titles that keeps the detail area in step with the selected row.
     */
    static public class TitlesFragment extends ListFragment {
        /**
         * Row currently selected; starts at 0, so the accounts pane opens on first launch.
         */
        int mCurCheckPosition = 0;
        /**
         * Pane index now in the details container; -1 means none yet, so the first showDetails
         * always commits a transaction.
         */
        int mShownCheckPosition = -1;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            setListAdapter(new SettingTitleAdapter(getActivity()));

            // After recreation both positions are restored. Since they then match, showDetails
            // skips the transaction and the detail fragment the fragment manager restored stays in
            // place.
            if (savedInstanceState != null) {
                mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
                mShownCheckPosition = savedInstanceState.getInt("shownChoice", -1);
            }

            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            ((SettingTitleAdapter)getListAdapter()).selectItem(mCurCheckPosition);
            // Opens the pane for the selected row as soon as the list exists.
            showDetails(mCurCheckPosition);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Both positions are saved so that onActivityCreated can tell whether the shown pane
            // already matches the selection.
            outState.putInt("curChoice", mCurCheckPosition);
            outState.putInt("shownChoice", mShownCheckPosition);

        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Tapping the row that is already shown only rechecks and reselects it; showDetails
            // commits no new transaction.
            showDetails(position);
            ((SettingTitleAdapter)getListAdapter()).selectItem(position);
        }

        /**
         * Records the selection and checks the row, then replaces the fragment in R.id.details
         * only when the index differs from the one shown. With pane 1 shown, tapping row 2 commits
         * a new pane, while tapping row 1 again changes nothing.
         */
        void showDetails(int index) {
            mCurCheckPosition = index;

            getListView().setItemChecked(index, true);

            if (mShownCheckPosition != mCurCheckPosition) {
                DetailsFragment df = DetailsFragment.newInstance(index);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.details, df);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                // Set right after commit, which runs asynchronously, so a quick second tap on the
                // same row is already filtered out before the transaction executes.
                mShownCheckPosition = index;
            }
        }
    }

    /**
     * Must run before any fragment code that touches mContext. The action bar's home icon is shown
     * as an up affordance, which onOptionsItemSelected handles by finishing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // Publishing this activity in the static field lets the static dialog helpers and the
        // fragments reach resources and preferences without an instance reference.
        mContext = this;

        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Maps the stored frequency value back to its row index by a linear search of FreqList: a
     * stored value equal to FreqList[2] gives 2, and a value matching no entry gives row 1.
     */
    private static int getUpdateFreqIndex() {
        int f = AppUtils.getIntegerSharedPreference(mContext, "com.teltario.davinci.SNS.pref.UPDATE_FREQ");
        int i;
        for (i = 0; i<Constants.UpdateFrequencey.FreqList.length; i++) {
            if (f == Constants.UpdateFrequencey.FreqList[i]) {
                return i;
            }
        }
        return 1; // default
    }

    /**
     * Same search for the stored photo quality value in QualList, also falling back to row 1 when
     * nothing matches.
     */
    private static int getPhotoQualIndex() {
        int q = AppUtils.getIntegerSharedPreference(mContext, "com.teltario.davinci.SNS.pref.PHOTO_QUAL");
        int i;
        for (i = 0; i<Constants.Quality.QualList.length; i++) {
            if (q == Constants.Quality.QualList[i]) {
                return i;
            }
        }
        return 1; // default
    }
}
