// Stand-in for the ad SDK's missing class ICalParseException: plain, does nothing.
package com.bellemex.internal.calendar.ICalParser;

public class ICalParseException extends Exception {
}
