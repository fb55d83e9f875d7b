/*
 * Gathers the string keys and integer codes that other parts of the program compare against, so a
 * sender and a receiver agree on one value without sharing any other code. The strings fall into
 * naming families: SNS requests and their finished signals under an action prefix, payload keys
 * mostly under a data prefix, stored settings under a pref prefix, and a separate widget family
 * under a buddybuzz prefix. Integer codes are grouped into nested classes, one per kind of value,
 * and a few time spans are computed in milliseconds when the class loads. The code holds no
 * behaviour and needs no call order; the only shared state is the group of non-final static
 * strings, which hold one value per loaded class.
 */
package com.teltario.davinci.SNS;

public class Constants {

    /**
     * Holds the same number as PARAMETER_POST_LIMIT, but the two are separate constants, so
     * changing one leaves the other as it is.
     */
    public static final int LargePhotoMin = 500;

    /**
     * These final strings are compile-time constants, so the compiler copies their text into every
     * class that reads them. After you edit a value, recompile every class that uses it, or that
     * class keeps the old text.
     */
    public static final String CHECKIN_POST = "com.teltario.davinci.buddybuzz.CHECKIN_POST";
    public static final String USER_LOGIN = "com.teltario.davinci.buddybuzz.USER_LOGIN";
    public static final String WRITE_SOMETHING = "com.teltario.davinci.buddybuzz.WRITE_SOMETHING";
    public static final String REFRESH_POST = "com.teltario.davinci.buddybuzz.REFRESH_POST";
    /**
     * This value starts with the full REFRESH_POST value, so a prefix test such as startsWith
     * would match both actions; only an exact equals comparison separates them.
     */
    public static final String  REFRESH_POST_WITHOUT_START_SERVICE  = "com.teltario.davinci.buddybuzz.REFRESH_POST_WITHOUT_START_SERVICE";
    public static final String CLOSE_REFRESH_BOX = "com.teltario.davinci.buddybuzz.CLOSE_REFRESH_BOX";
    public static final String IGNORE = "com.teltario.davinci.buddybuzz.IGNORE";
    public static final String SEE_STREAM = "com.teltario.davinci.buddybuzz.SEE_STREAM";
    public static final String WIDGET_UPDATE = "com.teltario.davinci.buddybuzz.WIDGET_UPDATE";

    /**
     * Unlike the block above, the fields from here to the last widget key are not final. Their
     * values are read at run time rather than copied in at compile time. They cannot be case
     * labels in a switch on String. Any code may assign them, and every later reader then sees the
     * new value.
     */
    public static String EXTRA_DATA_ID = "com.teltario.davinci.buddybuzz.Widget.DATA_POSTID";
    public static String REFRESH_ACTION = "com.teltario.davinci.buddybuzz.REFRESH_ACTION";
    public static String FROM_WHERE = "com.teltario.davinci.buddybuzz.Widget.FROM_WHERE";
    public static String FROM_ACTION = "com.teltario.davinci.buddybuzz.Widget.FROM_ACTION";
    public static String FROM_COMMENT_VIEW = "com.teltario.davinci.buddybuzz.Widget.FROM_COMMENT_VIEW";
    public static String CLICK_ACTION = "com.teltario.davinci.buddybuzz.CLICK_ACTION";
    /**
     * The five strings after this key each name one service's action bar: Facebook, Plurk,
     * Twitter, Weibo and Renren, in that order.
     */
    public static String EXTRA_ACTION_BAR_TYPE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TYPE";
    public static String EXTRA_FACEBOOK_ACTION_BAR = "com.teltario.davinci.buddybuzz.Widget.FACEBOOK_ACTION_BAR";
    public static String EXTRA_PLURK_ACTION_BAR = "com.teltario.davinci.buddybuzz.Widget.PLURK_ACTION_BAR";
    public static String EXTRA_TWITTER_ACTION_BAR = "com.teltario.davinci.buddybuzz.Widget.TWITTER_ACTION_BAR";
    public static String EXTRA_WEIBO_ACTION_BAR = "com.teltario.davinci.buddybuzz.Widget.WEIBO_ACTION_BAR";
    public static String EXTRA_RENREN_ACTION_BAR = "com.teltario.davinci.buddybuzz.Widget.RENREN_ACTION_BAR";
    /**
     * Button keys are grouped by service, and each service has its own set: Facebook has comment,
     * like and share, while Plurk adds mute and Twitter adds retweet. Code that handles one
     * service's buttons must not assume another service has the same set.
     */
    public static String EXTRA_ACTION_BAR_FACEBOOK_COMMENT = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_FACEBOOK_COMMENT";
    public static String EXTRA_ACTION_BAR_FACEBOOK_LIKE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_FACEBOOK_LIKE";
    public static String EXTRA_ACTION_BAR_FACEBOOK_SHARE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_FACEBOOK_SHARE";
    public static String EXTRA_ACTION_BAR_PLURK_REPLY = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_REPLY";
    public static String EXTRA_ACTION_BAR_PLURK_LIKE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_LIKE";
    public static String EXTRA_ACTION_BAR_PLURK_MUTE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_MUTE";
    public static String EXTRA_ACTION_BAR_PLURK_SHARE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_PLURK_SHARE";
    public static String EXTRA_ACTION_BAR_TWITTER_REPLY = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_REPLY";
    public static String EXTRA_ACTION_BAR_TWITTER_LIKE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_LIKE";
    public static String EXTRA_ACTION_BAR_TWITTER_RETWEET = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_RETWEET";
    public static String EXTRA_ACTION_BAR_TWITTER_SHARE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_TWITTER_SHARE";
    public static String EXTRA_ACTION_BAR_WEIBO_REPLY = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_REPLY";
    public static String EXTRA_ACTION_BAR_WEIBO_FAVORITE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_FAVORITE";
    public static String EXTRA_ACTION_BAR_WEIBO_REPOST = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_REPOST";
    public static String EXTRA_ACTION_BAR_WEIBO_SHARE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_WEIBO_SHARE";
    public static String EXTRA_ACTION_BAR_RENREN_COMMENT = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_RENREN_COMMENT";
    public static String EXTRA_ACTION_BAR_RENREN_FAVORITE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_RENREN_FAVORITE";
    public static String EXTRA_ACTION_BAR_RENREN_SHARE = "com.teltario.davinci.buddybuzz.Widget.ACTION_BAR_RENREN_SHARE";
    /**
     * As with the action-bar keys, one type key is followed by one value string per service, five
     * in all.
     */
    public static String EXTRA_COMMENT_VIEWER_TYPE = "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_TYPE";
    public static String EXTRA_COMMENT_VIEWER_FACEBOOK = "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_FACEBOOK";
    public static String EXTRA_COMMENT_VIEWER_TWITTER = "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_TWITTER";
    public static String EXTRA_COMMENT_VIEWER_PLURK = "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_PLURK";
    public static String EXTRA_COMMENT_VIEWER_WEIBO = "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_WEIBO";
    public static String EXTRA_COMMENT_VIEWER_RENREN = "com.teltario.davinci.buddybuzz.Widget.COMMENT_VIEWER_RENREN";

    /**
     * GUMMY_STATE_* runs from 0 to 4 as one set of states. GUMMY_LOCATE_HIDE is also 0, the same
     * number as GUMMY_STATE_NORMAL, so a state value and a location value cannot be told apart by
     * number and must not be stored in the same variable.
     */
    public static final int GUMMY_HEAD_HEIGHT = 80;
    public static final int GUMMY_STATE_NORMAL = 0;
    public static final int GUMMY_STATE_PULL2REFRESH = 1;
    public static final int GUMMY_STATE_RELEASE2REFRESH = 2;
    public static final int GUMMY_STATE_LOADING = 3;
    public static final int GUMMY_STATE_BOTTOM = 4;
    public static final int GUMMY_ANIMATION_DURATION = 300;
    public static final int GUMMY_LOCATE_HIDE= 0;

    /**
     * A static nested class with one account string per service. These strings are separate from
     * the ServiceType integer codes further down, and nothing here maps one to the other.
     */
    public static class AccountType {
        public static final String FACEBOOK = "com.teltario.davinci.SNS.account.facebook";
        public static final String TWITTER = "com.teltario.davinci.SNS.account.twitter";
        public static final String PLURK = "com.teltario.davinci.SNS.account.plurk";
        public static final String WEIBO = "com.teltario.davinci.SNS.account.weibo";
        public static final String RENREN = "com.teltario.davinci.SNS.account.renren";
    }

    /**
     * These two keys use a key segment in their value instead of the data segment that the payload
     * keys further down use.
     */
    public static final String KEY_ACCOUNT = "com.teltario.davinci.SNS.key.account";
    public static final String KEY_SERVICE_TYPE = "com.teltario.davinci.SNS.key.servicetype";

    public static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;

    /**
     * Login and logout each come as a PERFORM request with a FINISH counterpart. The SINGLE finish
     * strings further down are different values from FINISH_LOGIN and FINISH_LOGOUT, so a receiver
     * that matches one does not see the other.
     */
    public static final String ACTION_PERFORM_LOGIN = "com.teltario.davinci.SNS.action.PERFORM_LOGIN";
    public static final String ACTION_PERFORM_LOGOUT = "com.teltario.davinci.SNS.action.PERFORM_LOGOUT";

    public static final String ACTION_AUTO_START_SERVICE = "com.teltario.davinci.SNS.action.AUTO_START_SERVICE";
    public static final String ACTION_FINISH_LOGIN = "com.teltario.davinci.SNS.action.FINISH_LOGIN";
    public static final String ACTION_FINISH_LOGOUT = "com.teltario.davinci.SNS.action.FINISH_LOGOUT";

    public static final String ACTION_PERFORM_LOGIN_AUTO = "com.teltario.davinci.SNS.action.PERFORM_LOGIN_AUTO";

    /**
     * This Facebook-only login pair is a separate pair of values from the general PERFORM_LOGIN
     * and PERFORM_LOGIN_AUTO, so a receiver matching the general ones does not see it.
     */
    public static final String ACTION_PERFORM_FB_LOGIN = "com.teltario.davinci.SNS.action.PERFORM_FB_LOGIN";
    public static final String ACTION_PERFORM_FB_LOGIN_FINISH = "com.teltario.davinci.SNS.action.PERFORM_FB_LOGIN_FINISH";

    public static final String ACTION_FINISH_SINGLE_LOGIN = "com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN";
    public static final String ACTION_FINISH_SINGLE_LOGOUT = "com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGOUT";

    /**
     * Most requests in this family have a partner whose value ends in FINISHED or FINISH, and the
     * partner is a separate string that must be matched separately.
     */
    public static final String ACTION_PERFORM_TIMELINE = "com.teltario.davinci.SNS.action.PERFORM_TIMELINE";
    public static final String ACTION_TIMELINE_FINISHED = "com.teltario.davinci.SNS.action.TIMELINE_FINISHED";
    public static final String ACTION_FRIEND_LIST_AND_STREAM = "com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM";
    public static final String ACTION_FRIEND_LIST_AND_STREAM_FINISHED = "com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM_FINISHED";
    public static final String ACTION_ME_LIST_AND_STREAM = "com.teltario.davinci.SNS.action.ME_LIST_AND_STREAM";

    public static final String ACTION_PERFORM_FREQ_UPDATE = "com.teltario.davinci.SNS.action.PERFORM_FREQ_UPDATE";

    public static final String ACTION_LAUNCH_SHOW_CHECKIN_DIALOG = "com.teltario.davinci.SNS.action.LAUNCH_SHOW_CHECKIN_DIALOG";

    public static final String ACTION_POST_FINISGED = "com.teltario.davinci.SNS.action.POST_FINISGED";
    public static final String ACTION_DOWNLOAD_FINISGED = "com.teltario.davinci.SNS.action.DOWNLOAD_FINISGED";
    public static final String ACTION_FRIENDSHIP_LIST_AND_STREAM_FINISHED = "com.teltario.davinci.SNS.action.FRIENDSHIP_LIST_AND_STREAM_FINISHED";
    /**
     * The DATA_GetMyWallTask, DATA_GetFbUserAlbumsTask and DATA_GetRenrenUserAlbumsTask values
     * below carry the same GC_ segment that this action uses.
     */
    public static final String ACTION_GC_TASK = "com.teltario.davinci.SNS.action.GC_TASK";

    /**
     * Field names and values here do not always match letter for letter. This data key's value
     * uses the action prefix, and the finished value ends in FINISH rather than FINISHED. Always
     * compare against the field, never a retyped literal.
     */
    public static final String ACTION_UPDATE_FUNFACT = "com.teltario.davinci.SNS.action.UPDATE_FUNFACT";
    public static final String DATA_UPDATE_FUNFACT_FRIEND = "com.teltario.davinci.SNS.action.UPDATE_FUNFACT_FRIEND";
    public static final String ACTION_UPDATE_FUNFACT_FINISHED = "com.teltario.davinci.SNS.action.UPDATE_FUNFACT_FINISH";

    public static final String ACTION_UPDATE_TIMELINE = "com.teltario.davinci.SNS.action.UPDATE_TIMELINE";
    public static final String ACTION_LOADMORE_TIMELINE = "com.teltario.davinci.SNS.action.LOADMORE_TIMELINE";
    public static final String ACTION_UPDATE_CHECKIN = "com.teltario.davinci.SNS.action.UPDATE_CHECKIN";
    public static final String ACTION_UPDATE_CHECKIN_FINISHED = "com.teltario.davinci.SNS.action.UPDATE_CHECKIN_FINISH";

    //get post
    public static final String ACTION_LIKE_POST = "com.teltario.davinci.SNS.action.LIKE_POST";
    /**
     * These actions target one post on one service. Several have a matching FINISHED string in the
     * block after the next one. Each action is a separate value, so a Twitter retweet and a Weibo
     * repost are never matched by the same check.
     */
    public static final String ACTION_COMMENT = "com.teltario.davinci.SNS.action.COMMENT";
    public static final String ACTION_POST = "com.teltario.davinci.SNS.action.POST";
    public static final String ACTION_PLURK_REPLY = "com.teltario.davinci.SNS.action.PLURK_REPLY";
    public static final String ACTION_TWITTER_REPLY = "com.teltario.davinci.SNS.action.TWITTER_REPLY";
    public static final String ACTION_TWITTER_RETWEET = "com.teltario.davinci.SNS.action.TWITTER_RETWEET";
    public static final String ACTION_TWITTER_FAVORITE_POST = "com.teltario.davinci.SNS.action.TWITTER_FAVORITE_POST";
    public static final String ACTION_WEIBO_REPOST = "com.teltario.davinci.SNS.action.WEIBO_REPOST";
    public static final String ACTION_WEIBO_FAVORITE_POST = "com.teltario.davinci.SNS.action.WEIBO_FAVORITE_POST";
    public static final String ACTION_WEIBO_COMMENT = "com.teltario.davinci.SNS.action.WEIBO_COMMENT";
    public static final String ACTION_RENREN_COMMENT = "com.teltario.davinci.SNS.action.RENREN_COMMENT";
    public static final String ACTION_RENREN_FAVORITE_POST = "com.teltario.davinci.SNS.action.RENREN_FAVORITE_POST";
    public static final String ACTION_PLURK_LIKE = "com.teltario.davinci.SNS.action.PLURK_LIKE";
    public static final String ACTION_PLURK_MUTE = "com.teltario.davinci.SNS.action.PLURK_MUTE";
    public static final String ACTION_TWITTER_UNDORETWEET = "com.teltario.davinci.SNS.action.TWITTER_UNDORETWEET";

    public static final String ACTION_SHOW_PROGRESS_TIMELINE = "com.teltario.davinci.SNS.action.SHOW_PROGRESS_TIMELINE";

    /**
     * These three read or like the data attached to a post. Only the likes lookup has a
     * GET_POST_LIKES_FINISHED partner below.
     */
    public static final String ACTION_GET_POST_LIKES = "com.teltario.davinci.SNS.action.GET_POST_LIKES";
    public static final String ACTION_GET_COMMENT = "com.teltario.davinci.SNS.action.GET_COMMENT";
    public static final String ACTION_LIKE_COMMENT = "com.teltario.davinci.SNS.action.LIKE_COMMENT";

    //get post finished
    public static final String ACTION_GET_POST_LIKES_FINISHED = "com.teltario.davinci.SNS.action.GET_POST_LIKES_FINISHED";
    public static final String ACTION_COMMENT_FINISHED = "com.teltario.davinci.SNS.action.COMMENT_FINISHED";
    /**
     * This is one failure string, not one per request, so a receiver cannot tell from the action
     * string alone which request failed.
     */
    public static final String ACTION_FAIL = "com.teltario.davinci.SNS.action.FAIL";
    public static final String ACTION_PLURK_REPLY_FINISHED = "com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED";
    public static final String ACTION_TWITTER_REPLY_FINISHED = "com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED";
    public static final String ACTION_TWITTER_RETWEET_FINISHED = "com.teltario.davinci.SNS.action.TWITTER_RETWEET_FINISHED";
    public static final String ACTION_TWITTER_UNDORETWEET_FINISHED = "com.teltario.davinci.SNS.action.TWITTER_UNDORETWEET_FINISHED";
    public static final String ACTION_WEIBO_REPOST_FINISHED = "com.teltario.davinci.SNS.action.WEIBO_REPOST_FINISHED";
    public static final String ACTION_WEIBO_COMMENT_FINISHED = "com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED";
    public static final String ACTION_PLURK_LIKE_FINISHED = "com.teltario.davinci.SNS.action.PLURK_LIKE_FINISHED";
    public static final String ACTION_PLURK_MUTE_FINISHED = "com.teltario.davinci.SNS.action.PLURK_MUTE_FINISHED";

    /**
     * A buffer-stream insert, its finished signal, and a stop action whose value names a task in
     * general rather than any one request.
     */
    public static final String ACTION_INSERT_BUFFERSTREAM = "com.teltario.davinci.SNS.action.INSERT_BUFFERSTREAM";
    public static final String ACTION_BUFFERSTREAM_FINISHED = "com.teltario.davinci.SNS.action.BUFFERSTREAM_FINISHED";
    public static final String ACTION_STOP_TASK = "com.teltario.davinci.SNS.action.STOP_TASK";

    /**
     * Read-marking actions exist separately for Plurk, Facebook and Renren, plus one for all
     * services at once. None of these strings is Twitter-specific or Weibo-specific.
     */
    public static final String ACTION_SET_PLURK_NOTIFICATION_READ = "com.teltario.davinci.SNS.action.SET_PLURK_NOTIFICATION_READ";
    public static final String ACTION_SET_FB_NOTIFICATION_READ = "com.teltario.davinci.SNS.action.SET_FB_NOTIFICATION_READ";
    public static final String ACTION_GET_NOTIFICATION = "com.teltario.davinci.SNS.action.GET_NOTIFICATION";
    public static final String ACTION_GET_NOTIFICATION_DONE = "com.teltario.davinci.SNS.action.GET_NOTIFICATION_DONE";
    public static final String ACTION_SET_ALL_NOTIFICATION_READ = "com.teltario.davinci.SNS.action.SET_ALL_NOTIFICATION_READ";
    public static final String ACTION_SET_RENREN_NOTIFICATION_READ = "com.teltario.davinci.SNS.action.SET_RENREN_NOTIFICATION_READ";

    /**
     * The wall and photo fetches each have their own finished string, so a receiver waiting for
     * one does not see the other.
     */
    public static final String ACTION_GET_WALL = "com.teltario.davinci.SNS.action.GET_WALL";
    public static final String ACTION_GET_WALL_FINISHED = "com.teltario.davinci.SNS.action.GET_WALL_FINISHED";
    public static final String ACTION_GET_PHOTO = "com.teltario.davinci.SNS.action.GET_PHOTO";
    public static final String ACTION_GET_PHOTO_FINISHED = "com.teltario.davinci.SNS.action.GET_PHOTO_FINISHED";

    //Location
    public static final String ACTION_LOCATION_SEARCH = "com.teltario.davinci.SNS.action.LOCATION_SEARCH";
    /**
     * The check-in finished value differs in spelling from its field name, so match it through the
     * field.
     */
    public static final String ACTION_LOCATION_SEARCH_FINISHED = "com.teltario.davinci.SNS.action.LOCATION_SEARCH_FINISHED";
    public static final String ACTION_LOCATION_PICK = "com.teltario.davinci.SNS.action.LOCATION_PICK";
    public static final String ACTION_CHECKIN = "com.teltario.davinci.SNS.action.CHECKIN";
    public static final String ACTION_CHECKIN_FINISHED = "com.teltario.davinci.SNS.action.CHECKIN_FINISGED";
    public static final String ACTION_CHECKIN_SELECT = "com.teltario.davinci.SNS.action.CHECKIN_SELECT";

    /**
     * If these model, brand and manufacturer strings are compared with String.equals, case counts,
     * so the lowercase brand values match only lowercase input.
     */
    public static final String A68ModelName = "A68";
    /**
     * These are plain counts: a batch of 50, a single post of 1, a load-more minimum of 20 and an
     * overall limit of 500. Each one is independent, and nothing here keeps them ordered.
     */
    public static final int PARAMETER_BATCH_AMOUNT = 50;
    public static final int PARAMETER_POST_ONE = 1;
    public static final int PARAMETER_POST_LOADMORE_MIN = 20;
    public static final int PARAMETER_POST_LIMIT = 500;
    /**
     * Twelve hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000. The product is worked out in
     * int and only then widened to long. It fits because it is far below the int maximum of
     * 2,147,483,647, but a span of 25 days or more written the same way would overflow before
     * widening. Write such a span with a long literal, for example 1000L.
     */
    public static final long PARAMETER_POST_TIME_GAP = 12 * 60 * 60 * 1000;

    /**
     * Both fields hold the same text but are separate constants, so changing one does not change
     * the other.
     */
    public static final String ASUS_BRAND_NAME = "asus";
    public static final String ASUS_MANUFACTURER_NAME = "asus";

    //get photo and set to wall
    public static final String ACTION_GET_USER_ALL_ALBUMS = "com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS";
    /**
     * The general user-albums request and the Renren-only one each have their own finished string.
     */
    public static final String ACTION_GET_USER_ALL_ALBUMS_FINISHED = "com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS_FINISHED";
    public static final String ACTION_GET_RENREN_USER_ALL_ALBUMS = "com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS";
    public static final String ACTION_GET_RENREN_USER_ALL_ALBUMS_FINISHED = "com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS_FINISHED";
    public static final String ACTION_VIEW_WALL_INFO = "com.teltario.davinci.SNS.action.VIEW_WALL_INFO";
    public static final String ACTION_VIEW_WALL_PHOTOS = "com.teltario.davinci.SNS.action.VIEW_WALL_PHOTOS";

    /**
     * Fetching an album and fetching its photos are two separate request and finished pairs.
     */
    public static final String ACTION_GET_ALBUM = "com.teltario.davinci.SNS.action.GET_ALBUM";
    public static final String ACTION_GET_ALBUM_FINISHED = "com.teltario.davinci.SNS.action.GET_ALBUM_FINISHED";
    public static final String ACTION_GET_ALBUM_PHOTOS = "com.teltario.davinci.SNS.action.GET_ALBUM_PHOTOS";
    public static final String ACTION_GET_ALBUM_PHOTOS_FINISHED = "com.teltario.davinci.SNS.action.GET_ALBUM_PHOTOS_FINISHED";

    public static final String ACTION_INPUT_ALBUM_PASSWORD = "com.teltario.davinci.SNS.action.INPUT_ALBUM_PASSWORD";
    public static final String ACTION_ALBUM_PASSWORD_ERROR = "com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR";
    public static final String ACTION_INPUT_ALBUM_PASSWORD_CACEL = "com.teltario.davinci.SNS.action.ALBUM_PASSWORD_ERROR";

    /**
     * Three stream fetches follow: favourites, a favourite buddy's stream, and groups and pages.
     * Each is paired with its own finished string.
     */
    public static final String ACTION_GET_FAVORITE_STREAM = "com.teltario.davinci.SNS.action.GET_FAVORITE_STREAM";
    public static final String ACTION_GET_FAVORITE_STREAM_FINISHED = "com.teltario.davinci.SNS.action.GET_FAVORITE_STREAM_FINISHED";
    public static final String ACTION_GET_STREAM_OF_FAVORITE_BUDDY = "com.teltario.davinci.SNS.action.GET_STREAM_OF_FAVORITE_BUDDY";
    public static final String ACTION_GET_STREAM_OF_FAVORITE_BUDDY_FINISHED = "com.teltario.davinci.SNS.action.GET_STREAM_OF_FAVORITE_BUDDY_FINISHED";
    public static final String ACTION_GET_GROUP_AND_PAGE_STREAM = "com.teltario.davinci.SNS.action.GET_GROUP_AND_PAGE_STREAM";
    public static final String ACTION_GET_GROUP_AND_PAGE_STREAM_FINISHED = "com.teltario.davinci.SNS.action.GET_GROUP_AND_PAGE_STREAM_FINISHED";

    /**
     * ACTION_GET_EVENTS and ACTION_GET_USER_FOLLOW_AND_FANS have no finished partner among these
     * strings; the user stream does.
     */
    public static final String ACTION_GET_EVENTS = "com.teltario.davinci.SNS.action.GET_EVENTS";
    public static final String ACTION_GET_USER_STREAM = "com.teltario.davinci.SNS.action.GET_USER_STREAM";
    public static final String ACTION_GET_USER_STREAM_FINISHED = "com.teltario.davinci.SNS.action.GET_USER_STREAM_FINISHED";
    public static final String ACTION_GET_USER_FOLLOW_AND_FANS = "com.teltario.davinci.SNS.action.GET_USER_FOLLOW_AND_FANS";

    /**
     * The recent-photos finished value ends in FINISH, not FINISHED, so build no value from a
     * suffix rule.
     */
    public static final String ACTION_GET_RECENT_PHOTOS = "com.teltario.davinci.SNS.action.GET_RECENT_PHOTOS";
    public static final String ACTION_GET_RECENT_PHOTOS_FINISH = "com.teltario.davinci.SNS.action.GET_RECENT_PHOTOS_FINISH";
    public static final String ACTION_GET_RENREN_COMMENT = "com.teltario.davinci.SNS.action.GET_RENREN_COMMENT";
    public static final String ACTION_LIKE_PHOTO = "com.teltario.davinci.SNS.action.LIKE_PHOTO";

    /**
     * Data keys carry payloads next to the actions above. Most share the com.teltario.davinci.SNS.data
     * prefix.
     */
    public static final String DATA_POST = "com.teltario.davinci.SNS.data.POST";

    /**
     * DATA_FROM_PHOTO, a few lines down, uses the same FROM_ naming as these keys but is declared
     * apart from them.
     */
    public static final String DATA_FROM = "com.teltario.davinci.SNS.data.FROM";
    public static final String DATA_FROM_HOME = "com.teltario.davinci.SNS.data.FROM_HOME";
    public static final String DATA_FROM_POSTS = "com.teltario.davinci.SNS.data.FROM_POSTS";
    public static final String DATA_FROM_ALBUM = "com.teltario.davinci.SNS.data.FROM_ALBUM";
    public static final String DATA_SOURCE = "com.teltario.davinci.SNS.data.SOURCE";
    public static final String DATA_PHOTO = "com.teltario.davinci.SNS.data.PHOTO";
    public static final String DATA_PHOTO_ID = "com.teltario.davinci.SNS.data.PHOTO_ID";
    public static final String DATA_FROM_PHOTO = "com.teltario.davinci.SNS.data.FROM_PHOTO";
    public static final String DATA_POST_LIKES = "com.teltario.davinci.SNS.data.POST_LIKES";
    public static final String DATA_COMMENT = "com.teltario.davinci.SNS.data.COMMENT";
    public static final String DATA_SERVICE = "com.teltario.davinci.SNS.data.SERVICE";

    /**
     * Latitude and longitude are two separate keys, so a sender must set both for one position.
     */
    public static final String DATA_PLACE = "com.teltario.davinci.SNS.data.PLACE";
    public static final String DATA_LOCATIONS = "com.teltario.davinci.SNS.data.LOCATIONS";
    public static final String DATA_LATITUDE = "com.teltario.davinci.SNS.data.LATITUDE";
    public static final String DATA_LONGITUDE = "com.teltario.davinci.SNS.data.LONGITUDE";
    public static final String DATA_MESSAGE = "com.teltario.davinci.SNS.data.DATA_MESSAGE";

    /**
     * This data key's value uses the action prefix instead of the data prefix; match it only
     * through the field.
     */
    public static final String DATA_ALBUMS_USER_ID = "com.teltario.davinci.SNS.action.USER_ID";
    public static final String DATA_ALBUM_ID = "com.teltario.davinci.SNS.data.ALBUM_ID";
    public static final String DATA_ALBUM_PASSWORD = "com.teltario.davinci.SNS.data.ALBUM_PASSWORD";

    /**
     * There is one payload key per service, plus a Facebook permissions-deny key that stands apart
     * from the plain Facebook key.
     */
    public static final String DATA_TWITTER = "com.teltario.davinci.SNS.data.TWITTER";
    public static final String DATA_PLURK = "com.teltario.davinci.SNS.data.PLURK";
    public static final String DATA_FACEBOOK = "com.teltario.davinci.SNS.data.FACEBOOK";
    public static final String DATA_FACEBOOK_PERMISSIONS_DENY = "com.teltario.davinci.SNS.data.FACEBOOK_PERMISSIONS_DENY";
    public static final String DATA_WEIBO = "com.teltario.davinci.SNS.data.WEIBO";
    public static final String DATA_RENREN = "com.teltario.davinci.SNS.data.RENREN";
    /**
     * Offset, index and post id keys sit side by side as separate values, so each must be read
     * under its own key.
     */
    public static final String DATA_COMMENT_OFFSET = "com.teltario.davinci.SNS.data.COMMENT_OFFSET";
    public static final String DATA_INDEX = "com.teltario.davinci.SNS.data.INDEX";
    public static final String DATA_POST_ID = "com.teltario.davinci.SNS.data.POST_ID";
    public static final String DATA_POST_TAGS = "com.teltario.davinci.SNS.data.POST_TAGS";
    public static final String DATA_SEARCH_KEY = "com.teltario.davinci.SNS.data.SEARCH_KEY";
    public static final String DATA_NOTIFICATION_ID = "com.teltario.davinci.SNS.data.NOTIFICATION_ID";
    /**
     * Unlike the keys around it, this value has no dotted prefix at all.
     */
    public static final String DATA_ALPHAPET_INDEX = "ALPHAPET_INDEX";
    public static final String DATA_TASK = "com.teltario.davinci.SNS.data.TASK";
    public static final String DATA_GetMyWallTask = "com.teltario.davinci.SNS.data.GC_GetMyWallTask";
    public static final String DATA_GetFbUserAlbumsTask = "com.teltario.davinci.SNS.data.GC_GetFbUserAlbumsTask";
    public static final String DATA_GetRenrenUserAlbumsTask = "com.teltario.davinci.SNS.data.GC_GetRenrenUserAlbumsTask";

    /**
     * These keys only name payload entries; the values that travel under them are supplied by the
     * code that uses them.
     */
    public static final String DATA_TAG = "com.teltario.davinci.SNS.data.TAG";
    public static final String DATA_FB_TOKEN = "com.teltario.davinci.SNS.data.FB_TOKEN";
    public static final String DATA_REMOVE = "com.teltario.davinci.SNS.data.REMOVE";
    public static final String DATA_GOTO_TOP = "com.teltario.davinci.SNS.data.GOTO_TOP";
    public static final String DATA_SEARCH_BY = "com.teltario.davinci.SNS.data.SEARCH_BY";

    /**
     * This is an inner class, not a static nested one. Before Java 16 such a class may hold only
     * static fields that are compile-time constants, so an array or computed value cannot be added
     * here. The service codes run from 0 to 4 without gaps, SERVICE_SIZE is their count, and so a
     * code can index an array of length SERVICE_SIZE. ALL_SERVICES and NONE are negative, so they
     * never clash with an index. Adding a service means raising SERVICE_SIZE too.
     */
    public class ServiceType {
        public static final int FACEBOOK = 0;
        public static final int TWITTER = 1;
        public static final int PLURK = 2;
        public static final int WEIBO = 3;
        public static final int RENREN = 4;
        public static final int SERVICE_SIZE = 5;
        public static final int ALL_SERVICES = -1;
        public static final int NONE = -2;
    }

    /**
     * NONE is 0, so an int field left at Java's default value of zero reads as NONE.
     */
    public class Gender {
        public static final int FEMALE = 1;
        public static final int MALE = 2;
        public static final int NONE = 0;
    }

    /**
     * Four timeline modes, 0 to 3, with no gaps.
     */
    public class TimelineType {
        public static final int LOADNEW = 0;
        public static final int LOADMORE = 1;
        public static final int SILIENT_UPDATE = 2;
        public static final int LOADWEEK = 3;
    }

    /**
     * READ is 0, so a default zero reads as READ. A simple non-zero test would treat UNREAD and
     * MUTED the same, so compare against each code by name.
     */
    public class ReadStatus {
        public static final int READ = 0;
        public static final int UNREAD = 1;
        public static final int MUTED = 2;
    }

    /**
     * LATEST is 0, so an int left at its default value reads as LATEST.
     */
    public class LatestType {
        public static final int LATEST = 0;
        public static final int NOT_LATEST = 1;
    }

    /**
     * NOT_FAVORITE is 0, but UNKNOWN is 2 and so non-zero. A test like value != 0 would count
     * UNKNOWN as a favourite; compare with IS_FAVORITE instead.
     */
    public class FavoriteType {
        public static final int IS_FAVORITE = 1;
        public static final int NOT_FAVORITE = 0;
        public static final int UNKNOWN = 2;
    }

    /**
     * NOT_FRIEND is 0, so a default zero reads as not a friend. Codes 4 and 5 each stand for two
     * relations at once, so the number alone cannot tell which one applies.
     */
    public class RelationType {
        public static final int FRIEND = 1;
        public static final int NOT_FRIEND = 0;
        public static final int MYSELF = 2;
        public static final int UNKNOWN = 3;
        public static final int GROUP_OR_FOLLOW = 4;
        public static final int PAGE_OR_FANS = 5;
    }

    /**
     * Stored-setting keys: one login-data key per service, plus agreement, update-frequency and
     * fun-fact time keys. The data keys after them use the data prefix even though they sit in
     * this group.
     */
    public static final String PREF_APPLICATION_SHARED_PREFERENCE = "com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE";
    public static final String PREF_EULA = "com.teltario.davinci.SNS.pref.EULA";
    public static final String PREF_FACEBOOK_LOGIN_DATA = "com.teltario.davinci.SNS.pref.FACEBOOK_LOGIN_DATA";
    public static final String PREF_PLURK_LOGIN_DATA = "com.teltario.davinci.SNS.pref.PLURK_LOGIN_DATA";
    public static final String PREF_TWITTER_LOGIN_DATA = "com.teltario.davinci.SNS.pref.TWITTER_LOGIN_DATA";
    public static final String PREF_WEIBO_LOGIN_DATA = "com.teltario.davinci.SNS.pref.WEIBO_LOGIN_DATA";
    public static final String PREF_RENREN_LOGIN_DATA = "com.teltario.davinci.SNS.pref.RENREN_LOGIN_DATA";
    public static final String PREF_UPDATE_FREQ = "com.teltario.davinci.SNS.pref.UPDATE_FREQ";
    public static final String PREF_FUNFACT_UPDATE_TIME = "com.teltario.davinci.SNS.prer.FUNFACT_UPDATE";
    public static final String PREF_FUNFACT_FRIEND_UPDATE_TIME = "com.teltario.davinci.SNS.prer.FUNFACT_FRIEND_UPDATE";
    public static final String DATA_RESULT = "com.teltario.davinci.SNS.data.RESULT";
    public static final String DATA_POST_TYPE = "com.teltario.davinci.SNS.data.POST_TYPE";
    public static final String DATA_TIMELINE_TYPE = "com.teltario.davinci.SNS.data.TIMELINE_TYPE";
    public static final String DATA_TIMELINE_DELAY = "com.teltario.davinci.SNS.data.TIMELINE_DELAY";

    /**
     * This key names the stored photo-quality setting, which is separate from the Quality levels
     * declared right after it.
     */
    public static final String PREF_PHOTO_QUAL = "com.teltario.davinci.SNS.pref.PHOTO_QUAL";
    /**
     * A static nested class, so unlike the inner classes above it can hold an array field.
     */
    public static class Quality {
        public static final int Low = 80;
        public static final int Medium = 90;
        public static final int High= 100;

        /**
         * Positions 0, 1 and 2 hold 80, 90 and 100, from lowest to highest. Inserting a level in
         * the middle shifts the position of every later level.
         */
        public static final int QualList[] = {Low, Medium, High};
    }

    /**
     * Each span is in milliseconds and kept as an int. The largest, 24 * 60 * 60 * 1000, is
     * 86,400,000, well under the int maximum. Any new int span longer than about 24.8 days would
     * overflow.
     */
    public static class UpdateFrequencey {
        public static final int Every30minutes = 30 * 60 * 1000;
        public static final int Every1hour = 60 * 60 * 1000;
        public static final int Every2hour = 2 * 60 * 60 * 1000;
        public static final int Every4hour = 4 * 60 * 60 * 1000;
        public static final int Every8hour = 8 * 60 * 60 * 1000;
        public static final int Every12hour = 12 * 60 * 60 * 1000;
        public static final int Every24hour = 24 * 60 * 60 * 1000;
        /**
         * The entries are ordered from shortest to longest: position 0 is 1,800,000 ms and
         * position 6 is 86,400,000 ms.
         */
        public static final int FreqList[] = { Every30minutes, Every1hour, Every2hour, Every4hour, Every8hour, Every12hour, Every24hour
                };
        /**
         * This number equals none of the FreqList entries and is larger than the largest of them.
         */
        public static final int NO_DATA = 99999999;
    }

    /**
     * The constants are in alphabetical order, with Unknown last at ordinal 12, so ordinal() and
     * compareTo follow the alphabet. Reordering changes every ordinal. valueOf is case-sensitive
     * and throws IllegalArgumentException for a name that does not match.
     */
    public static enum Sign {
        Aquarius, Aries, Cancer, Capricorn, Gemini, Leo, Libra, Pisces, Sagittarius, Scorpio, Taurus, Virgo, Unknown
    }

    /**
     * This enum is separate from the RelationType integer codes, and nothing here converts between
     * them.
     */
    public static enum Relation {
        Married, Single, Unknown
    }

    /**
     * Three action-bar modes, 0 to 2.
     */
    public class ActBarMode {
        public static final int MODE_SEARCH = 0;
        public static final int MODE_WO_SEARCH = 1;
        public static final int MODE_SEARCHING = 2;
    }

    /**
     * A post is displayed either the normal way or the special Renren way, named by these two
     * lowercase strings.
     */
    public class PostDisplayType {
        public static final String NORMAL = "normal";
        public static final String RENREN_SPECIAL = "renren_special";
    }

    /**
     * These are short keys with no prefix. Two of them, ServiceType and RelationType, reuse the
     * names of sibling nested classes: SNSMessage.ServiceType is a String key, while
     * Constants.ServiceType holds the int codes. Qualify each use. PAGE is the one key written in
     * lowercase.
     */
    public class SNSMessage {
        public static final String CommentId = "CommentId";
        public static final String PhotoId = "PhotoId";
        public static final String PostId = "PostId";
        public static final String MESSAGE = "MESSAGE";
        public static final String ObjIdOfPhoto = "ObjId";
        public static final String LINK = "LINK";
        public static final String IMAGEPATH = "IMAGEPATH";
        public static final String LIKE = "LIKE";
        public static final String ISMUTE = "ISMUTE";
        public static final String ServiceType = "ServiceType";
        public static final String USERNAME = "USERNAME";
        public static final String USERID = "USERID";
        public static final String QUAL = "QUAL";
        public static final String PAGE = "page";
        public static final String RelationType = "RelationType";
    }

    /**
     * All of these content-type values are plain lowercase words with no prefix.
     */
    public class ServiceContentType {
        public static final String STATUS = "status";
        public static final String LINK = "link";
        public static final String NOTIFICATION = "notofication";
        public static final String CHECKIN = "checkin";
        public static final String PHOTO = "photo";
        public static final String VIDEO = "video";
    }

    /**
     * There are eight values: best or fan, times comment or like, times post or photo.
     */
    public class FunfactType {
        public static final String BEST_COMMENT_POST = "best_comment_post";
        public static final String BEST_COMMENT_PHOTO = "best_comment_photo";
        public static final String BEST_LIKE_POST = "best_like_post";
        public static final String BEST_LIKE_PHOTO = "best_like_photo";
        public static final String FAN_COMMENT_POST = "fan_comment_post";
        public static final String FAN_COMMENT_PHOTO = "fan_comment_photo";
        public static final String FAN_LIKE_POST = "fan_like_post";
        public static final String FAN_LIKE_PHOTO = "fan_like_photo";
    }

    /**
     * This field is not final, like the widget keys near the top, so it is read at run time and
     * can be reassigned by any code.
     */
    public static String ACTION_FLOATING_SHOW_ABAR = "com.teltario.davicinci.SNS.action.FLOATING_SHOW_ABAR";
}
