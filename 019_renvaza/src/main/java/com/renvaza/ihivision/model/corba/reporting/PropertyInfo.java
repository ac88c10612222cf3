package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Provides meta information of a single property/entry.
 */
public final class PropertyInfo implements IDLEntity {
	/**
	 * ID of the property.
	 */
	public long						propertyID	= 0;
	/**
	 * Name of the property.
	 */
	public String					name		= null;
	/**
	 * The property's type.
	 */
	public MonitoredPropertyDataType	type		= null;

	/**
	 * Quasi-constructor.
	 */
	public PropertyInfo() {
	}

	/**
	 * Constructor with field initializers.
	 * 
	 * @param _propertyID
	 * 		See <i>propertyID</i>.
	 * @param _name
	 * 		See <i>name</i>.
	 * @param _type
	 * 		See <i>type</i>.
	 */
	public PropertyInfo(final long _propertyID, final String _name, final MonitoredPropertyDataType _type) {
		// Arguments are stored without checks. A null name or type is kept as given, which is also
		// what the no-argument constructor leaves.
		propertyID = _propertyID;
		name = _name;
		type = _type;
	}

}// PropertyInfo
