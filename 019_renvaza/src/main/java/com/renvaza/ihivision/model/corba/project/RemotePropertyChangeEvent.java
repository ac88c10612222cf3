/*
 * A CORBA struct describing one property change: an int source, a property name, and old and new
 * values held as CORBA Any so they can carry any IDL type.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.Any;
import org.omg.CORBA.portable.IDLEntity;

public final class RemotePropertyChangeEvent implements IDLEntity {

	public int source;
	public String propertyName;
	public Any oldValue;
	public Any newValue;

    public RemotePropertyChangeEvent() {
        this.source = 0;
        this.propertyName = null;
        this.oldValue = null;
        this.newValue = null;
    }

    public RemotePropertyChangeEvent(int source, String propertyName, Any oldValue, Any newValue) {
        this.source = source;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
