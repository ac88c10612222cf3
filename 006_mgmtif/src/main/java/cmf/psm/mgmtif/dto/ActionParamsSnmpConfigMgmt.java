/*
 * Parameters of an SNMP configuration action: a command plus the get and set community strings.
 */
package cmf.psm.mgmtif.dto;

public class ActionParamsSnmpConfigMgmt extends ActionParamsBaseMgmt {

    /**
     * Null until set, not Unknown; SetConfigSnmpV1 is the only command other than Unknown.
     */
    private Command command;

    /**
     * Both community fields stay null until their setters run.
     */
    private String getCommunity;

    private String setCommunity;

    public enum Command {
        Unknown, SetConfigSnmpV1
    }

    public ActionParamsSnmpConfigMgmt(ActionProtocolMgmt protocol) {
        super(protocol);
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public String getGetCommunity() {
        return getCommunity;
    }

    public void setGetCommunity(String getCommunity) {
        this.getCommunity = getCommunity;
    }

    public String getSetCommunity() {
        return setCommunity;
    }

    public void setSetCommunity(String setCommunity) {
        this.setCommunity = setCommunity;
    }

}
