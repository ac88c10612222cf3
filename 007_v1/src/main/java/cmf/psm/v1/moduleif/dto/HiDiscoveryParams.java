/*
 * A mutable, non-serializable holder for an IP address, net mask, gateway, station name, product
 * and vendor names, and a writable flag. Every String starts empty rather than null and writable
 * starts false, so an untouched instance reads as blank values.
 */
package cmf.psm.v1.moduleif.dto;

public class HiDiscoveryParams {

    /**
     * The addresses are plain strings and no format check is done. Any text, including null, is
     * stored as given.
     */
    private String ipAddress = "";

    private String netMask = "";

    private String gatewayIpAddress = "";

    private String stationName = "";

    /**
     * The flag is stored beside the addresses, but nothing here ties it to them or uses it to
     * block the setters.
     */
    private boolean writable = false;

    private String productName = "";

    private String vendorName = "";

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public String getGatewayIpAddress() {
        return gatewayIpAddress;
    }

    public void setGatewayIpAddress(String gatewayIpAddress) {
        this.gatewayIpAddress = gatewayIpAddress;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

}
