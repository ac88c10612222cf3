/*
 * Builds a form panel that adds or edits one IconConfiguration inside a table-entry editor, with a
 * protocol combo box that decides which key fields are visible. setData stores the shared entry
 * list and the entry, which is cloned when a class is passed, and then showValues copies the entry
 * into the fields. messageOK reads the fields back and looks in the list for another entry of the
 * same protocol with the same key. It then checks the key fields and the icon, writes every value
 * into the entry, adds the entry to the list if it is absent and calls actionOk on the caller
 * dialog. An inner document filter limits the description to MAX_DESCRIPTION_LENGTH characters.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelAction;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IconSelectorDialog;
import com.renvaza.ihivision.model.IconConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;

/**
 * DialogPrefsIconConfigEntry displays a dialog to add or edit a device icon
 * configuration. This dialog is designed to be used as an entry of a
 * DialogTableEditor.
 */
public class DialogPrefsIconConfigEntry extends IHVPanel implements DialogTableEntryEditor<IconConfiguration> {

    /**
     * The entry the form edits. After the user confirms a duplicate replacement in messageOK, it
     * points to the existing list entry instead.
     */
    private IconConfiguration iconConfig;
    /**
     * Shared list of all entries. messageOK may remove the edited entry from it, and it appends
     * the saved entry when the list does not already contain it.
     */
    private List<IconConfiguration> list;
    /**
     * Stays null until setCallerDialog is called, and messageOK skips actionOk while it is null.
     */
    private OkCancelAction callerDialog = null;
    /**
     * Icon name loaded by showValues. messageOK stores it again when the icon selector reports no
     * change.
     */
    private String iconName;
    /**
     * Upper bound that DocumentSizeFilter enforces on the description document.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 200;


    /**
     * Creates the icon configuration entry panel.
     */
    public DialogPrefsIconConfigEntry() {
        // The components must exist before the combo model is set and sensitiveType toggles their
        // visibility.
        initComponents();

        // initialize the combo box
        List<IconConfiguration.Protocol> li = Arrays.asList(IconConfiguration.Protocol.values());
        Vector<IconConfiguration.Protocol> vec = new Vector<IconConfiguration.Protocol>();
        vec.addAll(li);
        // A DefaultComboBoxModel built from a non-empty Vector selects its first element. The
        // sensitiveType call below therefore already sees index 0, and it installs the
        // size-limited description document.
        this.comboBoxType.setModel(new DefaultComboBoxModel<IconConfiguration.Protocol>(vec));

        iconSelectorDialog.setOnlyIcon(true);

        sensitiveType();

        this.setPreferredSize(new Dimension(500, 310));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setData(List<IconConfiguration> list, IconConfiguration obj, Class<IconConfiguration> objClass,
            Object callingDialog) {
        // The passed object is kept first. The clone below replaces it only when objClass is
        // given, so without a class the form writes into the caller's own object.
        this.iconConfig = obj;
        this.list = list;

        // With a class, a copy is edited, and the passed object stays unchanged by the setters in
        // messageOK.
        if (objClass != null) {
            // clone current icon configuration for editing
            this.iconConfig = (IconConfiguration) this.iconConfig.clone();
        }
        if (callingDialog != null) {
            DialogPrefsIconConfig prefDialog = (DialogPrefsIconConfig) callingDialog;
        }

        // Runs last because showValues reads iconConfig, which must already be set or cloned.
        showValues();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getHelpTag() {
        // Constant tag, the same for every instance of this panel.
        return "DialogPrefsIconConfig";
    }


    /**
     * Set the modal caller dialog. Needed to close the dialog after a
     * successful OK.
     * 
     * @param callerDialog
     *            decoration panel of the modal dialog
     */
    public void setCallerDialog(OkCancelAction callerDialog) {
        this.callerDialog = callerDialog;
    }


    /**
     * Form widgets, created and placed by initComponents and then shown or hidden by
     * sensitiveType.
     */
    private BeanSeparator separator;
    private JComboBox comboBoxType;
    private JLabel labelModbusProductCode;
    private JLabel labelVendorName;
    private JLabel labelDescription;
    private JLabel labelIcon;
    private JLabel labelMacAddr;
    private JLabel labelMacAddrBits;
    private JLabel labelProductCode;
    private JLabel labelProductType;
    private JLabel labelSysOid;
    private JLabel labelType;
    private JLabel labelVendorCode;
    private JScrollPane jScrollPane1;
    private JTextArea textAreaDescription;
    private JTextField textFieldModbusProductCode;
    private JTextField textFieldVendorName;
    private IconSelectorDialog iconSelectorDialog;
    private JTextField textFieldMacAddr;
    private JTextField textFieldMacAddrBits;
    private JTextField textFieldProductCode;
    private JTextField textFieldProductType;
    private JTextField textFieldSysOid;
    private JTextField textFieldVendorCode;
    private JLabel fillerLeft;
    private JLabel fillerMiddle1;
    private JLabel fillerMiddle2;
    private JLabel fillerRight;


    /**
     * Creates and lays out the components
     */
    private void initComponents() {
        this.separator = new BeanSeparator();
        this.labelType = new JLabel();
        this.comboBoxType = new JComboBox();
        this.labelSysOid = new JLabel();
        this.textFieldSysOid = new JTextField();
        this.labelVendorCode = new JLabel();
        this.textFieldVendorCode = new JTextField();
        this.labelProductType = new JLabel();
        this.textFieldProductType = new JTextField();
        this.labelProductCode = new JLabel();
        this.textFieldProductCode = new JTextField();
        this.labelMacAddr = new JLabel();
        this.textFieldMacAddr = new JTextField();
        this.labelMacAddrBits = new JLabel();
        this.textFieldMacAddrBits = new JTextField();
        this.labelVendorName = new JLabel();
        this.textFieldVendorName = new JTextField();
        this.labelModbusProductCode = new JLabel();
        this.textFieldModbusProductCode = new JTextField();
        this.labelDescription = new JLabel();
        // The scroll pane is created while textAreaDescription is still null. The text area
        // reaches the viewport later, through setViewportView.
        this.jScrollPane1 = new JScrollPane(textAreaDescription);
        this.textAreaDescription = new JTextArea();
        this.labelIcon = new JLabel();
        this.iconSelectorDialog = new IconSelectorDialog();
        this.fillerLeft = new JLabel();
        this.fillerMiddle1 = new JLabel();
        this.fillerMiddle2 = new JLabel();
        this.fillerRight = new JLabel();

        // The minimum and maximum sizes are both fixed at 550 x 650, while the constructor sets a
        // smaller preferred size of 500 x 310.
        setMaximumSize(new Dimension(550, 650));
        setMinimumSize(new Dimension(550, 650));
        setLayout(new GridBagLayout());

        this.separator.setText("DEVICEICON");
        // Grid plan: the separator spans five columns on row 0, labels sit in column 1 and fields
        // in column 2 on rows 1 and 5 to 14, and filler labels sit on row 24. Rows with no
        // components, such as 2 to 4, take no height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(this.separator, gridBagConstraints);

        this.labelType.setText("TYPE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelType, gridBagConstraints);

        // Each selection change runs sensitiveType again, so only the chosen protocol's fields
        // stay visible.
        this.comboBoxType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                comboBoxTypeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(this.comboBoxType, gridBagConstraints);

        // First text field
        this.labelSysOid.setText("SYSOID:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelSysOid, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldSysOid, gridBagConstraints);

        // Second text field
        this.labelVendorCode.setText("VENDOR_CODE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelVendorCode, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldVendorCode, gridBagConstraints);

        // 3.text field
        this.labelProductType.setText("PRODUCT_TYPE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelProductType, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldProductType, gridBagConstraints);

        // 4.text field
        this.labelProductCode.setText("PRODUCT_CODE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelProductCode, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldProductCode, gridBagConstraints);

        // 5.text field
        this.labelMacAddr.setText("MACADDR:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelMacAddr, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldMacAddr, gridBagConstraints);

        // 6.text field
        this.labelMacAddrBits.setText("MACADDR_BITS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelMacAddrBits, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldMacAddrBits, gridBagConstraints);

        // 7.text field
        this.labelVendorName.setText("VENDOR_NAME:");
        this.labelVendorName.setName("labelVendorName");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelVendorName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldVendorName, gridBagConstraints);

        // 8.text field
        this.labelModbusProductCode.setText("PRODUCT_CODE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelModbusProductCode, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.textFieldModbusProductCode, gridBagConstraints);

        // 9. description
        this.labelDescription.setText("DESCRIPTION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        // FIRST_LINE_END keeps the label at the top right of the description cell, which is taller
        // than one line.
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelDescription, gridBagConstraints);

        this.jScrollPane1.setBorder(null);
        // No horizontal scroll bar is shown. With line wrap enabled below, long descriptions wrap
        // onto new lines instead of scrolling sideways.
        this.jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.jScrollPane1.setMaximumSize(new Dimension(1000, 1000));
        this.jScrollPane1.setMinimumSize(new Dimension(104, 22));
        this.jScrollPane1.setWheelScrollingEnabled(false);

        this.textAreaDescription.setLineWrap(true);
        // Four rows set the text area's initial height. Passing null to the size setters leaves
        // its sizes to be computed from rows and content.
        this.textAreaDescription.setRows(4);
        this.textAreaDescription.setBorder(BorderFactory.createEtchedBorder());
        this.textAreaDescription.setMaximumSize(null);
        this.textAreaDescription.setPreferredSize(null);
        // Places the text area, which now exists, into the scroll pane's viewport.
        this.jScrollPane1.setViewportView(this.textAreaDescription);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // The description is the only field with horizontal weight. It spans columns 2 and 3 and
        // takes extra width that the fillers leave.
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.jScrollPane1, gridBagConstraints);

        // icon selector
        this.labelIcon.setText("ICON:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.labelIcon, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.iconSelectorDialog, gridBagConstraints);

        // filler labels
        this.fillerLeft.setText("     ");
        // Blank filler texts give columns 0, 1 and 2 minimum widths from their string widths, so
        // the layout does not shrink when fields are hidden.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 24;
        add(this.fillerLeft, gridBagConstraints);

        this.fillerMiddle1.setText("                                           ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 24;
        add(this.fillerMiddle1, gridBagConstraints);

        this.fillerMiddle2.setText("                                                   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 24;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(this.fillerMiddle2, gridBagConstraints);

        this.fillerRight.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 24;
        // Weights of 1.0 in both directions let this filler take all extra space, which keeps the
        // form packed toward the top left.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(this.fillerRight, gridBagConstraints);
    }


    private void comboBoxTypeActionPerformed(ActionEvent evt) {
        // Repeats the visibility update whenever the combo box reports an action.
        sensitiveType();

    }


    /**
     * Shows the fields belonging to the selected protocol and, on the first call, installs the
     * description document with the length limit. Nothing happens while no type is selected.
     */
    private void sensitiveType() {

        // -1 means nothing is selected, for example with an empty model. In that case neither
        // visibility nor the document is changed.
        int index = this.comboBoxType.getSelectedIndex();

        if (index > -1) {

            // Example: with MACADDR selected, only the MAC address and bit count labels and
            // fields, the description and the always-visible controls show. GridBagLayout skips
            // hidden components, so their rows collapse.
            IconConfiguration.Protocol accessType = IconConfiguration.Protocol.values()[index];

            // labels
            this.labelSysOid.setVisible(accessType == IconConfiguration.Protocol.SYSOID);
            this.labelVendorCode.setVisible(accessType == IconConfiguration.Protocol.ETHERNET_IP);
            this.labelProductType.setVisible(accessType == IconConfiguration.Protocol.ETHERNET_IP);
            this.labelProductCode.setVisible(accessType == IconConfiguration.Protocol.ETHERNET_IP);
            this.labelMacAddr.setVisible(accessType == IconConfiguration.Protocol.MACADDR);
            this.labelMacAddrBits.setVisible(accessType == IconConfiguration.Protocol.MACADDR);
            this.labelVendorName.setVisible(accessType == IconConfiguration.Protocol.MODBUS_TCP);
            this.labelModbusProductCode.setVisible(accessType == IconConfiguration.Protocol.MODBUS_TCP);
            this.labelDescription.setVisible(true);

            // text fields
            this.textFieldSysOid.setVisible(accessType == IconConfiguration.Protocol.SYSOID);
            this.textFieldVendorCode.setVisible(accessType == IconConfiguration.Protocol.ETHERNET_IP);
            this.textFieldProductType.setVisible(accessType == IconConfiguration.Protocol.ETHERNET_IP);
            this.textFieldProductCode.setVisible(accessType == IconConfiguration.Protocol.ETHERNET_IP);
            this.textFieldMacAddr.setVisible(accessType == IconConfiguration.Protocol.MACADDR);
            this.textFieldMacAddrBits.setVisible(accessType == IconConfiguration.Protocol.MACADDR);
            this.textFieldVendorName.setVisible(accessType == IconConfiguration.Protocol.MODBUS_TCP);
            this.textFieldModbusProductCode.setVisible(accessType == IconConfiguration.Protocol.MODBUS_TCP);

            this.textAreaDescription.setVisible(true);
            
            // Set Document Size Filter
            if (!(this.textAreaDescription.getDocument() instanceof DefaultStyledDocument)) {
                DefaultStyledDocument doc = new DefaultStyledDocument();
                doc.setDocumentFilter(new DocumentSizeFilter(MAX_DESCRIPTION_LENGTH));
                this.textAreaDescription.setDocument(doc);
            }
        }
    }


    private void showValues() {

        // Clears red markings left by an earlier failed validation before new data is shown.
        this.resetErrorFields();

        // Defaults for a new entry when iconConfig is null: SYSOID type, empty strings, zero codes
        // and 24 MAC bits.
        int type = IconConfiguration.Protocol.SYSOID.getType();
        String sysOid = "";
        int vendorCode = 0;
        int productType = 0;
        int productCode = 0;
        String macAddr = "";
        int macAddrBits = 24;
        String vendorName = "";
        String modbusProductCode = "";
        String description = "";
        String iconFile = "";

        if (iconConfig != null) {
            type = iconConfig.getType();
            sysOid = iconConfig.getSysOid();
            vendorCode = iconConfig.getVendorCode();
            productType = iconConfig.getProductType();
            productCode = iconConfig.getProductCode();
            macAddr = iconConfig.getMacAddr();

            macAddrBits = iconConfig.getMacAddrBits();
            vendorName = iconConfig.getVendorName();
            modbusProductCode = iconConfig.getModbusProductCode();
            description = iconConfig.getDescription();
            iconFile = iconConfig.getIconName();
        }
        // getProtocol turns the stored int type into a Protocol item, which is then selected by
        // value rather than by index.
        this.comboBoxType.setSelectedItem(IconConfiguration.getProtocol(type));

        this.textFieldSysOid.setText(sysOid);
        // The vendor code is written as plain decimal, while the product type and code go through
        // getEipCodeStr. messageOK reads all three back with getEipCodeInt.
        this.textFieldVendorCode.setText(Integer.toString(vendorCode));
        this.textFieldProductType.setText(IconConfiguration.getEipCodeStr(productType));
        this.textFieldProductCode.setText(IconConfiguration.getEipCodeStr(productCode));
        this.textFieldMacAddr.setText(macAddr);
        this.textFieldMacAddrBits.setText(Integer.toString(macAddrBits));
        // An empty vendor name or Modbus product code is shown as "*". messageOK then reads "*"
        // back unless the user clears the field, and a cleared field fails the MODBUS_TCP check.
        this.textFieldVendorName.setText(vendorName.isEmpty() ? "*" : vendorName);
        this.textFieldModbusProductCode.setText(modbusProductCode.isEmpty() ? "*" : modbusProductCode);
        this.iconSelectorDialog.setImage(iconFile);
        // Remembered so that messageOK still gets this name when the icon selector is left
        // unchanged.
        iconName = iconFile;
        this.sensitiveType();
        // The description is set after sensitiveType(), because its first call installs a fresh,
        // empty document on the text area. Setting the text before that would lose it.
        this.textAreaDescription.setText(description);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean messageOK(boolean showMsg) {

        // Starts from black labels, so only the fields failing on this call turn red.
        this.resetErrorFields();

        Translator translator = Translator.instance();

        // Expects a selected type, because the index goes straight into Protocol.values().
        int index = this.comboBoxType.getSelectedIndex();
        IconConfiguration.Protocol accessType = IconConfiguration.Protocol.values()[index];
        int type = accessType.getType();
        String sysOid = this.textFieldSysOid.getText();

        // Numeric keys start at 0, which the per-protocol checks below treat as missing.
        int vendorCode = 0;
        int productType = 0;
        int productCode = 0;
        String macAddr = this.textFieldMacAddr.getText();
        int macAddrBits = 0;
        String vendorName = this.textFieldVendorName.getText();
        String modbusProductCode = this.textFieldModbusProductCode.getText();
        String description = this.textAreaDescription.getText();

        String imagePath = "";

        // All three Ethernet/IP codes are parsed by getEipCodeInt, whatever format showValues used
        // to write them.
        vendorCode = IconConfiguration.getEipCodeInt(this.textFieldVendorCode.getText());
        productType = IconConfiguration.getEipCodeInt(this.textFieldProductType.getText());
        productCode = IconConfiguration.getEipCodeInt(this.textFieldProductCode.getText());
        // Any parse failure, for example "24a" or an empty field, leaves macAddrBits at 0. The
        // MACADDR check rejects that 0, while for other types the 0 is stored unchecked.
        try {
            macAddrBits = new Integer(this.textFieldMacAddrBits.getText()).intValue();
        } catch (Exception ex) {
        }

        // check image
        if (iconSelectorDialog.isImagePathModified()) {
            iconSelectorDialog.loadImages();
            imagePath = iconSelectorDialog.getImagePath();
        } else {
            imagePath = iconName;
        }


        // check for duplicate entry
        IconConfiguration std = null;
        // Finds the first other entry of the same protocol with the same key. Keys are the OID for
        // SYSOID; vendor code, product type and product code for ETHERNET_IP; address and bit
        // count for MACADDR; and vendor name with product code for MODBUS_TCP. The edited object
        // itself is skipped by identity (==), and entries of other protocols never match, even
        // with equal values.
        for (Iterator<IconConfiguration> it = this.list.iterator(); it.hasNext();) {
            IconConfiguration c = it.next();

            // only check obj with same type
            if (c == iconConfig || c.getType() != type)
                continue;

            if (type == IconConfiguration.Protocol.SYSOID.getType()
                    && c.getSysOid().equals(sysOid)) {
                std = c;
                break;
            }

            if (type == IconConfiguration.Protocol.ETHERNET_IP.getType()
                    && c.getVendorCode() == vendorCode
                    && c.getProductType() == productType
                    && c.getProductCode() == productCode) {
                std = c;
                break;
            }

            if (type == IconConfiguration.Protocol.MACADDR.getType()
                    && c.getMacAddr().equals(macAddr)
                    && c.getMacAddrBits() == macAddrBits) {
                std = c;
                break;
            }

            if (type == IconConfiguration.Protocol.MODBUS_TCP.getType()
                    && c.getVendorName().equals(vendorName)
                    && modbusProductCode.equals(c.getModbusProductCode())) {
                std = c;
                break;
            }
        }

        /*
         * If a duplicate entry is found ask whether to replace it
         */
        if (std != null) {
            // Without messages, a duplicate makes the method return false without asking anything.
            if (!showMsg)
                return false;

            // Any answer other than YES, including closing the dialog, returns false and leaves
            // the list untouched.
            if (IHVOptionPane.showConfirmDialog(this, translator.getTranslation("DUPLICATE_ID_REPLACE"), translator
                    .getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                return false;

            // On YES, the edited entry leaves the list (contains and remove use equals), and the
            // found duplicate becomes the target. If the checks below pass, the form values
            // overwrite that existing entry instead of adding a second one. Example: editing A and
            // typing B's OID, then answering YES, removes A and later rewrites B.
            if (this.list.contains(iconConfig))
                this.list.remove(iconConfig);

            iconConfig = std;
        }

        // check values
        switch (accessType) {

            case SYSOID:
                // An empty OID is rejected first. Any other text must be accepted by the Oid
                // constructor and must not contain "..", so "1.3..6" fails as well.
                if (sysOid.length() == 0) {
                    if (showMsg) {
                        this.labelSysOid.setForeground(Color.red);
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("INVALID_OBJECTID"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                boolean flagExp = false;

                try {
                    new Oid(sysOid);
                } catch (OidException oidException) {

                    // Set test flag
                    flagExp = true;
                }

                // Check if OID invalid
                if (flagExp || sysOid.contains("..")) {
                    if (showMsg) {
                        this.labelSysOid.setForeground(Color.red);
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("INVALID_OBJECTID"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                break;
            case ETHERNET_IP:
                // Both 0 and -1 count as a missing vendor code. The product type and product code
                // checks below reject only 0.
                if (vendorCode == 0 || vendorCode == -1) {
                    if (showMsg) {
                        this.labelVendorCode.setForeground(Color.red);
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                if (productType == 0) {
                    if (showMsg) {
                        this.labelProductType.setForeground(Color.red);
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                if (productCode == 0) {
                    if (showMsg) {
                        this.labelProductCode.setForeground(Color.red);
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                break;
            case MACADDR:
                // Both the address text and a non-zero bit count are required. For the bit count,
                // only 0 is rejected here.
                if (macAddr.length() == 0) {
                    if (showMsg) {
                        this.labelMacAddr.setForeground(Color.red);
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                if (macAddrBits == 0) {
                    if (showMsg) {
                        this.labelMacAddrBits.setForeground(Color.red);
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }

                break;
            case MODBUS_TCP:
                if (vendorName.isEmpty() || modbusProductCode.isEmpty()) {
                    if (showMsg) {
                        // Only the empty parts turn red. The other label keeps its current color,
                        // which resetErrorFields set to black at the start.
                        this.labelVendorName.setForeground(vendorName.isEmpty() ? Color.red : this.labelVendorName
                                .getForeground());
                        this.labelModbusProductCode.setForeground(modbusProductCode.isEmpty() ? Color.red
                                : this.labelModbusProductCode.getForeground());
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }

                    return false;
                }
                break;
            default:
                break;
        }

        // image check
        if (imagePath == null || imagePath.length() == 0) {
            if (showMsg) {
                this.labelIcon.setForeground(Color.red);

                IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator
                        .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }

            return false;
        }

        /*
         * Get data from fields and store them in the icon configuration
         */
        this.iconConfig.setType(accessType.getType());
        this.iconConfig.setSysOid(sysOid);
        this.iconConfig.setVendorCode(vendorCode);
        this.iconConfig.setProductType(productType);
        this.iconConfig.setProductCode(productCode);
        this.iconConfig.setMacAddr(macAddr);
        this.iconConfig.setMacAddrBits(macAddrBits);
        this.iconConfig.setVendorName(vendorName);
        this.iconConfig.setModbusProductCode(modbusProductCode);
        this.iconConfig.setDescription(description);
        this.iconConfig.setIconName(imagePath);

        // add object if it is a new entry
        if (!this.list.contains(this.iconConfig))
            this.list.add(this.iconConfig);

        /*
         * Close modal dialog held by the dialog caller
         */
        if (this.callerDialog != null)
            this.callerDialog.actionOk();

        return true;
    }


    /**
     * Sets all nine labels that validation can mark red back to black. showValues and messageOK
     * call it first.
     */
    public void resetErrorFields() {

        // Reset existing error fields
        this.labelSysOid.setForeground(java.awt.Color.BLACK);
        this.labelVendorCode.setForeground(java.awt.Color.BLACK);
        this.labelProductType.setForeground(java.awt.Color.BLACK);
        this.labelProductCode.setForeground(java.awt.Color.BLACK);
        this.labelMacAddr.setForeground(java.awt.Color.BLACK);
        this.labelMacAddrBits.setForeground(java.awt.Color.BLACK);
        this.labelVendorName.setForeground(java.awt.Color.BLACK);
        this.labelModbusProductCode.setForeground(java.awt.Color.BLACK);
        this.labelIcon.setForeground(java.awt.Color.BLACK);
    }

    /**
     * Document filter that refuses any insert or replace that would push the document past
     * maxCharacters, beeping instead of truncating the text.
     */
    private class DocumentSizeFilter extends DocumentFilter {

        /**
         * Inclusive limit: a document of exactly maxCharacters characters is still allowed.
         */
        int maxCharacters;


        public DocumentSizeFilter(int maxChars) {
            maxCharacters = maxChars;
        }


        @Override
        public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {

            // Example with a limit of 200: a 195-character document plus a 6-character paste gives
            // 201, so nothing is inserted, not even the first 5 characters.
            if ((fb.getDocument().getLength() + str.length()) <= maxCharacters)
                super.insertString(fb, offs, str, a);
            else
                Toolkit.getDefaultToolkit().beep();
        }


        @Override
        public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException {

            // The removed length is subtracted. For example, 200 characters with 3 selected and
            // replaced by 3 new ones gives 200, which passes. JTextArea.setText also goes through
            // replace, so a stored description longer than 200 characters is refused as a whole
            // with a beep.
            if ((fb.getDocument().getLength() + str.length() - length) <= maxCharacters)
                super.replace(fb, offs, length, str, a);
            else
                Toolkit.getDefaultToolkit().beep();
        }
    }
}
