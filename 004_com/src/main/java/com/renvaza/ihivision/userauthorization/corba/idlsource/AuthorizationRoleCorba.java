/*
 * Plain data holder for a role carried over CORBA: an id, a name and an array of permissions, held
 * in public fields that AuthorizationRoleCorbaHelper writes and reads in that order.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

final public class AuthorizationRoleCorba
        implements org.omg.CORBA.portable.IDLEntity
{
    public AuthorizationRoleCorba ()
    {
    } // ctor

    public AuthorizationRoleCorba (String _roleId, String _roleName,
            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba[] _permissions)
    {
        roleId = _roleId;
        roleName = _roleName;
        permissions = _permissions;
    } // ctor

    public String roleId = null;
    public String roleName = null;
    /**
     * On the wire this is an unbounded sequence of permission structs, aliased under the
     * AuthorizationPermissionCorbaArray id in the helper's type().
     */
    public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPermissionCorba[] permissions = null;

} // class AuthorizationRoleCorba
