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
 * Synchronous interface for access to direct network interaction
 * features.<br>
 *
 */
public class HiDiscoverySync implements HiDiscoveryConstants {

    // static initializer
    static {
        SNAP.register(PDU.class);
    }

    /**
     * Avoid instantiation by making the constructor private.
     */
    private HiDiscoverySync() {
        // nothing for constructor to do
    }
    // end of ctor

    /**
     * Sends a multicast message over the given network interface.
     *
     * @param _device
     *            The network interface the message will be sent over.
     * @param _pdu
     *            The PDU of the message
     * @param _replyCount
     *            The requested number of replies.
     * @param _timeout
     *            The operation timeout.
     *
     * @return Information about the responding devices
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static EthernetPacket[] performMulticastOp(
            //
            final CaptureDevice _device, //
            final PDU _pdu, //
            final int _replyCount, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<EthernetPacket[]> helper = new AsyncToSyncHelper<EthernetPacket[]>();
        final PacketTransmitterListener l = new PacketTransmitterListener() {
            @Override
            public void packetsReceived(final List<EthernetPacket> _ethernetPackets) {
                helper.setResult(_ethernetPackets.toArray(new EthernetPacket[_ethernetPackets.size()]));
            }
        };

        HiDiscoveryAsync.performMulticastOp(l, _device, _pdu, _replyCount, _timeout);

        return helper.waitAndGetReturnData();
    }

    /**
     * Sends a unicast message to the given MAC address over the given network
     * interface.
     *
     * @param _device
     *            The network interface the message will be sent over.
     * @param _dstMac
     *            The MAC of the device the message is sent to.
     * @param _pdu
     *            The PDU of the message
     * @param _timeout
     *            The operation timeout.
     *
     * @return The PDU of the response
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static PDU performUnicastOp(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final PDU _pdu, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<PDU> helper = new AsyncToSyncHelper<PDU>();
        HiDiscoveryAsync.performUnicastOp(helper.getListener(), _device, _dstMac, _pdu, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Executes the HiDiscovery SIGNAL operation.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _timeout
     *            The operation timeout.
     *
     * @return true upon success, false in case of an error.
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static boolean signal(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.signal(helper.getListener(), _device, _dstMac, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Executes the HiDiscovery SetStationName operation.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _stationName
     *            The station name to be set.
     * @param _timeout
     *            The operation timeout.
     *
     * @return true upon success, false in case of an error.
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static boolean setStationName(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final String _stationName, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setStationName(helper.getListener(), _device, _dstMac, _stationName, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Sets the IP parameters of a device.
     *
     * @param _device
     *            The device to use.
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _ipAddr
     *            The IP address to set.
     * @param _netMask
     *            The network mask to set.
     * @param _gatewayIpAddr
     *            The gateway IP address to set
     * @param _timeout
     *            The operation timeout.
     *
     * @return True if the operation succeeded, false otherwise.
     *
     * @throws UnknownHostException
     *             if an unknown host is given
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static boolean setIpParams(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final String _ipAddr, //
            final String _netMask, //
            final String _gatewayIpAddr, //
            final int _timeout //
    ) throws EthernetException, InterruptedException, UnknownHostException {

        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setIpParams(helper.getListener(), _device, _dstMac, _ipAddr, _netMask, _gatewayIpAddr, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Sets the IP parameters and station name of an device.
     *
     * @param _device
     *            The device to use.
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _ipAddr
     *            The IP address to set.
     * @param _netMask
     *            The network mask to set.
     * @param _gatewayIpAddr
     *            The gateway IP address to set
     * @param _stationName
     *            The station name to set.
     * @param _timeout
     *            The operation timeout.
     *
     * @return true upon success, false in case of an error.
     *
     * @throws UnknownHostException
     *             if an unknown host is given
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static boolean setIpParamsAndStationName(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final String _ipAddr, //
            final String _netMask, //
            final String _gatewayIpAddr, //
            final String _stationName, //
            final int _timeout //
    ) throws EthernetException, InterruptedException, UnknownHostException {

        final AsyncToSyncHelper<Boolean> helper = new AsyncToSyncHelper<Boolean>();
        HiDiscoveryAsync.setIpParamsAndStationName(helper.getListener(), _device, _dstMac, _ipAddr, _netMask, _gatewayIpAddr, _stationName,
                _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Queries the station name from a remote device.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _timeout
     *            The operation timeout.
     *
     * @return The station name
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static String getStationName(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getStationName(helper.getListener(), _device, _dstMac, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Queries the MAC address from a remote device.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _timeout
     *            The operation timeout.
     *
     * @return The MAC address as string.
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static String getMACAddress(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getMACAddress(helper.getListener(), _device, _dstMac, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Queries the IP parameters from a remote device.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _timeout
     *            The operation timeout.
     *
     * @return The IP parameters of the remote device, each IP parameter is
     *         provided as string.
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static String[] getIpParams(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<String[]> helper = new AsyncToSyncHelper<String[]>();
        HiDiscoveryAsync.getIpParams(helper.getListener(), _device, _dstMac, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Checks whether the IP parameter and station name can be set.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _timeout
     *            The operation timeout.
     *
     * @return The writable state reported by the device.
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static int isWritable(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<Integer> helper = new AsyncToSyncHelper<Integer>();
        HiDiscoveryAsync.isWritable(helper.getListener(), _device, _dstMac, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Queries the vendor name from a remote device. This is a blocking call.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _timeout
     *            The operation timeout.
     *
     * @return The vendor name.
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static String getVendorName(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getVendorName(helper.getListener(), _device, _dstMac, _timeout);
        return helper.waitAndGetReturnData();
    }

    /**
     * Queries the product name from a remote device. This is a blocking call.
     *
     * @param _device
     *            The device to use
     * @param _dstMac
     *            The destination MAC address of the device.
     * @param _timeout
     *            The operation timeout.
     *
     * @return The product name.
     *
     * @exception EthernetException
     *                if an ethernet exception occures.
     *
     * @throws InterruptedException
     *             if the current thread is interrupted while waiting
     */
    public static String getProductName(
            //
            final CaptureDevice _device, //
            final MacAddress _dstMac, //
            final int _timeout //
    ) throws EthernetException, InterruptedException {

        final AsyncToSyncHelper<String> helper = new AsyncToSyncHelper<String>();
        HiDiscoveryAsync.getProductName(helper.getListener(), _device, _dstMac, _timeout);
        return helper.waitAndGetReturnData();
    }

}
