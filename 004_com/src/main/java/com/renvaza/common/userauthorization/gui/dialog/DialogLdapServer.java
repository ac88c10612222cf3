/*
 * Edits an LDAP server configuration in a panel that an OkCancelDialog shows. openDialog builds
 * the panel, localizes it and copies the config into the fields with displayValues, while the role
 * table reads the config's role list directly. On OK, messageOK checks host and port, marks bad
 * entries in red and refuses to close. If both pass, it writes every field and each role's group
 * back into the config. messageCancel returns true without writing anything.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.userauthorization.protocols.ldap.LdapRoleConfig;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig.LdapServerConfigRole;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog to configure the LDAP server that checks users, and the LDAP group of each role. Empty
 * fields take the defaults of {@link LdapServerConfig}; a port of 0 is the protocol's default.
 */
public class DialogLdapServer extends HPanel implements DialogTableEditorListener<LdapServerConfigRole> {

  /**
   * The config being edited; messageOK writes into it only after host and port pass the checks.
   */
  private final LdapServerConfig ldapServerConfig;
  /**
   * Role list of the config, read by the table model, handed to the table editor in the
   * constructor and written back in messageOK.
   */
  private final List<LdapServerConfigRole> listLdapServerConfigRole;

  private final JTextField editfieldDomainName = new JTextField();
  private final JTextField editfieldHost = new JTextField();
  private final JTextField editfieldPortNumber = new JTextField();
  private final JCheckBox checkboxSecure = new JCheckBox("USM_LDAP_SECURE");
  private final JTextField editfieldLoginUserPattern = new JTextField();
  private final JTextField editfieldUserSearchAttr = new JTextField();
  private final JTextField editfieldUserSearchPattern = new JTextField();
  private final JTextField editfieldGroupMemberAttr = new JTextField();
  private final JTextField editfieldRdnDomainComponent = new JTextField();
  private final JTextField editfieldRdnOrganizationalUnit = new JTextField();
  private final JLabel labelHost = new JLabel("USM_LDAP_SERVER:");
  private final JLabel labelPortNumber = new JLabel("USM_LDAP_PORT:");
  private final DialogTableEditor<LdapServerConfigRole> dialogTableEditorRoles = new DialogTableEditor<>();

  /**
   * One width per table column, in ColIndex order: role name, common name, distinguished name.
   */
  private static final int[] tableColumnWidths = new int[] { 120, 120, 240 };

  /**
   * Builds the components but leaves the fields empty: displayValues must be called before the
   * panel is shown, as openDialog does.
   */
  public DialogLdapServer(DialogContext context, LdapServerConfig ldapServerConfig) {
    super(context);
    // The same help topic as the user management panel, like the RADIUS dialog.
    setHelpTag(DialogUserMgmtPanel.class.getSimpleName());
    this.ldapServerConfig = ldapServerConfig;
    // Taken before setup below, which receives this list and whose table model reads it.
    this.listLdapServerConfigRole = ldapServerConfig.getRoles();

    initComponents();

    // The roles come from the roles provider: their groups are edited, none is added or removed.
    dialogTableEditorRoles.setAllButtonsVisible(false);
    // Comes after setAllButtonsVisible(false), so that only the edit button is shown.
    dialogTableEditorRoles.setEditButtonVisible(true);
    dialogTableEditorRoles.setup(listLdapServerConfigRole, new TableModelLdapServerConfigRole(), tableColumnWidths,
        LdapServerConfigRole.class, DialogLdapServerConfigRoleEntry.class, this, this, context);
  }

  /**
   * The labels and title hold translation keys such as USM_LDAP_SERVER_CONFIG, so the dialog is
   * localized before it is shown. The fields are filled after that, then the dialog is sized with
   * pack and centered on its owner.
   */
  public static void openDialog(Window parent, DialogContext context, LdapServerConfig ldapServerConfig) {
    DialogLdapServer dialogLdapServerConfig = new DialogLdapServer(context, ldapServerConfig);
    OkCancelDialog dlg = new OkCancelDialog(parent, dialogLdapServerConfig, context, true);
    dlg.setTitle("USM_LDAP_SERVER_CONFIG");
    Translator.instance().localizeComponent(dlg);
    dialogLdapServerConfig.displayValues();
    dlg.pack();
    dlg.centerToOwner();
    dlg.setVisible(true);
  }

  /**
   * getWindowAncestor returns null for a component that is not inside a window, and that null is
   * passed on as the parent.
   */
  public static void openDialog(Component anyChildofParent, DialogContext context, LdapServerConfig ldapServerConfig) {
    openDialog(SwingUtilities.getWindowAncestor(anyChildofParent), context, ldapServerConfig);
  }

  /**
   * Lays out a grid: column 0 is used only by the two separators, which span three columns. Labels
   * sit in column 1 and fields in column 2. Row 0 holds the first separator and rows 1 to 10 hold
   * the ten field rows. Row 11 holds the roles separator, and row 12 holds the table, which takes
   * all extra height.
   */
  private void initComponents() {
    setMinimumSize(new Dimension(400, 300));
    setPreferredSize(new Dimension(600, 520));
    setLayout(new GridBagLayout());

    BeanSeparator beanSeparator1 = new BeanSeparator();
    beanSeparator1.setText("USM_LDAP_SERVER_CONFIG");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(beanSeparator1, gridBagConstraints);

    // Each addRow call takes the next row, so row is 11 after the ten calls.
    int row = 1;
    addRow(row++, new JLabel("USM_LDAP_DOMAIN_NAME:"), editfieldDomainName);
    addRow(row++, labelHost, editfieldHost);
    editfieldPortNumber.setDocument(new IntegerDocument());
    addRow(row++, labelPortNumber, editfieldPortNumber);
    // The empty label keeps the checkbox in column 2, lined up with the text fields.
    addRow(row++, new JLabel(""), checkboxSecure);
    addRow(row++, new JLabel("USM_LDAP_LOGIN_USER_PATTERN:"), editfieldLoginUserPattern);
    addRow(row++, new JLabel("USM_LDAP_USER_SEARCH_ATTR:"), editfieldUserSearchAttr);
    addRow(row++, new JLabel("USM_LDAP_USER_SEARCH_PATTERN:"), editfieldUserSearchPattern);
    addRow(row++, new JLabel("USM_LDAP_GROUP_MEMBER_ATTR:"), editfieldGroupMemberAttr);
    addRow(row++, new JLabel("USM_LDAP_RDN_DOMAIN_COMPONENT:"), editfieldRdnDomainComponent);
    addRow(row++, new JLabel("USM_LDAP_RDN_ORGANIZATIONAL_UNIT:"), editfieldRdnOrganizationalUnit);

    BeanSeparator beanSeparatorEditorRoles = new BeanSeparator();
    beanSeparatorEditorRoles.setText("USM_LDAP_ROLES_CONFIG");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = row++;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(15, 5, 5, 5);
    add(beanSeparatorEditorRoles, gridBagConstraints);

    // The table starts in column 1 with width 2, so it lines up with the labels and fields;
    // weighty 1.0 gives it the height the field rows leave.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = row;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(dialogTableEditorRoles, gridBagConstraints);
  }

  /**
   * Places the label right-aligned in column 1 and the field in column 2. Only the field has
   * weightx 1.0, so it takes the extra width, and its vertical insets of 1 keep the field rows
   * closer together than the label insets of 5 would.
   */
  private void addRow(int row, JLabel label, Component field) {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = row;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    add(label, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = row;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(1, 5, 1, 5);
    add(field, gridBagConstraints);
  }

  /**
   * Copies the config into the fields; the port is shown as a number, so a port of 0 appears as
   * "0". It leaves the role table alone, which reads the role list itself.
   */
  public void displayValues() {
    editfieldDomainName.setText(ldapServerConfig.getDomainName());
    editfieldHost.setText(ldapServerConfig.getHost());
    editfieldPortNumber.setText(Integer.toString(ldapServerConfig.getPortNumber()));
    checkboxSecure.setSelected(ldapServerConfig.isSecure());
    editfieldLoginUserPattern.setText(ldapServerConfig.getLoginUserPattern());
    editfieldUserSearchAttr.setText(ldapServerConfig.getUserSearchAttr());
    editfieldUserSearchPattern.setText(ldapServerConfig.getUserSearchPattern());
    editfieldGroupMemberAttr.setText(ldapServerConfig.getGroupMemberAttr());
    editfieldRdnDomainComponent.setText(ldapServerConfig.getRdnDomainComponent());
    editfieldRdnOrganizationalUnit.setText(ldapServerConfig.getRdnOrganizationalUnit());
  }

  @Override
  public boolean messageOK(boolean closeAlways) {
    // Resets both labels first, so a red mark from an earlier failed OK is cleared when the value
    // is now valid.
    labelHost.setForeground(Color.BLACK);
    labelPortNumber.setForeground(Color.BLACK);

    // One host or several, separated by blanks or commas, as the LDAP backend reads them.
    String host = editfieldHost.getText().trim();
    // 0 is the fallback value given to convertToInt, and the range check below accepts it.
    int portNumber = ConversionUtils.convertToInt(editfieldPortNumber.getText(), 0);

    boolean isValid = true;
    if (host.isEmpty()) {
      labelHost.setForeground(Color.RED);
      isValid = false;
    }
    // 0 to 65535 is the range of TCP port numbers; 0 passes and stands for the protocol's default.
    if (portNumber < 0 || portNumber > 65535) {
      labelPortNumber.setForeground(Color.RED);
      isValid = false;
    }
    // Both checks run before this return, so an empty host and a bad port are marked in the same
    // pass; nothing has been written to the config yet. closeAlways is not used.
    if (!isValid) {
      return false;
    }

    // The host was trimmed above; the other fields are trimmed here, and an empty field is passed
    // on as an empty string.
    ldapServerConfig.update(editfieldDomainName.getText().trim(), host, portNumber, checkboxSecure.isSelected(),
        editfieldLoginUserPattern.getText().trim(), editfieldUserSearchAttr.getText().trim(),
        editfieldUserSearchPattern.getText().trim(), editfieldGroupMemberAttr.getText().trim(),
        editfieldRdnDomainComponent.getText().trim(), editfieldRdnOrganizationalUnit.getText().trim());
    // Writes each role back by its role id with its common name and distinguished name; this
    // happens only after the server fields pass the checks.
    for (LdapServerConfigRole role : listLdapServerConfigRole) {
      ldapServerConfig.setRoleConfig(
          new LdapRoleConfig(role.getRoleId(), role.getRdnCommonName(), role.getDistinguishedName()));
    }
    return true;
  }

  @Override
  public boolean messageCancel() {
    return true;
  }

  /**
   * Tells the table that every row may have changed, so it reads the role list again. The cast
   * relies on the TableModelLdapServerConfigRole that the constructor passes to setup.
   */
  @Override
  public void dataModified() {
    ((AbstractTableModel) dialogTableEditorRoles.getTable().getModel()).fireTableDataChanged();
  }

  /**
   * These callbacks do nothing; with only the edit button shown, the user cannot add or remove
   * rows.
   */
  @Override
  public void editorOpened(DialogTableEntryEditor<LdapServerConfigRole> dialog) {
  }

  @Override
  public void tableRowAdded(LdapServerConfigRole entry) {
  }

  @Override
  public void tableRowModified(LdapServerConfigRole role) {
  }

  @Override
  public void tableRowRemoved(LdapServerConfigRole entry) {
  }

  /**
   * The order of the constants is the column order: getColumnCount is their count, column indexes
   * map to them through values(), and tableColumnWidths must follow the same order.
   */
  private enum ColIndex {
    RoleName, RdnCommonName, DistinguishedName
  }

  // table model for the LDAP groups of the roles
  private class TableModelLdapServerConfigRole extends AbstractTableModel {

    @Override
    public int getColumnCount() {
      return ColIndex.values().length;
    }

    @Override
    public String getColumnName(int column) {
      // A column outside 0 to 2 throws ArrayIndexOutOfBoundsException here; the default branch is
      // DistinguishedName.
      switch (ColIndex.values()[column]) {
        case RoleName:
          return Translator.instance().getTranslation("USM_ACCESS_ROLE_NAME");
        case RdnCommonName:
          return Translator.instance().getTranslation("USM_LDAP_RDN_COMMON_NAME");
        default:
          return Translator.instance().getTranslation("USM_LDAP_DISTINGUISHED_NAME");
      }
    }

    @Override
    public int getRowCount() {
      // Reads the shared list on each call, so edits to its entries appear once dataModified has
      // fired the change.
      return listLdapServerConfigRole.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
      LdapServerConfigRole role = listLdapServerConfigRole.get(row);
      switch (ColIndex.values()[column]) {
        case RoleName:
          return role.getRoleName();
        case RdnCommonName:
          return role.getRdnCommonName();
        default:
          // The table shows getResolvedDistinguishedName, while messageOK stores
          // getDistinguishedName.
          return role.getResolvedDistinguishedName();
      }
    }
  }
}
