/*
 * Supplies the syslog4j TLS writer with a socket factory whose trust decisions come from the JVM's
 * default trust store. MyTrustManager wraps that default X509ExtendedTrustManager and hands each
 * check straight to it. Only the socket-based server check adds a step: once the delegate accepts
 * the chain, it records an audit trail event with the peer's address. obtainSocketFactory builds a
 * new TLS context around the wrapper on every call.
 */
package com.renvaza.ihivision.service.syslog;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

import org.productivity.java.syslog4j.impl.net.tcp.ssl.SSLTCPNetSyslogWriter;

public class SSLTCPNETSyslogCustomWriter extends SSLTCPNetSyslogWriter
{
    /**
     * Every override calls the matching delegate method first, so a chain the default manager
     * rejects still fails with the delegate's CertificateException.
     */
    private static class MyTrustManager extends X509ExtendedTrustManager {
    	private final X509ExtendedTrustManager delegate;

    	MyTrustManager(X509ExtendedTrustManager delegate) {
    		this.delegate = delegate;
    	}

    	@Override
    	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    		delegate.checkClientTrusted(certs, authType);
    	}

    	@Override
    	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    		delegate.checkServerTrusted(certs, authType);
    	}

    	@Override
    	public void checkClientTrusted(X509Certificate[] certs, String authType,
    			Socket socket) throws CertificateException {
    		delegate.checkClientTrusted(certs, authType, socket);
    	}

    	@Override
    	public void checkServerTrusted(X509Certificate[] certs, String authType,
    			Socket socket) throws CertificateException {
    		delegate.checkServerTrusted(certs, authType, socket);
    		// Reached only when the delegate returned without throwing, so the event marks an
    		// accepted certificate; the SSLEngine and socketless variants record nothing.
    		EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_APP_INFO, 
                    System.getProperty("user.name"), "", "", "Accepting SSL connection from " + socket.getRemoteSocketAddress());
    	}

    	@Override
    	public void checkClientTrusted(X509Certificate[] certs, String authType,
    			SSLEngine engine) throws CertificateException {
    		delegate.checkClientTrusted(certs, authType, engine);
    	}

    	@Override
    	public void checkServerTrusted(X509Certificate[] certs, String authType,
    			SSLEngine engine) throws CertificateException {
    		delegate.checkServerTrusted(certs, authType, engine);
    	}

    	@Override
    	public X509Certificate[] getAcceptedIssuers() {
    		return delegate.getAcceptedIssuers();
    	}
    }

    /**
     * A null KeyStore makes the factory use the JVM's default trust material. The first
     * X509ExtendedTrustManager it offers is returned; if it offers none, the method throws
     * GeneralSecurityException.
     */
    private static X509ExtendedTrustManager defaultTrustManager() throws GeneralSecurityException
    {
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers())
        {
            if (tm instanceof X509ExtendedTrustManager)
            {
                return (X509ExtendedTrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509 trust manager available");
    }
    
    @Override
    protected SocketFactory obtainSocketFactory()
    {
        SSLContext sc;
        try
        {
            sc = SSLContext.getInstance("TLS");
            // No key managers are passed, so this side presents no certificate of its own.
            sc.init(null, new TrustManager[] { new MyTrustManager(defaultTrustManager()) },
                    new SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e)
        {
            // Any failure, including the exception from defaultTrustManager, ends here with null
            // instead of an exception.
            return null;
        }
    }
}
