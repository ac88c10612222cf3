package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanPasswordField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Value editor for editing the common value as a hidden password value. This editor shows a password field.
 */
public class PasswordValueEditor extends AbstractCommonValueEditor {

	private BeanPasswordField passwordField = new BeanPasswordField();
	/** normal color of the text field. */
	private Color normalColor;

	/**
	 * Constructor.
	 */
	public PasswordValueEditor() {
		/*
		 * set up components
		 */
		// set up primary edit component.
		editComponent = passwordField;
		// get default foreground color for text fields
		normalColor = passwordField.getForeground();

		// add listener to detect modifications.
		passwordField.addKeyListener(new KeyAdapter() {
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
							// This is deferred so the text checked includes the character just
							// typed.
							passwordField.setForeground(valueValidator.validate(passwordField.getText()) ? normalColor : Color.RED);
						}
					});
				}
			}
		});
	}

	// inherit documentation from super class to keep checkstyle happy
	@Override
	public String getCommonValue() {
		// When checkPassword fails, "" is returned instead of the typed text. A failed check
		// therefore reads the same as an empty password.
		return passwordField.checkPassword() ? passwordField.getText() : "";
	}

	// inherit documentation from super class to keep checkstyle happy
	@Override
	public void setCommonValue(final String newValue) {
		super.setCommonValue(newValue);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				passwordField.setText(newValue);
				// mark input as valid/invalid by changed text color.
				// only if there is a value validator
				if (valueValidator != null) {
					// Validity is judged on newValue, the value just written.
					passwordField.setForeground(valueValidator.validate(newValue) ? normalColor : Color.RED);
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
					// An empty field shows that the devices hold different passwords.
					passwordField.setText(null);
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
				passwordField.setText(null);
			}
		});
	}
}
