/*
 * Shows and edits the application's user management setup (access roles, the order of
 * authentication policies, and access to the local user, LDAP and RADIUS editors) and stores it
 * when the surrounding dialog confirms. The constructor copies roles and users from the
 * AuthorizationManager into local working lists and builds the GUI. showValues then loads the
 * server configs and policy lists and hands this panel to both server configs as their
 * AuthProvider, exposing the working lists through getRoles, setRoles, getUsers and setUsers.
 * Nothing is written to the manager until messageOK calls saveUserManagement, which checks the
 * candidate configuration, may ask for confirmation or a credentials test, and only then writes
 * everything back and persists it. For a logged-in user without the management permission, every
 * component is disabled and saving returns true without storing anything.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.listeditor.ListEditor;
import com.renvaza.common.userauthorization.core.AuthorizationManager;
import com.renvaza.common.userauthorization.core.AuthorizationService;
import com.renvaza.common.userauthorization.core.AuthorizationUtils;
import com.renvaza.common.userauthorization.model.AccessPermission;
import com.renvaza.common.userauthorization.model.AccessRole;
import com.renvaza.common.userauthorization.model.AuthProvider;
import com.renvaza.common.userauthorization.model.AuthorizationConfig;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.userauthorization.model.User;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.policy.OrderedPolicyEntry;
import com.renvaza.common.userauthorization.policy.PolicyEntry;
import com.renvaza.common.userauthorization.protocol.AuthPolicy;
import com.renvaza.common.userauthorization.protocol.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocol.radius.RadiusServerConfig;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The user management panel.
 */
public class DialogUserMgmtPanel extends HPanel implements AuthProvider {

    /**
     * Collaborators resolved once in the constructor, in the chain context, then session, then
     * user and service, then manager; all later reads and writes go through these references.
     */
    private final DialogContext         dialogContext;
    private final AuthorizationManager  authorizationManager;
    private final AuthorizationService  authorizationService;
    private final AuthorizedSession     authorizedSession;
    /**
     * Checked in three places: to disable the panel, to decide whether saving does anything, and
     * as the pass condition of the credentials test.
     */
    private final AccessPermission      userMgmtPerm;
    /**
     * The user logged in when the panel was built; its permissions decide whether the panel is
     * editable, independent of the users being edited.
     */
    private final User                  authorizedUser;
    /**
     * Working copy of the roles. The same list object is given to beanRolesConfig, and setRoles
     * clears and refills it instead of replacing it, so both always share one list.
     */
    private final List<AccessRole>      roles              = new ArraySet<AccessRole>();
    /**
     * Filled once in the constructor from the initial roles; setRoles does not touch it.
     */
    private final Map<String, AccessRole> rolesByRoleId      = new HashMap<String, AccessRole>();
    /**
     * Working copy of the users, changed through setUsers and written to the manager only on save.
     */
    private final List<User>            users              = new ArraySet<User>();
    /**
     * Direct children of the panel captured after initComponents; sensitiveUserMgmt disables them
     * as a group.
     */
    private final List<Component>       userMgmtComponents = new ArrayList<Component>();

    /**
     * Taken from the manager in showValues, passed to the LDAP and RADIUS dialogs, and written
     * back to the manager as the same objects on save.
     */
    private LdapServerConfig            ldapServerConfig;
    private RadiusServerConfig          radiusServerConfig;

    /**
     * Only stored here and exposed through getHidePasswords.
     */
    private final boolean               hidePasswords;

    /** Variable declaration - do not modify */
    private DialogRolesConfig           beanRolesConfig;
    private BeanSeparator               beanSeparator1;
    private BeanSeparator               beanSeparator2;
    private JButton                     editLdapButton;
    private JLabel                      editLdapLabel;
    private JButton                     editRadiusButton;
    private JLabel                      editRadiusLabel;
    private JButton                     editUsersButton;
    private JLabel                      editUsersLabel;
    private JLabel                      jLabel1;
    private JLabel                      labelFill;
    /**
     * Two-list editor: the left side lists every available policy, and the order of the right side
     * becomes the priority order on save.
     */
    private ListEditor<AuthPolicy>      policiesListEditor;

    // End of variables declaration

    /**
     * Constructor of {@link DialogUserMgmtPanel}.
     * 
     * @param dialogContext
     *            the dialog's context
     * @param userMgmtPerm
     *            the permission required for user management
     * @param hidePasswords
     *            <b>true</b> to hide passwords otherwise <b>false</b>
     */
    public DialogUserMgmtPanel(DialogContext dialogContext, AccessPermission userMgmtPerm, boolean hidePasswords) {
        super(dialogContext);
        this.dialogContext = dialogContext;
        this.userMgmtPerm = userMgmtPerm;
        this.hidePasswords = hidePasswords;
        authorizedSession = dialogContext.getAuthorizedSession();
        authorizedUser = authorizedSession.getAuthorizedUser();
        authorizationService = authorizedSession.getAuthorizationService();
        authorizationManager = authorizationService.getAuthorizationManager();

        // The manager's roles and users are copied into local lists. The manager's own lists are
        // replaced only in saveUserManagement.
        roles.addAll(authorizationManager.getRoles());
        for (AccessRole accessRole : roles) {
            rolesByRoleId.put(accessRole.getRoleId(), accessRole);
        }
        users.addAll(authorizationManager.getUsers());

        // Components must exist before initAsBean and before getComponents captures them for the
        // permission switch.
        initComponents();

        beanRolesConfig.initAsBean(dialogContext, roles);

        // Captures only the children added by initComponents, so any component added later would
        // not be disabled by sensitiveUserMgmt.
        initUserMgmtComponents(getComponents());

        // Applied after initComponents, so these sizes replace the 354x660 set there.
        setPreferredSize(new Dimension(300, 200));
        setMinimumSize(new Dimension(300, 200));

        // Runs last, because it fills policiesListEditor and may disable the captured components,
        // and both need the GUI built above.
        showValues();
    }

    /**
     * Indicates whether passwords should be hidden.
     *
     * @return <b>true</b> if passwords are hidden otherwise <b>false</b>
     */
    public boolean getHidePasswords() {
        return hidePasswords;
    }

    /**
     * Builds a GridBagLayout grid. Section separators sit at column 0 and span six columns,
     * content starts at column 1, and two labels in row 7 absorb spare space.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        this.beanSeparator1 = new BeanSeparator();
        this.beanRolesConfig = new DialogRolesConfig();
        this.beanSeparator2 = new BeanSeparator();
        this.editUsersLabel = new JLabel();
        this.editLdapLabel = new JLabel();
        this.editRadiusLabel = new JLabel();
        this.editUsersButton = new JButton();
        this.editLdapButton = new JButton();
        this.editRadiusButton = new JButton();
        this.policiesListEditor = new ListEditor<AuthPolicy>();
        this.labelFill = new JLabel();
        this.jLabel1 = new JLabel();

        setMinimumSize(new Dimension(354, 660));
        setPreferredSize(new Dimension(354, 660));
        setLayout(new GridBagLayout());

        this.beanSeparator1.setText("USM_ACCESS_ROLES");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(this.beanSeparator1, gridBagConstraints1);

        // Placed at column 1, so column 0 stays an empty indent under the separator.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 5;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        add(this.beanRolesConfig, gridBagConstraints2);

        this.beanSeparator2.setText("USM_AUTH_POLICIES");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 6;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(15, 5, 5, 5);
        add(this.beanSeparator2, gridBagConstraints3);

        this.editUsersLabel.setText("USM_SERVICE_LOCAL:");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        add(this.editUsersLabel, gridBagConstraints4);

        this.editLdapLabel.setText("USM_SERVICE_LDAP:");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        add(this.editLdapLabel, gridBagConstraints5);

        this.editRadiusLabel.setText("USM_SERVICE_RADIUS:");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 5;
        gridBagConstraints6.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
        add(this.editRadiusLabel, gridBagConstraints6);

        // Each EDIT button forwards to a start method that first requires at least one role.
        this.editUsersButton.setText("EDIT");
        this.editUsersButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                editUsersButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        add(this.editUsersButton, gridBagConstraints7);

        this.editLdapButton.setText("EDIT");
        this.editLdapButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                editLdapButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 4;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        add(this.editLdapButton, gridBagConstraints8);

        this.editRadiusButton.setText("EDIT");
        this.editRadiusButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                editRadiusButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        add(this.editRadiusButton, gridBagConstraints9);

        this.policiesListEditor.setLeftTitle("USM_AVAILABLE_POLICIES");
        this.policiesListEditor.setMinimumSize(new Dimension(450, 120));
        this.policiesListEditor.setPreferredSize(new Dimension(450, 120));
        this.policiesListEditor.setRightTitle("USM_AUTH_POLICIES_ORDER");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 6;
        gridBagConstraints10.gridwidth = 5;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        add(this.policiesListEditor, gridBagConstraints10);

        // The blank text gives the filler a nonzero size. With both weights at 1.0 it takes the
        // extra space in the bottom-right cell, which keeps the content packed at the top left.
        this.labelFill.setText("              ");
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 5;
        gridBagConstraints11.gridy = 7;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.weighty = 1.0;
        add(this.labelFill, gridBagConstraints11);

        // jLabel1 has no text; its small horizontal weight gives the indent column 0 a share of
        // any extra width.
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 7;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.weightx = 0.1;
        add(this.jLabel1, gridBagConstraints12);

    }//GEN-END:initComponents

    private void editUsersButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editUsersButtonActionPerformed
        startUsersConfigDialog();
    }//GEN-LAST:event_editUsersButtonActionPerformed

    private void editLdapButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editLdapButtonActionPerformed
        startLdapConfigDialog();
    }//GEN-LAST:event_editLdapButtonActionPerformed

    private void editRadiusButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editRadiusButtonActionPerformed
        startRadiusConfigDialog();
    }//GEN-LAST:event_editRadiusButtonActionPerformed

    /**
     * <b>Overriding</b> {@link HPanel#messageOK(boolean)}
     */
    @Override
    public boolean messageOK(boolean userConfirmed) {
        // The dialog's confirmation flag becomes optionOK, which decides whether any confirmation
        // prompt may be shown; returning false leaves the configuration unsaved.
        return saveUserManagement(userConfirmed);
    }

    /**
     * Displays the user management configuration of the application. </br>
     * 
     * @return <b>true</b> always
     */
    private boolean showValues() {
        boolean ok = true;
        // Each config gets this panel as its AuthProvider, so role and user lookups made through
        // the provider see the working lists rather than the manager's stored ones.
        ldapServerConfig = authorizationManager.getLdapServerConfig();
        ldapServerConfig.setAuthProvider(this);
        radiusServerConfig = authorizationManager.getRadiusServerConfig();
        radiusServerConfig.setAuthProvider(this);
        /* all available policies */
        List<AuthPolicy> availablePolicies = new ArrayList<AuthPolicy>(authorizationManager.getAuthPolicies());
        /* configured policies sorted by order */
        List<AuthPolicy> orderedPolicies = new ArrayList<AuthPolicy>();
        // The TreeSet sorts the stored entries by PolicyEntry's compareTo and drops any that
        // compare equal, so each policy appears in that sorted order.
        for (PolicyEntry policyEntry : new TreeSet<PolicyEntry>(authorizationManager.getPolicyEntries())) {
            orderedPolicies.add(policyEntry.getAuthPolicy());
        }
        /* setup the ListEditor component */
        policiesListEditor.setup(availablePolicies, new AuthorizationProtocolsTableModel(availablePolicies),
                orderedPolicies, new AuthorizationProtocolsTableModel(orderedPolicies));
        // Runs on every showValues call but only ever disables components, never enables them.
        sensitiveUserMgmt();
        return ok;
    }

    /**
     * Starts up the {@link DialogUsersConfig} dialog of the application. </br>
     * If no access roles exist the hint of {@link #checkRoles()} appears instead. </br>
     * Finally restores the sensitivity of GUI components.
     */
    private void startUsersConfigDialog() {

        try {
            // The early return still passes through finally, so sensitivePolicies runs whether or
            // not a dialog was opened, and also if the dialog throws.
            if (!checkRoles()) return;
            DialogUsersConfig.openDialog(this, dialogContext, this);
        }
        finally {
            sensitivePolicies();
        }
    }

    /**
     * Starts up the {@link DialogLdapServer} dialog of the application. </br>
     * If no access roles exist the hint of {@link #checkRoles()} appears instead. </br>
     * Finally restores the sensitivity of GUI components.
     */
    private void startLdapConfigDialog() {
        try {
            if (!checkRoles()) return;
            // ldapServerConfig is set in showValues, which the constructor runs before any button
            // can be pressed.
            DialogLdapServer.openDialog(this, dialogContext, ldapServerConfig);
        }
        finally {
            sensitivePolicies();
        }
    }

    /**
     * Starts up the {@link DialogRadiusServer} dialog of the application. </br>
     * If no access roles exist the hint of {@link #checkRoles()} appears instead. </br>
     * Finally restores the sensitivity of GUI components.
     */
    private void startRadiusConfigDialog() {
        try {
            if (!checkRoles()) return;
            DialogRadiusServer.openDialog(this, dialogContext, radiusServerConfig);
        }
        finally {
            sensitivePolicies();
        }
    }

    /**
     * Checks that access roles are configured, otherwise shows a hint.
     *
     * @return <b>true</b> if at least one access role exists otherwise <b>false</b>
     */
    private boolean checkRoles() {

        // Checks the working list, so roles set through setRoles count even before they are saved.
        if (roles.isEmpty()) {
            JOptionPane.showMessageDialog(this, getTranslation("USM_ACCESS_ROLES_CREATE_HINT"),
                    getTranslation("USM_USER_MANAGEMENT"), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Initializes the {@link List} with user management components.
     * 
     * @param components
     *            <b>array</b> of user management components
     */
    private void initUserMgmtComponents(Component... components) {
        // Appends to the list rather than replacing it, so a second call would add the components
        // twice.
        userMgmtComponents.addAll(Arrays.asList(components));
    }

    /**
     * Disables all user management components if the authorized user lacks the user management permission. </br>
     */
    private void sensitiveUserMgmt() {
        // Nothing in the panel calls setEnabled(true), so once disabled the view stays read-only
        // for the panel's lifetime.
        if (!authorizedUser.hasPermission(userMgmtPerm)) {
            for (Component component : userMgmtComponents) {
                component.setEnabled(false);
            }
        }
    }

    /**
     * Checks the users and the LDAP and RADIUS server configurations; the results are currently not used. </br>
     */
    private void sensitivePolicies() {

        if (!AuthorizationUtils.checkUsers(users)) {}

        if (!ldapServerConfig.isValid()) {}

        if (!radiusServerConfig.isValid()) {}

    }

    /**
     * Stores the user management configuration. </br>
     * 
     * @param optionOK
     *            <b>true</b> if the user may be asked for confirmation
     * @return <b>true</b> if the configuration was stored or nothing is to be stored, <b>false</b> if aborted
     */
    private boolean saveUserManagement(boolean optionOK) {

        // For a user without the permission the panel was read-only, so it reports success without
        // touching the manager and lets the dialog close.
        if (!authorizedUser.hasPermission(userMgmtPerm)) {
            return true;
        }

        // Priorities follow the right-hand list from the top. For example, a selection of [LDAP,
        // LOCAL] becomes LDAP with 0 and LOCAL with 1.
        List<PolicyEntry> orderedPolicies = new ArrayList<PolicyEntry>();
        int prio = 0;
        for (AuthPolicy authPolicy : policiesListEditor.getSelectionList()) {
            orderedPolicies.add(new OrderedPolicyEntry(authPolicy, prio++));
        }
        // The candidate config is built only from working copies; the manager stays unchanged
        // until after the prompts below.
        AuthorizationConfig authorizationConfig = new AuthorizationConfig(orderedPolicies, roles, users, ldapServerConfig,
                radiusServerConfig);
        // activate holds whether management is on now, and deactivate whether validateConfig
        // accepts the candidate. On and not accepted asks to turn it off. Accepted and on
        // re-checks the current session. Accepted and off asks to turn it on. Off and not accepted
        // saves without asking.
        boolean activate = authorizationManager.isActive();
        boolean deactivate = authorizationManager.validateConfig(authorizationConfig);
        if (activate && !deactivate) {
            // When prompts are not allowed, every case that needs confirmation aborts with false
            // instead of saving silently.
            if (!optionOK) {
                return false;
            }
            String msg = wrapHtmlFont("${USM_ACCEPT_DEACTIVATE}");
            JEditorPane editorPane = createHtmlPane(msg);
            int result = JOptionPane.showConfirmDialog(this, editorPane, getTranslation("USM_USER_MANAGEMENT"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            // Cancel or closing the dialog aborts; OK goes on to save a configuration that
            // validateConfig rejected.
            if (result != JOptionPane.OK_OPTION) {
                return false;
            }
        }
        else if (deactivate) {
            JEditorPane pane = null;
            // While management is active, the current session is re-authorized against the
            // candidate config. If it keeps the permission, the change is saved without a prompt;
            // otherwise a warning pane is built.
            if (activate) {
                /* is user management changed ? */
                if (authorizationService.authorizeSession(authorizedSession.getSessionId(), authorizationConfig)
                        .hasPermission(userMgmtPerm)) {
                    /* current session keeps its permission, no confirmation needed */
                } else {
                    if (!optionOK) {
                        return false;
                    }
                    /* user management config is changed */
                    String msg = wrapHtmlFont("${USM_ACCEPT_USER_HINT}");
                    // The failure line is wrapped in bold. Each part is a ${...} string inside
                    // HTML, and createHtmlPane passes the whole assembled string to the
                    // translator.
                    msg += "<p>" + wrapHtmlBoltFont("${USM_ACCEPT_USER_FAIL}");
                    msg += "<p>" + wrapHtmlFont("${USM_ACCEPT_USER_TEST}");
                    pane = createHtmlPane(msg);
                }
            } else {
                if (!optionOK) {
                    return false;
                }
                /* user management is activated now */
                String msg = wrapHtmlFont("${USM_ACCEPT_ACTIVATE}");
                msg += "<p>" + wrapHtmlFont("${USM_ACCEPT_USER_HINT}");
                msg += "<p>" + wrapHtmlFont("${USM_ACCEPT_USER_TEST}");
                pane = createHtmlPane(msg);
            }
            // pane stays null only when the active session keeps its permission, so no option
            // dialog appears and saving proceeds.
            if (pane != null) {
                String[] acceptOptions = { getTranslation("USM_ACCEPT_BUTTONACCEPT"),
                        getTranslation("USM_ACCEPT_BUTTONTEST"), getTranslation("CANCEL") };
                // With custom options showOptionDialog returns the chosen index: Accept at 0
                // equals YES_OPTION, Test at 1 equals NO_OPTION, Cancel at 2 equals CANCEL_OPTION,
                // and closing gives CLOSED_OPTION. Test is the preselected button.
                int result = JOptionPane.showOptionDialog(this, pane, getTranslation("USM_USER_MANAGEMENT"),
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, acceptOptions, acceptOptions[1]);
                // Accept has no case, so it falls out of the switch and on to saving.
                switch (result) {
                    case JOptionPane.NO_OPTION:
                        // Test leads to saving only after credentials holding the permission
                        // authenticate against the candidate config; cancelling the credentials
                        // prompt aborts.
                        if (!authorizeUserCredentials(authorizationConfig)) {
                            return false;
                        }
                        JOptionPane.showMessageDialog(DialogUserMgmtPanel.this,
                                getTranslation("USM_ACCEPT_USER_TEST_SUCCESS"), getTranslation("USM_USER_MANAGEMENT"),
                                JOptionPane.INFORMATION_MESSAGE);
                        break;
                    case JOptionPane.CLOSED_OPTION:
                    case JOptionPane.CANCEL_OPTION:
                        return false;
                }
            }
        }
        // Runs only after every prompt has passed; the policies are stored as the prioritized
        // entries built above.
        authorizationManager.setRoles(roles);
        authorizationManager.setUsers(users);
        authorizationManager.setLdapServerConfig(ldapServerConfig);
        authorizationManager.setRadiusServerConfig(radiusServerConfig);
        authorizationManager.setAuthPolicies(orderedPolicies);
        // Persisting is called after the manager setters, so the saved state includes all five of
        // them.
        dialogContext.getAuthorizedSession().getAuthorizationService().saveUserManagement();
        return true;
    }

    /**
     * Repeats the credentials prompt until a user authenticated against the candidate config holds
     * the management permission, and returns false as soon as the prompt is cancelled.
     */
    private boolean authorizeUserCredentials(AuthorizationConfig authorizationConfig) {
        UserCredentials userCredentials;
        // Shadows the authorizedUser field: this is the user under test, not the logged-in one.
        User authorizedUser = null;
        String userName = null;
        do {
            // The previous attempt's user name is passed back in, so a retry starts with it; the
            // first prompt gets null.
            userCredentials = DialogUserCredentials.openDialog(this, dialogContext, userName);
            if (userCredentials == null) {
                return false;
            }
            userName = userCredentials.getUserName();
            // Authenticates against the unsaved config, so the test shows whether login still
            // grants the permission once the config is saved.
            authorizedUser = authorizationManager.authenticate(userCredentials, authorizationConfig);
            if (!authorizedUser.hasPermission(userMgmtPerm)) {
                // A valid password without the permission means the account lacks rights;
                // otherwise the credentials themselves failed. Either way the loop condition asks
                // again.
                if (authorizedUser.isPasswordValid(userCredentials.getPassword())) {
                    JOptionPane.showMessageDialog(DialogUserMgmtPanel.this,
                            getTranslation("${USM_ACCEPT_USER_TEST_PERMISSION_FAILED_MSG}"),
                            getTranslation("USM_USER_MANAGEMENT"), JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(DialogUserMgmtPanel.this,
                            getTranslation("${USM_ACCEPT_USER_TEST_CREDENTIALS_FAILED_MSG}"),
                            getTranslation("USM_USER_MANAGEMENT"), JOptionPane.ERROR_MESSAGE);

                }
            }
        }
        while (!authorizedUser.hasPermission(userMgmtPerm));
        return true;
    }

    /**
     * Builds a read-only HTML message pane sized to the panel's preferred width.
     */
    private JEditorPane createHtmlPane(String html) {
        String completeHtml = "<html>" + html + "</html>";
        // The translator receives the complete HTML string, markup included.
        JEditorPane editorPane = new JEditorPane("text/html", getTranslation(completeHtml));
        editorPane.setEditable(false);
        int width = getLayout().preferredLayoutSize(DialogUserMgmtPanel.this).width;
        // Setting the width first, with a large height, lets the HTML view wrap to that width, so
        // getPreferredSize then reports the height needed at that width.
        editorPane.setSize(width, 1000);
        editorPane.setPreferredSize(new Dimension(width, editorPane.getPreferredSize().height));
        // Uses the panel's background so the pane blends into the message dialog.
        editorPane.setBackground(getBackground());
        return editorPane;
    }

    private String wrapHtmlFont(String text) {
        // Uses the look and feel's text area font size. For example, a 12 point font gives the
        // style font-family:sans-serif;font-size:12.
        int fontSize = ((Font) UIManager.get("TextArea.font")).getSize();
        text = "<span " + "style=\"font-family:sans-serif;" + "font-size:" + fontSize + "\">" + text + "</span>";
        return text;
    }

    private String wrapHtmlBoltFont(String text) {
        // The bold span is nested inside the font span, so the text gets both the size and the
        // weight.
        return wrapHtmlFont("<span " + "style=\"font-weight:bold\">" + text + "</span>");
    }

    /**
     * Returns copies of the configured access roles.
     * 
     * @return copies of the configured access roles
     */
    @Override
    public Collection<AccessRole> getRoles() {
        // Each role is rebuilt with AccessRole's copy constructor and returned in a read-only
        // collection, so callers get new objects rather than the working list itself.
        Collection<AccessRole> copyOfRoles = new ArrayList<AccessRole>();
        for (AccessRole accessRole : roles) {
            copyOfRoles.add(new AccessRole(accessRole));
        }
        return Collections.unmodifiableCollection(copyOfRoles);
    }

    /**
     * Sets the configuration of access roles.
     */
    @Override
    public void setRoles(Collection<AccessRole> roles) {
        // Clears and refills in place, so the list shared with beanRolesConfig stays the same
        // object; the given elements are stored as they are.
        this.roles.clear();
        this.roles.addAll(roles);
    }

    /**
     * Returns copies of the configured users.
     * 
     * @return copies of the configured users
     */
    @Override
    public Collection<User> getUsers() {
        // Same scheme as getRoles: new User objects from the copy constructor in a read-only
        // collection.
        Collection<User> copyOfUsers = new ArrayList<User>();
        for (User user : users) {
            copyOfUsers.add(new User(user));
        }
        return Collections.unmodifiableCollection(copyOfUsers);
    }

    /**
     * Sets the configured users.
     */
    @Override
    public void setUsers(Collection<User> users) {
        // Replaces the working users in place; the given elements are stored as they are.
        this.users.clear();
        this.users.addAll(users);
    }

    private String getTranslation(String key) {
        // Goes through the translator singleton; used for the message titles, texts and button
        // labels.
        return Translator.instance().getTranslation(key);
    }

    /**
     * Table model showing the translated names of {@link AuthPolicy} entries.
     */
    private static class AuthorizationProtocolsTableModel extends ListEditor.AbstractListEditorTableModel<AuthPolicy> {

        public AuthorizationProtocolsTableModel(List<AuthPolicy> data) {
            super(data);
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Ignores the column index and uses the row's policy name as the translation key.
            return Translator.instance().getTranslation(data.get(row).getName());
        }

    }
}
