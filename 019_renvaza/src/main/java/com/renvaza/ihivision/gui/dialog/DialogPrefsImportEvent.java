/*
 * Opens the tabbed dialog for choosing an event to import, either from the application events or
 * from the test events. openDialog creates an ImportEventTabDialog, which is given a
 * DialogImportEventTabBookModel. That model builds tab 0 as DialogPrefsIhvEvents and tab 1 as
 * DialogTestEvent when asked, and registers each tab with the releaser of its merged context. The
 * tabs write their choice into the dialog's two selection fields, and each tab switch clears the
 * selection in the other tab's table.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.tabbook.AbstractTabBookModel;
import com.renvaza.common.components.tabbook.TabBookModel;
import com.renvaza.common.components.tabbook.TabBookModelEvent;
import com.renvaza.common.components.tabbook.TabBookModelListener;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.corba.events.Event;

import java.awt.Window;

import javax.swing.JComponent;

public class DialogPrefsImportEvent {
	/**
	 * Slot 0 holds the events tab and slot 1 the test tab from the latest createComponent call.
	 * The array is static, so all dialogs share it.
	 */
	static IHVPanel[] tabsRef = new IHVPanel[2];

	public static ImportEventTabDialog openDialog(Window parent,
			IhvDialogContext context, boolean isNewDevice) {
		// The dialog is created with modal set to true; callers read the selections through the
		// returned dialog.
		ImportEventTabDialog dialog = new ImportEventTabDialog(parent, context,
				true);

		dialog.setTitle("ALARM_IMPORT_EVENT");
		Translator.instance().localizeComponent(dialog);

		dialog.pack();
		// The fixed size set after pack replaces the packed size.
		dialog.setSize(950, 600);
		dialog.centerToOwner();
		dialog.setVisible(true);
		return dialog;
	}

	public static class ImportEventTabDialog extends IhvTabDialog implements
			TabBookModelListener {
		private Event ihvEventSelection = null;
		private Event testEventSelection = null;
		TabBookModel model;

		public ImportEventTabDialog(Window parent, IhvDialogContext context,
				boolean modal) {
			// The superclass gets a new context derived from the caller's, while the tab book
			// model below receives the caller's context unchanged.
			super(parent, new IhvDialogContext(context, true), modal);
			// This goes through the setModel override below, which also registers the dialog as a
			// tab listener.
			setModel(new DialogImportEventTabBookModel(context, this));
		}

		@Override
		public void setModel(TabBookModel model) {
			super.setModel(model);
			// The listener is removed from the previous model first, so the dialog stops receiving
			// tab events from a model it no longer shows.
			if (this.model != null) {
				this.model.removeTabBookModelListener(this);
			}

			this.model = model;
			model.addTabBookModelListener(this);
		}

		public Event getIhvEventSelection() {
			return ihvEventSelection;
		}

		public void setIhvEventSelection(Event ihvEventSelection) {
			this.ihvEventSelection = ihvEventSelection;
		}

		public Event getTestEventSelection() {
			return testEventSelection;
		}

		public void setTestEventSelection(Event testEventSelection) {
			this.testEventSelection = testEventSelection;
		}

		public void tabSelected(TabBookModelEvent event) {
			// Choosing tab 0 clears the test tab's selection, and any other index clears the
			// events tab's selection.
			if (event.getIndex() == 0) {
				((DialogTestEvent) ((DialogImportEventTabBookModel) model)
						.getComponent(1)).removeSelection();
			} else {
				((DialogPrefsIhvEvents) ((DialogImportEventTabBookModel) model)
						.getComponent(0)).removeSelection();
			}

		}
	}

	/**
	 * Model for a tabbook with the application events and the test events.
	 */
	public static class DialogImportEventTabBookModel extends
			AbstractTabBookModel implements Releasable, ReleaserDelegator {
		final IhvDialogContext dialogContext;
		final ImportEventTabDialog importEventTabDialog;
		protected final ReleaseSupport releaseSupport = new ReleaseSupport(
				this);

		/**
		 * Creates the tab book model
		 */
		public DialogImportEventTabBookModel(IhvDialogContext context,
				ImportEventTabDialog importEventTabDialog) {
			// The tabs receive this merged context, and createComponent registers each one with
			// its releaser.
			dialogContext = context.merge(releaseSupport);
			this.importEventTabDialog = importEventTabDialog;
		}

		/**
		 * Creates the components for the selected tab
		 * 
		 * @param index
		 * @return component for the selected tab
		 */
		public JComponent createComponent(int index) {
			HPanel d = null;

			// Any index other than 0 or 1 returns null and registers nothing.
			switch (index) {
			case 0:
				DialogPrefsIhvEvents ihvEvents = new DialogPrefsIhvEvents(
						dialogContext, importEventTabDialog);
				Translator.instance().localizeComponent(ihvEvents);
				tabsRef[0] = ihvEvents;
				d = ihvEvents;
				break;
			case 1:
				DialogTestEvent testEvents = new DialogTestEvent(dialogContext,
						false, importEventTabDialog);
				Translator.instance().localizeComponent(testEvents);
				tabsRef[1] = testEvents;
				d = testEvents;
				break;
			}

			if (d != null)
				dialogContext.getReleaser().addReleasable(d);

			return d;
		}

		/**
		 * Returns the translated labels of the different tabs
		 * 
		 * @return labels of the tabs
		 */
		public String[] getTabLabels() {
			Translator tl = Translator.instance();
			// The labels follow the same order as the indexes in createComponent: application
			// events first, then test events.
			return new String[] { tl.getTranslation("APP_EVENTS"),
					tl.getTranslation("TEST_EVENTS") };
		}

		@Override
		public void release(ReleaseContext context) {
			// Releasing is delegated to releaseSupport.
			releaseSupport.release(context);
		}

		public void notifyAddedToParent(Releaser parent) {
			// Records the parent releaser in releaseSupport; it is cleared to null again when the
			// model is removed from that parent.
			releaseSupport.setParentReleaser(parent);
		}

		public void notifyRemovedFromParent(Releaser parent) {
			releaseSupport.setParentReleaser(null);
		}

	}

}
