/*
 * Lays out a textual convention's name, reference, status, display hint, syntax and enumerated
 * values in a grid at the top, with its formatted description filling the rest of the panel. The
 * constructor builds every component once, and setAttribute then copies values from a given
 * convention into them. setAttribute can be called again to show another convention, since every
 * field except status is overwritten or cleared. The enumeration list is shown only when the
 * syntax carries enum or kibble values, and revalidate re-runs the layout after that visibility
 * change.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.TextualConvention;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class TextualConventionPanel extends JPanel {

    private JTextField syntaxTextField;
    private JLabel nameLabel;
    private JTextField statusTextField;
    private JLabel referenceLabel;
    private JList enumList;
    private JScrollPane enumScrollPane;
    private JPanel fieldPanel;

    private JLabel statusLabel;

    private JLabel syntaxLabel;

    private JTextField referenceTextField;
    private JTextField nameTextField;
    private JTextField displayHintTextField;
    private JLabel displayHintLabel;
    /**
     * The convention last passed to setAttribute, returned by getAttribute; null until
     * setAttribute is first called.
     */
    private TextualConvention attribute;
    private DescriptionPanel descriptionPanel1;

    public TextualConventionPanel() {
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        fieldPanel = new JPanel();
        nameLabel = new JLabel();
        referenceLabel = new JLabel();
        referenceTextField = new JTextField();
        statusLabel = new JLabel();
        statusTextField = new JTextField();
        syntaxLabel = new JLabel();
        syntaxTextField = new JTextField();
        enumScrollPane = new JScrollPane();
        enumList = new JList();
        nameTextField = new JTextField();
        displayHintLabel = new JLabel();
        displayHintTextField = new JTextField();
        descriptionPanel1 = new DescriptionPanel();

        // The grid of fields goes NORTH, so it keeps its preferred height, while the description
        // panel in CENTER takes any extra space the panel is given.
        setLayout(new BorderLayout());

        fieldPanel.setLayout(new GridBagLayout());

        nameLabel.setText(MibViewerUtilities.getString("name"));
        // Every cell uses fill BOTH and 5-pixel insets. The value fields in rows 1, 2 and 6 get
        // weightx 1.0, so extra width goes to column 1 and the labels in column 0 stay at their
        // preferred width.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(nameLabel, gridBagConstraints1);

        referenceLabel.setText(MibViewerUtilities.getString("ref"));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(referenceLabel, gridBagConstraints2);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(referenceTextField, gridBagConstraints3);

        statusLabel.setText(MibViewerUtilities.getString("state"));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(statusLabel, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(statusTextField, gridBagConstraints5);

        // Rows 4 and 5 hold no components, and GridBagLayout gives empty rows no height, so the
        // syntax row appears directly below the display hint row.
        syntaxLabel.setText(MibViewerUtilities.getString("syntax"));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 6;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(syntaxLabel, gridBagConstraints6);

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 6;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(syntaxTextField, gridBagConstraints7);

        // The list asks for 454 by 80 pixels and spans both columns. Its weighty 1.0 gains nothing
        // from the outer panel, because fieldPanel sits in NORTH and is given only its preferred
        // height.
        enumScrollPane.setPreferredSize(new Dimension(454, 80));
        enumScrollPane.setViewportView(enumList);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 7;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weighty = 1.0;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(enumScrollPane, gridBagConstraints8);

        // No gridx or gridy is set, so GridBagLayout places this field relative to the previously
        // added components rather than at a fixed cell.
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(nameTextField, gridBagConstraints9);

        // Unlike the other labels, this text is fixed rather than looked up through
        // MibViewerUtilities.getString.
        displayHintLabel.setText("Display hint");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(displayHintLabel, gridBagConstraints10);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        fieldPanel.add(displayHintTextField, gridBagConstraints11);

        add(fieldPanel, BorderLayout.NORTH);

        add(descriptionPanel1, BorderLayout.CENTER);
    }//GEN-END:initComponents

    public TextualConvention getAttribute() {
        return attribute;
    }

    /**
     * Applies the same visibility to each component in the array; a null array or element throws
     * NullPointerException.
     */
    private void setVisible(JComponent[] components, boolean visible) {
        for (int i = 0; i < components.length; i++) {
            components[i].setVisible(visible);
        }
    }

    /**
     * Routed through setTextContent so that a null or empty reference leaves the field blank
     * instead of showing the previous convention's value.
     */
    private void setReference(String reference) {
        setTextContent(referenceTextField, reference);
    }

    /**
     * A null or empty text clears the field.
     */
    private void setTextContent(JTextField textField, String text) {
        textField.setText("");
        if (text != null) {
            if (text.length() != 0) {
                textField.setText(text);
            }
        }
    }

    /**
     * Throws NullPointerException on a null argument, because getDisplayHint is called at once. A
     * null display hint clears its field; a null status leaves whatever text the field showed before.
     */
    public void setAttribute(TextualConvention textualConvention) {
        attribute = textualConvention;
        String displayHint = textualConvention.getDisplayHint();
        displayHintTextField.setText("");
        if (displayHint != null) {
            displayHintTextField.setText(displayHint);
        }

        // getSyntax must return non-null, because isEnum is called on the result below without a
        // check.
        Syntax syntax = textualConvention.getSyntax();

        nameTextField.setText(textualConvention.getFullyQualifiedName());
        setReference(textualConvention.getReference());
        Attribute.StatusType statusType = textualConvention.getStatusType();
        if (statusType != null) {
            statusTextField.setText(statusType.toString());
        }
        // When isEnum(false) holds, the text is built from the name and the optional size, each
        // followed by a space: a name INTEGER with no size yields "INTEGER ". Any other syntax
        // shows its toString.
        if (syntax.isEnum(false)) {
            StringBuffer syntaxBuffer = new StringBuffer(syntax.getName());
            syntaxBuffer.append(" ");
            if (syntax.getSize() != null) {
                syntaxBuffer.append(syntax.getSize().toString()).append(" ");
            }
            syntaxTextField.setText(syntaxBuffer.toString());
        } else {
            syntaxTextField.setText(syntax.toString());
        }
        descriptionPanel1.setDescriptionText(textualConvention.getFormatedDescription());
        // isEnum() without an argument is tested separately from isEnum(false) above, so the list
        // branch need not match the syntax text branch. Kibble values are used only when isEnum()
        // is false. With neither, the scroll pane is hidden but keeps its previous list data.
        if (syntax.isEnum()) {
            enumList.setListData(syntax.getEnum().getEnumList());
            enumScrollPane.setVisible(true);
        } else if (syntax.getKibbles() != null) {
            enumList.setListData(syntax.getKibbles().getEnumList());
            enumScrollPane.setVisible(true);
        } else {
            enumScrollPane.setVisible(false);
        }
        // Needed because hiding or showing the scroll pane changes fieldPanel's preferred size;
        // without it the old space would stay until something else triggered a relayout.
        revalidate();
    }

}
