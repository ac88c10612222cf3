/*
 * Attaches a Handler to the shared SNMP-CONNECTION logger so that each record at FINE or above is
 * appended, with a time stamp, to an in-memory text buffer; getDump returns the buffer and show
 * displays it in a Swing window. Nothing is recorded until startCapture is called, and this class
 * never clears the buffer.
 */
package com.renvaza.network.snmp;

import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Records the SNMP requests and responses of this program as the connections log them (logger
 * "SNMP-CONNECTION" of LoggableConnection, level FINE) and shows the record in a window.
 */
public class SNMPCapture {

    private static final Logger CONNECTION_LOGGER = Logger.getLogger("SNMP-CONNECTION");

    private final StringBuffer dump = new StringBuffer();
    private final Handler handler = new Handler() {
        private final SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSS");

        @Override
        public void publish(LogRecord record) {
            if (isLoggable(record)) {
                // SimpleDateFormat is not thread-safe and publish may run on several connection
                // threads, so formatting is serialized on it; StringBuffer synchronizes each
                // append by itself.
                synchronized (time) {
                    dump.append(time.format(new Date(record.getMillis())));
                }
                dump.append(' ').append(getFormatter().formatMessage(record)).append('\n');
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private JFrame frame;
    private JTextArea text;

    public SNMPCapture() {
        handler.setFormatter(new java.util.logging.SimpleFormatter());
        handler.setLevel(Level.FINE);
    }

    /**
     * Starts recording; the record begins with the agent's address and SNMP version.
     */
    public void startCapture(SnmpConfigurationEntry config) {
        dump.append("SNMP capture, agent ").append(config.getTarget() == null ? "" : config.getTarget().getHostAddress())
                .append(", SNMP version ").append(config.getVersion()).append('\n');
        // Lowers the logger level only when FINE records would otherwise be dropped, so a finer
        // level set elsewhere is kept.
        if (!CONNECTION_LOGGER.isLoggable(Level.FINE)) {
            CONNECTION_LOGGER.setLevel(Level.FINE);
        }
        // Removing the handler first keeps it attached only once, so calling startCapture twice
        // does not write every record twice.
        CONNECTION_LOGGER.removeHandler(handler);
        CONNECTION_LOGGER.addHandler(handler);
    }

    public String getDump() {
        return dump.toString();
    }

    /**
     * Shows what has been recorded so far in a window.
     */
    public void show() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The window and text area are created on the first call only, on the Swing event
                // thread; later calls refresh the text with everything recorded so far and raise
                // the window.
                if (frame == null) {
                    text = new JTextArea(30, 100);
                    text.setEditable(false);
                    text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
                    frame = new JFrame("SNMP capture");
                    frame.getContentPane().add(new JScrollPane(text));
                    frame.pack();
                    frame.setLocationByPlatform(true);
                }
                text.setText(getDump());
                frame.setVisible(true);
                frame.toFront();
            }
        });
    }
}
