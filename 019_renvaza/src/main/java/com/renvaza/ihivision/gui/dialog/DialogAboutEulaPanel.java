/*
 * A panel that shows the end-user license as HTML in a read-only, scrolling JEditorPane. The
 * constructor looks up eula.html as a classpath resource, using the product package path from the
 * OEM properties and the language of the default locale. It falls back to the English copy; if
 * neither exists, the pane stays empty, and an I/O failure while loading is logged.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class DialogAboutEulaPanel extends HPanel {

    private JEditorPane eulaText;
    private JScrollPane jScrollPane1;

    /** Creates new form DialogAboutEulaPanel */
    public DialogAboutEulaPanel() {
        initComponents();

        String productPackagePath = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_PACKAGE_RELPATH");
        // With a product path "pkg" and a German default locale this gives
        // "/pkg/data/doc/de/eula.html"; the leading slash makes getResource search from the
        // classpath root instead of this class's package.
        String file = "/" + productPackagePath + "/data/doc/" + Locale.getDefault().getLanguage() + "/eula.html";

        try {
            URL eulaURL = DialogAboutEulaPanel.class.getResource(file);

            if (eulaURL != null) {
                // setPage can throw IOException, which the catch below logs without rethrowing,
                // leaving the pane blank.
                eulaText.setPage(eulaURL);
            } else {
                // Fallback to English
                file = "/" + productPackagePath + "/data/doc/en" + "/eula.html";
                eulaURL = DialogAboutEulaPanel.class.getResource(file);

                if (eulaURL != null) {
                    eulaText.setPage(eulaURL);
                }
            }

        } catch (IOException ex) {
            // The failure is logged under the logger named for DialogAboutBox.DialogAboutBoxModel.
            Logger.getLogger(DialogAboutBox.DialogAboutBoxModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        eulaText = new JEditorPane();

        setLayout(new java.awt.GridBagLayout());

        eulaText.setEditable(false);
        jScrollPane1.setViewportView(eulaText);

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // The scroll pane takes all the panel's space in both directions, minus a 10-pixel margin
        // on each side.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jScrollPane1, gridBagConstraints);
    }//GEN-END:initComponents
}
