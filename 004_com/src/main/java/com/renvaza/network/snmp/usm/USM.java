package com.renvaza.network.snmp.usm;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.SNMP_USM_AES_MIB;
import com.renvaza.network.snmp.AuthenticationFailedException;
import com.renvaza.network.snmp.BERBuffer;
import com.renvaza.network.snmp.BERException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.V3SecurityModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Implements User-based Security Model (USM).<br>
 */
public class USM implements V3SecurityModel {

    /**
     * 12 bytes of 0
     */
    private static final byte[] DEFAULT_AUTH_PARAMETER_BYTE = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * always true
     */
    private static final boolean USE_JCE = true;
    /**
     * authentication parameter size is 12 bytes (OctetString)
     */
    private static final OctetString DEFAULT_AUTH_PARAMETER;

    static {
        // The 12 zero bytes are the placeholder the HMAC is computed over. Outgoing and incoming
        // authentication both rely on this length.
        DEFAULT_AUTH_PARAMETER = new OctetString(DEFAULT_AUTH_PARAMETER_BYTE);
    }

    /**
     * authoritative engine property
     * <p>The identifier used to identify an SNMP engine uniquely.</p>
     */
    private OctetString msgAuthoritativeEngineID = new OctetString();
    /**
     * authoritative engine property
     * <p>
     * The number of times that the SNMP engine has (re-)initialized
     * itself since its initial configuration.
     * </p>
     */
    private int msgAuthoritativeEngineBoots = 0;
    /**
     * authoritative engine property
     * <p> The number of seconds since the value of the snmpEngineBoots
     * object last changed.
     * </p>
     */
    private int msgAuthoritativeEngineTime = 0;
    /**
     * authoritative engine property
     * <p>
     *  A human readable string representing the name of the user.
     * </p>
     */
    private OctetString msgUserName = new OctetString();
    /**
     * authoritative engine property
     * <p>
     * A 12 byte large authentication parameter used for
     * authentication/integrity of messages.
     * </p>
     */
    private OctetString msgAuthenticationParameter = new OctetString();
    /**
     * authoritative engine property
     * <p>
     * The salt used to encrypt messages.
     * </p>
     */
    private OctetString msgPrivacyParameter = new OctetString();
    /**
     * authoritative engine property
     * <p>
     *  User hashing algorithm used for authentication
     * </p>
     */
    private Oid authenticationProtocol = new Oid("1.3.6.1.6.3.10.1.1.1");
    /**
     * authoritative engine property
     * <p>
     *  Algorithm used for message encryption/decryption
     * </p>
     */
    private Oid privacyProtocol = new Oid("1.3.6.1.6.3.10.1.2.1");
    /**
     * authoritative engine property
     * <p>
     *  The password used to authorize this SNMP client towards SNMP agents
     * </p>
     */
    private String authenticationPassword;
    /**
     * authoritative engine property
     * <p>
     *  The password used to encrypt the SNMP protocol (privacy)
     * </p>
     */
    private String privacyPassword;
    /**
     * authoritative engine property
     * <p>
     *  The key derived from the engineID and the {@link USM#authenticationPassword},
     * used by the authentication algorithm
     * </p>
     */
    private OctetString localizedAuthenticationKey;
    /**
     * authoritative engine property
     * <p>
     *  The key derived from the engineID and the {@link USM#privacyPassword}, used by the privacy algorithm
     * </p>
     */
    private OctetString localizedPrivacyKey;

    /**
     * The default OIDs are the no-authentication and no-privacy protocols, so a bare instance
     * neither authenticates nor encrypts until protocols are set.
     */
    public USM() {

    }

    /**
     * @param authenticationProtocol    authenticationProtocol
     * @param privacyProtocol            privacyProtocol
     * @param localizedAuthenticationKey localized authentication key
     * @param localizedPrivacyKey        localized privacy key
     */
    public USM(Oid authenticationProtocol, Oid privacyProtocol, OctetString localizedAuthenticationKey, OctetString localizedPrivacyKey) {
        // The setters validate the OIDs and throw IllegalArgumentException for unsupported ones.
        // Keys passed here are used as given and never derived from passwords.
        setAuthenticationProtocol(authenticationProtocol);
        setPrivacyProtocol(privacyProtocol);
        this.localizedAuthenticationKey = localizedAuthenticationKey;
        this.localizedPrivacyKey = localizedPrivacyKey;
    }

    /**
     * @param authenticationProtocol    which authentication protocol (by name)
     * @param authenticationPassword    the password to authenticate this client
     * @param privacyPassword            the password for encrypting the protocol
     * @param privacyProtocol            which privacy protocol (by name)
     */
    public USM(String authenticationProtocol, String authenticationPassword,
               String privacyPassword, String privacyProtocol) {
        // Localized keys are derived lazily on first use, after the engine ID has been set or
        // parsed.
        this.authenticationProtocol = USMUtilities.convertAuthProtocol(authenticationProtocol);
        this.authenticationPassword = authenticationPassword;
        this.privacyProtocol = USMUtilities.convertPrivProtocol(privacyProtocol);
        this.privacyPassword = privacyPassword;
    }

    /**
     * @param authenticationProtocol    which authentication protocol (by name)
     * @param authenticationPassword    the password to authenticate this client
     * @param privacyPassword            the password for encrypting the protocol
     * @param privacyProtocol            which privacy protocol (by name)
     * @param userName                    the username to be used to authenticate
     */
    public USM(String authenticationProtocol, String authenticationPassword,
               String privacyPassword, String privacyProtocol, OctetString userName) {
        this(authenticationProtocol, authenticationPassword, privacyPassword,
                privacyProtocol);
        this.msgUserName = userName;
    }

    @Override
    public void setDefaultMsgAuthenticationParameter() {
        // Copies only the first 12 bytes of the placeholder.
        setMsgAuthenticationParameter(DEFAULT_AUTH_PARAMETER);
    }

    /**
     * Set user name.
     *
     * @param userName user name
     */
    public void setMsgUserName(final OctetString userName) {
        this.msgUserName = userName;
    }

    /**
     * Get user name.
     *
     * @return user name
     */
    public OctetString getMsgUserName() {
        return msgUserName;
    }

    /**
     * Set message authentication parameter to the default value.
     */
    public void setMsgAuthenticationParameterToDefault() {
        // Shares the static placeholder instance instead of making a copy.
        msgAuthenticationParameter = DEFAULT_AUTH_PARAMETER;
    }

    /**
     * Set message authentication parameter.
     *
     * @param msgAuthenticationParameter value of authentication parameter
     */
    private void setMsgAuthenticationParameter(final OctetString msgAuthenticationParameter) {
        // Keeps exactly the first 12 bytes, so the encoded field always has the placeholder's
        // fixed length.
        this.msgAuthenticationParameter = new OctetString(msgAuthenticationParameter.getBytes(0, DEFAULT_AUTH_PARAMETER.getLength()));
    }

    /**
     * Get message authentication parameter.
     *
     * @return authentication parameter
     */
    public OctetString getMsgAuthenticationParameter() {
        return msgAuthenticationParameter;
    }

    /**
     * Set message privacy parameter (salt).
     *
     * @param msgPrivacyParameter privacy parameter
     */
    void setMsgPrivacyParameter(final OctetString msgPrivacyParameter) {
        this.msgPrivacyParameter = msgPrivacyParameter;
    }

    /**
     * Get message privacy parameter (salt).
     *
     * @return privacy parameter
     */
    OctetString getMsgPrivacyParameter() {
        return msgPrivacyParameter;
    }

    /**
     * Set message authoritative engine boots.
     *
     * @param msgAuthoritativeEngineBoots authoritative engine boots
     */
    public void setMsgAuthoritativeEngineBoots(int msgAuthoritativeEngineBoots) {
        this.msgAuthoritativeEngineBoots = msgAuthoritativeEngineBoots;
    }

    /**
     * Get message authoritative engine boots.
     *
     * @return authoritative engine boots
     */
    public int getMsgAuthoritativeEngineBoots() {
        return msgAuthoritativeEngineBoots;
    }

    /**
     * Get message authoritative engine time.
     *
     * @return authoritative engine time
     */
    public int getMsgAuthoritativeEngineTime() {
        return msgAuthoritativeEngineTime;
    }

    /**
     * Set message authoritative engine time.
     *
     * @param msgAuthoritativeEngineTime authoritative engine time
     */
    public void setMsgAuthoritativeEngineTime(int msgAuthoritativeEngineTime) {
        this.msgAuthoritativeEngineTime = msgAuthoritativeEngineTime;
    }

    /**
     * Set message authoritative engine ID.
     *
     * @param msgAuthoritativeEngineID authoritative engine id
     */
    public void setMsgAuthoritativeEngineID(OctetString msgAuthoritativeEngineID) {
        this.msgAuthoritativeEngineID = msgAuthoritativeEngineID;
    }

    /**
     * Get message authoritative engine ID.
     *
     * @return authoritative engine id
     */
    public OctetString getMsgAuthoritativeEngineID() {
        return msgAuthoritativeEngineID;
    }

    /**
     * Build security model part.
     *
     * @param encoder buffer to encode values to
     * @return offset to authentication parameter
     */
    @Override
    public int build(final BERBuffer encoder) {
        // Fields are encoded in this fixed order, and parse reads them back in the same order.
        BERBuffer sequenceBuffer = new BERBuffer();

        sequenceBuffer.buildOctetString(msgAuthoritativeEngineID);
        sequenceBuffer.buildInteger(new Integer(msgAuthoritativeEngineBoots));
        sequenceBuffer.buildInteger(new Integer(msgAuthoritativeEngineTime));
        sequenceBuffer.buildOctetString(msgUserName);
        sequenceBuffer.buildOctetString(msgAuthenticationParameter);
        // Offset of the auth parameter's value inside the sequence content: bytes so far minus the
        // value's length.
        int result = sequenceBuffer.getByte().length - msgAuthenticationParameter.getLength();
        sequenceBuffer.buildOctetString(msgPrivacyParameter);
        encoder.buildSequence(sequenceBuffer);
        // Adds the bytes in encoder that precede the content (the sequence tag and length, plus
        // anything encoded earlier). Example: 40 content bytes up to the end of a 12-byte value
        // and a 2-byte header give 28 + 2 = 30.
        return result + (encoder.getByte().length - sequenceBuffer.getByte().length);
    }

    /**
     * Parse security model part.
     *
     * @param decoder the decoder to parse from
     * @return offset to authentication parameter
     * @throws BERException thrown when buffer could not be decoded correctly
     */
    @Override
    public int parse(final BERBuffer decoder) throws BERException {
        BERBuffer.Iterator it = decoder.getIterator();

        // The result starts as the offset of the sequence content in decoder: the index after the
        // sequence minus the content length.
        BERBuffer sequenceBuffer = it.parseSequence();
        int result = it.getIndexPosition() - sequenceBuffer.getByte().length;
        it = sequenceBuffer.getIterator();

        msgAuthoritativeEngineID = it.parseOctetString();
        msgAuthoritativeEngineBoots = it.parseInteger();
        msgAuthoritativeEngineTime = it.parseInteger();
        msgUserName = it.parseOctetString();
        msgAuthenticationParameter = it.parseOctetString();
        // Adds the value's offset within the content. authenticateIncomingMsg zeroes 12 bytes at
        // this offset.
        result += it.getIndexPosition() - msgAuthenticationParameter.getLength();
        msgPrivacyParameter = it.parseOctetString();
        return result;
    }

    @Override
    public byte[] decryptData(byte[] data) throws SnmpException {
        initLocalizedPrivacyKey();
        // This literal is the DES privacy protocol. Only DES and AES-CFB128 are handled; anything
        // else throws below.
        if (privacyProtocol.equals(new Oid("1.3.6.1.6.3.10.1.2.2"))) {
            return DES_JCE_Privacy.decrypt(data, localizedPrivacyKey.getBytes(), getMsgPrivacyParameter().getBytes());
        } else if (privacyProtocol.equals(SNMP_USM_AES_MIB.OID_USM_AES_CFB128_PROTOCOL)) {
            // AES also takes boots and time from the current message fields, so parse must have
            // run first.
            return AESPrivacy.decrypt(data, localizedPrivacyKey.getBytes(), getMsgAuthoritativeEngineBoots(), getMsgAuthoritativeEngineTime(), getMsgPrivacyParameter().getBytes());
        }
        throw new SnmpException("Cannot decrypt data, privacy protocol is not supported: " + privacyProtocol);
    }

    /**
     * Initialize localized private key.
     *
     * @throws SnmpException thrown when localized key could not be initialized
     */
    private void initLocalizedPrivacyKey() throws SnmpException {
        // Derived once with the authentication protocol's hash and then cached. Later changes to
        // the password or engine ID have no effect until setLocalizedPrivKey(null).
        // privacyPassword must be set when no key exists.
        if (localizedPrivacyKey == null) {
            localizedPrivacyKey =
                    new OctetString(USMPassword.getLocalizedKeyFromPassword(USMUtilities.convertAuthProtocol(authenticationProtocol), privacyPassword.getBytes(), getMsgAuthoritativeEngineID().getBytes()));
        }
    }

    /**
     * initialize localized auth key
     *
     * @throws SnmpException thrown when localized key could not be initialized
     */
    private void initLocalizedAuthKey() throws SnmpException {
        // Same caching rule as the privacy key, using authenticationPassword.
        if (localizedAuthenticationKey == null) {
            localizedAuthenticationKey = new OctetString(USMPassword.getLocalizedKeyFromPassword(USMUtilities.convertAuthProtocol(authenticationProtocol), authenticationPassword.getBytes(), getMsgAuthoritativeEngineID().getBytes()));
        }
    }

    /**
     * @param decryptedPDU decrypted pdu
     * @return encrypted pdu
     * @throws com.renvaza.network.snmp.SnmpException thrown when encryption of pdu went wrong
     */
    @Override
    public byte[] encryptData(BERBuffer decryptedPDU) throws SnmpException {
        // compute output PDU
        final BERBuffer sequenceBuffer = new BERBuffer();
        // The PDU is wrapped in a sequence before encryption, so decryptData returns these bytes
        // including the sequence header.
        sequenceBuffer.buildSequence(decryptedPDU);

        byte[] decryptedData = sequenceBuffer.getByte();
        /*
         * Encrypt the PDU using the localized privacy key and the
         * encryption algorithm specified by the privacy protocol.
         */
        byte[] result = null;

        // The auth field is reset to the zero placeholder before build, so authenticateOutgoingMsg
        // can overwrite it at the returned offset.
        setMsgAuthenticationParameter(DEFAULT_AUTH_PARAMETER);

        USMUtilities.EncryptionResult r = null;
        initLocalizedPrivacyKey();

        if (privacyProtocol.equals(new Oid("1.3.6.1.6.3.10.1.2.2"))) {
            r = DES_JCE_Privacy.encrypt(decryptedData, localizedPrivacyKey.getBytes(), getMsgAuthoritativeEngineBoots());
        } else if (privacyProtocol.equals(SNMP_USM_AES_MIB.OID_USM_AES_CFB128_PROTOCOL)) {
            r = AESPrivacy.encrypt(decryptedData, localizedPrivacyKey.getBytes(), getMsgAuthoritativeEngineBoots(), getMsgAuthoritativeEngineTime());
        }
        result = r.encryptedData;
        // The salt is stored as the privacy parameter, so build must run after encryptData to send
        // it.
        setMsgPrivacyParameter(new OctetString(r.salt));
        return result;
    }

    /**
     * Authenticate an outgoing message using the authentication protocol.
     * <p/>
     * All other parameters must be set with the other setters of this interface!
     *
     * @param wholeMsg outgoing message
     * @param position position to overwrite authentication parameter
     * @return updated message
     * @throws SnmpException thrown when message is invalid
     */
    @Override
    public byte[] authenticateOutgoingMsg(byte[] wholeMsg, int position) throws SnmpException {
        // Expected order is encryptData, then build for the position, then this call. wholeMsg is
        // changed in place.
        initLocalizedAuthKey();
        byte[] fingerprint = generateFingerprint(localizedAuthenticationKey.getBytes(), wholeMsg, USMUtilities.convertAuthProtocol(authenticationProtocol));
        // Only the first 12 bytes of the HMAC are sent.
        System.arraycopy(fingerprint, 0, wholeMsg, position, 12);
        return wholeMsg;
    }

    /**
     * Compute the HMAC of the data with the localized key.
     *
     * @param localizedKey localized authentication key
     * @param data         data to fingerprint
     * @param algorithm    hash algorithm name
     * @return fingerprint
     */
    private static byte[] generateFingerprint(final byte[] localizedKey, final byte[] data, final String algorithm) {
        // HMAC with a 64-byte block. The key is zero-padded to 64 bytes, so a localized key must
        // not exceed 64 bytes.
        byte[] key = new byte[64];
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];

        //extend authentication Key to 64bytes
        for (int i = 0; i < localizedKey.length; i++) {
            key[i] = localizedKey[i];
        }
        for (int i = localizedKey.length + 1; i < key.length; i++) {
            key[i] = 0;
        }
        //K0 now key

        //IPAD
        for (int i = 0; i < 64; i++) {
            // HMAC inner pad constant.
            ipad[i] = (byte) ((key[i]) ^ (0x36));
        }
        //OPAD
        for (int i = 0; i < 64; i++) {
            // HMAC outer pad constant.
            opad[i] = (byte) ((key[i]) ^ (0x5c));
        }

        //(1) H(K XOR ipad, text)
        byte[] t1 = hash(ipad, data, algorithm);
        // Computes H(K^opad || H(K^ipad || data)) and returns the full digest. Callers keep 12
        // bytes.
        byte[] result = hash(opad, t1, algorithm);
        return result;
    }

    /**
     * Hash the concatenation of both arrays.
     *
     * @param data1     first part
     * @param data2     second part
     * @param algorithm hash algorithm name
     * @return digest
     */
    private static byte[] hash(final byte[] data1,
                               final byte[] data2, final String algorithm) {
        byte[] digestValue = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, digestValue, 0, data1.length);
        System.arraycopy(data2, 0, digestValue, data1.length, data2.length);
        // A new instance on each call, so no digest state is shared between calls or threads.
        MessageDigest digest = USM.getMessageDigest(algorithm);
        return digest.digest(digestValue);
    }

    /**
     * Get {@link MessageDigest} instance for a particular algorithm. Note that {@link MessageDigest} is normally not thread safe.
     *
     * @param algorithm algorithm name
     * @return MessageDigest instance
     * @throws java.lang.IllegalArgumentException thrown when algorithm cannot be found
     */
    static public MessageDigest getMessageDigest(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("No such algorithm found: <" + algorithm + ">");
        }
    }

    @Override
    public void authenticateIncomingMsg(byte[] wholeMsg, int startPos, int offsetToMsgAuthParam)
            throws AuthenticationFailedException {
        // Read before wholeMsg is zeroed. The check depends on this value staying the same while
        // wholeMsg is overwritten.
        OctetString inMsgAuthParam = getMsgAuthenticationParameter();

        // Zeroes the field in the caller's array so the HMAC covers the same bytes the sender
        // hashed. This happens even when authentication later fails.
        System.arraycopy(DEFAULT_AUTH_PARAMETER_BYTE, 0, wholeMsg,
                offsetToMsgAuthParam, DEFAULT_AUTH_PARAMETER_BYTE.length);

        // Rejects messages when the no-authentication protocol is configured. The field has
        // already been zeroed by this point.
        if (!isAuthenticationProtocolEnabled()) {
            throw new AuthenticationFailedException(
                    "Authentication-Alogrithmus is NULL, cannot authenticate Message");
        }
        try {
            initLocalizedAuthKey();
        } catch (SnmpException exception) {
            // A key derivation failure, such as an empty password, is reported as an
            // authentication failure without the cause.
            throw new AuthenticationFailedException();
        }

        byte[] fingerprintNow = generateFingerprint(
                localizedAuthenticationKey.getBytes(),
                new OctetString(wholeMsg, startPos).getBytes(),
                USMUtilities.convertAuthProtocol(authenticationProtocol));

        // A received parameter with a length other than the compared bytes never matches, because
        // isEqual returns false on a length difference.
        if (!MessageDigest.isEqual(new OctetString(fingerprintNow, 12).getBytes(),
                inMsgAuthParam.getBytes())) {
            throw new AuthenticationFailedException(
                    "Authentication of Message failed");
        }
    }

    /**
     * Set user authentication password.
     *
     * @param authenticationPassword password
     */
    public void setAuthenticationPassword(final String authenticationPassword) {
        this.authenticationPassword = authenticationPassword;
    }

    /**
     * Get user authentication password.
     *
     * @return password
     */
    public String getAuthenticationPassword() {
        return authenticationPassword;
    }

    /**
     * Set privacy password.
     *
     * @param privacyPassword password
     */
    public void setPrivacyPassword(final String privacyPassword) {
        this.privacyPassword = privacyPassword;
    }

    /**
     * Get privacy password.
     *
     * @return password
     */
    public String getPrivacyPassword() {
        return privacyPassword;
    }

    /**
     * Get privacy protocol
     *
     * @return privacy protocol
     */
    public Oid getPrivacyProtocol() {
        return privacyProtocol;
    }

    /**
     * Get authentication protocol.
     *
     * @return authentication protocol
     */
    public Oid getAuthenticationProtocol() {
        return authenticationProtocol;
    }

    /**
     * Set privacy protocol.
     *
     * @param privateProtocol privacy protocol
     * @throws IllegalArgumentException thrown when privacy protocol is not valid
     */
    final public void setPrivacyProtocol(final Oid privateProtocol) {
        // Validated before assignment, so an invalid OID leaves the previous protocol in place.
        USMUtilities.checkPrivacyProtocol(privateProtocol);
        this.privacyProtocol = privateProtocol;
    }

    /**
     * Set authentication protocol
     *
     * @param authenticationProtocol authentication protocol
     * @throws IllegalArgumentException thrown when protocol is not valid
     */
    final public void setAuthenticationProtocol(final Oid authenticationProtocol) {
        // Validated before assignment, so an invalid OID leaves the previous protocol in place.
        USMUtilities.checkAuthenticationProtocol(authenticationProtocol);
        this.authenticationProtocol = authenticationProtocol;
    }

    /**
     * Get privacy protocol name.
     *
     * @return privacy protocol name
     */
    public String getPrivacy() {
        return USMUtilities.convertPrivProtocol(privacyProtocol);
    }

    /**
     * Set authentication protocol by name.
     *
     * @param authenticationProtocol authentication protocol name
     * @throws IllegalArgumentException thrown when protocol could not be found (or is not supported)
     */
    final public void setAuthentication(final String authenticationProtocol) throws IllegalArgumentException {
        this.authenticationProtocol = USMUtilities.convertAuthProtocol(authenticationProtocol);
    }

    /**
     * Set privacy protocol by name.
     *
     * @param privacyProtocol privacy protocol name (DES, AES)
     * @throws IllegalArgumentException thrown when protocol could not be found (or is not supported)
     */
    public void setPrivacy(final String privacyProtocol) {
        this.privacyProtocol = USMUtilities.convertPrivProtocol(privacyProtocol);
    }

    /**
     * Set localized authentication key.
     *
     * @param localizedAuthenticationKey localized authentication key
     */
    public void setLocalizedAuthKey(final OctetString localizedAuthenticationKey) {
        this.localizedAuthenticationKey = localizedAuthenticationKey;
    }

    /**
     * Set localized privacy key.
     *
     * @param localizedPrivacyKey localized privacy key
     */
    public void setLocalizedPrivKey(final OctetString localizedPrivacyKey) {
        this.localizedPrivacyKey = localizedPrivacyKey;
    }

    /**
     * Get authentication protocol name.
     *
     * @return protocol name
     */
    public String getAuthentication() {
        return USMUtilities.convertAuthProtocol(authenticationProtocol);
    }

    /**
     * @return true if privacy protocol is enabled
     */
    @Override
    public boolean isPrivacyProtocolEnabled() {
        // This OID is the no-privacy protocol. Any other value counts as enabled.
        return !privacyProtocol.equals(new Oid("1.3.6.1.6.3.10.1.2.1"));
    }

    /**
     * @return true if authentication protocol is enabled
     */
    @Override
    public boolean isAuthenticationProtocolEnabled() {
        // This OID is the no-authentication protocol. Any other value counts as enabled.
        return !authenticationProtocol
                .equals(new Oid("1.3.6.1.6.3.10.1.1.1"));
    }

}
