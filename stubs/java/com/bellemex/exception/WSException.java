// Stand-in for the ad SDK's missing class WSException: the base of the SDK's errors, with its kind.
package com.bellemex.exception;

public class WSException extends Exception {

    private final ExceptionTypes exceptionType;

    public WSException(ExceptionTypes exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public ExceptionTypes getExceptionType() {
        return exceptionType;
    }
}
