/*
 * Builds the views ("bricks") of a flip-style fun-facts screen from friend statistics (zodiac
 * signs, genders, relations) and from the user's own most-liked and most-commented posts and
 * photos. getView and getViews map a brick position to one of several builders, choosing among
 * three position layouts from the services found logged in; each builder reads data stored by
 * updateFriendData, setZodiacData, setGenderData or updateFunfactData, and shows a loading or
 * no-info state until the matching loading flag is set. Missing pictures are downloaded on a
 * one-thread executor: a URL in flight is kept in mDownloadQuene, bricks that need it meanwhile
 * wait in mWaitDownloadFinishMap, and once the file exists the image loader draws it and
 * mUpdateFrameListener redraws the brick whose index is stored in the view's tag. A single
 * mOnClickOut flag lets one tap launch a screen or dialog until onResume or a dialog cancel clears
 * it.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.ui.FunfactActivity;
import com.teltario.davinci.SNS.ui.WhatHotFacebookPhoto;
import com.teltario.davinci.SNS.ui.WhatHotFacebookPost;
import com.teltario.davinci.SNS.ui.flip.BrickAdapter;
import com.teltario.davinci.SNS.ui.flip.HideGLContentListener;
import com.teltario.davinci.SNS.ui.flip.UpdateFrameListener;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;
import com.teltario.davinci.SNS.ui.widget.map.HometownFragment;
import com.teltario.davinci.SNS.ui.widget.map.HometownMapView;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.FunfactUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;
import com.teltario.davinci.SNS.utils.ThemeUtils;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each request builds a new brick view, except the map brick, which is inflated once and reused;
 * all data the bricks show is held in the fields below and replaced by the update and set methods.
 */
public class FunfactBrickAdapter extends BrickAdapter {
    
    private static final String TAG = FunfactBrickAdapter.class.getSimpleName();
    /**
     * With one worker thread, image downloads run one at a time in the order they were submitted,
     * since newFixedThreadPool queues extra tasks without limit.
     */
    private static final int ES_POOL_SIZE = 1;
    
    /**
     * Type codes for the photo and post builders; getBrickView passes the literals 1 and 2, which
     * match these, so the like and comment variants pick their icons and counts from the same
     * values.
     */
    private static final int PHOTO_LIKER = 1;
    private static final int PHOTO_COMMENTER = 2;
    private static final int POST_LIKER = 1;
    private static final int POST_COMMENTER = 2;
    
    private Context mContext;
    private Resources mResources;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private HideGLContentListener mHideGLContentListener;
    private UpdateFrameListener mUpdateFrameListener;
    /**
     * Set by the brick click handlers right after they start an activity or open a user-list
     * dialog, and checked first, so a second tap cannot launch another one; onResume and
     * cancelling a user-list dialog clear it.
     */
    private boolean mOnClickOut = false;
    /**
     * The user's own sign; stays Unknown until updateFriendData or setZodiacData sets it, and the
     * zodiac bricks branch on Unknown to show the no-info state or the extra row.
     */
    private Constants.Sign mMySign = Constants.Sign.Unknown;
    
    // <Sign, friend list>
    private Map<Constants.Sign, List<SNSUser>> mZodiacMap;
    
    // <SnsType, <Gender, userlist>>
    private Map<Integer, Map<Integer, List<SNSUser>>> mGenderMap;
    // <SnsType, <Relation, <Gender, userlist >>>
    private Map<Integer, Map<Constants.Relation, Map<Integer, List<SNSUser>>>> mRelationMap;
    
    /**
     * Fan lists filled by updateFunfactData; getFansView shows at most the first five entries of
     * one of them, in list order.
     */
    private List<SNSUser> mPostlikefans;
    private List<SNSUser> mPostcommentfans;
    private List<SNSUser> mPhotolikefans;
    private List<SNSUser> mPhotocommentfans;

    /**
     * Ranked lists filled by updateFunfactData; the brick for rank k (1st to 4th) reads index k-1
     * only when the list holds more than k-1 entries, so a list of two fills the 1st and 2nd
     * bricks and leaves the 3rd and 4th in their no-info state.
     */
    private List<SNSPost> mBestCommentPosts;
    private List<SNSPost> mBestLikePosts;
    private List<SNSPhoto> mBestCommentPhotos;
    private List<SNSPhoto> mBestLikePhotos;
    
    /**
     * Shared maximum for all zodiac progress bars: the largest friend count of any sign other than
     * the user's, raised by 15% plus one, so the longest bar stays short of full and an all-zero
     * map still gives a maximum of 1.
     */
    private int mMaxZodiacCount = 0;
    /**
     * Per-service maximum of the gender counts, indexed by service type 0 to 4 (the type codes
     * listed in getSexView), so every gender map key has to lie in that range or the array access
     * throws.
     */
    private int[] mMaxGenderCount = new int[5];
    /**
     * Set in the constructor from the logged-in services: mWithFacebook selects the full
     * 27-position layout, mOnlyWeibo the four-position layout of sex bricks, and with neither the
     * six-position lite layout is used.
     */
    private boolean mWithFacebook = false;
    private boolean mOnlyWeibo = false;
    
    /**
     * Local profile image path and display name of the Facebook account, read once in the
     * constructor; post and photo bricks show this one profile picture and check-in texts begin
     * with this name.
     */
    private String mUserProfile = "";
    private String mUserName = "";
    
    /**
     * Maximum message lines from the resource array funfct_best_post_msg: the entry at
     * INDEX_MAX_LINE_PHOTO applies to posts that show a picture, the one at
     * INDEX_MAX_LINE_NO_PHOTO to text-only posts, so the array needs at least two entries.
     */
    private int[] mMessageMaxLine;
    private int INDEX_MAX_LINE_PHOTO = 0;
    private int INDEX_MAX_LINE_NO_PHOTO = 1;
    
    /**
     * Loading flags set by updateFriendData and updateFunfactData; while false the post, photo,
     * fan and sex bricks keep their loading spinners. setZodiacData and setGenderData store data
     * without setting them.
     */
    private boolean mIsFriendLoadingFinish = false;
    private boolean mIsFunfactLoadingFinish = false;

    /**
     * Left null when the constructor finds no logged-in services; photo brick clicks go through it
     * to open the photo viewer.
     */
    protected SNSPostItemAction mSNSPostItemAction = null;
    
    /**
     * Runs the tasks from getDownloadImgRunnable; created in the constructor only when services
     * are found, and shut down by release.
     */
    ExecutorService executer;
    /**
     * URLs whose download is queued or running. Touched on the UI thread: the builders add a URL
     * when they submit its task and the task removes it there after the download ends, so one URL
     * is fetched once even when several bricks need it at the same time.
     */
    private ArrayList<String> mDownloadQuene = new ArrayList<String>();
    /**
     * For each URL in mDownloadQuene, the other views that asked for it while it was in flight; an
     * empty list is put in when the task is submitted, and the task takes the list out and draws
     * the image into each view.
     */
    private Map<String, ArrayList<WatingUpdateView>> mWaitDownloadFinishMap = new HashMap<String, ArrayList<WatingUpdateView>>();
    /**
     * Cached map brick; inflated by the first getMapView call and handed out again for every later
     * FUNFACT_BRICK_MAP request.
     */
    View mFunfactBrickMap;

    RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler(){
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                executor.getQueue().put(r); 
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * When AppUtils.getCurrentLoginService returns null, the layout flags stay false and the click
     * helper, executor, profile fields and message line limits stay unset.
     */
    public FunfactBrickAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mImageLoader = new ImageLoader(mContext, mImageLoadedListener);
        this.mInflater = LayoutInflater.from(mContext);
        this.mResources = mContext.getResources();
        
        // Facebook anywhere in the list turns on the full layout, and the loop stops at its first
        // match; a list holding only Weibo gives the Weibo-only layout, while Weibo together with
        // another non-Facebook service, e.g. [3, 2], gives the lite layout.
        int[] sn_type = AppUtils.getCurrentLoginService(mContext);
        if (sn_type != null) {
            // service 3: Weibo, service 0: Facebook
            if (sn_type.length == 1 && sn_type[0] == 3) {
                mOnlyWeibo = true;
            }
            for (int type : sn_type) {
                if (type == 0) {
                    mWithFacebook = true;
                    break;
                }
            }
            mSNSPostItemAction = new SNSPostItemAction(mContext);
            executer = Executors.newFixedThreadPool(ES_POOL_SIZE);
            
            // The profile picture path and name come from the Facebook user with the id stored for
            // service 0 and are reused for every post and photo brick.
            SNSUser user = DatabaseUtils.queryFacebookUser(mContext, AppUtils.getUserId(mContext, 0));
            mUserProfile = user.SNS_getUserLocalImageUrl();
            mUserName = user.SNS_getUserName();
            mMessageMaxLine = mResources.getIntArray(R.array.funfct_best_post_msg);
        }
    }

    /**
     * Returning to this screen clears mOnClickOut, so brick taps work again after a screen
     * launched from a brick is closed.
     */
    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume()");
        mOnClickOut = false;
        super.onResume();
    }

    @Override
    public int getCount() {
        return 0;
    }
    
    @Override
    public void setUpdateListener(UpdateFrameListener updateListener) {
        mUpdateFrameListener = updateListener;
    }

    @Override
    public void setHideListener(HideGLContentListener hideGLListener) {
        this.mHideGLContentListener = hideGLListener;
    }

    public void cleanup() {
        release();
    }
    
    /**
     * Empties the image cache, stops the executor from taking new downloads and forgets the
     * in-flight and waiting entries. Under ExecutorService.shutdown, tasks already queued still
     * run; they then find no waiting list for their URL and update only the view that started
     * them, while a later submit throws RejectedExecutionException, so release belongs at the end
     * of the adapter's use.
     */
    @Override
    public void release() {
        if (mImageLoader != null) {
            mImageLoader.clearCache();
        }
        
        executer.shutdown();
        mDownloadQuene.clear();
        mWaitDownloadFinishMap.clear();
    }
    
    /**
     * Positions of the full layout used when Facebook is logged in: two zodiac bricks, four sex
     * bricks, four fan bricks, four ranks each of liked posts, commented posts, liked photos and
     * commented photos, and the map at 26.
     */
    public static final int FUNFACT_BRICK_ZODIAC_ACCOUNT = 0;
    public static final int FUNFACT_BRICK_ZODIAC_FRIENDS = 1;

    public static final int FUNFACT_BRICK_SEX_FACEBOOK = 2;
    public static final int FUNFACT_BRICK_SEX_PLURK  = 3;
    public static final int FUNFACT_BRICK_SEX_WEIBO = 4;
    public static final int FUNFACT_BRICK_SEX_RENREN = 5;
    
    public static final int FUNFACT_BRICK_FANS_STATUS_LIKER = 6;
    public static final int FUNFACT_BRICK_FANS_STATUS_COMMENTER = 7;
    public static final int FUNFACT_BRICK_FANS_PHOTO_LIKER = 8;
    public static final int FUNFACT_BRICK_FANS_PHOTO_COMMENTER = 9;
    
    public static final int FUNFACT_BRICK_1st_LIKE_POST = 10;
    public static final int FUNFACT_BRICK_2nd_LIKE_POST = 11;
    public static final int FUNFACT_BRICK_3RD_LIKE_POST = 12;
    public static final int FUNFACT_BRICK_4th_LIKE_POST = 13;
    public static final int FUNFACT_BRICK_1st_COMMENT_POST = 14;
    public static final int FUNFACT_BRICK_2nd_COMMENT_POST = 15;
    public static final int FUNFACT_BRICK_3RD_COMMENT_POST = 16;
    public static final int FUNFACT_BRICK_4th_COMMENT_POST = 17;
    public static final int FUNFACT_BRICK_1st_LIKE_PHOTO = 18;
    public static final int FUNFACT_BRICK_2nd_LIKE_PHOTO = 19;
    public static final int FUNFACT_BRICK_3RD_LIKE_PHOTO = 20;
    public static final int FUNFACT_BRICK_4th_LIKE_PHOTO = 21;
    public static final int FUNFACT_BRICK_1st_COMMENT_PHOTO = 22;
    public static final int FUNFACT_BRICK_2nd_COMMENT_PHOTO = 23;
    public static final int FUNFACT_BRICK_3RD_COMMENT_PHOTO = 24;
    public static final int FUNFACT_BRICK_4th_COMMENT_PHOTO = 25;
    
    public static final int FUNFACT_BRICK_MAP = 26;

    /**
     * Positions of the lite layout used without Facebook; they equal the full-layout values for
     * the same bricks, so getSexView receives positions 2 to 5 in either layout.
     */
    private static final int FUNFACT_LITE_BRICK_ZODIAC_ACCOUNT = 0;
    private static final int FUNFACT_LITE_BRICK_ZODIAC_FRIENDS = 1;

    private static final int FUNFACT_LITE_BRICK_SEX_FACEBOOK = 2;
    private static final int FUNFACT_LITE_BRICK_SEX_PLURK  = 3;
    private static final int FUNFACT_LITE_BRICK_SEX_WEIBO = 4;
    private static final int FUNFACT_LITE_BRICK_SEX_RENREN = 5;

    /**
     * Positions of the Weibo-only layout, where the four sex bricks start at 0; getBrickView adds
     * 2 to reach the FUNFACT_BRICK_SEX_* values that getSexView switches on.
     */
    private static final int FUNFACT_ONLY_WEIBO_BRICK_SEX_FACEBOOK  = 0;
    private static final int FUNFACT_ONLY_WEIBO_BRICK_SEX_PLURK  = 1;
    private static final int FUNFACT_ONLY_WEIBO_BRICK_SEX_WEIBO  = 2;
    private static final int FUNFACT_ONLY_WEIBO_BRICK_SEX_RENREN  = 3;
    
    /**
     * Builds the brick through getBrickView without reusing convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getBrickView(position);
    }
    
    /**
     * Builds count consecutive bricks from startPosition, e.g. startPosition 6 and count 4 give
     * the four fan bricks 6 to 9; positions the current layout does not define add null entries.
     */
    @Override
    public ArrayList<View> getViews(int startPosition, View convertView, ViewGroup parent, int count) {
        ArrayList<View> mFunfactViews = new ArrayList<View>();
        for(int index = startPosition; index < startPosition + count; index++) {
            mFunfactViews.add(getBrickView(index));
        }
        return mFunfactViews;
    }

    /**
     * Picks one of the three position layouts from the constructor's flags and dispatches to the
     * builder for that brick; a position outside the chosen layout returns null.
     */
    private View getBrickView(int position) {
        View view = null;
        if (mWithFacebook) {
            switch (position) {
                //// friend funfact
                case FUNFACT_BRICK_ZODIAC_ACCOUNT :
                    view = getZodiacAccount();
                    break;
                case FUNFACT_BRICK_ZODIAC_FRIENDS :
                    view = getZodiacFriendsView();
                    break;
                case FUNFACT_BRICK_SEX_FACEBOOK :
                case FUNFACT_BRICK_SEX_PLURK:
                case FUNFACT_BRICK_SEX_WEIBO:
                case FUNFACT_BRICK_SEX_RENREN:
                    view = getSexView(position);
                    break;
                
                //// funfact
                case FUNFACT_BRICK_FANS_STATUS_LIKER:
                case FUNFACT_BRICK_FANS_STATUS_COMMENTER:
                case FUNFACT_BRICK_FANS_PHOTO_LIKER:
                case FUNFACT_BRICK_FANS_PHOTO_COMMENTER:
                    view = getFansView(position);
                    break;
                case FUNFACT_BRICK_1st_LIKE_POST:
                case FUNFACT_BRICK_2nd_LIKE_POST:
                case FUNFACT_BRICK_3RD_LIKE_POST:
                case FUNFACT_BRICK_4th_LIKE_POST:
                    view = getPostView(position, 1); // 1 mean POST_LIKER
                    break;
                case FUNFACT_BRICK_1st_COMMENT_POST:
                case FUNFACT_BRICK_2nd_COMMENT_POST:
                case FUNFACT_BRICK_3RD_COMMENT_POST:
                case FUNFACT_BRICK_4th_COMMENT_POST:
                    view = getPostView(position, 2); // 2 mean POST_COMMENTER
                    break;
                case FUNFACT_BRICK_1st_LIKE_PHOTO:
                case FUNFACT_BRICK_2nd_LIKE_PHOTO:
                case FUNFACT_BRICK_3RD_LIKE_PHOTO:
                case FUNFACT_BRICK_4th_LIKE_PHOTO:
                    view = getPhotoView(position, 1); // 1 mean PHOTO_LIKER
                    break;
                case FUNFACT_BRICK_1st_COMMENT_PHOTO:
                case FUNFACT_BRICK_2nd_COMMENT_PHOTO:
                case FUNFACT_BRICK_3RD_COMMENT_PHOTO:
                case FUNFACT_BRICK_4th_COMMENT_PHOTO:
                    view = getPhotoView(position, 2); // 2 mean PHOTO_COMMENTER
                    break;
                case FUNFACT_BRICK_MAP:
                    view = getMapView(position);
                    break;
            }

        } else {
            if (mOnlyWeibo) {
                switch(position) {
                    case FUNFACT_ONLY_WEIBO_BRICK_SEX_FACEBOOK : // FACEBOOK
                    case FUNFACT_ONLY_WEIBO_BRICK_SEX_PLURK: // PLURK
                    case FUNFACT_ONLY_WEIBO_BRICK_SEX_WEIBO: // WEIBO
                    case FUNFACT_ONLY_WEIBO_BRICK_SEX_RENREN: // RENREN
                        // Inside this branch mOnlyWeibo is true, so the shift always applies:
                        // Weibo-only position 2 becomes 4, FUNFACT_BRICK_SEX_WEIBO, and position 0
                        // becomes 2, the Facebook sex brick.
                        int shiftSexBrick = 2;
                        view = getSexView(mOnlyWeibo ? position + shiftSexBrick : position);
                        break;
                }
                
            } else {
                switch (position) {
                    //// friend funfact
                    case FUNFACT_LITE_BRICK_ZODIAC_ACCOUNT :
                        view = getZodiacAccount();
                        break;
                    case FUNFACT_LITE_BRICK_ZODIAC_FRIENDS :
                        view = getZodiacFriendsView();
                        break;
                    case FUNFACT_LITE_BRICK_SEX_FACEBOOK :
                    case FUNFACT_LITE_BRICK_SEX_PLURK:
                    case FUNFACT_LITE_BRICK_SEX_WEIBO:
                    case FUNFACT_LITE_BRICK_SEX_RENREN:
                        view = getSexView(position);
                        break;
                }
            }
        }

        return view;
    }
    
    /**
     * Inflates the map layout once, wires the hometown fragment's map view to mUpdateFrameListener
     * with this brick's index so the brick is redrawn when the map loads, and reuses that view
     * afterwards; mContext has to be a FunfactActivity holding hometown_fragment.
     */
    private View getMapView(int brickIndex) {
        if (mFunfactBrickMap == null) {
            mFunfactBrickMap = mInflater.inflate(R.layout.hometown_viewer, null);
            
            HometownFragment hf = (HometownFragment)((FunfactActivity) mContext)
                                        .getFragmentManager().findFragmentById(R.id.hometown_fragment);
            // for update brick when map loaded
            ((HometownMapView) hf.getMapView()).setUpdateListener(mUpdateFrameListener, brickIndex);
        }
        // Once friend data is in, the fragment's loading indicator is turned off on each request,
        // which covers the case where updateFriendData ran while the fragment had no view yet.
        if (mIsFriendLoadingFinish) {
            HometownFragment hf = (HometownFragment) ((FunfactActivity) mContext)
                                        .getFragmentManager().findFragmentById(R.id.hometown_fragment);
            hf.setLoadingProgress(false, mContext);
        }
        
        // A View can have only one parent, so the cached view is detached from the container it
        // was last placed in before a container adds it again; adding a view that still has a
        // parent throws IllegalStateException.
        if (mFunfactBrickMap.getParent() != null) {
            ((ViewGroup)mFunfactBrickMap.getParent()).removeView(mFunfactBrickMap);
        }

        return mFunfactBrickMap;
    }

    /**
     * Builds one ranked photo brick. Before updateFunfactData the rank label is hidden and the
     * spinner stays; afterwards the list for the type is checked for the rank's index and, when
     * the entry exists, the four-argument getPhotoView fills the brick, otherwise it ends in the
     * no-photo state.
     */
    private View getPhotoView(final int brickIndex, final int type) {
        View funfactBrick = mInflater.inflate(R.layout.funfact_brick_5_photo, null);
        TextView tv_photo_order = (TextView)funfactBrick.findViewById(R.id.tv_photo_order);
        TextView tv_like_cnt = (TextView)funfactBrick.findViewById(R.id.tv_like_cnt);
        ImageView iv_profile = (ImageView)funfactBrick.findViewById(R.id.iv_profile);
        ImageView iv_source = (ImageView)funfactBrick.findViewById(R.id.iv_source);
        ImageView ic_first = (ImageView)funfactBrick.findViewById(R.id.ic_first);
        View loading = funfactBrick.findViewById(R.id.loading);
        View tv_no_photo = funfactBrick.findViewById(R.id.tv_no_photo);
        
        // The like or comment icon and a count of 0 are set first, so the brick shows the right
        // icon even while loading or empty.
        int drawable = 0;
        if (type == PHOTO_LIKER) {
            drawable = R.drawable.icon_like_w;
        } else {
            drawable = R.drawable.icon_comment_w;
        }
        tv_like_cnt.setCompoundDrawablePadding(ViewUtils.dip2px(mContext,2));
        tv_like_cnt.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        tv_like_cnt.setText("0");
        
        final Photo p;
        if (!mIsFunfactLoadingFinish) {
            tv_photo_order.setVisibility(View.INVISIBLE);
            
        } else {
            // Each rank reads index rank minus one and only the 1st rank shows the ic_first
            // marker; the entries are cast to Photo, so the lists have to hold Photo instances.
            if (type == PHOTO_LIKER) {
                if (mBestLikePhotos != null) {
                    switch (brickIndex) {
                        case FUNFACT_BRICK_1st_LIKE_PHOTO:
                            if(mBestLikePhotos.size() > 0) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_1st);
                                ic_first.setVisibility(View.VISIBLE);
                                p = (Photo) mBestLikePhotos.get(0);

                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                        case FUNFACT_BRICK_2nd_LIKE_PHOTO:
                            if(mBestLikePhotos.size() > 1) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_2nd);
                                ic_first.setVisibility(View.GONE);
                                p = (Photo) mBestLikePhotos.get(1);
                                
                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                        case FUNFACT_BRICK_3RD_LIKE_PHOTO:
                            if(mBestLikePhotos.size() > 2) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_3rd);
                                ic_first.setVisibility(View.GONE);
                                p = (Photo) mBestLikePhotos.get(2);
                                
                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                        case FUNFACT_BRICK_4th_LIKE_PHOTO:
                            if(mBestLikePhotos.size() > 3) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_4th);
                                ic_first.setVisibility(View.GONE);
                                p = (Photo) mBestLikePhotos.get(3);
                                
                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                    }
                }
                
            } else if (type == PHOTO_COMMENTER) {
                if (mBestCommentPhotos != null) {
                    switch (brickIndex) {
                        case FUNFACT_BRICK_1st_COMMENT_PHOTO :
                            if(mBestCommentPhotos.size() > 0) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_1st);
                                ic_first.setVisibility(View.VISIBLE);
                                p = (Photo) mBestCommentPhotos.get(0);
                                
                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                        case FUNFACT_BRICK_2nd_COMMENT_PHOTO:
                            if(mBestCommentPhotos.size() > 1) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_2nd);
                                ic_first.setVisibility(View.GONE);
                                p = (Photo) mBestCommentPhotos.get(1);
                                
                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                        case FUNFACT_BRICK_3RD_COMMENT_PHOTO:
                            if(mBestCommentPhotos.size() > 2) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_3rd);
                                ic_first.setVisibility(View.GONE);
                                p = (Photo) mBestCommentPhotos.get(2);
                                
                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                        case FUNFACT_BRICK_4th_COMMENT_PHOTO :
                            if(mBestCommentPhotos.size() > 3) {
                                tv_no_photo.setVisibility(View.GONE);
                                tv_photo_order.setVisibility(View.VISIBLE);
                                tv_photo_order.setText(R.string.funfact_best_4th);
                                ic_first.setVisibility(View.GONE);
                                p = (Photo) mBestCommentPhotos.get(3);
                                
                                funfactBrick = getPhotoView(p, funfactBrick, brickIndex, type);
                                return funfactBrick;
                            }
                            break;
                    }
                }
            }
            
            // Reached when the list is null, too short for this rank or the type matches neither
            // code: the no-photo text replaces the profile picture, source icon and spinner.
            tv_no_photo.setVisibility(View.VISIBLE);
            iv_profile.setVisibility(View.GONE);
            iv_source.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
        
        return funfactBrick;
    }

    /**
     * Fills a photo brick from one Photo: posted time, like or comment count, album name, the
     * account's profile picture, and the full-size image from FullSizeAlbumImageDir, downloading
     * it first when the file is missing. Tapping opens the photo viewer for this photo and album.
     */
    private View getPhotoView(final Photo p, View funfactBrick, final int brickIndex, final int type) {
        TextView tv_posted_time = (TextView)funfactBrick.findViewById(R.id.tv_posted_time);
        TextView tv_like_cnt = (TextView)funfactBrick.findViewById(R.id.tv_like_cnt);
        TextView tv_name = (TextView)funfactBrick.findViewById(R.id.tv_name);
        ImageView iv_profile = (ImageView)funfactBrick.findViewById(R.id.iv_profile);
        ImageView iv_photo = (ImageView)funfactBrick.findViewById(R.id.iv_photo);
        ProgressBar loading = (ProgressBar)funfactBrick.findViewById(R.id.loading);
        
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        tv_posted_time.setVisibility(View.VISIBLE);
        // The created time is parsed as whole seconds and multiplied by 1000 for Date, so "60"
        // becomes 60000 ms; a non-numeric value makes parseLong throw NumberFormatException.
        tv_posted_time.setText(format.format(new Date(Long.parseLong(p.getPhotoCreatedTime())*1000)));
        
        int count = 0;
        if (type == PHOTO_LIKER) {
            count = p.getPhotoLikesCount();
        } else {
            count = p.getPhotoCommentsCount();
        }
        
        int drawable = 0;
        if (type == PHOTO_LIKER) {
            drawable = R.drawable.icon_like_w;
        } else {
            drawable = R.drawable.icon_comment_w;
        }
        tv_like_cnt.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        tv_like_cnt.setCompoundDrawablePadding(ViewUtils.dip2px(mContext,2));
        tv_like_cnt.setText(String.valueOf(count));
        
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(p.getAlbumName());
        
        // The profile picture is drawn only when the local file exists; the brick index in the tag
        // lets mImageLoadedListener redraw this brick when loading ends.
        String f_poster = mUserProfile;
        if (new File(f_poster).exists()) {
            iv_profile.setTag(brickIndex);
            mImageLoader.DisplayImage(f_poster, iv_profile, 100);
        }
        
        String url = p.getPhotoUrl();
        // Three cases for the photo URL: already in flight, so this view joins the waiting list;
        // not in flight and the file exists, so it is drawn now and the spinner hidden; not in
        // flight and missing, so the URL is marked in flight, a task is submitted and an empty
        // waiting list is started for later bricks.
        if (!mDownloadQuene.contains(url)) { // if not downloading
            // The file name comes from the photo id while in-flight tracking is keyed by URL, so
            // the file is looked up by id and the download is deduplicated by URL.
            String f_photo = ImageDownloadManager.FullSizeAlbumImageDir+"/"+p.getPhotoId()+".jpg";
            
            if (new File(f_photo).exists()) {
                iv_photo.setTag(brickIndex);
                mImageLoader.DisplayImage(f_photo, iv_photo, 600);
                loading.setVisibility(View.GONE);
            } else {
                mDownloadQuene.add(url);
                Runnable run = getDownloadImgRunnable(url, f_photo, iv_photo, loading, brickIndex, 600);
                executer.submit(run, rejectedExecutionHandler);

                // The waiting list is put in after submit; both run on the UI thread, and the task
                // posts its removal through runOnUiThread, which only runs after this method
                // returns.
                mWaitDownloadFinishMap.put(url, new ArrayList<WatingUpdateView>());
            }
        } else {
            // get(url) finds the list created when the download was submitted, since the URL entry
            // and its list are added and removed together.
            mWaitDownloadFinishMap.get(url).add(new WatingUpdateView(iv_photo, loading, brickIndex));
        }
        
        // Guarded by mOnClickOut so repeated taps open the viewer once; the FROM_POSTS string and
        // 0 go to FirePhotoViewerIntent unchanged.
        funfactBrick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mOnClickOut) {
                    mSNSPostItemAction.FirePhotoViewerIntent(
                        p.getPhotoId(),
                        p.getAlbumId(),
                        "com.teltario.davinci.SNS.data.FROM_POSTS",
                        0);
    
                    mOnClickOut = true;
                }
            }
        });
        
        return funfactBrick;
    }

    /**
     * Builds one ranked post brick with the same rank rules as the photo brick, except that once
     * funfact data is loaded the spinner goes and the no-info text shows by default, hidden again
     * when a post exists for this rank. Before loading the brick keeps its spinner and a zero
     * count.
     */
    private View getPostView(final int brickIndex, final int type) {
        View funfactBrick = mInflater.inflate(R.layout.funfact_brick_4_post, null);
        final TextView tv_like_cnt = (TextView)funfactBrick.findViewById(R.id.tv_like_cnt);
        TextView tv_post_order = (TextView)funfactBrick.findViewById(R.id.tv_post_order);
        View loading = funfactBrick.findViewById(R.id.loading);
        View tv_no_info = funfactBrick.findViewById(R.id.tv_no_info);
        ImageView iv_profile = (ImageView)funfactBrick.findViewById(R.id.iv_profile);
        ImageView iv_source = (ImageView)funfactBrick.findViewById(R.id.iv_source);
        ImageView ic_first = (ImageView)funfactBrick.findViewById(R.id.ic_first);
        
        int drawable = 0;
        if (type == POST_LIKER) {
            drawable = R.drawable.icon_like_w;
        } else {
            drawable = R.drawable.icon_comment_w;
        }
        tv_like_cnt.setCompoundDrawablePadding(ViewUtils.dip2px(mContext,2));
        tv_like_cnt.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        tv_like_cnt.setText("0");
        
        final SNSPost p;
        if (mIsFunfactLoadingFinish) {
            loading.setVisibility(View.GONE);
            tv_no_info.setVisibility(View.VISIBLE);
            if (type == POST_LIKER && mBestLikePosts != null) {
                switch (brickIndex) {
                    case FUNFACT_BRICK_1st_LIKE_POST:
                        if(mBestLikePosts.size() > 0) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_1st);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.VISIBLE);
                            p = mBestLikePosts.get(0);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                    case FUNFACT_BRICK_2nd_LIKE_POST:
                        if(mBestLikePosts.size() > 1) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_2nd);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.GONE);
                            p = mBestLikePosts.get(1);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                    case FUNFACT_BRICK_3RD_LIKE_POST:
                        if(mBestLikePosts.size() > 2) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_3rd);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.GONE);
                            p = mBestLikePosts.get(2);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                    case FUNFACT_BRICK_4th_LIKE_POST:
                        if(mBestLikePosts.size() > 3) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_4th);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.GONE);
                            p = mBestLikePosts.get(3);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                    }
                
            } else if (type == POST_COMMENTER && mBestCommentPosts != null) {
                switch (brickIndex) {
                    case FUNFACT_BRICK_1st_COMMENT_POST :
                        if(mBestCommentPosts.size() > 0) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_1st);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.VISIBLE);
                            p = mBestCommentPosts.get(0);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                    case FUNFACT_BRICK_2nd_COMMENT_POST:
                        if(mBestCommentPosts.size() > 1) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_2nd);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.GONE);
                            p = mBestCommentPosts.get(1);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                    case FUNFACT_BRICK_3RD_COMMENT_POST:
                        if(mBestCommentPosts.size() > 2) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_3rd);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.GONE);
                            p = mBestCommentPosts.get(2);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                    case FUNFACT_BRICK_4th_COMMENT_POST :
                        if(mBestCommentPosts.size() > 3) {
                            tv_post_order.setVisibility(View.VISIBLE);
                            tv_post_order.setText(R.string.funfact_best_4th);
                            tv_no_info.setVisibility(View.GONE);
                            ic_first.setVisibility(View.GONE);
                            p = mBestCommentPosts.get(3);
                            
                            funfactBrick = getPostView(p, funfactBrick, brickIndex, type);
                            return funfactBrick;
                        }
                        break;
                }
            }
            
            // Only when no post fills the brick are the profile picture and source icon hidden,
            // leaving the no-info text.
            iv_source.setVisibility(View.GONE);
            iv_profile.setVisibility(View.GONE);
        }
        
        return funfactBrick;
    }
    
    /**
     * Fills a post brick from one SNSPost: relative time, profile picture and like or comment
     * count, then content chosen by the post type string (status, checkin, video, link or photo);
     * any other type shows only those common fields. Tapping opens the photo or post detail
     * screen.
     */
    private View getPostView(final SNSPost p, View funfactBrick, final int brickIndex, final int type) {
        TextView tv_msg = (TextView)funfactBrick.findViewById(R.id.tv_msg);
        TextView tv_posted_time = (TextView)funfactBrick.findViewById(R.id.tv_posted_time);
        TextView tv_like_cnt = (TextView)funfactBrick.findViewById(R.id.tv_like_cnt);
        TextView tv_link_name = (TextView)funfactBrick.findViewById(R.id.tv_link_name);
        TextView tv_link_url = (TextView)funfactBrick.findViewById(R.id.tv_link_url);
        ImageView iv_profile = (ImageView)funfactBrick.findViewById(R.id.iv_profile);
        ImageView iv_link_photo = (ImageView)funfactBrick.findViewById(R.id.iv_link_photo);
        ImageView iv_play_mark = (ImageView)funfactBrick.findViewById(R.id.iv_play_mark);
        RelativeLayout rl_photo = (RelativeLayout)funfactBrick.findViewById(R.id.rl_photo);
        
        tv_posted_time.setVisibility(View.VISIBLE);
        tv_posted_time.setText(TimeDataTransfer.getDiffDate(mContext, p.SNS_getCreatedTime()));
        
        // The tag lets mImageLoadedListener redraw this brick once the profile picture is drawn.
        iv_profile.setTag(brickIndex);
        mImageLoader.DisplayImage(mUserProfile, iv_profile);
        
        int drawable = 0;
        if (type == POST_LIKER) {
            drawable = R.drawable.icon_like_w;
        } else {
            drawable = R.drawable.icon_comment_w;
        }
        tv_like_cnt.setCompoundDrawablePadding(ViewUtils.dip2px(mContext,2));
        tv_like_cnt.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        // The count matches the brick's list: like count for POST_LIKER, comment count otherwise.
        tv_like_cnt.setText(String.valueOf(
                type == POST_LIKER ? 
                        p.SNS_getPostContent().getLikeNum() : p.SNS_getPostContent().getCommentNum()));
        
        // The type is compared with equals below, so a null type throws NullPointerException, and
        // a type outside the five handled values leaves the message and picture areas as the
        // layout has them.
        String ptype = p.SNS_getPostContent().getPostType();
        String msg = p.SNS_getPostContent().getMessage();
        
        LogUtils.d(TAG, "ptype:%s", ptype);
        
        // Status posts get the text-only line limit and no picture area.
        if (ptype.equals("status")) {
            tv_msg.setMaxLines(mMessageMaxLine[INDEX_MAX_LINE_NO_PHOTO]);
            rl_photo.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(msg)) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(msg);
            }

        } else if (ptype.equals("checkin")) {
            // Check-ins show the text from getCheckInMsg in place of the post message, which needs
            // the post to be a Post; the link fields get 5 dp left padding.
            tv_msg.setMaxLines(mMessageMaxLine[INDEX_MAX_LINE_NO_PHOTO]);
            msg = getCheckInMsg((Post)p);
            
            rl_photo.setVisibility(View.GONE);
            tv_link_name.setPadding(ViewUtils.dip2px(mContext,5), 0, 0, 0);
            tv_link_url.setPadding(ViewUtils.dip2px(mContext,5), 0, 0, 0);

            if (!TextUtils.isEmpty(msg)) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(msg);
            }
            
        } else if (ptype.equals("video")) {
            // Video posts show the picture area with a play mark over a preview cached under
            // VideoImageDir by post id and downloaded from the post's picture URL when missing; no
            // spinner belongs to this picture, so null goes to the task and the waiting entry.
            tv_msg.setMaxLines(mMessageMaxLine[INDEX_MAX_LINE_PHOTO]);
            String fPath = ImageDownloadManager.VideoImageDir+"/"+p.SNS_getPostContent().getId()+".jpg";
            
            rl_photo.setVisibility(View.VISIBLE);
            iv_play_mark.setVisibility(View.VISIBLE);
            iv_link_photo.setVisibility(View.VISIBLE);
            
            String url = ((Post)p).getPostPictureURL();
            if (!mDownloadQuene.contains(url)) {// if not downloading
                if (new File(fPath).exists()) {
                    iv_link_photo.setTag(brickIndex);
                    mImageLoader.DisplayImage(fPath, iv_link_photo, 120);
                } else {
                    mDownloadQuene.add(url);
                    Runnable run = getDownloadImgRunnable(url, fPath, iv_link_photo, null, brickIndex, 200);
                    executer.submit(run, rejectedExecutionHandler);
                    
                    mWaitDownloadFinishMap.put(url, new ArrayList<WatingUpdateView>());
                }
            } else {
                mWaitDownloadFinishMap.get(url).add(new WatingUpdateView(iv_link_photo, null, brickIndex));
            }

            String link = p.SNS_getPostContent().getLink();
            String linkName = p.SNS_getPostContent().getName();
            
            // Link URL and link name are each shown only when non-empty.
            if (!TextUtils.isEmpty(link)) {
                tv_link_url.setVisibility(View.VISIBLE);
                tv_link_url.setText(link);
                
            }
            
            if(!TextUtils.isEmpty(linkName)){
                tv_link_name.setVisibility(View.VISIBLE);
                tv_link_name.setText(linkName);
            }
            
            if (!TextUtils.isEmpty(msg)) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(msg);
            }
            
        } else if (ptype.equals("link")) {
            // Link posts work like video posts but store the preview under LinkImageDir and hide
            // the play mark.
            tv_msg.setMaxLines(mMessageMaxLine[INDEX_MAX_LINE_PHOTO]);
            String fPath = ImageDownloadManager.LinkImageDir+"/"+p.SNS_getPostContent().getId()+".jpg";
            
            rl_photo.setVisibility(View.VISIBLE);
            iv_play_mark.setVisibility(View.GONE);
            iv_link_photo.setVisibility(View.VISIBLE);
            
            String url = ((Post)p).getPostPictureURL();
            if (!mDownloadQuene.contains(url)) { // if not downloading
                if (new File(fPath).exists()) {
                    iv_link_photo.setTag(brickIndex);
                    mImageLoader.DisplayImage(fPath, iv_link_photo, 120);
                } else {
                    mDownloadQuene.add(url);
                    Runnable run = getDownloadImgRunnable(url, fPath, iv_link_photo, null, brickIndex, 200);
                    executer.submit(run, rejectedExecutionHandler);

                    mWaitDownloadFinishMap.put(url, new ArrayList<WatingUpdateView>());
                }
            } else {
                mWaitDownloadFinishMap.get(url).add(new WatingUpdateView(iv_link_photo, null, brickIndex));
            }

            String link = p.SNS_getPostContent().getLink();
            String linkName = p.SNS_getPostContent().getName();
            
            if (!TextUtils.isEmpty(link)) {
                tv_link_url.setVisibility(View.VISIBLE);
                tv_link_url.setText(link);
            }
            
            if(!TextUtils.isEmpty(linkName)){
                tv_link_name.setVisibility(View.VISIBLE);
                tv_link_name.setText(linkName);
            }
            
            if (!TextUtils.isEmpty(msg)) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(msg);
            }
            
        } else if (ptype.equals("photo")) {
            
            // A photo post with a message shows the message plus a small preview of its first
            // photo in the side picture area, from AlbumImageDir; a photo post without a message
            // shows that first photo large in ll_post_photo, from FullSizeAlbumImageDir, with its
            // own spinner.
            if (!TextUtils.isEmpty(msg)) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(msg);
                tv_msg.setMaxLines(mMessageMaxLine[INDEX_MAX_LINE_PHOTO]);
                
                // Photos is read straight from the Post; an empty list leaves the side picture
                // area as the layout has it.
                List<Photo> photoList = ((Post)p).Photos;
                if (photoList.size() > 0) {
                    rl_photo.setVisibility(View.VISIBLE);
                    iv_play_mark.setVisibility(View.GONE);
                    iv_link_photo.setVisibility(View.VISIBLE);
                    
                    // we just get the first photo.
                    String url = photoList.get(0).getThumbnailUrl(); // small picture for only one photo
                    if (!mDownloadQuene.contains(url)) { // if not downloading
                        String fPath = ImageDownloadManager.AlbumImageDir+"/"+photoList.get(0).getPhotoId()+".jpg";
                        LogUtils.d(TAG, "fPath:%s", fPath);
                        
                        if (new File(fPath).exists()) {
                            iv_link_photo.setTag(brickIndex);
                            mImageLoader.DisplayImage(fPath, iv_link_photo, 120);
                        } else {
                            mDownloadQuene.add(url);
                            Runnable run = getDownloadImgRunnable(url, fPath, iv_link_photo, null, brickIndex, 200);
                            executer.submit(run, rejectedExecutionHandler);

                            mWaitDownloadFinishMap.put(url, new ArrayList<WatingUpdateView>());
                        }
                    } else {
                        mWaitDownloadFinishMap.get(url).add(new WatingUpdateView(iv_link_photo, null, brickIndex));
                    }

                }
            } else {
                // pb_loading is made visible before the file check and hidden again when the file
                // is already on disk or once the download has drawn it.
                View ll_post_photo = funfactBrick.findViewById(R.id.ll_post_photo);
                ImageView iv_post_photo = (ImageView)funfactBrick.findViewById(R.id.iv_post_photo);
                ProgressBar pb_loading = (ProgressBar)funfactBrick.findViewById(R.id.pb_loading);
                ll_post_photo.setVisibility(View.VISIBLE);
                pb_loading.setVisibility(View.VISIBLE);
                
                List<Photo> photoList = ((Post)p).Photos;
                    
                // we just get the first photo.
                if (photoList.size() > 0) {
                    String fPath = ImageDownloadManager.FullSizeAlbumImageDir+"/"+photoList.get(0).getPhotoId()+".jpg";
                    String smallImgUrl = photoList.get(0).getThumbnailUrl();
                    
                    // The download URL is the thumbnail URL with "_s.jpg" swapped for "_n.jpg",
                    // e.g. "a/b_s.jpg" becomes "a/b_n.jpg"; a URL without that suffix is used as
                    // is. The swapped URL is also the in-flight key, so it is tracked apart from
                    // the message branch, which keys on the thumbnail URL.
                    String url = smallImgUrl.replace("_s.jpg", "_n.jpg");
                    if (!mDownloadQuene.contains(url)) { // if not downloading
                        
                        if (new File(fPath).exists()) {
                            iv_post_photo.setTag(brickIndex);
                            mImageLoader.DisplayImage(fPath, iv_post_photo, 600);
                            pb_loading.setVisibility(View.GONE);
                        } else {
                            mDownloadQuene.add(url);
                            Runnable run = getDownloadImgRunnable(url, fPath, iv_post_photo, pb_loading, brickIndex, 600);
                            executer.submit(run, rejectedExecutionHandler);

                            mWaitDownloadFinishMap.put(url, new ArrayList<WatingUpdateView>());
                        }
                    } else {
                        mWaitDownloadFinishMap.get(url).add(new WatingUpdateView(iv_post_photo, pb_loading, brickIndex));
                    }
                }
            }
        }
        
        // Photo posts open WhatHotFacebookPhoto and every other type WhatHotFacebookPost, each
        // with the post id and page 0; startActivity needs mContext to be an Activity.
        funfactBrick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mOnClickOut) {
                    Class<?> activity = null;
                    if (ptype.equals("photo")) {
                        activity = WhatHotFacebookPhoto.class;
                    } else {
                        activity = WhatHotFacebookPost.class;
                    }
                    final Intent i = new Intent(mContext, activity);
                    i.putExtra("PostId", p.SNS_getPostContent().getId()); 
                    i.putExtra("page", 0);
                    ((Activity) mContext).startActivity(i);
                    mOnClickOut = true;
                }
            }
        });
            
        return funfactBrick;
    }
    
    /**
     * Builds the check-in text: the account name, then the tagged friends, then "-at" and the
     * place name, then "- " and the post message, each part added only when present. With account
     * name "Me", one tag "Friend", place "Park" and message "hi" the result is "Me & Friend\n-at
     * Park\n- hi".
     */
    private String getCheckInMsg(Post p) {
        List<User> myTags = p.get_Checkin().getTags();
        int tagsNum = myTags.size();
        
        String checkinMsg = mUserName; 
        if (tagsNum > 0) {
            // Two or more tags use the tag_others string with its "/number/" marker replaced by
            // the total tag count, so three tags put "3" there; one tag appends " & " and that
            // user's name. Both end with a line break.
            if (tagsNum > 1) {
                String otherStr = mContext.getString(R.string.tag_others);
                otherStr = otherStr.replace("/number/", Integer.toString(tagsNum));
                checkinMsg += otherStr + "\n";
                
            } else {
                User u = p.get_Checkin().getTags().get(0); // only 1 tags
                String tagName = u.SNS_getUserName();
                checkinMsg += " & "+tagName+"\n";
            }
        }

        // Without tags the place follows the name directly, e.g. "Me-at Park".
        if (!TextUtils.isEmpty(p.get_Checkin().getPlace().getName())) {
            checkinMsg += "-at "+p.get_Checkin().getPlace().getName();
        }

        if (!TextUtils.isEmpty(p.SNS_getPostContent().getMessage())) {
            checkinMsg += "\n- "+p.SNS_getPostContent().getMessage();
        }
        
        return checkinMsg;
    }

    /**
     * Builds a fan brick for one of the four fan positions: title and like or comment icons by
     * position, then up to five fan slots, each with the fan's picture, count and a tap that opens
     * that fan's profile; the first slot also shows the crown.
     */
    private View getFansView(final int brickIndex) {
        View funfactBrick = mInflater.inflate(R.layout.funfact_brick_3_fans, null);
        TextView tv_funfact_fans_brick_title = (TextView)funfactBrick.findViewById(R.id.tv_funfact_fans_brick_title);
        final View mask = funfactBrick.findViewById(R.id.mask);
        final View loading = funfactBrick.findViewById(R.id.loading);
        View tv_no_Info = funfactBrick.findViewById(R.id.tv_no_info);
        
        // The layout has five fan slots, ll_fan_1 to ll_fan_5; each starts with the default
        // contact picture, a count of 0 and no crown, so unused slots stay that way.
        View[] ll_fans = new View[5];
        ImageView[] iv_fan_head = new ImageView[5];
        ImageView[] iv_crown = new ImageView[5];
        TextView[] tv_count = new TextView[5];
        
        ll_fans[0] = funfactBrick.findViewById(R.id.ll_fan_1);
        ll_fans[1] = funfactBrick.findViewById(R.id.ll_fan_2);
        ll_fans[2] = funfactBrick.findViewById(R.id.ll_fan_3);
        ll_fans[3] = funfactBrick.findViewById(R.id.ll_fan_4);
        ll_fans[4] = funfactBrick.findViewById(R.id.ll_fan_5);

        int index = 0;
        for(View fan : ll_fans) {
            iv_fan_head[index] = (ImageView)fan.findViewById(R.id.iv_fan_head);
            iv_crown[index] = (ImageView)fan.findViewById(R.id.iv_crown);
            tv_count[index] = (TextView)fan.findViewById(R.id.tv_count);
            
            tv_count[index].setText("0");
            iv_fan_head[index].setImageResource(R.drawable.contact_picture_s);
            iv_crown[index].setVisibility(View.INVISIBLE);
            index++;
        }
        
        for(ImageView iv : iv_fan_head) {
            iv.setImageResource(R.drawable.contact_picture_s);
        }

        // A position outside the four fan bricks leaves the title unset and fans null, so only the
        // defaults show.
        index = 0;
        List<SNSUser> fans = null;
        final String[] filename = new String[5];
        switch (brickIndex) {
            case FUNFACT_BRICK_FANS_STATUS_LIKER:
                tv_funfact_fans_brick_title.setText(R.string.funfact_fans_post_liker);
                for (TextView tv : tv_count) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_blue, 0, 0, 0);
                }
                fans = mPostlikefans;
                break;

            case FUNFACT_BRICK_FANS_STATUS_COMMENTER:
                tv_funfact_fans_brick_title.setText(R.string.funfact_fans_post_commenter);
                for (TextView tv : tv_count) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_blue, 0, 0, 0);
                }
                fans = mPostcommentfans;
                break;
                
            case FUNFACT_BRICK_FANS_PHOTO_LIKER:
                tv_funfact_fans_brick_title.setText(R.string.funfact_fans_photo_liker);
                for (TextView tv : tv_count) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_blue, 0, 0, 0);
                }
                fans = mPhotolikefans;
                break;

            case FUNFACT_BRICK_FANS_PHOTO_COMMENTER:
                tv_funfact_fans_brick_title.setText(R.string.funfact_fans_photo_commenter);
                for (TextView tv : tv_count) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_blue, 0, 0, 0);
                }
                fans = mPhotocommentfans;
                break;
        }
        
        // Before updateFunfactData only the default slots and spinner show. Afterwards an empty
        // list shows the no-info text under the mask, and a non-empty list removes both.
        if (mIsFunfactLoadingFinish) {
            loading.setVisibility(View.GONE);

            if (fans != null) {
                if (fans.isEmpty()) {
                    tv_no_Info.setVisibility(View.VISIBLE);
                    
                } else{
                    mask.setVisibility(View.GONE);
                    tv_no_Info.setVisibility(View.GONE);
                }
                
                index = 0;
                // Slots are filled in list order and the loop stops after the fifth fan, so a list
                // of eight fills five slots and a list of two leaves three default slots.
                for (final SNSUser fan : fans) {
                    if (index == 0) {
                        iv_crown[0].setVisibility(View.VISIBLE);
                    }

                    // A fan's picture is drawn only when the local file exists; otherwise the slot
                    // keeps the default picture.
                    filename[index] = fan.SNS_getUserLocalImageUrl();
                    File f = new File(filename[index]);
                    if(f.exists()){
                        iv_fan_head[index].setTag(brickIndex);
                        mImageLoader.DisplayImage(filename[index], iv_fan_head[index], 100);
                        
                    } else {
                        LogUtils.d(TAG, "f is not exists()");
                    }
                    tv_count[index].setText(String.valueOf(fan.SNS_getVoteCount()));
                    setCount(ll_fans[index], String.valueOf(fans.get(index).SNS_getVoteCount()));
                    
                    ll_fans[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (!mOnClickOut) {
                                SNSPostItemAction.FireAboutUserInfoIntent(mContext, fan);
                                mOnClickOut = true;
                            }
                        }
                    });

                    index++;
                    if (index == 5) {
                        break;
                    }
                }
            }
        }
        
        return funfactBrick;
    }
    
    /**
     * Writes the count into the tv_count child of one fan slot.
     */
    private void setCount(View fan, String count) {
        TextView tv_count = (TextView) fan.findViewById(R.id.tv_count);
        tv_count.setText(count);
    }
    
    /**
     * Builds the boy/girl brick for one service: title and gender icons by position, then, once
     * friend data has an entry for the service, male and female progress bars; only the Facebook
     * brick also shows the married counts per gender.
     */
    private View getSexView(int brickIndex) {
        View funfactBrick = mInflater.inflate(R.layout.funfact_brick_2_sex, null);
        TextView tv_sex_title = (TextView) funfactBrick.findViewById(R.id.tv_funfact_sex_brick_title);
        View rl_boy_married = funfactBrick.findViewById(R.id.rl_boy_married);
        ImageView iv_sex_boy = (ImageView) funfactBrick.findViewById(R.id.iv_sex_boy);
        FunfactProgressBar pb_boy = (FunfactProgressBar) funfactBrick.findViewById(R.id.pb_boy_progress);
        TextView tv_boy_married_count = (TextView) funfactBrick.findViewById(R.id.tv_boy_married_count);
        ImageView iv_sex_girl = (ImageView) funfactBrick.findViewById(R.id.iv_sex_girl);
        FunfactProgressBar pb_girl = (FunfactProgressBar) funfactBrick.findViewById(R.id.pb_girl_progress);
        View rl_girl_married = funfactBrick.findViewById(R.id.rl_girl_married);
        TextView tv_girl_married_count = (TextView) funfactBrick.findViewById(R.id.tv_girl_married_count);
        View loading = funfactBrick.findViewById(R.id.loading);
        View mask = funfactBrick.findViewById(R.id.mask);
        View tv_no_info = funfactBrick.findViewById(R.id.tv_no_info);

        pb_boy.setFunfact(1);
        pb_girl.setFunfact(1);
        // service types: 0 Facebook, 2 Plurk, 3 Weibo, 4 Renren; genders: 2 male, 1 female
        String sns;
        switch (brickIndex) {
            case FUNFACT_BRICK_SEX_FACEBOOK:
                tv_sex_title.setText(R.string.sns_type_name_facebook);
                iv_sex_boy.setImageResource(R.drawable.sex_m_facebook);
                iv_sex_girl.setImageResource(R.drawable.sex_f_facebook);
                rl_boy_married.setVisibility(View.VISIBLE);
                rl_girl_married.setVisibility(View.VISIBLE);

                sns = (String)mContext.getString(R.string.sns_type_name_facebook);
                // isNoData also hides the spinner once friend loading is done, so the mask is
                // removed only when data is there.
                if (!isNoData(loading, tv_no_info, 0)) {
                    mask.setVisibility(View.GONE);
                    setUserGenderView(0, 2, pb_boy, sns);
                    setUserRelation(0, Constants.Relation.Married, 2, tv_boy_married_count, rl_boy_married);
                   
                    setUserGenderView(0, 1, pb_girl, sns);
                    setUserRelation(0, Constants.Relation.Married, 1, tv_girl_married_count, rl_girl_married);
                } else {
                    // Without data the Facebook married counters show 0.
                    tv_boy_married_count.setText("0");
                    tv_girl_married_count.setText("0");
                }
                
                break;

            case FUNFACT_BRICK_SEX_PLURK:
                tv_sex_title.setText(R.string.sns_type_name_plurk);
                iv_sex_boy.setImageResource(R.drawable.sex_m_plurk);
                iv_sex_girl.setImageResource(R.drawable.sex_f_plurk);
                
                sns = (String)mContext.getString(R.string.sns_type_name_plurk);
                if (!isNoData(loading, tv_no_info, 2)) {
                    mask.setVisibility(View.GONE);
                    setUserGenderView(2, 2, pb_boy, sns);
                    setUserGenderView(2, 1, pb_girl, sns);
                }
                break;

            case FUNFACT_BRICK_SEX_WEIBO:
                tv_sex_title.setText(R.string.sns_type_name_weibo);
                iv_sex_boy.setImageResource(R.drawable.sex_m_weibo);
                iv_sex_girl.setImageResource(R.drawable.sex_f_weibo);
                
                sns = (String)mContext.getString(R.string.sns_type_name_weibo);
                if (!isNoData(loading, tv_no_info, 3)) {
                    mask.setVisibility(View.GONE);
                    setUserGenderView(3, 2, pb_boy, sns);
                    setUserGenderView(3, 1, pb_girl, sns);
                }
                break;

            case FUNFACT_BRICK_SEX_RENREN:
                tv_sex_title.setText(R.string.sns_type_name_renren);
                iv_sex_boy.setImageResource(R.drawable.sex_m_renren);
                iv_sex_girl.setImageResource(R.drawable.sex_f_renren);
                
                sns = (String)mContext.getString(R.string.sns_type_name_renren);
                if (!isNoData(loading, tv_no_info, 4)) {
                    mask.setVisibility(View.GONE);
                    setUserGenderView(4, 2, pb_boy, sns);
                    setUserGenderView(4, 1, pb_girl, sns);
                }
                break;
        }

        return funfactBrick;
    }
    
    /**
     * Returns true, keeping the brick in its loading or no-info state, while friend data is not
     * loaded or when mGenderMap has no entry for snsType. Once friend data is loaded it hides the
     * spinner and shows the no-info text only for the missing entry; a null mGenderMap counts as
     * having data and gives empty bars.
     */
    private boolean isNoData(View loading, View tv_no_info, int snsType) {
        boolean isNoData = true;
        if (mIsFriendLoadingFinish) {
            loading.setVisibility(View.GONE);
            if (mGenderMap != null && mGenderMap.get(snsType) == null) {
                tv_no_info.setVisibility(View.VISIBLE);
            } else {
                isNoData = false;
            }
        }
        return isNoData;
    }

    /**
     * Sets one progress bar for a service and gender: progress is the number of matching friends,
     * the maximum is mMaxGenderCount for the service, and a tap opens a dialog listing those
     * friends. The list is copied, so the dialog holds its own ArrayList.
     */
    private void setUserGenderView(final int serviceType, final int gender, FunfactProgressBar progress, String sns){
        ArrayList<SNSUser> users;
        if (mGenderMap != null && mGenderMap.get(serviceType) != null && mGenderMap.get(serviceType).get(gender) != null) {
            users = new ArrayList<SNSUser>(mGenderMap.get(serviceType).get(gender));
        } else {
            users = new ArrayList<SNSUser>();
        }
        
        final int count = users.size();
        // A bar is made clickable only with at least one friend; the title is the male or female
        // format string filled with the service name.
        if (count > 0) {
            int i = (gender == 2) ? 
                    R.string.funfact_dialog_title_male : R.string.funfact_dialog_title_female;
            String sexTitle = (String) mContext.getString(i);
            progress.setOnClickListener(new UserListClickListener(users, String.format(sexTitle, sns)));
        }
        // E.g. 30 male and 25 female friends give a maximum of 34 from the 10% rule in
        // updateFriendData or setGenderData, so the bars show 30 of 34 and 25 of 34.
        progress.setMax(mMaxGenderCount[serviceType]);
        progress.setProgress(count);
    }
    
    /**
     * Shows how many friends of one gender have the given relation for a service and opens a
     * dialog of them on tap; with none, the whole married row is hidden.
     */
    private void setUserRelation(final int serviceType, final Constants.Relation relation, final int gender, TextView tv_married_count, View rl_married) {
        ArrayList<SNSUser> users;

        if (mRelationMap != null && mRelationMap.get(serviceType) != null && 
                mRelationMap.get(serviceType).get(relation) != null &&
                mRelationMap.get(serviceType).get(relation).get(gender) != null) {
            
            // The cast needs the stored list to be an ArrayList; unlike setUserGenderView, the
            // list goes to the dialog without a copy.
            users = (ArrayList<SNSUser>) mRelationMap.get(serviceType).get(relation).get(gender);
            
        } else {
            users = new ArrayList<SNSUser>();
        }

        int count = users.size();
        if (count > 0) {
            tv_married_count.setText(String.valueOf(count));
            String marryTitle = (String)mContext.getString(R.string.funfact_dialog_title_married);
            rl_married.setOnClickListener(new UserListClickListener(users, marryTitle));
            
        } else {
            rl_married.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the brick of friend counts per zodiac sign, one row per sign other than the user's
     * own, each a progress bar against mMaxZodiacCount with a tap that lists those friends.
     */
    private View getZodiacFriendsView() {
        View funfactBrick = mInflater.inflate(R.layout.funfact_brick_1_friends, null);
        
        View mask = funfactBrick.findViewById(R.id.mask);
        View loading = funfactBrick.findViewById(R.id.loading);
        // Mask and spinner go only after updateFriendData; setZodiacData alone fills the bars but
        // leaves them covered.
        if (mIsFriendLoadingFinish) {
            loading.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        }
        
        // zodiac_11 is shown only while the user's sign is Unknown; with a known sign the loop
        // below skips that sign and uses one row fewer.
        LinearLayout candidateZodiac = (LinearLayout)funfactBrick.findViewById(R.id.zodiac_11);
        candidateZodiac.setVisibility(mMySign == Constants.Sign.Unknown ? 
                                View.VISIBLE : View.GONE);
        
        // zodiacIndex follows the sign list and indexes the name and icon arrays, while
        // layoutIndex follows the rows and falls one behind once the user's sign is skipped. If
        // the user's sign is third in the list, signs one and two fill rows one and two and the
        // fourth sign fills row three.
        int zodiacIndex = 0;
        int layoutIndex = 0;
        for (Constants.Sign sign : FunfactUtils.SIGN_LIST_BY_ORDER) {
            if (sign == mMySign) {
                zodiacIndex++;
                continue;
            }
            
            LinearLayout ll_zodiac = (LinearLayout)funfactBrick.findViewById(FunfactUtils.ZODIAC_LAYOUT_ID.get(layoutIndex));
            TextView tv_zodiac = (TextView)ll_zodiac.findViewById(R.id.tv_zodiac);
            tv_zodiac.setText(FunfactUtils.ZODIAC_NAME[zodiacIndex]);
            
            Drawable d_zodiac = mResources.getDrawable(FunfactUtils.ZODIAC_DRAWABLE[zodiacIndex]);
            d_zodiac.setBounds(0, 0, d_zodiac.getMinimumWidth(), d_zodiac.getMinimumHeight());
            tv_zodiac.setCompoundDrawables(d_zodiac, null, null, null);
            tv_zodiac.setCompoundDrawablePadding(10);
            
            FunfactProgressBar pb_zodiac = (FunfactProgressBar)ll_zodiac.findViewById(R.id.pb_zodiac);
            pb_zodiac.setFunfact(0);
            
            // Every listed sign needs an entry in mZodiacMap, because get(sign).size() runs
            // without a null check; progress is set before the maximum.
            if (mZodiacMap != null) {
                int count = mZodiacMap.get(sign).size();
                pb_zodiac.setProgress(count);
                pb_zodiac.setMax(mMaxZodiacCount);

                // Only signs with friends get a click listener; its dialog title is the sign's
                // enum name, a dash and the buddies string.
                if (count > 0) {
                    ArrayList<SNSUser> users = new ArrayList<SNSUser>(mZodiacMap.get(sign));
                    UserListClickListener listener = new UserListClickListener(
                            users, sign.name() + "-" + mContext.getString(R.string.funfact_dialog_title_buddys));
                    
                    ll_zodiac.setOnClickListener(listener);
                }
            }
            
            zodiacIndex++;
            layoutIndex++;
        }
        
        return funfactBrick;
    }
    
    /**
     * Builds the brick about the user's own sign: its large icon, how many friends share it and a
     * list of their pictures. Three states: no zodiac data yet (icon hidden, mask kept), data but
     * an Unknown sign (no-info text), and a known sign.
     */
    private View getZodiacAccount() {
        View funfactBrick = mInflater.inflate(R.layout.funfact_brick_1_account, null);
        TextView tv_same_sign_count = (TextView)funfactBrick.findViewById(R.id.tv_same_sign_count);
        ImageView iv_zodiac = (ImageView)funfactBrick.findViewById(R.id.iv_zodiac);
        View mask = funfactBrick.findViewById(R.id.mask);
        
        View loading = funfactBrick.findViewById(R.id.loading);
        View tv_no_Info = funfactBrick.findViewById(R.id.tv_no_info);
        
        FunfactPhotoListView lv_photo = (FunfactPhotoListView)funfactBrick.findViewById(R.id.g_same_sign_users);
        
        if (mIsFriendLoadingFinish) {
            loading.setVisibility(View.GONE);
        }
        
        String s = (String)mContext.getResources().getString(R.string.funfact_zodiac_count);
        if (mZodiacMap == null) {
            iv_zodiac.setVisibility(View.GONE);
            
        } else if (mMySign == Constants.Sign.Unknown) {
            tv_no_Info.setVisibility(View.VISIBLE);
            iv_zodiac.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            
        } else {
            mask.setVisibility(View.GONE);
            
            // The count text appears only when at least one friend shares the sign; the icon and
            // picture list are set up either way.
            int count = mZodiacMap.get(mMySign).size();
            if (count > 0) {
                lv_photo.setVisibility(View.VISIBLE);
                tv_same_sign_count.setVisibility(View.VISIBLE);
                tv_same_sign_count.setText(String.format(s, count));
            } 
            
            // ZODIAC_MAIN_DRAWABLE is indexed by the sign's enum ordinal, so its order has to
            // follow the Constants.Sign declaration.
            Drawable d = mContext.getResources().getDrawable(FunfactUtils.ZODIAC_MAIN_DRAWABLE[mMySign.ordinal()]);
            iv_zodiac.setImageDrawable(d);

            // The picture list gets the listeners stored by setHideListener and setUpdateListener,
            // so those need to be set before this brick is built.
            lv_photo.setHideGLContent(mHideGLContentListener);
            lv_photo.setUpdateFrameListener(mUpdateFrameListener);

            if (mZodiacMap != null) {
                lv_photo.setAdapter(new FunfactUserPhotoAdapter(mContext, mZodiacMap.get(mMySign), mImageLoader));
                
            } else {
                lv_photo.setAdapter(new FunfactUserPhotoAdapter(mContext, null, mImageLoader));
            }

            // A tap reads the current mZodiacMap list for the user's sign at the tapped position
            // and opens that friend's profile.
            lv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!mOnClickOut) {
                        SNSPostItemAction.FireAboutUserInfoIntent(mContext, mZodiacMap.get(mMySign).get(position));
                        mOnClickOut = true;
                    }
                }
            });            
        }
        
        return funfactBrick;
    }

    /**
     * Marks friend data loaded, reloads sign, zodiac, gender and relation data from FunfactUtils,
     * works out the bar maxima and turns off the map's loading indicator. It only stores data;
     * bricks show it when they are built again.
     */
    public void updateFriendData() {
        mIsFriendLoadingFinish = true;
        mMySign = FunfactUtils.getMySign(mContext);
        mZodiacMap = FunfactUtils.getFriendsSignMap(mContext);
        // Friends with an Unknown sign are dropped, so they appear in no zodiac row.
        mZodiacMap.remove(Constants.Sign.Unknown);
        
        // The maximum skips the user's own sign, which has no row in the friends brick.
        for (Map.Entry<Constants.Sign, List<SNSUser>> entry : mZodiacMap.entrySet()) {
            if (entry.getKey() != mMySign && entry.getKey() != Constants.Sign.Unknown) {
               if (mMaxZodiacCount < entry.getValue().size()) {
                   mMaxZodiacCount = entry.getValue().size();
               }
            }
        }
        // Adds 15% plus one and truncates: a largest count of 20 gives 24, 7 gives 9 (9.05
        // truncated), and 0 gives 1, so the bar maximum is never zero.
        mMaxZodiacCount = (int)(mMaxZodiacCount + 0.15 * mMaxZodiacCount + 1);
        mGenderMap = FunfactUtils.getFriendsGenderMap(mContext);
        mRelationMap = FunfactUtils.getFriendsRelationMap(mContext);
        
        // For each service the maximum starts at 0 and takes the largest list among the genders
        // other than key 0.
        for (Map.Entry<Integer, Map<Integer, List<SNSUser>>> socialType : mGenderMap.entrySet()) {
            mMaxGenderCount[socialType.getKey()] = 0;
            for (Map.Entry<Integer, List<SNSUser>> sex : socialType.getValue().entrySet()) {
                // gender key 0 is left out of the maximum
                if (sex.getKey() != 0 &&
                        mMaxGenderCount[socialType.getKey()] < sex.getValue().size()) {
                    
                    mMaxGenderCount[socialType.getKey()] = sex.getValue().size();
                }
            }
        }
        
        // All five slots get 10% plus one, truncated, including services absent from the map: 30
        // becomes 34 and 0 becomes 1.
        for (int i = 0; i < 5; i++) {
            mMaxGenderCount[i] = (int)(mMaxGenderCount[i] + 0.1 * mMaxGenderCount[i] + 1);
            LogUtils.d(TAG, "mMaxGenderCount[%d]:%d", i , mMaxGenderCount[i]);
        }
        
        // The hometown fragment's loading indicator is turned off here only if the fragment
        // already has a view; otherwise getMapView does it when the map brick is requested.
        HometownFragment hf = (HometownFragment)((FunfactActivity) mContext)
                                        .getFragmentManager().findFragmentById(R.id.hometown_fragment);
        
        if (hf != null) {
            if (hf.getView() != null) {
                hf.setLoadingProgress(false, mContext);
            }
        }
        
    }
    
    /**
     * Marks funfact data loaded and reloads the four fan lists and four ranked lists from
     * FunfactUtils; a null list is treated by the builders as no data.
     */
    public void updateFunfactData() {
        mIsFunfactLoadingFinish = true;
        
        mPostlikefans = FunfactUtils.getMyPostLikerList(mContext);
        mPostcommentfans = FunfactUtils.getMyPostCommenterList(mContext);
        mPhotolikefans = FunfactUtils.getMyPhotoLikerList(mContext);
        mPhotocommentfans = FunfactUtils.getMyPhotoCommenterList(mContext);

        mBestCommentPosts = FunfactUtils.getMostCommentedPostList(mContext);
        mBestLikePosts = FunfactUtils.getMostLikedPostList(mContext);
        mBestCommentPhotos = FunfactUtils.getMostCommentedPhotoList(mContext);
        mBestLikePhotos = FunfactUtils.getMostLikedPhotoList(mContext);
    }
    
    /**
     * Stores a copy of the given sign map without its Unknown entry and updates the zodiac maximum
     * as updateFriendData does, but leaves the friend loading flag unset. The HashMap copy is
     * shallow, so the user lists are shared with the caller.
     */
    public void setZodiacData(Map<Constants.Sign, List<SNSUser>> signmap, Constants.Sign sign) {
        mZodiacMap = new HashMap<Constants.Sign, List<SNSUser>>(signmap);
        mZodiacMap.remove(Constants.Sign.Unknown);
        mMySign = sign;
        
        for (Map.Entry<Constants.Sign, List<SNSUser>> entry : mZodiacMap.entrySet()) {
            if (entry.getKey() != mMySign && entry.getKey() != Constants.Sign.Unknown) {
               if (mMaxZodiacCount < entry.getValue().size()) {
                   mMaxZodiacCount = entry.getValue().size();
               }
            }
        }
        
        mMaxZodiacCount = (int)(mMaxZodiacCount + 0.15 * mMaxZodiacCount + 1);
    }
    
    /**
     * Stores copies of the gender and relation maps and recomputes mMaxGenderCount as
     * updateFriendData does, without setting the friend loading flag; every service key has to be
     * 0 to 4 to index mMaxGenderCount.
     */
    @SuppressLint("UseSparseArrays")
    public void setGenderData(Map<Integer, Map<Integer, List<SNSUser>>> gendermap, Map<Integer, Map<Constants.Relation, Map<Integer, List<SNSUser>>>> relationmap) {
        mGenderMap = new HashMap<Integer, Map<Integer, List<SNSUser>>>(gendermap);
        mRelationMap = new HashMap<Integer, Map<Constants.Relation, Map<Integer, List<SNSUser>>>>(relationmap);
        
        for (Map.Entry<Integer, Map<Integer, List<SNSUser>>> socialType : mGenderMap.entrySet()) {
            mMaxGenderCount[socialType.getKey()] = 0;
            for (Map.Entry<Integer, List<SNSUser>> sex : socialType.getValue().entrySet()) {
                // gender key 0 is left out of the maximum
                if (sex.getKey() != 0 &&
                        mMaxGenderCount[socialType.getKey()] < sex.getValue().size()) {
                    
                    mMaxGenderCount[socialType.getKey()] = sex.getValue().size();
                }
            }
        }
        
        for (int i = 0; i < 5; i++) {
            mMaxGenderCount[i] = (int)(mMaxGenderCount[i] + 0.1 * mMaxGenderCount[i] + 1);
            LogUtils.d(TAG, "mMaxGenderCount[%d]:%d", i , mMaxGenderCount[i]);
        }
    }

    /**
     * Called by ImageLoader when a picture has been drawn; the ImageView's tag holds the brick
     * index set just before DisplayImage, and that brick is redrawn through mUpdateFrameListener.
     * A null view or one without a tag is ignored.
     */
    private ImageLoader.OnImageLoadedListener mImageLoadedListener = new ImageLoader.OnImageLoadedListener() {
        @Override
        public void onLoadedSuccess(ImageView view) {
            if (view == null) {
                LogUtils.d(TAG, "view == null");
                return;
            }

            if (view.getTag() == null) {
                LogUtils.d(TAG, "view.getTag() == null");
                return;
            }
            
            // The tag has to be an Integer; every tag set in this adapter is a brick index.
            int position = (Integer)view.getTag();

            // update frame
            mUpdateFrameListener.updateFrame(position);
        }

        @Override
        public void onLoadedFail(ImageView view) {
            LogUtils.d(TAG, "onLoadedFail(ImageView view)");
        }
    };
        
    /**
     * Click listener that opens a dialog listing the given users under the given title; tapping a
     * row opens that user's profile.
     */
    class UserListClickListener implements View.OnClickListener{
        ArrayList<SNSUser> Users;
        String Title;
        
        public UserListClickListener(ArrayList<SNSUser> users, String title) {
            this.Users = users;
            this.Title = title;
        }

        @Override
        public void onClick(View v) {
            // One dialog or launched screen at a time: the flag is set here and cleared when the
            // dialog is cancelled or the activity resumes.
            if (mOnClickOut) {
                LogUtils.d(TAG, "mOnClickOut return ");
                return;
            }

            mOnClickOut = true;
            SNSUserAdapter adapter = new SNSUserAdapter(mContext, Users, mImageLoader);
            AlertDialog dialog = new AlertDialog.Builder(mContext, ThemeUtils.getAlertDialogTheme())
                .setTitle(Title)
                .setAdapter(adapter, (DialogInterface.OnClickListener) null)
                .create();
            
            // The adapter is also set directly on the dialog's ListView together with an item
            // listener, so a row tap opens the profile through FireAboutUserInfoIntent.
            final ListView lv = dialog.getListView();
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SNSPostItemAction.FireAboutUserInfoIntent(mContext, Users.get(position));
                }
            });
            
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    lv.setAdapter((SNSUserAdapter) null);
                }
            });

            // Cancelling clears mOnClickOut so bricks respond to taps again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    LogUtils.d(TAG, "setOnCancelListener");
                    mOnClickOut = false;
                }
            });
            dialog.show();
        }
    }
    
    /**
     * Creates the task for one image: fetch imgUrl into imgDes, take the URL's in-flight and
     * waiting entries off on the UI thread, then, if the brick is still between getHeadIndex and
     * getTailIndex and the file exists, draw it into the requesting view and every waiting view,
     * hide their spinners and redraw the brick; p is null for pictures without a spinner.
     */
    private Runnable getDownloadImgRunnable(
            final String imgUrl, final String imgDes, final ImageView iv, final ProgressBar p, 
            final int brickPosition, final int quality) { 
        
        return new Runnable() {  
            @Override
            public void run() {
                LogUtils.d(TAG, "[Runnable] download position: %d (Head:%d, Tail:%d)", 
                        brickPosition, getHeadIndex(), getTailIndex());

                // Whatever the download leaves on disk, the URL is cleared next, so a later brick
                // request either finds the file or starts a new download.
                ImageDownloadManager.ImageDownload(imgUrl, imgDes);
                // The in-flight and waiting lists are only touched on the UI thread, where the
                // bricks are built, so this URL's entries are taken off there.
                final ArrayList<WatingUpdateView> watingUpdateViews = new ArrayList<WatingUpdateView>();
                FutureTask<Void> takeWaiting = new FutureTask<Void>(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadQuene.remove(imgUrl);
                        ArrayList<WatingUpdateView> waiting = mWaitDownloadFinishMap.remove(imgUrl);
                        if (waiting != null) {
                            watingUpdateViews.addAll(waiting);
                        }
                    }
                }, null);
                ((FunfactActivity)mContext).runOnUiThread(takeWaiting);
                // get blocks this worker until the UI thread has run the removal, so
                // watingUpdateViews is complete before it is read; an error there ends the task
                // without drawing.
                try {
                    takeWaiting.get();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Waiting views are drawn only when the requesting brick is in range; their own
                // indexes are checked only for hiding spinners. With head 8 and tail 12, brick 10
                // is drawn and brick 14 is not, though its file stays on disk for the next build.
                if (brickPosition >= getHeadIndex() && brickPosition <= getTailIndex()) {
                    File f = new File(imgDes);
    
                    if (f.exists()) {

                        
                        LogUtils.d(TAG, "All %d view wait update this photo!", watingUpdateViews.size() + 1);
                        iv.setTag(brickPosition); // set position for update frame.
                        mImageLoader.DisplayImage(imgDes, iv, quality);
                        
                        // Each waiting view gets its own brick index as tag, so each of those
                        // bricks is redrawn through mImageLoadedListener when its image lands.
                        for (WatingUpdateView wuv : watingUpdateViews) {
                            wuv.imageView.setTag(wuv.brickIndex); // set position for update frame.
                            mImageLoader.DisplayImage(imgDes, wuv.imageView, quality);
                        }
    
                        ((FunfactActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (brickPosition >= getHeadIndex() && brickPosition <= getTailIndex() && p != null) {
                                    p.setVisibility(View.GONE);
                                }
                                
                                for (WatingUpdateView wuv : watingUpdateViews) {
                                    if (wuv.brickIndex >= getHeadIndex() && wuv.brickIndex <= getTailIndex() 
                                            && wuv.progressBar != null ) {
                                        wuv.progressBar.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        // The requesting brick is redrawn right away, in addition to the redraw
                        // mImageLoadedListener triggers once its image is drawn.
                        mUpdateFrameListener.updateFrame(brickPosition);
                        return;
                    }
    
                    // Reached when the file is still missing after the download; the views keep
                    // their spinners.
                    LogUtils.d(TAG, "Downloading finish but file not find.");
                }
            }
        };  
    }
    
    /**
     * One view waiting on a download already in flight: the ImageView to draw into, its spinner or
     * null, and the brick index used both as tag and for the range check.
     */
    class WatingUpdateView {
        final ImageView imageView;
        final ProgressBar progressBar;
        final int brickIndex;
        
        public WatingUpdateView(ImageView iv, ProgressBar pb, int index) {
            this.brickIndex = index;
            imageView = iv;
            progressBar = pb;
        }
     }
}
