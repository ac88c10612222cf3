/*
 * Combo box editor that offers every status label from ModelStatusUtils, passing each label as
 * both arguments to addOptionValue. Its entries are drawn by a status renderer that takes its
 * colours from user preferences.
 */
package com.renvaza.ihivision.multiconfig.gui;

import com.renvaza.ihivision.gui.common.UserPrefsStatusColorProvider;
import com.renvaza.ihivision.gui.dialog.StatusComboBoxRenderer;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.multiconfig.gui.configvalue.singlevalue.CommonValueEditorComboBox;

public class CommonValueEditorStatusValues extends CommonValueEditorComboBox {

	public CommonValueEditorStatusValues() {
		// add state strings and translated strings
		String[] stati = ModelStatusUtils.getStatusLabels();
		for (int index = 0; index < stati.length; index++) {
			addOptionValue(stati[index], stati[index]);
		}
		
		comboBox.addActionListener(StatusComboBoxRenderer.getColorChangeListener());
		// set colour bar
		comboBox.setRenderer(new StatusComboBoxRenderer(new UserPrefsStatusColorProvider()));
	}

}
