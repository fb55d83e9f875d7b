/*
 * Converts timestamps from several social network formats into java.util.Date values or strings,
 * and renders dates as relative or calendar labels for display. Each parser builds a fresh
 * SimpleDateFormat per call; several fall back to the current time on bad input, while the event
 * parser returns null. The Plurk path first rewrites its text into the Facebook ISO form and then
 * parses it with the same pattern. The static fields mDay through mTimeZone are scratch space
 * shared by every call to TimeStringPlurkToFacebook and hold only the last input's parts. The
 * display helpers read resource strings from the given Context and use the device's default time
 * zone.
 */
package com.teltario.davinci.SNS.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.teltario.davinci.SNS.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeDataTransfer {

	private final static String TAG = TimeDataTransfer.class.getSimpleName();
	List<Date> DateList = new ArrayList<Date>();
	static String mDate;// between 1-31
	static String mMonth;
	static String mYear;// 2012
	static String mTime;// 03:36:51
	static String mDay; // in Mon or Tue
	static String mTimeZone; // in +0000
	/**
	 * months and months_num are parallel arrays: the abbreviation at index i maps to the two-digit
	 * number at the same index.
	 */
	static String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };
	static String[] months_num = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };

	/**
	 * Splits on single spaces and expects at least six tokens (weekday, day, month name, year,
	 * time, zone); fewer throws ArrayIndexOutOfBoundsException. The zone token is read, but the
	 * result always ends in "+0000". Example: "Sun, 04 Mar 2012 16:03:53 GMT" gives
	 * "2012-03-04T16:03:53+0000".
	 */
	public static String TimeStringPlurkToFacebook(String timestamp) {
		String arrTemp[] = timestamp.split(" ");
		mDay = arrTemp[0];// 0
		mDate = arrTemp[1];// 1
		mMonth = arrTemp[2]; // 2
		mYear = arrTemp[3];// 3
		mTime = arrTemp[4];// 4
		mTimeZone = arrTemp[5]; // 5
		String temp_mMonth = mMonth;
		// endsWith rather than equals lets a token with a prefix still match; a token that matches
		// no month is copied into the output unchanged.
		for (int i = 0; i < 12; i++) {
			if (temp_mMonth.endsWith(months[i])) {
				mMonth = months_num[i];
			}
		}
		return mYear + "-" + mMonth + "-" + mDate + "T" + mTime + "+0000";
	}

	// SNS_plurk
	public static String LongToPlurkTime(Long ltime) {
		// smple: 2012-03-04T16:03:53

		DateFormat dfgmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		dfgmt.setTimeZone(TimeZone.getTimeZone("gmt"));
		Long time_int = ltime;
		// The argument is taken as seconds and scaled to milliseconds, so 0 formats as
		// "1970-01-01T00:00:00".
		String timestamp = dfgmt.format(new Date(time_int * 1000));
		return timestamp;
	}

	public static Date parserFacebookTimeStamp(String timestamp) {
		DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Default when parsing fails is the current time, not null.
		Date a = new Date();
		try {
			// The Z pattern takes the offset from the text, e.g. "2012-03-04T16:03:53+0000".
			a = dfm.parse(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return a;
	}

	public static Date parserFacebookTimeStampForEvent(String timestamp) {
		SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		// Stays null if both the full timestamp and the date-only form fail to parse.
		Date date = null;
		try {
			date = dfm.parse(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
			// Date-only fallback, e.g. "2012-03-04", read as midnight in the device's default time
			// zone because no zone is set on this format.
			SimpleDateFormat dfm1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = dfm1.parse(timestamp);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return date;
	}

	public static Date parserFacebookTimeStampForBirthday(String timestamp) {
		LogUtils.v(TAG, "parserFacebookTimeStampForBirthday " + timestamp);
		// 05/17 might only get MM/dd
		// timestamp shall be MM/dd/yyyy
		if (timestamp.split("/").length < 3) {
			// Example: "05/17" has only two parts and becomes "05/17/1970", so a birthday without
			// a year falls in 1970.
			timestamp = timestamp + "/1970";
		}
		// Relies on the deprecated Date(String) constructor, which throws IllegalArgumentException
		// on text it cannot parse; nothing here catches it.
		return new Date(timestamp + " UTC");
	}

	// SNS_plurk
	public static Date parserPlurkTimeStampForAndroid8(String timestamp) {
		// The rewrite forces "+0000", so the time is read as UTC whatever zone the input named.
		String NewTimeString = TimeStringPlurkToFacebook(timestamp);
		SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date a = new Date();
		try {
			a = dfm.parse(NewTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return a;
	}

	// "Nov 12, 1988"
	public static Date parserPlurkTimeStampForBirthday(String timestamp) {
		LogUtils.v(TAG, "parserPlurkTimeStampForBirthday " + timestamp);
		Date date;
		try {
			// Appending " UTC" makes the date text be read as midnight UTC rather than local
			// midnight.
			date = new Date(timestamp + " UTC");
		} catch (Exception e) {
			// return an incredibly value, it's not possible that user birthday
			// is Now
			date = new Date();
		}
		return date;
	}

	public static Date parserRenrenTimeStamp(long timestampMil) {
		Date date = new Date(timestampMil);

		return date;
	}

	public static long parserRenrenTimeStampToMil(long timestampSec) {
		// Returns the argument unchanged; no seconds-to-milliseconds scaling happens here.
		return timestampSec;
	}

	public static Date parserRenrenTimeStampForBirthday(String timestamp) {
		LogUtils.v(TAG, "parserRenrenTimeStampForBirthday " + timestamp);
		// timestamp shall be MM/dd/yyyy
		Date date;
		try {
			// Same parse as the Plurk birthday; unlike the Facebook variant, a missing year is not
			// filled in and a parse failure yields now.
			date = new Date(timestamp + " UTC");
		} catch (Exception e) {
			// return an incredibly value, it's not possible that user birthday
			// is Now
			date = new Date();
		}
		return date;
	}

	/**
	 * Builds year/month/day without zero padding from the deprecated local-time getters, e.g. 4
	 * March 2012 gives "2012/3/4"; null gives a single space.
	 */
	public static String getDay(Date date) {
		String a = " ";
		if (date == null) {
			return a;
		}
		String year = Integer.toString(date.getYear() + 1900);
		String month = Integer.toString(date.getMonth() + 1);
		String day = Integer.toString(date.getDate());

		a = year + "/" + month + "/" + day;

		return a;
	}

	/**
	 * Labels mDate relative to now: inside yesterday's window it gives the yesterday string plus
	 * HH:mm; earlier today it gives seconds, minutes or hours ago; anything else, including future
	 * times or a difference under one second, keeps the "yyyy/MM/dd  HH:mm" form. A null date is
	 * treated as now, which lands in that last case.
	 */
	public static String getDiffDate(Context _Context, Date mDate) {
		// date index
		if (mDate == null) {
			mDate = new Date();
		}

		Resources r = _Context.getResources();
		final String str_yesterday = r
				.getString(R.string.date_index_yesterday);
		final String str_hour_s = r.getString(R.string.date_index_hours_ago_s);
		final String str_hour_p = r.getString(R.string.date_index_hours_ago_p);
		final String str_second_s = r
				.getString(R.string.date_index_seconds_ago_s);
		final String str_second_p = r
				.getString(R.string.date_index_seconds_ago_p);
		final String str_minute_s = r
				.getString(R.string.date_index_minutes_ago_s);
		final String str_minute_p = r
				.getString(R.string.date_index_minutes_ago_p);

		String str_time;

		// Count yesterday
		Date d = new Date();
		// Local midnight at the start of today; yesterday is the 86,400,000 ms (24 h) before it,
		// with both ends excluded by after/before.
		d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);
		final Date yesterday_start = new Date(d.getTime() - 86400000);
		final Date yesterday_end = new Date(d.getTime());

		final SimpleDateFormat format = new SimpleDateFormat(
				"yyyy/MM/dd  HH:mm");
		str_time = format.format(mDate);
		if (mDate.after(yesterday_start) && mDate.before(yesterday_end)) {
			str_time = str_yesterday + " "
					+ String.format("%1$02d", mDate.getHours()) + ":"
					+ String.format("%1$02d", mDate.getMinutes());
		} else {
			// Count today
			Date d1 = new Date();
			d1.setHours(0);
			d1.setMinutes(0);
			d1.setSeconds(0);
			final Date Today_start = new Date(d1.getTime());
			final Date Today_end = new Date();

			if (mDate.after(Today_start) && mDate.before(Today_end)) {
				// Whole seconds, truncated. Example: 2 h 5 min ago gives 7500, which is above
				// 3600, and 7500/3600 = 2 picks the plural hour string with "%d" replaced by "2".
				// Exactly 3600 is not above 3600 and shows as 60 minutes.
				final long diff_sec = (Today_end.getTime() - mDate.getTime()) / 1000;
				if (diff_sec > 3600) {
					// The plural seconds string decides the style for all three units: if it holds
					// a "%d" placeholder the number is substituted in, otherwise the number is put
					// in front followed by a space.
					if (str_second_p.contains("%d")) {
						if ((diff_sec / 3600) > 1)
							str_time = str_hour_p.replace("%d",
									Long.toString(diff_sec / 3600));
						else
							str_time = str_hour_s.replace("%d",
									Long.toString(diff_sec / 3600));
					} else {
						if ((diff_sec / 3600) > 1)
							str_time = (diff_sec / 3600) + " " + str_hour_p;
						else
							str_time = (diff_sec / 3600) + " " + str_hour_s;
					}
				} else if (diff_sec > 60) {
					if (str_second_p.contains("%d")) {
						if ((diff_sec / 60) > 1)
							str_time = str_minute_p.replace("%d",
									Long.toString(diff_sec / 60));
						else
							str_time = str_minute_s.replace("%d",
									Long.toString(diff_sec / 60));
					} else {
						if ((diff_sec / 60) > 1)
							str_time = (diff_sec / 60) + " " + str_minute_p;
						else
							str_time = (diff_sec / 60) + " " + str_minute_s;
					}
				} else if (diff_sec > 0) {
					if (str_second_p.contains("%d")) {
						if (diff_sec > 1)
							str_time = str_second_p.replace("%d",
									Long.toString(diff_sec));
						else
							str_time = str_second_s.replace("%d",
									Long.toString(diff_sec));
					} else {
						if (diff_sec > 1)
							str_time = diff_sec + " " + str_second_p;
						else
							str_time = diff_sec + " " + str_second_s;
					}
				}

			}
		}

		return str_time;
	}

	/**
	 * Returns the yesterday or today resource string when mDate falls in those local-day windows
	 * (endpoints excluded), else an unpadded "year - month - day", e.g. "2012 - 3 - 4". A time
	 * later than now also takes the dated form.
	 */
	public static String TimeIndex(Context _Context, Date mDate) {
		// Today index
		Date d = new Date();
		d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);
		final Date yesterday_start = new Date(d.getTime() - 86400000);
		final Date yesterday_end = new Date(d.getTime());
		final Date Today_start = new Date(d.getTime());
		final Date Today_end = new Date();

		final String _today = _Context.getResources().getString(
				R.string.date_index_today);
		final String _yesterday = _Context.getResources().getString(
				R.string.date_index_yesterday);
		String TimeString;
		if (mDate.after(yesterday_start) && mDate.before(yesterday_end))
			TimeString = _yesterday;
		else if (mDate.after(Today_start) && mDate.before(Today_end))
			TimeString = _today;
		else {
			final String yearStr = Integer.toString(mDate.getYear() + 1900);
			final String monthStr = Integer.toString(mDate.getMonth() + 1);
			TimeString = yearStr + " - " + monthStr + " - " + mDate.getDate();
		}
		return TimeString;
	}

	/**
	 * Null yields an empty string; the pattern is applied in the default locale and time zone.
	 */
	public static String formatDate(Date date, String format) {
		String s;
		if (date == null) {
			s = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			s = sdf.format(date);
		}
		return s;
	}
	
	public static long getFormattedValue(String input, String format) {
		Calendar cal = Calendar.getInstance();
		// clear() makes the result on a parse failure the millisecond value of 1 January 1970
		// 00:00 in the default time zone rather than the current time.
		cal.clear();
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat(format);
			cal.setTime(formatDate.parse(input));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}
	
	public static Date parserWeiboTimeStamp(String timestamp) {
		Date date = null;
		if (TextUtils.isEmpty(timestamp)) {
			date = new Date();
		} else {
			// Locale.US lets English weekday and month names parse whatever the device locale is,
			// e.g. "Sun Mar 04 16:03:53 +0800 2012"; empty input or a parse failure yields now.
			SimpleDateFormat simple = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss z yyyy", Locale.US);
			try {
				date = simple.parse(timestamp);
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
		}

		return date;
	}
	
}
