/*
 * Shows the configured devices as a grid of icon buttons, three to a row, and lets the user open,
 * ping, telnet to, SSH to or delete a device from that grid. The owning SelectionPaneController
 * injects the shared NetworkConfig, launcher, utilities, stage and parent through the package
 * setters. reload rebuilds every button from NetworkConfig's device list. Each button keeps its
 * DeviceInfo as user data, so its own action handler and the handlers of its context menu can find
 * the device again. The delete icon changes NetworkConfig directly and also takes the button out
 * of the grid.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class SelectionPaneCenterGridController implements Initializable {

  @FXML
  private GridPane mainPane;

  /**
   * Supplies the LoadPanel passed to every applet launch; it must be set before a button or the
   * GUI menu item is used.
   */
  private SelectionPaneController parent;
  private WindowListener          windowListener;
  private NetworkConfig           networkConfig;
  private AppletLauncherManager   appletLauncherManager;
  private StartUtilities          startUtilities;
  private Stage                   mainStage;

  /**
   * Initializes the controller class.
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
  }

  void setParent(SelectionPaneController parent) {
    this.parent = parent;
  }

  /**
   * Throws away all existing buttons and builds new ones from the current device list, so it is
   * run in full each time. networkConfig must be set first. An empty list leaves the grid empty
   * because the outer loop never runs.
   */
  final void reload() {
    mainPane.getChildren().clear();

    int row = 0;
    List<DeviceInfo> historyList = networkConfig.getDeviceList();
    // Lay the devices out three per row
    for (int index = 0; index < historyList.size();) {
      for (int col = 0; col < 3; col++) {
        // index is advanced only at the bottom of the inner loop. Five devices give row 0 with
        // columns 0 to 2, then row 1 with columns 0 and 1.
        final DeviceInfo dev = historyList.get(index);
        final String imageFileName = dev.imageFileNameProperty().get();

        // The icon is looked up on the classpath under the directory named by CompanyDefaults plus
        // the device's image file name. A missing resource is only reported and does not stop the
        // build.
        InputStream imageStream = getClass().getResourceAsStream(CompanyDefaults.getString("HIVIEW_DEVICE_ICON_PATH") + imageFileName);
        if (imageStream == null) {
          System.err.println("Image cannot be found: " + imageFileName);
        }

        // Falls back to an empty Label, so a device with no icon still gets a button.
        Node node = imageStream == null ? new Label() : new ImageView(new Image(imageStream));
        // The button caption is the product name, then the address on a second line.
        String name = dev.productNameProperty().get() + "\n" + dev.getAddress().toString();
        final MiniIconAnimationButton button = new MiniIconAnimationButton(name, node, new ImageView(new Image(getClass().getResourceAsStream("/data/image/delete2.png"))));
        // The device is stored on the button so that the action handler and the context menu can
        // get it back from the event source.
        button.setUserData(dev);
        button.imageView.setOnMouseClicked(new EventHandler<MouseEvent>() {

          @Override
          public void handle(MouseEvent event) {
            // Removes the device from the shared configuration, then detaches this button from
            // whatever GridPane still holds it. The null check covers a button that is no longer
            // in any grid.
            networkConfig.removeDevice(dev);
            GridPane parentPane = (GridPane) button.getParent();
            if (parentPane != null) {
              parentPane.getChildren().remove(button);
            }
          }
        });
        button.setOnAction(new EventHandler<ActionEvent>() {

          @Override
          public void handle(ActionEvent event) {
            // Reads the device back from the clicked button's user data. Here that is the same
            // object as the captured dev.
            DeviceInfo dev = (DeviceInfo) ((Button) event.getSource()).getUserData();
            String address = dev.getAddress().toString();
            appletLauncherManager.startAppletLauncher(address, parent.getLoadPanel(), windowListener, true);
          }
        });

        // The columns should be filled as far as possible
        button.setContextMenu(getContextMenu(button));
        GridPane.setHgrow(button, Priority.ALWAYS);
        GridPane.setVgrow(button, Priority.ALWAYS);
        GridPane.setConstraints(button, col, row);
        mainPane.getChildren().add(button);
        // When the last device has been placed, this ends the current row early. The outer loop's
        // condition then stops the rebuild, so a partial last row causes no out-of-range get.
        if (++index == historyList.size()) break;
      }

      row++;
    }
  }

  protected void addWindowListener(WindowListener windowListener) {
    this.windowListener = windowListener;
  }

  /**
   * Builds a separate menu for each button with four items: GUI, Ping, Telnet and SSH. Each item
   * stores the button as user data and reaches the device through the button's own user data.
   */
  private ContextMenu getContextMenu(final MiniIconAnimationButton button) {
    ContextMenu contextMenu = new ContextMenu();
    MenuItem item;

    item = new MenuItem("GUI");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/preferences.png"))));
    item.setUserData(button);
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        DeviceInfo dev = (DeviceInfo) ((MiniIconAnimationButton) menuItem.getUserData()).getUserData();
        String address = dev.getAddress().toString();
        appletLauncherManager.startAppletLauncher(address, parent.getLoadPanel(), windowListener, true);
      }
    });
    contextMenu.getItems().add(item);

    item = new MenuItem("Ping");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/megaphone.png"))));
    item.setUserData(button);
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        DeviceInfo device = (DeviceInfo) ((MiniIconAnimationButton) menuItem.getUserData()).getUserData();

        try {
          // Ping is the only action that receives mainStage. An IOException is reported in an
          // information dialog with no owner window.
          startUtilities.ping(device.getURL().getHost(), mainStage);
        }
        catch (IOException ex) {
          OptionPane.showInformationDialog(null, "Start failed", "Information");
        }
      }
    });
    contextMenu.getItems().add(item);

    item = new MenuItem("Telnet");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/console.png"))));
    item.setUserData(button);
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        DeviceInfo device = (DeviceInfo) ((MiniIconAnimationButton) menuItem.getUserData()).getUserData();

        try {
          startUtilities.telnet(device.getURL().getHost());
        }
        catch (IOException ex) {
          OptionPane.showInformationDialog(null, "Start failed", "Information");
        }
      }
    });
    contextMenu.getItems().add(item);

    item = new MenuItem("SSH");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/console_lock.png"))));
    item.setUserData(button);
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        DeviceInfo device = (DeviceInfo) ((MiniIconAnimationButton) menuItem.getUserData()).getUserData();

        final DeviceInfo sshDevice = device;
        // The SSH start is queued on the AWT event dispatch thread, so the JavaFX handler returns
        // at once. sshDevice is final so the anonymous Runnable can capture it. Failures are
        // reported from inside that later run.
        EventQueue.invokeLater(new Runnable() {

          @Override
          public void run() {
            try {
              startUtilities.ssh(sshDevice.getURL().getHost());
            }
            catch (IOException ex) {
              OptionPane.showInformationDialog(null, "Start failed", "Information");
            }
          }
        });
      }
    });
    contextMenu.getItems().add(item);

    return contextMenu;
  }

  void setNetworkConfig(NetworkConfig networkConfig) {
    this.networkConfig = networkConfig;
  }

  void setAppletLauncherManager(AppletLauncherManager appletLauncherManager) {
    this.appletLauncherManager = appletLauncherManager;
  }

  void setStartUtilities(StartUtilities startUtilities) {
    this.startUtilities = startUtilities;
  }

  void setMainStage(Stage mainStage) {
    this.mainStage = mainStage;
  }
}
