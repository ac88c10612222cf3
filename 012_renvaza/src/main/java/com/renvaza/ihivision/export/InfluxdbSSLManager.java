/*
 * Extends a keystore-backed SSL manager so that a server certificate rejected by the inherited
 * trust check can still be accepted during an HTTPS connection test. getTrustManagers wraps the
 * inherited trust manager in an inner InfluxdbTrustManager, which delegates first and, only on
 * failure, compares the socket's host:port with the URL reported by the optional ConnectionTester.
 * When they match, the certificate's details and SHA-256 fingerprint go to the shared
 * DefaultCertificateConfirmer. An accepted certificate is stored in the permanent keystore under
 * that host:port alias and the keystore is saved. While no tester is set, every certificate the
 * inherited check rejects stays rejected.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.HostPortSplitter;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

public class InfluxdbSSLManager extends CorbaSSLManagerKeyStore {

    protected static final Logger LOGGER = Logger.getLogger(InfluxdbSSLManager.class.getName());

    /**
     * Created once per manager and shared by every trust manager this instance builds;
     * getCertificateConfirmer hands the same object to callers that answer confirmation requests.
     */
    private final DefaultCertificateConfirmer certificateConfirmer;

    /**
     * Optional; while it is null, getHttpsUrlInTest returns null and the trust manager treats no
     * connection as a test connection.
     */
    private ConnectionTester connectionTester;

    public void setConnectionTester(ConnectionTester connectionTester) {
        this.connectionTester = connectionTester;
    }

    public InfluxdbSSLManager(String keystoreFileName, String keystorePassword, String... keystorePath) {
        super(keystoreFileName, keystorePassword, keystorePath);
        this.certificateConfirmer = new DefaultCertificateConfirmer();
    }

    //decorate the trust manager of the super class
    @Override
    public List<TrustManager> getTrustManagers(String socketType, InetSocketAddress socketAddress) {

        try {
            // Only the first trust manager in the inherited list is wrapped and any others are
            // dropped; the cast below requires it to be an X509ExtendedTrustManager.
            TrustManager superTM = super.getTrustManagers(socketType, socketAddress).get(0);

            TrustManager crtTM = new InfluxdbTrustManager(certificateConfirmer,
                    X509ExtendedTrustManager.class.cast(superTM));

            return Arrays.asList(crtTM);

        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        // Reached when any step above throws, including a failed cast; the exception is only
        // logged and the caller receives null instead of a list.
        return null;
    }

    public DefaultCertificateConfirmer getCertificateConfirmer() {
        return certificateConfirmer;
    }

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

        private String getIdentificationFromSocket(Socket socket, boolean forceAddress) {

            InetSocketAddress inetSocketAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
            String hostOrAddress = forceAddress
                    ? inetSocketAddress.getAddress()
                            .getHostAddress() //do not lookup address if is already in account as destination
                    : inetSocketAddress.getAddress()
                            .getHostName();
            return hostOrAddress + ":" + inetSocketAddress.getPort();

        }

        private boolean isIpAddressBased(String urlIdentification) {

            if (urlIdentification == null) {
                return false;
            }
            String[] tokens = HostPortSplitter.splitHostAndPort(urlIdentification);
            Pattern p = Pattern.compile("^(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})"
                    + "(\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[0-9]{1,2})){3}$");

            Matcher m = p.matcher(tokens[0]);

            return m.matches();
        }

        private String getIdentificationFromUrl() {
            String url = getHttpsUrlInTest();
            if (url == null) {
                return url;
            }
            return url.substring("https://".length());
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType, Socket socket) throws CertificateException {

            LOGGER.log(Level.INFO, "Checking SSL certificates provided by: {0}", socket.getRemoteSocketAddress());

            // Both keys are computed before delegating so they are available in the catch block;
            // the URL's form decides whether the socket key uses the IP or the host name, which
            // keeps the two comparable.
            String urlIdentif = getIdentificationFromUrl();
            //Are we here within HTTPS URL connectivity testing?
            String socketIdentif = getIdentificationFromSocket(socket, isIpAddressBased(urlIdentif)); // urlIdentif is only IP address based -> force IP address here
            try {
                // If this passes, the method returns at once with no confirmation and no keystore
                // change.
                superTM.checkServerTrusted(certs, authType, socket);
                LOGGER.log(Level.INFO, "Server trusted");
            } catch (CertificateException certex) {

                if (urlIdentif == null) {
                    throw new CertificateException("Certificate check is not perfomed in https connection testing"); //we have to throw exception in unknown condition
                }

                if (!socketIdentif.equals(urlIdentif)) {
                    throw new CertificateException("Certificate check is perfomed in https connection testing, but it is another connection; "
                            + socketIdentif + " vs " + urlIdentif);
                }

                // Only the first certificate of the chain is logged, offered for confirmation and
                // stored.
                X509Certificate cert = certs[0];
                try {
                    //log info about certificate
                    StringBuilder buf = X509CertificateFormatter.toAcceptFingerprintInfo(cert)
                            .insert(0, "Certificate info:\n");

                    buf.append("\nFingerprint: ").append(FingerprintGenerator.getCertFingerprint(FingerprintGenerator.DigestAlgorithm.sha256, cert));
                    LOGGER.info(buf.toString());
                    //identify case where certificate is available but is different
                    X509Certificate existentCertif = InfluxdbSSLManager.this.getCertificate(socketIdentif);
                    // An entry already stored under this host:port alias means the server now
                    // presents a certificate the inherited check rejects, so the confirmer
                    // receives the breach flag set to true.
                    if (existentCertif != null) {
                        LOGGER.warning("Another certificate for host exists; posible security breach.");
                        confirmAndRegisterCertificate(cert, socketIdentif, true);
                    } else {
                        confirmAndRegisterCertificate(cert, socketIdentif, false);
                    }

                } catch (IOException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException ex) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    // Wraps keystore and I/O failures so the method still reports failure only
                    // through CertificateException.
                    throw new CertificateException("Certificate could not be confirmed", ex);
                }

            }
        }

        /**
         * Passes the socket key, SHA-256 fingerprint, formatted details and breach flag to the
         * confirmer; on acceptance setCertificateEntry replaces any entry under the same alias and
         * saveKeyStore persists it, otherwise the handshake fails with a CertificateException.
         */
        private void confirmAndRegisterCertificate(X509Certificate cert, String socketIdentif, boolean securityBreach)
                throws CertificateEncodingException, NoSuchAlgorithmException, CertificateException, IOException,
                KeyStoreException, UnrecoverableKeyException {
            //confirm/accept here certificate purposely
            LOGGER.info("Checking certificate");

            String certifInfo = X509CertificateFormatter.toAcceptFingerprintInfo(cert).toString();
            if (certificateConfirmer.confirmCertificate(socketIdentif,
                    FingerprintGenerator.getCertFingerprint(FingerprintGenerator.DigestAlgorithm.sha256, cert),
                    certifInfo,
                    securityBreach)) {
                LOGGER.info("Certificate accepted and stored");
                getPermKeyStore().setCertificateEntry(socketIdentif, cert);
                saveKeyStore();
            } else {
                LOGGER.info("Certificate not accepted");
                throw new CertificateException("Certificate not accepted");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Advertises no accepted issuers, returning an empty array rather than null.
            return new X509Certificate[0];
        }

    }

}
