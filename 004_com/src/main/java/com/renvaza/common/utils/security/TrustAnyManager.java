/*
 * Implements an X509 trust manager whose checks all return without throwing, so any certificate
 * chain is accepted for clients and servers alike. Only the socket-based server check does extra
 * work: it logs the peer address and then, for each certificate, a summary from
 * X509CertificateFormatter followed by a SHA-256 fingerprint.
 */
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
 * Insecure trust manager, which basically trust everything it gets.
 */
public class TrustAnyManager extends X509ExtendedTrustManager
{
	protected final static Logger LOGGER = Logger.getLogger(TrustAnyManager.class.getName());
	
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{		
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
	{
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
	{
		// The socket is dereferenced directly, so this variant expects a non-null socket.
		LOGGER.log(Level.WARNING, "Accepting SSL connection from {0}", socket.getRemoteSocketAddress());
		for (X509Certificate cert: chain)
		{
			// A failure while formatting or fingerprinting one certificate is logged as a warning
			// and the loop continues, so logging problems do not reject the chain.
			try
			{
				// The formatter returns a StringBuilder, so the header is inserted at position 0
				// and the fingerprint is appended to the same buffer before a single log call.
				StringBuilder b = X509CertificateFormatter.toAcceptFingerprintInfo(cert).insert(0, "Certificate info:\n");
				b
					.append("\nFingerprint: ")
					.append(FingerprintGenerator.getCertFingerprint(FingerprintGenerator.DigestAlgorithm.sha256, cert));
				LOGGER.info(b.toString());
			}
			catch (Exception e)
			{
				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
			}
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
		
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
}
