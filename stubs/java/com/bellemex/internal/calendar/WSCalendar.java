// Stand-in for the ad SDK's missing class WSCalendar: makes calendar events from an ad's data.
package com.bellemex.internal.calendar;

public abstract class WSCalendar {

    protected BaseCalendar calendar;

    public void setCalendar(BaseCalendar calendar) {
        this.calendar = calendar;
    }

    public abstract void createCalendar(Object source) throws WSCalendarException;
}
