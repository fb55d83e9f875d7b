/*
 * Fills the comment rows under a photo from a cursor, for Facebook (source 0) or Renren (source 4)
 * as given to the constructor. getView inflates the shared row layout when no view is recycled and
 * hands it to the builder for that source. Each builder returns the row unchanged if the cursor is
 * already closed. Otherwise it reads the comment at that position and fills the avatar, the
 * colored name and message, a relative time and an action link aimed at the photo. Missing avatars
 * are downloaded with this adapter as callback, and run() redraws the list on the UI thread until
 * cleanup() clears the context.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Comment;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.RenrenComments;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

public class CommentViewerAdapterForPhotoViewer extends CursorAdapter implements Runnable{
	
	public static final String TAG = CommentViewerAdapterForPhotoViewer.class.getSimpleName();
	private BuddyBuzzServiceHelper mService;
	private SNSPhoto mPhoto;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private Context mContext;
	/**
	 * Fixed at construction. It picks the row builder and, for Renren, the account whose user id
	 * hides the Comment link.
	 */
	private int mServiceType;

	/**
	 * Taking an Activity keeps the cast in run() valid.
	 */
	public CommentViewerAdapterForPhotoViewer(Activity context, Cursor cursor,
			SNSPhoto photo, int source) {
		super(context, cursor, 0);
		mPhoto = photo;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mService = BuddyBuzzServiceHelper.getInstance(context);
		mServiceType = source;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * After this, run() does nothing and getView can no longer inflate or format rows.
	 */
	public void cleanup() {
		mService = null;
		mInflater = null;
		mContext = null;
		mImageLoader.clearCache();
		ImageDownloadManager.clearProfileImageRequest();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_viewer_list_item,
					null);
		}
		// source ids: 0 Facebook, 4 Renren
		if (mServiceType == 0) {
			convertView = getFacebookCommentView(convertView, position);
		} else if (mServiceType == 4) {
			convertView = getRenrenCommentView(convertView,position);
		}
		return convertView;
	}

	private View getFacebookCommentView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
			holder = new ViewHolder();

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// empty listener keeps the row clickable
			}
		});
		Cursor c = getCursor();
		// A closed cursor cannot be read, so the row keeps whatever content it held before.
		if (c.isClosed()) {
			return view;
		}
		c.moveToPosition(position);
		final Comment comment = new Comment(c);
		String posterName = comment.getCommentFrom().SNS_getUserName();
		String createtime = TimeDataTransfer.getDiffDate(mContext,
				comment.getCommentCreatedTime());
		String message = comment.getCommentMessage();
		holder.ProfileImg = (ImageView) view
				.findViewById(R.id.iv_comment_view_profile);
		String filename = comment.getCommentFrom().SNS_getUserLocalImageUrl();
		// A download starts only when the avatar is not on disk; when it completes it calls run()
		// to redraw the list.
		if (!(new File(filename)).exists()) {
			ImageDownloadManager.getProfile(filename, comment.getCommentFrom()
					.SNS_getUserImageUrl(), this);
		}
		if (!mImageLoader.DisplayImage(filename, holder.ProfileImg, 50)) {
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}

		if (posterName == null)
			posterName = " ";
		holder.comment = (TextView) view.findViewById(R.id.tv_comment_view);

		Spannable s_message = TextEditor.ColorUserName(mContext, posterName,
				message);
		holder.comment.setText(s_message);
		holder.CreatedTime = (TextView) view
				.findViewById(R.id.tv_comment_view_posted_time);
		holder.CreatedTime.setText(createtime);

		final int likes = comment.getCommentLikeCount();
		final boolean isLike = comment.getCommentIsMyLike();
		holder.LikeNum = (TextView) view.findViewById(R.id.tv_comment_like_num);
		// Tapping the like count does nothing in the photo view.
		holder.LikeNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		holder.LikeAction = (TextView) view.findViewById(R.id.tv_comment_like);
		holder.LikeAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like is sent with the photo's object id as the parent and with isLike as it
				// was when the row was bound.
				mService.likeComment(comment.getCommentId(),
						mPhoto.getObjectId(), isLike);
			}
		});
		// Reset to visible on every bind, so the like link does not stay hidden on a reused row.
		holder.LikeAction.setVisibility(View.VISIBLE);
		if (isLike) {
			holder.LikeAction.setText(R.string.action_unlike);
		} else {
			holder.LikeAction.setText(R.string.action_like);
		}
		// For example, 2 likes shows the dot and "2", and 0 hides both.
		if (likes > 0) {
			View iv_dot = view.findViewById(R.id.iv_dot);
			iv_dot.setVisibility(View.VISIBLE);
			holder.LikeNum.setVisibility(View.VISIBLE);
			holder.LikeNum.setText(Integer.toString(likes));
		} else {
			view.findViewById(R.id.iv_dot).setVisibility(View.GONE);
			holder.LikeNum.setVisibility(View.GONE);
		}
		view.setTag(holder);
		return view;
	}

	private View getRenrenCommentView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
			holder = new ViewHolder();

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// empty listener keeps the row clickable
			}
		});
		Cursor c = getCursor();
		if (c.isClosed()) {
			return view;
		}
		c.moveToPosition(position);
		final RenrenComment comment = new RenrenComment(c);
		// The commenter is read once and reused for both the name and the avatar path.
		SNSUser u = comment.getCommentFrom();
		String posterName = u.SNS_getUserName();
		String createtime = TimeDataTransfer.getDiffDate(mContext,
				comment.getCommentCreatedTime());
		String Message = comment.getCommentMessage();
		holder.ProfileImg = (ImageView) view
				.findViewById(R.id.iv_comment_view_profile);
		String filename = u.SNS_getUserLocalImageUrl();
		if (!(new File(filename)).exists()) {
			ImageDownloadManager.getProfile(filename, comment.getCommentFrom()
					.SNS_getUserImageUrl(), this);
		}
		if (!mImageLoader.DisplayImage(filename, holder.ProfileImg, 50)) {
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}

		if (posterName == null)
			posterName = " ";
		holder.comment = (TextView) view.findViewById(R.id.tv_comment_view);

		Spannable s_message = TextEditor.ColorUserName(mContext, posterName,
				Message);
		holder.comment.setText(s_message);
		holder.CreatedTime = (TextView) view
				.findViewById(R.id.tv_comment_view_posted_time);
		holder.CreatedTime.setText(createtime);

		holder.LikeAction = (TextView) view.findViewById(R.id.tv_comment_like);
		holder.LikeAction.setText(R.string.action_comment);
		holder.LikeNum = (TextView) view.findViewById(R.id.tv_comment_like_num);
		holder.LikeNum.setVisibility(View.GONE);
		view.findViewById(R.id.iv_dot).setVisibility(View.GONE);
		holder.LikeAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// wrap the photo in a Renren photo post (type 701) for the comment screen
				RenrenPost rp = new RenrenPost();
				// The photo id serves as both the post id and the single attached photo's id, and
				// the photo owner's id becomes the post author.
				rp.setPostId(mPhoto.getPhotoId());
				rp.setRenrenPostType(701);
				rp.getPostFrom().SNS_setUserId(mPhoto.getPhotoFrom().SNS_getUserId());
				RenrenPhoto rph = new RenrenPhoto();
				rph.setPhotoId(mPhoto.getPhotoId());
				
				rp.getPhotos().add(rph);
				Intent i = new Intent(mContext, RenrenComments.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("com.teltario.davinci.SNS.data.POST", rp);
				i.putExtra("com.teltario.davinci.SNS.data.COMMENT", comment);
				mContext.startActivity(i);
			}
		});
		// The link shows only for other people's comments, found by comparing the commenter id
		// with the signed-in user id for mServiceType.
		if (!comment.getCommentFrom().SNS_getUserId()
				.equals(AppUtils.getUserId(mContext, mServiceType))) {
			holder.LikeAction.setVisibility(View.VISIBLE);
		} else {
			holder.LikeAction.setVisibility(View.GONE);
		}

		view.setTag(holder);

		return view;
	}

	/**
	 * getView above builds rows itself and does not call this.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	/**
	 * Posts the redraw to the UI thread, whichever thread the download callback runs on.
	 */
	@Override
	public void run() {
		if (mContext != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Holds one row's widget references; both builders reassign them on every bind.
	 */
	static class ViewHolder {
		TextView comment, CreatedTime, LikeNum, LikeAction;
		ImageView ProfileImg;
	}
}
