/*
 * Itemized map overlay whose items are the BuddyBuzzGroup clusters handed in through setGroupList.
 * ItemizedOverlay reads them through size and createItem whenever populate runs. Taps are
 * forwarded to the listener with the item's index and group, and shadows are never drawn.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.teltario.davinci.SNS.utils.LogUtils;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class BuddyBuzzOverlay extends ItemizedOverlay<BuddyBuzzGroup> {
    private static final String TAG = BuddyBuzzOverlay.class.getSimpleName();

    protected static interface ItemizedOverlayListener {
        void onItemTap(int itemIndex, BuddyBuzzGroup data);
    }

    private List<BuddyBuzzGroup> mOverlayItemList = new ArrayList<BuddyBuzzGroup>();
    private final ItemizedOverlayListener mListener;

    public BuddyBuzzOverlay(final Context context, final Drawable defaultMarker, final ItemizedOverlayListener listener) {
        super(ItemizedOverlay.boundCenterBottom(defaultMarker));
        mListener = listener;

        populate();
    }

    /**
     * The given list is held by reference with an unchecked cast. Focus is reset and populate
     * rebuilds the items, which is needed for the overlay to see the new list.
     */
    public void setGroupList(List<?> groups) {
        mOverlayItemList = (List<BuddyBuzzGroup>)groups;
        setLastFocusedIndex(-1);
        populate();
    }

    @Override
    protected BuddyBuzzGroup createItem(int i) {
        LogUtils.d(TAG, "createItem index = " + i);
        return mOverlayItemList.get(i);
    }

    @Override
    public int size() {
        // A null list reports zero items.
        LogUtils.d(TAG, "size = " + (mOverlayItemList != null ? mOverlayItemList.size() : 0));
        return mOverlayItemList != null ? mOverlayItemList.size() : 0;
    }

    public static Drawable boundCenterBottom(Drawable marker) {
        return ItemizedOverlay.boundCenterBottom(marker);
    }

    @Override
    protected boolean onTap(int index) {
        mListener.onItemTap(index, (BuddyBuzzGroup)getItem(index));
        return true;
    }
    
    public void focusItem(Object singleObj){
    	
    }

    @Override 
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow flag is forced to false, so the shadow pass draws the markers again instead
        // of shadows.
        super.draw(canvas, mapView, false);
    }
}
