package com.renvaza.multiconfig.commonvalue.editor;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.conversion.ConversionUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Value editor for a time interval. The common value is the interval in seconds, written as a
 * decimal string.
 */
public class TimeIntervalValueEditor extends AbstractCommonValueEditor {

	private BeanTimeIntervalEditor timeIntervalEditor = new BeanTimeIntervalEditor();
	
	private ValueUpdater updater;

	/**
	 * Constructor.
	 * 
	 */
	public TimeIntervalValueEditor() {
		/*
		 * set up components
		 */
		// set up primary edit component used for editing the value.
		editComponent = timeIntervalEditor;
		this.updater = new ValueUpdater(this, this.timeIntervalEditor.getTextField());
		// ensure some minimum size for editor
		Dimension minSize = timeIntervalEditor.getPreferredSize();
		// This only widens the editor. A preferred width of 80 becomes 100, while 150 stays 150.
		if (minSize.width < 100) {
			minSize.width = 100;
			timeIntervalEditor.setPreferredSize(minSize);
		}
		// add listener to detect modification.
		timeIntervalEditor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				// The state is marked modified before the updater runs.
				setStateModified(true);
				updater.update();
			}
		});
	}

	// inherit documentation from super class to keep checkstyle happy
	@Override
	public String getCommonValue() {
		return Integer.toString(timeIntervalEditor.getSeconds());
	}

	// inherit documentation from super class to keep checkstyle happy
	@Override
	public void setCommonValue(final String newValue) {
		super.setCommonValue(newValue);
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// 0 is the fallback passed to the conversion when newValue cannot be converted.
				int seconds = ConversionUtils.convertToInt(newValue, 0);
				timeIntervalEditor.setSeconds(seconds);
				updater.update();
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
					timeIntervalEditor.setText(null);
				}
			});
		}
	}

	@Override
	public void setStateCleared() {
		super.setStateCleared();
		// This is set after super.setStateCleared(), so "-1" replaces whatever the parent class
		// leaves in value.
		value = "-1";
		// run this in the swing thread
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				timeIntervalEditor.setText(null);
			}
		});
	}

}
