/*
 * Displays an ObjectGroup: name, reference and status fields at the top, the formatted description
 * in a scrolling text area in the middle, and the group's objects in a one-column table at the
 * bottom. The header uses a two-column GridLayout instead of GridBagLayout, so labels and fields
 * share equal widths. setAttribute casts the attribute, fills the texts from it and passes its
 * object list to ObjectsTableModel, which fires a change so the table redraws.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class ObjectGroupPanel extends AttributePanel {

    private ObjectGroup attribute;
    private JTextArea descriptionTextArea;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable jTable1;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JPanel objectsPanel;
    private JLabel referenceLabel;
    private JTextField referenceTextField;
    private JLabel statusLabel;
    private JTextField statusTextField;

    public ObjectGroupPanel() {
        initComponents();
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        referenceLabel = new JLabel();
        referenceTextField = new JTextField();
        statusLabel = new JLabel();
        statusTextField = new JTextField();
        objectsPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jScrollPane2 = new JScrollPane();
        descriptionTextArea = new JTextArea();

        setLayout(new BorderLayout());

        // A row count of zero means the number of rows follows from the number of components. Six
        // components in two columns give three rows of equal-sized cells, so each label gets as
        // much width as its field.
        jPanel1.setLayout(new GridLayout(0, 2));

        nameLabel.setText("Name");
        // GridLayout fills left to right, one row at a time. Adding each label and then its field
        // is what keeps every label beside its field.
        jPanel1.add(nameLabel);

        jPanel1.add(nameTextField);

        referenceLabel.setText("Reference");
        jPanel1.add(referenceLabel);

        jPanel1.add(referenceTextField);

        statusLabel.setText("Status");
        jPanel1.add(statusLabel);

        jPanel1.add(statusTextField);

        add(jPanel1, BorderLayout.NORTH);

        objectsPanel.setLayout(new BorderLayout());

        // BorderLayout gives SOUTH only its preferred height, so the table stays 100 pixels tall
        // and the description in CENTER takes the rest.
        jScrollPane1.setPreferredSize(new Dimension(454, 100));

        jTable1.setModel(new ObjectsTableModel());
        jScrollPane1.setViewportView(jTable1);

        objectsPanel.add(jScrollPane1, BorderLayout.CENTER);

        add(objectsPanel, BorderLayout.SOUTH);

        jScrollPane2.setPreferredSize(new Dimension(4, 50));
        jScrollPane2.setViewportView(descriptionTextArea);

        add(jScrollPane2, BorderLayout.CENTER);

    }

    /**
     * The model has one column whose cells are the list elements themselves, displayed by the
     * default renderer through toString.
     */
    static class ObjectsTableModel extends AbstractTableModel {
        private List objectList = new Vector();

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int column) {
            return "Objects";
        }

        public int getRowCount() {
            return objectList.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return objectList.get(rowIndex);
        }

        public void setObjectList(List objectList) {
            // The list is stored by reference without a copy, and fireTableDataChanged makes the
            // table reread its size and cells.
            this.objectList = objectList;
            fireTableDataChanged();
        }
    }

    @Override
    public MibAttribute getAttribute() {
        return attribute;
    }

    @Override
    public void setAttribute(MibAttribute attribute) {
        // The cast throws ClassCastException for any other MibAttribute subtype, before any
        // component is changed.
        this.attribute = (ObjectGroup) attribute;
        nameTextField.setText(attribute.getFullyQualifiedName());
        referenceTextField.setText(attribute.getReference());
        descriptionTextArea.setText(attribute.getFormatedDescription());
        // toString is called directly on the result, so getStatusType must not return null.
        statusTextField.setText(attribute.getStatusType().toString());
        ((ObjectsTableModel) jTable1.getModel()).setObjectList(this.attribute.getObjectList());
    }
}
