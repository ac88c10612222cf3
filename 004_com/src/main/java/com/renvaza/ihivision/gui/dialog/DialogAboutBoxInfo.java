/*
 * Builds the general page of the About dialog: an optional product icon and a read-only HTML pane
 * whose text comes from a template constant. The template's placeholders are filled with JVM and
 * OS details, the compilation date, an optional patch-level paragraph and a table of translators.
 * The whole string is then translated, and newlines become HTML breaks. Activated hyperlinks in
 * the pane are handed to BrowserUtilities to open.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This class creates the general info of about-dialog.
 */
public class DialogAboutBoxInfo extends HPanel {
    /**
     * Computed during field initialization, before the constructor body and initComponents run;
     * this works because computeAboutText uses only static helpers and constants, not the widgets.
     */
    private String aboutText = computeAboutText();

    /**
     * Creates new form DialogAboutBoxInfo
     */
    public DialogAboutBoxInfo() {
        initComponents();
        String strIconName = IndHiVisionConstants.IHV_ABOUT_BOX_ICON.toString();
        if ((strIconName != null) && (!strIconName.isEmpty())) {
            ImageIcon icon = new ImageIcon(Iconkit.instance().getImage(strIconName));
            labelIcon.setIcon(icon);
            // GridBagLayout.getConstraints returns a copy, so the changed insets take effect only
            // once they are written back with setConstraints.
            GridBagConstraints c = ((GridBagLayout) (this.getLayout())).getConstraints(labelIcon);
            c.insets = new Insets(10, 5, 0, 10);
            ((GridBagLayout) (this.getLayout())).setConstraints(labelIcon, c);
        }
        aboutLabel.setText(aboutText);
        // The pane and its panel are made non-opaque so the white background set in initComponents
        // shows through.
        aboutLabel.setOpaque(false);
        panelAboutText.setOpaque(false);

        aboutLabel.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                // Only clicks are acted on; the ENTERED and EXITED events from hovering are
                // ignored.
                if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    URL url = evt.getURL();
                    // An event whose URL could not be formed carries a null URL and is skipped.
                    if (url != null) {
                        try {
                            BrowserUtilities.displayURL(url);
                        } catch (Exception e1) {
                            // A failure to open the browser is only printed, and the dialog stays
                            // open.
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private String computeAboutText() {
        String strAboutText = IndHiVisionConstants.ABOUT_BOX_HTML_CODE.toString();

        // Placeholders are filled before translation, so the ${SYSTEMINFO} key inserted by
        // getSystemInfo passes through getTranslation together with the rest of the text.
        strAboutText = strAboutText.replace("$${SYSTEM_INFO}",
                getSystemInfo());
        strAboutText = strAboutText.replace("$${COMPILATION_DATE}",
                IndHiVisionConstants.getCompilationDate());
        strAboutText = strAboutText.replace("$${PATCHLEVEL_INFO}",
                getPatchlevelInfo());
        strAboutText = strAboutText.replace("$${TRANSLATOR_INFO}", getTranslatorInfo());

        strAboutText = Translator.instance().getTranslation(strAboutText);

        // replace OS line breaks with HTML line breaks
        strAboutText = strAboutText.replaceAll("\n", "<br>");
        return strAboutText;
    }

    private static String getSystemInfo() {
        String patchLevel = System.getProperty("sun.os.patch.level");
        // The patch level is appended as ", <level>" only when the property is non-empty and not
        // "unknown" in any letter case; otherwise nothing comes before the closing parenthesis.
        if (patchLevel.length() > 0 && !patchLevel.equalsIgnoreCase("unknown")) {
            patchLevel = ", " + patchLevel;
        } else {
            patchLevel = "";
        }

        // Result shape: "${SYSTEMINFO}: <vm name> <java version>  - <os name> (<os version>,
        // <arch><patch>)".
        StringBuilder sb = new StringBuilder();
        sb.append("${SYSTEMINFO}");
        sb.append(": ");
        sb.append(System.getProperty("java.vm.name"));
        sb.append(" ");
        sb.append(System.getProperty("java.version"));
        sb.append("  - ");
        sb.append(System.getProperty("os.name"));
        sb.append(" (");
        sb.append(System.getProperty("os.version"));
        sb.append(", ");
        sb.append(System.getProperty("os.arch"));
        sb.append(patchLevel);
        sb.append(")");

        return sb.toString();
    }

    private static String getPatchlevelInfo() {
        StringBuilder sb = new StringBuilder();

        // An empty patch constant yields an empty string, which removes the placeholder entirely;
        // otherwise the value starts a new HTML paragraph.
        if (!IndHiVisionConstants.IHV_PATCH.getString().isEmpty()) {
            sb.append("<p>");
            sb.append(IndHiVisionConstants.IHV_PATCH);
        }
        return sb.toString();
    }

    private static String getTranslatorInfo() {
        Translator tr = Translator.instance();

        StringBuilder sb = new StringBuilder();
        sb.append("<table border='-4' cellspacing='4' cellpadding='0'>");

        boolean bFirst = true;
        Locale[] supportedLocales = tr.getSupportedLocales();

        for (int i = 0; i < supportedLocales.length; i++) {
            Locale locale = supportedLocales[i];

            String strTranslatorName = tr.getTranslation("TRANSLATOR_NAME", locale);
            // When getTranslation returns the key itself, that locale is treated as having no
            // translator name.
            if (strTranslatorName.equals("TRANSLATOR_NAME")) {
                strTranslatorName = "";
            }

            // Locales whose name is empty or equals the team name produce no row, so with no names
            // left the result is an empty table.
            if ((!strTranslatorName.equals("Ind. HiVision Team"))
                    && (!strTranslatorName.equals(""))) {
                sb.append("<tr>");
                sb.append("<td>");
                // Only the first emitted row carries the translated heading in its left cell;
                // later rows leave that cell empty.
                if (bFirst) {
                    sb.append(tr.getTranslation("${TRANSLATIONS_BY}:"));
                    bFirst = false;
                }
                sb.append("</td>");
                sb.append("<td align=\"right\">");
                // The language is shown in the default locale and in its own, e.g.
                // "German/Deutsch:" for a German locale under an English default.
                sb.append(locale.getDisplayLanguage());
                sb.append("/");
                sb.append(locale.getDisplayLanguage(locale));
                sb.append(":");
                sb.append("</td>");
                sb.append("<td>");
                sb.append("<b>");
                sb.append(strTranslatorName);
                sb.append("</b>");
                sb.append("</td>");
                sb.append("</tr>");
            }
        }

        sb.append("</table>");
        return sb.toString();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        GridBagConstraints gridBagConstraints;

        labelIcon = new JLabel();
        panelAboutText = new JPanel();
        aboutLabel = new JEditorPane();
        labelSouthEast = new JLabel();

        setBackground(new Color(255, 255, 255));
        setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        // The icon sits in column 1, row 0. The text panel starts in column 0 and spans rows 1 and
        // 2. The empty labelSouthEast in column 1, row 1 takes the vertical slack.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(labelIcon, gridBagConstraints);

        panelAboutText.setLayout(new BorderLayout());

        aboutLabel.setContentType("text/html"); // NOI18N
        aboutLabel.setEditable(false);
        panelAboutText.add(aboutLabel, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        add(panelAboutText, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(labelSouthEast, gridBagConstraints);
    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel labelIcon;
    private JLabel labelSouthEast;
    private JPanel panelAboutText;
    private JEditorPane aboutLabel;
    // End of variables declaration//GEN-END:variables

}
