/*
 * Describes one node of an inventory layout tree. Each node carries a property type, a label, a
 * kind, an optional parameter and display flags. Only CONTAINER nodes get a child list, which add
 * appends to.
 */
package com.renvaza.ihivision.model.inventory;

import java.util.ArrayList;
import java.util.List;

public class InventoryDescription {

	protected enum Type {
		EMPTY, LABEL, VALUE, INSTANCE, CONTAINER, FUNCTION
	};

	private String propertyType = "";
	private String label = "";
	private Type type = Type.EMPTY;
	private String param = null;
	private List<InventoryDescription> children = null;
	private boolean isTable = false;
	private boolean showAlways = false;

	/**
	 * Builds a container node with an empty label, a null param and showAlways false. isTable is
	 * set afterwards because the delegated constructor does not take it.
	 */
	public InventoryDescription(String propertyType, boolean isTable) {
		this(propertyType, "", Type.CONTAINER, null, false);
		this.isTable = isTable;
	}

	public InventoryDescription(String propertyType, String label, Type type, String param,
			boolean showAlways) {
		this.propertyType = propertyType;
		this.label = label;
		this.type = type;
		this.param = param;
		this.showAlways = showAlways;
		if (type == Type.CONTAINER) {
			this.children = new ArrayList<InventoryDescription>();
		}
	}

	/**
	 * Only valid on CONTAINER nodes; for any other type children stays null and this call throws
	 * NullPointerException.
	 */
	public void add(InventoryDescription description) {
		this.children.add(description);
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
