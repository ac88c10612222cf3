/*
 * Holds the result of an IP parameter action: the parameters read or set, identity data of the
 * device, and flags that tell which inputs failed. Every string starts as an empty string and
 * every flag as false, so a reader never meets null in a field left untouched. usedProtocol starts
 * as Unknown until the handler records which protocol did the work.
 */
package cmf.psm.v1.moduleif.dto;

public class ActionRetValsIpParams extends ActionRetValsBase {

    /**
     * Empty, not null, when the action did not fill it, so callers can test isEmpty without a null
     * check.
     */
    private String macAddress = "";

    private String ipAddress = "";

    private String netMask = "";

    private String gatewayIpAddress = "";

    private String stationName = "";

    private String productName = "";

    private String vendorName = "";

    private boolean writabe = false;

    private boolean ipAddrChanged = false;

    /**
     * There is one error flag per input of ActionParamsIpParams: station name, IP address, net
     * mask and gateway. Each stays false unless the handler sets it.
     */
    private boolean errorStationName = false;

    private boolean errorIpAddress = false;

    private boolean errorNetMask = false;

    private boolean errorGatewayIpAddress = false;

    /**
     * Starts as Unknown, like the protocol in ActionParamsBase, but is a separate field: the
     * request names a protocol, and the result records the one used.
     */
    private ActionProtocol usedProtocol = ActionProtocol.Unknown;

    /**
     * routerModeEagle and routerMode are two independent flags, both false by default; setting one
     * does not touch the other.
     */
    private boolean routerModeEagle = false;

    private boolean routerMode = false;

    /**
     * Getters return the stored reference as is, and a setter given null puts null in place of the
     * empty default.
     */
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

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

    public boolean isWritabe() {
        return writabe;
    }

    public void setWritabe(boolean writabe) {
        this.writabe = writabe;
    }

    public boolean isIpAddrChanged() {
        return ipAddrChanged;
    }

    public void setIpAddrChanged(boolean ipAddrChanged) {
        this.ipAddrChanged = ipAddrChanged;
    }

    public boolean isErrorStationName() {
        return errorStationName;
    }

    public void setErrorStationName(boolean errorStationName) {
        this.errorStationName = errorStationName;
    }

    public boolean isErrorIpAddress() {
        return errorIpAddress;
    }

    public void setErrorIpAddress(boolean errorIpAddress) {
        this.errorIpAddress = errorIpAddress;
    }

    public boolean isErrorNetMask() {
        return errorNetMask;
    }

    public void setErrorNetMask(boolean errorNetMask) {
        this.errorNetMask = errorNetMask;
    }

    public boolean isErrorGatewayIpAddress() {
        return errorGatewayIpAddress;
    }

    public void setErrorGatewayIpAddress(boolean errorGatewayIpAddress) {
        this.errorGatewayIpAddress = errorGatewayIpAddress;
    }

    public ActionProtocol getUsedProtocol() {
        return usedProtocol;
    }

    public void setUsedProtocol(ActionProtocol usedProtocol) {
        this.usedProtocol = usedProtocol;
    }

    public boolean isRouterModeEagle() {
        return routerModeEagle;
    }

    public void setRouterModeEagle(boolean routerModeEagle) {
        this.routerModeEagle = routerModeEagle;
    }

    public boolean isRouterMode() {
        return routerMode;
    }

    public void setRouterMode(boolean routerMode) {
        this.routerMode = routerMode;
    }

}
