/*
 * Shows the stored one-to-one NAT entries as a one-column table of MAC addresses and lets the
 * shared table editor add, change and remove them. The constructor builds the widgets, loads the
 * entry list from user preferences, and then hands the list to the editor. It also passes the
 * inner table model (which reads that list), the column widths and the entry dialog class. On OK
 * the editor's current data is written back under the same preference key. The row-level listener
 * callbacks are empty, so nothing else reacts to single edits.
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
 * Panel to handle page for mac addresses of devices with 1to1 nat configuration
 * 
 */
public class DialogPrefs11NatMacAddrs extends IHVPanel implements DialogTableEditorListener<OneToOneNatEntry> {

    private List<OneToOneNatEntry> entryList;
    private BeanSeparator beanSeparator;
    private IhvDialogTableEditor ihvDialogTableEditor;

    enum Column {
        MacAddress
    }

    /**
     * Builds the width array in enum order: slot i takes the width stored for Column.values()[i],
     * so with the one MacAddress column the result is {200}. The array length follows the map
     * size, not the enum, so a new Column also needs its own put here.
     */
    private static int[] getColumnWidths() {
        Map<Column, Integer> widths = new HashMap();
        widths.put(Column.MacAddress, 200);
        final int[] columnWidths = new int[widths.size()];
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = widths.get(Column.values()[i]);
        }
        return columnWidths;
    }

    public DialogPrefs11NatMacAddrs(IhvDialogContext dc) {
        super(dc);
        initComponents();
        // The inner table model reads the entryList field each time it is asked, so the list must
        // be loaded before setup hands it to the editor below.
        entryList = UserPrefs.getTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, OneToOneNatEntry.class);
        ihvDialogTableEditor.setup(entryList, new TableModelMacAddress(), getColumnWidths(), OneToOneNatEntry.class, DialogPrefs11NatMacAddrEntry.class, this, this, dc);
    }

    @Override
    public boolean messageOK(boolean bChecking) {
        // Replaces the whole stored table with the editor's current rows; it returns true whether
        // or not bChecking is set, so this page never holds the dialog open.
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_11NAT_ENTRY_TABLE_BASE, ihvDialogTableEditor.getCurrentData(), OneToOneNatEntry.class);
        return true;
    }

    @Override
    public void dataModified() {
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<OneToOneNatEntry> editor) {
    }

    @Override
    public void tableRowAdded(OneToOneNatEntry tableRow) {
    }

    @Override
    public void tableRowModified(OneToOneNatEntry tableRow) {
    }

    @Override
    public void tableRowRemoved(OneToOneNatEntry tableRow) {
    }

    /**
     * Reads rows straight from entryList. It has one String column, and any column index without a
     * case yields "???".
     */
    class TableModelMacAddress extends AbstractTableModel {

        // returns the number of rows
        @Override
        public int getRowCount() {
            return entryList.size();
        }

        // returns the number of columns
        @Override
        public int getColumnCount() {
            return Column.values().length;
        }

        // returns the title of a column
        @Override
        public String getColumnName(int nCol) {
            Translator tran = Translator.instance();
            // Column.values()[nCol] throws for an index outside 0 to count minus 1, so callers
            // must stay within getColumnCount().
            switch (Column.values()[nCol]) {
                case MacAddress:
                    return tran.getTranslation("MACADDR");
                default:
                    return "???";
            }
        }

        // returns the data type of a column
        @Override
        public Class getColumnClass(int nCol) {
            switch (Column.values()[nCol]) {
                default:
                    return String.class;
            }
        }

        // returns the contents of a table cell
        @Override
        public Object getValueAt(int nRow, int nCol) {
            Translator.instance();
            OneToOneNatEntry oneToOneNatEntry = entryList.get(nRow);
            switch (Column.values()[nCol]) {
                case MacAddress:
                    return oneToOneNatEntry.getMacAddress();
                default:
                    return "???";
            }
        }
    }

    private void initComponents() {
        beanSeparator = new BeanSeparator();
        ihvDialogTableEditor = new IhvDialogTableEditor<>();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- beanSeparator ----
        beanSeparator.setText("ONETOONE_MAC_ADDRESSES_OF_DEVICES_WITH_1TO1_NAT_CONFIG");
        GridBagConstraints separatorConstraints = new GridBagConstraints();
        separatorConstraints.gridx = 0;
        separatorConstraints.gridy = 0;
        separatorConstraints.gridwidth = 4;
        separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
        separatorConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator, separatorConstraints);

        // The separator spans four grid columns on row 0. The editor starts at column 1, which
        // leaves column 0 empty as an indent, and its weights of 1.0 give it all extra width and
        // height.
        GridBagConstraints editorConstraints = new GridBagConstraints();
        editorConstraints.gridx = 1;
        editorConstraints.gridy = 1;
        editorConstraints.gridwidth = 3;
        editorConstraints.fill = GridBagConstraints.BOTH;
        editorConstraints.weightx = 1.0;
        editorConstraints.weighty = 1.0;
        add(ihvDialogTableEditor, editorConstraints);
    }
}
