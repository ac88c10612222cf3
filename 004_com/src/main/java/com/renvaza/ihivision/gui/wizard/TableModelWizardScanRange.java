/*
 * Table model for the wizard's scan range table. It reuses the base scan range model and replaces
 * only column 5, which shows the translated label of the project folder mapped to each scan range.
 * The mapping passed in is stored as given, so folders assigned or renamed later appear on the
 * next getValueAt call.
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

public class TableModelWizardScanRange extends TableModelScanRange {

	private Map<ScanRange, ProjectTreeNode> scanRangeFolderMapping;
	
	public TableModelWizardScanRange(List<ScanRange> scanRanges, DialogTableEditorListener editor, Locale locale, Map<ScanRange, ProjectTreeNode> scanRangeFolderMapping) {
		super(scanRanges, editor, locale);
		
		this.scanRangeFolderMapping = scanRangeFolderMapping;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)	throws DataUnavailableException {
				
		if(columnIndex == 5)
		{
			// Every listed scan range needs an entry in the mapping, or get returns null before
			// the label is read.
			ScanRange sr = scanRangeList.get(rowIndex);
			return Translator.instance().getTranslation(scanRangeFolderMapping.get(sr).getLabel(), 
					getCurrentLocale());
		}
		
		return super.getValueAt(rowIndex, columnIndex);
	}

}
