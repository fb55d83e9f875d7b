/*
 * Stands in for the Weibo Android SDK's PlaceAPI (not served by any registry): the place/* calls.
 * Each method sends its Weibo REST v2 call through WeiboAPI and returns the answer's JSON text.
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;

public class PlaceAPI extends WeiboAPI {

	public PlaceAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** range in metres; q and category narrow the search when not null. */
	public String nearbyPois(String lat, String lon, int range, String q, String category, int count, int page,
			boolean offset) {
		return get("place/nearby/pois.json", "lat", lat, "long", lon, "range", range, "q", q, "category", category,
				"count", count, "page", page, "offset", offset);
	}

	/** pic: the path of a picture to send with the check-in, or null. */
	public String poisAddCheckin(String poiid, String status, String pic, boolean isPublic) {
		return post("place/pois/add_checkin.json", "poiid", poiid, "status", status, "pic",
				pic == null ? null : new File(pic), "public", isPublic);
	}

	/** The check-ins of the user uid. */
	public String userTimeline(long uid, long sinceId, long maxId, int count, int page, boolean baseApp) {
		return get("place/user_timeline.json", "uid", uid, "since_id", sinceId, "max_id", maxId, "count", count,
				"page", page, "base_app", baseApp);
	}
}
