/*
 * Backs a settings form for external applications: a checkbox that switches off a custom browser
 * path field, plus text fields for the SSH, telnet and ping commands. Callers push stored values
 * in through the package setters and read the edited values back through the getters. The three
 * command fields and their labels are hidden at start but still hold and return text. Each browse
 * button opens a shared file chooser and writes the chosen path into its matching field.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

public class ExternalApplicationPaneController implements Initializable {

    @FXML
    private TextField guiTextField;
    @FXML
    private CheckBox guiCheckBox;

    @FXML
    TextField sshTextField;
    @FXML
    TextField telnetTextField;
    @FXML
    TextField pingTextField;
    @FXML
    Label sshLabel;
    @FXML
    Label telnetLabel;
    @FXML
    Label pingLabel;
    @FXML
    Button okButton;
    @FXML
    Button cancelButton;

    /**
     * Created lazily on first use and shared by every instance of this controller, so all browse
     * buttons reuse one chooser.
     */
    private static FileChooser FILE_CHOOSER;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The listener disables the path field while the box is ticked and enables it again when
        // the box is unticked.
        guiCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean newValue) {
                ExternalApplicationPaneController.this.guiTextField.setDisable(newValue);
            }
        });

        // This runs after the listener is added, so the change from the unticked default fires it
        // and the path field starts disabled; in the other order the field would stay editable.
        guiCheckBox.setSelected(true);
        
        sshTextField.setVisible(false);
        sshLabel.setVisible(false);
        pingTextField.setVisible(false);
        pingLabel.setVisible(false);
        telnetTextField.setVisible(false);
        telnetLabel.setVisible(false);
    }

    protected void setGuiCheckBox(boolean value) {
        // Setting the value fires the listener, so the path field's disabled state follows it.
        guiCheckBox.selectedProperty().setValue(value);
    }
    
    protected Boolean getGuiCheckBoxValue() {
        return guiCheckBox.selectedProperty().getValue();
    }

    void setTelnetCmd(String telnetCmd) {
        telnetTextField.setText(telnetCmd);
    }

    void setSSHCmd(String sshCmd) {
        sshTextField.setText(sshCmd);
    }
    
    void setPingCmd(String pingCmd) {
        pingTextField.setText(pingCmd);
    }
    
    public String getSSHCmd() {
        return sshTextField.getText();
    }

    public String getTelnetCmd() {
        return telnetTextField.getText();
    }

    public String getPingCmd() {
        return pingTextField.getText();
    }

    private static FileChooser getFileChooser() {
        if (FILE_CHOOSER == null) {
            FILE_CHOOSER = new FileChooser();
        }
        return FILE_CHOOSER;
    }
    
    @FXML
    void openSSHFileSelectWindow(ActionEvent event) {
        try {
            // A null owner leaves the dialog unattached to any window; a cancelled dialog returns
            // null and the field keeps its text.
            File f = getFileChooser().showOpenDialog(null);
            if(f != null) {
            sshTextField.setText(f.getPath());
            }
            
        } catch(Exception ex) {
            // Any failure while opening the chooser or setting the text is shown in a dialog
            // instead of propagating out of the FXML event handler.
            OptionPane.showInformationDialog(null, "todo", "Error");
        }
    }
    
    @FXML
    void openTelnetFileSelectWindow(ActionEvent event) {
        try {
            File f = getFileChooser().showOpenDialog(null);
            if(f != null) {
            telnetTextField.setText(f.getPath());
            }
        } catch(Exception ex) {
            OptionPane.showInformationDialog(null, "todo", "Error");
        }
    }
    
    @FXML
    void openPingFileSelectWindow(ActionEvent event) {
        try {
            File f = getFileChooser().showOpenDialog(null);
            if(f != null) {
            pingTextField.setText(f.getPath());
            }
        } catch(Exception ex) {
            OptionPane.showInformationDialog(null, "todo", "Error");
        }
    }
    
    @FXML
    void openBrowserFileSelectWindow(ActionEvent event) {
        try {
            File f = getFileChooser().showOpenDialog(null);
            if(f != null) {
            guiTextField.setText(f.getPath());
            }
        } catch(Exception ex) {
            OptionPane.showInformationDialog(null, "todo", "Error");
        }
    }

}
