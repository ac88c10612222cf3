/*
 * Shows an ObjectIdentifier as a single labelled name field held at the top of the panel by an
 * empty filler label. setAttribute casts the attribute and copies its fully qualified name into
 * that field.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectIdentifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ObjectIdentifierPanel extends AttributePanel {
    private ObjectIdentifier attribute;
    public JLabel invisibleLabel;
    public JLabel nameLabel;
    public JTextField nameTextField;

    public ObjectIdentifierPanel() {
        initComponents();
    }

    private void initComponents() {

        nameLabel = new JLabel();
        nameTextField = new JTextField();
        invisibleLabel = new JLabel();

        // The panel itself uses GridBagLayout, with no inner panel, so the label, the field and
        // the filler all share one grid.
        setLayout(new GridBagLayout());

        nameLabel.setText("Name");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(nameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // The field sets no gridx, so RELATIVE placement puts it beside the label in column 1. Its
        // weightx of 1.0 gives it all the spare width.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(nameTextField, gridBagConstraints);

        // empty filler that takes up the remaining space below the name row
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        // Without a cell that has weighty, GridBagLayout centres the rows vertically. This weight
        // pushes the name row to the top edge.
        gridBagConstraints.weighty = 1.0;
        add(invisibleLabel, gridBagConstraints);
    }

    @Override
    public MibAttribute getAttribute() {
        return attribute;
    }

    @Override
    public void setAttribute(MibAttribute attribute) {
        // The cast throws ClassCastException for any other MibAttribute subtype. Only the name is
        // shown.
        this.attribute = (ObjectIdentifier) attribute;
        nameTextField.setText(attribute.getFullyQualifiedName());
    }
}
