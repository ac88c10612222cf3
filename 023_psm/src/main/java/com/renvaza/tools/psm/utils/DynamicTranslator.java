package com.renvaza.tools.psm.utils;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.JPlaceholderTextfield;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MutableComboBoxModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Translates the text objects for given objects.
 * There are two types of the translation methods.
 * <p>
 * The first one {@link #getTranslation(java.lang.String) } is general and may be used wherever it is needed.
 * <p>
 * The second section works on the texts of {@link JComponent} objects, pair wise.
 * The texts of the components are stored into their client properties,
 * and the stored texts can later be put back into the components.
 *
 * @see #getTranslation(java.lang.String)
 * @see #localizeTables(java.awt.Component)
 * @see #saveTranslationTokens(java.awt.Component)
 * @see #loadTranslationTokens(java.awt.Component)
 */
public class DynamicTranslator {

    ResourceBundle translator;
    ClassLoader loader;
    String fileName;
    String fileLocation;

    /**
     * Stays null until update is called, so getInstance returns null before the first update.
     */
    private static DynamicTranslator instance = null;

    public static DynamicTranslator getInstance() {
        return instance;
    }

    /**
     * Updating the translation instance with the new value.
     * @param fileLocation
     * @param fileName
     */
    public static void update(String fileLocation, String fileName) {
        // Each call builds a new loader and bundle; callers holding the previous instance keep
        // using the old bundle.
        instance = new DynamicTranslator(fileLocation, fileName);
    }

    private DynamicTranslator(String fileLocation, String fileName) {
        this.fileLocation = fileLocation;
        this.fileName = fileName;

        try {
            // Convert the file object to a URL
            File file = new File(fileLocation);
            // URLClassLoader treats a URL as a directory only if it ends with a slash, which
            // File.toURI adds only when the directory exists at this moment.
            URL[] urls = {file.toURI().toURL()};

            // Create a new class loader with the directory
            loader = new URLClassLoader(urls);

            // Only MalformedURLException is caught below; a missing bundle makes getBundle throw
            // an unchecked exception out of update.
            translator = ResourceBundle.getBundle(fileName, Locale.getDefault(), loader);

        } catch (MalformedURLException ex) {
            // After this, loader and translator stay null.
            Logger.getLogger(DynamicTranslator.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * General method for getting the translation of the string token.
     * A non-empty token is prefixed with PSM_GEN_ before the lookup.
     * @param token
     * @return
     */
    public String getTranslation(String token) {
        // A non-empty token gets the prefix, so "PORT" is looked up as "PSM_GEN_PORT"; an empty
        // token is looked up unprefixed, and a null token throws here.
        if (token.isEmpty()) {
            token = "";
        } else {
            token = IConstants.CUSTOM_PROPERTIES_TOKEN_PREFIX + token;
        }
        String translatedToken = "";
        // A missing key throws, and the exception is swallowed so the empty result falls through
        // to the English lookup.
        try {
            translatedToken = translator.getString(token);
        } catch (Exception e) {
        }

        // Whitespace-only translations count as missing too.
        if ((translatedToken == null) || (translatedToken.trim().length() == 0)) {
            // Try to load the string in English
            translator = ResourceBundle.getBundle(fileName, Locale.ENGLISH,loader);
            try {
                translatedToken = translator.getString(token);
            } catch (Exception ex) {
                // When English also lacks the key, the prefixed token itself is returned, e.g.
                // "PSM_GEN_PORT", which the check below then reports.
                translatedToken = token;
            }
            translator = ResourceBundle.getBundle(fileName, Locale.getDefault(),loader);
        }
        // A result still carrying the prefix is taken to be the raw key; a real translation that
        // starts with the prefix is reported as well.
        if (translatedToken.startsWith(IConstants.CUSTOM_PROPERTIES_TOKEN_PREFIX)) {
            System.err.println("No translation for:" + token);
        }
        return translatedToken;
    }

    /**
     * General method for getting the translation of the string token, without adding a prefix.
     * @param token
     * @return
     */
    public String getStraightTranslation(String token) {
        // Same lookup and English fallback as getTranslation, but the key is used verbatim; a
        // missing key comes back unchanged and is reported only if it starts with the prefix.
        String translatedToken = "";
        try {
            translatedToken = translator.getString(token);
        } catch (Exception e) {
        }
        if ((translatedToken == null) || (translatedToken.trim().length() == 0)) {
            // Try to load the string in English
            translator = ResourceBundle.getBundle(fileName, Locale.ENGLISH,loader);
            try {
                translatedToken = translator.getString(token);
            } catch (Exception ex) {
                translatedToken = token;
            }
            translator = ResourceBundle.getBundle(fileName, Locale.getDefault(),loader);
        }
        if (translatedToken.startsWith(IConstants.CUSTOM_PROPERTIES_TOKEN_PREFIX)) {
            System.err.println("No translation for:" + token);
        }
        return translatedToken;
    }

    /**
     * Currently does nothing.
     * @param component
     */
    public static void localizeTables(Component component) {
    }

    /**
     * Recursively obtaining all sub components of a given component in a flat list.
     * @param component
     * @param componentsLists
     * @return List<JComponent>
     */
    public static List<JComponent> getComponentsRecursive(Component component, List componentsLists) {

        // JMenu keeps its items in its popup menu rather than as its own children, so the
        // container walk below would not reach them. Items of nested submenus are not collected,
        // because no recursion is done on the added items.
        if (component instanceof JMenu) {
            JMenu menu = (JMenu) component;
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) instanceof JMenuItem) {
                    componentsLists.add(menu.getItem(i));
                }
            }
        }
        
        // Each component is added before its children, giving a parent-first order.
        if (component instanceof JComponent) {
            componentsLists.add((JComponent) component);
        }
        // Every component reached must be a Container; a plain AWT component that is not one
        // throws ClassCastException here.
        Container container = (Container) component;
        for (Component child : container.getComponents()) {
            getComponentsRecursive(child, componentsLists);
        }
        // Returns the same list it was given, with the new components appended.
        return componentsLists;
    }
    /**
     * All textual components are retrieved from the container which is provided as the incoming parameter.
     * Their texts are saved as their client properties.
     * A given component type specifies what client properties are saved during the process.
     * @param component
     */
    public static void saveTranslationTokens(Component component) {

        List<JComponent> components = getComponentsRecursive(component, new ArrayList<JComponent>());
        for (JComponent cmp : components) {
            // The type checks are independent, so a component matching several types stores each
            // property; buttons, labels and separators share the TRANSLATION_TOKEN_TEXT key.
            if (cmp instanceof JPlaceholderTextfield) {
                JPlaceholderTextfield jPlaceholderTextfield = (JPlaceholderTextfield) cmp;
                jPlaceholderTextfield.putClientProperty("TRANSLATION_TOKEN_PLACE_HOLDER", jPlaceholderTextfield.getPlaceholderText());
            }
            if (cmp instanceof AbstractButton) {
                AbstractButton comp = (AbstractButton) cmp;
                comp.putClientProperty("TRANSLATION_TOKEN_TEXT", comp.getText());
            }
            if (cmp instanceof JLabel) {
                JLabel comp = (JLabel) cmp;
                comp.putClientProperty("TRANSLATION_TOKEN_TEXT", comp.getText());
            }
            if (cmp instanceof JTabbedPane) {
                JTabbedPane comp = (JTabbedPane) cmp;
                for (int i = 0; i < comp.getTabCount(); i++) {
                    // Tabs are stored under indexed keys, e.g. "TRANSLATION_TOKEN_TEXT0" for the
                    // first tab.
                    comp.putClientProperty("TRANSLATION_TOKEN_TEXT" + i, comp.getTitleAt(i));
                }
            }
            if (cmp instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) cmp;
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    // Items are stored as their text, which loading puts back only in place of a
                    // string item; a null item throws here.
                    comboBox.putClientProperty("TRANSLATION_TOKEN_TEXT" + i, comboBox.getItemAt(i).toString());
                }
            }
            if (cmp instanceof JTable) {
                JTable table = (JTable) cmp;
                for (int i = 0; i < table.getColumnCount(); i++) {
                    // Table headers are translated right away instead of being stored;
                    // JTable.getColumnName reads the table model, so repeated calls translate from
                    // the same model names.
                    table.getColumnModel().getColumn(i).setHeaderValue(Translator.instance().getTranslation(table.getColumnName(i)));
                }
            }
            // Extracting the translations from Titled Borders of JPanel objects
            if (cmp instanceof JPanel) {
                JPanel panel = (JPanel) cmp;
                Border b = panel.getBorder();
                if (b instanceof TitledBorder) {
                    TitledBorder tb = (TitledBorder) b;
                    panel.putClientProperty("TRANSLATION_TOKEN_TEXT_BORDER", tb.getTitle());
                }
            }
            // Storing the texts of the separators
            if (cmp instanceof BeanSeparator) {
                BeanSeparator beanSeparator = (BeanSeparator) cmp;
                String text = beanSeparator.getText();
                beanSeparator.putClientProperty("TRANSLATION_TOKEN_TEXT", text);
            }

        }

    }

    /**
     * All textual components are retrieved from the container which is provided as the incoming parameter.
     * Their texts are loaded from their client properties.
     * A given component type specifies what client properties are loaded during the process.
     * @param component
     */
    public static void loadTranslationTokens(Component component) {
        List<JComponent> components = getComponentsRecursive(component, new ArrayList<JComponent>());
        for (JComponent cmp : components) {
            if (cmp instanceof JPlaceholderTextfield) {
                JPlaceholderTextfield jPlaceholderTextfield = (JPlaceholderTextfield) cmp;
                if (jPlaceholderTextfield.getClientProperty("TRANSLATION_TOKEN_PLACE_HOLDER") != null) {
                    jPlaceholderTextfield.setPlaceholderText(jPlaceholderTextfield.getClientProperty("TRANSLATION_TOKEN_PLACE_HOLDER").toString());
                }
            }
            if (cmp instanceof AbstractButton) {
                AbstractButton comp = (AbstractButton) cmp;
                if (comp.getClientProperty("TRANSLATION_TOKEN_TEXT") != null) {
                    comp.setText(comp.getClientProperty("TRANSLATION_TOKEN_TEXT").toString());
                }
            }
            if (cmp instanceof JLabel) {
                JLabel comp = (JLabel) cmp;
                if (comp.getClientProperty("TRANSLATION_TOKEN_TEXT") != null) {
                    comp.setText(comp.getClientProperty("TRANSLATION_TOKEN_TEXT").toString());
                }
            }
            if (cmp instanceof JTabbedPane) {
                JTabbedPane comp = (JTabbedPane) cmp;
                for (int i = 0; i < comp.getTabCount(); i++) {
                    // Read without a null check, so every tab index present now must have been
                    // saved before.
                    comp.setTitleAt(i, comp.getClientProperty("TRANSLATION_TOKEN_TEXT" + i).toString());
                }
            }
            if (cmp instanceof JTable) {
                JTable table = (JTable) cmp;
                for (int i = 0; i < table.getColumnCount(); i++) {
                    table.getColumnModel().getColumn(i).setHeaderValue(Translator.instance().getTranslation(table.getColumnName(i)));

                }
            }
            if (cmp instanceof JComboBox && ((JComboBox) cmp).getModel() instanceof MutableComboBoxModel) {
                JComboBox comboBox = (JComboBox) cmp;
                int itemCount = comboBox.getItemCount();
                int selelectedIndex = comboBox.getSelectedIndex();
                List<Object> comboBoxModelList = new ArrayList<Object>();
                for (int i = 0; i < itemCount; i++) {
                    // An item without a saved entry, or that is no string, stays as it is.
                    Object savedText = cmp.getClientProperty("TRANSLATION_TOKEN_TEXT" + i);
                    comboBoxModelList.add(savedText != null && comboBox.getItemAt(i) instanceof String ? savedText.toString() : comboBox.getItemAt(i));
                }
                // The items go back into the combo box's own model, which selects the first item
                // added, so the previous index is reapplied afterwards; -1 clears the selection.
                comboBox.removeAllItems();
                comboBoxModelList.forEach(comboBox::addItem);
                comboBox.setSelectedIndex(selelectedIndex);
            }
            // Restoring the titles of Titled Borders of JPanel objects
            if (cmp instanceof JPanel) {
                JPanel panel = (JPanel) cmp;
                Border b = panel.getBorder();
                if (b instanceof TitledBorder) {
                    TitledBorder tb = (TitledBorder) b;
                    // Needs a saved border title; a panel that gained a titled border after saving
                    // has no entry.
                    tb.setTitle(cmp.getClientProperty("TRANSLATION_TOKEN_TEXT_BORDER").toString());
                }
            }
            // Restoring the texts of the separators
            if (cmp instanceof BeanSeparator) {
                BeanSeparator beanSeparator = (BeanSeparator) cmp;
                if (cmp.getClientProperty("TRANSLATION_TOKEN_TEXT") != null) {
                    String text = cmp.getClientProperty("TRANSLATION_TOKEN_TEXT").toString();
                    beanSeparator.setText(text);
                }
            }
        }
    }
    /**
     * This method takes the names of all columns of the tables in the component and translates them.
     * @param component
     */
    public static void localizeTable(Component component) {
        List<JComponent> components = getComponentsRecursive(component, new ArrayList<JComponent>());
        for (JComponent cmp : components) {
            if (cmp instanceof JTable) {
                JTable table = (JTable) cmp;
                for (int i = 0; i < table.getColumnCount(); i++) {
                    table.getColumnModel().getColumn(i).setHeaderValue(Translator.instance().getTranslation(table.getColumnName(i)));

                }
            }
        }
    }
}
