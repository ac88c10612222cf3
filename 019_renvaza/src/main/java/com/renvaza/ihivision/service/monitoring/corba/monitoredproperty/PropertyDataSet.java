/*
 * Pairs a property ID with an array of its PropertyData samples as one CORBA struct.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.portable.IDLEntity;

public final class PropertyDataSet implements IDLEntity
{
	public long propertyID = 0;

	public PropertyData[] data = null;

	public PropertyDataSet()
	{
	}

	public PropertyDataSet( long _propertyID, PropertyData[] _data )
	{
		propertyID = _propertyID;
		data = _data;
	}
}
