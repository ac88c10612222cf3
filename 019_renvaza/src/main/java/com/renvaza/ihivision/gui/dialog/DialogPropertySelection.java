/*
 * Shows the property infos of the remote project held by ProjectCache in a sortable three-column
 * table, either one row per entry or grouped by property name and status config string. Each
 * reload fetches the list again, groups it, then hands the result to the table model. A
 * double-click in edit mode opens the status config editor for the group's property ids and
 * reloads afterwards. openDialog keeps a single static dialog around, and closing it clears that
 * reference so the next open builds a fresh panel with fresh data. Print and export work on the
 * table as currently shown.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.utils.export.AbstractExporter;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.dialog.TableModelPropertySelection.AggregatePsmPropertyInfo;
import com.renvaza.ihivision.model.corba.project.PsmPropertyInfo;
import com.renvaza.ihivision.utils.PrintHelper;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This dialog is for displaying the list of PsmPropertyInfo(s), that are provided by our indhirvision - backend - project
 */
public class DialogPropertySelection extends IHVPanel
{
    /**
     * Created once and set on the table in the constructor; each reload replaces its contents
     * through setList instead of swapping the model.
     */
    private final TableModelPropertySelection tableModel;

    /**
     * Raw entries from the last reload, copied from the array the remote project returns.
     */
    private List psmPropertyInfoList;
    /**
     * The exact list given to tableModel; mouseEvent indexes it by model row, so it must be
     * replaced together with the model's contents.
     */
    private List aggregatedInfoList;

    /**
     * Only read while a reload groups the entries, so changing it has no visible effect until
     * setPsmPropertyInfoListToTable runs again.
     */
    private boolean aggregateEntries = true;

    // singleton dialog
    private static OkCancelDialog dialog = null;
    
    private JPanel buttonPanel;
    private JCheckBox checkBoxAggregateEntries;
    private JButton exportButton;
    private JLabel fillerLeft;
    private JButton printButton;
    private JSortableTable table;
    private JScrollPane tableScroller;
    private BeanSeparator title;
   
    /**
     * Steps are ordered: initComponents installs a placeholder model, which is then replaced by
     * tableModel, and only after that are column widths set. This relies on tableModel having at
     * least three columns, and column 2 gets the most room.
     */
    public DialogPropertySelection(IhvDialogContext context)
    {
        super(context);

        this.tableModel = new TableModelPropertySelection();
        initComponents();
        
        this.table.setSortFromAllColumns(false);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.setModel(tableModel);
        this.table.initialSort();
        
        TableColumnModel tcm = table.getTableHeader().getColumnModel();
        tcm.getColumn(0).setPreferredWidth(125);
        tcm.getColumn(1).setPreferredWidth(125);
        tcm.getColumn(2).setPreferredWidth(600);
        
        // Painting the viewport in the table's background keeps the empty area below the last row
        // the same colour as the rows.
        tableScroller.getViewport().setBackground(this.table.getBackground());
    }

    /**
     * When the dialog already exists it is only shown again, with no reload. The panel is built
     * and filled only on the first call, or after a close has reset the static reference.
     */
    public static void openDialog(final Window parent, IhvDialogContext context)
    {
        if (dialog == null)
        {
            DialogPropertySelection innerDialog = new DialogPropertySelection(context);
            innerDialog.setAggregateEntries(true);
            innerDialog.displayValues();
            dialog = new IhvOkCancelDialog(parent, innerDialog, context, false)
            {
                // Clearing the static reference before the normal closing handling makes the next
                // openDialog call create a new panel instead of reusing this one.
                public void dialogClosing(boolean cancelled)
                {
                    closeDialog();
                    super.dialogClosing(cancelled);
                }
            };
            
            dialog.setHideCancelButton(true);
            dialog.removeScrollPane();
            // The title is set as a key and translated by the localizeComponent call below, along
            // with the panel's keyed texts.
            dialog.setTitle("STATUS_CONFIG");
            
            Translator.instance().localizeComponent(dialog);
            dialog.setSize(800, 600);
            dialog.centerToOwner();
            
        }
        dialog.setVisible(true);
    }
    
    /**
     * Only stores the flag; callers must reload, as displayValues and the checkbox handler do, to
     * rebuild the rows.
     */
    public void setAggregateEntries(boolean aggregateEntries)
    {
        this.aggregateEntries = aggregateEntries;
    }
    
    /**
     * Each call fetches the list from the remote project again, so every reload also picks up
     * changes made elsewhere, such as edits from the status config editor.
     */
    private void setPsmPropertyInfoListToTable()
    {
        psmPropertyInfoList = new Vector(Arrays.asList(ProjectCache.instance().getRemoteProject().getPsmPropertyInfoList()));
        
        aggregatedInfoList = aggregatePsmPropertyInfoList(psmPropertyInfoList);
        
        tableModel.setList(aggregatedInfoList);
    }
    
    /**
     * Grouping keeps first-seen order and does a linear search per entry, so it costs up to n
     * squared comparisons. Equality is tested with equals on propertyName and statusConfigString,
     * so the group's values must not be null. Example: (A,s1),(A,s1),(B,s2) gives two rows, A
     * holding 2 entries and B holding 1; with aggregation off it gives three rows.
     */
    private List aggregatePsmPropertyInfoList(List list)
    {
        List ret = new Vector();
        
        for (int i = 0; i < list.size(); i++)
        {
            PsmPropertyInfo ppi = (PsmPropertyInfo)list.get(i);
            
            if (aggregateEntries)
            {
                boolean found = false;
                for (int j = 0; j < ret.size(); j++)
                {
                    AggregatePsmPropertyInfo appi = (AggregatePsmPropertyInfo)ret.get(j);
                    if (appi.propertyName.equals(ppi.propertyName) &&
                            appi.statusConfigString.equals(ppi.statusConfigString))
                    {
                        appi.addPsmPropertyInfo(ppi);
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    ret.add(new AggregatePsmPropertyInfo(ppi));
                }
            }
            else
            {
                ret.add(new AggregatePsmPropertyInfo(ppi));
            }
        }
        
        
        // Second pass: a group with more than one entry whose property name occurs in no other
        // group is relabelled "ALL_PSMS". Example: groups (A,s1)x2 and (B,s2) turn A into
        // ALL_PSMS. If (A,s2) also exists, the (A,s1) group keeps its label, and one-entry groups
        // are never touched.
        if (aggregateEntries)
        {
            
            
            for (int i = 0; i < ret.size(); i++)
            {
                AggregatePsmPropertyInfo appi = (AggregatePsmPropertyInfo)ret.get(i);
                if (appi.psmPropertyList.size() > 1)
                {
                    boolean found = false;
                    for (int j = 0; j < ret.size(); j++)
                    {
                        AggregatePsmPropertyInfo appi2 = (AggregatePsmPropertyInfo)ret.get(j);
                        // Skipping its own index keeps a group from counting as a second
                        // occurrence of its own name.
                        if (i != j)
                        {
                            if (appi.propertyName.equals(appi2.propertyName))
                            {
                                found = true;
                            }
                            
                        }
                        
                    }
                    if (!found)
                    {
                        appi.psmLabel = "ALL_PSMS";
                    }
                }
            }
            
            
            
        }
        
        return ret;
    }

    /**
     * setSelected does not fire the checkbox's ActionListener, so syncing the box here does not
     * trigger a second reload.
     */
    public void displayValues()
    {
        setPsmPropertyInfoListToTable();

        setTitle(getTranslation("STATUS_CONFIG"));
        checkBoxAggregateEntries.setSelected(aggregateEntries);
    }
    
    /**
     * GridBag layout: the title spans row 0; row 1 holds a spacer column, the table (the only cell
     * that stretches) and the button panel anchored to the top; the checkbox sits under the table
     * in row 2.
     */
    private void initComponents()
    {
        this.title = new BeanSeparator();
        this.tableScroller = new javax.swing.JScrollPane();
        this.table = new JSortableTable();
        this.fillerLeft = new javax.swing.JLabel();
        this.checkBoxAggregateEntries = new javax.swing.JCheckBox();
        this.buttonPanel = new javax.swing.JPanel();
        this.exportButton = new javax.swing.JButton();
        this.printButton = new javax.swing.JButton();
        
        GridBagConstraints gridBagConstraints;
        
        setLayout(new GridBagLayout());
        
        this.title.setText("PROPERTIES");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(this.title, gridBagConstraints);
        
        // A placeholder 4x4 model only; the constructor replaces it with tableModel straight after
        // this method returns.
        this.table.setModel(new DefaultTableModel(
        new Object[][]
            {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            }, 
            new String []
                {
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        // mousePressed fires on every press, and the double-click test is done later in mouseEvent
        // through the click count.
        this.table.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                tableMousePressed(evt);
            }
        });
        this.tableScroller.setViewportView(this.table);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(this.tableScroller, gridBagConstraints);
        
        // A label of spaces widens column 0 to give the table a left margin.
        this.fillerLeft.setText("     ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(this.fillerLeft, gridBagConstraints);
        
        // The keyed text is translated when openDialog localizes the surrounding dialog.
        this.checkBoxAggregateEntries.setText("AGGREGATE_ENTRIES");
        this.checkBoxAggregateEntries.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.checkBoxAggregateEntries.setMargin(new Insets(0, 0, 0, 0));
        this.checkBoxAggregateEntries.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                checkBoxAggregateEntriesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.checkBoxAggregateEntries, gridBagConstraints);

        
        
        this.buttonPanel.setLayout(new GridBagLayout());
        
        // With default constraints the export button lands in the first cell of buttonPanel, above
        // print, which is put in row 1.
        this.exportButton.setText("EXPORT");
        this.exportButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                exportButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        this.buttonPanel.add(this.exportButton, gridBagConstraints);
        
        this.printButton.setText("PRINT");
        this.printButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                printButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.buttonPanel.add(this.printButton, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(this.buttonPanel, gridBagConstraints);
    }
    
    /**
     * Prints the table in its current on-screen order under the translated title. An IOException
     * is logged and reported with a translated error box instead of being passed on.
     */
    private void printButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            PrintHelper.printSimpleTableDocument(Locale.getDefault(), getTitle(), "", table);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("LAUNCH_ACROBAT_FAILED"), tl.getTranslation("ERROR"),
                JOptionPane.ERROR_MESSAGE);
            
        }
    }
    
    /**
     * ExportHelper.export receives an exporter offering the default list formats; its export
     * method writes the current table in the given format to the given file.
     */
    private void exportButtonActionPerformed(ActionEvent evt)
    {
        Exporter exporter = new AbstractExporter(ExportHelper.getDefaultListExportFormats())
        {
            public void export(ExportFormat exportFormat, File outputFile)
            {
                ExportHelper.exportSimpleTableDocument(Locale.getDefault(), outputFile, exportFormat, null, getTitle(), "", table);
            }
        };
        ExportHelper.export(this, exporter);    
    }
    
    /**
     * The flag must be stored before the reload, because the grouping reads it during
     * setPsmPropertyInfoListToTable.
     */
    private void checkBoxAggregateEntriesActionPerformed(java.awt.event.ActionEvent evt)
    {
        setAggregateEntries(checkBoxAggregateEntries.isSelected());
        setPsmPropertyInfoListToTable();
    }
    
    private void tableMousePressed(java.awt.event.MouseEvent evt)
    {
        mouseEvent(evt);
    }
    
    /**
     * Unwraps a NestedTableModel to reach the real model; any other model type must itself be a
     * TableModelPropertySelection or the cast throws.
     */
    private TableModelPropertySelection getTableModel()
    {
        TableModel m = table.getModel();
        if (m instanceof NestedTableModel)
        {
            return (TableModelPropertySelection)((NestedTableModel)m).getRealModel();
        }
        else
        {
            return (TableModelPropertySelection)m;
        }
    }
    
    /**
     * Acts only on double-clicks while the global edit mode is on; other clicks are ignored.
     */
    private void mouseEvent(java.awt.event.MouseEvent evt)
    {
        if (evt.getClickCount() == 2 && IndHiVisionGuiActions.instance()
                .getEditMode())
        {
            // Converting to a model row keeps the lookup right after sorting, since
            // aggregatedInfoList follows model order, not view order.
            int row = table.modelRowAtPoint(evt.getPoint());
            
            if (row < 0)
            {
                return;
            }
            
            try
            {
                AggregatePsmPropertyInfo appi = (AggregatePsmPropertyInfo)aggregatedInfoList.get(row);
                
                Window owner = (Window)getTopLevelAncestor();
                Frame f=null;
                try
                {
                    // When the owner is not a Frame the cast failure is swallowed and f stays
                    // null.
                    f = (Frame)owner.getOwner();
                }
                catch (ClassCastException cce)
                {
                }
                // This window is cast to Dialog below; if it is not a Dialog, the
                // ClassCastException goes to the outer catch and shows the error box.
                Window w = SwingUtilities.getWindowAncestor(this);
                
                //veränderung für anzeigen eines statuswertes eines knotens, wenn man dbclick macht
                PsmPropertyInfo ppi = (PsmPropertyInfo) appi.psmPropertyList.get(0);
                // Every entry of the group contributes its id, so the editor covers the whole row;
                // the property type is taken from the first entry.
                long[] propertyIdList = new long[appi.psmPropertyList.size()];
                for (int i = 0; i < appi.psmPropertyList.size(); i++)
                {
                    propertyIdList[i] = ((PsmPropertyInfo) appi.psmPropertyList.get(i)).propertyId;
                }
                DialogStatusConfig.openDefaultStatusConfigDialog((Dialog) w, ppi.propertyType, propertyIdList, "...",
                    appi.propertyLabel, getDialogContext(), new DialogStatusConfigIhvBackend(getDialogContext()));
                // Reloading after the editor call rebuilds both lists, so the rows reflect any
                // changed status configs.
                setPsmPropertyInfoListToTable();
            }
            catch (Exception e)
            {
                // Any failure while opening the editor is logged and shown as a translated error;
                // the table is not reloaded in that case.
                e.printStackTrace();
                Translator t = Translator.instance();
                IHVOptionPane.showMessageDialog(this, t.getTranslation("CREATE_EDITOR_FAILED"), t.getTranslation("ERROR")
                                                                                                             , JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }

    /**
     * Fixed key that identifies this panel's help entry.
     */
    public String getHelpTag()
    {
        return "DialogPropertySelection";
    }
   
    /**
     * No input to validate, so OK is never blocked and no error is shown.
     */
    public boolean messageOK(boolean showError)
    {
        return true;
    }
   
    /**
     * Only drops the static reference and does not hide or dispose the window; the next openDialog
     * builds a new one.
     */
    public static void closeDialog()
    {
        dialog = null;
    }
}
