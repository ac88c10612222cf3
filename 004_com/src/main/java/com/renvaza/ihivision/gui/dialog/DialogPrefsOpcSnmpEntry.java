/*
 * Edits one OPC_SNMP row, made of a name, an OID and a data type of string or integer, and can
 * fill these fields from a MIB attribute picked in a nested MIB viewer dialog. setData must run
 * before messageOK: it takes the shared row list and the row to edit, cloning it when an edit
 * class is given, and shows the row's values. messageOK checks the name, asks the user how to
 * handle a duplicate name, checks the OID, and only then writes the fields into the row and adds
 * the row to the list if it is missing. openMibViewer builds the tree viewer once per editor and
 * remembers the last chosen attribute in a static field shared by all editors, so each later
 * viewer reopens at that node.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.MibManagerIndHiVision;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.opc.OpcSnmpEntry;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.components.MibTreeViewer;
import com.renvaza.network.mib.components.Utilities;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog zum Bearbeiten eines Eintrags der OPC_SNMP-Tabelle.
 * Der Dialog besteht aus Text- und Combofeldern fuer Eintragsname, MIB-Objekt-ID und Datentyp und einem
 * "SELECT_MIB_ATTRIBUTE"
 * -- Button, mit dem ein gesonderter Dialog "MIB_VIEWER"
 * aufgerufen wird.
 */
public class DialogPrefsOpcSnmpEntry extends IHVPanel implements DialogTableEntryEditor<OpcSnmpEntry> {
    /**
     * MIN_WIDTH is the lower bound for this panel's preferred width and, together with MIN_HEIGHT,
     * the minimum size of the MIB viewer dialog.
     */
    private static final int MIN_WIDTH = 500;
    private static final int MIN_HEIGHT = 400;

    /**
     * The two combo entries are static, so their labels are translated once when the class loads;
     * selection logic compares against these exact instances.
     */
    private static final DTEntry DT_ENTRY_STRING = new DTEntry(OpcDataType.OPC_DATATYPE_STRING, "STRING");
    private static final DTEntry DT_ENTRY_INTEGER = new DTEntry(OpcDataType.OPC_DATATYPE_INTEGER, "INTEGER");

    /**
     * Row being edited: the caller's object, its clone, or after a confirmed duplicate the other
     * row of the same name.
     */
    private OpcSnmpEntry entry;
    /**
     * Shared row list from setData; messageOK adds and removes rows in this list directly.
     */
    private List<OpcSnmpEntry> list;
    /**
     * Created on the first MIB viewer open and reused afterwards; null until then, which
     * messageReload checks.
     */
    private MibTreeViewer mibTreeViewer;
    /**
     * Static, so the last picked attribute is kept across all instances of this dialog.
     */
    private static MibAttribute lastSelectedAttribute;
    private JComboBox dataTypeComboBox;
    private JLabel dataTypeLabel;
    private JLabel filler;
    private JTextField nameField;
    private JLabel nameLabel;
    private JTextField oidField;
    private JLabel oidLabel;
    private JButton selectMibButton;
    private BeanSeparator separator;

    /**
     * Konstruktor
     */
    public DialogPrefsOpcSnmpEntry() {


        this.initComponents();

        // Drops the placeholder strings set in initComponents, leaving only the two DTEntry items;
        // messageOK casts the selection to DTEntry and needs them gone.
        dataTypeComboBox.removeAllItems();
        dataTypeComboBox.addItem(DT_ENTRY_STRING);
        dataTypeComboBox.addItem(DT_ENTRY_INTEGER);

        applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        // Only the width is raised: a preferred size of 380 x 150 becomes 500 x 150, while a wider
        // panel keeps its own size.
        Dimension prefSize = this.getPreferredSize();
        if (prefSize.width < MIN_WIDTH) {
            prefSize.width = MIN_WIDTH;
        }
        this.setPreferredSize(prefSize);


    } // -- Ende Konstruktor

    /**
     * Initialisierung der Panel-Komponenten
     */
    private void initComponents() {
        separator = new BeanSeparator();
        nameLabel = new JLabel();
        nameField = new JTextField();
        oidLabel = new JLabel();
        oidField = new JTextField();
        selectMibButton = new JButton();
        dataTypeLabel = new JLabel();
        dataTypeComboBox = new JComboBox();
        filler = new JLabel();

        GridBagConstraints constraints;
        this.setLayout(new GridBagLayout());

        separator.setText("OPC_SNMP"); // i18n ok

        // Grid layout: column 0 stays empty, column 1 holds the labels, column 2 the inputs and
        // column 3 the MIB button next to the OID field.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(15, 5, 5, 5);
        this.add(separator, constraints);

        nameLabel.setText("NAME:"); // i18n ok
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.LINE_END;
        constraints.insets = new Insets(4, 4, 4, 4);
        this.add(nameLabel, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(4, 4, 4, 10);
        this.add(nameField, constraints);

        oidLabel.setText("OID:"); // i18n ok
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.anchor = GridBagConstraints.LINE_END;
        constraints.insets = new Insets(4, 4, 4, 4);
        this.add(oidLabel, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(4, 4, 4, 10);
        this.add(oidField, constraints);

        selectMibButton.setText("SELECT_MIB_ATTRIBUTE"); // i18n ok
        selectMibButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectMibButtonActionPerformed(evt);
            }
        });

        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 2;
        constraints.insets = new Insets(4, 4, 4, 10);
        this.add(selectMibButton, constraints);

        dataTypeLabel.setText("DATATYPE:"); // i18n ok
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.anchor = GridBagConstraints.LINE_END;
        constraints.insets = new Insets(4, 4, 4, 4);
        this.add(dataTypeLabel, constraints);

        // Placeholder model, replaced by the constructor right after initComponents.
        dataTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(4, 4, 4, 10);
        this.add(dataTypeComboBox, constraints);

        // The filler in row 5 takes all spare space with its weights, keeping the input rows
        // packed at the top.
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 5;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        this.add(filler, constraints);


    } // -- Ende initComponents()


    private void selectMibButtonActionPerformed(ActionEvent evt) {
        openMibViewer();
    }


    /**
     * Run at the start of every check, so only the label of the field that fails this time turns
     * red.
     */
    public void resetErrorFields() {
        nameLabel.setForeground(Color.BLACK);
        oidLabel.setForeground(Color.BLACK);
    }

    /**
     * Can Dialog Message OPC_SNMP
     */
    public boolean messageOK(boolean display) {
        resetErrorFields();
        Translator transl = Translator.instance();

        // Name ok
        if (nameField.getText().length() == 0) {
            // With display false every check fails silently, without coloring labels or showing
            // messages.
            if (display) {
                nameLabel.setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this,
                        transl.getTranslation("ERROR"), // i18n ok
                        transl.getTranslation("ERROR"), // i18n ok
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // Anderes Element, dass den selben Namen hat?
        OpcSnmpEntry otherEntry = null;
        for (OpcSnmpEntry entry : list) {
            // Rows are compared by identity with the edited row and by case-sensitive name. When a
            // clone is edited, the original row in the list is a different object, so keeping the
            // unchanged name already counts as a duplicate.
            if ((entry != this.entry) && entry.getName().equals(nameField.getText())) {
                otherEntry = entry;
                break;
            }
        }

        if (otherEntry != null) {
            // A duplicate needs the user's confirmation, so in silent mode it always fails.
            if (!display) {
                return false;
            }
            nameLabel.setForeground(Color.RED);
            int result = IHVOptionPane.showConfirmDialog(this,
                    transl.getTranslation("DUPLICATE_OPC_SNMP_NAME"), // i18n ok
                    transl.getTranslation("ATTENTION"), // i18n ok
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            // Only YES goes on to the OID checks; NO or closing the dialog returns false.
            switch (result) {
                case JOptionPane.YES_OPTION:
                    // On YES, once the OID is valid, the edited entry leaves the list, and the
                    // existing entry with that name receives the dialog's values instead.
                    break;
                default:
                    return false;
            }
        }

        // OID ok
        if (oidField.getText().length() == 0) {
            if (display) {
                oidLabel.setForeground(Color.RED);
                IHVOptionPane.showMessageDialog(this,
                        transl.getTranslation("INVALID_OBJECTID"), // i18n ok
                        transl.getTranslation("ERROR"), // i18n ok
                        JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        boolean error = false;

        // The Oid object serves only as a parse check and is then discarded.
        try {
            new Oid(oidField.getText());
        } catch (OidException e) {
            error = true;
        }

        // A double dot is rejected even when the Oid parser accepts it, so an OID of the form
        // 1.3..6 fails.
        if (error || (oidField.getText().contains(".."))) {
            if (display) {
                IHVOptionPane.showMessageDialog(this,
                        transl.getTranslation("INVALID_OBJECTID"), // i18n ok
                        transl.getTranslation("ERROR"), // i18n ok
                        JOptionPane.ERROR_MESSAGE);
                oidLabel.setForeground(Color.red);
            }
            return false;
        }

        if (otherEntry != null) {
            // A clone or a new row is not in the list yet, so the remove only takes effect when
            // the edited row was already stored.
            if (list.contains(entry)) {
                list.remove(entry);
            }
            entry = otherEntry;
        }

        // The row is changed only after every check has passed, so a failed check leaves it
        // untouched.
        entry.setName(nameField.getText());
        entry.setOid(oidField.getText());

        // Datentyp
        DTEntry dteSelected = (DTEntry) dataTypeComboBox.getSelectedItem();
        // After the constructor the combo holds only DTEntry items, so the cast always finds one;
        // the stored value is the data type's numeric value.
        entry.setDataType(dteSelected.dataType.value());

        // A new or cloned row is appended at the end; an existing row, including a merged
        // duplicate, keeps its place in the list.
        if (!list.contains(entry)) {
            list.add(entry);
        }

        return true;
    } // -- Ende messageOK(boolean display)

    /**
     * Can Dialog Message RELOAD
     */
    public boolean messageReload() {
        // Refills the tree with the current MIB data, once the MIB viewer has been opened.
        if (mibTreeViewer != null) {
            // Replaces the tree contents with the current MIB data; the last picked attribute is
            // kept.
            mibTreeViewer.getMibTreeModel().setMibData(Mib.getMib());
        }
        return true;
    }

    /**
     * Uebernimmt die Eintragsliste und den zu bearbeitenden Eintrag und zeigt ihn an
     */
    public void setData(List<OpcSnmpEntry> allEntries, OpcSnmpEntry editEntry, Class<OpcSnmpEntry> editClass, Object params) {
        entry = editEntry;
        list = allEntries;
        // A non-null edit class means the caller wants a copy, so the edit works on a clone and
        // the caller's object stays unchanged until the clone is stored.
        boolean copy = (editClass != null);
        if (copy) {
            entry = (OpcSnmpEntry) entry.clone();
        }
        // For a new row that is not a copy, its name is treated as a translation key and replaced
        // by the translated text before it is shown.
        if (!list.contains(entry) && !copy) {
            entry.setName(Translator.instance().getTranslation(entry.getName()));
        }
        showValues();
    }

    /**
     * Dialog Werte in die Dialogfelder eintragen
     */
    private void showValues() {
        nameField.setText(entry.getName());
        oidField.setText(entry.getOid());
        nameField.setText(entry.getName());
        // Any data type value other than the integer one is shown as STRING.
        dataTypeComboBox.setSelectedItem(entry.getDataType() == DT_ENTRY_INTEGER.dataType.value() ? DT_ENTRY_INTEGER : DT_ENTRY_STRING);
    }

    /**
     * MibViewer oeffnen
     *
     */
    private void openMibViewer() {
        // The viewer is reused across opens, so it keeps its tree state between them.
        if (mibTreeViewer == null) {
            mibTreeViewer = new MibTreeViewer();
            mibTreeViewer.setPopupMenuEnabled(false);
        }

        // A new MIB manager is built, localized and oriented on each open, but it is only shown
        // when its button is pressed.
        final MibManagerIndHiVision mibMan = new MibManagerIndHiVision(WindowHelper.getWindowAncestor(this), this, true);
        Translator.instance().localizeComponent(mibMan);
        mibMan.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

        // Reopens the tree at the attribute chosen last time, which may have been picked in
        // another instance.
        if (lastSelectedAttribute != null) {
            mibTreeViewer.showTreePath(lastSelectedAttribute);
        }

        HPanel panel = new IHVPanel(getDialogContext()) {

            // Runs when the MIB viewer is confirmed: with no node selected it returns false;
            // otherwise it copies the node's name, OID and derived type into this editor's fields
            // only, and the row itself changes later in the outer messageOK.
            public boolean messageOK(boolean display) {
                MibAttribute remember = mibTreeViewer.getSelectedNode();
                if (remember == null) {
                    return false;
                }

                lastSelectedAttribute = mibTreeViewer.getSelectedNode();

                String oidValue = remember.getObjectId().toString();
                String nameValue = remember.getName();

                boolean integerType = false;
                try {
                    // The cast throws for attributes that are not ObjectType and getSyntax may
                    // return no syntax; both end in the catch, leaving the type as STRING.
                    Syntax type = ((ObjectType) remember).getSyntax();
                    // Counter, enumeration, gauge, integer, time ticks and BITS syntaxes map to
                    // INTEGER; every other syntax maps to STRING.
                    if (type.isCounter() || type.isEnum() || type.isGauge() || type.isInteger() || type.isTimeTicks() || type.isBITS()) {
                        integerType = true;
                    }
                } catch (Exception ee) {
                    // Tritt auf, wenn nicht ObjectType verwendet wird.
                }

                nameField.setText(nameValue);
                oidField.setText(oidValue);
                dataTypeComboBox.setSelectedItem(integerType ? DT_ENTRY_INTEGER : DT_ENTRY_STRING);

                return true;
            }
        };

        JButton mibManBut = new JButton("MIB-Manager"); // i18n ok
        mibManBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Sets a static flag of the MIB Utilities class before the manager is shown;
                // nothing here sets it back.
                Utilities.translate = false;
                WindowHelper.centerToOwner(mibMan);
                mibMan.setVisible(true);
            }
        });

        panel.setLayout(new GridBagLayout());

        // The tree sits in column 0 and takes all spare space; the manager button sits in column 1
        // at the top with no weight.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(4, 4, 4, 4);
        panel.add(mibTreeViewer, c);
        c.gridx = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_START;
        panel.add(mibManBut, c);

        OkCancelDialog dlg = new IhvOkCancelDialog(SwingUtilities.getWindowAncestor(this), panel, getDialogContext(), true);
        dlg.setTitle("MIB_VIEWER"); // i18n ok
        dlg.setHideHelpButton(true);
        // The viewer dialog opens at least 500 x 400 and centered on its owner.
        dlg.ensureMinSize(MIN_WIDTH, MIN_HEIGHT);
        dlg.centerToOwner();
        Translator.instance().localizeComponent(dlg);
        dlg.setVisible(true);
    }

    /**
     * Liefert die Hilfescreen-Bezeichnung "DialogPrefsOpcSnmp"
     */
    public String getHelpTag() {
        // Same help tag as the table panel, so both open the same help screen.
        return "DialogPrefsOpcSnmp";
    }

    /**
     * Klasse, um den Datentypen in der Anzeige darzustellen.
     */
    static class DTEntry {
        /**
         * Pairs a data type with its translated label; toString supplies the label shown in the
         * combo. equals is not overridden, so setSelectedItem matches only the static instances.
         */
        OpcDataType dataType;
        String name;

        DTEntry(OpcDataType dataType, String name) {
            this.dataType = dataType;
            this.name = Translator.instance().getTranslation(name);
        }

        /**
         * Liefert den lokalisierten Anzeigenamen des Datentyps.
         */
        public String toString() {
            return name;
        }
    } // -- Ende class DTEntry

} // -- Ende class DialogPrefsOpcSnmpEntry
