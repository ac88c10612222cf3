/*
 * Lists the device jars cached in the "cache" folder under the working directory in a multi-select
 * table, shows their total size in megabytes and deletes selected entries. walkCacheFolder
 * rebuilds the table and the size from disk, and deleteSelected deletes and then calls it again.
 * Each entry pairs a main jar with a START jar whose name contains the main jar's prefix before
 * its first underscore. setStage must be called before close or before a failed delete shows its
 * dialog.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class CachedDevicesController implements Initializable {

    @FXML
    private TableView tableView;
    @FXML
    private TableColumn deviceColumn;
    @FXML
    private TableColumn softwareColumn;
    @FXML
    private Button deleteSelectedButton;
    @FXML
    private Button deleteAllButton;
    @FXML
    private Label cacheSizeLabel;
    private Stage stage;
    /**
     * Reset at the start of each walk, then increased both by the main jars and by each START jar
     * that findStartJar matches.
     */
    private long cacheSize = 0;
    private ObservableList<CacheEntry> tableData;
    private static final String USER_DIR = System.getProperty("user.dir");
    private static final String WEBIF_CACHE_DIR = "cache";
    private static final long MEGABYTE = 1024L * 1024L;
    /**
     * Main jars are names ending in "jar" that do not start with "START"; START jars are the
     * opposite.
     */
    private static FileFilter MAIN_JAR_FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.getName().endsWith("jar") && !file.getName().startsWith("START");
        }
    };
    private static FileFilter START_JAR_FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.getName().endsWith("jar") && file.getName().startsWith("START");
        }
    };

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The table's own item list, so clearing or adding here updates the view directly.
        tableData = tableView.getItems();
        deviceColumn.setCellValueFactory(new PropertyValueFactory<CacheEntry, String>("deviceName"));
        softwareColumn.setCellValueFactory(new PropertyValueFactory<CacheEntry, String>("softwareVersion"));
        tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    @FXML
    private void close(ActionEvent event) {
        stage.close();
    }

    @FXML
    private void deleteSelected(ActionEvent event) {
        // A failed delete shows a dialog for that entry and the loop goes on; the table is rebuilt
        // from disk afterwards.
        Iterator<CacheEntry> it = tableView.getSelectionModel().getSelectedItems().iterator();
        while (it.hasNext()) {
            CacheEntry entry = it.next();
            if (!entry.delete()) {
                OptionPane.showInformationDialog(stage.getOwner(), getText("errorText.cannotDeleteCacheEntry") + " " + entry.getDeviceName() + " " + entry.getSoftwareVersion(), getText("global.string.error"));
            }
        }
        walkCacheFolder();
    }

    protected final void walkCacheFolder() {
        tableData.clear();
        cacheSize = 0;
        File cacheDir = new File(USER_DIR, WEBIF_CACHE_DIR);
        // If the folder is missing, the table stays empty and the label shows "0.0 MB".
        if (cacheDir.exists()) {
            for (File file : cacheDir.listFiles(MAIN_JAR_FILE_FILTER)) {
                cacheSize += file.length();
                // For "ABC_1.0.jar" the prefix is "ABC"; a main jar name with no underscore makes
                // substring throw, since indexOf returns -1.
                CacheEntry e = new CacheEntry(file, findStartJar(file.getName().substring(0, file.getName().indexOf("_"))));
                tableData.add(e);
            }
        }
        // For example, 1572864 bytes divided by 1048576 gives 1.5, shown as "1.5 MB".
        double size = (double) cacheSize / MEGABYTE;
        cacheSizeLabel.setText(new DecimalFormat("#,##0.0").format(size) + " MB");
        calculatePrefColumnSize();
    }

    /**
     * Lists the folder again on each call and returns the first START jar containing the prefix,
     * adding its length to cacheSize, or null if none matches.
     */
    private File findStartJar(String name) {
        File cacheDir = new File(USER_DIR, WEBIF_CACHE_DIR);
        for (File jarFile : cacheDir.listFiles(START_JAR_FILE_FILTER)) {
            if (jarFile.getName().contains(name)) {
                cacheSize += jarFile.length();
                return jarFile;
            }
        }
        return null;
    }

    /**
     * Sets the device column to the widest device name plus 10 pixels of padding; an empty table
     * sets the width to 0.
     */
    private void calculatePrefColumnSize() {
        TableColumn col = deviceColumn;
        double maxSize = 0;
        for (CacheEntry e : tableData) {
            Text text = new Text(e.getDeviceName());
            text.snapshot(null, null);
            maxSize = Math.max(maxSize, text.getLayoutBounds().getWidth() + 10);
        }
        col.setPrefWidth(maxSize);
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    private static String getText(String token) {
        return ResourceBundle.getBundle("com.renvaza.apps.deviceBrowser.Resources").getString(token);
    }

    public static class CacheEntry {

        private File mainJar;
        private File startJar;
        final private SimpleStringProperty deviceName;
        final private SimpleStringProperty softwareVersion;

        /**
         * Device name and software version come from the parsed file name; if parsing gives null,
         * both show the whole file name.
         */
        public CacheEntry(File mainJar, File startJar) {
            this.mainJar = mainJar;
            this.startJar = startJar;
            Version version = Version.createFromFileName(mainJar.getName());
            if (version == null) {
                deviceName = new SimpleStringProperty(mainJar.getName());
                softwareVersion = new SimpleStringProperty(mainJar.getName());
            } else {
                deviceName = new SimpleStringProperty(version.getDeviceName());
                softwareVersion = new SimpleStringProperty(version.getSoftware());
            }
        }

        /**
         * Delete the jar files from disk
         * @return true if deletion was successful, otherwise false
         */
        public boolean delete() {
            // Both deletions are attempted, and the result is true only if every existing file was
            // deleted.
            boolean deleted = mainJar.delete();
            if (startJar != null) {
                deleted &= startJar.delete();
            }
            return deleted;
        }

        public String getDeviceName() {
            return deviceName.get();
        }

        public String getSoftwareVersion() {
            return softwareVersion.get();
        }
    }

}
