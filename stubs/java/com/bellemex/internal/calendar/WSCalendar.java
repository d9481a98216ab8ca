// Stand-in for the ad SDK's missing class WSCalendar: plain, does nothing.
package com.bellemex.internal.calendar;

public abstract class WSCalendar {

    public void setCalendar(BaseCalendar calendar) {
    }

    public abstract void createCalendar(Object source) throws WSCalendarException;
}
