package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * An FSM module that a PSM depends on, by module name.
 */
public class FsmDependencyMgmt extends ManagementDto {

    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

}
