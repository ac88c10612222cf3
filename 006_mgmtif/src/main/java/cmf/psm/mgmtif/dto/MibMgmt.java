package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * A MIB file that a PSM needs, by name.
 */
public class MibMgmt extends ManagementDto {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
