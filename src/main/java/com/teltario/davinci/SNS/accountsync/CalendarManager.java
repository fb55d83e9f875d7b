/*
 * Keeps a calendar-provider calendar and its events in step with an account. syncCalendar creates
 * the account's calendar when none exists, and syncEvents inserts or updates one event row per
 * Event, matched on _SYNC_ID. Both queue their work in a BatchOperation for
 * CalendarContract.AUTHORITY and then run it, and both are static synchronized, so calls from
 * different threads run one at a time. Building the rows is delegated to CalendarOperations.
 */
package com.teltario.davinci.SNS.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.teltario.davinci.SNS.database.BatchOperation;
import com.teltario.davinci.SNS.storage.Event;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CalendarManager {

	public final static String CUSTOM_IM_PROTOCOL = "BuddyBuzz";
	private static final String TAG = CalendarManager.class.getSimpleName();

	public static synchronized void syncCalendar(Context context, Account account) {
		final ContentResolver resolver = context.getContentResolver();
		BatchOperation batchOperation = new BatchOperation(context, resolver, CalendarContract.AUTHORITY);
		LogUtils.d(TAG, "In SyncCalendar");
		
		// Zero is the not-found value: lookupCalendar returns it when the query gives no cursor or
		// no rows.
		long calendarId = lookupCalendar(resolver, account);
		if (calendarId == 0)
			addCalendar(context, account, true, batchOperation);
		
		// The batch is run even when the calendar already existed and nothing was queued.
		batchOperation.execute();
	}
	
	public static synchronized void syncEvents(Context context, Account account, List<Event> events) {
		// A null list does nothing; an empty list only runs an empty batch.
		if (events != null) {
			final ContentResolver resolver = context.getContentResolver();
			BatchOperation batchOperation = new BatchOperation(context, resolver, CalendarContract.AUTHORITY);
			LogUtils.d(TAG, "In syncEvents");
			
			// The calendar id is looked up once, before the loop, and reused for every inserted
			// event.
			long calendarId = lookupCalendar(resolver, account);
			Iterator<Event> eventIterator = events.iterator();
			while (eventIterator.hasNext()) {
				Event event = eventIterator.next();
				// The lookup matches the account plus a _SYNC_ID equal to the event's id; only
				// zero versus nonzero matters here, because the update itself selects by _SYNC_ID
				// rather than by this row id.
				long eventId = lookupEvent(resolver, account, event.getId());
				if (eventId != 0)
					updateEvent(context, resolver, account, event, true, batchOperation);
				else
					addEvent(context, account, calendarId, event, true, batchOperation);
				
				// Each event queues exactly one operation, so the batch is run whenever 50 or more
				// are pending, which keeps each batch bounded; the call after the loop sends the
				// remainder.
				if (batchOperation.size() >= 50) {
					batchOperation.execute();
				}
			}
			batchOperation.execute();
		}
	}

    private static void addCalendar(Context context, Account account,
            boolean syncOperation, BatchOperation batchOperation) {
		CalendarOperations.createNewCalendar(context, account, syncOperation, batchOperation);
	}
    
    private static void addEvent(Context context, Account account, long calendarId,
            Event event, boolean syncOperation, BatchOperation batchOperation) {
		CalendarOperations.createNewEvent(context, event, account, calendarId, syncOperation, batchOperation);
	}
    
    private static void updateEvent(Context context, ContentResolver contentResolver, Account account,
    		Event event, boolean syncOperation, BatchOperation batchOperation) {
    	CalendarOperations.updateExistingEvent(context, event, account, syncOperation, batchOperation);
    }

	private static long lookupCalendar(ContentResolver resolver, Account account) {
		long calendarId = 0;
		Cursor cursor = resolver.query(Calendars.CONTENT_URI, CalendarIdQuery.PROJECTION, CalendarIdQuery.SELECTION,
		        new String[]{account.name, account.type}, null);
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					calendarId = cursor.getLong(0);
			} finally {
				cursor.close();
			}
		}
		
		return calendarId;
	}
	
	private static long lookupEvent(ContentResolver resolver, Account account, String eventID) {
		long eventId = 0;
		Cursor cursor = resolver.query(Events.CONTENT_URI,
		        EventIdQuery.PROJECTION,
		        EventIdQuery.SELECTION,
		        new String[]{account.name, account.type, eventID},
		        null);
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst())
					eventId = cursor.getLong(EventIdQuery.COLUMN_ID);
			} finally {
				cursor.close();
			}
		}
		
		return eventId;
	}
	
	private final static class CalendarIdQuery {
		/**
		 * The argument order, name then type, must match the selection arrays built in
		 * lookupCalendar.
		 */
		public static final String SELECTION = Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE
		        + "=?";
		public static final String[] PROJECTION = {Calendars._ID};
	}

	private static final class EventIdQuery {

		/**
		 * This is an index into PROJECTION, whose only column is Events._ID.
		 */
		public static final int COLUMN_ID = 0;

		public static final String SELECTION = Events.ACCOUNT_NAME + "=? AND " + Events.ACCOUNT_TYPE + "=? AND "
		        + Events._SYNC_ID + "=?";
		public static final String[] PROJECTION = {Events._ID};

	}
}
