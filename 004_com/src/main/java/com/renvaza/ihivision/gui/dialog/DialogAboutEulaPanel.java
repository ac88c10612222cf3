package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Shows the EULA HTML from the product package, preferring the default-locale language.
 */
public class DialogAboutEulaPanel extends HPanel {
    public DialogAboutEulaPanel() {
        initComponents();

        // The relative path comes from the OEM properties. Example: language "de" gives
        // "/<relpath>/data/doc/de/eula.html".
        Properties props = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties();
        String strProductPackageRelPath = props.getProperty("OEM_IHV_PRODUCT_PACKAGE_RELPATH");

        // get localized EULA-path
        String strPath = "/" + strProductPackageRelPath +
                "/data/doc/" +
                Locale.getDefault().getLanguage() +
                "/eula.html";

        // Lookup order is the locale language first, then "en". If neither exists the pane stays
        // empty and no error is raised.
        try {
            // check if exists localized EULA, i.e. "data/doc/<language>/eula.html"
            URL url = DialogAboutEulaPanel.class.getResource(strPath);

            if (url != null) {
                // show localized EULA
                eulaText.setPage(url);
            } else {
                // get English-path
                strPath = "/" + strProductPackageRelPath +
                        "/data/doc/en/eula.html";

                // check if exists English EULA, i.e. "data/doc/en/eula.html"
                url = DialogAboutEulaPanel.class.getResource(strPath);

                if (url != null) {
                    // show English EULA
                    eulaText.setPage(url);

                /*
                 if no English EULA exists:
                 leave the EULA window empty, i.e. don't throw any exception
				 */
                }
            }
        } catch (IOException ex) {
            // An IOException from setPage is only logged, under DialogAboutBoxModel's logger, and
            // the pane is left empty.
            Logger.getLogger(DialogAboutBox.DialogAboutBoxModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        GridBagConstraints gridBagConstraints;

        jScrollPane1 = new JScrollPane();
        eulaText = new JEditorPane();

        setLayout(new GridBagLayout());

        eulaText.setEditable(false);
        jScrollPane1.setViewportView(eulaText);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(jScrollPane1, gridBagConstraints);
    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JEditorPane eulaText;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
