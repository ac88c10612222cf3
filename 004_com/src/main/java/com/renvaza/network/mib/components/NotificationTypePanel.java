/*
 * Displays a NotificationType. Name, reference and status fields sit in a grid at the top, the
 * formatted description sits in a scrolling text area in the middle, and the objects fill a
 * one-column table at the bottom. setAttribute reads the texts from the MibAttribute parameter and
 * the object list from the cast NotificationType, then passes the list to ObjectsTableModel, which
 * fires a change so the table redraws. That model replaces a null list with an empty Vector, so a
 * notification without objects shows an empty table. The components are public fields.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.NotificationType;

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

public class NotificationTypePanel extends AttributePanel {

    private NotificationType attribute;
    public JTextArea descriptionTextArea;
    public JPanel jPanel1;
    public JScrollPane jScrollPane1;
    public JScrollPane jScrollPane2;
    public JTable jTable1;
    public JLabel nameLabel;
    public JTextField nameTextField;
    public JPanel objectsPanel;
    public JLabel referenceLabel;
    public JTextField referenceTextField;
    public JLabel statusLabel;
    public JTextField statusTextField;

    /**
     * Every component field is null until initComponents returns.
     */
    public NotificationTypePanel() {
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

        jPanel1.setLayout(new GridBagLayout());

        nameLabel.setText("Name");
        // Without gridx or gridy, this label and the field added after it fall into columns 0 and
        // 1 of row 0 by RELATIVE placement; the rows below give explicit coordinates.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(nameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // weightx 1.0 on the field cells sends spare width to column 1 and leaves the labels at
        // their preferred width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(nameTextField, gridBagConstraints);

        referenceLabel.setText("Reference");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(referenceLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(referenceTextField, gridBagConstraints);

        statusLabel.setText("Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(statusLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(statusTextField, gridBagConstraints);

        add(jPanel1, BorderLayout.NORTH);

        objectsPanel.setLayout(new BorderLayout());

        // BorderLayout keeps SOUTH at its preferred height, so the table stays 100 pixels tall and
        // any extra height goes to the description in CENTER.
        jScrollPane1.setPreferredSize(new Dimension(454, 100));

        jTable1.setModel(new ObjectsTableModel());
        jScrollPane1.setViewportView(jTable1);

        objectsPanel.add(jScrollPane1, BorderLayout.CENTER);

        add(objectsPanel, BorderLayout.SOUTH);

        // In CENTER only the height of 50 counts toward the panel's preferred size, because the
        // width is stretched to fill.
        jScrollPane2.setPreferredSize(new Dimension(4, 50));
        jScrollPane2.setViewportView(descriptionTextArea);

        add(jScrollPane2, BorderLayout.CENTER);

    }

    /**
     * Each row is one element of objectList, returned as is, so the default renderer shows its
     * toString value.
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
            // There is only one column, so columnIndex plays no part.
            return objectList.get(rowIndex);
        }

        /**
         * A null list becomes a new empty Vector, so getRowCount can always call size and returns
         * 0. Any other list is kept by reference without a copy.
         */
        void setObjectList(List objectList) {
            if (objectList == null) {
                this.objectList = new Vector();
            } else {
                this.objectList = objectList;
            }
            fireTableDataChanged();
        }
    }

    @Override
    public MibAttribute getAttribute() {
        return attribute;
    }

    @Override
    public void setAttribute(MibAttribute attribute) {
        this.attribute = (NotificationType) attribute;
        // The texts come from the MibAttribute parameter; the object list below is read through
        // the field typed NotificationType.
        nameTextField.setText(attribute.getFullyQualifiedName());
        referenceTextField.setText(attribute.getReference());
        descriptionTextArea.setText(attribute.getFormatedDescription());
        // getStatusType has to return a non-null value, since toString is called on it directly.
        statusTextField.setText(attribute.getStatusType().toString());
        ((ObjectsTableModel) jTable1.getModel()).setObjectList(this.attribute.getObjectList());
    }
}
