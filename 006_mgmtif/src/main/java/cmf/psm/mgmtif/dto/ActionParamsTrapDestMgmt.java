/*
 * Parameters of a trap-destination action: a command to test, set or remove a destination, plus
 * its address and name.
 */
package cmf.psm.mgmtif.dto;

public class ActionParamsTrapDestMgmt extends ActionParamsBaseMgmt {

    /**
     * Starts null rather than Unknown, and ipAddress and name start null as well.
     */
    private Command command;

    private String ipAddress;

    private String name;

    public enum Command {
        Unknown, IsTrapDest, SetTrapDest, RemoveTrapDest
    }

    public ActionParamsTrapDestMgmt(ActionProtocolMgmt protocol) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
