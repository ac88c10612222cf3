/*
 * Converts a ConfigVarOrigInstRow to and from its CORBA struct. The struct carries three things:
 * the common values as serialized byte arrays, the ids of the originating instances as strings,
 * and the isEqual flag. The conversion goes in both directions.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

class ConfigVarOrigInstRowFactory implements BridgeFactory<ConfigVarOrigInstRow, ConfigVarOrigInstRowCorba> {

	private static ConfigVarOrigInstRowFactory singleton;

	/**
	 * Created on the first call. It keeps no state, so a second instance would behave the same.
	 */
	static ConfigVarOrigInstRowFactory instance() {
		return singleton != null ? singleton : (singleton = new ConfigVarOrigInstRowFactory());
	}

	/**
	 * Builds an empty row, adds the common values, then adds the instance ids one by one in array
	 * order, and sets the flag last.
	 */
	@Override
	public ConfigVarOrigInstRow toModelType(final ConfigVarOrigInstRowCorba source) {
		List<CommonValue> commonValues = BridgeTransformer.toModelTypeList(source.commonValues, SerializableFactory.instance(CommonValue.class));
		ConfigVarOrigInstRow dataContainer = DataContainerFactory.newConfigVarOrigInstRow();
		dataContainer.addAllConfigData(commonValues);
		// An empty origInstances array leaves the row without instances.
		for (String uniqueId : source.origInstances) {
			dataContainer.addOrigInstance(uniqueId);
		}
		dataContainer.setEqual(source.isEqual);
		return dataContainer;
	}

	@Override
	public ConfigVarOrigInstRowCorba toBridgeType(final ConfigVarOrigInstRow source) {
		// The cast sends the common values out as byte arrays, one per element.
		byte[][] commonValuesCorba = BridgeTransformer.toBridgeTypeArray(source.getElementIterable(), (BridgeFactory<CommonValue, byte[]>) SerializableFactory.instance(CommonValue.class));
		// The instance array is sized exactly to origInstances().size(), which is queried a second
		// time for that purpose.
		return new ConfigVarOrigInstRowCorba(commonValuesCorba, source.origInstances().toArray(new String[source.origInstances().size()]), source.isEqual());
	}

	/**
	 * Allocates the typed array that generic code cannot create for ConfigVarOrigInstRowCorba.
	 */
	@Override
	public ConfigVarOrigInstRowCorba[] createBridgeTypeArray(final int length) {
		return new ConfigVarOrigInstRowCorba[length];
	}

}
