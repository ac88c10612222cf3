package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.hidiscovery.AccessResult;
import com.renvaza.network.hidiscovery.HiDiscoverySync;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.NodeTypesDeviceAttribute;
import com.renvaza.network.hidiscovery.PDU;
import com.renvaza.network.hidiscovery.ProductNameDeviceAttribute;
import com.renvaza.network.hidiscovery.StationNameDataSet;
import com.renvaza.network.hidiscovery.VendorNameDeviceAttribute;
import com.renvaza.network.hidiscovery.WritableDataSet;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * Class to represent, and communicate with a managed device, listening to the HiDiscovery protocol 
 */
public class HiDiscoveryAgent {
    private static final Logger LOGGER = LogHelper.getMyLogger(HiDiscoveryAgent.class);
	/**
	 * Used by every request except hiDiscoveryGetMacAddr, which takes its timeout from the caller.
	 */
	private static int HIDISCOVERY_TIMEOUT = 5000; //ms
	public static final int MAX_PING_DEFAULT_TIMEOUT_SEC = 10;
	public static final int MAX_PING_DEFAULT_RESPONSE_MILLISEC = 500;
	public static ApplicationProperty MAX_PING_TIMEOUT_SEC;
	public static ApplicationProperty MAX_PING_RESPONSE_MILLISEC;
	
	/**
	 * Static, so one interface serves every agent. While it is null, every operation returns its
	 * empty or failure value.
	 */
	private static CaptureDevice captureDevice = null;
	private String macAddr = "";
	/**
	 * Read once at class load. When set, every method returns its empty or failure value without
	 * touching the network.
	 */
	private static final boolean HIDISCOVERY_PROTOCOL_DISABLED = SystemPropertyHelper.isSystemPropertySet("ihv.protocols.hidiscovery.disable", true, false);

	public HiDiscoveryAgent(final String macAddr){
		this.macAddr = macAddr;
	}
	
	/**
	 * Defines the capture device
	 * @param name HiVision's name of the interface that sends HiDiscovery packets
	 */
	public static void setCaptureDevice(final String name) {
		// Cleared first, so an unknown name or a failed device enumeration leaves no device
		// selected rather than the old one.
		captureDevice = null;
		try{
			CaptureDevice[] allCaptureDevices =  EthernetCapture.getCaptureDevices();
			for (int i = 0; i < allCaptureDevices.length; i++) {
				if (allCaptureDevices[i].getName().equals(name)) {
					captureDevice = allCaptureDevices[i];
					break;
				}
			}
		}catch(Exception e){
		}
	}

	public static CaptureDevice getDevice() {
		try {
			return captureDevice;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Retrieves the MAC address of the managed device's HiDiscovery agent
	 * @param directProbeTimeout timeout of the request
	 * @return a <code>String</code>, empty if none is found
	 */
	public String hiDiscoveryGetMacAddr(final int directProbeTimeout) {
		// Returns "" when disabled, when no MAC or capture device is set, or when the request
		// throws.
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return "";
		}
		
		// determine return value
		String result = "";
		CaptureDevice captureDev = getDevice();
		
		if (macAddr.isEmpty() || captureDev == null) {
            return "";
        }
		
		try {
			result =  HiDiscoverySync.getMACAddress(captureDev, new MacAddress(macAddr), directProbeTimeout);
		} catch (final Exception e) {
            LOGGER.info(e.toString());
			return "";
		}
		
		return result;
	}
	
	/**
	 * Retrieves the station name of the managed device
	 * @return a <code>String</code>, empty if none is found
	 */
	public String hiDiscoveryGetStationName() {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return "";
		}
		
		// determine return value
		String result = "";
		CaptureDevice captureDev = getDevice();
		
		if (macAddr.length()==0 || captureDev == null) {
            return "";
        }
		
		try {
			result = HiDiscoverySync.getStationName(captureDev, new MacAddress(macAddr), HIDISCOVERY_TIMEOUT);			
		} catch (final Exception e) {
            LOGGER.info(e.toString());
			return "";
		}
		 
		return result;
	}
	
	/**
	 * Defines new attributes for the managed device's HiDiscovery agent
	 * @param ipAddr IP address of the managed device
	 * @param netmask subnetmask of the network the managed device belongs to 
	 * @param gateway for the subnet
	 * @param name of the managed device
	 * @return a <code>boolean</code>, true if the attributes are successfuly set
	 */
	public boolean hiDiscoverySetAllParams(final String ipAddr, final String netmask, final String gateway, final String name) {
		// Sets IP parameters and station name in one request; false on any failure, never an
		// exception.
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return false;
		}
		boolean result;		
		result = false;
		CaptureDevice captureDev = getDevice();
		
		if (macAddr.length()==0 || captureDev == null) {
            return false;
        }
		
		try {
			result = HiDiscoverySync.setIpParamsAndStationName(captureDev, new MacAddress(macAddr), ipAddr, netmask, gateway, name, HIDISCOVERY_TIMEOUT);			
		} catch (final Exception e) {
            LOGGER.info(e.toString());
			return false;
		}
		
		return result;
	}
	
	/**
	 * Retrieves all attributes for the managed device's HiDiscovery agent
	 * @return a <code>String[]</code>, in the following order:
	 * IP address, netmask, gateway, station name, writable ("1" or "0"), product name, vendor name
	 */
	public String[] hiDiscoveryGetAllParams() {
		String[] result;
		String strIpAddr = "";
		String strNetmask = "";
		String strGateway = "";
		String strName = "";
		String strReadonly = "0";
		String productName = "";
		String vendorName = "";
		
		if(!HIDISCOVERY_PROTOCOL_DISABLED) {
			LOGGER.fine( ""); 
			// determine return value
			CaptureDevice captureDev = getDevice();
			
			if (macAddr.length()!=0 && captureDev != null) {
				MacAddress macAdress = new MacAddress(macAddr);
				PDU getParams = new PDU(3);
				// attributes: IP parameters, station name, writable status
				getParams.getAttrList().add(new Integer(2));
				getParams.getAttrList().add(new Integer(6));
				getParams.getAttrList().add(new Integer(9));
				
				PDU resultPDU;
				try {
					resultPDU = HiDiscoverySync.performUnicastOp(captureDev, macAdress, getParams, HIDISCOVERY_TIMEOUT);
					if (resultPDU != null) { // read complete
						List attrList = resultPDU.getAttrList();
						AccessResult accessResult;
						// The response must list its results in request order (2, 6, 9); each
						// index is cast to the data set of that attribute.
						accessResult = (AccessResult) attrList.get(0);
						IPAddressDataSet ipDS = (IPAddressDataSet) accessResult.getDataSet();
						strIpAddr = ipDS.getIPAddress();
						strNetmask = ipDS.getSubnetMask();
						strGateway = ipDS.getGatewayAddress();
						accessResult = (AccessResult) attrList.get(1);
						StationNameDataSet nameDS = (StationNameDataSet) accessResult.getDataSet();
						strName = nameDS.getName();
						accessResult = (AccessResult) attrList.get(2);
						WritableDataSet readOnlyDS = (WritableDataSet) accessResult.getDataSet();
						strReadonly = (readOnlyDS.getStatus() == 1) ? "1":"0";
					}
				} catch (EthernetException | InterruptedException e) {
                    LOGGER.info(e.toString());
					// Reset so that a partly read response never mixes with defaults; "0" means
					// not writable.
					strIpAddr = "";
					strNetmask = "";
					strGateway = "";
					strName = "";
					strReadonly = "0";
				}
				
				// Independent of the first request, so product and vendor names can still be
				// filled after it failed. Every exception is swallowed.
				PDU getNodeTypeParams = new PDU(5);
				getNodeTypeParams.getAttrList().add(new NodeTypesDeviceAttribute(new int[]{7}));
				PDU resultNodeTypePDU;
				try {
					resultNodeTypePDU = HiDiscoverySync.performUnicastOp(captureDev, macAdress, getNodeTypeParams, HIDISCOVERY_TIMEOUT);
					if (resultNodeTypePDU != null) { // read complete
						List attrList = resultNodeTypePDU.getAttrList();
						// Attributes may come in any order; each is recognised by type, and the
						// last of each type wins.
						for (int i = 0; i < attrList.size(); i++) {
							if (attrList.get(i) instanceof ProductNameDeviceAttribute) {
								productName = ((ProductNameDeviceAttribute) attrList.get(i)).getName();
							}else if (attrList.get(i) instanceof VendorNameDeviceAttribute) {
								vendorName = ((VendorNameDeviceAttribute) attrList.get(i)).getName();
							}
						}
					}
				 }catch (Exception e) {
                    LOGGER.info(e.toString());
				}
			}
			
			if(LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Returns IPAddress: " + strIpAddr + ", Netmask: " + strNetmask + ", GatewayIpAddr: " + strGateway + ", Stationname: " + strName + ", Writable: " + strReadonly + ", ProductName: " + productName + ", VendorName: " + vendorName);
			}
		}
		// Always seven entries. When the protocol is disabled or nothing answered, it holds "" for
		// every value and "0" for writable.
		result = new String[] { strIpAddr, strNetmask, strGateway, strName, strReadonly, productName, vendorName};
		
		return result;
	}
	
	/**
	 * Defines a new IP address for the managed device's HiDiscovery agent
	 * @param ipAddr IP address 
	 * @param netmask subnetmask of the network the managed device belongs to
	 * @param gateway for the subnet
	 * @return a <code>boolean</code>, true if the attributes are successfuly set
	 */
	public boolean hiDiscoverySetIpParams(final String ipAddr, final String netmask, final String gateway) {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return false;
		}
		
		boolean result;		
		result = false;
		
		CaptureDevice captureDev = getDevice();
		
		if (macAddr.length()==0 || captureDev == null) {
            return false;
        }
		
		try {
			result = HiDiscoverySync.setIpParams(captureDev, new MacAddress(macAddr), ipAddr, netmask, gateway, HIDISCOVERY_TIMEOUT);
		} catch (final Exception e) {
            LOGGER.info(e.toString());
			return false;
		}
		
		return result;
	}
	
	/**
	 * Defines a new name for the managed device's HiDiscovery agent
	 * @param name for the device
	 * @return a <code>boolean</code>, true if the name is successfuly set
	 */
	public boolean hiDiscoverySetStationName(final String name) {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return false;
		}
		
		boolean result;
		result = false;
		
		CaptureDevice captureDev = getDevice();
		
		if (macAddr.length()==0 || captureDev == null) {
            return false;
        }
		
		try {
			result = HiDiscoverySync.setStationName(captureDev, new MacAddress(macAddr), name, HIDISCOVERY_TIMEOUT);
		} catch (final Exception e) {
            LOGGER.info(e.toString());
			return false;
		}
		
		return result;
	}
	
	/**
	 * Retrieves the vendor name of the managed device
	 * @return a <code>String</code>, empty if none is found
	 */
	public String hiDiscoveryGetVendorName() {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return "";
		}
		
		// determine return value
		String result = "";
		CaptureDevice captureDev = getDevice();
		
		if (macAddr.length()==0 || captureDev == null) {
            return "";
        }
		
		try {
			result = HiDiscoverySync.getVendorName(captureDev, new MacAddress(macAddr), HIDISCOVERY_TIMEOUT);			
		} catch (final Exception e) {
            LOGGER.info(e.toString());
			return "";
		}
		 
		return result;
	}

	/**
	 * Makes the managed device signal itself
	 * @return a <code>boolean</code>, true if the signal request succeeded
	 */
	public boolean hiDiscoverySignal() {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return false;
		}
		
		// determine return value
		boolean result = false;
		CaptureDevice captureDev = getDevice();
		
		LOGGER.fine( ""); 
		// No guard return here; result stays false when the MAC, the device or the request fails.
		if (macAddr.length()!=0 && captureDev != null) {
			try {
				result = HiDiscoverySync.signal(captureDev, new MacAddress(macAddr), HIDISCOVERY_TIMEOUT);
			} catch (Exception e) {
                LOGGER.info(e.toString());
			}
		}
		if(LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Returns: " + result);
		}
		return result;
	}
	
	/**
	 * Retrieves the product name of the managed device
	 * @return a <code>String</code>, empty if none is found
	 */
	public String hiDiscoveryGetProductName() {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return "";
		}
		
		String result = "";
		CaptureDevice captureDev = getDevice();
		
		if (macAddr.length()==0 || captureDev == null) {
            return "";
        }
		
		try {
			result = HiDiscoverySync.getProductName(captureDev, new MacAddress(macAddr), HIDISCOVERY_TIMEOUT);			
		} catch (final Exception e) {
            LOGGER.info(e.toString());
			return "";
		}
		 
		return result;
	}
	
	/**
	 * Setting a new MAC address for the managed device's HiDiscovery agent is not supported
	 * @param macAddr MAC address
	 * @return always false
	 */
	public boolean hiDiscoverySetMacAddr(final String macAddr) {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return false;
		}
		
		boolean result = false;
		
		return result;
	}
	
	/**
	 * Retrieves the IP parameters (IP address, sub-netmask and gateway) of the managed device
	 * @return a <code>String[3]</code>, in the following order:
	 * IP address, netmask, gateway
	 */
	public String[] hiDiscoveryGetIpParams() {
		// Default of three empty strings when disabled, unconfigured or failing; otherwise
		// whatever getIpParams returns.
		String[] result = new String[] { "", "", "" };
		if(!HIDISCOVERY_PROTOCOL_DISABLED) {
			CaptureDevice captureDev = getDevice();
			LOGGER.fine( "");
			
			if (macAddr.length()!=0 && captureDev != null) {
				try {
					result = HiDiscoverySync.getIpParams(captureDev, new MacAddress(macAddr), HIDISCOVERY_TIMEOUT);
				} catch (Exception e) {
					LOGGER.info( e.toString());
				}
			}
			
			if(LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Returns: " + result);
			}
		}	
		return result;
	}
	
	/**
	 * Determines whether the managed device's HiDiscovery agent is writable
	 * @return an <code>int</code> as reported by the agent, -1 if it cannot be determined
	 */		
	public int hiDiscoveryIsWritable() {
		if(HIDISCOVERY_PROTOCOL_DISABLED) {
			return -1;
		}
		
		CaptureDevice captureDev = getDevice();
		// -1 stands for "could not be determined"; other values come straight from the agent.
		int writable = -1;
		LOGGER.fine( ""); 
		
		if (macAddr.length()!=0 && captureDev != null) {
			try {
				writable = HiDiscoverySync.isWritable(captureDev, new MacAddress(macAddr), HIDISCOVERY_TIMEOUT);
			} catch (Exception e) {
                LOGGER.info(e.toString());
			} 
		}
		if(LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Returns: " + writable);
		}
		return writable;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(final String macAddr) {
		this.macAddr = macAddr;
	}
	
}
