/*
 * Shows a trap type's name, reference and enterprise in a grid at the top, its formatted
 * description in the middle, and its variables in a one-column table at the bottom. setAttribute
 * accepts any MibAttribute but casts it to TrapType first and keeps it for getAttribute. It then
 * fills each field and hands the variable list to the table model, which fires a data-changed
 * event so the table redraws.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.TrapType;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class TrapTypePanel extends AttributePanel {

    public TrapTypePanel() {
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        referenceLabel = new JLabel();
        referenceTextField = new JTextField();
        enterpriseLabel = new JLabel();
        enterpriseTextField = new JTextField();
        objectsPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jScrollPane2 = new JScrollPane();
        descriptionTextArea = new JTextArea();

        // The description goes in CENTER so it takes any extra height, while the grid in NORTH and
        // the table in SOUTH keep their preferred heights.
        setLayout(new BorderLayout());

        jPanel1.setLayout(new GridBagLayout());

        nameLabel.setText("Name");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(nameLabel, gridBagConstraints7);

        // Added right after nameLabel with relative placement, so it lands in row 0 next to the
        // label.
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(nameTextField, gridBagConstraints8);

        referenceLabel.setText("Reference");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(referenceLabel, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(referenceTextField, gridBagConstraints3);

        enterpriseLabel.setText("Enterprise");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(enterpriseLabel, gridBagConstraints9);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(enterpriseTextField, gridBagConstraints10);

        add(jPanel1, BorderLayout.NORTH);

        objectsPanel.setLayout(new BorderLayout());

        // The table asks for 454 by 100 pixels. The description scroll pane below asks for only 4
        // pixels of width, which the CENTER region stretches to the available width anyway.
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
     * Shows the elements of objectList one per row in a single "Variables" column. The column
     * index is ignored, and each element is returned as is, so the table shows whatever the
     * default renderer makes of it.
     */
    static class ObjectsTableModel extends AbstractTableModel {
        /**
         * Starts as an empty Vector so the table has zero rows before setAttribute is called.
         */
        private List objectList = new Vector();

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int columnIndex) {
            return "Variables";
        }

        public int getRowCount() {
            return objectList.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return objectList.get(rowIndex);
        }

        public void setObjectList(List objects) {
            // Keeps the given list itself rather than a copy, so later changes to that list are
            // not announced to the table. A null list makes getRowCount throw.
            objectList = objects;
            fireTableDataChanged();
        }
    }

    public MibAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(MibAttribute attribute) {
        // The cast comes first so that the TrapType-only getters below can be used. A non-TrapType
        // argument throws ClassCastException before any field changes, and null passes the cast
        // but fails on the next line.
        this.attribute = (TrapType) attribute;
        nameTextField.setText(attribute.getFullyQualifiedName());
        // The reference is set directly, with no step that clears the field for a null or empty
        // reference.
        referenceTextField.setText(attribute.getReference());
        descriptionTextArea.setText(attribute.getFormatedDescription());
        enterpriseTextField.setText(this.attribute.getEnterprise());

        ((ObjectsTableModel) jTable1.getModel()).setObjectList(this.attribute.getVariableList());
    }

    /**
     * Typed as TrapType; getAttribute returns the object setAttribute last received, or null
     * before the first call.
     */
    private TrapType attribute;

    public JTextArea descriptionTextArea;

    public JLabel enterpriseLabel;

    public JTextField enterpriseTextField;

    public JPanel jPanel1;

    public JScrollPane jScrollPane1;

    public JScrollPane jScrollPane2;

    public JTable jTable1;

    public JLabel nameLabel;

    public JTextField nameTextField;

    public JPanel objectsPanel;

    public JLabel referenceLabel;

    public JTextField referenceTextField;
}
