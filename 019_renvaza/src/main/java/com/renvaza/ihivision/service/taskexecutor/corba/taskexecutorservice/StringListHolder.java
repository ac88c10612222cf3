package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holder class for :
 * {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.StringList}.<br>
 * {@code @see com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.StringListHelper}<br>
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em> 
 */
public final class StringListHolder implements Streamable {
	/** Internal StringList value */
	public String[] value = null;

	/**
	 * Default constructor.
	 */
	public StringListHolder() {
	}

	/**
	 * Constructor with initial value.
	 * @param initialValue The initial value of this holder.
	 */
	public StringListHolder( String[] initialValue ) {
		// The array is stored by reference, not copied here.
		this.value = initialValue;
	}

	/**
	 * Reads type {@code StringList} from the specified stream
	 * into the value of this holder.
	 */
	@Override
	public void _read( InputStream input ) {
		// The held array is replaced by the one decoded from the stream.
		this.value = StringListHelper.read( input );
	}

	/**
	 * Writes type {@code StringList} from this holder
	 * into the specified stream.
	 */
	@Override
	public void _write( OutputStream output ) {
		// value is passed to StringListHelper unchanged. After the default constructor it is null.
		StringListHelper.write( output, this.value );
	}

	/**
	 * Returns the typecode for this holder's type {@code StringList}.
	 */
	@Override
	public TypeCode _type() {
		// The type code comes from StringListHelper, matching _read and _write.
		return StringListHelper.type();
	}
}
