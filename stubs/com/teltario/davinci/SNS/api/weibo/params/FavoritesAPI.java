/*
 * Stands in for the Weibo Android SDK's FavoritesAPI (not served by any registry): the favorites/* calls.
 * Each method sends its Weibo REST v2 call through WeiboAPI and returns the answer's JSON text.
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;

public class FavoritesAPI extends WeiboAPI {

	public FavoritesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public String favorites(int count, int page) {
		return get("favorites.json", "count", count, "page", page);
	}

	public String create(long id) {
		return post("favorites/create.json", "id", id);
	}

	public String destroy(long id) {
		return post("favorites/destroy.json", "id", id);
	}
}
