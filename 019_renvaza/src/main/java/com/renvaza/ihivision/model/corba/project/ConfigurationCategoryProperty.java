/*
 * Holds one configuration property as a CORBA struct with public fields and no logic;
 * ConfigurationCategoryPropertyHelper encodes and decodes the fields in declaration order. The
 * no-argument constructor leaves all object fields null, including the three lists, which the
 * helper's write cannot encode because it reads their length.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class ConfigurationCategoryProperty
	implements IDLEntity
{

	// instance variables
	public ObjectInfo objectInfo = null;
	public ObjectInfo parentObjectInfo = null;
	public int category = 0;
	public String device = null;
	public DeviceInfo deviceInfo = null;
	public String propertyname = null;
	public String propertylabel = null;
	public String description = null;
	public String value = null;
	public boolean pollingActive = false;
	public String portId = null;
	public String moduleId = null;
	/**
	 * Each of these three lists travels as an element count followed by that many
	 * ConfigurationCategoryInfo entries; an empty array is valid, null is not.
	 */
	public ConfigurationCategoryInfo[] portPropertyList = null;
	public ConfigurationCategoryInfo[] modulePropertyList = null;
	public ConfigurationCategoryInfo[] devicePropertyList = null;

	// constructors
	public ConfigurationCategoryProperty()
	{
	}

	/**
	 * Stores every argument as given; arrays are kept by reference, so later changes to them show
	 * through this object.
	 */
	public ConfigurationCategoryProperty(ObjectInfo _objectInfo, ObjectInfo _parentObjectInfo,
										 int _category, String _device, DeviceInfo _deviceInfo,
										 String _propertyname, String _propertylabel,
										 String _description, String _value, boolean _pollingActive,
										 String _portId, String _moduleId,
										 ConfigurationCategoryInfo[] _portPropertyList,
										 ConfigurationCategoryInfo[] _modulePropertyList,
										 ConfigurationCategoryInfo[] _devicePropertyList)
	{
		objectInfo = _objectInfo;
		parentObjectInfo = _parentObjectInfo;
		category = _category;
		device = _device;
		deviceInfo = _deviceInfo;
		propertyname = _propertyname;
		propertylabel = _propertylabel;
		description = _description;
		value = _value;
		pollingActive = _pollingActive;
		portId = _portId;
		moduleId = _moduleId;
		portPropertyList = _portPropertyList;
		modulePropertyList = _modulePropertyList;
		devicePropertyList = _devicePropertyList;
	}
} // class ConfigurationCategoryProperty
