/*
 * Keeps in-memory session state for five social services: a login flag, user id and display name
 * for each, plus an app-initialized flag and a visible post count. Every accessor maps an integer
 * service index to its own field through a switch, so all callers share one index scheme for
 * reading and writing. Nothing here is persisted, so each new process starts from the field
 * defaults.
 */
package com.teltario.davinci.SNS;

import android.app.Application;

public class BuddyBuzz extends Application {

    /**
     * Set only through setInitialize, and on its own it does not make isInitialized return true.
     */
    private boolean mInitialized = false;
    private boolean mFacebookLogin = false;
    private boolean mTwitterLogin = false;
    private boolean mPlurkLogin = false;
    private boolean mWeiboLogin = false;
    private boolean mRenrenLogin = false;

    private String mFbId = "";
    private String mTwitterId = "";
    private String mPlurkId = "";
    private String mWeiboId = "";
    private String mRenrenId = "";

    private String mFbName = "";
    private String mTwitterName = "";
    private String mPlurkName = "";
    private String mWeiboName = "";
    private String mRenrenName = "";

    /**
     * Defaults to 20 and is stored as given, since setVisablePostsCount applies no range check.
     */
    private int mVisablePostsCount = 20;

    /**
     * True only when the initialized flag is set and at least one service is logged in; for
     * example, after setInitialize(true) with every login flag false it still returns false.
     */
    public boolean isInitialized() {
        if (mInitialized && (mFacebookLogin || mTwitterLogin || mPlurkLogin || mWeiboLogin || mRenrenLogin))
            return true;
        else
            return false;
    }

    public void setInitialize(boolean value) {
        mInitialized = value;
    }

    // Service types: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
    public boolean isServiceLogin(int service) {
        // An index outside 0 to 4 matches no case, so the result stays false.
        boolean result = false;

        switch (service) {
            case 0:
                result = mFacebookLogin;
                break;
            case 1:
                result = mTwitterLogin;
                break;
            case 2:
                result = mPlurkLogin;
                break;
            case 3:
                result = mWeiboLogin;
                break;
            case 4:
                result = mRenrenLogin;
                break;
        }

        return result;
    }

    /**
     * An index outside 0 to 4 matches no case and changes nothing.
     */
    public void setServiceLogin(int service, boolean isLogin) {
        switch (service) {
            case 0:
                mFacebookLogin = isLogin;
                break;
            case 1:
                mTwitterLogin = isLogin;
                break;
            case 2:
                mPlurkLogin = isLogin;
                break;
            case 3:
                mWeiboLogin = isLogin;
                break;
            case 4:
                mRenrenLogin = isLogin;
                break;
        }
    }

    /**
     * Id and name are always stored together for one service, and an unknown index leaves every
     * pair unchanged.
     */
    public void setUser(int service, String id, String name) {
        switch (service) {
            case 0:
                mFbId = id;
                mFbName = name;
                break;
            case 1:
                mTwitterId = id;
                mTwitterName = name;
                break;
            case 2:
                mPlurkId = id;
                mPlurkName = name;
                break;
            case 3:
                mWeiboId = id;
                mWeiboName = name;
                break;
            case 4:
                mRenrenId = id;
                mRenrenName = name;
                break;
        }
    }

    public String getUserId(int service) {
        // Starts empty, so an unknown index, or a service whose user was never set, returns an
        // empty string.
        String userId = "";

        switch (service) {
            case 0:
                userId = mFbId;
                break;
            case 1:
                userId = mTwitterId;
                break;
            case 2:
                userId = mPlurkId;
                break;
            case 3:
                userId = mWeiboId;
                break;
            case 4:
                userId = mRenrenId;
                break;
        }

        return userId;
    }

    public String getUserName(int service) {
        String userName = "";

        switch (service) {
            case 0:
                userName = mFbName;
                break;
            case 1:
                userName = mTwitterName;
                break;
            case 2:
                userName = mPlurkName;
                break;
            case 3:
                userName = mWeiboName;
                break;
            case 4:
                userName = mRenrenName;
                break;
        }

        return userName;
    }

    public void setVisablePostsCount(int count) {
        mVisablePostsCount = count;
    }

    public int getVisablePostsCount() {
        return mVisablePostsCount;
    }
}
