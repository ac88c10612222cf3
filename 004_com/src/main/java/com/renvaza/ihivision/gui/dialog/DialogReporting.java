/*
 * Opens the modal reporting dialog, whose four tabs hold the monitoring, report definitions,
 * scheduled reports and reports pages. The tab book model builds each page when asked for its
 * index, stores it in one of the shared static fields, marks it as the selected page and registers
 * it with the dialog context's releaser. The dialog listens for tab selection: before switching,
 * it asks whether to apply or discard unsaved changes on the selected page, and it keeps the old
 * tab if the prompt is closed. Closing the dialog releases the backend caches.
 */
package com.renvaza.ihivision.gui.dialog;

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
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;

import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class DialogReporting {

	/**
	 * Shared backend singleton; tab switches read its monitored properties and report definitions
	 * to decide whether the New buttons are enabled.
	 */
	private static final ReportingClientBackend backend = ReportingClientBackend.instance();

	/**
	 * Pages shared between the model that creates them and the dialog's tab listener. They are
	 * only ever assigned, never cleared, so they keep the pages of the last dialog built until a
	 * model creates new ones.
	 */
	private static DialogReportDefinitions manageRequests = null;
	private static DialogReportScheduled manageScheduled = null;
	private static DialogMonitored manageMonitored = null;
	private static DialogReports manageReports = null;

	/**
	 * Returns false only when the dialog reports it was aborted; wasAborted is read once
	 * setVisible returns.
	 */
	public static boolean openDialog(Window owner, IhvDialogContext context, String title, boolean reportAdmin) {
		final MonitoringTabDialog tabDialog = new MonitoringTabDialog(owner, context, true);
		tabDialog.setModel(new DialogMonitoringTabBookModel(reportAdmin, context));
		tabDialog.setShowApplyButton(true);
		Translator translator = Translator.instance();
		translator.localizeComponent(tabDialog);
		tabDialog.setTitle(translator.getTranslation("MENU_REPORTING"));
		tabDialog.setName(translator.getTranslation("MENU_REPORTING"));
		tabDialog.pack();
		// The fixed size replaces the size that pack computed.
		tabDialog.setSize(950, 700);
		tabDialog.centerToOwner();
		tabDialog.setVisible(true);
		if (tabDialog.wasAborted()) {
			return false;
		} else {
			return true;
		}
	}

	static class MonitoringTabDialog extends IhvTabDialog implements TabBookModelListener {

		private TabBookModel model = null;
		/**
		 * -1 lets the tab switch go through; any other value is the index of the tab to return to
		 * after the user closed the unsaved-changes prompt.
		 */
		private int activeDialog = -1;
		/**
		 * Cleared after a kept tab so the next tabSelected call skips the prompts, then set back
		 * to true once a switch goes through.
		 */
		private boolean firstChange = true;

		public MonitoringTabDialog(Window owner, IhvDialogContext context, boolean modal) {
			super(owner, new IhvDialogContext(context, true), true);
		}

		@Override
		public void setModel(TabBookModel model) {
			// Moves the listener to the new model so that only the current model reports tab
			// selections to this dialog.
			super.setModel(model);
			if (this.model != null) {
				this.model.removeTabBookModelListener(this);
			}
			this.model = model;
			model.addTabBookModelListener(this);
		}

		@Override
		public void dialogClosing(boolean ok) {
			super.dialogClosing(ok);
			// release all caches on close
			backend.releaseCaches();
		}

		/**
		 * @see com.renvaza.common.components.tabbook.TabBookModelListener#tabSelected(com.renvaza.common.components.tabbook.TabBookModelEvent)
		 */
		@Override
		public void tabSelected(TabBookModelEvent tbme) {
			activeDialog = -1;
			// Only a page that is both selected and changed triggers a prompt. For example, with
			// edits on Report Definitions and a click on Scheduled: Yes calls messageOK(false), No
			// calls undo, and closing the prompt sets activeDialog to 1. The reports page is not
			// checked.
			if (firstChange) {
				if (manageRequests != null) {
					if (manageRequests.isSelected() && manageRequests.changesMade()) {
						int answer = IHVOptionPane.showConfirmDialog(this,
								Translator.instance().getTranslation("APPLY_TAB_CHOICE"), Translator
										.instance().getTranslation("UNSAVED_CHANGES"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (answer == JOptionPane.CLOSED_OPTION) {
							// Index 1 is the Report Definitions tab, so the selection is sent back
							// to the tab the user was on.
							activeDialog = 1;
						} else if (answer == JOptionPane.YES_OPTION) {
							manageRequests.messageOK(false);
						} else if (answer == JOptionPane.NO_OPTION) {
							manageRequests.undo();
						}
					}
				}
				if (manageMonitored != null) {
					if (manageMonitored.isSelected() && manageMonitored.changesMade()) {
						int answer = IHVOptionPane.showConfirmDialog(this,
								Translator.instance().getTranslation("APPLY_TAB_CHOICE"), Translator
										.instance().getTranslation("UNSAVED_CHANGES"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (answer == JOptionPane.CLOSED_OPTION) {
							// Index 0 is the Monitoring tab.
							activeDialog = 0;
						} else if (answer == JOptionPane.YES_OPTION) {
							manageMonitored.messageOK(false);
						} else if (answer == JOptionPane.NO_OPTION) {
							manageMonitored.undo();
						}
					}
				}
				if (manageScheduled != null) {
					if (manageScheduled.isSelected() && manageScheduled.changesMade()) {
						int answer = IHVOptionPane.showConfirmDialog(this,
								Translator.instance().getTranslation("APPLY_TAB_CHOICE"), Translator
										.instance().getTranslation("UNSAVED_CHANGES"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (answer == JOptionPane.CLOSED_OPTION) {
							// Index 2 is the Scheduled tab.
							activeDialog = 2;
						} else if (answer == JOptionPane.YES_OPTION) {
							manageScheduled.messageOK(false);
						} else if (answer == JOptionPane.NO_OPTION) {
							manageScheduled.undo();
						}
					}
				}
			}
			// Updates the selected flags for the new index. Each branch acts only if the page for
			// that index has already been created by the model, so a page that does not exist yet
			// is left untouched.
			if (activeDialog == -1) {

				if (tbme.getIndex() == 0) {
					if (manageMonitored != null) {
						if (manageRequests != null) {
							manageRequests.setSelected(false);
						}
						manageMonitored.setSelected(true);
						if (manageReports != null) {
							manageReports.setSelected(false);
						}
						if (manageScheduled != null) {
							manageScheduled.setSelected(false);
						}
					}
				} else if (tbme.getIndex() == 1) {
					if (manageRequests != null) {
						manageRequests.setSelected(true);
						if (manageMonitored != null) {
							manageMonitored.setSelected(false);
						}
						if (manageReports != null) {
							manageReports.setSelected(false);
						}
						if (manageScheduled != null) {
							manageScheduled.setSelected(false);
							// When the scheduled page exists, the definitions page is loaded with
							// that page's data.
							manageRequests.setData(manageScheduled.getData());
						}
						// Uses the cached monitored properties and falls back to fetching them
						// from the backend; New is enabled only when at least one property exists.
						List<?> propCache = backend
								.getMonitoredPropertyCache();
						if (propCache == null) {
							propCache = backend.getMonitoredProperties();
						}
						if (propCache.isEmpty()) {
							manageRequests.setNewButtonEnabled(false);
						} else {
							manageRequests.setNewButtonEnabled(true);
						}
					}
				} else if (tbme.getIndex() == 2) {
					if (manageScheduled != null) {
						if (manageRequests != null) {
							manageRequests.setSelected(false);
						}
						if (manageMonitored != null) {
							manageMonitored.setSelected(false);
						}
						manageScheduled.setSelected(true);
						if (manageReports != null) {
							manageReports.setSelected(false);
						}
						// New on the scheduled page is enabled only when at least one report
						// definition exists.
						if (backend.getReportDefinitions().isEmpty()) {
							manageScheduled.setNewButtonEnabled(false);
						} else {
							manageScheduled.setNewButtonEnabled(true);
						}
					}
				} else if (tbme.getIndex() == 3) {
					if (manageReports != null) {
						if (manageRequests != null) {
							manageRequests.setSelected(false);
						}
						if (manageMonitored != null) {
							manageMonitored.setSelected(false);
						}
						if (manageScheduled != null) {
							manageScheduled.setSelected(false);
						}
						manageReports.setSelected(true);
					}
				}
				firstChange = true;
			} else {
				// Rewrites the event index so the tab book stays on the page whose prompt was
				// closed.
				tbme.setIndex(activeDialog);
				firstChange = false;
			}
		}
	}

	/**
	 * Builds the pages for the dialog's tab book and passes release requests to its release
	 * support, which tracks the parent releaser it is attached to.
	 */
	static class DialogMonitoringTabBookModel extends AbstractTabBookModel implements Releasable,
			ReleaserDelegator {

		private final IhvDialogContext dialogContext;
		protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);

		public DialogMonitoringTabBookModel(boolean reportAdmin, IhvDialogContext context) {
			super();
			// The merged context is handed to every page, and its releaser collects each page the
			// model creates.
			dialogContext = context.merge(releaseSupport);
		}

		/* (non-Javadoc)
		 * @see com.renvaza.common.components.tabbook.TabBookModel#createComponent(int)
		 */
		@Override
		public JComponent createComponent(int idx) {

			IHVPanel page = null;
			// The indices match the label order in getTabLabels and the index checks in
			// tabSelected.
			switch (idx) {
				case 0:

					// Each call builds a new page, overwrites the shared field, and marks only
					// this page as selected among those that exist.
					manageMonitored = new DialogMonitored(dialogContext);
					if (manageRequests != null) {
						manageRequests.setSelected(false);
					}
					manageMonitored.setSelected(true);
					if (manageScheduled != null) {
						manageScheduled.setSelected(false);
					}
					if (manageReports != null) {
						manageReports.setSelected(false);
					}
					Translator.instance().localizeComponent(manageMonitored);
					page = manageMonitored;
					break;
				case 1:
					manageRequests = new DialogReportDefinitions(dialogContext);
					manageRequests.setSelected(true);
					if (manageMonitored != null) {
						manageMonitored.setSelected(false);
					}
					if (manageScheduled != null) {
						manageScheduled.setSelected(false);
					}
					if (manageReports != null) {
						manageReports.setSelected(false);
					}
					Translator.instance().localizeComponent(manageRequests);
					page = manageRequests;
					break;
				case 2:
					manageScheduled = new DialogReportScheduled(dialogContext);
					manageScheduled.setSelected(true);
					if (manageRequests != null) {
						manageRequests.setSelected(false);
					}
					if (manageMonitored != null) {
						manageMonitored.setSelected(false);
					}
					if (manageReports != null) {
						manageReports.setSelected(false);
					}
					Translator.instance().localizeComponent(manageScheduled);
					page = manageScheduled;
					break;
				case 3:
					manageReports = new DialogReports(dialogContext);
					if (manageRequests != null) {
						manageRequests.setSelected(false);
					}
					if (manageScheduled != null) {
						manageScheduled.setSelected(false);
					}
					if (manageMonitored != null) {
						manageMonitored.setSelected(false);
					}
					manageReports.setSelected(true);
					Translator.instance().localizeComponent(manageReports);
					page = manageReports;
					break;
			}
			// An unknown index yields null, and nothing is registered for release.
			if (page != null) {
				dialogContext.getReleaser().addReleasable(page);
			}

			return page;

		}

		/**
		 * @see com.renvaza.common.components.tabbook.TabBookModel#getTabLabels()
		 */
		@Override
		public String[] getTabLabels() {
			Translator translator = Translator.instance();
			// The order fixes the tab indices: 0 Monitoring, 1 Report Definitions, 2 Scheduled, 3
			// Reports.
			String[] labels = new String[] {
					translator.getTranslation("MONITORING"),
					translator.getTranslation("REPORT_DEFINITIONS"),
					translator.getTranslation("REPORT_SCHEDULED"),
					translator.getTranslation("REPORTS") };
			return labels;
		}

		/**
		 * @see com.renvaza.common.utils.releasablestuff.Releasable#release(com.renvaza.common.utils.releasablestuff.ReleaseContext)
		 */
		@Override
		public void release(ReleaseContext context) {
			// Passes the release to the release support, which is the same object merged into the
			// pages' context.
			releaseSupport.release(context);
		}

		/**
		 * @see com.renvaza.common.utils.releasablestuff.ReleaserDelegator#notifyAddedToParent(com.renvaza.common.utils.releasablestuff.Releaser)
		 */
		@Override
		public void notifyAddedToParent(Releaser parent) {
			// Records the parent so the release support knows which releaser it belongs to.
			releaseSupport.setParentReleaser(parent);
		}

		/**
		 * @see com.renvaza.common.utils.releasablestuff.ReleaserDelegator#notifyRemovedFromParent(com.renvaza.common.utils.releasablestuff.Releaser)
		 */
		@Override
		public void notifyRemovedFromParent(Releaser parent) {
			// Clears the parent link when this model is detached.
			releaseSupport.setParentReleaser(null);
		}
	}

}
