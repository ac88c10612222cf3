package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanProgramTextField;
import com.renvaza.common.components.beans.FileChooser;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Value editor for a program path typed into a text field. When a validator is present, rejected
 * text is shown in red.
 */
public class ProgramPathValueEditor extends AbstractCommonValueEditor {
	private BeanProgramTextField pathField = new BeanProgramTextField();
	/** normal color of the text field. */
	private Color normalColor;

	/**
	 * Constructor.
	 */
	public ProgramPathValueEditor() {
		/*
		 * set up components
		 */
		// set up primary edit component.
		editComponent = pathField;
		// get default foreground color for text fields
		normalColor = pathField.getForeground();

		// add listener to detect modifications.
		pathField.addKeyListener(new KeyAdapter() {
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
							// This runs later on the Swing thread because keyTyped is delivered
							// before the field inserts the character. Reading the text right away
							// would check the old text.
							pathField.setForeground(valueValidator.validate(pathField.getText()) ? normalColor : Color.RED);
						}
					});
				}
			}
		});
	}

	/**
	 * Configure the file chooser and the open mode of the path field. The hint
	 * message depends on whether a file chooser is given.
	 * 
	 * @param fileChooser
	 *            component which lets the user select a file manually, may be null.
	 * @param openMode
	 *            The type of resource which should be opened.
	 */
	public void configureFileChooser(FileChooser fileChooser, FileChooser.OpenMode openMode) {
		// The hint message key depends only on whether a file chooser is given. A null chooser
		// selects the local read hint.
		if (fileChooser != null) {
			pathField.setHintMessage("FILEPATH_HTMLWARNING_REMOTE");
		} else {
			pathField.setHintMessage("FILEPATH_HTMLWARNING_LOCALSYS_READ");
		}

		pathField.setFileChooser(fileChooser);
		pathField.setOpenMode(openMode);
	}

	// inherit documentation from super class to keep checkstyle happy
	@Override
	public String getCommonValue() {
		// The raw text is returned without validation. The red color is only a visual mark.
		return pathField.getText();
	}

	// inherit documentation from super class to keep checkstyle happy
	@Override
	public void setCommonValue(final String newValue) {
		super.setCommonValue(newValue);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				pathField.setText(newValue);
				// mark input as valid/invalid by changed text color.
				// only if there is a value validator
				if (valueValidator != null) {
					// The color is taken from newValue rather than reread from the field.
					// normalColor is the foreground captured in the constructor.
					pathField.setForeground(valueValidator.validate(newValue) ? normalColor : Color.RED);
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
					// When the devices hold different values, the field is left empty instead of
					// showing one of them.
					pathField.setText(null);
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
				pathField.setText(null);
			}
		});
	}
}
