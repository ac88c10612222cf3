/*
 * A CORBA struct pairing a String name with a long value, where name defaults to null and value to
 * 0.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class SortInfo implements IDLEntity {

    public String name = null;
    public long value = 0;

    public SortInfo() {}

    public SortInfo(String k, long v) {
    	name = k;
    	value = v;
    }
}
