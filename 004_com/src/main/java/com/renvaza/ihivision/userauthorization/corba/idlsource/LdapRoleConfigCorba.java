/*
 * Data holder for one LDAP role mapping, with three strings that `LdapRoleConfigCorbaHelper`
 * marshals in declaration order; the no-argument constructor leaves them null for `read` to fill.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public final class LdapRoleConfigCorba
        implements org.omg.CORBA.portable.IDLEntity
{
    public LdapRoleConfigCorba(){}

    public String roleId                    = null;
    public String roleRdnCommonName         = null;
    public String roleDistinguishedName     = null;

    public LdapRoleConfigCorba(String roleId, String roleRdnCommonName, String roleDistinguishedName)
    {
        this.roleId = roleId;
        this.roleRdnCommonName = roleRdnCommonName;
        this.roleDistinguishedName = roleDistinguishedName;
    }
}
