/*
 * Appends one semicolon-separated, quoted line per event to rotating CSV files in a chosen
 * directory through a java.util.logging FileHandler. The constructor resolves and checks the
 * directory, sets the handler to write only the message text, and redirects write errors into a
 * field. It also registers a shutdown hook that releases the handler. writeEvent formats a line,
 * logs it, rethrows any captured error and then flushes. After release, fileLogger and fileHandler
 * are null.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.gui.component.EventTableModel;
import com.renvaza.ihivision.model.corba.events.Event;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Write events into files
 * 
 * 
 */
public class EventFileLogger implements Releasable {
    /**
     * FileHandler replaces %g with the rotation generation number; the product-name prefix comes
     * from the OEM properties.
     */
    private static final String EVENT_LOG_FILEPATTERN =
        IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT")
            + "Events%g.csv";

    private static final char SEP = ';';
    private static final String QUOTE_CHAR = "\"";

    private static final int EVENT_LOG_MAXFILESIZE = 1024 * 1024; // 1 MB
    /**
     * With 1 MB per file and 1000 generations, the log holds up to about 1000 MB before the oldest
     * file is overwritten.
     */
    private static final int EVENT_LOG_MAXFILES = 1000;
    /**
     * Appending makes a restart continue the existing newest file instead of truncating it.
     */
    private static final boolean EVENT_LOG_APPEND = true;

    private Logger fileLogger = Logger.getLogger("EventFileLogger");
    private Exception fileLoggerException;
    private FileHandler fileHandler;

    /**
     * Creates file logger.
     * 
     * @param directoryname the path to the log directory
     * @throws FileNotFoundException if the given log directory doesn't exist
     * @throws IllegalArgumentException if given log path is not writable
     */
    public EventFileLogger(String directoryname) throws FileNotFoundException, IllegalArgumentException, Exception {
        File dir = new File(directoryname);

        // An absolute path must already exist, while a relative one is looked up through
        // FileSystemHelper.findFile. Either way, a null result leads to FileNotFoundException.
        if (dir.isAbsolute()) {
            if (!dir.exists()) {
                dir = null;
            }
        }
        else {
            dir = FileSystemHelper.findFile(directoryname);
        }

        if (dir == null) {
            throw new FileNotFoundException(directoryname);
        }

        if (!dir.canWrite()) {
            throw new IllegalArgumentException(directoryname);
        }

        try {
            fileHandler =
                new FileHandler(dir.getAbsolutePath() + "/" + EVENT_LOG_FILEPATTERN, EVENT_LOG_MAXFILESIZE,
                    EVENT_LOG_MAXFILES, EVENT_LOG_APPEND);

            // configure fileHandler
            fileHandler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    // Writes only the message and a line break, with no timestamp or level, so
                    // each record is exactly one CSV row.
                    return record.getMessage() + System.getProperty("line.separator");
                }
            });
            fileHandler.setErrorManager(new ErrorManager() {
                @Override
                public void error(String msg, Exception ex, int code) {
                    // FileHandler reports write failures to its ErrorManager instead of throwing,
                    // so the exception is stored for writeEvent to rethrow.
                    fileLoggerException = ex;
                }
            });

            // attach fileHandler to fileLogger
            fileLogger.addHandler(fileHandler);
            fileLogger.setLevel(Level.ALL);

            Runtime.getRuntime().addShutdownHook(new Thread("EventFileLogger.shutdownHook.release") {
                @Override
                public void run() {
                    release(ReleaseContext.NORMAL);
                }
            });
        }
        catch (Exception ex) {
            // Closes a partly configured handler before rethrowing, so the log file is not left
            // open.
            if (fileHandler != null) {
                release(ReleaseContext.NORMAL);
            }
            throw ex;
        }
    }

    public void writeEvent(Event event) throws Exception {
        StringBuffer line = new StringBuffer();
        Translator tl = Translator.instance();

        // Column order: internal key, translated severity, category name indexed by the category
        // value, formatted timestamp, user, then translated source, component and message.
        line.append(quote(new StringBuffer().append(event.internalKey).toString())).append(SEP);
        line.append(quote(tl.getTranslation(EventTableModel.getSeverityString(event.severity)))).append(SEP);
        line.append(quote(EventList.getCategoryStrings()[event.category.value()])).append(SEP);
        line.append(quote(EventList.getDateFormat().format(new Date(event.timestamp)))).append(SEP);
        line.append(quote(event.userName)).append(SEP);
        line.append(quote(tl.getTranslation(event.source))).append(SEP);
        line.append(quote(tl.getTranslation(event.componentname))).append(SEP);
        line.append(quote(tl.getTranslation(event.message)));

        // Cleared before logging so that only an error from this write is rethrown.
        fileLoggerException = null;
        fileLogger.info(line.toString());

        if (fileLoggerException != null) {
            throw fileLoggerException;
        }

        // Flushing after every line keeps the file current even if the process stops abruptly.
        fileHandler.flush();
    }

    private StringBuffer quote(String in) {
        return StringUtilities.quoteAndDoubleQuotes(in, QUOTE_CHAR);
    }

    @Override
    public void release(ReleaseContext cx) {
        // The null check makes a second call, for example from the shutdown hook after an explicit
        // release, only reset the fields.
        if (fileHandler != null) {
            fileHandler.close();
        }

        fileHandler = null;
        fileLogger = null;
    }
}
