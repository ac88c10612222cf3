/*
 * Data holder for one RADIUS role mapping (a role id and a vendor attribute string), marshalled in
 * declaration order by `RadiusRoleConfigCorbaHelper`.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public final class RadiusRoleConfigCorba
        implements org.omg.CORBA.portable.IDLEntity
{
    public RadiusRoleConfigCorba(){}

    public String roleId                    = null;
    public String vendorAttribute           = null;

    public RadiusRoleConfigCorba(String roleId, String vendorAttribute)
    {
        this.roleId = roleId;
        this.vendorAttribute = vendorAttribute;
    }
}
