/*
 * Turns each log record into one line of text: the record's time to the millisecond, the level
 * name, the logger name and the formatted message, followed by the stack trace of any throwable
 * the record carries.
 */
package com.renvaza.common.utils.logging14;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record, with the time to the millisecond:
 * "2024-05-01 12:00:00.123 FINE SNMP-CONNECTION: message".
 */
public class MSecFormatter extends Formatter {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Synchronized because the single SimpleDateFormat keeps mutable state and is shared by every
     * call, so handlers on several threads could otherwise garble the time.
     */
    @Override
    public synchronized String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(new Date(record.getMillis()))).append(' ')
                .append(record.getLevel().getName()).append(' ')
                .append(record.getLoggerName()).append(": ")
                .append(formatMessage(record)).append(System.lineSeparator());
        // The trace starts on a line of its own, because the message line already ends with the
        // platform line separator.
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            sb.append(sw);
        }
        return sb.toString();
    }
}
