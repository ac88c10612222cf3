/*
 * JavaFX entry point that restores user settings from a property file in the working directory,
 * builds the main window from FXML and then opens the last device configuration. Control runs from
 * start through loadApplicationParameter and init to open, or stops at the license stage when the
 * license flag is unset. The fields networkConfig, networkConfigPath and fileHistory are shared
 * with the main window controller, which calls back into the package-private methods to load,
 * store or swap configurations. storeApplicationParameter writes back the same keys that
 * loadApplicationParameter reads. changeLanguage reruns init while keeping the loaded
 * configuration and view flags.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.DemoDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class MainApplication extends Application {

    /**
     * Working directory at startup; the settings property file is resolved against it on both load
     * and store.
     */
    static final String USER_DIR = System.getProperty("user.dir");

    /**
     * Token for the last opened device list
     */
    private static final String PROPERTYTOKEN_LAST_OPEN_DEVICE_LIST_PATH = "lastOpen.deviceList.path";

    /**
     * Persisted flag that decides in start whether the license stage or the main window is shown.
     */
    private static final String PROPERTYTOKEN_LICENSE_AGREED = "licenseAgreed";

    /**
     * Persisted locale as a language tag, written from the default locale and applied on load.
     */
    private static final String PROPERTYTOKEN_LANG = "lang";

    /**
     * Together with frame.y, the saved top-left corner, checked against the screens before use.
     */
    private static final String PROPERTYTOKEN_FRAME_X = "frame.x";

    private static final String PROPERTYTOKEN_FRAME_Y = "frame.y";

    /**
     * Token for the frame width
     */
    private static final String PROPERTYTOKEN_FRAME_WIDTH = "frame.width";

    /**
     * Token for the frame height
     */
    private static final String PROPERTYTOKEN_FRAME_HEIGHT = "frame.height";

    /**
     * Token for the table view
     */
    private static final String PROPERYTOKEN_TABLE_VIEW = "table.view";

    /**
     * Token for the minimize
     */
    private static final String PROPERYTOKEN_MINIMIZE = "window.minimize";

    /**
     * Token for ext app gui checkbox
     */
    private static final String PROPERYTOKEN_EXT_APP_GUI_CHECK_BOX = "ext.app.gui.checkBox";

    /**
     * Token for telnet command
     */
    private static final String PROPERTYTOKEN_TELNET_CMD = "cmd.telnet";

    /**
     * Token for ssh command
     */
    private static final String PROPERTYTOKEN_SSH_CMD = "cmd.ssh";

    /**
     * Token for ping command
     */
    private static final String PROPERTYTOKEN_PING_CMD = "cmd.ping";

    /**
     * Token for translation mode
     */
    private static final String PARAM_TOKENMODE = "XtokenMode";

    /**
     * Token for showing the offline tab
     */
    private static final String PARAM_XOFFLINE_TAB = "XofflineTab";

    /**
     * Token for discovery mode
     */
    private static final String PARAM_XDISCOVERY_TAB = "XdiscoveryTab";

    /**
     * Token for showing the tools menu
     */
    private static final String PARAM_XTOOLS_MENU = "XtoolsMenu";

    /**
     * true that means the license agreement has been confirmed by user.
     */
    private boolean licenseAgreed = false;

    /**
     * ResourceBundle for the MainApplication screen
     */
    private ResourceBundle resources;

    /**
     * StartUtilities for supported 3rd party applications.
     */
    private final StartUtilities startUtilities = new StartUtilities();

    /**
     * Path to the current openend config file
     */
    private String networkConfigPath = "";


    /**
     * true if to tableview is selected, otherwise false.
     */
    private boolean tableView;

    /**
     * true if the minimize is enabled, otherwise false.
     */
    private boolean minimize;

    /**
     * the main window controller
     */
    private MainWindowController mainWindowController;

    /**
     * the external apps manager
     */
    private AppletLauncherManager appletLauncherManager;

    /**
     * primary main stage
     */
    private Stage mainStage;

    /**
     * The networkConfig configuration
     */
    NetworkConfig networkConfig = new NetworkConfig();

    /**
     * History size
     */
    private static final Integer HISTORY_SIZE = 4;
    /**
     * Most recent path first, since insertIntoFileHistory pushes at the head. The ArrayDeque
     * constructor argument only sizes storage; the limit of HISTORY_SIZE entries is kept by
     * insertIntoFileHistory evicting from the tail.
     */
    ArrayDeque<String> fileHistory = new ArrayDeque<>(HISTORY_SIZE);

    /**
     * true when token mode is active, otherwise false.
     */
    private boolean tokenMode = false;

    /**
     * Logger named after the package, so one level setting covers the whole fx package.
     */
    private static final Logger LOGGER = Logger.getLogger(MainApplication.class.getPackage().getName());

    /**
     * constant to exit application
     */
    private static final int EXIT_STATUS = 0;

    /**
     * The order matters: company defaults, stage, settings, scene, then license check or open.
     */
    @Override
    public void start(Stage stage) throws Exception {
        // Falls back to demo defaults so that the later CompanyDefaults lookups for the property
        // file name, icon prefix, CSS path and titles have a source.
        if (CompanyDefaults.getCompanyDefaults() == null) {
            CompanyDefaults.setCompanyDefault(new DemoDefaults());
        }
        mainStage = stage;
        initStageIcon(stage);
        // The close handler consumes the event when the controller refuses to close, keeping the
        // window open; otherwise it ends the JavaFX thread and the JVM.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(final WindowEvent event) {
                if (!mainWindowController.closeApplication()) {
                    event.consume();
                } else {
                    Platform.exit();
                    System.exit(EXIT_STATUS);
                }
            }
        });

        // Runs before init so that minimize, tableView and the tool commands are already set when
        // init hands them to the controller; mainStage is assigned first so saved position and
        // size can be applied.
        loadApplicationParameter();
        Scene scene = init(stage);
        stage.setScene(scene);

        stage.setTitle(resources.getString("starterFrame.title"));

        // Without an agreed license only the license stage is shown here; the main stage stays
        // hidden.
        if (!isLicenseAgreed()) {
            mainWindowController.getLicenseAgreementStage().show();
        } else {
            open();
        }
    }

    /**
     * Open routines at startup.
     */
    void open() {

        // Uses the path read from the property file, which is null when the file or key was
        // missing.
        loadNetworkConfig(networkConfigPath);
        mainWindowController.setNetworkConfig(networkConfig);

        mainWindowController.reload();
        mainWindowController.updateRecentOpenedItems();

        mainStage.show();
    }

    /**
     * Check if the path of loaded HiView configuration is valid.
     *
     * @return status
     */
    boolean isNetworkConfigPathValid() {
        // False for null, which occurs when no path was saved, and for the empty string set by
        // openSampleConfig.
        return ((networkConfigPath == null) || networkConfigPath.isEmpty()) == false;
    }

    /**
     * Store the configuration to the given path.
     *
     * @param path
     */
    void storeNetworkConfig(String path) {
        // The path and title change only after a successful save; on any exception both stay as
        // they were and an information dialog appears.
        try {
            networkConfig.storeNetworkConfig(path);
            mainStage.setTitle(CompanyDefaults.getString("HIVIEW_MAIN_STAGE_TITLE") + new File(path).getName());
            networkConfigPath = path;
        } catch (Exception ex) {
            OptionPane.showInformationDialog(mainStage, getText("errorDialog.fileSaveError.message"), getText("errorDialog.fileSaveError.title"));
        }
    }

    /**
     * Looks the bundle up again on each call with the current default locale, unlike the resources
     * field, which is fixed when init runs.
     */
    private static String getText(String token) {
        return ResourceBundle.getBundle("com.renvaza.apps.deviceBrowser.Resources").getString(token);
    }

    /**
     * Load the HiView configuration by the given path and sets the network
     * configuration at the main window. An old property config file is
     * imported after confirmation.
     *
     * @param path to load {@link File}.
     */
    void loadNetworkConfig(String path) {
        // The controller's storeNetworkConfig returns true when the user cancels, and then nothing
        // below changes.
        String title = "";
        boolean canceled = mainWindowController.storeNetworkConfig();
        if (!canceled) {
            // A null path keeps the current configuration object but still clears the path and
            // title below.
            if (path == null) {
                // do nothing
            } else {
                File configFile = new File(path);
                LOGGER.fine(path);

                // Kept so a failed load can restore the configuration that was in use.
                NetworkConfig previousConfig = networkConfig;
                networkConfig = new NetworkConfig();
                // For a missing file the fresh empty configuration is installed and the path is
                // still recorded, with an empty title suffix.
                if (configFile.exists()) {
                    try {
                        if (networkConfig.checkConfigType(path).equals(NetworkConfig.ConfigType.XML)) {
                            networkConfig.loadNetworkConfig(path);
                            title = new File(path).getName();
                        } else {
                            // The path is an old property file
                            OptionPane.ReturnType retval = OptionPane.showConfirmDialog(mainStage.getOwner(), resources.getString("message.importOldConfigFile"),
                                    getText("global.string.information"));
                            // Declining the import leaves the fresh empty configuration installed
                            // with this path recorded.
                            if (retval.equals(OptionPane.ReturnType.YES)) {
                                networkConfig.importPropertyConfig(path);
                                title = "Imported HiView 01.0.00 Config";
                            }
                        }
                    } catch (Exception ex) {
                        OptionPane.showInformationDialog(mainStage, getText(
                                "errorText.fileNotLoaded") + " " + path,
                                getText("global.string.error"));
                        // Restores the earlier configuration and returns before the path,
                        // controller and title are updated.
                        networkConfig = previousConfig;
                        return;
                    }
                }
            }
            networkConfigPath = path;
            mainWindowController.setNetworkConfig(networkConfig);
            mainStage.setTitle(CompanyDefaults.getString("HIVIEW_MAIN_STAGE_TITLE") + title);
        }

    }

    /**
     * Open Testlab sample Config.
     */
    void openSampleConfig() {
        // Same cancel check as loadNetworkConfig before the current configuration is replaced.
        boolean canceled = mainWindowController.storeNetworkConfig();
        if (!canceled) {
            networkConfig = new NetworkConfig();
            LOGGER.fine("Init testlab devices");
            networkConfig.init();
            // Empty path, so isNetworkConfigPathValid reports false for the sample configuration.
            networkConfigPath = "";
            mainWindowController.setNetworkConfig(networkConfig);
            mainStage.setTitle(CompanyDefaults.getString("HIVIEW_MAIN_STAGE_TITLE") + resources.getString("mainWindow.applicationlab.title"));
        }
    }

    /**
     * Method to store the last loaded file + table + minimize and the latest
     * used xml files.
     */
    void storeApplicationParameter() {

        // The stream truncates the settings file; try-with-resources closes it, which also
        // releases the lock.
        try (FileOutputStream os = new FileOutputStream(new File(USER_DIR, CompanyDefaults.getString("HIVIEW_GLOBAL_PROPERTY_FILE_NAME")))) {
            // Exclusive lock held for the whole write; a failure to lock falls into the catch
            // below.
            os.getChannel().lock();

            final Properties p = new Properties();
            // Properties extends Hashtable, which rejects null values, so a null path is written
            // as an empty string.
            p.setProperty(PROPERTYTOKEN_LAST_OPEN_DEVICE_LIST_PATH, networkConfigPath == null ? "" : networkConfigPath);
            // History keys are numbered from 1 in deque order, head first, matching the 1 to
            // HISTORY_SIZE loop in loadApplicationParameter.
            int i = 1;
            for (String path : fileHistory) {
                if (path != null) {
                    p.setProperty(PROPERTYTOKEN_LAST_OPEN_DEVICE_LIST_PATH + '.' + i++, path);
                }
            }
            p.setProperty(PROPERYTOKEN_TABLE_VIEW, Boolean.toString(mainWindowController.isTableView()));
            p.setProperty(PROPERYTOKEN_MINIMIZE, Boolean.toString(mainWindowController.isMinimize()));
            p.setProperty(PROPERTYTOKEN_FRAME_X, Double.toString(mainStage.getX()));
            p.setProperty(PROPERTYTOKEN_FRAME_Y, Double.toString(mainStage.getY()));
            p.setProperty(PROPERTYTOKEN_FRAME_WIDTH, Double.toString(mainStage.getWidth()));
            p.setProperty(PROPERTYTOKEN_FRAME_HEIGHT, Double.toString(mainStage.getHeight()));
            p.setProperty(PROPERTYTOKEN_LICENSE_AGREED, Boolean.toString(isLicenseAgreed()));
            // In token mode this writes the "zz" tag set by init.
            p.setProperty(PROPERTYTOKEN_LANG, Locale.getDefault().toLanguageTag());
            p.setProperty(PROPERTYTOKEN_TELNET_CMD, getStartUtilities().getTelnetCmd());
            p.setProperty(PROPERTYTOKEN_SSH_CMD, getStartUtilities().getSSHCmd());
            p.setProperty(PROPERTYTOKEN_PING_CMD, getStartUtilities().getPingCmd());

            p.store(os, null);
        } catch (Exception ex) {
            // Any failure, whether opening, locking or writing, is printed and reported with a
            // dialog naming the file.
            ex.printStackTrace();
            OptionPane.showInformationDialog(mainStage, "Property file cannot be saved: "
                    + CompanyDefaults.getString("HIVIEW_GLOBAL_PROPERTY_FILE_NAME"), getText("global.string.error"));
        }
    }

    /**
     * Method to load the last loaded file + table + minimize and the latest
     * used xml files.
     */
    void loadApplicationParameter() {
        // Same file as storeApplicationParameter writes.
        File propertyFile = new File(USER_DIR, CompanyDefaults.getString("HIVIEW_GLOBAL_PROPERTY_FILE_NAME"));
        if (propertyFile.exists()) {
            // Opened read-write because FileChannel.lock takes an exclusive lock, which a
            // read-only channel refuses.
            try (RandomAccessFile file = new RandomAccessFile(propertyFile, "rw");
                    FileChannel channel = file.getChannel();
                    InputStream inputStream = Channels.newInputStream(channel)) {
                channel.lock();
                final Properties p = new Properties();
                p.load(inputStream);
                // Null when the key is absent; open later passes that null to loadNetworkConfig.
                networkConfigPath = p.getProperty(PROPERTYTOKEN_LAST_OPEN_DEVICE_LIST_PATH, null);

                // Reads keys .1 through .4 and skips gaps; insertIntoFileHistory keeps the deque
                // at HISTORY_SIZE entries.
                for (int i = 1; i <= HISTORY_SIZE; i++) {
                    final String path = p.getProperty(PROPERTYTOKEN_LAST_OPEN_DEVICE_LIST_PATH + '.' + i, null);
                    if (path != null) {
                        insertIntoFileHistory(path);
                    }
                }

                // A missing key gives parseDouble a null and throws; the catch leaves the position
                // unchanged.
                try {
                    mainStage.setX(Double.parseDouble(p.getProperty(PROPERTYTOKEN_FRAME_X)));
                    mainStage.setY(Double.parseDouble(p.getProperty(PROPERTYTOKEN_FRAME_Y)));
                } catch (Exception ex) {
                    // we have no position parameter
                }
                // Only the top-left corner is tested. For example, x=3000 saved with a second
                // monitor that is now gone lies in no screen's visual bounds, so the window is
                // centered.
                boolean insideScreen = false;
                for (Screen screen : Screen.getScreens()) {
                    Rectangle2D bounds = screen.getVisualBounds();
                    if (bounds.contains(mainStage.getX(), mainStage.getY())) {
                        insideScreen = true;
                        break;
                    }
                }
                if (!insideScreen) {
                    mainStage.centerOnScreen();
                }
                // Width and height are applied as stored, with no range check; missing keys are
                // ignored the same way as the position.
                try {
                    mainStage.setWidth(Double.parseDouble(p.getProperty(PROPERTYTOKEN_FRAME_WIDTH)));
                    mainStage.setHeight(Double.parseDouble(p.getProperty(PROPERTYTOKEN_FRAME_HEIGHT)));
                } catch (Exception ex) {
                    // we have no width and height parameter
                }

                // Both default to false; init passes them to the controller.
                tableView = Boolean.parseBoolean(p.getProperty(PROPERYTOKEN_TABLE_VIEW, Boolean.FALSE.toString()));
                minimize = Boolean.parseBoolean(p.getProperty(PROPERYTOKEN_MINIMIZE, Boolean.FALSE.toString()));
                // When called from start, init has not yet read the token-mode parameter, so
                // tokenMode is still false here and this branch runs.
                if (!tokenMode) {
                    //Outside token mode the "zz" token locale is replaced by english
                    Locale locale = Locale.forLanguageTag(p.getProperty(PROPERTYTOKEN_LANG));
                    if (locale.getLanguage().equals("zz")) {
                        locale = Locale.ENGLISH;
                    }
                    Locale.setDefault(locale);
                }

                // Defaults to false, which makes start show the license stage.
                setLicenseAgreed(Boolean.parseBoolean(p.getProperty(PROPERTYTOKEN_LICENSE_AGREED, Boolean.FALSE.toString())));

                // Absent keys pass null to the setters.
                getStartUtilities().setTelnetCmd(p.getProperty(PROPERTYTOKEN_TELNET_CMD));
                getStartUtilities().setSSHCmd(p.getProperty(PROPERTYTOKEN_SSH_CMD));
                getStartUtilities().setPingCmd(p.getProperty(PROPERTYTOKEN_PING_CMD));

            } catch (Exception ex) {
                // we have no property file

            }
        }
    }

    /**
     * Tries icon resources for 16, 32, 48 and 64 pixels, built from the company icon prefix plus
     * the size and ".gif".
     */
    private void initStageIcon(Stage stage) throws ClassCastException {
        List<Image> imageList = new ArrayList<>();
        int[] availSizes = {16, 32, 48, 64};
        for (int i : availSizes) {
            InputStream is = getClass().getResourceAsStream(CompanyDefaults.getString("HIVIEW_GLOBAL_APPLICATION_ICON_NAME") + i + ".gif");
            //Sizes without an icon resource are skipped
            if (is != null) {
                imageList.add(new Image(is));
            }
        }
        // JavaFX picks the best-matching size from the list; an empty list leaves the default
        // icon.
        stage.getIcons().addAll(imageList);
    }

    /**
     * Init the main application.
     *
     * @return the scene of the Hiview Application.
     * @throws IOException
     */
    private Scene init(Stage stage) throws IOException {
        // Named parameters come from command-line arguments of the form --name=value.
        Map<String, String> namedParameters = getParameters().getNamed();

        String tokenModeString = namedParameters.get(PARAM_TOKENMODE);
        // Boolean.parseBoolean accepts only "true", ignoring case, so any other value leaves the
        // mode off.
        tokenMode = tokenModeString == null ? false : Boolean.parseBoolean(tokenModeString);
        // Set before the bundle lookup so the "zz" bundle is the one loaded below.
        if (tokenMode) {
            //Token mode uses the "zz" locale
            Locale.setDefault(new Locale("zz"));
        }

        // A new manager on each call; changeLanguage stops the previous one's applets first.
        appletLauncherManager = new AppletLauncherManager();

        // Resolved with the current default locale, which is how changeLanguage picks up a new
        // language.
        resources = ResourceBundle.getBundle("com.renvaza.apps.deviceBrowser.Resources");
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/renvaza/apps/deviceBrowser/fx/mainWindow.fxml"), resources);
        // The FXML root must be a VBox whose second child is the TabPane read below.
        VBox root = (VBox) loader.load();
        mainWindowController = (MainWindowController) loader.getController();

        mainWindowController.setMainApplication(this);
        mainWindowController.setMainStage(stage);
        mainWindowController.setMinimize(minimize);
        mainWindowController.getExternalApplicationController().setTelnetCmd(getStartUtilities().getTelnetCmd());
        mainWindowController.getExternalApplicationController().setSSHCmd(getStartUtilities().getSSHCmd());
        mainWindowController.getExternalApplicationController().setPingCmd(getStartUtilities().getPingCmd());

        Scene scene = new Scene(root);
        scene.getStylesheets().add(getClass().getResource(CompanyDefaults.getString("HIVIEW_GLOBAL_CSS_PATH")).toExternalForm());
        // Expects the tabs as main at index 0, discovery at 1 and offline at 2.
        TabPane tab = (TabPane) root.getChildren().get(1);

        String offlineTabString = namedParameters.get(PARAM_XOFFLINE_TAB);
        boolean offlineTabVisible = offlineTabString == null ? false : Boolean.parseBoolean(offlineTabString);
        if (!offlineTabVisible) {
            // Index 2 is removed before index 1 so that index 1 still refers to the discovery tab
            // when it is removed.
            tab.getTabs().remove(2);
        }

        String discoveryTabString = namedParameters.get(PARAM_XDISCOVERY_TAB);
        boolean discoveryTabVisible = discoveryTabString == null ? false : Boolean.parseBoolean(discoveryTabString);
        if (!discoveryTabVisible) {
            tab.getTabs().remove(1);
            mainWindowController.setDiscoveryEnabled(false);
        } else {
            Properties p = new Properties();
            // Passed to MIBLoader with the six MIB resources below.
            p.setProperty("ignoreMultipleDefinitions", Boolean.TRUE.toString());
            Reader[] mibReaders = {
                new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/RENVAZA-MGMT-MIB.mib")),
                new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/RENVAZA-DISCOVERY-MGMT-MIB.mib")),
                new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc1903.mib")),
                new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc2578.mib")),
                new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc3411.mib")),
                new InputStreamReader(MainApplication.class.getResourceAsStream("/data/mibdata/rfc4001.mib"))
            };
            // Loads into the shared Mib instance; a load failure becomes unchecked and aborts
            // init, and with it start or changeLanguage.
            Mib mib = Mib.getMib();
            try {
                MIBLoader.load(mib, mibReaders, p);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        //With a single remaining tab its content replaces the tab pane
        if (tab.getTabs().size() == 1) {
            // With no parameters both optional tabs are removed, 3 minus 2 leaves 1, and the first
            // tab's content takes the tab pane's place in the VBox.
            root.getChildren().set(1, tab.getTabs().get(0).getContent());
        }

        String toolsMenuString = namedParameters.get(PARAM_XTOOLS_MENU);
        boolean toolsMenu = toolsMenuString == null ? false : Boolean.parseBoolean(toolsMenuString);
        // The tools menu item is hidden unless XtoolsMenu=true is given.
        if (!toolsMenu) {
            mainWindowController.setToolsMenuItemVisible(false);
        }

        // Applied last, after the controller and layout are complete.
        mainWindowController.setTableView(tableView);
        return scene;
    }

    /**
     * Rebuilds the main window in the current default language.
     */
    void changeLanguage() throws IOException {
        // Stops the current manager's applets because init replaces the manager.
        appletLauncherManager.stopAll();
        // Copies the flags from the old controller so init hands them to the new one.
        minimize = mainWindowController.isMinimize();
        tableView = mainWindowController.isTableView();
        mainStage.hide();
        Scene scene = init(mainStage);
        mainStage.setScene(scene);
        // The configuration object, path and file history survive the rebuild; only the window and
        // controller are new.
        mainWindowController.setNetworkConfig(networkConfig);
        mainWindowController.reload();
        mainStage.show();
    }

    void minimize() {
        // Iconifies or restores the stage according to the controller's minimize flag.
        mainStage.setIconified(mainWindowController.isMinimize());
    }

    /**
     * Store networkConfig to the path of the last opened one.
     */
    void storeNetworkConfig() {
        // Saves to the recorded path, which is empty after openSampleConfig.
        storeNetworkConfig(networkConfigPath);
    }

    /**
     * Method to check is license has been agreed.
     *
     * @return true when license has been agreed, otherwise false.
     */
    public boolean isLicenseAgreed() {
        return licenseAgreed;
    }

    /**
     * Sets the flag that agreeing license has been done at least once.
     *
     * @param licenseAgreed true if license has been agreed, otherwise false.
     */
    public void setLicenseAgreed(boolean licenseAgreed) {
        this.licenseAgreed = licenseAgreed;
    }

    /**
     * Changes the command in startUtilities, which storeApplicationParameter persists.
     */
    void setPingCmd(String pingCmd) {
        getStartUtilities().setPingCmd(pingCmd);
    }

    void setTelnetCmd(String telnetCmd) {
        getStartUtilities().setTelnetCmd(telnetCmd);
    }

    void setSSHCmd(String sshCmd) {
        getStartUtilities().setSSHCmd(sshCmd);
    }

    public AppletLauncherManager getAppletLauncherManager() {
        return appletLauncherManager;
    }

    StartUtilities getStartUtilities() {
        return startUtilities;
    }

    /**
     * Duplicates are not filtered. Example: with four entries [d, c, b, a], inserting e drops a
     * from the tail and gives [e, d, c, b].
     */
    void insertIntoFileHistory(String path) {
        LOGGER.finest(path);
        if (fileHistory.size() >= HISTORY_SIZE) {
            fileHistory.removeLast();
        }
        fileHistory.push(path);
        LOGGER.finest(Arrays.toString(fileHistory.toArray(new String[0])));
    }
}
