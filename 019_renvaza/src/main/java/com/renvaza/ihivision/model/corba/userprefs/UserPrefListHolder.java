/*
 * CORBA holder for a UserPref array used as an out or inout parameter. _read replaces the held
 * array with one read by UserPrefListHelper, _write marshals the current array with it, and _type
 * returns its TypeCode.
 */
package com.renvaza.ihivision.model.corba.userprefs;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Holder class for : {@link UserPref}[]
 */
public final class UserPrefListHolder
    implements org.omg.CORBA.portable.Streamable
{
    public UserPref value[] = null;

    public UserPrefListHolder () {
    }

    public UserPrefListHolder (final UserPref[] initialValue) {
        value = initialValue;
    }

    public void _read (final InputStream i) {
        value = UserPrefListHelper.read(i);
    }

    public void _write (final OutputStream o) {
        UserPrefListHelper.write(o, value);
    }

    public TypeCode _type () {
        return UserPrefListHelper.type();
    }

} // class UserPrefListHolder
