/*
 * Embeds an Activity inside a fragment through the local activity manager. onCreateView starts the
 * subclass's activity under a fixed tag and returns its window's decor view as the fragment view.
 * getHostedActivity retrieves the same activity by that tag. The host activity must be MyPosts,
 * because its loading flag is cast out and passed on as an extra.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.teltario.davinci.SNS.ui.MyPosts;

public abstract class ActivityHostFragment extends LocalActivityManagerFragment {
    private static final String ACTIVITY_TAG = "hosted";

    protected abstract Class<? extends Activity> getActivityClass();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Intent i = new Intent(getActivity(), getActivityClass());
        i.putExtra("loading", ((MyPosts)this.getActivity()).isLoadingCheckins);
        Window w = getLocalActivityManager().startActivity(ACTIVITY_TAG, i);
        View wd = w != null ? w.getDecorView() : null;
        if (wd != null) {
            // A view can have only one parent, so the decor view is detached from any current
            // parent before the fragment returns it.
            ViewParent parent = wd.getParent();
            if (parent != null)
                ((ViewGroup)parent).removeView(wd);
            wd.setVisibility(View.VISIBLE);
            wd.setFocusableInTouchMode(true);
            if (wd instanceof ViewGroup)
                ((ViewGroup)wd).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        return wd;
    }

    public Activity getHostedActivity() {
        return getLocalActivityManager().getActivity(ACTIVITY_TAG);
    }
}
