/*
 * Shows the current user's checkins as grouped markers on a map, with a timeline strip of years
 * and months that filters which checkins are shown. A CheckinZoomLevelAdapter is built from the
 * checkin cursor or from a filtered list. Each zoom change then asks that adapter for groups at
 * the new level, passing a Handler message with the zoom level in arg1. The handler puts the
 * returned groups into the adapter, the map view and the overlay. The timeline selection is kept
 * in mCurrentSelectYear and mCurrentSelectedMonth. It is read when the timeline is redrawn, when
 * the adapter is rebuilt from mCheckinCluster, and when playback is started.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Checkin;
import com.teltario.davinci.SNS.api.renren.RenrenCheckin;
import com.teltario.davinci.SNS.api.weibo.WbCheckin;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.storage.SNSCheckin;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.CheckinPlayerActivity;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets tap callbacks from the overlay and zoom callbacks from the map view, and forwards both to
 * changeCheckinByZoomLevel.
 */
public class FakeCheckinMapActivity extends MapActivity implements BuddyBuzzOverlay.ItemizedOverlayListener, BuddyBuzzMapView.OnZoomChangeListener{
    private static final String TAG = FakeCheckinMapActivity.class.getSimpleName();

    /**
     * Timeline title and selection value that stand for every year; when it is selected, no year
     * filter is applied.
     */
    private static final String ALLYEARS = "All";
    
    /**
     * Message "what" code for a finished group list; the handler ignores any other code.
     */
    private static final int HANDLE_CHECKIN_GROUP_LIST_CREATED = 0;
    
    private CheckinMapView mMapView;

    private CheckinZoomLevelAdapter mCheckinZoomLevelAdapter;

    private Handler mHandler;
    /**
     * Selected month name, or null for every month of the selected year.
     */
    private String mCurrentSelectedMonth;
    private BuddyBuzzOverlay mCurrentOverlay;
    /**
     * Selected year key, or ALLYEARS. It briefly holds "collate" plus a year after an expanded
     * year is tapped, until initTimelineView cuts it back to the bare year.
     */
    private String mCurrentSelectYear = ALLYEARS;
    
    /**
     * Checkins keyed by year, then by abbreviated month name, both taken from the linked post's
     * creation time. It is filled once, on the first initTimelineView call.
     */
    private Map<String, Map<String, List<SNSCheckin>>> mCheckinCluster;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_map_viewer);
        
        // With the default of true, the map is not filled here; it waits for the
        // UPDATE_CHECKIN_FINISH broadcast to call updateMapView.
        boolean isLoading = getIntent().getBooleanExtra("loading", true);
        
        mHandler = new CheckinFragmentHandler();
                           
        mMapView = (CheckinMapView)findViewById(R.id.mapview);
        mMapView.setBuiltInZoomControls(false);
        mMapView.setSatellite(false);
        // Add zoom listener
        mMapView.setZoomLevelChangeListener(this);
        
        Drawable drawable = getResources().getDrawable(R.drawable.facebook_icon);
        // One overlay is created here and reused for the activity's whole life; the handler swaps
        // only its group list.
        mCurrentOverlay = new BuddyBuzzOverlay(this, drawable, this);
        mMapView.getOverlays().add(mCurrentOverlay);

        // The receiver is registered here and unregistered in onDestroy, so a finished checkin
        // update redraws the map while the activity exists.
        IntentFilter filter = new IntentFilter("com.teltario.davinci.SNS.action.UPDATE_CHECKIN_FINISH");
        registerReceiver(mReceiver, filter);
        
        // The empty listener makes the mask clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        findViewById(R.id.checkin_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        if(!isLoading){
            updateMapView();
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter's held data when the activity is destroyed; the adapter can be null
        // if no checkin was ever loaded.
        if(mCheckinZoomLevelAdapter != null){
            mCheckinZoomLevelAdapter.clear();
        }
        
        if(mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * Asks the adapter for groups at this zoom level. The result comes back through mHandler and
     * is applied only if the map is still at that level. Nothing happens before an adapter exists.
     */
    public void changeCheckinByZoomLevel(int zoomLevel){
        LogUtils.d(TAG, "changeCheckinByZoomLevel " + zoomLevel);
        if(mCheckinZoomLevelAdapter != null){
            Message msg = mHandler.obtainMessage(HANDLE_CHECKIN_GROUP_LIST_CREATED);
            msg.arg1 = zoomLevel;
            mCheckinZoomLevelAdapter.requestGroupList(msg);
        } 
    }
    
    @Override
    public void onItemTap(int tappedItemIndex, BuddyBuzzGroup currentGroup) {
        LogUtils.d(TAG, "onItemTap " + tappedItemIndex + " ,group size " + currentGroup.getGroupCount());
        // A one-item group opens its info. A larger group zooms to its bounds and regroups at the
        // new level. At maximum zoom a multi-item group tap does nothing.
        if(currentGroup.getGroupCount() == 1){
            mMapView.showItemInfo(currentGroup);
        }else if(mMapView.getZoomLevel() != mMapView.getMaxZoomLevel()){
            zoomToFitLevel(currentGroup.getGroupSphere());
            changeCheckinByZoomLevel(mMapView.getZoomLevel());
        }
    }

	@Override
	public void onZoomLevelChange(int oldZoomLevel, int newZoomLevel) {
		LogUtils.d(TAG, "onZoomLevelChange " + oldZoomLevel +" -> "+ newZoomLevel);
		if(mCheckinZoomLevelAdapter != null)
			changeCheckinByZoomLevel(newZoomLevel);
		else{
			LogUtils.d(TAG, "onZoomLevelChange mCheckinItemZoomLevelAdapter has not created!");
		}
	       
	}
	
    private void zoomToFitLevel(Sphere groupSphere){
        // GeoPoint coordinates are integer microdegrees. For example, latitudes from 10,000,000 to
        // 20,000,000 give a span of 10,000,000 and a center latitude of 15,000,000.
        int span_latitude = Math.abs(groupSphere.maxLatitude - groupSphere.minLatitude);
        int span_longitude = Math.abs(groupSphere.maxLongitude - groupSphere.minLongitude);
        GeoPoint center = new GeoPoint(groupSphere.minLatitude+ span_latitude/2,
                groupSphere.minLongitude+span_longitude/2);

        // Zooms to the span first and then centers, so the map is positioned on the midpoint of
        // the group's bounds.
        mMapView.getController().zoomToSpan(Math.abs(span_latitude), Math.abs(span_longitude));
        mMapView.getController().setCenter(center);
    }
    
    private void constructMap(boolean has_checkin){
        if(has_checkin){
           zoomToFitLevel(mCheckinZoomLevelAdapter.getFitSphere());
        }else if(has_checkin){
            mMapView.getController().setZoom(4);
        }
        
        // Always requests groups for the resulting zoom level, so the markers match the adapter
        // just built.
        changeCheckinByZoomLevel(mMapView.getZoomLevel());
    }
    
    private void updateMapView(){
      boolean has_checkin = false;
  
      int [] current_user = AppUtils.getCurrentLoginService(this);
      // Loads the current user's checkins for the logged-in services, with a default query limit.
      Cursor checkins = DatabaseUtils.getCheckinCursorByUserWall(this, current_user, new ArticleQueryLimit());
      
      // With rows present, the progress, mask and no-data views are hidden and the map is built.
      // With none, the mask and the no-data message stay over the map.
      if(checkins.getCount() > 0){
          findViewById(R.id.checkin_progress).setVisibility(View.GONE);
          findViewById(R.id.checkin_mask).setVisibility(View.GONE);
          findViewById(R.id.checkin_no_data).setVisibility(View.GONE);
          mCheckinZoomLevelAdapter = new CheckinZoomLevelAdapter(this, checkins);
          has_checkin = checkins.getCount()>0 ? true : has_checkin;
          constructMap(has_checkin);
      }else {
          findViewById(R.id.checkin_progress).setVisibility(View.GONE);
          findViewById(R.id.checkin_mask).setVisibility(View.VISIBLE);    
          findViewById(R.id.checkin_no_data).setVisibility(View.VISIBLE);  
      }
      checkins.close();
      
      // The timeline is rebuilt in both cases; with no clusters it shows no items and the play
      // button is disabled.
      initTimelineView();
    }
    
    /**
     * Replaces the adapter with one built from the filtered list. An empty list still triggers a
     * group request at the current zoom.
     */
    public void resetAdapter(List<SNSCheckin> checkins){
        mCheckinZoomLevelAdapter = new CheckinZoomLevelAdapter(this,checkins);
        constructMap(!checkins.isEmpty());
    }
    
    /**
     * Opens the info for the group that holds this single checkin, zooms to that group's bounds
     * and regroups at the new zoom level.
     */
    public void slide2Checkin(SNSCheckin checkin){
        CheckinGroup groupCheckin = (CheckinGroup)mCheckinZoomLevelAdapter.getSingleObjectFitGroup(checkin);
        mMapView.showItemInfo(groupCheckin);
        zoomToFitLevel(groupCheckin.getGroupSphere());
        changeCheckinByZoomLevel(mMapView.getZoomLevel());
    }
    
    private View.OnClickListener mTimelineClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The view id is set to a layout resource id in initTimelineView and
            // createCollateItem, and that id tells which kind of timeline item was tapped.
            if(v.getId() == R.layout.checkin_timeline_collate_item){
                mCurrentSelectYear = (String)v.getTag();
                mCurrentSelectedMonth = null;
                initTimelineView();
            }else if (v.getId() == R.layout.checkin_timeline_expand_year_item){
                // Tapping an expanded year stores "collate" plus the year. initTimelineView then
                // turns it back into the year, so the year is shown collapsed but still
                // highlighted.
                mCurrentSelectYear = "collate"+(String)v.getTag();
                mCurrentSelectedMonth = null;
                initTimelineView();
            }else if (v.getId() == R.layout.checkin_timeline_expand_month_item){
                String month = (String)v.getTag();
                // Tapping the selected month clears it, which shows every month of the year again.
                // Tapping another month selects that month.
                mCurrentSelectedMonth = month.equals(mCurrentSelectedMonth) ? null : month;
                initTimelineView();
            }
            // Runs after initTimelineView, so any "collate" prefix has already been removed and
            // the filter compares against a plain year key.
            resetAdapterByCluster();
        }
    };
    
    private View.OnClickListener mPlayListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Playback starts from 0 for all years, from the start of the year, or from the start
            // of the selected month. The month text uses "MMM", the same pattern clusterCheckins
            // uses to build the month keys.
            if (v.getId() == R.id.timeline_slide_play
                    && !TextUtils.isEmpty(mCurrentSelectYear)) {
                long fromTime = 0;
                if (!mCurrentSelectYear.equals(ALLYEARS)) {
                    if (mCurrentSelectedMonth != null) {
                        fromTime = TimeDataTransfer.getFormattedValue(
                                mCurrentSelectYear + "/" + mCurrentSelectedMonth,
                                "yyyy/MMM");
                    } else {
                        fromTime = TimeDataTransfer.getFormattedValue(
                                mCurrentSelectYear, "yyyy");
                    }
                }
                Intent intent = new Intent(FakeCheckinMapActivity.this, CheckinPlayerActivity.class);
                int[] source = AppUtils.getCurrentLoginService(FakeCheckinMapActivity.this);
                // Loads every "checkin" post of the current services from fromTime on, with no
                // upper bound, and passes the posts to the player.
                ArrayList<SNSPost> posts = DatabaseUtils.queryPostByType(FakeCheckinMapActivity.this, "checkin", source,
                        new ArticleQueryLimit(fromTime, Long.MAX_VALUE));
                intent.putParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST", posts);
                startActivity(intent);
            }
        }
    };
    
    private void initTimelineView() {

        // The strip is rebuilt from scratch on each call, so every selection change redraws every
        // item.
        LinearLayout divider_layout = (LinearLayout)findViewById(R.id.checkin_timecluster_list);
        divider_layout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        
        int margin = getResources().getDimensionPixelOffset(R.dimen.checkin_timeline_expand_margin);
        int selected_color = getResources().getColor(R.color.checkin_timeline_selecteditem_color);
        
        // Clusters are built only on this first call; later calls, including those from
        // updateMapView after a broadcast, reuse the existing map.
        if(mCheckinCluster == null){
            mCheckinCluster = new HashMap<String,Map<String,List<SNSCheckin>>>();
            clusterCheckins();  
        }

        View v;
        TextView textView;
        
        // Years come out of a HashMap, so their order on screen is not sorted. The selected year
        // is expanded into its months, and every other year becomes a collapsed item.
        for(Map.Entry<String, Map<String, List<SNSCheckin>>> year_content : mCheckinCluster.entrySet()){
            
            if(year_content.getKey().equals(mCurrentSelectYear)){
                v = inflater.inflate(R.layout.checkin_timeline_expand_year_item, null);
                LinearLayout.LayoutParams votevparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                votevparam.setMargins(margin, 0, margin, 0);
                v.setLayoutParams(votevparam);
                v.setOnClickListener(mTimelineClickListener);
                v.setId(R.layout.checkin_timeline_expand_year_item);
                v.setTag(year_content.getKey());
                textView = (TextView)v.findViewById(R.id.title);
                textView.setText(year_content.getKey());
                // The year title is highlighted only when no month is selected, meaning the whole
                // year is the current filter.
                if(TextUtils.isEmpty(mCurrentSelectedMonth))
                    ((TextView)v.findViewById(R.id.title)).setTextColor(selected_color);
                divider_layout.addView(v);
                
                for (Map.Entry<String, List<SNSCheckin>> month_content : year_content.getValue().entrySet()){
                    v = inflater.inflate(R.layout.checkin_timeline_expand_month_item, null);
                    votevparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    votevparam.setMargins(margin, 0, margin, 0);
                    v.setLayoutParams(votevparam);
                    v.setOnClickListener(mTimelineClickListener);
                    v.setId(R.layout.checkin_timeline_expand_month_item);
                    v.setTag(month_content.getKey());
                    textView = (TextView)v.findViewById(R.id.title);
                    textView.setText(month_content.getKey());
                    if(month_content.getKey().equals(mCurrentSelectedMonth))
                        ((TextView)v.findViewById(R.id.title)).setTextColor(selected_color);
                    divider_layout.addView(v);
                }
            }else{
                // Turns a stored "collate" plus year back into the bare year. createCollateItem
                // then highlights this collapsed item.
                if(mCurrentSelectYear != null && mCurrentSelectYear.contains(year_content.getKey()))
                    mCurrentSelectYear = year_content.getKey();
                v = createCollateItem(year_content.getKey());
                divider_layout.addView(v);
            }
        }
        // The "All" item always comes last, and playback is enabled only when at least one checkin
        // was clustered.
        if(!mCheckinCluster.isEmpty()){
            View v_all = createCollateItem(ALLYEARS);
            divider_layout.addView(v_all);
            ImageButton play = (ImageButton)findViewById(R.id.timeline_slide_play);
            play.setOnClickListener(mPlayListener);
            play.setEnabled(true);
        }else{
            ((ImageButton)findViewById(R.id.timeline_slide_play)).setEnabled(false);
        }
       
    }
    
    private void resetAdapterByCluster(){
        List<SNSCheckin> checkins = new ArrayList<SNSCheckin>();
        
        for(Map.Entry<String, Map<String, List<SNSCheckin>>> year_content : mCheckinCluster.entrySet()){
            // A year passes when it is the selected year or when ALLYEARS is selected.
            if(!year_content.getKey().equals(mCurrentSelectYear) 
                    && !ALLYEARS.equals(mCurrentSelectYear))
                continue;
            // A null month lets every month through. For example, year "2012" with no month adds
            // every list under "2012".
            for (Map.Entry<String, List<SNSCheckin>> month_content : year_content.getValue().entrySet()){
                if(!month_content.getKey().equals(mCurrentSelectedMonth)
                    && mCurrentSelectedMonth != null)
                    continue;
                checkins.addAll(month_content.getValue());
            }
        }
        resetAdapter(checkins);
    }
    
    private View createCollateItem(String title){
        LayoutInflater inflater = LayoutInflater.from(this);
        
        int margin = getResources().getDimensionPixelOffset(R.dimen.checkin_timeline_collate_margin);
        int selected_color = getResources().getColor(R.color.checkin_timeline_selecteditem_color);

        View v = inflater.inflate(R.layout.checkin_timeline_collate_item, null);
        LinearLayout.LayoutParams votevparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        votevparam.setMargins(margin, 0, margin, 0);
        v.setLayoutParams(votevparam);
        v.setOnClickListener(mTimelineClickListener);
        v.setId(R.layout.checkin_timeline_collate_item);
        v.setTag(title);
        TextView textView = (TextView)v.findViewById(R.id.title);
        textView.setText(title);

        // Highlights the item when its title is the current year selection, including "All".
        if(title.equals(mCurrentSelectYear))
            textView.setTextColor(selected_color);
        return v;
    }

    private void clusterCheckins(){
        int[] service = AppUtils.getCurrentLoginService(this);
        Cursor checkins = DatabaseUtils.getCheckinCursorByUserWall(this, service, new ArticleQueryLimit());
        while(checkins.moveToNext()){
            // The value -2 matches no source branch, so a row without a "source" column is
            // skipped.
            int source = -2;
            int source_column = checkins.getColumnIndex("source");
            if(source_column >= 0)
                source = checkins.getInt(source_column);
            
            // 0: Facebook, 4: Renren, 3: Weibo
            SNSCheckin checkin = null;
            if(source == 0){
                checkin = new Checkin(checkins);
            }else if(source == 4){
                checkin = new RenrenCheckin(checkins);
            }else if(source == 3){
                checkin = new WbCheckin(checkins);
            }
            if(checkin == null)
                continue;
            // Checkins without a linked post are left out, since the year and month come from the
            // post's creation time.
            SNSPost post = DatabaseUtils.queryPostByCheckin(this, checkin.getId(), checkin.getSource());
            if(post != null){
                String year = TimeDataTransfer.formatDate(post.SNS_getCreatedTime(), "yyyy");
                String month = TimeDataTransfer.formatDate(post.SNS_getCreatedTime(), "MMM");
                
                if(!mCheckinCluster.containsKey(year))
                    mCheckinCluster.put(year, new HashMap<String, List<SNSCheckin>>());
                if(!mCheckinCluster.get(year).containsKey(month))
                    mCheckinCluster.get(year).put(month, new ArrayList<SNSCheckin>());
                if(!mCheckinCluster.get(year).get(month).contains(checkin.getId())){
                    mCheckinCluster.get(year).get(month).add(checkin);
                }
            }
        }
        checkins.close();
    }
    
    /**
     * Runs on the thread that created it in onCreate, the UI thread, so the map and overlay can be
     * updated here.
     */
    private class CheckinFragmentHandler extends Handler {

        public CheckinFragmentHandler(){
            
        }
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msgReporter){             
        	
        	if(msgReporter.what == HANDLE_CHECKIN_GROUP_LIST_CREATED){
        		// Discards a group list computed for a zoom level the map has already left, so a
        		// slow result cannot overwrite newer markers.
        		if(mMapView.getZoomLevel() == msgReporter.arg1){ 
        			mCheckinZoomLevelAdapter.setGroupList(msgReporter.arg1, (List)msgReporter.obj);
        			mMapView.updateItemInfo(msgReporter.obj);
        			mCurrentOverlay.setGroupList((List)msgReporter.obj);
        			mMapView.invalidate();
        		}
        	}           
        }

    }

    /**
     * Rebuilds the map from the database each time a checkin update finishes, and ignores every
     * other action.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.teltario.davinci.SNS.action.UPDATE_CHECKIN_FINISH".equals(action)){
                updateMapView();
            }
        }
    };
}
