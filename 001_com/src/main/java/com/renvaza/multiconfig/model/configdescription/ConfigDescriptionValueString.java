/*
 * Describes a text configuration value with minimum and maximum length, a regular-expression
 * pattern and a unit label, all held as strings without parsing. The dump nests the parent's dump
 * one level deeper and then lists these four fields.
 */
package com.renvaza.multiconfig.model.configdescription;

public class ConfigDescriptionValueString extends ConfigDescriptionValue {

	public String minLength = "";
  public String maxLength = "";
  public String regExprPattern = "";
  public String unitLabel = "";
  
  public ConfigDescriptionValueString() {
  }
  /**
   * Assigns the arguments unchanged; nothing checks minLength against maxLength or compiles the
   * pattern here.
   */
  public ConfigDescriptionValueString( String _minLength, String _maxLength, String _regExprPattern, String _unitLabel ) {
  	minLength = _minLength;
  	maxLength = _maxLength;
  	regExprPattern = _regExprPattern;
  	unitLabel = _unitLabel;
  }
  
  @Override
  public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++)
			indentation.append("  ");

		StringBuffer buf = new StringBuffer(indentation).append(
				"ConfigDescriptionValueString:");
		// The parent's fields come out indented two spaces more than the fields appended below.
		buf.append('\n').append(super.toNestetString(indentationLevel + 1));
		indentation.insert(0, '\n');

		buf.append(indentation).append("  minLength = ")
				.append(this.minLength);
		buf.append(indentation).append("  maxLength = ")
				.append(this.maxLength);
		buf.append(indentation).append("  regExprPattern = ")
				.append(this.regExprPattern);
		buf.append(indentation).append("  unitLabel = ")
				.append(this.unitLabel);
		return buf;
	}

	@Override
	public String toString() {
		return toNestetString(0).toString();
	}
}
