/*
 * Builds and shows a modal-style preferences window whose pages sit in a tree, plus kernel-side
 * import and export of the preference set. openDialog creates a PrefsTreeDialog and a
 * DialogPrefsTreeBookModel. The model builds its node tree lazily in getRootEntry, creates each
 * page's panel on demand in createComponent, and orders page keys by node priority. Some pages set
 * GUI or kernel restart flags through overridden hooks; openDialog reads these after the dialog
 * closes to offer a kernel exit and to tell the caller about a GUI restart. The static
 * activeDialog keeps the last page label between openings, and node icons that are not cached load
 * on a background executor.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.ProgressWaitDialog;
import com.renvaza.common.components.TreeDialog;
import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.treebook.AbstractTreeBookModel;
import com.renvaza.common.components.treebook.DefaultTreeBookNode;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.userauthorization.gui.dialog.DialogUserMgmtPanel;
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
import com.renvaza.ihivision.userauthorization.model.Permission2;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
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
	 * Width and height in pixels of every tree node icon, used both for the placeholder image and
	 * for the scaled theme icons.
	 */
	private static final int ICON_SIZE = 18;

	/**
	 * Lazily created, shared placeholder icon image; see getDefaultImage.
	 */
	private static Image defaultImage;

	/**
	 * Label of the last active preferences page
	 */
	private static String activeDialog = null;

	/**
	 * Clears the remembered page, so the next openDialog without a specific page falls back to the
	 * model's default page.
	 */
	public static void reset() {
		activeDialog = null;
	}

	/**
	 * Equals the node name of the scanning page, so passing it to openDialog selects that page or
	 * isolates it in single-page mode.
	 */
	public static final String tabDiscoverDevices = "DISCOVER_DEVICES";

	/**
	 * Equals the node name of the device and port names page, usable the same way as
	 * tabDiscoverDevices.
	 */
	public static final String tabDevicePortName = "DEVICE_PORT_NAMES";

	static class PrefsTreeDialog extends IhvTreeDialog {
		/**
		 * Field initializers run after the super constructor, so ihvDialogContext is already set
		 * by IhvTreeDialog when this and the translator field are read.
		 */
		private KernelControl kernelControl = ihvDialogContext.getKernelControl();

		TranslationProvider translator = ihvDialogContext.getTranslator();

		public PrefsTreeDialog(final Window owner, final IhvDialogContext ihvDialogContext, final boolean modal) {
			super(owner, ihvDialogContext, true);
			setShowRootNode(false);
		}

		@Override
		public void dialogClosing(final boolean aborted) {
			try {
				// Only a confirmed close remembers the current page, logs a preferences-changed
				// event and notifies preference listeners; an aborted close leaves activeDialog
				// untouched.
				if (!aborted) {
					activeDialog = getActiveEntryLabel();
					addPrefsChangedEvent(ihvDialogContext.getAuthorizedSession());
					UserPrefs.instance().fireUpdateComplete();
				}
			} catch (final Exception e) {
				// ignore silently; problems with preferences shall not prevent correct closing of the dialog
			}
			// Reached even when the block above throws, because every exception is swallowed
			// there.
			super.dialogClosing(aborted);
		}

		/**
		 * Asks the user for a .prefs file path and returns it, or whatever the chooser yields when
		 * the user cancels (null for the local chooser).
		 */
		private String getFilePath(final Component parent, final PrefsOperation op) {
			final ExtensionFileFilter fileFilter = new ExtensionFileFilter("prefs", translator.getTranslation("PRF_FILES"));
			String defaultPath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_PREFERENCES_FOLDER);
			// Start folder fallback: the configured preferences folder if it is an existing
			// directory, otherwise the last examined directory, otherwise the user's home
			// directory.
			if (!new File(defaultPath).isDirectory()) {
				defaultPath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED);
			}
			if (defaultPath == null) {
				defaultPath = System.getProperty("user.home");
			}

			String fullPath = null;
			// A local kernel can use the local file system directly; otherwise the file must be
			// chosen on the kernel host through FileChooserRemote, which talks to kernelControl.
			if (IndHiVisionCommon.isKernelLocal()) {
				final JFileChooser fc = new JFileChooser(new File(defaultPath));
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setMultiSelectionEnabled(false);
				fc.setFileFilter(fileFilter);
				fc.setAcceptAllFileFilterUsed(false);
				fc.applyComponentOrientation(parent.getComponentOrientation());
				// Prefills the file name; with a local chooser the same dialog serves both
				// operations and only its button text differs.
				fc.setSelectedFile(new File("preferences.prefs"));
				final int result = fc.showDialog(parent, translator.getTranslation(op == PrefsOperation.EXPORT ? "SAVE" : "SELECT"));

				if (result == JFileChooser.APPROVE_OPTION) {
					// Remembers the folder so the next dialog can start there when no preferences
					// folder is configured.
					UserPrefs.instance().setProperty(UserPrefs.PROPERTY_LAST_DIRECTORY_EXAMINED, fc.getCurrentDirectory().getAbsolutePath());
					fullPath = fc.getSelectedFile().getAbsolutePath();
				}
			} else {
				// if ihivision is running on remote host, we have to establish a remote file chooser
				final FileChooserRemote fc = new FileChooserRemote(kernelControl);
				fc.setStartDir(defaultPath);
				fc.setFileFilter(fileFilter);
				fc.setTitle("FILESYSTEM_HTMLWARNING_REMOTE");

				final String paths[] = new String[1];
				// Extension list for the remote chooser, matching the local ExtensionFileFilter.
				paths[0] = "prefs";
				fullPath = fc.openFileChooser(parent, op == PrefsOperation.EXPORT ? FileChooser.OpenMode.Save : FileChooser.OpenMode.Open, paths);
			}

			return fullPath;
		}

		@Override
		public void exportDialog() {
			// The path is chosen on the calling thread; only the kernel export runs on a separate
			// thread.
			final String fullSavePath = getFilePath(this, PrefsOperation.EXPORT);
			final PrefsTreeDialog finalThis = this;
			if (fullSavePath != null) {
				// start kernel method in separate thread, in order to avoid occupying of the gui thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						String exportPath = fullSavePath;
						// Appends the extension only when the name does not already end in prefs:
						// "backup" becomes "backup.prefs", while "myprefs" and "a.prefs" stay
						// unchanged.
						if (!fullSavePath.endsWith("prefs")) {
							exportPath += ".prefs";
						}
						// Only PREFERENCES_EXPORT_FAILED counts as failure; every other result is
						// reported as a completed export.
						if (kernelControl.exportPreferences(exportPath) == PreferencesOperationResult.PREFERENCES_EXPORT_FAILED) {
							IHVOptionPane.showMessageDialog(finalThis, translator.getTranslation("EXPORT_IMPORT_FAILED"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
						} else {
							IHVOptionPane.showMessageDialog(finalThis, translator.getTranslation("EXPORT_PREFS_COMPLETE"), translator.getTranslation("INFO"), JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}).start();
			}
		}

		@Override
		public void importDialog() {
			final String fullPath = getFilePath(this, PrefsOperation.IMPORT);
			if (fullPath != null) {
				// Importing ends with a kernel exit, so the user must confirm a restart before
				// anything is sent to the kernel.
				final int answer = IHVOptionPane.showConfirmDialog(this, translator.getTranslation("DIALOG_IMPORT_RESTART_WARNING"), translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (answer == JOptionPane.YES_OPTION) {
					try {
						// callAndGet runs the kernel import on the GUI executor while a progress
						// wait dialog is shown, and returns the kernel's result to this method.
						final PreferencesOperationResult result = ProgressWaitDialog.callAndGet(new Callable<PreferencesOperationResult>() {
							@Override
							public PreferencesOperationResult call() throws Exception {
								return kernelControl.importPreferences(fullPath);
							}
						}, "DIALOG_IMPORT_PREFS_IN_PROGRESS", WindowHelper.getWindowAncestor(this), Translator.instance(), GuiExecutorPool.getExecutor(), false);
						// On success the change is logged first, because the kernel exit that
						// follows ends the session.
						if (result == PreferencesOperationResult.PREFERENCES_IMPORT_OK) {
							addPrefsChangedEvent(ihvDialogContext.getAuthorizedSession());
							try {
								this.kernelControl.exit(0);
							} catch (final Exception e) {
								Logger.getLogger(DialogPrefsAll.class.getName()).log(Level.SEVERE, null, e);
							}
						} else if (result == PreferencesOperationResult.PREFERENCES_IMPORT_FAILED) {
							IHVOptionPane.showMessageDialog(this, translator.getTranslation("EXPORT_IMPORT_FAILED"), translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
						}
					} catch (InterruptedException | ExecutionException e) {
						Logger.getLogger(DialogPrefsAll.class.getName()).log(Level.SEVERE, null, e);
					}
				}
			}
		}

		@Override
		public boolean confirmApplyBeforeExport() {
			// when exporting preferences, the selected settings ought to be applied first, therefore add this warning
			return IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("DIALOG_EXPORT_WARNING"), Translator.instance().getTranslation("ATTENTION"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
		}
	}

	/**
	 * Implementation of {@link DefaultTreeBookNode}, implements {@link Comparable} using a priority
	 */
	static class PrefsTreeBookNode extends DefaultTreeBookNode implements Comparable<PrefsTreeBookNode> {

		/**
		 * Sort weight from 0 to 10; lower values come first in getPageKeys.
		 */
		private final int priority;

		public PrefsTreeBookNode(DialogPrefsTreeBookModel model, String nodeName, String iconName) {
			// Nodes built through this constructor get priority 0.
			this(model, nodeName, iconName, 0);
		}

		public PrefsTreeBookNode(DialogPrefsTreeBookModel model, String nodeName, String iconName, int priority) {
			// Starts with the shared placeholder icon, so the node is drawable before its real
			// icon is available.
			super(nodeName, new ImageIcon(getDefaultImage()));
			// The 0 to 10 range also keeps the subtraction in compareTo well clear of int
			// overflow.
			if (priority < 0 || priority > 10)
				throw new IllegalArgumentException("PrefsTreeBookNode priority must be in range 0-10");
			this.priority = priority;
			// A cache hit sets the real icon at once; a miss hands loading to the GUI executor,
			// which calls back into the model to swap the icon and refresh the tree.
			BufferedImage scaledImage = Iconkit.instance().getCachedScaledImage(iconName, ICON_SIZE, ICON_SIZE);
			if (scaledImage != null) {
				this.setIcon(new ImageIcon(scaledImage));
			} else {
				GuiExecutorPool.execute(new Runnable() {
					@Override
					public void run() {
						model.updateImageForNode(PrefsTreeBookNode.this, iconName);
					}
				});
			}
		}

		@Override
		public String toString() {
			// The node name is a translation key, so the shown label is the translated text;
			// openDialog relies on this when it compares labels.
			return Translator.instance().getTranslation(super.toString());
		}

		public int getPriority() {
			return this.priority;
		}

		@Override
		public int compareTo(PrefsTreeBookNode o) {
			// Orders by ascending priority, e.g. a priority 0 node against the priority 10 license
			// node gives 0 - 10 = -10, so the license node sorts after it.
			return this.priority - o.getPriority();

		}
	}

	/**
	 * Tree book model for the dialog: builds the page tree, maps tree nodes to page panels and
	 * records whether pages asked for a GUI or kernel restart.
	 */
	public static class DialogPrefsTreeBookModel extends AbstractTreeBookModel {

		/**
		 * Set only by the full-tree constructor; the single-page constructor leaves it null.
		 */
		private IhvDialogContext context;

		// variables defining the preferences tree
		private TreeDialog dialog;
		/**
		 * In single-page mode, the node whose page is the supplied singleDialog panel; set in
		 * getRootEntry.
		 */
		private DefaultTreeBookNode singleTreeNode;
		/**
		 * Page nodes kept as fields so createComponent can match a page by identity; license and
		 * pushNotifications stay null when their page is not added, and a null field never matches
		 * a real page.
		 */
		private DefaultTreeBookNode root, basics, display, advanced, scan, usermgmt, alarms, userDefActions, deviceAccess;
		private DefaultTreeBookNode license, language, event, forwardedToSyslog, device, appearance, statuscols, icons, programAccess, remoteAccess, snmp, mgmt, services, helperApps,
				names, opcSnmp, loadSave, natMacAddr, pushNotifications, defaultPolling, poe;

		/**
		 * Node name to node, filled by createNode; single-page mode looks up its target here by
		 * the tab name.
		 */
		private Map<String, DefaultTreeBookNode> createdNodes = new Hashtable<String, DefaultTreeBookNode>();

		/**
		 * Node name of the page to isolate; together with singleDialog it turns on single-page
		 * mode.
		 */
		private String singleDialogName;
		private IHVPanel singleDialog;

		DialogPrefsTreeBookModel(final TreeDialog dialog, final IhvDialogContext context) {
			super();
			this.dialog = dialog;
			this.context = context;
		}

		/**
		 * Single-page constructor: the tree is later cut down to the path to tabName, and that
		 * node shows the given panel instead of a newly created one.
		 */
		DialogPrefsTreeBookModel(final TreeDialog dialog, final String tabName, final IHVPanel singleDialog) {
			super();
			this.dialog = dialog;
			this.singleDialogName = tabName;
			this.singleDialog = singleDialog;
		}

		/**
		 * Set by the hook overrides inside createComponent and read by openDialog after the dialog
		 * closes; once set they are never cleared.
		 */
		private boolean needsRestart, needsKernelRestart;

		public boolean guiRestartRequested() {
			return needsRestart;
		}

		public boolean kernelRestartRequested() {
			return needsKernelRestart;
		}

		/**
		 * Called by the language and appearance pages through their overridden restartGui hooks.
		 */
		protected void restartGui() {
			this.needsRestart = true;
		}

		@Override
		public JComponent createComponent(final TreeNode page) {
			JComponent component = null;
			if (singleDialogInitialized() && page == singleTreeNode) {
				component = singleDialog;
			} else if (page == scan)
				component = new DialogPrefsScanning(false, -1, context);
			else if (page == usermgmt) // preview mode - hidden passwords
			{
				// The third argument comes from the hide-passwords preference, so passwords stay
				// hidden in this preview when that option is set.
				component = new DialogUserMgmtPanel(context, Permission2.UserMgmt, UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
			} else if (page == alarms) {
				component = new DialogPrefsAlarms(context);
			} else if (page == userDefActions) {
				component = new DialogPrefsUserDefActions(context);
			} else if (page == forwardedToSyslog) {
				component = new DialogPrefsForwardToSyslog(context);
			} else if (page == deviceAccess) {
				component = new DialogPrefsAccess();
			} else if (page == license) {
				component = new DialogPrefsLicense(context);
			} else if (page == language) {
				// The language and appearance pages forward their restartGui hook to this model,
				// so their restart request reaches openDialog.
				component = new DialogPrefsLanguage(context, false) {
					@Override
					protected void restartGui() {
						DialogPrefsTreeBookModel.this.restartGui();
					}
				};
			} else if (page == event) {
				component = new DialogPrefsEvents(context);
			} else if (page == device) {
				component = new DialogPrefsMapDeviceAppearance(context);
			} else if (page == appearance) {
				component = new DialogPrefsAppearance(dialog.getOwner(), context) {
					@Override
					protected void restartGui() {
						DialogPrefsTreeBookModel.this.restartGui();
					}
				};
			} else if (page == statuscols) {
				component = new DialogPrefsStatusColors(context);
			} else if (page == icons) {
				component = new DialogPrefsIconConfig(context);
			} else if (page == snmp) {
				component = new DialogPrefsDeviceCredentials(false, context, Locale.getDefault());
			} else if (page == mgmt) {
				component = new DialogPrefsManagementStation(context);
			} else if (page == programAccess) {
				component = new DialogPrefsHiVisionPassword(context);
			} else if (page == remoteAccess) {
				// The services access and service parameter pages raise the kernel restart flag
				// instead of a GUI restart.
				component = new DialogPrefsServicesAccess(context) {
					@Override
					protected void requestKernelRestart() {
						DialogPrefsTreeBookModel.this.needsKernelRestart = true;
					}
				};
			} else if (page == helperApps) {
				component = new DialogPrefsHelperApplication(context);
			} else if (page == services) {
				component = new DialogPrefsServiceParameters(context) {
					@Override
					protected void requestKernelRestart() {
						DialogPrefsTreeBookModel.this.needsKernelRestart = true;
					}
				};
			} else if (page == names) {
				component = new DialogPrefsDeviceNames(context);
			} else if (page == loadSave) {
				component = new DialogPrefsLoadSave(context);
			} else if (page == natMacAddr) {
				component = new DialogPrefs11NatMacAddrs(context);
			} else if (page == root) {
				component = new DialogPrefsDummy("DialogPrefs", context);
			} else if (page == basics) {
				component = new DialogPrefsDummy("DialogPrefsScanning", context);
			} else if (page == display) {
				component = new DialogPrefsDummy("DialogPrefsLanguage", context);
			} else if (page == advanced) {
				component = new DialogPrefsDummy("DialogPrefsHiVisionPassword", context);
			} else if (page == opcSnmp) {
				component = new DialogPrefsOpcSnmp(context);
			} else if (page == pushNotifications) {
				component = new DialogPrefsPushNotification(context);
			} else if (page == defaultPolling) {
				component = new DialogPrefsDefaultPolling(context);
			} else if (page == poe) {
				component = new DialogPrefsPoe(context);
			} else {
				component = new JLabel();
			}
			Translator.instance().localizeComponent(component);
			return component;
		}

		/**
		 * True only when both single-page values are set and a node with that name was built,
		 * which requires getRootEntry to have run first.
		 */
		private boolean singleDialogInitialized() {
			return singleDialog != null && singleDialogName != null && createdNodes.containsKey(singleDialogName);

		}

		/**
		 * Shortcut for a node with priority 0.
		 */
		private DefaultTreeBookNode createNode(String nodeName, String iconName, String path) {
			return createNode(nodeName, iconName, path, 0);
		}

		/**
		 * The icon lookup name is the theme path joined with the file name; a repeated node name
		 * replaces the earlier map entry.
		 */
		private DefaultTreeBookNode createNode(String nodeName, String iconName, String path, int weight) {
			final DefaultTreeBookNode node = new PrefsTreeBookNode(this, nodeName, path + iconName, weight);
			createdNodes.put(nodeName, node);
			return node;
		}

		@Override
		public TreeNode getRootEntry() {
			if (root == null) {
				// Icons come from the preferences subfolder of the configured icon theme.
				final String path = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME) + "preferences/";
				root = createNode("PREFERENCES", "preferences.png", path);
				root.add(basics = createNode("BASICS", "basics.png", path));
				basics.add(scan = createNode("DISCOVER_DEVICES", "scanranges.png", path));
				basics.add(usermgmt = createNode("USM_USER_MANAGEMENT", "usermgmt.png", path));
				basics.add(forwardedToSyslog = createNode("FORWARD_TO_SYSLOG", "events.png", path));
				basics.add(alarms = createNode("EVENT_ACTIONS", "alarms.png", path));
				basics.add(userDefActions = createNode("EXTAPP_ACTIONS", "extappactions.png", path));
				try {
					// The license page is added only when the license manager reference resolves
					// and narrows to a non-null object; its priority of 10 puts it last among its
					// sibling pages.
					if (LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().resolveReference(CosNamingHelper.getORB())) != null) {
						basics.add(license = createNode("LICENSE", "license.png", path, 10));
					}
				} catch (BAD_PARAM | NoClassDefFoundError e) {
					// license manager not available -> no license page
				}

				root.add(display = createNode("DISPLAY", "appearance.png", path));
				display.add(language = createNode("LANGUAGE", "locale.png", path));
				display.add(event = createNode("EVENT", "events.png", path));
				display.add(device = createNode("DEVICE", "device.png", path));
				display.add(appearance = createNode("APPEARANCE", "looknfeel.png", path));
				display.add(statuscols = createNode("STATUS_COLORS", "statuscolors.png", path));
				display.add(icons = createNode("DEVICEICON", "iconconfig.png", path));

				root.add(advanced = createNode("ADVANCED", "advanced.png", path));
				advanced.add(programAccess = createNode("PROGRAM_ACCESS", "access.png", path));
				advanced.add(remoteAccess = createNode("SERVICES_ACCESS", "remoteaccess.png", path));
				advanced.add(snmp = createNode("DEVICE_CREDENTIALS", "snmpconfig.png", path));
				advanced.add(defaultPolling = createNode("DEFAULT_POLLING", "poll.png", path));
				// A remote kernel gets the remote station icon unless the preference disables
				// changing that icon; a local kernel always gets the plain one.
				if (!IndHiVisionCommon.isKernelLocal()) {
					if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON)) {
						advanced.add(mgmt = createNode("MANAGEMENT_STATION", "mgmtstation.png", path));
					} else {
						// non local kernel -> use remote icon
						advanced.add(mgmt = createNode("MANAGEMENT_STATION", "mgmtstationremote.png", path));
					}
				} else {
					advanced.add(mgmt = createNode("MANAGEMENT_STATION", "mgmtstation.png", path));
				}

				advanced.add(opcSnmp = createNode("OPC_SNMP", "factory.png", path));
				advanced.add(services = createNode("SERVICE_PARAMETERS", "services.png", path));
				advanced.add(helperApps = createNode("HELPER_APPLICATION", "helperapps.png", path));
				advanced.add(names = createNode("DEVICE_PORT_NAMES", "names.png", path));
				advanced.add(loadSave = createNode("LOAD_SAVE", "save.png", path));
				advanced.add(natMacAddr = createNode("ONETOONE_NAT_DEVICES", "1to1nat.png", path));
				// the push notifications page is only added outside free mode and when supported
				if (!ProjectCache.instance().isFreeMode() && IndHiVisionConstants.SUPPORTS_PUSH_NOTIFICATIONS.getBoolean()) {
					advanced.add(pushNotifications = createNode("MOBILE_DEVICES", "pushnotification.png", path));
				}
				advanced.add(poe = createNode("MULTI_CONFIG_PREF_POE", "poe.png", path));

				// on single panel show only one page
				if (singleDialogInitialized()) {
					// Cuts the tree down to one chain: getPath returns the nodes from root to
					// target, each loses all children and is re-added under the previous one. For
					// DISCOVER_DEVICES the path is PREFERENCES, BASICS, DISCOVER_DEVICES, and the
					// result is that chain alone, with the target's own children also removed.
					singleTreeNode = createdNodes.get(singleDialogName);
					DefaultTreeBookNode tmpNode = null;
					for (final TreeNode node : singleTreeNode.getPath()) {
						final DefaultTreeBookNode curNode = (DefaultTreeBookNode) node;
						curNode.removeAllChildren();
						if (tmpNode != null) {
							tmpNode.add(curNode);
						}

						tmpNode = curNode;
					}
				}
			}
			return root;
		}

		/**
		 * The scanning node; openDialog uses its translated label when no page is remembered or
		 * requested.
		 */
		public TreeNode getDefault() {
			return scan;
		}

		/**
		 * Runs on the executor thread started by a node whose icon was not cached: it loads and
		 * scales the image there, then tells the dialog on the Swing event thread that the node
		 * changed so it is redrawn.
		 */
		void updateImageForNode(final PrefsTreeBookNode node, final String iconName) {
			final BufferedImage scaledImage = Iconkit.instance().getImageScaled(iconName, ICON_SIZE, ICON_SIZE);
			node.setIcon(new ImageIcon(scaledImage));
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dialog.nodeUpdated(node);
				}
			});
		}

		@Override
		public Iterator<TreeNode> getPageKeys() {
			final List<PrefsTreeBookNode> sortedList = new ArrayList<PrefsTreeBookNode>();
			final Iterator<TreeNode> it = super.getPageKeys();
			while (it.hasNext()) {
				sortedList.add((PrefsTreeBookNode) it.next());
			}
			Collections.sort(sortedList);

			final List<TreeNode> retList = new ArrayList<TreeNode>();
			for (final PrefsTreeBookNode prefsTreeBookNode : sortedList) {
				retList.add(prefsTreeBookNode);
			}
			return retList.iterator();
		}
	}

	/**
	 * Without a singleDialog panel the full tree is shown; specificDialog then only selects the
	 * page that is opened first.
	 */
	public static boolean openDialog(final Window owner, final IhvDialogContext context, String specificDialog) {
		return openDialog(owner, context, specificDialog, null);
	}

	/**
	 * Opens the preferences dialog and returns true only when a page asked for a GUI restart and
	 * no kernel exit was started here. Returns false when the dialog was aborted.
	 */
	public static boolean openDialog(final Window owner, final IhvDialogContext context, String specificDialog, IHVPanel singleDialog) {
		// create model to tree with tabs
		final PrefsTreeDialog dialog = new PrefsTreeDialog(owner, context, true);
		dialog.setScrollContents(true);
		dialog.setTitle("PREFERENCES");
		dialog.setShowApplyButton(true);

		dialog.setShowExportButton(true);
		dialog.setShowImportButton(true);

		final Translator t = Translator.instance();
		t.localizeComponent(dialog);
		dialog.setErrorString(t.getTranslation("NO_PAGE_AVAILABLE"));
		final DialogPrefsTreeBookModel treeModel;

		// if a preference tab is opened from another dialog, show only that tab
		if (specificDialog != null && specificDialog.length() > 0 && singleDialog != null) {
			treeModel = new DialogPrefsTreeBookModel(dialog, specificDialog, singleDialog);
		} else {
			treeModel = new DialogPrefsTreeBookModel(dialog, context);
		}
		dialog.setTreeBookModel(treeModel);
		dialog.enableAutoTitle();
		dialog.pack();
		// Fixed size applied after pack, so the packed size is replaced.
		dialog.setSize(950, 700);

		dialog.centerToOwner();
		// Page selection order: the requested page's translated name, else the label remembered
		// from the last confirmed close, else the default scanning page's label.
		if (specificDialog != null) {
			activeDialog = t.getTranslation(specificDialog);
		}
		if (activeDialog == null) {
			activeDialog = treeModel.getDefault().toString();
		}
		dialog.setActiveEntryLabel(activeDialog);
		dialog.setVisible(true);

		// check if the user selected 'abort'
		if (dialog.wasAborted())
			return false;

		boolean kernelRestarted = false;

		// ask the user whether a requested kernel restart is to be done now;
		// a requested gui restart is reported to the caller
		if (treeModel.kernelRestartRequested()) {
			final int retval = IHVOptionPane.showConfirmDialog(owner, t.getTranslation("QUIT_REQUEST_KERNEL"), t.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (retval == JOptionPane.YES_OPTION) {
				try {
					// Set before the kernel is resolved, so even a failed exit call suppresses the
					// GUI restart result below.
					kernelRestarted = true;
					final KernelControl kernel = KernelControlImpl.resolveCosName();
					kernel.exit(0);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A kernel exit was requested, so no separate GUI restart is reported.
		return treeModel.guiRestartRequested() && !kernelRestarted;
	}

	/**
	 * Logs an informational user-activity event carrying the session user's name; called after a
	 * confirmed close and after a successful import.
	 */
	private static void addPrefsChangedEvent(final AuthorizedSession session) {
		EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, session.getAuthorizedUser().getUserName(), "EVENT_GUI", "", "PREFERENCES_CHANGED");
	}

	/**
	 * Scales the icon kit's emergency image once to ICON_SIZE and reuses it for every node.
	 */
	private static Image getDefaultImage() {
		if (defaultImage == null) {
			defaultImage = Iconkit.instance().getEmergencyImage().getScaledInstance(ICON_SIZE, ICON_SIZE, 0);
		}
		return defaultImage;
	}

	/**
	 * Selects the chooser's button text and open or save mode in getFilePath.
	 */
	enum PrefsOperation {
		IMPORT, EXPORT;
	}
}
