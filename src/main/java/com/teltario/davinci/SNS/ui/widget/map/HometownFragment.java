/*
 * Shows friends' hometowns as grouped markers on a map and handles taps on them. Data comes in
 * through updateMapView (a database cursor, reached via setLoadingProgress(false)) or resetAdapter
 * (a user list). Either path builds a HometownZoomLevelAdapter, and constructMap then fits the
 * view to its bounding sphere and asks for groups at the resulting zoom. Each grouping request
 * carries a Message from mHandler with the zoom level in arg1. The reply comes back with the group
 * list in obj and is applied to the adapter, map and overlay only if the zoom has not moved since.
 * onCreate must run before any request and onCreateView before the view-touching methods, since
 * each relies on the fields those set.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.widget.SNSUserAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.ThemeUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.List;

public class HometownFragment extends Fragment implements BuddyBuzzOverlay.ItemizedOverlayListener,
		BuddyBuzzMapView.OnZoomChangeListener {
	private static final String TAG = HometownFragment.class.getSimpleName();

	private HometownMapView mMapView;
	private BuddyBuzzOverlay mCurrentOverlay;
	private HometownZoomLevelAdapter mHometownZoomLevelAdapter;

	static public final int HANDLE_HOMETOWN_GROUP_LIST_CREATED = 3;
	private Handler mHandler;

	/**
	 * Static handler that holds the fragment explicitly; replies are dropped once the fragment is
	 * detached or no longer added, so views and fields are not touched after teardown.
	 */
	private static class HometownFragmentHandler extends Handler {
		private HometownFragment mHometownFragment; 
		
		HometownFragmentHandler(HometownFragment fragment) {
			this.mHometownFragment = fragment; 
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (!(mHometownFragment.isDetached() || !mHometownFragment.isAdded())) {
				switch (msg.what) {
				case HANDLE_HOMETOWN_GROUP_LIST_CREATED:
					// Ignore this message if zoom level is changed already.
					if (mHometownFragment.mMapView.getZoomLevel() == msg.arg1) {
						// update grouping objects in object list
						mHometownFragment.mHometownZoomLevelAdapter.setGroupList(msg.arg1, (List<BuddyBuzzGroup>) msg.obj);
						// update group list
						mHometownFragment.mMapView.updateItemInfo(msg.obj);
						// set group list to overlay
						mHometownFragment.mCurrentOverlay.setGroupList((List<BuddyBuzzGroup>) msg.obj);
						// refresh map view
						mHometownFragment.mMapView.invalidate();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any view exists, because changeHometownByZoomLevel obtains its
		// reply messages from this handler.
		mHandler = new HometownFragmentHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.hometown_map_viewer, container, false);

		mMapView = (HometownMapView) rootView.findViewById(R.id.mapview);
		// Zoom is driven by code and by this fragment's listener, so the map's own zoom buttons
		// are turned off and onZoomLevelChange receives every change.
		mMapView.setBuiltInZoomControls(false);
		mMapView.setSatellite(false);
		mMapView.setZoomLevelChangeListener(this);

		// create an overlay for items in this map
		Drawable drawable = getResources().getDrawable(R.drawable.facebook_icon);
		// Passing this registers onItemTap as the tap callback for markers drawn by the overlay.
		mCurrentOverlay = new BuddyBuzzOverlay(getActivity(), drawable, this);
		// add the overlay to map
		mMapView.getOverlays().add(mCurrentOverlay);

		// Prevent onClick event enter fragment from above
		rootView.findViewById(R.id.hometown_mask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Do nothing */
			}
		});

		return rootView;
	}

	public MapView getMapView() {
		return mMapView;
	}

	/**
	 * Requires onCreateView to have run, since it looks views up through getView(); passing false
	 * hands off to updateMapView, which hides the progress indicator itself.
	 */
	public void setLoadingProgress(boolean isLoading, Context context) {
		if (isLoading) {
			getView().findViewById(R.id.hometown_progress).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.hometown_mask).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.hometown_no_data).setVisibility(View.GONE);
		} else {
			updateMapView(context);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHometownZoomLevelAdapter != null)
			mHometownZoomLevelAdapter.clear();
	}

	/**
	 * Does nothing until an adapter exists. The message targets mHandler and carries the requested
	 * zoom in arg1, which the handler compares with the live zoom; a reply for zoom 10 that
	 * arrives after the user moved to 12 is ignored.
	 */
	public void changeHometownByZoomLevel(int zoomLevel) {
		LogUtils.d(TAG, "changeHometownByZoomLevel " + zoomLevel);
		if (mHometownZoomLevelAdapter != null) {
			// compute overlay items
			Message msg = mHandler.obtainMessage(HANDLE_HOMETOWN_GROUP_LIST_CREATED);
			msg.arg1 = zoomLevel;
			mHometownZoomLevelAdapter.requestGroupList(msg);
		}
	}

	@Override
	public void onItemTap(int index, BuddyBuzzGroup group) {
		LogUtils.d(TAG, "onItemTap " + index + " ,group size " + group.getGroupCount());

		// A one-user group opens that user's info. A larger group below max zoom is zoomed into
		// and regrouped, e.g. five friends in one marker split apart once the view fits their
		// sphere. At max zoom they cannot split further, so a list dialog is shown.
		if (group.getGroupCount() == 1) {
			mMapView.showItemInfo(group);
		} else if (mMapView.getZoomLevel() != mMapView.getMaxZoomLevel()) {
			zoomToFitLevel(group.getGroupSphere());
			changeHometownByZoomLevel(mMapView.getZoomLevel());
		} else {
			showUserDialog(getActivity(), group.getObjects());
		}
	}

	@Override
	public void onZoomLevelChange(int oldZoomLevel, int newZoomLevel) {
		LogUtils.d(TAG, "onZoomLevelChange " + oldZoomLevel + " -> " + newZoomLevel);
		if (mHometownZoomLevelAdapter != null) {
			changeHometownByZoomLevel(newZoomLevel);
		} else {
			LogUtils.d(TAG, "onZoomLevelChange mHometownItemZoomLevelAdapter has not created!");
		}
	}

	/**
	 * Centres the map on the sphere's midpoint and zooms so both spans fit; e.g. latitudes
	 * 10,000,000 to 30,000,000 give a span of 20,000,000 and a centre latitude of 20,000,000.
	 */
	private void zoomToFitLevel(Sphere sphere) {
		int latitude_span = Math.abs(sphere.maxLatitude - sphere.minLatitude);
		int longitude_span = Math.abs(sphere.maxLongitude - sphere.minLongitude);
		GeoPoint geoPoint = new GeoPoint(sphere.minLatitude + latitude_span / 2, sphere.minLongitude + longitude_span / 2);
		mMapView.getController().zoomToSpan(Math.abs(latitude_span), Math.abs(longitude_span));
		mMapView.getController().setCenter(geoPoint);
	}

	/**
	 * With data, the view is fitted to the adapter's whole sphere; in both cases a group list is
	 * then requested for whatever zoom the map has.
	 */
	private void constructMap(boolean hasData) {

		if (hasData) {
			zoomToFitLevel(mHometownZoomLevelAdapter.getFitSphere());
		} else {
			// Show world
			if (hasData) {
				mMapView.getController().setZoom(4);
			}
		}

		changeHometownByZoomLevel(mMapView.getZoomLevel());
	}

	private void updateMapView(Context context) {
		int[] loginServices = AppUtils.getCurrentLoginService(context);
		// The cursor feeds the adapter constructor and is closed at the end of this method, so the
		// adapter cannot read from it afterwards.
		Cursor cursor = DatabaseUtils.getUserCursorByRelation(context, 1, loginServices, false);
		if (cursor.getCount() > 0) {
			(getView().findViewById(R.id.hometown_progress)).setVisibility(View.GONE);
			(getView().findViewById(R.id.hometown_mask)).setVisibility(View.GONE);
			(getView().findViewById(R.id.hometown_no_data)).setVisibility(View.GONE);

			mHometownZoomLevelAdapter = new HometownZoomLevelAdapter(context, cursor);
			constructMap(cursor.getCount() > 0);
		} else {
			(getView().findViewById(R.id.hometown_progress)).setVisibility(View.GONE);
			(getView().findViewById(R.id.hometown_mask)).setVisibility(View.VISIBLE);
			(getView().findViewById(R.id.hometown_no_data)).setVisibility(View.VISIBLE);
		}
		cursor.close();
	}

	/**
	 * Replaces the adapter with one built from the given users; an empty list skips fitting but
	 * still requests groups at the current zoom.
	 */
	public void resetAdapter(List<SNSUser> users) {
		mHometownZoomLevelAdapter = new HometownZoomLevelAdapter(getActivity(), users);
		constructMap(!users.isEmpty());
	}

	public void slide2Hometown(SNSUser user) {
		// Needs an adapter to be present; shows the user's info first, then zooms to that user's
		// group and regroups.
		HometownGroup item = (HometownGroup) mHometownZoomLevelAdapter.getSingleObjectFitGroup(user);
		mMapView.showItemInfo(item);
		zoomToFitLevel(item.getGroupSphere());
		changeHometownByZoomLevel(mMapView.getZoomLevel());
	}

	/**
	 * Expects a non-empty list of SNSUser objects, and the first one's location name becomes the
	 * title. Cancelling clears the dialog's image cache and detaches the adapter from the list.
	 */
	private void showUserDialog(Context context, final List<Object> objects) {
		final ImageLoader imageLoader = new ImageLoader(context);
		final SNSUserAdapter adapter = new SNSUserAdapter(context, objects, imageLoader);

		String title = ((SNSUser) objects.get(0)).SNS_getUserLocation().getName();

		AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeUtils.getAlertDialogTheme()).setTitle(title).setAdapter(adapter, null);

		final AlertDialog dialog = builder.create();

		final ListView lv = dialog.getListView();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// launch friend detail information
				SNSPostItemAction.FireAboutUserInfoIntent(HometownFragment.this.getActivity(), (SNSUser) objects.get(position));
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				imageLoader.clearCache();
				lv.setAdapter(null);
			}
		});
		dialog.show();
	}

}
