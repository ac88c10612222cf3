/*
 * Edits a boolean value with a check box that reads as "1" when checked and "0" otherwise. Every
 * visual change is queued on the event thread, so getCommonValue reflects a newly set value only
 * after the queued update has run.
 */
package com.renvaza.multiconfig.commonvalue.editor;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;

public class CheckBoxValueEditor extends AbstractCommonValueEditor {
	private JCheckBox checkBox = new JCheckBox();

	public CheckBoxValueEditor() {
		this.editComponent = this.checkBox;
		this.checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Events carrying this action command do not mark the editor modified; any other
				// action event does.
				if (!e.getActionCommand().equals("AbstractDefaultCommonValueEditor.setCommonValue"))
					setStateModified(true);
			}
		});
	}

	@Override
	public String getCommonValue() {
		return this.checkBox.isSelected() ? "1" : "0";
	}

	@Override
	public void setCommonValue(final String commonValue) {
		super.setCommonValue(commonValue);
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Unlike the toggle editor, the text is read through ConfigDescriptionValue.boolValueOf.
				CheckBoxValueEditor.this.checkBox.setSelected(ConfigDescriptionValue.boolValueOf(commonValue));
			}
		});
	}

	@Override
	public void setStateIsEqual(final boolean isEqual) {
		super.setStateIsEqual(isEqual);
		// Only a not-equal state unchecks the box; an equal state leaves it as it is.
		if (!isEqual)
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					CheckBoxValueEditor.this.checkBox.setSelected(false);
				}
			});
	}

	@Override
	public void setStateCleared() {
		super.setStateCleared();
		// The stored value becomes "0" at once, matching the unchecked box queued below.
		this.value = "0";
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				CheckBoxValueEditor.this.checkBox.setSelected(false);
			}
		});
	}

	public void setCheckBoxText(final String text) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				CheckBoxValueEditor.this.checkBox.setText(text);
			}
		});
	}
}
