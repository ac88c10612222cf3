/*
 * Search dialog: a tree on the left selects where to search, and a tabbed pane on the right holds
 * one results panel per search kind (IP address, MAC address, component name, component value).
 * openDialog keeps a single dialog in a static field, creating it on the first call and only
 * showing it again on later calls. messageOK, messageCancel and messageClosing clear that field,
 * so the next openDialog builds a fresh dialog. Pressing Find sends the selected tree container,
 * the selected tab's criteria and the search text to the remote project and shows the result in
 * that tab. Action events from the results panels are passed on to the registered listeners, and
 * release of the tree view is delegated through ReleaseSupport.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.tabbook.AbstractTabBookModel;
import com.renvaza.common.components.tabbook.JTabBook;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.TreeView;
import com.renvaza.ihivision.model.search.GuiTreeSearcherFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class DialogFind extends IHVPanel implements ReleaserDelegator {

	/**
	 * Static description of one search tab: its label key, the label key shown before the search
	 * field, the search type and whether the match-case option is shown.
	 */
	static class SearchDialogInfo {
		public final String tabName;
		public final String searchLabel;
		public final int criteria;
		public boolean matchCaseVisible;

		public SearchDialogInfo(String tabName, String searchLabel, GuiTreeSearcherFactory.SearchType criteria, boolean matchCaseVisible) {
			this.tabName = tabName;
			this.searchLabel = searchLabel;
			// The enum ordinal is stored because the remote search takes the criteria as an int.
			this.criteria = criteria.ordinal();
			this.matchCaseVisible = matchCaseVisible;
		}
	}

	/**
	 * The order of this array is the tab order, and the selected tab index is used directly as the
	 * index into it.
	 */
	private static SearchDialogInfo infos [] = {
		new SearchDialogInfo("SEARCH_IP_ADDRESSES", "SEARCH_STRING_IP",        GuiTreeSearcherFactory.SearchType.DeviceByIp, false),
		new SearchDialogInfo("SEARCH_MAC_ADDRESSES", "SEARCH_STRING_MAC",      GuiTreeSearcherFactory.SearchType.DeviceByMac, false),
		new SearchDialogInfo("SEARCH_COMPONENTS_NAME", "SEARCH_STRING_COMPONENT_NAME",  GuiTreeSearcherFactory.SearchType.ComponentByName, true),
		new SearchDialogInfo("SEARCH_COMPONENTS_VALUE", "SEARCH_STRING_COMPONENT_VALUE", GuiTreeSearcherFactory.SearchType.ComponentByValue, true)
	};

	/**
	 * Static, so at most one find dialog exists at a time, whichever owner opens it.
	 */
	private static OkCancelDialog               theDialog           = null;
	private final TreeView                      treeView;
	private final List<ActionListener>          actionListeners     = new ArrayList<ActionListener>();
	private final ReleaseSupport                releaseSupport      = new ReleaseSupport(this);

	/**
	 * Creates new form DialogFind
	 */
	public DialogFind(IhvDialogContext context) {
		// The context is merged with releaseSupport before anything is built, so the tree view
		// created below gets the merged context.
		setDialogContext(context.merge(releaseSupport));
		initComponents();
		treeScroller.setViewportView(treeView = new TreeView(getDialogContext(), false));
		// Registering the tree view means releasing this panel also releases the tree.
		releaseSupport.addReleasable(treeView);
		splitter.setContinuousLayout(true);
		splitter.setDividerLocation(180);
		tabbook.setTabPlacement(JTabbedPane.BOTTOM);
		tabbook.setModel(new FindTabbookModel());
	}

	/**
	 * Only the first call, or the first call after the dialog was closed, uses owner, listener,
	 * deviceSelection and dialogContext; later calls just show the existing dialog.
	 */
	public static void openDialog(Window owner, ActionListener listener, int deviceSelection, IhvDialogContext dialogContext) {
		if (theDialog == null) {
			DialogFind find = new DialogFind(dialogContext);
			find.setSelection(deviceSelection);
			theDialog = new IhvOkCancelDialog(owner, find, dialogContext, false);
			theDialog.setHideCancelButton(true);
			theDialog.setShowCloseButton(true);
			theDialog.removeScrollPane();
			// The listener is registered only when the owner itself implements ActionListener.
			if (owner instanceof ActionListener) {
				find.addActionListener(listener);
			}
			Translator.instance().localizeComponent(theDialog);
			theDialog.setTitle(Translator.instance().getTranslation("SEARCH"));
			theDialog.setSize(700, 500);
			theDialog.centerToOwner();
			// Makes Enter trigger the Find button.
			theDialog.getRootPane().setDefaultButton(find.findButton);
		}
		theDialog.setVisible(true);
	}

	/**
	 * A negative deviceSelection selects the project's root node; otherwise that node id is
	 * selected.
	 */
	public void setSelection(int deviceSelection) {
		int rootNode = ProjectCache.instance().getRootNode();
		treeView.setRootNode(rootNode);
		treeView.setStatusSignaling(false);
		if (deviceSelection < 0) {
			treeView.setSelection(rootNode);
		}
		else {
			treeView.setSelection(deviceSelection);
		}
	}

	/**
	 * A listener that is already registered is ignored, so each listener receives each event once.
	 */
	public void addActionListener(ActionListener listener) {
		if (!actionListeners.contains(listener)) {
			actionListeners.add(listener);
		}
	}

	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

	/**
	 * Listeners are called in registration order with this panel as source and an empty command
	 * string.
	 */
	public void fireActionPerformed(int id) {
		ActionEvent event = new ActionEvent(this, id, "");
		for (ActionListener listener : actionListeners) {
			listener.actionPerformed(event);
		}
	}

	//----------------------------------------------------------------
	// ReleaserDelegator implementation
	//----------------------------------------------------------------

	@Override
	public void release(ReleaseContext context) {
		// This panel's own releasables, including the tree view, are released before the
		// superclass release runs.
		releaseSupport.release(context);
		super.release(context);
	}

	@Override
	public void notifyAddedToParent(Releaser parent) {
		releaseSupport.setParentReleaser(parent);
	}

	@Override
	public void notifyRemovedFromParent(Releaser childGraph) {
		releaseSupport.setParentReleaser(null);
	}

	// ----------------------------------------------------------------
	// Overwritten methods for IhvOkCancelDialog
	// ----------------------------------------------------------------

	@Override
	public boolean messageOK(boolean showErrorIfNotOk) {
		// Clearing the static field makes the next openDialog build a new dialog.
		theDialog = null;
		return true;
	}

	@Override
	public boolean messageCancel() {
		theDialog = null;
		return true;
	}

	@Override
	public void messageClosing() {
		theDialog = null;
		// Releases the most recently created results panel when the dialog closes.
		if (tabbook.getTabBookModel() instanceof FindTabbookModel) {
			((FindTabbookModel) tabbook.getTabBookModel()).release();
		}
	}

	class FindTabbookModel extends AbstractTabBookModel {

		/**
		 * Holds the panel from the latest createComponent call; each new call releases the
		 * previous panel before replacing it.
		 */
		DialogFindResults findResDialog = null;

		@Override
		public JComponent createComponent(int index) {
			// Any index beyond the infos array gets a placeholder label instead of a results
			// panel.
			if (index >= infos.length) {
				return new JLabel("Search tab index out of range");
			}
			DialogFindResults component = new DialogFindResults();
			// For example, tab 0 gets the label key "SEARCH_STRING_IP:" and no match-case option.
			component.setSearchLabel(infos[index].searchLabel + ":");
			component.enableMatchCase(infos[index].matchCaseVisible);
			// Action events from the panel are forwarded to this dialog's listeners, keeping only
			// the event id.
			component.setActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireActionPerformed(e.getID());
				}
			});
			Translator.instance().localizeComponent(component);
			if (findResDialog != null) {
				findResDialog.release();
			}
			findResDialog = component;
			return component;
		}

		@Override
		public String[] getTabLabels() {
			// The labels are the translation keys from infos, one per entry and in the same order.
			String[] result = new String[infos.length];
			for (int i = 0; i < infos.length; i++) {
				result[i] = infos[i].tabName;
			}
			return result;
		}

		public void release() {
			if (findResDialog != null) {
				findResDialog.release();
			}
		}

	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		splitter = new JSplitPane();
		leftPanel = new JPanel();
		findButton = new JButton();
		treeScroller = new JScrollPane();
		jLabel1 = new JLabel();
		rightPanel = new JPanel();
		jLabel2 = new JLabel();
		tabbook = new JTabBook();

		setLayout(new BorderLayout());

		//======== leftPanel ========
		{
			leftPanel.setLayout(new GridBagLayout());

			// The keys set here, such as "FIND", are turned into text when openDialog localizes
			// the whole dialog.
			findButton.setText("FIND");
			findButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					findButtonActionPerformed(e);
				}
			});

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.insets = new Insets(5, 5, 5, 5);
			leftPanel.add(findButton, gbc);

			// The constraints are rebuilt from defaults for each component so no settings carry
			// over from the one before.
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(5, 5, 0, 5);
			leftPanel.add(treeScroller, gbc);

			//---- jLabel1 ----
			jLabel1.setText("LOOK_IN:");
			gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.LINE_START;
			gbc.insets = new Insets(5, 5, 2, 0);
			leftPanel.add(jLabel1, gbc);
		}
		splitter.setLeftComponent(leftPanel);

		//======== rightPanel ========
		{
			rightPanel.setLayout(new GridBagLayout());

			//---- jLabel2 ----
			jLabel2.setText("LOOK_FOR:");
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.LINE_START;
			gbc.insets = new Insets(5, 5, 2, 5);
			rightPanel.add(jLabel2, gbc);

			//---- tabbook ----
			{
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				gbc.insets = new Insets(5, 5, 5, 5);
			}
			rightPanel.add(tabbook, gbc);
		}
		splitter.setRightComponent(rightPanel);

		add(splitter, BorderLayout.CENTER);
	}

	private void findButtonActionPerformed(ActionEvent e) {
		// The wait cursor is reset after the try/catch, so it is also restored when the search
		// throws.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			int container = treeView.getSelectedGuiContainer();

			// The cast is inside the try, so a selected component that is not a results panel ends
			// in the catch below and no results are set.
			DialogFindResults dialog = (DialogFindResults)tabbook.getSelectedComponent();
			Locale locale = Locale.getDefault();
			String searchString = dialog.getSearchString();
			boolean matchCaseEnabled = dialog.isMatchCaseEnabled();
			int type = tabbook.getSelectedIndex();
			// The tab index picks the criteria; for example, tab 1 gives the ordinal of
			// DeviceByMac.
			int searchCriteria = infos[type].criteria;

			// The default locale is passed as its language, country and variant parts, for example
			// "en", "US" and an empty variant.
			dialog.setResults(ProjectCache.instance().getRemoteProject()
				.search (
					container,
					searchCriteria,
					searchString,
					matchCaseEnabled,
					locale.getLanguage(),
					locale.getCountry(),
					locale.getVariant()
				));
		}
		catch (Exception e2) {
			// Any failure only prints a stack trace; the results shown in the tab stay unchanged.
			e2.printStackTrace();
		}
		setCursor(Cursor.getDefaultCursor());
	}

	private JButton findButton;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JSplitPane splitter;
	private JTabBook tabbook;
	private JScrollPane treeScroller;


}
