/*
 * Runs a configured action on the server and shows its progress in a dialog. openDialog wraps the
 * panel in an OK/cancel dialog labelled CLOSE and TERMINATE, shows it, then queues startAction on
 * the event thread. startAction launches the action, stores the returned id, and starts a
 * background thread that fetches the action state every second and writes the formatted message
 * into the result area while the dialog is visible. A launch or polling failure sets terminated,
 * which messageOK uses to allow closing without asking; messageCancel cancels the action by its
 * stored id.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.actions.ActionLaunchResultFormatter;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.awt.Dimension;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows a running user-defined action and polls its state from the server once per second until
 * polling fails or the dialog is closed.
 */
public class DialogActionRunning extends IHVPanel {

    private final ActionConfiguration actionConfiguration;
    /**
     * Id returned by launchAction; read by the polling thread and by messageCancel.
     */
    private int actionLaunchId;
    private final RemoteProject project;
    /**
     * Forwarded unchanged to launchAction.
     */
    private final int gc;
    private final String userInput;
    private final String userName;
    private final String sessionId;
    /**
     * Set when the launch fails, a poll fails or the poll sleep is interrupted; once set,
     * messageOK returns true without asking for confirmation.
     */
    private boolean terminated = false;
    /**
     * Read once at class load from the system property ihv.gui.userdefaction.hideterminate; when
     * true, the TERMINATE (cancel) button is hidden.
     */
    private static final boolean HIDE_TERMINATE_BUTTON = (boolean)SystemPropertyHelper.isSystemPropertySet("ihv.gui.userdefaction.hideterminate", true, false);

    public static void openDialog(Window parent, IhvDialogContext dialogContext, ActionConfiguration actionConfiguration, String userInput, String userName,
        String sessionId, int gc) {
        final DialogActionRunning innerDialog =
            new DialogActionRunning(dialogContext, actionConfiguration, userInput, userName, sessionId, gc);
        final IhvOkCancelDialog okCancelDialog = new IhvOkCancelDialog(null, innerDialog, dialogContext, false);
        okCancelDialog.setHideHelpButton(true);
        okCancelDialog.setOkButtonText("CLOSE");
        okCancelDialog.setCancelButtonText("TERMINATE");
        okCancelDialog.setHideCancelButton(HIDE_TERMINATE_BUTTON);
        okCancelDialog.setTitle("EXTAPP_ACTION_RUNNING_IN_SERVICE");
        Translator.instance().localizeComponent(okCancelDialog);
        // Packing sizes the dialog from the panel's preferred size of 700 by 500 set in its
        // constructor.
        okCancelDialog.pack();
        okCancelDialog.centerToOwner();

        // The action starts only after the dialog is shown and the queued runnable runs, so the
        // polling loop's first isVisible check sees the dialog visible.
        okCancelDialog.setVisible(true);

        // start action
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                innerDialog.startAction(okCancelDialog);
            }
        });
    }

    /**
     * Creates new form DialogActionRunning
     */
    public DialogActionRunning(IhvDialogContext dialogContext, ActionConfiguration actionConfig, String input, String userName, String sessionId, int gc) {
        super(dialogContext);
        actionConfiguration = actionConfig;
        project = dialogContext.getProject();
        this.gc = gc;
        userInput = input;
        this.userName = userName;
        this.sessionId = sessionId;
        initComponents();
        // Needs initComponents to have created labelAction first.
        displayValues();
        setPreferredSize(new Dimension(700, 500));
    }

    /**
     * If the launch fails, the user is told, TERMINATE is disabled and no polling starts.
     */
    private void startAction(final IhvOkCancelDialog okCancelDialog) {
        try {
            // The id is stored before the polling thread starts, so the thread always reads the
            // launched id.
            actionLaunchId = project.launchAction(actionConfiguration.getName(), userInput, userName, sessionId, gc);
        } catch (OperationFailedException ex) {
            Logger.getLogger(DialogActionRunning.class.getName()).log(Level.SEVERE, null, ex);
            terminated = true;
            okCancelDialog.setEnabledCloseButton(false);
            IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("EXTAPP_LAUNCH_ERROR"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Polling runs on its own thread so the one-second sleeps do not block the event thread;
        // displayActionResult is called from this thread.
        new Thread() {

            @Override
            public void run() {
                // The loop ends when the dialog is no longer visible, when getActionState throws or
                // when the sleep is interrupted; the result text is replaced on every pass.
                while (okCancelDialog.isVisible()) {
                    try {
                        // Each pass fetches the full state and replaces the text, so a slow pass
                        // loses nothing. Any failure ends polling for good.
                        ActionLaunchResult state = project.getActionState(actionLaunchId);
                        displayActionResult(state);
                        sleep(1000);
                    } catch (OperationFailedException | InterruptedException ex) {
                        terminated = true;
                        okCancelDialog.setEnabledCloseButton(false);
                        return;
                    }
                }
            }
        }.start();
    }

    /**
     * Formats the state together with the action's configuration and shows only the message string
     * of the result.
     */
    private void displayActionResult(ActionLaunchResult state) {
        ActionLaunchResultFormatter.FormatResult fr = ActionLaunchResultFormatter.format(actionConfiguration, state);
        textAreaResult.setText(fr.messageString);
    }

    private void displayValues() {
        labelAction.setText(actionConfiguration.getName());
    }

    /**
     * Returns true when terminated. Otherwise it returns false when checkOnly is true, and when
     * checkOnly is false it asks for confirmation and returns true only on OK. Example: a running
     * action, checkOnly false and the user choosing Cancel gives false.
     */
    @Override
    public boolean messageOK(boolean checkOnly) {
        if (terminated || !checkOnly) {
            if (terminated || IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("EXTAPP_ACTION_RUNNING"), Translator.instance()
                .getTranslation("ERROR"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean messageCancel() {
        // Requests cancellation of the launched action by its stored id, and always lets the
        // dialog close.
        project.cancelAction(actionLaunchId);
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Lays out a header separator across three columns, then the name and result rows with
        // labels in column 1 and values in column 2. Only the result scroll pane has weights, so
        // it takes all extra space.
        java.awt.GridBagConstraints gridBagConstraints;

        discoverySeparator = new BeanSeparator();
        labelFill = new JLabel();
        labelName = new JLabel();
        labelResult = new JLabel();
        labelAction = new JLabel();
        jScrollPane1 = new JScrollPane();
        textAreaResult = new JTextArea();

        setLayout(new java.awt.GridBagLayout());

        discoverySeparator.setText("EXTAPP_ACTION_RUNNING_IN_SERVICE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
        add(discoverySeparator, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        add(labelFill, gridBagConstraints);

        labelName.setText("NAME:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(labelName, gridBagConstraints);

        labelResult.setText("EXTAPP_PROCESS_RESULT:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(labelResult, gridBagConstraints);

        labelAction.setText("Action");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(labelAction, gridBagConstraints);

        // Columns and rows only seed the preferred size; the grid weights let the area grow with
        // the dialog.
        textAreaResult.setColumns(20);
        textAreaResult.setEditable(false);
        textAreaResult.setRows(5);
        jScrollPane1.setViewportView(textAreaResult);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jScrollPane1, gridBagConstraints);
    }

    // </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanSeparator discoverySeparator;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labelAction;
    private javax.swing.JLabel labelFill;
    private javax.swing.JLabel labelName;
    private javax.swing.JLabel labelResult;
    private javax.swing.JTextArea textAreaResult;

    // End of variables declaration//GEN-END:variables

}
