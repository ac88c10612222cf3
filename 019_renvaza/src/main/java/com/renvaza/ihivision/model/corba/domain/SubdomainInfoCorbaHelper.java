/*
 * Marshals the SubdomainInfoCorba struct. read and write move its twelve fields in one fixed
 * order, while type builds a matching struct type code once and caches it. insert and extract wrap
 * the same read and write around an Any. The member order in type, read and write must stay
 * identical, because the stream carries values only and no field names.
 */
package com.renvaza.ihivision.model.corba.domain;

/**
* Contains subdomain parameters.
*/
abstract public class SubdomainInfoCorbaHelper
{
    private static String  repositoryId = "IDL:com/renvaza/ihivision/model/corba/domain/SubdomainInfoCorba:1.0";

    public static void insert(org.omg.CORBA.Any a, SubdomainInfoCorba that)
    {
        // Encodes into a stream taken from the Any itself, then reloads the Any from that stream
        // so its value matches the type code set just before.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();;
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static SubdomainInfoCorba extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode _tc = null;
    /**
     * Set while the type code is being built. A nested call to type() in that window, through a
     * member type that refers back to this struct, gets a recursive type code instead of starting
     * the build again.
     */
    private static boolean _active = false;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        // The second null check repeats the first under an extra lock on TypeCode.class. Since the
        // method is already synchronized, only one thread builds the type code here.
        if (_tc == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (_tc == null)
                {
                    if (_active)
                    {
                        // This recursive code is returned without being cached; _tc stays null
                        // until the outermost build finishes.
                        return org.omg.CORBA.ORB.init().create_recursive_tc(repositoryId);
                    }
                    _active = true;
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [12];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // IDL long is the 32-bit tk_long, matching the read_long and write_long used
                    // for id.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[0] = new org.omg.CORBA.StructMember(
                            "id",
                            _tcOf_members0,
                            null);
                    // A bound of 0 means an unbounded wide string.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[1] = new org.omg.CORBA.StructMember(
                            "address",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[2] = new org.omg.CORBA.StructMember(
                            "userLabel",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[3] = new org.omg.CORBA.StructMember(
                            "password",
                            _tcOf_members0,
                            null);
                    // versionInternal is built in three layers: octet, then an unbounded sequence
                    // of octets, then an alias named SerializableCorba that carries that helper's
                    // repository id.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_octet);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(SerializableCorbaHelper.id(), "SerializableCorba", _tcOf_members0);
                    _members0[4] = new org.omg.CORBA.StructMember(
                            "versionInternal",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[5] = new org.omg.CORBA.StructMember(
                            "port",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[6] = new org.omg.CORBA.StructMember(
                            "status",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[7] = new org.omg.CORBA.StructMember(
                            "subdmainProjectStatusChanged",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members0[8] = new org.omg.CORBA.StructMember(
                            "statusReason",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[9] = new org.omg.CORBA.StructMember(
                            "initCompleted",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[10] = new org.omg.CORBA.StructMember(
                            "leasedNodesNo",
                            _tcOf_members0,
                            null);
                    // Reuses the enum type code from GracePeriodStateHelper instead of building it
                    // here.
                    _tcOf_members0 = GracePeriodStateHelper.type();
                    _members0[11] = new org.omg.CORBA.StructMember(
                            "gracePeriodState",
                            _tcOf_members0,
                            null);
                    // The member names, as spelled in this array, become part of the struct type
                    // code together with this id.
                    _tc = org.omg.CORBA.ORB.init().create_struct_tc(id(), "SubdomainInfoCorba", _members0);
                    // Cleared after the cached code is stored, which ends the window in which
                    // nested calls receive a recursive code.
                    _active = false;
                }
            }
        }
        return _tc;
    }

    public static String id()
    {
        return repositoryId;
    }

    public static SubdomainInfoCorba read(org.omg.CORBA.portable.InputStream istream)
    {
        // Reads the fields in exactly the order write emits them. For example, id is the first
        // 4-byte long, followed by three wide strings.
        SubdomainInfoCorba value = new SubdomainInfoCorba();
        value.id = istream.read_long();
        value.address = istream.read_wstring();
        value.userLabel = istream.read_wstring();
        value.password = istream.read_wstring();
        value.versionInternal = SerializableCorbaHelper.read(istream);
        value.port = istream.read_long();
        value.status = istream.read_long();
        value.subdmainProjectStatusChanged = istream.read_boolean();
        value.statusReason = istream.read_wstring();
        value.initCompleted = istream.read_boolean();
        value.leasedNodesNo = istream.read_long();
        // The enum comes last, and its helper decodes its own encoding.
        value.gracePeriodState = GracePeriodStateHelper.read(istream);
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, SubdomainInfoCorba value)
    {
        // Nothing here checks the fields for null before passing them to the stream methods.
        ostream.write_long(value.id);
        ostream.write_wstring(value.address);
        ostream.write_wstring(value.userLabel);
        ostream.write_wstring(value.password);
        SerializableCorbaHelper.write(ostream, value.versionInternal);
        ostream.write_long(value.port);
        ostream.write_long(value.status);
        ostream.write_boolean(value.subdmainProjectStatusChanged);
        ostream.write_wstring(value.statusReason);
        ostream.write_boolean(value.initCompleted);
        ostream.write_long(value.leasedNodesNo);
        GracePeriodStateHelper.write(ostream, value.gracePeriodState);
    }
}
