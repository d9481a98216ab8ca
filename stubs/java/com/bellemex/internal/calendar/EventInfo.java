// Stand-in for the ad SDK's missing class EventInfo: plain, only the fields the callers set.
package com.bellemex.internal.calendar;

import java.util.Date;

public class EventInfo {

    public enum Status {
        ;

        public int getStatus() {
            return 0;
        }
    }

    public String title;
    public String description;
    public String rRule;
    public Status status;
    public Date startDate;
    public Date endDate;
}
