/*
 * Struct that ties a 64-bit schedule ID to its report data and to the BaseTrigger that schedules
 * it; ReportScheduleCorbaHelper marshals the three fields in this order.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;

public final class ReportScheduleCorba  implements org.omg.CORBA.portable.IDLEntity {

	public long scheduleID = 0;
	public ReportDataCorba reportData = null;
	public BaseTrigger schedulingTrigger = null;

	public ReportScheduleCorba(){}

	public ReportScheduleCorba(
			long param_scheduleID,
			ReportDataCorba param_reportData,
			BaseTrigger param_schedulingTrigger)
	{
		scheduleID = param_scheduleID;
		reportData = param_reportData;
		schedulingTrigger = param_schedulingTrigger;
	}

}
