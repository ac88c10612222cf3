/*
 * Mutable pair of start and end wrappers mirroring a ReportDataInterval struct. The struct
 * constructor wraps each half, getReportDataInterval converts each half back, and clone
 * deep-copies both through their own clone methods.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;

/**
    * Class to duplicate the values of {@link ReportDataInterval}.
    * {@link ReportDataInterval} consists of a start time and an
    * end time definition.
 */
public class ReportDataIntervalInfo {
	
	/**
	 * Both halves are null after the no-argument constructor; clone and getReportDataInterval
	 * dereference them, so both must be set before either is called.
	 */
	private ReportDataStartInfo startTime = null;
	private ReportDataEndInfo endTime = null;
	
	public ReportDataIntervalInfo() {
		
	}
	
	public ReportDataIntervalInfo(ReportDataInterval dataInterval) {
		
		this.startTime = new ReportDataStartInfo(dataInterval.startTime);
		this.endTime = new ReportDataEndInfo(dataInterval.endTime);
	}

	public ReportDataStartInfo getStartTime() {
		
		return this.startTime;
	}

	public void setStartTime(ReportDataStartInfo startTime) {

		this.startTime = startTime;
	}

	public ReportDataEndInfo getEndTime() {

		return this.endTime;
	}

	public void setEndTime(ReportDataEndInfo endTime) {

		this.endTime = endTime;
	}
	
	@Override
	public ReportDataIntervalInfo clone() {
		
		ReportDataIntervalInfo rdii = new ReportDataIntervalInfo();
		
		// Deep copy: the clone shares no start or end object with this instance.
		rdii.startTime = this.startTime.clone();
		rdii.endTime = this.endTime.clone();
		
		return rdii;
	}
	
	public ReportDataInterval getReportDataInterval() {
		
		// A new struct is built on each call from the current state of both halves.
		ReportDataInterval rdi = new ReportDataInterval(this.startTime.getReportDataStart(), 
				this.endTime.getReportDataEnd());
		
		return rdi;
	}

	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // Combines the halves' own hash codes, with null counting as 0, matching the two fields
	    // that equals checks.
	    result = prime * result + ((this.endTime == null) ? 0 : this.endTime.hashCode());
	    result = prime * result + ((this.startTime == null) ? 0 : this.startTime.hashCode());
	    return result;
    }

	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    if (this.getClass() != obj.getClass())
		    return false;
	    ReportDataIntervalInfo other = (ReportDataIntervalInfo) obj;
	    if (this.endTime == null) {
		    if (other.endTime != null)
			    return false;
	    } else if (!this.endTime.equals(other.endTime))
		    return false;
	    if (this.startTime == null) {
		    if (other.startTime != null)
			    return false;
	    } else if (!this.startTime.equals(other.startTime))
		    return false;
	    return true;
    }
}
