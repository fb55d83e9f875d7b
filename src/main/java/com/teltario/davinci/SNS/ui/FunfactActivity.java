/*
 * Shows a flippable set of fun-fact frames, built from two adapters inside a FrameDispatcher, and
 * keeps their data in step with a background service. onCreate builds the UI, registers a receiver
 * for two completion broadcasts and asks the service helper to load data. Each broadcast sets its
 * own finish flag and refreshes its part of the bricks; once both flags are set, the refresh
 * spinner is swapped back for the button. The flip notifier updates the page indicator on every
 * flip, shows or hides the map trigger on the map frame, and on tablets loads the account picture
 * on the fans frame.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.ui.flip.FrameDispatcher;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;
import com.teltario.davinci.SNS.ui.widget.FunfactBrickAdapter;
import com.teltario.davinci.SNS.ui.widget.FunfactFrameAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.google.android.maps.MapActivity;

public class FunfactActivity extends MapActivity {

    private static final String TAG = FunfactActivity.class.getSimpleName();

    // UI
    private FrameDispatcher mFrameDispatcher;

    private TextView mFrameIndicate;

    private ProgressBar mRefreshProgress;
    private ImageButton mRefreshButton;

    private FunfactBrickAdapter mBrickAdapter;
    private FunfactFrameAdapter mFrameAdapter;

    // Service helper
    private BuddyBuzzServiceHelper mServiceHelper;

    // flag
    private boolean mIsMapTrigged = false;
    /**
     * Set only after registerReceiver runs in onCreate, so onDestroy skips unregistering when
     * onCreate finished early for lack of a login.
     */
    private boolean mIsRegitsterReceiver = false;
    /**
     * True between onPause and the next onResume; onResume uses it to tell a return to this screen
     * from the first start.
     */
    private boolean mIsOnPause = false;
    
    // frame index
    private int FRAME_INDEX_MAP;
    /**
     * FRAME_INDEX_MAP and this field are the frame positions checked by the flip notifier.
     * onCreate sets them to 12 and -1 on phones, or to 8 and 3 otherwise, so on phones the
     * fans-frame handling is tied to index -1.
     */
    private int FRAME_INDEX_FANS;

    private Activity mActivity;
    
    /**
     * Looked up only when the map frame is first reached, so it stays null until then and
     * setMapTriggerBtn ignores calls made before that.
     */
    private ImageView mMapTriggerBtn;

    /**
     * Called by the dispatcher after each flip with the new frame index. The indicator shows the
     * adapter's current index over its frame count less two; for a count of 14 at index 3 it reads
     * "3 / 12".
     */
    FrameDispatcher.FlipNotification mFlipNotifier = new FrameDispatcher.FlipNotification() {
        @Override
        public void filpNotify (int frameIndex) {
            mFrameIndicate.setText(mFrameAdapter.getCurrentIndex() + " / "
                    + (mFrameAdapter.getFrameCount() - 2));
            setMapTrigger(frameIndex);

            if (ViewUtils.isTabletDevice(FunfactActivity.this) && frameIndex == FRAME_INDEX_FANS) {
                setAccountHead();
            }
        }
    };

    /**
     * Each flag is cleared by loadingFunfactData and set by its own broadcast. The refresh button
     * comes back only when both are true, and the map trigger is clickable only once the
     * friend-list flag is set.
     */
    private boolean mIsFriendListLoadingFinish = false;
    private boolean mIsFunfactLoadingFinish = false;
    private User mUserProfile;
    private String mUserId;

    /**
     * Each action sets its flag before updating, so updateRefreshUI sees the new state when it
     * checks both flags.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "receive action: " + action);
            if ("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM_FINISHED".equals(action)) {
                mIsFriendListLoadingFinish = true;

                updateFriendUI();
                updateRefreshUI();
            }
            else if ("com.teltario.davinci.SNS.action.UPDATE_FUNFACT_FINISH".equals(action)) {
                mIsFunfactLoadingFinish = true;
                updateFunfactUI();
                updateRefreshUI();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no login service the activity ends before any field is built; the null checks in
        // onResume, onPause and onDestroy cover this path.
        if (AppUtils.getCurrentLoginService(this) == null) {
            finish();
        } else {
            this.mActivity = this;
            mBrickAdapter = new FunfactBrickAdapter(this);
            mFrameAdapter = new FunfactFrameAdapter(this);
    
            // The dispatcher is the content view and drives both adapters. The notifier is
            // attached before any flip, so the indicator and the map trigger follow every flip.
            mFrameDispatcher = new FrameDispatcher(this, mBrickAdapter, mFrameAdapter);
            mFrameDispatcher.addNotifyListener(mFlipNotifier);
    
            setContentView(mFrameDispatcher);
            // Must run after the frame adapter exists, since it reads the current index and the
            // frame count for the indicator.
            setActionBar();
            mServiceHelper = BuddyBuzzServiceHelper.getInstance(this);
            
            //set the frame index of map and fans frame
            boolean isPhotoMode = ViewUtils.isPhoneModel(this);
            FRAME_INDEX_MAP  = isPhotoMode ? 12 : 8;
            FRAME_INDEX_FANS = isPhotoMode ? -1 : 3;
    
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM_FINISHED");
            filter.addAction("com.teltario.davinci.SNS.action.UPDATE_FUNFACT_FINISH");
    
            // Registered before loading starts, so the completion broadcasts for this load reach
            // the receiver.
            registerReceiver(mReceiver, filter);
            mIsRegitsterReceiver = true;
    
            loadingFunfactData();
            
            mUserId = AppUtils.getUserId(this, 0);
            // setAccountHead shows the profile read here on the fans frame.
            mUserProfile = DatabaseUtils.queryFacebookUser(this, mUserId);
        }
    }



    private void setActionBar() {
        ActionBar bar = getActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        View ActionBarCustomView = getLayoutInflater().inflate(R.layout.funfact_action_bar, null);
        bar.setCustomView(ActionBarCustomView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        int opt = bar.getDisplayOptions();
        opt = opt | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE;
        bar.setDisplayOptions(opt);

        mFrameIndicate = (TextView) findViewById(R.id.tv_frame_indicate);
        mFrameIndicate.setText(mFrameAdapter.getCurrentIndex() + " / " + (mFrameAdapter.getFrameCount() - 2));

        mRefreshProgress = (ProgressBar) findViewById(R.id.pb_refresh);
        mRefreshButton = (ImageButton) findViewById(R.id.ib_refresh);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button for the spinner until both broadcasts arrive, then clears the
                // stored funfact update preferences before reloading.
                mRefreshProgress.setVisibility(View.VISIBLE);
                mRefreshButton.setVisibility(View.INVISIBLE);

                String prefKey = "com.teltario.davinci.SNS.prer.FUNFACT_UPDATE";
                SharedPreferences.Editor prefEdit = getSharedPreferences(prefKey, 0).edit();
                prefEdit.clear();
                prefEdit.commit();

                loadingFunfactData();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return true;
    }

    @Override
    protected void onResume() {
        
        super.onResume();
        
        // On a return from a pause with a different signed-in user, both funfact preference files
        // are cleared and the screen closes, so it is not shown with the previous user's data.
        // finish() does not return early, so the flag reset and the dispatcher resume below still
        // run.
        String userId = AppUtils.getUserId(this, 0);
        
        if (mIsOnPause && !TextUtils.equals(userId, mUserId)) {
            
            SharedPreferences.Editor prefEdit;
            
            prefEdit = getSharedPreferences(
                    "com.teltario.davinci.SNS.prer.FUNFACT_UPDATE", 0).edit();
            prefEdit.clear();
            prefEdit.commit();
            
            prefEdit = getSharedPreferences(
                    "com.teltario.davinci.SNS.prer.FUNFACT_FRIEND_UPDATE", 0).edit();
            prefEdit.clear();
            prefEdit.commit();
            
            finish();
            
        }
        
        mIsOnPause = false;
              
        if (mFrameDispatcher != null) {
            mFrameDispatcher.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        
        mIsOnPause = true;

        if (mFrameDispatcher != null) {
            mFrameDispatcher.onPause();
        }
    }

    @Override
    protected void onDestroy() {

        mIsOnPause = false;
        
        if (mIsRegitsterReceiver) {
            unregisterReceiver(mReceiver);
        }

        if (mBrickAdapter != null) {
            mBrickAdapter.cleanup();
        }

        ImageEditor.recycleBitmapDrawable(this);

        super.onDestroy();
    }

    @Override
    protected boolean isRouteDisplayed () {
        return false;
    }

    /**
     * Reached only on tablets, when the fans frame comes up. It finds the landscape and portrait
     * parts of the fans frame and loads the signed-in user's local profile picture into the
     * profile image of each, passing 200. It then calls updateFrame(1). It reads mUserProfile, so
     * it depends on the profile lookup at the end of onCreate.
     */
    private void setAccountHead() {
        ViewGroup frame_fans = (ViewGroup) findViewById(R.id.frame_fans);
        ViewGroup landscape = (ViewGroup) frame_fans
                .findViewById(R.id.landscape_component);
        ViewGroup portrait = (ViewGroup) frame_fans.findViewById(R.id.portrait_component);

        ImageView iv_fan_profile_land = (ImageView) landscape
                .findViewById(R.id.iv_fan_profile);
        ImageView iv_fan_profile_port = (ImageView) portrait
                .findViewById(R.id.iv_fan_profile);
        
        String filename = mUserProfile.SNS_getUserLocalImageUrl();
        
        ImageEditor.showImage(filename, iv_fan_profile_land, 200);
        ImageEditor.showImage(filename, iv_fan_profile_port, 200);
        
        mFrameDispatcher.updateFrame(1);
    }

    /**
     * Entering the map frame finds and wires the trigger, calls updateFrame(1) and shows the
     * trigger. Leaving that frame hides the trigger; if the map was toggled on, it calls
     * switchFlip once more to undo the toggle and then clears the flag, so the toggle does not
     * stay on outside the map frame.
     */
    private void setMapTrigger(int frameIndex) {
        
        if (frameIndex == FRAME_INDEX_MAP){
            mMapTriggerBtn =  (ImageView) findViewById(R.id.ib_map_trigger);
            setMapTriggerBtn(); 
            mFrameDispatcher.updateFrame(1);
            mMapTriggerBtn.setVisibility(View.VISIBLE);
        }
        else{
            if (mMapTriggerBtn != null) {
                mMapTriggerBtn.setVisibility(View.INVISIBLE);
            }
            
            //auto shutdown the flip of the map 
            if (mIsMapTrigged) {
                mFrameDispatcher.switchFlip();
            }
            mIsMapTrigged = false;            
        }
        

    }

    private void setMapTriggerBtn() {
        
        if (mMapTriggerBtn != null) {
            // The click handler is attached only once the friend list has loaded. updateFriendUI
            // calls this method again when that broadcast arrives, so a trigger already on screen
            // becomes usable.
            if (mIsFriendListLoadingFinish) {
                mMapTriggerBtn.setClickable(true);
                mMapTriggerBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        // Each click flips the image and the flag together with switchFlip, so the
                        // flag stays in step with the dispatcher's toggle.
                        if (mIsMapTrigged) {
                            mMapTriggerBtn.setImageResource(R.drawable.map_drag_btn_off);
                            mIsMapTrigged = false;
                        } else {
                            mMapTriggerBtn.setImageResource(R.drawable.map_drag_btn_on);
                            mIsMapTrigged = true;
                        }
                        
                        
                        mFrameDispatcher.switchFlip();
                    }
                });
            } else {
                mMapTriggerBtn.setClickable(false);
            }
       }

    }

    private void loadingFunfactData() {
        // Clears both finish flags before requesting data, so the refresh button stays hidden
        // until this load's broadcasts arrive. The friends-and-streams request is made on every
        // call; the funfact update is requested only when service 0 is among the current login
        // services, and the loop stops at the first match.
        mIsFriendListLoadingFinish = false;
        mIsFunfactLoadingFinish = false;

        mServiceHelper.getFriendsAndStreamsForFunfact();
        
        int[] source = AppUtils.getCurrentLoginService(mActivity);
        
        for (int sns : source) {
            if (sns == 0) {
                mServiceHelper.performFunfactUpdate();
                break;
            }
        }
    }

    private void updateRefreshUI() {
        if (mIsFriendListLoadingFinish && mIsFunfactLoadingFinish) {
            mRefreshProgress.setVisibility(View.INVISIBLE);
            mRefreshButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateFriendUI() {

        LogUtils.d(TAG, "updateFriendUI()");

        this.setMapTriggerBtn();
        
        mBrickAdapter.updateFriendData();
        // Friend data fills brick positions 0 to 5, as passed to updateBrickSet.
        mFrameDispatcher.updateBrickSet(0, 5);
    }

    private void updateFunfactUI() {

        // updateFunfactData runs on a new thread. The brick refresh for positions 6 to 25 is
        // posted back to the UI thread and is done only if service 0 is still among the login
        // services.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "updateFunfactUI()");

                mBrickAdapter.updateFunfactData();

                mActivity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        
                        int[] source;
                        source = AppUtils.getCurrentLoginService(mActivity);
                        
                        if (source != null) {
                            for (int sns : source) {
                                if (sns == 0) {
                                    mFrameDispatcher.updateBrickSet(6, 25);
                                    break;
                                }
                            }
                       
                        }
                    }
                }); 

            }
        }).start(); 
        
    }
}
