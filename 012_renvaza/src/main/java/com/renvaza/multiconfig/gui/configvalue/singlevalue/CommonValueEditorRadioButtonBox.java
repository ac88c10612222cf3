/*
 * Edits an option-style config value with a panel of radio buttons that share one ButtonGroup.
 * Each addOptionGui call appends one button. Its position among the panel's components is the
 * option index that getSelectedIndex reports and setSelectedItem applies. setCommonValue,
 * setStateIsEqual(false) and setStateCleared first let the superclass record the state, then
 * change the selection on the Swing event thread.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Common editor for {@link ConfigValue}s that displays and handles RadioButtons
 * to configure a {@link ConfigValue}.
 * 
 */
public class CommonValueEditorRadioButtonBox extends
    AbstractCommonValueEditorOptions {
	/**
	 * Holds only the radio buttons added by addOptionGui, so a component's index in this panel
	 * matches the order in which its option was added.
	 */
	protected JPanel panel = new JPanel();
	protected ButtonGroup radioButtonGroup = new ButtonGroup();

	/**
     * Creates a new instance of CommonValueEditorRadioButtonBox.
     */
    public CommonValueEditorRadioButtonBox() {
	panel.setLayout(new GridBagLayout());
	this.editComponent = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addOptionGui(final String value, String label) {
	JRadioButton button = new JRadioButton(label);
	
	this.panel.add(button);
	this.radioButtonGroup.add(button);
	
	button.addActionListener(new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent evt) {
		    // Events whose action command is exactly this string leave the modified state alone;
		    // any other click marks the editor modified.
		    if (!evt
			    .getActionCommand()
			    .equals("AbstractDefaultCommonValueEditor.setCommonValue")) {
			/*
			 * User modified this CommonValueEditor (its value)
			 * directly. So mark it as modified.
			 */
			setStateModified(true);
		    }	
		}
	    });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void removeOptionGui(String value) {
	throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCommonValue(final String value) {
	super.setCommonValue(value);

	EventQueue.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		// A negative index means the value matched no option, and the current selection is left as
		// it is.
		int idx = getIndexOfValue(value);
		if (idx >= 0) {
		    setSelectedItem(idx);
		}
	    }
	});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStateIsEqual(boolean isEqual) {
	super.setStateIsEqual(isEqual);
	if (!isEqual) {
	    EventQueue.invokeLater(new Runnable() {

		@Override
		public void run() {
		    setSelectedItem(-1);
		}
	    });
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStateCleared() {
	super.setStateCleared();
	EventQueue.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		setSelectedItem(-1);
	    }
	});
    }
    
    private void setSelectedItem(int index) {
	Component tmp;
	if (index < 0) {
	    // A button in a ButtonGroup can't be switched off with setSelected(false), so clearing the
	    // group is what leaves no button selected for index -1.
	    this.radioButtonGroup.clearSelection();
	}
	
	// Selects the button whose component index equals index and deselects the rest, e.g. index 2
	// selects the third button added.
	for (int i = 0; i < this.panel.getComponentCount(); i++) {
	    tmp = this.panel.getComponent(i);
	    if (tmp != null && tmp instanceof JRadioButton) {
		((JRadioButton)tmp).setSelected(i == index);
	    }
	}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSelectedIndex() {
	Component tmp;
	
	// Returns the component index of the first selected button, or -1 when none is selected.
	for (int i = 0; i < this.panel.getComponentCount(); i++) {
	    tmp = this.panel.getComponent(i);
	    if (tmp != null && tmp instanceof JRadioButton) {
		if (((JRadioButton) tmp).isSelected()) {
		    return i;
		}
	    }
	}
	return -1;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean editable) {
	throw new UnsupportedOperationException("Not supported.");
    }
}
