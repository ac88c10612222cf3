package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.PropertyType;

/**
 * Lets a property handler look up the property types of the PSM it builds for.
 */
public interface PropertyTypeBrowser {

    /**
     * @return the property type of that name, or null
     */
    PropertyType getPropertyType(String name);

}
