/*
 * Shows the 1:1 NAT entries stored in the user preferences as a one-column table of MAC addresses,
 * and writes the edited list back on OK. The constructor loads the list from UserPrefs and passes
 * it to the table editor, together with the inner table model, the column widths and the entry
 * dialog class. The inner model reads that same list for its rows and cells. Nothing is stored
 * until messageOK writes the editor's current data under the same preference key.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.model.OneToOneNatEntry;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Dialog for preferences of 1to1 nat mac addresses.
 */
public class DialogPrefs11NatMacAddrs extends IHVPanel implements DialogTableEditorListener<OneToOneNatEntry> {

	/**
	 * Loaded once in the constructor, then passed to the table editor and read by
	 * TableModelMacAddress for its row count and cells.
	 */
	private List<OneToOneNatEntry> entryList;
    private BeanSeparator beanSeparator1;
    private IhvDialogTableEditor ihvDialogTableEditor1;

    /**
     * The declaration order gives the column index used by the table model and by getColumnWidths.
     */
    enum Column {
        MacAddress
    }

    /**
     * Widths are taken in enum order for as many columns as the map holds, so each of the first
     * size() constants needs an entry or unboxing the null lookup throws; with only MacAddress the
     * result is {200}.
     */
    private static int[] getColumnWidths() {
    	Map<Column, Integer> cw = new HashMap<Column, Integer>();
    	cw.put(Column.MacAddress, 200);
    	int[] cws = new int[cw.size()];
    	for (int i = 0; i < cws.length; i++) cws[i] = cw.get(Column.values()[i]);
    	return cws;
    }

    public DialogPrefs11NatMacAddrs(IhvDialogContext context) {
    	super(context);
        initComponents();
        entryList = UserPrefs.getTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE,
        								OneToOneNatEntry.class);
        ihvDialogTableEditor1.setup(entryList, new TableModelMacAddress(),
        		getColumnWidths(), OneToOneNatEntry.class,
        		DialogPrefs11NatMacAddrEntry.class, this, this, context);
    }

    public void dataModified() {
    }

    /**
     * Always returns true; the showError flag is not consulted.
     */
    public boolean messageOK(boolean showError) {
    	UserPrefs.instance().setTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE,
    			ihvDialogTableEditor1.getCurrentData(), OneToOneNatEntry.class);

        return true;
    }

    class TableModelMacAddress extends AbstractTableModel {

		public int getRowCount() {
			return entryList.size();
		}

		public int getColumnCount() {
			return Column.values().length;
		}

		@Override
		public String getColumnName(int col) {
			Translator tl = Translator.instance();
			// An index outside the enum throws ArrayIndexOutOfBoundsException, and an unhandled
			// constant falls through to the "???" label.
			switch (Column.values()[col]) {
			case MacAddress:
				return tl.getTranslation("MACADDR");
			}
			return "???";
		}

		@Override
		public Class getColumnClass(int col) {
			// The switch has no cases, so every column reports String.
			switch (Column.values()[col]) {
			}
			return String.class;
		}

		public Object getValueAt(int row, int col) {
			Translator.instance();
			OneToOneNatEntry entry = entryList.get(row);
			switch (Column.values()[col]) {
			case MacAddress:
				return entry.getMacAddress();
			}
			return "???";
		}

    }

    public void editorOpened(DialogTableEntryEditor<OneToOneNatEntry> editor) {
	}

	public void tableRowAdded(OneToOneNatEntry tableRow) {
	}

	public void tableRowModified(OneToOneNatEntry tableRow) {
	}

	public void tableRowRemoved(OneToOneNatEntry tableRow) {
	}
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        beanSeparator1 = new BeanSeparator();
        ihvDialogTableEditor1 = new IhvDialogTableEditor<OneToOneNatEntry>();

        setLayout(new GridBagLayout());

        beanSeparator1.setText("ONETOONE_MAC_ADDRESSES_OF_DEVICES_WITH_1TO1_NAT_CONFIG");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // The separator spans four grid columns on row 0; the editor below starts at column 1,
        // leaving column 0 empty as an indent.
        gridBagConstraints1.gridx = 0; gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        // Both weights are 1.0, so the editor takes all extra width and height when the panel
        // grows.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(ihvDialogTableEditor1, gridBagConstraints1);

    }


}
