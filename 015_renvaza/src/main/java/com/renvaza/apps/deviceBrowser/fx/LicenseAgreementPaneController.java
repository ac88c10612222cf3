/*
 * Picks a license resource from the default locale's language and loads it into the web view when
 * the FXML is initialised.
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

/**
 * Shows the license agreement for the default locale (English or German) in a web view.
 */
public class LicenseAgreementPaneController implements Initializable {

    @FXML
    private WebView licenseWebView;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        // The pattern must match the whole string, so only exactly "en" or "de" pass; a French
        // locale's "fr" becomes "en".
        if (!lang.matches("(en)|(de)")) {
            lang = "en";
        }
        
        // The key uses the upper-case code, so "de" gives a key ending in "_DE"; getResource
        // resolves the returned name relative to this class.
        String resourceLicenseName = CompanyDefaults.getString("HIVIEW_ABOUT_FILE_NAME_" + lang.toUpperCase());
        URL eulaURL = getClass().getResource(resourceLicenseName);
        
        WebEngine webEngine = licenseWebView.getEngine();
        webEngine.load(eulaURL.toExternalForm());
    }
}
