/*
 * Editable combo box backed by an IncrementComboBoxModel; it listens to its own actions and hands
 * the selected item's text to the model.
 */
package com.renvaza.common.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class JIncrementComboBox extends JComboBox implements ActionListener {

	public JIncrementComboBox() {
		super();
		setModel(new IncrementComboBoxModel());
		setName("JIncrementComboBox");
		setSize(160, 120);
		setEditable(true);
		// Registering itself makes actionPerformed run on each selection or committed edit.
		this.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    super.actionPerformed(e);

	    String currItem = getSelectedItem().toString();

	    //call our custom rule setter
	    ((IncrementComboBoxModel) getModel()).setFirstObject(currItem);
	}

	public void addItemAtEnd(Object o) {
		((IncrementComboBoxModel) getModel()).addItemAtEnd(o);
	}
	
	
	
	/**
	 * Returns the item's toString, or null where the item at index is null.
	 */
	public String getStringAt(int index) {
		Object o = super.getItemAt(index);

		if (o != null) {
			return o.toString();
		} else {
			return null;
		}
	}

}
