/*
 * Splits the brick adapter's post count into a fixed list of frames, each pairing a layout
 * resource with the number of bricks it shows. The constructor builds the list once. It holds a
 * start frame, then a "none" frame when there are no posts, then frames that use up the remaining
 * count recursively, and finally an end frame. Tablets draw from randomly chosen layouts, while
 * other devices use one two-brick layout plus a one-brick layout for an odd remainder. The
 * FrameAdapter overrides answer by position from that list, so later changes to the post count are
 * not reflected.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.ui.flip.FrameAdapter;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class WhatHotFrameAdapter extends FrameAdapter {
    private static final boolean DEBUG = true;
    private static final String TAG = WhatHotFrameAdapter.class.getSimpleName();

    /**
     * Start, end and none frames carry a brick count of zero, so they take up no posts.
     */
    private static final WhatHotFrame mFrame_start = new WhatHotFrame(R.layout.whathot_frame_start, 0);
    private static final WhatHotFrame mFrame_end = new WhatHotFrame(R.layout.whathot_frame_end, 0);
    private static final WhatHotFrame mFrame_one = new WhatHotFrame(R.layout.whathot_frame_1_1, 1);
    private static final WhatHotFrame mFrame_none = new WhatHotFrame(R.layout.whathot_frame_none, 0);

    private static final WhatHotFrame mFrame_2_1 = new WhatHotFrame(R.layout.whathot_frame_2_1, 2);
    private static final WhatHotFrame mFrame_2_2 = new WhatHotFrame(R.layout.whathot_frame_2_2, 2);
    private static final WhatHotFrame mFrame_2_3 = new WhatHotFrame(R.layout.whathot_frame_2_3, 2);

    private static final WhatHotFrame mFrame_3_1 = new WhatHotFrame(R.layout.whathot_frame_3_1, 3);
    private static final WhatHotFrame mFrame_3_2 = new WhatHotFrame(R.layout.whathot_frame_3_2, 3);
    private static final WhatHotFrame mFrame_3_3 = new WhatHotFrame(R.layout.whathot_frame_3_3, 3);
    private static final WhatHotFrame mFrame_3_4 = new WhatHotFrame(R.layout.whathot_frame_3_4, 3);
    private static final WhatHotFrame mFrame_4_3 = new WhatHotFrame(R.layout.whathot_frame_4_3, 4);
    private static final WhatHotFrame mFrame_5_2 = new WhatHotFrame(R.layout.whathot_frame_5_2, 5);
    private static final WhatHotFrame mFrame_5_4 = new WhatHotFrame(R.layout.whathot_frame_5_4, 5);

    private Context mContext;
    private boolean mIsTablet;

    private WhatHotBrickAdapter mPostAdapter;
    /**
     * Static, so the last chosen index into mLayoutXML is shared by every instance and carries
     * over to the next adapter.
     */
    private static int mLastLayout = 0;

    /**
     * Pool for five or more remaining posts; its brick counts are 3, 3, 5 and 5.
     */
    private static ArrayList<WhatHotFrame> mLayoutXML =
            new ArrayList<WhatHotFrame>(
                    Arrays.asList(mFrame_3_1,mFrame_3_2,mFrame_5_2,mFrame_5_4));

    private static ArrayList<WhatHotFrame> mLayoutFourBrickXML =
            new ArrayList<WhatHotFrame>(
                    Arrays.asList(mFrame_3_1,mFrame_3_2));

    private static ArrayList<WhatHotFrame> mLayoutThreeBrickXML =
            new ArrayList<WhatHotFrame>(
                    Arrays.asList(mFrame_3_1,mFrame_3_2));

    private static ArrayList<WhatHotFrame> mLayoutTwoBrickXML =
            new ArrayList<WhatHotFrame>(
                    Arrays.asList(mFrame_2_1,mFrame_2_2,mFrame_2_3));

    private static int INDEX_LAYOUT_ID = 0;
    private static int INDEX_BRICK_COUNT = 1;

    private ArrayList<WhatHotFrame> mLayoutList = new ArrayList<WhatHotFrame>();
    public WhatHotFrameAdapter(Context context, WhatHotBrickAdapter postAdapter) {
        super(context, postAdapter);
        mContext = context;
        mIsTablet = ViewUtils.isTabletDevice(mContext);
        mPostAdapter = postAdapter;
        initFrame();
    }

    /**
     * With zero posts the list becomes start, none, end, because the device-specific builder adds
     * the end frame at once.
     */
    private void initFrame(){
        final int postCount = mPostAdapter.getCount();

        LogUtils.d(TAG, "postCount:%d", postCount);
        mLayoutList.add(mFrame_start);

        if(postCount == 0){
            mLayoutList.add(mFrame_none);
        }

        if (mIsTablet) {
            setListForXLarge(postCount);
        } else {
            setListForOther(postCount);
        }
    }

    /**
     * Example: 5 posts take two bricks, two bricks, then one, giving start, 2_3, 2_3, one, end.
     */
    private void setListForOther(int remainCount) {
        if (remainCount == 0) {
            mLayoutList.add(mFrame_end);
            return;
        }

        switch (remainCount) {
            case 1:
                mLayoutList.add(mFrame_one);
                remainCount -= 1;
                break;

            default:
                mLayoutList.add(mLayoutTwoBrickXML.get(2));
                remainCount -= 2;
                break;
        }

        setListForOther(remainCount);
    }

    /**
     * Each case subtracts the brick count of the frame it added, and every non-terminal frame has
     * at least one brick, so the recursion reaches zero. Example: 7 posts may take a 5-brick
     * layout, leaving 2 for a random two-brick layout, then the end frame; or a 3-brick layout,
     * leaving 4 for the next pass.
     */
    private void setListForXLarge(int remainCount) {
        if (remainCount == 0) {
            mLayoutList.add(mFrame_end);
            return;
        }
        switch (remainCount) {
            case 1:
                mLayoutList.add(mFrame_one);
                remainCount -= 1;
                break;

            case 2:
                mLayoutList.add(getRandomTwoBrickLayout());
                remainCount -= 2;
                break;

            case 3:
                mLayoutList.add(getRandomThreeBrickLayout());
                remainCount -= 3;
                break;

            case 4:
                WhatHotFrame fourData = getRandomFourBrickLayout();
                mLayoutList.add(fourData);
                remainCount -= fourData.BRICK_COUNT;
                break;

            default:
                WhatHotFrame data = getRandomLayout();
                mLayoutList.add(data);
                remainCount -= data.BRICK_COUNT;
                break;
        }
        setListForXLarge(remainCount);
    }

    @Override
    public int getFrameLayoutId(int framePosition) {
        LogUtils.d(TAG, "mLayoutList.get(" + framePosition + ").LAYOUT_ID:" + mLayoutList.get(framePosition).LAYOUT_ID);
        return mLayoutList.get(framePosition).LAYOUT_ID;
    }
    @Override
    public int getLandscapeGroupId() {
        return R.id.landscape_component;
    }

    @Override
    public int getPortraitGroupId() {
        return R.id.portrait_component;
    }

    @Override
    public int getFrameCount() {
        return mLayoutList.size();
    }

    /**
     * A random offset in 1..size-1 is added to mLastLayout modulo size, so the result always
     * differs from the last pick. Starting layout equal to mLastLayout forces the loop to run, and
     * it runs exactly once. Example: size 4, last 2, offset 3 gives (2+3)%4 = 1.
     */
    public static WhatHotFrame getRandomLayout(){
        Random generator = new Random();

        int layoutSize = mLayoutXML.size();
        int layout = mLastLayout;
        int random = 1;
        while(layout == mLastLayout){
            random = generator.nextInt(layoutSize-1) + 1;
            layout = (mLastLayout + random) % layoutSize;
        }
        mLastLayout = layout;
        LogUtils.d(TAG, "Layout random choose:%dth Layout", layout);
        return mLayoutXML.get(layout);
    }

    /**
     * Draws index 0 or 1 and looks it up in mLayoutXML, whose first two entries are the 3_1 and
     * 3_2 frames, so the caller subtracts that frame's own count.
     */
    public static WhatHotFrame getRandomFourBrickLayout() {
        Random generator = new Random();
        int layout = generator.nextInt(mLayoutFourBrickXML.size());
        LogUtils.d(TAG, "Layout random choose:%dth Four Brick Layout", layout);
        return mLayoutXML.get(layout);
    }

    public static WhatHotFrame getRandomThreeBrickLayout() {
        Random generator = new Random();
        int layout = generator.nextInt(mLayoutThreeBrickXML.size());
        LogUtils.d(TAG, "Layout random choose:%dth Three Brick Layout", layout);
        return mLayoutThreeBrickXML.get(layout);
    }

    /**
     * Any of the three two-brick layouts, with repeats allowed.
     */
    public static WhatHotFrame getRandomTwoBrickLayout() {
        Random generator = new Random();
        int layout = generator.nextInt(mLayoutTwoBrickXML.size());
        LogUtils.d(TAG, "Layout random choose:%dth Layout", layout);
        return mLayoutTwoBrickXML.get(layout);
    }

    @Override
    public int getFrameBrickCount(int framePosition) {
        return mLayoutList.get(framePosition).BRICK_COUNT;
    }

    /**
     * Pairs a layout resource id with how many bricks it displays; instances are the shared static
     * constants above.
     */
    private static class WhatHotFrame {
        protected int LAYOUT_ID;
        protected  int BRICK_COUNT;
        public WhatHotFrame( int layout_id, int brickCount){
            LAYOUT_ID = layout_id;
            BRICK_COUNT = brickCount;
        }
    }
}
