package com.renvaza.ihivision.model.corba.project;

/**
 * Die Helper-Klasse für die Übergabe des Dateipfades- & namens auf dem lokalen Host.
 */
public abstract class HostFileInfoHelper
{
    /**
     * Repository id of the host file struct.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/HostFileInfo:1.0";

    /**
     * Führt ein Insert der Informationen über den Dateipfad in den ihm angegebenen Any durch.
     * 
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Wert der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, HostFileInfo that)
    {
        // Encodes the struct, then loads it into the Any with the struct TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Führt einen Extract auf einen Any durch.
     *
     * @param a     Der Any, aus dem der Wert entnommen werden soll
     *
     * @return      Informationen über den Dateipfad
     */
    public static HostFileInfo extract(org.omg.CORBA.Any a)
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
                    // A reentrant call made during the build gets a recursive reference to _id.
                    if (__active) return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    __active = true;
                    // Three members, in the order read() and write() use: both names as wide
                    // strings, then the boolean.
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[3];
                    org.omg.CORBA.TypeCode _tcOf_member = null;
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember("completeHostFileName", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[1] = new org.omg.CORBA.StructMember("completeHostFileDisplayName", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
                    _members[2] = new org.omg.CORBA.StructMember("hostFileExists", _tcOf_member, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(HostFileInfoHelper.id(), "HostFileInfo", _members);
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
    * Liest das von CORBA dargestellte Wertschema und erzeugt daraus die Informationen über den Dateipfad.
    *
    * @param is    entspricht die von CORBA repraesentierte Wertschema; der Inputstream
    *
    * @return      desirialisierte Informationen über den Dateipfad
    */
    public static HostFileInfo read(org.omg.CORBA.portable.InputStream is)
    {
        // Reads in member order; the boolean comes last on the wire.
        HostFileInfo result = new HostFileInfo();
        result.completeHostFileName = is.read_wstring();
        result.completeHostFileDisplayName = is.read_wstring();
        result.hostFileExists = is.read_boolean();
        return result;
    }

    /**
     * Zerlegt die Informationen über den Dateipfad und erzeugt das von CORBA darstellbare Wertschema
     *
     * @param os    zerlegt den Java-Wert und schreibt es in den OutputStream
     * @param value Informationen über den Dateipfad
     */
    public static void write(org.omg.CORBA.portable.OutputStream os, HostFileInfo value)
    {
        // value must not be null. The two strings go out before the boolean, matching the
        // TypeCode.
        os.write_wstring(value.completeHostFileName);
        os.write_wstring(value.completeHostFileDisplayName);
        os.write_boolean(value.hostFileExists);
    }

}
