/*
 * Shows event actions and alarms as two stacked table editors in a vertical split, each filled
 * from its own user-preference table. The constructor loads both tables and links actions to
 * alarms. It then drops push-notification actions with no active matching device, strips them from
 * the alarms and saves both tables before the editors are set up. Any data change prunes the
 * alarms' references to actions that no longer exist and refreshes the alarm table. On OK each
 * table is merged into preferences along with the editor's original data, and that original data
 * is then reset.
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

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

@SuppressWarnings({"serial", "unchecked"})
public class DialogPrefsAlarms extends IHVPanel implements DialogTableEditorListener {
    /*
     * action table
     */

    private static final int[] actionTableColumnWidths = new int[]{100, 250, 70, 70};


    /*
     * alarm table
     */

    private static final int[] alarmTableColumnWidths = new int[]{40, 100, 70, 100, 160, 40, 120, 80, 80, 80, 80};
    // Kept as a field so dataModified can fire a refresh after pruning alarm actions.
    private final TableModelAlarm alarmTableModel;
    private IhvDialogTableEditor actionTableEditor;
    private IhvDialogTableEditor alarmTableEditor;
    private JPanel bottomPanel;
    private BeanSeparator bottomSeparator;
    private JSplitPane splitter;
    private JPanel topPanel;
    private BeanSeparator topSeparator;

    public DialogPrefsAlarms(IhvDialogContext dialogContext) {
        super(dialogContext);
        initComponents();

        Vector<EventAction> actions = UserPrefs.getTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, EventAction.class);
        Vector<Alarm> alarms = UserPrefs.getTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, Alarm.class);
        Alarm.mapActionsToAlarms(actions, alarms);

        // Runs before the editors get the lists, so they never show the dropped actions. It writes
        // both tables to UserPrefs right away, whether or not OK is later pressed.
        removeInvalidPushNotifActionsAndUpdateAlarms(actions, alarms);

        alarmTableModel = new TableModelAlarm(alarms);

        actionTableEditor.setup(actions,
                new TableModelAction(actions),
                actionTableColumnWidths,
                EventAction.class,
                DialogPrefsEventActionEntry.class,
                this,
                this,
                dialogContext);
        alarmTableEditor.setup(alarms,
                alarmTableModel,
                alarmTableColumnWidths,
                Alarm.class,
                DialogPrefsAlarmEntry.class,
                this,
                this,
                dialogContext);
        // In free mode only the alarm editor's buttons are disabled; the action editor stays
        // usable.
        if (ProjectCache.instance().isFreeMode()){
            alarmTableEditor.setAllButtonsEnabled(false);
        }
    }

    public List getActions() {
        return actionTableEditor.getCurrentData();
    }

    private void initComponents() {
        splitter = new JSplitPane();
        topPanel = new JPanel();
        actionTableEditor = new IhvDialogTableEditor<>();
        topSeparator = new BeanSeparator();
        bottomPanel = new JPanel();
        alarmTableEditor = new IhvDialogTableEditor<>();
        bottomSeparator = new BeanSeparator();

        //======== this ========
        setLayout(new BorderLayout());

        //======== splitter ========
        splitter.setBorder(null);
        // The divider starts 170 pixels down, and a resize weight of 0.2 gives the top panel 20%
        // of any extra height.
        splitter.setDividerLocation(170);
        splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitter.setResizeWeight(0.2);
        splitter.setContinuousLayout(true);
        splitter.setPreferredSize(new Dimension(100, 100));

        //======== topPanel ========
        topPanel.setLayout(new BorderLayout());

        //---- actionTableEditor ----
        actionTableEditor.setName("Actions");
        topPanel.add(actionTableEditor, BorderLayout.CENTER);

        //---- topSeparator ----
        topSeparator.setText("ACTIONS");
        topPanel.add(topSeparator, BorderLayout.NORTH);
        // In a vertical split the "left" component is the top one and the "right" component is the
        // bottom one.
        splitter.setLeftComponent(topPanel);

        //======== bottomPanel ========
        bottomPanel.setLayout(new BorderLayout());

        //---- alarmTableEditor ----
        alarmTableEditor.setName("Alarms");
        bottomPanel.add(alarmTableEditor, BorderLayout.CENTER);

        //---- bottomSeparator ----
        bottomSeparator.setText("ALARMS");
        bottomPanel.add(bottomSeparator, BorderLayout.NORTH);
        splitter.setRightComponent(bottomPanel);
        add(splitter, BorderLayout.CENTER);
    }

    @Override
    public boolean messageOK(boolean bChecking) {
        // Both current and original data are passed to mergeTable; makeChangesOriginalData then
        // resets each editor's original data after its merge.
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, actionTableEditor.getCurrentData(), actionTableEditor.getOriginalData(), EventAction.class);
        actionTableEditor.makeChangesOriginalData();
        UserPrefs.instance().mergeTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, alarmTableEditor.getCurrentData(), alarmTableEditor.getOriginalData(), Alarm.class);
        alarmTableEditor.makeChangesOriginalData();
        return true;
    }

    @Override
    public void dataModified() {

        // After any edit every alarm drops actions missing from the current action list, so a
        // deleted action disappears from the alarms that used it.
        for (Alarm a : (List<Alarm>)alarmTableEditor.getCurrentData()) {
            a.removeInvalidActions(actionTableEditor.getCurrentData());
        }
        alarmTableModel.fireTableDataChanged();
    }

    @Override
    public void editorOpened(DialogTableEntryEditor editor) {
    }

    @Override
    public void tableRowAdded(Object tableRow) {
    }

    @Override
    public void tableRowModified(Object tableRow) {
    }

    @Override
    public void tableRowRemoved(Object tableRow) {
    }

    private void removeInvalidPushNotifActionsAndUpdateAlarms(Vector<EventAction> actions, Vector<Alarm> alarms) {
        List<EventAction> pushActions = new ArrayList<>();
        for(EventAction ea : actions){
            // action type 5: push notification
            if(ea.getActionType() == 5){
                pushActions.add(ea);
            }
        }

        Vector<PushNotificationEntry> pushNotifEntries = (Vector<PushNotificationEntry>) UserPrefs.getTable(UserPrefs.PROPERTY_PUSH_NOTIFICATION_TABLE_BASE, PushNotificationEntry.class);

        List<EventAction> toBeRemovedActions = new ArrayList<>();
        for(EventAction ea : pushActions){
            boolean contains = false;

            // The first device whose id occurs as a substring of the recipient decides: inactive
            // means remove, active means keep. No match also removes. Example: recipient "dev42",
            // entries [dev42 inactive] → removed.
            recipientSearch:
            {
                for(PushNotificationEntry pne : pushNotifEntries) {
                    if (ea.getRecipient().contains(pne.getMobileDeviceId())) {
                        contains = true;
                        if (!pne.isIsActive()) {
                            toBeRemovedActions.add(ea);
                        }
                        break recipientSearch;
                    }
                }
            }

            if(!contains){
                toBeRemovedActions.add(ea);
            }
        }

        // Alarms are pruned against the remaining actions, and then both tables are saved.
        actions.removeAll(toBeRemovedActions);

        for (Alarm a : alarms) {
            a.removeInvalidActions(actions);
        }

        UserPrefs.instance().setTable(UserPrefs.PROPERTY_EVENTACTION_TABLE_BASE, actions, EventAction.class);
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_ALARM_TABLE_BASE, alarms, Alarm.class);
    }
}
