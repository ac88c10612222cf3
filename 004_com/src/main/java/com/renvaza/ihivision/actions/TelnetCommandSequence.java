/*
 * Runs a queued list of CLI commands on the agent's device in one session: execute logs in, sends
 * each command in order, may save its output to a file, then logs out. Login first tries SSH on
 * port 22 and falls back to a telnet prompt exchange. Both transports push received characters
 * into a shared CliInfo buffer through a listener, which wakes the waiting thread through a
 * semaphore when the expected string arrives, the connection closes or an I/O error occurs. The
 * sshUsed flag set during login picks the transport for every later send and for logout.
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

/**
 * This class groups all the telnet command which are to be executed for a
 * particular device
 *
 * Telnet action is a command action, It does a login to the device using the
 * CLI username and CLI password information in the device agent config
 */
public class TelnetCommandSequence
        implements IExecutable {

    private static final Logger LOGGER = LogHelper.getMyLogger(TelnetCommandSequence.class);
    /**
     * Commands run in insertion order; the list is never cleared here, so a second execute runs
     * them all again.
     */
    private final List<TelnetCommand> telnetCommandList = new ArrayList<TelnetCommand>();
    /**
     * Created anew by each login; while it is still null, executeCommand and logout return early.
     */
    private CliInfo telnetInfo = null;
    private boolean sshUsed;

    /**
     * perform telnet actions for the specified agent device, Figure out the
     * agent for which action is to be executed and use this add the Telnet
     * commands to the list, These commands are executed one by one until it
     * fails or finishes it self
     *
     * @param context the action context
     * @throws ActionException if no CLI connection to the device can be made
     */
    @Override
    public void execute(ActionContext context)
            throws ActionException {

        // If neither SSH nor telnet login succeeds, no command is sent and the caller gets an
        // exception.
        if(login(context) == false) {
            throw new ActionException("Could not connect to device through CLI; please see log for details");
        }
        context.setSuccessful(true);

        LOGGER.log(Level.FINE, "execute cli cmds");

        String cmdOutput;
        for (TelnetCommand cliCmd : telnetCommandList) {
            cmdOutput = executeCommand(cliCmd);

            // Output is saved only when it is non-null and the command has a non-empty file path,
            // with dictionary variables replaced; a failed save marks the action unsuccessful and
            // skips the remaining commands.
            if (cmdOutput != null && cliCmd.file != null && cliCmd.file.length() > 0) {
                if (CommandUtils.saveToFile(cmdOutput, context.getDictionary().replaceVariables(cliCmd.file)) == false) {
                    context.setSuccessful(false);
                    break;
                }

                // Only the parent folder's name is logged, and it is null when that folder does
                // not exist.
                LOGGER.log(Level.INFO, "Save content to folder {0}", getCliCommandOutputFolder(context.getDictionary().
                        replaceVariables(cliCmd.file)));
            }

            // executeCommand returns null only when no CliInfo exists; otherwise it returns the
            // buffer's content, even if empty.
            if (cmdOutput == null) {
                context.setSuccessful(false);
                break;
            }
        }

        LOGGER.log(Level.FINE, "cli cmds executed");

        // Also reached after a break, so the session is closed after a failed command too; the
        // boolean result is not checked.
        logout();
    }

    /**
     * Add new telnet command together with the string to wait for, its
     * timeout and the file to store its output in.
     *
     * @param command telnet command
     * @param waitfor the wait ends early when the received output contains
     * this string
     * @param timeout in seconds; 0 means the command does not wait at all
     * @param file File path where the command output is to be saved
     */
    public void add(String command, String waitfor, int timeout, String file) {
        // The timeout is later multiplied by 1000, so 5 waits up to 5000 ms.
        telnetCommandList.add(new TelnetCommand(command, waitfor, timeout, file));
    }

    private boolean login(ActionContext context) {
        Agent agent = context.getAgent();
        String ipAddress = agent.getIpAddr();
        // The agent's SNMP config is cast to DeviceCredentialsEntry, which throws
        // ClassCastException for any other type.
        String loginName = ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliUserName();
        String passWord = ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliPassword();

        // A fresh CliInfo gives this session its own buffers, semaphore and clients.
        telnetInfo = new CliInfo();

        // Telnet is tried only when the SSH attempt reports failure.
        sshUsed = performSSHLogin(ipAddress, loginName, passWord);
        if (sshUsed) {
            return true;
        }

        return performTelnetLogin(ipAddress, loginName, passWord);
    }

    private boolean performSSHLogin(String ipAddress, String loginName, String passWord) {
        // Without a known_hosts file the SSH attempt is abandoned and login falls back to telnet.
        File sshHostFile = SshHelper.findOrCreateKnownHostsFile();
        if (sshHostFile == null) {
            LOGGER.log(Level.WARNING, "known_hosts file could not be found and could not be created either; the file is required by ssh transport");
            return false;
        }
        DefaultSSHHostKeyVerifier sshHKVerifier = new DefaultSSHHostKeyVerifier(sshHostFile.getAbsolutePath());
        sshHKVerifier.setConfirmDialogSuppressed(true);
        telnetInfo.sshClient.setHostKeyVerifier(sshHKVerifier);
        // Each received chunk is appended to returnStr, but only that chunk is tested for waitStr,
        // so a wait string split across two chunks does not wake the waiter and the wait runs to
        // its timeout.
        telnetInfo.sshClient.setCharListener(new SSHClient.CharListener() {
            @Override
            public void charRead(char[] array) {
                String tmpS = new String(array);
                telnetInfo.addReturnStr(tmpS);
                if (tmpS.contains(telnetInfo.waitStr)) {
                    telnetInfo.semaphore.notifyAllWaiters();
                }
            }

            @Override
            public void connectionClosed() {
                // Waking on close or error ends the wait without sitting out the full timeout.
                telnetInfo.semaphore.notifyAllWaiters();
                LOGGER.log(Level.FINE, "SSH connection closed");
            }

            @Override
            public void exceptionCaught(IOException ex) {
                telnetInfo.semaphore.notifyAllWaiters();
            }
        });

        telnetInfo.sshClient.connect2(ipAddress, 22, loginName, passWord);
        // Probe command: an empty line, waiting up to 1 second for the ">" prompt.
        TelnetCommand tc = new TelnetCommand("", ">", 1, "");
        try {
            // Set before the probe so sendCommandAndWait routes it through sshClient; reset on
            // failure so later sends go to telnet.
            sshUsed = true;
            String probeOutput = executeCommand(tc);
            // Output such as "switch>" counts as logged in; an empty string or text without ">"
            // counts as failure.
            if (probeOutput == null || !probeOutput.contains(">")) {
                LOGGER.log(Level.WARNING, "could not connect using ssh");
                sshUsed = false;
                return false;
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "could not connect using ssh");
            sshUsed = false;
            return false;
        }

        LOGGER.log(Level.FINE, "SSH connection set");

        return true;
    }

    private boolean performTelnetLogin(String ipAddress, String loginName, String passWord) {
        /* Set Telnet Listener */
        telnetInfo.telnetClient.setCharListener(new TelnetClient.CharListener() {
            @Override
            public void charRead(char[] array) {
                String tmpS = new String(array);
                telnetInfo.addReturnStr(tmpS);
                if (tmpS.contains(telnetInfo.waitStr)) {
                    telnetInfo.semaphore.notifyAllWaiters();
                }
            }

            @Override
            public void connectionClosed() {
                telnetInfo.semaphore.notifyAllWaiters();
                LOGGER.log(Level.FINE, "Telnet connection closed");
            }

            @Override
            public void exceptionCaught(IOException ex) {
                telnetInfo.semaphore.notifyAllWaiters();
            }
        });

        try {
            // An IOException during connect ends the login with false.
            telnetInfo.telnetClient.connect(ipAddress);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "could not connect using telnet");
            return false;
        }

        // Login exchange: an empty line then "User", the name then "Password", the password then
        // ">", each waiting up to 2 seconds. A null result comes only from a send IOException or
        // an interrupt; a missing prompt after the timeout still returns the buffer, so the
        // exchange continues.
        if (sendCommandAndWait("", "User", 2) == null) {
            return false;
        }
        if (sendCommandAndWait(loginName, "Password", 2) == null) {
            return false;
        }
        if (sendCommandAndWait(passWord, ">", 2) == null) {
            return false;
        }

        LOGGER.log(Level.FINE, "Telnet connection set");

        return true;
    }

    private boolean logout() {
        if (telnetInfo == null) {
            LOGGER.severe("Telnet Info is NULL");
            return false;
        }

        try {
            // Clears the buffer so logout replies are not mixed with earlier command output.
            telnetInfo.deleteReturnStr();
            if (sshUsed == true) {
                // Sends "logout" and answers 'n' if the device asks to save changes, then blocks
                // until the connection closes.
                telnetInfo.sshClient.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 'n', null);
                telnetInfo.sshClient.waitForClose();
            } else {
                telnetInfo.telnetClient.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 'n', null);
                telnetInfo.telnetClient.waitForClose();
            }
        } catch (Exception e) {
            LOGGER.severe("Exception while logout from device");
            return false;
        }

        return true;
    }

    /**
     * Returns false only when no login has created CliInfo yet; otherwise true.
     */
    private boolean exit() {
        if (telnetInfo == null) {
            LOGGER.severe("Telnet Info is NULL");
            return false;
        }

        return true;
    }

    private String executeCommand(TelnetCommand cmd) {
        if (telnetInfo == null) {
            LOGGER.severe("Telnet Info in NULL");
            return null;
        }
        // The result of sendCommandAndWait is ignored here; the buffer is read again afterwards.
        sendCommandAndWait(cmd.command, cmd.waitfor, cmd.timeout);
        return telnetInfo.getReturnStr();
    }

    private String sendCommandAndWait(String cmd, String waitStr, int timeout) {

        // The buffer is cleared and the wait string set before sending, so earlier output or a
        // stale wait string cannot satisfy this wait and a quick reply is already matched.
        telnetInfo.deleteReturnStr();
        telnetInfo.setWaitStr(waitStr);
        try {
            if (sshUsed == true) {
                telnetInfo.sshClient.send(cmd);
            } else {
                telnetInfo.telnetClient.send(cmd);
            }
        } catch (IOException ex) {
            Logger.getLogger(TelnetCommandSequence.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        // With a timeout of 0 the call returns at once with whatever has arrived so far.
        if (timeout != 0) {
            try {
                // Seconds are converted to milliseconds (2 becomes 2000); a notify from the
                // listener ends the wait earlier.
                telnetInfo.semaphore.waitForNotify(timeout * 1000);
            } catch (InterruptedException ex) {
                Logger.getLogger(TelnetCommandSequence.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }

        return telnetInfo.getReturnStr();
    }

    /**
     * For "/data/out/dev1.txt" this returns "out"; it returns null when the path has no parent or
     * the parent does not exist.
     */
    private String getCliCommandOutputFolder(String path) {
        File file = new File(path);
        File parent = file.getParentFile();

        if (parent == null || !parent.exists()) {
            return null;
        }
        return parent.getName();
    }

    class TelnetCommand {

        String command;
        String waitfor;
        int timeout;
        String file;

        TelnetCommand(String command, String waitfor, int timeout, String file) {
            this.command = command;
            this.waitfor = waitfor;
            this.timeout = timeout;
            this.file = file;
        }
    }

    /**
     * Per-session state shared between the transport listener thread and the thread blocked in
     * sendCommandAndWait; both buffers are StringBuffers, whose methods are synchronized.
     */
    class CliInfo {

        final ThreadSemaphore semaphore = new ThreadSemaphore();
        final TelnetClient telnetClient = new TelnetClient();
        final SSHClient sshClient = new SSHClient();
        final StringBuffer waitStr = new StringBuffer();
        final StringBuffer returnStr = new StringBuffer();

        /**
         * Content is replaced in place, so the same buffer object is read by the listener for the
         * whole session.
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
