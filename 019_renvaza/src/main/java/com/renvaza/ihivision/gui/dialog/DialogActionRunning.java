/*
 * Launches a named action on the remote project and shows its progress in a dialog with CLOSE and
 * TERMINATE buttons. openDialog wraps the panel in an IhvOkCancelDialog, shows it, then queues
 * startAction on the event thread. startAction calls launchAction to get a launch id. It then
 * starts a thread that polls getActionState with that id about once a second and writes the
 * formatted message into the result area, until a poll fails or the thread is interrupted. The
 * terminated flag, set by a failed launch or by the end of polling, decides whether messageOK
 * closes at once or asks first; messageCancel cancels by the stored id.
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DialogActionRunning extends IHVPanel {

    private final ActionConfiguration actionConfiguration;
    /**
     * Set by startAction; it keeps its default 0 until launchAction returns.
     */
    private int actionLaunchId;
    private final RemoteProject project;
    private final int gc;
    private final String userInput;
    private final String userName;
    private final String sessionId;
    /**
     * Written by a failed launch on the event thread or by the polling thread, and read in
     * messageOK.
     */
    private boolean terminated = false;

    /**
     * Read once when the class loads; when the result is true, the TERMINATE (cancel) button is
     * hidden.
     */
    private static final boolean HIDE_TERMINATE_BUTTON = (Boolean) SystemPropertyHelper.isSystemPropertySet("ihv.gui.userdefaction.hideterminate", true, false);

    public static void openDialog(Window parent, IhvDialogContext context, ActionConfiguration actionConfiguration, String userInput,
            String userName, String sessionId, int gc) {
        final DialogActionRunning innerDialog = new DialogActionRunning(context, actionConfiguration, userInput, userName, sessionId, gc);
        // The panel, not the dialog, performs the launch, so startAction is handed this dialog in
        // order to change its close button later.
        final IhvOkCancelDialog okCancelDialog = new IhvOkCancelDialog(null, innerDialog, context, false);
        okCancelDialog.setHideHelpButton(true);
        okCancelDialog.setOkButtonText("CLOSE");
        okCancelDialog.setCancelButtonText("TERMINATE");
        okCancelDialog.setHideCancelButton(HIDE_TERMINATE_BUTTON);
        okCancelDialog.setTitle("EXTAPP_ACTION_RUNNING_IN_SERVICE");
        // The button and title texts set above are keys; localizeComponent translates them across
        // the whole dialog.
        Translator.instance().localizeComponent(okCancelDialog);
        okCancelDialog.pack();
        okCancelDialog.centerToOwner();
        okCancelDialog.setVisible(true);
        // startAction is queued rather than called directly, so the launch runs as a later
        // event-thread task than showing the dialog.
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
    public DialogActionRunning(IhvDialogContext context, ActionConfiguration actionConfiguration, String userInput,
            String userName, String sessionId, int gc) {
        super(context);
        this.actionConfiguration = actionConfiguration;
        this.project = context.getProject();
        this.gc = gc;
        this.userInput = userInput;
        this.userName = userName;
        this.sessionId = sessionId;
        // initComponents must run first because displayValues writes into labelAction.
        initComponents();
        displayValues();
        setPreferredSize(new Dimension(700, 500));
    }

    private void startAction(final IhvOkCancelDialog okCancelDialog) {
        try {
            // On a launch failure the panel logs the error, marks the run terminated, calls
            // setEnabledCloseButton(false) and shows the error message; no polling thread is
            // started.
            actionLaunchId = project.launchAction(actionConfiguration.getName(), userInput, userName, sessionId, gc);
        } catch (OperationFailedException ex) {
            Logger.getLogger(DialogActionRunning.class.getName()).log(Level.SEVERE, null, ex);
            terminated = true;
            okCancelDialog.setEnabledCloseButton(false);
            IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("EXTAPP_LAUNCH_ERROR"), Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The loop has no exit other than the catch: each pass fetches the state, shows it and
        // sleeps 1000 ms, and only an OperationFailedException or an interrupt sets terminated and
        // ends polling.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        ActionLaunchResult launchResult = project.getActionState(actionLaunchId);
                        displayActionResult(launchResult);
                        Thread.sleep(1000);
                    } catch (OperationFailedException | InterruptedException ex) {
                        terminated = true;
                        okCancelDialog.setEnabledCloseButton(false);
                        break;
                    }
                }
            }
        }.start();
    }

    private void displayActionResult(ActionLaunchResult result) {
        // Only the formatter's messageString is shown, and it replaces the whole text on each
        // poll.
        ActionLaunchResultFormatter.FormatResult res = ActionLaunchResultFormatter.format(actionConfiguration, result);
        textAreaResult.setText(res.messageString);
    }

    private void displayValues() {
        labelAction.setText(actionConfiguration.getName());
    }

    /**
     * While the action is still running, a call with showError true returns false without a
     * prompt, and one with showError false asks the user to confirm; for example, pressing Cancel
     * in that prompt returns false. Once terminated, it returns true straight away.
     */
    @Override
    public boolean messageOK(boolean showError) {
        if (!terminated && showError) {
            return false;
        }
        if (!terminated) {
            int ret = IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("EXTAPP_ACTION_RUNNING"), Translator.instance().getTranslation("ERROR"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (ret != JOptionPane.OK_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cancels using the stored launch id and always returns true; before startAction has set the
     * id, it passes 0.
     */
    public boolean messageCancel() {
        project.cancelAction(actionLaunchId);
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Places the separator across three columns on row 1, the NAME and result captions in
        // column 1, and the action name and result area in column 2; only the result area has
        // weight, so it takes all extra space.
        discoverySeparator = new BeanSeparator();
        labelFill = new JLabel();
        labelName = new JLabel();
        labelResult = new JLabel();
        labelAction = new JLabel();
        jScrollPane1 = new JScrollPane();
        textAreaResult = new JTextArea();

        setLayout(new GridBagLayout());

        discoverySeparator.setText("EXTAPP_ACTION_RUNNING_IN_SERVICE");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_END + 1;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(discoverySeparator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(labelFill, gridBagConstraints);

        labelName.setText("NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(labelName, gridBagConstraints);

        labelResult.setText("EXTAPP_PROCESS_RESULT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(labelResult, gridBagConstraints);

        // "Action" is a placeholder that displayValues replaces with the configuration name.
        labelAction.setText("Action");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_END + 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(labelAction, gridBagConstraints);

        textAreaResult.setColumns(20);
        textAreaResult.setEditable(false);
        textAreaResult.setRows(5);
        jScrollPane1.setViewportView(textAreaResult);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_END + 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        add(jScrollPane1, gridBagConstraints);

    }

    private BeanSeparator discoverySeparator;
    private JScrollPane jScrollPane1;
    private JLabel labelAction;
    private JLabel labelFill;
    private JLabel labelName;
    private JLabel labelResult;
    private JTextArea textAreaResult;
    // End of variables declaration
}
