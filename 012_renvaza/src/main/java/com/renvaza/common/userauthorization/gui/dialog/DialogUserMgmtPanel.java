/*
 * Builds the user management settings panel: an embedded role editor, buttons that open the local
 * user, LDAP and RADIUS dialogs, a list editor that picks and orders authentication protocols, and
 * two option check boxes. The constructor copies roles and users from the authorization manager
 * into working lists. The child dialogs read and write those lists through this panel's
 * IAuthModelProvider methods. On confirmation, messageOK builds a candidate configuration and
 * checks whether user management is active now and would be active afterwards. It may then ask the
 * user to accept the change or test credentials, and only then writes everything back to the
 * manager and saves.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.listeditor.ListEditor;
import com.renvaza.common.userauthorization.kernel.AuthorizationTester;
import com.renvaza.common.userauthorization.kernel.IAuthorizationManager;
import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthModelProvider;
import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserManagementConfig;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;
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
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class DialogUserMgmtPanel extends HPanel implements IAuthModelProvider
{
	private final DialogContext dialogContext;
   private final IAuthorizationManager authorizationManager;
   private final IAuthorizationService authorizationService;
   private final IAuthorizedSession authorizedSession;
   /**
    * Permission checked on the session user to decide whether the panel may be edited and saved,
    * and required of any user tested against a new configuration.
    */
   private final IAuthorizationPermission userMgmtPerm;
   private final AuthorizationUser authorizedUser;
   /**
    * Working copy of the roles, edited by the role bean and the child dialogs; it reaches the
    * manager only when saveUserManagement gets past its confirmations.
    */
   private final List<AuthorizationRole> roles = new ArraySet<AuthorizationRole>();
   /**
    * Maps each role id to its role; filled once in the constructor from the roles loaded there.
    */
   private final Map<String, AuthorizationRole> rolesByRoleId = new HashMap<String, AuthorizationRole>();
   /**
    * Working copy of the users, handled the same way as roles: edited through setUsers and written
    * to the manager only on save.
    */
   private final List<AuthorizationUser> users = new ArraySet<AuthorizationUser>();
   /**
    * Components disabled as a group by sensitiveUserMgmt when the session user lacks userMgmtPerm.
    */
   private final List<Component> userMgmtComponents = new ArrayList<Component>();
   /**
    * Loaded from the manager in showValues, with this panel registered as their roles provider.
    */
   private LdapServerConfig ldapServerConfig;
   private RadiusServerConfig radiusServerConfig;
   /**
    * Fixed at construction and read only through getHidePasswords.
    */
   private final boolean hidePasswords;


	public DialogUserMgmtPanel(DialogContext context, IAuthorizationPermission userMgmtPerm, boolean hidePasswords)
	{
		super(context);
		this.dialogContext = context;
		this.userMgmtPerm = userMgmtPerm;
		this.hidePasswords = hidePasswords;

      // The service and manager are reached through the session, so the session user's context
      // decides which manager this panel edits.
      authorizedSession = context.getAuthorizedSession();
      authorizedUser = authorizedSession.getAuthorizedUser();
      authorizationService = authorizedSession.getAuthorizationService();
      authorizationManager = authorizationService.getAuthorizationManager();
		// Roles are loaded before initComponents so that initAsBean below receives a filled list.
		roles.addAll(authorizationManager.getRoles());
      for (AuthorizationRole role : roles)
      {
         rolesByRoleId.put(role.getRoleId(), role);
      }
		users.addAll(authorizationManager.getUsers());


      // Creates every control field; anything that touches beanRolesConfig, the check boxes or
      // policiesListEditor must come after this call.
      initComponents();

		beanRolesConfig.initAsBean(context, roles);

		// collect components to set insensitive, if session user hasn't authorized rights
		initUserMgmtComponents(getComponents());

		// Applied after initComponents, so these 300 x 200 sizes replace the 354 x 660 set there.
		setPreferredSize(new Dimension(300, 200));
		setMinimumSize(new Dimension(300, 200));
      // Runs last because it fills the controls created above and then applies the
      // permission-based disabling.
      showValues();
   }


	public boolean getHidePasswords()
	{
		return hidePasswords;
	}


   /**
    * Creates the form's components and lays them out.
    */
   private void initComponents()
   {
      beanSeparator1 = new BeanSeparator();
      beanRolesConfig = new DialogRolesConfig();
      beanSeparator2 = new BeanSeparator();
      editUsersLabel = new JLabel();
      editLdapLabel = new JLabel();
      editRadiusLabel = new JLabel();
      editUsersButton = new JButton();
      editLdapButton = new JButton();
      editRadiusButton = new JButton();
      policiesListEditor = new ListEditor<AuthorizationProtocols>();
      labelFill = new JLabel();
      jLabel1 = new JLabel();
      checkBoxUseCachedCredentials = new JCheckBox();
      checkBoxTryNextPolicyOnReject = new JCheckBox();

      // Overridden by the smaller sizes the constructor sets after this method returns.
      setMinimumSize(new Dimension(354, 660));
      setPreferredSize(new Dimension(354, 660));
      setLayout(new GridBagLayout());

      beanSeparator1.setText("USM_ACCESS_ROLES");
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 6;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(15, 5, 5, 5);
      add(beanSeparator1, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      // The role editor starts in column 1, so column 0 stays an indent under the full-width
      // separator.
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 5;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      add(beanRolesConfig, gridBagConstraints);

      beanSeparator2.setText("USM_AUTH_POLICIES");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 6;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(15, 5, 5, 5);
      add(beanSeparator2, gridBagConstraints);

      editUsersLabel.setText("USM_SERVICE_LOCAL:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(editUsersLabel, gridBagConstraints);

      editLdapLabel.setText("USM_SERVICE_LDAP:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(editLdapLabel, gridBagConstraints);

      editRadiusLabel.setText("USM_SERVICE_RADIUS:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(editRadiusLabel, gridBagConstraints);

      editUsersButton.setText("EDIT");
      editUsersButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent evt)
         {
            editUsersButtonActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(editUsersButton, gridBagConstraints);

      editLdapButton.setText("EDIT");
      editLdapButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent evt)
         {
            editLdapButtonActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(editLdapButton, gridBagConstraints);

      editRadiusButton.setText("EDIT");
      editRadiusButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent evt)
         {
            editRadiusButtonActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(editRadiusButton, gridBagConstraints);

      policiesListEditor.setLeftTitle("USM_AVAILABLE_POLICIES");
	  policiesListEditor.setMinimumSize(new Dimension(450, 120));
      policiesListEditor.setPreferredSize(new Dimension(450, 120));
      policiesListEditor.setRightTitle("USM_AUTH_POLICIES_ORDER");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.gridwidth = 5;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(policiesListEditor, gridBagConstraints);

      // The filler takes weight 1 in both directions in the bottom-right cell, absorbing spare
      // space so the rows above stay packed to the top.
      labelFill.setText("              ");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 5;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      add(labelFill, gridBagConstraints);

      // An empty label with a small horizontal weight gives column 0 a little of the spare width
      // as a left indent.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 0.1;
      add(jLabel1, gridBagConstraints);

      // This default is overwritten in showValues with the manager's stored value.
      checkBoxUseCachedCredentials.setSelected(true);
      checkBoxUseCachedCredentials.setText("USM_USE_CACHED_CREDENTIALS");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      add(checkBoxUseCachedCredentials, gridBagConstraints);

      checkBoxTryNextPolicyOnReject.setSelected(true);
      checkBoxTryNextPolicyOnReject.setText("USM_TRY_NEXT_POLICY");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      add(checkBoxTryNextPolicyOnReject, gridBagConstraints);

   }


   private void editUsersButtonActionPerformed(ActionEvent evt)
   {
      startUsersConfigDialog();
   }

   private void editLdapButtonActionPerformed(ActionEvent evt)
   {
      startLdapConfigDialog();
   }

   private void editRadiusButtonActionPerformed(ActionEvent evt)
   {
      startRadiusConfigDialog();
   }


   ////////////////////////////////////////////////////////////////////////////////
   // Action plugin
   @Override
   public boolean messageOK(boolean showError)
   {
      // Returns false when the user cancels a confirmation, or when a confirmation would be needed
      // but showError is false; in both cases nothing is written.
      return saveUserManagement(showError);
   }


   /**
    * Always returns true; it copies the manager's state into the check boxes, server configs and
    * protocol list editor.
    */
   private boolean showValues()
   {
      boolean ret = true;
      checkBoxUseCachedCredentials.setSelected(authorizationManager.getUseCachedCredentials());
      checkBoxTryNextPolicyOnReject.setSelected(authorizationManager.getTryNextPolicyOnReject());
      ldapServerConfig = authorizationManager.getLdapServerConfig();
      // Registering this panel as roles provider means the server configs see the working roles,
      // as copies from getRoles, rather than the manager's.
      ldapServerConfig.setRolesProvider(this);
      radiusServerConfig = authorizationManager.getRadiusServerConfig();
      radiusServerConfig.setRolesProvider(this);

      // populate listeditor AuthProtocol -> Policy
      List<AuthorizationProtocols> fullList = new ArrayList<AuthorizationProtocols>(authorizationManager.getAvailableProtocols());
      List<AuthorizationProtocols> selectionList = new ArrayList<AuthorizationProtocols>();
      // The TreeSet sorts the policies by their natural ordering and drops any that compare equal,
      // and that order becomes the initial order of the right-hand list.
      for (IAuthorizationPolicy policy : new TreeSet<IAuthorizationPolicy>(authorizationManager.getPolicies()))
      {
         selectionList.add(policy.getProtocol());
      }
      // Each list gets its own table model built over the same list instance passed as data.
      policiesListEditor.setup(fullList,
                               new AuthorizationProtocolsTableModel(fullList),
                               selectionList,
                               new AuthorizationProtocolsTableModel(selectionList));

      // Must follow the value setup, so the disabling is not undone by filling the controls.
      sensitiveUserMgmt();

      return ret;
   }


   ///////////////////////////////////////////////////////////////////////////////
   // Users / Roles
   private void startUsersConfigDialog()
   {
      // The finally block runs sensitivePolicies also when checkRoles rejects the request or the
      // dialog throws.
      try
      {
         if (!checkRoles()) return;
         // This panel is passed both as parent component and as the model provider through which
         // the users dialog reads and replaces roles and users.
         DialogUsersConfig.openDialog(this, dialogContext, this);
      }
      finally
      {
         sensitivePolicies();
      }
   }


   private void startLdapConfigDialog()
   {
      try
      {
         if (!checkRoles()) return;
         DialogLdapServer.openDialog(this, dialogContext, ldapServerConfig);
      }
      finally
      {
         sensitivePolicies();
      }
   }


   private void startRadiusConfigDialog()
   {
      try
      {
         if (!checkRoles()) return;
         DialogRadiusServer.openDialog(this, dialogContext, radiusServerConfig);
      }
      finally
      {
         sensitivePolicies();
      }
   }


   /**
    * Blocks the user, LDAP and RADIUS dialogs until at least one role exists, and shows a hint
    * instead; returns true only when the roles list is non-empty.
    */
   private boolean checkRoles()
   {
      if (roles.isEmpty())
      {
         JOptionPane.showMessageDialog(this, getTranslation("USM_ACCESS_ROLES_CREATE_HINT"), getTranslation("USM_USER_MANAGEMENT"), JOptionPane.INFORMATION_MESSAGE);
         return false;
      }

      return true;
   }


   /////////////////////////////////////////////////////////////////////////////////////////////
   // User management
   private void initUserMgmtComponents(Component... userMgmtComponents)
   {
      // Appends to the field, so calling this more than once collects components cumulatively.
      this.userMgmtComponents.addAll(Arrays.asList(userMgmtComponents));
   }


   private void sensitiveUserMgmt()
   {
      // Only disables; nothing in this class re-enables the components once the check fails.
      if (!authorizedUser.isAuthorized(userMgmtPerm))
      {
         for (Component c : userMgmtComponents)
         {
            c.setEnabled(false);
         }
      }
   }


   private void sensitivePolicies()
   {
      if (!AuthorizationTester.hasLocalUser(users)) {}

      if (!ldapServerConfig.isConfigured()) {}

      if (!radiusServerConfig.isConfigured()) {}
   }


   private boolean saveUserManagement(boolean showError)
   {
      // Without the permission the panel was read-only, so confirmation succeeds without saving
      // anything.
      if (!authorizedUser.isAuthorized(userMgmtPerm)) return true;

      // policies
      List<IAuthorizationPolicy> newPolicies = new ArrayList<IAuthorizationPolicy>();
      // create list in priority order
      int prio = 0;
      // Priority is the position in the selected list, starting at 0; for a selection of LDAP then
      // LOCAL, LDAP gets priority 0 and LOCAL priority 1.
      for (AuthorizationProtocols selectedProtocol : policiesListEditor.getSelectionList())
      {
         newPolicies.add(new AuthorizationPolicy(selectedProtocol, prio));
         prio++;
      }

      // use this configuration for test
      UserManagementConfig configuration = new UserManagementConfig(newPolicies,
                                                                    roles,
                                                                    users,
                                                                    ldapServerConfig,
                                                                    radiusServerConfig,
                                                                    checkBoxUseCachedCredentials.isSelected(),
                                                                    checkBoxTryNextPolicyOnReject.isSelected());

      // isActive is judged on the stored state and goesActive on the candidate; the four
      // combinations choose between the deactivate prompt, the accept-or-test prompt, or saving
      // directly.
      boolean isActive = authorizationManager.isUserMgmtActive();
      boolean goesActive = authorizationManager.isUserMgmtActive(configuration);
      // The label lets the still-authorized case break out of the whole if chain and fall through
      // to saving without a prompt.
      checkActivation:
      if (isActive && !goesActive)
      {
         // user management deactivated or conditions changed
         if (!showError) return false;

         // An OK/Cancel confirmation is enough here, because turning management off cannot lock
         // the current user out.
         JEditorPane htmlPane = createHtmlPane(wrapHtmlFont("${USM_ACCEPT_DEACTIVATE}"));

         int ret = JOptionPane.showConfirmDialog(this,
                                                 htmlPane,
                                                 getTranslation("USM_USER_MANAGEMENT"),
                                                 JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.INFORMATION_MESSAGE);
         // Cancel and closing the dialog both abort without saving.
         if (ret != JOptionPane.OK_OPTION)
         {
            return false;
         }
      }
      else if (goesActive)
      {
         JEditorPane htmlPane;
         if (isActive)
         {
            // try authorizing current user with new config
            AuthorizationUser userNewAuthorized = authorizationService.authorizeSession(authorizedSession.getSessionId(), configuration);
            // If the session user keeps the permission under the new configuration, no prompt is
            // needed.
            if (userNewAuthorized.isAuthorized(userMgmtPerm))
            {
               // current user is still authorized with the new configuration
               break checkActivation;
            }

            // current user not authorized with the new configuration
            if (!showError) return false;

            // The middle paragraph is bold so the failure message stands out between the hint and
            // the test offer.
            htmlPane = createHtmlPane(wrapHtmlFont("${USM_ACCEPT_USER_HINT}") + "<p>" +
                                      wrapHtmlBoltFont("${USM_ACCEPT_USER_FAIL}") + "<p>" +
                                      wrapHtmlFont("${USM_ACCEPT_USER_TEST}"));
         }
         else
         {
            // user management activated
            if (!showError) return false;

            // Shown when management switches on, so the user can accept directly or prove first
            // that some account can still manage users.
            htmlPane = createHtmlPane(wrapHtmlFont("${USM_ACCEPT_ACTIVATE}") + "<p>" +
                                      wrapHtmlFont("${USM_ACCEPT_USER_HINT}") + "<p>" +
                                      wrapHtmlFont("${USM_ACCEPT_USER_TEST}"));
         }

         // Option order maps to the return values: Accept is YES_OPTION (0), Test is NO_OPTION
         // (1), Cancel is CANCEL_OPTION (2), and Test is the default button.
         String[] options = {getTranslation("USM_ACCEPT_BUTTONACCEPT"), getTranslation("USM_ACCEPT_BUTTONTEST"), getTranslation("CANCEL")};

         int ret = JOptionPane.showOptionDialog(this,
                                                htmlPane,
                                                getTranslation("USM_USER_MANAGEMENT"),
                                                JOptionPane.YES_NO_CANCEL_OPTION,
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,
                                                options,
                                                options[1]);
         // For example, choosing Test returns 1, runs the credential loop, and saves only after a
         // user passes; closing the window returns CLOSED_OPTION (-1) and aborts.
         switch (ret)
         {
            case JOptionPane.YES_OPTION:
               // just save
               break;
            case JOptionPane.NO_OPTION:
               // authorize admin user
               if (!authorizeUserCredentials(configuration))
               {
                  return false;
               }
               JOptionPane.showMessageDialog(this, getTranslation("USM_ACCEPT_USER_TEST_SUCCESS"), getTranslation("USM_USER_MANAGEMENT"), JOptionPane.INFORMATION_MESSAGE);
               break;
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.CANCEL_OPTION:
               return false;
         }
      }

      // Only now is the working state copied into the manager, after every confirmation path has
      // either passed or returned false.
      authorizationManager.setRoles(roles);
      authorizationManager.setUsers(users);
      authorizationManager.setLdapServerConfig(ldapServerConfig);
      authorizationManager.setRadiusServerConfig(radiusServerConfig);
      authorizationManager.setPolicies(newPolicies);
      authorizationManager.setUseCachedCredentials(checkBoxUseCachedCredentials.isSelected());
      authorizationManager.setTryNextPolicyOnReject(checkBoxTryNextPolicyOnReject.isSelected());
      // Persists through the service reached from the dialog context's session, after all manager
      // setters have run.
      dialogContext.getAuthorizedSession().getAuthorizationService().saveUserManagement();

      return true;
   }


   /**
    * Repeats the credential prompt until a user holding userMgmtPerm under the candidate
    * configuration logs in. It returns false only when the user cancels the credentials dialog.
    */
   private boolean authorizeUserCredentials(UserManagementConfig configuration)
   {
      String lastUser = null;
      AuthorizationUser userNewAuthorized;
      do
      {
         // The name from the previous attempt is passed in to pre-fill the dialog; on the first
         // pass it is null.
         UserCredentials credentials = DialogUserCredentials.openDialog(this, dialogContext, lastUser);
         if (credentials == null)
         {
            return false;
         }
         lastUser = credentials.getName();


         // Authorization runs against the candidate configuration, not the stored one, so the test
         // shows whether someone can still manage users after saving.
         userNewAuthorized = authorizationManager.authorizeUser(credentials, configuration);
         if (!userNewAuthorized.isAuthorized(userMgmtPerm))
         {
            // Separates a user whose password is correct but who lacks the permission from one
            // whose credentials failed, and shows a different error for each.
            if (userNewAuthorized.authenticate(credentials.getPassword()))
            {
               // had authenticated, but not authorized
               JOptionPane.showMessageDialog(this, getTranslation("${USM_ACCEPT_USER_TEST_PERMISSION_FAILED_MSG}"), getTranslation("USM_USER_MANAGEMENT"), JOptionPane.ERROR_MESSAGE);
            }
            else
            {
               // had not authenticated
               JOptionPane.showMessageDialog(this, getTranslation("${USM_ACCEPT_USER_TEST_CREDENTIALS_FAILED_MSG}"), getTranslation("USM_USER_MANAGEMENT"), JOptionPane.ERROR_MESSAGE);
            }
         }
      }
      while (!userNewAuthorized.isAuthorized(userMgmtPerm));
      return true;
   }


   private JEditorPane createHtmlPane(String s)
   {
      // The whole markup, including any ${...} tokens, goes through the translator before it
      // reaches the pane.
      String htmlString = "<html>" + s + "</html>";
      JEditorPane htmlPane = new JEditorPane("text/html", getTranslation(htmlString));
      htmlPane.setEditable(false);
      // The pane's width follows this panel's preferred layout width, so the dialog text matches
      // the panel.
      int width = getLayout().preferredLayoutSize(this).width;
      // Setting a width first lets the HTML view wrap at that width; the preferred height read on
      // the next line then fits the wrapped text, and the 1000 is only a provisional height.
      htmlPane.setSize(width, 1000);
      htmlPane.setPreferredSize(new Dimension(width, htmlPane.getPreferredSize().height));
      htmlPane.setBackground(getBackground());

      return htmlPane;
   }


   private String wrapHtmlFont(String s)
   {
      // The size comes from the look-and-feel TextArea font; for a 12 point font this yields
      // font-size:12 in the span style.
      int fontSize = ((Font) UIManager.get("TextArea.font")).getSize();
      return "<span style=\"font-family:sans-serif;font-size:" + fontSize + "\">"
             + s + "</span>";
   }


   private String wrapHtmlBoltFont(String s)
   {
      // The bold span is nested inside the normal font span, so bold text keeps the same family
      // and size.
      return wrapHtmlFont("<span style=\"font-weight:bold\">" + s + "</span>");
   }


   /////////////////////////////////////////////////////////////////
   // Interface {@link com.renvaza.common.userauthorization.model.IAuthModelProvider}
   @Override
   public Collection<AuthorizationRole> getRoles()
   {
      // Returns copies made with the role copy constructor, in an unmodifiable collection, so
      // callers cannot change the working list except through setRoles.
      Collection<AuthorizationRole> rolesCopy = new ArrayList<AuthorizationRole>();
      for (AuthorizationRole role : roles)
      {
         rolesCopy.add(new AuthorizationRole(role));
      }
      return Collections.unmodifiableCollection(rolesCopy);
   }


   @Override
   public void setRoles(Collection<AuthorizationRole> roles)
   {
      // Clears and refills the existing list instead of replacing it, so the list object passed to
      // the role bean in the constructor receives the new contents.
      this.roles.clear();
      this.roles.addAll(roles);
   }


   @Override
   public Collection<AuthorizationUser> getUsers()
   {
      // Same copy scheme as getRoles: copies of each user, in a collection that cannot be
      // modified.
      Collection<AuthorizationUser> usersCopy = new ArrayList<AuthorizationUser>();
      for (AuthorizationUser user : users)
      {
         usersCopy.add(new AuthorizationUser(user));
      }
      return Collections.unmodifiableCollection(usersCopy);
   }


   @Override
   public void setUsers(Collection<AuthorizationUser> users)
   {
      // Replaces the working users in place; they reach the manager only through
      // saveUserManagement.
      this.users.clear();
      this.users.addAll(users);
   }


   ///////////////////////////////////////////////////////////////////////////////////////////
   private String getTranslation(String token)
   {
      // Looks each token up through the Translator singleton, shared by the panel and the table
      // model.
      return Translator.instance().getTranslation(token);
   }



   // Variables declaration
   private DialogRolesConfig beanRolesConfig;
   private BeanSeparator beanSeparator1;
   private BeanSeparator beanSeparator2;
   private JCheckBox checkBoxTryNextPolicyOnReject;
   private JCheckBox checkBoxUseCachedCredentials;
   private JButton editLdapButton;
   private JLabel editLdapLabel;
   private JButton editRadiusButton;
   private JLabel editRadiusLabel;
   private JButton editUsersButton;
   private JLabel editUsersLabel;
   private JLabel jLabel1;
   private JLabel labelFill;
   private ListEditor<AuthorizationProtocols> policiesListEditor;
   // End of variables declaration



   private static class AuthorizationProtocolsTableModel extends ListEditor.AbstractListEditorTableModel<AuthorizationProtocols>
   {
      /**
       * Wraps the given list as the model's data, used for both the available and the selected
       * side of the list editor.
       */
      public AuthorizationProtocolsTableModel(List<AuthorizationProtocols> data)
      {
         super(data);
      }


      @Override
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         // Every column of a row shows the same value, the translated label of that row's
         // protocol.
         return Translator.instance().getTranslation(data.get(rowIndex).getLabel());
      }
   }
}
