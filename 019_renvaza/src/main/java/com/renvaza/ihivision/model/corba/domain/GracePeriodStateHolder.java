/*
 * Lets a GracePeriodState be passed as a CORBA out or inout parameter. The public value field is
 * refilled by _read through GracePeriodStateHelper and emitted by _write through the same helper,
 * and _type exposes that helper's type code.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.portable.Streamable;

public final class GracePeriodStateHolder
    implements Streamable
{
    public GracePeriodState value = null;

    public GracePeriodStateHolder()
    {
    }
    public GracePeriodStateHolder(
            GracePeriodState initialValue
    )
    {
        value = initialValue;
    }
    public void _read ( final org.omg.CORBA.portable.InputStream inStream )
    {
        value = GracePeriodStateHelper.read ( inStream );
    }

    public void _write ( final org.omg.CORBA.portable.OutputStream outStream )
    {
        GracePeriodStateHelper.write ( outStream, value );
    }

    public org.omg.CORBA.TypeCode _type ( )
    {
        return ( GracePeriodStateHelper.type ( ) );
    }
}
