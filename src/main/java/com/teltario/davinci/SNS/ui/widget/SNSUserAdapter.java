package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.List;

/**
 * List adapter showing each user's name and profile picture in a like_list_item row.
 */
public class SNSUserAdapter extends BaseAdapter {
	
	private List<SNSUser> mUserList;
	private Context mContext;
	private ImageLoader mImageLoader;

	/**
     * Return the number of types of Views that will be created by getView(int, View,
     * ViewGroup). Each type represents a set of views that can be
     * converted in getView(int, View, ViewGroup). If the adapter always
     * returns the same type of View for all items, this method should return
     * 1.
     *
     * This method will only be called when when the adapter is set on the
     * the {@link AdapterView }.
     *
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * Get the type of View that will be created by getView(int, View, ViewGroup)
     * for the specified item.
     *
     * @param position The position of the item within the adapter's data set whose view type
     *        we want.
     * @return An integer representing the type of View. Two views should share the same type if one
     *         can be converted to the other in getView(). Note: Integers must be in the
     *         range 0 to {@link #getViewTypeCount() } - 1. {@link #IGNORE_ITEM_VIEW_TYPE} can
     *         also be returned.
     *
     * @see #IGNORE_ITEM_VIEW_TYPE
     */
    @Override
    public int getItemViewType(int position) {
    	// Type 1 is only for positions at or past the end of the list. Rows within getCount are
    	// all type 0.
    	return position < mUserList.size() ? 0 : 1;
    }
	
	/**
	 * Tag set on every row so other code can tell which user and image a recycled row currently
	 * shows. equals is false whenever either filename or userId is null, even against itself.
	 */
	public class ViewTag{
		String filename;
		int position;
		public String userId;
		public ViewTag(int pos , String path , String uid){
			filename = path;
			position = pos;
			userId = uid;
		}
		@Override
		public boolean equals(Object o){
			if(o instanceof ViewTag){
				ViewTag tag = (ViewTag) o;
				if(tag.filename != null && tag.filename.equals(filename) && tag.userId != null && tag.userId.equals(userId) && tag.position == position)
					return true;
			}
			return false;
		}
	}
	
	public SNSUserAdapter(Context context,List<?> sns_userList,ImageLoader loader){
		// Unchecked cast: a non-SNSUser element fails in getView. The list is held by reference,
		// so changes to it need notifyDataSetChanged.
		mUserList = (List<SNSUser>) sns_userList;
		mContext = context;
		mImageLoader = new ImageLoader(mContext);
	}
	
	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SNSUser.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.like_list_item,null);
		}
		final TextView username = (TextView) convertView.findViewById(R.id.tv_like_item_username);
		SNSUser user = mUserList.get(position);
        String textView = user.SNS_getUserName();
        username.setText(textView);
        
        ImageView profile = (ImageView) convertView.findViewById(R.id.iv_like_item_profile);
        String filename = user.SNS_getUserLocalImageUrl();
        // The placeholder is set when DisplayImage returns false, so a recycled row does not keep
        // the previous user's picture.
        if(!mImageLoader.DisplayImage(filename, profile)){
        	profile.setImageResource(R.drawable.contact_picture_s);
        }
        // A recycled row's tag is updated in place rather than replaced.
        ViewTag tag = (ViewTag)convertView.getTag();
        if(tag == null){
        	tag = new ViewTag(position,filename,user.SNS_getUserId());
        }else{
        	tag.filename = filename;
        	tag.position = position;
        	tag.userId = user.SNS_getUserId();
        }
        convertView.setTag(tag);
		return convertView;
	}

}
