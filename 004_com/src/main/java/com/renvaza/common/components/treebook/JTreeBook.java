package com.renvaza.common.components.treebook;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A contents tree beside a panel showing a component for the selected page.
 * You can set your Model. Also usable as in-app browser.
 */
public class JTreeBook extends JPanel implements TreeBookModelListener, TreeSelectionListener {

	/**
	 * If set to false no translations will be set
	 */
	public static boolean translate = true;

	// Model
	protected TreeBookModel model;

	/**
	 * Current rendered page.
	 */
	protected Component currentPage;
	/**
	 * Scroll Pane for the JTree
	 */
	protected JScrollPane scrollPane;
	/**
	 * JTree which is used as GUI for contents.
	 */
	protected JTree contentsTree;
	/**
	 * Panel were to show the contents of a Page.
	 */

	protected JPanel contentsPanel;

	// History:
	private static final int MAX_HISTORY_COUNT = 6;

	private MouseListener popupMouseListener;

	private JMenuItem expandItem;
	private JMenuItem collapseItem;
	private JMenuItem expandNode;

	private boolean scrollContents;

	private JLabel autoTitle;

	private String errorString = "?";

	/**
	 * Popup menus
	 */

	protected JPopupMenu treePopupMenu;

	/**
	 * Container for contents tree and content panel. A TreeBook manages the selection of entries in the tree automatically.
	 */

	protected JSplitPane splitPane;

	/**
	 * History items.
	 */
	private Vector historyList = new Vector();

	/**
	 * This is a 1-based position in historyList. Entry historyPosition - 1 is the current page,
	 * the entries before it are back items and the entries after it are forward items.
	 */
	private int historyPosition;
	private boolean showRootNode = true;

	/**
	 * Show search field for the tree
	 */
	private boolean showSearchField = false;
	private boolean searchOnEnterPressed = true;
	private String searchTranslation = null;
	private Image searchIcon = null;

	/**
	 * External search trigger
	 */
	private JTreeBookSearchTrigger externalSearchTrigger;

	private boolean searchFieldPositionBottom = true;
	
	/**
	 * This panel holds the tree scroller in CENTER and an optional panel in NORTH.
	 */
	private final JPanel fixedLeftPanel = new JPanel(new BorderLayout());
	
	public JSplitPane getSplitPane()
	{
		return splitPane;
	}

	/**
	 * Searchfield for the tree
	 */
	private final JTextField treeSearchTextField = new JTextField();

	/**
	 * Get an empty Tree Book without model
	 */
	public JTreeBook() {
		super(new BorderLayout());
	}

	public JTreeBook(boolean showSearchField, boolean searchFieldPositionBottom) {
		super(new BorderLayout());
		this.showSearchField = showSearchField;
		this.searchFieldPositionBottom = searchFieldPositionBottom;
	}

	/**
	 * Get a new Tree Book with a model
	 * @param model the model to use
	 */
	public JTreeBook(TreeBookModel model) {
		super(new BorderLayout());
		setModel(model);
	}

	/**
	 * Get a new Tree Book with a model
	 * @param model			The model to use
	 * @param showSearchField	whether to show a searchField
	 */
	public JTreeBook(TreeBookModel model, boolean showSearchField)
	{
		super(new BorderLayout());
		this.showSearchField = showSearchField;
		setModel(model);
	}

	/**
	 * Check if there are items left through back button.
	 * @return whether there are items left
	 */
	public boolean hasBackItems() {
		return historyPosition > 1;
	}

	/**
	 * Check if there are items left through forward button.
	 * @return whether there are items left
	 */
	public boolean hasForwardItems() {
		return historyList.size() > historyPosition;
	}

	/**
	 * Set if a scrollpane is used for each content page.
	 * @param scrollContents if a scrollpane is used for each content page
	 */
	public void setScrollContents(boolean scrollContents) {
		this.scrollContents = scrollContents;
	}

	/**
	 * Set the model to use.
	 */
	public void setModel(TreeBookModel model) {
		// The model must not be null. Every call runs initGui again.
		if (this.model != null) {
			this.model.removeTreeBookModelListener(this);
		}
		this.model = model;
		model.addTreeBookModelListener(this);
		initGui();
	}

	public void destroy() {
		// The model listener is removed before the model is destroyed, so disposing the cached
		// pages sends no events back here.
		removeAll();
		
		if (model != null) {
			model.removeTreeBookModelListener(this);
			model.destroy();
			model = null;
		}
		
		if (contentsTree != null) {
			contentsTree.removeTreeSelectionListener(this);
			contentsTree.removeMouseListener(popupMouseListener);
			popupMouseListener = null;
			contentsTree = null;
		}
		
		if (contentsPanel != null) {
			contentsPanel.removeAll();
			contentsPanel = null;
		}

		if (splitPane != null) {
			splitPane.removeAll();
			splitPane = null;
		}

		if (treePopupMenu != null) {
			treePopupMenu.removeAll();
			treePopupMenu = null;
		}

		expandItem = null;
		collapseItem = null;
	}
	


	/**
	 * String to use for error page. HTML is shown if the text starts with
	 * "&lt;html&gt;" like "&lt;html&gt;No page&lt;/html&gt;".
	 */
	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	private void addHistoryEntry(TreePath path) {
		// The list is trimmed before adding, so it holds at most MAX_HISTORY_COUNT + 1 entries.
		// With 7 entries the oldest is dropped and the new one added, leaving 7. The position is
		// decremented to stay on the same entry.
		if (historyList.size() > MAX_HISTORY_COUNT) {
			historyList.remove(0);
			historyPosition--;
		}
		historyList.add(path);
		historyPosition++;
	}

	/**
	 * Invoked when the tree selection changes.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {

		// The path selected in the tree when this listener runs is the one appended to history.
		TreePath oldSelectionPath = getTree().getSelectionPath();
		// Any forward entries are dropped before a new entry is added.
		while (historyList.size() > historyPosition) {
			historyList.removeElementAt(historyList.size() - 1);
		}

		if (oldSelectionPath != null) {
			addHistoryEntry(oldSelectionPath);
		}

		setCursor(Cursor.WAIT_CURSOR);
		TreeNode node = (TreeNode) e.getPath().getLastPathComponent();
		JComponent oldPage = null;

		// Special: Check if new page is really different than old page
		if (contentsPanel.getComponentCount() == 1) {
			if (scrollContents)
				oldPage = (JComponent) ((JScrollPane) contentsPanel.getComponent(0)).getViewport().getView();
			else
				oldPage = (JComponent) contentsPanel.getComponent(0);
		}

		Component comp;
		try {
			// If the page is null or any exception occurs, errorString is shown in a centered
			// label instead. The stack trace goes to stderr.
			comp = createPageComponent(node);
			comp.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		} catch (Exception e1) {
			System.err.println(ExceptionUtilities.getStackTraceBranchString(e1));
			// Error
			JLabel label = new JLabel(errorString);
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setVerticalAlignment(JLabel.CENTER);
			comp = label;
		}
		currentPage = comp;

		if (contentsTree != null) {
			TreePath selectedPath = contentsTree.getSelectionPath();
			// The page is only displayed while node is still the tree's selected node.
			if (selectedPath != null && selectedPath.getPathCount() != 0
					&& node == contentsTree.getSelectionPath().getLastPathComponent()) {

				// Special: Check if new page is really different than old page
				if (comp != oldPage) {
					contentsPanel.removeAll();
				}

				if (scrollContents) {
					contentsPanel.add(new JScrollPane(comp));
				} else {
					contentsPanel.add(comp);
				}
				setAutoTitle(node);
				comp.setVisible(true);
				comp.repaint();
				revalidate();
			}
		}

		setCursor(Cursor.DEFAULT_CURSOR);
	}

	/**
	 * Create a Component per page.
	 * 
	 * @param node to create the component for
	 * @return the Component or null if no page available
	 */
	protected Component createPageComponent(TreeNode node) {
		return getModel().getComponent(node);
	}

	/**
	 * Get the model of the treebook
	 * 
	 * @return the model of the treebook
	 */
	public TreeBookModel getModel() {
		return model;
	}

	private void setAutoTitle(TreeNode node) {
		if (autoTitle != null) {
			autoTitle.setText("<html><h3>" + node.toString() + "</h3></html>");
		}
	}

	/**
	 * This must run after initGui. The current contentsPanel becomes a holder with the title in
	 * NORTH, and contentsPanel is reassigned to a new inner panel, so pages go below the title. A
	 * second call does nothing.
	 */
	public void enableAutoTitle() {
		if (autoTitle != null) {
			return;
		}
		JPanel panel = contentsPanel;
		panel.setLayout(new BorderLayout(10, 0));
		autoTitle = new JLabel();
		autoTitle.setHorizontalAlignment(JLabel.CENTER);
		panel.add(BorderLayout.NORTH, autoTitle);
		panel.add(BorderLayout.CENTER, contentsPanel = new JPanel(new BorderLayout()));

	}

	/**
	 * Execute a search as soon as the enter key is pressed.
	 * @param searchOnEnterPressed 
	 */
	public void setSearchOnEnterPressed(boolean searchOnEnterPressed)
	{
		this.searchOnEnterPressed = searchOnEnterPressed;
	}

	/**
	 * Set the text shown in the unfocused search field.
	 * @param text the text to be shown in the seachfield
	 */
	public void setSearchTextUnfocused(String text)
	{
		searchTranslation = text;
	}
	
	/**
	 * Set an icon beside the search field (left)
	 * @param searchIcon 
	 */
	public void setSearchIcon(Image searchIcon)
	{
		this.searchIcon = searchIcon;
	}

	/**
	 * InitGui if model was set. Called by setModel().
	 */
	protected void initGui() {
        
       
        
		add(BorderLayout.CENTER, splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT));
		contentsPanel = new JPanel(new BorderLayout());
		contentsPanel.setMinimumSize(new Dimension(0, 0));
		scrollPane = new JScrollPane(getTree());
		
		JPanel scrollerPanel = new JPanel(new BorderLayout());
		scrollerPanel.add(scrollPane, BorderLayout.CENTER);
		
		fixedLeftPanel.add(scrollerPanel, BorderLayout.CENTER);
		
		// The search options are read only here, so setters called after initGui do not change the
		// layout.
		if (showSearchField) {
			treeSearchTextField.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			
			if (searchIcon != null)
			{
				JPanel searchPanel = new JPanel(new BorderLayout());
				searchPanel.setBackground(Color.white);

				JLabel lblSearchIcon = new JLabel(new ImageIcon(searchIcon));
				searchPanel.add(lblSearchIcon, BorderLayout.LINE_START);

				searchPanel.add(treeSearchTextField, "Center");
				scrollerPanel.add(searchPanel, searchFieldPositionBottom ? BorderLayout.SOUTH : BorderLayout.NORTH);			
			}
			else
			{
				scrollerPanel.add(treeSearchTextField, searchFieldPositionBottom ? BorderLayout.SOUTH : BorderLayout.NORTH);
			}

			if (searchTranslation != null)
			{
				treeSearchTextField.setText(searchTranslation);
				// The unfocused text works as a placeholder. It is cleared on focus and restored
				// on focus loss only when the field is empty.
				treeSearchTextField.addFocusListener(new FocusListener() {

					@Override
					public void focusGained(FocusEvent e) {
						if (treeSearchTextField.getText().equals(searchTranslation)) 
						{
							treeSearchTextField.setText("");	
						}
					}

					@Override
					public void focusLost(FocusEvent e) {
						if (treeSearchTextField.getText().isEmpty()) 
						{
							treeSearchTextField.setText(searchTranslation);
						}
					}
				});
			}
			
			treeSearchTextField.addKeyListener(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}

				// Without searchOnEnterPressed, every key release searches, including arrows and
				// modifiers. searchTree throws when no external trigger is set.
				@Override
				public void keyReleased(KeyEvent e) {					
					if (searchOnEnterPressed)
					{
						if (e.getKeyCode() == KeyEvent.VK_ENTER)
						{
							searchTree(getTree(), getModel().getRootEntry(), treeSearchTextField.getText());
						}
					}
					else
					{
						searchTree(getTree(), getModel().getRootEntry(), treeSearchTextField.getText());						
					}
				}
			});
		}

		// Set maximum size for scroll pane
		scrollPane.setPreferredSize(new Dimension(200, 0));
		// Preferred, minimum and maximum all fix the tree column at 200 pixels wide.
		scrollPane.setMinimumSize(new Dimension(200, 0));
		scrollPane.setMaximumSize(new Dimension(200, 0));

		// This is read before the locale orientation is applied at the end. For right-to-left, the
		// tree goes to the right and the divider starts at 700 pixels.
		if (getComponentOrientation().isLeftToRight()) {
			splitPane.setRightComponent(contentsPanel);
			splitPane.setLeftComponent(fixedLeftPanel);
		} else {
			splitPane.setRightComponent(fixedLeftPanel);
			splitPane.setLeftComponent(contentsPanel);
			splitPane.setDividerLocation(700);
		}

		contentsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		contentsTree.removeTreeSelectionListener(this);
		contentsTree.addTreeSelectionListener(this);

		// Default open menu layout
		contentsTree.collapseRow(0);
		contentsTree.expandRow(0);
		
		if (this.showRootNode) {
			contentsTree.setShowsRootHandles(true);
		} else {
			contentsTree.setRootVisible(false);
			contentsTree.setShowsRootHandles(false);
		}

		// The popup trigger is checked on click, press and release, since platforms report
		// isPopupTrigger on different mouse events.
		contentsTree.removeMouseListener(popupMouseListener);
		popupMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				checkPopup(me);
			}

			@Override
			public void mousePressed(MouseEvent me) {
				checkPopup(me);
			}

			@Override
			public void mouseReleased(MouseEvent me) {
				checkPopup(me);
			}
		};
		contentsTree.addMouseListener(popupMouseListener);
        contentsTree.requestFocusInWindow();
        
		// Set global component orientation for this JFrame and all components in it
		applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

		
	}

	
	private String getString(String key) {
		if (translate) {
			// The bundle is looked up on each call, as properties files only, for JPanel's default
			// locale. A missing key throws MissingResourceException.
			return ResourceBundle.getBundle("com.renvaza.common.components.treebook.Texte", javax.swing.JPanel.getDefaultLocale(), ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);			
		}
		return key;
	}
	
	public void setExternalSearchTrigger(JTreeBookSearchTrigger trigger)
	{
		externalSearchTrigger = trigger;
	}
	
	/**
	 * Search for node name in the tree.
	 * @param tree
	 * @param node
	 * @param nodeName
	 */
	protected void searchTree(JTree tree, TreeNode node, String nodeName)
	{
		if (externalSearchTrigger != null)
		{
			externalSearchTrigger.searchTree(tree, node, nodeName);
			return;
		}
		throw new UnsupportedOperationException("No external search trigger set");
	}

	/**
	 * Build popup menu with contents dependent from where the user clicked.
	 * @param mouseEvent the event of the mouse click
	 */
	private void buildPopupMenu(final MouseEvent mouseEvent) {
		treePopupMenu = new JPopupMenu();

		// Expand all
		treePopupMenu.add(expandItem = new JMenuItem(getString("expandAll")));
		expandItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				expandAll();
			}
		});

		treePopupMenu.add(collapseItem = new JMenuItem(getString("collapseAll")));
		collapseItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				collapseAll();
			}
		});

		// Expand single
		treePopupMenu.add(expandNode = new JMenuItem(getString("TREE_EXPAND_NODE")));
		expandNode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The location is taken from the right-click that opened the menu, not from the
				// menu item click. A leaf path does nothing.
				TreePath tp = contentsTree.getClosestPathForLocation(mouseEvent.getX(), mouseEvent.getY());
				if (!((TreeNode) tp.getLastPathComponent()).isLeaf()) {
					collapseAll();
					expandAll(contentsTree, tp, true);
				}
			}
		});

		// Back
		JMenu jMenu;
		treePopupMenu.add(jMenu = new JMenu(getString("TREE_CONTEXT_BACK")));
		JMenuItem[] itemList = getBackMenuItems();
		for (int i = 0; i < itemList.length; i++) {
			jMenu.add(itemList[i]);
		}
		// Forward
		treePopupMenu.add(jMenu = new JMenu(getString("TREE_CONTEXT_FORWARD")));
		itemList = getForwardMenuItems();
		for (int i = 0; i < itemList.length; i++) {
			jMenu.add(itemList[i]);
		}
	}

	/**
	 * Create JMenuItems for back list.
	 * @return a list of back JMenuItems
	 */
	public JMenuItem[] getBackMenuItems() {
		// Each item is named with its number of steps back. With historyPosition 4 there are three
		// items, named "3", "2" and "1". Choosing "2" moves the position to 2 and shows entry 1.
		JMenuItem[] itemList = new javax.swing.JMenuItem[historyPosition - 1];
		for (int i = 0; i < (historyPosition - 1); i++) {
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) ((TreePath) historyList.elementAt(i)).getLastPathComponent();
			itemList[i] = new JMenuItem(getHistoryEntryFromUserObject(dmtn.getUserObject()));
			itemList[i].setName("" + (itemList.length - i));
			itemList[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showPage((JMenuItem) e.getSource());
				}
			});
		}
		return itemList;
	}

	/**
	 * Create JMenuItems for forward list.
	 * @return a list of forward JMenuItems
	 */
	public JMenuItem[] getForwardMenuItems() {
		// Forward items are named with negative steps. With position 2 and size 5, the items are
		// "-1", "-2" and "-3". Choosing "-2" moves the position to 4 and shows entry 3.
		JMenuItem[] itemList = new javax.swing.JMenuItem[historyList.size() - historyPosition];
		for (int i = historyPosition, j = 0; i < historyList.size(); i++, j++) {
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) ((TreePath) historyList.elementAt(i)).getLastPathComponent();
			itemList[j] = new JMenuItem(getHistoryEntryFromUserObject(dmtn.getUserObject()));
			itemList[j].setName("-" + (j + 1));
			itemList[j].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showPage((JMenuItem) e.getSource());
				}
			});
		}
		return itemList;
	}

	private void showPage(JMenuItem item) {
		historyPosition -= Integer.parseInt(item.getName());
		showPageFromHistory();
	}

	/**
	 * Nothing checks the bounds here. Callers should check hasBackItems or hasForwardItems first.
	 */
	public void showPageFromHistory(boolean back) {
		if (back) {
			historyPosition--;
		} else {
			historyPosition++;
		}
		showPageFromHistory();
	}

	public void showPageFromHistory() {
		// Showing the page triggers the tree selection listener, which changes the history, so it is restored afterwards
		Vector tmpHistoryList = (Vector) historyList.clone();
		int tmpHistoryPosition = historyPosition;
		// The shown entry is at index historyPosition - 1. Vector.clone copies the list but not
		// the TreePaths in it.
		showPage((TreePath) historyList.get(historyPosition - 1));
		historyList = tmpHistoryList;
		historyPosition = tmpHistoryPosition;
	}

	public String getHistoryEntryFromUserObject(Object userObj) {
		return userObj.toString();
	}

	/**
	 * Does a full expand of the TreeBook.
	 */
	public void expandAll() {
		// The row count is read again on each pass, so rows revealed by expanding are expanded
		// too.
		for (int i = 0; i < contentsTree.getRowCount(); i++) {
			contentsTree.expandRow(i);
		}
	}

	/**
	 * Does a full collapse of the TreeBook.
	 */
	public void collapseAll() {
		for (int i = contentsTree.getRowCount() - 1; i >= 0; i--) {
			contentsTree.collapseRow(i);
		}
	}

	/**
	 * Check if popup was clicked.
	 */
	protected void checkPopup(final MouseEvent me) {
		// The menu is only built when translate is true, so its labels always come from the
		// bundle.
		if (me.isPopupTrigger() && translate) {
			buildPopupMenu(me);
			treePopupMenu.show(contentsTree, me.getX(), me.getY());
		}
	}

	/**
	 * Refreshes the JTree if the model of the treeBook changed and rebuilds the
	 * JTree in the GUI.
	 */
	public void refreshTree() {
		TreePath activeEntry = contentsTree.getSelectionPath();
		// This relies on getTree having created a DefaultTreeModel.
		DefaultTreeModel dtm = (DefaultTreeModel) contentsTree.getModel();
		dtm.setRoot(getModel().getRootEntry());
		dtm.nodeStructureChanged(getModel().getRootEntry());
		expandAll();
		contentsTree.setSelectionPath(activeEntry);
		if (activeEntry != null) {
			setAutoTitle((TreeNode) activeEntry.getLastPathComponent());
		}
	}

	/**
	 * Get the displayed tree.
	 */
	public JTree getTree() {
		// The tree is created on first use from the model's root, so a model must already be set.
		// Later models reuse this tree; refreshTree swaps its root.
		if (contentsTree == null) {
			contentsTree = new JTree(new DefaultTreeModel(getModel().getRootEntry()));
		}
		return contentsTree;
	}

	/**
	 * Called if a TreeNode in Model is selected
	 * @param e the event
	 */
	@Override
	public void nodeSelected(TreeBookModelEvent e) {
		// Selecting the node in the tree triggers valueChanged, which records history and displays
		// the page.
		showPage(e.getSelectedTreeNode());
	}

	/**
	 * Returns the TreePath of the active entry.
	 * @return the active page
	 */
	public TreePath getActivePage() {
		return getTree().getSelectionPath();
	}

	/**
	 * Returns the component of the currently rendered page.
	 * @return the current page
	 */
	public Component getCurrentPage() {
		return currentPage;
	}

	/**
	 * Show a page where a node of the tree has the specific name.
	 * @param nodeWithName the name of the page to show
	 */
	public void showPage(String nodeWithName) {
		// This uses contentsTree directly, so initGui must have run.
		TreeNode root = (TreeNode) contentsTree.getModel().getRoot();
		if (root == null) {
			return;
		}
		showPage(nodeWithName, root);
	}

	/**
	 * Get the name of a node.
	 * @param tn the TreeNode to get the name for
	 * @return the name of a node
	 */
	protected String getNameOfNode(TreeNode tn) {
		return tn.toString();
	}

	/**
	 * Get the names of a node. This method is used for searching pages by name.
	 * @param tn node to check
	 * @return the different names of the node
	 */
	protected String[] getNamesOfNode(TreeNode tn) {
		return new String[] { tn.toString() };
	}

	private boolean nodeHasName(TreeNode tn, String name) {
		String[] names = getNamesOfNode(tn);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The search is depth-first pre-order. The first node whose names contain an exact,
	 * case-sensitive match is shown, and the search stops.
	 */
	private boolean showPage(String name, TreeNode tn) {
		if (nodeHasName(tn, name)) {
			showPage(tn);
			return true;
		} else {
			for (int i = 0, count = tn.getChildCount(); i < count; i++) {
				if (showPage(name, tn.getChildAt(i))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Show a page for a specific tree node.
	 * @param node the node to show
	 */
	public void showPage(TreeNode node) {
		javax.swing.tree.DefaultTreeModel tree = (javax.swing.tree.DefaultTreeModel) getTree().getModel();
		javax.swing.tree.TreeNode[] nodes = tree.getPathToRoot(node);
		showPage(new TreePath(nodes));
	}

	/**
	 * Show a page for a specific tree path.
	 * @param tp the path to show
	 */
	public void showPage(TreePath tp) {
		// Setting the selection fires valueChanged, which updates the history and the content
		// panel.
		getTree().setSelectionPath(tp);
		getTree().scrollPathToVisible(tp);
	}

	private void setCursor(int type) {
		contentsTree.setCursor(Cursor.getPredefinedCursor(type));
	}

	/**
	 * Should the first node of JTree be displayed?
	 * @param showRootNode if <code>true</code> yes, else <code>false</code>
	 */
	public void setShowRootNode(boolean showRootNode) {
		this.showRootNode = showRootNode;
	}

	/**
	 * Set a fixed north panel for the tree.
	 * @param northPanel the fixed north panel for the tree
	 */
	public void setNorthPanel(Component northPanel) {
		// BorderLayout replaces any component already in NORTH.
		fixedLeftPanel.add(northPanel, BorderLayout.NORTH);
	}

	/**
	 * This recurses through every descendant of parent. Passing false collapses them instead.
	 */
	public void expandAll(JTree tree, TreePath parent, boolean expand) {
		// Traverse children

		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}
}
