/*
 * Caches, for each map zoom level, the list of marker groups built from objects that subclasses
 * load from a cursor or a list. requestGroupList answers a Message whose arg1 is the zoom level.
 * It sends a cached list back at once, or else starts a StickOverlayItemThread to build one, and
 * setGroupList stores a finished list for a level. update replaces the objects, stops running
 * threads and empties the cache, while computeSphere lets subclasses grow one bounding box over
 * all objects.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BuddyBuzzZoomLevelAdapter {
    private final Context mContext;
    private final Map<Integer, List<BuddyBuzzGroup>> mGroupListZoomLevelMap = new HashMap<Integer, List<BuddyBuzzGroup>>();
    /**
     * Keyed by zoom level; a later thread for the same level replaces the earlier entry.
     */
    private final Map<Integer , StickOverlayItemThread> mThreadMap = new HashMap<Integer , StickOverlayItemThread>();
    /**
     * Shared with the worker threads; update clears it while holding the list's own lock.
     */
    protected final ArrayList<Object> mObjectList = new ArrayList<Object>();
    private Sphere mSphere;

    public BuddyBuzzZoomLevelAdapter(Context context, List<?> objects) {
        this(context);
        setObjectList(objects);
    }

    public BuddyBuzzZoomLevelAdapter(Context context, Cursor cursor) {
        this(context);
        setObjectList(cursor);
    }

    public BuddyBuzzZoomLevelAdapter(Context context) {
        mContext = context;
        mSphere = new Sphere();
    }

    protected abstract void setObjectList(final Cursor cursor);
    protected abstract void setObjectList(final List<?> objectList);

    protected void computeSphere(final int latitude, final int longitude) {
        if (mSphere.minLatitude > latitude) {
            mSphere.minLatitude = latitude;
        }

        if (mSphere.maxLatitude < latitude) {
            mSphere.maxLatitude = latitude;
        }

        if (mSphere.minLongitude > longitude) {
            mSphere.minLongitude = longitude;
        }

        if (mSphere.maxLongitude < longitude) {
            mSphere.maxLongitude = longitude;
        }
    }

    public void requestGroupList(final Message message) {
        final int zoomLevel = message.arg1;
        // The reply reuses the same message, with obj set to the cached groups, and delivers it to
        // the message's target handler.
        final List<BuddyBuzzGroup> groups = mGroupListZoomLevelMap.get(zoomLevel);
        if (groups == null) {
            createGroupListByZoomLevelAsync(message);
        } else {
            message.obj = groups;
            message.sendToTarget();
        }
    }

    public void setGroupList(final int zoomlevel, final List<?> groups) {
        mGroupListZoomLevelMap.put(zoomlevel, (List<BuddyBuzzGroup>) groups);
    }

    private void createGroupListByZoomLevelAsync(final Message message) {
        final StickOverlayItemThread overlayItemThread = new StickOverlayItemThread(mContext, message, mObjectList);

        mThreadMap.put(message.arg1, overlayItemThread);

        overlayItemThread.start();
    }

    /**
     * Objects are cleared and reloaded first, then the old threads are told to stop and every
     * cached level is dropped; the result is always true.
     */
    public boolean update(final Cursor cursor) {
        synchronized (mObjectList) {
            mObjectList.clear();
        }

        setObjectList(cursor);

        stopThreads();
        mGroupListZoomLevelMap.clear();

        return true;
    }

    private void stopThreads() {
        Collection<StickOverlayItemThread> threads = mThreadMap.values();
        for(StickOverlayItemThread thread : threads) {
            thread.setStop();
        }
    }

    public void clear() {
        stopThreads();
    }

    public Sphere getFitSphere() {
        return mSphere;
    }

    /**
     * Searches every cached zoom level and returns at once a group whose only member is this
     * object as main object. Otherwise it keeps the smallest group containing the object, checking
     * only the first such group on each level because of the break. Example: a 5-member group on
     * one level and a 2-member group on another give the 2-member group.
     */
    public BuddyBuzzGroup getSingleObjectFitGroup(final Object object) {
        int size = Integer.MAX_VALUE;
        BuddyBuzzGroup foundGroup = null;

        Set<Map.Entry<Integer, List<BuddyBuzzGroup>>> entrySet = mGroupListZoomLevelMap.entrySet();
        for (Map.Entry<Integer, List<BuddyBuzzGroup>> entry : entrySet) {
            for ( BuddyBuzzGroup element : entry.getValue() ) {
                if (element.isSingleMainObject(object)) {
                    return element;
                } else if (element.containObject(object)) {
                    if (element.getGroupCount() < size) {
                        size = element.getGroupCount();
                        foundGroup = element;
                    }

                    break;
                }
            }
        }

        return foundGroup;
    }
}
