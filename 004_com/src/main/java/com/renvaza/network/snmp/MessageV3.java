package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.usm.USM;

/**
 * Implementation for SnmpV3 message.
 */
public class MessageV3 extends Message
{
    public static final String AUTH_MD5      = "MD5";
    public static final String AUTH_SHA      = "SHA";
    public static final String AUTH_NO_AUTH  = "";
    public static final String PRIV_NONE     = "";
    public static final String PRIV_DES      = "DES";
    public static final String PRIV_AES      = "AES128";
    
    private static final byte MSGFLAG_AUTH    =   1; // authentication flag 0000 0001
    private static final byte MSGFLAG_PRIVACY =   2; // privacy flag 0000 0010
    private static final byte MSG_FLAG_REPORT =   4; // reportable flag 0000 0100
    
    public static final int SECURITY_MODEL_V1 = 1;
    public static final int SECURITY_MODEL_V2c = 2;
    public static final int SECURITY_MODEL_USM = 3;
    
    private OctetString contextEngineID = new OctetString();
    private OctetString contextName = new OctetString();
    private V3SecurityModel v3SecurityModel = new USM();
    
    private int msgID = 0;
    private int msgMaxSize = 16384;
	private OctetString msgFlags = new OctetString(MSG_FLAG_REPORT);;
    private int msgSecurityModel = SECURITY_MODEL_USM;
    
    /**
     * Gets the user name of the given message data. Parses only the header and the
     * security parameters, neither authenticates nor decrypts the message.
     * 
     * @param data byte[] of Message
     * @param length int of message
     * @return the user name of the message
     * @throws SnmpException
     */
	public static OctetString getUserName(byte[] data, int length) throws SnmpException {
		MessageV3 msg = new MessageV3();
		//first copy array to correct size
		byte[] copy = new byte[length];
		System.arraycopy(data, 0, copy, 0, length);
		
		BERBuffer.Iterator iterator = new BERBuffer(copy, length).getIterator().parseSequence().getIterator();
		iterator.parseInt(); //version
		//parse header
		msg.parseHeaderData(iterator.parseSequence()); //this method moves pointer of iterator
		//get Security Parameters to parse them
		OctetString octet = iterator.parseOctetString();
		BERBuffer buffer = new BERBuffer(octet.getBytes());
		msg.v3SecurityModel.parse(buffer);
		
		return msg.getUSM().getMsgUserName();
	}
    
    /**
     * Construct a MessageV3 from given buffer, parse all normal V3 stuff and authenticates incoming
     * message with given V3SecurityModel.
     *
     * @param data byte[] of Message
     * @param length int of message
     * @param v3SecurityModel V3SecurityModel to authenticate message and privacy
     * @throws SnmpException
     */
    public MessageV3(byte[] data, int length, V3SecurityModel v3SecurityModel) throws SnmpException
    {
    	this.v3SecurityModel = v3SecurityModel;
        BERBuffer.Iterator iterator = new BERBuffer(data, length).getIterator();

        BERBuffer berBufferComplete = iterator.parseSequence();

        int indexCompleteData = iterator.getIndexPosition() - berBufferComplete.getByte().length;

        BERBuffer.Iterator iteratorCompleteData = berBufferComplete.getIterator();
        iteratorCompleteData.parseInt(); //version
        
        //parse header
        parseHeaderData(iteratorCompleteData.parseSequence());
        
        // security parameters as OctetString
        OctetString securityParametersOctetString = iteratorCompleteData.parseOctetString();

        int indexSecurityParameter = indexCompleteData + 
        	(iteratorCompleteData.getIndexPosition() - securityParametersOctetString.getLength());
        
        //the results contains the length of the security Model
        int lengthSecurityModelParameter = v3SecurityModel.parse(new BERBuffer(securityParametersOctetString.getBytes()));
        
        int indexSecurityModelField = indexSecurityParameter + lengthSecurityModelParameter;
        
        //check authentication flag if authentication has to be check
        if(isAuthenticatedFlagSet())
        {
        	v3SecurityModel.authenticateIncomingMsg(data, length, indexSecurityModelField);
        }
        
        if(isPrivacyFlagSet())
        {
            byte[] encryptedPdu = iteratorCompleteData.parseOctetString().getBytes();
            parseEncryptedPDU(new OctetString(encryptedPdu));
        }
        else
        {
        	parseScopedPdu(iteratorCompleteData.parseSequence());
        }
    }

    /**
     * Construct a MessageV3 from given buffer, parse all normal V3 stuff DO NOT authenticate
     * incoming message or decrypt privacy. Empty V3SecurityModel is created to parse
     * USM correctly.
     *
     * @param data byte[] of Message
     * @param length int of message
     * @throws SnmpException
     * @throws com.renvaza.network.snmp.AuthenticationFailedException if auth or privacy is needed
     */
    public MessageV3(byte[] data, int length) throws SnmpException
    {
        BERBuffer.Iterator iterator = new BERBuffer(data, length).getIterator();

        BERBuffer berBufferComplete = iterator.parseSequence();

        BERBuffer.Iterator iteratorCompleteData = berBufferComplete.getIterator();
        iteratorCompleteData.parseInt(); //version

        //parse header
        parseHeaderData(iteratorCompleteData.parseSequence());

        // security parameters as OctetString
        OctetString securityParametersOctetString = iteratorCompleteData.parseOctetString();

        //dont set length return result, just init v3SecurityModel
        v3SecurityModel.parse(new BERBuffer(securityParametersOctetString.getBytes()));

        if(isAuthenticatedFlagSet())
        	throw new AuthenticationFailedException("Password / Authentication-Alogrithmus is NULL, cannot authentificate Message");
        
        if(isPrivacyFlagSet())
        	throw new AuthenticationFailedException("Password / Privacy-Alogrithmus is NULL, cannot decrypt Message");
        
    	//else parse scoped pdu, public information
    	parseScopedPdu(iteratorCompleteData.parseSequence());
    }

    public MessageV3(PDU pdu)
    {
        super(pdu);
    }
    
    private MessageV3(){
        super();
    }
    
    /**
     * Construct a MessageV3 from given buffer, parse all normal V3 stuff and authenticates incoming
     * message with a USM built from the given user name and passwords, using DES for privacy.
     *
     * @param data byte[] of Message
     * @param length int of message
     * @param userName the user name
     * @param authPassword the authentication password
     * @param privPassword the privacy password
     * @throws SnmpException
     */
    public MessageV3(byte[] data, int length, String userName, 
	    String authPassword, String privPassword) throws SnmpException
    {
    	this(data, length, new USM(userName, authPassword, privPassword, PRIV_DES));
    }

    /**
     * Sets the password for authentication.
     *
     * @param key authenticationPassword
     */
    public void setAuthenticationPassword(String key)
    {
        getUSM().setAuthenticationPassword(key);
    }

    /**
     * Gets the password for authentication.
     *
     * @return the String key
     */
    public String getAuthenticationPassword()
    {
        return getUSM().getAuthenticationPassword();
    }

    /**
     * Sets the password for privacy.
     *
     * @param key privacyPassword
     */
    public void setPrivacyPassword(String key)
    {
        getUSM().setPrivacyPassword(key);
    }

    /**
     * Gets the password for privacy.
     *
     * @return the String key
     */
    public String getPrivacyPassword()
    {
        return getUSM().getPrivacyPassword();
    }
    
    
    /**
     * Sets the message id for this snmp v3 message. The message id is used for
     * correct messages from snmp agents. The id of a message is set in the request
     * and the related response is checked if the same id is set. 
     *
     * @param id int
     */
    public void setMsgID(int id)
    {
        msgID = id;
    }

    /**
     * Gets the message id for this snmp v3 message.
     *
     * @return int message id
     */
    public int getMsgID()
    {
        return msgID;
    }
    
    /**
     * Sets the protocol which will be used to authenticate the PDU.
     *
     * @param authentication the desired protocol.
     * @see MessageV3#AUTH_MD5 to use this protocol.
     * @see MessageV3#AUTH_NO_AUTH to use not authentication
     * @see MessageV3#AUTH_SHA to use SHA as
     * hashing function for authentication.
     */
    public final void setAuthentication(String authentication)
	throws IllegalArgumentException
    {
        getUSM().setAuthentication(authentication);
    }

    /**
     * Sets the protocol which will be used to Privacy the PDU.
     *
     * @param privacy the desired protocol.
     * @see MessageV3#PRIV_NONE to use not privacy.
     * @see MessageV3#PRIV_DES to use this protocol.
     * @see MessageV3#PRIV_AES to use AES128 as
     * algorithm for privacy.
     */
    public final void setPrivacy(String privacy)
    {
        getUSM().setPrivacy(privacy);
    }

    /**
     * Gets the authentication which is used to authenticate the PDU.
     *
     * @return one of the supported authentication protocols.
     */
    public final String getAuthentication()
    {
        return getUSM().getAuthentication();
    }

    public void setContextEngineID(OctetString contextEngineID){
        this.contextEngineID = contextEngineID;
    }
    public OctetString getContextEngineID(){
        return contextEngineID;
    }


    public USM getUSM(){
        return (USM)v3SecurityModel;
    }

    private byte[] buildMessage(byte[] encryptedPdu) throws SnmpException, BERException
    {
        BERBuffer completeBERBuffer = new BERBuffer();
        
        // Append version number
		byte[] bufSNMPv3VersionField = new byte[]{ 2, 1, 3 };
		completeBERBuffer.append(bufSNMPv3VersionField);
        
        // Header data
        BERBuffer berBufferHeaderData = buildHeaderData();
     	completeBERBuffer.buildSequence(berBufferHeaderData);
     	
     	int msgHeaderLength = completeBERBuffer.getByte().length;

     	// security parameters at this location!
     	BERBuffer berBufferSecurityParameters = new BERBuffer();
     	int msgAuthenticationParameterOffset =
     		v3SecurityModel.build(berBufferSecurityParameters);
        
        BERBuffer berBufferSecurityParameterSequence = new BERBuffer();

        OctetString octetStringSecurityParameters = berBufferSecurityParameters.toOctetString();
        berBufferSecurityParameterSequence.buildOctetString(octetStringSecurityParameters);

        completeBERBuffer.append(berBufferSecurityParameterSequence);
        
        int realMsgAuthenticationParameterOffset = 
        		completeBERBuffer.getByte().length - 
        		(octetStringSecurityParameters.getLength() - msgAuthenticationParameterOffset);
        
     	if(encryptedPdu == null)
     	{
	        // ScopedPDU as ASN1-Sequence
	        completeBERBuffer.buildSequence(buildScopedPdu());
     	}
     	else
     	{
     		completeBERBuffer.buildOctetString(new OctetString(encryptedPdu));
     	}
     	
            	
        BERBuffer totalBuffer = new BERBuffer();
        totalBuffer.buildSequence(completeBERBuffer);

        int completeMessageLength = 
        	realMsgAuthenticationParameterOffset +
        	(
        		totalBuffer.getByte().length - 
        		completeBERBuffer.getByte().length
        	);
        
        if(isAuthenticatedFlagSet())
        	return v3SecurityModel.authenticateOutgoingMsg(totalBuffer.getByte(), completeMessageLength);
        else
        	return totalBuffer.getByte();
    }
    
    @Override
    public byte[] toCodedByteBuffer() throws SnmpException
    {
    	setMsgFlags();

    	if(isAuthenticatedFlagSet())
    	{
    		//set with zeros to create required parameters
    		v3SecurityModel.setDefaultMsgAuthenticationParameter();
        	byte[] encryptedPdu = null; 
        	if(isPrivacyFlagSet())
        	{
	        	encryptedPdu = 
	        		v3SecurityModel.encryptData(buildScopedPdu());
        	}
        	return buildMessage(encryptedPdu);
    	}
    	else
    	{
    		return buildMessage(null);
    	}
    }
    
    public void setMsgFlags()
    {
    	if(v3SecurityModel.isPrivacyProtocolEnabled())
    		msgFlags = new OctetString((byte) (MSG_FLAG_REPORT | MSGFLAG_AUTH | MSGFLAG_PRIVACY));
    	else if(v3SecurityModel.isAuthenticationProtocolEnabled())
    		msgFlags = new OctetString((byte) (MSG_FLAG_REPORT | MSGFLAG_AUTH));
    	else
    		msgFlags = new OctetString(MSG_FLAG_REPORT);
    }
    
    private BERBuffer buildScopedPdu() throws SnmpException, BERException
    {
        BERBuffer buffer = new BERBuffer();
        buffer.buildOctetString(contextEngineID);
        buffer.buildOctetString(contextName);
        buffer.append(pdu.buildCodedBuffer().getByte());
        return buffer;
    }

    @Override
    void parseCodedBufferWithoutVersion(BERBuffer.Iterator iterator)
	throws SnmpException, BERException 
    {
    	throw new RuntimeException("Method not implemented");
    }
    
    /**
     * Check if the authentication flag in msHeader is set.
     * @return true if flag is set
     */
    public final boolean isAuthenticatedFlagSet()
    {
    	byte b = msgFlags.getBytes()[0];
    	return (b & MSGFLAG_AUTH) > 0;
    }
    
    /**
     * Check if the privacy flag in msHeader is set.
     * @return true if flag is set
     */
    public final boolean isPrivacyFlagSet()
    {
    	byte b = msgFlags.getBytes()[0];
    	return (b & MSGFLAG_PRIVACY) > 0;
    }
    
    private void parseEncryptedPDU(OctetString octetString) throws SnmpException, BERException 
    {
    	byte[] scopedData = v3SecurityModel.decryptData(octetString.getBytes());
        BERBuffer buffer = new BERBuffer(scopedData);
        parseScopedPdu(buffer.getIterator().parseSequence());
    }
    
    private void parseScopedPdu(BERBuffer buffer) throws SnmpException,	BERException
    {
        BERBuffer.Iterator iterator = buffer.getIterator();

        contextEngineID = iterator.parseOctetString();
        contextName = iterator.parseOctetString();

        //parse PDU
        pdu = PDU.parseData(iterator.getAsn1Object().getIterator());
    }

    private BERBuffer buildHeaderData()
    {
        BERBuffer buffer = new BERBuffer();
        buffer.buildInt(msgID);
        buffer.buildInt(msgMaxSize);
        buffer.buildOctetString(msgFlags);
        buffer.buildInt(msgSecurityModel);
        return buffer;
    }

    private void parseHeaderData(BERBuffer buffer) throws SnmpException
    {
    	BERBuffer.Iterator iterator = buffer.getIterator();
    	msgID = iterator.parseInt();
    	msgMaxSize = iterator.parseInt();
    	msgFlags = iterator.parseOctetString();
    	msgSecurityModel = iterator.parseInt();

    	//only user based security model is implemented
    	if(msgSecurityModel != SECURITY_MODEL_USM)
    		throw new SnmpException("only user based security model (USM) is implemented");
    }

    public String getPrivacy(){
        return getUSM().getPrivacy();
    }
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(super.toString());
        result.append("V3 Message-ID: ").append(getMsgID());
        result.append("\n");
        USM usm = getUSM();
        if (usm != null) {
            OctetString engineId = usm.getMsgAuthoritativeEngineID();
            if (engineId != null) {
                result.append("V3 Engine ID: ").
                        append(engineId.toHexString()).append("\n");
            }

            result.append("V3 Authentication Protocol: ").
                    append(getUSM().getAuthentication()).append("\n");

            result.append("V3 Privacy Protocol: ").
                    append(getUSM().getPrivacy());
        }

        return result.toString();
    }
}
