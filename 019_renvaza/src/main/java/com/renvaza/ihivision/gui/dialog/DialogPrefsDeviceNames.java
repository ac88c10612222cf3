/*
 * Edits the user preferences that decide how device and port names are obtained: whether names
 * come from the device at all, whether DNS and the hosts file are consulted, which name sources
 * are used and in what order, and whether port names come from the agent. displayValues copies
 * UserPrefs values into the Swing controls, using the live keys or, on reset, the ".default" keys.
 * messageOK writes the controls back to the live keys, and messageCancel writes nothing. The
 * enabled state of most controls follows the name-mode radio buttons. A java.util.Timer refreshes
 * the DNS progress every two seconds from the remote project held by ProjectCache until OK or
 * Cancel stops it.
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

/**
 * Dialog to set device & port names attributes.
 */
public class DialogPrefsDeviceNames extends IHVPanel
{
    /**
     * initComponents must run before displayValues, because displayValues writes into the
     * components it creates. The empty suffix makes displayValues read the live preference keys
     * rather than the ".default" ones.
     */
    public DialogPrefsDeviceNames(IhvDialogContext context)
    {
        super(context);
        initComponents();
        displayValues("");
    }
    
    /**
     * Display values to the gui components, reset to defaults implemented by 
     * setting suffix=".default"
     */
    private void displayValues(String suffix)
    {
        UserPrefs up = UserPrefs.instance();
        Translator t = Translator.instance();

        // The stored flag means "names from device", so it is inverted for the classic button. For
        // example, if the key reads true, classic is false and the from-device radio is selected.
        // Both buttons are set explicitly so the result does not depend on the ButtonGroup
        // deselecting the other one.
        boolean classic = !up.getBoolProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE 
                + suffix);
        radioButtonNameClassic.setSelected(classic);
        radioButtonNameFromDevice.setSelected(!classic);

        checkBoxRequestDns.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_USE_DNS 
                + suffix));
        
        checkBoxReadHostsFile.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE 
                + suffix));

        // Device port names
        List<DeviceNameInfo> listFull = new Vector<DeviceNameInfo>();
        List<DeviceNameInfo> listSelected = new Vector<DeviceNameInfo>();
        // The device name table has no ".default" copy; its default, written by
        // UserPrefs.setDefaultsV30, selects every name source in type order, so a reset selects
        // them all.
        getDeviceNameInfoList(listFull, listSelected);
        // A non-empty suffix only occurs on reset. In that case the stored selection just read is
        // replaced by a copy of the full list, and the copy holds the same DeviceNameInfo objects.
        if (suffix.length() > 0)
            listSelected = new Vector<DeviceNameInfo>(listFull);
        // Both lists hold the same DeviceNameInfo instances, so an entry in the selection is also
        // one of the possible entries.
        listEditorDeviceName.setup(listFull, listSelected);
        listEditorDeviceName.setLeftTitle(t.getTranslation("POSSIBLE_ENTRIES"));
        listEditorDeviceName.setRightTitle(t.getTranslation("RELEVANT_ENTRIES"));

        // The label is filled from the remote project's current hosts-file info and is not tied to
        // the suffix, so a reset shows the same file name.
        labelHostFile.setText(getHostFileName());

        checkBoxPortNameFromAgent.setSelected(
                up.getBoolProperty(UserPrefs.PROPERTY_PORT_NAME_AGENT 
                        + suffix));

        // This must run after every control above has its value, because it reads the radio and
        // checkbox state to decide what is enabled.
        sensitiveUseDefaultNames();
        // The timer is restarted on every call, including a reset. timerStart cancels any running
        // timer first, so repeated resets leave only one timer.
        timerStart();
    }

    private String getHostFileName()
    {
        // The display name comes from the hosts-file info that the remote project keeps. It is run
        // through the translator before being shown.
        String hostsFileName =
            ProjectCache.instance().getRemoteProject().getHostFileInfo().completeHostFileDisplayName;
        return Translator.instance().getTranslation(hostsFileName);
    }

    /**
     * Called automatically from constructor to initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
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
        listEditorDeviceName = new ListEditor();
        beanSeparator3 = new BeanSeparator();
        label6 = new JLabel();
        checkBoxPortNameFromAgent = new JCheckBox();
        fillerLeft = new JLabel();
        fillerRight = new JLabel();
        resetButton = new JButton();

        // The grid uses columns 0 to 7. Section separators span all eight columns, row labels sit
        // in column 1, and controls start at column 2. The two filler labels in row 12 hold the
        // outer columns open.
        setLayout(new GridBagLayout());

        beanSeparator1.setText("DEVICE_PORT_NAMES");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        label1.setText("BASICS:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(label1, gridBagConstraints1);

        buttonGroup.add(radioButtonNameClassic);
        // This initial selection is only a placeholder. The constructor's displayValues call
        // overwrites it from the preferences.
        radioButtonNameClassic.setSelected(true);
        radioButtonNameClassic.setText("USE_DEFAULT_OR_USER_NAMES");
        radioButtonNameClassic.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonNameClassic.setMargin(new Insets(0, 0, 0, 0));
        radioButtonNameClassic.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    radioButtonNameClassicActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(radioButtonNameClassic, gridBagConstraints1);

        buttonGroup.add(radioButtonNameFromDevice);
        radioButtonNameFromDevice.setText("SET_NAMES_FROM_DEVICE");
        radioButtonNameFromDevice.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioButtonNameFromDevice.setMargin(new Insets(0, 0, 0, 0));
        radioButtonNameFromDevice.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    radioButtonNameFromDeviceActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(radioButtonNameFromDevice, gridBagConstraints1);

        beanSeparator2.setText("DEVICE_NAME");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints1);

        label2.setText("GET_DEVICE_NAME:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(label2, gridBagConstraints1);

        label3.setText("FOR_NEW_DISCOVERED_DEVICES");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(label3, gridBagConstraints1);

        label4.setText("FOR_KNOWN_DEVICES");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(label4, gridBagConstraints1);

        checkBoxRequestDns.setText("REQUEST_DNS");
        checkBoxRequestDns.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxRequestDns.setMargin(new Insets(0, 0, 0, 0));
        checkBoxRequestDns.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    checkBoxRequestDnsActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(checkBoxRequestDns, gridBagConstraints1);

        buttonRequestDnsNow.setText("REQUEST_NOW");
        buttonRequestDnsNow.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    buttonRequestDnsNowActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        add(buttonRequestDnsNow, gridBagConstraints1);

        labelDnsInfo.setText("DNS-Info");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(labelDnsInfo, gridBagConstraints1);

        checkBoxReadHostsFile.setText("READ_HOSTS_FILE");
        checkBoxReadHostsFile.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxReadHostsFile.setMargin(new Insets(0, 0, 0, 0));
        checkBoxReadHostsFile.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    checkBoxReadHostsFileActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(checkBoxReadHostsFile, gridBagConstraints1);

        // The blank text keeps column 3 at a fixed width, which separates the check boxes in
        // column 2 from the "now" buttons in column 4.
        jLabel7.setText("       ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 6;
        add(jLabel7, gridBagConstraints1);

        buttonReadFileNow.setText("READ_NOW");
        buttonReadFileNow.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    buttonReadFileNowActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        add(buttonReadFileNow, gridBagConstraints1);

        labelHostFile.setText("hostFileName");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 15, 5);
        add(labelHostFile, gridBagConstraints1);

        label5.setText("SET_DEVICE_NAME:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(label5, gridBagConstraints1);

        // Minimum and preferred sizes are both fixed, so the layout does not shrink the list
        // editor below 450 by 120.
        listEditorDeviceName.setMinimumSize(new Dimension(450, 120));
        listEditorDeviceName.setPreferredSize(new Dimension(450, 120));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(listEditorDeviceName, gridBagConstraints1);

        beanSeparator3.setText("PORT_NAME");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints1);

        label6.setText("SET_PORT_NAME:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(label6, gridBagConstraints1);

        checkBoxPortNameFromAgent.setText("PORT_NAME_FROM_DEVICE");
        checkBoxPortNameFromAgent.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        checkBoxPortNameFromAgent.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(checkBoxPortNameFromAgent, gridBagConstraints1);

        fillerLeft.setText("     ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 12;
        add(fillerLeft, gridBagConstraints1);

        fillerRight.setText("   ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 7;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        // fillerRight is the only component with non-zero weights, so all extra width and height
        // goes to column 7 and row 12. This keeps the form packed at the top left.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(fillerRight, gridBagConstraints1);

        resetButton.setText("RESET_TO_DEFAULTS");
        resetButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    resetButtonActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.gridwidth = 6;
        // The reset button spans columns 2 to 7 and is centred there, because no fill or anchor is
        // set.
        gridBagConstraints1.insets = new Insets(5, 0, 10, 0);
        add(resetButton, gridBagConstraints1);

    }//GEN-END:initComponents

    private void radioButtonNameFromDeviceActionPerformed(ActionEvent evt)//GEN-FIRST:event_radioButtonNameFromDeviceActionPerformed
    {//GEN-HEADEREND:event_radioButtonNameFromDeviceActionPerformed
        // Both radio buttons call the same refresh. Selecting either one changes the state that
        // sensitiveUseDefaultNames reads.
        sensitiveUseDefaultNames();
    }//GEN-LAST:event_radioButtonNameFromDeviceActionPerformed


    private void radioButtonNameClassicActionPerformed(ActionEvent evt)//GEN-FIRST:event_radioButtonNameClassicActionPerformed
    {//GEN-HEADEREND:event_radioButtonNameClassicActionPerformed
        sensitiveUseDefaultNames();
    }//GEN-LAST:event_radioButtonNameClassicActionPerformed

    private void buttonReadFileNowActionPerformed(ActionEvent evt)//GEN-FIRST:event_buttonReadFileNowActionPerformed
    {//GEN-HEADEREND:event_buttonReadFileNowActionPerformed
        reloadHostsFileNow();
    }//GEN-LAST:event_buttonReadFileNowActionPerformed

    private void checkBoxReadHostsFileActionPerformed(ActionEvent evt)//GEN-FIRST:event_checkBoxReadHostsFileActionPerformed
    {//GEN-HEADEREND:event_checkBoxReadHostsFileActionPerformed
        // Toggling the hosts-file box can enable or disable the read-now button, so the label and
        // button state are recomputed.
        setAndSensitiveHostFileName();
    }//GEN-LAST:event_checkBoxReadHostsFileActionPerformed

    private void buttonRequestDnsNowActionPerformed(ActionEvent evt)//GEN-FIRST:event_button_dns_nowActionPerformed
    {//GEN-HEADEREND:event_button_dns_nowActionPerformed
        requestDnsNow();
    }//GEN-LAST:event_button_dns_nowActionPerformed

    private void checkBoxRequestDnsActionPerformed(ActionEvent evt)//GEN-FIRST:event_checkBoxRequestDnsActionPerformed
    {//GEN-HEADEREND:event_checkBoxRequestDnsActionPerformed
        // Toggling the DNS box changes whether the request-now button may be enabled. The timer
        // would also correct this, but only up to two seconds later.
        sensitiveDns();
    }//GEN-LAST:event_checkBoxRequestDnsActionPerformed

    private void resetButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_resetButtonActionPerformed
    {//GEN-HEADEREND:event_resetButtonActionPerformed
        // Reset only reloads the controls from the ".default" keys. Nothing is saved until OK, so
        // cancelling after a reset keeps the old preferences.
        displayValues(".default");
    }//GEN-LAST:event_resetButtonActionPerformed


    @Override
    public boolean messageOK(boolean showError)
    {
        // The refresh timer is stopped first, so no queued DNS update runs against a panel that is
        // being closed.
        timerStop();

        UserPrefs up = UserPrefs.instance();

        // The inverse of the classic button is stored, which matches the inversion in
        // displayValues.
        up.setProperty(UserPrefs.PROPERTY_SET_NAMES_FROM_DEVICE, 
                !radioButtonNameClassic.isSelected());

        up.setProperty(UserPrefs.PROPERTY_USE_DNS, checkBoxRequestDns.isSelected());
        
        up.setProperty(UserPrefs.PROPERTY_USE_HOSTS_FILE, 
                checkBoxReadHostsFile.isSelected());

        // The order of this list is the order that gets stored. getDeviceNameInfoList rebuilds the
        // selection in that same order the next time the panel opens.
        List<DeviceNameInfo> list = listEditorDeviceName.getSelectionList();

        up.setTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, list, 
                DeviceNameInfo.class);

        up.setProperty(UserPrefs.PROPERTY_PORT_NAME_AGENT, 
                checkBoxPortNameFromAgent.isSelected());

        // The panel always accepts and ignores showError, because every control holds a valid
        // value by construction.
        return true;
    }


    /**
     * Only the timer is stopped. No preference is written, so edits made in the panel are
     * discarded.
     */
    public boolean messageCancel()
    {
        timerStop();
        return true;
    }

    /**
     * This fills fullList with one new entry per name-source type except NO, in enum declaration
     * order. It then appends to selectedList the entry from fullList for each stored table row, in
     * stored row order. For example, with types {NO, A, B, C} and a stored table of C then A,
     * fullList becomes [A, B, C] and selectedList becomes [C, A].
     */
    private void getDeviceNameInfoList(List<DeviceNameInfo> fullList, List<DeviceNameInfo> selectedList)
    {
        for (DeviceNameInfo.Type t: DeviceNameInfo.Type.values())
        {
            if (t != DeviceNameInfo.Type.NO)
            {
                DeviceNameInfo dni = new DeviceNameInfo(t);
                fullList.add(dni);
                // The translated name is set after the entry is added. This still affects the
                // listed entry, because the list holds the same object.
                dni.setTranslatedName(Translator.instance().getTranslation(dni.getName()));
            }
        }
        // Stored rows are matched only by type, so any other data they carry is not used. The
        // panel always shows the fresh objects built above.
        List<DeviceNameInfo> deviceNameList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICE_NAME_SOURCE_TABLE_BASE, DeviceNameInfo.class);
        // A stored row whose type has no entry in fullList (for example NO) adds nothing. A type
        // stored twice adds the same object twice.
        for(DeviceNameInfo pdni:deviceNameList)
        {
            for (DeviceNameInfo dni:fullList)
            {
                if (dni.getType() == pdni.getType())
                {
                    // The object from fullList is added rather than the stored row. This keeps
                    // selectedList a subset of fullList by identity.
                    selectedList.add(dni);
                }
            }
        }       
    }


    /**
     * This refreshes the host-file label and decides whether the read-now button is enabled. It is
     * called when the hosts-file box is toggled and from sensitiveUseDefaultNames.
     */
    private void setAndSensitiveHostFileName()
    {
        labelHostFile.setText(getHostFileName());

        boolean readHostsFile = checkBoxReadHostsFile.isSelected();
        boolean useDefaultNames = radioButtonNameClassic.isSelected();

        // The button is only useful if the remote project reports that the hosts file exists.
        boolean hostsFileExists = ProjectCache.instance().getRemoteProject().getHostFileInfo().hostFileExists;

        // All three conditions must hold. For example, with from-device naming, the box ticked,
        // and no hosts file, the button stays disabled.
        buttonReadFileNow.setEnabled(!useDefaultNames 
                && readHostsFile && hostsFileExists);
    }

    /**
     * Called every 2 seconds by timer to update dns request information.
     */
    private void sensitiveDns()
    {
        // Called from Swing event handlers and, every 2 seconds, by the timer, which hands it to
        // the event thread.
        boolean useDefaultNames = radioButtonNameClassic.isSelected();
        // The remote project's state is polled, so a DNS request started outside this panel is
        // shown as well.
        boolean isRequestingDns = ProjectCache.instance().getRemoteProject().isRequestingDns();
        // The button is disabled while a request runs, so a second request cannot be started until
        // the first ends.
        buttonRequestDnsNow.setEnabled(!useDefaultNames 
                && checkBoxRequestDns.isSelected() && !isRequestingDns);

        if (isRequestingDns)
        {
            // For example, done 3 and max 10 show the translated "STATUS" followed by ": 3/10".
            int max = ProjectCache.instance().getRemoteProject().getRequestingDnsIpAddrsMax();
            int done = ProjectCache.instance().getRemoteProject().getRequestingDnsIpAddrsDone();
            String info = Translator.instance().getTranslation("STATUS");
            labelDnsInfo.setText(info + ": " 
                    + Integer.toString(done) + "/" + Integer.toString(max));
        }
        else
        {
            // The label is cleared when no request is running, so a finished request leaves no
            // stale progress text.
            labelDnsInfo.setText("");
        }
    }

    /**
     * In classic naming mode every device-name and port-name control is disabled, along with its
     * labels. The from-device radio and the reset button stay enabled so the mode can be switched
     * back.
     */
    private void sensitiveUseDefaultNames()
    {
        boolean useDefaultNames = radioButtonNameClassic.isSelected();
        checkBoxPortNameFromAgent.setEnabled(!useDefaultNames);
        checkBoxRequestDns.setEnabled(!useDefaultNames);
        checkBoxReadHostsFile.setEnabled(!useDefaultNames);
        listEditorDeviceName.setEnabled(!useDefaultNames);
        beanSeparator2.setEnabled(!useDefaultNames);
        beanSeparator3.setEnabled(!useDefaultNames);
        label2.setEnabled(!useDefaultNames);
        label3.setEnabled(!useDefaultNames);
        label4.setEnabled(!useDefaultNames);
        label5.setEnabled(!useDefaultNames);
        label6.setEnabled(!useDefaultNames);
        labelHostFile.setEnabled(!useDefaultNames);

        // The two "now" buttons depend on more than the radio state, so their own checks run after
        // the bulk enable and decide their final state.
        sensitiveDns();
        setAndSensitiveHostFileName();
    }

    private void reloadHostsFileNow()
    {
        // The reload result is false when the remote project rejects the file. The user is then
        // shown the hosts-file syntax error message; on success nothing is shown.
        boolean ret = ProjectCache.instance().getRemoteProject().reloadHostsFileNow();
        if (!ret)
        {
            IHVOptionPane.showMessageDialog(this, 
                    Translator.instance().getTranslation("SYNTAX_ERROR_HOSTS_FILE"), 
                    Translator.instance().getTranslation("ERROR"), 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void requestDnsNow()
    {
        Translator tl = Translator.instance();
        // The request is only started after a Yes answer, since it may take a while. No, or
        // closing the dialog, does nothing.
        int ret = IHVOptionPane.showConfirmDialog(this,
                tl.getTranslation("DNS_REQUEST_MAY_TAKE_TIME"),
                tl.getTranslation("REQUEST"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (ret == JOptionPane.YES_OPTION)
        {
            ProjectCache.instance().getRemoteProject().requestDnsNow();
            // The button state is refreshed at once rather than waiting up to two seconds for the
            // timer, so the running request disables the button immediately.
            sensitiveDns();
        }
    }

    /**
     * Setting the field to null marks that no timer is running. This makes a second call, such as
     * messageOK after a reset, a no-op.
     */
    private void timerStop()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The timer is created anew on each start, because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    private void timerStart()
    {
        timerStop();

        timer = new Timer();
        // The first run comes after 1 ms and then every 2000 ms, on the timer's own background
        // thread.
        timer.schedule(new TimerTask()
        {
            public void run() 
            {
                // The buttons and labels may be touched only on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        sensitiveDns();
                    }
                });
            }
        }, 1, 2000);
    }

    /**
     * This field is null whenever no refresh timer is running. timerStart and timerStop keep it
     * so.
     */
    Timer timer = null;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private ButtonGroup buttonGroup;
    private JButton buttonReadFileNow;
    private JButton buttonRequestDnsNow;
    private JCheckBox checkBoxPortNameFromAgent;
    private JCheckBox checkBoxReadHostsFile;
    private JCheckBox checkBoxRequestDns;
    private JLabel fillerLeft;
    private JLabel fillerRight;
    private JLabel jLabel7;
    private JLabel label1;
    private JLabel label2;
    private JLabel label3;
    private JLabel label4;
    private JLabel label5;
    private JLabel label6;
    private JLabel labelDnsInfo;
    private JLabel labelHostFile;
    /**
     * The editor is typed to DeviceNameInfo, so getSelectionList can be stored directly with
     * setTable.
     */
    private ListEditor<DeviceNameInfo> listEditorDeviceName;
    private JRadioButton radioButtonNameClassic;
    private JRadioButton radioButtonNameFromDevice;
    private JButton resetButton;
    // End of variables declaration//GEN-END:variables

}
