/*
 * Implements BaseCalendar on the Android CalendarContract provider. At construction it picks the
 * first visible calendar's id and keeps it in the inherited calendarId. The other methods insert
 * events and alert reminders into that provider and delete reminders by event id, each through the
 * context's ContentResolver, and the insert methods return the new row id taken from the URI.
 */
package com.bellemex.internal.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

public class ModernCalendar extends BaseCalendar {

	/**
	 * _ID must stay first because PROJECTION_ID_INDEX reads column 0.
	 */
	private final String[] CALENDAR_PROJECTION = new String[]{
		   CalendarContract.Calendars._ID,
		   CalendarContract.Calendars.VISIBLE
	};
	
	/**
	 * Restricts the lookup to calendars the provider marks visible.
	 */
	private static final String CALENDAR_SELECTION = CalendarContract.Calendars.VISIBLE + "=1";
	private static final int PROJECTION_ID_INDEX = 0;
	
	public ModernCalendar(Context context){
		this.context = context;
		// calendarId ends up null when the query finds no visible calendar or returns no cursor.
		this.calendarId = getCalendarId(getCalendarBaseUri());
	}
	
	@Override
	protected Long getCalendarId(Uri uri) {
		ContentResolver content = context.getContentResolver();
		Cursor c = content.query(uri, CALENDAR_PROJECTION, CALENDAR_SELECTION,null,null);
		// Takes the first row in the provider's order; the cursor is closed on both the found and
		// the not-found paths.
		if( c != null && c.moveToFirst() ){
			long calId = c.getLong(PROJECTION_ID_INDEX);
			c.close();
			return calId;
		}
		if( c != null ){
			c.close();
		}
		return null;
	}

	@Override
	protected Uri getCalendarBaseUri() {
		return CalendarContract.Calendars.CONTENT_URI;
	}

	@Override
	protected long addEvent(Long calendarId, EventInfo eventInfo) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CalendarContract.Events.TITLE, eventInfo.title);
		contentValues.put(CalendarContract.Events.DESCRIPTION, eventInfo.description);
		contentValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		contentValues.put(CalendarContract.Events.RRULE, eventInfo.rRule);
		contentValues.put(CalendarContract.Events.STATUS, eventInfo.status.getStatus());
		// Every event gets the device's current default time zone id, whatever zone the source
		// data used.
		contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		// A null start or end leaves that column unset; a set one is stored as epoch milliseconds.
		if(eventInfo.startDate != null) {
			contentValues.put(CalendarContract.Events.DTSTART, eventInfo.startDate.getTime());
		}
		if(eventInfo.endDate != null){
			contentValues.put(CalendarContract.Events.DTEND, eventInfo.endDate.getTime());
		}
		Uri eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, contentValues);
		// The provider returns the new row's URI; for one ending in "/events/42" this returns 42.
		return Long.parseLong(eventUri.getLastPathSegment());
	}

	@Override
	protected void deleteReminders(Long eventId) {
		ContentResolver contentResolver = context.getContentResolver();
		String selection = CalendarContract.Reminders.EVENT_ID + " = ?";
		String[] selectionArgs = new String[]{String.valueOf(eventId)};
		// Removes every reminder row whose event id matches.
		contentResolver.delete(CalendarContract.Reminders.CONTENT_URI, selection, selectionArgs);
	}

	@Override
	protected long addReminder(Long eventId, long reminderTime) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
		contentValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		// reminderTime goes into MINUTES, which the provider reads as minutes before the event
		// start, delivered as an alert.
		contentValues.put(CalendarContract.Reminders.MINUTES, reminderTime);
		Uri reminderUri = contentResolver.insert( CalendarContract.Reminders.CONTENT_URI, contentValues);
		return Long.parseLong(reminderUri.getLastPathSegment());
	}
}
