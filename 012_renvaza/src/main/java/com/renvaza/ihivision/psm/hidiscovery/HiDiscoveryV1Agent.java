/*
 * Sends HiDiscovery v1 requests to one device, identified by MAC address, through a capture device
 * that all instances share. Each public getter or setter hands a lambda to getRequest or
 * setRequest. These run it only when the MAC is not the null address and a capture device is
 * selected, log the call, and turn any exception into a null result. setCaptureDevice therefore
 * has to succeed before any request returns data. When a unicast query gets no answer,
 * getAllParams and the vendor and product getters send a multicast query and keep the reply whose
 * source MAC matches. The last known IPv4 address is kept only to label log lines.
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
	 * Used as the timeout for every HiDiscoverySync call here except getHidiscoveryMacAddr, which
	 * takes its own value.
	 */
	private static final int HIDISCOVERY_TIMEOUT = 5000;

	/**
	 * Static, so one selection applies to every agent; while it is null, getRequest and setRequest
	 * skip the request and return null.
	 */
	private static CaptureDevice captureDevice = null;

	/**
	 * Log label for the selected device: its description, or its name when the description is null
	 * or empty.
	 */
	private static String capDevName = null;

	/**
	 * Stays NULL_ADDRESS until a valid MAC string is given; while it does, every request is
	 * skipped.
	 */
	private MacAddress macAddr = MacAddress.NULL_ADDRESS;

	/**
	 * Read once when the class loads; in this class only request() checks it.
	 */
	private static final boolean HIDISCOVERY_PROTOCOL_DISABLED =
			SystemPropertyHelper.isSystemPropertySet("ihv.protocols.hidiscovery.disable", true, false);

	/**
	 * Remember at least one IPv4 address to improve log understandability
	 */
	private String ipv4Address;

	/**
	 * A null, empty or unparsable MAC leaves the null address in place; a parse failure is logged
	 * as a warning, not thrown.
	 */
	public HiDiscoveryV1Agent(String macAddr) {
		try {
			if (macAddr != null && !macAddr.isEmpty()) {
				this.macAddr = new MacAddress(macAddr);
			}
		} catch (IllegalArgumentException e) {
			HiDiscoveryV1Agent.LOGGER.log(Level.WARNING, e.toString(), e);
		}
	}

	/**
	 * Sets the capture device by its device name.
	 *
	 * @param captureDeviceName the name of the capture device
	 */
	public static void setCaptureDevice(final String captureDeviceName) {
		// Cleared first, so an unknown name or an exception while listing devices leaves no device
		// selected.
		HiDiscoveryV1Agent.captureDevice = null;
		HiDiscoveryV1Agent.capDevName = null;
		try {
			for (final CaptureDevice cd : EthernetCapture.getCaptureDevices()) {
				if (cd.getName().equals(captureDeviceName)) {
					HiDiscoveryV1Agent.captureDevice = cd;
					HiDiscoveryV1Agent.capDevName =
							Optional.ofNullable(HiDiscoveryV1Agent.captureDevice.getDescription()).filter((descr) -> !descr.isEmpty()).orElse(HiDiscoveryV1Agent.captureDevice.getName());
					// The first device whose name matches exactly wins.
					return;
				}
			}
		} catch (Exception unused) {
			// ignored, no capture device is selected then
		}
	}

	/*
	 * helper function to throw UnsupportedOperationException if the protocol is disabled
	 */
	public static <T> Optional<T> request(final Supplier<T> function) {
		// Unlike getRequest, this throws instead of returning empty; a null supplier result
		// becomes Optional.empty().
		if (HiDiscoveryV1Agent.HIDISCOVERY_PROTOCOL_DISABLED) {
			throw new UnsupportedOperationException("Protocol disabled");
		}
		return Optional.ofNullable(function.get());
	}

	public String getHidiscoveryMacAddr(final int timeout) {
		return getRequest(() -> HiDiscoverySync.getMACAddress(HiDiscoveryV1Agent.captureDevice, macAddr, timeout));
	}

	public String getSystemName() {
		return getRequest(() -> HiDiscoverySync.getStationName(HiDiscoveryV1Agent.captureDevice, macAddr, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT));
	}

	public Boolean setAllParams(String ipAddr, String netMask, String gatewayIpAddr, String stationName) {
		// Returns null when the request was skipped or threw, which is distinct from
		// Boolean.FALSE.
		return setRequest(() -> HiDiscoverySync.setIpParamsAndStationName(HiDiscoveryV1Agent.captureDevice, this.macAddr, ipAddr, netMask, gatewayIpAddr, stationName, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT));
	}

	public HiDiscoveryParamsMgmt getAllParams() {
		return getRequest(() -> {

			// Filled field by field, so a data set missing from the reply leaves that field at its
			// default.
			final HiDiscoveryParamsMgmt result = new HiDiscoveryParamsMgmt();

			HiDiscoveryV1Agent.LOGGER.fine("");

			//1st: get IP params, station name and writable status in one packet
			PDU pdu = new PDU(3);
			pdu.getAttrList().add(2); // IP params
			pdu.getAttrList().add(6); // Station name
			pdu.getAttrList().add(9); // Writable status
			// If this unicast query gets no answer, the method returns null and the second query
			// is never sent.
			PDU ret = HiDiscoverySync.performUnicastOp(captureDevice, this.macAddr, pdu, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT);

			if (ret != null) {

				Optional.ofNullable(HiDiscoveryUtils.<IPAddressDataSet>getAccessResultDataSet(ret, IPAddressDataSet.class)).ifPresent((ipds) ->
				{
					result.setIpAddress(ipds.getIPAddress());
					result.setNetMask(ipds.getSubnetMask());
					result.setGatewayIpAddress(ipds.getGatewayAddress());
				});

				//station name
				Optional.ofNullable(HiDiscoveryUtils.<StationNameDataSet>getAccessResultDataSet(ret, StationNameDataSet.class)).ifPresent((snds) ->
				{
					result.setStationName(snds.getName());
				});
				//writable attributes
				Optional.ofNullable(HiDiscoveryUtils.<WritableDataSet>getAccessResultDataSet(ret, WritableDataSet.class)).ifPresent((wds) ->
				{
					// Only status 1 counts as writable; any other value gives false.
					result.setWritable(wds.getStatus() == 1);
				});

				//2nd: get product name and vendor name of the managed dev
				pdu = new PDU(5);
				pdu.getAttrList().add(new NodeTypesDeviceAttribute(new int[]{7}));

				ret = HiDiscoverySync.performUnicastOp(captureDevice, this.macAddr, pdu, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT);
				// Without a unicast answer, a multicast query is sent and replies are filtered by
				// Ethernet source address; if several match, the last one wins, and if none match
				// ret stays null.
				if (ret == null) {
					final EthernetPacket [] packets = HiDiscoverySync.performMulticastOp(captureDevice, pdu, Integer.MAX_VALUE, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT);
					for (final EthernetPacket packet : packets) {
						if (packet.getEthernetFrame().getSourceAddress().equals(macAddr)) {
							ret = HiDiscoveryUtils.getPacket(5, packet);
						}
					}
				}

				if (ret != null) {
					//product name
					Optional.ofNullable(HiDiscoveryUtils.<ProductNameDeviceAttribute>getDeviceAttribute(ret, ProductNameDeviceAttribute.class)).ifPresent((da) ->
					{
						result.setProductName(da.getName());
					});
					//vendor name
					Optional.ofNullable(HiDiscoveryUtils.<VendorNameDeviceAttribute>getDeviceAttribute(ret, VendorNameDeviceAttribute.class)).ifPresent((da) ->
					{
						result.setVendorName(da.getName());
					});

					// Reached only when both queries produced a PDU; otherwise null is returned,
					// even though the IP data from the first query was already read.
					this.ipv4Address = result.getIpAddress();
					return result;
				}

				return null;
			}

			return null;
		});
	}

	public Boolean setIpParams(String ipAddr, String netMask, String gatewayIpAddr) {
		return setRequest(() -> HiDiscoverySync.setIpParams(HiDiscoveryV1Agent.captureDevice, this.macAddr, ipAddr, netMask, gatewayIpAddr, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT));
	}

	public Boolean setSystemName(String stationName) {
		return setRequest(() -> HiDiscoverySync.setStationName(HiDiscoveryV1Agent.captureDevice, this.macAddr, stationName, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT));
	}

	public String getVendorName() {
		// Because orElse evaluates its argument first, the multicast fallback runs on every call;
		// its value is used only when the unicast result is null.
		return Optional.ofNullable(getRequest(() -> HiDiscoverySync.getVendorName(HiDiscoveryV1Agent.captureDevice, this.macAddr, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT))).orElse(getRequest(() -> {
			final PDU pdu = new PDU(5, new NodeTypesDeviceAttribute(new int[]{7}));
			final EthernetPacket [] packets = HiDiscoverySync.performMulticastOp(HiDiscoveryV1Agent.captureDevice, pdu, Integer.MAX_VALUE, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT);
			PDU ret = null;
			for (final EthernetPacket packet : packets) {
				if (packet.getEthernetFrame().getSourceAddress().equals(this.macAddr)) {
					// The last matching packet wins; with no match, ret is still null when the
					// attribute lookup runs.
					ret = HiDiscoveryUtils.getPacket(5, packet);
				}
			}

			return Optional.ofNullable(HiDiscoveryUtils.<VendorNameDeviceAttribute>getDeviceAttribute(ret, VendorNameDeviceAttribute.class)).map((da) -> da.getName()).orElse(null);
		}));
	}

	public Boolean signal() {
		return setRequest(() -> HiDiscoverySync.signal(HiDiscoveryV1Agent.captureDevice, this.macAddr, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT));
	}

	public String getProductName() {
		// Same pattern as getVendorName: the multicast fallback always runs, and its result is
		// used only when the unicast lookup yields null.
		return Optional.ofNullable(getRequest(() -> HiDiscoverySync.getProductName(HiDiscoveryV1Agent.captureDevice, this.macAddr, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT))).orElse(getRequest(() -> {
			final PDU pdu = new PDU(5, new NodeTypesDeviceAttribute(new int[]{7}));
			final EthernetPacket [] packets = HiDiscoverySync.performMulticastOp(HiDiscoveryV1Agent.captureDevice, pdu,
					Integer.MAX_VALUE, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT);
			PDU ret = null;
			for (final EthernetPacket packet : packets) {
				if (packet.getEthernetFrame().getSourceAddress().equals(this.macAddr)) {
					ret = HiDiscoveryUtils.getPacket(5, packet);
				}
			}

			return Optional.ofNullable(HiDiscoveryUtils.<ProductNameDeviceAttribute>getDeviceAttribute(ret, ProductNameDeviceAttribute.class)).map((da) -> da.getName()).orElse(null);
		}));
	}

	public String[] getIpParams() {

		return getRequest(() -> {
			final Optional<String []> oIpParams = Optional.ofNullable(HiDiscoverySync.getIpParams(HiDiscoveryV1Agent.captureDevice, this.macAddr, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT));

			if (oIpParams.isPresent() && oIpParams.get().length < 3) {
				throw new IllegalArgumentException("Incomplete IP params: " + Arrays.toString(oIpParams.get()));
			}

			// The first element is kept as the IPv4 address that labels later log lines.
			oIpParams.ifPresent((ipParams) -> this.ipv4Address = ipParams[0]);

			return oIpParams.orElse(null);
		});
	}

	public Boolean isWritable() {
		return getRequest(() -> HiDiscoverySync.isWritable(HiDiscoveryV1Agent.captureDevice, this.macAddr, HiDiscoveryV1Agent.HIDISCOVERY_TIMEOUT));
	}

	public String getMacAddr() {
		return this.macAddr.toFormattedString();
	}

	/**
	 * Same parsing rules as the constructor: null, empty or invalid input keeps the current
	 * address.
	 */
	public void setMacAddr(final String macAddr) {
		try {
			if (macAddr != null && !macAddr.isEmpty()) {
				this.macAddr = new MacAddress(macAddr);
			}
		} catch (IllegalArgumentException e) {
			HiDiscoveryV1Agent.LOGGER.log(Level.WARNING, e.toString(), e);
		}
	}

	/**
	 * Helper method which executes a HiDiscovery Requests (adds some logging)
	 *
	 * @param hidiscovery The request to perform
	 */
	private <T> T getRequest(final HiDiscoveryV1Performer<T> hidiscovery) {
		T ret = null;
		// Both guards have to pass; otherwise nothing is sent and null is returned without a
		// warning.
		if (!this.macAddr.isNullAddress() && HiDiscoveryV1Agent.captureDevice != null) {
			HiDiscoveryV1Agent.LOGGER.log(Level.INFO, "Requesting v1Agent {0} via interface {1}", new Object [] {
				getLogName(), HiDiscoveryV1Agent.capDevName
			});

			try {
				ret = hidiscovery.perform();
			} catch (final Exception e) {
				HiDiscoveryV1Agent.LOGGER.log(Level.WARNING, e.toString(), e);
			}
		}

		if (HiDiscoveryV1Agent.LOGGER.isLoggable(Level.FINE)) {
			HiDiscoveryV1Agent.LOGGER.log(Level.FINE, "Returns: {0}", ret);
		}

		return ret;
	}

	/**
	 * Same flow as getRequest, fixed to Boolean results; null means the request was not attempted
	 * or it failed.
	 */
	private Boolean setRequest(final HiDiscoveryV1Performer<Boolean> hidiscovery) {
		Boolean ret = null;
		if (!this.macAddr.isNullAddress() && HiDiscoveryV1Agent.captureDevice != null) {
			HiDiscoveryV1Agent.LOGGER.log(Level.INFO, "Requesting v1Agent {0} via interface {1}", new Object [] {
				getLogName(), HiDiscoveryV1Agent.capDevName
			});
			try {
				ret = hidiscovery.perform();
			} catch (final Exception e) {
				HiDiscoveryV1Agent.LOGGER.log(Level.WARNING, e.toString(), e);
			}
		}

		if (HiDiscoveryV1Agent.LOGGER.isLoggable(Level.FINE)) {
			HiDiscoveryV1Agent.LOGGER.log(Level.FINE, "Returns: {0}", ret);
		}

		return ret;
	}

	private String getLogName() {
		return Optional.ofNullable(this.ipv4Address).filter((ipaddr) -> Stream.of("0.0.0.0", "-", "", null).noneMatch((invalidIp) -> Objects.equals(ipaddr, invalidIp))).orElse(getMacAddr());
	}
}
