// Stand-in for the ad SDK's missing interface WSCalendarEventListener: the outcome of adding a calendar event.
package com.bellemex.internal.interfaces;

public interface WSCalendarEventListener {

    void onAddCalendarEventAttemptCancelled();

    void onCalendarItemSaved();
}
