/*
 * Static factory that keeps the implementation classes behind the container interfaces. Each
 * method returns an instance of the matching Impl class from the implementations package, so
 * callers such as DataContainerBridge depend only on the interfaces.
 */
package com.renvaza.multiconfig.model.datacontainer.containerFactory;

import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.implementations.ConfigValueRowImpl;
import com.renvaza.multiconfig.model.datacontainer.implementations.ConfigValueTableImpl;
import com.renvaza.multiconfig.model.datacontainer.implementations.ConfigVarOrigInstRowImpl;
import com.renvaza.multiconfig.model.datacontainer.implementations.ConfigVarOrigInstTableImpl;
import com.renvaza.multiconfig.model.datacontainer.implementations.ConfigVariableRowImpl;
import com.renvaza.multiconfig.model.datacontainer.implementations.ConfigVariableTableImpl;

public final class DataContainerFactory {

	private DataContainerFactory() {
		// private constructor
	}
	
	/**
	 * Creates a new object on every call, and nothing is cached or shared between calls; the same
	 * holds for each factory method below.
	 */
	public static ConfigVariableRow newConfigVariableRow() {
		return new ConfigVariableRowImpl();
	}
	
	public static ConfigValueRow newConfigValueRow() {
		return new ConfigValueRowImpl();
	}
	
	/**
	 * DataContainerBridge calls this, together with newConfigVarOrigInstTable, when a
	 * ConfigVariable source is not already of the origin-instance type.
	 */
	public static ConfigVarOrigInstRow newConfigVarOrigInstRow() {
		return new ConfigVarOrigInstRowImpl();
	}
	
	public static ConfigVariableTable newConfigVariableTable() {
		return new ConfigVariableTableImpl();
	}

	/**
	 * No method in DataContainerBridge uses the ConfigValue factories; those types are produced
	 * only for callers that ask for them directly.
	 */
	public static ConfigValueTable newConfigValueTable() {
		return new ConfigValueTableImpl();
	}
	
	public static ConfigVarOrigInstTable newConfigVarOrigInstTable() {
		return new ConfigVarOrigInstTableImpl();
	}
}
