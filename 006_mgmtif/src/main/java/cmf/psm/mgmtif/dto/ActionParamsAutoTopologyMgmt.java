/*
 * Carries an auto-topology action request: the protocol fixed by the base constructor, plus a
 * Command that stays null until setCommand is called.
 */
package cmf.psm.mgmtif.dto;

public class ActionParamsAutoTopologyMgmt extends ActionParamsBaseMgmt {

    private Command command;

    public enum Command {
        Unknown, GetStpData;
    }

    public ActionParamsAutoTopologyMgmt(ActionProtocolMgmt protocol) {
        super(protocol);
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

}
