/*
 * Sends java.util.logging records to android.util.Log, mapping each record's level to a Log
 * priority and using its logger name as the tag.
 */
package logging;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Writes java.util.logging records to android.util.Log.
 */
public final class AppLogHandler extends Handler {
    public AppLogHandler() {
        setFormatter(new SimpleFormatter());
    }

    @Override
    public void publish(LogRecord record) {
        int level = record.getLevel().intValue();
        // Levels are compared by intValue, so anything between the standard levels rounds down: a
        // level just below SEVERE gives WARN, and FINE, below INFO, gives DEBUG.
        int priority = level >= Level.SEVERE.intValue() ? Log.ERROR
                : level >= Level.WARNING.intValue() ? Log.WARN
                : level >= Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
        // Anonymous loggers have a null name, so a fixed tag stands in for it.
        String tag = record.getLoggerName() == null ? "java" : record.getLoggerName();
        Log.println(priority, tag, getFormatter().formatMessage(record));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
