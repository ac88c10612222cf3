package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.PasswordFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog2.configuration.NonInterpretableURIException;
import com.renvaza.deviceMgmt.dialog2.configuration.StorageType;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.products.WebIf.Utils;
import com.renvaza.deviceMgmt.quickstart.CAMPasswordComponent;
import com.renvaza.network.mib.constants.HM2_CAM_MGMT_MIB;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.MissingResourceException;
import java.util.concurrent.ExecutionException;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class L2Dialogs {

    /**
     * Asks for the password that is written to hm2FMActionContainerPassword before a certificate
     * import.
     */
    private static class PasswordPanel extends JPanel {

        private final PasswordFieldEditor e = new PasswordFieldEditor(true, BaseDialogUtilities.getString("passwordFieldEditor.displayPassword"));

        public PasswordPanel() {
            add(new JLabel(Dialog2Utilities.getMibString("hm2FMActionContainerPassword")));
            add(e);
        }

        /**
         * Returns the entered password.
         *
         * @return the entered password.
         */
        public OctetString getInput() {
            // The value is cast directly to OctetString. Callers check it for null before using
            // it.
            return (OctetString) e.getValue();
        }
    }

    /**
     * Builds the module table with its remove button. The button marks the selected module for
     * removal and then reloads the table.
     */
    public static Component createModuleManagementDialog(final String target) {
        final int hm2ModuleDescription_columnIndex = 7;
        // Both read-only column constants are 7, the index of hm2ModuleStatus, the eighth
        // attribute. Column 7 is the column the editability check and the remove-button check look
        // at.
        final int hm2ModuleStatus_columnIndex = hm2ModuleDescription_columnIndex;
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        final MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2ModuleEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2ModuleIndex"),
                Dialog2Utilities.createElement("hm2ModuleAdminState"),
                Dialog2Utilities.createElement("hm2ModuleProductCode"),
                Dialog2Utilities.createElement("hm2ModuleDescription"),
                Dialog2Utilities.createElement("hm2ModuleVersion"),
                Dialog2Utilities.createElement("hm2ModuleNumOfPorts"),
                Dialog2Utilities.createElement("hm2ModuleSerialNum"),
                Dialog2Utilities.createElement("hm2ModuleStatus")
                );

        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        // Rows are read starting from instance 1, the same prefix used when a module is removed.
        tm.getTable().setStartInstance(new Oid("1"));

        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            public Boolean isCellEditable(final TableModel tableModel, final int rowIndex, final int columnIndex) {
                // Columns 7 are never editable. All other columns fall back to the default
                // editability rule.
                return (columnIndex != hm2ModuleDescription_columnIndex && columnIndex != hm2ModuleStatus_columnIndex) ? super.isCellEditable(tableModel, rowIndex, columnIndex) : false;
            }
        });

        final TableContainer tc = new TableContainer(tm);
        // The index column stays fixed when the table scrolls horizontally.
        tc.setFixedColumns(1);

        JButton button = new JButton(Dialog2Utilities.getString("dialog.moduleManagement.button.removeModules.title"));

        // The button stays disabled until a row with a removable status is selected.
        button.setEnabled(false);
        final JTable table = tc.getTable();
        // Only single selection is allowed, so the remove action always works on exactly one
        // module.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                final int selected = table.getSelectedRow();
                if (selected != -1) {
                    // The selected row is a view index and must be converted to a model index, or
                    // a sorted table would read the status of a different module.
                    final Integer moduleStatus = (Integer) tm.getValueAt(table.convertRowIndexToModel(selected), hm2ModuleStatus_columnIndex);
                    // Removal is offered only for modules whose status is CONFIGURABLE. Any other
                    // status disables the button.
                    button.setEnabled(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.CONFIGURABLE.equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.fromValue(moduleStatus)));
                } else {
                    button.setEnabled(false);
                }
            }
        });
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection is read on the event thread when the click happens. The background
                // task uses this captured row.
                final int selected = table.getSelectedRow();
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        final Integer moduleId = (Integer) tm.getValueAt(table.convertRowIndexToModel(selected), 0);
                        // The instance is "1." plus the module index from column 0, so module 3 is
                        // written as instance 1.3. This matches the start instance "1" set on the
                        // table.
                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2ModuleStatus", new Oid("1." + moduleId), HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue());
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        // The list is reloaded after the write so the removed module's new state
                        // is shown.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(button);
        dp.applyModel(tc);
        return dp;
    }

    /**
     * Builds the CAM dialog. It has a configuration tab and an information tab, plus buttons for
     * changing the password, testing the connection, replication and certificate import.
     */
    public static Component createCAMDialog(final String target) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        final TabbedPaneManager tb = new TabbedPaneManager();
        MultiDataManager md = new MultiDataManager();
        final FrameLayoutManager flm;
        // Frame 0 holds the admin status control and frame 1 holds the certificate import panel,
        // which is added to it further down.
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame[]{
            new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.operation"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.vertical),
                0
            ),
            new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("dialog.cam.frame.cert"),
                new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical),
                1
            )}));
        rc.setTableName("hm2CamConfigGroup");
        // The record also covers hm2FileMgmtActionGroup at instance 0. This record is the one
        // handed to the certificate import.
        rc.addClientTable("hm2FileMgmtActionGroup", "0");

        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2CamConfigAdminStatus"));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2CamClientServerAddrEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2CamClientServerIndex"),
                new InetAddressElement("hm2CamClientServerAddr", "hm2CamClientServerAddrType"),
                Dialog2Utilities.createElement("hm2CamClientServerPort"),
                Dialog2Utilities.createElement("hm2CamClientServerDescr"),
                Dialog2Utilities.createElement("hm2CamClientServerBaseDN"),
                Dialog2Utilities.createElement("hm2CamClientServerSearchString"),
                Dialog2Utilities.createElement("hm2CamClientServerStatus"),
                Dialog2Utilities.createElement("hm2CamClientServerReplicationInterval"),
                Dialog2Utilities.createElement("hm2CamClientServerReplicationStatus"),
                Dialog2Utilities.createElement("hm2CamClientServerRowStatus")
                );
        // Rows are created and deleted through hm2CamClientServerRowStatus, and each row is
        // written as a whole.
        tm.setEntryModel(new RowStatusModel("hm2CamClientServerRowStatus"), new MtTableModel.RowBasedWrite());
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(final TableModel tableModel, final int rowIndex, final int colIndex) {
                // Cells that are not backed by a MIB attribute are always editable.
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 1 is the InetAddressElement, which combines hm2CamClientServerAddr with its
        // address type. It is edited as an address object rather than as plain text.
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));

        // Column 9 is hm2CamClientServerRowStatus, the tenth attribute. It is shown and edited as
        // an enabled or disabled check box.
        columnModel.getColumn(9).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(9).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        tb.addTab(md, Dialog2Utilities.getString("global.string.configuration"), null, null);

        tm = new MtTableModel();
        tm.setTableName("hm2CamCertInfoEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2CamCertInfoIndex"),
                Dialog2Utilities.createElement("hm2CamCertInfoPresent"),
                Dialog2Utilities.createElement("hm2CamCertInfoExpiry"),
                Dialog2Utilities.createElement("hm2CamCertInfoIssuer"),
                Dialog2Utilities.createElement("hm2CamCertInfoSubject"),
                Dialog2Utilities.createElement("hm2CamCertInfoSerialNumber")
                );
        tc = new TableContainer(tm);
        // The certificate information tab can only be loaded.
        tc.setButtonSet(Operation.LOAD_BUTTON_SET);
        tb.addTab(tc, Dialog2Utilities.getString("global.string.information"), null, null);

        dp.applyModel(tb);

        final JButton changePwButton = new JButton(Dialog2Utilities.getString("dialog.cam.pwComponent.frame.title"));
        changePwButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                try {
                    final CAMPasswordComponent p = new CAMPasswordComponent(dp.getAgent().getSnmpConfig().getOriginalUserName());
                    // Only a result of 0 continues. The component is created with the user name
                    // the agent was configured with.
                    if (p.showOptionPane("") == 0) {
                        if (p.getInput() != null) {
                            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<String>(dp) {

                                @Override
                                public String doInBackground() throws Exception {
                                    // A non-null return value is a message to show the user. Null
                                    // means there is nothing to report.
                                    return Utils.writeNewCAMUserPassword(dp.getAgent(), p.getInput().getOldPassword(), p.getInput().getNewPassword());
                                }

                                @Override
                                public void done(final String backgroundData) {
                                    if (backgroundData != null) {
                                        OptionPane.showMessageDialog(
                                                dp,
                                                backgroundData,
                                                Dialog2Utilities.getString("global.string.information"),
                                                1
                                        );
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while setting up or showing the password component is reported
                    // in a dialog instead of being thrown from the listener.
                    BaseDialogUtilities.showExceptionDialog(dp, ex);
                }
            }
        });

        dp.getButtonArea().addToMainButtons(changePwButton);

        final JButton testConnectionButton = new JButton(Dialog2Utilities.getString("dialog.cam.button.testConnection"));
        testConnectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new ProgressSwingWorker<String, Integer>(dp) {

                    @Override
                    protected String doInBackground() throws Exception {
                        // Setting the action starts the test on the device. The result is then
                        // read from hm2CamActionConnectionStatus.
                        MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2CamAction", HM2_CAM_MGMT_MIB.HM2_CAM_ACTION.TEST_CONNECTION.getValue());
                        // Poll the connection status until the test has finished.
                        while (true) {
                            // The loop returns only on OK or UNREACHABLE. Any other status is read
                            // again after the one-second sleep, so the worker keeps running until
                            // the device reports one of those two.
                            HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS ret = HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS.fromValue((Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2CamActionConnectionStatus"));
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS.OK)) {
                                return Dialog2Utilities.getString("dialog.cam.message.connectionOk");
                            }
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS.UNREACHABLE)) {
                                return Dialog2Utilities.getString("dialog.cam.message.unreachable");
                            }
                            Thread.sleep(1000);
                        }
                    }

                    @Override
                    protected void done() {
                        try {
                            // get() rethrows a failure from the background task as an
                            // ExecutionException, and that exception is shown in the dialog below.
                            String message = get();
                            if (message != null) {
                                OptionPane.showMessageDialog(
                                        dp,
                                        message,
                                        Dialog2Utilities.getString("global.string.information"),
                                        1
                                );
                            }
                        } catch (InterruptedException | MissingResourceException | ExecutionException ex) {
                            // MissingResourceException can come from the resource lookups for the
                            // message title.
                            BaseDialogUtilities.showExceptionDialog(dp, ex);
                        }
                    }
                }.execute();
            }
        });

        dp.getButtonArea().addToMainButtons(testConnectionButton);

        final JButton replicateButton = new JButton(Dialog2Utilities.getString("dialog.cam.button.replicate"));
        replicateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new ProgressSwingWorker<String, Integer>(dp) {

                    @Override
                    protected String doInBackground() throws Exception {
                        // Setting the action starts the replication on the device. The result is
                        // then read from hm2CamActionReplicationStatus.
                        MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2CamAction", HM2_CAM_MGMT_MIB.HM2_CAM_ACTION.DO_REPLICATION.getValue());
                        // Poll the replication status until the replication has finished.
                        while (true) {
                            // The same polling rule applies here: only OK or UNSUCCESSFUL ends the
                            // loop, and every other replication status is polled again once per
                            // second.
                            HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS ret = HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS.fromValue((Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2CamActionReplicationStatus"));
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS.OK)) {
                                return Dialog2Utilities.getString("dialog.cam.message.replicationSuccessful");
                            }
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS.UNSUCCESSFUL)) {
                                return Dialog2Utilities.getString("dialog.cam.message.replicationNotSuccessful");
                            }
                            Thread.sleep(1000);
                        }
                    }

                    @Override
                    protected void done() {
                        try {
                            String message = get();
                            if (message != null) {
                                OptionPane.showMessageDialog(
                                        dp,
                                        message,
                                        Dialog2Utilities.getString("global.string.information"),
                                        1
                                );
                            }
                        } catch (InterruptedException | MissingResourceException | ExecutionException ex) {
                            BaseDialogUtilities.showExceptionDialog(dp, ex);
                        }
                    }
                }.execute();
            }
        });

        dp.getButtonArea().addToMainButtons(replicateButton);

        final JTextField camCertURLTextField = new JTextField(30);
        final JPanel certificateUploadPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.managementAccess.label.key.text")));
        certificateUploadPanel.add(camCertURLTextField);

        final JButton certificateUploadButton = new JButton(Dialog2Utilities.getString("dialog.managementAccess.button.import.text"));
        certificateUploadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    URI input = null;
                    try {
                        URI u = new URI(camCertURLTextField.getText());
                        if (u.getScheme() == null) {
                            input = new URI("file://" + camCertURLTextField.getText());
                        } else {
                            input = u;
                        }
                    } catch (URISyntaxException ex) {
                        // Text that is not valid URI syntax is treated as a local file path. For
                        // example, "C:\certs\cam.pem" from the file chooser fails to parse because
                        // of the backslashes, and File.toURI() turns it into a file URI instead.
                        File f = new File(camCertURLTextField.getText());
                        // Only in this fallback does an unreadable file abort the upload, and it
                        // does so before the password prompt is shown.
                        if (!f.canRead()) {
                            throw new NonInterpretableURIException(camCertURLTextField.getText());
                        }
                        input = f.toURI();
                    }
                    final PasswordPanel p = new PasswordPanel();
                    // Any result other than 0 counts as cancel and stops the import.
                    if (OptionPane.showOptionDialog(dp, p, Dialog2Utilities.getString("global.string.password"), 2, -1, null, null, null) != 0) {
                        return;
                    }
                    // The container password is written only when one was entered. A null input
                    // skips the write, but the import still runs.
                    if (p.getInput() != null) {
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                // After the password write finishes, the panel is reloaded
                                // asynchronously.
                                MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2FMActionContainerPassword", p.getInput());
                                return null;
                            }

                            @Override
                            public void done(Void backgroundData) {
                                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                            }
                        });
                    }
                    (new DataExchanger()).processURI(
                            input,
                            rc,
                            dp.getAgent(),
                            true,
                            camCertURLTextField.getText(),
                            Platform5URLBuilder.FileType.CAM_CERT,
                            StorageType.NVM,
                            "",
                            OctetString.valueOf(input.toString()),
                            OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.CAM_CERT,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM
                    );
                } catch (NonInterpretableURIException ex) {
                    // The message shows the text that could not be interpreted.
                    OptionPane.showMessageDialog(
                            dp,
                            Dialog2Utilities.getFormattedString("global.string.wrongURL", new Object[]{ex.getMessage()}),
                            Dialog2Utilities.getString("global.string.error"),
                            0
                    );
                }

            }
        });

        JButton fileSelectionButton = new JButton("...");
        fileSelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                if (fc.showOpenDialog(dp) == JFileChooser.APPROVE_OPTION) {
                    // The absolute path is placed into the field. The import button then
                    // interprets it as a URI or as a file path.
                    camCertURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        });

        certificateUploadPanel.add(fileSelectionButton);
        certificateUploadPanel.add(certificateUploadButton);

        // The import panel goes into frame 1, the certificate frame, below the record.
        flm.add(certificateUploadPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.center), 1);

        // The hook is tied to write access on hm2CamClientServerAddrEntry.
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.WRITE_VIEW, "hm2CamClientServerAddrEntry");
        return dp;
    }
}
