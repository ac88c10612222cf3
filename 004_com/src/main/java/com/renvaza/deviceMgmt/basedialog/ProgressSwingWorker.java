/*
 * Runs a subclass's doInBackground on a SwingWorker thread while a dialog with an indeterminate
 * progress bar is shown over the parent window, and closes that dialog when the work ends. The
 * constructor builds the dialog at once and wraps the subclass's doInBackground and done in an
 * inner SwingWorker. execute starts that worker and then shows the dialog. When the worker
 * finishes, its done hook hides and disposes the dialog and then calls the subclass's done. With
 * interruptable set, a cancel button, the Escape key and the window close button all call cancel,
 * which cancels the worker with interruption and closes the dialog.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.components.modal.ModalDialogFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Diese Klasse stellt einen modalen endlosen ProgressBar bereit, 
 * welcher parallel zum eigentlichen Arbeitsthread läuft.<br>
 * <br>
 * Ablauf: Der SwingWorker startet einen neuen Thread, der modale Dialog
 * wird angezeigt, bis die Arbeit erledigt ist.<br>
 *   
 * <br><br>
 * Anwendung:    <br>
 * <pre>           
 * {@code 
 * new ProgressSwingWorker<Void,Void>(parent,interruptable)
 * {
 *   protected Void doInBackground() throws Exception,InterruptedException
 *   {                                                         
 *         // long running Work in Background    
 *         return null;
 *   }
 *   
 *   protected void done()
 *   {
 *         // Job is done 
 *   }       
 * }
 *        .execute();
 *}</pre> 
 * 
 * */
public abstract class ProgressSwingWorker<T, V>
{
    /**
     * Created in the constructor; a SwingWorker runs only once, so each instance of this class can
     * be executed only once.
     */
    private SwingWorker<T, V> worker;
    /**
     * Read by the inner dialog while it is being built, so it must be assigned before
     * createEndlessProgressBar is called.
     */
    private boolean interruptable;
    private EndlessProgressBar progressBar;

    /**
     * Standardkonsrtuktor<br>
     * <br>
     * Dialog nicht abbrechbar
     * <br>
     * 
     * @param parent
     *                Elternkomponente über die das Fenster erzeugt wird
     */
    public ProgressSwingWorker(Component parent)
    {
        this(parent, false);
    }

    /**
     * Standardkonsrtuktor
     * 
     * @param parent
     *                Elternkomponente über die das Fenster erzeugt wird
     * @param interruptable
     *                Dialog abbrechbar
     */
    public ProgressSwingWorker(Component parent, boolean interruptable)
    {
        this.interruptable = interruptable;

        // The dialog is created before any work starts, so a parent whose root is not a Window
        // fails here at construction with a RuntimeException.
        progressBar = createEndlessProgressBar(parent);

        worker = new SwingWorker<T, V>()
        {
            protected T doInBackground() throws Exception
            {
                return ProgressSwingWorker.this.doInBackground();
            }

            // SwingWorker calls done on the event dispatch thread after doInBackground returns,
            // throws or is cancelled, so the dialog is closed in each of these cases; an exception
            // from the subclass's done is only printed.
            protected void done()
            {
                try
                {
                    progressBar.setVisible(false);
                    progressBar.dispose();
                    ProgressSwingWorker.this.done();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Rückgabewert des SwingWorker
     * 
     * @return null oder Wert
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public final T get() throws InterruptedException, ExecutionException
    {
        // Blocks until the background work has ended; an exception from doInBackground arrives
        // wrapped in an ExecutionException, and after cancel a CancellationException is thrown.
        return worker.get();
    }

    protected abstract T doInBackground() throws Exception;

    protected void done()
    {
    }

    /**
     * Startet die Ausführung des SwingWorkers
     */
    public final void execute()
    {
        // The worker must start first: setVisible(true) on a modal dialog blocks until the dialog
        // is hidden, so the reverse order would start the work only after the dialog had closed.
        // Because done is delivered through the event queue, a worker that finishes at once still
        // closes the dialog when its modal loop processes events.
        worker.execute();
        progressBar.setVisible(true);
    }

    private EndlessProgressBar createEndlessProgressBar(Component parent)
    {
        Window window = null;

        // getRoot walks up the parent chain to the topmost component; only a Window there can own
        // the dialog.
        Component root = SwingUtilities.getRoot(parent);
        if (root instanceof Window)
        {
            window = (Window) root;
        }
        EndlessProgressBar progress = null;

        if (window != null)
        {
            progress = new EndlessProgressBar(window);
        }
        else
        {
            throw new RuntimeException();
        }

        return progress;
    }

    private class EndlessProgressBar
    {
        private ModalDialog dialog;

        /**
         * @param visible
         */
        private void setVisible(boolean visible)
        {
            dialog.setVisible(visible);
        }

        private void dispose()
        {
            dialog.dispose();
        }

        /**
         * @param owner
         */
        private EndlessProgressBar(Window owner)
        {
            dialog = ModalDialogFactory.createDialog(owner);
            init(owner);
        }

        /**
         * @param owner
         */
        private void init(Component owner)
        {
            Locale loc = JPanel.getDefaultLocale();
            ResourceBundle rb = ResourceBundle.getBundle("com.renvaza.common.utils.Resources", loc);

            dialog.setTitle(rb.getString("EndlessProgressBar.dialogTitle"));
            initContentPane();
            dialog.pack();
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(owner);
            // Closing is ignored by default, so a dialog that is not interruptable can only be
            // closed by the worker's done hook.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            if (interruptable)
            {
                dialog.addWindowListener(new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        cancel();
                    }
                });
                // Escape-Taste:
                final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                ActionListener escapeAction = new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        cancel();
                    }
                };
                try
                {
                    // WHEN_IN_FOCUSED_WINDOW triggers Escape wherever the focus is inside the
                    // dialog; if registration fails, the button and the close button can still
                    // cancel.
                    dialog.getRootPane().registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
                }
                catch (Exception ex)
                {
                    // nothing
                }
            }
        }

        private void initContentPane()
        {
            JProgressBar progressBar = new JProgressBar();
            progressBar.setIndeterminate(true);

            // A dialog that is not interruptable has only the bar as its content pane; otherwise a
            // two-row GridBagLayout places the bar above the cancel button.
            if (!interruptable)
            {
                dialog.setContentPane(progressBar);
            }
            else
            {
                JPanel contentPanel = new JPanel();
                contentPanel.setLayout(new GridBagLayout());

                GridBagConstraints c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 0;
                c.insets = new Insets(0, 0, 2, 0);
                contentPanel.add(progressBar, c);

                Locale loc = JPanel.getDefaultLocale();
                ResourceBundle rb = ResourceBundle.getBundle("com.renvaza.common.utils.Resources", loc);

                JButton cancelButton = new JButton(rb.getString("EndlessProgressBar.cancelButton"));
                cancelButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        cancel();
                    }
                });
                c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = 1;
                c.insets = new Insets(2, 2, 2, 2);
                contentPanel.add(cancelButton, c);

                dialog.setContentPane(contentPanel);
            }
        }

        private void cancel()
        {
            try
            {
                // cancel(true) interrupts the background thread, and doInBackground stops early
                // only if it reacts to the interrupt. The worker's done hook still runs
                // afterwards, so the subclass's done is also called after a cancel.
                worker.cancel(true);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            setVisible(false);
            dispose();
        }

    }
}
