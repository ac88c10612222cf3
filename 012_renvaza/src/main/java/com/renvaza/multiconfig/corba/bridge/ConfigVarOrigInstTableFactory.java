/*
 * Converts a configuration variable table between its model form and its CORBA transport form, one
 * row at a time. In each direction the rows go to BridgeTransformer together with the shared
 * ConfigVarOrigInstRowFactory, which converts each single row, and the result is then wrapped in
 * the target table type. The class keeps one lazily created instance, reached through instance().
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstRowCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

class ConfigVarOrigInstTableFactory implements
		BridgeFactory<ConfigVarOrigInstTable, ConfigVarOrigInstTableCorba> {

	private static ConfigVarOrigInstTableFactory singleton;

	/**
	 * Creates the instance on the first call and returns the stored one on later calls.
	 */
	static ConfigVarOrigInstTableFactory instance() {
		return (singleton != null) ? singleton
				: (singleton = new ConfigVarOrigInstTableFactory());
	}

	@Override
	public ConfigVarOrigInstTable toModelType(final ConfigVarOrigInstTableCorba source) {

		final List<ConfigVarOrigInstRow> variableRows = BridgeTransformer
				.toModelTypeList(source.variableRows,
						ConfigVarOrigInstRowFactory.instance());

		// The new container from DataContainerFactory is filled with the converted rows before it
		// is returned.
		final ConfigVarOrigInstTable dataContainer = DataContainerFactory.newConfigVarOrigInstTable();
		dataContainer.addAllContainers(variableRows);

		return dataContainer;
	}

	@Override
	public ConfigVarOrigInstTableCorba toBridgeType(final ConfigVarOrigInstTable source) {

		final ConfigVarOrigInstRowCorba[] variableRowsCorba = BridgeTransformer
				.toBridgeTypeArray(source.getRowIterable(),
						ConfigVarOrigInstRowFactory.instance());

		return new ConfigVarOrigInstTableCorba(variableRowsCorba);
	}

	@Override
	public ConfigVarOrigInstTableCorba[] createBridgeTypeArray(int length) {
		return new ConfigVarOrigInstTableCorba[length];
	}
}
