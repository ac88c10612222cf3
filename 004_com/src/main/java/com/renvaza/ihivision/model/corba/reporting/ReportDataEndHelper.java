/*
 * Marshals ReportDataEnd as a 32-bit discriminator followed by the payload of the chosen branch: a
 * TimeInterval for 0 or 1, a 64-bit integer for 2, and nothing for any other value. type() lazily
 * builds the matching union type code, and insert and extract pass through write and read. The
 * labels in type(), read and write must agree.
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

abstract public class ReportDataEndHelper
{
    private static String _id = "IDL:com/renvaza/ihivision/model/corba/reporting/ReportDataEnd:1.0";

    public static void insert(Any a, ReportDataEnd that)
    {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ReportDataEnd extract(Any a)
    {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataEnd TypeCode
	* @return a TypeCode
	*/
    public synchronized static TypeCode type ()
    {
        if (_tc == null)
        {
            TypeCode _disTypeCode = ORB.init ().get_primitive_tc (TCKind.tk_long);
            UnionMember []_members = new org.omg.CORBA.UnionMember [3];
            TypeCode _tcOf_members = null;
            // Each label goes in a fresh Any holding a long, matching the long discriminator type
            // code above.
            Any _anyOf_members = ORB.init ().create_any ();
            _anyOf_members.insert_long (0);
            _tcOf_members = TimeIntervalHelper.type ();
            _members[0] = new UnionMember ("timeBeforeCreation", _anyOf_members, _tcOf_members, null);
            _anyOf_members = ORB.init ().create_any ();
            _anyOf_members.insert_long (1);
            _tcOf_members = TimeIntervalHelper.type ();
            _members[1] = new UnionMember ("timeAfterStartTime", _anyOf_members, _tcOf_members, null);
            _anyOf_members = ORB.init ().create_any ();
            _anyOf_members.insert_long (2);
            // The timestamp branch is a 64-bit longlong, which matches read_longlong and
            // write_longlong below.
            _tcOf_members = ORB.init ().get_primitive_tc (TCKind.tk_longlong);
            _members[2] = new UnionMember ("millisecondsTimestamp", _anyOf_members, _tcOf_members, null);
            // No default member is listed, so only labels 0, 1 and 2 carry a payload in this type
            // code.
            _tc = ORB.init ().create_union_tc (ReportDataEndHelper.id (), "ReportDataEnd", _disTypeCode, _members);
        }
        return _tc;
    }

	/**
	* Return the com.renvaza.ihivision.model.corba.reporting.ReportDataEnd IDL ID
	* @return an ID for this data type
	*/
    public static String id ()
    {
        return _id;
    }

    public static ReportDataEnd read (InputStream istream)
    {
        ReportDataEnd new_one = new ReportDataEnd ();
        // For example, discriminator 2 reads an 8-byte longlong next. Discriminator 7 reads
        // nothing more and yields a default union holding 7.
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
                TimeInterval tmp_timeAfterStartTime = null;
                tmp_timeAfterStartTime = TimeIntervalHelper.read (istream);
                new_one.timeAfterStartTime (tmp_timeAfterStartTime);
                break;
            }
            case 2:
            {
                long tmp_millisecondsTimestamp = 0;
                tmp_millisecondsTimestamp = (long)istream.read_longlong ();
                new_one.millisecondsTimestamp (tmp_millisecondsTimestamp);
                break;
            }
            default:
                // The value read is passed on as the discriminator, so it must be outside 0 to 2,
                // which the switch above already ensures.
                new_one._default (disc);
        }
        return new_one;
    }

    public static void write (OutputStream ostream, ReportDataEnd value)
    {
        // discriminator() throws BAD_OPERATION on a union that was never set, so a freshly built
        // ReportDataEnd cannot be written.
        ostream.write_long (value.discriminator ());
        // For a default discriminator no case matches, so only the discriminator is written, which
        // read mirrors by reading no payload.
        switch(value.discriminator ())
        {
            case 0:
                TimeIntervalHelper.write (ostream, value.timeBeforeCreation());
                break;
            case 1:
                TimeIntervalHelper.write (ostream, value.timeAfterStartTime());
                break;
            case 2:
                ostream.write_longlong (value.millisecondsTimestamp ());
                break;
        }
    }

} // class ReportDataEndHelper
