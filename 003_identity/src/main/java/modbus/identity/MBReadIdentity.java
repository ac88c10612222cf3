package modbus.identity;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Class reads the identification of a Modbus/TCP Device
 * - Basic ID (object ID 000h thru 002h) or
 * - Regular ID (object ID 003h and up),
 * and its Ethernet statistics.
 * 
 * @category Modbus/TCP
 */

public class MBReadIdentity {
    private static final byte ENCAP_INTERFACE_TRANSPORT = (byte) 0x2b;
    private static final byte READ_IDENTITY = (byte) 0x0e;

    private static final byte BASIC_ID = (byte) 0x01;
    private static final byte REGULAR_ID = (byte) 0x02;

    /**
     * This is compared with response byte 4. Any other value ends the multi-request read.
     */
    private static final byte MORE_FOLLOWS = (byte) 0xff;

    private static final byte DIAGNOSTICS = (byte) 0x08;
    private static final short DIAGNOSTICS_SUBFN_21 = 0x15;
    private static final short GET_ETHERNET_STATISTICS = 0x0003;

    /**
     * The Enum INFO_TYPE.
     */
    public enum INFO_TYPE {

        /** The Read Basic info */
        READ_BASIC,

        /** The Read Regular info */
        READ_REGULAR
    };

    /**
     * close sets this to null, after which any read throws NullPointerException.
     */
    private MBTCP mbCon;

    /**
     * Instantiates a new Modbus over TCP connection
     * 
     * @param ipAddress
     *            the ip address
     * @throws UnknownHostException
     *             the unknown host exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public MBReadIdentity(String ipAddress) throws UnknownHostException, IOException, IllegalArgumentException {
        if (null != ipAddress) {
            mbCon = new MBTCP(ipAddress);
        } else {
            throw new IllegalArgumentException("null ipAddress");
        }

    }

    /**
     * Destructor. Makes sure the connection get closed before shuting down the
     * object.
     */
    @Override
    protected void finalize() {
        // close is idempotent, so calling it here after an explicit close does nothing.
        close();
    }

    /**
     * Reads device identification
     * 
     * @param mbDestinationId
     *            the mb destination id
     * @return the mB device identities
     * @throws IOException
     *             the iO exception
     * @throws Exception
     *             the exception
     */
    public MBBasicDeviceIdentityInterface readIdentification(byte mbDestinationId, INFO_TYPE readMode)
            throws IOException, Exception {

        // The regular object also parses object ids 0 to 2, so it covers the basic fields too.
        MBBasicDeviceIdentityInterface ident = (INFO_TYPE.READ_BASIC == readMode) ? new MBBasicDeviceIdentity()
                : new MBRegularDeviceIdentity();

        // The request is function code 43, MEI type 14, the read code, then the starting object
        // id. Byte 3 is rewritten before each request.
        byte[] requestBytes = new byte[4];
        requestBytes[0] = ENCAP_INTERFACE_TRANSPORT;
        requestBytes[1] = READ_IDENTITY;
        requestBytes[2] = (INFO_TYPE.READ_BASIC == readMode) ? BASIC_ID : REGULAR_ID;

        byte[] request = requestBytes;

        boolean done = true;
        byte nextObject = 0;

        do {
            done = true;

            request[3] = nextObject;

            mbCon.send(mbDestinationId, request);
            byte[] response = mbCon.receive();

            // A length above 6 guarantees the object count at index 6 exists. The first three
            // bytes must echo the request.
            if ((response.length > 6) && (request[0] == response[0]) && (request[1] == response[1])
                    && (request[2] == response[2])) {

                // device has more objects: request again starting at the next object id
                if (response[4] == MORE_FOLLOWS) {
                    // The next object id must grow, compared unsigned so that 0x80 counts as above
                    // 0x7f. A repeated or lower id would otherwise loop forever.
                    if ((response[5] & 0xff) <= (nextObject & 0xff)) {
                        throw new Exception("Next object id in response to FC 43/14 does not advance");
                    }
                    nextObject = response[5];
                    done = false;
                }

                // The count is a signed byte, so a value of 0x80 or more is negative and no object
                // is parsed.
                final byte numObjects = response[6];
                if (ident instanceof MBRegularDeviceIdentity) {
                    MBRegularDeviceIdentity regularIdent = (MBRegularDeviceIdentity) ident;
                    // Every part of a multi-part read fills the same object, so later parts add to
                    // or overwrite earlier fields.
                    regularIdent.parseResponse(response, numObjects);
                } else if (ident instanceof MBBasicDeviceIdentity) {
                    MBBasicDeviceIdentity basicIdent = (MBBasicDeviceIdentity) ident;
                    basicIdent.parseResponse(response, numObjects);
                }
            } else {
                throw new Exception(
                        "Response header (1st three bytes after 'Destination Id') do not match" + " with FC 43/14 request");
            }

        } while (!done);

        return ident;
    }

    /**
     * Reads Ethernet Statistics Info
     * 
     * @param mbDestinationId
     *            the mb destination id
     * @return EthernetStatisticsInterface
     * @throws IOException
     *             the iO exception
     * @throws Exception
     */
    public MBEthernetStatisticsInterface readEthernetStatistics(byte mbDestinationId) throws IOException, Exception {
        MBEthernetStatisticsInterface ident = new MBBasicEthernetStatistics();

        // The request is function code 8 at byte 0, subfunction 0x0015 high byte first at bytes 1
        // to 2, and data 0x0003 at bytes 3 to 4. Bytes 1 and 3 stay zero.
        byte[] requestBytes = new byte[5];
        requestBytes[0] = DIAGNOSTICS;
        requestBytes[2] = (byte) (DIAGNOSTICS_SUBFN_21);
        requestBytes[4] = (byte) (GET_ETHERNET_STATISTICS & 0xff);

        byte[] request = requestBytes;

        mbCon.send(mbDestinationId, request);
        byte[] response = mbCon.receive();

        // All five request bytes must be echoed before parseResponse checks the length.
        if ((response.length > 4) && (request[0] == response[0]) && (request[1] == response[1])
                && (request[2] == response[2]) && (request[3] == response[3]) && (request[4] == response[4])) {

            if (ident instanceof MBBasicEthernetStatistics) {
                MBBasicEthernetStatistics basicIdent = (MBBasicEthernetStatistics) ident;
                basicIdent.parseResponse(response);
            }

        } else {
            throw new Exception(
                    "Response header (1st five bytes after 'Destination Id') do not match with FC 8/21/3 request");
        }

        return ident;
    }

    /**
     * Close.
     */
    public void close() {
        if (null != mbCon) {
            mbCon.close();
            mbCon = null;
        }
    }
}
