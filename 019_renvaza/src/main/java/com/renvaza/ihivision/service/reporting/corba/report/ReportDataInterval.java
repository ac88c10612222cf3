/*
 * Pairs a ReportDataStart with a ReportDataEnd as public fields. The no-argument constructor
 * leaves both null until the caller assigns them.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDataInterval implements IDLEntity {

    public ReportDataStart startTime = null;
    public ReportDataEnd endTime = null;

    public ReportDataInterval() {
    }

    public ReportDataInterval(ReportDataStart _startTime, ReportDataEnd _endTime) {
        startTime = _startTime;
        endTime = _endTime;
    }
}
