/*
 * Shows IP/MAC address pairs in a filterable table that can be edited, and saves the pairs the
 * user made to user preferences. loadValues merges the pairs found by discovery, typed EXISTENT,
 * with the pairs stored in preferences into allData; a stored pair replaces a discovered pair that
 * has the same IP. filteredData holds the pairs of the type chosen in the combo, and it is the
 * list that both the table model and the table editor see. Editor callbacks update allData and
 * then refilter. messageOK writes every non-EXISTENT pair back to preferences when they differ
 * from what is stored, and sets bit 0 of a BitSet shared with the caller when the schedule
 * checkbox is ticked.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.IpMacPair;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.IpMacAddrInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

public class DialogIpMacAddrPairSecurity extends IHVPanel
        implements DialogTableEditorListener<IpMacPair> {

    // ============== CONSTANTS ==============

    private static final int[] tableColumnWidths = new int[]{130, 130, 130};

    /**
     * Combo entries. Index 0 shows every pair, and filterData maps an index i above 0 to
     * IpMacPair.IpMacPairType.values()[i - 1], so these labels after ALL must follow the enum's
     * declaration order.
     */
    private static final String[] FILTER_TYPES_LABELS = new String[]{
            "ALL",
            IpMacPair.IpMacPairType.EXISTENT.toString(),
            IpMacPair.IpMacPairType.USR_GEN.toString(),
            IpMacPair.IpMacPairType.EXCEPTED.toString()};

    // ============== INSTANCE FILEDS ==============

    private final BitSet startSchedulerFlag;
    /**
     * Every pair known to the panel, discovered and user-made. filterData draws from it and
     * getUserData saves from it.
     */
    private final List<IpMacPair> allData = new ArrayList<IpMacPair>();
    /**
     * The pairs that pass the current filter. The table model and the table editor are given this
     * same list object, so it is cleared and refilled in place and never replaced.
     */
    private final List<IpMacPair> filteredData = new ArrayList<IpMacPair>();
    private final TableModelIpMacPair tableModel;
    private final Translator tl = Translator.instance();

    // ============== UI COMPONENTS ==============

    private BeanSeparator beanSeparator1;
    private JCheckBox configScheduleCheckBox;
    private JComboBox filterCombo; // <String>
    private IhvDialogTableEditor ipMacPairTableEditor;
    private JLabel jLabel1;

    // ============== INNER CLASSES ==============

    public class TableModelIpMacPair extends AbstractTableModel {

        private static final int COL_TYPE = 0;
        private static final int COL_MAC = 1;
        private static final int COL_IP = 2;
        private static final int COL_LAST = 2;

        private static final int lastColumn = COL_LAST;

        /**
         * Holds the caller's list itself rather than a copy, so changes to that list appear after
         * fireTableDataChanged.
         */
        private List<IpMacPair> data;

        public TableModelIpMacPair(List<IpMacPair> data) {
            this.data = data;
        }

        public void setData(List<IpMacPair> data) {
            this.data = data;
        }

        @Override
        public int getColumnCount() {
            // COL_LAST is 2, so the table has three columns.
            return lastColumn + 1;
        }

        @Override
        public int getRowCount() {
            // A null list counts as an empty table.
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        @Override
        public String getColumnName(int col) {
            switch (col) {
                case COL_TYPE:
                    return tl.getTranslation("TYPE");
                case COL_MAC:
                    return tl.getTranslation("MAC_ADDRESS");
                case COL_IP:
                    return tl.getTranslation("IP_ADDRESS");
                default:
                    return "";
            }
        }

        @Override
        public Object getValueAt(int row, int col) {
            IpMacPair pair = data.get(row);
            switch (col) {
                case COL_TYPE:
                    // The type is shown translated, and isRemoveAllowedForSelection compares
                    // against this same translated text to find discovered rows.
                    return tl.getTranslation(pair.getType().toString());
                case COL_MAC:
                    // The MAC is reformatted through MacAddress only for display; the pair's
                    // stored string is left as it is.
                    return new MacAddress(pair.getMACAddress()).toFormattedString();
                case COL_IP:
                    // The IP is wrapped in AlphaNumericCompareData, which matches the class that
                    // getColumnClass reports for this column.
                    return new AlphaNumericCompareData(pair.getIPAddress());
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int col) {
            switch (col) {
                case COL_TYPE:
                    return String.class;
                case COL_MAC:
                    return String.class;
                case COL_IP:
                    return AlphaNumericCompareData.class;
                default:
                    return null;
            }
        }
    }

    // ============== CONSTRUCTORS ==============

    public DialogIpMacAddrPairSecurity(IhvDialogContext dialogContext,
                                       BitSet startSchedulerFlag) {
        super(dialogContext);

        this.startSchedulerFlag = startSchedulerFlag;

        // initComponents must run before setup below, because it creates ipMacPairTableEditor.
        // loadValues does not touch the UI.
        initComponents();
        loadValues();

        // The model wraps filteredData, which loadValues has just filled, so at this point the
        // table holds every pair.
        tableModel = new TableModelIpMacPair(filteredData);
        ipMacPairTableEditor.setup(filteredData, tableModel, tableColumnWidths, IpMacPair.class, DialogIpMacAddrPairSecurityEntry.class, this, this, dialogContext);

        //disable duplicate button
        ipMacPairTableEditor.setDuplicateButtonVisible(false);

        // Combo items are added only after tableModel exists, because a combo action runs
        // filterData, which fires events on tableModel.
        for (String name : FILTER_TYPES_LABELS)
            filterCombo.addItem(name);

        //turn off toolbar when user doesn't have edit permissions
        if (!IndHiVisionGuiActions.instance().getEditMode()) {
            // Without edit mode the checkbox cannot be ticked, so messageOK never sets the
            // scheduler bit from this panel.
            configScheduleCheckBox.setEnabled(false);
            ipMacPairTableEditor.setEditButtonEnabled(false);
            ipMacPairTableEditor.setNewButtonEnabled(false);
            ipMacPairTableEditor.setRemoveButtonEnabled(false);
        }
    }

    // ============== INSTANCE METHODS ==============

    public final void loadValues() {
        // Add all IP addresses from discovery to the list.
        IpMacAddrInfo[] macInfo = ProjectCache.instance().getRemoteProject().getIpMacAddrInfoList(-1, false);
        // Discovered entries with a null or empty IP are skipped. Each entry that is kept becomes
        // an EXISTENT pair.
        for (IpMacAddrInfo ipMacAddrInfo : Arrays.asList(macInfo)) {
            if (ipMacAddrInfo.ipAddr != null && !ipMacAddrInfo.ipAddr.isEmpty()) {
                IpMacPair pair = new IpMacPair(ipMacAddrInfo.ipAddr, ipMacAddrInfo.macAddr, IpMacPair.IpMacPairType.EXISTENT);
                allData.add(pair);
            }
        }

        // Add all IP addresses from user preferences to the list.
        List<IpMacPair> pairs = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);
        for (IpMacPair ipMacPair : pairs) {
            for (IpMacPair pair : allData) {
                if (ipMacPair.getIPAddress().equals(pair.getIPAddress())) {
                    allData.remove(pair);
                    // Leaving the loop right after the removal is required, because iterating an
                    // ArrayList further after removing from it throws
                    // ConcurrentModificationException.
                    break;
                }
            }
            // Cloning keeps edits made in this panel away from the objects that UserPrefs
            // returned.
            allData.add(ipMacPair.clone());
        }

        // populate data used by table
        filteredData.addAll(allData);
    }

    @Override
    public boolean messageOK(boolean doValidate) {
        // Only non-EXISTENT pairs are persisted; discovered pairs are rebuilt from discovery by
        // loadValues.
        List<IpMacPair> data = getUserData();
        if (isUserDataChanged(data)) {
            // The table fetched from preferences is emptied and refilled with clones, handed back
            // through setTable, and then fireUpdateComplete is called.
            List<IpMacPair> dbData = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);
            dbData.clear();
            for (IpMacPair pair : data) {
                dbData.add(pair.clone());
            }
            UserPrefs.instance().setTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, dbData, IpMacPair.class);
            UserPrefs.instance().fireUpdateComplete();
        }

        // The bit is only ever set here and never cleared; the owning dialog reads it after it
        // closes.
        if (configScheduleCheckBox.isSelected()) {
            startSchedulerFlag.set(0);
        }

        // Returns true in every case, so this panel never blocks OK.
        return true;
    }

    public List<IpMacPair> getUserData() {
        // Returns clones, so what the caller stores shares no objects with the table.
        List<IpMacPair> data = new ArrayList<IpMacPair>();
        for (IpMacPair pair : allData) {
            if (pair.getType() != IpMacPair.IpMacPairType.EXISTENT) {
                data.add(pair.clone());
            }
        }
        return data;
    }

    public boolean isUserDataChanged(final List<IpMacPair> data) {
        List<IpMacPair> dbData = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);
        // A different count means a change. The loop below relies on the two counts being equal.
        if (data.size() != dbData.size())
            return true;

        // For each pair, a keyEquals match with a different MAC is a change, and n counts the
        // stored pairs that do not match, so n reaching the size means no stored pair matched.
        // Example: current [A, B] and stored [A, C]: B matches neither, n = 2, so the result is
        // true. Apart from keyEquals, only the MAC is compared.
        for (IpMacPair pair : data) {
            int n = 0;
            for (IpMacPair dbPair : dbData) {
                if (pair.keyEquals(dbPair)) {
                    if (!pair.getMACAddress().equals(dbPair.getMACAddress())) {
                        return true;
                    }
                } else {
                    n++;
                }
            }
            if (n == data.size()) {
                return true;
            }
        }

        // The counts are equal and every pair found a match with an equal MAC.
        return false;
    }

    // ============== UI METHODS ==============

    private void initComponents() {
        beanSeparator1 = new BeanSeparator();
        configScheduleCheckBox = new JCheckBox();
        jLabel1 = new JLabel();
        filterCombo = new JComboBox();
        // <editor-fold defaultstate="expanded" desc="Generated Code">
        ipMacPairTableEditor = new IhvDialogTableEditor() {
            @Override
            public boolean isRemoveAllowedForSelection(int[] selectedRows) {
                for (int i = 0; i < selectedRows.length; i++) {
                    // selectedRows are used directly as tableModel rows. A row counts as
                    // discovered when its shown type equals the translated EXISTENT label.
                    if (tl.getTranslation(IpMacPair.IpMacPairType.EXISTENT.toString()).equals((String) tableModel.getValueAt(selectedRows[i], TableModelIpMacPair.COL_TYPE)))  //do not remove discovered entries directly
                        return false;
                }

                // Also true for an empty selection.
                return true;
            }
        };

        setLayout(new GridBagLayout());

        // These texts are translation keys. DialogIpMacAddress runs localizeComponent on the panel
        // after building it.
        beanSeparator1.setText("MAC_IP_ADDR_PAIR_SECURITY");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        configScheduleCheckBox.setText("CONFIGURE_CHECK_SCHEDULE");
        configScheduleCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                configScheduleCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(configScheduleCheckBox, gridBagConstraints);

        jLabel1.setText("DISPLAY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 20, 5, 5);
        add(jLabel1, gridBagConstraints);

        filterCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                filterComboActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(filterCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        // The table spans columns 2 to 5 and rows 2 to 3, and with both weights at 1.0 it takes
        // all extra space when the panel grows.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(ipMacPairTableEditor, gridBagConstraints);
    }
    // </editor-fold>//GEN-END:initComponents

    // ================ Control Handlers ================

    private void filterComboActionPerformed(ActionEvent evt) {
        filterData();
    }

    /**
     * Nothing happens on toggle; the checkbox state is read only in messageOK.
     */
    private void configScheduleCheckBoxActionPerformed(ActionEvent evt) {
    }

    // ================ Helpers ================

    private void filterData() {
        filteredData.clear();
        // filteredData is refilled in place, never reassigned, because the model and the editor
        // hold this list. Example: selected index 3 maps to values()[2].
        if (filterCombo.getSelectedIndex() == 0) {
            filteredData.addAll(allData);
        } else {
            IpMacPair.IpMacPairType type = IpMacPair.IpMacPairType.values()[filterCombo.getSelectedIndex() - 1];
            for (IpMacPair pair : allData) {
                if (pair.getType() == type)
                    filteredData.add(pair);
            }
        }
        dataModified();
    }

    // <editor-fold defaultstate="collapsed" desc="DialogTableEditorListener Interface">

    @Override
    public void dataModified() {
        // Tells the table that any row may have changed, which filterData needs after rebuilding
        // filteredData.
        tableModel.fireTableDataChanged();
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<IpMacPair> entryEditor) {
    }

    @Override
    public void tableRowAdded(IpMacPair entry) {
        // The new pair goes into allData and the refilter decides whether it is shown. Under a
        // filter for another type it is kept but hidden.
        allData.add(entry);
        filterData();
    }

    @Override
    public void tableRowModified(IpMacPair entry) {
    }

    @Override
    public void tableRowRemoved(IpMacPair entry) {
        // Removes the first pair equal to entry from allData, so messageOK no longer saves it.
        allData.remove(entry);
    }

    // </editor-fold>
}
