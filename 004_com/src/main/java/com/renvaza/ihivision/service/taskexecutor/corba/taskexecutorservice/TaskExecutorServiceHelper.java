/*
 * Converts TaskExecutorService object references to and from CORBA streams and Any values, and
 * narrows generic references to this interface. read takes an object reference off the stream as a
 * _TaskExecutorServiceStub and narrows it. narrow and unchecked_narrow both return an existing
 * TaskExecutorService unchanged. Otherwise they wrap the reference's delegate in a new stub. Only
 * narrow first confirms the repository ID through _is_a.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public abstract class TaskExecutorServiceHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/TaskExecutorService:1.0";
	public static void insert (org.omg.CORBA.Any a, TaskExecutorService that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static TaskExecutorService extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode _type = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (_type == null)
		{
			// The interface TypeCode carries only the repository ID and name, and it is cached
			// after the first call.
			_type = org.omg.CORBA.ORB.init().create_interface_tc (id (), "TaskExecutorService");
		}
		return _type;
	}

	public static String id()
	{
		return _id;
	}

	public static TaskExecutorService read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object (_TaskExecutorServiceStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, TaskExecutorService value)
	{
		// The value must be a CORBA object reference, because it is cast to org.omg.CORBA.Object
		// before writing.
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	public static TaskExecutorService narrow (org.omg.CORBA.Object obj)
	{
		// The checks run in order: null returns null, an object already of this type is cast, and
		// an object whose _is_a check fails throws BAD_PARAM.
		if (obj == null)
			return null;
		else if (obj instanceof TaskExecutorService)
			return (TaskExecutorService)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// The new stub shares the original reference's delegate, so calls on it go to the same
			// target object.
			org.omg.CORBA.portable.Delegate d = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_TaskExecutorServiceStub stub = new _TaskExecutorServiceStub ();
			stub._set_delegate(d);
			return stub;
		}
	}

	/**
	 * Skips the _is_a check. A reference to some other interface is wrapped anyway, and the
	 * mismatch shows up only when an operation is invoked.
	 */
	public static TaskExecutorService unchecked_narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof TaskExecutorService)
			return (TaskExecutorService)obj;
		else
		{
			org.omg.CORBA.portable.Delegate d = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_TaskExecutorServiceStub stub = new _TaskExecutorServiceStub ();
			stub._set_delegate(d);
			return stub;
		}
	}

}
