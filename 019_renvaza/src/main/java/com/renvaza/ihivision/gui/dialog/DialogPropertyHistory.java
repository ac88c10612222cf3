/*
 * Shows the stored value history of one gui container's property in a table tab and, for numeric
 * properties, a time graph tab, with buttons to delete, export and print that history. openDialog
 * builds the panel, calls displayValues and wraps the panel in an IhvOkCancelDialog. displayValues
 * stores the container id, table model and optional graph, then starts a background thread that
 * calls reloadTable every two seconds. reloadTable reads from the remote project on the calling
 * thread and hands the results to the table and grapher on the event dispatch thread. messageOK
 * and messageCancel interrupt that thread, and print and export rebuild the graph image from fresh
 * data.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.graph.Graph;
import com.renvaza.common.components.graph.GraphPainter;
import com.renvaza.common.components.graph.GraphPainterBase;
import com.renvaza.common.components.graph.Graphable;
import com.renvaza.common.components.graph.Grapher;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.HistoryValueEntry;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This class represents a dialog where a history table for
 * component gui container properties is displayed
 */
public class DialogPropertyHistory extends IHVPanel {

    /**
     * Stays -1 until displayValues accepts a non-negative id; every remote query in this class
     * passes this value.
     */
    int guiContainer = -1;
    /**
     * Replaced on each displayValues call; reloadTable only changes its row count.
     */
    TableModelHistoryValueEntry tableModel = null;
    String componentName = "";
    /**
     * Runs the two-second reload loop. An interrupt that arrives while reloadTable is running
     * stays pending, so the next sleep throws at once and the loop still ends.
     */
    Thread reloadThread;
    /**
     * Created in the constructor around a painter with line width 3. getGrapherImage also borrows
     * that painter to draw off screen.
     */
    Grapher grapher;
    /**
     * Non-null only for numeric properties. Each graph step checks it, and its name labels the
     * values series.
     */
    Graph graph;
    public BeanSeparator beanSeparator1;
    public BeanSeparator beanSeparatorProperty;
    public JButton buttonClearHistory;
    public JButton buttonExportHistory;
    public JButton buttonPrintHistory;
    public JPanel grapherPanel;
    public JPanel grapherTabPanel;
    public JLabel jLabel1;
    public JLabel jLabel2;
    public JLabel jLabel4;
    public JLabel jLabel5;
    public JPanel jPanel1;
    public JLabel labelBlanks;
    public JLabel labelComponent;
    public JLabel labelProperty;
    public JScrollPane scrollPane1;
    public JTabbedPane tabbook;
    public JTable tableHistoryValues;
    public JPanel tablePanel;

    /**
     * The title argument is passed to displayValues as the component name. The dialog title is
     * then taken from the panel, which displayValues has already set.
     */
    public static void openDialog(Dialog parent, int guiContainer, String title, IhvDialogContext context) {
        DialogPropertyHistory innerDialog = new DialogPropertyHistory(context);
        // This starts the reload thread before the dialog exists, so data is already loading when
        // the dialog opens.
        innerDialog.displayValues(guiContainer, title);
        OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog, context, true);
        dialog.setName(innerDialog.getClass().getSimpleName());
        dialog.setHideCancelButton(true);
        Translator.instance().localizeComponent(dialog);
        dialog.setTitle(innerDialog.getTitle());
        dialog.setName(innerDialog.getClass().getSimpleName());
        // The dialog is packed first so that it has its final size when it is centered against its
        // owner.
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);
    }


    /** Creates new form DialogPropertyHistory */
    public DialogPropertyHistory(IhvDialogContext context) {
        super(context);
        initComponents();
        // Deleting is allowed only in edit mode. The mode is read once, here, and is not refreshed
        // while the panel is open.
        buttonClearHistory.setEnabled(IndHiVisionGuiActions.instance().getEditMode());
        // The viewport gets the table's background so that empty space below the last row looks
        // like the table.
        scrollPane1.getViewport().setBackground(tableHistoryValues.getBackground());
        // Index 0 is the table tab and index 1 is the graph tab, as added in initComponents; these
        // titles replace the "tab1" and "tab2" placeholders.
        tabbook.setTitleAt(0, "TABLE");
        tabbook.setTitleAt(1, "GRAPH");
        GraphPainter graphPainter = new GraphPainter();
        graphPainter.setLineWidth(3);
        grapher = new Grapher(graphPainter);
        // This must follow initComponents, because grapherPanel is created there with the
        // BorderLayout that accepts "Center".
        grapherPanel.add("Center", grapher);
    }


    @Override
    public String getHelpTag() {
        return "DialogPropertyProperty";
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        beanSeparator1 = new BeanSeparator();
        jLabel4 = new JLabel();
        labelComponent = new JLabel();
        jLabel5 = new JLabel();
        labelProperty = new JLabel();
        beanSeparatorProperty = new BeanSeparator();
        tabbook = new JTabbedPane();
        tablePanel = new JPanel();
        jLabel1 = new JLabel();
        scrollPane1 = new JScrollPane();
        tableHistoryValues = new JSortableTable();
        grapherTabPanel = new JPanel();
        jLabel2 = new JLabel();
        grapherPanel = new JPanel();
        jPanel1 = new JPanel();
        buttonClearHistory = new JButton();
        buttonExportHistory = new JButton();
        buttonPrintHistory = new JButton();
        labelBlanks = new JLabel();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- beanSeparator1 ----
        beanSeparator1.setText("PROPERTY");
        // As the first component, RELATIVE places the separator at the top-left cell, and it spans
        // all four grid columns.
        add(beanSeparator1, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 1, 0));

        //---- jLabel4 ----
        jLabel4.setText("COMPONENT:");
        add(jLabel4, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        //---- labelComponent ----
        labelComponent.setText("Component");
        add(labelComponent, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));

        //---- jLabel5 ----
        jLabel5.setText("PROPERTY:");
        add(jLabel5, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5), 0, 0));

        //---- labelProperty ----
        labelProperty.setText("Property");
        add(labelProperty, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));

        //---- beanSeparatorProperty ----
        beanSeparatorProperty.setText("HISTORY");
        // The larger top inset sets the history section apart from the component and property rows
        // above it.
        add(beanSeparatorProperty, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(15, 5, 5, 5), 1, 0));

        //======== tablePanel ========
        {
            tablePanel.setLayout(new GridBagLayout());

            //---- jLabel1 ----
            jLabel1.setText("VALUES:");
            tablePanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

            //======== scrollPane1 ========
            {
                // The preferred size gives the table area its starting size of 500 by 150. The
                // weights of 1.0 below let it grow with the dialog.
                scrollPane1.setPreferredSize(new Dimension(500, 150));

                //---- tableHistoryValues ----
                tableHistoryValues.setMaximumSize(new Dimension(32000, 32000));
                tableHistoryValues.setRowSelectionAllowed(false);
                tableHistoryValues.setShowVerticalLines(false);
                scrollPane1.setViewportView(tableHistoryValues);
            }
            tablePanel.add(scrollPane1, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 5, 5), 0, 0));
        }
        tabbook.addTab("tab1", tablePanel);

        //======== grapherTabPanel ========
        {
            grapherTabPanel.setLayout(new GridBagLayout());

            //---- jLabel2 ----
            jLabel2.setText("VALUES:");
            // With RELATIVE placement, the label goes first and grapherPanel goes to its right in
            // the same row.
            grapherTabPanel.add(jLabel2, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

            //======== grapherPanel ========
            {
                grapherPanel.setLayout(new BorderLayout());
            }
            grapherTabPanel.add(grapherPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        }
        tabbook.addTab("tab2", grapherTabPanel);

        // The tabbed pane spans columns 1 and 2 and has all the grid's weight, so it takes every
        // extra pixel when the dialog is resized.
        add(tabbook, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH,
            new Insets(5, 5, 0, 5), 0, 0));

        //======== jPanel1 ========
        {
            jPanel1.setLayout(new GridBagLayout());

            //---- buttonClearHistory ----
            buttonClearHistory.setText("DELETE");
            // Each button listener only forwards to a private handler method further down.
            buttonClearHistory.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    buttonClearHistoryActionPerformed(e);
                }
            });
            jPanel1.add(buttonClearHistory, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

            //---- buttonExportHistory ----
            buttonExportHistory.setText("EXPORT");
            buttonExportHistory.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    buttonExportHistoryActionPerformed(e);
                }
            });
            jPanel1.add(buttonExportHistory, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

            //---- buttonPrintHistory ----
            buttonPrintHistory.setText("PRINT");
            buttonPrintHistory.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    buttonPrintHistoryActionPerformed(e);
                }
            });
            jPanel1.add(buttonPrintHistory, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        }
        // The buttons are stacked in column 3 next to the tabs and keep their natural size.
        add(jPanel1, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        //---- labelBlanks ----
        labelBlanks.setText("    ");
        // Column 0 is otherwise filled only by the two separators that span the grid. This
        // four-space label gives it a width, which indents the rows beneath.
        add(labelBlanks, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Prints a document built from the title, the table and a freshly rendered graph image under
     * the translated "GRAPH" caption. An IOException is logged and then reported to the user in a
     * message dialog.
     */
    private void buttonPrintHistoryActionPerformed(ActionEvent evt) {
        try {
            BufferedImage img = getGrapherImage();
            PrintHelper.printSimpleCombinedDocument(
                    Locale.getDefault(),
                    getTitle(),
                    "",
                    tableHistoryValues,
                    Translator.instance().getTranslation("GRAPH"),
                    img);
        } catch (IOException ex) {
            ex.printStackTrace();
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(
                    this,
                    tl.getTranslation("LAUNCH_ACROBAT_FAILED"),
                    tl.getTranslation("ERROR"),
                    0);
        }
    }

    private void buttonExportHistoryActionPerformed(ActionEvent evt) {
        // The exporter builds the same combined table-and-graph document as printing, but writes
        // it to the format and file passed to export.
        Exporter exporter = new AbstractExporter(ExportHelper.getDefaultListExportFormats()) {

            @Override
            public void export(ExportFormat exportFormat, File outputFile) {
                BufferedImage img = getGrapherImage();
                ExportHelper.exportSimpleCombinedDocument(
                        Locale.getDefault(),
                        outputFile,
                        exportFormat,
                        null,
                        getTitle(),
                        "",
                        tableHistoryValues,
                        Translator.instance().getTranslation("GRAPH"),
                        img);
            }
        };
        // ExportHelper.export receives this panel and the exporter; the exporter's export method
        // does the actual writing.
        ExportHelper.export(this, exporter);
    }

    /**
     * Returns the blank image from createEmptyImage unchanged when graph is null, so non-numeric
     * properties export and print without a graph.
     */
    private BufferedImage getGrapherImage() {
        BufferedImage img = ExportHelper.createEmptyImage(300);
        if (graph != null) {
            Dimension d = new Dimension(img.getWidth(), img.getHeight());
            GraphPainterBase p = grapher.getGraphPainter();
            p.unmark();
            // Fetches fresh history.
            Vector graphData = getGuiContainerGraphicData();
            // The painter is shared with the on-screen grapher. Its scale background is switched
            // to white only for this draw and restored afterwards, so the dialog keeps its own
            // colors.
            Color bg = p.getScaleBackgroundColor();
            p.setScaleBackgroundColor(Color.white);
            Graphics g = img.getGraphics();
            // drawGraph takes a list of series vectors. Here it gets one vector holding the lower,
            // upper and values graphs.
            ArrayList<Vector> graphDataList = new ArrayList<Vector>();
            graphDataList.add(graphData);
            p.drawGraph(new Point(0, 0), d, g, graphDataList);
            p.setScaleBackgroundColor(bg);
            // The Graphics object comes from getGraphics on the image and is released once drawing
            // is done.
            g.dispose();
        }
        return img;
    }


    /**
     * The reload runs right after the delete, so the table and graph empty at once instead of
     * waiting up to two seconds for the next loop.
     */
    private void buttonClearHistoryActionPerformed(ActionEvent evt) {
        deleteHistory();
        reloadTable();
    }


    /**
     * The showError flag is ignored. The result is always true, so closing is never refused.
     */
    @Override
    public boolean messageOK(boolean showError) {
        if (reloadThread != null) {
            reloadThread.interrupt();
        }
        return true;
    }

    /**
     * Cancel also stops the reload thread and always agrees to close.
     */
    public boolean messageCancel() {
        if (reloadThread != null) {
            reloadThread.interrupt();
        }
        return true;
    }

    /** Delete all history entries for the value history */
    public void deleteHistory() {
        // This removes the history on the remote project. The local table and graph change only on
        // the next reloadTable.
        ProjectCache.instance().getRemoteProject().deleteHistory(guiContainer);
    }

    /**
     * Requires graph to be non-null. Fills a new values graph named like graph, so a graph already
     * handed to the grapher is never changed while it is drawn; the vector order is lower
     * threshold, upper threshold, values.
     */
    private Vector getGuiContainerGraphicData() {
        Vector graphData = new Vector();
        HistoryValueEntry[] historyValueEntries = ProjectCache.instance().getRemoteProject().getHistoryForProperty(guiContainer);
        // The ring buffer size sets the capacity of all three graphs.
        int queueLength = ProjectCache.instance().getRemoteProject().getRecordHistoryRingbufferSize(guiContainer);
        Graph graphLower = new Graph(" ", queueLength);
        Graph graphUpper = new Graph(" ", queueLength);
        Graph graphValues = new Graph(graph.getName(), queueLength);
        // A value of -1 means no threshold. A missing or failed status configuration leaves the
        // matching series empty.
        double lowerThreshold = -1;
        double upperThreshold = -1;

        // now calculate the lowest and highest point from the status config entries
        // for drawing linear threshold lines
        StatusConfigEntry[] statusConfig = ProjectCache.instance().getRemoteProject().getStatusConfigEntries(guiContainer);
        // The lower and upper thresholds are the smallest and largest refValue. For example,
        // refValues 40, 10 and 25 sort to 10, 25, 40, giving a lower threshold of 10 and an upper
        // of 40.
        try {
            if (statusConfig != null && statusConfig.length > 0) {
                List<Double> values = new ArrayList<Double>();
                for (StatusConfigEntry statusConfigEntry : statusConfig) {
                    values.add(new Double(statusConfigEntry.refValue));
                }
                Collections.sort(values);
                lowerThreshold = values.get(0);
                upperThreshold = values.get(values.size() - 1);
            }
        } catch (Exception ex) {
            System.err.println("Exception ... cannot parse status config entry.");
            lowerThreshold = -1;
            upperThreshold = -1;
        }

        // Each history entry adds one value point. Any threshold series gets a point at the same
        // timestamp, which draws the threshold as a flat line over the same time span.
        for (int i = 0; i < historyValueEntries.length; i++) {
            HistoryValueEntry hv = historyValueEntries[i];
            double v;
            try {
                v = Double.parseDouble(hv.value);
            } catch (NumberFormatException e) {
                v = 0;
            }
            Graphable g = new Graphable(new Date(hv.timestamp), v);
            if (lowerThreshold != -1) {
                graphLower.addValue(new Graphable(new Date(hv.timestamp), lowerThreshold));
            }
            if (upperThreshold != -1) {
                graphUpper.addValue(new Graphable(new Date(hv.timestamp), upperThreshold));
            }
            graphValues.addValue(g);
        }

        graphData.add(graphLower);
        graphData.add(graphUpper);
        graphData.add(graphValues);
        return graphData;
    }

    /**
     * Remote reads happen on the calling thread, which is the reload thread or, from the delete
     * button, the event thread. Only the Swing updates are queued with invokeLater. The result is
     * always true.
     */
    private boolean reloadTable() {
        // The row count comes from getNumHistoryValueEntries, not from the ring buffer capacity,
        // despite the variable's name.
        final int ringbufferSize = ProjectCache.instance().getRemoteProject().getNumHistoryValueEntries(guiContainer);

        // A final local is needed so the queued Runnable can capture it. It stays empty when there
        // is no graph.
        final Vector graphData = new Vector();
        if (graph != null) {
            Vector temp = getGuiContainerGraphicData();
            graphData.addAll(temp);
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                JSortableTable st = (JSortableTable) tableHistoryValues;
                // The row count is set first, and then the change event is fired so the table asks
                // the model for its rows again.
                tableModel.setNumRows(ringbufferSize);
                tableModel.fireTableDataChanged();
                if (graph != null) {
                    grapher.draw(graphData);
                }
            }
        });
        return true;
    }


    /**
     * Shows the history of the given gui container and starts a thread
     * that reloads it every two seconds.
     */
    public boolean displayValues(int guiContainer, String componentName) {
        // A negative id is rejected before any state is set: no model is created, no thread
        // starts, and the method returns false.
        if (guiContainer < 0) return false;
        this.guiContainer = guiContainer;
        this.componentName = componentName;
        // table model for the history values of one gui container
        tableModel = new TableModelHistoryValueEntry(guiContainer);
        tableHistoryValues.setModel(new LazyTableModel(tableModel, "DialogPropertyHistory"));

        String property = ProjectCache.instance().getRemoteProject().getPropertyTypeLabel(guiContainer);

        final int ringbufferSize = ProjectCache.instance().getRemoteProject().getRecordHistoryRingbufferSize(guiContainer);

        // The translated label is used for the graph name, the property label and the title.
        property = getTranslation(property);
        if (ProjectCache.instance().getRemoteProject().isNumeric(guiContainer)) {
            // For numeric properties a graph is created with the ring buffer size as its capacity.
            // Otherwise the graph tab at index 1 is disabled and graph stays null, which turns off
            // every graph step.
            graph = new Graph(property, ringbufferSize);
        } else {
            tabbook.setEnabledAt(1, false);
        }

        labelComponent.setText(componentName);
        labelProperty.setText(property);
        // For example, component "Pump 1" with property "Pressure" gives "Pump 1 - Pressure: "
        // followed by the translation of "HISTORY".
        setTitle(componentName + " - " + property + ": " + getTranslation("HISTORY"));

        // The loop has no exit condition of its own. It ends only when sleep throws
        // InterruptedException after messageOK or messageCancel.
        reloadThread = new Thread("DialogPropertyHistory.displayValues.reloadTable") {

            @Override
            public void run() {
                try {
                    for (;;) {
                        reloadTable();
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException ie) {
                    return; // ok, display is closed
                }
            }
        };
        reloadThread.start();
        // The caller's thread also reloads once right away, and the method returns reloadTable's
        // result, which is always true.
        return reloadTable();
    }
}
