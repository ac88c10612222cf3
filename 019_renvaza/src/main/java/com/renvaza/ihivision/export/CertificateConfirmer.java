package com.renvaza.ihivision.export;

/**
 * Class responsible for certificate confirmation.
 */
public interface CertificateConfirmer {

    /**
     * DefaultCertificateConfirmer puts this value in the last slot of the confirmation event when
     * securityBreach is true.
     */
    public static final String SECURTY_BREACH_FLAG = "Security breach";

    /**
     * Confirms the certificate.
     * 
     * @param destination
     * @param fingerprint
     * @param certInfo
     * @param securityBreach 
     * @return confirmation value
     */
    boolean confirmCertificate(String destination, String fingerprint, String certInfo, boolean securityBreach);

    /**
     * Method invoked when a certificate confirmation flag is received. 
     * @param confirmed
     */
    void certificateConfirmed(boolean confirmed);

}
