package com.renvaza.ihivision.multiconfig.gui;

import com.renvaza.ihivision.gui.common.UserPrefsStatusColorProvider;
import com.renvaza.ihivision.gui.dialog.StatusComboBoxRenderer;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.multiconfig.commonvalue.editor.ComboBoxValueEditor;

/**
 * Specific editor for status values. Provides a combobox whose options
 * contain the status labels, rendered with the status colors.
 */
public class CommonValueEditorStatusValues extends ComboBoxValueEditor{

	
	/**
	 * Each status label serves as both the option value and its display text, so the stored value
	 * is the label itself.
	 */
	public CommonValueEditorStatusValues() {
		String[] statusLabels = ModelStatusUtils.getStatusLabels();
		for (int i=0; i<statusLabels.length; i++) {
			addOptionValue(statusLabels[i], statusLabels[i]);
		}
		
		// Both the listener and the renderer come from StatusComboBoxRenderer, so the closed box
		// and the list entries use the same status colors.
		comboBox.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
		comboBox.setRenderer(new StatusComboBoxRenderer(new UserPrefsStatusColorProvider()));
	}

}
