/*
 * Adds a comment to a Facebook post, a photo, or both, then pulls the comments back and saves them
 * locally. With a post id, it re-fetches the post for its comment count, stores the fetched
 * comments, and starts a thread that fills in each comment's author from the local user table,
 * fetching unknown users from Facebook. With a photo object id, it reloads the photo's comments
 * and rewrites the stored photo's comment count. onPostExecute warns when offline and sends the
 * same finished broadcast as BroadcastTask.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.Comment;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class CommentTask extends AsyncTask<String, Integer, String>{

    FacebookApi api;
    boolean post_comment_ok = false;
    boolean photo_comment_ok = false;


    String pid;
    String oid;
    String msg;
    Context mContext;

    boolean isConnected = true;
    public CommentTask(Context context, FacebookApi fapi, String message, String _pid, String _oid) {
        mContext = context;
        api = fapi;
        pid = _pid;
        oid = _oid;
        msg = message;
    }
    
    @Override
    protected String doInBackground(String... params) {
        try {
        	// When offline, only the flag is set and null is returned. When Facebook is not logged
        	// in, "FAIL" is returned. onPostExecute looks at neither value.
        	if (!BuddyBuzzService.IsNetworkConnected(mContext)) {
        		isConnected = false;
        	}
        	else if (AppUtils.isServiceLogin(mContext, 0)) {
	            if (pid!=null) {
	                post_comment_ok = api.AddPostComment(pid, msg);
	                if(post_comment_ok)
	                {
	                    Post post = api.getPostById(pid);
	                    // count stays 0 if the re-fetched post is null.
	                    int count =0;
	                    if(post!=null)
	                    {
	                        count = post.getPostCommentsCount();
	                        DatabaseUtils.insertFacebookPost(mContext, post);
	                    }
	                        
	                    
	                    // The number of comment rows already stored for this post is passed along
	                    // with the post's remote comment count.
	                    Cursor cursor = DatabaseUtils.getCommentCursor(mContext, pid, 0);
	                    List<Comment> comments = api.getCommentsFromPostId(pid, count, cursor.getCount());
	                    DatabaseUtils.insertFacebookComments(mContext, pid, comments);
	                    // Author lookup runs on its own thread. The task does not wait for it, so
	                    // the finished broadcast can arrive before the authors are filled in.
	                    new requeryFbUserThread0(pid, comments).start();
	
	                }
	            }
	            if (oid!=null) {
	                // The photo branch runs independently of the post branch. It fetches the
	                // comment list even when adding the comment failed.
	                photo_comment_ok = api.AddPhotoComment(oid, new Post(), msg);
	                List<Comment> comments = api.getCommentsOfPhoto(oid);
	                Photo p = DatabaseUtils.queryFacebookPhoto(mContext, oid);
	
	                // The stored photo's comment count is replaced by the size of the freshly
	                // fetched list.
	                p.setPhotoCommentsCount(comments.size());
	                DatabaseUtils.insertFacebookPhoto(mContext, p, null);
	                DatabaseUtils.insertFacebookComments(mContext, oid, comments);
	            }
	        }
	        else
	            return "FAIL";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

   /**
    * This releases nothing, so mContext is still available to requeryFbUserThread0 after the task
    * has ended.
    */
   private void cleanData() {
   }
   
   @Override
   protected void onCancelled() {
       cleanData();
       super.onCancelled();
   }
   
   @Override
   protected void onPostExecute(String result) {
        if(mContext!=null){

     	   	if (!isConnected) {
        		BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
        	}
        	
            Intent i = new Intent("com.teltario.davinci.SNS.action.POST_FINISGED");
            mContext.sendBroadcast(i);
            cleanData();
        }
  }
   
    // Fills in comment authors from the local database, fetching unknown users from Facebook
    private class requeryFbUserThread0 extends Thread {
        List<Comment> cl;
        String pid;

        
        public requeryFbUserThread0(String _pid, List<Comment> comments) {
            cl=comments;
            pid=_pid;
        }
        /**
         * The lookup works in two passes over the shared list. Pass one writes every comment whose
         * author is cached with an image URL, removes it, and collects the ids of the rest. One
         * batch getUser call then stores those users, and pass two repeats the lookup on what
         * remains. Example: with 3 comments and 2 cached authors, 2 comments are written in pass
         * one and a single id is fetched.
         */
        public void run() {
            List<User> uids =new ArrayList<User>(); 
            Iterator<Comment> it = cl.iterator();
            
            LogUtils.d("CommentCount", "A-CommentCount = "+ cl.size());
            while(it.hasNext()) {

            User user;
            Comment comment = it.next();
            String uid = comment.getCommentFrom().SNS_getUserId();
            user = DatabaseUtils.queryFacebookUser(mContext, uid);
            // A cached user with a null or empty image URL is treated as unknown and is fetched
            // again.
            if(user.SNS_getUserImageUrl()==null || user.SNS_getUserImageUrl().isEmpty()){
                uids.add(new User(uid));
            } else {
                comment.setCommentFrom(user);
                DatabaseUtils.insertFacebookComment(mContext, pid, comment);
                // Removing resolved comments means pass two only sees comments that are still
                // unresolved. This also shrinks the list object the caller passed in.
                it.remove();
            }
            
            }
            
            // Comments still unresolved after pass two stay in the list and are not rewritten. IO
            // and URL errors are logged, and those comments stay unresolved as well.
            if (uids.size()!=0) {
                try {
                    List<User> us = api.getUser(uids);
                    DatabaseUtils.insertFacebookUsers(mContext, us);
                    it = cl.iterator();
                    while(it.hasNext()) {
                        User user;
                        Comment comment = it.next();
                        String uid = comment.getCommentFrom().SNS_getUserId();
                        user = DatabaseUtils.queryFacebookUser(mContext, uid);
                        if(user.SNS_getUserImageUrl()!=null && !user.SNS_getUserImageUrl().isEmpty()){
                            comment.setCommentFrom(user);
                            DatabaseUtils.insertFacebookComment(mContext, pid, comment);
                            it.remove();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
