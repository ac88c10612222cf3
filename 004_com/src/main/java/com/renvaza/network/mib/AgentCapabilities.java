/*
 * Models an agent-capabilities entry of a MIB: a named attribute that holds a product release
 * string and a list of supported modules. Each module holds a name, a list of included group names
 * and a list of variations. Package code fills these through setters. The setters for the module
 * list and the group list store the given list as it is, so later changes made by the caller stay
 * visible here.
 */
package com.renvaza.network.mib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AgentCapabilities extends MibAttribute {

	private String productRelease;
	private List<Module> moduleList;

	public AgentCapabilities(MIBDefinition mibDefinition, String name) {
		super(mibDefinition, name);
	}

	/**
	 * Rejects every status except CURRENT and OBSOLETE with IllegalArgumentException before
	 * delegating. Comparing by identity works because StatusType has only its fixed constants as
	 * instances.
	 */
	void setStatusType(StatusType status) {
		if (status != StatusType.CURRENT && status != StatusType.OBSOLETE) {
			throw new IllegalArgumentException("only allowed current or obsolete");
		}
		super.setStatusType(status);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Name <").append(getName());
		return sb.toString();
	}

	public String getProductRelease() {
		return productRelease;
	}

	public void setProductRelease(String productRelease) {
		this.productRelease = productRelease;
	}

	public List<Module> getModuleList() {
		return moduleList;
	}

	public void setModuleList(List<Module> moduleList) {
		this.moduleList = moduleList;
	}

	public static class Module {
		private String name; // MODULE
		private List<String> groupList; // INCLUDES
		private List<Variation> variationList = new ArrayList<Variation>();

		public String getSupportModuleName() {
			return name;
		}

		public void setName(String name) {
			// The first character must be an uppercase letter: "IF-MIB" is accepted and "ifMib" is
			// rejected. An empty name throws StringIndexOutOfBoundsException and a null name
			// throws NullPointerException, and in both cases the old name is kept.
			if (!Character.isUpperCase(name.charAt(0))) {
				throw new IllegalArgumentException("ModuleIdentifier must start with an Uppercase letter");
			}
			this.name = name;
		}

		/**
		 * Variations are kept in the order they were added; an index outside that range throws
		 * IndexOutOfBoundsException from the list.
		 */
		public Variation getVariationAt(int index) {
			return variationList.get(index);
		}

		public void addVariation(Variation v) {
			variationList.add(v);
		}

		public List<String> getGroupList() {
			return groupList;
		}

		public void setGroupList(List<String> groupList) {
			this.groupList = groupList;
		}

	}

	public static class Variation {
		private String name;
		/**
		 * Starts as the shared immutable empty list until setCreationList replaces it. The getter
		 * wraps it in a read-only view, so callers cannot change it through the getter.
		 */
		private List<String> cellNameList = Collections.emptyList();
		private Object defValue;

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		private String description = "";

		void setDescription(String arg) {
			// The text is stored after leading indentation on each continued line and one pair of
			// surrounding quotes are removed; a null argument stores null.
			description = formatDescriptionText(arg);
		}

		void setCreationList(List<String> creationList) {
			cellNameList = creationList;
		}

		public List<String> getCellNameList() {
			return Collections.unmodifiableList(cellNameList);
		}

		void setDefValue(Object defValue) {
			this.defValue = defValue;
		}
	}
}
