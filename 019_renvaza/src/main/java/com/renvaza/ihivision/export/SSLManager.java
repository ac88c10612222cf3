/*
 * Wraps the parent's key-store trust check so that a server certificate it rejects can still be
 * accepted through a certificate confirmer, but only on the connection currently under test.
 * getTrustManagers wraps the parent's first trust manager in the inner class, whose
 * checkServerTrusted delegates to it first. On rejection it compares the socket's host:port with
 * the URL reported by the ConnectionTester. If they match, the confirmer is asked, and an accepted
 * certificate is stored in the permanent key store under that host:port and saved. Without a
 * tester set, every certificate the parent rejects stays rejected.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.corbastuff.CorbaSSLManagerKeyStore;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.security.FingerprintGenerator;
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

public class SSLManager extends CorbaSSLManagerKeyStore {
	protected final static Logger LOGGER = Logger.getLogger(SSLManager.class.getName());

	private final DefaultCertificateConfirmer certificateConfirmer =new DefaultCertificateConfirmer();
	/**
	 * Optional; while null, no connection counts as under test.
	 */
	private ConnectionTester connectionTester;
	
	public void setConnectionTester(ConnectionTester connectionTester) {
		this.connectionTester = connectionTester;
	}
	
	public SSLManager(String keyStoreFileName, String keyStorePass, String...altNames) {
		super(keyStoreFileName, keyStorePass, altNames);
	}

	@Override
	public List<TrustManager> getTrustManagers(String algorithm, InetSocketAddress localHostSocketAddress) {
		try{
			// Only the first trust manager from the parent is wrapped; any failure here, including
			// the cast below, is logged and the method returns null instead of a list.
			TrustManager superTM=super.getTrustManagers(algorithm, localHostSocketAddress).get(0);

			InfluxdbTrustManager myTM=new InfluxdbTrustManager(certificateConfirmer,X509ExtendedTrustManager.class.cast(superTM));
			return Arrays.asList(new TrustManager[]{myTM});
		}catch(Exception e){
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));			
		}
		return null;
	}


	public DefaultCertificateConfirmer getCertificateConfirmer() {
		return certificateConfirmer;
	}
		
	/**
	 * Returns null when no tester is set, which disables interactive acceptance.
	 */
	private String getHttpsUrlInTest(){
		if(connectionTester!=null){
			return connectionTester.getHttpsUrlUnderTest();
		}
		return null;
	}

	private class InfluxdbTrustManager extends TrustAnyManager{

		private final CertificateConfirmer certificateConfirmer;
		private final X509ExtendedTrustManager superTM;

		private InfluxdbTrustManager(CertificateConfirmer certificateConfirmer,	X509ExtendedTrustManager superTM) {
			super();
			this.certificateConfirmer = certificateConfirmer;
			this.superTM = superTM;
		}	

		private String getIdentificationFromSocket(Socket socket){
			InetSocketAddress remoteSocketAddress=(InetSocketAddress)socket.getRemoteSocketAddress();
			// Builds "host:port" from the resolved host name, e.g. "db:8086", so it matches the
			// URL form only if both use the same host name.
			return 	remoteSocketAddress.getAddress().getHostName()+":"+remoteSocketAddress.getPort();
		}

		private String getIdentificationFromUrl(){
			String httpUrlUnderTest=getHttpsUrlInTest();
			if(httpUrlUnderTest==null){
				return httpUrlUnderTest;
			}
			// Strips the HTTPS prefix so the rest can be compared with the socket identity;
			// anything after host:port would make the two differ.
			return httpUrlUnderTest.substring(InfluxdbExporter.HTTPS_URL_PREFIX.length());
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {

			LOGGER.log(Level.INFO, "Checking SSL certificates provided by: {0}", socket.getRemoteSocketAddress());

			//host:port of the connection the certificates came from
			String identOfSocket=getIdentificationFromSocket(socket);
			//host:port of the connection under test; null if no test is running
			String identOfConnTesting=getIdentificationFromUrl();	
			try{
				// A certificate the parent trusts passes with no confirmation or storage.
				superTM.checkServerTrusted(chain, authType, socket);
				LOGGER.log(Level.INFO, "Server trusted");
			}catch(CertificateException ce){
				// Outside a connection test a rejected certificate is never offered for
				// confirmation.
				if(identOfConnTesting==null){
					throw new CertificateException(	"Certificate check is not perfomed in https connection testing"	);
				}else if(!identOfSocket.equals(identOfConnTesting)){
					throw new CertificateException(	"Certificate check is perfomed in https connection testing, but it is another connection; "
							+ identOfSocket +" vs "+ identOfConnTesting );
				}

				// Only the leaf certificate is shown, fingerprinted and stored; the rest of the
				// chain is ignored.
				X509Certificate certificate=chain[0];//the server certificate is the first one in the chain
				try {

					StringBuilder infoString = X509CertificateFormatter.toAcceptFingerprintInfo(certificate).insert(0, "Certificate info:\n");
					infoString.append("\nFingerprint: ").append(FingerprintGenerator.getCertFingerprint(FingerprintGenerator.DigestAlgorithm.sha256, certificate));
					LOGGER.info(infoString.toString());
					// An entry already stored under this host:port alias, while the parent still
					// rejected the chain, sets the warning flag passed to the confirmer.
					if(SSLManager.this.getCertificate(identOfSocket)!=null){
						LOGGER.warning("Another certificate for host exists; posible security breach.");
						confirmAndRegisterCertificate(certificate, identOfSocket,true);
					}else{
						confirmAndRegisterCertificate(certificate, identOfSocket,false);
					}
				} catch (IOException |KeyStoreException|NoSuchAlgorithmException|UnrecoverableKeyException e) {
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
					throw new CertificateException("Certificate could not be checked", e);
				}
			}

		}

		private void confirmAndRegisterCertificate(X509Certificate certificate, String identOfSocket,boolean warning) throws CertificateEncodingException,  NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException, UnrecoverableKeyException {
			LOGGER.info("Checking certificate");
			String infoMessage=X509CertificateFormatter.toAcceptFingerprintInfo(certificate).toString();
			// The confirmer receives the alias, the SHA-256 fingerprint, the formatted certificate
			// text and the warning flag; a false answer rejects the handshake.
			if (certificateConfirmer.confirmCertificate(identOfSocket,FingerprintGenerator.getCertFingerprint( FingerprintGenerator.DigestAlgorithm.sha256,certificate),infoMessage,warning)) {
				LOGGER.info("Certificate accepted and stored");
				// Stored under host:port, replacing any earlier entry for that alias, and the key
				// store is saved at once so the acceptance is kept.
				getPermKeyStore().setCertificateEntry(identOfSocket, certificate);
				saveKeyStore();
			}else{
				LOGGER.info("Certificate not accepted");
				throw new CertificateException("Certificate not accepted");
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Advertises no accepted issuers, so no issuer hints are offered to the peer.
			return new X509Certificate[]{};
		}

	}

}
