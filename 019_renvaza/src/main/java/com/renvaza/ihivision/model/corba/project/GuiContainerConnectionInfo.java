/*
 * Plain CORBA struct describing one connection. Its fields are public and mutable, default to
 * null, zero or false, and the class has no behaviour beyond two constructors. The no-argument
 * constructor keeps those defaults so the fields can be filled in later.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class GuiContainerConnectionInfo implements IDLEntity
{
	public String label                 = null;
	public int    status                = 0;
	public String statusReason          = null;
	public boolean statusChanged        = false;
	public ConnectionEndPointInfo[] endPoints = null;
	public int    guiContainer          = 0;
	public ConnectionState connectionState = null;
	public int    mtbf                  = 0;
	public int    mttr                  = 0;
	public double speed                 = 0.0;

	public GuiContainerConnectionInfo () {} // ctor

	/**
	 * Copies all ten arguments into their fields in declaration order. The endPoints array is kept
	 * as the caller's reference, not a copy.
	 */
	public GuiContainerConnectionInfo (String _label, int _status, String _statusReason,
		boolean _statusChanged, ConnectionEndPointInfo[] _endPoints,
		int _guiContainer, ConnectionState _connectionState, int _mtbf, int _mttr, double _speed)
	{
		label               = _label;
		status              = _status;
		statusReason        = _statusReason;
		statusChanged       = _statusChanged;
		endPoints           = _endPoints;
		guiContainer        = _guiContainer;
		connectionState     = _connectionState;
		mtbf                = _mtbf;
		mttr                = _mttr;
		speed               = _speed;
	} // ctor
}
