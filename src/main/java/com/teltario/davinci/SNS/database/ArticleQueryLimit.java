/*
 * Holds the bounds of an article query: a time window from since to until, a local timestamp, a
 * row cap and a search key. Each constructor sets one subset of these and leaves the rest at their
 * field defaults.
 */
package com.teltario.davinci.SNS.database;

/**
 * 用于指定找出特定query的限制，如"除了今天之外的所有新闻"这句话中的"今天之外"就是这里限制的范围
 * 
 *
 */
public class ArticleQueryLimit {
	/**
	 * MIN_VALUE and MAX_VALUE leave the time window open at both ends until a constructor narrows
	 * it.
	 */
	public long since = Long.MIN_VALUE;
	public long until = Long.MAX_VALUE;
	public long localTimeStamp = 0;
	public int quantity = 500;
	public String searchkey = "";
	public ArticleQueryLimit() {
	}
	public ArticleQueryLimit(long since, long until) {
		this.since = since;
		this.until = until;
	}
	public ArticleQueryLimit(int quantity) {
		this.quantity = quantity;
	}
	public ArticleQueryLimit(int quantity, String searchkey) {
		this.quantity = quantity;
		this.searchkey = searchkey;
	}
	public ArticleQueryLimit(String searchkey) {
		this.searchkey = searchkey;
	}
	public ArticleQueryLimit(long since, long until, int quantity) {
		this.since = since;
		this.until = until;
		this.quantity = quantity;
	}
	public ArticleQueryLimit(long since, long until, long localTimeStamp) {
		this.since = since;
		this.until = until;
		this.localTimeStamp = localTimeStamp;
	}
	public ArticleQueryLimit(long since, long until, long localTimeStamp, int quantity) {
		this.since = since;
		this.until = until;
		this.localTimeStamp = localTimeStamp;
		this.quantity = quantity;
	}
}
