/*
 * A modal dialog that adds a row to, or edits the selected row of, a table whose first three
 * columns hold an ifIndex, a module number and a port number as integers. The constructor builds
 * the widgets, then fills the fields either from the selected row (edit mode) or with the next
 * free numbers worked out from the table (add mode), and locks the module field when modules are
 * not allowed. The add/OK button runs a chain of checks: length, non-negative integers, exact
 * duplicate, reused ifIndex, reused module/port pair. Each failing check shows an error and leaves
 * the dialog open, and the model is written only when every check passes. In edit mode nrRow holds
 * the model index of the edited row, and each duplicate scan skips that row.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class PortMappingDialog extends JDialog
{

    /**
     * The table's model, cast once in the constructor; every read and every new or changed row
     * goes through it.
     */
    private final DefaultTableModel model;
    /**
     * Model index of the row being edited, set by setupEditValues; it stays -1 in add mode, where
     * the duplicate scans never compare against it.
     */
    private int nrRow = -1;
    private final boolean editing;
    private final boolean allowModules;
    /**
     * Only read in add mode: true suggests the first port of a new module, false suggests the next
     * port of the highest module.
     */
    private final boolean addModuleSuggestions;
    private final JTable table;
    private JButton addButton;
    private JButton closeButton;
    private JTextField ifIndexTextField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JTextField moduleNoTextField;
    private JTextField portNoTextField;


    /**
     * The order matters: initComponents must create the fields before setLookAndFeel fills them,
     * and the default title is set first so the edit or module branches can replace it.
     */
    public PortMappingDialog(Window parent, JTable table, boolean editing, boolean allowModules, boolean addModuleSuggestions)
    {
        super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
        this.initComponents();

        // The table must use a DefaultTableModel, otherwise this cast throws ClassCastException.
        this.model = (DefaultTableModel) table.getModel();
        this.table = table;
        this.editing = editing;
        this.allowModules = allowModules;
        this.addModuleSuggestions = addModuleSuggestions;

        this.setTitle("ADD_PORT_MAPPING");
        this.setLookAndFeel();

        // Localize
        Translator.instance().localizeComponent(this);

        // Packing and positioning come last so the dialog is placed using its final size.
        this.pack();
        this.setLocationRelativeTo(parent);
    }


    /**
     * Picks how the fields are prefilled. The module field is disabled afterwards, so its "-"
     * overrides any module number a suggestion wrote there.
     */
    private void setLookAndFeel()
    {
        // when editing, fill the fields with the selected row
        if (this.editing)
        {
            this.setupEditValues();
        }
        else
        // otherwise suggest the next free numbers
        {
            this.setupSuggestedValues(this.addModuleSuggestions);
        }

        if (!this.allowModules)
        {
            // modules are not supported
            this.disableModuleOptions();
        }

    }


    /**
     * Scans every row for the highest ifIndex, module and port, so each cell in columns 0 to 2
     * must parse as an int or a NumberFormatException ends the setup. Example with rows (1,1,1),
     * (2,1,2), (3,2,1): with module true the fields become 4, 3, 1; with module false and modules
     * allowed they become 4, 2, 2, because only ports of module 2 count.
     */
    private void setupSuggestedValues(boolean module)
    {
        int maxIfIndex = 0;
        int maxModule = 0;
        int maxPort = 0;

        // find the highest ifIndex, module and port in the table
        for (int i = 0; i < this.model.getRowCount(); i++)
        {
            int rowIfIndex = Integer.parseInt(this.model.getValueAt(i, 0).toString());
            int rowModule = Integer.parseInt(this.model.getValueAt(i, 1).toString());
            int rowPort = Integer.parseInt(this.model.getValueAt(i, 2).toString());

            if (rowIfIndex > maxIfIndex)
            {
                maxIfIndex = rowIfIndex;
            }

            if (rowModule > maxModule)
            {
                maxModule = rowModule;
            }

            if (rowPort > maxPort)
            {
                maxPort = rowPort;
            }
        }

        // if the table is not empty
        if (maxIfIndex > 0)
        {
            // if we want to add a module run
            // to the next module 1 port
            if (module)
            {
                this.setTitle("PG_ADD_MODULE");
                this.ifIndexTextField.setText(String.valueOf(maxIfIndex + 1));
                this.moduleNoTextField.setText(String.valueOf(maxModule + 1));
                this.portNoTextField.setText("1");
            }
            // if not then we add a port to the end of
            // the highest module
            else
            {
                // find the highest port of the highest module
                if (this.allowModules)
                {
                    // The first loop's maxPort covered all modules, so it is reset and recomputed
                    // from the rows of the highest module only. Example: rows (1,1,5) and (2,2,1)
                    // suggest port 2 on module 2, not port 6.
                    maxPort = 0;
                    
                    for (int i = 0; i < this.model.getRowCount(); i++)
                    {
                        int rowModule = Integer.parseInt(this.model.getValueAt(i, 1).toString());
                        int rowPort = Integer.parseInt(this.model.getValueAt(i, 2).toString());
                        
                        // only ports of the highest module count
                        if (rowModule == maxModule)
                        {                           
                        	if (rowPort > maxPort)
                        		maxPort = rowPort;
                        }

                    }
                }
                // Without modules maxPort is still the overall highest port, so rows (1,0,1) and
                // (2,0,2) suggest ifIndex 3 and port 3.
                this.ifIndexTextField.setText(String.valueOf(maxIfIndex + 1));
                this.moduleNoTextField.setText(String.valueOf(maxModule));
                this.portNoTextField.setText(String.valueOf(maxPort + 1));
            }
        }
    }


    /**
     * Copies the selected row into the fields and relabels the dialog for editing, so a row must
     * be selected when the dialog opens. The view index is converted so that sorting or filtering
     * of the table still points at the right model row.
     */
    private void setupEditValues()
    {
        this.nrRow = this.table.convertRowIndexToModel(this.table.getSelectedRow());
        this.setTitle("EDIT_PORT_MAPPING");
        this.addButton.setText("OK");
        this.closeButton.setText("CANCEL");

        // Null cells show as empty fields instead of the text "null".
        this.ifIndexTextField.setText((this.model.getValueAt(this.nrRow, 0) == null) ? "" : this.model.getValueAt(this.nrRow, 0).toString());

        this.moduleNoTextField.setText((this.model.getValueAt(this.nrRow, 1) == null) ? "" : this.model.getValueAt(this.nrRow, 1).toString());

        this.portNoTextField.setText((this.model.getValueAt(this.nrRow, 2) == null) ? "" : this.model.getValueAt(this.nrRow, 2).toString());
    }


    /**
     * The "-" placeholder never reaches the model: validation ignores the module field when
     * modules are off, and the write path stores 0 in its place.
     */
    private void disableModuleOptions()
    {
        this.moduleNoTextField.setText("-");
        this.moduleNoTextField.setEnabled(false);
    }


    /**
     * Lays out a two-column grid with labels in column 0 and fields in column 1 for rows 0 to 2.
     * The buttons sit in row 3, whose top inset of 20 sets them apart. The dialog's size is fixed
     * at 310 by 200 as both minimum and preferred.
     */
    private void initComponents()
    {

        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel3 = new JLabel();
        this.addButton = new JButton();
        this.ifIndexTextField = new JTextField();
        this.moduleNoTextField = new JTextField();
        this.portNoTextField = new JTextField();
        this.closeButton = new JButton();

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setMinimumSize(new Dimension(310, 200));
        this.setPreferredSize(new Dimension(310, 200));
        this.getContentPane().setLayout(new GridBagLayout());

        this.jLabel1.setText("PG_IFINDEX:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.jLabel1, gridBagConstraints);

        this.jLabel2.setText("PG_MODULE_NUMBER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.jLabel2, gridBagConstraints);

        this.jLabel3.setText("PG_PORT_NUMBER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.jLabel3, gridBagConstraints);

        this.addButton.setText("ADD");
        this.addButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                PortMappingDialog.this.addButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 5, 5, 5);
        this.getContentPane().add(this.addButton, gridBagConstraints);

        this.ifIndexTextField.setMinimumSize(new Dimension(75, 20));
        this.ifIndexTextField.setPreferredSize(new Dimension(75, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.ifIndexTextField, gridBagConstraints);

        this.moduleNoTextField.setMinimumSize(new Dimension(75, 20));
        this.moduleNoTextField.setPreferredSize(new Dimension(75, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.moduleNoTextField, gridBagConstraints);

        this.portNoTextField.setMinimumSize(new Dimension(75, 20));
        this.portNoTextField.setPreferredSize(new Dimension(75, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.portNoTextField, gridBagConstraints);

        this.closeButton.setText("CLOSE");
        this.closeButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                PortMappingDialog.this.closeButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 5, 5, 5);
        this.getContentPane().add(this.closeButton, gridBagConstraints);

        this.pack();
    }


    /**
     * Checks run from the cheapest to the most specific, and the first failing check's message is
     * the only one shown. Only when all pass is the model changed and the dialog disposed, so on
     * any error the user can correct the fields and try again.
     */
    private void addButtonActionPerformed(ActionEvent evt)
    {

        String ifIndex = this.ifIndexTextField.getText().trim();
        String moduleNo = this.moduleNoTextField.getText().trim();
        String portNo = this.portNoTextField.getText().trim();

        // check for max field length to limit user input
        if (ifIndex.length() >= 9 || moduleNo.length() >= 9 || portNo.length() >= 9)
        {
            // ERROR
            JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("PG_ERROR_VALUE_LENGTH"),
                    Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // check for positive integers
            if (!this.validateInputData(ifIndex, moduleNo, portNo))
            {
                // ERROR
                JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("PG_ERROR_POSITIVE_INT_VALUES"),
                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
            // check for duplicate entry
            else
            {
                // The exact-match check runs before the single-column checks so a row that already
                // exists gets its own message rather than the ifIndex one.
                if (this.duplicateEntry(ifIndex, moduleNo, portNo))
                {
                    // ERROR
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("PG_ERROR_DUPLICATE_MAPPING"),
                            Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                // check for duplicate ifIndex entry
                else
                {
                    if (this.duplicateIfIndex(ifIndex))
                    {
                        // ERROR
                        JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("PG_ERROR_IF_INDEX_USED"),
                                Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                    // check for duplicate port mapping entry
                    else
                    {
                        // The message depends on the mode, since without modules only the port
                        // number has to be unique.
                        if (this.duplicatePortMapping(moduleNo, portNo))
                        {
                            if (this.allowModules)
                            {
                                // ERROR
                                JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("PG_ERROR_PORT_MODULE_USED"),
                                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                            }
                            else
                            {
                                // ERROR
                                JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("PG_ERROR_PORT_USED"),
                                        Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        else
                        {
                            // if we are not in edit mode then we add
                            // add a row to the table
                            if (!this.editing)
                            {
                                // The new row starts with one null cell per column and goes at the
                                // end, so getRowCount() - 1 addresses it in the writes that
                                // follow.
                                this.model.addRow(new Object[this.model.getColumnCount()]);

                                this.model.setValueAt(Integer.parseInt(this.ifIndexTextField.getText().trim()), this.model.getRowCount() - 1, 0);

                                if (this.allowModules)
                                {
                                    this.model.setValueAt(Integer.parseInt(this.moduleNoTextField.getText().trim()),
                                            this.model.getRowCount() - 1, 1);
                                }
                                else
                                {
                                    // With modules off the module column is always stored as 0,
                                    // which keeps that column parseable for the scans in later
                                    // dialogs.
                                    this.model.setValueAt(Integer.parseInt("0"), this.model.getRowCount() - 1, 1);
                                }

                                this.model.setValueAt(Integer.parseInt(this.portNoTextField.getText().trim()), this.model.getRowCount() - 1, 2);
                            }
                            // else we edit the selectedRow
                            else
                            {
                                // Edits overwrite the row captured as nrRow when the dialog
                                // opened; values are stored as Integer objects.
                                this.model.setValueAt(Integer.parseInt(this.ifIndexTextField.getText().trim()), this.nrRow, 0);

                                if (this.allowModules)
                                {
                                    this.model.setValueAt(Integer.parseInt(this.moduleNoTextField.getText().trim()), this.nrRow, 1);
                                }
                                else
                                {
                                    this.model.setValueAt(Integer.parseInt("0"), this.nrRow, 1);
                                }

                                this.model.setValueAt(Integer.parseInt(this.portNoTextField.getText().trim()), this.nrRow, 2);
                            }
                            // Closing happens only after a successful write, so the caller sees
                            // the model already updated once the dialog is gone.
                            this.dispose();
                        }
                    }
                }
            }
        }
    }


    /**
     * Closes without touching the model, the same as the window's close control under
     * DISPOSE_ON_CLOSE.
     */
    private void closeButtonActionPerformed(ActionEvent evt)
    {
        this.dispose();
    }


    /**
     * Relies on Utils.isInteger to decide whether a string can be parsed, then rejects values
     * below zero; 0 is accepted. The module string is checked only when modules are allowed, which
     * lets the "-" placeholder through.
     */
    private boolean validateInputData(String ifIndexStr, String moduleStr, String portStr)
    {
        if (!Utils.isInteger(ifIndexStr) || !Utils.isInteger(portStr))
        {
            return false;
        }
        else
        {
            if ((Integer.parseInt(ifIndexStr) < 0) || (Integer.parseInt(portStr) < 0))
            {
                return false;
            }

            if (this.allowModules)
            {
                if (!Utils.isInteger(moduleStr) || (Integer.parseInt(moduleStr) < 0))
                {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Reports a row that matches all compared columns: ifIndex, module and port with modules on,
     * or ifIndex and port with them off. Its inputs must already have passed validateInputData,
     * since it parses them directly.
     */
    private boolean duplicateEntry(String ifIndexStr, String moduleStr, String portStr)
    {
        int ifIndex = Integer.parseInt(ifIndexStr);
        int module = 0;
        int port = Integer.parseInt(portStr);

        if (this.allowModules)
        {
            module = Integer.parseInt(moduleStr);
        }

        for (int i = 0; i < this.model.getRowCount(); i++)
        {
            int rowIfIndex = Integer.parseInt(this.model.getValueAt(i, 0).toString());
            int rowPort = Integer.parseInt(this.model.getValueAt(i, 2).toString());

            // if we edit an entry we don't want to compare it with the
            // row we edit
            if (!this.editing || (i != this.nrRow))
            {
                if (this.allowModules)
                {
                    int rowModule = Integer.parseInt(this.model.getValueAt(i, 1).toString());

                    // if we find a duplicate then stop and return
                    if ((ifIndex == rowIfIndex) && (module == rowModule) && (port == rowPort))
                    {
                        return true;
                    }
                }
                else
                {
                    if ((ifIndex == rowIfIndex) && (port == rowPort))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The ifIndex must be unique across rows. Example: editing row 2, which already holds ifIndex
     * 5, may keep 5, but any other row holding 5 rejects it.
     */
    private boolean duplicateIfIndex(String ifIndexStr)
    {
        int ifIndex = Integer.parseInt(ifIndexStr);

        for (int i = 0; i < this.model.getRowCount(); i++)
        {
            int rowIfIndex = Integer.parseInt(this.model.getValueAt(i, 0).toString());

            // if we edit an entry we don't want to compare it with the
            // row we edit
            if ((!this.editing || (i != this.nrRow)) && (ifIndex == rowIfIndex))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * With modules on, the module and port pair must be unique, so port 1 may appear on module 1
     * and on module 2. With modules off, the port number alone must be unique.
     */
    private boolean duplicatePortMapping(String moduleStr, String portNo)
    {
        int module = 0;
        int port = Integer.parseInt(portNo);

        if (this.allowModules)
        {
            module = Integer.parseInt(moduleStr);
        }

        for (int i = 0; i < this.model.getRowCount(); i++)
        {
            int rowPortNo = Integer.parseInt(this.model.getValueAt(i, 2).toString());

            // if we edit an entry we don't want to compare it with the
            // row we edit
            if (!this.editing || (i != this.nrRow))
            {
                if (this.allowModules)
                {
                    int rowModule = Integer.parseInt(this.model.getValueAt(i, 1).toString());

                    // if we find a duplicate then stop and return
                    if ((module == rowModule) && (port == rowPortNo))
                    {
                        return true;
                    }
                }
                else
                {
                    if (port == rowPortNo)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
