/*
 * Collects auto-topology settings (discovery scope, unmanaged nodes, topology update method,
 * layout and recursion) in a Swing panel and returns them as an immutable AutodiscoveryInfo.
 * openDialog builds the panel, applies the previous result from the static lastSettings through
 * setPresets, and wraps the panel in an ok/cancel dialog. When setVisible returns, it reads
 * getAutodiscoveryInfo and stores that result back into lastSettings. The dialog's messageOK and
 * messageCancel callbacks set the cancel flag that ends up in the result. Clicking the correct or
 * update topology button while auto layout is selected asks the user whether to switch to manual
 * layout.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.TopologyUpdateMethod;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Dialog for the settings of the AutoTopology.<br>
 * <br>
 * Pasted into an ok/cancel dialog, dialog settings can be obtained via get-methods.
 */
public class DialogAutoTopology extends IHVPanel {

	/**
	 * Immutable snapshot of one dialog result; every field is final and set once in the
	 * constructor, so callers can keep it without it changing under them.
	 */
	public static class AutodiscoveryInfo {
		
		/**
		 * Produced by getAutodiscoveryInfo as TUM_ALL_NEW, TUM_COMPLETE or TUM_CORRECT; setPresets
		 * reads it back through value() and expects 0, 1 and 2 for the new, update and correct
		 * buttons.
		 */
		public final TopologyUpdateMethod updateMethod;		
		public final boolean autoLayout;
		public final boolean recursive;
		public final boolean discoverEntireNetwork;
		public final boolean unmanagedNodes;
		/**
		 * True only when messageCancel ran last before getAutodiscoveryInfo; a snapshot taken
		 * before either callback runs reports false.
		 */
		public final boolean cancel;
		
		/**
		 * Parameter order differs from field order: cancel comes first and recursive last, so
		 * positional callers such as getAutodiscoveryInfo must follow this order exactly, because
		 * the five booleans are not type-checked against each other.
		 */
		public AutodiscoveryInfo(
			boolean cancel,	
			TopologyUpdateMethod updateMethod,
			boolean autoLayout,
			boolean discoverEntireNetwork,
			boolean unmanagedNodes,
			boolean recursive)
		{
			// Each assignment matches its parameter by name, so the mismatched parameter order
			// does not mix up the fields.
			this.updateMethod = updateMethod;
			this.autoLayout = autoLayout;
			this.recursive = recursive;
			this.discoverEntireNetwork = discoverEntireNetwork;
			this.unmanagedNodes = unmanagedNodes;
			this.cancel = cancel;
		}
	}
	
	// BEGIN user defined JFormDesigner fields
    private boolean cancel;
    /**
     * Keeps the entire-network and infrastructure radio buttons mutually exclusive, which is what
     * lets getAutodiscoveryInfo read the scope from one button's isSelected.
     */
    private ButtonGroup discoveryButtonGroup;
    private JRadioButton discoverEntireNetworkRadioButton;
    private JLabel discoverEntireNetworkLabel;
    private JRadioButton discoverInfrastructureRadioButton;
    private JLabel discoverInfrastructureLabel;
    /**
     * Holds the new, update and correct topology buttons; because they are exclusive, the if-chain
     * in getAutodiscoveryInfo sees at most one of them selected.
     */
    private ButtonGroup updateMethodButtonGroup;
    private ButtonGroup layoutButtonGroup;
    private ButtonGroup recursiveButtonGroup;
    /**
     * Has weight 1.0 in grid column 6 and, together with leftFiller, takes up surplus width and
     * height when the dialog grows.
     */
    private JLabel rightFiller;
    private JCheckBox unmanagedNodesCheckBox;
    private JLabel unmanagedNodesLabel;
    /**
     * Heading of the unmanaged-nodes block; it spans only columns 0 to 2 so the update-method
     * heading can share row 6.
     */
    private BeanSeparator unmanagedNodesSeparator;
    /**
     * Heading of the discovery-scope block, spanning six columns across the whole panel.
     */
    private BeanSeparator discoverySeparator;
    // END user defined JFormDesigner fields
    
    /** remembers last settings by user */
    private static AutodiscoveryInfo lastSettings = null;
    
    
    /**
     * Shows a dialog to configure AutodiscoveryInfo.
     * 
     * @param parent owner window of the dialog
     * @param context dialog context
     * @return AutodiscoveryInfo; its cancel flag tells whether the dialog was cancelled
     */
    public static AutodiscoveryInfo openDialog(Window parent, IhvDialogContext context) {
    	// The constructor already applies built-in defaults, which the remembered settings on the
    	// next line override.
    	final DialogAutoTopology panel = new DialogAutoTopology(context);
    	// On the first call lastSettings is null, so setPresets only selects the correct topology
    	// button, replacing the constructor's new-topology default.
    	panel.setPresets(lastSettings);
		final OkCancelDialog dialog = new IhvOkCancelDialog(parent, panel, new IhvDialogContext(context, true), true);
		dialog.setTitle("AUTOTOPOLOGY_CONFIGURATION");  //$NON-NLS-1$
		// Localisation runs after setTitle and before pack, so the preferred sizes pack computes
		// are based on the translated texts rather than the keys.
		Translator.instance().localizeComponent(dialog);
		dialog.pack();
		dialog.centerToOwner();
		// Passes the negation of ProjectCache's free-mode flag, so the modify buttons are disabled
		// while free mode is on.
		dialog.setEnabledModifyButtons(!ProjectCache.instance().isFreeMode());
		dialog.setVisible(true);
		// Stored whether the user confirmed or cancelled, so a cancelled session's choices still
		// become the presets of the next openDialog call.
		lastSettings = panel.getAutodiscoveryInfo();
		return lastSettings;
    }
    
	/**
	 * Programmatic setSelected does not fire the buttons' ActionListeners, so applying presets
	 * never shows the switch-to-manual-layout prompt.
	 */
	private void setPresets(AutodiscoveryInfo presets) {
		if (presets != null) {
			// Each radio pair receives complementary values; within a ButtonGroup the true call
			// makes the selection, and the paired false call leaves that choice intact.
			autoLayoutRadioButton.setSelected(presets.autoLayout);
			manualLayoutRadioButton.setSelected(!presets.autoLayout);
			autoTopoRecursiveRadioButton.setSelected(presets.recursive);
			autoTopoThisMapRadioButton.setSelected(!presets.recursive);
			discoverEntireNetworkRadioButton.setSelected(presets.discoverEntireNetwork);
			discoverInfrastructureRadioButton.setSelected(!presets.discoverEntireNetwork);
			unmanagedNodesCheckBox.setSelected(presets.unmanagedNodes);
			
			// Maps 0 to new, 1 to update and 2 to correct; any other value selects nothing here,
			// which leaves the constructor's new-topology default in place.
			switch (presets.updateMethod.value()) {
			case 0 :
				newTopologyRadioButton.setSelected(true);
				break;
				
			case 1 :
				updateTopologyRadioButton.setSelected(true);
				break;
				
			case 2 :
				correctTopologyRadioButton.setSelected(true);
				break;
			}
		} else {
			// With no earlier result, only the update method changes from the constructor
			// defaults; layout, recursion, scope and unmanaged nodes keep their constructor
			// values.
			correctTopologyRadioButton.setSelected(true);
		}
	}
	
	/**
	 * Runs without any previous settings; openDialog applies setPresets afterwards.
	 */
	public DialogAutoTopology(IhvDialogContext context) {
		super(context);
		// Must come before the setSelected calls below, because every component field is null
		// until initComponents creates it.
		this.initComponents();

		// initialise member
		this.unmanagedNodesCheckBox.setSelected(true);
		// default is: create new topology
		this.newTopologyRadioButton.setSelected(true);
		// default is: layout new topology
		this.autoLayoutRadioButton.setSelected(true);
		// default is: do auto topo for this map only
		this.autoTopoThisMapRadioButton.setSelected(true);
		// default is: discover entire network
		this.discoverEntireNetworkRadioButton.setSelected(true);
	}
	
	/**
	 * collect all selections in the AutodiscoverInfo instance
	 * 
	 * @return AutodiscoverInfo
	 */
	public AutodiscoveryInfo getAutodiscoveryInfo() {
		
		// TUM_ALL_NEW is the fallback: it is kept when the new button is selected, or when no
		// update-method button is selected at all.
		TopologyUpdateMethod updateMethod = TopologyUpdateMethod.TUM_ALL_NEW;
		if (updateTopologyRadioButton.isSelected()) {
			updateMethod = TopologyUpdateMethod.TUM_COMPLETE;
		}
		// Checked after the update button, so TUM_CORRECT would win if both were selected; the
		// shared ButtonGroup prevents that.
		if (correctTopologyRadioButton.isSelected()) {
			updateMethod = TopologyUpdateMethod.TUM_CORRECT;
		}
		final boolean autoLayout = autoLayoutRadioButton.isSelected();
		final boolean recursive = autoTopoRecursiveRadioButton.isSelected();
		final boolean discoverEntireNetwork = discoverEntireNetworkRadioButton.isSelected();
		final boolean unmanagedNodes = unmanagedNodesCheckBox.isSelected();
		// Arguments follow the constructor's order: cancel, method, autoLayout,
		// discoverEntireNetwork, unmanagedNodes and finally recursive.
		return new AutodiscoveryInfo(cancel, updateMethod, autoLayout,
				discoverEntireNetwork, unmanagedNodes, recursive);
	}


	/**
	 * Ignores the ok argument, clears the cancel flag and returns true unconditionally.
	 */
	public boolean messageOK(boolean ok) {
		this.cancel = false;
		return true;
	}
	
	/**
	 * Marks the result as cancelled and returns true; the current selections are still collected
	 * by getAutodiscoveryInfo afterwards.
	 */
	public boolean messageCancel() {
		this.cancel = true;
		return true;
	}


	/**
	 * Builds a GridBagLayout grid of columns 0 to 6 and rows 0 to 19. Discovery scope spans rows 1
	 * to 5. Unmanaged nodes (columns 0 to 2) sits beside the update method (columns 3 to 5) from
	 * row 6. Layout and recursion share rows 14 to 18. Row 19 holds the fillers.
	 */
	private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        updateMethodButtonGroup = new ButtonGroup();
        // The button groups are created before the buttons are added to them below.
        layoutButtonGroup = new ButtonGroup();
        recursiveButtonGroup = new ButtonGroup();
        discoveryButtonGroup = new ButtonGroup();
        // titleLabel is placed with RELATIVE coordinates and added first, so it lands in row 0
        // above the discovery separator in row 1.
        titleLabel = new JLabel();
        discoverySeparator = new BeanSeparator();
        discoverEntireNetworkRadioButton = new JRadioButton();
        discoverEntireNetworkLabel = new JLabel();
        discoverInfrastructureRadioButton = new JRadioButton();
        discoverInfrastructureLabel = new JLabel();
        unmanagedNodesSeparator = new BeanSeparator();
        unmanagedNodesCheckBox = new JCheckBox();
        unmanagedNodesLabel = new JLabel();
        topoMethodSeparator = new BeanSeparator();
        correctTopologyRadioButton = new JRadioButton();
        updateTopologyRadioButton = new JRadioButton();
        newTopologyRadioButton = new JRadioButton();
        layoutSeparator = new BeanSeparator();
        autoLayoutRadioButton = new JRadioButton();
        manualLayoutRadioButton = new JRadioButton();
        rangeSeparator = new BeanSeparator();
        autoTopoThisMapRadioButton = new JRadioButton();
        autoTopoRecursiveRadioButton = new JRadioButton();
        jLabel4 = new JLabel();
        jLabel2 = new JLabel();
        leftFiller = new JLabel();
        jLabel1 = new JLabel();
        rightFiller = new JLabel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- titleLabel ----
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("TOPOLOGY_TITLE"); //$NON-NLS-1$
        add(titleLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 6, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0));

        //---- discoverySeparator ----
        discoverySeparator.setText("DISCOVERY_DEVICE_SCOPE"); //$NON-NLS-1$
        add(discoverySeparator, new GridBagConstraints(0, 1, 6, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0));

        //---- discoverEntireNetworkRadioButton ----
        discoveryButtonGroup.add(discoverEntireNetworkRadioButton);
        // Texts here are translation keys; localizeComponent in openDialog replaces them with the
        // translated strings.
        discoverEntireNetworkRadioButton.setText("DISCOVER_TOPOLOGY_COMPLETE"); //$NON-NLS-1$
        add(discoverEntireNetworkRadioButton, new GridBagConstraints(1, 2, 5, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- discoverEntireNetworkLabel ----
        discoverEntireNetworkLabel.setText("DISCOVER_TOPOLOGY_COMPLETE_EXPLANATION"); //$NON-NLS-1$
        // Each explanation label sits one row below its radio button and one column further right,
        // so it appears indented under that button.
        add(discoverEntireNetworkLabel, new GridBagConstraints(2, 3, 4, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- discoverInfrastructureRadioButton ----
        discoveryButtonGroup.add(discoverInfrastructureRadioButton);
        discoverInfrastructureRadioButton.setText("DISCOVER_TOPOLOGY_INFRASTRUCTURE"); //$NON-NLS-1$
        add(discoverInfrastructureRadioButton, new GridBagConstraints(1, 4, 5, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- discoverInfrastructureLabel ----
        discoverInfrastructureLabel.setText("DISCOVER_TOPOLOGY_INFRASTRUCTURE_EXPLANATION"); //$NON-NLS-1$
        add(discoverInfrastructureLabel, new GridBagConstraints(2, 5, 4, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 5), 0, 0));

        //---- unmanagedNodesSeparator ----
        unmanagedNodesSeparator.setText("UNMANAGED_NODES"); //$NON-NLS-1$
        add(unmanagedNodesSeparator, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0));

        //---- unmanagedNodesCheckBox ----
        unmanagedNodesCheckBox.setText("DISCOVER_UNMANAGED_NODES"); //$NON-NLS-1$
        // An empty border and zero margin remove the checkbox's default padding, so its position
        // comes only from the GridBag insets.
        unmanagedNodesCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        unmanagedNodesCheckBox.setMargin(new Insets(0, 0, 0, 0));
        unmanagedNodesCheckBox.setVerticalTextPosition(SwingConstants.TOP);
        add(unmanagedNodesCheckBox, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));

        //---- unmanagedNodesLabel ----
        unmanagedNodesLabel.setText("DISCOVER_UNMANAGED_NODES_EXPLANATION"); //$NON-NLS-1$
        add(unmanagedNodesLabel, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 8, 5, 5), 0, 0));

        //---- topoMethodSeparator ----
        topoMethodSeparator.setText("TOPOLOGY_UPDATE_METHOD_TITLE"); //$NON-NLS-1$
        add(topoMethodSeparator, new GridBagConstraints(3, 6, 3, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 5, 5), 0, 0));

        //---- correctTopologyRadioButton ----
        updateMethodButtonGroup.add(correctTopologyRadioButton);
        // The correct button shows the UPDATE_TOPOLOGY key, while the update button shows
        // COMPLEMENT_TOPOLOGY; button names and keys differ.
        correctTopologyRadioButton.setText("UPDATE_TOPOLOGY"); //$NON-NLS-1$
        correctTopologyRadioButton.setVerticalTextPosition(SwingConstants.TOP);
        // Fires only on user clicks, not on setSelected, and leads to the auto-layout confirmation
        // in checkLayout.
        correctTopologyRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                correctTopologyRadioButtonActionPerformed(e);
            }
        });
        // Although it is created first, the correct button is placed in row 11, below new (row 7)
        // and update (row 9).
        add(correctTopologyRadioButton, new GridBagConstraints(4, 11, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- updateTopologyRadioButton ----
        updateMethodButtonGroup.add(updateTopologyRadioButton);
        updateTopologyRadioButton.setText("COMPLEMENT_TOPOLOGY"); //$NON-NLS-1$
        updateTopologyRadioButton.setVerticalTextPosition(SwingConstants.TOP);
        updateTopologyRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateTopologyRadioButtonActionPerformed(e);
            }
        });
        add(updateTopologyRadioButton, new GridBagConstraints(4, 9, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- newTopologyRadioButton ----
        updateMethodButtonGroup.add(newTopologyRadioButton);
        newTopologyRadioButton.setText("NEW_TOPOLOGY"); //$NON-NLS-1$
        newTopologyRadioButton.setVerticalTextPosition(SwingConstants.TOP);
        // The new-topology handler only calls checkButtons and never prompts about layout.
        newTopologyRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newTopologyRadioButtonActionPerformed(e);
            }
        });
        add(newTopologyRadioButton, new GridBagConstraints(4, 7, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- layoutSeparator ----
        layoutSeparator.setText("AUTO_LAYOUT_TITLE"); //$NON-NLS-1$
        add(layoutSeparator, new GridBagConstraints(0, 14, 3, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 5), 0, 0));

        //---- autoLayoutRadioButton ----
        layoutButtonGroup.add(autoLayoutRadioButton);
        autoLayoutRadioButton.setText("DO_AUTO_LAYOUT"); //$NON-NLS-1$
        autoLayoutRadioButton.setVerticalTextPosition(SwingConstants.TOP);
        add(autoLayoutRadioButton, new GridBagConstraints(1, 15, 2, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- manualLayoutRadioButton ----
        layoutButtonGroup.add(manualLayoutRadioButton);
        manualLayoutRadioButton.setText("DO_MANUAL_LAYOUT"); //$NON-NLS-1$
        manualLayoutRadioButton.setVerticalTextPosition(SwingConstants.TOP);
        add(manualLayoutRadioButton, new GridBagConstraints(1, 17, 2, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- rangeSeparator ----
        rangeSeparator.setText("AUTO_TOPOLOGY_RECURSIVE"); //$NON-NLS-1$
        add(rangeSeparator, new GridBagConstraints(3, 14, 3, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 5, 5), 0, 0));

        //---- autoTopoThisMapRadioButton ----
        recursiveButtonGroup.add(autoTopoThisMapRadioButton);
        autoTopoThisMapRadioButton.setText("AUTOTOPO_THIS_MAP_ONLY"); //$NON-NLS-1$
        autoTopoThisMapRadioButton.setVerticalTextPosition(SwingConstants.TOP);
        // Wired to a handler with an empty body; the recursive button below has no listener.
        autoTopoThisMapRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                autoTopoThisMapRadioButtonActionPerformed(e);
            }
        });
        add(autoTopoThisMapRadioButton, new GridBagConstraints(4, 15, 2, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- autoTopoRecursiveRadioButton ----
        recursiveButtonGroup.add(autoTopoRecursiveRadioButton);
        autoTopoRecursiveRadioButton.setText("AUTOTOPO_RECURSIVE"); //$NON-NLS-1$
        autoTopoRecursiveRadioButton.setVerticalTextPosition(SwingConstants.TOP);
        add(autoTopoRecursiveRadioButton, new GridBagConstraints(4, 17, 2, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        //---- jLabel4 ----
        jLabel4.setText("    "); //$NON-NLS-1$
        // The strings of spaces give otherwise empty columns a minimum width, which produces the
        // indentation of the radio buttons and explanation labels.
        add(jLabel4, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        //---- jLabel2 ----
        jLabel2.setText("     "); //$NON-NLS-1$
        add(jLabel2, new GridBagConstraints(4, 19, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        //---- leftFiller ----
        leftFiller.setText(" "); //$NON-NLS-1$
        // leftFiller in column 2 and rightFiller in column 6 each carry weight 1.0 in both
        // directions, so surplus width is shared between those columns and surplus height goes to
        // row 19 at the bottom.
        add(leftFiller, new GridBagConstraints(2, 19, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        //---- jLabel1 ----
        jLabel1.setText("    "); //$NON-NLS-1$
        add(jLabel1, new GridBagConstraints(3, 12, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        //---- rightFiller ----
        rightFiller.setText(" "); //$NON-NLS-1$
        add(rightFiller, new GridBagConstraints(6, 19, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        //---- jLabel3 ----
        jLabel3.setText("NEW_TOPOLOGY_EXPLANATION"); //$NON-NLS-1$
        // Explanations of the update methods sit in column 5, in rows 8, 10 and 12, directly below
        // the new, update and correct buttons.
        add(jLabel3, new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- jLabel5 ----
        jLabel5.setText("COMPLEMENT_TOPOLOGY_EXPLANATION"); //$NON-NLS-1$
        add(jLabel5, new GridBagConstraints(5, 10, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- jLabel6 ----
        jLabel6.setText("UPDATE_TOPOLOGY_EXPLANATION"); //$NON-NLS-1$
        // Holds the UPDATE_TOPOLOGY_EXPLANATION key, which matches the correct button's
        // UPDATE_TOPOLOGY text.
        add(jLabel6, new GridBagConstraints(5, 12, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- jLabel7 ----
        jLabel7.setText("DO_AUTO_LAYOUT_EXPLANATION"); //$NON-NLS-1$
        // Layout explanations go in column 2, rows 16 and 18, below the auto and manual layout
        // buttons.
        add(jLabel7, new GridBagConstraints(2, 16, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- jLabel8 ----
        jLabel8.setText("DO_MANUAL_LAYOUT_EXPLANATION"); //$NON-NLS-1$
        add(jLabel8, new GridBagConstraints(2, 18, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- jLabel9 ----
        jLabel9.setText("AUTOTOPO_THIS_MAP_ONLY_EXPLANATION"); //$NON-NLS-1$
        // Recursion explanations go in column 5, rows 16 and 18, below the this-map and recursive
        // buttons.
        add(jLabel9, new GridBagConstraints(5, 16, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- jLabel10 ----
        jLabel10.setText("AUTOTOPO_RECURSIVE_EXPLANATION"); //$NON-NLS-1$
        add(jLabel10, new GridBagConstraints(5, 18, 1, 1, 0.0, 0.0,
            GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(2, 10, 5, 5), 0, 0));

        //---- jLabel11 ----
        jLabel11.setText("     "); //$NON-NLS-1$
        add(jLabel11, new GridBagConstraints(1, 19, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
	} 

	/**
	 * Runs after the ButtonGroup has already switched the selection to correct, so the prompt
	 * refers to a choice that is already made.
	 */
	private void correctTopologyRadioButtonActionPerformed(ActionEvent e) {
		// if layout is set to "AutoLayout" then ask user if that's OK
		if (this.autoLayoutRadioButton.isSelected()) {
			// show confirm dialog
			this.checkLayout();
		}
		// Runs whatever the user answered in the prompt, because it comes after the layout check.
		this.checkButtons();
	}

	private void newTopologyRadioButtonActionPerformed(ActionEvent e) {
		this.checkButtons();
	}

	/**
	 * Same prompt as for the correct button: complementing an existing topology with auto layout
	 * selected asks whether to switch to manual layout.
	 */
	private void updateTopologyRadioButtonActionPerformed(ActionEvent e) {
		// if layout is set to "AutoLayout" then ask user if that's OK
		if (this.autoLayoutRadioButton.isSelected()) {
			// show confirm dialog
			this.checkLayout();
		}
		this.checkButtons();
	}
	
	/**
	 * Displays a yes/no option dialog asking whether to switch to manual layout.
	 * If "yes" was chosen, the layout is set to "Manual layout"; otherwise
	 * nothing changes.
	 */
	private void checkLayout() {
		Translator translator = Translator.instance();

		// Parented to this panel; the message and title are translated on the spot because the
		// prompt is created after localizeComponent has already run.
		int layoutState = IHVOptionPane.showConfirmDialog(this, translator.getTranslation("SWITCH_TO_MANUAL_LAYOUT"), //$NON-NLS-1$
				translator.getTranslation("LAYOUT"), //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		// Any other answer, including closing the prompt, keeps auto layout; the setSelected call
		// changes the layout without firing any listener.
		if (layoutState == JOptionPane.YES_OPTION) {
			this.manualLayoutRadioButton.setSelected(true);
		}
	}
	
	/**
	 * Empty handler, reached only from clicks on the this-map-only button.
	 */
	private void autoTopoThisMapRadioButtonActionPerformed(ActionEvent e) {
	}

	/**
	 * Hook for enabling/disabling buttons depending on the current selection;
	 * currently does nothing.
	 */
	private void checkButtons() {
	}
    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JLabel titleLabel;
    private BeanSeparator topoMethodSeparator;
    /**
     * The correct button maps to TUM_CORRECT in getAutodiscoveryInfo and is selected by preset
     * value 2.
     */
    private JRadioButton correctTopologyRadioButton;
    /**
     * The update button maps to TUM_COMPLETE and is selected by preset value 1.
     */
    private JRadioButton updateTopologyRadioButton;
    /**
     * The new button maps to TUM_ALL_NEW, is selected by preset value 0, and is also the fallback
     * when no update-method button is selected.
     */
    private JRadioButton newTopologyRadioButton;
    private BeanSeparator layoutSeparator;
    /**
     * Its isSelected becomes autoLayout, and while it is selected clicking correct or update opens
     * the layout prompt.
     */
    private JRadioButton autoLayoutRadioButton;
    private JRadioButton manualLayoutRadioButton;
    private BeanSeparator rangeSeparator;
    private JRadioButton autoTopoThisMapRadioButton;
    /**
     * Its isSelected becomes the recursive flag; the this-map button is the other member of the
     * same group.
     */
    private JRadioButton autoTopoRecursiveRadioButton;
    private JLabel jLabel4;
    private JLabel jLabel2;
    private JLabel leftFiller;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
