/*
 * Builds and runs the modal preferences dialog: openDialog creates a PrefsTreeDialog, attaches a
 * DialogPrefsTreeBookModel that builds the tree of preference pages once and creates a page panel
 * for each selected node, shows the dialog, and after it closes reads the model's restart flags to
 * offer a kernel exit and report whether the GUI must restart. Pages raise those flags through
 * overridden hooks that write into the model. PrefsTreeBookNode carries a priority used to order
 * page keys and swaps a placeholder icon for the real one, loading it in the background if it
 * isn't cached. PrefsTreeDialog adds preference import and export through a local or kernel-side
 * file chooser. The static activeDialog keeps the last page label across openings until reset is
 * called.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.components.TreeDialog;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.treebook.AbstractTreeBookModel;
import com.renvaza.common.components.treebook.DefaultTreeBookNode;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserMgmtPanel;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.FileChooserRemote;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.omg.CORBA.BAD_PARAM;

public class DialogPrefsAll {

	/**
	 * Edge length in pixels of every tree icon, used both for the placeholder image and for loaded
	 * icons.
	 */
	private static final int ICON_SIZE = 18;

	/**
	 * the image which is displayed in the tree, as long as the menu icon is loaded
	 */
	private static Image defaultImage;

	/**
	 * Translated label of the page to preselect; it comes from the requested token, from the page
	 * active at a confirmed close, or from the default page, and it persists across openings until
	 * reset clears it.
	 */
	private static String activeDialog;

	/**
	 * Equal to node tokens created in getRootEntry, so a caller can pass these as activeDialogName
	 * to open on that page.
	 */
	public static final String tabDiscoverDevices = "DISCOVER_DEVICES";
	public static final String tabDevicePortName = "DEVICE_PORT_NAMES";

	/**
	 * After this, the next opening without a page name falls back to the model's default page.
	 */
	public static void reset() {
		activeDialog = null;
	}

	/**
	 * Records an info-severity user-activity event carrying the logged-in user's name; used after
	 * a confirmed close and after a successful import.
	 */
	private static void addPrefsChangedEvent(IAuthorizedSession authorizedSession) {
		EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
				authorizedSession.getAuthorizedUser().getUserName(), "EVENT_GUI", "",
				"PREFERENCES_CHANGED");
	}

	/**
	 * Opens the dialog.
	 * 
	 * @param parent
	 *            The parent Window that owns this dialog.
	 * @return true if a dialog requested GUI restart
	 */

	public static boolean openDialog(Window parent, IhvDialogContext context, String activeDialogName) {
		// Passing a null panel means the full tree is always built; the name only selects the
		// starting page.
		return openDialog(parent, context, activeDialogName, null);
	}

	/**
	 * Shows the dialog and blocks until it closes, then handles restart requests; returns false
	 * when the dialog was aborted.
	 */
	public static boolean openDialog(Window parent, IhvDialogContext context, String activeDialogName,
			IHVPanel singleDialog) {
		PrefsTreeDialog dialog = new PrefsTreeDialog(parent, context, true);
		dialog.setScrollContents(true);
		dialog.setTitle("PREFERENCES");

		dialog.setShowApplyButton(true);
		dialog.setShowExportButton(true);
		dialog.setShowImportButton(true);

		Translator tl = Translator.instance();

		tl.localizeComponent(dialog);
		dialog.setErrorString(tl.getTranslation("NO_PAGE_AVAILABLE"));

		DialogPrefsTreeBookModel model;
		// Single-page mode needs both a non-empty name and a panel, e.g. ("DEVICE_PORT_NAMES",
		// panel) shows panel under the names node; otherwise the full tree with its own pages is
		// used.
		if (activeDialogName != null && activeDialogName.length() > 0 && singleDialog != null) {
			model = new DialogPrefsTreeBookModel(dialog, activeDialogName, singleDialog);
		} else {
			model = new DialogPrefsTreeBookModel(dialog, context);
		}
		dialog.setTreeBookModel(model);

		dialog.enableAutoTitle();
		dialog.pack();
		// The fixed size set after pack replaces the packed size.
		dialog.setSize(1000, 750);
		dialog.centerToOwner();

		// The token is translated because entries are matched by their translated labels; a null
		// name keeps whatever label was remembered from the last opening.
		if (activeDialogName != null) {
			activeDialog = tl.getTranslation(activeDialogName);
		}
		// On a first opening without a name, the label of the default discovery page is used.
		if (activeDialog == null) {
			activeDialog = model.getDefault().toString();
		}
		dialog.setActiveEntryLabel(activeDialog);

		// The dialog is modal, so the code below only runs after it has been closed.
		dialog.setVisible(true);

		// this is called after the dialog has been closed or cancelled.
		if (dialog.wasAborted())
			return false;

		boolean kernelRestarting = false;

		// Set by the services-access or service-parameters pages; if the user agrees, the kernel
		// is told to exit with status 0 and any failure is only printed.
		if (model.kernelRestartRequested()) {

			int res = IHVOptionPane.showConfirmDialog(parent, tl.getTranslation("QUIT_REQUEST_KERNEL"),
					tl.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (res == JOptionPane.YES_OPTION) {
				try {
					kernelRestarting = true;
					KernelControlImpl.resolveCosName().exit(0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// The flag is set before the exit call, so a GUI restart is not reported once a kernel
		// exit was attempted, even if the call threw.
		return model.guiRestartRequested() && !kernelRestarting;
	}

	/**
	 * Creates the scaled emergency image on first use and shares it as the placeholder icon of
	 * every node.
	 */
	private static Image getDefaultImage() {
		if (defaultImage == null) {
			defaultImage = Iconkit.instance().getEmergencyImage().getScaledInstance(ICON_SIZE, ICON_SIZE, 0);
		}
		return defaultImage;
	}

	/**
	 * Supplies the tree of preference nodes and creates the panel shown for each node; it also
	 * collects restart requests from the pages it creates.
	 */
	public static class DialogPrefsTreeBookModel extends AbstractTreeBookModel {

		private IhvDialogContext context;

		private TreeDialog dialog;

		/**
		 * Node whose page is replaced by singleDialog in single-page mode; set in getRootEntry.
		 */
		private DefaultTreeBookNode singleTreeNode;

		/**
		 * Assigned once in getRootEntry and compared by identity in createComponent to pick a
		 * page; license and pushNotifications stay null when their conditions fail, so their
		 * branches never match.
		 */
		private DefaultTreeBookNode root, basics, display, advanced, scan, usermgmt, alarms, userDefActions, deviceAccess,
				license, language, event, eventAutoAck, forwardedToSyslog, device, appearance, statuscols, icons,
				programAccess, remoteAccess, snmp, mgmt, services, helperApps, names, opcSnmp, loadSave, natMacAddr,
				pushNotifications, defaultPolling, exportToExternalDb, poe, scheduler;

		// set when a preference page requires a GUI or kernel restart
		private boolean needsRestart;
		/**
		 * Set by the services-access and service-parameters pages; read by openDialog after the
		 * close.
		 */
		private boolean needsKernelRestart;

		/**
		 * Maps every created node's token to its node, so the single-page node can be found by
		 * name; each token used in getRootEntry is distinct.
		 */
		private Map<String, DefaultTreeBookNode> createdNodes = new Hashtable<>();

		private String singleDialogName;
		private IHVPanel singleDialog;

		/**
		 * Full-tree mode; the single-page fields stay null, so singleDialogInitialized is false.
		 */
		DialogPrefsTreeBookModel(TreeDialog dialog, IhvDialogContext context) {
			this.dialog = dialog;
			this.context = context;
		}

		/**
		 * Single-page mode; context is not set by this constructor.
		 */
		DialogPrefsTreeBookModel(TreeDialog dialog, String singleDialogName, IHVPanel singleDialog) {
			this.dialog = dialog;
			this.singleDialogName = singleDialogName;
			this.singleDialog = singleDialog;
		}

		public boolean guiRestartRequested() {
			return needsRestart;
		}

		public boolean kernelRestartRequested() {
			return needsKernelRestart;
		}

		/**
		 * Forwarded to by the anonymous language and appearance pages; openDialog reads the flag
		 * after closing.
		 */
		protected void restartGui() {
			needsRestart = true;
		}

		/**
		 * Builds a new panel on each call by comparing the node's identity with the stored node
		 * fields; unknown nodes get an empty JLabel. The local is typed Object so every branch
		 * fits, and each result is localized and cast to JComponent.
		 */
		public JComponent createComponent(TreeNode entry) {
			JComponent c = null;
			Object singleDialog;
			// Checked first so the supplied panel wins over the node's normal page.
			if (singleDialogInitialized() && entry == singleTreeNode) {
				singleDialog = this.singleDialog;
			} else if (entry == scan) {
				singleDialog = new DialogPrefsScanning(false, -1L, context);
			} else if (entry == usermgmt) {
				singleDialog = new DialogUserMgmtPanel(context, HiVisionAuthorizationPermissions.UserMgmt,
                                        UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
			} else if (entry == alarms) {
				singleDialog = new DialogPrefsAlarms(context);
			} else if (entry == userDefActions) {
				singleDialog = new DialogPrefsUserDefActions(context);
			} else if (entry == forwardedToSyslog) {
				singleDialog = new DialogPrefsForwardToSyslog(context);
			} else if (entry == deviceAccess) {
				singleDialog = new DialogPrefsAccess();
			} else if (entry == license) {
				singleDialog = new DialogPrefsLicense(context);
			} else if (entry == language) {
				// The page's restart hook is redirected to the model so openDialog can see the
				// request.
				singleDialog = new DialogPrefsLanguage(context, false) {
					protected void restartGui() {
						DialogPrefsTreeBookModel.this.restartGui();

					}
				};
			} else if (entry == event) {
				singleDialog = new DialogPrefsEvents(context);
			} else if (entry == eventAutoAck) {
				singleDialog = new DialogPrefsEventAutoAcknowledge(context);
			} else if (entry == device) {
				singleDialog = new DialogPrefsMapDeviceAppearance(context);
			} else if (entry == appearance) {
				// The dialog's owner window is passed to this page, unlike the other pages.
				singleDialog = new DialogPrefsAppearance(dialog.getOwner(), context) {
					protected void restartGui() {
						DialogPrefsTreeBookModel.this.restartGui();

					}
				};
			} else if (entry == statuscols) {
				singleDialog = new DialogPrefsStatusColors(context);
			} else if (entry == icons) {
				singleDialog = new DialogPrefsIconConfig(context);
			} else if (entry == snmp) {
				singleDialog = new DialogPrefsDeviceCredentials(false, context, Locale.getDefault());
			} else if (entry == mgmt) {
				singleDialog = new DialogPrefsManagementStation(context);
			} else if (entry == programAccess) {
				singleDialog = new DialogPrefsHiVisionPassword(context);
			} else if (entry == remoteAccess) {
				// Overrides the page's hook so a kernel restart request reaches the model flag.
				singleDialog = new DialogPrefsServicesAccess(context) {
					protected void requestKernelRestart() {
						needsKernelRestart = true;
					}
				};
			} else if (entry == helperApps) {
				singleDialog = new DialogPrefsHelperApplication(context);
			} else if (entry == services) {
				// Same redirection as the services-access page: the request only sets the model
				// flag.
				singleDialog = new DialogPrefsServiceParameters(context) {
					@Override
					protected void requestKernelRestart() {
						needsKernelRestart = true;
					}

				};
			} else if (entry == names) {
				singleDialog = new DialogPrefsDeviceNames(context);
			} else if (entry == loadSave) {
				singleDialog = new DialogPrefsLoadSave(context);
			} else if (entry == natMacAddr) {
				singleDialog = new DialogPrefs11NatMacAddrs(context);
			} else if (entry == root) {
				// Root and group nodes get a DialogPrefsDummy built from a name string rather than
				// an editing page.
				singleDialog = new DialogPrefsDummy("DialogPrefs", context);
			} else if (entry == basics) {
				singleDialog = new DialogPrefsDummy("DialogPrefsScanning", context);
			} else if (entry == display) {
				singleDialog = new DialogPrefsDummy("DialogPrefsLanguage", context);
			} else if (entry == advanced) {
				singleDialog = new DialogPrefsDummy("DialogPrefsHiVisionPassword", context);
			} else if (entry == opcSnmp) {
				singleDialog = new DialogPrefsOpcSnmp(context);
			} else if (entry == pushNotifications) {
				singleDialog = new DialogPrefsPushNotification(context);
			} else if (entry == defaultPolling) {
				singleDialog = new DialogPrefsDefaultPolling(context);
			} else if (entry == exportToExternalDb) {
				singleDialog = new DialogPrefsExportToExternalDb(context);
			} else if (entry == poe) {
				singleDialog = new DialogPrefsPoe(context);
			} else if (entry == scheduler) {
			    singleDialog = new DialogPrefsScheduler(context);
			} else {
				singleDialog = new JLabel();
			}
			// Every page, including the supplied single panel, is localized before it is handed to
			// the dialog.
			Translator.instance().localizeComponent((Component) singleDialog);
			return (JComponent) singleDialog;
		}

		/**
		 * True only in single-page mode once getRootEntry has created a node with that token; an
		 * unknown name gives false, so the full tree is shown and the panel is never used.
		 */
		private boolean singleDialogInitialized() {
			return singleDialog != null && singleDialogName != null && createdNodes.containsKey(singleDialogName);
		}

		/**
		 * Default priority 0, so such nodes sort before the license node.
		 */
		private DefaultTreeBookNode createNode(String token, String image, String iconPrefix) {
			return createNode(token, image, iconPrefix, 0);
		}

		/**
		 * The icon path is prefix plus file name; a priority outside 0 to 10 makes the node
		 * constructor throw, and every node is registered by its token.
		 */
		private DefaultTreeBookNode createNode(String token, String image, String iconPrefix, int priority) {
			PrefsTreeBookNode node = new PrefsTreeBookNode(this, token, iconPrefix + image, priority);
			createdNodes.put(token, node);
			return node;
		}

		/**
		 * Builds the tree only on the first call; later calls return the same root.
		 */
		public TreeNode getRootEntry() {
			if (root == null) {
				// Icons are looked up under the theme path, e.g. a theme value "dark/" gives
				// "dark/preferences/basics.png".
				String iconPrefix = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME)
						+ "preferences/";

				root = createNode("PREFERENCES", "preferences.png", iconPrefix);

				root.add(basics = createNode("BASICS", "basics.png", iconPrefix));
				basics.add(scan = createNode("DISCOVER_DEVICES", "scanranges.png", iconPrefix));
				basics.add(usermgmt = createNode("USM_USER_MANAGEMENT", "usermgmt.png", iconPrefix));
				basics.add(forwardedToSyslog = createNode("FORWARD_TO_SYSLOG", "events.png", iconPrefix));
				basics.add(alarms = createNode("EVENT_ACTIONS", "alarms.png", iconPrefix));
				basics.add(userDefActions = createNode("EXTAPP_ACTIONS", "extappactions.png", iconPrefix));
				// The license node is added with priority 10, placing it last among page keys,
				// only when the narrowed stub is non-null; BAD_PARAM or NoClassDefFoundError leave
				// it out silently.
				try {
					if (LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager()
							.getCorbaStub(CosNamingHelper.getORB())) != null)
						basics.add(license = createNode("LICENSE", "license.png", iconPrefix, 10));
				} catch (BAD_PARAM | NoClassDefFoundError e) {
				}

				root.add(display = createNode("DISPLAY", "appearance.png", iconPrefix));
				display.add(language = createNode("LANGUAGE", "locale.png", iconPrefix));
				display.add(event = createNode("EVENT", "events.png", iconPrefix));
				display.add(eventAutoAck = createNode("EVENT_AUTO_ACK", "events.png", iconPrefix));
				display.add(device = createNode("DEVICE", "device.png", iconPrefix));
				display.add(appearance = createNode("APPEARANCE", "looknfeel.png", iconPrefix));
				display.add(statuscols = createNode("STATUS_COLORS", "statuscolors.png", iconPrefix));
				display.add(icons = createNode("DEVICEICON", "iconconfig.png", iconPrefix));

				root.add(advanced = createNode("ADVANCED", "advanced.png", iconPrefix));
				advanced.add(programAccess = createNode("PROGRAM_ACCESS", "access.png", iconPrefix));
				advanced.add(remoteAccess = createNode("SERVICES_ACCESS", "remoteaccess.png", iconPrefix));
				advanced.add(snmp = createNode("DEVICE_CREDENTIALS", "snmpconfig.png", iconPrefix));
				advanced.add(defaultPolling = createNode("DEFAULT_POLLING", "poll.png", iconPrefix));
				advanced.add(exportToExternalDb = createNode("EXPORT_TO_EXTERNAL_DB", "history.png", iconPrefix));
				// With a remote kernel the icon depends on the property; with a local kernel it is
				// always mgmtstation.png. The token and page are the same in each case.
				if (!IndHiVisionCommon.isKernelLocal()) {
					if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON)) {
						advanced.add(mgmt = createNode("MANAGEMENT_STATION", "mgmtstation.png", iconPrefix));
					} else {
						advanced.add(mgmt = createNode("MANAGEMENT_STATION", "mgmtstationremote.png", iconPrefix));
					}
				} else {
					advanced.add(mgmt = createNode("MANAGEMENT_STATION", "mgmtstation.png", iconPrefix));
				}
				advanced.add(opcSnmp = createNode("OPC_SNMP", "factory.png", iconPrefix));
				advanced.add(services = createNode("SERVICE_PARAMETERS", "services.png", iconPrefix));
				advanced.add(helperApps = createNode("HELPER_APPLICATION", "helperapps.png", iconPrefix));
				advanced.add(names = createNode("DEVICE_PORT_NAMES", "names.png", iconPrefix));
				advanced.add(loadSave = createNode("LOAD_SAVE", "save.png", iconPrefix));
				advanced.add(natMacAddr = createNode("ONETOONE_NAT_DEVICES", "1to1nat.png", iconPrefix));
				// The mobile devices node appears only outside free mode and when push
				// notifications are supported.
				if (!ProjectCache.instance().isFreeMode()
						&& IndHiVisionConstants.SUPPORTS_PUSH_NOTIFICATIONS.getBoolean()) {
					advanced.add(pushNotifications = createNode("MOBILE_DEVICES", "pushnotification.png", iconPrefix));
				}
				advanced.add(poe = createNode("MULTI_CONFIG_PREF_POE", "poe.png", iconPrefix));
                
                advanced.add(scheduler = createNode("SCHEDULER", "poll.png", iconPrefix));
				// Prunes the tree to the path from root to the single-page node: each node on the
				// path loses its children and is re-added under the previous one, e.g. root then
				// advanced then names leaves root with only advanced and advanced with only names.
				if (singleDialogInitialized()) {
					singleTreeNode = createdNodes.get(singleDialogName);
					DefaultTreeBookNode parentNode = null;
					for (TreeNode tn : singleTreeNode.getPath()) {
						DefaultTreeBookNode node = (DefaultTreeBookNode) tn;
						node.removeAllChildren();
						if (parentNode != null) {
							parentNode.add(node);
						}
						parentNode = node;
					}
				}
			}
			return root;
		}

		/**
		 * Returns null until getRootEntry has run.
		 */
		public TreeNode getDefault() {
			return scan;
		}

		/**
		 * Runs on a background executor: loads and scales the image there, sets it on the node,
		 * then asks the dialog to refresh the node on the event dispatch thread.
		 */
		void updateImageForNode(final PrefsTreeBookNode node, String imageName) {
			final Image img = Iconkit.instance().getImageScaled(imageName, ICON_SIZE, ICON_SIZE);
			node.setIcon(new ImageIcon(img));
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.nodeUpdated(node);
				}
			});
		}

		// override this method to create sort of sorted list with already defined priorities
		@Override
		public java.util.Iterator<TreeNode> getPageKeys() {
			// Copies the superclass keys and sorts them by ascending priority; Collections.sort is
			// stable, so nodes of equal priority keep their original order. The cast holds because
			// createNode only produces PrefsTreeBookNode.
			List<PrefsTreeBookNode> result = new ArrayList<>();
			java.util.Iterator<TreeNode> keys = super.getPageKeys();
			while (keys.hasNext()) {
				result.add((PrefsTreeBookNode) keys.next());
			}
			Collections.sort(result);
			List<TreeNode> res = new ArrayList<>();
			for (PrefsTreeBookNode node : result) {
				res.add(node);
			}
			return res.iterator();
		}
	}

	/**
	 * Selects the chooser button label and open or save mode in getFilePath.
	 */
	enum PrefsOperation {
		IMPORT,
		EXPORT
	};

	/**
	 * Tree dialog that also records the active page and a preferences event on a confirmed close,
	 * and handles preference export and import.
	 */
	static class PrefsTreeDialog extends IhvTreeDialog {
		
		/**
		 * These initializers run after the superclass constructor, so they rely on
		 * ihvDialogContext having been set there.
		 */
		private KernelControl kernelControl = ihvDialogContext.getKernelControl();
		TranslationProvider translator = ihvDialogContext.getTranslator();
		
		public PrefsTreeDialog(Window parent, IhvDialogContext context, boolean modal) {
			super(parent, context, true);
			// Hides the root node, so the top-level group nodes appear as the first level.
			setShowRootNode(false);
		}

		/**
		 * Called when dialog is closed. If dialog is not cancelled, we
		 * remember the active page, record a preferences changed event and fire
		 * an UpdateComplete event to notify the GUI.
		 */
		@Override
		public void dialogClosing(boolean cancelled) {
			try {
				// Any exception in these steps is ignored, so the superclass close handling always
				// runs.
				if (!cancelled) {
					DialogPrefsAll.activeDialog = getActiveEntryLabel();
					addPrefsChangedEvent(ihvDialogContext.getAuthorizedSession());
					UserPrefs.instance().fireUpdateComplete();
				}
			} catch (Exception e) {
			}


			super.dialogClosing(cancelled);
		}

		/*
		 * Gets file path through file chooser and returns it.
		 * Returns a full path or null.
		 */
		private String getFilePath(Component component, PrefsOperation prefsOperation) {
			// Only files with the prefs extension are offered.
			ExtensionFileFilter preferenceFileFilter = new ExtensionFileFilter("prefs",
					translator.getTranslation("PRF_FILES"));
			// Start directory: the preferences folder if it exists, else the last examined
			// directory, else the user's home.
			String chosenDirectory = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_PREFERENCES_FOLDER);
			if (!new File(chosenDirectory).isDirectory()) {
				chosenDirectory = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
			}
			if (chosenDirectory == null) {
				chosenDirectory = System.getProperty("user.home");
			}
			String fullPath = null;
			// With a local kernel a Swing chooser is used; otherwise FileChooserRemote browses
			// through kernelControl, which later receives the path.
			if (IndHiVisionCommon.isKernelLocal()) {
				JFileChooser fileChooser = new JFileChooser(new File(chosenDirectory));
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileFilter(preferenceFileFilter);
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.applyComponentOrientation(component.getComponentOrientation());

				// Preselects a default file name in the start directory.
				String prefFullName = "preferences.prefs";
				fileChooser.setSelectedFile(new File(prefFullName));
				String message = translator.getTranslation(prefsOperation == PrefsOperation.EXPORT ? "SAVE" : "SELECT");
				// Only an approved choice sets the path and remembers its directory; cancelling
				// leaves null.
				if (fileChooser.showDialog(component, message)
						== JFileChooser.APPROVE_OPTION) {
					UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED,
							fileChooser.getCurrentDirectory().getAbsolutePath());
					fullPath = fileChooser.getSelectedFile().getAbsolutePath();
				}
			} else {
				FileChooserRemote fileChooserRemote = new FileChooserRemote(kernelControl);
				fileChooserRemote.setStartDir(chosenDirectory);
				fileChooserRemote.setFileFilter(preferenceFileFilter);
				fileChooserRemote.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");
				String[] acceptedExtensions = {"prefs"};
				FileChooser.OpenMode mode = prefsOperation == PrefsOperation.EXPORT ? FileChooser.OpenMode.Save
						: FileChooser.OpenMode.Open;
				fullPath = fileChooserRemote.openFileChooser(component, mode, acceptedExtensions);
			}
			return fullPath;
		}

		/*
		 * Initiate export operation of preferences.
		 */
		public void exportDialog() {
			// A null path means the user cancelled; export runs on a new thread so the dialog
			// stays responsive.
			final String fullSavePath = getFilePath(this, PrefsOperation.EXPORT);
			final Component parent = this;
			if (fullSavePath != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						String exportPath = fullSavePath;
						// Adds the extension when missing, e.g. "backup" becomes "backup.prefs";
						// the check is on "prefs" alone, so "myprefs" is left as it is.
						if (!fullSavePath.endsWith("prefs")) {
							exportPath += ".prefs";
						}
						PreferencesOperationResult result = kernelControl.exportPreferences(exportPath);
						// Any result other than PREFERENCES_EXPORT_FAILED is reported as complete.
						if (result == PreferencesOperationResult.PREFERENCES_EXPORT_FAILED) {
							IHVOptionPane.showMessageDialog(parent, translator.getTranslation("EXPORT_IMPORT_FAILED"),
									translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
						} else {
							IHVOptionPane.showMessageDialog(parent, translator.getTranslation("EXPORT_PREFS_COMPLETE"),
									translator.getTranslation("INFO"), JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}).start();
			}
		}

		/*
		 * Initiate import operation of preferences.
		 */
		public void importDialog() {
			// Nothing happens unless a file was chosen and the restart warning is confirmed with
			// Yes.
			final String fullPath = getFilePath(this, PrefsOperation.IMPORT);
			if (fullPath != null) {

				int res = IHVOptionPane.showConfirmDialog(this, translator.getTranslation("DIALOG_IMPORT_RESTART_WARNING"),
						translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (res == JOptionPane.YES_OPTION) {
					try {
						// The import call runs on the GUI executor while a progress wait dialog is
						// shown, and this method waits for its result.
						PreferencesOperationResult result = ProgressWaitDialog.callAndGet(new Callable<PreferencesOperationResult>() {

							@Override
							public PreferencesOperationResult call() throws Exception {
								return kernelControl.importPreferences(fullPath);
							}
						}, "DIALOG_IMPORT_PREFS_IN_PROGRESS", WindowHelper.getWindowAncestor(this),
								Translator.instance(), GuiExecutorPool.getExecutor(), false);

						// On success the event is recorded and the kernel is told to exit; a
						// failure shows an error; any other result shows nothing.
						if (result == PreferencesOperationResult.PREFERENCES_IMPORT_OK) {
							addPrefsChangedEvent(ihvDialogContext.getAuthorizedSession());
							try {
								kernelControl.exit(0);
							} catch (Exception ex) {
								Logger.getLogger(DialogPrefsAll.class.getName()).log(Level.SEVERE, null, ex);
							}
						} else if (result == PreferencesOperationResult.PREFERENCES_IMPORT_FAILED) {
							IHVOptionPane.showMessageDialog(this, translator.getTranslation("EXPORT_IMPORT_FAILED"), translator.getTranslation("ERROR"),
									JOptionPane.ERROR_MESSAGE);
						}

					} catch (InterruptedException | ExecutionException ex) {
						Logger.getLogger(DialogPrefsAll.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			}
		}

		/*
		 * Read-out confirmation before Export Operation of Preferences.
		 */
		public boolean confirmApplyBeforeExport() {
			// Returns true only when the user answers Yes to the export warning.
			int res = IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("DIALOG_EXPORT_WARNING"),
					Translator.instance().getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			return res == JOptionPane.YES_OPTION;
		}

	}

	/**
	 * Tree node with a translated label, a priority in the range 0 to 10 for page ordering, and an
	 * icon that may arrive later.
	 */
	static class PrefsTreeBookNode extends DefaultTreeBookNode implements Comparable<PrefsTreeBookNode> {

		private final int priority;

		public PrefsTreeBookNode(final DialogPrefsTreeBookModel model, String title, final String imageName) {
			this(model, title, imageName, 0);
		}

		public PrefsTreeBookNode(final DialogPrefsTreeBookModel model, String title, final String imageName, int priority) {
			// Starts with the shared placeholder icon; a cached image replaces it at once,
			// otherwise the model loads it on the GUI executor.
			super(title, new ImageIcon(getDefaultImage()));
			if (priority < 0 || priority > 10) {
				throw new IllegalArgumentException("PrefsTreeBookNode priority must be in range 0-10");
			}
			this.priority = priority;
			Image img = Iconkit.instance().getCachedScaledImage(imageName, ICON_SIZE, ICON_SIZE);
			if (img != null) {
				setIcon(new ImageIcon(img));
			} else {
				GuiExecutorPool.execute(new Runnable() {
					@Override
					public void run() {
						model.updateImageForNode(PrefsTreeBookNode.this, imageName);
					}
				});
			}
		}

		@Override
		public String toString() {
			// The stored title is a token, so the tree shows its translation; activeDialog is
			// matched against this label.
			return Translator.instance().getTranslation(super.toString());
		}

		public int getPriority() {
			return priority;
		}

		/**
		 * Plain subtraction gives ascending priority; the 0 to 10 range keeps the difference
		 * between -10 and 10.
		 */
		@Override
		public int compareTo(PrefsTreeBookNode o) {
			return this.priority - o.getPriority();
		}
	};
}
