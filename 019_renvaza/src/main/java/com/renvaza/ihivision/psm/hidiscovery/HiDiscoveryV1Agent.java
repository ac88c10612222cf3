package com.renvaza.ihivision.psm.hidiscovery;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.hidiscovery.AccessResult;
import com.renvaza.network.hidiscovery.HiDiscoverySync;
import com.renvaza.network.hidiscovery.HiDiscoveryUtils;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.NodeTypesDeviceAttribute;
import com.renvaza.network.hidiscovery.PDU;
import com.renvaza.network.hidiscovery.ProductNameDeviceAttribute;
import com.renvaza.network.hidiscovery.StationNameDataSet;
import com.renvaza.network.hidiscovery.VendorNameDeviceAttribute;
import com.renvaza.network.hidiscovery.WritableDataSet;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents devices on one HiDiscovery protocol interface cards.<br>
 * It knows its devices by their complete MAC address, but after being asked for one it calls the communication helper class to find the correct device in its network
 * by the MAC address.<br>
 * <br>
 * If a device is known this class still does it's best to communicate with it, even if the ip address is not known, but sometimes this does not work.
 */
public class HiDiscoveryV1Agent {

    /**
     * my logger for this class
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(HiDiscoveryV1Agent.class);

    /**
     * The hi discovery timeout
     */
    private static int HIDISCOVERY_TIMEOUT = 5000;

    /** The default maximum lifecycle time for a ping job in seconds */
    public static final int MAX_PING_DEFAULT_TIMEOUT_SEC = 10;

    /** The default millisec for a device to be seen as responding after a ping job */
    public static final int MAX_PING_DEFAULT_RESPONSE_MILLISEC = 500;

    /** property for maximum lifecycle time for a ping job */
    public static ApplicationProperty MAX_PING_TIMEOUT_SEC;

    /** property for the millisec for a device to be seen as responding after a ping job */
    public static ApplicationProperty MAX_PING_RESPONSE_MILLISEC;

    /**
     * The capture device for this HiDiscovery agent
     */
    private static CaptureDevice captureDevice = null;

    /**
     * The MAC address to identify this agent in the device list
     */
    private String macAddr = "";

    /**
     * Disabled hidiscovery protocol if the property is set; the functions then return their empty or error values
     */
    private static final boolean HIDISCOVERY_PROTOCOL_DISABLED = SystemPropertyHelper.isSystemPropertySet("ihv.protocols.hidiscovery.disable", true, false);

    /**
     * Creates a new HiDiscovery agent for a unique MAC address
     *
     * @param macAddr
     *            The unique MAC address of this device
     */
    public HiDiscoveryV1Agent(String macAddr) {
        // Must not be null: every protocol method calls length() or isEmpty() on it before any try
        // block. An empty string makes them all return their empty, false or -1 result without
        // sending anything.
        this.macAddr = macAddr;
    }

    /**
     * Sets the capture device for this communication object.
     *
     * @param captureDeviceName
     *            the network card which should be used
     */
    public static void setCaptureDevice(String captureDeviceName) {
        // Cleared first, so an unknown name or a failed device lookup leaves no capture device.
        // Every agent then returns its empty, false or -1 result, because the device is shared by
        // all instances.
        captureDevice = null;
        try {
            CaptureDevice[] cdl = EthernetCapture.getCaptureDevices();
            for (int i = 0; i < cdl.length; i++) {
                // Exact name match, and the first matching device is taken.
                if (cdl[i].getName().equals(captureDeviceName)) {
                    captureDevice = cdl[i];
                    break;
                }
            }
        } catch (Exception ex) {
            // OK
        }
    }
    /**
     * Returns the capture device shared by all agents. It is null until setCaptureDevice has found
     * a matching name.
     */
    public static CaptureDevice getDevice() {
        try {
            return captureDevice;
        } catch (Exception ex) {
            // OK
        }
        return null;
    }

    /**
     * Gets the MAC address of this device from the HiDiscovery V1 protocol
     *
     * @return The MAC address or an empty string if it is unknown or an error occurred
     */
    public String hiDiscoveryGetMacAddr(int timeout) {
        // The disable flag is read once when the class loads, so setting the property later has no
        // effect.
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return "";
        }

        // The same check order is used by every protocol method: disabled flag, then capture
        // device and MAC address, then the request.
        CaptureDevice device = getDevice();

        // If there is no MAC address or device return an empty string
        if (this.macAddr.isEmpty() || device == null) {
            return "";
        }

        // The MAC string is parsed inside the try, so a malformed address is logged and gives "".
        // This is the only getter that takes the caller's timeout instead of HIDISCOVERY_TIMEOUT.
        try {
            // All fine, return the MAC address
            return HiDiscoverySync.getMACAddress(device, new MacAddress(this.macAddr), timeout);
        } catch (Exception ex) {
            // An error occurred, return ""
            LOGGER.info(ex.toString());
        }

        return "";
    }

    /**
     * Gets the station name string of this device from the HiDiscovery protocol
     *
     * @return The station name or the empty string if it could not be determined or an error occurred
     */
    public String hiDiscoveryGetStationName() {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return "";
        }

        CaptureDevice device = getDevice();

        // If there is no MAC address or device return an empty string
        if (this.macAddr.length() == 0 || device == null) {
            return "";
        }
        try {
            // Perform the real job and return the station name which is set
            return HiDiscoverySync.getStationName(device, new MacAddress(this.macAddr), HIDISCOVERY_TIMEOUT);
        } catch (Exception ex) {
            // An error occurred, return ""
            LOGGER.info(ex.toString());
        }
        // An error occurred, return ""
        return "";
    }

    /**
     * Sets the IP parameters and station name of this device in one datagram using the HiDiscovery protocol direct over the ethernet.
     *
     * @param ipAddr
     *            The new IP address
     * @param netMask
     *            The new network mask
     * @param gatewayIpAddr
     *            The new gateway IP address
     * @param stationName
     *            The new station name
     * @return true if the action was successful
     */
    public boolean hiDiscoverySetAllParams(String ipAddr, String netMask, String gatewayIpAddr, String stationName) {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return false;
        }

        CaptureDevice device = getDevice();

        // If there is no MAC address or device return false
        if (this.macAddr.length() == 0 || device == null) {
            return false;
        }
        try {
            // Perform the real job
            return HiDiscoverySync.setIpParamsAndStationName(device, new MacAddress(this.macAddr), ipAddr, netMask, gatewayIpAddr, stationName, HIDISCOVERY_TIMEOUT);
        } catch (Exception ex) {
            // An error occurred, return false
            LOGGER.info(ex.toString());
        }
        // An error occurred, return false
        return false;
    }
    /**
     * Returns seven strings in fixed order: IP address, netmask, gateway, station name, writable
     * ("1" or "0"), product name, vendor name. The same shape is returned when disabled, when MAC
     * or device is missing, and on failure, with empty strings and "0".
     */
    public String[] hiDiscoveryGetAllParams() {
    	String hdIpAddr    = "";
        String netMask     = "";
        String gatewayIpAddr   = "";
        String stationName  = "";
        String writable    = "0";
        String productName = "";
        String vendorName  = "";
        
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return new String[]{hdIpAddr, netMask, gatewayIpAddr, stationName, writable, productName, vendorName};
        }
        
        LOGGER.fine("");
        CaptureDevice device = getDevice();
        // Only query if there is a MAC address and a device
        if (this.macAddr.length() != 0 && device != null) {
	        MacAddress address = new MacAddress(this.macAddr);
	        
	        // information from 3 units, ipAddress, stationName and writable infomation 
	        PDU pdu = new PDU(3);
	        // The reply's results are read by position below: index 0 as IP data, 1 as station
	        // name data, 2 as writable data. The order of these three entries must stay in step
	        // with those casts.
	        pdu.getAttrList().add(new Integer(2));
	        pdu.getAttrList().add(new Integer(6));
	        pdu.getAttrList().add(new Integer(9));
	        try {
	            PDU ret = HiDiscoverySync.performUnicastOp(device, address, pdu, HIDISCOVERY_TIMEOUT);
	            // A null reply means no answer. The defaults stay and nothing is logged.
	            if (ret != null) {
		            List vec = ret.getAttrList();
		            // Take informations from the IP address access result
		            AccessResult ar = (AccessResult) vec.get(0);
		            IPAddressDataSet ipds = (IPAddressDataSet) (Object) ar.getDataSet();
		            hdIpAddr = ipds.getIPAddress();
		            netMask = ipds.getSubnetMask();
		            gatewayIpAddr = ipds.getGatewayAddress();
		            // Take informations from the station name access result
		            ar = (AccessResult) vec.get(1);
		            StationNameDataSet snds = (StationNameDataSet) (Object) ar.getDataSet();
		            stationName = snds.getName();
		
		            // Take informations from the writable access result
		            ar = (AccessResult) vec.get(2);
		            WritableDataSet wds = (WritableDataSet) (Object) ar.getDataSet();
		            // Only status 1 maps to "1". Every other status, including larger positive
		            // values, is reported as "0".
		            writable = wds.getStatus() == 1 ? "1" : "0";
	            }
	        } catch (EthernetException ex) {
	            // ignore, no response
	            LOGGER.info( ex.toString());
	            // Clear every field of the first query so a failure never returns a mix of
	            // received and default values.
	            hdIpAddr = "";
	            netMask = "";
	            gatewayIpAddr = "";
	            stationName = "";
	            writable = "0";
	        } catch (InterruptedException | RuntimeException ex) {
	            // ignore, the device could not be found or its reply was incomplete or unexpected
	        	LOGGER.info(ex.toString());
	            hdIpAddr = "";
	            netMask = "";
	            gatewayIpAddr = "";
	            stationName = "";
	            writable = "0";
	        }
	        
	        // device information, the product name and vendor name
	        pdu = new PDU(5);
	        pdu.getAttrList().add(new NodeTypesDeviceAttribute(new int[]{7}));
	        try {
	        	PDU ret = HiDiscoverySync.performUnicastOp(device, address, pdu, HIDISCOVERY_TIMEOUT);
	            // No unicast reply: the same request is sent by multicast, and the reply is picked
	            // out by source address.
	            if (ret == null) {
		            // No unicast response, try multicast
		            EthernetPacket[] packets = HiDiscoverySync.performMulticastOp(device, pdu, Integer.MAX_VALUE, HIDISCOVERY_TIMEOUT);
		            for( EthernetPacket packet: packets) {
		            	// use the packet of this specified source
		            	if( packet.getEthernetFrame().getSourceAddress().equals(address)) {
			            	// The 5 here must match the PDU(5) request type above, or the
			            	// multicast reply is not parsed as the answer to this request.
			            	ret = HiDiscoveryUtils.getPacket(5, packet);
		            	}
		            }
	            }
	
	            if (ret != null) {
		            List vec = ret.getAttrList();
		            // Attributes are matched by type, not by position. Unknown attributes are
		            // ignored, and a later duplicate overwrites an earlier one.
		            for (int j = 0; j < vec.size(); j++) {
		                if (vec.get(j) instanceof ProductNameDeviceAttribute) {
		                    ProductNameDeviceAttribute ar = (ProductNameDeviceAttribute) vec.get(j);
		                    productName = ar.getName();
		                } else if (vec.get(j) instanceof VendorNameDeviceAttribute) {
		                    VendorNameDeviceAttribute ar = (VendorNameDeviceAttribute) vec.get(j);
		                    vendorName  = (ar.getName());
		                } 
		            }	                	
	            }

	        } catch (Exception ex) {
	            // ignore, the device could not be found
	        	LOGGER.info(ex.toString());
	        }
        }
        
        // The guard avoids building the long log string when FINE is off.
        if (LOGGER.isLoggable(Level.FINE)) {LOGGER.fine("Returns IPAddress: "+hdIpAddr+", Netmask: "+netMask+", GatewayIpAddr: "+gatewayIpAddr+", Stationname: "+stationName+", Writable: "+writable+", ProductName: "+productName+", VendorName: "+vendorName);}
        return new String[]{hdIpAddr, netMask, gatewayIpAddr, stationName, writable, productName, vendorName};    	
    }
    /**
     * Sets the IP address string of this device using the HiDiscovery protocol
     *
     * @param ipAddr
     *            The new IP address
     * @param netMask
     *            The new network mask
     * @param gatewayIpAddr
     *            The new gateway IP address
     * @return true if the action was successful
     */
    public boolean hiDiscoverySetIpParams(String ipAddr, String netMask, String gatewayIpAddr) {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return false;
        }

        CaptureDevice device = getDevice();

        // If there is no MAC address or device return false
        if (this.macAddr.length() == 0 || device == null) {
            return false;
        }
        try {
            // Perform the real job
            return HiDiscoverySync.setIpParams(device, new MacAddress(this.macAddr), ipAddr, netMask, gatewayIpAddr, HIDISCOVERY_TIMEOUT);
        } catch (Exception ex) {
            // An error occurred, return false
            LOGGER.info(ex.toString());
        }
        // An error occurred, return false
        return false;
    }

    /**
     * Sets the station name string of this device using the HiDiscovery protocol
     *
     * @param stationName
     *            The new station name
     * @return true if it was successful
     */
    public boolean hiDiscoverySetStationName(String stationName) {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return false;
        }

        CaptureDevice device = getDevice();

        // If there is no MAC address or device return false
        if (this.macAddr.length() == 0 || device == null) {
            return false;
        }
        try {
            // Perform the real job
            return HiDiscoverySync.setStationName(device, new MacAddress(this.macAddr), stationName, HIDISCOVERY_TIMEOUT);
        } catch (Exception ex) {
            // An error occurred, return false
            LOGGER.info(ex.toString());
        }
        // An error occurred, return false
        return false;
    }

    /**
     * Gets the vendor name string of this device from the HiDiscovery protocol
     *
     * @return The vendor name or an empty string if it could not be determined or an error occurred
     */
    public String hiDiscoveryGetVendorName() {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return "";
        }

        CaptureDevice device = getDevice();

        // If there is no MAC address or device return an empty string
        if (this.macAddr.length() == 0 || device == null) {
            return "";
        }
        try {
            // Perform the real job and return the vendor name which is set
            return HiDiscoverySync.getVendorName(device, new MacAddress(this.macAddr), HIDISCOVERY_TIMEOUT);
        } catch (Exception ex) {
            // An error occurred, return ""
            LOGGER.info(ex.toString());
        }
        // An error occurred, return ""
        return "";
    }

    /**
     * Signals this device to identify itself by flickering all LEDs for a short period of time.
     *
     * @return true if the signal could be sent to this device, but there is no 100% guarantee that the device itself did receive that signal
     */
    public boolean hiDiscoverySignal() {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return false;
        }

        CaptureDevice device = getDevice();

        // Stays false when MAC or device is missing or the send fails. True only says the signal
        // was sent.
        boolean ret = false;
        LOGGER.fine("");

        // If a MAC address an a capture adapter were set
        if (this.macAddr.length() != 0 && device != null) {
            try {
                // Perform the real job
                ret = HiDiscoverySync.signal(device, new MacAddress(this.macAddr), HIDISCOVERY_TIMEOUT);
            } catch (Exception ex) {
                // An error occurred, return false
                LOGGER.info(ex.toString());
            }
        }
        // Return false on error
        if (LOGGER.isLoggable(Level.FINE)) {LOGGER.fine("Returns: " + ret);}
        return ret;
    }

    /**
     * Gets the product name string of this device from the HiDiscovery protocol
     *
     * @return The product name or an empty string if it could not be determined or an error occurred
     */
    public String hiDiscoveryGetProductName() {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return "";
        }

        CaptureDevice device = getDevice();

        // If there is no MAC address or device return an empty string
        if (this.macAddr.length() == 0 || device == null) {
            return "";
        }
        try {
            // Perform the real job and return the product name which is set
            return HiDiscoverySync.getProductName(device, new MacAddress(this.macAddr), HIDISCOVERY_TIMEOUT);
        } catch (Exception ex) {
            // An error occurred, return ""
            LOGGER.info(ex.toString());
        }
        // An error occurred, return ""
        return "";
    }

    /**
     * Setting a new MAC address is not supported.
     *
     * @param macAddr
     *            a valid MAC address to set
     * @return always false
     */
    public boolean hiDiscoverySetMacAddr(String macAddr) {
        // Return always false
        return false;
    }

    /**
     * Gets the IP address ,netmask and Gateway address string of this device from the HiDiscovery protocol
     *
     * @return The IP address ,netmask and Gateway address or empty strings if it could not be determined or an error occurred
     */
    public String[] hiDiscoveryGetIpParams(){
        // A new array is created on each call, so a caller may change the returned array without
        // affecting later calls.
        final String[] EMPTY     = new String[]{"","",""};
        String[] ret       = EMPTY;

        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return ret;
        }

        CaptureDevice device = getDevice();
        LOGGER.fine("");

        // Only query if there is a MAC address and a device
        if (this.macAddr.length() != 0 && device != null) {
            try {
                // Perform the real job
                ret = HiDiscoverySync.getIpParams(device, new MacAddress(this.macAddr), HIDISCOVERY_TIMEOUT);
            } catch (Exception ex) {
                // An error occurred, keep the empty values
                LOGGER.info(ex.toString());
            }
        }
        if (LOGGER.isLoggable(Level.FINE)) {LOGGER.fine("Returns: " + Arrays.toString(ret));}
        return ret;
    }

    /**
     * Gets the status if this IP parameters may be written.
     *
     * @return >0 if the network setup can be performed<br>
     *         0 not possible<br>
     *         -1 If an error occurred
     */
    public int hiDiscoveryIsWritable() {
        if (HIDISCOVERY_PROTOCOL_DISABLED) {
            return -1;
        }

        CaptureDevice device = getDevice();

        // -1 is kept when disabled, when MAC or device is missing, and on any exception, so
        // callers cannot tell these cases apart.
        int ret = -1;
        LOGGER.fine("");
        // If a MAC address and capture device were set
        if (this.macAddr.length() != 0 && device != null) {
            try {
                // Perform the real job
                ret = HiDiscoverySync.isWritable(device, new MacAddress(this.macAddr), HIDISCOVERY_TIMEOUT);
            } catch (Exception ex) {
                // An error occurred, return -1
                LOGGER.info(ex.toString());
            }
        }
        // Return -1 on error
        if (LOGGER.isLoggable(Level.FINE)) {LOGGER.fine("Returns: " + ret);}
        return ret;
    }

    /**
     * Gives the MAC address set
     *
     * @return the MAC address
     */
    public String getMacAddr() {
        return this.macAddr;
    }

    /**
     * Sets a new a MAC address
     *
     * @param macAddr
     *            new MAC address
     */
    public void setMacAddr(String macAddr) {
        // Takes effect with the next request; the same null and empty rules apply as for the
        // constructor.
        this.macAddr = macAddr;
    }
}
