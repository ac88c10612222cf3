/*
 * Combines the single-value rows of several configuration objects into one ConfigVarOrigInstRow,
 * which is converted to a table at the end. The intersection takes the first non-empty object as
 * reference and keeps only those of its values that every other object holds with an equal value.
 * The union walks every non-empty object and marks each value as equal and as supported across all
 * objects. The third variant copies given reference data and attaches the objects' unique IDs as
 * origin instances. Failures are caught and logged or skipped rather than rethrown, while both
 * ordered variants always throw UnsupportedOperationException.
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

public class SingleValueUniter implements ConfigValueUniter {

    /**
     * Per-instance logger named after the runtime class. The FINE and FINER messages below are
     * built only when isLoggable allows them, because toDebugString renders whole tables.
     */
    private Logger LOGGER = Logger.getLogger(getClass().getName());

    /**
     * No ordered intersection is provided here, so every call throws
     * UnsupportedOperationException.
     */
    @Override
    public ConfigVarOrigInstTable getOrderedIntersectionData(Collection<ObjectValues> objectsData) {
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * beachtet nur SingleValues
     */
    @Override
    public ConfigVarOrigInstTable getObjsIntersectionData(Collection<ObjectValues> objectsData) {
        // Holds the result: the reference object's unique ID as origin instance, plus every value
        // that survives the comparison. If every object is empty, it is returned holding neither.
        ConfigVarOrigInstRow intersectionData = DataContainerFactory.newConfigVarOrigInstRow();

        // erster loop durch alle Configs, die intersectionData erzeugen sollen.
        for (ObjectValues refObjValues : objectsData) {
            try {
                // An empty object cannot act as reference. The continue skips the break at the end
                // of this loop, so the next object is tried.
                if (refObjValues.valueTable.isEmpty()) {
                    continue;
                }
                ConfigValueRow refObjSingleContainer = refObjValues.valueTable.toConfigSingleDataContainer();
                // Only the reference's ID is recorded as origin instance, even though the other
                // objects take part in the comparison.
                intersectionData.addOrigInstance(refObjSingleContainer.getUniqueId());

                // zweiter loop durch alle Attribute in einer Config
                for (ConfigValue refVal : refObjSingleContainer.getElementIterable()) {

                    // dritter loop durch alle Configs.
                    for (ObjectValues cmpObjValues : objectsData) {
                        try {
                            // Identity check, not equals, so the reference is not compared with
                            // itself.
                            if (refObjValues == cmpObjValues) {
                                continue;
                            }
                            if (LOGGER.isLoggable(Level.FINER)) {
                                LOGGER.finer(cmpObjValues.configIdentity.configObj.objName + ": " + cmpObjValues.valueTable.toDebugString());
                            }

                            ConfigValue cmpVal;
                            // An empty object holds no values, so it rules out every reference
                            // value.
                            if (cmpObjValues.valueTable.isEmpty()) {
                                refVal = null;
                            } else {
                                cmpVal = cmpObjValues.valueTable.toConfigSingleDataContainer().getConfigData(refVal.varName);
                                // A missing name or a different value drops refVal and leaves
                                // through the break below. An equal value uses continue to move on
                                // to the next object, so that break is reached only on a mismatch.
                                if (cmpVal == null || (!cmpVal.varValue.equals(refVal.varValue))) {
                                    refVal = null;
                                } else {
                                    continue;
                                }
                            }
                        } catch (Exception x) {
                            // An exception while reading or comparing one object skips only that
                            // object, so that object cannot remove the value.
                            continue;
                        }
                        break;
                    }

                    // Wenn das Attribut in allen anderen Configs (und Obj->Values) bei nur einem nicht vorhanden ist,
                    // wird refVal beim Verlassen des dritten loops auf null gesetzt und es wird kein Attribut uebernommen.
                    // refVal wird ebenfalls beim break auf null gesetzt, also trifft auf breakende faelle ebenfalls kein set zu.

                    if (refVal != null) {
                        // Example: A{x=1,y=2}, B{x=1,y=3}, C{x=1}, with A as reference. x matches
                        // in B and C and is stored as x=1. y differs in B, so refVal is null and
                        // nothing is stored for y.
                        intersectionData.setConfigData(new CommonValue(refVal.varName, refVal.varValue));
                    }
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine(intersectionData.toDebugString());
                    }
                }
            } catch (Exception ex) {
                // A failure with the reference is printed and logged. The break after this catch
                // still ends the loop, so no later object becomes the reference.
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
            // nur die erste nicht leere Config dient als Referenz
            break;
        }

        return DataContainerBridge.toConfigVarOrigInstTable(intersectionData);
    }

    @Override
    public ConfigVarOrigInstTable getObjsUnionData(Collection<ObjectValues> objectsData) {
        // Unlike the intersection, every non-empty object serves as reference and adds its unique
        // ID. A name held by several objects is therefore passed to setConfigData once for each
        // holder.
        ConfigVarOrigInstRow unionData = DataContainerFactory.newConfigVarOrigInstRow();

        //first loop ueber alle ObjectValues
        for (ObjectValues refObjValues : objectsData) {
            try {
                if (refObjValues.valueTable.isEmpty()) {
                    continue;
                }
                ConfigValueRow refObjSingleContainer = refObjValues.valueTable.toConfigSingleDataContainer();
                boolean isEqual;
                boolean isAllSupported;
                unionData.addOrigInstance(refObjSingleContainer.getUniqueId());

                //second loop ueber jeden Value in dem ObjectValues
                for (ConfigValue refVal : refObjSingleContainer.getElementIterable()) {
                    // Both flags are reset for each value. isEqual turns false on any differing
                    // value, and isAllSupported on any object that is empty or lacks the name.
                    // Neither result depends on which holder is the reference, so, barring
                    // exceptions, repeated calls for the same name carry the same flags.
                    isEqual = true;
                    isAllSupported = true;
                    //third loop ueber alle ObjectValues
                    for (ObjectValues cmpObjValues : objectsData) {
                        ConfigValue cmpVal;
                        try {

                            if (refObjValues == cmpObjValues) {
                                continue;
                            }
                            if (LOGGER.isLoggable(Level.FINER)) {
                                LOGGER.finer(cmpObjValues.configIdentity.configObj.objName + ": " + cmpObjValues.valueTable.toDebugString());
                            }

                            if (cmpObjValues.valueTable.isEmpty()) {
                                // An empty object supports no value. The continue moves on without
                                // comparing.
                                isAllSupported = false;
                                continue;
                            } else {
                                cmpVal = cmpObjValues.valueTable.toConfigSingleDataContainer().getConfigData(refVal.varName);

                                if (cmpVal == null) {
                                    isAllSupported = false;
                                } else {
                                    // Example: A{x=1}, B{x=2}, C empty. For x taken from A, B sets
                                    // isEqual false and C sets isAllSupported false, so x is
                                    // stored with value "" and both flags false. B as reference
                                    // gives the same result.
                                    if (!(cmpVal.varValue.equals(refVal.varValue))) {
                                        isEqual = false;
                                    }
                                }

                            }
                        } catch (Exception x) {
                            // nicht vergleichbare Configs werden uebergangen
                        }
                    }

                    // fuegt ein Attribut hinzu, bei dem die boolischen Werte isEqual und isAllSupported gesetzt sind.
                    unionData.setConfigData(new CommonValue(refVal.varName, (isEqual ? refVal.varValue : ""), false, isEqual, isAllSupported));
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine(unionData.toDebugString());
                    }
                }

            } catch (Exception ex) {
                // A failing reference is logged, and the loop goes on with the next object. The
                // intersection, by contrast, stops after its first reference.
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        return DataContainerBridge.toConfigVarOrigInstTable(unionData);
    }

    @Override
    public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(Collection<ObjectValues> objectsData, ConfigValueTable refData) {
        // Empty reference data is returned converted as it is, without any origin instances.
        if (refData.isEmpty()) {
            return DataContainerBridge.toConfigVarOrigInstTable(refData);
        }

        // The values come from refData unchanged. The loop below adds only unique IDs and compares
        // no values.
        ConfigVarOrigInstRow objDataWithAllOrigInstances = DataContainerBridge.toConfigVarOrigInstRow(refData.toConfigSingleDataContainer());


        // loop durch alle Configs, die in der intersection beruecksichtigt werden sollen.
        for (ObjectValues refObjValues : objectsData) {
            try {
                if (refObjValues.valueTable.isEmpty()) {
                    continue;
                }
                ConfigValueRow refObjSingleContainer = refObjValues.valueTable.toConfigSingleDataContainer();
                objDataWithAllOrigInstances.addOrigInstance(refObjSingleContainer.getUniqueId());
            } catch (Exception ex) {
                // An object whose conversion fails is logged and skipped, and the remaining
                // objects still add their IDs.
                ex.printStackTrace();
                LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        return DataContainerBridge.toConfigVarOrigInstTable(objDataWithAllOrigInstances);
    }

    @Override
    public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(Collection<ObjectValues> objectsData, ConfigValueTable refData) {
        // Like the ordered intersection, every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported.");
    }
}
