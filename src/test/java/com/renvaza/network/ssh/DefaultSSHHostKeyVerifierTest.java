package com.renvaza.network.ssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultSSHHostKeyVerifierTest {

    /**
     * Without the confirmation dialog (as the CLI command sequences run) a new host's key is
     * taken and kept in the known hosts file, and a changed key of a known host is refused.
     */
    @Test
    void takesANewHostKeyAndRefusesAChangedOne(@TempDir File dir) throws Exception {
        File knownHosts = new File(dir, "known_hosts");
        Files.createFile(knownHosts.toPath());
        byte[] key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 1024).getPublicKeyBlob();
        byte[] otherKey = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 1024).getPublicKeyBlob();

        DefaultSSHHostKeyVerifier verifier = new DefaultSSHHostKeyVerifier(knownHosts.getPath());
        verifier.setConfirmDialogSuppressed(true);
        assertEquals(HostKeyRepository.OK, verifier.check("10.1.2.3", key));
        assertTrue(Files.readString(knownHosts.toPath()).startsWith("10.1.2.3 ssh-rsa "));

        DefaultSSHHostKeyVerifier later = new DefaultSSHHostKeyVerifier(knownHosts.getPath());
        later.setConfirmDialogSuppressed(true);
        assertEquals(HostKeyRepository.OK, later.check("10.1.2.3", key));
        assertEquals(HostKeyRepository.CHANGED, later.check("10.1.2.3", otherKey));
    }
}
