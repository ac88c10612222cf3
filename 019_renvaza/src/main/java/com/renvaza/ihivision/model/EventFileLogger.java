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
 * Allows writing events to a log file. After construction it is ready
 * to consume Event objects via {@link #writeEvent(Event)} until {@link #release(ReleaseContext)}
 * is called or the program is terminated.
 */
public class EventFileLogger implements Releasable {

	/**
	 * The %g in the pattern is replaced by FileHandler with the generation number, so files are
	 * named Events0.csv up to Events999.csv behind the product name prefix.
	 */
	private static final String EVENT_LOG_FILEPATTERN = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().
			getProperty("OEM_IHV_PRODUCT_NAME_COMPACT") + "Events%g.csv";
	private static final char SEP = ';';
	private static final String QUOTE_CHAR = "\"";
	/**
	 * Each file rolls over at 1 MB. With 1000 generations this allows about 1000 MB of events
	 * before the oldest file is dropped.
	 */
	private static final int EVENT_LOG_MAXFILESIZE = 1024 * 1024; // 1 MB
	private static final int EVENT_LOG_MAXFILES = 1000;
	/**
	 * Appending means that after a restart, writing continues in generation 0 instead of
	 * truncating it.
	 */
	private static final boolean EVENT_LOG_APPEND = true;

	// the FileHandler takes care of rolling over to further files
	private Logger fileLogger = Logger.getLogger("EventFileLogger");
	/**
	 * FileHandler reports write failures to its ErrorManager instead of throwing. This field
	 * carries such a failure back to writeEvent, which rethrows it.
	 */
	private Exception fileLoggerException; // set by the error manager, reset before each write
	private FileHandler fileHandler;

	/**
	 * Opens the rolling event log files in the given directory and sets
	 * a plain one-line-per-event output format.
	 * @param logDir the log directory. An absolute path must exist; a relative
	 * path is looked up via FileSystemHelper.findFile.
	 * @throws FileNotFoundException if the directory cannot be found.
	 * @throws IllegalArgumentException if canWrite() returns false for the resolved path.
	 * @throws Exception if the FileHandler cannot be created.
	 */
	public EventFileLogger(String logDir) throws FileNotFoundException, IllegalArgumentException, Exception {

		File pathInfo = new File(logDir);
		if (!pathInfo.isAbsolute()) { // relative paths are searched via FileSystemHelper
			pathInfo = FileSystemHelper.findFile(logDir);
		} else if (!pathInfo.exists()) { // still generate our own FileNotFoundException in case directory doesn't exist
			pathInfo = null;
		}

		if (pathInfo == null) {
			throw new FileNotFoundException(logDir);
		}
		// Checked before the FileHandler is created, so a read-only directory gives an
		// IllegalArgumentException rather than an IOException from the handler.
		if (!pathInfo.canWrite()) {
			throw new IllegalArgumentException(logDir);
		}
		try {
			fileHandler = new FileHandler(pathInfo.getAbsolutePath() +
					"/" + EVENT_LOG_FILEPATTERN,
					EVENT_LOG_MAXFILESIZE, EVENT_LOG_MAXFILES, EVENT_LOG_APPEND);
			// Each event becomes one CSV row: the message plus the platform line separator, with
			// no level or time prefix.
			fileHandler.setFormatter(new Formatter() {
				// prevent leading prefixes from java.util.logging
				@Override
				public String format(LogRecord record) {
					return record.getMessage() + System.getProperty("line.separator");
				}
			});
			fileHandler.setErrorManager(new ErrorManager() {
				@Override
				public void error(String msg, Exception ex, int code) {
					fileLoggerException = ex;
				}
			});
			fileLogger.addHandler(fileHandler);
			fileLogger.setLevel(Level.ALL); // never filter since we are our own consumer
			// The hook closes the handler at exit, which releases its lock file. Calling release
			// twice is harmless, because release checks for null.
			Runtime.getRuntime().addShutdownHook(new Thread("EventFileLogger.shutdownHook.release") {
				@Override
				public void run() {
					release(ReleaseContext.NORMAL);
				}
			});

		} catch (Exception ex) { // superset of IOException including SecurityException
			if (fileHandler != null) {
				release(ReleaseContext.NORMAL); // just in case one was opened before throwing
			}
			throw ex;
		}

	}

	/**
	 * Writes the event to a log file.
	 * @param event the event to write.
	 * @throws Exception if FileHandler reports any problems.
	 */
	public void writeEvent(Event event) throws Exception {
		StringBuffer b = new StringBuffer();

		// note that for now we don't know which messages to translate in advance
		// and because parameters are part of these strings too the translation
		// must happen right before writing.
		Translator tl = Translator.instance();

		// The column order is key, severity, category, timestamp, user, source, component and
		// message. Every column is quoted and separated by ';'.
		b.append(quote(event.internalKey + ""));
		b.append(SEP);
		b.append(quote(tl.getTranslation(EventTableModel.getSeverityString(event.severity))));
		b.append(SEP);
		// The category value is used as an array index, so a value outside the category strings
		// throws ArrayIndexOutOfBoundsException.
		b.append(quote(EventList.getCategoryStrings()[event.category.value()]));
		b.append(SEP);
		b.append(quote(EventList.getDateFormat().format(new Date(event.timestamp))));
		b.append(SEP);
		b.append(quote(event.userName));
		b.append(SEP);
		b.append(quote(tl.getTranslation(event.source)));
		b.append(SEP);
		b.append(quote(tl.getTranslation(event.componentname)));
		b.append(SEP);
		b.append(quote(tl.getTranslation(event.message)));

		// Reset before each write, so a failure from an earlier event is not thrown again for this
		// one.
		fileLoggerException = null;
		fileLogger.info(b.toString());
		if (fileLoggerException != null) {
			throw fileLoggerException;
		}
		fileHandler.flush(); // write out every event right away

	}

	/**
	 * Encloses s in quotation marks. If s contains the quoting sequence,
	 * this will be duplicated.
	 * @param s the text to quote.
	 * @return a StringBuffer with the result
	 */
	private StringBuffer quote(String s) {
		// For example, a"b becomes "a""b", which keeps the ';' and quote characters inside a field
		// readable as CSV.
		return StringUtilities.quoteAndDoubleQuotes(s, QUOTE_CHAR);
	}

	@Override
	public void release(ReleaseContext context) {
		if (fileHandler != null) {
			fileHandler.close();
		}
		// After release, fileLogger is null, so any further writeEvent call throws
		// NullPointerException.
		fileHandler = null;
		fileLogger = null;
	}
}
