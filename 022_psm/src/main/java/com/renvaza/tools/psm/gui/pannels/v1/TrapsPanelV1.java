/*
 * Shows traps in a six-column Swing table (name, handle flag, message, component, reload
 * properties, and a hidden description column) and keeps it in step with project data. Rows come
 * either from project properties in load() or from populateTableTraps, which merges an incoming
 * trap set with the rows already shown. save writes every cell back as a property, and
 * getTrapListForSpec renders handled traps as trap-definition lines. Edits to the handle or
 * message columns push recomputed translation tokens to the tab named "TRANSLATIONS". The static
 * LOCK_UPDATE flag silences that push while the panel rewrites the table itself, and every table
 * model event counts as a modification in UndoManager.
 */
package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.dialogs.TrapEditDialog;
import com.renvaza.tools.psm.model.DisabledTableEditor;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.Trap;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.model.UndoableDocumentListener;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TrapsPanelV1 extends javax.swing.JPanel implements PSMPanelOperations
{
    /**
     * Static, so one flag is shared by every instance; load and populateTableTraps raise it so the
     * table listener ignores their own row writes.
     */
    public static boolean LOCK_UPDATE = false;
    /**
     * Laid out as triples of header, width and column class, six columns in all; the last has an
     * empty header and holds the message description that populateTableTraps writes.
     */
    public static final Object[] COLUMN_HEADER_TRAPS = new Object[]
    {
        "TRAP", 200, String.class,
        "HANDLE_TRAP", 80, Boolean.class,
        "MESSAGE", 400, String.class,
        "COMPONENT", 200, String.class,
        "RELOAD_PROPERTIES", 200, String.class,
        "", 0, String.class
    };
    private PsmGeneratorGUI psmg;
    private DefaultTableModel modelTableTraps;
    /**
     * Key prefix for this table's properties; save writes keys of the form prefix.row.column, and
     * load passes the same prefix to read them back.
     */
    private final String TRAPS = "TRAP_PAN_V1_TRAPS";
    /**
     * Trap set from the last merge; cleared by resetPanelData and replaced by the table's own rows
     * when populateTableTraps runs on a non-empty table.
     */
    private Set<Trap> traps;
    /**
     * Guards addtableListner, since both load and populateTableTraps may try to register the
     * listener.
     */
    boolean listenerAdded;
    UndoManager manager;

    public TrapsPanelV1(PsmGeneratorGUI psmGeneratorGUI)
    {
        psmg = psmGeneratorGUI;
        initComponents();
        setName("TRAPS");
        Utils.setupTable(COLUMN_HEADER_TRAPS, tableTraps);
        modelTableTraps = (DefaultTableModel) tableTraps.getModel();
        DisabledTableEditor disabledEditor = new DisabledTableEditor();
        // Columns 0, 3 and 4 get DisabledTableEditor, leaving the handle flag, message and hidden
        // column with their default editors.
        tableTraps.getColumnModel().getColumn(0).setCellEditor(disabledEditor);
        tableTraps.getColumnModel().getColumn(3).setCellEditor(disabledEditor);
        tableTraps.getColumnModel().getColumn(4).setCellEditor(disabledEditor);
        // The last column is hidden by zeroing its minimum, maximum, current and preferred widths.
        TableColumn column = tableTraps.getColumnModel().getColumn(tableTraps.getColumnCount() - 1);
        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setWidth(0);
        column.setPreferredWidth(0);
        // Enabled only after a mouse release leaves exactly one row selected.
        buttonEdit.setEnabled(false);
        traps = new TreeSet<>();
        listenerAdded = false;
        // Must follow the model assignment above, because initUndoManager attaches a listener to
        // modelTableTraps.
        initUndoManager();
    }

    private void initComponents()
    {

        jLabel55 = new javax.swing.JLabel();
        jScrollPane8 = new javax.swing.JScrollPane();
        tableTraps = new javax.swing.JTable();
        buttonEdit = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(jLabel55, gridBagConstraints);

        tableTraps.setAutoResizeMode(0);
        tableTraps.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent evt)
            {
                tableTrapsMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                tableTrapsMouseReleased(evt);
            }
        });
        tableTraps.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                tableTrapsFocusLost(evt);
            }
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                tableTrapsFocusGained(evt);
            }
        });
        jScrollPane8.setViewportView(tableTraps);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jScrollPane8, gridBagConstraints);

        buttonEdit.setText("EDIT");
        buttonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonEditActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 10);
        add(buttonEdit, gridBagConstraints);
    }

    private void tableTrapsMousePressed(MouseEvent evt)
    {
    }

    private void buttonEditActionPerformed(java.awt.event.ActionEvent evt)
    {
        new TrapEditDialog(psmg, tableTraps).setVisible(true);
    }

    private void tableTrapsMouseReleased(java.awt.event.MouseEvent evt)
    {
        // Zero or several selected rows disable Edit; only mouse releases update it, not keyboard
        // selection changes.
        int[] rows = tableTraps.getSelectedRows();
        if (rows.length == 1)
            buttonEdit.setEnabled(true);
        else
            buttonEdit.setEnabled(false);
    }

    private void tableTrapsFocusLost(java.awt.event.FocusEvent evt)
    {
    }

    private void tableTrapsFocusGained(java.awt.event.FocusEvent evt)
    {
    }

    private javax.swing.JButton buttonEdit;
    private javax.swing.JLabel jLabel55;
    private javax.swing.JScrollPane jScrollPane8;
    private javax.swing.JTable tableTraps;

    @Override
    public PSMPanelOperations load()
    {
        // Held true while rows are filled so the translation listener does not fire for each cell
        // set during loading.
        LOCK_UPDATE = true;
        String[][] data = Utils.get2DTableFromProperties(ProjectData.projectProperties, TRAPS);
        Utils.populate2DTableFromMatrix(data, tableTraps, false);
        // Registering the listener here keeps populateTableTraps from registering it a second time.
        if (!listenerAdded)
        {
            listenerAdded = true;
            addtableListner();
        }
        LOCK_UPDATE = false;
        return this;
    }

    @Override
    public void save(Properties prop)
    {
        // Null cells are first replaced by "" in the table, because toString on null would fail;
        // e.g. a false flag in row 2 is stored as "TRAP_PAN_V1_TRAPS.2.1" = "false". Those
        // replacements fire model events, so save can raise the modification count.
        for (int i = 0; i < tableTraps.getModel().getRowCount(); i++)
         {
             for (int j = 0; j < tableTraps.getModel().getColumnCount(); j++)
             {
                 if (tableTraps.getModel().getValueAt(i, j) == null)
                     tableTraps.setValueAt("", i, j);
                 prop.setProperty(TRAPS + "." + i + "." + j, tableTraps.getModel().getValueAt(i, j).toString());
             }
         }
    }

    /**
     * Rebuilds the table from newTraps: a trap that equals one already shown keeps the shown
     * version (with its edited flag and message), a new trap is added as given, and shown traps
     * absent from newTraps are dropped. Rows appear in the TreeSet's order.
     */
    public void populateTableTraps(Set<Trap> newTraps)
    {
        LOCK_UPDATE = true;
        // With an empty table the previous traps set is kept, e.g. the empty set left by
        // resetPanelData.
        if (!modelTableTraps.getDataVector().isEmpty())
            traps = getCurrentTableTraps();
        Set<Trap> mergedTraps = new TreeSet<>();
        for (Trap newTrap : newTraps)
        {
            boolean found = false;
            for (Trap oldTrap : traps)
            {
                if (oldTrap.equals(newTrap))
                {
                    found = true;
                    mergedTraps.add(oldTrap);
                    break;
                }
            }
            if (!found)
                mergedTraps.add(newTrap);
        }
        traps = mergedTraps;
        // Rows are cleared and re-added; each new row starts empty and is filled by index, with
        // the token in the MESSAGE column and the description in the hidden last column.
        modelTableTraps.setRowCount(0);
        for (Trap trap : mergedTraps)
        {
            modelTableTraps.addRow(new Object[modelTableTraps.getColumnCount()]);
            modelTableTraps.setValueAt(trap.getName(), modelTableTraps.getRowCount() - 1, 0);
            modelTableTraps.setValueAt(trap.isHandleTrap(), modelTableTraps.getRowCount() - 1, 1);
            modelTableTraps.setValueAt(trap.getToken(), modelTableTraps.getRowCount() - 1, 2);
            modelTableTraps.setValueAt(trap.getComponent(), modelTableTraps.getRowCount() - 1, 3);
            // Reload properties are joined with "," here and split on "," again in
            // getCurrentTableTraps.
            modelTableTraps.setValueAt(Utils.listToString(trap.getReloadesProperties(), ","), modelTableTraps.getRowCount() - 1, 4);
            modelTableTraps.setValueAt(trap.getMessageDescription(), modelTableTraps.getRowCount() - 1, modelTableTraps.getColumnCount() - 1);
        }
        // ProjectData.traps refers to the same merged set this panel now holds.
        ProjectData.traps = mergedTraps;

        // The translations tab is found by component name and cast to TranslationPanelV1; the
        // update is sent once, then the loop stops.
        for (Component comp : psmg.getTabbedPane().getComponents())
        {
            if (comp.getName().equals("TRANSLATIONS"))
            {
                ((TranslationPanelV1) comp).updateTranslationsTable(getTranslationTokens());
                break;
            }
        }

        // Registered only after the rows are written and while LOCK_UPDATE is still true, so this
        // fill itself triggers no listener push.
        if (!listenerAdded)
        {
            listenerAdded = true;

            addtableListner();
        }
        LOCK_UPDATE = false;
    }

    public JTable getTableTraps()
    {
        return tableTraps;
    }

    @Override
    public List<ErrorsWarnings> validateInputData()
    {
        return new ArrayList<>();
    }

    /**
     * Keys are placeholder names with "${" and "}" removed. A message with one placeholder maps it
     * to the row's hidden description, e.g. "Disk ${d} full" with description "Disk full" gives d
     * to "Disk full"; a message with several, e.g. "${a} to ${b}", maps each to ""; messages
     * without placeholders add nothing. A later row overwrites an earlier one with the same key.
     */
    public Map<String, String> getTranslationTokens()
    {
        Map<String, String> newTokens = new HashMap<>();
        for (int i = 0; i < modelTableTraps.getRowCount(); i++)
        {
            // A null message is written back as "" in the model, which fires a table event.
            if (modelTableTraps.getValueAt(i, 2) == null)
                modelTableTraps.setValueAt("", i, 2);
            List<String> trapTokens = getTrapsTokens(modelTableTraps.getValueAt(i, 2).toString());
            if (trapTokens.size() > 1)
            {
                for (String token : trapTokens)
                    newTokens.put(token.replace("${", "").replace("}", ""), "");
            }
            if (trapTokens.size() == 1)
            {
                for (String token : trapTokens)
                    newTokens.put(token.replace("${", "").replace("}", ""), modelTableTraps.getValueAt(i, modelTableTraps.getColumnCount() - 1).toString());
            }
        }
        return newTokens;
    }

    /**
     * Turns each row back into a Trap, leaving constructor defaults for null cells. The flag is
     * parsed from its string, so only "true" in any case gives true.
     */
    private Set<Trap> getCurrentTableTraps()
    {
        Set<Trap> currentTraps = new TreeSet<>();
        for (int i = 0; i < modelTableTraps.getRowCount(); i++)
        {
            Trap oldTrap = new Trap("", false, "", "", "", new ArrayList<>());
            if (modelTableTraps.getValueAt(i, 0) != null)
                oldTrap.setName(modelTableTraps.getValueAt(i, 0).toString());
            if (modelTableTraps.getValueAt(i, 1) != null)
                oldTrap.setHandleTrap(Boolean.parseBoolean(modelTableTraps.getValueAt(i, 1).toString()));
            if (modelTableTraps.getValueAt(i, 2) != null)
                oldTrap.setToken(modelTableTraps.getValueAt(i, 2).toString());
            if (modelTableTraps.getValueAt(i, 3) != null)
                oldTrap.setComponent(modelTableTraps.getValueAt(i, 3).toString());
            if (modelTableTraps.getValueAt(i, 4) != null)
            {
                // Splits the comma-joined reload list that populateTableTraps wrote into column 4.
                String[] s = Utils.getTokens(modelTableTraps.getValueAt(i, 4).toString(), ",");
                oldTrap.setReloadesProperties(new ArrayList<>(Arrays.asList(s)));
            }
            if (modelTableTraps.getValueAt(i, modelTableTraps.getColumnCount() - 1) != null)
                oldTrap.setMessageDescription(modelTableTraps.getValueAt(i, modelTableTraps.getColumnCount() - 1).toString());
            currentTraps.add(oldTrap);
        }
        return currentTraps;
    }

    /**
     * Returns each "${...}" span in order, e.g. "x ${a} y ${b}" gives ["${a}", "${b}"]. Each span
     * runs from the first "${" to the first "}" after it in the remaining text.
     */
    public List<String> getTrapsTokens(String token)
    {
        List<String> tokens = new ArrayList<>();
        // Stops once no "}" follows the next "${", so "a ${b" returns an empty list; nesting is
        // not tracked, so "${a${b}}" yields "${a${b}".
        while (token.contains("${") && token.indexOf("}", token.indexOf("${")) >= 0)
        {
            int start = token.indexOf("${");
            int end = token.indexOf("}", start);
            tokens.add(token.substring(start, end + 1));
            // Scanning restarts after the closing brace, so each span is reported once.
            token = token.substring(end + 1);
        }
        return tokens;
    }
    /**
     * Element and attribute names used by getTrapListForSpec.
     */
    String TRAP_DEFINITION = "trap-definition";
    String TRAP_NAME = "trap-name";
    String COMPONENT_PROPERTY_NAME = "component-property-name";
    String RELOAD_PROPERTY_NAME = "reload-property-name";
    String MESSAGE = "message";

    /**
     * Emits one line per row whose handle flag is true; component and reload attributes are
     * omitted when blank. E.g. name "T1", component "c", empty reload and message "Fail ${x}" give
     * a tab, then <trap-definition trap-name="T1" component-property-name="c" message="Fail
     * ${PSM_GEN_x}" />.
     */
    public List<String> getTrapListForSpec()
    {
        List<String> listTraps = new ArrayList<>();
        for (int i = 0; i < modelTableTraps.getRowCount(); i++)
        {
            if ((modelTableTraps.getValueAt(i, 1) != null && Boolean.valueOf(modelTableTraps.getValueAt(i, 1).toString())))
            {
                StringBuilder sb = new StringBuilder();
                sb.append("\t<").append(TRAP_DEFINITION).append(" ").append(TRAP_NAME).append("=\"").append(modelTableTraps.getValueAt(i, 0).toString()).append("\" ");
                if (modelTableTraps.getValueAt(i, 3) != null && modelTableTraps.getValueAt(i, 3).toString().trim().length() > 0)
                    sb.append(COMPONENT_PROPERTY_NAME).append("=\"").append(modelTableTraps.getValueAt(i, 3).toString()).append("\" ");
                if (modelTableTraps.getValueAt(i, 4) != null && modelTableTraps.getValueAt(i, 4).toString().trim().length() > 0)
                    sb.append(RELOAD_PROPERTY_NAME).append("=\"").append(modelTableTraps.getValueAt(i, 4).toString()).append("\" ");
                String trapMessage = modelTableTraps.getValueAt(i, 2).toString();
                // Every "{" gains the PSM_GEN_ prefix, so each placeholder name is prefixed,
                // turning "${x}" into "${PSM_GEN_x}".
                trapMessage = trapMessage.replace("{", "{PSM_GEN_");
                sb.append(MESSAGE).append("=\"").append(trapMessage).append("\" />");
                listTraps.add(sb.toString());
            }
        }
        return listTraps;
    }

    @Override
    public void resetPanelData()
    {
        // Editing is stopped before the rows are cleared so an open editor is not left on a
        // removed row. listenerAdded stays set, so a later load does not add a second listener.
        if (tableTraps.isEditing())
            tableTraps.getCellEditor().stopCellEditing();
        modelTableTraps.setRowCount(0);
        traps = new TreeSet<>();
    }

    /**
     * The listener acts only when LOCK_UPDATE is false, skips row inserts and deletes, and reacts
     * only to updates on column 1 (handle flag) or 2 (message); events covering all columns report
     * column -1 and are skipped too.
     */
    private void addtableListner()
    {
        tableTraps.getModel().addTableModelListener(new TableModelListener()
        {

            @Override
            public void tableChanged(TableModelEvent e)
            {
                if (!LOCK_UPDATE)
                {
                    if (e.getType() == TableModelEvent.DELETE || e.getType() == TableModelEvent.INSERT)
                        return;
                    if (e.getColumn() == 2 || e.getColumn() == 1)
                    {
                        for (Component comp : psmg.getTabbedPane().getComponents())
                        {
                            if (comp.getName().equals("TRANSLATIONS"))
                            {
                                ((TranslationPanelV1) comp).updateTranslationsTable(getTranslationTokens());
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean dataModificationOccured()
    {
        // The count lives in UndoManager's static state, so the answer is not limited to this
        // panel's changes.
        return UndoManager.modificationOcured();
    }

    @Override
    public final void initUndoManager()
    {
        // Scans only this panel's direct children for text fields.
        for (Component comp : getComponents())
        {
            if (comp instanceof JTextField)
                ((JTextField) comp).getDocument().addDocumentListener(new UndoableDocumentListener());
        }
        // Counts every model event, including the row writes made by load, populateTableTraps and
        // save.
        modelTableTraps.addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                UndoManager.modifications++;
            }

        });
    }
    
    @Override
    public String getHelpTag()
    {
        // Builds the tag from a fixed prefix and the simple class name, taken after the last "."
        // of the class string.
        String clazz = getClass().toString();
        return "HiFusion" + clazz.substring(clazz.lastIndexOf(".") + 1);
    }

    @Override
    public void stopEditing()
    {
        // Commits a value still in the cell editor to the model, so later reads such as save see
        // it.
        if (tableTraps.isEditing())
            tableTraps.getCellEditor().stopCellEditing();
    }
}
