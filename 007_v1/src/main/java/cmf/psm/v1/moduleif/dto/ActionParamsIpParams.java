/*
 * Carries the request of an IP parameter action: a command saying whether to read or to set, and
 * the values to set.
 */
package cmf.psm.v1.moduleif.dto;

public class ActionParamsIpParams extends ActionParamsBase {

    public enum Command {
        Unknown, GetIpParams, SetIpParams
    }

    /**
     * Has no initializer, so it is null, not Unknown, until set; the four strings likewise start
     * as null.
     */
    private Command command;

    private String ipAddress;

    private String netMask;

    private String gatewayIpAddress;

    private String stationName;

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
