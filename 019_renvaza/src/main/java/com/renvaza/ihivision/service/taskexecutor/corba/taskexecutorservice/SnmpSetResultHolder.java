package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for :
 * {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult}.<br>
 * {@code @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult}<br>
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em> 
 */
public final class SnmpSetResultHolder implements Streamable {
	/** Internal {@code SnmpSetResult} value */
	public com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult value = null;

	/**
	 * Default constructor.
	 */
	public SnmpSetResultHolder() {
	}

	/**
	 * Constructor with initial value.
	 * @param initialValue The initial value of this holder.
	 */
	public SnmpSetResultHolder( com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult initialValue ) {
		// The reference is stored as given.
		this.value = initialValue;
	}

	/**
	 * Reads type {@code SnmpSetResult} from the specified stream
	 * into the value of this holder.
	 */
	@Override
	public void _read( InputStream input ) {
		// The held value is replaced by the one decoded from the stream, and any previous value is
		// dropped.
		this.value = SnmpSetResultHelper.read( input );
	}

	/**
	 * Writes type {@code SnmpSetResult} from this holder
	 * into the specified stream.
	 */
	@Override
	public void _write( OutputStream output ) {
		// value is passed to SnmpSetResultHelper as it is. After the default constructor it is
		// still null.
		SnmpSetResultHelper.write( output, this.value );
	}

	/**
	 * Returns the typecode for this holder's type {@code SnmpSetResult}.
	 */
	@Override
	public TypeCode _type() {
		// The type code comes from the helper, so it always matches what _read and _write marshal.
		return SnmpSetResultHelper.type();
	}
}
