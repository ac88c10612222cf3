/*
 * Read-only Swing table model that lists report definitions with name, title, output type and
 * layout columns. A null list yields zero rows. Each cell is built on request from the matching
 * ReportDefinitionInfo: nulls show as empty text, and type and layout values show through
 * translation keys. The type and layout columns share code through a switch fall-through.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ReportType;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelReportDefinition extends AbstractTableModel {

	private static final int COL_NAME     = 0;
	private static final int COL_TITLE     = 1;
	private static final int COL_TYPE     = 2;
	private static final int COL_TEMPLATE = 3;
	private static final int COL_LAST     = COL_TEMPLATE;
	
	private int lastColumn = COL_LAST;
	
	/**
	 * Held by reference; getRowCount treats null as an empty list.
	 */
	private final List<ReportDefinitionInfo> data;
	
	public TableModelReportDefinition(List<ReportDefinitionInfo> data) {
		this.data = data;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return lastColumn + 1;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		if(data == null) return 0;
		return data.size();
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int col) {
		Translator tl = Translator.instance();
		switch(col) {
		case COL_NAME:     return tl.getTranslation("NAME");
		case COL_TITLE:     return tl.getTranslation("TITLE");
		case COL_TYPE:     return tl.getTranslation("TYPE");
		case COL_TEMPLATE: return tl.getTranslation("TEMPLATE");
		}
		
		return "";
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {
		Translator tl = Translator.instance();
		// Rows come straight from the list, so the row index must be below getRowCount.
		ReportDefinitionInfo def = data.get(row);
		
		switch(col) {
		case COL_NAME: 
			if(def.getReportName() == null) return "";
			return def.getReportName();
			
		case COL_TITLE: 
			if(def.getTitle() == null) return "";
			return def.getTitle();
			
		case COL_TYPE: 
			// For example, a report type whose value is 2 passes both checks below and drops into
			// the template case, so the cell shows the translated layout name.
			ReportType rpt = def.getReportType();
			
			if(rpt == null) return "";
			
			// 0 = PDF, 1 = EXCEL
			if(rpt.value() == 0) {
				return tl.getTranslation("PDF");
			} else if(rpt.value() == 1) {
				return tl.getTranslation("EXCEL");
			}
			
			// other report types are shown like the template column
			
		case COL_TEMPLATE:
			if(def.getLayoutName() == null) return "";
			
			// If Report Layout is Chart, append the ChartType to the layout
			if(def.getLayoutName().equals("CHART")) {
				String returnVal = tl.getTranslation(def.getLayoutName()) + ": ";
				
				ChartType ct     = def.getChartType();
				
				if(ct.value() == 3)
					return returnVal + tl.getTranslation("BAR");
				else if(ct.value() == 1)
					return returnVal + tl.getTranslation("LINE");
				else if(ct.value() == 2)
					return returnVal + tl.getTranslation("SCATTER");
			}
			
			// Reached for non-chart layouts, and for a CHART layout whose chart type value is not
			// 1, 2 or 3, which then shows only the translated layout name.
			return tl.getTranslation(def.getLayoutName());
		}
		
		return "";
	}
	
	 /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column) {
        // Indexes outside 0-3 return null.
        switch (column) {
            case COL_NAME:
                return String.class;
            case COL_TITLE:
                return String.class;
            case COL_TYPE:
                return String.class;
            case COL_TEMPLATE:
                return String.class;
            default:
                return null;
        }
    }
}
