package com.renvaza.multiconfig.controller.preset;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.util.Set;

/**
 * Holds the presets in memory, loaded once at construction, and writes the whole set back after
 * every change. Store failures are only printed, so a failed load starts with an empty set that is
 * kept in memory only and never written back.
 */
public class PresetManager {

    private PresetStore store;
    private Set<PresetValueSet> presets = new ArraySet<PresetValueSet>();
    private boolean loaded = false;

    public PresetManager(PresetStore store) {
        this.store = store;
        
        presets.clear();
        try {
            presets.addAll(store.load());
            loaded = true;
        } catch (PresetStoreException e) {
            e.printStackTrace();
        }
    }

    public Set<PresetValueSet> getPresetsOfType(String presetType) {
        Set<PresetValueSet> result = new ArraySet<PresetValueSet>();
        for (PresetValueSet preset : presets) {
            if (preset.presetType.equals(presetType)) {
                result.add(preset);
            }
        }

        return result;
    }

    public void deletePreset(PresetValueSet preset) {
        presets.remove(preset);
        if (!loaded) {
            return;
        }
        try {
            store.save(presets);
        } catch (PresetStoreException e) {
            e.printStackTrace();
        }
    }

    public void savePreset(PresetValueSet preset) {
        // replace an equal preset that is already stored
        if (presets.contains(preset)) {
            // Set.add keeps an existing equal element, so removing it first lets the new instance
            // replace it.
            presets.remove(preset);
        }
        presets.add(preset);
        if (!loaded) {
            return;
        }
        try {
            store.save(presets);
        } catch (PresetStoreException e) {
            e.printStackTrace();
        }
    }
}
