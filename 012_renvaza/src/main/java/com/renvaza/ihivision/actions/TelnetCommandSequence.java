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
 * Runs a list of CLI commands on one device over a single session, SSH first and telnet as
 * fallback. Each command's output can be saved to a file.
 */
public class TelnetCommandSequence  implements IExecutable {

    private final static Logger LOGGER = LogHelper.getMyLogger(TelnetCommandSequence.class);
    private final List<TelnetCommand> telnetCommandList = new ArrayList<TelnetCommand>();

    private CliInfo telnetInfo = null;
    private boolean sshUsed;

    @Override
    public void execute(ActionContext actionContext) throws ActionException {
        // If login fails, an exception is thrown before any command runs, and logout is not
        // attempted.
        if(!login(actionContext)) {
            throw new ActionException("Could not connect to device through CLI; please see log for details"); }
        // Starts as successful. Any failing step in the loop sets it back to false and stops the
        // remaining commands.
        actionContext.setSuccessful(true);
        LOGGER.log(Level.FINE, "execute cli cmds");
        for (final TelnetCommand telnetCommand : telnetCommandList) {
            final String result = executeCommand(telnetCommand);
            if (result == null) {
                // a null result means, that the device could not be reached
                // with other words: if this step could not be performed, all other steps wouldn't do, either
                // so here is the place to vote for failure
                actionContext.setSuccessful(false);
                break;
            } else {
                // A null or empty file means the output is not saved to disk.
                if (telnetCommand.file != null && telnetCommand.file.length() > 0) {
                    final boolean saveResult = CommandUtils.saveToFile(result, actionContext.getDictionary().replaceVariables(telnetCommand.file));
                    if (!saveResult) {
                        // a false result means that something occured, while saving the results to disk
                        // in any case this step could not be performed, all other steps wouldn't do, either
                        actionContext.setSuccessful(false);
                        break;
                    }
                    LOGGER.log(Level.INFO, "Save content to folder {0}", getCliCommandOutputFolder(actionContext.getDictionary().replaceVariables(telnetCommand.file)));
                }
            }
        }
        LOGGER.log(Level.FINE, "cli cmds executed");
        // Logout also runs after a break, so the session is closed even when a step failed.
        logout();
    }

    /**
     * timeout is in seconds. 0 sends the command without waiting for waitfor.
     */
    public void add(final String command, final String waitfor, final int timeout, final String file) {
        telnetCommandList.add(new TelnetCommand(command, waitfor, timeout, file));
    }

    /**
     * Login to device, using management user name and password (which are
     * could be found in SnmpConfig and are entered during device
     * initialization
     *
     * @param actionContext the action context
     *
     * It is tried to login via ssh first; if this fails, a subsequent
     * login is tried via telnet; in either case we need to wait for the
     * successful login; if it is successful, login returns true to the
     * caller; false otherwise
     *
     * Note: the CliInfo contains a lot more than jet another
     * TelnetClient; it is essential to be able to read asynchronously
     * from the backend
     */
    private boolean login(final ActionContext actionContext) {
        final Agent agent = actionContext.getAgent();
        final String ipAddress = agent.getIpAddr();
        final String user = ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliUserName();
        final String password = ((DeviceCredentialsEntry) agent.getSnmpConfig()).getCliPassword();

        // A fresh CliInfo per login gives each execution new clients, a new semaphore and empty
        // buffers.
        telnetInfo = new CliInfo();

        // sshUsed decides which client every later send and the logout go through.
        sshUsed = performSSHLogin(ipAddress, user, password);
        if(sshUsed) {
            return true;
        }
        return performTelnetLogin(ipAddress, user, password);
    }

    private boolean performSSHLogin(final String ipAddress, final String user, final String password) {
        final File knownHosts = SshHelper.findOrCreateKnownHostsFile();
        if(knownHosts == null) {
            LOGGER.log(Level.WARNING,
                    "known_hosts file could not be found and could not be created either; the file is required by ssh transport");
            return false;
        }

        final DefaultSSHHostKeyVerifier hostKeyVerifier = new DefaultSSHHostKeyVerifier(knownHosts.getAbsolutePath());
        // Keeps host key checking from opening a confirmation dialog.
        hostKeyVerifier.setConfirmDialogSuppressed(true);
        telnetInfo.sshClient.setHostKeyVerifier(hostKeyVerifier);

        // The listener collects output and wakes the waiting sender when the wait string shows up.
        // Only the chunk just read is searched, so a wait string split across two reads is not
        // matched here.
        telnetInfo.sshClient.setCharListener(new SSHClient.CharListener() {
            @Override
            public void charRead(final char[] characters) {
                final String str = new String(characters);
                telnetInfo.addReturnStr(str);
                if (str.contains(telnetInfo.waitStr)) {
                    telnetInfo.semaphore.notifyAllWaiters();
                }
            }
            // A closed connection or an I/O error also wakes the waiter, so it does not stay
            // blocked on a link that is gone.
            @Override
            public void connectionClosed() {
                telnetInfo.semaphore.notifyAllWaiters();
                LOGGER.log(Level.FINE, "SSH connection closed");
            }
            @Override
            public void exceptionCaught(final IOException exception) {
                telnetInfo.semaphore.notifyAllWaiters();
            }
        });
        // 22 is the standard SSH port.
        telnetInfo.sshClient.connect2(ipAddress, 22, user, password);

        // we assume that ssh is used for this device now;
        // to confirm the conclusion, that this device is
        // really ssh accessible, we'll now send something automatically :
        final TelnetCommand tc = new TelnetCommand("", ">", 1, "");
        try {
            // Must be set before the probe so sendCommandAndWait routes it through sshClient.
            sshUsed = true;
            // The probe sends an empty line and waits up to 1 s for ">". The SSH attempt counts
            // as failed when the probe returns null, the prompt is missing, or an exception escapes.
            final String probe = executeCommand(tc);
            if (probe == null || !probe.contains(">")) {
                LOGGER.log(Level.WARNING, "could not connect using ssh");
                sshUsed = false;
                return false;
            }
        } catch(final Exception e) {
            // if some exception occured, we know
            // that ssh access is impossible to the device
            // so no need to log out
            // and return false on this stage
            LOGGER.log(Level.WARNING, "could not connect using ssh");
            sshUsed = false;
            return false;
        }
        LOGGER.log(Level.FINE, "SSH connection set");
        return true;
    }

    private boolean performTelnetLogin(final String ipAddress, final String user, final String password) {
        telnetInfo.telnetClient.setCharListener(new TelnetClient.CharListener() {
            @Override
            public void charRead(final char[] characters) {
                final String str = new String(characters);
                telnetInfo.addReturnStr(str);
                if (str.contains(telnetInfo.waitStr)) {
                    telnetInfo.semaphore.notifyAllWaiters();
                }
            }
            @Override
            public void connectionClosed() {
                telnetInfo.semaphore.notifyAllWaiters();
                LOGGER.log(Level.FINE, "Telnet connection closed");
            }
            @Override
            public void exceptionCaught(final IOException exception) {
                telnetInfo.semaphore.notifyAllWaiters();
            }
        });

        try {
            telnetInfo.telnetClient.connect(ipAddress);
        } catch (final IOException ex) {
            LOGGER.log(Level.SEVERE, "could not connect using telnet");
            return false;
        }

        // an empty string is sent first to get the user prompt
        if (sendCommandAndWait("", "User", 2) == null) return false;

        if (sendCommandAndWait(user, "Password", 2) == null) return false;

        if (sendCommandAndWait(password, ">", 2) == null) return false;
        LOGGER.log(Level.FINE, "Telnet connection set");
        return true;
    }


    private boolean logout() {
        if(telnetInfo == null) {
            LOGGER.severe("Telnet Info is NULL");
            return false;
        }
        try{
            // Clears leftover output so it does not mix with the logout exchange.
            telnetInfo.deleteReturnStr();
            if(sshUsed) {
                telnetInfo.sshClient.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 110, null);
                telnetInfo.sshClient.waitForClose();
            } else {
                telnetInfo.telnetClient.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 110, null);
                telnetInfo.telnetClient.waitForClose();
            }
            return true;
        } catch(final Exception ex) {
            LOGGER.severe("Exception while logout from device");
            return false;
        }
    }

    private boolean exit() {
        if(telnetInfo == null) {
            LOGGER.severe("Telnet Info is NULL");
            return false;
        }
        return true;
    }

    private String executeCommand(final TelnetCommand command) {
        if(telnetInfo == null) {
            LOGGER.severe("Telnet Info in NULL");
            return null;
        }
        // A failed send or an interrupted wait yields null; otherwise the collected output.
        return sendCommandAndWait(command.command, command.waitfor, command.timeout);
    }

    private String sendCommandAndWait(final String telnetCommand, final String waitStr, final int timeoutSeconds) {
        // Buffer and wait string are reset before sending, so the listener neither matches a stale
        // wait string nor mixes in output from the previous command.
        telnetInfo.deleteReturnStr();
        telnetInfo.setWaitStr(waitStr);
        try {
            if (sshUsed) {
                telnetInfo.sshClient.send(telnetCommand);
            } else {
                telnetInfo.telnetClient.send(telnetCommand);
            }
        } catch (final IOException ex) {
            Logger.getLogger(TelnetCommandSequence.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        if (timeoutSeconds != 0) {
            try {
                // The timeout is converted to milliseconds in int arithmetic, for example 2 s
                // gives 2000 ms. Values above 2147483 s overflow.
                telnetInfo.semaphore.waitForNotify(timeoutSeconds * 1000);
            } catch (final InterruptedException ex) {
                Logger.getLogger(TelnetCommandSequence.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }
        return telnetInfo.getReturnStr();
    }

    /**
     * The output save method saves results to a file. The global value from
     * the dictionary variable is the output path.
     * Here the directory name is retrieved, which is an identifier for the devicename.
     *
     * @param path is the complete path to the output file
     * @return the name of the directory containing the output files
     */
    private String getCliCommandOutputFolder(final String path) {
        // Used only for logging. For example "/out/sw1/show.txt" gives "sw1". The result is null
        // when the path has no parent or the parent does not exist.
        final File file = new File(path);
        final File parentFolder = file.getParentFile();
        if (parentFolder != null && parentFolder.exists()) {
            return parentFolder.getName();
        }
        return null;
    }

    class TelnetCommand {
        String command;
        String waitfor;
        int timeout;
        String file;

        TelnetCommand(final String command, final String waitfor, final int timeout, final String file) {
            this.command = command;
            this.waitfor = waitfor;
            this.timeout = timeout;
            this.file = file;
        }
    }
    /**
     * State shared between the sending code and the char listeners.
     */
    class CliInfo {
        final ThreadSemaphore semaphore;
        final TelnetClient telnetClient;
        final SSHClient sshClient;
        /**
         * StringBuffer is synchronized, so an append by a listener and a read or clear by the
         * sender do not interleave within one call. An empty wait string matches every chunk, so
         * the first read wakes the waiter.
         */
        final StringBuffer waitStr;
        final StringBuffer returnStr;

        CliInfo() {
            semaphore = new ThreadSemaphore();
            telnetClient = new TelnetClient();
            sshClient = new SSHClient();
            waitStr = new StringBuffer();
            returnStr = new StringBuffer();
        }
        void setWaitStr(final String str) {
            waitStr.delete(0, waitStr.length());
            waitStr.append(str);
        }

        void deleteReturnStr() {
            returnStr.delete(0, returnStr.length());
        }
        void addReturnStr(final String str) {
            returnStr.append(str);
        }
        String getReturnStr() {
            return returnStr.toString();
        }
    }

}
