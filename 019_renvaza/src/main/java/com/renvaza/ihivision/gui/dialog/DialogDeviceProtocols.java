package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelAction;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.ProtocolInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * Properties dialog for device protocols.
 */
public class DialogDeviceProtocols extends IHVPanel implements OkCancelAction {
    /** GUI container ID of the device with which this instance is associated. */
    private int guiContainer = -1;
    /** Cached protocol information list. */
    private List<ProtocolInfo> protocolInfoList;
    /** Protocol table model. */
    private TableModelProtocolEntry tableModel = null;
    /** Table with the SNMP credentials. */
    private List deviceCredentialsList = null;
    /** Original table with the SNMP credentials. */
    private List deviceCredentialsListOrig = null;
    /** SNMP credentials. */
    private DeviceCredentials deviceCredentials = null;
    /** Old SNMP credentials. */
    private DeviceCredentials oldDeviceCredentials = null;
    /** The SNMP version as string. */
    private String snmpVersion = "";
    /** Configured status of hiding passwords. */
    private boolean hidePasswords = false;
    /** Logger of this class. */
    private static final Logger LOGGER = Logger.getLogger(DialogDeviceProtocols.class.getName());
    /** Bean separator1. */
    private BeanSeparator beanSeparator1;
    /** Button panel. */
    private JPanel buttonPanel;
    /** Button for rescan of protocols. */
    private JButton buttonRescan;
    /** Check box for hiding passwords. */
    private JCheckBox checkBoxHidePasswords;
    /** Button for exporting table contents. */
    private JButton exportButton;
    /** Label with blanks. */
    private JLabel labelBlanks;
    /** Button for printing table contents. */
    private JButton printButton;
    /** Scroll pane for the table. */
    private JScrollPane scrollPane1;
    /** Table with protocol information. */
    private JSortableTable tableProtocols;

    /**
     * Creates a new device protocol info instance. Must be called before
     * calling displayValues().
     * 
     * @param context
     *            the dialog context
     */
    public DialogDeviceProtocols(IhvDialogContext context)
    {
        super(context);
        // The model must exist before initComponents, which attaches it to the table.
        tableModel = new TableModelProtocolEntry();
        initComponents();
        tableProtocols.setSortFromAllColumns(false);
        // Auto-resize is off, so the preferred widths below are the actual column widths and the
        // scroll pane scrolls horizontally.
        tableProtocols.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel tcm = tableProtocols.getTableHeader().getColumnModel();
        tcm.getColumn(0).setPreferredWidth(100); // protocol
        tcm.getColumn(1).setPreferredWidth(60);
        tcm.getColumn(2).setPreferredWidth(130);
        tcm.getColumn(3).setPreferredWidth(150);
        scrollPane1.getViewport().setBackground(tableProtocols.getBackground());
        // This needs the check box from initComponents. It also pushes the preference into the
        // table model.
        setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        sensitiveButtons();
    }

    /**
     * Sets list in table model and triggers update.
     * 
     * @param guiContainer
     *            the GUI container of the device
     */
    private void setProtocolInfoListToTable(int guiContainer)
    {
        // The array is copied into a new Vector, so each call gives the model a fresh list instead
        // of changing the previous one.
        protocolInfoList = new Vector<ProtocolInfo>(Arrays.asList(ProjectCache.instance()
            .getRemoteProject().getProtocolInfoList(guiContainer)));
        tableModel.setList(protocolInfoList);
        tableModel.fireTableDataChanged();
    }

    /**
     * Configures if passwords should be hidden.
     * 
     * @param hidePasswords
     *            <tt>true</tt> to hide passwords, <tt>false</tt> to display passwords in plain text
     */
    public void setHidePasswords(boolean hidePasswords)
    {
        this.hidePasswords = hidePasswords;
        // The check box is set first because sensitivePasswords reads its state back into the
        // field.
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }

    /**
     * Displays values for the given GUI container. This must be called before the dialog is
     * displayed.
     * 
     * @param guiContainer
     *            the GUI container ID of the device
     */
    public void displayValues(int guiContainer)
    {
        this.guiContainer = guiContainer;
        // A negative ID, such as the initial -1, skips all loading and leaves the table and
        // credentials untouched.
        if (guiContainer >= 0) {
            String ipAddr = ProjectCache.instance().getRemoteProject().getIpAddr(guiContainer);
            // The preferences table is loaded twice. This first copy is only passed to mergeTable
            // in actionOk as the baseline. The second copy is the working list handed to the entry
            // editor.
            deviceCredentialsListOrig = UserPrefs.getTable(
                UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
            deviceCredentialsList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE,
                DeviceCredentials.class);
            // get snmpConfig for this agent
            for (int i = 0; i < deviceCredentialsList.size(); i++) {
                DeviceCredentials snmpConfig = (DeviceCredentials)deviceCredentialsList.get(i);
                // If several entries share the device's address, the last one wins. If none match,
                // deviceCredentials and the model keep whatever they held before; on the first
                // call that is null.
                if (snmpConfig.getIpAddr().equals(ipAddr)) {
                    deviceCredentials = snmpConfig;
                    tableModel.setDeviceCredentials(snmpConfig);
                }
            }
            setProtocolInfoListToTable(guiContainer);
            // set dialog title
            ProjectCache pc = ProjectCache.instance();
            try {
                GuiContainerAttributes attr = pc.getInfo(guiContainer);
                // If the container no longer exists, the exception is swallowed and the title
                // stays as it was.
                setTitle(getTranslation(attr.description));
            } catch (NoSuchGuiContainerException ngce) {
            }
        }
    }

    /**
     * Opens new protocol properties dialog for the specified GUI container.
     * 
     * @param parent
     *            the parent frame
     * @param project
     *            the associated remote project
     * @param guiContainer
     *            GUI container ID of the device
     * @param context
     *            the dialog context
     */
    public static void openDialog(final Frame parent, final RemoteProject project,
        final int guiContainer, IhvDialogContext context)
    {
        DialogDeviceProtocols innerDialog = new DialogDeviceProtocols(context);
        // OK/Cancel dialog
        final OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog, context, true);
        Translator.instance().localizeComponent(dialog);
        // show dialog
        innerDialog.displayValues(guiContainer);
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /** This method is called from within the constructor to initialize the form. */
    private void initComponents()
    {// GEN-BEGIN:initComponents
        beanSeparator1 = new BeanSeparator();
        labelBlanks = new JLabel();
        scrollPane1 = new JScrollPane();
        tableProtocols = new JSortableTable();
        checkBoxHidePasswords = new JCheckBox();
        buttonPanel = new JPanel();
        buttonRescan = new JButton();
        exportButton = new JButton();
        printButton = new JButton();
        setLayout(new GridBagLayout());
        beanSeparator1.setText("PROTOCOLS"); //NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);
        labelBlanks.setText("    "); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(labelBlanks, gridBagConstraints);
        tableProtocols.setModel(tableModel);
        tableProtocols.setRowSelectionAllowed(false);
        tableProtocols.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                tableProtocolsMouseClicked(evt);
            }

            @Override
            public void mousePressed(MouseEvent evt)
            {
                tableProtocolsMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt)
            {
                tableProtocolsMouseReleased(evt);
            }
        });
        scrollPane1.setViewportView(tableProtocols);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(scrollPane1, gridBagConstraints);
        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints);
        buttonPanel.setLayout(new GridBagLayout());
        buttonRescan.setText("RELOAD"); // NOI18N
        buttonRescan.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                buttonRescanActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(buttonRescan, gridBagConstraints);
        exportButton.setText("EXPORT"); // NOI18N
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                exportButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(exportButton, gridBagConstraints);
        printButton.setText("PRINT");
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                printButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(printButton, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(buttonPanel, gridBagConstraints);
    }// GEN-END:initComponents

    /**
     * Triggers printing of the table contents.
     * 
     * @param evt
     *            the event
     */
    private void printButtonActionPerformed(ActionEvent evt)
    {
        Translator tl = Translator.instance();
        try {
            PrintHelper.printSimpleTableDocument(Locale.getDefault(), getTitle(),
                tl.getTranslation("PROTOCOLS"), tableProtocols);
        } catch (IOException ex) {
            // An IOException from printing is reported as a failure to launch the viewer.
            ex.printStackTrace();
            IHVOptionPane.showMessageDialog(DialogDeviceProtocols.this,
                tl.getTranslation("LAUNCH_ACROBAT_FAILED"), tl.getTranslation("ERROR"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Triggers exporting the table contents.
     * 
     * @param evt
     *            the event
     */
    private void exportButtonActionPerformed(ActionEvent evt)
    {
        final Translator tl = Translator.instance();
        Exporter exporter = new AbstractExporter(ExportHelper.getDefaultListExportFormats()) {
            @Override
            public void export(ExportFormat exportFormat, File outputFile)
            {
                ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile,
                    exportFormat, null, DialogDeviceProtocols.this.getTitle(),
                    tl.getTranslation("PROTOCOLS"), DialogDeviceProtocols.this.tableProtocols);
            }
        };
        ExportHelper.export(DialogDeviceProtocols.this, exporter);
    }

    /**
     * Called when hide passwords checkbox was clicked.
     * 
     * @param evt
     *            the event object
     */
    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt)//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
    {//GEN-HEADEREND:event_checkBoxHidePasswordsActionPerformed
        // The new check-box state is read inside sensitivePasswords.
        sensitivePasswords();
    }//GEN-LAST:event_checkBoxHidePasswordsActionPerformed

    /**
     * Called when rescan of protocols is selected.
     * 
     * @param evt
     *            the event object
     */
    private void buttonRescanActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonRescanActionPerformed
    {//GEN-HEADEREND:event_buttonRescanActionPerformed
        rescanProtocols();
    }//GEN-LAST:event_buttonRescanActionPerformed

    /**
     * Called when the mouse button has been released on the table; does nothing.
     * 
     * @param evt
     *            the event object
     */
    private void tableProtocolsMouseReleased(MouseEvent evt)//GEN-FIRST:event_tableProtocolsMouseReleased
    {//GEN-HEADEREND:event_tableProtocolsMouseReleased
    }//GEN-LAST:event_tableProtocolsMouseReleased

    /**
     * Called when a mouse button has been pressed on the table; does nothing.
     * 
     * @param evt
     *            the event object
     */
    private void tableProtocolsMousePressed(MouseEvent evt)//GEN-FIRST:event_tableProtocolsMousePressed
    {//GEN-HEADEREND:event_tableProtocolsMousePressed
    }//GEN-LAST:event_tableProtocolsMousePressed

    /**
     * Called when the table was clicked; opens the editor on double-click.
     * 
     * @param evt
     *            the event object
     */
    private void tableProtocolsMouseClicked(MouseEvent evt)//GEN-FIRST:event_tableProtocolsMouseClicked
    {//GEN-HEADEREND:event_tableProtocolsMouseClicked
        mouseEvent(evt, true);
    }//GEN-LAST:event_tableProtocolsMouseClicked

    /**
     * Handles a mouse event on the protocol table; opens the editor on double-click.
     * 
     * @param ev
     *            the mouse event
     * @param isClickedEvent
     *            <tt>true</tt> if method is called for mouse clicked event
     */
    private void mouseEvent(MouseEvent ev, boolean isClickedEvent)
    {
        sensitiveButtons();
        if (isClickedEvent) {
            // The editor opens only on a double click with exactly one row selected.
            if (ev.getClickCount() == 2 && tableProtocols.getSelectedRowCount() == 1) {
                editEntry();
            }
        }
    }
    
    public boolean messageOK(boolean b)
    {
        return true;
    }

    /**
     * Edits the entry selected in the list.
     */
    private void editEntry()
    {
        int row;
        int rows[];
        Boolean editable;
        if (tableProtocols.getSelectedRowCount() != 1) {
            return;
        }
        // Selected rows are converted to model indices, so sorting the view does not change which
        // entry is read.
        rows = tableProtocols.getSelectedModelRows();
        row = rows[0];
        // Column 4 is not shown with a width but holds a Boolean editable flag. Rows flagged false
        // are ignored.
        editable = (Boolean)tableModel.getValueAt(row, 4);
        if (!editable) {
            return;
        }
        try {
            Dialog top = (Dialog)SwingUtilities.getWindowAncestor(this);
            DialogPrefsDeviceCredentialsEntry editor = new DialogPrefsDeviceCredentialsEntry();
            String protocol = (String)tableModel.getValueAt(row, 0);
            // Only these two protocol names set an edit mode and snmpVersion. Any other editable
            // row keeps the editor's default mode and the previous snmpVersion.
            if (protocol.equals("SNMP V1")) {
                editor.setEditModus(1, false);
                snmpVersion = "1"; //$NON-NLS-1$
            } else if (protocol.equals("SNMP V3")) {
                editor.setEditModus(2, false);
                snmpVersion = "3"; //$NON-NLS-1$
            }
            // The editor receives the full working list and the matched entry for this device.
            editor.setData(deviceCredentialsList, deviceCredentials, null, null);
            editor.setHidePasswords(hidePasswords);
            // The snapshot is taken before the editor opens. actionOk compares against it to
            // detect edits, and it stays null until an entry has been edited.
            oldDeviceCredentials = deviceCredentials.clone();
            editor.setCallerDialog(this);
            OkCancelDialog dialog = new IhvOkCancelDialog(top, editor, getDialogContext(), true);
            dialog.setTitle("EDIT"); // NOI18N
            Translator.instance().localizeComponent(dialog);
            dialog.pack();
            dialog.centerToOwner();
            dialog.setVisible(true);
            // The table is refreshed after the editor closes so edited values appear.
            tableModel.fireTableDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Translator t = Translator.instance();
            IHVOptionPane.showMessageDialog(this, t.getTranslation("CREATE_EDITOR_FAILED"), //
                t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rescans protocols for device and refreshes list contents.
     */
    private void rescanProtocols()
    {
        Cursor oldCursor = getCursor();
        // The wait cursor covers the remote rescan and the reload of table and credentials.
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        ProjectCache.instance().getRemoteProject().rescanProtocols(guiContainer);
        // The reload also refreshes the title and credentials, not only the protocol rows.
        displayValues(guiContainer);
        setCursor(oldCursor);
    }

    /**
     * Adjusts the sensitive state of the buttons.
     */
    private void sensitiveButtons()
    {
        boolean isSelected = (tableProtocols.getSelectedRowCount() == 1);
        if (isSelected) {
            Boolean editable;
            int row, rows[];
            rows = tableProtocols.getSelectedModelRows();
            row = rows[0];
            editable = (Boolean)tableModel.getValueAt(row, 4);
            if (!editable) isSelected = false;
        }
    }

    /**
     * Sets if passwords are hidden.
     */
    public void sensitivePasswords()
    {
        // The check box is the source of truth. This overwrites the field and re-renders all rows
        // with the new masking.
        hidePasswords = checkBoxHidePasswords.isSelected();
        tableModel.setHidePasswords(hidePasswords);
        tableModel.fireTableDataChanged();
    }
    
    /**
     * Applies changed SNMP credentials to the device and the stored credentials table.
     */
    public void actionOk()
    {
        // No snapshot means no entry was edited in this dialog, so OK applies nothing.
        if (oldDeviceCredentials == null) {
            LOGGER.severe("Old SNMP Config: NULL");
            return;
        }
        // Captured before a device write, whose rescan reloads the credentials from preferences.
        boolean advancedChanged = !deviceCredentials.snmpAdvancedOptionsAreEqual(oldDeviceCredentials);
        List editedList = deviceCredentialsList;
        List origList = deviceCredentialsListOrig;
        // The comparison covers only the settings for snmpVersion, which editEntry sets. Both
        // versions open the agent configuration dialog and then rescan the device.
        if (!deviceCredentials.snmpIsEqual(oldDeviceCredentials, snmpVersion)) {
            if (snmpVersion.equals("1")) {
                System.err.println("Change SNMP Config (V1) on Device: ");
                DialogAgentSnmpConfig.openDialog((Dialog)SwingUtilities.getWindowAncestor(this), //
                    guiContainer, snmpVersion, oldDeviceCredentials, deviceCredentials,
                    getDialogContext());
                // actionWriteOk rescans and calls displayValues, which reloads deviceCredentials
                // and both credential lists.
                actionWriteOk();
            } else {
                System.err.println("Change SNMP Config (V" + snmpVersion + ") on Device: todo");
                DialogAgentSnmpConfig.openDialog((Dialog)SwingUtilities.getWindowAncestor(this), //
                    guiContainer, snmpVersion, oldDeviceCredentials, deviceCredentials,
                    getDialogContext());
                actionWriteOk();
            }
        }
        // Advanced options are checked separately from the version-specific settings. When they
        // change, the working list is merged into the stored table against the original copy, and
        // the project is told to reload its SNMP configuration.
        if (advancedChanged) {
            UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, editedList,
                origList, DeviceCredentials.class);
            RemoteProject project = ProjectCache.instance().getRemoteProject();
            project.snmpConfigChanged();
        }
    }

    /**
     * Called after SNMP credentials were written successfully.
     */
    public void actionWriteOk()
    {
        rescanProtocols();
    }
    
    // do nothing
    public void actionCancel()
    {
    }
}
