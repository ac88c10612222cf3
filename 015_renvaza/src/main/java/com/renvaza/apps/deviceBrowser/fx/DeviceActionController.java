/*
 * Turns button actions on a device view into start requests for the address typed in one text
 * field. That address goes either to a GUI launch through the applet launcher manager, or to ping,
 * telnet and SSH through the start utilities. The collaborators and the owning stage arrive
 * through package setters after FXML loading. Every handler reads them without a null check, so
 * the setters must run before the user can press a button. A failed external start shows an
 * information dialog with no owner window.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class DeviceActionController implements Initializable {

    
    @FXML
    private TextField urlTextField;
    private LoadPanel loadPanel;
    private NetworkConfig networkConfig;
    private WindowListener windowListener;
    private AppletLauncherManager appletLauncherManager;
    private StartUtilities startUtilities;

    private Stage mainStage;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }    

    @FXML
    private void GUIonDevice(ActionEvent event) {
        // Only the empty string is rejected; the text goes on untrimmed, so a field holding just
        // spaces still reaches the launcher.
        if (!urlTextField.getText().isEmpty()) {
            String startAddress = urlTextField.getText();
            // The load panel and window listener are handed to the launcher along with the
            // address; the final true flag is passed as it stands.
            appletLauncherManager.startAppletLauncher(startAddress, loadPanel, windowListener, true);
        }
    }

    @FXML
    private void pingToDevice(ActionEvent event) {
        if (!urlTextField.getText().isEmpty()) {
            try {
                // Ping is the only action that is given the main stage, which the start utilities
                // receive alongside the address.
                startUtilities.ping(urlTextField.getText(), mainStage);
            } catch (IOException ex) {
                OptionPane.showInformationDialog(null, "Start failed", "Information");
            }

        }
    }

    @FXML
    private void telnetToDevice(ActionEvent event) {
        if (!urlTextField.getText().isEmpty()) {
            try {
                startUtilities.telnet(urlTextField.getText());
            } catch (IOException ex) {
                OptionPane.showInformationDialog(null, "Start failed", "Information");
            }

        }
    }

    @FXML
    private void sshToDevice(ActionEvent event) {
        if (!urlTextField.getText().isEmpty()) {
            try {
                startUtilities.ssh(urlTextField.getText());
            } catch (IOException ex) {
                OptionPane.showInformationDialog(null, "Start failed", "Information");
            }

        }
    }

    void setLoadPanel(LoadPanel loadPanel) {
        this.loadPanel = loadPanel;
    }

    protected void addWindowListener(WindowListener windowListener) {
        this.windowListener = windowListener;
    }

    void setStartUtilities(StartUtilities startUtilities) {
        this.startUtilities = startUtilities;
    }

    void setNetworkConfig(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    void setAppletLauncherManager(AppletLauncherManager appletLauncherManager) {
        this.appletLauncherManager = appletLauncherManager;
    }

    void setMainStage(Stage mainStage) {
        this.mainStage = mainStage;
    }

}
