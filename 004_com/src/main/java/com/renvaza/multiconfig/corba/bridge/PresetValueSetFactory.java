/*
 * Converts a PresetValueSet model object to and from PresetValueSetCorba. Six scalar fields are
 * copied across in the same constructor order. Only the variable table is converted, through
 * ConfigVariableTableFactory. The factory is reused through a lazily created shared instance.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.multiconfig.model.preset.PresetValueSet;
import com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba;

/**
 * Class to convert between {@link PresetValueSet} and {@link PresetValueSetCorba}
 */
public class PresetValueSetFactory implements BridgeFactory<PresetValueSet, PresetValueSetCorba> {
	private static PresetValueSetFactory singleton;
	static PresetValueSetFactory instance() {
		return singleton!=null ? singleton : (singleton = new PresetValueSetFactory());
	}

	@Override
	public PresetValueSet toModelType(PresetValueSetCorba bridgeType) {
		// Arguments are passed by position in constructor order, and the scalar fields get no
		// conversion, so a change to a field's type or order has to be made on both sides.
		return new PresetValueSet(
				bridgeType.identifier,
				bridgeType.presetType,
				bridgeType.modificationDate,
				bridgeType.creatorUser,
				bridgeType.creatorHost,
				bridgeType.uniqueId,
				ConfigVariableTableFactory.instance().toModelType(bridgeType.varTable)
			);
	}
	@Override
	public PresetValueSetCorba toBridgeType(PresetValueSet modelType) {
		return new PresetValueSetCorba(
				modelType.identifier,
				modelType.presetType,
				modelType.modificationDate,
				modelType.creatorUser,
				modelType.creatorHost,
				modelType.uniqueId,
				ConfigVariableTableFactory.instance().toBridgeType(modelType.varTable)
			);
	}
	@Override
	public PresetValueSetCorba[] createBridgeTypeArray(int size) {
		return new PresetValueSetCorba[size];
	}
}
