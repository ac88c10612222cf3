/*
 * Contract for reading and writing the complete set of presets; both operations can fail with
 * PresetStoreException.
 */
package com.renvaza.multiconfig.controller.preset;

import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.util.Set;

public interface PresetStore {

    Set<PresetValueSet> load() throws PresetStoreException;
    
    void save(Set<PresetValueSet> stations) throws PresetStoreException;

}
