package com.renvaza.ihivision.model.corba.project;

/**
 * Helferklasse für den Typ eines Suchergebnisses für einen Parameter.
 */
public abstract class GuiContainerSearchResultHelper
{
    /**
     * Repository id used in the struct TypeCode. Peers identify the type by this exact string.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerSearchResult:1.0";

    /**
     * Führt ein Insert eines Suchergebnisses für einen Parameter in den ihm angegebenen Any durch.
     *
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Wert der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, GuiContainerSearchResult that)
    {
        // Encodes the struct into a fresh stream, then loads it into the Any with the struct
        // TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Führt einen Extract auf einen Any durch.
     *
     * @param a     Der Wert aus diesem Any wird zurückgegeben
     *
     * @return      Suchergebnis für einen Parameter
     */
    public static GuiContainerSearchResult extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while the TypeCode is being built. A reentrant call from the same thread during
     * that build gets a recursive TypeCode referring to _id instead of recursing without end.
     */
    private static boolean __active = false;
    
    /**
     * Ermittelt den TypeCode des Attributwertes (Speicher-Layout aus CORBA-Sicht)
     *
     * @return      ein TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type()
    {
        // The method lock, the lock on TypeCode.class and the second null check together ensure a
        // single build. The TypeCode.class monitor is shared by every helper here that uses this
        // pattern.
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    if (__active) return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    __active = true;
                    // Six members, in exactly the order read() and write() use: description,
                    // image, value, status, statusReason, guiContainer. Adding or moving a field
                    // means changing all three places together.
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[6];
                    org.omg.CORBA.TypeCode _tcOf_member = null;
                    // A wstring with bound 0 is unbounded. Java String fields travel as wide
                    // strings.
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember("description", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[1] = new org.omg.CORBA.StructMember("image", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[2] = new org.omg.CORBA.StructMember("value", _tcOf_member, null);
                    // tk_long is 32 bit, matching the Java int fields status and guiContainer.
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[3] = new org.omg.CORBA.StructMember("status", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[4] = new org.omg.CORBA.StructMember("statusReason", _tcOf_member, null);
                    _tcOf_member = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[5] = new org.omg.CORBA.StructMember("guiContainer", _tcOf_member, null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(GuiContainerSearchResultHelper.id(), "GuiContainerSearchResult", _members);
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
    public static GuiContainerSearchResult read(org.omg.CORBA.portable.InputStream is)
    {
        // Fields come off the stream strictly in member order. A sender with a different order
        // reads every following field from the wrong position.
        GuiContainerSearchResult result = new GuiContainerSearchResult();
        result.description = is.read_wstring();
        result.image = is.read_wstring();
        result.value = is.read_wstring();
        result.status = is.read_long();
        result.statusReason = is.read_wstring();
        result.guiContainer = is.read_long();
        return result;
    }
    
    /**
     * Zerlegt ein Suchergebnis für einen Parameter und erzeugt das von CORBA darstellbare Wertschema
     *
     * @param os    zerlegt den Java-Wert und schreibt es in den OutputStream 
     * @param value Suchergebnis für einen Parameter
     */
    public static void write(org.omg.CORBA.portable.OutputStream os, GuiContainerSearchResult value)
    {
        // Mirrors read() field for field. value must not be null.
        os.write_wstring(value.description);
        os.write_wstring(value.image);
        os.write_wstring(value.value);
        os.write_long(value.status);
        os.write_wstring(value.statusReason);
        os.write_long(value.guiContainer);
    }
}
