/*
 * Converts ProtocolStatisticsInfo to and from the CORBA wire form: a wide-string protocol name
 * followed by a counted sequence of AgentProtocolStats, each marshaled by
 * AgentProtocolStatsHelper. type() builds and caches the struct TypeCode and takes the element
 * TypeCode from AgentProtocolStatsHelper.type(). insert and extract pass values through an Any via
 * write and read.
 */
package com.renvaza.ihivision.model.corba.model;

/**
 * This class reads/writes ProtocolStatisticsInfo objects from/to a CORBA stream (see org.omg.CORBA.portable.Streamable).
 * For writing it sets the actual TypeCode.
 */
public abstract class ProtocolStatisticsInfoHelper {
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/model/ProtocolStatisticsInfo:1.0";

    public static void insert (final org.omg.CORBA.Any any, final ProtocolStatisticsInfo that) {
        final org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, that);
        any.read_value(out.create_input_stream(), type());
    }

    public static ProtocolStatisticsInfo extract(final org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;

    private static boolean __active = false;

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    // If building the member TypeCodes calls back into this method on the same
                    // thread while __active is set, a recursive TypeCode keyed by the id is
                    // returned instead of recursing endlessly.
                    if (__active) {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    final org.omg.CORBA.StructMember [] _members= new org.omg.CORBA.StructMember[2];
                    org.omg.CORBA.TypeCode _tcOf_members= null;
                    _tcOf_members = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0]= new org.omg.CORBA.StructMember("protocolName", _tcOf_members, null);
                    // The agentStatistics member is an unbounded sequence of the
                    // AgentProtocolStats struct type, matching the count-then-elements layout of
                    // read and write.
                    _tcOf_members = AgentProtocolStatsHelper.type();
                    _tcOf_members = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members);
                    _members[1]= new org.omg.CORBA.StructMember("agentStatistics", _tcOf_members, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(id(), "ProtocolStatisticsInfo", _members);
                    __active= false;
                }
            }    
        }
        return __typeCode;
    }
    public static String id() {return _id;}

    public static ProtocolStatisticsInfo read(final org.omg.CORBA.portable.InputStream _in) {
        final ProtocolStatisticsInfo result = new ProtocolStatisticsInfo();
        result.protocolName = _in.read_wstring();
        // The count read here sizes the array and drives the loop; it must come right after the
        // name, as write emits it.
        int length = _in.read_long();
        result.agentStatistics = new AgentProtocolStats[length];
        for (int i = 0; i < result.agentStatistics.length; ++i) {
            result.agentStatistics[i] = AgentProtocolStatsHelper.read(_in);
        }
        return result;
    }

    public static void write(final org.omg.CORBA.portable.OutputStream _out, final ProtocolStatisticsInfo _s) {
        _out.write_wstring(_s.protocolName);
        // A null agentStatistics array throws NullPointerException here, after the name has
        // already been written to the stream.
        _out.write_long(_s.agentStatistics.length);
        for (int i = 0; i < _s.agentStatistics.length; ++i) {
            AgentProtocolStatsHelper.write(_out, _s.agentStatistics[i]);
        }
    }
}
