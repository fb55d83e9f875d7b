/*
 * Wraps the Plurk REST API behind one object. Each method builds a GET URL under REST_URL carrying
 * API_KEY, fetches the body with NetworkUtils.getStrResponse, then either checks the text for
 * error markers or hands it to the shared JsonParser. Login fills UserId, UserName and me. Later
 * timeline calls pass UserId to the parser, getFriendsList pages by me's friend count, and Logout
 * restores the "LOGOUT" sentinel. Timeline fetches parse plurks and users from the same body, then
 * swap each plurk's poster for the full user with the same id. Post methods turn the body into the
 * status codes below, and getUserChannel subscribes this object to a Notifier.
 */
package com.teltario.davinci.SNS.api.plurk;

import android.content.Context;

import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PlurkApi implements Notifier.NotificationListener{

	/**
	 * Base of every request; methods append "/Group/method?api_key=..." plus their own query
	 * parameters.
	 */
	public final static String REST_URL = "https://www.plurk.com/API";
	
	/**
	 * Status codes returned by PlurkAdd, UploadPicture, PlurkAddWithImage and AddReply. Each
	 * starts at PostFail and changes only when the response body is recognised.
	 */
	public static final int PostFail = -1;
	/**
	 * Returned only by the plurk-adding methods, when an error body mentions "anti-flood".
	 */
	public final static int AntiFlood = 1;
	/**
	 * Returned only by AddReply, when the body asks the user to verify their email address.
	 */
	public final static int VerifyEmail = 2;	
	public static final int PostSuccess = 0;
	
	/**
	 * Profile of the logged-in user, refetched by Login through GetUserInfo. getFriendsList reads
	 * its friend count to decide how many pages to request, so Login should run first.
	 */
	PlurkUser me;
	Context mContext;
	BuddyBuzzService mService;
	/**
	 * Parser shared by every method here except GetFavoritePlurks, which uses the parser its
	 * caller passes.
	 */
	JsonParser mainJsonParser;
	
    /**
     * "LOGOUT" is the logged-out sentinel: isLogin compares against it, and Logout writes it back
     * into both fields.
     */
    String UserId = "LOGOUT";
    String UserName = "LOGOUT";
    
    /**
     * Sent as the api_key query parameter on every request.
     */
    static final String API_KEY = "YOUR_PLURK_API_KEY";
    
  
    
    List<PlurkRealtimeUpdateListener> mListeners;
	/**
	 * The context is kept for AppUtils.setUser and the database insert after posting.
	 */
	public PlurkApi(Context context , BuddyBuzzService cb)
	{
		mListeners = new ArrayList<PlurkApi.PlurkRealtimeUpdateListener>();
		mainJsonParser = new JsonParser(null);
		me = new PlurkUser();
		mContext = context;
		mService = cb;
	}
	
	/**
	 * True from a successful Login until a successful Logout.
	 */
	public boolean isLogin(){
		return !UserId.equals("LOGOUT");
	}	
	public String getUserId() {
		return UserId;
	}
	public String getUserName() {
		return UserName;
	}		
	//UserLogin
	public String Login(String Account, String Password)
	{
		String ret ="";
		try {
			// The password is URL-encoded as UTF-8 before it goes into the query string.
			String pswUTF8 = URLEncoder.encode(Password, "utf-8");
			String result = NetworkUtils.getStrResponse(REST_URL+"/Users/login?api_key="+API_KEY+"&username=" + Account + "&password=" + pswUTF8);
			LogUtils.v("Plurk UserLogin", result);
			if(result.contains("Invalid login")){
				ret = "Invalid login";
			}
			else if (result.contains("error_text"))
			{
				LogUtils.v("UserLogin", result);
				ret = "FAIL";
			} else
			{

				// The login body gives only id and name. The full profile is then fetched by id,
				// and the user is saved through AppUtils. Any exception along the way returns
				// "FAIL", and UserId stays unchanged if the throw comes before it is assigned.
				PlurkUser me0 = mainJsonParser.getMe(result);
				UserId = me0.SNS_getUserId();
				UserName = me0.SNS_getUserName();
				
				me =  GetUserInfo(UserId);
                AppUtils.setUser(mContext, 2, UserId, UserName);
				
				ret = "OK";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			ret = "FAIL";
		}
		return ret;
	}
	
	public boolean Logout()
	{
		boolean ret = false;
		String result= "";
		try {
			// If this request throws, result stays "". That contains no "error_text", so the local
			// state below is still cleared and the method returns true.
			result = NetworkUtils.getStrResponse(REST_URL+"/Users/logout?api_key="+API_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!result.contains("error_text"))
		{
			ret = true; 
			UserId = "LOGOUT";        
            UserName = "LOGOUT";
            AppUtils.setUser(mContext, 2, "", "");
			// Runs after the local user is cleared, so the network layer shuts down only on the
			// success path.
			NetworkUtils.shutDown();
		}
		
		return ret; 
	}
	
	
	    
	    /**
	     * Unlike most methods here, this one lets exceptions reach the caller. Only plurks whose
	     * poster id equals the profile owner's get the full profile attached; other posters keep
	     * what the parser gave them.
	     */
	    public List<Plurk> GetUserProfileAndPlurk(String UserId , int limit) throws IllegalStateException, Exception {
		String result;
		result = NetworkUtils.getStrResponse(REST_URL+"/Profile/getPublicProfile?api_key="+API_KEY+"&user_id=" + UserId);
        
		
		List<Plurk> mPlurk =mainJsonParser.getPlurkList( result , UserId, limit,true);
		PlurkUser mUser =mainJsonParser.getUserList_UserInfo(result);
		for( int i=0;i<mPlurk.size();i++)
		{
			Plurk p = mPlurk.get(i);
			if(p.getPosterData().SNS_getUserId().equals( mUser.SNS_getUserId()))
				mPlurk.get(i).setPosterData(mUser);
		}
		
		return mPlurk;
	}
	
	/**
	 * Never returns null. On any failure it returns the empty PlurkUser made here, and an
	 * IOException also shows error 404 through the service.
	 */
	public PlurkUser GetUserInfo(String UserId)
	{	PlurkUser u = new PlurkUser();
		try {
			String result = NetworkUtils.getStrResponse(REST_URL+"/Profile/getPublicProfile?api_key="+API_KEY+"&user_id=" + UserId);
			u = mainJsonParser.getUserList_UserInfo(result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return u;
	}
	
	/**
	 * Null or empty gives 0; "12" gives 12. Non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int StringToInteger(String s)
	{
		int ret;
		if (s == null)					ret = 0;
		else if (s.isEmpty()) 			ret = 0;
		else							ret = Integer.parseInt(s);

		return ret;
	}
	
	/**
	 * The id is wrapped in brackets to form the ids array. Success means a non-empty body without
	 * "error_text", so any caught exception, which leaves result as "", yields false.
	 */
	public boolean markAsRead(String pid)
	{
		boolean ret = false;
		String result="";
		 try {
			result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/markAsRead?api_key="+API_KEY+"&ids=[" + pid + "]");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {			 
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(result!= null && !result.isEmpty() && !result.contains("error_text")){
			ret = true;
		}
		return ret;
	}

	

	
	/**
	 * Same request-and-check pattern as markAsRead, sent to the mutePlurks endpoint.
	 */
	public boolean setPlurkMute(String mPlurkId) {
		boolean ret = false;
		String result="";
		 try {
			result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/mutePlurks?api_key="+API_KEY+"&ids=[" + mPlurkId + "]");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(result!= null && !result.isEmpty() && !result.contains("error_text")){
			ret = true;
		}
		return ret;
	}	
	
	/**
	 * Same pattern again, sent to the unmutePlurks endpoint.
	 */
	public boolean setPlurkUnMute(String mPlurkId) {
		boolean ret = false;
		String result="";
		 try {
			result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/unmutePlurks?api_key="+API_KEY+"&ids=[" + mPlurkId + "]");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(result!= null && !result.isEmpty() && !result.contains("error_text")){
			ret = true;
		}
		return ret;
	}	
	 

	
	/**
	 * Reads fans_count and friends_count from the top level of the JSON. Other keys are read from
	 * the nested "user_info" object. Returns "" when the key or object is missing or the JSON is
	 * invalid.
	 */
	public String getUserInfo( String JsonString , String key ) {
		String ret ="";
		try {
			if(key.equals("fans_count"))
				ret = mainJsonParser.getKeyValue(JsonString,key);
			if(key.equals("friends_count"))
				ret = mainJsonParser.getKeyValue(JsonString,key);
			else{
				JSONObject json = new JSONObject( JsonString );
				String temp_key = "user_info";
				if (json.has(temp_key)){
					JSONObject o =json.getJSONObject( temp_key );
					ret = mainJsonParser.getKeyValue(o.toString(),key);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}	
	

 
	
    /////////////////////////
	/// Plurks
	//////////////////////////
	
	public List<Plurk> GetPlurks(long offsetTime , int limit) {
		
		List<Plurk> mPlurk = new ArrayList<Plurk>();
		String result;
		try {
		    if(offsetTime == 0){
                result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/getPlurks?api_key="+API_KEY+"&limit=" + limit);
            }
            else{
                String str_time = TimeDataTransfer.LongToPlurkTime( offsetTime );
                result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/getPlurks?api_key="+API_KEY+"&limit=" + limit + "&offset=" + str_time);
            }
		    // -1 is passed as the limit here, so the count is set only by the request's limit
		    // parameter.
		    mPlurk =mainJsonParser.getPlurkList(result ,UserId, -1 , true);
		    List<PlurkUser> mUserList = mainJsonParser.getUserList( result );
		    
		    // For each plurk, every user is scanned, and the poster is replaced when ids match; if
		    // several users matched, the last one would win. An IOException shows error 404 and
		    // returns whatever list was parsed so far.
		    for( int i=0;i<mPlurk.size();i++)
		    {
		    	Plurk p = mPlurk.get(i);
		    	for( int j=0;j<mUserList.size();j++)
			    {
		    		PlurkUser u =mUserList.get(j);
		    		if(p.getPosterData().SNS_getUserId().equals( u.SNS_getUserId()))
		    			mPlurk.get(i).setPosterData(u);
			    }
		    }
		    
		    
		} catch (IOException e) {
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return mPlurk;
	}
	


	public List<Plurk> GetPlurks(ArticleQueryLimit limit, boolean getAfterOffset) {
		List<Plurk> mPlurk = new ArrayList<Plurk>();
		try {
			// Timeline answers the plurks older than its offset, Polling those newer than its offset.
			String str_time = TimeDataTransfer.LongToPlurkTime(getAfterOffset ? limit.until : limit.since);
			String type = getAfterOffset ? "Timeline" : "Polling";
			// limit.quantity becomes the request's limit. For example, with quantity 20 and
			// getAfterOffset true, up to 20 Timeline plurks older than limit.until are requested.
			String req = REST_URL+"/"+type+"/getPlurks?api_key="+API_KEY+"&limit=" + limit.quantity;
			req += "&"+"offset="+ str_time;
			String result = NetworkUtils.getStrResponse(req);
		    mPlurk =mainJsonParser.getPlurkList(result ,UserId, -1 , true);
		    List<PlurkUser> mUserList = mainJsonParser.getUserList( result );
		    for( int i=0;i<mPlurk.size();i++)
		    {
		    	Plurk p = mPlurk.get(i);
		    	for( int j=0;j<mUserList.size();j++)
			    {
		    		PlurkUser u =mUserList.get(j);
		    		if(p.getPosterData().SNS_getUserId().equals( u.SNS_getUserId()))
		    			mPlurk.get(i).setPosterData(u);
			    }
		    }
		} 
		catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Every failure here is only printed, with no error message shown, and the list built
			// so far is returned.
			e.printStackTrace();
		}		
		
		return mPlurk;
	}

	/**
	 * Same flow as GetPlurks(long, int), but for unread plurks with filter=my. The parser's last
	 * flag is false here, where the other timeline methods pass true.
	 */
	public List<Plurk> GetUnreadPlurks(long offsetTime , int limit) {
		
		List<Plurk> mPlurk = new ArrayList<Plurk>();
		String result;
		try {
		    if(offsetTime == 0){
                result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/getUnreadPlurks?api_key="+API_KEY+"&limit="+limit + "&filter=my");
            }
            else{
                String str_time = TimeDataTransfer.LongToPlurkTime( offsetTime );
                result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/getUnreadPlurks?api_key="+API_KEY+"&filter=my&limit=" + limit + "&offset=" +str_time);
            }
		    mPlurk =mainJsonParser.getPlurkList(result  ,UserId , -1 ,false);
		    List<PlurkUser> mUserList = mainJsonParser.getUserList( result );
		    
		    for( int i=0;i<mPlurk.size();i++)
		    {
		    	Plurk p = mPlurk.get(i);
		    	for( int j=0;j<mUserList.size();j++)
			    {
		    		PlurkUser u =mUserList.get(j);
		    		if(p.getPosterData().SNS_getUserId().equals( u.SNS_getUserId()))
		    			mPlurk.get(i).setPosterData(u);
			    }
		    } 
		    
		    
		} catch (IOException e) {
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return mPlurk;
	}
			
	/// myFavoritePlurks
	public List<Plurk> GetFavoritePlurks(JsonParser parser) throws ClientProtocolException, IOException, JSONException, ParseException 
	{
		List<Plurk> mPlurk = new ArrayList<Plurk>();
		List<PlurkUser> mUserList ;
		
		String result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/getPlurks?api_key="+API_KEY+"&filter=only_favorite");
		mUserList = parser.getUserList(result);
		mPlurk =parser.getPlurkList(result ,UserId , -1 ,true);

		for( int i=0;i<mPlurk.size();i++)
	    {
	    	Plurk p = mPlurk.get(i);
	    	for( int j=0;j<mUserList.size();j++)
		    {
    			PlurkUser u =mUserList.get(j);
	    		if(p.getPosterData().SNS_getUserId().equals( u.SNS_getUserId()))
	    			mPlurk.get(i).setPosterData(u);
		    }
	    }
		return mPlurk;
	}

	/**
	 * The success test looks for "error" anywhere in the body, which is broader than the
	 * "error_text" check used by markAsRead and the mute calls.
	 */
	public boolean AddFavoritePlurks(String plurkid) {
		boolean ret = false;
		String result = "";
		 try {
			result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/favoritePlurks?api_key="+API_KEY+"&ids=[" + plurkid + "]");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {			 
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(result!= null && !result.isEmpty() && !result.contains("error")){
			ret = true;
		}
		return ret;
	}
	/**
	 * Same as AddFavoritePlurks, sent to the unfavoritePlurks endpoint.
	 */
	public boolean RemoveFavoritePlurks(String plurkid) {
		boolean ret = false;
		String result = "";
		 try {
			result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/unfavoritePlurks?api_key="+API_KEY+"&ids=[" + plurkid + "]");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			 
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(result!= null && !result.isEmpty() && !result.contains("error")){
			ret = true;
		}
		return ret;
	}
	
	
	/////////
	//  User
	///////
	public List<PlurkUser> getFriendsList(String Userid) {
		
		List<PlurkUser> mUserList = new ArrayList<PlurkUser>();
		
		// Pages of 50 cover offsets 0 to asize/50 inclusive. A count of 120 requests offsets 0, 50
		// and 100, and a count of 100 also requests offset 100, which may come back empty.
		int asize = me.getFriendsCount();
		int batch_size = 50 ;
		try {
			String result;
			for ( int i=0 ; i<=(asize/batch_size) ; i++ ){
				int start = i * batch_size;
				result = NetworkUtils.getStrResponse(REST_URL+"/FriendsFans/getFriendsByOffset?api_key="+API_KEY+"&user_id="+ Userid + "&limit="+ batch_size +"&offset="+start);
				// A bare JSON array is wrapped as {"plurk_users":[...]} so the parser can read it
				// as an object. The same wrapping is used for following and fans below.
				if(result.startsWith("["))
					result = "{\"plurk_users\":" + result;
				if(result.endsWith("]"))
					result = result + "}";
				List<PlurkUser> temp = mainJsonParser.getUserListforFriendList(result);
				// An exception in any page ends the loop, and the users gathered from earlier
				// pages are still returned.
				mUserList.addAll(temp);
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUserList;
	}

	/**
	 * Following and fans are each fetched once, without limit or offset. Fans are appended after
	 * following, and addAll does not merge, so a user in both lists appears twice.
	 */
	public List<PlurkUser> getFollowingAndFansList(String Userid) {
		List<PlurkUser> mUserList = new ArrayList<PlurkUser>();
		List<PlurkUser> temp = new ArrayList<PlurkUser>();
		String result="";
		String result2="";
		try {
			result = NetworkUtils.getStrResponse(REST_URL+"/FriendsFans/getFollowingByOffset?api_key="+API_KEY+"&user_id=" +Userid);
			result2 = NetworkUtils.getStrResponse(REST_URL+"/FriendsFans/getFansByOffset?api_key="+API_KEY+"&user_id=" +Userid);

			if(result.startsWith("["))
				result = "{\"plurk_users\":" + result;
			if(result.endsWith("]"))
				result = result + "}";
			if(result2.startsWith("["))
				result2 = "{\"plurk_users\":" + result2;
			if(result2.endsWith("]"))
				result2 = result2 + "}";
			
			mUserList = mainJsonParser.getUserList(result , 4 );
			temp  = mainJsonParser.getUserList(result2  , 5);		
			
			mUserList.addAll(temp);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			
		return mUserList;
	}

	

	/////////////////////////
	//  GetResponses 
	/////////////////////////
	public List<Reply> getPlurkResponsesByOffset( String PlurkId,int offset,boolean MarkAsRead)
	{
		List<Reply> ret = new ArrayList<Reply>();
		
		try {
			String result;
			// A positive offset is sent negated; for example, offset 20 becomes from_response=-20.
			// An offset of 0 or less fetches without from_response.
			if (offset > 0) {
				result = NetworkUtils.getStrResponse(REST_URL+"/Responses/get?api_key="+API_KEY+"&plurk_id="+ PlurkId + "&from_response=" + offset*-1 );
			} else {
				result = NetworkUtils.getStrResponse(REST_URL+"/Responses/get?api_key="+API_KEY+"&plurk_id="+ PlurkId );
			}
			ret = mainJsonParser.getReplyList(result);
			List<PlurkUser> uList = mainJsonParser.getFriends(result);
			// Each reply's author is replaced by the full user with the same id taken from the
			// friends section of the same body.
			for( int i = 0; i<ret.size(); i++ )
			{
				Reply r = ret.get(i);
				String id  = r.getCommentFrom().SNS_getUserId();
				for( int j = 0; j<uList.size(); j++ )
				{
					PlurkUser u = uList.get(j);
					String _id = u.SNS_getUserId();
					if(id.equals(_id)){
						ret.get(i).setCommentFrom(u);
					}
				}
			}
			// Runs only when parsing succeeded, since an earlier exception skips it. markAsRead
			// handles its own failures, so its result is not checked here.
			if(MarkAsRead)
				markAsRead(PlurkId);
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	  /////////////////////////
		//  Add 
	/////////////////////////
	
	public int PlurkAdd( String message)
	{
		int ResultStatus = PostFail;
		String result = "";
		String content;

		try {
			
			String t = URLEncoder.encode(message, "utf-8");   //Encode to utf8
			content = t;
			result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/plurkAdd?api_key="+API_KEY+"&content=" + content + "&qualifier=says");
			Plurk p =mainJsonParser.getPlurk(new JSONObject(result),UserId);
			p.getPosterData().SNS_setUserName(UserName);
			DatabaseUtils.insertPlurkPost(mContext, p);	 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The status comes from the body text alone, after the try block, so it does not depend on
		// whether parsing or the database insert succeeded. A body with "error" but no
		// "anti-flood" stays PostFail.
		if (result != null && !result.isEmpty())
		{
			if (result.contains("error"))
			{
				if (result.contains("anti-flood"))
				{
					ResultStatus = AntiFlood;
				}
			}
			else
			{
				ResultStatus = PostSuccess;
			}
		}
		return ResultStatus;
	}
	
	//In output , need to give upload Photo result message
	public int UploadPicture(String Message, String PhotoPath) {
		int ret = PostFail;
		String imageUrl = NetworkUtils.Plurk_uploadPhoto(PhotoPath);
		if (imageUrl != null && imageUrl.length() > 0) {
			ret = PlurkAddWithImage(Message, imageUrl);
		}
		
		return ret;
	}
	
	private int PlurkAddWithImage(String message, String ImageUrl)
	{
		int ResultStatus = PostFail;
		// A null message becomes "", so the content becomes the image URL followed by a space.
		if(message == null) message = "";
		String result = "";
		String content;

		try {
			String t = URLEncoder.encode(ImageUrl + " " + message, "utf-8");   //Encode to utf8
			content = t;
			result = NetworkUtils.getStrResponse(REST_URL+"/Timeline/plurkAdd?api_key="+API_KEY+"&content=" + content + "&qualifier=says");
			Plurk p =mainJsonParser.getPlurk(new JSONObject(result),UserId);
			p.getPosterData().SNS_setUserName(UserName);
			DatabaseUtils.insertPlurkPost(mContext, p);	 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null && !result.isEmpty())
		{
			// This variant looks for "error_text" rather than the broader "error" used in
			// PlurkAdd.
			if (result.contains("error_text"))
			{
				if (result.contains("anti-flood"))
				{
					ResultStatus = AntiFlood;
				}
			} 
			else
			{
				ResultStatus = PostSuccess;
			}
		}
		return ResultStatus;
	}	

	//responseAdd
	public int AddReply(String PlirkId, String Message, String Qual , Plurk p)
	{
		int ResultStatus = PostFail;
		String result = "";

		try {
			result = NetworkUtils.getStrResponse(REST_URL+"/Responses/responseAdd?api_key="+API_KEY+"&plurk_id=" + PlirkId + "&content=" + URLEncoder.encode(Message, "utf-8") + "&qualifier=" + Qual);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null && !result.isEmpty())
		{
		// The email-verification text is tested before the generic "error", so that body gives
		// VerifyEmail. The empty branch leaves any other error body as PostFail.
		if (result.contains("Verify your email address"))
			{   
				ResultStatus = VerifyEmail;
			}
		else if (result.contains("error"))
			{
			}
			else
			{
				ResultStatus = PostSuccess;
			}
		}
		return ResultStatus;
	}
	/////////////////////////
	/// Realtime
	/////////////////////////
	void getUserChannel(){
		String result;
		try {
			result = NetworkUtils.getStrResponse(REST_URL+"/Realtime/getUserChannel?api_key="+API_KEY);
			JSONObject json = new JSONObject( result );
			Notifier nofity = new Notifier( json );
			nofity.addNotificationListener(this);
			Notifier.scheuleNotification( nofity );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
	 
	
	@Override
	public void onNotification(JSONObject message) throws Exception {
		
		
	}

	/**
	 * Callbacks for realtime updates, one for a new plurk and one for a new response; either may
	 * throw.
	 */
	public interface PlurkRealtimeUpdateListener {
		public void onNewResponse(Plurk plurk) throws Exception;
		public void onNewPlurk(Plurk newPlurk) throws Exception;
	}

	
}
