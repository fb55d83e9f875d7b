/*
 * Downloads the full-size image of a Facebook or Renren photo into the album image directory
 * unless a copy is already cached, then refreshes the photo's comments in the local database.
 * doInBackground checks the network and calls run. onPostExecute shows the offline warning and
 * then broadcasts the photo id whether or not run succeeded. For Facebook, a separate thread then
 * fetches each comment's author and rewrites the comments once all lookups are done.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.Comment;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSComment;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.meltavex.mobile.rmsdk.photos.GetPhotoCommentsResponse;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DownloadFullSizePhotoAndCommentTask extends AsyncTask<String, Integer, String>{

    FacebookApi api;
    RenrenApi rapi;
    
    SNSPhoto p;
    Context c;
     
    boolean isConnected = true;

    public DownloadFullSizePhotoAndCommentTask(Context cctx, FacebookApi fapi, RenrenApi renrenapi, SNSPhoto photo) {
        c = cctx;
        api = fapi;
        p = photo;
        rapi = renrenapi;
    }
    
   private void cleanData()
   {
   }
   
   @Override
   protected void onCancelled() {
       cleanData();
       super.onCancelled();
   }

    @Override
    protected String doInBackground(String... params) {
    	if (!BuddyBuzzService.IsNetworkConnected(c)) {
    		isConnected = false;
    	} else {
    		run();
    		// "OK" is returned even when run caught an exception, because failures there are only
    		// logged.
    		return "OK";
    	}
        return null;
    }

   @Override
   protected void onPostExecute(String result) {
       if (!isConnected) {
    	   BuddyBuzzService.showNetworkDisconnectionWaring(c);
       }
       if(p!=null && c!=null){
    	   
    	   // Notify that the photo request has finished
    	   Intent i = new Intent("com.teltario.davinci.SNS.action.GET_PHOTO_FINISHED");
    	   i.putExtra("com.teltario.davinci.SNS.data.PHOTO_ID", p.getPhotoId());
    	   c.sendBroadcast(i);
       }
  }

   @Override
   protected void onPreExecute() {

   }
   
   
   
    // Downloads the full-size image and refreshes its comments; source 0 is Facebook, 4 is Renren
    private void run() {
           try {
               if(p!=null)
               {
            	   // Source 0 is handled as Facebook and source 4 as Renren. Other sources do
            	   // nothing.
            	   if (p.getSource() == 0) {
    			   String sourceUrl = p.getPhotoUrl();
                   int count;

    			   {
                        // The cache file is named "<dir>/<photoId>.jpg". If the file already
                        // exists, the download is skipped and the old image is kept.
                        String img = ImageDownloadManager.FullSizeAlbumImageDir
                                + "/" + p.getPhotoId() + ".jpg";
                        File f = new File(img);
                        if (!f.exists())
                            ImageDownloadManager.ImageDownload(sourceUrl, img);
                        // Comments are fetched by the object id, not the photo id. They are stored
                        // before the count check below.
                        count = p.getPhotoCommentsCount();
                        List<Comment> cl = api.getCommentsOfPhoto(p
                                .getObjectId());
                        DatabaseUtils.insertFacebookComments(c,
                                p.getObjectId(), cl);
                        // The stored photo is updated only when the fetched list is non-empty and
                        // differs from the recorded count. Example: a recorded count of 3 with 5
                        // fetched becomes 5. With 0 fetched, the photo is left unchanged.
                        if (cl.size() > 0 && cl.size() != count) {
                            p.setPhotoCommentsCount(cl.size());
                            DatabaseUtils.insertFacebookPhoto(c, (Photo) p,
                                    p.getAlbumId());
                        }
                        new requeryFbUserThread(p.getObjectId(), cl).start();
                    }
               } 
               else if (p.getSource() == 4) {
                   String sourceUrl = p.getPhotoUrl();
                   if (sourceUrl != null) {
                       try {
                           // A URL containing "main" or "head" is swapped for the large image URL
                           // from getPhoto, but only when the owner id is known.
                           if ((sourceUrl.contains("main") || sourceUrl.contains("head")) && p.getPhotoFrom().SNS_getUserId() != null) {
                               sourceUrl = rapi.getPhoto(p.getPhotoId(), p.getPhotoFrom().SNS_getUserId()).getImgLarge();
                           }
		                    String img = ImageDownloadManager.FullSizeAlbumImageDir
		                            + "/" + p.getPhotoId() + ".jpg";
		                    File f = new File(img);
		                    if (!f.exists()) {
		                        ImageDownloadManager.ImageDownload(sourceUrl,
		                    			img);
		                    }
		                    
		                    // count here is the number of comments stored locally for the photo.
		                    // Comments are rewritten only when the server's count differs.
		                    // Example: 4 stored and 4 returned writes nothing, even if the text of
		                    // the comments changed.
		                    List<SNSComment> oldCL = DatabaseUtils.queryCommentsByPostId(c, p.getPhotoId(), p.getSource());
		                    int count = oldCL.size();
		                    List<RenrenComment> cl = new ArrayList<RenrenComment>();
		                    GetPhotoCommentsResponse pc = rapi.GetPhotoComments(p.getPhotoId(), p.getPhotoFrom().SNS_getUserId());
		                    if (c != null && pc!=null && pc.getCommentList()!= null && pc.getCommentList().size() != count) {
		                        p.setPhotoCommentsCount(pc.getCommentList().size());
		                        for (int i=0; i<pc.getCommentList().size(); i++) {
		                            cl.add(new RenrenComment((GetPhotoCommentsResponse.Comment) pc.getCommentList().get(i)));
		                        }
		                        DatabaseUtils.insertRenrenComments(c, p.getPhotoId(), cl);
		                    }
		                    // The photo is saved with the URL that was actually used, which may be
		                    // the swapped large URL. Any exception in this branch skips the save.
		                    p.setPhotoUrl(sourceUrl);
		                    DatabaseUtils.insertRenrenPhoto(c, (RenrenPhoto) p);
                       } catch(Exception e) {
                           e.printStackTrace();
                       }
		               
                       
                   }
                }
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
   
    private class requeryFbUserThread extends Thread {
        List<Comment> cl;
        String oid;
        
        public requeryFbUserThread(String oid, List<Comment> comments) {
            cl = comments;
            this.oid = oid;
        }
        
        /**
         * Makes one getUser call per comment. When a call fails, the comment keeps its original
         * author.
         */
        public void run() {
            for(int i=0; i<cl.size(); i++){
                Comment comment = cl.get(i);
                try {
                    User user = api.getUser(comment.getCommentFrom().SNS_getUserId());
                    comment.setCommentFrom(user); 
                }  catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The whole list is written again after all lookups, so authors that were not updated
            // are also rewritten.
            DatabaseUtils.insertFacebookComments(c, oid, cl);
            cleanData();

        }
    }
}
