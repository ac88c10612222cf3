package com.renvaza.network.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * SSH connection to the CLI of a device (a shell channel), for programs that send commands and
 * read the answers: what the device sends is handed to the CharListener as it comes. The host key
 * is checked by the host key verifier; without one no host is trusted.
 */
public class SSHClient {

    /**
     * Is told what the device sends, and when the connection ends or fails.
     */
    public interface CharListener {

        void charRead(char[] characters);

        void connectionClosed();

        void exceptionCaught(IOException exception);
    }

    private static final int CONNECT_TIMEOUT_MSEC = 10000;

    private DefaultSSHHostKeyVerifier hostKeyVerifier;
    private CharListener charListener;
    private Session session;
    private OutputStream out;
    /** what came since the last send, for sendAndWait */
    private final StringBuilder received = new StringBuilder();
    private boolean closed;

    public void setHostKeyVerifier(DefaultSSHHostKeyVerifier hostKeyVerifier) {
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public void setCharListener(CharListener charListener) {
        this.charListener = charListener;
    }

    /**
     * Logs in with user and password and opens a shell. A failure is handed to the CharListener;
     * the client then stays unconnected and send refuses.
     */
    public void connect2(String host, int port, String user, String password) {
        try {
            JSch jsch = new JSch();
            if (hostKeyVerifier != null) {
                jsch.setHostKeyRepository(hostKeyVerifier);
            }
            Session s = jsch.getSession(user, host, port);
            s.setPassword(password);
            s.setConfig("StrictHostKeyChecking", "yes");
            s.connect(CONNECT_TIMEOUT_MSEC);
            ChannelShell shell = (ChannelShell) s.openChannel("shell");
            shell.setPtyType("dumb");
            final InputStream in = shell.getInputStream();
            OutputStream o = shell.getOutputStream();
            shell.connect(CONNECT_TIMEOUT_MSEC);
            session = s;
            out = o;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(in);
                }
            }, "ssh " + host);
            reader.setDaemon(true);
            reader.start();
        } catch (JSchException | IOException e) {
            if (charListener != null) {
                charListener.exceptionCaught(e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e));
            }
        }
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
            if (charListener != null && session.isConnected()) {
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
        out.write((command + "\n").getBytes(StandardCharsets.ISO_8859_1));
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
     * Waits until the device has closed the shell, then ends the session.
     */
    public void waitForClose() throws InterruptedException {
        synchronized (received) {
            while (!closed) {
                received.wait();
            }
        }
        session.disconnect();
    }
}
