// Stand-in for the ad SDK's missing class ICalEvent: plain, does nothing.
package com.bellemex.internal.calendar.ICalParser;

import java.util.Date;

public class ICalEvent {

    public String getSummary() {
        return null;
    }

    public Date getStartDate() {
        return null;
    }

    public Date getEndDate() {
        return null;
    }
}
