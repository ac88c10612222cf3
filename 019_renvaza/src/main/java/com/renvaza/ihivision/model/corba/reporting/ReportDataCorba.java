package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Report data.
 */
public final class ReportDataCorba implements IDLEntity
{
	/**
	 * The name of the report.
	 */
  public String reportName = null;
  /**
   * The interval in which data is stored in the report.
   */
  public ReportDataInterval dataInterval = null;
  /**
   * The locale to be used for the report.
   */
  public ReportLocale locale = null;

  /**
   * Leaves all three fields null. Callers must fill them before the object is marshalled.
   */
  public ReportDataCorba ()
  {
  } // ctor

  /**
   * Arguments are stored by reference, without checks.
   */
  public ReportDataCorba (String _reportName, ReportDataInterval _dataInterval, ReportLocale _locale)
  {
    reportName = _reportName;
    dataInterval = _dataInterval;
    locale = _locale;
  } // ctor

} // class ReportDataCorba
