/*
 * Shows a Weibo post's photo full screen, reusing PlurkPhotoViewer's layout, tap detector and
 * bitmap field. The post is found by the "PostId" extra and its image is read from
 * AlbumImageDir/<postId>.jpg, the same file the comments screen shows as a thumbnail; a missing
 * post closes the viewer.
 */
package com.teltario.davinci.SNS.ui;

import android.os.Bundle;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.widget.ImageViewTouch;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;

public class WeiboPhotoViewer extends PlurkPhotoViewer implements ImageViewTouch.ImageViewTouchListener {

	WbPost mUserPost = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plurk_photo_for_viewpager);
		initView();
	}

	@Override
	public void initView() {

		String _pid = getIntent().getStringExtra("PostId");

		mUserPost = DatabaseUtils.queryWeiboPost(this, _pid);
		if (mUserPost == null) {
			finish();
		} else {

			String ImgPath = new StringBuilder(
					String.valueOf(ImageDownloadManager.AlbumImageDir))
					.append("/").append(mUserPost.getPostId()).append(".jpg")
					.toString();

			ImageViewTouch my_ing = (ImageViewTouch) findViewById(R.id.iv_photo);
			my_ing.setListener(this);
			my_ing.setSingleTapDitector(mSingleTapDitector);
			// The first decode only checks that the file exists and decodes; only then is it
			// decoded again with the activity context and shown.
			bitmap = ImageEditor.getImageBitmap(ImgPath);
			if (bitmap != null) {
				bitmap = ImageEditor.getImageBitmap(ImgPath, this);
				my_ing.setImageBitmap(bitmap);
			}
		}
	}
}
