package com.renvaza.ihivision.model.corba.project;

/**
 * Struct-Klasse für GuiContainerAttributes.
 */
public final class GuiContainerAttributes implements org.omg.CORBA.portable.IDLEntity {
	
	/** Das x-Objekt. */
	public int x = 0;
	
	/** Das y-Objekt. */
	public int y = 0;

	/** object label */
	public java.lang.String label = null;
	
	/** object extended label */
	public java.lang.String extendedLabel = null;
	
	/** object description */
	public java.lang.String description = null;
	
	/** Das image-Objekt. */
	public java.lang.String image = null;
	
	/** Das symbol-Objekt. */
	public java.lang.String symbol = null;
	
	/** background map name */
	public java.lang.String backgroundImage = null;
	
	/** Das rawPropertyTypeName-Objekt. */
	public java.lang.String rawPropertyTypeName = null;
	
	/** Das propertyTypeName-Objekt. */
	public java.lang.String propertyTypeName = null;
	
	/** Das ipAddress-Objekt. */
	public java.lang.String ipAddress = null;
	
	/** Das value-Objekt. */
	public java.lang.String value = null;
	
	/** Das propertyHelpValueList-Objekt. */
	public com.renvaza.ihivision.model.corba.project.PropertyValue[] propertyHelpValueList = null;
	
	/** Das status-Objekt. */
	public int status = 0;
	
	/** Das statusReason-Objekt. */
	public java.lang.String statusReason = null;
	
	/** Das statusChanged-Objekt. */
	public boolean statusChanged = false;
	
	/** Das connectionState-Objekt. */
	public com.renvaza.ihivision.model.corba.project.ConnectionState connectionState = null;
	
	/** Das attributeFlags-Objekt. */
	public long attributeFlags = 0;
	
	/** Das sortInfos-Objekt. */
	public com.renvaza.ihivision.model.corba.project.SortInfo[] sortInfos = null;
	
	/** Das linkTarget-Objekt. */
	public int linkTarget = 0;
	
	/** Das finalLinkTarget-Objekt. */
	public int finalLinkTarget = 0;
	
	/** Das initializingState-Objekt. */
	public int initializingState = 0;

	/** Das segments-Objekt. */
	public com.renvaza.ihivision.model.corba.project.LineSegment[] segments = null;
	
	/** Das operState-Objekt. */
	public int operState = 0;
	
	/** Das speed-Objekt. */
	public double speed = 0;
	
	/** Das guiContainer-Objekt. */
	public int guiContainer = 0;
	
	/** Das mediaType-Objekt. */
	public com.renvaza.ihivision.model.corba.project.MediaType mediaType = null;
	
	/** Das lowerThreshold-Objekt. */
	public boolean lowerThreshold = false;
	
	/** Das upperThreshold-Objekt. */
	public boolean upperThreshold = false;
	
	/** Das path-Objekt. */
	public int[] path = null;
	
	/** Das children-Objekt. */
	public int[] children = null;
	
	/** Das monitored-Objekt. */
	public com.renvaza.ihivision.model.corba.project.MonitoredState monitored = null;
	
	/** Das vlanIds-Objekt. */
	public int[] vlanIds = null;
	

	/**
	 * Instanziiert ein neues gui container attributes-Objekt.
	 */
	public GuiContainerAttributes() {
	}

	/**
	 * Instanziiert ein neues gui container attributes-Objekt.
	 * 
	 * @param x the x
	 * @param y the y
	 * @param label the label
	 * @param extendedLabel the extended label
	 * @param description the description
	 * @param image the image
	 * @param symbol the symbol
	 * @param backgroundImage the background image
	 * @param rawPropertyTypeName the raw property type name
	 * @param propertyTypeName the property type name
	 * @param ipAddress the ip address
	 * @param value the value
	 * @param propertyHelpValueList the property help value list
	 * @param status the status
	 * @param statusReason the status reason
	 * @param statusChanged the status changed
	 * @param connectionState the connection state
	 * @param attributeFlags the attribute flags
	 * @param sortInfos the sort infos
	 * @param linkTarget the link target
	 * @param finalLinkTarget the final link target
	 * @param initializingState the initializing state
	 * @param segments the segments
	 * @param operState the oper state
	 * @param speed the speed
	 * @param guiContainer the gui container
	 * @param mediaType the media type
	 * @param lowerThreshold the lower threshold
	 * @param upperThreshold the upper threshold
	 * @param path the path
	 * @param children the children
	 * @param monitored the monitored
	 * @param vlanIds the vlan ids
	 */
	public GuiContainerAttributes(final int x, final int y, final java.lang.String label, final java.lang.String extendedLabel,
			final java.lang.String description, final java.lang.String image, final java.lang.String symbol,
			final java.lang.String backgroundImage, final java.lang.String rawPropertyTypeName,
			final java.lang.String propertyTypeName, final java.lang.String ipAddress, final java.lang.String value,
			final com.renvaza.ihivision.model.corba.project.PropertyValue[] propertyHelpValueList, final int status,
			final java.lang.String statusReason, final boolean statusChanged,
			final com.renvaza.ihivision.model.corba.project.ConnectionState connectionState, final long attributeFlags,
			final com.renvaza.ihivision.model.corba.project.SortInfo[] sortInfos, final int linkTarget, final int finalLinkTarget,
			final int initializingState, final com.renvaza.ihivision.model.corba.project.LineSegment[] segments,
			final int operState, final double speed, final int guiContainer,
			final com.renvaza.ihivision.model.corba.project.MediaType mediaType, final boolean lowerThreshold,
			final boolean upperThreshold, final int[] path, final int[] children,
			final com.renvaza.ihivision.model.corba.project.MonitoredState monitored, final int[] vlanIds) {
		// Every argument is stored exactly as given, with no checks. The arrays
		// propertyHelpValueList, sortInfos, segments, path, children and vlanIds are not copied,
		// so this instance shares them with the caller. A change made through either reference
		// shows in both.
		super();
		this.x = x;
		this.y = y;
		this.label = label;
		this.extendedLabel = extendedLabel;
		this.description = description;
		this.image = image;
		this.symbol = symbol;
		this.backgroundImage = backgroundImage;
		this.rawPropertyTypeName = rawPropertyTypeName;
		this.propertyTypeName = propertyTypeName;
		this.ipAddress = ipAddress;
		this.value = value;
		this.propertyHelpValueList = propertyHelpValueList;
		this.status = status;
		this.statusReason = statusReason;
		this.statusChanged = statusChanged;
		// Enum-like references such as connectionState, mediaType and monitored may be passed as
		// null. The no-argument constructor also leaves them null.
		this.connectionState = connectionState;
		// attributeFlags is a 64-bit long, so all 64 bits are kept as given.
		this.attributeFlags = attributeFlags;
		this.sortInfos = sortInfos;
		this.linkTarget = linkTarget;
		this.finalLinkTarget = finalLinkTarget;
		this.initializingState = initializingState;
		this.segments = segments;
		this.operState = operState;
		this.speed = speed;
		this.guiContainer = guiContainer;
		this.mediaType = mediaType;
		this.lowerThreshold = lowerThreshold;
		this.upperThreshold = upperThreshold;
		this.path = path;
		this.children = children;
		this.monitored = monitored;
		this.vlanIds = vlanIds;
	}
}
