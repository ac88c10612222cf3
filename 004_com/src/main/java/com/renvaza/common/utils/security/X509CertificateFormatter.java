package com.renvaza.common.utils.security;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;

/**
 * X509Certificate utility class
 */
public class X509CertificateFormatter {

	/**
	 * Returns some fancy information about this certificate.
	 * the format is as follows:
	 * <pre>
	 *  	Subject: &lt;subject DN&gt;
	 *  	Valid: from &lt;not before&gt; until &lt;not after&gt;
	 *  	Issuer: &lt;issuer DN&gt;
	 *  </pre>
	 * 
	 */
	public static StringBuilder toAcceptFingerprintInfo(final X509Certificate certificate) throws CertificateEncodingException, NoSuchAlgorithmException {
		
		StringBuilder result = new StringBuilder();

		result.append("Subject: ").append(certificate.getSubjectDN().getName());
		result.append('\n');
		DateFormat dateInst = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		result.append("Valid: from ").append(dateInst.format(certificate.getNotBefore()));
		result.append(" until ").append(dateInst.format(certificate.getNotAfter()));
		result.append('\n');
		result.append("Issuer: ").append(certificate.getIssuerDN().getName());

		return result;
	}
	

	
}
