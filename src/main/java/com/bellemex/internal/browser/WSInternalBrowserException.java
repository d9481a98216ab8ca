/*
 * Exception carrying an ErrorCode plus an optional argument id and detail text, from which
 * getErrorMessage builds a readable message.
 */
package com.bellemex.internal.browser;

public class WSInternalBrowserException extends Exception {
    private String errorArgumentId = "";
    /**
     * Stays OK when the no-argument constructor is used.
     */
    private ErrorCode errorCode = ErrorCode.OK;
    private String detailMessage = "";

    /*
    * Exception codes
    */
    public enum ErrorCode {
        OK, // EXCEPTION CODE = 0
        INITIALIZATION_ERROR, // EXCEPTION CODE = 1
    }

    public WSInternalBrowserException() {
    }

    public WSInternalBrowserException(ErrorCode code) {
        this.errorCode = code;
    }

    public WSInternalBrowserException(ErrorCode code, String argumentId) {
        this.errorCode = code;
        this.errorArgumentId = argumentId;
    }

    public String getErrorArgumentId() {
        return errorArgumentId;
    }

    public void setErrorArgumentId(String errorArgumentId) {
        this.errorArgumentId = errorArgumentId;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getErrorMessage() {

        String errorMessage;

        // Only INITIALIZATION_ERROR yields text, a fixed prefix followed by any detail message; OK
        // and any other code give an empty string, and the argument id never appears in the
        // message.
        switch (errorCode) {
            case INITIALIZATION_ERROR:
                errorMessage = "WSInternal browser Initialization failed. " + detailMessage;
                break;

            default:
                errorMessage = "";
        }

        return errorMessage;

    }

}
