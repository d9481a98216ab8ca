// Stand-in for the ad SDK's missing class WSCalendarException: a calendar failure with its code.
package com.bellemex.internal.calendar;

public class WSCalendarException extends Exception {

    public enum ErrorCode {
        OK, ERROR
    }

    private final ErrorCode errorCode;
    private final String errorMessage;

    public WSCalendarException(ErrorCode errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
