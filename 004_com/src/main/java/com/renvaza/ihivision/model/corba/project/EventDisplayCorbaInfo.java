package com.renvaza.ihivision.model.corba.project;

/**
 * Struct-Klasse für EventDisplayCorbaInfo.
 */
public final class EventDisplayCorbaInfo implements org.omg.CORBA.portable.IDLEntity {
	
	/** Das imageResources-Objekt. */
	public java.lang.String imageResources[] = null;
	
	/** Das sortInfo-Objekt. */
	public com.renvaza.ihivision.model.corba.project.SortInfo[] sortInfo = null;
	
	/**
	 * Instanziiert ein neues event display corba info-Objekt.
	 */
	public EventDisplayCorbaInfo() {
		super();
		// Both lists start null. The other constructor stores the given arrays as they are,
		// without copying them.
		this.imageResources = null;
		this.sortInfo = null;
	}
	
	/**
	 * Instanziiert ein neues event display corba info-Objekt.
	 * 
	 * @param imageResources the image resources
	 * @param sortInfo the sort info
	 */
	public EventDisplayCorbaInfo(final java.lang.String[] imageResources,
			final com.renvaza.ihivision.model.corba.project.SortInfo[] sortInfo) {
		super();
		// The caller and this instance share the same array objects.
		this.imageResources = imageResources;
		this.sortInfo = sortInfo;
	}
}
