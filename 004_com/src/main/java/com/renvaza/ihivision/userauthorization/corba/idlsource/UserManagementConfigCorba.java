/*
 * Plain value holder that carries the whole user-management configuration as one IDL struct,
 * meaning three lists plus the LDAP and RADIUS server settings.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

final public class UserManagementConfigCorba implements org.omg.CORBA.portable.IDLEntity
{
    public AuthorizationPolicyCorba[] policies = null;
    public AuthorizationRoleCorba[] roles = null;
    public AuthorizationUserCorba[] users = null;
    public LdapServerConfigCorba ldapConfig = null;
    public RadiusServerConfigCorba radiusConfig = null;

    /**
     * UserManagementConfigCorbaHelper.read uses this constructor and then assigns each field from
     * the stream.
     */
    public UserManagementConfigCorba () {
    }

    public UserManagementConfigCorba(AuthorizationPolicyCorba[] _policies, AuthorizationRoleCorba[] _roles, AuthorizationUserCorba[] _users, LdapServerConfigCorba _ldapConfig, RadiusServerConfigCorba _radiusConfig)
    {
        policies = _policies;
        roles = _roles;
        users = _users;
        ldapConfig = _ldapConfig;
        radiusConfig = _radiusConfig;
    }

}
