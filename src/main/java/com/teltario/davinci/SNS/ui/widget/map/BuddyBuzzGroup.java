/*
 * Map marker that clusters one or more checkins or users under a single overlay point. newGroup
 * picks the concrete subclass from the object's type, and subclasses supply each member's id,
 * place and single-object drawable. addObject grows a bounding box of member coordinates alongside
 * the member list. setMarker chooses a count badge for two or more members and the subclass
 * drawable otherwise, so it should run after members are added.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.teltario.davinci.SNS.storage.SNSCheckin;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BuddyBuzzGroup extends OverlayItem {
    protected Object mMainObject;
    protected List<Object> mOjectGroup;
    protected final Context mContext;

    private Sphere mSphere;

    /**
     * Returns null for any other type, so callers must check the result.
     */
    public static BuddyBuzzGroup newGroup(final Context context, final Object object) {
        if (object instanceof SNSCheckin) {
            return new CheckinGroup(context, (SNSCheckin)object);
        } else if (object instanceof SNSUser){
            return new HometownGroup(context, (SNSUser)object);
        }

        return null;
    }

    public BuddyBuzzGroup(final Context context, final int latitude, final int longitude) {
        // Title and snippet are empty, and the point stays where the constructor put it as members
        // are added.
        super(new GeoPoint(latitude, longitude), "", "");
        mContext = context;
        mSphere = new Sphere();
        mOjectGroup = new ArrayList<Object>();
    }

    /**
     * Widens the box to take in the member's microdegree latitude and longitude; each bound moves
     * only outward.
     */
    private void updateGroupSphere(final Object object) {
        final int latitude = getPlace(object).getLat1E6();
        final int longitude = getPlace(object).getLong1E6();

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

    protected void addObject(final Object object) {
        updateGroupSphere(object);
        mOjectGroup.add(object);
    }

    public int getGroupCount() {
        return mOjectGroup.size();
    }

    public String[] getGroupIds() {
        final String[] ids = new String[mOjectGroup.size()];
        int i = 0;
        for(Object object : mOjectGroup) {
            ids[i] = getId(object);
            ++i;
        }

        return ids;
    }

    public Object getMainObject() {
        return mMainObject;
    }

    public List<Object> getObjects() {
        return mOjectGroup;
    }

    /**
     * Matches by getId value rather than object identity, so distinct objects with equal ids count
     * as present.
     */
    public boolean containObject(final Object object) {
        for (Object element : mOjectGroup) {
            if (getId(object).equals(getId(element))) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the group has exactly one member and the given object's id equals the main
     * object's id.
     */
    public boolean isSingleMainObject(final Object object) {
        return getId(mMainObject).equals(getId(object)) && mOjectGroup.size() == 1;
    }

    public Sphere getGroupSphere() {
        return mSphere;
    }

    public void setMarker() {
        if (mOjectGroup.size() > 1) {
            setMarker(new GroupDrawable(mContext, mOjectGroup.size()));
        } else {
            setMarker(getSingleDrawable());
        }
    }

    protected abstract String getId(Object object);
    protected abstract SNSPlace getPlace(Object object);
    protected abstract Drawable getSingleDrawable();
}
