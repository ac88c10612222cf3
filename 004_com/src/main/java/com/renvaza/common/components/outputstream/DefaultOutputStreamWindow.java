package com.renvaza.common.components.outputstream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * A console window: from its creation on, what the program writes to System.out and System.err
 * is shown in it (and still written to the console). With auto show it opens when output comes.
 */
public class DefaultOutputStreamWindow extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JTextArea textArea = new JTextArea();
    private volatile boolean autoShow;

    public DefaultOutputStreamWindow(String title) {
        super(title);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        textArea.setEditable(false);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JButton clear = new JButton("Clear", getIcon());
        clear.addActionListener(e -> textArea.setText(""));
        JPanel buttons = new JPanel();
        buttons.add(clear);
        getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(new Dimension(600, 400));
        System.setOut(new PrintStream(new WindowStream(System.out), true));
        System.setErr(new PrintStream(new WindowStream(System.err), true));
    }

    /** Whether the window opens by itself when output comes. */
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /** The icon of the button that clears the window; none here. */
    protected Icon getIcon() {
        return null;
    }

    private void append(String text) {
        EventQueue.invokeLater(() -> {
            textArea.append(text);
            textArea.setCaretPosition(textArea.getDocument().getLength());
            if (autoShow && !isVisible()) {
                setVisible(true);
            }
        });
    }

    /** Writes to the original stream and to the window. */
    private class WindowStream extends OutputStream {

        private final PrintStream original;

        WindowStream(PrintStream original) {
            this.original = original;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            original.write(b, off, len);
            append(new String(b, off, len, Charset.defaultCharset()));
        }

        @Override
        public void flush() {
            original.flush();
        }
    }
}
