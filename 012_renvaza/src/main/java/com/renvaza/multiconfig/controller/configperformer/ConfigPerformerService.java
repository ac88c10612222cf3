/*
 * Declares the operations that work across many configuration objects at once: looking up
 * descriptions and supported configurations, reading and writing data for each identity, combining
 * the tables of several objects into one, reporting status and managing preset value sets. It also
 * takes on the ObjectConfigStatusSender contract.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ObjectConfigIds;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusSender;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.util.Collection;
import java.util.Set;

public interface ConfigPerformerService extends ObjectConfigStatusSender
{
    public ConfigDescription getConfigDescription(String configIdentifier);

    public Set<ObjectConfigIds> getSupportedConfigurations(final Collection<ConfigObject> selectedObjList);

    public Set<ConfigDescription> getCommonSupportedConfigDescriptions(Collection<ConfigObject> configObjs);

    public void readObjsData(Collection<ConfigIdentity> configIdList);

    /**
     * Takes the same pair of value and delete tables as ConfigPerformer.writeData, here together
     * with a collection of identities.
     */
    public void writeObjsData(Collection<ConfigIdentity> configIdList, ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable);

    /**
     * Returns the read-side ConfigValueTable, the type PerformerResultCB carries, whereas the
     * combining methods below return ConfigVarOrigInstTable, the type writeObjsData accepts.
     */
    public ConfigValueTable getObjValueTable(ConfigIdentity configIdentity);

    public Set<ObjectValues> getObjsValues(Collection<ConfigIdentity> configIdList);

    public ConfigVarOrigInstTable getOrderedIntersectionData(ConfigDescription configDescr, Collection<ConfigObject> objects);

    public ConfigVarOrigInstTable getIntersectionData(ConfigDescription configDescr, Collection<ConfigObject> objects);

    public ConfigVarOrigInstTable getUnionData(ConfigDescription configDescr, Collection<ConfigObject> objects);

    /**
     * Unlike the other combining methods, this one names a single object alongside the collection.
     */
    public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(ConfigDescription configDescr, Collection<ConfigObject> objects, ConfigObject object);

    public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(ConfigDescription configDescr, Collection<ConfigObject> objects, ConfigObject object);

    public Set<? extends ObjectConfigStatus> getObjsConfigStatus(Collection<ConfigIdentity> configIdList);

    public Set<PresetValueSet> getPresets(String identifier);

    public void deletePreset(PresetValueSet presetValueSet);

    public void writePreset(PresetValueSet presetValueSet);
}
