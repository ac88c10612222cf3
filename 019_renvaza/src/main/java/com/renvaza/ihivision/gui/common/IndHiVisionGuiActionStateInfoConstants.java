/*
 * Defines named ActionStateConstant keys, each built from a fixed string, covering selection, undo
 * and redo, reporting, domains, the property tab and parent device support. Fields of an interface
 * are implicitly public, static and final, so each constant is one shared object created when the
 * interface is initialized.
 */
package com.renvaza.ihivision.gui.common;

public interface IndHiVisionGuiActionStateInfoConstants
{
	public static final ActionStateConstant NUM_SELECTED_OBJECTS = new ActionStateConstant("NumSelectedObjects");
	public static final ActionStateConstant CAN_DRAW = new ActionStateConstant("CanDraw");
	public static final ActionStateConstant CAN_CREATE_NEW = new ActionStateConstant("CanCreateNew");
	public static final ActionStateConstant CAN_ADD_CHILDREN = new ActionStateConstant("CanAddChildren");
	public static final ActionStateConstant CAN_REMOVE_CHILDREN = new ActionStateConstant("CanRemoveChildren");
	public static final ActionStateConstant CAN_CREATE_PROPERTY = new ActionStateConstant("CanCreateProperty");
	/**
	 * GuiContainerAttributeHelper.getSelectionCapabilities separately records whether a selection
	 * contains the trash map.
	 */
	public static final ActionStateConstant IS_ON_TRASH_MAP = new ActionStateConstant("IsOnTrashMap");
	public static final ActionStateConstant IS_FOCUS_IN_TREE = new ActionStateConstant("IsFocusInTree");
	/**
	 * GuiContainerAttributeHelper.getSelectionCapabilities builds a SelectionCapabilities object
	 * of counts and flags for a list of container attributes.
	 */
	public static final ActionStateConstant SELECTION_CAPABILITIES = new ActionStateConstant("SelectionCapabilities");
	public static final ActionStateConstant CAN_UNDO = new ActionStateConstant("CanUndo");
	public static final ActionStateConstant CAN_REDO = new ActionStateConstant("CanRedo");
	public static final ActionStateConstant SELECTION_LIST = new ActionStateConstant("SelectionList");
	// +++ Reporting
	public static final ActionStateConstant CAN_REPORT = new ActionStateConstant("CanReport");
	public static final ActionStateConstant CAN_ADD_TO_REPORTING = new ActionStateConstant("CanAddToReporting");
	// --- Reporting
	public static final ActionStateConstant IS_FOCUS_IN_DOMAINS_VIEW = new ActionStateConstant("IsFocusInDomainsView");
	public static final ActionStateConstant IS_SUBDOMAIN = new ActionStateConstant("IsSubdomain");
	public static final ActionStateConstant IS_DOMAIN_ROOT = new ActionStateConstant("IsDomainRoot");
	public static final ActionStateConstant IS_SUBDOMAIN_CONNECTED = new ActionStateConstant("IsSubdomainConnected");
	public static final ActionStateConstant IS_SUBDOMAIN_INITIALISED = new ActionStateConstant("IsSubdomainInitialised");
	/**
	 * These three names start with a lowercase letter, unlike the rest, so code that matches on
	 * the name string must use exactly this spelling.
	 */
	public static final ActionStateConstant HAS_LEASED_LICENSE = new ActionStateConstant("hasLeasedLicense");
	public static final ActionStateConstant IS_NEW_FROM_MENU = new ActionStateConstant("isNewFromMenu");
	public static final ActionStateConstant IS_DOMAIN_LOOP_DETECTED = new ActionStateConstant("isDomainLoopDetected");
	public static final ActionStateConstant IS_IN_PROPERTY_TAB = new ActionStateConstant("IsInPropertyTab");
	public static final ActionStateConstant IS_PARENT_DEVICE_OPERATIONAL = new ActionStateConstant("IsParentDeviceOperational");
	/**
	 * The attribute helper offers per-container checks on related topics: supportsCli,
	 * supportsHiConfig and disablesWebIf. The last is phrased negatively.
	 */
	public static final ActionStateConstant PARENT_DEVICE_SUPPORTS_CLI = new ActionStateConstant("ParentDeviceSupportsCli");
	public static final ActionStateConstant PARENT_DEVICE_SUPPORTS_WEBIF = new ActionStateConstant("ParentDeviceSupportsWebIf");
	public static final ActionStateConstant PARENT_DEVICE_SUPPORTS_HICONF = new ActionStateConstant("ParentDeviceSupportsHiConf");
}
