// Stand-in for the ad SDK's missing class WSCalendarException: plain, does nothing (no code kept).
package com.bellemex.internal.calendar;

public class WSCalendarException extends Exception {

    public enum ErrorCode {
        OK
    }

    public ErrorCode getErrorCode() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }
}
