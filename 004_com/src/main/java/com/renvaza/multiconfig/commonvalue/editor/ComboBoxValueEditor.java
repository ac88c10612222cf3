package com.renvaza.multiconfig.commonvalue.editor;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Value editor that shows the options in a combo box. A value missing from the options is added as
 * a temporary option so it can be shown; setStateCleared removes it again.
 */
public class ComboBoxValueEditor extends AbstractValueListEditor {

	protected JComboBox comboBox = new JComboBox();
	// a list with values which has been temporarily added to allow them to be displayed.
	protected final List<String> tmpOptionValues = new ArrayList<String>();

	/**
	 * Constructor.
	 */
	public ComboBoxValueEditor() {
		/*
		 * set up components
		 */
		// no special options are required
		// set up edit component.
		editComponent = comboBox;
		// add listener to detect modification.
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Do not register any state modification, if we actually set the
				// new value.
				AWTEvent currentEvent = EventQueue.getCurrentEvent();
				if (!event.getActionCommand().equals("AbstractDefaultCommonValueEditor.setCommonValue")
						&& (event.getModifiers() != 0 || currentEvent instanceof KeyEvent
								&& SwingUtilities.isDescendingFrom(((KeyEvent) currentEvent).getComponent(), comboBox))) {
					// Mouse selections (nonzero modifiers) and keys typed in this combo box or its
					// text field count as user edits. Actions tagged with the setCommonValue command
					// never count.
					setStateModified(true);
				}
			}
		});
	}

	// inherit javadoc, documentation is in parent class.
	@Override
	public void addOptionGui(String value, String label) {
		// add the new value as item to the combo box.
		this.comboBox.addItem(label);
		// clear the current selection
		this.comboBox.setSelectedItem(null);
	}

	// inherit javadoc, documentation is in parent class.
	@Override
	public void removeOptionGui(String value) {
		// An unknown value gives index -1 and is ignored.
		int index = getIndexOfValue(value);
		if (index >= 0) {
			this.comboBox.removeItemAt(index);
			// clear the current selection
			this.comboBox.setSelectedItem(null);
		}
	}

	// inherit javadoc, documentation is in parent class.
	@Override
	public String getCommonValue() {
		// An editable combo box returns whatever text is selected or typed, and a null selection
		// becomes "". A non-editable one leaves the lookup to the parent class.
		if (this.comboBox.isEditable()) {
			// return current value or empty string if current value is null
			return this.comboBox.getSelectedItem() == null ? "" : this.comboBox.getSelectedItem().toString();
		} else {
			return super.getCommonValue();
		}
	}

	// inherit javadoc, documentation is in parent class.
	@Override
	public void setCommonValue(final String value) {
		super.setCommonValue(value);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// An editable combo box takes any text, so no option lookup is needed.
				if (comboBox.isEditable()) {
					comboBox.setSelectedItem(value);
				} else {
					int index = getIndexOfValue(value);
					if (index >= 0) {
						comboBox.setSelectedIndex(index);
					} else {
						// the value is not known in the list of the options
						// yet, add the value temporarily
						if (!value.isEmpty()) {
							// The value is recorded before it is added so setStateCleared can
							// remove it later. Label and value are the same, so selecting by item
							// finds it. An empty unknown value is never added and the selection
							// stays as it was.
							tmpOptionValues.add(value);
							addOptionValue(value, value);
							comboBox.setSelectedItem(value);
						}

					}
				}
			}
		});
	}

	@Override
	public void setStateIsEqual(boolean isEqual) {
		super.setStateIsEqual(isEqual);
		if (!isEqual) {
			// run this in the swing thread
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					comboBox.setSelectedItem(null);
				}
			});
		}
	}

	@Override
	public void setStateCleared() {
		super.setStateCleared();
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				comboBox.setSelectedItem(null);
				// some temporary values has been created => delete them.
				for (String value : tmpOptionValues) {
					// Temporary options are removed before the list is emptied. Emptying it first
					// would leave them in the combo box.
					removeOptionValue(value);
				}
				tmpOptionValues.clear();
			}
		});
	}

	@Override
	protected int getSelectedIndex() {
		return this.comboBox.getSelectedIndex();
	}

	@Override
	public void setEditable(boolean editable) {
		comboBox.setEditable(editable);
	}
}
