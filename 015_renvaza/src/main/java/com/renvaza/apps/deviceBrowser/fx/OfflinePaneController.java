/*
 * Fills a table with the application versions found as files in an offline directory, and starts
 * the selected ones as separate Java processes in offline mode. At initialize, generateDataInMap
 * lists the directory and parses each file name into a Version. It then builds one row map per
 * version, holding an image resource path, the product and a dotted version string. The column
 * cell value factories read those row maps by key. open maps each selected row index back to
 * availVersions by position to find the file it launches.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.common.utils.exelauncher.StdInOutExeLauncher;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.MapValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class OfflinePaneController implements Initializable {

    @FXML
    private Button openButton;
    @FXML
    private TableView tableView;
    /**
     * Versions parsed from the offline directory, in the same order as the table rows built from
     * them; open turns a selected row index back into an entry here, so both must keep the same
     * order.
     */
    private List<Version> availVersions = new ArrayList<>();

    @FXML
    private TableColumn<Map, String> imageCol;
    @FXML
    private TableColumn<Map, String> productCol;
    @FXML
    private TableColumn<Map, String> versionCol;

    /**
     * Prefix-to-image pairs, searched in order with the first match winning, so a longer prefix
     * must come before a shorter one it starts with: product "rsr1" matches "rsr" before "rs", and
     * "m1000x" matches "m1000" before "m100".
     */
    private static final String[][] IMAGE_MAP = new String[][]{
        new String[]{"pm", "ms4128-5.png"},
        new String[]{"m4002", "mach4002-48-4g.png"},
        new String[]{"mice", "ms30-08.png"},
        new String[]{"rsr", "rs-rugged.png"},
        new String[]{"rsp", "rsp.png"},
        new String[]{"msp", "MSP.png"},
        new String[]{"rs", "rs-24.png"},
        new String[]{"om", "octopus-8m.png"},
        new String[]{"eagle", "eagle_ruggedized.png"},
        new String[]{"mar", "mar.png"},
        new String[]{"m1000", "mar.png"},
        new String[]{"m100", "mach100.png"},
        new String[]{"os", "octopus-8m.png"},
        new String[]{"oct", "octopus-8m.png"},
        new String[]{"ees", "ees.png"}
    };

    /**
     * Keys of each row map; the column cell value factories read the same keys, so a row value
     * reaches its column only through these letters.
     */
    private static final String ImageMapKey = "A";
    private static final String ProductMapKey = "B";
    private static final String VersionMapKey = "C";

    private ObservableList<Map> tableData;

    public static final String EAGLE_ICON = "eagle_ruggedized.png";
    public static final String OCTOPUS_ICON = "octopus-8m.png";
    public static final String IHIVISION_ICON = "ihivision.png";
    public static final String RAILSWITCHRUGGED_ICON = "rs-rugged.png";
    public static final String RAILSWITCH_ICON = "rs-24.png";
    public static final String POWERMICE_ICON = "ms4128-5.png";
    public static final String MACH4000_ICON = "mach4002-48-4g.png";
    public static final String MICE_ICON = "ms30-08.png";
    public static final String MACHRUGGEDSWITCH_ICON = "mar.png";
    public static final String RSP_ICON = "rsp.png";
    public static final String MSP_ICON = "MSP.png";
    public static final String MACH3000_ICON = "mach3002.png";
    public static final String EES_ICON = "ees.png";
    public static final String RS2_ICON = "rs2.png";
    public static final String MACH100_ICON = "mach100.png";

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // getItems returns the table's own list, so rows added to it appear in the table directly.
        tableData = tableView.getItems();
        tableData.addAll(generateDataInMap());

        imageCol.setCellValueFactory(new MapValueFactory(ImageMapKey));
        productCol.setCellValueFactory(new MapValueFactory(ProductMapKey));
        versionCol.setCellValueFactory(new MapValueFactory(VersionMapKey));

        // Multiple selection lets open launch several versions in one action.
        tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        Callback<TableColumn<Map, String>, TableCell<Map, String>> stringCellFactory
                = (TableColumn<Map, String> p) -> new TextFieldTableCell(new StringConverter() {
            @Override
            public String toString(Object t) {
                return t.toString();
            }

            @Override
            public Object fromString(String string) {
                return string;
            }
        });

        imageCol
                .setCellFactory(new Callback<TableColumn<Map, String>, TableCell<Map, String>>() {
                    @Override
                    public TableCell<Map, String> call(TableColumn<Map, String> p) {
                        // A new image is loaded on each update, because a cell is reused for other
                        // rows; super.updateItem runs first so that the cell's item and empty
                        // state are current.
                        TableCell<Map, String> cell = new TableCell<Map, String>() {
                            @Override
                            protected void updateItem(String item, boolean empty) {
                                super.updateItem(item, empty);
                                // item is an absolute classpath path, so resolution does not
                                // depend on this class's package. A missing image shows none.
                                InputStream image = item == null ? null : this.getClass().getResourceAsStream(item);
                                if (image != null) {
                                    ImageView imageview = new ImageView();
                                    imageview.setImage(new Image(image));
                                    setGraphic(imageview);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };

                        return cell;

                    }

                });

    }

    /** Directory of the offline jar files: system property deviceBrowser.offlineDir. */
    static final String OFFLINE_DIR = System.getProperty("deviceBrowser.offlineDir", "c:/tmp");

    private ObservableList<Map> generateDataInMap() {
        File f = new File(OFFLINE_DIR);
        // A missing directory is only reported; listFiles then returns null and the table stays
        // empty.
        if (!f.exists()) {
            System.out.println("Directory  " + OFFLINE_DIR + " does not exist for offline jarfiles");
        }
        // Every entry whose name does not start with "START" is tried, including subdirectories;
        // names the Version parser does not accept are dropped below.
        File[] jars = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().startsWith("START");
            }
        });

        if (jars != null) {
            for (File jar : jars) {
                try {
                    // A name that matches no version pattern gives null and no row.
                    Version version = Version.createFromFileName(jar.getName());
                    if (version != null) {
                        availVersions.add(version);
                    }
                } catch (IllegalArgumentException e) {
                    // A name the parser rejects is printed and skipped, so one bad file does not
                    // stop the rest.
                    e.printStackTrace();
                }

            }
        }

        ObservableList<Map> allData = FXCollections.observableArrayList();
        for (int i = 0; i < availVersions.size(); i++) {
            Map<String, String> dataRow = new HashMap<String, String>();
            String product = availVersions.get(i).product;
            // With no matching prefix this stays null, and the row gets no image.
            String imageFileName = null;
            for (int j = 0; j < IMAGE_MAP.length; j++) {
                String[] mapping = IMAGE_MAP[j];
                if (product.startsWith(mapping[0])) {
                    imageFileName = mapping[1];
                    break;
                }
            }
            // The image file name is joined to an absolute classpath folder: a product starting
            // with "rs" gets the path ending in "/images/rs-24.png".
            dataRow.put(ImageMapKey, imageFileName == null ? null : "/com/renvaza/products/apps/hiview/images/" + imageFileName);
            dataRow.put(ProductMapKey, availVersions.get(i).product);
            // The version is shown as major.minor.bugfix: 9, 0 and 2 give "9.0.2".
            dataRow.put(VersionMapKey, availVersions.get(i).major + "." + availVersions.get(i).minor + "." + availVersions.get(i).bugfix);
            allData.add(dataRow);
        }

        return allData;
    }

    @FXML
    private void open(ActionEvent event) {

        // Selected indices are row positions, and the row order matches availVersions.
        for (Object row : this.tableView
                .getSelectionModel()
                .getSelectedIndices()) {
            try {
                // row is an Integer index, so its text parses back to the same number.
                Version version = availVersions.get(Integer.parseInt(row.toString()));
                String cmd = "java -jar " + OFFLINE_DIR + "/" + version.getFileName() + " -Xoffline";
                System.out.println(cmd);
                // The launcher receives the command as separate arguments; cmd above is only
                // printed. Each selected row starts its own process.
                StdInOutExeLauncher launcher = new StdInOutExeLauncher(new String[]{"java", "-jar", OFFLINE_DIR + "/" + version.getFileName(), "-Xoffline"});
                launcher.start();
            } catch (Exception ex) {
                // A failure for one row is printed and the loop goes on with the next selection.
                ex.printStackTrace();
            }

        }

    }

}
