/*
 * Plain data holder for a container event: an action, two integer references, two flags, an index,
 * an int path and two names. RemoteGuiContainerEventHelper marshals it field by field.
 */
package com.renvaza.ihivision.model.corba.project;

public final class RemoteGuiContainerEvent
	implements org.omg.CORBA.portable.IDLEntity
{
	public com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction action = null;
	public int parent = (int) 0;
	public int guiContainer = (int) 0;
	public boolean isProperty = false;
	public boolean isDrawingElement = false;
	public int index = (int) 0;
	/**
	 * Starts null, but RemoteGuiContainerEventHelper.write reads path.length, so it must be set to
	 * an array, possibly empty, before writing.
	 */
	public int path[] = null;
	public String propertyTypeName = null;
	public String psmName = null;

	public RemoteGuiContainerEvent ()
	{
	}

	/**
	 * Each argument is stored as given; the path array is kept by reference, so later changes to
	 * the caller's array show through this event.
	 */
	public RemoteGuiContainerEvent (
		com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventAction __action,
		int __parent,
		int __guiContainer,
		boolean __isProperty,
		boolean __isDrawingElement,
		int __index,
		int[] __path,
		String __propertyTypeName,
		String __psmName)
	{
		action = __action;
		parent = __parent;
		guiContainer = __guiContainer;
		isProperty = __isProperty;
		isDrawingElement = __isDrawingElement;
		index = __index;
		path = __path;
		propertyTypeName = __propertyTypeName;
		psmName = __psmName;
	}

}
