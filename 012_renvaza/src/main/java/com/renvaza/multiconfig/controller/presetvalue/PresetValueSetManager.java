/*
 * Keeps an in-memory copy of the presets from a PresetValueSetProvider and loads it once. Every
 * change is passed back by writing the whole set through the provider.
 */
package com.renvaza.multiconfig.controller.presetvalue;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.util.Set;

public class PresetValueSetManager {

	private PresetValueSetProvider presetProvider;
	private Set<PresetValueSet> presets = new ArraySet<>();
	/**
	 * Set after the first successful read; until then loadPresets tries again on each change.
	 */
	private boolean presetsLoaded;

	public PresetValueSetManager(PresetValueSetProvider provider) {
		this.presetProvider = provider;
		this.presets.clear();
		// A failed read is only printed. The manager then starts empty and reads again before
		// each change, writing nothing until a read succeeds.
		loadPresets();
	}

	/**
	 * Filters the cached set only and does not trigger a load.
	 */
	public Set<PresetValueSet> getPresetTypes(String presetType) {
		Set<PresetValueSet> presetTypes = new ArraySet<>();
		for (PresetValueSet preset : this.presets)
			if (preset.presetType.equals(presetType))
				presetTypes.add(preset);
		return presetTypes;
	}

	public void deletePreset(PresetValueSet preset) {
		boolean loaded = loadPresets();
		this.presets.remove(preset);
		if (!loaded)
			return;
		try {
			this.presetProvider.writePresets(this.presets);
		} catch (PresetValueSetProviderException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds to the cache rather than replacing it, so changes made while reads were failing stay in
	 * it.
	 */
	private boolean loadPresets() {
		if (this.presetsLoaded)
			return true;
		try {
			this.presets.addAll(this.presetProvider.readPresets());
			this.presetsLoaded = true;
		} catch (PresetValueSetProviderException ex) {
			ex.printStackTrace();
		}
		return this.presetsLoaded;
	}

	public void writePreset(PresetValueSet preset) {
		boolean loaded = loadPresets();
		// Removing first lets the passed object replace an equal one, since Set.add leaves an
		// existing equal element in place.
		if (this.presets.contains(preset))
			this.presets.remove(preset);
		this.presets.add(preset);
		if (!loaded)
			return;
		try {
			this.presetProvider.writePresets(this.presets);
		} catch (PresetValueSetProviderException ex) {
			ex.printStackTrace();
		}
	}
}
