/*
 * A LinearLayout that fades a check-in info panel in and out over an image area. It wraps a
 * two-child ImageSwitcher: child 0 is a transparent placeholder and child 1 is the inflated
 * checkin_info panel. showInfo fills the panel from an SNSPost. The message comes from any post,
 * and the avatar, actor, place, tags and relative time come from a Facebook Post or Weibo WbPost;
 * if the panel is hidden, showInfo then fades it in. hideInfo fades back to the placeholder, and
 * cleanup clears the image loader's cache.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Checkin;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.weibo.WbCheckin;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.util.List;

public class InfoSlideLayout extends LinearLayout{
	private ImageLoader mImageLoader;
	private ViewSwitcher mSwitcher;
	private Context mContext;
	/**
	 * Given in seconds; init multiplies each by 1000 to get animation durations, so 0.5 gives 500
	 * ms fades.
	 */
	public static final float IMAGE_ANIMATION_IN_PERIOD = 0.5f;
	public static final float IMAGE_ANIMATION_OUT_PERIOD = 0.5f;
	
	public InfoSlideLayout(Context con, AttributeSet attrs){
		super(con, attrs);
		mContext = con;
		this.init();
	}
	
	public void init(){
		mImageLoader = new ImageLoader(mContext);
		// No view factory is set; the switcher only flips between the two children added below.
		mSwitcher = new ImageSwitcher(mContext);
		Animation AnimationIn = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		AnimationIn.setDuration((long)(IMAGE_ANIMATION_IN_PERIOD*1000));
		Animation AnimationOut = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
		AnimationOut.setDuration((long)(IMAGE_ANIMATION_OUT_PERIOD*1000));
		// Keeps the initial child from fading in when the layout first appears.
		mSwitcher.setAnimateFirstView(false);
		mSwitcher.setInAnimation(AnimationIn);
		mSwitcher.setOutAnimation(AnimationOut);
		View emptyView = new View(mContext);
		emptyView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		mSwitcher.addView(emptyView, 0);
		View actionLayout = LayoutInflater.from(mContext).inflate(R.layout.checkin_player_info, null);
		mSwitcher.addView(actionLayout, 1);
		// Starts on the empty placeholder, so nothing shows until showInfo is called.
		mSwitcher.setDisplayedChild(0);
		addView(mSwitcher);
	}
	
	public void showInfo(SNSPost sns_post){
		// Lookups go through the switcher to reach views inside the inflated panel.
		TextView messageTxt = (TextView)mSwitcher.findViewById(R.id.checkin_info_message);
		String contentMessage = sns_post.SNS_getPostContent().getMessage();
		if(TextUtils.isEmpty(contentMessage)){
			contentMessage = "";
			messageTxt.setVisibility(View.GONE);
		}
		else
		{
			// A non-empty message is shown with a leading dash, so "Nice view" becomes "-Nice
			// view"; an empty one hides the view.
			contentMessage = "-"+contentMessage;
			messageTxt.setVisibility(View.VISIBLE);
		}
		
		messageTxt.setText(contentMessage);
		
		if (sns_post instanceof Post){
			showFacebookInfo((Post) sns_post);
		}else if (sns_post instanceof WbPost){
			showWeiboInfo((WbPost) sns_post);
		}
		
		// With two children, showNext wraps around, so it is called only when the placeholder is
		// showing; calling showInfo again while the panel is visible just refreshes its contents.
		if(mSwitcher.getDisplayedChild()==0)
			mSwitcher.showNext();
	}
	
	public void hideInfo(){
		// Switches only when the panel is showing; on the placeholder a hide would otherwise bring
		// the panel back.
		if(mSwitcher.getDisplayedChild()==1)
			mSwitcher.showNext();
	}

	private void showFacebookInfo(Post mPost){
		ImageView ProfileImage = (ImageView)mSwitcher.findViewById(R.id.checkin_info_profile_img);
		String profilepath = mPost.getPostFrom().SNS_getUserLocalImageUrl();
		// When the loader reports it could not display the local image, the default contact
		// picture is used.
		if(!mImageLoader.DisplayImage(profilepath, ProfileImage)){
			ProfileImage.setImageResource(R.drawable.contact_picture_s);
		}
		
		Checkin mCheckin = mPost.get_Checkin();
		
		TextView actorText = (TextView)mSwitcher.findViewById(R.id.tv_checkin_actor);
		String actorName = mCheckin.getAuthor().SNS_getUserName();
		if (actorName==null) actorName="";
		actorText.setText(actorName);
		
		TextView placeName = (TextView)mSwitcher.findViewById(R.id.checkin_info_place_name);
		placeName.setText(mCheckin.getPlace().getName());
		
		TextView tagText = (TextView)mSwitcher.findViewById(R.id.tv_checkin_tags );
		TextView tagAndText = (TextView)mSwitcher.findViewById(R.id.tv_checkin_tags_and);
		List<User> tagUsers = mCheckin.getTags();
		
		// No tags hides both tag views. One tag shows that user's name. Two or more put the count
		// into tag_others in place of "/number/", so three tags show "3".
		if(tagUsers.size() > 0){
			tagText.setVisibility(View.VISIBLE);
			tagAndText.setVisibility(View.VISIBLE);
			if (tagUsers.size()>1){
				String others = mContext.getString(R.string.tag_others);
				tagText.setText(others.replace("/number/", Integer.toString(tagUsers.size())));
			}else{
				String tagname = tagUsers.get(0).SNS_getUserName();
				tagText.setText(tagname);
			}
		}else{
			// INVISIBLE rather than GONE keeps the tag views' space, so the rest of the panel does
			// not shift.
			tagText.setVisibility(View.INVISIBLE);
			tagAndText.setVisibility(View.INVISIBLE);
		}
		
		TextView createdtime = (TextView)mSwitcher.findViewById(R.id.checkin_info_createdtime);
		createdtime.setText(TimeDataTransfer.getDiffDate(mContext, mPost.SNS_getCreatedTime()));		
	}
	
	private void showWeiboInfo(WbPost mPost){
		ImageView ProfileImage = (ImageView)mSwitcher.findViewById(R.id.checkin_info_profile_img);
		String profilepath = mPost.getPostFrom().SNS_getUserLocalImageUrl();
		if(!mImageLoader.DisplayImage(profilepath, ProfileImage)){
			ProfileImage.setImageResource(R.drawable.contact_picture_s);
		}
		
		WbCheckin mCheckin = mPost.getCheckin();
		
		TextView actorText = (TextView)mSwitcher.findViewById(R.id.tv_checkin_actor);
		String actorName = mCheckin.getAuthor().SNS_getUserName();
		if (actorName==null) actorName="";
		actorText.setText(actorName);
		
		TextView placeName = (TextView)mSwitcher.findViewById(R.id.checkin_info_place_name);
		placeName.setText(mCheckin.getPlace().getName());
		
		TextView tagText = (TextView)mSwitcher.findViewById(R.id.tv_checkin_tags );
		TextView tagAndText = (TextView)mSwitcher.findViewById(R.id.tv_checkin_tags_and);
		// Weibo check-ins always hide the tag views.
		tagText.setVisibility(View.INVISIBLE);
		tagAndText.setVisibility(View.INVISIBLE);
		
		TextView createdtime = (TextView)mSwitcher.findViewById(R.id.checkin_info_createdtime);
		createdtime.setText(TimeDataTransfer.getDiffDate(mContext, mPost.SNS_getCreatedTime()));
	}
	
	public void cleanup(){
		mImageLoader.clearCache();
	}
	
}
