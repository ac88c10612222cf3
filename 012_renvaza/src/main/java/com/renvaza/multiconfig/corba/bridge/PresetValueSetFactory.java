/*
 * Converts a preset value set between PresetValueSet and PresetValueSetCorba. The six scalar
 * fields (identifier, preset type, modification date, creator user, creator host and unique id)
 * are passed across unchanged, and only the variable table is converted, through
 * ConfigVariableTableFactory. Unlike the other factories here this class is public, though
 * instance() stays package-private.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

public class PresetValueSetFactory implements
		BridgeFactory<PresetValueSet, PresetValueSetCorba> {
	private static PresetValueSetFactory singleton;

	static PresetValueSetFactory instance() {
		return (singleton != null) ? singleton
				: (singleton = new PresetValueSetFactory());
	}

	@Override
	public PresetValueSet toModelType(PresetValueSetCorba source) {
		return new PresetValueSet(source.identifier, source.presetType,
				source.modificationDate, source.creatorUser,
				source.creatorHost, source.uniqueId,
				ConfigVariableTableFactory.instance().toModelType(source.varTable)
		);
	}

	@Override
	public PresetValueSetCorba toBridgeType(PresetValueSet source) {
		return new PresetValueSetCorba(source.identifier, source.presetType,
				source.modificationDate, source.creatorUser,
				source.creatorHost, source.uniqueId,
				ConfigVariableTableFactory.instance().toBridgeType(source.varTable)
		);
	}

	@Override
	public PresetValueSetCorba[] createBridgeTypeArray(int length) {
		return new PresetValueSetCorba[length];
	}
}
