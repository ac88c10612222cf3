/*
 * Carries the display and state data of one container as a plain CORBA struct, with every field
 * public and mutable and no checks or logic. GuiContainerAttributesHelper reads and writes these
 * fields to and from a stream in a fixed order, and the holder classes wrap instances for
 * parameter passing.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class GuiContainerAttributes implements IDLEntity
{
	/**
	 * x, y and the other int fields travel as 32-bit IDL longs, and a freshly built object starts
	 * them at 0.
	 */
	public int    x                     = (int)0;
	public int    y                     = (int)0;
	public String label                 = null;
	public String extendedLabel         = null;
	public String description           = null;
	public String image                 = null;
	public String symbol                = null;
	public String backgroundImage       = null;
	public String rawPropertyTypeName   = null;
	public String propertyTypeName      = null;
	public String ipAddress             = null;
	public String value                 = null;
	public PropertyValue[] propertyHelpValueList = null;
	public int    status                = (int)0;
	public String statusReason          = null;
	public boolean statusChanged        = false;
	public ConnectionState connectionState     = null;
	/**
	 * Kept as a Java long to hold the full 64-bit IDL long long that the helper reads and writes
	 * for this field.
	 */
	public long   attributeFlags        = (long)0;
	public SortInfo[] sortInfos         = null;
	public int    linkTarget            = (int)0;
	public int    finalLinkTarget       = (int)0;
	public int    initializingState     = (int)0;
	public LineSegment[] segments       = null;
	public int    operState             = (int)0;
	public double speed                 = (double)0.0;
	public int    guiContainer          = (int)0;
	public MediaType        mediaType   = null;
	public boolean lowerThreshold       = false;
	public boolean upperThreshold       = false;
	/**
	 * path, children and vlanIds start null, but GuiContainerAttributesHelper.write reads their
	 * length. Each must therefore be set before the object is written; an empty array is enough.
	 */
	public int[]  path                  = null;
	public int[]  children              = null;
	public MonitoredState    monitored  = null;
	public int[]  vlanIds               = null;

	/**
	 * Leaves every reference field null and every number at zero or false. Callers, or
	 * GuiContainerAttributesHelper.read, fill the fields afterwards.
	 */
	public GuiContainerAttributes ()
	{
	} // ctor

	/**
	 * Assigns all 33 arguments to their fields one for one, with no validation. Arrays are stored
	 * as the same references passed in, so later changes to a caller's array show through this
	 * object.
	 */
	public GuiContainerAttributes (int _x, int _y, String _label,
		String _extendedLabel, String _description, String _image, String _symbol,
		String _backgroundImage, String _rawPropertyTypeName, String _propertyTypeName,
		String _ipAddress, String _value, PropertyValue[] _propertyHelpValueList,
		int _status, String _statusReason, boolean _statusChanged, ConnectionState _connectionState,
		long _attributeFlags, SortInfo[] _sortInfos, int _linkTarget, int _finalLinkTarget,
		int _initializingState, LineSegment[] _segments, int _operState, double _speed,
		int _guiContainer, MediaType _mediaType, boolean _lowerThreshold,
		boolean _upperThreshold, int[] _path, int[] _children, MonitoredState _monitored,
		int[] _vlanIds)
	{
		x                   = _x;
		y                   = _y;
		label               = _label;
		extendedLabel       = _extendedLabel;
		description         = _description;
		image               = _image;
		symbol              = _symbol;
		backgroundImage     = _backgroundImage;
		rawPropertyTypeName = _rawPropertyTypeName;
		propertyTypeName    = _propertyTypeName;
		ipAddress           = _ipAddress;
		value               = _value;
		propertyHelpValueList = _propertyHelpValueList;
		status              = _status;
		statusReason        = _statusReason;
		statusChanged       = _statusChanged;
		connectionState     = _connectionState;
		attributeFlags      = _attributeFlags;
		sortInfos           = _sortInfos;
		linkTarget          = _linkTarget;
		finalLinkTarget     = _finalLinkTarget;
		initializingState   = _initializingState;
		segments            = _segments;
		operState           = _operState;
		speed               = _speed;
		guiContainer        = _guiContainer;
		mediaType           = _mediaType;
		lowerThreshold      = _lowerThreshold;
		upperThreshold      = _upperThreshold;
		path                = _path;
		children            = _children;
		monitored           = _monitored;
		vlanIds             = _vlanIds;
	} // ctor
}
