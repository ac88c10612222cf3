/*
 * Parameters of an IP-parameter action: the command picks reading or writing, and the four address
 * and name fields carry the values.
 */
package cmf.psm.mgmtif.dto;

public class ActionParamsIpParamsMgmt extends ActionParamsBaseMgmt {

    /**
     * Stays null until setCommand is called. It is not preset to Unknown, so a reader must handle
     * both null and Unknown.
     */
    private Command command;

    private String ipAddress;

    private String netMask;

    private String gatewayIpAddress;

    private String stationName;

    public enum Command {
        Unknown, GetIpParams, SetIpParams
    }

    /**
     * The protocol is passed only to the superclass constructor; this class keeps no field of its
     * own for it.
     */
    public ActionParamsIpParamsMgmt(ActionProtocolMgmt protocol) {
        super(protocol);
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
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

}
