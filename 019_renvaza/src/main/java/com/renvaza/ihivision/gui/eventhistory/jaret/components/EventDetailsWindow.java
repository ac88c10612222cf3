/*
 * Shows an EventDetailsPanel inside an IhvOkCancelDialog whose OK and help buttons are hidden.
 * Each openDialog overload builds the panel for its event type and hands it to
 * createAndShowDialog. That method sizes, places and shows the dialog and records it in one static
 * field shared by all instances. release and dialogClosing clear that field, and dialogClosing
 * also hides and disposes the recorded dialog.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.components;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.gui.dialog.IhvOkCancelDialog;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEventDetails;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatePeriod;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatusPeriodEvent;

import java.awt.Dimension;
import java.awt.Window;

public class EventDetailsWindow extends IhvOkCancelDialog {
	
	/**
	 * Holds only the most recently shown dialog; each createAndShowDialog call overwrites it.
	 */
	private static EventDetailsWindow EventIntervalDetailsWindowInstance = null;
	
	/**
	 * This static method creates the dialog.
	 *
	 * @param context dialog context
	 */
	public static synchronized void openDialog(Window parentWin, IhvDialogContext context, JaretStatusPeriodEvent jaretEvent, String title) {
	    // The method is synchronized on the class, so concurrent callers build and record their
	    // dialogs one at a time.
	    createAndShowDialog(parentWin, context, new EventDetailsPanel(jaretEvent, context), title);
	}
	
	/**
	 * This static method creates the dialog.
	 *
	 * @param context dialog context
	 */
	public static synchronized void openDialog(Window parentWin, IhvDialogContext context, JaretStatePeriod jaretEvent, String title) {
	    createAndShowDialog(parentWin, context, new EventDetailsPanel(jaretEvent, context), title);
	}
	
	/**
	 * This static method creates the dialog.
	 *
	 * @param context dialog context
	 */
	public static synchronized void openDialog(Window parentWin, IhvDialogContext context, JaretSimpleEventDetails jaretEvent, String title) {
	    createAndShowDialog(parentWin, context, new EventDetailsPanel(jaretEvent, context), title);
	}
	
	/**
	 * This static method creates the dialog.
	 *
	 * @param context dialog context
	 */
	public static synchronized void openDialog(Window parentWin, IhvDialogContext context, JaretSimpleEvent jaretEvent, String title) {
   	    createAndShowDialog(parentWin, context, new EventDetailsPanel(jaretEvent, context), title);
   	}

	private static void createAndShowDialog(Window parentWin, IhvDialogContext context, HPanel eventDetailsPanel, String title) {
		EventDetailsWindow dialog = new EventDetailsWindow(parentWin, context, eventDetailsPanel, title);
		Dimension prefferedSize = dialog.getPreferredSize();
		// Width gets 20 pixels of slack and height is capped at that width, so a tall panel gets a
		// square window: a preferred size of 300 by 500 gives 320 by 320, while 300 by 200 gives
		// 320 by 200.
		dialog.setSize(new Dimension(prefferedSize.width + 20, 
									 (prefferedSize.height < prefferedSize.width + 20 ? prefferedSize.height : prefferedSize.width + 20)));
		dialog.setLocationRelativeTo(parentWin);
		dialog.setVisible(true);
		// Recorded so that dialogClosing can later hide and dispose it.
		EventIntervalDetailsWindowInstance = dialog;
	}


	public EventDetailsWindow(Window parentWin, IhvDialogContext context, HPanel panel, String title) {
		super(parentWin, panel, new IhvDialogContext(context, true), true);
		setTitle(title);
		// With the OK and help buttons hidden, the cancel button, relabelled with the key CLOSE,
		// is what dismisses the dialog.
		setCancelButtonText("CLOSE");
		setHideOKButton(true);
		setHideHelpButton(true);
		// Update localization.
		Translator.instance().localizeComponent(this);
		// Size the dialog appropriately.
		this.pack();
	}
	
	@Override
	public void release(ReleaseContext context) {
		super.release(context);

		// Clears the shared reference, whichever dialog it currently points to.
		EventIntervalDetailsWindowInstance = null;
	}

	@Override
	public void dialogClosing(boolean cancelled) {
		super.dialogClosing(cancelled);
		
		// Closing acts on the recorded instance, which need not be this one; the null check makes
		// a second close, or a close after release, do nothing more.
		if (EventIntervalDetailsWindowInstance != null) {
			EventIntervalDetailsWindowInstance.setVisible(false);
			EventIntervalDetailsWindowInstance.dispose();
			EventIntervalDetailsWindowInstance = null;
		}
	}

}
