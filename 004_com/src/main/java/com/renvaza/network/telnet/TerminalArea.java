/*
 * Terminal view shared by the telnet and SSH windows: a read-only JTextArea whose key listener
 * writes each typed character to an output stream instead of editing the text. Device output goes
 * through show, which drops control characters and ANSI escape sequences with a small state
 * machine kept in escState across calls. appendText then applies the text on the Swing event
 * thread. It mirrors the current last line in line, so a backspace removes characters from that
 * line only.
 */
package com.renvaza.network.telnet;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Plain text terminal of the telnet and SSH windows: shows what the device sends, with escape
 * sequences dropped, and sends every typed key to the device.
 */
public class TerminalArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    private OutputStream out;
    private final StringBuilder line = new StringBuilder();
    /**
     * 0 is plain text, 1 follows an ESC, 2 is inside an ESC [ sequence. The state is kept between
     * show calls because a sequence can be split across two reads.
     */
    private int escState;

    public TerminalArea() {
        super(24, 80);
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        // Typing never changes the text directly; what appears is what the device echoes back.
        setEditable(false);
        setLineWrap(true);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c == KeyEvent.CHAR_UNDEFINED) {
                    return;
                }
                // Enter is sent as a carriage return.
                send(c == '\n' ? "\r" : String.valueOf(c));
                e.consume();
            }
        });
    }

    /** Sets the stream typed keys go to; null stops sending. */
    public void setOutput(OutputStream out) {
        this.out = out;
    }

    void send(String text) {
        // Read once into a local because a failed write sets out to null.
        OutputStream o = out;
        if (o == null) {
            return;
        }
        try {
            o.write(text.getBytes(StandardCharsets.ISO_8859_1));
            o.flush();
        } catch (IOException e) {
            appendText("\n[" + e.getMessage() + "]\n");
            // After a write fails, further keys are dropped until setOutput is called again.
            out = null;
        }
    }

    /** Reads the device's output until the stream ends and shows it. */
    public void readFrom(InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) >= 0) {
            show(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
        }
    }

    /** Shows device output: CR/LF ends a line, backspace deletes, ESC sequences are dropped. */
    public void show(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (escState == 1) {
                // ESC followed by '[' starts a CSI sequence; any other character after ESC is
                // dropped together with the ESC.
                escState = c == '[' ? 2 : 0;
                continue;
            }
            if (escState == 2) {
                // A CSI sequence ends at its final byte in '@'..'~': in ESC [ 2 J the '2' is
                // skipped and the 'J' ends it.
                if (c >= '@' && c <= '~') {
                    escState = 0;
                }
                continue;
            }
            switch (c) {
                case 27:
                    escState = 1;
                    break;
                // CR, NUL and BEL are dropped, so a CR LF pair yields one newline from the LF
                // alone.
                case '\r':
                case 0:
                case 7:
                    break;
                case '\b':
                    sb.append('\b');
                    break;
                default:
                    sb.append(c);
            }
        }
        appendText(sb.toString());
    }

    private void appendText(String text) {
        // show is called from the reader threads, so the text area is changed on the event thread.
        SwingUtilities.invokeLater(() -> {
            for (char c : text.toCharArray()) {
                if (c == '\b') {
                    int len = getDocument().getLength();
                    // With line empty, a backspace does nothing, so it never removes a newline.
                    // "ab" then '\b' leaves "a".
                    if (len > 0 && line.length() > 0) {
                        replaceRange("", len - 1, len);
                        line.setLength(line.length() - 1);
                    }
                } else {
                    append(String.valueOf(c));
                    if (c == '\n') {
                        line.setLength(0);
                    } else {
                        line.append(c);
                    }
                }
            }
            // Moving the caret to the end keeps the view scrolled to the newest output.
            setCaretPosition(getDocument().getLength());
        });
    }
}
