package com.renvaza.multiconfig.model.configdescription;

/**
 * Describes a action
 * <p>
 * An action is a special type, not shown in the GUI.
 */
public class ConfigDescriptionAction extends ConfigDescriptionValue {

	/* constants ========================================================*/
	/* attributes =======================================================*/
	/* constructors =====================================================*/
	/* methods ==========================================================*/

	@Override
	public StringBuffer toNestetString(int indentationLevel) {
		// Prints the header at this level and the inherited value text one level deeper.
		StringBuilder indentation = new StringBuilder();
		for (int i=0 ; i<indentationLevel ; i++) {
			indentation.append("  ");
		}

		StringBuffer buf = new StringBuffer(indentation).append("ConfigDescriptionAction:");
		buf.append('\n').append(super.toNestetString(indentationLevel + 1));
		indentation.insert(0, '\n');
		return buf;
	}


	/**
	 * Prints the action at the top level, with no indentation.
	 */
	@Override
	public String toString() {
		return toNestetString(0).toString();
	}
}
