package com.renvaza.ihivision.tool.tokentracker;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Used for create and populate the main tabs
 */
public class TokenFinderWorker implements Callable<JPanel> {

    /**
     * Builds one TokenFinderBean tab for a property base name; runs on the executor, off the event
     * thread.
     */
    String folder;
    String defaultPropertiesFile;

    public TokenFinderWorker(String folder, String defaultPropertiesFile) {
        this.defaultPropertiesFile = defaultPropertiesFile;
        //the directory where the properties files is located
        this.folder = folder;
    }

    @Override
    public JPanel call() throws Exception {

        // The table is filled before the panel is returned, so the caller never sees it half
        // built.
        TokenFinderBean panel = new TokenFinderBean();
        // Read back as the tab title and the report folder name.
        panel.putClientProperty("NAME", defaultPropertiesFile);

        //access the JTable and the populate the values
        JTable tableMain = panel.getTableMain();
        displayTokensWithSameTranslations(folder, defaultPropertiesFile, tableMain);

        return panel;
    }

    /**
     * Search for tokens with duplicate translations
     *
     * @param folder
     * @param propertyFile
     * @param table
     */
    private void displayTokensWithSameTranslations(String folder, String propertyFile, JTable table) {

        //load the default properties file (English - fall back file)
        Properties properties = new Properties();
        try (FileInputStream inputStream = new FileInputStream(folder + File.separator + propertyFile + ".properties")) {
            properties.load(inputStream);
        } catch (IOException ex) {
            Logger.getLogger(TokenFinderWorker.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Picks the base file and every file named base_*.properties, e.g. Messages.properties and
        // Messages_de.properties; && binds tighter than ||.
        File[] propertiesFiles = new File(folder).listFiles();
        List<File> translationsFiles = new ArrayList<>();
        for (File file : propertiesFiles) {
            String fileName = file.getName();
            if (fileName.startsWith(propertyFile + "_") && fileName.endsWith(".properties") || fileName.equals(propertyFile + ".properties")) {
                translationsFiles.add(file);
            }
        }

        Map<String, Properties> propsMap = new HashMap<>();
        Set<Object> tokensSet = new HashSet<>();
        for (File file : translationsFiles) {
            Properties props = new Properties();
            // A file that fails to load stays as empty Properties, so its column shows null for
            // every token.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                props.load(inputStream);
            } catch (IOException ex) {
                Logger.getLogger(TokenFinderWorker.class.getName()).log(Level.SEVERE, null, ex);
            }
            //sdd all token keys from all props file
            tokensSet.addAll(props.keySet());
            //fill the props file;
            propsMap.put(file.getName(), props);
        }
        // One column per file after the two fixed ones, in HashMap key order rather than by name.
        setupTable(table, propsMap);

        // The renderer covers language columns only, from index 2.
        for (int i = 2; i < table.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            col.setCellRenderer(new StatusColumnCellRenderer());
        }
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        //remove all rows
        tableModel.setRowCount(0);
        // Every token from any file is checked; tokens with no shared value get no row.
        for (Object tokenObj : tokensSet) {
            Map<String, String> translationsMap = new HashMap<>();
            for (String translations : propsMap.keySet()) {
                // getProperty gives null when a file lacks the token, so two files missing it
                // count as a duplicate null and the row shows "[null]".
                translationsMap.put(translations, propsMap.get(translations).getProperty(tokenObj.toString()));
            }

            //the translations make no sense like "AND or "And" or "Back"
            Set<String> duplicateValues = findDuplicates(translationsMap.values());

            //look for the findings
            if (!duplicateValues.isEmpty()) {
                //create an empty row
                tableModel.addRow(new Object[tableModel.getColumnCount()]);
                //add the token to the row
                tableModel.setValueAt(tokenObj.toString(), tableModel.getRowCount() - 1, 0);
                //add the duplicate values
                tableModel.setValueAt(duplicateValues.toString(), tableModel.getRowCount() - 1, 1);

                //put the translations into the matrix
                for (String key : translationsMap.keySet()) {
                    String file = key.replace(".properties", "");
                    String language;
                    if (!file.contains("_")) {
                        language = "en";
                    } else {
                        // The language is everything after the first underscore, e.g. Messages_de
                        // gives "de".
                        language = file.substring(file.indexOf("_") + 1, file.length());
                    }
                    //look for langauge and then for column index
                    int index = 0;
                    for (int i = 0; i < table.getColumnCount(); i++) {
                        String columnName = table.getColumnName(i);
                        try {
                            // The suffix is read as a language tag, e.g. de_AT as de-AT, the same
                            // way the column headers are built.
                            Locale aLocale = Locale.forLanguageTag(language.replace('_', '-'));
                            if (aLocale != null) {
                                String localeName = aLocale.getDisplayName();
                                // Column headers come from the same getDisplayName(), so a match
                                // maps the file to its column.
                                if (columnName.equals(localeName)) {
                                    index = i;
                                    tableModel.setValueAt(propsMap.get(key).getProperty(tokenObj.toString()),
                                            tableModel.getRowCount() - 1, index);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("");
                        }

                    }

                }
            }

        }
    }

    /**
     * Find duplicated content
     *
     * @param <T>
     * @param list
     * @return
     */
    private <T> Set<T> findDuplicates(Collection<T> list) {

        Set<T> uniques = new HashSet<>();
        // The filter keeps elements whose add fails, i.e. second and later occurrences; the set
        // keeps each duplicate once, e.g. [Back, Back, Zurück] gives {Back}. The stateful filter
        // needs a sequential stream.
        return list.stream()
                .filter(e -> !uniques.add(e))
                .collect(Collectors.toSet());
    }

    /**
     * Setup the table. Number fo columns depend on available translations.
     *
     * @param table
     * @param props
     */
    private void setupTable(JTable table, Map<String, Properties> props) {
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

        for (String value : props.keySet()) {
            if (!value.contains("_")) {
                // A base file without an underscore is treated as English.
                tableModel.addColumn(Locale.ENGLISH.getDisplayName());
            } else {
                String file = value.replace(".properties", "");
                String language = file.substring(file.indexOf("_") + 1, file.length());
                // The suffix is read as a language tag, so a language and country suffix such as
                // de_AT gives a regional column.
                Locale aLocale = Locale.forLanguageTag(language.replace('_', '-'));

                tableModel.addColumn(aLocale.getDisplayName());
            }

        }
    }

    //Inner class
    class StatusColumnCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            // Red only when the cell equals a one-element duplicate set, e.g. "[Back]"; rows with
            // several duplicated values are never red.
            if (tableModel.getValueAt(row, 1).toString().equals("[" + label.getText() + "]")) {
                label.setBackground(Color.RED);
            } else {
                label.setBackground(Color.LIGHT_GRAY);
            }
            return label;
        }
    }
}
