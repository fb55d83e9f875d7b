/*
 * Builds "fun fact" summaries from the locally stored users, posts and photos of the services that
 * are currently logged in. Zodiac work turns each stored birthday string into a sign with a parser
 * chosen by the user's source number, then sorts friends into buckets by sign. The gender and
 * relationship maps nest friends by source and then by attribute. The post, photo and fan lists
 * pass through DatabaseUtils funfact queries keyed by a string, and Facebook photos get their
 * album name filled in. Each method queries the database on every call and caches nothing.
 */
package com.teltario.davinci.SNS.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.Constants.Sign;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunfactUtils {
    /**
     * View ids for twelve zodiac slots, in index order 0 to 11.
     */
    public static final ArrayList<Integer> ZODIAC_LAYOUT_ID = new ArrayList<Integer>(
            Arrays.asList(R.id.zodiac_0, R.id.zodiac_1, R.id.zodiac_2,
                    R.id.zodiac_3, R.id.zodiac_4, R.id.zodiac_5, R.id.zodiac_6,
                    R.id.zodiac_7, R.id.zodiac_8, R.id.zodiac_9,
                    R.id.zodiac_10, R.id.zodiac_11));

    /**
     * Listed alphabetically by resource name, so an index here does not match the same index in
     * ZODIAC_DRAWABLE, ZODIAC_NAME or SIGN_LIST_BY_ORDER.
     */
    public static final int[] ZODIAC_MAIN_DRAWABLE = new int[] {
            R.drawable.zodiac_aquarius, R.drawable.zodiac_aries,
            R.drawable.zodiac_cancer, R.drawable.zodiac_capricorn,
            R.drawable.zodiac_gemini, R.drawable.zodiac_leo,
            R.drawable.zodiac_libra, R.drawable.zodiac_pisces,
            R.drawable.zodiac_sagittarius, R.drawable.zodiac_scorpio,
            R.drawable.zodiac_taurus, R.drawable.zodiac_virgo
    };

    /**
     * Icons in Aries-to-Pisces order, matching ZODIAC_NAME and SIGN_LIST_BY_ORDER position for
     * position.
     */
    public static final int[] ZODIAC_DRAWABLE = new int[] {
            R.drawable.ic_horo_aries, R.drawable.ic_horo_taurus,
            R.drawable.ic_horo_gemini, R.drawable.ic_horo_cancer,
            R.drawable.ic_horo_leo, R.drawable.ic_horo_virgo,
            R.drawable.ic_horo_libra, R.drawable.ic_horo_scorpio,
            R.drawable.ic_horo_sagittarius, R.drawable.ic_horo_capricorn,
            R.drawable.ic_horo_aquarius, R.drawable.ic_horo_pisces
    };

    public static final int[] ZODIAC_NAME = new int[] {

            R.string.aries, R.string.taurus, R.string.gemini,
            R.string.cancer, R.string.leo, R.string.virgo, R.string.libra,
            R.string.scorpio, R.string.sagittarius, R.string.capricorn,
            R.string.aquarius, R.string.pisces
    };

    /**
     * The twelve real signs from Aries to Pisces, without Unknown, so positions line up with
     * ZODIAC_DRAWABLE and ZODIAC_NAME.
     */
    public static ArrayList<Sign> SIGN_LIST_BY_ORDER = new ArrayList<Sign>(
            Arrays.asList(Sign.Aries, Sign.Taurus, Sign.Gemini, Sign.Cancer,
                    Sign.Leo, Sign.Virgo, Sign.Libra, Sign.Scorpio,
                    Sign.Sagittarius, Sign.Capricorn, Sign.Aquarius,
                    Sign.Pisces));

    /**
     * Returns the sign of the user's own account, checking the logged-in sources in the order
     * AppUtils gives them. It falls back to Unknown when there are no sources or no matching
     * account.
     */
    public static Constants.Sign getMySign(Context context)
    {
        Constants.Sign returnValue = Constants.Sign.Unknown;

        int[] sources = AppUtils.getCurrentLoginService(context);

        if (sources != null)
        {
            // Relation 2 is the own-account query; getFriendsSignMap and the other friend maps use
            // relation 1.
            List<SNSUser> userList = DatabaseUtils.queryUserByRelation(context, 2, sources);

            // The outer loop runs over sources, so the first source in the list that has a usable
            // sign wins, whatever the order of userList.
            for (int i = 0; i < sources.length; i++)
            {
                for (SNSUser user : userList)
                {
                    if (sources[i] == user.SNS_getUserSource())
                    {
                        returnValue = getUserSign(user);
                        // A null here means the source has no birthday parser; Unknown is
                        // non-null, so a missing birthday ends the search at once.
                        if(returnValue != null){
                            return returnValue;
                        }
                        // Only the first user row that matches each source is tried before moving
                        // on to the next source.
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Buckets friends by sign. After the fill loop every Sign value, Unknown included, maps to a
     * list, possibly an empty one, so callers can call get() without a null check.
     */
    public static Map<Constants.Sign, List<SNSUser>> getFriendsSignMap(Context context)
    {
        Map<Constants.Sign, List<SNSUser>> returnValueMap = new HashMap<Constants.Sign, List<SNSUser>>();
        int[] sources = AppUtils.getCurrentLoginService(context);
        List<SNSUser> userList = DatabaseUtils.queryUserByRelation(context, 1, sources);
        for (SNSUser friend : userList) {
            Constants.Sign sign = getUserSign(friend);
            // Friends from sources without a birthday parser give null and are left out of every
            // bucket; friends with no birthday go under Unknown.
            if(sign != null ){
                if (returnValueMap.get(sign) == null) {
                    returnValueMap.put(sign, new ArrayList<SNSUser>());
                }
                returnValueMap.get(sign).add(friend);
            }
        }
        /* put empty sign for noone in that sign */
        for (Constants.Sign sign : Constants.Sign.values()) {
            if (returnValueMap.get(sign) == null) {
                returnValueMap.put(sign, new ArrayList<SNSUser>());
            }
        }
        return returnValueMap;
    }

    /*
     * Only Facebook, Plurk and Renren birthdays are used; other sources give null.
     */
    private static Constants.Sign getUserSign(SNSUser user){
        // Null is the result for sources that have no parser; callers treat it as "no sign".
        Constants.Sign returnValue = null;
        if (user.SNS_getUserBirthday() == null) {
            returnValue = Sign.Unknown;
        } else {
            Date birthday = null;
            // Source 0 is parsed as Facebook, 2 as Plurk and 4 as Renren, by the parser each
            // branch calls.
            if (user.SNS_getUserSource() == 0) {
                birthday = TimeDataTransfer.parserFacebookTimeStampForBirthday(user.SNS_getUserBirthday());
            } else if (user.SNS_getUserSource() == 2) {
                birthday = TimeDataTransfer.parserPlurkTimeStampForBirthday(user.SNS_getUserBirthday());
            } else if (user.SNS_getUserSource() == 4) {
                birthday = TimeDataTransfer.parserRenrenTimeStampForBirthday(user.SNS_getUserBirthday());
            } else {
                return returnValue;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(birthday);
            // Calendar.MONTH is zero-based, so January is 0, which matches the layout of
            // birthdaySub.
            int month = cal.get(Calendar.MONTH);
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            // day of each month on which the next sign begins
            int[] birthdaySub = {
                    20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22
            };
            // A day before the cutoff belongs to the previous month's sign. For example, 15 March
            // gives month 2; 15 is below 21, so month becomes 1, which is Pisces. 25 March keeps
            // month 2, which is Aries.
            if (dayOfMonth < birthdaySub[month]) {
                month--;
            }
            switch (month) {
                // Early January ends up here: 10 January gives month 0; 10 is below 20, so month
                // becomes -1, which is Capricorn. 25 December stays at 11 and is also Capricorn.
                case -1:
                case 11:
                    returnValue = Sign.Capricorn;
                    break;
                case 0:
                    returnValue = Sign.Aquarius;
                    break;
                case 1:
                    returnValue = Sign.Pisces;
                    break;
                case 2:
                    returnValue = Sign.Aries;
                    break;
                case 3:
                    returnValue = Sign.Taurus;
                    break;
                case 4:
                    returnValue = Sign.Gemini;
                    break;
                case 5:
                    returnValue = Sign.Cancer;
                    break;
                case 6:
                    returnValue = Sign.Leo;
                    break;
                case 7:
                    returnValue = Sign.Virgo;
                    break;
                case 8:
                    returnValue = Sign.Libra;
                    break;
                case 9:
                    returnValue = Sign.Scorpio;
                    break;
                case 10:
                    returnValue = Sign.Sagittarius;
                    break;
            }
        }
        return returnValue;
    }
    /*
     * Groups friends by source, then by gender.
     */
    public static Map<Integer, Map<Integer, List<SNSUser>>> getFriendsGenderMap(Context context)
    {
        // The outer key is SNS_getUserSource(), the inner key is the value returned by
        // getGender(); buckets are created lazily, so only sources and genders that occur appear
        // as keys.
        Map<Integer, Map<Integer, List<SNSUser>>> questionsMap = new HashMap<Integer, Map<Integer, List<SNSUser>>>();
        int[] source = AppUtils.getCurrentLoginService(context);
        List<SNSUser> userList = DatabaseUtils.queryUserByRelation(context, 1, source);

        for (SNSUser friend : userList)
        {

            int curGender = -1;

            // Only these four user types carry a gender; any other type, such as TweetUser, is
            // skipped by the continue below.
            if (friend instanceof User)
            {
                curGender = ((User) friend).getGender();
            }
            else if (friend instanceof PlurkUser)
            {
                curGender = ((PlurkUser) friend).getGender();
            }
            else if (friend instanceof WbUser)
            {
                curGender = ((WbUser) friend).getGender();
            }
            else if (friend instanceof RenrenUser)
            {
                curGender = ((RenrenUser) friend).getGender();
            }
            else
            {
                continue;
            }

            if (questionsMap.get(friend.SNS_getUserSource()) == null)
            {
                questionsMap.put(friend.SNS_getUserSource(), new HashMap<Integer, List<SNSUser>>());
            }

            if (questionsMap.get(friend.SNS_getUserSource()).get(curGender) == null)
            {
                questionsMap.get(friend.SNS_getUserSource()).put(curGender, new ArrayList<SNSUser>());
            }
            questionsMap.get(friend.SNS_getUserSource()).get(curGender).add(friend);
        }

        return questionsMap;
    }

    /**
     * Nests friends as source → relation → gender → list. Only User instances are counted, and map
     * levels are created only as entries occur.
     */
    public static Map<Integer, Map<Constants.Relation, Map<Integer, List<SNSUser>>>> getFriendsRelationMap(
            Context context) {

        Map<Integer, Map<Constants.Relation, Map<Integer, List<SNSUser>>>> questionsMap = new HashMap<Integer, Map<Constants.Relation, Map<Integer, List<SNSUser>>>>();

        int[] source = AppUtils.getCurrentLoginService(context);
        List<SNSUser> userList = DatabaseUtils.queryUserByRelation(context, 1, source);

        for (SNSUser friend : userList) {
            int curGender = -1;
            // Unknown stays when relationship_status is null or empty.
            Constants.Relation curRelation = Constants.Relation.Unknown;
            if (friend instanceof User) {
                curGender = ((User) friend).getGender();
                // Only the exact, case-sensitive text "Married" counts as Married; any other
                // non-empty status counts as Single.
                if (!TextUtils.isEmpty(((User) friend).relationship_status)) {
                    if (((User) friend).relationship_status.equals("Married")) {
                        curRelation = Constants.Relation.Married;
                    } else {
                        curRelation = Constants.Relation.Single;
                    }
                }
            } else {
                continue;
            }

            if (questionsMap.get(friend.SNS_getUserSource()) == null) {
                questionsMap.put(friend.SNS_getUserSource(), new HashMap<Constants.Relation, Map<Integer, List<SNSUser>>>());
            }

            if (questionsMap.get(friend.SNS_getUserSource()).get(curRelation) == null) {
                questionsMap.get(friend.SNS_getUserSource()).put(curRelation, new HashMap<Integer, List<SNSUser>>());
            }

            if (questionsMap.get(friend.SNS_getUserSource()).get(curRelation).get(curGender) == null) {
                questionsMap.get(friend.SNS_getUserSource()).get(curRelation).put(curGender, new ArrayList<SNSUser>());
            }
            questionsMap.get(friend.SNS_getUserSource()).get(curRelation).get(curGender).add(friend);
        }

        return questionsMap;
    }

    /**
     * The string names which stored funfact ranking to read; the other list getters below follow
     * the same pattern with their own keys.
     */
    public static List<SNSPost> getMostLikedPostList(Context context)
    {
        return DatabaseUtils.queryFunfactPost(context, "best_like_post");
    }

    public static List<SNSPost> getMostCommentedPostList(Context context)
    {
        return DatabaseUtils.queryFunfactPost(context, "best_comment_post");
    }

    public static List<SNSPhoto> getMostLikedPhotoList(Context context)
    {
        // Each Photo in the result costs one extra album query to fill in its album name; photos
        // whose album is not stored keep their current name.
        List<SNSPhoto> result = DatabaseUtils.queryFunfactPhoto(context, "best_like_photo");
        for (SNSPhoto p : result)
        {
            if (p instanceof Photo)
            {
                Album a = DatabaseUtils.queryFacebookAlbum(context, p.getAlbumId());
                if (a != null)
                {
                    ((Photo) p).setAlbumName(a.getAlbumName());
                }
            }
        }
        return result;
    }

    public static List<SNSPhoto> getMostCommentedPhotoList(Context context)
    {
        List<SNSPhoto> result = DatabaseUtils.queryFunfactPhoto(context, "best_comment_photo");
        for (SNSPhoto p : result)
        {
            if (p instanceof Photo)
            {
                Album a = DatabaseUtils.queryFacebookAlbum(context, p.getAlbumId());
                if (a != null)
                {
                    ((Photo) p).setAlbumName(a.getAlbumName());
                }
            }
        }
        return result;
    }

    public static List<SNSUser> getMyPostLikerList(Context context)
    {
        return DatabaseUtils.queryFunfactUser(context, "fan_like_post");
    }

    public static List<SNSUser> getMyPostCommenterList(Context context)
    {
        return DatabaseUtils.queryFunfactUser(context, "fan_comment_post");
    }

    public static List<SNSUser> getMyPhotoLikerList(Context context)
    {
        return DatabaseUtils.queryFunfactUser(context, "fan_like_photo");
    }

    public static List<SNSUser> getMyPhotoCommenterList(Context context)
    {
        return DatabaseUtils.queryFunfactUser(context, "fan_comment_photo");
    }

    /**
     * Reports whether any friend of the logged-in sources has a location with both latitude and
     * longitude set; it stops at the first such friend.
     */
    public static boolean hasHometownData(Context context)
    {
        int[] source = AppUtils.getCurrentLoginService(context);
        Cursor c = DatabaseUtils.getUserCursorByRelation(context, 1, source, false);
        try
        {
            SNSUser user = null;
            while (c.moveToNext())
            {
                // The base SNSUser is built only to read the source; the same cursor row is then
                // parsed again as that source's subclass. Any other source value keeps the base
                // object.
                user = new SNSUser(c);
                if (user.SNS_getUserSource() == 0)
                {
                    user = new User(c);
                }
                else if (user.SNS_getUserSource() == 1)
                {
                    user = new TweetUser(c);
                }
                else if (user.SNS_getUserSource() == 2)
                {
                    user = new PlurkUser(c);
                }
                else if (user.SNS_getUserSource() == 4)
                {
                    user = new RenrenUser(c);
                }
                else if (user.SNS_getUserSource() == 3)
                {
                    user = new WbUser(c);
                }

                if (user.SNS_getUserLocation() != null)
                {
                    // A location missing either coordinate does not count.
                    if (user.SNS_getUserLocation().getLat() != null && user.SNS_getUserLocation().getLong() != null)
                    {
                        return true;
                    }
                }
            }
        }
        finally
        {
            // Runs on the early return too, so the cursor is closed on every path.
            c.close();
        }

        return false;
    }
}
