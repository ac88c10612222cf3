/*
 * Data holder for one RADIUS server's address, shared string, ports, group-attribute ids and role
 * mappings. `RadiusServerConfigCorbaHelper` marshals it in declaration order.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public final class RadiusServerConfigCorba
        implements org.omg.CORBA.portable.IDLEntity
{
    public RadiusServerConfigCorba(){}

    public String   host                        = null;
    public String   secret                      = null;
    /**
     * The two ports and the two attribute ids are each sent as a 32-bit IDL long.
     */
    public int      accPortNumber               = 0;
    public int      authPortNumber              = 0;
    public int      groupMemberAttrVendorId     = 0;
    public int      groupMemberAttrTypeId       = 0;
    /**
     * This array must be non-null before writing, because the helper writes its length first;
     * `read` always sets an array, which is empty when the count is 0.
     */
    public RadiusRoleConfigCorba[] rolesConfig  = null;

    /**
     * Arguments are stored as given, and the role array is not copied.
     */
    public RadiusServerConfigCorba(String host,
                                   String secret,
                                   int accPortNumber,
                                   int authPortNumber,
                                   int groupMemberAttrVendorId,
                                   int groupMemberAttrTypeId,
                                   RadiusRoleConfigCorba[] rolesConfig)
    {
        this.host = host;
        this.secret = secret;
        this.accPortNumber = accPortNumber;
        this.authPortNumber = authPortNumber;
        this.groupMemberAttrVendorId = groupMemberAttrVendorId;
        this.groupMemberAttrTypeId = groupMemberAttrTypeId;
        this.rolesConfig = rolesConfig;
    }
}
