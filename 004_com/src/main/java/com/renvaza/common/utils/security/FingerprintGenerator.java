package com.renvaza.common.utils.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * The fingerprint of a certificate as the user compares it: the digest of its encoded form, as
 * upper-case hex bytes separated by colons ("AB:01:...").
 */
public class FingerprintGenerator {

	/** The digest algorithms a fingerprint can be made with. */
	public enum DigestAlgorithm {
		sha256("SHA-256");

		private final String jcaName;

		DigestAlgorithm(String jcaName) {
			this.jcaName = jcaName;
		}
	}

	public static String getCertFingerprint(DigestAlgorithm algorithm, X509Certificate certificate)
			throws CertificateEncodingException, NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance(algorithm.jcaName).digest(certificate.getEncoded());
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
