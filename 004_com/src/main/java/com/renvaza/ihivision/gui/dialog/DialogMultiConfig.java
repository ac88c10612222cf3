/*
 * Builds and shows a modeless tree dialog for configuring several project objects at once, given
 * their integer contexts. openDialog fetches a ConfigDescrTree from the project, builds a
 * MultiConfigTreeDialog, and attaches a DialogMultiConfigTreeBookModel that turns the tree into
 * MultiConfigTreeBookNode entries and creates a ConfigSession-backed page for each entry when it
 * is requested. The model loads the selected config objects and the descriptions all of them
 * support, drops nodes the user lacks permission for, and in free mode enables the action buttons
 * only for the whitelisted dialog IDs. A search trigger rebuilds the tree from a saved copy on
 * each search, and static state (activeDialog, the cached icon, TREE_NODE_OUTPUT) persists between
 * openings.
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
import com.renvaza.ihivision.userauthorization.rights.Permission2;
import com.renvaza.ihivision.utils.IhvOrbProvider;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer2;
import com.renvaza.multiconfig.corba.bridge.ConfigPerformerServiceCorbaBridge;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.callback.CBData;
import com.renvaza.multiconfig.model.callback.CBDataListener2;
import com.renvaza.multiconfig.model.descr.ComboOption;
import com.renvaza.multiconfig.model.descr.ComboVariable;
import com.renvaza.multiconfig.model.descr.ConfigDescrFilter;
import com.renvaza.multiconfig.model.descr.ConfigDescrTree;
import com.renvaza.multiconfig.model.descr.ConfigDescription;
import com.renvaza.multiconfig.model.descr.ConfigValueDescr;
import com.renvaza.multiconfig.presenter.ConfigEditorFactory;
import com.renvaza.multiconfig.presenter.ConfigSession;
import com.renvaza.multiconfig.presenter.context.ConfigContextHelper;
import com.renvaza.multiconfig.presenter.info.ConfigInfoView;
import com.renvaza.multiconfig.presenter.info.DefaultConfigInfoView;
import com.renvaza.multiconfig.presenter.status.TranslatedConfigListener;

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
 * Shows the Multi Configuration dialog.
 */
public class DialogMultiConfig {

	/**
	 * Edge length in pixels of every tree node icon: the fallback image, cached scaled images and
	 * icons loaded in the background.
	 */
	private static final int ICON_SIZE = 16;

	// cached default node icon
	private static Image defaultImage;

	// title of the entry shown as active when the dialog opens
	private static String activeDialog;

	private static Component parentWindow;

    /**
     * Remove the state of the dialog.
     */
    public static void reset() {
        // Clearing the title makes the next openDialog record the default node's translated title
        // again.
        activeDialog = null;
    }
    
	/**
	 * Set from a system property on each openDialog call; when true, createNode prints the
	 * translated tree to standard error, indented by level.
	 */
	private static boolean TREE_NODE_OUTPUT = false;

	/**
	 * Dialog IDs (see ConfigDescription's name) of which menu items are enabled in free mode.
	 * Must be sorted for binarySearch to work.
	 */
	private static final String[] FREE_MODE_ENABLED_MULTICONFIG_ITEMS = {
			"DeviceSoftware",
			"DeviceSoftwareTftpUpdateP4",
			"DeviceSoftwareTftpUpdateP5",
			"DeviceSaveSupportInfo",
			"DeviceRestartParallel",
			"Platform4ConfigSaver",
			"MigrateConfig"
	};

	// sorts the array so that binarySearch works
	static {
		Arrays.sort(FREE_MODE_ENABLED_MULTICONFIG_ITEMS);
	}

	/**
	 * Open the dialog with the given contexts.
	 * @param parent Parent window.
	 * @param objectsContexts Context of model instances.
	 * @param dialogContext IHV dialog context instance.
	 */
	public static void openDialog(Window parent, List<Integer> objectsContexts, boolean isEditable, IhvDialogContext dialogContext, List<String> focusTags) {
		// The property is read on every opening, so the debug tree output can be switched on at
		// run time; an unset property leaves the previous value in place.
		String REPORT_UNIT = "com.renvaza.ihivision.gui.MultiConfigTreeOutput";
		String propVal = System.getProperty(REPORT_UNIT);
		if (propVal != null) {
			TREE_NODE_OUTPUT = Boolean.valueOf(propVal);
			System.out.println("GUI parameter " + REPORT_UNIT + " is " + TREE_NODE_OUTPUT);
		}
		ProjectCache.safeAddUsageLog("multiconfig.open", "objectcount=" + objectsContexts.size());
		Translator tr = Translator.instance();
		// The project call takes a primitive array, so the boxed list is copied element by
		// element; the list's order is kept.
		int[] objectsContextsArr = new int[objectsContexts.size()];
		for (int i = 0; i < objectsContextsArr.length; i++)
			objectsContextsArr[i] = objectsContexts.get(i);

        ConfigDescrTree tree = SerializableFactory.instance(ConfigDescrTree.class)
                .toModelType(dialogContext.getProject().getMultiConfigTree(objectsContextsArr));
		// A null tree, or one whose type is "noConfig", means the selected objects have no common
		// configuration, so only an info message is shown and no dialog is built.
		if (tree == null || tree.getType().equals("noConfig")) {
			IHVOptionPane.showMessageDialog(parentWindow, tr.getTranslation("${MULTI_CONFIG_NOT_POSSIBLE_FOR_SELECTED_ENTRIES}"),
				tr.getTranslation("INFO"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// window (component or dialog) on which to center the dialog window
		Window wndToCenterOn = (parent instanceof JFrame) ? null : parent;
		// A JFrame parent gives a null owner, so the dialog is not centered on it but takes the
		// frame's first icon image instead; any other window becomes the owner.
		MultiConfigTreeDialog dialog;
		// The trigger is created before the model exists and receives it further down; a search
		// issued before setTreeModel throws IllegalStateException.
		DialogMulticonfigTreeSearchTrigger searchTrigger = new DialogMulticonfigTreeSearchTrigger();
		dialog = new MultiConfigTreeDialog(wndToCenterOn, dialogContext, false, true, searchTrigger);
		if (wndToCenterOn == null) {
			dialog.setIconImage(parent.getIconImages().get(0));
		}
		dialog.setScrollContents(false);
		// The title is a translation key; localizeComponent below replaces it with the translated
		// text.
		dialog.setTitle("MENU_MULTI_CONFIG");

		dialog.setShowReloadButton(true);
		dialog.setShowWriteButton(true, false);

		tr.localizeComponent(dialog);

		dialog.setErrorString(tr.getTranslation("NO_PAGE_AVAILABLE"));


		// setup tree model
		DialogMultiConfigTreeBookModel treeBookModel =
				new DialogMultiConfigTreeBookModel(dialog, dialogContext, objectsContexts, tree, focusTags);
		// modification of dialog for search implementation
        dialog.setSearchOnEnterPressed(false);
        dialog.setSearchTextUnfocused(tr.getTranslation("PSM_SEARCH"));
        String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
        dialog.setSearchIcon(Iconkit.instance().getImageScaled(iconTheme + "menu/zoom.png", 16, 16));
        // The model must be handed to the trigger before the dialog can search, because searchTree
        // delegates entirely to the model's search.
        searchTrigger.setTreeModel(treeBookModel);
		// end modification for search implementation
		dialog.setTreeBookModel(treeBookModel);

		// behavior using a modeless dialog:
		dialog.enableAutoTitle();

		// pack runs first so the components are laid out, then the size is overridden.
		dialog.pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// The height is two thirds of the screen height but at least 750, and the width is 1.5
		// times that height, both capped at the screen size. For 1920x1080, 720 becomes 750,
		// giving 1125x750. For 2560x1440 the result is 1440x960.
		int defaultHeight = Math.max(screenDim.height * 2 / 3, 750);
		dialog.setSize(Math.min(defaultHeight * 3 / 2, screenDim.width), Math.min(defaultHeight, screenDim.height));
		// center dialog
		dialog.centerToOwner();

        // note the title of the active dialog (if none exists use the title of the default dialog)
        if (activeDialog == null) {
            // getDefault returns the root's first child, or the root itself, and the node's
            // toString yields its translated name. Because activeDialog is static, this title is
            // kept for later openings until reset is called.
            activeDialog = treeBookModel.getDefault().toString();
        }
        
		// set name of dialog to display for entry
		String telnetGuardText = activeDialog;
		// Shows the remembered title as the active entry label, so later openings show the title
		// recorded on the first opening.
		dialog.setActiveEntryLabel(telnetGuardText);
		
		dialog.setVisible(true);
	}

	/**
	 * Scales the emergency image once to ICON_SIZE and caches it in a static field; every new node
	 * starts with this icon until its real one is available.
	 */
	private static Image getDefaultImage() {
		if (defaultImage == null) {
			defaultImage = Iconkit.instance().getEmergencyImage().getScaledInstance(ICON_SIZE, ICON_SIZE, 0);
		}
		return defaultImage;
	}

	/**
	 * Multi config tree book model.
	 */
	public static class DialogMultiConfigTreeBookModel extends AbstractTreeBookModel implements Releasable, ReleaserDelegator {

	    private final TreeDialog dialog;
	    private DefaultTreeBookNode root;
	    private final ConfigDescrTree originalConfigDescrTree;
	    private ConfigDescrTree configDescrTree;
	    private final RemoteProject project;
	    /**
	     * Integer contexts of the selected objects, copied from the constructor's list and used to
	     * fetch their ConfigObjects.
	     */
	    private final int[] gcs;
	    private final ReleaseSupport releaseSupport = new ReleaseSupport(this);
	    private final IhvDialogContext dialogContext;
	    /**
	     * Holds the session listeners whose operation is currently new or busy; while it is
	     * non-empty the reload and action buttons stay disabled.
	     */
	    private final Set<CBDataListener2> dialogStartStopListeners = new ArraySet<CBDataListener2>();
	    private final ConfigPerformer2 performerService;
	    private final List<ConfigObject> configObjects;
	    /**
	     * Maps description name to description for only those configurations that every selected
	     * object supports; a tree node whose identifier is missing here gets a dummy page.
	     */
	    private final Map<String, ConfigDescription> configDescriptions = new HashMap<>();
	    // names of descriptions whose dynamic values or options were already added
	    private final Set<String> extendedDescrNames = new HashSet<>();
        private final List<String> focusTags;

        /**
         * Used both for the focus-tag filter in the constructor and for text search; it mutates
         * the tree it is given in place.
         */
        private final ConfigDescrFilter filter = new ConfigDescrFilter();

	    /**
	     * The performer service is a CORBA bridge found by a prefixed service name. The config
	     * objects and the common descriptions are loaded eagerly here, so the constructor does
	     * remote calls before the dialog is shown.
	     */
	    public DialogMultiConfigTreeBookModel(TreeDialog dialog, IhvDialogContext dialogContext, List<Integer> gcList, ConfigDescrTree configDescrTree, List<String> focusTags) {
	        this.performerService = new ConfigPerformerServiceCorbaBridge(IhvOrbProvider.instance(),
					IndHiVisionConstants.COSNAME_PREFIX + "ConfigPerformerServiceCorbaImpl");
	        this.dialog = dialog;
	        this.project = dialogContext.getProject();
	        // The adapter routes releasables to this model's releaseSupport and supplies a remote
	        // file chooser when the kernel runs on another machine; it returns null when the
	        // kernel is local.
	        IhvDialogContext.IhvContextSourceAdapter contextSource = new IhvDialogContext.IhvContextSourceAdapter(dialogContext) {
                @Override
                public Releaser getReleaser() {
                    return releaseSupport;
                }
                @Override
	            public FileChooser getFileChooser() {
                    if (!IndHiVisionCommon.isKernelLocal()) {
                        FileChooser fc = new FileChooserRemote(getAdapterSource().getKernelControl());
                        fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
                        return fc;
                    }
	                return null;
	            }
	        };
	        
	        // The merged context replaces the caller's, so the pages created later register with
	        // this model's releaser and use the overridden file chooser.
	        this.dialogContext = dialogContext.merge(contextSource);
	        this.focusTags = focusTags;

	        gcs = new int[gcList.size()];
	        for (int i = 0; i < gcs.length; i++)
	            gcs[i] = gcList.get(i);

	        configObjects = BridgeTransformer.toModelTypeList(project.getConfigObjects(gcs), SerializableFactory.instance(ConfigObject.class));
	        // Only descriptions common to all loaded objects are stored; for duplicate names the
	        // later one overwrites the earlier.
	        for (ConfigDescription dialogDescr : performerService.getCommonSupportedConfigDescriptions(configObjects)) {
	            configDescriptions.put(dialogDescr.name, dialogDescr);
	        }

	        // With focus tags the passed tree is filtered in place before it is stored, so the
	        // saved original below is already narrowed to those tags.
	        if (! this.focusTags.isEmpty())
                filter.applyFilter(configDescrTree, configDescriptions, this.focusTags);

	        this.configDescrTree = configDescrTree;
            // The copy is taken after the focus filter, so each later search starts again from the
            // focus-filtered tree and not from the last search result.
            originalConfigDescrTree = ConfigDescrTree.copy(configDescrTree);
	    }

		/**
		 * A null identifier means the active entry of the dialog is checked. Outside free mode
		 * everything is allowed; in free mode only IDs found by binary search in the sorted
		 * whitelist are allowed. For example, "MigrateConfig" passes and any other ID fails.
		 */
		boolean allowedByLicenseMode(String identifier) {
			if (identifier == null) {
				// get current state
				identifier = ((MultiConfigTreeBookNode) dialog.getActiveEntry()).identifier;
			}

			if (ProjectCache.instance().isFreeMode()) {
				if (Arrays.binarySearch(FREE_MODE_ENABLED_MULTICONFIG_ITEMS, identifier) < 0) {
					return false;
				}
			}

			return true;
		}

	    /**
	     * Each time a page is requested, the action buttons are enabled or disabled by the license
	     * check of that node before the base class returns or builds the page.
	     */
	    @Override
	    public JComponent getComponent(TreeNode node) {
			// enable/disable functionality based on current node
			if (allowedByLicenseMode(((MultiConfigTreeBookNode) node).identifier)) {
				dialog.enableActionButtonsReloadTrue(true);
			} else {
				dialog.enableActionButtonsReloadTrue(false);
			}
	        return super.getComponent(node);
	    }

	    /**
	     * Builds a page for a node: the root and any identifier without a common description get a
	     * dummy panel, and every other node gets a DialogMultiConfigValue backed by a fresh
	     * ConfigSession. Each page is localized and registered with the merged releaser.
	     */
	    @Override
	    public JComponent createComponent(TreeNode node) {
	        IHVPanel component;
	        if (node == root) {
	            component = new DialogPrefsDummy("DialogMultiConfig", dialogContext);
	        } else {
	            String className = "";

	            if (node instanceof MultiConfigTreeBookNode)
	                className = ((MultiConfigTreeBookNode) node).identifier;

	            final ConfigDescription configDescr = configDescriptions.get(className);
	            // The performer service is registered with this model's release support here; the
	            // same service object is added again on each such call.
	            if (configDescr == null) {
                    releaseSupport.addReleasable(performerService);
	                component = new DialogPrefsDummy("DialogMultiConfig", dialogContext);
	            } else {
                    ConfigDescription dialogDescr = configDescr;
	                if (dialogDescr.name.equals("DialogStatusConfigEnum")) {
	                    // Dynamic extension uses only the first config object's values. Because
	                    // the stored description is changed in place, extendedDescrNames keeps a
	                    // repeated page build from adding the same entries twice.
	                    dialogDescr = createDynamicConfigDescr(dialogDescr, configObjects.get(0).values.get("statusConfigEnumList"),
	                                    "com.renvaza.ihivision.multiconfig.gui.CommonValueEditorStatusValues");
	                }
	                if (dialogDescr.name.equals("DialogPropertyUserProperties")) {
	                    dialogDescr = createDynamicOptionMenu(dialogDescr, configObjects.get(0).values.get("possibleNewPropertyTypeList"));
	                }
	                if (dialogDescr.name.equals("DialogSnmpConfiguration") &&
	                    IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() != IndHiVisionConstants.OemInstance.IndHiVision ) {
	                    dialogDescr = removeUnitLabelFromConfigValOptions(dialogDescr, "SnmpV3Privacy");
	                }

	                // Each page gets its own session, registered for release right away so it is
	                // released together with this model.
	                ConfigSession sess = new ConfigSession();
                    releaseSupport.addReleasable(sess);
	                sess.setPerformer(performerService);
	                sess.setConfigData(dialogDescr);
	                sess.setObjects(configObjects);

	                TranslatedConfigListener tlc = new TranslatedConfigListener(Translator.instance()); 
	                // The same translating listener reports the status for all objects and is also
	                // used as the session's saver.
	                sess.applyStatusToAll(tlc);
	                sess.setSaver(tlc);
	                
	                ConfigInfoView infoView = new DefaultConfigInfoView();
	                Translator.instance().localizeComponent(infoView.getComponent());
	                sess.setStatusView(infoView);
	                sess.setPresetManager(ConfigEditorFactory.create(dialogDescr, dialogContext));
	                ConfigContextHelper helper = new ConfigContextHelper();
	                helper.setDialogContext(dialogContext);
                    sess.setContextHelper(helper);
	                
                    // Each session gets its own start/stop listener, so any page with a running
                    // operation keeps the buttons disabled until all have finished.
                    sess.addStatusListener(new DialogStartStopListener());
	                component = new DialogMultiConfigValue(sess, dialogContext);
	            }
	        }

	        Translator.instance().localizeComponent(component);
	        // Uses the merged context's releaser, which is this model's releaseSupport, so pages
	        // are released together with the model.
	        dialogContext.getReleaser().addReleasable(component);

			// log creating of dialog page
			try {
				// Every exception is swallowed, including a failed cast of a node that is not a
				// MultiConfigTreeBookNode, so logging can never prevent page creation.
				MultiConfigTreeBookNode treeBookEntry = (MultiConfigTreeBookNode) node;
				if (treeBookEntry.identifier != null && !treeBookEntry.identifier.isEmpty()) {
					ProjectCache.safeAddUsageLog("multiconfig.create.dialog", "title=" + treeBookEntry.identifier);
				}
			} catch (Exception ex) {
				// logging failures are ignored
			}

	        return component;
	    }

	    /**
	     * Prefixes the icon path with the theme folder, e.g. theme + "preferences/basics.png".
	     */
	    private DefaultTreeBookNode createNode(String nameId, String icon, String iconTheme, String identifier) {
	        return new MultiConfigTreeBookNode(this, nameId, iconTheme + icon, identifier);
	    }

	    /**
	     * The tree is built lazily on the first request; search builds it again by replacing root.
	     */
	    @Override
	    public TreeNode getRootEntry() {
	        if (root == null) {
	           createRootFromTree();
	        }
	        return root;
	    }
	    
	    private void createRootFromTree() {
            String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            // Without a description tree, a single placeholder root with the multi-config title
            // and no identifier is created.
            if (this.configDescrTree != null)
                root = createNode(null, this.configDescrTree, 0);
            else
                root = createNode("MENU_MULTI_CONFIG", "preferences/basics.png", iconTheme, null);
	    }

	    /**
	     * Recursively mirrors the description tree. Each node first adds its children and then
	     * attaches itself to parentNode, which is null only for the root. A node the user has no
	     * permission for returns null before it is attached, so its whole subtree disappears.
	     */
	    private DefaultTreeBookNode createNode(final DefaultTreeBookNode parentNode, ConfigDescrTree root, int level) {
	        ConfigDescription dialogDescr = configDescriptions.get(root.getIdentifier());
	        if (dialogDescr != null && dialogDescr.permission != null && !dialogDescr.permission.isEmpty()) {
	            try {
	                // The permission string must name a Permission2 constant; an unknown name, a
	                // missing session or any other failure hides the node just like a denied
	                // permission.
	                if (!dialogContext.getAuthorizedSession().getAuthorizedUser().hasPermission(Permission2.valueOf(dialogDescr.permission))) {
	                    return null;
	                }
	            } catch (Exception e) {
	                return null;
	            }
	        }
    	    String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
    	    DefaultTreeBookNode node = createNode(root.getNameId(), root.getIcon(), iconTheme, root.getIdentifier());

            // Indents two spaces per level by cutting a fixed string of spaces; level 3 gives six
            // spaces.
            if (TREE_NODE_OUTPUT) {
	    	    String tabs = 
	    	            "                             ".substring(0, level*2);
	    	    System.err.println(tabs + Translator.instance().getTranslation(root.getNameId()));
            }
    		// The return value is ignored because each child attaches itself to node inside the
    		// recursive call.
    		for (ConfigDescrTree subRoot : root.getChildren()) {
    	    	createNode(node, subRoot, level+1);
    	    }
    	    if (parentNode != null) {
    	    	parentNode.add(node);
    	    }
    	    return node;
	    }
	    
	    /**
	     * The root's first child serves as the default entry; if the root can't supply one, the
	     * error is printed and the root itself is returned, which is null before the tree is
	     * built.
	     */
	    public TreeNode getDefault() {
	        if (root != null) {
	            try {
	                return root.getChildAt(0);
	            } catch (IllegalArgumentException iae) {
	                System.err.println("Exception: " + iae);
	            }
	        }
	        return root;
	    }

	    void updateImageForNode(final MultiConfigTreeBookNode node, String imageName) {
	        // Runs on a pool thread from the node constructor, so the blocking scaled load happens
	        // off the event thread and only the redraw of the node is posted to Swing.
	        BufferedImage img = Iconkit.instance().getImageScaled(imageName, ICON_SIZE, ICON_SIZE);
	        node.setIcon(new ImageIcon(img));
	        // schedule update for swing
			SwingUtilities.invokeLater(new Runnable() {
				@Override 
				public void run() {
					dialog.nodeUpdated(node);
				}
			});
	    }

	    // --- Release support
	    @Override
	    public void release(ReleaseContext context) {
	        // Releases everything registered with releaseSupport, including the sessions, the
	        // pages and the performer service.
	        releaseSupport.release(context);
	    }
	    @Override
	    public void notifyAddedToParent(Releaser releaser) {
	        releaseSupport.setParentReleaser(releaser);
	    }
	    @Override
	    public void notifyRemovedFromParent(Releaser releaser) {
	        releaseSupport.setParentReleaser(null);
	    }

	    /**
	     * Expects a comma-separated list whose entries have the form name/key. The entry "A/B"
	     * adds a generic value named "Status_A" with condition "${VALUE} = '${B}'", edited by the
	     * given editor class.
	     */
	    private ConfigDescription createDynamicConfigDescr(ConfigDescription descr, String name, String editorClass) {
	        ConfigDescription d = descr;
	        // Set.add returns false when the name was already recorded, so the description is
	        // returned unchanged on every call after the first.
	        if (!extendedDescrNames.add("values:" + descr.name)) {
	            return d;
	        }
	        String [] stateConfs = name.split(",");

	        for (String configName : stateConfs) {
	            String [] sc = configName.split("/");
	            ConfigValueDescr s = new ConfigValueDescr();

	            s.name = "Status_"+ sc[0];
	            s.condition = "${VALUE} = '${"+sc[1]+"}'";
	            s.accessRight = ConfigValueDescr.AccessRight.GenericConfigValue;
	            s.editorClass = editorClass;

	            d.addValueDescr(s);
	        }

	        return d;
	    }

	    /**
	     * Fills the "PropertyName" combo with options from a comma-separated value/label list;
	     * "x/y" adds an option with value x and label y, and empty entries such as the one after a
	     * trailing comma are skipped.
	     */
	    private ConfigDescription createDynamicOptionMenu(ConfigDescription descr, String names) {
	        ConfigDescription d = descr;
	        // Guarded separately from the values extension, so the options are appended only once
	        // per description name.
	        if (!extendedDescrNames.add("options:" + descr.name)) {
	            return d;
	        }
	        for (ConfigValueDescr valueDescr : d) {
	            if ((valueDescr instanceof ComboVariable) && valueDescr.name.equals("PropertyName")) {
	                String [] opstions = names.split(",");

	                for (String tmp : opstions) {
	                    if (tmp.length() > 0) {
	                        String [] opt = tmp.split("/");
	                        ComboOption co = new ComboOption();
	                        co.value = opt[0];
	                        co.label = opt[1];

	                        ((ComboVariable)valueDescr).options.add(co);
	                    }
	                }
	            }
	        }
	        return d;
	    }
	    
	    /**
	     * Clears the unit label of every combo value with the given name, changing the description
	     * in place.
	     */
	    private ConfigDescription removeUnitLabelFromConfigValOptions(ConfigDescription configDescr, String configValName) {
	        ConfigDescription d = configDescr;
	        for (ConfigValueDescr valueDescr : d) {
	            if ((valueDescr instanceof ComboVariable) && valueDescr.name.equals(configValName)) {
	                ((ComboVariable)valueDescr).unitLabel = "";
	            }
	        }
	        return d;
	    }
	    
        /**
         * Adding the listener again has no effect on the set; the buttons are disabled on every
         * busy or new status regardless.
         */
        private void addStartStopListener(DialogStartStopListener l) {
            dialogStartStopListeners.add(l);
            dialog.enableActionButtonsReloadTrue(false);
        }
        private void removeStartStopListener(DialogStartStopListener l) {
            dialogStartStopListeners.remove(l);
            // The buttons come back only when no session is busy and the active entry is allowed
            // in the current license mode.
            if (dialogStartStopListeners.isEmpty() && allowedByLicenseMode(null)) {
                dialog.enableActionButtonsReloadTrue(true);
            }
        }
	    /**
	     * Non-static inner class, so each instance adds itself to, and removes itself from, the
	     * set of its enclosing model.
	     */
	    class DialogStartStopListener implements CBDataListener2 {
            @Override
            public void processCBData(CBData data) {
                // A null callback is ignored and changes no button state.
                if (data == null)
                    return;
                switch (data.getStatus()) {
                case STATUS_NEW:
                case STATUS_BUSY:
                    // disable the action buttons while an operation is running
                    addStartStopListener(this);
                    break;
                // Any status other than new or busy counts as finished.
                default:
                    removeStartStopListener(this);
                }
            }
            
	    }

		private TreeNode getActiveEntry() {
			return dialog.getActiveEntry();
		}

        /**
         * Each search restores the saved original and filters that copy, so successive searches
         * don't narrow each other; the root is rebuilt and the dialog tree refreshed.
         */
        protected void search(String searchText) {
            configDescrTree = ConfigDescrTree.copy(originalConfigDescrTree);
            filter.applyFilter(configDescrTree, configDescriptions, searchText);
            createRootFromTree();
            dialog.refreshTree();
        }
	}


	/**
	 * Multi config tree dialog.
	 */
	static class MultiConfigTreeDialog extends IhvTreeDialog implements PropertyChangeListener {

		/**
		 * The search trigger replaces the built-in one, messages go only to the visible page, and
		 * the root node is hidden, so the visible top level is the root's children.
		 */
		public MultiConfigTreeDialog(Window wndToCenterOn, IhvDialogContext context, boolean isContentPanelScrollable, boolean isResizable, JTreeBookSearchTrigger searchTrigger) {
		    super(wndToCenterOn, context, isContentPanelScrollable, isResizable);
		    setExternalSearchTrigger(searchTrigger);
		    setSendMessageOnlyToVisibleDialog(true);
		    setShowRootNode(false);
			setCancelButtonText("CLOSE");
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only a change of the language preference leads to relocalizing the dialog and
			// refreshing the tree, so the translated node labels are rendered again.
			if (evt.getPropertyName().equals(UserPrefs.PROPERTY_LOCALE_LANGUAGE)) {
				// update main panel
				Translator.instance().localizeComponent(this);
				// update tree
				refreshTree();
			}
		}

		@Override
		public void processCBData(EditModeInfo editModeInfo) {
			// identifier of the current tree node
			MultiConfigTreeBookNode activeNode = (MultiConfigTreeBookNode) ((DialogMultiConfigTreeBookModel)getTreeBookModel()).getActiveEntry();
			// Assumes the model is a DialogMultiConfigTreeBookModel with a MultiConfigTreeBookNode
			// as active entry.
			String identifier = activeNode.identifier;

			if (editModeInfo.editModeChanged) {
				// enable/disable buttons depending on edit mode
				// for free mode also enable/disable functionality based on current node
				DialogMultiConfigTreeBookModel treeModel = (DialogMultiConfigTreeBookModel)getTreeBookModel();
				// Modify buttons are enabled only in edit mode and only when the active entry
				// passes the license check; callbacks that don't change the edit mode are ignored.
				enableModifyButtons(editModeInfo.editMode && treeModel.allowedByLicenseMode(identifier));
			}
		}

		@Override
		public void setTreeBookModel(TreeBookModel treeBookModel) {
			super.setTreeBookModel(treeBookModel);
			// The divider is moved to 250 pixels every time a model is set, after the base class
			// has installed it.
			treeBook.getSplitPane().setDividerLocation(250);
		}
	}

	/**
	 * Tree book node for multi config tree
	 */
	static class MultiConfigTreeBookNode extends DefaultTreeBookNode {

		/** original identifier, not translated */
		public String identifier;

		/**
		 * The node shows the fallback icon at once. A cached scaled icon replaces it immediately;
		 * otherwise the image is loaded on the GUI executor pool and the model updates the node
		 * later.
		 */
		public MultiConfigTreeBookNode(final DialogMultiConfigTreeBookModel model, String nameId, final String icon, String identifier) {
		    super(nameId, new ImageIcon(getDefaultImage()));
		    this.identifier = identifier;
		    BufferedImage cachedImage = Iconkit.instance().getCachedScaledImage(icon, ICON_SIZE, ICON_SIZE);
		    if (cachedImage != null) {
		        setIcon(new ImageIcon(cachedImage));
		    } else {
		        GuiExecutorPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        model.updateImageForNode(MultiConfigTreeBookNode.this, icon);
                    }
                });
		    }
		}

		@Override
		public String toString() {
			// Node labels hold translation keys and are translated on each call, so the tree
			// follows the current language after a refresh.
			return Translator.instance().getTranslation(super.toString());
		}
	}
	
    /**
     * Connects the dialog's search field to the model; it has to be given the model through
     * setTreeModel before the first search.
     */
    static class DialogMulticonfigTreeSearchTrigger implements JTreeBookSearchTrigger {
        private DialogMultiConfigTreeBookModel treeModel;

        public void setTreeModel(DialogMultiConfigTreeBookModel model) {
            treeModel = model;
        }
        @Override
        public void searchTree(JTree jTree, TreeNode rootNode, String searchText) {
            if (treeModel != null) {
                treeModel.search(searchText);
            } else {
                throw new IllegalStateException("tree model was not set yet");
            }
        }
    }
}
