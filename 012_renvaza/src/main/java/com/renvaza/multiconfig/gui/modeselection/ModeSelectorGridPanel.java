/*
 * Shows a grid with a separator and three radio buttons for choosing which objects get written:
 * all of them, only erroneous ones, or only non-erroneous ones. The current choice is read back as
 * an ObjStatusWriteMode. enableErroneousMode can switch the two filtered options on or off.
 */
package com.renvaza.multiconfig.gui.modeselection;

import com.renvaza.common.components.beans.BeanSeparator;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel to provide the user with the three possible write modes for objects.
 * It can be selected via radio boxes whether to write
 * <ul>
 * <li>all objects</li>
 * <li>only erroneous objects</li>
 * <li>only not erroneous objects</li>
 * </ul>
 * 
 */
public class ModeSelectorGridPanel extends JPanel implements ModeSelectorView {

    private BeanSeparator beanSeparator1;
    /**
     * Holds all three options so that selecting one deselects the others.
     */
    private ButtonGroup   buttonGroup1;
    private JRadioButton  writeAllOption;
    private JRadioButton  writeErrOption;
    private JRadioButton  writeNotErrOption;

    /**
     * Creates new instance of <code>ModeSelectorGridPanel</code>.
     */
    public ModeSelectorGridPanel() {
        initComponents();
        // A new ButtonGroup starts with nothing selected, so this makes the screen match the
        // WRITE_ALL value that getObjStatusWriteMode returns by default.
        writeAllOption.setSelected(true);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public ObjStatusWriteMode getObjStatusWriteMode() {
        // The two filtered options are checked first, so any other state, including no selection
        // at all, gives WRITE_ALL.
        if (writeErrOption.isSelected()) {
            return ObjStatusWriteMode.WRITE_ERR;
        }
        if (writeNotErrOption.isSelected()) {
            return ObjStatusWriteMode.WRITE_NOT_ERR;
        }
        return ObjStatusWriteMode.WRITE_ALL;
    }

    @Override
    public void enableErroneousMode(final boolean enable) {
        // The change is queued on the Swing event thread, so this method can be called from any
        // thread. A getObjStatusWriteMode call made right after it may still see the old state.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                writeNotErrOption.setEnabled(enable);
                writeErrOption.setEnabled(enable);
                // When the filtered options are disabled, the selection moves back to write-all so
                // a disabled option cannot stay selected.
                if (!enable) {
                    writeAllOption.setSelected(true);
                }
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        beanSeparator1 = new BeanSeparator();
        writeAllOption = new JRadioButton();
        writeErrOption = new JRadioButton();
        writeNotErrOption = new JRadioButton();

        setLayout(new GridBagLayout());

        beanSeparator1.setText("CLMGMT_MODESEL_WRITE");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The separator uses default constraints, so as the first component it lands in row 0.
        add(beanSeparator1, gridBagConstraints);

        buttonGroup1.add(writeAllOption);
        writeAllOption.setText("CLMGMT_MODESEL_WRITEALL");
        gridBagConstraints = new GridBagConstraints();
        // The options go in column 0 at rows 1 to 3, each filling its cell and anchored top-left.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(writeAllOption, gridBagConstraints);

        buttonGroup1.add(writeErrOption);
        writeErrOption.setText("CLMGMT_MODESEL_WRITEERR");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(writeErrOption, gridBagConstraints);

        buttonGroup1.add(writeNotErrOption);
        writeNotErrOption.setText("CLMGMT_MODESEL_WRITENOTERR");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(writeNotErrOption, gridBagConstraints);
    }
}
