/*
 * Downloads images for social network posts and users into local directories, one directory per
 * image kind, and runs each download as a task on a fixed pool of five threads. The directory
 * paths are static fields filled by the Create*Dir methods from a Context. Until a Create method
 * has run, a path built from its field starts with "/", so those methods must run before any
 * download task. The open*Thread methods each build a Runnable that checks the post's type and
 * source number, casts the post, derives "<id>.jpg" as the file name, skips the download if that
 * file already exists, and calls ImageDownload. Some of these tasks report to an
 * ImagesDownloadTasksListener in a finally block. Profile downloads are tracked by user id in
 * profileUndoList, and Facebook-style users get their picture cropped to a normalized rectangle
 * after download.
 */
package com.teltario.davinci.SNS.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloadManager {
    
    /**
     * Log tag used by deleteFileList and by the FileNotFoundException messages in the download
     * methods.
     */
    private static String TAG = ImageDownloadManager.class.getSimpleName();
    /**
     * Empty until CreateProfileImageDir runs. DeleteProfileImageDir does nothing while the path is
     * still empty.
     */
    public static String ProfileImageDir = "";
    /**
     * Thumbnails for photo and check-in posts are written here as "<photo or post id>.jpg". If
     * CreateAlbumImageDir has not run, the path becomes "/<id>.jpg".
     */
    public static String AlbumImageDir = "";
    /**
     * Full-size photos from openGetFacebookAlbumImageThread with fullsize set to true go here,
     * kept apart from the thumbnails in AlbumImageDir, which use the same file names.
     */
    public static String FullSizeAlbumImageDir = "";
    public static String VideoImageDir = "";
    public static String LinkImageDir = "";
    public static String BroadcastImageDir = "";
    /**
     * The three Renren tags are swapped in the URL with String.replace, so every occurrence of
     * "head" in the URL is replaced, not only the first.
     */
    public static String IMAGE_TAG_RENREN_THUMBNAIL = "head";
    public static String IMAGE_TAG_RENREN_LARGE = "large";
    public static String IMAGE_TAG_RENREN_ORIGINAL = "original";
    
    /**
     * Result codes of the download methods. Some paths also return the unnamed value 2, which is
     * distinct from both.
     */
    private static final int IMAGE_DOWNLOAD_DONE = 0;
    private static final int IMAGE_DOWNLOAD_FAIL = 1;

    /**
     * Used only by getProfile, so its callback downloads do not wait behind the five slots of
     * prepareImageDownloadEt.
     */
    static Executor imageDownloadEt = Executors.newFixedThreadPool(5);
    
    /**
     * Runs every task built by the open*Thread methods and the cover download. At most five of
     * them run at once, and the rest wait in the executor's queue.
     */
    static Executor prepareImageDownloadEt = Executors.newFixedThreadPool(5);
    
    /**
     * Holds the ids of users whose profile task is queued or running. An id is added just before
     * execute and removed at the end of run, which blocks a second queue for the same user
     * meanwhile.
     */
    static List<String> profileUndoList = Collections.synchronizedList(new ArrayList<String>());
    
    static LinkedList<ImageDownloadData> imageDownloadQ = new LinkedList<ImageDownloadData>();

    boolean mQuit = false;

    /**
     * Broadcast, full-size, video and link images live under the internal files dir. Profile and
     * album images go under the external cache dir. mkdirs also creates missing parents, and its
     * result is ignored.
     */
    static void CreateBroadcastImageDir(Context context) {
        BroadcastImageDir = context.getFilesDir().getPath() + File.separator + "BroadcastImage";
        File tempf = new File(BroadcastImageDir);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }
    }
    
    static void CreateProfileImageDir(Context context) {
        ProfileImageDir = context.getExternalCacheDir().getPath() + File.separator + "ProfileImage";
        LogUtils.d("ABu", "ProfileImageDir:" + ProfileImageDir);
        File tempf = new File(ProfileImageDir);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }
    }

    static void CreateAlbumImageDir(Context context) {
        AlbumImageDir = context.getExternalCacheDir().getPath() + File.separator + "AlbumImage";
        LogUtils.d("ABu", "AlbumImageDir:" + AlbumImageDir);
        File tempf = new File(AlbumImageDir);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }
    }
    
    static void CreateFullSizeAlbumImageDir(Context context) {
        FullSizeAlbumImageDir = context.getFilesDir().getPath() + File.separator + "FullSizeAlbumImage";
        File tempf = new File(FullSizeAlbumImageDir);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }
    }

    static void CreateVideoImageDir(Context context) {
        VideoImageDir = context.getFilesDir().getPath() + File.separator + "VideoImage";
        File tempf = new File(VideoImageDir);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }
    }

    static void CreateLinkImageDir(Context context) {
        LinkImageDir = context.getFilesDir().getPath() + File.separator + "LinkImage";
        File tempf = new File(LinkImageDir);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }
    }

    /**
     * Deletes only the plain files directly inside the directory and keeps the directory itself.
     * It returns the path it used, which is the empty string when the Create method never ran.
     */
    public static String DeleteAlbumFullSizeImageDir() {
        String tempstr = FullSizeAlbumImageDir;
        if (tempstr != null && tempstr.length() > 0) {
            File tempf = new File(tempstr);
            if (tempf.exists()) {
                deleteFileList(tempf);
            }
        }
        return tempstr;
    }

    public static String DeleteBroadcastImageDir() {
        String tempstr = BroadcastImageDir;
        if (tempstr != null && tempstr.length() > 0) {
            File tempf = new File(tempstr);
            if (tempf.exists()) {
                deleteFileList(tempf);
            }
        }
        return tempstr;
    }

    public static String DeleteProfileImageDir() {
        String tempstr = ProfileImageDir;
        if (tempstr != null && tempstr.length() > 0) {
            File tempf = new File(tempstr);
            if (tempf.exists()) {
                deleteFileList(tempf);
            }
        }
        return tempstr;
    }

    /**
     * Rebuilds the path from the Context instead of reading VideoImageDir, so it works even before
     * CreateVideoImageDir has set the field.
     */
    static String DeleteVideoImageDir(Context context) {
        String Dirpath = context.getFilesDir().getPath() + File.separator + "VideoImage";
        File tempf = new File(Dirpath);
        if (tempf.exists()) {
            deleteFileList(tempf);
        }
        return Dirpath;
    }

    static String DeleteLinkImageDir(Context context) {
        String Dirpath = context.getFilesDir().getPath() + File.separator + "LinkImage";
        File tempf = new File(Dirpath);
        if (tempf.exists()) {
            deleteFileList(tempf);
        }
        return Dirpath;
    }

    /**
     * Covers one level only. File.delete on a non-empty subdirectory returns false, which shows up
     * as ": false" in the log line for that entry.
     */
    private static void deleteFileList(File tempdir) {
        final File[] fs = tempdir.listFiles();
        for (int i = 0; i < fs.length; i++) {
            final File tempf = fs[i];
            final boolean result = tempf.delete();
            LogUtils.d(TAG, "deleteFileList " + tempf.getAbsolutePath() + ": " + result);
        }
    }

    /**
     * True only when the name has no directory part. For example, "123.jpg" returns true, while
     * "a/123.jpg" gets "123.jpg" back from getName and returns false. This stops an id containing
     * a separator from placing the file outside the chosen directory.
     */
    private static boolean isFileName(String name) {
        return name.equals(new File(name).getName());
    }

    /**
     * Copies the stream in 4096-byte chunks until read reports end of stream. It is used when the
     * response length is unknown.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte buffer[] = new byte[4096];
        int rc;
        while ((rc = is.read(buffer)) > 0) {
            bos.write(buffer, 0, rc);
        }
        return bos.toByteArray();
    }

    public static void clearProfileImageRequest() {
        // Locks on the queue object itself, so any other code that touches imageDownloadQ must
        // take the same lock.
        synchronized (imageDownloadQ)
        {
            imageDownloadQ.clear();
        }
    }

    /**
     * The crop rectangle is given as fractions of the image size. If the file already exists, it
     * returns DONE at once without downloading or cropping again. Null arguments, a URL without an
     * "http" prefix and a malformed URL return 2. I/O and other errors return IMAGE_DOWNLOAD_FAIL.
     */
    public static int ImageDownloadAndCropImg(String targetURL, String fileName, double left, double top, double right, double bottom) {
        int result = IMAGE_DOWNLOAD_DONE;
        if (targetURL == null || fileName == null) {
            result = 2;
        } else {
            File tempf = new File(fileName);
            if (tempf.exists()) {
                return IMAGE_DOWNLOAD_DONE;
            }
            try {
                // The prefix check lets both http and https URLs through.
                if (targetURL.startsWith("http")) {
                    // Opening the output creates the file before any byte arrives. If the transfer
                    // then fails, the delete after the catch blocks removes the partial file.
                    final OutputStream os = new FileOutputStream(fileName);
                    final InputStream is = new URL(targetURL).openStream();
                    byte buffer[] = new byte[4096];
                    int rc = 1;
                    while (rc > 0) {
                        rc = is.read(buffer);
                        if (rc > 0) {
                            os.write(buffer, 0, rc);
                            os.flush();
                        }
                    }
                    os.close();
                    is.close();
                    // Cropping runs only after both streams are closed, because cropImg reads the
                    // finished file and then writes the cropped JPEG over the same path.
                    cropImg(fileName, left, top, right, bottom);
                    result = IMAGE_DOWNLOAD_DONE;
                } else {
                    result = 2;
                }
            } catch (final MalformedURLException e) {
                e.printStackTrace();
                result = 2;
            } catch (final FileNotFoundException e) {
                LogUtils.d(TAG, "FileNotFoundException:" + fileName);
                result = IMAGE_DOWNLOAD_FAIL;
            } catch (final IOException e) {
                e.printStackTrace();
                result = IMAGE_DOWNLOAD_FAIL;
            } catch (final Exception e) {
                e.printStackTrace();
                result = IMAGE_DOWNLOAD_FAIL;
            }
            // Any failure removes the file. This keeps the exists check at the top from treating a
            // broken or partial file as done on the next call.
            if (result != IMAGE_DOWNLOAD_DONE) {
                tempf.delete();
            }
        }
        return result;
    }
    
    /**
     * Downloads a Renren image by turning a thumbnail URL into a larger one. With overwriteTheFile
     * set to false, an existing file counts as done. With it set to true, the file is deleted and
     * fetched again.
     */
    public static int ImageDownloadForRenRen(String thumbnailURL, String fileName, boolean overwriteTheFile) {
        int result = IMAGE_DOWNLOAD_DONE;
        if (thumbnailURL == null || fileName == null) {
            result = 2;
        } else {
            File tempf = new File(fileName);
            if (tempf.exists() && !overwriteTheFile) {
                return IMAGE_DOWNLOAD_DONE;
            }

            if (tempf.exists() && overwriteTheFile) {
                tempf.delete();
            }

            // For example, a URL with "head" in its file part is first requested with "large" in
            // that place. If the server answers 404, the same URL is rebuilt with "original"
            // instead.
            String downloadUrl = thumbnailURL.replace(IMAGE_TAG_RENREN_THUMBNAIL, IMAGE_TAG_RENREN_LARGE);
            try {
                if (thumbnailURL.startsWith("http")) {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
                    ucon.setRequestMethod("GET");
                    
                    if (ucon != null) {
                        // The request is sent here so the response code can be read before any
                        // file is opened.
                        ucon.connect();
                        // fall back to the original-size image when the large one is missing
                        if(ucon.getResponseCode() == 404)
                        {
                            ucon.disconnect();
                            downloadUrl = thumbnailURL.replace(IMAGE_TAG_RENREN_THUMBNAIL, IMAGE_TAG_RENREN_ORIGINAL);
                            url = new URL(downloadUrl);
                            ucon = (HttpURLConnection) url.openConnection();
                            if(ucon != null)
                            {
                                ucon.connect();
                            }
                        }

                        // If the second request also fails, getInputStream throws. A 404 arrives
                        // as FileNotFoundException and lands in the branch that logs the file
                        // name, and the empty file is then deleted.
                        final OutputStream os = new FileOutputStream(fileName);
                        final InputStream is = ucon.getInputStream();
                        byte buffer[] = new byte[4096];
                        int rc = 1;
                        while (rc > 0) {
                            rc = is.read(buffer);
                            if (rc > 0) {
                                os.write(buffer, 0, rc);
                                os.flush();
                            }
                        }
                        os.close();
                        is.close();
                    }
                } else {
                    result = 2;
                }
            } catch (final MalformedURLException e) {
                e.printStackTrace();
                result = 2;
            } catch (final FileNotFoundException e) {
                LogUtils.d(TAG, "FileNotFoundException:" + fileName);
                result = IMAGE_DOWNLOAD_FAIL;
            } catch (final IOException e) {
                e.printStackTrace();
                result = IMAGE_DOWNLOAD_FAIL;
            } catch (final Exception e) {
                e.printStackTrace();
                result = IMAGE_DOWNLOAD_FAIL;
            }
            if (result != IMAGE_DOWNLOAD_DONE) {
                tempf.delete();
            }
        }
        return result;
    }
    
    /**
     * Unlike the other two download methods, null input, a URL without an "http" prefix and a
     * malformed URL all return IMAGE_DOWNLOAD_FAIL here rather than 2. An existing file returns
     * DONE with no network access.
     */
    public static int ImageDownload(String targetURL, String fileName) {
        int result = IMAGE_DOWNLOAD_DONE;
        if (targetURL == null || fileName == null) {
            result = IMAGE_DOWNLOAD_FAIL;
        } else {
            File tempf = new File(fileName);
            if (tempf.exists()) {
                return IMAGE_DOWNLOAD_DONE;
            }
            try {
                if (targetURL.startsWith("http")) {
                    final OutputStream os = new FileOutputStream(fileName);
                    final InputStream is = new URL(targetURL).openStream();
                    byte buffer[] = new byte[4096];
                    int rc = 1;
                    while (rc > 0) {
                        rc = is.read(buffer);
                        if (rc > 0) {
                            os.write(buffer, 0, rc);
                            os.flush();
                        }
                    }
                    os.close();
                    is.close();
                } else {
                    result = IMAGE_DOWNLOAD_FAIL;
                }
            } catch (final MalformedURLException e) {
                e.printStackTrace();
                result = IMAGE_DOWNLOAD_FAIL;
            } catch (final FileNotFoundException e) {
                LogUtils.d(TAG, "FileNotFoundException:" + fileName);
                result = IMAGE_DOWNLOAD_FAIL;
            } catch (final IOException e) {
                e.printStackTrace();
                result = IMAGE_DOWNLOAD_FAIL;
            } catch (final Exception e) {
                e.printStackTrace();
                result = IMAGE_DOWNLOAD_FAIL;
            }
            if (result != IMAGE_DOWNLOAD_DONE) {
                tempf.delete();
            }
        }
        return result;
    }
    
    /**
     * Picks the task by the post's runtime class. Posts of any other class get no task, so a
     * listener counting them is never told they finished.
     */
    public static void openGetAlbumThumbnailImageThread (List<SNSPost> posts, ImagesDownloadTasksListener cb)
    {
        for (SNSPost post : posts)
        {
            if(post instanceof Post) {
                ImageDownloadManager.openGetFacebookAlbumImageThread(post, false, cb);
            } else if(post instanceof WbPost) {
                ImageDownloadManager.openGetWeiboPhotoThread(post, cb);
            } else if(post instanceof RenrenPost) {
                ImageDownloadManager.openGetRenrenAlbumImageThread(post, cb);
            }
        }
        
    }
    
    /**
     * Only Post instances get a full-size task. All other posts in the list are passed over.
     */
    public static void openGetAlbumFullsizeImageThread (List<SNSPost> posts, ImagesDownloadTasksListener cb)
    {
        for (SNSPost post : posts)
        {
            if(post instanceof Post) {
                ImageDownloadManager.openGetFacebookAlbumImageThread(post, true, cb);
            }
        }
        
    }
    
    /**
     * Each task checks the post type itself, so only the matching ones download anything. A
     * "checkin" post matches both the album task and the check-in task, and both write to the same
     * AlbumImageDir thumbnail paths. Only the album task calls cb.
     */
    public static void openFacebookImageDownloadThread (SNSPost s, ImagesDownloadTasksListener cb)
    {
        openGetFacebookAlbumImageThread(s, cb);
        openGetFacebookCheckinImageThread(s, cb);
        openGetFacebookLinkImageThread(s, cb);
        openGetFacebookVideoImageThread(s, cb);
        
        openGetProfileThread(s);
    }
    
    public static void openPlurkImageDownloadThread (SNSPost s, ImagesDownloadTasksListener cb)
    {
        openGetPlurkPhotoThread(s, cb);
        openGetPlurkLinkPhotoThread(s, cb);
        openGetPlurkVideoPhotoThread(s, cb);
        
        openGetProfileThread(s);
    }
    
    public static void openTwitterImageDownloadThread (SNSPost s, ImagesDownloadTasksListener cb)
    {   
        openGetProfileThread(s);
    }
    
    public static void openWeiboImageDownloadThread (SNSPost s, ImagesDownloadTasksListener cb)
    {
        openGetWeiboPhotoThread(s, cb);
        openGetWeiboLinkPhotoThread(s, cb);
        openGetWeiboVideoPhotoThread(s, cb);
        
        openGetProfileThread(s);
    }
    
    private static void openGetWeiboVideoPhotoThread(SNSPost s, ImagesDownloadTasksListener cb) {
    }

    private static void openGetWeiboLinkPhotoThread(SNSPost s, ImagesDownloadTasksListener cb) {
    }

    /**
     * Runs on prepareImageDownloadEt. Because cb is called in the finally block, the listener
     * hears about this post even when the type does not match, the URL is empty, the id is
     * rejected or an exception is thrown.
     */
    static void openGetWeiboPhotoThread(SNSPost s, ImagesDownloadTasksListener cb){

        final Runnable getGetPlurkPhotoThread = new Runnable() {

            @Override
            public void run() {
                try{
                    // The type and source checks come before the cast, so the cast to WbPost
                    // happens only for posts with source 3.
                    if(((s.SNS_getPostContent().getPostType().equals("photo")) || (s.SNS_getPostContent().getPostType().equals("checkin"))) && (s.SNS_getSource() == 3)) {
                        WbPost temp = (WbPost)s;
                        String tempUrl = temp.getPostPictureURL();
                        if(tempUrl == null || tempUrl.isEmpty()) {
                            return;
                        }
                        String tempDes = temp.getPostId() + ".jpg";
                        if(!isFileName(tempDes)) {
                            return;
                        }
                        String img = AlbumImageDir + "/" + tempDes;
                        File tempf = new File(img);
                        if(!tempf.exists()) {
                            ImageDownloadManager.ImageDownload(tempUrl, img);
                        }
                    }
                }
                finally{
                    if(cb!=null){
                        cb.onSingleObjectDownloaded(s);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getGetPlurkPhotoThread);
    }
    
    public static void openRenrenImageDownloadThread (SNSPost s, ImagesDownloadTasksListener cb)
    {
        openGetRenrenAlbumImageThread(s, cb);
        openGetRenrenLinkImageThread(s, cb);
        openGetRenrenVideoImageThread(s, cb);
        openGetProfileThread(s);
    }
    
    /**
     * Handles Plurk video posts, with source 2, and writes the preview image into VideoImageDir.
     * This task does not report to cb.
     */
    static void openGetPlurkVideoPhotoThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getPlurkVideoPhotoThread = new Runnable() {
            public void run(){
                if(s.SNS_getPostContent().getPostType().equals("video") && (s.SNS_getSource() == 2))
                {
                    Plurk temp = (Plurk)s;
                    String tempUrl = temp.getContent().getImgSrc();
                    if(tempUrl == null || tempUrl.length() == 0) {
                        return;
                    }
                    String tempDesc = temp.getPlurk_Id() + ".jpg";
                    if(!isFileName(tempDesc)) {
                        return;
                    }
                    String img = VideoImageDir + "/" + tempDesc ;
                    File tempf = new File(img);
                    if(!tempf.exists())
                    {
                        ImageDownloadManager.ImageDownload(tempUrl, img);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getPlurkVideoPhotoThread);
    }

    /**
     * Same flow as the video task, but for "photo" posts and into AlbumImageDir.
     */
    static void openGetPlurkPhotoThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getGetPlurkPhotoThread = new Runnable() {
            public void run(){
                if(s.SNS_getPostContent().getPostType().equals("photo") && (s.SNS_getSource() == 2))
                {
                    Plurk temp = (Plurk)s;
                    String tempUrl = temp.getContent().getImgSrc();
                    if(tempUrl == null || tempUrl.isEmpty()) {
                        return;
                    }
                    String tempDesc = temp.getPlurk_Id() + ".jpg";
                    if(!isFileName(tempDesc)) {
                        return;
                    }
                    String img = AlbumImageDir + "/" + tempDesc ;
                    File tempf = new File(img);
                    if(!tempf.exists())
                    {
                        ImageDownloadManager.ImageDownload(tempUrl, img);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getGetPlurkPhotoThread);
    }

    /**
     * Same flow for "link" posts into LinkImageDir. The image URL comes from the Plurk content's
     * getImgSrc, as in the other two Plurk tasks.
     */
    static void openGetPlurkLinkPhotoThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getGetPlurkPhotoThread = new Runnable() {
            public void run(){
                if(s.SNS_getPostContent().getPostType().equals("link") && (s.SNS_getSource() == 2))
                {
                    Plurk temp = (Plurk)s;
                    String tempUrl = temp.getContent().getImgSrc();
                    if(tempUrl == null || tempUrl.length() == 0) {
                        return;
                    }
                    String tempDesc = temp.getPlurk_Id() + ".jpg";
                    if(!isFileName(tempDesc)) {
                        return;
                    }
                    String img = LinkImageDir + "/" + tempDesc;
                    File tempf = new File(img);
                    if(!tempf.exists())
                    {
                        ImageDownloadManager.ImageDownload(tempUrl, img);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getGetPlurkPhotoThread);
    }

    public static void openGetFacebookAlbumImageThread(SNSPost s, ImagesDownloadTasksListener cb){
        openGetFacebookAlbumImageThread(s, false, cb);
    }
    
    /**
     * With fullsize set to true, it downloads getPhotoUrl into FullSizeAlbumImageDir. Otherwise it
     * downloads getThumbnailUrl into AlbumImageDir. Both use "<photoId>.jpg", so the same id can
     * exist once in each directory.
     */
    public static void openGetFacebookAlbumImageThread(final SNSPost post, final boolean fullsize, ImagesDownloadTasksListener cb){
        final Runnable getFacebookAlbumImageThread = new Runnable() {
            public void run(){
                try{
                    if((post.SNS_getPostContent().getPostType().equals("photo")) || (post.SNS_getPostContent().getPostType().equals("checkin")))
                    {
                        if(post.SNS_getSource() == 0)
                        {
                            Post temp = (Post) post;
                            List<Photo> photoList = temp.Photos;
                            int len = photoList.size();
                            // Only the first three photos are fetched. For example, a post with 5
                            // photos downloads indices 0, 1 and 2.
                            final int MAX_PHOTO_NUM = 3;
                            if(len > MAX_PHOTO_NUM) len = MAX_PHOTO_NUM;
                            for(int j=0;j<len;j++){
                                Photo photo = photoList.get(j);
                                String PhotoId = photo.getPhotoId();
                                String url;
                                if(fullsize) {
                                    url = photo.getPhotoUrl();
                                } else {
                                    url = photo.getThumbnailUrl();
                                }
                                if(TextUtils.isEmpty(url)) {
                                    // An empty URL ends the whole task, and later photos are
                                    // skipped, while a rejected id skips only that photo. In both
                                    // cases the finally block still calls cb once for the post.
                                    return;
                                }
                                if(!isFileName(PhotoId + ".jpg")) {
                                    continue;
                                }
                                final String path = (fullsize ? FullSizeAlbumImageDir : AlbumImageDir) + "/" + PhotoId + ".jpg";
                                final File file = new File(path);
                                if(!file.exists())
                                {
                                    ImageDownloadManager.ImageDownload(url, path);
                                }
                            }
                        }
                    }
                }finally{
                    if(cb!=null){
                        cb.onSingleObjectDownloaded(post);
                    }
                }

            }
        };
        prepareImageDownloadEt.execute(getFacebookAlbumImageThread);
    }

    /**
     * Downloads check-in thumbnails with the same three-photo cap and file names as the album
     * task, but does not call cb.
     */
    public static void openGetFacebookCheckinImageThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getFacebookAlbumImageThread = new Runnable() {
            public void run(){
                if((s.SNS_getPostContent().getPostType().equals("checkin")) && (s.SNS_getSource() == 0))
                {
                    Post temp = (Post) s;

                    List<Photo> photoList = temp.Photos;
                    int len = photoList.size();
                    final int MAX_PHOTO_NUM = 3;
                    if(len > MAX_PHOTO_NUM) len = MAX_PHOTO_NUM;
                    for(int j=0;j<len;j++){
                        Photo temp_photo = photoList.get(j);
                        String PhotoId = temp_photo.getPhotoId();
                        String PhotoUrl = temp_photo.getThumbnailUrl();
                        if(PhotoUrl == null || PhotoUrl.length() == 0) {
                            return;
                        }
                        if(!isFileName(PhotoId + ".jpg")) {
                            continue;
                        }
                        String img = AlbumImageDir + "/" + PhotoId + ".jpg";
                        File tempf = new File(img);
                        if(!tempf.exists())
                        {
                            ImageDownloadManager.ImageDownload(PhotoUrl, img);
                        }
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getFacebookAlbumImageThread);
    }

    public static void openGetFacebookLinkImageThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getFacebookLinkImageThread = new Runnable() {
            public void run(){
                if(s.SNS_getPostContent().getPostType().equals("link") && (s.SNS_getSource() == 0))
                {
                    Post temp = (Post)s;
                    final String tempUrl = temp.getPostPictureURL();
                    final String tempDesc = temp.getPostID() + ".jpg";
                    if(!isFileName(tempDesc)) {
                        return;
                    }
                    final String img = LinkImageDir + "/" + tempDesc;
                    final File tempf = new File(img);
                    // The URL checks and the existence check are combined here, so an empty
                    // picture URL leaves no file behind.
                    if(tempUrl != null && !tempUrl.isEmpty() && !tempf.exists())
                    {
                        ImageDownloadManager.ImageDownload(tempUrl, img);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getFacebookLinkImageThread);
    }

    /**
     * There is no URL check here. A null picture URL reaches ImageDownload, which returns FAIL
     * without creating a file.
     */
    static void openGetFacebookVideoImageThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getFacebookVideoImageThread = new Runnable() {
            public void run(){
                if(s.SNS_getPostContent().getPostType().equals("video") && (s.SNS_getSource() == 0))
                {
                    Post temp = (Post)s;
                    String tempUrl = temp.getPostPictureURL();
                    String tempDesc = temp.getPostID() + ".jpg";
                    if(!isFileName(tempDesc)) {
                        return;
                    }
                    String img = VideoImageDir + "/" + tempDesc;
                    File tempf = new File(img);
                    if(!tempf.exists())
                    {
                        ImageDownloadManager.ImageDownload(tempUrl, img);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getFacebookVideoImageThread);
    }

    /**
     * Renren counterpart of the Facebook album task. It needs source 4, caps at three photos,
     * writes "<photoId>.jpg" into AlbumImageDir and always calls cb in finally.
     */
    public static void openGetRenrenAlbumImageThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getRenrenAlbumImageThread = new Runnable() {
            public void run(){
                try{
                    if(s.SNS_getPostContent().getPostType().equals("photo") && (s.SNS_getSource() == 4))
                    {
                        RenrenPost temp = (RenrenPost) s;
                        List<RenrenPhoto> photoList = temp.getPhotos();
                        int len = photoList.size();
                        final int MAX_PHOTO_NUM = 3;
                        if(len > MAX_PHOTO_NUM) len = MAX_PHOTO_NUM;
                        for(int j=0;j<len;j++){
                            RenrenPhoto temp_photo = photoList.get(j);
                            String PhotoId = temp_photo.getPhotoId();
                            String PhotoUrl = temp_photo.getPhotoUrl();
                            if(PhotoUrl == null || PhotoUrl.length() == 0) {
                                return;
                            }
                            if(!isFileName(PhotoId + ".jpg")) {
                                continue;
                            }
                            String img = AlbumImageDir + "/" + PhotoId + ".jpg";
                            File tempf = new File(img);
                            if(!tempf.exists())
                            {
                                ImageDownloadManager.ImageDownload(PhotoUrl, img);
                            }
                        }
                    }
                }finally{
                    if(cb!=null){
                        cb.onSingleObjectDownloaded(s);
                    }
                }

            }
        };
        prepareImageDownloadEt.execute(getRenrenAlbumImageThread);
    }

    /**
     * Stores the post's thumbnail in VideoImageDir under the post id. A null URL is handled inside
     * ImageDownload.
     */
    static void openGetRenrenVideoImageThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getRenrenVideoImageThread = new Runnable() {
            public void run(){
                if(s.SNS_getPostContent().getPostType().equals("video") && (s.SNS_getSource() == 4))
                {
                    RenrenPost temp = (RenrenPost)s;
                    String tempUrl = temp.getThumbnailUrl();
                    String tempDesc = temp.getPostId() + ".jpg";
                    if(!isFileName(tempDesc)) {
                        return;
                    }
                    String img = VideoImageDir + "/" + tempDesc;
                    File tempf = new File(img);
                    if(!tempf.exists())
                    {
                        ImageDownloadManager.ImageDownload(tempUrl, img);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getRenrenVideoImageThread);
    }

    /**
     * Same as the video task but writes to LinkImageDir, and it skips an empty URL before calling
     * ImageDownload.
     */
    static void openGetRenrenLinkImageThread(SNSPost s, ImagesDownloadTasksListener cb){
        final Runnable getRenrenLinkImageThread = new Runnable() {
            public void run(){
                if(s.SNS_getPostContent().getPostType().equals("link") && (s.SNS_getSource() == 4))
                {
                    RenrenPost temp = (RenrenPost)s;
                    final String tempUrl = temp.getThumbnailUrl();
                    final String tempDesc = temp.getPostId() + ".jpg";
                    if(!isFileName(tempDesc)) {
                        return;
                    }
                    final String img = LinkImageDir + "/" + tempDesc;
                    final File tempf = new File(img);
                    if(tempUrl != null && !tempUrl.isEmpty() && !tempf.exists())
                    {
                        ImageDownloadManager.ImageDownload(tempUrl, img);
                    }
                }
            }
        };
        prepareImageDownloadEt.execute(getRenrenLinkImageThread);
    }

    /**
     * Crops the image file in place to the normalized rectangle (left, top, right, bottom). For a
     * 200x100 image with the rectangle (0.25, 0, 0.75, 1), it gives x=50, y=0, w=100 and h=100. It
     * writes the result as JPEG at quality 100 over the same path.
     */
    private static void cropImg(String path, double left, double top, double right, double bottom) {

        // This is an exact double comparison, so only a rectangle whose width and height are
        // exactly 1 skips the decode.
        if(right - left == 1 && bottom - top == 1) {
            // the normalized rect is (0,0,1,1), no need to crop the file.
            return;
        }
        
        // decodeFile returns null for data it cannot decode. The getWidth call below then throws,
        // and ImageDownloadAndCropImg catches that as a general Exception, returns FAIL and
        // deletes the file.
        Bitmap temp = BitmapFactory.decodeFile(path);
        Matrix matrix = new Matrix();
        float scaledWidth = 1;
        float scaledHeight = 1;
        // A scale of 1 by 1 leaves the matrix as identity, so createBitmap copies the region
        // without resizing.
        matrix.postScale(scaledWidth, scaledHeight);

        int x = (int) (temp.getWidth() * left);
        int y = (int) (temp.getHeight() * top);
        int w = (int) (temp.getWidth() * (right - left));
        int h = (int) (temp.getHeight() * (bottom - top));
        // A rectangle with zero or negative size, for example right less than or equal to left,
        // leaves the file as downloaded.
        if(w <= 0 || h <= 0)
        {
            return;
        }
        // This clamps the region to the bitmap. For example, at width 200 with x=150 and w=60, w
        // becomes 50, so createBitmap gets a region inside the image.
        if(x + w > temp.getWidth()) {
            w = temp.getWidth() - x;    
        }
        
        if(y + h > temp.getHeight()) {
            h = temp.getHeight() - y;    
        }
        Bitmap croppedBitmap = Bitmap.createBitmap(temp, x, y, w, h, matrix, true);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The user id is read when this method is called, but the URL and local path are read when the
     * task runs. Posts with source 0 that are Post instances get the poster's crop rectangle
     * applied. Every other post is downloaded as is.
     */
    public static void openGetProfileThread(SNSPost s)
    {
        final String userId = s.SNS_getPosterId();
        final Runnable getProfileThread = new Runnable() {
            public void run(){
                final String imgUrl = s.SNS_getProfileImageUrl();
                final String imgPath = s.SNS_getUserLocalImageUrl();
                if(imgUrl != null && !imgUrl.isEmpty()) 
                {
                    if(s.SNS_getSource() == 0 && (s instanceof Post)) {
                        final Post post = (Post)s;
                        User u = post.getPostFrom();
                        ImageDownloadAndCropImg(imgUrl, imgPath, u.p.left, u.p.top, u.p.right, u.p.bottom);
                    } else {
                        ImageDownload(imgUrl, imgPath);
                    }
                }
                // Removing the id lets a later call queue this user again, for example after the
                // file was deleted.
                profileUndoList.remove(userId);
            }
        };
        
        // If a task for this poster is already queued or running, this call does nothing, even if
        // it would use a different URL.
        if(!profileUndoList.contains(userId))
        {
            profileUndoList.add(userId);
            prepareImageDownloadEt.execute(getProfileThread);
        }
    }
    
    /**
     * This overload crops for any User instance, whatever its source. The remote URL is captured
     * now, and the local path is read only when the task runs. A null user is ignored.
     */
    public static void openGetProfileThread(SNSUser user)
    {
        if(user != null) {
            final String userId = user.SNS_getUserId();
            final String imgUrl = user.SNS_getUserImageUrl();
            final Runnable getProfileThread = new Runnable() {
                public void run(){
                    final String imgPath = user.SNS_getUserLocalImageUrl();
                    if(imgUrl != null && !imgUrl.isEmpty()) 
                    {
                        if(user instanceof User) {
                            final User u = (User)user;
                            ImageDownloadAndCropImg(imgUrl, imgPath, u.p.left, u.p.top, u.p.right, u.p.bottom);
                        }else {
                            ImageDownload(imgUrl, imgPath);
                        }
                    }
                    profileUndoList.remove(userId);
                }
            };
            
            if(!profileUndoList.contains(userId))
            {
                profileUndoList.add(userId);
                prepareImageDownloadEt.execute(getProfileThread);
            }
        }
        
    }

    /**
     * Queues a plain download to localUrl with no check against profileUndoList and no crop.
     * ImageDownload still returns early when the file already exists.
     */
    public static void openGetProfileThread(String localUrl, String imgUrl, String userId, ImagesDownloadTasksListener cb, boolean ignoreExistImg) {

        final Runnable getProfileThread = new Runnable() {
            public void run(){
                final String imgPath = localUrl;
                if(imgUrl != null && !imgUrl.isEmpty()) {
                    ImageDownload(imgUrl, imgPath);
                }
            }
        };

        prepareImageDownloadEt.execute(getProfileThread);
    }
    
    /**
     * Builds the task for getProfile. The callback runs only when the file exists at the end. If
     * it already exists, the callback runs without a download. If the url is null and the file is
     * missing, nothing happens and the callback does not run.
     */
    private static Runnable getDownloadProfileRunnable(final String imgPath, final String url, final Runnable callback)
    {
        final Runnable DownloadProfileRunnable = new Runnable() {
            public void run(){
                File tempf = new File(imgPath);
                    if(!tempf.exists()) {
                        if(url != null) {
                            ImageDownload(url, imgPath);
                            if(!tempf.exists()) {
                                // When the first download leaves no file and the URL is a Plurk
                                // avatar, a Plurk default image is downloaded to the same path so
                                // the callback can still run.
                                if(url.contains("http://avatars.plurk.com/"))
                                {
                                    ImageDownload("http://www.plurk.com/static/default_big.gif", imgPath);
                                }
                            }
                            if(tempf.exists()) {
                                if(callback != null) {
                                    callback.run();
                                }
                            }
                        }
                    } else {
                        if(callback != null) {
                            callback.run();
                        }
                    }
                }
            };
        return DownloadProfileRunnable;
    }
    
    /**
     * Uses the separate imageDownloadEt pool. A null or empty path is ignored and no task is
     * queued.
     */
    public static void getProfile(String imgPath, String Url, Runnable callback) {
        if(imgPath != null && !imgPath.isEmpty()) 
        {
            imageDownloadEt.execute(getDownloadProfileRunnable(imgPath, Url, callback));
        }
    }
    
    /**
     * Downloads a User's cover image only when the database check on the user's "cover" data
     * matches "is_durty" equal to "1". It stores the bytes on the User and then in the database
     * through insertFacebookUserCover. It does not notify cb.
     */
    public static void openGetCoverThread(final Context context, final SNSUser user, ImagesDownloadTasksListener cb) {
        if(user != null) {
            // download the cover only when the stored one is marked dirty
            if(DatabaseUtils.checkUserData(context, user.SNS_getUserId(), 
                    "cover", "is_durty", "1"))
            {
                Runnable getProfileThread = new Runnable() {
                    public void run(){
                        if(user instanceof User) {
                            final String coverUrl = ((User)user).coverUrl;
                            if(!TextUtils.isEmpty(coverUrl)) {
                                try
                                {
                                    DefaultHttpClient client = new DefaultHttpClient(); 
                                    HttpGet request = new HttpGet(coverUrl);
                                    HttpResponse response = client.execute(request);
                                    HttpEntity entity = response.getEntity();
                                    // A missing length gives -1, so readAll reads the whole body.
                                    // The while loop below is then skipped, because 0 is not less
                                    // than -1.
                                    int coverlength = (int) entity.getContentLength();
                                    InputStream is = entity.getContent();
                                    // With a known length, the array is filled in place. For
                                    // example, a length of 1000 read as 600 and then 400 bytes
                                    // ends the loop. An early end of stream breaks out and leaves
                                    // the remaining bytes as zero.
                                    byte[] cover = coverlength < 0 ? readAll(is) : new byte[coverlength]; 
                                    int bytesRead = 0;
                                    while (bytesRead < coverlength)
                                    { 
                                        int n = is.read(cover, bytesRead, coverlength - bytesRead);
                                        if (n <= 0)
                                            break;
                                        bytesRead += n;
                                    } 
                                    ((User) user).cover = cover;
                                    
                                    DatabaseUtils.insertFacebookUserCover(context, (User) user, null);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }    
                            }
                        }
                    }
                };
                prepareImageDownloadEt.execute(getProfileThread);
            }
        }
    }

    /**
     * A non-static inner class, so creating one needs an ImageDownloadManager instance. The
     * listener is held by WeakReference and the Handler by SoftReference, so holding this object
     * does not on its own keep them alive.
     */
    class ImageDownloadData {
        public String              fileName;
        public String              targetUrl;
        public WeakReference<ImagesDownloadTasksListener> uCallback;
        public SoftReference<Handler>              handler;
        public Object              key;

        ImageDownloadData(String url, String path, ImagesDownloadTasksListener cb){
            fileName = path;
            targetUrl = url;
            uCallback = new WeakReference<ImagesDownloadTasksListener>(cb);
        }

        ImageDownloadData(String url, String path, Object index, ImagesDownloadTasksListener cb){
            fileName = path;
            targetUrl = url;
            uCallback = new WeakReference<ImagesDownloadTasksListener>(cb);
            key = index;
        }

        ImageDownloadData(String url, String path, Object index, Handler h){
            fileName = path;
            targetUrl = url;
            handler = new SoftReference<Handler>(h);
            key = index;
        }

    }

    /**
     * Tracks a copy of the objects given at construction and fires onAllTasksDone when that copy
     * becomes empty. Because removeObject runs before onSingleTaskDone, the final object's
     * all-done callback fires before its single-task callback. Both callbacks run on whichever
     * pool thread finished.
     */
    public static  abstract class ImagesDownloadTasksListener implements TasksExecuteListener{

        private List<Object> mDownloadList;
        

        /**
         * The list is copied, so later changes to the caller's list do not affect the count. An
         * empty list makes the first report fire all-done at once.
         */
        public ImagesDownloadTasksListener(List<?> objects){
            mDownloadList = new ArrayList<Object>();
            mDownloadList.addAll(objects);
        }
        
        public void onSingleObjectDownloaded(Object object){
            removeObject(object);
            onSingleTaskDone(object);
        }
        
        public void onAllObjectsDownloaded(){
            onAllTasksDone();
        }

        /**
         * The list lock is held while onAllObjectsDownloaded runs. Any report arriving after the
         * list is empty fires onAllTasksDone again, and an object not in the list still triggers
         * that check.
         */
        private void removeObject(Object object){
            synchronized (mDownloadList) {
                if(mDownloadList.contains(object))
                {
                    mDownloadList.remove(object);
                }
                if(mDownloadList.isEmpty()){
                    onAllObjectsDownloaded();
                }
            }
        }
    }

    /**
     * Wraps a fixed-size pool. Once quit is true, execute silently drops new runnables, while ones
     * already submitted keep running.
     */
    class MyThreadPool{
        boolean quit = false;
        Executor manager = null;
        MyThreadPool(int limit){
            manager = Executors.newFixedThreadPool(limit);
        }

        public void execute(Runnable r){
            if(!quit){
                manager.execute(r);
            }
        }
    }
}
