/*
 * Marshals Topology structs, a wide-string label followed by a sequence of nodes and a sequence of
 * links, to and from CDR streams and Any values. The work on each element is handed to
 * TopologyNodeHelper and TopologyLinkHelper, and the struct TypeCode is assembled from their
 * TypeCodes on first use and then cached. On the wire, each sequence is a 32-bit count followed by
 * that many elements, and read mirrors write step for step. For example, a topology with two nodes
 * and no links writes the label, then 2 and both nodes, then 0.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Topology helper class.
*/
abstract public class TopologyHelper
{
    private static String  _id = "IDL:httpservice/Topology:1.0";
    /**
    * Insert Topology helper class.
    * @param a dyn cdr Any
    * @param that referenced topology
    */
    public static void insert(org.omg.CORBA.Any a, com.renvaza.ihivision.service.http.corba.httpservice.Topology that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out,that);
        // The Any is given the struct TypeCode and then filled from a stream that holds the
        // written topology.
        a.read_value(out.create_input_stream(),type());
    }
    /**
    * Extract Topology helper class.
    * @param a cdr Any type
    * @return topology of type topology 
    */
    public static com.renvaza.ihivision.service.http.corba.httpservice.Topology extract(org.omg.CORBA.Any a)
    {
        // No type check is made; the Any's content is decoded as a Topology.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
    * Type topology helper class.
    * @return typecodes from topology
    */
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
	    synchronized (org.omg.CORBA.TypeCode.class)
	    {
		if (__typeCode == null)
		{
		    // A nested type() call made while the members are being built gets a recursive
		    // TypeCode by id rather than building again.
		    if (__active)
		    {
			return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
		    }
		    __active = true;
		    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
		    org.omg.CORBA.TypeCode _tcOf_members0 = null;
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_wstring_tc(0);
		    _members0[0] = new org.omg.CORBA.StructMember(
				       "label",
					_tcOf_members0,
					null);
		    // The element TypeCode comes from the node helper's own cached type(), and
		    // create_sequence_tc with bound 0 makes the sequence unbounded.
		    _tcOf_members0 = com.renvaza.ihivision.service.http.corba.httpservice.TopologyNodeHelper.type();
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
		    _members0[1] = new org.omg.CORBA.StructMember(
				       "nodes",
					_tcOf_members0,
					null);
		    // Links are built the same way as nodes: the element TypeCode is wrapped in an
		    // unbounded sequence.
		    _tcOf_members0 = com.renvaza.ihivision.service.http.corba.httpservice.TopologyLinkHelper.type();
		    _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0, _tcOf_members0);
		    _members0[2] = new org.omg.CORBA.StructMember(
				       "links",
					_tcOf_members0,
					null);
		    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(
				  com.renvaza.ihivision.service.http.corba.httpservice.TopologyHelper.id(),
				  "Topology",
				  _members0);
		    __active = false;
		}
	    }
        }
        return __typeCode;
    }
    /**
    * Id Type of topology helper class.
    * @return type id
    */
    public static String id()
    {
        return _id;
    }
    /**
    * Read Topology input stream.
    * @param istream cdr in stream
    * @return topology 
    */
    public static com.renvaza.ihivision.service.http.corba.httpservice.Topology read(org.omg.CORBA.portable.InputStream istream)
    {
        com.renvaza.ihivision.service.http.corba.httpservice.Topology value = new com.renvaza.ihivision.service.http.corba.httpservice.Topology();
        value.label = istream.read_wstring();
        // The count read here sizes the array, and a negative count makes the array allocation
        // throw NegativeArraySizeException.
        int _len0 = istream.read_long();
        value.nodes = new com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode[_len0];
        for (int _o1 = 0;_o1 < value.nodes.length; ++_o1)
            value.nodes[_o1] = com.renvaza.ihivision.service.http.corba.httpservice.TopologyNodeHelper.read(istream);
        // The link count is read only after every node has been consumed, because the two
        // sequences lie back to back on the wire.
        int _len1 = istream.read_long();
        value.links = new com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink[_len1];
        for (int _o2 = 0;_o2 < value.links.length; ++_o2)
            value.links[_o2] = com.renvaza.ihivision.service.http.corba.httpservice.TopologyLinkHelper.read(istream);
      return value;
    }
    /**
    * Write topology out stream.
    * @param ostream cdr out stream
    * @param value to write in cdr stream
    */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.service.http.corba.httpservice.Topology value)
    {
        ostream.write_wstring(value.label);
        // Both arrays must be non-null, since their lengths are read here; an empty array writes a
        // count of 0 and no elements.
        ostream.write_long(value.nodes.length);
        for (int _i0 = 0;_i0 < value.nodes.length; ++_i0)
            com.renvaza.ihivision.service.http.corba.httpservice.TopologyNodeHelper.write(ostream,value.nodes[_i0]);
        ostream.write_long(value.links.length);
        for (int _i1 = 0;_i1 < value.links.length; ++_i1)
            com.renvaza.ihivision.service.http.corba.httpservice.TopologyLinkHelper.write(ostream,value.links[_i1]);
    }

}
