package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

/**
 * A {@link AbstractTableModel} implementation containing entries of created reports in its rows.
 */
public class TableModelReportEntries extends AbstractTableModel {

    private static final int COL_NAME = 0;
    private static final int COL_TYPE = 1;
    private static final int COL_DATE = 2;

    /**
     * The column count is derived from this index, so a new last column must also become COL_LAST.
     */
    private static final int COL_LAST = COL_DATE; // this is the last column index

	private int lastColumn = COL_LAST;
    private final List<ReportFile> data;
    /**
     * FULL date and time style. One formatter instance serves every row of this model.
     */
    private DateFormat format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);


    /**
     * Create new instance with the given data.
	 * @param data List of {@link ReportFile} objects.
     */
    public TableModelReportEntries(List<ReportFile> data){
    	this.data = data;
    }


    /**
     * Extracts file name and extension.
     * @param file The {@link ReportFile} object to get extracted information from.
     * @return String array that contains the file name (0) and the file extension (1).
     */
    private String[] getNameExtension(ReportFile file){

        // Splits the path at every dot. The last piece becomes the upper-cased extension, and all
        // earlier pieces are joined without their dots. "a.b.pdf" gives name "ab" and extension
        // "PDF". "report" gives name "" and extension "REPORT". An empty path gives two empty
        // strings.
        String name = "";
        String extension = "";

        String path = file.path;
        StringTokenizer st = new StringTokenizer(path, ".");
        while(st.hasMoreTokens()){
            extension = st.nextToken();
            if(st.hasMoreTokens()){
                name = name + extension;
            } else{
                extension = extension.toUpperCase();
            }
        }
        return new String[]{name, extension};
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
			case COL_TYPE:
				return translator.getTranslation("TYPE");
            case COL_DATE:
                return translator.getTranslation("DATE");
		}

		return "";
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
        ReportFile file = data.get(rowIndex);

        // The split is repeated on every cell read. The name and type columns both come from it.
        String[] nameExtension = getNameExtension(file);

		switch (columnIndex){
		    case COL_NAME:
		        return nameExtension[0];
		    case COL_TYPE:
		        return nameExtension[1];
		    case COL_DATE:
		        // creationTime is treated as milliseconds since the epoch, as java.util.Date
		        // expects.
		        return format.format(new Date(file.creationTime));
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
            case COL_TYPE:
                return String.class;
            case COL_DATE:
                return String.class;
		}
		return null;
	}
}
