/*
 * Mutable copy of the ReportDataEnd union, where discriminator selects which of three members
 * holds the end time: 0 an interval before report creation, 1 an interval after the start time, 2
 * a millisecond timestamp. The union constructor fills only the selected member and
 * getReportDataEnd writes back only that member. clone, equals and hashCode, however, take all
 * members into account, inactive ones included.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;

public class ReportDataEndInfo {
	
	/**
	 * Both interval members start as fresh default instances, so the unselected one is never null
	 * unless a setter stores null; clone dereferences both.
	 */
	private TimeIntervalInfo timeBeforeCreation = new TimeIntervalInfo();
    private TimeIntervalInfo timeAfterStartTime = new TimeIntervalInfo();
    private long millisecondsTimestamp;
    private int discriminator;

    public ReportDataEndInfo() {
    	
    }
    
    public ReportDataEndInfo(ReportDataEnd end) {
    	
    	// Example: a union with discriminator 1 sets only timeAfterStartTime, while
    	// timeBeforeCreation keeps its default and millisecondsTimestamp stays 0. A value outside
    	// 0 to 2 leaves all three members at their defaults.
    	this.discriminator = end.discriminator();
    	
    	// 0: time before creation, 1: time after start time, 2: timestamp
    	if (this.discriminator == 0)
    		this.timeBeforeCreation = new TimeIntervalInfo(end.timeBeforeCreation());
    	else if (this.discriminator == 1)
    		this.timeAfterStartTime = new TimeIntervalInfo(end.timeAfterStartTime());
    	else if (this.discriminator == 2)
    		this.millisecondsTimestamp = end.millisecondsTimestamp();
    }
    
    public TimeIntervalInfo getTimeBeforeCreation() {
    	
    	return this.timeBeforeCreation;
    }
    
    public void setTimeBeforeCreation(TimeIntervalInfo time) {
    	
    	this.timeBeforeCreation = time;
    }
    
    public TimeIntervalInfo getTimeAfterStartTime() {
    	
    	return this.timeAfterStartTime;
    }
    
    public void setTimeAfterStartTime(TimeIntervalInfo time) {
    	
    	this.timeAfterStartTime = time;
    }
    
    public int getDiscriminator() {
    	
    	return this.discriminator;
    }
    
    public void setDiscriminator(int discriminator) {
    	
    	this.discriminator = discriminator;
    }
    
    public long getMillisecondsTimestamp() {
    	
    	return this.millisecondsTimestamp;
    }
    
    public void setMillisecondsTimestamp(long millisecondsTimestamp) {
    	
    	this.millisecondsTimestamp = millisecondsTimestamp;
    }
    
    @Override
    public ReportDataEndInfo clone() {
    	
    	ReportDataEndInfo rdei = new ReportDataEndInfo();
    	
    	// Both intervals are deep-copied whichever member is selected, so each must be non-null
    	// here.
    	rdei.timeBeforeCreation = this.timeBeforeCreation.clone();
    	rdei.timeAfterStartTime = this.timeAfterStartTime.clone();
    	rdei.discriminator = this.discriminator;
    	rdei.millisecondsTimestamp = this.millisecondsTimestamp;
    	
    	return rdei;
    }
    
    public ReportDataEnd getReportDataEnd() {
    	
    	ReportDataEnd rdEnd = new ReportDataEnd();
    	
    	// The union is reset to its default state first, then exactly one branch setter below
    	// selects the member to send.
    	rdEnd._default();
    	
    	// Every discriminator other than 0 or 1 is written as a timestamp, not only 2.
    	if (this.discriminator == 0)
    		rdEnd.timeBeforeCreation(this.timeBeforeCreation.getTimeInterval());
    	else if (this.discriminator == 1)
    		rdEnd.timeAfterStartTime(this.timeAfterStartTime.getTimeInterval());
    	else
    		rdEnd.millisecondsTimestamp(this.millisecondsTimestamp);
    	
    	return rdEnd;
    }

	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // Uses the same four fields as equals, so equal instances hash alike; the timestamp is
	    // folded by XOR of its upper and lower halves.
	    result = prime * result + this.discriminator;
	    result = prime * result + (int) (this.millisecondsTimestamp ^ (this.millisecondsTimestamp >>> 32));
	    result = prime * result + ((this.timeAfterStartTime == null) ? 0 : this.timeAfterStartTime.hashCode());
	    result = prime * result + ((this.timeBeforeCreation == null) ? 0 : this.timeBeforeCreation.hashCode());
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
	    ReportDataEndInfo other = (ReportDataEndInfo) obj;
	    if (this.discriminator != other.discriminator)
		    return false;
	    if (this.millisecondsTimestamp != other.millisecondsTimestamp)
		    return false;
	    if (this.timeAfterStartTime == null) {
		    if (other.timeAfterStartTime != null)
			    return false;
	    } else if (!this.timeAfterStartTime.equals(other.timeAfterStartTime))
		    return false;
	    if (this.timeBeforeCreation == null) {
		    if (other.timeBeforeCreation != null)
			    return false;
	    } else if (!this.timeBeforeCreation.equals(other.timeBeforeCreation))
		    return false;
	    return true;
    }
}
