package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.async.GenericDataListener;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.SNAP;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Title: HiDiscoveryAsync
 * </p>
 * <p>
 * Description: Sends and receives HiDiscovery packets
 * </p>
 * 
 */
public class HiDiscoveryAsync {
    /**
     * Registriere PDU bei SNAP
     */
    static {
        // PDU is registered with SNAP before any frame is built or read, since getPacket casts the
        // SNAP payload to PDU.
        SNAP.register(PDU.class);
    }

    private static final Logger LOGGER = Logger.getLogger(HiDiscoverySync.class
            .getPackage().getName());

    /**
     * One transmitter instance is shared by every operation in this class.
     */
    private static PacketTransmitter packetTransmitter = new ConcurrentPacketTransmitter();

    private HiDiscoveryAsync() {
    }

    /**
     * Funktion um HiDiscovery Pakete zu verschicken. Pakete werden an HiDiscovery
     * Multicast Adresse verschickt und die antwort wird nacher in einer Liste von
     * EthernetPackets geliefert. Antworten sind nicht auf ein PakageFormat
     * beschränkt.
     * 
     * @param listener
     *            PacketTransmitterListener
     * @param network
     *            CaptureDevice
     * @param pdu
     *            Pdu
     * @param maxWait
     *            int
     * @param sendInterval
     *            int
     * @throws EthernetException
     *             EthernetException
     */
    public static void performMulticastOp(
            final PacketTransmitterListener listener, CaptureDevice network,
            PDU pdu, int sendInterval, int maxWait) throws EthernetException {
        // Note the order: this method takes sendInterval before maxWait, while send takes maxWait
        // first.
        if (maxWait <= 0) {
            throw new IllegalArgumentException("Max wait time must be >0");
        }
        if (listener == null) {
            throw new IllegalArgumentException("PacketTransmitterListener is null");
        }
        // The last two arguments are the local MAC and null here, and null and the target MAC in
        // performUnicastOp.
        packetTransmitter.send(listener, network,
                HiDiscoveryUtils.getEthernetMulticastPacket(pdu), maxWait, sendInterval, network
                        .getMacAddress().toOctetString(), null);
    }

    /**
     * Funktion um ein HiDiscovery Paket zu verschicken. Paket wird an definierte
     * MAC-Adresse verschickt. Antwort wird in einem PacketListener verpackt und
     * somit asynchron geliefert.
     * 
     * @param pduListener
     *            GenericDataListener<PDU>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param pdu
     *            PDU
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     */
    public static void performUnicastOp(
            final GenericDataListener<PDU> pduListener,
            CaptureDevice network, MacAddress mac, PDU pdu, int timeoutInMs)
            throws EthernetException {
        // Rejected up front because the transmitter listener below calls it on every path.
        if (pduListener == null) {
            throw new IllegalArgumentException("PDU listener is null");
        }

        // Captured before sending so that replies of a different service are dropped by getPacket.
        final int serviceID = pdu.getServiceID();
        if (timeoutInMs <= 0) {
            throw new IllegalArgumentException("Timeout must be >0");
        }

        // Delivers exactly one result per call: the first packet in the list that parses as a
        // reply to serviceID, or null if none does.
        PacketTransmitterListener transmitterListener = new PacketTransmitterListener() {

            @Override
            public void packetsReceived(List<EthernetPacket> pktList) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.finest("PacketList.size(): " + pktList.size());
                }
                // Packets are removed from the list given by the transmitter, so it is empty
                // afterwards unless a match ended the loop early.
                while (pktList.size() > 0) {
                    // Nun HiDiscoveryPackets extrahieren
                    EthernetPacket ethernetFrame = pktList.remove(0);
                    try {
                        PDU packet = HiDiscoveryUtils.getPacket(serviceID, ethernetFrame);
                        if (packet != null) {
                            pduListener.dataReceived(packet);
                            return;
                        }
                    } catch (IOException exp) {
                        // A frame that fails to parse is skipped without a callback and the next
                        // packet is tried.
                        LOGGER.fine("IOException");
                    } catch (NegativeArraySizeException exp) {
                        LOGGER.fine("NegativeArraySizeException");
                    }
                }
                // Null means no matching reply; the wrappers below turn it into false, an empty
                // string, null or -1.
                pduListener.dataReceived(null);
            }

        };

        // The target MAC goes where the multicast call passes null, timeoutInMs takes the maxWait
        // slot and 1 the sendInterval slot.
        packetTransmitter.send(transmitterListener, network,
                HiDiscoveryUtils.getEthernetPacket(mac, pdu), timeoutInMs, 1, null, mac
                        .toOctetString());
    }

    /**
     * signals an end node
     * 
     * @param listener
     *            GenericDataListener<Boolean>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     */
    public static void signal(final GenericDataListener<Boolean> listener,
            CaptureDevice network, MacAddress mac, int timeoutInMs)
            throws EthernetException {
        PDU pdu = new PDU(6);
        performUnicastOp(new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                // True only for a reply whose signal result is 0; no reply gives false. A null
                // listener is allowed and the result is then dropped.
                if (pdu != null) {
                    if (listener != null) {
                        listener.dataReceived(pdu.getSignalResult() == 0);
                    }
                } else {
                    if (listener != null) {
                        listener.dataReceived(false);
                    }
                }
            }
        }, network, mac, pdu, timeoutInMs);
    }

    /**
     * sends a GET request for the station name of an end node
     * 
     * @param listener
     *            GenericDataListener<String>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     */
    public static void getStationName(
            final GenericDataListener<String> listener,
            CaptureDevice network, MacAddress mac, int timeoutInMs)
            throws EthernetException {
        // Unlike signal and the setters, the getters reject a null listener before anything is
        // sent.
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null");
        }

        performUnicastOp(new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                // The first AccessResult must hold a StationNameDataSet, otherwise the cast
                // throws. No reply or no AccessResult gives an empty string.
                StationNameDataSet ds = (StationNameDataSet) HiDiscoveryUtils
                        .getAccessResultDataSet(pdu);
                listener.dataReceived(ds != null ? ds.getName() : "");
            }
        }, network, mac, new PDU(3, Integer.valueOf(0x06)),
                timeoutInMs);
    }

    /**
     * sends a GET request for the MAC address of an end node
     * 
     * @param listener
     *            GenericDataListener<String>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     */
    public static void getMACAddress(
            final GenericDataListener<String> listener,
            CaptureDevice network, MacAddress mac, int timeoutInMs)
            throws EthernetException {
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null");
        }

        performUnicastOp(new GenericDataListener<PDU>() {

            @Override
            public void dataReceived(PDU pdu) {
                MACAddressDataSet ds = (MACAddressDataSet) HiDiscoveryUtils
                        .getAccessResultDataSet(pdu);
                // Here a missing data set gives null, not an empty string as in getStationName.
                if (ds == null) {
                    listener.dataReceived(null);
                } else {

                    // The raw address bytes from the reply are turned into their formatted text
                    // form.
                    MacAddress mac = new MacAddress(ds.getMACAddress());
                    listener.dataReceived(mac.toFormattedString());
                }
            }
        }, network, mac, new PDU(3, Integer.valueOf(1)),
                timeoutInMs);
    }

    /**
     * sends a GET request for the ip parameters of an end node
     * 
     * @param listener
     *            GenericDataListener<String[]>
     */
    public static void getIpParams(final GenericDataListener<String[]> listener,
            CaptureDevice network, MacAddress mac, int timeoutInMs)
            throws EthernetException {
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null");
        }
        performUnicastOp(new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                IPAddressDataSet ds = (IPAddressDataSet) HiDiscoveryUtils
                        .getAccessResultDataSet(pdu);
                if (ds == null) {
                    // The array always has three entries in the order IP address, subnet mask,
                    // gateway; empty strings when no data set came back.
                    listener.dataReceived(new String[] { "", "", "" });
                } else {
                    listener.dataReceived(new String[] { ds.getIPAddress(),
                            ds.getSubnetMask(), ds.getGatewayAddress() });
                }
            }
        }, network, mac, new PDU(3, Integer.valueOf(2)),
                timeoutInMs);
    }

    /**
     * Reports 1 when the reply's WritableDataSet has status 1, 0 for any other status, and -1 when
     * there is no reply, no data set, or the listener body throws.
     */
    public static void isWritable(final GenericDataListener<Integer> listener,
            CaptureDevice network, MacAddress mac, int timeoutInMs)
            throws EthernetException {
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null");
        }
        performUnicastOp(new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                try {
                    WritableDataSet wds = (WritableDataSet) HiDiscoveryUtils
                            .getAccessResultDataSet(pdu);
                    int result = wds != null ? (wds.getStatus() == 1 ? 1 : 0)
                            : -1;
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("MAC-Address " + mac + " returns: "
                                + result);
                    }
                    listener.dataReceived(result);
                } catch (Exception exp) {
                    // Any exception, including a failed cast, still ends in exactly one call to
                    // the listener.
                    listener.dataReceived(-1);
                }
            }
        }, network, mac, new PDU(3, Integer.valueOf(0x09)),
                timeoutInMs);
    }

    /**
     * sends a GET request for the name of the vendor of an end node
     * 
     * @param listener
     *            GenericDataListener<String>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     */
    public static void getVendorName(
            final GenericDataListener<String> listener,
            CaptureDevice network, MacAddress mac, int timeoutInMs)
            throws EthernetException {
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null");
        }

        performUnicastOp(new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                // Vendor and product name use the same request and pick different attribute
                // classes from the reply; an absent attribute gives an empty string.
                VendorNameDeviceAttribute vda = (VendorNameDeviceAttribute) HiDiscoveryUtils
                        .getDeviceAttribute(pdu, VendorNameDeviceAttribute.class);
                listener.dataReceived(vda != null ? vda.getName() : "");
            }
        }, network, mac, new PDU(5), timeoutInMs);
    }

    /**
     * sends a GET request for the product name of an end node
     * 
     * @param listener
     *            GenericDataListener<String>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     */
    public static void getProductName(
            final GenericDataListener<String> listener,
            CaptureDevice network, MacAddress mac, int timeoutInMs)
            throws EthernetException {
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null");
        }

        performUnicastOp(new GenericDataListener<PDU>() {

            @Override
            public void dataReceived(PDU pdu) {
                ProductNameDeviceAttribute pda = (ProductNameDeviceAttribute) HiDiscoveryUtils
                        .getDeviceAttribute(pdu,
                                ProductNameDeviceAttribute.class);
                listener.dataReceived(pda != null ? pda.getName() : "");
            }
        }, network, mac, new PDU(5), timeoutInMs);
    }

    /**
     * sets ip paramaters and the station name in an end node device.
     * 
     * @param listener
     *            GenericDataListener<Boolean>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param ip
     *            String
     * @param netmask
     *            String
     * @param gateway
     *            String
     * @param stationName
     *            String
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws UnknownHostException
     */
    @SuppressWarnings("unchecked")
    public static void setIpParamsAndStationName(
            final GenericDataListener<Boolean> listener,
            CaptureDevice network, MacAddress mac, String ip, String netmask,
            String gateway, String stationName, int timeoutInMs)
            throws EthernetException, UnknownHostException {

        // Raw type, hence the suppressed warning. Success needs both of the first two reply
        // attributes to be Integer 0; a null reply gives false.
        GenericDataListener resListener = new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                if (pdu == null) {
                    if (listener != null) {
                        listener.dataReceived(false);
                    }
                    return;
                }
                List attrList = pdu.getAttrList();
                Integer i1 = null;
                Integer i2 = null;
                try {
                    // Both entries must be Integers; any other type makes the cast throw.
                    i1 = (Integer) attrList.get(0);
                    i2 = (Integer) attrList.get(1);
                } catch (ArrayIndexOutOfBoundsException e) {
                    LOGGER.warning("i1: " + i1);
                    LOGGER.warning("i2: " + i2);
                    if (listener != null) {
                        listener.dataReceived(false);
                    }
                    return;
                }
                if (listener != null) {
                    listener.dataReceived((i1 == 0) && (i2 == 0));
                }
            }
        };

        // The IP data set and the station name data set travel in one request. getByName runs
        // here, so an unresolvable address throws UnknownHostException before anything is sent.
        PDU pdu = new PDU(4, new IPAddressDataSet(ip,
                netmask, gateway));

        pdu.getAttrList().add(new StationNameDataSet(stationName));

        performUnicastOp(resListener, network, mac, pdu, timeoutInMs);
    }

    /**
     * sets ip paramaters in an end node.
     * 
     * @param listener
     *            GenericDataListener<Boolean>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param ip
     *            String
     * @param netmask
     *            String
     * @param gateway
     *            String
     * @param timeout
     *            int
     * @throws EthernetException
     * @throws UnknownHostException
     */
    public static void setIpParams(final GenericDataListener<Boolean> listener,
            CaptureDevice network, MacAddress mac, String ip, String netmask,
            String gateway, int timeout) throws EthernetException,
            UnknownHostException {
        // listener may be null. Success means the first reply attribute is Integer 0, as judged by
        // checkFirstAttributeForError.
        performUnicastOp(new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                ProductNameDeviceAttribute pda = (ProductNameDeviceAttribute) HiDiscoveryUtils
                        .getDeviceAttribute(pdu,
                                ProductNameDeviceAttribute.class);
                if (listener != null) {
                    listener.dataReceived(HiDiscoveryUtils
                            .checkFirstAttributeForError(pdu));
                }
            }
        }, network, mac, new PDU(4, new IPAddressDataSet(ip,
                netmask, gateway)), timeout);
    }

    /**
     * Methode um einen Gerätenamen zu setzen
     * 
     * @param listener
     *            GenericDataListener<Boolean>
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param stationName
     *            String
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     */
    public static void setStationName(
            final GenericDataListener<Boolean> listener,
            CaptureDevice network, MacAddress mac, String stationName,
            int timeoutInMs) throws EthernetException {
        // Same success rule as setIpParams: the first reply attribute must be Integer 0; a null
        // listener is allowed.
        performUnicastOp(new GenericDataListener<PDU>() {
            @Override
            public void dataReceived(PDU pdu) {
                ProductNameDeviceAttribute pda = (ProductNameDeviceAttribute) HiDiscoveryUtils
                        .getDeviceAttribute(pdu,
                                ProductNameDeviceAttribute.class);
                if (listener != null) {
                    listener.dataReceived(HiDiscoveryUtils
                            .checkFirstAttributeForError(pdu));
                }
            }
        }, network, mac, new PDU(4, new StationNameDataSet(
                stationName)), timeoutInMs);
    }
}
