/*
 * Implements both the SAX ErrorHandler and the JAXP transform ErrorListener, so one object can be
 * handed to parsers, validators and transformers. Recoverable errors and warnings are logged and
 * counted, while fatal ones are rethrown to abort the operation.
 */
package cmf.core.xml;

import java.util.logging.Logger;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Captures any error that happens during XML validation and document writing.
 * Captures a few statistics.
 *
 */
public class SimpleErrorTracker implements ErrorHandler, ErrorListener {

    /**
     * logger for this class
     */
    private static Logger LOGGER = Logger.getLogger(SimpleErrorTracker.class.getPackage().getName());

    /**
     * error counter
     */
    private int errors;

    /**
     * warning counter
     */
    private int warnings;


    public void error(final SAXParseException ex) throws SAXException {
        doError(ex);
    }

    /**
     * Both error overloads come here, so SAX and transformer errors share one counter; returning
     * normally lets the parser or validator carry on.
     */
    private void doError(final Exception ex) {
        errors++;
        LOGGER.severe("XML error: " + ex.getMessage());
    }

    /**
     * Rethrowing stops processing and passes the exception to whoever called parse, validate or
     * transform; fatal errors are not counted.
     */
    public void fatalError(final SAXParseException ex) throws SAXException {
        throw ex;
    }

    public void warning(final SAXParseException ex) throws SAXException {
        doWarning(ex);
    }

    private void doWarning(final Exception ex) {
        warnings++;
        LOGGER.severe("XML warning: " + ex.getMessage());
    }

    public void error(final TransformerException ex) throws TransformerException {
        doError(ex);
    }

    public void fatalError(final TransformerException ex) throws TransformerException {
        throw ex;
    }

    public void warning(final TransformerException ex) throws TransformerException {
        doWarning(ex);
    }

    /**
     * Reads the counters without resetting them, so totals build up over the tracker's whole
     * lifetime.
     */
    public void printStatistics() {
        LOGGER.info("errors: " + errors + "; warnings: " + warnings);
    }

    public int getErrors() {
        return errors;
    }

    public int getWarnings() {
        return warnings;
    }
}
