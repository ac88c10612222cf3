/*
 * Runs a list of CLI commands on the agent's device over one session. It logs in over SSH on port
 * 22 and falls back to Telnet, then logs out at the end. Commands queued with add are sent in
 * order by execute. Each send clears a shared response buffer, sets the awaited string and blocks
 * on a semaphore until a listener callback sees that string, the connection closes or fails, or
 * the timeout passes. The CliInfo created at login is shared between the caller and the client
 * listeners, and sshUsed picks the client for every send, so login must run before any command.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.utils.SshHelper;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.ssh.DefaultSSHHostKeyVerifier;
import com.renvaza.network.ssh.SSHClient;
import com.renvaza.network.telnet.TelnetClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TelnetCommandSequence implements IExecutable {

    private final static Logger LOGGER = LogHelper.getMyLogger(TelnetCommandSequence.class);
    /**
     * Commands in the order they were added; execute sends them in this order and stops at the
     * first one that fails.
     */
    private final List<TelnetCommand> telnetCommandList;
    /**
     * Created afresh on each login and holds both clients, the semaphore and the buffers; null
     * until the first login.
     */
    private CliInfo telnetInfo;
    /**
     * Picks the client for sends and logout; set to true before the SSH probe so the probe itself
     * goes over SSH.
     */
    private boolean sshUsed;

    public TelnetCommandSequence() {
        this.telnetCommandList = new ArrayList<TelnetCommand>();
        this.telnetInfo = null;
    }

    @Override
    public void execute(ActionContext actionContext) throws ActionException {
        // Login
        if (!login(actionContext)) {
            // Logout is not attempted on this path, and the context's success flag is left as it
            // was.
            throw new ActionException("Could not connect to device through CLI; please see log for details");
        }
        // Starts as successful; the loop below clears the flag on the first failed command or
        // failed save.
        actionContext.setSuccessful(true);
        LOGGER.log(Level.FINE, "execute cli cmds");
        // Execution
        for (TelnetCommand telnetCommand : telnetCommandList) {
            String result = executeCommand(telnetCommand);
            // Output is saved only when the command names a file; dictionary variables in that
            // name are replaced before saving.
            if (result != null && telnetCommand.file != null && telnetCommand.file.length() > 0) {
                // Save output of this command into a file
                boolean saveResult = CommandUtils.saveToFile(result, actionContext.getDictionary().replaceVariables(
                        telnetCommand.file));
                // A failed save ends the run, so later commands are not sent.
                if (!saveResult) {
                    actionContext.setSuccessful(false);
                    break;
                } else {
                    // Logs only the name of the folder that holds the file, e.g. out for
                    // /tmp/out/a.txt, or null if that folder does not exist.
                    LOGGER.log(Level.INFO, "Save content to folder {0}", getCliCommandOutputFolder(actionContext.getDictionary().replaceVariables(telnetCommand.file)));
                }
            }
            // null means the send failed or the wait was interrupted; a timeout still returns the
            // partial output, so it does not stop the loop.
            if (result == null) {
                actionContext.setSuccessful(false);
                break;
            }
        }
        LOGGER.log(Level.FINE, "cli cmds executed");
        // Reached after both a complete run and an early break, so the session is closed either
        // way.
        logout();
    }

    /**
     * timeout is in seconds and 0 sends without waiting; file may be null or empty to skip saving.
     */
    public void add(String command, String waitfor, int timeout, String file) {
        this.telnetCommandList.add(new TelnetCommand(command, waitfor, timeout, file));
    }

    /**
     * Logs in the agent specified in the action context. Creates a CliInfo
     * object and initializes the CLI instance within.
     *
     * @param actionContext the action context to use
     * @return {@code true} on success, {@code false} on failure
     */
    private boolean login(ActionContext actionContext) {
        Agent agent = actionContext.getAgent();
        String ipAddress = agent.getIpAddr();
        // The agent's SNMP config must be a DeviceCredentialsEntry, otherwise this cast throws
        // ClassCastException.
        String user = ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliUserName();
        String password = ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliPassword();
        // Connect through CLI
        telnetInfo = new CliInfo();
        // SSH is tried first; Telnet is tried only when the SSH probe did not see a prompt.
        sshUsed = performSSHLogin(ipAddress, user, password);
        if (sshUsed) {
            return true;
        }
        return performTelnetLogin(ipAddress, user, password);
    }

    private boolean performSSHLogin(String ipAddress, String user, String password) {
        // Without a known_hosts file SSH is skipped and the caller falls back to Telnet.
        File knownHosts = SshHelper.findOrCreateKnownHostsFile();
        if (knownHosts == null) {
            LOGGER.log(Level.WARNING, "known_hosts file could not be found and could not be created either; the file is required by ssh transport");
            return false;
        }
        DefaultSSHHostKeyVerifier hostKeyVerifier = new DefaultSSHHostKeyVerifier(knownHosts.getAbsolutePath());
        hostKeyVerifier.setConfirmDialogSuppressed(true);
        telnetInfo.sshClient.setHostKeyVerifier(hostKeyVerifier);
        // Appends every received chunk to the buffer and wakes the waiting sender when that chunk
        // alone contains the awaited string, so a string split across two chunks ends the wait
        // only at the timeout.
        telnetInfo.sshClient.setCharListener(new SSHClient.CharListener() {
            public void charRead(char[] characters) {
                String str = new String(characters);
                telnetInfo.addReturnStr(str);
                if (str.contains(telnetInfo.waitStr)) {
                    telnetInfo.semaphore.notifyAllWaiters();
                }
            }

            // A close or a read error also wakes the sender, so it does not sit out the full
            // timeout.
            public void connectionClosed() {
                telnetInfo.semaphore.notifyAllWaiters();
                LOGGER.log(Level.FINE, "SSH connection closed");
            }

            public void exceptionCaught(IOException exception) {
                telnetInfo.semaphore.notifyAllWaiters();
            }
        });
        telnetInfo.sshClient.connect2(ipAddress, 22, user, password);
        // Probe: an empty line with a 1 second wait; the login counts as SSH only if the output
        // contains the '>' prompt.
        TelnetCommand tc = new TelnetCommand("", ">", 1, "");
        try {
            // Set before the probe because sendCommandAndWait picks the client from this flag.
            this.sshUsed = true;
            String probeOutput = this.executeCommand(tc);
            if (probeOutput == null || !probeOutput.contains(">")) {
                LOGGER.log(Level.WARNING, "could not connect using ssh");
                this.sshUsed = false;
                return false;
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "could not connect using ssh");
            this.sshUsed = false;
            return false;
        }
        LOGGER.log(Level.FINE, "SSH connection set");
        return true;
    }

    private boolean performTelnetLogin(String ipAddress, String user, String password) {
        // Same listener logic as for SSH, bound to the Telnet client.
        telnetInfo.telnetClient.setCharListener(new TelnetClient.CharListener() {
            public void charRead(char[] characters) {
                String str = new String(characters);
                telnetInfo.addReturnStr(str);
                if (str.contains(telnetInfo.waitStr)) {
                    telnetInfo.semaphore.notifyAllWaiters();
                }
            }

            public void connectionClosed() {
                telnetInfo.semaphore.notifyAllWaiters();
                LOGGER.log(Level.FINE, "Telnet connection closed");
            }

            public void exceptionCaught(IOException exception) {
                telnetInfo.semaphore.notifyAllWaiters();
            }
        });
        try {
            telnetInfo.telnetClient.connect(ipAddress);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "could not connect using telnet");
            return false;
        }

        // Login dialogue: an empty line, then the user name, then the password, waiting up to 2
        // seconds each for User, Password and the '>' prompt. A step fails only when the send
        // fails or is interrupted; a prompt that never appears just ends that wait after 2
        // seconds.
        if (sendCommandAndWait("", "User", 2) == null) {
            return false;
        }
        if (sendCommandAndWait(user, "Password", 2) == null) {
            return false;
        }
        if (sendCommandAndWait(password, ">", 2) == null) {
            return false;
        }
        LOGGER.log(Level.FINE, "Telnet connection set");
        return true;
    }

    /**
     * Logs out from the CLI engine and closes the connection.
     *
     * @return whether or not the operation was successful
     */
    private boolean logout() {
        if (this.telnetInfo == null) {
            LOGGER.severe("Telnet Info is NULL");
            return false;
        }
        try {
            // Clears output left from the last command before the logout exchange.
            telnetInfo.deleteReturnStr();
            if (sshUsed) {
                // Passes the save-changes prompt text and the byte 'n', then waits for the
                // connection to close.
                telnetInfo.sshClient.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 'n', null);
                telnetInfo.sshClient.waitForClose();
            } else {
                telnetInfo.telnetClient.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 'n', null);
                telnetInfo.telnetClient.waitForClose();
            }
            return true;
        } catch (Exception ex) {
            LOGGER.severe("Exception while logout from device");
            return false;
        }
    }

    /**
     * Checks that a CLI session info is present.
     *
     * @return {@code true} if the session info exists
     */
    private boolean exit() {
        if (this.telnetInfo == null) {
            LOGGER.severe("Telnet Info is NULL");
            return false;
        }
        return true;
    }

    private String executeCommand(TelnetCommand command) {
        if (this.telnetInfo == null) {
            LOGGER.severe("Telnet Info in NULL");
            return null;
        }
        return sendCommandAndWait(command.command, command.waitfor, command.timeout);
    }

    /**
     * Sends a command to the CLI engine, then waits until a certain output
     * string appears in the response or a given timeout interval expires.
     *
     * @param telnetCommand The CLI command to send over.
     * @param waitStr The response sequence to wait for. When output containing
     * the specified string is received, the wait ends.
     * @param timeoutSeconds The maximum amount of time to wait; 0 means no
     * waiting at all.
     * @return The output of the command up to the point where the wait
     * terminates, or <code>null</code> if sending failed or the wait was
     * interrupted.
     */
    private String sendCommandAndWait(String telnetCommand, String waitStr, int timeoutSeconds) {
        // Clearing first means the returned text holds only this command's output; the wait string
        // is set before sending so an early reply can already match it.
        telnetInfo.deleteReturnStr();
        telnetInfo.setWaitStr(waitStr);
        try {
            if (this.sshUsed) {
                telnetInfo.sshClient.send(telnetCommand);
            } else {
                telnetInfo.telnetClient.send(telnetCommand);
            }
        } catch (IOException ex) {
            Logger.getLogger(TelnetCommandSequence.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        // With a zero timeout the buffer is read right after sending, so it may still be empty.
        if (timeoutSeconds != 0) {
            // Waits at most timeoutSeconds * 1000 ms, e.g. 2 seconds gives 2000 ms, unless a
            // listener notifies sooner.
            try {
                // Wait for the response or a timeout
                telnetInfo.semaphore.waitForNotify(1000 * timeoutSeconds);
            } catch (InterruptedException ex) {
                Logger.getLogger(TelnetCommandSequence.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        // Returned whether the wait ended by a match, a close, an error or the timeout.
        return telnetInfo.getReturnStr();
    }

    private String getCliCommandOutputFolder(String path) {
        File file = new File(path);
        File parentFolder = file.getParentFile();
        if (parentFolder != null && parentFolder.exists()) {
            return parentFolder.getName();
        }
        return null;
    }

    /**
     * Telnet command detailed info, for internal use only.
     */
    class TelnetCommand {

        String command;
        String waitfor;
        /**
         * Seconds to wait for waitfor; 0 skips the wait.
         */
        int timeout;
        /**
         * Output file path, which may contain dictionary variables; null or empty means the output
         * is not saved.
         */
        String file;

        TelnetCommand(String command, String waitfor, int timeout, String file) {
            this.command = command;
            this.waitfor = waitfor;
            this.timeout = timeout;
            this.file = file;
        }
    }

    /**
     * Telnet session info, for internal use only.
     */
    class CliInfo {

        /**
         * Waited on by sendCommandAndWait and notified by the listener callbacks.
         */
        final ThreadSemaphore semaphore;
        final TelnetClient telnetClient;
        final SSHClient sshClient;
        final StringBuffer waitStr;
        /**
         * Grows as chunks arrive and is cleared before each send; StringBuffer methods are
         * synchronized, and both the listener callbacks and the sender use this buffer.
         */
        final StringBuffer returnStr;

        CliInfo() {
            semaphore = new ThreadSemaphore();
            // Both clients are created, although a session uses only the one picked by sshUsed.
            telnetClient = new TelnetClient();
            sshClient = new SSHClient();
            waitStr = new StringBuffer();
            returnStr = new StringBuffer();
        }

        /**
         * Changed in place rather than reassigned because the field is final and the listeners
         * read this same object.
         */
        void setWaitStr(String str) {
            waitStr.delete(0, waitStr.length());
            waitStr.append(str);
        }

        void deleteReturnStr() {
            returnStr.delete(0, returnStr.length());
        }

        void addReturnStr(String str) {
            returnStr.append(str);
        }

        String getReturnStr() {
            return returnStr.toString();
        }
    }
}
