/*
 * Marshals ReportDataInterval as its start union followed by its end union, each delegated to its
 * own helper. type() lazily builds a struct type code from those helpers' type codes, using a flag
 * to return a recursive type code if building re-enters it. insert and extract run through write
 * and read.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ReportDataIntervalHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDataInterval:1.0";

    public static void insert(Any a, ReportDataInterval that)
    {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ReportDataInterval extract(Any a)
    {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
    private static boolean _active = false;
	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataInterval TypeCode
	* @return a TypeCode
	*/
    public synchronized static TypeCode type ()
    {
        if (_tc == null)
        {
            // ReportDataCorbaHelper.type shares this TypeCode.class lock and calls this method
            // while holding it. The same thread may re-enter the lock, so that nested call
            // proceeds.
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (_tc == null)
                {
                    // This is true only when this build re-enters type() on the same thread. A
                    // recursive type code by id then stands in for the struct still being built.
                    if (_active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                    }
                    _active = true;
                    StructMember []_members = new org.omg.CORBA.StructMember [2];
                    org.omg.CORBA.TypeCode _tcOf_members = null;
                    _tcOf_members = ReportDataStartHelper.type ();
                    _members[0] = new org.omg.CORBA.StructMember ("startTime", _tcOf_members, null);
                    _tcOf_members = ReportDataEndHelper.type ();
                    _members[1] = new org.omg.CORBA.StructMember ("endTime", _tcOf_members, null);
                    _tc = org.omg.CORBA.ORB.init ().create_struct_tc (ReportDataIntervalHelper.id (), "ReportDataInterval", _members);
                    _active = false;
                }
            }
        }
        return _tc;
    }

	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataInterval IDL ID
	* @return an ID for this data type
	*/
    public static String id ()
    {
        return _id;
    }

    public static ReportDataInterval read (org.omg.CORBA.portable.InputStream istream)
    {
        ReportDataInterval value = new ReportDataInterval ();
        // Start is read first and end second, matching write, and each union reads its own
        // discriminator before its payload.
        value.startTime = ReportDataStartHelper.read (istream);
        value.endTime = ReportDataEndHelper.read (istream);
        return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, ReportDataInterval value)
    {
        // The order here fixes the wire layout, and the member order in type() follows it.
        ReportDataStartHelper.write (ostream, value.startTime);
        ReportDataEndHelper.write (ostream, value.endTime);
    }

} // class ReportDataIntervalHelper
