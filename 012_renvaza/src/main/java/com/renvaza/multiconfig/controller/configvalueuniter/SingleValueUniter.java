/*
 * Combines the values of several configuration objects, each collapsed into a single row by
 * toConfigSingleDataContainer, into one ConfigVarOrigInstRow, which is then converted by
 * DataContainerBridge into a ConfigVarOrigInstTable. Each non-empty object that is used
 * contributes its row's unique id as an origin instance. The intersection keeps only variables
 * that every other object holds with an equal value. The union keeps every variable and records
 * whether its values agree and whether all objects have it. The instance variant attaches all
 * non-empty objects' ids to caller-supplied data. Both ordered variants throw
 * UnsupportedOperationException.
 */
package com.renvaza.multiconfig.controller.configvalueuniter;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SingleValueUniter implements ConfigValueUniter
{
    /**
     * The logger is named after the runtime class, so subclasses log under their own name.
     */
    private Logger LOGGER = Logger.getLogger(getClass().getName());

    @Override
    public ConfigVarOrigInstTable getOrderedIntersectionData(Collection<ObjectValues> objectsData)
    {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public ConfigVarOrigInstTable getObjsIntersectionData(Collection<ObjectValues> objectsData)
    {
        // Collects the result: only the reference object's instance and the variables that survive
        // comparison.
        ConfigVarOrigInstRow intersectionData = DataContainerFactory.newConfigVarOrigInstRow();

        for (ObjectValues refObjValues : objectsData)
        {
            try
            {
                // Empty objects are skipped as reference, so the first non-empty object in
                // iteration order becomes the reference.
                if (refObjValues.valueTable.isEmpty())
                    continue;

                ConfigValueRow refObjSingleContainer = refObjValues.valueTable.toConfigSingleDataContainer();
                // Only the reference's id is recorded. The compared objects add no origin
                // instances here.
                intersectionData.addOrigInstance(refObjSingleContainer.getUniqueId());

                for (ConfigValue refVal : refObjSingleContainer.getElementIterable())
                {
                    // Every other object, including ones skipped as reference, is checked against
                    // the current reference value.
                    for (ObjectValues cmpObjValues : objectsData)
                    {
                        // An exception while comparing one object leaves refVal unchanged, so that
                        // object is treated as agreeing.
                        try
                        {
                            // Objects are told apart by identity, so the reference is never
                            // compared with itself.
                            if (refObjValues != cmpObjValues)
                            {
                                // The guard avoids building debug strings unless FINER logging is
                                // enabled.
                                if (LOGGER.isLoggable(Level.FINER))
                                {
                                    LOGGER.finer(cmpObjValues.configIdentity.configObj.objName + ": "
                                            + cmpObjValues.valueTable.toDebugString());
                                }

                                // An empty other object drops every variable. With A{x=1}, B{x=1}
                                // and an empty C, x is dropped, leaving only A's instance.
                                if (cmpObjValues.valueTable.isEmpty())
                                {
                                    refVal = null;
                                }
                                else
                                {
                                    ConfigValue cmpVal = cmpObjValues.valueTable.toConfigSingleDataContainer()
                                            .getConfigData(refVal.varName);

                                    if (cmpVal == null)
                                    {
                                        refVal = null;
                                    }
                                    else if (!cmpVal.varValue.equals(refVal.varValue))
                                    {
                                        refVal = null;
                                    }
                                    else
                                    {
                                        // An equal value moves on to the next object. refVal
                                        // survives only if no object rejects it; with A{x=1,y=2}
                                        // and B{x=1,y=3}, x=1 is kept and y is dropped.
                                        continue;
                                    }
                                }

                                break;
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    // A variable rejected by any object leaves no entry at all in the result.
                    if (refVal != null)
                        intersectionData.setConfigData(new CommonValue(refVal.varName, refVal.varValue));

                    if (LOGGER.isLoggable(Level.FINE))
                    {
                        LOGGER.fine(intersectionData.toDebugString());
                    }
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
            // only the first non-empty object serves as reference
            break;
        }

        // Even when every object is empty, a table is returned, built from the empty row.
        return DataContainerBridge.toConfigVarOrigInstTable(intersectionData);
    }

    @Override
    public ConfigVarOrigInstTable getObjsUnionData(Collection<ObjectValues> objectsData)
    {
        // Collects every variable from every object, plus the instance of each non-empty object.
        ConfigVarOrigInstRow unionData = DataContainerFactory.newConfigVarOrigInstRow();

        // Each non-empty object acts as reference in turn, so a variable present only in a later
        // object still appears. A variable present in several objects reaches setConfigData once
        // per object holding it.
        for (ObjectValues refObjValues : objectsData)
        {
            try
            {
                if (refObjValues.valueTable.isEmpty())
                {
                    continue;
                }
                ConfigValueRow refObjSingleContainer = refObjValues.valueTable.toConfigSingleDataContainer();
                unionData.addOrigInstance(refObjSingleContainer.getUniqueId());

                for (ConfigValue refVal : refObjSingleContainer.getElementIterable())
                {
                    // isEqual becomes false when any other object holds a different value.
                    // isAllSupported becomes false when any other object is empty or lacks the
                    // variable.
                    boolean isEqual = true;
                    boolean isAllSupported = true;

                    for (ObjectValues cmpObjValues : objectsData)
                    {
                        // An exception for one compared object leaves both flags unchanged for
                        // that object.
                        try
                        {
                            if (refObjValues != cmpObjValues)
                            {
                                if (LOGGER.isLoggable(Level.FINER))
                                {
                                    LOGGER.finer(cmpObjValues.configIdentity.configObj.objName + ": "
                                            + cmpObjValues.valueTable.toDebugString());
                                }

                                if (cmpObjValues.valueTable.isEmpty())
                                {
                                    isAllSupported = false;
                                }
                                else
                                {
                                    ConfigValue cmpVal = cmpObjValues.valueTable.toConfigSingleDataContainer()
                                            .getConfigData(refVal.varName);

                                    if (cmpVal == null)
                                    {
                                        isAllSupported = false;
                                    }
                                    else
                                    {
                                        // marker value for values that already differ between objects
                                        if (cmpVal.varValue.equals(
                                                "MultipleValuesAreNotEqual0cd3ec9d-979b-4a92-8318-b097f6bbbd57"))
                                        {
                                            // Checking the marker first means two objects that
                                            // both carry the marker are still treated as unequal.
                                            isEqual = false;
                                        }
                                        else if (!cmpVal.varValue.equals(refVal.varValue))
                                        {
                                            isEqual = false;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    // A differing value is stored as "". For example, A{x=1}, B{x=2} and an empty
                    // C give x with value "", isEqual false and isAllSupported false.
                    unionData.setConfigData(new CommonValue(refVal.varName, (isEqual) ? refVal.varValue : "", false,
                            isEqual, isAllSupported));

                    if (LOGGER.isLoggable(Level.FINE))
                    {
                        LOGGER.fine(unionData.toDebugString());
                    }
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        return DataContainerBridge.toConfigVarOrigInstTable(unionData);
    }

    @Override
    public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(Collection<ObjectValues> objectsData,
            ConfigValueTable refData)
    {
        // Empty reference data is returned as it is, with no origin instances added.
        if (refData.isEmpty())
        {
            return DataContainerBridge.toConfigVarOrigInstTable(refData);
        }

        // The reference data is collapsed into one row, and its values are taken unchanged; the
        // objects' values are never compared with them.
        ConfigVarOrigInstRow objDataWithAllOrigInstances = DataContainerBridge.toConfigVarOrigInstRow(refData.toConfigSingleDataContainer());

        for (ObjectValues refObjValues : objectsData)
        {
            try
            {
                if (refObjValues.valueTable.isEmpty())
                {
                    continue;
                }
                ConfigValueRow refObjSingleContainer = refObjValues.valueTable.toConfigSingleDataContainer();

                // Every non-empty object adds its instance. Objects whose conversion throws are
                // logged and left out.
                objDataWithAllOrigInstances.addOrigInstance(refObjSingleContainer.getUniqueId());

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        return DataContainerBridge.toConfigVarOrigInstTable(objDataWithAllOrigInstances);
    }

    @Override
    public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(Collection<ObjectValues> objectsData,
            ConfigValueTable refData)
    {
        // The ordered variant is not available here; every call throws.
        throw new UnsupportedOperationException("Not supported.");
    }
}
