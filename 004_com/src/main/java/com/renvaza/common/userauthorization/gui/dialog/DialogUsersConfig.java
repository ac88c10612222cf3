package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthModelProvider;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog to configure users of a system/device wrapped in an object of IAuthModelProvider class.
 * <p >
 * The user data are displayed in a table with users as rows and roles and some user data as columns.
 * To change the table data a DialogTableEntryEditor is opened with a DialogUserConfigEntry
 * panel. This panel contains editable data of a user.
 * </p>
 *
 */
public class DialogUsersConfig extends HPanel implements DialogTableEditorListener<AuthorizationUser>, ListSelectionListener  {

    /**
     * Model and renderer both index this list by model row, so it must be set before the table is
     * first painted.
     */
    private TableModelUserManagementConfig tableModelUserMgmntConfig;
    private IAuthModelProvider authProvider;
    /**
     * Shared by reference with the table model, the name renderer and the selection handler;
     * whatever list initAsDialog or initAsBean sets is the one edited.
     */
    private List<AuthorizationUser> users;

    /** Widths of the table columns */
    private static final int[] tableColumnWidths = { 120, 100 };
    private DialogTableEditor<AuthorizationUser> tableEditor;

    public DialogUsersConfig() {
        initComponents();
    }

    /**
     * Opens this panel in a dialog.
     * @param aOwner    the parent which owns the dialog.
     * @param aDialogContext the DialogContext.
     * @param aAuthProvider IAuthModelProvider which wraps a list of users.
     */
    public static void openDialog(Window aOwner, DialogContext aDialogContext, IAuthModelProvider aAuthProvider) {
        // The panel is built with initAsDialog, so the table edits a copy of the provider's user
        // list until messageOK writes it back.
        OkCancelDialog lDialog = new OkCancelDialog(aOwner, new DialogUsersConfig().initAsDialog(aDialogContext, aAuthProvider), aDialogContext, false);
        lDialog.setHideHelpButton(true);
        lDialog.setEnabledModifyButtons(true);
        lDialog.setTitle("USM_USERS_CONFIG");
        Translator.instance().localizeComponent(lDialog);
        lDialog.pack();
        lDialog.centerToOwner();
        lDialog.setVisible(true);
    }

    /**
     * Opens this panel in a dialog.
     * @param aParent the parent component of the dialog.
     * @param aDialogContext the DialogContext.
     * @param aAuthProvider IAuthModelProvider consisting of a list of users.
     */
    public static void openDialog(Component aParent, DialogContext aDialogContext, IAuthModelProvider aAuthProvider) {
        // SwingUtilities.getWindowAncestor returns null when aParent is not inside a window; the
        // dialog then gets a null owner.
        openDialog(SwingUtilities.getWindowAncestor(aParent), aDialogContext, aAuthProvider);
    }

    public DialogUsersConfig initAsDialog(DialogContext aDialogContext, IAuthModelProvider aAuthProvider) {
        // Copies only the list; the AuthorizationUser objects are shared, so cell edits through setValueAt
        // change the provider's users directly.
        users = new ArrayList<>(aAuthProvider.getUsers());
        return init(aDialogContext, aAuthProvider);
    }

    /**
     * Hands over the users list to be edited.
     * @param aDialogContext the DialogContext.
     * @param aAuthProvider the IAuthModelProvider.
     * @param aUsers the list of users.
     * @return itself.
     */
    public DialogUsersConfig initAsBean(DialogContext aDialogContext, IAuthModelProvider aAuthProvider, List<AuthorizationUser> aUsers) {
        // The caller's list is used as is, so added or removed rows and cell edits go straight
        // into aUsers.
        users = aUsers;
        return init(aDialogContext, aAuthProvider);
    }

    /**
     * Each call adds this panel as another selection listener, so it is meant to run once per
     * instance.
     */
    private DialogUsersConfig init(DialogContext aDialogContext, IAuthModelProvider aAuthProvider) {
        setDialogContext(aDialogContext);
        authProvider = aAuthProvider;
        tableEditor.getTable().getSelectionModel().addListSelectionListener(this);
        tableEditor.setDuplicateButtonVisible(false);
        // Roles are copied once here, so the role columns stay fixed even if the provider's roles
        // change later.
        tableModelUserMgmntConfig = new TableModelUserManagementConfig(aAuthProvider.getRoles());
        tableEditor.setup(users, tableModelUserMgmntConfig, tableColumnWidths, AuthorizationUser.class, DialogUserConfigEntry.class, aAuthProvider, this, getDialogContext());

        // Set a specific cell renderer to the userName column to visualize when user names are equal.
        // When user names are equal, indicate this by colouring the cell background with orange irrelevant of selected state.
        tableEditor.getTable().getColumnModel().getColumn(ColIndex.UserName.ordinal()).setCellRenderer(new IdentifierRenderer());
        return this;
    }

    @Override
    public boolean messageOK(boolean aIgnoreIncompleteData) {
        // Always returns true, so OK is never refused, not even for duplicate user names that the
        // renderer only marks orange.
        authProvider.setUsers(tableEditor.getCurrentData());
        return true;
    }

    private void initComponents() {
        tableEditor = new DialogTableEditor<>();
        setMinimumSize(new Dimension(300, 200));
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(16, 0, 0, 0);
        add(tableEditor, gridBagConstraints);
    }

    /** Fills the user name and policy columns and draws one check box column per role into the table. Whether a check box is checked or not is fetched from user class depending on role id's. */
    private class TableModelUserManagementConfig extends AbstractTableModel {

        /**
         * The order of this list fixes the order of the role columns after the fixed columns.
         */
        private final List<AuthorizationRole> roles = new ArrayList<>();

        public TableModelUserManagementConfig(Collection<AuthorizationRole> aRoles) {
            roles.addAll(aRoles);
        }

        @Override
        public int getRowCount() {
            return users.size();
        }

        @Override
        public int getColumnCount() {
            // With UserName and Policy (MaxCol ordinal 2) and 3 roles there are 5 columns: 0 and 1
            // are fixed, 2 to 4 are roles.
            return ColIndex.MaxCol.ordinal() + roles.size();
        }

        @Override
        public Class getColumnClass(int aColumnIndex) {
            if (aColumnIndex < ColIndex.MaxCol.ordinal()) {
                switch (ColIndex.values()[aColumnIndex]) {
                    case UserName:
                    case Policy:
                        return String.class;
                }
            }
            // Role columns report Boolean, so JTable shows and edits them as check boxes.
            return Boolean.class;
        }

        @Override
        public String getColumnName(int aColumn) {
            Translator lTranslator = Translator.instance();
            if (aColumn < ColIndex.MaxCol.ordinal()) {
                switch (ColIndex.values()[aColumn]) {
                    case UserName:
                        return lTranslator.getTranslation("USM_USER_NAME");
                    case Policy:
                        return lTranslator.getTranslation("USM_AUTH_POLICY");
                }
            }
            // Column 3 maps to roles.get(1).
            return roles.get(toTableColumnIndex(aColumn)).getRoleName();
        }

        @Override
        public Object getValueAt(int aRowIndex, int aColumnIndex) {
            final AuthorizationUser user = users.get(aRowIndex);
            if (aColumnIndex < ColIndex.MaxCol.ordinal()) {
                switch (ColIndex.values()[aColumnIndex]) {
                    case UserName:
                        return user.getUserName();
                    case Policy:
                        // Assumes every user has a non-null policy; the enum constant's name is
                        // shown.
                        return user.getProtocol().name();
                }
            }
            // Membership is checked by role id, not by the AuthorizationRole object.
            return user.getRolesIds().contains(roles.get(toTableColumnIndex(aColumnIndex)).getRoleId());
        }

        @Override
        public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
            if (aColumnIndex < ColIndex.MaxCol.ordinal()) {
                switch (ColIndex.values()[aColumnIndex]) {
                    case UserName:
                        /** the user name must not contain spaces, i.e. will be automatically replaced by underscore characters.*/
                        users.get(aRowIndex).setUserName(String.class.cast(aValue).trim().replaceAll("\\s", "_"));
                        break;
                    case Policy:
                        // AuthorizationProtocols.valueOf throws IllegalArgumentException for text that is not
                        // an exact constant name.
                        users.get(aRowIndex).setProtocol(AuthorizationProtocols.valueOf(String.class.cast(aValue)));
                        break;
                }
            } else {
                // aValue must be a non-null Boolean; null fails on unboxing and any other type
                // fails the cast.
                if (Boolean.class.cast(aValue)) {
                    users.get(aRowIndex).addRoleId(roles.get(toTableColumnIndex(aColumnIndex)).getRoleId());
                } else {
                    users.get(aRowIndex).getRolesIds().remove(roles.get(toTableColumnIndex(aColumnIndex)).getRoleId());
                }
            }
        }

        @Override
        public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
            /** Only cells of LOCAL users are editable, except for their policy column*/
            if (users.get(aRowIndex).getProtocol() == AuthorizationProtocols.LOCAL) {
                // Rows whose policy is not LOCAL are fully read-only.
                return aColumnIndex != ColIndex.Policy.ordinal();
            }
            return false;
        }

        /** Computes index of roles column */
        private int toTableColumnIndex(int aColumnIndex) {
            // Converts a table column to an index into roles; only valid for columns at or after
            // MaxCol.
            return aColumnIndex - ColIndex.MaxCol.ordinal();
        }
    }

    @Override
    public void dataModified() {
        /** not implemented */
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<AuthorizationUser> aDialogTableEntryEditor) {
        /** not implemented */
    }

    /**
     * Initialises a newly added user with authProvider.
     * @param aNewRow the new user entry
     */
    @Override
    public void tableRowAdded(final AuthorizationUser aNewRow) {
        // Ties every new row to the provider this dialog was opened for.
        aNewRow.setRolesProvider(authProvider);
    }

    @Override
    public void tableRowModified(AuthorizationUser aNewRow) {
        /** not implemented */
    }

    @Override
    public void tableRowRemoved(final AuthorizationUser aRemovedRow) {
        /** not implemented */
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Intermediate events during a drag are skipped; only the final selection counts.
        if (listSelectionEvent.getValueIsAdjusting()) {
            // an action shall not be executed if ListSelectionEvent step is in progress
            return;
        }

        // With several rows selected the last one decides the edit button; an empty selection
        // leaves the button as it was.
        for (int row: tableEditor.getTable().getSelectedModelRows()) {
            /** The edit button of DialogTableEditor is enabled for LOCAL user policy only.*/
            boolean showEditLocalData = users.get(row).getProtocol() == AuthorizationProtocols.LOCAL;
            tableEditor.setEditButtonEnabled(showEditLocalData);
        }
    }

    /** The cell renderer colourises a cell if the user name is not unique.*/
    private class IdentifierRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // Sets text and default colours first; the background is then overridden below.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            try {
                /** current user to be analyzed*/
                final AuthorizationUser currentUser = users.get(tableEditor.getTable().convertRowIndexToModel0(row));
                /** model index of the user compared with the current user*/
                int i = 0;
                for (AuthorizationUser user : users) {
                    // Exact, case-sensitive name comparison against every other row, so each
                    // painted cell costs one pass over all users.
                    if (i != tableEditor.getTable().convertRowIndexToModel0(row) && user.getUserName().equals(currentUser.getUserName())) {
                        // Orange wins over the selection colour, so duplicates stay visible in
                        // selected rows.
                        setBackground(Color.ORANGE);
                        return this;
                    }
                    ++i;
                }
                // The renderer instance is reused for every cell, so an orange set for an earlier
                // cell must be reset here.
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                } else {
                    setBackground(table.getBackground());
                }
            } catch (Exception e) {
                // Any failure here, such as a null user name, is only printed; the cell still
                // renders with super's colours.
                System.err.println(e);
            }
            return this;
        }
    }

    /**Table column indices*/
    private enum ColIndex {
        UserName,
        Policy,
        /**
         * MaxCol is not a real column; its ordinal is the number of fixed columns.
         */
        MaxCol                   // marks the next column index where roles columns begin
    }
}
