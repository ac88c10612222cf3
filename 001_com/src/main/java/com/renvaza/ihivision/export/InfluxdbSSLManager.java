/*
 * Provides the trust manager for InfluxDB HTTPS connections on top of the inherited keystore
 * handling. A certificate passes if the standard trust manager accepts it. Otherwise it can pass
 * only during an HTTPS connection test, only for the tested host and port, and only after the
 * certificate confirmer agrees. An accepted certificate is saved in the permanent keystore under
 * its host:port alias, and the exporter's hostname verifier later compares against that entry.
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

public class InfluxdbSSLManager extends CorbaSSLManagerKeyStore
{

    protected static final Logger LOGGER = Logger.getLogger( InfluxdbSSLManager.class.getName() );

    /**
     * One confirmer per manager: the connection tester passes the user's answer to it through
     * getCertificateConfirmer, and the trust manager asks the same instance for that answer.
     */
    private final DefaultCertificateConfirmer certificateConfirmer = new DefaultCertificateConfirmer();
    /**
     * Stays null until setConnectionTester is called; while it is null, no certificate rejected by
     * the standard check can be accepted.
     */
    private ConnectionTester connectionTester;

    public void setConnectionTester( ConnectionTester connectionTester )
    {
        this.connectionTester = connectionTester;
    }

    public InfluxdbSSLManager( final String keyStorePath, final String keyStorePassword, final String ...subjectParts
    )
    {
        super( keyStorePath, keyStorePassword, subjectParts );
    }

    /**
     * Wraps the first trust manager from the inherited keystore, which must be an
     * X509ExtendedTrustManager, and returns it as a one-element list. On any failure it logs the
     * stack trace and returns null instead of throwing.
     */
    @Override
    public List<TrustManager> getTrustManagers( String passphrase, InetSocketAddress endpoint )
    {
        try {
            final TrustManager baseTM = super.getTrustManagers( passphrase, endpoint ).get( 0 );
            final InfluxdbTrustManager influxdbTM = new InfluxdbTrustManager( certificateConfirmer,
                                                                             X509ExtendedTrustManager.class.cast( baseTM ) );
            return Arrays.asList( influxdbTM );
        } catch (Exception exc) {
            LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( exc ));
            return null;
        }
    }

    public DefaultCertificateConfirmer getCertificateConfirmer()
    {
        return certificateConfirmer;
    }

    private String getHttpsUrlInTest()
    {
        String url = null;
        if (connectionTester != null) {
            url = connectionTester.getHttpsUrlUnderTest();
        }
        return url;
    }

    /**
     * Extends TrustAnyManager but does not accept everything: it first asks the wrapped standard
     * trust manager and handles only the certificates that manager rejects.
     */
    private class InfluxdbTrustManager extends TrustAnyManager
    {

        private final CertificateConfirmer certificateConfirmer;
        private final X509ExtendedTrustManager superTM;

        private InfluxdbTrustManager( final CertificateConfirmer certificateConfirmer,
                                     final X509ExtendedTrustManager superTM
        )
        {
            this.certificateConfirmer = certificateConfirmer;
            this.superTM = superTM;
        }

        /**
         * Builds "host:port" from the peer address; getHostName may do a reverse lookup when the
         * socket was opened by IP address.
         */
        private String getIdentificationFromSocket( final Socket socket )
        {
            final InetSocketAddress inetSocketAddress = (InetSocketAddress) socket.getRemoteSocketAddress();
            return inetSocketAddress.getAddress().getHostName() + ":" + inetSocketAddress.getPort();
        }

        private String getIdentificationFromUrl()
        {
            String url = getHttpsUrlInTest();
            if (url == null)
                return url; // non https test
            else
                return url.substring( InfluxdbExporter.HTTPS_URL_PREFIX.length() );
        }

        /**
         * Throws a CertificateException in three cases: no HTTPS test is running, the socket is
         * not the one under test, or the confirmer declines. A keystore or I/O failure while
         * confirming is also rethrown as a CertificateException.
         */
        @Override
        public void checkServerTrusted( final X509Certificate[] chain,
                                        final String authType,
                                        final Socket socket
        )
            throws CertificateException
        {
            LOGGER.log( Level.INFO, "Checking SSL certificates provided by: {0}", socket.getRemoteSocketAddress() );
            final String socketId = getIdentificationFromSocket( socket );
            final String urlId = getIdentificationFromUrl();
            try {
                superTM.checkServerTrusted( chain, authType, socket );
                LOGGER.log( Level.INFO, "Server trusted" );
            } catch (CertificateException exc) {
                if (urlId == null)// non-https url test
                    throw new CertificateException(
                        "Certificate check is not perfomed in https connection testing" );
                else {
                    if (!socketId.equals( urlId )) { // different id
                        throw new CertificateException(
                            "Certificate check is perfomed in https connection testing, but it is another connection; "
                            + socketId + " vs " + urlId );
                    } else {
                        final X509Certificate acceptingCert = chain[0];
                        try {
                            // logginInfo: Information to be logged (acceptance, if applies)
                            final StringBuilder logginInfo
                                = X509CertificateFormatter.toAcceptFingerprintInfo( acceptingCert )
                                .insert( 0, "Certificate info:\n" );
                            logginInfo.append( "\nFingerprint: " )
                                .append( FingerprintGenerator.getCertFingerprint(
                                    FingerprintGenerator.DigestAlgorithm.sha256, acceptingCert ) );
                            LOGGER.info( logginInfo.toString() );

                            // An existing entry for this host:port is passed on as replacing=true,
                            // so the confirmer knows the stored certificate would be overwritten.
                            if (getCertificate( socketId ) != null) { // Certificate already stored for this host
                                LOGGER.warning( "Another certificate for host exists; posible security breach." );
                                confirmAndRegisterCertificate( acceptingCert, socketId, true );
                            } else {
                                confirmAndRegisterCertificate( acceptingCert, socketId, false );
                            }
                        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException ex) {
                            LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( ex ) );
                            throw new CertificateException( "Certificate could not be confirmed", ex );
                        }
                    }
                }
            }
        }

        /**
         * Asks the confirmer with the socket id, the SHA-256 fingerprint, a formatted summary and
         * the replacing flag. The certificate is stored and the keystore saved only when the
         * confirmer answers yes. A declined certificate leaves the keystore unchanged and fails
         * the handshake.
         */
        private void confirmAndRegisterCertificate( final X509Certificate acceptingCert,
                                                   final String socketId,
                                                   final boolean replacing
        )
                    throws CertificateEncodingException,
                           NoSuchAlgorithmException,
                           CertificateException,
                           IOException,
                           KeyStoreException,
                    UnrecoverableKeyException
        {
            LOGGER.info( "Checking certificate" );
            final String acceptInfo = X509CertificateFormatter.toAcceptFingerprintInfo( acceptingCert ).toString();
            boolean accepted = certificateConfirmer.confirmCertificate( socketId,
                                                                        FingerprintGenerator.getCertFingerprint(
                                                                                FingerprintGenerator.DigestAlgorithm.sha256,
                                                                                acceptingCert ),
                                                                        acceptInfo,
                                                                        replacing
            );

            if (accepted) { // it is trusted
                LOGGER.info( "Certificate accepted and stored" );
                getPermKeyStore().setCertificateEntry( socketId, acceptingCert );
                saveKeyStore();
            } else {
                LOGGER.info( "Certificate not accepted" );
                throw new CertificateException( "Certificate not accepted" );
            }
        }

        /**
         * Returns no issuers; the decision is made entirely in checkServerTrusted.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return new X509Certificate[0];
        }
    }
}
