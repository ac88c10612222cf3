package com.renvaza.ihivision.model.corba.project;

/** 
 * Helferklasse für die Suchergebnisse.
 * Liste von Suchergebnissen.
 */
public abstract class GuiContainerSearchResultListHelper
{
    /**
     * Repository id of the alias that wraps the sequence of result structs.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/GuiContainerSearchResultList:1.0";

    /**
     * Führt ein Insert einer Sequenz von Suchergebnissen in den ihm angegebenen Any durch.
     *
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Wert der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, GuiContainerSearchResult[] that)
    {
        // Encodes the whole array, then loads it into the Any with the alias TypeCode.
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
     * @return      Sequenz von Suchergebnissen
     */
    public static GuiContainerSearchResult[] extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    
    /**
     * Ermittelt den TypeCode des Attributwertes (Speicher-Layout aus CORBA-Sicht)
     *
     * @return      ein TypeCode
     */
    public static synchronized org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            // The element TypeCode is the cached struct TypeCode from
            // GuiContainerSearchResultHelper. Bound 0 makes the sequence unbounded.
            __typeCode = GuiContainerSearchResultHelper.type();
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(GuiContainerSearchResultListHelper.id(), "GuiContainerSearchResultList", __typeCode);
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
    public static GuiContainerSearchResult[] read(org.omg.CORBA.portable.InputStream is)
    {
        GuiContainerSearchResult[] result = null;
        
        // The count comes first, then that many complete structs. A count of 0 gives an empty
        // array. A negative count throws NegativeArraySizeException.
        int _len3 = is.read_long();
        result = new GuiContainerSearchResult[_len3];
        for(int _o3 = 0; _o3 < result.length; ++_o3)
            result[_o3] = GuiContainerSearchResultHelper.read(is);
        
        return result;
    }
    
    /**
     * Zerlegt eine Sequenz von Suchergebnissen und erzeugt das von CORBA darstellbare Wertschema
     *
     * @param os    zerlegt den Java-Wert und schreibt es in den OutputStream 
     * @param value Sequenz von Suchergebnissen
     */
    public static void write(org.omg.CORBA.portable.OutputStream os, GuiContainerSearchResult[] value)
    {
        // Example: two results go out as the long 2 followed by two structs of six fields each. A
        // null array, or a null element, throws NullPointerException.
        os.write_long(value.length);
        for (int _i3 = 0; _i3 < value.length; _i3++)
            GuiContainerSearchResultHelper.write(os, value[_i3]);
    }
    
}
