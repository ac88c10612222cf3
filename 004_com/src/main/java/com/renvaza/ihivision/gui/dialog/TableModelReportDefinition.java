/*
 * Presents a list of ReportDefinitionInfo objects as a four-column read-only Swing table of name,
 * title, report type and layout template. Headers and the type and template cells are looked up
 * through the shared Translator on every call, so they follow its current language. Name and title
 * are shown as stored, with null turned into an empty string. A null list yields zero rows.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ReportType;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A {@link AbstractTableModel} implementation containing report definitions in its rows.
 */
public class TableModelReportDefinition extends AbstractTableModel {

    private static final int COL_NAME = 0;
    private static final int COL_TITLE = 1;
    private static final int COL_TYPE = 2;
    private static final int COL_TEMPLATE = 3;

    /**
     * Column indexes run without gaps from 0 up to this value, so the column count is one more
     * than it. A new column needs its constant here and a case in each switch below.
     */
    private static final int COL_LAST = COL_TEMPLATE; // this is the last column index

	/**
	 * Instance copy of the last index, read by getColumnCount; with COL_LAST = 3 the table reports
	 * 4 columns.
	 */
	private int lastColumn = COL_LAST;
    private final List<ReportDefinitionInfo> data;


    /**
     * Create new instance with the given data.
	 * @param data List of {@link ReportDefinitionInfo} objects.
     */
    public TableModelReportDefinition(List<ReportDefinitionInfo> data){
    	this.data = data;
    }


	@Override
	public int getColumnCount() {
		return lastColumn + 1;
	}

	@Override
	public int getRowCount() {
		if(data == null){
			return 0;
		}
		return data.size();
	}

	@Override
	public String getColumnName(int column) {
		Translator translator = Translator.instance();
		switch (column) {
			case COL_NAME:
				return translator.getTranslation("NAME");
			case COL_TITLE:
				return translator.getTranslation("TITLE");
			case COL_TYPE:
			    return translator.getTranslation("TYPE");
			case COL_TEMPLATE:
			    return translator.getTranslation("TEMPLATE");
		}

		// Indexes outside 0..3 get an empty header instead of an error.
		return "";
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Translator translator = Translator.instance();
		ReportDefinitionInfo info = data.get(rowIndex);

		switch (columnIndex) {

		case COL_NAME:
			return (info.getReportName() == null) ? "" : info.getReportName();

		case COL_TITLE:
		    return (info.getTitle() == null) ? "" : info.getTitle();

		case COL_TYPE:
		    ReportType t = info.getReportType();

		    if(t == null) {
		        return "";
		    }
            // The report type's numeric value picks the translation key: 0 gives "PDF" and 1 gives
            // "EXCEL".
            if (t.value() == 0) {
                return translator.getTranslation("PDF");
            } else if (t.value() == 1) {
                return translator.getTranslation("EXCEL");
            }

		case COL_TEMPLATE:
            if(info.getLayoutName() == null){
                return "";
            }
            // Only the layout named CHART gets a suffix, built from the translated layout name, a
            // colon and the translated chart kind; for example, chart value 1 becomes the
            // translation of CHART, then ": ", then the translation of LINE. A chart value other
            // than 3, 1 or 2 falls through to the plain translated layout name.
            if(info.getLayoutName().equals("CHART")){
                String chart = translator.getTranslation(info.getLayoutName()) + ": ";
                ChartType ct = info.getChartType();
                if (ct.value() == 3) {
                    return chart + translator.getTranslation("BAR");
                } else if (ct.value() == 1) {
                    return chart + translator.getTranslation("LINE");
                } else if (ct.value() == 2) {
                    return chart + translator.getTranslation("SCATTER");
                }
            }
            return translator.getTranslation(info.getLayoutName());

		default:
			return "";
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int column) {
		switch(column){
			case COL_NAME:
				return String.class;
			case COL_TITLE:
			    return String.class;
            case COL_TYPE:
                return String.class;
            case COL_TEMPLATE:
                return String.class;
		}
		// Unknown column indexes report no class.
		return null;
	}
}
