// Stand-in for the ad SDK's missing class NoAdException: plain, does nothing.
package com.bellemex.exception;

public class NoAdException extends WSException {

    public NoAdException(String message) {
    }
}
