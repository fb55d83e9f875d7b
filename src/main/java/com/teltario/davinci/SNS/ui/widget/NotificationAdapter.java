/*
 * A cursor adapter that builds one notification row per cursor position. getView inflates a fresh
 * row and moves the cursor to the position. It reads the row once to learn its source, then
 * re-reads it as that platform's notification type before filling the icon and text, the unread
 * background, the avatar and the relative time. The current row's notification is kept in the
 * shared mNotification field, and the platform helper methods read it, so they depend on getView
 * setting it first. A missing avatar file triggers a download with this adapter as the callback,
 * and run then refreshes the list on the UI thread.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FbNotification;
import com.teltario.davinci.SNS.api.plurk.PlurkNotification;
import com.teltario.davinci.SNS.api.renren.RenrenNotification;
import com.teltario.davinci.SNS.api.twitter.TwitterNotification;
import com.teltario.davinci.SNS.api.weibo.WbNotification;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.ui.AboutUserInfo;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;

public class NotificationAdapter extends SimpleCursorAdapter  implements Runnable{
    public static final String TAG = NotificationAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Replaced on every getView call; the get*View helpers read it, so it always reflects the row
     * most recently bound.
     */
    private SNSNotification mNotification;

    public NotificationAdapter(final Context context, final int layout, final Cursor c,
            final String[] from, final int[] to,            
            final int flags) {
        super(context, layout, c, from, to, flags);
        
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = new ImageLoader(context);   
    }
    /**
     * Drops the inflater, context and loader; after this, getView and FireAboutUserInfoIntent
     * would fail, and run skips the refresh.
     */
    public void cleanup(){
    	mInflater = null;
    	mContext= null;
    	mImageLoader.clearCache();
    	mImageLoader = null;
    	
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each ViewHolder
        // only groups lookups for one fresh view.
        View v = mInflater.inflate(R.layout.notification_item, null);
        // If the cursor cannot reach the position, the bare inflated row is returned unfilled.
        if (getCursor().moveToPosition(position)) {
        	
        	// This generic read supplies only the source code. A source outside 0 to 4 keeps this
        	// object and gets no icon or platform text.
        	mNotification = new SNSNotification(getCursor());
        	
        	// source: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
        	if(mNotification.getSource()==0){
                mNotification = new FbNotification(getCursor());
                v = getFacebookView(v);
        	}
        	
        	if(mNotification.getSource()==1){
                mNotification = new TwitterNotification(getCursor());
                v = getTwitterView(v);
        	}
        	if(mNotification.getSource()==2){
            	mNotification = new PlurkNotification(getCursor());
                v = getPlurkView(v);
        	}
        	
        	if(mNotification.getSource()==3){
            	mNotification = new WbNotification(getCursor());
                v = getWeiboView(v);
        	}
        	if(mNotification.getSource()==4){
            	mNotification = new RenrenNotification(getCursor());
                v = getRenrenView(v);
        	}
        	// Unread rows get the noti_dialogue background on their content area; read rows keep
        	// the layout's default.
        	if(mNotification.getIsUnread()){
        		v.findViewById(R.id.notification_content).setBackgroundResource(R.drawable.noti_dialogue);
        	}
        	
            /** for all kind of sns */
            ViewHolder holder = new ViewHolder();
            
            holder.ProfileImage = (ImageView) v.findViewById(R.id.avatar_img);
            String path = mNotification.SNS_getUserLocalImageUrl();
            
            File imagefile = new File(path);
            if(!imagefile.exists()){
            	// Starts a fetch of the sender's remote image into the local path and passes this
            	// adapter as the callback, so the row is redrawn once the file arrives.
            	ImageDownloadManager.getProfile(path, mNotification.getSender().SNS_getUserImageUrl(), this);
            }
            
            // If the loader cannot show the image yet, the default contact picture stands in until
            // a later redraw.
            if(!mImageLoader.DisplayImage(path, holder.ProfileImage, 50)){
            	holder.ProfileImage.setImageResource(R.drawable.contact_picture_s);
            }
            
            holder.ProfileImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is captured when the row is built, and the click re-reads the
					// cursor at that position, because the cursor may have moved since.
					FireAboutUserInfoIntent(position);
				}
			});
            
            holder.CreatedTime = (TextView) v.findViewById(R.id.notification_bot);
            holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, mNotification.getCreatedTime()));

        }
        return v;
    }
    
    private View getWeiboView(View v){
    	
        ViewHolder holder = new ViewHolder();
        
        holder.SNSTypeIcon = (ImageView) v.findViewById(R.id.avatar_type);
        holder.SNSTypeIcon.setImageResource(R.drawable.contact_icon_weibo);
        
        holder.Notification_Text = (TextView) v.findViewById(R.id.notification_top);
        Spannable s_message = TextEditor.ColorUserName(mContext, mNotification.getSender().SNS_getUserName(), mNotification.getBodyText());
        holder.Notification_Text.setText(s_message);
    	
    	return v;
    }
    private View getRenrenView(View v){    	
        ViewHolder holder = new ViewHolder();
        
        holder.SNSTypeIcon = (ImageView) v.findViewById(R.id.avatar_type);
        holder.SNSTypeIcon.setImageResource(R.drawable.contact_icon_renren);
        
        holder.Notification_Text = (TextView) v.findViewById(R.id.notification_top);
        // The cast relies on the source-4 branch having created a RenrenNotification. The title
        // text is joined straight onto the sender name with no separator, and a null or empty
        // title adds nothing.
        String attachedName = ((RenrenNotification) mNotification).getTitleText();
        if(TextUtils.isEmpty(attachedName))attachedName ="";
        Spannable s_message = TextEditor.ColorUserName(	mContext, mNotification.getSender().SNS_getUserName() + attachedName, 
        												mNotification.getBodyText());
        holder.Notification_Text.setText(s_message);

    	
    	return v;
    }

    private View getPlurkView(View v){
        ViewHolder holder = new ViewHolder();

        holder.SNSTypeIcon = (ImageView) v.findViewById(R.id.avatar_type);
        holder.SNSTypeIcon.setImageResource(R.drawable.contact_icon_plurk);
        
        holder.Notification_Text = (TextView) v.findViewById(R.id.notification_top);
        Spannable s_message = TextEditor.ColorUserName(mContext, mNotification.getSender().SNS_getUserName(), mNotification.getBodyText());
        holder.Notification_Text.setText(s_message);
        
    	return v;    	
    }

    private View getTwitterView(View v){
    	
        ViewHolder holder = new ViewHolder();
        
        holder.SNSTypeIcon = (ImageView) v.findViewById(R.id.avatar_type);
        holder.SNSTypeIcon.setImageResource(R.drawable.contact_icon_twitter);
        
        holder.Notification_Text = (TextView) v.findViewById(R.id.notification_top);
        Spannable s_message = TextEditor.ColorUserName(mContext, mNotification.getSender().SNS_getUserName(), mNotification.getBodyText());
        holder.Notification_Text.setText(s_message);
    	
    	return v;
    }


    private View getFacebookView(View v){
        ViewHolder holder = new ViewHolder();
        // Facebook rows use a plain title line and an HTML body line instead of the coloured
        // sender name used for the other platforms.
        FbNotification fb_Notification = (FbNotification)mNotification;
        
        holder.SNSTypeIcon = (ImageView) v.findViewById(R.id.avatar_type);
        holder.SNSTypeIcon.setImageResource(R.drawable.contact_icon_fb);
        
        holder.Notification_Title = (TextView) v.findViewById(R.id.notification_top);
        holder.Notification_Title.setText(fb_Notification.getTitleText());
        
        holder.Notification_Body = (TextView) v.findViewById(R.id.notification_mid);
        // With an empty HTML body, the middle text view keeps whatever the layout gives it.
        if(!TextUtils.isEmpty(fb_Notification.getBodyHtml())){
        	holder.Notification_Body.setText(Html.fromHtml(fb_Notification.getBodyHtml()));
        }
        
        
    	return v;
    }
    
    private static class ViewHolder {
        TextView Notification_Title;
        TextView Notification_Text;
        TextView Notification_Body;
        TextView CreatedTime;
        ImageView SNSTypeIcon;
        ImageView ProfileImage;
    }
	@Override
	public void run() {
		// Requires the adapter's context to be an Activity, because the refresh must be posted
		// through runOnUiThread.
		Activity a = (Activity)mContext;
		LogUtils.d(TAG, "Activity = " + a);
		// After cleanup the context is null, so the refresh is skipped instead of failing.
		if(a != null)
			a.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// notifyDataSetChanged makes the list call getView again, and this time the
					// downloaded avatar file is found.
					notifyDataSetChanged();
				}
			});
	}
	
	public void FireAboutUserInfoIntent(int position) {
		if (getCursor().moveToPosition(position)) {
			// The generic notification is enough here, since only the sender id and the source
			// code are needed.
			SNSNotification mNotification = new SNSNotification(getCursor());

			Intent i = new Intent(mContext, AboutUserInfo.class);
			// Passes the sender's id under "uid" and the numeric source code under "type".
			i.putExtra("uid", mNotification.getSender().SNS_getUserId());
			i.putExtra("type", mNotification.getSource());
			mContext.startActivity(i);

		}
	}
}
