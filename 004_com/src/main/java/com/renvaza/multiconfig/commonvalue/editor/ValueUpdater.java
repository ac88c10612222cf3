package com.renvaza.multiconfig.commonvalue.editor;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.text.JTextComponent;

/**
 * Shows in the text field of an editor whether the editor's value passes its validator: an invalid
 * value is shown in red, an empty field that is to be written gets a red background.
 */
public class ValueUpdater {

	private final CommonValueEditor editor;
	private final JTextComponent textField;
	private Color defaultBackground;
	private Color defaultForeground;

	public ValueUpdater(CommonValueEditor editor, JTextComponent textField) {
		this.editor = editor;
		this.textField = textField;
	}

	/** Recolours the field on the event thread; without a validator nothing changes. */
	public void update() {
		if (editor.getConfigValueValidator() == null) {
			return;
		}
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (defaultBackground == null) {
					defaultBackground = textField.getBackground();
					defaultForeground = textField.getForeground();
				}
				final boolean valid = editor.getConfigValueValidator().validate(editor.getCommonValue());
				if (textField.getText().isEmpty() && editor.getDoModify()) {
					textField.setBackground(valid ? defaultBackground : Color.RED);
					textField.setForeground(defaultForeground);
				} else {
					textField.setBackground(defaultBackground);
					textField.setForeground(valid ? defaultForeground : Color.RED);
				}
			}
		});
	}
}
