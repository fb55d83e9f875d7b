/*
 * Plays a full-screen slideshow of the photos in the posts passed in the launching intent, and
 * shows each post's text over its images for part of every slide. Every playback step is a message
 * handled by one PlayerHandler. PREPARE_PLAYER downloads images behind a progress dialog.
 * PREPARE_PLAY_CURRENT_IMAGE and PREPARE_PLAY_NEXT_IMAGE pick a photo and post PLAY_IMAGE, which
 * shows it and schedules the next slide and the text show and hide. Lifecycle callbacks feed
 * pause, resume and stop messages into the same handler, whose post and photo positions and state
 * are saved across recreation, and any touch ends playback.
 */
package com.teltario.davinci.SNS.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.widget.ImageSlideLayout;
import com.teltario.davinci.SNS.ui.widget.InfoSlideLayout;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.File;
import java.util.List;

public class CheckinPlayerActivity extends Activity {

    /**
     * Static so the static handler class and its download listener can reach the current handler
     * and layouts; each onCreate replaces all three.
     */
    static PlayerHandler mPlayHandler;
    private static ImageSlideLayout mImageLayout;
    private static InfoSlideLayout mInfoLayout;

    /**
     * Message codes handled by PlayerHandler.handleMessage; pause() removes the timed ones (2 to
     * 6) so no slide step fires while paused.
     */
    private static final int PREPARE_PLAYER = 1;
    private static final int PLAY_IMAGE = 2;
    private static final int PREPARE_PLAY_CURRENT_IMAGE = 3;
    private static final int PREPARE_PLAY_NEXT_IMAGE = 4;
    private static final int PLAY_NEXT_CHECKIN_INFO = 5;
    private static final int HIDE_CHECKIN_INFO = 6;
    private static final int PAUSE_IMAGE = 7;
    private static final int TERMINATE_PLAYER = 8;

    /**
     * Slide timing in seconds: the image stays 5 s, the post text appears 1.5 s in and is hidden
     * at 5 − 2 = 3 s, so the text is visible for 1.5 s of each slide.
     */
    private static final float PLAY_NO_INFO_TOTAL_PERIOD = 2.0f;
    private static final int PLAYING_STATE_PERIOD = 5;
    private static final float PLAY_INFO_IN_DELAY_PERIOD = 1.5f;
    private static final float PLAY_INFO_OUT_EARLY_PERIOD = 0.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("Stanley", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_player);
        mImageLayout  = (ImageSlideLayout) CheckinPlayerActivity.this.findViewById(R.id.checkin_player_image_container);
        mInfoLayout  = (InfoSlideLayout) CheckinPlayerActivity.this.findViewById(R.id.checkin_player_info_container);
        final Intent intent = getIntent();
        // getIntent() returns the launching intent again after recreation, so a recreated activity
        // rebuilds the same playlist and the saved positions index into it.
        List<SNSPost> mList = intent.getParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST");
        // The handler is built here on the main thread, so every message, including those the
        // download listener posts, is handled on that thread.
        mPlayHandler = new PlayerHandler(this, mList);

        // A fresh start, or a recreation during the download, downloads images first. Otherwise a
        // recreated activity skips the download and continues from the saved post and photo
        // position.
        int savedstate = savedInstanceState == null ? PlayerHandler.STATE_PREPARE
                : savedInstanceState.getInt("playerstate", PlayerHandler.STATE_PREPARE);
        if (savedstate == PlayerHandler.STATE_PREPARE || savedstate == PlayerHandler.STATE_PREPARE_PAUSE) {
            prepare();
        } else {
            int postpos = savedInstanceState.getInt("postpos");
            int imagepos = savedInstanceState.getInt("imagepos");
            resume(postpos, imagepos);
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the positions of the slide on screen, so resume() shows that same photo again
        // rather than the one after it.
        outState.putInt("postpos", mPlayHandler.getPostPostion());
        outState.putInt("imagepos", mPlayHandler.getImagePostion());
        outState.putInt("playerstate", mPlayHandler.getPlayerState());
    }

    @Override
    protected void onResume() {
        LogUtils.d("Stanley", "onResume");
        super.onResume();
        // STATE_PAUSE comes from PAUSE_IMAGE or from the download finishing while paused; in both
        // cases playback restarts at the stored positions, which after a paused download are post
        // 0, photo 0.
        if(mPlayHandler.getPlayerState() == PlayerHandler.STATE_PAUSE){
            resume(mPlayHandler.getPostPostion(), mPlayHandler.getImagePostion());
        } else if (mPlayHandler.getPlayerState() == PlayerHandler.STATE_PREPARE_PAUSE) {
            // Still downloading: let the download listener start playback when it finishes.
            mPlayHandler.mCurrentPlayerState = PlayerHandler.STATE_PREPARE;
        }
    }

    @Override
    protected void onPause() {
        LogUtils.d("Stanley", "onPause");
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy(){
        LogUtils.d("Stanley", "onDestroy");
        super.onDestroy();
        // The layouts are static, so they are cleaned up here when this activity goes away.
        mImageLayout.cleanup();
        mInfoLayout.cleanup();
    }
    
    private void prepare(){
        mPlayHandler.sendEmptyMessage(PREPARE_PLAYER);
    }
    
    private void resume(final int postpos, final int imagepos){
        // The positions ride in arg1 and arg2; PREPARE_PLAY_CURRENT_IMAGE copies them into the
        // handler before it looks up the photo.
        Message msg = new Message();
        msg.what = PREPARE_PLAY_CURRENT_IMAGE;
        msg.arg1 = postpos;
        msg.arg2 = imagepos;
        mPlayHandler.sendMessage(msg);
    }
    
    private void pause(){
        // PAUSE_IMAGE is queued before the removals and is not itself removed, so it runs
        // afterwards and the HIDE_CHECKIN_INFO it posts survives, hiding any text already on
        // screen.
        mPlayHandler.sendEmptyMessage(PAUSE_IMAGE);
        mPlayHandler.removeMessages(PLAY_IMAGE);
        mPlayHandler.removeMessages(PREPARE_PLAY_CURRENT_IMAGE);
        mPlayHandler.removeMessages(PREPARE_PLAY_NEXT_IMAGE);
        mPlayHandler.removeMessages(PLAY_NEXT_CHECKIN_INFO);
        mPlayHandler.removeMessages(HIDE_CHECKIN_INFO);
    }

    private void stop(){
        // Pausing first clears the timed slide steps, so none of them runs between this call and
        // TERMINATE_PLAYER finishing the activity.
        pause();
        mPlayHandler.sendEmptyMessage(TERMINATE_PLAYER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch ends the show; returning false leaves the event unconsumed.
        stop();
        return false;
    }

    /**
     * Holds the playback position and state; as a static nested class it reaches the activity only
     * through mContext, and it reaches the layouts and itself through the activity's static
     * fields.
     */
    static class PlayerHandler extends Handler {
        private Context mContext;
        private static final int NEXT = 0;
        private static final int CURRENT = 1;
        private List<SNSPost> mPlaylist;
        /**
         * Post index in the playlist and photo index inside that post; getNextPhoto can leave the
         * photo index at −1 to mean "before the first photo" of a newly reached post.
         */
        private int mCurrentPostPosition;
        private int mCurrentImagePosition;
        /**
         * Package-private so onResume can switch it from STATE_PREPARE_PAUSE back to
         * STATE_PREPARE.
         */
        int mCurrentPlayerState;
        public static final int STATE_PREPARE = 0;
        public static final int STATE_PREPARE_PAUSE = 1;
        public static final int STATE_PLAY = 2;
        public static final int STATE_PAUSE = 3;
        public static final int STATE_STOP = 4;

        final ProgressDialog mProgressDialog;

        public PlayerHandler(Context c, List<SNSPost> mList) {
            mContext = c;
            mPlaylist = mList;
            mCurrentPostPosition = 0;
            mCurrentImagePosition = 0;
            // Stays STATE_STOP until PREPARE_PLAYER or a resume message moves it on.
            mCurrentPlayerState = STATE_STOP;
            mProgressDialog = new ProgressDialog(c,ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(mContext.getResources().getString(R.string.checkin_player_prepare_msg));
            // Not cancelable, so the wait ends only when the download listener or a
            // PREPARE_PLAY_CURRENT_IMAGE dismisses it.
            mProgressDialog.setCancelable(false);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == PREPARE_PLAYER){
                mCurrentPlayerState = STATE_PREPARE;
                mProgressDialog.show();
                // onAllTasksDone starts playback at post 0, photo 0 (an empty message leaves arg1
                // and arg2 at 0) only if no pause arrived meanwhile; otherwise it sets STATE_PAUSE
                // so the next onResume starts playback instead.
                final ImageDownloadManager.ImagesDownloadTasksListener listener = new ImageDownloadManager.ImagesDownloadTasksListener(mPlaylist){

                    @Override
                    public void onSingleTaskDone(Object obj) {
                    }

                    @Override
                    public void onAllTasksDone() {
                        if(mCurrentPlayerState == STATE_PREPARE){
                            CheckinPlayerActivity.mPlayHandler.sendEmptyMessage(PREPARE_PLAY_CURRENT_IMAGE);
                            mProgressDialog.dismiss();
                        }else{
                            mCurrentPlayerState = STATE_PAUSE;
                        }
                    }};
                
                // Only the thumbnail download reports completion, so playback can start on
                // thumbnails; the full-size download has no listener, and getImageDrawable uses a
                // full-size file whenever one exists at display time.
                ImageDownloadManager.openGetAlbumThumbnailImageThread(mPlaylist, listener);
                ImageDownloadManager.openGetAlbumFullsizeImageThread(mPlaylist, null);
            } else if (msg.what == PLAY_IMAGE) {
                Drawable displayimage = (Drawable)msg.obj;
                // A null drawable means no photo was found; the TERMINATE_PLAYER queued just
                // before this message finishes the activity, so nothing is scheduled.
                if(displayimage != null){
                    mCurrentPlayerState = STATE_PLAY;
                    // Show image
                    mImageLayout.showImage(displayimage);
                    // Prepare next image
                    CheckinPlayerActivity.mPlayHandler.sendEmptyMessageDelayed(PREPARE_PLAY_NEXT_IMAGE, (long)(PLAYING_STATE_PERIOD * 1000));
                    // Show checkin text
                    CheckinPlayerActivity.mPlayHandler.sendEmptyMessageDelayed(PLAY_NEXT_CHECKIN_INFO, (long)(PLAY_INFO_IN_DELAY_PERIOD * 1000));
                    // Hide checkin text
                    CheckinPlayerActivity.mPlayHandler.sendEmptyMessageDelayed(HIDE_CHECKIN_INFO, (long)((PLAYING_STATE_PERIOD - PLAY_NO_INFO_TOTAL_PERIOD) * 1000));
                }
            } else if (msg.what == PREPARE_PLAY_CURRENT_IMAGE) {
                // On resume or after the download the progress dialog may still be showing; it is
                // closed before the first slide.
                if(mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }

                mCurrentPostPosition = msg.arg1;
                mCurrentImagePosition = msg.arg2;
                // If the saved photo index is past the end of that post, getCurrentPhoto moves on
                // to the next post that has a photo.
                Drawable mImageDrawable = getImageDrawable(CURRENT);
                if (mImageDrawable == null) {
                    CheckinPlayerActivity.mPlayHandler.sendEmptyMessage(TERMINATE_PLAYER);
                }
                Message message = new Message();
                message.what = PLAY_IMAGE;
                message.obj = mImageDrawable;
                CheckinPlayerActivity.mPlayHandler.sendMessage(message);
            }  else if (msg.what == PREPARE_PLAY_NEXT_IMAGE) {
                // Advances past the slide just shown; past the last post it yields null and the
                // show terminates.
                Drawable mImageDrawable = getImageDrawable(NEXT);
                if (mImageDrawable == null) {
                    CheckinPlayerActivity.mPlayHandler.sendEmptyMessage(TERMINATE_PLAYER);
                }
                Message message = new Message();
                message.what = PLAY_IMAGE;
                message.obj = mImageDrawable;
                CheckinPlayerActivity.mPlayHandler.sendMessage(message);
            }else if (msg.what == PLAY_NEXT_CHECKIN_INFO) {
                // Runs 1.5 s into a slide, after getNextPhoto has moved the post position, so it
                // shows the text of the post whose photo is on screen.
                mInfoLayout.showInfo(mPlaylist.get(mCurrentPostPosition));
            } else if (msg.what == HIDE_CHECKIN_INFO) {
                mInfoLayout.hideInfo();
            } else if (msg.what == PAUSE_IMAGE) {
                CheckinPlayerActivity.mPlayHandler.sendEmptyMessage(HIDE_CHECKIN_INFO);
                // A pause during the download becomes STATE_PREPARE_PAUSE so onAllTasksDone does
                // not start playback in the background; any other state becomes STATE_PAUSE.
                if(mCurrentPlayerState != STATE_PREPARE){
                    mCurrentPlayerState = STATE_PAUSE;
                }else{
                    mCurrentPlayerState = STATE_PREPARE_PAUSE;
                }
            } else if (msg.what == TERMINATE_PLAYER) {
                // Finishes the owning activity, which leads to onDestroy cleaning up the layouts.
                mCurrentPlayerState = STATE_STOP;
                ((Activity)mContext).finish();
            }
        }

        /**
         * Tries photo index + 1 in the current post; a post that runs out resets the index to −1
         * and moves on, so the next post starts at 0. Example: at post 0, photo 1 of a two-photo
         * Post, 2 <= 2 sends it to post 1, photo −1; if post 1 has three photos it returns photo
         * 0. Returns null once past the last post.
         */
        private SNSPhoto getNextPhoto() {
            SNSPhoto mPhoto = null;

            while (mCurrentPostPosition < mPlaylist.size()) {
                SNSPost mPost = mPlaylist.get(mCurrentPostPosition);
                if (mPost instanceof Post) {
                    if (((Post) mPost).Photos.size() <= (mCurrentImagePosition+1)) {
                        mCurrentImagePosition= -1;
                        mCurrentPostPosition++;
                    } else {
                        mCurrentImagePosition++;
                        mPhoto = ((Post) mPost).Photos.get(mCurrentImagePosition);
                        return mPhoto;
                    }
                } else if (mPost instanceof WbPost) {
                    // Weibo does not support more than one photos
                    if(TextUtils.isEmpty(((WbPost) mPost).getPostPictureURL())
                            || mCurrentImagePosition >= 0){
                        // A WbPost at photo index 0 or more has already shown its one picture, and
                        // one with no picture URL has none, so both are skipped with the index
                        // reset to −1 for the next post.
                        mCurrentImagePosition = -1;
                        mCurrentPostPosition++;
                    }else{
                        LogUtils.d("Stanley", "getNextPhoto " + mCurrentPostPosition);
                        mCurrentImagePosition++;
                        mPhoto = new SNSPhoto();
                        // The post id serves as the photo id, so the downloaded file is looked up
                        // as <post id>.jpg.
                        mPhoto.setPhotoId(((WbPost) mPost).getPostId());
                        return mPhoto;
                    }
                }
            }
            return mPhoto;
        }

        /**
         * Like getNextPhoto but returns the photo at the current index itself; past the end of a
         * Post, or for a WbPost without a picture URL, it resets the index to 0 and moves to the
         * next post, and returns null past the last post.
         */
        private SNSPhoto getCurrentPhoto() {
            SNSPhoto mPhoto = null;

            while (mCurrentPostPosition < mPlaylist.size()) {
                SNSPost mPost = mPlaylist.get(mCurrentPostPosition);
                if (mPost instanceof Post) {
                    if (((Post) mPost).Photos.size() <= (mCurrentImagePosition)) {
                        mCurrentImagePosition = 0;
                        mCurrentPostPosition++;
                    } else {
                        mPhoto = ((Post) mPost).Photos.get(mCurrentImagePosition);
                        return mPhoto;
                    }
                } else if (mPost instanceof WbPost) {
                    // Weibo does not support more than one photos
                    if(TextUtils.isEmpty(((WbPost) mPost).getPostPictureURL())){
                        mCurrentImagePosition = 0;
                        mCurrentPostPosition++;
                    }else{
                        LogUtils.d("Stanley", "getCurrentPhoto " + mCurrentPostPosition);
                        mPhoto = new SNSPhoto();
                        mPhoto.setPhotoId(((WbPost) mPost).getPostId());
                        return mPhoto;
                    }
                }
            }
            return mPhoto;

        }

        /**
         * Prefers the full-size file over the thumbnail, both named <photo id>.jpg in their
         * download folders; yields null when there is no photo, the id is empty, or neither file
         * exists yet.
         */
        private Drawable getImageDrawable(int dir){
            Drawable mImageDrawable = null;
            SNSPhoto mPhoto = null;
            if(dir == CURRENT) {
                mPhoto = getCurrentPhoto();
            }else if(dir == NEXT) {
                mPhoto = getNextPhoto();
            }

            if (mPhoto != null) {
                String photoId = mPhoto.getPhotoId();
                if (!TextUtils.isEmpty(photoId)) {
                    String thumbnailImgPath = ImageDownloadManager.AlbumImageDir
                            + "/" + photoId + ".jpg";
                    String fullsizeImgPath = ImageDownloadManager.FullSizeAlbumImageDir
                            + "/" + photoId + ".jpg";
                    File mFile = new File(fullsizeImgPath);
                    if(mFile.exists()){
                        mImageDrawable = ImageEditor.getImageDrawable(fullsizeImgPath);
                    }else{
                        mFile = new File(thumbnailImgPath);
                        if(mFile.exists()){
                            mImageDrawable = ImageEditor.getImageDrawable(thumbnailImgPath);
                        }else{
                            return mImageDrawable;
                        }
                    }
                }
            }
            return mImageDrawable;
        }
        
        /**
         * Read by onSaveInstanceState and onResume to save or restart the slide on screen.
         */
        public int getPostPostion(){
            return mCurrentPostPosition;
        }
        
        public int getImagePostion(){
            return mCurrentImagePosition;
        }

        public int getPlayerState(){
            return mCurrentPlayerState;
        }
    }
}
