package com.renvaza.deviceMgmt.basedialog;

import javax.swing.table.TableModel;

/**
 * Interface for models indicating which cells to enable or disable.
 * 
 */
@SuppressWarnings("PMD.ShortClassName")
public interface CellEnabledModel {

	/** A model where every cell is non-editable. */
	CellEnabledModel READ_ONLY_MODEL = new CellEnabledModel() {

		// This always answers false and never null, so the underlying TableModel's own answer is
		// never consulted.
		@Override
		public Boolean isCellEditable(@SuppressWarnings("unused") TableModel model, @SuppressWarnings("unused") int rowNo,
		        @SuppressWarnings("unused") int columnNo) {
			return false;
		}
	};

	/**
	 * Gives the possibility to make some cells disabled.
	 * 
	 * @param model for the cell
	 * @param rowNo see (@link {@link TableModel#isCellEditable(int, int)}).
	 * @param columnNo see (@link {@link TableModel#isCellEditable(int, int)}).
	 * @return true/false overrides the penultimate value of
	 *         {@link TableModel#isCellEditable(int, int)}, null indicates that there is no
	 *         information available and the decission is made by the base/super model
	 */
	Boolean isCellEditable(TableModel model, int rowNo, int columnNo);
}
