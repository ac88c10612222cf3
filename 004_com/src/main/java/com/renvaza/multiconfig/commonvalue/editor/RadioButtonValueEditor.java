package com.renvaza.multiconfig.commonvalue.editor;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Value editor that shows each option as a radio button in one button group. Removing options and
 * editable mode are not supported and throw.
 */
public class RadioButtonValueEditor extends AbstractValueListEditor {

	protected JPanel optionsPanel = new JPanel();
	protected ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Constructor.
	 */
	public RadioButtonValueEditor() {
		// set up some properties
		optionsPanel.setLayout(new GridBagLayout());
		// set up edit component.
		editComponent = optionsPanel;
	}

	// inherit javadoc, documentation is in parent class.
	@Override
	public void addOptionGui(String value, String label) {
		// add the new value as item to a radio button
		JRadioButton button = new JRadioButton(label);
		// A button's position in optionsPanel serves as its option index. selectOption and
		// getSelectedIndex rely on that order matching getIndexOfValue.
		this.optionsPanel.add(button);
		this.buttonGroup.add(button);

		// add listener to detect modification.
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Do not register any state modification, if we actually set the
				// new value.
				if (!e.getActionCommand().equals("AbstractDefaultCommonValueEditor.setCommonValue")) {
					// Unlike the combo box, modifiers are not checked here. Every action except
					// the setCommonValue command marks the state modified.
					setStateModified(true);
				}
			}
		});
	}

	// inherit javadoc, documentation is in parent class.
	@Override
	protected void removeOptionGui(String value) {
		// Options cannot be removed once added.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	// inherit documentation from super class to keep checkstyle happy
	@Override
	public void setCommonValue(final String newValue) {
		super.setCommonValue(newValue);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				int index = getIndexOfValue(newValue);
				// An unknown value leaves the current selection unchanged.
				if (index >= 0) {
					selectOption(index);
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
					// -1 matches no button index.
					selectOption(-1);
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
				selectOption(-1);
			}
		});
	}

	/**
	 * Select option according to index. Do not select any after if index is invalid.
	 * 
	 * @param index
	 *            index to select
	 */
	private void selectOption(int index) {
		// the button group ignores setSelected(false), so clear its selection first
		buttonGroup.clearSelection();
		// set selected state of every radio button
		for (int i = 0; i < optionsPanel.getComponentCount(); ++i) {
			Component component = optionsPanel.getComponent(i);
			// Components that are not radio buttons are skipped but still take up an index.
			if (component != null && component instanceof JRadioButton) {
				((JRadioButton) component).setSelected(i == index);
			}
		}
	}

	@Override
	protected int getSelectedIndex() {
		for (int i = 0; i < optionsPanel.getComponentCount(); ++i) {
			Component component = optionsPanel.getComponent(i);
			if (component != null && component instanceof JRadioButton) {
				JRadioButton radioButton = (JRadioButton) component;
				if (radioButton.isSelected()) {
					return i;
				}
			}
		}
		// -1 means no radio button is selected.
		return -1;
	}

	@Override
	public void setEditable(boolean editable) {
		// Any call throws, even setEditable(false).
		throw new UnsupportedOperationException("Not supported.");
	}
}
