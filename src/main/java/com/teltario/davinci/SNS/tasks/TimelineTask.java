/*
 * Fetches timeline posts from up to five social services on a background thread, merges them into
 * one time-sorted list, stores that list in the database, and then broadcasts a finish event and a
 * widget refresh. run drives the sequence. Each logged-in service's Runnable fills its own list,
 * then collectStream folds those lists into mTimelineStream. After that the visible-post count is
 * adjusted and updateDatabase writes the merged list. mTimelineType (0 to 3) picks which method
 * every Runnable calls: loadnew, loadmore, update or the one-week load. A shared service index, 0
 * to 4, ties together the login checks, the running flags and the database source codes. The
 * context must be a BuddyBuzzService, because run casts it to report when the task starts and
 * ends.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import com.teltario.davinci.SNS.Widget.DVCWidgetProvider;
import com.teltario.davinci.SNS.Widget.SNSWidgetProvider;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.SNSNewsFeed;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.BuddyBuzzUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;

import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * The task runs once. A Thread can only be started once, and run ends by nulling mTimelineStream
 * in clearData, so each refresh needs a new instance.
 */
public class TimelineTask extends Thread {
    public static final String TAG = TimelineTask.class.getSimpleName();
    /**
     * Merged result across all services. collectStream fills and sorts it, updateDatabase writes
     * it, and clearData sets it to null when run ends.
     */
    private List<SNSPost> mTimelineStream;

    private Context mContext = null;
    private FacebookApi mFbApi;
    private PlurkApi mPlurkApi;
    private TwitterApi mTwitterApi;
    private WbApi mWbApi;
    private RenrenApi mRenrenApi;
    /**
     * Milliseconds that run sleeps before fetching. Zero or a negative value skips the sleep.
     */
    private long mDelayTime = -1;
    /**
     * 0 selects the loadnew methods, 1 loadmore, 2 update and 3 the one-week loads. Any other
     * value makes every Runnable fetch nothing. The type also drives the GOTO_TOP extra and the
     * visible-count rules in run.
     */
    private int mTimelineType = -1;
    /**
     * Network state is sampled once, in the constructor. When it is false, the constructor has
     * already broadcast the finish intents and run returns at once.
     */
    private boolean isConnected = true;
    /**
     * Set only by run, for type 2 when the news feed is not in front and new posts arrived.
     * notifyToClose then sends "later" instead of "never".
     */
    private boolean gotoTopLater = false;

    /**
     * Each per-service list is created fresh by its Runnable's run, then emptied and nulled by
     * collectStream if it holds posts. A service that is not logged in leaves its list null.
     */
    private List<Post> mFacebookStream;
    /**
     * Each FutureTask wraps one Runnable. It stays null for a service not logged in at start, and
     * waitStreamTasksDone skips null tasks.
     */
    private FutureTask<Boolean> mFbStreamTask;
    private List<Plurk> mPlurkStream;
    private FutureTask<Boolean> mPlurkStreamTask;
    private List<_Tweet> mTweetStream;
    private FutureTask<Boolean> mTwitterStreamTask;
    private List<WbPost> mWeiboStream;
    private FutureTask<Boolean> mWeiboStreamTask;
    private List<RenrenPost> mRenrenStream;
    private FutureTask<Boolean> mRenrenStreamTask;
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one.
     */
    Handler mHandler = null;
    /**
     * One flag per service, indexed as in isServiceLogin and the database sources: 0 Facebook, 1
     * Twitter, 2 Plurk, 3 Weibo, 4 Renren. All flags start true. Clearing one keeps that service's
     * posts out of collectStream and out of its deferred inserts.
     */
    boolean [] running = new boolean [5]; 

    public TimelineTask(Context c, FacebookApi fapi, PlurkApi papi, TwitterApi tapi, WbApi wapi, RenrenApi rrapi,
            int type, long delay) {
        mHandler = new Handler();

        mContext = c;
        mFbApi = fapi;
        mPlurkApi = papi;
        mTwitterApi = tapi;
        mWbApi = wapi;
        mRenrenApi = rrapi;
        mTimelineType = type;
        mDelayTime = delay;
        mTimelineStream = new ArrayList<SNSPost>();
        // When offline, the warning is shown and notifyToClose broadcasts right away, so listeners
        // still get the finish event even though run will do nothing.
        isConnected = BuddyBuzzService.IsNetworkConnected(mContext);
        if (!isConnected) {
            BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
            notifyToClose();
        }
        for(int i=0;i<running.length;i++){
            running[i] = true;
        }
    }
    
    /**
     * source must be 0 to 4, or an ArrayIndexOutOfBoundsException is thrown. A stop that comes
     * after collectStream has already run no longer removes this run's posts from the merged list.
     */
    public void stop(int source){
        running[source] = false; 
    }

    /**
     * Chooses which end of the stored-post cursor the getDb helpers read. SINCE reads the last row
     * and UNTIL the first row; the Weibo helper reads row 1 for UNTIL when there is more than one
     * row.
     */
    private class Boundary {
        private static final String SINCE = "since";
        private static final String UNTIL = "until";
    }

    /**
     * Type 0 always sends "now". Other types send "later" if gotoTopLater was set, otherwise
     * "never". With a null context nothing is broadcast at all.
     */
    private void notifyToClose() {
        if (mContext != null) {
            Intent i = new Intent("com.teltario.davinci.SNS.action.TIMELINE_FINISHED");
            if (mTimelineType == 0) {
                i.putExtra("com.teltario.davinci.SNS.data.GOTO_TOP", "now");
            } else {
                if(gotoTopLater){
                    i.putExtra("com.teltario.davinci.SNS.data.GOTO_TOP", "later");
                }else{
                    i.putExtra("com.teltario.davinci.SNS.data.GOTO_TOP", "never");
                }
            }
            mContext.sendBroadcast(i);

            // update widget
            Intent update = new Intent(mContext, SNSWidgetProvider.class);
            update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
            mContext.sendBroadcast(update);
            // The Intent copy constructor keeps the widget-update action, and setClass retargets
            // the copy at the second provider.
            mContext.sendBroadcast(new Intent(update).setClass(mContext, DVCWidgetProvider.class));
        }
    }

    @Override
    public void run() {
        // The constructor already sent the finish broadcasts for the offline case.
        if (!isConnected) {
            return;
        }
        try {
            ((BuddyBuzzService) mContext).onTaskExcuted(TAG);
            // A positive delay postpones all fetching. An interrupt during this sleep lands in the
            // InterruptedException catch below.
            if (mDelayTime > 0) {
                sleep(mDelayTime);
            }

            // start to get each stream
            startStreamTasks();
            // If any task's get throws ExecutionException, the rest of this block is skipped: no
            // collecting, no count update, no database write and no notifyToClose. Only the
            // finally block runs.
            waitStreamTasksDone();
            collectStream();
            
            // set visible count stuff here
            int count = AppUtils.getVisablePostsCount(mContext);
            if (BuddyBuzzUtils.isActivityOnTop(mContext, SNSNewsFeed.class)) {
                if (mTimelineType == 0) {
                    count = 20;
                } else if (mTimelineType == 1) {
                    count += 20;
                }else if(mTimelineType == 2){
                    // With the feed in front, type 2 results go to the task manager's buffer
                    // instead of the database. mTimelineStream is cleared right after, so
                    // updateDatabase receives an empty list.
                    BuddyBuzzTaskManager manager = BuddyBuzzTaskManager.getInstance(mContext);
                    manager.setBufferStream(mTimelineStream);
                    mTimelineStream.clear();
                }else if(mTimelineType == 3){
                    count = 20;
                }
            } else {
                if (mTimelineType == 0) {
                    count = 20;                    
                }else if(mTimelineType == 2){
                    // Off the feed, new posts are written straight to the database, and the count
                    // grows by their number so they stay visible. The buffer is reset to a fresh
                    // empty list.
                    gotoTopLater = mTimelineStream.isEmpty() ? false:true;
                    count += mTimelineStream.size();
                    BuddyBuzzTaskManager manager = BuddyBuzzTaskManager.getInstance(mContext);
                    manager.setBufferStream(new ArrayList<SNSPost>());
                }else if(mTimelineType == 3){
                    count = 20;
                }
            }
            AppUtils.setVisablePostsCount(mContext, count);

            // update database
            updateDatabase();             
            
            // stuffs done
            notifyToClose();
        } catch (InterruptedException e) {
            // An interrupt during the delay or a get ends the run without notifyToClose. The
            // finally block still clears data and reports the task done.
            LogUtils.d(TAG, "interrupt this thread");
            return;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            clearData();
            ((BuddyBuzzService) mContext).onTaskDone(TAG);
        }
    }

    /* Each stream has a Runnable object */
    /* Facebook : */
    private Runnable mFbStreamRunnable = new Runnable() {
        // Checked exceptions are printed and leave mFacebookStream with whatever was added before
        // the failure. Runtime exceptions escape to the FutureTask and come back from get in
        // waitStreamTasksDone.
        @Override
        public void run() {
        	mFacebookStream = new ArrayList<Post>();

        	try {
                if (mTimelineType == 0) {
                	loadnewPost();
                	
        			LogUtils.d(TAG, "loadnew facebook stream done");
                } else if (mTimelineType == 1) {
                    // Type 1 reads the SINCE boundary and asks for up to 20 posts ending there.
                    // Type 2 reads the UNTIL boundary and asks for posts from there up to now.
                    long lastSinceTime = getDbPostTime(Boundary.SINCE);
                    loadmorePost(lastSinceTime);

        			LogUtils.d(TAG, "loadmore facebook stream done");
                } else if (mTimelineType == 2) {
                    long lastUntilTime = getDbPostTime(Boundary.UNTIL);
                    updatePost(lastUntilTime);

        			LogUtils.d(TAG, "update facebook stream done");
                }else if(mTimelineType == 3){
                    loadOneWeekPost();                    
                    LogUtils.d(TAG, "loadOneWeekPost facebook stream done");
                }else {
        			LogUtils.d(TAG, "no need to get facebook stream");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        
        // Asks for up to 20 posts between 0 and the current Unix time in seconds, also passing the
        // latest Facebook timestamp stored in the database.
        private void loadnewPost() throws MalformedURLException, IOException, JSONException, ParseException{

            long timeStamp = DatabaseUtils.getFBLatestTimeStamp(mContext);
            mFacebookStream.addAll(mFbApi.getMyStream(new ArticleQueryLimit(0, (System.currentTimeMillis() / 1000), timeStamp, 20)));			            	
        
        }
        
        private void loadOneWeekPost() throws MalformedURLException, IOException, JSONException, ParseException{

            // The window starts one week back, in seconds: 7 × 24 × 3600 = 604800.
            long since = (System.currentTimeMillis() / 1000) - 604800;//7days = 604800 sec	              
			long timeStamp = DatabaseUtils.getFBLatestTimeStamp(mContext);
			
			Date d = new Date();
			LogUtils.d("OneWeekTrace","OneWeek satrt : " + d.toLocaleString());
			
            List<Post> oneWeekPosts = mFbApi.getMyStream(new ArticleQueryLimit(since, (System.currentTimeMillis() / 1000), timeStamp, 500));
			
            Date d1 = new Date();
			LogUtils.d("OneWeekTrace","OneWeek end : " + d1.toLocaleString() + " size = " + oneWeekPosts.size());
            
            // The first min(size, 20) posts join this run's stream, and the rest goes to
            // partTwoFBStreamCheck on a new thread. For example, 35 posts give 20 here and 15
            // deferred. 12 posts give 12 here and start no thread, since the test 12 <= 11 fails.
            int partOneSize = 0;
            if(oneWeekPosts.size() < 20)
                partOneSize = oneWeekPosts.size();
            else
                partOneSize = 20;
            
            if(partOneSize > 0){
                List<Post> partOne = oneWeekPosts.subList(0, partOneSize);   
                mFacebookStream.addAll(partOne);
            }
           
            if(partOneSize <= oneWeekPosts.size() - 1){
                // partTwo is a subList view backed by oneWeekPosts, which the new thread reads
                // after this method returns.
                List<Post> partTwo = oneWeekPosts.subList(partOneSize, oneWeekPosts.size());
                partTwoFBStreamCheck t = new partTwoFBStreamCheck(partTwo);
                new Thread(t).start();
            }            

        }
        
        // The boundary comes in as milliseconds and is divided by 1000, because the query uses
        // seconds.
        private void loadmorePost(long lastSinceTime) throws MalformedURLException, IOException, JSONException, ParseException{

        	mFacebookStream.addAll(mFbApi.getMyStream(new ArticleQueryLimit(0, lastSinceTime/1000, 20)));            
        
        }
        
        // Receives the UNTIL boundary from run. It queries from that time, in seconds, up to now,
        // with the latest stored timestamp and no count.
        private void updatePost(long lastSinceTime) throws MalformedURLException, IOException, JSONException, ParseException{

            long timeStamp = DatabaseUtils.getFBLatestTimeStamp(mContext);
            mFacebookStream.addAll(mFbApi.getMyStream(new ArticleQueryLimit(lastSinceTime/1000, 
                                                                                  (System.currentTimeMillis() / 1000), timeStamp)));		
        
        }

        // Reads Facebook rows (source 0), limited to the current visible-post count, and takes
        // created_time from the row Boundary selects. It falls back to the current time in
        // milliseconds when the column is absent or there are no rows; in that case type 1 fetches
        // up to now.
        private long getDbPostTime(String boundary) {

            // TODO: should set limit by sum of all streams

            int visiblePosts = AppUtils.getVisablePostsCount(mContext);
            int[] sources = { 0 };
            long time = System.currentTimeMillis();
            Cursor cursor = DatabaseUtils.getPostCursorByType(mContext, null,
                    sources, new ArticleQueryLimit(visiblePosts));
            String column = "created_time";
            int columnIndex = cursor.getColumnIndex(column);

            if (columnIndex != -1 && cursor.getCount() > 0) {
                if (boundary.equals(Boundary.SINCE)) {
                    cursor.moveToLast();
                } else { // UNTIL
                    cursor.moveToFirst();
                }
                time = cursor.getLong(columnIndex);
            }
            cursor.close();
            return time;
        }
    };

    /* Plurk : */
    private Runnable mPlurkStreamRunnable = new Runnable() {
        // There is no catch here. Any exception from GetPlurks goes to the FutureTask and
        // resurfaces as ExecutionException, which aborts the whole run's result.
        @Override
        public void run() {
        	mPlurkStream = new ArrayList<Plurk>();

            if (mTimelineType == 0) {
                loadnewPlurks();                
            	LogUtils.d(TAG, "loadnew plurk stream done");
            } else if (mTimelineType == 1) {
                long lastSinceTime = getDbPlurkTime(Boundary.SINCE);
                loadmorePlurks(lastSinceTime);
            	LogUtils.d(TAG, "lodmore plurk stream done");
            } else if (mTimelineType == 2) {
                long lastUntilTime = getDbPlurkTime(Boundary.UNTIL);
                updatePlurks(lastUntilTime);
            	LogUtils.d(TAG, "update plurk stream done");
            }else if(mTimelineType == 3){
                loadOneWeekPlurks();                
                LogUtils.d(TAG, "loadOneWeekPlurks stream done");
            }else {
            	LogUtils.d(TAG, "no need to get plurk stream");
            }
        }
        
        private void loadnewPlurks(){
        	
	        // The second argument is true for the loadnew, loadmore and update requests, and false
	        // for the one-week request.
	        mPlurkStream.addAll(mPlurkApi.GetPlurks(new ArticleQueryLimit(0, (System.currentTimeMillis() / 1000), 20), true));
        
        }
        
        private void loadOneWeekPlurks(){
        	
            long since = System.currentTimeMillis()/1000;
            // The earlier time is passed first, matching the order of the Facebook one-week query.
            long until = since - 604800;//7days = 604800 sec			              
  		            
            List<Plurk> oneWeekPosts = mPlurkApi.GetPlurks(new ArticleQueryLimit(until, since, 500) , false);
  					              
            // Same 20-post split as the Facebook one-week load. The remainder goes to
            // partTwoPlurkStreamCheck on its own thread.
            int partOneSize = 0;
            if(oneWeekPosts.size() < 20)
            	partOneSize = oneWeekPosts.size();
            else
            	partOneSize = 20;
  	            
            if(partOneSize > 0){
               List<Plurk> partOne = oneWeekPosts.subList(0, partOneSize);
               mPlurkStream.addAll(partOne);
            }
               	           
            if(partOneSize <= oneWeekPosts.size() - 1){
               List<Plurk> partTwo = oneWeekPosts.subList(partOneSize, oneWeekPosts.size());
               partTwoPlurkStreamCheck t = new partTwoPlurkStreamCheck(partTwo);
               new Thread(t).start();
            }
        
        }

        private void loadmorePlurks(long lastSinceTime){
        	
	        mPlurkStream.addAll(mPlurkApi.GetPlurks(new ArticleQueryLimit(0, lastSinceTime/1000, 20), true));
        
        }
        
        // Pages back from now, 20 plurks at a time. Each plurk kept moves offsettime to its
        // creation time, so the next request ends at the oldest plurk kept so far. For example,
        // with boundary T and a first page of 20 newer plurks, the request repeats ending at the
        // 20th plurk's time. It stops at the first item at or before T, or at an empty page.
        private void updatePlurks(long lastUntilTime){
            boolean finish = false;
            long offsettime = System.currentTimeMillis();
            while(!finish){//Do this loop
            	List<Plurk> newerlist = mPlurkApi.GetPlurks(new ArticleQueryLimit(0, offsettime/1000, 20), true);
            	if(newerlist.isEmpty()){//No more plurks to page through
            		finish=true;
            	}
            	for(int i=0; i<newerlist.size(); i++){ //Check all posts in this loop
	                Plurk post = newerlist.get(i);
	                // new Date(lastUntilTime) treats the stored boundary as milliseconds. A post
	                // created exactly at the boundary counts as already stored.
	                if(post.SNS_getCreatedTime().compareTo(new Date(lastUntilTime)) > 0){
	                	mPlurkStream.add(post);
	                	offsettime = post.SNS_getCreatedTime().getTime();
	                }else{//If find a existed plurk,then quit loop
	                	finish=true;
	                	break;
	                }
	            }
            }        	
        }

        // Same boundary lookup as the Facebook one, but over Plurk rows (source 2).
        private long getDbPlurkTime(String boundary) {

            // TODO: should set limit by sum of all streams

            int visiblePosts = AppUtils.getVisablePostsCount(mContext);
            int[] sources = { 2 };
            long lastSinceTime = System.currentTimeMillis();
            Cursor cursor = DatabaseUtils.getPostCursorByType(mContext, null,
                    sources, new ArticleQueryLimit(visiblePosts));
            String column = "created_time";
            int columnIndex = cursor.getColumnIndex(column);

            if (columnIndex != -1 && cursor.getCount() > 0) {
                if (boundary.equals(Boundary.SINCE)) {
                    cursor.moveToLast();
                } else { // UNTIL
                    cursor.moveToFirst();
                }
                lastSinceTime = cursor.getLong(columnIndex);
            }
            cursor.close();
            return lastSinceTime;
        }

    };

    /* _Tweet : */
    private Runnable mTwitterStreamRunnable = new Runnable() {
        @Override
        public void run() {
            mTweetStream = new ArrayList<_Tweet>();
            try {
                if (mTimelineType == 0) {
                    loadnewTwitter();
                    LogUtils.d(TAG, "loadnew twitter stream done");
                } else if (mTimelineType == 1) {
                    String sinceId = getDbTwitterId(Boundary.SINCE);
                    loadmoreTwitter(sinceId);
                    LogUtils.d(TAG, "loadmore twitter stream done");
                } else if (mTimelineType == 2) {
                    String untilId = getDbTwitterId(Boundary.UNTIL);
                    updateTwitter(untilId);
                    LogUtils.d(TAG, "update twitter stream done " + mTweetStream.size());
                } else if (mTimelineType == 3) {
                    loadOneWeekTwitter();
                    LogUtils.d(TAG, "loadOneWeekTwitter stream done");
                } else {
                    LogUtils.d(TAG, "no need to get twitter stream");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (TwitterException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void loadnewTwitter() throws Exception {

            // Each returned Status is wrapped in a _Tweet. A null response adds nothing.
            ResponseList<Status> status = mTwitterApi.getHomePageTimeline("0", "0", new ArticleQueryLimit(20));
            if (status != null) {
                for (int i = 0; i < status.size(); i++) {
                    _Tweet post = new _Tweet(status.get(i));
                    mTweetStream.add(post);
                }
            }
        }

        // Unlike the Facebook, Plurk and Renren one-week loads, the posts beyond the first 20 are
        // inserted on this thread before run returns. The request carries only a count of 500.
        private void loadOneWeekTwitter() throws Exception {

            // Starts at 20 and drops to the response size when fewer statuses come back, giving
            // min(size, 20).
            int partOneSize = 20;

            ResponseList<Status> oneWeekPosts = mTwitterApi.getHomePageTimeline("0", "0", new ArticleQueryLimit(500));

            if (oneWeekPosts != null) {
                if (oneWeekPosts.size() < 20)
                    partOneSize = oneWeekPosts.size();

                if (partOneSize > 0) {
                    for (int i = 0; i < partOneSize; i++) {
                        _Tweet post = new _Tweet(oneWeekPosts.get(i));
                        mTweetStream.add(post);
                    }
                }

                List<_Tweet> posts = new ArrayList<_Tweet>();
                for(int i=partOneSize;i<oneWeekPosts.size();i++){
                    posts.add(new _Tweet(oneWeekPosts.get(i)));
                }
                // The flag and login are re-checked here, so a stop or logout during the fetch
                // keeps the extra posts out of the database.
                if (running[1] && AppUtils.isServiceLogin(mContext, 1))
                    DatabaseUtils.insertTwitterPostsSilient(mContext, posts);
            }
        }

        private void loadmoreTwitter(String sinceId) throws Exception {

            // When no Twitter row is stored, the id is null and parseLong throws
            // NumberFormatException. The catch in run prints it and the stream stays empty.
            ResponseList<Status> status = mTwitterApi.getHomePageTimeline(Long.parseLong(sinceId), new ArticleQueryLimit(20));
            if (status != null) {
                for (int i = 0; i < status.size(); i++) {
                    _Tweet post = new _Tweet(status.get(i));
                    mTweetStream.add(post);
                }
            }
        }

        // The first request only supplies the newest tweet's id. The second asks for tweets
        // between the stored id and that one. If the first response is null or empty, get(0)
        // throws, the catch in run prints it, and the stream stays empty.
        private void updateTwitter(String sinceId) throws Exception {

            ResponseList<Status> status = mTwitterApi.getHomePageTimeline("0", "0", new ArticleQueryLimit());
            _Tweet maxTweet = new _Tweet(status.get(0));
            status = mTwitterApi.getHomePageTimeline(sinceId, maxTweet.getTweetID(), new ArticleQueryLimit());
            if (status != null) {
                for (int i = 0; i < status.size(); i++) {
                    _Tweet post = new _Tweet(status.get(i));
                    mTweetStream.add(post);
                }
            }
        }

        // Reads post_id as a string from Twitter rows (source 1). Returns null when there are no
        // rows or the column is missing.
        private String getDbTwitterId(String boundary) {

            // TODO: should set limit by sum of all streams

            int visiblePosts = AppUtils.getVisablePostsCount(mContext);
            int[] sources = { 1 };
            String sinceId = null;
            Cursor cursor = DatabaseUtils.getPostCursorByType(mContext, null,
                    sources, new ArticleQueryLimit(visiblePosts));
            String column = "post_id";
            int columnIndex = cursor.getColumnIndex(column);

            if (columnIndex != -1 && cursor.getCount() > 0) {
                if (boundary.equals(Boundary.SINCE)) {
                    cursor.moveToLast();
                } else { // UNTIL
                    cursor.moveToFirst();
                }
                sinceId = cursor.getString(columnIndex);
            }
            cursor.close();
            return sinceId;
        }
    };

    /* WbPost : */
    private Runnable mWeiboStreamRunnable = new Runnable() {
        // Every Weibo request asks for postSize entries and passes ids as strings, with "0" in the
        // unused slot. This Runnable has no catch, so runtime exceptions reach the FutureTask.
        final int postSize = 200;

        @Override
        public void run() {
        	mWeiboStream = new ArrayList<WbPost>();
            
            if (mTimelineType == 0) {
                // Type 0 puts the UNTIL id in the second argument. Type 1 below puts the SINCE id
                // in the third.
                String untilId = getDbWeiboId(Boundary.UNTIL);
                loadnewPost(untilId);
                LogUtils.d(TAG, "loadnew weibo stream done");
            } else if (mTimelineType == 1) {
                String sinceId = getDbWeiboId(Boundary.SINCE);
                loadmorePost(sinceId);
                LogUtils.d(TAG, "loadmore weibo stream done");
            } else if (mTimelineType == 2) {
                // Type 2 makes the same request as the one-week load, with "0" for both ids.
                updatePost();
                LogUtils.d(TAG, "update weibo stream done");
            }else if(mTimelineType == 3){
                loadOneWeekPost();
                LogUtils.d(TAG, "loadOneWeekPost weibo stream done");
            }else {
            	LogUtils.d(TAG, "no need to get weibo stream");
            }            
        }
        
        private void loadOneWeekPost(){
                    
            List<WbPost> wl = mWbApi.getTimeline(postSize, "0", "0");
            
            mWeiboStream.addAll(wl);        	
        
        }
        
        private void updatePost(){
        	
            List<WbPost> wl = mWbApi.getTimeline(postSize, "0", "0");
            
            mWeiboStream.addAll(wl);        	
        
        }

        private void loadmorePost(String pid){
        	
            List<WbPost> wl = mWbApi.getTimeline(postSize, "0", pid);
            
            mWeiboStream.addAll(wl);        	
        
        }

        private void loadnewPost(String pid){
        	
            List<WbPost> wl = mWbApi.getTimeline(postSize, pid, "0");
            
            mWeiboStream.addAll(wl);        	
        
        }

        // Reads post_id from Weibo rows (source 3). UNTIL takes row 1 when at least two rows
        // exist, and row 0 when only one does. Returns null when the cursor is empty.
        private String getDbWeiboId(String boundary) {

            // TODO: should set limit by sum of all streams

            int visiblePosts = AppUtils.getVisablePostsCount(mContext);
            int[] sources = { 3 };
            String sinceId = null;
            Cursor cursor = DatabaseUtils.getPostCursorByType(mContext, null,
                    sources, new ArticleQueryLimit(visiblePosts));
            String column = "post_id";
            int columnIndex = cursor.getColumnIndex(column);

            if (columnIndex != -1 && cursor.getCount() > 0) {
                if (boundary.equals(Boundary.SINCE)) {
                    cursor.moveToLast();
                } else { // UNTIL

                    if (cursor.getCount() > 1) {
                        cursor.moveToPosition(1);//skip the top post
                    } else cursor.moveToFirst();
                }
                sinceId = cursor.getString(columnIndex);
            }
            cursor.close();
            return sinceId;
        }
    };

    /* Renren : */
    private Runnable mRenrenStreamRunnable = new Runnable(){
        @Override
        public void run() {
        	mRenrenStream = new ArrayList<RenrenPost>();

            if (mTimelineType == 0) {
                loadnewPost();
                LogUtils.d(TAG, "loadnew renren stream done");
            } else if (mTimelineType == 1) {
                long lastSinceTime = getDbPostTime(Boundary.SINCE);
                loadmorePost(lastSinceTime);
                LogUtils.d(TAG, "loadmore renren stream done");
            } else if (mTimelineType == 2) {
                long lastUntilTime = getDbPostTime(Boundary.UNTIL);
                updatePost(lastUntilTime);
                LogUtils.d(TAG, "update renren stream done");
            }else if (mTimelineType == 3) {
                loadOneWeekPost();
                LogUtils.d(TAG, "loadOneWeekPost renren stream done");
            }else {
            	LogUtils.d(TAG, "no need to get renren stream");
            }
        }
        
        private void loadOneWeekPost(){
        
	        // Same split: min(size, 20) posts join this run's stream, and the rest goes to
	        // partTwoRenrenStreamCheck.
	        int partOneSize = 20;
	        long since = System.currentTimeMillis() / 1000;
	        long until = since - 604800;//7days = 604800 sec
  		            
	        List<RenrenPost> oneWeekPosts = mRenrenApi.getPosts(new ArticleQueryLimit(until, since, 500));
	        if(oneWeekPosts.size() <20)
	            partOneSize = oneWeekPosts.size();
	        
	        if(partOneSize > 0){
	            List<RenrenPost> partOne = oneWeekPosts.subList(0, partOneSize);
	            mRenrenStream.addAll(partOne);
	        }
	 
	        if(partOneSize <= oneWeekPosts.size() - 1){
	            List<RenrenPost> partTwo = oneWeekPosts.subList(partOneSize, oneWeekPosts.size());
	                    
	            partTwoRenrenStreamCheck t = new partTwoRenrenStreamCheck(partTwo);
		        new Thread(t).start();
	        }
        
        }
        
        // Same paging as updatePlurks. offsettime walks back through kept posts in milliseconds
        // until a post at or before lastUntilTime appears, or a page comes back empty.
        private void updatePost(long lastUntilTime){
	        boolean finish = false;
            long offsettime = System.currentTimeMillis();
            while(!finish){//Do this loop
            	ArticleQueryLimit limit = new ArticleQueryLimit(0, offsettime/1000, 20);
            	List<RenrenPost> newerlist = mRenrenApi.getPosts(limit);
            	if(newerlist.isEmpty()){//No more posts to page through
            		finish=true;
            	}
            	for(int i=0; i<newerlist.size(); i++){ //Check all posts in this loop
	                RenrenPost post = newerlist.get(i);
	                if(post.SNS_getCreatedTime().compareTo(new Date(lastUntilTime)) > 0){
	                	mRenrenStream.add(post);
	                	offsettime = post.SNS_getCreatedTime().getTime();
	                }else{//If find a existed post,then quit loop
	                	finish=true;
	                	break;
	                }
	            }
            }        	
        }

        // Same created_time lookup as the Facebook helper, but over Renren rows (source 4).
        private long getDbPostTime(String boundary) {

            // TODO: should set limit by sum of all streams

            int visiblePosts = AppUtils.getVisablePostsCount(mContext);
            int[] sources = { 4 };
            long lastSinceTime = System.currentTimeMillis();
            Cursor cursor = DatabaseUtils.getPostCursorByType(mContext, null,
                    sources, new ArticleQueryLimit(visiblePosts));
            String column = "created_time";
            int columnIndex = cursor.getColumnIndex(column);

            if (columnIndex != -1 && cursor.getCount() > 0) {
                if (boundary.equals(Boundary.SINCE)) {
                    cursor.moveToLast();
                } else { // UNTIL
                    cursor.moveToFirst();
                }
                lastSinceTime = cursor.getLong(columnIndex);
            }
            cursor.close();
            return lastSinceTime;
        }

        private void loadmorePost(long lastSinceTime){
	        ArticleQueryLimit limit = new ArticleQueryLimit(0, lastSinceTime/1000, 20);
	        mRenrenStream.addAll(mRenrenApi.getPosts(limit));
        }

        private void loadnewPost(){
        	ArticleQueryLimit limit = new ArticleQueryLimit(0, System.currentTimeMillis()/1000, 20);
        	mRenrenStream.addAll(mRenrenApi.getPosts(limit));
        }
    };
    
    /**
     * FutureTask.run executes on the calling thread. The fetches therefore run one after another
     * on this thread, in the order Facebook, Plurk, Twitter, Weibo, Renren, and the total time is
     * their sum. The value true is only what get later returns.
     */
    private void startStreamTasks() {
		if (AppUtils.isServiceLogin(mContext, 0)) {
			mFbStreamTask = new FutureTask<Boolean>(mFbStreamRunnable, true);
			mFbStreamTask.run();
		}
		if (AppUtils.isServiceLogin(mContext, 2)) {
			mPlurkStreamTask = new FutureTask<Boolean>(mPlurkStreamRunnable, true);
			mPlurkStreamTask.run();
		}
		if (AppUtils.isServiceLogin(mContext, 1)) {
			mTwitterStreamTask = new FutureTask<Boolean>(mTwitterStreamRunnable, true);
			mTwitterStreamTask.run();
		}
		if (AppUtils.isServiceLogin(mContext, 3)) {
			mWeiboStreamTask = new FutureTask<Boolean>(mWeiboStreamRunnable, true);
			mWeiboStreamTask.run();
		}
		if (AppUtils.isServiceLogin(mContext, 4)) {
			mRenrenStreamTask = new FutureTask<Boolean>(mRenrenStreamRunnable, true);
			mRenrenStreamTask.run();
		}
    }

    /**
     * A non-empty list is merged only if its service is still flagged running and still logged in.
     * Either way it is cleared and nulled, so a stopped service's posts are dropped. The final
     * order depends entirely on the comparator.
     */
    private void collectStream() {
    	if (mFacebookStream != null && !mFacebookStream.isEmpty()) {
			if(running[0] && AppUtils.isServiceLogin(mContext, 0))
				mTimelineStream.addAll(mFacebookStream);
    		mFacebookStream.clear();
    		mFacebookStream = null;
    	}

    	if (mTweetStream != null && !mTweetStream.isEmpty()) {
		    if(running[1] && AppUtils.isServiceLogin(mContext, 1))
		        mTimelineStream.addAll(mTweetStream);
    		mTweetStream.clear();
    		mTweetStream = null;
    	}
    	
    	if (mPlurkStream != null && !mPlurkStream.isEmpty()) {
            if(running[2] && AppUtils.isServiceLogin(mContext, 2))
                mTimelineStream.addAll(mPlurkStream);
    		mPlurkStream.clear();
    		mPlurkStream = null;
    	}
    	
    	if (mWeiboStream != null && !mWeiboStream.isEmpty()) {
            if(running[3] && AppUtils.isServiceLogin(mContext, 3))
                mTimelineStream.addAll(mWeiboStream);
    		mWeiboStream.clear();
    		mWeiboStream = null;    		
    	}
    	
    	if (mRenrenStream != null && !mRenrenStream.isEmpty()) {
            if(running[4] && AppUtils.isServiceLogin(mContext, 4))
                mTimelineStream.addAll(mRenrenStream);
    		mRenrenStream.clear();
    		mRenrenStream = null;    		
    	}
    	
    	Collections.sort(mTimelineStream, StringUtils.sDisplayTimeComparator);
    }

    private void updateDatabase() {
        // Writes the merged list with the "normal" tag, the same tag the deferred Renren insert
        // uses.
        DatabaseUtils.insertPosts(mContext, mTimelineStream, "normal");
    }

    /**
     * Only the merged list needs dropping here, because collectStream has already nulled every
     * non-empty per-service list.
     */
    private void clearData() {
        mTimelineStream = null;
    }

    /**
     * Each get returns at once, since startStreamTasks already ran every task. Its role is to
     * rethrow an escaped Runnable exception as ExecutionException. Login is checked again, so a
     * service logged out since the start is skipped.
     */
    private void waitStreamTasksDone() throws InterruptedException, ExecutionException {
        if (AppUtils.isServiceLogin(mContext, 0) && (mFbStreamTask != null)) {
            mFbStreamTask.get();
        }
        if (AppUtils.isServiceLogin(mContext, 2) && (mPlurkStreamTask != null)) {
            mPlurkStreamTask.get();
        }
        if (AppUtils.isServiceLogin(mContext, 1) && (mTwitterStreamTask != null)) {
            mTwitterStreamTask.get();
        }
        if (AppUtils.isServiceLogin(mContext, 3) && (mWeiboStreamTask != null)) {
            mWeiboStreamTask.get();
        }
        if (AppUtils.isServiceLogin(mContext, 4) && (mRenrenStreamTask != null)) {
            mRenrenStreamTask.get();
        }
    }
    
    /**
     * Inserts the deferred Facebook posts on its own thread as soon as it starts, but only if
     * running[0] and the Facebook login still hold at that moment.
     */
    class partTwoFBStreamCheck implements Runnable{
    	private List<Post> s = new ArrayList<Post>();
    	partTwoFBStreamCheck(List<Post> list){s = list;}
   	    @Override
   	    public void run(){
           if(running[0] && AppUtils.isServiceLogin(mContext, 0))
           	DatabaseUtils.insertFacebookPostsSilent(mContext, s);        		
       }
    }
    
    /**
     * Waits 30 seconds, then inserts the deferred plurks if running[2] and the Plurk login still
     * hold. A stop within those 30 seconds keeps them out. An interrupted sleep is printed and the
     * insert still proceeds.
     */
    class partTwoPlurkStreamCheck implements Runnable{
    	private List<Plurk> s = new ArrayList<Plurk>();
    	partTwoPlurkStreamCheck(List<Plurk> list){s = list;}
    	@Override
    	public void run(){
    	     try {
				Thread.sleep(30000);
            } catch (InterruptedException e) {
				e.printStackTrace();
	    	}
			if(running[2] && AppUtils.isServiceLogin(mContext, 2))
				DatabaseUtils.insertPlurkPostsSilent(mContext, s);
	                
    	     // After the insert, the loop sleeps 6 seconds at each nonzero index divisible by 100.
    	     // For example, 480 deferred plurks pause at indexes 100, 200, 300 and 400, for 24
    	     // seconds in all.
    	     for (int i = 0; i < s.size(); i++) {
	             Plurk plurk = s.get(i);
	             if (((i % 100) != 0) || (i == 0)) {
	             } else {
	                 try {
	                    Thread.sleep(6000);
	                 } catch (InterruptedException e) {
	                    e.printStackTrace();
	                 }
	             }
    	     }
    	}
    }
    
    /**
     * Same 30-second wait and flag check as the Plurk version, for running[4] and the Renren
     * login, inserting with the "normal" tag.
     */
    class partTwoRenrenStreamCheck implements Runnable{
    	private List<RenrenPost> s = new ArrayList<RenrenPost>();
    	partTwoRenrenStreamCheck(List<RenrenPost> list){s = list;}
    	@Override
    	public void run(){
    	     try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
			if(running[4] && AppUtils.isServiceLogin(mContext, 4))
				DatabaseUtils.insertRenrenPostsSilient(mContext, s, "normal");
	                
    	     // Same pacing as the Plurk loop: a 6-second sleep at each nonzero index divisible by
    	     // 100.
    	     for (int i = 0; i < s.size(); i++) {
	             RenrenPost post = s.get(i);
	             if (((i % 100) != 0) || (i == 0)) {
	             } else {
	                 try {
	                    Thread.sleep(6000);
	                 } catch (InterruptedException e) {
	                    e.printStackTrace();
	                 }
	             }
    	     }
    	}
    }
}
