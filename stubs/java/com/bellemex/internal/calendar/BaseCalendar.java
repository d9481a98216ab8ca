// Stand-in for the ad SDK's missing class BaseCalendar: plain, does nothing (keeps only the fields
// and abstract methods its subclass uses).
package com.bellemex.internal.calendar;

import android.content.Context;
import android.net.Uri;

import com.bellemex.internal.calendar.ICalParser.ICal;

public abstract class BaseCalendar {

    protected Context context;
    protected Long calendarId;

    protected abstract Long getCalendarId(Uri uri);

    protected abstract Uri getCalendarBaseUri();

    protected abstract long addEvent(Long calendarId, EventInfo eventInfo);

    protected abstract void deleteReminders(Long eventId);

    protected abstract long addReminder(Long eventId, long reminderTime);

    public boolean hasCalendar() {
        return false;
    }

    public void storeCalendarEvents(ICal calendar) throws WSCalendarException {
    }
}
