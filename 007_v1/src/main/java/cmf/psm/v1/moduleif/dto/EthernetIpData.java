/*
 * A mutable holder for one device's socket address, numeric identity codes, revision text, product
 * name, status and state. It does not implement Serializable and adds no checks; each setter
 * stores exactly what it receives.
 */
package cmf.psm.v1.moduleif.dto;

public class EthernetIpData {

    /**
     * There are no initializers, so the String fields start null and the int fields start 0. A
     * reader therefore cannot tell an unset number from a real zero.
     */
    private String socketAddress;

    private int vendorId;

    private int deviceType;

    private int productCode;

    /**
     * The revision is kept as text while the other codes are ints, so any revision format passes
     * through unparsed.
     */
    private String revision;

    /**
     * Status and state are separate ints. Nothing here relates them, limits their range or keeps
     * them in step with each other.
     */
    private int status;

    private int serialNumber;

    private String productName;

    private int state;

    public String getSocketAddress() {
        return socketAddress;
    }

    public void setSocketAddress(String socketAddress) {
        this.socketAddress = socketAddress;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
