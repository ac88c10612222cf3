/*
 * Shows the recorded value history of one GUI container's property as a table tab and, for numeric
 * properties, a graph tab with lower and upper limit lines taken from the status config entries.
 * openDialog builds the panel, calls displayValues to bind it to a container, then wraps it in a
 * dialog with only the OK button visible. displayValues starts a background thread that calls
 * reloadTable every two seconds. reloadTable queries the remote project on the calling thread and
 * hands the row count and graph data to the Swing thread. messageOK and messageCancel interrupt
 * that thread, and the Delete, Export and Print buttons act on the same container, reusing the
 * table and a freshly rendered graph image.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class DialogPropertyHistory extends IHVPanel
{

    /**
     * displayValues must run before the title is copied, because it composes that title from the
     * component and property names. It also starts the reload thread, which therefore polls from
     * before the dialog is shown until OK or cancel interrupts it. openDialog ignores its false
     * result for a negative id and shows the dialog anyway.
     */
    public static void openDialog(final Dialog parent, final int guiContainer,
                                  final String componentName,
                                  final IhvDialogContext context)
    {
        // create the dialog components
        DialogPropertyHistory dialog = new DialogPropertyHistory(context);
        dialog.displayValues(guiContainer, componentName);
        OkCancelDialog okCancelDialog = new IhvOkCancelDialog(parent, dialog, context, true);
        okCancelDialog.setName(dialog.getClass().getSimpleName());
        okCancelDialog.setHideCancelButton(true);
        // setTitle runs after localization, so the title built in displayValues is passed on
        // exactly as composed.
        Translator.instance().localizeComponent(okCancelDialog);

        okCancelDialog.setTitle(dialog.getTitle());
        okCancelDialog.setName(dialog.getClass().getSimpleName());
        okCancelDialog.pack();
        okCancelDialog.centerToOwner();
        okCancelDialog.setVisible(true);

    }

    /**
     * ID of currently edited GUI container
     */
    int guiContainer = -1;

    /**
     * Model for the value table
     */
    TableModelHistoryValueEntry tableModel = null;

    /**
     * Name of the edited GUI container
     */
    String componentName = "";

    /**
     * Thread to reload the table data
     */
    Thread reloadThread;
    /**
     * The values graph is null for non-numeric properties. Each reload fills its own graph.
     */
    Grapher grapher;
    /**
     * Only ever tested for null. displayValues sets it for numeric properties, and while it is
     * null reloadTable and getGrapherImage skip all graph work.
     */
    Graph graph;
    /**
     * Title given to each new values graph. It stays empty for non-numeric properties.
     */
    private String graphTitle = "";

    /**
     * Constructor
     */
    public DialogPropertyHistory(IhvDialogContext ihvDialogContext)
    {
        super(ihvDialogContext);
        initComponents();

        // Clear history button shall only be enabled in edit mode
        buttonClearHistory.setEnabled(IndHiVisionGuiActions.instance().getEditMode());

        // Painting the viewport in the table's background colour keeps the area below the last row
        // from looking different when there are only a few rows.
        scrollPane1.getViewport().setBackground(tableHistoryValues.getBackground());
        // These replace the placeholder names tab1 and tab2 given in initComponents, so they rely
        // on the table tab being index 0 and the graph tab index 1.
        tabbook.setTitleAt(0, "TABLE"); // title of tab page showing a table
        tabbook.setTitleAt(1, "GRAPH"); // title of tab page showing a diagram
        // One painter is shared by the on-screen grapher and getGrapherImage, so the line width of
        // 3 also applies to printed and exported images.
        GraphPainter painter = new GraphPainter();
        painter.setLineWidth(3);
        grapher = new Grapher(painter);
        grapherPanel.add(BorderLayout.CENTER, grapher);
    }

    /**
     * Returns a fixed tag that does not depend on the container shown.
     */
    public String getHelpTag()
    {
        return "DialogPropertyProperty";
    }

    private void initComponents()
    {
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
        tableHistoryValues = new com.renvaza.common.components.table.JSortableTable();
        grapherTabPanel = new JPanel();
        jLabel2 = new JLabel();
        grapherPanel = new JPanel();
        jPanel1 = new JPanel();
        buttonClearHistory = new JButton();
        buttonExportHistory = new JButton();
        buttonPrintHistory = new JButton();
        labelBlanks = new JLabel();

        // Rows 0 to 2 hold the property heading and the component and property labels, row 3 the
        // history separator, and row 4 the tabs with the button column to their right.
        setLayout(new GridBagLayout());

        // Upper-case texts such as PROPERTY are set here, before openDialog passes the enclosing
        // dialog to Translator.localizeComponent.
        beanSeparator1.setText("PROPERTY");
        // No gridx or gridy is set, so the RELATIVE defaults place this first component at column
        // 0, row 0, spanning all four columns.
        GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        gridBagConstraints_3.gridwidth = 4;
        gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_3.ipadx = 1;
        gridBagConstraints_3.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints_3);

        jLabel4.setText("COMPONENT:");
        GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.gridx = 1;
        gridBagConstraints_4.gridy = 1;
        gridBagConstraints_4.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints_4.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints_4);

        labelComponent.setText("Component");
        GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
        gridBagConstraints_5.gridx = 2;
        gridBagConstraints_5.gridy = 1;
        gridBagConstraints_5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_5.insets = new Insets(5, 5, 5, 5);
        add(labelComponent, gridBagConstraints_5);

        jLabel5.setText("PROPERTY:");
        GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
        gridBagConstraints_6.gridx = 1;
        gridBagConstraints_6.gridy = 2;
        gridBagConstraints_6.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints_6.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints_6);

        labelProperty.setText("Property");
        GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
        gridBagConstraints_7.gridx = 2;
        gridBagConstraints_7.gridy = 2;
        gridBagConstraints_7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_7.insets = new Insets(5, 5, 5, 5);
        add(labelProperty, gridBagConstraints_7);

        beanSeparatorProperty.setText("HISTORY");
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 3;
        gridBagConstraints_2.gridwidth = 4;
        gridBagConstraints_2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_2.ipadx = 1;
        gridBagConstraints_2.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorProperty, gridBagConstraints_2);

        tablePanel.setLayout(new GridBagLayout());

        jLabel1.setText("VALUES:");
        GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
        gridBagConstraints_11.gridx = 0;
        gridBagConstraints_11.gridy = 0;
        gridBagConstraints_11.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints_11.insets = new Insets(5, 5, 5, 5);
        tablePanel.add(jLabel1, gridBagConstraints_11);

        // The preferred size gives the table an initial area of 500 by 150 pixels. The weights
        // below let it grow with the dialog.
        scrollPane1.setPreferredSize(new Dimension(500, 150));
        tableHistoryValues.setMaximumSize(new Dimension(32000, 32000));
        tableHistoryValues.setRowSelectionAllowed(false);
        tableHistoryValues.setShowVerticalLines(false);
        scrollPane1.setViewportView(tableHistoryValues);

        GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
        gridBagConstraints_10.gridx = 1;
        gridBagConstraints_10.gridy = 0;
        gridBagConstraints_10.fill = GridBagConstraints.BOTH;
        gridBagConstraints_10.weightx = 1.0;
        gridBagConstraints_10.weighty = 1.0;
        gridBagConstraints_10.insets = new Insets(5, 0, 5, 5);
        tablePanel.add(scrollPane1, gridBagConstraints_10);

        // Becomes tab index 0, which displayValues never disables.
        tabbook.addTab("tab1", tablePanel);

        grapherTabPanel.setLayout(new GridBagLayout());

        jLabel2.setText("VALUES:");
        // With the RELATIVE defaults the label lands in column 0 and the graph panel added next
        // lands to its right.
        GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
        gridBagConstraints_12.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints_12.insets = new Insets(5, 5, 5, 5);
        grapherTabPanel.add(jLabel2, gridBagConstraints_12);

        // BorderLayout lets the constructor add the grapher at CENTER so that it fills this panel.
        grapherPanel.setLayout(new BorderLayout());
        GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
        gridBagConstraints_13.fill = GridBagConstraints.BOTH;
        gridBagConstraints_13.weightx = 1.0;
        gridBagConstraints_13.weighty = 1.0;
        gridBagConstraints_13.insets = new Insets(5, 5, 5, 5);
        grapherTabPanel.add(grapherPanel, gridBagConstraints_13);

        // Becomes tab index 1. displayValues disables exactly this index for non-numeric
        // properties.
        tabbook.addTab("tab2", grapherTabPanel);

        // The tabs are the only top-level cell with non-zero weights, so they take all extra space
        // when the dialog is resized.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(tabbook, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        // The constructor overrides this button's enabled state from the edit mode right after
        // initComponents returns.
        buttonClearHistory.setText("DELETE");
        buttonClearHistory.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonClearHistoryActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
        gridBagConstraints_8.gridx = 0;
        gridBagConstraints_8.gridy = 0;
        gridBagConstraints_8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_8.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(buttonClearHistory, gridBagConstraints_8);

        buttonExportHistory.setText("EXPORT");
        buttonExportHistory.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonExportHistoryActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
        gridBagConstraints_9.gridx = 0;
        gridBagConstraints_9.gridy = 1;
        gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_9.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(buttonExportHistory, gridBagConstraints_9);

        buttonPrintHistory.setText("PRINT");
        buttonPrintHistory.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                buttonPrintHistoryActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints_56 = new GridBagConstraints();
        gridBagConstraints_56.gridx = 0;
        gridBagConstraints_56.gridy = 2;
        gridBagConstraints_56.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_56.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(buttonPrintHistory, gridBagConstraints_56);

        // No fill is set and the anchor is FIRST_LINE_START, so the button column keeps its
        // natural size at the top of its cell.
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.gridx = 3;
        gridBagConstraints_1.gridy = 4;
        gridBagConstraints_1.anchor = GridBagConstraints.FIRST_LINE_START;
        add(jPanel1, gridBagConstraints_1);

        // A label of four spaces in column 0 gives that column a width, because every other
        // component there spans several columns.
        labelBlanks.setText("    ");
        GridBagConstraints gridBagConstraints_122 = new GridBagConstraints();
        gridBagConstraints_122.gridx = 0;
        gridBagConstraints_122.gridy = 6;
        add(labelBlanks, gridBagConstraints_122);
    }

    public BeanSeparator beanSeparator1;
    public JLabel jLabel4;
    public JLabel labelComponent;
    public JLabel jLabel5;
    public JLabel labelProperty;
    public BeanSeparator beanSeparatorProperty;
    public JTabbedPane tabbook;
    public JPanel tablePanel;
    public JLabel jLabel1;
    public JScrollPane scrollPane1;
    public JTable tableHistoryValues;
    public JPanel grapherTabPanel;
    public JLabel jLabel2;
    public JPanel grapherPanel;
    public JPanel jPanel1;
    public JButton buttonClearHistory;
    public JButton buttonExportHistory;
    public JButton buttonPrintHistory;
    public JLabel labelBlanks;

    /**
     * Print the history table together with the graph.
     */
    private void buttonPrintHistoryActionPerformed(ActionEvent evt)
    {
        try
        {
            // The image comes from a fresh remote query rather than from the grapher on screen,
            // and it stays blank for non-numeric properties.
            BufferedImage image = getGrapherImage();
            PrintHelper.printSimpleCombinedDocument(Locale.getDefault(), getTitle(), "",
                    tableHistoryValues, Translator.instance().getTranslation("GRAPH"), image);
        }
        catch (IOException e)
        {
            // Any IOException from printing ends here. The user sees the LAUNCH_ACROBAT_FAILED
            // message and the dialog stays open.
            e.printStackTrace();
            Translator translator = Translator.instance();
            IHVOptionPane.showMessageDialog(this, translator
                    .getTranslation("LAUNCH_ACROBAT_FAILED"), translator
                    .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Export the history table together with the graph.
     */
    private void buttonExportHistoryActionPerformed(ActionEvent evt)
    {
        // The anonymous exporter renders the graph image only when its export(format, file)
        // callback runs, so the image matches the history at that moment.
        ExportHelper.export(this, new AbstractExporter(ExportHelper.getDefaultListExportFormats())
        {
            public void export(ExportFormat format, File file)
            {
                BufferedImage image = getGrapherImage();
                // Passes null after the format, then the same title, empty string, table and
                // translated GRAPH caption as the print path.
                ExportHelper.exportSimpleCombinedDocument(Locale.getDefault(), file, format, null,
                        getTitle(),
                        "",
                        tableHistoryValues,
                        Translator.instance().getTranslation("GRAPH"), image);
            }

        });
    }

    private BufferedImage getGrapherImage()
    {
        // The image starts from ExportHelper.createEmptyImage(300) and is drawn on only when graph
        // is set, so non-numeric properties yield it blank.
        BufferedImage image = ExportHelper.createEmptyImage(300);
        if (graph != null)
        {
            Dimension dimension = new Dimension(image.getWidth(), image.getHeight());
            // This painter belongs to the on-screen grapher, so every setting changed here has to
            // be restored after drawing.
            GraphPainterBase painter = grapher.getGraphPainter();
            painter.unmark();
            Vector data = getGuiContainerGraphicData();
            // The current scale background is saved, switched to white for the off-screen render
            // and put back right after drawGraph.
            Color color = painter.getScaleBackgroundColor();
            painter.setScaleBackgroundColor(Color.white);
            Graphics graphics = image.getGraphics();
            // drawGraph takes a list of data sets. Here there is one set, holding the lower limit,
            // upper limit and values graphs in that order.
            ArrayList list = new ArrayList();
            list.add(data);
            // Draws from the origin across the whole image size.
            painter.drawGraph(new Point(0, 0), dimension, graphics, list);
            painter.setScaleBackgroundColor(color);
            graphics.dispose();
        }
        return image;
    }

    /**
     * Delete the history of currently edited GUI container
     */
    private void buttonClearHistoryActionPerformed(ActionEvent evt)
    {
        deleteHistory();
        // Reloads at once instead of waiting up to two seconds for the reload thread. Because this
        // runs on the event thread, the remote queries in reloadTable also run there.
        reloadTable();
    }

    /**
     * Called when the OK button is pressed
     */
    public boolean messageOK(boolean returnType)
    {
        // The interrupt ends the loop in displayValues. If it arrives during sleep, sleep throws
        // at once. If it arrives during reloadTable, the interrupt status stays set and the next
        // sleep throws immediately. reloadThread is null only if displayValues never got past its
        // id check.
        if (reloadThread != null)
        {
            reloadThread.interrupt();
        }
        return true;
    }

    /**
     * Called when the cancel button is pressed
     */
    public boolean messageCancel()
    {
        // Stops the reload thread in the same way as messageOK.
        if (reloadThread != null)
        {
            reloadThread.interrupt();
        }
        return true;
    }

    /**
     * Delete the history ring buffer for the current GUI container
     */
    public void deleteHistory()
    {
        // Only the remote store changes here. The table and graph show the result on the next
        // reloadTable.
        ProjectCache.instance().getRemoteProject().deleteHistory(guiContainer);
    }

    /**
     * Build the graphs of the property history: the lower and upper status
     * config limits and the history values.
     */
    private Vector getGuiContainerGraphicData()
    {
        Vector result = new Vector();
        HistoryValueEntry[] values = ProjectCache.instance().getRemoteProject().getHistoryForProperty(
                guiContainer);
        int remoteUseHistoryRingbufferSize = ProjectCache.instance().getRemoteProject()
                .getRecordHistoryRingbufferSize(guiContainer);

        // The limit graphs get a blank title so that only the values graph is named. All three
        // graphs are created with the container's ring buffer size.
        Graph statusConfigGraphLower = new Graph(" ", remoteUseHistoryRingbufferSize);
        Graph statusConfigGraphUpper = new Graph(" ", remoteUseHistoryRingbufferSize);

        // Each reload fills a new values graph, so a graph already handed to the grapher is never
        // changed while it is drawn. The graph field must not be null here, and every caller
        // checks that first.
        Graph valuesGraph = new Graph(graphTitle, remoteUseHistoryRingbufferSize);

        // -1 marks a limit as absent. The loop below skips a limit graph whose value is still -1.
        double statusConfigValueLower = -1;
        double statusConfigValueUpper = -1;

        StatusConfigEntry[] statusEntries = ProjectCache.instance()
                .getRemoteProject().getStatusConfigEntries(guiContainer);

        try
        {
            if (statusEntries != null && statusEntries.length > 0)
            {
                // Sorting the reference values makes the smallest the lower limit and the largest
                // the upper limit. For refValues 80, 20 and 50 the list becomes 20, 50, 80, giving
                // 20 and 80. With a single entry both limits are equal.
                List list = new ArrayList();
                for (StatusConfigEntry entry : statusEntries)
                {
                    list.add(new Double(entry.refValue));
                }
                Collections.sort(list);
                statusConfigValueLower = ((Double) list.get(0)).doubleValue();
                statusConfigValueUpper = ((Double) list.get(list.size() - 1)).doubleValue();
            }
        }
        catch (Exception e)
        {
            // Any exception here resets both limits, so no limit line is drawn while the values
            // graph is still built.
            System.err.println("Exception ... cannot parse status config entry.");
            statusConfigValueLower = -1;
            statusConfigValueUpper = -1;
        }

        // An empty history leaves all three graphs empty.
        for (int i = 0; i < values.length; i++)
        {
            HistoryValueEntry entry = values[i];
            double numericValue;
            try
            {
                // Try to parse the number from string,
                // does not work if the value corresponds to a bool variable
                // instead of numeric value.
                numericValue = Double.parseDouble(entry.value);
            }
            catch (NumberFormatException e)
            {
                // A value that is not a number, such as a boolean text, is drawn as 0 instead of
                // being dropped, so every entry keeps its point at its timestamp.
                numericValue = 0;
            }
            Graphable graphable = new Graphable(new Date(entry.timestamp), numericValue);
            // Each limit gets one point per history timestamp, so its line stays flat at the limit
            // value and spans exactly the time range of the values.
            if (statusConfigValueLower != -1)
            {
                statusConfigGraphLower.addValue(new Graphable(new Date(entry.timestamp),
                        statusConfigValueLower));
            }

            if (statusConfigValueUpper != -1)
            {
                statusConfigGraphUpper.addValue(new Graphable(new Date(entry.timestamp),
                        statusConfigValueUpper));
            }

            valuesGraph.addValue(graphable);
        }

        // Callers receive the lower limit, the upper limit and the values graph at indices 0, 1
        // and 2.
        result.add(statusConfigGraphLower);
        result.add(statusConfigGraphUpper);
        result.add(valuesGraph);

        return result;
    }

    /**
     * Reload and redraw the history value table and graph
     */
    private boolean reloadTable()
    {

        // This query and the graph query below run on the calling thread: the reload thread every
        // two seconds, the thread that calls displayValues, or the event thread for the Delete
        // button. Only the Swing updates are deferred.
        final int num = ProjectCache.instance().getRemoteProject().getNumHistoryValueEntries(
                guiContainer);

        // The vector is filled completely before invokeLater and not touched again here, so the
        // runnable reads finished data.
        final Vector vector = new Vector();
        if (graph != null)
        {
            vector.addAll(getGuiContainerGraphicData());
        }

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                JSortableTable table = (JSortableTable) tableHistoryValues;
                // Only the row count is set here, from getNumHistoryValueEntries. Row contents
                // come from the models installed in displayValues.
                tableModel.setNumRows(num);
                tableModel.fireTableDataChanged();

                // graph is never reset to null once displayValues has set it, so this check agrees
                // with the one made before invokeLater.
                if (graph != null)
                {
                    grapher.draw(vector);
                }
            }
        });
        // Always true, and displayValues returns this value.
        return true;
    }

    /**
     * Open the history display dialog for the given GUI container
     * 
     * @param guiContainer
     *            ID of the GUI container
     * @param componentName
     *            Name of the GUI container
     * @return true on success
     */
    public boolean displayValues(int guiContainer, String componentName)
    {
        // A negative id returns false before any field, model or thread is set up, so nothing
        // reloads.
        if (guiContainer < 0)
        {
            return false;
        }
        this.guiContainer = guiContainer;
        this.componentName = componentName;

        // A new model is made for each call and tied to the container id. The LazyTableModel
        // wrapper around it is keyed by this class's simple name.
        tableModel = new TableModelHistoryValueEntry(guiContainer);
        tableHistoryValues.setModel(new LazyTableModel(tableModel, DialogPropertyHistory.class
                .getSimpleName()));

        // update the property name
        String propertyName = ProjectCache.instance().getRemoteProject().getPropertyTypeLabel(
                guiContainer);

        // update diagram
        int remoteUseHistoryRingbufferSize = ProjectCache.instance().getRemoteProject()
                .getRecordHistoryRingbufferSize(guiContainer);
        // The translated property label feeds labelProperty, the window title and the graph title
        // alike.
        String title = getTranslation(propertyName);
        // For numeric properties graph is set, which enables all graph work. Otherwise tab 1, the
        // graph tab, is disabled.
        if (ProjectCache.instance().getRemoteProject().isNumeric(guiContainer))
        {
            // property type is numeric, enable graph view
            graphTitle = title;
            graph = new Graph(title, remoteUseHistoryRingbufferSize);
        }
        else
        {
            // property type is boolean, disable show-as-diagram feature!
            tabbook.setEnabledAt(1, false);
        }

        labelComponent.setText(componentName);
        labelProperty.setText(title);
        // For component Pump1 and translated title Pressure this gives "Pump1 - Pressure: "
        // followed by the translated HISTORY text.
        this.setTitle(componentName + " - " + title + ": " + getTranslation("HISTORY"));

        // Polls every 2000 ms until messageOK or messageCancel interrupts it. Call displayValues
        // only once per panel: a second call replaces reloadThread, and the earlier thread can
        // then no longer be interrupted.
        reloadThread = new Thread("DialogPropertyHistory.displayValues.reloadTable")
        {
            public void run()
            {
                try
                {
                    while (true)
                    {
                        reloadTable();
                        sleep(2000);
                    }
                }
                catch (InterruptedException ex)
                {
                    return;
                }
            }
        };
        reloadThread.start();
        // This direct call loads the data immediately, alongside the thread's own first pass, so
        // the first load runs twice.
        return reloadTable();
    }
}
