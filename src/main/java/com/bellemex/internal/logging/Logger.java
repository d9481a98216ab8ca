/*
 * Implements the SLF4J logger API on top of android.util.Log and writes every message under one
 * fixed tag. Each level method passes its level, pattern and arguments to prepareMessageAndLog.
 * That method drops the call unless logging is enabled and the level reaches the current
 * threshold, fills the pattern through SLF4J's MessageFormatter, and dispatches to the matching
 * Log method. Each message is prefixed with the class, method and line of the first stack frame
 * whose class matches the logger's name. The threshold and on/off flag belong to each instance and
 * can be changed at any time.
 */
package com.bellemex.internal.logging;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class Logger extends MarkerIgnoringBase {

    private final static String LOG_TAG = "BELLEMEX SDK";

    private final static String NO_MESSAGE = "";

    /**
     * Levels are ordered by their Android priority values, from VERBOSE for TRACE up to ASSERT for
     * WTF, and isLevelEnabled compares those values.
     */
    private enum LogLevel {
        TRACE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        WTF(Log.ASSERT);

        private final int androidLevel;
        LogLevel(int androidLevel) {
            this.androidLevel = androidLevel;
        }
        public int androidLogLevel() {
            return this.androidLevel;
        }
    }

    /**
     * Returned when no stack frame matches the logger's name, so the message prefix reads "[::0]".
     */
    private final static StackTraceElement NOT_FOUND = new StackTraceElement("", "", "", 0);
    private final Pattern classNamePattern;
    private LogLevel currentLoggingLevel;
    private boolean loggingEnabled = true;

    public Logger(String name, LogLevel logLevel) {
        // name is the field inherited from SLF4J's base logger, and getName returns it.
        this.name = name;
        // Matches the exact name, or the name followed by one or more '$' and anything after them.
        // It therefore matches "a.Foo", "a.Foo$1" and "a.Foo$Inner", but not "a.FooBar".
        classNamePattern = Pattern.compile(Pattern.quote(name) + "(\\$+.*)?");
        currentLoggingLevel = logLevel;
    }

    public Logger(String name) {
        // The default threshold is TRACE, so every level logs until setLogLevel raises it.
        this(name, LogLevel.TRACE);
    }

    public void setLogLevel(LogLevel loggingLevel) {
        currentLoggingLevel = loggingLevel;
    }

    public void enable() {
        loggingEnabled = true;
    }

    public void disable() {
        loggingEnabled = false;
    }

    private boolean isLevelEnabled(LogLevel level) {
        // With the threshold at WARN (5), DEBUG (3) is dropped and ERROR (6) passes. disable()
        // silences every level regardless of the threshold.
        return loggingEnabled && level.androidLogLevel() >= currentLoggingLevel.androidLogLevel();
    }

    @Override
    public boolean isTraceEnabled() {
        return isLevelEnabled(LogLevel.TRACE);
    }

    @Override
    public void trace(String s) {
        prepareMessageAndLog(LogLevel.TRACE, s);
    }

    @Override
    public void trace(String s, Object o) {
        prepareMessageAndLog(LogLevel.TRACE, s, o);
    }

    @Override
    public void trace(String s, Object o, Object o1) {
        prepareMessageAndLog(LogLevel.TRACE, s, o, o1);
    }

    @Override
    public void trace(String s, Object... objects) {
        // The array is passed straight through as the varargs array rather than wrapped as a
        // single element.
        prepareMessageAndLog(LogLevel.TRACE, s, objects);
    }

    @Override
    public void trace(String s, Throwable throwable) {
        // The Throwable arrives as the only argument, and MessageFormatter hands it back through
        // getThrowable so it reaches the Log call as a stack trace.
        prepareMessageAndLog(LogLevel.TRACE, s, throwable);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLevelEnabled(LogLevel.DEBUG);
    }

    @Override
    public void debug(String s) {
        prepareMessageAndLog(LogLevel.DEBUG, s);
    }

    @Override
    public void debug(String s, Object o) {
        prepareMessageAndLog(LogLevel.DEBUG, s, o);
    }

    @Override
    public void debug(String s, Object o, Object o1) {
        prepareMessageAndLog(LogLevel.DEBUG, s, o, o1);
    }

    @Override
    public void debug(String s, Object... objects) {
        prepareMessageAndLog(LogLevel.DEBUG, s, objects);
    }

    @Override
    public void debug(String s, Throwable throwable) {
        prepareMessageAndLog(LogLevel.DEBUG, s, throwable);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLevelEnabled(LogLevel.INFO);
    }

    @Override
    public void info(String s) {
        prepareMessageAndLog(LogLevel.INFO, s);
    }

    @Override
    public void info(String s, Object o) {
        prepareMessageAndLog(LogLevel.INFO, s, o);
    }

    @Override
    public void info(String s, Object o, Object o1) {
        prepareMessageAndLog(LogLevel.INFO, s, o, o1);
    }

    @Override
    public void info(String s, Object... objects) {
        prepareMessageAndLog(LogLevel.INFO, s, objects);
    }

    @Override
    public void info(String s, Throwable throwable) {
        prepareMessageAndLog(LogLevel.INFO, s, throwable);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLevelEnabled(LogLevel.WARN);
    }

    @Override
    public void warn(String s) {
        prepareMessageAndLog(LogLevel.WARN, s);
    }

    @Override
    public void warn(String s, Object o) {
        prepareMessageAndLog(LogLevel.WARN, s, o);
    }

    @Override
    public void warn(String s, Object... objects) {
        prepareMessageAndLog(LogLevel.WARN, s, objects);
    }

    @Override
    public void warn(String s, Object o, Object o1) {
        prepareMessageAndLog(LogLevel.WARN, s, o, o1);
    }

    @Override
    public void warn(String s, Throwable throwable) {
        prepareMessageAndLog(LogLevel.WARN, s, throwable);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLevelEnabled(LogLevel.ERROR);
    }

    @Override
    public void error(String s) {
        prepareMessageAndLog(LogLevel.ERROR, s);
    }

    @Override
    public void error(String s, Object o) {
        prepareMessageAndLog(LogLevel.ERROR, s, o);
    }

    @Override
    public void error(String s, Object o, Object o1) {
        prepareMessageAndLog(LogLevel.ERROR, s, o, o1);
    }

    @Override
    public void error(String s, Object... objects) {
        prepareMessageAndLog(LogLevel.ERROR, s, objects);
    }

    @Override
    public void error(String s, Throwable throwable) {
        prepareMessageAndLog(LogLevel.ERROR, s, throwable);
    }

    /**
     * The wtf methods are not part of the SLF4J interface, so callers need the concrete Logger
     * type to reach them.
     */
    public boolean isWtfEnabled() {
        return isLevelEnabled(LogLevel.WTF);
    }

    public void wtf(String s) {
        prepareMessageAndLog(LogLevel.WTF, s);
    }

    public void wtf(String s, Object o) {
        prepareMessageAndLog(LogLevel.WTF, s, o);
    }

    public void wtf(String s, Object o, Object o1) {
        prepareMessageAndLog(LogLevel.WTF, s, o, o1);
    }

    public void wtf(String s, Object... objects) {
        prepareMessageAndLog(LogLevel.WTF, s, objects);
    }

    public void wtf(String s, Throwable throwable) {
        prepareMessageAndLog(LogLevel.WTF, s, throwable);
    }

    private void prepareMessageAndLog(LogLevel level, String msgPattern, Object... arguments) {
        if (isLevelEnabled(level)) {
            FormattingTuple ft;
            // Without arguments the pattern is used verbatim, so a literal "{}" stays in the text
            // and the throwable is null.
            if (arguments.length > 0) {
                ft = MessageFormatter.arrayFormat(msgPattern, arguments);
            } else {
                ft = new FormattingTuple(msgPattern);
            }
            String msg = ft.getMessage();
            Throwable throwable = ft.getThrowable();
            // Every LogLevel constant has a case, so each enabled call reaches exactly one Log
            // method.
            switch (level) {
                case TRACE: logAndroidVerbose(msg, throwable);
                    break;
                case DEBUG: logAndroidDebug(msg, throwable);
                    break;
                case INFO: logAndroidInfo(msg, throwable);
                    break;
                case WARN: logAndroidWarning(msg, throwable);
                    break;
                case ERROR: logAndroidError(msg, throwable);
                    break;
                case WTF: logAndroidWtf(msg, throwable);
                    break;
            }
        }
    }

    /**
     * Each helper uses the three-argument Log call only when a Throwable exists, so a stack trace
     * is appended just in that case.
     */
    private void logAndroidVerbose(String s, Throwable t) {
        if (t == null) {
            Log.v(LOG_TAG, formattedMessage(s));
        } else {
            Log.v(LOG_TAG, formattedMessage(s), t);
        }
    }

    private void logAndroidDebug(String s, Throwable t) {
        if (t == null) {
            Log.d(LOG_TAG, formattedMessage(s));
        } else {
            Log.d(LOG_TAG, formattedMessage(s), t);
        }
    }

    private void logAndroidInfo(String s, Throwable t) {
        if (t == null) {
            Log.i(LOG_TAG, formattedMessage(s));
        } else {
            Log.i(LOG_TAG, formattedMessage(s), t);
        }
    }

    private void logAndroidWarning(String s, Throwable t) {
        if (t == null) {
            Log.w(LOG_TAG, formattedMessage(s));
        } else {
            Log.w(LOG_TAG, formattedMessage(s), t);
        }
    }

    private void logAndroidError(String s, Throwable t) {
        if (t == null) {
            Log.e(LOG_TAG, formattedMessage(s));
        } else {
            Log.e(LOG_TAG, formattedMessage(s), t);
        }
    }

    private void logAndroidWtf(String s, Throwable t) {
        if (t == null) {
            Log.wtf(LOG_TAG, formattedMessage(s));
        } else {
            Log.wtf(LOG_TAG, formattedMessage(s), t);
        }
    }

    private String formattedMessage(String msg) {
        // The caller lookup runs only for messages that passed the level check, because each
        // lookup builds a stack trace.
        StackTraceElement caller = determineCaller();
        StringBuilder buf = new StringBuilder();
        // Produces text such as "[MainActivity:onCreate:42] hello".
        buf.append('[').append(getClassNameOnly(caller.getClassName()))
                .append(':').append(caller.getMethodName()).append(':').append(caller.getLineNumber()).append(']');
        buf.append(' ').append(msg);
        return buf.toString();
    }

    private static String getClassNameOnly(String name) {
        // Keeps the text after the last dot, so "com.a.Foo$Bar" becomes "Foo$Bar"; a name without
        // a dot is returned whole.
        int i = name.lastIndexOf('.');
        if (i == -1) {
            return name;
        } else {
            return name.substring(i + 1);
        }
    }

    private StackTraceElement determineCaller() {
        // The exception is never thrown; it is created only to capture the current stack. Frames
        // are scanned from the innermost outward, and the first one matching the pattern is taken
        // as the caller.
        final IllegalStateException ise = new IllegalStateException();
        for (final StackTraceElement ste : ise.getStackTrace()) {
            final Matcher classNameMatcher = this.classNamePattern.matcher(ste.getClassName());
            if (classNameMatcher.matches()) {
                return ste;
            }
        }
        return Logger.NOT_FOUND;
    }
}
