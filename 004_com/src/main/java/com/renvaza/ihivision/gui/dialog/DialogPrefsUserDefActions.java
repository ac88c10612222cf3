/*
 * Shows the user-defined action configurations stored in UserPrefs as a table inside an
 * IhvDialogTableEditor, and saves the edited list back. The constructor loads the table and wires
 * the editor with a table model, column widths and this panel as its listener. It disables the
 * editor's buttons in free mode. The row callbacks collect added, modified and removed entries in
 * three lists. messageOK stores the editor's current data, then writes one audit trail event per
 * collected entry.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class DialogPrefsUserDefActions extends IHVPanel implements DialogTableEditorListener<ActionConfiguration> {
    /**
     * Loaded from UserPrefs in the constructor; the table model reads its row count and cell
     * values from this list.
     */
    private final List<ActionConfiguration> actionConfigs;
    /**
     * The three change lists grow with every callback and are read in full whenever messageOK
     * runs. A row that is added and then edited shows up in both the added and the modified list,
     * so it yields two events.
     */
    private final List<ActionConfiguration> modifiedActionConfigList = new ArrayList<ActionConfiguration>();
    private final List<ActionConfiguration> addedActionConfigList = new ArrayList<ActionConfiguration>();
    private final List<ActionConfiguration> deletedActionConfigList = new ArrayList<ActionConfiguration>();
    private final AuthorizedSession authorizedSession;
    private BeanSeparator beanSeparator1;
    private IhvDialogTableEditor ihvDialogTableEditor1;

    /**
     * Erzeugt die Array mit der Breite aller Spalten.
     *
     * @return Die Array.
     */
    private static int[] getColumnWidths() {
        // Widths are keyed by Column and then copied into an array in enum declaration order,
        // giving 150, 100, 70, 50, 200, 200 for columns 0 to 5.
        Map<Column, Integer> m = new HashMap<Column, Integer>();
        m.put(Column.ActionName, 150);
        m.put(Column.ObjectType, 100);
        m.put(Column.ExecMode, 70);
        m.put(Column.Password, 50);
        m.put(Column.ExecFile, 200);
        m.put(Column.ExecParams, 200);

        // The array length comes from the map size, while the lookup walks Column.values(). So
        // every Column constant needs a map entry: a missing one would make get return null and
        // fail when unboxed.
        int[] d = new int[m.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = m.get(Column.values()[i]);
        }

        return d;
    }

    public DialogPrefsUserDefActions(IhvDialogContext ihvDialogContext) {
        super(ihvDialogContext);
        // Taken before the rest of the setup; the audit messages in
        // logAuditTrailMessageForUserDefinesActions read the user name from this session.
        authorizedSession = ihvDialogContext.getAuthorizedSession();
        initComponents();

        // Loads the stored ActionConfiguration rows kept under
        // PROPERTY_ACTIONCONFIGURATION_TABLE_BASE.
        actionConfigs = UserPrefs.getTable(
                UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE,
                ActionConfiguration.class
        );

        // Hands the editor the loaded list, a table model over that same list, the width array and
        // the entry editor class. It also passes this panel, which as the
        // DialogTableEditorListener receives the row callbacks below.
        ihvDialogTableEditor1.setup(actionConfigs,
                new TableModelUserDefAction(),
                getColumnWidths(),
                ActionConfiguration.class,
                DialogPrefsUserDefActionsEntry.class,
                this,
                this,
                ihvDialogContext
        );
        // In free mode every editor button is disabled, so rows cannot be added, changed or
        // removed through them.
        ihvDialogTableEditor1.setAllButtonsEnabled(!ProjectCache.instance().isFreeMode());
    }

    @Override
    public boolean messageOK(boolean showMessageFlag) {
        // Saves the editor's current data rather than actionConfigs, so the stored table follows
        // whatever the editor holds at this point. Audit logging runs only afterwards, and the
        // result is always true.
        UserPrefs.instance().setTable(
                UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE,
                ihvDialogTableEditor1.getCurrentData(),
                ActionConfiguration.class
        );

        logAuditTrailMessageForUserDefinesActions();

        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
        ihvDialogTableEditor1 = new IhvDialogTableEditor();

        setLayout(new java.awt.GridBagLayout());

        beanSeparator1.setText("EXTAPP_ACTIONS");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        this.add(beanSeparator1, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        this.add(ihvDialogTableEditor1, gridBagConstraints4);

    }

    /**
     * This method and editorOpened do nothing; changes are tracked only through the three row
     * callbacks.
     */
    @Override
    public void dataModified() {
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<ActionConfiguration> dialogTableEntryEditor) {
    }

    @Override
    public void tableRowAdded(ActionConfiguration actionConfig) {
        // Each row callback just appends, so repeated callbacks for the same entry produce
        // repeated audit events.
        addedActionConfigList.add(actionConfig);
    }

    @Override
    public void tableRowModified(ActionConfiguration actionConfig) {
        modifiedActionConfigList.add(actionConfig);
    }

    @Override
    public void tableRowRemoved(ActionConfiguration actionConfig) {
        deletedActionConfigList.add(actionConfig);
    }

    /**
     * Logs added, then modified, then deleted entries, one ES_INFO event of category
     * EC_USER_ACTIVITY each. Every event carries the session's user name and two empty strings,
     * and its message quotes the action name and executable.
     */
    private void logAuditTrailMessageForUserDefinesActions() {
        for (ActionConfiguration actionConfig : addedActionConfigList) {
            EventManager.instance().addAuditTrailEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(),
                    "",
                    "",
                    "User Defined Action \"" + actionConfig.getName() +
                            "\" with action \"" +
                            actionConfig.getExecutable() + "\" is added.");
        }

        for (ActionConfiguration actionConfig : modifiedActionConfigList) {
            EventManager.instance().addAuditTrailEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(),
                    "",
                    "",
                    "User Defined Action \"" + actionConfig.getName() +
                            "\" with action \"" +
                            actionConfig.getExecutable() + "\" is modified.");
        }

        for (ActionConfiguration actionConfig : deletedActionConfigList) {
            EventManager.instance().addAuditTrailEvent(
                    Severity.ES_INFO,
                    Category.EC_USER_ACTIVITY,
                    authorizedSession.getAuthorizedUser().getUserName(),
                    "",
                    "",
                    "User Defined Action \"" + actionConfig.getName() +
                            "\" with action \"" +
                            actionConfig.getExecutable() + "\" is deleted.");
        }
    }

    /**
     * Die Enum, die die Spalten des Tabelle definiert.
     */
    enum Column {
        /**
         * Declaration order fixes each column's index for both the table model and
         * getColumnWidths, so reordering moves headers, cell values and widths together.
         */
        ActionName,
        ObjectType,
        ExecMode,
        Password,
        ExecFile,
        ExecParams
    }


    /**
     * Das Model der Tabelle der User Defined Actions.
     */
    class TableModelUserDefAction extends AbstractTableModel {
        /**
         * Gibt die Anzahl der Einträge zurück.
         *
         * @return int Anzahl der Einträge.
         */
        @Override
        public int getRowCount() {
            // Counts the list loaded at construction, which is also the list getValueAt indexes by
            // row.
            return actionConfigs.size();
        }

        /**
         * Gibt die Anzahl der Spalten zurück.
         *
         * @return int Anzahl der Spalten.
         */
        @Override
        public int getColumnCount() {
            return Column.values().length;
        }

        @Override
        public String getColumnName(int column) {
            Translator t = Translator.instance();
            // Column.values()[column] throws for an index outside 0 to 5 before the switch runs.
            // Every constant has a case, so the "???" default is not reached.
            switch (Column.values()[column]) {
                case ActionName:
                    return t.getTranslation("NAME");
                case ObjectType:
                    return t.getTranslation("EXTAPP_OBJECT_TYPE");
                case ExecMode:
                    return t.getTranslation("EXTAPP_EXECMODE");
                case Password:
                    return t.getTranslation("EXTAPP_PASSWORD_SHORT");
                case ExecFile:
                    return t.getTranslation("EXTAPP_EXECFILE");
                case ExecParams:
                    return t.getTranslation("EXTAPP_EXECPARAMS");
                default:
                    return "???";
            }
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // Returning Boolean.class lets a standard JTable show the Password cells as check
            // boxes; every other column is text.
            switch (Column.values()[columnIndex]) {
                case Password:
                    return Boolean.class;
                default:
                    return String.class;
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            Translator t = Translator.instance();
            ActionConfiguration config = actionConfigs.get(row);
            switch (Column.values()[column]) {
                case ActionName:
                    return config.getName();
                case ObjectType:
                    // The enum constant name of the object type, and below of the exec mode, is
                    // used as the translation key for the shown text.
                    return t.getTranslation(config.getObjectType().name());
                case ExecMode:
                    return t.getTranslation(config.getExecMode().name());
                case Password:
                    // Shows only whether a password is set: true when the stored password string
                    // is non-empty, so the password itself never appears in the table.
                    return config.getPassword().getPassword().length() > 0;
                case ExecFile:
                    return config.getExecutable();
                case ExecParams:
                    return config.getParameters();
                default:
                    return "???";
            }

        }
    }
}
