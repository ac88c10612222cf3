package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.utils.KeyComparable;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Panel for viewing and editing IP/MAC address pairs.
 */
public class DialogIpMacAddrPairSecurity extends IHVPanel
        implements DialogTableEditorListener<IpMacPair> {

    private final Logger LOGGER = Logger.getLogger(DialogIpMacAddrPairSecurity.class.getName());
    private static final int[] tableColumnWidths = {130, 130, 130};
    /**
     * The labels after "ALL" must follow the declaration order of IpMacPairType, because
     * filterData maps combo index i to IpMacPairType.values()[i - 1]; reordering either list makes
     * the filter select the wrong type.
     */
    private static final String[] FILTER_TYPES_LABELS = new String[]{
        "ALL", IpMacPair.IpMacPairType.EXISTENT.toString(),
        IpMacPair.IpMacPairType.USR_GEN.toString(),
        IpMacPair.IpMacPairType.EXCEPTED.toString()
    };
    // set when the scheduler should be started
    private final BitSet startSchedulerFlag;
    private final List<IpMacPair> allData = new ArrayList<IpMacPair>();
    /**
     * This list is handed to the table model and the table editor, and it is only ever cleared and
     * refilled in place; assigning a new list here would leave both of them showing stale rows.
     */
    private final List<IpMacPair> filteredData = new ArrayList<IpMacPair>();
    private final TableModelIpMacPair tableModel;
    private final Translator tl = Translator.instance();
    /**
     * Shown in the MAC column when the stored MAC cannot be parsed by MacAddress.
     */
    private static final String BLANK_MAC_ADDRESS = "00:00:00:00:00:00";
    // Variables declaration - do not modify
    private BeanSeparator beanSeparator1;
    private JCheckBox configScheduleCheckBox;
    private JComboBox filterCombo;
    private IhvDialogTableEditor ipMacPairTableEditor;
    private JLabel jLabel1;

    // End of variables declaration

    /**
     * Creates new form DialogIpMacAddrPairSecurity
     *
     * @param context dialog context
     * @param startSchedulerFlag used to run the scheduler at save operation
     */
    public DialogIpMacAddrPairSecurity(IhvDialogContext context, BitSet startSchedulerFlag) {
        super(context);
        this.startSchedulerFlag = startSchedulerFlag;
        initComponents();
        // initComponents must run first, because the table editor used below is created there. The
        // table model is assigned after loadValues; the remove check in initComponents reads it
        // only when the user removes rows.
        loadValues();

        tableModel = new TableModelIpMacPair(filteredData);
        ipMacPairTableEditor.setup(filteredData, tableModel,
                tableColumnWidths, IpMacPair.class, DialogIpMacAddrPairSecurityEntry.class,
                this, this, context);
        ipMacPairTableEditor.setDuplicateButtonVisible(false);
        // With an empty combo, the first added item becomes selected and fires an action event,
        // which runs filterData and then tableModel. This loop must therefore stay after
        // tableModel is assigned.
        for (String option : FILTER_TYPES_LABELS) {
            filterCombo.addItem(option);
        }
        // Outside edit mode the table is read-only, but the filter combo stays usable.
        boolean editMode = IndHiVisionGuiActions.instance().getEditMode();
        if(!editMode){
            configScheduleCheckBox.setEnabled(false);
            ipMacPairTableEditor.setEditButtonEnabled(false);
            ipMacPairTableEditor.setNewButtonEnabled(false);
            ipMacPairTableEditor.setRemoveButtonEnabled(false);
        }
    }

    /**
     * Fills up the <code>allData</code> field using project information,
     * cloned values, and saved values (if existent in userPrefs).
     * <p>
     * The table is initially populated with project info, then if
     * the values in the preferences intersect or complete ip addresses existent
     * in the projectInfo, they are removed, and the user preferences overwrite
     * the project values.
     */
    public final void loadValues() {
        // add values from project
        List<IpMacAddrInfo> temp = Arrays.asList(
                ProjectCache.instance().getRemoteProject().getIpMacAddrInfoList(-1, false));
        for (IpMacAddrInfo info : temp) {
            // Project entries with a null or empty IP are skipped; the IP is the key used for
            // overrides and duplicate checks.
            if (info.ipAddr != null && !info.ipAddr.isEmpty()) {
                allData.add(new IpMacPair(info.ipAddr, info.macAddr, IpMacPair.IpMacPairType.EXISTENT));
            }
        }
        // add values from userDefinedTable/read from disk
        List<IpMacPair> userPersistedlData = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);
        for (IpMacPair userP : userPersistedlData) {
            for (IpMacPair allP : allData) {
                if (userP.getIPAddress().equals(allP.getIPAddress())) {
                    // Removing inside the for-each is only safe because the loop breaks right
                    // after it; continuing to iterate would throw ConcurrentModificationException.
                    allData.remove(allP);
                    // there will be at most one match, break
                    break;
                }
            }
            // A clone is added so that table edits do not touch the prefs list until OK stores
            // them.
            allData.add(userP.clone());
        }
        // The view starts unfiltered, which matches the combo's first item, "ALL".
        filteredData.addAll(allData);
    }

    /**
     * Method that is called when OK-button was pressed.
     *
     * @param showError - boolean flag used to enable or disable error messages
     * @return boolean values (true when message was OK)
     */
    @Override
    public boolean messageOK(boolean showError) {
        List<IpMacPair> currentData = getUserData();
        // Prefs are written and listeners notified only when the user entries differ from the
        // persisted ones.
        if (isUserDataChanged(currentData)) {
            List<IpMacPair> data = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);
            data.clear();
            for (IpMacPair current : currentData) {
                data.add(current.clone());
            }
            // Write data into preferences
            UserPrefs.instance().setTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, data, IpMacPair.class);
            UserPrefs.instance().fireUpdateComplete();
        }
        if (configScheduleCheckBox.isSelected()) {
            // Bit 0 is only ever set here, never cleared. OK always succeeds for this panel.
            startSchedulerFlag.set(0);
        }
        return true;
    }

    /**
     * Checks the <code>allData</code> field for all values different from
     * EXISTENT type, going in chain: all pairs are created with EXISTENT type
     * from project, and when the table saves values to prefs, only overwrites
     * are marked with a different type.
     *
     * @return copies of all pairs with type different from EXISTENT
     */
    public List<IpMacPair> getUserData() {
        // collect user data
        List<IpMacPair> result = new ArrayList<IpMacPair>();
        // EXISTENT pairs come from the project and are never persisted; editing one turns it into
        // a user type, so it is saved from then on.
        for (IpMacPair current : allData) {
            if (current.getType() != IpMacPair.IpMacPairType.EXISTENT) {
                result.add(current.clone());
            }
        }
        return result;
    }

    /**
     * Checks whether values in table were changed. Returns true if list size
     * differs from the list in UserPrefs, or if in userData there is a mac
     * address that differs from the same one located in the persisted data.
     *
     * @param userData values from the table
     * @return whether the data differs from that existent in the persistent
     * store
     */
    public boolean isUserDataChanged(List<IpMacPair> userData) {
        // Check if data was changed (we don't save if not)
        List<IpMacPair> userPersistedlData = UserPrefs.getTable(UserPrefs.PROPERTY_IP_MAC_PAIR_TABLE_BASE, IpMacPair.class);
        // Is data changed?
        if (userData.size() != userPersistedlData.size()) {
            return true;
        }
        for (IpMacPair current : userData) {
            int notMatches = 0;
            for (IpMacPair original : userPersistedlData) {
                // Keys are compared through KeyComparable; a matching key means only the MAC can
                // differ.
                if (((KeyComparable) current).keyEquals(original)) {
                    // keys match, so only the mac address needs comparing
                    if (!current.getMACAddress().equals(original.getMACAddress())) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    // Keys differ, we need to keep track
                    // of how many do, since if all don't match, we
                    // have to save
                    notMatches++;
                }
            }
            // if no persisted entry has the key of the current
            // entry, then we need to save the data
            if (notMatches == userData.size()) {
                return true;
            }
        }
        return false;
    }

    private void initComponents() {//GEN-BEGIN:initComponents

        beanSeparator1 = new BeanSeparator();

        configScheduleCheckBox = new JCheckBox();
        jLabel1 = new JLabel();
        filterCombo = new JComboBox();

        // Rows whose type column shows the translated EXISTENT label cannot be removed, so
        // project-derived pairs stay in the table.
        ipMacPairTableEditor = new IhvDialogTableEditor() {
            public boolean isRemoveAllowedForSelection(int[] selection) {
                for (int i = 0; i < selection.length; i++) {
                    // The type is compared through its displayed, translated text, because that is
                    // what getValueAt returns for column 0.
                    if (tl.getTranslation(IpMacPair.IpMacPairType.EXISTENT.toString()).equals((String) tableModel.getValueAt(selection[i], 0))) {
                        return false;
                    }
                }
                return true;
            }
        };

        setLayout(new GridBagLayout());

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
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 20, 5, 5);
        add(jLabel1, gridBagConstraints);

        filterCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                filterComboActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(filterCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(ipMacPairTableEditor, gridBagConstraints);
    }//GEN-END:initComponents

    private void filterComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_filterComboActionPerformed
        filterData();
    }//GEN-LAST:event_filterComboActionPerformed

    private void configScheduleCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_configScheduleCheckBoxActionPerformed
    }//GEN-LAST:event_configScheduleCheckBoxActionPerformed

    /**
     * The list is rebuilt in place so that the model and editor keep the same list reference.
     */
    private void filterData() {
        filteredData.clear();
        if (filterCombo.getSelectedIndex() == 0) {
            // add all
            filteredData.addAll(allData);
        } else {
            // Index 0 is "ALL"; index i selects the enum constant at ordinal i - 1.
            IpMacPair.IpMacPairType type = IpMacPair.IpMacPairType.values()[filterCombo.getSelectedIndex() - 1];
            for (IpMacPair pair : allData) {
                if (pair.getType() == type) {
                    filteredData.add(pair);
                }
            }
        }
        dataModified();
    }

    public void dataModified() {
        tableModel.fireTableDataChanged();
    }

    public void editorOpened(DialogTableEntryEditor<IpMacPair> editor) {
    }

    /**
     * The entry editor may already have appended the row to the filtered list. Rebuilding from
     * allData avoids a duplicate, and it hides the row if its type is filtered out.
     */
    public void tableRowAdded(IpMacPair tableRow) {
        allData.add(tableRow);
        filterData();
    }

    /**
     * The edited object is shared by allData and filteredData, so both already reflect the change.
     */
    public void tableRowModified(IpMacPair tableRow) {
        // already modified in object so nothing to do here
    }

    public void tableRowRemoved(IpMacPair tableRow) {
        // Only allData is updated here; filteredData is not rebuilt.
        allData.remove(tableRow);
    }

    /**
     * Table model for ip/MAC address pairs
     *
     */
    public class TableModelIpMacPair extends AbstractTableModel {

        private static final int COL_TYPE = 0;
        private static final int COL_MAC = 1;
        private static final int COL_IP = 2;
        /**
         * The column count is COL_LAST + 1 = 3, which must match the three entries in
         * tableColumnWidths.
         */
        private static final int COL_LAST = COL_IP;
        private static final int lastColumn = COL_LAST;
        private List<IpMacPair> data;

        /**
         * Constructor for the <code>TableModelIpMacPair</code>
         *
         * @param data Object values return by the table
         */
        public TableModelIpMacPair(List<IpMacPair> data) {
            this.data = data;
        }

        /**
         * Set table data.
         *
         * @param data values to be added to the table
         */
        public void setData(List<IpMacPair> data) {
            this.data = data;
        }

        public int getColumnCount() {
            return lastColumn + 1;
        }

        public int getRowCount() {
            // A null list is shown as an empty table.
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        public String getColumnName(int col) {
            switch (col) {
                case COL_TYPE:
                    return tl.getTranslation("TYPE");
                case COL_MAC:
                    return tl.getTranslation("MAC_ADDRESS");
                case COL_IP:
                    return tl.getTranslation("IP_ADDRESS");
            }
            return "";
        }

        public Object getValueAt(int row, int col) {
            IpMacPair pair = data.get(row);
            switch (col) {
                case COL_TYPE:
                    return tl.getTranslation(pair.getType().toString());
                case COL_MAC:
                    try {
                        return new MacAddress(pair.getMACAddress()).toFormattedString();
                    } catch (RuntimeException e) {
                        LOGGER.log(Level.SEVERE, "Exception while instantiating mac address. Please see stack trace for more information.", e);
                        return BLANK_MAC_ADDRESS;
                    }
                case COL_IP:
                    // Wrapped so the IP column sorts alphanumerically; this must agree with
                    // getColumnClass.
                    return new AlphaNumericCompareData(pair.getIPAddress());
            }
            return "";
        }

        @Override
        public Class getColumnClass(int column) {
            switch (column) {
                case COL_TYPE:
                    return String.class;
                case COL_MAC:
                    return String.class;
                case COL_IP:
                    return AlphaNumericCompareData.class;
            }
            return null;
        }
    }
}
