package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
 * An object of this type contains the credentials of a user
 */
public final class UserCredentialsCorba
        implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * Leaves name and password null until they are assigned.
     */
    public UserCredentialsCorba(){}

    /** Name of a user */
    public String name = null;

    /** Password of a user */
    public String password = null;

    public UserCredentialsCorba(String name, String password)
    {
        this.name = name;
        this.password = password;
    }
}
