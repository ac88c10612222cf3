package com.renvaza.common.utils.security;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * This class implements a {@link X509ExtendedTrustManager} that always trusts the server it is
 * trying to connect to, extended with the possibility to print out the certificate details into a
 * log file.
 */
public class TrustAnyManager extends X509ExtendedTrustManager {

	protected static final Logger LOGGER = Logger.getLogger(TrustAnyManager.class.getName());

	/** {@inheritDoc} */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// NO-OP, every client is accepted
	}

	/** {@inheritDoc} */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// NO-OP, we accept every server
	}

	/** {@inheritDoc} */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket)
			throws CertificateException {
		// NO-OP, every client is accepted
	}

	/** {@inheritDoc} */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
			throws CertificateException {
		// we accept every server, only the certificate details are logged
		LOGGER.log(Level.INFO, "Accepting SSL connection from {0}", socket.getRemoteSocketAddress());
		for (X509Certificate cert : chain) {
			try {
				StringBuilder sb = X509CertificateFormatter.toAcceptFingerprintInfo(cert).insert(0,
						"Certificate info:\n");
				sb.append("\nFingerprint: ").append(FingerprintGenerator.getCertFingerprint(
						FingerprintGenerator.DigestAlgorithm.sha256, cert));
				LOGGER.info(sb.toString());
			} catch (Exception ex) {
				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
			throws CertificateException {
		// NO-OP, every client is accepted
	}

	/** {@inheritDoc} */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
			throws CertificateException {
		// NO-OP, we accept every server
	}

	/** {@inheritDoc} */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
