/*
 * Scan range table model for the wizard that adds a folder column: for column 5 it looks up the
 * tree node mapped to the row's scan range and returns its label translated into the current
 * locale, while every other column comes from the parent model.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.dialog.TableModelScanRange;
import com.renvaza.ihivision.model.ScanRange;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TableModelWizardScanRange extends TableModelScanRange{


	/**
	 * Supplied by the caller; each scan range in the list needs an entry here, because column 5
	 * calls getLabel on the looked-up node without a null check.
	 */
	private Map<ScanRange, ProjectTreeNode> scanRangeFolderMapping;

	public TableModelWizardScanRange(List<ScanRange> scanRangeList, DialogTableEditorListener dialogTableEditorListener, Locale currentLocale, Map<ScanRange, ProjectTreeNode> scanRangeFolderMapping) {
		super(scanRangeList, dialogTableEditorListener, currentLocale);
		this.scanRangeFolderMapping = scanRangeFolderMapping;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) throws DataUnavailableException {
		// column 5 shows the folder assigned to the scan range
		if(columnIndex == 5){
			ScanRange trapDestination = scanRangeList.get(rowIndex);
			return Translator.instance().getTranslation(scanRangeFolderMapping.get(trapDestination).getLabel(), getCurrentLocale());
		}
		else{
			return super.getValueAt(rowIndex, columnIndex);
		}
	}


}
