/*
 * Shows the stored user-defined actions in an editable table and saves them back to the user
 * preferences. The table model reads rows from the list loaded in the constructor. The table
 * editor reports each added, modified or removed row through the listener callbacks, and each one
 * is appended to its own change list. When messageOK runs, the editor's current data is written to
 * UserPrefs, and then one audit trail event is sent for every entry in the three change lists.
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

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Einstellungen fuer User Defined Actions.
 */
public class DialogPrefsUserDefActions extends IHVPanel implements DialogTableEditorListener<ActionConfiguration> {

  /** Liste der User Defined Actions, die gespeichert werden */
  private final List<ActionConfiguration> actionConfigs;

  /**
   * Rows reported as modified by the editor; a row edited twice appears twice here and is logged
   * twice.
   */
  private final List<ActionConfiguration> modifiedActionConfigList = new ArrayList<ActionConfiguration>();
  private final List<ActionConfiguration> addedActionConfigList = new ArrayList<ActionConfiguration>();
  private final List<ActionConfiguration> deletedActionConfigList = new ArrayList<ActionConfiguration>();
  private final IAuthorizedSession authorizedSession; // fuer Audit-Trail-Message


  /**
   * The order of the constants sets the column order: the model maps a column index to a constant
   * through Column.values().
   */
  enum Column {
    ActionName, ObjectType, ExecMode, Password, ExecFile, ExecParams
  }


  /**
   * Builds the width array in enum order, so index i holds the width of the constant with ordinal
   * i. For example, index 0 (ActionName) gets 150 and index 4 (ExecFile) gets 200.
   */
  private static int[] getColumnWidths() {
    Map<Column, Integer> cw = new HashMap<Column, Integer>();

    cw.put(Column.ActionName, 150);
    cw.put(Column.ObjectType, 100);
    cw.put(Column.ExecMode, 70);
    cw.put(Column.Password, 50);
    cw.put(Column.ExecFile, 200);
    cw.put(Column.ExecParams, 200);

    int[] cws = new int[cw.size()];
    for (int i = 0; i < cws.length; i++) {
      cws[i] = cw.get(Column.values()[i]);
    }

    return cws;
  }


  /**
   * Initialisiert den membervariable actionConfigs
   */
  public DialogPrefsUserDefActions(final IhvDialogContext context) {
    super(context);    
    authorizedSession = context.getAuthorizedSession();
    // Must run before setup below, because it creates ihvDialogTableEditor1.
    initComponents();
    actionConfigs = UserPrefs.getTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, ActionConfiguration.class);
    // The loaded list is both the editor's data and the source the table model reads from. This
    // panel acts as the listener for row changes.
    ihvDialogTableEditor1.setup(actionConfigs, new TableModelUserDefAction(), getColumnWidths(),
      ActionConfiguration.class, DialogPrefsUserDefActionsEntry.class, this, this, context);
    // In free mode the table can only be viewed, because every editor button is disabled.
    ihvDialogTableEditor1.setAllButtonsEnabled(!ProjectCache.instance().isFreeMode());
  }

  /**
   * @wbp.parser.entryPoint
   */
  public boolean messageOK(final boolean showError) {
    // Persists whatever the editor currently holds, whether or not any row callback fired. The
    // result is always true, so the dialog is never kept open by this step.
    UserPrefs.instance().setTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, ihvDialogTableEditor1.getCurrentData(),
      ActionConfiguration.class);
    // Runs after the save, so audit events describe changes that have already been stored.
    logAuditTrailMessageForUserDefinesActions();
    return true;
  }

  /**
   * Read-only view over actionConfigs; each row is one ActionConfiguration, and each column is the
   * Column constant at the same index.
   */
  class TableModelUserDefAction extends AbstractTableModel {

    @Override
    public int getRowCount() {
      return actionConfigs.size();
    }


    @Override
    public int getColumnCount() {
      return Column.values().length;
    }


    @Override
    public String getColumnName(final int col) {
      Translator tl = Translator.instance();
      switch (Column.values()[col]) {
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
      // Only reached if a Column constant has no case above.
      return "???";
    }


    @Override
    public Class getColumnClass(final int col) {
      switch (Column.values()[col]) {
      case Password:
        // Password is the only column that is not text; it reports whether a password is set,
        // never the password itself.
        return Boolean.class;
      }
      return String.class;
    }


    @Override
    public Object getValueAt(final int row, final int col) {
      Translator tl = Translator.instance();
      ActionConfiguration actionConfig = actionConfigs.get(row);
      switch (Column.values()[col]) {
      case ActionName:
        return actionConfig.getName();
      case ObjectType:
        // The enum constant name is used as the translation key, so the cell shows the localized
        // object type.
        return tl.getTranslation(actionConfig.getObjectType().name());
      case ExecMode:
        return tl.getTranslation(actionConfig.getExecMode().name());
      case Password:
        // True when the stored password has at least one character, for example "x" gives true and
        // "" gives false.
        return actionConfig.getPassword().getPassword().length() > 0;
      case ExecFile:
        return actionConfig.getExecutable();
      case ExecParams:
        return actionConfig.getParameters();
      }
      return "???";
    }
  };


  @Override
  public void dataModified() {
  }


  public void editorOpened(final DialogTableEntryEditor<ActionConfiguration> editor) {

  }


  @Override
  public void tableRowAdded(final ActionConfiguration tableRow) {
    addedActionConfigList.add(tableRow);
  }


  @Override
  public void tableRowModified(final ActionConfiguration tableRow) {
    modifiedActionConfigList.add(tableRow);
  }


  @Override
  public void tableRowRemoved(final ActionConfiguration tableRow) {
    deletedActionConfigList.add(tableRow);
  }

  private BeanSeparator beanSeparator1;
  private IhvDialogTableEditor ihvDialogTableEditor1;


  private void initComponents() {
    beanSeparator1 = new BeanSeparator();
    ihvDialogTableEditor1 = new IhvDialogTableEditor<ActionConfiguration>();

    setLayout(new GridBagLayout());

    //======== this ========

    // ---- beanSeparator1 ----
    beanSeparator1.setText("EXTAPP_ACTIONS");
    {
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(beanSeparator1, gridBagConstraints);
    }

    // ---- ihvDialogTableEditor1 ----
    {
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 3;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      add(ihvDialogTableEditor1, gridBagConstraints);
    }
  }

  /**
   * Sends the events in a fixed order: added rows, then modified rows, then deleted rows. Each
   * event carries the session user name and the action's name and executable. The lists are not
   * cleared here.
   */
  private void logAuditTrailMessageForUserDefinesActions() {
    for (ActionConfiguration actionConfig : addedActionConfigList) {
      EventManager.instance().addAuditTrailEvent(
         Severity.ES_INFO,
         Category.EC_USER_ACTIVITY,
         authorizedSession.getAuthorizedUser().getUserName(),
         "",// TODO: IP Adresse des Clients
         "",// TODO: MAC des Clients
         "User Defined Action \"" + actionConfig.getName() + "\" with action \"" + actionConfig.getExecutable() + "\" is added.");
    }

    for (ActionConfiguration actionConfig : modifiedActionConfigList) {
      EventManager.instance().addAuditTrailEvent(
         Severity.ES_INFO,
         Category.EC_USER_ACTIVITY,
         authorizedSession.getAuthorizedUser().getUserName(),
         "",// TODO: IP Adresse des Clients
         "",// TODO: MAC des Clients
         "User Defined Action \"" + actionConfig.getName() + "\" with action \"" + actionConfig.getExecutable()
            + "\" is modified.");
    }

    for (ActionConfiguration actionConfig : deletedActionConfigList) {
      EventManager.instance().addAuditTrailEvent(
         Severity.ES_INFO,
         Category.EC_USER_ACTIVITY,
         authorizedSession.getAuthorizedUser().getUserName(),
         "",// TODO: IP Adresse des Clients
         "",// TODO: MAC des Clients
         "User Defined Action \"" + actionConfig.getName() + "\" with action \"" + actionConfig.getExecutable() + "\" is deleted.");
    }
  }

}
