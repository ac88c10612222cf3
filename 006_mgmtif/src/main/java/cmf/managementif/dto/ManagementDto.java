package cmf.managementif.dto;

import java.io.Serializable;

/**
 * Base class of the data transfer objects that the management side exchanges with the version
 * adapters of the modules.
 */
public abstract class ManagementDto implements Serializable {

}
