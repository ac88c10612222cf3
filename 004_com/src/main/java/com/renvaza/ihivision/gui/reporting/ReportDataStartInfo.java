/*
 * Mutable copy of the ReportDataStart union, where discriminator 0 selects an interval before
 * report creation and every other value a millisecond timestamp. The union constructor, clone and
 * getReportDataStart each touch only the selected member, while equals and hashCode compare the
 * discriminator and both members.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;

/**
    * Class to duplicate the values of {@link ReportDataStart}
    * {@link ReportDataStart} can be defined by 2 ways.
    * <ul>
    *     <li>{@link TimeIntervalInfo} ago from report creation time</li>
    *     <li>As a milliseconds UNIX timestamp</li>
    * </ul>
    */
public class ReportDataStartInfo {
	
	/**
	 * Starts as a fresh default instance, so it is non-null even when the timestamp member is
	 * selected.
	 */
	private TimeIntervalInfo timeBeforeCreation = new TimeIntervalInfo();
    private long millisecondsTimestamp;
    private int discriminator;

    public ReportDataStartInfo() {
    	
    }
    
    public ReportDataStartInfo(ReportDataStart start) {

    	// Example: discriminator 1 copies only the timestamp and leaves timeBeforeCreation at its
    	// default instance; discriminator 0 leaves millisecondsTimestamp at 0.
    	this.discriminator = start.discriminator();
    	
    	// 0: time before creation, otherwise timestamp
    	if (this.discriminator == 0)
    		this.timeBeforeCreation = new TimeIntervalInfo(start.timeBeforeCreation());
    	else
    		this.millisecondsTimestamp = start.millisecondsTimestamp();
    }
    
    @Override
    public ReportDataStartInfo clone() {
    	
    	ReportDataStartInfo rdsi = new ReportDataStartInfo();
    	
    	rdsi.discriminator = this.discriminator;
    	
    	// Only the selected member is copied; the other stays at the new instance's default, a
    	// fresh TimeIntervalInfo or 0.
    	if (rdsi.discriminator == 0)
    		rdsi.timeBeforeCreation = this.timeBeforeCreation.clone();
    	else
    		rdsi.millisecondsTimestamp = this.millisecondsTimestamp;
            	
    	return rdsi;
    }

	public TimeIntervalInfo getTimeBeforeCreation() {
    	return timeBeforeCreation;
    }

	public void setTimeBeforeCreation(TimeIntervalInfo timeBeforeCreation) {
    	this.timeBeforeCreation = timeBeforeCreation;
    }

	public long getMillisecondsTimestamp() {
    	return millisecondsTimestamp;
    }

	public void setMillisecondsTimestamp(long millisecondsTimestamp) {
    	this.millisecondsTimestamp = millisecondsTimestamp;
    }

	public int getDiscriminator() {
    	return discriminator;
    }

	public void setDiscriminator(int discriminator) {
    	this.discriminator = discriminator;
    }
	
	public ReportDataStart getReportDataStart() {
		
		ReportDataStart start = new ReportDataStart();
		
		// Resets the union first; the branch setter below then fixes which member is sent.
		start._default();
		
		// Same rule as the constructor: 0 sends the interval, and any other value sends the
		// timestamp.
		if (this.discriminator == 0)
			start.timeBeforeCreation(this.timeBeforeCreation.getTimeInterval());
		else
			start.millisecondsTimestamp(this.millisecondsTimestamp);
		
		return start;
	}

	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // Hashes the same three fields that equals compares, folding the long timestamp by XOR of
	    // its halves.
	    result = prime * result + this.discriminator;
	    result = prime * result + (int) (this.millisecondsTimestamp ^ (this.millisecondsTimestamp >>> 32));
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
	    ReportDataStartInfo other = (ReportDataStartInfo) obj;
	    if (this.discriminator != other.discriminator)
		    return false;
	    if (this.millisecondsTimestamp != other.millisecondsTimestamp)
		    return false;
	    if (this.timeBeforeCreation == null) {
		    if (other.timeBeforeCreation != null)
			    return false;
	    } else if (!this.timeBeforeCreation.equals(other.timeBeforeCreation))
		    return false;
	    return true;
    }
    
    
}
