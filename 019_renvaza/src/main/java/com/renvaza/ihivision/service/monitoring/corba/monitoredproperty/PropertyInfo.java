package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

/**
	 *  Information about a monitored property
	 */


public final class PropertyInfo implements org.omg.CORBA.portable.IDLEntity
{

        /**
		 * Identification of the property (iHiVision internal).
		 */

  public long propertyID = (long)0;

        /**
		 * Name of the property (for user reference).
		 */

  public String name = null;
  /**
   * Set only by the three-argument constructor; the no-argument constructor leaves all fields at
   * zero or null.
   */
  public MonitoredPropertyDataType type = null;

  public PropertyInfo ()
  {
  } // ctor

  public PropertyInfo (long _propertyID, String _name, MonitoredPropertyDataType _type)
  {
    propertyID = _propertyID;
    name = _name;
    type = _type;
  } // ctor

} // class PropertyInfo
