/*
 * Holds a place taken from a service or from the place table: its id, its name, its coordinates as
 * text, and its address parts. Coordinates arrive either as doubles through setLat and setLong or
 * as one "lat,long" string through setGPS. getLat1E6 and getLong1E6 turn them back into whole
 * microdegrees.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SNSPlace implements Parcelable {

	protected String mPlaceId;
	protected String mName;
	/**
	 * Kept as text: either String.valueOf of a double (25.5 gives "25.5") or the trimmed part of a
	 * "lat,long" string.
	 */
	protected String mLat;
	protected String mLong;
	protected String mCategory;
	protected String mStreet;
	protected String mCity;
	protected String mCountry;
	protected String mZip;

	public SNSPlace() {
	}

	/**
	 * Reads the place table's columns by name; place_gps holds "lat,long".
	 */
	public SNSPlace(Cursor c) {
		// place_id is the service's own id. The row id that check-ins point to (place._id) is not
		// kept here.
		int index = c.getColumnIndex("place_id");
		if (index != -1)
			mPlaceId = c.getString(index);
		index = c.getColumnIndex("place_name");
		if (index != -1)
			mName = c.getString(index);
		index = c.getColumnIndex("place_gps");
		if (index != -1)
			setGPS(c.getString(index));
	}

	/**
	 * Reads the five fields writeToParcel writes, in the same order. A change to one method must
	 * be made to the other.
	 */
	public SNSPlace(Parcel in) {
		mPlaceId = in.readString();
		mName = in.readString();
		mLat = in.readString();
		mLong = in.readString();
		mStreet = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPlaceId);
		dest.writeString(mName);
		dest.writeString(mLat);
		dest.writeString(mLong);
		dest.writeString(mStreet);
	}

	public static final Parcelable.Creator<SNSPlace> CREATOR = new Parcelable.Creator<SNSPlace>() {
		public SNSPlace createFromParcel(Parcel in) {
			return new SNSPlace(in);
		}

		public SNSPlace[] newArray(int size) {
			return new SNSPlace[size];
		}
	};

	public void setPlaceId(String placeId) {
		mPlaceId = placeId;
	}

	public String getPlaceId() {
		return mPlaceId;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setLat(double lat) {
		mLat = String.valueOf(lat);
	}

	public String getLat() {
		return mLat;
	}

	public void setLong(double lon) {
		mLong = String.valueOf(lon);
	}

	public String getLong() {
		return mLong;
	}

	/**
	 * Takes "lat,long"; anything without both parts leaves the coordinates as they were.
	 */
	public void setGPS(String gps) {
		if (gps == null)
			return;
		// " 25.03 , 121.56" gives "25.03" and "121.56". "25.03" alone, "25.03," or "1,2,3" does
		// not split into two parts, so both coordinates stay as they were.
		String[] s = gps.split(",");
		if (s.length == 2) {
			mLat = s[0].trim();
			mLong = s[1].trim();
		}
	}

	public int getLat1E6() {
		// Degrees times a million, cut toward zero: "25.5" gives 25500000. A null mLat makes
		// parseDouble throw NullPointerException, and non-numeric text throws
		// NumberFormatException.
		return (int) (Double.parseDouble(mLat) * 1E6);
	}

	public int getLong1E6() {
		return (int) (Double.parseDouble(mLong) * 1E6);
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public void setStreet(String street) {
		mStreet = street;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public void setZip(String zip) {
		mZip = zip;
	}
}
