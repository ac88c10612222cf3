/*
 * Builds and drives a Swing panel that shows and edits one network connection held in the remote
 * project reached through ProjectCache. The panel covers the connection's two endpoints, picked in
 * two trees, its line width and termination symbol, and which port values are polled, recorded and
 * bounded by load thresholds. displayValues loads the stored connection into the controls, and
 * messageOK validates the controls and writes them back. The sensitiveMonitor and sensitiveRecord
 * pair keeps enabled states consistent after every change. Selecting a node in either tree fills
 * in default polling values and thresholds from calcConnectionThresholds, which reads status
 * configuration entries of the ports' load properties. The guiContainer field must be set by
 * displayValues before setupTree, messageOK or the filter box can work on the connection.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.TabDialog;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.SimpleTreeCellRenderer;
import com.renvaza.ihivision.components.SimpleTreeNode;
import com.renvaza.ihivision.components.SimpleTreeView;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.connection.EthernetBullet;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.ConnectionEndPointPollInfo;
import com.renvaza.ihivision.model.corba.project.ConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;
import com.renvaza.ihivision.model.corba.project.MediaType;
import com.renvaza.ihivision.model.corba.project.MonitorConnectionData;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel for the connection tab. As a TreeSelectionListener registered on both endpoint trees in
 * the constructor, it reapplies default monitor settings whenever either selection changes.
 */
public class DialogPropertyConnection
    extends IHVPanel implements TreeSelectionListener {

    /**
     * Filter constants for connecting port to link
     */
    private static final int FILTER_UNCONNECTED_PORTS = 0;

    /**
     * Combo box index of the all-ports filter. setupTree switches on
     * treeFilterComboBox.getSelectedIndex(), so these values must match the order in which the
     * constructor adds the three filter items (0, 1, 2).
     */
    private static final int FILTER_ALL_PORTS = 1;

    /**
     * Index of the all-objects filter. setupTree has no case for it and keeps its GCPTI_AllObjects
     * default, which is also what it uses when nothing is selected (index -1).
     */
    private static final int FILTER_ALL_OBJECTS = 2;

    /**
     * gc contains Connection
     */
    private int guiContainer = -1;

    /**
     * treePort_1 contains connection partner A
     */
    private SimpleTreeView treePort_1;

    /**
     * treePort_2 contains connection partner B
     */
    private SimpleTreeView treePort_2;

    /**
     * Scratch result of buildTree. setupTree clears it, buildTree stores the node whose
     * guiContainer equals the wanted selection, and setupTree then selects and scrolls to it. It
     * carries no meaning between setupTree calls.
     */
    private TreeNode node;

    /**
     * Logger of this dialog. Messages with the level FINE are only important for developers
     */
    private static final Logger logger = LogHelper.getMyLogger(DialogPropertyConnection.class);

    /**
     * authorizedSession includes current user and sessionID
     */
    private final AuthorizedSession authorizedSession;

    /**
     * Creates the connection property panel.
     * 
     * @param ctx
     *            dialog context
     */
    public DialogPropertyConnection(IhvDialogContext ctx) {
        // The superclass gets the context first. The session is read from the same context and
        // later supplies the user name and session id when status configuration entries are
        // written.
        super(ctx);
        authorizedSession = ctx.getAuthorizedSession();
        // All Swing fields are created in initComponents, so every following line, and
        // sensitiveMonitor at the end, relies on this call coming first.
        initComponents();
        SimpleTreeCellRenderer stcellRenderer = new SimpleTreeCellRenderer();
        // The trees are created here and placed into the scroll panes that initComponents laid out
        // as the FROM and TO areas; treePort_1 is the FROM side and treePort_2 the TO side.
        jScrollPane1.setViewportView(treePort_1 = new SimpleTreeView());
        jScrollPane2.setViewportView(treePort_2 = new SimpleTreeView());
        // One renderer instance is shared by both trees.
        treePort_1.setCellRenderer(stcellRenderer);
        treePort_2.setCellRenderer(stcellRenderer);
        // Registering this panel on both trees means a selection in either one calls valueChanged,
        // which may overwrite the polling check boxes with defaults.
        treePort_1.addTreeSelectionListener(this);
        treePort_2.addTreeSelectionListener(this);

        // The placeholder items from initComponents are replaced. If removing or adding items
        // fires the combo box's action listener, displayValues receives guiContainer, still -1
        // here, and returns false after only resetting the error colours.
        treeFilterComboBox.removeAllItems();
        // The insertion order fixes the indices 0, 1 and 2 that setupTree compares against the
        // FILTER_ constants. Reordering these calls changes which filter each entry applies.
        treeFilterComboBox.addItem("FILTER_UNCONNECTED_PORTS");//Unconnectedports
        treeFilterComboBox.addItem("FILTER_ALL_PORTS");//AllPorts
        treeFilterComboBox.addItem("FILTER_ALL_OBJECTS");//AllObjects
        // After the adds, the first item is selected, so with the box hidden the trees keep using
        // the unconnected-ports filter. The box is only shown when ALLOW_MULTIPLE_PORT_CONNECTIONS
        // is true.
        treeFilterComboBox.setVisible(IndHiVisionConstants.ALLOW_MULTIPLE_PORT_CONNECTIONS.getBoolean());

        // Index 0 stands for automatic selection, and indices 1 to 3 hold media types 2 to 4. An
        // index i above 0 therefore maps to media type i + 1, the rule that messageOK,
        // displayValues and showLineTerminationPreview each rely on.
        lineTerminationComboBox.addItem("PSM_AUTOMATIC");
        // Example: i = 2 lands at index 1 and i = 4 at index 3.
        for(int i = 2;i<=4;i++) {
            lineTerminationComboBox.addItem(EthernetBullet.getMediaTypeName(MediaType.from_int(i)));
        }

        /* Invoke the 'sensitive monitor' method to give the initial check boxes all the right
         * enables etc
         */
        sensitiveMonitor();
    }

    /**
     * Entry point that delegates to openDialogAsTab with the same arguments.
     */
    public static boolean openDialog(java.awt.Window parent, int tab,IhvDialogContext ctx) {
        return openDialogAsTab(parent, tab,ctx);
    }

    /**
     * Open Dialog model as a Tab Set
     * 
     * @param parent
     *            Parent where the window refers to
     * @return true if OK, false if Cancel
     */
    public static boolean openDialogAsTab(java.awt.Window parent, int tab,IhvDialogContext ctx) {
        // The dialog gets a new IhvDialogContext wrapping ctx with the flag true, while the
        // tab-book model below receives the unwrapped ctx. tab is handed to the model as its
        // wanted tab.
        TabDialog tabDialog = new IhvTabDialog(parent,new IhvDialogContext(ctx,true), true);
        tabDialog.setModel(new DialogConnectionTabBookModel(tab,tabDialog,ctx));
        tabDialog.setName("DialogConnection");
        Translator.instance().localizeComponent(tabDialog);
        // setSize after pack replaces the packed size with a fixed 700 by 800 pixels, after pack
        // has laid out the components.
        tabDialog.pack();
        tabDialog.setSize(700, 800);
        tabDialog.centerToOwner();
        // The result is read from wasCancelled once setVisible returns: true unless the dialog
        // reports it was cancelled.
        tabDialog.setVisible(true);
        return !tabDialog.wasCancelled();
    }

    // <editor-fold defaultstate="collapsed" desc=">> Generated Code">            
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every control, then places each with its own GridBagConstraints. Column 0 holds
        // the section separators spanning seven columns, column 1 the right-aligned row labels,
        // column 2 the FROM tree and the main controls, and columns 3 to 6 the TO tree. Column 5
        // also holds a vertical separator and column 6 the comment label.
        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        treeFilterComboBox = new javax.swing.JComboBox<>();
        beanSeparator3 = new com.renvaza.common.components.beans.BeanSeparator();
        lineWidthLabel = new javax.swing.JLabel();
        lineWidthSpeedCheckBox = new javax.swing.JCheckBox();
        lineTerminationLabel = new javax.swing.JLabel();
        lineTerminationPanel = new javax.swing.JPanel();
        lineTerminationComboBox = new javax.swing.JComboBox<>();
        terminationSymbolPreviewLabel = new javax.swing.JLabel();
        beanSeparator2 = new com.renvaza.common.components.beans.BeanSeparator();
        jLabel6 = new javax.swing.JLabel();
        checkBoxPollPortLink = new javax.swing.JCheckBox();
        checkBoxPollPortLoad = new javax.swing.JCheckBox();
        checkBoxPortLowerThreshold = new javax.swing.JCheckBox();
        editFieldLowerThreshold = new javax.swing.JTextField();
        checkBoxPortUpperThreshold = new javax.swing.JCheckBox();
        editFieldUpperThreshold = new javax.swing.JTextField();
        checkBoxPollPortRedundancy = new javax.swing.JCheckBox();
        checkBoxPollPortWlan = new javax.swing.JCheckBox();
        checkBoxPollPortWlanSnr = new javax.swing.JCheckBox();
        labelPollingInterval = new javax.swing.JLabel();
        timeInterval = new com.renvaza.common.components.beans.BeanTimeIntervalEditor();
        labelRecord = new javax.swing.JLabel();
        checkBoxRecordLoadHistroy = new javax.swing.JCheckBox();
        checkBoxRecordSnrHistroy = new javax.swing.JCheckBox();
        labelBuffersize = new javax.swing.JLabel();
        editFieldBuffersize = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        labelComment = new javax.swing.JLabel();
        labelBlanks = new javax.swing.JLabel();

        // Minimum 400 by 400 and preferred 700 by 600 for the panel itself; openDialogAsTab later
        // sizes the whole dialog to 700 by 800.
        setMinimumSize(new java.awt.Dimension(400, 400));
        setPreferredSize(new java.awt.Dimension(700, 600));
        setLayout(new java.awt.GridBagLayout());

        beanSeparator1.setText("CONNECTION");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 7;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        jLabel2.setText("FROM:");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints2.insets = new java.awt.Insets(1, 5, 0, 5);
        add(jLabel2, gridBagConstraints2);

        jScrollPane1.setName("FROM");
        // Both tree scroll panes fill BOTH with weight 1.0 in x and y, so they take the extra
        // space when the panel grows.
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane1, gridBagConstraints3);

        jLabel3.setText("TO:");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = 4;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints4.insets = new java.awt.Insets(1, 5, 0, 5);
        add(jLabel3, gridBagConstraints4);

        jScrollPane2.setName("TO");
        // The TO pane starts at column 3 and spans four columns, while FROM occupies column 2
        // alone; both carry weight 1.0.
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 3;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.gridwidth = 4;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane2, gridBagConstraints5);

        // These four items are placeholders; the constructor removes them and adds the three
        // filter entries.
        treeFilterComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        treeFilterComboBox.setMinimumSize(new java.awt.Dimension(150, 18));
        treeFilterComboBox.setPreferredSize(new java.awt.Dimension(200, 22));
        // Any selection change reruns displayValues for the current connection. That rebuilds both
        // trees with the new filter and also reloads every other field from the stored connection.
        treeFilterComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                treeFilterComboBoxActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.gridwidth = 5;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(0, 5, 5, 5);
        add(treeFilterComboBox, gridBagConstraints6);

        // Sections are stacked by gridy: CONNECTION at row 0 with the trees and filter in rows 1
        // to 3, APPEARANCE at row 5 with rows 6 and 7, and MONITOR at row 8 with rows 9 to 19.
        beanSeparator3.setText("APPEARANCE");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 5;
        gridBagConstraints7.gridwidth = 7;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new java.awt.Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints7);

        lineWidthLabel.setText("LINE_WIDTH:");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 6;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lineWidthLabel, gridBagConstraints8);

        lineWidthSpeedCheckBox.setText("LINE_WIDTH_BY_SPEED");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 6;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new java.awt.Insets(1, 2, 1, 2);
        add(lineWidthSpeedCheckBox, gridBagConstraints9);

        lineTerminationLabel.setText("LINE_TERMINATION_SYMBOL:");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 7;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints10.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lineTerminationLabel, gridBagConstraints10);

        // Item changes redraw the small termination preview icon next to the combo box.
        lineTerminationComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                lineTerminationComboBoxItemStateChanged(evt);
            }
        });
        // The combo box and preview label share one panel, so the icon sits directly to the right
        // of the selection.
        lineTerminationPanel.add(lineTerminationComboBox);

        terminationSymbolPreviewLabel.setText("   ");
        lineTerminationPanel.add(terminationSymbolPreviewLabel);

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 7;
        gridBagConstraints11.gridwidth = 5;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.LINE_START;
        add(lineTerminationPanel, gridBagConstraints11);

        beanSeparator2.setText("MONITOR");
        beanSeparator2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beanSeparator2ActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 8;
        gridBagConstraints12.gridwidth = 7;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new java.awt.Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints12);

        // Polling options occupy rows 9 to 15 in column 2. The threshold fields sit beside their
        // check boxes in column 3 on rows 11 and 12.
        jLabel6.setText("POLLING:");
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 9;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints13.insets = new java.awt.Insets(0, 5, 1, 5);
        add(jLabel6, gridBagConstraints13);

        // Each polling check box calls sensitiveMonitor on click, so the interval, record and
        // threshold controls follow the new choice.
        checkBoxPollPortLink.setText("PSM_LINK");
        checkBoxPollPortLink.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPollPortLinkActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 2;
        gridBagConstraints14.gridy = 9;
        gridBagConstraints14.gridwidth = 2;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints14.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxPollPortLink, gridBagConstraints14);

        checkBoxPollPortLoad.setText("LOAD");
        checkBoxPollPortLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPollPortLoadActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 2;
        gridBagConstraints15.gridy = 10;
        gridBagConstraints15.gridwidth = 2;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints15.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxPollPortLoad, gridBagConstraints15);

        // The threshold check boxes call sensitiveRecord, which enables each threshold field only
        // while its own box is selected and enabled.
        checkBoxPortLowerThreshold.setText("PSM_PORT_LOWER_THRESHOLD");
        checkBoxPortLowerThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPortLowerThresholdActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 11;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints16.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxPortLowerThreshold, gridBagConstraints16);

        editFieldLowerThreshold.setText("0");
        // Threshold fields use FloatDocument, and messageOK reads them through
        // ConversionUtils.convertToDouble and compares them with 100 and with each other.
        editFieldLowerThreshold.setDocument(new com.renvaza.common.components.document.FloatDocument());
        editFieldLowerThreshold.setColumns(3);
        editFieldLowerThreshold.setMinimumSize(new java.awt.Dimension(88, 20));
        editFieldLowerThreshold.setPreferredSize(new java.awt.Dimension(88, 20));
        editFieldLowerThreshold.setSelectionEnd(3);
        editFieldLowerThreshold.setSelectionStart(3);
        editFieldLowerThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editFieldLowerThresholdActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 3;
        gridBagConstraints17.gridy = 11;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints17.insets = new java.awt.Insets(1, 2, 1, 2);
        add(editFieldLowerThreshold, gridBagConstraints17);

        checkBoxPortUpperThreshold.setText("PSM_PORT_UPPER_THRESHOLD");
        checkBoxPortUpperThreshold.setToolTipText("");
        checkBoxPortUpperThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPortUpperThresholdActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 2;
        gridBagConstraints18.gridy = 12;
        gridBagConstraints18.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints18.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxPortUpperThreshold, gridBagConstraints18);

        editFieldUpperThreshold.setText("100");
        editFieldUpperThreshold.setDocument(new com.renvaza.common.components.document.FloatDocument());
        editFieldUpperThreshold.setColumns(3);
        editFieldUpperThreshold.setMinimumSize(new java.awt.Dimension(88, 20));
        editFieldUpperThreshold.setPreferredSize(new java.awt.Dimension(88, 20));
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 3;
        gridBagConstraints19.gridy = 12;
        gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints19.insets = new java.awt.Insets(1, 2, 1, 2);
        add(editFieldUpperThreshold, gridBagConstraints19);

        checkBoxPollPortRedundancy.setText("PSM_PORT_REDUNDANCY");
        checkBoxPollPortRedundancy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPollPortRedundancyActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 2;
        gridBagConstraints20.gridy = 13;
        gridBagConstraints20.gridwidth = 2;
        gridBagConstraints20.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints20.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxPollPortRedundancy, gridBagConstraints20);

        checkBoxPollPortWlan.setText("WLAN_PORT_PROPERTIES");
        checkBoxPollPortWlan.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPollPortWlanActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 14;
        gridBagConstraints21.gridwidth = 2;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints21.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxPollPortWlan, gridBagConstraints21);

        checkBoxPollPortWlanSnr.setText("WLAN_PORT_SNR");
        checkBoxPollPortWlanSnr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxPollPortWlanSnrActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 2;
        gridBagConstraints22.gridy = 15;
        gridBagConstraints22.gridwidth = 2;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints22.insets = new java.awt.Insets(1, 2, 1, 10);
        add(checkBoxPollPortWlanSnr, gridBagConstraints22);

        // Rows 16 to 19 hold the interval, the record boxes and the buffer size, whose enabled
        // states sensitiveMonitor and sensitiveRecord set.
        labelPollingInterval.setText("POLLING_INTERVAL:");
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 16;
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints23.insets = new java.awt.Insets(4, 5, 5, 5);
        add(labelPollingInterval, gridBagConstraints23);

        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
        gridBagConstraints24.gridx = 2;
        gridBagConstraints24.gridy = 16;
        gridBagConstraints24.gridwidth = 2;
        gridBagConstraints24.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints24.insets = new java.awt.Insets(5, 5, 5, 5);
        add(timeInterval, gridBagConstraints24);

        labelRecord.setText("RECORD:");
        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 1;
        gridBagConstraints25.gridy = 17;
        gridBagConstraints25.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints25.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelRecord, gridBagConstraints25);

        checkBoxRecordLoadHistroy.setText("LOAD_HISTORY");
        checkBoxRecordLoadHistroy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxRecordLoadHistroyActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 2;
        gridBagConstraints26.gridy = 17;
        gridBagConstraints26.gridwidth = 2;
        gridBagConstraints26.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints26.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxRecordLoadHistroy, gridBagConstraints26);

        checkBoxRecordSnrHistroy.setText("WLAN_PORT_SNR_HISTORY");
        checkBoxRecordSnrHistroy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBoxRecordSnrHistroyActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 2;
        gridBagConstraints27.gridy = 18;
        gridBagConstraints27.gridwidth = 2;
        gridBagConstraints27.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints27.insets = new java.awt.Insets(1, 2, 1, 2);
        add(checkBoxRecordSnrHistroy, gridBagConstraints27);

        labelBuffersize.setText("BUFFERSIZE:");
        java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.gridy = 19;
        gridBagConstraints28.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints28.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelBuffersize, gridBagConstraints28);

        editFieldBuffersize.setText("100");
        // The buffer size field uses IntegerDocument. messageOK parses it with convertToInt and a
        // fallback argument of 0, and a result of 0 or less blocks saving while a history is
        // recorded.
        editFieldBuffersize.setDocument(new com.renvaza.common.components.textEditor.IntegerDocument());
        editFieldBuffersize.setMinimumSize(new java.awt.Dimension(80, 19));
        editFieldBuffersize.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editFieldBuffersizeActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 2;
        gridBagConstraints29.gridy = 19;
        gridBagConstraints29.gridwidth = 2;
        gridBagConstraints29.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints29.insets = new java.awt.Insets(5, 5, 5, 5);
        add(editFieldBuffersize, gridBagConstraints29);

        // The vertical separator spans rows 9 to 19, dividing the monitor controls from the
        // comment label in column 6.
        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        gridBagConstraints30.gridx = 5;
        gridBagConstraints30.gridy = 9;
        gridBagConstraints30.gridheight = 11;
        gridBagConstraints30.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints30.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jSeparator1, gridBagConstraints30);

        // Placeholder text. displayValues replaces it through setComment with either an empty text
        // or the translation of VALUES_DIFFER.
        labelComment.setText("comment");
        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.gridx = 6;
        gridBagConstraints31.gridy = 9;
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints31.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelComment, gridBagConstraints31);

        // Label with blank text alone in row 22, below all other rows.
        labelBlanks.setText("    ");
        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 22;
        add(labelBlanks, gridBagConstraints32);

    }//GEN-END:initComponents

    /**
     * Rebuilding goes through displayValues, so a filter change also replaces unsaved edits in the
     * other fields with the stored values. Before the first displayValues call guiContainer is -1,
     * and the call returns false without loading anything.
     */
    private void treeFilterComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_treeFilterComboBoxActionPerformed
        displayValues(guiContainer);
    }//GEN-LAST:event_treeFilterComboBoxActionPerformed

    /**
     * Record check boxes only affect the buffer size field, so sensitiveRecord suffices here.
     */
    private void checkBoxRecordLoadHistroyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxRecordLoadHistroyActionPerformed
        sensitiveRecord();

    }//GEN-LAST:event_checkBoxRecordLoadHistroyActionPerformed

    /**
     * Polling boxes go through sensitiveMonitor, which also ends in sensitiveRecord.
     */
    private void checkBoxPollPortLinkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxPollPortLinkActionPerformed
        sensitiveMonitor();
    }//GEN-LAST:event_checkBoxPollPortLinkActionPerformed

    private void checkBoxPollPortLoadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxPollPortLoadActionPerformed
        sensitiveMonitor();
        
    }//GEN-LAST:event_checkBoxPollPortLoadActionPerformed

    private void checkBoxPollPortRedundancyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxPollPortRedundancyActionPerformed
        sensitiveMonitor();
    }//GEN-LAST:event_checkBoxPollPortRedundancyActionPerformed

    private void checkBoxPollPortWlanActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxPollPortWlanActionPerformed
        sensitiveMonitor();
    }//GEN-LAST:event_checkBoxPollPortWlanActionPerformed

    /**
     * Fires for both the deselected and the newly selected item. Each call reads the current
     * index, so both calls draw the same preview.
     */
    private void lineTerminationComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_lineTerminationComboBoxItemStateChanged
        showLineTerminationPreview();
}//GEN-LAST:event_lineTerminationComboBoxItemStateChanged

    private void checkBoxPollPortWlanSnrActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxPollPortWlanSnrActionPerformed
        sensitiveMonitor();
    }//GEN-LAST:event_checkBoxPollPortWlanSnrActionPerformed

    private void checkBoxRecordSnrHistroyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxRecordSnrHistroyActionPerformed
        sensitiveRecord();
    }//GEN-LAST:event_checkBoxRecordSnrHistroyActionPerformed

    private void editFieldBuffersizeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editFieldBuffersizeActionPerformed
    }//GEN-LAST:event_editFieldBuffersizeActionPerformed

    /**
     * Toggling a threshold box enables or disables its text field through sensitiveRecord.
     */
    private void checkBoxPortLowerThresholdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxPortLowerThresholdActionPerformed
        sensitiveRecord();
    }//GEN-LAST:event_checkBoxPortLowerThresholdActionPerformed

    private void checkBoxPortUpperThresholdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBoxPortUpperThresholdActionPerformed
        sensitiveRecord();
    }//GEN-LAST:event_checkBoxPortUpperThresholdActionPerformed

    private void editFieldLowerThresholdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editFieldLowerThresholdActionPerformed
        }//GEN-LAST:event_editFieldLowerThresholdActionPerformed

    private void beanSeparator2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beanSeparator2ActionPerformed
    }//GEN-LAST:event_beanSeparator2ActionPerformed

    /**
     * Enables or disables the Monitor stuff appropriate for the current user selections,
     * then invokes sensitiveRecord to do the same job for the record/buffer size check boxes etc.
     */
    private void sensitiveMonitor() {
        // Grab these values just once
        boolean loadIsChecked = checkBoxPollPortLoad.isSelected();
        // SNR is read once like load because both feed atAnyRate and decide which record box stays
        // usable.
        boolean wlanSnrIsChecked = checkBoxPollPortWlanSnr.isSelected();

        // Work out if ANY or our options are 'chosen' (ie checked)
        boolean anythingChecked = loadIsChecked
                                  || checkBoxPollPortLink.isSelected()
                                  || checkBoxPollPortRedundancy.isSelected()
                                  || checkBoxPollPortWlan.isSelected()
                                  || checkBoxPollPortWlanSnr.isSelected();

        // Enable the 'polling interval' label/fields if anything is selected. Otherwise disable them
        labelPollingInterval.setEnabled(anythingChecked);
        // Example: with only link polling checked, anythingChecked is true and the interval editor
        // is enabled. atAnyRate stays false, though, so both record boxes are disabled and
        // cleared.
        timeInterval.setEnabled(anythingChecked);

        // If the 'Port Load' or 'WLAN Port SNR' is checked we need to Record something...
        boolean atAnyRate = loadIsChecked || wlanSnrIsChecked;
        // The record label follows either source, while each record box follows only its own. With
        // load checked and SNR unchecked, the load history box is enabled and the SNR history box
        // disabled.
        labelRecord.setEnabled(atAnyRate);
        checkBoxRecordLoadHistroy.setEnabled(loadIsChecked);
        checkBoxRecordSnrHistroy.setEnabled(wlanSnrIsChecked);

        // Clear the record checkboxes which can't be used
        if (!loadIsChecked) {
            // Clearing matters because sensitiveRecord reads isSelected, not isEnabled; a disabled
            // but still selected record box would otherwise keep the buffer field enabled.
            checkBoxRecordLoadHistroy.setSelected(false);
        }
        if (!wlanSnrIsChecked) {
            checkBoxRecordSnrHistroy.setSelected(false);
        }

        // Set up for the records buffersize check boxes etc
        sensitiveRecord();
    }

    /**
     * Enables the buffer size controls when either history is recorded, and the two threshold
     * boxes only while port load is selected. Each threshold field is then enabled only when its
     * box is both selected and enabled. Example: load unchecked with the lower box still selected
     * leaves the lower field disabled, and messageOK skips every threshold check keyed on that
     * field's isEnabled.
     */
    private void sensitiveRecord() {
        boolean recordBufferIsEnable = checkBoxRecordLoadHistroy.isSelected() || checkBoxRecordSnrHistroy.isSelected();
        labelBuffersize.setEnabled(recordBufferIsEnable);
        editFieldBuffersize.setEnabled(recordBufferIsEnable);
        boolean loadIsEnable=checkBoxPollPortLoad.isEnabled();
        checkBoxPollPortLoad.setEnabled(loadIsEnable);
        boolean loadIsSelected=checkBoxPollPortLoad.isSelected();
        checkBoxPortLowerThreshold.setEnabled(loadIsSelected);
        checkBoxPortUpperThreshold.setEnabled(loadIsSelected);
        // The isEnabled test matters because setMonitorDefaultValues may disable the threshold
        // boxes without clearing their selection.
        boolean lowerIsEnable=checkBoxPortLowerThreshold.isSelected() && checkBoxPortLowerThreshold.isEnabled();
        editFieldLowerThreshold.setEnabled(lowerIsEnable);
        boolean upperIsEnable=checkBoxPortUpperThreshold.isSelected() && checkBoxPortUpperThreshold.isEnabled();
        editFieldUpperThreshold.setEnabled(upperIsEnable);
    }

    /**
     * IHV Framework cancel method.
     */
    @Override
    public boolean messageCancel() {
        // called on pressing CANCEL
        return true;
    }

    /**
     * IHV Framework OK method
     */
    @Override
    public boolean messageOK(boolean ignoreSmartValidation) {
        // Every validation failure below returns false. Message dialogs and red highlighting
        // happen only when ignoreSmartValidation is true; with false the method checks silently.
        // Red marking from a previous attempt is cleared first.
        resetErrorFields();
        boolean ret = true;

        Translator translator = Translator.instance();
        ProjectCache cache = ProjectCache.instance();
        // A negative id from either tree is treated as no endpoint chosen.
        int guiContainerPort1 = treePort_1.getSelectedGuiContainer();
        int guiContainerPort2 = treePort_2.getSelectedGuiContainer();

        // Endpoint checks run in a fixed order: missing endpoint, the same container on both
        // sides, then an endpoint that is itself a connection. The first failure ends the method
        // before anything is written.
        if ((guiContainerPort1 < 0) || (guiContainerPort2 < 0)) {
            if (ignoreSmartValidation) {
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("INVALID_CONNECTION_ENPOINTS"),
                                                translator.getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (guiContainerPort1 == guiContainerPort2) {
            if (ignoreSmartValidation) {
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("CONNECTION_ENPOINTS_ARE_THE_SAME"),
                                                translator.getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // An endpoint that is itself a connection is refused, whichever side it is on.
        boolean isConnectionPort1 = GuiContainerAttributeHelper.isConnection(guiContainerPort1);
        boolean isConnectionPort2 = GuiContainerAttributeHelper.isConnection(guiContainerPort2);

        if (isConnectionPort1 || isConnectionPort2) {
            if (ignoreSmartValidation) {
                IHVOptionPane.showMessageDialog(this, translator.getTranslation("CANNOT_CONNECT_CONNECTIONS"),
                                                translator.getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // LineThicknessSpeed
        cache.getRemoteProject().setLineThicknessSpeed(guiContainer,
                                                       lineWidthSpeedCheckBox.isSelected());

        //Will the polling be enabled?
        boolean pollingPortLink = checkBoxPollPortLink.isSelected();
        // The line width setting above is written before any polling or threshold check, so it is
        // stored even when this method later returns false.
        boolean pollingPortLoad = checkBoxPollPortLoad.isSelected();
        boolean pollingPortRedundancy = checkBoxPollPortRedundancy.isSelected();
        boolean pollingPortWlan = checkBoxPollPortWlan.isSelected();
        boolean pollingPortWlanSnr = checkBoxPollPortWlanSnr.isSelected();
        // monitor is true if any of the five polling boxes is checked, and it decides whether the
        // interval is validated below.
        boolean monitor = pollingPortLink || pollingPortLoad || pollingPortRedundancy || pollingPortWlan ||
                          pollingPortWlanSnr; // Any polling interest?
        // Do we need to record anything?
        boolean recordLoadHistory = checkBoxRecordLoadHistroy.isSelected() && (checkBoxPollPortLoad.isSelected());
        boolean recordSnrHistory = checkBoxRecordSnrHistroy.isSelected() && (checkBoxPollPortWlanSnr.isSelected());

        // Look up the buffer size
        int buffersize = ConversionUtils.convertToInt(editFieldBuffersize.getText(), 0);
        int recordSize = (recordLoadHistory || recordSnrHistory)? buffersize : 0;

        // If polling set, check the interval
        if (monitor) { // polling set...
            // Integer.MAX_VALUE from the editor is refused; when messages are shown the editor is
            // reset to MAX_VALUE - 1.
            if (timeInterval.getSeconds() == Integer.MAX_VALUE) {
                if (ignoreSmartValidation) {
                    // highlight 'pollingInterval' 
                    labelPollingInterval.setForeground(Color.RED);
                    timeInterval.setForeground(Color.RED);
                    timeInterval.setSeconds(Integer.MAX_VALUE - 1);

                    IHVOptionPane.showMessageDialog(this, translator.getTranslation("${POLLING_INTERVAL} >= 2147483647s"),
                                                    translator.getTranslation("ERROR"),
                                                    JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            // -1 is refused too, with red highlighting but no message dialog.
            if (timeInterval.getSeconds() == -1) {
                if (ignoreSmartValidation) {
                    // highlight 'pollingInterval' 
                    labelPollingInterval.setForeground(Color.RED);
                    timeInterval.setForeground(Color.RED);
                }
                return false;
            }

            // Interval below limit?
            if (timeInterval.getSeconds() < 5) {
                // Example: an interval of 3 seconds fails here and, when messages are shown, the
                // editor is reset to 5, the smallest value accepted.
                if (ignoreSmartValidation) {
                    // highlight 'pollingInterval' 
                    labelPollingInterval.setForeground(Color.RED);
                    timeInterval.setForeground(Color.RED);
                    timeInterval.setSeconds(5);

                    IHVOptionPane.showMessageDialog(this, translator.getTranslation("${POLLING_INTERVAL} < 5s"),
                                                    translator.getTranslation("ERROR"),
                                                    JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }  // Polling set ...

        // Was there an error processing 'buffer size'? If so highlight it
        if (!recordLoadHistory && !recordSnrHistory || recordSize > 0) {
            // Connection media type
            int value = lineTerminationComboBox.getSelectedIndex();//value==0 is'Automatic'
            // The branch is entered when no history is recorded or the buffer size is positive,
            // since && binds tighter than ||. Because index i above 0 holds media type i + 1, the
            // index is bumped: index 1 saves type 2 and index 3 saves type 4, while index 0 saves
            // MediaType.from_int(0).
            if (value>0) value++;
            MediaType mediaType=MediaType.from_int(value);
            cache.getRemoteProject().setMediaType(guiContainer, mediaType);

            // Threshold validation and the port-load status entries apply only when at least one
            // endpoint is a property of type Port or PortInterface. Otherwise the code goes
            // straight to the monitor data.
            if ((cache.getRemoteProject().isProperty(guiContainerPort1) &&
                 ((cache.getRemoteProject().getPropertyTypeInfo(guiContainerPort1).propertyTypeName.equals("Port") || cache.
                   getRemoteProject().getPropertyTypeInfo(guiContainerPort1).propertyTypeName.equals("PortInterface")))) ||
                (cache.getRemoteProject().isProperty(guiContainerPort2) &&
                 ((cache.getRemoteProject().getPropertyTypeInfo(guiContainerPort2).propertyTypeName.equals("Port") || cache.
                   getRemoteProject().getPropertyTypeInfo(guiContainerPort2).propertyTypeName.
                   equals("PortInterface"))))) {

                // The calculated thresholds serve twice. They are the replacement text for a field
                // that fails validation, and the value used for a side whose field is disabled.
                double[] thresholds = calcConnectionThresholds(guiContainerPort1, guiContainerPort2);
                double lowerThreshold = thresholds[0];
                double upperThreshold = thresholds[1];

                if (editFieldLowerThreshold.isEnabled()) {
                    // An enabled but empty field is refused and refilled with the calculated
                    // value.
                    if (editFieldLowerThreshold.getText().isEmpty()) {
                        if (ignoreSmartValidation) {
                            checkBoxPortLowerThreshold.setForeground(Color.RED);
                            editFieldLowerThreshold.setForeground(Color.RED);
                            editFieldLowerThreshold.setText(Double.toString(lowerThreshold));

                            IHVOptionPane.showMessageDialog(this, translator.
                                                            getTranslation("${PSM_PORT_LOWER_THRESHOLD} value needed "),
                                                            translator.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                    // Values above 100 are refused. When the upper field is also above 100, both
                    // fields are reset and one combined message names both; otherwise only the
                    // lower field is reset. Example: lower 120 with upper 90 resets only lower.
                    if (ConversionUtils.convertToDouble(editFieldLowerThreshold.getText()) > 100) {
                        if (ConversionUtils.convertToDouble(editFieldUpperThreshold.getText()) > 100) {
                            if (ignoreSmartValidation) {
                                checkBoxPortLowerThreshold.setForeground(Color.RED);
                                editFieldLowerThreshold.setForeground(Color.RED);
                                editFieldLowerThreshold.setText(Double.toString(lowerThreshold));


                                checkBoxPortUpperThreshold.setForeground(Color.RED);
                                editFieldUpperThreshold.setForeground(Color.RED);
                                editFieldUpperThreshold.setText(Double.toString(upperThreshold));


                                IHVOptionPane.showMessageDialog(this, translator.
                                                                getTranslation("${PSM_PORT_LOWER_THRESHOLD} > 100 and ${PSM_PORT_UPPER_THRESHOLD} > 100"), //Threshold must not be bigger 100%
                                                                translator.getTranslation("ERROR"),
                                                                JOptionPane.ERROR_MESSAGE);
                            }
                        } else {
                            if (ignoreSmartValidation) {
                                checkBoxPortLowerThreshold.setForeground(Color.RED);
                                editFieldLowerThreshold.setForeground(Color.RED);
                                editFieldLowerThreshold.setText(Double.toString(lowerThreshold));


                                IHVOptionPane.showMessageDialog(this, translator.
                                                                getTranslation("${PSM_PORT_LOWER_THRESHOLD} > 100"), //Threshold must not be bigger 100%
                                                                translator.getTranslation("ERROR"),
                                                                JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        return false;
                    } else {
                        // Only an accepted entry replaces the calculated lower value.
                        lowerThreshold = ConversionUtils.convertToDouble(editFieldLowerThreshold.getText());
                    }
                }

                // The upper field gets the same empty and above-100 checks; the case where both
                // exceed 100 already returned above.
                if (editFieldUpperThreshold.isEnabled()) {
                    if (editFieldUpperThreshold.getText().isEmpty()) {
                        if (ignoreSmartValidation) {
                            checkBoxPortUpperThreshold.setForeground(Color.RED);
                            editFieldUpperThreshold.setForeground(Color.RED);
                            editFieldUpperThreshold.setText(Double.toString(upperThreshold));
    
                            IHVOptionPane.showMessageDialog(this, translator.
                                                            getTranslation("${PSM_PORT_UPPER_THRESHOLD} value needed "),
                                                            translator.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                    if (ConversionUtils.convertToDouble(editFieldUpperThreshold.getText()) > 100) {
                        if (ignoreSmartValidation) {
                            checkBoxPortUpperThreshold.setForeground(Color.RED);
                            editFieldUpperThreshold.setForeground(Color.RED);
                            editFieldUpperThreshold.setText(Double.toString(upperThreshold));

                            IHVOptionPane.showMessageDialog(this, translator.
                                                            getTranslation("${PSM_PORT_UPPER_THRESHOLD} > 100"), //Threshold must not be bigger 100%
                                                            translator.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    } else {
                        upperThreshold = ConversionUtils.convertToDouble(editFieldUpperThreshold.getText());
                    }
                }


                // The ordering checks run only when both fields are enabled, and lower must be
                // strictly below upper. Example: 80 and 20 fails as lower above upper, 50 and 50
                // fails as equal, and 20 and 80 passes.
                if (editFieldUpperThreshold.isEnabled() && editFieldLowerThreshold.isEnabled()) {
                    if (lowerThreshold > upperThreshold) {
                        if (ignoreSmartValidation) {
                            checkBoxPortUpperThreshold.setForeground(Color.RED);
                            checkBoxPortLowerThreshold.setForeground(Color.RED);
                            editFieldUpperThreshold.setForeground(Color.RED);
                            editFieldLowerThreshold.setForeground(Color.RED);
                            editFieldLowerThreshold.setText(Double.toString(lowerThreshold));
                            editFieldUpperThreshold.setText(Double.toString(upperThreshold));

                            IHVOptionPane.showMessageDialog(this, translator.
                                                            getTranslation("${PSM_PORT_LOWER_THRESHOLD} > ${PSM_PORT_UPPER_THRESHOLD}"),
                                                            translator.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }

                    if (lowerThreshold == upperThreshold) {
                        if (ignoreSmartValidation) {
                            checkBoxPortUpperThreshold.setForeground(Color.RED);
                            checkBoxPortLowerThreshold.setForeground(Color.RED);
                            editFieldUpperThreshold.setForeground(Color.RED);
                            editFieldLowerThreshold.setForeground(Color.RED);
                            editFieldLowerThreshold.setText(Double.toString(lowerThreshold));
                            editFieldUpperThreshold.setText(Double.toString(upperThreshold));

                            IHVOptionPane.showMessageDialog(this, translator.
                                                            getTranslation("${PSM_PORT_LOWER_THRESHOLD} = ${PSM_PORT_UPPER_THRESHOLD}"), //Threshold must not be same
                                                            translator.getTranslation("ERROR"),
                                                            JOptionPane.ERROR_MESSAGE);
                        }
                        return false;
                    }
                }

                // Stores which of the two thresholds is active for the connection, taken from the
                // fields' enabled state rather than from the check boxes.
                cache.getRemoteProject().setThresholds(guiContainer,
                                                       editFieldLowerThreshold.isEnabled(),
                                                       editFieldUpperThreshold.isEnabled());

                // With load polling on, the status entries of one endpoint's PortInLoad property
                // are read: the first endpoint's when it is a Port or PortInterface, otherwise the
                // second's.
                if (pollingPortLoad) {
                    StatusConfigEntry[] statusConfigPortLoad = null;
                    if ((cache.getRemoteProject().isProperty(guiContainerPort1) &&
                         (cache.getRemoteProject().getPropertyTypeInfo(guiContainerPort1).propertyTypeName.equals("Port") || cache.
                           getRemoteProject().getPropertyTypeInfo(guiContainerPort1).propertyTypeName.equals("PortInterface")))) {
                        statusConfigPortLoad = cache.getRemoteProject().
                                               getStatusConfigEntries(cache.getRemoteProject().getProperty(guiContainerPort1,
                                                                                                            "PortInLoad"));
                    } else {
                        statusConfigPortLoad = cache.getRemoteProject().
                                               getStatusConfigEntries(cache.getRemoteProject().getProperty(guiContainerPort2,
                                                                                                            "PortInLoad"));
                    }

                    // Thresholds are written into the read entries by position and op value. Index
                    // 0 with op 5 gets the lower value, and index 1 with op 5 and index 2 with op
                    // 4 get the upper value; other entries keep their refValue. Values are stored
                    // as text, so 20.0 becomes "20.0".
                    for (int i = 0; i < statusConfigPortLoad.length; i++) {
                        StatusConfigEntry entry = statusConfigPortLoad[i];

                        if (entry.op == 5 && i == 0) {
                            entry.refValue = lowerThreshold + "";
                        }

                        if (entry.op == 5 && i == 1) {
                            entry.refValue = upperThreshold + "";
                        }

                        if (entry.op == 4 && i == 2) {
                            entry.refValue = upperThreshold + "";
                        }
                    }

                    // The one edited array is then written to the load properties of each
                    // qualifying endpoint, so both ends receive the same entries.
                    if ((cache.getRemoteProject().isProperty(guiContainerPort1) &&
                         (cache.getRemoteProject().getPropertyTypeInfo(guiContainerPort1).propertyTypeName.equals("Port") || cache.
                           getRemoteProject().getPropertyTypeInfo(guiContainerPort1).propertyTypeName.equals("PortInterface")))) {
                        setStatusConfigEntriesForPortLoadProperties(cache, guiContainerPort1, statusConfigPortLoad);
                    }
                    if ((cache.getRemoteProject().isProperty(guiContainerPort2) &&
                         (cache.getRemoteProject().getPropertyTypeInfo(guiContainerPort2).propertyTypeName.equals("Port") || cache.
                           getRemoteProject().getPropertyTypeInfo(guiContainerPort2).propertyTypeName.equals("PortInterface")))) {
                        setStatusConfigEntriesForPortLoadProperties(cache, guiContainerPort2, statusConfigPortLoad);
                    }
                }
            }

            // Finally update the monitor arrangement
            MonitorConnectionData monitorData = new com.renvaza.ihivision.model.corba.project.MonitorConnectionData();
            // The monitor data is built straight from the check boxes; monitorConnection repeats
            // the any-polling rule used for monitor above.
            monitorData.pollingPortLink = checkBoxPollPortLink.isSelected();
            monitorData.pollingPortLoad = checkBoxPollPortLoad.isSelected();
            monitorData.pollingPortRedundancy = checkBoxPollPortRedundancy.isSelected();
            monitorData.pollingPortWlan = checkBoxPollPortWlan.isSelected();
            monitorData.pollingPortWlanSnr = checkBoxPollPortWlanSnr.isSelected();
            monitorData.monitorConnection = monitorData.pollingPortLink ||
                                            monitorData.pollingPortLoad ||
                                            monitorData.pollingPortRedundancy ||
                                            monitorData.pollingPortWlan ||
                                            monitorData.pollingPortWlanSnr;
            // Each buffer size is the shared recordSize only for a history that is recorded,
            // otherwise 0, so both recorded histories get the same size.
            monitorData.recordLoadHistoryBufferSize = recordLoadHistory ? recordSize : 0;
            monitorData.recordSnrHistoryBufferSize = recordSnrHistory ? recordSize : 0;
            // The interval is passed even when no polling is on, in which case it was not
            // validated above.
            monitorData.pollingInterval = timeInterval.getSeconds();
            // The endpoint ids chosen in both trees are passed along with the monitor data.
            cache.getRemoteProject().monitorConnection(guiContainer, monitorData, guiContainerPort1, guiContainerPort2);
        } else { // buffer size broke
            // Reached when a history is recorded and the buffer size parsed to 0 or less.
            if (ignoreSmartValidation) {
                // If buffer size was broke, then highlight it 
                labelBuffersize.setForeground(Color.RED);
                editFieldBuffersize.setForeground(Color.RED);
            }
            return false;
        }
        // ret is never changed, so reaching this line means every check passed and the writes
        // above were made.
        return ret;
    }

    /**
     * Writes one status entry array to the port's PortInLoad and PortOutLoad properties, skipping
     * either one the remote project reports as -1. Each write is tagged with the current user name
     * and session id.
     */
    private void setStatusConfigEntriesForPortLoadProperties(ProjectCache cache, int checkPort,
                                                             StatusConfigEntry[] statusConfigPortLoad) {
        int propertyId = cache.getRemoteProject().getProperty(checkPort, "PortInLoad");
        if (propertyId != -1) {
            cache.getRemoteProject().setStatusConfigEntries(propertyId, statusConfigPortLoad,
                                                            authorizedSession.getAuthorizedUser().getUserName(),
                                                            authorizedSession.getSessionId());
        }
        propertyId = cache.getRemoteProject().getProperty(checkPort, "PortOutLoad");
        if (propertyId != -1) {
            cache.getRemoteProject().setStatusConfigEntries(propertyId, statusConfigPortLoad,
                                                            authorizedSession.getAuthorizedUser().getUserName(),
                                                            authorizedSession.getSessionId());
        }
    }

    /**
     * Make the init of the panel.
     * 
     * @param newGuiContainer
     *            the connection to display
     * @return true, or false if the connection is invalid or does not exist
     */
    public boolean displayValues(int newGuiContainer) {
        // All remote reads sit in one try, so a NoSuchGuiContainerException anywhere returns
        // false.
        try {
            boolean ret = true;
            resetErrorFields();

            // A negative id is refused before guiContainer changes, so the previous connection
            // stays current; the error colours are still reset.
            if (newGuiContainer < 0) {
                return false;
            } else {
                guiContainer = newGuiContainer;
            }

            ProjectCache cache = ProjectCache.instance();
            GuiContainerAttributes attr = cache.getInfo(guiContainer);
            // The panel title is the container's label; createComponent translates it into the
            // dialog title.
            setTitle(attr.label);

            // Only a connection container loads values. For any other container the controls keep
            // what they had, and only the enable states are refreshed at the end.
            if (GuiContainerAttributeHelper.isConnection(guiContainer)) {
                ConnectionInfo connectionInfo = cache.getRemoteProject().getConnectionInfo(guiContainer);
                // The GUI connection info is looked up under the connection's parent container,
                // the same parent setupTree uses as the tree root.
                GuiContainerConnectionInfo gcConnectionInfo = cache.getRemoteProject().getGuiConnectionInfo(cache.
                        getParentGuiContainer(guiContainer), guiContainer);
                int gcPort1 = -1;
                // Each endpoint is resolved from the first two entries of endPoints. When the link
                // flag is set, the entry's own guiContainer is used, otherwise its linkTarget; a
                // missing entry leaves -1, so that tree gets no selection.
                if (gcConnectionInfo.endPoints.length > 0) {
                    GuiContainerAttributes connectionPort1Attributes;
                    connectionPort1Attributes = cache.getInfo(gcConnectionInfo.endPoints[0].endPoint);
                    if (GuiContainerAttributeHelper.isLinkFlag(connectionPort1Attributes.attributeFlags)) {
                        gcPort1 = connectionPort1Attributes.guiContainer;
                    } else {
                        gcPort1 = connectionPort1Attributes.linkTarget;
                    }
                }
                int gcPort2 = -1;
                if (gcConnectionInfo.endPoints.length > 1) {
                    GuiContainerAttributes connectionPort2Attributes;
                    connectionPort2Attributes = cache.getInfo(gcConnectionInfo.endPoints[1].endPoint);
                    if (GuiContainerAttributeHelper.isLinkFlag(connectionPort2Attributes.attributeFlags)) {
                        gcPort2 = connectionPort2Attributes.guiContainer;
                    } else {
                        gcPort2 = connectionPort2Attributes.linkTarget;
                    }
                }

                // setupTree reads guiContainer, which is why it was assigned above first. If
                // building and selecting the trees reaches valueChanged, those defaults are
                // applied before the stored values below, which then overwrite them.
                setupTree(treePort_1, gcPort1);
                setupTree(treePort_2, gcPort2);

                boolean lineWidthSpeed = GuiContainerAttributeHelper.hasLineWidthSpeedFlag(attr.attributeFlags);
                // The line-width-by-speed box reflects a flag bit of the connection's attributes;
                // messageOK writes it back through setLineThicknessSpeed.
                lineWidthSpeedCheckBox.setSelected(lineWidthSpeed);

                String redundanceTypeStr = "";
                // The isLoggable guard skips the eight log calls when FINE is off.
                if (logger.isLoggable(Level.FINE)) {
                    logger.log(Level.FINE, "isConnection: {0}", connectionInfo.isConnection);
                    logger.log(Level.FINE, "redundancyType: {0}", connectionInfo.redundancyType);
                    logger.log(Level.FINE, "speed: {0}", connectionInfo.speed);
                    logger.log(Level.FINE, "duplex: {0}", connectionInfo.duplex);
                    logger.log(Level.FINE, "portTypePort1: {0}", connectionInfo.portTypePort1.value());
                    logger.log(Level.FINE, "portTypePort2: {0}", connectionInfo.portTypePort2.value());
                    logger.log(Level.FINE, "propertiesPort1: {0}", connectionInfo.propertiesPort1);
                    logger.log(Level.FINE, "propertiesPort2: {0}", connectionInfo.propertiesPort2);
                }
                if ((connectionInfo.redundancyType & 1) == 1) {
                    redundanceTypeStr += "${HIPER_RING}";
                }
                if ((connectionInfo.redundancyType & 2) == 2) {
                    if (redundanceTypeStr.length() != 0) {
                        redundanceTypeStr += ", ";
                    }
                    redundanceTypeStr += "${SPANNING_TREE}";
                }
                if ((connectionInfo.redundancyType & 4) == 4) {
                    if (redundanceTypeStr.length() != 0) {
                        redundanceTypeStr += ", ";
                    }
                    redundanceTypeStr += "${RAPID_SPANNING_TREE}";
                }
                if ((connectionInfo.redundancyType & 8) == 8) {
                    if (redundanceTypeStr.length() != 0) {
                        redundanceTypeStr += ", ";
                    }
                    redundanceTypeStr += "${DUAL_HOMING}";
                }
                if ((connectionInfo.redundancyType & 0x10) == 0x10) {
                    if (redundanceTypeStr.length() != 0) {
                        redundanceTypeStr += ", ";
                    }
                    redundanceTypeStr += "${LINK_AGGREGATION}";
                }
                if (redundanceTypeStr.length() == 0) {
                    redundanceTypeStr = "${NORMAL}";
                }

                boolean pollingPortLink = connectionInfo.pollingPortLink;
                boolean pollingPortLoad = connectionInfo.pollingPortLoad;
                boolean pollingPortRedundancy = connectionInfo.pollingPortRedundancy;
                boolean pollingPortWlan = connectionInfo.pollingPortWlan;
                boolean pollingPortWlanSnr = connectionInfo.pollingPortWlanSnr;
                int pollingInterval = connectionInfo.pollingInterval;
                int recordLoadHistoryRingbufferSize = connectionInfo.recordLoadHistoryRingbufferSize;
                int recordSnrHistoryRingbufferSize = connectionInfo.recordSnrHistoryRingbufferSize;
                boolean monitor = connectionInfo.monitorValuesAreEqual;

                checkBoxPollPortLink.setSelected(pollingPortLink);
                checkBoxPollPortLoad.setSelected(pollingPortLoad);
                checkBoxPollPortRedundancy.setSelected(pollingPortRedundancy);
                checkBoxPollPortWlan.setSelected(pollingPortWlan);
                checkBoxPollPortWlanSnr.setSelected(pollingPortWlanSnr);
                // Record boxes are derived from the ring buffer sizes: a positive size means that
                // history is recorded.
                checkBoxRecordLoadHistroy.setSelected(recordLoadHistoryRingbufferSize > 0);
                checkBoxRecordSnrHistroy.setSelected(recordSnrHistoryRingbufferSize > 0);

                timeInterval.setSeconds(pollingInterval);
                // Do we have local property thresholds?
                checkBoxPortLowerThreshold.setSelected(cache.getRemoteProject().getAttributes(guiContainer).lowerThreshold);
                // The threshold check boxes come from the connection's attributes, while the field
                // texts come from the thresholds calculated for the endpoints now selected in the
                // trees.
                checkBoxPortUpperThreshold.setSelected(cache.getRemoteProject().getAttributes(guiContainer).upperThreshold);
                // Enter the proposed thresholds in the LT/UT fields
                double[] calculated = calcConnectionThresholds(treePort_1.getSelectedGuiContainer(),
                                                               treePort_2.getSelectedGuiContainer());
                double lowerThreshold = calculated[0];
                double upperThreshold = calculated[1];
                // A negative calculated value means none was found; it is shown as 0 in the lower
                // field and 100 in the upper field.
                if (lowerThreshold >= 0) {
                    editFieldLowerThreshold.setText(lowerThreshold+"");
                } else {
                    editFieldLowerThreshold.setText("0");
                }
                if (upperThreshold >= 0) {
                    editFieldUpperThreshold.setText(upperThreshold+"");
                } else {
                    editFieldUpperThreshold.setText("100");
                }

                // What's the highest recorded vale?
                int recordValue = recordLoadHistoryRingbufferSize;
                // One buffer field serves both histories, so the larger stored size is shown.
                // Example: load 50 and SNR 200 shows 200, and both 0 shows the default 100.
                if (recordSnrHistoryRingbufferSize > recordValue) {
                    recordValue = recordSnrHistoryRingbufferSize;
                }

                editFieldBuffersize.setText(Integer.toString((recordValue == 0) ? 100 : recordValue));
                // remove the message that shows that values are different
                if (monitor) {
                    // monitorValuesAreEqual false shows the translated VALUES_DIFFER in the
                    // comment label; true clears it.
                    setComment("");
                } else {
                    setComment("VALUES_DIFFER");
                }

                // media type

                if (attr.mediaType.value()<2) {
                    // Media values below 2 select index 0, and others map back by subtracting 1.
                    // Example: media type 3 selects index 2.
                    lineTerminationComboBox.setSelectedIndex(0);//0= 'Automatic'
                }
                else {
                    lineTerminationComboBox.setSelectedIndex(attr.mediaType.value() - 1);
                }
            }
            // Runs for every container, so the enable states always match the check boxes left by
            // the branch above.
            sensitiveMonitor();
            return ret;
        } catch (NoSuchGuiContainerException e) {
            // gui object must exist in gui
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Draws a preview of the selected termination symbol into a 10 by 10 ARGB image, filling each
     * outline shape from EthernetBullet in black. Index 0, meaning automatic, or no selection at
     * all clears the icon.
     */
    private void showLineTerminationPreview(){
    	int selectedIndex = lineTerminationComboBox.getSelectedIndex();
        if (selectedIndex<=0) {
        	terminationSymbolPreviewLabel.setIcon(null);
    	}else{
    		// Index i maps to media type i + 1, the same rule the constructor set up.
    		List<Shape> outline = EthernetBullet.getOutline(5, 5, true, MediaType.from_int(selectedIndex+1));
    		BufferedImage bufferedImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    		Graphics2D g2d = (Graphics2D)bufferedImage.getGraphics();

			try {
				g2d.setColor(Color.black);

				for(Shape shape : outline){
					g2d.fill(shape);
				}
			} finally {
				// dispose in finally releases the graphics context even if filling throws.
				g2d.dispose();
			}
			terminationSymbolPreviewLabel.setIcon(new ImageIcon(bufferedImage,null));
    	}    	
    }
    
    /**
     * Called at the start of messageOK and displayValues to clear the red marking on the polling
     * interval and buffer size controls.
     */
    private void resetErrorFields(){
		// reset red foreground
    	labelPollingInterval.setForeground(Color.BLACK);
        timeInterval.setForeground(Color.BLACK);
    	labelBuffersize.setForeground(Color.BLACK);
        editFieldBuffersize.setForeground(Color.BLACK);
    }
    
    // set up tree
    private void setupTree(SimpleTreeView tree, int selectedNode) {
        // Rebuilds one endpoint tree from getPortTreeInfo rooted at the connection's parent
        // container. It uses the filter chosen in the filter box and the user's device symbol
        // preference, then selects and reveals selectedNode when the tree contains it.
        try {
            // set up tree
            GCPTI_SearchFilter filter = GCPTI_SearchFilter.GCPTI_AllObjects;
            // Index 2 and no selection (-1) both keep the all-objects filter.
            switch (treeFilterComboBox.getSelectedIndex()) {
                case FILTER_UNCONNECTED_PORTS:
                    filter = GCPTI_SearchFilter.GCPTI_Unconnectedports;
                    break;
                case FILTER_ALL_PORTS:
                    filter = GCPTI_SearchFilter.GCPTI_AllPorts;
                    break;
            }

            int topNode = ProjectCache.instance().getParentGuiContainer(guiContainer);
            boolean showDeviceSymbols = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);

            GuiContainerTreeInfo gcTreeInfo = ProjectCache.instance().getRemoteProject()
                                                          .getPortTreeInfo(topNode, selectedNode, filter,
                                                                           showDeviceSymbols);

            // build the tree
            this.node = null;
            // this.node was cleared just before, so a match left over from the other tree cannot
            // be selected here.
            SimpleTreeNode root = buildTree(gcTreeInfo, selectedNode);
            DefaultTreeModel treeModel = new DefaultTreeModel(root);

            tree.setModel(treeModel);
            // A selectedNode of -1, or one absent from the filtered tree, leaves the tree without
            // a selection.
            if ((selectedNode >= 0) && (this.node != null)) {
                tree.setSelection(this.node);
                // getPathToRoot gives the node chain from the root down, and scrollPathToVisible
                // expands that path and scrolls it into view.
                tree.scrollPathToVisible(new TreePath(treeModel.getPathToRoot(this.node)));
            }
        } catch (NoSuchGuiContainerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively mirrors the GuiContainerTreeInfo hierarchy into SimpleTreeNodes in pre-order,
     * recording the node for selectedNode in this.node. If the id occurs more than once, the last
     * one visited wins; recursion depth equals the tree depth.
     */
    private SimpleTreeNode buildTree(GuiContainerTreeInfo info, int selectedNode) {
        SimpleTreeNode node = new SimpleTreeNode(info);
        if (info.guiContainer == selectedNode) {
            this.node = node;
        }

        for (int i = 0; i < info.children.length; i++) {
            node.add(buildTree(info.children[i], selectedNode));
        }
        return node;
    }

    /**
     * Keys are translated here, so callers pass translation keys rather than display text.
     */
    private void setComment(String comment) {
        Translator translator = Translator.instance();
        comment = translator.getTranslation(comment);
        labelComment.setText(comment);
    }

    // <editor-fold defaultstate="collapsed" desc="Variablen">
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;

    private com.renvaza.common.components.beans.BeanSeparator beanSeparator2;

    private com.renvaza.common.components.beans.BeanSeparator beanSeparator3;

    private javax.swing.JCheckBox checkBoxPollPortLink;

    private javax.swing.JCheckBox checkBoxPollPortLoad;

    private javax.swing.JCheckBox checkBoxPollPortRedundancy;

    private javax.swing.JCheckBox checkBoxPollPortWlan;

    private javax.swing.JCheckBox checkBoxPollPortWlanSnr;

    private javax.swing.JCheckBox checkBoxPortLowerThreshold;

    private javax.swing.JCheckBox checkBoxPortUpperThreshold;

    private javax.swing.JCheckBox checkBoxRecordLoadHistroy;

    private javax.swing.JCheckBox checkBoxRecordSnrHistroy;

    private javax.swing.JTextField editFieldBuffersize;

    private javax.swing.JTextField editFieldLowerThreshold;

    private javax.swing.JTextField editFieldUpperThreshold;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabel3;

    private javax.swing.JLabel jLabel6;

    private javax.swing.JScrollPane jScrollPane1;

    private javax.swing.JScrollPane jScrollPane2;

    private javax.swing.JSeparator jSeparator1;

    private javax.swing.JLabel labelBlanks;

    private javax.swing.JLabel labelBuffersize;

    private javax.swing.JLabel labelComment;

    private javax.swing.JLabel labelPollingInterval;

    private javax.swing.JLabel labelRecord;
    
    /**
     * Index 0 means automatic; an index i above 0 stands for media type i + 1.
     */
    private javax.swing.JComboBox lineTerminationComboBox;

    private javax.swing.JLabel lineTerminationLabel;

    private javax.swing.JPanel lineTerminationPanel;

    private javax.swing.JLabel lineWidthLabel;

    private javax.swing.JCheckBox lineWidthSpeedCheckBox;

    private javax.swing.JLabel terminationSymbolPreviewLabel;

    /**
     * Polling interval editor in seconds; messageOK accepts values from 5 up to Integer.MAX_VALUE
     * - 1 when any polling is on.
     */
    private com.renvaza.common.components.beans.BeanTimeIntervalEditor timeInterval;

    /**
     * Its selected index is compared with the FILTER_ constants in setupTree.
     */
    private javax.swing.JComboBox treeFilterComboBox;

    // End of variables declaration//GEN-END:variables
    // </editor-fold>

    static class DialogConnectionTabBookModel extends DialogPropertyContainer.DialogPropertyContainerTabBookModel {
        public DialogConnectionTabBookModel(int wantedTab,TabDialog owner,IhvDialogContext ctx){
            super(wantedTab, owner,null,false,ctx);
        }

        /**
         * Tab 0 is a new connection panel, filled through displayValues with the inherited gc
         * value and localized, whose translated title becomes the dialog title. Tab 1 is created
         * by the base model as its tab 0 and tab 2 as its tab 2; higher indices pass through
         * unchanged.
         */
        @Override
        public JComponent createComponent(int index) {
           int cIndex = index;
            if (cIndex > 0) {
                if (cIndex == 1) {
                    cIndex = 0;
                } else
                    if (cIndex == 2) {
                        cIndex = 2;
                    }
                return super.createComponent(cIndex);
            } else {
                DialogPropertyConnection connection = new DialogPropertyConnection(dialogContext);
                connection.displayValues(gc);
                Translator.instance().localizeComponent(connection);
                // The title is read after displayValues, which set it from the container label.
                dialog.setTitle(Translator.instance().getTranslation(connection.getTitle()));
                return connection;
            }
        }

        /**
         * Three labels, matching the three indices createComponent handles, each translated at
         * call time.
         */
        @Override
        public String[] getTabLabels() {
            Translator translator=Translator.instance();
            return new String[]{translator.getTranslation("CONNECTION"),
                                translator.getTranslation("PROPERTIES"),
                                translator.getTranslation("STATUS_REASON")};
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent )
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // A selection change in either tree reapplies the default monitor values.
        setMonitorDefaultValues();
    }

    // set the default monitor values
    private void setMonitorDefaultValues() {
        // Defaults are applied only when both trees have a selection and the user preference for
        // default polling of new connections is on; otherwise nothing changes.
        int checkPort_1 = treePort_1.getSelectedGuiContainer();
        int checkPort_2 = treePort_2.getSelectedGuiContainer();
        if ((checkPort_1 == -1) ||
            (checkPort_2 == -1)) {
            return;
        }
        if (!UserPrefs.instance().
            getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION)) {
            return;
        }
        // get a possible endpoint
        ConnectionEndPointPollInfo pollInfo = ProjectCache.instance().getRemoteProject()
                                                          .getConnectionEndPointPollInfo(checkPort_1, checkPort_2);

        // check port link
        checkBoxPollPortLink.setSelected(pollInfo.hasLink);
        // check port load
        // the load checkbox is only activated if an endpoint has LAN load
        checkBoxPollPortLoad.setSelected(pollInfo.hasLoad && pollInfo.hasLAN);
        // check port redundancy
        checkBoxPollPortRedundancy.setSelected(pollInfo.hasPortRedundancy);
        // check WLAN port
        checkBoxPollPortWlan.setSelected(pollInfo.hasWLAN);
        // check WLAN SNR port
        checkBoxPollPortWlanSnr.setSelected(pollInfo.hasWLAN);

        // enable or disable load, redundancy, wlan, and wlan snr checkboxes
        checkBoxPollPortLink.setEnabled(pollInfo.hasLink);
        // the load checkbox is only activated if an endpoint has LAN load
        checkBoxPollPortLoad.setEnabled(pollInfo.hasLoad && pollInfo.hasLAN);
        checkBoxPollPortRedundancy.setEnabled(pollInfo.hasPortRedundancy);
        // the threshold check boxes follow the load check box
        checkBoxPortLowerThreshold.setEnabled(checkBoxPollPortLoad.isEnabled());
        checkBoxPortUpperThreshold.setEnabled(checkBoxPollPortLoad.isEnabled());
        // Both WLAN boxes follow hasWLAN. These enable states persist, because sensitiveMonitor
        // and sensitiveRecord never re-enable the polling check boxes; a box disabled here stays
        // disabled until another selection change sets it again.
        checkBoxPollPortWlan.setEnabled(pollInfo.hasWLAN);
        checkBoxPollPortWlanSnr.setEnabled(pollInfo.hasWLAN);
  

        // preselect recording of load and SNR history
        checkBoxRecordLoadHistroy.setSelected(true);
        // Both record boxes are preselected; sensitiveMonitor at the end clears each one whose
        // polling source is unchecked. Example: load polled and no WLAN leaves only load history
        // selected.
        checkBoxRecordSnrHistroy.setSelected(true);

        // set polling interval
        timeInterval.setSeconds(30);
        // set buffer size
        String buffersize = "100";
        // The default interval of 30 seconds and buffer size of 100 are entered whether or not any
        // polling box ended up checked.
        editFieldBuffersize.setText(buffersize);

        //The proposed thresholds
        double[] calculated = calcConnectionThresholds(checkPort_1,
                                                       checkPort_2);
        // Negative results are replaced by 0 and 100, as in displayValues.
        double lowerDefault = calculated[0];
        double upperDefault = calculated[1];

        if (lowerDefault >= 0) {
            editFieldLowerThreshold.setText(lowerDefault+"");
        } else {
            editFieldLowerThreshold.setText("0");
        }
        if (upperDefault >= 0) {
            editFieldUpperThreshold.setText(upperDefault+"");
        } else {
            editFieldUpperThreshold.setText("100");
        }

        // Update the various enables
        sensitiveMonitor();
        sensitiveRecord();
    }

    /**
     * Calculates the lower threshold value and upper threshold value for connection.
     * 
     * @param check1
     *            ID of the first endpoint (for threshold searching)
     * @param check2
     *            ID of the second endpoint (for threshold searching)
     * @return calculated thresholds
     */
    public static double[] calcConnectionThresholds(int check1, int check2) {
        // Proposes lower and upper load thresholds for a pair of endpoints. If both are properties
        // and both are Port or PortInterface, their load entries are merged; if only one is a
        // port, its PortInLoad entries decide; if neither is, the configured thresholds per type
        // are combined. If only one id is a property, getThresholds handles it alone; otherwise
        // both values stay -1, which callers show as 0 and 100.
        ProjectCache cache = ProjectCache.instance();
        double lowerThreshold = -1;
        double upperThreshold = -1;
        double[] ret = new double[2];
        if (check1 != -1 && check2 != -1 && cache.getRemoteProject().isProperty(check1) &&
            cache.getRemoteProject().isProperty(check2)) {
            // in any case one of the propertys has to be a port load port
            if (cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.equals("Port") ||
                cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.equals("PortInterface") ||
                cache.getRemoteProject().getPropertyTypeInfo(check2).propertyTypeName.equals("Port") ||
                cache.getRemoteProject().getPropertyTypeInfo(check2).propertyTypeName.equals("PortInterface")) {
                if ((cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.equals("Port") ||
                     cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.
                     equals("PortInterface")) &&
                    (cache.getRemoteProject().getPropertyTypeInfo(check2).propertyTypeName.equals("Port") ||
                     cache.getRemoteProject().getPropertyTypeInfo(check2).propertyTypeName.
                     equals("PortInterface"))) {
                    // if the both propertys have load configurations that have to be used
                    determineStatusForPortLoadProperties(cache, check1);
                    // Status determination is switched on for both ports' load properties before
                    // their entries are read.
                    determineStatusForPortLoadProperties(cache, check2);

                    StatusConfigEntry[] statusConfigEntries_p1 = null;
                    StatusConfigEntry[] statusConfigEntries_p2 = null;
                    // For each port, the in-load and out-load entries are fetched; a property id
                    // of -1 leaves that array null.
                    int property_in = cache.getRemoteProject().getProperty(check1, "PortInLoad");
                    int property_out = cache.getRemoteProject().getProperty(check1, "PortOutLoad");

                    if (property_in != -1) {
                        statusConfigEntries_p1 = cache.getRemoteProject().getStatusConfigEntries(property_in);
                    }
                    if (property_out != -1) {
                        statusConfigEntries_p2 = cache.getRemoteProject().getStatusConfigEntries(property_out);
                    }

                    // port1Entries refers to the PortInLoad array, or to the PortOutLoad array
                    // when the first port has no in-load property, so the merge below writes the
                    // combined in/out values straight into the entries read for the first port,
                    // and those edited entries then feed the threshold calculation.
                    StatusConfigEntry[] port1Entries = (statusConfigEntries_p1 != null) ? statusConfigEntries_p1 : statusConfigEntries_p2;
                    fillStatusConfigForLoadConfigParams(statusConfigEntries_p1, statusConfigEntries_p2,
                                                        port1Entries);

                    statusConfigEntries_p1 = null;
                    statusConfigEntries_p2 = null;
                    property_in = cache.getRemoteProject().getProperty(check2, "PortInLoad");
                    property_out = cache.getRemoteProject().getProperty(check2, "PortOutLoad");

                    if (property_in != -1) {
                        statusConfigEntries_p1 = cache.getRemoteProject().getStatusConfigEntries(property_in);
                    }
                    if (property_out != -1) {
                        statusConfigEntries_p2 = cache.getRemoteProject().getStatusConfigEntries(property_out);
                    }

                    StatusConfigEntry[] port2Entries = (statusConfigEntries_p1 != null) ? statusConfigEntries_p1 : statusConfigEntries_p2;
                    fillStatusConfigForLoadConfigParams(statusConfigEntries_p1, statusConfigEntries_p2,
                                                        port2Entries);

                    // The result combines both ports: the smaller entry-0 value is the lower
                    // threshold and the larger entry-2 value the upper. Example: port entries 10
                    // and 80 against 20 and 90 give 10 and 90.
                    double[] values = getThresholdCalculatedForStatusConfigEntries(port1Entries,
                                                                             port2Entries);

                    lowerThreshold = values[0];
                    upperThreshold = values[1];


                } else { //one of the two is a entity which has a value configured
                    // Only one endpoint is a port here, and its PortInLoad entries alone decide.
                    // They are passed as both arguments, so the lower is its entry 0 and the upper
                    // its entry 2. Without a PortInLoad property the array stays null and the
                    // result is 0 and 0, not -1.
                    StatusConfigEntry[] statusConfigEntries_p1 = null;

                    if (cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.equals("Port") ||
                        cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.
                        equals("PortInterface")) {
                        determineStatusForPortLoadProperties(cache, check1);
                        int property_in = cache.getRemoteProject().getProperty(check1, "PortInLoad");
                        int property_out = cache.getRemoteProject().getProperty(check1, "PortOutLoad");

                        if (property_in != -1) {
                            statusConfigEntries_p1 = cache.getRemoteProject().getStatusConfigEntries(property_in);
                        }
                        if (property_out != -1) {
                            cache.getRemoteProject().getStatusConfigEntries(property_out);
                        }
                    } else {
                        determineStatusForPortLoadProperties(cache, check2);
                        int property_in = cache.getRemoteProject().getProperty(check2, "PortInLoad");
                        int property_out = cache.getRemoteProject().getProperty(check2, "PortOutLoad");

                        if (property_in != -1) {
                            statusConfigEntries_p1 = cache.getRemoteProject().getStatusConfigEntries(property_in);
                        }
                        if (property_out != -1) {
                            cache.getRemoteProject().getStatusConfigEntries(property_out);
                        }
                    }

                    double[] values = getThresholdCalculatedForStatusConfigEntries(statusConfigEntries_p1,
                                                                             statusConfigEntries_p1);

                    lowerThreshold = values[0];
                    upperThreshold = values[1];
                }
            } else { // no one of the two is a port so two entities are chosen
                // Neither endpoint is a port. Each property's psmName looks up configured
                // thresholds, where a negative value means none was found.
                String strPsmName = cache.getRemoteProject().getPropertyTypeInfo(check1).psmName;
                // thresholds configured for the first property
                double preLowerThreshold = cache.getRemoteProject().getLowerThresholdValue(strPsmName);
                double preUpperThreshold = cache.getRemoteProject().getUpperThresholdValue(strPsmName);
                strPsmName = cache.getRemoteProject().getPropertyTypeInfo(check2).psmName;
                // thresholds configured for the second property
                double preLowerThreshold2 = cache.getRemoteProject().getLowerThresholdValue(strPsmName);
                double preUpperThreshold2 = cache.getRemoteProject().getUpperThresholdValue(strPsmName);
                // Take the lower calculated and the upper calculated. If for some reason an error occured in calculation
                // take the value that could determined
                if (preLowerThreshold < 0) {
                    // The lower result is the smaller non-negative value and the upper the larger,
                    // and a negative side yields the other side. Example: lowers 10 and -1 give
                    // 10, uppers 70 and 90 give 90, and two negatives give the second one.
                    lowerThreshold = preLowerThreshold2;
                } else {
                    // is the lower smaller than the next lower one?
                    if (preLowerThreshold2 < 0) {
                        lowerThreshold = preLowerThreshold;
                    } else {
                        lowerThreshold = (preLowerThreshold < preLowerThreshold2) ? preLowerThreshold : preLowerThreshold2;
                    }
                }

                if (preUpperThreshold < 0) {
                    upperThreshold = preUpperThreshold2;
                } else {
                    // is the upper higher than the next upper one?
                    if (preUpperThreshold2 < 0) {
                        upperThreshold = preUpperThreshold;
                    } else {
                        upperThreshold = (preUpperThreshold > preUpperThreshold2) ? preUpperThreshold : preUpperThreshold2;
                    }
                }
            }
        } else if (check1 != -1 && cache.getRemoteProject().isProperty(check1)){
            // Only check1 is a usable property, so its thresholds stand alone.
            double[] values = getThresholds(check1);
            lowerThreshold = values[0];
            upperThreshold = values[1];
        } else if (check2 != -1 && cache.getRemoteProject().isProperty(check2)){
            double[] values = getThresholds(check2);
            lowerThreshold = values[0];
            upperThreshold = values[1];
        }
        ret[0] = lowerThreshold;
        ret[1] = upperThreshold;
        return ret;
    }

    /**
     * Merges one port's in-load and out-load entries into statusConfigEntries, which may be the
     * same array as one of the inputs. Entry 0 gets the smaller refValue of the two and entry 2
     * the larger, compared numerically but copied as text; for example, in 30 and out 20 at entry
     * 0 gives "20". With only one usable array (length above 2), its values are copied. Text that
     * is not a number throws NumberFormatException.
     */
    private static void fillStatusConfigForLoadConfigParams(StatusConfigEntry[] statusConfigEntries_p1,
                                                            StatusConfigEntry[] statusConfigEntries_p2,
                                                            StatusConfigEntry[] statusConfigEntries) throws NumberFormatException {
        if (statusConfigEntries_p1 != null && statusConfigEntries_p2 != null &&
            statusConfigEntries_p1.length > 2 && statusConfigEntries_p2.length > 2) {

            statusConfigEntries[0].refValue = (Double.parseDouble(statusConfigEntries_p1[0].
                    refValue) < Double.
                    parseDouble(statusConfigEntries_p2[0].refValue)) ? statusConfigEntries_p1[0].refValue :
                    statusConfigEntries_p2[0].refValue;
            statusConfigEntries[2].refValue = (Double.parseDouble(statusConfigEntries_p1[2].
                    refValue) > Double.
                    parseDouble(statusConfigEntries_p2[2].refValue)) ? statusConfigEntries_p1[2].refValue :
                    statusConfigEntries_p2[2].refValue;
        } else if (statusConfigEntries_p1!=null && statusConfigEntries_p1.length > 2) {
                statusConfigEntries[0].refValue = statusConfigEntries_p1[0].refValue;
                statusConfigEntries[2].refValue = statusConfigEntries_p1[2].refValue;
        } else if (statusConfigEntries_p2!=null && statusConfigEntries_p2.length > 2) {
                statusConfigEntries[0].refValue = statusConfigEntries_p2[0].refValue;
                statusConfigEntries[2].refValue = statusConfigEntries_p2[2].refValue;
        }
    }

    /**
     * Returns lower then upper. With two arrays longer than 2, these are the smaller entry-0 value
     * and the larger entry-2 value; with one such array, its own entries 0 and 2; otherwise 0 and
     * 0. Entry 1 is never read.
     */
    private static double[] getThresholdCalculatedForStatusConfigEntries(StatusConfigEntry[] statusConfigEntries_p1,
                                                                     StatusConfigEntry[] statusConfigEntries_p2) {
        double[] values = new double[2];
        if (statusConfigEntries_p1 != null && statusConfigEntries_p2 != null &&
            statusConfigEntries_p1.length > 2 && statusConfigEntries_p2.length > 2) {
            values[0] = Double.parseDouble(statusConfigEntries_p1[0].
                                           refValue) < Double.parseDouble(statusConfigEntries_p2[0].
                    refValue) ? Double
                    .
                    parseDouble(statusConfigEntries_p1[0].refValue) : Double.
                    parseDouble(statusConfigEntries_p2[0].refValue);
            values[1] = Double.parseDouble(statusConfigEntries_p1[2].
                                           refValue) > Double.parseDouble(statusConfigEntries_p2[2].
                    refValue) ? Double
                    .
                    parseDouble(statusConfigEntries_p1[2].refValue) : Double.
                    parseDouble(statusConfigEntries_p2[2].refValue);

        } else if (statusConfigEntries_p1!=null && statusConfigEntries_p1.length > 2) {
            values[0] = Double.parseDouble(statusConfigEntries_p1[0].refValue);
            values[1] = Double.parseDouble(statusConfigEntries_p1[2].refValue);
        } else if (statusConfigEntries_p2!=null && statusConfigEntries_p2.length > 2) {
            values[0] = Double.parseDouble(statusConfigEntries_p2[0].refValue);
            values[1] = Double.parseDouble(statusConfigEntries_p2[2].refValue);
        }
        return values;
    }

    /**
     * Marks the port's PortInLoad and PortOutLoad properties, when present, for status
     * determination in the remote project. Every threshold calculation on a port calls this, so
     * computing thresholds also changes remote state.
     */
    private static void determineStatusForPortLoadProperties(ProjectCache cache, int port) {
        int id = cache.getRemoteProject().getProperty(port, "PortInLoad");
        if (id != -1) {
            cache.getRemoteProject().setDetermineStatus(id, true);
        }
        id = cache.getRemoteProject().getProperty(port, "PortOutLoad");
        if (id != -1) {
            cache.getRemoteProject().setDetermineStatus(id, true);
        }
    }

    /**
     * Thresholds for a single property. A Port or PortInterface combines its in-load and out-load
     * entries as in the pair case, other types use the configured values for their psmName, and an
     * id that is not a property gives 0 and 100.
     */
    private static double[] getThresholds(int check1) {
        ProjectCache cache = ProjectCache.instance();
        double lowerThreshold = -1;
        double upperThreshold = -1;
        if (cache.getRemoteProject().isProperty(check1)) {
            if (cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.equals("Port") ||
                cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.
                equals("PortInterface")) {
                if (cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.equals("Port") ||
                    cache.getRemoteProject().getPropertyTypeInfo(check1).propertyTypeName.
                    equals("PortInterface")) {
                    StatusConfigEntry[] statusConfigEntries_p1 = null;
                    StatusConfigEntry[] statusConfigEntries_p2 = null;
                    determineStatusForPortLoadProperties(cache, check1);
                    int property_in = cache.getRemoteProject().getProperty(check1, "PortInLoad");
                    int property_out = cache.getRemoteProject().getProperty(check1, "PortOutLoad");
        
                    if (property_in != -1) {
                        statusConfigEntries_p1 = cache.getRemoteProject().getStatusConfigEntries(property_in);
                    }
                    if (property_out != -1) {
                        statusConfigEntries_p2 = cache.getRemoteProject().getStatusConfigEntries(property_out);
                    }
        
                    double[] values = getThresholdCalculatedForStatusConfigEntries(statusConfigEntries_p1,
                                                                             statusConfigEntries_p2);
                    lowerThreshold = values[0];
                    upperThreshold = values[1];
                }
            } else {
                String strPsmName = cache.getRemoteProject().getPropertyTypeInfo(check1).psmName;
                lowerThreshold = cache.getRemoteProject().getLowerThresholdValue(strPsmName);
                upperThreshold = cache.getRemoteProject().getUpperThresholdValue(strPsmName);                }
        } else {
            lowerThreshold = 0;
            upperThreshold = 100;
        }

        return new double[]{lowerThreshold,upperThreshold};
    }
}
