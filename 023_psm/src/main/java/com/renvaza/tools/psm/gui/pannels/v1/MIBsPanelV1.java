/*
 * A Swing tab that lists the project's private MIB files in a two-column table (MIB name, file
 * path) and lets the user add or remove them. Adding and removing go through Utils, which updates
 * the shared static state in ProjectData and the Mib singleton; the handlers then redraw the table
 * from ProjectData.privateMibsMap. After that they refresh the sibling tabs named "TRAPS" and
 * "TRANSLATIONS", found by name in the parent frame's tabbed pane. load() rebuilds everything from
 * the project folder. save() writes the table into Properties, and every table-model change bumps
 * the global UndoManager counter.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.network.mib.Mib;
import com.renvaza.tools.psm.filefilters.MIBFilter;
import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.MibExceptionURL;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class MIBsPanelV1 extends JPanel implements PSMPanelOperations {

    /**
     * Laid out in groups of three (a header text, a number and a class), one group for the MIB
     * column and one for the PATH column; Utils.setupTable consumes it.
     */
    private final static Object[] TABLE_HEADERS = {"MIB", 200, String.class, "PATH", 500, String.class};
    private PsmGeneratorGUI parentFrame;
    private DefaultTableModel modelTableMibs;
    /**
     * Prefix for the Properties keys written by save(), followed by ".row.col".
     */
    public static final String TABLE_MIBS = "MIB_PAN_V1_TABLE_MIBS";
    private JButton buttonAdd;
    private JButton buttonRemove;
    private JScrollPane jScrollPane1;
    private JTable tableMibs;

    /**
     * Creates new form MIBsPanelV1
     */
    public MIBsPanelV1(PsmGeneratorGUI parentFrame) {
        this.parentFrame = parentFrame;
        initComponents();
        DisabledTableEditor disabledEditor = new DisabledTableEditor();
        Utils.setupTable(TABLE_HEADERS, tableMibs);
        // modelTableMibs must be assigned before initUndoManager() runs below, since that method
        // attaches its listener to this model.
        modelTableMibs = (DefaultTableModel) tableMibs.getModel();
        // Both columns share one DisabledTableEditor instance.
        tableMibs.getColumnModel().getColumn(0).setCellEditor(disabledEditor);
        tableMibs.getColumnModel().getColumn(1).setCellEditor(disabledEditor);

        // Other handlers look tabs up by component name, as this class does with "TRAPS" and
        // "TRANSLATIONS", so this name identifies the panel.
        setName("MIBS");
        // Remove stays disabled until a mouse release leaves rows selected, and is disabled again
        // after each removal.
        buttonRemove.setEnabled(false);
        initUndoManager();
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        tableMibs = new JTable();
        buttonRemove = new JButton();
        buttonAdd = new JButton();

        setLayout(new GridBagLayout());

        tableMibs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Only a mouse release enables Remove; selecting rows with the keyboard alone leaves it
        // disabled.
        tableMibs.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent evt) {
                tableMibsMouseReleased(evt);
            }

        });
        jScrollPane1.setViewportView(tableMibs);

        // The table's scroll pane fills column 0 across three grid rows; Add sits at column 1, row
        // 0 and Remove at column 1, row 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(jScrollPane1, gridBagConstraints);

        buttonRemove.setText("REMOVE");
        buttonRemove.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonRemoveActionPerformed(evt);
            }

        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        add(buttonRemove, gridBagConstraints);

        buttonAdd.setText("ADD");
        buttonAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonAddActionPerformed(evt);
            }

        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        add(buttonAdd, gridBagConstraints);
    }

    private void buttonAddActionPerformed(ActionEvent evt) {
        CustomFileFilter fileFilter = new CustomFileFilter(MIBFilter.MIB_EXTENSIONS,
                Translator.instance().getTranslation("MIB_FILES"), null);
        // The chooser opens in the last directory used and, after a selection, remembers the
        // folder of the first chosen file.
        JFileChooser fileChooser = new JFileChooser(ProjectData.mibsChooserPath);
        fileChooser.setDialogTitle(Translator.instance().getTranslation("CHOOSE_A_MIB"));
        fileChooser.setFileFilter(fileFilter);
        fileChooser.setMultiSelectionEnabled(true);
        int returnValue = fileChooser.showOpenDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            File[] files = fileChooser.getSelectedFiles();

            if (files.length > 0) {
                parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ProjectData.mibsChooserPath = Utils.setPathFrom(files[0]);
                // If the Mib singleton holds fewer MIBs than ProjectData.fsmMibsList lists, the
                // FSM MIBs are reloaded first; an IOException is only logged and the chosen files
                // are still loaded.
                if (Mib.getMib().getMibList().size() < ProjectData.fsmMibsList.size()) {
                    try {
                        Utils.loadMibsFromFSMs();
                    } catch (IOException ex) {
                        Logger.getLogger(MIBsPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // loadMibs returns collected error text; any non-blank text is shown in a single
                // dialog.
                String fullError = Utils.loadMibs(files, true);
                if (fullError.trim().length() > 0) {
                    JOptionPane.showMessageDialog(parentFrame, fullError);
                }
                Utils.displayMibsMapInTable(ProjectData.privateMibsMap, tableMibs);
                // Enums and traps are re-derived from the loaded MIBs before the first tab named
                // "TRAPS" repopulates its table from ProjectData.traps.
                Utils.setEnumsAndTrapsFormMib();
                for (Component comp : parentFrame.getTabbedPane().getComponents()) {
                    if (comp.getName().equals("TRAPS")) {
                        ((TrapsPanelV1) comp).populateTableTraps(ProjectData.traps);
                        break;
                    }
                }
                TranslationPanelV1 translationPane = null;
                TrapsPanelV1 trapsPane = null;
                // A second pass finds both tabs so the translation table can be rebuilt from the
                // traps tab's tokens.
                for (Component comp : parentFrame.getTabbedPane().getComponents()) {
                    if (comp.getName().equals("TRANSLATIONS")) {
                        translationPane = (TranslationPanelV1) comp;
                    }
                    if (comp.getName().equals("TRAPS")) {
                        trapsPane = (TrapsPanelV1) comp;
                    }
                }
                translationPane.updateTranslationsTable(trapsPane.getTranslationTokens());
                Utils.mapOidToMibVariable(ProjectData.dumpRecords, false);
            }
            // Reached whenever the dialog was approved; the wait cursor was set only when files
            // were chosen, so resetting it here is harmless otherwise.
            parentFrame.setCursor(Cursor.getDefaultCursor());
        }
    }

    private void buttonRemoveActionPerformed(ActionEvent evt) {

        // Names are read from column 0 of each selected row, using the selected row indexes
        // directly as model indexes.
        int[] selectedRows = tableMibs.getSelectedRows();
        Vector<String> mibsToDelete = new Vector<String>();

        for (int i = 0; i < selectedRows.length; i++) {
            mibsToDelete.add((String) modelTableMibs.getValueAt(selectedRows[i], 0));
        }

        // A non-empty result lists other MIBs that depend on the ones being removed.
        String dependedMibs = Utils.getDependentMibs(mibsToDelete);

        if (dependedMibs.length() != 0) {
            // showConfirmDialog offers Yes, No and Cancel; OK_OPTION and YES_OPTION are both 0, so
            // only Yes continues, while No, Cancel or closing the dialog aborts the removal.
            int answer = JOptionPane.showConfirmDialog(parentFrame, Translator.instance().getTranslation("REMOVE_REFERENCING_MIBS") + dependedMibs);
            if (answer != JOptionPane.OK_OPTION) {
                return;
            }
        }

        String fullError = Utils.removePrivateMibs(mibsToDelete);

        if (fullError.trim().length() > 0) {
            JOptionPane.showMessageDialog(parentFrame, fullError);
        }

        // The same refresh sequence as after adding: redraw from the map, re-derive enums and
        // traps, update the traps tab.
        Utils.displayMibsMapInTable(ProjectData.privateMibsMap, tableMibs);
        Utils.setEnumsAndTrapsFormMib();
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("TRAPS")) {
                ((TrapsPanelV1) comp).populateTableTraps(ProjectData.traps);
                break;
            }
        }
        Utils.deleteUnusedMIBs();
        tableMibs.clearSelection();
        // The add path passes false here, this path passes true.
        Utils.mapOidToMibVariable(ProjectData.dumpRecords, true);
        // Selection was just cleared, so Remove is disabled to match.
        buttonRemove.setEnabled(false);
    }

    private void tableMibsMouseReleased(MouseEvent evt) {
        int[] rows = tableMibs.getSelectedRows();
        if (rows.length > 0) {
            buttonRemove.setEnabled(true);
        }
    }

    public JTable getTableMibs() {
        return tableMibs;
    }

    @Override
    public PSMPanelOperations load() {

        // Order matters: the table is cleared, then refilled from the project's resources/mib
        // folder, then the Mib singleton is emptied and the FSM MIBs reloaded; the rows left by
        // that first step decide which MIB files are reloaded below.
        modelTableMibs.setRowCount(0);
        loadDataFromProjectLocation();
        Mib.getMib().unloadAll();
        try {
            Utils.loadMibsFromFSMs();
        } catch (IOException ex) {
            Logger.getLogger(MIBsPanelV1.class.getName()).log(Level.SEVERE, null, ex);
        }
        File dirPath = parentFrame.getMibDir();

        List<File> files = Utils.getFilesAsList(new ArrayList<File>(), dirPath, new MIBFilter());

        // The map is replaced only after loadDataFromProjectLocation has drawn the table from its
        // previous contents.
        ProjectData.privateMibsMap = new HashMap<String, String>();

            List<File> mibPresentInTable = new ArrayList<File>();
            // With an empty table nothing is reloaded here and the map stays empty.
            if (modelTableMibs.getRowCount() > 0) {
            for (File entry : files) {
                boolean isPrivateMib = false;
                for (int i = 0; i < modelTableMibs.getRowCount(); i++) {
                    // Matching is by file name only, so a table path ending in "A.mib" matches any
                    // "A.mib" found under the MIB directory, wherever the table's path points.
                    if (new File(modelTableMibs.getValueAt(i, 1).toString()).getName().equals(entry.getName())) {
                        isPrivateMib = true;
                    }
                }
                if (isPrivateMib) {
                    // The file is queued for loading before its name is read, so a MibExceptionURL
                    // keeps it out of the map but it is still loaded below.
                    mibPresentInTable.add(entry);
                    try {
                        ProjectData.privateMibsMap.put(Utils.getMibName(entry), Utils.normalize(entry.getAbsolutePath()));
                    } catch (MibExceptionURL ex) {
                        Logger.getLogger(MIBsPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

            String result = Utils.loadMibs(mibPresentInTable.toArray(new File[mibPresentInTable.size()]), true);
            if(result.trim().length() > 0){
                JOptionPane.showMessageDialog(parentFrame, result);
            }
        }
        // Dump records are reread from data.txt in the project folder and mapped onto MIB
        // variables after the MIBs are loaded.
        ProjectData.dumpRecords = Utils.loadRecordData(Utils.getProjectLocation() + File.separator + "data.txt");
        Utils.mapOidToMibVariable(ProjectData.dumpRecords, true);
        Utils.setEnumsFromTreeMib();
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("TRAPS")) {
                ((TrapsPanelV1) comp).populateTableTraps(ProjectData.traps);
                break;
            }
        }
        TranslationPanelV1 translationPane = null;
        TrapsPanelV1 trapsPane = null;
        for (Component comp : parentFrame.getTabbedPane().getComponents()) {
            if (comp.getName().equals("TRANSLATIONS")) {
                translationPane = (TranslationPanelV1) comp;
            }
            if (comp.getName().equals("TRAPS")) {
                trapsPane = (TrapsPanelV1) comp;
            }
        }
        try {
            // Any exception here, including a missing "TRANSLATIONS" or "TRAPS" tab, is swallowed
            // and load still returns this panel.
            translationPane.updateTranslationsTable(trapsPane.getTranslationTokens());
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Writes one property per cell, for example MIB_PAN_V1_TABLE_MIBS.2.1 holds the path in the
     * third row.
     */
    public void save(Properties prop) {
        for (int i = 0; i < tableMibs.getModel().getRowCount(); i++) {
            for (int j = 0; j < tableMibs.getModel().getColumnCount(); j++) {
                // A null cell is first replaced with "" in the table, so toString() below has a
                // value; that write is a model change and bumps the UndoManager counter.
                if (tableMibs.getModel().getValueAt(i, j) == null) {
                    tableMibs.setValueAt("", i, j);
                }
                prop.setProperty(TABLE_MIBS + "." + i + "." + j, tableMibs.getModel().getValueAt(i, j).toString());
            }
        }
    }

    public List<ErrorsWarnings> validateInputData() {
        List<ErrorsWarnings> result = new ArrayList<ErrorsWarnings>();

        // Each row whose PATH cell names a file that does not exist yields one ERROR entry; rows
        // with existing files add nothing, so an empty list means every path was found.
        for (int i = 0; i < modelTableMibs.getRowCount(); i++) {
            if (!new File(modelTableMibs.getValueAt(i, 1).toString()).exists()) {
                result.add(new ErrorsWarnings(ErrorsWarnings.ERROR, Translator.instance().getTranslation("${MIBS}"), Translator.instance().getTranslation("${MIB_NOT_FOUND}: " + modelTableMibs.getValueAt(i, 1).toString())));
            }
        }

        return result;
    }

    public void resetPanelData() {
        modelTableMibs.setRowCount(0);
    }

    public boolean dataModificationOccured() {
        // Reports the shared UndoManager state, not changes made only in this panel.
        return UndoManager.modificationOcured();
    }

    /**
     * Being final, it cannot be overridden while the constructor calls it. Every model change
     * counts, including the setRowCount(0) calls in load() and resetPanelData().
     */
    public final void initUndoManager() {
        modelTableMibs.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                UndoManager.modifications++;
            }
        });
    }

    public String getHelpTag() {
        String clazz = this.getClass().toString();
        // getClass().toString() gives "class com.renvaza...MIBsPanelV1", so the tag becomes
        // "HiFusionMIBsPanelV1". A subclass gets its own simple name.
        return "HiFusion" + clazz.substring(clazz.lastIndexOf(".") + 1);
    }

    public void updateTableMibs() {
        // Redraws the table from ProjectData.privateMibsMap without loading anything.
        Utils.displayMibsMapInTable(ProjectData.privateMibsMap, tableMibs);
    }
    
    public void stopEditing() {
       
    }

    public void loadDataFromProjectLocation(){
        // Loads every file in <project>/resources/mib with no file filter, then draws the map; the
        // error text returned by loadMibs is not shown here.
        String path = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "mib";
        File dir = new File(path);
        File[] files = dir.listFiles();
        Utils.loadMibs(files, true);
        Utils.displayMibsMapInTable(ProjectData.privateMibsMap, tableMibs);
    }
}
