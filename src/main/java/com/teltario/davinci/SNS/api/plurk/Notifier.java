package com.teltario.davinci.SNS.api.plurk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the comet channel that Realtime/getUserChannel names ({"comet_server": ...}) and hands each new message to
 * its listeners. The channel answers CometChannel.scriptCallback({"new_offset": n, "data": [...]}); the next poll
 * asks from new_offset.
 */
public class Notifier extends TimerTask {
	public interface NotificationListener {
		void onNotification(JSONObject message) throws Exception;
	}

	static final Timer mTimer = new Timer("PlurkNotifier", true);
	String mServer;
	int mOffset = 0;
	List<NotificationListener> mListeners = new ArrayList<NotificationListener>();

	public Notifier(JSONObject channel) throws Exception {
		mServer = channel.getString("comet_server");
	}

	public void addNotificationListener(NotificationListener l) {
		mListeners.add(l);
	}

	/** Polls the notifier's channel again and again, a second after each answer. */
	public static void scheuleNotification(Notifier n) {
		mTimer.schedule(n, 0, 1000);
	}

	@Override
	public void run() {
		try {
			String result = NetworkUtils.getStrResponse(mServer + (mServer.contains("?") ? "&" : "?") + "offset=" + mOffset);
			JSONObject o = new JSONObject(result.substring(result.indexOf('{'), result.lastIndexOf('}') + 1));
			mOffset = o.optInt("new_offset", mOffset);
			JSONArray data = o.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				for (NotificationListener l : mListeners) l.onNotification(data.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
