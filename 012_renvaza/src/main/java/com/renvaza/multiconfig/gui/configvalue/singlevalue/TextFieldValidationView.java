package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.text.JTextComponent;

/**
 * Shows the validation state of a text field within the GUI
 */
public class TextFieldValidationView
{
	/**
	 * Captured lazily on the event thread before any red is applied, so they hold the field's own
	 * colors.
	 */
	private Color defaultBackground;

	private Color defaultForeground;

	private CommonValueEditor editor;

	private JTextComponent textField;

	public TextFieldValidationView( CommonValueEditor editor, JTextComponent textField )
	{
		this.editor = editor;
		this.textField = textField;
	}

	/**
	 * Updates the state of this with the result of the @{@link CommonValueValidator} of this model.<br>
	 * Sets the foreground value as well as the background color depending on the outcome of the validator.
	 */
	public void updateValidState( )
	{
		if( editor.getConfigValueValidator() != null )
		{
			// Colors are changed later on the AWT event thread. Without a validator, nothing is
			// changed.
			EventQueue.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					if( defaultBackground == null )
					{
						defaultBackground = textField.getBackground();
					}
					if( defaultForeground == null )
					{
						defaultForeground = textField.getForeground();
					}
					final boolean valid =
					editor.getConfigValueValidator().
					validate(editor.getCommonValue() );
					// In case the textField is empty set color only if its doModify is set to true
					if( textField.getText().isEmpty() && editor.getDoModify() )
					{
						textField.setBackground( valid ? defaultBackground : Color.RED );
						// restore default text color
						textField.setForeground( defaultForeground );
					}
					else
					{
						// Otherwise the background is reset and only the text turns red when
						// invalid.
						textField.setBackground( defaultBackground );
						textField.setForeground( valid ? defaultForeground : Color.RED );
					}
				}

			} );
		}
	}
}
