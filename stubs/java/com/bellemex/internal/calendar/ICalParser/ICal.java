// Stand-in for the ad SDK's missing class ICal: a parsed calendar file.
package com.bellemex.internal.calendar.ICalParser;

import java.util.ArrayList;
import java.util.List;

public class ICal {

    private final List<ICalEvent> events = new ArrayList<ICalEvent>();

    public List<ICalEvent> getEvents() {
        return events;
    }
}
