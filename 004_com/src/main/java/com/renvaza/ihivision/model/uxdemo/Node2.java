/*
 * Base of every node in the exported JSON tree. Each node carries a unique index, translated name,
 * icon, status label and a type that tells consumers which subclass it is.
 */
package com.renvaza.ihivision.model.uxdemo;

public abstract class Node2 {
	public final int index;
	public final String name;
	public final String icon;
	public final String statusLabel;
	public final NodeType type;
	
	public static enum NodeType {
		Device, Property, Container, Connection
	}
	
	public Node2(int index, String name, String icon, String statusLabel, NodeType type) {
		this.index = index;
		this.name = name;
		this.icon = icon;
		this.statusLabel = statusLabel;
		this.type = type;
	}
}
