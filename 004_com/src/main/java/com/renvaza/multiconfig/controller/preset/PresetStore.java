package com.renvaza.multiconfig.controller.preset;

import com.renvaza.multiconfig.model.preset.Preset;

import java.util.Set;

public interface PresetStore {

    Set<Preset> load() throws PresetStoreException;
    
    /**
     * save receives the complete set of presets, not only the changed ones.
     */
    void save(Set<Preset> stations) throws PresetStoreException;

}
