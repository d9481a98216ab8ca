// Stand-in for the ad SDK's missing class JSONCalendar: plain, does nothing.
package com.bellemex.internal.calendar;

public class JSONCalendar extends WSCalendar {

    @Override
    public void createCalendar(Object source) throws WSCalendarException {
    }
}
