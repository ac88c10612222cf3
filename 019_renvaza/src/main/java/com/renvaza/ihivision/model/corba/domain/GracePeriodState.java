/*
 * Represents the three grace-period states as shared instances keyed by codes 0 to 2. Each
 * constructor call stores its instance at its code in the static table, and from_int uses that
 * table to turn a received integer back into the same object.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.IDLEntity;

/**
* State of the subdomain license grace period.
 */
public class GracePeriodState
    implements IDLEntity
{

    private        int                  intValue;

    private static int                  size    = 3;
    /**
     * Initialized before the constants below, because their constructors write into it during
     * class initialization.
     */
    private static GracePeriodState[] array   = new GracePeriodState [ size ];

    public static final int _EG_NA	= 0;
    public static final GracePeriodState EG_NA	= new GracePeriodState ( _EG_NA );
    public static final int _EG_ACTIVE	= 1;
    public static final GracePeriodState EG_ACTIVE	= new GracePeriodState ( _EG_ACTIVE );
    public static final int _EG_EXPIRED	= 2;
    public static final GracePeriodState EG_EXPIRED	= new GracePeriodState ( _EG_EXPIRED );

    public int value ( )
    {
        return ( intValue );
    }


    public static GracePeriodState from_int ( int value )
    {
        // For example, from_int(1) yields EG_ACTIVE, while from_int(3) throws BAD_PARAM.
        if ( value >= 0 && value < size )
        {
            return ( array [ value ] );
        }
        else
        {
            throw new org.omg.CORBA.BAD_PARAM ( );
        }
    }


    protected GracePeriodState ( int value )
    {
        intValue = value;
        array [ intValue ] = this;
    }
}
