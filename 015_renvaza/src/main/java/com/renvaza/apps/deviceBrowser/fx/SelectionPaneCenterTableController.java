/*
 * Shows the same device list as a sortable multi-select table with icon, name, address and open
 * columns, and runs the GUI, Ping, Telnet and SSH actions on the selected rows. initialize wires
 * the columns, cell factories, context menu and double-click. reload copies NetworkConfig's device
 * list into the table's own item list and resizes the name column. Dependencies are injected by
 * SelectionPaneController through the package setters. The nested comparator orders the address
 * column by host value, then by port, instead of as plain strings.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

public class SelectionPaneCenterTableController implements Initializable {

  @FXML
  private TableView                          tableView;

  @FXML
  private TableColumn<DeviceInfo, String>    imageColumn;

  @FXML
  private TableColumn<DeviceInfo, String>    nameColumn;

  @FXML
  private TableColumn<DeviceInfo, String>    addressColumn;

  @FXML
  private TableColumn<DeviceInfo, Boolean>   openColumn;

  /**
   * This is the TableView's own items list, taken in initialize. Changing it changes the rows
   * shown.
   */
  private ObservableList<DeviceInfo>         tableData;

  private SelectionPaneController            parent;
  private WindowListener                     windowListener;
  private NetworkConfig                      networkConfig;
  private AppletLauncherManager              appletLauncherManager;
  private StartUtilities                     startUtilities;
  private Stage                              mainStage;

  void setParent(SelectionPaneController parent) {
    this.parent = parent;
  }

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Writes to tableData go straight to the table. initialize must therefore run before reload.
    tableData = tableView.getItems();

    // PropertyValueFactory resolves each column by property name on DeviceInfo. A renamed property
    // would leave that column blank.
    imageColumn.setCellValueFactory(new PropertyValueFactory<DeviceInfo, String>("imageFileName"));
    nameColumn.setCellValueFactory(new PropertyValueFactory<DeviceInfo, String>("productName"));
    addressColumn.setCellValueFactory(new PropertyValueFactory<DeviceInfo, String>("address"));

    addressColumn.setComparator(new URLAsStringComparator());
    openColumn.setCellValueFactory(new PropertyValueFactory<DeviceInfo, Boolean>("open"));

    // Image column
    imageColumn.setCellFactory(new Callback<TableColumn<DeviceInfo, String>, TableCell<DeviceInfo, String>>() {

      @Override
      public TableCell<DeviceInfo, String> call(TableColumn<DeviceInfo, String> column) {
        TableCell<DeviceInfo, String> cell = new TableCell<DeviceInfo, String>() {

          @Override
          protected void updateItem(String imageFileName, boolean empty) {
            super.updateItem(imageFileName, empty);
            if (imageFileName != null) {
              ImageView imageview = new ImageView();
              InputStream imageStream = getClass().getResourceAsStream(CompanyDefaults.getString("HIVIEW_DEVICE_ICON_PATH") + imageFileName);
              if (imageStream == null) {
                System.err.println("Image cannot be found: " + imageFileName);
              }
              else {
                imageview.setImage(new Image(imageStream));
              }
              setGraphic(imageview);
              setAlignment(Pos.CENTER);
            }
            else {
              setGraphic(null);
            }
          }
        };
        return cell;
      }
    });

    openColumn.setCellFactory(CheckBoxTableCell.<DeviceInfo> forTableColumn(openColumn));

    tableView.setContextMenu(getContextMenu());

    tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    tableView.setOnMousePressed(new EventHandler<MouseEvent>() {

      @Override
      public void handle(MouseEvent event) {
        // A double click with the primary button opens the GUI for the selection. This applies the
        // same one-device rule as the GUI menu item.
        if (event.isPrimaryButtonDown() && (event.getClickCount() == 2)) {
          openGUI();
        }
      }
    });

    // Calculate min width columns
    for (Object tableColumnObject : tableView.getColumns()) {
      // The minimum width is the header text's rendered width plus 30. The snapshot renders the
      // Text outside any scene before its layout bounds are read.
      TableColumn col = (TableColumn) tableColumnObject;
      Text t = new Text(col.getText());
      t.snapshot(null, null);
      col.setMinWidth(t.getLayoutBounds().getWidth() + 30);
    }
  }

  /**
   * With more than one selected row it shows a message and launches nothing. With no selection the
   * loop does nothing. Only exactly one selected device is launched.
   */
  private void openGUI() {
    ObservableList<DeviceInfo> selection = tableView.getSelectionModel().getSelectedItems();
    if (selection.size() > 1) {
      OptionPane.showInformationDialog(getContextMenu().getOwnerWindow(), "Only one device can be selected.", "Information");
    }
    else {
      for (DeviceInfo d : selection) {
        appletLauncherManager.startAppletLauncher(d.getAddress().toString(), parent.getLoadPanel(), windowListener, true);
      }
    }
  }

  /**
   * networkConfig must be set before this runs.
   */
  void reload() {
    tableData.clear();
    tableData.setAll(networkConfig.getDeviceList());
    calculatePrefColumnSize();
  }

  /**
   * The preferred width is the widest product name plus 10. For example, names 80 and 120 wide
   * give 130. An empty table sets it to 0.
   */
  private void calculatePrefColumnSize() {
    // Calculate prefWidth for name column
    TableColumn col = nameColumn;
    double maxSize = 0;
    for (DeviceInfo device : tableData) {
      Text t = new Text(device.productNameProperty().get());
      t.snapshot(null, null);
      maxSize = Math.max(maxSize, t.getLayoutBounds().getWidth() + 10);
    }
    col.setPrefWidth(maxSize);
  }

  protected void addWindowListener(WindowListener windowListener) {
    this.windowListener = windowListener;
  }

  void setNetworkConfig(NetworkConfig networkConfig) {
    this.networkConfig = networkConfig;
  }

  void setAppletLauncherManager(AppletLauncherManager appletLauncherManager) {
    this.appletLauncherManager = appletLauncherManager;
  }

  /**
   * Unlike the grid, this single menu acts on the table's current selection when an item is
   * chosen, not on a fixed device.
   */
  private ContextMenu getContextMenu() {
    ContextMenu contextMenu = new ContextMenu();
    MenuItem item;

    item = new MenuItem("GUI");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/preferences.png"))));
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        openGUI();
      }
    });
    contextMenu.getItems().add(item);

    item = new MenuItem("Ping");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/megaphone.png"))));
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        try {
          ObservableList<DeviceInfo> selection = tableView.getSelectionModel().getSelectedItems();
          // The loop shares one try block. The first IOException skips the remaining selected
          // devices and shows a single dialog. Telnet below behaves the same way.
          for (DeviceInfo d : selection) {
            startUtilities.ping(d.getURL().getHost(), mainStage);
          }
        }
        catch (IOException ex) {
          OptionPane.showInformationDialog(null, "Start failed", "Information");
        }
      }
    });
    contextMenu.getItems().add(item);

    item = new MenuItem("Telnet");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/console.png"))));
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        try {
          ObservableList<DeviceInfo> selection = tableView.getSelectionModel().getSelectedItems();
          for (DeviceInfo d : selection) {
            startUtilities.telnet(d.getURL().getHost());
          }
        }
        catch (IOException ex) {
          OptionPane.showInformationDialog(null, "Start failed", "Information");
        }
      }
    });
    contextMenu.getItems().add(item);

    item = new MenuItem("SSH");
    item.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/renvaza/apps/deviceBrowser/icon/small/console_lock.png"))));
    item.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {
        ObservableList<DeviceInfo> selection = tableView.getSelectionModel().getSelectedItems();
        // SSH queues a separate AWT task for each selected device. Each failure is caught and
        // shown inside its own task, so one failure does not stop the others.
        for (DeviceInfo d : selection) {
          final DeviceInfo device = d;
          EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
              try {
                startUtilities.ssh(device.getURL().getHost());
              }
              catch (IOException ex) {
                OptionPane.showInformationDialog(null, "Start failed", "Information");
              }
            }
          });
        }
      }
    });
    contextMenu.getItems().add(item);

    return contextMenu;
  }

  void setStartUtilities(StartUtilities startUtilities) {
    this.startUtilities = startUtilities;
  }

  /**
   * Only removes the devices from NetworkConfig. The table's rows change only when it is reloaded.
   */
  void deleteSelectedDevices() {
    ObservableList<DeviceInfo> selection = tableView.getSelectionModel().getSelectedItems();
    for (DeviceInfo d : selection) {
      networkConfig.removeDevice(d);
    }
  }

  void setMainStage(Stage mainStage) {
    this.mainStage = mainStage;
  }

  /**
   * Compares address strings by parsing both as URLs. A string that fails to parse, or a host that
   * InetAddress.getByName cannot resolve, ends in a RuntimeException during sorting.
   */
  static class URLAsStringComparator implements Comparator<String> {

    public URLAsStringComparator() {
    }

    @Override
    public int compare(String o1, String o2) {
      try {
        URL u1 = new URL(o1);
        URL u2 = new URL(o2);
        int hostDiff = 0;

        // Hosts are compared first, by the long values InetAddressUtility gives for the resolved
        // addresses.
        if ((hostDiff = Long.compare(InetAddressUtility.getLong(InetAddress.getByName(u1.getHost())), InetAddressUtility.getLong(InetAddress.getByName(u2.getHost())))) != 0) return hostDiff;
        // On equal hosts the ports decide. Ports 80 and 8080 give -8000, so 80 sorts first. A URL
        // without a port has port -1, so it sorts before any explicit port.
        return u1.getPort() - u2.getPort();
      }
      catch (MalformedURLException | UnknownHostException ex) {
        throw new RuntimeException(ex);
      }
    }
  }

}
