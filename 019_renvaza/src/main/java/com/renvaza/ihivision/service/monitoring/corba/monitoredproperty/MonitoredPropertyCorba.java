/*
 * CORBA struct that describes one monitored property: its ID, time window, polling interval, value
 * type and flags. MonitoredPropertyCorbaHelper writes and reads these fields in exactly this
 * declaration order, so adding or reordering a field needs the same change there and in its type
 * code.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoredproperty;

import org.omg.CORBA.portable.IDLEntity;

public final class MonitoredPropertyCorba implements IDLEntity
{
	public long monitoredPropertyID = 0;

	public long guiContainer = 0;

	public long startTime = 0;

	public long stopTime = 0;

	/**
	 * RecordingManager divides this by its 30-second tick and treats 0 as a request to stop
	 * recording.
	 */
	public int interval = 0; // this is in seconds

	public PropertyValueType type = null;

	public boolean active = false;

	public boolean valid = false;

	public String container = null;

	public String key = null;
	
	public boolean numericType = false;

	public MonitoredPropertyCorba()
	{
	}

	public MonitoredPropertyCorba( long _monitoredPropertyID,
		long _guiContainer,
		long _startTime,
		long _stopTime,
		int _interval,
		PropertyValueType _type,
		boolean _active,
		boolean _valid,
		String _container,
		String _key,
		boolean _numericType )
	{
		monitoredPropertyID = _monitoredPropertyID;
		guiContainer = _guiContainer;
		startTime = _startTime;
		stopTime = _stopTime;
		interval = _interval;
		type = _type;
		active = _active;
		valid = _valid;
		container = _container;
		key = _key;
		numericType = _numericType;
	}
}
