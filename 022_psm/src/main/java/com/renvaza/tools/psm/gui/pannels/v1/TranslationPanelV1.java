/*
 * Swing panel that keeps a table of translation tokens, with one row per token and one column per
 * language, next to a checkbox list that decides which language columns exist. Language columns
 * are added or removed by rebuilding the whole translations model. After each rebuild the header
 * text, the read-only token editor and the model listeners are attached again. Changes to the
 * translations model bump UndoManager.modifications and, unless LOCK_UPDATE is set, make the
 * properties and multi-config tabs refresh their localized text. save and load move the table to
 * and from project properties, and generateTranslationsFiles writes per-language properties files
 * that DynamicTranslator reloads.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.NotificationType;
import com.renvaza.network.mib.TrapType;
import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.AddEditTranslationTokenDialog;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.Property;
import com.renvaza.tools.psm.model.Trap;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.model.UndoableDocumentListener;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class TranslationPanelV1 extends javax.swing.JPanel implements PSMPanelOperations
{

    /**
     * Index 0 is the column name "TOKEN" and each later entry is an upper-cased language name with
     * spaces removed, so language-table row r always maps to entry r + 1. For example, if the
     * supported list starts with "English", entry 1 is "ENGLISH" and belongs to language row 0.
     */
    public static String[] TRANSLATION_TABLE_HEADERS;
    /**
     * Column spec for the language table, laid out as name, width, type triples: a language-name
     * column and a USE checkbox column.
     */
    public static final Object[] COLUMN_HEADER_LANGUAGE;
    //pointer to parent
    private final PsmGeneratorGUI psmg;
    private DefaultTableModel modelTableTranslations;
    private DefaultTableModel modelTableLanguage;
    /**
     * Prefix of the project-property keys that hold the token matrix; save writes them as
     * prefix.row.column and load reads them back.
     */
    private final String TOKENS = "TRANS_PAN_V1_TOKENS";
    /**
     * Prefix of the keys under which save stores each translations column name by its index.
     */
    private final String TABLE_COLUMS = "TRANS_PAN_V1_TABLE_COLUMS";
    /**
     * While true, the translations-model listener ignores all events, so bulk changes do not
     * trigger cross-panel refreshes. It starts true, createTables clears it at its end, and load
     * and resetPanelData set it around their own updates.
     */
    private boolean LOCK_UPDATE = true;//do not update if LOCK == true;

    static
    {
        // Names are requested in English so they match the English display names that
        // getDefaultLocaleIndex and addTranslations compare against.
        List<String> languages = Utils.getSupportedLanguages(Locale.ENGLISH);
        ArrayList<String> languagesUppercase = new ArrayList<>();

        for (String language : languages)
        {
            //capitalize and clear spaces
            languagesUppercase.add(language.toUpperCase().replace(" ", ""));
        }
        // Inserted after the loop so the token column is always index 0 and language i sits at
        // index i.
        languagesUppercase.add(0, "TOKEN");

        //init
        TRANSLATION_TABLE_HEADERS = languagesUppercase.toArray(new String[languagesUppercase.size()]);

        COLUMN_HEADER_LANGUAGE = new Object[]
        {
            "LANGUAGE", 200, String.class,
            "USE", 80, Boolean.class
        };
    }
    /**
     * Columns the translations table starts with: the token column, the first language, and the
     * default locale's language when it is a different supported one.
     */
    String[] TABLE_INIT_HEADERS;

    /**
     * Creates new form TranslationPanelV1
     *
     * @param psmg parent generator GUI
     */
    public TranslationPanelV1(PsmGeneratorGUI psmg)
    {
        this.psmg = psmg;

        // Must run first, because it creates the tables and buttons that the rest of the
        // constructor uses.
        initComponents();

        // With auto-create on, each setModel call rebuilds the columns from the new model's column
        // names, which addColumn and removeColumn rely on.
        tableTranslations.setAutoCreateColumnsFromModel(true);
        this.setName("TRANSLATIONS");
        int localeIndex = getDefaultLocaleIndex();
        // getDefaultLocaleIndex returns 1 both for a match on the first language and for no match.
        // A third column is therefore added only for another supported language; for example, a
        // match at index 3 gives TOKEN, entry 1 and entry 3.
        if (localeIndex > 1)
        {
            TABLE_INIT_HEADERS = new String[3];
            TABLE_INIT_HEADERS[2] = TRANSLATION_TABLE_HEADERS[getDefaultLocaleIndex()];
        } else
        {
            TABLE_INIT_HEADERS = new String[2];
        }
        TABLE_INIT_HEADERS[0] = TRANSLATION_TABLE_HEADERS[0];
        TABLE_INIT_HEADERS[1] = TRANSLATION_TABLE_HEADERS[1];

        createTables(TABLE_INIT_HEADERS);
        // Writes the language files for the still-empty table and reloads DynamicTranslator from
        // them.
        updateDinamicTranslator();

        buttonEdit.setEnabled(false);
        buttonRemove.setEnabled(false);

        // Must come after createTables, because it attaches listeners to the models that
        // createTables builds.
        initUndoManager();
    }

    public final void createTables(String[] headers)
    {
        //create modelTableTranslations based on default headers
        modelTableTranslations = new DefaultTableModel(new Object[][]
                {
                }, headers);
        // Setting the model rebuilds the column model, so header values and cell editors can only
        // be applied after this call.
        tableTranslations.setModel(modelTableTranslations);
        translateTranslationTableHeaders();
        //prevent editing of first column
        DisabledTableEditor disabledEditor = new DisabledTableEditor();
        // The DisabledTableEditor on column 0 keeps token names from being edited in place; the
        // same instance is reused for the language names.
        tableTranslations.getColumnModel().getColumn(0).setCellEditor(disabledEditor);
        //add table listener
        addTableTranslationsListener();

        //--------------------------------------
        Utils.setupTable(COLUMN_HEADER_LANGUAGE, tableLanguage);
        // The language model is whatever Utils.setupTable installed, cast to DefaultTableModel, so
        // that the later addRow and setValueAt calls go through it.
        modelTableLanguage = (DefaultTableModel) tableLanguage.getModel();
        tableLanguage.setDragEnabled(true);
        tableLanguage.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //prevent editing of first column
        tableLanguage.getColumnModel().getColumn(0).setCellEditor(disabledEditor);
        //render disabled row in different color
        tableLanguage.setDefaultRenderer(String.class, new TableLanguageDisabledTableCellRenderer());

        buttonEdit.setEnabled(false);
        buttonRemove.setEnabled(false);

        populateManageLanguageTable();
        // Only from here on does the translations listener react to model events.
        LOCK_UPDATE = false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jSplitPane1 = new javax.swing.JSplitPane();
        scrollPaneTranslations = new javax.swing.JScrollPane();
        tableTranslations = new javax.swing.JTable();
        panelTableLanguages = new javax.swing.JPanel();
        scrollPaneLanguages = new javax.swing.JScrollPane();
        tableLanguage = new javax.swing.JTable();
        buttonContainerPanel = new javax.swing.JPanel();
        panelButtons = new javax.swing.JPanel();
        buttonAdd = new javax.swing.JButton();
        buttonEdit = new javax.swing.JButton();
        buttonRemove = new javax.swing.JButton();
        buttonCleanUp = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        jSplitPane1.setResizeWeight(1.0);
        jSplitPane1.setToolTipText("");
        jSplitPane1.setOneTouchExpandable(true);

        tableTranslations.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                tableTranslationsMouseReleased(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                tableTranslationsMouseClicked(evt);
            }
        });
        scrollPaneTranslations.setViewportView(tableTranslations);

        jSplitPane1.setLeftComponent(scrollPaneTranslations);

        panelTableLanguages.setLayout(new java.awt.GridBagLayout());

        tableLanguage.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                tableLanguageMouseReleased(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                tableLanguageMousePressed(evt);
            }
        });
        tableLanguage.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                tableLanguagePropertyChange(evt);
            }
        });
        scrollPaneLanguages.setViewportView(tableLanguage);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.ipadx = -250;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelTableLanguages.add(scrollPaneLanguages, gridBagConstraints);

        jSplitPane1.setRightComponent(panelTableLanguages);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jSplitPane1, gridBagConstraints);

        buttonContainerPanel.setLayout(new java.awt.GridBagLayout());

        panelButtons.setLayout(new java.awt.GridLayout(1, 0, 8, 0));

        buttonAdd.setText("ADD");
        buttonAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonAddActionPerformed(evt);
            }
        });
        panelButtons.add(buttonAdd);

        buttonEdit.setText("EDIT");
        buttonEdit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonEditActionPerformed(evt);
            }
        });
        panelButtons.add(buttonEdit);

        buttonRemove.setText("DELETE");
        buttonRemove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonRemoveActionPerformed(evt);
            }
        });
        panelButtons.add(buttonRemove);

        buttonCleanUp.setText("CLEANUP");
        buttonCleanUp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonCleanUpActionPerformed(evt);
            }
        });
        panelButtons.add(buttonCleanUp);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        buttonContainerPanel.add(panelButtons, gridBagConstraints);

        jLabel1.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        buttonContainerPanel.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        add(buttonContainerPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void tableTranslationsMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableTranslationsMouseClicked
    {//GEN-HEADEREND:event_tableTranslationsMouseClicked
    }//GEN-LAST:event_tableTranslationsMouseClicked

    private void buttonAddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonAddActionPerformed
    {//GEN-HEADEREND:event_buttonAddActionPerformed
        // Add and Edit open the same dialog on this panel; only the mode string passed to it
        // differs.
        new AddEditTranslationTokenDialog(this, "ADD").setVisible(true);
    }//GEN-LAST:event_buttonAddActionPerformed

    private void buttonEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonEditActionPerformed
    {//GEN-HEADEREND:event_buttonEditActionPerformed
        new AddEditTranslationTokenDialog(this, "SAVE").setVisible(true);
    }//GEN-LAST:event_buttonEditActionPerformed

    private void buttonRemoveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonRemoveActionPerformed
    {//GEN-HEADEREND:event_buttonRemoveActionPerformed
        //get selected rows
        Utils.removeSelectedRows(tableTranslations);
    }//GEN-LAST:event_buttonRemoveActionPerformed

    /**
     * Runs after each mouse release. Edit needs exactly one selected row and Remove needs at least
     * one, so three selected rows enable only Remove.
     */
    private void tableTranslationsMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableTranslationsMouseReleased
    {//GEN-HEADEREND:event_tableTranslationsMouseReleased
        //if only one row is selected -> enable button Edit
        if (tableTranslations.getSelectedRowCount() == 1)
        {
            buttonEdit.setEnabled(true);
        } else
        {
            buttonEdit.setEnabled(false);
        }

        //if at least one row is selected -> enable button Remove
        if (tableTranslations.getSelectedRowCount() > 0)
        {
            buttonRemove.setEnabled(true);
        } else
        {
            buttonRemove.setEnabled(false);
        }
    }//GEN-LAST:event_tableTranslationsMouseReleased
    int eventNumber = 0;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonAdd;
    private javax.swing.JButton buttonCleanUp;
    private javax.swing.JPanel buttonContainerPanel;
    private javax.swing.JButton buttonEdit;
    private javax.swing.JButton buttonRemove;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JPanel panelTableLanguages;
    private javax.swing.JScrollPane scrollPaneLanguages;
    private javax.swing.JScrollPane scrollPaneTranslations;
    private javax.swing.JTable tableLanguage;
    private javax.swing.JTable tableTranslations;

    // End of variables declaration//GEN-END:variables
    private void tableLanguageMouseReleased(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableLanguageMouseReleased
    {//GEN-HEADEREND:event_tableLanguageMouseReleased
        // Row 0 is the first language and is never switched off. A release on it, or a release
        // with no selection (-1), forces its USE flag back to true.
        int selectedRow = tableLanguage.getSelectedRow();
        if (selectedRow > 0)
        {

            // The checkbox holds a Boolean, so its string form is compared. Language row r maps to
            // TRANSLATION_TABLE_HEADERS[r + 1]; for example, row 2 maps to entry 3.
            if (modelTableLanguage.getValueAt(selectedRow, 1).toString().equals("true"))
            {
                //check if column already exists in translations table
                boolean found = false;
                // Model column names are compared here. They stay as upper-case header entries
                // even after translateTranslationTableHeaders changes the displayed header text.
                for (int i = 0; i < tableTranslations.getColumnCount(); i++)
                {
                    if (TRANSLATION_TABLE_HEADERS[selectedRow + 1].equals(tableTranslations.getColumnName(i)))
                    {
                        found = true;
                    }
                }
                //if column was not found -> add it as new
                if (!found)
                {
                    addColumn(TRANSLATION_TABLE_HEADERS[selectedRow + 1]);
                }

            } else
            {
                // getColumnIndex returns 99999 when no such column exists, and removeColumn then
                // does nothing.
                int columnIndex = getColumnIndex(selectedRow);
                removeColumn(columnIndex);
            }
        } else
        {
            modelTableLanguage.setValueAt(true, 0, 1);
        }
    }//GEN-LAST:event_tableLanguageMouseReleased

    private void tableLanguagePropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_tableLanguagePropertyChange
    {//GEN-HEADEREND:event_tableLanguagePropertyChange

    }//GEN-LAST:event_tableLanguagePropertyChange

    private void tableLanguageMousePressed(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tableLanguageMousePressed
    {//GEN-HEADEREND:event_tableLanguageMousePressed
    }//GEN-LAST:event_tableLanguageMousePressed

    private void buttonCleanUpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_buttonCleanUpActionPerformed
    {//GEN-HEADEREND:event_buttonCleanUpActionPerformed
        cleanUpTokens();
    }//GEN-LAST:event_buttonCleanUpActionPerformed

    public JTable getTableTranslations()
    {
        return tableTranslations;
    }

    /**
     * Fills the token table from the project properties, then derives the USE checkboxes again
     * from whatever columns the table now has. The lock keeps the cross-panel listener quiet
     * during the bulk fill.
     */
    @Override
    public PSMPanelOperations load()
    {
        LOCK_UPDATE = true;//lock update
        String[][] data = Utils.get2DTableFromProperties(ProjectData.projectProperties, TOKENS);
        Utils.populate2DTableFromMatrix(data, tableTranslations, false);
        populateManageLanguageTable();
        //unlock update
        LOCK_UPDATE = false;
        return this;
    }

    /**
     * Builds one language-table row per header entry, starting at index 1. Each row shows the
     * language name in the current default locale, and USE is ticked when the translations table
     * has a column whose model name equals that entry.
     */
    public void populateManageLanguageTable()
    {
        modelTableLanguage.setRowCount(0);
        for (int i = 1; i < TRANSLATION_TABLE_HEADERS.length; i++)
        {
            //add row
            modelTableLanguage.addRow(new Object[modelTableLanguage.getColumnCount()]);
            //build display names
            modelTableLanguage.setValueAt(Utils.capitalizeString(new Locale(Utils.getShortCountryName(TRANSLATION_TABLE_HEADERS[i])).getDisplayLanguage(Locale.getDefault())), modelTableLanguage.getRowCount() - 1, 0);

            //check if language exists in tableTranslations
            boolean found = false;
            for (int j = 0; j < tableTranslations.getColumnCount(); j++)
            {
                if (tableTranslations.getColumnName(j).equals(TRANSLATION_TABLE_HEADERS[i]))
                {
                    found = true;
                    break;
                }
            }
            modelTableLanguage.setValueAt(found, modelTableLanguage.getRowCount() - 1, 1);
        }
        //translate headers
        translateTranslationTableHeaders();
        // The editor is attached here as well, so the language names stay read-only after the rows
        // are rebuilt.
        tableLanguage.getColumnModel().getColumn(0).setCellEditor(new DisabledTableEditor());
        translateLanguageTableHeaders();
    }

    /**
     * Writes every cell as TOKENS.row.column; for example, the first-language cell of row 2
     * becomes TRANS_PAN_V1_TOKENS.2.1. It then writes every column name under TABLE_COLUMS.index.
     * Null cells are first written back into the table as empty strings so toString cannot fail,
     * and those writes fire model update events.
     */
    @Override
    public void save(Properties prop)
    {
        for (int i = 0; i < tableTranslations.getModel().getRowCount(); i++)
        {
            for (int j = 0; j < tableTranslations.getModel().getColumnCount(); j++)
            {
                if (tableTranslations.getModel().getValueAt(i, j) == null)
                {
                    tableTranslations.setValueAt("", i, j);
                }
                prop.setProperty(TOKENS + "." + i + "." + j, tableTranslations.getValueAt(i, j).toString());
            }
        }
        for (int i = 0; i < tableTranslations.getModel().getColumnCount(); i++)
        {
            prop.setProperty(TABLE_COLUMS + "." + i, tableTranslations.getColumnName(i));
        }
    }

    /**
     * Adds a row for each incoming token that is not already a row, with the ${ and } markers
     * stripped, so ${LINK_UP} becomes LINK_UP. The language cells of the new rows stay null.
     */
    public void updateTranslationsTable(List<String> newTokens)
    {
        //New translations add
        List<String> oldTokens = new ArrayList<>();
        for (int i = 0; i < modelTableTranslations.getRowCount(); i++)
        {
            oldTokens.add(modelTableTranslations.getValueAt(i, 0).toString());
        }

        // With an empty table, every token in the list is added in list order, repeats included.
        // Otherwise the set removes repeats and the rows are added in HashSet iteration order.
        if (oldTokens.isEmpty())
        {
            for (String newTok : newTokens)
            {
                // Add new token
                modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
                modelTableTranslations.setValueAt(newTok.replace("${", "").replace("}", ""), modelTableTranslations.getRowCount() - 1, 0);
            }
        } else
        {
            //compare old and new list
            HashSet<String> newTrans = new HashSet<>(newTokens);
            // The difference compares the tokens as passed in, before the markers are stripped,
            // with the stored names, which are already stripped.
            newTrans.removeAll(oldTokens);
            for (String newTok : newTrans)
            {
                // Add new translation

                modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
                modelTableTranslations.setValueAt(newTok.replace("${", "").replace("}", ""), modelTableTranslations.getRowCount() - 1, 0);

            }
        }

    }

    /**
     * Same flow as the list version, except that each map key is the token and its value goes into
     * column 1 as the suggested first-language translation.
     */
    public void updateTranslationsTable(Map<String, String> newTokens)
    {
        //New translations add
        List<String> oldTokens = new ArrayList<>();
        for (int i = 0; i < modelTableTranslations.getRowCount(); i++)
        {
            oldTokens.add(modelTableTranslations.getValueAt(i, 0).toString());
        }

        // table is empty -> add all tokens
        if (oldTokens.isEmpty())
        {
            for (String newTok : newTokens.keySet())
            {
                // Add new token
                modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
                modelTableTranslations.setValueAt(newTok.replace("${", "").replace("}", ""), modelTableTranslations.getRowCount() - 1, 0);
                // Add suggested translation
                modelTableTranslations.setValueAt(newTokens.get(newTok), modelTableTranslations.getRowCount() - 1, 1);
            }
        } else
        {
            //compare old and new list
            HashSet<String> newTrans = new HashSet<>(newTokens.keySet());
            newTrans.removeAll(oldTokens);

            for (String newTok : newTrans)
            {
                // Add new translation
                modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
                modelTableTranslations.setValueAt(newTok.replace("${", "").replace("}", ""), modelTableTranslations.getRowCount() - 1, 0);
                modelTableTranslations.setValueAt(newTokens.get(newTok), modelTableTranslations.getRowCount() - 1, 1);
            }
        }

    }

    /**
     * Checks each language column and reports it once if any cell is null or blank. The first
     * language column gives an ERROR and every later column a WARNING. For example, with columns
     * TOKEN, ENGLISH and FRENCH and one blank FRENCH cell, the list holds one warning and no
     * error. An empty table gives an empty list.
     */
    @Override
    public List<ErrorsWarnings> validateInputData()
    {
        String typeError;
        List<ErrorsWarnings> errors = new ArrayList<>();

        //First column (tokens) is not validated; second column is error, all others are warnings
        for (int i = 1; i < modelTableTranslations.getColumnCount(); i++)
        {
            typeError = ErrorsWarnings.ERROR;

            if (i != 1)
            {
                typeError = ErrorsWarnings.WARNING;
            }

            boolean badData = false;
            for (int j = 0; j < modelTableTranslations.getRowCount(); j++)
            {
                if (modelTableTranslations.getValueAt(j, i) == null || modelTableTranslations.getValueAt(j, i).toString().trim().length() == 0)
                {
                    badData = true;
                }
            }
            if (badData)
            {
                // The message names the language by its display name in the default locale,
                // derived from the model column name.
                errors.add(new ErrorsWarnings(typeError, Translator.instance().getTranslation("${TRANSLATIONS}"), Utils.capitalizeString(new Locale(Utils.getShortCountryName(tableTranslations.getColumnName(i))).getDisplayLanguage(Locale.getDefault())) + " " + Translator.instance().getTranslation("${CONTAINS_EMPTY_DATA}")));
            }
        }
        return errors;
    }

    /**
     * Writes one properties file per language column into locationDir. Keys are PSM_GEN_ plus the
     * token with dashes turned into underscores, and only non-empty translations are stored. A
     * file is named fileName, then an underscore and the short code when there is one, then
     * .properties. For example, base name translation and code en give translation_en.properties,
     * and that case also writes translation.properties as the default.
     */
    public void generateTranslationsFiles(String locationDir, String fileName)
    {
        for (int i = 1; i < modelTableTranslations.getColumnCount(); i++)
        {
            //for each language create new translation file
            Properties properties = new Properties();
            for (int j = 0; j < modelTableTranslations.getRowCount(); j++)
            {
                //if null or size = 0
                if (modelTableTranslations.getValueAt(j, i) == null)
                {
                    // Writing the empty string back into the model fires an update event, so the
                    // translations listener can run from here.
                    modelTableTranslations.setValueAt("", j, i);
                }
                if ((modelTableTranslations.getValueAt(j, i) != null && !modelTableTranslations.getValueAt(j, i).toString().isEmpty()))
                {
                    String token = modelTableTranslations.getValueAt(j, 0).toString().replace("-", "_");
                    properties.setProperty("PSM_GEN_" + token, modelTableTranslations.getValueAt(j, i).toString());
                }
            }
            String shortCountryName = Utils.getShortCountryName(modelTableTranslations.getColumnName(i));
            // An empty short code produces a file name with no language suffix.
            if (shortCountryName.length() != 0)
            {
                shortCountryName = "_" + shortCountryName;
            }

            String propFileLocation = locationDir + File.separator + fileName + shortCountryName + "." + "properties";

            try (FileOutputStream out = new FileOutputStream(propFileLocation))
            {
                properties.store(out, "Language: " + modelTableTranslations.getColumnName(i));
            } catch (IOException ex)
            {
                Logger.getLogger(TranslationPanelV1.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The same properties are stored a second time as the default file with no suffix.
            if (shortCountryName.equals("_en"))
            {
                propFileLocation = locationDir + File.separator + fileName + "." + "properties";
                try (FileOutputStream out = new FileOutputStream(propFileLocation))
                {
                    properties.store(out, "Language: Default");
                } catch (IOException ex)
                {
                    Logger.getLogger(TranslationPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }

        // Starts at row 1 because row 0, the first language, is always in use. Each language whose
        // USE box is cleared gets a file with no tokens, which replaces any existing file of that
        // name.
        for (int i = 1; i < modelTableLanguage.getRowCount(); i++)
        {
            if (modelTableLanguage.getValueAt(i, 1) != null)
            {
                if (modelTableLanguage.getValueAt(i, 1).toString().equals("false"))
                {
                    Properties properties = new Properties();
                    // The short code is looked up from the displayed language name, not from a
                    // header entry. No file is written when no code is found.
                    String shortCountryName = Utils.getShortCountryNameTranslated(TRANSLATION_TABLE_HEADERS, modelTableLanguage.getValueAt(i, 0).toString());
                    if (shortCountryName.length() != 0)
                    {
                        shortCountryName = "_" + shortCountryName;
                        String propFileLocation = locationDir + File.separator + fileName + shortCountryName + "." + "properties";
                        try (FileOutputStream out = new FileOutputStream(propFileLocation))
                        {
                            properties.store(out, "Language: " + modelTableLanguage.getValueAt(i, 0).toString());
                        } catch (IOException ex)
                        {
                            Logger.getLogger(TranslationPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a row without any duplicate check; an empty token is refused and false is returned.
     */
    public boolean addToken(String newToken)
    {
        if (newToken.isEmpty())
        {
            return false;
        }
        modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
        modelTableTranslations.setValueAt(Utils.capitalizeString(newToken), modelTableTranslations.getRowCount() - 1, 0);
        return true;
    }

    /**
     * Adds a token with a generated first-language translation unless the token already exists,
     * and returns whether a row was added. With the prefix flag, both the stored and the compared
     * name come from Utils.getEnumToken. Without it, rows are compared with the upper-cased input,
     * but the stored name also turns dashes and spaces into underscores. So "link-up" is checked
     * as "LINK-UP" but stored as "LINK_UP".
     */
    public boolean addTokenAndDefaultTranslation(String newToken, boolean add_HF_prefix)
    {
        if (newToken.isEmpty())
        {
            return false;
        }

        boolean tokenFound = false;
        for (int i = 0; i < modelTableTranslations.getRowCount(); i++)
        {
            // Null token cells become empty strings first, so the comparison below cannot fail on
            // them.
            if (modelTableTranslations.getValueAt(i, 0) == null)
            {
                modelTableTranslations.setValueAt("", i, 0);
            }
            String token = modelTableTranslations.getValueAt(i, 0).toString();
            if (add_HF_prefix && token.equals(Utils.getEnumToken(newToken)))
            {
                tokenFound = true;
            }
            if (!add_HF_prefix && token.equals(newToken.toUpperCase()))
            {
                tokenFound = true;
            }
        }
        if (!tokenFound)
        {
            modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
            if (add_HF_prefix)
            {
                modelTableTranslations.setValueAt(Utils.getEnumToken(newToken), modelTableTranslations.getRowCount() - 1, 0);
            } else
            {
                modelTableTranslations.setValueAt(newToken.toUpperCase().replaceAll("-", "_").replaceAll(" ", "_"), modelTableTranslations.getRowCount() - 1, 0);
            }

            // The readable default in column 1 is built from the raw input token, not from the
            // stored name.
            modelTableTranslations.setValueAt(Utils.capitalizeString(Utils.splitBeforeCapitalLetter(newToken)), modelTableTranslations.getRowCount() - 1, 1);
            return true;
        }
        return false;
    }

    /**
     * Compares the default locale's English language name, upper-cased with spaces removed,
     * against the header entries. For example, a default locale whose language shows as "French"
     * matches "FRENCH". Returns 1, the first language, when nothing matches.
     */
    private int getDefaultLocaleIndex()
    {
        String lang = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH).toUpperCase().replace(" ", "");
        for (int i = 1; i < TRANSLATION_TABLE_HEADERS.length; i++)
        {
            if (lang.equals(TRANSLATION_TABLE_HEADERS[i]))
            {
                return i;
            }
        }
        return 1;
    }

    /**
     * Finds the view column whose model name belongs to language row selectdRow. 99999 is the
     * not-found value that removeColumn checks for.
     */
    private int getColumnIndex(int selectdRow)
    {
        for (int i = 0; i < tableTranslations.getColumnCount(); i++)
        {
            if (tableTranslations.getColumnName(i).equals(TRANSLATION_TABLE_HEADERS[selectdRow + 1]))
            {
                return i;
            }
        }
        return 99999;
    }

    /**
     * Returns the column names in order with columnIndex left out, so the array is one shorter
     * than the column count. For example, TOKEN, ENGLISH, FRENCH with index 1 gives TOKEN, FRENCH.
     */
    private String[] getRemainingIdentifiers(int columnIndex)
    {
        String[] identifiers = new String[tableTranslations.getColumnCount() - 1];
        int k = 0;
        for (int i = 0; i < tableTranslations.getColumnCount(); i++)
        {
            if (i != columnIndex)
            {
                identifiers[k++] = tableTranslations.getColumnName(i);
            }
        }

        return identifiers;
    }

    /**
     * Commits any open cell edit, then builds a new model without one column, copying the cells
     * and shifting later columns one place left. The new model carries none of the old listeners,
     * so the editor, the cross-panel listener and the modification counter are attached again. The
     * closing fireTableDataChanged sends an UPDATE event, which the cross-panel listener acts on
     * when unlocked.
     */
    private void removeColumn(int columnIndex)
    {
        //stop table editing
        stopEditing();

        // 99999 is getColumnIndex's not-found value; in that case the table stays as it is.
        if (columnIndex != 99999)
        {
            //set data
            String[][] data = new String[tableTranslations.getRowCount()][tableTranslations.getColumnCount() - 1];

            for (int i = 0; i < tableTranslations.getRowCount(); i++)
            {
                for (int j = 0; j < tableTranslations.getColumnCount(); j++)
                {
                    if (tableTranslations.getValueAt(i, j) == null)
                    {
                        // Null cells are stored back as empty strings before toString is called on
                        // them.
                        tableTranslations.setValueAt("", i, j);
                    }
                    if (j < columnIndex)
                    {
                        data[i][j] = tableTranslations.getValueAt(i, j).toString();
                    } else if (j > columnIndex)
                    {
                        data[i][j - 1] = tableTranslations.getValueAt(i, j).toString();
                    }
                }
            }
            //create model with new headers and data
            modelTableTranslations = new DefaultTableModel(data, getRemainingIdentifiers(columnIndex));
            tableTranslations.setModel(modelTableTranslations);
            translateTranslationTableHeaders();
            tableTranslations.getColumnModel().getColumn(0).setCellEditor(new DisabledTableEditor());
            addTableTranslationsListener();
            addTranslationsUndoListener();
            modelTableTranslations.fireTableDataChanged();
        }
    }

    /**
     * Commits any open cell edit, then builds a new model with newColumnName appended and that
     * column filled with empty strings. Existing column names are upper-cased and null cells are
     * copied as empty strings. Editor and listener setup then follows the same steps as
     * removeColumn.
     */
    private void addColumn(String newColumnName)
    {
        //stop table editing
        stopEditing();

        //set data
        String[][] data = new String[tableTranslations.getRowCount()][tableTranslations.getColumnCount() + 1];
        //set headers
        String[] columnNames = new String[tableTranslations.getColumnCount() + 1];

        //get current data
        for (int i = 0; i < tableTranslations.getRowCount(); i++)
        {
            for (int j = 0; j < tableTranslations.getColumnCount() + 1; j++)
            {
                // The index equal to the old column count is the new column, so it is filled with
                // an empty string instead of being read.
                if (j == tableTranslations.getColumnCount() || tableTranslations.getValueAt(i, j) == null)
                {
                    data[i][j] = "";
                } else
                {
                    data[i][j] = tableTranslations.getValueAt(i, j).toString();
                }

            }
        }
        //set table headers
        for (int i = 0; i < tableTranslations.getColumnCount(); i++)
        {
            columnNames[i] = tableTranslations.getColumnName(i).toUpperCase();
        }
        //set last elemet
        columnNames[columnNames.length - 1] = newColumnName;

        //create model with new headers and data
        modelTableTranslations = new DefaultTableModel(data, columnNames);
        tableTranslations.setModel(modelTableTranslations);

        translateTranslationTableHeaders();

        tableTranslations.getColumnModel().getColumn(0).setCellEditor(new DisabledTableEditor());
        addTableTranslationsListener();
        addTranslationsUndoListener();
        modelTableTranslations.fireTableDataChanged();
    }

    /**
     * Counts every change to the current translations model as a modification. It is needed after
     * each rebuild, because initUndoManager attached only to the model that existed at
     * construction.
     */
    private void addTranslationsUndoListener()
    {
        modelTableTranslations.addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                UndoManager.modifications++;
            }
        });
    }

    /**
     * Empties both tables under the lock, because removing rows fires DELETE events that the
     * cross-panel listener would otherwise act on. The language table stays empty until
     * populateManageLanguageTable runs again.
     */
    @Override
    public void resetPanelData()
    {
        //lock table modifications
        LOCK_UPDATE = true;

        modelTableTranslations.setRowCount(0);
        modelTableLanguage.setRowCount(0);

        buttonEdit.setEnabled(false);
        buttonRemove.setEnabled(false);

        LOCK_UPDATE = false;
    }

    /**
     * Renames oldToken to newToken, comparing both upper-cased, and does nothing when newToken is
     * empty or already present. A matching row is renamed in place, and a copy of its original
     * cells, still under the old name, is appended at the end. With several matches, the copy is
     * of the last one. When nothing matches, newToken is added through
     * addTokenAndDefaultTranslation without the prefix.
     */
    public void replaceToken(String oldToken, String newToken)
    {
        if (newToken.isEmpty())
        {
            return;
        }

        for (int i = 0; i < tableTranslations.getRowCount(); i++)
        {
            //if token found -> don't add it
            if (modelTableTranslations.getValueAt(i, 0) != null)
            {
                if (modelTableTranslations.getValueAt(i, 0).toString().equals(newToken.toUpperCase()))
                {
                    return;
                }
            }
        }

        boolean found = false;
        String[] temp = null;
        for (int i = 0; i < tableTranslations.getRowCount(); i++)
        {
            if (modelTableTranslations.getValueAt(i, 0) != null)
            {
                if (modelTableTranslations.getValueAt(i, 0).toString().equals(oldToken.toUpperCase()))
                {
                    //store list and re-add at end
                    temp = new String[modelTableTranslations.getColumnCount()];
                    for (int k = 0; k < modelTableTranslations.getColumnCount(); k++)
                    {
                        if (modelTableTranslations.getValueAt(i, k) == null)
                        {
                            modelTableTranslations.setValueAt("", i, k);
                        }
                        temp[k] = modelTableTranslations.getValueAt(i, k).toString();
                    }
                    //replace token

                    modelTableTranslations.setValueAt(newToken.toUpperCase(), i, 0);
                    found = true;
                }
            }
        }
        if (temp != null)
        {
            modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
            for (int k = 0; k < modelTableTranslations.getColumnCount(); k++)
            {
                modelTableTranslations.setValueAt(temp[k], modelTableTranslations.getRowCount() - 1, k);
            }
        }

        if (!found)
        {
            addTokenAndDefaultTranslation(newToken, false);
        }
    }

    /**
     * Only the header display values change; the model column names that every lookup in this
     * class uses stay as they were. Column 0 is run through the Translator, and the other columns
     * show the language name in the default locale.
     */
    public void translateTranslationTableHeaders()
    {
        tableTranslations.getColumnModel().getColumn(0).setHeaderValue(Translator.instance().getTranslation(tableTranslations.getColumnName(0)));
        //rewrite headers for languages, change to language name
        for (int i = 1; i < tableTranslations.getColumnCount(); i++)
        {
            String columnName = tableTranslations.getColumnName(i);
            Locale localeColumn = new Locale(Utils.getShortCountryName(columnName));
            String capitalisedString = Utils.capitalizeString(localeColumn.getDisplayLanguage(Locale.getDefault()));
            tableTranslations.getColumnModel().getColumn(i).setHeaderValue(capitalisedString);

        }
    }

    /**
     * Replaces each language-table header with its Translator text, using the model names LANGUAGE
     * and USE as keys.
     */
    public void translateLanguageTableHeaders()
    {
        //rewrite headers for translations
        for (int i = 0; i < tableLanguage.getColumnCount(); i++)
        {
            String columnName = tableLanguage.getColumnName(i);
            String translation = Translator.instance().getTranslation(columnName);
            tableLanguage.getColumnModel().getColumn(i).setHeaderValue(translation);
        }
    }

    /**
     * Sets the column-1 translation of every row whose token equals the upper-cased label; every
     * match is updated, not just the first.
     */
    void provideDefaultTranslations(String label, String defaultTranslation)
    {
        for (int i = 0; i < tableTranslations.getRowCount(); i++)
        {
            //if token found -> set its default translation
            if (modelTableTranslations.getValueAt(i, 0) != null)
            {
                if (modelTableTranslations.getValueAt(i, 0).toString().equals(label.toUpperCase()))
                {
                    modelTableTranslations.setValueAt(defaultTranslation, i, 1);
                }
            }
        }
    }

    /**
     * Renders each language-name cell as a new label and greys out row 0, the first language,
     * which stays selected.
     */
    class TableLanguageDisabledTableCellRenderer extends DefaultTableCellRenderer
    {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
        {
            JLabel label = new JLabel(value.toString());

            if (row == 0)
            {
                label.setEnabled(false);
            }
            return label;
        }
    }

    public PsmGeneratorGUI getPsmg()
    {
        return psmg;
    }

    @Override
    public boolean dataModificationOccured()
    {
        return UndoManager.modificationOcured();
    }

    /**
     * Counts every event of both models as a modification. Only the panel's direct children are
     * checked for text fields.
     */
    @Override
    public final void initUndoManager()
    {
        //add undo listener to all textFiels on the panel
        for (Component comp : this.getComponents())
        {
            if (comp instanceof JTextField)
            {
                ((JTextField) comp).getDocument().addDocumentListener(new UndoableDocumentListener());
            }
        }

        //when table was edited, nofity
        modelTableLanguage.addTableModelListener(new TableModelListener()
        {

            @Override
            public void tableChanged(TableModelEvent e)
            {
                UndoManager.modifications++;
            }
        });
        modelTableTranslations.addTableModelListener(new TableModelListener()
        {

            @Override
            public void tableChanged(TableModelEvent e)
            {
                UndoManager.modifications++;
            }
        });
    }

    /**
     * Reacts only to UPDATE and DELETE events, and only while LOCK_UPDATE is false, so inserting
     * rows alone does not trigger it. It then asks the PROPERTIES tab to localize its custom
     * properties again and the MULTICONFIG tab to refresh its cached translations. Each tab is
     * found by component name in the main tabbed pane.
     */
    private void addTableTranslationsListener()
    {
        // add table listener, lock the lisenter if tableTranslations is in update
        modelTableTranslations.addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                if (LOCK_UPDATE || (e.getType() != TableModelEvent.UPDATE && e.getType() != TableModelEvent.DELETE))
                {
                    return;
                }
                for (Component comp : psmg.getTabbedPane().getComponents())
                {
                    if (comp.getName().equals("PROPERTIES"))
                    {
                        PropertiesPanelV1 propertyPanel = (PropertiesPanelV1) comp;
                        propertyPanel.getDeviceTree().localizeCustomProperties(true);
                        break;
                    }
                }

                for (Component comp : psmg.getTabbedPane().getComponents())
                {
                    if (comp.getName().equals("MULTICONFIG"))
                    {
                        MultiConfigPanelV1 multiConfigPanelV1 = (MultiConfigPanelV1) comp;
                        multiConfigPanelV1.updateCachePanelsTranslations();
                        break;
                    }
                }
            }
        });

    }

    /**
     * getClass().toString() gives "class
     * com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1", so the tag becomes
     * "HiFusionTranslationPanelV1".
     */
    @Override
    public String getHelpTag()
    {
        String clazz = this.getClass().toString();
        return "HiFusion" + clazz.substring(clazz.lastIndexOf(".") + 1);
    }

    /**
     * Commits an open translations cell edit into the model; removeColumn and addColumn call it
     * before copying the data.
     */
    @Override
    public void stopEditing()
    {
        //stop table editor
        if (tableTranslations.isEditing())
        {
            tableTranslations.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Gathers every token still in use: the PSM label, property labels and mapping values,
     * multi-config tokens, the traps of every loaded MIB, and the traps handled by FSMs. It then
     * removes each translation row whose token is not in that set. Errors while reading
     * multi-config tokens or removing rows are logged, and the success dialog is shown either way.
     */
    public void cleanUpTokens()
    {
        Set<String> tokensList = new HashSet<>();
        // first collect the PSM label tokens

        for (Component comp : psmg.getTabbedPane().getComponents())
        {
            // Only a non-empty PSM label is kept as a token.
            if (comp.getName().equals("PSM"))
            {
                PSMPanelV1 psmPanel = (PSMPanelV1) comp;
                String psmLabel = psmPanel.getPsmLabel();
                if (!psmLabel.isEmpty())
                {
                    tokensList.add(psmLabel);
                }
            }
        }
        for (Component comp : psmg.getTabbedPane().getComponents())
        {
            if (comp.getName().equals("PROPERTIES"))
            {
                PropertiesPanelV1 propertiesPanel = (PropertiesPanelV1) comp;
                List<Property> nodesProperties = propertiesPanel.getNodesProperties();
                for (Property property : nodesProperties)
                {
                    tokensList.add(property.getLabel());
                    // get mapping and add it to the tokens list as well
                    if (property.getMapping() != null && property.getMapping().trim().length() > 0)
                    {
                        // A mapping is a comma list of value=name pairs. For example,
                        // "1=up,2=down" contributes Utils.getEnumToken("up") and
                        // Utils.getEnumToken("down"). Pieces with no = sign, or with nothing after
                        // it, are skipped.
                        String[] enumVals = property.getMapping().split(",");
                        for (int i = 0; i < enumVals.length; i++)
                        {
                            if (enumVals[i].contains("="))
                            {
                                String[] val = enumVals[i].split("=");
                                if (val.length > 1)
                                {
                                    tokensList.add(Utils.getEnumToken(val[1]));
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        //now treat the multi config panel

        for (Component comp : psmg.getTabbedPane().getComponents())
        {
            if (comp.getName().equals("MULTICONFIG"))
            {
                try
                {
                    MultiConfigPanelV1 multiConfigPanel = (MultiConfigPanelV1) comp;
                    tokensList.addAll(multiConfigPanel.getMultiConfigPanelTokens());
                } catch (Exception e)
                {
                    System.out.println("Exception when getting Multi Config Panel Tokens!");
                    Logger.getLogger(TranslationPanelV1.class.getName()).log(Level.INFO, null, e);
                }
            }
        }

        // Now treat traps tokens
        Set<Trap> traps = new TreeSet<>();
        for (final String mibName : Mib.getMib().getMibList())
        {
            for (final Enumeration e = Mib.getMib().getMIBDefinition(mibName).getAttributeEnumeration(); e.hasMoreElements();)
            {
                final Attribute attr = (Attribute) e.nextElement();

                if (attr instanceof NotificationType)
                {
                    final Trap trap = new Trap();
                    trap.setName(attr.getName());
                    trap.setHandleTrap(true);
                    trap.setToken(Utils.getTrapName(attr.getName()));
                    trap.setMessageDescription(((MibAttribute) attr).getFormatedDescription());
                    trap.setObjectList(((NotificationType) attr).getObjectList());
                    traps.add(trap);
                }

                // mibDefinition traps
                if (attr instanceof TrapType)
                {
                    final Trap trap = new Trap();
                    trap.setName(attr.getName());
                    trap.setHandleTrap(true);
                    trap.setToken(Utils.getTrapName(attr.getName()));
                    trap.setMessageDescription(((MibAttribute) attr).getFormatedDescription());
                    trap.setObjectList(((TrapType) attr).getVariableList());
                    traps.add(trap);
                }
            }
        }

        for (Trap trapToken : traps)
        {
            tokensList.add(trapToken.getToken());
        }

        // Traps listed in ProjectData as handled by FSMs are kept too, named the same way as the
        // MIB traps.
        for (String trap : ProjectData.trapsHandledbyFsms)
        {
            tokensList.add(Utils.getTrapName(trap));
        }

        try
        {
            removeUnusedTokens(tokensList);
        } catch (Exception ex)
        {
            System.out.println("Exception when removing tokens");
            Logger.getLogger(TranslationPanelV1.class.getName()).log(Level.INFO, null, ex);
        }

        JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("CLEANUP_TOKENS_SUCCESSFULLY"));
    }

    /**
     * Takes a snapshot of the token column first, because rows are removed during the loop. Each
     * unused entry removes the first row that carries it, so a token that appears in two rows is
     * listed twice and both rows go. Removals fire DELETE events, which reach the cross-panel
     * listener when unlocked.
     */
    void removeUnusedTokens(Set<String> tokensList)
    {
        List<String> allTokens = new ArrayList<>();
        for (int i = 0; i < modelTableTranslations.getRowCount(); i++)
        {
            allTokens.add(modelTableTranslations.getValueAt(i, 0).toString());
        }
        for (String token : allTokens)
        {
            if (!tokensList.contains(token))
            {
                for (int i = 0; i < modelTableTranslations.getRowCount(); i++)
                {
                    if (modelTableTranslations.getValueAt(i, 0).toString().equals(token))
                    {
                        //removed
                        System.out.println("Removing token : " + token);
                        modelTableTranslations.removeRow(i);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Writes the current table as translation properties files under the project's
     * resources/properties folder, then makes DynamicTranslator reload from that folder. The files
     * must be written before the reload.
     */
    public final void updateDinamicTranslator()
    {

        String folder = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "properties";
        String translationFileName = "translation";
        generateTranslationsFiles(folder, translationFileName);
        DynamicTranslator.update(folder, translationFileName);
    }

    /**
     * Imports tokens from loaded properties files, keyed by file name. The language code is the
     * text after the last underscore up to the first dot; for example, translation_fr.properties
     * gives fr, whose English display name FRENCH must be a header entry. For such a language, the
     * USE box is set and the language-table release handler runs on the current selection. Keys of
     * every non-empty file, supported language or not, are then added as new rows with PSM_GEN_
     * removed, without checking existing rows.
     */
    void addTranslations(Map<String, Properties> propertiesMap)
    {
        Set allTokens = new HashSet();

        for (String translationsFile : propertiesMap.keySet())
        {
            Properties props = propertiesMap.get(translationsFile);
            if (props.isEmpty())
            {
                continue;
            }
            Set<Object> tokens = props.keySet();
            int languageIndex = 1;
            allTokens.addAll(tokens);
            System.out.println(translationsFile);
            String language = translationsFile.substring(translationsFile.lastIndexOf("_") + 1, translationsFile.indexOf("."));
            Locale locale = new Locale(language);
            String tokenLanguage = locale.getDisplayName(Locale.ENGLISH).toUpperCase();
            if (!Arrays.asList(TranslationPanelV1.TRANSLATION_TABLE_HEADERS).contains(tokenLanguage))
            {
                continue;
            }

            for (int i = 0; i < TRANSLATION_TABLE_HEADERS.length; i++)
            {
                if (TRANSLATION_TABLE_HEADERS[i].equals(tokenLanguage))
                {
                    // Header entry i belongs to language-table row i - 1.
                    languageIndex = i - 1;
                    break;
                }
            }
            tableLanguage.getSelectionModel().setSelectionInterval(languageIndex - 1, languageIndex);
            modelTableLanguage.setValueAt(true, languageIndex, 1);

            // The handler never reads its event, so null is passed.
            tableLanguageMouseReleased(null);
        }
        // Column names are read after the handler calls, so they include any column those calls
        // added.
        List<String> tableHeaders = new ArrayList<>();
        for (int i = 0; i < tableTranslations.getColumnCount(); i++)
        {
            tableHeaders.add(tableTranslations.getColumnName(i));
        }
        System.out.println("tableheaders " + tableHeaders);
        // add the tokens found into the translations file.
        for (Object token : allTokens)
        {
            modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
            String normalisedToken = token.toString().replace("PSM_GEN_", "");
            modelTableTranslations.setValueAt(normalisedToken, modelTableTranslations.getRowCount() - 1, 0);
            // add the translations for each language column
            for (int i = 1; i < tableHeaders.size(); i++)
            {

                // For each language column, the first file whose language name equals the column
                // name supplies the value. It is looked up by the original key, which still has
                // the PSM_GEN_ prefix, so a file without that key leaves the cell null.
                for (String translationFile : propertiesMap.keySet())
                {
                    Properties propFile = propertiesMap.get(translationFile);
                    if (propFile.isEmpty())
                    {
                        continue;
                    }
                    String language = translationFile.substring(translationFile.lastIndexOf("_") + 1, translationFile.indexOf("."));
                    System.out.println("Language " + language);
                    Locale locale = new Locale(language);
                    String tokenLanguage = locale.getDisplayName(Locale.ENGLISH).toUpperCase();
                    System.out.println("tokenLanguage " + tokenLanguage);
                    if (tokenLanguage.equals(tableHeaders.get(i)))
                    {
                        modelTableTranslations.setValueAt(propFile.get(token), modelTableTranslations.getRowCount() - 1, i);
                        break;
                    }
                }
            }

        }

    }

    /**
     * Appends without any empty or duplicate check. The token is upper-cased with dashes turned
     * into underscores, so link-up becomes LINK_UP, and the translation goes into column 1.
     */
    public void addTokenAndDefaultTranslation(String token, String translation)
    {
        modelTableTranslations.addRow(new Object[modelTableTranslations.getColumnCount()]);
        modelTableTranslations.setValueAt(token.toUpperCase().replace("-", "_"), modelTableTranslations.getRowCount() - 1, 0);
        modelTableTranslations.setValueAt(translation, modelTableTranslations.getRowCount() - 1, 1);
    }

}
