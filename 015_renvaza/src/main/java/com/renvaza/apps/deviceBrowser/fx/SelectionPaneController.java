/*
 * Parent controller for the device selection area. It holds the grid view, the table view, a
 * DeviceActionController and a LoadPanel stacked over them. It passes each injected dependency on
 * to the child controllers, since they do not get them any other way. It also registers itself as
 * a NetworkConfig listener, so that both views are rebuilt whenever the configuration reports a
 * change. Only one of grid and table is visible at a time.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * FXML Controller class
 */
public class SelectionPaneController implements Initializable, NetworkConfigListener {

  @FXML
  private StackPane root;

  /**
   * This one instance is shared by the applet launches of both views and by
   * DeviceActionController.
   */
  private final LoadPanel loadPane = new LoadPanel();

  /**
   * Controllers of the included views, injected by the FXMLLoader through
   * their fx:id.
   */
  @FXML
  private SelectionPaneCenterGridController selectionPaneCenterGridController;

  @FXML
  private SelectionPaneCenterTableController selectionPaneCenterTableController;

  @FXML
  DeviceActionController deviceActionController;

  @FXML
  private GridPane selectionPaneCenterGrid;

  @FXML
  private VBox selectionPaneCenterTable;

  private AppletLauncherManager appletLauncherManager;

  /**
   * Initializes the controller class.
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Added last to the StackPane, so it is drawn above the included views.
    root.getChildren().add(loadPane);
    // The grid is the visible view at start.
    selectionPaneCenterTable.setVisible(false);

    deviceActionController.setLoadPanel(getLoadPanel());
    // The child controllers have been injected by the time initialize runs, so they can be given
    // their parent here.
    selectionPaneCenterGridController.setParent(this);
    selectionPaneCenterTableController.setParent(this);
  }

  void reload() {
    selectionPaneCenterGridController.reload();
    selectionPaneCenterTableController.reload();
  }

  void showTableView(boolean show) {
    selectionPaneCenterGrid.setVisible(!show);
    selectionPaneCenterTable.setVisible(show);
  }

  @Override
  public void configChanged() {
    // reload rebuilds scene graph content, which must happen on the JavaFX application thread.
    // runLater queues it there whatever thread reports the change.
    Platform.runLater(new Runnable() {

      @Override
      public void run() {
        reload();
      }
    });
  }

  protected LoadPanel getLoadPanel() {
    return loadPane;
  }

  protected void addWindowListener(WindowListener windowListener) {
    selectionPaneCenterGridController.addWindowListener(windowListener);
    selectionPaneCenterTableController.addWindowListener(windowListener);
    deviceActionController.addWindowListener(windowListener);
  }

  void setNetworkConfig(NetworkConfig networkConfig) {
    // Registers this controller for change notices, then hands the same config to all three child
    // controllers.
    networkConfig.addListener(this);
    deviceActionController.setNetworkConfig(networkConfig);
    selectionPaneCenterTableController.setNetworkConfig(networkConfig);
    selectionPaneCenterGridController.setNetworkConfig(networkConfig);
  }

  void setAppletLauncherManager(AppletLauncherManager appletLauncherManager) {
    deviceActionController.setAppletLauncherManager(appletLauncherManager);
    selectionPaneCenterTableController.setAppletLauncherManager(appletLauncherManager);
    selectionPaneCenterGridController.setAppletLauncherManager(appletLauncherManager);
  }

  void setStartUtilities(StartUtilities startUtilities) {
    selectionPaneCenterGridController.setStartUtilities(startUtilities);
    selectionPaneCenterTableController.setStartUtilities(startUtilities);
    deviceActionController.setStartUtilities(startUtilities);
  }

  /**
   * Only the table's selection counts. Grid buttons are deleted through their own icon.
   */
  void deleteSelectedDevices() {
    selectionPaneCenterTableController.deleteSelectedDevices();
  }

  void setMainStage(Stage mainStage) {
    selectionPaneCenterGridController.setMainStage(mainStage);
    selectionPaneCenterTableController.setMainStage(mainStage);
    deviceActionController.setMainStage(mainStage);
  }
}
