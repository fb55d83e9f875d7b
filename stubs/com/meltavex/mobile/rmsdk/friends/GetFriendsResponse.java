// Stands in for Renren's mobile SDK, which no registry serves: the answer of friends.getFriends.
package com.meltavex.mobile.rmsdk.friends;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetFriendsResponse extends ResponseBase {
	@JsonProperty("count")
	private int count;
	@JsonProperty("friends")
	private List<FriendItem> friends;

	public int getCount() {
		return count;
	}

	public List<FriendItem> getFriends() {
		return friends;
	}

	public static class FriendItem {
		@JsonProperty("user_id")
		private long userId;
		@JsonProperty("user_name")
		private String userName;
		@JsonProperty("head_url")
		private String headUrl;
		@JsonProperty("gender")
		private String gender;

		public long getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public String getGender() {
			return gender;
		}
	}
}
