/*
 * Preferences panel for user defined actions. The constructor loads the enable flag and the action
 * table from UserPrefs and hands the list, a table model and this panel to the table editor. The
 * row callbacks collect added, modified and removed rows in three lists. messageOK writes the flag
 * and the editor's current rows back to UserPrefs, then writes one audit trail event per collected
 * row. Both controls are disabled in free mode or when the user lacks the ConfigExtApps
 * permission.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;

/**
 * A preferences panel for configuring user defined actions.
 *
 */
@SuppressWarnings("unused")
public class DialogPrefsUserDefActions extends IHVPanel implements DialogTableEditorListener<ActionConfiguration>
{
	/**
	 * List with all action configurations.
	 */
	private final List<ActionConfiguration> actionConfigs;

	/**
	 * A row reported more than once is appended each time, and each entry produces its own audit
	 * event, so the same row can appear here and in the other lists.
	 */
	private final List<ActionConfiguration> modifiedActionConfigList = new ArrayList<ActionConfiguration>();
	private final List<ActionConfiguration> addedActionConfigList = new ArrayList<ActionConfiguration>();
	private final List<ActionConfiguration> deletedActionConfigList = new ArrayList<ActionConfiguration>();
	private final IAuthorizedSession authorizedSession;
	
	
	/**
	 * The declaration order defines the column indexes 0 to 5 used by the table model and
	 * getColumnWidths, so reordering the constants moves headers, values and widths together.
	 */
	enum Column
	{
		ActionName,
		ObjectType,
		ExecMode,
		Password,
		ExecFile,
		ExecParams;
	};
	
	
	/**
	 * Creates a new <code>DialogPrefsUserDefActions</code> instance.
	 */
	public DialogPrefsUserDefActions(IhvDialogContext context)
	{
		super(context);
		this.authorizedSession = context.getAuthorizedSession();

		// Must run before the checkbox and editor fields are touched below, because it creates
		// them.
		initComponents();
		checkBoxEnableUserDefActions.setSelected(UserPrefs.instance().getBoolProperty(
				UserPrefs.PROPERTY_ACTIVE_USER_DEF_APPS));
		// The table model reads its rows from this list, and the same list is given to the editor
		// as its initial data.
		actionConfigs = UserPrefs.getTable(
				UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE,
				ActionConfiguration.class);

		ihvDialogTableEditor1.setup(actionConfigs,
				new TableModelUserDefAction(), 
				getColumnWidths(), 
				ActionConfiguration.class,
				DialogPrefsUserDefActionsEntry.class, 
				this, this, context);

		// Editing is allowed only outside free mode and with the ConfigExtApps permission;
		// otherwise the checkbox and every editor button are disabled.
		boolean enabled = !ProjectCache.instance().isFreeMode()
				&& isAllowedConfigureExtApps();
		checkBoxEnableUserDefActions.setEnabled(enabled);
		ihvDialogTableEditor1.setAllButtonsEnabled(enabled);
	}
	
	/**
	 * Protected so a subclass can replace the permission check.
	 */
	protected boolean isAllowedConfigureExtApps(){
		return authorizedSession.getAuthorizedUser().isAuthorized(HiVisionAuthorizationPermissions.ConfigExtApps);
	}

	/**
	 * Widths are keyed by Column and then copied into an array in ordinal order, e.g. index 0 is
	 * ActionName with 150 and index 3 is Password with 50; a constant without a map entry would
	 * fail when its Integer is unboxed.
	 */
	private static int[] getColumnWidths()
	{
		Map<Column, Integer> cw = new HashMap<Column, Integer>();
		cw.put(Column.ActionName, 150);
		cw.put(Column.ObjectType, 100);
		cw.put(Column.ExecMode, 70);
		cw.put(Column.Password, 50);
		cw.put(Column.ExecFile, 200);
		cw.put(Column.ExecParams, 200);

		int[] cws = new int[cw.size()];
		for (int i = 0; i < cws.length; i++)
		{
			cws[i] = cw.get(Column.values()[i]);
		}

		return cws;
	}

	/**
	 * Stores the settings and logs the changed actions to the audit trail.
	 */
	public boolean messageOK(boolean showError)
	{
		UserPrefs.instance().setProperty(
				UserPrefs.PROPERTY_ACTIVE_USER_DEF_APPS,
				checkBoxEnableUserDefActions.isSelected());
		
		// Saves the editor's current rows rather than the actionConfigs field, so edits made in
		// the editor are what gets stored.
		UserPrefs.instance().setTable(
				UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE,
				ihvDialogTableEditor1.getCurrentData(),
				ActionConfiguration.class);
		
		// Runs after both values are stored; the method returns true in every case and does not
		// use showError.
		logAuditTrailMessageForUserDefinesActions();
		
		return true;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		beanSeparator1 = new BeanSeparator();
		checkBoxEnableUserDefActions = new JCheckBox();
		ihvDialogTableEditor1 = new IhvDialogTableEditor();

		setLayout(new GridBagLayout());

		beanSeparator1.setText("EXTAPP_ACTIONS");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The separator spans four grid columns in row 0, while the checkbox and the editor start
		// at column 1, which leaves column 0 as an indent.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		checkBoxEnableUserDefActions.setText("ENABLED");
		checkBoxEnableUserDefActions.setToolTipText("NEEDS_EXT_APP_PERMISSION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(4, 10, 4, 4);
		add(checkBoxEnableUserDefActions, gridBagConstraints);

		ihvDialogTableEditor1.setToolTipText("NEEDS_EXT_APP_PERMISSION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		// Weights of 1 in both directions give the editor all the extra space when the panel is
		// resized.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		add(ihvDialogTableEditor1, gridBagConstraints);
	}

	// Variables declaration - do not modify
	private BeanSeparator beanSeparator1;
	private JCheckBox checkBoxEnableUserDefActions;
	private IhvDialogTableEditor ihvDialogTableEditor1;

	// End of variables declaration

	/**
	 * Table model of the table in the attached dialog.
	 */
	class TableModelUserDefAction extends AbstractTableModel
	{
		/**
		 * {@inheritDoc}
		 */
		public int getRowCount()
		{
			// The row count follows actionConfigs, the same list passed to the editor.
			return actionConfigs.size();
		}

		/**
		 * {@inheritDoc}
		 */
		public int getColumnCount()
		{
			return Column.values().length;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getColumnName(int col)
		{
			Translator tl = Translator.instance();

			// The column index is mapped to a Column by its ordinal, so an index outside 0 to 5
			// throws ArrayIndexOutOfBoundsException; the "???" return below satisfies the compiler
			// because the switch has no default.
			switch (Column.values()[col])
			{
				case ActionName:
					return tl.getTranslation("NAME");
				case ObjectType:
					return tl.getTranslation("EXTAPP_OBJECT_TYPE");
				case ExecMode:
					return tl.getTranslation("EXTAPP_EXECMODE");
				case Password:
					return tl.getTranslation("EXTAPP_PASSWORD_SHORT");
				case ExecFile:
					return tl.getTranslation("EXTAPP_EXECFILE");
				case ExecParams:
					return tl.getTranslation("EXTAPP_EXECPARAMS");
			}
			return "???";
		}

		/**
		 * {@inheritDoc}
		 */
		public Class getColumnClass(int col)
		{
			switch (Column.values()[col])
			{
				// Declaring the Password column as Boolean lets a JTable show it with its default
				// check box renderer instead of text.
				case Password:
					return Boolean.class;
				default:
					return String.class;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public Object getValueAt(int row, int col)
		{
			Translator tl = Translator.instance();
			ActionConfiguration actionConfig = actionConfigs.get(row);

			switch (Column.values()[col])
			{
				case ActionName:
					return actionConfig.getName();
				case ObjectType:
					// The object type and the execution mode are shown by using the enum
					// constant's name as the translation key.
					return tl.getTranslation(actionConfig.getObjectType().name());
				case ExecMode:
					return tl.getTranslation(actionConfig.getExecMode().name());
				case Password:
					// Shows only whether a password is stored, true for a non-empty one, and never
					// shows the password text.
					return actionConfig.getPassword().getPassword().length() > 0
							? true
							: false;
				case ExecFile:
					return actionConfig.getExecutable();
				case ExecParams:
					return actionConfig.getParameters();
			}
			return "???";
		}
	}

	/**
	 * Required by DialogTableEditorListener; changes are tracked through the row callbacks
	 * instead.
	 */
	@Override
	public void dataModified()
	{
		// not used

	}

	@Override
	public void editorOpened(DialogTableEntryEditor<ActionConfiguration> dialog)
	{
		// not used
	}

	@Override
	public void tableRowAdded(ActionConfiguration tableRow)
	{
		addedActionConfigList.add(tableRow);
	}

	@Override
	public void tableRowModified(ActionConfiguration tableRow)
	{
		modifiedActionConfigList.add(tableRow);
	}

	@Override
	public void tableRowRemoved(ActionConfiguration tableRow)
	{
		deletedActionConfigList.add(tableRow);
	}
	
	/**
	 * Logs added rows first, then modified rows, then deleted rows. Each entry becomes one INFO
	 * event in the user activity category, attributed to the session's user and naming the action
	 * and its executable. For example, adding action Ping with executable ping.exe logs: User
	 * Defined Action "Ping" with action "ping.exe" is added.
	 */
	private void logAuditTrailMessageForUserDefinesActions( )
	{
		for (ActionConfiguration actionConfig : addedActionConfigList)
		{
			EventManager.instance().addAuditTrailEvent(
					Severity.ES_INFO,
					Category.EC_USER_ACTIVITY,
					authorizedSession.getAuthorizedUser().getUserName(),
					"",
					"","User Defined Action \""+actionConfig.getName()
					+"\" with action \""+actionConfig.getExecutable()+"\" is added.");
		}
		

		for (ActionConfiguration actionConfig : modifiedActionConfigList)
		{
			EventManager.instance().addAuditTrailEvent(
					Severity.ES_INFO,
					Category.EC_USER_ACTIVITY,
					authorizedSession.getAuthorizedUser().getUserName(),
					"",
					"","User Defined Action \""+actionConfig.getName()
					+"\" with action \""+actionConfig.getExecutable()+"\" is modified.");
		}

		for (ActionConfiguration actionConfig : deletedActionConfigList)
		{
			EventManager.instance().addAuditTrailEvent(
					Severity.ES_INFO,
					Category.EC_USER_ACTIVITY,
					authorizedSession.getAuthorizedUser().getUserName(),
					"",
					"","User Defined Action \""+actionConfig.getName()
					+"\" with action \""+actionConfig.getExecutable()+"\" is deleted.");
		}
	}

}
