/*
 * Gives the flip view its sequence of fun-fact frames, each a layout id, a brick count and a
 * background color. The constructor rebuilds a static frame list from the services AppUtils
 * reports as logged in. The FrameAdapter overrides then read that list by position or by the
 * current index. The list and the context are static, so every instance shares them, and the most
 * recently constructed adapter decides the frames all of them see.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.ui.flip.FrameAdapter;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;
import com.teltario.davinci.SNS.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class FunfactFrameAdapter extends FrameAdapter {
    private static final String TAG = FunfactFrameAdapter.class.getSimpleName();

    private static Context mContext;
    /**
     * Holds one frame. BACKGROUND_COLOR is an ARGB int and stays -1 when the two-argument
     * constructor is used.
     */
    private static class FunfactFrame {
        int LAYOUT_ID = -1;
        int BRICK_COUNT = 0;
        int BACKGROUND_COLOR = -1;
        public FunfactFrame(int layoutId, int brickCount) {
            LAYOUT_ID = layoutId;
            BRICK_COUNT = brickCount;
        }
        public FunfactFrame(int layoutId, int brickCount, int color) {
            LAYOUT_ID = layoutId;
            BRICK_COUNT = brickCount;
            BACKGROUND_COLOR = color;
        }
    }

    /**
     * This is the list before any adapter is built, and it is kept if the service lookup returns
     * null: start, start, end, none with bricks.
     */
    private static final ArrayList<FunfactFrame> mFunfactFrames = new ArrayList<FunfactFrame>(
            Arrays.asList(
                    new FunfactFrame(R.layout.funfact_frame_start, 0, 0),
                    new FunfactFrame(R.layout.funfact_frame_start, 0, 0),
                    new FunfactFrame(R.layout.funfact_frame_end, 0, 0)
            )
    );

    public FunfactFrameAdapter(Context context) {
        super(context);
        mContext = context;
        setFrames();
    }

    /**
     * Builds the list in a fixed order: start, zodiac, sex, then end. Fans, the best post and
     * photo frames and the optional map frame go between sex and end only when service 0 is
     * present. For example, services {0} on a phone without the map frame give 1+1+1+1+8+1 = 13
     * frames, while services {1} give start, sex, end = 3.
     */
    private void setFrames() {
        int[] listService = AppUtils.getCurrentLoginService(mContext);
        if(listService == null){
            return;
        }
        // The list is cleared only after the null check, so the previous frames stay when no
        // service list is available.
        mFunfactFrames.clear();
        mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_start, 0, 0));
        // Zodiac frame is shown when any of service types 0, 2 or 4 is logged in
        for(int type : listService){
            if(type == 0 || type == 2 || type == 4) {
                mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_zodiac, 2, 0xFF184AA5));
                break;
            }
        }
        mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_sex, 4, 0xFFF1AD42));
        // The break adds the fan and post frames once, even if 0 appears more than once in the
        // list.
        for (int Service : listService) {
            if (Service == 0) {
                mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_fans, 4, 0xFF72C0EE));
                addPostPhotoFrame();
                if (AppUtils.isAsusBrand()) {
                    // This map frame is added only when the device brand check in AppUtils passes.
                    mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_map , 1, 0xFFFFFFFF));
                }
                break;
            }
        }
        mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_end, 0, 0));
    }

    /**
     * On a phone model each best-post and best-photo kind is split into two frames of 2 bricks,
     * giving 8 frames. Other devices use one frame of 4 bricks per kind, giving 4.
     */
    private void addPostPhotoFrame() {
        if(ViewUtils.isPhoneModel(mContext)) {
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_post, 2, 0xFF83C56D));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_post, 2, 0xFF83C56D));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_post_comment, 2, 0xFF83C56D));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_post_comment, 2, 0xFF83C56D));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_photo, 2, 0xFF45CAAD));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_photo, 2, 0xFF45CAAD));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_photo_comment, 2, 0xFF45CAAD));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_photo_comment, 2, 0xFF45CAAD));
        } else {
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_post, 4, 0xFF83C56D));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_post_comment, 4, 0xFF83C56D));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_photo, 4, 0xFF45CAAD));
            mFunfactFrames.add(new FunfactFrame(R.layout.funfact_frame_best_photo_comment, 4, 0xFF45CAAD));
        }
    }

    @Override
    public int getBackgroundColor() {
        // getCurrentIndex comes from FrameAdapter and must be a valid position in the list,
        // otherwise get throws IndexOutOfBoundsException.
        LogUtils.d(TAG, "getFrameLayoutId getCurrentIndex():%d", getCurrentIndex());

        return mFunfactFrames.get(getCurrentIndex()).BACKGROUND_COLOR;
    }

    @Override
    public int getFrameLayoutId(int framePosition) {
        LogUtils.d(TAG, "getFrameLayoutId framePosition:%d", framePosition);

        return mFunfactFrames.get(framePosition).LAYOUT_ID;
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
        return mFunfactFrames.size();
    }

    @Override
    public int getFrameBrickCount(int framePosition) {
        return mFunfactFrames.get(framePosition).BRICK_COUNT;
    }
}
