package com.renvaza.ihivision.gui.reporting;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportType;

import java.util.Arrays;

/**
 * A data class which represents the information about a report definition for
 * the GUI.<br>
 * 
 * @see com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba
 */
public class ReportDefinitionInfo implements KeyComparable {
	private long reportID = 0;
	private String reportName = null;
	private String title = null;
	/**
	 * The array is never copied in this class: the CORBA constructor, the getter, the setter,
	 * clone and getReportDefinition all pass the same array along, so changing its contents
	 * changes it for every holder.
	 */
	public long[] propertyList = null;
	private String layoutName = null;
	private ReportType reportType = null;
	private ChartType chartType = null;

	/**
	 * The default constructor. Creates an empty report definition info.
	 */
	public ReportDefinitionInfo() {

	}

	/**
	 * Constructs a new report definition info from a CORBA report definition.
	 * 
	 * @param reportDefinition
	 *            the CORBA report definition
	 */
	public ReportDefinitionInfo(ReportDefinitionCorba reportDefinition) {
		this.reportID = reportDefinition.reportID;
		this.reportName = reportDefinition.reportName;
		this.title = reportDefinition.title;
		this.layoutName = reportDefinition.layoutName;
		this.reportType = reportDefinition.reportType;
		this.chartType = reportDefinition.chartType;
		// The property array is taken from the CORBA struct as is, so this object and the struct
		// share one array.
		this.propertyList = reportDefinition.propertyList;
	}

	/**
	 * Returns the chart tpye of the report
	 * 
	 * @return the chart type
	 */
	public ChartType getChartType() {
		return chartType;
	}

	/**
	 * Sets the report chart type.
	 * 
	 * @param chartType
	 *            the chart type
	 */
	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	/**
	 * Returns the name of the report layout.
	 * 
	 * @return the layout name
	 */
	public String getLayoutName() {
		return layoutName;
	}

	/**
	 * Sets the name of the report layout.
	 * 
	 * @param layoutName
	 *            the layout name
	 */
	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	/**
	 * Returns the name of the report.
	 * 
	 * @return the report name
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * Sets the name of the report.
	 * 
	 * @param reportName
	 *            the report name
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * Returns the property list of the report.
	 * 
	 * @return the list of ids of the properties monitored in the report
	 */
	public long[] getPropertyList() {
		return propertyList;
	}

	/**
	 * Sets the property list of thr report definition
	 * 
	 * @param propertyList
	 *            list of ids of the properties to be monitored in the report
	 */
	public void setPropertyList(long[] propertyList) {
		this.propertyList = propertyList;
	}

	/**
	 * Returns the type of the report
	 * 
	 * @return the report type
	 */
	public ReportType getReportType() {
		return reportType;
	}

	/**
	 * Sets the report type.
	 * 
	 * @param reportType
	 *            the report type
	 */
	public void setReportType(ReportType reportType) {
		this.reportType = reportType;
	}

	/**
	 * Returns the title of the report.
	 * 
	 * @return the report title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title of the report.
	 * 
	 * @param title
	 *            the report title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the CORBA representation of the report definition.
	 * 
	 * @return the report definition
	 */
	public ReportDefinitionCorba getReportDefinition() {
		// A new CORBA object is built on each call, but it gets this object's property array
		// itself rather than a copy.
		return new ReportDefinitionCorba(getReportID(), reportName, title,
				propertyList, layoutName, reportType, chartType);
	}

	@Override
	public boolean keyEquals(KeyComparable other) {
		// The key is reportID plus reportName. Any exception here gives false rather than
		// propagating: a non-ReportDefinitionInfo argument, a null argument or a null reportName
		// on this side.
		try {
			final ReportDefinitionInfo realOther = (ReportDefinitionInfo) other;
			if (this.reportID != realOther.getReportID()) {
				return false;
			}
			if (!this.reportName.equals(realOther.getReportName())) {
				return false;
			}
		} catch (final Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public ReportDefinitionInfo clone() {
		final ReportDefinitionInfo clone = new ReportDefinitionInfo();
		clone.setReportID(getReportID());
		clone.reportName = this.reportName;
		clone.title = this.title;
		// clone is shallow. The property array and the type objects are shared with the original,
		// so only reassigning a field on one copy leaves the other alone.
		clone.propertyList = this.propertyList;
		clone.layoutName = this.layoutName;
		clone.reportType = this.reportType;
		clone.chartType = this.chartType;
		return clone;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The enum-like types are hashed by value(), matching equals, which compares them by
		// value() rather than by identity.
		result = prime * result
				+ (chartType == null ? 0 : chartType.value());
		result = prime * result
				+ (layoutName == null ? 0 : layoutName.hashCode());
		result = prime * result
				+ (reportName == null ? 0 : reportName.hashCode());
		// Arrays.hashCode hashes the contents, matching Arrays.equals below, and gives 0 for a
		// null array.
		result = prime * result + Arrays.hashCode(propertyList);
		result = prime * result
				+ (reportType == null ? 0 : reportType.value());
		result = prime * result + (title == null ? 0 : title.hashCode());
		// reportID is left out of the hash. Equal objects still hash alike, because equals also
		// requires equal IDs.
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
		final ReportDefinitionInfo other = (ReportDefinitionInfo) obj;
		if (getReportID() != other.getReportID()) {
			return false;
		}
		if (chartType == null) {
			if (other.chartType != null) {
				return false;
			}
		} else if (other.chartType == null || chartType.value() != other.chartType.value()) {
			return false;
		}
		if (layoutName == null) {
			if (other.layoutName != null) {
				return false;
			}
		} else if (!layoutName.equals(other.layoutName)) {
			return false;
		}
		if (reportName == null) {
			if (other.reportName != null) {
				return false;
			}
		} else if (!reportName.equals(other.reportName)) {
			return false;
		}
		if (!Arrays.equals(propertyList, other.propertyList)) {
			return false;
		}
		if (reportType == null) {
			if (other.reportType != null) {
				return false;
			}
		} else if (other.reportType == null || reportType.value() != other.reportType.value()) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the ID of the report.
	 * 
	 * @return the report ID
	 */
	public long getReportID() {
		return reportID;
	}

	/**
	 * Sets the ID of the report.
	 * 
	 * @param reportID
	 *            the report ID
	 */
	public void setReportID(long reportID) {
		this.reportID = reportID;
	}
}
