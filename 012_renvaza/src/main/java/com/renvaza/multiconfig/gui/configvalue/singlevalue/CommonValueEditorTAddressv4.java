/*
 * Edits an address-type config value through a BeanTAddressTextField and reads and writes it as a
 * string. When a validator is set, each typed key and each new value recolours the fields. They
 * get the default background if the address passes both the validator and the field's own content
 * check, and red otherwise. Display updates run on the Swing event thread.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanTAddressTextField;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Common editor for {@link TAddressv4} {@link ConfigValue}s that shows a
 * special address field to configure a {@link TAddressv4} value.
 * 
 */
public class CommonValueEditorTAddressv4 extends AbstractDefaultCommonValueEditor {

	private BeanTAddressTextField addressEditor = new BeanTAddressTextField();
	private Color defaultBackground;

	/**
     * Creates a new instance of CommonValueEditorTAddressv4.
     */
	public CommonValueEditorTAddressv4() {
		this.editComponent = this.addressEditor;
		// Saved so that a field which becomes valid again gets its original colour back instead of
		// staying red.
		this.defaultBackground = this.addressEditor.getBackgroundForTextFields();
		this.addressEditor.addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent evt) {
				setStateModified(true);
				if (valueValidator != null) {
					// Deferred because key listeners run before the typed character reaches the
					// field, so the later check sees the text with the new key in it.
					EventQueue.invokeLater(new Runnable() {

						@Override
						public void run() {
							addressEditor.setBackgroundForTextFields(addressIsValid() ? defaultBackground : Color.RED);
						}
					});
				}
			}
		});
	}

	/**
     * {@inheritDoc}
     */	
	@Override
	public String getCommonValue() {
		return this.addressEditor.getAddress();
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
				addressEditor.setAddress(value);
				if (valueValidator != null) {
					addressEditor.setBackgroundForTextFields(addressIsValid() ? defaultBackground : Color.RED);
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
					// A mismatching state blanks the address; isEqual true keeps what is shown.
					addressEditor.setAddress(null);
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
				addressEditor.setAddress(null);
			}
		});
	}
	
	/**
     * Enables or disables the port field of the address editor.
     */
	public void setPortFieldEnabled(boolean enabled) {
		this.addressEditor.setEnabled(4, enabled);
	}	
	
	private boolean addressIsValid() {
		// Both checks must pass, and valueValidator must be non-null here, which both callers
		// check first.
		return super.valueValidator.validate(addressEditor.getAddress()) && addressEditor.hasValidContents();
	}
}
