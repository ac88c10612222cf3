/*
 * Common base for every action request, holding the protocol chosen when the request is created.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

public abstract class ActionParamsBaseMgmt extends ManagementDto {

    /**
     * final, so the protocol can only be given once, through the constructor; a null argument is
     * stored as null.
     */
    private final ActionProtocolMgmt protocol;

    public ActionParamsBaseMgmt(ActionProtocolMgmt protocol) {
        this.protocol = protocol;
    }

    public ActionProtocolMgmt getProtocol() {
        return protocol;
    }

}
