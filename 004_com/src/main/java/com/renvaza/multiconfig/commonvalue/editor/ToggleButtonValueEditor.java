/*
 * Edits a boolean value with a toggle button whose selection reads as "1" or "0" and whose text is
 * the value label. In custom modify mode the selection and the modify flag are tied: a user toggle
 * sets the flag to the selection (true regardless for write-always), and the modify checkbox
 * clicks the button to match. Outside that mode any user click other than programmatic value
 * setting marks the editor modified.
 */
package com.renvaza.multiconfig.commonvalue.editor;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

public class ToggleButtonValueEditor extends AbstractCommonValueEditor {
	private JToggleButton toggleButton = new JToggleButton();
	private boolean customModifyMode = false;

	public ToggleButtonValueEditor() {
		this.editComponent = this.toggleButton;
		this.toggleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (!e.getActionCommand().equals("AbstractDefaultCommonValueEditor.setCommonValue")) {
					if (ToggleButtonValueEditor.this.customModifyMode) {
						setStateModified(ToggleButtonValueEditor.this.toggleButton.isSelected()
							|| getWriteAlways());
					} else {
						setStateModified(true);
					}
				}
			}
		});
	}

	@Override
	protected void modifyCheckboxActionPerformed() {
		if (this.customModifyMode) {
			// When the flag and the selection already agree, the selection is only set again.
			// Otherwise doClick flips the button and fires the listener above; for example, a true
			// flag with an unselected button selects it and sets modified to true.
			if (getDoModify() == this.toggleButton.isSelected()) {
				this.toggleButton.setSelected(getDoModify());
			} else {
				this.toggleButton.doClick();
			}
		} else {
			super.modifyCheckboxActionPerformed();
		}
	}

	@Override
	public String getCommonValue() {
		return this.toggleButton.isSelected() ? "1" : "0";
	}

	@Override
	public boolean isModified() {
		// The editor counts as modified only when it is editable and the button is selected, so an
		// unselected button never counts.
		return isEditable() && this.toggleButton.isSelected();
	}

	@Override
	public void setCommonValue(final String commonValue) {
		super.setCommonValue(commonValue);
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Only exactly "1" selects the button; "true" or "0" leave it unselected.
				ToggleButtonValueEditor.this.toggleButton.setSelected(commonValue.equals("1"));
			}
		});
	}

	@Override
	public void setValueLabel(final String valueLabel) {
		this.toggleButton.setText(valueLabel);
	}

	@Override
	public void setStateIsEqual(final boolean isEqual) {
		super.setStateIsEqual(isEqual);
		if (!isEqual) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					ToggleButtonValueEditor.this.toggleButton.setSelected(false);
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
				ToggleButtonValueEditor.this.toggleButton.setSelected(false);
			}
		});
	}

	public void setCustomModifyMode(final boolean customMode) {
		this.customModifyMode = customMode;
	}
}
