/*
 * Declares how the values read from several configuration objects are combined into one
 * ConfigVarOrigInstTable: as an intersection, a union, or a reference table tagged with the
 * objects' instances. Each variant also has an ordered form.
 */
package com.renvaza.multiconfig.controller.configvalueuniter;

import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;

import java.util.Collection;

public interface ConfigValueUniter
{
    public ConfigVarOrigInstTable getOrderedIntersectionData(Collection<ObjectValues> objectsData);

    public ConfigVarOrigInstTable getObjsIntersectionData(Collection<ObjectValues> objectsData);

    public ConfigVarOrigInstTable getObjsUnionData(Collection<ObjectValues> objectsData);

    /**
     * The supplied table is the data to return. The objects only contribute their origin
     * instances.
     */
    public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(Collection<ObjectValues> objectsData,
            ConfigValueTable objectsTable);

    public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(Collection<ObjectValues> objectsData,
            ConfigValueTable objectsTable);
}
