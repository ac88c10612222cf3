package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanIpAddressTextField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Value editor for an IP address. When a validator is present, invalid input gets a red
 * background.
 */
public class IpAddressValueEditor extends AbstractCommonValueEditor {
	private BeanIpAddressTextField ipAddressField = new BeanIpAddressTextField();
	/** normal color of the text field. */
	private Color normalColor;

	/**
	 * Constructor.
	 */
	public IpAddressValueEditor() {
		/*
		 * set up components
		 */
		// set up primary edit component.
		editComponent = ipAddressField;
		// get default background color for text fields
		normalColor = ipAddressField.getBackgroundForTextFields();

		// add listener to detect modifications.
		ipAddressField.addKeyListener(new KeyAdapter() {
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
							// validator and the field's own content check must pass.
							ipAddressField.setBackgroundForTextFields(isValidAddress() ? normalColor : Color.RED);
						}
					});
				}
			}
		});
	}

	// Inherit documentation from super class, to keep checkstyle happy.
	@Override
	public String getCommonValue() {
		return ipAddressField.getAddress();
	}

	// Inherit documentation from super class, to keep checkstyle happy.
	@Override
	public void setCommonValue(final String newValue) {
		super.setCommonValue(newValue);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ipAddressField.setAddress(newValue);
				// mark input as valid/invalid by changed background color.
				// only if there is a value validator
				if (valueValidator != null) {
					// isValidAddress dereferences valueValidator, so it is only called inside this
					// null check.
					ipAddressField.setBackgroundForTextFields(isValidAddress() ? normalColor : Color.RED);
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
					// Differing values across devices leave the address field empty.
					ipAddressField.setAddress(null);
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
				ipAddressField.setAddress(null);
			}
		});
	}

	/**
	 * Check whether the address in the component is accepted by the value
	 * validator and the field has valid contents.
	 * 
	 * @return returns true, if entered string is a valid ip address
	 */
	private boolean isValidAddress() {
		// The caller must make sure valueValidator is not null. Both callers check this first.
		return valueValidator.validate(ipAddressField.getAddress()) && ipAddressField.hasValidContents();
	}
}
