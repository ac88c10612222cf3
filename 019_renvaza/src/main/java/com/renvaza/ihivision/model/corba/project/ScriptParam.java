/*
 * A CORBA struct holding one key and value string pair, both null until set.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class ScriptParam implements IDLEntity {

	public String key = null;	
	public String value = null;	

    public ScriptParam() {}

    public ScriptParam(String k, String v) {
    	key = k;
    	value = v;
    }
    
}
