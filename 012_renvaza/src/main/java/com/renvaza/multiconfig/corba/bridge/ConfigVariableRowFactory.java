/*
 * Converts one configuration variable row between the model ConfigVariableRow and
 * ConfigVariableRowCorba, whose variables travel as an array of byte arrays. Both directions pass
 * the elements through BridgeTransformer with the SerializableFactory for ConfigVariable, so each
 * variable is turned into serialized bytes or restored from them. ConfigVariableTableFactory
 * reaches this class through the lazily created instance().
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

class ConfigVariableRowFactory implements
		BridgeFactory<ConfigVariableRow, ConfigVariableRowCorba> {

	private static ConfigVariableRowFactory singleton;

	static ConfigVariableRowFactory instance() {
		return (singleton != null) ? singleton
				: (singleton = new ConfigVariableRowFactory());
	}

	@Override
	public ConfigVariableRow toModelType(final ConfigVariableRowCorba source) {

		// source.configVars holds the serialized variables, and the SerializableFactory turns each
		// entry back into a ConfigVariable.
		final List<ConfigVariable> configVars = BridgeTransformer
				.toModelTypeList(source.configVars,
						SerializableFactory.instance(ConfigVariable.class));

		final ConfigVariableRow dataContainer = DataContainerFactory.newConfigVariableRow();
		dataContainer.addAllConfigData(configVars);

		return dataContainer;
	}

	@Override
	public ConfigVariableRowCorba toBridgeType(final ConfigVariableRow source) {

		final byte[][] configVarsCorba = BridgeTransformer.toBridgeTypeArray(
				source.getElementIterable(),
				SerializableFactory.instance(ConfigVariable.class));

		return new ConfigVariableRowCorba(configVarsCorba);
	}

	@Override
	public ConfigVariableRowCorba[] createBridgeTypeArray(int length) {
		return new ConfigVariableRowCorba[length];
	}

}
