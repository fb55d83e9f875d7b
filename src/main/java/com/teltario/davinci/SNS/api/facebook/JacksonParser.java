/*
 * Turns JSON response text into the app's model objects: notifications, users, places, comments,
 * posts with their media and check-ins, photo tags, photos, albums, events, groups and photo
 * source maps. Some methods walk the text as a stream of Jackson tokens. Each of those creates its
 * own parser from the shared static factory, then hands the parser, positioned on a value, to
 * private helpers that consume exactly that value. Fields they do not want are passed over by
 * skipToNextBlock. The other methods read an org.json tree with has/isNull checks before each
 * read. The streaming methods print and swallow parse and I/O errors and return what they have
 * built, while most tree-based methods let JSONException reach the caller.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.text.TextUtils;

import com.teltario.davinci.SNS.storage.Event;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JacksonParser {
	static final String TAG = JacksonParser.class.getSimpleName();
	/**
	 * One factory shared by every streaming method; each call creates a fresh parser from it, so
	 * no parser state carries over between calls.
	 */
	static JsonFactory jf = new JsonFactory();

	/**
	 * Returns the text of the first field named KeyString that appears before the scan ends. It
	 * returns an empty string when the key is null or empty, when the input is not an object, when
	 * the key is never met, and on a parse or I/O error.
	 */
	public String getKeyValue(String JsonString, String KeyString)
			throws JSONException {
		String ret = "";
		if (KeyString == null || KeyString.isEmpty())
			return ret;
		try {
			JsonParser jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() != JsonToken.START_OBJECT)
				return ret;

			while (true) {
				// Any object end stops the search, including the end of a nested object that was
				// entered below.
				if (jp.nextToken() == JsonToken.END_OBJECT)
					return ret;
				// When the value just read opens an object or array, tokens are skipped up to the
				// first field name inside it, so fields nested one level or more down are compared
				// against the key too.
				if (jp.getCurrentToken() == JsonToken.START_OBJECT
						|| jp.getCurrentToken() == JsonToken.START_ARRAY) {
					while (jp.nextToken() != JsonToken.FIELD_NAME) {
					}
				}
				// Tokens that are not field names, such as scalar array items, are passed over.
				if (jp.getCurrentToken() != JsonToken.FIELD_NAME)
					continue;
				String o = jp.getCurrentName();
				// Moves onto the field's value so that getText returns the value and not the name.
				jp.nextToken();
				if (o.equals(KeyString)) {
					ret = jp.getText();
					return ret;
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Scans the top-level object for a "notifications" field and parses its array. Every other
	 * top-level field is skipped as a whole. The result is an empty list when the input is not an
	 * object, the key is absent, or parsing fails.
	 */
	public List<FbNotification> getNotificationList(String JsonString)
			throws JSONException {
		try {
			JsonParser jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() != JsonToken.START_OBJECT)
				return new ArrayList<FbNotification>();

			while (true) {
				if (jp.nextToken() == JsonToken.END_OBJECT)
					return new ArrayList<FbNotification>();

				// The loop assumes each token read at its top is a field name, so it reads the
				// name before stepping onto the value.
				String o = jp.getCurrentName();
				// The parser must sit on the value before either branch: the helper expects
				// START_ARRAY, and skipToNextBlock consumes the value starting from its first
				// token.
				jp.nextToken();
				if (o.equals("notifications")) {
					return getNotificationList(jp);
				} else {
					skipToNextBlock(jp);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<FbNotification>();
	}

	/**
	 * Same top-level scan as the notification method, but it looks for a "data" array of users.
	 * The result is empty if "data" is absent, the input is not an object, or parsing fails.
	 */
	public List<User> getUserList(String JsonString) {
		try {
			JsonParser jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() != JsonToken.START_OBJECT)
				return new ArrayList<User>();

			while (true) {
				if (jp.nextToken() == JsonToken.END_OBJECT)
					return new ArrayList<User>();

				String o = jp.getCurrentName();
				jp.nextToken();
				if (o.equals("data")) {
					return getUserList(jp);
				} else {
					skipToNextBlock(jp);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<User>();
	}

	/**
	 * Reads a "data" array of place objects from the tree. A missing "data" gives an empty list,
	 * while text that is not a JSON object throws from the constructor. A JSONException inside the
	 * loop is caught, and the places built before it are returned.
	 */
	public List<SNSPlace> getPlaceListForSearch(String JsonString)
			throws JSONException {
		JSONObject ob = new JSONObject(JsonString);
		JSONArray json = new JSONArray();
		if (ob.has("data")) {
			json = ob.getJSONArray("data");
		}
		List<SNSPlace> ps = new ArrayList<SNSPlace>();
		try {
			int l = json != null ? json.length() : 0;
			for (int i = 0; i < l; i++) {
				JSONObject o = json.getJSONObject(i);
				SNSPlace p = new SNSPlace();
				if (o.has("id")) {
					// JSON null becomes an empty string here and in the other string fields.
					// Latitude and longitude have no such guard.
					p.setPlaceId(o.isNull("id") ? "" : o.getString("id"));
				}
				if (o.has("category")) {
					p.setCategory(o.isNull("category") ? "" : o
							.getString("category"));
				}
				if (o.has("location")) {
					JSONObject tempo = o.getJSONObject("location");
					if (tempo.has("longitude")) {
						p.setLong(tempo.getDouble("longitude"));
					}
					if (tempo.has("latitude")) {
						p.setLat(tempo.getDouble("latitude"));
					}
					if (tempo.has("zip")) {
						p.setZip(tempo.isNull("zip") ? "" : tempo
								.getString("zip"));
					}
					if (tempo.has("country")) {
						p.setCountry(tempo.isNull("country") ? "" : tempo
								.getString("country"));
					}
					if (tempo.has("city")) {
						p.setCity(tempo.isNull("city") ? "" : tempo
								.getString("city"));
					}
					if (tempo.has("street")) {
						p.setStreet(tempo.isNull("street") ? "" : tempo
								.getString("street"));
					}
				}
				// Each category_list name overwrites the category. Because this runs after the
				// plain "category" field, the last list entry wins. For example, category "Shop"
				// with a list of "Cafe" then "Bakery" ends as "Bakery".
				if (o.has("category_list")) {
					JSONArray tempa = o.getJSONArray("category_list");
					for (int k = 0; k < tempa.length(); k++) {
						JSONObject _o_ = tempa.getJSONObject(k);
						if (_o_.has("name")) {
							p.setCategory(_o_.isNull("name") ? "" : _o_
									.getString("name"));
						}
					}
				}
				if (o.has("name")) {
					p.setName(o.isNull("name") ? "" : o.getString("name"));
				}
				ps.add(p);
			}
			return ps;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ps;
	}

	/**
	 * Expects a top-level JSON array of place rows keyed by page_id, longitude, latitude and name.
	 * Any JSONException, including one from input that is not an array, is caught, and the places
	 * built so far are returned.
	 */
	public List<SNSPlace> getPlaceList(String JsonString) {
		List<SNSPlace> ps = new ArrayList<SNSPlace>();
		try {
			JSONArray json = new JSONArray(JsonString);
			int l = json != null ? json.length() : 0;
			for (int i = 0; i < l; i++) {
				JSONObject o = json.getJSONObject(i);
				SNSPlace p = new SNSPlace();
				if (o.has("page_id")) {
					p.setPlaceId(o.isNull("page_id") ? "" : o
							.getString("page_id"));
				}
				if (o.has("longitude")) {
					p.setLong(o.getDouble("longitude"));
				}
				if (o.has("latitude")) {
					p.setLat(o.getDouble("latitude"));
				}
				if (o.has("name")) {
					p.setName(o.isNull("name") ? "" : o.getString("name"));
				}
				ps.add(p);
			}
			return ps;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ps;
	}

	/**
	 * Builds one place from an object with name, id, category and a nested location. It returns an
	 * empty place if the text is not an object, and a partly filled place if parsing fails.
	 * getFriends and getUserProfile also use it to turn hometown_location text into a place.
	 */
	public SNSPlace getPlace(String JsonString) {
		SNSPlace p = new SNSPlace();
		try {
			JsonParser jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() != JsonToken.START_OBJECT) {
				return new SNSPlace();
			}
			while (true) {
				if (jp.nextToken() == JsonToken.END_OBJECT) {
					break;
				}
				String o = jp.getCurrentName();
				jp.nextToken();
				if (o.equals("name")) {
					p.setName(jp.getText());
				} else if (o.equals("id")) {
					p.setPlaceId(jp.getText());
				} else if (o.equals("category")) {
					p.setCategory(jp.getText());
				}

				else if (o.equals("location")) {
					// getLocationData consumes the whole location object and stops on its closing
					// token, so the next read in this loop yields the following field.
					getLocationData(jp, p);
				} else {
					skipToNextBlock(jp);
				}
			}
			return p;
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Finds the top-level "data" array and parses it into comments. It returns an empty list if
	 * "data" is missing or the text is not an object.
	 */
	public List<Comment> getCommentList(String JsonString)
			throws ParseException {
		try {
			JsonParser jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() != JsonToken.START_OBJECT)
				return new ArrayList<Comment>();
			while (true) {
				if (jp.nextToken() == JsonToken.END_OBJECT)
					return new ArrayList<Comment>();

				String o = jp.getCurrentName();
				jp.nextToken();
				if (o.equals("data")) {
					return getCommentList(jp);
				} else {
					skipToNextBlock(jp);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<Comment>();
	}

	/**
	 * Precondition: the parser sits on the START_ARRAY of user objects. Otherwise the list comes
	 * back empty and nothing is consumed. Each element is read up to its END_OBJECT, keeping only
	 * name and id. The method returns while the parser is on the array's END_ARRAY.
	 */
	private List<User> getUserList(JsonParser jp) {
		List<User> UserList = new ArrayList<User>();
		try {
			if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				while (true) {
					if (jp.nextToken() == JsonToken.END_ARRAY) {
						return UserList;
					}
					User u = new User();
					while (true) {
						if (jp.nextToken() == JsonToken.END_OBJECT) {
							break;
						}
						String o = jp.getCurrentName();
						jp.nextToken();
						if (o.equals("name")) {
							u.SNS_setUserName(jp.getText());
						} else if (o.equals("id")) {
							u.SNS_setUserId(jp.getText());
						} else {
							skipToNextBlock(jp);
						}
					}
					UserList.add(u);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return UserList;
	}

	/**
	 * Fills the given place in place from a location object. The parser must be on that object's
	 * START_OBJECT and is left on its END_OBJECT. If the current token is not an object start,
	 * nothing is read. A parse error is caught here, and the method returns with the parser
	 * wherever it stopped.
	 */
	private void getLocationData(JsonParser jp, SNSPlace p) {
		try {
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				while (true) {
					if (jp.nextToken() == JsonToken.END_OBJECT)
						return;
					String o = jp.getCurrentName();
					jp.nextToken();
					if (o.equals("city")) {
						p.setCity(jp.getText());
					} else if (o.equals("country")) {
						p.setCountry(jp.getText());
					} else if (o.equals("latitude")) {
						// getDoubleValue needs a numeric token. A quoted number makes Jackson
						// throw, which ends the location read at this field.
						p.setLat(jp.getDoubleValue());
					} else if (o.equals("longitude")) {
						p.setLong(jp.getDoubleValue());
					} else if (o.equals("street")) {
						p.setStreet(jp.getText());
					} else if (o.equals("zip")) {
						p.setZip(jp.getText());
					} else {
						skipToNextBlock(jp);
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses an array of comment objects, with the same positioning contract as the user-array
	 * helper. Two spellings feed each setter: created_time (text) or time (long), message or text,
	 * likes or like_count. When both spellings of a pair occur, the one later in the object wins.
	 */
	private List<Comment> getCommentList(JsonParser jp) throws ParseException {
		List<Comment> CommentList = new ArrayList<Comment>();
		try {
			if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				while (true) {
					if (jp.nextToken() == JsonToken.END_ARRAY) {
						return CommentList;
					}
					Comment c = new Comment();
					while (true) {
						if (jp.nextToken() == JsonToken.END_OBJECT) {
							break;
						}
						String o = jp.getCurrentName();
						jp.nextToken();
						if (o.equals("id")) {
							c.setCommentId(jp.getText());
						} else if (o.equals("created_time")) {
							c.setCommentCreatedTime(jp.getText());
						} else if (o.equals("time")) {
							c.setCommentCreatedTime(jp.getLongValue());
						} else if (o.equals("message")) {
							c.setCommentMessage(jp.getText());
						} else if (o.equals("text")) {
							c.setCommentMessage(jp.getText());
						} else if (o.equals("likes")) {
							c.setCommentLikeCount(jp.getIntValue());
						} else if (o.equals("like_count")) {
							c.setCommentLikeCount(jp.getIntValue());
						} else if (o.equals("user_likes")) {
							c.setCommentIsMyLike(jp.getBooleanValue());
						} else if (o.equals("from")) {
							// The "from" value must be an object. Its fields are read here up to
							// its END_OBJECT, so the comment's loop continues with the next field.
							User temp_User = new User();
							while (true) {
								if (jp.nextToken() == JsonToken.END_OBJECT) {
									break;
								}
								String s1 = jp.getCurrentName();
								jp.nextToken();
								if (s1.equals("name")) {
									temp_User.SNS_setUserName(jp.getText());
								} else if (s1.equals("id")) {
									temp_User.SNS_setUserId(jp.getText());
								} else {
									skipToNextBlock(jp);
								}
							}
							c.setCommentFrom(temp_User);
						} else if (o.equals("fromid")) {
							User temp_User = new User();
							temp_User.SNS_setUserId(jp.getText());
							c.setCommentFrom(temp_User);
						} else {
							skipToNextBlock(jp);
						}
					}
					CommentList.add(c);
				}

			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return CommentList;
	}

	/**
	 * Parses an array of notification objects into notifications, with the same positioning
	 * contract as the other array helpers. Sender and recipient ids are written into the user
	 * objects that the notification returns from getSender and getRecipient.
	 */
	private List<FbNotification> getNotificationList(JsonParser jp) {
		List<FbNotification> NotificationList = new ArrayList<FbNotification>();
		try {
			if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				while (true) {
					if (jp.nextToken() == JsonToken.END_ARRAY) {
						return NotificationList;
					}
					FbNotification temp_Notification = new FbNotification();
					while (true) {
						if (jp.nextToken() == JsonToken.END_OBJECT) {
							break;
						}
						String o = jp.getCurrentName();
						jp.nextToken();

						if (o.equals("notification_id")) {
							temp_Notification.setNotificationId(jp.getText());
						} else if (o.equals("sender_id")) {
							temp_Notification.getSender().SNS_setUserId(
									jp.getText());
						} else if (o.equals("recipient_id")) {
							temp_Notification.getRecipient().SNS_setUserId(
									jp.getText());
						} else if (o.equals("updated_time")) {
							// updated_time, a number read as long, is what fills the created time.
							temp_Notification.setCreatedTime(jp
									.getLongValue());
						}

						else if (o.equals("title_html")) {
							temp_Notification.setTitleHtml(jp.getText());
						} else if (o.equals("title_text")) {
							temp_Notification.setTitleText(jp.getText());
						} else if (o.equals("body_html")) {
							temp_Notification.setBodyHtml(jp.getText());
						} else if (o.equals("body_text")) {
							temp_Notification.setBodyText(jp.getText());
						} else if (o.equals("href")) {
							temp_Notification.setHref(jp.getText());
						} else if (o.equals("object_id")) {
							temp_Notification.setObjectId(jp.getText());
						} else if (o.equals("object_type")) {
							temp_Notification.setObjectType(jp.getText());
						} else if (o.equals("is_unread")) {
							// The flag arrives as an integer. Only 1 counts as unread, so 0 or 2
							// both give false. A non-numeric token makes getIntValue throw.
							int v = jp.getIntValue();
							if (v == 1) {
								temp_Notification.setIsUnread(true);
							} else {
								temp_Notification.setIsUnread(false);
							}
						} else {
							skipToNextBlock(jp);
						}
					}
					// Source 0 is stamped on every notification after its fields are read, so a
					// field in the data cannot override it.
					temp_Notification.setSource(0);
					NotificationList.add(temp_Notification);
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return NotificationList;
	}

	/**
	 * Consumes the current value completely, including nested objects and arrays, and leaves the
	 * parser on its last token: the closing bracket or the scalar itself. On a FIELD_NAME it first
	 * steps to the value. It returns the scalar texts, each followed by a comma, with field names
	 * left out. For example, {"a":1,"b":[2,3]} gives "1,2,3,". A null parser yields null.
	 */
	private String skipToNextBlock(JsonParser jp) throws JsonParseException,
			IOException {
		if (jp == null)
			return null;
		String s = "";
		if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
			while (true) {
				if (jp.nextToken() == JsonToken.END_OBJECT) {
					break;
				} else {
					s += skipToNextBlock(jp);
				}
			}
		} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (true) {
				if (jp.nextToken() == JsonToken.END_ARRAY) {
					break;
				} else {
					s += skipToNextBlock(jp);
				}
			}
		} else if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
			jp.nextToken();
			s += skipToNextBlock(jp);
		} else {
			s += jp.getText() + ",";
		}
		return s;
	}

	/**
	 * Holds one entry of an attachment's media array while getMedia reads it and parsePost
	 * converts it. type stays null when the entry has no "type" key, so parsePost then ignores the
	 * entry. The numeric fields stay 0 unless the nested photo object supplies them.
	 */
	class MediaItem {
		String aid;
		String pid;
		String oid;
		String alt;
		String src;
		String href;
		int height;
		int width;
		int index;
		String source_url;
		MediaType type;
	}

	/**
	 * NA is used for any type string other than photo, video or link.
	 */
	public enum MediaType {
		Photo, Video, Link, NA
	}

	/**
	 * Reads the attachment media array into MediaItem holders. If the parser is not on
	 * START_ARRAY, it returns an empty list without consuming anything. The nested "photo" and
	 * "video" values must be objects. The photo's "fbid" is stored as oid, and only source_url is
	 * taken from the video object. Parse and I/O errors go to the caller.
	 */
	private List<MediaItem> getMedia(JsonParser jp)
			throws JsonParseException, IOException {
		List<MediaItem> media = new ArrayList<MediaItem>();
		if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
			return media;
		}
		while (true) {
			if (jp.nextToken() == JsonToken.END_ARRAY) {
				break;
			}
			MediaItem item = new MediaItem();
			while (true) {
				if (jp.nextToken() == JsonToken.END_OBJECT) {
					break;
				}
				String key = jp.getCurrentName();
				jp.nextToken();
				if (key.equals("href")) {
					item.href = jp.getText();
				} else if (key.equals("alt")) {
					item.alt = jp.getText();
				} else if (key.equals("type")) {
					String s = jp.getText();
					if (s.equals("photo")) {
						item.type = MediaType.Photo;
					} else if (s.equals("video")) {
						item.type = MediaType.Video;
					} else if (s.equals("link")) {
						item.type = MediaType.Link;
					} else {
						item.type = MediaType.NA;
					}
				} else if (key.equals("src")) {
					item.src = jp.getText();
				} else if (key.equals("photo")) {
					while (true) {
						if (jp.nextToken() == JsonToken.END_OBJECT) {
							break;
						}
						String f = jp.getCurrentName();
						jp.nextToken();
						if (f.equals("index")) {
							int temp = jp.getIntValue();
							item.index = temp;
						} else if (f.equals("aid")) {
							String temp = jp.getText();
							item.aid = temp;
						} else if (f.equals("pid")) {
							String temp = jp.getText();
							item.pid = temp;
						} else if (f.equals("fbid")) {
							String temp = jp.getText();
							item.oid = temp;
						} else if (f.equals("width")) {
							int temp = jp.getIntValue();
							item.width = temp;
						} else if (f.equals("height")) {
							int temp = jp.getIntValue();
							item.height = temp;
						} else {
							skipToNextBlock(jp);
						}
					}
				} else if (key.equals("video")) {
					while (true) {
						if (jp.nextToken() == JsonToken.END_OBJECT) {
							break;
						}
						String f = jp.getCurrentName();
						jp.nextToken();
						if (f.equals("source_url")) {
							item.source_url = jp.getText();
						}
					}
				} else {
					skipToNextBlock(jp);
				}
			}
			media.add(item);
		}
		return media;
	}
	
	/**
	 * Copies the post's id, author, created time and message into the check-in object that the
	 * post returns from get_Checkin, and sets its source to 0. It reads the author, so it must run
	 * after parsePost has assigned the actor as the post's author.
	 */
	private void parseFakeCheckin(Post post)
	{
		post.get_Checkin().setId(post.getPostID());
		post.get_Checkin().setAuthor(post.getPostFrom());
		post.get_Checkin().setCreateTime(post.getPostCreatedTime());
		post.get_Checkin().setMessage(post.getPostMessage());
		post.get_Checkin().setSource(0);
	}

	/**
	 * Precondition: the parser is on the START_OBJECT of a check-in. Fields are read until its
	 * matching END_OBJECT, where the parser is left. page_id and target_id both set the place id,
	 * so whichever comes later wins. coords must be an object, and timestamp is kept as text.
	 */
	private Checkin getCheckin(JsonParser jp) throws JsonParseException,
			IOException {
		Checkin ci = new Checkin();
		while (true) {
			if (jp.nextToken() == JsonToken.END_OBJECT) {
				break;
			}
			String key = jp.getCurrentName();
			jp.nextToken();
			if (key.equals("checkin_id")) {
				ci.setId(jp.getText());
			} else if (key.equals("author_uid")) {
				String uid = jp.getText();
				ci.getAuthor().SNS_setUserId(uid);
			} else if (key.equals("page_id")) {
				String pageid = jp.getText();
				ci.getPlace().setPlaceId(pageid);
			} else if (key.equals("target_id")) {
				String pageid = jp.getText();
				ci.getPlace().setPlaceId(pageid);
			} else if (key.equals("coords")) {
				while (true) {
					if (jp.nextToken() == JsonToken.END_OBJECT) {
						break;
					}
					String f = jp.getCurrentName();
					jp.nextToken();
					if (f.equals("latitude")) {
						double temp = jp.getDoubleValue();
						ci.getPlace().setLat(temp);
					} else if (f.equals("longitude")) {
						double temp = jp.getDoubleValue();
						ci.getPlace().setLong(temp);
					} else {
						skipToNextBlock(jp);
					}
				}
			} else if (key.equals("tagged_uids")) {
				// The parser is on the tagged_uids START_ARRAY here, and getTaggedUser reads
				// through its END_ARRAY.
				List<User> tags = getTaggedUser(jp);
				ci.setTags(tags);
			} else if (key.equals("timestamp")) {
				ci.setCreateTime(jp.getText());
			} else if (key.equals("message")) {
				ci.setMessage(jp.getText());
			} else {
				skipToNextBlock(jp);
			}
		}
		return ci;
	}

	/**
	 * Turns an array of scalar ids into users with only the id set. The parser must be on the
	 * START_ARRAY and is left on the END_ARRAY.
	 */
	private List<User> getTaggedUser(JsonParser jp) throws JsonParseException,
			IOException {
		List<User> tags = new ArrayList<User>();
		while (true) {
			if (jp.nextToken() == JsonToken.END_ARRAY) {
				break;
			}
			String uid = jp.getText();
			User u = new User();
			u.SNS_setUserId(uid);
			tags.add(u);
		}
		return tags;
	}

	/**
	 * Builds one post from the object the parser is on, or returns null if it is not on an object.
	 * The type starts empty so that getPosts can drop posts that no field gave a type. The actor
	 * and target ids are held aside and applied after the fields are read. On a parse or I/O
	 * error, the partly filled post still goes through the same finishing steps.
	 */
	private Post parsePost(JsonParser jp) {
		Post p = null;
		boolean isFakeCheckin = false;
		String tid = null;
		String acid = null;
		try {
			if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
				return null;
			}
			p = new Post();
			p.setPostType("");
			while (true) {
				if (jp.nextToken() == JsonToken.END_OBJECT) {
					break;
				}

				if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
					String o = jp.getCurrentName();
					jp.nextToken();

					if (o.equals("post_id")) {
						p.setPostID(jp.getText());
					} else if (o.equals("message")) {
						p.setPostMessage(jp.getText());
					} else if (o.equals("created_time")) {
						p.setPostCreatedTime(jp.getLongValue());
					} else if (o.equals("actor_id")) {
						acid = jp.getText();
					} else if (o.equals("target_id")) {
						tid = jp.getText();
					} else if (o.equals("source_id")) {
						p.getPostTo().SNS_setUserId(jp.getText());
					} else if (o.equals("comment_info")) {
						while (true) {
							if (jp.nextToken() == JsonToken.END_OBJECT) {
								break;
							}
							// nextValue moves onto the field's value. In Jackson, getCurrentName
							// on a value token returns the name of the field that owns it, so the
							// name is read after the move.
							if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
								jp.nextValue();
								String field = jp.getCurrentName();
								if (field.equals("comment_count")) {
									p.NumOfComments = jp.getIntValue();
								} else {
									skipToNextBlock(jp);
								}
							}
						}
					} else if (o.equals("likes")) {
						while (true) {
							if (jp.nextToken() == JsonToken.END_OBJECT) {
								break;
							}
							String s1 = jp.getCurrentName();
							jp.nextToken();
							if (s1.equals("count")) {
								int i = jp.getIntValue();
								p.setLikeNum(i);
							} else if (s1.equals("user_likes")) {
								// Any text other than "false" counts as liked, including "true"
								// and "1".
								p.user_likes = !jp.getText().equals("false");
							} else {
								skipToNextBlock(jp);
							}
						}

					}

					else if (o.equals("attachment")) {
						while (true) {
							if (jp.nextToken() == JsonToken.END_OBJECT) {
								break;
							}
							String field = jp.getCurrentName();
							jp.nextToken();
							if (field.equals("media")) {
								// The type is overwritten by every photo or video item, while a
								// link item sets it only when it is still empty. So the last photo
								// or video decides. For example, media [link, video] ends as
								// "video", and [photo, link] stays "photo". Album id and link come
								// from the last photo item.
								List<MediaItem> media = getMedia(jp);
								Iterator<MediaItem> iter = media.iterator();
								while (iter.hasNext()) {
									MediaItem item = iter.next();
									if (item.type == MediaType.Photo) {
										Photo photo = new Photo();
										String temp = item.src;
										photo.setThumbnailUrl(temp);
										photo.setCoverIndex(item.index);
										photo.setPhotoId(item.pid);
										photo.setPhotoHeight(item.height);
										photo.setPhotoWidth(item.width);
										photo.setObjectId(item.oid);
										p.Photos.add(photo);
										
										p.setPostType("photo");
										p.setAlbumId(item.aid);
										p.setPostLink(item.href);
									} else if (item.type == MediaType.Video) {
										p.setPostSourceURL(item.source_url);
										p.setPostPictureURL(item.src);
										p.setPostType("video");
									} else if (item.type == MediaType.Link) {
										p.setPostPictureURL(item.src);
										String _type = p.getPostType();
										if (_type != null && _type.isEmpty()) {
											p.setPostType("link");
										}
									}
								}
							} else if (field.equals("href")) {
								p.setPostLink(jp.getText());
							} else if (field.equals("name")) {
								p.setPostTitle(jp.getText());
							} else if (field.equals("caption")) {
								p.setPostCaption(jp.getText());
							} else if (field.equals("description")) {
								p.setPostDescription(jp.getText());
							} else if (field.equals("fb_checkin")) {
								p.setPostType("checkin");
								p.set_Checkin(getCheckin(jp));
								skipToNextBlock(jp);
							} else {
								skipToNextBlock(jp);
							}
						}
					} else if (o.equals("place")) {
						// getText on a JSON null yields "null", so both a null place and the
						// literal string "null" leave the post without a check-in.
						String placeId = jp.getText();
						if (!placeId.equalsIgnoreCase("null"))
						{
							isFakeCheckin = true;
							p.get_Checkin().getPlace().setPlaceId(placeId);
							p.setPostType("checkin");
						}
					}else if (o.equals("tagged_ids")) {
						List<User> tags = getTaggedUser(jp);
						if(p.get_Checkin() != null)
							p.get_Checkin().setTags(tags);
					} else {
						skipToNextBlock(jp);
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The finishing steps run after the try block, so a post cut short by a parse error is
		// still finished and returned.
		p.postProcess();
		
		// The author is always the actor. The recipient is replaced by the target only when the
		// target is present and differs from the actor. For example, actor "42" with target "42"
		// keeps whatever source_id set as the recipient.
		p.getPostFrom().SNS_setUserId(acid);
		if (!TextUtils.isEmpty(tid) && !tid.equals(acid)) {
			p.getPostTo().SNS_setUserId(tid);
		}
		
		// This runs last because parseFakeCheckin copies the author assigned just above.
		if(isFakeCheckin)
		{
			parseFakeCheckin(p);
		}
		
		return p;
	}

	/**
	 * Expects a top-level array of post objects and returns an empty list for any other input.
	 * Posts that are null or still untyped after parsing are dropped. Elements that are not
	 * objects are passed over one token at a time.
	 */
	public List<Post> getPosts(String JsonString) throws JSONException,
			android.net.ParseException {
		List<Post> PostList = new ArrayList<Post>();
		try {
			JsonParser jp = jf.createJsonParser(JsonString);
			if (jp.nextToken() == JsonToken.START_ARRAY) {
				while (true) {
					if (jp.nextToken() == JsonToken.END_ARRAY) {
						break;
					}
					if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
						Post p = parsePost(jp);
						if (p != null && !p.getPostType().isEmpty()) {
							PostList.add(p);
						}
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A second pass removes link posts whose link contains the apps.facebook.com host under
		// http or https. It uses the iterator's remove so the list can change while it is walked.
		Iterator<Post> it = PostList.iterator();
		while (it.hasNext()) {
			Post p = it.next();
			if (p.getPostType().equals("link")) {
				String url = p.getPostLink();
				if (!TextUtils.isEmpty(url)) {
					if (url.contains("http://apps.facebook.com")) {
						it.remove();
					} else if (url.contains("https://apps.facebook.com")) {
						it.remove();
					}
				}
			}
		}
		return PostList;
	}

	/**
	 * Reads photo tags from a required "data" array; getJSONArray throws if it is absent. Null
	 * string fields become empty strings, and null coordinates become 0 before the cast to float.
	 */
	public List<PhotoTag> getTags(String JsonString) throws JSONException {
		List<PhotoTag> ts = new ArrayList<PhotoTag>();
		JSONObject ob = new JSONObject(JsonString);
		JSONArray d = ob.getJSONArray("data");
		int l = d != null ? d.length() : 0;
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			PhotoTag t = new PhotoTag();
			if (o.has("pid")) {
				t.setPhotoId(o.isNull("pid") ? "" : o.getString("pid"));
			}
			if (o.has("subject")) {
				t.setUserId(o.isNull("subject") ? "" : o.getString("subject"));
			}
			if (o.has("text")) {
				t.setUserName(o.isNull("text") ? "" : o.getString("text"));
			}
			if (o.has("xcoord")) {
				t.setXcoord((float) (o.isNull("xcoord") ? 0 : o
						.getDouble("xcoord")));
			}
			if (o.has("ycoord")) {
				t.setYcoord((float) (o.isNull("ycoord") ? 0 : o
						.getDouble("ycoord")));
			}
			ts.add(t);
		}
		return ts;
	}

	/**
	 * Reads a required "data" array into users that carry only user_id and object_id. Null values
	 * become empty strings.
	 */
	public List<User> getUsers(String JsonString) throws JSONException {
		List<User> ts = new ArrayList<User>();
		JSONObject ob = new JSONObject(JsonString);
		JSONArray d = ob.getJSONArray("data");
		int l = d != null ? d.length() : 0;
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			User u = new User();
			if (o.has("user_id")) {
				u.SNS_setUserId(o.isNull("user_id") ? "" : o
						.getString("user_id"));
			}
			if (o.has("object_id")) {
				u.object_id = o.isNull("object_id") ? "" : o
						.getString("object_id");
			}
			ts.add(u);
		}
		return ts;
	}

	/**
	 * Reads a multi-part response: a "data" array whose elements have a name and a fql_result_set.
	 * Rows from the "profile", "user" and "hometown" parts are parsed into separate lists.
	 * Profiles are then merged into matching users, and hometown places into users' locations.
	 * Values that are empty or the literal text "null" are ignored. Only the profile part checks
	 * that fql_result_set exists; the other parts throw if it is missing.
	 */
	public List<User> getFriends(String retJSON) throws JSONException {
		JSONObject json = new JSONObject(retJSON);
		JSONArray d = json.getJSONArray("data");

		List<User> u_profile = new ArrayList<User>();
		List<User> u_user = new ArrayList<User>();
		List<SNSPlace> u_hometown = new ArrayList<SNSPlace>();

		for (int i = 0; i < d.length(); i++) {
			JSONObject temp = d.getJSONObject(i);
			String part = "";
			if (temp.has("name")) {
				part = temp.isNull("name") ? "" : temp.getString("name");
			}
			if (part.equals("profile") && temp.has("fql_result_set")) {
				JSONArray resultSet = temp.getJSONArray("fql_result_set");
				for (int k = 0; k < resultSet.length(); k++) {
					User u = new User();
					JSONObject o = resultSet.getJSONObject(k);
					if (o.has("id")) {
						String v = o.isNull("id") ? "" : o.getString("id");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserId(v);
					}
					if (o.has("name")) {
						String v = o.isNull("name") ? "" : o.getString("name");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserName(v);
					}

					if (o.has("pic_crop")) {
						JSONObject crop = o.getJSONObject("pic_crop");
						if (crop.has("uri")) {
							String v = crop.isNull("uri") ? "" : crop
									.getString("uri");
							if (!v.isEmpty() && !v.equals("null"))
								u.SNS_setUserImageUrl(v);
						}
						if (crop.has("width")) {
							int i1 = crop.isNull("width") ? 0 : crop
									.getInt("width");
							u.p.width = i1;
						}
						if (crop.has("height")) {
							int i1 = crop.isNull("height") ? 0 : crop
									.getInt("height");
							u.p.height = i1;
						}
						if (crop.has("left")) {
							double d1 = crop.isNull("left") ? 0.0
									: crop.getDouble("left");
							u.p.left = d1;
						}
						if (crop.has("top")) {
							double d1 = crop.isNull("top") ? 0.0 : crop
									.getDouble("top");
							u.p.top = d1;
						}
						if (crop.has("right")) {
							double d1 = crop.isNull("right") ? 0.0 : crop
									.getDouble("right");
							u.p.right = d1;
						}
						if (crop.has("bottom")) {
							double d1 = crop.isNull("bottom") ? 0.0 : crop
									.getDouble("bottom");
							u.p.bottom = d1;
						}
					}
					u_profile.add(u);
				}
			}
			if (part.equals("user")) {
				JSONArray resultSet = temp.getJSONArray("fql_result_set");
				for (int k = 0; k < resultSet.length(); k++) {
					User u = new User();
					JSONObject o = resultSet.getJSONObject(k);
					if (o.has("uid")) {
						String v = o.isNull("uid") ? "" : o.getString("uid");
						if (!v.isEmpty() && !v.equals("null")) {
							u.SNS_setUserId(v);
						}
					}
					if (o.has("name")) {
						String v = o.isNull("name") ? "" : o.getString("name");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserName(v);
					}
					if (o.has("birthday_date")) {
						String v = o.isNull("birthday_date") ? "" : o
								.getString("birthday_date");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserBirthday(v);
					}
					// getString gives the JSON text of an object value, which is parsed again here
					// to pull out its "source".
					if (o.has("pic_cover")) {
						String v = o.isNull("pic_cover") ? "" : o
								.getString("pic_cover");
						if (!v.isEmpty() && !v.equals("null")) {
							JSONObject h = new JSONObject(v);
							if (h.has("source")) {
								u.coverUrl = h.isNull("source") ? "" : h
										.getString("source");
							}
						}
					}
					if (o.has("relationship_status")) {
						String v = o.isNull("relationship_status") ? "" : o
								.getString("relationship_status");
						if (!v.isEmpty() && !v.equals("null")) {
							u.relationship_status = v;
						}
					}
					if (o.has("sex")) {
						String v = o.isNull("sex") ? "" : o.getString("sex");
						if (!v.isEmpty() && !v.equals("null")) {
							// Gender codes: male is 2, female is 1, and any other non-empty value
							// is 0.
							int gender = 0;
							if (v.equals("male")) {
								gender = 2;
							} else if (v.equals("female")) {
								gender = 1;
							}
							u.setGender(gender);
						}

					}
					if (o.has("email")) {
						String v = o.isNull("email") ? "" : o
								.getString("email");
						if (!v.isEmpty() && !v.equals("null")) {
							u.email = v;
						}
					}
					if (o.has("hometown_location")) {
						String v = o.isNull("hometown_location") ? "" : o
								.getString("hometown_location");
						if (!v.isEmpty() && !v.equals("null")) {
							// The hometown text goes through the streaming getPlace. Usually only
							// its id is used later, to match a hometown row.
							SNSPlace location = getPlace(v);
							u.SNS_setUserLocation(location);
						}
					}

					if (o.has("about_me")) {
						String v = o.isNull("about_me") ? "" : o
								.getString("about_me");
						if (!v.isEmpty() && !v.equals("null")) {
							u.about_me = v;
						}
					}

					if (o.has("interests")) {
						String v = o.isNull("interests") ? "" : o
								.getString("interests");
						if (!v.isEmpty() && !v.equals("null")) {
							u.interests = v;
						}
					}
					if (o.has("activities")) {
						String v = o.isNull("activities") ? "" : o
								.getString("activities");
						if (!v.isEmpty() && !v.equals("null")) {
							u.activities = v;
						}
					}
					u_user.add(u);
				}
			}

			if (part.equals("hometown")) {
				JSONArray resultSet = temp.getJSONArray("fql_result_set");
				for (int k = 0; k < resultSet.length(); k++) {
					SNSPlace hometown = new SNSPlace();
					JSONObject o = resultSet.getJSONObject(k);
					if (o.has("page_id")) {
						String s = o.isNull("page_id") ? "" : o
								.getString("page_id");
						if (!s.isEmpty() && !s.equals("null")) {
							hometown.setPlaceId(s);
						}
					}
					if (o.has("name")) {
						String s = o.isNull("name") ? "" : o.getString("name");
						if (!s.isEmpty() && !s.equals("null")) {
							hometown.setName(s);
						}
					}

					if (o.has("longitude")) {
						String s = o.isNull("longitude") ? "" : o
								.getString("longitude");
						if (!s.isEmpty() && !s.equals("null")) {
							hometown.setLong(Double.valueOf(s));
						}
					}
					if (o.has("latitude")) {
						String s = o.isNull("latitude") ? "" : o
								.getString("latitude");
						if (!s.isEmpty() && !s.equals("null")) {
							hometown.setLat(Double.valueOf(s));
						}
					}
					u_hometown.add(hometown);
				}
			}

		}

		// A profile whose id equals a user's uid gives that user its crop box, image URL and name,
		// and the profile is then removed. Profiles left unmatched are appended after the users at
		// the end.
		Iterator<User> iu = u_profile.iterator();
		while (iu.hasNext()) {
			User u = iu.next();
			User.profile p = u.p;
			String url = u.SNS_getUserImageUrl();
			String name = u.SNS_getUserName();
			for (int j = 0; j < u_user.size(); j++) {
				String id = u_user.get(j).SNS_getUserId();
				if (u.SNS_getUserId().equals(id)) {
					u_user.get(j).p = p;
					u_user.get(j).SNS_setUserImageUrl(url);
					u_user.get(j).SNS_setUserName(name);
					iu.remove();
				}
			}
		}

		// Users whose location id equals a hometown row's page id get that row's place in its
		// place, with its name and coordinates. Users sharing a hometown then share the same place
		// object.
		for (int i = 0; i < u_hometown.size(); i++) {
			SNSPlace hometown = u_hometown.get(i);
			for (int j = 0; j < u_user.size(); j++) {
				SNSPlace tempplace = u_user.get(j).SNS_getUserLocation();
				if (tempplace == null)
					continue;
				String placeId = tempplace.getPlaceId();
				if (hometown.getPlaceId().equals(placeId)) {
					u_user.get(j).SNS_setUserLocation(hometown);
				}
			}
		}
		u_user.addAll(u_profile);
		return u_user;
	}

	/**
	 * Finds the first element of d named key that has a fql_result_set. It returns that result
	 * set, plus a new array of d's objects without that element. For example, with d =
	 * [{name:"a"}, {name:"b", fql_result_set:[..]}] and key "b", the result is [b's set,
	 * [{name:"a"}]]. A null d gives two empty arrays.
	 */
	public JSONArray[] getMultiParse(JSONArray d, String key)
			throws JSONException {
		JSONArray ret[] = { new JSONArray(), new JSONArray() };
		if (d == null)
			return ret;
		for (int i = 0; i < d.length(); i++) {
			JSONObject temp = d.getJSONObject(i);
			String part = "";
			if (temp.has("name")) {
				part = temp.isNull("name") ? "" : temp.getString("name");
			}
			if (part.equals(key) && temp.has("fql_result_set")) {
				JSONArray resultSet = temp.getJSONArray("fql_result_set");
				// Every element before i was read with getJSONObject, which throws on non-objects.
				// So i is also this element's position in the list that asList builds.
				JSONArray js = remove(i, d);
				ret[0] = resultSet;
				ret[1] = js;
				return ret;
			}
		}
		// key not found: both entries are null
		ret = new JSONArray[2];
		return ret;
	}

	/**
	 * Returns a new array holding the objects of from, minus the one at idx; from itself is not
	 * changed.
	 */
	private JSONArray remove(int idx, JSONArray from) {
		List<JSONObject> objs = asList(from);
		objs.remove(idx);

		JSONArray ja = new JSONArray();
		for (JSONObject obj : objs) {
			ja.put(obj);
		}
		return ja;
	}

	/**
	 * optJSONObject yields null for entries that are not objects, so those entries are dropped and
	 * the list can be shorter than the array.
	 */
	private List<JSONObject> asList(JSONArray ja) {
		int len = ja.length();
		ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
		for (int i = 0; i < len; i++) {
			JSONObject obj = ja.optJSONObject(i);
			if (obj != null) {
				result.add(obj);
			}
		}
		return result;
	}

	/**
	 * Parses the same multi-part response as getFriends but folds every row into a single user.
	 * Later rows and later parts overwrite earlier values, so the order of the "profile" and
	 * "user" parts in "data" decides which name and id remain. Hometown rows are not read here.
	 */
	public User getUserProfile(String retJSON) throws JSONException {
		JSONObject json = new JSONObject(retJSON);
		JSONArray d = json.getJSONArray("data");
		User u = new User();
		for (int i = 0; i < d.length(); i++) {
			JSONObject temp = d.getJSONObject(i);
			String part = "";
			if (temp.has("name")) {
				part = temp.isNull("name") ? "" : temp.getString("name");
			}
			if (part.equals("profile") && temp.has("fql_result_set")) {
				JSONArray resultSet = temp.getJSONArray("fql_result_set");
				for (int k = 0; k < resultSet.length(); k++) {
					JSONObject o = resultSet.getJSONObject(k);
					if (o.has("id")) {
						String v = o.isNull("id") ? "" : o.getString("id");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserId(v);
					}
					if (o.has("name")) {
						String v = o.isNull("name") ? "" : o.getString("name");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserName(v);
					}

					if (o.has("pic_crop")) {
						JSONObject crop = o.getJSONObject("pic_crop");
						if (crop.has("uri")) {
							String v = crop.isNull("uri") ? "" : crop
									.getString("uri");
							if (!v.isEmpty() && !v.equals("null"))
								u.SNS_setUserImageUrl(v);
						}
						if (crop.has("width")) {
							int i1 = crop.isNull("width") ? 0 : crop
									.getInt("width");
							u.p.width = i1;
						}
						if (crop.has("height")) {
							int i1 = crop.isNull("height") ? 0 : crop
									.getInt("height");
							u.p.height = i1;
						}
						if (crop.has("left")) {
							double d1 = crop.isNull("left") ? 0.0
									: crop.getDouble("left");
							u.p.left = d1;
						}
						if (crop.has("top")) {
							double d1 = crop.isNull("top") ? 0.0 : crop
									.getDouble("top");
							u.p.top = d1;
						}
						if (crop.has("right")) {
							double d1 = crop.isNull("right") ? 0.0 : crop
									.getDouble("right");
							u.p.right = d1;
						}
						if (crop.has("bottom")) {
							double d1 = crop.isNull("bottom") ? 0.0 : crop
									.getDouble("bottom");
							u.p.bottom = d1;
						}
					}
				}
			}
			if (part.equals("user")) {
				JSONArray resultSet = temp.getJSONArray("fql_result_set");
				for (int k = 0; k < resultSet.length(); k++) {
					JSONObject o = resultSet.getJSONObject(k);
					if (o.has("uid")) {
						String v = o.isNull("uid") ? "" : o.getString("uid");
						if (!v.isEmpty() && !v.equals("null")) {
							u.SNS_setUserId(v);
						}
					}
					if (o.has("name")) {
						String v = o.isNull("name") ? "" : o.getString("name");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserName(v);
					}
					if (o.has("birthday_date")) {
						String v = o.isNull("birthday_date") ? "" : o
								.getString("birthday_date");
						if (!v.isEmpty() && !v.equals("null"))
							u.SNS_setUserBirthday(v);
					}
					if (o.has("pic_cover")) {
						String v = o.isNull("pic_cover") ? "" : o
								.getString("pic_cover");
						if (!v.isEmpty() && !v.equals("null")) {
							JSONObject h = new JSONObject(v);
							if (h.has("source")) {
								u.coverUrl = h.isNull("source") ? "" : h
										.getString("source");
							}
						}
					}
					if (o.has("relationship_status")) {
						String v = o.isNull("relationship_status") ? "" : o
								.getString("relationship_status");
						if (!v.isEmpty() && !v.equals("null")) {
							u.relationship_status = v;
						}
					}
					if (o.has("sex")) {
						String v = o.isNull("sex") ? "" : o.getString("sex");
						if (!v.isEmpty() && !v.equals("null")) {
							int gender = 0;
							if (v.equals("male")) {
								gender = 2;
							} else if (v.equals("female")) {
								gender = 1;
							}
							u.setGender(gender);
						}

					}
					if (o.has("email")) {
						String v = o.isNull("email") ? "" : o
								.getString("email");
						if (!v.isEmpty() && !v.equals("null")) {
							u.email = v;
						}
					}
					if (o.has("hometown_location")) {
						String v = o.isNull("hometown_location") ? "" : o
								.getString("hometown_location");
						if (!v.isEmpty() && !v.equals("null")) {
							JSONObject h = new JSONObject(v);
							if (h.has("name") && !h.isNull("name")) {
								h.getString("name");
							}
							SNSPlace location = getPlace(v);
							u.SNS_setUserLocation(location);
						}
					}

					if (o.has("about_me")) {
						String s = o.isNull("about_me") ? "" : o
								.getString("about_me");
						if (!s.isEmpty() && !s.equals("null")) {
							u.about_me = s;
						}
					}

					if (o.has("interests")) {
						String s = o.isNull("interests") ? "" : o
								.getString("interests");
						if (!s.isEmpty() && !s.equals("null")) {
							u.interests = s;
						}
					}
					if (o.has("activities")) {
						String s = o.isNull("activities") ? "" : o
								.getString("activities");
						if (!s.isEmpty() && !s.equals("null")) {
							u.activities = s;
						}
					}
				}
			}

		}
		return u;
	}

	/**
	 * Reads a required "data" array of photo rows. Values that are empty or "null" are skipped for
	 * the id and URL fields, but not for caption, created or owner.
	 */
	public List<Photo> getPhotoDetail(String JsonString) throws JSONException {
		JSONObject json = new JSONObject(JsonString);
		List<Photo> ret = new ArrayList<Photo>();
		JSONArray d = json.getJSONArray("data");
		int l = (d != null ? d.length() : 0);
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			Photo p = new Photo();
			if (o.has("pid")) {
				String s = o.isNull("pid") ? "" : o.getString("pid");
				if (!s.isEmpty() && !s.equals("null")) {
					p.setPhotoId(s);
				}
			}
			if (o.has("aid")) {
				String s = o.isNull("aid") ? "" : o.getString("aid");
				if (!s.isEmpty() && !s.equals("null")) {
					p.setAlbumId(s);
				}
			}
			if (o.has("src_small")) {
				String s = o.isNull("src_small") ? "" : o
						.getString("src_small");
				if (!s.isEmpty() && !s.equals("null")) {
					p.setThumbnailUrl(s);
				}
			}
			if (o.has("object_id")) {
				String s = o.isNull("object_id") ? "" : o
						.getString("object_id");
				if (!s.isEmpty() && !s.equals("null")) {
					p.setObjectId(s);
				}
			}
			// src comes after src_small, so src wins as the thumbnail when both are present.
			if (o.has("src")) {
				String s = o.isNull("src") ? "" : o.getString("src");
				if (!s.isEmpty() && !s.equals("null")) {
					p.setThumbnailUrl(s);
				}
			}
			if (o.has("src_big")) {
				String s = o.isNull("src_big") ? "" : o.getString("src_big");
				if (!s.isEmpty() && !s.equals("null")) {
					p.setPhotoUrl(s);
				}
			}
			if (o.has("src_big_width")) {
				p.setPhotoWidth(o.isNull("src_big_width") ? 0 : o
						.getInt("src_big_width"));
			}
			if (o.has("src_big_height")) {
				p.setPhotoHeight(o.isNull("src_big_height") ? 0 : o
						.getInt("src_big_height"));
			}
			if (o.has("caption")) {
				p.setPhotoName(o.isNull("caption") ? "" : o
						.getString("caption"));
			}
			if (o.has("created")) {
				p.setPhotoCreatedTime(o.isNull("created") ? "" : o
						.getString("created"));
			}
			if (o.has("owner")) {
				String s = o.isNull("owner") ? "" : o.getString("owner");
				p.setPhotoFrom(new User(s));
			}
			if (o.has("like_info")) {
				JSONObject v = o.isNull("like_info") ? null : o
						.getJSONObject("like_info");
				if (v != null) {
					if (v.has("like_count")) {
						p.setPhotoLikesCount(v.isNull("like_count") ? 0 : v
								.getInt("like_count"));
					}
					if (v.has("user_likes")) {
						// The liked flag is kept as text, and JSON null becomes "false".
						p.setPhotoUserLikes(v.isNull("user_likes") ? "false"
								: v.getString("user_likes"));
					}

				}
			}

			if (o.has("comment_info")) {
				JSONObject v = o.isNull("comment_info") ? null : o
						.getJSONObject("comment_info");
				if (v != null) {
					if (v.has("comment_count")) {
						p.setPhotoCommentsCount(v.isNull("comment_count") ? 0
								: v.getInt("comment_count"));
					}
				}
			}
			ret.add(p);
		}
		return ret;
	}

	/**
	 * Reads a required "data" array into albums. Empty and "null" values leave the field unset.
	 * The owner becomes a user holding only its id.
	 */
	public List<Album> getAlbums(String retJSON) throws JSONException,
			ParseException {
		JSONObject json = new JSONObject(retJSON);
		List<Album> ret = new ArrayList<Album>();
		JSONArray d = json.getJSONArray("data");
		int l = d != null ? d.length() : 0;
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			Album album = new Album();
			if (o.has("aid")) {
				String s = o.isNull("aid") ? "" : o.getString("aid");
				if (!s.isEmpty() && !s.equals("null")) {
					album.setAlbumId(s);
				}
			}
			if (o.has("cover_pid")) {
				String s = o.isNull("cover_pid") ? "" : o
						.getString("cover_pid");
				if (!s.isEmpty() && !s.equals("null")) {
					album.setAlbumCoverId(s);
				}
			}

			if (o.has("name")) {
				String s = o.isNull("name") ? "" : o.getString("name");
				if (!s.isEmpty() && !s.equals("null")) {
					album.setAlbumName(s);
				}
			}

			if (o.has("created")) {
				String s = o.isNull("created") ? "" : o.getString("created");
				if (!s.isEmpty() && !s.equals("null")) {
					album.setAlbumCreatedTime(s);
				}
			}
			if (o.has("modified")) {
				String s = o.isNull("modified") ? "" : o.getString("modified");
				if (!s.isEmpty() && !s.equals("null")) {
					album.setAlbumUpdatedTime(s);
				}
			}
			if (o.has("description")) {
				String s = o.isNull("description") ? "" : o
						.getString("description");
				if (!s.isEmpty() && !s.equals("null")) {
					album.setAlbumDescription(s);
				}
			}
			if (o.has("link")) {
				String s = o.isNull("link") ? "" : o.getString("link");
				if (!s.isEmpty() && !s.equals("null")) {
					album.setAlbumLink(s);
				}
			}
			if (o.has("photo_count")) {
				album.setAlbumPhotoCount(o.isNull("photo_count") ? 0 : o
						.getInt("photo_count"));
			}

			if (o.has("owner")) {
				String s = o.isNull("owner") ? "" : o.getString("owner");
				if (!s.isEmpty() && !s.equals("null")) {
					User u = new User();
					u.SNS_setUserId(s);
					album.setAlbumFrom(u);
				}
			}
			ret.add(album);
		}
		return ret;
	}

	public List<Event> getEvents(String retJSON) throws JSONException {
		JSONObject json = new JSONObject(retJSON);
		List<Event> ret = new ArrayList<Event>();
		JSONArray d = json.getJSONArray("data");
		int l = d != null ? d.length() : 0;
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			Event e = new Event();
			if (o.has("name")) {
				String s = o.isNull("name") ? "" : o.getString("name");
				if (!s.isEmpty() && !s.equals("null")) {
					e.setName(s);
				}
			}

			// A null start time is passed on as an empty string. Only a non-null Date from the
			// helper is stored, as milliseconds since the epoch.
			if (o.has("start_time")) {
				String s = o.isNull("start_time") ? "" : o
						.getString("start_time");
				Date date = TimeDataTransfer.parserFacebookTimeStampForEvent(s);
				if (date != null) {
					e.setStartTime(date.getTime());
				}
			}
			if (o.has("end_time")) {
				String s = o.isNull("end_time") ? "" : o.getString("end_time");
				Date date = TimeDataTransfer.parserFacebookTimeStampForEvent(s);
				if (date != null) {
					e.setEndTime(date.getTime());
				}
			}
			if (o.has("location")) {
				String s = o.isNull("location") ? "" : o.getString("location");
				if (!s.isEmpty() && !s.equals("null")) {
					e.setLocation(s);
				}
			}
			if (o.has("id")) {
				String s = o.isNull("id") ? "" : o.getString("id");
				if (!s.isEmpty() && !s.equals("null")) {
					e.setId(s);
				}
			}
			ret.add(e);
		}
		return ret;
	}

	/**
	 * Reads a "data" array of named result sets. Every set except the one named "groups_memebers"
	 * adds one user per row, for either a group or a page. That one set instead holds membership
	 * rows, which are counted per group id. The counts are written onto users already in the list.
	 */
	public List<User> getGroupsPages(String JsonString) throws JSONException {
		List<User> UserGroups = new ArrayList<User>();
		JSONObject json = new JSONObject(JsonString);
		JSONArray d = json.getJSONArray("data");
		int l = (d != null ? d.length() : 0);
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			JSONArray d2 = o.getJSONArray("fql_result_set");
			int l2 = (d2 != null ? d2.length() : 0);
			if (!o.has("name")
					|| !o.getString("name").equals("groups_memebers"))
				for (int j = 0; j < l2; j++) {
					User u = new User();
					JSONObject o2 = d2.getJSONObject(j);
					// A gid marks a group (relation 4) and a page_id marks a page (relation 5). If
					// a row has both, page_id is read second and wins.
					if (o2.has("gid")) {
						u.SNS_setUserId(o2.isNull("gid") ? "" : o2
								.getString("gid"));
						u.SNS_setMyRelation(4);
					}
					if (o2.has("page_id")) {
						u.SNS_setUserId(o2.isNull("page_id") ? "" : o2
								.getString("page_id"));
						u.SNS_setMyRelation(5);
					}
					if (o2.has("categories")) {
						JSONArray d3 = o2.getJSONArray("categories");
						int l3 = (d3 != null ? d3.length() : 0);
						String tempCategory = "";
						for (int k = 0; k < l3; k++) {
							JSONObject o3 = d3.getJSONObject(k);
							if (o3.has("name")) {
								tempCategory = tempCategory
										+ (o3.isNull("name") ? "" : o3
												.getString("name")) + "/";
							}
						}
						// Category names are joined with "/" and the trailing slash is cut off.
						// For example, "Food" and "Cafe" give "Food/Cafe". When categories is an
						// empty array, the category is empty.
						u.category = l3 == 0 ? "" : tempCategory.substring(0,
								tempCategory.length() - 1);
					}
					if (o2.has("name")) {
						u.SNS_setUserName(o2.isNull("name") ? "" : o2
								.getString("name"));
					}
					if (o2.has("icon68")) {
						u.SNS_setUserImageUrl(o2.isNull("icon68") ? "" : o2
								.getString("icon68"));
					}
					// pic is read after icon68, so it wins as the image URL when both exist.
					if (o2.has("pic")) {
						u.SNS_setUserImageUrl(o2.isNull("pic") ? "" : o2
								.getString("pic"));
					}
					if (o2.has("description")) {
						u.description = o2.isNull("description") ? "" : o2
								.getString("description");
					}
					if (o2.has("privacy")) {
						u.privacy = o2.isNull("privacy") ? "" : o2
								.getString("privacy");
					}
					if (o2.has("fan_count")) {
						u.fans = o2.getInt("fan_count");
					}
					UserGroups.add(u);
				}

			else {
				// Membership rows are counted in runs of equal consecutive gid values. Each
				// finished run's count goes to the next list entry by position, starting at index
				// 0, not by matching ids. For rows A, A, B, index 0 gets 2 when B starts, and
				// index 1 gets 1 after the loop. This relies on rows being grouped by gid in the
				// same order as the groups already added.
				String gName = null;
				int gmCount = 0, inc = -1;
				User u = new User();
				for (int k = 0; k < l2; k++) {
					JSONObject o2 = d2.getJSONObject(k);
					if (o2.has("gid")) {
						if (TextUtils.isEmpty(gName)
								|| !gName.equals(o2.getString("gid"))) {
							// The first gid seen has nothing to flush, because the working user
							// has no id yet.
							if (!TextUtils.isEmpty(u.SNS_getUserId())) {
								u.members = gmCount; // Set member count
								inc++;
								UserGroups.get(inc).members = u.members;
							}
							u.SNS_setUserId(o2.isNull("gid") ? "" : o2
									.getString("gid"));
							u.SNS_setMyRelation(4);
							gName = o2.getString("gid");
							gmCount = 0;
						}
						gmCount++;
					}
				}
				u.members = gmCount; // Set member count
				// This stores the last run's count, or 0 when the set has no rows, at the next
				// position.
				if (!UserGroups.isEmpty()) {
					inc++;
					UserGroups.get(inc).members = u.members;
				}
			}

		}
		return UserGroups;
	}

	/**
	 * Expects a top-level JSON array of friend lists, each with flid and name. Null values become
	 * empty strings.
	 */
	public List<FriendGroup> getGroups(String string) throws JSONException {
		List<FriendGroup> fg = new ArrayList<FriendGroup>();
		JSONArray json = new JSONArray(string);
		int l = json != null ? json.length() : 0;
		for (int i = 0; i < l; i++) {
			JSONObject o = json.getJSONObject(i);
			FriendGroup g = new FriendGroup();
			if (o.has("flid")) {
				g.setGroupId(o.isNull("flid") ? "" : o.getString("flid"));
			}
			if (o.has("name")) {
				g.setGroupName(o.isNull("name") ? "" : o.getString("name"));
			}
			fg.add(g);
		}
		return fg;
	}

	/**
	 * Adds member uids to the given groups, changes them in place and returns the same list. A
	 * null or empty list returns a new empty list without parsing the text. Each row with a flid
	 * adds its uid to every group with that id. Rows without a uid add nothing.
	 */
	public List<FriendGroup> getGroupsMembers(String string,
			List<FriendGroup> fg) throws JSONException {
		if (fg == null || fg.size() == 0) {
			fg = new ArrayList<FriendGroup>();
			return fg;
		}
		JSONArray json = new JSONArray(string);
		int l = json != null ? json.length() : 0;
		for (int i = 0; i < l; i++) {
			JSONObject o = json.getJSONObject(i);
			if (o.has("flid")) {
				String gid = o.isNull("flid") ? "" : o.getString("flid");
				for (int j = 0; j < fg.size(); j++) {
					FriendGroup g = fg.get(j);
					if (g.getGroupId().equals(gid) && o.has("uid")) {
						g.addMember(o.isNull("uid") ? "" : o.getString("uid"));
					}
				}
			}
		}
		return fg;
	}

	/**
	 * Maps each row's photo_id to its src. A missing or null field becomes the empty string, and a
	 * later row with the same id replaces an earlier one. A null array gives an empty map.
	 */
	public HashMap<String, String> getPhotoSrcMap(JSONArray input)
			throws JSONException {
		HashMap<String, String> ret = new HashMap<String, String>();
		int l = input != null ? input.length() : 0;
		for (int i = 0; i < l; i++) {
			JSONObject o = input.getJSONObject(i);
			String oid = "";
			String src = "";
			if (o.has("photo_id")) {
				oid = o.isNull("photo_id") ? "" : o.getString("photo_id");
			}
			if (o.has("src")) {
				src = o.isNull("src") ? "" : o.getString("src");
			}
			ret.put(oid, src);
		}
		return ret;
	}

}
