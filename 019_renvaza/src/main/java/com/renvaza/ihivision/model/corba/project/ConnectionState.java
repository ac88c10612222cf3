/*
 * Maps a five-state IDL enumeration to Java, keeping one shared instance per state that from_int
 * looks up by its int code.
 */
package com.renvaza.ihivision.model.corba.project;

public class ConnectionState implements org.omg.CORBA.portable.IDLEntity{
    private        int __value;
    private static int __size = 5;
    /**
     * Must stay declared before the constants below: each constant's constructor stores itself
     * here during static initialization, so the array has to exist first.
     */
    private static ConnectionState[] __array = new ConnectionState[__size];

    public static final int _CS_INVALID = 0;
    public static final ConnectionState CS_INVALID = new ConnectionState(_CS_INVALID);
    public static final int _CS_UNAVAILABLE = 1;
    public static final ConnectionState CS_UNAVAILABLE = new ConnectionState(_CS_UNAVAILABLE);
    public static final int _CS_ACTIVE = 2;
    public static final ConnectionState CS_ACTIVE = new ConnectionState(_CS_ACTIVE);
    public static final int _CS_STANDBY = 3;
    public static final ConnectionState CS_STANDBY = new ConnectionState(_CS_STANDBY);
    public static final int _CS_INACTIVE = 4;
    public static final ConnectionState CS_INACTIVE = new ConnectionState(_CS_INACTIVE);

    public int value(){
    	return __value;
    }

    public static ConnectionState from_int(int value){
    	// Accepts only codes 0 to 4; for example 3 returns CS_STANDBY, while 5 or -1 throws
    	// BAD_PARAM.
    	if(value >= 0 && value < __size)
    	{
    		return __array[value];
    	}else{
    		throw new org.omg.CORBA.BAD_PARAM();
    	}
    }

    protected ConnectionState(int value){
    	__value = value;
    	__array[__value] = this;
    }
}
