/*
 * Shows the protocols one device in the remote project reports, in a sortable table, and lets the
 * user edit the SNMP credentials stored in user preferences for that device's IP address.
 * openDialog builds the panel, wraps it in an OK/Cancel dialog and calls displayValues.
 * displayValues reads the credential table from preferences twice, once as an edited copy and once
 * as a baseline, picks the entry for the device IP and fills the table model from the project's
 * protocol list. editEntry snapshots that entry and opens a credentials editor. actionOk compares
 * the entry with the snapshot, opens the device SNMP config dialog and rescans when the SNMP
 * settings differ, and merges preferences when the advanced options differ.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelAction;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.UserPrefs;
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

public class DialogDeviceProtocols extends IHVPanel implements OkCancelAction
{

    /**
     * Index of the device's container in the remote project. It is -1 until displayValues runs,
     * and rescanProtocols reuses it.
     */
    private int guiContainer = -1;
    private List<ProtocolInfo> protocolInfoList;
    private TableModelProtocolEntry tableModel = null;
    /**
     * Credential table from preferences that holds the entry being edited.
     * deviceCredentialsListOrig comes from a second, separate read and is passed to mergeTable as
     * the baseline in actionOk.
     */
    private List deviceCredentialsList = null;
    private List deviceCredentialsListOrig = null;
    /**
     * Entry of deviceCredentialsList whose IP matches the device. If none matches, it keeps its
     * previous value, which is null on the first call.
     */
    private DeviceCredentials deviceCredentials = null;
    /**
     * Copy taken in editEntry just before the editor opens. While it is null, actionOk only logs
     * and returns.
     */
    private DeviceCredentials oldDeviceCredentials = null;
    /**
     * Set by editEntry to "1" or "3" from the row name. It stays "" until such a row is edited,
     * and it is passed to snmpIsEqual and to the SNMP config dialog.
     */
    private String snmpVersion = "";
    private boolean hidePasswords = false;
    private static final Logger LOGGER = Logger.getLogger(DialogDeviceProtocols.class.getName());
    private BeanSeparator beanSeparator1;
    private JPanel buttonPanel;
    private JButton buttonRescan;
    private JCheckBox checkBoxHidePasswords;
    private JButton exportButton;
    private JLabel labelBlanks;
    private JButton printButton;
    private JScrollPane scrollPane1;
    private JSortableTable tableProtocols;

    /**
     * The model is created before initComponents because initComponents binds it to the table. The
     * widths then apply to the first four columns, and the hide-passwords state is restored from
     * user preferences.
     */
    public DialogDeviceProtocols(IhvDialogContext ihvDialogContext)
    {
        super(ihvDialogContext);
        tableModel = new TableModelProtocolEntry();

        initComponents();
        tableProtocols.setSortFromAllColumns(false);
        tableProtocols.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel tcm = tableProtocols.getTableHeader().getColumnModel();
        tcm.getColumn(0).setPreferredWidth(100);
        tcm.getColumn(1).setPreferredWidth(60);
        tcm.getColumn(2).setPreferredWidth(130);
        tcm.getColumn(3).setPreferredWidth(150);
        // Gives the empty viewport area below the last row the same colour as the table.
        scrollPane1.getViewport().setBackground(tableProtocols.getBackground());
        setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        sensitiveButtons();
    }

    /**
     * Replaces all rows with the project's current protocol array for the container. The array is
     * copied into a Vector, and fireTableDataChanged makes the table redraw every row.
     */
    private void setProtocolInfoListToTable(int guiContainer)
    {
        protocolInfoList = new Vector<ProtocolInfo>(Arrays.asList(ProjectCache.instance().getRemoteProject().getProtocolInfoList(guiContainer)));
        tableModel.setList(protocolInfoList);
        tableModel.fireTableDataChanged();

    }

    /**
     * sensitivePasswords reads the checkbox back, so the checkbox must be set before that call, or
     * the old state would win.
     */
    public void setHidePasswords(boolean hide)
    {
        hidePasswords = hide;
        checkBoxHidePasswords.setSelected(hide);
        sensitivePasswords();
    }

    /**
     * A negative index changes nothing. Otherwise both credential lists are replaced by new reads
     * from preferences on every call, including each rescan. The loop has no break, so with
     * duplicate IP entries the last match becomes deviceCredentials.
     */
    public void displayValues(int g)
    {
        guiContainer = g;
        if (g >= 0)
        {
            String ip = ProjectCache.instance().getRemoteProject().getIpAddr(g);
            deviceCredentialsListOrig = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
            deviceCredentialsList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);
            for (int i = 0; i < deviceCredentialsList.size(); i++)
            {
                DeviceCredentials dcred = (DeviceCredentials) deviceCredentialsList.get(i);
                if (dcred.getIpAddr().equals(ip))
                {
                    deviceCredentials = dcred;
                    tableModel.setDeviceCredentials(dcred);
                }
            }
            setProtocolInfoListToTable(g);
            ProjectCache cache = ProjectCache.instance();
            try
            {
                // The title is the translated description of the container. If the lookup throws
                // NoSuchGuiContainerException, the current title is kept.
                setTitle(getTranslation(cache.getInfo(g).description));
            }
            catch (NoSuchGuiContainerException e1)
            {
            }
        }
    }

    /**
     * Values are loaded after the dialog is localized and before pack, so pack sizes the window
     * with the title and rows in place. The remoteProject argument is not read; data comes from
     * ProjectCache.
     */
    public static void openDialog(Frame owner, RemoteProject remoteProject, int guiContainer, IhvDialogContext ihvDialogContext)
    {
        DialogDeviceProtocols panel = new DialogDeviceProtocols(ihvDialogContext);
        OkCancelDialog dialog = new IhvOkCancelDialog(owner, panel, ihvDialogContext, true);
        Translator tl = Translator.instance();
        tl.localizeComponent(dialog);
        panel.displayValues(guiContainer);
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    /**
     * The texts set here are translation keys of the same kind passed to getTranslation elsewhere
     * in this class. Layout: the separator spans row 0, the table sits in column 1 across rows 1
     * to 3 and takes all extra space, the buttons sit at column 2 anchored north, the checkbox
     * spans row 6, and labelBlanks pads column 0.
     */
    private void initComponents()
    {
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

        beanSeparator1.setText("PROTOCOLS");
        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        labelBlanks.setText("    ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        add(labelBlanks, gridBagConstraints1);

        tableProtocols.setModel(tableModel);
        tableProtocols.setRowSelectionAllowed(false);
        tableProtocols.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent e)
            {
                tableProtocolsMouseClicked(e);
            }

            public void mousePressed(MouseEvent e)
            {
                tableProtocolsMousePressed(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                tableProtocolsMouseReleased(e);
            }
        });

        scrollPane1.setViewportView(tableProtocols);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridheight = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(scrollPane1, gridBagConstraints1);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        checkBoxHidePasswords.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                checkBoxHidePasswordsActionPerformed(e);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHidePasswords, gridBagConstraints1);

        buttonPanel.setLayout(new GridBagLayout());

        buttonRescan.setText("RELOAD");
        buttonRescan.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                buttonRescanActionPerformed(e);
            }
        });

        GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(buttonRescan, gridBagConstraints2);

        exportButton.setText("EXPORT");
        exportButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                exportButtonActionPerformed(e);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(exportButton, gridBagConstraints2);

        printButton.setText("PRINT");
        printButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                printButtonActionPerformed(e);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(printButton, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = GridBagConstraints.NORTH;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
        add(buttonPanel, gridBagConstraints3);

    }//GEN-END:initComponents

    /**
     * Prints the table under the dialog title and the translated PROTOCOLS heading. An IOException
     * prints its stack trace and is shown to the user in an error dialog.
     */
    private void printButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_printButtonActionPerformed
    {//GEN-HEADEREND:event_printButtonActionPerformed
        final Translator translator = Translator.instance();
        try
        {
            PrintHelper.printSimpleTableDocument(Locale.getDefault(),
                                                 getTitle(),
                                                 translator.getTranslation("PROTOCOLS"),
                                                 tableProtocols);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            IHVOptionPane.showMessageDialog(DialogDeviceProtocols.this,
                                            translator.getTranslation("LAUNCH_ACROBAT_FAILED"),
                                            translator.getTranslation("ERROR"),
                                            JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_printButtonActionPerformed

    private void exportButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_exportButtonActionPerformed
    {//GEN-HEADEREND:event_exportButtonActionPerformed
        final Translator tl = Translator.instance();
        // The anonymous exporter offers the default list-export formats. Its export callback
        // receives the chosen format and target file and writes the same title, heading and table
        // as printing.
        ExportHelper.export(this, new AbstractExporter(ExportHelper.getDefaultListExportFormats())
        {
            public void export(ExportFormat f, File file)
            {
                ExportHelper.exportSimpleTableDocument(Locale.getDefault(),
                                                       file,
                                                       f,
                                                       null,
                                                       DialogDeviceProtocols.this.getTitle(),
                                                       tl.getTranslation("PROTOCOLS"),
                                                       tableProtocols);
            }
        });
    }//GEN-LAST:event_exportButtonActionPerformed

    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt)//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
    {//GEN-HEADEREND:event_checkBoxHidePasswordsActionPerformed
        // By the time this listener runs, the click has already toggled the checkbox, so
        // sensitivePasswords picks up the new state.
        sensitivePasswords();
    }//GEN-LAST:event_checkBoxHidePasswordsActionPerformed

    private void buttonRescanActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonRescanActionPerformed
    {//GEN-HEADEREND:event_buttonRescanActionPerformed
        rescanProtocols();
    }//GEN-LAST:event_buttonRescanActionPerformed

    private void tableProtocolsMouseReleased(MouseEvent e)//GEN-FIRST:event_tableProtocolsMouseReleased
    {//GEN-HEADEREND:event_tableProtocolsMouseReleased

    }//GEN-LAST:event_tableProtocolsMouseReleased

    private void tableProtocolsMousePressed(MouseEvent e)//GEN-FIRST:event_tableProtocolsMousePressed
    {//GEN-HEADEREND:event_tableProtocolsMousePressed

    }//GEN-LAST:event_tableProtocolsMousePressed

    private void tableProtocolsMouseClicked(MouseEvent e)//GEN-FIRST:event_tableProtocolsMouseClicked
    {//GEN-HEADEREND:event_tableProtocolsMouseClicked

    }//GEN-LAST:event_tableProtocolsMouseClicked

    /**
     * The editor opens only when isDouble is true, the click count is exactly 2 and one row is
     * selected. Otherwise the method only refreshes the button state.
     */
    private void mouseEvent(MouseEvent e, final boolean isDouble)
    {
        sensitiveButtons();
        if (isDouble && e.getClickCount() == 2 && tableProtocols.getSelectedRowCount() == 1)
        {
            editEntry();
        }
    }

    /**
     * Returns true for every argument.
     */
    public boolean messageOK(boolean ok)
    {
        return true;
    }

    /**
     * Does nothing unless exactly one row is selected and column 4 of that model row is true. The
     * view selection is mapped to a model row because the table can be sorted.
     */
    private void editEntry()
    {
        if (tableProtocols.getSelectedRowCount() != 1)
        {
            return;
        }
        int row = tableProtocols.getSelectedModelRows()[0];
        // column 4 tells whether the entry can be edited
        if (!((Boolean) tableModel.getValueAt(row, 4)).booleanValue())
        {
            return;
        }
        try
        {
            Dialog o = (Dialog) SwingUtilities.getWindowAncestor(this);
            DialogPrefsDeviceCredentialsEntry dialog = new DialogPrefsDeviceCredentialsEntry();
            String name = (String) tableModel.getValueAt(row, 0);
            // Only the rows named "SNMP V1" (mode 1) and "SNMP V3" (mode 2) set an edit mode and
            // snmpVersion. For any other row the editor keeps its default mode and snmpVersion
            // keeps its last value.
            if (name.equals("SNMP V1"))
            {
                dialog.setEditModus(1, false);
                snmpVersion = "1";
            }
            else if (name.equals("SNMP V3"))
            {
                dialog.setEditModus(2, false);
                snmpVersion = "3";
            }
            dialog.setData(deviceCredentialsList, deviceCredentials, null, null);
            dialog.setHidePasswords(hidePasswords);
            // The snapshot must exist before the editor opens, because actionOk detects changes by
            // comparing deviceCredentials with it.
            oldDeviceCredentials = deviceCredentials.clone();
            dialog.setCallerDialog(this);
            OkCancelDialog dlg = new IhvOkCancelDialog(o, dialog, getDialogContext(), true);
            dlg.setTitle("EDIT");
            Translator.instance().localizeComponent(dlg);
            dlg.pack();
            dlg.centerToOwner();
            dlg.setVisible(true);
            tableModel.fireTableDataChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("CREATE_EDITOR_FAILED"), tl.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rescans synchronously under a wait cursor, then calls displayValues to reload the
     * credentials and rows from the fresh project data.
     */
    private void rescanProtocols()
    {
        Cursor oldCursor = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ProjectCache.instance().getRemoteProject().rescanProtocols(guiContainer);
        displayValues(guiContainer);
        setCursor(oldCursor);
    }

    private void sensitiveButtons()
    {
        boolean enable = tableProtocols.getSelectedRowCount() == 1;
        if (enable)
        {
            int row = tableProtocols.getSelectedModelRows()[0];
            enable = ((Boolean) tableModel.getValueAt(row, 4)).booleanValue();
        }
    }

    /**
     * The checkbox decides the setting: the field and the model follow it, and every row is
     * redrawn so the new setting shows at once.
     */
    public void sensitivePasswords()
    {
        hidePasswords = checkBoxHidePasswords.isSelected();
        tableModel.setHidePasswords(hidePasswords);
        tableModel.fireTableDataChanged();
    }

    public void actionOk()
    {
        // A null snapshot means no editor was opened, so there is nothing to compare.
        if (oldDeviceCredentials == null)
        {
            LOGGER.severe("Old SNMP Config: NULL");
            return;
        }
        // Captured before a device write, whose rescan reloads the credentials from preferences.
        boolean advancedChanged = !deviceCredentials.snmpAdvancedOptionsAreEqual(oldDeviceCredentials);
        // These locals keep the lists the user edited. actionWriteOk reaches displayValues, which
        // replaces both fields, and the merge below must still see the edited lists.
        List editedList = deviceCredentialsList;
        List origList = deviceCredentialsListOrig;
        // snmpIsEqual takes snmpVersion, so only the settings for that version decide whether the
        // device is reconfigured. Both branches open the config dialog with the old and new
        // credentials and then rescan; they differ only in the log line.
        if (!deviceCredentials.snmpIsEqual(oldDeviceCredentials, snmpVersion))
        {
            if (snmpVersion.equals("1"))
            {
                System.err.println("Change SNMP Config (V1) on Device: ");
                DialogAgentSnmpConfig.openDialog((Dialog) SwingUtilities.getWindowAncestor(this), guiContainer, snmpVersion, oldDeviceCredentials, deviceCredentials, getDialogContext());
                actionWriteOk();
            }
            else
            {
                System.err.println("Change SNMP Config (V"+snmpVersion+") on Device: todo");
                DialogAgentSnmpConfig.openDialog((Dialog) SwingUtilities.getWindowAncestor(this), guiContainer, snmpVersion, oldDeviceCredentials, deviceCredentials, getDialogContext());
                actionWriteOk();                
            }
        }
        // Advanced-option changes are merged into preferences against the baseline list, and the
        // project is then notified. This happens whether or not the device config dialog ran
        // above.
        if (advancedChanged)
        {
            UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, editedList, origList, DeviceCredentials.class);
            ProjectCache.instance().getRemoteProject().snmpConfigChanged();
        }


    }

    /**
     * Called by actionOk after the device config dialog. It rescans so the table shows the
     * device's new state.
     */
    public void actionWriteOk()
    {
        rescanProtocols();
    }

    public void actionCancel()
    {
    }

}
