/*
 * Carries a signal action request: the base-class protocol and a Command that stays null until it
 * is set.
 */
package cmf.psm.mgmtif.dto;

public class ActionParamsSignalMgmt extends ActionParamsBaseMgmt {

    private Command command;

    public enum Command {
        Unknown, SignalPossible, Signal
    }

    /**
     * Leaves command null, so callers pick SignalPossible or Signal afterwards with setCommand.
     */
    public ActionParamsSignalMgmt(ActionProtocolMgmt protocol) {
        super(protocol);
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

}
