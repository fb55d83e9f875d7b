/*
 * Wraps an RMConnectCenter client so the rest of the app can log in, read feeds, favorites, single
 * posts, albums, photos, comments, notifications, pages and nearby places, and publish statuses,
 * photos, shares, favorites and comments. Most methods build one SDK request object, send it
 * through renren.request, and turn the response or a caught exception into a plain return value
 * such as null, an empty collection, -1, 0 or false. finishLogin fills the shared me field and
 * stores the user through AppUtils, and getFavoriteList refetches me when it is missing. getPosts
 * and getFavoriteList page through results and enrich each kept item with further getUser,
 * getBlog, getPhoto and getAlbum calls, saving fetched albums through DatabaseUtils. getPost,
 * getCommentsFromPostId and addComments map a feed or notification type to a content type through
 * RenrenContentUtils and dispatch on it.
 */
package com.teltario.davinci.SNS.api.renren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.renren.sdk.GetFeedListRequest;
import com.teltario.davinci.SNS.api.renren.sdk.GetFeedListResponse;
import com.teltario.davinci.SNS.api.renren.sdk.GetNewsListRequest;
import com.teltario.davinci.SNS.api.renren.sdk.GetNewsListResponse;
import com.teltario.davinci.SNS.api.renren.sdk.GetNewsListResponseItem;
import com.teltario.davinci.SNS.api.renren.sdk.GetPhotoTagsRequest;
import com.teltario.davinci.SNS.api.renren.sdk.GetPhotoTagsResponse;
import com.teltario.davinci.SNS.api.renren.sdk.GetShareListRequest;
import com.teltario.davinci.SNS.api.renren.sdk.GetShareListResponse;
import com.teltario.davinci.SNS.api.renren.sdk.GetShareRequest;
import com.teltario.davinci.SNS.api.renren.sdk.GetShareResponse;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceAddCheckinCommentRequest;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceAddCheckinCommentResponse;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetCheckinCommentsRequest;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetCheckinCommentsResponse;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetCheckinReponse;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetCheckinRequest;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetPOIListRequest;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetPOIListResponse;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.ui.ShowDialog;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.meltavex.mobile.rmsdk.blog.AddBlogCommentRequest;
import com.meltavex.mobile.rmsdk.blog.AddBlogCommentResponse;
import com.meltavex.mobile.rmsdk.blog.GetBlogCommentsRequest;
import com.meltavex.mobile.rmsdk.blog.GetBlogCommentsResponse;
import com.meltavex.mobile.rmsdk.blog.GetBlogRequest;
import com.meltavex.mobile.rmsdk.blog.GetBlogResponse;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.feed.GetFeedResponseItem;
import com.meltavex.mobile.rmsdk.friends.GetFriendsRequest;
import com.meltavex.mobile.rmsdk.friends.GetFriendsResponse;
import com.meltavex.mobile.rmsdk.news.GetNewsCountRequest;
import com.meltavex.mobile.rmsdk.news.GetNewsCountResponse;
import com.meltavex.mobile.rmsdk.news.ReadNewsByIdRequest;
import com.meltavex.mobile.rmsdk.news.ReadNewsByIdResponse;
import com.meltavex.mobile.rmsdk.page.GetListRequest;
import com.meltavex.mobile.rmsdk.page.GetListResponse;
import com.meltavex.mobile.rmsdk.photos.AddAlbumCommentRequest;
import com.meltavex.mobile.rmsdk.photos.AddAlbumCommentResponse;
import com.meltavex.mobile.rmsdk.photos.AddPhotoCommentRequest;
import com.meltavex.mobile.rmsdk.photos.AddPhotoCommentResponse;
import com.meltavex.mobile.rmsdk.photos.GetAlbumCommentsRequest;
import com.meltavex.mobile.rmsdk.photos.GetAlbumCommentsResponse;
import com.meltavex.mobile.rmsdk.photos.GetAlbumRequest;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;
import com.meltavex.mobile.rmsdk.photos.GetAlbumsRequest;
import com.meltavex.mobile.rmsdk.photos.GetAlbumsResponse;
import com.meltavex.mobile.rmsdk.photos.GetPhotoCommentsRequest;
import com.meltavex.mobile.rmsdk.photos.GetPhotoCommentsResponse;
import com.meltavex.mobile.rmsdk.photos.GetPhotoRequest;
import com.meltavex.mobile.rmsdk.photos.GetPhotoResponse;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoRequest;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoResponse;
import com.meltavex.mobile.rmsdk.share.AddCommentRequest;
import com.meltavex.mobile.rmsdk.share.AddCommentResponse;
import com.meltavex.mobile.rmsdk.share.GetCommentsRequest;
import com.meltavex.mobile.rmsdk.share.GetCommentsResponse;
import com.meltavex.mobile.rmsdk.share.PublishShareRequest;
import com.meltavex.mobile.rmsdk.share.PublishShareResponse;
import com.meltavex.mobile.rmsdk.status.AddStatusCommentRequest;
import com.meltavex.mobile.rmsdk.status.AddStatusCommentResponse;
import com.meltavex.mobile.rmsdk.status.GetStatusCommentsRequest;
import com.meltavex.mobile.rmsdk.status.GetStatusCommentsResponse;
import com.meltavex.mobile.rmsdk.status.GetStatusRequest;
import com.meltavex.mobile.rmsdk.status.GetStatusResponse;
import com.meltavex.mobile.rmsdk.status.SetStatusRequest;
import com.meltavex.mobile.rmsdk.status.SetStatusResponse;
import com.meltavex.mobile.rmsdk.status.StatusCommentItem;
import com.meltavex.mobile.rmsdk.user.GetUserInfoRequest;
import com.meltavex.mobile.rmsdk.user.GetUserInfoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance holds the shared client and the cached account profile. The constructor configures
 * the client, so it must finish before any other method here sends a request.
 */
public class RenrenApi {
	
    /**
     * Client key, secret and app id passed to setClientInfo in the constructor. Changing them
     * affects only instances constructed afterwards.
     */
    String  RENREN_API_KEY = "YOUR_RENREN_API_KEY";
    String     RENREN_SECRET = "YOUR_RENREN_SECRET";
    static final String APP_ID = "YOUR_RENREN_APP_ID";

    /**
     * Both start as "LOGOUT" and logout sets them back to that text; no other code in this class
     * reads or writes them.
     */
    String UserId = "LOGOUT";
    String UserName = "LOGOUT";

    /**
     * Obtained from RMConnectCenter.getInstance in the constructor; every request, the login state
     * and logout go through this client.
     */
    private RMConnectCenter renren;
    /**
     * Cached profile of the logged-in account. It starts as an empty RenrenUser, is replaced by
     * finishLogin (null when getMe fails), is set to null by logout, and is refetched by
     * getFavoriteList when null or without a user id.
     */
    private RenrenUser me = new RenrenUser();
    
    private Context mContext;

    /**
     * Error codes compared with RRException.getErrorCode in the four-argument getAlbum to pick
     * which password dialog to open; no other method uses them.
     */
    private int ALBUM_NEED_PASSWORD  = 20105;
    private int ALBUM_PASSWORD_ERROR  = 20003;
    
    /**
     * getInstance is called with the given context, and setClientInfo runs before the object is
     * returned, so later requests go out with the credentials above.
     */
    public RenrenApi(Context mContext){
        this.mContext = mContext;
        renren = RMConnectCenter.getInstance(mContext);
        renren.setClientInfo(RENREN_API_KEY, RENREN_SECRET, APP_ID);
    }

    /**
     * Non-interactive check that starts no login UI. It returns "ok" when the client already has a
     * login and finishLogin succeeds in fetching and storing the profile, and "fail" otherwise.
     */
    public String login(){
        if(this.renren.hasLogin()){
            if(finishLogin())
                return "ok";
            else
                return "fail";
        }
        else
            return "fail";
    }
	
    /**
     * initFromLauncher and setLoginListener run before the hasLogin check, so the listener is
     * registered in both branches. When a login already exists, onLoginSuccess is called at once
     * on the caller's thread; otherwise renren.login(activity) is started and this method returns
     * without calling the listener itself.
     */
    public void login(Activity activity,RMConnectCenter.LoginListener mLoginListener){
    	
    	renren.initFromLauncher(activity);
    	    	
    	renren.setLoginListener(mLoginListener);

        if(!this.renren.hasLogin()){
            renren.login(activity);
        }
        else{
        	mLoginListener.onLoginSuccess();
        }
    }
    
    /**
     * Overwrites me with a fresh getMe result, so a failed fetch leaves me null and returns false.
     * On success the id and name are stored through AppUtils.setUser under service value 4, the
     * same value logout, getPages and the album dialogs use. String.valueOf turns a null id or
     * name into the text "null" instead of failing.
     */
    public boolean finishLogin(){
        this.me = getMe();
        boolean isFinish = false;
        if(this.me != null) {           
            String uid = String.valueOf(me.SNS_getUserId());
            String name = String.valueOf(me.SNS_getUserName());
            AppUtils.setUser(mContext, 4, uid, name);
            
            isFinish = true ;           
        }
        return isFinish;
    }

    /**
     * Local names are reset first, then the client logs out, then me is cleared and the stored
     * user is blanked with empty strings under service value 4. getPages reads that stored id, so
     * after logout it can no longer parse one and returns an empty array.
     */
    public void logout(){
        this.UserId = "LOGOUT";
        this.UserName = "LOGOUT";

        renren.logout();
        me = null;
        AppUtils.setUser(mContext, 4, "", "");
    }

    /**
     * Returns the client's own UserInfo object; no request object is built here and me is left
     * unchanged.
     */
    public UserInfo getMyInfo() {
        UserInfo userInfo = renren.getUserInfo();
        return userInfo;
    }

    /**
     * Can be the initial empty RenrenUser, null after a failed finishLogin or after logout, or the
     * last fetched profile.
     */
    public RenrenUser me(){
        return this.me;
    }
	
    public boolean isLogin(){
        return this.renren.hasLogin();
    }

    /**
     * cid is parsed with Long.valueOf inside the try, so a null or non-numeric id is printed like
     * a request failure and the method returns null.
     */
    public PlaceGetCheckinReponse getCheckin(String cid){
        try {
            PlaceGetCheckinRequest streamRequest = new PlaceGetCheckinRequest(Long.valueOf(cid));
            PlaceGetCheckinReponse checkinResponse = renren.request(streamRequest);
            return checkinResponse;

        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a profile request with no uid and the type value 32735, the same type getUser sends.
     * Any exception, including one thrown while building the RenrenUser, is printed and gives
     * null.
     */
    public RenrenUser getMe(){
        GetUserInfoRequest userInfoRequest = new GetUserInfoRequest();
        userInfoRequest.setType(32735);
        try {
            GetUserInfoResponse me = renren.request(userInfoRequest);            
            RenrenUser user = new RenrenUser(me);
            return user;
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request as getMe with the uid set. A null or non-numeric uid throws inside the try and
     * returns null. getPosts and getFriendsList call this once per user, so it sets the request
     * count of those methods.
     */
    public RenrenUser getUser(String uid){
        try {
            GetUserInfoRequest userInfoRequest = new GetUserInfoRequest();
            userInfoRequest.setUid(Long.valueOf(uid));
            userInfoRequest.setType(32735);
            GetUserInfoResponse me = renren.request(userInfoRequest);
          
            RenrenUser user = new RenrenUser(me);
            return user;
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Fetches the friend id list in one request and then one full profile per friend through
     * getUser, so n friends cost n+1 requests. Friends whose profile fetch returns null are
     * skipped, and each kept friend gets relation value 1. An empty list comes back for a count of
     * 0, but null when the friends request itself throws.
     */
    public List<RenrenUser> getFriendsList(){
        GetFriendsRequest getFriendsRequest = new GetFriendsRequest();
        try{
            GetFriendsResponse friendsResp =  (GetFriendsResponse) renren.request(getFriendsRequest);
            
            List<RenrenUser> list = new ArrayList<RenrenUser>();
            // A count of 0 returns before getFriends is read.
            if(friendsResp.getCount()==0)
                return list;
            else {
            	
            	for(GetFriendsResponse.FriendItem friendItem : friendsResp.getFriends()){
            		RenrenUser friend = getUser(String.valueOf(friendItem.getUserId()));
            		if(friend != null){
            			friend.SNS_setMyRelation(1);
            			list.add(friend);
            		}
            	}
            	return list;
            }
            
        }catch(RRException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;        
    }

    /**
     * Maps mPostType to a content type and fetches through the matching method: 1 status, 2 share,
     * 3 blog, 4 photo, 5 album, 6 checkin. Each result is wrapped in a RenrenPost that keeps the
     * original mPostType. Returns null for type -1, empty ids, non-numeric ids or a failed fetch,
     * and any exception thrown inside the try is printed and also gives null.
     */
    public RenrenPost getPost(String _pid, int mPostType, String _uid){
        int contentType = RenrenContentUtils.getContentTypeByFeedOrNotificationType(mPostType);
        String pid = _pid;
        String uid = _uid;
        // Empty or null ids are rejected before parsing; Long.valueOf below can still throw for
        // non-numeric text, which the outer catch turns into null.
        if(contentType == -1 || TextUtils.isEmpty(pid) || TextUtils.isEmpty(uid))    return null;
        try{
            long ppid = Long.valueOf(pid);
            long id = Long.valueOf(uid);
            switch(contentType){
                case 1:
                    GetStatusResponse mPostShare = getStatus(ppid,id);
                    if(mPostShare != null){
                        RenrenPost shp = new RenrenPost(mPostShare, mPostType);
                        return shp;
                    }
                    break;
                case 2:
                    GetShareResponse mPostSlot = getShare(ppid,id);
                    if(mPostSlot != null){
                        RenrenPost shp = new RenrenPost(mPostSlot, mPostType);
                        // a shared album without a photo gets the album's first photo as cover
                        if(mPostSlot.getAlbumInfo() != null && mPostSlot.getPhotoInfo() == null) {
                            GetShareResponse.AlbumInfo ai = mPostSlot.getAlbumInfo();
                            // getAlbum is called without a password, and when it returns null the
                            // share post is returned without the extra photo.
                            GetAlbumResponse album = getAlbum(String.valueOf(ai.getId()), String.valueOf(ai.getUserId()), null);
                            if (album != null) {
                                // The photo at index 0 of the album becomes a new RenrenPhoto with
                                // cover index 0 and is appended to the post's photo list.
                                RenrenPhoto photo = new RenrenPhoto(album.getPhotoList().get(0));
                                photo.setCoverIndex(0);
                                shp.getPhotos().add(photo);
                            }
                        }
                        return shp;
                    }
                    break;
                case 3:
                    GetBlogResponse mPostSlot2 = getBlog(ppid,id);
                    // getBlog returns a fresh GetBlogResponse when its request throws, so an id of
                    // 0 is taken as the failure signal here.
                    if(mPostSlot2.getId() != 0){
                        RenrenPost bp = new RenrenPost(mPostSlot2, mPostType);
                        return bp;
                    }
                    break;
                case 4:
                    // getPhoto parses the original strings itself and returns a default
                    // GetPhotoResponse when its request throws; this case wraps whatever comes
                    // back without a check.
                    GetPhotoResponse mPostSlot3 = getPhoto(_pid,_uid);
                    RenrenPost pp = new RenrenPost(mPostSlot3, mPostType);
                    return pp;
                case 5:
                    // The album and checkin cases also pass the original strings, because getAlbum
                    // and getCheckin parse their own ids.
                    GetAlbumResponse mPostSlot4 = getAlbum(_pid,_uid, null);
                    if(mPostSlot4 != null){
                        RenrenPost ap = new RenrenPost(mPostSlot4, mPostType);
                        return ap;
                    }
                    break;

                case 6:
                    PlaceGetCheckinReponse mPostSlot6 = getCheckin(_pid);
                    if(mPostSlot6 != null){
                        RenrenPost cp = new RenrenPost(mPostSlot6, mPostType);
                        return cp;
                    }
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
	
    /**
     * These overloads fill in a null uid, which leaves the request's uid unset, and
     * ArticleQueryLimit(-1).
     */
    public List<RenrenPost> getPosts(){
        return this.getPosts(null, new ArticleQueryLimit(-1));
    }

    public List<RenrenPost> getPosts(String uid){
        return this.getPosts(uid, new ArticleQueryLimit(-1));
    }

    public List<RenrenPost> getPosts(ArticleQueryLimit mArticleQueryLimit){
        return this.getPosts(null, mArticleQueryLimit);
    }
    
    /**
     * Collects feed items whose time in seconds lies between since and until inclusive and whose
     * mapped post type is non-empty and not "checkin", then enriches each one before adding it.
     * userHeadImgList caches profile image URLs by user id for this call, so a poster's profile is
     * fetched with getUser once when the fetch succeeds; after a failed fetch, that poster's next
     * item tries again.
     */
    public List<RenrenPost> getPosts(String uid,ArticleQueryLimit mArticleQueryLimit){
	List<RenrenPost> list = new  ArrayList<RenrenPost>();
	boolean overTime = false;
	int counter = 1;
	HashMap<String ,String> userHeadImgList = new HashMap<String ,String>();
	// Each pass fetches one feed page, starting at page 1. The loop ends when a request fails,
	// when a page has no items, when the list reaches the requested quantity, or when a page
	// holds items older than the window's start.
	while(!overTime){	
	    // Comma-separated feed type codes sent with every page request; the text is the same on
	    // each pass.
	    String type = "102,103,104,107,110,501,502,601,701,702,709,801,1101,1104,2002,2003,2004,2005,2006,2008,2009,2012,2013,2015,8001,8002,8003,8004";

	    GetFeedListRequest getFeedTimelineRequest =	new GetFeedListRequest(type);
	    // A uid that fails to parse is printed and sent as 0 rather than being left unset.
	    if(!TextUtils.isEmpty(uid)) {
	    	long mUid = 0;
	    	try {
	    		mUid = Long.valueOf(uid);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	getFeedTimelineRequest.setUid(mUid);
	    }
        
	    // The page size is set only for quantities above 10, and quantities above 50 are capped at
	    // 40. Example: quantity 30 gives pages of 30, quantity 80 gives pages of 40, and quantity
	    // 5 leaves the request's default size.
	    if(mArticleQueryLimit.quantity > 10) {
	    	getFeedTimelineRequest.setPageSize((mArticleQueryLimit.quantity > 50)? 40:mArticleQueryLimit.quantity );
	    }
	    // Pages are numbered from 1; counter is incremented at the end of each pass.
	    getFeedTimelineRequest.setPage(counter);
	    getFeedTimelineRequest.setHasAtId(0);

	    // Starts from an empty response object so that, when the request throws, the checks below
	    // still have a non-null object to read while overTime is already true.
	    GetFeedListResponse mFeedListReponse = new GetFeedListResponse();
        
	    try{
	    	mFeedListReponse = (GetFeedListResponse)renren.request(getFeedTimelineRequest);
	    }catch(RRException e){
	    	e.printStackTrace();
	    	overTime = true;
	    }
	    boolean pageOlderThanSince = false;
	    int pageItems = 0;
	    if(mFeedListReponse.getResponseItem() != null){
	    	for (GetFeedResponseItem f : mFeedListReponse.getResponseItem()) {
	    		// The feed time is divided by 1000 to compare with since and until in seconds; for
	    		// example 5,000 becomes 5.
	    		long mTime = f.getTime()/1000;
	    		pageItems++;
	    		// One item older than since marks the whole page, so the loop stops after this
	    		// page, but the remaining items on it are still checked and can be added.
	    		if(mTime < mArticleQueryLimit.since) {
	    			pageOlderThanSince = true;
	    		}
	    		if(mTime >= mArticleQueryLimit.since && mTime <= mArticleQueryLimit.until  && !TextUtils.isEmpty(RenrenContentUtils.getPostType(f.getType())) && RenrenContentUtils.getPostType(f.getType()) != "checkin"){
	    		  RenrenPost rp = new RenrenPost(f);
	    			
	    		  // Looks up the poster's image URL in the per-call cache before spending a
	    		  // getUser request on it.
	    		  String headImage = userHeadImgList.get(rp.getPostFrom().SNS_getUserId());

	    		  if(TextUtils.isEmpty(headImage)){
	    			RenrenUser ru = this.getUser(rp.getPostFrom().SNS_getUserId());
		    	    if(ru != null) {
		    			userHeadImgList.put(ru.SNS_getUserId(), ru.SNS_getUserImageUrl());
		    			rp.SNS_setProfileImageUrl(ru.SNS_getUserImageUrl());
		    		}
	    		  }else{
	    			  rp.SNS_setProfileImageUrl(headImage);
	    		  }
	    		 	    		  
	    		  // For blog feed types the blog is fetched again by source id and owner; its
	    		  // content becomes the description, while the feed's description moves to message
	    		  // and the feed title is kept. When getBlog returns id 0 the post keeps the
	    		  // values the RenrenPost constructor gave it.
	    		  if(RenrenContentUtils.isBlogType(f.getType())){
	    			  GetBlogResponse br = getBlog(f.getSourceId(), f.getUserId());
	    			  if(br.getId() != 0){
	    			  rp.setDescription(br.getContent());
	    			  rp.setMessage(f.getDescription());
	    			  rp.setTitle(f.getTitle());
	    			  }    			       			
	    		  }
	    		  
	    		  // For photo posts that have at least one photo, the first photo's album is
	    		  // fetched without a password, saved through DatabaseUtils.insertRenrenAlbum, and
	    		  // used to correct the first photo's ids and URLs.
	    		  if(rp.getType() == "photo" && !rp.getPhotos().isEmpty()){	    					    			    			  
	    			  String aid  = ((RenrenPhoto) rp.getPhotos().get(0)).getAlbumId(); 
	    			  // For page head photo types the album id comes from a separate getPhoto call
	    			  // on the poster's photo, and the photo's owner is set to the poster so the
	    			  // album lookup below uses the poster's id.
	    			  if(RenrenContentUtils.isPageHeadPhotoType(f.getType())){
	    				  String pid = ((RenrenPhoto) rp.getPhotos().get(0)).getPhotoId(); 
	    				  aid = String.valueOf(getPhoto(pid, rp.SNS_getPosterId()).getAlbumId());
	    				  ((RenrenPhoto) rp.getPhotos().get(0)).setAlbumId(aid);
	    				  ((RenrenPhoto) rp.getPhotos().get(0)).getPhotoFrom().SNS_setUserId(rp.SNS_getPosterId());
	    			  }
	    			  GetAlbumResponse album = getAlbum(aid, ((RenrenPhoto) rp.getPhotos().get(0)).getPhotoFrom().SNS_getUserId(),null);
	    			  if(album != null){
	    				  // The entry at index 0 of the album's photo list serves both the
	    				  // share-album case and the album id check below.
	    				  GetAlbumResponse.Photo albumMaxPic = (GetAlbumResponse.Photo) album.getPhotoList().get(0);
	    				  // Only share-album feed types take over that entry's id, head image as
	    				  // thumbnail and large image as photo URL.
	    				  if(RenrenContentUtils.isShareAlbumTypeByFeed(f.getType())){
	    					  
	    					  ((RenrenPhoto) rp.getPhotos().get(0)).setPhotoId(String.valueOf(albumMaxPic.getId()));
	    					  ((RenrenPhoto) rp.getPhotos().get(0)).setThumbnailUrl(albumMaxPic.getImgHead());
	    					  ((RenrenPhoto) rp.getPhotos().get(0)).setPhotoUrl(albumMaxPic.getImgLarge());	    					  
	    				  }	    				  
	    				  // When the album reports a different album id than the one used for the
	    				  // lookup, the album's id replaces the photo's.
	    				  if(!aid.equals(String.valueOf(albumMaxPic.getAlbumId()))) {
	    					  ((RenrenPhoto) rp.getPhotos().get(0)).setAlbumId(String.valueOf(albumMaxPic.getAlbumId()));
	    				  }	    				  
	    				  RenrenAlbum ra = new RenrenAlbum(album);
	    				  DatabaseUtils.insertRenrenAlbum(mContext, ra);
	    			  }
	    			  // A first photo whose id is "0" after these steps is removed, so the post
	    			  // can end with no photos.
	    			  if("0".equals(((RenrenPhoto) rp.getPhotos().get(0)).getPhotoId())){
	    				  rp.getPhotos().remove(0);
	    			  }
	    		  }
	    		  
	    		  list.add(rp);
	    		  // The quantity check runs after each add but does not leave the for loop, so
	    		  // later matching items on the same page are still added. Example: quantity 30
	    		  // with 25 items kept from page 1 fetches page 2, and if page 2 has 30 matches
	    		  // the loop ends holding 55.
	    		  if(list.size() >= mArticleQueryLimit.quantity) {
	    			  overTime = true;
	    		  }else{
	    			  overTime = false;
	    		  }
	    		}
	    	}	    	   
	    }else{
	    	// A null item list ends the loop.
	    	overTime = true;
	    }  	    		
	    // pageItems counts every item on the page, kept or not, so only a page with no items at
	    // all stops the loop through this test.
	    if(pageOlderThanSince || pageItems == 0) {
	    	overTime = true;
	    }
	    counter++;
	}
	return list;
    }

    /**
     * Returns the server's album list, or the empty list created above when uid does not parse or
     * the request throws.
     */
    public List<GetAlbumsResponse.Album> getAlbums(String uid){
        List<GetAlbumsResponse.Album> album = new  ArrayList<GetAlbumsResponse.Album>(); 
        try {
            GetAlbumsRequest mGetAlbumsRequest = new GetAlbumsRequest(Long.valueOf(uid));
            GetAlbumsResponse mGetAlbumsResponse =(GetAlbumsResponse)renren.request(mGetAlbumsRequest);
            album = mGetAlbumsResponse.getAlbums();
        } catch (RRException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return album;
    }    
    
    /**
     * Parameters are aid then uid, while GetAlbumRequest takes uid then aid. setAll(1) is sent on
     * every album request here, and the password is attached only when non-empty. Any failure,
     * including the password error codes, is printed and gives null without a dialog; the
     * four-argument overload shows one.
     */
    public GetAlbumResponse getAlbum(String aid, String uid, String password){
        try {
            GetAlbumRequest mGetAlbumRequest = new GetAlbumRequest(Long.valueOf(uid),Long.valueOf(aid));
            mGetAlbumRequest.setAll(1);
            if(!TextUtils.isEmpty(password))
                mGetAlbumRequest.setPassword(password);
            GetAlbumResponse mGetAlbumResponse = (GetAlbumResponse)renren.request(mGetAlbumRequest);
            return mGetAlbumResponse;
        } catch (RRException e) {
        	e.printStackTrace();        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the same request as the three-argument version. On an RRException with
     * isNeedPasswordDialog true, ALBUM_NEED_PASSWORD opens ShowDialog asking for a password and
     * ALBUM_PASSWORD_ERROR opens it flagged as a wrong password; both intents carry the album id
     * and service value 4. Other error codes open nothing, and the method returns null in every
     * failure case.
     */
    public GetAlbumResponse getAlbum(String aid, String uid, String password, boolean isNeedPasswordDialog){
        try {
            GetAlbumRequest mGetAlbumRequest = new GetAlbumRequest(Long.valueOf(uid),Long.valueOf(aid));
            mGetAlbumRequest.setAll(1);
            if(!TextUtils.isEmpty(password))
            	mGetAlbumRequest.setPassword(password);
            GetAlbumResponse mGetAlbumResponse = (GetAlbumResponse)renren.request(mGetAlbumRequest);
            return mGetAlbumResponse;
        } catch (RRException e) {
            e.printStackTrace();
            if(isNeedPasswordDialog) {
	            int errorCode = e.getErrorCode();
	            if(errorCode == ALBUM_NEED_PASSWORD){
	            	Intent dialogIntent = new Intent(mContext, ShowDialog.class);
	                dialogIntent.putExtra("com.teltario.davinci.SNS.action.INPUT_ALBUM_PASSWORD", true);
	                dialogIntent.putExtra("com.teltario.davinci.SNS.data.ALBUM_ID", aid);
	                dialogIntent.putExtra("com.teltario.davinci.SNS.data.SERVICE", 4);
	                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
	                // Activity.
	                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                mContext.startActivity(dialogIntent);
	            }else if(errorCode == ALBUM_PASSWORD_ERROR){
	            	Intent dialogIntent = new Intent(mContext, ShowDialog.class);
	                dialogIntent.putExtra("com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR", true);
	                dialogIntent.putExtra("com.teltario.davinci.SNS.data.ALBUM_ID", aid);
	                dialogIntent.putExtra("com.teltario.davinci.SNS.data.SERVICE", 4);
	                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                mContext.startActivity(dialogIntent);
	            }
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
    /**
     * Uses ArticleQueryLimit(-1), like the getPosts overloads.
     */
    public List<RenrenPost> getFavoriteList(int type){
        return getFavoriteList(type, new ArticleQueryLimit(-1));
    }
	
    /**
     * Pages through the share list of the given type and keeps items whose time in seconds lies
     * between since and until inclusive. Each RenrenPost is built with me, so me is fetched first
     * when it is missing; if that fetch fails, the items gathered so far are returned at once.
     */
    public List<RenrenPost> getFavoriteList(int type, ArticleQueryLimit mArticleQueryLimit){	
        List<RenrenPost> list = new  ArrayList<RenrenPost>();

        boolean overTime = false;
        int mPage = 1;
        while(!overTime){
        	
	    	GetShareListRequest getFavoriteListRequest = new GetShareListRequest();
	        getFavoriteListRequest.setType(type);
	        // Unlike getPosts, the page size here is the full quantity with no cap, while the stop
	        // test below compares against the capped value. Example: quantity 60 sends pages of 60
	        // but continues only while getCount() is at least 40.
	        if(mArticleQueryLimit.quantity > 10) {
	        	getFavoriteListRequest.setPageSize(mArticleQueryLimit.quantity);
	        }
	        getFavoriteListRequest.setPage(mPage);
	
	        try{
	            GetShareListResponse mGetShareListResponse = (GetShareListResponse)renren.request(getFavoriteListRequest);
	            if(mGetShareListResponse != null && mGetShareListResponse.getItem_list() !=null){
	                GetShareListResponse.ShareItem[] sItem = mGetShareListResponse.getItem_list();
	                // me is checked on every page but fetched only while it is null or has an
	                // empty user id.
	                if(this.me== null || TextUtils.isEmpty(this.me.SNS_getUserId())){
	                    this.me = this.getMe();
	                }
                    if(this.me == null){ return list;}
	                
	                for(int i=0;i<sItem.length;i++){
	            	   long mTime = sItem[i].getTime()/1000;
	            	   if(mTime >= mArticleQueryLimit.since && mTime <= mArticleQueryLimit.until){
	            		   RenrenPost rp = new RenrenPost(sItem[i], sItem[i].getType(), this.me);
	            		   // Blog shares are filled from a fresh getBlog call with the source id
	            		   // and source owner; id 0 leaves the post as the constructor built it.
	            		   if(RenrenContentUtils.isBlogTypeByShareType(sItem[i].getType())){
	            			   GetBlogResponse br = getBlog(sItem[i].getSourceId(), sItem[i].getSourceOwnerId());
	            			   if(br.getId() != 0){
	            				   rp.setDescription(br.getContent());
	            				   rp.setMessage(sItem[i].getDescription());
	            				   rp.setTitle(sItem[i].getTitle());
	            			   }    			       			
	            		   }
	            		   // For photo shares the first photo's album is fetched without a
	            		   // password and saved when found. For album share types the first photo
	            		   // then takes the id, head image, large image and caption of the last
	            		   // entry in the album's photo list, or only the share's source id when
	            		   // the album could not be fetched.
	            		   if(rp.getType() == "photo"){
	            			   String aid = ((RenrenPhoto) rp.getPhotos().get(0)).getAlbumId();
	        			   GetAlbumResponse album = getAlbum(aid, ((RenrenPhoto) rp.getPhotos().get(0)).getPhotoFrom().SNS_getUserId(),null);
	        				   if(album != null){
	        	    			   RenrenAlbum  ra = new RenrenAlbum(album);	        	    			   
	        	    			   DatabaseUtils.insertRenrenAlbum(mContext, ra);
	        	    		   }
	        				   if(RenrenContentUtils.isAlbumTypeByShareType(sItem[i].getType())){
	        					   if(album != null) {
	        						   List<GetAlbumResponse.Photo> pl =  album.getPhotoList();
	        						   
	        						   ((RenrenPhoto) rp.getPhotos().get(0)).setPhotoId(String.valueOf(pl.get(pl.size()-1).getId()));
	        						   ((RenrenPhoto) rp.getPhotos().get(0)).setThumbnailUrl(pl.get(pl.size()-1).getImgHead());
	        						   ((RenrenPhoto) rp.getPhotos().get(0)).setPhotoUrl(pl.get(pl.size()-1).getImgLarge());
	        						   ((RenrenPhoto) rp.getPhotos().get(0)).setPhotoName(pl.get(pl.size()-1).getCaption());
	        					   }else{
	        						   ((RenrenPhoto) rp.getPhotos().get(0)).setPhotoId(String.valueOf(sItem[i].getSourceId()));
	        					   }
	        				   }	        				   
	        			   	}
	            		   list.add(rp);
	            		   // Stop tests run only after an item is added: stop when getCount() is
	            		   // below quantity capped at 40 above 50, or when the list size equals
	            		   // quantity. Example: quantity 20 with getCount() 15 stops after this
	            		   // page, and with getCount() 25 stops once 20 items are kept. A page
	            		   // that adds nothing leaves overTime as it was.
	            		   if(mGetShareListResponse.getCount() < ((mArticleQueryLimit.quantity > 50)? 40:mArticleQueryLimit.quantity )){
	            			   overTime = true;
	            		   }else{
	            			   if(list.size()==mArticleQueryLimit.quantity) {
	            				   overTime = true;
	            			   }else{
	            				   overTime = false;
	            			   }
	            		   } 
	            	   }
	                }
	            }else{
	            	// A null response or null item list ends paging.
	            	overTime = true;
	            }
	        }catch (RRException e) {
	        	e.printStackTrace();
                overTime = true;
            }catch (Exception e) {
                e.printStackTrace();
                overTime = true;
            }
            mPage++;
        }
        return list;
    }

    /**
     * Reads a share with type 0; getFavoriteOrShare takes the type so the same request path can
     * serve other types.
     */
    public GetShareResponse getShare(long sid ,long uid){
            return getFavoriteOrShare(sid ,uid, 0);
    }

    /**
     * uid is narrowed to int for GetShareRequest, so values above Integer.MAX_VALUE wrap, for
     * example 2,147,483,648 becomes -2,147,483,648. withSource is set to 1 on each call. Only
     * RRException is caught here; other exceptions reach the caller, which in getPost is its outer
     * catch.
     */
    public GetShareResponse getFavoriteOrShare(long sid, long uid, int type){
        GetShareRequest getShareRequest = new GetShareRequest (sid, (int) uid) ;
        getShareRequest.setType(type);
        getShareRequest.setWithSource(1);

        GetShareResponse sr =  null;
        try {
            sr = renren.request(getShareRequest);
        } catch (RRException e) {
            e.printStackTrace();
        }
        return sr;
    }

 /**
  * Returns null when the request throws an RRException; other exceptions reach the caller.
  */
 public GetStatusResponse getStatus(long sid ,long uid){
        
        GetStatusRequest getStatusRequest = new GetStatusRequest();
        getStatusRequest.setId(sid);
        getStatusRequest.setUid(uid);
        
        GetStatusResponse mStatusResponse = null;
        try {
        	mStatusResponse = renren.request(getStatusRequest);
        }catch (RRException e) {
        	e.printStackTrace();
        	mStatusResponse = null;
        }
		return mStatusResponse;
    }

    /**
     * Starts from a default GetPhotoResponse, so a failed request or unparsable id still returns a
     * non-null object; getPost and getPosts use the result without a null check.
     */
    public GetPhotoResponse getPhoto(String pid,String uid){
    	GetPhotoResponse mPhotoResponse = new GetPhotoResponse();

        try {
            GetPhotoRequest getPhotoRequest = new GetPhotoRequest(Long.valueOf(uid),Long.valueOf(pid));
            mPhotoResponse = (GetPhotoResponse) renren.request(getPhotoRequest);
        }
        catch (RRException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return mPhotoResponse;
    }
	
    /**
     * Each tag is converted to a RenrenPhotoTag and given pid as its photo id. An RRException from
     * the request yields an empty list; a non-numeric id throws NumberFormatException, which is
     * not caught here.
     */
    public List<RenrenPhotoTag> getPhotoTags(String pid,String uid){
        List<RenrenPhotoTag> list = new  ArrayList<RenrenPhotoTag>();	
        try {
        	GetPhotoTagsRequest getPhotoTagsRequest = new GetPhotoTagsRequest(Long.valueOf(uid),Long.valueOf(pid));
        	list = new  ArrayList<RenrenPhotoTag>();
        	GetPhotoTagsResponse mTagResponse = (GetPhotoTagsResponse) renren.request(getPhotoTagsRequest);
        	List<GetPhotoTagsResponse.Tag> lt = mTagResponse.getTagList();
        	RenrenPhotoTag pt;
        	for(int i=0; i < lt.size(); i++){
        		pt = new RenrenPhotoTag(lt.get(i));
        		pt.setPhotoId(pid);
        		list.add(pt);
        	}
        }
        catch (RRException e) {
        	list = new  ArrayList<RenrenPhotoTag>();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * needHtml is set to 1. On an RRException the default GetBlogResponse created above is
     * returned, and callers test getId() != 0 to tell that case apart.
     */
    public GetBlogResponse getBlog(long mPostSlot2 ,long uid){
    	GetBlogRequest getBlogPostRequest = new GetBlogRequest(mPostSlot2, uid);
        getBlogPostRequest.setNeedHtml(1);
        GetBlogResponse b = new GetBlogResponse();
        try {
            b = renren.request(getBlogPostRequest);

        } catch (RRException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The two-argument comment fetchers pass page 1, so pages are numbered from 1.
     */
    public GetCommentsResponse.CommentItem[] getShareComments(String shareId, String uid){
        return getShareComments(shareId, uid, 1);
    }

    /**
     * offset is sent as the page number with a page size of 30, and uid is parsed as an int.
     * Returns the response's comment array when its count is positive, and a new empty array when
     * the count is 0 or anything throws.
     */
    public GetCommentsResponse.CommentItem[] getShareComments(String shareId, String uid, int offset){

        GetCommentsResponse c;
        try {
            GetCommentsRequest getCommentsRequest = new GetCommentsRequest(Long.valueOf(shareId), Integer.valueOf(uid));
            getCommentsRequest.setPageSize(30);
            getCommentsRequest.setPage(offset);
            c = renren.request(getCommentsRequest);

            if(c.getCount()> 0){
                return c.getComment_list();
            }
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GetCommentsResponse.CommentItem[0];
    }

    public List<GetBlogCommentsResponse.Comment> getBlogComments(String blogId, String ownerId){
        return getBlogComments(blogId, ownerId, 1);
    }
    
    /**
     * The empty list is created before the request, so a count of 0 returns it; failures also
     * return a new empty list. offset is the page number, 30 comments per page.
     */
    public List<GetBlogCommentsResponse.Comment> getBlogComments(String blogId, String ownerId, int offset){
    	  GetBlogCommentsResponse c;
    	  List<GetBlogCommentsResponse.Comment> list;
          try {
              GetBlogCommentsRequest getBlogCommentsRequest = new GetBlogCommentsRequest(Long.valueOf(blogId), Long.valueOf(ownerId));
              getBlogCommentsRequest.setPageSize(30);
              getBlogCommentsRequest.setPage(offset);
              list = new ArrayList<GetBlogCommentsResponse.Comment>();
              c = renren.request(getBlogCommentsRequest);

              if(c.getCount()> 0){
                  list = c.getCommentList();
              }
              return list;
          } catch (RRException e) {
              e.printStackTrace();
          } catch (Exception e) {
              e.printStackTrace();
          }
          list = new ArrayList<GetBlogCommentsResponse.Comment>();
          return list;
    }
    
    public List<StatusCommentItem> getStatusComments(String statusId, String ownerId){
    	return getStatusComments(statusId, ownerId, 1);
    }
    
    /**
     * Besides a positive count, the comment list must be non-null before it is used; otherwise the
     * empty list is returned. Same paging as the other comment fetchers.
     */
    public List<StatusCommentItem> getStatusComments(String statusId, String ownerId, int offset){
    	GetStatusCommentsResponse c;
    	GetStatusCommentsRequest  getStatusCommentsRequest;
    	List<StatusCommentItem> list;
    	try {
            getStatusCommentsRequest =  new GetStatusCommentsRequest(Long.valueOf(statusId), Long.valueOf(ownerId));
            getStatusCommentsRequest.setPageSize(30);
            getStatusCommentsRequest.setPage(offset);
            list = new ArrayList<StatusCommentItem>();
            c = renren.request(getStatusCommentsRequest);

            if(c.getCount()> 0 && c.getComment() != null){
                list = c.getComment();
            }
            return list;
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        list = new ArrayList<StatusCommentItem>();
        return list;
    }
    
    public List<PlaceGetCheckinCommentsResponse.PlaceReplyItem> getCheckinComments(String checkinId, String ownerId){
    	return getCheckinComments(checkinId, ownerId, 1);
    }
    
    /**
     * ownerId is parsed as an int; excludeList 0 and withCheckinInfo 1 are sent with paging of 30
     * per page. Returns the response list only when its count is positive, otherwise the empty
     * list created above, including after failures.
     */
    public List<PlaceGetCheckinCommentsResponse.PlaceReplyItem> getCheckinComments(String checkinId, String ownerId,int offset){
        PlaceGetCheckinCommentsResponse c;
        PlaceGetCheckinCommentsRequest getCheckinCommentsRequest;
        List<PlaceGetCheckinCommentsResponse.PlaceReplyItem> comment = new ArrayList<PlaceGetCheckinCommentsResponse.PlaceReplyItem>();
    	try {
            getCheckinCommentsRequest = new PlaceGetCheckinCommentsRequest(Long.valueOf(checkinId), Integer.valueOf(ownerId));
            getCheckinCommentsRequest.setPageSize(30);
            getCheckinCommentsRequest.setPage(offset);
            getCheckinCommentsRequest.setExcludeList(0);
            getCheckinCommentsRequest.setWithCheckinInfo(1);
            c = renren.request(getCheckinCommentsRequest);

            if(c.getCount()> 0){
                comment = c.getCommentList();
            }

        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comment;
    }
    
    public GetPhotoCommentsResponse GetPhotoComments(String photoId, String ownerId){
        return GetPhotoComments(photoId, ownerId, 1);
    }

    /**
     * Unlike the other comment fetchers this returns the whole response, or null on any failure.
     * GetPhotoCommentsRequest takes the owner id before the photo id.
     */
    public GetPhotoCommentsResponse GetPhotoComments(String photoId, String ownerId, int offset){

        GetPhotoCommentsRequest getPCR;
        GetPhotoCommentsResponse c;
        try {
        	getPCR = new GetPhotoCommentsRequest(Long.valueOf(ownerId),Long.valueOf(photoId));
        	getPCR.setPageSize(30);
        	getPCR.setPage(offset);
            c = (GetPhotoCommentsResponse)renren.request(getPCR);            
            
        } catch (RRException e) {        	
        	e.printStackTrace();
        	return null;
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
        return c;
    }
    
    /**
     * Reads the comment count from a full photo request. -1 marks a failure, so it stays distinct
     * from a real count of 0.
     */
    public int GetPhotoCommentsCount(String pid, String uid){    	
    	try{
    		GetPhotoRequest getPhotoRequest = new GetPhotoRequest(Long.valueOf(uid),Long.valueOf(pid));
        	GetPhotoResponse p = (GetPhotoResponse) renren.request(getPhotoRequest);
        	return p.getCommentCount();
    	}catch (RRException e) {   
    		e.printStackTrace();
    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return -1;
    }
    
    
    public List<GetAlbumCommentsResponse.Comment> GetAlbumComments(String aid, String ownerId){
        return GetAlbumComments(aid, ownerId, 1);
    }
    
    public List<GetAlbumCommentsResponse.Comment> GetAlbumComments(String aid, String ownerId,int offset){
        GetAlbumCommentsResponse c;
        GetAlbumCommentsRequest getCommentsRequest;
        List<GetAlbumCommentsResponse.Comment> list;
  
        try {
            getCommentsRequest =  new GetAlbumCommentsRequest(Long.valueOf(ownerId), Long.valueOf(aid));
            getCommentsRequest.setPageSize(30);
            getCommentsRequest.setPage(offset);
            list = new ArrayList<GetAlbumCommentsResponse.Comment>();
            c = renren.request(getCommentsRequest);

            if(c.getCount()> 0){
                list = c.getCommentList();
            }
            return list;
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        list = new ArrayList<GetAlbumCommentsResponse.Comment>();
        return list;
    }
    
    /**
     * Sends a comments request without page settings and returns its count, or -1 on failure.
     */
    public int GetAlbumCommentsCount(String aid, String uid){    	
    	try{
    		GetAlbumCommentsRequest getAlbumCommentsRequest =  new GetAlbumCommentsRequest(Long.valueOf(uid), Long.valueOf(aid));	
    		GetAlbumCommentsResponse c = renren.request(getAlbumCommentsRequest);    		
    		return c.getCount();
    	}catch (RRException e) {   
    		e.printStackTrace();
    	
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	return -1;
    }


    public List<RenrenComment> getCommentsFromPostId(String mPostId, int mPostType, String mUserId){
        return getCommentsFromPostId(mPostId, mPostType, mUserId, 1);
    }

    /**
     * Returns an empty list for type -1 or a null owner id. Dispatches on the same content type
     * mapping as getPost, passing mOffset as the page number. The per-type fetchers catch their
     * own request errors, so a failed fetch yields an empty list here.
     */
    public List<RenrenComment> getCommentsFromPostId(String mPostId, int mPostType, String mUserId, int mOffset){
        List<RenrenComment> rcList = new ArrayList<RenrenComment>();
        if(mPostType == -1 || mUserId == null) { return rcList; }
        int contentType = RenrenContentUtils.getContentTypeByFeedOrNotificationType(mPostType);
        switch (contentType) {
            case 1:
            	List<StatusCommentItem> scomment = getStatusComments(mPostId, mUserId, mOffset);
            	
            	for(int i=0; i < scomment.size(); i++){
            		rcList.add(new RenrenComment(scomment.get(i)));
            	}
            	break;
            case 2:
                GetCommentsResponse.CommentItem[] sharecomment = getShareComments(mPostId, mUserId, mOffset);
                
                for(int i=0; i < sharecomment.length; i++){
                    rcList.add(new RenrenComment(sharecomment[i]));
                }
                break;
            case 3:
            	List<GetBlogCommentsResponse.Comment> bcomment = getBlogComments(mPostId, mUserId, mOffset);
            	for(int i=0; i < bcomment.size(); i++){
            		rcList.add(new RenrenComment(bcomment.get(i)));
                }
            	break;
            case 4:            	
            	GetPhotoCommentsResponse c = this.GetPhotoComments(mPostId, mUserId, mOffset);
            	// GetPhotoComments can return null, so the response is checked before its list is
            	// read.
            	if(c!=null && c.getCount() > 0){            		
	            	List<GetPhotoCommentsResponse.Comment> pcomment = c.getCommentList();
	            	for(int i=0; i < pcomment.size(); i++){
	            		rcList.add(new RenrenComment(pcomment.get(i)));
	                 }
            	}
            	break;
            case 5:
            	List<GetAlbumCommentsResponse.Comment> acomment = GetAlbumComments(mPostId, mUserId, mOffset);
            	for(int i=0; i < acomment.size(); i++){
            		rcList.add(new RenrenComment(acomment.get(i)));
                }
            	break;
            case 6:
            	List<PlaceGetCheckinCommentsResponse.PlaceReplyItem> checkincomment = getCheckinComments(mPostId,mUserId, mOffset);
            	for(int i=0; i < checkincomment.size(); i++){
            		rcList.add(new RenrenComment(checkincomment.get(i)));
                }
            	break;
            default:
            	break;
        }
        return rcList;
    }

	
    
    public boolean addShareComments(String ownerId, String content, String shareId){
        return addShareComments(ownerId, content, shareId, null);
    }
    
    /**
     * Returns true only when the response result is 1; any exception leaves isSuccess at 0.
     * ownerId is parsed as an int, and replierId, when non-empty, is sent as the reply target.
     */
    public boolean addShareComments(String ownerId, String content, String shareId, String replierId){
        int isSuccess = 0;
        try{
        	AddCommentRequest addCommentRequest = new  AddCommentRequest(Long.valueOf(shareId), Integer.valueOf(ownerId), content);
        	if(!TextUtils.isEmpty(replierId)) {
        		addCommentRequest.setRid(Integer.valueOf(replierId));
        	}
            AddCommentResponse c = renren.request(addCommentRequest);
            isSuccess = c.getResult();            
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess==1?true:false;        
    }
    
    
    
    public boolean addBlogComments(String ownerId, String content, String blogId){
        return addBlogComments(ownerId, content, blogId, null);
    }
	
    /**
     * Same result rule as addShareComments; blog and owner ids are parsed as longs, and replierId
     * is parsed with Long.parseLong when non-empty.
     */
    public boolean addBlogComments(String ownerId, String content, String blogId, String replierId){
    	int isSuccess = 0;
        try{
            AddBlogCommentRequest addBlogCommentRequest = new  AddBlogCommentRequest(Long.valueOf(blogId), content, Long.valueOf(ownerId));
            if(!TextUtils.isEmpty(replierId)) {
            	addBlogCommentRequest.setRid(Long.parseLong(replierId));	
            }            
            AddBlogCommentResponse c = renren.request(addBlogCommentRequest);
            isSuccess = c.getResult(); 
            
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess==1?true:false;        
    }
  
    public boolean addStatusComments(String ownerId, String content, String statusId){
    	return  addStatusComments(ownerId, content, statusId,null); 
    }
    
    /**
     * AddStatusCommentRequest takes the owner id before the content and the status id last;
     * repliedId is set as the replier id only when non-empty.
     */
    public boolean addStatusComments(String ownerId, String content, String statusId, String repliedId){
    	int isSuccess = 0;
    	try {
            AddStatusCommentRequest addStatusCommentRequest = new  AddStatusCommentRequest(Long.valueOf(ownerId), content, Long.valueOf(statusId));
            if(!TextUtils.isEmpty(repliedId)) {
            	addStatusCommentRequest.setReplierId(Long.valueOf(repliedId));
            }
            AddStatusCommentResponse c = renren.request(addStatusCommentRequest); 
            isSuccess = c.getResult();
        } catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess==1?true:false;        
    }
    
    public boolean addCheckinComments(String ownerId, String content, String checkinId){
    	return addCheckinComments(ownerId, content, checkinId, null);
    }
    
    /**
     * checkinId is parsed as a long and ownerId and repliedId as ints; true only for a result of
     * 1.
     */
    public boolean addCheckinComments(String ownerId, String content, String checkinId,String repliedId){
    	PlaceAddCheckinCommentResponse c;
    	PlaceAddCheckinCommentRequest addCheckinCommentRequest;
        int isSuccess = 0;
    	
    	try {
    		addCheckinCommentRequest =  new  PlaceAddCheckinCommentRequest(Long.valueOf(checkinId), Integer.valueOf(ownerId), content);
    		if(!TextUtils.isEmpty(repliedId)) {
    			addCheckinCommentRequest.setRid(Integer.valueOf(repliedId));
    		}
            c = renren.request(addCheckinCommentRequest);  
            isSuccess = c.getResult();
    	} catch (RRException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return isSuccess==1?true:false;  
    }    
    
    public boolean addPhotoComments(String ownerId, String content, String photoId){
    	return addPhotoComments(ownerId, content, photoId,null);
    }

    /**
     * AddPhotoCommentRequest takes owner then photo id then content; true only when the result is
     * 1.
     */
    public boolean addPhotoComments(String ownerId, String content, String photoId,String repliedId){
    	 int isSuccess = 0;
         try{        	
             AddPhotoCommentRequest addPhotoCommentRequest  = new AddPhotoCommentRequest(Long.valueOf(ownerId), Long.valueOf(photoId), content);
             if(!TextUtils.isEmpty(repliedId)) {
            	 addPhotoCommentRequest.setRid(Long.parseLong(repliedId));
             }            
             AddPhotoCommentResponse c = renren.request(addPhotoCommentRequest);
             isSuccess = c.getResult(); 
         } catch (RRException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace();
         }
         return isSuccess==1?true:false;        
    }   

   
    public boolean addAlbumComments(String ownerId, String content, String aid){
    	return addAlbumComments(ownerId, content, aid,null);
    }
    
    /**
     * Same shape as addPhotoComments with an album id; any exception gives false.
     */
    public boolean addAlbumComments(String ownerId, String content, String aid,String repliedId){
    	 int isSuccess = 0;
         try{
             AddAlbumCommentRequest addAlbumCommentRequest  = new AddAlbumCommentRequest(Long.valueOf(ownerId), Long.valueOf(aid), content);
             if(!TextUtils.isEmpty(repliedId)) {
            	 addAlbumCommentRequest.setRid(Long.parseLong(repliedId));
             }            
             AddAlbumCommentResponse c = renren.request(addAlbumCommentRequest);
             isSuccess = c.getResult(); 
         } catch (RRException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace();
         }
         return isSuccess==1?true:false; 
    	   	
    }

    public boolean addComments(String mPostId, int mPostType, String mUserId, String content){
        return addComments(mPostId, mPostType, mUserId, content, null);
    }

    /**
     * Rejects type -1 or an empty owner id, then dispatches on the content type. This method takes
     * the post id first, while each helper takes owner id, content, post id and replied id in that
     * order. Unknown content types return false.
     */
    public boolean addComments(String mPostId, int mPostType, String mUserId, String content, String repliedId){
        if(mPostType == -1 || TextUtils.isEmpty(mUserId)) return false;
        int contentType = RenrenContentUtils.getContentTypeByFeedOrNotificationType(mPostType);
        switch (contentType) {
            case 1:
                return addStatusComments(mUserId, content, mPostId, repliedId);
            case 2:
                return addShareComments(mUserId, content, mPostId,repliedId);
            case 3:
            	return addBlogComments(mUserId, content, mPostId,repliedId);	
            case 4:
            	return addPhotoComments(mUserId, content, mPostId,repliedId);            	
            case 5:            			
            	return addAlbumComments(mUserId, content, mPostId,repliedId);
            case 6:
            	return addCheckinComments(mUserId, content, mPostId,repliedId);
            default:
            	break;
        }
        return false;
    }

    /**
     * Uploads the file at imagePath with the caption and treats a non-zero returned photo id as
     * success. Only RRException is caught; other exceptions reach the caller.
     */
    public boolean postPicture(String messege, String imagePath){
		long pid;    		

		UploadBinPhotoRequest upBPRequest = new UploadBinPhotoRequest(new File(imagePath));
		upBPRequest.setCaption(messege);
		try{	
			UploadBinPhotoResponse p =(UploadBinPhotoResponse) renren.request(upBPRequest);
			pid = p.getPhotoId();
		}catch (RRException e) {
			pid=0;
			e.printStackTrace();
		}
		if(pid!=0){
			return true;
		}else{
			return false;
		}
    }
    
    /**
     * Publishes the text as a status; true only when the result is 1, and only RRException is
     * caught.
     */
    public boolean wallPost(String messege){
    	SetStatusRequest setStatusRequest = new SetStatusRequest(messege);
    	SetStatusResponse s;
        int isSuccess = 0;
    	try{
            s = renren.request(setStatusRequest);
            isSuccess = s.getResult();
        }catch (RRException e) {
            e.printStackTrace();
        }
    	return isSuccess==1?true:false; 
    }
    
    public boolean sharePost(String pid, String uid, int sourceType){
        return sharePost(pid, uid, sourceType, null,null);
    }
    
    /**
     * Returns false before any request when pid or uid is null or sourceType is -1. uid is parsed
     * as an int, and url and comment are set only when non-null.
     */
    public boolean sharePost(String pid, String uid, int sourceType, String url, String comment){
    	PublishShareResponse s;
    	PublishShareRequest publishShareRequest;
        int isSuccess = 0;
        if(pid == null||uid == null || sourceType == -1) { return false; }
    	publishShareRequest =new PublishShareRequest(sourceType);
		try {
			publishShareRequest.setId(Long.parseLong(pid));
        	publishShareRequest.setUid(Integer.valueOf(uid));
        	if(url!=null){
        		publishShareRequest.setUrl(url);
        	}
        	if(comment!= null){
        		publishShareRequest.setComment(comment);
        	}
        	s = (PublishShareResponse) renren.request(publishShareRequest);
        	isSuccess = s.getResult();

		} catch (RRException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess==1?true:false;
    }
       
    public boolean addFavorite(String pid, String uid, int sourceType){
        return addFavorite(pid, uid, sourceType, null,null);
    }
    
    /**
     * Sends the same request as sharePost with setType(1) added; getShare reads shares with type
     * 0.
     */
    public boolean addFavorite(String pid, String uid, int sourceType, String url, String comment){
        PublishShareResponse s;
        PublishShareRequest publishShareRequest;
        int isSuccess = 0;
        if(pid == null || uid == null || sourceType == -1) { return false; }
        publishShareRequest =new PublishShareRequest(sourceType);
        try {
            publishShareRequest.setId(Long.parseLong(pid));
            publishShareRequest.setUid(Integer.valueOf(uid));
            publishShareRequest.setType(1);
            if(url!=null){
                publishShareRequest.setUrl(url);
            }
            if(comment!= null){
                publishShareRequest.setComment(comment);
            }
            s = (PublishShareResponse) renren.request(publishShareRequest);
            isSuccess = s.getResult();

        } catch (RRException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess==1?true:false;
    }
    
    /**
     * sub_type is a fixed code list and 7 is passed with it. Returns 0 when the request throws, so
     * a failure looks the same as having no notifications. The list holds two codes, 36 and 216,
     * that getNotificationList does not request.
     */
    public long getNotificationCount(){
    	String sub_type = "16,17,18,19,27,28,36,129,216,100001,100002,100003,100004,100005,100006,100007,100008,100009,100010";
    	
    	GetNewsCountRequest getNewsCountRequest = new GetNewsCountRequest(sub_type , 7);
    	GetNewsCountResponse n;
    	
    	long count = 0;
    	
    	try {
            n = renren.request(getNewsCountRequest);
            count = n.getNewsCount();
        } catch (RRException e) {
            e.printStackTrace();
        }
    	return count;
    }
    
    /**
     * Returns the empty list created above when the request throws.
     */
    public List<GetNewsListResponseItem> getNotificationList(){
    	String sub_type = "16,17,18,19,27,28,129,100001,100002,100003,100004,100005,100006,100007,100008,100009,100010";
    	
    	GetNewsListRequest getNewsListRequest = new GetNewsListRequest(sub_type);
    	GetNewsListResponse n;
    	
    	List<GetNewsListResponseItem> nlist = new ArrayList<GetNewsListResponseItem>();
    	
    	try {
            n = renren.request(getNewsListRequest);
            nlist = n.getNewsList();
            
        } catch (RRException e) {
            e.printStackTrace();
        }
    	return nlist;
    }
    
    /**
     * id is parsed outside the try, so a null or non-numeric id throws to the caller. True only
     * when the result is 1.
     */
    public boolean readNotificationById( String id){
    	
    	ReadNewsByIdRequest readNewsByIdRequest = new ReadNewsByIdRequest(Long.valueOf(id));
    	ReadNewsByIdResponse n;
    	
    	boolean isSuccess = false;    	
    	try {
            n = renren.request(readNewsByIdRequest);            
            isSuccess = n.getResult()==1 ;
            
        } catch (RRException e) {
        	isSuccess=false;
            e.printStackTrace();
        }
    	return isSuccess;
    }
    
    /**
     * Uses the user id that finishLogin stored under service value 4, so it needs a completed
     * login. An id that does not parse, or a failed request, gives an empty array.
     */
    public GetListResponse.PageResponse[] getPages(){
    	GetListResponse p;
    	GetListRequest getListRequest = new GetListRequest();
    	try{
    		getListRequest.setUserId(Long.parseLong(AppUtils.getUserId(mContext, 4)));
    		p = (GetListResponse) renren.request(getListRequest);
    		return p.getPageResponseList();
        } catch (RRException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    	return new GetListResponse.PageResponse[0];
    }
    
    
    public List<SNSPlace> nearPlaceList(double latitude,double longitude){
    	return nearPlaceList(latitude,longitude,0);
    }
    
    /**
     * Coordinates are multiplied by 10,000,000 and truncated to long; for example 12.5 becomes
     * 125,000,000. The first list entry is built from getInfo(), followed by one RenrenPlace per
     * POI. The two-argument overload passes distance 0, and an RRException returns whatever was
     * added before it.
     */
    public List<SNSPlace> nearPlaceList(double latitude,double longitude, int distance){
    	PlaceGetPOIListRequest placeGetPOIListRequest = new PlaceGetPOIListRequest((long) (latitude*10000000), (long)(longitude*10000000), distance);
    	List<SNSPlace> pl = new ArrayList<SNSPlace>();
		try {
			PlaceGetPOIListResponse poiList = renren.request(placeGetPOIListRequest);
			if(poiList != null){
	    		RenrenPlace rp = new RenrenPlace(poiList.getInfo());
	    		pl.add(rp);
	    		List<PlaceGetPOIListResponse.PlacePoiResponse> pp = poiList.getPoiList();	    		
	    		for(int i=0;i < pp.size();i++){
	    			RenrenPlace rpp = new RenrenPlace(pp.get(i)); 
	    			pl.add(rpp);
	    		}
	    	}
			return pl;
		} catch (RRException e) {
            e.printStackTrace();
		}
		return pl;    	
    }
}
