/*
 * Edits one IP/MAC pair for the security table through an IP field, a MAC field and two radio
 * buttons that choose the user-generated or excepted type. setData receives the list and the
 * entry, and decides from the entry's contents whether it is a new pair or an edit. messageOK
 * validates the fields, writes them into that same entry object and, for a new pair only, appends
 * it to the list. Choosing excepted clears and disables the MAC field, and applyGroupState keeps
 * that field in step with the radios.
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
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class DialogIpMacAddrPairSecurityEntry extends IHVPanel implements DialogTableEntryEditor<IpMacPair> {

    // ============== CLASS FIELDS ==============

    private static final Logger LOGGER = LogHelper.getMyLogger(DialogIpMacAddrPairSecurityEntry.class);

    /**
     * messageOK refuses a user-generated pair whose MAC field returns exactly this string.
     */
    private static final String BLANK_MAC_ADDRESS = "00:00:00:00:00:00";

    // ============== INSTANCE FILEDS ==============

    private List<IpMacPair> pairList;
    /**
     * The entry from setData, which messageOK changes in place.
     */
    private IpMacPair pair;
    /**
     * True when setData received a pair with content. It turns off both the duplicate-IP check and
     * the append to the list.
     */
    private boolean isEdit = false;

    // ============== UI COMPONENTS ==============

    private BeanIpAddressTextField beanIpAddress;
    private BeanMacAddressTextField beanMacAddress;
    private JRadioButton exceptedRadioButton;
    private JLabel ipAddressLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel macAddressLabel;
    private ButtonGroup typeButtonGroup;
    private JRadioButton userGeneratedRadioButton;

    // ============== CONSTRUCTORS ==============

    public DialogIpMacAddrPairSecurityEntry() {
        initComponents();
        // Must run after initComponents, which creates the group and the buttons used here.
        configureButtonGroup();
    }

    // ============== INSTANCE METHODS ==============

    /**
     * Configure the button group for this GUIComponent. Also configure the
     * enabled/disabled states of the GUIComponent according to the configuration
     * setting.
     */
    private void configureButtonGroup() {

        typeButtonGroup.add(exceptedRadioButton);
        typeButtonGroup.add(userGeneratedRadioButton);

        ButtonModel defaultModel = userGeneratedRadioButton.getModel();
        typeButtonGroup.setSelected(defaultModel, true);
        // Selecting through the group does not fire the buttons' action listeners, so the MAC
        // field is brought in step here by hand.
        applyGroupState();
    }

    // ============== UI METHODS ==============

    private void initComponents() {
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
            @Override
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
            @Override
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

        // A blank filler with weights in the last cell pushes the fields to the top left when the
        // panel grows.
        jLabel2.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jLabel2, gridBagConstraints);
    }

    // ================ Control Handlers ================

    private void userGeneratedRadioButtonActionPerformed(ActionEvent evt) {
        // Both radios call applyGroupState, which reads the group's selection rather than which
        // button fired.
        applyGroupState();
    }

    private void exceptedRadioButtonActionPerformed(ActionEvent evt) {
        applyGroupState();
    }

    // ================ Helpers ================

    @Override
    public boolean messageOK(boolean showErrors) {
        Translator tl = Translator.instance();

        String ipAddress = beanIpAddress.getAddress();
        if (!IpMacAddr.isValidIpAddr(ipAddress) || ipAddress.equals("255.255.255.255")) { //IP ADDRESS MUST EXIST and CANNOT be the 255.255.255.255 default
            LOGGER.log(Level.SEVERE, "Invalid IP Address");
            if (showErrors) {
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("EMPTY_IP_ADDR"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }

            return false;
        } else if (!isEdit && ipAddressAlreadyExists(ipAddress)) {   //ADDRESS CANNOT ALREADY BE IN USE
            LOGGER.log(Level.SEVERE, "IP Address already exists in list");
            if (showErrors) {
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("IP_ADDR_ALREADY_IN_USE"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }

            return false;
        } else {
            if (userGeneratedRadioButton.isSelected() && beanMacAddress.getAddress().equals(BLANK_MAC_ADDRESS)) {  //MAC ADDRESS MUST EXIST
                LOGGER.log(Level.SEVERE, "MAC Address cannot be empty for generated IP MAC pair");
                if (showErrors) {
                    IHVOptionPane.showMessageDialog(
                            this,
                            tl.getTranslation("EMPTY_MAC_ADDR"),
                            tl.getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                }

                return false;
            } else {
                // Stored upper case so later string comparisons of MACs, as in isUserDataChanged,
                // are not case-sensitive. The IP is written only now that the MAC check has
                // passed, so a refused OK leaves the pair as it was.
                pair.setIPAddress(ipAddress);
                pair.setMACAddress(beanMacAddress.getAddress().toUpperCase());  //always upper case
            }

            // The type follows the radio selection, so an edit can switch a pair between USR_GEN
            // and EXCEPTED.
            if (userGeneratedRadioButton.isSelected()) {
                pair.setType(IpMacPair.IpMacPairType.USR_GEN);
            } else {
                pair.setType(IpMacPair.IpMacPairType.EXCEPTED);
            }

            // For an edit, only the entry object itself is updated. A new pair is appended to the
            // list given to setData.
            if (!isEdit) {
                pairList.add(pair);
            }

            return true;
        }
    }

    @Override
    public String getHelpTag() {
        // Returns the tag named after the table panel, not after this entry editor.
        return "DialogIpMacAddrPairSecurity";
    }

    // ============== DialogTableEntryEditor Interface ==============

    @Override
    public void setData(List<IpMacPair> list, IpMacPair entry, Class<IpMacPair> clazz, Object userData) {
        pairList = list;
        pair = entry;
        if (!entry.getIPAddress().isEmpty() || !entry.getMACAddress().isEmpty() || entry.getType() != IpMacPair.IpMacPairType.USR_GEN)
            isEdit = true;

        beanIpAddress.setAddress(entry.getIPAddress());
        beanMacAddress.setAddress(entry.getMACAddress());

        // Runs after the MAC is set, so for an EXCEPTED entry applyGroupState blanks the field
        // just filled. USR_GEN needs nothing here, because the constructor already selected it.
        if (entry.getType() == IpMacPair.IpMacPairType.EXCEPTED) {
            ButtonModel exModel = exceptedRadioButton.getModel();
            typeButtonGroup.setSelected(exModel, true);
            applyGroupState();
        }
    }

    private void applyGroupState() {
        // The MAC field is enabled for user-generated pairs. Otherwise it is emptied and disabled,
        // so nothing typed earlier stays in it.
        if (typeButtonGroup.isSelected(userGeneratedRadioButton.getModel())) {
            beanMacAddress.setEnabled(true);
        } else {
            beanMacAddress.setAddress("");
            beanMacAddress.setEnabled(false);
        }
    }

    private boolean ipAddressAlreadyExists(String addr) {
        boolean result = false;

        for (IpMacPair aPair : pairList) {
            if (aPair.getIPAddress().equals(addr)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
