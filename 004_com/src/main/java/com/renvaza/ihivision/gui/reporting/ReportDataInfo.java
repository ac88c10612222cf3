/*
 * Mutable copy of the ReportDataCorba struct: a report name plus interval and locale wrappers. The
 * struct constructor converts the nested structs into ReportDataIntervalInfo and ReportLocaleInfo,
 * and getReportDataCorba converts them back into a new struct. equals and hashCode compare the
 * name and both wrappers, delegating to the wrappers' own equals and hashCode.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.ihivision.model.corba.reporting.ReportDataCorba;

public class ReportDataInfo {
	
	private String reportName = "";
	/**
	 * Both wrappers stay null after the no-argument constructor until a setter supplies them.
	 */
	private ReportDataIntervalInfo dataInterval = null;
	private ReportLocaleInfo locale = null;
	
	public ReportDataInfo() {
		
	}
	
	public ReportDataInfo(ReportDataCorba report) {

		// The name is copied by reference; the nested structs are wrapped into new Info objects.
		this.reportName = report.reportName;
		this.dataInterval = new ReportDataIntervalInfo(report.dataInterval);
		this.locale = new ReportLocaleInfo(report.locale);
	}

	public String getReportName() {
    	return reportName;
    }

	public void setReportName(String reportName) {
    	this.reportName = reportName;
    }

	public ReportDataIntervalInfo getDataInterval() {
    	return dataInterval;
    }

	public void setDataInterval(ReportDataIntervalInfo dataInterval) {
    	this.dataInterval = dataInterval;
    }

	public ReportLocaleInfo getLocale() {
    	return locale;
    }

	public void setLocale(ReportLocaleInfo locale) {
    	this.locale = locale;
    }

	@Override
    public ReportDataInfo clone() {
		
		// dataInterval and locale are copied, so changes to them through one
		// instance do not show in the other.
		ReportDataInfo rdi = new ReportDataInfo();
		
		rdi.reportName = this.reportName;
		// Null wrappers are kept null rather than cloned.
		rdi.dataInterval = (this.dataInterval == null) ? null : this.dataInterval.clone();
		rdi.locale = (this.locale == null) ? null : this.locale.clone();
		
		return rdi;
    }
	
	public ReportDataCorba getReportDataCorba() {
		
		// Dereferences both wrappers, so dataInterval and locale must be set first; reportName is
		// passed through as it stands.
		return new ReportDataCorba(this.reportName, this.dataInterval.getReportDataInterval(),
				this.locale.getReportLocale());
	}

	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // The order of the three fields changes only the hash value; equals checks the same three
	    // fields, so equal instances still hash alike.
	    result = prime * result + ((this.dataInterval == null) ? 0 : this.dataInterval.hashCode());
	    result = prime * result + ((this.locale == null) ? 0 : this.locale.hashCode());
	    result = prime * result + ((this.reportName == null) ? 0 : this.reportName.hashCode());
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
	    ReportDataInfo other = (ReportDataInfo) obj;
	    if (this.dataInterval == null) {
		    if (other.dataInterval != null)
			    return false;
	    } else if (!this.dataInterval.equals(other.dataInterval))
		    return false;
	    if (this.locale == null) {
		    if (other.locale != null)
			    return false;
	    } else if (!this.locale.equals(other.locale))
		    return false;
	    if (this.reportName == null) {
		    if (other.reportName != null)
			    return false;
	    } else if (!this.reportName.equals(other.reportName))
		    return false;
	    return true;
    }
}
