/*
 * Carries a save-config action request: the base-class protocol plus a Command, which is null
 * until setCommand runs.
 */
package cmf.psm.mgmtif.dto;

public class ActionParamsSaveConfigMgmt extends ActionParamsBaseMgmt {

    private Command command;

    public enum Command {
        Unknown, SaveConfig
    }

    /**
     * Only the protocol is set here; getCommand returns null until a command is assigned.
     */
    public ActionParamsSaveConfigMgmt(ActionProtocolMgmt protocol) {
        super(protocol);
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

}
