// Stand-in for the ad SDK's missing interface WSCalendarEventListener: plain, declares only what the callers call.
package com.bellemex.internal.interfaces;

public interface WSCalendarEventListener {

    void onAddCalendarEventAttemptCancelled();

    void onCalendarItemSaved();
}
