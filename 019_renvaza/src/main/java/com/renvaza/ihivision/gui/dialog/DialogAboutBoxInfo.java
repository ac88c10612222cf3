/*
 * A white panel that shows an HTML About text in a read-only JEditorPane, with an optional icon in
 * the top-right cell. The text is built once by the field initializer, which runs before the
 * constructor body: it takes a template constant and replaces its $${...} placeholders with system
 * and memory details, the compilation date, patch level and translator credits, then translates
 * the result and turns newlines into <br>. The constructor lays out the components, installs the
 * icon when one is configured, sets the text, and opens activated hyperlinks through
 * BrowserUtilities.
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

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class DialogAboutBoxInfo extends HPanel {

    /** The about text string. */
    private String aboutText = computeAboutText();
    /**
     * The HTML content type set in initComponents makes setText render the markup rather than show
     * it literally.
     */
    private JEditorPane aboutLabel;
    /** The icon label. */
    private JLabel labelIcon;
    /** The label on the southeast. */
    private JLabel labelSouthEast;
    /** The text panel. */
    private JPanel panelAboutText;

    /** Create a new About Box Information panel. */
    public DialogAboutBoxInfo() {
        initComponents();
        String imageName = IndHiVisionConstants.IHV_ABOUT_BOX_ICON.toString();

        if (imageName != null && !imageName.isEmpty()) {
            Icon icon = new ImageIcon(Iconkit.instance().getImage(imageName));
            labelIcon.setIcon(icon);
            // GridBagLayout.getConstraints returns a copy, so the changed insets take effect only
            // after they are set back with setConstraints.
            GridBagConstraints constraints = ((GridBagLayout) this.getLayout()).getConstraints(labelIcon);
            constraints.insets = new Insets(10, 5, 0, 10);
            ((GridBagLayout) this.getLayout()).setConstraints(labelIcon, constraints);
        }

        aboutLabel.setText(aboutText);
        // Both text components are made transparent so the panel's white background shows through.
        aboutLabel.setOpaque(false);
        panelAboutText.setOpaque(false);
        aboutLabel.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks, reported as ACTIVATED, open a link; hover events are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    URL url = e.getURL();

                    if (url != null) {
                        try {
                            BrowserUtilities.displayURL(url);
                        } catch (Exception ex) {
                            // A failure to open the browser is only printed, and the dialog stays
                            // open.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Formats the About text.
     *
     * @return the About text as a string.
     */
    private String computeAboutText() {
        Translator tl = Translator.instance();
        // The placeholders are replaced literally, and the inserted pieces contain ${...} keys
        // such as ${MEMORY_USAGE} that the getTranslation call below resolves, so the replacements
        // must run before localization.
        String aboutBoxHtmlCode = IndHiVisionConstants.ABOUT_BOX_HTML_CODE.toString();

        // set system info
        aboutBoxHtmlCode = aboutBoxHtmlCode.replace("$${SYSTEM_INFO}", getSystemInfo());

        // set compilation date
        aboutBoxHtmlCode = aboutBoxHtmlCode.replace("$${COMPILATION_DATE}", IndHiVisionConstants.getCompilationDate());

        // set patchlevel info
        aboutBoxHtmlCode = aboutBoxHtmlCode.replace("$${PATCHLEVEL_INFO}", getPatchlevelInfo());

        // set translator info
        aboutBoxHtmlCode = aboutBoxHtmlCode.replace("$${TRANSLATOR_INFO}", getTranslatorInfo());

        // localize
        aboutBoxHtmlCode = tl.getTranslation(aboutBoxHtmlCode);

        // replace new lines
        aboutBoxHtmlCode = aboutBoxHtmlCode.replaceAll("\n", "<br>");
        // Newlines become <br> only after translation, so newlines coming from translated text are
        // shown as line breaks too.
        return aboutBoxHtmlCode;
    }

    /**
     * Retrieves the System Information.
     *
     * @return the system information.
     */
    private static String getSystemInfo() {
        // Not every JVM sets the property (Linux ones do not), which counts as empty.
        String sunOsPatchLevel = System.getProperty("sun.os.patch.level", "");
        // A value such as "Service Pack 1" becomes ", Service Pack 1" to follow the architecture;
        // an empty value or "unknown" in any letter case adds nothing.
        sunOsPatchLevel = (sunOsPatchLevel.length() > 0 && !sunOsPatchLevel.equalsIgnoreCase("unknown") ? ", " + sunOsPatchLevel : "");
        StringBuilder ret = new StringBuilder();
        ret.append("<table>");
        // OS Name, Version, Arch, PatchLevel
        ret.append("<tr><td>${SYSTEMINFO}:</td>");
        ret.append("<td>");
        // Produces a line such as the VM name and Java version, then "  - " and the OS name with
        // its version, architecture and optional patch level in parentheses.
        ret.append(System.getProperty("java.vm.name") + " " + System.getProperty("java.version") + "  - " + System.getProperty("os.name") +
                " (" + System.getProperty("os.version") + ", " + System.getProperty("os.arch") +
                sunOsPatchLevel + ")");
        ret.append("<td></tr>");
        // Memory Usage
        long usedMB = Runtime.getRuntime().totalMemory() / 1000000;
        // Dividing by 1000000 gives decimal megabytes; the first figure is totalMemory, the heap
        // the JVM currently holds, and not the part of it in use.
        long maxMB = Runtime.getRuntime().maxMemory() / 1000000;
        // The ratio uses the already truncated megabyte values with integer division, e.g. 256 of
        // 1024 gives 25.
        long ratio = 100 * usedMB / maxMB;
        ret.append("<tr><td></td>");
        ret.append("<td>");
        ret.append("${MEMORY_USAGE}: " + usedMB + " / " + maxMB + " ${ABBREV_MEGABYTES} (" + ratio + "%)");
        ret.append("<td></tr>");
        ret.append("</table>");
        return ret.toString();
    }

    /**
     * Gets the patchlevel information.
     *
     * @return the patch level information.
     */
    private static String getPatchlevelInfo() {
        StringBuilder ret = new StringBuilder();

        // With an empty patch string nothing is returned, so the $${PATCHLEVEL_INFO} placeholder
        // simply disappears.
        if (!IndHiVisionConstants.IHV_PATCH.getString().isEmpty()) {
            ret.append("<p>");
            ret.append(IndHiVisionConstants.IHV_PATCH);
        }

        return ret.toString();
    }

    /**
     * Get the translator info
     *
     * @return the translator info.
     */
    private static String getTranslatorInfo() {
        Translator tl = Translator.instance();
        StringBuilder ret = new StringBuilder();
        ret.append("<table border='-4' cellspacing='4' cellpadding='0'><");
        // Adds one row for each supported locale that has a named translator.
        Locale locales[] = tl.getSupportedLocales();
        boolean first = true;

        for (int i = 0; i < locales.length; i++) {
            Locale l = locales[i];
            String translatorName = tl.getTranslation("TRANSLATOR_NAME", l);

            // A result equal to the key itself is treated as having no translator name.
            if (translatorName.equals("TRANSLATOR_NAME")) {
                translatorName = "";
            }

            // Team credits and blank names are skipped, so a locale listed without a personal
            // translator adds no row.
            if (translatorName.equals("Ind. HiVision Team") || translatorName.equals("")) {
                continue;
            }

            ret.append("<tr><td>");

            // The heading goes only into the first row's first cell; later rows leave that cell
            // empty so the languages line up beneath it.
            if (first) {
                ret.append(tl.getTranslation("${TRANSLATIONS_BY}:"));
                first = false;
            }

            ret.append("</td><td align=\"right\">");
            // Shows the language name in the default locale and then in its own language, e.g.
            // "German/Deutsch" when the default locale is English.
            ret.append(l.getDisplayLanguage());
            ret.append("/");
            ret.append(l.getDisplayLanguage(l));
            ret.append(":</td><td><b>");
            ret.append(translatorName);
            ret.append("</b></td></tr>");
        }

        ret.append("</table>");
        return ret.toString();
    }

    // <editor-fold defaultstate="collapsed" desc="Form Editor Code">                          
    private void initComponents() {
        labelIcon = new JLabel();
        panelAboutText = new JPanel();
        aboutLabel = new JEditorPane();
        labelSouthEast = new JLabel();

        setBackground(new Color(255, 255, 255));
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The icon sits in column 1 of the first row, above the text, which starts in the second
        // row.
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
        // Only the text panel has horizontal weight, so extra width goes to column 0, while the
        // icon column keeps its preferred width.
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
    }                   // </editor-fold>                        
}
