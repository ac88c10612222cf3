/*
 * Data holder for one LDAP server's connection and lookup settings together with its role
 * mappings. `LdapServerConfigCorbaHelper` marshals it field by field in declaration order, and the
 * no-argument constructor leaves every field at its default for `read` to fill.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public final class LdapServerConfigCorba
        implements org.omg.CORBA.portable.IDLEntity
{
    public LdapServerConfigCorba(){}

    public String                    domainName           = null;
    public String                    host                 = null;
    /**
     * Sent as an IDL long, so the full 32-bit int range passes through unchanged.
     */
    public int                       portNumber           = 0;
    public boolean                   secure               = false;

    public String                    loginUserPattern     = null;
    public String                    userSearchAttr       = null;
    public String                    userSearchPattern    = null;
    public String                    groupMemberAttr      = null;
    public String                    rdnDomainComponent   = null;
    public String                    rdnOrganizationalUnit= null;

    /**
     * This array must be set before the object is written, because the helper reads its length; a
     * value produced by `read` always has an array, which is empty when the count is 0.
     */
    public LdapRoleConfigCorba[]     rolesConfig          = null;

    /**
     * References are stored exactly as given; the role array is shared with the caller, not
     * copied.
     */
    public LdapServerConfigCorba( String domainName,
                                  String host,
                                  int portNumber,
                                  boolean secure,
                                  String loginUserPattern,
                                  String userSearchAttr,
                                  String userSearchPattern,
                                  String groupMemberAttr,
                                  String rdnDomainComponent,
                                  String rdnOrganizationalUnit,
                                  LdapRoleConfigCorba[] rolesConfig)
    {
        this.domainName = domainName;
        this.host = host;
        this.portNumber = portNumber;
        this.secure = secure;

        this.loginUserPattern = loginUserPattern;
        this.userSearchAttr = userSearchAttr;
        this.userSearchPattern = userSearchPattern;
        this.groupMemberAttr = groupMemberAttr;
        this.rdnDomainComponent = rdnDomainComponent;
        this.rdnOrganizationalUnit = rdnOrganizationalUnit;

        this.rolesConfig = rolesConfig;
    }
}
