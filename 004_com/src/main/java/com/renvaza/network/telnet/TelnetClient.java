package com.renvaza.network.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Telnet connection to the CLI of a device, for programs that send commands and read the answers:
 * what the device sends is handed to the CharListener as it comes. The telnet protocol itself is
 * handled by the commons-net telnet client.
 */
public class TelnetClient {

    /**
     * Is told what the device sends, and when the connection ends.
     */
    public interface CharListener {

        void charRead(char[] characters);

        void connectionClosed();

        void exceptionCaught(IOException exception);
    }

    public static final int TELNET_PORT = 23;
    private static final int CONNECT_TIMEOUT_MSEC = 5000;

    private final org.apache.commons.net.telnet.TelnetClient telnet = new org.apache.commons.net.telnet.TelnetClient();
    private CharListener charListener;
    private OutputStream out;
    /** what came since the last send, for sendAndWait */
    private final StringBuilder received = new StringBuilder();
    private boolean closed;

    public void setCharListener(CharListener charListener) {
        this.charListener = charListener;
    }

    public void connect(String host) throws IOException {
        connect(host, TELNET_PORT);
    }

    public void connect(String host, int port) throws IOException {
        telnet.setConnectTimeout(CONNECT_TIMEOUT_MSEC);
        telnet.connect(host, port);
        out = telnet.getOutputStream();
        final InputStream in = telnet.getInputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(in);
            }
        }, "telnet " + host);
        reader.setDaemon(true);
        reader.start();
    }

    private void read(InputStream in) {
        Reader reader = new InputStreamReader(in, StandardCharsets.ISO_8859_1);
        char[] buffer = new char[1024];
        try {
            int n;
            while ((n = reader.read(buffer)) >= 0) {
                char[] characters = new char[n];
                System.arraycopy(buffer, 0, characters, 0, n);
                synchronized (received) {
                    received.append(characters);
                    received.notifyAll();
                }
                if (charListener != null) {
                    charListener.charRead(characters);
                }
            }
        } catch (IOException e) {
            if (charListener != null && !closed) {
                charListener.exceptionCaught(e);
            }
        } finally {
            synchronized (received) {
                closed = true;
                received.notifyAll();
            }
            if (charListener != null) {
                charListener.connectionClosed();
            }
        }
    }

    /**
     * Sends a command line to the device.
     */
    public void send(String command) throws IOException {
        if (out == null) {
            throw new IllegalStateException("not connected");
        }
        synchronized (received) {
            received.setLength(0);
        }
        out.write((command + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * Sends a command line, and when the device answers with the question waitFor, the answer
     * byte. Waits no longer than timeoutMsec (null: until the question comes or the connection
     * ends).
     *
     * @return whether the question came and was answered
     */
    public boolean sendAndWait(String command, String waitFor, byte answer, Integer timeoutMsec)
            throws IOException, InterruptedException {
        send(command);
        long end = timeoutMsec == null ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMsec;
        synchronized (received) {
            while (received.indexOf(waitFor) < 0) {
                long left = end - System.currentTimeMillis();
                if (closed || left <= 0) {
                    return false;
                }
                received.wait(Math.min(left, 1000));
            }
        }
        out.write(answer);
        out.flush();
        return true;
    }

    /**
     * Waits until the device has closed the connection, then closes it here too.
     */
    public void waitForClose() throws InterruptedException, IOException {
        synchronized (received) {
            while (!closed) {
                received.wait();
            }
        }
        telnet.disconnect();
    }
}
