/*
 * Carries an inventory action request: the protocol from the base class and a Command that is null
 * until it is set.
 */
package cmf.psm.mgmtif.dto;

public class ActionParamsInventoryMgmt extends ActionParamsBaseMgmt {

    private Command command;

    public enum Command {
        Unknown, GetSfpList;
    }

    /**
     * The constructor leaves command unset, so callers must call setCommand before the request
     * names an action.
     */
    public ActionParamsInventoryMgmt(ActionProtocolMgmt protocol) {
        super(protocol);
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

}
