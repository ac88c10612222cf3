/*
 * Marshals RemoteGuiEvent as a CORBA union with a 32-bit discriminator. write emits the
 * discriminator and then only the selected branch's struct, and read reverses this. type()
 * describes the same layout with labels 0 and 1, and the branch structs are handled by
 * RemoteGuiContainerEventHelper and RemotePropertyChangeEventHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public abstract class RemoteGuiEventHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/model/corba/project/RemoteGuiEvent:1.0";

	public static void insert (org.omg.CORBA.Any a, com.renvaza.ihivision.model.corba.project.RemoteGuiEvent s)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out,s);
		a.read_value (out.create_input_stream(),type());
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteGuiEvent extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			org.omg.CORBA.UnionMember [] _members = new org.omg.CORBA.UnionMember [2];
			// The tk_long discriminator type matches the int discriminator and the read_long and
			// write_long calls below.
			org.omg.CORBA.TypeCode _disType = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
			org.omg.CORBA.TypeCode _mType;
			org.omg.CORBA.Any _label;

			_label = org.omg.CORBA.ORB.init ().create_any ();
			// Label 0 ties containerEvent to discriminator 0, the same value the switches in read
			// and write use.
			_label.insert_long ((int)0);
			_mType = com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventHelper.type ();
			_members[0] = new org.omg.CORBA.UnionMember(
				"containerEvent",
				_label,
				_mType,
				null);

			_label = org.omg.CORBA.ORB.init ().create_any ();
			// Label 1 ties propertyChangeEvent to discriminator 1, matching the second case in
			// read and write.
			_label.insert_long ((int)1);
			_mType = com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEventHelper.type ();
			_members[1] = new org.omg.CORBA.UnionMember(
				"propertyChangeEvent",
				_label,
				_mType,
				null);
			__typeCode = org.omg.CORBA.ORB.init ().create_union_tc (id(), "RemoteGuiEvent", _disType, _members);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static com.renvaza.ihivision.model.corba.project.RemoteGuiEvent read (org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.model.corba.project.RemoteGuiEvent new_one = new com.renvaza.ihivision.model.corba.project.RemoteGuiEvent ();
		int _dis = (int)0;
		// The discriminator comes first on the wire and decides which branch struct, if any,
		// follows it.
		_dis = istream.read_long ();
		switch (_dis)
		{
			case 0:

			new_one.containerEvent(com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventHelper.read (istream));
			break;
			case 1:

			new_one.propertyChangeEvent(com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEventHelper.read (istream));
			break;
			// Any other discriminator, e.g. 7, carries no body; the union is marked default with
			// that value and nothing more is read.
			default:

			new_one._default (_dis);
			break;
		}
		return new_one;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, com.renvaza.ihivision.model.corba.project.RemoteGuiEvent value)
	{
		// Throws BAD_OPERATION for a union that was never set, because discriminator() refuses
		// uninitialized instances.
		ostream.write_long (value.discriminator ());
		switch (value.discriminator ())
		{
			case 0:

			com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEventHelper.write (ostream,value.containerEvent());
			break;
			case 1:

			com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEventHelper.write (ostream,value.propertyChangeEvent());
			break;
			// A default-branch union writes only its discriminator, which matches read's default
			// case.
			default:

			break;
		}
	}

}
