/*
 * Plain record of ten public fields for one waypoint, marshalled by WaypointDataHelper in the same
 * order as the fields are declared here.
 */
package com.renvaza.ihivision.model.corba.project;

public final class WaypointData
	implements org.omg.CORBA.portable.IDLEntity
{
	public int portIndex = 0;

	/**
	 * The only reference field; it stays null unless set, while every numeric field starts at
	 * zero.
	 */
	public java.lang.String description = null;

	public int deviceClass = 0;

	public int operationState = 0;

	public double locLatitude = (double) 0;

	public double locLongitude = (double) 0;

	public double locAltitude = (double) 0;

	public double remLatitude = (double) 0;

	public double remLongitude = (double) 0;

	public double remAltitude = (double) 0;

	public WaypointData()
	{
	}

	/**
	 * Takes its arguments in the helper's wire order and assigns each to the field of the same
	 * name without the underscore.
	 */
	public WaypointData (
		final int _portIndex,
		final java.lang.String _description,
		final int _deviceClass,
		final int _operationState,
		final double _locLatitude,
		final double _locLongitude,
		final double _locAltitude,
		final double _remLatitude,
		final double _remLongitude,
		final double _remAltitude)
	{
		portIndex = _portIndex;
		description = _description;
		deviceClass = _deviceClass;
		operationState = _operationState;
		locLatitude = _locLatitude;
		locLongitude = _locLongitude;
		locAltitude = _locAltitude;
		remLatitude = _remLatitude;
		remLongitude = _remLongitude;
		remAltitude = _remAltitude;
	}
}
