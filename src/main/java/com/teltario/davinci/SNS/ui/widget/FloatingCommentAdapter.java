/*
 * Renders the comment rows under one SNS post from a cursor of comments, choosing the row layout
 * by the post's source value (0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren). getView inflates
 * or reuses a row, reads the source from the shared post once, then hands off to one per-source
 * builder. Each builder moves the shared cursor to the row position, wraps that row in the
 * network's comment type, and fills the avatar, the name-coloured text and the relative time. Only
 * Facebook rows wire like and like-count actions to the service helper; the other builders hide
 * those widgets. cleanup nulls the shared helpers, so it must come after the list stops asking for
 * rows.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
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
import com.teltario.davinci.SNS.api.plurk.Reply;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.weibo.WbComment;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

/**
 * Cursor adapter whose rows all belong to the single post given at construction; getView does the
 * row building itself.
 */
public class FloatingCommentAdapter extends CursorAdapter {
	public static final String TAG = FloatingCommentAdapter.class.getSimpleName();
	/**
	 * Service helper that receives the Facebook like and like-list actions.
	 */
	private BuddyBuzzServiceHelper mService;
	private LayoutInflater mInflater;
	/**
	 * Post whose comments the cursor holds; its source picks the builder, and its content id goes
	 * with every like action.
	 */
	private SNSPost mSNSPost;
	private ImageLoader mImageLoader;
	private Context mContext;

	
	public FloatingCommentAdapter(Context context, Cursor c,SNSPost snspost) {
		super(context, c, 0);
		this.mSNSPost=snspost;
		mContext=context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		mService = BuddyBuzzServiceHelper.getInstance(context);

	}
	
	/**
	 * Drops the inflater, context and service, empties the image cache and clears pending
	 * profile-image requests. getView uses all of these, so no row may be requested after this
	 * call.
	 */
	public void cleanup(){
		mService = null;
		mInflater = null;
		mContext = null;
		mImageLoader.clearCache();
		mImageLoader = null;
		ImageDownloadManager.clearProfileImageRequest();
	}
	


	@Override
	public void bindView(View arg0, Context arg1, Cursor arg2) {

	}

	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		return null;
	}
	
	/**
	 * Row widget references, stored as the row's tag; each builder looks the widgets up again on
	 * every bind and then refreshes the tag.
	 */
	static class ViewHolder {
		
		TextView Comment;
		ImageView ProfileImg;
		TextView CreatedTime;
		TextView LikeNum;
		TextView LikeAction;
		
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.fw_comment_listitem, null);
		}
		
		int eSnstype = mSNSPost.SNS_getSource();
		
		// for Facebook view
		if (eSnstype == 0) {
		v = getFacebookCommentView(mSNSPost, v, position);
		} 
		else if (eSnstype == 2) {
		// for Plurk view
			v = getPlurkCommentView(mSNSPost, v, position);
		} 
		else if (eSnstype == 1) {
			// for Twitter view
		 	v = getTwitterCommentView(mSNSPost, v, position);
		 }
		 else if (eSnstype == 3) {
			// for Weibo view
		 	v = getWeiboCommentView(mSNSPost, v, position);
		 } 
		 else if (eSnstype == 4) {
			// for Renren view
		 	v = getRenrenCommentView(mSNSPost, v, position);
		 }
		return v;
	}
	
	/**
	 * Builds a Facebook comment row: avatar, coloured sender name plus message, relative time, and
	 * like controls whose state comes from the comment's own like count and like flag.
	 */
	private View getFacebookCommentView(final SNSPost me_mSNSPost, View v, int position) {
				
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null) {
			holder = new ViewHolder();
		}
		
		// Gives the whole row an empty click handler, so taps on the row body do nothing while the
		// like widgets keep their own handlers.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
					
				// The cursor is shared by every row, so it has to be repositioned before each
				// read; the Comment object is built from whatever row it points at.
				Cursor cursor = getCursor();
				cursor.moveToPosition(position);
				final Comment comment = new Comment(cursor);
				String senderName = comment.getCommentFrom()
						.SNS_getUserName();
				String postTime = TimeDataTransfer.getDiffDate(mContext,comment.getCommentCreatedTime());
				
				String comElement = comment.getCommentMessage();
				//ProfileImg
				holder.ProfileImg = (ImageView) v
						.findViewById(R.id.iv_comment_view_profile);
				String imgPath = comment.getCommentFrom()
						.SNS_getUserLocalImageUrl();
				// When the avatar file is missing locally, a download is started into that same
				// path; the display call below still runs at once, and if it returns false the
				// default contact picture is shown.
				boolean localFlag = new File(imgPath).exists();
				if (!localFlag) {
					ImageDownloadManager.getProfile(imgPath,
							comment.getCommentFrom().SNS_getUserImageUrl(),
							null);
				}
				if (!mImageLoader.DisplayImage(imgPath,
						holder.ProfileImg, 50)) {
					holder.ProfileImg
							.setImageResource(R.drawable.contact_picture_s);
				}
				// set comment content
				holder.Comment = (TextView) v.findViewById(R.id.tv_comment_view);
				// A null name becomes a single space before it goes to ColorUserName.
				if (senderName == null) {
					senderName = " ";
				}
				
				Spannable s_comElement = TextEditor.ColorUserName(mContext, senderName,
						comElement);
				holder.Comment.setText(s_comElement);
						
				holder.CreatedTime = (TextView) v
						.findViewById(R.id.tv_comment_view_posted_time);
				holder.CreatedTime.setText(postTime);
				// Both values are captured at bind time; the click handlers below use these
				// snapshots, not a fresh read from the cursor.
				final int iCommentLikeCount = comment.getCommentLikeCount();
				final boolean bCommentIsMyLike = comment.getCommentIsMyLike();
				//LikeNum
				holder.LikeNum = (TextView) v.findViewById(R.id.tv_comment_like_num);
				holder.LikeNum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						//  Open Post Likes dialog ////
						mService.OpenPostLikesDialog(comment.getCommentId(), null);

					}
				});
				//LikeAction
				holder.LikeAction = (TextView) v.findViewById(R.id.tv_comment_like);
				holder.LikeAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 // Sends the comment id, the parent post's content id and the like flag
						 // captured when the row was bound.
						 mService.likeComment(comment.getCommentId(),me_mSNSPost.SNS_getPostContent().getId(), bCommentIsMyLike);
					}
				});
				// The dot and the count are shown or hidden together; a count of 3 shows "3",
				// while a count of 0 hides both.
				if(iCommentLikeCount > 0) {
					((ImageView) v.findViewById(R.id.iv_dot)).setVisibility(View.VISIBLE);
					holder.LikeNum.setVisibility(View.VISIBLE);
					holder.LikeNum.setText(Integer.toString(iCommentLikeCount));
				} else {
					((ImageView) v.findViewById(R.id.iv_dot)).setVisibility(View.GONE);
					holder.LikeNum.setVisibility(View.GONE);
				}
				
				// The action label names the opposite of the current state: Unlike when the user
				// already likes the comment, otherwise Like.
				if(bCommentIsMyLike) {
					holder.LikeAction.setText(R.string.action_unlike);
				} else {
					holder.LikeAction.setText(R.string.action_like);
				}
		v.setTag(holder);
		return v;
	}
	
	/**
	 * Builds a Plurk reply row with avatar, coloured name plus message and relative time; Plurk
	 * rows have no like controls.
	 */
	private View getPlurkCommentView(SNSPost mSNSPost, View v, int position) {
		if (v == null) {
			v = mInflater.inflate(
					R.layout.comment_viewer_list_item, null);
		}

		ViewHolder holder = (ViewHolder) v.getTag();
		
		if (holder == null) {
			holder = new ViewHolder();
		}
		
		((ImageView) v.findViewById(R.id.iv_dot)).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.tv_comment_like)).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.tv_comment_like_num)).setVisibility(View.GONE);

		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		final Reply comment = new Reply(cursor);
		String senderId=comment.getCommentFrom().SNS_getUserId();
		String senderName = comment.getCommentFrom()
				.SNS_getUserName();
		String postTime = TimeDataTransfer.getDiffDate(mContext,comment.getCommentCreatedTime());
		
		String comElement = comment.getCommentMessage();
		//ProfileImg
		holder.ProfileImg = (ImageView) v
				.findViewById(R.id.iv_comment_view_profile);
		String imgPath = comment.getCommentFrom()
				.SNS_getUserLocalImageUrl();
		// Same avatar path as the Facebook row: download the file if it is missing, and show the
		// placeholder if it cannot be displayed now.
		boolean localFlag = new File(imgPath).exists();
		if (!localFlag) {
			ImageDownloadManager.getProfile(imgPath,
					comment.getCommentFrom().SNS_getUserImageUrl(),
					null);
		}
		if (!mImageLoader.DisplayImage(imgPath,
				holder.ProfileImg, 50)) {
			holder.ProfileImg
					.setImageResource(R.drawable.contact_picture_s);
		}
		// set comment content
		holder.Comment = (TextView) v.findViewById(R.id.tv_comment_view);
		Spannable s_comElement = TextEditor.ColorUserName(mContext, senderName,
				comElement);
		holder.Comment.setText(s_comElement);
		holder.CreatedTime = (TextView) v
				.findViewById(R.id.tv_comment_view_posted_time);
		holder.CreatedTime.setText(postTime);
		
		v.setTag(holder);
		return v;
	}
	
	private View getTwitterCommentView(SNSPost mSNSPost, View v, int position) {
			return null;
	}
	
	/**
	 * Builds a Weibo comment row the same way as the Plurk row, wrapping the cursor row in
	 * WbComment; the like widgets are hidden.
	 */
	private View getWeiboCommentView(SNSPost mSNSPost, View v, int position) {
				if (v == null) {
					v = mInflater.inflate(
							R.layout.comment_viewer_list_item, null);
				}

				ViewHolder holder = (ViewHolder) v.getTag();
				if (holder == null) {
					holder = new ViewHolder();
				} 
				
				((ImageView) v.findViewById(R.id.iv_dot)).setVisibility(View.GONE);
				((TextView) v.findViewById(R.id.tv_comment_like)).setVisibility(View.GONE);
				((TextView) v.findViewById(R.id.tv_comment_like_num)).setVisibility(View.GONE);

				Cursor cursor = getCursor();
				cursor.moveToPosition(position);
				final WbComment comment = new WbComment(cursor);
				String senderName = comment.getCommentFrom()
						.SNS_getUserName();
				String postTime = TimeDataTransfer.getDiffDate(mContext,comment.getCommentCreatedTime());

				String comElement = comment.getCommentMessage();
				//ProfileImg
				holder.ProfileImg = (ImageView) v
						.findViewById(R.id.iv_comment_view_profile);
				String imgPath = comment.getCommentFrom()
						.SNS_getUserLocalImageUrl();
				boolean localFlag = new File(imgPath).exists();
				if (!localFlag) {
					ImageDownloadManager.getProfile(imgPath,
							comment.getCommentFrom().SNS_getUserImageUrl(),
							null);
				}
				if (!mImageLoader.DisplayImage(imgPath,
						holder.ProfileImg, 50)) {
					holder.ProfileImg
							.setImageResource(R.drawable.contact_picture_s);
				}
				// set comment content
				holder.Comment = (TextView) v.findViewById(R.id.tv_comment_view);
				Spannable s_comElement = TextEditor.ColorUserName(mContext, senderName,
						comElement);
				holder.Comment.setText(s_comElement);
				holder.CreatedTime = (TextView) v
						.findViewById(R.id.tv_comment_view_posted_time);
				holder.CreatedTime.setText(postTime);
				
				v.setTag(holder);
				return v;
	}
	
	/**
	 * Builds a Renren comment row the same way as the Plurk row, wrapping the cursor row in
	 * RenrenComment; the like widgets are hidden.
	 */
	private View getRenrenCommentView(SNSPost mSNSPost, View v, int position) {
					if (v == null) {
						v = mInflater.inflate(
								R.layout.comment_viewer_list_item, null);
					}

					ViewHolder holder = (ViewHolder) v.getTag();
					
					if (holder == null) {
						holder = new ViewHolder();
					}
					
					((ImageView) v.findViewById(R.id.iv_dot)).setVisibility(View.GONE);
					((TextView) v.findViewById(R.id.tv_comment_like)).setVisibility(View.GONE);
					((TextView) v.findViewById(R.id.tv_comment_like_num)).setVisibility(View.GONE);

					Cursor cursor = getCursor();
					cursor.moveToPosition(position);
					final RenrenComment comment = new RenrenComment(cursor);
					String senderId=comment.getCommentFrom().SNS_getUserId();
					String senderName = comment.getCommentFrom()
							.SNS_getUserName();
					String postTime = TimeDataTransfer.getDiffDate(mContext,comment.getCommentCreatedTime());
					
					String comElement = comment.getCommentMessage();
					//ProfileImg
					holder.ProfileImg = (ImageView) v
							.findViewById(R.id.iv_comment_view_profile);
					String imgPath = comment.getCommentFrom()
							.SNS_getUserLocalImageUrl();
					boolean localFlag = new File(imgPath).exists();
					if (!localFlag) {
						ImageDownloadManager.getProfile(imgPath,
								comment.getCommentFrom().SNS_getUserImageUrl(),
								null);
					}
					if (!mImageLoader.DisplayImage(imgPath,
							holder.ProfileImg, 50)) {
						holder.ProfileImg
								.setImageResource(R.drawable.contact_picture_s);
					}
					// set comment content
					holder.Comment = (TextView) v.findViewById(R.id.tv_comment_view);
					Spannable s_comElement = TextEditor.ColorUserName(mContext, senderName,
							comElement);
					holder.Comment.setText(s_comElement);

					holder.CreatedTime = (TextView) v
							.findViewById(R.id.tv_comment_view_posted_time);
					holder.CreatedTime.setText(postTime);
					
					v.setTag(holder);
					return v;
	}
	
}
