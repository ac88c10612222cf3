/*
 * Builds a Swing form for one ObjectIdentity: a grid of three label and text-field rows at the
 * top, and a scrolling text area that fills the rest of the panel. The constructor lays out every
 * component once, through initComponents and addRow. setAttribute then casts and keeps the
 * attribute for getAttribute, and copies its qualified name, reference, status and formatted
 * description into the fields. The code here does not write edits made in the fields back to the
 * attribute.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectIdentity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Shows an ObjectIdentity with name, reference and status rows on top and the formatted
 * description below.
 */
public class ObjectIdentityPanel extends AttributePanel {

    /**
     * This is null until setAttribute has run, so getAttribute returns null on a fresh panel.
     */
    private ObjectIdentity attribute;

    /**
     * Each component is created in initComponents during construction, so none of these is null
     * once the constructor returns; setAttribute writes to four of them.
     */
    public JTextArea descriptionTextArea;
    public JPanel jPanel1;
    public JScrollPane jScrollPane1;
    public JLabel nameLabel;
    public JTextField nameTextField;
    public JLabel referenceLabel;
    public JTextField referenceTextField;
    public JLabel statusLabel;
    public JTextField statusTextField;

    public ObjectIdentityPanel() {
        // The panel shows empty fields until setAttribute is called.
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        nameLabel = new JLabel("Name");
        nameTextField = new JTextField();
        referenceLabel = new JLabel("Reference");
        referenceTextField = new JTextField();
        statusLabel = new JLabel("Status");
        statusTextField = new JTextField();
        jScrollPane1 = new JScrollPane();
        descriptionTextArea = new JTextArea();

        setLayout(new BorderLayout());
        // The label and field rows go into this inner grid panel, which sits in the NORTH slot and
        // so gets only its preferred height.
        jPanel1.setLayout(new GridBagLayout());
        addRow(nameLabel, nameTextField, 0);
        addRow(referenceLabel, referenceTextField, 1);
        addRow(statusLabel, statusTextField, 2);
        add(jPanel1, BorderLayout.NORTH);

        // In BorderLayout the CENTER slot takes all space left over, whatever this size says, so
        // the small preferred size only keeps the scroll pane from widening the panel's own
        // preferred size beyond the rows.
        jScrollPane1.setPreferredSize(new Dimension(4, 50));
        jScrollPane1.setViewportView(descriptionTextArea);
        add(jScrollPane1, BorderLayout.CENTER);
    }

    /**
     * Puts a label in column 0 and its field in column 1 of the given row. Only the field has
     * weightx 1.0, so all extra width goes to the fields and the labels keep their natural width.
     */
    private void addRow(JLabel label, JTextField field, int row) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Five pixels on every side, so neighbouring cells end up ten pixels apart.
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(label, gridBagConstraints);
        // A fresh constraints object gives the field default values, such as a CENTER anchor,
        // instead of the label's NORTHWEST anchor.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(field, gridBagConstraints);
    }

    @Override
    public MibAttribute getAttribute() {
        return attribute;
    }

    /**
     * The cast throws for any attribute that is not an ObjectIdentity, before a field is set.
     */
    @Override
    public void setAttribute(MibAttribute attribute) {
        this.attribute = (ObjectIdentity) attribute;
        // The getters are called on the parameter, which is the same object as the cast field, and
        // the fields are filled in this order.
        nameTextField.setText(attribute.getFullyQualifiedName());
        referenceTextField.setText(attribute.getReference());
        statusTextField.setText(attribute.getStatusType().toString());
        descriptionTextArea.setText(attribute.getFormatedDescription());
    }
}
