/*
 * Converts AgentProtocolStats to and from CORBA streams and Any values, and builds the TypeCode
 * that describes its fourteen members. read and write walk the fields in one fixed order: two wide
 * strings, a boolean, seven 64-bit integers, three doubles, then retries as a 32-bit count
 * followed by that many 64-bit values. insert and extract go through write and read. type() builds
 * a struct TypeCode on first use and caches it for every later caller.
 */
package com.renvaza.ihivision.model.corba.model;

abstract public class AgentProtocolStatsHelper
{
    /**
     * Repository id naming this struct; type() registers the TypeCode under it and id() returns
     * it.
     */
    private static String  _id = "IDL:com/renvaza/ihivision/model/corba/model/AgentProtocolStats:1.0";

    /**
     * Sets the Any's TypeCode, marshals the value into a stream the Any created, then loads the
     * Any from that stream's input view, so the Any ends up holding the encoded struct under this
     * type.
     */
    public static void insert (org.omg.CORBA.Any a, AgentProtocolStats that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }

    /**
     * Decodes from the Any's stream with read, so the Any must hold data written in this struct's
     * layout.
     */
    public static AgentProtocolStats extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Cached TypeCode, built on the first type() call and returned unchanged afterwards.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Set while the TypeCode is being built; a nested call during that build sees it and gets a
     * recursive TypeCode by repository id instead of starting the build again.
     */
    private static boolean __active = false;
    /**
     * Checks the cache twice, before and after locking the TypeCode class, so only one thread
     * builds the TypeCode; the method itself is also synchronized on this helper class.
     */
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // One StructMember per field, in the same order read and write use; names and
                    // kinds here must stay in step with those methods.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [14];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // Bound 0 gives an unbounded wide string, matching read_wstring and
                    // write_wstring.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[0] = new org.omg.CORBA.StructMember (
                            "agent",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[1] = new org.omg.CORBA.StructMember (
                            "protocol",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
                    _members0[2] = new org.omg.CORBA.StructMember (
                            "protocolReachable",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[3] = new org.omg.CORBA.StructMember (
                            "requests",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[4] = new org.omg.CORBA.StructMember (
                            "responses",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[5] = new org.omg.CORBA.StructMember (
                            "errors",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[6] = new org.omg.CORBA.StructMember (
                            "timeouts",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[7] = new org.omg.CORBA.StructMember (
                            "packetLossRate",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[8] = new org.omg.CORBA.StructMember (
                            "minResponseTime",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[9] = new org.omg.CORBA.StructMember (
                            "maxResponseTime",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
                    _members0[10] = new org.omg.CORBA.StructMember (
                            "avgResponseTime",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
                    _members0[11] = new org.omg.CORBA.StructMember (
                            "movAvgResponseTime",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_double);
                    _members0[12] = new org.omg.CORBA.StructMember (
                            "stdDeviation",
                            _tcOf_members0,
                            null);
                    // retries is described as an unbounded sequence (bound 0) of 64-bit integers,
                    // built from the primitive element TypeCode first.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
                    _members0[13] = new org.omg.CORBA.StructMember (
                            "retries",
                            _tcOf_members0,
                            null);
                    // Caches the finished struct TypeCode and clears the build flag, so later
                    // calls return the cached value.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (AgentProtocolStatsHelper.id (), "AgentProtocolStats", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    } // type

    public static String id ()
    {
        return _id;
    } // id

    /**
     * Fills a fresh instance in the exact order write emits. For retries it reads the 32-bit count
     * first; a count of 3 allocates long[3] and then reads three 64-bit values into it.
     */
    public static AgentProtocolStats read (org.omg.CORBA.portable.InputStream istream)
    {
        AgentProtocolStats value = new AgentProtocolStats ();
        value.agent = istream.read_wstring ();
        value.protocol = istream.read_wstring ();
        value.protocolReachable = istream.read_boolean ();
        value.requests = istream.read_longlong ();
        value.responses = istream.read_longlong ();
        value.errors = istream.read_longlong ();
        value.timeouts = istream.read_longlong ();
        value.packetLossRate = istream.read_longlong ();
        value.minResponseTime = istream.read_longlong ();
        value.maxResponseTime = istream.read_longlong ();
        value.avgResponseTime = istream.read_double ();
        value.movAvgResponseTime = istream.read_double ();
        value.stdDeviation = istream.read_double ();
        // A negative count makes the array allocation throw NegativeArraySizeException.
        int _len0 = istream.read_long ();
        value.retries = new long[_len0];
        istream.read_longlong_array (value.retries, 0, _len0);
        return value;
    } // read

    /**
     * Writes every field in the same order read uses. retries must be non-null, because its length
     * is written before its elements.
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, AgentProtocolStats value)
    {
        ostream.write_wstring (value.agent);
        ostream.write_wstring (value.protocol);
        ostream.write_boolean (value.protocolReachable);
        ostream.write_longlong (value.requests);
        ostream.write_longlong (value.responses);
        ostream.write_longlong (value.errors);
        ostream.write_longlong (value.timeouts);
        ostream.write_longlong (value.packetLossRate);
        ostream.write_longlong (value.minResponseTime);
        ostream.write_longlong (value.maxResponseTime);
        ostream.write_double (value.avgResponseTime);
        ostream.write_double (value.movAvgResponseTime);
        ostream.write_double (value.stdDeviation);
        // Count prefix first, so read can size the array before it reads the elements.
        ostream.write_long (value.retries.length);
        ostream.write_longlong_array (value.retries, 0, value.retries.length);
    } // write

} // class AgentProtocolStatsHelper
