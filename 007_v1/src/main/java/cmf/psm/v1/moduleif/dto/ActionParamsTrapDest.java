/*
 * Carries a trap destination request: check, set or remove the destination given by ipAddress and
 * name.
 */
package cmf.psm.v1.moduleif.dto;

public class ActionParamsTrapDest extends ActionParamsBase {

    public enum Command {
        Unknown, IsTrapDest, SetTrapDest, RemoveTrapDest
    }

    /**
     * Null until set, as are ipAddress and name; this class never assigns Unknown itself.
     */
    private Command command;

    private String ipAddress;

    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
