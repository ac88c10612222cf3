/*
 * Declares the shared data operations a configuration value view uses across several configuration
 * objects. They return one object's value table, the values of all objects, intersection and union
 * tables (some ordered, some filtered by variable name), and reference tables or their columns by
 * name. They also write data back to the objects.
 */
package com.renvaza.multiconfig.gui.configvalue;

import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;

import java.util.List;
import java.util.Set;

/**
 * Funktionen, um gemeinsame Daten der Konfigurationsobjekte anzubieten
 */
public interface CommonValueProvider {

    ConfigValueTable getObjValueTable(ConfigObject configObj);

    Set<ObjectValues> getObjsValues();

    ConfigVarOrigInstTable getOrderedIntersectionData();

    ConfigVarOrigInstTable getIntersectionData();

    ConfigVarOrigInstTable getUnionData();

    ConfigVarOrigInstTable getUnionData(String variableName);

    ConfigVarOrigInstTable getObjDataWithIntersectionInstances(ConfigObject configObj);

    ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(ConfigObject configObj);

    ConfigVarOrigInstTable getReferenceUnionTable(String tableName);

    List<String> getReferenceUnionTableColumn(String tableName, String columnVariable);

    /**
     * The two writeObjsData overloads differ in input: one takes a table together with a table of
     * ordered instances, the other a single row.
     */
    void writeObjsData(ConfigVarOrigInstTable stack, ConfigVarOrigInstTable ordInst);

    void writeObjsData(ConfigVarOrigInstRow data);
}
