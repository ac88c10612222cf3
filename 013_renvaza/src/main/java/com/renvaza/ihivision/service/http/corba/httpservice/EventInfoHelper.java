/*
 * Converts EventInfo values to and from the CORBA wire format and describes their layout as a
 * TypeCode. write and read stream the twelve fields in one fixed order and hand the two enum
 * fields to SeverityHelper and CategoryHelper. insert and extract wrap the same encoding in an
 * Any. type() builds the struct TypeCode lazily on its first call and caches it for all later
 * calls, including those made by insert.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Struct helper class: EventInfoHelper
 */
abstract public class EventInfoHelper
{
    /**
     * Repository id that names this struct; type() embeds it in the TypeCode through id().
     */
    private static String  _id = "IDL:httpservice/EventInfo:1.0";

    /**
     * Encodes s into a fresh stream taken from the Any, then loads those bytes back into the Any
     * under this struct's TypeCode, so the Any holds an encoded copy rather than a reference to s.
     */
    public static void insert (org.omg.CORBA.Any any, com.renvaza.ihivision.service.http.corba.httpservice.EventInfo s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        any.type (type ());
        write (out, s);
        any.read_value (out.create_input_stream (), type ());
    }

    /**
     * Decodes straight from the Any's stream without consulting its TypeCode, so the caller must
     * already know that the Any holds an EventInfo.
     */
    public static com.renvaza.ihivision.service.http.corba.httpservice.EventInfo extract (
            org.omg.CORBA.Any any)
    {
        return read (any.create_input_stream ());
    }

    /**
     * Cached struct TypeCode: null until the first type() call finishes, then reused.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while the TypeCode is being built, so that a nested type() call in the same thread
     * can be detected.
     */
    private static boolean __active = false;
    /**
     * The class lock from synchronized and the TypeCode.class lock are both held during
     * construction, so the struct TypeCode is built only once.
     */
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // Reached only by a re-entrant call made while member TypeCodes are being
                    // resolved; returning a recursive TypeCode for _id ends the cycle.
                    if (__active)
                    {
                      return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    __active = true;
                    // Twelve members, listed in the same order that read and write use; reordering
                    // one of the three without the others makes the described layout disagree with
                    // the bytes.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [12];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // tk_longlong is 64-bit, which matches the Java long fields id and timestamp.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[0] = new org.omg.CORBA.StructMember (
                            "id",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = com.renvaza.ihivision.service.http.corba.httpservice.SeverityHelper.type ();
                    _members0[1] = new org.omg.CORBA.StructMember (
                            "severity",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = com.renvaza.ihivision.service.http.corba.httpservice.CategoryHelper.type ();
                    _members0[2] = new org.omg.CORBA.StructMember (
                            "category",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_longlong);
                    _members0[3] = new org.omg.CORBA.StructMember (
                            "timestamp",
                            _tcOf_members0,
                            null);
                    // A bound of 0 means an unbounded wide string, and all seven string members
                    // use it.
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[4] = new org.omg.CORBA.StructMember (
                            "username",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[5] = new org.omg.CORBA.StructMember (
                            "source",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[6] = new org.omg.CORBA.StructMember (
                            "componentName",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[7] = new org.omg.CORBA.StructMember (
                            "message",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[8] = new org.omg.CORBA.StructMember (
                            "oldValue",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[9] = new org.omg.CORBA.StructMember (
                            "newValue",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
                    _members0[10] = new org.omg.CORBA.StructMember (
                            "acknowledged",
                            _tcOf_members0,
                            null);
                    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                    _members0[11] = new org.omg.CORBA.StructMember (
                            "troubleshootingData",
                            _tcOf_members0,
                            null);
                    // The TypeCode takes its repository id from id(), so it matches _id.
                    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.renvaza.ihivision.service.http.corba.httpservice.EventInfoHelper.id (),"EventInfo",_members0);
                    // Cleared once the TypeCode is built, so a later re-entrant check is not
                    // mistaken for a nested build.
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    /**
     * Fills a no-argument EventInfo in wire order: id, severity, category, timestamp, six strings
     * from username to newValue, acknowledged, then troubleshootingData. Reading any field out of
     * place shifts every field after it.
     */
    public static com.renvaza.ihivision.service.http.corba.httpservice.EventInfo read (org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.service.http.corba.httpservice.EventInfo value = new com.renvaza.ihivision.service.http.corba.httpservice.EventInfo ();
        value.id = istream.read_longlong ();
        value.severity = com.renvaza.ihivision.service.http.corba.httpservice.SeverityHelper.read (istream);
        value.category = com.renvaza.ihivision.service.http.corba.httpservice.CategoryHelper.read (istream);
        value.timestamp = istream.read_longlong ();
        value.username = istream.read_wstring ();
        value.source = istream.read_wstring ();
        value.componentName = istream.read_wstring ();
        value.message = istream.read_wstring ();
        value.oldValue = istream.read_wstring ();
        value.newValue = istream.read_wstring ();
        value.acknowledged = istream.read_boolean ();
        value.troubleshootingData = istream.read_wstring ();
        return value;
    }

    /**
     * The mirror of read: fields go out in exactly the order that read consumes them, and each
     * value is passed along as it stands, with no checks made here.
     */
    public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.http.corba.httpservice.EventInfo value)
    {
        ostream.write_longlong (value.id);
        com.renvaza.ihivision.service.http.corba.httpservice.SeverityHelper.write (ostream,value.severity);
        com.renvaza.ihivision.service.http.corba.httpservice.CategoryHelper.write (ostream,value.category);
        ostream.write_longlong (value.timestamp);
        ostream.write_wstring (value.username);
        ostream.write_wstring (value.source);
        ostream.write_wstring (value.componentName);
        ostream.write_wstring (value.message);
        ostream.write_wstring (value.oldValue);
        ostream.write_wstring (value.newValue);
        ostream.write_boolean (value.acknowledged);
        ostream.write_wstring (value.troubleshootingData);
    }

}
