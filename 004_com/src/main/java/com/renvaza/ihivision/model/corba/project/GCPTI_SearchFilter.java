package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Diese Klasse dient zur Filterung der Suche nach Ports,Devices etc.
 */
public class GCPTI_SearchFilter implements IDLEntity {
	
	/** Der value-Wert. */
	private int value;
	
	/** Der size-Wert. */
	private static int size = 7;
	
	/** Das array-Objekt. */
	private static GCPTI_SearchFilter[] array = new GCPTI_SearchFilter[size];
	
	/** Das _GCPTI_Unconnectedports-Objekt. */
	public static final int _GCPTI_Unconnectedports = 0;
	
	/** Das GCPTI_Unconnectedports-Objekt. */
	public static final com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter GCPTI_Unconnectedports = new com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter(
			_GCPTI_Unconnectedports);
	
	/** Das _GCPTI_AllPorts-Objekt. */
	public static final int _GCPTI_AllPorts = 1;
	
	/** Das GCPTI_AllPorts-Objekt. */
	public static final com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter GCPTI_AllPorts = new com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter(
			_GCPTI_AllPorts);
	
	/** Das _GCPTI_UserFolders-Objekt. */
	public static final int _GCPTI_UserFolders = 2;
	
	/** Das GCPTI_UserFolders-Objekt. */
	public static final com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter GCPTI_UserFolders = new com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter(
			_GCPTI_UserFolders);
	
	/** Das _GCPTI_AllObjects-Objekt. */
	public static final int _GCPTI_AllObjects = 3;
	
	/** Das GCPTI_AllObjects-Objekt. */
	public static final com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter GCPTI_AllObjects = new com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter(
			_GCPTI_AllObjects);
	
	/** Das _GCPTI_AllDevices-Objekt. */
	public static final int _GCPTI_AllDevices = 4;
	
	/** Das GCPTI_AllDevices-Objekt. */
	public static final com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter GCPTI_AllDevices = new com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter(
			_GCPTI_AllDevices);
	
	/** Das _GCPTI_AllConnections-Objekt. */
	public static final int _GCPTI_AllConnections = 5;
	
	/** Das GCPTI_AllConnections-Objekt. */
	public static final com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter GCPTI_AllConnections = new com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter(
			_GCPTI_AllConnections);
	
	/** Das _GCPTI_AllNumericProperties-Objekt. */
	public static final int _GCPTI_AllNumericProperties = 6;
	
	/** Das GCPTI_AllNumericProperties-Objekt. */
	public static final com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter GCPTI_AllNumericProperties = new com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter(
			_GCPTI_AllNumericProperties);
	
	/**
	 * Getter-Methode für das Attribut value.
	 * 
	 * @return Wert des Attributes value
	 */
	public int value() {
		return value;
	}
	
	/**
	 * @param value the value
	 * @return the gCPTI_ search filter
	 */
	public static com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter from_int(int value) {
		// Only 0 to 6 map to a constant. Any other value throws BAD_PARAM.
		if (value >= 0 && value < size) {
			// This returns the shared instance registered by the constructor, so filters can be
			// compared with ==.
			return array[value];
		}
		throw new org.omg.CORBA.BAD_PARAM();
	}
	
	/**
	 * Instanziiert ein neues gCPTI_ search filter-Objekt.
	 * 
	 * @param value the value
	 */
	protected GCPTI_SearchFilter(int value) {
		// array and size are declared above the constants, so they already exist when the
		// constants' initializers call this constructor. Moving them below the constants would
		// make this registration fail with NullPointerException.
		this.value = value;
		// Each instance registers itself at its own value. A value outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException, and a later instance with the same value replaces the
		// registered one.
		array[this.value] = this;
	}
}
