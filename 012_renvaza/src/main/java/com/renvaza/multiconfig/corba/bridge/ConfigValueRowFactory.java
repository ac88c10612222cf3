/*
 * Converts a ConfigValueRow to and from its CORBA struct. Each ConfigValue travels as its own
 * serialized byte array, and the row's unique id travels as a plain field. ConfigValueTableFactory
 * uses the shared instance for every row of a table.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorba;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

class ConfigValueRowFactory implements BridgeFactory <ConfigValueRow, ConfigValueRowCorba> {

	private static ConfigValueRowFactory singleton;

	/**
	 * Created on the first call. The factory holds no state, so every caller gets the same
	 * behaviour from it.
	 */
	static ConfigValueRowFactory instance() {
		return singleton != null ? singleton : (singleton = new ConfigValueRowFactory());
	}

	/**
	 * Fills an empty row from the factory: first the unique id, then the values in array order.
	 */
	@Override
	public ConfigValueRow toModelType(final ConfigValueRowCorba source) {
		List<ConfigValue> configValues = BridgeTransformer.toModelTypeList(source.configValues, SerializableFactory.instance(ConfigValue.class));
		ConfigValueRow dataContainer = DataContainerFactory.newConfigValueRow();
		dataContainer.setUniqueId(source.uniqueId);
		dataContainer.addAllConfigData(configValues);
		return dataContainer;
	}

	@Override
	public ConfigValueRowCorba toBridgeType(final ConfigValueRow source) {
		// The cast makes the values go out as serialized byte arrays, one per element.
		byte[][] configValuesCorba = BridgeTransformer.toBridgeTypeArray(source.getElementIterable(), (BridgeFactory<ConfigValue, byte[]>) SerializableFactory.instance(ConfigValue.class));
		return new ConfigValueRowCorba(configValuesCorba, source.getUniqueId());
	}

	/**
	 * Generic code cannot create a ConfigValueRowCorba[] itself, so the factory allocates the
	 * typed array.
	 */
	@Override
	public ConfigValueRowCorba[] createBridgeTypeArray(final int length) {
		return new ConfigValueRowCorba[length];
	}

}
