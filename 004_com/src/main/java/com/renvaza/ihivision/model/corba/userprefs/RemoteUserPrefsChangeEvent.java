package com.renvaza.ihivision.model.corba.userprefs;

// -*-J2SE-*-

/**
 * Data structure for notifications of changed user preferences
 */
public final class RemoteUserPrefsChangeEvent implements org.omg.CORBA.portable.IDLEntity
{
    /**   Name of the userpref, e.g. "foo.bar" */
    public String userPrefName = null;

    /** Old and new preference values */
    public PrefValue oldValue = null;
    public PrefValue newValue = null;

    public RemoteUserPrefsChangeEvent ()
    {
    }

    /**
     * Stores the references as given. Both PrefValue arguments must be non-null and set before the
     * event is written.
     */
    public RemoteUserPrefsChangeEvent (String a_userPrefName, PrefValue a_oldValue, PrefValue a_newValue)
    {
        userPrefName = a_userPrefName;
        oldValue = a_oldValue;
        newValue = a_newValue;
    }

}
