/*
 * A CORBA struct pairing a reference value and its label with int op and status codes.
 * RemoteProjectOperations passes arrays of it per container and per type.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class StatusConfigEntry implements IDLEntity {

	public String refValue = null;

	public String refValueLabel = null;

    public int op = 0;

	public int status = 0;

    public StatusConfigEntry() {}

    public StatusConfigEntry(String value, String label, int operation, int st) {
    	refValue = value;
    	refValueLabel = label;
    	op = operation;
    	status = st;
    }
}
