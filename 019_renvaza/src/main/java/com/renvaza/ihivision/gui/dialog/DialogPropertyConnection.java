/*
 * Swing panel that edits one connection of a project: its two endpoints, line width by speed, the
 * line termination symbol, port polling, history recording and load thresholds. openDialogAsTab
 * shows it as the first tab of a tab dialog; the tab model builds the panel and calls
 * displayValues, which loads the connection from ProjectCache into the widgets. messageOK later
 * checks the inputs and writes them back through ProjectCache's remote project. sensitiveMonitor
 * and sensitiveRecord keep the enabled and selected states of dependent widgets in step after each
 * change, and a selection in either endpoint tree can reset the monitor options to defaults.
 * calcConnectionThresholds derives default lower and upper load thresholds from the endpoints, and
 * the field guiContainer, set by displayValues, ties reading and writing to the same connection.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.TabDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.components.document.FloatDocument;
import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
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
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Eigenschaftsdialog für eine Verbindung.
 *
 */
@SuppressWarnings("serial")
public class DialogPropertyConnection extends IHVPanel implements TreeSelectionListener {
	/**
	 * The three FILTER constants are the positions of the filter items the constructor adds to
	 * treeFilterComboBox, in that order; setupTree switches on the selected index, so reordering
	 * the items means changing these values as well.
	 */
	private static final int FILTER_UNCONNECTED_PORTS = 0;
	private static final int FILTER_ALL_PORTS = 1;
	private static final int FILTER_ALL_OBJECTS = 2;
	/**
	 * Id of the connection being edited; it stays -1 until displayValues receives a non-negative
	 * id, and messageOK and setupTree use it for their remote calls, so displayValues must run
	 * before either of them.
	 */
	private int guiContainer = -1;
	/**
	 * treePort_1 lists candidates for the FROM endpoint and treePort_2 for the TO endpoint; their
	 * selected gui containers become the connection's endpoints in messageOK.
	 */
	private SimpleTreeView treePort_1;
	private SimpleTreeView treePort_2;
	/**
	 * Scratch result of buildTree: set to the tree node whose gui container matches the endpoint
	 * being searched, so setupTree can select and reveal it afterwards; setupTree clears it before
	 * each build.
	 */
	private TreeNode node;
    /**
     * Logger.
     */
    private static final Logger logger = LogHelper.getMyLogger(DialogPropertyConnection.class);
    /**
     * Taken from the context once; its user name and session id go with each status configuration
     * write in setStatusConfigEntriesForPortLoadProperties.
     */
    private final IAuthorizedSession authorizedSession;
	
	/**
	 * Constructor.
	 * @param context 
	 */
	public DialogPropertyConnection(IhvDialogContext context) {
		super(context);
        authorizedSession = context.getAuthorizedSession();
		
		// initComponents must run first, because the following lines use the scroll panes and
		// combo boxes it creates.
		initComponents();

		// One renderer instance is shared by both endpoint trees.
		SimpleTreeCellRenderer renderer = new SimpleTreeCellRenderer();
		jScrollPane1.setViewportView(treePort_1 = new SimpleTreeView());
		jScrollPane2.setViewportView(treePort_2 = new SimpleTreeView());
		treePort_1.setCellRenderer(renderer);
		treePort_2.setCellRenderer(renderer);
		// Both trees report to this panel's valueChanged, so a selection change in either one runs
		// setMonitorDefaultValues.
		treePort_1.addTreeSelectionListener(this);
		treePort_2.addTreeSelectionListener(this);
		
		// Replaces the placeholder items from initComponents with the three filter keys in the
		// order of the FILTER constants; if the action listener fires while the items change,
		// guiContainer is still -1 and displayValues returns false without touching any widget.
		treeFilterComboBox.removeAllItems();
		treeFilterComboBox.addItem("FILTER_UNCONNECTED_PORTS");
		treeFilterComboBox.addItem("FILTER_ALL_PORTS");
		treeFilterComboBox.addItem("FILTER_ALL_OBJECTS");
		// The filter choice is shown only when multiple port connections are allowed; when it is
		// hidden, the first item, unconnected ports, stays selected and drives setupTree.
		treeFilterComboBox.setVisible(IndHiVisionConstants.ALLOW_MULTIPLE_PORT_CONNECTIONS.getBoolean());
		
		// Index 0 is the automatic choice and indexes 1 to 3 hold the names of media types 2 to 4,
		// so an index i above 0 stands for media type i + 1; messageOK, displayValues and
		// showLineTerminationPreview all rely on this mapping. Example: index 2 means media type
		// 3.
		lineTerminationComboBox.addItem("PSM_AUTOMATIC");
		for (int i = 2; i <= 4; i++) {
		    // The loop bounds 2 and 4 fix which media types can be chosen; changing them changes
		    // the index mapping used in the other three methods.
		    final String name = EthernetBullet.getMediaTypeName(MediaType.from_int(i));
		    lineTerminationComboBox.addItem(name);
		}
		
		// Applies the dependent enable rules to the still unselected checkboxes, so the polling
		// interval, history, buffer size and threshold widgets start disabled.
		sensitiveMonitor();
	}
	
	
	/**
	 * Opens the connection dialog exactly as openDialogAsTab does and returns its result.
	 */
	public static boolean openDialog(final Window parent, final int guiContainer, final IhvDialogContext context) {
        return openDialogAsTab(parent, guiContainer, context);
    }
	
	/**
	 * Builds a tab dialog around DialogConnectionTabBookModel for the given connection, localizes
	 * it, sizes and centers it and shows it; returns true unless the dialog reports that it was
	 * cancelled.
	 */
	public static boolean openDialogAsTab(final Window parent, final int guiContainer, final IhvDialogContext context) {
		// The dialog gets a new IhvDialogContext derived from the caller's one, while the tab book
		// model below receives the caller's context itself.
		final TabDialog dialog = new IhvTabDialog(parent, new IhvDialogContext(context, true), true);
		dialog.setModel(new DialogConnectionTabBookModel(guiContainer, dialog, context));
		dialog.setName("DialogConnection");
		Translator.instance().localizeComponent(dialog);
		dialog.pack();
        // The fixed size of 700 by 800 replaces the size that pack computed just before.
        dialog.setSize(700, 800);
		dialog.centerToOwner();
		dialog.setVisible(true);
		return !dialog.wasCancelled();
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		// Creates every widget and places it on a GridBagLayout: rows 0 to 3 form the connection
		// section with the FROM tree in column 2, the TO tree spanning columns 3 to 6 and the
		// filter box below them; rows 5 to 7 the appearance section; rows 8 to 20 the monitor
		// section, with a vertical separator in column 5 and the comment label in column 6.
		beanSeparator1 = new BeanSeparator();
		jLabel2 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jLabel3 = new JLabel();
		jScrollPane2 = new JScrollPane();
		treeFilterComboBox = new JComboBox<>();
		beanSeparator3 = new BeanSeparator();
		lineWidthLabel = new JLabel();
		lineWidthSpeedCheckBox = new JCheckBox();
		lineTerminationLabel = new JLabel();
		lineTerminationPanel = new JPanel();
		lineTerminationComboBox = new JComboBox<>();
		terminationSymbolPreviewLabel = new JLabel();
		beanSeparator2 = new BeanSeparator();
		jLabel6 = new JLabel();
		checkBoxPollPortLink = new JCheckBox();
		checkBoxPollPortLoad = new JCheckBox();
		checkBoxPortLowerThreshold = new JCheckBox();
		editFieldLowerThreshold = new JTextField();
		checkBoxPortUpperThreshold = new JCheckBox();
		editFieldUpperThreshold = new JTextField();
		checkBoxPollPortRedundancy = new JCheckBox();
		checkBoxPollPortWlan = new JCheckBox();
		checkBoxPollPortWlanSnr = new JCheckBox();
		labelPollingInterval = new JLabel();
		timeInterval = new BeanTimeIntervalEditor();
		labelRecord = new JLabel();
		checkBoxRecordLinkHistroy = new JCheckBox();
		checkBoxRecordLoadHistroy = new JCheckBox();
		checkBoxRecordSnrHistroy = new JCheckBox();
		labelBuffersize = new JLabel();
		editFieldBuffersize = new JTextField();
		jSeparator1 = new JSeparator();
		labelComment = new JLabel();
		labelBlanks = new JLabel();

		setMinimumSize(new Dimension(400, 400));
		setPreferredSize(new Dimension(700, 600));
		setLayout(new GridBagLayout());

		// The three BeanSeparator headers split the panel into the connection, appearance and
		// monitor sections at rows 0, 5 and 8.
		beanSeparator1.setText("CONNECTION");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		jLabel2.setText("FROM:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 0, 5);
		add(jLabel2, gridBagConstraints);

		// The two scroll panes get the names FROM and TO; the constructor later puts the endpoint
		// trees into them as viewports.
		jScrollPane1.setName("FROM");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jScrollPane1, gridBagConstraints);

		jLabel3.setText("TO:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 5, 0, 5);
		add(jLabel3, gridBagConstraints);

		jScrollPane2.setName("TO");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jScrollPane2, gridBagConstraints);

		// The constructor replaces this placeholder model with the three filter keys; the listener
		// reruns displayValues on each filter change, which for a connection rebuilds both
		// endpoint trees with the new filter.
		treeFilterComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		treeFilterComboBox.setMinimumSize(new Dimension(150, 18));
		treeFilterComboBox.setPreferredSize(new Dimension(200, 22));
		treeFilterComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				treeFilterComboBoxActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		add(treeFilterComboBox, gridBagConstraints);

		beanSeparator3.setText("APPEARANCE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(beanSeparator3, gridBagConstraints);

		// Line width by speed is a single checkbox; messageOK stores its state with
		// setLineThicknessSpeed and displayValues reads it back from the attribute flags.
		lineWidthLabel.setText("LINE_WIDTH:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(lineWidthLabel, gridBagConstraints);

		lineWidthSpeedCheckBox.setText("LINE_WIDTH_BY_SPEED");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(lineWidthSpeedCheckBox, gridBagConstraints);

		lineTerminationLabel.setText("LINE_TERMINATION_SYMBOL:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(lineTerminationLabel, gridBagConstraints);

		// Each change of the termination choice redraws the preview icon next to the combo box.
		lineTerminationComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				lineTerminationComboBoxItemStateChanged(evt);
			}
		});
		lineTerminationPanel.add(lineTerminationComboBox);

		terminationSymbolPreviewLabel.setText("   ");
		lineTerminationPanel.add(terminationSymbolPreviewLabel);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(lineTerminationPanel, gridBagConstraints);

		// The monitor header's action handler is empty, so clicking it changes nothing in this
		// panel.
		beanSeparator2.setText("MONITOR");
		beanSeparator2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				beanSeparator2ActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(beanSeparator2, gridBagConstraints);

		jLabel6.setText("POLLING:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 5, 1, 5);
		add(jLabel6, gridBagConstraints);

		// The five poll checkboxes call sensitiveMonitor, which decides the polling interval and
		// history widgets from them.
		checkBoxPollPortLink.setText("PSM_LINK");
		checkBoxPollPortLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPollPortLinkActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxPollPortLink, gridBagConstraints);

		checkBoxPollPortLoad.setText("LOAD");
		checkBoxPollPortLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPollPortLoadActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxPollPortLoad, gridBagConstraints);

		// The threshold checkboxes call sensitiveRecord, which enables each threshold field from
		// its checkbox and from load polling.
		checkBoxPortLowerThreshold.setText("PSM_PORT_LOWER_THRESHOLD");
		checkBoxPortLowerThreshold.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPortLowerThresholdActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxPortLowerThreshold, gridBagConstraints);

		// The lower threshold field uses FloatDocument; messageOK reads its text with
		// ConversionUtils.convertToDouble and rejects values above 100.
		editFieldLowerThreshold.setText("0");
		editFieldLowerThreshold.setDocument(new FloatDocument());
		editFieldLowerThreshold.setColumns(3);
		editFieldLowerThreshold.setMinimumSize(new Dimension(88, 20));
		editFieldLowerThreshold.setPreferredSize(new Dimension(88, 20));
		editFieldLowerThreshold.setSelectionEnd(3);
		editFieldLowerThreshold.setSelectionStart(3);
		editFieldLowerThreshold.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				editFieldLowerThresholdActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(editFieldLowerThreshold, gridBagConstraints);

		checkBoxPortUpperThreshold.setText("PSM_PORT_UPPER_THRESHOLD");
		checkBoxPortUpperThreshold.setToolTipText("");
		checkBoxPortUpperThreshold.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPortUpperThresholdActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxPortUpperThreshold, gridBagConstraints);

		// The upper threshold field follows the same rules as the lower one, with 100 as the text
		// displayValues shows when no default is found.
		editFieldUpperThreshold.setText("100");
		editFieldUpperThreshold.setDocument(new FloatDocument());
		editFieldUpperThreshold.setColumns(3);
		editFieldUpperThreshold.setMinimumSize(new Dimension(88, 20));
		editFieldUpperThreshold.setPreferredSize(new Dimension(88, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(editFieldUpperThreshold, gridBagConstraints);

		checkBoxPollPortRedundancy.setText("PSM_PORT_REDUNDANCY");
		checkBoxPollPortRedundancy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPollPortRedundancyActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxPollPortRedundancy, gridBagConstraints);

		checkBoxPollPortWlan.setText("WLAN_PORT_PROPERTIES");
		checkBoxPollPortWlan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPollPortWlanActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxPollPortWlan, gridBagConstraints);

		checkBoxPollPortWlanSnr.setText("WLAN_PORT_SNR");
		checkBoxPollPortWlanSnr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxPollPortWlanSnrActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 10);
		add(checkBoxPollPortWlanSnr, gridBagConstraints);

		// The label and the interval editor are enabled only while some poll option is selected.
		labelPollingInterval.setText("POLLING_INTERVAL:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(4, 5, 5, 5);
		add(labelPollingInterval, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(timeInterval, gridBagConstraints);

		labelRecord.setText("RECORD:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelRecord, gridBagConstraints);

		// The three history checkboxes call sensitiveRecord, which enables the buffer size while
		// any of them is selected.
		checkBoxRecordLinkHistroy.setText("LINK_HISTORY");
		checkBoxRecordLinkHistroy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxRecordLinkHistroyActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxRecordLinkHistroy, gridBagConstraints);

		checkBoxRecordLoadHistroy.setText("LOAD_HISTORY");
		checkBoxRecordLoadHistroy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxRecordLoadHistroyActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxRecordLoadHistroy, gridBagConstraints);

		checkBoxRecordSnrHistroy.setText("WLAN_PORT_SNR_HISTORY");
		checkBoxRecordSnrHistroy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxRecordSnrHistroyActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(1, 2, 1, 2);
		add(checkBoxRecordSnrHistroy, gridBagConstraints);

		// One buffer size is shared by all recorded histories; messageOK copies it into each
		// recorded history's size.
		labelBuffersize.setText("BUFFERSIZE:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelBuffersize, gridBagConstraints);

		// messageOK reads this text with convertToInt and a default of 0, and a result of 0 or
		// less fails the check whenever any history is recorded.
		editFieldBuffersize.setText("100");
		editFieldBuffersize.setDocument(new IntegerDocument());
		editFieldBuffersize.setMinimumSize(new Dimension(80, 19));
		editFieldBuffersize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				editFieldBuffersizeActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(editFieldBuffersize, gridBagConstraints);

		// The vertical separator spans rows 9 to 20 and divides the monitor options from the
		// comment label that displayValues fills.
		jSeparator1.setOrientation(SwingConstants.VERTICAL);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridheight = 12;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jSeparator1, gridBagConstraints);

		labelComment.setText("comment");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(labelComment, gridBagConstraints);

		labelBlanks.setText("    ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 22;
		add(labelBlanks, gridBagConstraints);
	}

	/**
	 * Rereading the whole connection is how a new filter reaches setupTree; for a connection it
	 * also resets the monitor widgets to the stored values, so unsaved edits there are replaced.
	 */
	private void treeFilterComboBoxActionPerformed(
			ActionEvent evt) {
		displayValues(guiContainer);
	}

	/**
	 * History checkboxes affect only the buffer size and threshold widgets, so they call
	 * sensitiveRecord alone; poll checkboxes call sensitiveMonitor, which ends with
	 * sensitiveRecord.
	 */
	private void checkBoxRecordLoadHistroyActionPerformed(
			ActionEvent evt) {
		sensitiveRecord();
	}

	private void checkBoxPollPortLinkActionPerformed(
			ActionEvent evt) {
		sensitiveMonitor();
	}

	private void checkBoxPollPortLoadActionPerformed(
			ActionEvent evt) {
		sensitiveMonitor();
	}

	private void checkBoxPollPortRedundancyActionPerformed(
			ActionEvent evt) {
		sensitiveMonitor();
	}

	private void checkBoxPollPortWlanActionPerformed(
			ActionEvent evt) {
		sensitiveMonitor();
	}

	/**
	 * Item events fire on both deselect and select, so the preview may be drawn twice per change;
	 * the result depends only on the final index.
	 */
	private void lineTerminationComboBoxItemStateChanged(
			ItemEvent evt) {
		showLineTerminationPreview();
	}

	private void checkBoxPollPortWlanSnrActionPerformed(
			ActionEvent evt) {
		sensitiveMonitor();
	}

	private void checkBoxRecordSnrHistroyActionPerformed(
			ActionEvent evt) {
		sensitiveRecord();
	}

	private void editFieldBuffersizeActionPerformed(
			ActionEvent evt) {
	}

	/**
	 * A threshold checkbox decides whether its field is editable and therefore whether messageOK
	 * checks and stores that threshold.
	 */
	private void checkBoxPortLowerThresholdActionPerformed(
			ActionEvent evt) {
		sensitiveRecord();
	}

	private void checkBoxPortUpperThresholdActionPerformed(
			ActionEvent evt) {
		sensitiveRecord();
	}

	private void editFieldLowerThresholdActionPerformed(
			ActionEvent evt) {
	}

	private void beanSeparator2ActionPerformed(
			ActionEvent evt) {
	}

	private void checkBoxRecordLinkHistroyActionPerformed(
			ActionEvent evt) {
		sensitiveRecord();
	}

	/**
	 * Any poll option enables the polling interval; each history checkbox is enabled only by its
	 * own poll option (link, load or SNR) and is cleared when that option is off, then
	 * sensitiveRecord updates the rest. Example: only load polled gives an enabled interval and
	 * load history, while link and SNR history are disabled and unchecked.
	 */
	private void sensitiveMonitor() {
		final boolean monitorLink = checkBoxPollPortLink.isSelected();
		final boolean monitorLoad = checkBoxPollPortLoad.isSelected();
		final boolean monitorSnr = checkBoxPollPortWlanSnr.isSelected();
		// Redundancy and WLAN polling count towards the polling interval but have no history
		// checkbox of their own.
		final boolean monitor = monitorLoad || checkBoxPollPortLink.isSelected() || checkBoxPollPortRedundancy.isSelected() || checkBoxPollPortWlan.isSelected()
		        || checkBoxPollPortWlanSnr.isSelected();
		labelPollingInterval.setEnabled(monitor);
		timeInterval.setEnabled(monitor);
		labelRecord.setEnabled(monitorLink || monitorLoad || monitorSnr);
		checkBoxRecordLinkHistroy.setEnabled(monitorLink);
		checkBoxRecordLoadHistroy.setEnabled(monitorLoad);
		checkBoxRecordSnrHistroy.setEnabled(monitorSnr);

		// Clearing as well as disabling is needed because sensitiveRecord looks only at
		// isSelected, so a disabled but checked history box would keep the buffer size field
		// enabled.
		if (!monitorLink) {
			checkBoxRecordLinkHistroy.setSelected(false);
		}
		if (!monitorLoad) {
			checkBoxRecordLoadHistroy.setSelected(false);
		}
		if (!monitorSnr) {
			checkBoxRecordSnrHistroy.setSelected(false);
		}
		sensitiveRecord();
	}

	/**
	 * The buffer size is editable only while some history checkbox is selected; the threshold
	 * checkboxes follow the load poll checkbox, and each threshold field is editable only when its
	 * checkbox is both selected and enabled. messageOK uses the enabled state of the two threshold
	 * fields to decide which thresholds it checks and which flags it stores.
	 */
	private void sensitiveRecord() {
	    boolean record = checkBoxRecordLinkHistroy.isSelected() || checkBoxRecordLoadHistroy.isSelected() || checkBoxRecordSnrHistroy.isSelected();
		labelBuffersize.setEnabled(record);
		editFieldBuffersize.setEnabled(record);

		record = checkBoxPollPortLoad.isEnabled();
		checkBoxPollPortLoad.setEnabled(record);

		record = checkBoxPollPortLoad.isSelected();
		checkBoxPortLowerThreshold.setEnabled(record);
		checkBoxPortUpperThreshold.setEnabled(record);

		// Checking isEnabled too means that switching load polling off disables the field even
		// while its checkbox stays selected.
		record = checkBoxPortLowerThreshold.isSelected() && checkBoxPortLowerThreshold.isEnabled();
		editFieldLowerThreshold.setEnabled(record);
		
		record = checkBoxPortUpperThreshold.isSelected() && checkBoxPortUpperThreshold.isEnabled();
		editFieldUpperThreshold.setEnabled(record);

	}

	/**
	 * Cancelling needs no check here: the panel always agrees to close.
	 */
	public boolean messageCancel() {
		return true;
	}

	/**
	 * Validates the inputs and writes the connection back, returning false at the first failed
	 * check; with showError set each failure also colours fields red and shows a message. Checks
	 * run in this order: both endpoints present, distinct and not themselves connections; polling
	 * interval when anything is polled; positive buffer size when any history is recorded; the
	 * threshold fields when an endpoint is a port. Some writes come between checks: line width by
	 * speed is stored before the interval checks and the media type before the threshold checks.
	 */
	@Override
	public boolean messageOK(boolean showError) {
		resetErrorFields();
		boolean ret = true;

		final Translator tl = Translator.instance();
		ProjectCache pc = ProjectCache.instance();

		// Ids below 0 from either tree count as no endpoint and end in the invalid endpoints
		// message below.
		int selected_1 = treePort_1.getSelectedGuiContainer();
		int selected_2 = treePort_2.getSelectedGuiContainer();

		if (selected_1 >= 0 && selected_2 >= 0) {
			// An endpoint cannot be connected to itself, so the same id in both trees is refused.
			if (selected_1 == selected_2) {
				if (showError) {
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("CONNECTION_ENPOINTS_ARE_THE_SAME"), tl.getTranslation("ERROR"),
					        JOptionPane.ERROR_MESSAGE);
				}
				return false;
			} else {
				// Neither endpoint may be a connection object itself.
				boolean isConnection1 = GuiContainerAttributeHelper.isConnection(selected_1);
				boolean isConnection2 = GuiContainerAttributeHelper.isConnection(selected_2);
				if (isConnection1 || isConnection2) {
					if (showError) {
						IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_CONNECT_CONNECTIONS"), tl.getTranslation("ERROR"),
						        JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
			}
		} else {
			if (showError) {
				IHVOptionPane.showMessageDialog(this, tl.getTranslation("INVALID_CONNECTION_ENPOINTS"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// Stored at this point, so it is saved even when a later check returns false.
		pc.getRemoteProject().setLineThicknessSpeed(guiContainer, lineWidthSpeedCheckBox.isSelected());
		
		final boolean pollPortLink = checkBoxPollPortLink.isSelected();
		final boolean pollPortLoad = checkBoxPollPortLoad.isSelected();
		final boolean pollPortRedundancy = checkBoxPollPortRedundancy.isSelected();
		final boolean pollPortWlan = checkBoxPollPortWlan.isSelected();
		final boolean pollPortWlanSnr = checkBoxPollPortWlanSnr.isSelected();
		final boolean monitor = pollPortLink || pollPortLoad || pollPortRedundancy || pollPortWlan || pollPortWlanSnr;
		// A history counts only while its poll option is also on; sensitiveMonitor already clears
		// such boxes, and this applies the same rule at save time.
		final boolean recordHistoryLink = checkBoxRecordLinkHistroy.isSelected() && checkBoxPollPortLink.isSelected();
		final boolean recordHistoryLoad = checkBoxRecordLoadHistroy.isSelected() && checkBoxPollPortLoad.isSelected();
		final boolean recordHistorySnr = checkBoxRecordSnrHistroy.isSelected() && checkBoxPollPortWlanSnr.isSelected();
		// Empty or unreadable text becomes 0 through the default, and the size is forced to 0 when
		// no history is recorded. Example: text "250" with only load history gives 250 here, and
		// later a load buffer of 250 with link and SNR buffers of 0.
		int bufSize = ConversionUtils.convertToInt(editFieldBuffersize.getText(), 0);
		final int recordHistoryRingbufferSize = !recordHistoryLink && !recordHistoryLoad && !recordHistorySnr ? 0 : bufSize;
                
                if (monitor) {
			
			// Integer.MAX_VALUE from the interval editor is refused; with showError the editor is
			// set one below it before the message appears.
			if (timeInterval.getSeconds() == Integer.MAX_VALUE) {
				if (showError) {
					labelPollingInterval.setForeground(Color.RED);
					timeInterval.setForeground(Color.RED);
                                        timeInterval.setSeconds(Integer.MAX_VALUE-1);
                                        IHVOptionPane.showMessageDialog(this, tl.getTranslation("${POLLING_INTERVAL} >= 2147483647s"), tl.getTranslation("ERROR"),
						        JOptionPane.ERROR_MESSAGE);
                                }
				return false;
			}
			// A value of -1 is refused with only the red colouring and no message.
			if (timeInterval.getSeconds() == -1) {
				if (showError) {
					labelPollingInterval.setForeground(Color.RED);
					timeInterval.setForeground(Color.RED);
				}
				return false;
			}
			// The minimum interval is 5 seconds: for example 3 is replaced by 5 in the editor, but
			// the method still returns false, so the user has to confirm again.
			if (timeInterval.getSeconds() < 5) {
				if (showError) {
					labelPollingInterval.setForeground(Color.RED);
					timeInterval.setForeground(Color.RED);
                                        timeInterval.setSeconds(5);
                                        
					IHVOptionPane.showMessageDialog(this, tl.getTranslation("${POLLING_INTERVAL} < 5s"), tl.getTranslation("ERROR"),
					        JOptionPane.ERROR_MESSAGE);
                                }
				return false;
			}
		}
		
		// The buffer size only has to be positive when some history is recorded.
		if (recordHistoryLink || recordHistoryLoad || recordHistorySnr) {
			if (recordHistoryRingbufferSize <= 0) {
				if (showError) {
					labelBuffersize.setForeground(Color.RED);
					editFieldBuffersize.setForeground(Color.RED);
				}
				return false;
			}
		}

		// Index 0 ist "automatisch", die weiteren Einträge entsprechen den MediaTypes ab 2
		int idx = lineTerminationComboBox.getSelectedIndex();
		// Example of the mapping: index 3 becomes media type 4, while index 0 stays 0 and is
		// stored as MediaType 0.
		if (idx > 0) {
		    ++idx;
		}
		
		MediaType mediaType = MediaType.from_int(idx);
		pc.getRemoteProject().setMediaType(guiContainer, mediaType);
		
		
		// Thresholds are handled only when at least one endpoint is a property of type Port or
		// PortInterface; for other endpoint pairs the threshold fields are neither checked nor
		// stored.
		if((pc.getRemoteProject().isProperty(selected_1) && (pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("PortInterface"))) ||
				(pc.getRemoteProject().isProperty(selected_2) && (pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("PortInterface")))){
			// The computed defaults are kept for any threshold whose field is disabled, and are
			// written back into a field that fails a check so the user sees a usable value.
			double [] thresholds = calcConnectionThresholds(selected_1, selected_2);
			
			double lowerVal = thresholds[0];
			double upperVal = thresholds[1];
			
			// Lower threshold: empty text fails, and a value above 100 fails; otherwise the typed
			// value replaces the default. Example: lower "120" with upper "80" resets only the
			// lower field and shows the lower-above-100 message.
			if(editFieldLowerThreshold.isEnabled()){
				if(editFieldLowerThreshold.getText().isEmpty()){
					if (showError) {
						checkBoxPortLowerThreshold.setForeground(Color.RED);
						editFieldLowerThreshold.setForeground(Color.RED);
						editFieldLowerThreshold.setText(Double.toString(lowerVal));
							IHVOptionPane.showMessageDialog(this, tl.getTranslation("${PSM_PORT_LOWER_THRESHOLD} value needed "), tl.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}else{
					if(ConversionUtils.convertToDouble(editFieldLowerThreshold.getText())>100){

						// When the upper text is above 100 as well, both fields are reset to their
						// defaults and one combined message is shown.
						if(ConversionUtils.convertToDouble(editFieldUpperThreshold.getText())>100){
							if (showError) {
								checkBoxPortLowerThreshold.setForeground(Color.RED);
								editFieldLowerThreshold.setForeground(Color.RED);
								editFieldLowerThreshold.setText(Double.toString(lowerVal));
								checkBoxPortUpperThreshold.setForeground(Color.RED);
								editFieldUpperThreshold.setForeground(Color.RED);
								editFieldUpperThreshold.setText(Double.toString(upperVal));
								IHVOptionPane.showMessageDialog(this, tl.getTranslation("${PSM_PORT_LOWER_THRESHOLD} > 100 and ${PSM_PORT_UPPER_THRESHOLD} > 100"), tl.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
							}
						}else{
							if (showError) {
								checkBoxPortLowerThreshold.setForeground(Color.RED);
								editFieldLowerThreshold.setForeground(Color.RED);
								editFieldLowerThreshold.setText(Double.toString(lowerVal));
								IHVOptionPane.showMessageDialog(this, tl.getTranslation("${PSM_PORT_LOWER_THRESHOLD} > 100"), tl.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
							}
						}
						return false;
					}else{
						lowerVal = ConversionUtils.convertToDouble(editFieldLowerThreshold.getText());
					}
				}
			}
			
			// The upper threshold follows the same rules on its own: empty or above 100 fails and
			// the field is reset to its computed default.
			if(editFieldUpperThreshold.isEnabled()){
				if(editFieldUpperThreshold.getText().isEmpty()){
					if (showError) {
						checkBoxPortUpperThreshold.setForeground(Color.RED);
						editFieldUpperThreshold.setForeground(Color.RED);
						editFieldUpperThreshold.setText(Double.toString(upperVal));
						IHVOptionPane.showMessageDialog(this, tl.getTranslation("${PSM_PORT_UPPER_THRESHOLD} value needed "), tl.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}else{
					if(ConversionUtils.convertToDouble(editFieldUpperThreshold.getText())>100){
						if (showError) {
							checkBoxPortUpperThreshold.setForeground(Color.RED);
							editFieldUpperThreshold.setForeground(Color.RED);
							editFieldUpperThreshold.setText(Double.toString(upperVal));
							IHVOptionPane.showMessageDialog(this, tl.getTranslation("${PSM_PORT_UPPER_THRESHOLD} > 100"), tl.getTranslation("ERROR"),JOptionPane.ERROR_MESSAGE);
						}
						return false;
					}else{
						upperVal = ConversionUtils.convertToDouble(editFieldUpperThreshold.getText());
					}
				}
			}
			
			// Only when both fields are enabled must lower be strictly below upper: 60 and 40 fail
			// as well as 40 and 40; with one field disabled no comparison takes place.
			if(editFieldUpperThreshold.isEnabled() && editFieldLowerThreshold.isEnabled()){
				if(lowerVal>upperVal){
					if (showError) {
						checkBoxPortUpperThreshold.setForeground(Color.RED);
						checkBoxPortLowerThreshold.setForeground(Color.RED);
						editFieldUpperThreshold.setForeground(Color.RED);
						editFieldLowerThreshold.setForeground(Color.RED);
						editFieldLowerThreshold.setText(Double.toString(lowerVal));
						editFieldUpperThreshold.setText(Double.toString(upperVal));
						IHVOptionPane.showMessageDialog(this, tl.getTranslation("${PSM_PORT_LOWER_THRESHOLD} > ${PSM_PORT_UPPER_THRESHOLD}"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}else{
					if(lowerVal==upperVal){
						if (showError) {
							checkBoxPortUpperThreshold.setForeground(Color.RED);
							checkBoxPortLowerThreshold.setForeground(Color.RED);
							editFieldUpperThreshold.setForeground(Color.RED);
							editFieldLowerThreshold.setForeground(Color.RED);
							editFieldLowerThreshold.setText(Double.toString(lowerVal));
							editFieldUpperThreshold.setText(Double.toString(upperVal));
							IHVOptionPane.showMessageDialog(this, tl.getTranslation("${PSM_PORT_LOWER_THRESHOLD} = ${PSM_PORT_UPPER_THRESHOLD}"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
						}
						return false;
					}
				}
			}
			// Stores which thresholds are active from the fields' enabled state, which
			// sensitiveRecord ties to the checkboxes and to load polling.
			pc.getRemoteProject().setThresholds(guiContainer, editFieldLowerThreshold.isEnabled(), editFieldUpperThreshold.isEnabled());
			
			// With load polled, the PortInLoad status configuration of the first port endpoint
			// (selected_1 if it is a port, else selected_2) serves as a template: its threshold
			// reference values are replaced and the result is written to the in and out load
			// properties of each port endpoint.
			if(pollPortLoad){
				StatusConfigEntry[] statusConfig;
				if((pc.getRemoteProject().isProperty(selected_1) &&
						(pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("PortInterface")))){
					statusConfig = pc.getRemoteProject().getStatusConfigEntries(pc.getRemoteProject().getProperty(selected_1, "PortInLoad"));
				}else{
					statusConfig = pc.getRemoteProject().getStatusConfigEntries(pc.getRemoteProject().getProperty(selected_2, "PortInLoad"));
				}
				// Only entries at fixed positions with the expected operator change: position 0
				// with operator 5 gets the lower value, position 1 with operator 5 and position 2
				// with operator 4 get the upper value; the rest keep their reference values.
				// Values are stored as text, e.g. 80.0 becomes "80.0".
				for (int j = 0; j < statusConfig.length; j++) {
					StatusConfigEntry sce = statusConfig[j];
					if(sce.op == 5 && j == 0){
						sce.refValue = lowerVal + "";
					}
					if(sce.op == 5 && j == 1){
						sce.refValue = upperVal + "";
					}
					if(sce.op == 4 && j == 2){
						sce.refValue = upperVal + "";
					}
				}
				
				// Both endpoints that are ports receive the same adjusted configuration, so the
				// two ports of a connection share their load thresholds.
				if(pc.getRemoteProject().isProperty(selected_1) &&
						(pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("PortInterface"))){
					setStatusConfigEntriesForPortLoadProperties(pc, selected_1, statusConfig);
				}
				if(pc.getRemoteProject().isProperty(selected_2) &&
						(pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("PortInterface"))){
					setStatusConfigEntriesForPortLoadProperties(pc, selected_2, statusConfig);
				}
			}
		}
		

		// Polling and recording settings reach the remote project in one MonitorConnectionData
		// together with both endpoints; each history gets the common buffer size when recorded and
		// 0 otherwise.
		MonitorConnectionData connData = new MonitorConnectionData();
		connData.pollingPortLink = checkBoxPollPortLink.isSelected();
		connData.pollingPortLoad = checkBoxPollPortLoad.isSelected();
		connData.pollingPortRedundancy = checkBoxPollPortRedundancy.isSelected();
		connData.pollingPortWlan = checkBoxPollPortWlan.isSelected();
		connData.pollingPortWlanSnr = checkBoxPollPortWlanSnr.isSelected();

		// The connection counts as monitored when any of the five poll options is set.
		connData.monitorConnection = connData.pollingPortLink || connData.pollingPortLoad || connData.pollingPortRedundancy || connData.pollingPortWlan
		        || connData.pollingPortWlanSnr;

		connData.recordLinkHistoryBufferSize = recordHistoryLink ? recordHistoryRingbufferSize : 0;
		connData.recordLoadHistoryBufferSize = recordHistoryLoad ? recordHistoryRingbufferSize : 0;
		connData.recordSnrHistoryBufferSize = recordHistorySnr ? recordHistoryRingbufferSize : 0;

		// The interval is stored even when nothing is polled, in which case it was not checked
		// above.
		connData.pollingInterval = timeInterval.getSeconds();

		pc.getRemoteProject().monitorConnection(guiContainer, connData, selected_1, selected_2);

		// Every failed check has already returned false, so reaching this line returns true.
		return ret;
	}

        /**
         * Setzt bei einem Port-Objekt die Statuskonfiguration für die Last-Properties (in/out).
         * @param pc @see com.renvaza.ihivision.gui.ProjectCache
         * @param selected_1 Port-Objekt
         * @param statusConfig zu setzende Statuskonfiguration
         */
        private void setStatusConfigEntriesForPortLoadProperties(ProjectCache pc, int selected_1, StatusConfigEntry[] statusConfig) {
		// Writes the same statusConfig array to both the PortInLoad and the PortOutLoad property
		// of the given object, skipping any that the remote project reports as -1, and sends the
		// session's user name and id with each write.
		int propertyInLoad = pc.getRemoteProject().getProperty(selected_1, "PortInLoad");
		if(propertyInLoad != -1){
			pc.getRemoteProject().setStatusConfigEntries(propertyInLoad, statusConfig, 
		    		authorizedSession.getAuthorizedUser().getUserName(), authorizedSession.getSessionId());
		}
		int propertyOutLoad = pc.getRemoteProject().getProperty(selected_1, "PortOutLoad");
		if(propertyOutLoad != -1){
			pc.getRemoteProject().setStatusConfigEntries(propertyOutLoad, statusConfig, 
		    		authorizedSession.getAuthorizedUser().getUserName(), authorizedSession.getSessionId());
		}
	}

	/**
	 * Loads the connection with the given id into the widgets and remembers the id for messageOK.
	 * A negative id returns false without changes; for an object that is not a connection only the
	 * title is set and the enable rules are reapplied before returning true. A
	 * NoSuchGuiContainerException is printed and gives false.
	 */
	public boolean displayValues(int guiContainer) {
		try {
			boolean ret = true;
			resetErrorFields();

			if (guiContainer < 0) {
				return false;
			}

			this.guiContainer = guiContainer;

			ProjectCache pc = ProjectCache.instance();

			GuiContainerAttributes attributes = pc.getInfo(guiContainer);
			setTitle(attributes.label);

			final boolean isConnection = GuiContainerAttributeHelper.isConnection(guiContainer);
			if (isConnection) {
				// The stored polling, recording and redundancy values all come from this
				// ConnectionInfo.
				ConnectionInfo connectionInfo = pc.getRemoteProject().getConnectionInfo(guiContainer);

				// The endpoint objects come from the connection's GUI information within its
				// parent container.
				GuiContainerConnectionInfo ginfo = pc.getRemoteProject().getGuiConnectionInfo(pc.getParentGuiContainer(guiContainer), guiContainer);

				// For each endpoint, an object carrying the link flag is used itself and any other
				// object is replaced by its link target; a missing endpoint leaves -1, so
				// setupTree preselects nothing in that tree.
				int connectionPoint1 = -1;
				if (ginfo.endPoints.length > 0) {
					GuiContainerAttributes gci = pc.getInfo(ginfo.endPoints[0].endPoint);
					if (GuiContainerAttributeHelper.isLinkFlag(gci.attributeFlags)) {
						connectionPoint1 = gci.guiContainer;
					} else {
						connectionPoint1 = gci.linkTarget;
					}
				}
				int connectionPoint2 = -1;
				if (ginfo.endPoints.length > 1) {
					GuiContainerAttributes gci = pc.getInfo(ginfo.endPoints[1].endPoint);
					if (GuiContainerAttributeHelper.isLinkFlag(gci.attributeFlags)) {
						connectionPoint2 = gci.guiContainer;
					} else {
						connectionPoint2 = gci.linkTarget;
					}
				}

				// Both trees must be built before the threshold defaults below, because
				// calcConnectionThresholds reads the selections that setupTree makes.
				setupTree(treePort_1, connectionPoint1);
				setupTree(treePort_2, connectionPoint2);

				// The checkbox mirrors the line-width-by-speed flag in the connection's attribute
				// flags, the flag that messageOK sets through setLineThicknessSpeed.
				boolean lineWidthSpeedFlag = GuiContainerAttributeHelper.hasLineWidthSpeedFlag(attributes.attributeFlags);

				lineWidthSpeedCheckBox.setSelected(lineWidthSpeedFlag);

				String connectionType = "";

				// The guard skips building the log arguments unless FINE logging is active.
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

				if ((connectionInfo.redundancyType & 0x00000001) == 0x00000001) {
					connectionType += "${HIPER_RING}";
				}
				if ((connectionInfo.redundancyType & 0x00000002) == 0x00000002) {
					if (connectionType.length() != 0) {
						connectionType += ", ";
					}
					connectionType += "${SPANNING_TREE}";
				}
				if ((connectionInfo.redundancyType & 0x00000004) == 0x00000004) {
					if (connectionType.length() != 0) {
						connectionType += ", ";
					}
					connectionType += "${RAPID_SPANNING_TREE}";
				}
				if ((connectionInfo.redundancyType & 0x00000008) == 0x00000008) {
					if (connectionType.length() != 0) {
						connectionType += ", ";
					}
					connectionType += "${DUAL_HOMING}";
				}
				if ((connectionInfo.redundancyType & 0x00000010) == 0x00000010) {
					if (connectionType.length() != 0) {
						connectionType += ", ";
					}
					connectionType += "${LINK_AGGREGATION}";
				}

				if (connectionType.length() == 0) {
					connectionType = "${NORMAL}";
				}

				final boolean pollingPortLink = connectionInfo.pollingPortLink;
				final boolean pollingPortLoad = connectionInfo.pollingPortLoad;
				final boolean pollingPortRedundancy = connectionInfo.pollingPortRedundancy;
				final boolean pollingPortWlan = connectionInfo.pollingPortWlan;
				final boolean pollingPortWlanSnr = connectionInfo.pollingPortWlanSnr;
				final int pollingInterval = connectionInfo.pollingInterval;

				final int recordLinkHistoryRingbufferSize = connectionInfo.recordLinkHistoryRingbufferSize;
				final int recordLoadHistoryRingbufferSize = connectionInfo.recordLoadHistoryRingbufferSize;
				final int recordSnrHistoryRingbufferSize = connectionInfo.recordSnrHistoryRingbufferSize;

				final boolean monitorValuesAreEqual = connectionInfo.monitorValuesAreEqual;
				
				checkBoxPollPortLink.setSelected(pollingPortLink);
				checkBoxPollPortLoad.setSelected(pollingPortLoad);
				checkBoxPollPortRedundancy.setSelected(pollingPortRedundancy);
				checkBoxPollPortWlan.setSelected(pollingPortWlan);
				checkBoxPollPortWlanSnr.setSelected(pollingPortWlanSnr);
				// A history checkbox is checked when its stored ring buffer size is above 0.
				checkBoxRecordLinkHistroy.setSelected(recordLinkHistoryRingbufferSize > 0);
				checkBoxRecordLoadHistroy.setSelected(recordLoadHistoryRingbufferSize > 0);
				checkBoxRecordSnrHistroy.setSelected(recordSnrHistoryRingbufferSize > 0);

				// The stored interval is shown as is; messageOK checks its range only on save.
				timeInterval.setSeconds(pollingInterval);
				
				// The threshold checkboxes come from the connection's own attributes, while the
				// field values are recomputed from the endpoints on every load.
				checkBoxPortLowerThreshold.setSelected(pc.getRemoteProject().getAttributes(guiContainer).lowerThreshold);
				checkBoxPortUpperThreshold.setSelected(pc.getRemoteProject().getAttributes(guiContainer).upperThreshold);
				
				// These selections were made by setupTree above, so the threshold defaults depend
				// on the endpoints found in the trees.
				int selected_1 = treePort_1.getSelectedGuiContainer();
				int selected_2 = treePort_2.getSelectedGuiContainer();
				
				double [] thresholds = calcConnectionThresholds(selected_1, selected_2);
				
				final double lowerThreshold = thresholds[0];
				final double upperThreshold = thresholds[1];

				// A negative computed threshold means no value was found, and the fields then show
				// 0 and 100. Example: a result of -1 for lower gives the text "0".
				if(lowerThreshold >= 0){
					editFieldLowerThreshold.setText(lowerThreshold+"");
				}else{
					editFieldLowerThreshold.setText("0");
				}
				if( upperThreshold >= 0){
			        editFieldUpperThreshold.setText(upperThreshold+"");
				}else{
					editFieldUpperThreshold.setText("100");
				}


				// größte Puffergröße der Aufzeichnungen anzeigen
				int bufSize = recordLinkHistoryRingbufferSize;
				if (recordLoadHistoryRingbufferSize > bufSize) {
					bufSize = recordLoadHistoryRingbufferSize;
				}
				if (recordSnrHistoryRingbufferSize > bufSize) {
					bufSize = recordSnrHistoryRingbufferSize;
				}
				// The field shows the largest of the three sizes, or 100 when all are 0. Example:
				// sizes 50, 200 and 0 show 200.
				editFieldBuffersize.setText(Integer.toString(bufSize == 0 ? 100 : bufSize));

				// The comment label shows the VALUES_DIFFER text when the connection info reports
				// unequal monitor values, and is empty otherwise.
				if (monitorValuesAreEqual) {
					setComment("");
				} else {
                    setComment("VALUES_DIFFER");
				}
				// Reverse of the constructor's index mapping: media type values below 2 select the
				// automatic entry, others select value - 1, so type 4 selects index 3.
				if (attributes.mediaType.value() < 2) {
				    lineTerminationComboBox.setSelectedIndex(0);
				} else {
				    lineTerminationComboBox.setSelectedIndex(attributes.mediaType.value() - 1);
				}
			}

			// Runs after all checkbox states are set so that dependent widgets match the loaded
			// values; it also clears history checkboxes whose poll option is off.
			sensitiveMonitor();
			return ret;
		} catch (NoSuchGuiContainerException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * With the automatic entry or no selection (index -1) the icon is removed; otherwise the
	 * outline of media type idx + 1 from EthernetBullet is filled in black into a 10 by 10 image
	 * that becomes the label's icon. Example: index 1 draws media type 2.
	 */
	private void showLineTerminationPreview() {
	    int idx = lineTerminationComboBox.getSelectedIndex();
	    if (idx <= 0) {
	        terminationSymbolPreviewLabel.setIcon(null);
	    } else {
	        List<Shape> outline = null;
	        MediaType mt = MediaType.from_int(idx + 1);
            outline = EthernetBullet.getOutline(5, 5, true, mt);
            BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = (Graphics2D) img.getGraphics();
            try {
                g.setColor(Color.black);
                for (Shape s : outline) {
                    g.fill(s);
                }
            } finally {
                // The Graphics is disposed in finally, even when filling a shape throws.
                g.dispose();
            }
	        terminationSymbolPreviewLabel.setIcon(new ImageIcon(img, null));
	    }
	}
	
	/**
	 * Restores black only for the polling interval and buffer size widgets; the threshold
	 * checkboxes and fields that messageOK colours red are not reset here.
	 */
	private void resetErrorFields() {
		labelPollingInterval.setForeground(Color.BLACK);
		timeInterval.setForeground(Color.BLACK);
		labelBuffersize.setForeground(Color.BLACK);
		editFieldBuffersize.setForeground(Color.BLACK);
	}

	/**
	 * Rebuilds one endpoint tree from the remote port tree of the connection's parent container,
	 * then selects and scrolls to the node of connectionPoint if the build found it. A
	 * NoSuchGuiContainerException is printed and the tree keeps its previous model, since setModel
	 * has not been reached.
	 */
	private void setupTree(SimpleTreeView tree, int connectionPoint) {
		try {
			GCPTI_SearchFilter filter = GCPTI_SearchFilter.GCPTI_AllObjects;
			// Index 0 selects unconnected ports and index 1 all ports; index 2, and any other
			// index including -1, keeps the all-objects filter.
			switch (treeFilterComboBox.getSelectedIndex()) {
			case FILTER_UNCONNECTED_PORTS:
				filter = GCPTI_SearchFilter.GCPTI_Unconnectedports;
				break;
			case FILTER_ALL_PORTS:
				filter = GCPTI_SearchFilter.GCPTI_AllPorts;
				break;
			case FILTER_ALL_OBJECTS:
			default:
				//nothing
			}

			int parent = ProjectCache.instance().getParentGuiContainer(guiContainer);
			// The user's show-device-symbol preference is passed on to the remote tree query.
			boolean showSymbols = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);
			GuiContainerTreeInfo info = ProjectCache.instance().getRemoteProject().getPortTreeInfo(parent, connectionPoint, filter, showSymbols);

			
			// node must be cleared before buildTree, so a match from the other tree's build is
			// never selected in this one.
			node = null;
			SimpleTreeNode root = buildTree(info, connectionPoint);
			DefaultTreeModel tm = new DefaultTreeModel(root);
			tree.setModel(tm);

			// A match is selected only for a real endpoint id; with -1 the tree shows without a
			// selection.
			if (connectionPoint >= 0 && node != null) {
				tree.setSelection(node);
				tree.scrollPathToVisible(new TreePath(tm.getPathToRoot(node)));
			}
		} catch (NoSuchGuiContainerException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the info hierarchy into SimpleTreeNodes depth first and records in node the one whose
	 * gui container equals connectionPoint; if several match, the last one visited wins.
	 */
	private SimpleTreeNode buildTree(GuiContainerTreeInfo info, int connectionPoint) {
		SimpleTreeNode ret = new SimpleTreeNode(info);
		if (info.guiContainer == connectionPoint) {
			node = ret;
		}

		for (int i = 0; i < info.children.length; i++) {
			ret.add(buildTree(info.children[i], connectionPoint));
		}
		return ret;
	}

	/**
	 * The comment is translated before display, so callers pass translation keys.
	 */
	private void setComment(String comment) {
		labelComment.setText(Translator.instance().getTranslation(comment));
	}
	
	/**
	 * Runs on each tree selection change. It does nothing unless both trees have a selection and
	 * the preference for default polling of new connections is set; otherwise it asks the remote
	 * project what the endpoint pair supports, sets poll options and their enabled states from
	 * that, checks all history boxes and sets a 30 second interval, buffer size 100 and computed
	 * thresholds.
	 */
	private void setMonitorDefaultValues() {
		int selected1 = treePort_1.getSelectedGuiContainer();
		int selected2 = treePort_2.getSelectedGuiContainer();
		if (selected1 == -1 || selected2 == -1) {
			return;
		}

		boolean defaultPollingConnections = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_CONNECTION);
		if (!defaultPollingConnections) {
			return;
		}
		
		ConnectionEndPointPollInfo pollInfo = ProjectCache.instance().getRemoteProject().getConnectionEndPointPollInfo(selected1, selected2);

		checkBoxPollPortLink.setSelected(pollInfo.hasLink);
		// Load polling needs both load and LAN support, while WLAN properties and SNR polling both
		// follow WLAN support.
		checkBoxPollPortLoad.setSelected(pollInfo.hasLoad && pollInfo.hasLAN);
		checkBoxPollPortRedundancy.setSelected(pollInfo.hasPortRedundancy);
		checkBoxPollPortWlan.setSelected(pollInfo.hasWLAN);
		checkBoxPollPortWlanSnr.setSelected(pollInfo.hasWLAN);
		
		checkBoxPollPortLink.setEnabled(pollInfo.hasLink);
		checkBoxPollPortLoad.setEnabled(pollInfo.hasLoad && pollInfo.hasLAN);
		checkBoxPollPortRedundancy.setEnabled(pollInfo.hasPortRedundancy);
		// The threshold checkboxes follow the load checkbox's enabled state, which was set from
		// the endpoint capabilities just above.
		checkBoxPortLowerThreshold.setEnabled(checkBoxPollPortLoad.isEnabled());
		checkBoxPortUpperThreshold.setEnabled(checkBoxPollPortLoad.isEnabled());
		checkBoxPollPortWlan.setEnabled(pollInfo.hasWLAN);
		checkBoxPollPortWlanSnr.setEnabled(pollInfo.hasWLAN);

		// All history boxes are checked here; sensitiveMonitor below clears those whose poll
		// option is off.
		checkBoxRecordLinkHistroy.setSelected(true);
		checkBoxRecordLoadHistroy.setSelected(true);
		checkBoxRecordSnrHistroy.setSelected(true);

		timeInterval.setSeconds(30);

		final String defVal = Integer.toString(100);
		editFieldBuffersize.setText(defVal);
		
		double [] thresholds = calcConnectionThresholds(selected1, selected2);
		
		final double lowerThreshold = thresholds[0];
		final double upperThreshold = thresholds[1];
		
		// Same fallback as in displayValues: a negative default shows 0 for lower and 100 for
		// upper.
		if(lowerThreshold >= 0){
			editFieldLowerThreshold.setText(lowerThreshold+"");
		}else{
			editFieldLowerThreshold.setText("0");
		}
		if(upperThreshold >= 0){
			editFieldUpperThreshold.setText(upperThreshold+"");
		}else{
			editFieldUpperThreshold.setText("100");
		}
		// sensitiveMonitor already ends with sensitiveRecord, so the second call applies the same
		// rules again.
		sensitiveMonitor();
		sensitiveRecord();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		setMonitorDefaultValues();
	}
	
	
	/**
	 * Computes default thresholds for an endpoint pair, returned as {lower, upper}. When both ids
	 * are properties and one or both are Port or PortInterface, they come from the load status
	 * configurations; when both are properties of other types, from the per-type values keyed by
	 * psmName; when only one is a property, from getThresholds of that one. If neither is a
	 * property, both values are -1, which callers treat as not found.
	 */
	public static double[] calcConnectionThresholds(int selected_1, final int selected_2) {
		final ProjectCache pc = ProjectCache.instance();
		double lowerThreshold = -1;
		double upperThreshold = -1;
		double [] thresholds = new double[2];
		
		if(selected_1 != -1 && selected_2 != -1 && pc.getRemoteProject().isProperty(selected_1) && pc.getRemoteProject().isProperty(selected_2)){
			if(pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("PortInterface") ||
					pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("PortInterface")){

				if((pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("PortInterface")) &&
						(pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(selected_2).propertyTypeName.equals("PortInterface"))){
					StatusConfigEntry[] statusConfigInLoad = null;
					StatusConfigEntry[] statusConfigOutLoad = null;

					// The load properties of both ports are marked for status determination before
					// their configurations are read.
					determineStatusForPortLoadProperties(pc, selected_1);
					determineStatusForPortLoadProperties(pc, selected_2);

					int propertyInLoad = pc.getRemoteProject().getProperty(selected_1, "PortInLoad");
					int propertyOutLoad = pc.getRemoteProject().getProperty(selected_1, "PortOutLoad");
					if(propertyInLoad != -1){
						statusConfigInLoad = pc.getRemoteProject().getStatusConfigEntries(propertyInLoad);
					}
					if(propertyOutLoad != -1){
						statusConfigOutLoad = pc.getRemoteProject().getStatusConfigEntries(propertyOutLoad);
					}
					// statusConfig1 is the same array as the in-load entries, or the out-load entries
					// when the port has no in-load property, so
					// fillStatusConfigForLoadConfigParams changes that array in place.
					StatusConfigEntry[] statusConfig1 = statusConfigInLoad != null ? statusConfigInLoad : statusConfigOutLoad;

					// Merges the first port's in and out load into statusConfig1: position 0 takes
					// the smaller and position 2 the larger reference value. Example: in "10" and
					// "90", out "20" and "80" leave "10" and "90".
					fillStatusConfigForLoadConfigParams(statusConfigInLoad, statusConfigOutLoad, statusConfig1);

					statusConfigInLoad = null;
					statusConfigOutLoad = null;
					propertyInLoad = pc.getRemoteProject().getProperty(selected_2, "PortInLoad");
					propertyOutLoad = pc.getRemoteProject().getProperty(selected_2, "PortOutLoad");
					if(propertyInLoad != -1){
						statusConfigInLoad = pc.getRemoteProject().getStatusConfigEntries(propertyInLoad);
					}
					if(propertyOutLoad != -1){
						statusConfigOutLoad = pc.getRemoteProject().getStatusConfigEntries(propertyOutLoad);
					}
					StatusConfigEntry[] statusConfig2 = statusConfigInLoad != null ? statusConfigInLoad : statusConfigOutLoad;

					// The second port is merged the same way, and the two results then combine
					// across ports: lowest position 0 and highest position 2.
					fillStatusConfigForLoadConfigParams(statusConfigInLoad, statusConfigOutLoad, statusConfig2);
					return getThresholdCalculatedForStatusConfigEntries(statusConfig1, statusConfig2);
				}else{
					// nur einer der beiden Endpunkte ist ein Port: dessen Last-Konfiguration verwenden
					StatusConfigEntry[] statusConfigInLoad = null;
					StatusConfigEntry[] statusConfigOutLoad = null;
					// The endpoint that is not a port is ignored; the port's own in and out load
					// entries are combined by minimum and maximum directly.
					if(!pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("Port") && !pc.getRemoteProject().getPropertyTypeInfo(selected_1).propertyTypeName.equals("PortInterface")){
						determineStatusForPortLoadProperties(pc, selected_2);

						int propertyInLoad = pc.getRemoteProject().getProperty(selected_2, "PortInLoad");
						int propertyOutLoad = pc.getRemoteProject().getProperty(selected_2, "PortOutLoad");
						if(propertyInLoad != -1){
							statusConfigInLoad = pc.getRemoteProject().getStatusConfigEntries(propertyInLoad);
						}
						if(propertyOutLoad != -1){
							statusConfigOutLoad = pc.getRemoteProject().getStatusConfigEntries(propertyOutLoad);
						}
					}else{
						determineStatusForPortLoadProperties(pc, selected_1);

						int propertyInLoad = pc.getRemoteProject().getProperty(selected_1, "PortInLoad");
						int propertyOutLoad = pc.getRemoteProject().getProperty(selected_1, "PortOutLoad");
						if(propertyInLoad != -1){
							statusConfigInLoad = pc.getRemoteProject().getStatusConfigEntries(propertyInLoad);
						}
						if(propertyOutLoad != -1){
							statusConfigOutLoad = pc.getRemoteProject().getStatusConfigEntries(propertyOutLoad);
						}
					}
					return getThresholdCalculatedForStatusConfigEntries(statusConfigInLoad, statusConfigOutLoad);
				}
			}

			// Both endpoints are properties of other types here, so the per-type threshold values
			// for each psmName are fetched.
			String psmName1 = pc.getRemoteProject().getPropertyTypeInfo(selected_1).psmName;
			double lowerThreshold1 = pc.getRemoteProject().getLowerThresholdValue(psmName1);
			double upperThreshold1 = pc.getRemoteProject().getUpperThresholdValue(psmName1);
			String psmName2 = pc.getRemoteProject().getPropertyTypeInfo(selected_2).psmName;
			double lowerThreshold2 = pc.getRemoteProject().getLowerThresholdValue(psmName2);
			double upperThreshold2 = pc.getRemoteProject().getUpperThresholdValue(psmName2);

			// Negative means the type has no value: lower takes the smaller and upper the larger
			// of two non-negative values, falling back to the other when one is negative. Example:
			// lower 10 and -1 gives 10; upper 80 and 95 gives 95. When both are negative the
			// result stays negative.
			if(lowerThreshold1 < 0){
				lowerThreshold = lowerThreshold2;
			}else if(lowerThreshold2 < 0){
				lowerThreshold = lowerThreshold1;
			}else{
				lowerThreshold = lowerThreshold1 < lowerThreshold2 ? lowerThreshold1 : lowerThreshold2;
			}

			if(upperThreshold1 < 0){
				upperThreshold = upperThreshold2;
			}else if(upperThreshold2 < 0){
				upperThreshold = upperThreshold1;
			}else{
				upperThreshold = upperThreshold1 > upperThreshold2 ? upperThreshold1 : upperThreshold2;
			}
		}else{
			if(selected_1 != -1 && pc.getRemoteProject().isProperty(selected_1)){
				return getThresholds(selected_1);
			}else{
				if(selected_2 != -1 && pc.getRemoteProject().isProperty(selected_2)){
					return getThresholds(selected_2);
				}
			}
		}
		
		thresholds[0] = lowerThreshold;
		thresholds[1] = upperThreshold;
		
		return thresholds;
	}


	/**
	 * Writes merged reference values into positions 0 and 2 of statusConfig: with both arrays
	 * longer than two entries, position 0 takes the numerically smaller and position 2 the larger
	 * text; with only one such array its texts are copied; otherwise nothing changes. A reference
	 * value that Double.parseDouble cannot read throws NumberFormatException.
	 */
	private static void fillStatusConfigForLoadConfigParams(
			StatusConfigEntry[] statusConfigInLoad,
			StatusConfigEntry[] statusConfigOutLoad,
			StatusConfigEntry[] statusConfig) throws NumberFormatException{
		if(statusConfigInLoad != null && statusConfigOutLoad != null && statusConfigInLoad.length > 2 && statusConfigOutLoad.length > 2){
			statusConfig[0].refValue = Double.parseDouble(statusConfigInLoad[0].refValue) < Double.parseDouble(statusConfigOutLoad[0].refValue)  ? statusConfigInLoad[0].refValue : statusConfigOutLoad[0].refValue;
			statusConfig[2].refValue = Double.parseDouble(statusConfigInLoad[2].refValue) > Double.parseDouble(statusConfigOutLoad[2].refValue)  ? statusConfigInLoad[2].refValue : statusConfigOutLoad[2].refValue;
		}else if(statusConfigInLoad != null && statusConfigInLoad.length > 2){
			statusConfig[0].refValue = statusConfigInLoad[0].refValue;
			statusConfig[2].refValue = statusConfigInLoad[2].refValue;
		}else if(statusConfigOutLoad != null && statusConfigOutLoad.length > 2){
			statusConfig[0].refValue = statusConfigOutLoad[0].refValue;
			statusConfig[2].refValue = statusConfigOutLoad[2].refValue;
		}
	}

	/**
	 * Returns {smallest position 0, largest position 2} over the arrays that have more than two
	 * entries; a null or shorter array is left out, and when neither qualifies both results stay
	 * 0.0, the default of a new double array. Example: "5"/"70" and "8"/"90" give {5.0, 90.0}.
	 */
	private static double[] getThresholdCalculatedForStatusConfigEntries(StatusConfigEntry[] configEntry1, StatusConfigEntry[] configEntry2){
		double [] thresholds = new double[2];
		if(configEntry1 != null && configEntry2 != null && configEntry1.length > 2 && configEntry2.length > 2){
			thresholds[0] = Double.parseDouble(configEntry1[0].refValue) < Double.parseDouble(configEntry2[0].refValue) ? Double.parseDouble(configEntry1[0].refValue) : Double.parseDouble(configEntry2[0].refValue);
			thresholds[1] = Double.parseDouble(configEntry1[2].refValue) > Double.parseDouble(configEntry2[2].refValue) ? Double.parseDouble(configEntry1[2].refValue) : Double.parseDouble(configEntry2[2].refValue);
		}else if(configEntry1 != null && configEntry1.length > 2){
			thresholds[0] = Double.parseDouble(configEntry1[0].refValue);
			thresholds[1] = Double.parseDouble(configEntry1[2].refValue);
		}else if(configEntry2 != null && configEntry2.length > 2){
			thresholds[0] = Double.parseDouble(configEntry2[0].refValue);
			thresholds[1] = Double.parseDouble(configEntry2[2].refValue);
		}
		return thresholds;
	}

	/**
	 * Sets the determine-status flag on the in and out load properties of the object, skipping any
	 * reported as -1.
	 */
	private static void determineStatusForPortLoadProperties(final ProjectCache pc, int selected) {
		int propertyInLoad = pc.getRemoteProject().getProperty(selected, "PortInLoad");
		if(propertyInLoad != -1){
			pc.getRemoteProject().setDetermineStatus(propertyInLoad, true);	
		}
		int propertyOutLoad = pc.getRemoteProject().getProperty(selected, "PortOutLoad");
		if(propertyOutLoad != -1){
			pc.getRemoteProject().setDetermineStatus(propertyOutLoad, true);	
		}
	}

	/**
	 * Thresholds for a single endpoint: a Port or PortInterface property uses its own in and out
	 * load configurations, another property type uses the values for its psmName, and an id that
	 * is not a property gives 0 and 100.
	 */
	private static double[] getThresholds(final int endpoint){

		final ProjectCache pc = ProjectCache.instance();
		double lowerThreshold = -1;
		double upperThreshold = -1;

		if(pc.getRemoteProject().isProperty(endpoint)){
			if(pc.getRemoteProject().getPropertyTypeInfo(endpoint).propertyTypeName.equals("Port") || pc.getRemoteProject().getPropertyTypeInfo(endpoint).propertyTypeName.equals("PortInterface")){
				StatusConfigEntry[] statusConfigInLoad = null;
				StatusConfigEntry[] statusConfigOutLoad = null;

				determineStatusForPortLoadProperties(pc, endpoint);

				int propertyInLoad = pc.getRemoteProject().getProperty(endpoint, "PortInLoad");
				int propertyOutLoad = pc.getRemoteProject().getProperty(endpoint, "PortOutLoad");
				if(propertyInLoad != -1){
					statusConfigInLoad = pc.getRemoteProject().getStatusConfigEntries(propertyInLoad);
				}
				if(propertyOutLoad != -1){
					statusConfigOutLoad = pc.getRemoteProject().getStatusConfigEntries(propertyOutLoad);
				}
				return getThresholdCalculatedForStatusConfigEntries(statusConfigInLoad, statusConfigOutLoad);
			}else{
				final String psmName1 = pc.getRemoteProject().getPropertyTypeInfo(endpoint).psmName; 
				lowerThreshold = pc.getRemoteProject().getLowerThresholdValue(psmName1);
				upperThreshold = pc.getRemoteProject().getUpperThresholdValue(psmName1);
			}
		}else{
			lowerThreshold = 0;
			upperThreshold = 100;
		}
		return new double[]{lowerThreshold, upperThreshold};
	}

	private BeanSeparator beanSeparator1;
	private BeanSeparator beanSeparator2;
	private BeanSeparator beanSeparator3;
	private JCheckBox checkBoxPollPortLink;
	private JCheckBox checkBoxPollPortLoad;
	private JCheckBox checkBoxPollPortRedundancy;
	private JCheckBox checkBoxPollPortWlan;
	private JCheckBox checkBoxPollPortWlanSnr;
	private JCheckBox checkBoxPortLowerThreshold;
	private JCheckBox checkBoxPortUpperThreshold;
	private JCheckBox checkBoxRecordLinkHistroy;
	private JCheckBox checkBoxRecordLoadHistroy;
	private JCheckBox checkBoxRecordSnrHistroy;
	private JTextField editFieldBuffersize;
	private JTextField editFieldLowerThreshold;
	private JTextField editFieldUpperThreshold;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel6;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JSeparator jSeparator1;
	private JLabel labelBlanks;
	private JLabel labelBuffersize;
	private JLabel labelComment;
	private JLabel labelPollingInterval;
	private JLabel labelRecord;
	/**
	 * Holds the automatic entry followed by the media type names; its index maps to media types as
	 * set up in the constructor.
	 */
	private JComboBox lineTerminationComboBox;
	private JLabel lineTerminationLabel;
	private JPanel lineTerminationPanel;
	private JLabel lineWidthLabel;
	private JCheckBox lineWidthSpeedCheckBox;
	private JLabel terminationSymbolPreviewLabel;
	private BeanTimeIntervalEditor timeInterval;
	private JComboBox treeFilterComboBox;

        /**
         * Tab model for openDialogAsTab: tab 0 is a new DialogPropertyConnection loaded with the
         * model's gc, and tabs 1 and 2 come from the parent property container model.
         */
        @SuppressWarnings("serial")
	static class DialogConnectionTabBookModel extends DialogPropertyContainer.DialogPropertyContainerTabBookModel {
		public DialogConnectionTabBookModel(int guiContainer, TabDialog dialog, IhvDialogContext context) {
			super(guiContainer, dialog, null, false, context);
		}

		@Override
		public JComponent createComponent(int index) {
			if (index > 0) {

				// Index 1 maps to the parent's index 0, while index 2 and any higher index reach
				// the parent unchanged.
				if (index == 1) {
					index = 0;
				} else if (index == 2) {
					index = 2;
				}
				return super.createComponent(index);
			} else {

				
				// getTitle is read after displayValues, which sets the panel title from the
				// connection's label, so the dialog title shows that label.
				DialogPropertyConnection dialogConnection = new DialogPropertyConnection(dialogContext);
				dialogConnection.displayValues(gc);
				Translator.instance().localizeComponent(dialogConnection);
				dialog.setTitle(Translator.instance().getTranslation(dialogConnection.getTitle()));
				return dialogConnection;

			}
		}

		@Override
		public String[] getTabLabels() {
			// Three labels, matching the three indexes that createComponent handles.
			Translator tl = Translator.instance();
			final String[] tabs = { tl.getTranslation("CONNECTION"), tl.getTranslation("PROPERTIES"), tl.getTranslation("STATUS_REASON") };
			return tabs;
		}
	}
}
