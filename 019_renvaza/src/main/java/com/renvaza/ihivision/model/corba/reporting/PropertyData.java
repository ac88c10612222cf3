package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Provides the data and metadata of a specific property/entry.
 */
public final class PropertyData implements IDLEntity {
	/**
	 * Timestamp for the property value.
	 */
	public long		timestamp			= 0;
	/**
	 * Last update of the actual value.
	 */
	public long		lastValueUpdate		= 0;
	/**
	 * States whether <i>value</i> is reliable enough for usage in reports.
	 */
	public boolean	trustworthy			= false;
	/**
	 * The property value as a string.
	 */
	public String	value				= null;

	/**
	 * Quasi-constructor.
	 */
	public PropertyData() {
	}

	/**
	 * Constructor with field initializers.
	 * 
	 * @param _timestamp
	 * 		See <i>timestamp</i>.
	 * @param _lastValueUpdate
	 * 		See <i>lastValueUpdate</i>.
	 * @param _trustworthy
	 * 		See <i>trustworthy</i>.
	 * @param _value
	 * 		See <i>value</i>
	 */
	public PropertyData(final long _timestamp, final long _lastValueUpdate, final boolean _trustworthy, final String _value) {
		// Arguments are stored as given, without checks. The no-argument constructor instead
		// leaves timestamp and lastValueUpdate at 0, trustworthy false and value null.
		timestamp = _timestamp;
		lastValueUpdate = _lastValueUpdate;
		trustworthy = _trustworthy;
		// A null value is accepted here. The fields are public, so callers may change them at any
		// time.
		value = _value;
	}

}// PropertyData
