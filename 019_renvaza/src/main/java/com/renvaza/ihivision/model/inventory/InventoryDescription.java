/*
 * A node in a tree that describes how an inventory is shown. Each node has a property type, a
 * label, a kind, an optional parameter and display flags, and only CONTAINER nodes get a child
 * list. The two-argument constructor builds a container that can be marked as a table.
 */
package com.renvaza.ihivision.model.inventory;

import java.util.ArrayList;
import java.util.List;

public class InventoryDescription
{
	protected enum Type {
		EMPTY,
		LABEL,
		VALUE,
		INSTANCE,
		CONTAINER, 
		FUNCTION
	}
	
	private String propertyType = "";
	private String label = "";
	private Type type = Type.EMPTY;
	private String param = null;
	private List<InventoryDescription> children = null;
	private boolean isTable = false;
	private boolean showAlways = false;
	
	public InventoryDescription(String propertyType, boolean isTable)
	{
		this(propertyType, "", Type.CONTAINER, null, false);
		this.isTable = isTable;
	}
	
	public InventoryDescription(String propertyType, String label, Type type, String param, boolean showAlways)
	{
		this.propertyType = propertyType;
		this.label = label;
		this.type = type;
		this.param = param;
		this.showAlways = showAlways;
		// Only containers own a list, so calling add on any other type throws
		// NullPointerException, and getChildren returns null for them.
		if(type == Type.CONTAINER)
			children = new ArrayList<InventoryDescription>();
	}
	
	public void add(InventoryDescription child)
	{
		children.add(child);
	}

	public String getPropertyType() {
		return propertyType;
	}

	public String getLabel() {
		return label;
	}

	public Type getType() {
		return type;
	}

	public String getParam() {
		return param;
	}

	public List<InventoryDescription> getChildren() {
		return children;
	}

	public boolean isTable() {
		return isTable;
	}

	public boolean isShowAlways() {
		return showAlways;
	}
}
