/*
 * Carries seven text fields and two 64-bit ids as one struct value with public, mutable fields.
 * The no-argument constructor leaves the strings null and the ids 0, so a reader can fill them in
 * afterwards.
 */
package com.renvaza.ihivision.model.corba.project;

public final class UserDefPropertyInfo implements org.omg.CORBA.portable.IDLEntity
{
	public String psmName = null;
	public String psmLabel = null;
	public String psmModuleId = null;
	public String propertyName = null;
	public String propertyLabel = null;
	public String propertyTypeName = null;
	public String propertyTypeLabel = null;
	public long valueMonitoredId = 0;
	public long statusMonitoredId = 0;

	public UserDefPropertyInfo ()
	{
	} // ctor

	/**
	 * The arguments are positional and seven of them are Strings, so swapping two of them still
	 * compiles but stores the values in the wrong fields.
	 */
	public UserDefPropertyInfo (String _psmName, String _psmLabel, 
		                        String _psmModuleId, String _propertyName, 
		                        String _propertyLabel, String _propertyTypeName, 
		                        String _propertyTypeLabel, long _valueMonitoredId, 
		                        long _statusMonitoredId)
	{
		psmName = _psmName;
		psmLabel = _psmLabel;
		psmModuleId = _psmModuleId;
		propertyName = _propertyName;
		propertyLabel = _propertyLabel;
		propertyTypeName = _propertyTypeName;
		propertyTypeLabel = _propertyTypeLabel;
		valueMonitoredId = _valueMonitoredId;
		statusMonitoredId = _statusMonitoredId;
	} // ctor

} // class UserDefPropertyInfo
