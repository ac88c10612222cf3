/*
 * Record of one InfluxDB connection test outcome: the result enum plus a list of extra text lines,
 * marshalled by InfluxdbConnectionTestEventHelper.
 */
package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.portable.IDLEntity;

/** 
 *	Generated from IDL struct "InfluxdbConnectionTestEvent".
 */

public final class InfluxdbConnectionTestEvent
	implements IDLEntity
{
	public InfluxDbTestOperationResult influxDbTestOperationResult = null;
	/**
	 * Sent as a wide string sequence; must be non-null when written, since its length is read.
	 */
	public String additionalInfo[] = null;

	public InfluxdbConnectionTestEvent ()
	{
	}

	public InfluxdbConnectionTestEvent (
		final InfluxDbTestOperationResult influxDbTestOperationResult,
		final String[] additionalInfo)
	{
		this.influxDbTestOperationResult = influxDbTestOperationResult;
		this.additionalInfo = additionalInfo;
	}

}
