package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * A handler class that a PSM imports from an FSM module.
 */
public class FsmImportMgmt extends ManagementDto {

    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
