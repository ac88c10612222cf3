package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Common editor for {@link ConfigValue}s that shows a text field to configure
 * a {@link ConfigValue}.
 * 
 */
public class CommonValueEditorTextField extends CommonValueEditorTextComponent {

	/**
     * Creates a new instance of CommonValueEditorTextField.
     */
	public CommonValueEditorTextField() {
		super(new JTextField());
		this.editComponent = this.textComponent;
		Dimension size = this.textComponent.getPreferredSize();
		// Only a preferred width below 100 pixels is raised to 100; wider preferred sizes are
		// kept.
		if(size.width < 100) {
			size.width = 100;
			this.textComponent.setPreferredSize(size);
		}
	}
}
