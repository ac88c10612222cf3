/*
 * Opens a Swing window holding a TerminalArea, then logs into a device over SSH with JSch on a
 * daemon thread and joins a shell channel to the terminal. The constructor shows the frame first.
 * connect then prepares the known hosts file, asks for a missing user and connects the session
 * with host key checking set to ask. After that it points keystrokes at the shell's output stream
 * and blocks in readFrom on its input. WindowUserInfo gives JSch the password or asks for it, and
 * shows host key questions. The session field is shared between the connecting thread and dispose,
 * which disconnects it.
 */
package com.renvaza.network.ssh;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.renvaza.network.telnet.TerminalArea;

/**
 * SSH window to a device: shows itself at once and opens a shell on the device in the
 * background. A user or password that is null is asked for; unknown host keys are shown for
 * confirmation and then kept in the known hosts file.
 */
public class SSHApplication extends JFrame {

    private static final long serialVersionUID = 1L;
    public static final int SSH_PORT = 22;
    private static final int CONNECT_TIMEOUT_MSEC = 10000;

    private final String address;
    private final TerminalArea terminal = new TerminalArea();
    /**
     * Volatile because the connect thread writes it and dispose reads it on another thread; while
     * it is still null, dispose has nothing to disconnect.
     */
    private volatile Session session;

    public SSHApplication(String address, String user, String password, String knownHostsFile) throws IOException {
        this(address, SSH_PORT, user, password, knownHostsFile);
    }

    public SSHApplication(String address, int port, String user, String password, String knownHostsFile)
            throws IOException {
        super("SSH " + address);
        this.address = address;
        getContentPane().add(new JScrollPane(terminal), BorderLayout.CENTER);
        pack();
        setLocationByPlatform(true);
        setVisible(true);
        // Connecting runs off the constructor's thread, so the window is already up during the
        // connect wait of up to 10 s. Being a daemon, the thread does not keep the JVM alive.
        Thread t = new Thread(() -> connect(port, user, password, knownHostsFile), "ssh " + address);
        t.setDaemon(true);
        t.start();
    }

    public String getAddress() {
        return address;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Read once into a local, so the null check and the disconnect see the same session.
        Session s = session;
        if (s != null) {
            s.disconnect();
        }
    }

    private void connect(int port, String user, String password, String knownHostsFile) {
        try {
            JSch jsch = new JSch();
            if (knownHostsFile != null) {
                File f = new File(knownHostsFile);
                // An absent file is created empty before JSch is pointed at it.
                if (!f.exists()) {
                    f.createNewFile();
                }
                jsch.setKnownHosts(knownHostsFile);
            }
            if (user == null) {
                // The local user name is the default. Cancelling gives null, and connect then ends
                // without connecting, leaving the window empty.
                user = JOptionPane.showInputDialog(this, "User:", System.getProperty("user.name"));
                if (user == null) {
                    return;
                }
            }
            Session s = jsch.getSession(user, address, port);
            // With "ask", JSch calls promptYesNo for an unknown host key instead of refusing it
            // outright.
            s.setConfig("StrictHostKeyChecking", "ask");
            s.setUserInfo(new WindowUserInfo(password));
            // Stored before connect, so a dispose during the connect wait disconnects this
            // session.
            session = s;
            s.connect(CONNECT_TIMEOUT_MSEC);
            ChannelShell shell = (ChannelShell) s.openChannel("shell");
            shell.setPtyType("dumb");
            terminal.setOutput(shell.getOutputStream());
            java.io.InputStream in = shell.getInputStream();
            shell.connect(CONNECT_TIMEOUT_MSEC);
            terminal.requestFocusInWindow();
            // Blocks until the shell's input stream ends; only then is the closing message shown.
            terminal.readFrom(in);
            terminal.show("\n[connection closed]\n");
        } catch (JSchException | IOException e) {
            // Refused logins, timeouts and rejected host keys all end here, and the message is
            // shown in the terminal.
            terminal.show("\n[" + e.getMessage() + "]\n");
        }
    }

    private class WindowUserInfo implements UserInfo {

        /**
         * Not final: promptPassword fills it once the user has typed a password.
         */
        private String password;

        WindowUserInfo(String password) {
            this.password = password;
        }

        @Override
        public String getPassphrase() {
            return null;
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public boolean promptPassword(String message) {
            // A password given to the constructor is offered without a dialog, and is offered
            // again if JSch asks again.
            if (password != null) {
                return true;
            }
            JPasswordField field = new JPasswordField(20);
            // The password field is the dialog's message. Cancel returns false, which tells JSch
            // to give up password authentication.
            int r = JOptionPane.showConfirmDialog(SSHApplication.this, field, message, JOptionPane.OK_CANCEL_OPTION);
            if (r != JOptionPane.OK_OPTION) {
                return false;
            }
            password = new String(field.getPassword());
            return true;
        }

        @Override
        public boolean promptPassphrase(String message) {
            // Together with getPassphrase returning null, no key passphrase is ever offered.
            return false;
        }

        @Override
        public boolean promptYesNo(String message) {
            // YES accepts the host key shown in message.
            return JOptionPane.showConfirmDialog(SSHApplication.this, message, getTitle(),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }

        @Override
        public void showMessage(String message) {
            JOptionPane.showMessageDialog(SSHApplication.this, message);
        }
    }
}
