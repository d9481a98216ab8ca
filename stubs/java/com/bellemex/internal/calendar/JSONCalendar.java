// Stand-in for the ad SDK's missing class JSONCalendar: the ad's event map is not read here, so
// it reports an error.
package com.bellemex.internal.calendar;

public class JSONCalendar extends WSCalendar {

    @Override
    public void createCalendar(Object source) throws WSCalendarException {
        throw new WSCalendarException(WSCalendarException.ErrorCode.ERROR, "Calendar events from ads are not read in this build.");
    }
}
