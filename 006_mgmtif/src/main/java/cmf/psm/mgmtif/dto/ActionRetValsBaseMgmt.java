package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * Base of the results of a module action; success stays false until the handler sets it.
 */
public abstract class ActionRetValsBaseMgmt extends ManagementDto {

    private boolean success = false;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
