package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for :
 * {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResultList}.<br>
 * {@code @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResultListHelper}<br>
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em> 
 */
public final class SnmpSetResultListHolder implements Streamable {
	/** Internal SnmpSetResultList value */
	public com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult[] value = null;

	/**
	 * Default constructor.
	 */
	public SnmpSetResultListHolder() {
	}

	/**
	 * Constructor with initial value.
	 * @param initialValue The initial value of this holder.
	 */
	public SnmpSetResultListHolder( com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult[] initialValue ) {
		// The array is stored by reference. Later changes to the caller's array show up here.
		this.value = initialValue;
	}

	/**
	 * Reads type {@code SnmpSetResultList} from the specified stream
	 * into the value of this holder.
	 */
	@Override
	public void _read( InputStream input ) {
		// The held array is replaced by a newly decoded one rather than filled in place.
		this.value = SnmpSetResultListHelper.read( input );
	}

	/**
	 * Writes type {@code SnmpSetResultList} from this holder
	 * into the specified stream.
	 */
	@Override
	public void _write( OutputStream output ) {
		// value is handed to SnmpSetResultListHelper unchanged. After the default constructor it
		// is null.
		SnmpSetResultListHelper.write( output, this.value );
	}

	/**
	 * Returns the typecode for this holder's type {@code SnmpSetResultList}.
	 */
	@Override
	public TypeCode _type() {
		// The type code comes from SnmpSetResultListHelper, which also does the reading and
		// writing.
		return SnmpSetResultListHelper.type();
	}
}
