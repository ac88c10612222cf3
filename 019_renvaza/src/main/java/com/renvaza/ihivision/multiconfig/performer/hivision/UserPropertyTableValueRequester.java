/*
 * Maps the user-defined children of a model container to table rows and turns edited rows back
 * into added or removed user-defined property types. readValueTable rebuilds the row table from
 * the parent's children and records which child container each row id came from. deleteValueTable
 * uses that record to find what to remove, so a read must come before a delete. writeValueTable
 * matches row values against the parent's allowed property types. setConfigObj must be called
 * before any of the three, since each one dereferences the helper it builds.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.UserDefPropertyType;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPropertyTableValueRequester implements TableValueRequester<ImplementDescription>
{

    /**
     * Column identifier whose value is the property type name; it is the only column this
     * requester ever fills.
     */
    private static final String STR_PROPERTY_NAME = "PropertyName";

    /**
     * Joined table
     */
    private ConfigValueTable agentValueTable = DataContainerFactory.newConfigValueTable();

    private ConfigObjectHelper configObjHelper = null;

    private ImplementDescription implDescription;

    /**
     * Maps a row's unique id to the child container shown in that row; readValueTable adds entries
     * and deleteValueTable looks them up, and no entry is removed in this class.
     */
    private final HashMap<String, ModelContainer> mcDict = new HashMap<String, ModelContainer>();

    public void setConfigObj(ConfigObject configObj)
    {
        this.configObjHelper = new ConfigObjectHelper(configObj);
    }

    public void setImplementDescription(ImplementDescription implDescription)
    {
        this.implDescription = implDescription;
    }

    public ConfigValueTable readValueTable(Map<String, ConfigValueTable> tables2Join)
    {
        // Each read starts from a fresh table, so a missing parent yields an empty table rather
        // than the rows of an earlier read.
        agentValueTable = DataContainerFactory.newConfigValueTable();
        ModelContainer parentMc = configObjHelper.getModelContainer();
        if (parentMc == null)
        {
            System.err.println("parentMc: null");
            return agentValueTable;
        }
        List<ModelContainer> children = parentMc.getChildrenList();

        if (children != null)
        {
            // Collects one column per description identifier, each with an empty value; a row
            // below gets a PropertyName value only if the description lists that identifier.
            ConfigVariableRow tableInfo = DataContainerFactory.newConfigVariableRow();

            for (ImplementDescriptionValue descrVal : implDescription)
            {
                tableInfo.setConfigData(new ConfigVariable(descrVal.identifier, ""));
            }

            for (int i = 0; i < children.size(); i++)
            {
                ModelContainer childMc = children.get(i);
                // Only user-defined children become rows; every other child is skipped.
                if (childMc.isUserDefined())
                {
                    ConfigValueRow agentValueRow = DataContainerFactory.newConfigValueRow();

                    for (ConfigVariable info : tableInfo.getElementIterable())
                    {
                        if (info.varName.equals(STR_PROPERTY_NAME))
                        {
                            agentValueRow.setConfigData(new ConfigValue(STR_PROPERTY_NAME,
                                                                        childMc.getUserDefPropertyType().getName()));
                        }
                    }
                    agentValueTable.addContainer((RowDataContainer) agentValueRow);
                    // Keys the child by the new row's unique id so that deleting this row later
                    // reaches the same container.
                    mcDict.put(agentValueRow.getUniqueId(), childMc);
                }
            }
        }

        return agentValueTable;
    }

    public void writeValueTable(ConfigValueTable valueTable)
    {
        ModelContainer parentMc = configObjHelper.getModelContainer();
        if (parentMc == null)
        {
            System.err.println("parentMc: null");
            return;
        }
        for (ConfigValueRow row : valueTable.getRowIterable())
        {
            // Every value in the row, whatever its column, is compared with the names of the
            // property types the parent may hold. The first match is added and the inner search
            // stops; a failed add aborts with an exception. Example: a row whose PropertyName is
            // "Floor" adds the possible type named "Floor" once.
            for (ConfigValue configValue : row.getElementIterable())
            {
                for (UserDefPropertyType udpt : parentMc.getPossibleUserDefinedPropertyTypeList())
                {
                    if (udpt.getName().equals(configValue.varValue))
                    {
                        if (configObjHelper.getHiVisionModel().addUserDefPropertyType(parentMc, udpt) == null)
                        {
                            throw new RuntimeException("cannot create property");
                        }
                        else
                        {
                            break;
                        }
                    }
                }
            }
        }
    }

    public void deleteValueTable(ConfigValueTable valueTable)
    {
        ModelContainer parentMc = configObjHelper.getModelContainer();
        if (parentMc == null)
        {
            System.err.println("parentMc: null");
            return;
        }
        for (ConfigValueRow row : valueTable.getRowIterable())
        {
            // A row that the last read did not produce has no mapped container and is skipped
            // without error.
            ModelContainer childMc = mcDict.get(row.getUniqueId());
            if (childMc != null)
            {
                if (!configObjHelper.getHiVisionModel().removeUserDefPropertyType(parentMc, childMc))
                {
                    throw new RuntimeException("cannot delete property");
                }
            }
        }
    }
}
