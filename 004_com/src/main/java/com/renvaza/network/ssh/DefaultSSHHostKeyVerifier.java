package com.renvaza.network.ssh;

import javax.swing.JOptionPane;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.UserInfo;

/**
 * Checks the host keys of SSH servers against a known hosts file (OpenSSH format). A key that is
 * not in the file yet, or that differs from the one in it, is shown to the user for confirmation,
 * and a confirmed key is kept in the file. With the confirmation dialog suppressed, a new host's
 * key is taken (and kept) and a changed key is refused.
 */
public class DefaultSSHHostKeyVerifier implements HostKeyRepository {

    private final JSch jsch = new JSch();
    private final HostKeyRepository knownHosts;
    private boolean confirmDialogSuppressed;

    public DefaultSSHHostKeyVerifier(String knownHostsFile) {
        try {
            jsch.setKnownHosts(knownHostsFile);
        } catch (JSchException e) {
            throw new IllegalArgumentException("cannot read " + knownHostsFile + ": " + e.getMessage(), e);
        }
        knownHosts = jsch.getHostKeyRepository();
    }

    public void setConfirmDialogSuppressed(boolean confirmDialogSuppressed) {
        this.confirmDialogSuppressed = confirmDialogSuppressed;
    }

    @Override
    public int check(String host, byte[] key) {
        int result = knownHosts.check(host, key);
        if (result == OK) {
            return OK;
        }
        HostKey hostKey;
        try {
            hostKey = new HostKey(host, key);
        } catch (JSchException e) {
            return result;
        }
        boolean accepted;
        if (confirmDialogSuppressed) {
            accepted = result == NOT_INCLUDED;
        } else {
            String question = (result == CHANGED
                    ? "The host key of " + host + " has CHANGED.\n"
                    : "The host " + host + " is not known yet.\n")
                    + hostKey.getType() + " key fingerprint: " + hostKey.getFingerPrint(jsch)
                    + "\nTrust this key?";
            accepted = JOptionPane.showConfirmDialog(null, question, "SSH", JOptionPane.YES_NO_OPTION)
                    == JOptionPane.YES_OPTION;
        }
        if (!accepted) {
            return result;
        }
        if (result == CHANGED) {
            knownHosts.remove(host, hostKey.getType());
        }
        knownHosts.add(hostKey, null);
        return OK;
    }

    @Override
    public void add(HostKey hostkey, UserInfo ui) {
        knownHosts.add(hostkey, ui);
    }

    @Override
    public void remove(String host, String type) {
        knownHosts.remove(host, type);
    }

    @Override
    public void remove(String host, String type, byte[] key) {
        knownHosts.remove(host, type, key);
    }

    @Override
    public String getKnownHostsRepositoryID() {
        return knownHosts.getKnownHostsRepositoryID();
    }

    @Override
    public HostKey[] getHostKey() {
        return knownHosts.getHostKey();
    }

    @Override
    public HostKey[] getHostKey(String host, String type) {
        return knownHosts.getHostKey(host, type);
    }
}
