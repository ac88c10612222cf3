/*
 * Builds a split panel with the config manager's progress view on one side and its value editor on
 * the other. The value editor sits in a grid, together with an optional preset selector, a
 * description and a hide-passwords checkbox. The constructor first creates the bare split layout
 * and swaps its sides for right-to-left orientation. Then init fills the panel from the
 * ConfigManager and loads the data with readAllObjsData. The dialog container then calls
 * messageOK, which writes edits back through writeAllObjsData, or messageReload, which reads them
 * again.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.gui.ConfigManager;
import com.renvaza.multiconfig.gui.DescriptionView;
import com.renvaza.multiconfig.gui.configvalue.ConfigValueView;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueGridView;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.SingleValueView;
import com.renvaza.multiconfig.gui.configvalue.tablevalue.TableValueTableView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Dialog displaying the configuration objects and the value view
 * of a config manager.
 *
 */
public class DialogMultiConfigValue extends IHVPanel {

	/**
	 * Supplies every sub-view placed in this panel and receives all read and write calls. It is
	 * fixed for the panel's whole life.
	 */
	private final ConfigManager   configManager;
    /**
     * Stays null unless the manager reports a password field. setHidePasswords relies on that null
     * to do nothing.
     */
    private JCheckBox checkBoxHidePasswords = null;
    /**
     * Created only when the manager's description is non-empty.
     */
    private DescriptionView  descriptionView;
    /**
     * Text shown on the checkbox, passed to it as is.
     */
    private static final String      HIDE_PASSWORDS = "HIDE_PASSWORDS";

	private JPanel leftPanel;
	private JScrollPane objArea;
	private JSplitPane splitter;
	private JScrollPane valueArea;

    /**
     * Grid rows of the value layout, where each constant's ordinal is the gridy used: preset
     * selector 0, value view 1, description 2, filler 3, checkbox 4. Reordering the constants
     * reorders the rows. The fillLabel row is used inside the value view's own panel, not in
     * valuePanel.
     */
    private enum GridY_Pos {
        presetView,
        valueView,
        descrView,
        fillLabel,
        hidePwd      //CHECKBOX
    }

	/**
	 * The order matters: initComponents must build the splitter before it is configured, and init
	 * runs only after the splitter holds its final sides.
	 */
	public DialogMultiConfigValue(ConfigManager configManager, IhvDialogContext context) {
	    super(context);
	    this.configManager = configManager;
		initComponents();
		splitter.setContinuousLayout(true);
		// For right-to-left orientation the left panel and the value area trade sides. The fixed
		// 200-pixel divider position is set only in the left-to-right case.
		if (!getComponentOrientation().isLeftToRight()) {
			splitter.setRightComponent(leftPanel);
			splitter.setLeftComponent(valueArea);
		} else {
			splitter.setDividerLocation(200);
		}
		init();
	}

	/**
	 * Fills the right side with a GridBagLayout panel that holds the value view and its optional
	 * rows, then puts it in valueArea. The mode selector, when present, goes below the progress
	 * view on the left. The last step loads the current values into the views.
	 */
	private void init() {
	    objArea.setViewportView( configManager.getProgressView().getComponent() );

	    if (configManager.getModeSelectorView() != null) {
	        leftPanel.add(configManager.getModeSelectorView().getComponent(), BorderLayout.SOUTH);
	    }
	    
	    JPanel valuePanel = new JPanel();
	    valuePanel.setLayout(new GridBagLayout());

	    // Single-value views keep their natural width handling while a filler label takes the
	    // spare space. Any other view, such as a table, is stretched in both directions.
	    boolean isSingleValueView = configManager.getValueView() instanceof SingleValueView;

	    // One constraints object serves both the preset row and the value row, so the value row
	    // inherits the anchor, the insets and weightx from the preset row.
	    GridBagConstraints gridBagConstraints    = new GridBagConstraints();
	    gridBagConstraints.gridx                 = 0;
	    gridBagConstraints.gridy                 = GridY_Pos.presetView.ordinal();
	    gridBagConstraints.anchor                = GridBagConstraints.FIRST_LINE_START;
	    gridBagConstraints.insets                = new Insets(5, 5, 5, 5);
	    gridBagConstraints.gridwidth             = 1;
	    gridBagConstraints.fill                  = GridBagConstraints.HORIZONTAL;
	    gridBagConstraints.weightx               = 1.0;
	    if (configManager.getPresetValueSelectorView() != null) {
	        valuePanel.add(configManager.getPresetValueSelectorView().getComponent(), gridBagConstraints);
	    }

	    gridBagConstraints.gridy = GridY_Pos.valueView.ordinal();
	    // weighty 1.0 gives the value view row the panel's spare vertical space.
	    gridBagConstraints.weighty               = 1.0;
	    if (!isSingleValueView)
	        gridBagConstraints.fill = GridBagConstraints.BOTH;
	    valuePanel.add(configManager.getValueView().getComponent(), gridBagConstraints);

	    valueArea.setViewportView(valuePanel);
	    // For single-value views, an empty JLabel at column 5, row 3, with both weights at 1.0, is
	    // added inside the value view's own panel. It soaks up the free space there. The cast
	    // assumes that panel is a JPanel.
	    if (isSingleValueView) {
	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.gridx=5;
	        gridBagConstraints.gridwidth = 1;
	        gridBagConstraints.gridy = GridY_Pos.fillLabel.ordinal();
	        gridBagConstraints.fill  = GridBagConstraints.BOTH;
	        gridBagConstraints.weightx = 1.0;
	        gridBagConstraints.weighty = 1.0;
	        ((JPanel) configManager.getValueView().getComponent()).add( new JLabel(), gridBagConstraints );
	    }

	    // Checkbox for hide or display password ------------
	    if (configManager.getHasPasswordField()) {
	        // The checkbox is built selected, then overwritten with the stored preference.
	        // sensitivePasswords runs once after the checkbox is added, so the starting state
	        // reaches the value view, and again on every click.
	        checkBoxHidePasswords = new JCheckBox( HIDE_PASSWORDS, true);
	        checkBoxHidePasswords.setSelected( UserPrefs.instance().getBoolProperty( UserPrefs.PROPERTY_HIDE_PASSWORDS ) );
	        checkBoxHidePasswords.addActionListener(new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent evt) {
	                sensitivePasswords();
	            }
	        });
	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = GridY_Pos.hidePwd.ordinal();
	        gridBagConstraints.gridwidth = 4;
	        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
	        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
	        valuePanel.add(checkBoxHidePasswords, gridBagConstraints);
	        sensitivePasswords();
	    }

	    // The description is translated and drawn in the plain font whose name and size come from
	    // user preferences.
	    if (!configManager.getDescription().isEmpty()) {
	        gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.gridx = 0;
	        gridBagConstraints.gridy = GridY_Pos.descrView.ordinal();
	        gridBagConstraints.gridwidth = 4;
	        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
	        gridBagConstraints.fill = GridBagConstraints.BOTH;
	        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
	        descriptionView = new DescriptionView();
	        valuePanel.add( descriptionView, gridBagConstraints);
	        int fontSize = UserPrefs.instance().getIntProperty( UserPrefs.PROPERTY_FONTSIZE );
	        Font font = new Font(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_FONT),
	                Font.PLAIN, fontSize);
	        descriptionView.setDescription( Translator.instance().getTranslation(configManager.getDescription() ) );
	        descriptionView.setFont(font);

	    }

	    configManager.readAllObjsData();
	}

	/**
	 * Falls back to a fixed tag when the manager's tag is empty: an empty tag gives
	 * "DialogMultiConfig", any other is returned unchanged.
	 */
	@Override
	public String getHelpTag() {
	    String helpTag = configManager.getHelpTag();
	    return helpTag.length() > 0 ? helpTag : "DialogMultiConfig";
	}

	/**
	 * Sets up the default left-to-right arrangement: leftPanel, holding objArea in its centre, on
	 * the left of the splitter, valueArea on the right, and the splitter filling this panel.
	 */
	private void initComponents() {
		splitter = new JSplitPane();
		valueArea = new JScrollPane();
		leftPanel = new JPanel();
		objArea = new JScrollPane();

		setLayout(new BorderLayout());

		splitter.setRightComponent(valueArea);

		leftPanel.setLayout(new BorderLayout());

		leftPanel.add(objArea, BorderLayout.CENTER);

		splitter.setLeftComponent(leftPanel);

		add(splitter, BorderLayout.CENTER);

	}

	/**
	 * This method is called by the container for doing the OK
	 * @return - true: the whole dialog will be closed now
	 *         - false: the dialog will not be closed now, call it again later
	 */
	@Override
	public boolean messageOK(boolean showError) {
		// With showError set, the dialog closes without writing data back to the objects.
		if (showError) {
		    return true;                       // return true, because the whole dialog should be closed
		}
		// else copy the data over to the objects
		configManager.writeAllObjsData();
		return true;
	}

	@Override
	public boolean messageReload() {
		// Reload refreshes the views from the objects and always lets the dialog proceed.
		configManager.readAllObjsData();
		return true;
	}

	public boolean messageCancel() {
		return true;
	}

	public void messageClosing() {
	}

	/**
	 * If the parameter is true, the passwords are hidden
	 * @param hidePasswords
	 */
	public void setHidePasswords( boolean hidePasswords) {
	    // Does nothing when the manager reported no password field, since then no checkbox exists.
	    if (checkBoxHidePasswords != null) {
	        checkBoxHidePasswords.setSelected( hidePasswords );
	        sensitivePasswords();
	    }
	}

	/**
	 * Display or not the passwords
	 */
	private void sensitivePasswords ()
	{
	    // Reads the checkbox without a null check, so it may be called only once the checkbox
	    // exists.
	    ConfigValueView view = configManager.getValueView();
	    boolean isSingleValueView = view instanceof SingleValueView;
	    boolean hidePasswords = checkBoxHidePasswords.isSelected();

	    // For single-value views, only BeanPasswordFields that are direct children of the value
	    // view's container are switched.
	    if( isSingleValueView )
	    {
	        for (Component component : getValueViewPort().getComponents()){
	            if ( (component instanceof BeanPasswordField) ){
	                ((BeanPasswordField)component).setShowPassword(!hidePasswords);
	            }
	        }
	    }
	    else if( view instanceof TableValueTableView )
	    {
	        TableValueTableView tabelView = (TableValueTableView) view;
	        TableValueTableView.AbstractTableValueTableModel tableModel = tabelView.getTableModel();
	        // For table views the flag is set on the view, and the model is refired so cells
	        // redraw. This is skipped while no model exists. Other view types are left unchanged.
	        if( tableModel != null ) {
	            tabelView.setShowPasswords(!hidePasswords);
	            tableModel.fireTableDataChanged();
	        }
	    }
	}

	/**
	 * Returns the value view's component as a Container, or null when there is no view, no
	 * component, or the component is not a Container.
	 */
	private Container getValueViewPort() {
	    ConfigValueView cvv = configManager.getValueView();
	    if (cvv != null) {
	        Component c = cvv.getComponent();
	        if ((c != null) && (c instanceof Container)) {
	            return (Container) c;
	        }
	    }
	    return null;
	}

	private SingleValueGridView getSingleValueGridView() {
	    Container c = getValueViewPort();
	    return ((c != null) && ((Object) c instanceof SingleValueGridView)) ? (SingleValueGridView) (Object) c : null;
	}

}
