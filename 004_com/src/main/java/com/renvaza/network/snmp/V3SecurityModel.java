package com.renvaza.network.snmp;

/**
 * The security model of an SNMPv3 message (RFC 3411): it encodes and decodes the security
 * parameters, authenticates and encrypts. The {@link com.renvaza.network.snmp.usm.USM} is the one
 * in use.
 */
public interface V3SecurityModel {

    /**
     * Sets the authentication parameter to the placeholder that the digest replaces.
     */
    void setDefaultMsgAuthenticationParameter();

    /**
     * Appends the security parameters to the encoder.
     *
     * @return the position of the authentication parameter in the encoded parameters
     */
    int build(BERBuffer encoder);

    /**
     * Reads the security parameters.
     *
     * @return the position of the authentication parameter in the decoded parameters
     */
    int parse(BERBuffer decoder) throws BERException;

    byte[] decryptData(byte[] data) throws SnmpException;

    byte[] encryptData(BERBuffer decryptedPDU) throws SnmpException;

    /**
     * Puts the digest of the whole message at the given position and returns the message.
     */
    byte[] authenticateOutgoingMsg(byte[] wholeMsg, int position) throws SnmpException;

    void authenticateIncomingMsg(byte[] wholeMsg, int startPos, int offsetToMsgAuthParam)
            throws AuthenticationFailedException;

    boolean isPrivacyProtocolEnabled();

    boolean isAuthenticationProtocolEnabled();
}
