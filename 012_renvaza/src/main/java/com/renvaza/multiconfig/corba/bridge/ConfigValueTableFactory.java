/*
 * Converts a ConfigValueTable to and from its CORBA struct. The table crosses as an array of row
 * structs, and ConfigValueRowFactory converts each row in both directions. Beyond the rows it
 * carries nothing else.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.multiconfig.corba.idlsource.ConfigValueRowCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorba;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

class ConfigValueTableFactory implements BridgeFactory<ConfigValueTable, ConfigValueTableCorba> {

	private static ConfigValueTableFactory singleton;

	/**
	 * Created on the first call. The factory keeps no state, so any instance behaves the same.
	 */
	static ConfigValueTableFactory instance() {
		return singleton != null ? singleton : (singleton = new ConfigValueTableFactory());
	}

	/**
	 * The rows are converted one by one and then added together into a fresh, empty table.
	 */
	@Override
	public ConfigValueTable toModelType(final ConfigValueTableCorba source) {
		List<ConfigValueRow> valueRows = BridgeTransformer.toModelTypeList(source.valueRows, ConfigValueRowFactory.instance());
		ConfigValueTable dataContainer = DataContainerFactory.newConfigValueTable();
		dataContainer.addAllContainers(valueRows);
		return dataContainer;
	}

	@Override
	public ConfigValueTableCorba toBridgeType(final ConfigValueTable source) {
		// The rows come from the table's row iterable, in the order it gives them.
		ConfigValueRowCorba[] valueRowsCorba = BridgeTransformer.toBridgeTypeArray(
				source.getRowIterable(), ConfigValueRowFactory.instance());
		return new ConfigValueTableCorba(valueRowsCorba);
	}

	/**
	 * Allocates the typed array that generic code cannot create for ConfigValueTableCorba.
	 */
	@Override
	public ConfigValueTableCorba[] createBridgeTypeArray(final int length) {
		return new ConfigValueTableCorba[length];
	}
}
