package com.renvaza.ihivision.model.corba.project;

/**
 * Die Helper-Klasse für den Typ "History-Value entry mit Timestamp".
 */
public abstract class HistoryValueEntryHelper
{
    /**
     * Repository id of the history entry struct.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/HistoryValueEntry:1.0";

    /**
     * Führt ein Insert eines Wertes in den ihm angegebenen Any durch.
     *
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Wert, der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, HistoryValueEntry that)
    {
        // Encodes the entry, then loads it into the Any with the struct TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Führt einen Extract auf einen Any durch.
     *
     * @param a     Der Any, aus dem der Wert genommen werden soll
     *
     * @return      Ein Wert-Typ "History-Value entry mit Timestamp"
     */
    public static HistoryValueEntry extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;

    /**
     * Ermittelt den TypeCode des Attributwertes (Speicher-Layout aus CORBA-Sicht).
     *
     * @return      ein TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // A reentrant call made during the build gets a recursive reference to _id
                    // rather than recursing.
                    if (__active) return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    __active = true;
                    // Two members, value then timestamp. read() and write() must keep this same
                    // order.
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
                    org.omg.CORBA.TypeCode _tcOf_member = null;
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember("value", _tcOf_member, null);
                    // tk_longlong is 64 bit and matches the Java long field.
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_longlong);
                    _members[1] = new org.omg.CORBA.StructMember("timestamp", _tcOf_member, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(HistoryValueEntryHelper.id(), "HistoryValueEntry", _members);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    /**
     * Ermittelt die CORBA-Idl-ID des Typs.
     *
     * @return      die ID, die zur Laufzeit die Eindeutigkeit dieses CORBA-Wertetyps garantieren soll
     */
    public static String id()
    {
        return _id;
    }

    /**
     * Liest das von CORBA dargestellte Wertschema und erzeugt daraus ein Java-Wert Objekt.
     *
     * @param is    entspricht die von CORBA repraesentierte Wertschema; der Inputstream
     *
     * @return      desirialisierter Java-Wert-Objekt
     */
    public static HistoryValueEntry read(org.omg.CORBA.portable.InputStream is)
    {
        // Reads value first, then timestamp, matching the member order.
        HistoryValueEntry result = new HistoryValueEntry();
        result.value = is.read_wstring();
        result.timestamp = is.read_longlong();
        return result;
    }

    /**
     * Zerlegt die Java-Definition eines Historieneintrages in seine CORBA-IDL-Bestandteile
     *
     * @param os    zerlegt den Java-Wert und schreibt es in den OutputStream
     * @param value eine Wert-Objekt
     */
    public static void write(org.omg.CORBA.portable.OutputStream os, HistoryValueEntry value)
    {
        // value must not be null. The string goes out as a wide string before the 64-bit
        // timestamp.
        os.write_wstring(value.value);
        os.write_longlong(value.timestamp);
    }
}
