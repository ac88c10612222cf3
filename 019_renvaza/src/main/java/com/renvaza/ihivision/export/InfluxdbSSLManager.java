/*
 * Wraps the inherited keystore trust check so that an untrusted InfluxDB server certificate can be
 * accepted after the user confirms it, and is then kept in the permanent keystore.
 * getTrustManagers returns one InfluxdbTrustManager, which first tries the inherited check. If
 * that check fails, it accepts only a certificate presented during an HTTPS connection test to the
 * same host and port as the tested URL. The confirmer is given the host:port key, the SHA-256
 * fingerprint and the certificate details. When the user accepts, the certificate is stored under
 * that key and the keystore is saved.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.security.FingerprintGenerator;
import com.renvaza.common.utils.corbastuff.CorbaSSLManagerKeyStore;
import com.renvaza.common.utils.security.TrustAnyManager;
import com.renvaza.common.utils.security.X509CertificateFormatter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * InfluxdbSSLManager extends {@link CorbaSSLManagerKeyStore} to:
 * <ul>
 * <li>store certificates for influxdb host in permanent store
 * <li>make a confirmation to permit/store influxdb server certificate if it is
 * not already present
 * <li>check strictly influxdb server certificate if present
 *
 * </ul>
 */
public class InfluxdbSSLManager extends CorbaSSLManagerKeyStore {

    protected static final Logger LOGGER = Logger.getLogger(InfluxdbSSLManager.class.getName());
    /**
     * One confirmer per manager; the connection tester reaches it through getCertificateConfirmer
     * to deliver the user's answer.
     */
    private final DefaultCertificateConfirmer certificateConfirmer = new DefaultCertificateConfirmer();
    /**
     * Null until set; while it is null, every certificate that fails the inherited check is
     * rejected.
     */
    private ConnectionTester connectionTester;

    public void setConnectionTester(ConnectionTester connectionTester) {
        this.connectionTester = connectionTester;
    }

    public InfluxdbSSLManager(String keystoreFileName, String keystorePassword, String... keystorePath) {
        super(keystoreFileName, keystorePassword, keystorePath);
    }

    @Override
    public List<TrustManager> getTrustManagers(String socketType, InetSocketAddress socketAddress) {
        try {
            // Only the first inherited trust manager is used, and it must be an
            // X509ExtendedTrustManager; any failure, including a failed cast, is logged and null
            // is returned.
            TrustManager superTM = super.getTrustManagers(socketType, socketAddress).get(0);
            TrustManager crtTM = new InfluxdbTrustManager(certificateConfirmer, (X509ExtendedTrustManager) X509ExtendedTrustManager.class.cast(superTM));
            return Arrays.asList(crtTM);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return null;
        }
    }

    /**
     *
     * @return the certification confirmer for this ssl manager
     */
    public DefaultCertificateConfirmer getCertificateConfirmer() {
        return certificateConfirmer;
    }

    /**
     * Returns null when no tester is set, which turns off confirmation.
     */
    private String getHttpsUrlInTest() {
        if (connectionTester != null) {
            return connectionTester.getHttpsUrlUnderTest();
        }
        return null;
    }

    private class InfluxdbTrustManager extends TrustAnyManager {

        private final CertificateConfirmer certificateConfirmer;
        private final X509ExtendedTrustManager superTM;

        private InfluxdbTrustManager(CertificateConfirmer certificateConfirmer, X509ExtendedTrustManager superTM) {
            this.certificateConfirmer = certificateConfirmer;
            this.superTM = superTM;
        }

        /**
         * Builds a host:port key from the reverse-resolved host name and port of the remote
         * address, for example db-host:8086.
         */
        private String getIdentificationFromSocket(Socket socket) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
            return inetSocketAddress.getAddress().getHostName() + ":" + inetSocketAddress.getPort();
        }

        private String getIdentificationFromUrl() {
            String url = getHttpsUrlInTest();
            if (url == null) {
                return url;
            }
            return url.substring(InfluxdbExporter.HTTPS_URL_PREFIX.length());
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType, Socket socket) throws CertificateException {

            LOGGER.log(Level.INFO, "Checking SSL certificates provided by: {0}", socket.getRemoteSocketAddress());

            String socketIdentif = getIdentificationFromSocket(socket);
            String urlIdentif = getIdentificationFromUrl();

            try {
                // if cretificate is trusted that is all
                superTM.checkServerTrusted(certs, authType, socket);
                LOGGER.log(Level.INFO, "Server trusted");
            } catch (CertificateException certex) {
                // untrusted certificates are only confirmed for the url under https connection test
                if (urlIdentif == null) {
                    throw new CertificateException("Certificate check is not perfomed in https connection testing");
                } else if (!socketIdentif.equals(urlIdentif)) {
                    throw new CertificateException("Certificate check is perfomed in https connection testing, but it is another connection; " + socketIdentif + " vs " + urlIdentif);
                }
                // Only the leaf certificate is shown to the user and stored.
                X509Certificate cert = certs[0];
                try {
                    // log certificate fingerprint
                    StringBuilder buf = X509CertificateFormatter.toAcceptFingerprintInfo(cert).insert(0, "Certificate info:\n");
                    buf.append("\nFingerprint: ").
                            append(FingerprintGenerator.getCertFingerprint(FingerprintGenerator.DigestAlgorithm.sha256, cert));
                    LOGGER.info(buf.toString());

                    X509Certificate existentCertif = getCertificate(socketIdentif);
                    // An existing entry under this host:port key sets the breach flag for the
                    // confirmation.
                    if (existentCertif != null) {
                        LOGGER.warning("Another certificate for host exists; posible security breach.");
                        confirmAndRegisterCertificate(cert, socketIdentif, true);
                    } else {
                        confirmAndRegisterCertificate(cert, socketIdentif, false);
                    }
                } catch (IOException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException ex) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    throw new CertificateException("Certificate could not be confirmed", ex);
                }
            }

        }

        /**
         * Asks the confirmer with the key, fingerprint, details and breach flag. On yes, the
         * certificate replaces any entry under the same key and the keystore is saved; on no, the
         * thrown exception fails the handshake.
         */
        private void confirmAndRegisterCertificate(X509Certificate cert, String socketIdentif, boolean securityBreach) throws CertificateEncodingException, NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException, UnrecoverableKeyException {
            LOGGER.info("Checking certificate");
            // there is not available one (or security breach)
            String certifInfo = X509CertificateFormatter.toAcceptFingerprintInfo(cert).toString();
            if (certificateConfirmer.confirmCertificate(socketIdentif, FingerprintGenerator.getCertFingerprint(FingerprintGenerator.DigestAlgorithm.sha256, cert), certifInfo, securityBreach)) {
                LOGGER.info("Certificate accepted and stored");
                getPermKeyStore().setCertificateEntry(socketIdentif, cert);
                saveKeyStore();
            } else {
                LOGGER.info("Certificate not accepted");
                throw new CertificateException("Certificate not accepted");
            }
        }

        // issuers are unknown

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array is returned, so no issuers are offered.
            return new X509Certificate[0];
        }

    }

}
