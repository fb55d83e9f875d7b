/*
 * Groups map objects on a background thread for one zoom level. Each object joins the first
 * existing group whose anchor lies within the zoom's span distance; otherwise it starts a new
 * group. Once all objects are placed, markers are set and the group list is sent in the caller's
 * Message, whose arg1 gives the zoom. setStop ends the walk after the current object and
 * suppresses the reply.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.location.Location;
import android.os.Message;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class StickOverlayItemThread extends Thread {
	private final static String TAG = StickOverlayItemThread.class.getSimpleName();

	private final Context mContext;
	private final Message mMsg;
	private final List<BuddyBuzzGroup> mGroupList;
	private final int mZoomLevel;
	private final int[] mZoomLevelLatitudeSpanMap;
	private final int[] mZoomLevelLongitudeSpanMap;
	private final List<Object> mObjectList;

	private final static double ONE_E6 = 1e6;

	private boolean mStop = false;

	public StickOverlayItemThread(Context context, Message msg, ArrayList<?> objectList) {
		mContext = context;
		mMsg = msg;
		mZoomLevel = msg.arg1;
		mGroupList = new ArrayList<BuddyBuzzGroup>();
		// Span tables are indexed by zoomLevel - 1, so zoom 1 uses element 0.
		mZoomLevelLatitudeSpanMap = context.getResources().getIntArray(R.array.zoom_level_latitude_span_array);
		mZoomLevelLongitudeSpanMap = context.getResources().getIntArray(R.array.zoom_level_longitude_span_array);
		mObjectList = (List<Object>) objectList;
	}

	@Override
	public void run() {
		super.run();

		boolean hasNeighbor = false;

		synchronized (mObjectList) {
			for (Object place : mObjectList) {
				/* find for neighbors */
				for (BuddyBuzzGroup group : mGroupList) {
					// The group type's getPlace supplies the object's coordinates, compared
					// against the group's anchor point.
					GeoPoint rgeoPoint = new GeoPoint(group.getPlace(place).getLat1E6(), group.getPlace(place).getLong1E6());

					hasNeighbor = isNeighbor(group.getPoint(), rgeoPoint, mZoomLevelLatitudeSpanMap[mZoomLevel - 1],
							mZoomLevelLongitudeSpanMap[mZoomLevel - 1]);

					if (hasNeighbor) {
						LogUtils.d(TAG, "add neighbor " + place + " to group " + group);
						group.addObject(place);
						break;
					}
				}

				if (!hasNeighbor) {
					BuddyBuzzGroup group = BuddyBuzzGroup.newGroup(mContext, place);
					mGroupList.add(group);
				}
				// Checked after each object, so a stop takes effect within one placement.
				if (mStop) {
					LogUtils.d(TAG, "run stopped " + mZoomLevel);
					break;
				}
			}

			/* update offset */
			if (!mStop) {
				for (BuddyBuzzGroup group : mGroupList)
					group.setMarker();

				// The reply goes to whichever handler created the Message, e.g.
				// HometownFragment's, with the groups in obj.
				mMsg.obj = mGroupList;
				mMsg.sendToTarget();

				LogUtils.d(TAG, "run " + mZoomLevel + ", size= " + mGroupList.size() + ", list= " + mGroupList);
			}
		}
	}

	/**
	 * The threshold is the distance from the anchor to a point offset by both spans; a target at
	 * or within that distance counts as a neighbour. E.g. anchor (0,0) with spans of 1,000,000
	 * gives about 157 km, so a point at (0.5°,0.5°) joins.
	 */
	private boolean isNeighbor(GeoPoint bsatPoint, GeoPoint targetPoint, int latitudeSpan, int longitudeSpan) {
		float base_distance[] = new float[1];
		int neighbor_latitude_e6 = bsatPoint.getLatitudeE6() + latitudeSpan;
		if (neighbor_latitude_e6 > Sphere.DEGREE_180_E6) {
			neighbor_latitude_e6 = neighbor_latitude_e6 - Sphere.DEGREE_180_E6;
		}

		int neighbot_longitude_e6 = bsatPoint.getLongitudeE6() + longitudeSpan;
		if (neighbot_longitude_e6 > Sphere.DEGREE_180_E6 * 2) {
			neighbot_longitude_e6 = neighbot_longitude_e6 - Sphere.DEGREE_180_E6 * 2;
		}

		Location.distanceBetween(bsatPoint.getLatitudeE6() / ONE_E6, bsatPoint.getLongitudeE6() / ONE_E6, neighbor_latitude_e6 / ONE_E6,
				neighbot_longitude_e6 / ONE_E6, base_distance);

		float target_distance[] = new float[1];

		Location.distanceBetween(bsatPoint.getLatitudeE6() / ONE_E6, bsatPoint.getLongitudeE6() / ONE_E6, targetPoint.getLatitudeE6() / ONE_E6,
				targetPoint.getLongitudeE6() / ONE_E6, target_distance);

		return (target_distance[0] > base_distance[0]) ? false : true;
	}

	public void setStop() {
		mStop = true;
	}

}
