/*
 * Talks to one device over the HiDiscovery v1 protocol, addressing it by MAC through a capture
 * device that is static and so shared by every agent instance. Each public getter or setter wraps
 * a HiDiscoverySync call in a lambda and hands it to getRequest or setRequest. Those run it only
 * when both a non-null MAC and a capture device are set, and turn any exception into a logged
 * warning and a null result. setCaptureDevice must therefore be called before any request does
 * work. Successful IP reads cache the IPv4 address, which log lines then show in place of the MAC.
 */
package com.renvaza.ihivision.psm.hidiscovery;

import cmf.psm.mgmtif.dto.HiDiscoveryParamsMgmt;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.hidiscovery.HiDiscoverySync;
import com.renvaza.network.hidiscovery.HiDiscoveryUtils;
import com.renvaza.network.hidiscovery.HiDiscoveryV1Performer;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.NodeTypesDeviceAttribute;
import com.renvaza.network.hidiscovery.PDU;
import com.renvaza.network.hidiscovery.ProductNameDeviceAttribute;
import com.renvaza.network.hidiscovery.StationNameDataSet;
import com.renvaza.network.hidiscovery.VendorNameDeviceAttribute;
import com.renvaza.network.hidiscovery.WritableDataSet;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public class HiDiscoveryV1Agent {

    private static final Logger LOGGER = LogHelper.getMyLogger(HiDiscoveryV1Agent.class);

    /**
     * Timeout passed to every HiDiscoverySync call here except getHidiscoveryMacAddr, which takes
     * its own from the caller.
     */
    private static final int HIDISCOVERY_TIMEOUT = 5000;

    // Shared by all agents
    private static CaptureDevice captureDevice = null;

    /**
     * Stays NULL_ADDRESS until a parseable address is given; while it does, every request returns
     * null without touching the network.
     */
    private MacAddress macAddr = MacAddress.NULL_ADDRESS;

    /**
     * Read once when the class loads; only the static request method checks it, and getRequest and
     * setRequest do not.
     */
    private static final boolean HIDISCOVERY_PROTOCOL_DISABLED = SystemPropertyHelper.isSystemPropertySet("ihv.protocols.hidiscovery.disable", true, false);

    /**
     * Filled by getAllParams and getIpParams and read only by getLogName.
     */
    private String ipv4Address;

    /**
     * A null or empty address keeps the null MAC; if parsing throws IllegalArgumentException, it
     * is logged and construction still succeeds with the null MAC.
     */
    public HiDiscoveryV1Agent(String address) {
        try {
            if (address != null && !address.isEmpty()) {
                macAddr = new MacAddress(address);
            }
        } catch (IllegalArgumentException e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
    }

    /**
     * The device is cleared first, so an unknown name, or any exception while listing devices,
     * leaves it null. The first device whose name matches exactly wins.
     */
    public static void setCaptureDevice(String name) {
        captureDevice = null;
        try {
            for (CaptureDevice device : EthernetCapture.getCaptureDevices()) {
                if (device.getName().equals(name)) {
                    captureDevice = device;
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * When the protocol is disabled this throws instead of calling the supplier; otherwise a null
     * supplier result becomes an empty Optional.
     */
    public static <T> Optional<T> request(Supplier<T> supplier) {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            throw new UnsupportedOperationException("Protocol disabled");
        } else {
            return Optional.ofNullable(supplier.get());
        }
    }

    public String getHidiscoveryMacAddr(final int timeout) {
        return getRequest(() -> HiDiscoverySync.getMACAddress(captureDevice, macAddr, timeout));
    }

    /**
     * Gets the Renvaza HiDiscovery v1 device name
     */
    public String getSystemName() {
        return getRequest(() -> HiDiscoverySync.getStationName(captureDevice, macAddr, HIDISCOVERY_TIMEOUT));
    }

    /**
     * The Boolean can be null when the request was skipped or threw, which callers must tell apart
     * from false.
     */
    public Boolean setAllParams(final String ip, final String submask, final String gateway, final String name) {
        return setRequest(() -> HiDiscoverySync.setIpParamsAndStationName(captureDevice, macAddr, ip, submask, gateway, name, HIDISCOVERY_TIMEOUT));
    }

    /**
     * Takes two round trips: a unicast query for the IP, station-name and writable data sets, then
     * a node-types request for product and vendor names. Each data set is copied only if the
     * response holds it. If either round trip gets no response, the method returns null even when
     * the first one filled some fields.
     */
    public HiDiscoveryParamsMgmt getAllParams() {
        return getRequest(() -> {
            HiDiscoveryParamsMgmt allInfo = new HiDiscoveryParamsMgmt();

            // Create query PDU
            LOGGER.fine("");
            PDU pdu = new PDU(3);
            pdu.getAttrList().add(2);
            pdu.getAttrList().add(6);
            pdu.getAttrList().add(9);

            PDU readPdu = HiDiscoverySync.performUnicastOp(captureDevice, macAddr, pdu, HIDISCOVERY_TIMEOUT);
            if (readPdu != null) {
                Optional.ofNullable(HiDiscoveryUtils.getAccessResultDataSet(readPdu, IPAddressDataSet.class)).ifPresent(x -> {
                    allInfo.setIpAddress(x.getIPAddress());
                    allInfo.setNetMask(x.getSubnetMask());
                    allInfo.setGatewayIpAddress(x.getGatewayAddress());
                });
                Optional.ofNullable(HiDiscoveryUtils.getAccessResultDataSet(readPdu, StationNameDataSet.class)).ifPresent(x -> allInfo.setStationName(x.getName()));
                // Writable is true only when the status is exactly 1; any other value gives false.
                Optional.ofNullable(HiDiscoveryUtils.getAccessResultDataSet(readPdu, WritableDataSet.class)).ifPresent(x -> allInfo.setWritable(x.getStatus() == 1));

                // NODE_TYPES - Device attribute
                PDU req = new PDU(5);
                req.getAttrList().add(new NodeTypesDeviceAttribute(new int[]{7}));
                PDU response = HiDiscoverySync.performUnicastOp(captureDevice, macAddr, req, HIDISCOVERY_TIMEOUT);
                if (response == null) {
                    // No unicast response, fall back to multicast
                    for (EthernetPacket packet : HiDiscoverySync.performMulticastOp(captureDevice, req, Integer.MAX_VALUE, HIDISCOVERY_TIMEOUT)) {
                        if (packet.getEthernetFrame().getSourceAddress().equals(macAddr)) {
                            response = HiDiscoveryUtils.getPacket(5, packet);
                        }
                    }
                }
                if (response != null) {
                    // Product Name - Device attribute
                    Optional.ofNullable(HiDiscoveryUtils.getDeviceAttribute(response, ProductNameDeviceAttribute.class)).ifPresent(x -> allInfo.setProductName(x.getName()));
                    // Vendor Name - Device attribute
                    Optional.ofNullable(HiDiscoveryUtils.getDeviceAttribute(response, VendorNameDeviceAttribute.class)).ifPresent(x -> allInfo.setVendorName(x.getName()));
                } else {
                    // Data already gathered in allInfo is dropped here, and ipv4Address is not
                    // updated.
                    return null;
                }

                // Caches the address so later log lines name the device by IP.
                ipv4Address = allInfo.getIpAddress();
                return allInfo;
            } else {
                return null;
            }
        });
    }

    public Boolean setIpParams(final String ip, final String submask, final String gateway) {
        return setRequest(() -> HiDiscoverySync.setIpParams(captureDevice, macAddr, ip, submask, gateway, HIDISCOVERY_TIMEOUT));
    }

    /**
     * Sets the Renvaza HiDiscovery v1 device name
     */
    public Boolean setSystemName(final String name) {
        return setRequest(() -> HiDiscoverySync.setStationName(captureDevice, macAddr, name, HIDISCOVERY_TIMEOUT));
    }

    public String getVendorName() {
        // Because orElse evaluates its argument first, the multicast request below is always sent,
        // even when the unicast lookup returns a name. Its result is used only when that lookup
        // yields null.
        return Optional.ofNullable(getRequest(() -> HiDiscoverySync.getVendorName(captureDevice, macAddr, HIDISCOVERY_TIMEOUT))).orElse(getRequest(() -> {
            PDU req = new PDU(5, new NodeTypesDeviceAttribute(new int[]{7}));
            EthernetPacket[] responses = HiDiscoverySync.performMulticastOp(captureDevice, req, Integer.MAX_VALUE, HIDISCOVERY_TIMEOUT);
            PDU response = null;
            for (EthernetPacket packet : responses) {
                if (packet.getEthernetFrame().getSourceAddress().equals(macAddr)) {
                    response = HiDiscoveryUtils.getPacket(5, packet);
                }
            }
            // If no packet came from this MAC, response is still null when passed here; any
            // exception is caught by getRequest, and the vendor name becomes null.
            return Optional.ofNullable(HiDiscoveryUtils.getDeviceAttribute(response, VendorNameDeviceAttribute.class)).map(x -> x.getName()).orElse(null);
        }));
    }

    public Boolean signal() {
        return setRequest(() -> HiDiscoverySync.signal(captureDevice, macAddr, HIDISCOVERY_TIMEOUT));
    }

    /**
     * This function tries to get the Product Name from the device.
     *
     * @return On success the product name is returned as a string. On error null
     * is returned (unknown product name).
     */
    public String getProductName() {
        // As in getVendorName, the multicast fallback is evaluated on every call because it is the
        // orElse argument, and it is used only when the unicast lookup yields null.
        return Optional.ofNullable(getRequest(() -> HiDiscoverySync.getProductName(captureDevice, macAddr, HIDISCOVERY_TIMEOUT))).orElse(getRequest(() -> {
            PDU req = new PDU(5, new NodeTypesDeviceAttribute(new int[]{7}));
            EthernetPacket[] responses = HiDiscoverySync.performMulticastOp(captureDevice, req, Integer.MAX_VALUE, HIDISCOVERY_TIMEOUT);
            PDU response = null;
            for (EthernetPacket packet : responses) {
                if (packet.getEthernetFrame().getSourceAddress().equals(macAddr)) {
                    response = HiDiscoveryUtils.getPacket(5, packet);
                }
            }
            return Optional.ofNullable(HiDiscoveryUtils.getDeviceAttribute(response, ProductNameDeviceAttribute.class)).map(x -> x.getName()).orElse(null);
        }));
    }

    /**
     * Callers see either null or an array of at least three entries. A shorter array raises an
     * exception that getRequest logs, and then null is returned.
     */
    public String[] getIpParams() {
        return getRequest(() -> {
            final Optional<String[]> result = Optional.ofNullable(HiDiscoverySync.getIpParams(captureDevice, macAddr, HIDISCOVERY_TIMEOUT));
            if (result.isPresent() && result.get().length < 3) {
                throw new IllegalArgumentException("Incomplete IP params: " + Arrays.toString(result.get()));
            }

            // Entry 0 is cached for log naming only when the array passed the length check.
            result.ifPresent(x -> ipv4Address = x[0]);

            return result.orElse(null);
        });
    }

    public Boolean isWritable() {
        return getRequest(() -> HiDiscoverySync.isWritable(captureDevice, macAddr, HIDISCOVERY_TIMEOUT));
    }

    public String getMacAddr() {
        return macAddr.toFormattedString();
    }

    /**
     * Unlike construction, a null, empty or unparseable address here keeps the current MAC instead
     * of leaving it as the null address.
     */
    public void setMacAddr(String address) {
        try {
            if (address != null && !address.isEmpty()) {
                macAddr = new MacAddress(address);
            }
        } catch (IllegalArgumentException e) {
            LOGGER.log(Level.WARNING, e.toString(), e);
        }
    }

    /**
     * Runs the request and returns whatever it produces. A null MAC or a missing capture device
     * skips it, and any exception it throws is logged; in both cases the result is null.
     */
    private <T> T getRequest(HiDiscoveryV1Performer<T> v1Request) {
        T result = null;

        if (!macAddr.isNullAddress() && captureDevice != null) {
            LOGGER.log(Level.INFO, "Requesting v1Agent {0} via interface {1}", new Object[]{getLogName(), captureDevice.getDescription()});
            try {
                result = v1Request.perform();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, e.toString(), e);
            }
        }

        // Checked first so the argument array for the FINE message is built only when that level
        // is enabled.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Returns: {0}", new Object[]{result});
        }
        return result;
    }

    /**
     * Same guard and error handling as getRequest, kept separate for Boolean writes; null means
     * the write was not sent or threw.
     */
    private Boolean setRequest(HiDiscoveryV1Performer<Boolean> v1Request) {
        Boolean result = null;

        if (!macAddr.isNullAddress() && captureDevice != null) {
            LOGGER.log(Level.INFO, "Requesting v1Agent {0} via interface {1}", new Object[]{getLogName(), captureDevice.getDescription()});
            try {
                result = v1Request.perform();
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, e.toString(), e);
            }
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Returns: {0}", result);
        }
        return result;
    }

    private String getLogName() {
        return Optional.ofNullable(ipv4Address).filter(x -> Stream.of("0.0.0.0", "-", "", null).noneMatch(x2 -> Objects.equals(x, x2))).orElse(getMacAddr());
    }
}
