/*
 * Builds and runs the form used to add a new subdomain (slave) or edit an existing one, collecting
 * its label, IP address, password, kernel version and optional port. The public openDialog stores
 * the owner window and translator in static fields, fills the panel through init, then wraps it in
 * an OK/Cancel dialog whose OK press calls messageOK. messageOK validates the fields in a fixed
 * order and stops at the first failure with an error box. When all checks pass it calls
 * addSubdomain if no existing info was given, or updateSubdomain with the stored id otherwise. The
 * radio buttons, the version combo and the port checkbox keep each other consistent through small
 * helper methods.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidators;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.DomainsCache;
import com.renvaza.ihivision.gui.common.NameValidator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.SubdomainGuiInfo;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel content shown inside an IhvOkCancelDialog. A null subdomainInfo means add mode and a
 * non-null one means edit mode, and most branches below choose on that.
 */
public class DialogSubdomain extends IHVPanel {

    /**
     * Static, so it is shared by every instance and is overwritten by each openDialog call;
     * several error boxes in messageOK are parented to it.
     */
    private static Window           parentWindow;
    /**
     * Set to false whenever messageOK rejects input. The next messageOK call only resets it to
     * true and returns false, so validation runs again on the call after that.
     */
    private boolean                 noErrorFound = true;
    /**
     * Static translator assigned in the public openDialog. The private openDialog and messageOK
     * read it, so the public openDialog must run before either of them.
     */
    private static Translator       tl;
    private SubdomainGuiInfo        subdomainInfo;
    /**
     * Mirrors the hide-passwords checkbox; true means the password bean hides its text.
     */
    private boolean                 hidePasswords = false;
    /**
     * Internal version of the running kernel. It is the "same version" choice and is compared by
     * toInt with a subdomain's stored version.
     */
    private static final MajorMinorBugfixVersion KERNEL_VERSION = IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber();
    /**
     * Older internal versions a subdomain may be set to. The combo lists them in this order, so a
     * combo index is also an index into this array. An empty array hides the version section
     * entirely.
     */
    private final MajorMinorBugfixVersion[] lowerDomainsEnabledInternalVersion =
        IndHiVisionConstants.getLowerVersionDomainsEnabled(KERNEL_VERSION);
    /**
     * Document for the port field, made unsigned with a fixed length of 5 in the constructor,
     * matching the five digits of the largest port, 65535.
     */
    private final IntegerDocument   portDoc = new IntegerDocument();

    private BeanIpAddressTextField beanIpAddressField;
    private BeanPasswordField beanPasswordField;
    private JCheckBox checkBoxHidePasswords;
    private JLabel connectPortLabel;
    private JLabel connectVersionLabel;
    private BeanSeparator connectivitybBeanSeparator;
    private JLabel fillLabel;
    private JLabel ipAddrLabel;
    private JTextField leasedNodesField;
    private JLabel leasedNodesLabel;
    private JTextField nameField;
    private JLabel passPhraseLabel;
    private JCheckBox portCheckbox;
    private JTextField portField;
    private JRadioButton previosVersionRadio;
    private JLabel retypedPassPhraseLabel;
    private JRadioButton sameVersionRadio;
    private ButtonGroup selectConnectivity;
    private JLabel slaveNameLabel;
    private JComboBox versionCombo;

    /**
     * The port document is configured before initComponents, which installs it on portField.
     */
    public DialogSubdomain(IhvDialogContext context) {
        super(context);
        portDoc.setSigned(false);
        portDoc.setFixedLength(5);
        initComponents();
    }

    /**
     * Static state must be set before init runs and before the dialog is built. Pass null info to
     * add a subdomain, or an existing SubdomainGuiInfo to edit it.
     */
    public static void openDialog(SubdomainGuiInfo info, Window owner, IhvDialogContext context) {
        DialogSubdomain dialogContent = new DialogSubdomain(context);
        parentWindow = owner;
        tl = Translator.instance();
        dialogContent.init(info);
        openDialog(dialogContent, context);
    } 
    
    private static void openDialog(DialogSubdomain content, IhvDialogContext context) {
        
        OkCancelDialog dialog = new IhvOkCancelDialog(parentWindow, content, new IhvDialogContext(context, true), true);

        dialog.setOkButtonText("OK");

        // The title key depends on the mode: ADD_NEW_SLAVE when adding, PROPERTIES when editing.
        String title = "";
        if(content.subdomainInfo == null) {
            title += tl.getTranslation("ADD_NEW_SLAVE");
        } else {
            title += tl.getTranslation("PROPERTIES");
        }

        dialog.setTitle(title);
        // Component texts set in initComponents are translation keys, and localizing the whole
        // dialog replaces them with translated strings.
        tl.localizeComponent(dialog);
        dialog.centerToOwner();
        dialog.pack();
        // Runs after init, so the user preference replaces the hide-passwords value of true that
        // init set.
        content.setHidePasswords(
                UserPrefs.instance().
                        getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        dialog.setVisible(true);
    }    

    @Override
    public String getHelpTag() {
        return "DialogSubdomain";
    }

    /**
     * Copies the given info into the fields, or sets defaults when it is null. It must run after
     * initComponents, because every field it touches is created there.
     */
    private void init(SubdomainGuiInfo info) {
        subdomainInfo = info;
        if(subdomainInfo != null) {
            nameField.setText(subdomainInfo.getLabel());
            // The address cannot be changed when editing, because updateSubdomain identifies the
            // subdomain by id and takes no address.
            beanIpAddressField.setEnabled(false);
            beanIpAddressField.setAddress(subdomainInfo.getConnectivityInfo().getIpAddress());
            if (lowerDomainsEnabledInternalVersion.length == 0) {
                setVersionSectionVisible(false);
            } else {
                setVersionSectionVisible(true);
                MajorMinorBugfixVersion versionInternal =
                subdomainInfo.getConnectivityInfo().getVersionInternal();
                // If the stored version equals the kernel version, the same-version radio is
                // selected and the combo is disabled. Otherwise previous-version is selected and
                // the combo is enabled, with prepareVersionsDisplay choosing the matching entry.
                if ( versionInternal.toInt() == KERNEL_VERSION.toInt() ) {
                setSameVersionEnable(true);
                } else {
                    setSameVersionEnable(false);
                }
                prepareVersionsDisplay(versionInternal);
            }
            // A stored port of 0 means no custom port, so the checkbox is unchecked and
            // sensitivePort disables the field. Any other value ticks it; for example, 8080 leaves
            // the field enabled and showing 8080.
            portField.setText(Integer.toString(subdomainInfo.getConnectivityInfo().getPort()));
            if(subdomainInfo.getConnectivityInfo().getPort() == 0) {
                portCheckbox.setSelected(false);
            } else {
                portCheckbox.setSelected(true);
            }
            sensitivePort();
            beanPasswordField.setText(subdomainInfo.getPassword());
            // Leased nodes are shown read-only only in edit mode with license leasing on; in every
            // other case the row is hidden.
            if(IndHiVisionConstants.DOMAINS_LICENSE_LEASING_ENABLED.getBoolean()) {
                leasedNodesLabel.setEnabled(true);
                leasedNodesField.setColumns(10);
                leasedNodesField.setEnabled(false);

                leasedNodesField.setText(Integer.toString(subdomainInfo.getLeasedNodesNo()));
            } else {
                leasedNodesLabel.setVisible(false);
                leasedNodesField.setVisible(false);
            }
        } else {
            // Add mode starts with no custom port: the field is disabled and holds 0.
            portCheckbox.setSelected(false);
            sensitivePort();
            portField.setText(Integer.toString(0));
            if (lowerDomainsEnabledInternalVersion.length == 0) {
                setVersionSectionVisible(false);
            } else {
                // With null, the loop in prepareVersionsDisplay finds no match, so the last combo
                // entry is preselected while the same-version radio stays selected.
                prepareVersionsDisplay(null);
                setSameVersionEnable(true);
            }
            leasedNodesLabel.setVisible(false);
            leasedNodesField.setVisible(false);
        }
        // The password bean is given the retype label, which sits in the grid row below the
        // password label.
        beanPasswordField.setRepeatLabel(retypedPassPhraseLabel);
        // Defaults to hidden; openDialog later applies the user preference.
        setHidePasswords(true);
    }
 
    /**
     * Called when OK is pressed; false keeps the dialog open. Checks run in this order: name, IP,
     * empty password, retype match, password validator, port, then the remote add or update. Each
     * failure shows a message, sets noErrorFound to false and returns at once.
     */
    @Override
    public boolean messageOK(boolean forSaveAs) {

        // a previous validation error is reset and the dialog stays open
        if(!noErrorFound)
        {
            noErrorFound = true;
            return false;
        }
        
        String slaveName = nameField.getText().trim();
        
        try {
            // The validator may change the name as well as check it, so its return value replaces
            // the trimmed text. The message of a failure is a translation key.
            slaveName = NameValidator.processAndValidateName(slaveName);
        } catch (NameValidator.ValidationException ex) {
            IHVOptionPane.showMessageDialog(
                this,
                Translator.instance().getTranslation(ex.getMessage()),
                Translator.instance().getTranslation("ERROR"),
                JOptionPane.ERROR_MESSAGE);
            noErrorFound = false;
            return false;
        }
        
        String ipAddr = beanIpAddressField.getAddress();
        
        // Rejects any address IpMacAddr does not accept, and also the broadcast address
        // 255.255.255.255.
        if (!IpMacAddr.isValidIpAddr(ipAddr) || ipAddr.equals("255.255.255.255")) {

            IHVOptionPane.showMessageDialog(
                    DialogSubdomain.this,
                    tl.getTranslation("EMPTY_IP_ADDR"),
                    tl.getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            noErrorFound = false;
            return false;
        }

        // Whitespace-only input counts as empty here, and the password sent later is trimmed too.
        if (beanPasswordField.getText().trim().isEmpty()) {
            IHVOptionPane.showMessageDialog(
                parentWindow,
                tl.getTranslation("EMPTY_PASSWORD"),
                tl.getTranslation("ERROR"),
                JOptionPane.PLAIN_MESSAGE);
            noErrorFound = false;
            return false;
        }     
        
        // A false result from the bean is reported as the two password entries differing.
        if (!beanPasswordField.checkPassword()) {
            IHVOptionPane.showMessageDialog(
                parentWindow,
                tl.getTranslation("MSG_PASSWORDS_DIFFER"),
                tl.getTranslation("ERROR"),
                JOptionPane.PLAIN_MESSAGE);
            noErrorFound = false;
            return false;
        }
        
        if (!ApplicationPropertyValidatorFactory.getPasswordValidator().isValid(beanPasswordField.getText())){
              IHVOptionPane.showMessageDialog(
                parentWindow,
                tl.getTranslation("EMPTY_PASSWORD"),
                tl.getTranslation("ERROR"),
                JOptionPane.PLAIN_MESSAGE);
            noErrorFound = false;
            return false;
        
        }  
        
        // Defaults to the kernel version; the combo's entry is used only when previous-version is
        // chosen. For example, with lower versions [A, B] and the second combo row selected,
        // version becomes B. The combo model is built from the same array, so its index fits the
        // array.
        MajorMinorBugfixVersion version = KERNEL_VERSION;
        if ( previosVersionRadio.isSelected() ) {
            version = lowerDomainsEnabledInternalVersion[versionCombo.getSelectedIndex()];
        }
        
        // An unchecked box always gives port 0, whatever the field holds. A checked box needs text
        // accepted by the PortNumber validator, so parseInt only sees validated text.
        int port;
        if (portCheckbox.isSelected()) {
            if(!ApplicationProperty.createValidator(ApplicationPropertyValidators.PortNumber.class.getName())
                    .isValid(portField.getText())) {
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("EMPTY_PORT_NUMBER"),
                        tl.getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                noErrorFound = false;
                return false;
            } else {
                port = Integer.parseInt(portField.getText());
            }
        } else {
            port = 0;
        }
        
        // Null info adds a new subdomain by address. Otherwise the existing subdomain is updated
        // by its id, and the address field is not sent.
        if (subdomainInfo == null) {
            try {
            // The version is converted by SerializableFactory into the type the remote domains
            // interface takes, and the trimmed password is sent.
            DomainsCache.instance().getRemoteDomains().
                addSubdomain(
                    beanIpAddressField.getAddress(),
                    slaveName,
                    beanPasswordField.getText().trim(),
                    SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version),
                    port);
                Logger.getLogger(DialogSubdomain.class.getName()).log(Level.INFO, "Add subdomain {0}", beanIpAddressField.getAddress()+":"+port);
            } catch (OperationFailedException ex) {
                Logger.getLogger(DialogSubdomain.class.getName()).log(Level.SEVERE, "Add operation failed; please see kernel log for details.");
                IHVOptionPane.showMessageDialog(
                    parentWindow,
                    tl.getTranslation(ex.reason),
                    tl.getTranslation("SLAVE_ADD_ERROR"),
                    JOptionPane.PLAIN_MESSAGE);
                // The free-mode refusal is shown like any other failure but returns true, so the
                // dialog closes. Any other reason keeps the dialog open with noErrorFound false.
                if(ex.reason.equals("DOMAINS_OP_FAILED_ADD_SUBDOMAIN_FORBIDDEN_IN_FREE_MODE")) {
                    noErrorFound = true;
                    return true;
                } else {
                    noErrorFound = false;
                    return false;
                }
            }
        } else {
            try {
                DomainsCache.instance().getRemoteDomains().
                updateSubdomain(
                        subdomainInfo.getId(),
                        slaveName,
                        beanPasswordField.getText().trim(),
                        SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version),
                        port);
                Logger.getLogger(DialogSubdomain.class.getName()).log(Level.INFO, "Update subdomain {0}", beanIpAddressField.getAddress()+":"+port);
            } catch (OperationFailedException ex) {
                Logger.getLogger(DialogSubdomain.class.getName()).log(Level.SEVERE, "Update operation failed; please see kernel log for details.");
                IHVOptionPane.showMessageDialog(
                    parentWindow,
                    tl.getTranslation(ex.reason),
                    tl.getTranslation("SLAVE_UPDATE_ERROR"),
                    JOptionPane.PLAIN_MESSAGE);
                // Same reason check as in the add branch, also returning true for the free-mode
                // reason.
                if(ex.reason.equals("DOMAINS_OP_FAILED_ADD_SUBDOMAIN_FORBIDDEN_IN_FREE_MODE")) {
                    noErrorFound = true;
                    return true;
                } else {
                    noErrorFound = false;
                    return false;
                }
            }
        }
        
        // Reached only after a successful remote call, when noErrorFound is still true.
        return noErrorFound;
    }

    /**
     * Reads the checkbox rather than the field, so it can serve both as the click handler and as
     * the follow-up step after setHidePasswords has set the box.
     */
    public void sensitivePasswords()
    {
        hidePasswords = checkBoxHidePasswords.isSelected();
        beanPasswordField.setShowPassword(!hidePasswords);
    }

    /**
     * Sets the field and the checkbox together, then lets sensitivePasswords apply the box state
     * to the password bean, keeping all three in step.
     */
    public void setHidePasswords(boolean hidePasswords) {
        this.hidePasswords = hidePasswords;
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }
    
    /**
     * Hides or shows both radios and the combo together; it is called with false when no lower
     * versions exist.
     */
    private void setVersionSectionVisible(boolean visible) {
        sameVersionRadio.setVisible(visible);
        previosVersionRadio.setVisible(visible);
        versionCombo.setVisible(visible);
    }
    
    /**
     * Fills the combo with a display string for each lower version, then preselects the entry
     * equal to projectVersion. The loop stops one short of the end because the fallback below
     * selects the last entry anyway. For example, with three versions and projectVersion equal to
     * the second, index 1 is chosen; null or no match selects index 2.
     */
    private void prepareVersionsDisplay(MajorMinorBugfixVersion projectVersion) {
        
        String[] displayVersions = new String[lowerDomainsEnabledInternalVersion.length];
        
        for (int i = 0; i < displayVersions.length; i++) {
            displayVersions[i]=IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersionMajMin(lowerDomainsEnabledInternalVersion[i]);
        }
        DefaultComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<>(displayVersions);

        versionCombo.setModel(comboBoxModel);
        for (int i = 0; i < lowerDomainsEnabledInternalVersion.length -1; i++) {
            if (projectVersion != null && projectVersion.equals(lowerDomainsEnabledInternalVersion[i])) {
                versionCombo.setSelectedIndex(i);
                return;
            }
        }
        // no match: the last entry is selected
        versionCombo.setSelectedIndex(lowerDomainsEnabledInternalVersion.length - 1);

    }
    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Column 1 holds the right-aligned labels, and columns 2 and 3 hold the inputs; the
        // separator and the hide checkbox span columns 0 to 3. Rows run: 0 name, 1 separator, 2
        // address, 3 to 4 version, 5 port, 6 to 7 password, 8 leased nodes, 10 filler, 11 hide
        // checkbox.
        java.awt.GridBagConstraints bagConstraints;
        selectConnectivity = new ButtonGroup();
        beanIpAddressField = new BeanIpAddressTextField();
        ipAddrLabel = new JLabel();
        nameField = new JTextField();
        slaveNameLabel = new JLabel();
        beanPasswordField = new BeanPasswordField();
        passPhraseLabel = new JLabel();
        retypedPassPhraseLabel = new JLabel();
        checkBoxHidePasswords = new JCheckBox();
        sameVersionRadio = new JRadioButton();
        leasedNodesLabel = new JLabel();
        leasedNodesField = new JTextField();
        versionCombo = new JComboBox();
        previosVersionRadio = new JRadioButton();
        fillLabel = new JLabel();
        portField = new JTextField();
        connectivitybBeanSeparator = new BeanSeparator();
        connectVersionLabel = new JLabel();
        connectPortLabel = new JLabel();
        portCheckbox = new JCheckBox();
        Dimension dim = new Dimension();
        dim.setSize(450, 352);
        this.setMinimumSize(dim);
        setPreferredSize(new Dimension(450, 354));
        setLayout(new GridBagLayout());
        
        beanIpAddressField.setMinimumSize(new Dimension(80, 20));
        beanIpAddressField.setName("");
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 2;
        bagConstraints.gridy = 2;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.insets = new Insets(10, 5, 0, 5);
        add(beanIpAddressField, bagConstraints);
        
        ipAddrLabel.setText("SLAVE_IP_ADDRESS:"); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 1;
        bagConstraints.gridy = 2;
        bagConstraints.anchor = GridBagConstraints.LINE_END;
        bagConstraints.insets = new Insets(10, 9, 0, 5);
        add(ipAddrLabel, bagConstraints);
        
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 2;
        bagConstraints.gridy = 0;
        bagConstraints.gridwidth = 2;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.weightx = 1.0;
        bagConstraints.insets = new Insets(16, 5, 0, 5);
        add(nameField, bagConstraints);
        
        slaveNameLabel.setText("SLAVE_LABEL:"); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 1;
        bagConstraints.gridy = 0;
        bagConstraints.anchor = GridBagConstraints.LINE_END;
        bagConstraints.insets = new Insets(20, 19, 0, 5);
        add(slaveNameLabel, bagConstraints);

        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 2;
        bagConstraints.gridy = 6;
        bagConstraints.gridwidth = 2;
        bagConstraints.gridheight = 2;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.weightx = 1.0;
        bagConstraints.insets = new Insets(10, 0, 0, 0);
        // gridheight 2 lets the password bean cover rows 6 and 7, lining up with the password and
        // retype labels.
        add(beanPasswordField, bagConstraints);
        
        passPhraseLabel.setText("PASSWORD:");// NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 1;
        bagConstraints.gridy = 6;
        bagConstraints.anchor = GridBagConstraints.LINE_END;
        bagConstraints.insets = new Insets(18, 9, 0, 5);
        add(passPhraseLabel, bagConstraints);

        retypedPassPhraseLabel.setText("RETYPE_PASSWORD:"); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 1;
        bagConstraints.gridy = 7;
        bagConstraints.anchor = GridBagConstraints.LINE_END;
        bagConstraints.insets = new Insets(12, 9, 0, 5);
        add(retypedPassPhraseLabel, bagConstraints);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS"); // NOI18N
        checkBoxHidePasswords.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 0;
        bagConstraints.gridy = 11;
        bagConstraints.gridwidth = 4;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.insets = new Insets(5, 10, 5, 0);
        add(checkBoxHidePasswords, bagConstraints);

        sameVersionRadio.setText("SAME_VERSION");// NOI18N
        sameVersionRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sameVersionRadioActionPerformed(evt);
            }
        });
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 2;
        bagConstraints.gridy = 3;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.insets = new Insets(10, 2, 0, 5);
        add(sameVersionRadio, bagConstraints);

        leasedNodesLabel.setText("SHARED_LICENSE_NODES:"); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 1;
        bagConstraints.gridy = 8;
        bagConstraints.anchor = GridBagConstraints.LINE_END;
        bagConstraints.insets = new Insets(10, 9, 10, 5);
        add(leasedNodesLabel, bagConstraints);

        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 2;
        bagConstraints.gridy = 8;
        bagConstraints.gridwidth = 2;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.weightx = 1.0;
        bagConstraints.insets = new Insets(10, 5, 10, 5);
        add(leasedNodesField, bagConstraints);

        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 3;
        bagConstraints.gridy = 4;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.insets = new Insets(5, 10, 0, 5);
        add(versionCombo, bagConstraints);

        previosVersionRadio.setText("PREVIOUS_VERSION");// NOI18N
        previosVersionRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                previosVersionRadioActionPerformed(evt);
            }
        });
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 2;
        bagConstraints.gridy = 4;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.insets = new Insets(5, 2, 0, 5);
        add(previosVersionRadio, bagConstraints);

        // The blank filler label has weight 1 in both directions, so it takes any extra space and
        // keeps the other rows packed together.
        fillLabel.setText("      "); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 3;
        bagConstraints.gridy = 10;
        bagConstraints.fill = GridBagConstraints.BOTH;
        bagConstraints.weightx = 1.0;
        bagConstraints.weighty = 1.0;
        add(fillLabel, bagConstraints);

        // Installs the unsigned, length-limited document, so the field only takes what portDoc
        // allows.
        portField.setDocument(portDoc);
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 3;
        bagConstraints.gridy = 5;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.insets = new Insets(10, 10, 0, 5);
        add(portField, bagConstraints);

        connectivitybBeanSeparator.setText("CONNECTIVITY_INFO"); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 0;
        bagConstraints.gridy = 1;
        bagConstraints.gridwidth = 4;
        bagConstraints.fill = GridBagConstraints.HORIZONTAL;
        bagConstraints.weightx = 1.0;
        bagConstraints.insets = new Insets(21, 10, 5, 10);
        add(connectivitybBeanSeparator, bagConstraints);

        connectVersionLabel.setText("SLAVE_VERSION:"); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 1;
        bagConstraints.gridy = 3;
        bagConstraints.anchor = GridBagConstraints.LINE_END;
        bagConstraints.insets = new Insets(10, 9, 0, 5);
        add(connectVersionLabel, bagConstraints);

        connectPortLabel.setText("CUSTOM_PORT_USED:"); // NOI18N
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 1;
        bagConstraints.gridy = 5;
        bagConstraints.anchor = GridBagConstraints.LINE_END;
        bagConstraints.insets = new Insets(10, 9, 0, 5);
        add(connectPortLabel, bagConstraints);

        portCheckbox.setText("PROJECT_DATA_SERVER_PORT"); // NOI18N
        portCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                portCheckboxActionPerformed(evt);
            }
        });
        bagConstraints = new GridBagConstraints();
        bagConstraints.gridx = 2;
        bagConstraints.gridy = 5;
        bagConstraints.anchor = GridBagConstraints.LINE_START;
        bagConstraints.insets = new Insets(10, 2, 0, 5);
        add(portCheckbox, bagConstraints);

    }// </editor-fold>//GEN-END:initComponents
    
   
   
    private void checkBoxHidePasswordsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkBoxHidePasswordsActionPerformed
 
        sensitivePasswords();
    }//GEN-LAST:event_checkBoxHidePasswordsActionPerformed
   
   /**
    * Sets both radios and the combo from the clicked radio's state through setSameVersionEnable.
    */
   private void sameVersionRadioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_sameVersionRadioActionPerformed
       if(((JRadioButton) evt.getSource()).isSelected()) {
            setSameVersionEnable(true);
       } else {
            setSameVersionEnable(false);
       }
   }//GEN-LAST:event_sameVersionRadioActionPerformed
   
   /**
    * Mirror of the handler above: selecting previous-version enables the combo.
    */
   private void previosVersionRadioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_previosVersionRadioActionPerformed
       if(((JRadioButton) evt.getSource()).isSelected()) {
            setSameVersionEnable(false);
       } else {
            setSameVersionEnable(true);
       }
   }//GEN-LAST:event_previosVersionRadioActionPerformed
   
   private void portCheckboxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_portCheckboxActionPerformed
       sensitivePort();
   }//GEN-LAST:event_portCheckboxActionPerformed
   
   /**
    * Keeps the two radios opposite each other. true selects same-version and disables the combo;
    * false selects previous-version and enables it.
    */
   private void setSameVersionEnable(boolean selected) {
       sameVersionRadio.setSelected(selected);
       previosVersionRadio.setSelected(!selected);
       versionCombo.setEnabled(!selected);
   }
   
   /**
    * Enables the port field only while the checkbox is ticked. Unticking also writes 0 into the
    * field, so the shown value matches the port 0 that messageOK will send.
    */
   private void sensitivePort() {
       portField.setEnabled(portCheckbox.isSelected());
        if(!portCheckbox.isSelected()) {
            portField.setText(Integer.toString(0));
        }
   }
}
