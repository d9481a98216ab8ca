// Stand-in for the ad SDK's missing class ICal: plain, does nothing (has no events).
package com.bellemex.internal.calendar.ICalParser;

import java.util.List;

public class ICal {

    public List<ICalEvent> getEvents() {
        return null;
    }
}
