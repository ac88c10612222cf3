/*
 * CORBA holder that wraps one UserPref so it can be passed as an out or inout parameter. _read and
 * _write delegate marshalling to UserPrefHelper, and _type returns that helper's TypeCode.
 */
package com.renvaza.ihivision.model.corba.userprefs;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Holder class for : {@link UserPref}
 */
public final class UserPrefHolder
    implements org.omg.CORBA.portable.Streamable
{
    public UserPref value = null;

    public UserPrefHolder () {
    }

    public UserPrefHolder (final UserPref initialValue) {
        value = initialValue;
    }

    public void _read (final InputStream i) {
        value = UserPrefHelper.read(i);
    }

    public void _write (final OutputStream o) {
        UserPrefHelper.write(o, value);
    }

    public TypeCode _type () {
        return UserPrefHelper.type();
    }

} // class UserPrefHolder
