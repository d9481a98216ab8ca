// Stand-in for the ad SDK's missing class EventInfo: one calendar event to store.
package com.bellemex.internal.calendar;

import android.provider.CalendarContract;

import java.util.Date;

public class EventInfo {

    /** An event's status, as CalendarContract stores it. */
    public enum Status {
        TENTATIVE(CalendarContract.Events.STATUS_TENTATIVE),
        CONFIRMED(CalendarContract.Events.STATUS_CONFIRMED),
        CANCELED(CalendarContract.Events.STATUS_CANCELED);

        private final int status;

        Status(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public String title;
    public String description;
    public String rRule;
    public Status status = Status.CONFIRMED;
    public Date startDate;
    public Date endDate;
}
