/*
 * Wraps one twitter4j Twitter client for a single account. Login automatically completes an OAuth
 * authorization-page exchange that turns a username and password into an access token. After that,
 * timeline, mention, favorite, retweet, reply, upload and friend/follower calls go through the
 * client, and a user stream relays events to registered listeners. Login must succeed before
 * anything that reads UserId or accessToken: me, the friend and follower lists, getConfiguration,
 * UploadPicture and enablePushNotification. Logout shuts down the client and the stream and
 * restores the "LOGOUT" sentinel, after which most wrappers return null or false until Login
 * builds a new client.
 */
package com.teltario.davinci.SNS.api.twitter;

import android.content.Context;
import android.text.TextUtils;

import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import twitter4j.DirectMessage;
import twitter4j.IDs;
import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.StatusAdapter;
import twitter4j.StatusDeletionNotice;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterStream;
import twitter4j.TwitterStreamFactory;
import twitter4j.User;
import twitter4j.UserList;
import twitter4j.UserStreamListener;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.internal.http.HttpClientImpl;
import twitter4j.internal.http.HttpParameter;
import twitter4j.internal.http.HttpRequest;
import twitter4j.internal.http.HttpResponse;
import twitter4j.internal.http.RequestMethod;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

/**
 * StatusAdapter supplies empty defaults for the status-stream callbacks, and the user-stream
 * callbacks are overridden below. Four of them relay to mListeners and the rest are empty, so
 * those events are dropped.
 */
public class TwitterApi extends StatusAdapter implements UserStreamListener {
    /**
     * Consumer credentials passed to setOAuthConsumer in Login and to the configurations built by
     * getConfiguration and enablePushNotification.
     */
    String JTWITTER_OAUTH_KEY="YOUR_TWITTER_CONSUMER_KEY";
    String JTWITTER_OAUTH_SECRET="YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Receives the HTTP status code of a TwitterException through showErrMessage from most of the
     * wrapper methods.
     */
    BuddyBuzzService mService;

    /**
     * Created in the constructor without consumer credentials, replaced by Login with an
     * authenticated client, and set to null by Logout; the null checks in the wrappers key off
     * this field.
     */
    Twitter twitter;
    Context mContext;
    /**
     * Created only by enablePushNotification and shut down by Logout.
     */
    TwitterStream twitterStream;
    static String TAG="TwitterUtils";

	String accessSecretToken = null;
	
	/**
	 * "LOGOUT" is the logged-out sentinel that isLogin tests, and Login replaces it with the
	 * numeric account id. Code that calls Long.parseLong on it fails while the sentinel is
	 * present: me() falls back to the cached values and the friend and follower lists throw
	 * NumberFormatException.
	 */
	String UserId="LOGOUT";
	String UserName="LOGOUT";
    
    /**
     * Assigned only by Login, so getAccessToken, getAccessTokenSecret and everything built on them
     * require a successful Login first.
     */
    AccessToken                   accessToken;
    RequestToken                  requestToken;

    final String Access_Token = "YOUR_TWITTER_ACCESS_TOKEN";
    final String Access_Token_Secret = "YOUR_TWITTER_ACCESS_TOKEN_SECRET";
    
    
    
    public TwitterApi (Context ctx, BuddyBuzzService cb) {
        mService=cb;
        mContext=ctx;
        twitter = new TwitterFactory().getInstance();
    }
    
    /**
     * Shuts down and nulls the client and the stream so that the null guards stop further calls,
     * then resets the sentinels and persists an empty id and name through AppUtils.setUser.
     */
    public void Logout () {
        if (twitter!=null)
            twitter.shutdown();
        twitter=null;

        if(twitterStream != null) {
        	twitterStream.shutdown();
        }
        twitterStream=null;
        
        UserId="LOGOUT";
        UserName="LOGOUT";
        
        AppUtils.setUser(mContext, 1, "", "");
    }
    public String getAccessToken () {
        return accessToken.getToken(); 
    }
    public String getAccessTokenSecret () {
        return accessToken.getTokenSecret();
    }
    /**
     * Login state is decided solely by whether UserId still equals the sentinel.
     */
    public boolean isLogin () {
        return !UserId.equals("LOGOUT");
    }
    public String getUserId () {
        return UserId;
    }
    
    /**
     * Starts from the cached id and name, then tries lookupUsers for the full profile. If UserId
     * is not numeric, the client is null, the call fails or the result is empty, the caught
     * exception or the size check leaves the cached-only user as the result.
     */
    public TweetUser me() {
        TweetUser u = new TweetUser();
        u.SNS_setUserId(UserId);
        u.SNS_setUserName(UserName);
        
        try {
            long me[] = {Long.parseLong(UserId)};
            ResponseList<twitter4j.User> ls = twitter.lookupUsers(me);
            if (ls!=null && ls.size()>0) {
                u = new TweetUser(ls.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        
        
        return u;
    }
    /**
     * Returns null when there is no client or on any error; for a TwitterException the status code
     * is also shown through mService.
     */
    public ResponseList<twitter4j.Status> getUserTweet(long userid) {
        ResponseList<twitter4j.Status> ret=null;
        
        if (twitter==null) return null;
        
        try {
            ret = twitter.getUserTimeline(userid);
        } catch (TwitterException e) {
            e.printStackTrace();
            mService.showErrMessage(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret; 
    }
    
    /**
     * Fetches page 1 with page size limit, that is, the newest limit tweets of that user.
     */
    public ResponseList<twitter4j.Status> getUserTweet(long userid, int limit) {
        Paging paging = new Paging();
        paging.setCount(limit);
        paging.setPage(1);
        
        ResponseList<twitter4j.Status> ret=null;
        
        if (twitter==null) return null;
        
        try {
            ret = twitter.getUserTimeline(userid, paging);
        } catch (TwitterException e) {
            e.printStackTrace();
            mService.showErrMessage(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret; 

    }
    
    /**
     * Has no null guard or catch, so every failure propagates to the caller.
     */
    public ResponseList<twitter4j.Status> getFavoriteTweet() throws IllegalStateException, TwitterException, Exception {
        ResponseList<twitter4j.Status> dp = twitter.getFavorites();
        return dp;
    }
    
    /**
     * Posts the text, then mirrors the returned status into the local database as a _Tweet.
     * Returns true only if both the post and the insert succeed, and failures here are only
     * printed, not passed to mService.
     */
    public boolean Tweet (String mTweetText) {
        String UpdateText = mTweetText;
        
        if (twitter==null) return false;
        
        try {
            Status s = twitter.updateStatus(UpdateText);
            
            _Tweet t = new _Tweet(s);
            DatabaseUtils.insertTwitterPost(mContext, t);
            return true;
        } catch (TwitterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns the new retweet status, or null when there is no client or the call fails.
     */
    public twitter4j.Status ReTweet (long statusId) {
        twitter4j.Status status = null;
        
        if (twitter==null) return status;
        
        try {
            status = twitter.retweetStatus(statusId);
        } catch (TwitterException e) {
            e.printStackTrace();
            mService.showErrMessage(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
    /**
     * Deletes the status with this id through destroyStatus, so the caller must pass the id of the
     * user's own retweet, such as the one ReTweet returned.
     */
    public boolean UndoReTweet(long statusId) {
        boolean ret=false;
        
        if (twitter==null) return ret;
        
        try {
            twitter.destroyStatus(statusId);
            ret = true;
        } catch (TwitterException e) {
            e.printStackTrace();
            mService.showErrMessage(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Posts the text as a reply to mTweetId; there is no result, and failures surface only through
     * mService.
     */
    public void Reply(String mReplyText, long mTweetId) {
        String UpdateText = mReplyText;
        if (twitter==null) return;
        
        try {
            StatusUpdate s = new StatusUpdate(UpdateText);
            s.setInReplyToStatusId(mTweetId);
            twitter.updateStatus(s);
        } catch (TwitterException e) {
            e.printStackTrace();
             mService.showErrMessage(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Returns true only when createFavorite completes without throwing.
     */
    public boolean addFavorite(long mTweetId) {
        boolean isSuccess=false;
        
        if (twitter==null) return isSuccess;
        
        try {
            twitter.createFavorite(mTweetId);
            isSuccess = true;
        } catch (TwitterException e) {
            e.printStackTrace();
             mService.showErrMessage(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;

    }
   /**
    * Mirrors addFavorite using destroyFavorite.
    */
   public boolean removeFavorite(long mTweetId) {
       boolean isSuccess=false;
       
       if (twitter==null) return isSuccess;
       
        try {
            twitter.destroyFavorite(mTweetId);
            isSuccess=true;
        } catch (TwitterException e) {
            e.printStackTrace();
             mService.showErrMessage(e.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;

    }
    
    /**
     * Picks the paging from the two string ids, each with page size limit.quantity. "0","0" gives
     * the newest page. sinceId "123" with untilId "0" gives statuses newer than 123. untilId "500"
     * with sinceId "0" sets only maxId 500, because sid 0 fails the sid > 0 test. Both strings
     * must be non-null, and a non-numeric id makes parseLong throw to the caller.
     */
    public ResponseList<twitter4j.Status> getHomePageTimeline (String sinceId, String untilId, ArticleQueryLimit limit) throws TwitterException, Exception {
        ResponseList<twitter4j.Status> ret;
        if (twitter==null) return null;
        
        if ( sinceId.equals("0") && untilId.equals("0")) {
            Paging paging = new Paging();
            paging.setCount(limit.quantity);
            paging.setPage(1);
            ret = twitter.getHomeTimeline(paging);
        } else if (untilId.equals("0")) {
            long sid = Long.parseLong(sinceId.trim());
            Paging paging = new Paging();
            paging.setCount(limit.quantity);
            paging.setSinceId(sid);
            paging.setPage(1);
            ret = twitter.getHomeTimeline(paging);
        } else {
            long uid = Long.parseLong(untilId.trim()); 
            long sid = Long.parseLong(sinceId.trim());
           

            Paging paging = new Paging();
            paging.setCount(limit.quantity);
            paging.setMaxId(uid);
            if (sid > 0)
                paging.setSinceId(sid);
            paging.setPage(1);
            
            ret = twitter.getHomeTimeline(paging);
        }
       
        
        return ret;
    }

    /**
     * Pages backwards from maxId without setting a page number.
     */
    public ResponseList<twitter4j.Status> getHomePageTimeline (long maxId, ArticleQueryLimit limit) throws TwitterException, Exception {
        ResponseList<twitter4j.Status> ret;
        if (twitter==null) return null;
        
        Paging paging = new Paging();
        paging.setCount(limit.quantity);
        paging.setMaxId(maxId);
        ret = twitter.getHomeTimeline(paging);
        return ret;
    }

    
    /**
     * Uses getMentions with the library's default paging.
     */
    public ResponseList<twitter4j.Status> getUserMentions () throws TwitterException, Exception {
        if (twitter==null)  return null;
    
        ResponseList<twitter4j.Status> ret;
        ret = twitter.getMentions();

        return ret;
    }
    
    /**
     * Fetches up to 20 mentions newer than id, from page 1.
     */
    public ResponseList<twitter4j.Status> getUserMentionsSince (long id) throws TwitterException, Exception {
        ResponseList<twitter4j.Status> ret;
        if (twitter==null) return null;
        
        Paging paging = new Paging();
        paging.setCount(20);
        paging.setSinceId(id);
        paging.setPage(1);

        ret = twitter.getMentions(paging);

        return ret;
    }

    
    /**
     * Cursor -1 requests the first page of friend ids, which lookupUsers then resolves into full
     * user objects.
     */
    public ResponseList<twitter4j.User> getFriendIDList() throws TwitterException, Exception {
        ResponseList<twitter4j.User> ret;
        
        if (twitter==null) return null;
        
        IDs ids = twitter.getFriendsIDs(Long.parseLong(UserId), -1);
        ret = twitter.lookupUsers(ids.getIDs());

        return ret;
    }
    
    /**
     * Same two-step lookup as getFriendIDList, using follower ids.
     */
    public ResponseList<twitter4j.User> getFollowersIDList() throws TwitterException, Exception {
        ResponseList<twitter4j.User> ret;
        
        if (twitter==null) return null;
        
        IDs ids = twitter.getFollowersIDs(Long.parseLong(UserId), -1);
        ret = twitter.lookupUsers(ids.getIDs());

        return ret;
    }
    /**
     * Opens the file, uploads it through the TWITPIC provider and, if a non-empty URL comes back,
     * tweets message + " " + url and returns that result. The stream is closed in finally, and a
     * missing file or any non-Twitter exception propagates.
     */
    public boolean UploadPicture (String fileName, String message) throws Exception {
        InputStream is = new FileInputStream(fileName);
        boolean ret=false;
        
        try {
            ImageUploadFactory factory = new ImageUploadFactory(getConfiguration("YOUR_TWITPIC_API_KEY"));
            ImageUpload upload = factory.getInstance(MediaProvider.TWITPIC);
            String url = upload.upload(fileName, is, message);
            if ( null != url && url.length() > 0 ) {
               ret = Tweet(message + " " + url);
            }
        } catch (TwitterException e) {
            e.printStackTrace();
        } finally {
            is.close();
        }
        
        return ret;
    }
    
    /**
     * Builds an authenticated configuration with a 10000 ms (10 s) connection timeout, the
     * logged-in access token, the consumer credentials and the media provider API key.
     */
    private Configuration getConfiguration(String apiKey) {
        ConfigurationBuilder cb = new ConfigurationBuilder()
            .setHttpConnectionTimeout(10000);
        cb = cb.setOAuthAccessToken(getAccessToken());
        cb = cb.setOAuthAccessTokenSecret(getAccessTokenSecret());
        cb = cb.setOAuthConsumerKey(JTWITTER_OAUTH_KEY);
        cb = cb.setOAuthConsumerSecret(JTWITTER_OAUTH_SECRET)
               .setMediaProviderAPIKey(apiKey);
        return cb.build();
    }
    
    /**
     * Returns the text between the first occurrence of before and the next occurrence of after
     * that follows it. Example: body "id=42;", before "id=", after ";" gives bb 0, sp 5 and
     * substring(3, 5) = "42". When after is not found, sp is -1, substring throws, and "" is
     * returned.
     */
    public static String catchPattern (String body, String before, String after) {
        String s = "";
        try {
            int bb = body.indexOf(before);
            int sp = body.indexOf(after, bb);
            
            s = body.substring(bb+before.length(), sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return s;
        
    }
    
    /**
     * Synchronized so that two logins cannot interleave their writes to twitter, accessToken and
     * the user fields. Any exception leaves the result "FAIL", but twitter has already been
     * replaced with the new client by then.
     */
    public synchronized String Login (String username, String password) {
        HttpClientImpl http = new HttpClientImpl();
        String s="FAIL";
        try {
            twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(JTWITTER_OAUTH_KEY, JTWITTER_OAUTH_SECRET);
            RequestToken rt = twitter.getOAuthRequestToken();
            http = new HttpClientImpl();
            HttpResponse response = http.get(rt.getAuthorizationURL());
            
            Map<String, String> props = new HashMap<String, String>(); 
            // The session cookie from the GET is sent back with the POST so that both requests
            // belong to the same session.
            String cookie = response.getResponseHeader("Set-Cookie"); 
            props.put("Cookie", cookie);              
            
            String resStr = response.asString();
            
            // Tries the login_form action first and then the oauth_form action; a missed match
            // comes back as "", which TextUtils.isEmpty detects.
            String authorizeURL = catchPattern (resStr, "<form action=\"", "\" id=\"login_form\"");

            if (TextUtils.isEmpty(authorizeURL)) {
                authorizeURL = catchPattern (resStr, "<form action=\"", "\" id=\"oauth_form\"");
            }
            // Form fields for the POST: the two hidden tokens scraped from the page plus the
            // credentials.
            HttpParameter params[] = {
                new HttpParameter("authenticity_token", catchPattern (resStr, "\"authenticity_token\" type=\"hidden\" value=\"", "\" />")), 
                new HttpParameter("oauth_token", catchPattern (resStr, "name=\"oauth_token\" type=\"hidden\" value=\"", "\" />")), 
                new HttpParameter("session[username_or_email]", username), 
                new HttpParameter("session[password]", password)              
            };
            response = http.request(new HttpRequest(RequestMethod.POST,
                                                    authorizeURL,
                                                    params,
                                                    null, props));
            
            // The PIN is scraped from the response page, and a missed match passes "" on as the
            // verifier.
            String pin = catchPattern(response.asString(),
                                            "<kbd aria-labelledby=\"code-desc\"><code>", 
                                            "</code></kbd>" );
            // Exchanges the request token and PIN for the access token, then records and persists
            // the account id and screen name.
            accessToken = twitter.getOAuthAccessToken(rt, pin);
            UserId = Long.toString( twitter.getId() );
            UserName = twitter.getScreenName();
            
            AppUtils.setUser(mContext, 1, UserId, UserName);
            s="OK";
        } catch (Exception e) {
             e.printStackTrace();
        }
        
        return s;
    }
    
    /**
     * Receives stream events in registration order. Nulls are ignored, but duplicates are not, so
     * a listener added twice gets each event twice, and one remove call drops only one occurrence.
     */
    List<TwitterRealtimeUpdateListener> mListeners = new ArrayList<TwitterRealtimeUpdateListener>();
    
    public void addPushNotificationListener (TwitterRealtimeUpdateListener l) {
        if (l!=null)
            mListeners.add(l);
    }
    
    public void removePushNotificationListener (TwitterRealtimeUpdateListener l) {
        if (l!=null)
            mListeners.remove(l);
    }
    
    /**
     * Requires a prior Login for the access token. It builds the same credentials as
     * getConfiguration, without a media key and with debug off, registers this object as the
     * listener, and starts the user stream with user().
     */
    void enablePushNotification() {
        ConfigurationBuilder cb = new ConfigurationBuilder()
        .setHttpConnectionTimeout(10000);
    cb = cb.setOAuthAccessToken(getAccessToken());
    cb = cb.setOAuthAccessTokenSecret(getAccessTokenSecret());
    cb = cb.setOAuthConsumerKey(JTWITTER_OAUTH_KEY);
    cb = cb.setOAuthConsumerSecret(JTWITTER_OAUTH_SECRET).setDebugEnabled(false);
        twitterStream = new TwitterStreamFactory(cb.build())
        .getInstance();

        twitterStream.addListener(this);
        twitterStream.user();
    }
    
    /**
     * Waits 500 ms on the calling thread before relaying, which delays the events that follow. An
     * interruption is swallowed and the relay still runs.
     */
    @Override
    public void onStatus(Status status) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        Iterator<TwitterRealtimeUpdateListener> iter = mListeners.iterator();
        while (iter.hasNext()) {
            TwitterRealtimeUpdateListener l =iter.next();
            l.onStatus(status);
        }
    }

    /**
     * Relays status deletions to every listener after the same 500 ms wait.
     */
    @Override
    public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        Iterator<TwitterRealtimeUpdateListener> iter = mListeners.iterator();
        while (iter.hasNext()) {
            TwitterRealtimeUpdateListener l =iter.next();
            l.onDeletionNotice(statusDeletionNotice);
        }
        
    }

    /**
     * Relays favorite events, with the source, target and status, to every listener after a 500 ms
     * wait.
     */
    @Override
    public void onFavorite(User source, User target, Status status) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
       Iterator<TwitterRealtimeUpdateListener> iter = mListeners.iterator();
        while (iter.hasNext()) {
           TwitterRealtimeUpdateListener l =iter.next();
            l.onFavorite(source,target,status);
        }
    }

    /**
     * Relays unfavorite events the same way as onFavorite.
     */
    @Override
    public void onUnfavorite(User source, User target, Status status) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
       Iterator<TwitterRealtimeUpdateListener> iter = mListeners.iterator();
        while (iter.hasNext()) {
           TwitterRealtimeUpdateListener l =iter.next();
            l.onUnfavorite(source,target,status);
        }
        
    }

    /**
     * This and the remaining user-stream callbacks are intentionally empty, so direct messages,
     * follows, blocks, list and profile events are not relayed to listeners.
     */
    @Override
    public void onDeletionNotice(long directMessageId, long userId) {
        
    }

    @Override
    public void onDirectMessage(DirectMessage directMessage) {
        
    }

    @Override
    public void onFriendList(long[] friendIds) {
        
    }

    @Override
    public void onFollow(User source, User followedUser) {
        
    }


    @Override
    public void onBlock(User source, User blockedUser) {
        
    }

    @Override
    public void onUnblock(User source, User unblockedUser) {
        
    }

    @Override
    public void onUserListMemberAddition(User addedMember, User listOwner,
            UserList list) {
        
    }

    @Override
    public void onUserListMemberDeletion(User deletedMember, User listOwner,
            UserList list) {
        
    }

    @Override
    public void onUserListSubscription(User subscriber, User listOwner,
            UserList list) {
        
    }

    @Override
    public void onUserListUnsubscription(User subscriber, User listOwner,
            UserList list) {
        
    }

    @Override
    public void onUserListCreation(User listOwner, UserList list) {
        
    }

    @Override
    public void onUserListUpdate(User listOwner, UserList list) {
        
    }

    @Override
    public void onUserListDeletion(User listOwner, UserList list) {
        
    }

    @Override
    public void onUserProfileUpdate(User updatedUser) {
        
    }
}
