/*
 * Stands in for the Weibo Android SDK's CommentsAPI (not served by any registry): the comments/* calls.
 * Each method sends its Weibo REST v2 call through WeiboAPI and returns the answer's JSON text.
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;

public class CommentsAPI extends WeiboAPI {

	public CommentsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** The comments on the status id. */
	public String show(long id, long sinceId, long maxId, int count, int page, AUTHOR_FILTER filterByAuthor) {
		return get("comments/show.json", "id", id, "since_id", sinceId, "max_id", maxId, "count", count, "page",
				page, "filter_by_author", filterByAuthor);
	}

	/** The comments that others made to the signed-in account. */
	public String toME(long sinceId, long maxId, int count, int page, AUTHOR_FILTER filterByAuthor,
			SRC_FILTER filterBySource) {
		return get("comments/to_me.json", "since_id", sinceId, "max_id", maxId, "count", count, "page", page,
				"filter_by_author", filterByAuthor, "filter_by_source", filterBySource);
	}

	public String create(String comment, long id, boolean commentOri) {
		return post("comments/create.json", "comment", comment, "id", id, "comment_ori", commentOri);
	}

	public String reply(long cid, long id, String comment, boolean withoutMention, boolean commentOri) {
		return post("comments/reply.json", "cid", cid, "id", id, "comment", comment, "without_mention",
				withoutMention, "comment_ori", commentOri);
	}
}
