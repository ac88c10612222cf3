/*
 * CORBA struct that names a property, a timestamp and a lookForward flag, with public fields set
 * directly or through the all-fields constructor.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.portable.IDLEntity;

public final class ClosestPropertyValueInfo implements IDLEntity
{
	public long propertyID = 0;

	public long timestamp = 0;

	public boolean lookForward = false;

	public ClosestPropertyValueInfo()
	{
	}

	public ClosestPropertyValueInfo( long _propertyID, long _timestamp, boolean _lookForward )
	{
		propertyID = _propertyID;
		timestamp = _timestamp;
		lookForward = _lookForward;
	}
}
