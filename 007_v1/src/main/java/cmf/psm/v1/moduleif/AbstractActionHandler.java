package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.ActionParamsBase;
import cmf.psm.v1.moduleif.dto.ActionProtocol;
import cmf.psm.v1.moduleif.dto.ActionRetValsBase;

/**
 * Performs the actions of one kind over one protocol for the devices of a module.
 */
public abstract class AbstractActionHandler {

    protected final AgentHandlerIf agentHandler;

    protected final DeviceHandlerIf deviceHandler;

    private final ActionProtocol actionProtocol;

    protected AbstractActionHandler(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler,
            ActionProtocol actionProtocol) {
        this.agentHandler = agentHandler;
        this.deviceHandler = deviceHandler;
        this.actionProtocol = actionProtocol;
    }

    public ActionProtocol getActionProtocol() {
        return actionProtocol;
    }

    /**
     * @return the result, or null if the parameters are no action of this handler
     */
    public abstract ActionRetValsBase performAction(long agentId, long deviceMcId, ActionParamsBase params);
}
