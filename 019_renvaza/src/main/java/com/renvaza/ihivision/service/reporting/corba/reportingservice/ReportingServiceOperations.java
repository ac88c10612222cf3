/*
 * Declares the operations a reporting servant must implement, on top of those inherited from
 * IhvServiceCorbaOperations. The first group sets up a project: its identifier, report
 * definitions, report schedules and notice of a fired trigger. The second group works on reports:
 * it generates one as bytes for a definition path, data interval and locale, and lists, deletes,
 * loads and locates report files. Most of them declare OperationFailedException.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

public interface ReportingServiceOperations extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations
{

  // Project management part
  void setProjectIdentifier(String identifier) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void updateReportDefinitions(com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba[] reports) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void updateReportSchedules(com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba[] schedules) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  /**
   * Unlike the update methods above, this declares no checked exception, so the skeleton can only
   * send a normal reply for it.
   */
  void scheduledReportTriggerFired(com.renvaza.ihivision.model.corba.scheduler.TriggerExecution trigger);

  // Report server
  byte[] createReport(String definitionPath, com.renvaza.ihivision.model.corba.reporting.ReportDataInterval interval, com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  com.renvaza.ihivision.model.corba.reporting.ReportFile[] getAvailableReports() throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  void deleteReportFile(String reportFilePath) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  byte[] loadReportFile(String reportFilePath) throws com.renvaza.ihivision.model.corba.project.OperationFailedException;
  String getReportsFolder();
} // interface ReportingServiceOperations
