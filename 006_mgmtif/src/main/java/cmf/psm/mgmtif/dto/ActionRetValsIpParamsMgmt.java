/*
 * Holds the IP settings an action reports for one device: addresses, names, flags for writability
 * and router mode, one error flag per editable setting, and the protocol that was used. Each field
 * has a default, so a result that is only partly filled still reads as empty strings, false flags
 * and the Unknown protocol, never as null unless a setter was given null.
 */
package cmf.psm.mgmtif.dto;

public class ActionRetValsIpParamsMgmt extends ActionRetValsBaseMgmt {

    /**
     * All seven strings start as "", so unset text fields read as empty instead of null.
     */
    private String macAddress = "";

    private String ipAddress = "";

    private String netMask = "";

    private String gatewayIpAddress = "";

    private String stationName = "";

    private String productName = "";

    private String vendorName = "";

    /**
     * false by default; the field and its accessors keep the spelling writabe.
     */
    private boolean writabe = false;

    /**
     * false until the producer reports that the IP address was changed.
     */
    private boolean ipAddrChanged = false;

    /**
     * This flag and the three after it mark the station name, IP address, net mask and gateway
     * separately, so one bad value does not flag the others.
     */
    private boolean errorStationName = false;

    private boolean errorIpAddress = false;

    private boolean errorNetMask = false;

    private boolean errorGatewayIpAddress = false;

    /**
     * Unknown until the producer records HiDiscovery or SNMP.
     */
    private ActionProtocolMgmt usedProtocol = ActionProtocolMgmt.Unknown;

    /**
     * routerModeEagle and routerMode are separate flags; neither setter changes the other.
     */
    private boolean routerModeEagle = false;

    private boolean routerMode = false;

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Accepts null, which then replaces the empty-string default.
     */
    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * No format check is done; any string, including null, is stored as given.
     */
    public void setIpAddress(String ip) {
        this.ipAddress = ip;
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

    /**
     * The parameter is named vendor, but the value is stored in vendorName.
     */
    public void setVendorName(String vendor) {
        this.vendorName = vendor;
    }

    public boolean isWritabe() {
        return writabe;
    }

    /**
     * Stores the flag exactly as given; isWritabe returns it unchanged.
     */
    public void setWritabe(boolean writabe) {
        this.writabe = writabe;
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

    public ActionProtocolMgmt getUsedProtocol() {
        return usedProtocol;
    }

    /**
     * A null argument replaces the Unknown default, and getUsedProtocol then returns null.
     */
    public void setUsedProtocol(ActionProtocolMgmt usedProtocol) {
        this.usedProtocol = usedProtocol;
    }

    public boolean isRouterMode() {
        return routerMode;
    }

    public void setRouterMode(boolean routerMode) {
        this.routerMode = routerMode;
    }

    public boolean isIpAddrChanged() {
        return ipAddrChanged;
    }

    public void setIpAddrChanged(boolean ipAddrChanged) {
        this.ipAddrChanged = ipAddrChanged;
    }

    public boolean isRouterModeEagle() {
        return routerModeEagle;
    }

    public void setRouterModeEagle(boolean routerModeEagle) {
        this.routerModeEagle = routerModeEagle;
    }

}
