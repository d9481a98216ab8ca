/*
 * Stand-in for the AT Internet analytics service: the listener the app gives a Tracker (told nothing here).
 */
package com.atinternet.tracker;

public interface TrackerListener {

    enum HitStatus {
        Failed,
        Success
    }

    void trackerNeedsFirstLaunchApproval(String message);

    void buildDidEnd(HitStatus hitStatus, String hit);

    void sendDidEnd(HitStatus hitStatus, String hit);

    void didCallPartner(String response);

    void warningDidOccur(String message);

    void saveDidEnd(String hit);

    void errorDidOccur(String message);
}
