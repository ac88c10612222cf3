package com.renvaza.ihivision.service.reporting;

import net.sf.dynamicreports.report.datasource.DRDataSource;

/**
 * Data source of a report without data: one row per property, in the given columns, that says no
 * data is available.
 */
public class DummyDataSource extends DRDataSource
{
    private static final long serialVersionUID = 1L;

    public DummyDataSource(String... columns)
    {
        super(columns);
    }
}
