/*
 * Shows and edits the preferences for how device and port names are obtained, backed by UserPrefs
 * and by the remote project held in ProjectCache. The constructor builds the widgets, then
 * displayValues loads stored values into them; the reset button runs the same loading from the
 * ".default" keys. The radio-button choice drives which controls are enabled through
 * sensitiveUseDefaultNames, which in turn refreshes the DNS and hosts-file buttons. While the
 * panel is open, a java.util.Timer refreshes the DNS button and progress label every 2 s.
 * messageOK and messageCancel both stop that timer, and only messageOK writes the widget states
 * back to the non-default UserPrefs keys.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.listeditor.ListEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceNameInfo;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class DialogPrefsDeviceNames extends IHVPanel {
    /**
     * Null while no polling runs; timerStart replaces it with a new running Timer and timerStop
     * cancels it and sets it back to null.
     */
    Timer timer = null;
    /**
     * initComponents must run first because displayValues writes into the widgets it creates; the
     * empty suffix loads the current user values and also starts the refresh timer.
     */
    public DialogPrefsDeviceNames(IhvDialogContext context) {
        super(context);
        initComponents();
        displayValues ("");
    }

    /**
     * defaultNote is appended to every property key read here, so "" reads the current settings
     * and ".default" reads the defaults; a second call, as from reset, restarts the timer, and
     * timerStart cancels the earlier one.
     */
    private void displayValues(String defaultNote) {
        UserPrefs prefs = UserPrefs.instance();
        Translator trans = Translator.instance();

        // The stored flag means "names from device", so it is inverted: a stored false gives
        // valueUseDefaultNames true, which selects the classic button.
        boolean valueUseDefaultNames =  !prefs.getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE + defaultNote);
        // Both buttons are set explicitly so the displayed choice matches the stored flag in
        // either direction.
        radioButtonNameClassic.setSelected(valueUseDefaultNames);
        radioButtonNameFromDevice.setSelected(!valueUseDefaultNames);

        checkBoxRequestDns.setSelected(prefs.getBoolProperty(UserPrefs.PROPERTY_USE_DNS + defaultNote));
        checkBoxReadHostsFile.setSelected(prefs.getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE + defaultNote));
        // Raw Vectors are passed where Lists are expected and filled in place; relevantEntries
        // receives the same DeviceNameInfo objects that are in possibleEntriesVector, not separate
        // copies.
        Vector possibleEntriesVector = new Vector();
        Vector relevantEntries = new Vector();
        getDeviceNameInfoList(possibleEntriesVector, relevantEntries);
        // The source table has no ".default" copy; its default selects every source in type order.
        if (defaultNote.length() > 0)
            relevantEntries = new Vector(possibleEntriesVector);
        // The left side gets every source and the right side the selected ones.
        this.listEditorDeviceName.setup(possibleEntriesVector, relevantEntries);
        this.listEditorDeviceName.setLeftTitle(trans.getTranslation("POSSIBLE_ENTRIES"));
        this.listEditorDeviceName.setRightTitle(trans.getTranslation("RELEVANT_ENTRIES"));
        labelHostFile.setText(getHostFileName());
        // port name
        checkBoxPortNameFromAgent.setSelected(prefs.getBoolProperty(UserPrefs.PROPERTY_PORT_NAME_AGENT + defaultNote));
        // This must come after the values above are set, because it reads the radio selection and
        // the checkboxes to decide what is enabled.
        sensitiveUseDefaultNames();
        timerStart();
    }

    /**
     * Takes the display name from the remote project's host file info and passes it through the
     * translator before it is shown.
     */
    private String getHostFileName() {
        String hostFileName;

        hostFileName = ProjectCache.instance().getRemoteProject().getHostFileInfo().completeHostFileDisplayName;
        hostFileName = Translator.instance().getTranslation(hostFileName);
        return hostFileName;
    }

    // members
    private ButtonGroup buttonGroup;
    private BeanSeparator beanSeparator1;
    private JLabel label1;
    /**
     * Selected means classic mode; this button's state decides whether most other controls are
     * enabled and is saved inverted as the names-from-device flag.
     */
    private JRadioButton radioButtonNameClassic;
    private JRadioButton radioButtonNameFromDevice;
    private BeanSeparator beanSeparator2;
    private JLabel label2;
    private JLabel label3;
    private JLabel label4;
    private JCheckBox checkBoxRequestDns;
    private JButton buttonRequestDnsNow;
    private JLabel labelDnsInfo;
    private JCheckBox checkBoxReadHostsFile;
    private JButton buttonReadFileNow;
    private JLabel labelHostFile;
    /**
     * Its selection list is what messageOK stores as the device name source table.
     */
    private ListEditor<DeviceNameInfo> listEditorDeviceName;
    private JButton resetButton;
    private JLabel fillerLeft;
    private JLabel fillerRight;
    private JLabel jLabel7;
    private JLabel label5;
    private JLabel label6;
    private JCheckBox checkBoxPortNameFromAgent;
    private BeanSeparator beanSeparator3;

    /**
     * Creates every widget and places it on a GridBagLayout grid of columns 0 to 7 and rows 0 to
     * 13; the three separators span all eight columns, and the listeners only forward to the
     * handler methods further down.
     */
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        beanSeparator1 = new BeanSeparator();
        label1 = new JLabel();
        radioButtonNameClassic = new JRadioButton();
        radioButtonNameFromDevice = new JRadioButton();
        beanSeparator2 = new BeanSeparator();
        label2 = new JLabel();
        label3 = new JLabel();
        label4 = new JLabel();
        checkBoxRequestDns = new JCheckBox();
        buttonRequestDnsNow = new JButton();
        labelDnsInfo = new JLabel();
        checkBoxReadHostsFile = new JCheckBox();
        jLabel7 = new JLabel();
        buttonReadFileNow = new JButton();
        labelHostFile = new JLabel();
        label5 = new JLabel();
        listEditorDeviceName = new ListEditor<DeviceNameInfo>();
        beanSeparator3 = new BeanSeparator();
        label6 = new JLabel();
        checkBoxPortNameFromAgent = new JCheckBox();
        fillerLeft = new JLabel();
        fillerRight = new JLabel();
        resetButton = new JButton();

        setLayout(new GridBagLayout());

        beanSeparator1.setText("DEVICE_PORT_NAMES");
        GridBagConstraints gridBagConstraints17;
        gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 0;
        gridBagConstraints17.gridwidth = 8;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints17);

        label1.setText("BASICS:");
        GridBagConstraints gridBagConstraints18;
        gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints18.insets = new Insets(5, 5, 5, 5);
        add(label1, gridBagConstraints18);

        buttonGroup.add(radioButtonNameClassic);
        // Classic is selected by default here, but displayValues replaces this with the stored
        // value straight after construction.
        radioButtonNameClassic.setSelected(true);
        radioButtonNameClassic.setText("USE_DEFAULT_OR_USER_NAMES");
        radioButtonNameClassic.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonNameClassic.setMargin(new Insets(0, 0, 0, 0));
        // Either radio button re-runs sensitiveUseDefaultNames so the enabled state follows the
        // mode at once.
        radioButtonNameClassic.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                radioButtonNameClassicActionPerformed(e);
            }
        });
        GridBagConstraints gridBagConstraints19;
        gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 2;
        gridBagConstraints19.gridy = 1;
        gridBagConstraints19.gridwidth = 4;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.insets = new Insets(5, 5, 5, 5);
        add(radioButtonNameClassic, gridBagConstraints19);

        buttonGroup.add(radioButtonNameFromDevice);
        radioButtonNameFromDevice.setText("SET_NAMES_FROM_DEVICE");
        radioButtonNameFromDevice.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonNameFromDevice.setMargin(new Insets(0, 0, 0, 0));
        radioButtonNameFromDevice.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                radioButtonNameFromDeviceActionPerformed(e);
            }
        });
        GridBagConstraints gridBagConstraints20;
        gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 2;
        gridBagConstraints20.gridy = 2;
        gridBagConstraints20.gridwidth = 4;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.insets = new Insets(5, 5, 5, 5);
        add(radioButtonNameFromDevice, gridBagConstraints20);

        beanSeparator2.setText("DEVICE_NAME");
        GridBagConstraints gridBagConstraints21;
        gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 3;
        gridBagConstraints21.gridwidth = 8;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints21.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints21);

        label2.setText("GET_DEVICE_NAME:");
        GridBagConstraints gridBagConstraints22;
        gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 4;
        gridBagConstraints22.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints22.insets = new Insets(5, 5, 5, 5);
        add(label2, gridBagConstraints22);

        label3.setText("FOR_NEW_DISCOVERED_DEVICES");
        GridBagConstraints gridBagConstraints23;
        gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 2;
        gridBagConstraints23.gridy = 4;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.insets = new Insets(5, 5, 5, 5);
        add(label3, gridBagConstraints23);

        label4.setText("FOR_KNOWN_DEVICES");
        GridBagConstraints gridBagConstraints24;
        gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 4;
        gridBagConstraints24.gridy = 4;
        gridBagConstraints24.gridwidth = 2;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.insets = new Insets(5, 5, 5, 5);
        add(label4, gridBagConstraints24);

        checkBoxRequestDns.setText("REQUEST_DNS");
        checkBoxRequestDns.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxRequestDns.setMargin(new Insets(0, 0, 0, 0));
        // Toggling DNS only re-evaluates the REQUEST_NOW button and the progress label; nothing is
        // stored until messageOK.
        checkBoxRequestDns.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkBoxRequestDnsActionPerformed(e);
            }
        });
        GridBagConstraints gridBagConstraints25;
        gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 2;
        gridBagConstraints25.gridy = 5;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.insets = new Insets(5, 5, 5, 5);
        add(checkBoxRequestDns, gridBagConstraints25);

        buttonRequestDnsNow.setText("REQUEST_NOW");
        buttonRequestDnsNow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonRequestDnsNowActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints26;
        gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 4;
        gridBagConstraints26.gridy = 5;
        gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints26.insets = new Insets(3, 3, 3, 3);
        add(buttonRequestDnsNow, gridBagConstraints26);

        // This text is a placeholder that sensitiveDns overwrites with the progress or an empty
        // string.
        labelDnsInfo.setText("DNS-Info");
        GridBagConstraints gridBagConstraints27;
        gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 5;
        gridBagConstraints27.gridy = 5;
        gridBagConstraints27.gridwidth = 3;
        gridBagConstraints27.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints27.insets = new Insets(5, 5, 5, 5);
        add(labelDnsInfo, gridBagConstraints27);

        checkBoxReadHostsFile.setText("READ_HOSTS_FILE");
        checkBoxReadHostsFile.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxReadHostsFile.setMargin(new Insets(0, 0, 0, 0));
        checkBoxReadHostsFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBoxReadHostsFileActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints28;
        gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 2;
        gridBagConstraints28.gridy = 6;
        gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints28.insets = new Insets(5, 5, 5, 5);
        add(checkBoxReadHostsFile, gridBagConstraints28);

        // The blank text gives column 3 a fixed width, which keeps a gap between the hosts-file
        // checkbox and the READ_NOW button.
        jLabel7.setText("       ");
        GridBagConstraints gridBagConstraints29;
        gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 3;
        gridBagConstraints29.gridy = 6;
        add(jLabel7, gridBagConstraints29);

        buttonReadFileNow.setText("READ_NOW");
        buttonReadFileNow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonReadFileNowActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints30;
        gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 4;
        gridBagConstraints30.gridy = 6;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.insets = new Insets(3, 3, 3, 3);
        add(buttonReadFileNow, gridBagConstraints30);

        // Placeholder text that displayValues and setAndSensitiveHostFileName replace with the
        // translated host file name.
        labelHostFile.setText("hostFileName");
        GridBagConstraints gridBagConstraints31;
        gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 2;
        gridBagConstraints31.gridy = 7;
        gridBagConstraints31.gridwidth = 6;
        gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints31.insets = new Insets(5, 5, 15, 5);
        add(labelHostFile, gridBagConstraints31);

        label5.setText("SET_DEVICE_NAME:");
        GridBagConstraints gridBagConstraints32;
        gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 1;
        gridBagConstraints32.gridy = 9;
        gridBagConstraints32.anchor = GridBagConstraints.NORTH;
        gridBagConstraints32.insets = new Insets(5, 5, 5, 5);
        add(label5, gridBagConstraints32);

        // Minimum and preferred size are both fixed at 450 by 120 so the list editor does not
        // collapse when the panel is small.
        listEditorDeviceName.setMinimumSize(new Dimension(450, 120));
        listEditorDeviceName.setPreferredSize(new Dimension(450, 120));
        GridBagConstraints gridBagConstraints33;
        gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 2;
        gridBagConstraints33.gridy = 9;
        gridBagConstraints33.gridwidth = 4;
        gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints33.insets = new Insets(5, 5, 5, 5);
        add(listEditorDeviceName, gridBagConstraints33);

        beanSeparator3.setText("PORT_NAME");
        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints1);

        label6.setText("SET_PORT_NAME:");
        GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 11;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        add(label6, gridBagConstraints2);

        // This checkbox has no listener; its value is only read when messageOK saves it.
        checkBoxPortNameFromAgent.setText("PORT_NAME_FROM_DEVICE");
        checkBoxPortNameFromAgent.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxPortNameFromAgent.setMargin(new Insets(0, 0, 0, 0));
        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 11;
        gridBagConstraints3.gridwidth = 4;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        add(checkBoxPortNameFromAgent, gridBagConstraints3);

        // The blank label gives column 0 a width, so the labels in column 1 sit indented under the
        // separators that start in column 0.
        fillerLeft.setText("     ");
        GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 12;
        add(fillerLeft, gridBagConstraints4);

        fillerRight.setText("   ");
        GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 7;
        gridBagConstraints5.gridy = 12;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        // With weight 1.0 in both directions this cell takes all extra space, so the other
        // components stay packed toward the top left.
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        add(fillerRight, gridBagConstraints5);

        resetButton.setText("RESET_TO_DEFAULTS");
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 13;
        gridBagConstraints6.gridwidth = 6;
        gridBagConstraints6.insets = new Insets(5, 0, 10, 0);
        add(resetButton, gridBagConstraints6);
    }

    /* event handling */
    private void radioButtonNameFromDeviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_radioButtonNameFromDeviceActionPerformed
        // Both radio buttons run the same refresh, since the enabled state depends only on which
        // one is selected.
        sensitiveUseDefaultNames();
    }//GEN-LAST:event_radioButtonNameFromDeviceActionPerformed

    private void radioButtonNameClassicActionPerformed(ActionEvent evt) {//GEN-FIRST:event_radioButtonNameClassicActionPerformed
        sensitiveUseDefaultNames();
    }//GEN-LAST:event_radioButtonNameClassicActionPerformed

    private void buttonReadFileNowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonReadFileNowActionPerformed
        reloadHostsFileNow();
    }//GEN-LAST:event_buttonReadFileNowActionPerformed

    private void checkBoxReadHostsFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxReadHostsFileActionPerformed
        // Toggling the checkbox relabels the host file and re-evaluates whether READ_NOW may be
        // used.
        setAndSensitiveHostFileName();
    }//GEN-LAST:event_checkBoxReadHostsFileActionPerformed

    private void buttonRequestDnsNowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonRequestDnsNowActionPerformed
        requestDnsNow();
    }//GEN-LAST:event_buttonRequestDnsNowActionPerformed

    private void checkBoxRequestDnsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxRequestDnsActionPerformed
        sensitiveDns();
    }//GEN-LAST:event_checkBoxRequestDnsActionPerformed

    private void resetButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
        // Reset only fills the widgets from the ".default" keys; the defaults are stored only if
        // the user then confirms with OK.
        displayValues(".default");
    }//GEN-LAST:event_resetButtonActionPerformed

    /**
     * The timer is stopped first so no queued refresh touches the panel afterwards; then each
     * widget state is written to its key without suffix, and true is returned.
     */
    @Override
    public boolean messageOK(boolean autoLayout) {
        timerStop();
        UserPrefs prefs = UserPrefs.instance();

        // Inverted back: classic selected stores false for names-from-device, which mirrors the
        // read in displayValues.
        prefs.setProperty (UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE,        !radioButtonNameClassic.isSelected());
        prefs.setProperty (UserPrefs.PROPERTY_USE_DNS,                      checkBoxRequestDns.isSelected());
        prefs.setProperty (UserPrefs.PROPERTY_USE_HOSTS_FILE,               checkBoxReadHostsFile.isSelected());
        List columnList = listEditorDeviceName.getSelectionList();
        // The list editor's selection list is stored as the device name source table of
        // DeviceNameInfo entries.
        prefs.setTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, columnList, DeviceNameInfo.class);

        prefs.setProperty (UserPrefs.PROPERTY_PORT_NAME_AGENT,               checkBoxPortNameFromAgent.isSelected());

        return true;
    }

    @Override
    public boolean messageCancel() {
        timerStop();
        return true;
    }

    /**
     * Fills possibleEntryList with one new DeviceNameInfo for each enum type except NO, in
     * declaration order, each carrying its translated name. It then walks the stored table in its
     * own order and adds every possible entry of the same type to selectedEntryList. Example:
     * stored types [B, A] give [entry B, entry A]. A stored type with no possible entry, such as
     * NO, adds nothing, and a type stored twice adds the same object twice.
     */
    private void getDeviceNameInfoList(List<DeviceNameInfo> possibleEntryList, List<DeviceNameInfo> selectedEntryList) {
        for(DeviceNameInfo.Type type : DeviceNameInfo.Type.values()) {
            if (type == DeviceNameInfo.Type.NO)
                continue;
            DeviceNameInfo deviceNameInfo = new DeviceNameInfo(type);
            possibleEntryList.add(deviceNameInfo);
            // Setting the name after add still affects the listed entry, because the list holds
            // this same object.
            deviceNameInfo.setTranslatedName(Translator.instance().getTranslation(deviceNameInfo.getName()));
        }
        List<DeviceNameInfo> elements = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, DeviceNameInfo.class);
        for(DeviceNameInfo  selectionsEntries : elements ) {
            for (DeviceNameInfo possibleEntry : possibleEntryList) {
                if (possibleEntry.getType() == selectionsEntries.getType())
                    selectedEntryList.add(possibleEntry);
            }
        }

    }

    /**
     * Relabels the host file, then enables READ_NOW only when the from-device mode is chosen, the
     * hosts-file checkbox is checked and the project reports that the host file exists. For
     * example, in classic mode the button stays disabled even when the file exists.
     */
    private void setAndSensitiveHostFileName() {
        boolean checkBoxIsSelected;
        boolean classicMode;
        labelHostFile.setText(getHostFileName());
        // sensitive
        checkBoxIsSelected = checkBoxReadHostsFile.isSelected();
        classicMode = radioButtonNameClassic.isSelected();
        boolean hostFileExist = ProjectCache.instance().getRemoteProject().getHostFileInfo().hostFileExists;
        buttonReadFileNow.setEnabled(!classicMode && checkBoxIsSelected && hostFileExist);
    }

    /**
     * REQUEST_NOW is enabled only in from-device mode with DNS checked and no request already
     * running. During a request the label reads the translated status word followed by done/max,
     * for example ": 3/10" after it; otherwise the label is empty.
     */
    private void sensitiveDns () {
        boolean classicMode;
        boolean isRequestingDns;
        // set button Request Now sensitive
        classicMode = radioButtonNameClassic.isSelected();
        isRequestingDns = ProjectCache.instance().getRemoteProject().isRequestingDns();
        buttonRequestDnsNow.setEnabled(!classicMode && checkBoxRequestDns.isSelected() && !isRequestingDns);
        // set request info text
        if (isRequestingDns) {
            int requestDnsIpAddrsMax = ProjectCache.instance().getRemoteProject().getRequestingDnsIpAddrsMax();
            int requestDnsIpAddrsDone = ProjectCache.instance().getRemoteProject().getRequestingDnsIpAddrsDone();
            String status = Translator.instance().getTranslation("STATUS");
            labelDnsInfo.setText(status + ": " + Integer.toString(requestDnsIpAddrsDone) + "/" + Integer.toString(requestDnsIpAddrsMax));
        } else {
            labelDnsInfo.setText("");
        }
    }

    /**
     * In classic mode this disables every device-name and port-name control and its labels; the
     * first separator, the BASICS label, the radio buttons and the reset button stay enabled. The
     * two "now" buttons depend on more than the mode, so their state is left to sensitiveDns and
     * setAndSensitiveHostFileName, which run last.
     */
    private void sensitiveUseDefaultNames() {
        boolean classicMode = radioButtonNameClassic.isSelected();
        // checkbox Port Name
        checkBoxPortNameFromAgent.setEnabled(!classicMode);
        // checkbox requestDns
        checkBoxRequestDns.setEnabled(!classicMode);
        // checkbox use hostfile
        checkBoxReadHostsFile.setEnabled(!classicMode);
        // listbox
        listEditorDeviceName.setEnabled(!classicMode);
        // other fillows, labels, buttons
        beanSeparator2.setEnabled(!classicMode);
        beanSeparator3.setEnabled(!classicMode);
        label2.setEnabled(!classicMode);
        label3.setEnabled(!classicMode);
        label4.setEnabled(!classicMode);
        label5.setEnabled(!classicMode);
        label6.setEnabled(!classicMode);
        labelHostFile.setEnabled(!classicMode);
        sensitiveDns();
        setAndSensitiveHostFileName();
    }

    /**
     * The remote project reloads the file and reports whether it parsed; a false result only shows
     * an error dialog, and the label and button are not refreshed here.
     */
    private void reloadHostsFileNow() {
        boolean hostFileWellFormed = ProjectCache.instance().getRemoteProject().reloadHostsFileNow();
        if (!hostFileWellFormed)
            IHVOptionPane.showMessageDialog(this,
                    Translator.instance().getTranslation("SYNTAX_ERROR_HOSTS_FILE"),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Asks for confirmation first; only a YES answer starts the request.
     */
    private void requestDnsNow() {
        Translator trans = Translator.instance();
        int answer = IHVOptionPane.showConfirmDialog
                (this,
                        trans.getTranslation("DNS_REQUEST_MAY_TAKE_TIME"),
                        trans.getTranslation("REQUEST"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (answer == JOptionPane.YES_OPTION ) {
            ProjectCache.instance().getRemoteProject().requestDnsNow();
            // Refreshes at once instead of waiting up to 2 s for the next timer tick, so the
            // button state and progress reflect the request just started.
            sensitiveDns();
        }
    }

    /**
     * The null check makes repeated calls harmless, for example OK after a reset or a stop inside
     * timerStart.
     */
    private void timerStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stopping first ensures a reset, which calls this again, never leaves two timers polling at
     * once.
     */
    private void timerStart() {
        timerStop();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Every 2 s the Timer's own thread hands the refresh of the DNS button and progress
                // label to the event thread, which alone may touch them. It keeps running until
                // timerStop is called from messageOK or messageCancel.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        sensitiveDns();
                    }
                });
            }
        };
        // schedule the timer, after 1 ms start every 2000 millisecs
        timer.schedule(task, 1, 2000);
    }

}
