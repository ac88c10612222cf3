/*
 * Builds and runs a Swing panel where the user sets up an automatic topology run: device scope,
 * whether unmanaged nodes are included, the topology update method, automatic or manual layout,
 * and this map only or recursive. openDialog builds the panel, applies the previous run's choices
 * from the static lastSettings, wraps the panel in an IhvOkCancelDialog and shows it. After
 * setVisible returns, openDialog reads the buttons through getAutodiscoveryInfo, stores the result
 * back in lastSettings and returns it. The cancel flag in that result comes from messageOK and
 * messageCancel, and release calls messageCancel when OK was never pressed. Picking the correct or
 * update method while automatic layout is selected asks the user whether to switch to manual
 * layout.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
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
 * The selected buttons are the panel's only model; getAutodiscoveryInfo turns them into an
 * AutodiscoveryInfo, and setPresets does the reverse.
 */
public class DialogAutoTopology extends IHVPanel
{
	
	/**
	 * Reported as AutodiscoveryInfo.cancel. It starts false and only messageCancel sets it true,
	 * so it stays false if neither messageOK nor messageCancel has run before
	 * getAutodiscoveryInfo.
	 */
	private boolean cancel;
	/**
	 * Only messageOK sets this; release reads it to decide whether closing the panel counts as a
	 * cancel.
	 */
	private boolean ok_pressed = false;

	/**
	 * Static, so every instance shares it. openDialog writes each result here, cancelled ones
	 * included, and the next openDialog passes it to setPresets. It is null until the first run.
	 */
	private static AutodiscoveryInfo lastSettings = null;
	
	private JRadioButton autoLayoutRadioButton;
	private JRadioButton autoTopoRecursiveRadioButton;
	private JRadioButton autoTopoThisMapRadioButton;
	private JRadioButton correctTopologyRadioButton;
	private JLabel discoverEntireNetworkLabel;
	private JRadioButton discoverEntireNetworkRadioButton;
	private JLabel discoverInfrastructureLabel;
	private JRadioButton discoverInfrastructureRadioButton;
	private ButtonGroup discoveryButtonGroup;
	private BeanSeparator discoverySeparator;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private ButtonGroup layoutButtonGroup;
	private BeanSeparator layoutSeparator;
	/**
	 * Along with rightFiller, these are the only components given weight, so they take up any
	 * extra space when the dialog is larger than its packed size.
	 */
	private JLabel leftFiller;
	private JRadioButton manualLayoutRadioButton;
	private JRadioButton newTopologyRadioButton;
	private BeanSeparator rangeSeparator;
	private ButtonGroup recursiveButtonGroup;
	private JLabel rightFiller;
	private JLabel titleLabel;
	private BeanSeparator topoMethodSeparator;
	private JCheckBox unmanagedNodesCheckBox;
	private JLabel unmanagedNodesLabel;
	private BeanSeparator unmanagedNodesSeparator;
	private ButtonGroup updateMethodButtonGroup;
	private JRadioButton updateTopologyRadioButton;

	
	/**
	 * An immutable snapshot of the dialog's choices: every field is final and set once in the
	 * constructor.
	 */
	public static class AutodiscoveryInfo
	{
		public final TopologyUpdateMethod updateMethod;
		public final boolean autoLayout;
		public final boolean recursive;
		public final boolean discoverEntireNetwork;
		public final boolean unmanagedNodes;
		public final boolean cancel;
		


		/**
		 * The parameter order differs from the field order because discoverEntireNetwork and
		 * unmanagedNodes come before recursive. Callers must pass the arguments in this order, as
		 * getAutodiscoveryInfo does.
		 */
		public AutodiscoveryInfo(boolean cancel, TopologyUpdateMethod updateMethod, boolean autoLayout, boolean discoverEntireNetwork, boolean unmanagedNodes, boolean recursive)
		{
			this.updateMethod = updateMethod;
			this.autoLayout = autoLayout;
			this.recursive = recursive;
			this.discoverEntireNetwork = discoverEntireNetwork;
			this.unmanagedNodes = unmanagedNodes;
			this.cancel = cancel;			
		}
	}
	
	
	public static AutodiscoveryInfo openDialog(Window parent, IhvDialogContext context)
	{
		final DialogAutoTopology innerDialog = new DialogAutoTopology(context);
		// This must come after the constructor, which selects the defaults, so that the stored
		// choices override them; setPresets handles the null case of a first run.
		innerDialog.setPresets(lastSettings);

		OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog, new IhvDialogContext(context, true), true);
		dialog.setTitle("AUTOTOPOLOGY_CONFIGURATION");
		
		// Localization runs after every component has its key text from initComponents. pack runs
		// after it, so the preferred sizes are computed from the translated text.
		Translator.instance().localizeComponent(dialog);
		dialog.pack();
		dialog.centerToOwner();
		
		// Passes false to setEnabledModifyButtons whenever ProjectCache reports free mode.
		dialog.setEnabledModifyButtons(!ProjectCache.instance().isFreeMode());

		dialog.setVisible(true);
		// The panel is read right after setVisible(true), which relies on that call blocking until
		// the dialog closes. The cancel flag read here holds whatever messageOK, messageCancel or
		// release last set.
		lastSettings = innerDialog.getAutodiscoveryInfo();
		return lastSettings;		
	}
	
	
	/**
	 * Calls super.release first. If messageOK never ran, the panel is then marked as cancelled, so
	 * a dialog closed any other way reports cancel as true.
	 */
	@Override
	public void release(ReleaseContext context)
	{
		super.release(context);
		if (!ok_pressed)
			messageCancel();		
	}
	
	
	/**
	 * Restores the choices of the previous run. Within a ButtonGroup, setSelected(false) does not
	 * clear a selection, so in each pair only the call that passes true has an effect and the
	 * group drops its partner.
	 */
	private void setPresets(AutodiscoveryInfo lastSettings)
	{
		if (lastSettings != null)
		{
    		this.autoLayoutRadioButton.setSelected(lastSettings.autoLayout);
    		this.manualLayoutRadioButton.setSelected(!lastSettings.autoLayout);
    		this.autoTopoRecursiveRadioButton.setSelected(lastSettings.recursive);
    		this.autoTopoThisMapRadioButton.setSelected(!lastSettings.recursive);
    		this.discoverEntireNetworkRadioButton.setSelected(lastSettings.discoverEntireNetwork);
    		this.discoverInfrastructureRadioButton.setSelected(!lastSettings.discoverEntireNetwork);
    		this.unmanagedNodesCheckBox.setSelected(lastSettings.unmanagedNodes);
    		// Maps the stored method's integer value to a button: 0 to new, 1 to update, 2 to
    		// correct. getAutodiscoveryInfo never stores a null method, so a value that came from
    		// openDialog is safe to dereference here.
    		switch (lastSettings.updateMethod.value())
    		{
       			case 0 : this.newTopologyRadioButton.setSelected(true);
                break; 			
    			case 1 : this.updateTopologyRadioButton.setSelected(true); 
    			break;
    			case 2 : this.correctTopologyRadioButton.setSelected(true); 
    			break;
    			// Any other value keeps the constructor's default, the new-topology button.
    			default:
    			break;
    		}
		}
		else
		{
            // On a first run this replaces the constructor's new-topology default with the correct
            // method, while the other constructor defaults stay in place.
            correctTopologyRadioButton.setSelected(true); 
		}
	}
	
	
	/**
	 * initComponents must run first because every component field is null until then. The default
	 * selections that follow are what setPresets overrides or, for a null argument, mostly keeps.
	 */
	public DialogAutoTopology(IhvDialogContext context)
	{
		super(context);
		initComponents();
		unmanagedNodesCheckBox.setSelected(true);
		newTopologyRadioButton.setSelected(true);
		autoLayoutRadioButton.setSelected(true);
		autoTopoThisMapRadioButton.setSelected(true);
		discoverEntireNetworkRadioButton.setSelected(true);
	}
	


	/**
	 * Builds the result from the current button states only, together with the cancel flag.
	 */
	public AutodiscoveryInfo getAutodiscoveryInfo()
	{
		// TUM_ALL_NEW is the fallback when neither of the next two buttons is selected. For
		// example, with correctTopologyRadioButton selected the first check fails and the second
		// sets TUM_CORRECT; the group allows only one of these buttons to be selected at a time.
		TopologyUpdateMethod updateMethod = TopologyUpdateMethod.TUM_ALL_NEW;
		if (this.updateTopologyRadioButton.isSelected())
			updateMethod = TopologyUpdateMethod.TUM_COMPLETE; 
		if (this.correctTopologyRadioButton.isSelected())
			updateMethod = TopologyUpdateMethod.TUM_CORRECT;
		boolean autoLayout = autoLayoutRadioButton.isSelected();
		boolean recursive = this.autoTopoRecursiveRadioButton.isSelected();
		boolean discoverEntireNetwork = this.discoverEntireNetworkRadioButton.isSelected();
		boolean discoverUnmanaged = unmanagedNodesCheckBox.isSelected();

		// The arguments follow the constructor's order, with recursive last.
		return new AutodiscoveryInfo(cancel, updateMethod, autoLayout, discoverEntireNetwork, discoverUnmanaged, recursive);
	}


	/**
	 * Ignores showError and always returns true, so there is nothing to validate. Marking
	 * ok_pressed here is what stops release from turning the result into a cancel.
	 */
	@Override
	public boolean messageOK(boolean showError)
	{
		cancel = false;
		this.ok_pressed = true;
		return true;
	}
	
	
	/**
	 * Always returns true; release also reaches this when OK was not pressed.
	 */
	public boolean messageCancel()
	{
		cancel = true;
		return true;
	}
	

	/**
	 * Creates every component and places it on a GridBagLayout grid of columns 0 to 6. The title
	 * and the discovery scope use the full width; below that, the unmanaged-nodes and layout
	 * sections sit in columns 0 to 2 and the update-method and range sections in columns 3 to 5.
	 */
	private void initComponents()
	{
		updateMethodButtonGroup = new ButtonGroup();
		layoutButtonGroup = new ButtonGroup();
		recursiveButtonGroup = new ButtonGroup();
		discoveryButtonGroup = new ButtonGroup();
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

		setLayout(new GridBagLayout());

		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("TOPOLOGY_TITLE");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// gridx and gridy are left at RELATIVE, so as the first component added the title goes to
		// row 0, column 0, spanning six columns.
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(titleLabel, gridBagConstraints);

		discoverySeparator.setText("DISCOVERY_DEVICE_SCOPE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(discoverySeparator, gridBagConstraints);

		// Joining the group makes the entire-network and infrastructure buttons mutually
		// exclusive, which getAutodiscoveryInfo and setPresets depend on.
		discoveryButtonGroup.add(discoverEntireNetworkRadioButton);
		discoverEntireNetworkRadioButton.setText("DISCOVER_TOPOLOGY_COMPLETE");		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(discoverEntireNetworkRadioButton, gridBagConstraints);

		// Each explanation label sits one column to the right of its button, with a left inset of
		// 10, so it appears indented under the button's text.
		discoverEntireNetworkLabel.setText("DISCOVER_TOPOLOGY_COMPLETE_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(discoverEntireNetworkLabel, gridBagConstraints);

		discoveryButtonGroup.add(discoverInfrastructureRadioButton);
		discoverInfrastructureRadioButton.setText("DISCOVER_TOPOLOGY_INFRASTRUCTURE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(discoverInfrastructureRadioButton, gridBagConstraints);

		discoverInfrastructureLabel.setText("DISCOVER_TOPOLOGY_INFRASTRUCTURE_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(discoverInfrastructureLabel, gridBagConstraints);

		// Row 6 splits in two: this separator covers columns 0 to 2 and topoMethodSeparator covers
		// columns 3 to 5.
		unmanagedNodesSeparator.setText("UNMANAGED_NODES");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(unmanagedNodesSeparator, gridBagConstraints);

		unmanagedNodesCheckBox.setText("DISCOVER_UNMANAGED_NODES");
		// Removes the check box's default border and margin, so its position is set only by the
		// constraints below.
		unmanagedNodesCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		unmanagedNodesCheckBox.setMargin(new Insets(0, 0, 0, 0));
		unmanagedNodesCheckBox.setVerticalTextPosition(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 10, 0, 5);
		add(unmanagedNodesCheckBox, gridBagConstraints);

		unmanagedNodesLabel.setText("DISCOVER_UNMANAGED_NODES_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 8, 5, 5);
		add(unmanagedNodesLabel, gridBagConstraints);

		topoMethodSeparator.setText("TOPOLOGY_UPDATE_METHOD_TITLE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(15, 10, 5, 5);
		add(topoMethodSeparator, gridBagConstraints);

		updateMethodButtonGroup.add(correctTopologyRadioButton);
		// The text keys and field names do not match. This button, whose method is TUM_CORRECT,
		// shows the UPDATE_TOPOLOGY key, and updateTopologyRadioButton shows COMPLEMENT_TOPOLOGY.
		correctTopologyRadioButton.setText("UPDATE_TOPOLOGY");
		correctTopologyRadioButton.setVerticalTextPosition(SwingConstants.TOP);
		// ActionListeners fire on user clicks and not on setSelected, so the selections made by
		// the constructor and setPresets never trigger the layout prompt.
		correctTopologyRadioButton.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent evt)
			{
				correctTopologyRadioButtonActionPerformed(evt);
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		// Row 11 places this button below the update button on row 9 and the new button on row 7.
		// The visual order is therefore new, complement, update, the reverse of the order in which
		// they are added.
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(correctTopologyRadioButton, gridBagConstraints);

		updateMethodButtonGroup.add(updateTopologyRadioButton);
		updateTopologyRadioButton.setText("COMPLEMENT_TOPOLOGY");
		updateTopologyRadioButton.setVerticalTextPosition(SwingConstants.TOP);
		updateTopologyRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				updateTopologyRadioButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(updateTopologyRadioButton, gridBagConstraints);

		updateMethodButtonGroup.add(newTopologyRadioButton);
		newTopologyRadioButton.setText("NEW_TOPOLOGY");
		newTopologyRadioButton.setVerticalTextPosition(SwingConstants.TOP);
		newTopologyRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				newTopologyRadioButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(newTopologyRadioButton, gridBagConstraints);

		// The layout and range sections share rows 14 to 18, with layout in columns 0 to 2 and
		// range in columns 3 to 5.
		layoutSeparator.setText("AUTO_LAYOUT_TITLE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(15, 5, 5, 5);
		add(layoutSeparator, gridBagConstraints);

		layoutButtonGroup.add(autoLayoutRadioButton);
		autoLayoutRadioButton.setText("DO_AUTO_LAYOUT");
		autoLayoutRadioButton.setVerticalTextPosition(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(autoLayoutRadioButton, gridBagConstraints);

		layoutButtonGroup.add(manualLayoutRadioButton);
		manualLayoutRadioButton.setText("DO_MANUAL_LAYOUT");
		manualLayoutRadioButton.setVerticalTextPosition(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(manualLayoutRadioButton, gridBagConstraints);

		rangeSeparator.setText("AUTO_TOPOLOGY_RECURSIVE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(15, 10, 5, 5);
		add(rangeSeparator, gridBagConstraints);

		// The this-map and recursive buttons are mutually exclusive; getAutodiscoveryInfo reports
		// recursive only from autoTopoRecursiveRadioButton.
		recursiveButtonGroup.add(autoTopoThisMapRadioButton);
		autoTopoThisMapRadioButton.setText("AUTOTOPO_THIS_MAP_ONLY");
		autoTopoThisMapRadioButton.setVerticalTextPosition(SwingConstants.TOP);
		autoTopoThisMapRadioButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				autoTopoThisMapRadioButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(autoTopoThisMapRadioButton, gridBagConstraints);
		recursiveButtonGroup.add(autoTopoRecursiveRadioButton);
		autoTopoRecursiveRadioButton.setText("AUTOTOPO_RECURSIVE");
		autoTopoRecursiveRadioButton.setVerticalTextPosition(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		add(autoTopoRecursiveRadioButton, gridBagConstraints);

		// This blank label gives column 0 a width, so the buttons in column 1 are indented below
		// the separators that start at column 0; jLabel1 does the same for column 3.
		jLabel4.setText("    ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(jLabel4, gridBagConstraints);

		// The blank labels on row 19 keep columns 1 and 4 from collapsing next to the weighted
		// fillers.
		jLabel2.setText("     ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 19;
		add(jLabel2, gridBagConstraints);

		leftFiller.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(leftFiller, gridBagConstraints);

		jLabel1.setText("    ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(jLabel1, gridBagConstraints);

		rightFiller.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(rightFiller, gridBagConstraints);

		// Explanation for the new-topology button, placed on row 8 directly below it in column 5;
		// jLabel5 and jLabel6 follow the same pattern on rows 10 and 12.
		jLabel3.setText("NEW_TOPOLOGY_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(jLabel3, gridBagConstraints);

		jLabel5.setText("COMPLEMENT_TOPOLOGY_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(jLabel5, gridBagConstraints);

		jLabel6.setText("UPDATE_TOPOLOGY_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(jLabel6, gridBagConstraints);

		// Explanations for the layout buttons go in column 2, under buttons placed in column 1.
		jLabel7.setText("DO_AUTO_LAYOUT_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(jLabel7, gridBagConstraints);

		jLabel8.setText("DO_MANUAL_LAYOUT_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(jLabel8, gridBagConstraints);

		jLabel9.setText("AUTOTOPO_THIS_MAP_ONLY_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(jLabel9, gridBagConstraints);

		jLabel10.setText("AUTOTOPO_RECURSIVE_EXPLANATION");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(2, 10, 5, 5);
		add(jLabel10, gridBagConstraints);

		jLabel11.setText("     ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 19;
		add(jLabel11, gridBagConstraints);
	}

	
	/**
	 * Changing the method to TUM_CORRECT while automatic layout is selected first offers a switch
	 * to manual layout, and only then runs checkButtons.
	 */
	private void correctTopologyRadioButtonActionPerformed(ActionEvent evt)
 	{
		if (autoLayoutRadioButton.isSelected())
			checkLayout();

 		checkButtons();
	}

	
	/**
	 * Unlike the other two method handlers, choosing a new topology never prompts about the
	 * layout.
	 */
	private void newTopologyRadioButtonActionPerformed(ActionEvent evt)
	{
		checkButtons();
		
	}

	
	/**
	 * Same sequence as the correct-method handler, for the TUM_COMPLETE method.
	 */
	private void updateTopologyRadioButtonActionPerformed(ActionEvent evt) 
	{
		if (autoLayoutRadioButton.isSelected())
			checkLayout();
			
		checkButtons();
	}

    
    private void autoTopoThisMapRadioButtonActionPerformed(ActionEvent evt)
    {
    }
	
	
	/**
	 * Asks a yes/no question with the translated SWITCH_TO_MANUAL_LAYOUT and LAYOUT texts, using
	 * this panel as the parent component.
	 */
	private void checkLayout()
	{
		Translator tl = Translator.instance();
		
		int res = IHVOptionPane.showConfirmDialog(this, 
							 tl.getTranslation("SWITCH_TO_MANUAL_LAYOUT"),
							 tl.getTranslation("LAYOUT"),
							 JOptionPane.YES_NO_OPTION, 
							 JOptionPane.INFORMATION_MESSAGE);
		
		// JOptionPane.OK_OPTION has the same value as YES_OPTION, so a Yes answer selects manual
		// layout and the group clears automatic layout. Any other result leaves automatic layout
		// selected.
		if (res == JOptionPane.OK_OPTION)
		{
			manualLayoutRadioButton.setSelected(true);
		}
	}

    
    /**
     * Each of the three update-method handlers calls this last, after any layout prompt, so it
     * sees the final layout choice.
     */
    private void checkButtons()
    {
    } 

}
