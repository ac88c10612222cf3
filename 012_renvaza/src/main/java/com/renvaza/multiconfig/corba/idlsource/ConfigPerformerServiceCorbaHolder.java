/*
 * CORBA holder that passes a ConfigPerformerServiceCorba reference as an out or inout parameter.
 * Reading, writing and the type code all go through ConfigPerformerServiceCorbaHelper, so a read
 * stores a narrowed, stub-backed reference in value.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ConfigPerformerServiceCorbaHolder implements Streamable
{
	public ConfigPerformerServiceCorba value = null;

	public ConfigPerformerServiceCorbaHolder() {
	}

	public ConfigPerformerServiceCorbaHolder(final ConfigPerformerServiceCorba initialValue) {
		this.value = initialValue;
	}

	@Override
	public void _read(final InputStream input) {
		this.value = ConfigPerformerServiceCorbaHelper.read(input);
	}

	@Override
	public void _write(final OutputStream output) {
		ConfigPerformerServiceCorbaHelper.write(output, this.value);
	}

	@Override
	public TypeCode _type() {
		return ConfigPerformerServiceCorbaHelper.type();
	}
}
