// Stand-in for the ad SDK's missing class ICalParser: calendar files are not parsed here.
package com.bellemex.internal.calendar.ICalParser;

public class ICalParser {

    public ICal parseICal(String text) throws ICalParseException {
        throw new ICalParseException("Calendar files are not parsed in this build.");
    }
}
