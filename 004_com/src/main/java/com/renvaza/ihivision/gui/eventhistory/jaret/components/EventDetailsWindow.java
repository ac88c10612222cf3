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

/**
 * A dialog to show event details, such as timeframe or reason, which caused an event.
 */
public class EventDetailsWindow extends IhvOkCancelDialog {
	/**
	 * The most recently shown instance of the dialog.
	 */
	private static EventDetailsWindow EventIntervalDetailsWindowInstance = null;

	/**
	 * Creates the dialog with the given arguments and shows it.
	 * @param parent the parent component, which opens the dialog
	 * @param callingContext the calling context
	 * @param event the event which will be shown
	 * @param title a manually given title for the dialog
	 */
	public static synchronized void openDialog(Window parent,
			IhvDialogContext callingContext, JaretStatusPeriodEvent event,
			String title) {
		// Like every openDialog overload, this is synchronized on the class, so creating the
		// dialog and updating the static instance happen one caller at a time.
		createAndShowDialog(
				parent,
				callingContext,
				new EventDetailsPanel(event, callingContext),
				title);
	}

	/**
	 * Creates the dialog with the given arguments and shows it.
	 * @param parent the parent component, which opens the dialog
	 * @param callingContext the calling context
	 * @param state a state, which represents an event within a certain state
	 * @param title a manually given title for the dialog
	 */
	public static synchronized void openDialog(Window parent,
			IhvDialogContext callingContext, JaretStatePeriod state,
			String title) {
		createAndShowDialog(
				parent,
				callingContext,
				new EventDetailsPanel(state, callingContext),
				title);
	}

	/**
	 * Creates the dialog with the given arguments and shows it.
	 * @param parent the parent component, which opens the dialog
	 * @param callingContext the calling context
	 * @param details details to an event to show
	 * @param title a manually given title for the dialog
	 */
	public static synchronized void openDialog(Window parent,
			IhvDialogContext callingContext, JaretSimpleEventDetails details,
			String title) {
		createAndShowDialog(parent, callingContext,
				new EventDetailsPanel(details, callingContext), title);
	}

	/**
	 * Creates the dialog with the given arguments and shows it.
	 * @param parent the parent component, which opens the dialog
	 * @param callingContext the calling context
	 * @param event the event which will be shown
	 * @param title a manually given title for the dialog
	 */
	public static synchronized void openDialog(Window parent,
			IhvDialogContext callingContext, JaretSimpleEvent event,
			String title) {
		createAndShowDialog(parent, callingContext,
				new EventDetailsPanel(event, callingContext), title);
	}

	/**
	 * Creates the dialog, which is shown subsequently 
	 * @param parent the parent window, which opened this dialog
	 * @param callingContext the source, which started the request
	 * @param panel the panel shown within the dialog
	 * @param title the title of the dialog
	 */
	private static void createAndShowDialog(Window parent,
			IhvDialogContext callingContext, HPanel panel,
			String title) {
		// Creates the dialog and shows it. The static field only ever refers to the last dialog
		// opened through here.
		EventDetailsWindow dialog = new EventDetailsWindow(parent, callingContext,
				panel, title);
		// Widen by 20 pixels and cap the height at the new width
		Dimension preferredSize = dialog.getPreferredSize();
		// Width is the preferred width plus 20. Height is the preferred height, capped at that new
		// width. For example, preferred 300x500 gives 320x320, and 300x200 gives 320x200.
		dialog.setSize(new Dimension(preferredSize.width + 20,
				preferredSize.height < preferredSize.width + 20 ? preferredSize.height
						: preferredSize.width + 20));
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		// The instance is recorded only after setVisible returns.
		EventIntervalDetailsWindowInstance = dialog;

	}

	/**
	 * Constructor, which takes the essential information for the dialog and
	 * packs the dialog
	 * @param parent the parent window, which created this dialog
	 * @param callingContext the source, which started the request
	 * @param panel the panel to be shown within the dialog
	 * @param title the dialog's title
	 */
	public EventDetailsWindow(Window parent, IhvDialogContext callingContext,
			HPanel panel, String title) {
		// The dialog gets a new context wrapping the caller's context instead of the caller's own.
		super(parent, panel, new IhvDialogContext(callingContext, true), true);
		this.setTitle(title);
		this.setCancelButtonText("CLOSE");
		this.setHideOKButton(true);
		this.setHideHelpButton(true);
		// This runs before pack, so the packed size is computed from whatever texts localization
		// sets.
		Translator.instance().localizeComponent(this);
		this.pack();
	}

	/**
	 * releases the component
	 */
	@Override
	public void release(ReleaseContext context) {
		super.release(context);
		// Clears the static reference so a released dialog is no longer held by the class.
		EventIntervalDetailsWindowInstance = null;
	}

	/**
	 * If the dialogs is closed, the dialog is set invisible and disposed.
	 */
	@Override
	public void dialogClosing(boolean ok) {
		super.dialogClosing(ok);

		// Hides and disposes this dialog, and clears the recorded instance if it refers to
		// this one.
		this.setVisible(false);
		this.dispose();
		if (EventIntervalDetailsWindowInstance == this) {
			EventIntervalDetailsWindowInstance = null;
		}
	}
}
