package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanMacAddressTextField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Value editor for a MAC address. When a validator is present, the text turns red if the validator
 * rejects the address.
 */
public class MacAddressValueEditor extends AbstractCommonValueEditor {

	private BeanMacAddressTextField macAddressField = new BeanMacAddressTextField();
	/** normal color of the text field. */
	private Color normalColor;

	/**
	 * Constructor.
	 */
	public MacAddressValueEditor() {
		/*
		 * set up components
		 */
		// set up primary edit component.
		editComponent = macAddressField;
		// get default foreground color for text fields
		normalColor = macAddressField.getForeground();

		// add listener to detect modifications.
		macAddressField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				setStateModified(true);
				// mark input as valid/invalid by changed text color.
				// only if there is a value validator
				if (valueValidator != null) {
					// run this in the swing thread
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							// This is deferred so the address includes the typed character. Only
							// the validator decides; the field's own content is not checked.
							macAddressField.setForeground(valueValidator.validate(macAddressField.getAddress()) ? normalColor : Color.RED);
						}
					});
				}
			}
		});
	}

	// Inherit documentation from super class, to keep checkstyle happy.
	@Override
	public String getCommonValue() {
		return macAddressField.getAddress();
	}

	// Inherit documentation from super class, to keep checkstyle happy.
	@Override
	public void setCommonValue(final String newValue) {
		super.setCommonValue(newValue);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				macAddressField.setAddress(newValue);
				// mark input as valid/invalid by changed text color.
				// only if there is a value validator
				if (valueValidator != null) {
					// The check uses newValue as passed in, not the address read back from the
					// field.
					macAddressField.setForeground(valueValidator.validate(newValue) ? normalColor : Color.RED);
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
					// An empty address shows that the devices hold different values.
					macAddressField.setAddress(null);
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
				macAddressField.setAddress(null);
			}
		});
	}
}
