/*
 * Turns a list of SNSUser entries into horizontal rows, each one square profile picture followed
 * by a spacer, built in code rather than inflated. getView creates a row once and keeps its parts
 * in a ViewHolder stored as the row's tag. On every call it loads the user's local image through
 * the shared ImageLoader.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.ArrayList;
import java.util.List;

public class FunfactUserPhotoAdapter extends BaseAdapter {

    // Context
    private Context mContext;
    private Resources mResources;
    private ImageLoader mImageLoader;

    // data
    private List<SNSUser> mUsers;

    // 1. Constructor
    public FunfactUserPhotoAdapter(Context context, List<SNSUser> users,
            ImageLoader Imageloader) {
        mContext = context;
        // The list is copied, so later changes to the caller's list do not change what the adapter
        // shows. A null list becomes an empty one with count 0.
        if (users != null)
            mUsers = new ArrayList<SNSUser>(users);
        else
            mUsers = new ArrayList<SNSUser>();
        mResources = mContext.getResources();
        mImageLoader = Imageloader;
    }

    // set ViewHolder
    class ViewHolder {

        ImageView ImageView;
        View View;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String Filename = mUsers.get(position).SNS_getUserLocalImageUrl();
        ViewHolder holder;
        if (view == null) {
            // The sizes come from integer resources read as dip values and converted to pixels
            // with the display density; for example, 48 at density 2 gives 96 pixels.
            int size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, mContext.getResources()
                            .getInteger(R.integer.funfact_scroll_photo_size),
                    mResources.getDisplayMetrics());
            int divider_size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, mContext.getResources()
                            .getInteger(R.integer.funfact_scroll_divider_w),
                    mResources.getDisplayMetrics());
            LinearLayout.LayoutParams ParamsLP = new LinearLayout.LayoutParams(
                    size, size);
            // The spacer is divider_size wide and as tall as the row, which separates this picture
            // from the next.
            LinearLayout.LayoutParams dividerParamsLP = new LinearLayout.LayoutParams(
                    divider_size, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout ll = new LinearLayout(mContext);
            ImageView iv = new ImageView(mContext);
            View v = new View(mContext);
            // set Holder
            holder = new ViewHolder();
            holder.ImageView = iv;
            holder.View = v;
            iv.setTag(0);
            // A false return from DisplayImage means no image could be shown, so the default
            // contact picture is set instead.
            if (mImageLoader.DisplayImage(Filename, iv, 100) == false) {
                iv.setImageResource(R.drawable.contact_picture_s);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(iv, ParamsLP);
            ll.addView(v, dividerParamsLP);
            view = ll;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This runs for both new and recycled rows, so a recycled row's picture is replaced with
        // the image for this position.
        if (mImageLoader.DisplayImage(Filename, holder.ImageView, 100) == false) {
            holder.ImageView.setImageResource(R.drawable.contact_picture_s);
        }
        holder.ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    /**
     * Returns the position rather than the SNSUser, so callers must look up users themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
