/*
 * Holds a resource's name, bytes and type number in plain fields that the setters replace without
 * checks. The byte array is stored and returned as the same array, so a caller's later changes to
 * it show through.
 */
package com.renvaza.common.draw.util;

/**
 * A Resource held in memory only.
 */
public class DefaultResourceData implements Resource {

	private String name;
	private byte[] resourceData;
	private int resourceType;

	public DefaultResourceData(String name, byte[] resourceData, int resourceType) {
		this.name = name;
		this.resourceData = resourceData;
		this.resourceType = resourceType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public byte[] getResourceData() {
		return resourceData;
	}

	@Override
	public void setResourceData(byte[] resourceData) {
		this.resourceData = resourceData;
	}

	@Override
	public int getResourceType() {
		return resourceType;
	}

	@Override
	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
}
