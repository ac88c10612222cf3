/*
 * Storage interface for presets, read as a whole set and written as a whole set; failures surface
 * as PresetValueSetProviderException.
 */
package com.renvaza.multiconfig.controller.presetvalue;

import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.util.Set;

public interface PresetValueSetProvider {
	public Set<PresetValueSet> readPresets() throws PresetValueSetProviderException;
	public void writePresets(Set<PresetValueSet> presets) throws PresetValueSetProviderException;
}
