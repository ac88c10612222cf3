/*
 * Models a closed set of three event kinds as shared instances, each paired with an int code from
 * 0 to 2. Each constant's constructor stores it in a static table indexed by that code, so
 * from_int can map an integer received over the wire back to the same instance.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.IDLEntity;

/**
* Types of events.
*/
public class DomainsEventType
    implements IDLEntity
{

    private        int                  intValue;

    private static int                  size    = 3;
    /**
     * Declared before the constants because static fields initialize in textual order, so the
     * array exists when each constructor stores itself into it.
     */
    private static DomainsEventType[] array   = new DomainsEventType [ size ];

    public static final int _DET_SUBDOMAIN_ADDED	= 0;
    public static final DomainsEventType DET_SUBDOMAIN_ADDED	= new DomainsEventType ( _DET_SUBDOMAIN_ADDED );
    public static final int _DET_SUBDOMAIN_REMOVED	= 1;
    public static final DomainsEventType DET_SUBDOMAIN_REMOVED	= new DomainsEventType ( _DET_SUBDOMAIN_REMOVED );
    public static final int _DET_SUBDOMAIN_UPDATED	= 2;
    public static final DomainsEventType DET_SUBDOMAIN_UPDATED	= new DomainsEventType ( _DET_SUBDOMAIN_UPDATED );

    public int value ( )
    {
        return ( intValue );
    } // value


    public static DomainsEventType from_int ( int value )
    {
        // Codes outside 0..size-1, such as -1 or 3, are rejected with BAD_PARAM instead of an
        // array index error.
        if ( value >= 0 && value < size )
        {
            return ( array [ value ] );
        }
        else
        {
            throw new org.omg.CORBA.BAD_PARAM ( );
        }
    } // from_int


    protected DomainsEventType ( int value )
    {
        intValue = value;
        array [ intValue ] = this;
    } // DomainsEventType
}
