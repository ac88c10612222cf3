package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interval for report-data-storage.
 */
public final class ReportDataInterval implements IDLEntity {
	/**
	 * The <i>startTime</i> defines the start of the data-storage interval of the report.
	 */
	public ReportDataStart	startTime					= null;
	/**
	 * The <i>endTime</i> defines the end of the data-storage interval of the report.
	 */
	public ReportDataEnd	endTime						= null;

	/**
	 * Quasi-constructor.
	 */
	public ReportDataInterval() {
	}

	/**
	 * Constructor with field initializers.
	 * 
	 * @param _startTime
	 * 		See <i>startTime</i>.
	 * @param _endTime
	 * 		See <i>endTime</i>.
	 */
	public ReportDataInterval(final ReportDataStart _startTime, final ReportDataEnd _endTime) {
		// Both parts are kept by reference. Either may be null, which is what the no-argument
		// constructor leaves.
		startTime = _startTime;
		endTime = _endTime;
	}

}// ReportDataInterval
