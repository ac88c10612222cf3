/*
 * Callback contract through which a selector view gets the preset type, every stored preset value
 * set and the current values, and writes or deletes a preset.
 */
package com.renvaza.multiconfig.gui.presetvalueselection;

import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.util.Set;

public interface PresetRequester
{
    public String getPresetType();
    public Set<PresetValueSet> getAllPresets();
    public ConfigVariableTable getCurrentPresetValues();
    public void writePreset(PresetValueSet preset);
    public void deletePreset(PresetValueSet preset);
}
