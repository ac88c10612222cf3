/*
 * CORBA struct for one recorded sample: a timestamp, a lastValueUpdate time, a trustworthy flag
 * and the value carried as a string.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.portable.IDLEntity;

public final class PropertyData implements IDLEntity
{
	public long timestamp = 0;

	public long lastValueUpdate = 0;

	public boolean trustworthy = false;

	public String value = null;

	public PropertyData()
	{
	}

	public PropertyData( long _timestamp, long _lastValueUpdate, boolean _trustworthy, String _value )
	{
		timestamp = _timestamp;
		lastValueUpdate = _lastValueUpdate;
		trustworthy = _trustworthy;
		value = _value;
	}
}
