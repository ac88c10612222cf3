package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for the CORBA interface of the task executor service.<br>
 * Fully qualified interface name is {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService}.
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em>
 */
public final class TaskExecutorServiceHolder implements Streamable {
	/** Internal {@code TaskExecutorService} value */
	public TaskExecutorService value = null;

	/**
	 * Default constructor. 
	 */
	public TaskExecutorServiceHolder() {
	}
	/**
	 * Constructor with initial value.
	 * @param initialValue The initial value of this holder. 
	 */
	public TaskExecutorServiceHolder( TaskExecutorService initialValue ) {
		// The reference is stored as given.
		this.value = initialValue;
	}
	/**
	 * Reads type {@code TaskExecutorService} from the specified stream
	 * into the value of this holder.
	 */
	@Override
	public void _read( InputStream input ) {
		// The held reference is replaced by a newly read and narrowed stub.
		this.value = TaskExecutorServiceHelper.read(input);
	}
	/**
	 * Writes type {@code TaskExecutorService} from this holder
	 * into the specified stream.
	 */
	@Override
	public void _write( OutputStream output ) {
		// value is written as an object reference. After the default constructor it is null.
		TaskExecutorServiceHelper.write( output, this.value );
	}
	/**
	 * Returns the typecode for this holder's type {@code TaskExecutorService}.
	 */
	@Override
	public TypeCode _type() {
		// The type code comes from TaskExecutorServiceHelper, which also marshals the value.
		return TaskExecutorServiceHelper.type();
	}
}
