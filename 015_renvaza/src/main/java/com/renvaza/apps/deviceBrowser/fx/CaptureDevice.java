package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.common.utils.InetAddressUtility;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns an "address / prefix: name" string, the format that toString produces, back into a local
 * network interface. parseString computes the broadcast address for the address and prefix, then
 * scans the interfaces that are not loopback, virtual or point-to-point for one whose address,
 * broadcast and prefix length all match. If none match, the device still exists with a null
 * interface.
 */
public class CaptureDevice {

    public final NetworkInterface networkInterface;
    private final InetAddress address;
    private final short prefixLength;
    private final static Logger LOGGER = Logger.getLogger("HiDiscoveryV2");

    CaptureDevice(NetworkInterface networkInterface, InetAddress address, short prefixLength) {
        this.networkInterface = networkInterface;
        this.address = address;
        this.prefixLength = prefixLength;
    }

    public static CaptureDevice parseString(String interfaceAddress) {
        try {
            int sepIndex = interfaceAddress.indexOf("/");
            int afterNetmask = interfaceAddress.indexOf(":", sepIndex);
            InetAddress address = InetAddress.getByName(interfaceAddress.substring(0, sepIndex).trim());
            String prefixString = interfaceAddress.substring(sepIndex + 1, afterNetmask).trim();
            short prefixLength = Short.parseShort(prefixString);
            InetAddressUtility.NetInfo netInfo = InetAddressUtility.getNetworkInfo(address, InetAddressUtility.getNetmaskFromSuffix(prefixLength));
            return new CaptureDevice(getCaptureDevice(address, netInfo.getBroadcast(), prefixLength), address, prefixLength);
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Cannot parse string to build a capture device: " + interfaceAddress, ex);
            return null;
        }
    }

    private static NetworkInterface getCaptureDevice(final InetAddress addr, final InetAddress broadcast, final short prefixLength) throws SocketException {
        Enumeration<NetworkInterface> ni = NetworkInterface.getNetworkInterfaces();
        while (ni.hasMoreElements()) {
            NetworkInterface n = ni.nextElement();
            if (!(n.isLoopback() || n.isVirtual() || n.isPointToPoint())) {
                for (InterfaceAddress address : n.getInterfaceAddresses()) {
                    // Addresses with no broadcast, such as IPv6 ones, or with an unknown prefix
                    // length are skipped.
                    if (address.getBroadcast() != null
                            && address.getNetworkPrefixLength() != -1
                            && address.getAddress().equals(addr)
                            && address.getBroadcast().equals(broadcast)
                            && address.getNetworkPrefixLength() == prefixLength) {
                        return n;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Shows an empty name when no matching interface was found.
        return address.getHostAddress() + " / " + prefixLength + ": " + (networkInterface == null ? "" : networkInterface.getDisplayName());
    }
}
