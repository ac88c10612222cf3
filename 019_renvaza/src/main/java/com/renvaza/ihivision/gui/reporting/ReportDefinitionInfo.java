/*
 * Holds the editable definition of one report and converts it to and from ReportDefinitionCorba.
 * The definition consists of an ID, name, title, layout, report and chart type, and an array of
 * property IDs. keyEquals identifies a definition by ID and name together, while equals compares
 * every field. It compares the property IDs element by element and the two type fields by value().
 * The propertyList array is never copied: the Corba constructor, getter, setter, clone and
 * getReportDefinition all pass the same reference, so element changes show through every holder.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportType;

import java.util.Arrays;

/**
 * The Report Definition holds the name, title, layout, report type, chart type and the list of properties
 * of a report
 *
 */
public class ReportDefinitionInfo implements KeyComparable{
   private long reportID = 0;
   private String reportName = null;
   private String title = null;
   /**
    * Public array of property IDs, reachable directly as well as through getPropertyList and
    * setPropertyList.
    */
   public long propertyList[] = null;
   private String layoutName = null;
   private ReportType reportType = null;
   private ChartType chartType = null;

   public ReportDefinitionInfo() {
   }

   /**
    * def must not be null; all its references, including the property array, are taken over as
    * they are.
    */
   public ReportDefinitionInfo(ReportDefinitionCorba def) {
      this.reportID = def.reportID;
      this.reportName = def.reportName;
      this.title = def.title;
      this.layoutName = def.layoutName;
      this.reportType = def.reportType;
      this.chartType = def.chartType;
      this.propertyList = def.propertyList;
   }

   /**
    * @param chartType
    *            the chartType to set
    */
   public void setChartType(ChartType chartType) {
      this.chartType = chartType;
   }

   public ChartType getChartType() {
      return this.chartType;
   }

   /**
    * @return the layoutName
    */
   public String getLayoutName() {
      return layoutName;
   }

   /**
    * @param layoutName
    *            the layoutName to set
    */
   public void setLayoutName(String layoutName) {
      this.layoutName = layoutName;
   }

   /**
    * @return the reportName
    */
   public String getReportName() {
      return reportName;
   }

   /**
    * @param reportName
    *            the reportName to set
    */
   public void setReportName(String reportName) {
      this.reportName = reportName;
   }

   /**
    * @return the propertyList
    */
   public long[] getPropertyList() {
      return propertyList;
   }

   /**
    * @param propertyList
    *            the propertyList to set
    */
   public void setPropertyList(long[] propertyList) {
      this.propertyList = propertyList;
   }

   /**
    * @return the reportType
    */
   public ReportType getReportType() {
      return reportType;
   }

   /**
    * @param reportType
    *            the reportType to set
    */
   public void setReportType(ReportType reportType) {
      this.reportType = reportType;
   }

   /**
    * @return the title
    */
   public String getTitle() {
      return title;
   }

   /**
    * @param title
    *            the title to set
    */
   public void setTitle(String title) {
      this.title = title;
   }

   public ReportDefinitionCorba getReportDefinition() {
      return new ReportDefinitionCorba(getReportID(), reportName, title, propertyList, layoutName, reportType,
            chartType);
   }

   /**
    * (non-Javadoc)
    * 
    * @see com.renvaza.common.utils.KeyComparable#keyEquals(com.renvaza.common.utils.KeyComparable)
    */
   @Override
   public boolean keyEquals(KeyComparable object) {
      // A null reportName on this object throws inside the try and yields false, even when the
      // other name is null too. A foreign type or a null argument also yields false.
      try {
         // Konvertierung auf dieses Objekt
         ReportDefinitionInfo comparable = (ReportDefinitionInfo) object;
         // Vergleich von ID und Name
         if (this.getReportID() != comparable.getReportID()
               || !this.reportName.equals(comparable.getReportName())) {
            return false;
         }
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * (non-Javadoc)
    * 
    * @see java.lang.Object#clone()
    */
   @Override
   public ReportDefinitionInfo clone() {
      // The copy is independent for the ID, strings and types but shares the array. Give the copy
      // a new array through setPropertyList before editing property IDs to leave the original
      // untouched.
      ReportDefinitionInfo result = new ReportDefinitionInfo();
      result.setReportID(this.getReportID());
      result.reportName = this.reportName;
      result.title = this.title;
      result.propertyList = this.propertyList;
      result.layoutName = this.layoutName;
      result.reportType = this.reportType;
      result.chartType = this.chartType;
      return result;
   }


   /**
    * (non-Javadoc)
    *
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      // reportID is left out, which stays consistent with equals because equal objects still hash
      // alike; definitions differing only by ID just collide. Arrays.hashCode gives 0 for a null
      // list and builds from 1 otherwise; for example, {5} gives 31 * 1 + 5 = 36.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((chartType == null) ? 0 : chartType.value());
      result = prime * result + ((layoutName == null) ? 0 : layoutName.hashCode());
      result = prime * result + ((reportName == null) ? 0 : reportName.hashCode());
      result = prime * result + Arrays.hashCode(propertyList);
      result = prime * result + ((reportType == null) ? 0 : reportType.value());
      result = prime * result + ((title == null) ? 0 : title.hashCode());
      return result;
   }

   /**
    * (non-Javadoc)
    *
    * @see java.lang.Object#equals(java.lang.Object)
    */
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
      ReportDefinitionInfo other = (ReportDefinitionInfo) obj;
      // Checked first; the remaining checks run in field order and stop at the first difference.
      if(this.getReportID() != other.getReportID()){
         return false;
      }
      // Chart and report types are compared by value(), so distinct objects with the same value
      // are equal.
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
      // Arrays.equals treats two null lists as equal and compares non-null ones element by
      // element. Two distinct arrays holding the same IDs in the same order therefore match.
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
    * @return the reportID
    */
   public long getReportID() {
      return reportID;
   }

   /**
    * @param reportID
    *            the reportID to set
    */
   public void setReportID(long reportID) {
      this.reportID = reportID;
   }

}
