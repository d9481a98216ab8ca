// Stand-in for the ad SDK's missing class ICalParseException.
package com.bellemex.internal.calendar.ICalParser;

public class ICalParseException extends Exception {

    public ICalParseException(String message) {
        super(message);
    }
}
