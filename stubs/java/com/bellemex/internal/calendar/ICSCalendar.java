// Stand-in for the ad SDK's missing class ICSCalendar: no calendar file is downloaded here, so
// it reports an error.
package com.bellemex.internal.calendar;

import com.bellemex.internal.managers.HttpManager;

public class ICSCalendar extends WSCalendar {

    public ICSCalendar(HttpManager httpManager, String userAgent) {
    }

    @Override
    public void createCalendar(Object source) throws WSCalendarException {
        throw new WSCalendarException(WSCalendarException.ErrorCode.ERROR, "Calendar files are not downloaded in this build.");
    }
}
