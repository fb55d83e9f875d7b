/*
 * Stands in for the Weibo Android SDK's StatusesAPI (not served by any registry): the statuses/* calls.
 * Each method sends its Weibo REST v2 call through WeiboAPI and returns the answer's JSON text.
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;

public class StatusesAPI extends WeiboAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public String friendsTimeline(long sinceId, long maxId, int count, int page, boolean baseApp, FEATURE feature,
			boolean trimUser) {
		return get("statuses/friends_timeline.json", "since_id", sinceId, "max_id", maxId, "count", count, "page",
				page, "base_app", baseApp, "feature", feature, "trim_user", trimUser);
	}

	public String userTimeline(long uid, long sinceId, long maxId, int count, int page, boolean baseApp,
			FEATURE feature, boolean trimUser) {
		return get("statuses/user_timeline.json", "uid", uid, "since_id", sinceId, "max_id", maxId, "count", count,
				"page", page, "base_app", baseApp, "feature", feature, "trim_user", trimUser);
	}

	public String show(long id) {
		return get("statuses/show.json", "id", id);
	}

	public String update(String content, String lat, String lon) {
		return post("statuses/update.json", "status", content, "lat", lat, "long", lon);
	}

	/** file: the path of the picture to send with the status. */
	public String upload(String content, String file, String lat, String lon) {
		return post("statuses/upload.json", "status", content, "pic", new File(file), "lat", lat, "long", lon);
	}

	public String repost(long id, String status, COMMENTS_TYPE isComment) {
		return post("statuses/repost.json", "id", id, "status", status, "is_comment", isComment);
	}
}
