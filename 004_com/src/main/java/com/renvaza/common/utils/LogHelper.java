package com.renvaza.common.utils;

import java.io.PrintStream;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class is used to encapsulate the logging.<br>
 * It also allows switching all logging and console output on or off while keeping the original streams.
 */
public abstract class LogHelper {

    /**
     * Captured once at class load, so enabling output always restores these streams, not whichever
     * streams were installed before the last disable.
     */
    private static final PrintStream origSystemOut = System.out;
    private static final PrintStream origSystemErr = System.err;

    
    /**
     * Frame 2 is the caller only when this method is called directly; calling it through another
     * helper would name that helper's class instead.
     */
    public static Logger getMyLogger() {
        //we need here 2 because the 1 is always this LogHelper and 0 is getStackTrace()
        return Logger.getLogger(Thread.currentThread().getStackTrace()[2].getClassName());
    }

    public static Logger getMyLogger(Class clazz) {
        return Logger.getLogger(clazz.getName());
    }

    public static Logger getMyLogger(String clazzName) {
        return Logger.getLogger(clazzName);
    }

    public static void severe(Logger l, String... msgs) {
        logMessage(l, Level.SEVERE, msgs);
    }

    public static void warning(Logger l, String... msgs) {
        logMessage(l, Level.WARNING, msgs);
    }

    public static void info(Logger l, String... msgs) {
        logMessage(l, Level.INFO, msgs);
    }

    public static void fine(Logger l, String... msgs) {
        logMessage(l, Level.FINE, msgs);
    }

    public static void finer(Logger l, String... msgs) {
        logMessage(l, Level.FINER, msgs);
    }

    public static void finest(Logger l, String... msgs) {
        logMessage(l, Level.FINEST, msgs);
    }

    /**
     * The pieces are concatenated only when the level passes, so disabled levels cost no string
     * building; a null piece is appended as "null".
     */
    private static void logMessage(Logger l, Level level, String... msgs) {
        if (l.isLoggable(level)) {
            StringBuilder sb = new StringBuilder();
            for (String msg : msgs) {
                sb.append(msg);
            }
            l.log(level, sb.toString());
        }
    }
    
    /**
     * Same frame rule as getMyLogger(): returns the name of the class that called this method.
     */
    public static String getMyClassName() {
        return Thread.currentThread().getStackTrace()[2].getClassName();
    }

    /**
     * Switches the logging and the streams
     * @param state
     */
    public synchronized static void setAllOutState(boolean state){
        setLoggingState(state);
        setOutStreamsState(state);
    }

    /**
     * Switches the logging
     * @param state
     */
    public synchronized static void setLoggingState(boolean state){

        // A null filter removes any filter, so enabling lets records through again; this also
        // replaces any filter a handler had before.
        Filter filter = null;
        
        if (!state){
            filter = new Filter() {
                public boolean isLoggable(LogRecord record) {
                    return false;
                }
            };
        }
        // Only handlers attached to the root logger at this moment are switched; handlers added
        // later, or on other loggers, keep their own filtering.
        Handler[] handlers = com.renvaza.common.utils.logging14.LogHelper.getRootLogger().getHandlers();
        
        for (Handler handler : handlers) {
            handler.setFilter(filter);
        }
    }

    /**
     * Switches the streams
     * @param state
     */
    public synchronized static void setOutStreamsState(boolean state){
        if (state){
            System.setOut(origSystemOut);
            System.setErr(origSystemErr);
        }else{
            System.setOut(new NullPrintStream());
            System.setErr(new NullPrintStream());            
        }
    }

    /**
     * Lowers the level of log messages that recur unchanged: a state is logged at its own level
     * when it is new or has changed, and at a quiet level (FINE unless given) while it repeats.
     * The flag is dirty while the last recorded state repeats the one before.
     */
    public static class RecurrentFlag {
        private boolean dirty;
        private Boolean lastState;

        public synchronized boolean isDirty() {
            return dirty;
        }

        /** Returns the quiet level while the flag is dirty, otherwise the given level. */
        public synchronized Level dirtyLevel(Level level, Level quietLevel) {
            return dirty ? quietLevel : level;
        }

        public Level dirtyLevel(Level level) {
            return dirtyLevel(level, Level.FINE);
        }

        /**
         * Records the state; the flag becomes dirty when it equals the last recorded state.
         * Returns the level to log the state with.
         */
        public synchronized Level dirtyLevelUpdate(boolean state, Level level, Level quietLevel) {
            dirty = lastState != null && lastState == state;
            lastState = state;
            return dirtyLevel(level, quietLevel);
        }

        public Level dirtyLevelUpdate(boolean state, Level level) {
            return dirtyLevelUpdate(state, level, Level.FINE);
        }
    }

}
