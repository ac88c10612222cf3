/*
 * Builds jars in a temporary directory and checks what JarHelper and JarSignature read from them.
 * The JDK's keytool makes a CA key and a signer key, and the CA certifies the signer through a
 * certificate request. jarsigner then signs one jar with the certified key and one with the CA's
 * self-signed key, and one jar stays unsigned. Every tool run must exit with 0.
 */
package com.renvaza.common.utils.jar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads the main class and the signer of jars made and signed (with the JDK's keytool and
 * jarsigner) by the test.
 */
class JarSignatureTest {

    /**
     * "Main-Class: " plus these 71 characters makes 83 bytes, more than a 72-byte manifest line,
     * so the value wraps onto a continuation line.
     */
    private static final String MAIN = "com.example.application.with.a.rather.long.package.name.that.wraps.Main";

    @TempDir
    Path dir;

    private String makeJar(String name) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, MAIN);
        File jar = dir.resolve(name).toFile();
        // The manifest is written first, and one data entry gives jarsigner something to digest.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("data.txt"));
            out.write("data".getBytes());
        }
        return jar.getPath();
    }

    private void tool(String tool, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // The tools come from the running Java's bin directory, so the test needs a JDK that ships
        // keytool and jarsigner.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + tool);
        cmd.addAll(Arrays.asList(args));
        // The tool runs in the temporary directory, so relative names like ks.p12 and signer.csr
        // resolve there. Its output goes to <tool>.log, and the failure message holds the command.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve(tool + ".log").toFile()).start();
        assertEquals(0, p.waitFor(), tool + " " + cmd);
    }

    private void keytool(String... args) throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList(args));
        // Every keytool call uses the same PKCS12 store and password, and -noprompt stops it from
        // asking for confirmation.
        all.addAll(Arrays.asList("-keystore", "ks.p12", "-storepass", "secret1", "-noprompt"));
        tool("keytool", all.toArray(new String[0]));
    }

    @Test
    void readsTheMainClassEvenWhenTheManifestWrapsIt() throws Exception {
        String jar = makeJar("app.jar");
        assertEquals(MAIN, JarHelper.getMainClass(jar, false));
        assertEquals(MAIN.replace('.', '/'), JarHelper.getMainClass(jar, true));
    }

    @Test
    void tellsTheSignerOfACertifiedJarAndASelfSignedOne() throws Exception {
        String unsigned = makeJar("unsigned.jar");
        String signed = makeJar("signed.jar");
        String self = makeJar("self.jar");
        // bc:c marks the CA certificate as a certificate authority.
        keytool("-genkeypair", "-alias", "ca", "-dname", "CN=Test CA", "-keyalg", "RSA", "-ext", "bc:c");
        keytool("-genkeypair", "-alias", "signer", "-dname", "CN=Example Automation, O=Example", "-keyalg", "RSA");
        keytool("-certreq", "-alias", "signer", "-file", "signer.csr");
        keytool("-gencert", "-alias", "ca", "-infile", "signer.csr", "-outfile", "signer.cer");
        // Importing the CA-issued certificate under the signer alias replaces the signer's
        // self-signed certificate.
        keytool("-importcert", "-alias", "signer", "-file", "signer.cer");
        tool("jarsigner", "-keystore", "ks.p12", "-storepass", "secret1", signed, "signer");
        // The self jar is signed with the CA's own self-signed key.
        tool("jarsigner", "-keystore", "ks.p12", "-storepass", "secret1", self, "ca");

        JarSignature signature = new JarSignature(signed);
        assertEquals("Example Automation", signature.getSigner());
        assertFalse(signature.isSelfSigned());
        assertTrue(signature.isSignedBy("Example"));
        assertFalse(signature.isSignedBy("Other"));

        JarSignature selfSigned = new JarSignature(self);
        assertTrue(selfSigned.isSelfSigned());
        // A self-signed jar reports no signer name.
        assertNull(selfSigned.getSigner());

        JarSignature none = new JarSignature(unsigned);
        assertFalse(none.isSelfSigned());
        assertFalse(none.isSignedBy("Example"));
    }
}
