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
 * Hidiscovery synchronous
 */
public class HiDiscoverySync implements HiDiscoveryConstants {

    static {
        SNAP.register(PDU.class);
    }

    private HiDiscoverySync() {
    }

    /**
     * performs a multicast request and waits for the responses
     *
     * @param device
     * @param p
     * @param timeoutMS
     * @return the received packets
     */
    public static EthernetPacket[] performMulticastOp(final CaptureDevice device, final PDU p, final int timeoutMS, int uf) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<EthernetPacket[]> h = new AsyncToSyncHelper<EthernetPacket[]>();
        HiDiscoveryAsync.performMulticastOp(new PacketTransmitterListener() {
            @Override
            public void packetsReceived(List<EthernetPacket> ethernetPackets) {
                h.setResult(ethernetPackets.toArray(new EthernetPacket[ethernetPackets.size()]));
            }
        }, device, p, timeoutMS, uf);
        return h.waitAndGetReturnData();
    }

    /**
     * Performs an unicast request and waits for the response
     *
     * @param device
     * @param address
     * @param p
     * @param timeoutMS
     * @return the response PDU
     */
    public static PDU performUnicastOp(CaptureDevice device, MacAddress address, PDU p, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<PDU> h = new AsyncToSyncHelper<PDU>();
        HiDiscoveryAsync.performUnicastOp(h.getListener(), device, address, p, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * Signals a device using an unicast packet
     *
     * @param device
     * @param address
     * @param timeoutMS
     * @return booleans indicating success/failure
     */
    public static Boolean signal(CaptureDevice device, MacAddress address, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<Boolean> h = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.signal(h.getListener(), device, address, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * Sets a station name for the device matching macAddress
     *
     * @param device
     * @param macAddress
     * @param stationName
     * @param timeoutMS
     * @return booleans indicating success/failure
     */
    public static Boolean setStationName(CaptureDevice device, MacAddress macAddress, String stationName, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<Boolean> h = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setStationName(h.getListener(), device, macAddress, stationName, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * Sets the ip Address parameters for the device with macAddress
     *
     * @param device
     * @param macAddress
     * @param ipAddress
     * @param netmask
     * @param gateway
     * @param timeoutMS
     * @return booleans indicating success/failure
     */
    public static Boolean setIpParams(CaptureDevice device, MacAddress macAddress, String ipAddress, String netmask, String gateway, int timeoutMS) throws EthernetException, UnknownHostException, InterruptedException {
        AsyncToSyncHelper<Boolean> h = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setIpParams(h.getListener(), device, macAddress, ipAddress, netmask, gateway, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * Sets the ip Address parameters and station name for the device with
     * macAddress
     *
     * @param device
     * @param macAddress
     * @param ipAddress
     * @param netmask
     * @param gateway
     * @param stationName
     * @param timeoutMS
     * @return booleans indicating success/failure
     */
    public static Boolean setIpParamsAndStationName(CaptureDevice device, MacAddress macAddress, String ipAddress, String netmask, String gateway, String stationName, int timeoutMS) throws EthernetException, UnknownHostException, InterruptedException {
        AsyncToSyncHelper<Boolean> h = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setIpParamsAndStationName(h.getListener(), device, macAddress, ipAddress, netmask, gateway, stationName, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /*
     *****************************
     * GET METHODS
     *****************************
     */
    /**
     * get station name of device with macAddress
     *
     * @param device
     * @param macAddress
     * @param timeoutMS
     * @return the stationname as a String
     */
    public static String getStationName(CaptureDevice device, MacAddress macAddress, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<String> h = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getStationName(h.getListener(), device, macAddress, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * get the mac address of the device with macAddress
     *
     * @param device
     * @param macAddress
     * @param timeoutMS
     * @return the mac address
     */
    public static String getMACAddress(CaptureDevice device, MacAddress macAddress, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<String> h = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getMACAddress(h.getListener(), device, macAddress, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * get the ip Address parameters of the device with macAddress
     *
     * @param device
     * @param macAddress
     * @param timeoutMS
     * @return the ip address parameters in a String array
     */
    public static String[] getIpParams(CaptureDevice device, MacAddress macAddress, int timeoutMS) throws EthernetException, InterruptedException {

        AsyncToSyncHelper<String[]> h = new AsyncToSyncHelper<String[]>();
        HiDiscoveryAsync.getIpParams(h.getListener(), device, macAddress, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * gets the write ability of the device with macAddress
     *
     * @param device
     * @param macAddress
     * @param timeoutMS
     * @return a boolean indicating if the device is writable
     */
    public static Boolean isWritable(CaptureDevice device, MacAddress macAddress, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<Boolean> h = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.isWritable(h.getListener(), device, macAddress, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * gets the vendor name of the device with macAddress
     *
     * @param device
     * @param macAddress
     * @param timeoutMS
     * @return a String with the vendor name
     */
    public static String getVendorName(CaptureDevice device, MacAddress macAddress, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<String> h = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getVendorName(h.getListener(), device, macAddress, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * gets the product name of the device with macAddress
     *
     * @param device
     * @param macAddress
     * @param timeoutMS
     * @return a String with the product name
     */
    public static String getProductName(CaptureDevice device, MacAddress macAddress, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<String> h = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getProductName(h.getListener(), device, macAddress, timeoutMS);
        return h.waitAndGetReturnData();
    }

    /**
     * gets the network protocol of the device with macAddress
     *
     * @param device
     * @param macAddress
     * @param timeoutMS
     * @return the Network Protocol as an Integer
     */
    public static Integer getNetworkProtocol(CaptureDevice device, MacAddress macAddress, int timeoutMS) throws EthernetException, InterruptedException {
        AsyncToSyncHelper<Integer> h = new AsyncToSyncHelper<Integer>();
        HiDiscoveryAsync.getNetworkProtocol(h.getListener(), device, macAddress, timeoutMS);
        return h.waitAndGetReturnData();
    }
}
