// Stand-in for the ad SDK's missing class ICSCalendar: plain, does nothing.
package com.bellemex.internal.calendar;

import com.bellemex.internal.managers.HttpManager;

public class ICSCalendar extends WSCalendar {

    public ICSCalendar(HttpManager httpManager, String userAgent) {
    }

    @Override
    public void createCalendar(Object source) throws WSCalendarException {
    }
}
