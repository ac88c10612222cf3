/*
 * Swing panel that shows and edits the IP address and SNMP port of one gui container in the remote
 * project. The MAC address is shown read-only. For a newly inserted device it also lets the user
 * choose between scanning the device and generating its ports. displayValues must run first: it
 * stores the container id and the new-device flag, loads values through the RemoteProject held by
 * ProjectCache, and sets editable. messageOK then validates the fields, writes the address with
 * setIpMacAddr and reloads or generates the device, while messageCancel deletes a new device
 * instead. The generation choices live in static fields, so they carry over to the next instance
 * of the panel.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanMacAddressTextField;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.SuccessAndInfo;

import java.awt.Color;
import java.awt.GridBagConstraints;

import java.util.EnumSet;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.omg.CORBA.UNKNOWN;

/**
 * Dialog for editing IP address, MAC address and SNMP port of a device.
 **/
@SuppressWarnings("serial")
public class DialogDeviceIpMacAddr
       extends IHVPanel
{
    /** Enable/disable input fields. */
    private boolean editable = false;

    /**
     * True when the container was just inserted; set by displayValues and used to show the
     * generate section, hide the PSM section, enable the defaults button and decide whether cancel
     * deletes the container.
     */
    private boolean isNewDevice = false;

    /** Id of the gui container. */
    private int guiContainer = -1;

    /**
     * Kind of generated device: no ports at all. Stored in genDevice and mapped to
     * radioButtonNoPorts.
     */
    private static final int WITHOUT_PORTS = 0;

    /**
     * Kind of generated device: a flat port count taken from textFieldPorts, mapped to
     * radioButtonNoModules.
     */
    private static final int WITH_PORTS = 1;

    /**
     * Kind of generated device: modules times ports per module, mapped to radioButtonModules.
     */
    private static final int WITH_MODULES = 2;

    /**
     * Static, so it is shared by all instances; messageOK writes the last chosen kind here and the
     * constructor preselects the matching radio button from it.
     */
    private static int genDevice = WITHOUT_PORTS;

    /**
     * Last entered flat port count, static so the next panel starts with it; messageOK overwrites
     * it before the value is range-checked.
     */
    private static int genPorts = 7;

    /**
     * Last entered module count, kept across instances the same way as genPorts.
     */
    private static int genModules = 6;

    /**
     * Last entered ports per module, kept across instances the same way as genPorts.
     */
    private static int genPortsPerModule = 4;

    /**
     * Initial text of the SNMP port field; 161 is the standard SNMP agent port, the same value
     * getDefaultValues puts back.
     */
    private static int snmpPortNo = 161;

    /**
     * Upper bound for the total port count, both for the flat count and for modules times ports
     * per module; calcPortNumber paints the total red above it.
     */
    private static final int MAX_PORT_NUMBER = 2000;

    /**
     * Upper bound for the module count checked in messageOK; a count of 0 or less is rejected as
     * well.
     */
    private static final int MAX_MODULE_NUMBER = 64;

    /**
     * Upper bound for ports per module checked in messageOK; together with MAX_MODULE_NUMBER the
     * product can reach 8192, so the separate MAX_PORT_NUMBER check still matters.
     */
    private static final int MAX_PORTS_PER_MODULE_NUMBER = 128;

    /**
     * Gates the red marking and failure for an out-of-range SNMP port in messageOK; it is true, so
     * such a port always fails.
     */
    private static final boolean allowEditSnmpPortNo = true;

    private com.renvaza.common.components.beans.BeanIpAddressTextField beanIpAddressTextField;
    
    private com.renvaza.common.components.beans.BeanMacAddressTextField beanMacAddressTextField;
    
    private com.renvaza.common.components.beans.BeanSeparator beanSeparatorDevice;
    
    private com.renvaza.common.components.beans.BeanSeparator beanSeparatorGenerate;
    
    private com.renvaza.common.components.beans.BeanSeparator beanSeparatorPorts;
    
    private JButton buttonDefaults;
    
    /**
     * Groups the three port-kind radio buttons (no ports, non-modular, modular), so exactly one of
     * them is selected.
     */
    private ButtonGroup buttonGroup1;
    
    /**
     * Groups the scan and generate radio buttons; because they are exclusive, messageOK never has
     * doReload and doGenerate both true.
     */
    private ButtonGroup buttonGroup2;
    
    private JCheckBox checkBoxLicense;
    
    private JComboBox comboBoxDevice;
    
    private JLabel labelBlanks;
    
    private JLabel labelDevice1;
    
    private JLabel labelDevice2;
    
    private JLabel labelDeviceType;
    
    private JLabel labelFill;
    
    private JLabel labelGenerateNumberPorts;
    
    private JLabel labelGeneratePorts;
    
    private JLabel labelIpAddr;
    
    private JLabel labelMacAddr;
    
    private JLabel labelNumberOfModules;
    
    private JLabel labelNumberOfPorts;
    
    private JLabel labelPortsPerModule;
    
    private JLabel labelPsm;
    
    private JLabel labelPsm2;
    
    private JLabel labelSnmpPortNo;
    
    private JLabel labelSpace;
    
    private JRadioButton radioButtonGenerate;
    
    private JRadioButton radioButtonModules;
    
    private JRadioButton radioButtonNoModules;
    
    private JRadioButton radioButtonNoPorts;
    
    private JRadioButton radioButtonScan;
    
    private JTextField textFieldModules;
    
    private JTextField textFieldPorts;
    
    private JTextField textFieldPortsPerModule;
    
    private JTextField textFieldSnmpPortNo;

    /**
     * Constructor.
     *
     **/
    public DialogDeviceIpMacAddr(IhvDialogContext ihvDialogContext)
    {
        // The superclass must be built before initComponents adds children to this panel.
        super(ihvDialogContext);
        // initComponents preselects radioButtonNoPorts; the lines below override that with the
        // kind remembered in genDevice.
        initComponents();

        // Restores the port kind chosen in the previous panel. For example, after a modular
        // generation genDevice is WITH_MODULES, so the modular button starts selected here.
        if (genDevice == WITH_MODULES)
        {
            radioButtonModules.setSelected(true);
        }
        else if (genDevice == WITH_PORTS)
        {
            radioButtonNoModules.setSelected(true);
        }
        else
        {
            radioButtonNoPorts.setSelected(true);
        }

        // Refills the count fields from the static values remembered by the last messageOK, e.g. 7
        // ports, 6 modules and 4 ports per module on the first use.
        textFieldPorts           .setText(new Integer(genPorts          ).toString());
        textFieldModules         .setText(new Integer(genModules        ).toString());
        textFieldPortsPerModule  .setText(new Integer(genPortsPerModule ).toString());
        // Seeds the SNMP port field; displayValues later replaces it with the port read from the
        // device.
        textFieldSnmpPortNo      .setText(new Integer(snmpPortNo        ).toString());

        // The license box is display-only: displayValues ticks it when the container's operational
        // state is Operational, and the user cannot change it.
        checkBoxLicense.setEnabled(false);
    }

    /** Creates and lays out the components. */
    private void initComponents()
    {
        // Builds every widget, then places it in a GridBagLayout: column 0 holds the full-width
        // separators (gridwidth 5), column 1 holds right-anchored labels, column 2 the inputs and
        // column 3 the defaults button.
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        beanSeparatorDevice = new com.renvaza.common.components.beans.BeanSeparator();
        labelIpAddr = new javax.swing.JLabel();
        beanIpAddressTextField = new BeanIpAddressTextField();
        buttonDefaults = new javax.swing.JButton();
        labelSnmpPortNo = new javax.swing.JLabel();
        textFieldSnmpPortNo = new javax.swing.JTextField();
        labelMacAddr = new javax.swing.JLabel();
        beanMacAddressTextField = new BeanMacAddressTextField();
        labelPsm = new javax.swing.JLabel();
        labelPsm2 = new javax.swing.JLabel();
        checkBoxLicense = new javax.swing.JCheckBox();
        beanSeparatorGenerate = new com.renvaza.common.components.beans.BeanSeparator();
        labelDevice1 = new javax.swing.JLabel();
        radioButtonScan = new javax.swing.JRadioButton();
        radioButtonGenerate = new javax.swing.JRadioButton();
        beanSeparatorPorts = new com.renvaza.common.components.beans.BeanSeparator();
        labelDeviceType = new javax.swing.JLabel();
        comboBoxDevice = new javax.swing.JComboBox();
        labelDevice2 = new javax.swing.JLabel();
        radioButtonNoPorts = new javax.swing.JRadioButton();
        radioButtonNoModules = new javax.swing.JRadioButton();
        radioButtonModules = new javax.swing.JRadioButton();
        labelNumberOfPorts = new javax.swing.JLabel();
        textFieldPorts = new javax.swing.JTextField();
        labelNumberOfModules = new javax.swing.JLabel();
        textFieldModules = new javax.swing.JTextField();
        labelPortsPerModule = new javax.swing.JLabel();
        textFieldPortsPerModule = new javax.swing.JTextField();
        labelGeneratePorts = new javax.swing.JLabel();
        labelGenerateNumberPorts = new javax.swing.JLabel();
        labelSpace = new javax.swing.JLabel();
        labelBlanks = new javax.swing.JLabel();
        labelFill = new javax.swing.JLabel();

        // All placement below depends on this GridBagLayout; each component gets its own
        // constraints object so no settings leak between cells.
        setLayout(new java.awt.GridBagLayout());

        // Section row 0: the device address block spans all five columns with a larger top inset
        // to separate it visually.
        beanSeparatorDevice.setText("DEVICE");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 5;
gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
        add(beanSeparatorDevice, gridBagConstraints1);

        labelIpAddr.setText("IP_ADDRESS:");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelIpAddr, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 1;
gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new java.awt.Insets(4, 4, 4, 4);
        add(beanIpAddressTextField, gridBagConstraints3);

        // Fills in preference-based defaults through getDefaultValues; displayValues enables it
        // only for new devices.
        buttonDefaults.setText("IPCFG_DEFAULTS");
        buttonDefaults.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonDefaultsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 1;
gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new java.awt.Insets(1, 5, 1, 5);
        add(buttonDefaults, gridBagConstraints4);

        labelSnmpPortNo.setText("SNMP_PORTNO:");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelSnmpPortNo, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 2;
gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textFieldSnmpPortNo, gridBagConstraints8);

        labelMacAddr.setText("MAC_ADDRESS:");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints9.insets = new java.awt.Insets(5, 0, 0, 5);
        add(labelMacAddr, gridBagConstraints9);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 3;
gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new java.awt.Insets(4, 4, 4, 4);
        add(beanMacAddressTextField, gridBagConstraints10);

        // The PSM row and the license row are shown only for existing devices, by setVisible.
        labelPsm.setText("PSM_SELECTION");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 4;
        gridBagConstraints11.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelPsm, gridBagConstraints11);

        labelPsm2.setText("PSM");
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 2;
        gridBagConstraints12.gridy = 4;
gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelPsm2, gridBagConstraints12);

        checkBoxLicense.setText("LICENSE");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 2;
        gridBagConstraints13.gridy = 5;
gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new java.awt.Insets(5, 0, 5, 5);
        add(checkBoxLicense, gridBagConstraints13);

        // Row 6 starts the generate section, which setVisible shows only for new devices.
        beanSeparatorGenerate.setText("GENERATE_DEVICE");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 6;
        gridBagConstraints14.gridwidth = 5;
gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new java.awt.Insets(15, 5, 5, 5);
        add(beanSeparatorGenerate, gridBagConstraints14);

        labelDevice1.setText("DEVICE:");
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 7;
        gridBagConstraints15.anchor = GridBagConstraints.EAST;
        gridBagConstraints15.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelDevice1, gridBagConstraints15);

        // Scan is selected here, but displayValues resets the scan/generate choice from the user
        // preference each time a device is shown.
        buttonGroup2.add(radioButtonScan);
        radioButtonScan.setSelected(true);
        radioButtonScan.setText("SCAN");
        radioButtonScan.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonScan.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Switching between scan and generate re-runs the visibility logic so the port section
        // appears or disappears.
        radioButtonScan.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonScanActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 7;
gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.insets = new java.awt.Insets(5, 5, 5, 5);
        add(radioButtonScan, gridBagConstraints16);

        buttonGroup2.add(radioButtonGenerate);
        radioButtonGenerate.setText("GENERATE");
        radioButtonGenerate.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonGenerate.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButtonGenerate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonGenerateActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 2;
        gridBagConstraints17.gridy = 8;
gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.insets = new java.awt.Insets(5, 5, 5, 5);
        add(radioButtonGenerate, gridBagConstraints17);

        // Row 9 starts the port section, visible only for a new device with generate selected.
        beanSeparatorPorts.setText("GENERATE_PORTS");
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 9;
        gridBagConstraints20.gridwidth = 5;
gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.insets = new java.awt.Insets(15, 5, 5, 5);
        add(beanSeparatorPorts, gridBagConstraints20);

        labelDeviceType.setText("DEVICE_TYPE:");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 10;
        gridBagConstraints21.anchor = GridBagConstraints.EAST;
        gridBagConstraints21.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelDeviceType, gridBagConstraints21);

        // setVisible hides this combo box and its label in every case, so only the radio buttons
        // below choose the port kind.
        comboBoxDevice.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Ger\u00e4t", "RS2  - 7 Port", "RS2  - 4 Port", "RS2  - 16 Port", "MICE - 2 Module", "MICE - 4 Module", "MICE - 6 Module", "PowerMICE - 7 Module", "MACH 3000 - 4 Module", "MACH 4000 - 6 Module" }));
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 2;
        gridBagConstraints22.gridy = 10;
gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.insets = new java.awt.Insets(5, 5, 5, 5);
        add(comboBoxDevice, gridBagConstraints22);

        labelDevice2.setText("DEVICE:");
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 11;
        gridBagConstraints23.anchor = GridBagConstraints.EAST;
        gridBagConstraints23.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelDevice2, gridBagConstraints23);

        // Port-kind buttons share buttonGroup1; each one re-runs sensitiveRadioButtonsPorts to
        // show only its own input fields.
        buttonGroup1.add(radioButtonNoPorts);
        radioButtonNoPorts.setSelected(true);
        radioButtonNoPorts.setText("NO_PORTS");
        radioButtonNoPorts.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonNoPorts.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButtonNoPorts.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonNoPortsActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 2;
        gridBagConstraints18.gridy = 11;
gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.insets = new java.awt.Insets(5, 5, 5, 5);
        add(radioButtonNoPorts, gridBagConstraints18);

        buttonGroup1.add(radioButtonNoModules);
        radioButtonNoModules.setText("NON_MODULAR_DEVICE");
        radioButtonNoModules.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonNoModules.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButtonNoModules.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonNoModulesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 2;
        gridBagConstraints19.gridy = 12;
gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.insets = new java.awt.Insets(5, 5, 5, 5);
        add(radioButtonNoModules, gridBagConstraints19);

        buttonGroup1.add(radioButtonModules);
        radioButtonModules.setText("MODULAR_DEVICE");
        radioButtonModules.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonModules.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButtonModules.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                radioButtonModulesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 2;
        gridBagConstraints24.gridy = 13;
gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.insets = new java.awt.Insets(5, 5, 5, 5);
        add(radioButtonModules, gridBagConstraints24);

        labelNumberOfPorts.setText("NUMBER_OF_PORTS:");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridy = 14;
        gridBagConstraints25.anchor = GridBagConstraints.EAST;
        gridBagConstraints25.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelNumberOfPorts, gridBagConstraints25);

        // Enter in the field and focus loss both recompute the total shown in
        // labelGenerateNumberPorts; the same pair is wired on the module and ports-per-module
        // fields.
        textFieldPorts.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                textFieldPortsActionPerformed(evt);
            }
        });
        textFieldPorts.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                textFieldPortsFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 2;
        gridBagConstraints26.gridy = 14;
gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textFieldPorts, gridBagConstraints26);

        labelNumberOfModules.setText("NUMBER_OF_MODULES:");
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 15;
        gridBagConstraints27.anchor = GridBagConstraints.EAST;
        gridBagConstraints27.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelNumberOfModules, gridBagConstraints27);

        textFieldModules.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                textFieldModulesActionPerformed(evt);
            }
        });
        textFieldModules.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                textFieldModulesFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 2;
        gridBagConstraints28.gridy = 15;
gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textFieldModules, gridBagConstraints28);

        labelPortsPerModule.setText("PORTS_PER_MODULE:");
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 1;
        gridBagConstraints29.gridy = 16;
        gridBagConstraints29.anchor = GridBagConstraints.EAST;
        gridBagConstraints29.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelPortsPerModule, gridBagConstraints29);

        textFieldPortsPerModule.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                textFieldPortsPerModuleActionPerformed(evt);
            }
        });
        textFieldPortsPerModule.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                textFieldPortsPerModuleFocusLost(evt);
            }
        });

        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 2;
        gridBagConstraints30.gridy = 16;
gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textFieldPortsPerModule, gridBagConstraints30);

        labelGeneratePorts.setText("GENERATED_PORTS:");
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 17;
        gridBagConstraints31.anchor = GridBagConstraints.EAST;
        gridBagConstraints31.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelGeneratePorts, gridBagConstraints31);

        // This text is replaced by calcPortNumber, which sensitiveRadioButtonsPorts calls during
        // displayValues, before the panel shows real totals.
        labelGenerateNumberPorts.setText("123");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 2;
        gridBagConstraints32.gridy = 17;
gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints32.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelGenerateNumberPorts, gridBagConstraints32);

        // A row of blanks in column 1 gives the label column a minimum width, so it does not
        // shrink when the port labels are hidden.
        labelSpace.setText("                                           ");
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 1;
        gridBagConstraints33.gridy = 18;
        add(labelSpace, gridBagConstraints33);

        // Bottom-left cell with weighty 1.0 takes all extra vertical space, keeping the rows
        // packed at the top.
        labelBlanks.setText("    ");
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 19;
gridBagConstraints34.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints34.weighty = 1.0;
        add(labelBlanks, gridBagConstraints34);

        // Bottom cell with weightx 1.0 across four columns takes extra horizontal space, keeping
        // the inputs at their preferred width on the left.
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 1;
        gridBagConstraints35.gridy = 19;
        gridBagConstraints35.gridwidth = 4;
gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints35.weightx = 1.0;
        add(labelFill, gridBagConstraints35);

    }

    /**
     * The six text-field handlers below all recompute the port total, whether triggered by Enter
     * or by leaving the field.
     */
    private void textFieldPortsFocusLost(java.awt.event.FocusEvent evt)
    {                                         
        calcPortNumber();
    }                                        

    private void textFieldPortsPerModuleFocusLost(java.awt.event.FocusEvent evt)
    {                                         
        calcPortNumber();
    }                                        

    private void textFieldModulesFocusLost(java.awt.event.FocusEvent evt)
    {                                         
        calcPortNumber();
    }                                        

    private void textFieldPortsPerModuleActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        calcPortNumber();
    }                                        

    private void textFieldModulesActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        calcPortNumber();
    }                                        

    private void textFieldPortsActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        calcPortNumber();
    }                                        

    /**
     * Both scan/generate buttons lead to sensitiveGeneratePorts, which redoes the whole visibility
     * layout.
     */
    private void radioButtonGenerateActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        sensitiveGeneratePorts();
    }                                        

    private void radioButtonScanActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        sensitiveGeneratePorts();
    }                                        

    /**
     * All three port-kind buttons lead to sensitiveRadioButtonsPorts, which shows the fields for
     * the selected kind.
     */
    private void radioButtonModulesActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        sensitiveRadioButtonsPorts();
    }                                        

    private void radioButtonNoModulesActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        sensitiveRadioButtonsPorts();
    }                                        

    private void radioButtonNoPortsActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        sensitiveRadioButtonsPorts();
    }                                        

    /**
     * The Defaults button resets the IP address and SNMP port through getDefaultValues.
     */
    private void buttonDefaultsActionPerformed(java.awt.event.ActionEvent evt)
    {                                         
        getDefaultValues();
    }                                        


    /** Updates the visibility after switching between scan and generate. */
    private void sensitiveGeneratePorts()
    {
        // Order matters: setVisible first shows every port field when generating, then
        // sensitiveRadioButtonsPorts hides those that do not match the selected kind.
        setVisible();

        sensitiveRadioButtonsPorts();
    }

    /** Shows only the port/module input fields matching the selected device kind. */
    private void sensitiveRadioButtonsPorts()
    {
        // Fields appear only for a new device in generate mode; otherwise they stay hidden
        // whatever kind is selected.
        boolean isBoxVisible = isNewDevice && radioButtonGenerate.isSelected();

        // With no ports selected, all count fields are hidden even in generate mode, and the total
        // becomes 0.
        if (radioButtonNoPorts.isSelected())
        {
            labelNumberOfPorts  .setVisible(false);
            labelNumberOfModules.setVisible(false);
            labelPortsPerModule .setVisible(false);

            textFieldPorts           .setVisible(false);
            textFieldModules         .setVisible(false);
            textFieldPortsPerModule  .setVisible(false);
        }
        else if (radioButtonNoModules.isSelected())
        {
            labelNumberOfPorts  .setVisible(isBoxVisible);
            labelNumberOfModules.setVisible(false);
            labelPortsPerModule .setVisible(false);

            textFieldPorts           .setVisible(isBoxVisible);
            textFieldModules         .setVisible(false);
            textFieldPortsPerModule  .setVisible(false);
        }
        else if (radioButtonModules.isSelected())
        {
            labelNumberOfPorts  .setVisible(false);
            labelNumberOfModules.setVisible(isBoxVisible);
            labelPortsPerModule .setVisible(isBoxVisible);

            textFieldPorts           .setVisible(false);
            textFieldModules         .setVisible(isBoxVisible);
            textFieldPortsPerModule  .setVisible(isBoxVisible);
        }

        // Refreshes the total label so it matches the newly selected kind, e.g. switching from
        // non-modular with 7 ports to modular with 6 × 4 changes it from 7 to 24.
        calcPortNumber();
    }

    /** Shows the generate section only for new devices, the PSM section only for existing ones. */
    private void setVisible()
    {
        // Generate controls (separator, label, scan and generate buttons) are shown only for new
        // devices.
        boolean show = isNewDevice;
        beanSeparatorGenerate    .setVisible(show);
        labelDevice1             .setVisible(show);
        radioButtonScan          .setVisible(show);
        radioButtonGenerate      .setVisible(show);

        // The PSM label, its value and the license box are the reverse: shown only for existing
        // devices.
        show = !isNewDevice;
        labelPsm                 .setVisible(show);
        labelPsm2                .setVisible(show);
        checkBoxLicense          .setVisible(show);

        // The port section needs both a new device and generate mode; sensitiveRadioButtonsPorts
        // narrows the field set afterwards.
        boolean isBoxVisible = isNewDevice && radioButtonGenerate.isSelected();

        beanSeparatorPorts       .setVisible(isBoxVisible);
        // The device-type label and combo box are always hidden.
        labelDeviceType          .setVisible(false);
        comboBoxDevice           .setVisible(false);
        labelDevice2             .setVisible(isBoxVisible);
        radioButtonNoPorts       .setVisible(isBoxVisible);
        radioButtonNoModules     .setVisible(isBoxVisible);
        radioButtonModules       .setVisible(isBoxVisible);
        labelNumberOfPorts       .setVisible(isBoxVisible);
        labelNumberOfModules     .setVisible(isBoxVisible);
        labelPortsPerModule      .setVisible(isBoxVisible);
        labelGeneratePorts       .setVisible(isBoxVisible);

        textFieldPorts           .setVisible(isBoxVisible);
        textFieldModules         .setVisible(isBoxVisible);
        textFieldPortsPerModule  .setVisible(isBoxVisible);

        labelGenerateNumberPorts .setVisible(isBoxVisible);
    }

    /** Calculates the number of ports. */
    private int calcPortNumber()
    {
        // Returns and displays the total number of generated ports for the selected kind. The
        // label turns red outside 0..MAX_PORT_NUMBER, e.g. 6 modules × 4 ports gives 24 in black,
        // while 20 × 128 gives 2560 in red.
        int ports = 0;

        if (radioButtonNoPorts.isSelected())
        {
            ports = 0;
        }
        else if (radioButtonNoModules.isSelected())
        {
            // Unparsable text counts as 0 through getNumberOfPorts, so an empty field shows a
            // total of 0.
            ports = getNumberOfPorts();
        }
        else
        {
            // The modular branch is taken whenever neither of the other buttons is selected, so a
            // negative entry like -2 modules × 4 gives -8, shown in red.
            ports = getNumberOfModules() * getPortsPerModule();
        }

        labelGenerateNumberPorts.setText(new Integer(ports).toString());

        // A total of 0 is shown black, though messageOK rejects zero ports or modules for the port
        // kinds that need them.
        if (ports >= 0 && ports <= MAX_PORT_NUMBER)
        {
            labelGenerateNumberPorts.setForeground(Color.BLACK);
        }
        else
        {
            labelGenerateNumberPorts.setForeground(Color.RED);
        }

        // messageOK uses this return value as the total port count to compare against
        // MAX_PORT_NUMBER.
        return ports;
    }

    /**
     * Set focus to the IP address textfield.
     */
    public void requestFocus()
    {
        // Redirects focus requests for the panel to the IP field so the user can start typing the
        // address at once.
        beanIpAddressTextField.requestFocus();
    }

    /**
     * Check values and set them. Called when the user press OK.
     * @return <code>true</code> if successfully saved. */
    public boolean messageOK(boolean isForFrameFlag)
    {
        // Validates and saves the panel's values, returning true on success. Error dialogs appear
        // only when isForFrameFlag is true, while the user-generated info appears only when it is
        // false. Checks run in order: IP, SNMP port, address write, then for a new device the
        // generation counts; the first failure ends the checks.
        boolean ok = true;
        
        // Clears red marks from a previous attempt before any new check can set them again.
        resetErrorFields();
        
        // editable is true only after displayValues loaded the container, so an unloaded panel
        // reports success without writing anything.
        if (editable == false)
        {
            return ok;
        }
        
        String errTitle = "ERROR";
        
        String ipAddr = beanIpAddressTextField.getAddress();
        String macAddr = beanMacAddressTextField.getAddress();
        
        // A negative container id means nothing was loaded or the container was deleted by
        // messageCancel; that case fails in the outer else.
        if (guiContainer >= 0)
        {
            try
            {
                int containerId = -1;
                RemoteProject remoteProject = null;
                
                final ProjectCache projectCache = ProjectCache.instance();
                
                remoteProject = projectCache.getRemoteProject();
                containerId = guiContainer;
                
                int ports = 0;
                int modules = 0;
                int portsPerModule = 0;
                
                // A non-numeric port text parses to 0 and therefore fails the range check below.
                int portNum = getSnmpPort();
                
                // Rejects syntactically invalid addresses and the all-ones broadcast address
                // 255.255.255.255.
                if (IpMacAddr.isValidIpAddr(ipAddr) == false || ipAddr.equals("255.255.255.255"))
                {
                    labelIpAddr.setForeground(Color.RED);
                    
                    if (isForFrameFlag)
                    {
                        IHVOptionPane.showMessageDialog(this,
                                                        Translator.instance().getTranslation("${ERROR}!"),
                                                        Translator.instance().getTranslation(errTitle),
                                                        JOptionPane.ERROR_MESSAGE);
                    }
                    
                    ok = false;
                }
                else if (portNum <= 0 || portNum > 65535)
                {
                    if (allowEditSnmpPortNo)
                    {
                        labelSnmpPortNo.setForeground(Color.RED);
                        
                        if (isForFrameFlag)
                        {
                            IHVOptionPane.showMessageDialog(this,
                                                            Translator.instance().getTranslation("${ERROR}!"),
                                                            Translator.instance().getTranslation(errTitle),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                        
                        ok = false;
                    }
                }
                else
                {
                    // Containers not marked user-generated still get the address written below;
                    // the info dialog only tells the user, and only when isForFrameFlag is false.
                    if (remoteProject.isUserGenerated(containerId) == false)
                    {
                        if (isForFrameFlag == false)
                        {
                            IHVOptionPane.showMessageDialog(this,
                                                            Translator.instance().getTranslation("${CHANGES_IN_HIVISION_ONLY}"),
                                                            Translator.instance().getTranslation("INFO"),
                                                            JOptionPane.INFORMATION_MESSAGE
                                                            );
                        }
                    }
                    
                    // The address is written before any generation checks, so a later return false
                    // for bad counts leaves the new IP, MAC and port already stored.
                    SuccessAndInfo successAndInfo =
                        remoteProject.setIpMacAddr(containerId, ipAddr, macAddr, portNum);

                    // On failure the remote side reports the conflicting device in info, which is
                    // appended to the translated message.
                    if (successAndInfo.success == false)
                    {
                        if (isForFrameFlag)
                        {
                            IHVOptionPane.showMessageDialog(this,
                                                            Translator.instance().getTranslation
                                                                ("${IP_ADDR_ALREADY_IN_USE}! " +
                                                                 "${DEVICE}: " + successAndInfo.info),
                                                            Translator.instance().getTranslation(errTitle),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                        
                        ok = false;
                    }
                    else
                    {
                        boolean reload = ipAddr.length() > 0 && !ipAddr.equals("0.0.0.0");
                        // Scan mode reloads a new device only when it has a real address; generate
                        // mode needs no address.
                        boolean doReload = radioButtonScan.isSelected() && reload && isNewDevice;
                        boolean doGenerate = radioButtonGenerate.isSelected() && isNewDevice;
                        
                        if (isNewDevice)
                        {
                            if (doGenerate)
                            {
                                // Maps the selected port-kind button to the static genDevice so
                                // the next panel preselects it.
                                if (radioButtonModules.isSelected())
                                {
                                    genDevice = WITH_MODULES;
                                }
                                else if (radioButtonNoModules.isSelected())
                                {
                                    genDevice = WITH_PORTS;
                                }
                                else if (radioButtonNoPorts.isSelected())
                                {
                                    genDevice = WITHOUT_PORTS;
                                }
                            }
                            else
                            {
                                // Scan mode always records WITHOUT_PORTS, so the next panel opens
                                // with no-ports selected.
                                genDevice = WITHOUT_PORTS;
                            }
                            
                            // All three counts are stored in the statics before validation, so
                            // even rejected values reappear in the next panel.
                            genPorts = getNumberOfPorts();
                            genModules = getNumberOfModules();
                            genPortsPerModule = getPortsPerModule();
                            
                            // Only kinds with ports compute a total; it catches products that pass
                            // the separate checks, e.g. 64 modules × 128 ports = 8192, which
                            // exceeds 2000.
                            int portNumber = (genDevice == WITHOUT_PORTS) ? 0 : calcPortNumber();
                            
                            if (genDevice == WITH_PORTS)
                            {
                                // A flat count outside 1..MAX_PORT_NUMBER marks the label red and
                                // fails; the field text stays for correction.
                                if (genPorts <= 0 || genPorts > MAX_PORT_NUMBER)
                                {
                                    labelNumberOfPorts.setForeground(Color.RED);
                                    
                                    if (isForFrameFlag)
                                    {
                                        IHVOptionPane.showMessageDialog
                                            (this,
                                            Translator.instance().getTranslation("${ERROR}!"),
                                            Translator.instance().getTranslation(errTitle),
                                            JOptionPane.ERROR_MESSAGE);
                                    }
                                    
                                    return false;
                                }
                                
                                // Only the flat count is passed to generateDevice for a
                                // non-modular device; modules and portsPerModule stay 0.
                                ports = genPorts;
                            }
                            else if (genDevice == WITH_MODULES)
                            {
                                // Module count must be in 1..MAX_MODULE_NUMBER; it is checked
                                // before ports per module, so only the first bad field is marked.
                                if (genModules <= 0 || genModules > MAX_MODULE_NUMBER)
                                {
                                    labelNumberOfModules.setForeground(Color.RED);
                                    
                                    if (isForFrameFlag)
                                    {
                                        IHVOptionPane.showMessageDialog
                                            (this,
                                            Translator.instance().getTranslation("${ERROR}!"),
                                            Translator.instance().getTranslation(errTitle),
                                            JOptionPane.ERROR_MESSAGE);
                                    }
                                    
                                    return false;
                                }
                                else if (genPortsPerModule <= 0 || genPortsPerModule > MAX_PORTS_PER_MODULE_NUMBER)
                                {
                                    labelPortsPerModule.setForeground(Color.RED);
                                    
                                    if (isForFrameFlag)
                                    {
                                        IHVOptionPane.showMessageDialog
                                            (this,
                                            Translator.instance().getTranslation("${ERROR}!"),
                                            Translator.instance().getTranslation(errTitle),
                                            JOptionPane.ERROR_MESSAGE);
                                    }
                                    
                                    return false;
                                }
                                
                                // For a modular device only modules and portsPerModule are passed;
                                // ports stays 0.
                                modules = genModules;
                                portsPerModule = genPortsPerModule;
                            }
                            // Rejects a total above MAX_PORT_NUMBER without marking a label, since
                            // each single field may be in range.
                            if (portNumber > MAX_PORT_NUMBER)
                            {
                                if (isForFrameFlag)
                                {
                                    IHVOptionPane.showMessageDialog
                                        (this,
                                            Translator.instance().getTranslation("${ERROR}!"),
                                            Translator.instance().getTranslation(errTitle),
                                            JOptionPane.ERROR_MESSAGE);
                                }
                                
                                return false;
                            }
                        }
                        
                        // Stays empty when the container cannot be found, so the label comparison
                        // below then fails and the label is kept.
                        String userLabel = "";
                        
                        try
                        {
                            userLabel = ProjectCache.instance().getInfo(containerId).label;
                        }
                        catch (NoSuchGuiContainerException ex)
                        {
                        }
                        
                        // A device still carrying the translated default label gets an empty label
                        // once it has a real address.
                        if (reload && userLabel.equals(Translator.instance().getTranslation("NEW_DEVICE")))
                        {
                            remoteProject.setUserLabel(containerId, "");
                        }
                        
                        // Failures of reload or generate are only printed; ok stays true because
                        // the address itself was saved.
                        if (doReload)
                        {
                            try
                            {
                                remoteProject.reloadDevice(containerId);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        else if (doGenerate)
                        {
                            try
                            {
                                remoteProject.generateDevice
                                                  (containerId, ports, modules, portsPerModule);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
            catch (UNKNOWN e)
            {
                // A CORBA UNKNOWN system exception from any remote call above ends in failure,
                // with a dialog only when isForFrameFlag is true.
                System.err.println("UNKNOWN e: " + e);
                
                if (isForFrameFlag)
                {
                    IHVOptionPane.showMessageDialog(this,
                                                    Translator.instance().getTranslation("${ERROR}!"),
                                                    Translator.instance().getTranslation(errTitle),
                                                    JOptionPane.ERROR_MESSAGE);
                }
                
                ok = false;
            }
        }
        else
        {
            ok = false;
        }
        
        return ok;
    }

    /**
     * Delete a newly inserted device (because the dialog was "cancelled").
     * @return always <code>true</code>. */
    public boolean messageCancel()
    {
        // Deletes a container only for a new device, so cancelling an edit of an existing device
        // changes nothing.
        if (guiContainer >= 0 && isNewDevice)
        {
            RemoteProject remoteProject = ProjectCache.instance().getRemoteProject();
            
            try
            {
                // Resetting guiContainer to -1 after deletion means a second cancel does nothing
                // and a later messageOK fails.
                remoteProject.deleteContainer(guiContainer, false);
                guiContainer = -1;
            }
            catch (com.renvaza.ihivision.model.corba.project.OperationFailedException e)
            {
                // Failures are only printed; the method still returns true, so the caller closes
                // as if the cancel succeeded.
                System.err.println("OperationFailedException e: " + e);
            }
            catch (UNKNOWN e)
            {
                System.err.println("UNKNOWN e: " + e);
            }
        }
        
        return true;
    }

    /**
     * Display values of the device.
     * @return <code>true</code> if successful.
     */
    public boolean displayValues(int guiContainer, boolean isNewDevice)
    {
        // Loads a device into the panel and sets the state messageOK depends on: isNewDevice,
        // guiContainer and editable. editable becomes true only after every remote read succeeds;
        // on any NoSuchGuiContainerException or a negative id the fields show empty addresses and
        // port 0, and the method returns false.
        this.isNewDevice = isNewDevice;
        
        boolean ok = true;
        
        resetErrorFields();
        
        this.guiContainer = guiContainer;
        
        // Cleared first so a failed load leaves the panel read-only and messageOK a no-op.
        this.editable = false;
        
        String ipAddr = "";
        String macAddr = "";
        boolean isOperational = false;
        int portNumber = 0;
        String psmLabel = "";
        
        // The scan/generate choice comes from the user preference on every call, overriding any
        // earlier click.
        boolean scanActive =
            UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_NEW_DEVICE_SCAN_ACTIVE);
        radioButtonScan.setSelected(scanActive);
        radioButtonGenerate.setSelected(!scanActive);
        
        // Visibility is applied before the remote reads, using the isNewDevice just stored.
        setVisible();
        sensitiveRadioButtonsPorts();
        
        if (guiContainer >= 0)
        {
            try
            {
                RemoteProject remoteProject = ProjectCache.instance().getRemoteProject();
                
                ipAddr = remoteProject.getIpAddr(guiContainer);
                macAddr = remoteProject.getMacAddr(guiContainer);
                portNumber = remoteProject.getSnmpPortNo(guiContainer);
                PropertyInfo props = remoteProject.getPropertyInfo(guiContainer);
                // The PSM label is made translatable with the PSM module id, then translated below
                // for display.
                String moduleId = remoteProject.getPropertyTypeInfo(guiContainer).psmModuleId;
                
                psmLabel = LabelUtils.getTranslatableLabel(props.psmLabel, moduleId);
                
                GuiContainerAttributes guiContainerInfo = ProjectCache.instance().getInfo(guiContainer);
                isOperational = false;
                
                // Sets isOperational only when the container's operState equals the ordinal of
                // Operational; every other state leaves the license box unticked.
                for (Iterator iter = EnumSet.allOf(Device.OperationalState.class).iterator();
                     iter.hasNext();)
                {
                    Device.OperationalState operState = (Device.OperationalState)iter.next();
                    
                    if (operState.ordinal() == guiContainerInfo.operState &&
                        operState.equals(Device.OperationalState.Operational))
                    {
                        isOperational = true;
                        break;
                    }
                }
                
                // Reached only if every remote read above succeeded.
                this.editable = true;
            }
            catch (NoSuchGuiContainerException e)
            {
                ok = false;
            }
        }
        else
        {
            ok = false;
        }
        
        // Runs in both success and failure, so a failed load clears any address left from an
        // earlier device.
        beanIpAddressTextField.setAddress(ipAddr);
        beanMacAddressTextField.setAddress(macAddr);
        
        labelPsm2.setText(Translator.instance().getTranslation(psmLabel));
        checkBoxLicense.setSelected(isOperational);
        
        beanIpAddressTextField.setEnabled(editable);
        // The MAC field is always disabled, though messageOK still sends its content to
        // setIpMacAddr.
        beanMacAddressTextField.setEnabled(false);
        // Defaults are offered only for new devices, whose address is not yet set.
        buttonDefaults.setEnabled(isNewDevice);
        
        textFieldSnmpPortNo.setEnabled(editable);
        
        textFieldSnmpPortNo.setText(Integer.toString(portNumber));
        
        // Uses the IP address as the panel title, which is empty when loading failed.
        setTitle(ipAddr);
        
        return ok;
    }

    /**
     * Set fields to their default values.
     */
    private void getDefaultValues()
    {
        // Puts the management address prefix from the user preferences into the IP field and
        // focuses it so the user can complete the address.
        String ipAddr =
            UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
        
        beanIpAddressTextField.setAddress(ipAddr);
        beanIpAddressTextField.requestFocus();
        
        // Restores the standard SNMP port 161.
        textFieldSnmpPortNo.setText(new Integer(161).toString());
    }

    /**
     * Reset labels to default colors.
     */
    public void resetErrorFields()
    {
        // Restores black on every label that messageOK may paint red; labelGenerateNumberPorts is
        // handled by calcPortNumber instead.
        labelIpAddr      .setForeground(Color.BLACK);
        labelMacAddr     .setForeground(Color.BLACK);
        labelSnmpPortNo  .setForeground(Color.BLACK);
        
        labelNumberOfPorts .setForeground(Color.BLACK);
        labelNumberOfModules.setForeground(Color.BLACK);
        labelPortsPerModule .setForeground(Color.BLACK);
    }

    /** Get the SNMP port number. */
    private int getSnmpPort()
    {
        int snmpPort = 0;
        
        try
        {
            // Any text that is not a plain int, including empty text, spaces or out-of-range
            // digits, yields 0, which messageOK rejects as a port.
            snmpPort = Integer.parseInt(textFieldSnmpPortNo.getText());
        }
        catch (Exception e)
        {
            snmpPort = 0;
        }
        
        return snmpPort;
    }

    /** Get the number of ports. */
    private int getNumberOfPorts()
    {
        int numberOfPorts = 0;
        
        try
        {
            // Same parsing rule: bad or empty text gives 0, which calcPortNumber shows as a total
            // of 0 and messageOK rejects.
            numberOfPorts = Integer.parseInt(textFieldPorts.getText());
        }
        catch (Exception e)
        {
            numberOfPorts = 0;
        }
        
        return numberOfPorts;
    }

    /** Get the number of modules. */
    private int getNumberOfModules()
    {
        int numberOfModules = 0;
        
        try
        {
            // Bad text gives 0 modules, so the modular total becomes 0 and messageOK rejects the
            // count.
            numberOfModules = Integer.parseInt(textFieldModules.getText());
        }
        catch (Exception e)
        {
            numberOfModules = 0;
        }
        
        return numberOfModules;
    }

    /** Get the number of ports per module. */
    private int getPortsPerModule()
    {
        int portsPerModule = 0;
        
        try
        {
            // Bad text gives 0 ports per module, which fails the 1..MAX_PORTS_PER_MODULE_NUMBER
            // check in messageOK.
            portsPerModule = Integer.parseInt(textFieldPortsPerModule.getText());
        }
        catch (Exception e)
        {
            portsPerModule = 0;
        }
        
        return portsPerModule;
    }
}
