package com.renvaza.network.cip.entities;

import com.renvaza.network.cip.encoding.PropertyAccessorNumber;
import com.renvaza.network.cip.encoding.PropertyAccessorRevision;
import com.renvaza.network.cip.encoding.PropertyAccessorSocketAddress;
import com.renvaza.network.cip.encoding.PropertyAccessorString;

import java.net.InetSocketAddress;

/** 
 * ListIdentity (entity type code 0xC)
 * 
 * properties in registration order:
 * 
 * InetSocketAddress socketAddress;
 * int vendorId;     // 2 bytes
 * int deviceType;   // 2 bytes
 * int productCode;  // 2 bytes
 * int revision;     // as hex string: (revision / 256) "." (revision % 256)
 * int status;       // 2 bytes
 * int serialNumber; // 4 bytes
 * String productName;
 * int state;        // 1 byte
 * 
 */
public class ListIdentity extends AbstractEntity {

	/** Command code 0x63 (99).*/
	public static int MSG_LISTIDENTITY = 99;
	
	public ListIdentity() {
		super();
	}
	
	/** target address of the device */
	private InetSocketAddress socketAddress; 

	/** Vendor Id */
	private int vendorId;

	/** Device type. */
	private int deviceType;
	
	/** Product code. */
	private int productCode;

	/** Revision. */
	private int revision;
	
	/** Status. */
	private int status;
	
	/** Serial number. */
	private int serialNumber;
	
	/** Product name. */
	private String productName;
	
	/** State. */
	private int state;
	
	static {
		// Runs once, when ListIdentity is initialized; until then type code 0x0C is not in the
		// registry.
		register(ListIdentity.class, 0x0C);
		// Properties are stored in call order, so reordering these lines changes the order in
		// which fields are written and read. The numeric widths follow the class comment: 2, 2, 2,
		// 2, 4 and 1 bytes.
		addProperty(ListIdentity.class, "socketAddress", PropertyAccessorSocketAddress.instance());
        addProperty(ListIdentity.class, "vendorId", PropertyAccessorNumber.instance(2));
		addProperty(ListIdentity.class, "deviceType", PropertyAccessorNumber.instance(2));
		addProperty(ListIdentity.class, "productCode", PropertyAccessorNumber.instance(2));
		addProperty(ListIdentity.class, "revision", PropertyAccessorRevision.instance());
		addProperty(ListIdentity.class, "status", PropertyAccessorNumber.instance(2));
		addProperty(ListIdentity.class, "serialNumber", PropertyAccessorNumber.instance(4));
		addProperty(ListIdentity.class, "productName", PropertyAccessorString.instance());
		addProperty(ListIdentity.class, "state", PropertyAccessorNumber.instance(1));
	}
	
	/**
	 * @return device type
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType device type
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return product code
	 */
	public int getProductCode() {
		return productCode;
	}

	/**
	 * @param productCode product code
	 */
	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}

	/**
	 * @return Product name
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @param productName product name
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @return serial number
	 */
	public int getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber Serial number
	 */
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return Socket address (IP + port)
	 */
	public InetSocketAddress getSocketAddress() {
		return socketAddress;
	}

	/**
	 * @param socketAddress Socket address (IP + port)
	 */
	public void setSocketAddress(InetSocketAddress socketAddress) {
		this.socketAddress = socketAddress;
	}

	/**
	 * @return state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state State of the device
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return status of the device
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return Vendor id
	 */
	public int getVendorId() {
		return vendorId;
	}

	/**
	 * @param vendorId vendor id
	 */
	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	/**
	 * @return Revision
	 */
	public int getRevision() {
		return revision;
	}
	
	/**
	 * @param revision Revision to set
	 */
	public void setRevision(int revision) {
		this.revision = revision;
	}
	
	/** 
	 * @return Revision in the format <major-version> "." <minor-version>.
	 */
	public String getRevisionString() {
		// Both parts are hex, not decimal. Example: revision 0x0203 (515) gives major 515 / 256 =
		// 2 and minor 515 % 256 = 3, shown as "2.03"; 0x1A05 gives "1a.05".
		String major = Integer.toHexString(getRevision() / 256);
		String minor = Integer.toHexString(getRevision() % 256);
		// Minor is padded to two digits so that minor 3 ("03") and minor 0x30 ("30") stay
		// distinct; major is never padded.
		if (minor.length() < 2) { minor = "0" + minor; }
		return major + "." + minor;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("ListIdentity\n");
		
		result.append("Socket address: ip ").append(socketAddress.getAddress().getHostAddress())
			  .append(", port ").append(socketAddress.getPort()).append("\n");
        // Each number is printed in decimal and in hex, e.g. vendorId 1 shows as "1/0x1".
        result.append("Vendor ID: ").append(this.vendorId).append("/0x").append(Integer.toHexString(this.vendorId)).append("\n");
		result.append("Device type: ").append(this.deviceType).append("/0x").append(Integer.toHexString(this.deviceType)).append("\n");
		result.append("Product code: ").append(this.productCode).append("/0x").append(Integer.toHexString(this.productCode)).append("\n");
		result.append("Revision: ").append(getRevisionString()).append("\n");
		result.append("Status: ").append(this.status).append("/0x").append(Integer.toHexString(this.status)).append("\n");
		result.append("Serial no: ").append(this.serialNumber).append("/0x").append(Integer.toHexString(this.serialNumber)).append("\n");
		result.append("Product Name: ").append(this.productName).append("\n");
		result.append("State: ").append(this.state).append("/0x").append(Integer.toHexString(this.state)).append("\n");
		
		return result.toString();
	}
}
