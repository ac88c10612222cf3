package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for the CORBA interface of the task executor service.<br>
 * Fully qualified interface name is {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService}.
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em>
 */
public abstract class TaskExecutorServiceHelper {

	/** Repository id for the corresponding CORBA interface {@code TaskExecutorService}. */
	private static String _id = "IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/TaskExecutorService:1.0";

	/**
	 * Inserts the specified value into a CORBA Any.
	 */
	public static void insert( Any any, com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService value ) {
		// The value is marshalled into a fresh stream and then read back into the Any under this
		// interface's type code, so the Any holds the encoded reference.
		OutputStream out = any.create_output_stream();
		any.type(type());
		write(out,value);
		any.read_value(out.create_input_stream(), type());
	}
	/**
	 * Extracts a value from the specified CORBA any.
	 * 
	 * @param any The <tt>any</tt> to read the value from. 
	 */
	public static com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService extract( Any any ) {
		// The Any's type code is not checked before reading.
		return read( any.create_input_stream() );
	}

	/**
	 * This is created lazily on first use and guarded by the synchronized type() method.
	 */
	private static TypeCode typeCode = null;

	/**
	 * @return the TypeCode for the corresponding CORBA interface {@code TaskExecutorService}.
	 */
	public static synchronized TypeCode type() {
		if ( typeCode == null ) {
			// The no-argument ORB.init() builds the interface type code once. Later calls reuse
			// the cached one.
			typeCode = ORB.init().create_interface_tc( id(), "TaskExecutorService" );
		}
		return typeCode;
	}

	/**
	 * @return the Repository id for the corresponding CORBA interface {@code TaskExecutorService}.
	 */
	public static String id() {
		return _id;
	}
	/**
	 * Reads the corresponding CORBA interface {@code TaskExecutorService} from the input stream
	 * and returns the value as a narrowed stub object.
	 */
	public static com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService read( InputStream istream ) {
		// The reference is read with the stub class as a hint and then narrowed. A null reference
		// comes back as null.
		return narrow( istream.read_Object(_TaskExecutorServiceStub.class));
	}

	/**
	 * Writes the corresponding CORBA interface {@code TaskExecutorService} to the specified output
	 * stream.
	 */
	public static void write( OutputStream ostream, com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService value ) {
		ostream.write_Object(value);
	}
	/**
	 * Narrows the specified object to the corresponding CORBA interface {@code TaskExecutorService}.
	 */
	public static TaskExecutorService narrow( org.omg.CORBA.Object obj ) {
		// A null reference narrows to null.
		if ( obj == null ) {
			return null;
		}
		else {
			// An object that already implements the interface, such as a local one, is returned
			// unchanged.
			if (obj instanceof com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService) {
				return (TaskExecutorService)obj;
			}
			else {
				// _is_a may ask the remote object. A reference of another type fails with
				// BAD_PARAM.
				if (!obj._is_a(id())) {
					throw new BAD_PARAM();
				}
				// The new stub shares the original delegate, so calls on it reach the same remote
				// object.
				Delegate delegate = ((ObjectImpl)obj)._get_delegate();
				_TaskExecutorServiceStub stub = new _TaskExecutorServiceStub();
				stub._set_delegate(delegate);
				return (com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService)stub;
			}
		}
	}

	/**
	 * Unchecked version of <code>narrow</code> method.<br>
	 * NOTE : If applicable use narrow(Object) method instead
	 *        of this method!
	 */
	public static TaskExecutorService unchecked_narrow( org.omg.CORBA.Object obj ) {
		if ( obj == null ) {
			return null;
		}
		else {
			if (obj instanceof com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService) {
				return (TaskExecutorService)obj;
			}
			else {
				// There is no _is_a check and so no remote query. A reference of another type is
				// not detected here.
				Delegate delegate = ((ObjectImpl)obj)._get_delegate();
				_TaskExecutorServiceStub stub = new _TaskExecutorServiceStub();
				stub._set_delegate(delegate);
				return (com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService)stub;
			}
		}
	}
}
