package com.renvaza.multiconfig.model.configdescription;

/**
 * Describes a boolean value
 */
public class ConfigDescriptionBoolean extends ConfigDescriptionValue {

	/* attributes =======================================================*/
	/**
	 * This name is needed for the representation of the data in the the ConfigurationDesigner if the
	 * names of the values are not wanted in the GUI because the value is used more often and under different names.
	 */
	public String checkBoxLabel = "";

	/* constructors =====================================================*/

	public ConfigDescriptionBoolean() {
	}

	/**
	 * Sets only the checkbox label; all inherited fields keep their defaults.
	 */
	public ConfigDescriptionBoolean(String checkBoxLabel) {
		this.checkBoxLabel = checkBoxLabel;
	}

	/* methods ==========================================================*/
	@Override
	public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i=0 ; i<indentationLevel ; i++) {
			indentation.append("  ");
		}

		// The inherited text comes first, one level deeper, and checkBoxLabel is printed last at
		// this level.
		StringBuffer buf = new StringBuffer(indentation).append("ConfigDescriptionBoolean:");
		buf.append('\n').append(super.toNestetString(indentationLevel+1));
		// Adds the newline in front of the indentation so that the checkBoxLabel line starts on
		// its own line.
		indentation.insert(0, '\n');
		buf.append(indentation).append("  checkBoxLabel = ").append(checkBoxLabel);
		return buf;
	}


	@Override
	public String toString() {
		return toNestetString(0).toString();
	}

}
