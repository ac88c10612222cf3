/*
 * Loads an about page into the web view when the controller is initialized, picking a German or
 * English HTML file from the current default locale.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class AboutPaneController implements Initializable {
    @FXML
    private WebView aboutWebView;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        // Only "en" and "de" have pages, so any other language, such as "fr", falls back to "en".
        if (!lang.matches("(en)|(de)")) {
            lang = "en";
        }
        // The file name is the configured path prefix followed by a name such as "about_de.html",
        // resolved as a class resource.
        String aboutFilePath = CompanyDefaults.getString("HIVIEW_ABOUT_FILE_PATH") + "about_" + lang + ".html";
        URL eulaURL = getClass().getResource(aboutFilePath);
        WebEngine webEngine = aboutWebView.getEngine();
        webEngine.load(eulaURL.toExternalForm());
    }

}
