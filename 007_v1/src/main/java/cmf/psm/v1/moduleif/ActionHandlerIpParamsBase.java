package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.ActionProtocol;

/**
 * Reads and sets the IP parameters of a device (ActionParamsIpParams).
 */
public abstract class ActionHandlerIpParamsBase extends AbstractActionHandler {

    protected ActionHandlerIpParamsBase(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler,
            ActionProtocol actionProtocol) {
        super(agentHandler, deviceHandler, actionProtocol);
    }
}
