package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * One value of an enum property type: its name and the label shown for it.
 */
public class EnumTypeMgmt extends ManagementDto {

    private String name = "";

    private String label = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
