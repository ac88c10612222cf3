package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * A value or expression that a container implementation sets on a property.
 */
public class ValueSetterMgmt extends ManagementDto {

}
