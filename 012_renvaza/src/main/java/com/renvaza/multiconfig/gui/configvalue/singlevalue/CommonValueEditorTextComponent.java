/*
 * Base editor for text config values that wraps any JTextComponent and reads the common value
 * straight from its text. Typed keys mark the editor modified and refresh the validation view.
 * setCommonValue, setStateIsEqual(false) and setStateCleared change the text on the Swing event
 * thread after the superclass records the state.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Common editor for {@link ConfigValue}s that shows a text component to configure a
 * {@link ConfigValue}.
 */
public class CommonValueEditorTextComponent extends AbstractDefaultCommonValueEditor {

	protected JTextComponent textComponent;

        private TextFieldValidationView validationView;
	
	/**
	 * Creates a new instance of CommonValueEditorTextComponent.
	 */
	public CommonValueEditorTextComponent(JTextComponent textComponent) {
		this.textComponent = textComponent;
                this.validationView = new TextFieldValidationView(this, textComponent);

		this.textComponent.addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent evt) {
				setStateModified(true);
                                validationView.updateValidState();
			}
		});
	}

	public void setDocument(Document doc) {
		// Listeners on the old document are not carried over, so subclasses re-add theirs after
		// calling this.
		this.textComponent.setDocument(doc);
	}

	@Override
	public String getCommonValue() {
		return this.textComponent.getText();
	}

	@Override
	public void setCommonValue(final String value) {
		super.setCommonValue(value);
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				textComponent.setText(value);
                                // The view is refreshed after the new text is in place, within the
                                // same deferred task.
                                validationView.updateValidState();
			}
		});
	}

	@Override
	public void setStateIsEqual(boolean isEqual) {
		super.setStateIsEqual(isEqual);
		if (!isEqual) {
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					// A mismatching state empties the text; isEqual true leaves it unchanged.
					textComponent.setText(null);
				}
			});
		}
	}

	@Override
	public void setStateCleared() {
		super.setStateCleared();
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				textComponent.setText(null);
			}
		});
	}
}
