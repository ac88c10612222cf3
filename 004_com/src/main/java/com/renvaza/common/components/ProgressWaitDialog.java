package com.renvaza.common.components;

import com.renvaza.common.components.beans.JEndlessProgressPanel;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.common.utils.translation.Translator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * <p>
 * this is a modal progresswaitdialog. start() doesn't return, that's why you must place any further action methods in
 * an actionlistener that is started before.
 * </p>
 */
public class ProgressWaitDialog extends JDialog {

    private JPanel buttonPanel;

    private JButton cancelButton;

    private JEndlessProgressPanel endlessProgressPanel;

    private JPanel progressPanel;

    private JLabel title;

    private JPanel titlePanel;

    private boolean allowDialogSuppres;


    /** Creates a dialog with the given owner and sets the modality type of this dialog. */
    public ProgressWaitDialog(final Window owner, final boolean modal) {
        // A modal dialog gets Dialog.DEFAULT_MODALITY_TYPE, which blocks other windows of the
        // application. A non-modal one blocks nothing, and start() then returns at once.
        super(owner, modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
        // Defaults to true, so closing the window acts like pressing cancel. callAndGet may turn
        // this off.
        allowDialogSuppres = true;
        init();
    }

    public ProgressWaitDialog(final Component parent, final boolean modal) {
        this(WindowHelper.getWindowAncestor(parent), modal);
    }


    private void init() {
        setName("PROGRESS_WAIT_DIALOG");
        initComponents();

        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(final WindowEvent e) {
                // While suppression is allowed, closing the window clicks cancel, so the cancel
                // listeners run exactly as for the button. Otherwise the close request triggers no
                // cancel listeners.
                if (allowDialogSuppres) {
                    cancelButton.doClick();
                }
            }
        });

    }


    /**
     * Adds an action listener to the cancel button.
     *
     * @param listener
     *            the action listener to be added
     */
    public void addActionListener(final ActionListener listener) {
        cancelButton.addActionListener(listener);
    }


    /** Sets the label for this progress wait dialog. */
    public void setLabel(final String label) {
        title.setText(label);
    }


    /** Sets the label for the cancel button of this progress wait dialog. */
    public void setCancelButtonLabel(final String label) {
        cancelButton.setText(label);
    }


    public void setCancelButtonVisible(final boolean enable) {
        cancelButton.setVisible(enable);
    }


    private void setAllowDialogSuppres(final boolean enable) {
        this.allowDialogSuppres = enable;
    }


    public void start() {
        // Pack first so the final size is known before centering. setVisible comes last because on
        // a modal dialog it blocks until stop() hides the dialog.
        pack();
        endlessProgressPanel.start();
        WindowHelper.centerToOwner(this);
        this.setVisible(true);
    }


    /** This method stops the dialog. */
    public void stop() {
        // Safe to reach more than once in callAndGet: both the cancel listener and the worker's
        // done() call it.
        endlessProgressPanel.stop();
        this.setVisible(false);
        this.dispose();
    }


    /** This method is called from within the constructor to initialize the form. */
    private void initComponents() {
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        progressPanel = new JPanel();
        endlessProgressPanel = new JEndlessProgressPanel();
        titlePanel = new JPanel();
        title = new JLabel();

        getContentPane().setLayout(new BorderLayout(4, 4));

        // Closing the window disposes it by default. callAndGet switches this off when cancelling
        // is not allowed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        cancelButton.setText("CANCEL");
        cancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
			public void keyTyped(final java.awt.event.KeyEvent evt) {
                // Any typed key on the focused cancel button counts as a click, not only Enter or
                // Space.
                cancelButtonKeyTyped(evt);
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        progressPanel.setLayout(new GridBagLayout());

        endlessProgressPanel.setPreferredSize(new Dimension(300, 15));
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 8, 0, 8);
        progressPanel.add(endlessProgressPanel, gridBagConstraints);

        getContentPane().add(progressPanel, BorderLayout.CENTER);

        titlePanel.add(title);

        getContentPane().add(titlePanel, BorderLayout.NORTH);

        pack();
    }


    private void cancelButtonKeyTyped(final java.awt.event.KeyEvent evt) {
        cancelButton.doClick();
    }


    /**
     * Call the task synchronously, show a modal notification dialog.
     *
     * @param <T_RET>
     * @param task
     *            the task to execute
     * @param label the translation key of the dialog title
     * @return task result
     * @throws InterruptedException
     *             propagates the InterruptedException if waiting for the result is interrupted
     * @throws ExecutionException
     *             propagates the Throwable of the task found inside
     */
    public static <T_RET> T_RET callAndGet(
        final Callable<T_RET> task, final String label, final Window owner, final TokenTranslator tt,
        final Executor executor) throws InterruptedException, ExecutionException {

        // Same as the full variant with cancelling allowed.
        return callAndGet(task, label, owner, tt, executor, true);
    }


    /** Currently does nothing. */
    public static <T_RET> void callAndGetLater(
        final Callable<T_RET> task, final String label, final Window owner,
        final TokenTranslator tt, final Executor executor) {
    }


    /**
     * Call the task synchronously, show a modal notification dialog.
     *
     * @param <T_RET>
     *            the type of the task's result
     * @param task
     *            the task to execute
     * @param labelKey
     *            the key of the title of the progress dialog window
     * @param owner
     *            the parent of the progress dialog window
     * @param tt
     *            the token translator to use, if null, the current translator of the Translator class will be used
     * @param executor
     *            the executor for the task, if null, the task will be executed by the SwingWorker's default executor
     * @param allowCancel
     *            should this progress dialog allow users to cancel this operation
     * @return task result
     * @throws InterruptedException
     *             propagates the InterruptedException if waiting for the result is interrupted
     * @throws ExecutionException
     *             propagates the Throwable of the task found inside
     */
    public static <T_RET> T_RET callAndGet(
        final Callable<T_RET> task, final String labelKey, final Window owner,
        final TokenTranslator tt, final Executor executor, final boolean allowCancel)
        throws InterruptedException, ExecutionException {
        // Always modal, which is what makes start() block below until the worker finishes or is
        // cancelled.
        final ProgressWaitDialog waitDialog = new ProgressWaitDialog(owner, true);
        waitDialog.setAllowDialogSuppres(allowCancel);

        // A null translator falls back to the shared Translator instance.
        final TokenTranslator clientTranslator = tt != null ? tt : Translator.instance();

        waitDialog.setTitle(clientTranslator.getTranslation(labelKey, Locale.getDefault()));
        if (allowCancel) {
            waitDialog.setCancelButtonVisible(true);
            waitDialog.setCancelButtonLabel(clientTranslator.getTranslation("CANCEL", Locale.getDefault()));
        } else {
            waitDialog.setCancelButtonVisible(false);
            // Without this, the DISPOSE_ON_CLOSE set in initComponents would let the user close
            // the dialog while the task still runs.
            waitDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }

        final SwingWorker<T_RET, Void> worker = new SwingWorker<T_RET, Void>() {
            @Override
			protected T_RET doInBackground() throws Exception {
                return task.call();
            }


            @Override
			protected void done() {
                // done() runs on the event thread after success, failure or cancellation alike, so
                // the dialog is always closed and start() returns.
                waitDialog.stop();
            }
        };

        waitDialog.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent e) {
                waitDialog.stop();
                // cancel(true) interrupts the task thread. The task itself must react to the
                // interrupt to actually stop early.
                worker.cancel(true);
            }
        });

        // The worker must be started before start(), since start() does not return until the
        // dialog is hidden.
        if (executor != null) {
            executor.execute(worker);
        } else {
            worker.execute();
        }

        waitDialog.start();

        // If the worker was cancelled, get() throws the unchecked CancellationException rather
        // than returning a result.
        return worker.get();
    }

}
