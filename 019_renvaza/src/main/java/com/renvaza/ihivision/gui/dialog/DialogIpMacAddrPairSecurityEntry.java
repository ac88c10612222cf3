/*
 * Lets the user create or edit one IP/MAC pair whose type is either user-generated or excepted.
 * setData hands over the shared list and the pair to work on, and it must run before messageOK,
 * which reads both. messageOK runs three checks in order: a valid IP, an IP not already used in
 * the list, and a non-blank MAC for user-generated pairs. Only when all of them pass does it write
 * the fields into the pair, and it appends the pair to the list only when adding. applyGroupState
 * ties the MAC field to the radio buttons: the field is editable for user-generated pairs and
 * cleared and disabled for excepted ones.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanMacAddressTextField;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.IpMacPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Dialog used to add or edit values for ip/mac addresses
 *
 */
public class DialogIpMacAddrPairSecurityEntry extends IHVPanel
        implements DialogTableEntryEditor<IpMacPair> {

    /**
     * The list given to setData, held by reference. Duplicate IPs are searched for here, and new
     * pairs are appended here by messageOK.
     */
    private List<IpMacPair> pairList;
    /**
     * The pair given to setData; messageOK changes it in place rather than building a new object.
     */
    private IpMacPair pair;
    private boolean isEdit = false; // shows whether the user is adding a new pair or editing an existing one
    private static final Logger LOGGER = LogHelper.getMyLogger(DialogIpMacAddrPairSecurityEntry.class);
    /**
     * A MAC field that reads back as this value counts as having no MAC, which a user-generated
     * pair may not have.
     */
    private static final String BLANK_MAC_ADDRESS = "00:00:00:00:00:00";
    // Variables declaration - do not modify
    private BeanIpAddressTextField beanIpAddress;
    private BeanMacAddressTextField beanMacAddress;
    private JRadioButton exceptedRadioButton;
    private JLabel ipAddressLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel macAddressLabel;
    private ButtonGroup typeButtonGroup;
    private JRadioButton userGeneratedRadioButton;

    /**
     * Creates new form DialogIpMacAddrPairSecurityEntry
     */
    public DialogIpMacAddrPairSecurityEntry() {
        // Must follow initComponents, because configureButtonGroup uses the radio buttons and the
        // group created there.
        initComponents();
        configureButtonGroup();
    }

    /**
     * Adds the button implementations to a button group.
     */
    private void configureButtonGroup() {
        typeButtonGroup.add(exceptedRadioButton);
        typeButtonGroup.add(userGeneratedRadioButton);
        // Every entry starts as user-generated; setData switches to excepted only for excepted
        // pairs.
        typeButtonGroup.setSelected(userGeneratedRadioButton.getModel(), true);
        // Syncs the MAC field with the default selection, so it starts enabled.
        applyGroupState();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        // The group is created empty here; configureButtonGroup adds the two radio buttons later,
        // which makes them exclusive.
        typeButtonGroup = new ButtonGroup();

        jLabel1 = new JLabel();
        userGeneratedRadioButton = new JRadioButton();
        exceptedRadioButton = new JRadioButton();
        ipAddressLabel = new JLabel();
        beanIpAddress = new BeanIpAddressTextField();
        macAddressLabel = new JLabel();
        beanMacAddress = new BeanMacAddressTextField();

        jLabel2 = new JLabel();

        setLayout(new GridBagLayout());

        jLabel1.setText("TYPE:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(20, 20, 5, 5);
        add(jLabel1, gridBagConstraints);

        userGeneratedRadioButton.setText("USER_GENERATED");
        userGeneratedRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                userGeneratedRadioButtonActionPerformed(evt);
            }

        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 5, 0, 20);
        add(userGeneratedRadioButton, gridBagConstraints);

        exceptedRadioButton.setText("EXCEPTED");
        exceptedRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exceptedRadioButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 20);
        add(exceptedRadioButton, gridBagConstraints);

        ipAddressLabel.setText("IP_ADDRESS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 20, 5, 5);
        add(ipAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 20);
        add(beanIpAddress, gridBagConstraints);

        macAddressLabel.setText("MAC_ADDRESS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 20, 20, 5);
        add(macAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 20, 20);
        add(beanMacAddress, gridBagConstraints);

        // This blank label in the last cell takes all the spare width and height, through its
        // weights of 1.0, so the fields stay packed at the top left.
        jLabel2.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel2, gridBagConstraints);
    }//GEN-END:initComponents

    private void userGeneratedRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_userGeneratedRadioButtonActionPerformed
        applyGroupState();
    }//GEN-LAST:event_userGeneratedRadioButtonActionPerformed

    private void exceptedRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exceptedRadioButtonActionPerformed
        applyGroupState();
    }//GEN-LAST:event_exceptedRadioButtonActionPerformed

    @Override
    public boolean messageOK(boolean showError) {
        Translator tl = Translator.instance();
        String ipAddr = beanIpAddress.getAddress();
        // Rejects malformed addresses and also the all-ones address, which isValidIpAddr on its
        // own would not be relied on to refuse. Nothing in pair has been touched yet.
        if (!IpMacAddr.isValidIpAddr(ipAddr) || ipAddr.equals("255.255.255.255")) {
            LOGGER.log(Level.SEVERE, "Invalid IP Address");
            if (showError) {
                IHVOptionPane.showMessageDialog(
                        this, tl.getTranslation("EMPTY_IP_ADDR"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        // Uniqueness is checked when adding, and when an edit changes the IP. An edited pair keeps
        // its own IP without matching itself.
        if ((!isEdit || !ipAddr.equals(pair.getIPAddress())) && ipAddressAlreadyExists(ipAddr)) {
            LOGGER.log(Level.SEVERE, "IP Address already exists in list");
            if (showError) {
                IHVOptionPane.showMessageDialog(
                        this, tl.getTranslation("IP_ADDR_ALREADY_IN_USE"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        // Only user-generated pairs need a MAC. For excepted pairs applyGroupState has cleared and
        // disabled the field, so whatever it returns is stored as it is.
        if (userGeneratedRadioButton.isSelected() && beanMacAddress.getAddress().equals(BLANK_MAC_ADDRESS)) {
            LOGGER.log(Level.SEVERE, "MAC Address cannot be empty for generated IP MAC pair");
            if (showError) {
                IHVOptionPane.showMessageDialog(
                        this, tl.getTranslation("EMPTY_MAC_ADDR"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else {
            // The IP is written only now that the MAC check has passed, so a refused OK leaves
            // the pair as it was. MACs are stored in upper case.
            pair.setIPAddress(ipAddr);
            pair.setMACAddress(beanMacAddress.getAddress().toUpperCase());
        }
        // The type comes from the radio buttons, so an edited pair always leaves here as USR_GEN
        // or EXCEPTED, even if it came in with another type.
        if (userGeneratedRadioButton.isSelected()) {
            pair.setType(IpMacPair.IpMacPairType.USR_GEN);
        } else {
            pair.setType(IpMacPair.IpMacPairType.EXCEPTED);
        }
        // An edited pair is already in the list and was changed in place, so only a new pair is
        // appended; appending in edit mode would list it twice.
        if (!isEdit) {
            pairList.add(pair);
        }
        return true;
    }

    /**
     * Identifies the help entry for this editor; it uses the same tag as the table panel.
     */
    public String getHelpTag() {
        return "DialogIpMacAddrPairSecurity";
    }

    public void setData(List<IpMacPair> objectList, IpMacPair objToEdit, Class<IpMacPair> objectClass, Object caller) {
        pairList = objectList;
        pair = objToEdit;
        // A pair counts as new only when its IP and MAC are both empty and its type is USR_GEN.
        // Any other combination, such as an EXISTENT pair with an empty IP, opens in edit mode,
        // which enables the self-match exception and skips the append.
        if (!objToEdit.getIPAddress().isEmpty() || !objToEdit.getMACAddress().isEmpty() || objToEdit.getType() != IpMacPair.IpMacPairType.USR_GEN) {
            isEdit = true;
        }
        // The fields show the pair's current values; messageOK copies them back only on a
        // successful OK.
        beanIpAddress.setAddress(objToEdit.getIPAddress());
        beanMacAddress.setAddress(objToEdit.getMACAddress());
        // Only excepted pairs change the default selection. Any other type, EXISTENT included,
        // opens with user-generated selected.
        if (objToEdit.getType() == IpMacPair.IpMacPairType.EXCEPTED) {
            typeButtonGroup.setSelected(exceptedRadioButton.getModel(), true);
            // Runs after the MAC was loaded on the line above, so for an excepted pair it clears
            // that MAC and disables the field.
            applyGroupState();
        }
    }

    /**
     * Ensures the button group displays the view corresponding to the state of
     * the selected button.
     */
    private void applyGroupState() {
        // Check if the user-generated button is selected
        if (typeButtonGroup.isSelected(userGeneratedRadioButton.getModel())) {
            beanMacAddress.setEnabled(true);
        } else {
            // The field is cleared before it is disabled, so an excepted pair never keeps a MAC
            // typed in while user-generated was selected.
            beanMacAddress.setAddress("");
            beanMacAddress.setEnabled(false);
        }
    }

    private boolean ipAddressAlreadyExists(String ipAddress) {
        // A linear scan with exact string comparison over the whole list, including the pair being
        // edited. That is why messageOK skips this check when an edit keeps its own IP.
        for (IpMacPair crtPair : pairList) {
            if (crtPair.getIPAddress().equals(ipAddress)) {
                return true;
            }
        }
        return false;
    }
}
