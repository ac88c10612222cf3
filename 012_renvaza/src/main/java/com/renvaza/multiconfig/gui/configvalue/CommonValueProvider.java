package com.renvaza.multiconfig.gui.configvalue;

import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;

import java.util.Set;

/**
 * provides access to the data of all selected objects 
 * as wall as unified values of all selected objects 
 *
 */
public interface CommonValueProvider {
    /** 
     * @return all ObjectValues of all selected objects.
     */
    Set<ObjectValues> getObjsValues();
    /** 
     * @return the value table of the given object.
     */
    ConfigValueTable getObjValueTable(ConfigObject configObj);
    /** gets intersection of selected ConfigTables 
     * @return map with valueIdentifier as key and empty rows as values 
     */
    ConfigVarOrigInstTable getOrderedIntersectionData();
	/** Rows without values. at least one value has to be present.
     * @return a map of all varIdentifiers with the intersection of all selected objects. 
     */
    ConfigVarOrigInstTable getIntersectionData();
	/** Rows without values.
	 * @return a map of all varIdentifiers with the union of all selected objects. 
	 */
	ConfigVarOrigInstTable getUnionData();
	/**
     * @return map with varIdentifier as key and empty rows as values of the union, which contains varIdentifiers with ref... as orig identifier 
     */
    ConfigVarOrigInstTable getUnionData(String refOrigId);
    /**
     * Variant of getIntersectionData for the single given object.
     */
    ConfigVarOrigInstTable getObjDataWithIntersectionInstances(ConfigObject obj);
    /**
     * Variant of getOrderedIntersectionData for the single given object.
     */
    ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances( ConfigObject obj);
    /**
     * Takes a reference orig identifier, as getUnionData(String) does.
     */
    ConfigVarOrigInstTable getReferenceUnionTable(String refOrigIdentifier);
    /**
     * Writes data of the given Table to all selected instances.
     * If varIdentifier not present in CommonValueTable, Instance will not be overwritten.
     * Table rows will be added if necessary 
     * In case of getCommonData, only the row has to be provided
     * @param intersectionTable intersection of the selected objects
     * @param editedTable data source
     */
    void writeObjsData(ConfigVarOrigInstTable intersectionTable, ConfigVarOrigInstTable editedTable);
    /**
     * writes data only to selected ConfigVar
     * @param row data source
     */
    void writeObjsData(ConfigVarOrigInstRow row);
}
