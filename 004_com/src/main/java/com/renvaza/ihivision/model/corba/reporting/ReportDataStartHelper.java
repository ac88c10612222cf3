/*
 * Marshals ReportDataStart as a 32-bit discriminator followed by its branch payload: a
 * TimeInterval for 0, a 64-bit integer for 1, and nothing otherwise. type() lazily builds the
 * union type code with the same labels, and insert and extract route through write and read. These
 * labels differ from ReportDataEndHelper, where the timestamp is 2.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeIntervalHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ReportDataStartHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDataStart:1.0";

    public static void insert(Any a, ReportDataStart that)
    {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ReportDataStart extract(Any a)
    {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataStart TypeCode
	* @return a TypeCode
	*/
    public synchronized static TypeCode type ()
    {
        if (_tc == null)
        {
            // The discriminator is a CORBA long, so read and write handle it with read_long and
            // write_long.
            TypeCode _disTypeCode = ORB.init ().get_primitive_tc (TCKind.tk_long);
            UnionMember []_members = new org.omg.CORBA.UnionMember [2];
            TypeCode _tcOf_members = null;
            Any _anyOf_members = ORB.init ().create_any ();
            // Each label is wrapped in its own Any holding a long, matching the discriminator type
            // code.
            _anyOf_members.insert_long (0);
            _tcOf_members = TimeIntervalHelper.type ();
            _members[0] = new UnionMember ("timeBeforeCreation", _anyOf_members, _tcOf_members, null);
            _anyOf_members = ORB.init ().create_any ();
            _anyOf_members.insert_long (1);
            // The timestamp branch is a 64-bit longlong, so read and write use read_longlong and
            // write_longlong for it.
            _tcOf_members = ORB.init ().get_primitive_tc (TCKind.tk_longlong);
            _members[1] = new UnionMember ("millisecondsTimestamp", _anyOf_members, _tcOf_members, null);
            _tc = ORB.init ().create_union_tc (ReportDataStartHelper.id (), "ReportDataStart", _disTypeCode, _members);
        }
        return _tc;
    }

	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataStart IDL ID
	* @return an ID for this data type
	*/
    public static String id ()
    {
        return _id;
    }

    public static ReportDataStart read (InputStream istream)
    {
        ReportDataStart new_one = new ReportDataStart ();
        // For example, discriminator 0 reads a TimeInterval and 1 reads a longlong. Discriminator
        // 9 reads nothing more, leaving a default union that holds 9.
        int disc = istream.read_long ();
        switch(disc)
        {
            case 0:
            {
                TimeInterval tmp_timeBeforeCreation = null;
                tmp_timeBeforeCreation = TimeIntervalHelper.read (istream);
                new_one.timeBeforeCreation (tmp_timeBeforeCreation);
                break;
            }
            case 1:
            {
                long tmp_millisecondsTimestamp = 0;
                tmp_millisecondsTimestamp = (long)istream.read_longlong ();
                new_one.millisecondsTimestamp (tmp_millisecondsTimestamp);
                break;
            }
            default:
                // Any value reaching here is outside 0 to 1, so _default accepts it without
                // throwing.
                new_one._default (disc);
        }
        return new_one;
    }

    public static void write (OutputStream ostream, ReportDataStart value)
    {
        // discriminator() throws BAD_OPERATION if the union was never set. A default discriminator
        // writes nothing after itself.
        ostream.write_long (value.discriminator ());
        switch(value.discriminator ())
        {
            case 0:
                TimeIntervalHelper.write (ostream, value.timeBeforeCreation());
                break;
            case 1:
                ostream.write_longlong (value.millisecondsTimestamp ());
                break;
        }
    }

} // class ReportDataStartHelper
