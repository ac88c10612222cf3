package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.ActionProtocol;

/**
 * Checks, sets and removes a trap destination of a device over SNMP (ActionParamsTrapDest).
 */
public abstract class ActionHandlerTrapDestBase extends AbstractActionHandler {

    protected ActionHandlerTrapDestBase(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
        super(agentHandler, deviceHandler, ActionProtocol.SNMP);
    }
}
