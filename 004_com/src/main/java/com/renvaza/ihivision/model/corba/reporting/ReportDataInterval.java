/*
 * Pairs a start union and an end union into one struct. The helper writes startTime before
 * endTime, and both fields are null until set.
 */
package com.renvaza.ihivision.model.corba.reporting;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDataInterval implements IDLEntity
{        
    public ReportDataStart startTime = null;
    public ReportDataEnd endTime = null;

    public ReportDataInterval ()
    {
    } // ctor

    public ReportDataInterval (ReportDataStart _startTime, ReportDataEnd _endTime)
    {
        startTime = _startTime;
        endTime = _endTime;
    } // ctor

} // class ReportDataInterval
