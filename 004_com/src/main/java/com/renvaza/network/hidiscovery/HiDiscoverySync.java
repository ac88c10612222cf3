package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.async.AsyncToSyncHelper;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.SNAP;

import java.net.UnknownHostException;
import java.util.List;

/**
 * <p>
 * Title: HiDiscoverySync
 * </p>
 * <p>
 * Description: Sends and receives HiDiscovery packets
 * </p>
 * 
 */
public class HiDiscoverySync implements HiDiscoveryConstants {

    /**
     * Registers the PDU class with SNAP
     * 
     */
    static {
        // Registers PDU with SNAP as HiDiscoveryAsync does, so this class can be the first one
        // loaded.
        SNAP.register(PDU.class);
    }

    private HiDiscoverySync() {
    }

    /**
     * Funktion um HiDiscovery Pakete zu verschicken. Pakete werden an HiDiscovery
     * Multicast Adresse verschickt und die antwort wird nacher in einem Array von
     * EthernetPackets geliefert. Antworten sind nicht auf ein PakageFormat
     * beschränkt.
     * 
     * @param network
     *            CaptureDevice
     * @param pdu
     *            PDU
     * @param sendInterval
     *            int
     * @param maxWait
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return EthernetPacket[]
     */
    public static EthernetPacket[] performMulticastOp(CaptureDevice network,
            PDU pdu, int sendInterval, int maxWait) throws EthernetException,
            InterruptedException {
        // Each method here wraps its HiDiscoveryAsync counterpart and blocks in
        // waitAndGetReturnData until that listener delivers, which can throw InterruptedException.
        final AsyncToSyncHelper<EthernetPacket[]> helper = new AsyncToSyncHelper<EthernetPacket[]>();
        // Same argument order as the async method: sendInterval, then maxWait. maxWait of 0 or
        // less throws IllegalArgumentException before anything is sent.
        HiDiscoveryAsync.performMulticastOp(new PacketTransmitterListener() {
            @Override
            public void packetsReceived(List<EthernetPacket> packetList) {
                // An empty packet list gives a zero-length array, not null.
                helper.setResult(packetList.toArray(new EthernetPacket[packetList.size()]));
            }
        }, network, pdu, sendInterval, maxWait);
        return helper.waitAndGetReturnData();
    }

    /**
     * Funktion um ein HiDiscovery Paket zu verschicken. Paket wird an definierte
     * MAC-Adresse verschickt. Antwort wird direkt returned.
     * 
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param pdu
     *            PDU
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return PDU
     */
    public static PDU performUnicastOp(CaptureDevice network, MacAddress mac,
            PDU pdu, int timeoutInMs) throws EthernetException,
            InterruptedException {
        // The helper's listener receives either the matching reply PDU or null.
        final AsyncToSyncHelper<PDU> helper = new AsyncToSyncHelper<PDU>();
        HiDiscoveryAsync
                .performUnicastOp(helper.getListener(), network, mac, pdu,
                        timeoutInMs);
        // Returns null when no reply to the request's service ID arrived.
        return helper.waitAndGetReturnData();
    }

    /**
     * Sends a signal message to the end node.
     * 
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return boolean
     */
    public static boolean signal(CaptureDevice network, MacAddress mac,
            int timeoutInMs) throws EthernetException, InterruptedException {
        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.signal(helper.getListener(), network, mac,
                timeoutInMs);
        // The async signal always delivers true or false, so unboxing here never meets null.
        return helper.waitAndGetReturnData();
    }

    /**
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param stationName
     *            String
     * @param timeoutInMs
     *            int
     * @throws InterruptedException
     * @throws EthernetException
     * @return boolean
     */
    public static boolean setStationName(CaptureDevice network, MacAddress mac,
            String stationName, int timeoutInMs) throws EthernetException,
            InterruptedException {
        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setStationName(helper.getListener(), network, mac,
                stationName, timeoutInMs);
        // False when there was no reply or its first attribute is not 0.
        return helper.waitAndGetReturnData();
    }

    /**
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
     * @param timeoutInMs
     *            int
     * @throws InterruptedException
     * @throws EthernetException
     * @throws UnknownHostException
     * @return boolean
     */
    public static boolean setIpParams(CaptureDevice network, MacAddress mac,
            String ip, String netmask, String gateway, int timeoutInMs)
            throws EthernetException, InterruptedException,
            UnknownHostException {
        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setIpParams(helper.getListener(), network, mac, ip,
                netmask, gateway, timeoutInMs);
        // Same rule as setStationName. An unresolvable address throws UnknownHostException before
        // sending.
        return helper.waitAndGetReturnData();
    }

    /**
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
     * @throws InterruptedException
     * @throws EthernetException
     * @throws UnknownHostException
     * @return boolean
     */
    public static boolean setIpParamsAndStationName(CaptureDevice network,
            MacAddress mac, String ip, String netmask, String gateway,
            String stationName, int timeoutInMs) throws EthernetException,
            InterruptedException, UnknownHostException {
        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setIpParamsAndStationName(helper.getListener(),
                network, mac, ip, netmask, gateway, stationName, timeoutInMs);
        // True only when both of the first two reply attributes are 0.
        return helper.waitAndGetReturnData();
    }

    /**
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return String
     */
    public static String getStationName(CaptureDevice network, MacAddress mac,
            int timeoutInMs) throws EthernetException, InterruptedException {
        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getStationName(helper.getListener(), network, mac,
                timeoutInMs);
        // Empty string, not null, when no station name came back.
        return helper.waitAndGetReturnData();
    }

    /**
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return String
     */
    public static String getMACAddress(CaptureDevice network, MacAddress mac,
            int timeoutInMs) throws EthernetException, InterruptedException {
        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getMACAddress(helper.getListener(), network, mac,
                timeoutInMs);
        // Null when no MAC address data set came back.
        return helper.waitAndGetReturnData();
    }

    /**
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return String[]
     */
    public static String[] getIpParams(CaptureDevice network, MacAddress mac,
            int timeoutInMs) throws EthernetException, InterruptedException {
        final AsyncToSyncHelper<String[]> helper = new AsyncToSyncHelper<String[]>();
        HiDiscoveryAsync.getIpParams(helper.getListener(), network, mac,
                timeoutInMs);
        // Always three strings: IP address, subnet mask, gateway; empty when nothing came back.
        return helper.waitAndGetReturnData();
    }

    /**
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return int
     */
    public static int isWritable(CaptureDevice network, MacAddress mac,
            int timeoutInMs) throws EthernetException, InterruptedException {
        final AsyncToSyncHelper<Integer> helper = new AsyncToSyncHelper<Integer>();
        HiDiscoveryAsync.isWritable(helper.getListener(), network, mac,
                timeoutInMs);
        // 1 writable, 0 for another status, -1 for no answer or an error; never null, so unboxing
        // to int cannot throw.
        return helper.waitAndGetReturnData();
    }

    /**
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return String
     */
    public static String getVendorName(CaptureDevice network, MacAddress mac,
            int timeoutInMs) throws EthernetException, InterruptedException {
        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getVendorName(helper.getListener(), network, mac,
                timeoutInMs);
        // Empty string when the reply has no vendor name attribute.
        return helper.waitAndGetReturnData();
    }

    /**
     * @param network
     *            CaptureDevice
     * @param mac
     *            MacAddress
     * @param timeoutInMs
     *            int
     * @throws EthernetException
     * @throws InterruptedException
     * @return String
     */
    public static String getProductName(CaptureDevice network, MacAddress mac,
            int timeoutInMs) throws EthernetException, InterruptedException {
        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getProductName(helper.getListener(), network, mac,
                timeoutInMs);
        // Empty string when the reply has no product name attribute.
        return helper.waitAndGetReturnData();
    }
}
