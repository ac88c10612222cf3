/*
 * Edits the event actions and the alarms stored in the user preferences in two table editors, plus
 * a checkbox that enables event actions. The constructor loads both tables and calls
 * Alarm.mapActionsToAlarms. It then drops push notification actions that lack an active device
 * registration, saves the cleaned tables at once and hands each list to its editor. dataModified
 * strips from every alarm the actions that are no longer in the action editor, then refreshes the
 * alarm table. messageOK merges each editor's current rows against its original rows into the
 * preferences and stores the checkbox state.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.Alarm;
import com.renvaza.ihivision.model.EventAction;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;

/**
 * DialogPrefsAlarms, actions and alarms tables
 */
public class DialogPrefsAlarms
	extends IHVPanel
	implements DialogTableEditorListener 
{	

    /** Column widths for action table. */
    private static final int[] actionTableColumnWidths = {100, 250, 70, 70};

    /** Columns widths for Alarm table. */
    private static final int[] alarmTableColumnWidths = {40, 100, 70, 100, 160, 40, 120, 80, 80, 80, 80};

    //variables
    private final TableModelAlarm alarmTableModel;

    //GUI elements variables
    private IhvDialogTableEditor actionTableEditor;
    private IhvDialogTableEditor alarmTableEditor;
    private BeanSeparator bottomSeparator;
    private JCheckBox eventActionCheckbox;
    private BeanSeparator topSeparator;

    public DialogPrefsAlarms(IhvDialogContext context) {
    	super(context);
        initComponents();

        eventActionCheckbox.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ACTIVE_EVENT_ACTIONS));

        // init tables
        Vector<EventAction> actions = UserPrefs.getTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, EventAction.class);
        Vector<Alarm> alarms = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);
        // Called on the full action list, before the purge below removes actions and strips them
        // from each alarm.
        Alarm.mapActionsToAlarms(actions, alarms);

        // drop push notification actions whose device registration is missing or inactive
        removeInvalidPushNotifActionsAndUpdateAlarms(actions, alarms);
        // Built from the same alarms vector given to the alarm editor, and kept in a field so
        // dataModified can fire a refresh.
        alarmTableModel  = new TableModelAlarm(alarms);
        // Four action widths and eleven alarm widths come from the constants above, each passed
        // with its own table model.
        actionTableEditor.setup(actions,  new TableModelAction(actions), actionTableColumnWidths, EventAction.class, DialogPrefsEventActionEntry.class,
                this, this, context);
        alarmTableEditor.setup(alarms,    alarmTableModel,  alarmTableColumnWidths,  Alarm.class,  DialogPrefsAlarmEntry.class, this, this, context);

        // alarms are not editable in free mode
        if (ProjectCache.instance().isFreeMode()) {
        	// Only the alarm editor's buttons are disabled in free mode; the action editor stays
        	// editable.
        	alarmTableEditor.setAllButtonsEnabled(false);
        }
    }

    /**
     * Returns the action editor's current rows, including edits not yet saved by messageOK.
     */
    public List getActions() {
        return(actionTableEditor.getCurrentData());
    }


    /**
     * Init.
     */
    private void initComponents() {
        topSeparator = new BeanSeparator();
        actionTableEditor = new IhvDialogTableEditor();
        bottomSeparator = new BeanSeparator();
        alarmTableEditor = new IhvDialogTableEditor();
        eventActionCheckbox = new JCheckBox();

        setLayout(new GridBagLayout());

        topSeparator.setText("ACTIONS");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(topSeparator, gridBagConstraints1);

        actionTableEditor.setName("Actions");
        actionTableEditor.setPreferredSize(new Dimension(575, 200));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        // A weighty of 2.0 against the alarm table's 1.0 gives the action table about two thirds
        // of any extra height; for example, 300 spare pixels split roughly 200 to 100.
        gridBagConstraints1.weighty = 2.0;
        add(actionTableEditor, gridBagConstraints1);

        bottomSeparator.setText("ALARMS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0; gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(bottomSeparator, gridBagConstraints1);

        alarmTableEditor.setName("Alarms");
        alarmTableEditor.setPreferredSize(new Dimension(575, 200));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
        add(alarmTableEditor, gridBagConstraints1);

        eventActionCheckbox.setText("ENABLED");
        gridBagConstraints1 = new GridBagConstraints();
        // The checkbox sits on row 1, above the action table on row 2, although it is added last.
        gridBagConstraints1.gridx = 1; gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(4, 10, 4, 4);
        add(eventActionCheckbox, gridBagConstraints1);

    }

    @Override
	public boolean messageOK(boolean showError) {
        // Each table is merged from its current and original rows, then makeChangesOriginalData
        // makes the current rows the new baseline, so a second OK merges against what was just
        // saved.
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE,
                actionTableEditor.getCurrentData(), actionTableEditor.getOriginalData(), EventAction.class);
        actionTableEditor.makeChangesOriginalData();
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE,
                alarmTableEditor.getCurrentData(), alarmTableEditor.getOriginalData(), Alarm.class);
        alarmTableEditor.makeChangesOriginalData();
        eventActionCheckbox.setSelected(eventActionCheckbox.isSelected());
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_ACTIVE_EVENT_ACTIONS, eventActionCheckbox.isSelected());
        return true;
    }

    @Override
	public void dataModified() {
        // Removes from each alarm the actions missing from the action editor's current rows, so a
        // deleted action does not stay attached to an alarm, then redraws the alarm table.
        Iterator it = alarmTableEditor.getCurrentData().iterator();
        while (it.hasNext()) {
            Alarm alarm = (Alarm) it.next();
            alarm.removeInvalidActions(actionTableEditor.getCurrentData());
        }

        alarmTableModel.fireTableDataChanged();
    }

    public void editorOpened(DialogTableEntryEditor editor) {
    }

	public void tableRowAdded(Object tableRow) {
	}

	public void tableRowModified(Object tableRow) {
	}

	public void tableRowRemoved(Object tableRow) {
	}

    /**
     * Runs during construction and persists its result immediately, before the user confirms
     * anything in this panel.
     */
    private void removeInvalidPushNotifActionsAndUpdateAlarms(Vector actions, Vector alarms) {
        // collect the push notification actions
        List<EventAction> pushNotifActions = new ArrayList<EventAction>();
        Iterator it = actions.iterator();
        while (it.hasNext()) {
            EventAction action = (EventAction) it.next();
            if (action.getActionType() == 5) {
                pushNotifActions.add(action);
            }
        }
        // get the registered push notification list
        Vector pushNotificationEntries = UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);
        List<EventAction> notifActionsToRemoved = new ArrayList<EventAction>();
        for (EventAction action : pushNotifActions) {
            boolean isFound = false;
            Iterator itnotif = pushNotificationEntries.iterator();
            while (itnotif.hasNext()) {
                PushNotificationEntry entry = (PushNotificationEntry) itnotif.next();
                // Matching is by substring, so a recipient "abc123" matches device id "abc". The
                // first matching registration decides: an inactive one marks the action for
                // removal, and so does finding no match at all.
                if (action.getRecipient().contains(entry.getMobileDeviceId())) {
                    isFound = true;
                    if (!entry.isIsActive()) {
                        notifActionsToRemoved.add(action);
                    }
                    break;
                }
            }
            if (!isFound) {
                notifActionsToRemoved.add(action);
            }
        }
        // update the local action list
        actions.removeAll(notifActionsToRemoved);
        // update the local alarm list
        Iterator it1 = alarms.iterator();
        // Each alarm then drops its references to actions that are no longer in the purged list.
        while (it1.hasNext()) {
            Alarm alarm = (Alarm) it1.next();
            alarm.removeInvalidActions(actions);
        }
        //Update UserPrefs
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, actions, EventAction.class);
        // Both tables are written back under their keys, replacing the stored ones with the purged
        // lists.
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, alarms, Alarm.class);
    }

}
