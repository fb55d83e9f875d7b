/*
 * Finds the device's position through the network or GPS location provider, then asks
 * BuddyBuzzServiceHelper for places near it, either nearby or matching typed text. Results come
 * back as a LOCATION_SEARCH_FINISHED broadcast, which fills the list. Picking a place opens
 * CheckinActivity and broadcasts the pick. The isRunning flag and mMyLocation, shared by the
 * listener, startService and the receiver, keep one nearby search in flight at a time. If no
 * provider is usable, or no fix arrives within 60 s, a dialog closes the screen.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.ui.widget.LocationAdapter;
import com.teltario.davinci.SNS.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class SNS_LocationList extends BuddyBuzzActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Request code for the system location settings screen; onActivityResult acts only on the
     * CHECKIN code.
     */
    private static final int REQUEST_GPS_SETTING = 2;
    LocationManager locationManager;
    ListView lv;
    Handler mHandler;
    
    LocationAdapter mLocationAdapter;
    private BuddyBuzzServiceHelper mService;
    MyLocationListener myLocListener;
    /**
     * Latest accepted fix, null until the first onLocationChanged; startService, onStart and the
     * timeout all key off it.
     */
    Location mMyLocation = null;
    /**
     * True while a search is in flight, until the receiver clears it; meanwhile new fixes neither
     * replace mMyLocation nor start another search.
     */
    boolean isRunning = false;
    /**
     * Last search results in adapter order, so onItemClick can index it by list position.
     */
    List<SNSPlace> places = new ArrayList<SNSPlace>();
    /**
     * Search modes passed through startService to LocationSearch: ByGPS searches near the fix with
     * no key, BySearch adds the typed text.
     */
    public static final String ByGPS = "ByGPS";
    public static final String BySearch = "BySearch";
    final int WAIT_FOR_LOCATION_UPDATE_TIMEOUT = 60000; // 60s
    AlertDialog mGpsDisabledDialog = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Mode 2 is the search mode entered from the search button in onClick, so Up
                // leaves it for mode 0 instead of closing the screen. The method returns true for
                // every item.
                if (mActionBarMode == 2)
                    changeActionBarMode(0);
                else
                    finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_search:
                changeActionBarMode(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so results reach the list only while the
        // activity exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltario.davinci.SNS.action.LOCATION_SEARCH_FINISHED");
        registerReceiver(mReceiver, filter);
        
        // Read before setActionBarFace, which hides the search button when source is 3.
        source = getIntent().getIntExtra("source", 0);
        
        setContentView(R.layout.location_list);
        setActionBarFace(true, R.layout.locationlist_page_action_bar);
        mHandler = new Handler();
        mService = BuddyBuzzServiceHelper.getInstance(this);       
        mGpsDisabledDialog = getGPSDisableDialog();
        lv = (ListView) this.findViewById(R.id.lv_location);
        lv.setOnItemClickListener(this);

        myLocListener = new MyLocationListener();
        // Network locating needs both a connected network and an enabled network provider, while
        // GPS needs only its provider. For example, with Wi-Fi connected but the network provider
        // off and GPS off, the dialog shows and requestLocation registers nothing.
        if (!(isNetworkEnabled() && isNetworkLocatingEnabled()) && !isGPSEnabled()) {
            setProgressBar(View.GONE);
            mGpsDisabledDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Updates are requested only until a first fix arrives; returning to the screen later
        // reuses that fix.
        if (mMyLocation == null)
            requestLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager stays null if requestLocation never reached a provider block. The
        // listener, pending timeout and receiver are all released so none fires after destruction.
        if (locationManager != null)
            locationManager.removeUpdates(myLocListener);       
        mHandler.removeCallbacks(mCheckForPosition);
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        super.onActivityResult(requestCode, resultCode, data);
        // Only a check-in that returns RESULT_OK closes this list as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
	            case CHECKIN:
	                finish();
	                break;
            }
        }
    }

	@Override
    protected void setActionBarFace(boolean isChildPage, int layoutId) {
    	// The superclass installs the custom layout, so getCustomView below returns the view that
    	// holds the search button.
    	super.setActionBarFace(isChildPage, layoutId);
        ActionBar actionBar = getActionBar();
        ViewGroup viewGroup = (ViewGroup) actionBar.getCustomView();
        ImageButton search = (ImageButton) viewGroup.findViewById(R.id.action_search);
        search.setOnClickListener(this);
        
        if (source == 3)
        	search.setVisibility(View.GONE);
    }

    private boolean isNetworkEnabled() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) 
            return info.isConnected();
        return false;
    }

   
    private boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, matched here case-insensitively.
        List<String> providers = locationManager.getProviders(true);
        for (int i = 0 ; i < providers.size() ; i++) {
			String locator = providers.get(i);
			if (locator.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			    return true;
			}
		}
        return false;
    }
    
    private boolean isNetworkLocatingEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        for (int i = 0 ; i < providers.size() ; i++) {
			String locator = providers.get(i);
			if (locator.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
			    return true;
		}
        return false;
    }
    
    /**
     * A single instance serves both providers registered in requestLocation.
     */
    private class MyLocationListener implements LocationListener {

        public void onLocationChanged(Location loc) {
            // A null fix, or one arriving while a search is running, is dropped and only hides the
            // progress bar.
            if (loc != null && !isRunning) {
                mMyLocation = loc;
                startService(ByGPS, null);
            } else {
                setProgressBar(View.GONE);
            }
        }

        public void onProviderDisabled(String arg0) {
            // Removing the timeout here means a provider switched off mid-wait no longer leads to
            // the failure dialog; the screen just stops showing progress.
            mHandler.removeCallbacks(mCheckForPosition);
            setProgressBar(View.GONE);
        }

        public void onProviderEnabled(String provider) {
            setProgressBar(View.GONE);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            setProgressBar(View.GONE);
        }
    }

    private void requestLocation() {
        // Updates come at most every 60000 ms and only after at least 15 m of movement.
        int minTime = 60000;
        float minDistance = 15.0F;
        // The network and GPS blocks are independent, so when both providers are usable both
        // register myLocListener.
        if (isNetworkLocatingEnabled() && isNetworkEnabled()) {
            // Get the location manager
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);

            String bestProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER)
                    .getName();

            if (bestProvider != null && !"".equals(bestProvider)) {
                String str = bestProvider;

                if (str.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                    str.toUpperCase();
                }

                // Register the listener with the Location Manager to receive
                // location updates
                locationManager.requestLocationUpdates(bestProvider,
        	            minTime, minDistance, myLocListener);
                setProgressBar(View.VISIBLE);
                
                // Removing before posting keeps a single pending timeout even when both blocks
                // run; the later post restarts the 60 s window.
                mHandler.removeCallbacks(mCheckForPosition);
                mHandler.postDelayed(mCheckForPosition, WAIT_FOR_LOCATION_UPDATE_TIMEOUT);
            }
        }
        if (isGPSEnabled()) {
            // Get the location manager
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            String bestProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER)
                    .getName();
            if (bestProvider != null && !"".equals(bestProvider)) {
                String str = bestProvider;
                if (str.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                    str.toUpperCase();
                }

                // Register the listener with the Location Manager to receive
                // location updates
                locationManager.requestLocationUpdates(bestProvider,
                		minTime, minDistance, myLocListener);
                setProgressBar(View.VISIBLE);
                mHandler.removeCallbacks(mCheckForPosition);
                mHandler.postDelayed(mCheckForPosition, WAIT_FOR_LOCATION_UPDATE_TIMEOUT);
            }
        }
    }

    private void setProgressBar(int visibility) {
        ProgressBar progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
        // Any value other than VISIBLE or INVISIBLE hides the bar and frees its space.
        if (visibility == View.VISIBLE)
            progressbar.setVisibility(View.VISIBLE);
        else if (visibility == View.INVISIBLE)
            progressbar.setVisibility(View.INVISIBLE);
        else
            progressbar.setVisibility(View.GONE);
    }
    
    /**
     * Runs 60 s after the last request. With no fix yet, it stops updates and shows a dialog whose
     * OK or cancel closes the screen; once a fix exists it does nothing.
     */
    Runnable mCheckForPosition = new Runnable(){
        @Override
        public void run() {
            if (mMyLocation == null) {
                if (locationManager != null)
                    locationManager.removeUpdates(myLocListener);
                showDialog();   
                
            }
        }};
        
        /**
         * Built once in onCreate. Cancel, back-press and Settings all finish the activity, and
         * Settings first opens the system location settings.
         */
        private AlertDialog getGPSDisableDialog() {
			String settings = getString(R.string.action_settings);
	        String cancel = getString(R.string.alert_cancel);
	        String title = getString(R.string.action_warning);
	        String _message = getString(R.string.gps_fail);
	        
	        android.app.AlertDialog.Builder builder =
					new android.app.AlertDialog.Builder(this, ThemeUtils.getAlertDialogTheme());
			builder.setTitle(title);
			builder.setMessage(_message);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});        
	        builder.setNegativeButton(cancel,new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int which) {
	                finish();
	            }
	        });
	        builder.setPositiveButton(settings,new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int which) {
	            	goToGpsSettings();
	                finish();
	            }
	        });
	        return builder.create();
		}
        
		private void goToGpsSettings() {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, REQUEST_GPS_SETTING);
		}
		
		private void showDialog(){
			String title = getString(R.string.action_warning);
	        String _message = getString(R.string.gps_fail);
	        android.app.AlertDialog.Builder builder =
					new android.app.AlertDialog.Builder(this, ThemeUtils.getAlertDialogTheme());
			builder.setTitle(title);
			builder.setMessage(_message);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        finish();
			    }
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}		
		
		/**
		 * Does nothing without a fix, so text typed before the first fix sends no search.
		 * Otherwise it sets isRunning and shows the progress bar until the receiver clears both.
		 */
		private void startService(String searchby, String searchkey) {
            if (mMyLocation != null) {
                isRunning = true;
                setProgressBar(View.VISIBLE);
                if (searchby.equals(BySearch)) {
                    mService.LocationSearch(source, BySearch, searchkey, mMyLocation.getLatitude(),
                            mMyLocation.getLongitude());
                }
                if (searchby.equals(ByGPS)) {
                    mService.LocationSearch(source, ByGPS,null, mMyLocation.getLatitude(),
                            mMyLocation.getLongitude());
                }
            }
        }
		
		private int source;
		private final int CHECKIN = 0;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The position maps straight into places because the adapter was built from that same
			// list.
			SNSPlace place = places.get(position);

			Intent i = new Intent(this, CheckinActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("place", place);
			i.putExtra("source", source);
			// Started for result so onActivityResult can close this list after a confirmed
			// check-in; the LOCATION_PICK broadcast carries the same place to any other listener.
			startActivityForResult(i, CHECKIN);
			
			Intent intent = new Intent("com.teltario.davinci.SNS.action.LOCATION_PICK");
			intent.putExtra("place", place);
			sendBroadcast(intent);
		}
		
	@Override
	public boolean onQueryTextChange(String s) {
		super.onQueryTextChange(s);
		// Each text change starts a search without checking isRunning; clearing the text falls
		// back to a nearby search around mMyLocation.
		if (!TextUtils.isEmpty(s)) {
			startService(BySearch, s);
	} else
			startService(ByGPS, null);
		return true;
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.teltario.davinci.SNS.action.LOCATION_SEARCH_FINISHED".equals(action)) {
				    List<SNSPlace> ps = intent.getParcelableArrayListExtra("com.teltario.davinci.SNS.data.LOCATIONS");
				    // A missing extra is treated as an empty list, so the list view is emptied.
				    if (ps == null)
		                ps = new ArrayList<SNSPlace>();	                
	                places = ps;
					setProgressBar(View.GONE);
					// The adapter is created with the first result and reused after that.
					if (mLocationAdapter != null) {
					    mLocationAdapter.resetData(places);
			            mLocationAdapter.notifyDataSetChanged();
			        } else {
			            mLocationAdapter = new LocationAdapter(SNS_LocationList.this, places);
			            lv.setAdapter(mLocationAdapter);
			        }
		            // Cleared last so the next location fix can start a new nearby search.
		            isRunning = false;  
				}				
		}		
	};
}
