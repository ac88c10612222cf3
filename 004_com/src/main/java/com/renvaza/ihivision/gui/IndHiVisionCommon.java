/*
 * Connects the GUI to a kernel over CORBA, reached through a SOCKS proxy, and tears that
 * connection down again. The constructor installs an SSL manager whose trust manager asks the user
 * to confirm kernel certificates that fail the normal check. init(owner, host) shows a progress
 * monitor and starts a thread, which runs the connection steps in a fixed order on a second worker
 * thread: ORB and kernel control, translator, user authorization, preferences, icons, sounds,
 * events, model, project and domains, then licenses. Each step fires PROPERTY_INITPROGRESS and
 * checks for interruption, which is how cancelling works. Subclasses supply credentials and
 * receive initComplete or initFailed, and release() unhooks the singletons and destroys the ORB.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.components.progressmonitor.JProgressMonitor;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.TableColumnManager;
import com.renvaza.common.components.table.TableColumnVisibility;
import com.renvaza.common.components.table.TableColumnVisibilityListener;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.draw.util.IconkitListener;
import com.renvaza.common.draw.util.ImageLoader;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.Blinker;
import com.renvaza.common.utils.HostPortSplitter;
import com.renvaza.common.utils.UIDefaultsHelper;
import com.renvaza.common.utils.corbastuff.CorbaSSLManagerKeyStore;
import com.renvaza.common.utils.corbastuff.CorbaSocketFactory;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.javanetstuff.ThreadgroupSocksProxyManager;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.security.FingerprintGenerator;
import com.renvaza.common.utils.security.TrustAnyManager;
import com.renvaza.common.utils.security.X509CertificateFormatter;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.ComponentSetupAction;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.translation.corba.translator.RemoteTranslator;
import com.renvaza.common.utils.translation.corba.translator.RemoteTranslatorHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.dialog.DialogAboutFingerprint;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.license.LicenseManagerAbstract;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.model.IconkitImpl;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.ModelImpl;
import com.renvaza.ihivision.model.RemoteDomainsImpl;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.SoundkitImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.domain.RemoteDomains;
import com.renvaza.ihivision.model.corba.domain.RemoteDomainsHelper;
import com.renvaza.ihivision.model.corba.events.RemoteEventManager;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorbaHelper;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.model.ModelHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectHelper;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekit;
import com.renvaza.ihivision.model.corba.resource.RemoteResourcekitHelper;
import com.renvaza.ihivision.model.corba.resource.ResourceStruct;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefs;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsHelper;
import com.renvaza.ihivision.userauthorization.gui.AuthorizedSessionCorbaStub;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.userauthorization.corba.bridge.UserCredentialsFactory;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba;
import com.renvaza.ihivision.userauthorization.kernel.RemoteAuthorizationServiceImpl;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Holds the remote servant references resolved during init and wires them into process-wide
 * singletons such as Translator, Iconkit, UserPrefs and EventManager. It also acts as the
 * Translator's component setup action and as the table column visibility listener, so table column
 * choices are stored in UserPrefs.
 */
public abstract class IndHiVisionCommon implements TableColumnVisibilityListener, Releasable, ReleaserDelegator, ComponentSetupAction,
        PropertyChangeListener {

    /**
     * Init steps in progress-bar order, with ordinals 0 to 12; COMPLETE.ordinal() is the progress
     * maximum. The worker fires TRANSLATOR (5) before USERAUTHORIZATION (4), so the bar steps back
     * by one there.
     */
    public static enum InitStatus {
        INITIAL, CHECK_CONNECTIVITY, KERNEL_CONTROL_START, KERNEL_CONTROL, USERAUTHORIZATION, TRANSLATOR, USERPREFS, ICONKIT, EVENTS, MODEL, PROJECT, LICENSES, COMPLETE
    }

    /**
     * Checked exception thrown when a required servant resolves to null; it ends init and reaches
     * initFailed through the init thread.
     */
    private class KernelServantErrorException extends Exception {

        public KernelServantErrorException() {
            super();
        }

        public KernelServantErrorException(String message) {
            super(message);
        }

        public KernelServantErrorException(Throwable cause) {
            super(cause);
        }

        public KernelServantErrorException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * SSL manager that lets the user confirm kernel certificates which are not trusted yet.
     */
    private class MyCorbaSSLManager extends CorbaSSLManagerKeyStore {

        /**
         * Passes the key store name, its password and the directories to search for the store
         * straight to the key-store-backed superclass.
         */
        public MyCorbaSSLManager(String keystoreName, String keyStorePassword, String... keyStoreFileDirectories) {
            super(keystoreName, keyStorePassword, keyStoreFileDirectories);
        }

        /**
         * Returning null means this manager supplies no client key managers for any connection.
         */
        @Override
        public List<KeyManager> getKeyManagers(String certServer, InetSocketAddress remoteAddress) {
            return null;
        }

        @Override
        public List<TrustManager> getTrustManagers(String certServer, InetSocketAddress remoteAddress) {
            // The naming service port (-ORBInitialPort, else the default) is checked first, so its
            // connection never resolves the kernel control name.
            if (remoteAddress.getPort() == CosNamingHelper.getORBDPort()) {
                return null;
            }
            try {
                // Only connections to the port in the kernel control's contact address get the
                // prompting trust manager; every other port gets null from here. A failure while
                // resolving that address is logged and also yields null.
                if (remoteAddress.getPort() != CosNamingHelper.getObjectsContactAddress(KernelControlImpl.resolveCosName()).getPort()) {
                    return null;
                }
                // Takes the first trust manager from the key-store-backed superclass and wraps it.
                // An empty list or a manager that is not an X509ExtendedTrustManager throws, which
                // ends in the catch below.
                TrustManager tm = super.getTrustManagers(certServer, remoteAddress)
                        .get(0);
                TrustManager myTm = new MyTrustManager(X509ExtendedTrustManager.class.cast(tm));
                return Arrays.asList(new TrustManager[] {myTm});
            } catch (Exception e) {
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            }
            return null;
        }

        /**
         * Delegates the real check to the wrapped manager and, only when that check throws, offers
         * the user each certificate of the chain in turn. The socket-taking server check and the
         * issuer list are overridden here; the remaining checks come from TrustAnyManager.
         */
        private class MyTrustManager extends TrustAnyManager {

            final X509ExtendedTrustManager superTM;

            public MyTrustManager(X509ExtendedTrustManager superTM) {
                this.superTM = superTM;
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
                // Both flags are cleared on every handshake, so they describe only the most recent
                // check.
                IndHiVisionCommon.this.fingerprintAcceptedPermanentlyWithoutCheck = false;
                IndHiVisionCommon.this.fingerprintAcceptedWithoutCheck = false;
                try {
                    superTM.checkServerTrusted(chain, authType, socket);
                } catch (Exception e) {
                    try {
                        // The kernel's host address, captured in init, is the key store alias
                        // under which an accepted certificate is stored.
                        String alias = IndHiVisionCommon.this.kernelAddress.getHostAddress();
                        // A certificate already stored under this alias while the chain still
                        // fails makes the dialog a warning, and the dialog is told about it.
                        boolean certAlreadyKnown = getCertificate(alias) != null;
                        LOGGER.warning(e.getLocalizedMessage());
                        // If the init thread is already interrupted because the user cancelled, no
                        // dialog is shown and the handshake is rejected below.
                        if (!IndHiVisionCommon.this.initThread.isInterrupted()) {
                            for (Iterator<X509Certificate> it = Arrays.asList(chain)
                                    .iterator(); it.hasNext();) {
                                X509Certificate cert = it.next();
                                Translator translator = Translator.instance();
                                // Both strings stay empty when encoding or SHA-256 hashing fails,
                                // and the dialog is then shown without them.
                                String htmlFingerprintInfo = "";
                                String fingerprintDigest = "";
                                try {
                                    htmlFingerprintInfo = X509CertificateFormatter.toAcceptFingerprintInfo(cert)
                                            .toString();
                                    fingerprintDigest = FingerprintGenerator.getCertFingerprint(
                                            FingerprintGenerator.DigestAlgorithm.sha256, cert);
                                } catch (CertificateEncodingException | NoSuchAlgorithmException e1) {
                                }
                                IhvDialogContext dialogContext = new IhvDialogContext(null, null, null, null, translator, null, null,
                                        null, null, null, null, null);
                                DialogAboutFingerprint dialogaboutFingerprint = new DialogAboutFingerprint(dialogContext,
                                        true, false, true, htmlFingerprintInfo, fingerprintDigest, certAlreadyKnown);
                                translator.localizeComponent(dialogaboutFingerprint);
                                // Buttons are added in order and their indices recorded, because
                                // showOptionDialog returns an index. With permanent accept allowed
                                // and a writable key store, for a two-certificate chain: Accept 0,
                                // Accept permanent 1, Cancel 2, Next 3. An index of -2 marks a
                                // button not offered and can never equal a returned value, since
                                // closing the dialog returns -1.
                                List<String> costumButtons = new ArrayList<>();
                                int listnr = costumButtons.size();
                                costumButtons.add(translator.getTranslation("FINGERPRINT_ACCEPT")); // Accept
                                int listnrPerm = -2;
                                // Permanent acceptance is offered only when the subclass allows it
                                // and a writable key store file is found.
                                if (guiAllowsCertAcceptPermantly()) {
                                    try {
                                        File keyStoreFile = findKeyStoreFile();
                                        if (keyStoreFile != null && keyStoreFile.canWrite()) {
                                            listnrPerm = costumButtons.size();
                                            costumButtons.add(translator.getTranslation("FINGERPRINT_ACCEPT_PERM")); // Accept
                                                                                                                    // permanent
                                        }
                                    } catch (IOException e2) {
                                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e2));
                                    }
                                }
                                costumButtons.add(translator.getTranslation("CANCEL"));
                                int listnrNext = -2;
                                // Next is offered only while more certificates remain in the
                                // chain, so the last certificate has just Accept, Cancel and
                                // possibly Accept permanent.
                                if (it.hasNext()) {
                                    listnrNext = costumButtons.size();
                                    costumButtons.add(translator.getTranslation("NEXT"));
                                }
                                // The progress monitor is stopped while the modal dialog is up and
                                // restarted after an acceptance.
                                initProgress.stop();
                                String title = translator.getTranslation("${CERTIFICATE_CONFIRM} " + alias);
                                // The dialog parent is the owner passed to init; the first button,
                                // Accept, is the default.
                                int selected = JOptionPane.showOptionDialog(owner, dialogaboutFingerprint, title,
                                        JOptionPane.YES_NO_CANCEL_OPTION, certAlreadyKnown ? JOptionPane.WARNING_MESSAGE
                                                : JOptionPane.QUESTION_MESSAGE,
                                                        null, costumButtons.toArray(new String[0]), costumButtons.get(0));
                                // Next skips to the following certificate without storing the
                                // current one.
                                if (selected == listnrNext) {
                                    continue;
                                }
                                // Accept stores the certificate in the store from getTmpKeyStore.
                                // Accept permanent stores it in the store from getPermKeyStore and
                                // saves that store. A store failure is only logged, and the
                                // handshake is still allowed.
                                if (selected == listnr || selected == listnrPerm) {
                                    if (selected == listnr) {
                                        LOGGER.info("Accepting temporarily fingerprint: " + fingerprintDigest);
                                        try {
                                            getTmpKeyStore().setCertificateEntry(alias, cert);
                                        } catch (Exception e1) {
                                            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e1));
                                        }
                                    } else if (selected == listnrPerm) {
                                        LOGGER.info("Accepting permantly fingerprint: " + fingerprintDigest);
                                        try {
                                            getPermKeyStore().setCertificateEntry(alias, cert);
                                            saveKeyStore();
                                        } catch (Exception e1) {
                                            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e1));
                                        }
                                    }
                                    // The flags are set only when the dialog reports an empty
                                    // fingerprint entry. At most one of them ends up true,
                                    // matching the button chosen.
                                    if (dialogaboutFingerprint.enterendFingerprintIsEmpty()) {
                                        IndHiVisionCommon.this.fingerprintAcceptedWithoutCheck = selected == listnr;
                                        IndHiVisionCommon.this.fingerprintAcceptedPermanentlyWithoutCheck = selected == listnrPerm;
                                    }
                                    initProgress.start();
                                    // Fingerprint accepted
                                    return;
                                } else {
                                    // Cancel, a closed dialog or any other index leaves the loop,
                                    // and the handshake is then rejected.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e1) {
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e1));

                    }
                    // Interrupting initThread makes its join in init() throw InterruptedException;
                    // that interrupts the worker and ends the connection attempt. Rethrowing the
                    // original exception rejects the certificate.
                    initThread.interrupt();
                    throw e;
                }
            }

            /**
             * Reports the wrapped manager's accepted issuers unchanged.
             */
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return superTM.getAcceptedIssuers();
            }
        }

    }

    private static final Logger LOGGER = Logger.getLogger(IndHiVisionCommon.class.getName());

    /**
     * Property name for init progress events; the old and new values are InitStatus constants.
     */
    public static final String PROPERTY_INITPROGRESS = "IndHiVisionCommon.initProgress";
    public static final String PROPERTY_KERNELSTATUS = "IndHiVisionCommon.kernelStatus";
    public static final String EVENT_SOURCE = "EVENT_GUI";

    /**
     * Parent component for the progress monitor and the certificate dialogs; set by init.
     */
    private Component owner;
    /**
     * Created anew by each init call; the trust manager stops and restarts it around its dialog.
     */
    private JProgressMonitor initProgress;
    /**
     * Thread that waits on the worker; the cancel button and a rejected certificate interrupt it.
     */
    private Thread initThread;

    private RemoteUserPrefs remoteUserPrefs;
    private RemoteEventManager remoteEventManager;
    private RemoteResourcekit remoteIconkit;
    private RemoteResourcekit remoteSoundKit;
    private RemoteProject project;
    private RemoteDomains domains;

    private Model remoteModel;
    private RemoteTranslator remoteTranslator;
    private KernelControl kernelControl;

    private ImageLoader remoteImageLoader;
    private IconkitListener localIconkitListener;
    private PropertyChangeSupport pcs;
    /**
     * Last status fired, used as the old value of the next progress event so that every step
     * change produces an event.
     */
    private InitStatus initStatus;
    /**
     * Set only after a session whose user holds the Login permission is obtained; user prefs and
     * events depend on it.
     */
    private IAuthorizedSession authorizedSession;

    /**
     * Collects the releasables registered during init (session cleanup, caches, EventManager,
     * UserPrefs), which are released when release() runs.
     */
    private ReleaseSupport releaseSupport = new ReleaseSupport(this);

    /**
     * Timeout in milliseconds, 30 seconds, passed to each resolveObjectUntilSuccess call.
     */
    private final long RESOLVE_OBJ_TIMEOUT = 30000;

    /**
     * Shared with the progress monitor; it is reset before the login dialog and notified after it
     * and when init ends.
     */
    private final ThreadSemaphore pmPopupWaiter = new ThreadSemaphore();

    /**
     * True when the last handshake's certificate was accepted for this session with an empty
     * fingerprint entry; the next flag is the same for a permanent acceptance.
     */
    private boolean fingerprintAcceptedWithoutCheck = false;
    private boolean fingerprintAcceptedPermanentlyWithoutCheck = false;
    /**
     * Captured from the SOCKS proxy address in init and used as the certificate alias.
     */
    private InetAddress kernelAddress;
    /**
     * Static so that a new connection in any instance can interrupt and wait for a worker still
     * running from an earlier one.
     */
    private static Thread initNoMonitorThread;

    /**
     * The constructor installs the SSL manager process-wide through CorbaSocketFactory, so the
     * most recently built instance decides certificate handling.
     */
    public IndHiVisionCommon() {
        super();
        this.pcs = new PropertyChangeSupport(this);
        // Blinking stays off until the user preference is read during init.
        Blinker.instance().setBlinkingEnabled(false);
        // Tooltips stay visible for 60000 ms, that is 60 seconds.
        ToolTipManager.sharedInstance().setDismissDelay(60000);
        // Registered first, this releasable removes the authorized session from the authorization
        // service, unless the release context reports that saving is not possible. It always
        // releases GuiExecutorPool.
        this.releaseSupport.addReleasable(new Releasable() {

            @Override
            public void release(ReleaseContext releaseContext) {
                // cleanup session (authorized user)
                if (!releaseContext.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
                    try {
                        if (IndHiVisionCommon.this.authorizedSession != null) {
                            LOGGER.log(Level.INFO, "Releasing authorized session: {0}.", IndHiVisionCommon.this.authorizedSession
                                    .getSessionId());
                            IndHiVisionCommon.this.authorizedSession.getAuthorizationService().removeSession(
                                    IndHiVisionCommon.this.authorizedSession);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GuiExecutorPool.release();

            }

        });

        final String certKeyStorePasswd = "CHANGE_ME";
        final String certKeyStoreName = "corbas.jks";
        // The store name and password constants are paired with the user's home directory as the
        // place to look for the store.
        CorbaSSLManagerKeyStore sslManager = new MyCorbaSSLManager(certKeyStoreName, certKeyStorePasswd, System.getProperty(
                "user.home"));
        CorbaSocketFactory.setSSLManager(sslManager);
        // create the key store for permanently accepted certificates, falling back to the user's home
        if (guiAllowsCertAcceptPermantly()) {
            // The empty store for permanent acceptances is created under the IndHiVision store
            // root, with the user's home as a second try; if both fail, only a warning is logged.
            try {
                sslManager.createEmptyKeyStore(IndHiVisionConstants.CORBAS_STORE_ROOT);
            } catch (IOException e) {
                try {
                    sslManager.createEmptyKeyStore(new File(System.getProperty("user.home")));
                } catch (IOException e1) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e1));

                }
            }
        }

    }

    /**
     * Undoes the singleton wiring in a fixed order, with each step wrapped in its own try, so a
     * failing step does not stop the rest. The ORB is destroyed last, after the releasables,
     * because session removal still makes a remote call.
     */
    @Override
    public synchronized void release(ReleaseContext releaseContext) {
        try {
            // The Iconkit hooks are removed only if an icon kit was connected, which means
            // initIconkit got past its resolve step.
            if (this.remoteIconkit != null) {
                Iconkit.instance().clear();
                Iconkit.instance().removeMasterIconkit();
                Iconkit.instance().removeIconkitListener(this.localIconkitListener);
            }
        } catch (Exception e) {
        }
        this.remoteIconkit = null;
        try {
            if (this.remoteTranslator != null) {
                Translator.instance().setRemoteTranslator(null);
            }
        } catch (Exception e) {
        }
        this.remoteTranslator = null;
        try {
            UserPrefs.instance().removePropertyChangeListener(this);
        } catch (Exception e) {
        }
        this.remoteUserPrefs = null;
        // Runs every releasable registered in releaseSupport, including the session cleanup added
        // in the constructor.
        this.releaseSupport.release(releaseContext);
        this.remoteEventManager = null;
        this.remoteModel = null;
        CosNamingHelper.destroyORB();

    }

    @Override
    public void notifyAddedToParent(Releaser parent) {
        this.releaseSupport.setParentReleaser(parent);
    }

    @Override
    public void notifyRemovedFromParent(Releaser parent) {
        this.releaseSupport.setParentReleaser(null);
    }

    /**
     * True only when both the ORB and the SOCKS proxy are local.
     */
    public static boolean isKernelLocal() {
        return CosNamingHelper.isOrbLocal() && ThreadgroupSocksProxyManager.isSocksProxyLocal();
    }

    /**
     * The kernel is reached through the SOCKS proxy, so the proxy's address stands for the
     * kernel's address.
     */
    public static InetAddress getKernelAddress() {
        return ThreadgroupSocksProxyManager.getSocksProxyAddress();
    }

    /**
     * Sets the process-wide SOCKS proxy from a "host" or "host:port" string. Example:
     * "kernelhost:1234" gives host kernelhost and port 1234, while "kernelhost" uses the
     * SOCKSD_PORT constant. A non-numeric port throws NumberFormatException.
     */
    public static void setKernelHost(String host) throws UnknownHostException {
        String[] hp = HostPortSplitter.splitHostAndPort(host);
        // With no port part, the whole input string is resolved as the host name.
        if (hp[1].isEmpty()) {
            ThreadgroupSocksProxyManager.setSocksProxy(new InetSocketAddress(InetAddress.getByName(host),
                    IndHiVisionConstants.SOCKSD_PORT.getInt()));
        } else {
            ThreadgroupSocksProxyManager.setSocksProxy(new InetSocketAddress(InetAddress.getByName(hp[0]), Integer.parseInt(hp[1])));
        }
    }

    // Replace the current font if it does not support the text.
    // The new font is chosen quite crudely, to keep it simple.
    private Font findSuitableFont(Font currentFont, String text) {
        // Tries sizes in the outer loop, then styles, then families, and returns the first font
        // whose canDisplayUpTo reports -1, meaning every character of the text can be shown. The
        // current family and style are listed first so that the closest match wins.
        String[] families = new String[] {currentFont.getName(), Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED, Font.DIALOG,
                Font.DIALOG_INPUT};
        int[] styles = new int[] {currentFont.getStyle(), Font.PLAIN, Font.BOLD, Font.ITALIC};
        // Capping maxDelta at half the size keeps every size tried positive. Example: size 6 gives
        // maxDelta 3, and size 1 gives 0, so only the original size is tried.
        int maxDelta = 5; // font sizes to inspect
        // Prevent size becoming 0 or negative
        if (maxDelta > currentFont.getSize() / 2) {
            maxDelta = currentFont.getSize() / 2;
        }
        // For size 12, maxDelta stays 5 and the offsets become 0,0,0,1,-1,2,-2,3,-3,4,-4, giving
        // sizes 12,12,12,13,11,14,10,15,9,16,8. Each size is tried with 4 styles and 6 families.
        int[] deltas = new int[2 * maxDelta + 1];
        deltas[0] = 0; // try original size first
        for (int i = 0; i < maxDelta; i++) {
            deltas[2 * i + 1] = i;
            deltas[2 * i + 2] = -i;
        }
        int originalSize = currentFont.getSize();
        for (int j = 0; j < deltas.length; j++) { // iterate on font size
            int size = originalSize + deltas[j];
            for (int i = 0; i < styles.length; i++) { // iterate on font style
                int style = styles[i];
                for (int k = 0; k < families.length; k++) { // iterate on font family
                    Font font = new Font(families[k], style, size);
                    if (font.canDisplayUpTo(text) == -1) {
                        LOGGER.warning("    ...using " + font + " instead");
                        return font;
                    }
                }
            }
        }
        LOGGER.warning("    ...no replacement found");
        // When no candidate can show the text, the caller keeps the unchanged font.
        return currentFont; // give up
    }

    /**
     * Uses each supported locale's LOCALE translation as sample text, and replaces any Swing
     * default font that cannot show one of the samples.
     */
    private void checkUIDefaults() {
        Translator translator = Translator.instance();
        List<String> translations = new ArrayList<>();
        Locale[] locales = translator.getSupportedLocales();
        for (Locale l : locales) {
            translations.add(translator.getTranslation("LOCALE", l));
        }
        UIDefaults uid = UIManager.getDefaults();
        for (Object key : uid.keySet()) {
            Object value = uid.get(key);
            try {
                // Values that are not fonts throw ClassCastException here, and the empty catch
                // skips them.
                Font font = (Font) value;
                for (String t : translations) {
                    // A replacement font is checked against the remaining samples as well, so one
                    // key can be replaced more than once.
                    if (font.canDisplayUpTo(t) != -1) {
                        LOGGER.warning("Font " + font + " is not usable");
                        font = findSuitableFont(font, t);
                        uid.put(key, font);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Must be called before any connection exists. It builds the progress monitor and the cancel
     * wiring, then starts initThread, which runs init() and then calls initComplete, or initFailed
     * on any throwable.
     */
    public synchronized void init(Component owner, String kernelHost) {
        this.owner = owner;
        Translator translator = Translator.instance();
        // The progress popup appears only if init is still running after 2000 ms.
        long showProgressAfterTime = 2000;
        this.kernelAddress = IndHiVisionCommon.getKernelAddress();
        // The monitor's range is 0 to COMPLETE.ordinal(), so each InitStatus ordinal maps directly
        // onto the bar.
        this.initProgress = new JProgressMonitor(owner, translator.getTranslation("LOADING_TRANSLATIONS"), "CANCEL",
                showProgressAfterTime,
                translator.getTranslation("CONNECTION_PLEASE_WAIT") + ": " + kernelHost, "", 0, InitStatus.COMPLETE.ordinal());
        if (showProgressAfterTime > 0) {
            this.pmPopupWaiter.notifyAllWaiters();
            this.initProgress.setPopupWaiter(this.pmPopupWaiter);
        }
        this.initProgress.setIconImage(Iconkit.instance().getImage(IndHiVisionConstants.IHV_PRG_ICON.getString()));
        translator.localizeComponent(this.initProgress.getCancelButton());

        // The finally block stops the monitor and releases popup waiters on every outcome. A
        // throwable from initComplete is only printed and does not reach initFailed.
        this.initThread = new Thread("IHVCommon initThread") {

            @Override
            public void run() {
                try {
                    IndHiVisionCommon.this.initProgress.start();
                    try {
                        IndHiVisionCommon.this.init();
                        try {
                            IndHiVisionCommon.this.initComplete();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable e) {
                        // An InterruptedException means the user cancelled, so it is not printed
                        // but is still passed to initFailed.
                        if (!(e instanceof InterruptedException)) {
                            e.printStackTrace();
                        }
                        try {
                            IndHiVisionCommon.this.initFailed(e);
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    IndHiVisionCommon.this.initProgress.stop();
                    IndHiVisionCommon.this.pmPopupWaiter.notifyAllWaiters();
                }
            }
        };

        // Cancelling interrupts initThread, which is blocked in its join on the worker; init()
        // then interrupts the worker.
        this.initProgress.setCancelListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                IndHiVisionCommon.this.initThread.interrupt();
            }

        });

        // Progress events are delivered on the firing thread, usually the worker. The listener
        // converts each status into a bar position and translated text, and removes itself at the
        // first event after a cancel or after initThread has died, interrupting initThread if the
        // user cancelled.
        this.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(IndHiVisionCommon.PROPERTY_INITPROGRESS)) {
                    InitStatus status = (InitStatus) evt.getNewValue();
                    IndHiVisionCommon.this.initProgress.setProgress(status.ordinal(),
                            Translator.instance().getTranslation(
                                    IndHiVisionCommon.getInitStepName(status, IndHiVisionCommon.this.kernelControl)));
                    if (IndHiVisionCommon.this.initProgress.isCanceled() || !IndHiVisionCommon.this.initThread.isAlive()) {
                        IndHiVisionCommon.this.removePropertyChangeListener(this);
                        if (IndHiVisionCommon.this.initProgress.isCanceled()) {
                            IndHiVisionCommon.this.initThread.interrupt();
                        }
                    }
                }
            }
        });

        // Started only after the cancel and progress listeners are attached, so the first progress
        // event is not lost.
        this.initThread.start();
    }

    /**
     * Checking for interruption before firing makes every step boundary a cancel point. initStatus
     * is updated after firing so that the next event carries this status as its old value.
     */
    private void fireInitProgress(InitStatus status) throws InterruptedException {
        Threadtools.checkInterrupted();
        this.pcs.firePropertyChange(IndHiVisionCommon.PROPERTY_INITPROGRESS, this.initStatus, status);
        this.initStatus = status;

    }

    /**
     * Loads the remote control class by name, creates an RMI registry on port 1099 and binds the
     * stub as "RemoteControl". Any throwable, such as a missing class or a failed registry
     * creation, is printed and init continues without it.
     */
    private void initRemoteControl() {
        try {
            final Remote stub = (Remote) Class.forName("com.renvaza.ihivision.gui.remotecontrol.RemoteControlImpl")
                    .newInstance();
            LocateRegistry.createRegistry(1099);
            Naming.rebind("RemoteControl", stub);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the steps on initNoMonitorThread and blocks until it ends, rethrowing its failure on
     * the calling thread. Each step needs the one before it: for example, initUserPrefs and
     * initEvents read the session set by initUserAuthorization.
     */
    private synchronized void init() throws Throwable {
        // A worker from an earlier connection is interrupted and given up to 60000 ms (one minute)
        // to end; if it is still alive after that, this attempt fails.
        if (initNoMonitorThread != null && initNoMonitorThread.isAlive()) {
            // interrupt an existing IndHiVision connection
            initNoMonitorThread.interrupt();
            initNoMonitorThread.join(60000); // 1 Minute
            if (initNoMonitorThread.isAlive()) {
                throw new IllegalThreadStateException("Internal error while connecting to server");
            }
        }
        // A carrier whose cause field holds the worker's failure; initCause can be set only once,
        // and the worker sets it at most once.
        final Throwable t = new Throwable();
        initNoMonitorThread = new Thread("IHVCommon initNoMonitorThread") {

            @Override
            public void run() {
                try {
                    // Resetting to INITIAL makes the first event's old and new values differ, so
                    // it is always fired.
                    IndHiVisionCommon.this.initStatus = InitStatus.INITIAL;
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.CHECK_CONNECTIVITY);
                    IndHiVisionCommon.this.initMasterService();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.KERNEL_CONTROL_START);
                    IndHiVisionCommon.this.initKernelControl();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.TRANSLATOR);
                    IndHiVisionCommon.this.initTranslator();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.USERAUTHORIZATION);
                    IndHiVisionCommon.this.initUserAuthorization();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.USERPREFS);
                    IndHiVisionCommon.this.initUserPrefs();
                    Threadtools.checkInterrupted();
                    // Blinking follows the user preference from here on; later changes arrive
                    // through propertyChange.
                    Blinker.instance().setBlinkingEnabled(
                            UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_FLASHSTATUSCHANGE));
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.ICONKIT);
                    IndHiVisionCommon.this.initIconkit();
                    IndHiVisionCommon.this.initSoundKit();
                    IndHiVisionCommon.this.initRemoteControl();
                    Threadtools.checkInterrupted();
                    // Set the default font size, depending on user pref
                    UIDefaultsHelper.setDefaultFontSize(UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_FONTSIZE_APP));
                    // Set default locale, depending on user pref
                    String sysLocProp = System.getProperty("ihv.gui.useSystemLocale");
                    // With "force", the JVM default locale is saved into the preferences, and the
                    // property is then set to "false" so this happens only once.
                    if ("force".equals(sysLocProp)) {
                        UserPrefs.instance().setDefaultLocaleProperty(Locale.getDefault());
                        System.setProperty("ihv.gui.useSystemLocale", "false");
                    } else {
                        // Only the language of the preferred locale is used. It is applied unless
                        // the property is "true" and the JVM's language already matches. Example:
                        // property "true", JVM German, preference English, so English is applied.
                        Locale loc = new Locale(UserPrefs.instance().getDefaultLocaleProperty().getLanguage());
                        if (!"true".equals(sysLocProp) || !Locale.getDefault().getLanguage().equals(loc.getLanguage())) {
                            Locale.setDefault(loc);
                            JOptionPane.setDefaultLocale(loc);
                        }
                    }
                    // Runs after the locale is chosen, so fonts are checked against the
                    // translations actually loaded.
                    IndHiVisionCommon.this.checkUIDefaults();
                    IndHiVisionGuiActions.createInstance(IndHiVisionCommon.this.releaseSupport).localize();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.EVENTS);
                    IndHiVisionCommon.this.initEvents();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.MODEL);
                    IndHiVisionCommon.this.initModel();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.PROJECT);
                    // Despite the PROJECT status, this step resolves both the project and the
                    // domains.
                    IndHiVisionCommon.this.initGui();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.LICENSES);
                    IndHiVisionCommon.this.initLicenseManager();
                    IndHiVisionCommon.this.fireInitProgress(InitStatus.COMPLETE);
                    Threadtools.checkInterrupted();
                } catch (Throwable e) {
                    // Any failure, including an InterruptedException from a cancel, is stored for
                    // the calling thread to rethrow.
                    t.initCause(e);
                }

            }

        };
        try {
            initNoMonitorThread.start();
            // An unbounded join; a null cause afterwards means every step, up to COMPLETE,
            // succeeded.
            initNoMonitorThread.join();
            if (t.getCause() != null) {
                throw t.getCause();
            }
        } catch (InterruptedException e) {
            // When the waiting thread is interrupted by a cancel or a rejected certificate, the
            // worker is interrupted too, and the exception is rethrown so that initFailed is
            // called.
            initNoMonitorThread.interrupt();
            throw e;
        }

    }

    /**
     * Called on initThread after every step has succeeded; a throwable from it is only printed.
     */
    protected abstract void initComplete();

    /**
     * Called on initThread with the step's failure, or with an InterruptedException after a
     * cancel.
     */
    protected abstract void initFailed(Throwable throwable);

    /**
     * Called on the worker thread for each login attempt while user management is active.
     * Returning null cancels init, and a retry that returns within 100 ms also counts as a cancel.
     */
    protected abstract UserCredentials getUserCredentials();

    /**
     * Creates or reuses the ORB with no arguments, then polls until the kernel control servant
     * answers; interruption is the only other way out of the loop.
     */
    private void initMasterService() throws InterruptedException {
        Threadtools.checkInterrupted();
        CosNamingHelper.createLocalOrRemoteORBOrGet(new String[0]);

        // Wait until the kernel control servant answers
        while (!KernelControlImpl.testKernelControlCorba()) {
            Threadtools.checkInterrupted();
        }
    }

    /**
     * The license manager is resolved only to prove that it answers test(); the reference is not
     * kept.
     */
    private void initLicenseManager() throws InterruptedException, KernelServantErrorException {
        Threadtools.checkInterrupted();
        // Passed to the resolver with each candidate reference; narrowing it and calling test()
        // checks that the servant responds. The same pattern is used in the other init steps.
        ArgumentRunnable<org.omg.CORBA.Object> checkLM = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                LicenseManagerAbstractCorbaHelper.narrow(obj).test();
            }

        };

        if (LicenseManagerAbstractCorbaHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                LicenseManagerAbstract.COSNAME_LICENSEMGR, checkLM, this.RESOLVE_OBJ_TIMEOUT)) == null) {
            throw new KernelServantErrorException("Could not resolve servant "
                    + LicenseManagerAbstract.COSNAME_LICENSEMGR);
        }
    }

    /**
     * Connects the Translator singleton to the remote translator and registers this object as a
     * component setup action, so setupComponent runs for components the translator sets up.
     */
    private void initTranslator() throws InterruptedException, KernelServantErrorException {
        Threadtools.checkInterrupted();
        ArgumentRunnable<org.omg.CORBA.Object> checkTranslator = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                RemoteTranslatorHelper.narrow(obj).test();
            }

        };

        this.remoteTranslator = RemoteTranslatorHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                HiVisionRemoteTranslator.COSNAME_TRANSLATOR, checkTranslator, this.RESOLVE_OBJ_TIMEOUT));
        if (this.remoteTranslator == null) {
            throw new KernelServantErrorException("Could not resolve servant "
                    + HiVisionRemoteTranslator.COSNAME_TRANSLATOR);
        }
        Translator.instance().setRemoteTranslator(this.remoteTranslator);
        Translator.instance().addComponentSetupAction(this);
    }

    /**
     * Hooks every column manager of a sortable table to this object, so column visibility is read
     * from and written to UserPrefs.
     */
    @Override
    public void setupComponent(Component component) {
        if (component instanceof JSortableTable) {
            for (TableColumnManager t : ((JSortableTable) component).getTableColumnManagers()) {
                t.setVisibilityListener(this);
            }
        }
    }

    /**
     * Stores the changed visibility in the UserPrefs column visibility table.
     */
    @Override
    public void columnVisibilityChanged(TableColumnVisibility tcv) {
        UserPrefs.instance().modifyColumnVisibilityTable(tcv);
    }

    /**
     * Returns the first stored entry whose table identifier matches, or null when none matches,
     * for example for a table never customized.
     */
    @Override
    public TableColumnVisibility getColumnVisibility(String tableIdentifier) {
        for (TableColumnVisibility tcv : UserPrefs.getTable(UserPrefs.PROPERTY_TABLE_COLUMN_VISIBILITY_TABLE_BASE,
                TableColumnVisibility.class)) {
            if (tcv.getTableIdentifier().equals(tableIdentifier)) {
                return tcv;
            }
        }
        return null;
    }

    /**
     * Resolves the project, logs a "gui.connect" usage entry with no arguments, then creates
     * ProjectCache and DomainsCache and registers both for release.
     */
    private void initGui() throws InterruptedException, KernelServantErrorException {
        Threadtools.checkInterrupted();

        ArgumentRunnable<org.omg.CORBA.Object> checkProject = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                RemoteProjectHelper.narrow(obj).test();
            }

        };

        this.project = RemoteProjectHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                RemoteProjectConstants.COSNAME_PROJECT, checkProject, this.RESOLVE_OBJ_TIMEOUT));
        if (this.project == null) {
            throw new KernelServantErrorException("Could not resolve servant " + RemoteProjectConstants.COSNAME_PROJECT);
        }
        this.project.addUsageLogEntry("gui.connect", new String[] {});

        ProjectCache.createInstance(this.project);
        this.releaseSupport.addReleasable(ProjectCache.instance());

        ArgumentRunnable<Object> checkDomains = new ArgumentRunnable<Object>() {

            @Override
            public void run(Object obj) {
                RemoteDomainsHelper.narrow((org.omg.CORBA.Object) obj).test();
            }

        };

        this.domains = RemoteDomainsHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                RemoteDomainsImpl.COSNAME_DOMAINS,
                checkDomains, this.RESOLVE_OBJ_TIMEOUT));
        if (this.domains == null) {
            throw new KernelServantErrorException("Could not resolve servant " + RemoteDomainsImpl.COSNAME_DOMAINS);
        }
        DomainsCache.createInstance(this.domains);
        this.releaseSupport.addReleasable(DomainsCache.instance());

    }

    /**
     * Must run after authorization, because the EventManager singleton is made a slave of the
     * remote manager under the authorized session.
     */
    private void initEvents() throws KernelServantErrorException, Exception {
        Threadtools.checkInterrupted();
        ArgumentRunnable<org.omg.CORBA.Object> checkEvents = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                RemoteEventManagerHelper.narrow(obj).test();
            }

        };

        this.remoteEventManager = RemoteEventManagerHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(
                CosNamingHelper.getORB(), EventManager.COSNAME_EVENTMANAGER, checkEvents, this.RESOLVE_OBJ_TIMEOUT));
        if (this.remoteEventManager == null) {
            throw new KernelServantErrorException("Could not resolve servant " + EventManager.COSNAME_EVENTMANAGER);
        }
        EventManager.createInstance();
        this.releaseSupport.addReleasable(EventManager.instance());
        EventManager.instance().setSlave(this.remoteEventManager, this.authorizedSession);
    }

    /**
     * The sound kit is another remote resource kit, wrapped for the SoundKit singleton; it is not
     * registered with releaseSupport here.
     */
    private void initSoundKit() throws InterruptedException, KernelServantErrorException {
        Threadtools.checkInterrupted();
        ArgumentRunnable<org.omg.CORBA.Object> checkSoundKit = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                RemoteResourcekitHelper.narrow(obj).test();
            }

        };

        this.remoteSoundKit = RemoteResourcekitHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                SoundkitImpl.COSNAME_SOUNDKIT, checkSoundKit, this.RESOLVE_OBJ_TIMEOUT));
        if (this.remoteSoundKit == null) {
            throw new KernelServantErrorException("Could not resolve servant " + SoundkitImpl.COSNAME_SOUNDKIT);
        }
        SoundKit.createInstance(new SoundDataAccessGuiImpl(this.remoteSoundKit));
    }

    /**
     * Makes the remote icon kit the master source for the local Iconkit and forwards locally
     * inserted images to the remote kit. Local removals are not forwarded.
     */
    private void initIconkit() throws InterruptedException, KernelServantErrorException {
        Threadtools.checkInterrupted();
        ArgumentRunnable<org.omg.CORBA.Object> checkIconkit = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                RemoteResourcekitHelper.narrow(obj).test();
            }

        };

        this.remoteIconkit = RemoteResourcekitHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                IconkitImpl.COSNAME_ICONKIT, checkIconkit, this.RESOLVE_OBJ_TIMEOUT));
        if (this.remoteIconkit == null) {
            throw new KernelServantErrorException("Could not resolve servant " + IconkitImpl.COSNAME_ICONKIT);
        }
        this.remoteImageLoader = new ImageLoader() {

            @Override
            public byte[] loadImage(String name) {
                return IndHiVisionCommon.this.remoteIconkit.getResource(name);
            }

            @Override
            public Map<String, byte[]> loadImages(List<String> names) {
                // Converts the returned array into a name-to-bytes map; when a name appears twice,
                // the later entry wins.
                ResourceStruct[] imageArray = IndHiVisionCommon.this.remoteIconkit.getResources(names.toArray(new String[names
                        .size()]));
                Map<String, byte[]> images = new HashMap<>();
                for (int i = 0; i < imageArray.length; i++) {
                    images.put(imageArray[i].name, imageArray[i].rawData);
                }
                return images;
            }

            @Override
            public void removeImage(String imageName) {
                IndHiVisionCommon.this.remoteIconkit.removeResource(imageName);
            }

        };
        Iconkit.instance().setMasterIconkit(this.remoteImageLoader);
        this.localIconkitListener = new IconkitListener() {

            @Override
            public void imageInserted(String name, Image image, byte[] rawImage) {
                IndHiVisionCommon.this.remoteIconkit.addResource(name, rawImage);
            }

            // Intentionally empty: only insertions are pushed to the remote kit.
            @Override
            public void imageRemoved(String name) {
            }

        };
        // The listener is kept in a field so that release() can remove this same instance.
        Iconkit.instance().addIconkitListener(this.localIconkitListener);

    }

    /**
     * Must run after authorization, because UserPrefs is bound to the authorized user's name; a
     * null session here throws NullPointerException.
     */
    private void initUserPrefs() throws KernelServantErrorException, Exception {
        Threadtools.checkInterrupted();
        ArgumentRunnable<org.omg.CORBA.Object> checkUserPrefs = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                RemoteUserPrefsHelper.narrow(obj).test();
            }

        };

        this.remoteUserPrefs = RemoteUserPrefsHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                UserPrefs.COSNAME_USERPREFS, checkUserPrefs, this.RESOLVE_OBJ_TIMEOUT));
        if (this.remoteUserPrefs == null) {
            throw new KernelServantErrorException("Could not resolve servant " + UserPrefs.COSNAME_USERPREFS);
        }
        UserPrefs.createInstance();
        this.releaseSupport.addReleasable(UserPrefs.instance());
        UserPrefs.instance().setSlave(this.remoteUserPrefs, this.authorizedSession.getAuthorizedUser().getUserName());
        // Lets propertyChange react to later preference changes; release() removes this listener.
        UserPrefs.instance().addPropertyChangeListener(this);

    }

    /**
     * Resolves the model with no liveness check, and fails if the result is null.
     */
    private void initModel() throws InterruptedException, KernelServantErrorException {
        Threadtools.checkInterrupted();
        this.remoteModel = ModelHelper.narrow(CosNamingHelper.resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                ModelImpl.COSNAME_MODEL, this.RESOLVE_OBJ_TIMEOUT));
        if (this.remoteModel == null) {
            throw new KernelServantErrorException("Could not resolve servant " + ModelImpl.COSNAME_MODEL);
        }
    }

    /**
     * Loops every 250 ms until the kernel control reports ready. While waiting, each pass re-fires
     * KERNEL_CONTROL so the progress text shows the kernel's current status message. A failed call
     * clears the reference so that it is resolved again on the next pass.
     */
    private void initKernelControl() throws InterruptedException, KernelServantErrorException {
        Threadtools.checkInterrupted();
        ArgumentRunnable<org.omg.CORBA.Object> checkKernelControl = new ArgumentRunnable<org.omg.CORBA.Object>() {

            @Override
            public void run(org.omg.CORBA.Object obj) {
                KernelControlHelper.narrow(obj).test();
            }

        };

        this.kernelControl = null;
        do {
            try {
                if (this.kernelControl == null) {
                    this.kernelControl = KernelControlHelper.narrow(CosNamingHelper.resolveObject(CosNamingHelper.getORB(),
                            KernelControlImpl.COSNAME_KERNELCONTROL, checkKernelControl));
                }
                if (this.kernelControl != null) {
                    if (this.kernelControl.kernelIsReady()) {
                        return;
                    }
                    // Fired directly, without updating initStatus; old and new values always
                    // differ, so an event goes out on every pass.
                    this.pcs.firePropertyChange(PROPERTY_INITPROGRESS, InitStatus.KERNEL_CONTROL_START, InitStatus.KERNEL_CONTROL);
                } else {
                    LOGGER.warning("Could not resolve servant " + KernelControlImpl.COSNAME_KERNELCONTROL);
                }
            } catch (Exception e) {
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
                this.kernelControl = null;
            }
            // The sleep throws InterruptedException on cancel, which is the only way out besides a
            // ready kernel.
            Thread.sleep(250);
        } while (true);
    }

    /**
     * Loops until a session exists whose user holds the Login permission. A failed authorization, a
     * missing local host address, or a user without that permission all lead to another pass.
     */
    private void initUserAuthorization() throws InterruptedException, KernelServantErrorException, GeneralSecurityException {
        Threadtools.checkInterrupted();
        // Resolved without a liveness check; a null result ends init with
        // KernelServantErrorException.
        AuthorizationServiceCorba auth = AuthorizationServiceCorbaHelper.narrow(CosNamingHelper
                .resolveObjectUntilSuccess(CosNamingHelper.getORB(),
                        RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE, this.RESOLVE_OBJ_TIMEOUT));
        if (auth == null) {
            throw new KernelServantErrorException("Could not resolve servant "
                    + RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE);
        }
        IAuthorizedSession as = null;
        do {
            AuthorizedSessionCorba sc = null;
            // With user management active, the subclass is asked for credentials on each pass.
            // Otherwise the OS account name is passed as both arguments of UserCredentials.
            if (auth.isUserMgmtActive()) {
                long firstTryAuth = System.currentTimeMillis();
                // Resetting before the login dialog and notifying afterwards coordinates the
                // progress popup with the dialog.
                this.pmPopupWaiter.reset();
                UserCredentials credentials = getUserCredentials();
                long secondTryAuth = System.currentTimeMillis();
                // "as" is non-null only when the previous pass got a session without the Login
                // permission. Example: a retry whose dialog returns within 50 ms counts as a
                // cancel.
                if (credentials == null || (as != null && secondTryAuth - firstTryAuth < 100)) {
                    // no credentials, or the login dialog returned at once on a retry: cancel
                    throw new InterruptedException();
                }
                this.pmPopupWaiter.notifyAllWaiters();

                try {
                    InetAddress ia = InetAddress.getLocalHost();
                    // An unknown local host leaves sc null, so the loop asks for credentials
                    // again.
                    sc = auth.authorizeSessionCorba(UserCredentialsFactory.instance().toBridgeType(credentials), ia.getAddress());
                } catch (UnknownHostException e) {
                }
            } else {
                String accountName = System.getProperty("user.name");
                InetAddress ia;
                try {
                    ia = InetAddress.getLocalHost();
                } catch (UnknownHostException e1) {
                    // Without a resolvable local host, the loopback address is sent instead.
                    ia = InetAddress.getLoopbackAddress();
                }
                sc = auth.authorizeSessionCorba(UserCredentialsFactory.instance().toBridgeType(
                        new UserCredentials(accountName, accountName)), ia.getAddress());
            }
            as = (sc != null) ? new AuthorizedSessionCorbaStub(sc, auth) : null;
        } while (as == null || !as.getAuthorizedUser().isAuthorized(HiVisionAuthorizationPermissions.Login));
        this.authorizedSession = as;
        // Hands the session id to the authentication interceptor once a session is established.
        AuthenticationInterceptor.setSessionId(this.authorizedSession.getSessionId());
    }

    /**
     * Progress events reach these listeners on the thread that fires them, usually the init
     * worker.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.pcs.addPropertyChangeListener(propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.pcs.removePropertyChangeListener(propertyChangeListener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the blinking preference is handled; the new value must be a Boolean.
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_FLASHSTATUSCHANGE)) {
            Boolean b = (Boolean) evt.getNewValue();
            Blinker.instance().setBlinkingEnabled(b);
        }

    }

    /**
     * These accessors return null until the matching init step has completed. release() clears the
     * translator and model fields but not the project or kernel control fields.
     */
    public RemoteProject getRemoteProject() {
        return this.project;
    }

    public KernelControl getKernelControl() {
        return this.kernelControl;
    }

    public Model getRemoteModel() {
        return this.remoteModel;
    }

    public RemoteTranslator getRemoteTranslator() {
        return this.remoteTranslator;
    }

    public IAuthorizedSession getAuthorizedSession() {
        return this.authorizedSession;
    }

    /**
     * Maps a step to a translation key. For KERNEL_CONTROL, the kernel's own status message is
     * used as the key, so kernelControl must be non-null at that step. INITIAL and COMPLETE map to
     * an empty key.
     */
    static public String getInitStepName(InitStatus step, KernelControl kernelControl) {
        String key;
        switch (step) {
        case CHECK_CONNECTIVITY:
            key = "MASTERSERVICE_CONNECT";
            break;
        case KERNEL_CONTROL_START:
            key = "LOADING_KERNELCONTROL";
            break;
        case KERNEL_CONTROL:
            key = kernelControl.getStatusMessage();
            break;
        case TRANSLATOR:
            key = "LOADING_TRANSLATIONS";
            break;
        case USERPREFS:
            key = "LOADING_PREFERENCES";
            break;
        case ICONKIT:
            key = "LOADING_ICONS";
            break;
        case EVENTS:
            key = "LOADING_EVENTS";
            break;
        case PROJECT:
            key = "LOADING_PROJECT";
            break;
        case MODEL:
            key = "LOADING_MODEL";
            break;
        case LICENSES:
            key = "LOADING_LICENSES";
            break;
        case USERAUTHORIZATION:
            key = "AUTHORIZING_USER";
            break;
        default:
            key = "";
        }
        return key;
    }

    /**
     * These flags are meaningful only after a handshake that showed the fingerprint dialog; each
     * new handshake clears them.
     */
    public boolean isFingerprintAcceptedWithoutCheck() {
        return this.fingerprintAcceptedWithoutCheck;
    }

    public boolean isFingerprintAcceptedPermanentlyWithoutCheck() {
        return this.fingerprintAcceptedPermanentlyWithoutCheck;
    }

    /**
     * Subclasses return false to hide the permanent accept button and to skip creating the key
     * store. It is called from the constructor, so an override runs before the subclass's own
     * field initializers.
     */
    protected boolean guiAllowsCertAcceptPermantly() {
        return true;
    }

}
