// Stand-in for the ad SDK's missing class BaseCalendar: the device calendar that ad events go to.
package com.bellemex.internal.calendar;

import android.content.Context;
import android.net.Uri;

import com.bellemex.internal.calendar.ICalParser.ICal;
import com.bellemex.internal.calendar.ICalParser.ICalEvent;

public abstract class BaseCalendar {

    protected Context context;
    protected Long calendarId;

    protected abstract Long getCalendarId(Uri uri);

    protected abstract Uri getCalendarBaseUri();

    protected abstract long addEvent(Long calendarId, EventInfo eventInfo);

    protected abstract void deleteReminders(Long eventId);

    protected abstract long addReminder(Long eventId, long reminderTime);

    public boolean hasCalendar() {
        return calendarId != null;
    }

    /** Adds each event of the calendar file to the device calendar. */
    public void storeCalendarEvents(ICal calendar) throws WSCalendarException {
        if (!hasCalendar()) {
            throw new WSCalendarException(WSCalendarException.ErrorCode.ERROR, "No calendar on this device.");
        }
        for (ICalEvent event : calendar.getEvents()) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.title = event.getSummary();
            eventInfo.startDate = event.getStartDate();
            eventInfo.endDate = event.getEndDate();
            addEvent(calendarId, eventInfo);
        }
    }
}
