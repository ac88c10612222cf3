/*
 * Plain data holder for a user carried over CORBA: id, name, a numeric password digest, the
 * authorization protocol and the ids of the user's roles. These are public fields that
 * AuthorizationUserCorbaHelper writes and reads in that order.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

final public class AuthorizationUserCorba
        implements org.omg.CORBA.portable.IDLEntity
{
    public AuthorizationUserCorba ()
    {
    } // ctor

    public AuthorizationUserCorba (String _userId, String _userName, int _passwordDigest,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba _protocol,
            String[] _rolesIds)
    {
        userId = _userId;
        userName = _userName;
        passwordDigest = _passwordDigest;
        protocol = _protocol;
        rolesIds = _rolesIds;
    } // ctor

    public String userId = null;
    public String userName = null;
    /**
     * Sent as a 32-bit CORBA long and defaults to 0.
     */
    public int passwordDigest = 0;
    /**
     * Sent as the enum's long value through AuthorizationProtocolCorbaHelper.
     */
    public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorba protocol = null;
    /**
     * Sent as a count followed by one wide string per id.
     */
    public String[] rolesIds = null;

} // class AuthorizationUserCorba
