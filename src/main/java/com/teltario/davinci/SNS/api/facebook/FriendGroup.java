/*
 * Holds a friend group's name, id and member ids, with duplicates ignored when adding.
 */
package com.teltario.davinci.SNS.api.facebook;

import java.util.ArrayList;
import java.util.List;

public class FriendGroup {
	private String name;
	private String gid;
	private List<String> members = new ArrayList<String>();

	public void setGroupName(String groupName) {
		name = groupName;
	}

	public String getGroupName() {
		return name;
	}

	public void setGroupId(String groupId) {
		gid = groupId;
	}

	public String getGroupId() {
		return gid;
	}

	public void addMember(String uid) {
		if (!members.contains(uid))
			members.add(uid);
	}

	/**
	 * Joins member ids in insertion order with semicolons, for example "1", "2" and "3" give
	 * "1;2;3"; no members give an empty string.
	 */
	public String getMembers()
	{
		String ret = "";
		for (int i = 0; i < members.size(); ++i) {
			if (i == 0)
				ret = ret + members.get(i);
			else
				ret = ret + ";" + members.get(i);
		}
		return ret;
	}
}
