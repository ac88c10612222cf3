package com.renvaza.common.components;

import com.renvaza.common.utils.WindowHelper;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * ProgressDialog implementation. <br>
 * 
 */
@SuppressWarnings("serial")
public class ProgressDialog extends JDialog {

    /**
     * The dialog is never narrower than 400 px.
     */
    private static final int MIN_WITH = 400;

    private JButton cancelButton;
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JLabel progressLabel;

    /**
     * Construct a ProgressDialog.
     * 
     * @param parent
     *            : parent component
     * @param modal
     *            : modal dialog or not.
     */
    public ProgressDialog(Window parent, boolean modal) {
        // When modal is true, the dialog uses Dialog.DEFAULT_MODALITY_TYPE; otherwise it does not
        // block other windows.
        super(parent, modal ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);

        if (parent != null) {
            Point p = parent.getLocation();
            Dimension d1 = parent.getSize();
            // No components have been added yet, so this size is still the empty one and the
            // position is only provisional. centerToOwner sets the final position below.
            Dimension d2 = this.getSize();

            setLocation(p.x + (d1.width - d2.width) / 2, p.y + (d1.height - d2.height) / 2);
        }

        setName("PROGRESS_DIALOG");
        initComponents();
        // The message row stays hidden until setMessage is called.
        messageLabel.setVisible(false);

        applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        setLimits(0, 100);
        // This runs through invokeLater, so the placeholder texts stay visible until the event
        // queue processes it.
        setProgress(0, "");

        // Only the width is raised to the minimum; pack() decides the height.
        Dimension ds = getSize();
        if (ds.width < MIN_WITH)
            ds.width = MIN_WITH;
        setSize(ds);
        // Centring runs last so that it uses the final size.
        WindowHelper.centerToOwner(this);
    }

    /**
     * Construct a ProgressDialog owned by the window containing the given component.
     * 
     * @param component
     *            : the parent component.
     * @param modal
     *            : modal dialog or not.
     */
    public ProgressDialog(Component component, boolean modal) {
        this(WindowHelper.getWindowAncestor(component), modal);
    }

    /**
     * Show an additional message to the progress bar.
     * 
     * @param message
     *            : the message to show.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        messageLabel.setVisible(true);
    }

    /**
     * Set limits of the progress bar.
     * 
     * @param min
     *            : min value bar's content.
     * @param max
     *            : max value bar's content.
     */
    public final void setLimits(int min, int max) {
        progressBar.setMinimum(min);
        progressBar.setMaximum(max);
    }

    /**
     * Give access to cancel button to add action listener.
     * 
     * @return JButton : cancel
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Set the cancel button visibility.
     * 
     * @param showCancel
     *            : show the cancel button
     */
    public void showCancelButton(boolean showCancel) {
        cancelButton.setVisible(showCancel);
    }

    /**
     * Set the progress of the progress bar in the dialog.
     * 
     * @param progress
     *            : the progress current value.
     * @param description
     *            : (optional) the message string.
     */
    public final void setProgress(final int progress, final String description) {
        // May be called from any thread. The update runs later on the event dispatch thread, in
        // call order, so a value read back straight after this call can still be the old one.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressLabel.setText(description);
                progressBar.setValue(progress);
            }
        });
    }

    /**
     * Close the progress dialog.
     */
    public void close() {
        // Also queued, so progress updates posted earlier are applied before the dialog is
        // disposed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ProgressDialog.this.setVisible(false);
                ProgressDialog.this.dispose();
            }
        });
    }

    /**
     * Create the progress Dialog.
     */

    private void initComponents() {

        progressLabel = new JLabel();
        progressBar = new JProgressBar();
        cancelButton = new JButton();
        messageLabel = new JLabel();

        // Rows from the top are: message (0), step label (1), bar (2), cancel (3). gridy sets the
        // row, not the order of the add calls.
        getContentPane().setLayout(new GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        progressLabel.setText("STEP");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        getContentPane().add(progressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(progressBar, gridBagConstraints);

        cancelButton.setText("CANCEL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(cancelButton, gridBagConstraints);

        messageLabel.setText("MESSAGE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        getContentPane().add(messageLabel, gridBagConstraints);

        pack();
    }

    /**
     * Main: just for test.
     * 
     * @param args
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The parent frame is never shown; it only serves as the owner.
                new ProgressDialog(new JFrame(), true).setVisible(true);
            }
        });
    }
}
