/*
 * Opens a multi-configuration dialog for a list of object ids. openDialog fetches the config
 * description tree for those ids from the project, builds a searchable tree dialog and sizes it to
 * the screen. DialogMultiConfigTreeBookModel turns that tree into navigation nodes, leaving out
 * nodes the user lacks the right for, and builds each page as a MultiConfigController wired to a
 * remote performer service. Action buttons are enabled only when free mode allows the page and no
 * performer run is busy. Static state is shared across openings: activeDialog keeps the first
 * entry label until reset(), and TREE_NODE_OUTPUT is read from a system property on each open. The
 * search trigger must be given the model before the first search, or it throws
 * IllegalStateException.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.TreeDialog;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.treebook.AbstractTreeBookModel;
import com.renvaza.common.components.treebook.DefaultTreeBookNode;
import com.renvaza.common.components.treebook.JTreeBookSearchTrigger;
import com.renvaza.common.components.treebook.TreeBookModel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.utils.IhvOrbProvider;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformerService;
import com.renvaza.multiconfig.corba.bridge.ConfigPerformerServiceCorbaBridge;
import com.renvaza.multiconfig.gui.MultiConfigController;
import com.renvaza.multiconfig.gui.ValueEditorFactory;
import com.renvaza.multiconfig.gui.action.MultiConfigGuiActions;
import com.renvaza.multiconfig.gui.feedback.FeedbackView;
import com.renvaza.multiconfig.gui.text.MultilineTextViewer;
import com.renvaza.multiconfig.gui.text.TextViewer;
import com.renvaza.multiconfig.gui.view.MultiConfigGui;
import com.renvaza.multiconfig.gui.view.MultiConfigView;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.config.ConfigDescrTreeFilter;
import com.renvaza.multiconfig.model.config.ConfigDescrTreeNode;
import com.renvaza.multiconfig.model.config.ConfigDescription;
import com.renvaza.multiconfig.model.config.ConfigValue;
import com.renvaza.multiconfig.model.config.Option;
import com.renvaza.multiconfig.model.config.OptionsConfigValue;
import com.renvaza.multiconfig.model.config.TextAreaConfigValue;
import com.renvaza.multiconfig.model.performer.PerformerEvents;
import com.renvaza.multiconfig.model.performer.PerformerEventsListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class DialogMultiConfig {
   private static Component parentWindow;
   private static Image defaultImage;
   private static String activeDialog;
   private static final int ICON_SIZE = 16;
   
   /**
    * When true, createNode prints each tree label to stderr, indented by depth; openDialog
    * overwrites it whenever the system property is present.
    */
   private static boolean TREE_NODE_OUTPUT = false;
   // these are possible values for freemode multiconfig items
   private static final String[] FREE_MODE_ENABLED_MULTICONFIG_ITEMS = {"DeviceSoftware", "DeviceSoftwareTftpUpdateP4", "DeviceSoftwareTftpUpdateP5",
      "DeviceSaveSupportInfo", "DeviceRestartParallel", "Platform4ConfigSaver", "MigrateConfig"};
   
   static {
      // allowedByLicenseMode looks identifiers up with Arrays.binarySearch, which needs a sorted
      // array; without this sort, lookups could miss listed items.
      Arrays.sort(FREE_MODE_ENABLED_MULTICONFIG_ITEMS);
   }
   
   /**
    * Clears the remembered entry label, so the next openDialog labels the active entry with the
    * model's default node again.
    */
   public static void reset() {
      activeDialog = null;
   }

   public static void openDialog(Window owningWindow, List<Integer> objectIds, boolean pageTrack, IhvDialogContext dialogContext, List<String> selectedMibVarbinds) {
      // example: for getting treenode output from GUI start-up with parameter -Dcom.renvaza.ihivision.gui.MultiConfigTreeOutput=true 
      String guiParam = System.getProperty("com.renvaza.ihivision.gui.MultiConfigTreeOutput");
      if (guiParam != null) {
         // Boolean.valueOf yields true only for "true" in any letter case; any other value turns
         // the output off again.
         TREE_NODE_OUTPUT = Boolean.valueOf(guiParam);
         System.out.println(
            "GUI parameter com.renvaza.ihivision.gui.MultiConfigTreeOutput is " + TREE_NODE_OUTPUT);
      }
      
      ProjectCache.safeAddUsageLog("multiconfig.open", "objectcount=" + objectIds.size());
      // The project call takes a primitive int array, so the boxed ids are copied one by one.
      int[] ids = new int[objectIds.size()];
      for (int i = 0; i < ids.length; i++) {
         ids[i] = objectIds.get(i);
      }

      Translator translator = Translator.instance();

      ConfigDescrTreeNode configDescrTree = (ConfigDescrTreeNode) SerializableFactory.instance(ConfigDescrTreeNode.class).toModelType(
         dialogContext.getProject().getMultiConfigTree(ids));
      // A null tree, or a tree whose type is "noConfig", means the selection cannot be configured
      // together; the else branch then shows an information message instead of the dialog.
      if ((configDescrTree != null) && (!configDescrTree.getType().equals("noConfig"))) {
         // A JFrame owner is replaced by null, so the dialog is ownerless; it then borrows the
         // frame's first icon image and so needs the frame to have at least one.
         Window owner = (owningWindow instanceof JFrame ? null : owningWindow);
         DialogMulticonfigTreeSearchTrigger searchTrigger = new DialogMulticonfigTreeSearchTrigger();
         MultiConfigTreeDialog configDialog = new MultiConfigTreeDialog(owner, dialogContext, false, true, searchTrigger);
         if (owner == null) {
            configDialog.setIconImage(owningWindow.getIconImages().get(0));
         }
         configDialog.setScrollContents(false);
         configDialog.setTitle("MENU_MULTI_CONFIG");
         configDialog.setShowReloadButton(true);
         configDialog.setShowWriteButton(true, false);
         translator.localizeComponent(configDialog);

         configDialog.setErrorString(translator.getTranslation("NO_PAGE_AVAILABLE"));
         // The model is built before the search trigger and the dialog get it, because both of
         // them call back into it.
         DialogMultiConfigTreeBookModel bookModel = new DialogMultiConfigTreeBookModel(configDialog, dialogContext, objectIds,
            configDescrTree, selectedMibVarbinds);
         // search on every keystroke
         configDialog.setSearchOnEnterPressed(false);

         configDialog.setSearchTextUnfocused(translator.getTranslation("PSM_SEARCH"));
         String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
         configDialog.setSearchIcon(
            Iconkit.instance().getImageScaled(iconTheme + "menu/zoom.png", ICON_SIZE, ICON_SIZE));
         // The trigger must hold the model before any search; DialogMulticonfigTreeSearchTrigger
         // throws IllegalStateException without it.
         searchTrigger.setTreeModel(bookModel);

         // sets the root to the one from imported model
         configDialog.setTreeBookModel(bookModel);

         configDialog.enableAutoTitle();
         configDialog.pack();
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         // Height is two thirds of the screen but at least 750, and width is 1.5 times the height,
         // capped to the screen. For a 1920x1080 screen: max(720, 750) = 750, width min(1125,
         // 1920) = 1125, height min(750, 1080) = 750.
         int dialogHeight = Math.max(2 * screenSize.height / 3, 750);
         int dialogWidth = Math.min(dialogHeight * 3 / 2, screenSize.width);
         configDialog.setSize(dialogWidth, Math.min(dialogHeight, screenSize.height));
         configDialog.centerToOwner();
         // The label is taken only on the first opening after reset(); later openings reuse it
         // even for a different selection.
         if (activeDialog == null) {
            activeDialog = bookModel.getDefault().toString();
         }
         configDialog.setActiveEntryLabel(activeDialog);
         configDialog.setVisible(true);
      } else {
         IHVOptionPane.showMessageDialog(parentWindow,
            translator.getTranslation("${MULTI_CONFIG_NOT_POSSIBLE_FOR_SELECTED_ENTRIES}"),
            translator.getTranslation("INFO"), JOptionPane.INFORMATION_MESSAGE);
      }
   }
   
   /**
    * Builds the placeholder icon once and caches it statically; every node shows it until its own
    * icon is loaded.
    */
   private static Image getDefaultImage() {
      if (defaultImage == null) {
         defaultImage = Iconkit.instance().getEmergencyImage().getScaledInstance(ICON_SIZE, ICON_SIZE, 0);
      }
      return defaultImage;
   }

   /**
    * Tree dialog for the multi-config pages. It shows no root node, sends messages only when
    * visible, and reacts to locale changes and edit-mode callbacks.
    */
   static class MultiConfigTreeDialog extends IhvTreeDialog implements PropertyChangeListener {

      public MultiConfigTreeDialog(Window window, IhvDialogContext dialogContext, boolean scrollContentsFlag, boolean showButtonsFlag,
            JTreeBookSearchTrigger searchTrigger) {
         super(window, dialogContext, scrollContentsFlag, showButtonsFlag);
         setExternalSearchTrigger(searchTrigger);
         setSendMessageOnlyToVisibleDialog(true);
         setShowRootNode(false);
         setCancelButtonText("CLOSE");
      }

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
         // Node labels are translated inside toString, so the tree is refreshed as well as
         // relocalized for new labels to appear.
         if (evt.getPropertyName().equals(UserPrefs.PROPERTY_LOCALE_LANGUAGE)) {
            Translator.instance().localizeComponent(this);
            refreshTree();
         }

      }

      @Override
      public void processCBData(EditModeInfo editModeInfo) {
         DialogMultiConfigTreeBookModel treeBookModel = (DialogMultiConfigTreeBookModel) getTreeBookModel();
         String activeEntry = ((MultiConfigTreeBookNode) treeBookModel.getActiveEntry()).identifier;
         if (editModeInfo.editModeChanged) {
            enableModifyButtons(editModeInfo.editMode && treeBookModel.allowedByLicenseMode(activeEntry));
         }
      }

      @Override
      public void setTreeBookModel(TreeBookModel treeBookModel) {
         super.setTreeBookModel(treeBookModel);
         // The divider is placed after super has installed the model, so the 250 pixel width is
         // not overridden by that setup.
         treeBook.getSplitPane().setDividerLocation(250);
      }
   }

   /**
    * Tree node that carries the config description identifier, which is used to look up the page's
    * ConfigDescription and to check license mode.
    */
   static class MultiConfigTreeBookNode extends DefaultTreeBookNode {
      public String identifier;

      public MultiConfigTreeBookNode(final DialogMultiConfigTreeBookModel treeBookModel, String label, final String iconPath, String identifier) {
         // The node starts with the shared placeholder icon. A cached scaled icon is used at once
         // when present; otherwise the model loads it on the GUI executor pool and updates the
         // node later.
         super(label, new ImageIcon(getDefaultImage()));
         this.identifier = identifier;
         // icons are loaded asynchronously into trees nodes
         BufferedImage iconImage = Iconkit.instance().getCachedScaledImage(iconPath, ICON_SIZE, ICON_SIZE);
         if (iconImage != null) {
            setIcon(new ImageIcon(iconImage));
         } else {
            GuiExecutorPool.execute(new Runnable() {
               @Override
               public void run() {
                  treeBookModel.updateImageForNode(MultiConfigTreeBookNode.this, iconPath);
               }
            });
         }
      }

      @Override
      public String toString() {
         // The label is stored untranslated and translated at each render, so a language switch
         // takes effect on refresh.
         return Translator.instance().getTranslation(super.toString());
      }
   }

   /**
    * Tree-book model behind the dialog. It builds nodes from the config description tree and page
    * components per node, owns the releasables of every page, and tracks running performer events
    * to enable or disable action buttons.
    */
   public static class DialogMultiConfigTreeBookModel extends AbstractTreeBookModel implements Releasable, ReleaserDelegator {

      private final TreeDialog dialog;
      private DefaultTreeBookNode root;
      private final ConfigDescrTreeNode originalConfigDescrTree;
      private ConfigDescrTreeNode configDescrTree;
      private final RemoteProject project;
      private final int[] objectIds;
      /**
       * Collects the controllers and the performer service created for pages; they are released
       * together with this model.
       */
      private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
      private final IhvDialogContext dialogContext;
      /**
       * Holds the listeners of pages whose performer is currently busy or new; the action buttons
       * are re-enabled only when it is empty.
       */
      private final Set<PerformerEventsListener> dialogStartStopListeners = new ArraySet<PerformerEventsListener>();
      private final ConfigPerformerService performerService = new ConfigPerformerServiceCorbaBridge(
         IhvOrbProvider.instance(), IndHiVisionConstants.COSNAME_PREFIX + "ConfigPerformerServiceCorbaImpl");
      private final List<ConfigObject> configObjects;
      /**
       * Config descriptions returned by the performer service for the selected objects, keyed by
       * identifier. createComponent edits these shared instances in place.
       */
      private final Map<String, ConfigDescription> configDescriptions = new HashMap<String, ConfigDescription>();
      private final List<String> focusTags;
      private final ConfigDescrTreeFilter filter = new ConfigDescrTreeFilter();
      /**
       * Records which identifiers have already received appended dynamic values. Because the edits
       * change the map's instances, a second page creation would otherwise append the same values
       * again.
       */
      private final Set<String> extendedDescriptions = new ArraySet<String>();

      public DialogMultiConfigTreeBookModel(TreeDialog dialog, IhvDialogContext dialogContext, List<Integer> objectIds,
            ConfigDescrTreeNode configDescrTree, List<String> focusTags) {
         this.dialog = dialog;
         this.project = dialogContext.getProject();
         // The merged context supplies this model's releaseSupport as releaser. It also supplies a
         // remote file chooser when the kernel is not local, and null when it is.
         this.dialogContext = dialogContext.merge(new IhvDialogContext.IhvContextSourceAdapter(dialogContext) {
            @Override
            public Releaser getReleaser() {
               return releaseSupport;
            }

            @Override
            public FileChooser getFileChooser() {
               if (!IndHiVisionCommon.isKernelLocal()) {
                  FileChooser fileChooser = new FileChooserRemote(getAdapterSource().getKernelControl());
                  fileChooser.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
                  return fileChooser;
               }
               return null;
            }
         });
         this.focusTags = focusTags;
         this.objectIds = new int[objectIds.size()];
         for (int i = 0; i < this.objectIds.length; i++) {
            this.objectIds[i] = objectIds.get(i);
         }
         this.configObjects = BridgeTransformer
            .toModelTypeList(this.project.getConfigObjects(this.objectIds), SerializableFactory.instance(ConfigObject.class));
         for (ConfigDescription configDescr : performerService.getCommonSupportedConfigDescriptions(configObjects)) {
            configDescriptions.put(configDescr.identifier, configDescr);
         }
         // Focus-tag filtering is applied before the copy below, so searches later start from the
         // already focused tree.
         if (!this.focusTags.isEmpty()) {
            filter.filterByTags(configDescrTree, configDescriptions, this.focusTags);
         }
         this.configDescrTree = configDescrTree;
         // Unfiltered-by-search copy that each search starts from again.
         this.originalConfigDescrTree = ConfigDescrTreeNode
            .copy(configDescrTree);
      }

      // in free mode, only the multiconfig items of the free mode list are allowed
      boolean allowedByLicenseMode(String activePageNodeIdentifier) {
         // A null identifier stands for the dialog's current active entry.
         if (activePageNodeIdentifier == null) {
            activePageNodeIdentifier = ((MultiConfigTreeBookNode) dialog.getActiveEntry()).identifier;
         }
         // Outside free mode every page is allowed. In free mode only identifiers found in the
         // sorted free-mode list are allowed.
         if (ProjectCache.instance().isFreeMode()
               && Arrays.binarySearch(FREE_MODE_ENABLED_MULTICONFIG_ITEMS, activePageNodeIdentifier) < 0) {
            return false;
         }
         return true;
      }

      @Override
      public JComponent getComponent(TreeNode node) {
         // Each time a page is shown, the action and reload buttons follow that page's
         // license-mode check before the page is fetched from super.
         if (allowedByLicenseMode(((MultiConfigTreeBookNode) node).identifier)) {
            dialog.enableActionButtonsReloadTrue(true);
         } else {
            dialog.enableActionButtonsReloadTrue(false);
         }
         return super.getComponent(node);
      }

      @Override
      public JComponent createComponent(TreeNode rootNode) {
         IHVPanel component;
         // The root node gets only a placeholder panel with no controller.
         if (rootNode == this.root) {
            component = new DialogPrefsDummy("DialogMultiConfig", dialogContext);
         } else {
            String nodeIdentifier = "";
            if (rootNode instanceof MultiConfigTreeBookNode) {
               nodeIdentifier = ((MultiConfigTreeBookNode) rootNode).identifier;
            }
            ConfigDescription configDescr = configDescriptions.get(nodeIdentifier);
            // An identifier with no supported description, such as "" for a non-multi-config node,
            // gets a placeholder panel; the performer service is still registered for release.
            if (configDescr == null) {
               releaseSupport.addReleasable(performerService);
               component = new DialogPrefsDummy("DialogMultiConfig", dialogContext);
            } else {
             // Only the first config object's properties are consulted. With a status enum list,
             // the first config value becomes an option menu; otherwise, if the object is marked
             // multiline, it becomes a text area.
             if (configDescr.identifier.equals("DialogPropertyValue") && (configObjects.get(0).properties.get("statusConfigEnumList") != null)) {
                 configDescr = replaceStringWithOptionMenu(configDescr, 0, configObjects.get(0).properties.get("statusConfigEnumList"));
             } else if(configDescr.identifier.equals("DialogPropertyValue") && (configObjects.get(0).properties.get("isMultiLineString").equals(Boolean.toString(true)))) {
                configDescr = replaceStringWithTextArea(configDescr, 0);
             }
             // Set.add returns true only the first time, so the status values are appended once
             // per model.
             if (configDescr.identifier.equals("DialogStatusConfigEnum") && extendedDescriptions.add(configDescr.identifier)) {
               configDescr = createDynamicConfigDescr(configDescr, configObjects.get(0).properties.get("statusConfigEnumList"), "com.renvaza.ihivision.multiconfig.gui.CommonValueEditorStatusValues");
             }
             if (configDescr.identifier.equals("DialogPropertyUserProperties") && extendedDescriptions.add(configDescr.identifier)) {
               configDescr = createDynamicOptionMenu(configDescr, configObjects.get(0).properties.get("possibleNewPropertyTypeList"));
             }
             // For OEM instances other than IndHiVision, the unit label of the SnmpV3Privacy
             // options is blanked.
             if (configDescr.identifier.equals("DialogSnmpConfiguration") && 
                    (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.IndHiVision)) {
                    configDescr = removeUnitLabelFromConfigValOptions(configDescr, "SnmpV3Privacy");
             }
               // One controller per page, registered for release. It gets the performer service,
               // description, objects, a single MultiConfigGui serving as both view and feedback
               // view, a text viewer, a value editor and GUI actions.
               MultiConfigController contr = new MultiConfigController();
               releaseSupport.addReleasable(contr);
               contr.setPerformerService(performerService);
               contr.setConfigDescription(configDescr);
               contr.setConfigObjects(configObjects);
               MultiConfigGui multiconfigGui = new MultiConfigGui(Translator.instance());
               contr.setView((MultiConfigView) multiconfigGui);
               contr.setFeedbackView((FeedbackView) multiconfigGui);
               TextViewer multilineTextViewer = new MultilineTextViewer();
               Translator.instance().localizeComponent(multilineTextViewer.getComponent());
               contr.setTextViewer(multilineTextViewer);
               contr.setValueEditor(ValueEditorFactory.createValueEditor(configDescr, dialogContext));
               MultiConfigGuiActions multiconfigGuiActions = new MultiConfigGuiActions();
               multiconfigGuiActions.setDialogContext(dialogContext);
               contr.setGuiActions(multiconfigGuiActions);
               // While this page's performer run is busy, its listener disables the action buttons
               // of the whole dialog.
               contr.addPerformerEventsListener(new DialogStartStopListener());
               component = new DialogMultiConfigValue(contr, dialogContext);
               
            }
         }
         Translator.instance().localizeComponent(component);
         // The page is registered with the context's releaser, so it is released along with the
         // dialog context.
         dialogContext.getReleaser().addReleasable(component);
         
         // add for usage area 
         try {
            // The cast fails for any other node type; the exception is swallowed and no usage log
            // entry is written.
            MultiConfigTreeBookNode  multiConfigTreeNode = (MultiConfigTreeBookNode)rootNode;
            if (multiConfigTreeNode.identifier != null && !multiConfigTreeNode.identifier.isEmpty()) {
               ProjectCache.safeAddUsageLog("multiconfig.create.dialog", "title=" + multiConfigTreeNode.identifier);
            }
         } catch (Exception err) {
            // ignore if no proper node
         }
         
         return component;
      }

      private DefaultTreeBookNode createNode(String descr, String image, String iconTheme, String nodeId) {
         // The icon path is the theme prefix followed by the image name.
         return new MultiConfigTreeBookNode(this, descr, iconTheme + image, nodeId);
      }

      @Override
      public TreeNode getRootEntry() {
         // The root is built on first request; search replaces it directly through
         // createRootFromTree.
         if (root == null) {
            createRootFromTree();
         }
         return root;
      }

      private void createRootFromTree() {
         String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
         if (configDescrTree != null) {
            // With a tree, the whole node hierarchy is built recursively from its root. Without
            // one, a single default node with a null identifier is used.
            root = createNode(null, configDescrTree, 0);
         } else { // create a default root node if there is no tree
            root = createNode("MENU_MULTI_CONFIG", "preferences/basics.png", iconTheme, null);
         }
      }

      private DefaultTreeBookNode createNode(DefaultTreeBookNode parentNode, ConfigDescrTreeNode configDescrNode,
            int depth) {
         try {
            // Any exception in this check keeps the node. That covers a missing description (null
            // lookup) and a right name UserRight.valueOf does not know.
            String userRole = configDescriptions.get(configDescrNode.getIdentifier()).requiredUserRight;
            // An empty required right means no restriction.
            if ((!userRole.isEmpty())
                  && (!dialogContext.getAuthorizedSession().getAuthorizedUser().hasRight(com.renvaza.ihivision.userauthorization.rights.UserRight.valueOf(userRole)))) {
               // Returning null leaves this node and its whole subtree out, because a node
               // attaches itself to its parent only further down.
               return null;
            }
         } catch (Exception e) {
            // ignore
         }
         String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
         DefaultTreeBookNode newNode = createNode(configDescrNode.getLabel(), configDescrNode.getImage(), iconTheme, configDescrNode.getIdentifier());

         if (TREE_NODE_OUTPUT) {
            String paddingLine = "                             ";
            // The padding line has 29 spaces, giving two per depth level; depths above 14 would
            // exceed it.
            String padding = paddingLine.substring(0, depth * 2);
            System.err.println(padding + Translator.instance().getTranslation(configDescrNode.getLabel()));
         }
         
         // Each child attaches itself to newNode inside its own call, so the loop ignores the
         // return values.
         for (ConfigDescrTreeNode configDescrChildNode : configDescrNode.getChildren()) {
            createNode(newNode, configDescrChildNode, depth + 1);
         }
         // Only the top call, with a null parent, is left unattached; it becomes the root.
         if (parentNode != null) {
            parentNode.add(newNode);
         }
         return newNode;
      }

      /**
       * Returns the first child of the root as the default page, or the root itself when no root
       * has been built yet or the child lookup throws.
       */
      public TreeNode getDefault() {
         if (root != null) {
            try {
               return root.getChildAt(0);
            } catch (IllegalArgumentException ex) {
               System.err.println("Exception: " + ex);
            }
         }
         return root;
      }

      /**
       * Runs on an executor thread. It loads and scales the icon there, then asks the dialog on
       * the Swing event thread to repaint the node.
       */
      void updateImageForNode(final MultiConfigTreeBookNode node, String fileName) {
         BufferedImage iconImage = Iconkit.instance().getImageScaled(fileName, ICON_SIZE, ICON_SIZE);
         node.setIcon(new ImageIcon(iconImage));
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               dialog.nodeUpdated(node);
            }
         });
      }

      @Override
      public void release(ReleaseContext context) {
         // Releases every page controller, component and the performer service collected by
         // releaseSupport.
         releaseSupport.release(context);
      }

      @Override
      public void notifyAddedToParent(Releaser parent) {
         // Links releaseSupport to the parent so releasing can propagate through the hierarchy.
         releaseSupport.setParentReleaser(parent);
      }

      @Override
      public void notifyRemovedFromParent(Releaser parent) {
         releaseSupport.setParentReleaser(null);
      }

      /**
       * Appends one generic config value per comma-separated item of "id/label", and every item
       * must contain a slash. For example "3/Warning" yields id "Status_3" and label "${VALUE} =
       * '${Warning}'", edited with the given editor class.
       */
      private ConfigDescription createDynamicConfigDescr(ConfigDescription configDescr, String tplsVal, String editor) {
         String [] list = tplsVal.split(",");
         for(String item : list) {
            String [] itemPairs = item.split("/");
            ConfigValue configVal = new ConfigValue();
            configVal.id = "Status_" + itemPairs[0];
            configVal.label = "${VALUE} = '${" + itemPairs[1] + "}'";
            configVal.type = ConfigValue.Type.GenericConfigValue;
            configVal.editor = editor;
            configDescr.addConfigValue(configVal);
         }
         return configDescr;
      }
      
      /**
       * Replaces the config value at pos with an option menu that keeps its id, label and
       * description. For "1/On,2/Off" it adds options with value 1 and label On, then value 2 and
       * label Off; empty items are skipped.
       */
      private ConfigDescription replaceStringWithOptionMenu(ConfigDescription configDescr, int pos, String optionsString) {
         ConfigValue firstConfigValueRow = configDescr.getConfigValue(pos);
         OptionsConfigValue configValue = new OptionsConfigValue();
         configValue.id = firstConfigValueRow.id;
         configValue.type = ConfigValue.Type.Options;
         configValue.label = firstConfigValueRow.label;
         configValue.description = firstConfigValueRow.description;
         
         String [] tmp;
         String [] values = optionsString.split(",");
         for(String item : values) {
            if (item.length() > 0) {
                tmp = item.split("/");
                Option option = new Option();
                option.value = tmp[0];
                option.label = tmp[1];
                configValue.options.add(option); 
            }
         }
         configDescr.setConfigValue(pos, configValue);
         
         return configDescr;
      }
      
      /**
       * Replaces the config value at pos with a text area value, carrying over only id, label and
       * description.
       */
      private ConfigDescription replaceStringWithTextArea(ConfigDescription configDescr, int pos) {
         ConfigValue firstConfigValueRow = configDescr.getConfigValue(pos);
         TextAreaConfigValue configValue = new TextAreaConfigValue();
         configValue.id = firstConfigValueRow.id;
         configValue.type = ConfigValue.Type.TextArea;
         configValue.label = firstConfigValueRow.label;
         configValue.description = firstConfigValueRow.description;
         configDescr.setConfigValue(pos, configValue);
         
         return configDescr;
      }
      
      /**
       * Adds the "value/label" items as options to the options value whose id is PropertyName;
       * other config values are left unchanged.
       */
      private ConfigDescription createDynamicOptionMenu(ConfigDescription configDescr, String tplsVal) {
         for (ConfigValue configVal : configDescr) {
            String [] itemPairs;
            if (configVal instanceof OptionsConfigValue) {
               if (configVal.id.equals("PropertyName")) {
                  for (String item: tplsVal.split(",")) {
                     if (item.length() > 0) {
                        itemPairs = item.split("/");
                        Option option = new Option();
                        option.value = itemPairs[0];
                        option.label = itemPairs[1];
                        ((OptionsConfigValue) configVal).options.add(option);
                     }
                  }
               }
            }
         }
         return configDescr;
      }

      // clears the unit label of the option values with the given id
      private ConfigDescription removeUnitLabelFromConfigValOptions(ConfigDescription configDescr, String id) {
         // The description is changed in place and the same instance is returned.
         for (ConfigValue configVal : configDescr) {
            if (configVal instanceof OptionsConfigValue) {
               if (configVal.id.equals(id)) {
                  ((OptionsConfigValue) configVal).unitLabel = "";
               }
            }
         }
         return configDescr;
      }
      
      /**
       * Any page whose performer run starts disables the action and reload buttons at once.
       */
      private void addStartStopListener(DialogStartStopListener listener) {
         dialogStartStopListeners.add(listener);
         dialog.enableActionButtonsReloadTrue(false);
      }
      
      private void removeStartStopListener(DialogStartStopListener listener) {
         dialogStartStopListeners.remove(listener);
         // The buttons return only when no page is still running and the active page passes the
         // license-mode check.
         if (dialogStartStopListeners.isEmpty() && allowedByLicenseMode(null)) {
            dialog.enableActionButtonsReloadTrue(true);
         }
      }
      
      class DialogStartStopListener implements PerformerEventsListener {
         @Override
         public void processCBData(PerformerEvents configPerformerEvents) {
            if (configPerformerEvents == null) {
               return;
            }
            
            switch (configPerformerEvents.getStatus()) {
               case STATUS_BUSY:
               case STATUS_NEW:
                  addStartStopListener(this);
                  break;
               default:
                  removeStartStopListener(this);
            }
         }
      }

      private TreeNode getActiveEntry() {
         return dialog.getActiveEntry();
      }

      protected void search(String query) {
         // Each search starts from a fresh copy of the original tree, so filters from earlier
         // queries do not accumulate.
         configDescrTree = ConfigDescrTreeNode.copy(originalConfigDescrTree);
         filter.filterBySearch(configDescrTree, configDescriptions, query);
         // The root is rebuilt from the filtered tree and the dialog refreshed, so the displayed
         // nodes are replaced.
         createRootFromTree();
         dialog.refreshTree();
      }
   }

   /**
    * Hands the dialog's search queries to the model, which filters and rebuilds the tree itself;
    * the JTree and root arguments are not used.
    */
   static class DialogMulticonfigTreeSearchTrigger implements JTreeBookSearchTrigger {

      private DialogMultiConfigTreeBookModel treeModel;

      public DialogMulticonfigTreeSearchTrigger() {
      }

      @Override
      public void searchTree(JTree tree, TreeNode rootNode, String query) {
         if (treeModel != null) {
            treeModel.search(query);
         } else {
            // Searching before setTreeModel is an ordering error, reported by throwing.
            throw new IllegalStateException("tree model was not set yet");
         }
      }

      public void setTreeModel(DialogMultiConfigTreeBookModel treeModel) {
         this.treeModel = treeModel;
      }
   }
}
