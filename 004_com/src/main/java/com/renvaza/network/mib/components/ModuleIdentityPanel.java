/*
 * Shows a ModuleIdentity as a form. Four text fields for the name, last-updated value,
 * organization and contact info sit in a grid at the top, and a two-column table of description
 * and revision rows fills the rest. The constructor first builds every component through
 * initComponents and only then sets the table's column widths, editor and renderer, because those
 * calls need the table and its model to exist. setAttribute casts the given attribute, copies its
 * strings into the fields and hands its description list to the inner RevisionTableModel, which
 * fires a change so the table redraws. getAttribute returns the attribute set last, or null before
 * the first call.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ModuleIdentity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class ModuleIdentityPanel extends AttributePanel {
    private ModuleIdentity attribute;
    private JLabel contactInfoLabel1;
    private JTextField contactInfoTextField1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JLabel lastUpdatedLabel1;
    private JTextField lastUpdatedTextField1;
    private JLabel nameLabel1;
    private JTextField nameTextField1;
    private JLabel organizationLabel1;
    private JTextField organizationTextField1;

    public ModuleIdentityPanel() {
        initComponents();
        // Widths are in pixels. Because initComponents turns auto-resize off, the table keeps 300
        // + 200 = 500 pixels of columns, and the scroll pane scrolls sideways when the view is
        // narrower.
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(300);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(200);
        // Both are registered for Object.class so they reach every column. The model declares no
        // column classes, so AbstractTableModel reports Object for each one.
        jTable1.setDefaultEditor(Object.class, new ExtendedCellEditor());
        jTable1.setDefaultRenderer(Object.class, new ExtendedCellRenderer());
    }

    /**
     * Creates and places every child component. It must run before anything else touches these
     * fields, since they are all null until this point.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        nameLabel1 = new JLabel();
        nameTextField1 = new JTextField();
        lastUpdatedLabel1 = new JLabel();
        lastUpdatedTextField1 = new JTextField();
        organizationLabel1 = new JLabel();
        organizationTextField1 = new JTextField();
        contactInfoLabel1 = new JLabel();
        contactInfoTextField1 = new JTextField();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new GridBagLayout());

        nameLabel1.setText("Name");
        // The first row leaves gridx and gridy at RELATIVE. The label therefore lands in column 0
        // of row 0 and the next field lands beside it in column 1; the later rows set explicit
        // coordinates.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(nameLabel1, gridBagConstraints);

        nameTextField1.setColumns(30);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Only the field cells get weightx, so extra width goes to column 1 and the labels stay at
        // their preferred width. A column's weight is the largest weight among its cells, so the
        // contact field, which has no weightx, still stretches.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(nameTextField1, gridBagConstraints);

        lastUpdatedLabel1.setText("Last Updated");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(lastUpdatedLabel1, gridBagConstraints);

        // Preferred width in character columns. GridBagLayout sizes column 1 by its widest cell,
        // so these 40 columns outweigh the 30 of the name field.
        lastUpdatedTextField1.setColumns(40);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(lastUpdatedTextField1, gridBagConstraints);

        organizationLabel1.setText("Organization");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(organizationLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(organizationTextField1, gridBagConstraints);

        contactInfoLabel1.setText("Contact Info");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(contactInfoLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(contactInfoTextField1, gridBagConstraints);

        // The form takes only its preferred height at the top, and the table's scroll pane in
        // CENTER takes all remaining space.
        add(jPanel1, BorderLayout.NORTH);

        jTable1.setModel(new RevisionTableModel());
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.setMinimumSize(new Dimension(100, 0));
        jScrollPane1.setViewportView(jTable1);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    @Override
    public MibAttribute getAttribute() {
        return attribute;
    }

    /**
     * Each element of descriptionList must be a String array with the description at index 0 and
     * the revision at index 1, matching the two column names.
     */
    class RevisionTableModel extends AbstractTableModel {
        private List descriptionList = new Vector();

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            // This is the header for any index other than 0 or 1. Case 1 has no break, but as the
            // last case nothing follows it.
            String name = "???";
            switch (column) {
                case 0:
                    name = "Description";
                    break;
                case 1:
                    name = "Revision";
            }
            return name;
        }

        public int getRowCount() {
            return descriptionList.size();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell reports itself editable, so the JTable passes editing to the
            // ExtendedCellEditor registered in the constructor.
            return true;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // The row is cast on each read. An element that is not a String[] throws
            // ClassCastException, and an array with fewer than two entries throws when column 1 is
            // read.
            String[] rowData = (String[]) descriptionList.get(rowIndex);
            return rowData[columnIndex];
        }

        public void setDescriptionList(List descriptionList) {
            // The list is stored by reference without a copy. fireTableDataChanged makes the
            // JTable reread the row count and every cell.
            this.descriptionList = descriptionList;
            fireTableDataChanged();
        }
    }

    @Override
    public void setAttribute(MibAttribute attribute) {
        // The cast throws ClassCastException for any other MibAttribute subtype, before any field
        // has been changed.
        this.attribute = (ModuleIdentity) attribute;
        lastUpdatedTextField1.setText(this.attribute.getLastUpdated());
        contactInfoTextField1.setText(this.attribute.getContactInfo());
        nameTextField1.setText(this.attribute.getFullyQualifiedName());
        organizationTextField1.setText(this.attribute.getOrganization());
        ((RevisionTableModel) jTable1.getModel()).setDescriptionList(this.attribute
                .getDescriptionList());
    }
}
