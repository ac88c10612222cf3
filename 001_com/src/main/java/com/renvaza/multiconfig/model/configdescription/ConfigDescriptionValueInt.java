/*
 * Describes an integer configuration value: a unit label, minimum and maximum kept as strings, and
 * a signed flag, all exposed through the number getters. Its text dump nests the parent's dump and
 * then adds its own four fields.
 */
package com.renvaza.multiconfig.model.configdescription;

public class ConfigDescriptionValueInt extends ConfigDescriptionValue
	implements ConfigDescriptionValueNumber {

	public String intUnitLabel = "";
  public String intMinValue	= "";
  public String intMaxValue	= "";
  public boolean intSigned = true;
  
  public ConfigDescriptionValueInt() {
  }
  
  /**
   * Stores the four arguments as given, with no parsing or range check, so null or non-numeric
   * bounds reach getMinValue and getMaxValue unchanged.
   */
  public ConfigDescriptionValueInt( String _intUnitLabels, String _intMinValue, String _intMaxValue, boolean _intSigned ) {
  	intUnitLabel = _intUnitLabels;
  	intMinValue = _intMinValue;
  	intMaxValue = _intMaxValue;
  	intSigned = _intSigned;
  }
  
  /* (non-Javadoc)
	 * @see com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueNumber#getMinValue()
	 */
  @Override
	public String getMinValue() {
    return intMinValue;
  }  
  
  /* (non-Javadoc)
	 * @see com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueNumber#getMaxValue()
	 */
  @Override
	public String getMaxValue() {
    return intMaxValue;
  }  
  
  /* (non-Javadoc)
	 * @see com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueNumber#isSigned()
	 */
  @Override
	public boolean isSigned() {
    return intSigned;
  }    
  
	@Override
	public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++)
			indentation.append("  ");

		// The parent dump is built one level deeper. At level 0 the output reads
		// "ConfigDescriptionValueInt:", then "  ConfigDescriptionValue:" with its fields at four
		// spaces, and then the int fields at two spaces.
		StringBuffer buf = new StringBuffer(indentation)
				.append("ConfigDescriptionValueInt:");
		buf.append('\n').append(super.toNestetString(indentationLevel + 1));
		indentation.insert(0, '\n');

		buf.append(indentation).append("  intUnitLabel = ")
				.append(this.intUnitLabel);
		buf.append(indentation).append("  intMinValue = ")
				.append(this.intMinValue);
		buf.append(indentation).append("  intMaxValue = ")
				.append(this.intMaxValue);
		buf.append(indentation).append("  intSigned = ").append(this.intSigned);

		return buf;
	}

	@Override
	public String toString() {
		return toNestetString(0).toString();
	}

}
