/*
 * Holds one connection end point as a CORBA struct: three ints, a flag and a label, streamed by
 * ConnectionEndPointInfoHelper in declaration order. The int fields default to 0 and label to
 * null.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class ConnectionEndPointInfo
	implements IDLEntity
{

	// instance variables
	public int guiContainer = (int) 0;
	public boolean isRepresentative = false;
	public int endPoint = (int) 0;
	public String label = null;
	public int status = (int) 0;

	// constructors
	public ConnectionEndPointInfo()
	{
	}

	/**
	 * Assigns each argument to the field of the same name without any checks.
	 */
	public ConnectionEndPointInfo(int _guiContainer, boolean _isRepresentative, int _endPoint,
								  String _label, int _status)
	{
		guiContainer = _guiContainer;
		isRepresentative = _isRepresentative;
		endPoint = _endPoint;
		label = _label;
		status = _status;
	}
} // class ConnectionEndPointInfo
