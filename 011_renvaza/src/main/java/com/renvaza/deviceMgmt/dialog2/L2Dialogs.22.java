package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.PasswordFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.ImageCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog2.configuration.NonInterpretableURIException;
import com.renvaza.deviceMgmt.dialog2.configuration.StorageType;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

@SuppressWarnings("ucd")
public class L2Dialogs
{
    static class MRPDomainConverter extends Converter.AbstractConverter<OctetString>{
        @Override
        public String convert2StringIntern(OctetString value) throws Editor.InvalidValueException {
            return value.toDecimalString().replace(" ", ".");
        }
    }

    /**
     * Table model that also gathers the ifIndex list used for the sub-ring port choices.
     */
    static class SRMTableModel extends MtTableModel{
        private List<Integer> ifIndexList = new ArrayList<Integer>();
        public List<Integer> getIfIndexList() {
            return ifIndexList;
        }
        @Override
        public void doAction(SNMPContainer.Action action)
                throws Exception {
            if (action.getOperation().equals(Operation.LOAD)) {
                // The port list is refreshed on every LOAD before the rows load, so the port
                // editor built in postAction1 after that load always uses the ports current at
                // that moment.
                ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
            }
            super.doAction(action);
        }
    }

    /**
     * Cell rule that locks column 0 and defers to the base rules for all other columns.
     */
    static class SRMIdCellEnabledModel extends MtCellEnabledModel {
        @Override
        public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
            boolean editable = false;
            // Column 0 is hm2SrmRingID, which is never editable, even in new rows; every other
            // column follows the normal rules.
            if (columnIndex != 0) {
                editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
            }
            return editable;
        }
    }

    /**
     * Builds the LDAP client dialog: global settings, server table, cache flush button and
     * certificate upload.
     */
    public static Component createRemoteAuthenticationDialog(String target)
    {
        final DataPanel dp=Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        MultiDataManager md=new MultiDataManager();

        FrameLayoutManager flm;
        final RecordContainer rc=new RecordContainer(flm=new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.vertical), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),  new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1, 2, 3, 4, 5, 6),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.remoteAuthenticationConfiguration.frame.cert"),  new GridBagConstraintsExt(new Point(0, 1), new Dimension(2,1), GridBagConstraintsExt.Fill.both), 2)));

        rc.setTableName("hm2LdapConfigGroup");
        // These scalar groups are read and written at instance 0, the SNMP index for scalar
        // objects.
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        // setEditor and frame indices refer to positions in this list: 0 is the admin state, 3 the
        // bind password, 4 the base DN.
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2LdapClientAdminState"),
                Dialog2Utilities.createElement("hm2LdapClientCacheTimeout"),
                Dialog2Utilities.createElement("hm2LdapClientServerBindUser"),
                Dialog2Utilities.createElement("hm2LdapClientServerBindUserPasswd"),
                Dialog2Utilities.createElement("hm2LdapClientServerBaseDN"),
                Dialog2Utilities.createElement("hm2LdapClientServerSearchAttribute"),
                Dialog2Utilities.createElement("hm2LdapClientServerDefaultDomain")
        );
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        rc.setEditor(3, new PasswordFieldEditor(false, ""));
        TextFieldEditor editor = new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2LdapClientServerBaseDN"));
        editor.setColumns(40);
        rc.setEditor(4, editor);
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm=new MtTableModel();
        tm.setTableName("hm2LdapClientServerAddrEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LdapClientServerIndex"),
                Dialog2Utilities.createElement("hm2LdapClientServerDescr"),
                new InetAddressElement("hm2LdapClientServerAddr", "hm2LdapClientServerAddrType"),
                Dialog2Utilities.createElement("hm2LdapClientServerPort"),
                Dialog2Utilities.createElement("hm2LdapClientServerSecurity"),
                Dialog2Utilities.createElement("hm2LdapClientServerStatus"),
                Dialog2Utilities.createElement("hm2LdapClientServerRowStatus")
        );
        tm.setEntryModel(new RowStatusModel("hm2LdapClientServerRowStatus"), new MtTableModel.RowBasedWrite());
        // Cells that do not map to a MIB attribute are always editable in this table.
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc= new TableContainer(tm);
        // The index column stays fixed when the table scrolls sideways.
        tc.setFixedColumns(1);
        TableColumnModel columnModel=tc.getTable().getColumnModel();
        // Column 2 is the InetAddressElement that combines address and address type, so it gets
        // its own renderer and editor.
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        // If the device does not report the DNS feature as supported, the address format resolves
        // hostnames on its own.
        if(!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001"))
            iaFormat.setHostnameResolution(true);
        columnModel.getColumn(2).setCellEditor(new TextCellEditor<>(iaFormat));
        // Column 6 is the row status, shown and edited as an enabled checkbox.
        columnModel.getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

        // Pressing the button writes the flush value to hm2DevMgmtActionFlushLdapUserCache.
        dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.remoteAuthenticationConfiguration.button.flushCache.text"), dp, "hm2DevMgmtActionFlushLdapUserCache", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_LDAP_USER_CACHE.FLUSH_LDAP_USER_CACHE.getValue()));


        // The file chooser and the import button both use this field, so it is final for their
        // listeners.
        final JTextField certURLTextField = new JTextField(50);
        JPanel certificateUploadPanel=new JPanel(new GridBagLayout());
        certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.managementAccess.label.key.text")),
                new GridBagConstraintsExt(new Point(0, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certURLTextField,
                new GridBagConstraintsExt(new Point(1, 0), new Insets(3, 3, 3, 3)));

        JButton certificateUploadButton = new JButton(Dialog2Utilities.getString("dialog.managementAccess.button.import.text"));
        certificateUploadButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    URI input=null;
                    try
                    {
                        URI u=new URI(certURLTextField.getText());
                        // text without a scheme is taken as a local file path
                        if(u.getScheme()==null)
                            input=new URI("file://"+certURLTextField.getText());
                        else
                            input=u;
                    }
                    catch(URISyntaxException ex)
                    {
                        // This runs only when the text is not valid URI syntax, such as a path
                        // containing spaces or backslashes; then it must name a readable file.
                        File f=new File(certURLTextField.getText());
                        // canRead() is also false for a missing file, so a bad path ends in the
                        // wrong-URL message instead of an import.
                        if(!f.canRead())
                            throw new NonInterpretableURIException(certURLTextField.getText());
                        input=f.toURI();
                    }

                    // The typed text and the resolved URI are passed separately; the URI string is
                    // the one sent as the copy source, with SERVER as source type and NVM as
                    // destination.
                    new DataExchanger().processURI(input, rc, dp.getAgent(), true, certURLTextField.getText(),
                            Platform5URLBuilder.FileType.LDAP_CERT, StorageType.NVM, "", OctetString.valueOf(input.toString()), OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.LDAP_CERT, HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER, HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM);
                }
                catch(NonInterpretableURIException ex)
                {
                    // Only unusable text is reported here; a valid URI is handed to processURI
                    // without further checks.
                    OptionPane.showMessageDialog(dp, Dialog2Utilities.getFormattedString("global.string.wrongURL", new Object[]{ex.getMessage()}), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        JButton fileSelectionButton = new JButton("...");
        fileSelectionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser fc=new JFileChooser();
                // Choosing a file only fills in its absolute path; nothing is imported until the
                // import button is pressed.
                if(fc.showOpenDialog(dp) == JFileChooser.APPROVE_OPTION)
                    certURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
            }});

        certificateUploadPanel.add(fileSelectionButton,
                new GridBagConstraintsExt(new Point(2, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certificateUploadButton,
                new GridBagConstraintsExt(new Point(3, 0), new Insets(3, 3, 3, 3)));

        // This empty panel takes all the spare width, which keeps the upload controls to the left.
        certificateUploadPanel.add(new JPanel(), new GridBagConstraintsExt(new Point(4, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.line_start ));
        // Index 2 places the upload row inside the certificate frame.
        flm.add(certificateUploadPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.center), 2);

        dp.applyModel(md);

        new AccessOperationHook(dp, SNMPAccessControl.ViewType.READ_VIEW, "hm2LdapClientAdminState");
        return dp;
    }

    /**
     * Builds the dialog for the role matching policy and the role mapping table.
     */
    public static Component createRemoteAuthRoleMappingDialog(String target)
    {
        DataPanel dp=Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        MultiDataManager md=new MultiDataManager();

        RecordContainer rc=new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 0)), 0)));
        rc.setTableName("hm2LdapMappingGroup");
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElement("hm2LdapRoleMatchingPolicy"));
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm=new MtTableModel();
        tm.setTableName("hm2LdapRoleMappingEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LdapRoleMappingIndex"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingAccessRole"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingType"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingParameter"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingRowStatus")
        );
        tm.setEntryModel(new RowStatusModel("hm2LdapRoleMappingRowStatus"), new MtTableModel.RowBasedWrite());
        TableContainer tc= new TableContainer(tm);
        // The index and access role columns stay fixed when the table scrolls sideways.
        tc.setFixedColumns(2);
        // Column 4 is the row status; only a checkbox renderer is set here, with no editor.
        tc.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

        dp.applyModel(md);

        new AccessOperationHook(dp, SNMPAccessControl.ViewType.READ_VIEW, "hm2LdapRoleMappingIndex");
        return dp;
    }

    /**
     * Builds the sub-ring dialog: global state, instance limit and the per-ring table.
     */
    public static Component createSRMDialog(String target)
    {
        final DataPanel dp=Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        MultiDataManager md=new MultiDataManager();

        RecordContainer rc=new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1)));
        rc.setTableName("hm2SrmMibGroup");
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2SrmGlobalAdminState"), Dialog2Utilities.createElement("hm2SrmMaxInstances"));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        // Final so the TableContainer subclass below can read its port list after each LOAD.
        final SRMTableModel tm=new SRMTableModel();
        tm.setTableName("hm2SrmEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement( "hm2SrmRingID"),
                Dialog2Utilities.createElement( "hm2SrmRowStatus"),
                Dialog2Utilities.createElement( "hm2SrmConfigOperState"),
                Dialog2Utilities.createElement( "hm2SrmRedundancyOperState"),
                Dialog2Utilities.createElement( "hm2SrmSubRingPortIfIndex"),
                Dialog2Utilities.createElement( "hm2SrmSubRingName"),
                Dialog2Utilities.createElement( "hm2SrmAdminState"),
                Dialog2Utilities.createElement( "hm2SrmOperState"),
                Dialog2Utilities.createElement( "hm2SrmSubRingPortOperState"),
                Dialog2Utilities.createElement( "hm2SrmVlanID"),
                Dialog2Utilities.createElement( "hm2SrmPartnerMAC"),
                Dialog2Utilities.createElement( "hm2SrmMRPDomainID"),
                Dialog2Utilities.createElement( "hm2SrmSubRingProtocol")
        );
        tm.initEntryModel( "hm2SrmRowStatus");
        // Keeps the ring ID column read-only.
        tm.setCellEnabledModel(new SRMIdCellEnabledModel());

        TableContainer tc= new TableContainer(tm){
            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // Column 4 (hm2SrmSubRingPortIfIndex) gets a new port editor after each LOAD,
                    // because its choices come from tm.getIfIndexList(), which is replaced only
                    // during LOAD.
                    getTable().getColumnModel().getColumn(4).setCellEditor(EditorUtilities.createComboBoxCellPortEditor(L2Dialogs.createPortList(tm.getIfIndexList(), this), dp.getAgent().getIfIndexConverter()));
                }
                super.postAction1(action);
            }
        };

        TableColumnModel columnModel=tc.getTable().getColumnModel();
        // Column 1 is hm2SrmRowStatus, shown and edited as an enabled checkbox.
        columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        ImageIcon checkImage=DataLoader.getImage("/data/image/check.png");
        ImageIcon errorImage=DataLoader.getImage("/data/image/error.png");
        // Config state icons: 1 shows a check, 2 a warning, and 3 through 9 an error.
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>> configOperStateList=new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>>();
        configOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(1, checkImage));
        configOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(2, DataLoader.getImage("/data/image/warning.png")));
        final int[] ERROR_IMAGES={3, 4, 5, 6, 7, 8, 9};
        for(int i:ERROR_IMAGES) configOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(i, errorImage));
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>> redundancyOperStateList=new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>>();
        // Redundancy state icons: 1 shows a check, 2 an error.
        redundancyOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(1, checkImage));
        redundancyOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(2, errorImage));
        columnModel.getColumn(2).setCellRenderer(new ImageCellRenderer<Integer>(new ImageCellRenderer.ImageMap<Integer>(configOperStateList)));
        columnModel.getColumn(3).setCellRenderer(new ImageCellRenderer<Integer>(new ImageCellRenderer.ImageMap<Integer>(redundancyOperStateList)));
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // Column 11 is hm2SrmMRPDomainID, shown in dotted decimal and edited through
        // MRPDomainFormat.
        columnModel.getColumn(11).setCellRenderer(new TextCellRenderer<>( new MRPDomainConverter()));
        columnModel.getColumn(11).setCellEditor(new TextCellEditor<>(new MRPDomainFormat()));

        tc.getTable().setPreferredHeaderHeight(50);
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

        dp.applyModel(md);

        return dp;
    }


}
