package com.renvaza.common.utils.logging14;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers for java.util.logging: loggers, the root logger's handlers, and stack traces as text.
 */
public abstract class LogHelper {

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

    public static Logger getRootLogger() {
        return Logger.getLogger("");
    }

    /** The stack trace of the throwable, as printStackTrace writes it. */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** Where the throwable was caught, then its stack trace. */
    public static String getStackTrace(StackTraceElement caughtAt, Throwable t) {
        return " caught at " + caughtAt + System.lineSeparator() + getStackTrace(t);
    }

    /** Sets the level of the root logger's console handlers, and lowers the root logger to it. */
    public static void setConsoleHandlerLevelTo(Level level) {
        Logger root = getRootLogger();
        for (Handler h : root.getHandlers()) {
            if (h instanceof ConsoleHandler) {
                h.setLevel(level);
            }
        }
        if (root.getLevel() == null || root.getLevel().intValue() > level.intValue()) {
            root.setLevel(level);
        }
    }

    /** Gives each of the root logger's handlers of the class the formatter. */
    public static void setOnAllHandlers(Class<? extends Handler> handlerClass, Formatter formatter) {
        for (Handler h : getRootLogger().getHandlers()) {
            if (handlerClass.isInstance(h)) {
                h.setFormatter(formatter);
            }
        }
    }
}
