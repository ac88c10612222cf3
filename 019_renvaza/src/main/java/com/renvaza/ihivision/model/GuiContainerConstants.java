package com.renvaza.ihivision.model;

/**
 * This class contains constants and helper variables for the
 * GuiContainer class and subclasses.
 */
public interface GuiContainerConstants {

	/**
	 * Name of the property for the label.
	 */
	public static final String PROPERTY_LABEL = "GuiContainer.label";

	/**
	 * Name of the property for the image name.
	 */
	public static final String PROPERTY_IMAGE = "GuiContainer.image";

	/**
	 * Name of the property for the symbol name.
	 */
	public static final String PROPERTY_SYMBOL = "GuiContainer.symbol";

	/**
	 * Name of the property for the status reason.
	 */
	public static final String PROPERTY_STATUSREASON = "GuiContainer.statusReason";

	/**
	 * Name of the property for the possible connection
	 * state property name.
	 */
	public static final String PROPERTY_CONNECTIONSTATE = "GuiContainer.connectionState";

	/**
	 * Name of the property for the possible forward status
	 * property name.
	 */
	public static final String PROPERTY_FORWARDSTATUS = "GuiContainer.forwardStatus";

	/**
	 * Name of the property for the background image name.
	 */
	public static final String PROPERTY_BACKGROUNDIMAGE = "GuiContainer.backgroundImage";

	/**
	 * Name of the property for position changes of
	 * the GuiContainer.
	 */
	public static final String PROPERTY_POSITION = "GuiContainer.position";

	/**
	 * Name of the property for the parent change
	 * of the GuiContainer.
	 */
	public static final String PROPERTY_PARENT = "GuiContainer.parent";

	/**
	 * Name of the property for the associated OPC tag attribute
	 * of the GuiContainer.
	 */
	public static final String PROPERTY_OPC_TAGNAME = "GuiContainer.opcTagName";

	/**
	 * Name of the property for change of persistent
	 * attributes of the GuiContainer.
	 */
	public static final String PROPERTY_PERSISTENT_ATTRIBUTES = "GuiContainer.persistentAttributes";

	/**
	 * Name of the property for change of non-persistent
	 * (runtime) attributes of the GuiContainer.
	 */
	public static final String PROPERTY_RUNTIME_ATTRIBUTES = "GuiContainer.runtimeAttributes";

	/**
	 * Name of the property for change of the speed(floating point)
	 * of a connection GuiContainer.
	 */
	public static final String PROPERTY_SPEED = "GuiContainer.speed";

	/**
	 * Name of the property for change of the has Monitored state
	 * of the GuiContainer
	 */
	public static final String PROPERTY_MONITORED = "GuiContainer.monitored";

	/**
	 * Name of the property for change of the strings of vlans
	 * for the GuiContainer due to filtering.
	 */
	public static final String PROPERTY_VLANS = "GuiContainer.vlans";

	/**
	 * Name of the property for change of the state of exporting
	 * a GuiContainer.
	 */
	public static final String PROPERTY_EXPORTING = "GuiContainer.exporting";

	/**
	 * Attribute for the x bend quantifier.
	 */
	public final static String ATTRIBUTE_BEND_OFFSET = "bend";

	/**
	 * Attribute for the x coordinate.
	 */
	public final static String ATTRIBUTE_X = "x";

	/**
	 * Attribute for the y coordinate.
	 */
	public final static String ATTRIBUTE_Y = "y";

	/**
	 * Attribute for "cloud" connection.
	 */
	public final static String ATTRIBUTE_CLOUD = "cloud";

	/**
	 * Attribute for "invisible" GuiContainers.
	 */
	public final static String ATTRIBUTE_INVISIBLE = "invisible";

	/**
	 * Attribute for mtbf value of an NT Port.
	 */
	public static final String ATTRIBUTE_MTBF = "mtbf";

	/**
	 * Attribute for mttr value of an NT Port.
	 */
	public static final String ATTRIBUTE_MTTR = "mttr";

	/**
	 * Attribute for switching linewidth according to speed.
	 */
	public static final String ATTRIBUTE_LINEWIDTH_SPEED = "lineWidthSpeed";

	/**
	 * Attribute for using image sizes of floating GuiContainers.
	 */
	public static final String ATTRIBUTE_USE_IMAGE_SIZE = "useImageSize";

	/**
	 * Attribute for line termination symbol.
	 */
	public final static String ATTRIBUTE_LINE_TERMINATION_SYMBOL = "lineTerminationSymbol";

	/**
	 * Attribute for threshold indicator in ACA
	 * Thresholds.
	 */
	public final static String ATTRIBUTE_THRESHOLDS = "Threshold";

	/**
	 * Attribute for the default tab name.
	 */
	public final static String ATTRIBUTE_DEFAULT_TAB = "tab";

	/**
	 * Attribute for the Map default zoom factor at the creation.
	 */
	public final static String ATTRIBUTE_DEFAULT_ZOOM = "zoom";

	/**
	 * Default criteria for the sorting of the tree nodes,
	 * highest priority first.
	 */
	public final static String[] DEFAULT_SORT_CRITERIA = {"Device", "Board", "Module", "Protocols", "Agent",
														  "Port", "WlanPort", "Powersupply", "Fan", "Relay", "Aca",
														  "Protocol", "SortNumber"};
}
