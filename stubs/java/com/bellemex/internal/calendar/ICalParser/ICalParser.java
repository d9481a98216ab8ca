// Stand-in for the ad SDK's missing class ICalParser: plain, does nothing (parses nothing).
package com.bellemex.internal.calendar.ICalParser;

public class ICalParser {

    public ICal parseICal(String text) throws ICalParseException {
        return null;
    }
}
