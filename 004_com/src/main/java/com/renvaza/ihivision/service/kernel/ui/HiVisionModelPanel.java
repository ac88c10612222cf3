/*
 * A Swing panel that shows the shared HiVisionModel and runs maintenance actions on it. The
 * constructor first builds every widget in initComponents. In kernel mode it then adds a sortable
 * device table whose selection rebuilds two tree tabs through selectionChanged and refreshes
 * button states through sensitiveButtons. Otherwise it hides the table, the tabs and the device
 * and DB controls, leaving the model checks, the image check and Exit. The check, scan, write and
 * exit handlers work on the singleton HiVisionModel.instance() rather than on the table, and
 * nextFileNumber carries the dump file counter from one write to the next.
 */
package com.renvaza.ihivision.service.kernel.ui;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.MessageBoxHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DbCheck;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.HiVisionModelChecker;
import com.renvaza.ihivision.model.Project;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Diese Klasse ist ein Panel mit der GUI-Darstellung des Datenmodells (HiVisionModel).
 */

public class HiVisionModelPanel extends JPanel {
    // Kernel-Gui
    private JSortableTable table;
    /**
     * Supplies the table's device rows; like table, it is assigned only when kernelGui is true, so
     * selectionChanged, sensitiveButtons, delete and performUpdate rely on kernel mode.
     */
    private DeviceTableModelDebugKernel tableModel;
    /* ********************************************************************************************************************************************************** */
    private boolean scanOnStart = false;
    /**
     * Initial text for the IP field; because it is empty, the Scan button starts disabled until
     * something is typed.
     */
    private String scanIpAddr = "";
    /**
     * Counter shown in the File No field; writeDbToFile reads the field back into it, builds file
     * names from it, then stores the incremented value back into the field.
     */
    private int nextFileNumber = 0;

    /* ********************************************************************************************************************************************************** */
    public HiVisionModelPanel(Project project, boolean kernelGui) {
        // Must run first: every widget field is created there, and both branches below dereference
        // those fields.
        initComponents();

        // Kernel mode builds the full debug view with table and trees; the other mode keeps only
        // the actions that use the shared model directly.
        if (kernelGui) {
            // Kernel GUI
            table = new JSortableTable();
            // The table is created here and not in initComponents, so it exists only in kernel
            // mode; the scroller stays empty otherwise.
            tableScroller.setViewportView(table);
            tableModel = new DeviceTableModelDebugKernel(project);
            table.setModel(tableModel);
            // Each selection change rebuilds the tree tabs and re-evaluates which buttons are
            // enabled.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    selectionChanged();
                }
            });
            // Preselecting row 0 fires the listener, so the tabs show the first device at once;
            // any exception is only printed so construction still completes.
            try {
                table.getSelectionModel().setSelectionInterval(0, 0);
            } catch (Exception e) {
                System.err.println("HiVisionModelPanel(): exception: " + e);
            }

            // initFields must come before sensitiveButtons because Scan's enabled state is
            // computed from the IP field's text.
            initFields();
            sensitiveButtons();

            // Shows the starting counter, 0, so the first write produces files numbered 0000.
            textFieldFileNo.setText(new Integer(nextFileNumber).toString());

            // Both path fields are read-only displays of paths computed by the static helpers
            // below.
            textFieldPathNameSqlFile.setText(getSqlFileName());
            textFieldPathNameSqlFile.setEditable(false);

            textFieldPathNameImages.setText(getImageDirName());
            textFieldPathNameImages.setEditable(false);

            // scan() reads the text field, not scanIpAddr, which is why this runs only after
            // initFields has filled it.
            if (scanOnStart) {
                scan();
            }
        } else {
            // Ohne Buttons und Kernel Table
            beanSeparator1.setVisible(false);

            // Hides the scan and delete controls; their handlers read the table, which does not
            // exist in this mode.
            buttonScan.setVisible(false);

            jLabel1.setVisible(false); // "IP Addr:"
            textFieldScanIpAddr.setVisible(false);

            buttonDelete.setVisible(false);

            beanSeparator2.setVisible(false); // "Device List"

            buttonUpdate.setVisible(false);

            buttonCompareModelDb.setVisible(false);

            jLabel2.setVisible(false); // "File No:"
            textFieldFileNo.setVisible(false);

            beanSeparator4.setVisible(false); // "DB"

            buttonWriteDb.setVisible(false);

            buttonCompareFiles.setVisible(false);

            buttonDeleteDbAndExit.setVisible(false);

            // With the table and tabs hidden, divider size 0 removes the split bars so the button
            // panel fills the space.
            tableScroller.setVisible(false);
            tabbook.setVisible(false);
            jSplitPane1.setDividerSize(0);
            jSplitPane2.setDividerSize(0);

            // Write Images stays available in both modes; its handler uses only the shared model,
            // not the table.
            buttonWriteImages.setVisible(true);
            // Hides the label and path field of the images row, which leaves only the "to:" label
            // in that row.
            jLabel4.setVisible(false); // "SQL Output:"
            textFieldPathNameImages.setVisible(false);

        }
    }

    /**
     * Appends "images" directly to the java.io.tmpdir value, so the result depends on whether that
     * value ends with a separator: "/tmp/" gives "/tmp/images".
     */
    public static String getImageDirName() {
        String dirName = System.getProperty("java.io.tmpdir");
        return dirName + "images";
    }

    /**
     * Pfad des SQL-DB-Files.
     */
    public static String getSqlFileName() {
        // Absolute form of the file returned by DbCheck.getSqlFile(); used here only to fill the
        // read-only SQL Output field.
        return DbCheck.getSqlFile().getAbsolutePath();
    }

    /**
     * Rebuilds both tabs from scratch for the selected device and keeps the user on the same tab
     * where possible.
     */
    private void selectionChanged() {
        // TODO: alle bisherigen Nodes freigeben
        Device comp = null;
        // With no selection getSelectedRow returns -1; any exception from the lookup leaves comp
        // null, so the tabs are simply left empty.
        try {
            comp = tableModel.getDeviceAt(table.convertRowIndexToModel0(table.getSelectedRow()));
        } catch (Exception e) {
            System.err.println("Device not found!");
        }

        // Read before removeAll, because removing the tabs discards the current selection index.
        int index = tabbook.getSelectedIndex();

        // Old trees are dropped and fresh JTree instances are built below on every selection
        // change.
        tabbook.removeAll();

        if (comp != null) {
            // Model Container
            DefaultTreeModel modelCont = new DefaultTreeModel(comp.getDevice());
            JTree modelTree = new JTree(modelCont);
            modelTree.setCellRenderer(new ModelTreeRenderer());
            JScrollPane modelScroll = new JScrollPane(modelTree);
            tabbook.add("ModelContainer", modelScroll);

            // Gui-Container
            DefaultTreeModel gcModel = new DefaultTreeModel((TreeNode) comp.getDevice().getGuiContainerList().get(0));
            JTree gcTree = new JTree(gcModel);
            gcTree.setCellRenderer(new ModelTreeRenderer());
            JScrollPane gcScroll = new JScrollPane(gcTree);
            tabbook.add("GuiContainer", gcScroll);
        }

        // Example: the user was on GuiContainer (index 1) and picks another device; both tabs are
        // rebuilt, 1 < 2, so GuiContainer is reselected. With no device the tab count is 0 and
        // nothing is selected.
        if (index != -1 && index < tabbook.getTabCount()) {
            tabbook.setSelectedIndex(index);
        }

        // Delete's enabled state follows the new selection.
        sensitiveButtons();
    }

    /* ********************************************************************************************************************************************************** */
    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        jSplitPane2 = new JSplitPane();
        tableScroller = new JScrollPane();
        panelButtons = new JPanel();
        buttonScan = new JButton();
        jLabel1 = new JLabel();
        textFieldScanIpAddr = new JTextField();
        buttonDelete = new JButton();
        labelFill1 = new JLabel();
        buttonUpdate = new JButton();
        labelFill2 = new JLabel();
        buttonExit = new JButton();
        buttonDeleteDbAndExit = new JButton();
        buttonCheckModel = new JButton();
        buttonCompareModelDb = new JButton();
        buttonWriteDb = new JButton();
        buttonCompareFiles = new JButton();
        jLabel2 = new JLabel();
        textFieldFileNo = new JTextField();
        beanSeparator1 = new BeanSeparator();
        beanSeparator2 = new BeanSeparator();
        beanSeparator3 = new BeanSeparator();
        beanSeparator4 = new BeanSeparator();
        beanSeparator5 = new BeanSeparator();
        jLabel3 = new JLabel();
        buttonCheckAndRepairModel = new JButton();
        buttonCheckDoubleIpAddrs = new JButton();
        buttoncheckBegativeDBIDs = new JButton();
        buttonWriteImages = new JButton();
        jLabel4 = new JLabel();
        textFieldPathNameImages = new JTextField();
        jLabel5 = new JLabel();
        textFieldPathNameSqlFile = new JTextField();
        tabbook = new JTabbedPane();

        //======== this ========
        setLayout(new GridBagLayout());

        //======== jSplitPane2 ========
        {
            // Vertical orientation puts the table scroller on top and the button panel below it.
            jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);

            //======== tableScroller ========
            {
                // The 300-pixel height keeps the device table usable when the split is resized.
                tableScroller.setMinimumSize(new Dimension(23, 300));
                tableScroller.setPreferredSize(new Dimension(2, 300));
            }
            jSplitPane2.setTopComponent(tableScroller);

            //======== panelButtons ========
            {
                panelButtons.setLayout(new GridBagLayout());

                //---- buttonScan ----
                buttonScan.setText("Scan");
                buttonScan.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonScanActionPerformed(e);
                    }
                });
                // Scan, its "IP Addr:" label and the IP field share row 1 as columns 1, 2 and 3.
                panelButtons.add(buttonScan, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                    new Insets(5, 5, 5, 5), 0, 0));

                //---- jLabel1 ----
                jLabel1.setText("IP Addr:");
                panelButtons.add(jLabel1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                                                                 new Insets(5, 5, 5, 5), 0, 0));

                //---- textFieldScanIpAddr ----
                textFieldScanIpAddr.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        textFieldScanIpAddrActionPerformed(e);
                    }
                });
                textFieldScanIpAddr.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyTyped(KeyEvent e) {
                        textFieldScanIpAddrKeyTyped(e);
                    }
                });
                panelButtons.add(textFieldScanIpAddr, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                             new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonDelete ----
                buttonDelete.setText("Delete");
                buttonDelete.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonDeleteActionPerformed(e);
                    }
                });
                panelButtons.add(buttonDelete, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                                      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                      new Insets(5, 5, 5, 5), 0, 0));
                // The only cell with weights 1.0 and BOTH fill, at column 4, row 15; it absorbs
                // spare space and keeps the other cells packed toward the top left.
                panelButtons.add(labelFill1, new GridBagConstraints(4, 15, 1, 1, 1.0, 1.0,
                                                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                    new Insets(0, 0, 0, 0), 0, 0));

                //---- buttonUpdate ----
                buttonUpdate.setText("Update");
                buttonUpdate.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonUpdateActionPerformed(e);
                    }
                });
                panelButtons.add(buttonUpdate, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                                                      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                      new Insets(5, 5, 5, 5), 0, 0));

                //---- labelFill2 ----
                labelFill2.setText("                                       ");
                // The spaces give column 3 a minimum width, so the text fields there are not
                // squeezed.
                panelButtons.add(labelFill2, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                                    new Insets(0, 0, 0, 0), 0, 0));

                //---- buttonExit ----
                buttonExit.setText("Exit");
                buttonExit.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonExitActionPerformed(e);
                    }
                });
                panelButtons.add(buttonExit, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                    new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonDeleteDbAndExit ----
                buttonDeleteDbAndExit.setText("Delete DB & Exit");
                buttonDeleteDbAndExit.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonDeleteDbAndExitActionPerformed(e);
                    }
                });
                // Spans columns 2 and 3 so it lines up with the fields above it.
                panelButtons.add(buttonDeleteDbAndExit, new GridBagConstraints(2, 15, 2, 1, 0.0, 0.0,
                                                                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                               new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonCheckModel ----
                buttonCheckModel.setText("Check");
                buttonCheckModel.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonCheckModelActionPerformed(e);
                    }
                });
                panelButtons.add(buttonCheckModel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                                                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                          new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonCompareModelDb ----
                buttonCompareModelDb.setText("Compare with DB");
                buttonCompareModelDb.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonCompareModelDbActionPerformed(e);
                    }
                });
                panelButtons.add(buttonCompareModelDb, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
                                                                              GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                              new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonWriteDb ----
                buttonWriteDb.setText("Write to File");
                buttonWriteDb.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonWriteDbActionPerformed(e);
                    }
                });
                panelButtons.add(buttonWriteDb, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0,
                                                                       GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                       new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonCompareFiles ----
                buttonCompareFiles.setText("Compare Files");
                buttonCompareFiles.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonCompareFilesActionPerformed(e);
                    }
                });
                panelButtons.add(buttonCompareFiles, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0,
                                                                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(5, 5, 5, 5), 0, 0));

                //---- jLabel2 ----
                jLabel2.setText("File No:");
                panelButtons.add(jLabel2, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                                                                 new Insets(5, 5, 5, 5), 0, 0));

                //---- textFieldFileNo ----
                panelButtons.add(textFieldFileNo, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0,
                                                                         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                         new Insets(5, 5, 5, 5), 0, 0));

                //---- beanSeparator1 ----
                beanSeparator1.setText("Device");
                // The width of 5 covers columns 0 to 4, so each separator stretches across the
                // whole button grid.
                panelButtons.add(beanSeparator1, new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0,
                                                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 5, 5), 0, 0));

                //---- beanSeparator2 ----
                beanSeparator2.setText("Device List");
                panelButtons.add(beanSeparator2, new GridBagConstraints(0, 3, 5, 1, 1.0, 0.0,
                                                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 5, 5), 0, 0));

                //---- beanSeparator3 ----
                beanSeparator3.setText("Model");
                panelButtons.add(beanSeparator3, new GridBagConstraints(0, 5, 5, 1, 1.0, 0.0,
                                                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 5, 5), 0, 0));

                //---- beanSeparator4 ----
                beanSeparator4.setText("DB");
                panelButtons.add(beanSeparator4, new GridBagConstraints(0, 10, 5, 1, 1.0, 0.0,
                                                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 5, 5), 0, 0));

                //---- beanSeparator5 ----
                beanSeparator5.setText("Kernel");
                panelButtons.add(beanSeparator5, new GridBagConstraints(0, 14, 5, 1, 1.0, 0.0,
                                                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 5, 5), 0, 0));

                //---- jLabel3 ----
                jLabel3.setText("     ");
                // The blank text gives column 0 a small width, which indents the buttons in column
                // 1 under the separators.
                panelButtons.add(jLabel3, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                                 new Insets(0, 0, 0, 0), 0, 0));

                //---- buttonCheckAndRepairModel ----
                buttonCheckAndRepairModel.setText("Check & Repair");
                buttonCheckAndRepairModel.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonCheckAndRepairModelActionPerformed(e);
                    }
                });
                // Shares row 6 with the plain Check button and spans columns 2 and 3.
                panelButtons.add(buttonCheckAndRepairModel, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0,
                                                                                   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                                   new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonCheckDoubleIpAddrs ----
                buttonCheckDoubleIpAddrs.setText("Check Double IP-Addrs");
                buttonCheckDoubleIpAddrs.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonCheckDoubleIpAddrsActionPerformed(e);
                    }
                });
                panelButtons.add(buttonCheckDoubleIpAddrs, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                                                                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                                  new Insets(5, 5, 5, 5), 0, 0));

                //---- buttoncheckBegativeDBIDs ----
                buttoncheckBegativeDBIDs.setText("Check negative DB-IDs");
                buttoncheckBegativeDBIDs.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttoncheckBegativeDBIDsActionPerformed(e);
                    }
                });
                panelButtons.add(buttoncheckBegativeDBIDs, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
                                                                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                                  new Insets(5, 5, 5, 5), 0, 0));

                //---- buttonWriteImages ----
                buttonWriteImages.setText("Write Images");
                // Despite its label, this button's handler runs checkImages and shows the result.
                buttonWriteImages.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonWriteImagesActionPerformed(e);
                    }
                });
                panelButtons.add(buttonWriteImages, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0,
                                                                           GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                           new Insets(5, 5, 5, 5), 0, 0));

                //---- jLabel4 ----
                jLabel4.setText("SQL Output:");
                panelButtons.add(jLabel4, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                                                                 new Insets(5, 5, 5, 5), 0, 0));

                //---- textFieldPathNameImages ----
                textFieldPathNameImages.setText("PATHNAME");
                panelButtons.add(textFieldPathNameImages, new GridBagConstraints(3, 13, 1, 1, 0.0, 0.0,
                                                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                                 new Insets(5, 5, 5, 5), 0, 0));

                //---- jLabel5 ----
                jLabel5.setText("to:");
                panelButtons.add(jLabel5, new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.LINE_END, GridBagConstraints.NONE,
                                                                 new Insets(5, 5, 5, 5), 0, 0));

                //---- textFieldPathNameSqlFile ----
                textFieldPathNameSqlFile.setText("PATHNAME");
                // The SQL path field sits in row 9, next to Compare with DB, under the "SQL
                // Output:" label.
                panelButtons.add(textFieldPathNameSqlFile, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0,
                                                                                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                                  new Insets(5, 5, 5, 5), 0, 0));
            }
            jSplitPane2.setBottomComponent(panelButtons);
        }
        jSplitPane1.setLeftComponent(jSplitPane2);
        jSplitPane1.setRightComponent(tabbook);
        // The weights 1.0 and BOTH fill make the split pane take the panel's whole area.
        add(jSplitPane1, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));
    }

    private void buttonCheckDoubleIpAddrsActionPerformed(ActionEvent e) {
        checkDoubleIpAddrs();
    }

    /**
     * Runs the check that can offer a repair, unlike Check, which only reports.
     */
    private void buttonCheckAndRepairModelActionPerformed(ActionEvent e) {
        checkAndRepairModel();

    }

    private void buttonCompareFilesActionPerformed(ActionEvent e) {
        compareFiles();
    }

    private void buttonWriteDbActionPerformed(ActionEvent e) {
        writeDbToFile();
    }

    private void buttonCompareModelDbActionPerformed(ActionEvent e) {
        compareModelDb();
    }

    private void buttonCheckModelActionPerformed(ActionEvent e) {
        checkModel();
    }

    /**
     * true makes exit remove the database before the JVM stops.
     */
    private void buttonDeleteDbAndExitActionPerformed(ActionEvent e) {
        exit(true);
    }

    private void buttonDeleteActionPerformed(ActionEvent e) {
        delete();
    }

    private void buttonScanActionPerformed(ActionEvent e) {
        scan();
    }

    private void buttonExitActionPerformed(ActionEvent e) {
        exit(false);
    }

    private void buttonUpdateActionPerformed(ActionEvent e) {
        performUpdate();
    }

    /**
     * Re-enables or disables Scan as the IP text changes.
     */
    private void textFieldScanIpAddrKeyTyped(KeyEvent e) {
        sensitiveButtons();
    }

    private void textFieldScanIpAddrActionPerformed(ActionEvent e) {
        sensitiveButtons();
    }

    private void buttoncheckBegativeDBIDsActionPerformed(ActionEvent e) {
        checkDbIds();
    }

    /**
     * Runs the image check, not a write, and shows its result.
     */
    private void buttonWriteImagesActionPerformed(ActionEvent e) {
        checkImages();
    }

    /**
     * Copies the configured IP address into the field; kept separate so the constructor can order
     * it before sensitiveButtons.
     */
    private void initFields() {
        textFieldScanIpAddr.setText(scanIpAddr);
    }

    /**
     * Aktiviere bzw. deaktiviere die Buttons korrekt.
     */
    private void sensitiveButtons() {
        // Scan
        buttonScan.setEnabled(textFieldScanIpAddr.getText().length() > 0);

        // Delete
        Device comp = null;
        // Any failure, such as no selected row, leaves comp null; the empty catch just means
        // Delete gets disabled.
        try {
            comp = tableModel.getDeviceAt(table.convertRowIndexToModel0(table.getSelectedRow()));
        } catch (Exception e) {
        }

        buttonDelete.setEnabled(comp != null);
    }

    /**
     * Update-Action.
     */
    private void performUpdate() {
        // Tells the table to re-read all rows from the model. A full data change normally clears
        // the JTable selection, which in turn runs selectionChanged.
        tableModel.fireTableDataChanged();
    }

    /**
     * Ueber TextField eingegebene IP-Adresse scannen.
     */
    private void scan() {
        // Reads the live field text, so an address typed after construction is used.
        String ipAddr = textFieldScanIpAddr.getText();

        if (ipAddr.length() > 0) {
            // Scans only addresses not yet in the model; a known address is only logged to stderr.
            if (HiVisionModel.instance().getDeviceWithIpAddr(ipAddr) == null) {
                Device comp = new Device();
                comp.setIpAddr(ipAddr);
                // 161 is the standard SNMP agent port.
                comp.setSnmpPort(161);
                comp.setUserGenerated(true);

                // Hands the new device to the model, which creates it and starts the scan; the
                // panel does not wait for or check the outcome.
                HiVisionModel.instance().generateNewDeviceAndScan(comp, "Scanning...", 0L, true);
            } else {
                System.err.println("Device schon erkannt: " + ipAddr);
            }
        }
    }

    /**
     * Selektiertes Device aus dem Projekt entfernen.
     */
    private void delete() {
        // Removal goes through the device's own project, not through the table model.
        Device comp = null;
        try {
            comp = tableModel.getDeviceAt(table.convertRowIndexToModel0(table.getSelectedRow()));
        } catch (Exception e) {
            // A failed lookup ends the action silently, and a null device does the same through
            // the check below.
            return;
        }
        if (comp != null) {
            comp.getProject().removeDevice(comp);
        }
    }

    /**
     * Programm beenden.
     */
    private void exit(boolean removeDb) {
        // Ggf. DB löschen
        if (removeDb) {
            // The database is removed before exit because System.exit below ends the JVM and
            // nothing in this class runs after it.
            HiVisionModel.instance().getDbConnection().removeDb();
        }

        System.exit(0);
    }

    private void checkModel() {
        // Passes the checker's message text to MessageBoxHelper along with "Everything OK!"; the
        // later check methods follow the same pattern.
        String msg = new HiVisionModelChecker(HiVisionModel.instance()).checkModelConsistency(false, false);
        MessageBoxHelper.displayErrorMessage(null, Translator.instance(), msg, "Everything OK!");
    }

    private void checkDoubleIpAddrs() {
        String msg = new HiVisionModelChecker(HiVisionModel.instance()).checkDoubleIpAddrs();
        MessageBoxHelper.displayErrorMessage(null, Translator.instance(), msg, "Everything OK!");

    }

    private void checkAndRepairModel() {
        // The first run is called with the second flag false; the same check with both flags true
        // runs only after the user chooses Repair.
        String msg = new HiVisionModelChecker(HiVisionModel.instance()).checkModelConsistency(true, false);

        // An empty message is treated as a consistent model, so no repair is offered.
        if (msg.length() == 0) {
            IHVOptionPane.showMessageDialog(null, "Everything OK!");
        } else {
            // "Repair" is at index 0, which equals JOptionPane.YES_OPTION; any other result leaves
            // the model unchanged.
            String[] options = {"Repair", "Do not change"};

            if (IHVOptionPane.showOptionDialog(null, "Error:\n" + msg + "\n\nRepair?",
                                               "Error", JOptionPane.YES_NO_OPTION,
                                               JOptionPane.QUESTION_MESSAGE, null, options, null) == JOptionPane.YES_OPTION) {
                // A new checker instance runs the check again with both flags true; its returned
                // message is not shown.
                new HiVisionModelChecker(HiVisionModel.instance()).checkModelConsistency(true, true);
            }
        }
    }

    private void checkDbIds() {
        System.err.println("check DB-IDs:");
        // Writes a trace line to stderr, then shows the DB-ID check result in a message box.
        String msg = new HiVisionModelChecker(HiVisionModel.instance()).checkDbIds();
        MessageBoxHelper.displayErrorMessage(null, Translator.instance(), msg, "Everything OK!");
    }

    private void checkImages() {
        System.err.println("check Images:");
        // Writes a trace line to stderr, then shows the image check result in a message box.
        String msg = new HiVisionModelChecker(HiVisionModel.instance()).checkImages();
        MessageBoxHelper.displayErrorMessage(null, Translator.instance(), msg, "Everything OK!");
    }

    private void compareModelDb() {
        // Runs the model-against-database comparison and shows its text in a message box.
        String msg = new HiVisionModelChecker(HiVisionModel.instance()).checkModelAndDb();
        MessageBoxHelper.displayErrorMessage(null, Translator.instance(), msg, "Everything OK!");
    }

    private void writeDbToFile() {
        System.err.println("writeDbToFile()");

        // Extrahiere File-No
        try {
            // The field lets the user override the counter. Non-numeric text such as "abc" resets
            // it to 0, while "7" gives 7.
            nextFileNumber = new Integer(textFieldFileNo.getText()).intValue();
        } catch (NumberFormatException e) {
            nextFileNumber = 0;
        }

        // Erzeuge Filenamen
        StringBuffer numNo = new StringBuffer(new Integer(nextFileNumber).toString());
        // Left-pads with zeros to at least four characters: 7 becomes "0007", and 12345 stays
        // "12345".
        while (numNo.length() < 4) {
            numNo.insert(0, '0');
        }

        // Write File
        HiVisionModel.instance().getProject().printPsmsToFile("db_psm_" + numNo.toString() + ".txt");
        HiVisionModel.instance().getProject().printDevicesToFile("db_dev_" + numNo.toString() + ".txt");

        // Next...
        nextFileNumber++;
        textFieldFileNo.setText(new Integer(nextFileNumber).toString());
    }

    private void compareFiles() {
        // This action only writes a trace line to stderr.
        System.err.println("compareFiles()");
    }

    /* ********************************************************************************************************************************************************** */
    private JSplitPane jSplitPane1;
    /**
     * Holds the table scroller on top and the button panel below, and is itself the left side of
     * jSplitPane1.
     */
    private JSplitPane jSplitPane2;
    /**
     * Holds the device table in kernel mode and is hidden in the other mode.
     */
    private JScrollPane tableScroller;
    private JPanel panelButtons;
    private JButton buttonScan;
    private JLabel jLabel1;
    /**
     * Its text is the only input for scan() and for Scan's enabled state.
     */
    private JTextField textFieldScanIpAddr;
    private JButton buttonDelete;
    private JLabel labelFill1;
    private JButton buttonUpdate;
    private JLabel labelFill2;
    private JButton buttonExit;
    private JButton buttonDeleteDbAndExit;
    private JButton buttonCheckModel;
    private JButton buttonCompareModelDb;
    private JButton buttonWriteDb;
    private JButton buttonCompareFiles;
    private JLabel jLabel2;
    /**
     * Acts as both display and input for nextFileNumber.
     */
    private JTextField textFieldFileNo;
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private BeanSeparator beanSeparator4;
    private BeanSeparator beanSeparator5;
    private JLabel jLabel3;
    private JButton buttonCheckAndRepairModel;
    private JButton buttonCheckDoubleIpAddrs;
    private JButton buttoncheckBegativeDBIDs;
    private JButton buttonWriteImages;
    private JLabel jLabel4;
    private JTextField textFieldPathNameImages;
    private JLabel jLabel5;
    /**
     * A read-only display of getSqlFileName(), filled only in kernel mode.
     */
    private JTextField textFieldPathNameSqlFile;
    /**
     * Rebuilt by selectionChanged with a ModelContainer tab and a GuiContainer tab for the
     * selected device.
     */
    private JTabbedPane tabbook;

}
