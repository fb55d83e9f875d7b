/*
 * Fetches new notifications from each logged-in social service on a background thread, stores them
 * in the local database, then broadcasts completion and posts one status-bar notification for the
 * first unread row. doInBackground checks the network, then runs one fetcher per service whose
 * login check passes. Each fetcher calls its API, fills in sender profiles and starts image
 * downloads. It writes to the database only if that service's running flag is still set and the
 * service is still logged in. The hosting context is cast to BuddyBuzzService before and after the
 * run, so the task must be created with that service as its context.
 */
package com.teltario.davinci.SNS.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.FbNotification;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.plurk.PlurkNotification;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.plurk.Reply;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenNotification;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.renren.sdk.GetNewsListResponseItem;
import com.teltario.davinci.SNS.api.twitter.Mention;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter.TwitterNotification;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbNotification;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.ui.NotificationList;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.BuddyBuzzUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import twitter4j.ResponseList;
import twitter4j.TwitterException;

public class GetNotificationsTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = GetNotificationsTask.class.getSimpleName();
    private Context mContext;
    private FacebookApi fbapi;
    private PlurkApi plurkapi;
    private TwitterApi twitterapi;
    private WbApi weiboapi;
    private RenrenApi renrenapi;
    private Notification mNotification;
    /**
     * Cleared only by the failed network check in doInBackground, and read on the UI thread in
     * onPostExecute to decide whether to show the disconnection warning.
     */
    boolean isConnected = true;
    /**
     * One flag per service index, the same index passed to AppUtils.isServiceLogin: 0 Facebook, 1
     * Twitter, 2 Plurk, 3 Weibo, 4 Renren. All start true.
     */
    boolean[] running = new boolean[5];

    public GetNotificationsTask(Context context, FacebookApi fb, PlurkApi p,
            TwitterApi twitter, WbApi wp, RenrenApi rapi) {
        super();
        mContext = context;
        fbapi = fb;
        plurkapi = p;
        twitterapi = twitter;
        weiboapi = wp;
        renrenapi = rapi;
        for(int i = 0; i < running.length; i++) {
            running[i] = true;
        }
    }
    
    /**
     * Does not interrupt a fetch already in progress; it only makes that service skip its database
     * insert, which checks the flag after the API call returns. A source outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void stop(int source) {
        running[source] = false;
    }
    
    @Override
    protected String doInBackground(String... params) {
        // Returning here skips every fetch, but onPostExecute still runs: it broadcasts
        // completion, may show a notification from rows already stored, and then shows the
        // disconnection warning.
        if (!BuddyBuzzService.IsNetworkConnected(mContext)) {
            isConnected = false;
            return null;
        }
        LogUtils.d(TAG, "doInBackground");
        if(AppUtils.isServiceLogin(mContext, 0)) {
            getFacebookNotification();
        }
        if(AppUtils.isServiceLogin(mContext, 2)) {
            getPlurkNotification();
        }
        if(AppUtils.isServiceLogin(mContext, 1)) {
            getTwitterNotification();
        }
        if(AppUtils.isServiceLogin(mContext, 3)) {
            getWeiboNotification();
        }
        if(AppUtils.isServiceLogin(mContext, 4)) {
            // getRenrenNotification declares throws Exception, so this catch is required; a Renren
            // failure is only logged and the task still finishes normally.
            try {
                getRenrenNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtils.d(TAG, "onPostExecute");
        // Sent whether or not any fetch succeeded, so listeners can refresh from the database in
        // every case.
        Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_NOTIFICATION_DONE");
        mContext.sendBroadcast(intent);
        // The status-bar notification is skipped while the NotificationList activity is in front,
        // because its contents are already on screen.
        if (!BuddyBuzzUtils.isActivityOnTop(mContext, NotificationList.class)) {
            showNotification();
        }
        if (!isConnected) {
            BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
        }
        ((BuddyBuzzService)mContext).onTaskDone(TAG);
    }

    @Override
    protected void onPreExecute() {
        LogUtils.d(TAG, "onPreExecute");
        ((BuddyBuzzService)mContext).onTaskExcuted(TAG);
    }

    private void getFacebookNotification() {
        try {
            // Any exception here aborts the whole Facebook step, so nothing from this batch is
            // stored.
            List<FbNotification> notifications = fbapi.getNotification();
            for (FbNotification notification : notifications) {
                // Replaces each sender in place with a cached or freshly fetched user; the
                // returned value is not needed.
                dobuleCheckFbUser(notification);
            }
            if(running[0] && AppUtils.isServiceLogin(mContext, 0))
                DatabaseUtils.insertFacebookNotifications(mContext, notifications);
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPlurkNotification() {
        List<Plurk> notifications = plurkapi.GetUnreadPlurks(0L, 20);
        for (Plurk notification : notifications) {
            // Only unread plurks posted by the logged-in user are rewritten; all others are stored
            // exactly as the API returned them.
            if (notification.getIs_Unread() == 1 && notification.getPosterData().SNS_getUserId().equals(plurkapi.getUserId())) {
                List<Reply> replies = plurkapi.getPlurkResponsesByOffset(notification.getPlurk_Id(), 0, false);
                // Walks the replies from last to first and stops at the first one written by
                // someone other than the logged-in user, so at most one reply changes each plurk.
                for (int j = replies.size() - 1; j >= 0; j--) {
                    Reply reply = replies.get(j);
                    if (!reply.getCommentFrom().SNS_getUserId().equals(plurkapi.getUserId())) {
                        // The template's /name/ and /title/ markers are replaced by the replier's
                        // name and the plurk's text, and the result overwrites the plurk's
                        // message. For example, a template "/name/ replied to /title/" with
                        // replier "Ann" and text "Hi" gives "Ann replied to Hi".
                        String message = mContext.getString(R.string.plurk_notify);
                        message = message.replace("/name/", reply.getCommentFrom().SNS_getUserName());
                        message = message.replace("/title/", notification.getContent().getMessage());
                        notification.getContent().setMessage(message);
                        notification.setLastReplierData((PlurkUser) reply.getCommentFrom());
                        notification.setPosted(reply.getCommentCreatedTime());
                        // Must come after setLastReplierData, because the lookup uses the last
                        // replier's id; afterwards the replier is stored as the poster.
                        notification = dobuleCheckPlurkUser(notification);
                        ImageDownloadManager.openGetProfileThread(
                                notification.SNS_getUserLocalImageUrl(),
                                notification.SNS_getProfileImageUrl(),
                                notification.getLastReplierData().SNS_getUserId(), null, false);
                        break;
                    }
                }
            }
        }
        // The same list is stored both as posts and as notifications, including plurks that were
        // not rewritten.
        if(running[2] && AppUtils.isServiceLogin(mContext, 2)) {
            DatabaseUtils.insertPlurkPosts(mContext,notifications);
            DatabaseUtils.insertPlurkNotifications(mContext, notifications);
        }
    }

    private void getTwitterNotification() {
        try {
            // The first cached mention's tweet id becomes the lower bound for the request. With no
            // cached mentions, id stays 0 and the plain mentions call is used. A non-numeric id
            // makes parseLong throw, and the generic catch below then skips the Twitter step.
            List<Mention> mentions = DatabaseUtils.queryTwitterUnreadMentions(mContext);
            long id = 0;
            if(mentions != null && mentions.size()>0)
                id = Long.parseLong(mentions.get(0).getTweetID());
            ResponseList<twitter4j.Status> statuses;
            if (id == 0) {
                statuses = twitterapi.getUserMentions();
            } else {
                statuses = twitterapi.getUserMentionsSince(id);
            }
            if(statuses != null) {
                List<_Tweet> notifications = new ArrayList<_Tweet>();
                for (twitter4j.Status status : statuses) {
                    _Tweet notification = new _Tweet(status);
                    // Image downloads start for every mention even if the insert below is later
                    // skipped by stop() or a logout.
                    ImageDownloadManager.openTwitterImageDownloadThread(notification,null);
                    notifications.add(notification);
                }
                if(running[1] && AppUtils.isServiceLogin(mContext, 1)) {
                    // The same list is written both as mentions and as notifications.
                    DatabaseUtils.insertTwitterMentions(mContext,notifications);
                    DatabaseUtils.insertTwitterNotifications(mContext,notifications);
                }

            }
        } catch (TwitterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void getWeiboNotification()
    {
        try {
            // A failure in the fetch or in the insert is only logged; no Weibo rows are written
            // for this run.
            List<WbNotification> nl = weiboapi.getNotifications();
            if(running[3] && AppUtils.isServiceLogin(mContext, 3))
                DatabaseUtils.insertWeiboNotifications(mContext, nl);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
    
    private void getRenrenNotification() throws Exception
    {
        List<GetNewsListResponseItem> notifications = renrenapi.getNotificationList();
        List<RenrenNotification> nList = new ArrayList<RenrenNotification>();
        List<RenrenPost> pList = new ArrayList<RenrenPost>();
        // A null list from the API means nothing is stored for Renren.
        if(notifications != null) {
            for(GetNewsListResponseItem notification : notifications) {
                RenrenNotification rn = new RenrenNotification(notification);
                int renrenType = 0;
                try {
                    // A non-numeric object type leaves renrenType at 0, and that value is still
                    // passed to the content-type lookup and to getPost.
                    renrenType = Integer.valueOf(rn.getObjectType());
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Items whose content type maps to 6 are dropped entirely: they are not stored, no
                // post is fetched for them, and no image download starts.
                if(RenrenContentUtils.getContentTypeByFeedOrNotificationType(renrenType) != 6) {
                    nList.add(rn);
                    
                    // This makes one extra API call per kept notification. A null post is skipped,
                    // so pList can be shorter than nList.
                    RenrenPost p = renrenapi.getPost(rn.getObjectId(), renrenType, String.valueOf(notification.getOwnerId()));
                    if(p != null)
                        pList.add(p);
                    ImageDownloadManager.openGetProfileThread(rn.getUserLocalImageUrl(rn.getSender().SNS_getUserImageUrl()), (rn.getSender().SNS_getUserImageUrl()), rn.getSender().SNS_getUserId(), null, false);
                }
            }
            if(running[4] && AppUtils.isServiceLogin(mContext, 4)) {
                DatabaseUtils.insertRenrenNotifications(mContext, nList);
                DatabaseUtils.insertRenrenPosts(mContext, pList,"renren_special");
            }

        }
    }

    /**
     * The cached Facebook user is used unless its name, id or image URL is empty. In that case the
     * user is fetched from the API and its relation is set to 0. On an IOException or
     * JSONException the notification keeps its original sender.
     */
    private FbNotification dobuleCheckFbUser(FbNotification notification) {
        try {
            String uid = notification.getSender().SNS_getUserId();
            User sender = DatabaseUtils.queryFacebookUser(mContext, uid);
            if (TextUtils.isEmpty(sender.SNS_getUserName()) || TextUtils.isEmpty(sender.SNS_getUserId()) || TextUtils.isEmpty(sender.SNS_getUserImageUrl())) {
                sender = fbapi.getUser(uid);
                sender.SNS_setMyRelation(0);
            }
            notification.setSender(sender);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notification;
    }

    private Plurk dobuleCheckPlurkUser(Plurk notification) {
        LogUtils.d(TAG, "dobuleCheckPlurkUser");
        PlurkUser sender = DatabaseUtils.queryPlurkUser(mContext, notification.getLastReplierData().SNS_getUserId());
        // If the cached replier lacks a name or id, it is fetched from the API. Either way the
        // replier is stored as the poster.
        if (sender.SNS_getUserName() == null || sender.SNS_getUserName().isEmpty() || sender.SNS_getUserId() == null
                || sender.SNS_getUserId().isEmpty()) {
            sender = plurkapi.GetUserInfo(notification.getLastReplierData().SNS_getUserId());
        }
        notification.setPosterData(sender);
        return notification;
    }

    /**
     * Tapping the notification opens the NotificationList activity, whose class name is built from
     * the package name. Dismissing it sends SET_ALL_NOTIFICATION_READ to BuddyBuzzService. Request
     * code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and updates its extras.
     */
    private void showNotification() {
        LogUtils.d(TAG, "showNotification");
        // display notification
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".ui.NotificationList");
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent setReadIntent = new Intent("com.teltario.davinci.SNS.action.SET_ALL_NOTIFICATION_READ");
        setReadIntent.setClassName(mContext,BuddyBuzzService.class.getName());
        PendingIntent deleteIntent = PendingIntent.getService(mContext, 0,setReadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification = new Notification();
        mNotification.contentIntent = contentIntent;
        mNotification.deleteIntent = deleteIntent;
        mNotification.icon = R.mipmap.icon;
        // ONLY_ALERT_ONCE keeps an update from alerting again while the notification is still
        // showing; AUTO_CANCEL removes it when tapped.
        mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        int[] source = AppUtils.getCurrentLoginService(mContext);
        // Only the logged-in services are queried. With an empty cursor, nothing is posted and any
        // existing notification is left in place.
        Cursor unreadCursor = DatabaseUtils.getNotificationCursorByRead(mContext, source, 1);
        if (unreadCursor.moveToFirst()) {
            // A base SNSNotification is read first only to learn the source column, then the same
            // row is reread as the matching subclass. An unknown source keeps the base object,
            // which initialNotificationView then leaves without message text.
            SNSNotification n = new SNSNotification(unreadCursor);
            if (n.getSource() == 0) {
                n = new FbNotification(unreadCursor);
            } else if (n.getSource() == 2) {
                n = new PlurkNotification(unreadCursor);
            } else if (n.getSource() == 1) {
                n = new TwitterNotification(unreadCursor);
            } else if (n.getSource() == 3) {
                n = new WbNotification(unreadCursor);
            } else if (n.getSource() == 4) {
                n = new RenrenNotification(unreadCursor);
            }
            // Only the first row is displayed; the row count becomes the number shown beside it.
            initialNotificationView(n, unreadCursor.getCount());
            if (mNotification != null) {
                NotificationManager manager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll clears this app's earlier notifications, so only this one stays
                // visible under the id R.layout.notification_list.
                manager.cancelAll();
                manager.notify(R.layout.notification_list, mNotification);
            }
        }
        // Reached whether or not the cursor had rows, so the cursor is always closed.
        unreadCursor.close();
    }

    /**
     * Facebook rows use their title text; sources 1 to 4 show the sender name, two spaces, then
     * the body. Other sources leave message null, so the message view is not set. A count of 0
     * leaves message_num unset. The view is written into mNotification, so showNotification must
     * create it first.
     */
    private void initialNotificationView(SNSNotification n, int count) {
        RemoteViews notificationView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
        String message = null;
        switch (n.getSource()) {
        case 0:
            message = ((FbNotification) n).getTitleText().toString();
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        message = n.getSender().SNS_getUserName() + "  " + n.getBodyText().toString();
        default:
            break;
        }
        if (message != null)
            notificationView.setTextViewText(R.id.message, message);
        if (count > 0) {
            notificationView.setTextViewText(R.id.message_num, Integer.toString(count));
        }
        mNotification.contentView = notificationView;
    }
}
