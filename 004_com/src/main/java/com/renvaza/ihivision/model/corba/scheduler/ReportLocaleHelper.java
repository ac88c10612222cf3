/*
 * Marshals ReportLocale values as three wide strings in the order language, country, variant, and
 * builds a matching struct TypeCode. read fills a new ReportLocale one field at a time, and write
 * emits the same fields in the same order, so the two must change together. insert and extract
 * wrap these in an Any. type() builds the TypeCode once under two locks and caches it.
 */
package com.renvaza.ihivision.model.corba.scheduler;

abstract public class ReportLocaleHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/scheduler/ReportLocale:1.0";

    /**
     * Writes the value into a stream from the Any, sets the Any's type, then loads those bytes
     * back with read_value. Afterwards the Any carries both the TypeCode and the three encoded
     * strings.
     */
    public static void insert(org.omg.CORBA.Any e, com.renvaza.ihivision.model.corba.scheduler.ReportLocale that)
    {
        org.omg.CORBA.portable.OutputStream out = e.create_output_stream();
        e.type(type());
        write(out, that);
        e.read_value(out.create_input_stream(), type());
    }

    public static com.renvaza.ihivision.model.corba.scheduler.ReportLocale extract(org.omg.CORBA.Any e)
    {
        // Reads the three strings in write's order, so the Any must hold a ReportLocale encoding.
        return read(e.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Stays true only while type() is building the TypeCode. A reentrant call made during that
     * time returns a recursive TypeCode for this id.
     */
    private static boolean __active = false;

    /**
     * On the first call this builds the struct TypeCode from three wide-string members and caches
     * it; later calls return the cached object.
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
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[3];
                    org.omg.CORBA.TypeCode _tcOf_members0 = null;
                    // A bound of 0 makes each wide string unbounded.
                    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember(
                            "language",
                            _tcOf_members0,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members1 = null;
                    _tcOf_members1 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[1] = new org.omg.CORBA.StructMember(
                            "country",
                            _tcOf_members1,
                            null);
                    org.omg.CORBA.TypeCode _tcOf_members2 = null;
                    _tcOf_members2 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
                    _members[2] = new org.omg.CORBA.StructMember(
                            "variant",
                            _tcOf_members2,
                            null);
                    // The member order must stay language, country, variant, matching read and
                    // write.
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.id(), "ReportLocale", _members);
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

    public static com.renvaza.ihivision.model.corba.scheduler.ReportLocale read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.model.corba.scheduler.ReportLocale value = new com.renvaza.ihivision.model.corba.scheduler.ReportLocale();
        // The strings come off the stream in the fixed order language, country, variant. Swapping
        // any two reads would put the texts into the wrong fields.
        value.language = istream.read_wstring();
        value.country = istream.read_wstring();
        value.variant = istream.read_wstring();
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.scheduler.ReportLocale value)
    {
        // Writes the strings in the same order that read consumes them.
        ostream.write_wstring(value.language);
        ostream.write_wstring(value.country);
        ostream.write_wstring(value.variant);
    }
}
