/*
 * Represents a scheduled report on the GUI side: an ID, a ReportDataInfo describing the data and a
 * BaseTriggerInfo describing when it runs. The constructor wraps the parts of a
 * ReportScheduleCorba, and getReportScheduleCorba rebuilds one from the current parts. keyEquals
 * matches on the ID alone, equals and hashCode use all three fields, and dataEquals compares
 * content while ignoring the ID.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;

public class ReportScheduleInfo implements KeyComparable {
	/**
	 * The only key used by keyEquals, so two schedules with the same ID count as the same entry
	 * even if their data or trigger differ.
	 */
	public long scheduleID = 0;
	private ReportDataInfo dataDefinition = null;
	private BaseTriggerInfo schedulingTrigger = null;

	public ReportScheduleInfo() {

	}

	/**
	 * Wraps each nested CORBA part in a fresh info object; the argument must not be null.
	 */
	public ReportScheduleInfo(final ReportScheduleCorba scheduleCorba) {
		this.scheduleID = scheduleCorba.scheduleID;
		this.dataDefinition = new ReportDataInfo(scheduleCorba.reportData);
		this.schedulingTrigger = new BaseTriggerInfo(scheduleCorba.schedulingTrigger);
	}

	public long getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(final long scheduleID) {
		this.scheduleID = scheduleID;
	}

	public ReportDataInfo getDataDefinition() {
		return dataDefinition;
	}

	public void setDataDefinition(final ReportDataInfo dataDefinition) {
		this.dataDefinition = dataDefinition;
	}

	public BaseTriggerInfo getSchedulingTrigger() {
		return schedulingTrigger;
	}

	public void setSchedulingTrigger(final BaseTriggerInfo schedulingTrigger) {
		this.schedulingTrigger = schedulingTrigger;
	}

	/**
	 * The trigger is deep-copied through its own clone, but the data definition object is shared,
	 * so changes made to it through the copy also show in the original. The trigger must not be
	 * null here.
	 */
	@Override
	public ReportScheduleInfo clone() {
		final ReportScheduleInfo clone = new ReportScheduleInfo();
		clone.scheduleID = this.scheduleID;
		clone.dataDefinition = this.dataDefinition;
		clone.schedulingTrigger = this.schedulingTrigger.clone();
		return clone;
	}

	/**
	 * Both parts must be set, and each call builds a new CORBA object from their current state.
	 */
	public ReportScheduleCorba getReportScheduleCorba() {
		return new ReportScheduleCorba(scheduleID,
				dataDefinition.getReportDataCorba(),
				schedulingTrigger.getTrigger());
	}

	/**
	 * A null argument throws a NullPointerException on the field read and a foreign type throws a
	 * ClassCastException on the cast; the catch turns either into false.
	 */
	@Override
	public boolean keyEquals(KeyComparable other) {
		try {
			final ReportScheduleInfo realOther = (ReportScheduleInfo) other;
			if (this.scheduleID != realOther.scheduleID) {
				return false;
			}
		} catch (final Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (dataDefinition == null ? 0 : dataDefinition.hashCode());
		// Folds the 64-bit ID into an int by xoring its high and low halves; for an ID of 5 the
		// high half is 0, so the term is 5.
		result = prime * result + (int) (scheduleID ^ (scheduleID >>> 32));
		result = prime * result
				+ (schedulingTrigger == null ? 0 : schedulingTrigger.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ReportScheduleInfo other = (ReportScheduleInfo) obj;
		if (dataDefinition == null) {
			if (other.dataDefinition != null) {
				return false;
			}
		} else if (!dataDefinition.equals(other.dataDefinition)) {
			return false;
		}
		if (scheduleID != other.scheduleID) {
			return false;
		}
		if (schedulingTrigger == null) {
			if (other.schedulingTrigger != null) {
				return false;
			}
		} else if (!schedulingTrigger.equals(other.schedulingTrigger)) {
			return false;
		}
		return true;
	}

	/**
	 * Compares data interval, start time, scheduling interval and report name,
	 * ignoring the schedule id. Returns false when compared with itself.
	 */
	public boolean dataEquals(Object obj) {
		if (obj == this) {
			return false;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// From here both schedules must have a data definition and a trigger; a null part throws
		// NullPointerException instead of returning false.
		final ReportScheduleInfo other = (ReportScheduleInfo) obj;
		// data interval
		if (this.getDataDefinition().getDataInterval() == null) {
			if (other.getDataDefinition().getDataInterval() != null) {
				return false;
			}
		} else if (!this.getDataDefinition().getDataInterval()
				.equals(other.getDataDefinition().getDataInterval())) {
			return false;
		}

		// startTime
		if (this.schedulingTrigger.getStartTime() != other.schedulingTrigger
				.getStartTime()) {
			return false;
		}

		// interval
		if (schedulingTrigger.getInterval() == null) {
			if (other.schedulingTrigger.getInterval() != null) {
				return false;
			}
		} else if (!(schedulingTrigger.getInterval().equals(other.schedulingTrigger
				.getInterval()))) {
			return false;
		}

		// reportName
		if (this.getDataDefinition().getReportName() == null) {
			if (other.getDataDefinition().getReportName() != null) {
				return false;
			}
		} else if (!this.getDataDefinition().getReportName()
				.equals(other.getDataDefinition().getReportName())) {
			return false;
		}
		return true;
	}

}
