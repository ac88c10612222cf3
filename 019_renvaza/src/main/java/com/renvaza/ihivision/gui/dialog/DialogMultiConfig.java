/*
 * Opens a tree-book dialog that configures several selected objects at once. openDialog fetches a
 * configuration tree for the selected ids from the remote project and, unless there is nothing to
 * show, builds a MultiConfigTreeDialog with DialogMultiConfigTreeBookModel as its model. The model
 * turns the description tree into MultiConfigTreeBookNode entries, leaving out those the user
 * lacks permission for, and builds each page on demand around a ConfigManager that uses one shared
 * remote performer service. Start/stop listeners and the free-mode item list together decide when
 * the dialog's action buttons are enabled. The search trigger must receive the model before any
 * search, and each search rebuilds the node tree from the description tree kept at construction.
 * Static state (last active entry label, tree output flag, placeholder image) persists between
 * openings until reset() clears the active entry.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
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
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.utils.IhvOrbProvider;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformerService;
import com.renvaza.multiconfig.corba.bridge.ConfigPerformerServiceCorbaBridge;
import com.renvaza.multiconfig.gui.ConfigDialogFactory;
import com.renvaza.multiconfig.gui.ConfigManager;
import com.renvaza.multiconfig.gui.configprogress.ConfigProgressTable;
import com.renvaza.multiconfig.gui.modeselection.ModeSelectorGridPanel;
import com.renvaza.multiconfig.gui.modeselection.ModeSelectorView;
import com.renvaza.multiconfig.gui.presetvalueselection.PresetValueSelectorPanel;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNodeFilter;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * Dialog for the multi configuration.
 */
public class DialogMultiConfig {

   /** multi config nodes that stay enabled in free mode */
   private final static String[] FREE_MODE_ENABLED_MULTICONFIG_ITEMS;
   
   /** icon size to be used */
   private static final int ICON_SIZE = 16;
   
   /**
    * Read from a system property on each openDialog call; when true, createNode prints each node's
    * translated label to standard error, indented by depth.
    */
   private static boolean TREE_NODE_OUTPUT = false;
   
   /** default image */
   private static Image defaultImage;
   
   /** last path that was displayed */
   private static String activeDialog;
   /** parent window */
   private static Component parentWindow;
   
   static {
      // sorted because the list is searched with a binary search
      FREE_MODE_ENABLED_MULTICONFIG_ITEMS = 
         new String[] {
            "DeviceSoftware",
            "DeviceSoftwareTftpUpdateP4",
            "DeviceSoftwareTftpUpdateP5",
            "DeviceSaveSupportInfo",
            "DeviceRestartParallel",
            "Platform4ConfigSaver",
            "MigrateConfig",
         };
      // Arrays.binarySearch in allowedByLicenseMode only works on a sorted array, and the literal
      // above is not in sorted order, so without this call free-mode lookups could miss items that
      // are listed.
      Arrays.sort(FREE_MODE_ENABLED_MULTICONFIG_ITEMS);
   }
   
   /**
    * reset the active dialog to default. called when leaving the panel
    */
   public static void reset() {
      // Clearing it makes the next openDialog select the model's default entry again instead of
      // the label kept from an earlier opening.
      activeDialog = null;
   }

   /**
    * Open the multi config dialog.
    *
    * @param parentWin
    * @param gcSelection
    * @param hidePasswords not used
    * @param context
    * @param focusTags
    */
   public static void openDialog(Window parentWin, List<Integer> gcSelection, boolean hidePasswords, 
         IhvDialogContext context, List<String> focusTags) {
      
      // Only a set property changes the flag, so once turned on it stays on for later openings
      // even if the property is removed; Boolean.valueOf treats any text other than "true"
      // (ignoring case) as false.
      String property = System.getProperty("com.renvaza.ihivision.gui.MultiConfigTreeOutput"); //$NON-NLS-1$
      if(property != null) {
         TREE_NODE_OUTPUT = Boolean.valueOf(property);
         System.out.println("GUI parameter com.renvaza.ihivision.gui.MultiConfigTreeOutput is " + TREE_NODE_OUTPUT); //$NON-NLS-1$
      }
      
      // The usage log entry records how many objects were selected.
      ProjectCache.safeAddUsageLog("multiconfig.open", "objectcount=" + gcSelection.size());
      
      Translator tl = Translator.instance();
      RemoteProject project = context.getProject();
      // create multi config tree
      int[] gcs = new int[gcSelection.size()];
      // The remote project calls take an int array, so the boxed ids are unboxed one by one; a
      // null element in the list would throw a NullPointerException here.
      for (int i = 0; i < gcs.length; i++) {
         gcs[i] = gcSelection.get(i).intValue();
      }      
      
      // The remote tree is converted to the local model type before any check; a null result or a
      // root with identifier "noConfig" means no page can be shown.
      ConfigDescriptionTreeNode tree = SerializableFactory.instance(
            ConfigDescriptionTreeNode.class).toModelType(project.getMultiConfigTree(gcs));

      // possibly nothing here to show
      if (tree == null || tree.getIdentifier().equals("noConfig")) {
         // Both strings are translation keys; the user gets an information message and no dialog
         // is built.
         String message = tl.getTranslation("${MULTI_CONFIG_NOT_POSSIBLE_FOR_SELECTED_ENTRIES}");
         String title = tl.getTranslation("INFO");
         IHVOptionPane.showMessageDialog(parentWindow, message, title,
               JOptionPane.INFORMATION_MESSAGE);
         return;
      }

      // A JFrame parent is not used as owner, so the dialog gets none; any other window becomes
      // the owner.
      Window _parentWin = (parentWin instanceof JFrame ? null : parentWin);
           
      DialogMulticonfigTreeSearchTrigger searchTrigger = new DialogMulticonfigTreeSearchTrigger();
      MultiConfigTreeDialog dialog = new MultiConfigTreeDialog(_parentWin, context, false, true, searchTrigger);
      
      if (_parentWin == null) {
         // Without an owner the dialog takes the frame's first icon image; this needs the frame to
         // have at least one icon set, since get(0) on an empty list throws.
         dialog.setIconImage(parentWin.getIconImages().get(0));
      }
      dialog.setScrollContents(false);
      // The title is a translation key; localizeComponent below replaces it with the text for the
      // current language.
      dialog.setTitle("MENU_MULTI_CONFIG");
      dialog.setShowReloadButton(true);
      dialog.setShowWriteButton(true, false);
      tl.localizeComponent(dialog);
     
      dialog.setErrorString(tl.getTranslation("NO_PAGE_AVAILABLE"));

      // The model's constructor makes the remote calls for config objects and supported
      // descriptions and applies the focus tags, so the tree is ready before the dialog is sized
      // and shown.
      DialogMultiConfigTreeBookModel model = new DialogMultiConfigTreeBookModel(dialog, context, gcSelection, tree, focusTags);
      dialog.setSearchOnEnterPressed(false);
      dialog.setSearchTextUnfocused(tl.getTranslation("PSM_SEARCH"));
      String it = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
      dialog.setSearchIcon(Iconkit.instance().getImageScaled(it + "menu/zoom.png", ICON_SIZE, ICON_SIZE));
      
      // The trigger must know the model before any search runs, otherwise searchTree throws
      // IllegalStateException; it is set here before the model is installed and the dialog shown.
      searchTrigger.setTreeModel(model);
      dialog.setTreeBookModel(model);

      dialog.enableAutoTitle();
      dialog.pack();      
      
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      // If the minimum size of the dialog would exceed the screen bounds, make it
      // not exceed.
      int dialogHeight = screen.height * 2 / 3; 
      // Height is two thirds of the screen but at least 750 px, width is one and a half times the
      // height, and both are clipped to the screen. Example: on 1920x1080, 720 rises to 750,
      // giving 1125x750; on 1280x720, 480 rises to 750, giving 1125x720 after clipping the height.
      dialogHeight = Math.max(dialogHeight, 750);
      dialog.setSize(
            Math.min(dialogHeight * 3 / 2, screen.width),
            Math.min(dialogHeight, screen.height));
      
      dialog.centerToOwner();
     
      // activeDialog survives between openings, so only the first opening after reset() uses the
      // default entry; its toString is the translated label of that entry, which is then passed to
      // setActiveEntryLabel.
      if (activeDialog == null) {
         activeDialog = model.getDefault().toString();
      }
      dialog.setActiveEntryLabel(activeDialog);    
      dialog.setVisible(true);     
   }

   /**
    * Lazily scales Iconkit's emergency image to 16x16 once and shares it; every tree node shows it
    * until its own icon is available.
    */
   private static Image getDefaultImage() {
      if (defaultImage == null) {
         defaultImage = Iconkit.instance().getEmergencyImage()
               .getScaledInstance(ICON_SIZE, ICON_SIZE, 0);
      }
      return defaultImage;
   }
   
   /**
    * the tree book model.
    */
   public static class DialogMultiConfigTreeBookModel
         extends AbstractTreeBookModel
         implements Releasable, ReleaserDelegator {

      /** the dialog to which this model is attached to. */
      private final TreeDialog dialog;

      /** the root node. */
      private DefaultTreeBookNode root;
      /**
       * Description tree as it stood after tag filtering, kept so each search can start again from
       * it rather than from the previous search result.
       */
      private final ConfigDescriptionTreeNode originalConfigDescrTree;
      /**
       * Tree the visible nodes are built from; search replaces it with a string-filtered tree
       * built from originalConfigDescrTree.
       */
      private       ConfigDescriptionTreeNode configDescrTree;

      
      /** selected project. */
      private final RemoteProject project;
      /** global config id's. */
      private final int[] gcs;
      
      /** the releasing support */
      private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

      /**
       * Context given to every page: the caller's context merged with an adapter whose releaser is
       * this model's releaseSupport, so pages registered with it are released together with the
       * model.
       */
      private final IhvDialogContext dialogContext;

      /**
       * Holds the listeners of pages whose objects are busy or new; while it is non-empty the
       * dialog's action buttons stay disabled.
       */
      private final Set<ObjectConfigStatusListener> dialogStartStopListeners =
         new ArraySet<ObjectConfigStatusListener>();
      
      /**
       * One remote performer service shared by all pages this model creates, named by the COS name
       * prefix plus a fixed suffix.
       */
      private final ConfigPerformerService performerService = 
         new ConfigPerformerServiceCorbaBridge(IhvOrbProvider.instance(), 
                                               IndHiVisionConstants.COSNAME_PREFIX + "ConfigPerformerServiceCorbaImpl");
      
      /**
       * Config objects of the selected ids, fetched once in the constructor and shared by every
       * page.
       */
      private final List<ConfigObject> configObjects;
      /**
       * Descriptions the performer service reports for these objects, keyed by identifier; a later
       * description with the same identifier replaces an earlier one, and the createDynamic
       * methods edit entries in place.
       */
      private final Map<String, ConfigDescription> configDescriptions = new HashMap<String, ConfigDescription>();
      // names of descriptions whose dynamic values or options were already added
      private final Set<String> extendedDescrNames = new HashSet<String>();

      private final List<String> focusTags;
      /**
       * Used once for the focus tags in the constructor and again on every search.
       */
      private final ConfigDescriptionTreeNodeFilter filter;
      
     
      /**
       * Builds everything the pages share before the tree is shown: the merged context, the int
       * ids, the config objects and the description map; focusTags must not be null, and a
       * non-empty list prunes the tree by tags before originalConfigDescrTree is taken from it.
       */
      public DialogMultiConfigTreeBookModel(TreeDialog dialog,
                                            IhvDialogContext context,
                                            List<Integer> gcSelection,
                                            ConfigDescriptionTreeNode tree,
                                            List<String> focusTags) {
         this.filter = new ConfigDescriptionTreeNodeFilter();
         this.dialog = dialog;
         this.project = context.getProject();
         dialogContext = context.merge(new IhvDialogContext.IhvContextSourceAdapter(context) {
            @Override
            public Releaser getReleaser() {
               return releaseSupport;
            }
            
            @Override
            public FileChooser getFileChooser() {
               // A local kernel gets no chooser from this adapter (null); a remote kernel gets a
               // FileChooserRemote built on the kernel control, titled with a warning key.
               if (IndHiVisionCommon.isKernelLocal()) {
                  return null;
               } else {
                  FileChooser fc = new FileChooserRemote(getAdapterSource().getKernelControl());                  
                  fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
                  return fc;
               }
            }
         });
         this.focusTags = focusTags;
         
         gcs = new int[gcSelection.size()];
         for (int i = 0; i < gcs.length; i++)
            gcs[i] = gcSelection.get(i).intValue();

         configObjects =
            BridgeTransformer.toModelTypeList(project.getConfigObjects(gcs),
                  SerializableFactory.instance(ConfigObject.class));

         // Each description is keyed by its identifier, which tree nodes carry as their
         // configuration, so createNode and createComponent can look it up.
         for(ConfigDescription descr: performerService.getCommonSupportedConfigDescriptions(configObjects))
            configDescriptions.put(descr.identifier, descr);

         if(!this.focusTags.isEmpty())
            filter.filterByTags(tree, configDescriptions, this.focusTags);

         this.configDescrTree = tree;
         // Taken after tag filtering so that searches stay inside the focus tags.
         this.originalConfigDescrTree = ConfigDescriptionTreeNode.buildTree(tree);
      }
//_____________________________________________________________________
      /**
       * Checks whether the given multi config item may be used in the current
       * license mode. If identifier is <code>null</code>, the active entry is used.
       */     
      boolean allowedByLicenseMode(String identifier) {
         // With a null identifier the active entry is used, which must be a
         // MultiConfigTreeBookNode or the cast fails.
         if (identifier == null) {
            MultiConfigTreeBookNode activeEntry = (MultiConfigTreeBookNode) dialog.getActiveEntry();
            identifier = activeEntry.identifier;
         }
            
         // Outside free mode every item is allowed; in free mode only listed items pass. Example:
         // "MigrateConfig" is found at an index of zero or more, so true;
         // "DialogSnmpConfiguration" is not, binarySearch returns a negative insertion point, and
         // the result is false.
         if (ProjectCache.instance().isFreeMode() 
               && Arrays.binarySearch(FREE_MODE_ENABLED_MULTICONFIG_ITEMS, identifier) < 0) {               
            return false;
         }
         
         return true;
      }
      
      /**
       * Called each time an entry is shown, so the buttons follow that entry's license check
       * before the superclass returns the page.
       */
      @Override
      public JComponent getComponent(TreeNode entry) {
         
         // enable the buttons only for items allowed in free mode
         if (allowedByLicenseMode(((MultiConfigTreeBookNode)entry).identifier))
            dialog.enableActionButtonsReloadTrue(true);
         else
            dialog.enableActionButtonsReloadTrue(false);
         return super.getComponent(entry);
      }

      /**
       * Builds a page for an entry: the root and entries without a known description get a
       * placeholder page, all others a DialogMultiConfigValue around a fully wired ConfigManager;
       * every page is localized and registered with the context's releaser.
       */
      @Override
      public JComponent createComponent(TreeNode entry) {
         HPanel d;
         
         if (entry == root) {
            d = new DialogPrefsDummy("DialogMultiConfig", dialogContext);            
         } else {

            // Entries of another node type keep the empty name, which finds no description and so
            // gets the placeholder page.
            String configName = "";
            if (entry instanceof MultiConfigTreeBookNode) {
               configName = ((MultiConfigTreeBookNode) entry).identifier;
            }

            ConfigDescription descr = configDescriptions.get(configName);

            if(descr == null) {
               // The shared performer service is registered with releaseSupport here, so it is
               // released with the model.
               releaseSupport.addReleasable(performerService);
               d = new DialogPrefsDummy("DialogMultiConfig", dialogContext);
            } else {

               if (descr.identifier.equals("DialogStatusConfigEnum")) {
                  // The enum list comes from the first config object only, so at least one object
                  // is needed; each comma-separated entry must have the form value/label.
                  String enumList = configObjects.get(0).objProperties.get("statusConfigEnumList");

                  String editClass
                     = "com.renvaza.ihivision.multiconfig.gui.CommonValueEditorStatusValues";
                  // Example: an entry "3/OK" adds a value with identifier Status_3 and label
                  // "${VALUE} = '${OK}'", edited by the named editor class.
                  descr = createDynamicConfigDescr(descr, enumList, editClass);
               }

               if (descr.identifier.equals("DialogPropertyUserProperties")) {
                  String enumList = configObjects.get(0).objProperties.get("possibleNewPropertyTypeList");
                  // Adds the possible property types as options of the PropertyName value.
                  descr = createDynamicOptionMenu(descr, enumList);
               }
               
               // do not show unit for oem variants others than IndHiVision
               if (descr.identifier.equals("DialogSnmpConfiguration") &&
                     (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.IndHiVision)) {
                     // Only the options value named SnmpV3Privacy loses its unit label.
                     descr = removeUnitLabelFromConfigValOptions(descr, "SnmpV3Privacy");
               }
               
               // A new manager per page, registered for release; it links the shared performer
               // service, the description, the shared object list and the views below.
               ConfigManager manager = new ConfigManager();
               releaseSupport.addReleasable(manager);
               manager.setPerformerService(performerService);

               manager.setConfigDescription(descr);
               manager.setObjList(configObjects);

               // One progress table serves both as the progress view and as the selector for
               // object info.
               ConfigProgressTable progressTable = new ConfigProgressTable(Translator.instance());
               manager.setProgressView(progressTable);
               manager.setConfigObjectInfoSelectorView(progressTable);

               ModeSelectorView modeSelectorView = new ModeSelectorGridPanel();
               Translator.instance().localizeComponent(modeSelectorView.getComponent());
               manager.setModeSelectorView(modeSelectorView);
               manager.setValueView(ConfigDialogFactory.createValueView(descr, dialogContext));
               

               PresetValueSelectorPanel preselector = new PresetValueSelectorPanel();
               preselector.setup(dialogContext);
               manager.setPresetValueSelectorView(preselector);

               // Each page has its own start/stop listener, so the busy state of every page is
               // tracked separately.
               manager.addAllObjsStatusListener(new DialogStartStopListener());

               d = new DialogMultiConfigValue(manager, dialogContext);
            }
         }         
         Translator.instance().localizeComponent(d);
         dialogContext.getReleaser().addReleasable(d);
         
         // log the usage of the created dialog
         try {
            // Any exception from the cast or the logging is swallowed, so logging can never stop
            // the page from being returned.
            MultiConfigTreeBookNode mcEntry = (MultiConfigTreeBookNode) entry;
            if (mcEntry.identifier != null && !mcEntry.identifier.isEmpty()) {
               ProjectCache.safeAddUsageLog("multiconfig.create.dialog", "title=" + mcEntry.identifier);
            }
         }
         catch (Exception e) { }
         
         return d;
      }

      /**
       * The icon path is the theme prefix joined to the image name, like the search icon path in
       * openDialog.
       */
      private DefaultTreeBookNode createNode(String token, String image,
                                             String theme,
                                             String identifier) {
         return new MultiConfigTreeBookNode(this, token, theme + image, identifier);
      }

      @Override
      public TreeNode getRootEntry() {
         // Built lazily on first request; search replaces it later.
         if (root == null) {
            createRootFromTree();
         }
         return root;
      }

      private void createRootFromTree() {
         String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);

         // create tree in model
         if (configDescrTree != null) {
            // Builds the nodes recursively from the description tree; without a tree a single root
            // with the menu title and basics icon is used.
            root = createNode(null, configDescrTree, 0);
         } else {
            root = createNode("MENU_MULTI_CONFIG",
                              "preferences/basics.png", theme, null);
         }

      }

      /**
       * Converts one description node and its subtree into tree book nodes and attaches the result
       * to parentNode when one is given.
       */
      private DefaultTreeBookNode createNode(DefaultTreeBookNode parentNode,
                                             ConfigDescriptionTreeNode node, int level) {
         ConfigDescription descr = configDescriptions.get(node.getConfiguration());
         String permission = (descr != null) ? descr.permission : null;
         // A node whose description names a permission is kept only if the current user has it; an
         // unknown permission name makes valueOf throw, and that or any other failure counts as
         // not authorized. A refused node returns null and none of its children are built.
         if(permission != null && !permission.isEmpty()) {
            boolean authorized;
            try {
               authorized = dialogContext.getAuthorizedSession().getAuthorizedUser().isAuthorized(HiVisionAuthorizationPermissions
                                                                               .valueOf(permission));
            } catch (Exception e) {
               authorized = false;
            }
            if(!authorized)
               return null;            
         }
         String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
         DefaultTreeBookNode ret =
            createNode(node.getLabel(), node.getSymbol(), theme, node.getConfiguration());

         if(TREE_NODE_OUTPUT) {
            // The indent is two spaces per level, cut from a fixed blank string.
            String s = ("                             ").substring( 0, 2*level);
            System.err.println(s+Translator.instance().getTranslation(node.getLabel()));
         }

         // Children attach themselves to ret inside the recursive call, so the returned value is
         // not needed here and refused children simply stay out.
         for (ConfigDescriptionTreeNode child : node.getChildren()) {
            createNode(ret, child, level+1);
         }

         if (parentNode != null) {
            parentNode.add(ret);
         }
         return ret;
      }

      /**
       * The first entry below the root, or the root itself.
       */
      public TreeNode getDefault() {
         // take first entry
         if(root != null)
            try {
               // The first child of the root is the first visible entry, since the dialog hides
               // the root; if getChildAt throws IllegalArgumentException the message is printed
               // and the root itself is returned, and a null root gives null.
               return root.getChildAt(0);
            } catch (IllegalArgumentException e) {
               System.err.println("Exception: " + e);
            }

         return root;
      }

      void updateImageForNode(final MultiConfigTreeBookNode node, String imageName) {
         // Runs on a GuiExecutorPool thread started by the node constructor: loads the scaled
         // image, sets it as icon, then tells the dialog on the event dispatch thread that the
         // node changed so the tree shows the new icon.
         final Image img = Iconkit.instance().getImageScaled(imageName, ICON_SIZE, ICON_SIZE);
         node.setIcon(new ImageIcon(img));

         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               dialog.nodeUpdated(node);
            }
         });
      }

      @Override
      public void release(ReleaseContext context) {
         // Release is delegated to releaseSupport, which also keeps the parent releaser set by the
         // two notify methods below.
         releaseSupport.release(context);
      }

      @Override
      public void notifyAddedToParent(Releaser parent) {
         releaseSupport.setParentReleaser(parent);
      }

      @Override
      public void notifyRemovedFromParent(Releaser parent) {
         releaseSupport.setParentReleaser(null);
      }


      private ConfigDescription createDynamicConfigDescr(ConfigDescription descr, String enumList, String editClass) {
         // The guard keeps the values from being added twice, because descr is the shared map
         // entry and is changed in place; the first call for an identifier adds them, later calls
         // return descr unchanged.
         if (!extendedDescrNames.add("values:" + descr.identifier)) {
            return descr;
         }

         // Each entry must contain a slash, since tokens[1] is read.
         String[] enums = enumList.split(",");
         for (String string : enums) {
            String[] tokens = string.split("/");
            ConfigDescriptionValue cdv = new ConfigDescriptionValue();
            cdv.identifier = "Status_" + tokens[0];
            cdv.label = "${VALUE} = '${" + tokens[1] +"}'";
            cdv.type = ConfigDescriptionValue.ConfigValueType.GenericConfigValue;
            cdv.editorclass = editClass;
            descr.addConfigDescriptionValue(cdv);
         }

         return descr;
      }

      private ConfigDescription createDynamicOptionMenu(ConfigDescription descr, String enumList) {
         // Same guard as for values, with its own "options:" key so values and options for one
         // identifier are tracked apart.
         if (!extendedDescrNames.add("options:" + descr.identifier)) {
            return descr;
         }
         for (ConfigDescriptionValue cdv : descr) {
            if(cdv instanceof ConfigDescriptionValueOptions) {
               if (cdv.identifier.equals("PropertyName")){
                  String[] enums = enumList.split(",");
                  for (String string : enums) {
                     // Empty entries, such as between two commas, are skipped; non-empty ones need
                     // value/label form. Example: "Text/TEXT" adds option value Text with label
                     // TEXT.
                     if (string.length() > 0){
                        String[] tokens = string.split("/");
                        ConfigDescriptionValueOptionValue ov = new ConfigDescriptionValueOptionValue();
                        ov.value = tokens[0];
                        ov.label = tokens[1];
                        ((ConfigDescriptionValueOptions) cdv).optionValues.add(ov);
                     }
                  }
               }
            }
         }
         return descr;
      }

      private ConfigDescription removeUnitLabelFromConfigValOptions(ConfigDescription descr, String configVal) {
         // Clears unitLabel on every options value with the given identifier; running it again
         // only sets the same empty string, so it needs no guard.
         for (ConfigDescriptionValue cdv : descr) {
            if(cdv instanceof ConfigDescriptionValueOptions) {
               if (cdv.identifier.equals(configVal)){
                  ((ConfigDescriptionValueOptions) cdv).unitLabel = "";
               }
            }
         }
         return descr;
      }

      private void addStartStopListener(DialogStartStopListener listener) {
         // Any busy page disables the buttons at once.
         dialogStartStopListeners.add(listener);
         dialog.enableActionButtonsReloadTrue(false);
      }

      private void removeStartStopListener(DialogStartStopListener listener) {
         // Buttons come back only when no page is busy and the active entry passes the license
         // check. Example: with two pages running, the first one finishing leaves one listener in
         // the set and the buttons stay off.
         dialogStartStopListeners.remove(listener);
         if (dialogStartStopListeners.isEmpty()) {
            // we're allowed but we need to check if it is in the free mode violation list
            if (allowedByLicenseMode(null)) {
               dialog.enableActionButtonsReloadTrue(true);
            }
         }
      }

      /**
       * Maps status callbacks to the busy set: BUSY and NEW add this listener, any other status
       * removes it, and a null callback is ignored; since the set holds each listener once,
       * repeated busy callbacks from one page count once.
       */
      class DialogStartStopListener implements ObjectConfigStatusListener {

         @Override
         public void processCBData(ObjectConfigStatus cbData) {
            if(cbData == null)
               return;
            switch (cbData.getObjStatus()) {
               case STATUS_BUSY :
               case STATUS_NEW :
                  addStartStopListener(this);
                  break;
               default :
                  removeStartStopListener(this);
                  break;
            }

         }

      }

      /**
       * Gives MultiConfigTreeDialog.processCBData access to the active entry.
       */
      private TreeNode getActiveEntry() {
         return dialog.getActiveEntry();
      }

      protected void search(String searchString) {
         // Each search restarts from originalConfigDescrTree, filters it by the string, rebuilds
         // root and refreshes the dialog tree, so earlier search results are not narrowed further.
         configDescrTree = ConfigDescriptionTreeNode.buildTree(originalConfigDescrTree);
         filter.filterByString(configDescrTree, configDescriptions, searchString);
         createRootFromTree();
         dialog.refreshTree();
      }
   }

   /**
    * The multi config tree dialog.
    */
   static class MultiConfigTreeDialog extends  IhvTreeDialog implements PropertyChangeListener {

      /**
       * Create the new dialog.
       * @param parent tree parent
       * @param context the dialog context
       * @param modal if true, the dialog is modal.
       * @param showSearchField true to show the search bar in the left lower
       *           part of the panel. If false, no search bar is shown.
       * @param searchTrigger an external search trigger. Can be <code>null</code>, but
       *           then it will not perform any action when a search is triggered.
       */
      public MultiConfigTreeDialog(Window parent, IhvDialogContext context,
                                   boolean modal, boolean showSearchField,
                                   JTreeBookSearchTrigger searchTrigger) {
         super(parent, context, modal, showSearchField);

         // Searching is handled by the external trigger; the root is hidden, so only its children
         // appear in the tree.
         setExternalSearchTrigger(searchTrigger);
         setSendMessageOnlyToVisibleDialog(true);
         setShowRootNode(false);
         setCancelButtonText("CLOSE");
      }

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
         // On a language change the dialog is localized again and the tree refreshed, so nodes
         // show their labels in the new language through their translating toString.
         if(evt.getPropertyName().equals(UserPrefs.PROPERTY_LOCALE_LANGUAGE)) {
            Translator.instance().localizeComponent(this);
            refreshTree();
         }
      }

      @Override
      public void processCBData(EditModeInfo cbData) {
         // Acts only when the edit mode changed; the modify buttons are on when edit mode is on
         // and the active item passes the license check, so free mode keeps them off for unlisted
         // items.
         DialogMultiConfigTreeBookModel model = (DialogMultiConfigTreeBookModel)getTreeBookModel();
         String item = ((MultiConfigTreeBookNode)model.getActiveEntry()).identifier;
         if(cbData.editModeChanged)
            // enable the modifying buttons only if not in free mode!
            enableModifyButtons(cbData.editMode && model.allowedByLicenseMode(item));

      }

      @Override
      public void setTreeBookModel(TreeBookModel treeBookModel) {
         super.setTreeBookModel(treeBookModel);
         // A fixed divider position of 250 px, applied each time a model is set.
         treeBook.getSplitPane().setDividerLocation(250);
      }
   }

   /**
    * the tree node used for the multiconfig book tree.<br>
    */
   static class MultiConfigTreeBookNode extends DefaultTreeBookNode {
      /**
       * Configuration name this node stands for and key into the model's description map; null for
       * the fallback root.
       */
      public String identifier;

      public MultiConfigTreeBookNode(final DialogMultiConfigTreeBookModel model,
                                     String title, final String imageName,
                                     String identifier){
         // Starts with the shared placeholder icon; a cached scaled image replaces it at once,
         // otherwise the image is loaded on a pool thread and set through updateImageForNode.
         super(title, new ImageIcon(getDefaultImage()));
         this.identifier = identifier;

         Image img = Iconkit.instance().getCachedScaledImage(imageName, ICON_SIZE, ICON_SIZE);
         if (img != null) {
            setIcon(new ImageIcon(img));
         } else {
            GuiExecutorPool.execute(new Runnable() {
               @Override
               public void run() {
                  model.updateImageForNode(MultiConfigTreeBookNode.this, imageName);
               }
            });
         }
      }

      /**
       * The title is a translation key, so labels follow the current language whenever the tree
       * renders them; activeDialog also stores this translated form.
       */
      @Override
      public String toString() {
         // translate the label before display
         return Translator.instance().getTranslation(super.toString());
      }
   }

   /**
    * This is the search trigger for the multi configuration dialog.
    */
   static class DialogMulticonfigTreeSearchTrigger implements JTreeBookSearchTrigger {
      /**
       * Model that receives the search; null until setTreeModel is called.
       */
      private DialogMultiConfigTreeBookModel treeModel;

      /**
       * Create a new search trigger.
       */
      public DialogMulticonfigTreeSearchTrigger() {
         super();
      }

      @Override
      public void searchTree(JTree tree, TreeNode node, String q) {
         // Only the query text is used; the tree and node arguments are ignored, and a missing
         // model throws IllegalStateException.
         if (treeModel != null) {
            treeModel.search(q);
         } else {
            throw new IllegalStateException("tree model was not set yet");
         }
      }

      /**
       * Set the tree model which will be used for searching.
       * @param treeModel
       */
      public void setTreeModel(DialogMultiConfigTreeBookModel treeModel) {
         this.treeModel = treeModel;
      }

   }
}
