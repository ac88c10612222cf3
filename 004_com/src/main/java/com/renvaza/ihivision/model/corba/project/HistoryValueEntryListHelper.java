package com.renvaza.ihivision.model.corba.project;

/**
 * Die Helper-Klasse für einen Array von Typen "History-Value entry mit Timestamp".
 */
public abstract class HistoryValueEntryListHelper
{
    /**
     * Repository id of the alias wrapping the sequence of history entries.
     */
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/HistoryValueEntryList:1.0";

    /**
     * Führt ein Insert eines Array von Historieneinträgen in den ihm angegebenen Any durch.
     *
     * @param a     Der Any, in den der Wert eingefügt werden soll
     * @param that  Der Array von Historieneinträgen, der eingesetzt werden soll
     */
    public static void insert(org.omg.CORBA.Any a, HistoryValueEntry[] that)
    {
        // Encodes the whole array, then loads it into the Any with the alias TypeCode.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Führt einen Extract auf einen Array von Historieneinträgen Any durch.
     *
     * @param a     Der Any, aus dem der Array von Historieneinträgen genommen werden soll
     *
     * @return      Ein Array von Historieneinträgen
     */
    public static HistoryValueEntry[] extract(org.omg.CORBA.Any a)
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
        if (__typeCode == null)
        {
            // The element TypeCode is the cached struct TypeCode from HistoryValueEntryHelper.
            // Bound 0 makes the sequence unbounded.
            __typeCode = HistoryValueEntryHelper.type();
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(HistoryValueEntryListHelper.id(), "HistoryValueEntryList", __typeCode);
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
     * Liest das von CORBA dargestellte Wertschema und erzeugt daraus ein Array von Historieneinträgen.
     *
     * @param is    entspricht die von CORBA repraesentierte Wertschema; der Inputstream
     *
     * @return      desirialisierter Array von Historieneinträgen
     */
    public static HistoryValueEntry[] read(org.omg.CORBA.portable.InputStream is)
    {
        HistoryValueEntry[] result = null;

        // The count comes first. A count of 0 gives an empty array. A negative count throws
        // NegativeArraySizeException.
        int _len2 = is.read_long();
        result = new HistoryValueEntry[_len2];
        for(int _o2 = 0; _o2 < result.length; ++_o2)
            result[_o2] = HistoryValueEntryHelper.read(is);

        return result;
    }

    /**
     * Zerlegt einen Array von Historieneinträgen und erzeugt das von CORBA darstellbare Wertschema
     *
     * @param os    zerlegt den Java-Wert und schreibt es in den OutputStream
     * @param value Der Array wird in unabhängige Werte zerlegt
     */
    public static void write(org.omg.CORBA.portable.OutputStream os, HistoryValueEntry[] value)
    {
        // Example: three entries go out as the long 3, then three value/timestamp pairs. A null
        // array or a null element throws NullPointerException.
        os.write_long(value.length);
        for (int _i2 = 0; _i2 < value.length; _i2++)
            HistoryValueEntryHelper.write(os, value[_i2]);
    }

}
