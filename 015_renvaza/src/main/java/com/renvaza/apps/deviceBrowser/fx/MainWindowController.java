/*
 * Runs the main window of a JavaFX device browser: it wires menu actions to the MainApplication
 * object, builds the secondary modal stages once in initialize, and keeps the delete menu items in
 * step with the shared NetworkConfig. FXML injection and initialize come first, then setMainStage
 * and setMainApplication, then setNetworkConfig, because later steps use the main application and
 * the sub-controllers. As a WindowListener it hears from the selection and scan panes when a
 * device window opens or closes, updating that device's call count and open flag before resorting
 * and reloading. Closing asks to save a modified configuration, then stores parameters and stops
 * launched applets and start utilities.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.FileUtilities;
import com.renvaza.common.utils.exelauncher.StdInOutExeLauncher;
import com.renvaza.common.utils.helpsystem.HelpSystem;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class MainWindowController implements Initializable, WindowListener, NetworkConfigListener {

  /**
   * Exit code passed to System.exit both by the close menu action and by closing the license
   * window.
   */
  private static final int EXIT_STATUS = 1;

  private static final String URL_BELDENSOLUTIONS = "http://www.company-site.example";

  private static final String URL_INDUSTRIALHIVISION = "http://www.product-site.example";

  /**
   * Created lazily and shared by every file dialog in this class; each save or open dialog
   * replaces its extension filters before showing.
   */
  private static FileChooser FILE_CHOOSER;

  private Stage mainStage;

  private MainApplication mainApplication;

  private Stage licenseAgreementStage;

  private Stage externalApplicationStage;

  private Stage aboutStage;

  private Stage cacheStage;

  private Stage optionsStage;

  Stage configurationStage;

  /**
   * Order matters: initLanguage assigns entries by toggle index, so the first language toggle gets
   * GERMANY and the second ENGLISH; a third toggle would make get(i) throw
   * IndexOutOfBoundsException.
   */
  private static final List<Locale> supportedLanguages = new ArrayList<Locale>();

  /**
   * Loaded once with the default locale at construction; the init methods read this field, not the
   * bundle passed to initialize.
   */
  private ResourceBundle rb = ResourceBundle.getBundle("com.renvaza.apps.deviceBrowser.Resources");

  private ExternalApplicationPaneController externalApplicationController;

  private CachedDevicesController cachedDevicesController;

  private OptionsWindowController optionsWindowController;

  ConfigurationPaneController configurationPaneController;

  private static final Logger LOGGER = Logger
          .getLogger(MainWindowController.class.getPackage().getName());

  static {
    supportedLanguages.add(Locale.GERMANY);
    supportedLanguages.add(Locale.ENGLISH);
  }

  /**
   * The initial directory is set only when the chooser is first created.
   */
  private static FileChooser getFileChooser() {
    if (FILE_CHOOSER == null) {
      FILE_CHOOSER = new FileChooser();
      FILE_CHOOSER.setInitialDirectory(new File(MainApplication.USER_DIR));
    }
    return FILE_CHOOSER;
  }

  @FXML
  private ToggleGroup toggleGroup;

  @FXML
  SelectionPaneController selectionController;

  @FXML
  private ScanPaneController scanController;

  @FXML
  private MenuItem industrialHivisionMenu;

  @FXML
  private MenuItem beldenSolutionsMenu;

  @FXML
  private MenuItem addToDeviceListMenu;

  @FXML
  private MenuItem deleteAllDevices;

  @FXML
  private RadioMenuItem tableViewMenu;

  @FXML
  private MenuItem fileMenuItem;

  @FXML
  private MenuItem toolsMenuItem;

  @FXML
  private MenuItem settingsMenuItem;

  @FXML
  private MenuItem helpMenuItem;

  @FXML
  private Menu openRecentMenu;

  @FXML
  private RadioMenuItem tableViewItem;
  
  @FXML
  private RadioMenuItem tileViewItem;

  @FXML
  private MenuItem deleteSelectedItem;
  
  private NetworkConfig networkConfig;

  public boolean isTableView() {
    return tableViewItem.isSelected();
  }

  public boolean isMinimize() {
    return optionsWindowController.isMinimize();
  }

  private void minimize() {
    mainApplication.minimize();
  }

  /**
   * setSelected alone does not run the item's action handler; fire() dispatches an action event so
   * selected() switches the visible view and updates the delete item.
   */
  public void setTableView(boolean tableView) {
    tableViewItem.setSelected(tableView);
    tableViewItem.fire();
  }

  public void setMinimize(boolean minimize) {
    optionsWindowController.setMinimize(minimize);
  }

  /**
   * Forwards the stage to the injected sub-controllers, so it must run after the FXML has been
   * loaded.
   */
  public void setMainStage(Stage mainStage) {
    this.mainStage = mainStage;
    selectionController.setMainStage(mainStage);
    scanController.setMainStage(mainStage);
  }

  /**
   * Hands the applet launcher manager and start utilities to both panes and gives the scan pane a
   * back-reference to this controller.
   */
  public void setMainApplication(MainApplication mainApplication) {
    this.mainApplication = mainApplication;
    setAppletLauncherManager();
    setStartUtilities(mainApplication.getStartUtilities());
    scanController.setMainWindowController(this);
  }

  public Stage getLicenseAgreementStage() {
    return licenseAgreementStage;
  }

  public ExternalApplicationPaneController getExternalApplicationController() {
    return externalApplicationController;
  }

  @FXML
  void openHelpSystem(ActionEvent event) {
    // The icon name is the configured base name plus 16 plus ".gif", the same 16-pixel file
    // initStageIcon tries first; the help language follows the current default locale.
    HelpSystem.main(new String[] { "-indexFile", "MainHelp.hs", "-help", "", "-icon", CompanyDefaults.getString("HIVIEW_GLOBAL_APPLICATION_ICON_NAME") + 16 + ".gif", "-title", "HiView", "-lang",
      Locale.getDefault().getLanguage(), "-permanentMode", "true" });
  }

  @FXML
  public void closeApplication(ActionEvent event) {
    // Exits only when closeApplication() reports the close was not canceled; System.exit after
    // Platform.exit ends the JVM with EXIT_STATUS even if other threads are still running.
    if (closeApplication()) {
      Platform.exit();
      System.exit(EXIT_STATUS);
    }
  }

  /**
   * Returns true when the user did not cancel the save prompt; only then are application
   * parameters stored and all applets and start utilities stopped, so a canceled close leaves
   * everything running.
   */
  boolean closeApplication() {
    boolean close = !storeNetworkConfig();
    if (close) {
      mainApplication.storeApplicationParameter();

      mainApplication.getAppletLauncherManager().stopAll();
      mainApplication.getStartUtilities().stopAll();

    }
    return close;
  }

  @FXML
  void openSnapshot(ActionEvent event) {
    try {
      // The dialog has no owner window and keeps whatever extension filters the last save or open
      // dialog left on the shared chooser.
      File f = getFileChooser().showOpenDialog(null);
      if (f != null) {
        final String jarName = "msp-03000-13070.jar";

        // Starts a separate Java process whose jar is looked up in the directory given by the
        // deviceBrowser.snapshotDir system property, passing the chosen file's absolute path; any
        // exception shows an error dialog instead.
        final StdInOutExeLauncher launcher = new StdInOutExeLauncher(new String[] { "java", "-jar", System.getProperty("deviceBrowser.snapshotDir", "c:/temp") + "/" + jarName, "-XsnapShot", f.getAbsolutePath(), "-XuserName", "admin", "-Xpassword", "private" });
        launcher.start();
      }
    } catch (Exception ex) {
      OptionPane.showInformationDialog(mainStage, "Snapshot cannot be opened", "Error");
    }
  }

  @FXML
  void openLicenseAgreement(ActionEvent event) {
    licenseAgreementStage.show();
  }

  @FXML
  void selected(ActionEvent event) {
    // Handles both view items: selecting the tile item hides the table and disables deleting
    // selected devices, while selecting the table item shows the table and enables it.
    RadioMenuItem target = (RadioMenuItem) event.getTarget();
    boolean deleteSelectedItemDisabled;
    if (event.getSource().equals(tileViewItem)) {
      deleteSelectedItemDisabled = target.isSelected();
      selectionController.showTableView(!target.isSelected());
    } else {
      deleteSelectedItemDisabled = !target.isSelected();
      selectionController.showTableView(target.isSelected());
    }
    // Before setNetworkConfig runs, networkConfig is null and the emptiness check is skipped; for
    // example, the table view with zero devices still ends with the delete item disabled.
    if(!deleteSelectedItemDisabled && networkConfig != null) deleteSelectedItemDisabled = networkConfig.getDeviceList().isEmpty();
    deleteSelectedItem.setDisable(deleteSelectedItemDisabled);
  }

  @FXML
  void languageSelected(ActionEvent event) {
    RadioMenuItem target = (RadioMenuItem) event.getTarget();
  }

  @FXML
  void openExternalApplicationSettings(ActionEvent event) {
    externalApplicationStage.show();
  }

  @FXML
  void openAbout(ActionEvent event) {
    aboutStage.show();
  }

  @FXML
  public void addToDeviceList(ActionEvent event) {
  }

  @FXML
  public void deleteSelectedDevices(ActionEvent event) {
    selectionController.deleteSelectedDevices();
  }

  @FXML
  public void deleteAllDevices(ActionEvent event) {
    // Copies the list into an array first so removing devices does not change the list being
    // iterated; each removal may trigger configChanged on this listener.
    DeviceInfo[] dd = networkConfig.getDeviceList().toArray(new DeviceInfo[0]);
    for (DeviceInfo d : dd) {
      networkConfig.removeDevice(d);
    }
  }

  @FXML
  public void saveNetworkConfig() {
    mainApplication.storeNetworkConfig();
  }

  @FXML
  public boolean saveNetworkConfigAs() {

    getFileChooser().getExtensionFilters().clear();
    // Clearing then setting leaves exactly one filter on the shared chooser for this dialog.
    getFileChooser().getExtensionFilters().setAll(new FileChooser.ExtensionFilter("HiView config files", "*.hvw"));
    File f = getFileChooser().showSaveDialog(mainStage.getOwner());
    if (f != null) {
      String path = f.getPath();
      // When FileUtilities.hasTypepart reports false, ".hvw" is appended, so choosing net saves as
      // net.hvw.
      if (!FileUtilities.hasTypepart(path)) path += ".hvw";
      // After saving, the path goes into the file history and the recent menu is rebuilt;
      // returning true tells storeNetworkConfig the save happened, while a dismissed dialog
      // returns false.
      mainApplication.storeNetworkConfig(path);
      mainApplication.insertIntoFileHistory(path);
      updateRecentOpenedItems();
      return true;
    }
    return false;
  }

  @FXML
  public void openNetworkConfig(ActionEvent event) {
    getFileChooser().getExtensionFilters().clear();
    // Two filters are offered, so either file type can be picked.
    getFileChooser().getExtensionFilters().setAll(new FileChooser.ExtensionFilter("HiView config files", "*.hvw"), new FileChooser.ExtensionFilter("HiView 1.0", "HiView.cfg"));
    
    File f = getFileChooser().showOpenDialog(mainStage.getOwner());
    if (f != null) {
      mainApplication.loadNetworkConfig(f.getPath());
      mainApplication.insertIntoFileHistory(f.getPath());
      updateRecentOpenedItems();
    }
    // The selection pane reloads even when the dialog was dismissed.
    selectionController.reload();
  }

  @FXML
  public void openSampleConfig(ActionEvent event) {
    mainApplication.openSampleConfig();
    reload();
  }

  @FXML
  void openDefaultBrowser(ActionEvent event) {
    // The URL comes from the item's user data, which initMenuItems sets on the two link menu
    // items; an item without user data would pass null to URI.create.
    MenuItem item = (MenuItem) event.getSource();
    String url = (String) item.getUserData();
    try {
      // Uses the AWT desktop browser when that action is supported, otherwise falls back to
      // BrowserUtilities; any failure is ignored and nothing opens.
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(URI.create(url));
      } else {
        BrowserUtilities.displayURL(URI.create(url).toURL(), "firefox", false);
      }
    } catch (Exception e) {
      // ignore
    }
  }

  @FXML
  void openCache(ActionEvent event) {
    // The cache folder is walked on every open so the window lists its current contents.
    cachedDevicesController.walkCacheFolder();
    cacheStage.show();
  }

  @FXML
  void openOptionsWindow(ActionEvent event) {

    optionsStage.show();
  }

  /**
   * Stages are built first so their controllers exist; initLanguage must run before initMenuItems
   * because the latter compares each language toggle's user data, which initLanguage sets.
   */
  public void initialize(URL url, ResourceBundle rb) {

    initLicenseAgreementStage();
    initExternalApplicationsStage();
    initAboutStage();
    initCacheStage();
    initOptionsStage();
    initConfigurationStage();

    initLanguage();
    initMenuItems();

    selectionController.addWindowListener(this);
    scanController.addWindowListener(this);
  }

  private void initAboutStage() {
    aboutStage = new Stage();
    initStageIcon(aboutStage);
    aboutStage.setResizable(false);
    // Application-modal, so the other windows take no input until this stage closes.
    aboutStage.initModality(Modality.APPLICATION_MODAL);
    aboutStage.initStyle(StageStyle.UTILITY);
    aboutStage.setTitle(rb.getString("aboutWindow.title"));
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("aboutPane.fxml"), rb);
      BorderPane pane = (BorderPane) loader.load();

      // The FXML's bottom node must be a FlowPane, otherwise this cast throws ClassCastException;
      // the OK button is appended to it in code.
      FlowPane flowPane = (FlowPane) pane.getBottom();

      Button btn = new Button("OK");
      btn.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          aboutStage.close();
        }
      });
      FlowPane.setMargin(btn, new Insets(3, 3, 3, 3));
      flowPane.getChildren().add(btn);
      Scene scene = new Scene(pane);
      initStyleSheet(scene);
      aboutStage.setScene(scene);
    } catch (IOException e) {
    }
  }

  private void initLicenseAgreementStage() {
    licenseAgreementStage = new Stage();
    initStageIcon(licenseAgreementStage);
    licenseAgreementStage.setResizable(false);
    licenseAgreementStage.initModality(Modality.APPLICATION_MODAL);
    licenseAgreementStage.initStyle(StageStyle.UTILITY);
    licenseAgreementStage.setTitle(rb.getString("license.dialogTitle"));
    // Closing the license window through its title bar ends the JVM, the same end result as
    // refusing the license.
    licenseAgreementStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
      @Override
      public void handle(WindowEvent event) {
        System.exit(EXIT_STATUS);
      }
    });

    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/renvaza/apps/deviceBrowser/fx/licenseAgreementPane.fxml"), rb);
      BorderPane pane = (BorderPane) loader.load();

      Scene scene = new Scene(pane);
      initStyleSheet(scene);
      licenseAgreementStage.setScene(scene);
      FlowPane flowPane = (FlowPane) pane.getBottom();

      Button agreedButton = new Button(rb.getString("license.agreeButton.text"));
      agreedButton.setId("dark-blue");
      agreedButton.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          // Agreeing records the choice, closes the license window and asks the main application
          // to open.
          mainApplication.setLicenseAgreed(true);
          licenseAgreementStage.close();
          mainApplication.open();
        }
      });
      FlowPane.setMargin(agreedButton, new Insets(3, 3, 3, 3));
      flowPane.getChildren().add(agreedButton);

      Button disagreedButton = new Button(rb.getString("license.disagreeButton.text"));
      disagreedButton.setId("dark-blue");
      disagreedButton.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          // Refusing records the choice and closes both the license window and the main stage, so
          // setMainStage must have run before this button can be used.
          mainApplication.setLicenseAgreed(false);
          licenseAgreementStage.close();
          mainStage.close();
        }
      });
      FlowPane.setMargin(disagreedButton, new Insets(3, 3, 3, 3));
      flowPane.getChildren().add(disagreedButton);

    } catch (IOException e) {
    }
  }

  private void initExternalApplicationsStage() {
    externalApplicationStage = new Stage();
    initStageIcon(externalApplicationStage);
    externalApplicationStage.setTitle(com.renvaza.deviceMgmt.utils.oem.CompanyDefaults.getString("HIVIEW_MAIN_STAGE_TITLE") + "External Applications");
    externalApplicationStage.setResizable(false);
    externalApplicationStage.initModality(Modality.APPLICATION_MODAL);
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("externalApplicationPane.fxml"), rb);
      Scene scene = new Scene((VBox) loader.load());
      initStyleSheet(scene);
      // The controller's ok and cancel buttons are read directly as fields to attach handlers
      // here.
      externalApplicationController = (ExternalApplicationPaneController) loader.getController();
      externalApplicationStage.setScene(scene);

      externalApplicationController.okButton.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          // OK copies the ping, telnet and SSH commands into the main application before hiding;
          // Cancel hides without copying anything.
          mainApplication.setPingCmd(externalApplicationController.getPingCmd());
          mainApplication.setTelnetCmd(externalApplicationController.getTelnetCmd());
          mainApplication.setSSHCmd(externalApplicationController.getSSHCmd());
          externalApplicationStage.hide();
        }
      });

      externalApplicationController.cancelButton.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          externalApplicationStage.hide();
        }
      });
    } catch (IOException e) {
    }
  }

  private void initConfigurationStage() {
    configurationStage = new Stage();
    initStageIcon(configurationStage);
    configurationStage.setTitle(CompanyDefaults.getString("HIVIEW_MAIN_STAGE_TITLE") + "Discovery Configuration");
    configurationStage.setResizable(false);
    configurationStage.initModality(Modality.APPLICATION_MODAL);
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("configurationPane.fxml"), rb);
      Scene scene = new Scene((Parent) loader.load());
      initStyleSheet(scene);
      configurationPaneController = (ConfigurationPaneController) loader.getController();
      // The stage is passed to its controller, as is done for the options and cache windows.
      configurationPaneController.setStage(configurationStage);
      configurationStage.setScene(scene);
    } catch (IOException e) {
    }
  }

  private void initOptionsStage() {
    optionsStage = new Stage();
    initStageIcon(optionsStage);
    optionsStage.setTitle(CompanyDefaults.getString("HIVIEW_MAIN_STAGE_TITLE") + "Options");
    optionsStage.setResizable(false);
    optionsStage.initModality(Modality.APPLICATION_MODAL);
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("optionsWindow.fxml"), rb);
      Scene scene = new Scene((Parent) loader.load());
      initStyleSheet(scene);
      optionsWindowController = (OptionsWindowController) loader.getController();
      optionsWindowController.setStage(optionsStage);
      optionsStage.setScene(scene);
    } catch (IOException e) {
    }
  }

  private void initCacheStage() {
    cacheStage = new Stage();
    initStageIcon(cacheStage);
    cacheStage.setTitle(CompanyDefaults.getString("HIVIEW_MAIN_STAGE_TITLE") + "Cache");
    cacheStage.setResizable(false);
    cacheStage.initModality(Modality.APPLICATION_MODAL);
    try {
      FXMLLoader loader = new FXMLLoader(getClass().getResource("cachedDevices.fxml"), rb);
      Scene scene = new Scene((VBox) loader.load());
      initStyleSheet(scene);
      cachedDevicesController = (CachedDevicesController) loader.getController();
      cachedDevicesController.setStage(cacheStage);
      cacheStage.setScene(scene);
    } catch (IOException e) {
    }
  }

  private void initStyleSheet(Scene scene) {
    // The stylesheet path comes from CompanyDefaults and is resolved relative to this class; if
    // getResource finds nothing, toExternalForm throws NullPointerException.
    scene.getStylesheets().add(getClass().getResource(CompanyDefaults.getString("HIVIEW_GLOBAL_CSS_PATH")).toExternalForm());
  }

  private void initStageIcon(Stage stage) throws ClassCastException {
    List<Image> imageList = new ArrayList<Image>();
    // Each size is tried as base name plus size plus ".gif"; missing files are skipped, so a stage
    // gets between zero and four icons.
    int[] availSizes = new int[] { 16, 32, 48, 64 };
    for (int i : availSizes) {
      InputStream is = getClass().getResourceAsStream(CompanyDefaults.getString("HIVIEW_GLOBAL_APPLICATION_ICON_NAME") + i + ".gif");
      if (is != null) {
        imageList.add(new Image(is));
      }
    }
    stage.getIcons().addAll(imageList);
  }

  private void initLanguage() {
    int i = 0;
    for (Toggle t : toggleGroup.getToggles()) {
      RadioMenuItem item = (RadioMenuItem) t;
      item.setUserData(supportedLanguages.get(i));
      item.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          // Each language item carries its Locale as user data; the JVM default locale is changed
          // before the main application rebuilds, and an IOException shows an error dialog.
          Locale locale = (Locale) ((RadioMenuItem) event.getSource()).getUserData();
          Locale.setDefault(locale);
          try {
            mainApplication.changeLanguage();
          } catch (IOException ex) {
            OptionPane.showInformationDialog(mainStage, "Language cannot be changed", "Error");
          }
        }
      });
      i++;
    }
  }

  private void initMenuItems() {
    String mnemonic = rb.getString("menu.file.mnemonic");
    // The key comes from the bundle's mnemonic string via KeyCode.getKeyCode; ALT_ANY means the
    // accelerator matches whether or not Alt is held.
    fileMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.getKeyCode(mnemonic), KeyCombination.ALT_ANY));

    mnemonic = rb.getString("menuItem.settings.mnemonic");
    settingsMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.getKeyCode(mnemonic), KeyCombination.ALT_ANY));

    mnemonic = rb.getString("menu.tools.mnemonic");
    toolsMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.getKeyCode(mnemonic), KeyCombination.ALT_ANY));

    mnemonic = rb.getString("menu.help.mnemonic");
    helpMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.getKeyCode(mnemonic), KeyCombination.ALT_ANY));

    industrialHivisionMenu.setUserData(URL_INDUSTRIALHIVISION);
    beldenSolutionsMenu.setUserData(URL_BELDENSOLUTIONS);

    // Selects the toggle whose Locale equals the default; with a default of Locale.US ("en_US")
    // neither GERMANY nor ENGLISH ("en") is equal, so no item is selected.
    for (Toggle t : toggleGroup.getToggles()) {
      RadioMenuItem item = (RadioMenuItem) t;
      if (item.getUserData().equals(Locale.getDefault())) {
        item.setSelected(true);
      }
    }

  }

  /**
   * Loads the bundle on each call with the current default locale, so texts follow a language
   * change, unlike the rb field.
   */
  private static String getText(String token) {
    return ResourceBundle.getBundle("com.renvaza.apps.deviceBrowser.Resources").getString(token);
  }

  void updateRecentOpenedItems() {
    LOGGER.fine(Arrays.toString(mainApplication.fileHistory.toArray(new String[0])));
    // The menu is disabled until at least one history entry is added back.
    openRecentMenu.getItems().clear();
    openRecentMenu.setDisable(true);
    // Each entry captures its own path; picking it reloads that file if it still exists, otherwise
    // shows a file-not-found dialog.
    for (final String path : mainApplication.fileHistory) {
      MenuItem menuItem = new MenuItem(path);
      menuItem.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
          File f = new File(path);
          if (f.exists()) {
            mainApplication.loadNetworkConfig(path);
            reload();
          } else {
            OptionPane.showInformationDialog(mainStage.getOwner(), getText("errorText.fileNotFound"), getText("global.string.error"));
          }
        }
      });
      openRecentMenu.getItems().add(menuItem);
      openRecentMenu.setDisable(false);
    }
  }

  @Override
  public void addDevice(DeviceInfo d) {
    networkConfig.addDevice(d);
  }

  @Override
  public void opened(URL address) {
    DeviceInfo device = getDevice(address);
    if (device != null) {
      // The call count is incremented and the open flag set only when a device with a matching
      // address is found.
      device.callsProperty().set(device.callsProperty().get() + 1);
      device.openProperty().set(true);
    }
    // Sorting, reloading and minimizing happen even when no device matched the address.
    networkConfig.sortDevices();
    reload();
    minimize();
  }

  @Override
  public void closed(URL address) {
    DeviceInfo device = getDevice(address);
    if (device != null) {
      // Unlike opened, the view is reloaded only when a device matched.
      device.openProperty().set(false);
      reload();
    }
  }

  void setToolsMenuItemVisible(boolean visible) {
    toolsMenuItem.setVisible(visible);
  }

  /**
   * The emptiness check reads mainApplication.networkConfig, not the parameter, so
   * setMainApplication must have run first; this only disables the delete item and never
   * re-enables it.
   */
  void setNetworkConfig(NetworkConfig networkConfig) {
    this.networkConfig = networkConfig;
    selectionController.setNetworkConfig(networkConfig);

    // Registers this controller so configChanged runs when the configuration changes.
    networkConfig.addListener(this);

    boolean noDevices = mainApplication.networkConfig.getDeviceList().isEmpty();
    if(noDevices){
      deleteSelectedItem.setDisable(true);
    }
  }

  private void setAppletLauncherManager() {
    selectionController.setAppletLauncherManager(mainApplication.getAppletLauncherManager());
    scanController.setAppletLauncherManager(mainApplication.getAppletLauncherManager());
  }

  void setStartUtilities(StartUtilities startUtilities) {
    selectionController.setStartUtilities(startUtilities);
    scanController.setStartUtilities(startUtilities);
  }

  void reload() {
    selectionController.reload();
    // Delete-all is enabled exactly when the device list is non-empty.
    deleteAllDevices.setDisable(mainApplication.networkConfig.getDeviceList().isEmpty());
  }

  private DeviceInfo getDevice(URL address) {
    DeviceInfo d = null;
    for (DeviceInfo dev : networkConfig.getDeviceList()) {
      if (dev.getAddress().equals(address.toString())) {
        d = dev;
        break;
      }
    }
    return d;
  }

  void setDiscoveryEnabled(boolean b) {
    // Discovery turns the add-to-device-list item's visibility on or off.
    addToDeviceListMenu.setVisible(b);
  }

  // Asks to save a modified configuration; returns true if the user canceled.
  boolean storeNetworkConfig() {
    // An unmodified configuration returns false at once without asking.
    boolean canceled = false;
    if (mainApplication.networkConfig.isModified()) {
      final String[] options = new String[] { getText("option.save"), getText("option.dontSave"), getText("option.cancel") };
      // The third option, cancel, is passed as the default choice.
      OptionPane.ReturnType ret = OptionPane.showMessageDialog(mainStage, getText("option.message"), getText("option.title"), OptionPane.OptionType.YES_NO_CANCEL_OPTION, options, options[2]);
      switch (ret) {
      case YES:
        // YES saves to the known path, or falls back to Save As; dismissing that dialog counts as
        // a cancel.
        if (mainApplication.isNetworkConfigPathValid()) {
          saveNetworkConfig();
        } else {
          if (!saveNetworkConfigAs()) {
            canceled = true;
          }
        }
        break;
      case CANCEL:
        canceled = true;
        break;
      // Don't-save and any other answer leave canceled false, so the caller goes on to close.
      default:
        break;
      }
    }
    return canceled;
  }

  @Override
  public void configChanged() {
    // Disables deleting selected devices when the list becomes empty but never re-enables it here;
    // selected() does that, while delete-all follows emptiness both ways.
    boolean noDevices = mainApplication.networkConfig.getDeviceList().isEmpty();
    if(noDevices){
      deleteSelectedItem.setDisable(true);
    }
    deleteAllDevices.setDisable(noDevices);
  }
}
