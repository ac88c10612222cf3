/*
 * Builds the project search panel and keeps one shared dialog around it in a static field. The
 * left side holds a TreeView for choosing the container where the search starts. The right side
 * holds a tab book whose tabs are DialogFindResults panels, one per entry of the static infos
 * table. Pressing Find sends the selected container, the current tab's search string, match-case
 * flag and criteria, and the default locale to the remote project search, then hands the results
 * back to that tab. Double clicks on results reach the registered ActionListeners with the
 * container id as the event id.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.document.IpAddrPartDocument;
import com.renvaza.common.components.document.MacAddrPartDocument;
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
import com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult;
import com.renvaza.ihivision.model.search.GuiTreeSearcherFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

/**
 * Panel to search for different objects within the project tree.
 *
 */
public class DialogFind extends IHVPanel implements ReleaserDelegator {
   /**
    * Shown inside treeScroller and registered with releaseSupport in the constructor, so it is
    * released together with this panel.
    */
   private final TreeView treeView;
   private JButton findButton;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JPanel leftPanel;
   private JPanel rightPanel;
   private JSplitPane splitter;
   private JTabBook tabbook;
   private JScrollPane treeScroller;
   /**
    * One entry per search tab, in tab order: the tab book's selected index is used directly as an
    * index into this array when searching. Each document is a single instance shared by every
    * results panel built for that tab, so a rebuilt tab's text field reuses it. Entries with a
    * null document leave the field's own document in place.
    */
   private static SearchDialogInfo[] infos = {
         new SearchDialogInfo("SEARCH_IP_ADDRESSES",
               "SEARCH_STRING_IP",
               GuiTreeSearcherFactory.SearchType.DeviceByIp,
               false, new IpAddrPartDocument()),
         new SearchDialogInfo("SEARCH_MAC_ADDRESSES",
               "SEARCH_STRING_MAC",
               GuiTreeSearcherFactory.SearchType.DeviceByMac,
               false, new MacAddrPartDocument()),
         new SearchDialogInfo("SEARCH_COMPONENTS_NAME",
               "SEARCH_STRING_COMPONENT_NAME",
               GuiTreeSearcherFactory.SearchType.ComponentByName,
               true, null),
         new SearchDialogInfo("SEARCH_COMPONENTS_VALUE",
               "SEARCH_STRING_COMPONENT_VALUE",
               GuiTreeSearcherFactory.SearchType.ComponentByValue,
               true, null)};
   /**
    * Notified by fireActionPerformed in insertion order; addActionListener keeps duplicates out.
    */
   private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();
   /**
    * Cache to optimizing the dialog.
    */
   private static OkCancelDialog theDialog = null;
   /**
    * Merged into the dialog context in the constructor and released first in
    * release(ReleaseContext).
    */
   private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

   /**
    * Creates new form FindDialog
    *
    * @param context dialog context.
    */
   public DialogFind(IhvDialogContext context) {
      // The context must be set before the TreeView is built, because the TreeView takes
      // getDialogContext().
      this.setDialogContext(context.merge(releaseSupport));
      // Creates treeScroller, splitter and tabbook, so it must run before the following lines use
      // them.
      initComponents();
      treeView = new TreeView(this.getDialogContext(), false);
      treeScroller.setViewportView(treeView);
      releaseSupport.addReleasable(treeView);
      splitter.setContinuousLayout(true);
      splitter.setDividerLocation(180);
      tabbook.setTabPlacement(SwingConstants.BOTTOM);
      // Tab contents come from FindTabbookModel.createComponent and tab titles from getTabLabels.
      tabbook.setModel(new FindTabbookModel());
   }

   /**
    * Shows the find dialog.
    *
    * @param parent           parent window
    * @param listener         listener for action events
    * @param startGuiContainer the guiContainer id where the search starts, -1 if start selection at the root.
    */
   public static void openDialog(Window parent, ActionListener listener, int startGuiContainer, IhvDialogContext context) {
      // Only the first call after the dialog was cleared builds it. While theDialog is set, later
      // calls just show the existing dialog and ignore parent, listener, startGuiContainer and
      // context.
      if (theDialog == null) {
         DialogFind innerDialog = new DialogFind(context);
         innerDialog.setSelection(startGuiContainer);
         theDialog = new IhvOkCancelDialog(
               parent, innerDialog, context, false);
         theDialog.setHideCancelButton(true);
         theDialog.setShowCloseButton(true);
         theDialog.removeScrollPane();
         if (parent instanceof ActionListener)
            innerDialog.addActionListener(listener);
         Translator.instance().localizeComponent(theDialog);
         theDialog.setTitle(Translator.instance().getTranslation("SEARCH"));
         theDialog.setSize(700, 500);
         theDialog.centerToOwner();
         // Pressing Enter in the dialog activates Find.
         theDialog.getRootPane().setDefaultButton(innerDialog.findButton);
      }
      theDialog.setVisible(true);
   }

   /**
    * Sets the properties of the dialog.
    *
    * @param startGuiContainer start point of the search
    */
   public void setSelection(int startGuiContainer) {
      // The root is read from the project cache on each call, so the tree is reset to the current
      // project root. A negative start selects the root: -1 selects the root, while 42 selects
      // container 42.
      int root = ProjectCache.instance().getRootNode();
      treeView.setRootNode(root);
      treeView.setStatusSignaling(false);
      if (startGuiContainer < 0)
         treeView.setSelection(root);
      else
         treeView.setSelection(startGuiContainer);
   }

   public void addActionListener(ActionListener listener) {
      // contains compares with equals, so adding the same listener twice registers it only once.
      if (!actionListeners.contains(listener))
         actionListeners.add(listener);
   }

   public void removeActionListener(ActionListener listener) {
      actionListeners.remove(listener);
   }

   public void fireActionPerformed(int gc) {
      // The container id travels as the event id, with an empty command string. For example,
      // container 42 gives an ActionEvent whose getID() is 42.
      ActionEvent e = new ActionEvent(this, gc, "");
      Iterator<ActionListener> it = actionListeners.iterator();
      while (it.hasNext()) {
         ActionListener listener = it.next();
         listener.actionPerformed(e);
      }
   }

   public void release(ReleaseContext context) {
      // This panel's own releasables, including treeView, are released before the superclass.
      releaseSupport.release(context);
      super.release(context);
   }

   public void notifyAddedToParent(Releaser parent) {
      releaseSupport.setParentReleaser(parent);
   }

   public void notifyRemovedFromParent(Releaser parent) {
      releaseSupport.setParentReleaser(null);
   }

   /**
    * In the left panel the label sits on top, the tree scroller in row 1 takes all extra space,
    * and the Find button sits in row 2. In the right panel the label sits above the tab book,
    * which takes the extra space.
    */
   private void initComponents() {
      GridBagConstraints gridBagConstraints;

      splitter = new JSplitPane();
      leftPanel = new JPanel();
      findButton = new JButton();
      treeScroller = new JScrollPane();
      jLabel1 = new JLabel();
      rightPanel = new JPanel();
      jLabel2 = new JLabel();
      tabbook = new JTabBook();

      setLayout(new BorderLayout());

      leftPanel.setLayout(new GridBagLayout());

      findButton.setText("FIND");
      findButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            findButtonActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      leftPanel.add(findButton, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(5, 5, 0, 5);
      leftPanel.add(treeScroller, gridBagConstraints);

      jLabel1.setText("LOOK_IN:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 5, 2, 0);
      leftPanel.add(jLabel1, gridBagConstraints);

      splitter.setLeftComponent(leftPanel);

      rightPanel.setLayout(new GridBagLayout());

      jLabel2.setText("LOOK_FOR:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(5, 5, 2, 5);
      rightPanel.add(jLabel2, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      rightPanel.add(tabbook, gridBagConstraints);

      splitter.setRightComponent(rightPanel);

      add(splitter, BorderLayout.CENTER);
   }

   private void findButtonActionPerformed(ActionEvent evt) {
      // The cursor is reset after the catch, so it is restored whether the search returns or
      // throws an Exception.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
         int gc = treeView.getSelectedGuiContainer();
         Component c = tabbook.getSelectedComponent();
         // Throws ClassCastException when the selected tab holds the JLabel that createComponent
         // returns for an index outside infos. The catch below then only prints the trace.
         DialogFindResults rd = (DialogFindResults) c;
         Locale l = Locale.getDefault();
         String ss = rd.getSearchString();
         boolean matchCase = rd.isMatchCaseEnabled();
         int index = tabbook.getSelectedIndex();
         // The ordinal of the tab's SearchType. For example, the second tab (index 1) sends
         // DeviceByMac's ordinal.
         int sc = infos[index].criteria;
         com.renvaza.ihivision.model.corba.project.GuiContainerSearchResult[] result =
               ProjectCache.instance().getRemoteProject().search(
                     gc, sc, ss, matchCase, l.getLanguage(), l.getCountry(), l.getVariant());
         rd.setResults(result);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      setCursor(Cursor.getDefaultCursor());
   }

   public boolean messageOK(boolean showError) {
      // Clearing the static dialog makes the next openDialog build a fresh one.
      theDialog = null;
      return true;
   }

   public boolean messageCancel() {
      theDialog = null;
      return true;
   }

   public void messageClosing() {
      theDialog = null;
      // Also releases the last results panel the tab model created.
      if (tabbook.getTabBookModel() instanceof FindTabbookModel)
         ((FindTabbookModel) tabbook.getTabBookModel()).release();
   }

   /**
    * Creates a DialogFindResults for a tab index and tracks only the most recently created one.
    */
   class FindTabbookModel extends AbstractTabBookModel {
      DialogFindResults findResDialog = null;

      public JComponent createComponent(int index) {
         if (index >= infos.length)
            return new JLabel("Search tab index out of range");
         DialogFindResults d = new DialogFindResults();
         d.setSearchLabel(infos[index].searchLabel + ":");
         d.enableMatchCase(infos[index].matchCaseVisible);
         d.setDocument(infos[index].document);
         // Double-click events from the results table carry a container id and are re-fired to
         // this panel's listeners.
         d.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               fireActionPerformed(e.getID());
            }
         });
         Translator.instance().localizeComponent(d);
         // The previously tracked panel is released before it is replaced, so release() can only
         // reach the newest one.
         if (findResDialog != null)
            findResDialog.release();
         findResDialog = d;
         return d;
      }

      public String[] getTabLabels() {
         // Labels follow infos order, matching the index that findButtonActionPerformed uses to
         // pick the criteria.
         String[] res = new String[infos.length];
         for (int i = 0; i < infos.length; ++i)
            res[i] = infos[i].tabName;
         return res;
      }

      public void release() {
         if (findResDialog != null)
            findResDialog.release();
      }
   }

   /**
    * Describes one search tab: the translation keys for the tab and search label, the SearchType
    * ordinal sent as the remote criteria, whether match case is shown, and an optional input
    * document.
    */
   static class SearchDialogInfo {
      public final String tabName;
      public final String searchLabel;
      public final int criteria;
      public boolean matchCaseVisible;
      public final AbstractDocument document;

      public SearchDialogInfo(String tabName,
                              String searchLabel,
                              GuiTreeSearcherFactory.SearchType criteria,
                              boolean matchCaseVisible,
                              AbstractDocument document) {
         this.tabName = tabName;
         this.searchLabel = searchLabel;
         this.criteria = criteria.ordinal();
         this.matchCaseVisible = matchCaseVisible;
         this.document = document;
      }
   }
}
