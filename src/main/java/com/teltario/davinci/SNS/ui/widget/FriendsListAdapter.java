/*
 * Lists users from a cursor as alphabet index headers, friend rows, the user's own row, or
 * tag-selection rows, depending on the hosting screen and each user's relation value. getView
 * turns the cursor row into an SNSUser and dispatches on its id and relation to one row builder,
 * and every builder inflates a fresh view. When the adapter is created inside AddTags, it keeps a
 * map of user id to checked state; tag rows read that map, clickListItem toggles it, and
 * getAddedTags and setAddedTags read and seed it. Favorite buttons on friend rows write directly
 * through DatabaseUtils.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.AddTags;
import com.teltario.davinci.SNS.ui.FriendsList;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsListAdapter extends SimpleCursorAdapter {
	public static final String TAG = FriendsListAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private Context mContext;
	/**
	 * Tag checked state keyed by user id; it exists only when the context is AddTags, so every
	 * method that touches it needs that context.
	 */
	private Map<String, Boolean> mAddTagMap;

	public FriendsListAdapter(Context context, int layout, Cursor c, String[] cols, int[] to) {
		super(context, layout, c, cols, to, 0);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(mContext);
		// The exact class is compared, so a subclass of AddTags would not get the map.
		if (context.getClass() == AddTags.class){
			
			mAddTagMap = new HashMap<String, Boolean>();
			// every user starts unchecked
			for (int i = 0; i < getCursor().getCount(); i++) {
				getCursor().moveToPosition(i);
				String userid = getCursor().getString(2);  //column 2 is userID
				if(!TextUtils.isEmpty(userid) && !userid.equals("ALPHAPET_INDEX")){
					mAddTagMap.put(userid, false);
				}
			}
		}
	}
	
	private static class IndexViewHolder{
		TextView title;
		
	}
	
	/**
	 * Ignores the incoming view and holder, inflates a header layout and uses the user's name
	 * field as the section title.
	 */
	public View getIndexView(final SNSUser user, View v, IndexViewHolder holder){
		v =  mInflater.inflate(R.layout.friends_list_title_item, null);
		holder = new IndexViewHolder();
		holder.title = (TextView) v.findViewById(R.id.tv_friends_list_title);
		String index = user.SNS_getUserName();
		holder.title.setText(index);
		v.setTag(holder);
		return v;
	}
	
	
	private class DataViewHolder{
		ImageView ProfileImg;
		TextView UserName;
		ImageView IconImg;
	}
	
	private class BuddiesViewHolder extends DataViewHolder{
		
		CheckBox Favorite;

		
	}
	
	private class TagsViewHolder extends DataViewHolder{
		
		CheckBox Added;

		
	}
	private class FriendsViewHolder extends DataViewHolder{
		
		TextView Comment;
		ImageButton AddFavorite;
		ImageView AddFavoriteDivider;

	}
	
	private class MeViewHolder extends DataViewHolder{
		
		TextView Comment;
		
	}
	
	/**
	 * Inflates a new friend row every time, with the avatar, newest post, name, a network icon
	 * chosen from source values 0 to 4, and a favorite toggle.
	 */
	public View getFriendsView(final SNSUser user, View v, FriendsViewHolder holder) {
		v =  mInflater.inflate(R.layout.friends_list_item, null);
		holder = new FriendsViewHolder();

		final String mComment = user.SNS_getUserNewestPost();
		final String mName = user.SNS_getUserName();

		holder.ProfileImg = (ImageView) v
				.findViewById(R.id.iv_friend_list_profile_img);
		String imgPath = user.SNS_getUserLocalImageUrl();

		if (!mImageLoader.DisplayImage(imgPath, holder.ProfileImg, 50)) {
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		}

		holder.Comment = (TextView) v.findViewById(R.id.tv_friend_list_comment);
		holder.Comment.setText(mComment);
		holder.UserName = (TextView) v
				.findViewById(R.id.tv_friend_list_username);
		holder.UserName.setText(mName);
		
		holder.IconImg = (ImageView) v.findViewById(R.id.iv_friend_list_icon);
		if (user.SNS_getUserSource() == 0){
			holder.IconImg.setImageResource(R.drawable.contact_icon_fb);
		}else if (user.SNS_getUserSource() == 2){
			holder.IconImg.setImageResource(R.drawable.contact_icon_plurk);
		}else if (user.SNS_getUserSource() == 1){
			holder.IconImg.setImageResource(R.drawable.contact_icon_twitter);
		}else if (user.SNS_getUserSource() == 3){
			holder.IconImg.setImageResource(R.drawable.contact_icon_weibo);
		}else if (user.SNS_getUserSource() == 4){
			holder.IconImg.setImageResource(R.drawable.contact_icon_renren);
		}
		final int favorite = user.SNS_getFavorite();
		
		
		holder.AddFavorite = (ImageButton) v.findViewById(R.id.ib_add_favorite_buddy);
		// Keeps the button from taking focus, so the list row itself can still receive item
		// clicks.
		holder.AddFavorite.setFocusable(false);
		if (favorite == 1)
			holder.AddFavorite.setImageResource(R.drawable.ib_add_favorite_buddy_on);
		else 
			holder.AddFavorite.setImageResource(R.drawable.ib_add_favorite_buddy_off);
		
		// The add-or-remove decision uses the favorite value captured when the row was built; the
		// button image is not changed here, so it stays as drawn until the row is rebuilt.
		holder.AddFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				if (favorite == 1)
					DatabaseUtils.removeFavoriteBuddy(mContext,
							user.SNS_getUserId());
				else
					DatabaseUtils.addFavoriteBuddy(mContext,
							user.SNS_getUserId());
			}
			});

		// Hides the divider on every screen other than FriendsList.
		if (mContext.getClass() != FriendsList.class){// the divider is only shown in FriendsList
			holder.AddFavoriteDivider = (ImageView) v.findViewById(R.id.add_favorite_buddy_divider);
			holder.AddFavoriteDivider.setVisibility(View.GONE);
		}
	    v.findViewById(R.id.add_favorite_buddy).setVisibility(View.VISIBLE);

		v.setTag(holder);
	    return v;
	}
	
	/**
	 * Builds the signed-in user's own row from the same layout as friend rows, without the
	 * favorite control.
	 */
	public View getMeView(SNSUser user, View v, MeViewHolder holder) {
		v = mInflater.inflate(R.layout.friends_list_item, null);
		holder = new MeViewHolder();
		
		String mComment = user.SNS_getUserNewestPost();
		String mName = user.SNS_getUserName();

		holder.ProfileImg = (ImageView) v.findViewById(R.id.iv_friend_list_profile_img);
		String imgPath = user.SNS_getUserLocalImageUrl();

		if (!mImageLoader.DisplayImage(imgPath, holder.ProfileImg, 50)) 
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		
		holder.Comment = (TextView) v.findViewById(R.id.tv_friend_list_comment);
		holder.Comment.setText(mComment);
		holder.UserName = (TextView) v.findViewById(R.id.tv_friend_list_username);
		holder.UserName.setText(mName);
		
		
		holder.IconImg = (ImageView) v.findViewById(R.id.iv_friend_list_icon);
		if (user.SNS_getUserSource() == 0){
			holder.IconImg.setImageResource(R.drawable.contact_icon_fb);
		}else if (user.SNS_getUserSource() == 2){
			holder.IconImg.setImageResource(R.drawable.contact_icon_plurk);
		}else if (user.SNS_getUserSource() == 1){
			holder.IconImg.setImageResource(R.drawable.contact_icon_twitter);
		}else if (user.SNS_getUserSource() == 3){
			holder.IconImg.setImageResource(R.drawable.contact_icon_weibo);
		}else if (user.SNS_getUserSource() == 4){
			holder.IconImg.setImageResource(R.drawable.contact_icon_renren);
		}
		v.setTag(holder);
		return v;
	}
	
	public View getTagsView(final SNSUser user, View v, TagsViewHolder holder) {
		v =  mInflater.inflate(R.layout.tags_item, null);
		holder = new TagsViewHolder();

		final String mUserId = user.SNS_getUserId();
		final String mName = user.SNS_getUserName();
	
		holder.ProfileImg = (ImageView) v.findViewById(R.id.iv_profile);
		String imgPath = user.SNS_getUserLocalImageUrl();
		if (!mImageLoader.DisplayImage(imgPath, holder.ProfileImg, 50)) 		
			holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
		
		holder.UserName = (TextView) v.findViewById(R.id.tv_name);
		holder.UserName.setText(mName);
		
		holder.Added = (CheckBox) v.findViewById(R.id.cb);
		// Unboxes the stored flag, so the user id must already be a key in mAddTagMap; the
		// constructor and setAddedTags fill it.
		holder.Added.setChecked(mAddTagMap.get(mUserId));
	
		v.setTag(holder);
	    return v;
	}
	

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		SNSUser user;
		if(position >= getCursor().getCount()){ // dummy entry past the last cursor row
			user = new SNSUser();
			user.SNS_setUserSource(-2);
			user.SNS_setUserName(" ");
		}else{
			getCursor().moveToPosition(position);
			user = new SNSUser(getCursor());
			ImageDownloadManager.openGetProfileThread(user);
		}
		
		if (user.SNS_getUserId().equals("ALPHAPET_INDEX")){
			v = getIndexView(user, v, null); // alphabet index row
		}else if (user.SNS_getMyRelation() == 1
				|| user.SNS_getMyRelation() == 4
				|| user.SNS_getMyRelation() == 5) {
			if (mContext.getClass() == AddTags.class)
				v = getTagsView(user, v, null);
			else
				v = getFriendsView(user, v, null);
			
		} else if (user.SNS_getMyRelation() == 2) { // the user itself
			v = getMeView(user, v, null);
		}
		return v;
	}
	
	/**
	 * Returns null when the cursor cannot move to the position, for example -1 or past the end.
	 */
	public SNSUser getUserDataAt(int position) {

		SNSUser user = null;
		if (getCursor().moveToPosition(position)) {
			user = new SNSUser(getCursor());
		}
		return user;
	}

	public void clickListItem(View v) {
		clickListItem(v, -1);
	}

	/**
	 * The position is needed only for tag rows: the one-argument form passes -1, which finds no
	 * user, so the tag state is left unchanged.
	 */
	public void clickListItem(View v, int position) {
		
		if (v.getTag() instanceof BuddiesViewHolder){
			BuddiesViewHolder holder = (BuddiesViewHolder) v.getTag();
			if (holder.Favorite.isChecked())
				holder.Favorite.setChecked(false);
			else
				holder.Favorite.setChecked(true);
			v.setTag(holder);
		}
		else if (v.getTag() instanceof TagsViewHolder) {  // toggle the tag check box
			TagsViewHolder holder = (TagsViewHolder) v.getTag();
			SNSUser user = getUserDataAt(position);
			String userid = user != null ? user.SNS_getUserId() : null;
			if (user != null && !TextUtils.isEmpty(userid) && !userid.equals("ALPHAPET_INDEX")) {
				if (holder.Added.isChecked()) {
					holder.Added.setChecked(false);

				} else {
					holder.Added.setChecked(true);
				}
				v.setTag(holder);
				// Writes the new check state back to the map so getAddedTags and later rebinds
				// match the visible checkbox.
				mAddTagMap.put(user.SNS_getUserId(), holder.Added.isChecked());
			}
		}
		
	}

	public void clear() {
		mImageLoader.clearCache();
	}
	
	/**
	 * Walks the whole cursor and collects, as Facebook User parcelables, every real user whose map
	 * entry is true, in cursor order.
	 */
	public ArrayList<Parcelable> getAddedTags(){
		ArrayList<Parcelable> addedlist = new ArrayList<Parcelable>();
		for (int i = 0; i < getCursor().getCount(); i++) {
			getCursor().moveToPosition(i);
			User user = new User(getCursor());
					
			String userid = user.SNS_getUserId();

			if(!TextUtils.isEmpty(userid) && !userid.equals("ALPHAPET_INDEX")){
				if (mAddTagMap.get(userid)){
					addedlist.add(user);
				}
			}
		}		
		return addedlist;
	}
	
	/**
	 * Marks each given user as checked and leaves other entries as they are; ids that are empty or
	 * equal to ALPHAPET_INDEX are ignored.
	 */
	public void setAddedTags(List<Parcelable> taggedBuddies){
		for (Parcelable parcelable : taggedBuddies) {
			User user = (User) parcelable;
			String userid = user.SNS_getUserId();
			
			if(!TextUtils.isEmpty(userid) && !userid.equals("ALPHAPET_INDEX")){
				mAddTagMap.put(userid, true);
			}			
		}
	}

		
}
