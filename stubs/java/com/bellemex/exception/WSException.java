// Stand-in for the ad SDK's missing class WSException: plain, does nothing (no kind kept).
package com.bellemex.exception;

public class WSException extends Exception {

    public ExceptionTypes getExceptionType() {
        return null;
    }
}
