/*
 * Builds ContentProviderOperations for the calendar provider and queues each one into a
 * caller-supplied BatchOperation; nothing is executed here. Each constructor except the
 * three-argument base one fills its own ContentValues and adds exactly one operation: a calendar
 * insert for an account, an event insert into a given calendar, or an event update matched on
 * _SYNC_ID. The static factories only call those constructors, and the object they return holds
 * nothing a caller needs afterwards. When the sync flag is set, every URI is rewritten with the
 * sync-adapter query parameters.
 */
package com.teltario.davinci.SNS.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.format.Time;

import com.teltario.davinci.SNS.database.BatchOperation;
import com.teltario.davinci.SNS.storage.Event;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CalendarOperations {

	private final BatchOperation mBatchOperation;
	private final ContentValues mValues = new ContentValues();
	private boolean mIsSyncOperation;

	public static CalendarOperations createNewCalendar(Context context,
			Account account, boolean syncOperation,
	        BatchOperation batchOperation) {
		return new CalendarOperations(context, account, syncOperation, batchOperation);
	}
	
	public static CalendarOperations createNewEvent(Context context, Event event,
	        Account account, long calendarId, boolean syncOperation,
	        BatchOperation batchOperation) {
		return new CalendarOperations(context, event, calendarId, account, syncOperation, batchOperation);
	}

	public static CalendarOperations updateExistingEvent(Context context, Event event,
	        Account account, boolean syncOperation,
	        BatchOperation batchOperation) {
		return new CalendarOperations(context, event, account, syncOperation, batchOperation);
	}
	
	/**
	 * The base constructor sets the flag and the batch and queues nothing; every other constructor
	 * chains here first.
	 */
	public CalendarOperations(Context context,
	        boolean isSyncOperation, BatchOperation batchOperation) {
		mIsSyncOperation = isSyncOperation;
		mBatchOperation = batchOperation;
	}

	public CalendarOperations(Context context, Account account,
	        boolean isSyncOperation, BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);
		mValues.put(Calendars.ACCOUNT_NAME, account.name);
		mValues.put(Calendars.ACCOUNT_TYPE, account.type);
		mValues.put(Calendars.NAME, account.name);
		mValues.put(Calendars.CALENDAR_DISPLAY_NAME, account.name);
		mValues.put(Calendars.VISIBLE, 1);
		mValues.put(Calendars.SYNC_EVENTS, 1);
		// Only facebook and plurk accounts get a fixed colour; other account types leave
		// CALENDAR_COLOR unset.
		if (account.type.equals("com.teltario.davinci.SNS.account.facebook"))
			mValues.put(Calendars.CALENDAR_COLOR, Color.rgb(59,89,151));
		else if (account.type.equals("com.teltario.davinci.SNS.account.plurk"))
			mValues.put(Calendars.CALENDAR_COLOR, Color.rgb(234, 141, 88));
		// Calendar inserts go through the sync-adapter URI when syncOperation is true, which the
		// calendar provider requires before it will create a calendar.
		final ContentProviderOperation.Builder builder = newInsertCpo(Calendars.CONTENT_URI, mIsSyncOperation, account, true).withValues(mValues);
		mBatchOperation.add(builder.build());
	}
	
	public CalendarOperations(Context context, Event event, long calendarId,
	        Account account, boolean isSyncOperation,
	        BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);
		mValues.put(Events.CALENDAR_ID, calendarId);
		mValues.put(Events._SYNC_ID, event.getId());
		mValues.put(Events.TITLE, event.getName());
		mValues.put(Events.EVENT_LOCATION, event.getLocation());
		mValues.put(Events.DTSTART, event.getStartTime().getTime());
		// Recurring events are stored with DURATION plus RRULE instead of DTEND, as the calendar
		// provider expects for recurrences. FREQ=YEARLY becomes an all-day, one-day event.
		// Otherwise the length is given in whole seconds: for example, a 10:00 to 11:30 event
		// gives 5,400,000 ms / 1000 = PT5400S, with any sub-second remainder truncated. A missing
		// end time gives PT0S.
		if (event.getRRule() != null)
		{
			if (event.getRRule().equals("FREQ=YEARLY"))
			{
				mValues.put(Events.ALL_DAY, 1);
				mValues.put(Events.DURATION, "P1D");
			}
			else if (event.getEndTime() != null)
				mValues.put(Events.DURATION, "PT" + ((event.getEndTime().getTime() - event.getStartTime().getTime()) / 1000) + "S");
			else
				mValues.put(Events.DURATION, "PT0S");
			mValues.put(Events.RRULE, event.getRRule());
		}
		else if (event.getEndTime() != null)
			mValues.put(Events.DTEND, event.getEndTime().getTime());
		// The device's current time zone, not one taken from the Event, is stored for every row.
		mValues.put(Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
		// This is set only on insert; updates leave any existing alarm flag alone.
		mValues.put(Events.HAS_ALARM, 0);

		final ContentProviderOperation.Builder builder = newInsertCpo(Events.CONTENT_URI, mIsSyncOperation, account, true).withValues(mValues);
		mBatchOperation.add(builder.build());
	}
	
	/**
	 * Uses the same field mapping as the insert constructor, but CALENDAR_ID, _SYNC_ID and
	 * HAS_ALARM are not written, so the row keeps its existing values for them.
	 */
	public CalendarOperations(Context context, Event event, Account account,
	        boolean isSyncOperation, BatchOperation batchOperation) {
		this(context, isSyncOperation, batchOperation);
		mValues.put(Events.TITLE, event.getName());
		mValues.put(Events.EVENT_LOCATION, event.getLocation());
		mValues.put(Events.DTSTART, event.getStartTime().getTime());
		if (event.getRRule() != null)
		{
			if (event.getRRule().equals("FREQ=YEARLY"))
			{
				mValues.put(Events.ALL_DAY, 1);
				mValues.put(Events.DURATION, "P1D");
			}
			else if (event.getEndTime() != null)
				mValues.put(Events.DURATION, "PT" + ((event.getEndTime().getTime() - event.getStartTime().getTime()) / 1000) + "S");
			else
				mValues.put(Events.DURATION, "PT0S");
			mValues.put(Events.RRULE, event.getRRule());
		}
		else if (event.getEndTime() != null)
			mValues.put(Events.DTEND, event.getEndTime().getTime());
		mValues.put(Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
		
		// The update matches on _SYNC_ID alone; the account name and type travel in the URI only
		// when the sync flag is set.
		String selection = Events._SYNC_ID + "=?";
		String[] selectionArgs = new String[]{event.getId()};

		final ContentProviderOperation.Builder builder = newUpdateCpo(Events.CONTENT_URI, mIsSyncOperation, account, true)
				.withSelection(selection, selectionArgs)
		        .withValues(mValues);
		mBatchOperation.add(builder.build());
	}
	
	/**
	 * The three builders differ only in the kind of operation; passing yield as true lets the
	 * provider yield its transaction between operations in a batch.
	 */
	public static ContentProviderOperation.Builder newInsertCpo(Uri uri,
			boolean isSyncOperation, Account account, boolean yield) {
		return ContentProviderOperation
				.newInsert(asSyncAdapter(uri, isSyncOperation, account))
				.withYieldAllowed(yield);
	}
	
	public static ContentProviderOperation.Builder newUpdateCpo(Uri uri,
			boolean isSyncOperation, Account account, boolean yield) {
		return ContentProviderOperation
				.newUpdate(asSyncAdapter(uri, isSyncOperation, account))
				.withYieldAllowed(yield);
	}
	
	public static ContentProviderOperation.Builder newDeleteCpo(Uri uri,
			boolean isSyncOperation, Account account, boolean yield) {
		return ContentProviderOperation
				.newDelete(asSyncAdapter(uri, isSyncOperation, account))
				.withYieldAllowed(yield);
	}

	private static Uri asSyncAdapter(Uri uri, boolean isSyncOperation, Account account) {
		// Marks the caller as a sync adapter for this account, which the calendar provider
		// requires before it accepts sync-only columns such as _SYNC_ID; without the flag the URI
		// is returned unchanged.
		if (isSyncOperation) {
			return uri.buildUpon()
					.appendQueryParameter(
							CalendarContract.CALLER_IS_SYNCADAPTER,
							"true")
					.appendQueryParameter(Calendars.ACCOUNT_NAME,
							account.name)
					.appendQueryParameter(Calendars.ACCOUNT_TYPE,
							account.type).build();
		} else {
			return uri;
		}
	}
}
