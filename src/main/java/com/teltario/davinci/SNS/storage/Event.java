/*
 * Holds one event: its id, name, start and end times, location and recurrence rule. It is built
 * empty and filled through setters, built from an id, name, start time and rule, or read from a
 * database cursor row.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;

import java.util.Date;

public class Event {
	private String mEventId;
	private String mName;
	private Date mStartTime;
	private Date mEndTime;
	private String mLocation;	
	private String mRRule;
		
	public Event(){
	}
	
	public Event(String eventId, String name, Date starttime, String rrule){
		mEventId = eventId;
		mName = name;
		mStartTime = starttime;
		mRRule = rrule;
	}
	/**
	 * Each column is looked up by name and skipped when absent (index -1), so a partial projection
	 * leaves those fields null; the recurrence rule is not read here.
	 */
	public Event(Cursor c) {
		int index = c.getColumnIndex("event_id");
		if (index!=-1) mEventId = c.getString(index);
		
		index = c.getColumnIndex("name");
		if (index!=-1) mName = c.getString(index);
		
		index = c.getColumnIndex("start_time");
		if (index!=-1) mStartTime = new Date (c.getLong(index));
		
		index = c.getColumnIndex("end_time");
		// Times are stored as milliseconds; an end time of 0 counts as no end and leaves mEndTime
		// null.
		if (index!=-1&&c.getLong(index)!=0) mEndTime = new Date (c.getLong(index));
		
		index = c.getColumnIndex("location");
		if (index!=-1) mLocation = c.getString(index);
	}
	
	public void setName(String ename){
		mName = ename;
	}
	
	public String getName(){
		return mName;
	}
	
	/**
	 * Takes milliseconds since the epoch, unlike the seconds-as-text setters in the album and
	 * checkin classes.
	 */
	public void setStartTime(long time){
		mStartTime = new Date(time);
	}
	
	public Date getStartTime(){
		return mStartTime;
	}
	
	public void setEndTime(long time){
		mEndTime = new Date(time);
	}
	
	public Date getEndTime(){
		return mEndTime;
	}
	
	public void setLocation(String loc){
		mLocation = loc;
	}
	
	public String getLocation(){
		return mLocation;
	}
	
	public void setId(String eid){
		mEventId = eid;
	}
	
	public String getId(){
		return mEventId;
	}

	public String getRRule() {
		return mRRule;
	}
}
