/*
 * Builds a Swing maintenance panel for the device model held by the HiVisionModel singleton. With
 * the full GUI, a sortable table of the project's devices sits above a grid of action buttons, and
 * a tabbed pane on the right shows two trees for the selected device. Each table selection change
 * goes through selectionChanged, which rebuilds the tabs and calls sensitiveButtons to set which
 * buttons are enabled. Button handlers forward to private methods that scan a new device by IP,
 * remove a device, run HiVisionModelChecker checks and show their reports, write the project's
 * PSMs and devices to numbered text files, or end the JVM, optionally removing the DB first. With
 * the reduced GUI, the table, the tabs and the device and DB controls are hidden, and the model
 * checks, Write Images and Exit stay visible.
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
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * The panel reads and changes the shared HiVisionModel.instance() and the Project passed in.
 * initComponents must run before any other member touches a widget, because every widget field is
 * created there.
 */
public class HiVisionModelPanel extends JPanel {
    /**
     * Table model over the project's devices. It is created only with the full GUI, so it stays
     * null in reduced mode.
     */
    private DeviceTableModelDebugKernel tableModel;
    /**
     * Device table. It also stays null in reduced mode, which is why the selection lookups below
     * sit inside try/catch.
     */
    private JSortableTable table;
    
    /**
     * When true, the constructor scans the address in scanIpAddr right after the widgets are
     * filled.
     */
    private boolean scanOnStart=false;
    /**
     * Starting text of the IP field. An empty value leaves Scan disabled until the user types an
     * address.
     */
    private String scanIpAddr="";
    
    /**
     * Number used for the next pair of dump files. On each write it is re-read from the File No
     * field, so a value the user types there replaces the counter.
     */
    private int nextFileNumber=0;

	
    /**
     * With fullGui the constructor builds the table, wires selection handling and fills the
     * fields. Without it, controls that depend on the table, the DB or the scan field are hidden,
     * and both split dividers are set to width 0 so the user cannot drag the hidden areas back
     * into view.
     */
    public HiVisionModelPanel(Project project, boolean fullGui) {
    	initComponents();
    	if (fullGui) {
	        table=new JSortableTable();
	        tableScroller.setViewportView(table);
	        
	        tableModel=new DeviceTableModelDebugKernel(project);
	        table.setModel(tableModel);
	        // The listener is registered before the first row is selected, so that selection
	        // already builds the tabs and sets the Delete button.
	        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	            public void valueChanged(ListSelectionEvent e) {
	                selectionChanged();
	            }
	        });
	        
	        // Selects row 0 so the panel opens with a device shown. Any failure is only logged,
	        // and construction continues with no selection.
	        try {
	            table.getSelectionModel().setSelectionInterval(0,0);
	        } catch (Exception e) {
	            System.err.println("HiVisionModelPanel(): exception: "+e);
	        }
	        
	        // initFields must come before sensitiveButtons: setText does not fire the key
	        // listener, so Scan's enabled state has to be computed here from the preset address.
	        initFields();
			sensitiveButtons();
			textFieldFileNo.setText((new Integer(nextFileNumber)).toString());
			// Both path fields are display-only. They show where the SQL file and the image
			// directory are, computed by the static helpers below.
			textFieldPathNameSqlFile.setText(HiVisionModelPanel.getSqlFileName());
			textFieldPathNameSqlFile.setEditable(false);
			textFieldPathNameImages.setText(HiVisionModelPanel.getImageDirName());
			textFieldPathNameImages.setEditable(false);

	        // Runs after the IP field is filled, because scan() reads the address from that field.
	        if (scanOnStart) {
	            scan();
	        }
    	}
    	else {
    		beanSeparator1.setVisible(false);
    		buttonScan.setVisible(false);
    		
    		jLabel1.setVisible(false);
    		textFieldScanIpAddr.setVisible(false);
    		
    		buttonDelete.setVisible(false);
    		
    		beanSeparator2.setVisible(false);
    		buttonUpdate.setVisible(false);
    		buttonCompareModelDb.setVisible(false);
    		
    		jLabel2.setVisible(false);
    		textFieldFileNo.setVisible(false);
    		beanSeparator4.setVisible(false);
    		buttonWriteDb.setVisible(false);
    		buttonCompareFiles.setVisible(false);
    		buttonDeleteDbAndExit.setVisible(false);
    		
    		// Hiding the table and tabs leaves tableModel and table null. performUpdate uses
    		// tableModel without a guard, and its only caller is the Update button, which is
    		// hidden above.
    		tableScroller.setVisible(false);
    		tabbook.setVisible(false);
    		
    		jSplitPane1.setDividerSize(0);
    		jSplitPane2.setDividerSize(0);
    		
    		// Write Images stays visible in reduced mode, but its path field is hidden on the next
    		// lines.
    		buttonWriteImages.setVisible(true);
    		jLabel4.setVisible(false);
    		textFieldPathNameImages.setVisible(false);
    	}
    }
    
    /**
     * Joins the system temp directory property and "images" with no separator added. For example,
     * a property value of "/tmp/" yields "/tmp/images", while "/tmp" would yield "/tmpimages".
     */
    public static String getImageDirName() {
		String tmpDirName = System.getProperty("java.io.tmpdir");
		return tmpDirName + "images";
    }

    /**
     * Absolute path of the SQL file that DbCheck reports. The full GUI shows it read-only in the
     * SQL Output field.
     */
    public static String getSqlFileName() {
    	return DbCheck.getSqlFile().getAbsolutePath();
    }
    
    
    /**
     * Finds the device behind the selected view row by mapping the view index to a model index,
     * then replaces all tabs with trees for that device. Any failure in the lookup, such as having
     * no selection, leaves d null, so the tabs end up empty.
     */
    private void selectionChanged() {
        Device d=null;
        try {
            d=tableModel.getDeviceAt(table.convertRowIndexToModel0(table.getSelectedRow()));
        } catch (Exception e) {
        	System.err.println("Device not found!");
        }
        
        // The tab index is saved before removeAll so the user stays on the same tab when moving
        // between devices. For example, with tab 1 (GuiContainer) open and another row chosen, two
        // tabs are rebuilt and index 1 < 2 is selected again.
        int selTabIndex=tabbook.getSelectedIndex();
        tabbook.removeAll();
        
        if (d!=null) {
            // First tab: the device's own node is the tree root, drawn with ModelTreeRenderer.
            TreeModel tm=new DefaultTreeModel(d.getDevice());
            JTree tree=new JTree(tm);
            tree.setCellRenderer(new ModelTreeRenderer());
            
            tabbook.add("ModelContainer", new JScrollPane(tree));
            
            // Second tab: the root is the first entry of the device's GUI container list, cast to
            // TreeNode, so the selected device needs at least one GUI container.
            tm=new DefaultTreeModel((TreeNode)d.getDevice().getGuiContainerList().get(0));
            tree=new JTree(tm);
            tree.setCellRenderer(new ModelTreeRenderer());
            tabbook.add("GuiContainer", new JScrollPane(tree));
        }
        
        // The saved index is restored only when it still exists. With no device there are no tabs,
        // so nothing is selected, and -1 (nothing selected before) is also skipped.
        if (selTabIndex!=-1 && selTabIndex<tabbook.getTabCount()) {
            tabbook.setSelectedIndex(selTabIndex);
        }
        // Delete's enabled state depends on the new selection, so it is refreshed after every
        // selection change.
        sensitiveButtons();
    }
    
    
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        // All widgets are created before any layout is done, since the layout code below refers to
        // them.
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

        // Layout: jSplitPane1 puts jSplitPane2 (table above, buttons below) on the left and the
        // tabs on the right. The whole split pane fills this panel.
        setLayout(new GridBagLayout());

        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Both sizes have a height of 300, which keeps the table area at least that tall in the
        // vertical split. The widths are small and leave the width to the split pane.
        tableScroller.setMinimumSize(new Dimension(23, 300));
        tableScroller.setPreferredSize(new Dimension(2, 300));
        jSplitPane2.setTopComponent(tableScroller);

        // Button grid rows: 0 Device, 1 Scan/IP, 2 Delete, 3 Device List, 4 Update, 5 Model, 6
        // Check and Check & Repair, 7 double IPs, 8 negative DB-IDs, 9 Compare with DB and SQL
        // Output, 10 DB, 11 Write to File and File No, 12 Compare Files, 13 Write Images and path,
        // 14 Kernel, 15 Exit and Delete DB & Exit.
        panelButtons.setLayout(new GridBagLayout());

        buttonScan.setText("Scan");
        buttonScan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonScanActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonScan, gridBagConstraints11);

        jLabel1.setText("IP Addr:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(jLabel1, gridBagConstraints1);

        textFieldScanIpAddr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldScanIpAddrActionPerformed(evt);
            }
        });
        textFieldScanIpAddr.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                textFieldScanIpAddrKeyTyped(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(textFieldScanIpAddr, gridBagConstraints1);

        buttonDelete.setText("Delete");
        buttonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonDeleteActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonDelete, gridBagConstraints1);

        // labelFill1 sits in the last row and column with weight 1 in both directions. It takes
        // all spare space, so the buttons stay packed at the top left.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        panelButtons.add(labelFill1, gridBagConstraints1);

        buttonUpdate.setText("Update");
        buttonUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonUpdateActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonUpdate, gridBagConstraints1);

        // A label of spaces gives column 3 a minimum width, so the IP, File No and path fields do
        // not collapse to nothing.
        labelFill2.setText("                                       ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 2;
        panelButtons.add(labelFill2, gridBagConstraints1);

        buttonExit.setText("Exit");
        buttonExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonExitActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonExit, gridBagConstraints1);

        buttonDeleteDbAndExit.setText("Delete DB & Exit");
        buttonDeleteDbAndExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonDeleteDbAndExitActionPerformed(evt);
            }
        });

        // Spans columns 2 and 3 so the longer label fits beside Exit in the last row.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonDeleteDbAndExit, gridBagConstraints1);

        buttonCheckModel.setText("Check");
        buttonCheckModel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCheckModelActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonCheckModel, gridBagConstraints1);

        buttonCompareModelDb.setText("Compare with DB");
        buttonCompareModelDb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCompareModelDbActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonCompareModelDb, gridBagConstraints1);

        buttonWriteDb.setText("Write to File");
        buttonWriteDb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonWriteDbActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonWriteDb, gridBagConstraints1);

        buttonCompareFiles.setText("Compare Files");
        buttonCompareFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCompareFilesActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonCompareFiles, gridBagConstraints1);

        jLabel2.setText("File No:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(jLabel2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(textFieldFileNo, gridBagConstraints1);

        beanSeparator1.setText("Device");
        // Each section separator starts at column 0 and spans all 5 columns, so it runs across the
        // whole grid as a heading.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(beanSeparator1, gridBagConstraints1);

        beanSeparator2.setText("Device List");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(beanSeparator2, gridBagConstraints1);

        beanSeparator3.setText("Model");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(beanSeparator3, gridBagConstraints1);

        beanSeparator4.setText("DB");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(beanSeparator4, gridBagConstraints1);

        beanSeparator5.setText("Kernel");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(beanSeparator5, gridBagConstraints1);

        // Blank label in column 0 of the last row. It gives column 0 a width, which indents the
        // buttons in column 1 beneath the separators.
        jLabel3.setText("     ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 15;
        panelButtons.add(jLabel3, gridBagConstraints1);

        buttonCheckAndRepairModel.setText("Check & Repair");
        buttonCheckAndRepairModel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCheckAndRepairModelActionPerformed(evt);
            }
        });

        // Check & Repair shares row 6 with Check and spans columns 2–3 beside it.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonCheckAndRepairModel, gridBagConstraints1);

        buttonCheckDoubleIpAddrs.setText("Check Double IP-Addrs");
        buttonCheckDoubleIpAddrs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCheckDoubleIpAddrsActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonCheckDoubleIpAddrs, gridBagConstraints1);

        buttoncheckBegativeDBIDs.setText("Check negative DB-IDs");
        buttoncheckBegativeDBIDs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttoncheckBegativeDBIDsActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttoncheckBegativeDBIDs, gridBagConstraints1);

        buttonWriteImages.setText("Write Images");
        buttonWriteImages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonWriteImagesActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(buttonWriteImages, gridBagConstraints1);

        // Label and read-only path of the SQL file, placed on the Compare with DB row.
        jLabel4.setText("SQL Output:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(jLabel4, gridBagConstraints1);

        // "PATHNAME" stays only in reduced mode. With the full GUI the constructor replaces it
        // with the real path.
        textFieldPathNameImages.setText("PATHNAME");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(textFieldPathNameImages, gridBagConstraints1);

        jLabel5.setText("to:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(jLabel5, gridBagConstraints1);

        textFieldPathNameSqlFile.setText("PATHNAME");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        panelButtons.add(textFieldPathNameSqlFile, gridBagConstraints1);

        // The button grid becomes the bottom half of the left split, under the table.
        jSplitPane2.setBottomComponent(panelButtons);

        jSplitPane1.setLeftComponent(jSplitPane2);

        jSplitPane1.setRightComponent(tabbook);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jSplitPane1, gridBagConstraints);

    }

/**
 * Each handler below only forwards the event to a private method, so the logic can be called
 * without an ActionEvent (scan() is also called from the constructor).
 */
private void buttonCheckDoubleIpAddrsActionPerformed(ActionEvent evt) {
	this.checkDoubleIpAddrs();
}

private void buttonCheckAndRepairModelActionPerformed(ActionEvent evt) {
	this.checkAndRepairModel();
}

private void buttonCompareFilesActionPerformed(ActionEvent evt) {
	this.compareFiles();
}

private void buttonWriteDbActionPerformed(ActionEvent evt) {
	this.writeDbToFile();
}

private void buttonCompareModelDbActionPerformed(ActionEvent evt) {
	this.compareModelDb();
}

private void buttonCheckModelActionPerformed(ActionEvent evt) {
	this.checkModel();
}

/**
 * Delete DB & Exit removes the database and then ends the JVM. Exit ends it without removing
 * anything.
 */
private void buttonDeleteDbAndExitActionPerformed(ActionEvent evt) {
	this.exit(true);
}

private void buttonDeleteActionPerformed(ActionEvent evt) {
	this.delete();
}

private void buttonScanActionPerformed(ActionEvent evt) {
	this.scan();
}

private void buttonExitActionPerformed(ActionEvent evt) {
	this.exit(false);
}

private void buttonUpdateActionPerformed(ActionEvent evt) {
	this.performUpdate();
}

/**
 * Typing in the IP field, or pressing Enter in it, re-evaluates whether Scan may be enabled.
 */
private void textFieldScanIpAddrKeyTyped(KeyEvent evt) {
	this.sensitiveButtons();
}

private void textFieldScanIpAddrActionPerformed(ActionEvent evt) {
	this.sensitiveButtons();
}

private void buttoncheckBegativeDBIDsActionPerformed(ActionEvent evt) {
	this.checkDbIds();
}

/**
 * Write Images runs the checker's image check and shows its report.
 */
private void buttonWriteImagesActionPerformed(ActionEvent evt) {
	this.checkImages();
}

/**
 * Copies the preset address into the IP field. It runs once with the full GUI, before buttons are
 * enabled.
 */
private void initFields() {
    textFieldScanIpAddr.setText(scanIpAddr);
}

/**
 * Scan is enabled only for a non-empty IP field. Delete is enabled only when the selected row maps
 * to a device. Any exception in that lookup, for instance a null table in reduced mode, is
 * swallowed and just disables Delete.
 */
private void sensitiveButtons() {
    buttonScan.setEnabled(textFieldScanIpAddr.getText().length()>0);
    
    Device d=null;
    try {
        d=tableModel.getDeviceAt(table.convertRowIndexToModel0(table.getSelectedRow()));
    } catch (Exception e) {
    }
    buttonDelete.setEnabled(d!=null);
}

/**
 * Tells the table that every row may have changed, so it reads all data again from the model.
 */
private void performUpdate() {
    tableModel.fireTableDataChanged();
}

/**
 * An empty address does nothing. An address already known to the model is only reported on stderr.
 * Otherwise a new user-generated Device is created with SNMP's standard port 161 and handed to the
 * model to create and scan.
 */
private void scan() {
    String ipAddr=textFieldScanIpAddr.getText();
    if (ipAddr.length()>0) {
        if (
            (HiVisionModel.instance().getDeviceWithIpAddr(ipAddr))==null
        ) {
            Device d=new Device();
            d.setIpAddr(ipAddr);
            d.setSnmpPort(161);
            d.setUserGenerated(true);
            
            HiVisionModel.instance().generateNewDeviceAndScan(d, "Scanning...", 0L, true);
        } else {
            System.err.println("Device schon erkannt: "+ipAddr);
        }
    }
}

/**
 * Removes the selected device from its own project, not from the project given to the constructor.
 * A failed lookup returns quietly, and a null device is skipped.
 */
private void delete() {
    Device d=null;
    try {
        d=tableModel.getDeviceAt(table.convertRowIndexToModel0(table.getSelectedRow()));
    } catch (Exception e) {
    	return;
    }
    
    if (d!=null) {
        d.getProject().removeDevice(d);
    }
}

/**
 * The DB has to be removed before System.exit(0), because exit does not return.
 */
private void exit(boolean deleteDb) {
	if (deleteDb)
		HiVisionModel.instance().getDbConnection().removeDb();
	System.exit(0);
}

/**
 * Runs a consistency check with both flags false. The report and the "Everything OK!" text go to
 * MessageBoxHelper, which decides how to show them.
 */
private void checkModel() {
	String message=new HiVisionModelChecker(HiVisionModel.instance()).checkModelConsistency(false,false);
	MessageBoxHelper.displayErrorMessage(null, Translator.instance(), message, "Everything OK!");
}

/**
 * Asks the checker for duplicate IP addresses and shows the report in the same way as checkModel.
 */
private void checkDoubleIpAddrs() {
	String message=new HiVisionModelChecker(HiVisionModel.instance()).checkDoubleIpAddrs();
	MessageBoxHelper.displayErrorMessage(null, Translator.instance(), message, "Everything OK!");
}

/**
 * Runs the check in two stages: first with flags (true,false) to get a report, then, only if the
 * user agrees, again with (true,true) on a new checker. The report must not be null, because its
 * length is read. An empty report only shows "Everything OK!".
 */
private void checkAndRepairModel() {
	String message=new HiVisionModelChecker(HiVisionModel.instance()).checkModelConsistency(true,false);
	if (message.length()==0)
		IHVOptionPane.showMessageDialog(null, "Everything OK!");
	else {
		String[] yesNo= {"Repair", "Do not change"};
		int answer=IHVOptionPane.showOptionDialog(null,
				"Error:\n"+message+"\n\nRepair?",
				"Error",
		        JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
		        null,
		        yesNo,
		        null);
		// 0 is the index of the first option, "Repair". Any other answer leaves the model
		// unchanged. The report from the repair run is discarded.
		if (answer==0) {
			new HiVisionModelChecker(HiVisionModel.instance()).checkModelConsistency(true,true);
		}
	}
}

/**
 * Logs a marker to stderr, then shows the checker's DB-ID report.
 */
private void checkDbIds() {
	System.err.println("check DB-IDs:");
	String message=new HiVisionModelChecker(HiVisionModel.instance()).checkDbIds();
	MessageBoxHelper.displayErrorMessage(null, Translator.instance(), message, "Everything OK!");
}

/**
 * Logs a marker to stderr, then shows the checker's image report.
 */
private void checkImages() {
	System.err.println("check Images:");
	String message=new HiVisionModelChecker(HiVisionModel.instance()).checkImages();
	MessageBoxHelper.displayErrorMessage(null, Translator.instance(), message, "Everything OK!");
}

/**
 * Compares the in-memory model with the database and shows the differences through
 * MessageBoxHelper.
 */
private void compareModelDb() {
	String message=new HiVisionModelChecker(HiVisionModel.instance()).checkModelAndDb();
	MessageBoxHelper.displayErrorMessage(null, Translator.instance(), message, "Everything OK!");
}

/**
 * Writes two dumps named with a zero-padded number taken from the File No field. For example, "7"
 * gives db_psm_0007.txt and db_dev_0007.txt, and the field then shows 8. Text that is not a number
 * gives 0, so the files are db_psm_0000.txt and db_dev_0000.txt. Numbers of five or more digits
 * are used unpadded.
 */
private void writeDbToFile() {
	System.err.println("writeDbToFile()");
	try {
		nextFileNumber=new Integer(textFieldFileNo.getText());
	} catch (NumberFormatException e) {
		nextFileNumber=0;
	}
	// pad the file number with leading zeros to four digits
	StringBuffer versionStr=new StringBuffer((new Integer(nextFileNumber)).toString());
	// Inserts zeros at the front until the string has four characters. For example, "42" becomes
	// "0042".
	while (versionStr.length()<4) {
		versionStr.insert(0, '0');
	}
	// The files are written by the Project of the model singleton, which is not necessarily the
	// Project passed to the constructor.
	HiVisionModel.instance().getProject().printPsmsToFile("db_psm_"+versionStr.toString()+".txt");
	HiVisionModel.instance().getProject().printDevicesToFile("db_dev_"+versionStr.toString()+".txt");
	// The counter is advanced only after both files are written, and it is shown again so the next
	// write uses new names.
	nextFileNumber++;
	textFieldFileNo.setText((new Integer(nextFileNumber)).toString());
}

/**
 * Only logs a marker to stderr. It does not compare any files.
 */
private void compareFiles() {
	System.err.println("compareFiles()");
}

    // Variables declaration
    private BeanSeparator beanSeparator1;
    private BeanSeparator beanSeparator2;
    private BeanSeparator beanSeparator3;
    private BeanSeparator beanSeparator4;
    private BeanSeparator beanSeparator5;
    private JButton buttonCheckAndRepairModel;
    private JButton buttonCheckDoubleIpAddrs;
    private JButton buttonCheckModel;
    private JButton buttonCompareFiles;
    private JButton buttonCompareModelDb;
    private JButton buttonDelete;
    private JButton buttonDeleteDbAndExit;
    private JButton buttonExit;
    private JButton buttonScan;
    private JButton buttonUpdate;
    private JButton buttonWriteDb;
    private JButton buttonWriteImages;
    private JButton buttoncheckBegativeDBIDs;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JLabel labelFill1;
    private JLabel labelFill2;
    private JPanel panelButtons;
    private JTabbedPane tabbook;
    private JScrollPane tableScroller;
    private JTextField textFieldFileNo;
    /**
     * Read-only displays of the image directory and the SQL file. They get real paths only with
     * the full GUI.
     */
    private JTextField textFieldPathNameImages;
    private JTextField textFieldPathNameSqlFile;
    /**
     * Scan address entered by the user. Its text decides whether Scan is enabled and is the
     * address scan() uses.
     */
    private JTextField textFieldScanIpAddr;
    
}
