package com.renvaza.network.snmp;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Objects of class Message are an abstraction of
 * the SNMP messages independently of the SNMP version number used.
 */
public abstract class Message implements Cloneable
{
    // Logger for all parse, build... methods
    private static Logger LOGGER = Logger.getLogger("com.renvaza.snmp");

    /**
     * Snmp Version 1
     */
    public final static int VERSION1  = 0;

    /**
     * Snmp Version 2c
     */
    public final static int VERSION2C = 1;

    /**
     * Snmp Version 3
     */
    public final static int VERSION3  = 3;

    PDU pdu;

    Message(PDU pdu)
    {
        this.pdu = pdu;
    }

    Message() {}

    /**
     * Returns version of this message.
     *
     * @return the version, either {@link #VERSION1}, {@link #VERSION2C} or
     *         {@link #VERSION3}
     */
    public final int getVersion()
    {
        if (this instanceof MessageV2c)
            return VERSION2C;
        else if (this instanceof MessageV1)
            return VERSION1;
        else if (this instanceof MessageV3)
            return VERSION3;
        else
            // can never happen
            throw new RuntimeException();
    }

    /**
     *
     * @param version whose representation is to be returned.
     * @return A human-readable String representation of the SNMP version.
     * 
     * @throws RuntimeException if an invalid version is passed.
     */
    public static String getReadableVersion(int version){
        String result;
        switch(version){
            case VERSION1:
                result = "V1";
                break;
            case VERSION2C:
                result = "V2";
                break;
            case VERSION3:
                result = "V3";
                break;
            default:
                throw new RuntimeException();
        }

        return result;
    }
    
    /**
     * Get the human readable SNMP version of this object.
     * 
     * @return A human-readable String representation of the SNMP version used by this Message.
     */
    public final String getReadableVersion()
    {
    	return getReadableVersion(getVersion());
    }

    /**
     * Converts this message into an ASN.1 byte array.
     * @return a byte array containing the ASN.1-encoded message.
     * @throws SnmpException
     */
    public abstract byte[] toCodedByteBuffer() throws SnmpException;

    abstract void parseCodedBufferWithoutVersion(BERBuffer.Iterator iterator) throws
            SnmpException, BERException;

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(getClass().getName()).append("\n");
        if (pdu != null) {
            result.append(pdu.toString());
        }
        return result.toString();
    }

    /**
     * Get the deep clone from this Message instance.
     * After this method returned the deep clone
     * of the Message needs to be casted to Message
     * manually.
     *
     * @return Object which is the deep clone of this message
     */
    @Override
    public Object clone()
    {
        try
        {
            Message clone = (Message) super.clone();
            clone.pdu = (PDU) pdu.clone();
            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError();
        }
    }

    /**
     * Returns a PDU.
     *
     * @return pdu
     */
    public PDU getPDU()
    {
        return pdu;
    }

    /**
     * Get the TrapPdu out of this Message.
     *
     * @return TrapPDU
     */
    public TrapPDU getTrapPDU()
    {
        return (TrapPDU)getPDU();
    }

    /**
     * Get the NonTrapPdu out of this Message.
     *
     * @return NonTrapPDU
     */
    public NonTrapPDU getNonTrapPDU()
    {
        return (NonTrapPDU)getPDU();
    }

    /**
     * Parse the given data to a Message.
     * The correct version is determined and the
     * corresponding version of the Message is generated.
     *
     * In case of a Message implementation for Version 3,
     * the MesageV3.parseCodedV3Data must be used.
     *
     * @param data byte[]
     * @param offset int
     * @return Message implementation resulting from message
     * @throws SnmpException this Exception will be thrown in case of problems
     * while parsing the data
     * @throws BERException in case of unsupported ASN1 or BER stuff
     * @see com.renvaza.network.snmp.MessageV3
     */
    public static Message parseCodedData(byte[] data,
										 int offset) throws SnmpException,
            BERException
    {
        Message message = null;
        BERBuffer buffer = new BERBuffer(data, offset).getIterator().parseSequence();
        BERBuffer.Iterator iterator = buffer.getIterator();

        int version = iterator.parseInt();
        if (Message.LOGGER.isLoggable(Level.FINEST)) {
            Message.LOGGER.finest("Version: " + version);
        }

        switch (version)
        {
            case VERSION1:
            {
                message = new MessageV1();
                break;
            }
            case VERSION2C:
            {
                message = new MessageV2c();
                break;
            }
            case VERSION3:
            {
                // version 3 needs the security information for parsing, see MessageV3
                throw new SnmpException("Not possible to parse V3, use " +
										"Method parseCodedV3Data from " +
										"MessageV3 instead.");
            }
            default:
            {
                throw new SnmpException("Parsing of PDU not implemented");
            }
        }
        message.parseCodedBufferWithoutVersion(iterator);
        return message;
    }

    /**
     * Gets the version of the given ASN1 data.
     *
     * @param data byte array to parse
     * @param offset offset in byte array
     * @return the version
     * @throws SnmpException
     * @throws BERException
     */
    public static int getVersion(byte[] data, int offset) throws SnmpException,
            BERException
    {

        BERBuffer buffer = new BERBuffer(data, offset).getIterator().parseSequence();

        return buffer.getIterator().parseInt();
    }
}
