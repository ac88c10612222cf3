/*
 * Holds public, mutable string and integer settings for one table entry. Every string starts
 * empty, and the three joined-table index fields start at 0, -1 and 0.
 */
package com.renvaza.multiconfig.model.configdescription;

public class SnmpTableDescription {
	public String createVar = "";
	public String createValue = "";
	public String createInstance = "";
	public String reloadInstanceColumn = "";
	public String deleteVar = "";
	public String deleteValue = "";
	public String modifyVar = "";
	public String modifyEnableValue = "";
	public String modifyReenableValue = "";
	public String modifyEnableIfExpression = "";
	
	public String firstTableInst = "";
	
	public String joinedTable = "";
	public int joinedTableInstanceBeginIndex = 0;
	public int joinedTableInstanceEndIndex = -1;
	public int joinedTableInstanceEndOffset = 0;
}
