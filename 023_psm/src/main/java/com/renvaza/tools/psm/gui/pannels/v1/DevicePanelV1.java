/*
 * Builds and runs the device section of the editor. It holds a table of device identifications
 * with images, a table of SNMP user and password defaults, and checkboxes for management and
 * supported protocols. The constructor lays out the widgets, sets up the columns and clears the
 * checkboxes, and only then hooks change counting into UndoManager, so setup itself is not
 * counted. load fills all three parts from ProjectData.projectProperties and save writes them back
 * under indexed keys, with per-row MIB variable, instance and additional info carried inside the
 * ImageData object of the image column. Other classes read the result through
 * getDeviceIdentificationList, getSupportedProtocols, getSysOidsAndProducts and the supports*
 * checks, and validateInputData reports missing rows, SNMP version or OIDs.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.IdentificationDialog;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.SNMPAccessParamsDialog;
import com.renvaza.tools.psm.model.DeviceIdentification;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.ImageData;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.SNMPAccessParams;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.model.UndoableDocumentListener;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * GUI element for operating the device identification section.
 */
public class DevicePanelV1 extends JPanel implements PSMPanelOperations {

    /**
     * Column spec laid out as name, width and type triples. Its five columns sit at positions 0 to
     * 4, which must match the COLUMN_* indexes below (SYS_OID 0 through VENDOR_NAME 4). Only IMAGE
     * is typed ImageData, and load picks its image branch by this column class, not by the index.
     */
    private static final Object[] TABLE_COLUMNS_ID = new Object[]{"SYS_OID", 200, String.class,
        "PRODUCT_NAME", 200, String.class,
        "IMAGE", 150, ImageData.class,
        "ADDITIONAL_DEVICE_IDENTIFICATION", 200, String.class,
        "VENDOR_NAME", 200, String.class};

    /**
     * Two String columns: user at index 0 and password at index 1. These are the same indexes that
     * setAccessParams writes to.
     */
    private static final Object[] TABLE_COLUMNS_SNMP = new Object[]{"USER", 200, String.class,
        "PASSWORD", 200, String.class};

    /**
     * Every icon placed in the image column is scaled to this 15 by 15 pixel size with
     * SCALE_SMOOTH, whether it comes from the project folder or from the bundled default.
     */
    public static final int IMAGE_ICON_WITH = 15;
    public static final int IMAGE_ICON_HEIGHT = 15;

    /**
     * Main window handed to both SNMP dialogs through getPsmg.
     */
    private final PsmGeneratorGUI psmg;
    /**
     * Models of the two tables, read after Utils.setupTable has run. initUndoManager attaches the
     * modification-counting listeners to these same objects.
     */
    private final DefaultTableModel modelTableIdentifications;
    private final DefaultTableModel modelTableSnmp;

    // VARIABLES FOR PROPERTIES
    final String IDENTIFICATION_AND_IMAGES = "DEV_PAN_V1_IDENTIFICATION_AND_IMAGES";
    /**
     * Key prefixes in the project properties. Table cells are stored as prefix.row.column; for
     * example, the password of the first SNMP row goes under DEV_PAN_V1_SNMP_ACCESS_PARAMS.0.1.
     */
    final String SNMP_ACCESS_PARAMS = "DEV_PAN_V1_SNMP_ACCESS_PARAMS";
    final String MANAGEMENT_PROTOCOLS = "DEV_PAN_V1_MANAGEMENT_PROTOCOLS";

    final String ACTIVE = "DEV_PAN_V1_ACTIVE";
    final String INACTIVE = "DEV_PAN_V1_INACTIVE";

    // Additional Data
    final String DATA_COLUMN_MIB_VARIABLE = "DATA_COLUMN_MIB_VARAIBLE";
    /**
     * Per-row keys stored as prefix.row; for example, DATA_COLUMN_INSTANCE.2 holds the third row.
     * load and save both use these exact strings, including the MIB one above, so changing a value
     * changes which keys are read and written.
     */
    final String DATA_COLUMN_INSTANCE = "DATA_COLUMN_INSTANCE";
    final String DATA_COLUMN_VENDOR = "DATA_COLUMN_VENDOR";

    // PUBLIC VARIABLES
    public static final int COLUMN_SYS_OID = 0;
    /**
     * Model indexes into the identification table, in the order of TABLE_COLUMNS_ID. save writes
     * columns 0 through COLUMN_ADITIONAL_DEV_IDENT as a grid and stores the vendor column
     * separately.
     */
    public static final int COLUMN_SYS_NAME = 1;
    public static final int COLUMN_IMAGE = 2;
    public static final int COLUMN_ADITIONAL_DEV_IDENT = 3;
    public static final int COLUMN_VENDOR_NAME = 4;

    /**
     * Creates new form DevicePanel
     *
     * @param psmg
     */
    public DevicePanelV1(final PsmGeneratorGUI psmg) {
        this.psmg = psmg;
        // initComponents must run first, because every widget field used below is created there.
        initComponents();
        DisabledTableEditor disabledEditor = new DisabledTableEditor();
        Utils.setupTable(TABLE_COLUMNS_ID, tableIdentification);
        modelTableIdentifications = (DefaultTableModel) tableIdentification.getModel();
        // The image, additional identification and vendor columns share one DisabledTableEditor
        // instance. Their values are set in code by load and populateTableIdentification.
        tableIdentification.getColumnModel().getColumn(COLUMN_IMAGE).setCellEditor(disabledEditor);
        tableIdentification.getColumnModel().getColumn(COLUMN_VENDOR_NAME).setCellEditor(disabledEditor);
        tableIdentification.getColumnModel().getColumn(COLUMN_ADITIONAL_DEV_IDENT).setCellEditor(disabledEditor);
        Utils.setupTable(TABLE_COLUMNS_SNMP, tableSNMPAccessParams);

        modelTableSnmp = (DefaultTableModel) tableSNMPAccessParams.getModel();

        // No row is selected yet, so edit and remove start disabled; the mouse-release handlers
        // switch them on.
        buttonEditIdentification.setEnabled(false);
        buttonRemoveIdentification.setEnabled(false);

        buttonEditSNMPAccessParams.setEnabled(false);
        buttonRemoveSNMPAccessParams.setEnabled(false);
        // Overrides the defaults checked in initComponents (Ping, SNMP V1, Telnet, web interface),
        // so a new panel starts with every protocol box unchecked until load sets them.
        clearSupportedProtocols();
        setName("DEVICE");
        // Listeners are attached last, so none of the table setup above counts as a modification.
        // Checkbox setSelected calls never fire action events, so clearing the boxes is not
        // counted either.
        initUndoManager();
    }



    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        tableScrollerId = new JScrollPane();
        tableIdentification = new JTable();
        tableScrollerSnmp = new JScrollPane();
        tableSNMPAccessParams = new JTable();
        buttonAddIdentification = new JButton();
        buttonAddSNMPAccessParams = new JButton();
        buttonEditSNMPAccessParams = new JButton();
        buttonRemoveSNMPAccessParams = new JButton();
        buttonEditIdentification = new JButton();
        buttonRemoveIdentification = new JButton();
        beanSeparator1 = new BeanSeparator();
        beanSeparator2 = new BeanSeparator();
        beanSeparator3 = new BeanSeparator();
        protocolPanel = new JPanel();
        labelManagementProtocols = new JLabel();
        checkboxPing = new JCheckBox();
        checkboxSNMPV1 = new JCheckBox();
        checkboxSNMPV3 = new JCheckBox();
        labelSupportedProtocols = new JLabel();
        checkboxTelnet = new JCheckBox();
        checkboxWebInterface = new JCheckBox();
        checkboxSSH = new JCheckBox();
        checkboxEtherNetIP = new JCheckBox();
        checkboxModbusTCP = new JCheckBox();
        jLabel1 = new JLabel();

        // Single GridBag layout with tables in column 0 and buttons in column 1. Row 0 holds the
        // identification separator and rows 2 to 5 the identification table. The SNMP separator is
        // at row 6, the hint at row 7 and the SNMP table over rows 8 to 11. The protocol separator
        // sits at row 12 and protocolPanel at row 13.
        setPreferredSize(new java.awt.Dimension(771, 500));
        setLayout(new GridBagLayout());

        tableScrollerId.setMaximumSize(new java.awt.Dimension(200, 100));
        tableScrollerId.setPreferredSize(new java.awt.Dimension(200, 60));

        tableIdentification.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Selection is checked on mouse release, which drives the enabling of the edit and remove
        // buttons for this table.
        tableIdentification.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                tableIdentificationMouseReleased(evt);
            }
        });
        tableScrollerId.setViewportView(tableIdentification);

        // Each component gets its own new GridBagConstraints object, so settings such as
        // gridheight never carry over from one add call to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        // Both tables use weighty 0.5, so spare height is split evenly between them, and weightx
        // 1.0 gives them all spare width beside the button column.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(tableScrollerId, gridBagConstraints);

        tableScrollerSnmp.setMaximumSize(new java.awt.Dimension(200, 100));
        tableScrollerSnmp.setPreferredSize(new java.awt.Dimension(200, 60));

        tableSNMPAccessParams.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Same mouse-release hook as the identification table, feeding the SNMP button states.
        tableSNMPAccessParams.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                tableSNMPAccessParamsMouseReleased(evt);
            }
        });
        tableScrollerSnmp.setViewportView(tableSNMPAccessParams);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(tableScrollerSnmp, gridBagConstraints);

        buttonAddIdentification.setText("ADD");
        buttonAddIdentification.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonAddIdentificationActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(buttonAddIdentification, gridBagConstraints);

        buttonAddSNMPAccessParams.setText("ADD");
        buttonAddSNMPAccessParams.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonAddSNMPAccessParamsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(buttonAddSNMPAccessParams, gridBagConstraints);

        buttonEditSNMPAccessParams.setText("EDIT");
        buttonEditSNMPAccessParams.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonEditSNMPAccessParamsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(buttonEditSNMPAccessParams, gridBagConstraints);

        buttonRemoveSNMPAccessParams.setText("DELETE");
        buttonRemoveSNMPAccessParams.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonRemoveSNMPAccessParamsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(buttonRemoveSNMPAccessParams, gridBagConstraints);

        buttonEditIdentification.setText("EDIT");
        buttonEditIdentification.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonEditIdentificationActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(buttonEditIdentification, gridBagConstraints);

        buttonRemoveIdentification.setText("DELETE");
        buttonRemoveIdentification.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonRemoveIdentificationActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(buttonRemoveIdentification, gridBagConstraints);

        beanSeparator1.setText("IDENTIFICATIONS_AND_IMAGES");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(beanSeparator1, gridBagConstraints);

        beanSeparator2.setText("PROTOCOLS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(20, 10, 5, 0);
        add(beanSeparator2, gridBagConstraints);

        beanSeparator3.setText("${SNMP_ACCESS_PARAMS} (${DEFAULT_SETTINGS})");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(20, 10, 5, 0);
        add(beanSeparator3, gridBagConstraints);

        // protocolPanel has its own grid. The management label is in column 0, with Ping, SNMP V1,
        // SNMP V3, EtherNet/IP and Modbus TCP stacked in column 1 on rows 0 to 4. The supported
        // label is in column 2, with Telnet, SSH and web interface in column 3 on rows 0 to 2.
        protocolPanel.setLayout(new GridBagLayout());

        labelManagementProtocols.setText("MANAGEMENT_PROTOCOLS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 0, 5, 10);
        protocolPanel.add(labelManagementProtocols, gridBagConstraints);

        // These initial selections do not last past construction: clearSupportedProtocols unchecks
        // every box, and load sets each one from properties.
        checkboxPing.setSelected(true);
        checkboxPing.setText("Ping");
        checkboxPing.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkboxPing.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxPing, gridBagConstraints);

        checkboxSNMPV1.setSelected(true);
        checkboxSNMPV1.setText("SNMP V1");
        checkboxSNMPV1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkboxSNMPV1.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxSNMPV1, gridBagConstraints);

        checkboxSNMPV3.setText("SNMP V3");
        checkboxSNMPV3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkboxSNMPV3.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxSNMPV3, gridBagConstraints);

        labelSupportedProtocols.setText("SUPPORTED_PROTOCOLS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(labelSupportedProtocols, gridBagConstraints);

        checkboxTelnet.setSelected(true);
        checkboxTelnet.setText("Telnet");
        checkboxTelnet.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkboxTelnet.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxTelnet, gridBagConstraints);

        checkboxWebInterface.setSelected(true);
        checkboxWebInterface.setText("WEB_INTERFACE");
        checkboxWebInterface.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkboxWebInterface.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxWebInterface, gridBagConstraints);

        checkboxSSH.setText("SSH");
        checkboxSSH.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkboxSSH.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxSSH, gridBagConstraints);

        checkboxEtherNetIP.setText("EtherNet/IP");
        checkboxEtherNetIP.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkboxEtherNetIP.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxEtherNetIP, gridBagConstraints);

        checkboxModbusTCP.setText("MODBUS_TCP");
        checkboxModbusTCP.setBorder(null);
        checkboxModbusTCP.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        protocolPanel.add(checkboxModbusTCP, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 15, 10, 10);
        // protocolPanel sits one level below this panel. initUndoManager relies on this when it
        // looks for checkboxes inside JPanel children.
        add(protocolPanel, gridBagConstraints);

        // Hint label placed between the SNMP separator and the SNMP table, at row 7 across both
        // columns.
        jLabel1.setText("${SNMP_ACCESS_PARAMS_HINT}");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 5, 5);
        add(jLabel1, gridBagConstraints);
    }//GEN-END:initComponents

    //<editor-fold defaultstate="collapsed" desc="ACTIONS & MOUSE CLICKS">
    private void buttonAddIdentificationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonAddIdentificationActionPerformed

        // Commits any in-progress cell edit first, so the table model holds the typed value before
        // the dialog opens.
        stopEditing();
        new IdentificationDialog(this, tableIdentification, "ADD").setVisible(true);
    }//GEN-LAST:event_buttonAddIdentificationActionPerformed

    private void buttonEditIdentificationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonEditIdentificationActionPerformed

        stopEditing();
        // The edit button is only enabled after a mouse release leaves exactly one row selected,
        // so the dialog normally opens with a single selection.
        new IdentificationDialog(this, tableIdentification, "SAVE").setVisible(true);
    }//GEN-LAST:event_buttonEditIdentificationActionPerformed

    private void buttonAddSNMPAccessParamsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonAddSNMPAccessParamsActionPerformed

        stopEditing();
        // Unlike the identification dialogs, the SNMP dialogs are given the main window rather
        // than this panel.
        new SNMPAccessParamsDialog(getPsmg(), tableSNMPAccessParams, "ADD").setVisible(true);
    }//GEN-LAST:event_buttonAddSNMPAccessParamsActionPerformed

    private void buttonEditSNMPAccessParamsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonEditSNMPAccessParamsActionPerformed

        stopEditing();
        new SNMPAccessParamsDialog(getPsmg(), tableSNMPAccessParams, "SAVE").setVisible(true);
    }//GEN-LAST:event_buttonEditSNMPAccessParamsActionPerformed

    private void buttonRemoveSNMPAccessParamsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonRemoveSNMPAccessParamsActionPerformed

        stopEditing();
        // Removes the selected rows. The buttons are disabled only when the table ends up empty;
        // otherwise they keep their state even if nothing is selected any more.
        Utils.removeSelectedRows(tableSNMPAccessParams);
        if (modelTableSnmp.getRowCount() == 0) {
            buttonEditSNMPAccessParams.setEnabled(false);
            buttonRemoveSNMPAccessParams.setEnabled(false);
        }
    }//GEN-LAST:event_buttonRemoveSNMPAccessParamsActionPerformed

    private void buttonRemoveIdentificationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonRemoveIdentificationActionPerformed

        stopEditing();

        // Same rule as for SNMP rows: edit and remove turn off only once the last identification
        // row is gone.
        Utils.removeSelectedRows(tableIdentification);
        if (modelTableIdentifications.getRowCount() == 0) {
            buttonEditIdentification.setEnabled(false);
            buttonRemoveIdentification.setEnabled(false);
        }
    }//GEN-LAST:event_buttonRemoveIdentificationActionPerformed

    private void tableIdentificationMouseReleased(MouseEvent evt) {//GEN-FIRST:event_tableIdentificationMouseReleased

        // Remove is switched on for one or more selected rows but never off here; it goes off only
        // when a delete empties the table or the panel is reset. Edit needs exactly one row, so
        // selecting rows 1 and 3 disables it.
        int[] rows = tableIdentification.getSelectedRows();
        if (rows.length > 0) {
            buttonRemoveIdentification.setEnabled(true);
        }

        if (rows.length == 1) {
            buttonEditIdentification.setEnabled(true);
        } else {
            buttonEditIdentification.setEnabled(false);
        }
    }//GEN-LAST:event_tableIdentificationMouseReleased

    private void tableSNMPAccessParamsMouseReleased(MouseEvent evt) {//GEN-FIRST:event_tableSNMPAccessParamsMouseReleased

        // Same rule as the identification table: remove turns on for any selection, and edit turns
        // on only for a single selected row.
        int[] rows = tableSNMPAccessParams.getSelectedRows();
        if (rows.length > 0) {
            buttonRemoveSNMPAccessParams.setEnabled(true);
        }

        if (rows.length == 1) {
            buttonEditSNMPAccessParams.setEnabled(true);
        } else {
            buttonEditSNMPAccessParams.setEnabled(false);
        }
    }//GEN-LAST:event_tableSNMPAccessParamsMouseReleased
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getter & Setter">
    public PsmGeneratorGUI getPsmg() {
        return psmg;
    }

    /**
     * Exposes the live SNMP model, so rows changed through it also fire the modification listener.
     */
    public DefaultTableModel getModelTableSnmp() {
        return modelTableSnmp;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="PSMPanelOperations">
    @Override
    public PSMPanelOperations load() {
        // Load table data from properties.
        Properties props = ProjectData.projectProperties;
        String[][] data = Utils.get2DTableFromProperties(props, IDENTIFICATION_AND_IMAGES);

        // Rebuilds the identification table from scratch. A null or empty grid, or one whose first
        // row has no cells, leaves the table empty.
        modelTableIdentifications.setRowCount(0);
        if (data != null && data.length > 0 && data[0].length > 0) {
            for (int i = 0; i < data.length; i++) {
                // Each row is appended empty, then filled cell by cell at the last row index. The
                // image column (2) is filled before the additional identification column (3),
                // which the additional-info step relies on.
                modelTableIdentifications.addRow(new Object[modelTableIdentifications.getColumnCount()]);
                for (int j = 0; j < data[i].length; j++) {
                    // Uses the column class rather than the index, so only the IMAGE column, typed
                    // ImageData, takes this branch.
                    if (tableIdentification.getColumnClass(j) == ImageData.class) {
                        // "defaultPSMImage.png" and blank names both map to the icon bundled with
                        // the application. Any other name is read from <project>/resources/icon. A
                        // failed read is logged and the cell shows the bundled icon under that name.
                        if (!data[i][j].equals("defaultPSMImage.png") && !data[i][j].trim().isEmpty()) {
                            // Example: with project location /work/p and the name router.png, the
                            // file read is /work/p/resources/icon/router.png, built with the
                            // platform separator.
                            String projectIconPath = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "icon";
                            String imagePath = projectIconPath + File.separator + data[i][j];
                            try (InputStream inputStream = new FileInputStream(new File(imagePath))) {
                                BufferedImage bufferedImage = Iconkit.loadImageFromStream(inputStream);
                                // The stored name and full path travel with the scaled icon, so
                                // save later writes the same name back.
                                ImageData imageData = new ImageData(data[i][j], imagePath, bufferedImage.getScaledInstance(IMAGE_ICON_WITH, IMAGE_ICON_HEIGHT, java.awt.Image.SCALE_SMOOTH));
                                tableIdentification.setValueAt(imageData, tableIdentification.getRowCount() - 1, j);
                            } catch (IOException ex) {
                                Logger.getLogger(DevicePanelV1.class.getName()).log(Level.SEVERE, null, ex);
                                // Keeping the project name and path here means the next save still
                                // writes the missing file's name rather than the default one. If
                                // the bundled icon cannot be read either, both errors are logged
                                // and the cell stays empty.
                                try (InputStream defaultStream = getClass().getResource("/com/renvaza/tools/psm/resources/icons/defaultPSMImage.png").openStream()) {
                                    BufferedImage defaultBufferedImage = Iconkit.loadImageFromStream(defaultStream);
                                    ImageData fallbackImage = new ImageData(data[i][j], imagePath, defaultBufferedImage.getScaledInstance(IMAGE_ICON_WITH, IMAGE_ICON_HEIGHT, java.awt.Image.SCALE_SMOOTH));
                                    tableIdentification.setValueAt(fallbackImage, tableIdentification.getRowCount() - 1, j);
                                } catch (IOException defaultEx) {
                                    Logger.getLogger(DevicePanelV1.class.getName()).log(Level.SEVERE, null, defaultEx);
                                }
                            }
                        } else {
                            try (InputStream inputStream = getClass().getResource("/com/renvaza/tools/psm/resources/icons/defaultPSMImage.png").openStream()) {
                                BufferedImage bufferedImage = Iconkit.loadImageFromStream(inputStream);
                                // A blank name is normalised to defaultPSMImage.png with a null
                                // path, so save writes that name instead of the blank.
                                ImageData defaultImage = new ImageData("defaultPSMImage.png", null, bufferedImage.getScaledInstance(IMAGE_ICON_WITH, IMAGE_ICON_HEIGHT, java.awt.Image.SCALE_SMOOTH));
                                tableIdentification.setValueAt(defaultImage, tableIdentification.getRowCount() - 1, j);
                            } catch (IOException ex) {
                                Logger.getLogger(DevicePanelV1.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    } else {
                        tableIdentification.setValueAt(data[i][j], tableIdentification.getRowCount() - 1, j);
                        if (j == COLUMN_ADITIONAL_DEV_IDENT) {
                            // The image cell of this row was filled earlier in the same pass,
                            // since column 2 precedes column 3, so its ImageData can also take the
                            // additional identification text.
                            ImageData imageData = (ImageData) modelTableIdentifications.getValueAt(i, COLUMN_IMAGE);
                            imageData.setAdditionalDeviceInfo(data[i][j]);
                        }
                    }
                }
            }

        }

        // MIB variables are matched to rows by index, so the array needs at least as many entries
        // as the table has rows; an empty array skips the step. Each row also gets its additional
        // identification copied into the ImageData again, with a null cell first set to an empty
        // string.
        String[] mibVariableData = Utils.getColumnTableFromProperties(props, DATA_COLUMN_MIB_VARIABLE);
        if (mibVariableData.length > 0) {
            for (int i = 0; i < tableIdentification.getModel().getRowCount(); i++) {
                ImageData imageData = (ImageData) modelTableIdentifications.getValueAt(i, COLUMN_IMAGE);
                imageData.setMibVariable(mibVariableData[i]);
                if (tableIdentification.getModel().getValueAt(i, COLUMN_ADITIONAL_DEV_IDENT) == null) {
                    tableIdentification.setValueAt("", i, COLUMN_ADITIONAL_DEV_IDENT);
                }
                imageData.setAdditionalDeviceInfo(tableIdentification.getValueAt(i, COLUMN_ADITIONAL_DEV_IDENT).toString());
            }
        }

        // Instances use the same index matching and are stored only on the ImageData objects, not
        // in any visible cell.
        String[] instanceData = Utils.getColumnTableFromProperties(props, DATA_COLUMN_INSTANCE);
        if (instanceData.length > 0) {
            for (int i = 0; i < tableIdentification.getModel().getRowCount(); i++) {
                ImageData imageData = (ImageData) modelTableIdentifications.getValueAt(i, COLUMN_IMAGE);
                imageData.setInstance(instanceData[i]);
            }
        }

        // Vendors are kept in properties apart from the grid and are written into the vendor
        // column here, again one entry per row.
        String[] vendorData = Utils.getColumnTableFromProperties(props, DATA_COLUMN_VENDOR);
        if (vendorData.length > 0) {
            for (int i = 0; i < tableIdentification.getModel().getRowCount(); i++) {
                tableIdentification.setValueAt(vendorData[i], i, COLUMN_VENDOR_NAME);
            }
        }

        // The SNMP table is filled through the shared helper from keys under
        // DEV_PAN_V1_SNMP_ACCESS_PARAMS.
        data = Utils.get2DTableFromProperties(props, SNMP_ACCESS_PARAMS);
        Utils.populate2DTableFromMatrix(data, tableSNMPAccessParams, false);

        // Load check-boxes from properties.
        checkboxPing.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_PING")));
        checkboxSNMPV1.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_SNMPV1")));
        checkboxSNMPV3.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_SNMPV3")));
        checkboxEtherNetIP.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_ETHERNET_IP")));
        checkboxModbusTCP.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_MODBUS_TCP")));
        checkboxTelnet.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_TELNET")));
        checkboxSSH.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_SSH")));
        // A stored DEV_PAN_V1_WEB_INTERFACE value wins. Without it, and when the HTTP key exists,
        // the box is checked if either DEV_PAN_V1_HTTP or DEV_PAN_V1_HTTPS is true; for example,
        // HTTP=false with HTTPS=true checks it. With neither key the box keeps its current state.
        // save always writes the web interface key, so this fallback applies only to properties
        // that lack it.
        if (props.getProperty("DEV_PAN_V1_WEB_INTERFACE") != null) {
            checkboxWebInterface.setSelected(Boolean.valueOf(props.getProperty("DEV_PAN_V1_WEB_INTERFACE")));
        } else if (props.getProperty("DEV_PAN_V1_HTTP") != null && props.getProperty("DEV_PAN_V1_HTTP") != null) {
            boolean httpValue = Boolean.valueOf(props.getProperty("DEV_PAN_V1_HTTP"));
            boolean httpsValue = Boolean.valueOf(props.getProperty("DEV_PAN_V1_HTTPS"));
            checkboxWebInterface.setSelected(httpValue || httpsValue);
        }
        return this;
    }

    @Override
    public void save(Properties prop) {
        // Writes columns 0 to 3 of each row as DEV_PAN_V1_IDENTIFICATION_AND_IMAGES.row.col; for
        // example, row 0's product goes under the suffix .0.1. The vendor column is stored
        // separately below.
        for (int i = 0; i < tableIdentification.getModel().getRowCount(); i++) {
            for (int j = 0; j <= COLUMN_ADITIONAL_DEV_IDENT; j++) {
                // Null cells are first set to an empty string in the table itself, so saving also
                // changes the model and fires its listeners.
                if (tableIdentification.getModel().getValueAt(i, j) == null) {
                    tableIdentification.setValueAt("", i, j);
                }
                String savedValue;
                // Column 2, the image column, stores only the file name from the ImageData, not
                // its path or scaled icon.
                if (j == 2) {
                    ImageData imageData = (ImageData) modelTableIdentifications.getValueAt(i, j);
                    savedValue = imageData.getName();
                } else {
                    savedValue = modelTableIdentifications.getValueAt(i, j).toString();
                }
                prop.setProperty(IDENTIFICATION_AND_IMAGES + "." + i + "." + j,
                        savedValue);
            }
        }
        // Per-row extras from ImageData and the vendor cell go under the single-index keys. Nulls
        // are written as empty strings, so every row gets all three keys.
        for (int i = 0; i < tableIdentification.getModel().getRowCount(); i++) {
            ImageData imageData = (ImageData) modelTableIdentifications.getValueAt(i, COLUMN_IMAGE);
            String mibVariable = imageData.getMibVariable();
            String instance = imageData.getInstance();
            Object vendorTableValue = modelTableIdentifications.getValueAt(i, COLUMN_VENDOR_NAME);
            String vendor = vendorTableValue == null ? "" : vendorTableValue.toString();

            if (mibVariable == null) {
                mibVariable = "";
            }
            if (instance == null) {
                instance = "";
            }

            prop.setProperty(DATA_COLUMN_MIB_VARIABLE + "." + i, mibVariable);
            prop.setProperty(DATA_COLUMN_INSTANCE + "." + i, instance);
            prop.setProperty(DATA_COLUMN_VENDOR + "." + i, vendor);
        }

        // SNMP rows are stored cell by cell for every model column, with null cells set to an
        // empty string first, as above.
        for (int i = 0; i < tableSNMPAccessParams.getModel().getRowCount(); i++) {
            for (int j = 0; j < tableSNMPAccessParams.getModel().getColumnCount(); j++) {
                if (tableSNMPAccessParams.getModel().getValueAt(i, j) == null) {
                    tableSNMPAccessParams.setValueAt("", i, j);
                }
                prop.setProperty(SNMP_ACCESS_PARAMS + "." + i + "." + j,
                        tableSNMPAccessParams.getModel().getValueAt(i, j).toString());
            }
        }
        // All eight boxes are stored as the text true or false, under the same keys load reads.
        prop.setProperty("DEV_PAN_V1_PING", String.valueOf(checkboxPing.isSelected()));
        prop.setProperty("DEV_PAN_V1_SNMPV1", String.valueOf(checkboxSNMPV1.isSelected()));
        prop.setProperty("DEV_PAN_V1_SNMPV3", String.valueOf(checkboxSNMPV3.isSelected()));
        prop.setProperty("DEV_PAN_V1_ETHERNET_IP", String.valueOf(checkboxEtherNetIP.isSelected()));
        prop.setProperty("DEV_PAN_V1_MODBUS_TCP", String.valueOf(checkboxModbusTCP.isSelected()));
        prop.setProperty("DEV_PAN_V1_TELNET", String.valueOf(checkboxTelnet.isSelected()));
        prop.setProperty("DEV_PAN_V1_SSH", String.valueOf(checkboxSSH.isSelected()));
        prop.setProperty("DEV_PAN_V1_WEB_INTERFACE", String.valueOf(checkboxWebInterface.isSelected()));

    }

    public void populateTableIdentification(String sysObjId, String name, String sysDescr) {
        // Replaces every existing row with one row holding the given OID, the product name and the
        // bundled default icon. The additional identification and vendor cells stay null, which
        // save and getDeviceIdentificationList handle through their null checks.
        modelTableIdentifications.setRowCount(0);
        modelTableIdentifications.addRow(new Object[modelTableIdentifications.getColumnCount()]);
        modelTableIdentifications.setValueAt(sysObjId, modelTableIdentifications.getRowCount() - 1, COLUMN_SYS_OID);
        modelTableIdentifications.setValueAt(name, modelTableIdentifications.getRowCount() - 1, COLUMN_SYS_NAME);
        // If the bundled icon cannot be read, the error is logged and the image cell stays null.
        try (InputStream inputStream = getClass().getResource("/com/renvaza/tools/psm/resources/icons/defaultPSMImage.png").openStream()) {
            BufferedImage bufferedImage = Iconkit.loadImageFromStream(inputStream);
            ImageData defaultIcon = new ImageData("defaultPSMImage.png", null, bufferedImage.getScaledInstance(IMAGE_ICON_WITH, IMAGE_ICON_HEIGHT, java.awt.Image.SCALE_SMOOTH));
            modelTableIdentifications.setValueAt(defaultIcon, modelTableIdentifications.getRowCount() - 1, COLUMN_IMAGE);
        } catch (IOException ex) {
            Logger.getLogger(DevicePanelV1.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public List<DeviceIdentification> getDeviceIdentificationList() {

        List<DeviceIdentification> deviceIdentifications = new ArrayList<>();

        // Before building the list, makes sure the project icon folder holds a copy of the bundled
        // default image, for example /work/p/resources/icon/defaultPSMImage.png.
        String projectIconPath = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "icon";
        String realisticImagePath = projectIconPath + File.separator + "defaultPSMImage.png";
        
        // Copying happens only when that file is absent, because Files.copy without options throws
        // on an existing target. A missing icon folder also makes it throw; that is logged and
        // does not stop the list from being built.
        if(new File(realisticImagePath).exists() == false){
            try (InputStream in = getClass().getResource("/com/renvaza/tools/psm/resources/icons/defaultPSMImage.png").openStream()) {
                Path out = Paths.get(projectIconPath + File.separator + "defaultPSMImage.png");
                Files.copy(in, out);
            } catch (IOException ex) {
                Logger.getLogger(DevicePanelV1.class.getName()).log(Level.SEVERE, null, ex);
            }    
            // A second copy goes to the path built next, again only when nothing exists there. It
            // is attempted only when the first file was absent.
            try (InputStream isDefaultImage = getClass().getResource("/com/renvaza/tools/psm/resources/icons/defaultPSMImage.png").openStream()) {
                Path out = Paths.get(projectIconPath + File.separator + "symbol" + "defaultPSMImage.png");
                if (Files.exists(out, LinkOption.NOFOLLOW_LINKS) == false) {
                    Files.copy(isDefaultImage, out);
                }
            } catch (IOException ex) {
                Logger.getLogger(DevicePanelV1.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // Each row maps to one DeviceIdentification. OID, product, additional identification and
        // vendor are copied only when non-null, and the image name, MIB variable and instance come
        // from the row's ImageData.
        for (int i = 0; i < modelTableIdentifications.getRowCount(); i++) {
            // Every row must hold an ImageData in the image column, because its getters are called
            // without a null check. load and populateTableIdentification place one there whenever
            // an icon can be read.
            ImageData imageData = (ImageData) modelTableIdentifications.getValueAt(i, COLUMN_IMAGE);
            DeviceIdentification deviceIdentification = new DeviceIdentification();
            if (modelTableIdentifications.getValueAt(i, COLUMN_SYS_OID) != null) {
                deviceIdentification.setSisOid(modelTableIdentifications.getValueAt(i, COLUMN_SYS_OID).toString());
            }
            if (modelTableIdentifications.getValueAt(i, COLUMN_SYS_NAME) != null) {
                deviceIdentification.setProduct(modelTableIdentifications.getValueAt(i, COLUMN_SYS_NAME).toString());
            }

            if (modelTableIdentifications.getValueAt(i, COLUMN_ADITIONAL_DEV_IDENT) != null) {
                deviceIdentification.setValue(modelTableIdentifications.getValueAt(i, COLUMN_ADITIONAL_DEV_IDENT).toString());
            }

            if (modelTableIdentifications.getValueAt(i, COLUMN_VENDOR_NAME) != null) {
                deviceIdentification.setVendor(modelTableIdentifications.getValueAt(i, COLUMN_VENDOR_NAME).toString());
            }
            
            deviceIdentification.setImage(imageData.getName());           

            deviceIdentification.setMibVariable(imageData.getMibVariable());
            deviceIdentification.setInstance(imageData.getInstance());
            deviceIdentifications.add(deviceIdentification);
        }
        return deviceIdentifications;
    }

    @Override
    public List<ErrorsWarnings> validateInputData() {
        List<ErrorsWarnings> errors = new ArrayList<>();
        // Each of the three checks adds at most one error, all under the translated device
        // heading. An empty table fails this first check.
        if (modelTableIdentifications.getDataVector().isEmpty()) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${DEVICE}"),
                    Translator.instance().getTranslation("${IDENTIFICATIONS_AND_IMAGES} ${IS_EMPTY}")));
        }
        // At least one SNMP version box must be checked; Ping and the other protocol boxes do not
        // count.
        if (!checkboxSNMPV1.isSelected() && !checkboxSNMPV3.isSelected()) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${DEVICE}"),
                    Translator.instance().getTranslation("SELECT_SNMPV1_OR_SNMPV3")));
        }

        boolean oidPresent = true;
        for (int i = 0; i < modelTableIdentifications.getRowCount(); i++) {

            if (modelTableIdentifications.getValueAt(i, COLUMN_SYS_OID) == null) {
                oidPresent = false;
                break;
            }

            if (modelTableIdentifications.getValueAt(i, COLUMN_SYS_OID).toString().isEmpty()) {
                oidPresent = false;
                break;
            }
        }
        if (!oidPresent) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${DEVICE}"),
                    Translator.instance().getTranslation("SYS_OID_MISSING")));
        }

        return errors;
    }
    //</editor-fold>

    private void clearSupportedProtocols() {
        // Unchecks all eight boxes through Threadtools.invokeLaterOrRun. setSelected fires no
        // action events, so the modification counter is not raised by this.
        Threadtools.invokeLaterOrRun(() -> {
            checkboxPing.setSelected(false);
            checkboxSNMPV1.setSelected(false);
            checkboxSNMPV3.setSelected(false);
            checkboxEtherNetIP.setSelected(false);
            checkboxModbusTCP.setSelected(false);
            checkboxTelnet.setSelected(false);
            checkboxSSH.setSelected(false);
            checkboxWebInterface.setSelected(false);
        });
    }

    /**
     * Only SNMP version 3 selects the V3 box; null credentials or any other version select V1. The
     * other box is never cleared, so calling this for V1 and then for V3 leaves both checked.
     */
    public void setSNMPAccessDetected(DeviceCredentials snmpVersion) {
        if (snmpVersion != null && snmpVersion.getSnmpVersion().equals("3")) {
            checkboxSNMPV3.setSelected(true);
        } else {
            checkboxSNMPV1.setSelected(true);
        }
    }

    /**
     * Names written by getSupportedProtocols. The Modbus entry reads Modbus/TCP, not the checkbox
     * label MODBUS_TCP.
     */
    private final String PROTOCOL_PING = "Ping";
    private final String SNMP_V1 = "SNMP V1";
    private final String SNMP_V3 = "SNMP V3";
    private final String ETHERNET_IP_PROTOCOL = "EtherNet/IP";
    private final String MODBUS_TCP_PROTOCOL = "Modbus/TCP";

    /**
     * Get the supported protocols from the checkboxes on the panel.
     *
     * @return
     */
    public String getSupportedProtocols() {

        // Joins the five management protocols in a fixed order with commas; Telnet, SSH and web
        // interface are not part of this string. Example: with Ping and SNMP V3 checked the
        // builder holds Ping,SNMP V3, and cutting the trailing comma returns Ping,SNMP V3. Nothing
        // checked gives an empty string.
        StringBuilder supportedProtopcols = new StringBuilder();
        if (checkboxPing.isSelected()) {
            supportedProtopcols.append(PROTOCOL_PING).append(",");
        }
        if (checkboxSNMPV1.isSelected()) {
            supportedProtopcols.append(SNMP_V1).append(",");
        }
        if (checkboxSNMPV3.isSelected()) {
            supportedProtopcols.append(SNMP_V3).append(",");
        }
        if (checkboxEtherNetIP.isSelected()) {
            supportedProtopcols.append(ETHERNET_IP_PROTOCOL).append(",");
        }
        if (checkboxModbusTCP.isSelected()) {
            supportedProtopcols.append(MODBUS_TCP_PROTOCOL).append(",");
        }
        // Any non-empty builder ends in a comma, so dropping its last character removes it. Since
        // every entry plus its comma is longer than one character, this test only separates empty
        // from non-empty.
        if (supportedProtopcols.length() > 1) {
            return supportedProtopcols.substring(0, supportedProtopcols.length() - 1);
        } else {
            return "";
        }
    }

    public void setAccessParams(List<SNMPAccessParams> accessParams) {
        // Replaces all SNMP rows with one row per entry, user in column 0 and password in column
        // 1; an empty list leaves the table empty. Each row change fires the model listener and
        // raises the modification count.
        modelTableSnmp.setRowCount(0);
        for (SNMPAccessParams param : accessParams) {
            modelTableSnmp.addRow(new Object[modelTableSnmp.getColumnCount()]);
            modelTableSnmp.setValueAt(param.getUser(),
                    modelTableSnmp.getRowCount() - 1,
                    0);
            modelTableSnmp.setValueAt(param.getPassword(),
                    modelTableSnmp.getRowCount() - 1,
                    1);
        }

    }

    @Override
    public void resetPanelData() {
        // Returns the panel to its constructed state: no selection, no rows, edit and remove
        // disabled, and all protocol boxes unchecked. Removing existing rows fires the model
        // listeners, so the reset itself adds to the modification count.
        tableIdentification.getSelectionModel().clearSelection();
        tableSNMPAccessParams.getSelectionModel().clearSelection();

        modelTableIdentifications.setRowCount(0);
        modelTableSnmp.setRowCount(0);
        buttonEditIdentification.setEnabled(false);
        buttonRemoveIdentification.setEnabled(false);

        buttonEditSNMPAccessParams.setEnabled(false);
        buttonRemoveSNMPAccessParams.setEnabled(false);
        clearSupportedProtocols();
    }

    public boolean supportsSNMP() {
        // True when either SNMP version box is checked, the same condition validateInputData
        // requires.
        return checkboxSNMPV1.isSelected() || checkboxSNMPV3.isSelected();
    }

    public boolean supportsCLI() {
        // True when SSH or Telnet is checked; the other protocol boxes play no part.
        return checkboxSSH.isSelected() || checkboxTelnet.isSelected();
    }

    public boolean supportsDsableWebIf() {
        // Inverted reading: returns true when the web interface box is unchecked.
        return !checkboxWebInterface.isSelected();
    }

    @Override
    public boolean dataModificationOccured() {
        // Delegates to UndoManager, which this panel feeds through the listeners added in
        // initUndoManager.
        return UndoManager.modificationOcured();
    }

    @Override
    public final void initUndoManager() {
        // Looks one level into JPanel children, which reaches the checkboxes in protocolPanel;
        // each user click on one raises UndoManager.modifications by one. Text fields are picked
        // up only when they are direct children of this panel.
        for (Component comp : getComponents()) {
            if (comp instanceof JTextField) {
                ((JTextField) comp).getDocument().addDocumentListener(new UndoableDocumentListener());
            }
            if (comp instanceof JPanel) {
                for (Component cPanel : ((JPanel) comp).getComponents()) {
                    if (cPanel instanceof JCheckBox) {
                        ((JCheckBox) cPanel).addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                UndoManager.modifications++;
                            }
                        });
                    }
                }
            }
        }

        // Every change event on either table model raises the counter by one, including those from
        // load and reset. Loading several rows therefore adds several counts, not one.
        modelTableIdentifications.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                UndoManager.modifications++;
            }
        });

        modelTableSnmp.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                UndoManager.modifications++;
            }
        });
    }

    @Override
    public String getHelpTag() {
        // Class.toString gives the word class followed by the full name. The text after the last
        // dot is the simple name, for example DevicePanelV1, which is appended to the fixed
        // prefix; a subclass would yield its own simple name.
        String clazz = this.getClass().toString();
        return "HiFusion" + clazz.substring(clazz.lastIndexOf(".") + 1);
    }

    /**
     * The checkbox getters hand out the live components, so callers can read or change the
     * selections directly.
     */
    public JCheckBox getCheckboxEtherNetIP() {
        return checkboxEtherNetIP;
    }

    public JCheckBox getCheckboxWebInterface() {
        return checkboxWebInterface;
    }

    public JCheckBox getCheckboxModbusTCP() {
        return checkboxModbusTCP;
    }

    public JCheckBox getCheckboxPing() {
        return checkboxPing;
    }

    public JCheckBox getCheckboxSNMPV1() {
        return checkboxSNMPV1;
    }

    public JCheckBox getCheckboxSNMPV3() {
        return checkboxSNMPV3;
    }

    public JCheckBox getCheckboxSSH() {
        return checkboxSSH;
    }

    public JCheckBox getCheckboxTelnet() {
        return checkboxTelnet;
    }

    /**
     * Rows are keyed by OID, so for duplicate OIDs the last row wins, and all rows without an OID
     * share the "" key. Double quotes in product names become the character reference &#34;, e.g.
     * A "B" becomes A &#34;B&#34;.
     */
    public Map<String, String> getSysOidsAndProducts() {
        // Null cells become empty strings before insertion. The HashMap keeps no row order, so
        // callers cannot rely on table order.
        Map<String, String> sysOidsProducts = new HashMap<>();
        for (int i = 0; i < modelTableIdentifications.getRowCount(); i++) {
            String oid = "";
            String product = "";
            if (modelTableIdentifications.getValueAt(i, COLUMN_SYS_OID) != null) {
                oid = modelTableIdentifications.getValueAt(i, COLUMN_SYS_OID).toString();
            }
            if (modelTableIdentifications.getValueAt(i, COLUMN_SYS_NAME) != null) {
                product = modelTableIdentifications.getValueAt(i, COLUMN_SYS_NAME).toString();
            }

            sysOidsProducts.put(oid, product.replace("\"", "&#34;"));
        }

        return sysOidsProducts;
    }

    @Override
    public void stopEditing() {
        // Ends any inline cell edit so the typed value reaches the model before dialogs open or
        // rows are removed. stopCellEditing can refuse, in which case that table keeps editing.
        if (tableIdentification.isEditing()) {
            tableIdentification.getCellEditor().stopCellEditing();
        }
        if (tableSNMPAccessParams.isEditing()) {
            tableSNMPAccessParams.getCellEditor().stopCellEditing();
        }

    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private JButton buttonAddIdentification;
    private JButton buttonAddSNMPAccessParams;
    private JButton buttonEditIdentification;
    private JButton buttonEditSNMPAccessParams;
    private JButton buttonRemoveIdentification;
    private JButton buttonRemoveSNMPAccessParams;
    private JCheckBox checkboxEtherNetIP;
    private JCheckBox checkboxModbusTCP;
    private JCheckBox checkboxPing;
    private JCheckBox checkboxSNMPV1;
    private JCheckBox checkboxSNMPV3;
    private JCheckBox checkboxSSH;
    private JCheckBox checkboxTelnet;
    private JCheckBox checkboxWebInterface;
    private JLabel jLabel1;
    private JLabel labelManagementProtocols;
    private JLabel labelSupportedProtocols;
    private JPanel protocolPanel;
    /**
     * The two tables whose models back modelTableIdentifications and modelTableSnmp; both are
     * created in initComponents before the constructor reads their models.
     */
    private JTable tableIdentification;
    private JTable tableSNMPAccessParams;
    private JScrollPane tableScrollerId;
    private JScrollPane tableScrollerSnmp;
    // End of variables declaration//GEN-END:variables

}
