/*
 * Builds a Swing window that finds translation issues in a folder of .properties files. At
 * start-up and after each folder choice, displayMissingTranslations groups the files by base name
 * and runs one TokenFinderWorker per group on a thread pool. Each worker returns a filled table
 * panel, which becomes a tab. The two report actions read those tabs' tables back: a cell equal to
 * the English cell counts as untranslated, and createDocFile also lists empty cells as missing.
 * Reports go to text files under the working directory, so the tabs must be loaded before either
 * menu action has anything to write.
 */
package com.renvaza.ihivision.tool.tokentracker;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

/**
 * Main class for check for missing translations
 *
 */
public class TokenFinderGUI extends javax.swing.JFrame {

    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JTabbedPane mainTabbedPane;
    private javax.swing.JMenuItem menuItemChooseFolder;
    private javax.swing.JMenuItem menuItemExit;
    private javax.swing.JMenuItem menuItemGenerateDocs;
    private javax.swing.JMenuItem menuItemTokensByLanguage;
    private javax.swing.JMenu menuItemTokensByPropertiesFiles;
    private javax.swing.JPopupMenu.Separator separatorExit;
    private javax.swing.JPopupMenu.Separator separatorGenerateDocuments;

    /**
     * Creates new form TokenFinderGUI
     */
    public TokenFinderGUI() {
        // Components must exist before centering and loading, since displayMissingTranslations
        // queues tabs into mainTabbedPane.
        initComponents();
        setTitle("Missing translation finder");
        // Centering uses the size set by setBounds in initComponents, so it must follow that call.
        setLocationRelativeTo(null);
        // Resolved against the working directory; if this is not a readable directory, listFiles
        // returns null and the window opens with no tabs.
        File selectedDirectory = new File(System.getProperty("user.dir") + "/src/com/renvaza/ihivision/data/properties");
        System.out.println(selectedDirectory.getAbsolutePath());
        // When started from main this runs on the event thread, so construction waits for every
        // worker, and the tabs queued with invokeLater are added only after the constructor
        // returns.
        displayMissingTranslations(selectedDirectory);

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainTabbedPane = new javax.swing.JTabbedPane();
        jMenuBar1 = new javax.swing.JMenuBar();
        menuItemTokensByPropertiesFiles = new javax.swing.JMenu();
        menuItemChooseFolder = new javax.swing.JMenuItem();
        separatorGenerateDocuments = new javax.swing.JPopupMenu.Separator();
        menuItemGenerateDocs = new javax.swing.JMenuItem();
        menuItemTokensByLanguage = new javax.swing.JMenuItem();
        separatorExit = new javax.swing.JPopupMenu.Separator();
        menuItemExit = new javax.swing.JMenuItem();

        // Closing the window ends the JVM, while the Exit item only disposes the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));
        getContentPane().add(mainTabbedPane);

        menuItemTokensByPropertiesFiles.setText("File");

        menuItemChooseFolder.setText("Choose folder");
        menuItemChooseFolder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemChooseFolderActionPerformed(evt);
            }
        });
        menuItemTokensByPropertiesFiles.add(menuItemChooseFolder);
        menuItemTokensByPropertiesFiles.add(separatorGenerateDocuments);

        menuItemGenerateDocs.setText("Tokens by propertis files");
        menuItemGenerateDocs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemGenerateDocsActionPerformed(evt);
            }
        });
        menuItemTokensByPropertiesFiles.add(menuItemGenerateDocs);

        menuItemTokensByLanguage.setText("Tokens by language");
        menuItemTokensByLanguage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemTokensByLanguageActionPerformed(evt);
            }
        });
        menuItemTokensByPropertiesFiles.add(menuItemTokensByLanguage);
        menuItemTokensByPropertiesFiles.add(separatorExit);

        menuItemExit.setText("Exit");
        menuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemExitActionPerformed(evt);
            }
        });
        menuItemTokensByPropertiesFiles.add(menuItemExit);

        jMenuBar1.add(menuItemTokensByPropertiesFiles);

        setJMenuBar(jMenuBar1);

        // These bounds give the size that the constructor's setLocationRelativeTo centers.
        setBounds(0, 0, 1056, 675);
    }// </editor-fold>//GEN-END:initComponents

    private void menuItemExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemExitActionPerformed
        dispose();
    }//GEN-LAST:event_menuItemExitActionPerformed

    private void menuItemChooseFolderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemChooseFolderActionPerformed
        // Starts in the same default folder as the constructor, and only directories may be
        // picked.
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir") + "/src/com/renvaza/ihivision/data/properties");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int option = fileChooser.showDialog(this, "Select Directory");
        if (option == JFileChooser.APPROVE_OPTION) {
            final File selectedDirectory = fileChooser.getSelectedFile();
            //create a thread in order to not block the UI
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loading runs off the event thread because displayMissingTranslations blocks
                    // on every worker; tabs still reach the UI through invokeLater. New tabs are
                    // appended to those already open and none are removed.
                    displayMissingTranslations(selectedDirectory);
                }
            });
            thread.start();
        }

    }//GEN-LAST:event_menuItemChooseFolderActionPerformed

    private void menuItemGenerateDocsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemGenerateDocsActionPerformed
        // search for TokenFinderBeans in order to generate the docs based on
        // the content tha tis already loaded
        for (Component tabbedPane : mainTabbedPane.getComponents()) {
            // Only panels built by TokenFinderWorker are TokenFinderBean instances; any other
            // child of the tabbed pane is skipped.
            if (tabbedPane instanceof TokenFinderBean) {
                TokenFinderBean tokenFinderBean = (TokenFinderBean) tabbedPane;
                createDocFile(tokenFinderBean);
            }
        }

        // Shown even when createDocFile skipped a tab for lack of an English column, after that
        // tab's own warning.
        JOptionPane.showMessageDialog(this, "Files created.");

    }//GEN-LAST:event_menuItemGenerateDocsActionPerformed

    private void menuItemTokensByLanguageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemTokensByLanguageActionPerformed
        // Written relative to the working directory and overwritten on each run.
        String fileName = "IHV_HiFusion_untranstated.txt";
        // Keyed by the tab's NAME, the properties base name, then by language column header, e.g.
        // Labels mapped to German mapped to its list of untranslated tokens.
        Map<String, Map<String, List<TranslationModel>>> mapUntranslated = new HashMap<>();
        for (Component tabbedPane : mainTabbedPane.getComponents()) {
            if (tabbedPane instanceof TokenFinderBean) {
                TokenFinderBean tokenFinderBean = (TokenFinderBean) tabbedPane;
                JTable tableMain = tokenFinderBean.getTableMain();
                DefaultTableModel tableModel = (DefaultTableModel) tableMain.getModel();
                // Column 0 holds the token, so 0 doubles as the not-found marker; if several
                // headers read English, the last one wins.
                int englishColumn = 0;
                for (int column = 0; column < tableModel.getColumnCount(); column++) {
                    if (tableModel.getColumnName(column).equals("English")) {
                        englishColumn = column;
                    }
                }
                if (englishColumn == 0) {
                    JOptionPane.showMessageDialog(this, "Cannot find English column for " + tokenFinderBean.getClientProperty("NAME").toString() + ".\n Translations issues will not be generated!");
                    continue;
                }
                Map<String, List<TranslationModel>> map = new HashMap<>();
                // Columns 0 and 1 hold the token and the duplicate set written by
                // TokenFinderWorker, so language columns start at 2.
                for (int column = 2; column < tableModel.getColumnCount(); column++) {
                    if (column != englishColumn) {
                        List<TranslationModel> untranslatedList = new ArrayList<>();

                        for (int row = 0; row < tableModel.getRowCount(); row++) {

                            Object cellValue = tableModel.getValueAt(row, column);

                            // Empty cells are skipped here; only createDocFile reports them as
                            // missing.
                            if (cellValue != null) {
                                // A cell equal to the English text counts as untranslated. For
                                // example, token back with English Back and German Back adds
                                // (back, Back) to the German list. Rows exist only for tokens
                                // where the worker found duplicate values.
                                if (tableModel.getValueAt(row, englishColumn).toString().equals(cellValue.toString())) {
                                    //add translation model
                                    TranslationModel translationModel = new TranslationModel();
                                    translationModel.setToken(tableModel.getValueAt(row, 0).toString());
                                    translationModel.setTranslation(tableModel.getValueAt(row, englishColumn).toString());
                                    untranslatedList.add(translationModel);

                                }
                            }

                        }
                        // An empty list is still stored, so every language column gets a key; the
                        // writers below skip empty lists.
                        map.put(tableModel.getColumnName(column), untranslatedList);

                    }
                }
                String filePropsName = tokenFinderBean.getClientProperty("NAME").toString();
                mapUntranslated.put(filePropsName, map);

            }

        }
        //write into file
        try (FileWriter fileWriter = new FileWriter(fileName)) {
            // HashMap iteration, so sections come out in no fixed order of file or language.
            for (String propertyFile : mapUntranslated.keySet()) {
                Map<String, List<TranslationModel>> mapTranslations = mapUntranslated.get(propertyFile);

                // The header is written for each group even when none of its language lists has
                // entries.
                fileWriter.write("File: " + propertyFile + ".properties " + "**************************************************************************\n\n");
                for (String language : mapTranslations.keySet()) {
                    List<TranslationModel> translationModelList = mapTranslations.get(language);
                    if (!translationModelList.isEmpty()) {
                        fileWriter.write("Language: " + language + "-------------------------------------------------------" + "\n");
                        for (TranslationModel translationModel : translationModelList) {
                            // Pads the token to 50 and the English text to 150 characters so the
                            // columns line up across lines.
                            String formattedString = String.format("%-50s | %-150s ", translationModel.getToken(), translationModel.getTranslation());
                            fileWriter.write(formattedString + "\n");
                        }
                        fileWriter.write("-----------------------------------------------------------------------------------\n\n");
                    }

                }
            }

        } catch (IOException ex) {
            // A write failure is only logged; the per-language files and the confirmation dialog
            // still follow.
            Logger.getLogger(TokenFinderGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reuses the same map, so the combined file and the per-language files list the same
        // findings.
        generateFilesBaseOnLanguage(mapUntranslated);
        JOptionPane.showMessageDialog(this, "File created: " + fileName);
    }//GEN-LAST:event_menuItemTokensByLanguageActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        try {

            // If the system look and feel cannot be set, the default one stays and the failure is
            // logged at INFO.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(TokenFinderGUI.class.getName()).log(Level.INFO, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The frame is built on the event thread, which also makes the constructor's first
                // load run there.
                new TokenFinderGUI().setVisible(true);
            }
        });

    }

    /**
     * Process all files and create a list of TokenFinderWorker callable jobs
     * that will check the translations for a given properties file.
     *
     * @param selectedDirectory
     */
    private void displayMissingTranslations(File selectedDirectory) {
        // Accepts names ending in properties, with or without a dot before it.
        File[] files = selectedDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith("properties")) {
                    return true;
                }
                return false;
            }
        });

        Set<String> uniqueFileNames = new TreeSet<>();
        // A null array means the folder is not a readable directory; nothing is loaded.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            // Only names starting with an upper-case letter form groups. The part after the last
            // underscore, or else the extension, is cut, so Labels.properties and
            // Labels_fr.properties both give Labels, and the TreeSet keeps one sorted entry.
            if (Character.isUpperCase(fileName.charAt(0))) {
                if (fileName.contains("_")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("_"));
                } else {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
                uniqueFileNames.add(fileName);

            }

        }
        // Up to ten groups load at once; each worker reads its group's files and returns a filled
        // panel.
        ExecutorService executorService = Executors.newFixedThreadPool(10);
        List<Future<JPanel>> futureJpanelsList = new ArrayList<>();

        for (String propFile : uniqueFileNames) {
            Future<JPanel> futureJPanel = executorService.submit(new TokenFinderWorker(selectedDirectory.getAbsolutePath(), propFile));
            futureJpanelsList.add(futureJPanel);
        }

        // Futures are awaited in submission order, so tabs appear in the TreeSet's alphabetical
        // order whatever order the workers finish in.
        for (Future<JPanel> future : futureJpanelsList) {
            try {
                JPanel panel = future.get();
                EventQueue.invokeLater(() -> {
                    // The worker stores the group base name as NAME; the report actions read the
                    // same property to name their output.
                    mainTabbedPane.add(panel.getClientProperty("NAME").toString(), panel);

                });
            } catch (InterruptedException ex) {
                // An interrupted wait is logged and the loop goes on to the next future.
                Logger.getLogger(TokenFinderGUI.class.getName()).log(Level.INFO, null, ex);
            } catch (ExecutionException ex) {
                // A failed worker leaves no tab; the other groups still load.
                Logger.getLogger(TokenFinderGUI.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Called after every future has been read, so the pool's threads end instead of lingering
        // after the load.
        executorService.shutdown();
    }

    /**
     * Writes report files for one tab into TranslationsReport/<NAME>/ under the working directory.
     */
    private void createDocFile(TokenFinderBean tokenFinderBean) {
        JTable tableMain = tokenFinderBean.getTableMain();
        DefaultTableModel tableModel = (DefaultTableModel) tableMain.getModel();
        String folder = tokenFinderBean.getClientProperty("NAME").toString();
        //foloder contains the name of the treanslation file
        int englishColumn = 0;
        // Same lookup as in the by-language report, with 0 again meaning no English column.
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            if (tableModel.getColumnName(column).equals("English")) {
                englishColumn = column;
            }
        }
        //check to see if english column is set
        if (englishColumn == 0) {
            JOptionPane.showMessageDialog(this, "Cannot find English column for " + folder + ".\n Translations issues will not be generated!");
            return;

        }
        //first create parent directory if not exists
        String parentFolder = "TranslationsReport";
        File parentfileFolder = new File(parentFolder);
        if (!parentfileFolder.exists()) {
            // mkdir creates one level only, so the parent must exist before the per-file folder is
            // made.
            parentfileFolder.mkdir();
        }

        //create folder
        File fileFolder = new File(parentfileFolder.getAbsolutePath() + File.separator + folder);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();

        }
        String path = fileFolder.getAbsolutePath() + File.separator;

        // Each language column other than English yields up to two files, e.g.
        // German_untranslated.txt and German_missing.txt.
        for (int column = 2; column < tableModel.getColumnCount(); column++) {
            if (column != englishColumn) {
                String fileNameDuplicates = path + tableModel.getColumnName(column) + "_untranslated.txt";
                String fileNameMissing = path + tableModel.getColumnName(column) + "_missing.txt";

                List<String> untranslatedList = new ArrayList<>();
                List<String> missingTranslationsList = new ArrayList<>();
                for (int row = 0; row < tableModel.getRowCount(); row++) {

                    Object cellValue = tableModel.getValueAt(row, column);

                    if (cellValue != null) {
                        // A cell equal to the English text is untranslated and gets the padded
                        // token and English line; a null cell is missing, and only its token is
                        // listed.
                        if (tableModel.getValueAt(row, englishColumn).toString().equals(cellValue)) {
                            String formattedString = String.format("%-50s | %-150s ", tableModel.getValueAt(row, 0).toString(), tableModel.getValueAt(row, englishColumn).toString());
                            untranslatedList.add(formattedString);
                        }
                    } else {
                        missingTranslationsList.add(tableModel.getValueAt(row, 0).toString());
                    }

                }

                //write into files
                if (!untranslatedList.isEmpty()) {
                    // Files are written only for non-empty lists; a file of the same name from an
                    // earlier run is overwritten.
                    try (FileWriter fileWriter = new FileWriter(fileNameDuplicates)) {
                        // The header uses the same 50 and 150 padding as the data lines below it.
                        fileWriter.write(String.format("%-50s | %-150s\n\n", "Token", "English translation"));
                        for (String line : untranslatedList) {

                            fileWriter.write(line + "\n");
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(TokenFinderGUI.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                if (!missingTranslationsList.isEmpty()) {
                    // One token per line, with no header.
                    try (FileWriter fileWriter = new FileWriter(fileNameMissing)) {
                        for (String line : missingTranslationsList) {
                            fileWriter.write(line + "\n");
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(TokenFinderGUI.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

            }

        }
    }

    /**
     * Writes one file per language header found in any group, named like German_untranslated.txt,
     * in the working directory.
     */
    private void generateFilesBaseOnLanguage(Map<String, Map<String, List<TranslationModel>>> mapUntranslated) {
        // A set, so a language shared by several groups still yields a single file.
        Set<String> languages = new HashSet<>();
        for (String propertyFile : mapUntranslated.keySet()) {
            Map<String, List<TranslationModel>> mapTranslations = mapUntranslated.get(propertyFile);
            for (String language : mapTranslations.keySet()) {
                languages.add(language);
            }
        }

        for (String uniqueLang : languages) {
            //create file
            String fileName = uniqueLang + "_untranslated.txt";
            // Each language file gets a File header for every group, including groups with no
            // entries for that language.
            try (FileWriter fileWriter = new FileWriter(fileName)) {
                for (String propertyFile : mapUntranslated.keySet()) {
                    Map<String, List<TranslationModel>> mapTranslations = mapUntranslated.get(propertyFile);

                    fileWriter.write("File: " + propertyFile + ".properties " + "**************************************************************************\n\n");
                    for (String language : mapTranslations.keySet()) {
                        // Only the matching language's list is written; the inner loop scans all
                        // keys of the group to find it.
                        if (language.equals(uniqueLang)) {
                            List<TranslationModel> translationModelList = mapTranslations.get(language);
                            if (!translationModelList.isEmpty()) {
                                fileWriter.write("Language: " + language + "-------------------------------------------------------" + "\n");
                                for (TranslationModel translationModel : translationModelList) {
                                    String formattedString = String.format("%-50s | %-150s ", translationModel.getToken(), translationModel.getTranslation());
                                    fileWriter.write(formattedString + "\n");
                                }
                                fileWriter.write("-----------------------------------------------------------------------------------\n\n");
                            }

                        }

                    }
                }

            } catch (IOException ex) {
                // A failed language file is logged, and the remaining languages are still written.
                Logger.getLogger(TokenFinderGUI.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
