/*
 * Converts a whole ConfigVariableTable to and from ConfigVariableTableCorba by handing each row to
 * ConfigVariableRowFactory through BridgeTransformer. The table therefore carries an array of row
 * structures, and each row carries an array of serialized variables. PresetValueSetFactory uses
 * this class for a preset's variable table. Like the other bridge factories, it keeps a single
 * lazily created instance.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

class ConfigVariableTableFactory implements
		BridgeFactory<ConfigVariableTable, ConfigVariableTableCorba> {
	
	private static ConfigVariableTableFactory singleton;

	/**
	 * Returns the stored instance, creating it only when none has been made yet.
	 */
	static ConfigVariableTableFactory instance() {
		return (singleton != null) ? singleton
				: (singleton = new ConfigVariableTableFactory());
	}

	@Override
	public ConfigVariableTable toModelType(final ConfigVariableTableCorba source) {

		final List<ConfigVariableRow> variableRows = BridgeTransformer
				.toModelTypeList(source.variableRows,
						ConfigVariableRowFactory.instance());

		final ConfigVariableTable dataContainer = DataContainerFactory.newConfigVariableTable();
		dataContainer.addAllContainers(variableRows);

		return dataContainer;
	}

	@Override
	public ConfigVariableTableCorba toBridgeType(final ConfigVariableTable source) {

		// Rows are read from getRowIterable() and converted by the row factory into the array
		// passed to the CORBA constructor.
		final ConfigVariableRowCorba[] variableRowsCorba = BridgeTransformer
				.toBridgeTypeArray(source.getRowIterable(),
						ConfigVariableRowFactory.instance());

		return new ConfigVariableTableCorba(variableRowsCorba);
	}

	@Override
	public ConfigVariableTableCorba[] createBridgeTypeArray(int length) {
		return new ConfigVariableTableCorba[length];
	}
}
