package com.renvaza.ihivision.model.corba.userprefs;

/**
 * A pair consisting of a String property name and its
 * respective property value.
 */

public final class UserPref
    implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * Property name
     */
    public String name = null;

    /**
     * Property value
     */
    public PrefValue value = null;


    // constructor
    public UserPref () {
    } // ctor

    // constructor
    public UserPref (String _name, PrefValue _value) {
        // Stores both arguments as passed; either may be null, as with the no-argument
        // constructor.
        name = _name;
        value = _value;
    } // ctor


} // class UserPref
