/*
 * An event carrying an error code that stays 0 unless the second constructor sets it; TIMEOUT, -1,
 * is one such code.
 */
package com.renvaza.network.snmp.table;

import java.util.EventObject;

/**
 * Event mit optionalem Fehlercode.
 */
public class InitEvent extends EventObject
{
    private int errorCode = 0;

    public static final int TIMEOUT = -1;

    public InitEvent(Object source)
     {
        super(source);
    }

    public InitEvent(Object source, int code)
     {
        super(source);
        errorCode= code;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
