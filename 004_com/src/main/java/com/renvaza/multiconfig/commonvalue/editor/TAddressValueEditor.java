package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanTAddressTextField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Value editor for editing specific textual values. This editor shows a formatted
 * text field.
 * 
 */
public class TAddressValueEditor extends AbstractCommonValueEditor {

	private BeanTAddressTextField taAddressField = new BeanTAddressTextField();
	/** normal color of the text field. */
	private Color normalColor;

	/**
	 * Constructor.
	 */
	public TAddressValueEditor() {
		// set up components
		// set up primary edit component.
		editComponent = taAddressField;
		// get default background color for text fields
		normalColor = taAddressField.getBackgroundForTextFields();

		// add listener to detect modifications.
		taAddressField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				setStateModified(true);
				// mark input as valid/invalid by changed background color.
				// only if there is a value validator
				if (valueValidator != null) {
					// run this in the swing thread
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							// This is deferred so the check sees the typed character. Both the
							// validator and the field contents must pass.
							taAddressField
									.setBackgroundForTextFields(isValidAddress() ? normalColor : Color.RED);
						}
					});
				}
			}
		});
	}

	// Inherit documentation from super class, to keep checkstyle happy.
	@Override
	public String getCommonValue() {
		return taAddressField.getAddress();
	}

	// Inherit documentation from super class, to keep checkstyle happy.
	@Override
	public void setCommonValue(final String newValue) {
		super.setCommonValue(newValue);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				taAddressField.setAddress(newValue);
				// mark input as valid/invalid by changed background color.
				// only if there is a value validator
				if (valueValidator != null) {
					// isValidAddress needs valueValidator, so it is only called inside this null
					// check.
					taAddressField
							.setBackgroundForTextFields(isValidAddress() ? normalColor : Color.RED);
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
					// Differing values across devices leave the address empty.
					taAddressField.setAddress(null);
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
				taAddressField.setAddress(null);
			}
		});
	}

	/**
	 * Sets the enabled state of the TA address field at position 4.
	 * 
	 * @param value
	 *            new enabled state
	 */
	public void setEnabledState(boolean value) {
		// Only the part at position 4 is affected; the other parts keep their enabled state.
		taAddressField.setEnabled(4, value);
	}

	/**
	 * Checks whether the address is accepted by the value validator and the
	 * TA address field has valid contents.
	 * 
	 * @return true if the address is valid
	 */
	private boolean isValidAddress() {
		// The caller must make sure valueValidator is not null. Both callers check this first.
		return valueValidator.validate(taAddressField.getAddress())
				&& taAddressField.hasValidContents();
	}
}
