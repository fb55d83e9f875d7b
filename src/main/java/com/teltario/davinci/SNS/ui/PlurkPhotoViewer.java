/*
 * Shows the album image of one Plurk post full screen in an ImageViewTouch. initView reads the
 * post by its PostId extra and finishes when no post or no plurk id is found; the image file is
 * named after that plurk id. A single tap toggles the action bar, and the home button finishes the
 * activity.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.widget.BasicView;
import com.teltario.davinci.SNS.ui.widget.ImageViewTouch;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;

public class PlurkPhotoViewer extends AsusThemeActivity
        implements ImageViewTouch.ImageViewTouchListener {
    /**
     * Set in initView; it stays null when the activity closes early because no post was found.
     */
    Plurk mUserPost = null;
    /**
     * The bitmap currently shown, dropped in onDestroy.
     */
    Bitmap bitmap = null;
    private BasicView.ViewTouchListener mTouchListener;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, whether or not it was handled.
        return true;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plurk_photo_for_viewpager);
        initView();
    }

    public void initView() {
        Intent intent = null;
        intent = getIntent();
        String _pid = intent.getStringExtra("PostId");
        mUserPost = DatabaseUtils.queryPlurkPost(this, _pid);

        if (mUserPost == null) {
            this.finish();
            return;
        }

        Plurk p = mUserPost;
        String tpid = p.getPlurk_Id();
        if (TextUtils.isEmpty(tpid)) {
            this.finish();
            return;
        }

        String ImgPath = ImageDownloadManager.AlbumImageDir + "/"
                + tpid + ".jpg";

        ImageViewTouch my_ing = (ImageViewTouch) findViewById(R.id.iv_photo);
        my_ing.setListener(this);

        my_ing.setSingleTapDitector(mSingleTapDitector);

        // The first load acts as a check. Only when it yields a bitmap is the image loaded again
        // through the context-taking overload and shown; otherwise the view stays empty.
        bitmap = ImageEditor.getImageBitmap(ImgPath);
        if (bitmap != null) {
            bitmap = ImageEditor.getImageBitmap(ImgPath, this);
            my_ing.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart so the bar is set up each time the activity becomes visible.
        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        Drawable myDrawable = getResources().getDrawable(R.drawable.act_bar_bg);

        ab.setBackgroundDrawable(myDrawable);
    }

    @Override
    public void onDestroy() {
        bitmap = null;
        super.onDestroy();
    }

    @Override
    public void onScaled(float factor) {
    }

    @Override
    public void onTouched() {
        // Forwarded only when a touch listener has been set.
        if (mTouchListener != null) {
            mTouchListener.onTouched();
        }

    }

    /* 單擊切換 ActionBar 顯示/隱藏 */
    ImageViewTouch.SingleTapDitector mSingleTapDitector = new ImageViewTouch.SingleTapDitector() {

        // Called by the image view on a single tap.
        @Override
        public void Up() {
            ActionBar ab = getActionBar();
            if (ab.isShowing()) {
                ab.hide();
            } else {
                ab.show();
            }
        }

    };
}
