// Stand-in for the ad SDK's missing class ICalEvent: one event of a calendar file.
package com.bellemex.internal.calendar.ICalParser;

import java.util.Date;

public class ICalEvent {

    private String summary;
    private Date startDate;
    private Date endDate;

    public String getSummary() {
        return summary;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
