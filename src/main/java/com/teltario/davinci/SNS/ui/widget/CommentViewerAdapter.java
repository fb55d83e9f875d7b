/*
 * Fills the rows of a comment list for one post from a cursor, choosing how to build each row by
 * the post's source network. getView inflates the shared row layout, then a per-network method
 * moves the cursor to the row and wraps it in that network's comment type. It fills the avatar,
 * the colored poster name with the message, a relative time and a network-specific action link. A
 * missing avatar is requested from ImageDownloadManager with this adapter as the callback, and
 * run() then redraws the list on the UI thread. cleanup() drops the context so later callbacks do
 * nothing, and changeCursorAndPost swaps data and post together.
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
import com.teltario.davinci.SNS.api.plurk.Reply;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.weibo.WbComment;
import com.teltario.davinci.SNS.api.weibo.WeiboUtils;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.RenrenComments;
import com.teltario.davinci.SNS.ui.WeiboCommentAndReply;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

public class CommentViewerAdapter extends CursorAdapter implements Runnable{
	
	public static final String TAG = CommentViewerAdapter.class.getSimpleName();
	private BuddyBuzzServiceHelper mService;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Must be an Activity whenever run() fires, because run() casts it to post work to the UI
	 * thread; it is null after cleanup().
	 */
	private Context mContext;
	/**
	 * Its source picks the row builder; the Facebook builder reads its content id and the Renren
	 * builder casts it to RenrenPost.
	 */
	private SNSPost mCurrentPost;
	
	public CommentViewerAdapter(Context context, Cursor c,SNSPost post) {
		super(context, c, 0);
		mCurrentPost = post;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mService = BuddyBuzzServiceHelper.getInstance(context);
		mImageLoader =  new ImageLoader(context);
	}
	
	/**
	 * Releases references and cached images. Afterwards run() skips its redraw because mContext is
	 * null, and getView can no longer inflate rows or format times because the inflater and
	 * context are gone.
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
			convertView = mInflater.inflate(R.layout.comment_viewer_list_item, null);
		}
		// source ids: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
		int thistype = mCurrentPost.SNS_getSource();
		if(thistype==0){
			convertView = getFacebookCommentView(mCurrentPost,convertView,position);
		}else if(thistype==2){
			convertView = getPlurkCommentView(mCurrentPost,convertView,position);
		}else if (thistype==1) {
			convertView = getTwitterCommentView(mCurrentPost,convertView, position);
		}else if (thistype==3) {
			convertView = getWeiboCommentView(mCurrentPost, convertView, position);
		}else if(thistype==4){
			convertView = getRenrenCommentView(mCurrentPost,convertView,position);
		}
        // For a source outside 0 to 4 the inflated row is returned without any content filled in.
        return convertView;
    }

	

	/**
	 * Facebook row: the like count opens the likes dialog for this comment, and the like link
	 * sends a like toggle for this comment within the current post.
	 */
	private View getFacebookCommentView(SNSPost post,View view,int position){
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
			holder = new ViewHolder();
		
		// A listener with an empty body makes the row take taps itself instead of letting them
		// fall through.
		view.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
			}
		});
		Cursor c = getCursor();
		// The cursor must sit on this row before the Comment wrapper reads its columns.
		c.moveToPosition(position);
		final Comment comment = new Comment(c);
		String posterName = comment.getCommentFrom().SNS_getUserName();
		String createtime = TimeDataTransfer.getDiffDate(mContext,
				comment.getCommentCreatedTime());
		String message = comment.getCommentMessage();
		holder.ProfileImg = (ImageView) view
				.findViewById(R.id.iv_comment_view_profile);
		String filename = comment.getCommentFrom()
				.SNS_getUserLocalImageUrl();
		// A download starts only when the avatar is not yet on disk. When done it calls run() on
		// this adapter, which redraws the list so DisplayImage can find the file.
		if (!(new File(filename)).exists()) {
			ImageDownloadManager.getProfile(filename, comment.getCommentFrom()
					.SNS_getUserImageUrl(), this);
		}
		// When DisplayImage returns false the default contact picture fills the slot until a later
		// redraw.
		if (!mImageLoader.DisplayImage(filename, holder.ProfileImg,50)) {
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}
		holder.comment = (TextView) view.findViewById(R.id.tv_comment_view);
		// A null name becomes a single space so ColorUserName gets a non-null name to color.
		if (posterName == null)
			posterName = " ";
		Spannable s_message = TextEditor.ColorUserName(mContext, posterName,
				message);
		holder.comment.setText(s_message);
		holder.CreatedTime = (TextView) view
				.findViewById(R.id.tv_comment_view_posted_time);
		holder.CreatedTime.setText(createtime);

		final int likes = comment.getCommentLikeCount();
		// Captured when the row is bound, so the click sends the state shown on screen; isLike
		// true shows Unlike and passes true to likeComment.
		final boolean isLike = comment.getCommentIsMyLike();
		holder.LikeNum = (TextView) view
				.findViewById(R.id.tv_comment_like_num);

		holder.LikeNum.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				mService.OpenPostLikesDialog(comment.getCommentId(), null);
			}
		});
		
		holder.LikeAction = (TextView) view
				.findViewById(R.id.tv_comment_like);
		holder.LikeAction.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				mService.likeComment(comment.getCommentId(),mCurrentPost.SNS_getPostContent().getId(), isLike);
			}
		});

		// The dot separator and count appear only when the comment has likes: 3 likes shows "3",
		// and 0 hides both.
		if (likes > 0) {
			ImageView iv_dot =(ImageView) view.findViewById(R.id.iv_dot);
			iv_dot.setVisibility(View.VISIBLE);
			holder.LikeNum.setVisibility(View.VISIBLE);
			holder.LikeNum.setText(Integer
					.toString(likes));
		} else {
			ImageView iv_dot =(ImageView) view.findViewById(R.id.iv_dot);
			iv_dot.setVisibility(View.GONE);
			holder.LikeNum.setVisibility(View.GONE);
		}

		if (isLike) {
			holder.LikeAction
					.setText(R.string.action_unlike);
		} else {
			holder.LikeAction
					.setText(R.string.action_like);
		}
		
		// The holder is stored, but its fields are looked up again on every call, so the tag only
		// keeps the latest widget references.
		view.setTag(holder);
		return view;
	}
	
	/**
	 * Plurk replies have no like feature, so the dot, the like link and the like count are all
	 * hidden before the reply is filled in.
	 */
	private View getPlurkCommentView(SNSPost post,View view,int position){
		if (view == null) {
			view = mInflater.inflate(R.layout.comment_viewer_list_item,
					null);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
			holder = new ViewHolder();
		
		view.findViewById(R.id.iv_dot).setVisibility(View.GONE);
		view.findViewById(R.id.tv_comment_like).setVisibility(View.GONE);
		view.findViewById(R.id.tv_comment_like_num).setVisibility(View.GONE);
		
		
		Cursor c = getCursor();
		c.moveToPosition(position);
		final Reply reply = new Reply(c);
		String createtime = TimeDataTransfer.getDiffDate(mContext,
				reply.getCommentCreatedTime());
		String message = reply.getCommentMessage();
		String posterName = reply.getCommentFrom()
				.SNS_getUserName();
		holder.ProfileImg = (ImageView) view
				.findViewById(R.id.iv_comment_view_profile);
		String filename = reply.getCommentFrom()
				.SNS_getUserLocalImageUrl();
		if (!(new File(filename)).exists()) {
			ImageDownloadManager.getProfile(filename, reply.getCommentFrom()
					.SNS_getUserImageUrl(), this);
		}
		if (!mImageLoader.DisplayImage(filename, holder.ProfileImg,50)) {
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}
		holder.comment = (TextView) view.findViewById(R.id.tv_comment_view);

		Spannable s_message = TextEditor.ColorUserName(mContext, posterName,
				message);
		holder.comment.setText(s_message);
		holder.CreatedTime = (TextView) view
				.findViewById(R.id.tv_comment_view_posted_time);
		holder.CreatedTime.setText(createtime);

		view.setTag(holder);
		
		return view;
	}
	
	private View getTwitterCommentView(SNSPost post,View v,int position){
		return null;
	}
	
	/**
	 * Weibo rows turn the like link into a Reply link that opens WeiboCommentAndReply with the
	 * comment id, the post id and the poster name as extras.
	 */
	private View getWeiboCommentView(SNSPost post,View view,int position){
		if (view == null) {
			view = mInflater.inflate(R.layout.comment_viewer_list_item,
					null);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
			holder = new ViewHolder();
		
		Cursor c = getCursor();
		c.moveToPosition(position);
		final WbComment comment = new WbComment(c);
		
		view.findViewById(R.id.iv_dot).setVisibility(View.GONE);
		
		TextView tempTv = (TextView) view.findViewById(R.id.tv_comment_like);
		tempTv.setText(R.string.action_reply);
		tempTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(mContext,WeiboCommentAndReply.class);
				// NEW_TASK lets startActivity work even when the stored Context is not an
				// Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("CommentId", comment.getCommentId());
				i.putExtra("PostId", comment.getPostId());
				i.putExtra("USERNAME", comment.getCommentFrom().SNS_getUserName());
				mContext.startActivity(i);
			}
		});
		
		view.findViewById(R.id.tv_comment_like_num).setVisibility(View.GONE);
		
		String createtime = TimeDataTransfer.getDiffDate(mContext,
				comment.getCommentCreatedTime());
		String message = comment.getCommentMessage();
		String posterName = comment.getCommentFrom()
				.SNS_getUserName();
		holder.ProfileImg = (ImageView) view
				.findViewById(R.id.iv_comment_view_profile);
		String filename = comment.getCommentFrom()
				.SNS_getUserLocalImageUrl();
		if (!(new File(filename)).exists()) {
			ImageDownloadManager.getProfile(filename, comment.getCommentFrom()
					.SNS_getUserImageUrl(), this);
		}
		if (!mImageLoader.DisplayImage(filename, holder.ProfileImg,50)) {
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}
		holder.comment = (TextView) view.findViewById(R.id.tv_comment_view);

		Spannable s_message = TextEditor.ColorUserName(mContext, posterName,
				message);
		// The colored text also passes through WeiboUtils.formatContent before display, which the
		// other networks skip.
		holder.comment.setText(WeiboUtils.formatContent(s_message ,mContext));

		holder.CreatedTime = (TextView) view
				.findViewById(R.id.tv_comment_view_posted_time);
		holder.CreatedTime.setText(createtime);

		view.setTag(holder);
		
		return view;
	}
	
	/**
	 * Renren rows offer a Comment link for replying to this comment, hidden when the commenter is
	 * the signed-in Renren user (source 4).
	 */
	private View getRenrenCommentView(SNSPost post,View view,int position){
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
			holder = new ViewHolder();
		
		
		Cursor c = getCursor();
		c.moveToPosition(position);
		final RenrenComment comment = new RenrenComment(c);
		String posterName = comment.getCommentFrom().SNS_getUserName();
		String posterId = comment.getCommentFrom().SNS_getUserId();
		String createtime = TimeDataTransfer.getDiffDate(mContext,
				comment.getCommentCreatedTime());
		String message = comment.getCommentMessage();
		holder.ProfileImg = (ImageView) view
				.findViewById(R.id.iv_comment_view_profile);
		String filename = comment.getCommentFrom()
				.SNS_getUserLocalImageUrl();
		if (!(new File(filename)).exists()) {
			ImageDownloadManager.getProfile(filename, comment.getCommentFrom()
					.SNS_getUserImageUrl(), this);
		}
		if (!mImageLoader.DisplayImage(filename, holder.ProfileImg,50)) {
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}
		holder.comment = (TextView) view.findViewById(R.id.tv_comment_view);
		if (posterName == null)
			posterName = " ";
		Spannable s_message = TextEditor.ColorUserName(mContext, posterName,
				message);
		holder.comment.setText(s_message);
		holder.CreatedTime = (TextView) view
				.findViewById(R.id.tv_comment_view_posted_time);
		holder.CreatedTime.setText(createtime);
		view.findViewById(R.id.iv_dot).setVisibility(View.GONE);
		// Posts from source 4 must be RenrenPost instances, or this cast throws
		// ClassCastException.
		final RenrenPost rp = (RenrenPost)post;
		TextView tempTv = (TextView) view.findViewById(R.id.tv_comment_like);
		// A match with the signed-in user's id hides the link; otherwise it is made visible again,
		// since a recycled row may have hidden it.
		if (posterId.equals(AppUtils.getUserId(mContext,
				4))){
			tempTv.setVisibility(View.GONE);
		}else{
			tempTv.setVisibility(View.VISIBLE);
		}
		tempTv.setText(R.string.action_comment);
		tempTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(mContext,RenrenComments.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The post and the clicked comment are passed as extras under these keys.
				i.putExtra("com.teltario.davinci.SNS.data.POST", rp);
				i.putExtra("com.teltario.davinci.SNS.data.COMMENT", comment);

				mContext.startActivity(i);
			}
		});
		view.findViewById(R.id.tv_comment_like_num).setVisibility(View.GONE);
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
	 * Posting via runOnUiThread makes notifyDataSetChanged happen on the UI thread, whichever
	 * thread calls run().
	 */
	@Override
	public void run() {
		if(mContext!=null){
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * The post is set before changeCursor, whose data change triggers a redraw, so rows rebuilt
	 * for the new cursor are dispatched on the new post's source.
	 */
	public void changeCursorAndPost(Cursor cursor ,SNSPost post){
		mCurrentPost = post;
		changeCursor(cursor);
	}
	
	/**
	 * Holds one row's widget references; each builder reassigns them on every bind.
	 */
	static class ViewHolder {
		TextView comment,CreatedTime,LikeNum,LikeAction;
		ImageView ProfileImg;
	}
}
