/*
 * Converts MonitorConnectionData to and from CORBA streams and Any values, and describes its
 * layout as a TypeCode. write and read walk the ten fields in one fixed order: six booleans, then
 * four longs. type() builds a struct TypeCode listing the same members in the same order and
 * caches it in a static field. insert and extract route an Any through write and read, so the
 * three descriptions must stay in step or a peer decodes the bytes as the wrong fields.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class MonitorConnectionDataHelper
{
    /**
     * Repository id that names this struct to the ORB; it serves as the TypeCode id and as the key
     * for a recursive TypeCode.
     */
    private static String _id =
        "IDL:com/renvaza/ihivision/model/corba/project/MonitorConnectionData:1.0";

    /**
     * Marshals the struct into a fresh stream taken from the Any, then loads those bytes back into
     * the Any under this struct's TypeCode. The Any's type is set first so the stored value and
     * its type agree.
     */
    public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.MonitorConnectionData that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Decodes straight from the Any's stream without checking its TypeCode, so the Any must hold a
     * MonitorConnectionData.
     */
    public static com.renvaza.ihivision.model.corba.project.MonitorConnectionData extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    /**
     * Built on the first call to type() and returned as is afterwards; null means it has not been
     * built yet.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True while type() is building the TypeCode. A nested call during that time gets a recursive
     * TypeCode for this id instead of starting a second build.
     */
    private static boolean __active = false;
    /**
     * The method lock and the inner lock on TypeCode.class are both held, and the second null
     * check inside them means only the first caller builds the description.
     */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    // Ten members, one per field, indexed in wire order 0 to 9. Booleans map to
                    // tk_boolean, and Java ints map to IDL long (tk_long), which is 32 bits like
                    // int.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [10];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[0] = new org.omg.CORBA.StructMember(
                            "monitorConnection",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[1] = new org.omg.CORBA.StructMember(
                            "pollingPortLink",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[2] = new org.omg.CORBA.StructMember(
                            "pollingPortLoad",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[3] = new org.omg.CORBA.StructMember(
                            "pollingPortRedundancy",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[4] = new org.omg.CORBA.StructMember(
                            "pollingPortWlan",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members0[5] = new org.omg.CORBA.StructMember(
                            "pollingPortWlanSnr",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[6] = new org.omg.CORBA.StructMember(
                            "pollingInterval",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[7] = new org.omg.CORBA.StructMember(
                            "recordLinkHistoryBufferSize",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[8] = new org.omg.CORBA.StructMember(
                            "recordLoadHistoryBufferSize",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members0[9] = new org.omg.CORBA.StructMember(
                            "recordSnrHistoryBufferSize",
                            _tcOf_members0,
                            null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(),
                            "MonitorConnectionData",
                            _members0);
                    // Cleared only after __typeCode is set, so later calls take the cached path.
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

    /**
     * Fills a new instance field by field with six read_boolean calls, then four read_long calls,
     * matching write exactly.
     */
    public static com.renvaza.ihivision.model.corba.project.MonitorConnectionData read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.model.corba.project.MonitorConnectionData value = new com.renvaza.ihivision.model.corba.project.MonitorConnectionData();
        value.monitorConnection = istream.read_boolean();
        value.pollingPortLink = istream.read_boolean();
        value.pollingPortLoad = istream.read_boolean();
        value.pollingPortRedundancy = istream.read_boolean();
        value.pollingPortWlan = istream.read_boolean();
        value.pollingPortWlanSnr = istream.read_boolean();
        value.pollingInterval = istream.read_long();
        value.recordLinkHistoryBufferSize = istream.read_long();
        value.recordLoadHistoryBufferSize = istream.read_long();
        value.recordSnrHistoryBufferSize = istream.read_long();
        return value;
    }

    /**
     * The order must mirror read and the members in type(). value must not be null, since each of
     * its fields is dereferenced. CDR aligns each long to four bytes, so padding may follow the
     * six one-octet booleans.
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.MonitorConnectionData value)
    {
        ostream.write_boolean(value.monitorConnection);
        ostream.write_boolean(value.pollingPortLink);
        ostream.write_boolean(value.pollingPortLoad);
        ostream.write_boolean(value.pollingPortRedundancy);
        ostream.write_boolean(value.pollingPortWlan);
        ostream.write_boolean(value.pollingPortWlanSnr);
        ostream.write_long(value.pollingInterval);
        ostream.write_long(value.recordLinkHistoryBufferSize);
        ostream.write_long(value.recordLoadHistoryBufferSize);
        ostream.write_long(value.recordSnrHistoryBufferSize);
    }

}
