/*
 * Turns rows of a social-post cursor into list items for five post sources, choosing a layout for
 * each pair of source and post type and reusing an old row when its holder type matches. getView
 * moves the shared cursor to the row and builds the SNSPost subclass for the row's source. It
 * hands that post to a per-source dispatcher, which starts the post's image download and picks a
 * builder by post type, then adds a day header by comparing created_time with the previous row.
 * Builders never touch the cursor: they fill a layout from the post, show images from
 * ImageDownloadManager's directories through ImageLoader, and wire taps to intents for profiles,
 * photos, maps, links and the action bar. getItemViewType and appendTimebarView also move the
 * cursor, so getView repositions it before every read. One row at a time shows a triangle marker,
 * chosen through setTriVisibilityIndex, and run() lets another thread request a refresh on the UI
 * thread.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboUtils;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.AboutUserInfo;
import com.teltario.davinci.SNS.ui.ActionBarControl;
import com.teltario.davinci.SNS.ui.WeiboPhotoViewer;
import com.teltario.davinci.SNS.ui.widget.viewholder.EmptyViewHolderBase;
import com.teltario.davinci.SNS.ui.widget.viewholder.Facebook_Checkin_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Facebook_Link_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Facebook_Photo_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Facebook_Status_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Facebook_Video_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Plurk_LinkViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Plurk_PhotoViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Plurk_StatusViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Plurk_VideoViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Renren_Checkin_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Renren_Link_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Renren_Photo_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Renren_Status_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Renren_Video_ViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Twitter_LinkViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Twitter_PhotoViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Twitter_StatusViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Twitter_VideoViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.ViewHolderBase;
import com.teltario.davinci.SNS.ui.widget.viewholder.Weibo_CheckinViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Weibo_LinkViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Weibo_PhotoViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Weibo_StatusViewHolder;
import com.teltario.davinci.SNS.ui.widget.viewholder.Weibo_VideoViewHolder;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.sql.Date;
import java.util.List;

/**
 * Implementing Runnable lets the adapter itself be handed to another thread or handler; its run()
 * only posts notifyDataSetChanged back to the activity's UI thread.
 */
public class SNSPostAdapter extends SimpleCursorAdapter implements Runnable
{
   public static final String TAG = SNSPostAdapter.class.getSimpleName();
   /**
    * Static, so every adapter instance shares one context and each constructor call replaces it
    * for all of them. run() casts it to Activity, and every click handler starts its activity from
    * it.
    */
   private static Context mContext;
   private LayoutInflater mInflater;
   /**
    * Pixel size passed to DisplayImage for content thumbnails: photos, link previews and video
    * frames. It is 80 until a constructor reads R.integer.ap_thumb, and being static that value
    * then applies to every instance. Profile pictures use a fixed 50 instead.
    */
   static int thum_size = 80;
   /**
    * Page kinds passed as _WHICH_PAGE. Of these, the shown code tests only SUB_PAGE, which changes
    * the starting triangle row, makes the day header white and forces the more-action button
    * visible.
    */
   public static final int MAIN_PAGE = 0;
   public static final int TIR_PAGE = 1;
   public static final int SUB_PAGE = -1;
   public static final int NOTIFY_PAGE = 2;
   /**
    * Helper that formats count views and fires photo, album, tag and like dialogs for rows; it is
    * built from the same context as the adapter.
    */
   private SNSPostItemAction mSNSPostItemAction;
   /**
    * Displays images from local file paths into ImageViews. DisplayImage returns false when it
    * cannot show the file, and every caller then puts a placeholder in the view. clear() empties
    * its cache.
    */
   private ImageLoader mImageLoader;

   /**
    * Position of the single row whose triangle is visible; adjustArrow compares each bound row's
    * position with it. -1 matches no position, so no row shows the triangle.
    */
   private int myTriIntex = 0;
   
   /**
    * One of the page constants, fixed for the life of the adapter.
    */
   public int THIS_PAGE;

   /**
    * from and to are passed on to SimpleCursorAdapter, but getView is overridden and builds every
    * row by hand, so these mappings are not used for drawing here.
    */
   public SNSPostAdapter(Context context, int layout, Cursor c, String[] from,
         int[] to, int _WHICH_PAGE)
   {
      // Flags 0 asks CursorAdapter for neither auto-requery nor a content observer, so whoever
      // owns the cursor has to swap or change it and call notifyDataSetChanged.
      super(context, layout, c, from, to, 0);  

      mContext = context;
      THIS_PAGE = _WHICH_PAGE;
      mInflater = LayoutInflater.from(context);
      
      // With -1 no row starts with its triangle shown on a SUB_PAGE; on every other page row 0
      // shows it until setTriVisibilityIndex moves it.
      if(THIS_PAGE == SNSPostAdapter.SUB_PAGE){
         myTriIntex = -1;
      }else{
         myTriIntex = 0;
      }
      
      mSNSPostItemAction = new SNSPostItemAction(mContext);
      mImageLoader = new ImageLoader(mContext);
      // Read once the loader exists; it overwrites the static default of 80 for every instance,
      // not just this one.
      thum_size = mContext.getResources().getInteger(R.integer.ap_thumb);
      
   }
   
   
   @Override
   public int getCount()
   {
      // Locks on the adapter, the same monitor as getItemViewType and setTriVisibilityIndex. A
      // null cursor counts as zero rows.
      synchronized(this)
      {
         final Cursor c = getCursor();
         return c == null ? 0 : c.getCount();
      }
   }
   
   @Override
   public Object getItem(int position)
   {
      // Returns the position boxed, not cursor data; a caller that needs the post has to read the
      // cursor at that position.
      return position;
   }
   
   @Override
   public long getItemId(int position)
   {
      // Row ids are positions, so they shift when rows are inserted above; no cursor id column is
      // read.
      return position;
   }
   
   @Override
   public int getViewTypeCount()
   {
      // Twenty-four types, 0 to 23: the values getItemViewType returns for source and post-type
      // pairs, plus 23 for the empty item.
      return 24;
   }
   
   @Override
   public int getItemViewType(int position)
   {
      synchronized(this)
      {
         // A pair with no case below keeps -1. Sources 1, 2 and 3 list no checkin case, so a
         // checkin row from one of them gets -1.
         int ret = -1;
         // Rows past the end of the cursor get 23, the empty placeholder; this is the same test as
         // getView's count <= position. Example: count 10, position 10 gives 10 < 11, so 23.
         if(getCursor().getCount() < (position+1))
         {
            ret = 23;
         }else
         {
            // Moves the shared cursor. getView calls moveToPosition again before reading, so this
            // move does not change the row it builds.
            getCursor().moveToPosition(position);
            // A plain SNSPost is enough here, since only the source and the post type are read.
            SNSPost temp_SNSPost = new SNSPost(getCursor());
            int thistype = temp_SNSPost.SNS_getSource();
            // Each number must equal the getViewHolderType value its builder tests. Here that is
            // link 0, photo 1, video 2, status 3 and checkin 4. ListView hands a recycled view
            // only to rows of the same type, and a builder inflates a new layout whenever the
            // holder type differs.
            if(thistype == 0){
               // Separate ifs rather than else-if, but the type strings differ, so at most one
               // sets ret.
               String thisPostType = temp_SNSPost.SNS_getPostContent().getPostType();
               if(thisPostType.equals("status"))
                  ret = 3;
               if(thisPostType.equals("photo"))
                  ret = 1;
               if(thisPostType.equals("link"))
                  ret = 0;
               if(thisPostType.equals("video"))
                  ret = 2;
               if(thisPostType.equals("checkin"))
                  ret = 4;
            }
            
            // Source 1 uses 5 to 8, matching the holder types tested in the getTwitter* builders.
            if(thistype == 1){
               String thisPostType = temp_SNSPost.SNS_getPostContent().getPostType();
               if(thisPostType.equals("status"))
                  ret = 8;
               if(thisPostType.equals("photo"))
                  ret = 6;
               if(thisPostType.equals("link"))
                  ret = 5;
               if(thisPostType.equals("video"))
                  ret = 7;   
            }
            
            // Source 2 uses 9 to 12, matching the holder types tested in the getPlurk* builders.
            if(thistype == 2){
               String thisPostType = temp_SNSPost.SNS_getPostContent().getPostType();
               if(thisPostType.equals("status"))
                  ret = 12;
               if(thisPostType.equals("photo"))
                  ret = 10;
               if(thisPostType.equals("link"))
                  ret = 9;
               if(thisPostType.equals("video"))
                  ret = 11;
            }
            // Source 3 uses 13 to 16, matching getWeiboLink, Photo, Video and StatusView.
            // getWeiboCheckinView tests holder type 17, which no case here returns.
            if(thistype == 3){
               String thisPostType = temp_SNSPost.SNS_getPostContent().getPostType();
               if(thisPostType.equals("status"))
                  ret = 16;
               if(thisPostType.equals("photo"))
                  ret = 14;
               if(thisPostType.equals("link"))
                  ret = 13;
               if(thisPostType.equals("video"))
                  ret = 15;
            }
            
            // Source 4 uses 18 to 22, matching the getRenren* builders, including checkin at 22.
            if(thistype == 4){
               String thisPostType = temp_SNSPost.SNS_getPostContent().getPostType();
               if(thisPostType.equals("status"))
                  ret = 21;
               if(thisPostType.equals("photo"))
                  ret = 19;
               if(thisPostType.equals("link"))
                  ret = 18;
               if(thisPostType.equals("video"))
                  ret = 20;
               if(thisPostType.equals("checkin"))
                  ret = 22;
            }
            
         }

         
         return ret;
      }
   }
   
   
   /**
    * Inflates a new placeholder on every call and never reuses convertView. The
    * EmptyViewHolderBase tag is what a builder reads if it later gets this view as convertView.
    */
   private View CreateEmptyViewAndAdjustData(){
      
      EmptyViewHolderBase empty = new EmptyViewHolderBase();
      View v = mInflater.inflate(R.layout.listitem_top_empty, null);
      v.setTag(empty);  
      // An empty listener makes the row clickable, so it takes taps itself and tapping a
      // placeholder does nothing.
      v.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
         }
         
      });
      return v;
   }
   

   /**
    * Shows the day header only on the first row of each day. Precondition: the cursor sits on the
    * row being drawn, as getView leaves it. The method looks one row back and returns the cursor
    * to where it was.
    */
   private View appendTimebarView(View view){
      
      String previousDate = "";
      String thisDate = "";
      // -1 when the cursor has no created_time column; thisDate then stays empty.
      int columnIndex = getCursor().getColumnIndex("created_time");
      if (columnIndex != -1)
         thisDate = TimeDataTransfer.getDay(new Date(getCursor().getLong(columnIndex)));
      
      // Fails at row 0, leaving previousDate empty, so the first row shows its header whenever
      // thisDate is not empty. Example: rows dated the 5th, 5th and 4th show a header on row 0,
      // hide it on row 1 and show the 4th on row 2.
      if (getCursor().moveToPrevious())
      {
         previousDate = TimeDataTransfer.getDay(new Date(getCursor().getLong(columnIndex)));
         // Puts the cursor back on the current row so later reads are not off by one.
         getCursor().moveToNext();
      }
      
      View layout = (View) view.findViewById(R.id.time_layout);
      TextView time = (TextView) view.findViewById(R.id.tv_time);

      // Both branches set visibility, because a recycled row may still carry the header state of
      // the row it showed before.
      if (!thisDate.equals(previousDate))
      {
         layout.setVisibility(View.VISIBLE);
         time.setText(thisDate);
         
         // Only sub-page rows get white text and the white divider; other pages keep the style the
         // layout gives.
         if(THIS_PAGE == SNSPostAdapter.SUB_PAGE){
            time.setTextColor(Color.WHITE);
            ImageView iv_line = (ImageView)view.findViewById(R.id.iv_underline);
            iv_line.setImageResource(R.drawable.time_w_divider);
         
         }
         
            
      }
      else
         layout.setVisibility(View.GONE);
      return view;
      
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      View view;

      // Past the cursor end a placeholder is returned; this agrees with type 23 from
      // getItemViewType.
      if (getCursor().getCount() <= position)
      {
         view = CreateEmptyViewAndAdjustData();
      }
      else
      {
         // Has to come before the column reads and the SNSPost constructors, which all read the
         // current row; getItemViewType may have moved the cursor since.
         getCursor().moveToPosition(position);

         // posts without an id are shown as an empty item
         int columnIndex = getCursor().getColumnIndex("source");
         // source chooses the post class and the builder family: 0 Post, 1 _Tweet, 2 Plurk, 3
         // WbPost, 4 RenrenPost. These are the same numbers FireAboutUserInfoIntent switches on.
         int thistype = getCursor().getInt(columnIndex);
         columnIndex = getCursor().getColumnIndex("post_id");
         String PostId = getCursor().getString(columnIndex);
         
         if (PostId == null || PostId.isEmpty())
         {
            // Returns early, so an id-less row never reaches appendTimebarView and never gets a
            // day header.
            return CreateEmptyViewAndAdjustData();
         }
         else
         {
            if(thistype == 0){
               // Each subclass is built straight from the cursor's current row. The dispatcher
               // then picks the layout by post type and may reuse convertView.
               SNSPost s = new Post(getCursor());
               convertView = getFacebookView(s,convertView,position);         
            }else if(thistype == 1){
               SNSPost s = new _Tweet(getCursor());
               convertView = getTwitterView(s,convertView,position);
            }else if(thistype == 2){
               SNSPost s = new Plurk(getCursor());
               convertView = getPlurkView(s,convertView,position);
            }else if(thistype == 4){
               SNSPost s = new RenrenPost(getCursor());
               convertView = getRenrenView(s,convertView,position);
            }else if(thistype == 3){
               SNSPost s = new WbPost(getCursor());
               convertView = getWeiboView(s,convertView,position);
            }
            
            // No builder handled this row, so it is shown as an empty item.
            if (convertView == null)
               return CreateEmptyViewAndAdjustData();
            
            // Applied after the builder has run, so on a sub-page the more-action button shows
            // whatever the layout's default is. On other pages its visibility is left as the
            // builder found it.
            if (THIS_PAGE == SNSPostAdapter.SUB_PAGE)
            {
               ImageView imb = (ImageView)convertView.findViewById(R.id.ib_more_action);
               if (imb != null)
                  imb.setVisibility(View.VISIBLE);
            }
            
            // Runs last so the header matches this row's created_time. The cursor is still on this
            // row, because builders read only the SNSPost.
            convertView = appendTimebarView(convertView);
            view = convertView;
         }
      }
      
      return view;
   }

   /**
    * Fills the embedded repost panel from the stored copy of the reposted post. v is the panel
    * itself. When DatabaseUtils finds no post with that id, nothing changes and the panel stays
    * hidden as the caller left it.
    */
   public void getWeiboRepostView(View v,final String rpid){
   
      final WbPost rp = DatabaseUtils.queryWeiboPost(mContext, rpid);
      if(rp != null){
         
         // Starts the reposted post's image download, the same call getWeiboView makes for the
         // outer post, so its photo file can appear under AlbumImageDir.
         ImageDownloadManager.openWeiboImageDownloadThread(rp, null);
         
         // findViewById on a view whose own id matches returns that view, so item is v here.
         View item = v.findViewById(R.id.l_repost);
         
         TextView tv_un = (TextView)item.findViewById(R.id.tv_username);
         String name = rp.getPostFrom().SNS_getUserName();
         // A poster named alice shows as "@alice".
         tv_un.setText("@"+name);
         
         SNSTextView tv_ms = (SNSTextView)item.findViewById(R.id.tv_msg);
         String m = rp.getMessage();
         // The repost text goes through WeiboUtils.formatContent. LinkMovementMethod below makes
         // its clickable spans react to taps.
         tv_ms.setText(WeiboUtils.formatContent(m, mContext));
         
         tv_ms.setMovementMethod(LinkMovementMethod.getInstance());
         
         String thisPostType = rp.SNS_getPostContent().getPostType();
        
         View iv_frame = (View)v.findViewById(R.id.iv_photo_frame);
         // Hidden first so a reused panel that last showed a photo does not keep it for a repost
         // that is not a photo.
         iv_frame.setVisibility(View.GONE);
         
         if(thisPostType.equals("photo"))
         {
            iv_frame.setVisibility(View.VISIBLE);
            
            ImageView iv = (ImageView)v.findViewById(R.id.iv_photo);

            iv.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View arg0) {
               
                  // The viewer gets the repost's id, not the outer post's.
                  Intent i = new Intent(mContext, WeiboPhotoViewer.class);
                  i.putExtra("PostId", rpid);
                  mContext.startActivity(i);
               }

            });
            
            // Photo files are named by post id: for id 42 the path is AlbumImageDir + "/42.jpg".
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                  + rp.getPostId() + ".jpg";
            // On failure the view is cleared to transparent so a recycled row does not show an
            // older photo.
            if (!mImageLoader.DisplayImage(photoImagePath,iv, thum_size))
               iv.setImageResource(android.R.color.transparent);
         }           
         item.setVisibility(View.VISIBLE);

      }
   
   }
   
   /**
    * Asks ImageDownloadManager for the post's images before building, then picks the builder by
    * post type. An unknown type returns mConvertView as given, and getView then uses it or, if
    * null, shows a placeholder.
    */
   public View getWeiboView(SNSPost _SNSPost, View mConvertView, int position) {
      
      String thisPostType = _SNSPost.SNS_getPostContent().getPostType();
      ImageDownloadManager.openWeiboImageDownloadThread(_SNSPost, null);
      if(thisPostType.equals("status")){
         mConvertView = getWeiboStatusView(_SNSPost,mConvertView,position);
      }
      else if(thisPostType.equals("photo"))
      {
         mConvertView = getWeiboPhotoView(_SNSPost,mConvertView,position);      
      }
      else if(thisPostType.equals("link"))
      {
         mConvertView = getWeiboLinkView(_SNSPost,mConvertView,position);            
      }
      else if(thisPostType.equals("video"))
      {
         mConvertView = getWeiboVideoView(_SNSPost,mConvertView,position);            
      }
      else if(thisPostType.equals("checkin"))
      {
         mConvertView = getWeiboCheckinView(_SNSPost,mConvertView,position);            
      }
      return mConvertView;
   }
   
   /**
    * Checkin row: reuses mConvertView only when its holder reports type 17, otherwise inflates
    * listitem_weibo_checkin. Every field is looked up again with findViewById even on reuse, so
    * the holder mostly records which layout the view carries.
    */
   public View getWeiboCheckinView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Weibo_CheckinViewHolder temp_holder;
      if (mConvertView != null) {
         // Assumes any convertView carries a ViewHolderBase tag; each builder sets that tag as its
         // last step.
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 17) {
            temp_holder = (Weibo_CheckinViewHolder) holder;
         } else {
            // A view built for another type is dropped here and a new layout is inflated; the
            // holder is new too, so no field carries over.
            mConvertView = mInflater.inflate(R.layout.listitem_weibo_checkin, null);
            temp_holder = new Weibo_CheckinViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_weibo_checkin, null);
         temp_holder = new Weibo_CheckinViewHolder();
      }
      final View v = mConvertView;
      // Chooses the background by parity: position 3 gets noti_dialogue, position 4 gets
      // noalpha_dialogue.
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      // Profile pictures are drawn at size 50. If DisplayImage fails, the default contact picture
      // is shown instead.
      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      // A tap opens AboutUserInfo for the poster; FireAboutUserInfoIntent takes the uid from the
      // post according to its source.
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /* Actor Name View*/
      temp_holder.ActorName = (TextView) mConvertView.findViewById(R.id.tv_wb_checkin_actor);
      String actorName = _SNSPost.SNS_getPosterName();
      if(actorName == null)
            actorName = "";
      temp_holder.ActorName.setText(actorName);
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_weibo_checkin_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";

      // The leading "-" is always added, so an empty message still shows "-". The result is
      // formatted by WeiboUtils like other Weibo text.
      temp_holder.Message.setText(WeiboUtils.formatContent("-"+PostMessage, mContext));
      temp_holder.Message.setMovementMethod(LinkMovementMethod.getInstance());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.CommentNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      // Casts to WbPost for comment and repost counts. getWeiboView reaches this builder only for
      // source 3, which getView built as WbPost.
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, ((WbPost)_SNSPost).getCommentsCount());
      temp_holder.RepostNum = (TextView)mConvertView.findViewById(R.id.tv_repost_num);
      mSNSPostItemAction.setNumView(temp_holder.RepostNum, ((WbPost)_SNSPost).getRepostCount());

      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      // Position and size are measured at tap time from the captured row v, so they match where
      // the row is on screen after scrolling.
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            // 3 is this family's action-bar type, the same number as its source; OpenActionWindow
            // adds the post's content id for it.
            OpenActionWindow(3,item_locale,r,position,_SNSPost);
         }
      });
      
      /* Place name*/
      temp_holder.PlaceName = (TextView)mConvertView.findViewById(R.id.tv_place_name);
      // Reads checkin, then place, then name, so a checkin row has to carry both a checkin and a
      // place.
      temp_holder.PlaceName.setText(((WbPost)_SNSPost).getCheckin().getPlace().getName());
      temp_holder.PlaceName.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            WbPost p = (WbPost)_SNSPost;
            String lat = p.getCheckin().getPlace().getLat();
            String lon = p.getCheckin().getPlace().getLong();
            String pname = p.getCheckin().getPlace().getName();
 
            // Latitude and longitude stay strings and go straight into the geo URI that
            // FireMapViewIntent builds.
            FireMapViewIntent(lat, lon, pname);
         }
         
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      // The triangle shows only if position equals myTriIntex.
      adjustArrow(temp_holder.TriImg, position);
      
      // Set last, so the next time this view is recycled the check sees type 17 and reuses it.
      mConvertView.setTag(temp_holder);
     
      return mConvertView;
   }
   
/**
 * Status row, reused when the holder type is 16. The poster name is coloured into the message and
 * the text is formatted by WeiboUtils. An embedded repost panel is filled when the post references
 * another post.
 */
public View getWeiboStatusView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Weibo_StatusViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 16) {
            temp_holder = (Weibo_StatusViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_weibo_status, null);
            temp_holder = new Weibo_StatusViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_weibo_status, null);
         temp_holder = new Weibo_StatusViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_weibo_status_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      // ColorUserName joins the poster name and the message into one Spannable; a null message was
      // replaced by "" just above.
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      // Formatting happens after the name colouring, so formatContent gets the Spannable, not the
      // raw string.
      temp_holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
      temp_holder.Message.setMovementMethod(LinkMovementMethod.getInstance());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.CommentNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, ((WbPost)_SNSPost).getCommentsCount());
      temp_holder.RepostNum = (TextView)mConvertView.findViewById(R.id.tv_repost_num);
      mSNSPostItemAction.setNumView(temp_holder.RepostNum, ((WbPost)_SNSPost).getRepostCount());
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(3,item_locale,r,position,_SNSPost);
         }
      });
      
      /*Repost view*/
      View item = mConvertView.findViewById(R.id.l_repost);
      // Hidden before the repost id is checked, so a reused row from a reposting post does not
      // keep the old panel.
      item.setVisibility(View.GONE);
      WbPost w = (WbPost)_SNSPost;
      String rid = w.getRepostId();
      
      // TextUtils.isEmpty treats both null and "" as having no repost.
      if(!TextUtils.isEmpty(rid))
      {
         // Only the panel is passed, so the lookups inside getWeiboRepostView stay within it.
         getWeiboRepostView(item,rid);
      }
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);

      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Photo row, reused when the holder type is 14. It shows one photo file named by post id and,
    * on tap, opens the Weibo photo viewer with the content id.
    */
   public View getWeiboPhotoView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Weibo_PhotoViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 14) {
            temp_holder = (Weibo_PhotoViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_weibo_photo, null);
            temp_holder = new Weibo_PhotoViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_weibo_photo, null);
         temp_holder = new Weibo_PhotoViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_weibo_photo_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(),PostMessage );

      temp_holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
      temp_holder.Message.setMovementMethod(LinkMovementMethod.getInstance());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.CommentNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, ((WbPost)_SNSPost).getCommentsCount());
      temp_holder.RepostNum = (TextView)mConvertView.findViewById(R.id.tv_repost_num);
      mSNSPostItemAction.setNumView(temp_holder.RepostNum, ((WbPost)_SNSPost).getRepostCount());

      // The unchecked cast relies on the dispatcher: only source 3 rows, built as WbPost, reach
      // here.
      WbPost p = ((WbPost)_SNSPost);
      temp_holder.PhotoImg = (ImageView)mConvertView.findViewById(R.id.iv_weibo_photo);
      temp_holder.PhotoImg.setVisibility(View.VISIBLE);
      
      String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
            + p.getPostId() + ".jpg";

      // A missing file leaves the view transparent, clearing any image from a recycled row.
      if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.PhotoImg, thum_size))
      {
         temp_holder.PhotoImg.setImageResource(android.R.color.transparent);
      }
      
      // The listener holds the post it was built with. Rebinding a reused row replaces it, so each
      // row opens its current post.
      temp_holder.PhotoImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            if (_SNSPost != null)
            {
               // The viewer gets the content id from SNS_getPostContent, while the thumbnail file
               // is named by getPostId.
               mSNSPostItemAction.FireWeiboPhotoViewerIntent((_SNSPost.SNS_getPostContent().getId()));
            }
         }
      });
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(3,item_locale,r,position,_SNSPost);
         }
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Link row, reused when the holder type is 13. The casts below already require a WbPost, so the
    * instanceof block runs whenever this point is reached. That block fills the preview, the
    * action button and the triangle, and sets the tag.
    */
   public View getWeiboLinkView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Weibo_LinkViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 13) {
            temp_holder = (Weibo_LinkViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_weibo_link, null);
            temp_holder = new Weibo_LinkViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_weibo_link, null);
         temp_holder = new Weibo_LinkViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_weibo_link_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
      temp_holder.Message.setMovementMethod(LinkMovementMethod.getInstance());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.CommentNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      // Comment and repost counts come from WbPost, as in every Weibo builder; setNumView writes
      // them.
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, ((WbPost)_SNSPost).getCommentsCount());
      temp_holder.RepostNum = (TextView)mConvertView.findViewById(R.id.tv_repost_num);
      mSNSPostItemAction.setNumView(temp_holder.RepostNum, ((WbPost)_SNSPost).getRepostCount());

      if(_SNSPost instanceof WbPost){
         WbPost p = (WbPost)_SNSPost;
         temp_holder.LinkImage = (ImageView)mConvertView.findViewById(R.id.iv_weibo_linkview);
         String l = p.getPostPictureURL();
         if (l != null && !l.isEmpty() && l.toLowerCase().startsWith("http"))
         temp_holder.LinkImage.setVisibility(View.VISIBLE);
         else
            temp_holder.LinkImage.setVisibility(View.GONE);
         
         // Link previews are stored under LinkImageDir and named by content id, unlike photos,
         // which are named by post id.
         String linkImagePath = ImageDownloadManager.LinkImageDir + "/"
               + _SNSPost.SNS_getPostContent().getId() + ".jpg";

         if (!mImageLoader.DisplayImage(linkImagePath, temp_holder.LinkImage, thum_size))
            temp_holder.LinkImage.setImageResource(android.R.color.transparent);
         
         /*Action Text*/
         temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
         temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               int [] item_locale = new int[2];
               Rect r = new Rect();
               v.getDrawingRect(r);
               v.getLocationInWindow(item_locale);
               OpenActionWindow(3,item_locale,r,position,_SNSPost);
            }
         });

         /* Triangle */
         temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
         adjustArrow(temp_holder.TriImg, position);
         
         // Inside the instanceof block, together with the action wiring and the triangle.
         mConvertView.setTag(temp_holder);
      }

      return mConvertView;
   }
   
   /**
    * Video row, reused when the holder type is 15. The thumbnail is read from AlbumImageDir by
    * post id, and both text lines show the post link.
    */
   public View getWeiboVideoView(final SNSPost _SNSPost, View mConvertView,final int position){
      
      Weibo_VideoViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 15) {
            temp_holder = (Weibo_VideoViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_weibo_video, null);
            temp_holder = new Weibo_VideoViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_weibo_video, null);
         temp_holder = new Weibo_VideoViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_weibo_video_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(WeiboUtils.formatContent(s_message, mContext));
      temp_holder.Message.setMovementMethod(LinkMovementMethod.getInstance());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.CommentNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, ((WbPost)_SNSPost).getCommentsCount());
      temp_holder.RepostNum = (TextView)mConvertView.findViewById(R.id.tv_repost_num);
      mSNSPostItemAction.setNumView(temp_holder.RepostNum, ((WbPost)_SNSPost).getRepostCount());

      /*Video Image*/
      temp_holder.PhotoImg = (ImageView)mConvertView.findViewById(R.id.iv_weibo_videoview);
      
      // The casts above already need a WbPost, so this block always runs once reached; it holds
      // the tag too.
      if(_SNSPost instanceof WbPost){
         WbPost p = (WbPost)_SNSPost;
         
         temp_holder.PhotoImg.setVisibility(View.VISIBLE);
         // Weibo video frames come from AlbumImageDir; Plurk, Facebook and Renren video builders
         // use VideoImageDir.
         String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
               + p.getPostId() + ".jpg";

         if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.PhotoImg, thum_size))
         {
            temp_holder.PhotoImg.setImageResource(android.R.color.transparent);
         } 
         
         // The tap reads p at tap time; p is the local WbPost captured from this bind.
         temp_holder.PhotoImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               // A null link makes the tap do nothing. ACTION_VIEW lets the system choose an app
               // for the URI.
               String uri = p.getPostLink();
               
               if(uri != null){
                  mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri)));

               }
            }
         });
         
         temp_holder.VideoUrl = (TextView)mConvertView.findViewById(R.id.tv_video_url);
         // The url line gets the link underlined through TextEditor.addUnderline.
         temp_holder.VideoUrl.setText(TextEditor.addUnderline(mContext, p.getPostLink()));
         temp_holder.VideoName = (TextView)mConvertView.findViewById(R.id.tv_video_name);
         // The name line shows the same link as plain text.
         temp_holder.VideoName.setText(p.getPostLink());
         
         /*Action Text*/
         temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
         temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               int [] item_locale = new int[2];
               Rect r = new Rect();
               v.getDrawingRect(r);
               v.getLocationInWindow(item_locale);
               OpenActionWindow(3,item_locale,r,position,_SNSPost);
            }
         });

         /* Triangle */
         temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
         adjustArrow(temp_holder.TriImg, position);
         
         mConvertView.setTag(temp_holder);
      }
      
      return mConvertView;
   }
   
   /**
    * Starts Plurk image downloads, then dispatches on post type. There is no checkin case, so such
    * a post returns mConvertView as given.
    */
   public View getPlurkView(SNSPost _SNSPost, View mConvertView, int position) {
      
      String thisPostType = _SNSPost.SNS_getPostContent().getPostType();
      // Called on every bind, including rebinds of the same row while scrolling.
      ImageDownloadManager.openPlurkImageDownloadThread(_SNSPost, null);
      if(thisPostType.equals("status")){
         mConvertView = getPlurkStatusView(_SNSPost,mConvertView,position);
      }
      else if(thisPostType.equals("photo"))
      {
         mConvertView = getPlurkPhotoView(_SNSPost,mConvertView,position);      
      }
      else if(thisPostType.equals("link"))
      {
         mConvertView = getPlurkLinkView(_SNSPost,mConvertView,position);            
      }
      else if(thisPostType.equals("video"))
      {
         mConvertView = getPlurkVideoView(_SNSPost,mConvertView,position);            
      }
      return mConvertView;
   }
   
   /**
    * Status row, reused when the holder type is 12. The message is the name-coloured Spannable
    * with no further formatting or link movement, and the count line shows replies.
    */
   public View getPlurkStatusView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Plurk_StatusViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 12) {
            temp_holder = (Plurk_StatusViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_plurk_status, null);
            temp_holder = new Plurk_StatusViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_plurk_status, null);
         temp_holder = new Plurk_StatusViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_plurk_status_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      // No WeiboUtils-style formatting and no LinkMovementMethod here, so spans in this text react
      // only as ColorUserName makes them.
      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.ReplyNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      // Replies go into the same tv_comment_num view that other sources use for comments.
      mSNSPostItemAction.setNumView(temp_holder.ReplyNum, _SNSPost.SNS_getPostContent().getRepliesNum());

      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            // Action-bar type 2 for this family.
            OpenActionWindow(2,item_locale, r,position,_SNSPost);
         }
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Photo row, reused when the holder type is 10. The photo file is named by getPlurk_Id, while a
    * tap opens the Plurk photo viewer by content id.
    */
   public View getPlurkPhotoView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Plurk_PhotoViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 10) {
            temp_holder = (Plurk_PhotoViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_plurk_photo, null);
            temp_holder = new Plurk_PhotoViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_plurk_photo, null);
         temp_holder = new Plurk_PhotoViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_plurk_photo_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.ReplyNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.ReplyNum, _SNSPost.SNS_getPostContent().getRepliesNum());

      // The unchecked cast holds because only source 2 rows, built as Plurk, reach this builder.
      Plurk p = (Plurk)_SNSPost;
      temp_holder.PhotoImg = (ImageView)mConvertView.findViewById(R.id.iv_plurk_photo);
      temp_holder.PhotoImg.setVisibility(View.VISIBLE);
      // Example: plurk id 7 gives AlbumImageDir + "/7.jpg".
      String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
            + p.getPlurk_Id() + ".jpg";
      if (!mImageLoader.DisplayImage(photoImagePath,temp_holder.PhotoImg, thum_size))
         temp_holder.PhotoImg.setImageResource(android.R.color.transparent);
      temp_holder.PhotoImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            if (_SNSPost != null)
            {
               // The viewer key is the content id, not the plurk id used for the file name.
               mSNSPostItemAction.FirePlurkPhotoViewerIntent(_SNSPost.SNS_getPostContent().getId());
            }
         }
      });
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(2,item_locale, r,position,_SNSPost);
         }
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Link row, reused when the holder type is 9. The link title and preview come from the Plurk
    * content object.
    */
   public View getPlurkLinkView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Plurk_LinkViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 9) {
            temp_holder = (Plurk_LinkViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_plurk_link, null);
            temp_holder = new Plurk_LinkViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_plurk_link, null);
         temp_holder = new Plurk_LinkViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_plurk_link_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.ReplyNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.ReplyNum, _SNSPost.SNS_getPostContent().getRepliesNum());

      // Always true for rows from the dispatcher; the tag is set only inside this block.
      if(_SNSPost instanceof Plurk){
         Plurk p = (Plurk)_SNSPost;
         temp_holder.LinkName = (TextView)mConvertView.findViewById(R.id.tv_link_name);
         // The title line is hidden when the title is null or empty, so a reused row does not show
         // the previous post's title.
         if (!TextUtils.isEmpty(p.getContent().getLinkName()))
         {
            temp_holder.LinkName.setText(p.getContent().getLinkName());
            temp_holder.LinkName.setVisibility(View.VISIBLE);
         }
         else
            temp_holder.LinkName.setVisibility(View.GONE);
            
         temp_holder.LinkImage = (ImageView)mConvertView.findViewById(R.id.iv_plurk_linkview);
         // The preview's visibility depends on the image source URL, not on whether a local file
         // exists; the transparent fallback covers a missing file.
         String l = p.getContent().getImgSrc();
         if (l != null && !l.isEmpty() && l.toLowerCase().startsWith("http"))
         temp_holder.LinkImage.setVisibility(View.VISIBLE);
         else
            temp_holder.LinkImage.setVisibility(View.GONE);
         
         // The preview file is named by content id under LinkImageDir.
         String linkImagePath = ImageDownloadManager.LinkImageDir + "/"
               + _SNSPost.SNS_getPostContent().getId() + ".jpg";

         if (!mImageLoader.DisplayImage(linkImagePath, temp_holder.LinkImage, thum_size))
            temp_holder.LinkImage.setImageResource(android.R.color.transparent);
         
         /*Action Text*/
         temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
         temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               int [] item_locale = new int[2];
               Rect r = new Rect();
               v.getDrawingRect(r);
               v.getLocationInWindow(item_locale);
               OpenActionWindow(2,item_locale, r,position,_SNSPost);
            }
         });

         /* Triangle */
         temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
         adjustArrow(temp_holder.TriImg, position);
         
         mConvertView.setTag(temp_holder);
      }

      return mConvertView;
   }
   
   /**
    * Video row, reused when the holder type is 11. A tap on the frame opens the stored YouTube
    * source, and the name line is hidden when empty.
    */
   public View getPlurkVideoView(final SNSPost _SNSPost, View mConvertView,final int position){
      
      Plurk_VideoViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 11) {
            temp_holder = (Plurk_VideoViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_plurk_video, null);
            temp_holder = new Plurk_VideoViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_plurk_video, null);
         temp_holder = new Plurk_VideoViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_plurk_video_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      temp_holder.ReplyNum = (TextView)mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.ReplyNum, _SNSPost.SNS_getPostContent().getRepliesNum());

      /*Video Image*/
      temp_holder.PhotoImg = (ImageView)mConvertView.findViewById(R.id.iv_plurk_videoview);
      
      // Always true for rows from the dispatcher; the action wiring, triangle and tag are inside.
      if(_SNSPost instanceof Plurk){
         Plurk p = (Plurk)_SNSPost;
         
         temp_holder.PhotoImg.setVisibility(View.VISIBLE);
         // The frame file is under VideoImageDir and named by plurk id.
         String photoImagePath = ImageDownloadManager.VideoImageDir + "/"
               + p.getPlurk_Id() + ".jpg";
         if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.PhotoImg, thum_size))
            temp_holder.PhotoImg.setImageResource(android.R.color.transparent);
         temp_holder.PhotoImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               // Read at tap time; a null source makes the tap do nothing.
               String uri = p.getContent().getYouTubeSrc();
               
               if(uri != null){
                  mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri)));

               }
            }
         });
         temp_holder.VideoName = (TextView)mConvertView.findViewById(R.id.tv_video_name);
         String vn = p.getContent().getVideoName();
         temp_holder.VideoName.setText(vn);
         // Example: vn null or "" gives GONE, "clip" gives VISIBLE. setText above runs either way.
         int visibility = TextUtils.isEmpty(vn) ? View.GONE : View.VISIBLE;
         temp_holder.VideoName.setVisibility(visibility);
         /*Action Text*/
         temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
         temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               int [] item_locale = new int[2];
               Rect r = new Rect();
               v.getDrawingRect(r);
               v.getLocationInWindow(item_locale);
               OpenActionWindow(2,item_locale, r,position,_SNSPost);
            }
         });

         /* Triangle */
         temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
         adjustArrow(temp_holder.TriImg, position);
         
         mConvertView.setTag(temp_holder);
      }
      
      return mConvertView;
   }
   
   /**
    * Dispatches a source-1 post by type; there is no checkin case, so such a post returns
    * mConvertView as given.
    */
   public View getTwitterView(SNSPost _SNSPost, View mConvertView, int position) {
      
      String thisPostType = _SNSPost.SNS_getPostContent().getPostType();
      // These rows start their download through openFacebookImageDownloadThread, the same entry
      // getFacebookView uses.
      ImageDownloadManager.openFacebookImageDownloadThread(_SNSPost, null);
      if(thisPostType.equals("status")){
         mConvertView = getTwitterStatusView(_SNSPost,mConvertView,position);
      }
      else if(thisPostType.equals("photo"))
      {
         mConvertView = getTwitterPhotoView(_SNSPost,mConvertView,position);      
      }
      else if(thisPostType.equals("link"))
      {
         mConvertView = getTwitterLinkView(_SNSPost,mConvertView,position);            
      }
      else if(thisPostType.equals("video"))
      {
         mConvertView = getTwitterVideoView(_SNSPost,mConvertView,position);            
      }
      return mConvertView;
   }
   
   /**
    * Status row, reused when the holder type is 8. Twitter rows show profile, message, time, the
    * action button and the triangle, with no count views.
    */
   public View getTwitterStatusView(final SNSPost _SNSPost, View mConvertView,final int position){
      
      Twitter_StatusViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 8) {
            temp_holder = (Twitter_StatusViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_twitter_status, null);
            temp_holder = new Twitter_StatusViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_twitter_status, null);
         temp_holder = new Twitter_StatusViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_twitter_status_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      // Time text is TimeDataTransfer.getDiffDate of the post's created time, as in every builder.
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
       
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            // Action-bar type 1 for this family.
            OpenActionWindow(1,item_locale, r,position,_SNSPost);
         }
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Photo row, reused when the holder type is 6. It fills the same fields as the status row in
    * the listitem_twitter_photo layout.
    */
   public View getTwitterPhotoView(final SNSPost _SNSPost, View mConvertView,final int position){
      
      Twitter_PhotoViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 6) {
            temp_holder = (Twitter_PhotoViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_twitter_photo, null);
            temp_holder = new Twitter_PhotoViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_twitter_photo, null);
         temp_holder = new Twitter_PhotoViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_twitter_photo_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      // The colouring is the same as in the other Twitter builders; only the message view id
      // differs.
      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));

      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(1,item_locale, r,position,_SNSPost);
         }
      });

      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Link row, reused when the holder type is 5. It fills the same fields as the status row in the
    * link layout.
    */
   public View getTwitterLinkView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Twitter_LinkViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 5) {
            temp_holder = (Twitter_LinkViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_twitter_link, null);
            temp_holder = new Twitter_LinkViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_twitter_link, null);
         temp_holder = new Twitter_LinkViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_twitter_link_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime())); 
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(1,item_locale, r,position,_SNSPost);
         }
      });

      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);

      return mConvertView;
   }
   
   /**
    * Video row, reused when the holder type is 7. It fills the same fields as the status row in
    * the video layout.
    */
   public View getTwitterVideoView(final SNSPost _SNSPost, View mConvertView,  final int position){
      
      Twitter_VideoViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 7) {
            temp_holder = (Twitter_VideoViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_twitter_video, null);
            temp_holder = new Twitter_VideoViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_twitter_video, null);
         temp_holder = new Twitter_VideoViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_twitter_video_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, 
            _SNSPost.SNS_getPosterName(), PostMessage );

      temp_holder.Message.setText(s_message);
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime())); 
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(1,item_locale, r,position,_SNSPost);
         }
      });

      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);

      return mConvertView;
   }
   
   /**
    * Dispatches a source-0 post. A null post is logged and the convert view returned unchanged. A
    * null result from the builders is logged with its position and type.
    */
   public View getFacebookView(SNSPost _SNSPost, View mConvertView, int position) {
      
      // getView always passes a newly built Post, so this branch covers only a caller passing null
      // directly.
      if(_SNSPost == null){
         LogUtils.d(TAG,"sp is null, position = "+position);
      }else{
         String thisPostType = _SNSPost.SNS_getPostContent().getPostType();
         ImageDownloadManager.openFacebookImageDownloadThread(_SNSPost, null);
         if(thisPostType.equals("photo"))
         {
            mConvertView = getFacebookPhotoView(_SNSPost,mConvertView,position);      
         }
         else if(thisPostType.equals("link"))
         {
            mConvertView = getFacebookLinkView(_SNSPost,mConvertView,position);            
         }
         else if(thisPostType.equals("video"))
         {
            mConvertView = getFacebookVideoView(_SNSPost,mConvertView,position);            
         }else if(thisPostType.equals("status")){
            mConvertView = getFacebookStatusView(_SNSPost,mConvertView,position);                
         }else if(thisPostType.equals("checkin")){
            mConvertView = getFacebookCheckinView(_SNSPost,mConvertView,position);               
         }
         // A null here leads getView to show a placeholder for the row.
         if(mConvertView == null){
            LogUtils.d(TAG,"mConvertView is null "
                  +", position = "+position+", type = "+thisPostType);
         }
      }
      return mConvertView;
   }
   
   /**
    * Status row, reused when the holder type is 3. It shows likes, comments and time, and a
    * message coloured with both poster and target names.
    */
   private View getFacebookStatusView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Facebook_Status_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 3) {
            temp_holder = (Facebook_Status_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_fb_status, null);
            temp_holder = new Facebook_Status_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_fb_status, null);
         temp_holder = new Facebook_Status_ViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });

      /* Likes */
      temp_holder.LikesNum = (TextView) mConvertView.findViewById(R.id.tv_like_num);
      mSNSPostItemAction.setNumView(temp_holder.LikesNum, _SNSPost.SNS_getPostContent().getLikeNum());
      
      // Tapping the like count opens a dialog for this post's content id through
      // mSNSPostItemAction.
      temp_holder.LikesNum.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            mSNSPostItemAction.openAlertDialog(_SNSPost.SNS_getPostContent().getId());
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());

      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_fb_status_message);
      
      // ColorUserNameForFB takes poster name, target name and message. Here the message is passed
      // without the null-to-"" step the other Facebook builders use.
      Spannable s_message = TextEditor.ColorUserNameForFB(mContext, _SNSPost.SNS_getPosterName() ,
            _SNSPost.SNS_getTargetName(),_SNSPost.SNS_getPostContent().getMessage() );
      
      temp_holder.Message.setText(s_message);
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(0,item_locale, r,position,_SNSPost);
         }
      });

      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Photo row, reused when the holder type is 1. Besides the common fields it shows an album name
    * and up to three thumbnails, each opening the photo viewer.
    */
   private View getFacebookPhotoView(final SNSPost _SNSPost, View mConvertView, final int  position){
      
      Facebook_Photo_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 1) {
            temp_holder = (Facebook_Photo_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_fb_photo, null);
            temp_holder = new Facebook_Photo_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_fb_photo, null);
         temp_holder = new Facebook_Photo_ViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });

      /* Likes */
      temp_holder.LikesNum = (TextView) mConvertView.findViewById(R.id.tv_like_num);
      mSNSPostItemAction.setNumView(temp_holder.LikesNum, _SNSPost.SNS_getPostContent().getLikeNum());
      
      temp_holder.LikesNum.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            mSNSPostItemAction.openAlertDialog(_SNSPost.SNS_getPostContent().getId());
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());

      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext,
            _SNSPost.SNS_getCreatedTime()));

      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_fb_photo_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserNameForFB(mContext, _SNSPost.SNS_getPosterName() ,
            _SNSPost.SNS_getTargetName(), PostMessage );
      temp_holder.Message.setText(s_message);
      
      /*Photo*/
      final Post temp_post = (Post)_SNSPost;
      // Post supplies the album id and the photo list used below.
      temp_holder.AlbumName = (TextView)mConvertView.findViewById(R.id.tv_album_name);
      String aname = _SNSPost.SNS_getPostContent().getName();
      // The album name is hidden when null or empty. A tap opens the album viewer for the post's
      // album with source 0.
      if(aname != null && aname.length() > 0){
         temp_holder.AlbumName.setVisibility(View.VISIBLE);
      }else{
         temp_holder.AlbumName.setVisibility(View.GONE);
      }
      temp_holder.AlbumName.setText(aname);
      temp_holder.AlbumName.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            mSNSPostItemAction.FireAlbumViewerIntent(temp_post.getAlbumId(),0);
         }
      });
     
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(0,item_locale, r,position,_SNSPost);
         }
      });
      
      // Only the first three photos are shown. With five photos, slots 1 to 3 show photos 0 to 2
      // and the rest are ignored; with two, slot 3 stays hidden.
      final List<Photo> photoList = temp_post.Photos;
      int PhotoCount = photoList.size();
      String smallUrl;
      String photoId;

      View photoFram1 = mConvertView.findViewById(R.id.iv_fb_photo1_frame);
      temp_holder.Photo1 = ((ImageView) mConvertView.findViewById(R.id.iv_fb_photo1));
      // Frame and image are hidden first, so a reused row keeps no earlier photo. They become
      // visible only when the list has this index and its thumbnail URL is not empty.
      photoFram1.setVisibility(View.GONE);
      temp_holder.Photo1.setVisibility(View.GONE);
      if (PhotoCount > 0) {
         photoId = photoList.get(0).getPhotoId();
         smallUrl = photoList.get(0).getThumbnailUrl();

         if (smallUrl != null && smallUrl.length() > 0) {
            temp_holder.Photo1.setVisibility(View.VISIBLE);
            photoFram1.setVisibility(View.VISIBLE);
            // The file is named by photo id. The thumbnail URL only decides whether the slot
            // shows.
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                  + photoId + ".jpg";
            if(!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo1, thum_size))
               temp_holder.Photo1.setImageResource(android.R.color.transparent);
            temp_holder.Photo1.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                  // photoList is the post's own list, captured final, so the tap opens the photo
                  // that was drawn in this slot.
                  mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(0).getPhotoId(), temp_post.getAlbumId(),
                        "com.teltario.davinci.SNS.data.FROM_POSTS",0);
               }
            });
         }
      }

      View photoFram2 = mConvertView.findViewById(R.id.iv_fb_photo2_frame);
      temp_holder.Photo2 = ((ImageView) mConvertView.findViewById(R.id.iv_fb_photo2));
      photoFram2.setVisibility(View.GONE);
      temp_holder.Photo2.setVisibility(View.GONE);
      // Same rule for the second slot: it needs at least two photos and a non-empty URL for photo
      // 1.
      if (PhotoCount > 1) {
         photoId = photoList.get(1).getPhotoId();
         smallUrl = photoList.get(1).getThumbnailUrl();

         if (smallUrl != null && smallUrl.length() > 0) {
            photoFram2.setVisibility(View.VISIBLE);
            temp_holder.Photo2.setVisibility(View.VISIBLE);
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                  + photoId + ".jpg";
           
            if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo2, thum_size))
               temp_holder.Photo2.setImageResource(android.R.color.transparent);
            temp_holder.Photo2.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                  mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(1).getPhotoId(), temp_post.getAlbumId(),
                        "com.teltario.davinci.SNS.data.FROM_POSTS",0);
               }
            });
         }
      }

      View photoFram3 = mConvertView.findViewById(R.id.iv_fb_photo3_frame);
      temp_holder.Photo3 = ((ImageView) mConvertView.findViewById(R.id.iv_fb_photo3));
      photoFram3.setVisibility(View.GONE);
      temp_holder.Photo3.setVisibility(View.GONE);
      // The third slot needs at least three photos; anything beyond index 2 is never drawn.
      if (PhotoCount > 2) {
         photoId = photoList.get(2).getPhotoId();
         smallUrl = photoList.get(2).getThumbnailUrl();
         if (smallUrl != null && smallUrl.length() > 0) {
            photoFram3.setVisibility(View.VISIBLE);
            temp_holder.Photo3.setVisibility(View.VISIBLE);
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                  + photoId + ".jpg";
            if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo3, thum_size))
               temp_holder.Photo3.setImageResource(android.R.color.transparent);
            temp_holder.Photo3.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                  mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(2).getPhotoId(), temp_post.getAlbumId(),
                        "com.teltario.davinci.SNS.data.FROM_POSTS",0);
               }
            });
         }
      }
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   
   // facebook checkin view
   private View getFacebookCheckinView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      // Checkin row, reused when the holder type is 4. It shows actor, place name (opening a map),
      // tagged users, and an optional block of up to three photos.
      Facebook_Checkin_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 4) {
            temp_holder = (Facebook_Checkin_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_fb_checkin, null);
            temp_holder = new Facebook_Checkin_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_fb_checkin, null);
         temp_holder = new Facebook_Checkin_ViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });

      /* Likes */
      temp_holder.LikesNum = (TextView) mConvertView.findViewById(R.id.tv_like_num);
      mSNSPostItemAction.setNumView(temp_holder.LikesNum, _SNSPost.SNS_getPostContent().getLikeNum());
      
      temp_holder.LikesNum.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            mSNSPostItemAction.openAlertDialog(_SNSPost.SNS_getPostContent().getId());
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());

      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_fb_checkin_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      // A non-empty message gets a leading "-": "lunch" becomes "-lunch". A null or empty message
      // hides the view.
      if(PostMessage != null && !PostMessage.isEmpty()){
         PostMessage = "-"+PostMessage;
         temp_holder.Message.setVisibility(View.VISIBLE);
      }
      else{
         PostMessage = "";
         temp_holder.Message.setVisibility(View.GONE);
      }
      
      temp_holder.Message.setText(PostMessage);
      
      /*Actor Name*/
      temp_holder.ActorName = (TextView) mConvertView.findViewById(R.id.tv_fb_checkin_actor);
      String actorName = _SNSPost.SNS_getPosterName();
      if(actorName == null)
            actorName = "";
      temp_holder.ActorName.setText(actorName);
      
      /*Place name*/
      final Post temp_post = (Post) _SNSPost;
      
      temp_holder.PlaceName = (TextView)mConvertView.findViewById(R.id.tv_place_name);
      // The place comes from the post's checkin. The tap reads lat, lon and name again when it
      // happens.
      temp_holder.PlaceName.setText(temp_post.get_Checkin().getPlace().getName());
      temp_holder.PlaceName.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            Post p = (Post) _SNSPost;
            String lat = p.get_Checkin().getPlace().getLat();
            String lon = p.get_Checkin().getPlace().getLong();
            String pname = p.get_Checkin().getPlace().getName();

            FireMapViewIntent(lat, lon, pname);
         }
      });
      /*Tags*/
      final List<User> myTags = temp_post.get_Checkin().getTags();
      // More than one tag shows the tag_others text with its "/number/" placeholder replaced by
      // the count, and a tap lists all tags. Example: 3 tags turn "/number/" into "3". Exactly one
      // tag shows that user's name and opens their profile.
      int tagsNum = myTags.size();
      if(tagsNum > 0){
         temp_holder.Tags = (TextView) mConvertView.findViewById(R.id.tv_fb_checkin_tags);
         TextView tagAnd = (TextView) mConvertView.findViewById(R.id.tv_fb_checkin_tags_and);
         temp_holder.Tags.setVisibility(View.VISIBLE);
         tagAnd.setVisibility(View.VISIBLE);
         if(tagsNum > 1){
            String otherStr = mContext.getString(R.string.tag_others);
            // replace swaps every occurrence of the literal "/number/"; a text without it is shown
            // unchanged.
            temp_holder.Tags.setText(otherStr.replace("/number/", Integer.toString(tagsNum)));
            temp_holder.Tags.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                  mSNSPostItemAction.openAlertDialogForTags(mContext, myTags, null);
               }
            });
            
         }else{
            final User u = temp_post.get_Checkin().getTags().get(0);
            String tagName = u.SNS_getUserName();
            temp_holder.Tags.setText(tagName);
            temp_holder.Tags.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                  // Uses the User overload, which sends type 0 and the user's id.
                  FireAboutUserInfoIntent(u);
               }
            });
         }
      }else{
         temp_holder.Tags = (TextView) mConvertView.findViewById(R.id.tv_fb_checkin_tags);
         TextView tagAnd = (TextView) mConvertView.findViewById(R.id.tv_fb_checkin_tags_and);
         // INVISIBLE rather than GONE keeps the space of both tag views, so the line layout does
         // not shift when there are no tags.
         temp_holder.Tags.setVisibility(View.INVISIBLE);
         tagAnd.setVisibility(View.INVISIBLE);
      }
      
      /*Photo*/
      if(temp_post.Photos.size() > 0){
         // The photo container shows only when the post has photos; the else branch hides it.
         mConvertView.findViewById(R.id.checkin_photo_content).setVisibility(View.VISIBLE);
         temp_holder.AlbumName = (TextView)mConvertView.findViewById(R.id.tv_album_name);
         String aname = _SNSPost.SNS_getPostContent().getName();
         if(aname != null && aname.length() > 0){
            temp_holder.AlbumName.setVisibility(View.VISIBLE);
         }else{
            temp_holder.AlbumName.setVisibility(View.GONE);
         }
         temp_holder.AlbumName.setText(aname);
         temp_holder.AlbumName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
               mSNSPostItemAction.FireAlbumViewerIntent(temp_post.getAlbumId(),0);
            }
         });
        
         // From here the three-slot logic is the same as in getFacebookPhotoView, with the same
         // hide-first rule and the same 0..2 limit.
         final List<Photo> photoList = temp_post.Photos;
         int PhotoCount = photoList.size();
         String smallUrl;
         String photoId;

         View photoFram1 = mConvertView.findViewById(R.id.iv_fb_photo1_frame);
         temp_holder.Photo1 = ((ImageView) mConvertView.findViewById(R.id.iv_fb_photo1));
         photoFram1.setVisibility(View.GONE);
         temp_holder.Photo1.setVisibility(View.GONE);
         if (PhotoCount > 0) {
            photoId = photoList.get(0).getPhotoId();
            smallUrl = photoList.get(0).getThumbnailUrl();

            if (smallUrl != null && smallUrl.length() > 0) {
               temp_holder.Photo1.setVisibility(View.VISIBLE);
               photoFram1.setVisibility(View.VISIBLE);
               String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                     + photoId + ".jpg";
               if(!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo1, thum_size))
                  temp_holder.Photo1.setImageResource(android.R.color.transparent);
               temp_holder.Photo1.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                     mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(0).getPhotoId(), temp_post.getAlbumId(),
                           "com.teltario.davinci.SNS.data.FROM_POSTS",0);
                  }
               });
            }
         }

         View photoFram2 = mConvertView.findViewById(R.id.iv_fb_photo2_frame);
         temp_holder.Photo2 = ((ImageView) mConvertView.findViewById(R.id.iv_fb_photo2));
         photoFram2.setVisibility(View.GONE);
         temp_holder.Photo2.setVisibility(View.GONE);
         if (PhotoCount > 1) {
            photoId = photoList.get(1).getPhotoId();
            smallUrl = photoList.get(1).getThumbnailUrl();

            if (smallUrl != null && smallUrl.length() > 0) {
               photoFram2.setVisibility(View.VISIBLE);
               temp_holder.Photo2.setVisibility(View.VISIBLE);
               
               String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                     + photoId + ".jpg";

               if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo2, thum_size))
                  temp_holder.Photo2.setImageResource(android.R.color.transparent);
               temp_holder.Photo2.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                     mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(1).getPhotoId(), temp_post.getAlbumId(),
                           "com.teltario.davinci.SNS.data.FROM_POSTS",0);
                  }
               });
            }
         }

         View photoFram3 = mConvertView.findViewById(R.id.iv_fb_photo3_frame);
         temp_holder.Photo3 = ((ImageView) mConvertView.findViewById(R.id.iv_fb_photo3));
         photoFram3.setVisibility(View.GONE);
         temp_holder.Photo3.setVisibility(View.GONE);
         if (PhotoCount > 2) {
            photoId = photoList.get(2).getPhotoId();
            smallUrl = photoList.get(2).getThumbnailUrl();
            if (smallUrl != null && smallUrl.length() > 0) {
               photoFram3.setVisibility(View.VISIBLE);
               temp_holder.Photo3.setVisibility(View.VISIBLE);
               String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                     + photoId + ".jpg";
               if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo3, thum_size))
                  temp_holder.Photo3.setImageResource(android.R.color.transparent);
               temp_holder.Photo3.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                     mSNSPostItemAction.FirePhotoViewerIntent(photoList.get(2).getPhotoId(), temp_post.getAlbumId(),
                           "com.teltario.davinci.SNS.data.FROM_POSTS",0);
                  }
               });
            }
         }
      }else{
         // Only the container is hidden; the slot views inside keep their last state but are not
         // drawn.
         mConvertView.findViewById(R.id.checkin_photo_content).setVisibility(View.GONE);
      }
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(0,item_locale, r,position,_SNSPost);
         }
      });

      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   // facebook link view
   private View getFacebookLinkView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      // Link row, reused when the holder type is 0. It shows name, description and underlined URL,
      // plus a preview image whose visibility follows the post's picture URL.
      Facebook_Link_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 0) {
            temp_holder = (Facebook_Link_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_fb_link, null);
            temp_holder = new Facebook_Link_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_fb_link, null);
         temp_holder = new Facebook_Link_ViewHolder();
      }

      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      // Made visible on every bind, so a reused row always shows the profile picture.
      temp_holder.ProfileImg.setVisibility(View.VISIBLE);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();
      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });

      /* Likes */
      temp_holder.LikesNum = (TextView) mConvertView.findViewById(R.id.tv_like_num);
      mSNSPostItemAction.setNumView(temp_holder.LikesNum, _SNSPost.SNS_getPostContent().getLikeNum());
      
      temp_holder.LikesNum.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            mSNSPostItemAction.openAlertDialog(_SNSPost.SNS_getPostContent().getId());
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_fb_link_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserNameForFB(mContext, _SNSPost.SNS_getPosterName() ,
            _SNSPost.SNS_getTargetName(), PostMessage );
      temp_holder.Message.setText(s_message);
      
      /*Link name*/
      temp_holder.LinkName = (TextView)mConvertView.findViewById(R.id.tv_link_name);
      // The name line is hidden when the name is null or empty.
      if (!TextUtils.isEmpty(_SNSPost.SNS_getPostContent().getName()))
      {
         temp_holder.LinkName.setText(_SNSPost.SNS_getPostContent().getName());
         temp_holder.LinkName.setVisibility(View.VISIBLE);
      }
      else
         temp_holder.LinkName.setVisibility(View.GONE);
      
      /*Link Description*/
      String des = _SNSPost.SNS_getPostContent().getDescription();
      // The text is set before the visibility test; a null description gives an empty, hidden
      // line.
      temp_holder.LinkDescription = (TextView)mConvertView.findViewById(R.id.tv_link_description);
      temp_holder.LinkDescription.setText(des);
      if (des != null && !des.isEmpty())
      {
         temp_holder.LinkDescription.setVisibility(View.VISIBLE);
      }
      else
         temp_holder.LinkDescription.setVisibility(View.GONE);
      
      /*Link URL*/
      temp_holder.LinkUrl = (TextView)mConvertView.findViewById(R.id.tv_link_url);
      // The URL is shown underlined through TextEditor.addUnderline; no click handler is set on it
      // here.
      temp_holder.LinkUrl.setText(TextEditor.addUnderline(mContext, _SNSPost.SNS_getPostContent().getLink()));
      
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(0,item_locale, r,position,_SNSPost);
         }
      });
      
      /*Link View*/
      Post p = (Post)_SNSPost;
      temp_holder.LinkImage = (ImageView) mConvertView.findViewById(R.id.iv_fb_linkview);
      // Set visible before loading; the picture URL test below decides the final visibility.
      temp_holder.LinkImage.setVisibility(View.VISIBLE);
      String linkImagePath = ImageDownloadManager.LinkImageDir + "/"
            + p.getPostID() + ".jpg";
      if (!mImageLoader.DisplayImage(linkImagePath, temp_holder.LinkImage, thum_size))
         temp_holder.LinkImage.setImageResource(android.R.color.transparent);
      String puri = p.SNS_getPostContent().getPictureUrl();
      if (puri != null && !puri.isEmpty() && puri.toLowerCase().startsWith("http"))
         temp_holder.LinkImage.setVisibility(View.VISIBLE);
      else
         temp_holder.LinkImage.setVisibility(View.GONE);
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   // facebook video
   private View getFacebookVideoView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      // Video row, reused when the holder type is 2. It shows name, description and a frame from
      // VideoImageDir that opens the post link.
      Facebook_Video_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 2) {
            temp_holder = (Facebook_Video_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_fb_video, null);
            temp_holder = new Facebook_Video_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_fb_video, null);
         temp_holder = new Facebook_Video_ViewHolder();
      }

      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();
      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /* Likes */
      temp_holder.LikesNum = (TextView) mConvertView.findViewById(R.id.tv_like_num);
      mSNSPostItemAction.setNumView(temp_holder.LikesNum, _SNSPost.SNS_getPostContent().getLikeNum());
      
      temp_holder.LikesNum.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            mSNSPostItemAction.openAlertDialog(_SNSPost.SNS_getPostContent().getId());
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_fb_video_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserNameForFB(mContext, _SNSPost.SNS_getPosterName() ,
            _SNSPost.SNS_getTargetName(), PostMessage );
      temp_holder.Message.setText(s_message);
      
      // The name is set as given; null simply gives an empty line.
      temp_holder.VideoName = (TextView)mConvertView.findViewById(R.id.tv_video_name);
      temp_holder.VideoName.setText(_SNSPost.SNS_getPostContent().getName());
      String videoDes = _SNSPost.SNS_getPostContent().getDescription();
      temp_holder.VideoDescription = (TextView)mConvertView.findViewById(R.id.tv_video_description);
      // The description line is hidden when null or empty; its text is set afterwards either way.
      if (videoDes != null && !videoDes.isEmpty())
      {
         temp_holder.VideoDescription.setVisibility(View.VISIBLE);
      }
      else
         temp_holder.VideoDescription.setVisibility(View.GONE);
      temp_holder.VideoDescription.setText(_SNSPost.SNS_getPostContent().getDescription());
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(0,item_locale, r,position,_SNSPost);
         }
      });
      
      /* video view */
      Post p = (Post)_SNSPost;
      temp_holder.VideoImage = (ImageView) mConvertView.findViewById(R.id.iv_fb_videoview);
      
      // The frame file is named by getPostID under VideoImageDir.
      String videoImagePath = ImageDownloadManager.VideoImageDir + "/"
            + p.getPostID() + ".jpg";
      if (!mImageLoader.DisplayImage(videoImagePath, temp_holder.VideoImage, thum_size))
         temp_holder.VideoImage.setImageResource(android.R.color.transparent);
      
      // Reads the link at tap time; a null link makes the tap do nothing.
      temp_holder.VideoImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            String VideoUrl = _SNSPost.SNS_getPostContent().getLink();

            if (VideoUrl != null) {
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(VideoUrl));
               // The intent is copied before starting; the copy has the same action and URI.
               mContext.startActivity(new Intent(i));
            }
         }
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Dispatches a source-4 post the same way getFacebookView does, but starts Renren image
    * downloads. A null post or null result is logged.
    */
   public View getRenrenView(SNSPost _SNSPost, View mConvertView, int position) {
      
      if(_SNSPost == null){
         LogUtils.d(TAG,"sp is null, position = "+position);
      }else{
         String thisPostType = _SNSPost.SNS_getPostContent().getPostType();
         // Runs before the type check, so a post of an unknown type still starts its download.
         ImageDownloadManager.openRenrenImageDownloadThread(_SNSPost, null);
         if(thisPostType.equals("photo"))
         {
            mConvertView = getRenrenPhotoView(_SNSPost,mConvertView,position);      
         }
         else if(thisPostType.equals("link"))
         {
            mConvertView = getRenrenLinkView(_SNSPost,mConvertView,position);            
         }
         else if(thisPostType.equals("video"))
         {
            mConvertView = getRenrenVideoView(_SNSPost,mConvertView,position);            
         }else if(thisPostType.equals("status")){
            mConvertView = getRenrenStatusView(_SNSPost,mConvertView,position);                
         }else if(thisPostType.equals("checkin")){
            mConvertView = getRenrenCheckinView(_SNSPost,mConvertView,position);               
         }
         if(mConvertView == null){
            LogUtils.d(TAG,"mConvertView is null "
                  +", position = "+position+", type = "+thisPostType);
         }
      }
      return mConvertView;
   }
   
   /**
    * Status row, reused when the holder type is 21. Renren rows show a comment count but no likes,
    * and the message is coloured with the poster name only.
    */
   private View getRenrenStatusView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Renren_Status_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 21) {
            temp_holder = (Renren_Status_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_renren_status, null);
            temp_holder = new Renren_Status_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_renren_status, null);
         temp_holder = new Renren_Status_ViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();
      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      // Comments use the same tv_comment_num view as the other families.
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());

      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_renren_status_message);
      
      // The message is passed without a null check, unlike the photo and checkin builders of this
      // family.
      Spannable s_message = TextEditor.ColorUserName(mContext, _SNSPost.SNS_getPosterName() ,
           _SNSPost.SNS_getPostContent().getMessage() );
      
      temp_holder.Message.setText(s_message);
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            // Action-bar type 4 for this family.
            OpenActionWindow(4,item_locale, r,position,_SNSPost);
         }
      });

      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Photo row, reused when the holder type is 19. The album id is found through the database copy
    * of the first photo, and "0" stands for an unknown album.
    */
   private View getRenrenPhotoView(final SNSPost _SNSPost, View mConvertView, final int  position){
      
      Renren_Photo_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 19) {
            temp_holder = (Renren_Photo_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_renren_photo, null);
            temp_holder = new Renren_Photo_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_renren_photo, null);
         temp_holder = new Renren_Photo_ViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext,
            _SNSPost.SNS_getCreatedTime()));

      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_renren_photo_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserName(mContext, _SNSPost.SNS_getPosterName() ,PostMessage );
      temp_holder.Message.setText(s_message);
      
      /*Photo*/
      temp_holder.AlbumName = (TextView)mConvertView.findViewById(R.id.tv_album_name);
      // The album name comes from the post content, while the album id comes from the stored photo
      // below.
      String aname = _SNSPost.SNS_getPostContent().getName();
      RenrenPost temp_post = (RenrenPost)_SNSPost;
      List<RenrenPhoto> photos = temp_post.getPhotos();
      // aid is "0" when the post has no photos; otherwise it is the album id of the stored copy of
      // the first photo. The query runs on every bind of this row.
      final String aid = photos.size() == 0 ? "0" : DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, photos.get(0).getPhotoId()).getAlbumId();
      if(aname != null && aname.length() > 0){
         temp_holder.AlbumName.setVisibility(View.VISIBLE);
      }else{
         temp_holder.AlbumName.setVisibility(View.GONE);
      }
      temp_holder.AlbumName.setText(aname);
      temp_holder.AlbumName.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            // Example: aid "0" shows the not-found toast, while aid "77" opens the album viewer
            // with source 4.
            if (!aid.equals("0"))
                mSNSPostItemAction.FireAlbumViewerIntent(aid, 4);
            else
               Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
         }
      });
     
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(4,item_locale, r,position,_SNSPost);
         }
      });
      
      // The same photo list as above, fetched again and captured final for the slot listeners.
      final List<RenrenPhoto> photoList = temp_post.getPhotos();
      final String s = aid;
      int PhotoCount = photoList.size();
      String smallUrl;
      String photoId;

      View photoFram1 = mConvertView.findViewById(R.id.iv_renren_photo1_frame);
      temp_holder.Photo1 = ((ImageView) mConvertView.findViewById(R.id.iv_renren_photo1));
      photoFram1.setVisibility(View.GONE);
      temp_holder.Photo1.setVisibility(View.GONE);
      if (PhotoCount > 0) {
         photoId = photoList.get(0).getPhotoId();
         smallUrl = photoList.get(0).getThumbnailUrl();

         if (smallUrl != null && smallUrl.length() > 0) {
            temp_holder.Photo1.setVisibility(View.VISIBLE);
            photoFram1.setVisibility(View.VISIBLE);
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                  + photoId + ".jpg";
            if(!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo1, thum_size))
               temp_holder.Photo1.setImageResource(android.R.color.transparent);
            temp_holder.Photo1.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                  // Every slot tap uses the same rule as the album tap: "0" shows a toast,
                  // anything else opens the photo viewer for this photo with source 4.
                  if (!s.equals("0"))
                      mSNSPostItemAction.FirePhotoViewerIntent(
                            photoList.get(0).getPhotoId(), s,
                            "com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                  else
                     Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
               }
            });
         }
      }

      View photoFram2 = mConvertView.findViewById(R.id.iv_renren_photo2_frame);
      temp_holder.Photo2 = ((ImageView) mConvertView.findViewById(R.id.iv_renren_photo2));
      photoFram2.setVisibility(View.GONE);
      temp_holder.Photo2.setVisibility(View.GONE);
      if (PhotoCount > 1) {
         photoId = photoList.get(1).getPhotoId();
         smallUrl = photoList.get(1).getThumbnailUrl();

         if (smallUrl != null && smallUrl.length() > 0) {
            photoFram2.setVisibility(View.VISIBLE);
            temp_holder.Photo2.setVisibility(View.VISIBLE);
            
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                  + photoId + ".jpg";

            if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo2, thum_size))
               temp_holder.Photo2.setImageResource(android.R.color.transparent);
            temp_holder.Photo2.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                  if (!s.equals("0"))
                      mSNSPostItemAction.FirePhotoViewerIntent(
                            photoList.get(1).getPhotoId(), s,
                            "com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                  else
                     Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
               }
            });
         }
      }

      View photoFram3 = mConvertView.findViewById(R.id.iv_renren_photo3_frame);
      temp_holder.Photo3 = ((ImageView) mConvertView.findViewById(R.id.iv_renren_photo3));
      photoFram3.setVisibility(View.GONE);
      temp_holder.Photo3.setVisibility(View.GONE);
      if (PhotoCount > 2) {
         photoId = photoList.get(2).getPhotoId();
         smallUrl = photoList.get(2).getThumbnailUrl();
         if (smallUrl != null && smallUrl.length() > 0) {
            photoFram3.setVisibility(View.VISIBLE);
            temp_holder.Photo3.setVisibility(View.VISIBLE);
            String photoImagePath = ImageDownloadManager.AlbumImageDir + "/"
                  + photoId + ".jpg";
            if (!mImageLoader.DisplayImage(photoImagePath, temp_holder.Photo3, thum_size))
               temp_holder.Photo3.setImageResource(android.R.color.transparent);
            temp_holder.Photo3.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                  if (!s.equals("0"))
                      mSNSPostItemAction.FirePhotoViewerIntent(
                            photoList.get(2).getPhotoId(), s,
                            "com.teltario.davinci.SNS.data.FROM_POSTS", 4);
                  else
                     Toast.makeText(mContext, R.string.data_not_exit_or_data_be_deleted, Toast.LENGTH_SHORT).show();
               }
            });
         }
      }
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   // renren checkin view
   private View getRenrenCheckinView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      // Checkin row, reused when the holder type is 22. It shows actor, message with a leading
      // "-", and a place line that opens a map.
      Renren_Checkin_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 22) {
            temp_holder = (Renren_Checkin_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_renren_checkin, null);
            temp_holder = new Renren_Checkin_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_renren_checkin, null);
         temp_holder = new Renren_Checkin_ViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();

      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });

      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());

      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_renren_checkin_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      // Same rule as the Facebook checkin: "lunch" becomes "-lunch", and an empty or null message
      // hides the view.
      if(PostMessage != null && !PostMessage.isEmpty()){
         PostMessage = "-"+PostMessage;
         temp_holder.Message.setVisibility(View.VISIBLE);
      }
      else{
         PostMessage = "";
         temp_holder.Message.setVisibility(View.GONE);
      }
      
      temp_holder.Message.setText(PostMessage);
      
      /*Actor Name*/
      temp_holder.ActorName = (TextView) mConvertView.findViewById(R.id.tv_renren_checkin_actor);
      String actorName = _SNSPost.SNS_getPosterName();
      if(actorName == null)
            actorName = "";
      temp_holder.ActorName.setText(actorName);
      
      /*Place name*/
      RenrenPost temp_post = (RenrenPost) _SNSPost;
      temp_holder.PlaceName = (TextView)mConvertView.findViewById(R.id.tv_place_name);
      // The shown place text is the post's title, while the map tap uses the name, lat and lon of
      // the checkin's place.
      temp_holder.PlaceName.setText(temp_post.getTitle());
      // Place data is read at tap time through a new cast of the captured post.
      temp_holder.PlaceName.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            RenrenPost p = (RenrenPost) _SNSPost;
            String lat = p.getCheckin().getPlace().getLat();
            String lon = p.getCheckin().getPlace().getLong();
            String pname = p.getCheckin().getPlace().getName();

            FireMapViewIntent(lat, lon, pname);
         }
      });
      
     
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(4,item_locale, r,position,_SNSPost);
         }
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   // Renren link view
   private View getRenrenLinkView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      // Cast before the holder check, because the blog test decides which fields fill the message,
      // name and description.
      final RenrenPost p = (RenrenPost)_SNSPost;
      // True when either RenrenContentUtils test accepts the post's Renren type; the ternary
      // yields the same boolean.
      boolean isBlogType = RenrenContentUtils.isBlogType(p.getRenrenPostType())
            || RenrenContentUtils.isBlogTypeByShareType(p.getRenrenPostType()) ? true
            : false;

      Renren_Link_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 18) {
            temp_holder = (Renren_Link_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_renren_link, null);
            temp_holder = new Renren_Link_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_renren_link, null);
         temp_holder = new Renren_Link_ViewHolder();
      }

      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      temp_holder.ProfileImg.setVisibility(View.VISIBLE);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();
      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });

      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());
      
      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_renren_link_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      
      // Blog-type posts swap fields. A blog titled "Trip" with body "Day one" shows "Trip" as the
      // message and "Day one" as the description, and its link name line is hidden.
      if (isBlogType)
         PostMessage = _SNSPost.SNS_getPostContent().getName();
      
      if(PostMessage == null)
         PostMessage = "";
      Spannable s_message = TextEditor.ColorUserNameForFB(mContext, _SNSPost.SNS_getPosterName() ,
            _SNSPost.SNS_getTargetName(), PostMessage );
      temp_holder.Message.setText(s_message);
      
      /*Link name*/
      temp_holder.LinkName = (TextView)mConvertView.findViewById(R.id.tv_link_name);
      // The name line shows only for posts that are not blogs and have a non-empty name.
      if (isBlogType == false && !TextUtils.isEmpty(_SNSPost.SNS_getPostContent().getName()))
      {
         temp_holder.LinkName.setText(_SNSPost.SNS_getPostContent().getName());
         temp_holder.LinkName.setVisibility(View.VISIBLE);
      }
      else
         temp_holder.LinkName.setVisibility(View.GONE);
      
      /*Link Description*/
      String des = _SNSPost.SNS_getPostContent().getDescription();
      // For blogs the description is the message, so the blog body appears in the description
      // line.
      if (isBlogType)
         des    = _SNSPost.SNS_getPostContent().getMessage();
      temp_holder.LinkDescription = (TextView)mConvertView.findViewById(R.id.tv_link_description);
      temp_holder.LinkDescription.setText(des);
      if (des != null && !des.isEmpty())
      {
         temp_holder.LinkDescription.setVisibility(View.VISIBLE);
      }
      else
         temp_holder.LinkDescription.setVisibility(View.GONE);
      
      /*Link URL*/
      temp_holder.LinkUrl = (TextView)mConvertView.findViewById(R.id.tv_link_url);
      // Plain text here, unlike the underlined URL in getFacebookLinkView.
      temp_holder.LinkUrl.setText(_SNSPost.SNS_getPostContent().getLink());
      
      /*start renren blog*/
      WebView tv_BlogContent = (WebView)mConvertView.findViewById(R.id.tv_blog_content);
      // The blog WebView is hidden on every bind, so it is never shown by this builder.
      tv_BlogContent.setVisibility(View.GONE);
      /*end renren blog */
      
      
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(4,item_locale, r,position,_SNSPost);
         }
      });
      
      /*Link View*/
      
      temp_holder.LinkImage = (ImageView) mConvertView.findViewById(R.id.iv_renren_linkview);
      temp_holder.LinkImage.setVisibility(View.VISIBLE);
      // The preview file is named by post id under LinkImageDir.
      String linkImagePath = ImageDownloadManager.LinkImageDir + "/"
            + p.getPostId() + ".jpg";
      if (!mImageLoader.DisplayImage(linkImagePath, temp_holder.LinkImage, thum_size))
         temp_holder.LinkImage.setImageResource(android.R.color.transparent);
      // Visibility follows the post's thumbnail URL; it must start with "http", compared in lower
      // case.
      String puri = p.getThumbnailUrl();
      if (puri != null && !puri.isEmpty() && puri.toLowerCase().startsWith("http"))
         temp_holder.LinkImage.setVisibility(View.VISIBLE);
      else
         temp_holder.LinkImage.setVisibility(View.GONE);
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
   
   /**
    * Video row, reused when the holder type is 20. It fills the same fields as
    * getFacebookVideoView from a RenrenPost.
    */
   private View getRenrenVideoView(final SNSPost _SNSPost, View mConvertView, final int position){
      
      Renren_Video_ViewHolder temp_holder;
      if (mConvertView != null) {
         ViewHolderBase holder = (ViewHolderBase) mConvertView.getTag();

         if (holder.getViewHolderType() == 20) {
            temp_holder = (Renren_Video_ViewHolder) holder;
         } else {
            mConvertView = mInflater.inflate(R.layout.listitem_renren_video, null);
            temp_holder = new Renren_Video_ViewHolder();
         }
      } else {
         mConvertView = mInflater.inflate(R.layout.listitem_renren_video, null);
         temp_holder = new Renren_Video_ViewHolder();
      }
      final View v = mConvertView;
      ItemBackgroungSetting(mConvertView, position);

      /* Profile Image */
      temp_holder.ProfileImg = (ImageView) mConvertView.findViewById(R.id.iv_contact_profile);
      String profileImagePath = _SNSPost.SNS_getUserLocalImageUrl();
      if (!mImageLoader.DisplayImage(profileImagePath, temp_holder.ProfileImg, 50)) {
         temp_holder.ProfileImg.setImageResource(R.drawable.contact_picture_s);
      }
      temp_holder.ProfileImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FireAboutUserInfoIntent(_SNSPost);
         }
      });
      
      /* Comments */
      temp_holder.CommentNum = (TextView) mConvertView.findViewById(R.id.tv_comment_num);
      mSNSPostItemAction.setNumView(temp_holder.CommentNum, _SNSPost.SNS_getPostContent().getCommentNum());

      /*Head Text*/
      temp_holder.CreatedTime = (TextView) mConvertView.findViewById(R.id.tv_post_time);
      temp_holder.CreatedTime.setText(TimeDataTransfer.getDiffDate(mContext, _SNSPost
            .SNS_getCreatedTime()));
      
      /*Message View*/
      temp_holder.Message = (SNSTextView)mConvertView.findViewById(R.id.tv_renren_video_message);
      String PostMessage = _SNSPost.SNS_getPostContent().getMessage();
      if(PostMessage == null)
         PostMessage = "";
      // The message is coloured with both poster and target names, like the Renren link row.
      Spannable s_message = TextEditor.ColorUserNameForFB(mContext, _SNSPost.SNS_getPosterName() ,
            _SNSPost.SNS_getTargetName(), PostMessage );
      temp_holder.Message.setText(s_message);
      
      temp_holder.VideoName = (TextView)mConvertView.findViewById(R.id.tv_video_name);
      temp_holder.VideoName.setText(_SNSPost.SNS_getPostContent().getName());
      String videoDes = _SNSPost.SNS_getPostContent().getDescription();
      temp_holder.VideoDescription = (TextView)mConvertView.findViewById(R.id.tv_video_description);
      if (videoDes != null && !videoDes.isEmpty())
      {
         temp_holder.VideoDescription.setVisibility(View.VISIBLE);
      }
      else
         temp_holder.VideoDescription.setVisibility(View.GONE);
      temp_holder.VideoDescription.setText(_SNSPost.SNS_getPostContent().getDescription());
      
      /*Action Text*/
      temp_holder.ActionImg = (ImageView)mConvertView.findViewById(R.id.ib_more_action);
      temp_holder.ActionImg.setOnClickListener(new View.OnClickListener(){
         @Override
         public void onClick(View arg0) {
            int [] item_locale = new int[2];
            Rect r = new Rect();
            v.getDrawingRect(r);
            v.getLocationInWindow(item_locale);
            OpenActionWindow(4,item_locale, r,position,_SNSPost);
         }
      });
      
      /* video view */
      final RenrenPost p = (RenrenPost)_SNSPost;
      // The frame file is under VideoImageDir and named by getPostId; a tap opens the content
      // link.
      temp_holder.VideoImage = (ImageView) mConvertView.findViewById(R.id.iv_renren_videoview);
      
      // Example: post id 9 gives VideoImageDir + "/9.jpg".
      String videoImagePath = ImageDownloadManager.VideoImageDir + "/"
            + p.getPostId() + ".jpg";
      if (!mImageLoader.DisplayImage(videoImagePath, temp_holder.VideoImage, thum_size))
         temp_holder.VideoImage.setImageResource(android.R.color.transparent);
      
      temp_holder.VideoImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            String VideoUrl = _SNSPost.SNS_getPostContent().getLink();

            if (VideoUrl != null) {
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(VideoUrl));
               mContext.startActivity(new Intent(i));
            }
         }
      });
      
      /* Triangle */
      temp_holder.TriImg = (ImageView)mConvertView.findViewById(R.id.iv_triangle);
      adjustArrow(temp_holder.TriImg, position);
      
      mConvertView.setTag(temp_holder);
      
      return mConvertView;
   }
    
   /**
    * Does nothing for a null view. INVISIBLE rather than GONE keeps the row the same size whether
    * or not the triangle shows. Example: with myTriIntex 2, rows 0, 1 and 3 hide it and row 2
    * shows it; with -1 every row hides it.
    */
   private void adjustArrow(ImageView triImg, int position){
      if(triImg != null){
         LogUtils.v("setTriVisibilityIndex", "adjustArrow = "+myTriIntex);
         // Compares with the current field value, so rows bound after setTriVisibilityIndex pick
         // up the new index.
         if(myTriIntex != position)
            triImg.setVisibility(View.INVISIBLE);
          else
            triImg.setVisibility(View.VISIBLE);
      }
     
   }
   
   /**
    * Sets the background by position parity on every bind, so a recycled row matches its new
    * position. Every row layout needs a listitem_back view.
    */
   private void ItemBackgroungSetting(View inputV, int index){
      // Odd positions get noti_dialogue and even positions get noalpha_dialogue; position 0 counts
      // as even.
      if (index % 2 == 1) {
         View v = inputV.findViewById(R.id.listitem_back);
         Drawable d = mContext.getResources().getDrawable(
               R.drawable.noti_dialogue);
         v.setBackgroundDrawable(d);
      } else {
         View v = inputV.findViewById(R.id.listitem_back);
         Drawable d = mContext.getResources().getDrawable(
               R.drawable.noalpha_dialogue);
         v.setBackgroundDrawable(d);
      }
   }
   
   /**
    * Can be called on any thread. Android expects adapter change notices on the UI thread, so the
    * work is posted there through the activity.
    */
   @Override
   public void run() {
      // Needs the static context to be an Activity, which is whatever the most recently built
      // adapter received.
      Activity activity = (Activity) mContext;
      if(activity!=null){
         // Posted, not run directly, so the refresh happens later on the UI thread.
         activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
               notifyDataSetChanged();
            }
         });
      }
   }
   
   /**
    * Moves the triangle to row pos and redraws. It holds the same lock as getCount and calls
    * notifyDataSetChanged directly, so it is meant for the UI thread.
    */
   public void setTriVisibilityIndex(int pos){
         synchronized(this)
         {
         myTriIntex = pos;
         // Inside the lock, so no getCount or getItemViewType call runs between the index change
         // and the redraw request.
         notifyDataSetChanged();
         }
   }

   /**
    * Starts ActionBarControl with the row's window y, its height and the family type. Types 0 to 4
    * each add the same PostId extra, the content id; any other type sends no PostId.
    */
   public void OpenActionWindow(int mSNSType,int[] itemLocale, Rect itemRect, int position, SNSPost _SNSPost){
      
      Intent i = new Intent(mContext, ActionBarControl.class);
      
      // Example: a row at window y 300 gives ACTIONBAR_LOCATE_Y 300.
      i.putExtra("ACTIONBAR_LOCATE_Y", itemLocale[1]);
      // Drawing-rect height; with top 0 and bottom 120 it is 120.
      i.putExtra("ACTIONBAR_LOCATE_H", (itemRect.bottom-itemRect.top));
      i.putExtra("ACTIONBAR_TYPE", mSNSType);
      // Every branch puts the same value, so the type only decides whether PostId is added at all.
      if(mSNSType == 2){
         i.putExtra("PostId",_SNSPost.SNS_getPostContent().getId());
      }else if(mSNSType == 0){
         i.putExtra("PostId",_SNSPost.SNS_getPostContent().getId());
      }
      else if(mSNSType == 1){
         i.putExtra("PostId",_SNSPost.SNS_getPostContent().getId());
      }else if(mSNSType == 3){
         i.putExtra("PostId",_SNSPost.SNS_getPostContent().getId());
      }else if(mSNSType == 4){
         i.putExtra("PostId",_SNSPost.SNS_getPostContent().getId());
      }
      
      mContext.startActivity(i);
   }
   
   /**
    * Opens AboutUserInfo with "type" equal to the post's source and "uid" read according to that
    * source. A null post does nothing. A source outside 0 to 4 still starts the activity, but
    * without extras.
    */
   public void FireAboutUserInfoIntent(SNSPost mSNSPost){
      if(mSNSPost != null){
        Intent i = new Intent(mContext, AboutUserInfo.class);
        int type = mSNSPost.SNS_getSource();
        String uid = null;
        // Sources 0 and 4 read getPostFrom, source 2 getPosterData, source 1 the poster's numeric
        // id, and source 3 SNS_getPosterId.
        if(type == 0){
           Post p = (Post)mSNSPost;
           uid = p.getPostFrom().SNS_getUserId();
           i.putExtra("type", 0);
           i.putExtra("uid", uid);
        }else if(type == 2){
           Plurk p = (Plurk)mSNSPost;
           uid = p.getPosterData().SNS_getUserId();
           i.putExtra("type", 2);
           i.putExtra("uid", uid);
        }else if(type == 1){
           _Tweet t = (_Tweet)mSNSPost;
           // A numeric id of 12345 becomes the string "12345".
           uid = Long.toString(t.getPoster().getId());
           i.putExtra("type", 1);
           i.putExtra("uid", uid);
        }else if(type == 3){
           WbPost t = (WbPost)mSNSPost;
           uid = t.SNS_getPosterId();
           i.putExtra("type", 3);
           i.putExtra("uid", uid);
        }else if(type == 4){
           RenrenPost p = (RenrenPost)mSNSPost;
           uid = p.getPostFrom().SNS_getUserId();
           i.putExtra("type", 4);
           i.putExtra("uid", uid);
        }

        // Started from the static context, so the activity that launches is the context given to
        // the latest constructor.
        mContext.startActivity(i);
      }
   }
   
   /**
    * Opens a geo URI centred on lat, lon at zoom 17, with pname as the label. pname must not be
    * null, since replace is called on it.
    */
   public void FireMapViewIntent(String lat, String lon, String pname)
   {
      // Example: lat "25.03", lon "121.56", pname "Cafe (Main)" give "geo:25.03,121.56?q=(Cafe
      // Main )@25.03,121.56&z=17". Parentheses in the name become spaces, so the only parentheses
      // in q are the ones around the label.
      String geoUriString = "geo:"+lat+","+lon+"?q=(" +pname.replace("(", " ").replace(")", " ") +
            ")@"+lat+","+lon+"&z=17";
      
      // Uri.parse keeps the string as given; no part of it is encoded here.
      Uri geoUri = Uri.parse(geoUriString);
      mContext.startActivity(new Intent(Intent.ACTION_VIEW,geoUri));
   
   }
   
   /**
    * Used for tagged users. It always sends type 0 with the user's id, and null does nothing.
    */
   public void FireAboutUserInfoIntent(User u){
      if(u != null){
        Intent i = new Intent(mContext, AboutUserInfo.class);

          String uid = u.SNS_getUserId();
          i.putExtra("type", 0);
          i.putExtra("uid", uid);
          mContext.startActivity(i);
        
      }
   }

   /**
    * Empties only the image loader's cache; the cursor, the triangle index and the page settings
    * stay as they are.
    */
   public void clear() {
      mImageLoader.clearCache();
   }
  
}
