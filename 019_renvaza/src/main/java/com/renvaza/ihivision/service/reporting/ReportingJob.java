/*
 * A Quartz job that takes the report name, start and end specifications and locale from its job
 * data map. It turns the start and end union values into millisecond timestamps. The start is
 * resolved first because one end case counts from it. The "startTime" and "endTime" entries must
 * be present, otherwise discriminator() fails with a NullPointerException.
 */
package com.renvaza.ihivision.service.reporting;

import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.utils.TimeIntervalUtils;

import java.util.Calendar;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ReportingJob implements Job {

    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        JobDataMap jobData = jobExecutionContext.getJobDetail().getJobDataMap();

        //Reportname bestimmen
        String reportName = (String) jobData.get("reportName");

        //Startzeitpunkt bestimmen
        ReportDataStart startTime = (ReportDataStart) jobData.get("startTime");

        // Stays 0 for any discriminator other than 0 or 1.
        long dataStartTimestamp = 0;
        switch (startTime.discriminator()) {
            case 0: {
                // Zeitspanne vor der Erstellung
                dataStartTimestamp = TimeIntervalUtils.computeBeforeTime(
                        startTime.timeBeforeCreation(),
                        Calendar.getInstance());
                break;
            }
            case 1: {
                // fester Zeitstempel
                dataStartTimestamp = startTime.millisecondsTimestamp();
                break;
            }
        }

        //Endzeitpunkt bestimmen
        ReportDataEnd endTime = (ReportDataEnd) jobData.get("endTime");
        // Stays 0 for any discriminator other than 0, 1 or 2.
        long dataEndTimestamp = 0;
        switch (endTime.discriminator()) {
            case 0:
            {
                // Zeitspanne vor der Erstellung
                dataEndTimestamp = TimeIntervalUtils.computeBeforeTime(
                        endTime.timeBeforeCreation(),
                        Calendar.getInstance());
                break;
            }
            case 1: {
                // Zeitspanne nach dem Startzeitpunkt
                Calendar calendar = Calendar.getInstance();
                // The end is counted from the computed start, not from now. For a fixed start T,
                // the end is the span after T.
                calendar.setTimeInMillis(dataStartTimestamp);
                dataEndTimestamp = TimeIntervalUtils.computeAfterTime(
                        endTime.timeAfterStartTime(),
                        calendar);
                break;
            }
            case 2: {
                // fester Zeitstempel
                dataEndTimestamp = endTime.millisecondsTimestamp();
                break;
            }
        }

        ReportLocale locale = (ReportLocale) jobData.get("locale"); //Sprache
    }

}
