/*
 * A settings panel for adding a new slave domain or editing an existing one: name, IP address,
 * password with a retype field, the version to connect as, an optional custom port and, when
 * editing, the leased node count. The static openDialog builds the panel, fills it through init
 * from a SubdomainGuiInfo (null meaning add), wraps it in an OK/Cancel dialog and shows it. When
 * the dialog asks messageOK, the input is validated step by step and then sent to the remote
 * domains object as an add or an update. The radio buttons, version combo and port checkbox all
 * route through sensitivePort, which keeps the port field's text and enabled state consistent with
 * the chosen version.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidator;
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
 * Dialog for adding and modifying slaves.
 */
public class DialogSubdomain extends IHVPanel {

    /**
     * Static, so it is shared by every instance; openDialog sets it, and it is then used as the
     * owner of the dialog and of most error popups shown from messageOK.
     */
    private static Window parentWindow;
    /**
     * Validation flag. Each failing check in messageOK clears it; a later call made while it is
     * false only sets it back to true and returns false.
     */
    private boolean noErrorFound = true;
    private static Translator tl;
    /**
     * Null while adding a slave and non-null while editing; init, messageOK and sensitivePort all
     * branch on this to pick add or edit behaviour.
     */
    private SubdomainGuiInfo subdomainInfo;
    private boolean hidePasswords = false;
    /**
     * Version of the running kernel. It is offered as the "same version" choice, and the default
     * port is derived from it when that radio is selected.
     */
    private static final MajorMinorBugfixVersion KERNEL_VERSION =
            IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber();
    /**
     * Older versions a slave may be connected as, in combo order; an empty array hides the whole
     * version section.
     */
    private final MajorMinorBugfixVersion[] lowerDomainsEnabledInternalVersion =
            IndHiVisionConstants.getLowerVersionDomainsEnabled(KERNEL_VERSION);
    /**
     * Backing document for the port text field, configured in the constructor before
     * initComponents attaches it.
     */
    private final IntegerDocument portDoc = new IntegerDocument();
    /**
     * Checks the port text both when the custom port is submitted and before a stored port is
     * shown while editing.
     */
    private final ApplicationPropertyValidator portValidator =
            ApplicationProperty.createValidator(ApplicationPropertyValidators.PortNumber.class.getName());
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

    /*
     * Constructor creates the dialog.
     * Sets only an instance of the dialog.
     */
    public DialogSubdomain(IhvDialogContext context) {
        // The port document is made unsigned with a fixed length of 5 before initComponents calls
        // portField.setDocument, so the field picks up these settings.
        super(context);
        portDoc.setSigned(false);
        portDoc.setFixedLength(5);
        initComponents();
    }

    /**
     * Call the constructor, initialize it and open up the dialog.
     * 
     */
    public static void openDialog(SubdomainGuiInfo info, Window parent, IhvDialogContext context) {
        // Order matters: the static owner window and translator are set before showing, and
        // messageOK relies on both. init must run before the private openDialog, because the title
        // is chosen from innerDialog.subdomainInfo.
        DialogSubdomain innerDialog = new DialogSubdomain(context);
        parentWindow = parent;

        tl = Translator.instance();
        innerDialog.init(info);

        openDialog(innerDialog, context);
    }

    /**
     * Show the dialog.
     * 
     */
    private static void openDialog(DialogSubdomain innerDialog, IhvDialogContext context) {
        // The panel is wrapped in an OK/Cancel dialog owned by the static parent window, with a
        // new context built from the caller's context.
        OkCancelDialog dialog = new IhvOkCancelDialog(parentWindow,
                innerDialog, new IhvDialogContext(context, true), true);
        dialog.setOkButtonText("OK");
        String title = "";
        // A null info means a new slave is being added, so the title key differs from the one used
        // when editing.
        if (innerDialog.subdomainInfo == null) {
            title += tl.getTranslation("ADD_NEW_SLAVE");
        } else {
            title += tl.getTranslation("PROPERTIES");
        }

        dialog.setTitle(title);
        // Localization runs after the title is set. The component texts set in initComponents are
        // translation keys such as "SLAVE_LABEL:", so they are resolved here.
        tl.localizeComponent(dialog);

        dialog.centerToOwner();
        dialog.pack();

        // This runs after init, so the user's stored hide-passwords preference replaces the
        // default of true that init sets.
        innerDialog.setHidePasswords(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        dialog.setVisible(true);
    }

    /**
     * @see IHVPanel#getHelpTag()
     */
    @Override
    public String getHelpTag() {
        return "DialogSubdomain";//same as dialog's name
    }

    /**
     * Initializes the dialog.
     * 
     */
    private void init(SubdomainGuiInfo info) {
        // Stored first, because every later branch and the port logic test it for null.
        subdomainInfo = info;

        //if modify subdomain
        if (subdomainInfo != null) {
            nameField.setText(subdomainInfo.getLabel());

            // In edit mode the address is shown but disabled; the update call sends only the id,
            // so the address cannot be changed.
            beanIpAddressField.setEnabled(false);
            beanIpAddressField.setAddress(subdomainInfo.getConnectivityInfo().getIpAddress());

            // With no older versions allowed, the version choice is hidden, and the kernel version
            // is used when saving.
            if (lowerDomainsEnabledInternalVersion.length == 0) {
                setVersionSectionVisible(false);

            } else {
                setVersionSectionVisible(true);
                MajorMinorBugfixVersion version = subdomainInfo.getConnectivityInfo().getVersionInternal();

                // Only major and minor are compared. For example, a stored 3.2.4 with a kernel of
                // 3.2.0 selects "same version", and anything else selects "previous version".
                if (version.equalsMajorMinor(KERNEL_VERSION)) {
                    setSameVersionEnable(true);
                } else {
                    setSameVersionEnable(false);
                }

                // Fills the combo and selects the stored version's entry, falling back to the last
                // entry when it is not found.
                prepareVersionsDisplay(version);
            }

            // A stored port of 0 means no custom port was set, so the checkbox starts unchecked
            // and the default port is displayed.
            if (subdomainInfo.getConnectivityInfo().getPort() == 0) {
                portCheckbox.setSelected(false);
            } else {
                portCheckbox.setSelected(true);
            }

            // Called again after the checkbox is set, because setSameVersionEnable above ran
            // sensitivePort before the checkbox state was known.
            sensitivePort();
            beanPasswordField.setText(subdomainInfo.getPassword());

            // When license leasing is on, the leased node count is shown read-only; otherwise both
            // the label and the field are hidden.
            if (IndHiVisionConstants.DOMAINS_LICENSE_LEASING_ENABLED.getBoolean()) {
                leasedNodesLabel.setEnabled(true);
                leasedNodesField.setColumns(10);
                leasedNodesField.setEnabled(false);
                leasedNodesField.setText(Integer.toString(subdomainInfo.getLeasedNodesNo()));
            } else {
                leasedNodesLabel.setVisible(false);
                leasedNodesField.setVisible(false);
            }
        } else // if add subdomain
        {
            // A new slave starts on the default port and, when versions are offered, on the same
            // version; the leased node fields are always hidden.
            portCheckbox.setSelected(false);

            if (lowerDomainsEnabledInternalVersion.length == 0) {
                setVersionSectionVisible(false);
            } else {
                // With null, no entry matches, so the combo selects its last entry, ready in case
                // the user switches to "previous version".
                prepareVersionsDisplay(null);
                setSameVersionEnable(true);
            }

            sensitivePort();
            leasedNodesLabel.setVisible(false);
            leasedNodesField.setVisible(false);
        }

        // Links the retype label to the password field. The password field is laid out across two
        // grid rows, next to both labels.
        beanPasswordField.setRepeatLabel(retypedPassPhraseLabel);

        //hide the passwords by default
        setHidePasswords(true);
    }

    /**
     * Validates the data entered by the user.
     * If the data entered is not correct shows error messages.
     */
    @Override
    public boolean messageOK(boolean showError) {
        // Checks run in a fixed order: name, IP address, non-empty password, matching retype,
        // password rules, port. The first failure shows a message, clears the flag and returns
        // false, so no remote call is made.
        if (noErrorFound) {
            String label = nameField.getText().trim();
            try {
                // The validator may rewrite the trimmed name, and the returned value is the label
                // sent to the server. The exception message is used as a translation key.
                label = NameValidator.processAndValidateName(label);
            } catch (NameValidator.ValidationException ex) {                
                IHVOptionPane.showMessageDialog(
                    this,
                    Translator.instance().getTranslation(ex.getMessage()), 
                    Translator.instance().getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE
                );
                noErrorFound = false;
                return false;
            }         
            
            if ((!IpMacAddr.isValidIpAddr(beanIpAddressField.getAddress()))
                    || (beanIpAddressField.getAddress().equals("255.255.255.255"))) {
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("EMPTY_IP_ADDR"),
                        tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                noErrorFound = false;
                return false;
            }

            // Whitespace-only passwords count as empty. The remote call later sends the trimmed
            // text.
            if (beanPasswordField.getText().trim().isEmpty()) {
                    IHVOptionPane.showMessageDialog(parentWindow,
                            tl.getTranslation("EMPTY_PASSWORD"), tl.getTranslation("ERROR"),
                            JOptionPane.PLAIN_MESSAGE);
                    noErrorFound = false;
                    return false;
                }

            // Compares the password with its retyped copy in the same bean.
            if (!beanPasswordField.checkPassword()) {
                IHVOptionPane.showMessageDialog(parentWindow,
                        tl.getTranslation("MSG_PASSWORDS_DIFFER"), tl.getTranslation("ERROR"),
                        JOptionPane.PLAIN_MESSAGE);
                noErrorFound = false;
                return false;
            }

            // The password validator checks the untrimmed text; when it fails, the same
            // EMPTY_PASSWORD message key is shown as for an empty password.
            if (!ApplicationPropertyValidatorFactory.getPasswordValidator().isValid(beanPasswordField.getText())) {
                IHVOptionPane.showMessageDialog(parentWindow,
                        tl.getTranslation("EMPTY_PASSWORD"), tl.getTranslation("ERROR"),
                        JOptionPane.PLAIN_MESSAGE);
                noErrorFound = false;
                return false;
            }

            // The kernel version is the default. The combo index maps directly into
            // lowerDomainsEnabledInternalVersion, because prepareVersionsDisplay builds the combo
            // from that array in the same order. The version is then cut to major.minor.0, so a
            // selected 3.1.7 is sent as 3.1.0.
            MajorMinorBugfixVersion version = KERNEL_VERSION;
            if (previosVersionRadio.isSelected()) {
                version = lowerDomainsEnabledInternalVersion[versionCombo.getSelectedIndex()];
            }
            // only major and minor are passed on, the bugfix part is set to zero
            version = new MajorMinorBugfixVersion(version.major.intValue(), version.minor.intValue(), 0);

            // 0 is sent when the custom-port box is unchecked; the text in the disabled field is
            // then only the displayed default and is ignored.
            int port = 0;
            if (portCheckbox.isSelected()) {
                if (!portValidator.isValid(portField.getText())) {
                    IHVOptionPane.showMessageDialog(this,
                            tl.getTranslation("EMPTY_PORT_NUMBER"),
                            tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    noErrorFound = false;
                    return false;
                }
                // The validator accepted the text just above, so this parse gets digits, which the
                // document limits to at most 5.
                port = Integer.parseInt(portField.getText());
            }

            // Used only in the log lines, to tell an add from an update.
            String operType = (subdomainInfo == null) ? "Add" : "Update";
            try {
                if (subdomainInfo == null) {
                    // Adds by address, with the name, trimmed password, version converted to its
                    // bridge type, and port; the log records "Add subdomain address:port".
                    DomainsCache.instance().getRemoteDomains().addSubdomain(beanIpAddressField.getAddress(),
                            label, beanPasswordField.getText().trim(),
                            SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version), port);

                    Logger.getLogger(DialogSubdomain.class.getName()).log(Level.INFO, "{0} subdomain {1}", new String[]{operType, beanIpAddressField.getAddress() + ":" + port});
                } else {
                    // Updates the existing entry by its id; the IP address is not sent, which
                    // matches the field being disabled in edit mode.
                    DomainsCache.instance().getRemoteDomains().updateSubdomain(subdomainInfo.getId(),
                            label, beanPasswordField.getText().trim(),
                            SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(version), port);

                    Logger.getLogger(DialogSubdomain.class.getName()).log(Level.INFO, "{0} subdomain {1}", new String[]{operType, beanIpAddressField.getAddress() + ":" + port});
                }
            } catch (OperationFailedException ex) {
                // The server's reason string is logged in general terms and shown to the user as a
                // translation key; the title depends on add or update mode.
                Logger.getLogger(DialogSubdomain.class.getName()).log(Level.SEVERE, "{0} operation failed; please see kernel log for details.", new String[]{operType});
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation(ex.reason), (subdomainInfo == null) ? tl.getTranslation("SLAVE_ADD_ERROR") : tl.getTranslation("SLAVE_UPDATE_ERROR"), JOptionPane.PLAIN_MESSAGE);

                //special case when adding a slave is forbidden in free mode
                if (ex.reason.equals("DOMAINS_OP_FAILED_ADD_SUBDOMAIN_FORBIDDEN_IN_FREE_MODE")) {
                    // For this one reason, messageOK reports success after showing the message;
                    // every other failure keeps the flag false and returns false.
                    noErrorFound = true;
                    return true;
                }

                noErrorFound = false;
                return false;
            }
            // Reached only after a successful remote call, with the flag still true.
            return noErrorFound;
        }

        // Reached when an earlier call left the flag false: the flag is reset and false is
        // returned without validating, so the next call validates afresh.
        noErrorFound = true;
        return false;
    }

    /**
     * Sets whether to hide the passwords.
     * 
     */
    public void sensitivePasswords() {
        // The field reads its state from the checkbox, so this method keeps the field, the
        // checkbox and the hidePasswords field in step.
        hidePasswords = checkBoxHidePasswords.isSelected();
        beanPasswordField.setShowPassword(!hidePasswords);
    }

    /**
     * Sets the value in the hide passwords checkBox.
     * And call the sensitivePasswords method.
     * 
     */
    public void setHidePasswords(boolean hidePasswords) {
        // The checkbox is set before sensitivePasswords reads it back; a different order would
        // apply the old checkbox state.
        this.hidePasswords = hidePasswords;
        checkBoxHidePasswords.setSelected(hidePasswords);
        sensitivePasswords();
    }

    /**
     * The "SLAVE_VERSION:" label is left visible; only the two radios and the combo are toggled.
     */
    private void setVersionSectionVisible(boolean visible) {
        sameVersionRadio.setVisible(visible);
        previosVersionRadio.setVisible(visible);
        versionCombo.setVisible(visible);
    }

    /**
     * Rebuilds the combo model from lowerDomainsEnabledInternalVersion in the same order, so combo
     * indexes equal array indexes, which messageOK and sensitivePort rely on.
     */
    private void prepareVersionsDisplay(MajorMinorBugfixVersion selectedVersionInternal) {
        String[] versionsDisplay = new String[lowerDomainsEnabledInternalVersion.length];
        for (int i = 0; i < versionsDisplay.length; i++) {
            // Each internal version is turned into its major.minor display text by the product
            // version object.
            versionsDisplay[i] = IndHiVisionConstants.IHV_VERSION.getVersion().
                    getDisplayVersionMajMin(lowerDomainsEnabledInternalVersion[i]);
        }
        DefaultComboBoxModel<String> versionModel = new DefaultComboBoxModel<>(versionsDisplay);
        versionCombo.setModel(versionModel);

        // Looks for an exact match among all entries but the last. The last entry is the fallback
        // anyway: with versions [a, b, c], a selected b gives index 1, while c, null or no match
        // give index 2.
        for (int i = 0; i < lowerDomainsEnabledInternalVersion.length - 1; i++) {
            if (selectedVersionInternal != null &&
                    selectedVersionInternal.equals(lowerDomainsEnabledInternalVersion[i])) {
                versionCombo.setSelectedIndex(i);
                return;
            }
        }

        // The fallback selection also covers a null argument, used when adding.
        versionCombo.setSelectedIndex(lowerDomainsEnabledInternalVersion.length - 1);
    }

    
    /**
     * Builds the components and places them on a grid: the label in column 1, the inputs in
     * columns 2 and 3, rows for name, separator, address, the version radios and combo, port,
     * password, retype, leased nodes, filler and the hide checkbox. Texts are translation keys
     * that openDialog localizes later.
     */
    private void initComponents() {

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
        versionCombo = new JComboBox<>();
        previosVersionRadio = new JRadioButton();
        fillLabel = new JLabel();
        portField = new JTextField();
        connectivitybBeanSeparator = new BeanSeparator();
        connectVersionLabel = new JLabel();
        connectPortLabel = new JLabel();
        portCheckbox = new JCheckBox();

        // The minimum and preferred heights differ by 2 pixels, so the panel can shrink only
        // slightly from its preferred size.
        setMinimumSize(new Dimension(450, 352));
        setPreferredSize(new Dimension(450, 354));
        setLayout(new GridBagLayout());

        beanIpAddressField.setMinimumSize(new Dimension(80, 20));
        beanIpAddressField.setName("");
        // One constraints object is created fresh for each component, so no setting carries over
        // from the previous add.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(beanIpAddressField, gridBagConstraints);

        ipAddrLabel.setText("SLAVE_IP_ADDRESS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 9, 0, 5);
        add(ipAddrLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(16, 5, 0, 5);
        add(nameField, gridBagConstraints);

        slaveNameLabel.setText("SLAVE_LABEL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(20, 19, 0, 5);
        add(slaveNameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(beanPasswordField, gridBagConstraints);

        passPhraseLabel.setText("PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(18, 9, 0, 5);
        add(passPhraseLabel, gridBagConstraints);

        retypedPassPhraseLabel.setText("RETYPE_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(12, 9, 0, 5);
        add(retypedPassPhraseLabel, gridBagConstraints);

        checkBoxHidePasswords.setText("HIDE_PASSWORDS");
        // Toggling the checkbox only re-applies the show/hide state to the password bean.
        checkBoxHidePasswords.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxHidePasswordsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 0);
        add(checkBoxHidePasswords, gridBagConstraints);

        sameVersionRadio.setText("SAME_VERSION");
        sameVersionRadio.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sameVersionRadioActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 2, 0, 5);
        add(sameVersionRadio, gridBagConstraints);

        leasedNodesLabel.setText("SHARED_LICENSE_NODES:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 9, 10, 5);
        add(leasedNodesLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 10, 5);
        add(leasedNodesField, gridBagConstraints);

        // A change of combo selection recomputes the default port, because the default depends on
        // the chosen version.
        versionCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                versionComboActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        add(versionCombo, gridBagConstraints);

        previosVersionRadio.setText("PREVIOUS_VERSION");
        previosVersionRadio.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previosVersionRadioActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 2, 0, 5);
        add(previosVersionRadio, gridBagConstraints);

        fillLabel.setText("      ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fillLabel, gridBagConstraints);

        // The port field uses the unsigned 5-character document configured in the constructor.
        portField.setDocument(portDoc);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 10, 0, 5);
        add(portField, gridBagConstraints);

        // Full-width heading row between the name row and the connectivity rows below it.
        connectivitybBeanSeparator.setText("CONNECTIVITY_INFO");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(21, 10, 5, 10);
        add(connectivitybBeanSeparator, gridBagConstraints);

        connectVersionLabel.setText("SLAVE_VERSION:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 9, 0, 5);
        add(connectVersionLabel, gridBagConstraints);

        connectPortLabel.setText("CUSTOM_PORT_USED:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(10, 9, 0, 5);
        add(connectPortLabel, gridBagConstraints);

        // The checkbox switches between a custom port typed by the user and the default port
        // derived from the version.
        portCheckbox.setText("PROJECT_DATA_SERVER_PORT");
        portCheckbox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                portCheckboxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 2, 0, 5);
        add(portCheckbox, gridBagConstraints);

    }

    private void checkBoxHidePasswordsActionPerformed(java.awt.event.ActionEvent evt) {
        sensitivePasswords();
    }

    /**
     * Both radio handlers go through setSameVersionEnable, so the radios, the combo's enabled
     * state and the port stay consistent whichever radio was clicked.
     */
    private void sameVersionRadioActionPerformed(java.awt.event.ActionEvent evt) {
        if (((JRadioButton) evt.getSource()).isSelected()) {
            setSameVersionEnable(true);
        } else {
            setSameVersionEnable(false);
        }
    }

    private void previosVersionRadioActionPerformed(java.awt.event.ActionEvent evt) {
        if (((JRadioButton) evt.getSource()).isSelected()) {
            setSameVersionEnable(false);
        } else {
            setSameVersionEnable(true);
        }
    }

    private void portCheckboxActionPerformed(java.awt.event.ActionEvent evt) {
        sensitivePort();
    }

    /**
     * Same effect as the checkbox handler: only the port display is refreshed.
     */
    private void versionComboActionPerformed(java.awt.event.ActionEvent evt) {
        sensitivePort();
    }

    /**
     * Sets both radios explicitly, not only through the button group, disables the combo for the
     * same version, and refreshes the default port for the version now in effect.
     */
    private void setSameVersionEnable(boolean sameVersion) {
        sameVersionRadio.setSelected(sameVersion);
        previosVersionRadio.setSelected(!sameVersion);
        versionCombo.setEnabled(!sameVersion);
        sensitivePort();
    }

    /**
     * Updates the editbox with the port number.
     * Sets the enable state of the editbox.
     * 
     */
    private void sensitivePort() {
        // Any exception is caught and ignored. For example, an empty combo gives index -1 when
        // "previous version" is chosen, so the text stays unchanged while the enabled state set
        // just below still applies.
        try {
            portField.setEnabled(portCheckbox.isSelected());
            if (!portCheckbox.isSelected()) {
                // With no custom port, the field shows the version's SOCKS port: the kernel
                // version if "same version" is selected, otherwise the combo's entry.
                MajorMinorBugfixVersion version = (sameVersionRadio.isSelected()) ? KERNEL_VERSION
                        : lowerDomainsEnabledInternalVersion[versionCombo.getSelectedIndex()];
                portField.setText(Integer.toString(IndHiVisionConstants.PortIndex.SOCKS.getPort(version)));
            } else if (subdomainInfo != null) {
                String port = Integer.toString(subdomainInfo.getConnectivityInfo().getPort());
                if (portValidator.isValid(port)) {
                    portField.setText(port);
                }
            }
        } catch (Exception e) {
        }
    }
}
