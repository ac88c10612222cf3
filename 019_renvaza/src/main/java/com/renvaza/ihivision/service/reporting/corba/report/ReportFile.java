/*
 * Wire struct pairing a report file's path with a long creationTime. Both fields are public and
 * start as null and zero after the no-arg constructor.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportFile
    implements IDLEntity
{

    public ReportFile()
    {
        path = null;
        creationTime = 0L;
    }

    public ReportFile(String _path, long _creationTime)
    {
        path = null;
        creationTime = 0L;
        path = _path;
        creationTime = _creationTime;
    }

    public String path;
    public long creationTime;
}
