package com.renvaza.multiconfig.model.configdescription;

/**
 * Describes a Separator value
 * <p>
 * Separator values in the GUI represents changed position of the actual tree and so help to cascade values
 * and help checkbox to group values to organize the Configuration Values and can be written with id
 * but is not visualized
 */
public class ConfigDescriptionSeparator extends ConfigDescriptionValue {

	/* constants ========================================================*/
	/* attributes =======================================================*/

	boolean checkbox = false;

	/* constructors =====================================================*/
	public ConfigDescriptionSeparator (boolean checkbox) {
		// There is no no-argument constructor, so the checkbox flag must always be chosen when a
		// separator is created.
		this.checkbox = checkbox;
	}

	/* methods ==========================================================*/
	public boolean getCheckbox() {
		// The flag is fixed at construction, since no setter is shown.
		return checkbox;
	}

	@Override
	public StringBuffer toNestetString(int indentationLevel)
	{
		StringBuilder indentation = new StringBuilder();
		for (int i=0 ; i<indentationLevel ; i++) {
			indentation.append("  ");
		}

		// Prints the header at this level and the inherited value text one level deeper; the
		// checkbox flag is not included.
		StringBuffer buf = new StringBuffer(indentation).append("ConfigDescriptionSeparator:");
		buf.append('\n').append( super.toNestetString(indentationLevel+1) );
		indentation.insert(0, '\n');
		return buf;
	}

	@Override
	public String toString()
	{
		return toNestetString(0).toString();
	}
}
