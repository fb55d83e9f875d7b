/*
 * Carries a search key for user queries; it starts as an empty string, and the one-argument
 * constructor replaces it with whatever it is given, including null.
 */
package com.teltario.davinci.SNS.database;

public class UserQueryLimit {
	public String searchkey = "";

	public UserQueryLimit() {
	}

	public UserQueryLimit(String searchkey) {
		this.searchkey = searchkey;
	}
}
