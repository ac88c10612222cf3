/*
 * Marshals the complete user-management configuration struct: the policy, role and user sequences,
 * followed by the LDAP and RADIUS server configs. write and read hand each member to its own
 * helper in a fixed order, so both ends of a connection depend on that order. type() assembles the
 * struct type code from the member helpers' type codes, wrapping each of the three lists as an
 * alias of an unbounded sequence, and then caches it. insert and extract move the struct through a
 * CORBA Any using write and read.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class UserManagementConfigCorbaHelper
{
    /**
     * Repository ID used for the struct type code and for the recursive placeholder.
     */
    private static String _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/UserManagementConfigCorba:1.0";

    /**
     * Encodes the value into a fresh stream, then has the Any read it back under type(), which
     * leaves the Any with its own encoded copy.
     */
    public static void insert( org.omg.CORBA.Any any, UserManagementConfigCorba that )
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out,that);
        any.read_value(out.create_input_stream(),type());
    }

    /**
     * Reads the Any's stream as this struct, so the Any must hold a matching value such as one
     * stored by insert.
     */
    public static UserManagementConfigCorba extract( org.omg.CORBA.Any any )
    {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Set while the type code is being built. The member helpers' type() calls run during that
     * time, and if one of them leads back here on the same thread, the recursive placeholder
     * breaks the cycle.
     */
    private static boolean __active = false;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            // Because of the shared TypeCode class lock, only one helper that takes this lock
            // builds its type code at a time.
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // Recursive reference while the type code is still being built
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // One struct member per field, in the same order that write and read use.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // Each list member is built in three layers: first the element struct type
                    // code, then an unbounded sequence of it (bound 0), and last an alias that
                    // gives the sequence the array helper's repository ID and name.
                    _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorbaHelper.type();
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(
                            0,
                            _tcOf_members0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(
                            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorbaArrayHelper.id(),
                            "AuthorizationPolicyCorbaArray",
                            _tcOf_members0);
                    _members0[0] = new org.omg.CORBA.StructMember(
                            "policies",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaHelper.type();
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(
                            0,
                            _tcOf_members0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(
                            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaArrayHelper.id(),
                            "AuthorizationRoleCorbaArray",
                            _tcOf_members0);
                    _members0[1] = new org.omg.CORBA.StructMember(
                            "roles",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper.type();
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(
                            0,
                            _tcOf_members0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(
                            com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaArrayHelper.id(),
                            "AuthorizationUserCorbaArray",
                            _tcOf_members0);
                    _members0[2] = new org.omg.CORBA.StructMember(
                            "users",
                            _tcOf_members0,
                            null);
                    // The LDAP and RADIUS members are single structs, so their helpers' type codes
                    // go in directly, with no sequence or alias around them.
                    _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorbaHelper.type();
                    _members0[3] = new org.omg.CORBA.StructMember(
                            "ldapConfig",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorbaHelper.type();
                    _members0[4] = new org.omg.CORBA.StructMember(
                            "radiusConfig",
                            _tcOf_members0,
                            null);
                    // The finished type code is stored before __active is cleared, so later calls
                    // return the cache and never reach the recursive branch.
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(UserManagementConfigCorbaHelper.id(),"UserManagementConfigCorba",_members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    public static UserManagementConfigCorba read( org.omg.CORBA.portable.InputStream istream )
    {
        // Reads the members in declaration order: three sequences, then the LDAP and RADIUS
        // structs. Each helper consumes exactly its own part of the stream, so swapping any two
        // lines here shifts every member that follows.
        UserManagementConfigCorba value = new UserManagementConfigCorba();
        value.policies = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorbaArrayHelper.read(istream);
        value.roles = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaArrayHelper.read(istream);
        value.users = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaArrayHelper.read(istream);
        value.ldapConfig = com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorbaHelper.read(istream);
        value.radiusConfig = com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorbaHelper.read(istream);
        return value;
    }

    public static void write( org.omg.CORBA.portable.OutputStream ostream, UserManagementConfigCorba value )
    {
        // Must mirror read line for line, so that the receiving side decodes each member into the
        // matching field.
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationPolicyCorbaArrayHelper.write(ostream,value.policies);
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationRoleCorbaArrayHelper.write(ostream,value.roles);
        com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaArrayHelper.write(ostream,value.users);
        com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorbaHelper.write(ostream,value.ldapConfig);
        com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorbaHelper.write(ostream,value.radiusConfig);
    }

}
