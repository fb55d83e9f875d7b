/*
 * Holds the fields of a shared link post, with its author as a User and its comments as a list,
 * set through the full constructor or individual setters.
 */
package com.teltario.davinci.SNS.api.facebook;

import java.util.ArrayList;
import java.util.List;

public class Link {
	private String ID;
	private User From;
	private String LinkUrl;
	private String Name;
	private String Caption;
	private String Description;
	private String Icon;
	private String Picture;
	private String Message;
	private String CreatedTime;
	/**
	 * Starts as an empty list, so an object built with no arguments returns an empty list rather
	 * than null.
	 */
	private List<Comment> Comments = new ArrayList<Comment>();

	public Link() {
	}

	/**
	 * Stores the given references as they are, including the comment list, so later changes to
	 * that list show through getLinkComments.
	 */
	public Link(String id, User from, String link, String name,
			String caption, String description, String icon, String picture,
			String message, String createdTime, List<Comment> comments) {
		ID = id;
		From = from;
		LinkUrl = link;
		Name = name;
		Caption = caption;
		Description = description;
		Icon = icon;
		Picture = picture;
		Message = message;
		CreatedTime = createdTime;
		Comments = comments;
	}

	// Get and Set Method
	public String getLinkID() {
		return ID;
	}

	public void setLinkID(String link_id) {
		ID = link_id;
	}

	public User getLinkFrom() {
		return From;
	}

	public void setLinkFrom(
			User link_from) {
		From = link_from;
	}

	public String getLinkLinkUrl() {
		return LinkUrl;
	}

	public void setLinkLinkUrl(String link_link_url) {
		LinkUrl = link_link_url;
	}

	public String getLinkName() {
		return Name;
	}

	public void setLinkName(String link_name) {
		Name = link_name;
	}

	public String getLinkCaption() {
		return Caption;
	}

	public void setLinkCaption(String link_caption) {
		Caption = link_caption;
	}

	public String getLinkDescription() {
		return Description;
	}

	/**
	 * Removes every pair of consecutive newlines, so "a\n\nb" becomes "ab" and three newlines in a
	 * row leave one; a null description throws.
	 */
	public void setLinkDescription(String link_description) {
		Description = link_description.replace("\n\n", "");
	}

	public String getLinkIcon() {
		return Icon;
	}

	public void setLinkIcon(String link_icon) {
		Icon = link_icon;
	}

	public String getLinkPicture() {
		return Picture;
	}

	public void setLinkPicture(String link_picture) {
		Picture = link_picture;
	}

	public String getLinkMessage() {
		return Message;
	}

	public void setLinkMessage(String link_message) {
		Message = link_message;
	}

	public String getLinkCreatedTime() {
		return CreatedTime;
	}

	/**
	 * Keeps the time string as given, unlike Comment, which parses its created time.
	 */
	public void setLinkCreatedTime(String link_createdtime) {
		CreatedTime = link_createdtime;
	}

	public List<Comment> getLinkComments() {
		return Comments;
	}

	public void setLinkComments(
			List<Comment> link_comments) {
		Comments = link_comments;
	}
}
