package com.renvaza.ihivision.psm;

/**
 * Identity of an EtherNet/IP device as it answered a ListIdentity request.
 */
public class EthernetIpData {

    private final String socketAddress;
    private final int vendorId;
    private final int deviceType;
    private final int productCode;
    private final String revision;
    private final int status;
    private final int serialNumber;
    private final String productName;
    private final int state;

    public EthernetIpData(String socketAddress, int vendorId, int deviceType, int productCode, String revision,
                          int status, int serialNumber, String productName, int state) {
        this.socketAddress = socketAddress;
        this.vendorId = vendorId;
        this.deviceType = deviceType;
        this.productCode = productCode;
        this.revision = revision;
        this.status = status;
        this.serialNumber = serialNumber;
        this.productName = productName;
        this.state = state;
    }

    public String getSocketAddress() {
        return socketAddress;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getProductCode() {
        return productCode;
    }

    public String getRevision() {
        return revision;
    }

    public int getStatus() {
        return status;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getProductName() {
        return productName;
    }

    public int getState() {
        return state;
    }
}
