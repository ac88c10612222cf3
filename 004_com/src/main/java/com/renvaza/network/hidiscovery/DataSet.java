package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * A DataSet has an application (network specific) type and contains a sequence of bytes .
 */
public abstract class DataSet
{
    private static Logger LOGGER = Logger.getLogger(DataSet.class.getPackage().getName());

    protected final int HEADER_LENGTH = 2;
    //Types
    public static final int TYPE_MACADDRESS = 0x01;
    public static final int TYPE_IPADDRESS = 0x02;
    public static final int TYPE_STATIONNAME = 0x06;
    public static final int TYPE_WRITABLE = 0x09;
    //subtypes
    static final int PERMANENT = 0x01;
    
    //~ Constructors -------------------------------------------------------------------------------------------------

    protected DataSet()
    {
    }

    //~ Methods ------------------------------------------------------------------------------------------------------

    protected abstract int buildInternal(DataOutputStream dos) throws IOException;

    /**
     * Pads odd output with a zero byte so every DataSet ends on a 2-byte boundary; parse skips it.
     */
    final void build(DataOutputStream dos) throws IOException
    {
        int cnt = buildInternal(dos);

        if ((cnt % 2) == 1)
        {
            dos.writeByte(0);
        }
    }

    /**
     * Length first, then a type byte derived from the subclass.
     */
    protected void buildHeader(DataOutputStream dos, int length)
        throws IOException
    {
        // length
        dos.writeByte(length);

        // type
        int type = -1;

        if (this instanceof MACAddressDataSet)
        {
            type = TYPE_MACADDRESS;
        }
        else if (this instanceof IPAddressDataSet)
        {
            type = TYPE_IPADDRESS;
        }
        else if (this instanceof StationNameDataSet)
        {
            type = TYPE_STATIONNAME;
        }
        else if (this instanceof WritableDataSet)
        {
            type = TYPE_WRITABLE;
        }

        // A subclass with no type here cannot be built; a new type needs entries here and in
        // parse.
        if (type == -1)
        {
            throw new InternalError();
        }
        dos.writeByte(type);
    }

    /**
     * Parse a DataSet from the stream.
     *
     * @param dis the stream to read from
     *
     * @return the parsed DataSet, or null if the type is unknown
     *
     * @throws IOException if reading fails
     */
    static DataSet parse(DataInputStream dis)
        throws IOException
    {
        DataSet dataSet = null;
        int length = dis.readUnsignedByte();
        int type = dis.readUnsignedByte();

        // The length byte includes the 2 header bytes, e.g. 7 leaves a 5-byte payload.
        length -= 2;

        // Lengths 0 and 1 are rejected.
        if (length < 0)
        {
            throw new IOException("Invalid DataSet length <" + (length + 2) + ">");
        }

        switch (type)
        {
            case TYPE_MACADDRESS:
                dataSet = new MACAddressDataSet(length, dis);

                break;

            case TYPE_STATIONNAME:
                dataSet = new StationNameDataSet(length, dis);

                break;

            case TYPE_IPADDRESS:
                dataSet = new IPAddressDataSet(length, dis);

                break;

            case TYPE_WRITABLE:
                dataSet = new WritableDataSet(length, dis);

                break;

            // The payload of an unknown type is skipped; null is returned.
            default:
                LOGGER.warning("Type unknown <" + type + ">");
                dis.readFully(new byte[length]);
                break;
        }
        
        // The header is 2 bytes, so payload parity equals total parity, e.g. 5 payload bytes means
        // one pad byte.
        if ((length % 2) == 1)
        {        
            // skip the padding byte that follows an odd length
            dis.readByte();
        }

        return dataSet;
    }
}
