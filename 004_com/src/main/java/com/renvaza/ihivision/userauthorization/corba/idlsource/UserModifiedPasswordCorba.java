/*
 * Carries a new and an old password as one value; its helper writes passwordNew before
 * passwordOld.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

final public class UserModifiedPasswordCorba implements org.omg.CORBA.portable.IDLEntity
{
    public String passwordNew = null;
    public String passwordOld = null;

    public UserModifiedPasswordCorba () {
    }

    public UserModifiedPasswordCorba(String _passwordNew, String _passwordOld)
    {
        passwordNew = _passwordNew;
        passwordOld = _passwordOld;
    }

}
