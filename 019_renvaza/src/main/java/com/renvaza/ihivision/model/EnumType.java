/*
 * Persistable pair of an enum name and a label, with its database id kept in enumTypeId.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.EnumTypeMgmt;

public class EnumType extends AbstractPersistable {

	private long enumTypeId = 0;
	private String name = "";
	private String label = "";
	
	public EnumType() {
		super();
	}

	public EnumType(String name, String label) {
		super();
		this.name = name;
		this.label = label;
	}

	/**
	 * Copies take only name and label; enumTypeId stays 0 in the copy.
	 */
	public EnumType(EnumType et) {
		this.name = et.name;
		this.label = et.label;
	}
	
	/**
	 * Builds from the management form with name and label only; enumTypeId stays 0.
	 */
	public EnumType(EnumTypeMgmt et) {
		this.name = et.getName();
		this.label = et.getLabel();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
		
	@Override
	public String toString() {
		String ret = "";
		ret += "Enum: Name: " + name;
		ret += " Label: " + label;
		return ret;
	}

	@Override
	public long getDbId() {
		return enumTypeId;
	}

	@Override
	public void setDbId(long dbId) {
		enumTypeId = dbId;
	}
}
