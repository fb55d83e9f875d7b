/*
 * Shows one tab of a user profile screen. Depending on the tab text passed in its arguments, it
 * shows an album grid, a list of profile facts, or the user's post list. Profile values for each
 * network are kept as strings and set by the set*Info methods, usually from database lookups. The
 * collect* methods turn the stored values for the current network into title/value rows in a list
 * that is shared with a UserInfoAdapter. Tapping a post looks up its cursor row and opens that
 * network's comment viewer. The host activity must be AboutUserInfo, which supplies the album and
 * post adapters.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.AboutUserInfo;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

import java.util.ArrayList;
import java.util.List;

public class TabContentFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * Assigned only when the post-list tab is built; onItemClick and getListView depend on it.
     */
    GummyListView myListView = null;
    AboutUserInfo mContext;
    GridView mAlbums;
    GridView mPhotoTags;
    /**
     * The same list instance is handed to UserInfoAdapter, so the collect methods rebuild it in
     * place and the adapter sees the new rows.
     */
    List<InfoItem> myInfo = new ArrayList<InfoItem>();
    UserInfoAdapter mUserInfoAdapter;
    String info, gallery;
    ListView lv;

    /**
     * Every string field starts empty, and the collect methods skip empty values, so a field that
     * no setter fills never produces a row.
     */
    String s_facebook_birthday = "";
    String s_facebook_relationship = "";
    String s_facebook_email = "";
    String s_facebook_hometown = "";
    String s_facebook_activity = "";
    String s_facebook_interests = "";
    String s_facebook_about_me = "";
    String s_facebook_description = "";
    String s_facebook_privacy = "";
    /**
     * -1 means no count; collectFbInfo shows members and likes only when the value is >= 0, so a
     * real count of 0 still appears as "0".
     */
    int s_facebook_members = -1;
    String s_facebook_category = "";
    int s_facebook_likes = -1;

    String s_twitter_location = "";
    String s_twitter_bio = "";
    String s_twitter_web = "";
    String s_twitter_following = "";
    String s_twitter_follower = "";

    String s_plurk_gender = "";
    String s_plurk_location = "";
    String s_plurk_birthday = "";
    String s_plurk_karma = "";
    String s_plurk_fans = "";
    String s_plurk_friends = "";


    String s_weibo_gender = "";
    String s_weibo_location = "";
    String s_weibo_introduction = "";
    String s_weibo_following = "";
    String s_weibo_follower = "";


    String s_renren_gender = "";
    String s_renren_birthday = "";
    String s_renren_hometown = "";
    String s_renren_interests = "";
    String s_renren_education = "";
    String s_renren_employment = "";
    

    /**
     * onCreateView compares this with the localized info and gallery titles; any other value shows
     * the post list.
     */
    private String mText = "Wall";
    /**
     * Network code: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren, matching both the collect
     * method chosen in onCreateView and the comment viewer chosen in onItemClick.
     */
    private int mSNSType = 0;
    
    public TabContentFragment() {

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        mText = args.getString("text");
        mSNSType = args.getInt("type");
    }

	public String getText() {
		return mText;
	}    

    /**
     * One row of the info list: a localized label and the value shown next to it.
     */
    public class InfoItem {
        public InfoItem(String title, String description) {
            Title = title;
            Description = description;
        }

        public String Title;
        public String Description;
    }
    
    ImageView btn_write;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The cast requires the hosting activity to be AboutUserInfo; later code gets adapters and
    	// list setup from it.
    	mContext = (AboutUserInfo)getActivity();
        
        // The titles come from resources so the tab comparison below follows the current locale.
        info = mContext.getString(R.string.info_page_info);
        gallery = mContext.getString(R.string.info_page_gallery);

        View fragView = null;
        if (mText.equals(gallery)) {
            fragView = inflater.inflate(R.layout.gallery, container, false);
            mAlbums = (GridView)fragView.findViewById(R.id.album_grid);
            mAlbums.setAdapter(mContext.getAlbumAdapter());
            mAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0,
                        View arg1, int arg2, long arg3) {
                    // The tag is the AlbumListAdapter view holder; a null or empty album id
                    // ignores the tap.
                    AlbumListAdapter.ViewHolder holder = (AlbumListAdapter.ViewHolder) arg1.getTag();
                    String aid = holder.aid;
                    if (aid != null && !aid.isEmpty()) {
                        SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction (mContext);
                        mSNSPostItemAction.FireAlbumViewerIntent (aid, mSNSType);
                    }
                }
            });
        } else if (mText.equals(info)) {
        	// Each network branch rebuilds myInfo, inflates the same list layout and binds a new
        	// adapter to it, and hides the list when there are no rows. A type outside 0–4
        	// inflates nothing, so null is returned.
        	if(mSNSType == 0){
	            collectFbInfo();
	            fragView = inflater.inflate(R.layout.info_list, container, false);
	            ListView lv = (ListView)fragView.findViewById(R.id.info_listview);
	            mUserInfoAdapter = new UserInfoAdapter(mContext, myInfo);
	            lv.setAdapter(mUserInfoAdapter);
	            if (myInfo.size() == 0) lv.setVisibility(View.INVISIBLE);
        	}
        	if(mSNSType == 1){
	            collectTwitterInfo();
	            fragView = inflater.inflate(R.layout.info_list, container, false);
	            ListView lv = (ListView)fragView.findViewById(R.id.info_listview);
	            mUserInfoAdapter = new UserInfoAdapter(mContext, myInfo);
	            lv.setAdapter(mUserInfoAdapter);
	            if (myInfo.size() == 0) lv.setVisibility(View.INVISIBLE);
        	}
        	if(mSNSType == 2){
	            collectPlurkInfo();
	            fragView = inflater.inflate(R.layout.info_list, container, false);
	            ListView lv = (ListView)fragView.findViewById(R.id.info_listview);
	            mUserInfoAdapter = new UserInfoAdapter(mContext, myInfo);
	            lv.setAdapter(mUserInfoAdapter);
	            if (myInfo.size() == 0) lv.setVisibility(View.INVISIBLE);
        	}
        	if(mSNSType == 3){
	            collectWeiboInfo();
	            fragView = inflater.inflate(R.layout.info_list, container, false);
	            ListView lv = (ListView)fragView.findViewById(R.id.info_listview);
	            mUserInfoAdapter = new UserInfoAdapter(mContext, myInfo);
	            lv.setAdapter(mUserInfoAdapter);
	            if (myInfo.size() == 0) lv.setVisibility(View.INVISIBLE);
        	}
        	if(mSNSType == 4){
	            collectRenrenInfo();
	            fragView = inflater.inflate(R.layout.info_list, container, false);
	            ListView lv = (ListView)fragView.findViewById(R.id.info_listview);
	            mUserInfoAdapter = new UserInfoAdapter(mContext, myInfo);
	            lv.setAdapter(mUserInfoAdapter);
	            if (myInfo.size() == 0) lv.setVisibility(View.INVISIBLE);
        	}
        } else {
            fragView = inflater.inflate(R.layout.info_page_user_post, container, false);
            // The post list uses the standard android list id. The host's initGummyListView runs
            // only after the adapter and click listener are attached.
            myListView = (GummyListView)fragView.findViewById(android.R.id.list);
            myListView.setAdapter(mContext.getAdapter());
            myListView.setOnItemClickListener(this);
            mContext.initGummyListView(myListView);
        }
        return fragView;
    }

    private void collectTwitterInfo() {
        // Empties the shared list in place, then appends rows in a fixed order, one for each
        // non-empty value.
        myInfo.removeAll(myInfo);
        
        if (s_twitter_location.length() > 0) {
            String title  =  mContext.getString(R.string.user_info_location) ;
            myInfo.add(new InfoItem(title,  s_twitter_location));
        }
        if (s_twitter_bio != null && s_twitter_bio.length() > 0) {
            String title = mContext.getString(R.string.user_info_bio) ;
            myInfo.add(new InfoItem(title,  s_twitter_bio));
        }
        if (s_twitter_web.length() > 0) {
            String title = mContext.getString(R.string.user_info_web);
            myInfo.add(new InfoItem(title,  s_twitter_web));
        }
        if (s_twitter_following.length() > 0) {
            String title = mContext.getString(R.string.user_info_following) ;
            myInfo.add(new InfoItem(title,  s_twitter_following));
        }        
        if (s_twitter_follower.length() > 0) {
            String title = mContext.getString(R.string.user_info_follower) ;
            myInfo.add(new InfoItem(title,  s_twitter_follower));
        }
    }

    /**
     * setPlurkInfo always stores the gender as decimal text, so after it runs a gender row is
     * always added, and an unmapped code such as "0" shows as not stating.
     */
    private void collectPlurkInfo() {
    	String gender;
    	
        myInfo.removeAll(myInfo);
        // Plurk gender codes: 1 = female, 2 = male, anything else = not stated
        if (s_plurk_gender.length() > 0) {
            if (s_plurk_gender.equals("1")) {
                gender = mContext.getString(R.string.gender_female);
            }
            else if (s_plurk_gender.equals("2")) {
                gender = mContext.getString(R.string.gender_male);
            }
            else {
                gender = mContext.getString(R.string.gender_notstating);
            }
            String title = mContext.getString(R.string.user_info_gender);
            myInfo.add(new InfoItem(title, gender));
        }


        if (s_plurk_location.length() > 0) {
            String title = mContext.getString(R.string.user_info_location);
            myInfo.add(new InfoItem(title,  s_plurk_location));
        }
        if (s_plurk_birthday.length() > 0) {
            String title = mContext.getString(R.string.user_info_birthday) ;
            myInfo.add(new InfoItem(title,  s_plurk_birthday));
        }        
        if (s_plurk_karma.length() > 0) {
            String title = mContext.getString(R.string.user_info_karma) ;
            myInfo.add(new InfoItem(title,  s_plurk_karma));
        }
        if (s_plurk_fans.length() > 0) {
            String title = mContext.getString(R.string.user_info_fans);
            myInfo.add(new InfoItem(title,  s_plurk_fans));
        }        
        if (s_plurk_friends.length() > 0) {
            String title = mContext.getString(R.string.user_info_friends) ;
            myInfo.add(new InfoItem(title,  s_plurk_friends));
        }
    }
    
    /**
     * Rows follow this fixed order. Group fields (privacy, members, category, likes) appear only
     * when setFacebookInfo received them.
     */
    private void collectFbInfo() {
        myInfo.removeAll(myInfo);
        if (s_facebook_birthday.length() > 0) {
            String title = mContext.getString(R.string.user_info_birthday);
            myInfo.add(new InfoItem(title, s_facebook_birthday));
        }

        if (s_facebook_relationship.length() > 0) {
            String title = mContext.getString(R.string.user_info_relationship);
            myInfo.add(new InfoItem(title, s_facebook_relationship));
        }

        if (s_facebook_email.length() > 0) {
            String title = mContext.getString(R.string.user_info_email);
            myInfo.add(new InfoItem(title, s_facebook_email));
        }

        if (s_facebook_hometown.length() > 0) {
            String title = mContext.getString(R.string.user_info_hometown);
            myInfo.add(new InfoItem(title, s_facebook_hometown));
        }

        if (s_facebook_activity.length() > 0) {
            String title = mContext.getString(R.string.user_info_activities);
            myInfo.add(new InfoItem(title, s_facebook_activity));
        }

        if (s_facebook_interests.length() > 0) {
            String title = mContext.getString(R.string.user_info_interests);
            myInfo.add(new InfoItem(title, s_facebook_interests));
        }

        if (s_facebook_about_me.length() > 0) {
            String title = mContext.getString(R.string.user_info_about_me);
            myInfo.add(new InfoItem(title, s_facebook_about_me));
        }

        if (s_facebook_description.length() > 0) {
            String title = mContext.getString(R.string.user_info_description);
            myInfo.add(new InfoItem(title, s_facebook_description));
        }

        if (s_facebook_privacy.length() > 0) {
            String title = mContext.getString(R.string.user_info_group_privacy);
            myInfo.add(new InfoItem(title, s_facebook_privacy));
        }

        if (s_facebook_members >= 0) {
            String title = mContext.getString(R.string.user_info_members);
            myInfo.add(new InfoItem(title, Integer.toString(s_facebook_members)));
        }

        if (s_facebook_category.length() > 0) {
            String title = mContext.getString(R.string.user_info_category);
            myInfo.add(new InfoItem(title, s_facebook_category));
        }

        if (s_facebook_likes >= 0) {
            String title = mContext.getString(R.string.user_info_likes);
            myInfo.add(new InfoItem(title, Integer.toString(s_facebook_likes)));
        }
    }

    /**
     * Gender comes after interests here. "0" adds no gender row at all, "1" maps to female, and
     * any other code, for example "2", maps to male.
     */
    private void collectRenrenInfo() {
        myInfo.removeAll(myInfo);
        if (s_renren_birthday.length() > 0) {
            String title = mContext.getString(R.string.user_info_birthday);
            myInfo.add(new InfoItem(title, s_renren_birthday));
        }
        if (s_renren_hometown.length() > 0) {
            String title = mContext.getString(R.string.user_info_hometown);
            myInfo.add(new InfoItem(title, s_renren_hometown));
        }
        if (s_renren_interests.length() > 0) {
            String title = mContext.getString(R.string.user_info_interests);
            myInfo.add(new InfoItem(title, s_renren_interests));
        }

        String gender;
        
        if (s_renren_gender.length() > 0) {
            if (!s_renren_gender.equals("0")) {
	        	if (s_renren_gender.equals("1")) {
	        		gender = mContext.getString(R.string.gender_female);
	        	}
	        	else {
	        		gender = mContext.getString(R.string.gender_male);
	        	}
		        String title = mContext.getString(R.string.user_info_gender);
		        myInfo.add(new InfoItem(title, gender));
            }
        }

        if (s_renren_education.length() > 0) {
            String title = mContext.getString(R.string.user_info_education);
            myInfo.add(new InfoItem(title, s_renren_education));
        }
        if (s_renren_employment.length() > 0) {
            String title = mContext.getString(R.string.user_info_employment);
            myInfo.add(new InfoItem(title, s_renren_employment));
        }
    }
        
    private void collectWeiboInfo() {
    	String gender;
        myInfo.removeAll(myInfo);
        
        if (s_weibo_gender.length() > 0) {
            // Weibo uses different codes from Plurk: "0" is female, "1" is male, and anything else
            // is shown as not stating.
            if (s_weibo_gender.equals("0")) {
                gender = mContext.getString(R.string.gender_female);
            }
            else if (s_weibo_gender.equals("1")) {
                gender = mContext.getString(R.string.gender_male);
            }
            else {
                gender = mContext.getString(R.string.gender_notstating);
            }
            String title = mContext.getString(R.string.user_info_gender);
            myInfo.add(new InfoItem(title, gender));
        }



        if (s_weibo_location.length() > 0) {
            String title = mContext.getString(R.string.user_info_location);
            myInfo.add(new InfoItem(title,  s_weibo_location));
        }

        if (s_weibo_introduction.length() > 0) {
            String title = mContext.getString(R.string.user_info_introduction) ;
            myInfo.add(new InfoItem(title,  s_weibo_introduction));
        }
        
        if (s_weibo_following.length() > 0) {
            String title = mContext.getString(R.string.user_info_following) ;
            myInfo.add(new InfoItem(title,  s_weibo_following));
        }        
        if (s_weibo_follower.length() > 0) {
            String title = mContext.getString(R.string.user_info_follower) ;
            myInfo.add(new InfoItem(title,  s_weibo_follower));
        }
    }

    public GummyListView getListView () {
        return myListView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // Converts the list position to a cursor position by removing header rows; with one
        // header, tapping list position 3 reads cursor row 2.
        position -= myListView.getHeaderCount();
        SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction (mContext);
        
        SNSPostAdapter adp = (SNSPostAdapter) mContext.getAdapter();
        Cursor c = adp.getCursor();
        // Stops when there is no cursor, when the position is past the end, or when the cursor
        // cannot move there, so a tap on a stale row does nothing.
        if (c == null || c.getCount() <= position || c.moveToPosition(position) == false)
        	return;
        
        SNSPost s = new SNSPost(c);
        // The post's own source network picks the comment viewer, not this fragment's mSNSType, so
        // mixed feeds open the right viewer.
        int snsType = s.SNS_getSource();
        String pid = s.SNS_getPostContent ().getId();
        if (snsType == 0) {
                mSNSPostItemAction.FireFacebookCommentViewerIntent (pid, -1);
        }
        else if (snsType == 1) {
                mSNSPostItemAction.FireTwitterCommentViewerIntent (pid, -1);
        }
        else if (snsType == 2) {
                mSNSPostItemAction.FirePlurkCommentViewerIntent (pid, -1);
        }
        else if (snsType == 3) {
                mSNSPostItemAction.FireWeiboCommentViewerIntent (pid, -1);
        }
        else if (snsType == 4) {
                mSNSPostItemAction.FireRenrenCommentViewerIntent (pid, -1);
        }
    }

	/**
	 * Does nothing when no Twitter user is stored for uid. Location is replaced only by a
	 * non-empty name, so an earlier value survives. Counts are stored as decimal text, so their
	 * rows show even at 0. No adapter is refreshed here, so the values appear only when the info
	 * tab is built afterwards.
	 */
	public void setTwitterInfo(Context ctx, String uid) {
		TweetUser user = DatabaseUtils.queryTwitterUser (ctx, uid);
		if (user != null) {
			if (user.SNS_getUserLocation () != null && !TextUtils.isEmpty (user.SNS_getUserLocation ().getName()))
				s_twitter_location = user.SNS_getUserLocation ().getName();
			s_twitter_bio = ( user.getDescription () == null ? "" : user.getDescription () );
			String web = user.getURL ();
			if (web == null)
				s_twitter_web = "";
			else
				s_twitter_web = web;
			s_twitter_following = Integer.toString(user.getFriendsCount());
			s_twitter_follower  = Integer.toString(user.getFollowersCount());
		}
	}
	
	/**
	 * Karma, fans and friends are copied only when greater than 0, so a count of 0 keeps the
	 * earlier value (initially empty, which hides the row). Gender is always overwritten.
	 */
	void setPlurkInfo(PlurkUser u){
		s_plurk_gender = Integer.toString(u.getGender());
		s_plurk_birthday = ( u.SNS_getUserBirthday () == null ? "" : u.SNS_getUserBirthday () );
		if (u.SNS_getUserLocation () != null && !TextUtils.isEmpty (u.SNS_getUserLocation ().getName())) {
			s_plurk_location = u.SNS_getUserLocation ().getName();
		}

		if(u.getKarma() > 0)
			s_plurk_karma = String.valueOf(u.getKarma());
		if(u.getFansCount() > 0)
			s_plurk_fans = String.valueOf(u.getFansCount());
		if(u.getFriendsCount() > 0)
			s_plurk_friends = String.valueOf(u.getFriendsCount());
	}
	
	/**
	 * Returns early for a missing id or when no user row is found. If the info list already
	 * exists, the rows are rebuilt and the adapter is notified, so a late lookup still updates the
	 * screen.
	 */
	public void setPlurkInfoByDb (Context ctx, String UserId) {
		if(UserId == null || UserId.isEmpty()){
			return;
		}

            PlurkUser u = DatabaseUtils.queryPlurkUser (ctx, UserId);
            if (u == null) return;
			setPlurkInfo(u);
            if(mUserInfoAdapter != null){
            	collectPlurkInfo();
            	mUserInfoAdapter.setData(myInfo);
            	mUserInfoAdapter.notifyDataSetChanged();
            }
	}
	
	/**
	 * Gender and both counts are always overwritten with decimal text; location changes only when
	 * a non-empty name is present.
	 */
	void setWeiboInfo(WbUser u){
		s_weibo_gender = Integer.toString(u.getGender());
		s_weibo_introduction = u.getIntroduction();
		s_weibo_following = Integer.toString(u.getFollowingCount());
		s_weibo_follower  = Integer.toString(u.getFollowersCount());
		if (u.SNS_getUserLocation () != null && !TextUtils.isEmpty (u.SNS_getUserLocation ().getName())) {
			s_weibo_location = u.SNS_getUserLocation ().getName();
		}
	}

	/**
	 * Same flow as setPlurkInfoByDb: it skips a missing id or user, and refreshes the list only
	 * when it has already been built.
	 */
	public void setWeiboInfoByDb(Context ctx, String UserId) {
		if (UserId == null || UserId.isEmpty()) {
			return;
		}

            WbUser u = DatabaseUtils.queryWeiboUser (ctx, UserId);
            if (u == null) return;
			setWeiboInfo(u);
			if(mUserInfoAdapter != null){
	            collectWeiboInfo();
	            mUserInfoAdapter.setData(myInfo);
	            mUserInfoAdapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * Each value overwrites the stored one only when it is present (non-null, or >= 0 for counts),
	 * so repeated calls merge instead of clearing fields.
	 */
	void setFacebookInfo(User u){
		if (u.SNS_getUserBirthday () != null)
			s_facebook_birthday = u.SNS_getUserBirthday ();
		if (u.relationship_status != null )
			s_facebook_relationship = u.relationship_status;
		if (u.email!= null)
			s_facebook_email = u.email;
		if (u.SNS_getUserLocation () != null && !TextUtils.isEmpty (u.SNS_getUserLocation ().getName())) {
			s_facebook_hometown = u.SNS_getUserLocation ().getName();
		}
		if (u.activities != null )
			s_facebook_activity = u.activities;
		if (u.about_me != null )
			s_facebook_about_me = u.about_me;
		if (u.interests != null )
			s_facebook_interests = u.interests;
		
		if (u.description != null )
			s_facebook_description = u.description;
		if (u.privacy != null)
			s_facebook_privacy = u.privacy;
		if (u.members >= 0)
			s_facebook_members = u.members;
		if (u.category != null )
			s_facebook_category = u.category;
		if (u.fans >= 0)
			s_facebook_likes = u.fans;
	}

	/**
	 * Any exception from the lookup or copy is printed and swallowed, leaving earlier values
	 * untouched. The list is not refreshed, so this must run before the info tab is built for the
	 * values to show.
	 */
	public void setFacebookInfoByDb(Context ctx, String UserId) {
		if (UserId == null || UserId.isEmpty()) {
			return;
		}

		try {
			User u = DatabaseUtils.queryFacebookUser(ctx, UserId);
			setFacebookInfo(u);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gender is always overwritten as decimal text; the other fields change only when the user has
	 * a value for them.
	 */
	void setRenrenInfo(RenrenUser u){
		s_renren_gender = Integer.toString(u.getGender());
		if (u.SNS_getUserBirthday () != null)
			s_renren_birthday = u.SNS_getUserBirthday ();
		if (u.SNS_getUserLocation () != null && !TextUtils.isEmpty (u.SNS_getUserLocation ().getName())) {
			s_renren_hometown = u.SNS_getUserLocation ().getName();
		}
		if (u.getInterests () != null)
			s_renren_interests = u.getInterests ();
		if (u.getEducation () != null)
			s_renren_education = u.getEducation ();
		if (u.getEmployment () != null)
			s_renren_employment = u.getEmployment ();
	}

	/**
	 * Errors are printed and ignored, as in setFacebookInfoByDb. There is no list refresh, so the
	 * values show only on the next onCreateView.
	 */
	public void setRenrenInfoByDb(Context ctx, String UserId) {
		if (UserId == null || UserId.isEmpty()) {
			return;
		}

		try {
            RenrenUser u = DatabaseUtils.queryRenrenUser (ctx, UserId);
			setRenrenInfo(u);

		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
