package com.renvaza.common.utils.corbastuff;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.common.utils.systemexecutor.SystemExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Implementation for {@link CorbaSSLManager} that manages a JKS key store with
 * independent key ("credentials") and trust managers.
 * <p>
 * Note that the keystore is expected in the <tt>classpath</tt> or in the
 * <tt>file system</tt>
 */
public class CorbaSSLManagerKeyStore implements CorbaSSLManager {

    /** The LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(CorbaSSLManagerKeyStore.class.getName());

    /** The keystore file name. */
    private final String keystoreFileName;

    /** The keystore password. */
    private final String keystorePassword;

    /** The keystore path. */
    private final String[] keystorePath;

    /** The permanent key store, loaded only from disk. */
    private KeyStore permKeyStore;

    /**
     * Temporary keystore, shared by all instances; once created it is used
     * instead of the permanent key store.
     */
    private static KeyStore tmpKeyStore;

    /**
     * Instantiates a new corba ssl manager key store.
     * 
     * @param keystoreFileName
     *            the keyStoreName
     * @param keystorePassword
     *            the keyStorePassword
     * @param keystorePath
     *            the keyStorePath
     */
    public CorbaSSLManagerKeyStore(final String keystoreFileName, final String keystorePassword, final String... keystorePath) {
        this.keystoreFileName = keystoreFileName;
        this.keystorePassword = keystorePassword;
        this.keystorePath = keystorePath;
    }

    /**
     * Gets the list of key managers.
     *
     * @param credentialAlias
     *            the credential alias
     * @param bindAddress
     *            the bind address
     *
     * @return the key managers
     * @see CorbaSSLManager#getKeyManagers(String,
     *      InetSocketAddress)
     */
    @Override
    public List<KeyManager> getKeyManagers(final String credentialAlias, final InetSocketAddress bindAddress) {
        try {
            // The keystore password also unlocks the private keys, so every key entry must share
            // that password.
            final KeyManagerFactory keyManFactory = KeyManagerFactory.getInstance("PKIX");
            // getCurrentKeyStore may switch every instance to the shared temporary store.
            keyManFactory.init(getCurrentKeyStore(), keystorePassword.toCharArray());
            return Arrays.asList(keyManFactory.getKeyManagers());
        } catch (final Exception ex) {
            // Checked failures are rethrown unchecked, so callers never get a partial or null
            // list.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets the list of trust managers.
     *
     * @param credentialAlias
     *            the credential alias
     * @param socketAddress
     *            the socket address
     *
     * @return the trust managers
     * @see CorbaSSLManager#getTrustManagers(String,
     *      InetSocketAddress)
     */
    @Override
    public List<TrustManager> getTrustManagers(final String credentialAlias, final InetSocketAddress socketAddress) {
        try {
            // Trust anchors come from the same store as the credentials.
            final TrustManagerFactory trustManFactory = TrustManagerFactory.getInstance("PKIX");
            trustManFactory.init(getCurrentKeyStore());
            return Arrays.asList(trustManFactory.getTrustManagers());
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets an {@link X509Certificate} for the given alias.
     * <p>
     * Current active keystore is searched, it might be the permKeyStore or the
     * tmpKeyStore.
     *
     * @param certificateAlias
     *            the certificate alias
     *
     * @return the certificate
     */
    public X509Certificate getCertificate(final String certificateAlias) {
        try {
            // KeyStore returns null for an unknown alias. A non-X.509 entry fails the cast, and
            // that failure is rethrown wrapped in a RuntimeException.
            return (X509Certificate) getCurrentKeyStore().getCertificate(certificateAlias);
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets the current key store.
     * <p>
     * Returns the temporary key store if it is active, otherwise the permanent
     * one.
     *
     * @return the current key store
     *
     * @throws CertificateException
     *             the certificate exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws KeyStoreException
     *             the key store exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws UnrecoverableKeyException
     *             the unrecoverable key exception
     */
    protected KeyStore getCurrentKeyStore() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // tmpKeyStore is static. Once any instance has created it, every instance uses it, and
        // each call merges that instance's permanent entries into it again.
        if (tmpKeyStore != null) {
            return getTmpKeyStore();
        }

        return getPermKeyStore();
    }

    /**
     * Lazily creates an empty temporary keystore.
     * <p>
     * Entries from the permanent key store are copied into the temporary key
     * store! The content of the key store is not automatically updated!
     *
     * @return the tmp key store
     *
     * @throws CertificateException
     *             the certificate exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws KeyStoreException
     *             the key store exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws UnrecoverableKeyException
     *             the unrecoverable key exception
     */
    protected KeyStore getTmpKeyStore() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // load(null) initializes an empty in-memory store, so nothing is read from disk.
        if (tmpKeyStore == null) {
            LOGGER.info("Activating temporary keystore");
            tmpKeyStore = KeyStore.getInstance("JKS");
            tmpKeyStore.load(null);
        }

        // The merge runs on every call. Aliases already in the temporary store win, so permanent
        // entries never overwrite them.
        if (permKeyStore != null) {
            LOGGER.info("Merging permanently accepted certificate entries into temporary keystore");
            final Enumeration enumeration = permKeyStore.aliases();
            while (enumeration.hasMoreElements()) {
                final String alias = (String) enumeration.nextElement();
                if (!tmpKeyStore.containsAlias(alias)) {
                    if (permKeyStore.isKeyEntry(alias)) {
                        // Keys are re-protected with the same keystore password, which keeps
                        // getKeyManagers able to recover them.
                        tmpKeyStore.setKeyEntry(alias, permKeyStore.getKey(alias, keystorePassword.toCharArray()),
                                                keystorePassword.toCharArray(), permKeyStore.getCertificateChain(alias));
                    }
                    if (permKeyStore.isCertificateEntry(alias)) {
                        tmpKeyStore.setCertificateEntry(alias, permKeyStore.getCertificate(alias));
                    }
                }
            }
        }

        return tmpKeyStore;
    }

    /**
     * Lazily loads the permanent keystore.
     * <p>
     * If no permanent keystore can be loaded, a temporary keystore will be
     * used instead.
     *
     * @return the perm key store
     *
     * @throws CertificateException
     *             the certificate exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws KeyStoreException
     *             the key store exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws UnrecoverableKeyException
     *             the unrecoverable key exception
     */
    protected KeyStore getPermKeyStore() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Loaded at most once per instance. On failure the shared temporary store becomes active,
        // and getCurrentKeyStore then uses it for all instances.
        if (permKeyStore == null) {
            try {
                permKeyStore = loadKeyStore();
                LOGGER.info("Loaded permanent keystore");
            } catch (final Exception ex) {
                //keystore could not be loaded, so fall back to the temporary key store
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                // permKeyStore stays null, so this instance falls back to the temporary store,
                // which starts out empty.
                return getTmpKeyStore();
            }
        }
        return permKeyStore;
    }

    /**
     * Load key store.
     *
     * @return the key store
     *
     * @throws CertificateException
     *             the certificate exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws KeyStoreException
     *             the key store exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     */
    protected KeyStore loadKeyStore() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException {
        final KeyStore tempKeyStore = KeyStore.getInstance("JKS");
        // The stream is closed even when load fails, for example on a wrong password.
        try (final InputStream keyStoreIn = findKeyStore()) {
            tempKeyStore.load(keyStoreIn, keystorePassword.toCharArray());
        }
        return tempKeyStore;
    }

    /**
     * Save key store.
     *
     * @throws CertificateException
     *             the certificate exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws KeyStoreException
     *             the key store exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     */
    protected void saveKeyStore() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException {
        File keyStoreFile = findKeyStoreFile();
        // Saving needs both a loaded permanent store and an existing keystore file. No new file is
        // created at the first location.
        if ((keyStoreFile == null) || (permKeyStore == null)) {
            throw new FileNotFoundException(keystoreFileName);
        }

        try {
            // Overwrites the found file in place.
            try (final FileOutputStream fis = new FileOutputStream(keyStoreFile)) {
                permKeyStore.store(fis, keystorePassword.toCharArray());
            }
        } catch (final IOException ioex) {
            // no write access to the default dir, we should try on our keystore path
            keyStoreFile = null;
            // Fallback: each keystore path is tried in order, and the first directory that accepts
            // the write wins. Relative paths are resolved through FileSystemHelper.
            for (final String path : keystorePath) {
                File pathDir = new File(path);

                if (!pathDir.isAbsolute()) {
                    pathDir = FileSystemHelper.findFile(path);
                }

                if (pathDir != null) {
                    keyStoreFile = new File(pathDir, keystoreFileName);
                    try (final FileOutputStream fis = new FileOutputStream(keyStoreFile)) {
                        permKeyStore.store(fis, keystorePassword.toCharArray());
                        break; // successfully stored
                    } catch (final IOException ioex2) {
                        // we can't write on this path so we try the next one
                        keyStoreFile = null;
                    }
                }
            }
            if (keyStoreFile == null) {
                throw ioex;
            }
        }
        // When every write attempt failed, the first IOException has been thrown above.
        if (keyStoreFile != null) {
            LOGGER.info("Saved permanent keystore to file " + keyStoreFile.getCanonicalPath());
        }
    }

    /**
     * Find key store file.
     * <p>
     * Try:
     * <ul>
     * <li>keyStoreName as this first</li>
     * <li>relative to current absolute keyStorePath's directory next</li>
     * <li>otherwise searching the file system in all file name combinations
     * within the current keyStorePaths</li>
     * </ul>
     * A writable file is preferred; otherwise the last file found is returned.
     *
     * @return the file access
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    protected File findKeyStoreFile() throws IOException {
        File resultingFile = null;
        // The bare file name is tried first, and it is returned at once if writable.
        File junkFile2 = FileSystemHelper.findFile(keystoreFileName);
        if (junkFile2 != null) {
            resultingFile = junkFile2;
            if (resultingFile.canWrite()) {
                return resultingFile;
            }
            // try on our keystore path
        }

        // Absolute paths are used as given; relative ones are located first.
        for (final String path : keystorePath) {
            junkFile2 = new File(path);

            if (!junkFile2.isAbsolute()) {
                junkFile2 = FileSystemHelper.findFile(path);
            }

            if (junkFile2 != null) {
                // Looks for the keystore file name inside the directory that was found.
                junkFile2 = FileSystemHelper.findFile(junkFile2.getCanonicalPath(), keystoreFileName);
                if (junkFile2 != null) {
                    resultingFile = junkFile2;
                    if (resultingFile.canWrite()) {
                        return resultingFile;
                    }
                    // for the moment save the file and wait for another possible writeable file
                }
            }
        }

        // May be a read-only file, the last one found, or null when none exists.
        return resultingFile;
    }

    /**
     * Find key store.
     *
     * @return the input stream
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private InputStream findKeyStore() throws IOException {
        final File keyStoreFile = findKeyStoreFile();

        // A file on disk takes precedence over a classpath resource with the same name.
        if (keyStoreFile != null) {
            LOGGER.info("Found " + keyStoreFile.getCanonicalPath());
            return new FileInputStream(keyStoreFile);
        }

        // load from classpath
        final InputStream keyStoreIS = getClass().getClassLoader().getResourceAsStream(keystoreFileName);
        if (keyStoreIS != null) {
            return keyStoreIS;
        }
        throw new FileNotFoundException("can't find keystore: " + keystoreFileName + ", neither in classpath nor in path " + Arrays.toString(keystorePath));
    }

    /**
     * Creates the empty key store.
     *
     * @param targetFolder
     *            the target folder
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void createEmptyKeyStore(final File targetFolder) throws IOException {
        final File keyStoreFile = new File(targetFolder, keystoreFileName);
        // An existing file is left untouched, never overwritten.
        if (!keyStoreFile.exists()) {
            try {
                final KeyStore tmpKeyStore = KeyStore.getInstance("JKS");
                // The empty store is written with the keystore password so loadKeyStore can open
                // it later.
                tmpKeyStore.load(null);
                try (FileOutputStream fileOut = new FileOutputStream(keyStoreFile)) {
                    tmpKeyStore.store(fileOut, keystorePassword.toCharArray());
                }
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException cex) {
                // Keystore errors are only logged; an IOException from writing propagates to the
                // caller.
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(cex));
            }
        }
    }

    /**
     * Creates the self signed key store.
     *
     * @param targetFolder
     *            the target folder
     * @param credentialAlias
     *            the credential alias
     * @param organizationUnit
     *            the organization unit
     * @param organizationName
     *            the organization name
     */
    public void createSelfSignedKeyStore(final File targetFolder, final String credentialAlias, final String organizationUnit, final String organizationName) {
        try {
            // keytool writes no missing folder (var/corbas of a new installation)
            targetFolder.mkdirs();
            final List<String> keytoolArgs = new ArrayList<>();

            // Uses keytool from the running JRE; -genkey alone makes the self-signed certificate
            // (keytool takes one command only).
            keytoolArgs.add(System.getProperty("java.home") + "/bin/keytool");
            keytoolArgs.add("-genkey");
            keytoolArgs.add("-keyalg");
            keytoolArgs.add("RSA");
            keytoolArgs.add("-alias");
            keytoolArgs.add(credentialAlias);
            keytoolArgs.add("-dname");

            String hostName = "localhost";
            try {
                // "localhost" stays the common name when the local host name cannot be resolved.
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (final UnknownHostException ignore) {
                // NOOP
            }

            // The parts are joined without escaping, so organizationUnit and organizationName must
            // not contain commas, which would start new DN attributes.
            keytoolArgs.add("cn=" + hostName + ",ou=" + organizationUnit + ",o=" + organizationName + ",c=" + Locale.getDefault().getCountry());
            keytoolArgs.add("-validity");
            // 100 years × 365.24 days = 36524 days.
            keytoolArgs.add("36524"); //about 100 years

            keytoolArgs.add("-storepass");
            keytoolArgs.add(keystorePassword);
            keytoolArgs.add("-keypass");
            // Same password for store and key, because getKeyManagers recovers keys with the
            // keystore password.
            keytoolArgs.add(keystorePassword);
            keytoolArgs.add("-keystore");
            keytoolArgs.add(targetFolder.getCanonicalPath() + System.getProperty("file.separator") + keystoreFileName);

            final Process keyToolProcess = SystemExecutor.invokeRuntimeExec(keytoolArgs);
            final StreamLogger errorStreamLogger = new StreamLogger(keyToolProcess.getErrorStream(), System.err);
            final StreamLogger outputStreamLogger = new StreamLogger(keyToolProcess.getInputStream(), System.out);
            errorStreamLogger.setLinePrefix("keytool (System.err)");
            outputStreamLogger.setLinePrefix("keytool (System.out)");
            // Both output streams are drained on their own threads so keytool cannot block on a
            // full pipe before waitFor returns.
            new Thread(errorStreamLogger, "keytool (System.err) StreamLogger Thread").start();
            new Thread(outputStreamLogger, "keytool (System.out) StreamLogger Thread").start();
            // The exit code is not checked; a failed run shows only in the logged keytool output.
            keyToolProcess.waitFor();

        } catch (final IOException | InterruptedException | NullPointerException ioex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ioex));
        }
    }
}
