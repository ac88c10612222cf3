/*
 * Shows a modal, cancellable "connecting" dialog while a daemon thread runs the given test about
 * once a second. The first test that passes stores OK in the shared result and disposes the dialog
 * on the event thread. The blocking setVisible call fixes the order of steps: once it returns, the
 * shared closed flag and an interrupt stop the thread, and the result is returned.
 */
package com.renvaza.common.utils;

import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Waits, with a dialog the user can cancel, until a connection test succeeds: the test is tried
 * once a second.
 */
public class ConnectTester {

    private static final long RETRY_MS = 1000;

    private final OrbProvider orbProvider;
    private final TranslationProvider translator;

    public ConnectTester(OrbProvider orbProvider, TranslationProvider translator) {
        this.orbProvider = orbProvider;
        this.translator = translator;
    }

    /**
     * Shows the dialog until the test succeeds (JOptionPane.OK_OPTION) or the user cancels
     * (JOptionPane.CANCEL_OPTION).
     */
    public int showConnectingDialog(Component parent, final Testable<?> testable) {
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        final JDialog dialog = new JDialog(owner, translator.getTranslation("CONNECTING"), ModalityType.APPLICATION_MODAL);
        // Starts as CANCEL_OPTION, so closing the window or pressing Cancel before any test passes
        // returns cancel; only the tester thread sets OK.
        final AtomicInteger result = new AtomicInteger(JOptionPane.CANCEL_OPTION);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton cancel = new JButton(translator.getTranslation("CANCEL"));
        cancel.addActionListener(e -> dialog.dispose());
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(translator.getTranslation("CONNECTING") + " " + orbProvider.getORBDHost()), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        final AtomicBoolean closed = new AtomicBoolean();
        Thread tester = new Thread(() -> {
            while (!closed.get()) {
                boolean ok;
                try {
                    ok = testable.test();
                } catch (RuntimeException e) {
                    // A test that throws counts as a failed try, so the loop keeps retrying
                    // instead of the thread ending.
                    ok = false;
                }
                if (ok) {
                    result.set(JOptionPane.OK_OPTION);
                    // Disposing must happen on the event thread; it also makes the modal
                    // setVisible call below return.
                    EventQueue.invokeLater(dialog::dispose);
                    return;
                }
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException e) {
                    // The interrupt arrives after the dialog has closed, so ending here stops the
                    // retries.
                    return;
                }
            }
        }, "ConnectTester");
        // Daemon, so a test that hangs cannot keep the JVM running.
        tester.setDaemon(true);
        tester.start();
        // Modal: returns when the test succeeded or the user closed the dialog.
        dialog.setVisible(true);
        // The flag stops the loop when the interrupt arrives during a test rather than during the
        // sleep.
        closed.set(true);
        tester.interrupt();
        return result.get();
    }
}
