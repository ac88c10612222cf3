package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Provides the data of a specific property/entry.
 */
public final class PropertyDataSet implements IDLEntity {
	/**
	 * ID of the property/entry for which data is stored in <i>data</i>.
	 */
	public long				propertyID		= 0;
	/**
	 * Data for <i>propertyID</i>.
	 */
	public PropertyData[]	data			= null;

	/**
	 * Quasi-constructor.
	 */
	public PropertyDataSet() {
	}

	/**
	 * Constructor with field initializers.
	 * 
	 * @param _propertyID
	 * 		See <i>propertyID</i>.
	 * @param _data
	 * 		See <i>data</i>.
	 */
	public PropertyDataSet(final long _propertyID, final PropertyData[] _data) {
		propertyID = _propertyID;
		// The array is kept by reference, not copied, so changes the caller makes to its elements
		// show up in this set.
		data = _data;
	}

}// PropertyDataSet
