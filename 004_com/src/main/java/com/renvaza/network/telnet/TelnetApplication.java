/*
 * Opens a telnet window. The constructor connects the socket synchronously, points the terminal's
 * keystrokes at the socket's output and starts a daemon reader thread. read takes telnet commands
 * out of the incoming bytes and shows the remaining text in batches. It answers option negotiation
 * through negotiate, writing to the same output stream the keystrokes go to. dispose closes the
 * socket, which ends the reader's blocking read.
 */
package com.renvaza.network.telnet;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Telnet window to a device: connects to its telnet port when created and shows itself.
 * Options are refused except the server's echo and suppress-go-ahead, so the device echoes
 * what is typed.
 */
public class TelnetApplication extends JFrame {

    private static final long serialVersionUID = 1L;
    public static final int TELNET_PORT = 23;
    private static final int CONNECT_TIMEOUT_MSEC = 5000;
    /**
     * Telnet command bytes; IAC introduces every command in the byte stream.
     */
    private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
    private static final int OPT_ECHO = 1, OPT_SGA = 3;

    private final String address;
    private final TerminalArea terminal = new TerminalArea();
    private final Socket socket;

    public TelnetApplication(String address, int defaultCloseOperation) throws IOException {
        this(address, TELNET_PORT, defaultCloseOperation);
    }

    public TelnetApplication(String address, int port, int defaultCloseOperation) throws IOException {
        super("telnet " + address);
        this.address = address;
        socket = new Socket();
        // A refused or timed-out connection throws out of the constructor before the window is
        // made visible.
        socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MSEC);
        setDefaultCloseOperation(defaultCloseOperation);
        getContentPane().add(new JScrollPane(terminal), BorderLayout.CENTER);
        pack();
        setLocationByPlatform(true);
        OutputStream out = socket.getOutputStream();
        terminal.setOutput(out);
        Thread reader = new Thread(() -> read(socket), "telnet " + address);
        reader.setDaemon(true);
        reader.start();
        setVisible(true);
        terminal.requestFocusInWindow();
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void dispose() {
        super.dispose();
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void read(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            StringBuilder text = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                if (c != IAC) {
                    text.append((char) c);
                    // Text is passed on only once no more bytes are buffered, so a burst such as
                    // "abc" in one packet reaches the terminal as one string after the 'c', not
                    // char by char.
                    if (in.available() == 0) {
                        terminal.show(text.toString());
                        text.setLength(0);
                    }
                    continue;
                }
                // One-byte commands other than IAC, such as NOP or GA, match no branch below and
                // are dropped.
                int cmd = in.read();
                // IAC IAC stands for a literal byte 255 in the data.
                if (cmd == IAC) {
                    text.append((char) IAC);
                } else if (cmd == DO || cmd == DONT || cmd == WILL || cmd == WONT) {
                    int opt = in.read();
                    byte[] answer = negotiate(cmd, opt);
                    if (answer != null) {
                        synchronized (out) {
                            out.write(answer);
                            out.flush();
                        }
                    }
                } else if (cmd == SB) {
                    // Subnegotiation is skipped up to the closing IAC SE pair; prev holds the byte
                    // before c to spot that pair.
                    int prev = 0;
                    while ((c = in.read()) >= 0 && !(prev == IAC && c == SE)) {
                        prev = c;
                    }
                }
            }
            terminal.show("\n[connection closed]\n");
        } catch (IOException e) {
            // A closed socket means dispose ended the connection, so the error is not shown.
            if (!s.isClosed()) {
                terminal.show("\n[" + e.getMessage() + "]\n");
            }
        }
    }

    /** Answer to a negotiation command, or null where none is due. */
    static byte[] negotiate(int cmd, int opt) {
        // Refuses every DO, so the client offers nothing: IAC DO 24 gets IAC WONT 24. A WILL is
        // accepted only for echo and SGA: IAC WILL 1 gets IAC DO 1, while IAC WILL 5 gets IAC DONT
        // 5. DONT and WONT get no answer.
        switch (cmd) {
            case DO:
                return new byte[] {(byte) IAC, (byte) WONT, (byte) opt};
            case WILL:
                boolean accept = opt == OPT_ECHO || opt == OPT_SGA;
                return new byte[] {(byte) IAC, (byte) (accept ? DO : DONT), (byte) opt};
            default:
                return null;
        }
    }
}
