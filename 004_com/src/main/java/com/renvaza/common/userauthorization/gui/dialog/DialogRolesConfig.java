/*
 * Lists the roles in a DialogTableEditor, which offers new and delete rows and edits single roles
 * with DialogRoleConfigEntry. It starts in one of two ways. As a dialog, openDialog calls
 * initAsDialog, which works on a copy of the provider's role list. As a bean, initAsBean works
 * directly on the caller's list. Both paths end in init, which needs the table editor created by
 * the constructor, and in both the name column paints duplicate role names orange.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.IAuthRolesProvider;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table of all roles: one name column plus one Boolean column per permission. OK hands the table
 * editor's current data to the IAuthRolesProvider.
 */
public class DialogRolesConfig extends HPanel implements DialogTableEditorListener<AuthorizationRole>
// -------------------------------------------------------------------------
{
	/**
	 * Reads and writes the outer roles list, so roles must be set before the table asks for rows.
	 */
	private class TableModelUserRoleManagementConfig extends AbstractTableModel
	// ---------------------------------------------------------------------
	{
		/**
		 * The permission order is fixed once, here: table column c (c ≥ 1) maps to
		 * permissions.get(c - 1).
		 */
		private final List<IAuthorizationPermission> permissions = new ArrayList<>(AuthorizationRole.ALL_PERMISSIONS.getPermissions());

		@Override
		public int getRowCount()
		{
			return roles.size();
		}

		@Override
		public int getColumnCount()
		{
			// One fixed name column plus one column per permission; three permissions, for
			// example, give four columns, indexes 0 to 3.
			return ColIndex.MaxCol.ordinal() + permissions.size();
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			Translator translator = Translator.instance();
			if (columnIndex == ColIndex.RoleName.ordinal())
				return translator.getTranslation("USM_ACCESS_ROLE_NAME");
			else
				return translator.getTranslation(permissions.get(toTableColumnIndex(columnIndex)).getLabel());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Every cell, the name and each permission, can be edited in place.
			return true;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if (columnIndex == ColIndex.RoleName.ordinal())
			{
				return roles.get(rowIndex).getRoleName();
			}
			else
			{
				// A permission cell is true when the role holds that permission; column 2, for
				// example, checks the second permission in the list.
				return roles.get(rowIndex).getPermissions()
						.contains(permissions.get(toTableColumnIndex(columnIndex)));
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (columnIndex == ColIndex.RoleName.ordinal())
			{
				String name = String.class.cast(aValue);
				// Same cleanup as in the single-role editor: any character outside printable ASCII
				// becomes "_".
				name = name.replaceAll("[^\\p{Print}]", "_");
				roles.get(rowIndex).setRoleName(name);
			}
			else
			{
				IAuthorizationPermission permission = permissions.get(toTableColumnIndex(columnIndex));
				// The cast relies on a Boolean value, which matches what getColumnClass reports
				// for these columns.
				if ((Boolean) aValue)
					roles.get(rowIndex).addPermission(permission);
				else
					roles.get(rowIndex).removePermission(permission);

				// Repaints the whole row after a permission changes.
				fireTableRowsUpdated(rowIndex, rowIndex);
			}

		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			// Reporting Boolean makes JTable show these cells as check boxes.
			if (columnIndex == ColIndex.RoleName.ordinal())
				return String.class;
			else
				return Boolean.class;
		}

		private int toTableColumnIndex(int columnIndex)
		{
			// Turns a table column into a permissions index; it is only valid for columns after
			// the name column.
			return columnIndex - ColIndex.MaxCol.ordinal();
		}

	};

	private enum ColIndex
	{
		/**
		 * The ordinal of MaxCol is the number of fixed columns before the permissions, here 1.
		 */
		RoleName, MaxCol
	};

	// ---------------------------------------------------------------------
	// public static
	// ---------------------------------------------------------------------
	public static void openDialog(Window parent, DialogContext context, IAuthRolesProvider data)
	{
		DialogRolesConfig panel = new DialogRolesConfig();

		OkCancelDialog dialog = new OkCancelDialog(parent,
				panel.initAsDialog(context, data), context, false);
		dialog.setHideHelpButton(true);
		dialog.setEnabledModifyButtons(true);
		dialog.setTitle("USM_ACCESS_ROLES_CONFIG");
		Translator.instance().localizeComponent(dialog);
		// Packing after localizing sizes the dialog to the translated texts.
		dialog.pack();
		dialog.centerToOwner();
		dialog.setVisible(true);
		return;
	}

	public static void openDialog(Component parent, DialogContext context, IAuthRolesProvider data)
	{
		// Finds the window that holds parent and opens the dialog over it.
		openDialog(SwingUtilities.getWindowAncestor(parent), context, data);
	}

	// ---------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------
	public DialogRolesConfig initAsDialog(DialogContext context, IAuthRolesProvider data)
	{
		setDialogContext(context);
		rolesProvider = data;

		// A new list, so adding or removing rows leaves the provider's list alone until messageOK;
		// the role objects in it are still the same references that getRoles returned.
		roles = new ArrayList<>(data.getRoles());

		return init(context);
	}

	public DialogRolesConfig initAsBean(DialogContext context, List<AuthorizationRole> data)
	{
		// No copy and no provider: table edits go straight into the caller's list.
		roles = data;

		return init(context);
	}
	
	private DialogRolesConfig init(DialogContext context) {
		// Only new rows are offered; the duplicate button is hidden.
		tableEditor.setNewButtonVisible(true);
		tableEditor.setDuplicateButtonVisible(false);
		
		Object owningEntity = null;
		Class<DialogRoleConfigEntry> editorClass = DialogRoleConfigEntry.class;

		tableModelRoleMgmntConfig = new TableModelUserRoleManagementConfig();

		tableEditor.setup(roles, tableModelRoleMgmntConfig, //
				tableColumnWidths, AuthorizationRole.class, editorClass, //
				this, this, context);

		// Only the name column gets the duplicate-highlighting renderer; the permission columns
		// keep JTable's Boolean rendering.
		tableEditor.getTable().getColumnModel().getColumn(ColIndex.RoleName.ordinal())
		.setCellRenderer(new IdentifierRenderer());

		return this;
	}

	// redirect "setEnabled" to all sub-components
    public void setEnabled(boolean enabled)
    {
        // first: send event to very HPanel itself
        super.setEnabled(enabled);
        // second: loop through all direct children and send "setEnabled" event also
        Component[] components = this.getComponents();
        // Only direct children are reached here; deeper components depend on how each child
        // handles setEnabled.
        for (Component component : components)
            component.setEnabled(enabled);
    }

	// ---------------------------------------------------------------------
	// public constructor
	// ---------------------------------------------------------------------
	public DialogRolesConfig()
	// ---------------------------------------------------------------------
	{
		initComponents();
	}

	// ---------------------------------------------------------------------
	// private methods
	// ---------------------------------------------------------------------

	/* ----------------------------------------------------------------------
	 * This method is called from within the constructor to
	 * initialize the form.
	 * ---------------------------------------------------------------------*/
	private void initComponents()
	// ---------------------------------------------------------------------
	{

		tableEditor = new DialogTableEditor<AuthorizationRole>();

		setMinimumSize(new java.awt.Dimension(300, 200));
		setLayout(new GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(tableEditor, gridBagConstraints);
	}


	// ---------------------------------------------------------------------
	@Override
	public void dataModified()
	// ---------------------------------------------------------------------
	{
		// nothing to change
	}

	@Override
	public void tableRowAdded(AuthorizationRole entry)
	{
		// nothing to change
	}

	@Override
	public void tableRowModified(AuthorizationRole entry)
	{
		// nothing to change
	}

	@Override
	public void tableRowRemoved(AuthorizationRole entry)
	{
		// nothing to change

	}

	@Override
	public void editorOpened(DialogTableEntryEditor<AuthorizationRole> editor)
	{
		// nothing to change
	}

	@Override
	public boolean messageOK(boolean showFailure)
	// ---------------------------------------------------------------------
	{
		// The table editor's current data goes to the provider as it is, and OK is always
		// accepted; duplicate names are not checked here, only shown in orange.
		rolesProvider.setRoles(tableEditor.getCurrentData());
		return true;
	}

	// ---------------------------------------------------------------------
	// members
	// ---------------------------------------------------------------------
	private TableModelUserRoleManagementConfig tableModelRoleMgmntConfig;
	private IAuthRolesProvider rolesProvider;
	private List<AuthorizationRole> roles;
	private static final int[] tableColumnWidths = new int[] { 120 };

	private static final boolean enableEditor = true;

	private DialogTableEditor<AuthorizationRole> tableEditor;

	/**
	 * A DefaultTableCellRenderer reuses one component for every cell, so a background set for one
	 * cell would stay unless reset, which is why each path below sets it.
	 */
	private class IdentifierRenderer extends DefaultTableCellRenderer
	{
		// ---------------------------------------------------------------------
		public IdentifierRenderer()
		// ---------------------------------------------------------------------
		{
		}

		// ---------------------------------------------------------------------
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col)
		// ---------------------------------------------------------------------
		{
			// Set the colors, align and other properties for this table cell.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			try
			{
				// get the current data for the table column role name
				AuthorizationRole accessRole = tableEditor.getCurrentData()
						.get(tableEditor.getTable().convertRowIndexToModel0(row));

				int aix = 0;
				for (AuthorizationRole role : tableEditor.getCurrentData())
				{
					// aix tracks the list index of the role being compared, and a role with the
					// same name at any other index marks this cell. Example: with names admin,
					// user, admin, the first and third entries are orange and the second is not.
					// Each cell paint scans the whole list.
					if (aix != tableEditor.getTable().convertRowIndexToModel0(row) && //
							role.getRoleName().equals(accessRole.getRoleName()) == true)
					{
						// set background to orange because this role name is already defined
						setBackground(Color.ORANGE);
						// Returns before the selection color is applied, so a duplicate stays
						// orange even when selected.
						return this;
					}
					aix++;
				}
				if (isSelected)
					setBackground(table.getSelectionBackground());
				else
					setBackground(table.getBackground());
				return this;
			}
			catch (Exception e)
			{
				// print the error and keep the default rendering
				System.err.println(e);
			}
			// Reached after a failure: the error was printed to standard error, and the cell keeps
			// the look set by the superclass call.
			return this;
		}
	}
}
