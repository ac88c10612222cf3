package com.renvaza.ihivision.model.corba.project;

/**
 * Die Helper-Klasse für "Sequenz von GuiContainer-IDs".
 */
public abstract class GuiContainerListHelper
{
    /**
     * Repository id placed in the alias TypeCode. Peers match the type by this exact string, so it
     * has to stay identical to the IDL definition.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerList:1.0";

    /**
     * Führt ein Insert eines Sequenz von GuiContainer-IDs Wertes in den ihm angegebenen Any durch.
     *
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Wert der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, int[] that)
    {
        // The value is encoded into a fresh stream first and then loaded into the Any together
        // with the alias TypeCode, so the Any carries both the type and the encoded content.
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
     * @return      Sequenz von GuiContainer-IDs
     */
    public static int[] extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    
    /**
     * Ermittelt den TypeCode des Attributwertes (Speicher-Layout aus CORBA-Sicht).
     *
     * @return      ein TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type()
    {
        // Built once and cached. The method is synchronized, so concurrent first calls build only
        // one instance.
        if (__typeCode == null)
        {
            // An unbounded sequence (bound 0) of 32-bit tk_long, matching Java int, wrapped in an
            // alias that carries the repository id.
            __typeCode = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(GuiContainerListHelper.id(), "GuiContainerList", __typeCode);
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
    public static int[] read(org.omg.CORBA.portable.InputStream is)
    {
        int[] result = null;
        
        // The length prefix comes first. A negative count throws NegativeArraySizeException before
        // any element is read. A count of 0 yields an empty array, never null.
        int _len1 = is.read_long();
        result = new int[_len1];
        is.read_long_array(result, 0, result.length);
        
        return result;
    }
    
    /**
     * Zerlegt ein Sequenz von GuiContainer-IDs und erzeugt das von CORBA darstellbare Wertschema
     *
     * @param os    zerlegt den Java-Wert und schreibt es in den OutputStream 
     * @param value Sequenz von GuiContainer-IDs
     */
    public static void write(org.omg.CORBA.portable.OutputStream os, int[] value)
    {
        // value must not be null, since its length is read first. Example: {3, 7} goes out as the
        // longs 2, 3, 7.
        os.write_long(value.length);
        os.write_long_array(value, 0, value.length);
    }
    
}
