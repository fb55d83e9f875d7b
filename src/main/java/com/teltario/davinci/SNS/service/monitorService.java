package com.teltario.davinci.SNS.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.Widget.DVCWidgetProvider;
import com.teltario.davinci.SNS.Widget.SNSWidgetProvider;
import com.teltario.davinci.SNS.database.PostColumns;

/**
 * Started by the home-screen widgets. While it runs it watches the stored posts and has every
 * widget reload its list when they change, so the widgets follow the feed after the provider that
 * started it is gone.
 */
public class monitorService extends Service {
	private ContentObserver mObserver;

	@Override
	public void onCreate() {
		super.onCreate();
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				AppWidgetManager mgr = AppWidgetManager.getInstance(monitorService.this);
				for (Class<?> provider : new Class<?>[] { SNSWidgetProvider.class, DVCWidgetProvider.class }) {
					mgr.notifyAppWidgetViewDataChanged(
							mgr.getAppWidgetIds(new ComponentName(monitorService.this, provider)), R.id.widget_list);
				}
			}
		};
		getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, true, mObserver);
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
