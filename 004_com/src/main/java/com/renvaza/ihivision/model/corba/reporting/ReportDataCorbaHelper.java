/*
 * Marshals ReportDataCorba as a struct of an unbounded wide string followed by the interval and
 * the locale, delegating those two to their own helpers. type() lazily builds the struct type code
 * from the member helpers' type codes. insert and extract go through write and read, so the field
 * order in read, write and the type code must stay the same.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ReportDataCorbaHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDataCorba:1.0";

    public static void insert(Any a, ReportDataCorba that)
    {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ReportDataCorba extract(Any a)
    {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
    /**
     * This flag is set while the type code is being built. If building re-enters type() on the
     * same thread, the nested call returns a recursive type code by id instead of starting another
     * build.
     */
    private static boolean _active = false;
	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataCorba TypeCode
	* @return a TypeCode
	*/
    public synchronized static TypeCode type ()
    {
        if (_tc == null)
        {
            // This lock on TypeCode.class is the same lock ReportDataIntervalHelper.type takes.
            // Because these builds are serialised, _tc is checked again once the lock is held.
            synchronized (TypeCode.class)
            {
                if (_tc == null)
                {
                    if (_active)
                    {
                        return ORB.init().create_recursive_tc ( _id );
                    }
                    _active = true;
                    StructMember []_members = new StructMember [3];
                    TypeCode _tcOf_members = null;
                    // A bound of 0 makes the wide string unbounded.
                    _tcOf_members = ORB.init ().create_wstring_tc (0);
                    _members[0] = new StructMember ("reportName", _tcOf_members, null);
                    _tcOf_members = ReportDataIntervalHelper.type ();
                    _members[1] = new StructMember ("dataInterval", _tcOf_members, null);
                    _tcOf_members = ReportLocaleHelper.type ();
                    _members[2] = new StructMember ("locale", _tcOf_members, null);
                    _tc = ORB.init ().create_struct_tc (ReportDataCorbaHelper.id (), "ReportDataCorba", _members);
                    _active = false;
                }
            }
        }
        return _tc;
    }

	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataCorba IDL ID
	* @return an ID for this data type
	*/
    public static String id ()
    {
        return _id;
    }

    public static ReportDataCorba read (InputStream istream)
    {
        ReportDataCorba value = new ReportDataCorba ();
        // Fields are read in the same order write uses them: name, then interval, then locale. Any
        // mismatch would misread every field that follows.
        value.reportName = istream.read_wstring ();
        value.dataInterval = ReportDataIntervalHelper.read (istream);
        value.locale = ReportLocaleHelper.read (istream);
        return value;
    }

    public static void write (OutputStream ostream, ReportDataCorba value)
    {
        ostream.write_wstring (value.reportName);
        ReportDataIntervalHelper.write (ostream, value.dataInterval);
        ReportLocaleHelper.write (ostream, value.locale);
    }

} // class ReportDataCorbaHelper
