/*
 * Shows a modal progress dialog while a remote project runs an automatic topology pass, and lists
 * the messages it reports. openDialog builds the dialog, stores the run parameters and starts the
 * run once the window opens. start registers two callback receivers and launches a worker thread
 * that calls autoTopology with their registration ids, plus a second thread that polls the shared
 * finished flag. Progress batches update the labels and bars on the Swing thread, and message
 * batches fill the table and set hasErrors. When the run ends, the dialog either stays open with a
 * Close button or hides itself and unregisters both receivers.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;
import com.renvaza.ihivision.model.corba.project.RemoteProgressData;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;

import java.awt.Cursor;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A panel hosted inside the JDialog that openDialog creates; getTopLevelAncestor() is used to
 * reach that dialog.
 */
public class DialogAutoTopologyProgress extends JPanel {

    /**
     * The six run parameters below are copied in by setParameters and passed unchanged to
     * autoTopology in start.
     */
    private TopologyUpdateMethod updateMethod;

    private boolean autoLayout;

    private boolean recursive;

    private boolean entireNetwork;

    private boolean unmanagedNodes;

    private int rootNode;

    /**
     * Set by the worker thread's finally block or by a progress entry reporting 100 percent; the
     * polling thread waits on it, and the cancel button closes the dialog once it is set.
     */
    private boolean finished;

    /**
     * Both receivers are created in start, and their registration ids tell the remote call where
     * to deliver progress and messages.
     */
    private ProgressCallbackReceiver progressListener;

    private MessageCallbackReceiver messageListener;

    private MessageTableModel tableModel;

    private JSortableTable table;

    /**
     * Set by each incoming message regardless of its severity, so any message keeps the dialog
     * open at the end unless the user cancelled.
     */
    private boolean hasErrors;

    /**
     * Set only by the cancel button; it suppresses the end-of-run notice so a cancelled run closes
     * directly.
     */
    private boolean cancelled;

    /**
     * Rethrows any throwable it receives unchanged rather than handling it.
     */
    private CallbackReceiver.ExceptionHandler exceptionHandler = new CallbackReceiver.ExceptionHandler() {

        /*
         * @see com.renvaza.common.utils.callback.CallbackReceiver.ExceptionHandler#handleThrowable(java.lang.Throwable)
         */
        public void handleThrowable(Throwable t) throws Throwable {
            throw t;
        }

    };

    /**
     * The dialog is document-modal, so setVisible blocks the caller until exitForm hides it. The
     * title is passed as a key, and the whole dialog goes through Translator.localizeComponent
     * after the panel is added.
     */
    public static void openDialog(final Window parent, final int rootNode, final TopologyUpdateMethod updateMethod,
            final boolean autoLayout, final boolean entireNetwork, final boolean unmanagedNodes,
            final boolean recursive) {
        JDialog dialog = new JDialog(parent, "AUTO_TOPOLOGY_PROGRESS_TITLE", Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setName("AUTO_TOPOLOGY_PROGRESS");

        final DialogAutoTopologyProgress progressPanel = new DialogAutoTopologyProgress();
        progressPanel.setParameters(rootNode, updateMethod, autoLayout, entireNetwork, unmanagedNodes, recursive);
        dialog.add(progressPanel);
        Translator.instance().localizeComponent(dialog);
        dialog.pack();
        WindowHelper.centerToOwner(dialog);
        dialog.addWindowListener(new WindowAdapter() {

            /*
             * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
             */
            @Override
            public void windowOpened(WindowEvent e) {
                // The run starts only once the window is first opened, so progress updates arrive
                // while the dialog is already showing.
                progressPanel.start();
            }

        });
        dialog.setVisible(true);
    }

    /**
     * initComponents must run first because it creates the labels and the scroll pane used below;
     * its "X" placeholder texts are replaced here.
     */
    public DialogAutoTopologyProgress() {
        initComponents();
        categoryLabel.setText(Translator.instance().getTranslation("${TOPOLOGY_STARTING}"));
        // A single space rather than an empty string keeps the label's row height until the first
        // sub-category arrives.
        subCategoryLabel.setText(" ");

        // setup message table
        table = new JSortableTable();
        tableModel = new MessageTableModel();
        table.setModel(tableModel);

        // setup layout / preferred size
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The indices match MessageTableModel's columns: severity icon, device, context and
        // message. With auto-resize off these widths stay fixed and the table scrolls sideways
        // when narrower than 770 pixels.
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(120);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
        table.getColumnModel().getColumn(3).setPreferredWidth(400);

        tableScroller.getViewport().setBackground(table.getBackground());
        tableScroller.setViewportView(table);

        // Enforces a minimum size of 700 by 400. For example, a packed preferred size of 500 by
        // 300 becomes 700 by 400, while 900 by 350 becomes 900 by 400.
        Dimension dim = getPreferredSize();
        if (dim.width < 700) {
            dim.width = 700;
        }
        if (dim.height < 400) {
            dim.height = 400;
        }

        setPreferredSize(dim);
    }

    /**
     * Only stores the values; openDialog calls it before the window opens, so start reads them
     * after they are set.
     */
    private void setParameters(final int rootNode, final TopologyUpdateMethod updateMethod,
            final boolean autoLayout, final boolean entireNetwork, final boolean unmanagedNodes,
            final boolean recursive) {
        this.rootNode = rootNode;
        this.updateMethod = updateMethod;
        this.autoLayout = autoLayout;
        this.recursive = recursive;
        this.entireNetwork = entireNetwork;
        this.unmanagedNodes = unmanagedNodes;
    }

    /**
     * Receivers must be registered before the worker thread reads their registration ids.
     */
    public void start() {
        try {
            progressListener = new ProgressCallbackReceiver();
            messageListener = new MessageCallbackReceiver();

            progressListener.register(exceptionHandler);
            messageListener.register(exceptionHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final Translator translator = Translator.instance();

        // The flags are reset before either thread starts, so the poller cannot see a finished
        // state left from an earlier run.
        finished = false;
        hasErrors = false;
        cancelled = false;

        // Runs the remote autoTopology call off the Swing thread. The finally block sets finished
        // whether the call returns, throws OperationFailedException or throws anything else.
        new Thread("DialogAutoTopologyProgress.autoTopology") {

            public void run() {
                try {
                    ProjectCache.instance().getRemoteProject()
                            .autoTopology(rootNode, progressListener.getRegistrationId(),
                                    messageListener.getRegistrationId(), updateMethod, entireNetwork, unmanagedNodes,
                                    autoLayout, recursive);
                } catch (OperationFailedException ex) {
                    // The failure's reason field is treated as a translation key for the error
                    // text.
                    IHVOptionPane.showMessageDialog(getTopLevelAncestor(), translator.getTranslation(ex.reason),
                            translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                } finally {
                    finished = true;
                }
            }

        }.start();

        // Checks the finished flag every 200 ms; an interrupt is swallowed and polling continues.
        new Thread("DialogAutoTopologyProgress.waitingForFinish") {

            public void run() {
                while (!finished) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException ex1) {
                    }
                }
                // The final decision runs on the Swing thread because it changes the button and
                // may show a message box.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // For example, if two messages arrived and the user never cancelled, the
                        // button becomes Close and a notice appears while the dialog stays open
                        // for reading. A later click sees finished and calls exitForm. With no
                        // messages, or after a cancel, the dialog closes at once.
                        if (hasErrors && !cancelled) {
                            cancelButton.setText(translator.getTranslation("CLOSE"));
                            IHVOptionPane.showMessageDialog(DialogAutoTopologyProgress.this, translator
                                    .getTranslation("${TOPOLOGY_FINISHED}"));
                        } else {
                            exitForm();
                        }
                    }
                });
            }

        }.start();
    }

    /**
     * Hiding the top-level dialog on the Swing thread ends the blocking setVisible in openDialog.
     * Each unregister has its own try block, so a failure in the first still lets the second run,
     * and both failures are ignored.
     */
    private void exitForm() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                getTopLevelAncestor().setVisible(false);
            }

        });
        try {
            progressListener.unregister(exceptionHandler);
        } catch (Exception ex) {
        }

        try {
            messageListener.unregister(exceptionHandler);
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a single-column grid with rows 0 to 5: category label, total bar, sub-category label,
     * sub bar, message table and button. Only the table has weight, so it takes all extra space
     * when the dialog grows.
     */
    private void initComponents() {
        categoryLabel = new JLabel();
        progressBar = new JProgressBar();
        subCategoryLabel = new JLabel();
        subProgressBar = new JProgressBar();
        tableScroller = new JScrollPane();
        cancelButton = new JButton();
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        categoryLabel.setText("X");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(8, 20, 0, 0);
        add(categoryLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 20, 5, 20);
        add(progressBar, gridBagConstraints);

        subCategoryLabel.setText("X");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(8, 20, 0, 0);
        add(subCategoryLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 20, 5, 20);
        add(subProgressBar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 5, 20);
        add(tableScroller, gridBagConstraints);

        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }

        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(cancelButton, gridBagConstraints);
    }

    /**
     * Before the run ends, this requests a remote cancel and shows a wait cursor. The cursor is
     * restored only if that request throws; otherwise the dialog closes through the polling thread
     * once finished is set, since cancelled suppresses the notice.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {

        if (finished) {
            exitForm();
        } else {
            cancelled = true;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                ProjectCache.instance().getRemoteProject().cancelAutoTopology(rootNode);
            } catch (Exception ex) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Pulls message batches for its registration id, appends them to the table and marks the run
     * as having errors.
     */
    class MessageCallbackReceiver extends CallbackReceiver<RemoteMessage> {

        @Override
        protected RemoteMessage[] receiveCBImpl(String callbackId) throws Exception {
            return ProjectCache.instance().getRemoteProject().receiveGuiMessages(callbackId);
        }

        @Override
        protected void processCB(RemoteMessage[] messages) {
            for (int i = 0; i < messages.length; i++) {
                RemoteMessage message = messages[i];
                hasErrors = true;
                tableModel.addMessage(message);
            }
        }

        @Override
        protected void unregisterImpl(String callbackId) throws Exception {
            ProjectCache.instance().getRemoteProject().stopGuiMessages(callbackId);
        }

    }

    /**
     * Applies each progress batch on the Swing thread in order, so the last entry in a batch is
     * the one left on screen.
     */
    class ProgressCallbackReceiver extends CallbackReceiver<RemoteProgressData> {

        @Override
        protected RemoteProgressData[] receiveCBImpl(String callbackId) throws Exception {
            return ProjectCache.instance().getRemoteProject().receiveGuiProgressData(callbackId);
        }

        @Override
        protected void processCB(final RemoteProgressData[] pgData) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    for (int i = 0; i < pgData.length; i++) {
                        RemoteProgressData data = pgData[i];
                        categoryLabel.setText(Translator.instance().getTranslation(data.category));
                        progressBar.setValue(data.totalPercent);
                        String subCategory = Translator.instance().getTranslation(data.subCategory);
                        // A translated sub-category of "-" is shown as a space, which keeps the
                        // row height.
                        subCategoryLabel.setText(subCategory.equals("-") ? " " : subCategory);
                        subProgressBar.setValue(data.subPercent);
                        // A total of 100 percent sets finished early, so the poller may close the
                        // dialog before autoTopology itself returns.
                        if (data.totalPercent == 100) {
                            // progress finished -> close dialog
                            finished = true;
                        }
                    }
                }

            });

        }

        @Override
        protected void unregisterImpl(String callbackId) throws Exception {
            ProjectCache.instance().getRemoteProject().stopGuiProgressData(callbackId);
        }

    }

    /**
     * Keeps messages newest first, because each new message is inserted at row 0.
     */
    public static class MessageTableModel extends AbstractTableModel {

        private List messages = new ArrayList();

        public synchronized void addMessage(final RemoteMessage msg) {
            messages.add(0, msg);
            // Reports only row 0 as inserted, so the table moves existing rows down by one instead
            // of rebuilding.
            fireTableRowsInserted(0, 0);
        }

        public int getColumnCount() {
            return 4;
        }

        public String getColumnName(int column) {
            Translator translator = Translator.instance();
            switch (column) {
                case 0:
                    return translator.getTranslation("EVENT_SEVERITY");
                case 1:
                    return translator.getTranslation("DEVICE");
                case 2:
                    return translator.getTranslation("EVENT_CONTEXT");
                case 3:
                    return translator.getTranslation("EVENT_MESSAGE");
                default:
                    return "";
            }
        }

        /**
         * Declaring ImageIcon for column 0 makes JTable draw the severity image instead of its
         * text form.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return ImageIcon.class;
            } else {
                return String.class;
            }
        }

        public int getRowCount() {
            return messages.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            RemoteMessage rem = (RemoteMessage) messages.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    // The severity's value() indexes into EventList's severity image array.
                    return EventList.getSeverityImages()[rem.severity.value()];
                case 1:
                    return rem.device;
                case 2:
                    return Translator.instance().getTranslation(rem.contextName);
                case 3:
                    return Translator.instance().getTranslation(rem.message);
                default:
                    return "";
            }
        }

    }

    /**
     * These components are created in initComponents and updated by the constructor, the progress
     * callback and the end-of-run handler.
     */
    private JLabel categoryLabel;

    private JProgressBar progressBar;

    private JLabel subCategoryLabel;

    private JProgressBar subProgressBar;

    private JScrollPane tableScroller;

    private JButton cancelButton;

}
