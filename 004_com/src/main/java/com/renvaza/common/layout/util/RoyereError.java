package com.renvaza.common.layout.util;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Extends Throwable rather than Exception, so catch (Exception) does not catch it.
 */
public class RoyereError extends Throwable implements DebugConstants {
	private static Debug s_debug = new Debug("RoyereError");
	
	/**
	 * Never set in this class, so print only shows the dialog.
	 */
	private static boolean logErrors = false;

	/** Creates a new RoyereError without error string (not even an error-specific string, that is, the
	 *  super-type Throwable message will be empty as well).
	 */
	public RoyereError() {
		super();
	}

	/** Creates a new RoyereError with an error message.
	 *  @param s the error message.
	 */
	public RoyereError(String s) {
		super(s);
	}

    /**
     * errorMsg must not be null.
     */
    public static void print(String errorMsg) {
        if (logErrors)
			s_debug.log(0, "print()", errorMsg);

        // create the display, interactive window, with a 'scrollabel' text area
        int ncols = 60;
        // Roughly one row per 60 characters plus 2, capped at 20. For example, 150 characters
        // gives 4 rows.
        int nrows = errorMsg.length() / ncols + 2;
        nrows = nrows > 20 ? 20 : nrows;
        JTextArea area = new JTextArea(nrows, ncols);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setText(errorMsg);
        area.setEnabled(false);
        JScrollPane scrollPane = new JScrollPane(area);
        // Modal: the calling thread blocks until the dialog is closed, and a display is required.
        JOptionPane.showOptionDialog(null, scrollPane, "Royere problems", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
    }

}
