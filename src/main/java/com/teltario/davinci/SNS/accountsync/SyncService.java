package com.teltario.davinci.SNS.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the sync framework the binder of the one SyncAdapter. Android reads one
 * sync-adapter description (account type and authority) per service, so the manifest declares one
 * subclass below for each pair; SyncAdapter itself tells them apart by account and authority.
 */
public class SyncService extends Service {
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null)
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }

    public static class FacebookContacts extends SyncService {}
    public static class FacebookCalendar extends SyncService {}
    public static class TwitterContacts extends SyncService {}
    public static class PlurkContacts extends SyncService {}
    public static class PlurkCalendar extends SyncService {}
    public static class WeiboContacts extends SyncService {}
    public static class RenrenContacts extends SyncService {}
    public static class RenrenCalendar extends SyncService {}
}
